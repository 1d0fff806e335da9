/*
 * Applies the server's answers after a fetch to local state. It picks the app-version and device
 * entries tagged stg-android, turns them into a status value and licence settings in cls_IniDB,
 * and mirrors lists of helpers, sets, locations and activities into local tables. Each mirror
 * method matches records by _id, updates those whose _rev differs, adds unknown ones, marks local
 * ones the server no longer sends as deleted, then calls Clean. The location sync ends by posting
 * corrected helper lists for locations back to the server. The static mDevice and mVersion keep
 * the matched entries for other code to read.
 */
package dralara.SoFHiE.toGo;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class clsAfterGET      {
    /**
     * Set only when this phone's ID is found in the device list; otherwise it keeps whatever value
     * it had before.
     */
    static clsRESTDevice mDevice;
    /**
     * Set to the last stg-android entry seen by CheckVersionen.
     */
    static clsRESTVersion mVersion;

    /**
     * Results of the checks; within one check a later step may overwrite an earlier status, and
     * only the final one is returned.
     */
    enum e_status{
        undefined,
        ok,
        not_active,
        no_free_licence,
        new_put,
        offline,
        unknown_einzeluser,
        licence_invalid,
        appVersionOk,
        appVersionDepricated,
        transfer_error,
        missing_data
    }

    /**
     * Scans every entry; when several are tagged stg-android (case ignored), the last one decides
     * both mVersion and the result. Returns undefined if no entry is tagged, which callers must
     * not read as ok.
     */
    public static e_status CheckVersionen(Context context, ArrayList<clsRESTVersion> VersionArr) {
        e_status status = e_status.undefined;
        for (clsRESTVersion V : VersionArr) {
            if (V.dok_app_typ.toLowerCase().equals("stg-android")) {
                Log.d("STG", V.dok_app_typ + " " + V.dok_app_version);
                mVersion = V;
                if (cls_Utils.VersionDepricated(V.dok_app_version, "2.16.0.37")) {
                    status = e_status.appVersionDepricated;
                }
                else {
                    status = e_status.appVersionOk;
                }
            }
        }
        Log.d("STG STATUS", status + "");
        return status;
    }

    public static  e_status CheckDevices(Context context, ArrayList<clsRESTDevice> DeviceArr) {

        e_status status = e_status.undefined;
        // Demo builds skip the device list entirely, write fixed licence settings and return
        // undefined, so no PUT is ever sent.
        if (cls_Const.fIsDemo()) {
            cls_IniDB.setTeamLizenz("0");
            cls_IniDB.setDeviceAktiv("1");
            cls_IniDB.setSingleUserID("11766");                      //nur für DEMO!!!
            cls_IniDB.setLizenzVon("2016-01-01 00:00:00");
            cls_IniDB.setLizenzBis("2026-01-01 00:00:00");
            cls_IniDB.setLogLevel(clsLog.LogLevel_Critical);
            return status;
        }
        // The phone's own ID is compared with Device_Nr; an entry with an empty Device_Nr is an
        // unassigned slot that this phone may claim below.
        String MyID = cls_Utils.GetDeviceID(context);
        clsRESTDevice DFree = null;
        clsRESTDevice DMe = null;

        Boolean exists = false;
        Boolean free_exists = false;
        // If several free slots exist, the last one wins; if this phone appears twice, DMe and
        // mDevice point at the last match.
        for (clsRESTDevice D : DeviceArr) {
            if (D.Device_Typ.toLowerCase().equals("stg-android")) {
                Log.d("STG", D.Device_Nr + " " + MyID);
                if (D.Device_Nr.equals(MyID)) {
                    exists = true;
                    DMe = D;
                    mDevice = DMe;
                }
                if (D.Device_Nr.equals("")) {
                    free_exists = true;
                    DFree = D;
                }
            }
        }
        Log.d("STG CHECK DEV", MyID + " exists:" + exists);
        Log.d("STG CHECK DEV", "free:" + free_exists);

        // Status is built up in order: active flag, then single-user check, then validity window.
        // Each later step can replace the earlier result, so an expired licence reports
        // licence_invalid even for an inactive device.
        if (exists) {
            Log.d("STG LogLevel:", DMe.loglevel + "");
            if (DMe.aktiv_flag == 0) {
                status = e_status.not_active;
                cls_IniDB.setDeviceAktiv("0");
            } else {
                cls_IniDB.setDeviceAktiv("1");
                status = e_status.ok;
            }
            Log.d("STG CHECK DEV", "einzellizenz:" + DMe.einzellizenz_flag);
            Log.d("STG CHECK DEV", "teamlizenz:" + DMe.teamlizenz_flag);
            Log.d("STG CHECK DEV", "lizenz_gueltig_von:" + DMe.lizenz_gueltig_von);
            Log.d("STG CHECK DEV", "lizenz_gueltig_bis:" + DMe.lizenz_gueltig_bis);
            // Stored with the T separator replaced by a space, while the validity check below
            // compares the raw T form.
            cls_IniDB.setLizenzVon(DMe.lizenz_gueltig_von.replace("T", " "));
            cls_IniDB.setLizenzBis(DMe.lizenz_gueltig_bis.replace("T", " "));

            if (DMe.teamlizenz_flag == 1) {
                cls_IniDB.setTeamLizenz("1");
                cls_IniDB.setProgMode(cls_IniDB.C_ProgMode_multi);
            } else {
                cls_IniDB.setTeamLizenz("0");
                cls_IniDB.setProgMode(cls_IniDB.C_ProgMode_single);
                // A single licence needs an assigned helper; helferid 0 means none, giving
                // unknown_einzeluser while the device flags are still stored.
                if (DMe.helferid != 0) {
                    cls_IniDB.setSingleUserID(DMe.helferid + "");
                    cls_IniDB.setUser(DMe.helferid);
                } else {
                    status = e_status.unknown_einzeluser;
                }
            }
            // String comparison stands in for date comparison, so it holds only while now and both
            // bounds share the same fixed-width timestamp layout; now before the start or after
            // the end invalidates the licence.
            String sNow = cls_DB.DateToSQLite_T(new Date());
            if ((sNow.compareTo(cls_Utils.NotNull(DMe.lizenz_gueltig_von)) < 0) ||
                    (sNow.compareTo(cls_Utils.NotNull(DMe.lizenz_gueltig_bis)) > 0)) {
                status = e_status.licence_invalid;
            }
        }
        // Claims the free slot for this phone by filling in its ID, IMEI, timestamps and current
        // device name, then sends it with PUT; the first-contact time equals the modification
        // time.
        if (!exists && free_exists) {
            DFree.Device_Nr = MyID;
            DFree.Device_Name = "NN";
            DFree.imei = cls_Utils.getIMEI(context);
            DFree.Modified_date = cls_DB.DateToSQLite_T(new Date());
            DFree.lizenz_erstkontakt = DFree.Modified_date;
            DFree.Device_Name = cls_IniDB.getDeviceName();
            DFree.Modified_by = MyID;
            status = e_status.new_put;
            cls_REST.PUT_Device(context, DFree);
        }
        // Neither a matching entry nor a free slot: the result is no_free_licence and nothing is
        // sent.
        if (!exists && !free_exists) status = e_status.no_free_licence;

        // Only a known device is renamed on the server, and only when the stored name differs,
        // which avoids a PUT on every check.
        if (exists && !DMe.Device_Name.equals(cls_IniDB.getDeviceName())) {     //Gerätenamen aktualisieren
            DMe.Device_Name = cls_IniDB.getDeviceName();
            DMe.Modified_date =  cls_DB.DateToSQLite_T(new Date());
            DMe.Modified_by = MyID;
            cls_REST.PUT_Device(context, DMe);
        }
        Log.d("STG STATUS", status + "");
        return status;
    }


    //für jeden neuen Helfer wird ein neuer Satz in die lokale Tabelle angelegt, bei geänderter _rev aktualisiert,
    //nicht mehr gelieferte Helfer werden als gelöscht markiert
    public static void CheckHelfer(Context context, ArrayList<clsDBHelfer.clsFields> HelferArr) {
        clsDBHelfer.clsFields[] DBHelfer;
        // Local helpers are read once before both passes, so rows added or changed in the first
        // pass are not seen by the second. A null result means no local rows: every incoming
        // helper is added and nothing is flagged.
        DBHelfer = clsDBHelfer.ReadAll(context, 0);
        for (clsDBHelfer.clsFields H : HelferArr) {
            Boolean exist = false;
            if (DBHelfer != null) {
                for (clsDBHelfer.clsFields DBH : DBHelfer) {
                    if (DBH._id.equals(H._id)) {
                        exist = true;
                        // Equal _rev means the local copy is current and nothing is written.
                        if (DBH._rev.equals(H._rev)) break;
                        else {
                            if (cls_IniDB.getHelferID() == H.HelferID) {
                                cls_IniDB.setHelferID(H.HelferID);
                            }
                            clsDBHelfer.updateHelfer(context, H);
                        }
                        break;
                    }
                }
            }
            if (!exist) clsDBHelfer.addHelfer(context, H);
        }
        if (DBHelfer != null) {
            // Both passes compare every pair of records, so the cost grows with the local count
            // times the incoming count.
            for (clsDBHelfer.clsFields DBH : DBHelfer) {
                Boolean exist = false;
                for (clsDBHelfer.clsFields H : HelferArr) {
                    if (DBH._id.equals(H._id)) {
                        exist = true;
                        break;
                    }
                }
                if (!exist) {
                     clsDBHelfer.deletedFlagHelfer(context, DBH);
                    // If the helper being flagged is the one currently selected, the stored
                    // selection is reset to 0.
                    if (cls_IniDB.getHelferID() == DBH.HelferID) cls_IniDB.setHelferID(0);
                }
            }
        }
        Log.d("STG Helfer", "DUMP");
        // Clean runs only after both passes, so it sees every flag set here.
        clsDBHelfer.Clean(context);
        clsDBHelfer.Dump(context);
    }

    //für jeden neuen Satz wird ein neuer Satz in die lokale Tabelle angelegt, bei geänderter _rev aktualisiert,
    //nicht mehr gelieferte Sätze werden als gelöscht markiert
    public static void CheckSaetze(Context context, ArrayList<clsDBSaetze.clsFields> SatzArr) {
        clsDBSaetze.clsFields[] DBSaetze;
        // Same two-pass mirror as for helpers, without any selection handling.
        DBSaetze = clsDBSaetze.ReadAll(context);
        for (clsDBSaetze.clsFields S : SatzArr) {
            Boolean exist = false;
            if (DBSaetze != null) {
                for (clsDBSaetze.clsFields DBS : DBSaetze) {
                    if (DBS._id.equals(S._id)) {
                        exist = true;
                        if (DBS._rev.equals(S._rev)) break;
                        else {
                            clsDBSaetze.updateSatz(context, S);
                        }
                        break;
                    }
                }
            }
            if (!exist) clsDBSaetze.addSatz(context, S);
        }
        if (DBSaetze != null) {
            for (clsDBSaetze.clsFields DBS : DBSaetze) {
                Boolean exist = false;
                for (clsDBSaetze.clsFields S : SatzArr) {
                    if (DBS._id.equals(S._id)) {
                        exist = true;
                        break;
                    }
                }
                if (!exist) {
                    clsDBSaetze.deletedFlagSatz(context, DBS);
                }
            }
        }
        clsDBSaetze.Clean(context);
    }
    public static void CheckGeofences(Context context, ArrayList<clsDBStandorte.clsFields> GeofenceArr) {
        clsDBStandorte.clsFields[] DBGeofences;
        // Same two-pass mirror for locations, followed by a broadcast and the helper-location
        // check.
        DBGeofences = clsDBStandorte.ReadAll(context);
        for (clsDBStandorte.clsFields GF : GeofenceArr) {
            Boolean exist = false;
            if (DBGeofences != null) {
                for (clsDBStandorte.clsFields DBS : DBGeofences) {
                    if (DBS._id.equals(GF._id)) {
                        exist = true;
                        if (DBS._rev.equals(GF._rev)) break;
                        else {
                            clsDBStandorte.updateGeofence(context, GF);
                        }
                        break;
                    }
                }
            }
            if (!exist) clsDBStandorte.addGeofence(context, GF);
        }
        if (DBGeofences != null) {
            for (clsDBStandorte.clsFields DBS : DBGeofences) {
                Boolean exist = false;
                for (clsDBStandorte.clsFields GF : GeofenceArr) {
                    if (DBS._id.equals(GF._id)) {
                        exist = true;
                        break;
                    }
                }
                if (!exist) {
                    clsDBStandorte.deletedFlagGeofence(context, DBS);
                }
            }

        }
        clsDBStandorte.Clean(context);

        // The broadcast goes through the static act_main.mThis rather than the given context, so
        // it depends on that instance being set.
        cls_Utils.SendBroadcast(act_main.mThis, cls_Const.C_Broadcast_SyncGeofences);
        // Passes the server's list, not the local table, so the check works on the records just
        // received.
        VerifyHelferStandort(context, GeofenceArr);
    }

    /**
     * Makes the server's location records agree with the locally stored current location: the
     * current helper is removed from the helper list of every other location and added to the
     * current one. Only records that change are collected as JSON documents and sent in one POST;
     * on a success code the returned revisions are stored through UpdateREVs.
     */
    public static void VerifyHelferStandort(Context context,ArrayList<clsDBStandorte.clsFields> GeofenceArr) {
        JSONObject oJRoot = new JSONObject();
        JSONArray oJA = new JSONArray();
        cls_Utils.clsJsonConverter oConverter=null;

        String sIDStandort=cls_IniDB.getAktStandort();
        int iIDHelfer=cls_IniDB.getHelferID();

        oConverter = new cls_Utils.clsJsonConverter(clsDBStandorte.clsFields.class, clsDBStandorte.sIgnoreFields);
        for (clsDBStandorte.clsFields Standort : GeofenceArr) {
            JSONArray HArr = cls_DB.getArrayFromString(Standort.HelferID);               //Liste der aktuellen Helfer des Standortes
            if (!Standort._id.equals(sIDStandort)) {                //nur andere Standorte
                // Word boundaries keep an ID from matching inside a longer number: with helper 12,
                // the text [112,5] does not match while [5,12] does.
                if (HArr.toString().matches(".*\\b" + iIDHelfer + "\\b.*")) {       //nur wenn Helfer dort enthalten ist (ganze Zahl)
                    Log.d("STG VerifyStandortHelf.", "remove from " + Standort._id);
                    JSONArray HNewArr=new JSONArray();
                    // Rebuilds the list without the helper rather than removing in place; an
                    // element whose read throws JSONException is left out.
                    for (int n=0;n<HArr.length();n++) {
                        int H;
                        try {
                            H=Integer.parseInt(HArr.get(n).toString());
                            if (H!=iIDHelfer) HNewArr.put(H);
                        } catch (JSONException e) {

                        }
                    }
                    JSONObject oJ = new JSONObject();
                    // The whole location is converted with sIgnoreFields passed to the converter,
                    // and helferid then replaces its helper list.
                    oConverter.ConvertToJson(Standort, oJ, "standort");
                    try {
                        oJ.put("helferid", HNewArr);
                    }
                    catch (Exception ex) {}
                    oJA.put(oJ);
                }
            }
            // Not an else branch, but a location can satisfy only one of the two ID tests, so each
            // location yields at most one document.
            if (Standort._id.equals(sIDStandort)) {                //aktueller Standort
                if (!HArr.toString().matches(".*\\b" + iIDHelfer + "\\b.*")) {   //nur wenn Helfer dort noch nicht enthalten ist (ganze Zahl)
                    Log.d("STG VerifyStandortHelf.", "add " + iIDHelfer + " to " + sIDStandort);
                    HArr.put(iIDHelfer);
                    JSONObject oJ = new JSONObject();
                    oConverter.ConvertToJson(Standort, oJ, "standort");
                    try {
                        oJ.put("helferid", HArr);
                    } catch (Exception ex) {
                    }
                    oJA.put(oJ);
                }
            }
        }
        // No request is made when nothing changed; the header map is sent empty.
        if (oJA.length()>0) {       //UpdateStandort ...
            cls_HttpRequest oHttpRequest = new cls_HttpRequest();
            HashMap<String, String> hash = new HashMap<>();
            cls_HttpRequest.clsResponse oAnswer;

            String sBetrieb = cls_REST.fBetrieb();
            String sSelector = cls_HttpRequest.getSelector(new String[]{sBetrieb, "_bulk_docs"});
            // The URL joins prefix, login part, server and a selector built from the business name
            // and _bulk_docs.
            String sURL = cls_REST.HTTPPrefix() + cls_REST.Login() + cls_IniDB.getDDS_Server() + "/" + sSelector;
            try {
                // The documents go under the key docs; a failure here is only logged and the POST
                // is still sent.
                oJRoot.put("docs", oJA);
            }
            catch (JSONException je) {
                Log.e("STG ex Logs", je.toString());
            }
            oAnswer = oHttpRequest.performCall(sURL, "POST", hash, oJRoot.toString());
            // Revisions are updated only on a success code; otherwise the local _rev values stay
            // as they were.
            if (cls_HttpRequest.bCodeSuccess(oAnswer.HttpStatus)) {
                cls_REST.UpdateREVs(context, oAnswer.Message);
            }
        }
    }


    public static void CheckTaetigkeiten(Context context, ArrayList<clsDBTaetigkeiten.clsFields> TaetigkeitArr) {
        clsDBTaetigkeiten.clsFields[] DBTaetigkeiten;
        // Same two-pass mirror for activities as for sets.
        DBTaetigkeiten = clsDBTaetigkeiten.ReadAll(context,"");
        for (clsDBTaetigkeiten.clsFields T :TaetigkeitArr) {
            Boolean exist = false;
            if (DBTaetigkeiten != null) {
                for (clsDBTaetigkeiten.clsFields DBT : DBTaetigkeiten) {
                    if (DBT._id.equals(T._id)) {
                        exist = true;
                        if (DBT._rev.equals(T._rev)) break;
                        else {
                            clsDBTaetigkeiten.updateTaetigkeit(context, T);
                        }
                        break;
                    }
                }
            }
            if (!exist) clsDBTaetigkeiten.addTaetigkeit(context, T);
        }
        if (DBTaetigkeiten != null) {
            for (clsDBTaetigkeiten.clsFields DBT : DBTaetigkeiten) {
                Boolean exist = false;
                for (clsDBTaetigkeiten.clsFields T : TaetigkeitArr) {
                    if (DBT._id.equals(T._id)) {
                        exist = true;
                        break;
                    }
                }
                if (!exist) {
                    clsDBTaetigkeiten.deletedFlagTaetigkeit(context, DBT);
                }
            }

        }
        clsDBTaetigkeiten.Clean(context);
    }
}
