package dralara.SoFHiE.toGo;

import android.content.Context;
import android.database.Cursor;

public class clsDBGruppenZuordnungen {

    static  String mTablename    = "GruppenZuordnungen";

    static class clsFields {
        int PK;
        int Nr;
        int HelferID;
    }

    static String sFullSelect = "SELECT PK, Nr, HelferID FROM "+mTablename;

    static clsFields[] ReadAll(Context context, int iGruppenNr){
        clsFields H, HArr[] = null;
        int n;
        cls_DB DB = new cls_DB(cls_Const.C_DBFilename);
        DB.OpenDB(context);
        Cursor c;
        // Only rows whose Nr equals iGruppenNr come back, read by index in select order. With no
        // match the method returns null, not an empty array.
        c = DB.rawQuery(sFullSelect + " WHERE Nr=" + iGruppenNr, null);
        if (c.getCount() > 0) {
            HArr = new clsFields[c.getCount()];
            n=0;
            c.moveToFirst();
            while ( !c.isAfterLast() ) {
                H = new clsFields();
                int col =0;
                H.PK  = c.getInt(col++);
                H.Nr  = c.getInt(col++);
                H.HelferID = c.getInt(col++);

                HArr[n++] = H;
                c.moveToNext();
            }
        }
        c.close();
        DB.CloseDB();
        return HArr;
    }

}
