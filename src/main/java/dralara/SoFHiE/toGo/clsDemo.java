/*
 * Resets app data: deletes the database file, rebuilds it through RebuildDB, then starts an
 * asynchronous download from the REST server.
 */
package dralara.SoFHiE.toGo;

import android.app.Activity;

import java.io.File;

public class clsDemo {

	static void DB_Restart(Activity act) {
		cls_DB DB = new cls_DB(cls_Const.C_DBFilename);
		File file = new File(DB.mFullFilename);
		file.delete();
		DB.OpenDB(act.getApplicationContext());
		DB.RebuildDB();
		DB.CloseDB();

		// retrieve first data from online server/db
		new cls_REST.AsyncUpdateRESTData(act).execute(null,null);
	}
}
