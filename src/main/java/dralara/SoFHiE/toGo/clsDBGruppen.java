/*
 * Loads every row of the Gruppen table into an array of plain field holders, opening and closing
 * its own database connection on each call. ReadAll maps columns by position, so the column order
 * in sFullSelect must match the reads in the loop.
 */
package dralara.SoFHiE.toGo;

import android.content.Context;
import android.database.Cursor;

public class clsDBGruppen {

    static  String mTablename    = "Gruppen";

    static class clsFields {
        int PK;
        int Nr;
        String Bezeichnung;
        int TeamLeiterID;
    }

    static String sFullSelect = "SELECT PK, Nr, Bezeichnung, TeamLeiterID FROM "+mTablename;

    static clsFields[] ReadAll(Context context){
        clsFields H, HArr[] = null;
        int n;
        cls_DB DB = new cls_DB(cls_Const.C_DBFilename);
        DB.OpenDB(context);
        Cursor c;
        c = DB.rawQuery(sFullSelect, null);
        // With no rows the array stays null, so callers get null rather than an empty array.
        if (c.getCount() > 0) {
            HArr = new clsFields[c.getCount()];
            n=0;
            c.moveToFirst();
            while ( !c.isAfterLast() ) {
                H = new clsFields();
                int col =0;
                H.PK  = c.getInt(col++);
                H.Nr  = c.getInt(col++);
                H.Bezeichnung = c.getString(col++);
                H.TeamLeiterID  = c.getInt(col++);

                HArr[n++] = H;
                c.moveToNext();
            }
        }
        c.close();
        DB.CloseDB();
        return HArr;
    }

}
