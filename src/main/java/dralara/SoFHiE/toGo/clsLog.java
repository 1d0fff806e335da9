package dralara.SoFHiE.toGo;

import android.util.Log;

public class clsLog {
	static class clsFields {
		int PK;						// PK
		String Modified_by;			// Username who modified the record
		String Modified_date;		// Date / time of last modification
		String Version;				// Application version
		String Device;				// Device information
		String Datum;				// Date of the log entry
		int LogLevel;				// Loglevel, see constants LogLevel_...
		String Betreff;
		String Inhalt;
	}

	static String[] sIgnoreFields = {"PK"};

	public static boolean bLog = false;						// logging !?
	public static boolean bLogCaller = false;				// log all calls (onCreate, onResume)
	public static boolean bLogErrors = true;				// log all errors

	/**
	 * A larger number means more detail. A message is kept when the configured level is at least
	 * its level, so 3 keeps Warning, Error and Critical, and 0 keeps nothing.
	 */
	public static int LogLevel_Information = 4;				// Information
	public static int LogLevel_Warning = 3;					// Warning
	public static int LogLevel_Error = 2;					// Error (undefined)
	public static int LogLevel_Critical = 1;				// Critical
	public static int LogLevel_None = 0;					// No Logging

	// collect the call stack (skipping the first two frames), optionally only lines containing a filter text
	public static String getStack(int deep, String[] sFilter) {
		StringBuilder sb = new StringBuilder();

		StackTraceElement[] ste = Thread.currentThread().getStackTrace();
		int last = ste.length - 1;
		int end = 2;
		if (deep > last) end = last;
		else end += deep;

		for (int n = 2; n <= end; n++) {
			String S = ste[n].toString();
			if (sFilter == null) {
				sb.append(S + "\n");
			} else {
				for (String SF : sFilter) {
					if (S.contains(SF)) {
						sb.append(S + "\n");
					}
				}
			}
		}

		return sb.toString();
	}

	// log calls of onCreate / onResume
	public static void LogCaller() {
		int iLogLevel = cls_IniDB.getLogLevel();
		Log.d("STG iLogLevel:", "" + iLogLevel);
		// Only at level Information or higher.
		if (iLogLevel >= clsLog.LogLevel_Information) {

			String sFilter[] = new String[2];
			sFilter[0] = "onCreate";
			sFilter[1] = "onResume";

			String Content = getStack(10, sFilter);
			Log.d("STG act_called:", Content);
			cls_IniDB.AddLog(clsLog.LogLevel_Information, "act_called", Content);
		}
	}

	public static void LogMessage(int LogLevel, String Betreff, String Inhalt) {
		int iLogLevel = cls_IniDB.getLogLevel();
		Log.d("STG iLogLevel:", LogLevel + " / " + iLogLevel + " / " + Betreff + " " + Inhalt);
		if (iLogLevel >= LogLevel) {
			Log.d("STG log_msg:", Inhalt);
			cls_IniDB.AddLog(LogLevel, Betreff, Inhalt);
		}
	}

}
