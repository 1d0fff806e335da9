package dralara.SoFHiE.toGo;

import android.content.Context;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import dralara.SoFHiE.toGo.clsAfterGET.e_status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Job 1 against the farm server stand-in (its answer to the licence check), and job 5: device
 * lists as a farm server would send them, made here (the stand-in holds no device record).
 */
public class LicenceTest extends AppTestBase
{
    /**
     * 86,400,000 ms is 24 hours. Windows are built from multiples of it, so -TAG to TAG runs from
     * yesterday to tomorrow.
     */
    static final long TAG = 86400000L;
    Context ctx = RuntimeEnvironment.getApplication();

    String text(act_main act)
    {
        // Reads the main page's status text, which the start tests compare.
        return ((TextView) act.findViewById(R.id.id_txt_act_main)).getText().toString();
    }

    @Test
    public void startDemoBetriebLaedtDatenUndZeigtDenAbgelaufenenLizenzzeitraum()
    {
        settings("127.0.0.1:5984", "demo", "");
        act_main act = start();
        String sText = text(act);
        // The text starts with the device number, then two CRLF pairs, then the out-of-licence
        // message.
        assertTrue(sText, sText.startsWith("Device-Nr.: " + cls_Utils.GetDeviceID(ctx) + "\r\n\r\n" + act.getString(R.string.txt_ausserhalbLizenzZeitraum)));
        // The demo's licence period is shown as two short dates joined by " - ".
        assertTrue(sText, sText.contains("01.01.16 - 01.01.26"));
        assertEquals(4, clsDBHelfer.ReadAll(ctx, 0).length);	// the demo's sync went past its licence check
        assertEquals(2, clsDBStandorte.ReadAll(ctx).length);
    }

    @Test
    public void startMitLoginOhneGeraeteeintragZeigtNichtAktiviert()
    {
        settings("127.0.0.1:5984", "hof", "geheim");
        act_main act = start();
        assertEquals("Device-Nr.: " + cls_Utils.GetDeviceID(ctx) + "\r\n\r\n" + act.getString(R.string.txt_nicht_aktiviert)
                + "\r\n\r\n" + act.getString(R.string.txt_kontakt_dralara), text(act));
        assertNull(clsDBHelfer.ReadAll(ctx, 0));	// the sync stopped at the licence check
    }

    /**
     * Builds a device record with id "device-" plus the number. Its licence bounds are now plus
     * lVon and now plus lBis, formatted by DateToSQLite_T. Example: device("fremd", 0, -TAG, -TAG)
     * is inactive, and its window both opened and closed a day ago.
     */
    clsRESTDevice device(String sNr, int iAktiv, long lVon, long lBis)
    {
        clsRESTDevice D = new clsRESTDevice();
        D._id = "device-" + sNr;
        D.Device_Typ = "stg-android";
        D.Device_Nr = sNr;
        D.Device_Name = "NN";
        D.aktiv_flag = iAktiv;
        D.lizenz_gueltig_von = cls_DB.DateToSQLite_T(new Date(System.currentTimeMillis() + lVon));
        D.lizenz_gueltig_bis = cls_DB.DateToSQLite_T(new Date(System.currentTimeMillis() + lBis));
        return D;
    }

    clsRESTDevice meins(int iAktiv, long lVon, long lBis)
    {
        // Uses this device's own ID, so CheckDevices treats the record as this device's entry.
        return device(cls_Utils.GetDeviceID(ctx), iAktiv, lVon, lBis);
    }

    e_status check(clsRESTDevice... D)
    {
        // Writes the login settings before every check, so CheckDevices runs for user "hof" even
        // when the test set nothing else.
        settings("127.0.0.1:5984", "hof", "geheim");
        // The varargs are copied into an ArrayList. With no arguments the list is empty, which
        // keinGeraetUndKeinFreierPlatz relies on.
        return clsAfterGET.CheckDevices(ctx, new ArrayList<>(Arrays.asList(D)));
    }

    @Test
    public void eigenesGeraetMitEinzellizenzBindetSeinenHelfer()
    {
        clsRESTDevice D = meins(1, -TAG, TAG);
        D.helferid = 11767;
        // A foreign inactive record comes first, so the own record must be found among others
        // rather than at the head of the list.
        assertEquals(e_status.ok, check(device("fremd", 0, -TAG, -TAG), D));
        assertEquals("1", cls_IniDB.getDeviceAktiv());
        assertEquals("0", cls_IniDB.getTeamLizenz());
        assertEquals(cls_IniDB.C_ProgMode_single, cls_IniDB.getProgMode());
        assertEquals("11767", cls_IniDB.getSingleUserID());
        assertEquals(11767, cls_IniDB.getUser());
        // cls_IniDB keeps the end bound with a space where DateToSQLite_T put the "T".
        assertEquals(D.lizenz_gueltig_bis.replace("T", " "), cls_IniDB.getLizenzBis());
    }

    @Test
    public void teamlizenz()
    {
        clsRESTDevice D = meins(1, -TAG, TAG);
        D.teamlizenz_flag = 1;
        assertEquals(e_status.ok, check(D));
        assertEquals("1", cls_IniDB.getTeamLizenz());
        assertEquals(cls_IniDB.C_ProgMode_multi, cls_IniDB.getProgMode());
        assertEquals(0, cls_IniDB.getUser());
    }

    @Test
    public void einzellizenzOhneHelferLaesstDenBenutzerWaehlen()
    {
        // The record has no helferid, so the status asks for a user choice and the single user ID
        // is stored as "-1".
        assertEquals(e_status.unknown_einzeluser, check(meins(1, -TAG, TAG)));
        assertEquals(cls_IniDB.C_ProgMode_single, cls_IniDB.getProgMode());
        assertEquals("-1", cls_IniDB.getSingleUserID());
    }

    @Test
    public void inaktivesGeraet()
    {
        // Preset to "1" so the test shows that an inactive record resets the flag to "0".
        cls_IniDB.setDeviceAktiv("1");
        clsRESTDevice D = meins(0, -TAG, TAG);
        D.teamlizenz_flag = 1;
        assertEquals(e_status.not_active, check(D));
        assertEquals("0", cls_IniDB.getDeviceAktiv());
    }

    @Test
    public void ausserhalbDesLizenzzeitraums()
    {
        // The window is two days ago to one day ago, so it is expired. The end bound is still
        // stored although the status is licence_invalid.
        clsRESTDevice D = meins(1, -2 * TAG, -TAG);
        D.helferid = 11767;
        assertEquals(e_status.licence_invalid, check(D));
        assertEquals(D.lizenz_gueltig_bis.replace("T", " "), cls_IniDB.getLizenzBis());
        // A window from tomorrow to the day after is not yet valid and gets the same status.
        assertEquals(e_status.licence_invalid, check(meins(1, TAG, 2 * TAG)));
    }

    @Test
    public void freierPlatzWirdBeanspruchtDerServerVerweigertIhn() throws Exception
    {
        // An empty device number marks a free slot. CheckDevices writes this device's ID into the
        // passed record.
        clsRESTDevice D = device("", 1, -TAG, TAG);
        assertEquals(e_status.new_put, check(D));
        assertEquals(cls_Utils.GetDeviceID(ctx), D.Device_Nr);
        // Gives the PUT time to finish before the server's device list is read.
        RestSyncTest.warten();
        assertEquals(0, cls_REST.GET_Devices(ctx).size());	// the stand-in refused the PUT (403)
        assertEquals("0", cls_IniDB.getDeviceAktiv());
    }

    @Test
    public void keinGeraetUndKeinFreierPlatz()
    {
        // Both an empty list and one holding only a foreign active device end in no_free_licence
        // and leave the device inactive.
        assertEquals(e_status.no_free_licence, check());
        assertEquals(e_status.no_free_licence, check(device("fremd", 1, -TAG, TAG)));
        assertEquals("0", cls_IniDB.getDeviceAktiv());
    }
}
