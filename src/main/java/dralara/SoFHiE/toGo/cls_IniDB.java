/*
 * Keeps the app's settings as Item/Value text rows in a separate SQLite database, which also holds
 * a team table and a log table. setContext must run first: CheckDB refuses to work without a
 * context, and on its first success it opens the shared DB handle and creates any missing table.
 * The settings table is seeded from the default list built by CreateIniData. Typed getters and
 * setters wrap getValue and setValue, which re-run CheckDB, convert numbers and insert an item on
 * its first write. The log methods append rows stamped with device and time, and read back rows
 * below level 3 as errors.
 */
package dralara.SoFHiE.toGo;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

public class cls_IniDB {
/**
 * Shared handle, opened once by CheckDB and reused by every method; it stays null until setContext
 * has run and CheckDB has been called.
 */
static cls_DB DB=null;
static String sDBFilename= cls_Const.C_DBIniFilename;
/**
 * Absolute path of the settings database in the app's database directory, filled in by setContext.
 */
static String mFullFilename="";

//	T_Init

private static String sT_Init="T_Init";
private static String sT_Teams="T_Teams";
private static String sT_Log="T_Log";

private static Context oContext=null;
/**
 * Must run before any read or write; until then CheckDB returns false, string getters return ""
 * and int getters throw NumberFormatException.
 */
public static void setContext(Context oContext){
	cls_IniDB.oContext=oContext;
	mFullFilename=oContext.getDatabasePath(sDBFilename).getPath();
}

public static Context getContext() {return oContext;}


public cls_IniDB() {
}

private static String C_VersionDB="VersionDB";
private static String C_VersionInitDB="VersionInitDB";
private static String C_VersionApp="VersionApp";

private static String C_User            ="User";
private static String C_HelferID        ="HelferID";

private static String C_TaetigkeitID="TaetigkeitID";
/**
 * The stored item name is FeldID; changing the string would stop existing rows from being found,
 * and getSatzID would then parse "" and throw.
 */
private static String C_SatzID="FeldID";
private static String C_BuchungsNr="BuchungsNr";
private static String C_ProgMode="ProgMode";
public static String C_ProgMode_single="single";
public static String C_ProgMode_multi="multi";
/**
 * Empty program mode; cls_Menu.Userwechsel writes it back when the user is switched.
 */
public static String C_ProgMode_undefined="";

public static String C_Language="Language";
public static String C_DDS_Betrieb="DDS_Betrieb";
public static String C_DDS_PW="DDS_PW";
public static String C_DDS_Server="DDS_Server";
public static String C_AlarmInterval="AlarmInterval";

public static String C_LizenzVon="LizenzVon";
public static String C_LizenzBis="LizenzBis";
public static String C_TeamLizenz="TeamLizenz"; //bool 0,1
public static String C_DeviceAktiv="DeviceAktiv";//bool 0,1
public static String C_SingleUserID="SingleUserID"; //id from User (database) =PK
public static String C_SelectSingleUser="SelectSingleUser";
public static String C_DeviceName="DeviceName";
public static String C_LogLevel="LogLevel";
public static String C_GPSModus="GPSModus";
public static String C_AktStandort="AktStandort";

public static String C_ArbeitsleistungManuellSenden="ArbeitsleistungManuellSenden";
/**
 * The stored key differs from the constant's name; it must stay as is for existing rows to match.
 */
public static String C_IsStandortManuell="C_IsStandortManell";

public static String C_LastFence="C_LastFence";


/**
 * When true, every setValue logs all default items through Dump.
 */
public static boolean mDebug=false;

/**
 * Default items in insertion order; Dump walks this list, so it logs nothing until CreateIniData
 * has filled it.
 */
private static List<clsInit> oInitList=new ArrayList<clsInit>();

private static class clsInit {
	String sItem;
	String sValue;
	
	public clsInit(String sItem,String sValue)
	{
		this.sItem=sItem;
		this.sValue=sValue;
	}
}

public static void CreateIniData(){
	// Clearing first keeps a second call from listing each item twice, which would break the
	// primary-key inserts in InitTable.
	oInitList.clear();
	oInitList.add(new clsInit(C_VersionDB,""+ cls_Const.C_VersionDB));
	oInitList.add(new clsInit(C_VersionInitDB,""+ cls_Const.C_VersionInitDB));
	oInitList.add(new clsInit(C_VersionApp, "2.16.0.37"));
	oInitList.add(new clsInit(C_User,"0"));
	oInitList.add(new clsInit(C_HelferID,"0"));
	oInitList.add(new clsInit(C_TaetigkeitID,"0"));
	oInitList.add(new clsInit(C_SatzID,"0"));
	oInitList.add(new clsInit(C_BuchungsNr,""));
	oInitList.add(new clsInit(C_ProgMode,C_ProgMode_undefined));
	oInitList.add(new clsInit(C_Language,"de"));
	oInitList.add(new clsInit(C_DDS_Betrieb,""));
	oInitList.add(new clsInit(C_DDS_PW,""));
	oInitList.add(new clsInit(C_DDS_Server,""));
	// 7*60*1000 = 420000 milliseconds, stored as text.
	oInitList.add(new clsInit(C_AlarmInterval, String.valueOf(7*60*1000))); //alle 7 Minuten
	oInitList.add(new clsInit(C_LizenzVon,""));
	oInitList.add(new clsInit(C_LizenzBis,"")); //kein ValidDate
	oInitList.add(new clsInit(C_TeamLizenz,"0")); //inaktiv
	oInitList.add(new clsInit(C_DeviceAktiv,"0")); //inaktiv
	oInitList.add(new clsInit(C_SingleUserID,"-1")); //keine user ID
	oInitList.add(new clsInit(C_SelectSingleUser,"0")); //inaktiv
	oInitList.add(new clsInit(C_DeviceName,"NN")); //Device "Name"
	oInitList.add(new clsInit(C_LogLevel,"0"));
	oInitList.add(new clsInit(C_GPSModus,"0"));
	oInitList.add(new clsInit(C_AktStandort,""));
	oInitList.add(new clsInit(C_ArbeitsleistungManuellSenden,"0")); // 0=autom. update; 1=manuell f.1. update, danach wieder autom.
	oInitList.add(new clsInit(C_IsStandortManuell,"0")); // 0=kein manueller Standort, 1=manuell gesetzt
}


/**
 * Returns false only when no context is set; once DB exists it returns true without touching the
 * database, so tables are checked only on the first open in a process.
 */
public static boolean CheckDB() {
	if (oContext==null) {
		Log.d("STG CheckIniDB","oContext=null");
		return false;
	}
		
	if (DB==null)
	{
		DB = new cls_DB(sDBFilename);
		DB.OpenDB(oContext);
		// Each table is checked on its own, so an existing database that lacks one table gets it
		// without the others being touched.
		if (!DB.TableExists(sT_Init))
		{
			CreateIniTable();
		} 
		if (!DB.TableExists(sT_Teams))
		{
			CreateTeams();
		}
		if (!DB.TableExists(sT_Log))
		{
			CreateLog();
		}

	}
	return true;
}

/**
 * Defaults are seeded only when the table is first created; items added to the defaults later
 * reach an existing database only through setValue, and until then getValue returns "".
 */
private static void CreateIniTable() {
	String SQL="CREATE TABLE IF NOT EXISTS '"+sT_Init+"' (";
	SQL+="Item TEXT PRIMARY KEY, Value TEXT)";
	DB.execSQL(SQL);
	CreateIniData();
	InitTable();
}

private static void InitTable() {
	// One transaction wraps all default inserts, so they are committed together.
	DB.execSQL("BEGIN TRANSACTION");
	for (int n=0;n<oInitList.size();n++) 
	{
		createItem(oInitList.get(n).sItem,oInitList.get(n).sValue);
	}
	DB.execSQL("COMMIT");
}

//doubles single quotes so the text can be used inside an SQL string literal
private static String EscapeSQL(String s) {
	// Doubling turns it's into it''s; a null passes through as null, which concatenation then
	// writes as the text null.
	return s==null ? null : s.replace("'","''");
}

/**
 * Plain INSERT, so the item must not exist yet: InitTable runs on a fresh table and setValue
 * checks existValue first; item names are not escaped and come from this class's constants.
 */
private static void createItem(String sItem,String sValue) {
	String SQL="INSERT INTO "+sT_Init+"(Item,Value) VALUES ('";
	SQL+= sItem+"','"+EscapeSQL(sValue)+"')";
	DB.execSQL(SQL);
}

//------------------------------------------------------------------

private static void setValue(String sItem,String sValue){
	// Two statements: an existence check, then an insert for a new item or an update of the
	// existing one.
	if (!CheckDB()) return;
	if (!existValue(sItem)) {
		createItem(sItem,sValue);
	} else {
		String SQL="UPDATE "+sT_Init;
		SQL+=" SET Value='"+EscapeSQL(sValue)+"'";
		SQL+=" WHERE Item='"+sItem+"'";
		
		DB.execSQL(SQL);
	}
	if (mDebug) Dump("--set--");
}


/**
 * Returns "" when there is no context or the item has no row.
 */
private static String getValue(String sItem){
	if (!CheckDB()) return "";
	
	String sValue=""; //default
	String SQL="SELECT Value FROM "+sT_Init;
		SQL+=" WHERE Item='"+sItem+"'";
	Cursor c = DB.rawQuery(SQL, null);	
	if (c.getCount()>0){
		c.moveToFirst();
		sValue=c.getString(0);
	}
	c.close();
	return sValue;	
}

/**
 * Same query as getValue, but only the row count is used.
 */
private static boolean existValue(String sItem){
	if (!CheckDB()) return false;
	
	boolean exist=false;
	String SQL="SELECT Value FROM "+sT_Init;
	SQL+=" WHERE Item='"+sItem+"'";
	
	Cursor c = DB.rawQuery(SQL, null);	
	if (c.getCount()>0){
		exist=true;
	}
	c.close();
	return exist;	
}

//-----------------------------------------------------------------------

//T_Teams in IniDB
public static void CreateTeams() {
	String SQL="CREATE TABLE IF NOT EXISTS '"+sT_Teams+"' (";
	SQL+="PK INTEGER PRIMARY KEY AUTOINCREMENT, "; 
	SQL+="TeamNr INTEGER, TeamName TEXT, ";
	SQL+="TeamLeiterID INTEGER, ";
	SQL+="HelferID INTEGER, HelferName TEXT,working INTEGER)";
	//working ... 0=not working, 1=team working
	
	DB.execSQL(SQL);
	SQL="DELETE FROM '"+sT_Teams+"'";
	DB.execSQL(SQL);
	
	Log.d("SQL",sT_Teams+" inserted");
	
}

/**
 * Like CreateTeams, this also empties an existing log table.
 */
public static void CreateLog() {
	String SQL="CREATE TABLE IF NOT EXISTS '"+sT_Log+"' (";
	SQL+="PK INTEGER PRIMARY KEY AUTOINCREMENT, "; 
	SQL+="Device TEXT, Datum TEXT, ";
	SQL+="LogLevel INTEGER, ";
	SQL+="Betreff TEXT, ";
	SQL+="Inhalt TEXT)";
	
	DB.execSQL(SQL);
	SQL="DELETE FROM '"+sT_Log+"'";
	DB.execSQL(SQL);
	
	Log.d("SQL",sT_Log+" inserted");
	
}

/**
 * Stamps the row with the device ID and the current time as text from cls_DB.DateToSQLite; only
 * subject and content are escaped.
 */
public static void AddLog(int LogLevel, String Betreff, String Inhalt) {
	if (!CheckDB()) return;
	
	String Datum=cls_DB.DateToSQLite(new Date());
	String Device= cls_Utils.GetDeviceID(oContext);
	
	String SQL="INSERT INTO '"+sT_Log+"' (Device, Datum, LogLevel, Betreff,Inhalt) VALUES (";
	SQL+="'"+Device+"','"+Datum+"',"+LogLevel+",";
	SQL+="'"+EscapeSQL(Betreff)+"','"+EscapeSQL(Inhalt)+"')";
	
	DB.execSQL(SQL);
	
}

public static void DeleteLogs(){
	if (!CheckDB()) return;
	String SQL = "DELETE FROM '"+sT_Log+"'";
	DB.execSQL(SQL);
	
}

/**
 * Only levels below 3 count; the aggregate returns a single row even when no such log exists, and
 * that value is then NULL.
 */
public static int MaxLogPK(){
	int iMax=0;

	if (!CheckDB()) return iMax;
	
	String SQL="SELECT MAX(PK) FROM '"+sT_Log+"'";
	SQL+=" WHERE LogLevel<3";
	//LogLevel 1... Critical
	//LogLevel 2... Error
	
	Cursor c=DB.rawQuery(SQL, null);
		
	if (c.getCount()>0) {
		c.moveToFirst();
		iMax=c.getInt(0);
	} 
	c.close();
	return iMax;	
}

/**
 * The bound is inclusive; for rows with PK 5 at level 1 and PK 7 at level 4, a start of 5 returns
 * only row 5. Each match becomes one line, subject and content separated by a space and ended by
 * CRLF; with no match it returns "".
 */
public static String GetLogErrors(int iPKStart) {
	String sErrors="";
	
	if (!CheckDB()) return sErrors;
	
	String SQL="SELECT Betreff,Inhalt FROM '"+sT_Log+"'";
	SQL+=" WHERE LogLevel<3";
	SQL+=" AND PK>="+iPKStart;
	
	Cursor c=DB.rawQuery(SQL, null);
		
	if (c.getCount()>0) {
		c.moveToFirst();
		while(!c.isAfterLast())
		{
			sErrors+=c.getString(0)+" "+c.getString(1)+"\r\n";
			c.moveToNext();
		}
	} 
	c.close();
	return sErrors;	
	
}

/**
 * sWhere is appended verbatim after the table name, so it must be "" or a full clause such as a
 * WHERE. Returns null, not an empty array, when there is no context or no row matches.
 */
static clsLog.clsFields[] ReadAllLogs(Context context, String sWhere) {

	clsLog.clsFields[] HArr = null;
	if (!CheckDB()) return HArr;

	String SQL="SELECT * FROM '"+sT_Log+"' " + sWhere;
	Cursor c=DB.rawQuery(SQL, null);

	if (c.getCount()>0) {
		HArr = new clsLog.clsFields[c.getCount()];

		int n=0,i;
		c.moveToFirst();
		while(!c.isAfterLast())
		{ i=0;
			clsLog.clsFields H = new clsLog.clsFields(); //Satz
			// Columns are read by position, so the order set in CreateLog must match: PK, Device,
			// Datum, LogLevel, Betreff, Inhalt.
			H.PK=c.getInt(i++);
			H.Device=c.getString(i++);
			H.Datum=c.getString(i++);
			H.LogLevel=c.getInt(i++);
			H.Betreff=c.getString(i++);
			H.Inhalt=c.getString(i++);
			HArr[n++]=H;
			c.moveToNext();
		}
	}
	c.close();
	return HArr;
}

//--------------------------------------------------------------------------------

public static void Dump(String sComment) {
	String sItem,sValue;
	Log.d("STG DUMP",sComment);
	for (int n=0;n<oInitList.size();n++) {
		sItem=oInitList.get(n).sItem;
		sValue=getValue(sItem);
		Log.d("STG DUMP",sItem+"="+sValue);
	}
	
}

public static void vacuum(){
	if (!CheckDB()) return;
	DB.execSQL("vacuum");
}

//------------------------------------------------------------------

public static int getVersionDB(){
    // Integer.parseInt throws NumberFormatException when the value is "", as it is without a
    // context; the other int getters behave the same.
    return Integer.parseInt(getValue(C_VersionDB));
}
public static void setVersionDB(int i){
    setValue(C_VersionDB,Integer.toString(i));
}
public static int getVersionInitDB(){
    return Integer.parseInt(getValue(C_VersionInitDB));
}
public static void setVersionInitDB(int i){
    setValue(C_VersionInitDB,Integer.toString(i));
}

public static String getVersionApp(){
    return getValue(C_VersionApp);
}
public static void setVersionApp(String str){
    setValue(C_VersionApp,str);
}

public static int getUser(){
    return Integer.parseInt(getValue(C_User));
}
public static void setUser(int i){
    setValue(C_User,Integer.toString(i));
}

//--------------------------------------------------------------------------------

public static int getHelferID() {return Integer.parseInt(getValue(C_HelferID));}
public static void setHelferID(int val){
	setValue(C_HelferID,Integer.toString(val));
}

public static int getTaetigkeitID(){
	return Integer.parseInt(getValue(C_TaetigkeitID));
}
public static void setTaetigkeitID(int val){
	setValue(C_TaetigkeitID,Integer.toString(val));
}
public static int getSatzID(){
	return Integer.parseInt(getValue(C_SatzID));
}
public static void setSatzID(int val){
	setValue(C_SatzID,Integer.toString(val));
}

//--------------------------------------------------------------------------------

public static String getBuchungsNr(){
	return getValue(C_BuchungsNr);
}
public static void setBuchungsNr(String Nr){
	setValue(C_BuchungsNr,Nr);
}

public static String getProgMode(){
	return getValue(C_ProgMode);
}
public static void setProgMode(String ProgModus){
	setValue(C_ProgMode,ProgModus);
}

public static String getLanguage(){
	return getValue(C_Language);
}
public static void setLanguage(String language){
	setValue(C_Language,language);
}

public static String getDDS_Betrieb() {
	return getValue(C_DDS_Betrieb);
}
public static void setDDS_Betrieb(String sBetrieb){
	setValue(C_DDS_Betrieb,sBetrieb);
}

public static String getDDS_PW(){
	return getValue(C_DDS_PW);
}
public static void setDDS_PW(String sPW){
	setValue(C_DDS_PW,sPW);
}

public static String getDDS_Server(){
	return getValue(C_DDS_Server);
}
public static void setDDS_Server(String sServer){
	setValue(C_DDS_Server,sServer);
}

//--------------------------------------------------------------------------------
public static int getAlarmInterval() {
	return Integer.parseInt(getValue(C_AlarmInterval));
}
public static void setAlarmInterval(Integer iVal){
	setValue(C_AlarmInterval, Integer.toString(iVal));
}

/**
 * Formats both license bounds as dd.MM.yy joined by " - "; each value passes through
 * cls_Utils.NotNull before cls_DB.getDateFromSQLite converts it.
 */
public static String getLizenzZeitraum() {
	return
	cls_DB.getDateFromSQLite(cls_Utils.NotNull(getLizenzVon()),"dd.MM.yy") +
	" - " +
	cls_DB.getDateFromSQLite(cls_Utils.NotNull(getLizenzBis()),"dd.MM.yy");
}

public static String getLizenzVon() {
	return getValue(C_LizenzVon);
}
public static void setLizenzVon(String sDate){
	setValue(C_LizenzVon,sDate);
}
public static String getLizenzBis() {
	return getValue(C_LizenzBis);
}
public static void setLizenzBis(String sDate){
	setValue(C_LizenzBis,sDate);
}
public static String getTeamLizenz() {
	return getValue(C_TeamLizenz);
}
public static void setTeamLizenz(String sBool){
	setValue(C_TeamLizenz, sBool); 
}

public static String getDeviceAktiv() {
	return getValue(C_DeviceAktiv);
}
public static void setDeviceAktiv(String sBool){
	setValue(C_DeviceAktiv, sBool);
}

public static String getSingleUserID() {
	return getValue(C_SingleUserID);
}
public static void setSingleUserID(String sUserID){
	setValue(C_SingleUserID, sUserID);
}

public static String getSelectSingleUser() {
	return getValue(C_SelectSingleUser);
}
public static void setSelectSingleUser(String sBool) {
	setValue(C_SelectSingleUser, sBool);
}

public static String getDeviceName() {
	return getValue(C_DeviceName); 
}
public static void setDeviceName(String sName){
	setValue(C_DeviceName, sName); 
}

public static int getLogLevel() {
	return Integer.parseInt(getValue(C_LogLevel)); 
}
public static void setLogLevel(int i){
	setValue(C_LogLevel,Integer.toString(i));
}

public static String getGPSModus() {
	return getValue(C_GPSModus); 
}

public static void setGPSModus(String gpsModus){
	setValue(C_GPSModus, gpsModus); 
}

public static String getAktStandort() {
	return getValue(C_AktStandort); 
}

public static void setAktStandort(String aktStandort){
	setValue(C_AktStandort, aktStandort);
}

public static String getArbeitsleistungManuellSenden() {
	return getValue(C_ArbeitsleistungManuellSenden);
}
public static void setArbeitsleistungManuellSenden(String ArbeitsleistungSenden) {
	setValue(C_ArbeitsleistungManuellSenden, ArbeitsleistungSenden);
}

public static String getIsStandortManuell() {
	return getValue(C_IsStandortManuell);
}
public static void setIsStandortManuell(String IsStandortManuell) {
	setValue(C_IsStandortManuell, IsStandortManuell);
}

/**
 * Holds the parts of the stored last-fence value, filled only by getLastFence.
 */
public static class clsLastFence {
	String sName;
	Integer SatzID;
	Integer TaetigkeitID;
}

//stored as "Name|SatzID|TaetigkeitID"; returns null if the value is not in that form
public static clsLastFence getLastFence() {
	clsLastFence LF=new clsLastFence();
	String S=getValue(C_LastFence);
	Log.d("STG LF",S);
	// Pattern.quote is needed because split takes a regex, and a bare | matches the empty string
	// and would split between every character.
	String Delim=Pattern.quote("|");

	String[] parts = S.split(Delim);
	// Without a stored value, S is "" and splits into one part, so the result is null. A name that
	// contains | yields more than 3 parts, and "A|1|" yields 2 because split drops trailing empty
	// strings; both cases also give null.
	if (parts.length != 3) {
		return null;
	}
	Log.d("STG LF",parts[0] +" "+parts[1] +" "+parts[2]);

	LF.sName=parts[0];
	// A part that is not a number, such as the text null written for a null id, makes parseInt
	// throw.
	LF.SatzID = Integer.parseInt(parts[1]);
	LF.TaetigkeitID = Integer.parseInt(parts[2]);

	return LF;
}

/**
 * A null id is written as the text null, which getLastFence cannot parse back.
 */
public static void setLastFence(String sName,Integer SatzID, Integer TaetigkeitID) {
	setValue(C_LastFence, sName+"|"+SatzID+"|"+TaetigkeitID);
}

}
