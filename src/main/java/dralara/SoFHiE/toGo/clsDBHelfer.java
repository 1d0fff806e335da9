package dralara.SoFHiE.toGo;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import java.util.Date;

//--------------------------------------------------------------------------------
public class clsDBHelfer {

    static  String mTablename    = "Helferdaten";

    static class clsFields {
        int HelferNr;
        int HelferID;
        int HzID;
        String Vorname, Nachname, BildURL;
        int Teamleiter_Flag;
        String Modified_by;
        String Modified_date;
        String Version;
        String _id, _rev;
        String PIN;
        int Gruppe;
        //sollen die anwesenden Helfer nach oben sortiert werden?
        int working;
        String Deleted_date;
    }

    /**
     * This column order fixes the cursor indexes used in ReadAll and ReadSingle, so adding or
     * moving a column means changing both reads.
     */
    static String sFullSelect = "SELECT HelferNr, HelferID, HzID, Vorname, Nachname, BildURL, Teamleiter_Flag,"+
                 " Modified_by, Modified_date, Version, _id, _rev,"+
                 " PIN, Gruppe, working, Deleted_date" +
                 " FROM "+mTablename;

    static String[] sIgnoreFields = {"PIN", "Gruppe", "working", "Deleted_date"};

    //soll der Teamleiter nur seinen Trupp sehen?
    static clsFields[] ReadAll(Context context, int UserNr){
        clsFields H, User, HArr[] = null;
        int n, iGruppe;

        // A group of 0 means no group filter. UserNr is looked up as a HelferID, and only a user
        // with Teamleiter_Flag 1 narrows the list to that user's Gruppe. For example, a leader in
        // group 3 gets WHERE Gruppe=3, while a leader whose Gruppe is 0 still sees everyone.
        iGruppe = 0;
        if (UserNr > 0) {
            User = ReadSingle(context, UserNr);
            if (User != null && User.Teamleiter_Flag == 1)
                iGruppe = User.Gruppe;
        }

        cls_DB DB = new cls_DB(cls_Const.C_DBFilename);
        DB.OpenDB(context);

        Cursor c;
        // Both queries drop rows that have a Deleted_date and put working=1 rows first, then sort
        // by Nachname. Only the unfiltered query also leaves out HelferID 0.
        if (iGruppe == 0)
            c = DB.rawQuery(sFullSelect + " WHERE HelferID <>0 AND Deleted_date=''" + " ORDER BY working DESC, Nachname", null);
        else
            c = DB.rawQuery(sFullSelect + " WHERE Gruppe=" + iGruppe + " AND Deleted_date=''" + " ORDER BY working DESC, Nachname", null);
        // With no rows HArr stays null, so callers such as Dump must check for null.
        if (c.getCount() > 0) {
            HArr = new clsFields[c.getCount()];
            n=0;
            c.moveToFirst();
            while ( !c.isAfterLast() ) {
                H = new clsFields();
                int col =0;
                H.HelferNr  = c.getInt(col++);
                H.HelferID  = c.getInt(col++);
                H.HzID      = c.getInt(col++);
                H.Vorname   = c.getString(col++);
                H.Nachname  = c.getString(col++);
                H.BildURL   = c.getString(col++);
                H.Teamleiter_Flag = c.getInt(col++);
                H.Modified_by   = c.getString(col++);
                H.Modified_date = c.getString(col++);
                H.Version       = c.getString(col++);
                H._id           = c.getString(col++);
                H._rev          = c.getString(col++);
                H.PIN           = c.getString(col++);
                H.Gruppe        = c.getInt(col++);
                H.working       = c.getInt(col++);
                H.Deleted_date  = c.getString(col++);

                HArr[n++] = H;
                c.moveToNext();
            }
        }
        c.close();
        DB.CloseDB();
        return HArr;
    }

    static clsFields ReadSingle(Context context, long HelferID){
        clsFields H = null;
        cls_DB DB = new cls_DB(cls_Const.C_DBFilename);
        DB.OpenDB(context);

        Cursor c;
        // If several rows share the HelferID, only the first one the cursor returns is used, and
        // with none the method returns null. Deleted rows are not excluded here.
        c = DB.rawQuery(sFullSelect + " WHERE HelferID=" + HelferID, null);
        if (c.getCount() > 0) {
            int col = 0;
            c.moveToFirst();
            H = new clsFields();
            H.HelferNr  = c.getInt(col++);
            H.HelferID  = c.getInt(col++);
            H.HzID      = c.getInt(col++);
            H.Vorname   = c.getString(col++);
            H.Nachname  = c.getString(col++);
            H.BildURL   = c.getString(col++);
            H.Teamleiter_Flag = c.getInt(col++);
            H.Modified_by   = c.getString(col++);
            H.Modified_date = c.getString(col++);
            H.Version       = c.getString(col++);
            H._id           = c.getString(col++);
            H._rev          = c.getString(col++);
            H.PIN           = c.getString(col++);
            H.Gruppe        = c.getInt(col++);
            H.working       = c.getInt(col++);
            H.Deleted_date  = c.getString(col++);
        }
        c.close();
        DB.CloseDB();
        return H;
    }

    static void setWorking(Context context, long HelferID, int working){
        cls_DB DB = new cls_DB(cls_Const.C_DBFilename);
        DB.OpenDB(context);
        // Sets the flag on every row with this HelferID, deleted rows included. ReadAll then sorts
        // rows with higher working values first.
        DB.execSQL("UPDATE "+mTablename+" SET working="+working+" WHERE HelferID="+HelferID);
        DB.CloseDB();
    }

    static boolean isTeamleiter(Context context, long HelferID) {
        clsFields H = ReadSingle(context,HelferID);
        // Only a Teamleiter_Flag of exactly 1 counts; any other value or no row gives false.
        return (H != null && H.Teamleiter_Flag == 1);
    }

    static int getWorking(Context context, long HelferID){
        int working = 0;
        cls_DB DB = new cls_DB(cls_Const.C_DBFilename);
        DB.OpenDB(context);

        Cursor c;
        // An unknown HelferID leaves the default of 0.
        c = DB.rawQuery("SELECT working FROM "+mTablename+" WHERE HelferID="+HelferID, null);
        if (c.getCount() > 0) {
            c.moveToFirst();
            working = c.getInt(0);
        }
        c.close();
        DB.CloseDB();
        return working;
    }

    static void setHelferName(Context context, long HelferID, String Vorname, String Nachname){
        //Hochkommas in den Namen verdoppeln, damit das SQL-Literal gültig bleibt
        String sVorname = (Vorname == null) ? null : Vorname.replace("'", "''");
        String sNachname = (Nachname == null) ? null : Nachname.replace("'", "''");
        cls_DB DB = new cls_DB(cls_Const.C_DBFilename);
        DB.OpenDB(context);
        // Because the quotes are doubled above, a name like O'Neil ends up as 'O''Neil' inside the
        // literal.
        DB.execSQL("UPDATE "+mTablename+" SET Vorname='" + sVorname + "', Nachname ='" + sNachname + "' WHERE HelferID="+HelferID);
        DB.CloseDB();
    }

    static String getHelferName(Context context, long HelferID){
        String Name = "";
        cls_DB DB = new cls_DB(cls_Const.C_DBFilename);
        DB.OpenDB(context);

        Cursor c;
        c = DB.rawQuery("SELECT Vorname,Nachname FROM "+mTablename+" WHERE HelferID="+HelferID, null);
        if (c.getCount() > 0) {
            c.moveToFirst();
            // trim removes the joining space when one part is empty, so Vorname Anna with an empty
            // Nachname gives Anna. An unknown id returns the empty string.
            Name = (c.getString(0) + " " + c.getString(1)).trim();
        }
        c.close();
        DB.CloseDB();
        return Name;
    }

    //formt einen Array von HelferID zu einem kommaseparierten String mit Vorname Nachname
    static String getNamesFromArray(Context context, String sHelferID){
        int n;
        String sNamen = "";
        // Input like [12,7] becomes the parts 12 and 7. The parts must be bare digits, because a
        // space after a comma makes Long.parseLong throw NumberFormatException.
        String sIDHelferArr[] = sHelferID.replaceAll("\\[","")
                .replaceAll("\\]","")
                .split(",");
        for (n=0;n<sIDHelferArr.length;n++) {
            // Empty parts, as from [] or a trailing comma, are skipped. An unknown id still adds
            // an empty name followed by a separator.
            if (!sIDHelferArr[n].equals("") ) {
                sNamen += getHelferName(context, Long.parseLong(sIDHelferArr[n])) + ", ";
            }
        }
        // Drops the last separator, so the ids 12 and 7 give "A, B" with no trailing comma and
        // space.
        if (sNamen.length() > 0)
            sNamen = sNamen.substring(0, sNamen.length()-2);
        return sNamen ;
    }

    static void updateHelfer(Context context, clsFields H){
        Log.d("STG", "clsDBHelfer.updateHelfer "+H._id);

        cls_DB DB = new cls_DB(cls_Const.C_DBFilename);
        DB.OpenDB(context);

        ContentValues values = cls_Utils.GetContentValues(H, clsFields.class);
        // The row is matched by its _id string, not by HelferID.
        String whereClause = "_id=" + sqlLiteral(H._id);
        DB.Update(mTablename, values, whereClause);

        DB.CloseDB();
    }

    static void addHelfer(Context context, clsFields H){
        // Each new helper starts with these defaults, which overwrite whatever the caller put in
        // H, and H itself is changed.
        H.PIN = "1234";
        H.working = 0;
        H.Deleted_date = "";
        H.Gruppe = 0;

        Log.d("STG", "clsDBHelfer.addHelfer "+H._id);

        cls_DB DB = new cls_DB(cls_Const.C_DBFilename);
        DB.OpenDB(context);

        ContentValues values = cls_Utils.GetContentValues(H, clsFields.class);
        DB.Insert(mTablename, values);

        DB.CloseDB();
    }

    static void deletedFlagHelfer(Context context, clsFields H){
        Log.d("STG REST", "clsDBHelfer.deletedFlagHelfer "+H._id);
        cls_DB DB = new cls_DB(cls_Const.C_DBFilename);
        DB.OpenDB(context);
        // The Deleted_date='' condition keeps the first deletion time, so a second call on a row
        // that is already deleted changes nothing.
        DB.execSQL("UPDATE " + mTablename +
                        " SET Deleted_date='" + cls_DB.DateToSQLite(new Date()) + "'" +
                        " WHERE _id=" + sqlLiteral(H._id) +
                        " AND Deleted_date=''"
        );
        DB.CloseDB();
    }

    //Hochkommas verdoppeln, damit das SQL-Literal gültig bleibt
    private static String sqlLiteral(String s) {
        // String.valueOf turns a null _id into the text null, and a value like a'b becomes 'a''b'.
        return "'" + String.valueOf(s).replace("'", "''") + "'";
    }

    static void Dump(Context context){
        // UserNr 0 skips the team-leader lookup, so the dump lists every undeleted helper with a
        // nonzero HelferID.
        clsFields DBHelfer[] = clsDBHelfer.ReadAll(context, 0);
        if (DBHelfer != null)
            for (clsFields DBH : DBHelfer) {
                Log.d("STG DUMP Helfer", DBH.HelferID + " "+ DBH.Nachname + " "+ DBH.Teamleiter_Flag);
            }
    }

    static void Compact(Context context, String sDeleteDate){
        cls_DB DB = new cls_DB(cls_Const.C_DBFilename);
        DB.OpenDB(context);
        // Removes soft-deleted rows whose Deleted_date is below sDeleteDate, compared as text.
        // Rows that were never deleted keep an empty date and fail the first condition.
        DB.execSQL("DELETE FROM "+mTablename+
                " WHERE Deleted_date <>''" +
                " AND Deleted_date <'"+sDeleteDate+"'"
        );
        DB.CloseDB();
    }

    static void Clean(Context context) {
        cls_DB DB = new cls_DB(cls_Const.C_DBFilename);
        DB.OpenDB(context);
        // Where a HelferID occurs more than once, its soft-deleted copies are removed and
        // undeleted ones kept. If every copy is soft-deleted, all of them go, and a HelferID with
        // a single row is never touched.
        DB.execSQL("DELETE FROM "+mTablename+" WHERE Deleted_date<>''"+
                " AND HelferID IN" +
                " (SELECT HelferID FROM "+mTablename+" GROUP BY HelferID HAVING COUNT(HelferID) > 1)"
        );
        DB.CloseDB();
    }

}
