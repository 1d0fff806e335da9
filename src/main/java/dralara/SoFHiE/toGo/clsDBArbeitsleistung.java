/*
 * Keeps the Arbeitsleistung table of work bookings per helper in a local SQLite database, and
 * checks, starts and closes those bookings. Each method opens its own cls_DB on C_DBFilename, runs
 * one query or statement, closes it again, and maps cursor columns by position into clsFields in
 * the order of sFullSelect. Insert starts a booking with a random UUID BuchungsNr and an empty
 * Post_date, and Ende closes the open ones by filling Arbeitsende. An empty Arbeitsende marks
 * running work, and a filled Post_date marks rows that Delete_Old_Zeitbuchungen may purge. Insert
 * and Ende then update the current Standort and call cls_REST.
 */
package dralara.SoFHiE.toGo;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.util.Log;

import java.util.Date;
import java.util.List;
import java.util.UUID;

public class clsDBArbeitsleistung {
    static String mTablename = "Arbeitsleistung";
    /**
     * The column order here is the contract for every positional getString/getInt index in
     * ReadAll, ReadSingle, getArbeitsleistung and getLastHelferArbeitsleistung; inserting or
     * moving a column shifts every later index.
     */
    static String sFullSelect = "SELECT BuchungsNr, SatzID, HelferID, HzID, "+
            "TaetigkeitID, Arbeitsbeginn, Arbeitsende, Pausenzeit, "+
            "Modified_by, Modified_date, Version, _id, _rev, Post_date "+
            "FROM "+mTablename;
    static String[] sIgnoreFields = {"Post_date"};
    //Fields
    static class clsFields {
        String          BuchungsNr;
        int             SatzID;
        int             HelferID;
        int             HzID;
        int             TaetigkeitID;
        String          Arbeitsbeginn;
        String          Arbeitsende;
        double          Pausenzeit;
        String          Modified_by;
        String          Modified_date;
        String          Version;
        String          _id;
        String          _rev;
        String          Post_date;
    } //Zeitbuchung

    //Custom Fields
    static class clsHelferArbeitsleistungen {
        /**
         * Result row of getHelferArbeitsleistungen; Bezeichnung comes from Taetigkeiten and
         * SatzBezeichnung from Saetze through the joins.
         */
        String          BuchungsNr, Bezeichnung, SatzBezeichnung, Arbeitsbeginn, Arbeitsende, Post_date;
        double          Pausenzeit;
    }

    /**
     * sWhere is appended verbatim before ORDER BY BuchungsNr, so callers pass either "" or a full
     * clause that starts with WHERE. No matching rows gives null, not an empty array, which is why
     * Dump checks for null.
     */
    static clsFields[] ReadAll(Context Act, String sWhere) {
        // ACHTUNG: Anpassen, wenn Felder in Zeitbuchung dazukommen!
        Cursor sqlc;
        clsFields[] HArr = null;
        int i = 0, j;

        cls_DB db = new cls_DB(cls_Const.C_DBFilename);
        db.OpenDB(Act);
        sqlc = db.rawQuery(sFullSelect+" "+sWhere+" ORDER BY BuchungsNr",null);

        // The array is sized from getCount before the loop, so j runs from 0 to iRows-1 while the
        // cursor walks each row once.
        int iRows = sqlc.getCount();
        if (iRows > 0) {
            HArr = new clsFields[iRows];
            sqlc.moveToFirst();
            j = 0;
            while (!sqlc.isAfterLast()) {
                clsFields Z = new clsFields();
                i = 0;
                // i counts through the columns in sFullSelect order; for example Pausenzeit is
                // read with getDouble at index 7 after the seven columns before it.
                Z.BuchungsNr = sqlc.getString(i); i++;
                Z.SatzID = sqlc.getInt(i); i++;
                Z.HelferID = sqlc.getInt(i); i++;
                Z.HzID = sqlc.getInt(i); i++;
                Z.TaetigkeitID = sqlc.getInt(i); i++;
                Z.Arbeitsbeginn = sqlc.getString(i); i++;
                Z.Arbeitsende = sqlc.getString(i); i++;
                Z.Pausenzeit = sqlc.getDouble(i); i++;
                Z.Modified_by = sqlc.getString(i); i++;
                Z.Modified_date = sqlc.getString(i); i++;
                Z.Version = sqlc.getString(i); i++;
                Z._id = sqlc.getString(i); i++;
                Z._rev = sqlc.getString(i); i++;
                Z.Post_date = sqlc.getString(i);
                HArr[j] = Z;
                j++;
                sqlc.moveToNext();
            }
        }
        sqlc.close();
        db.CloseDB();

        return HArr;
    }

    /**
     * Filters on HelferID, not on BuchungsNr, and with no ORDER BY maps only the first row the
     * cursor returns, so a helper with several bookings yields just one of them. No row gives
     * null.
     */
    static clsFields ReadSingle(Context Act, long HelferID) {
        Cursor sqlc;
        clsFields H = null;
        int i = 0;

        cls_DB db = new cls_DB(cls_Const.C_DBFilename);
        db.OpenDB(Act);
        sqlc = db.rawQuery(sFullSelect+" WHERE HelferID="+HelferID,null);

        int iRows = sqlc.getCount();
        if (iRows > 0) {
            sqlc.moveToFirst();
            H = new clsFields();
            i = 0;
            H.BuchungsNr = sqlc.getString(i); i++;
            H.SatzID = sqlc.getInt(i); i++;
            H.HelferID = sqlc.getInt(i); i++;
            H.HzID = sqlc.getInt(i); i++;
            H.TaetigkeitID = sqlc.getInt(i); i++;
            H.Arbeitsbeginn = sqlc.getString(i); i++;
            H.Arbeitsende = sqlc.getString(i); i++;
            H.Pausenzeit = sqlc.getDouble(i); i++;
            H.Modified_by = sqlc.getString(i); i++;
            H.Modified_date = sqlc.getString(i); i++;
            H.Version = sqlc.getString(i); i++;
            H._id = sqlc.getString(i); i++;
            H._rev = sqlc.getString(i); i++;
            H.Post_date = sqlc.getString(i);
        }
        sqlc.close();
        db.CloseDB();

        return H;
    }

    static void Insert(Context Act, clsFields H) {
        Insert(Act, H, true);
    }

    /**
     * The incoming object is filled in place: BuchungsNr, Pausenzeit, Modified_by, Modified_date,
     * Post_date and Version are overwritten, so after the call the caller's object carries the new
     * UUID key. SatzID, HelferID, HzID, TaetigkeitID, the two times, _id and _rev come from the
     * caller.
     */
    static void Insert(Context Act, clsFields H, boolean bWithStandort) {
        cls_DB db = new cls_DB(cls_Const.C_DBFilename);

        db.OpenDB(Act);
        H.BuchungsNr = UUID.randomUUID().toString();
        H.Pausenzeit = 0;
        H.Modified_by = cls_Utils.GetDeviceID(Act);
        H.Modified_date = cls_DB.DateToSQLite_T(new Date());
        // An empty Post_date marks the row as not yet sent; Delete_Old_Zeitbuchungen removes only
        // rows where it is non-empty.
        H.Post_date = "";
        H.Version = "1.0.0.0";

        db.execSQL("INSERT INTO "+mTablename+
                   "(BuchungsNr, SatzID, HelferID, HzID, TaetigkeitID, Arbeitsbeginn, "+
                   "Arbeitsende,"+
                   "Modified_by, Modified_date, Version, _id, _rev, Post_date ) VALUES "+
                   "(" + sqlStr(H.BuchungsNr) + "," + H.SatzID + "," + H.HelferID +
                   "," + H.HzID + "," + H.TaetigkeitID + "," +
                   sqlStr(H.Arbeitsbeginn) + "," + sqlStr(H.Arbeitsende) + ","+
                   sqlStr(H.Modified_by) + "," + sqlStr(H.Modified_date) + "," + sqlStr(H.Version) +
                   "," + sqlStr(H._id) + "," + sqlStr(H._rev) + "," + sqlStr(H.Post_date) + ")");
        // The database is closed before the Standort lookup and the cls_REST calls, which use
        // their own access.
        db.CloseDB();

        // Standort updaten:
        if (bWithStandort) {
            if (H != null) {
                // The Standort tied to the booking's Satz becomes the current one even when it is
                // empty. The cls_REST calls run only for a non-empty ID; true is passed to
                // StandortHelferChange here, while Ende passes false.
                String sIDStandort = clsDBStandorte.GetStandortIDForSatz(Act, H.SatzID);
                cls_IniDB.setAktStandort(sIDStandort);
                if (!"".equals(sIDStandort)) {
                    cls_REST.StandortHelferChange(Act,sIDStandort,H.HelferID,true);
                    cls_REST.UpdateHelferInfo(Act);
                }
            }
        }
    }

    /**
     * Closes every open booking (Arbeitsende='') of the helper with the same end time: Datum if
     * given, otherwise now, with seconds set to 0. With no open booking nothing is written and the
     * Standort is left alone.
     */
    static void Ende(Context Act, int HelferID, Date Datum) {
        Cursor sqlc;
        clsFields H = null;

        Log.d("STG ENDE",""+HelferID);
        cls_DB db = new cls_DB(cls_Const.C_DBFilename);
        db.OpenDB(Act);
        sqlc = db.rawQuery(sFullSelect + " WHERE HelferID=" + HelferID + " AND Arbeitsende=''",null);
        int iRows = sqlc.getCount();
        if (iRows > 0) {
            sqlc.moveToFirst();
            while (!sqlc.isAfterLast()) {
                H = new clsFields();
                // Only BuchungsNr (column 0) and SatzID (column 1) are read, as the UPDATE and the
                // Standort step need nothing else.
                H.BuchungsNr = sqlc.getString( 0);
                H.SatzID = sqlc.getInt(1);
                Date D = new Date();
                if (Datum != null) {
                    D = Datum;
                }
                // The seconds are zeroed on the Date object itself, so a caller's Datum is changed
                // in place; for example 17:42:37 is stored as 17:42:00.
                D = cls_Utils.fSetSeconds(D,0);
                db.execSQL("UPDATE " + mTablename + " SET Arbeitsende=" + sqlStr(cls_DB.DateToSQLite(D)) +
                        " WHERE BuchungsNr=" + sqlStr(H.BuchungsNr));
                sqlc.moveToNext();
            }
        }
        sqlc.close();
        db.CloseDB();

        // H holds the last open row read, so with several open bookings the Standort of the last
        // one drives the REST call. The current Standort is cleared unconditionally.
        if (H != null) {
            // Standort updaten:
            String sIDStandort = clsDBStandorte.GetStandortIDForSatz(Act, H.SatzID);
            cls_IniDB.setAktStandort("");
            if (!"".equals(sIDStandort)) {
                cls_REST.StandortHelferChange(Act,sIDStandort,HelferID,false);
                cls_REST.UpdateHelferInfo(Act);
            }
        }
    }

    // liefert die gesamte Arbeitsleistung der Buchungsnr
    // wenn keine gefunden wurde, ist Return null
    static clsFields getArbeitsleistung(Context Act, String sBuchungsNr) {
        Cursor sqlc;
        int i = 0;
        clsFields H = null;

        cls_DB db = new cls_DB(cls_Const.C_DBFilename);
        db.OpenDB(Act);
        // ORDER BY Arbeitsbeginn DESC together with reading only the first row means that, if
        // several rows share this BuchungsNr, the latest start wins.
        sqlc = db.rawQuery(sFullSelect + " WHERE BuchungsNr=" + sqlStr(sBuchungsNr) + " ORDER BY Arbeitsbeginn DESC",null);

        int iRows = sqlc.getCount();
        if (iRows > 0) {
            sqlc.moveToFirst();
            H = new clsFields();
            i = 0;
            H.BuchungsNr = sqlc.getString(i);
            i++;
            H.SatzID = sqlc.getInt(i);
            i++;
            H.HelferID = sqlc.getInt(i);
            i++;
            H.HzID = sqlc.getInt(i);
            i++;
            H.TaetigkeitID = sqlc.getInt(i);
            i++;
            H.Arbeitsbeginn = sqlc.getString(i);
            i++;
            H.Arbeitsende = sqlc.getString(i);
            i++;
            H.Pausenzeit = sqlc.getDouble(i);
            i++;
            H.Modified_by = sqlc.getString(i);
            i++;
            H.Modified_date = sqlc.getString(i);
            i++;
            H.Version = sqlc.getString(i);
            i++;
            H._id = sqlc.getString(i);
            i++;
            H._rev = sqlc.getString(i);
            i++;
            H.Post_date = sqlc.getString(i);
        }
        sqlc.close();
        db.CloseDB();

        return H;
    }

    // Arbeitsleistung der letzten Buchung des Helfers
    // bei Teamhelfern: die des ersten Helfers im Team
    static clsFields getLastHelferArbeitsleistung(Context Act, int HelferID) {
        Cursor sqlc;
        int i = 0;
        clsFields H = null;


        // The team placeholder ID is replaced by the first helper found for the team named after
        // it; if the team has no helpers the placeholder ID itself is queried.
        if (HelferID == cls_Const.C_TeamHelfer) {
            // gibt es einen Helfer in diesem Team -> den holen
            List<Integer> Liste = clsDBTeams.getAllHelferInTeamFromName(Act,
                    cls_IniDB.getUser(), clsDBHelfer.getHelferName(Act, cls_Const.C_TeamHelfer));
            if (Liste.size() > 0)
                HelferID = Liste.get(0);
        }

        cls_DB db = new cls_DB(cls_Const.C_DBFilename);
        db.OpenDB(Act);
        // Sorting descending by Arbeitsbeginn and taking the first row gives the booking with the
        // latest start text, whether still open or closed.
        sqlc = db.rawQuery(sFullSelect + " WHERE HelferID=" + HelferID + " ORDER BY Arbeitsbeginn DESC",null);

        int iRows = sqlc.getCount();
        if (iRows > 0) {
            sqlc.moveToFirst();
            H = new clsFields();
            i = 0;
            H.BuchungsNr = sqlc.getString(i);
            i++;
            H.SatzID = sqlc.getInt(i);
            i++;
            H.HelferID = sqlc.getInt(i);
            i++;
            H.HzID = sqlc.getInt(i);
            i++;
            H.TaetigkeitID = sqlc.getInt(i);
            i++;
            H.Arbeitsbeginn = sqlc.getString(i);
            i++;
            H.Arbeitsende = sqlc.getString(i);
            i++;
            H.Pausenzeit = sqlc.getDouble(i);
            i++;
            H.Modified_by = sqlc.getString(i);
            i++;
            H.Modified_date = sqlc.getString(i);
            i++;
            H.Version = sqlc.getString(i);
            i++;
            H._id = sqlc.getString(i);
            i++;
            H._rev = sqlc.getString(i);
            i++;
            H.Post_date = sqlc.getString(i);
        }
        sqlc.close();
        db.CloseDB();

        return H;
    }

    //liefert eine Liste aller Arbeitsleistungen des Helfers mit Taetigkeits- und Satzbezeichnung
    static clsHelferArbeitsleistungen[] getHelferArbeitsleistungen(Context Act, int HelferID, String sFilter) {
        Cursor sqlc;
        String sWhere;
        clsHelferArbeitsleistungen[] HArr = null;
        int i = 0, j;

        // sFilter is appended with AND as raw SQL and must not be null, since equals is called on
        // it; "" means all bookings of the helper.
        sWhere = " WHERE HelferID = " + HelferID;
        if (!sFilter.equals("")) {
            sWhere += " AND " +sFilter;
        }

        cls_DB db = new cls_DB(cls_Const.C_DBFilename);
        db.OpenDB(Act);
        String sSQL = "SELECT BuchungsNr, T.Bezeichnung, S.Bezeichnung AS SatzBezeichnung, Arbeitsbeginn, Arbeitsende, Pausenzeit, post_Date FROM " + mTablename;
        // Both joins are INNER, so a booking whose TaetigkeitID or SatzID has no row in
        // Taetigkeiten or Saetze is left out of the result.
        sSQL += " INNER JOIN Taetigkeiten T ON T.TaetigkeitID ="+mTablename+".TaetigkeitID";
        sSQL += " INNER JOIN Saetze S ON S.SatzID ="+mTablename+".SatzID";
        sSQL += sWhere;
        sSQL += " ORDER BY Arbeitsbeginn";
        sqlc = db.rawQuery(sSQL,null);

        int iRows = sqlc.getCount();
        if (iRows > 0) {
            HArr = new clsHelferArbeitsleistungen[iRows];
            sqlc.moveToFirst();
            j = 0;
            while (!sqlc.isAfterLast()) {
                clsHelferArbeitsleistungen H = new clsHelferArbeitsleistungen();
                i = 0;
                H.BuchungsNr = sqlc.getString(i); i++;
                H.Bezeichnung = sqlc.getString(i); i++;
                H.SatzBezeichnung = sqlc.getString(i); i++;
                H.Arbeitsbeginn = sqlc.getString(i); i++;
                H.Arbeitsende = sqlc.getString(i); i++;
                H.Pausenzeit = sqlc.getDouble(i); i++;
                H.Post_date = sqlc.getString(i);
                HArr[j] = H;
                j++;
                sqlc.moveToNext();
            }
        }
        sqlc.close();
        db.CloseDB();

        return HArr;
    }

    //liefert eine Liste aller begonnen Arbeitsleistungen
    //nur Arbeitsbeginn, Taetigkeit, Satz und Helfer
    static clsFields[] getStartedArbeitsleistungen(Context Act){
        Cursor sqlc;
        clsFields[] HArr = null;
        int i = 0, j;

        cls_DB db = new cls_DB(cls_Const.C_DBFilename);
        db.OpenDB(Act);
        String sSQL = "SELECT Arbeitsbeginn, TaetigkeitID, SatzID, HelferID FROM " + mTablename;
        sSQL += " WHERE Arbeitsende = '' ORDER BY Arbeitsbeginn";
        sqlc = db.rawQuery(sSQL,null);

        int iRows = sqlc.getCount();
        if (iRows > 0) {
            HArr = new clsFields[iRows];
            sqlc.moveToFirst();
            j = 0;
            while (!sqlc.isAfterLast()) {
                clsFields H = new clsFields();
                i = 0;
                H.Arbeitsbeginn = sqlc.getString(i); i++;
                H.TaetigkeitID = sqlc.getInt(i); i++;
                H.SatzID = sqlc.getInt(i); i++;
                H.HelferID = sqlc.getInt(i);
                HArr[j] = H;
                j++;
                sqlc.moveToNext();
            }
        }
        sqlc.close();
        db.CloseDB();

        return HArr;
    }

    /**
     * Returns 0 or 1 for a single helper from its working flag. For a team lead it counts the open
     * bookings of all helpers in the same Gruppe, for example 3 when three members have an empty
     * Arbeitsende. The helper row must exist, as H is used without a null check.
     */
    static int getWorkingHelferCount(Context Act, int HelferID){
        //prueft, ob Helfer oder Team schon arbeitet
        //bei einem Helfer=1
        //bei einem Team= Anzahl helfer, die momentan arbeiten
        Cursor sqlc;
        int iCountWorking = 0;

        // The helper is read before this method opens its own database connection.
        clsDBHelfer.clsFields H = clsDBHelfer.ReadSingle(Act, HelferID);
        cls_DB db = new cls_DB(cls_Const.C_DBFilename);
        db.OpenDB(Act);

        if (H.Teamleiter_Flag == 0) {
            if (H.working == 1) iCountWorking = 1;
        }
        else  {
            String sSQL = "SELECT BuchungsNr FROM " + mTablename +
                    " INNER JOIN Helferdaten H ON H.HelferID = " + mTablename + ".HelferID" +
                    " WHERE H.Gruppe = " + H.Gruppe  +
                    " AND Arbeitsende=''";
            sqlc = db.rawQuery(sSQL,null);
            iCountWorking = sqlc.getCount();
            sqlc.close();
        }

        db.CloseDB();
        return iCountWorking;
    }

    /**
     * Each update method rewrites one column of the row keyed by BuchungsNr and leaves all others,
     * including Modified_date, as they are.
     */
    static void Update_Post_date(Context Act, clsFields Z) {
        cls_DB db = new cls_DB(cls_Const.C_DBFilename);

        db.OpenDB(Act);
        db.execSQL("UPDATE "+mTablename+" SET POST_date="+sqlStr(Z.Post_date)+" WHERE BuchungsNr="+sqlStr(Z.BuchungsNr));
        db.CloseDB();
    }

    static void Update_start_date(Context Act, clsFields Z) {
        cls_DB db = new cls_DB(cls_Const.C_DBFilename);

        db.OpenDB(Act);
        db.execSQL("UPDATE "+mTablename+" SET Arbeitsbeginn="+sqlStr(Z.Arbeitsbeginn)+" WHERE BuchungsNr="+sqlStr(Z.BuchungsNr));
        db.CloseDB();
    }

    static void Update_end_date(Context Act, clsFields Z) {
        cls_DB db = new cls_DB(cls_Const.C_DBFilename);

        db.OpenDB(Act);
        db.execSQL("UPDATE "+mTablename+" SET Arbeitsende="+sqlStr(Z.Arbeitsende)+" WHERE BuchungsNr="+sqlStr(Z.BuchungsNr));
        db.CloseDB();
    }

    static void Update_Pausenzeit(Context Act, clsFields Z) {
        cls_DB db = new cls_DB(cls_Const.C_DBFilename);

        db.OpenDB(Act);
        // Pausenzeit is written as a plain number from the double's string form, for example 0.5,
        // without quotes.
        db.execSQL("UPDATE "+mTablename+" SET Pausenzeit="+Z.Pausenzeit+" "+
                "WHERE BuchungsNr="+sqlStr(Z.BuchungsNr));
        db.CloseDB();
    }

    /**
     * Order of checks: a start later than now returns at once; otherwise every other booking of
     * the helper is checked without early exit. An open booking has Arbeitsende "", and any
     * non-empty start compares greater than "", so open bookings never fail this check.
     */
    public static cls_Utils.clsBoolResult hasValidStartDate(Context Act, clsFields Z) {
        // true = alles gut
        // AA (StartZeit):   StartZeit < jetzt     (sonst Fehler -> "Fehler: Startzeit liegt in der Zukunft.")
        // AZ (StartZeit):   für jede andere AA (Helfer) sonst: (StartZeit < Ende)
        // AZ ohne Ende: OK - mehrere Arbeitsleistungen gleichzeitig
        cls_Utils.clsBoolResult oResult = new cls_Utils.clsBoolResult();
        String sNow = cls_DB.DateToSQLite(new Date());
        if (Z.Arbeitsbeginn.compareTo(sNow) > 0) {
            oResult.bOK = false;
            oResult.sMessage = "Fehler: Startzeit liegt in der Zukunft.";
            return oResult;
        }
        // gibt es Daten mit Enddatum, in denen das Startdatum innerhalb liegt:
        clsHelferArbeitsleistungen[] A = getHelferArbeitsleistungen(Act, Z.HelferID, "");
        if (A != null) {
            for (clsHelferArbeitsleistungen A1 :A) {
                if (!Z.BuchungsNr.equals(A1.BuchungsNr)) {          // Ausnahme ist die aktuelle AL
                    // This is plain text comparison, so it orders times correctly only if
                    // DateToSQLite writes a format whose text order matches time order.
                    if (Z.Arbeitsbeginn.compareTo(A1.Arbeitsende) < 0) {
                        oResult.bOK = false;
                        oResult.sMessage = "Fehler: Startzeit vor dem Ende einer anderen Arbeitsleistung.";
                    }
                }
            }
        }
        return oResult;
    }

    /**
     * The first three branches check Z alone (end not after start, end in the future, start in the
     * future); only if all pass is Z compared with the helper's other bookings, stopping at the
     * first conflict found. The message comes from string resources through Act.
     */
    public static cls_Utils.clsBoolResult hasValidStartAndEndDate(Context Act, clsFields Z) {
        cls_Utils.clsBoolResult oResult = new cls_Utils.clsBoolResult();
        String sNow = cls_DB.DateToSQLite(new Date());
        if( !Z.Arbeitsende.equals("") && Z.Arbeitsende.compareTo(Z.Arbeitsbeginn) <= 0 ) {
            oResult.bOK = false;
            oResult.sMessage = Act.getString(R.string.txt_Err_StartzeitNichtVorEndezeit);
            Log.d("STG","A1");
        } else if( !Z.Arbeitsende.equals("") && Z.Arbeitsende.compareTo(sNow) > 0   ) {
            oResult.bOK = false;
            oResult.sMessage = Act.getString(R.string.txt_Err_EndezeitLiegtInDerZukunft);
            Log.d("STG","A2");
        } else if( Z.Arbeitsbeginn.compareTo(sNow) > 0) {
            oResult.bOK = false;
            oResult.sMessage = Act.getString(R.string.txt_Err_StartzeitLiegtInDerZukunft);
            Log.d("STG","A3");
        } else {
            clsHelferArbeitsleistungen[] A = getHelferArbeitsleistungen(Act, Z.HelferID, "");
            if (A != null) {
                for (clsHelferArbeitsleistungen A1 : A) {
                    if (!Z.BuchungsNr.equals(A1.BuchungsNr)) {
                        if (!A1.Arbeitsende.equals("")) {
                            // Against a closed booking from 08:00 to 10:00: a start of 09:00 hits
                            // A4, 07:00 to 09:00 hits A5, and 07:00 to 11:00 hits A6. Touching
                            // ends pass, for example 10:00 to 11:00, since A4 needs start < 10:00.
                            if (Z.Arbeitsbeginn.compareTo(A1.Arbeitsbeginn) >= 0 &&
                                    Z.Arbeitsbeginn.compareTo(A1.Arbeitsende) < 0) {
                                oResult.bOK = false;
                                oResult.sMessage = Act.getString(R.string.txt_Err_StartZeitInnerhalbAndererArbeitsleistung);
                                Log.d("STG","A4");
                                break;
                            } else if (!Z.Arbeitsende.equals("") &&
                                    Z.Arbeitsende.compareTo(A1.Arbeitsbeginn) > 0 &&
                                    Z.Arbeitsende.compareTo(A1.Arbeitsende) <= 0) {
                                oResult.bOK = false;
                                oResult.sMessage = Act.getString(R.string.txt_Err_EndeZeitInnerhalbAndererArbeitsleistung);
                                Log.d("STG","A5");
                                break;
                            } else if (!Z.Arbeitsende.equals("") &&
                                    Z.Arbeitsbeginn.compareTo(A1.Arbeitsbeginn) <= 0 &&
                                    Z.Arbeitsende.compareTo(A1.Arbeitsende) >= 0) {
                                oResult.bOK = false;
                                oResult.sMessage = Act.getString(R.string.txt_Err_ArbeitsleistungInnerhalbAndererArbeitsleistung);
                                Log.d("STG","A6");
                                break;
                            }
                        } else {
                            // Buchung hat keine Endezeit
                            if (Z.Arbeitsende.compareTo(A1.Arbeitsbeginn) > 0) {
                                oResult.bOK = false;
                                oResult.sMessage = Act.getString(R.string.txt_Err_ArbeitsleistungInnerhalbAndererArbeitsleistung);
                                Log.d("STG","B1");
                                break;
                            } else if (Z.Arbeitsbeginn.compareTo(A1.Arbeitsbeginn) >= 0) {
                                oResult.bOK = false;
                                oResult.sMessage = Act.getString(R.string.txt_Err_StartzeitInnerhalbAktuellerArbeitsleistung);
                                Log.d("STG","B2");
                                break;
                            } else if (!Z.Arbeitsende.equals("") &&
                                    Z.Arbeitsende.compareTo(A1.Arbeitsbeginn) > 0   ) {
                                oResult.bOK = false;
                                oResult.sMessage = Act.getString(R.string.txt_Err_EndezeitInnerhalbAktuellerArbeitsleistung);
                                Log.d("STG","B3");
                                break;
                            }
                        }
                    }
                }
            }
        }
        return oResult;
    }

    // loescht gesendete Zeitbuchungen (Post_date gesetzt), die vor mehr als 31 Tagen begonnen haben
    // ungesendete bleiben immer
    static void Delete_Old_Zeitbuchungen(Context Act) {
        // 31L forces long arithmetic: 31*24*60*60*1000 = 2,678,400,000 ms, which is more than the
        // int maximum of 2,147,483,647.
        String sGrenze = cls_DB.DateToSQLite(new Date(new Date().getTime() - 31L * 24 * 60 * 60 * 1000));
        cls_DB db = new cls_DB(cls_Const.C_DBFilename);

        db.OpenDB(Act);
        // The cutoff is passed as a bound parameter and compared as text with Arbeitsbeginn; rows
        // with an empty Post_date are never deleted, whatever their age.
        db.Delete(mTablename, "Post_date<>'' AND Arbeitsbeginn<?", new String[]{sGrenze});
        db.CloseDB();
    }

    static void Delete_Zeitbuchung(Context Act, clsFields A) {
        cls_DB db = new cls_DB(cls_Const.C_DBFilename);

        db.OpenDB(Act);
        // Deletes by key only; the rest of the passed object is ignored.
        db.execSQL("DELETE FROM "+mTablename+" WHERE BuchungsNr="+sqlStr(A.BuchungsNr));
        db.CloseDB();
    }

    static void Dump(Context Act) {
        clsFields[] DBArbeitsleistung = ReadAll(Act,"");
        if (DBArbeitsleistung == null) return;

        for (clsFields DBA : DBArbeitsleistung) {
            Log.d("STG DUMP Zeitbuchung", DBA.HelferID+" "+DBA.Arbeitsbeginn+" "+DBA.Arbeitsende);
        }
    }

    // Flag ermitteln, ob Arbeitsleistungen automatisch gesendet werden sollen
    static boolean AutomSendenErlaubt() {
        // Outside multi mode sending is always automatic; in multi mode it is automatic unless the
        // manual-send setting is exactly "1".
        if (!cls_IniDB.getProgMode().equals(cls_IniDB.C_ProgMode_multi))
            return true;
        else
            return !cls_IniDB.getArbeitsleistungManuellSenden().equals("1");
    }

    // Text als SQL-Literal in Hochkommas
    private static String sqlStr(String s) {
        // sqlEscapeString wraps the text in single quotes and doubles embedded quotes; through
        // String.valueOf a null argument becomes the text 'null', not SQL NULL.
        return DatabaseUtils.sqlEscapeString(String.valueOf(s));
    }
}
