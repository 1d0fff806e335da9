/*
 * Wraps one SQLiteDatabase that is opened by bare file name. OpenDB must run before any query,
 * because every instance method except CloseDB uses the handle. The query helpers log the SQL and
 * pass it on. RebuildDB and ClearDB run seven table builders, and each builder creates its table
 * if missing and then empties it. Static helpers convert between Date and "yyyy-MM-dd HH:mm:ss"
 * text and turn bracketed integer lists into a JSONArray.
 */
package dralara.SoFHiE.toGo;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;

public class cls_DB {

    /**
     * Null until OpenDB runs. It is also used after CloseDB, when it is still set but closed.
     */
    private SQLiteDatabase myDB = null;
    private String mFilename = "";
    /**
     * Set only by OpenDB. RebuildDB uses it as the context for its message box.
     */
    private Context mContext;

    public String mFullFilename = "";


    /**
     * Only the bare name goes to openOrCreateDatabase. mFullFilename is that file's path in the
     * app's databases folder (from the context cls_IniDB holds), which cls_Debug uses to upload it.
     */
    public cls_DB(String sFilename) {
        mFilename = sFilename;
        // The context inside cls_IniDB must already be set when this object is constructed.
        mFullFilename = cls_IniDB.getContext().getDatabasePath(sFilename).getPath();
    }

    public void OpenDB(Context MyContext) {
        // Closes any handle opened earlier, so calling OpenDB again does not leave two open.
        CloseDB();
        mContext = MyContext;
        myDB = mContext.openOrCreateDatabase(mFilename, Context.MODE_PRIVATE, null);
    }

    /****************************************************************************************
    Function:		TableExists
    Beschreibung:   liefert true, wenn die Tabelle in der Datenbank existiert
    *****************************************************************************************/
    public boolean TableExists(String sTablename) {
        boolean Ret = false;
        try {
            // A missing table makes the query throw SQLException, which is read as "does not
            // exist". Only whether it throws matters; the cursor is closed unread.
            myDB.query(sTablename, null, null, null, null, null, null).close();
            Ret = true;
        }
        catch (SQLException E) {
            Log.d("STG SQLIte-Exception",E.toString());
            Ret = false;
        }
        return Ret;
    }
    public Cursor rawQuery(String sql,String[] selectionArgs) {
        Log.d("STG SQL-rawQuery",sql);
        // The cursor is returned open, and the caller must close it.
        return myDB.rawQuery(sql,selectionArgs);
    }

    public void execSQL(String sql) {
        Log.d("STG SQL-execSQL",sql);
        myDB.execSQL(sql);
    }

    /****************************************************************************************
    Function:		Update
    Beschreibung:	Updatet beliebige Tabelle anhand der where Bedingung
    *****************************************************************************************/
    public void Update(String table, ContentValues values, String whereClause) {
        // The where text is used as it is, with no bound arguments, so its values must be written
        // into it. A null clause updates every row.
        myDB.update(table, values, whereClause, null);
    }
    /****************************************************************************************
    Function:		Delete
    Beschreibung:	löscht Datensätze in der angegebenen Tabelle anhand der where Bedingung
    *****************************************************************************************/
    public void Delete(String table,String whereClause) {
        // A null whereClause deletes every row of the table.
        myDB.delete(table,whereClause,null);
    }

    // the same with the values of the where condition bound as parameters
    public void Delete(String table,String whereClause,String[] whereArgs) {
        myDB.delete(table,whereClause,whereArgs);
    }



    /****************************************************************************************
    Function:		Insert
    Beschreibung:	fügt einen Datensatz in beliebige Tabelle ein
    *****************************************************************************************/
    public void Insert(String table,ContentValues values) {
        // The row id that insert returns is not passed on to the caller.
        myDB.insert(table, null, values);
    }


    public void CloseDB() {
        if (myDB != null) {
            // With no handle, or with one that is already closed, this does nothing.
            if (myDB.isOpen()) myDB.close();
        }
    }

    public void RebuildDB() {
        Log.d("STG DB","Rebuild");
        // The builders run only when a handle exists. They run in the same order as in ClearDB.
        if (myDB == null) cls_Utils.MsgBox(mContext,"DB is not open");
        else {
            // Each builder empties its table after creating it, so a rebuild removes all stored
            // data. Because of IF NOT EXISTS, a table that already exists keeps its old columns.
            CreateHelferdaten();
            CreateTaetigkeiten();
            CreateSaetze();
            CreateArbeitsleistung();
            CreateGruppen();
            CreateGruppenZuordnungen();
            CreateStandorte();
        }
    }

    private void CreateHelferdaten() {
        String Tablename = "Helferdaten";
        String SQL = "CREATE TABLE IF NOT EXISTS '" + Tablename + "'" +
                " (HelferNr INTEGER, HelferID INTEGER, HzID INTEGER, Vorname TEXT , Nachname TEXT, BildURL TEXT, Teamleiter_Flag INTEGER, Modified_by TEXT, Modified_date TEXT, Version TEXT, _id TEXT, _rev TEXT, PIN TEXT, Gruppe INTEGER, working INTEGER, Deleted_date TEXT)";
        myDB.execSQL(SQL);
        SQL = "DELETE FROM '" + Tablename + "'";
        myDB.execSQL(SQL);

        String sInsert = "INSERT INTO '" + Tablename + "'" +
                " (HelferNr, HelferID, HzID, Vorname, Nachname, BildURL, Teamleiter_Flag, Modified_by, Modified_date, Version, _id, _rev, PIN, Gruppe, working, Deleted_date) VALUES ";
        // The one seed row has HelferNr, HelferID and HzID set to 0, which is the same value as
        // cls_Const.C_TeamHelfer. It is named TEAM and has Teamleiter_Flag 1.
        myDB.execSQL(sInsert + "(0,0,0,'TEAM','TEAM','',1,'system','2016-07-08T09:35:00','1.0.0.0','123-1','1-456-1','1234',1,0,'')");

        Log.d("SQL","Helferdaten inserted");
    }

    private void CreateTaetigkeiten() {
        String Tablename = "Taetigkeiten";
        String SQL = "CREATE TABLE IF NOT EXISTS '" + Tablename + "'" + " (TaetigkeitNr INTEGER, TaetigkeitID INTEGER, Bezeichnung TEXT, Modified_by TEXT, Modified_date TEXT, Version TEXT, _id TEXT, _rev TEXT, Deleted_date TEXT)";
        myDB.execSQL(SQL);
        SQL = "DELETE FROM '" + Tablename + "'";
        myDB.execSQL(SQL);
        Log.d("SQL","Taetigkeiten inserted");
    }

    private void CreateSaetze() {
        String Tablename = "Saetze";
        String SQL = "CREATE TABLE IF NOT EXISTS '" + Tablename + "'" + " (SatzNr INTEGER, SatzID, Bezeichnung TEXT, Modified_by TEXT, Modified_date TEXT, Version TEXT, _id TEXT, _rev TEXT, Deleted_date TEXT)";
        myDB.execSQL(SQL);
        SQL = "DELETE FROM '" + Tablename + "'";
        myDB.execSQL(SQL);
        Log.d("STG SQL","Saetze inserted");
    }

    private void CreateArbeitsleistung() {
        String Tablename = "Arbeitsleistung";
        // Emptying this table also removes recorded work entries that have not been sent.
        String SQL = "CREATE TABLE IF NOT EXISTS '" + Tablename + "'" + " (BuchungsNr TEXT, SatzID INTEGER, HelferID INTEGER, HzID INTEGER, TaetigkeitID INTEGER, Arbeitsbeginn TEXT, Arbeitsende TEXT, Pausenzeit REAL, Modified_by TEXT, Modified_date TEXT, Version TEXT, _id TEXT, _rev TEXT, Post_date TEXT)";
        myDB.execSQL(SQL);
        SQL = "DELETE FROM '" + Tablename + "'";
        myDB.execSQL(SQL);
        Log.d("STG SQL","Arbeitsleistungen geleert");
    }

    private void CreateGruppen() {
        String Tablename = "Gruppen";
        String SQL = "CREATE TABLE IF NOT EXISTS '" + Tablename + "'" + " (PK INTEGER, Nr INTEGER, Bezeichnung TEXT, TeamleiterID INTEGER)";
        myDB.execSQL(SQL);
        SQL = "DELETE FROM '" + Tablename + "'";
        myDB.execSQL(SQL);
    }

    private void CreateGruppenZuordnungen() {
        String Tablename = "GruppenZuordnungen";
        String SQL = "CREATE TABLE IF NOT EXISTS '" + Tablename + "'" + " (PK INTEGER, Nr INTEGER, HelferID INTEGER)";
        myDB.execSQL(SQL);
        SQL = "DELETE FROM '" + Tablename + "'";
        myDB.execSQL(SQL);
    }

    /**
     * This builder is public, unlike the others, so a caller can reset only the Standorte table.
     */
    public void CreateStandorte() {
        String Tablename = "Standorte";
        String SQL = "CREATE TABLE IF NOT EXISTS '" + Tablename + "'" + " (StandortTyp TEXT, Name TEXT, Latitude REAL, Longitude REAL, Radius REAL, SatzID INTEGER, TaetigkeitID INTEGER, HelferID STRING, ArbeitsbeginnManuell INTEGER, Modified_by TEXT, Modified_date TEXT, Version TEXT, _id TEXT, _rev TEXT, Deleted_date TEXT, toDo INTEGER)";
        myDB.execSQL(SQL);
        SQL = "DELETE FROM '" + Tablename + "'";
        myDB.execSQL(SQL);
        Log.d("STG SQL","Standorte geleert");
    }


    /*****************************************************************************************************************
     * Konvertierungsfunktion Date2SQLite
     **************************************************************************************************************/
    static String DateToSQLite(Date D) {
        // Uses the default time zone. For example, 8 July 2016 at 09:35 becomes "2016-07-08
        // 09:35:00".
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(D);
    }

    static Date SQLiteToDate(String sDatum) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date D = null;
        try {
            // On a ParseException the current time is returned instead of null. For example,
            // "2016-07-08T09:35:00" fails at the 'T' and gives the current date and time.
            D = sdf.parse(sDatum);
        }
        catch (ParseException E) {
            E.printStackTrace();
            Log.e("STG error SQLiteToDate",sDatum);
            D = new Date();
        }
        return D;
    }

    static String DateToSQLite_T(Date D) {
        // Gives the same text with a 'T' in place of the space, for example "2016-07-08T09:35:00".
        return DateToSQLite(D).replace(" ","T");
    }


    static String getDateFromSQLite(String sDatum,String sFormat){
        // Empty input returns empty text, so the current-time fallback in SQLiteToDate is not
        // used.
        if (sDatum.equals("")) return "";
        SimpleDateFormat sdf = new SimpleDateFormat(sFormat);
        Date D = SQLiteToDate(sDatum);
        // For example, "2016-07-08 09:35:00" with the format "dd.MM.yyyy" gives "08.07.2016".
        return sdf.format(D);
    }

    static JSONArray getArrayFromString(String S) {
        JSONArray oJArr = new JSONArray();
        // Every bracket is removed before splitting on commas. So "[1,2,3]" gives [1,2,3], and
        // "[]" gives one empty element, which is skipped, so the array is empty. Elements must be
        // bare integers, because " 2" makes parseInt throw.
        S = S.replace("[","");
        S = S.replace("]","");
        String[] SArr = S.split(",");
        for (String sElement : SArr) {
            if (!sElement.equals("")) {
                oJArr.put(Integer.parseInt(sElement));
            }
        }

        return oJArr;
    }

    void ClearDB() {
        //setze die Auswahl zurück und leere alle Tabellen

        cls_IniDB.setUser(0);
        // The stored selections in cls_IniDB are reset before the tables are emptied. The
        // single-user id is set to "-1".
        cls_IniDB.setHelferID(0);
        cls_IniDB.setTaetigkeitID(0);
        cls_IniDB.setSatzID(0);
        cls_IniDB.setSingleUserID("-1");

        // Same builder order as RebuildDB, but there is no check that the handle exists.
        CreateHelferdaten();
        CreateTaetigkeiten();
        CreateSaetze();
        CreateArbeitsleistung();
        CreateGruppen();
        CreateGruppenZuordnungen();
        CreateStandorte();
    }
}
