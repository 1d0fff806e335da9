package dralara.SoFHiE.toGo;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 4 (app update), 20 (periodic sync), 21 (network change), 22 (debug report), 23 (demo reset), 24 (send now). */
public class BackgroundJobsTest extends AppTestBase
{
    final Context APP = RuntimeEnvironment.getApplication();
    static final File RUN = new File("stubs/.run");

    void deviceId(String sID)
    {
        Settings.Secure.putString(APP.getContentResolver(), Settings.Secure.ANDROID_ID, sID);
    }

    /** Runs the main looper until the condition holds (background work goes on meanwhile). */
    static void waitFor(Callable<Boolean> cond) throws Exception
    {
        for (long lEnd = System.currentTimeMillis() + 30000; System.currentTimeMillis() < lEnd; Thread.sleep(50))
        {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.call()) return;
        }
        fail("timed out");
    }

    /** The debug server stand-in's log lines for reports of this device. */
    static long reports(String sDevice) throws Exception
    {
        return Files.readAllLines(new File(RUN, "debug-server.log").toPath()).stream()
                .filter(s -> s.contains(" report ") && s.contains("deviceid=" + sDevice + " ")).count();
    }

    /** A call to the farm server stand-in as its admin. */
    static String admin(String sMethod, String sPath, String sBody) throws Exception
    {
        HttpURLConnection C = (HttpURLConnection) new URL("http://127.0.0.1:5984" + sPath).openConnection();
        C.setRequestMethod(sMethod);
        C.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString("admin:admin".getBytes()));
        if (sBody != null)
        {
            C.setDoOutput(true);
            C.setRequestProperty("Content-Type", "application/json");
            try (OutputStream os = C.getOutputStream()) { os.write(sBody.getBytes("UTF-8")); }
        }
        assertTrue(sMethod + " " + sPath + ": " + C.getResponseCode(), C.getResponseCode() < 300);
        try (InputStream is = C.getInputStream()) { return new String(is.readAllBytes(), "UTF-8"); }
    }

    static JSONArray docs(String sDB) throws Exception
    {
        return new JSONObject(admin("GET", "/" + sDB + "/_all_docs?include_docs=true", null)).getJSONArray("rows");
    }

    clsDBArbeitsleistung.clsFields booking(long lBeginnVor, long lEndeVor, boolean bGesendet)
    {
        long lNow = System.currentTimeMillis();
        clsDBArbeitsleistung.clsFields Z = new clsDBArbeitsleistung.clsFields();
        Z.HelferID = 11766;
        Z.SatzID = 1;
        Z.TaetigkeitID = 1;
        Z.Arbeitsbeginn = cls_DB.DateToSQLite(new Date(lNow - lBeginnVor));
        Z.Arbeitsende = lEndeVor < 0 ? "" : cls_DB.DateToSQLite(new Date(lNow - lEndeVor));
        clsDBArbeitsleistung.Insert(APP, Z, false);
        if (bGesendet)
        {
            Z.Post_date = cls_DB.DateToSQLite_T(new Date(lNow - lEndeVor));
            clsDBArbeitsleistung.Update_Post_date(APP, Z);
        }
        return Z;
    }

    String postDate(clsDBArbeitsleistung.clsFields Z)
    {
        clsDBArbeitsleistung.clsFields A = clsDBArbeitsleistung.getArbeitsleistung(APP, Z.BuchungsNr);
        return A == null ? null : A.Post_date;
    }

    @Test
    public void startReportsAndAWantedDeviceUploadsBothDatabases() throws Exception
    {
        File fUploads = new File(RUN, "uploads/hof");
        for (String sDevice : new String[] {"upload-device", "5f0a1c2e3d4b6a79"})
        {
            File fDir = new File(fUploads, sDevice);
            if (fDir.exists()) for (File F : fDir.listFiles()) F.delete();
            fDir.delete();
        }
        settings("127.0.0.1:9", "hof", "geheim");
        long n = reports("5f0a1c2e3d4b6a79");
        start();
        waitFor(() -> reports("5f0a1c2e3d4b6a79") > n);

        deviceId("upload-device");
        start();
        File fDB = new File(new cls_DB(cls_Const.C_DBFilename).mFullFilename), fIni = new File(cls_IniDB.mFullFilename);
        File fDBUp = new File(fUploads, "upload-device/" + fDB.getName()), fIniUp = new File(fUploads, "upload-device/" + fIni.getName());
        waitFor(() -> fDBUp.exists() && fIniUp.exists());
        assertArrayEquals(Files.readAllBytes(fDB.toPath()), Files.readAllBytes(fDBUp.toPath()));
        assertArrayEquals(Files.readAllBytes(fIni.toPath()), Files.readAllBytes(fIniUp.toPath()));
        assertFalse(new File(fUploads, "5f0a1c2e3d4b6a79").exists());
    }

    @Test
    public void aNewerVersionIsDownloadedAndHandedToTheInstaller() throws Exception
    {
        settings("127.0.0.1:5984", "hof", "geheim");
        PackageInstaller PI = APP.getPackageManager().getPackageInstaller();
        File fApk = new File(APP.getCacheDir(), "update.apk");
        start();
        assertTrue(PI.getAllSessions().isEmpty());
        assertFalse(fApk.exists());

        String sOld = admin("GET", "/betrieb-hof/version-stg-android", null);
        JSONObject V = new JSONObject(sOld);
        byte[] apk = new byte[20000];
        new java.util.Random(4).nextBytes(apk);
        V.put("dok_app_version", "2.16.0.38");
        V.put("url", "http://betrieb-hof-Handheld:betrieb-hof-Handheld-geheim@127.0.0.1:5984/betrieb-hof/version-stg-android/update.apk");
        V.put("_attachments", new JSONObject().put("update.apk", new JSONObject()
                .put("content_type", "application/vnd.android.package-archive").put("data", Base64.getEncoder().encodeToString(apk))));
        String sRev = new JSONObject(admin("PUT", "/betrieb-hof/version-stg-android", V.toString())).getString("rev");
        try
        {
            behindLicence("0");
            act_main act = start();
            assertEquals(act.getString(R.string.txt_versionsupdate), ((TextView) act.findViewById(R.id.id_txt_act_main)).getText().toString());
            // the installer (Robolectric's) answers the committed session with the app's broadcast
            waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream().anyMatch(I -> "dralara.SoFHiE.toGo.UPDATE_INSTALL".equals(I.getAction())));
            assertEquals(1, PI.getAllSessions().size());
            assertArrayEquals(apk, Files.readAllBytes(fApk.toPath()));
        }
        finally
        {
            admin("PUT", "/betrieb-hof/version-stg-android", new JSONObject(sOld).put("_rev", sRev).toString());
        }
    }

    @Test
    public void theAlarmReportsAndSyncsInTheBackground() throws Exception
    {
        settings("127.0.0.1:5984", "demo", "");
        deviceId("alarm-device");
        long n = reports("alarm-device");
        act_main act = start();
        waitFor(() -> reports("alarm-device") == n + 1);
        AlarmManager AM = (AlarmManager) act.getSystemService(Context.ALARM_SERVICE);
        cls_DB DB = new cls_DB(cls_Const.C_DBFilename);
        DB.OpenDB(APP);
        DB.execSQL("DELETE FROM Helferdaten");
        DB.execSQL("DELETE FROM Standorte");
        DB.CloseDB();

        shadowOf(AM).getNextScheduledAlarm().operation.send();
        // helpers and, near the sync's end, the locations come back from the server
        waitFor(() -> reports("alarm-device") == n + 2 && clsDBHelfer.ReadSingle(APP, 11766) != null
                && clsDBStandorte.GetStandortIDForSatz(APP, 1).equals("standort-1"));
    }

    @Test
    public void aNetworkChangeIsStoredAndLoggedAndASyncThenSaysOffline() throws Exception
    {
        settings("127.0.0.1:9", "hof", "geheim");
        act_main act = start();
        cls_IniDB.setLogLevel(clsLog.LogLevel_Information);
        shadowOf((ConnectivityManager) APP.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertTrue(cls_REST.getOnline(APP));

        APP.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(cls_REST.getOnline(APP));
        clsLog.clsFields[] L = cls_IniDB.ReadAllLogs(APP, "WHERE Betreff='Network change'");
        assertEquals("online:false", L[L.length - 1].Inhalt);
        assertEquals(clsLog.LogLevel_Information, L[L.length - 1].LogLevel);

        shadowOf(act).clickMenuItem(R.id.id_menu_Datentransfer);
        waitForSync();
        assertEquals("offline", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(qualifiers = "h2000dp")
    public void sendNowDropsOldSentBookingsSendsFinishedOnesAndCountsThem() throws Exception
    {
        String sDevice = "send-" + System.currentTimeMillis();
        deviceId(sDevice);
        settings("127.0.0.1:5984", "hof", "geheim");
        act_main act = start();
        behindLicence("0");
        cls_IniDB.setTeamLizenz("1");
        cls_IniDB.setProgMode(cls_IniDB.C_ProgMode_multi);
        cls_IniDB.setUser(11766);
        Set<String> before = new HashSet<>();
        JSONArray Docs = docs("betrieb-hof");
        for (int i = 0; i < Docs.length(); i++) before.add(Docs.getJSONObject(i).getString("id"));

        long H = 3600000L, T = 24 * H;
        clsDBArbeitsleistung.clsFields fertig = booking(2 * H, H, false), alt = booking(40 * T, 40 * T - H, false);
        clsDBArbeitsleistung.clsFields altGesendet = booking(40 * T, 40 * T - H, true), neuGesendet = booking(10 * T, 10 * T - H, true);
        clsDBArbeitsleistung.clsFields laeuft = booking(H, -1, false);
        try
        {
            shadowOf(act).clickMenuItem(R.id.id_menu_einstellungen);
            shadowOf(Looper.getMainLooper()).idle();
            ListView LV = act.findViewById(R.id.id_PrefList);
            for (int i = 0; i < LV.getChildCount(); i++)
                if (((TextView) LV.getChildAt(i).findViewById(R.id.id_preferences_child_Title)).getText().toString().equals(act.getString(R.string.txt_JetztSenden)))
                    LV.getChildAt(i).findViewById(R.id.id_preferences_child_Button).performClick();
            waitFor(() -> docs("betrieb-hof").toString().contains("\"device_nr\":\"" + sDevice + "\""));

            assertNull(postDate(altGesendet));
            assertEquals(neuGesendet.Post_date, postDate(neuGesendet));
            assertEquals("", postDate(laeuft));
            assertFalse(postDate(fertig).isEmpty());
            assertFalse(postDate(alt).isEmpty());
            Set<String> sent = new HashSet<>();
            JSONObject stat = null;
            Docs = docs("betrieb-hof");
            for (int i = 0; i < Docs.length(); i++)
            {
                JSONObject D = Docs.getJSONObject(i).getJSONObject("doc");
                if (D.optString("typ").equals("zeitbuchung") && D.optString("modified_by").equals(sDevice)) sent.add(D.getString("buchungsnr"));
                if (D.optString("typ").equals("statistik") && D.optString("device_nr").equals(sDevice)) stat = D;
            }
            assertEquals(new HashSet<>(Arrays.asList(fertig.BuchungsNr, alt.BuchungsNr)), sent);
            assertEquals(2, stat.getInt("anzahl_zeitbuchungen"));
            assertEquals("" + (new Date().getMonth() + 1), stat.getString("monat"));
        }
        finally
        {
            Docs = docs("betrieb-hof");
            for (int i = 0; i < Docs.length(); i++)
                if (!before.contains(Docs.getJSONObject(i).getString("id")))
                    admin("DELETE", "/betrieb-hof/" + Docs.getJSONObject(i).getString("id") + "?rev=" + Docs.getJSONObject(i).getJSONObject("value").getString("rev"), null);
        }
    }

    @Test
    public void demoResetEmptiesTheTablesAndSyncs() throws Exception
    {
        settings("127.0.0.1:5984", "demo", "");
        act_main act = start();
        // the demo licence has ended: the page that offers the reset is opened from here
        act.Inflate_Benutzerauswahl();
        clsDBArbeitsleistung.clsFields Z = booking(2 * 3600000L, 3600000L, false);
        Menu M = new RoboMenu(act);
        act.onCreateOptionsMenu(M);
        act.onPrepareOptionsMenu(M);
        MenuItem I = M.findItem(R.id.id_menu_resetDB);
        assertTrue(I.isVisible());

        act.onOptionsItemSelected(I);
        assertNull(postDate(Z));
        Dialog D = ShadowDialog.getLatestDialog();
        assertTrue(D instanceof ProgressDialog && D.isShowing());
        waitForSync();
        assertNotNull(clsDBHelfer.ReadSingle(APP, 11766));
    }
}
