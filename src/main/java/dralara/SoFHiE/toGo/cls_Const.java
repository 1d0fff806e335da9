/*
 * Holds static settings shared by the app: database file names and schema versions, major data
 * versions, server addresses, the user name, a notification id and broadcast action names. It also
 * has two helpers. fDebug shows a "DEBUG" label when C_DoREST is false. fIsDemo checks whether the
 * business stored in cls_IniDB is the demo one.
 */
package dralara.SoFHiE.toGo;

import android.view.View;
import android.widget.TextView;

public class cls_Const {

    static String C_DBFilename = "SofieToGo.db3";
    static String C_DBIniFilename = "Init.db3";
    static int C_TeamHelfer = 0;

    /**
     * When this is false, fDebug makes its label visible.
     */
    static boolean C_DoREST = true;

    static int C_VersionDB = 4;
    static int C_VersionInitDB = 2;

    static String C_MajorVersion_Helfer = "1";
    static String C_MajorVersion_Taetigkeiten = "1";
    static String C_MajorVersion_Saetze = "1";
    static String C_MajorVersion_Geofences = "1";

    static String C_DEMO_Server = "demo-server.example:6984";
    static String C_DEMO_Betrieb = "demo";

    static String C_TEST_Server = "192.168.1.5:5984";

    static String C_User = "Handheld";

    static int C_ZoneNotification = 1001;

    //Broadcasts
    static String C_Broadcast_RefreshSofieToGo = "RefreshSofieToGo";
    static String C_Broadcast_SyncGeofences = "SyncGeofences";
    static String C_Broadcast_RefreshStandortListe = "RefreshStandortListe";

    static public void fDebug(View V) {
        // V must be a TextView, because it is cast without a check.
        if (!C_DoREST) {
            ((TextView) V).setVisibility(View.VISIBLE);
            ((TextView) V).setText("DEBUG");
        }
    }

    public static boolean fIsDemo() {
        // equals is called on the stored value, so getDDS_Betrieb must return non-null text here.
        return cls_IniDB.getDDS_Betrieb().equals(C_DEMO_Betrieb);

    }

}
