/*
 * Keeps the app's local data in step with a remote document server over HTTP. It builds each URL
 * from the cls_IniDB settings, reads design-view listings into local tables through clsAfterGET,
 * and uploads time bookings, logs, statistics, locations and helper info as JSON. UpdateRESTData
 * runs the full pass in a fixed order: version check, log upload, device check, the Helfer,
 * Taetigkeiten and Saetze downloads, the location upload before the geofence download, then time
 * bookings and helper info. AsyncUpdateRESTData runs that pass off the UI thread and turns the
 * resulting e_status into the next screen. Every request method reads the shared cached flag
 * mOnline, and several uploads run as AsyncTasks queued on the default serial executor.
 */
package dralara.SoFHiE.toGo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.Executor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import dralara.SoFHiE.toGo.clsAfterGET.e_status;

/**
 * All members are static, so the only state shared between callers and threads is the cached
 * online flag.
 */
public class cls_REST {
	/**
	 * Tri-state cache: null until the first getOnline call, then fixed until setOnline changes it,
	 * so a later change of network is not seen by the request methods.
	 */
	private static Boolean mOnline=null;
	
	public static String HTTPPrefix()
	{
		if (cls_IniDB.getDDS_Server().contains("5984")) {
			return "http://";
		}
		else
		{
			return "https://";
		}
	}
	
	/**
	 * Returns the userinfo placed between scheme and host, "user:password@", or "" so the URL
	 * carries no credentials in demo mode or when the Betrieb setting is "geta". The user is
	 * fBetrieb() plus "-" plus cls_Const.C_User, and the password is that user plus "-" plus the
	 * stored password. With Betrieb "x" the user therefore starts "betrieb-x-", because fBetrieb
	 * only leaves out its prefix in demo mode, which has already returned here.
	 */
	public static String Login()
	{
	    if (cls_Const.fIsDemo()) {
	        return "";
		}
		if ( cls_IniDB.getDDS_Betrieb().equals("geta") )
		{
	        return "";
		}
	    String sBetrieb = fBetrieb();
	    String sUser = sBetrieb + "-" + cls_Const.C_User;
	    String sPW = sUser + "-" + cls_IniDB.getDDS_PW();
	    return sUser+":"+sPW+"@";
	}
	
	/**
	 * Database name used as the first URL segment: the raw Betrieb setting in demo mode, otherwise
	 * prefixed, so Betrieb "x" yields "betrieb-x".
	 */
	public static String fBetrieb()
	{
	    String sBetrieb=cls_IniDB.getDDS_Betrieb();
	    if (cls_Const.fIsDemo()) {
	    	return sBetrieb;
	    }
	    return "betrieb-" + sBetrieb;
	}
	
	/**
	 * Live check through ConnectivityManager that is true only when an active network exists and
	 * reports itself connected; unlike getOnline it does not cache anything.
	 */
	public static boolean isOnline(Context context) {
	    ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo netInfo = cm.getActiveNetworkInfo();
	    if (netInfo != null && netInfo.isConnected()) {
	        return true;
	    }
	    return false;
	}

	/**
	 * The only way to change the cached flag once getOnline has filled it.
	 */
	static void setOnline(boolean bOnline) {
    	mOnline=bOnline;
	}
	
	/**
	 * Fills mOnline lazily on first use; every later call returns the stored value without asking
	 * the system again.
	 */
	static boolean getOnline(Context context) {
		if (mOnline == null)
		{
		   mOnline=isOnline(context);
		}
	    return mOnline;
	}
	
	/**
	 * Diagnostic probe that GETs the database root and returns the response status and message
	 * joined by a space, or "offline" without sending anything when the cached flag is false.
	 */
	static String CheckConnection(Context context)
	{
		if (getOnline(context))
		{
			cls_HttpRequest oHttpRequest = new cls_HttpRequest();
			HashMap<String, String> hash=new HashMap<String, String>();
			String sSelector=cls_HttpRequest.getSelector(new String[]{fBetrieb(),""});
			String sURL=HTTPPrefix()+Login()+cls_IniDB.getDDS_Server()+"/"+sSelector;
			// The logged URL leaves out Login(), so the credentials do not appear in the log; the
			// download methods below log their URLs the same way.
			Log.d("STG sURL",HTTPPrefix()+cls_IniDB.getDDS_Server()+"/"+sSelector);
			cls_HttpRequest.clsResponse oAnswer = oHttpRequest.performCall(sURL,"GET",hash,"");
			return oAnswer.HttpStatus+" "+oAnswer.Message;
		}
		else
		{
	        return "offline";
		}
	}
	
	/**
	 * Full synchronisation pass, run on a background thread from AsyncUpdateRESTData; oAsync may
	 * be null, and then no progress text is shown. The result starts as undefined, is taken from
	 * CheckVersionen and then CheckDevices, becomes missing_data when a successful download yields
	 * an empty list, and is offline when the cached flag is false. An outdated app stops the pass
	 * before any upload, and a device check that ends in not_active, no_free_licence or
	 * licence_invalid skips everything after the log upload.
	 */
	static e_status UpdateRESTData(Context context, AsyncUpdateRESTData oAsync)
	{
		// One flag object serves all four data downloads; each GET_ call resets it to false before
		// its request, so every check reads the result of the call just made.
		cls_Wrapper bOK = new cls_Wrapper();
		e_status status = e_status.undefined;

		if (cls_IniDB.getTeamLizenz().equals("1")) //TeamLizenz: GPS-Modus abschalten
		{
			cls_IniDB.setGPSModus("0");
		}
		        
		if (getOnline(context)) {
			clsLog.LogMessage(clsLog.LogLevel_Information, "rest", "complete transfer");
			Log.d("STG", "UpdateRESTData online");
			if ( oAsync != null )
			{
				oAsync.setMessage(context.getString(R.string.txt_version));
			}
		            
			// Versions are fetched and checked before anything is sent, so an app that is too old
			// neither uploads logs nor touches the local tables.
			ArrayList<clsRESTVersion> VersionArr = GET_Versionen(context);
			for (int n = 0; n<VersionArr.size(); n++)
			{
				clsRESTVersion V = VersionArr.get(n);
				Log.d("STG REST Version", V.dok_app_typ + " " + V.dok_app_version + " " + V._id + " " + V._rev);
			}

			status = clsAfterGET.CheckVersionen( context, VersionArr);
		            
			// The download task takes its URL from clsAfterGET.mVersion, which is read right after
			// CheckVersionen. The pass then returns at once, and onPostExecute shows the update
			// text for this status.
			if (status == e_status.appVersionDepricated) {
				clsUpdateFromServer updateApp = new clsUpdateFromServer();
				updateApp.setContext(context);
				updateApp.execute( new String[] {clsAfterGET.mVersion.url});
				return status;
			}
		            
			// Only entries below warning level are read; the condition is spliced into the SQL
			// text that ReadAllLogs receives.
			clsLog.clsFields[] LogArr = cls_IniDB.ReadAllLogs(context,"WHERE LogLevel<"+clsLog.LogLevel_Warning);
		            
			// The logs go up before the device check, so they are sent even when the device later
			// turns out to be inactive or unlicensed.
			POST_Logs(context, LogArr);
			if ( oAsync != null )
			{
				oAsync.setMessage(context.getString(R.string.txt_devices));
			}
		            
			ArrayList<clsRESTDevice> DeviceArr = GET_Devices(context);
			for (int n = 0; n<DeviceArr.size(); n++)
			{
				clsRESTDevice D = DeviceArr.get(n);
				Log.d("STG REST Device", D.Device_Typ + " " + D._id + " " + D._rev);
			}
		            
			// This status stays the result of the pass unless a later empty download replaces it
			// with missing_data.
			status = clsAfterGET.CheckDevices(context, DeviceArr);
			// Any of these three outcomes ends the pass here with that status; every other value,
			// including undefined, goes on to the downloads.
			if ((status != e_status.not_active) && (status != e_status.no_free_licence) && (status != e_status.licence_invalid) )
			{
				if ( oAsync != null )
				{
					oAsync.setMessage(context.getString(R.string.txt_helfer));
				}
		            
				// The local Helfer data is only touched after an HTTP 200; offline or on any other
				// status the list is empty, CheckHelfer is skipped and the existing local rows
				// stay.
				ArrayList<clsDBHelfer.clsFields> HelferArr = GET_Helfer(context, bOK);
				if (bOK.getOK()) 
				{
					for (int n = 0; n<HelferArr.size(); n++)
					{
						clsDBHelfer.clsFields H = HelferArr.get(n);
						Log.d("STG REST Helfer", H.Vorname + " " + H.Nachname + " " + H._id+ " " + H._rev);
					}

					clsAfterGET.CheckHelfer(context, HelferArr);
					            
					// An empty list from a successful call marks the data as missing. Later
					// downloads still run, and a later non-empty list never sets the status back.
					if ( HelferArr.size() == 0){status=e_status.missing_data;}
				}
		                
				if ( oAsync != null )
				{
					oAsync.setMessage(context.getString(R.string.txt_taetigkeiten));
				}
		            
				// Same pattern as the Helfer block: skipped when the call fails, and missing_data
				// when the call succeeds but yields nothing.
				ArrayList<clsDBTaetigkeiten.clsFields> TaetArr = GET_Taetigkeiten(context, bOK);
				if (bOK.getOK()) 
				{
					for (int n = 0; n<TaetArr.size(); n++)
					{
						clsDBTaetigkeiten.clsFields T = TaetArr.get(n);
						Log.d("STG REST Taet", T.Bezeichnung + " " + T._id + " " + T._rev);
					}

					clsAfterGET.CheckTaetigkeiten(context, TaetArr);
					if ( TaetArr.size() == 0){status=e_status.missing_data;}
				}

				if ( oAsync != null )
				{
					oAsync.setMessage(context.getString(R.string.txt_saetze));
				}
		            
				ArrayList<clsDBSaetze.clsFields> SatzArr = GET_Saetze(context, bOK);
				if (bOK.getOK()) 
				{
					for (int n = 0; n<SatzArr.size(); n++)
					{
						clsDBSaetze.clsFields S = SatzArr.get(n);
						Log.d("STG REST Satz", S.Bezeichnung + " " + S._id + " " + S._rev);
					}

					clsAfterGET.CheckSaetze(context, SatzArr);
					if ( SatzArr.size() == 0){status=e_status.missing_data;}
				}
		            
				// The changed locations go up before the geofences are read back, which would drop them:
				// on the pool, as a sync task holds the serial queue, and waited for.
				try { POST_Standorte(context, AsyncTask.THREAD_POOL_EXECUTOR).get(); } catch (Exception e) { Log.e("STG POST_Standorte", e.toString()); }
		            
				// Reached whether or not the location upload succeeded, because any exception from
				// waiting on it is only logged.
				if ( oAsync != null )
				{
					oAsync.setMessage(context.getString(R.string.txt_geofences));
				}
		            
				// No empty check follows here, so an empty geofence list does not set
				// missing_data.
				ArrayList<clsDBStandorte.clsFields> GeofenceArr = GET_Geofences(context, bOK);
				if (bOK.getOK())
				{
					for (int n = 0; n<GeofenceArr.size(); n++)
					{
						clsDBStandorte.clsFields GF = GeofenceArr.get(n);
						Log.d("STG REST Geofence", GF.Name + " " + GF._id + " " + GF._rev);
					}
				            
					clsAfterGET.CheckGeofences(context, GeofenceArr);					            
				}
		            
				// Time bookings go up only when clsDBArbeitsleistung allows automatic sending. The
				// query picks rows not yet posted (empty Post_date) that have an end time, so open
				// bookings wait for a later run.
				if (clsDBArbeitsleistung.AutomSendenErlaubt())
				{
					if ( oAsync != null )
					{
						oAsync.setMessage(context.getString(R.string.txt_zeitbuchungen));
					}
					clsDBArbeitsleistung.clsFields[] ZeitbuchungsArr = clsDBArbeitsleistung.ReadAll(context,"WHERE Post_date ='' AND Arbeitsende <>''");
					POST_Zeitbuchungen(context,ZeitbuchungsArr);
				}

				// UpdateHelferInfo queues its own task with execute(), on the serial executor.
				// When this pass itself runs inside a task on that executor, as the note on the
				// location upload says, the helper-info upload starts only after this pass has
				// returned.
				UpdateHelferInfo(context);
		            
				clsLog.LogMessage(clsLog.LogLevel_Information, "rest", "transfer done");
			}
		} 
		else 
		{
			Log.d("STG", "UpdateRESTData offline");
			Log.d("STG", "UpdateRESTData context:"+ context.toString());
			clsLog.LogMessage(clsLog.LogLevel_Information, "rest", "offline");
			// No request is made at all; onPostExecute turns offline into a message box and then
			// still goes on to the user screens.
			status=e_status.offline;
		}
		return status;
	}
		
    /**
     * Sends finished time bookings outside the full pass, after pruning old ones with
     * Delete_Old_Zeitbuchungen; the Dump calls log the table before and after the pruning. When
     * bSilent is false, a progress dialog stays up during the upload. The upload runs on a plain
     * Thread, so the method returns before anything has been sent, and offline it only writes a
     * log entry.
     */
    static void QuickPOSTZeitbuchungen(final Context context, final boolean bSilent)
    {
    	Log.d("STG","vorher:");
    	clsDBArbeitsleistung.Dump(context);
    	clsDBArbeitsleistung.Delete_Old_Zeitbuchungen(context);
    	Log.d("STG","nachher:");
    	clsDBArbeitsleistung.Dump(context);
    	if (getOnline(context))
    	{
            final ProgressDialog dialog = new ProgressDialog(context);
            dialog.setMessage(context.getResources().getString(R.string.txt_Datentransfer));
            if (!bSilent) dialog.show();
            
    		final Thread mThread = new Thread()
            {
                @Override
                public void run() 
                {
                	clsLog.LogMessage(clsLog.LogLevel_Information, "rest", "work transfer");
                	// Same selection as in the full pass: bookings without Post_date that have an
                	// end time.
                	clsDBArbeitsleistung.clsFields[] ZeitbuchungsArr = clsDBArbeitsleistung.ReadAll(context,"WHERE Post_date ='' AND Arbeitsende <>''");
                	POST_Zeitbuchungen(context,ZeitbuchungsArr);
                	clsLog.LogMessage(clsLog.LogLevel_Information, "rest", "transfer done");
                    dialog.dismiss();
                }
            };
            mThread.start();
    	}
    	else
    	{
    		clsLog.LogMessage(clsLog.LogLevel_Information, "rest", "offline");
    	}
	}
	
	/**
	 * Downloads Helfer records from the helfer design view. bOK turns true as soon as the server
	 * answers 200, before any parsing, so a JSONException partway through leaves bOK true with
	 * only the rows parsed so far. Each row's value object is mapped onto clsDBHelfer.clsFields,
	 * skipping sIgnoreFields, and is kept only if its major version equals C_MajorVersion_Helfer;
	 * records of another major version are dropped without a log entry.
	 */
	static ArrayList<clsDBHelfer.clsFields> GET_Helfer(Context context, cls_Wrapper bOK)
	{
	    bOK.setOK(false);    	
    	ArrayList<clsDBHelfer.clsFields> HelferArr = null;
        HelferArr = new ArrayList<clsDBHelfer.clsFields>();
		cls_Utils.clsJsonConverter oConverter = new cls_Utils.clsJsonConverter(clsDBHelfer.clsFields.class, clsDBHelfer.sIgnoreFields);

    	if (getOnline(context))
    	{
        	cls_HttpRequest oHttpRequest = new cls_HttpRequest();
    		HashMap<String, String> hash=new HashMap<String, String>();
    		
    		// The segments address the by_id view of the helfer design document; the parsing below
    		// expects the results under "rows", each with its record in "value".
    		String sSelector=cls_HttpRequest.getSelector(new String[]{fBetrieb(),"_design","helfer","_view","by_id"});
    		String sURL=HTTPPrefix()+Login()+cls_IniDB.getDDS_Server()+"/"+sSelector;
            Log.d("STG sURL",HTTPPrefix()+cls_IniDB.getDDS_Server()+"/"+sSelector);

    		cls_HttpRequest.clsResponse oAnswer = oHttpRequest.performCall(sURL,"GET",hash,"");
            if (oAnswer.HttpStatus == HttpURLConnection.HTTP_OK)
            {
                bOK.setOK(true);
                try
            	{
	                JSONObject oJSON = new JSONObject(oAnswer.Message);
	    	    	JSONArray Content =  oJSON.getJSONArray("rows");
	            	
	            	for (int n = 0; n<Content.length(); n++)
	                {
	            		JSONObject row = Content.getJSONObject(n);
	            		JSONObject Value=row.getJSONObject("value");
	            		clsDBHelfer.clsFields H = (clsDBHelfer.clsFields) oConverter.ConvertFromJson(Value);
	            		if (cls_Utils.GetMajorVersion(H.Version).equals(cls_Const.C_MajorVersion_Helfer))
	            		{
	            			HelferArr.add(H);
	            		}
	            	}
            	} 
            	catch (JSONException e) 
    		    {
    		        e.printStackTrace();
    		    }
            }
    	}
        return HelferArr;
	}

	/**
	 * Same flow as GET_Helfer for the taetigkeiten view, with rows filtered by
	 * C_MajorVersion_Taetigkeiten.
	 */
	static ArrayList<clsDBTaetigkeiten.clsFields> GET_Taetigkeiten(Context context, cls_Wrapper bOK)
	{
	    bOK.setOK(false);    	
    	ArrayList<clsDBTaetigkeiten.clsFields> TaetArr = null;
        TaetArr = new ArrayList<clsDBTaetigkeiten.clsFields>();
		cls_Utils.clsJsonConverter oConverter = new cls_Utils.clsJsonConverter(clsDBTaetigkeiten.clsFields.class, clsDBTaetigkeiten.sIgnoreFields);

    	if (getOnline(context))
    	{
        	cls_HttpRequest oHttpRequest = new cls_HttpRequest();
    		HashMap<String, String> hash=new HashMap<String, String>();
    		
    		String sSelector=cls_HttpRequest.getSelector(new String[]{fBetrieb(),"_design","taetigkeiten","_view","by_id"});
    		String sURL=HTTPPrefix()+Login()+cls_IniDB.getDDS_Server()+"/"+sSelector;
            Log.d("STG sURL",HTTPPrefix()+cls_IniDB.getDDS_Server()+"/"+sSelector);

    		cls_HttpRequest.clsResponse oAnswer = oHttpRequest.performCall(sURL,"GET",hash,"");
            if (oAnswer.HttpStatus == HttpURLConnection.HTTP_OK)
            {
                bOK.setOK(true);
                try
            	{
	                JSONObject oJSON = new JSONObject(oAnswer.Message);
	    	    	JSONArray Content =  oJSON.getJSONArray("rows");
	            	
	            	for (int n = 0; n<Content.length(); n++)
	                {
	            		JSONObject row = Content.getJSONObject(n);
	            		JSONObject Value=row.getJSONObject("value");
	            		clsDBTaetigkeiten.clsFields T = (clsDBTaetigkeiten.clsFields) oConverter.ConvertFromJson(Value);
	            		if (cls_Utils.GetMajorVersion(T.Version).equals(cls_Const.C_MajorVersion_Taetigkeiten))
	            		{
	            			TaetArr.add(T);
	            		}
	            	}
            	} 
            	catch (JSONException e) 
    		    {
    		        e.printStackTrace();
    		    }
            }
    	}
        return TaetArr;
	}

	/**
	 * Same flow as GET_Helfer for the saetze view, with rows filtered by C_MajorVersion_Saetze.
	 */
	static ArrayList<clsDBSaetze.clsFields> GET_Saetze(Context context, cls_Wrapper bOK)
	{
	    bOK.setOK(false);    	
    	ArrayList<clsDBSaetze.clsFields> SatzArr = null;
        SatzArr = new ArrayList<clsDBSaetze.clsFields>();
		cls_Utils.clsJsonConverter oConverter = new cls_Utils.clsJsonConverter(clsDBSaetze.clsFields.class, clsDBSaetze.sIgnoreFields);

    	if (getOnline(context))
    	{
        	cls_HttpRequest oHttpRequest = new cls_HttpRequest();
    		HashMap<String, String> hash=new HashMap<String, String>();
    		
    		String sSelector=cls_HttpRequest.getSelector(new String[]{fBetrieb(),"_design","saetze","_view","by_id"});
    		String sURL=HTTPPrefix()+Login()+cls_IniDB.getDDS_Server()+"/"+sSelector;
            Log.d("STG sURL",HTTPPrefix()+cls_IniDB.getDDS_Server()+"/"+sSelector);

    		cls_HttpRequest.clsResponse oAnswer = oHttpRequest.performCall(sURL,"GET",hash,"");
            if (oAnswer.HttpStatus == HttpURLConnection.HTTP_OK)
            {
                bOK.setOK(true);
                try
            	{
	                JSONObject oJSON = new JSONObject(oAnswer.Message);
	    	    	JSONArray Content =  oJSON.getJSONArray("rows");
	            	
	            	for (int n = 0; n<Content.length(); n++)
	                {
	            		JSONObject row = Content.getJSONObject(n);
	            		JSONObject Value=row.getJSONObject("value");
                  		clsDBSaetze.clsFields S = (clsDBSaetze.clsFields) oConverter.ConvertFromJson(Value);
	            		if (cls_Utils.GetMajorVersion(S.Version).equals(cls_Const.C_MajorVersion_Saetze))
	            		{
	            			SatzArr.add(S);
	            		}
	            	}
            	} 
            	catch (JSONException e) 
    		    {
    		        e.printStackTrace();
    		    }
            }
    	}
        return SatzArr;
	}

	/**
	 * Same flow as GET_Helfer for the standorte view, filtered by C_MajorVersion_Geofences. It
	 * fills the same clsDBStandorte field type that POST_Standorte reads from the local table and
	 * uploads.
	 */
	static ArrayList<clsDBStandorte.clsFields> GET_Geofences(Context context, cls_Wrapper bOK)
	{
	    bOK.setOK(false);    	
    	ArrayList<clsDBStandorte.clsFields> GeofenceArr = null;
        GeofenceArr = new ArrayList<clsDBStandorte.clsFields>();
		cls_Utils.clsJsonConverter oConverter = new cls_Utils.clsJsonConverter(clsDBStandorte.clsFields.class, clsDBStandorte.sIgnoreFields);

    	if (getOnline(context))
    	{
        	cls_HttpRequest oHttpRequest = new cls_HttpRequest();
    		HashMap<String, String> hash=new HashMap<String, String>();
    		
    		String sSelector=cls_HttpRequest.getSelector(new String[]{fBetrieb(),"_design","standorte","_view","by_id"});
    		String sURL=HTTPPrefix()+Login()+cls_IniDB.getDDS_Server()+"/"+sSelector;
            Log.d("STG sURL",HTTPPrefix()+cls_IniDB.getDDS_Server()+"/"+sSelector);

    		cls_HttpRequest.clsResponse oAnswer = oHttpRequest.performCall(sURL,"GET",hash,"");
            if (oAnswer.HttpStatus == HttpURLConnection.HTTP_OK)
            {
                bOK.setOK(true);
                try
            	{
	                JSONObject oJSON = new JSONObject(oAnswer.Message);
	    	    	JSONArray Content =  oJSON.getJSONArray("rows");
	            	
	            	for (int n = 0; n<Content.length(); n++)
	                {
	            		JSONObject row = Content.getJSONObject(n);
	            		JSONObject Value=row.getJSONObject("value");
                  		clsDBStandorte.clsFields GF = (clsDBStandorte.clsFields) oConverter.ConvertFromJson(Value);
	            		if (cls_Utils.GetMajorVersion(GF.Version).equals(cls_Const.C_MajorVersion_Geofences))
	            		{
	            			GeofenceArr.add(GF);
	            		}
	            	}
            	} 
            	catch (JSONException e) 
    		    {
    		        e.printStackTrace();
    		    }
            }
    	}
        return GeofenceArr;
	}

	/**
	 * Reads the version records with neither a version filter nor a success flag. It is the only
	 * download here that logs its failures, writing a transport error (non-empty Error) and any
	 * non-200 status at error level. AsyncUpdateRESTData treats any growth of MaxLogPK during the
	 * run as transfer_error.
	 */
	static ArrayList<clsRESTVersion> GET_Versionen(Context context)
	{
        ArrayList<clsRESTVersion> VersionArr = new ArrayList<clsRESTVersion>();
		cls_Utils.clsJsonConverter oConverter = new cls_Utils.clsJsonConverter(clsRESTVersion.class, null);
    	
    	if (getOnline(context))
    	{
        	cls_HttpRequest oHttpRequest = new cls_HttpRequest();
    		HashMap<String, String> hash=new HashMap<String, String>();
    		
    		String sSelector=cls_HttpRequest.getSelector(new String[]{fBetrieb(),"_design","versionen","_view","by_id"});
    		String sURL=HTTPPrefix()+Login()+cls_IniDB.getDDS_Server()+"/"+sSelector;
            Log.d("STG sURL",HTTPPrefix()+cls_IniDB.getDDS_Server()+"/"+sSelector);

    		cls_HttpRequest.clsResponse oAnswer = oHttpRequest.performCall(sURL,"GET",hash,"");
    		if (!oAnswer.Error.equals("")) clsLog.LogMessage(clsLog.LogLevel_Error,"Transfer",oAnswer.Error);
            if (oAnswer.HttpStatus == HttpURLConnection.HTTP_OK)
            {
                try
            	{
	                JSONObject oJSON = new JSONObject(oAnswer.Message);
	    	    	JSONArray Content =  oJSON.getJSONArray("rows");
	            	
	            	for (int n = 0; n<Content.length(); n++)
	                {
	            		JSONObject row = Content.getJSONObject(n);
	            		JSONObject Value=row.getJSONObject("value");
	            		clsRESTVersion V = (clsRESTVersion) oConverter.ConvertFromJson(Value);
	            		VersionArr.add(V);
	            	}
            	} 
            	catch (JSONException e) 
    		    {
    		        e.printStackTrace();
    		    }
            }
            else
            {
        		clsLog.LogMessage(clsLog.LogLevel_Error,"Transfer",oAnswer.HttpStatus + " " + oAnswer.Message);
            }
    	}
        return VersionArr;
	}

	/**
	 * Device records for CheckDevices, unfiltered. Any failure yields an empty list, which
	 * CheckDevices receives just as if the server had no devices.
	 */
	static ArrayList<clsRESTDevice> GET_Devices(Context context)
	{
        ArrayList<clsRESTDevice> DeviceArr = new ArrayList<clsRESTDevice>();
		cls_Utils.clsJsonConverter oConverter = new cls_Utils.clsJsonConverter(clsRESTDevice.class, null);
    	
    	if (getOnline(context))
    	{
        	cls_HttpRequest oHttpRequest = new cls_HttpRequest();
    		HashMap<String, String> hash=new HashMap<String, String>();
    		
    		String sSelector=cls_HttpRequest.getSelector(new String[]{fBetrieb(),"_design","devices","_view","by_id"});
    		String sURL=HTTPPrefix()+Login()+cls_IniDB.getDDS_Server()+"/"+sSelector;
            Log.d("STG sURL",HTTPPrefix()+cls_IniDB.getDDS_Server()+"/"+sSelector);

    		cls_HttpRequest.clsResponse oAnswer = oHttpRequest.performCall(sURL,"GET",hash,"");
            if (oAnswer.HttpStatus == HttpURLConnection.HTTP_OK)
            {
                try
            	{
	                JSONObject oJSON = new JSONObject(oAnswer.Message);
	    	    	JSONArray Content =  oJSON.getJSONArray("rows");
	            	
	            	for (int n = 0; n<Content.length(); n++)
	                {
	            		JSONObject row = Content.getJSONObject(n);
	            		JSONObject Value=row.getJSONObject("value");
	            		clsRESTDevice D = (clsRESTDevice) oConverter.ConvertFromJson(Value);
	            		DeviceArr.add(D);
	            	}
            	} 
            	catch (JSONException e) 
    		    {
    		        e.printStackTrace();
    		    }
            }
    	}
        return DeviceArr;
	}

	/**
	 * Helper-info records, which UpdateHelferInfo searches for the entry of the current helper and
	 * its revision.
	 */
	static ArrayList<clsRESTHelferInfo> GET_HelferInfo(Context context)
	{
        ArrayList<clsRESTHelferInfo> HelferInfoArr = new ArrayList<clsRESTHelferInfo>();
		cls_Utils.clsJsonConverter oConverter = new cls_Utils.clsJsonConverter(clsRESTHelferInfo.class, null);
    	
    	if (getOnline(context))
    	{
        	cls_HttpRequest oHttpRequest = new cls_HttpRequest();
    		HashMap<String, String> hash=new HashMap<String, String>();
    		
    		String sSelector=cls_HttpRequest.getSelector(new String[]{fBetrieb(),"_design","helferinfos","_view","by_id"});
    		String sURL=HTTPPrefix()+Login()+cls_IniDB.getDDS_Server()+"/"+sSelector;
            Log.d("STG sURL",HTTPPrefix()+cls_IniDB.getDDS_Server()+"/"+sSelector);

    		cls_HttpRequest.clsResponse oAnswer = oHttpRequest.performCall(sURL,"GET",hash,"");
            if (oAnswer.HttpStatus == HttpURLConnection.HTTP_OK)
            {
                try
            	{
	                JSONObject oJSON = new JSONObject(oAnswer.Message);
	    	    	JSONArray Content =  oJSON.getJSONArray("rows");
	            	
	            	for (int n = 0; n<Content.length(); n++)
	                {
	            		JSONObject row = Content.getJSONObject(n);
	            		JSONObject Value=row.getJSONObject("value");
	            		clsRESTHelferInfo HI = (clsRESTHelferInfo) oConverter.ConvertFromJson(Value);
	            		HelferInfoArr.add(HI);
	            	}
            	} 
            	catch (JSONException e) 
    		    {
    		        e.printStackTrace();
    		    }
            }
    	}
        return HelferInfoArr;
	}

	/**
	 * Statistics records for UpdateStatistik; unlike the other downloads this one does not log its
	 * URL.
	 */
	static ArrayList<clsRESTStatistik> GET_Statistiken(Context context)
	{
        ArrayList<clsRESTStatistik> StatistikArr = new ArrayList<clsRESTStatistik>();
		cls_Utils.clsJsonConverter oConverter = new cls_Utils.clsJsonConverter(clsRESTStatistik.class, null);
    	
    	if (getOnline(context))
    	{
        	cls_HttpRequest oHttpRequest = new cls_HttpRequest();
    		HashMap<String, String> hash=new HashMap<String, String>();
    		
    		String sSelector=cls_HttpRequest.getSelector(new String[]{fBetrieb(),"_design","statistiken","_view","by_id"});
    		String sURL=HTTPPrefix()+Login()+cls_IniDB.getDDS_Server()+"/"+sSelector;

    		cls_HttpRequest.clsResponse oAnswer = oHttpRequest.performCall(sURL,"GET",hash,"");
            if (oAnswer.HttpStatus == HttpURLConnection.HTTP_OK)
            {
                try
            	{
	                JSONObject oJSON = new JSONObject(oAnswer.Message);
	    	    	JSONArray Content =  oJSON.getJSONArray("rows");
	            	
	            	for (int n = 0; n<Content.length(); n++)
	                {
	            		JSONObject row = Content.getJSONObject(n);
	            		JSONObject Value=row.getJSONObject("value");
	            		clsRESTStatistik ST = (clsRESTStatistik) oConverter.ConvertFromJson(Value);
	            		StatistikArr.add(ST);
	            	}
            	} 
            	catch (JSONException e) 
    		    {
    		        e.printStackTrace();
    		    }
            }
    	}
        return StatistikArr;
	}

	/**
	 * Uploads one device record with PUT to the document named by D._id. The work is wrapped in a
	 * local AsyncTask started with execute(), so the call returns at once and the request waits
	 * behind any task already queued on the serial executor. Nothing happens in demo mode.
	 */
	static void PUT_Device(Context context, final clsRESTDevice D)
	{
		if (cls_Const.fIsDemo()) return;

        class MyAsync extends AsyncTask<Object, Integer, String>
        {
        	Context context;
        	clsRESTDevice D;
        	
        	MyAsync(Context context, clsRESTDevice D){
        		this.context=context;
        		this.D=D;
        		}
        		
            @Override
            protected String doInBackground(Object... params) 
            {
        		cls_Utils.clsJsonConverter oConverter = new cls_Utils.clsJsonConverter(clsRESTDevice.class, null);
        		// _id is left out of the body because it is already in the URL, while _rev stays
        		// in. GetMap is called only after the ignore list is complete, the same order that
        		// every upload here follows.
        		oConverter.IgnoreList.add("_id");
        		oConverter.GetMap();
        		
            	if (cls_REST.getOnline(context))
            	{
                	cls_HttpRequest oHttpRequest = new cls_HttpRequest();
            		HashMap<String, String> hash=new HashMap<String, String>();
            		
            		String sBetrieb = cls_REST.fBetrieb();
            		String sSelector=cls_HttpRequest.getSelector(new String[]{sBetrieb,D._id});
            		String sURL=cls_REST.HTTPPrefix()+ cls_REST.Login() +cls_IniDB.getDDS_Server()+"/"+sSelector;
                    Log.d("STG sURL",cls_REST.HTTPPrefix()+cls_IniDB.getDDS_Server()+"/"+sSelector);
	    			JSONObject oJ = new JSONObject();
            		oConverter.ConvertToJson(D, oJ, "device");
            		cls_HttpRequest.clsResponse oAnswer = oHttpRequest.performCall(sURL,"PUT",hash, oJ.toString());
	                Log.d("STG response",oAnswer.HttpStatus+":"+oAnswer.Message);
	                // The ok, id and rev fields of the answer are only logged; nothing is written
	                // back to the device object or to local storage.
	                if ( cls_HttpRequest.bCodeSuccess(oAnswer.HttpStatus) )
	                {
		            	try 
		            	{
	                		JSONObject oJA = new JSONObject(oAnswer.Message);
                    		Log.d("STG ok",oJA.getString("ok"));
                    		Log.d("STG id",oJA.getString("id"));
                    		Log.d("STG rev",oJA.getString("rev"));
		            	} 
		            	catch (JSONException e) 
		            	{
		    		        e.printStackTrace();
		    		    }
	                }
            	}
            	return null;
            }
        }
        MyAsync oAsync = new MyAsync(context, D);
		oAsync.execute();
	}
	
	/**
	 * Uploads time bookings as one _bulk_docs POST without _id and _rev, and returns at once for a
	 * null array. In demo mode each booking is stamped as posted with the current time, and no
	 * request is made. Only a success status stamps Post_date and adds to the month's statistics.
	 * After a failure or while offline the bookings keep an empty Post_date, so the next run
	 * selects them again.
	 */
	static void POST_Zeitbuchungen(final Context context, final clsDBArbeitsleistung.clsFields[] ZArr)
	{
		if (ZArr == null) return; 
		if (cls_Const.fIsDemo()) 
		{
			for(clsDBArbeitsleistung.clsFields Z : ZArr)
			{
		        Z.Post_date=cls_DB.DateToSQLite_T(new Date());
		        clsDBArbeitsleistung.Update_Post_date(context, Z);
			}
			return;
		}
		if (ZArr == null)
    	{
    		Log.d("STG POST", "keine neuen Zeitbuchungen vorhanden");
    	}
    	else
    	{
    		cls_Utils.clsJsonConverter oConverter = new cls_Utils.clsJsonConverter(clsDBArbeitsleistung.clsFields.class, clsDBArbeitsleistung.sIgnoreFields);
    		oConverter.IgnoreList.add("_id");
    		oConverter.IgnoreList.add("_rev");
    		oConverter.GetMap();
        	if (getOnline(context))
        	{
            	cls_HttpRequest oHttpRequest = new cls_HttpRequest();
        		HashMap<String, String> hash=new HashMap<String, String>();
        		
        		String sBetrieb = fBetrieb();
        		String sSelector=cls_HttpRequest.getSelector(new String[]{sBetrieb,"_bulk_docs"});
        		String sURL=HTTPPrefix()+Login()+cls_IniDB.getDDS_Server()+"/"+sSelector;
                Log.d("STG sURL",HTTPPrefix()+cls_IniDB.getDDS_Server()+"/"+sSelector);
                
    			JSONObject oJRoot = new JSONObject();
    			JSONArray oJA = new JSONArray();
            	for(clsDBArbeitsleistung.clsFields Z : ZArr)
            	{
	    			JSONObject oJ = new JSONObject();
                	Log.d("STG", "ID:"+Z.HelferID);
            		// The space between date and time becomes T before conversion; the change is
            		// made on the passed objects themselves and stays on them after the call.
            		Z.Arbeitsbeginn = Z.Arbeitsbeginn.replace(' ', 'T');
            		Z.Arbeitsende = Z.Arbeitsende.replace(' ', 'T');
            		oConverter.ConvertToJson(Z, oJ, "zeitbuchung");
                	Log.d("STG", "JSON:"+oJ.toString());
            		oJA.put(oJ);
            	}
            	try 
            	{
					oJRoot.put("docs",oJA);
				} 
            	catch (JSONException e) 
            	{
					Log.e("STG ex Zeitbuchung",e.toString());
				}
            	Log.d("STG JSONARRAY", oJRoot.toString());
        		cls_HttpRequest.clsResponse oAnswer = oHttpRequest.performCall(sURL,"POST",hash, oJRoot.toString());
                Log.d("STG response",oAnswer.HttpStatus+":"+oAnswer.Message);
                if ( cls_HttpRequest.bCodeSuccess(oAnswer.HttpStatus) )
                {
                	// update alle Zeitbuchungen
                	for(clsDBArbeitsleistung.clsFields Z : ZArr)
                	{
        		        // The whole batch counts as sent once the request status passes
        		        // bCodeSuccess; the per-document entries in the answer are not read. All
        		        // bookings get the same stamp, and the statistics grow by the array
        		        // length, so three bookings add 3.
        		        Z.Post_date=cls_DB.DateToSQLite_T(new Date());
        		        clsDBArbeitsleistung.Update_Post_date(context, Z);
                	}
                	// Statistik updaten
                	UpdateStatistik(context,ZArr.length);
                }
        	}    		
    	}
	}

	/**
	 * Creates a new statistics document through _bulk_docs with a one-element docs array and no
	 * _id or _rev in the body. The answer is only logged, so the passed object never learns its
	 * new id.
	 */
	static void POST_Statistik(final Context context, final clsRESTStatistik Stat)
	{
	    if (cls_Const.fIsDemo()) return;
	    
		cls_Utils.clsJsonConverter oConverter = new cls_Utils.clsJsonConverter(clsRESTStatistik.class, null);
		oConverter.IgnoreList.add("_id");
		oConverter.IgnoreList.add("_rev");
		oConverter.GetMap();
    	if (getOnline(context))
    	{
        	cls_HttpRequest oHttpRequest = new cls_HttpRequest();
    		HashMap<String, String> hash=new HashMap<String, String>();
    		
    		String sBetrieb = fBetrieb();
    		String sSelector=cls_HttpRequest.getSelector(new String[]{sBetrieb,"_bulk_docs"});
    		String sURL=HTTPPrefix()+Login()+cls_IniDB.getDDS_Server()+"/"+sSelector;
            
			JSONObject oJRoot = new JSONObject();
			JSONArray oJA = new JSONArray();
			JSONObject oJ = new JSONObject();
    		oConverter.ConvertToJson(Stat, oJ, "statistik");
        	Log.d("STG", "JSON:"+oJ.toString());
    		oJA.put(oJ);
        	try 
        	{
				oJRoot.put("docs",oJA);
			} 
        	catch (JSONException e) 
        	{
				Log.e("STG ex Zeitbuchung",e.toString());
			}
        	Log.d("STG JSONARRAY", oJRoot.toString());
    		cls_HttpRequest.clsResponse oAnswer = oHttpRequest.performCall(sURL,"POST",hash, oJRoot.toString());
            Log.d("STG response",oAnswer.HttpStatus+":"+oAnswer.Message);
    	}
	}

	/**
	 * Replaces an existing statistics document with PUT to the document named by Stat._id. _rev
	 * stays in the body, the id goes only in the URL, and the answer is only logged.
	 */
	static void PUT_Statistik(final Context context, final clsRESTStatistik Stat)
	{
	    if (cls_Const.fIsDemo()) return;
	    
		cls_Utils.clsJsonConverter oConverter = new cls_Utils.clsJsonConverter(clsRESTStatistik.class, null);
		oConverter.IgnoreList.add("_id");
		oConverter.GetMap();
    	if (getOnline(context))
    	{
        	cls_HttpRequest oHttpRequest = new cls_HttpRequest();
    		HashMap<String, String> hash=new HashMap<String, String>();
    		
    		String sBetrieb = fBetrieb();
    		String sSelector=cls_HttpRequest.getSelector(new String[]{sBetrieb,Stat._id});
    		String sURL=HTTPPrefix()+Login()+cls_IniDB.getDDS_Server()+"/"+sSelector;
            Log.d("STG sURL",HTTPPrefix()+cls_IniDB.getDDS_Server()+"/"+sSelector);
    		
			JSONObject oJ = new JSONObject();
    		oConverter.ConvertToJson(Stat, oJ, "statistik");
    		cls_HttpRequest.clsResponse oAnswer = oHttpRequest.performCall(sURL,"PUT",hash, oJ.toString());
            Log.d("STG response",oAnswer.HttpStatus+":"+oAnswer.Message);
    	}
	}

	//Methode updated Statistik (+ Zeitbuchungen) des Devices
	//wenn es noch keinen Eintrag fuer das Device gibt wird dieser neu angelegt
	static void UpdateStatistik(Context context, int Anz_ZeitBuchungen)
	{
		ArrayList<clsRESTStatistik> StatArr = GET_Statistiken(context);
		clsRESTStatistik StatSatz = null;
		String MyNr = cls_Utils.GetDeviceID(context);
		Date D = new Date();

		for(clsRESTStatistik S : StatArr)
		{
			// Device muss passen
			if (S.Device_Nr.equals(MyNr))
			{
				// Jahr muss passen
				if (S.Jahr.equals(""+(D.getYear()+1900)))
				{
					// Monat muss passen
					if (S.Monat.equals(""+(D.getMonth()+1)))
					{
						// The first match wins; later records with the same device, year and month
						// are left as they are.
						StatSatz=S;
						break;
					}
				}
			}
		}
		
		if (StatSatz != null)
		{
			//Statistik Zeitbuchungen + Rev aktualisieren
			StatSatz.Device_Name=cls_IniDB.getDeviceName();
			StatSatz.Device_Nr=MyNr;
			// Running total: a stored 10 plus a batch of 3 sends 13.
			StatSatz.Anzahl_Zeitbuchungen=StatSatz.Anzahl_Zeitbuchungen + Anz_ZeitBuchungen;
			StatSatz.Modified_by=MyNr;
			StatSatz.Modified_date=cls_DB.DateToSQLite_T(D);
			PUT_Statistik(context, StatSatz);
		}
		else
		{
			//Statistik neu anlegen NEW
			StatSatz=new clsRESTStatistik();
			StatSatz.Jahr = "" + (D.getYear()+1900);
			StatSatz.Monat = "" + (D.getMonth()+1);
			StatSatz.Device_Typ="android";
			StatSatz.Device_id="";
			StatSatz.Device_Name=cls_IniDB.getDeviceName();
			StatSatz.Device_Nr = MyNr;
			StatSatz.Anzahl_Zeitbuchungen=Anz_ZeitBuchungen;
			StatSatz.Anzahl_Leistungsbuchungen=0;
			StatSatz.Anzahl_Etikettenbuchungen=0;
			StatSatz.Modified_by=MyNr;
			StatSatz.Modified_date=cls_DB.DateToSQLite_T(D);
			StatSatz.Version = "1.0.0.0";
			StatSatz.typ="statistik";
			POST_Statistik(context, StatSatz);
		}
	}

	static void POST_Logs(final Context context, final clsLog.clsFields[] LogArr)
	{
	    if (cls_Const.fIsDemo()) return;
	    
		if (LogArr == null) return; 
		cls_Utils.clsJsonConverter oConverter = new cls_Utils.clsJsonConverter(clsLog.clsFields.class, clsLog.sIgnoreFields);
		oConverter.IgnoreList.add("_id");
		oConverter.IgnoreList.add("_rev");
		oConverter.GetMap();
		
    	if (getOnline(context))
    	{
        	cls_HttpRequest oHttpRequest = new cls_HttpRequest();
    		HashMap<String, String> hash=new HashMap<String, String>();
    		
    		String sBetrieb = fBetrieb();
    		String sSelector=cls_HttpRequest.getSelector(new String[]{sBetrieb,"_bulk_docs"});
    		String sURL=HTTPPrefix()+Login()+cls_IniDB.getDDS_Server()+"/"+sSelector;
            Log.d("STG sURL",HTTPPrefix()+cls_IniDB.getDDS_Server()+"/"+sSelector);
            
			JSONObject oJRoot = new JSONObject();
			JSONArray oJA = new JSONArray();
	    	for(clsLog.clsFields L : LogArr)
	    	{
    			JSONObject oJ = new JSONObject();
            	Log.d("STG", "PK:"+ L.PK);
        		L.Datum = L.Datum.replace(' ', 'T');
	    		L.Modified_by=L.Device;
        		L.Version = "1.0.0.0";
        		oConverter.ConvertToJson(L, oJ, "log");
            	Log.d("STG", "JSON:"+oJ.toString());
        		oJA.put(oJ);            		
	    	}
	    	try 
	    	{
				oJRoot.put("docs",oJA);
			} 
	    	catch (JSONException e) 
	    	{
				Log.e("STG ex Logs",e.toString());
			}

        	Log.d("STG JSONARRAY", oJRoot.toString());
    		cls_HttpRequest.clsResponse oAnswer = oHttpRequest.performCall(sURL,"POST",hash, oJRoot.toString());
            Log.d("STG response",oAnswer.HttpStatus+":"+oAnswer.Message);
            if ( cls_HttpRequest.bCodeSuccess(oAnswer.HttpStatus) )
            {
            	// Logs loeschen!
            	cls_IniDB.DeleteLogs();
            }
    	}
	}

	/**
	 * Fire-and-forget form on the serial executor, so it runs only after every task already queued
	 * there.
	 */
	static void POST_Standorte(final Context context)
	{
		POST_Standorte(context, AsyncTask.SERIAL_EXECUTOR);
	}

	static AsyncTask<Object, Integer, String> POST_Standorte(final Context context, Executor executor)
	{
        class MyAsync extends AsyncTask<Object, Integer, String>
        {
            Context context;
            MyAsync(Context context) {this.context=context;}
            
            @Override
            protected String doInBackground(Object... params) 
            {        
    	        // Every row is read; rows without an add, edit or delete marker put nothing into
    	        // the array.
    	        clsDBStandorte.clsFields[] sArr = clsDBStandorte.ReadAll(context);
    	        
    	        if (sArr == null)return null;

    	        cls_Utils.clsJsonConverter oConverter = 
    	        		new cls_Utils.clsJsonConverter(clsDBStandorte.clsFields.class, clsDBStandorte.sIgnoreFields);
    	        // _rev is ignored by the converter so that added rows go up without one; the edit
    	        // branch puts it back by hand.
    	        oConverter.IgnoreList.add("_rev");
    	        oConverter.GetMap();
    	        
            	// Offline the rows are read but nothing is sent, and their markers stay for a
            	// later call.
            	if (getOnline(context))
            	{
                	cls_HttpRequest oHttpRequest = new cls_HttpRequest();
            		HashMap<String, String> hash=new HashMap<String, String>();
            		
            		String sBetrieb = fBetrieb();
            		String sSelector=cls_HttpRequest.getSelector(new String[]{sBetrieb,"_bulk_docs"});
            		String sURL=HTTPPrefix()+Login()+cls_IniDB.getDDS_Server()+"/"+sSelector;
                    Log.d("STG sURL",HTTPPrefix()+cls_IniDB.getDDS_Server()+"/"+sSelector);
        	        
        			JSONObject oJRoot = new JSONObject();
        			JSONArray oJA = new JSONArray();
        	    	for (clsDBStandorte.clsFields Standort : sArr) 
        	    	{
        	    		if (Standort.toDo == clsDBStandorte.eToDo.add.ordinal())
        	    		{
        	        		if (!cls_Const.fIsDemo())
        	        		{
				    			JSONObject oJ = new JSONObject();
                            	Log.d("STG", "_id:"+Standort._id);
        			    		oConverter.ConvertToJson(Standort, oJ, "standort");
           						try 
        						{
	        						// A failure while building the array is swallowed, leaving the
	        						// object as the converter built it.
	        						oJ.put("helferid",cls_DB.getArrayFromString(Standort.HelferID));
        						} 
        						catch (Exception e) 
        						{
        						}

                            	Log.d("STG", "JSON:"+oJ.toString());
                        		oJA.put(oJ);            	        				
        	        		}
        	    		}
        	    		if (Standort.toDo == clsDBStandorte.eToDo.edit.ordinal())
        	    		{
	        				JSONObject oJ = new JSONObject();
                        	Log.d("STG", "_id:"+Standort._id);
    			    		oConverter.ConvertToJson(Standort, oJ, "standort");
       						try 
    						{
	    						oJ.put("_rev",Standort._rev);
	    						oJ.put("helferid",cls_DB.getArrayFromString(Standort.HelferID));
    						} 
    						catch (Exception e) 
    						{
    						}

                        	Log.d("STG", "JSON:"+oJ.toString());
                    		oJA.put(oJ);            	        				
        	    		}
        	    		if (Standort.toDo == clsDBStandorte.eToDo.delete.ordinal())
        	    		{
	        				JSONObject oJ = new JSONObject();
                        	Log.d("STG", "_id:"+Standort._id);
       						try 
    						{
	    						oJ.put("_id",Standort._id);
	    						oJ.put("_rev",Standort._rev);
	    						oJ.put("_deleted",true);
    						} 
    						catch (Exception e) 
    						{
    						}

                        	Log.d("STG", "JSON:"+oJ.toString());
                    		oJA.put(oJ);            	        				
        	    		}
        	    	}
                	
                	// The request is sent even when no row carried a marker, with an empty docs
                	// array.
                	try 
                	{
    					oJRoot.put("docs",oJA);
    				} 
                	catch (JSONException e) 
                	{
    					Log.e("STG ex Logs",e.toString());
    				}

                	Log.d("STG JSONARRAY", oJRoot.toString());
            		cls_HttpRequest.clsResponse oAnswer = oHttpRequest.performCall(sURL,"POST",hash, oJRoot.toString());
                    Log.d("STG response",oAnswer.HttpStatus+":"+oAnswer.Message);
                    // reset_toDo and the revision update run only after a success status; after a
                    // failure the markers stay, and the same changes are sent on the next call.
                    if ( cls_HttpRequest.bCodeSuccess(oAnswer.HttpStatus) )
                    {
            	        clsDBStandorte.reset_toDo(context);
            	        UpdateREVs(context, oAnswer.Message);
                    }
            	}    	        
    	        return null;
            }
        }
        MyAsync oAsyncPostStandorte = new MyAsync(context);
        return oAsyncPostStandorte.executeOnExecutor(executor);
	}

	
	/**
	 * Applies a bulk-upload answer, a JSON array with one object per document, to the local
	 * location table: each object whose ok is true gives the row with that id its new rev. The
	 * debug line reads ok, id and rev before the check, so an object missing any of them throws
	 * and ends the loop. Objects before it are already applied, and the exception is only logged.
	 */
	public static void UpdateREVs(Context context,String sJson)
	{
		try	    {
        	JSONArray Content =  new JSONArray(sJson);
        	
        	for (int n = 0; n<Content.length(); n++)
            {
        		JSONObject row = Content.getJSONObject(n);
            	Log.d("STG", "JSON REV:"+row.getString("ok")+" "+row.getString("id")+" "+row.getString("rev"));
            	if (row.getBoolean("ok"))
            	{
            		Log.d("STG", "update DBStandorte");
            		clsDBStandorte.update_rev(context, row.getString("id"), row.getString("rev"));
            	}
        	}
		}
		catch(Exception ex)
		{
			Log.d("STG", "err UpdateStandorteREVs:"+ex.getMessage());
		}
	}

	/**
	 * Single-object form of UpdateREVs for the answer to a PUT of one document;
	 * StandortHelferChange uses it after its PUT.
	 */
	public static void UpdateREV(Context context,String sJson)
	{
		try	    
		{
    		JSONObject row = new JSONObject(sJson);
        	Log.d("STG", "JSON REV:"+row.getString("ok")+" "+row.getString("id")+" "+row.getString("rev"));
        	if (row.getBoolean("ok"))
        	{
        		Log.d("STG", "update DBStandorte");
        		clsDBStandorte.update_rev(context, row.getString("id"), row.getString("rev"));
        	}
		}
		catch(Exception ex)
		{
			Log.d("STG", "err UpdateStandorteREV:"+ex.getMessage());
		}
	}

	/**
	 * Sends one helper-info document through _bulk_docs. With update false, _id and _rev are left
	 * out, so it goes up as a new document; with update true both are sent, so the existing
	 * document is named. The answer is only logged, and nothing happens in demo mode.
	 */
	static void POST_HelferInfo(final Context context, final clsRESTHelferInfo HI, final boolean update)
	{
		if (cls_Const.fIsDemo()) return;
	    
		cls_Utils.clsJsonConverter oConverter = new cls_Utils.clsJsonConverter(clsRESTHelferInfo.class, null);
		// _id und _rev nur beim Update mitsenden
		if (! update)
		{
			oConverter.IgnoreList.add("_id");
			oConverter.IgnoreList.add("_rev");
		}
		oConverter.GetMap();
		
    	if (getOnline(context))
    	{
        	cls_HttpRequest oHttpRequest = new cls_HttpRequest();
    		HashMap<String, String> hash=new HashMap<String, String>();
    		
    		String sBetrieb = fBetrieb();
    		String sSelector=cls_HttpRequest.getSelector(new String[]{sBetrieb,"_bulk_docs"});
    		String sURL=HTTPPrefix()+Login()+cls_IniDB.getDDS_Server()+"/"+sSelector;
            
			JSONObject oJRoot = new JSONObject();
			JSONArray oJA = new JSONArray();
			JSONObject oJ = new JSONObject();
    		oConverter.ConvertToJson(HI, oJ, "helferinfo");
        	Log.d("STG", "JSON:"+oJ.toString());
    		oJA.put(oJ);
        	try 
        	{
				oJRoot.put("docs",oJA);
			} 
        	catch (JSONException e) 
        	{
				Log.e("STG ex HelferInfo",e.toString());
			}
        	Log.d("STG JSONARRAY", oJRoot.toString());
    		cls_HttpRequest.clsResponse oAnswer = oHttpRequest.performCall(sURL,"POST",hash, oJRoot.toString());
            Log.d("STG response",oAnswer.HttpStatus+":"+oAnswer.Message);
    	}
		
	}
	

	/**
	 * Adds or removes one helper id in a location's helferid list on the server, as a
	 * read-modify-write inside an AsyncTask started with execute(). It GETs the current document,
	 * rebuilds the array, and only after the PUT passes bCodeSuccess stores the new revision and
	 * writes the new list to the local location row. Any failure, including an answer to the GET
	 * that is not JSON, is caught and logged.
	 */
	public static void StandortHelferChange(final Context context, final String sStandortID, final int HelferID, final boolean add)
	{
		Log.d("STG async","StandortHelferChange");
        class MyAsync extends AsyncTask<Object, Integer, String>
        {
            Context context;
            String sStandortID;
            int HelferID;
            boolean add;
            
            MyAsync(Context context, String sStandortID, int HelferID, boolean add) 
            {
            	this.context=context;
            	this.sStandortID=sStandortID;
            	this.HelferID=HelferID;
            	this.add=add;
            }
            
            @Override
            protected String doInBackground(Object... params) 
            {        
            	if (cls_REST.getOnline(context))
            	{
                	cls_HttpRequest oHttpRequest = new cls_HttpRequest();
            		HashMap<String, String> hash=new HashMap<String, String>();
            		
            		String sBetrieb = fBetrieb();
            		String sSelector=cls_HttpRequest.getSelector(new String[]{sBetrieb, sStandortID});
            		String sURL=HTTPPrefix()+Login()+cls_IniDB.getDDS_Server()+"/"+sSelector;
                    Log.d("STG sURL",HTTPPrefix()+cls_IniDB.getDDS_Server()+"/"+sSelector);
        	        
                    cls_HttpRequest.clsResponse oAnswer = oHttpRequest.performCall(sURL,"GET",hash, "");
                	Log.d("STG", "oAnswer:"+oAnswer.Message);
                    try
                    {
            	        JSONObject oJ = new JSONObject(oAnswer.Message);
        	        
            	        // helferid is read as text and parsed again, which accepts both a stored
            	        // JSON array and a string holding one.
            	        JSONArray oJHelferIDs = new JSONArray(oJ.getString("helferid"));
            	        JSONArray oJnewHelferIDs = new JSONArray();
            	        boolean found = false;
            	        // Worked example with the list [3,5,5] and HelferID 5: removing copies
            	        // only 3 and drops every 5, while adding keeps 3,5,5 unchanged because
            	        // found is true. Adding 7 to [3,5] gives [3,5,7].
            	        for (int i = 0; i < oJHelferIDs.length(); i++) 
            	        {
            	        	int iH = oJHelferIDs.getInt(i);
            	        	if (iH == HelferID)
            	        	{
            	        		found=true;
            	        		if (add) oJnewHelferIDs.put(iH);
            	        	}
            	        	else
            	        	{
            	        		oJnewHelferIDs.put(iH);
            	        	}
            	        }
            	        // nicht gefunden -> Eintrag in Array einfuegen
            	        if ( add && ! found) oJnewHelferIDs.put(HelferID);
            	        	
            	        // Array in JSON updaten
        	    		oJ.put("helferid", oJnewHelferIDs);
        	    		oJ.put("modified_by", cls_Utils.GetDeviceID(context));
        	    		oJ.put("modified_date", cls_DB.DateToSQLite_T(new Date()));
                        // The PUT goes to the same URL as the GET, and the body is the fetched
                        // document with only helferid, modified_by and modified_date changed, so
                        // it carries the _rev that was just read.
                        oAnswer = oHttpRequest.performCall(sURL,"PUT",hash, oJ.toString());
        	            Log.d("STG response",oAnswer.HttpStatus+":"+oAnswer.Message);
        	            if ( cls_HttpRequest.bCodeSuccess(oAnswer.HttpStatus) )
        	            {
        	            	// update REV in DB
        	            	UpdateREV(context, oAnswer.Message);
        	            	// update Standort in DB
                        	Log.d("STG","oJnewHelferIDs.toString:"+oJnewHelferIDs.toString());
        	            	clsDBStandorte.update_HelferID(context, sStandortID, oJnewHelferIDs.toString());
        	            }
                    }
                    catch (Exception ex)
                    {
                    	Log.e("STG StandortHelferChange", ex.toString());
                    }
            	}    		
            	return null;
            }
        }
        MyAsync oAsyncStandortHelferChange = new MyAsync(context, sStandortID, HelferID, add);
        oAsyncStandortHelferChange.execute();
	}

	//Update HelferInfo in REST-DDS
	//lese letzte Zeitbuchung fuer aktuellen Helfer

	public static void UpdateHelferInfo(final Context context)
	{
        class MyAsync extends AsyncTask<Object, Integer, String>
        {
            Context context;
            MyAsync(Context context) {this.context=context;}
            
            @Override
            protected String doInBackground(Object... params) 
            {        
            	boolean found = false;
    			int currentHelfer = cls_IniDB.getHelferID();
            	// A helper id of 0 means no helper is selected, so nothing is looked up or sent.
            	if (currentHelfer == 0) return null;
            	if (cls_REST.getOnline(context))
            	{
            	    ArrayList<clsRESTHelferInfo> HelferInfoArr = cls_REST.GET_HelferInfo(context);
                	clsRESTHelferInfo HI = new clsRESTHelferInfo();
                	//Helferinfo mit aktuellem Helfer abrufen, um rev zu finden
		            for(int n = 0; n<HelferInfoArr.size(); n++)
		            {
		            	// HI is reassigned on every pass of the loop. When nothing matches, it
		            	// holds the last entry read, or the fresh object when the list is empty;
		            	// with found false, POST_HelferInfo then leaves out its _id and _rev, and
		            	// it goes up as a new document.
		            	HI = HelferInfoArr.get(n);
		            	Log.d("STG REST HelferInfo", HI.helferid + " " + HI._id + " " + HI._rev);
		            	if (HI.helferid == currentHelfer) 
		            	{
			            	found = true;
		            		break;
		            	}
		            }
					// Existiert Zeitbuchung fuer den aktuellen Helfer?
					clsDBArbeitsleistung.clsFields AL = clsDBArbeitsleistung.getLastHelferArbeitsleistung(context,currentHelfer);
					if ( AL != null )
					{
						// update Helferinfo (rev)
	        			String ABeginn = AL.Arbeitsbeginn.replace(" ", "T");
	        			String AEnde = AL.Arbeitsende.replace(" ", "T");
	        			// wenn schon vorhanden und Arbeitszeit gleich=> nichts tun
	        			if ( found && HI.standort_arbeitsbeginn.equals(ABeginn) && HI.standort_arbeitsende.equals(AEnde) ) return null;
	        			
		            	HI.helferid = currentHelfer;
	            		HI.Modified_by = cls_Utils.GetDeviceID(context);
		            	HI.Modified_date = cls_DB.DateToSQLite_T(new Date());
	            		// The location is derived from the booking's SatzID through
	            		// GetStandortIDForSatz.
	            		HI.standortid = clsDBStandorte.GetStandortIDForSatz(context,AL.SatzID);
	            		HI.standort_arbeitsbeginn = ABeginn;
	            		HI.standort_arbeitsende = AEnde;
	            		HI.Version = "1.0.0.1";
	            		HI.typ = "helferinfo";
	            		if ( ! found )
	            		{
	            			POST_HelferInfo(context, HI, false);
	            		}
	            		else
	            		{
	            			POST_HelferInfo(context, HI, true);
	            		}
					}
            	}    		
                return null;
            }
        }
        MyAsync oAsyncUpdateHelferInfo = new MyAsync(context);
        oAsyncUpdateHelferInfo.execute();
		
	}
		

	/**
	 * Runs UpdateRESTData off the UI thread behind a progress dialog, then turns the final status
	 * into the next screen. The Activity passed in must be an act_main, because onPostExecute
	 * casts to it. The outcome travels in the status field; the Integer result is always 0.
	 */
	public static class AsyncUpdateRESTData extends AsyncTask<Object, Void, Integer> 
	{
		private ProgressDialog dialog;
		private Activity MyActivity;
		private Context MyContext;
		private e_status status = e_status.undefined;
		/**
		 * Highest log key before the run, taken when the task is constructed; onPostExecute
		 * compares against it to detect new log entries and lists the ones after it.
		 */
		private Integer iLogPK = cls_IniDB.MaxLogPK();
		private String sNewMessage;
	
		public AsyncUpdateRESTData(Activity act)
		{
			MyActivity=act;
			// The application context serves the background work and the resources, while the
			// Activity is kept for the dialog, runOnUiThread and the act_main calls.
			MyContext=act.getApplicationContext();
			dialog = new ProgressDialog(act);
		}
		
		/**
		 * Called from the background thread by UpdateRESTData; the text is stored in sNewMessage,
		 * and the dialog is changed on the UI thread. The runnable reads the field only when it
		 * runs, so two calls that arrive before it runs both show the later text.
		 */
		public void setMessage(String msg)
		{
			sNewMessage=msg;
			MyActivity.runOnUiThread(changeMessage);
		}
		
        private Runnable changeMessage = new Runnable() 
        {
            public void run() 
            {
                dialog.setMessage(sNewMessage);
            }
        };

		/**
		 * With C_DoREST false the pass is skipped and status stays undefined. Unless the licence,
		 * activation or log checks in onPostExecute change it, the run then ends on the user list
		 * or password screen like a normal run.
		 */
		@Override
	    protected Integer doInBackground(Object... params) 
		{
	        //Background work here
	    	if (cls_Const.C_DoREST)
	    	{
	    		status = cls_REST.UpdateRESTData(MyContext, this);
	    	}
	    	else
	    	{
	    		Log.d("STG REST", "disabled for debugging");
	    	}
	        return 0;
	    }

		protected void onPreExecute() 
		{
	        dialog.setMessage("Daten werden aktualisiert");
	        dialog.show();
	    }

		
		/**
		 * The status is refined in a fixed order before it is shown. Offline only adds a message
		 * box; then a date outside the licence window sets licence_invalid, an inactive device
		 * overrides that with not_active, and new log entries override everything with
		 * transfer_error. The first matching block below sets the text on act_main and returns;
		 * otherwise a user screen follows.
		 */
		protected void onPostExecute(final Integer result) 
		{
	        if (dialog.isShowing()) dialog.dismiss();
			if (status == e_status.offline)
			{
				cls_Utils.MsgBox(MyContext,"offline");
			}
            String sNow=cls_DB.DateToSQLite(new Date());
            // The licence bounds are compared as strings with the DateToSQLite text for now, so
            // they follow calendar order only when stored in that same format. Both end dates
            // still count as inside the window.
            if ((sNow.compareTo(cls_Utils.NotNull(cls_IniDB.getLizenzVon())) < 0) || (sNow.compareTo(cls_Utils.NotNull(cls_IniDB.getLizenzBis())) > 0))
            {
            	status = e_status.licence_invalid;
            }
            if (cls_IniDB.getDeviceAktiv().equals("0")) status = e_status.not_active;
            // A MaxLogPK above iLogPK means entries were logged during this run, so the status
            // becomes transfer_error and overrides every result above; GetLogErrors then lists the
            // entries from iLogPK+1 on.
            if (cls_IniDB.MaxLogPK() > iLogPK) status = e_status.transfer_error;            
            Log.d("STG STATUS", ""+status);
            
            String sDeviceNr = "Device-Nr.: " + cls_Utils.GetDeviceID(MyContext) + "\r\n\r\n";
            String sDralara = "\r\n\r\n" + MyContext.getResources().getString(R.string.txt_kontakt_dralara);
            // Only the text is shown here; UpdateRESTData has already started the app download.
            if (status == e_status.appVersionDepricated)
            {
            	((act_main)MyActivity).SetText(MyContext.getResources().getString(R.string.txt_versionsupdate));
                return;
            }
            if (status == e_status.not_active)
            {
            	((act_main)MyActivity).SetText(
            			sDeviceNr +
            			MyContext.getResources().getString(R.string.txt_nicht_aktiviert) +
            			sDralara
            	);
                return;
            }
            if (status == e_status.no_free_licence)
            {
            	((act_main)MyActivity).SetText(
            		sDeviceNr +
            		MyContext.getResources().getString(R.string.txt_keine_Lizenz_frei) +
            		sDralara
            	);
                return;
            }
            if (status == e_status.licence_invalid)
            {
                ((act_main)MyActivity).SetText(
                	sDeviceNr +
                	MyContext.getResources().getString(R.string.txt_ausserhalbLizenzZeitraum) +
                	"\r\n\r\n" +
                	MyContext.getResources().getString(R.string.txt_Lizenz) +
                	"\r\n"+
                	cls_IniDB.getLizenzZeitraum() +
                	sDralara
                );
                return;
            }
            if (status == e_status.transfer_error)
            {
            	((act_main)MyActivity).SetText(
            		sDeviceNr +
            		MyContext.getResources().getString(R.string.txt_FehlerDatentransfer) +
            		"\r\n\r\n" +
            		cls_IniDB.GetLogErrors(iLogPK+1)
            	);
                return;
            }
            if (status == e_status.missing_data)
            {
            	((act_main)MyActivity).SetText(
	        		sDeviceNr +
	        		MyContext.getResources().getString(R.string.txt_Daten_fehlen) +
	           		sDralara
	            );
	            return;
            }
            // new_put starts the whole update again with a fresh task and dialog, and nothing
            // below runs for this one.
            if (status == e_status.new_put)
            {
        		AsyncUpdateRESTData oAsyncUpdateRESTData = new AsyncUpdateRESTData(MyActivity);
        		oAsyncUpdateRESTData.execute(null,null);
    			return;
            }
            // unknown_einzeluser turns on single-user selection and then shows the user list.
            if (status == e_status.unknown_einzeluser)
            {
	    		cls_IniDB.setSelectSingleUser("1");
        		((act_main)MyActivity).Inflate_Benutzerauswahl();    		
            }
            else
            {
                // With no stored user (0), or with a user that the local Helfer table lacks, the
                // user list is shown; otherwise the password screen.
                int iUserNr = cls_IniDB.getUser();
	            if (iUserNr == 0 || clsDBHelfer.ReadSingle(MyContext, iUserNr) == null)
	            {
	        		((act_main)MyActivity).Inflate_Benutzerauswahl();
	            }
	            else
	            {
	    			((act_main)MyActivity).Inflate_password();
	            }
            }
            
	    }
	}


}
