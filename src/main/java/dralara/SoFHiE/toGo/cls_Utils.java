/*
 * Static helpers used across the app: time formatting and date arithmetic, showing a helper's name
 * and photo, reflection-based mapping between objects, ContentValues and JSON, version comparison,
 * rounding, sounds, vibration, notifications and broadcast wiring. Most methods stand alone and
 * keep no state. The broadcast helpers come in pairs: the receiver returned by a Start method must
 * later be passed to the matching Stop method on the same activity or service. GetClassFields and
 * GetContentValues read a class's fields on every call, while clsJsonConverter builds its
 * name-to-field map once in its constructor and uses it for both conversion directions.
 */
package dralara.SoFHiE.toGo;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class cls_Utils {

    /**
     * Returning true consumes the touch, so the view's own touch handling does not run and the
     * soft keyboard is hidden rather than opened.
     */
    static View.OnTouchListener NoSIP  = new View.OnTouchListener(){
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            InputMethodManager IMM = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

            IMM.hideSoftInputFromWindow(v.getWindowToken(),0);

            return true;
        }
    };

     static void MsgBox(Context context, String s)
    {
        Toast.makeText(context,s,Toast.LENGTH_LONG).show();
    }

    /**
     * Splits millis into whole hours, minutes and seconds by successive division and remainder.
     * Example: 3,725,000 ms gives 1 h, 2 min, 5 s, so Modus 3 yields "01:02:05" and Modus 2 yields
     * "01:02". Any other Modus returns an empty string. Hours are not capped at 24.
     */
    static String MillisToString(long millis, int Modus)
    {
        long secondsInMilli =1000;
        long minutesInMilli = secondsInMilli * 60;
        long hoursInMilli = minutesInMilli * 60;

        long elapsedHours = millis / hoursInMilli;
        millis = millis % hoursInMilli;

        long elapsedMinutes =millis / minutesInMilli;
        millis = millis % minutesInMilli;

        long elapsedSeconds = millis / secondsInMilli;

        String S = "";
        if(Modus==3) S =  String.format( "%02d:%02d:%02d", elapsedHours,elapsedMinutes,elapsedSeconds);
        if(Modus==2) S =  String.format( "%02d:%02d", elapsedHours,elapsedMinutes);
        return S;
    }

    /**
     * d2 is subtracted from d1, so d1 is expected to be the later date.
     */
    static String DateDiff(Date d1, Date d2)
    {
        return MillisToString(d1.getTime()-d2.getTime(),2);
    }

    /**
     * An empty string stands for the current time, so passing "" as s1 measures from now back to
     * s2.
     */
    static long MillisDiffSQLDate(String s1, String s2)
    {
        Date d1 = new Date();
        Date d2 = new Date();

        if(!s1.equals("")) d1 = cls_DB.SQLiteToDate(s1);
        if(!s2.equals("")) d2 = cls_DB.SQLiteToDate(s2);

        return d1.getTime()-d2.getTime();
    }

    static String ZeitDblToString(double dZeit)
    {
        // The cast drops the fraction, giving the whole hours.
        int Stunden= (int) dZeit;
        // Minutes are truncated, not rounded. 7.5 gives "7:30" and 7.999 gives "7:59". Hours are
        // not padded.
        // The small addend keeps a fraction such as 7.1 - 7 = 0.0999... from losing a minute.
        int Minuten = (int) ((dZeit-Stunden)*60 + 1e-9);
        return Stunden + ":"  + String.format("%02d",Minuten);
    }

    /**
     * Uses the default time zone calendar; 10:15:42.300 becomes 10:15:00.000.
     */
    static Date RemoveSeconds(Date D)
    {
        Calendar cal = Calendar.getInstance();
        cal.setTime(D);
        cal.set(Calendar.SECOND,0);
        cal.set(Calendar.MILLISECOND,0);
        return new Date(cal.getTimeInMillis());
    }

    /**
     * Centres a pause of SplitMillis on the midpoint of the interval. Example: 08:00 to 16:00 with
     * 30 minutes gives half span 4 h and half pause 15 min, so Date1End is 11:45 and Date2Start
     * 12:15. Date2Start is built from Date1End plus the full SplitMillis, so the gap is exactly
     * SplitMillis even when it is odd.
     */
    static clsSplitDate SplitDate(Date DateStart, Date DateEnd, long SplitMillis)
    {
        clsSplitDate SD = new clsSplitDate();

        long halfMillisPause = SplitMillis/2;
        long halfMillisArbeitszeit =  (DateEnd.getTime()-DateStart.getTime())/2;

        SD.Date1Start = DateStart;
        SD.Date1End = new Date(DateStart.getTime()+halfMillisArbeitszeit-halfMillisPause);
        SD.Date2Start = new Date(SD.Date1End.getTime()+SplitMillis);
        SD.Date2End = DateEnd;

        return SD;
    }

    static String getIMEI(Context ctx)
    {
        return "0000000000000000";
    }

    static void ShowHelfer(Activity activity, clsDBHelfer.clsFields Helfer)
    {
        if(Helfer==null) return;
        TextView T = ((TextView)activity.findViewById(R.id.id_HelferName));
        // A HelferID of 0 shows only the Nachname, without first name or number.
        if(Helfer.HelferID!=0)
        {

            T.setText(Helfer.Vorname + " " + Helfer.Nachname + " (" + Helfer.HelferNr + ")");
        }
        else
        {

            T.setText(Helfer.Nachname);
        }

        ImageView I = ((ImageView)activity.findViewById(R.id.id_imgHelfer));

        //Foto des Helfers aus den Drawables (helfer_<HelferID>)
        Resources res = activity.getResources();
        // getIdentifier returns 0 when no drawable named helfer_<HelferID> exists, which selects
        // the helfer_unknown image below.
        int resID = res.getIdentifier("helfer_" + Helfer.HelferID , "drawable", activity.getPackageName());
        Log.d("resID",Helfer.HelferID + "-->" + resID);
        if(resID>0) {
                Bitmap bm = BitmapFactory.decodeResource(activity.getResources(), resID);
                cls_RoundImage roundImage = new cls_RoundImage(bm);
                I.setImageDrawable(roundImage);
        }
        else
            I.setImageResource(R.drawable.helfer_unknown);
    }

    /**
     * The matrix zeroes the drawable's own colour channels and sets each to the constant in its
     * fifth column, while alpha passes through unchanged, so every pixel takes one flat colour and
     * keeps its transparency.
     */
    static void ChangeDrawableColor(Drawable D, int iColor)
    {
        int red = (iColor & 0xFF0000) / 0xFFFF;
        int green = (iColor & 0xFF00) / 0xFF;
        int blue = iColor & 0xFF;

        float m[] = {
                0, 0, 0, 0, red,
                0, 0, 0, 0, green,
                0, 0, 0, 0, blue,
                0, 0, 0, 1, 0 };

        ColorFilter colorFilter = new ColorMatrixColorFilter(m);
        D.setColorFilter(colorFilter);
    }

    static String GetDeviceID(Context context)
    {
        // Returns the value stored under Settings.Secure.ANDROID_ID.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * getFields returns public fields, inherited ones included. The returned names and the
     * comparison are lowercased, so ignoring is case-insensitive.
     */
    static String[] GetClassFields(Class cls, String[] sIgnore)
    {
        Field[] Fields = cls.getFields();
        ArrayList<String> sArr = new ArrayList<String>();

        // This lowercases the caller's sIgnore array in place.
        for(int n=0;n<sIgnore.length;n++)
            sIgnore[n] = sIgnore[n].toLowerCase();

        ArrayList<String> sArrIgnore = new ArrayList<>(Arrays.asList(sIgnore));

        for(Field f :Fields)
        {
            if(!sArrIgnore.contains(f.getName().toLowerCase()))
                sArr.add(f.getName().toLowerCase());
        }

        Log.d("STG Feldnamen:",cls.getName()+":" + sArr.toString());
        return sArr.toArray(new String[0]);
    }

    /**
     * getDeclaredFields covers only fields declared by cls itself, not inherited ones. Keys keep
     * the field name's original case. Primitive int and double fields arrive boxed and are stored;
     * null values and any other type, such as Long or Boolean, are left out. A field that cannot
     * be read is logged and skipped.
     */
    public static  ContentValues GetContentValues(Object O, Class cls)
    {
        Field[] cls_fields;
        cls_fields = cls.getDeclaredFields();
        ContentValues cv = new ContentValues();

        for(int n=0;n<cls_fields.length;n++)
        {
            try {
                if (cls_fields[n].get(O) instanceof String)
                {
                    cv.put(cls_fields[n].getName(), (String) cls_fields[n].get(O));
                }
                else if(cls_fields[n].get(O) instanceof Integer)
                {
                    cv.put(cls_fields[n].getName(), (Integer) cls_fields[n].get(O));
                }
                else if(cls_fields[n].get(O) instanceof Double)
                {
                    cv.put(cls_fields[n].getName(), (Double) cls_fields[n].get(O));
                }
            } catch (IllegalAccessException e) {
                Log.e("STG GETCONTENTVALUES",e.getMessage());
            }

        }
        return cv;
    }

    /**
     * Needs a public no-argument constructor. Copies only fields declared by the object's own
     * class, and copies references, so the clone shares any objects those fields point to. Any
     * failure, including a static final field that set refuses, makes the whole method return
     * null.
     */
    public static Object CloneFields(Object O)
    {
        try {
            Object clone = O.getClass().newInstance();
            for (Field field : O.getClass().getDeclaredFields()) {
                field.setAccessible(true);
                field.set(clone, field.get(O));
            }
            return clone;
        } catch (Exception e) {
            Log.e("STG CloneFields",e.getMessage());
            return null;
        }
    }

    /**
     * Starts out as success with an empty message.
     */
    public static class clsBoolResult
    {

        boolean bOK=true;
        String sMessage ="";
    }

    public static String NotNull(String S)
    {
       if(S!=null)
           return S;
       else
           return "";
    }

    /**
     * Yields 32 hexadecimal characters with the dashes removed.
     */
    public static String newGUID()
    {
        return UUID.randomUUID().toString().replace("-","");
    }

    public static String GetMajorVersion(String S)
    {
        // "3.2.1" yields "3"; a string of only dots splits into an empty array and yields "".
        String[] sArr = S.split("\\."); //Zeichen Punkt muss escaped werden
        if(sArr.length>0)
        return sArr[0];
        else
            return "";
    }

    /**
     * Compares position by position. Example: "2.10.1" against "2.9.5" stops at index 1 and 10 > 9
     * gives true; parts are compared as numbers, so "10" beats "9". If one version is a prefix of
     * the other, such as "2.1" and "2.1.3", the loop runs past the shorter one and the result is
     * false. A non-numeric differing part throws, which is caught and gives false.
     */
    public static Boolean VersionDepricated(String sAnnouncedVersion, String sThisVersion)
    {
        if(sAnnouncedVersion.equals(""))
            return false;

        String[] sArrAnnouncedVersion = sAnnouncedVersion.split("\\.");
        String[] sArrThisVersion = sThisVersion.split("\\.");

        Log.d("STG Version",sAnnouncedVersion + " / " + sThisVersion);

        int i;
        //solange gleich: nächste Versionsstellen
        for(i=0;i< sArrAnnouncedVersion .length && i < sArrThisVersion .length && sArrAnnouncedVersion [i].equals(sArrThisVersion [i]);i++);
        //i steht auf der abweichenden Versionsstelle

        try {
            if (i < sArrAnnouncedVersion.length && i < sArrThisVersion.length && Integer.valueOf(sArrAnnouncedVersion[i]) > Integer.valueOf(sArrThisVersion[i])) {
               return true;
            }
        }
        catch(Exception ex)
        {
            Log.d("STG exVersionDepricated",sAnnouncedVersion + " / " + sThisVersion);
            return false;
        }
        return false;
    }

    public static boolean AppRunning(Context context)
    {
        // Reports false exactly when cls_IniDB holds no context.
        boolean ok = true;

        if(cls_IniDB.getContext()==null)
        {
            ok = false;
            Log.d("STG APPS", "IniDB context = null ok=" +String.valueOf(ok));
        }
        return ok;
    }

    /**
     * NK=2 builds "#.##", so 3.14159 gives "3.14" and 2.5 gives "2.5", with trailing zeros
     * dropped. The default locale's decimal separator is used, so the text may contain a comma.
     */
    public static String Round(double d, int NK)
    {
        String sFormat = "#";

        if(NK>0)
            sFormat +=".";
        for(int n=0;n<NK;n++)
        {
            sFormat += "#";
        }

        return new DecimalFormat(sFormat).format(d);
    }

    public static double RoundDbl(double d, int NK)
    {
        // new BigDecimal(double) takes the exact binary value, so 2.675, stored slightly below,
        // rounds to 2.67. HALF_EVEN only acts on exact ties: 0.125 rounds to 0.12.
        BigDecimal bd = new BigDecimal(d);
        bd = bd.setScale(NK, RoundingMode.HALF_EVEN);
        return bd.doubleValue();
    }

    /**
     * parseDouble also accepts "NaN", "Infinity", exponents and surrounding whitespace; a null
     * argument throws NullPointerException, which is not caught here.
     */
    public static boolean isNumeric(String str) {

        try {
            double d = Double.parseDouble(str);
        } catch (NumberFormatException nfe) {
            return false;
        }
        return true;
    }

    public static void PlaySound(int iMode )
    {
        try {
            Log.d("STG_GPS", "beep");
            // Blocks the calling thread for about one second. The sleep keeps the generator alive
            // until the tone ends before release. Modes other than 0 and 1 play nothing.
            ToneGenerator TG = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, ToneGenerator.MAX_VOLUME);
            if(iMode==0)
            {
                TG.startTone(ToneGenerator.TONE_CDMA_ALERT_NETWORK_LITE, 1000);
                Thread.sleep(1000);
            }
            if(iMode==1) {
                TG.startTone(ToneGenerator.TONE_CDMA_ALERT_CALL_GUARD,1000);
                Thread.sleep(1000);  //ms
            }
            TG.release();
        } catch (Exception e) {
            //Do nothing
        }
    }

    public static void Vibrate(Context context)
    {
        Vibrator vibs = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // No initial delay, then 400 ms of vibration; -1 plays the pattern once.
        long[] pattern = {0L,400L};
        vibs.vibrate(pattern, -1);
    }

    public static BroadcastReceiver StartBroadCastReceiver(Activity act, String sName)
    {

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(sName);
        // The receiver dispatches on sName and casts act to act_main, so it works only when
        // registered from an act_main instance. Names other than the two constants are only
        // logged.
        BroadcastReceiver BR = new BroadcastReceiver()
        {
            public void onReceive(Context context, Intent intent)
            {
                Log.d("STG Broadcast",sName);

                if(sName.equals(cls_Const.C_Broadcast_RefreshSofieToGo))
                    ((act_main)act).Inflate_sofhietogo();

                if(sName.equals(cls_Const.C_Broadcast_RefreshStandortListe))
                    ((act_main)act).am_Standortliste.onBroadcast();
            }
        };

        // The returned receiver must be kept and passed to StopBroadcastReceiver on the same
        // activity, since only that unregisters it.
        act.registerReceiver(BR, intentFilter);
        return BR;
    }

    public static BroadcastReceiver StartBroadCastReceiverFromService(final Service service, String sName)
    {

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(sName);
        // Only the SyncGeofences name triggers an action, and service must be a Service_GPS.
        BroadcastReceiver BR = new BroadcastReceiver()
        {
            public void onReceive(Context context, Intent intent)
            {
                Log.d("STG Broadcast",sName);

                if(sName.equals(cls_Const.C_Broadcast_SyncGeofences))
                    ((Service_GPS)service).SyncGeoFences();
            }
        };

        service.registerReceiver(BR, intentFilter);
        return BR;
    }

    public static void StopBroadcastReceiver(Activity act,BroadcastReceiver BR)
    {
        // A null receiver is ignored, so stopping a receiver that was never started does nothing.
        if(BR!=null)
            act.unregisterReceiver(BR);
    }

    public static void StopBroadcastReceiverFromService(Service service,BroadcastReceiver BR)
    {
        if(BR!=null)
            service.unregisterReceiver(BR);
    }

    public static void SendBroadcast(Activity act,String sName)
    {
        Intent broadcastIntent = new Intent();
        // The intent carries only the action, so it reaches receivers whose filter lists sName,
        // such as those registered by the Start methods above.
        broadcastIntent.setAction(sName);
        act.sendBroadcast(broadcastIntent);
    }

    public static void SendBroadcastFromService(Service service,String sName)
    {
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(sName);
        service.sendBroadcast(broadcastIntent);
    }

    public static void ClearDB(Context context)
    {
        // Open, clear and close must run in this order on one cls_DB instance.
        cls_DB DB = new cls_DB(cls_Const.C_DBFilename);
        DB.OpenDB(context);
        DB.ClearDB();
        DB.CloseDB();
    }

    /**
     * Schedules act_main to start 100 ms from now, then ends the process. The alarm belongs to
     * AlarmManager, so it still fires after System.exit. FLAG_CANCEL_CURRENT replaces any pending
     * intent with the same request code.
     */
    public static void RestartApp(Context context)
    {
        Intent mStartActivity = new Intent(context, act_main.class);
        int mPendingIntentId = 1098456;
        PendingIntent mPendingIntent = PendingIntent.getActivity(context, mPendingIntentId, mStartActivity, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
        System.exit(0);
    }

    /**
     * Maps lowercase field names of cls to their index in cls_fields, so JSON keys must be
     * lowercase to match. Each conversion call overwrites the oJson field.
     */
    public static class clsJsonConverter
    {
        //JSONArray: Liste wird als String abgespeichert

        Field[] cls_fields;
        Class cls = null;
        JSONObject oJson = null;
        ArrayList<String> IgnoreList = new ArrayList<>();
        private Map<String, Integer> map = new HashMap<String, Integer>();

        /**
         * Ignore names are lowercased to match the lowercase keys built by GetMap.
         */
        public clsJsonConverter(Class cls, String[] sIgnoreFields)
        {
            this.cls = cls;
            if(sIgnoreFields!=null)
                for (String S : sIgnoreFields)
                    IgnoreList.add(S.toLowerCase());

            GetMap();
        }

        public void GetMap()
        {
            map.clear();
            cls_fields = cls.getDeclaredFields();

            for (int n = 0; n < cls_fields.length; n++)
            {
                String sFieldName = cls_fields[n].getName().toLowerCase();
                if(!IgnoreList.contains(sFieldName))
                    map.put(sFieldName,n);
            }
        }

        /**
         * Keys without a mapped field are skipped. A JSONArray value is stored as its JSON text,
         * so its field must be a String. Other values are set as they come, so an Integer fits an
         * int or double field, while a Double aimed at an int field fails and is logged.
         */
        public Object ConvertFromJson(JSONObject oJson)
        {
            Object obj = null;
            try {
                obj  = cls.newInstance();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }

            this.oJson = oJson;

            Iterator<?> itr = oJson.keys();

            //attribut zeigt auf Field
            while (itr.hasNext())
            {
                // Next object from the JSON
                Object element = itr.next();
                if(map.get(element.toString())!=null)
                {
                    try
                    {
                        //JSONArray nicht konvertierbar
                    if(oJson.get(element.toString()) instanceof JSONArray)
                        cls_fields[map.get(element.toString())].set(obj, oJson.get(element.toString()).toString());
                    else
                        cls_fields[map.get(element.toString())].set(obj, oJson.get(element.toString()));
                    } catch (IllegalAccessException | IllegalArgumentException e) {
                        // A value that does not fit the field, such as null, leaves the field unset.
                        Log.e("STG JSONCONVERT",e.getMessage());
                    } catch (JSONException e) {
                        Log.e("STG JSONCONVERT",e.getMessage());
                    }
                }
            }
            return obj;
        }

        /**
         * Writes every mapped field into the given oJson and returns that same object. putOpt
         * skips null values.
         */
        public JSONObject ConvertToJson(Object objs, JSONObject oJson, String sTyp)
        {
                this.oJson = oJson;

                Iterator<Map.Entry<String, Integer>> entries = map.entrySet().iterator();
                while (entries.hasNext())
                {
                    Map.Entry<String, Integer> entry = entries.next();
                    String key = entry.getKey();
                    Integer idx = entry.getValue();
                    try {
                        oJson.putOpt(key,cls_fields[idx].get(objs));
                    } catch (JSONException e) {
                        Log.e("STG JSONCONVERT",e.getMessage());
                    } catch (IllegalAccessException e) {
                        Log.e("STG JSONCONVERT",e.getMessage());
                    }
                }
            // "typ" is written after the fields, so it overwrites a field value under that key.
            if(sTyp!=null) {
                try {
                    oJson.putOpt("typ", sTyp);
                } catch (JSONException e) {
                    Log.e("STG JSONCONVERT",e.getMessage());
                }
            }

               return oJson;
       }
    }

    /**
     * Posts under the fixed id cls_Const.C_ZoneNotification, so each call replaces the previous
     * notice, then also opens the popup activity with the same text. Tapping the notification
     * opens act_main and removes it.
     */
    static void Notify(Context context, String sMessage)
    {
        Log.d("STG Notifier",sMessage);

        Intent intent = new Intent(context, act_main.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context,null)
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher))
                        .setContentTitle("SoFHiEtoGo")
                        .setAutoCancel(true)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(sMessage))
                        .setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE)
                        .setPriority(NotificationCompat.PRIORITY_MAX)
                        .setContentIntent(pendingIntent);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Log.d("STG", " >= LOLLIPOP");
            mBuilder.setSmallIcon(R.drawable.ic_launcher_notifier);
        }
        else
        {
            Log.d("STG", " < LOLLIPOP");
            mBuilder.setSmallIcon(R.drawable.ic_launcher);
        }

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(cls_Const.C_ZoneNotification,mBuilder.build());

        PopupText(context,sMessage);
    }

    /**
     * Pass cls_Const.C_ZoneNotification to remove the notice posted by Notify.
     */
    public static void RemoveNotification(Context context,int notifyId)
    {
        NotificationManager nMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nMgr.cancel(notifyId);
    }

    static void PopupText(final Context context, String sMessage)
    {
        Intent it = new Intent(context,act_popup.class);
        // Starting an activity from a non-Activity context, such as a service, requires
        // FLAG_ACTIVITY_NEW_TASK.
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Bundle b = new Bundle();
        b.putString("Message", sMessage);
        it.putExtras(b);

        context.startActivity(it);

    }

    /**
     * Milliseconds are kept. A null iSeconds throws on unboxing. The calendar is lenient, so 75
     * moves to the next minute and sets 15 seconds.
     */
    static Date fSetSeconds(Date D, Integer iSeconds)
    {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(D);
            calendar.set(Calendar.SECOND,iSeconds);
            return  calendar.getTime();
    }


    /**
     * Two intervals around a pause, filled by SplitDate.
     */
    static class clsSplitDate
    {
        Date Date1Start;
        Date Date1End;
        Date Date2Start;
        Date Date2End;
    }
}
