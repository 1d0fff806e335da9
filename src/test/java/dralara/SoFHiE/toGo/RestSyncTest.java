package dralara.SoFHiE.toGo;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 2 and 3 against the farm server stand-in (farm "hof"). It holds no device record, so the
 * sync stops at the licence check; the tests set the local state a passed check leaves and drive
 * the steps of cls_REST.UpdateRESTData after it. Server data a test changes is put back.
 */
public class RestSyncTest extends AppTestBase
{
    Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void hinterDerLizenz()
    {
        settings("127.0.0.1:9", "hof", "geheim");
        start();
        settings("127.0.0.1:5984", "hof", "geheim");
        behindLicence("0");
        cls_IniDB.setProgMode(cls_IniDB.C_ProgMode_single);
    }

    /** The steps of UpdateRESTData after CheckDevices, in its order. */
    void syncNachLizenz() throws Exception
    {
        cls_Wrapper bOK = new cls_Wrapper();
        ArrayList<clsDBHelfer.clsFields> H = cls_REST.GET_Helfer(ctx, bOK);
        if (bOK.getOK()) clsAfterGET.CheckHelfer(ctx, H);
        ArrayList<clsDBTaetigkeiten.clsFields> T = cls_REST.GET_Taetigkeiten(ctx, bOK);
        if (bOK.getOK()) clsAfterGET.CheckTaetigkeiten(ctx, T);
        ArrayList<clsDBSaetze.clsFields> S = cls_REST.GET_Saetze(ctx, bOK);
        if (bOK.getOK()) clsAfterGET.CheckSaetze(ctx, S);
        cls_REST.POST_Standorte(ctx, AsyncTask.THREAD_POOL_EXECUTOR).get(60, TimeUnit.SECONDS);
        ArrayList<clsDBStandorte.clsFields> G = cls_REST.GET_Geofences(ctx, bOK);
        if (bOK.getOK()) clsAfterGET.CheckGeofences(ctx, G);
        if (clsDBArbeitsleistung.AutomSendenErlaubt())
            cls_REST.POST_Zeitbuchungen(ctx, clsDBArbeitsleistung.ReadAll(ctx, "WHERE Post_date ='' AND Arbeitsende <>''"));
        cls_REST.UpdateHelferInfo(ctx);
        warten();
    }

    /** Waits until the AsyncTasks started so far are done (they run one after another). */
    static void warten() throws Exception
    {
        FutureTask<Object> F = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(F);
        F.get(60, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A request to the stand-in's database betrieb-hof, as its admin. */
    static cls_HttpRequest.clsResponse couch(String sMethod, String sPath, String sBody)
    {
        return new cls_HttpRequest().performCall("http://admin:admin@127.0.0.1:5984/betrieb-hof/" + sPath, sMethod, new HashMap<String, String>(), sBody);
    }

    static JSONObject doc(String sID) throws Exception
    {
        cls_HttpRequest.clsResponse R = couch("GET", sID, "");
        return R.HttpStatus == 200 ? new JSONObject(R.Message) : null;
    }

    /** The server's documents of a typ whose field sKey has the value. */
    static ArrayList<JSONObject> docs(String sTyp, String sKey, Object value) throws Exception
    {
        ArrayList<JSONObject> L = new ArrayList<>();
        JSONArray rows = new JSONObject(couch("GET", "_all_docs?include_docs=true", "").Message).getJSONArray("rows");
        for (int n = 0; n < rows.length(); n++)
        {
            JSONObject D = rows.getJSONObject(n).getJSONObject("doc");
            if (sTyp.equals(D.optString("typ")) && String.valueOf(value).equals(D.optString(sKey))) L.add(D);
        }
        return L;
    }

    static void loeschen(JSONObject D) throws Exception
    {
        if (D != null) couch("DELETE", D.getString("_id") + "?rev=" + D.getString("_rev"), "");
    }

    static clsDBStandorte.clsFields standort(String sID, String sRev, int iToDo)
    {
        clsDBStandorte.clsFields S = new clsDBStandorte.clsFields();
        S._id = sID;
        S._rev = sRev;
        S.Standorttyp = "zeitbuchung";
        S.Name = "Test " + sID;
        S.HelferID = "[11766]";
        S.Version = "1.0.0.0";
        S.Radius = 80.0;
        S.toDo = iToDo;
        clsDBStandorte.addGeofence(RuntimeEnvironment.getApplication(), S);
        return S;
    }

    @Test
    public void verbindungspruefung()
    {
        String sAnswer = cls_REST.CheckConnection(ctx);
        assertTrue(sAnswer, sAnswer.startsWith("200 {") && sAnswer.contains("\"db_name\":\"betrieb-hof\""));
        cls_IniDB.setDDS_PW("falsch");
        assertEquals("401 {\"error\":\"unauthorized\",\"reason\":\"Name or password is incorrect.\"}", cls_REST.CheckConnection(ctx));
    }

    @Test
    public void stammdatenLandenInDenTabellen() throws Exception
    {
        clsDBHelfer.clsFields H = new clsDBHelfer.clsFields();	// old revision of a helper
        H.HelferID = 11767;
        H.Nachname = "Alt";
        H._id = "helfer-11767";
        H._rev = "1-alt";
        clsDBHelfer.addHelfer(ctx, H);
        H.HelferID = 99;	// a helper gone from the server
        H._id = "helfer-99";
        clsDBHelfer.addHelfer(ctx, H);
        clsDBSaetze.clsFields S = new clsDBSaetze.clsFields();	// a rate replaced on the server by satz-1
        S.SatzID = 1;
        S._id = "satz-alt";
        S._rev = "1-alt";
        clsDBSaetze.addSatz(ctx, S);
        standort("standort-weg", "1-alt", clsDBStandorte.eToDo.nothing.ordinal());

        syncNachLizenz();

        assertEquals(4, clsDBHelfer.ReadAll(ctx, 0).length);
        assertEquals("Kowalski", clsDBHelfer.ReadSingle(ctx, 11767).Nachname);
        assertEquals(doc("helfer-11767").getString("_rev"), clsDBHelfer.ReadSingle(ctx, 11767)._rev);
        assertNotEquals("", clsDBHelfer.ReadSingle(ctx, 99).Deleted_date);
        assertEquals(3, clsDBTaetigkeiten.ReadAll(ctx, "").length);
        assertEquals(3, clsDBSaetze.ReadAll(ctx).length);
        assertEquals("satz-1", clsDBSaetze.ReadSingle(ctx, 1)._id);
        assertEquals(2, clsDBStandorte.ReadAll(ctx).length);
        assertNull(clsDBStandorte.ReadSingle(ctx, "standort-weg"));
        clsDBStandorte.clsFields GF = clsDBStandorte.ReadSingle(ctx, "standort-2");
        assertEquals("Packhalle", GF.Name);
        assertEquals("[11768]", GF.HelferID);
        assertEquals(1, GF.ArbeitsbeginnManuell);
    }

    @Test
    public void standorteGehenHochUndHelferwechsel() throws Exception
    {
        String sNeu = "standort-t-" + cls_Utils.newGUID();
        String sEdit = "standort-t-" + cls_Utils.newGUID();
        String sDel = "standort-t-" + cls_Utils.newGUID();
        String sBody = "{\"typ\":\"standort\",\"name\":\"x\",\"helferid\":[11766],\"version\":\"1.0.0.0\"}";
        try
        {
            String sRevEdit = new JSONObject(couch("PUT", sEdit, sBody).Message).getString("rev");
            String sRevDel = new JSONObject(couch("PUT", sDel, sBody).Message).getString("rev");
            standort(sNeu, "1-neu", clsDBStandorte.eToDo.add.ordinal());
            standort(sEdit, sRevEdit, clsDBStandorte.eToDo.edit.ordinal());
            standort(sDel, sRevDel, clsDBStandorte.eToDo.delete.ordinal());

            syncNachLizenz();

            assertEquals(doc(sNeu).getString("_rev"), clsDBStandorte.ReadSingle(ctx, sNeu)._rev);
            assertEquals("Test " + sNeu, doc(sNeu).getString("name"));
            assertEquals(0, clsDBStandorte.ReadSingle(ctx, sNeu).toDo);
            assertEquals("Test " + sEdit, doc(sEdit).getString("name"));
            assertTrue(doc(sEdit).getString("_rev").startsWith("2-"));
            assertEquals(doc(sEdit).getString("_rev"), clsDBStandorte.ReadSingle(ctx, sEdit)._rev);
            assertNull(doc(sDel));
            assertNull(clsDBStandorte.ReadSingle(ctx, sDel));

            cls_REST.StandortHelferChange(ctx, sEdit, 11769, true);
            warten();
            assertEquals("[11766,11769]", doc(sEdit).getJSONArray("helferid").toString());
            assertEquals("[11766,11769]", clsDBStandorte.ReadSingle(ctx, sEdit).HelferID);
            assertEquals(doc(sEdit).getString("_rev"), clsDBStandorte.ReadSingle(ctx, sEdit)._rev);
            cls_REST.StandortHelferChange(ctx, sEdit, 11766, false);
            warten();
            assertEquals("[11769]", doc(sEdit).getJSONArray("helferid").toString());
        }
        finally
        {
            loeschen(doc(sNeu));
            loeschen(doc(sEdit));
            loeschen(doc(sDel));
        }
    }

    @Test
    public void derAktuelleStandortNimmtDenHelferAuchNebenLaengererIdAuf() throws Exception
    {
        String sAkt = "standort-t-" + cls_Utils.newGUID();
        couch("PUT", sAkt, "{\"typ\":\"standort\",\"name\":\"x\",\"helferid\":[117690],\"version\":\"1.0.0.0\"}");
        cls_IniDB.setHelferID(11769);
        cls_IniDB.setAktStandort(sAkt);
        try
        {
            syncNachLizenz();
            assertEquals("[117690,11769]", doc(sAkt).getJSONArray("helferid").toString());
        }
        finally
        {
            loeschen(doc(sAkt));
        }
    }

    @Test
    public void einHelferMitLeeremFeldWirdGeladen() throws Exception
    {
        String sID = "helfer-t-" + cls_Utils.newGUID();
        couch("PUT", sID, "{\"typ\":\"helfer\",\"helferid\":11770,\"nachname\":\"Leer\",\"bildurl\":null,\"version\":\"1.0.0.0\"}");
        try
        {
            cls_Wrapper bOK = new cls_Wrapper();
            assertTrue(cls_REST.GET_Helfer(ctx, bOK).stream().anyMatch(H -> H.HelferID == 11770 && H.BildURL == null));
        }
        finally
        {
            loeschen(doc(sID));
        }
    }

    @Test
    public void antwortenOhneKoerperBehaltenIhrenStatusUndFehlerNennenKeinPasswort() throws Exception
    {
        HttpServer S = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        S.createContext("/", X -> { X.sendResponseHeaders(204, -1); X.close(); });
        S.start();
        try
        {
            cls_HttpRequest.clsResponse R = new cls_HttpRequest().performCall("http://127.0.0.1:" + S.getAddress().getPort() + "/x", "DELETE", new HashMap<String, String>(), "");
            assertEquals(204, R.HttpStatus);
            assertEquals("", R.Message);
        }
        finally
        {
            S.stop(0);
        }
        cls_HttpRequest.clsResponse R = new cls_HttpRequest().performCall("http://nutzer:streng-geheim@127.0.0.1:9/x", "POST", new HashMap<String, String>(), "{}");
        assertEquals(0, R.HttpStatus);
        assertTrue(ShadowLog.getLogs().stream().noneMatch(L -> L.msg.contains("streng-geheim")));
        assertEquals("betrieb-mein%20hof/_bulk_docs", cls_HttpRequest.getSelector(new String[]{"betrieb-mein hof", "_bulk_docs"}));
    }

    clsDBArbeitsleistung.clsFields buchung(int iHelfer, String sBeginn, String sEnde)
    {
        clsDBArbeitsleistung.clsFields A = new clsDBArbeitsleistung.clsFields();
        A.HelferID = iHelfer;
        A.SatzID = 3;
        A.TaetigkeitID = 2;
        A.Arbeitsbeginn = sBeginn;
        A.Arbeitsende = sEnde;
        clsDBArbeitsleistung.Insert(ctx, A, false);
        return A;
    }

    @Test
    public void buchungenGehenHochMitStatistikUndHelferinfo() throws Exception
    {
        String sHeute = cls_DB.DateToSQLite(new Date()).substring(0, 11);
        Date D = new Date();
        String sMonat = "" + (D.getYear() + 1900) + "-" + (D.getMonth() + 1);
        JSONObject Stat = statistik(sMonat);
        cls_IniDB.setHelferID(11769);
        clsDBArbeitsleistung.clsFields A1 = buchung(11769, sHeute + "06:00:00", sHeute + "08:00:00");
        clsDBArbeitsleistung.clsFields A2 = buchung(11769, sHeute + "08:00:00", sHeute + "09:30:00");
        clsDBArbeitsleistung.clsFields A3 = buchung(11768, sHeute + "09:00:00", "");
        try
        {
            syncNachLizenz();

            for (clsDBArbeitsleistung.clsFields A : new clsDBArbeitsleistung.clsFields[] {A1, A2})
            {
                assertNotEquals("", clsDBArbeitsleistung.getArbeitsleistung(ctx, A.BuchungsNr).Post_date);
                JSONObject Z = docs("zeitbuchung", "buchungsnr", A.BuchungsNr).get(0);
                assertEquals(A.Arbeitsbeginn.replace(' ', 'T'), Z.getString("arbeitsbeginn"));
                assertEquals(11769, Z.getInt("helferid"));
            }
            assertEquals("", clsDBArbeitsleistung.getArbeitsleistung(ctx, A3.BuchungsNr).Post_date);
            assertEquals(0, docs("zeitbuchung", "buchungsnr", A3.BuchungsNr).size());
            assertEquals((Stat == null ? 0 : Stat.getInt("anzahl_zeitbuchungen")) + 2, statistik(sMonat).getInt("anzahl_zeitbuchungen"));
            JSONObject HI = docs("helferinfo", "helferid", 11769).get(0);
            assertEquals(sHeute.replace(' ', 'T') + "08:00:00", HI.getString("standort_arbeitsbeginn"));
            assertEquals(sHeute.replace(' ', 'T') + "09:30:00", HI.getString("standort_arbeitsende"));
        }
        finally
        {
            for (clsDBArbeitsleistung.clsFields A : new clsDBArbeitsleistung.clsFields[] {A1, A2, A3})
                for (JSONObject Z : docs("zeitbuchung", "buchungsnr", A.BuchungsNr)) loeschen(Z);
            for (JSONObject HI : docs("helferinfo", "helferid", 11769)) loeschen(HI);
            JSONObject Neu = statistik(sMonat);
            if (Stat == null) loeschen(Neu);
            else if (Neu != null) couch("PUT", Neu.getString("_id"), Stat.put("_rev", Neu.getString("_rev")).toString());
        }
    }

    /** This device's statistics document of the month ("jahr-monat"), or null. */
    JSONObject statistik(String sMonat) throws Exception
    {
        for (JSONObject S : docs("statistik", "device_nr", cls_Utils.GetDeviceID(ctx)))
            if (sMonat.equals(S.optString("jahr") + "-" + S.optString("monat"))) return S;
        return null;
    }

    @Test
    public void logsGehenVorDerLizenzpruefungHoch() throws Exception
    {
        String sInhalt = "Fehler " + cls_Utils.newGUID();
        cls_IniDB.AddLog(clsLog.LogLevel_Error, "test", sInhalt);
        try
        {
            assertEquals(clsAfterGET.e_status.no_free_licence, cls_REST.UpdateRESTData(ctx, null));
            assertNull(cls_IniDB.ReadAllLogs(ctx, ""));
            JSONObject L = docs("log", "inhalt", sInhalt).get(0);
            assertEquals(cls_Utils.GetDeviceID(ctx), L.getString("device"));
            assertEquals(clsLog.LogLevel_Error, L.getInt("loglevel"));
            assertNull(clsDBHelfer.ReadAll(ctx, 0));	// stopped at the licence check
        }
        finally
        {
            for (JSONObject L : docs("log", "inhalt", sInhalt)) loeschen(L);
        }
    }
}
