/*
 * Keeps activity records in the local SQLite table Taetigkeiten, with read, insert, update and
 * soft-delete methods. Each call opens and closes its own cls_DB on cls_Const.C_DBFilename.
 * ReadAll lists only live rows (Deleted_date ''), while ReadSingle looks up by TaetigkeitID
 * whether or not the row is deleted. Compact purges soft-deleted rows older than a given date, and
 * Clean purges only soft-deleted rows whose TaetigkeitID also occurs in another row.
 */
package dralara.SoFHiE.toGo;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.util.Log;

import java.util.Date;

public class clsDBTaetigkeiten
{
	static class clsFields
	{
		int TaetigkeitNr;
		int TaetigkeitID;
		String Bezeichnung;
		String Modified_by;
		String Modified_date;
		String Version;
		String _id;
		String _rev;
		String Deleted_date;
	}
	
	
	static String mTablename = "Taetigkeiten";
	/**
	 * The columns are read back by index, so their order here must match the getXxx(j++) sequence
	 * in ReadAll and ReadSingle.
	 */
	static String sFullSelect = "SELECT TaetigkeitNr, TaetigkeitID, Bezeichnung, Modified_by, Modified_date, Version, _id, _rev, Deleted_date TEXT FROM " + mTablename;
	static String[]sIgnoreFields = { "Deleted_date" };
    
	/**
	 * sFilter must not be null; "" means no extra condition, and any other text is appended
	 * verbatim after AND.
	 */
	static clsFields [] ReadAll(Context ctx, String sFilter)
	{
		clsFields [] HArr = null;
		int i, j;

		String sWhere = " WHERE Deleted_date =''";
		
		if(!sFilter.equals(""))
		{
			sWhere += " AND " + sFilter; 
		}
		
		cls_DB DB = new cls_DB(cls_Const.C_DBFilename);
		
		DB.OpenDB(ctx);
		
		Cursor cursor = DB.rawQuery(sFullSelect + sWhere + " ORDER BY Bezeichnung COLLATE LOCALIZED",null); 
    	
		// With no rows the result is null, not an empty array.
		if (cursor.getCount() > 0)
		{
			HArr = new clsFields[cursor.getCount()];
			
			i = 0;
			cursor.moveToFirst();
		    while (cursor.isAfterLast() == false) 
		    {
		    	clsFields H = new clsFields();
		    	
		    	j = 0;
				H.TaetigkeitNr = cursor.getInt(j++);
				H.TaetigkeitID = cursor.getInt(j++);
				H.Bezeichnung = cursor.getString(j++);
				H.Modified_by = cursor.getString(j++);
				H.Modified_date = cursor.getString(j++);
				H.Version = cursor.getString(j++);
				H._id = cursor.getString(j++);
				H._rev = cursor.getString(j++);
				H.Deleted_date = cursor.getString(j++);
				
	            HArr[i++] = H;
	            cursor.moveToNext();
		    }
		}
		cursor.close();
		
		DB.CloseDB();
		
		return HArr;		
	}
  
	/**
	 * Matches on TaetigkeitID rather than _id, and does not skip soft-deleted rows; if several
	 * rows share the ID, the first one the cursor delivers is returned.
	 */
	static clsFields ReadSingle(Context ctx, long ID)
	{
		clsFields H = null;
		
		cls_DB DB = new cls_DB(cls_Const.C_DBFilename);

		DB.OpenDB(ctx);

		Cursor cursor = DB.rawQuery(sFullSelect +  " WHERE TaetigkeitID=" + ID, null);
    	if (cursor.getCount() > 0) 
		{
			int j;
			
		    cursor.moveToFirst();
		    
		    H = new clsFields();
		    j = 0;
		    H.TaetigkeitNr = cursor.getInt(j++);
		    H.TaetigkeitID = cursor.getInt(j++);
		    H.Bezeichnung = cursor.getString(j++);
		    H.Modified_by = cursor.getString(j++);
		    H.Modified_date = cursor.getString(j++);
		    H.Version = cursor.getString(j++);
		    H._id = cursor.getString(j++);
		    H._rev = cursor.getString(j++);
		    H.Deleted_date = cursor.getString(j++);
		}
    	cursor.close();
		
		DB.CloseDB();
		
		return H;
	}
	
	/**
	 * The row to change is found by H._id, not by TaetigkeitID.
	 */
	static void updateTaetigkeit(Context ctx, clsFields H)
	{
		Log.d("STG", "clsDBTaetigkeiten.updateTaetigkeit " + H._id);
		cls_DB DB = new cls_DB(cls_Const.C_DBFilename);

		DB.OpenDB(ctx);
		
		ContentValues values = cls_Utils.GetContentValues(H, clsFields.class);
		
		String where = "_id=" + DatabaseUtils.sqlEscapeString(H._id);
		DB.Update(mTablename, values, where);
		
		DB.CloseDB();
	}
	
	static void addTaetigkeit (Context ctx, clsFields T)
	{
		T.Deleted_date = "";  // to prevent that a SQL null value (in Java = null !) will be transferred, set date to ''
		
		Log.d("STG", "clsDBTaetigkeiten.addTaetigkeit " + T._id);
		cls_DB DB = new cls_DB(cls_Const.C_DBFilename);

		DB.OpenDB(ctx);
		
		ContentValues values = cls_Utils.GetContentValues(T, clsFields.class);
		
		DB.Insert(mTablename, values);
		
		DB.CloseDB();
	}
	
	static void deletedFlagTaetigkeit(Context ctx, clsFields T)
	{
		Log.d("STG REST", "clsDBTaetigkeiten.deletedFlagTaetigkeit " + T._id);
		cls_DB DB = new cls_DB(cls_Const.C_DBFilename);

		DB.OpenDB(ctx);
    	
		// Only a row that is still live gets stamped, so a repeated call keeps the original
		// deletion date.
		DB.execSQL("UPDATE " + mTablename + " SET Deleted_date=" + DatabaseUtils.sqlEscapeString(cls_DB.DateToSQLite(new Date())) + " WHERE _id=" + DatabaseUtils.sqlEscapeString(T._id) + " AND Deleted_date=''");

		DB.CloseDB();
	}
	
	/**
	 * The cutoff is compared as text, so sDeleteDate must use the format produced by DateToSQLite.
	 */
	static void Compact(Context ctx, String sDeleteDate)
	{
		cls_DB DB = new cls_DB(cls_Const.C_DBFilename);

		DB.OpenDB(ctx);
    	
		DB.execSQL("DELETE FROM " + mTablename + " WHERE Deleted_date <>'' AND Deleted_date <" + DatabaseUtils.sqlEscapeString(sDeleteDate));

		DB.CloseDB();
	}
	
	static void Clean(Context ctx)
	{
		cls_DB DB = new cls_DB(cls_Const.C_DBFilename);

		DB.OpenDB(ctx);
    	
		// A deleted row is removed only when its TaetigkeitID appears more than once in the table,
		// live or deleted. For example, with two rows of ID 5, one live and one deleted, the
		// deleted one is removed; a lone deleted row with ID 7 stays.
		DB.execSQL("DELETE FROM " + mTablename + " WHERE Deleted_date<>'' AND TaetigkeitID IN (SELECT TaetigkeitID FROM " + mTablename + " GROUP BY TaetigkeitID HAVING COUNT(TaetigkeitID) > 1)");

		DB.CloseDB();
	}
}
