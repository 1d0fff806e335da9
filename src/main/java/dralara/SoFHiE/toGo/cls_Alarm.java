/*
 * Schedules and cancels a wake-up alarm that sends a broadcast to cls_AlarmReceiver. All three
 * methods pass the same cached PendingIntent to AlarmManager, so Alarm_Cancel removes what either
 * start method registered. Alarm_Start repeats at an interval the caller gives, and
 * Alarm_StartAt10 repeats every 20 minutes starting from today's 10:30.
 */
package dralara.SoFHiE.toGo;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.Calendar;

public class cls_Alarm {

    /**
     * Created on first use and then reused, so cancel and both start methods always give
     * AlarmManager the same object.
     */
    private static PendingIntent mPendingIntent = null;

    /** The shared broadcast; after a process restart the same one is looked up again. */
    private static PendingIntent getPendingIntent(Context context) {
        if (null == mPendingIntent) {
            Intent alarmIntent = new Intent(context, cls_AlarmReceiver.class);
            mPendingIntent = PendingIntent.getBroadcast(context, 0, alarmIntent, 0);
        }
        return mPendingIntent;
    }

    public static void Alarm_Start(Context context,int _timevalue) {
    //sets a repeating alarm with the given interval in milliseconds
        AlarmManager mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The first alarm comes one interval from now. With 60000 it comes after about a minute
        // and then about every minute, because inexact alarms may be shifted by the system.
        mAlarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + _timevalue, _timevalue, getPendingIntent(context));
        Log.d("STG","set alarm:" + _timevalue);
    }

    public static void Alarm_Cancel(Context context) {
        //cancels the alarm
        AlarmManager mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        mAlarmManager.cancel(getPendingIntent(context));
        Log.d("STG","alarm canceled");
    }

    public static void Alarm_StartAt10(Context c) {
        AlarmManager alarmManager = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
        Calendar updateTime = Calendar.getInstance();
        updateTime.setTimeInMillis(System.currentTimeMillis());
        // Only the hour and minute are changed, and the seconds keep the current values. If 10:30
        // has already passed today, the start time is left in the past.
        updateTime.set(Calendar.HOUR_OF_DAY, 10);
        updateTime.set(Calendar.MINUTE, 30);
        // 1000 * 60 * 20 = 1,200,000 ms, which is 20 minutes between repeats.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, updateTime.getTimeInMillis(), 1000 * 60 * 20, getPendingIntent(c));
    }

}
