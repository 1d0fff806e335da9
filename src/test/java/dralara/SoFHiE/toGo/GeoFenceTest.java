package dralara.SoFHiE.toGo;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 16 (geofence booking) and 17 (popup): Service_GPS with the farm's locations, fed GPS fixes. */
public class GeoFenceTest extends PrefsTestBase
{
    /** Starts behind the licence with Service_GPS running; the sync's broadcast hands it the server's locations. */
    static act_main startWithService()
    {
        act_main act = startBehindLicence("0", cls_IniDB.C_ProgMode_single);
        Robolectric.buildService(Service_GPS.class).create().startCommand(0, 1);
        loadFarmData();
        return act;
    }

    @Test
    public void enteringALocationStartsABookingAndLeavingEndsAndSendsIt() throws Exception
    {
        act_main act = startWithService();
        fix(52.5201, 13.4049);
        clsDBArbeitsleistung.clsFields[] A = clsDBArbeitsleistung.getStartedArbeitsleistungen(act);
        assertEquals(1, A.length);
        assertEquals(11766, A[0].HelferID);
        assertEquals(1, A[0].SatzID);
        assertEquals(1, A[0].TaetigkeitID);

        // 89 m from the centre of the 80 m fence: inside the hysteresis band, nothing changes
        fix(52.5209, 13.4049);
        assertNotNull(clsDBArbeitsleistung.getStartedArbeitsleistungen(act));

        fix(52.5216, 13.4049);
        assertNull(clsDBArbeitsleistung.getStartedArbeitsleistungen(act));
        waitFor(() -> !clsDBArbeitsleistung.getLastHelferArbeitsleistung(act, 11766).Post_date.equals(""));
    }

    @Test
    public void aChangedLocationMovesItsFenceWhateverItsHelperList()
    {
        act_main act = startWithService();
        clsDBStandorte.clsFields S = clsDBStandorte.ReadSingle(APP, "standort-1");
        S._rev = "9-neu";
        S.Latitude = 52.6;
        S.HelferID = "[\"11766\", 11767]";
        clsDBStandorte.updateGeofence(APP, S);
        cls_Utils.SendBroadcast(act, cls_Const.C_Broadcast_SyncGeofences);
        fix(52.6, 13.4049);
        assertEquals(1, clsDBArbeitsleistung.getStartedArbeitsleistungen(act).length);
    }

    @Test
    public void theServiceListensOnlyWithPermissionAndOnceHoweverOftenStarted()
    {
        settings("127.0.0.1:9", "hof", "geheim");
        start();
        LocationManager LM = (LocationManager) APP.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(LM).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ServiceController<Service_GPS> S = Robolectric.buildService(Service_GPS.class).create().startCommand(0, 1);
        assertEquals(0, shadowOf(LM).getLocationUpdateListeners().size());

        shadowOf(APP).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        S.startCommand(0, 2).startCommand(0, 3);
        assertEquals(1, shadowOf(LM).getLocationUpdateListeners().size());
        S.destroy();
        assertEquals(0, shadowOf(LM).getLocationUpdateListeners().size());
    }

    @Test
    public void aManualStartLocationNotifiesOpensThePopupAndPreselectsTheBooking() throws Exception
    {
        act_main act = startWithService();
        cls_IniDB.setGPSModus("1");
        fix(52.5102, 13.3901);
        assertNull(clsDBArbeitsleistung.getStartedArbeitsleistungen(act));
        String sMsg = "Standort Packhalle erreicht: bitte Arbeit starten.";
        Notification N = shadowOf((NotificationManager) act.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals(sMsg, N.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());

        Intent I = shadowOf(APP).getNextStartedActivity();
        act_popup P = Robolectric.buildActivity(act_popup.class, I).setup().get();
        assertEquals(sMsg, ((TextView) P.findViewById(R.id.id_dialog_popup_text)).getText().toString());

        act.Inflate_sofhietogo();
        Spinner T = act.findViewById(R.id.id_spinner_Taetigkeit);
        waitFor(() -> "Sortieren".equals(T.getSelectedItem()));
        assertEquals("(2) Akkord", ((Spinner) act.findViewById(R.id.id_spinner_Feld)).getSelectedItem());

        P.findViewById(R.id.id_dialog_popup).performClick();
        Intent M = shadowOf(P).getNextStartedActivity();
        assertEquals(act_main.class.getName(), M.getComponent().getClassName());
        assertTrue(P.isFinishing());
    }
}
