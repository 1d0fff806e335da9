/*
 * Stores team assignments of helpers per team leader in table T_Teams and reads them back as
 * clsFields rows. Each row links a helper to a team number and name; TeamNr 0 marks a helper not
 * yet placed in a team, and a row with HelferID 0 is a team's own row, created by InsertTeam. A
 * typical flow refills the unassigned rows with InsertHelfer, moves one into a team with
 * SwitchToTeam, and copies a member's working flag onto the team row with UpdateTeamWorking. Each
 * database method opens its own cls_DB connection and closes it at the end, and several of them
 * call other read methods while their own connection is open.
 */
package dralara.SoFHiE.toGo;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

// direct DB accesses for teams

public class clsDBTeams {
	
	static String mTablename = "T_Teams";

	/**
	 * Column order here must match the index order that ReadAll and ReadSingle use to fill
	 * clsFields, PK at index 0 through working at index 6.
	 */
	static String sFullSelect = "SELECT PK, TeamNr, TeamName, TeamLeiterID, HelferID, HelferName, working " +
			"FROM " + mTablename;

	/**
	 * One T_Teams row; HelferID 0 with an empty HelferName is a team's own row, TeamNr 0 an
	 * unassigned helper.
	 */
	static class clsFields {
		int PK;
		int TeamNr;
		String TeamName;
		int TeamLeiterID;
		int HelferID;
		String HelferName;
		int working;
	}

	// double single quotes so a value can be used inside an SQL string literal
	private static String escapeSql(String S) {
		if (S == null) return null;
		// Doubling turns O'Neil into O''Neil, which SQLite reads back as O'Neil inside a quoted
		// literal; a null input stays null, which string concatenation then writes as the text
		// null.
		return S.replace("'", "''");
	}

	// get all teams for the given TeamLeiter
	static clsDBTeams.clsFields[] ReadAll(final Context context, int iTeamLeiterID) {
		// Stays null when the leader has no rows, so callers get null rather than an empty array
		// and must check for it, as InsertHelfer does.
		clsDBTeams.clsFields HArr[] = null;
		Cursor c;
		cls_DB DB = new cls_DB(cls_Const.C_DBIniFilename);   // DB must exist
		DB.OpenDB(context);
		// get all teams, unassigned helpers of team leader last
		c = DB.rawQuery(sFullSelect + " WHERE TeamLeiterID=" + iTeamLeiterID
				+ " ORDER BY CASE WHEN TeamNr=0 THEN 1 ELSE 0 END, TeamNr, HelferName", null);
		if (c.getCount() > 0) {
			// The array is sized from the row count, so n never runs past its end while the cursor
			// walks forward one row per loop.
			HArr = new clsDBTeams.clsFields[c.getCount()];
			int n = 0;
			c.moveToFirst();
			while (!c.isAfterLast()) {
				clsDBTeams.clsFields H = new clsDBTeams.clsFields();
				int col = 0;
				H.PK = c.getInt(col++);
				H.TeamNr = c.getInt(col++);
				H.TeamName = c.getString(col++);
				H.TeamLeiterID = c.getInt(col++);
				H.HelferID = c.getInt(col++);
				H.HelferName = c.getString(col++);
				H.working = c.getInt(col++);
				HArr[n++] = H;
				c.moveToNext();
			}
		}
		c.close();
		DB.CloseDB();

		return HArr;
	}

	/**
	 * Returns the row with the given PK, or null when no row has it; only the first cursor row is
	 * read.
	 */
	static clsDBTeams.clsFields ReadSingle(final Context context, long PK) {
		clsDBTeams.clsFields H = null;
		Cursor c;
		cls_DB DB = new cls_DB(cls_Const.C_DBIniFilename);   // DB must exist
		DB.OpenDB(context);
		// get the single entry with the given PK
		c = DB.rawQuery(sFullSelect + " WHERE PK=" + PK, null);
		if (c.getCount() > 0) {
			c.moveToFirst();
			H = new clsDBTeams.clsFields();
			int col = 0;
			H.PK = c.getInt(col++);
			H.TeamNr = c.getInt(col++);
			H.TeamName = c.getString(col++);
			H.TeamLeiterID = c.getInt(col++);
			H.HelferID = c.getInt(col++);
			H.HelferName = c.getString(col++);
			H.working = c.getInt(col++);
		}
		c.close();
		DB.CloseDB();

		return H;
	}

	// insert all helpers not yet in a team as unassigned entries (team 0) for the given TeamleiterID
	public static void InsertHelfer(Context context, int TeamleiterID) {
		List<Integer> ListHelfer = new ArrayList<Integer>();
		cls_DB DB = new cls_DB(cls_Const.C_DBIniFilename);   // DB must exist
		DB.OpenDB(context);

		// delete existing 'unassigned' entries
		String SQL = "DELETE FROM " + mTablename + " WHERE TeamNr=0 AND TeamLeiterID = " + TeamleiterID;
		// Removing the old unassigned rows first means the ReadAll below sees only rows that
		// belong to real teams, so helpers already placed are skipped and every other helper gets
		// a fresh TeamNr 0 row.
		DB.execSQL(SQL);

		// get all helpers
		clsDBHelfer.clsFields[] HelferArr = clsDBHelfer.ReadAll(context, 0);
		for (clsDBHelfer.clsFields H: HelferArr) {
			ListHelfer.add(H.HelferID);
		}

		// eliminate all entries on created teams
		clsFields[] Teams;
		Teams = ReadAll(context, TeamleiterID);
		// A helper counts as placed when any of this leader's remaining rows carries its HelferID;
		// otherwise a TeamNr 0 row is inserted for it.
		for (int HelferID : ListHelfer) {
			boolean exists = false;
			if (Teams != null) {
				for (clsFields T : Teams) {
					if (T.HelferID == HelferID) exists = true;
				}
			}
			if (!exists) {
				// add team 0
				clsDBHelfer.clsFields H = clsDBHelfer.ReadSingle(context, HelferID);
				// HelferName is stored as Nachname, a comma and a space, then Vorname, each
				// quote-escaped; TeamName stays empty for unassigned rows.
				SQL = "INSERT INTO " + mTablename
						+ "(TeamNr,TeamName,TeamLeiterID,HelferID,HelferName,working) "
						+ "VALUES (0,''," + TeamleiterID + "," + HelferID + ",'" + escapeSql(H.Nachname) + ", " + escapeSql(H.Vorname) + "',"
						+ H.working + ")";
				DB.execSQL(SQL);
			}
		}
		DB.CloseDB();
	}

	/**
	 * Copies Team's number, name, leader, helper and working flag into a new row and then deletes
	 * row PK, so passing the unassigned row's PK moves the helper into the team; the stored name
	 * is refetched from clsDBHelfer instead of taken from Team.
	 */
	public static void SwitchToTeam(Context context, clsDBTeams.clsFields Team, int PK) {
		cls_DB DB = new cls_DB(cls_Const.C_DBIniFilename);   // DB must exist
		DB.OpenDB(context);

		// get helper information
		clsDBHelfer.clsFields H = clsDBHelfer.ReadSingle(context, Team.HelferID);
		// insert new entry
		String SQL = "INSERT INTO " + mTablename
				+ "(TeamNr,TeamName,TeamLeiterID,HelferID,HelferName,working) "
				+ "VALUES (" + Team.TeamNr + ",'" + escapeSql(Team.TeamName) + "'," + Team.TeamLeiterID + "," + Team.HelferID + ",'"
				+ escapeSql(H.Nachname) + ", " + escapeSql(H.Vorname) + "'," + Team.working + ")";
		DB.execSQL(SQL);

		// delete unassigned entry
		DB.execSQL("DELETE FROM " + mTablename + " WHERE PK = " + PK);
		DB.CloseDB();
	}

	// clear a team, all entries of the team are deleted
	public static void ClearTeam(Context context, int PK) {
		// Row PK must exist, since ReadSingle returns null otherwise and the field access on Team
		// fails. The delete then removes every row that shares the leader and TeamNr, the team's
		// own row included.
		cls_DB DB = new cls_DB(cls_Const.C_DBIniFilename);   // DB must exist
		DB.OpenDB(context);

		// get team information
		clsFields Team = ReadSingle(context, PK);

		// delete teams
		DB.execSQL("DELETE FROM " + mTablename + " WHERE TeamLeiterID = " + Team.TeamLeiterID + " AND TeamNr=" + Team.TeamNr);

		DB.CloseDB();
	}

	/**
	 * Removes a single row by PK; given a team row's PK, the member rows of that team stay in
	 * place.
	 */
	public static void DeleteFromTeam(Context context, int PK) {
		cls_DB DB = new cls_DB(cls_Const.C_DBIniFilename);   // DB must exist
		DB.OpenDB(context);

		// delete assignment
		DB.execSQL("DELETE FROM " + mTablename + " WHERE PK = " + PK);
		DB.CloseDB();
	}

	// get all existing team names for the given TeamLeiterID
	public static List<String> GetTeamNames(Context context, int TeamLeiterID) {
		List<String> S = new ArrayList<String>();

		cls_DB DB = new cls_DB(cls_Const.C_DBIniFilename);   // DB must exist
		DB.OpenDB(context);

		// group by TeamName
		String SQL;
		// One entry per distinct TeamName of this leader, sorted, without the unassigned rows (TeamNr 0).
		SQL = "SELECT TeamName FROM " + mTablename
				+ " WHERE TeamLeiterID=" + TeamLeiterID + " AND TeamNr<>0 GROUP BY TeamName"
				+ " ORDER BY TeamName";

		Cursor c;
		c = DB.rawQuery(SQL, null);
		if (c.getCount() > 0) {
			c.moveToFirst();
			while (!c.isAfterLast()) {
				S.add(c.getString(0));

				c.moveToNext();
			}
		}

		c.close();
		DB.CloseDB();

		// An empty list, never null, when the leader has no teams.
		return S;
	}

	/**
	 * Returns the smallest number from 1 upward that no row of this leader uses: with TeamNr
	 * values 0, 1, 2 and 4 the loop stops at 3, and with only 0 present it returns 1.
	 */
	public static int getPossibleTeamNr(Context context, int TeamLeiterID) {
		cls_DB DB = new cls_DB(cls_Const.C_DBIniFilename);   // DB must exist
		DB.OpenDB(context);

		int Nr = 1;

		List<Integer> Liste = new ArrayList<Integer>();

		String SQL;
		SQL = "SELECT TeamNr FROM " + mTablename
				+ " WHERE TeamLeiterID=" + TeamLeiterID + " GROUP BY TeamNr"
				+ " ORDER BY TeamNr";

		Cursor c;
		c = DB.rawQuery(SQL, null);
		if (c.getCount() > 0) {
			c.moveToFirst();
			while (!c.isAfterLast()) {
				Liste.add(c.getInt(0));

				c.moveToNext();
			}
		}

		// first unused team number
		for (int i = 1; Liste.contains(i); i++) {
			// Nr stays one past the last used i, so it ends on the first gap.
			Nr = i + 1;
		}

		c.close();
		DB.CloseDB();

		return Nr;
	}

	/**
	 * Adds the team's own row with HelferID 0, an empty HelferName and working 0; members join
	 * through SwitchToTeam.
	 */
	public static void InsertTeam(Context context, int TeamLeiterID, int TeamNr, String TeamName) {
		cls_DB DB = new cls_DB(cls_Const.C_DBIniFilename);   // DB must exist
		DB.OpenDB(context);
		String SQL = "INSERT INTO " + mTablename
		+ "(TeamNr,TeamName,TeamLeiterID,HelferID,HelferName,working) "
				+ "VALUES (" + TeamNr + ",'" + escapeSql(TeamName) + "'," + TeamLeiterID + ",0,'',0)";
		DB.execSQL(SQL);
		DB.CloseDB();
	}

	public static int getTeamNrFromName(Context context, int TeamLeiterID, String TeamName) {
		// -1 is returned when no row of this leader has the name, otherwise the TeamNr of the
		// first row the query yields.
		int Nr = -1;
		cls_DB DB = new cls_DB(cls_Const.C_DBIniFilename);   // DB must exist
		DB.OpenDB(context);

		Cursor c;
		c = DB.rawQuery(
				"SELECT TeamNr FROM " + mTablename
				+ " WHERE TeamLeiterID=" + TeamLeiterID
				+ " AND TeamName='" + escapeSql(TeamName) + "'"
				, null);
		if (c.getCount() > 0) {
			c.moveToFirst();
			Nr = c.getInt(0);
		}

		c.close();
		DB.CloseDB();

		return Nr;
	}

	/**
	 * HelferID<>0 leaves out the team's own row, so only member IDs are listed, in query order;
	 * UpdateTeamWorking reads the first of them.
	 */
	public static List<Integer> getAllHelferInTeamFromName(Context context, int TeamLeiterID, String TeamName) {
		List<Integer> Liste = new ArrayList<Integer>();
		cls_DB DB = new cls_DB(cls_Const.C_DBIniFilename);   // DB must exist
		DB.OpenDB(context);

		Cursor c;
		c = DB.rawQuery(
				"SELECT HelferID FROM " + mTablename
				+ " WHERE TeamLeiterID=" + TeamLeiterID
				+ " AND TeamName='" + escapeSql(TeamName) + "' AND HelferID<>0"
				, null);
		if (c.getCount() > 0) {
			c.moveToFirst();
			while (!c.isAfterLast()) {
				Liste.add(c.getInt(0));
				c.moveToNext();
			}
		}

		c.close();
		DB.CloseDB();

		return Liste;
	}

	/**
	 * Returns -1 when the query yields no row, else the first row's TeamNr.
	 */
	private static int getTeamNr(Context context, int TeamLeiterID, String TeamName) {
		int Nr = -1;
		cls_DB DB = new cls_DB(cls_Const.C_DBIniFilename);   // DB must exist
		DB.OpenDB(context);

		Cursor c;
		c = DB.rawQuery(
				"SELECT TeamNr FROM " + mTablename
						+ " WHERE TeamLeiterID=" + TeamLeiterID
						+ " AND Teamnamer='" + TeamName + "'"
				, null);
		if (c.getCount() > 0) {
			c.moveToFirst();
			Nr = c.getInt(0);
		}

		c.close();
		DB.CloseDB();

		return Nr;
	}

	/**
	 * Returns an empty string when the helper has no row under this leader.
	 */
	private static String getTeamName(Context context, int TeamLeiterID, int HelferID) {
		String Name = "";
		cls_DB DB = new cls_DB(cls_Const.C_DBIniFilename);   // DB must exist
		DB.OpenDB(context);

		Cursor c;
		c = DB.rawQuery(
				"SELECT TeamName FROM " + mTablename
						+ " WHERE TeamLeiterID=" + TeamLeiterID
						+ " AND HelferID=" + HelferID
				, null);
		if (c.getCount() > 0) {
			c.moveToFirst();
			Name = c.getString(0);
		}

		c.close();
		DB.CloseDB();

		return Name;
	}

	/**
	 * Sets working on every row of this helper under the leader, whether the row belongs to a team
	 * or is unassigned.
	 */
	public static void setWorking(Context context, int TeamleiterID, int HelferID, int working) {
		getTeamName(context, TeamleiterID, HelferID);
		cls_DB DB = new cls_DB(cls_Const.C_DBIniFilename);   // DB must exist
		DB.OpenDB(context);
		DB.execSQL(
			"UPDATE " + mTablename
				+ " SET working=" + working
				+" WHERE HelferID=" + HelferID
				+ " AND TeamLeiterID=" + TeamleiterID
		);

		DB.CloseDB();
	}

	/**
	 * Copies the working flag of the team's first member, read through clsDBHelfer.getWorking,
	 * into the team's own row (HelferID 0); a team without members gets 0.
	 */
	public static void UpdateTeamWorking(Context context, int TeamLeiterID, String TeamName) {
		List<Integer> Liste = getAllHelferInTeamFromName(context, TeamLeiterID, TeamName);
		int working;
		if (Liste.size() == 0) {
			working = 0;
		} else {
			working = clsDBHelfer.getWorking(context, Liste.get(0));
		}
		cls_DB DB = new cls_DB(cls_Const.C_DBIniFilename);   // DB must exist
		DB.OpenDB(context);
		DB.execSQL(
				"UPDATE " + mTablename
						+ " SET working=" + working
						+" WHERE HelferID=0"
						+ " AND TeamLeiterID=" + TeamLeiterID
						+ " AND TeamName='" + escapeSql(TeamName) + "'"
		);

		DB.CloseDB();
	}
}
