package dralara.SoFHiE.toGo;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import java.util.Date;

public class clsDBSaetze {

    static  String mTablename    = "Saetze";

    static class clsFields {
        int SatzNr;
        int SatzID;
        String Bezeichnung;
        String Modified_by;
        String Modified_date;
        String Version;
        String _id;
        String _rev;
        String Deleted_date;
    }

    static String sFullSelect = "SELECT SatzNr, SatzID, Bezeichnung, Modified_by, Modified_date, Version, _id, _rev, Deleted_date"
                            + " FROM "+mTablename;

    static String[] sIgnoreFields = {"Deleted_date"};

    static clsFields[] ReadAll(Context context){
        clsFields H, HArr[] = null;
        int n;
        cls_DB DB = new cls_DB(cls_Const.C_DBFilename);
        DB.OpenDB(context);
        Cursor c;
        // Only undeleted rows are listed, sorted by Bezeichnung with Android's LOCALIZED collation
        // so the order follows the device locale. With no rows the method returns null.
        c = DB.rawQuery(sFullSelect + " WHERE Deleted_date ='' ORDER BY Bezeichnung COLLATE LOCALIZED", null);
        if (c.getCount() > 0) {
            HArr = new clsFields[c.getCount()];
            n=0;
            c.moveToFirst();
            while ( !c.isAfterLast() ) {
                H = new clsFields();
                int col =0;
                H.SatzNr  = c.getInt(col++);
                H.SatzID  = c.getInt(col++);
                H.Bezeichnung  = c.getString(col++);
                H.Modified_by   = c.getString(col++);
                H.Modified_date = c.getString(col++);
                H.Version       = c.getString(col++);
                H._id           = c.getString(col++);
                H._rev          = c.getString(col++);
                H.Deleted_date  = c.getString(col++);
                HArr[n++] = H;
                c.moveToNext();
            }
        }
        c.close();
        DB.CloseDB();
        return HArr;
    }

    static clsFields ReadSingle(Context context, long ID){
        clsFields H = null;
        cls_DB DB = new cls_DB(cls_Const.C_DBFilename);
        DB.OpenDB(context);

        Cursor c;
        // Deleted rows are not excluded. If several rows share the SatzID, the first one returned
        // is used, and none gives null.
        c = DB.rawQuery(sFullSelect + " WHERE SatzID=" + ID, null);
        if (c.getCount() > 0) {
            int col = 0;
            c.moveToFirst();
            H = new clsFields();
            H.SatzNr  = c.getInt(col++);
            H.SatzID  = c.getInt(col++);
            H.Bezeichnung  = c.getString(col++);
            H.Modified_by   = c.getString(col++);
            H.Modified_date = c.getString(col++);
            H.Version       = c.getString(col++);
            H._id           = c.getString(col++);
            H._rev          = c.getString(col++);
            H.Deleted_date  = c.getString(col++);
        }
        c.close();
        DB.CloseDB();
        return H;
    }

    static void updateSatz(Context context, clsFields H){
        Log.d("STG", "clsDBHelfer.updateHelfer "+H._id);

        cls_DB DB = new cls_DB(cls_Const.C_DBFilename);
        DB.OpenDB(context);

        ContentValues values = cls_Utils.GetContentValues(H, clsFields.class);
        // The row is chosen by the quoted _id string, so an _id of a'b is matched as 'a''b'.
        String whereClause = "_id=" + sqlLiteral(H._id);
        DB.Update(mTablename, values, whereClause);

        DB.CloseDB();
    }

    static void addSatz(Context context, clsFields S){
        // A new Satz always starts undeleted, so ReadAll lists it, and the caller's object is
        // changed as well.
        S.Deleted_date = "";
        Log.d("STG", "clsDBSaetze.addSatz "+S._id);

        cls_DB DB = new cls_DB(cls_Const.C_DBFilename);
        DB.OpenDB(context);

        ContentValues values = cls_Utils.GetContentValues(S, clsFields.class);
        DB.Insert(mTablename, values);

        DB.CloseDB();
    }

    static void deletedFlagSatz(Context context, clsFields S){
        Log.d("STG REST", "clsDBSaetze.deletedFlagSatz "+S._id);
        cls_DB DB = new cls_DB(cls_Const.C_DBFilename);
        DB.OpenDB(context);
        // Only a row whose Deleted_date is still empty gets stamped, so repeating the call keeps
        // the first deletion time.
        DB.execSQL("UPDATE " + mTablename +
                " SET Deleted_date='" + cls_DB.DateToSQLite(new Date()) + "'" +
                " WHERE _id=" + sqlLiteral(S._id) +
                " AND Deleted_date=''"
        );
        DB.CloseDB();
    }

    //Hochkommas verdoppeln, damit das SQL-Literal gültig bleibt
    private static String sqlLiteral(String s) {
        // A null _id becomes the text null inside the literal.
        return "'" + String.valueOf(s).replace("'", "''") + "'";
    }

    static void Compact(Context context, String sDeleteDate){
        cls_DB DB = new cls_DB(cls_Const.C_DBFilename);
        DB.OpenDB(context);
        // Permanently removes rows deleted before sDeleteDate, compared as text. Undeleted rows
        // have an empty date and never match.
        DB.execSQL("DELETE FROM "+mTablename+
                " WHERE Deleted_date <>''" +
                " AND Deleted_date <'"+sDeleteDate+"'"
        );
        DB.CloseDB();
    }

    static void Clean(Context context) {
        cls_DB DB = new cls_DB(cls_Const.C_DBFilename);
        DB.OpenDB(context);
        // For any SatzID that occurs more than once, soft-deleted copies are removed and live ones
        // kept. If all copies are soft-deleted, none remain, and single rows are left alone.
        DB.execSQL("DELETE FROM "+mTablename+" WHERE Deleted_date<>''"+
                " AND SatzID IN" +
                " (SELECT SatzID FROM "+mTablename+" GROUP BY SatzID HAVING COUNT(SatzID) > 1)"
        );
        DB.CloseDB();
    }

}
