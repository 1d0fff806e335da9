/*
 * Brings the data and settings databases up to the version numbers in cls_Const, comparing them
 * with the versions kept in the settings database. The steps run in ascending order, and the
 * stored version is raised only after every step has run without throwing.
 */
package dralara.SoFHiE.toGo;

import android.content.Context;
import android.util.Log;

public class cls_Update {

public static void CheckDB(Context context) {

	int iVersion=cls_IniDB.getVersionDB();
	if (iVersion!= cls_Const.C_VersionDB)
	{
		if (iVersion<2)
		{
			Log.d("STG Update","Version:"+iVersion+"->"+cls_Const.C_VersionDB);
			//Version 2
			//CreateTable "Standorte"
			cls_DB DB = new cls_DB(cls_Const.C_DBFilename);
			DB.OpenDB(context);
			DB.CreateStandorte();
			DB.CloseDB();

		}
		// Each guard tests the version read at the start, so a database at version 1 runs the
		// steps for 2, 3 and 4 in one call.
		if (iVersion<3)
		{
			Log.d("STG Update","Version:"+iVersion+"->"+cls_Const.C_VersionDB);
			cls_DB DB = new cls_DB(cls_Const.C_DBFilename);
			DB.OpenDB(context);
			String sSQL="ALTER TABLE Standorte" + " ADD COLUMN ArbeitsbeginnManuell INTEGER;";
			DB.execSQL(sSQL);
			DB.CloseDB();
		}

		if (iVersion<4)
		{
			Log.d("STG Update","Version:"+iVersion+"->"+cls_Const.C_VersionDB);
			cls_DB DB = new cls_DB(cls_Const.C_DBFilename);
			DB.OpenDB(context);
			String sSQL="ALTER TABLE Arbeitsleistung" + " ADD COLUMN Pausenzeit REAL;";
			DB.execSQL(sSQL);
			sSQL="UPDATE Arbeitsleistung" + " SET Pausenzeit=0";
			DB.execSQL(sSQL);
			DB.CloseDB();
		}

		cls_IniDB.setVersionDB(cls_Const.C_VersionDB);
	}
}


	public static void CheckInitDB(Context context) {

		int iVersion=cls_IniDB.getVersionInitDB();
		if (iVersion!= cls_Const.C_VersionInitDB)
		{
			if (iVersion<2)
			{
				cls_IniDB.setLogLevel(clsLog.LogLevel_None);
			}

			cls_IniDB.setVersionInitDB(cls_Const.C_VersionInitDB);
		}
	}
}
