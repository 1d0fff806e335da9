package dralara.SoFHiE.toGo;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.util.Log;

import java.util.Date;

public class clsDBStandorte 
{	
	// Strukture
	static class clsFields
	{
		String Standorttyp;
		String Name;
		double Latitude;
		double Longitude;
		double Radius;
		int SatzID;
		int TaetigkeitID;
		String HelferID;
		int ArbeitsbeginnManuell;
		String Modified_by;
		String Modified_date;
		String Version;
		String _id;
		String _rev;
		String Deleted_date;
		/**
		 * Stored as an eToDo ordinal, not as a name.
		 */
		int toDo;
	}
	
	static enum eToDo
	{
		nothing,
		edit,
		delete,
		add
	}
	
	// Feldbeschreibung
	static String mTablename = "Standorte";
	/**
	 * ReadAll and ReadSingle read this result by position, so the column order here must match the
	 * order of the getXxx(j++) calls.
	 */
	static String sFullSelect = "SELECT Standorttyp, Name, Latitude, Longitude, Radius, SatzID, TaetigkeitID, HelferID, ArbeitsbeginnManuell, Modified_by, Modified_date, Version, _id, _rev, Deleted_date, toDo FROM " + mTablename; 
	static String[] sIgnoreFields = { "Deleted_date", "toDo" }; 
	
	static clsFields [] ReadAll (Context ctx)
	{
		clsFields [] HArr = null;
		int i, j;
		
		cls_DB DB = new cls_DB(cls_Const.C_DBFilename);
		
		DB.OpenDB(ctx);
		
		// Rows carrying a deletion date are left out; a row with a SQL NULL Deleted_date is left
		// out too, because NULL ='' is not true.
		Cursor cursor = DB.rawQuery(sFullSelect + " WHERE Deleted_date ='' ORDER BY Name COLLATE LOCALIZED",null); 
    	
		// With no matching rows the method returns null rather than an empty array, so callers
		// must check for null.
		if (cursor.getCount() > 0)
		{
			HArr = new clsFields[cursor.getCount()];
			
			i = 0;
			cursor.moveToFirst();
		    while (cursor.isAfterLast() == false) 
		    {
		    	clsFields H = new clsFields();
		    	
		    	j = 0;
				H.Standorttyp = cursor.getString(j++);
				H.Name = cursor.getString(j++);
				H.Latitude = cursor.getDouble(j++);
				H.Longitude = cursor.getDouble(j++);
				H.Radius = cursor.getDouble(j++);
				H.SatzID = cursor.getInt(j++);
				H.TaetigkeitID = cursor.getInt(j++);
				H.HelferID = cursor.getString(j++);
				H.ArbeitsbeginnManuell = cursor.getInt(j++);
				H.Modified_by = cursor.getString(j++);
				H.Modified_date = cursor.getString(j++);
				H.Version = cursor.getString(j++);
				H._id = cursor.getString(j++);
				H._rev = cursor.getString(j++);
				H.Deleted_date = cursor.getString(j++);
				H.toDo = cursor.getInt(j++);
				
	            HArr[i++] = H;
	            cursor.moveToNext();
		    }
		}
		cursor.close();
		
		DB.CloseDB();
		
		return HArr;		
	}
	
	/**
	 * Looks a record up by _id without the Deleted_date filter, so soft-deleted records are
	 * returned as well; returns null when none matches.
	 */
	static clsFields ReadSingle(Context ctx, String id)
	{
		clsFields H = null;
		
		cls_DB DB = new cls_DB(cls_Const.C_DBFilename);

		DB.OpenDB(ctx);

		Cursor cursor = DB.rawQuery(sFullSelect + " WHERE _id=" + DatabaseUtils.sqlEscapeString(id),null);

		if (cursor.getCount() > 0) 
		{
			int j;
			
		    cursor.moveToFirst();
		    
		    H = new clsFields();
		    j = 0;
		    H.Standorttyp = cursor.getString(j++);
		    H.Name = cursor.getString(j++);
		    H.Latitude = cursor.getDouble(j++);
		    H.Longitude = cursor.getDouble(j++);
		    H.Radius = cursor.getDouble(j++);
		    H.SatzID = cursor.getInt(j++);
		    H.TaetigkeitID = cursor.getInt(j++);
		    H.HelferID = cursor.getString(j++);
		    H.ArbeitsbeginnManuell = cursor.getInt(j++);
		    H.Modified_by = cursor.getString(j++);
		    H.Modified_date = cursor.getString(j++);
		    H.Version = cursor.getString(j++);
		    H._id = cursor.getString(j++);
		    H._rev = cursor.getString(j++);
		    H.Deleted_date = cursor.getString(j++);
		    H.toDo = cursor.getInt(j++);
		}
		cursor.close();
		
		DB.CloseDB();
		
		return H;
	}
	
	/**
	 * Like ReadSingle, this also finds soft-deleted rows.
	 */
	static boolean exists(Context ctx, String id)
	{
		boolean bExists = false;
		
		cls_DB DB = new cls_DB(cls_Const.C_DBFilename);

		DB.OpenDB(ctx);

		Cursor cursor = DB.rawQuery("SELECT _id FROM " + mTablename + " WHERE _id=" + DatabaseUtils.sqlEscapeString(id),null);
		
		if (cursor.getCount() > 0)
		{
			bExists = true;
		}
		cursor.close();
		
		DB.CloseDB();
		
		return bExists;
	}
	
	static void reset_toDo(Context ctx)
	{
		ContentValues values;
		
		values = new ContentValues();
		values.put("toDo", eToDo.nothing.ordinal());

		cls_DB DB = new cls_DB(cls_Const.C_DBFilename);
		DB.OpenDB(ctx);
		DB.Update(mTablename, values, "toDo=" + eToDo.add.ordinal() + " OR toDo=" + eToDo.edit.ordinal());
		DB.Delete(mTablename, "toDo=" + eToDo.delete.ordinal());
		DB.CloseDB();		
	}
	
	/**
	 * Overwrites only the _rev column of the row with the given _id; the other columns are left as
	 * they are.
	 */
	static void update_rev(Context ctx, String id, String rev)
	{
		ContentValues values;
		
		values = new ContentValues();
		values.put("_rev", rev);
		cls_DB DB = new cls_DB(cls_Const.C_DBFilename);
		DB.OpenDB(ctx);
		DB.Update(mTablename, values, "_id=" + DatabaseUtils.sqlEscapeString(id));
		DB.CloseDB();
	}
	
	static void update_HelferID(Context ctx, String id, String helferID)
	{
		ContentValues values;
		
		values = new ContentValues();
		values.put("HelferID", helferID);
		cls_DB DB = new cls_DB(cls_Const.C_DBFilename);
		DB.OpenDB(ctx);
		DB.Update(mTablename, values, "_id=" + DatabaseUtils.sqlEscapeString(id));
		DB.CloseDB();
	}
	
	/**
	 * Writes the columns built from H into the row matching H._id; if no row has that _id, nothing
	 * is inserted.
	 */
	static void updateGeofence(Context ctx, clsFields H)
	{
		Log.d("STG", "clsDBGeofences.updateGeofence " + H._id);
		cls_DB DB = new cls_DB(cls_Const.C_DBFilename);

		DB.OpenDB(ctx);
		
		ContentValues values = cls_Utils.GetContentValues(H, clsFields.class);
		
		String where = "_id=" + DatabaseUtils.sqlEscapeString(H._id);
		DB.Update(mTablename, values, where);
		
		DB.CloseDB();
	}
	
	/**
	 * add a new geofence record to the local database
	 * 
	 * @param ctx application context
	 * @param GF geofence record
	 */
	static void addGeofence(Context ctx, clsFields GF)
	{
		GF.Deleted_date = "";		// to prevent that a SQL null value (in Java = null !) will be transfered, set date to ''
		
		Log.d("STG", "clsDBGeofences.addGeofence " + GF._id);
		cls_DB DB = new cls_DB(cls_Const.C_DBFilename);

		DB.OpenDB(ctx);
		
		ContentValues values = cls_Utils.GetContentValues(GF, clsFields.class);
		
		DB.Insert(mTablename, values);
		
		DB.CloseDB();
	}

	/**
	 * flag geofence deleted
	 * 
	 * @param ctx the application context (use getApplicationContext() )
	 * @param S geofence record
	 */
	static void deletedFlagGeofence(Context ctx, clsFields S)
	{
		Log.d("STG REST", "clsDBGeofences.deletedFlagGeofence " + S._id);
		cls_DB DB = new cls_DB(cls_Const.C_DBFilename);

		DB.OpenDB(ctx);
    	
		// The Deleted_date='' condition keeps the first deletion timestamp: flagging a record
		// twice does not move its date forward.
		DB.execSQL("UPDATE " + mTablename + " SET Deleted_date=" + DatabaseUtils.sqlEscapeString(cls_DB.DateToSQLite(new Date())) + " WHERE _id=" + DatabaseUtils.sqlEscapeString(S._id) + " AND Deleted_date=''");

		DB.CloseDB();
	}
	
	/**
	 * Removes the row at once, with no soft-delete step.
	 */
	static void deleteGeofence(Context ctx, String _id)
	{
		cls_DB DB = new cls_DB(cls_Const.C_DBFilename);

		DB.OpenDB(ctx);
    	
		DB.execSQL("DELETE FROM " + mTablename + " WHERE _id =" + DatabaseUtils.sqlEscapeString(_id));

		DB.CloseDB();
	}
	
	/**
	 * Returns "" when no row has this SatzID; if several match, the first row of the cursor is
	 * used.
	 */
	public static String GetStandortIDForSatz(Context ctx, int SatzID)
	{
		String _id = "";
		
		cls_DB DB = new cls_DB(cls_Const.C_DBFilename);

		DB.OpenDB(ctx);

		String sSQL = "SELECT _id FROM " + mTablename + " WHERE SatzID=" + SatzID;
    	Cursor cursor = DB.rawQuery(sSQL, null);
    	
		if(cursor.getCount() > 0)
		{
		    cursor.moveToFirst();
			_id = cursor.getString(0);
		}
		cursor.close();

		DB.CloseDB();
		
		return _id;
	}
	
	/**
	 * Deletes only soft-deleted rows whose Deleted_date sorts below sDeleteDate as a string, so
	 * sDeleteDate must use the same text format that DateToSQLite writes.
	 */
	static void Compact(Context ctx, String sDeleteDate)
	{
		cls_DB DB = new cls_DB(cls_Const.C_DBFilename);

		DB.OpenDB(ctx);
    	
		DB.execSQL("DELETE FROM " + mTablename + " WHERE Deleted_date <>'' AND Deleted_date <" + DatabaseUtils.sqlEscapeString(sDeleteDate));

		DB.CloseDB();
	}
	
	/**
	 * Removes every soft-deleted row regardless of its date.
	 */
	static void Clean(Context ctx)
	{
		cls_DB DB = new cls_DB(cls_Const.C_DBFilename);

		DB.OpenDB(ctx);
    	
		DB.execSQL("DELETE FROM " + mTablename + " WHERE Deleted_date<>''"); 

		DB.CloseDB();
	}
}
