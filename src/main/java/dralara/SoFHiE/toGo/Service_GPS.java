/*
 * Keeps geofence tracking running in a background service. Each start request releases the
 * previous broadcast receiver and GPS listener. It then registers a new receiver for the
 * geofence-sync broadcast and builds a new cls_GeoFence, which is synchronized before its GPS
 * starts. On Android O and later, onCreate posts a notification on its own channel and moves the
 * service to the foreground, which the startForegroundService call in act_main requires. onDestroy
 * stops the GPS and unregisters the receiver.
 */
package dralara.SoFHiE.toGo;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

public class Service_GPS extends Service
{
    /**
     * Receiver for the geofence-sync broadcast; null until the first start request and replaced on
     * each later one.
     */
    private BroadcastReceiver mBR = null;
    /**
     * Rebuilt on every start request, so SyncGeoFences and onDestroy act on the most recent
     * instance.
     */
    private cls_GeoFence oGeoFence;
    private Context context;

    @Override
    public IBinder onBind(Intent intent)
    {
        throw new UnsupportedOperationException("Not yet implemented");
    }


    /**
     * Runs on every start request: the previous receiver and GPS listener are released, then a new
     * receiver and oGeoFence replace them. START_STICKY lets the system recreate the service after
     * killing it.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startID)
    {
        super.onStartCommand(intent, flags, startID);

        Log.d("STG","service: onStartComand");

        cls_Utils.StopBroadcastReceiverFromService(this, mBR);
        if (oGeoFence != null) oGeoFence.StopGPS();
        mBR = cls_Utils.StartBroadCastReceiverFromService(this, cls_Const.C_Broadcast_SyncGeofences);

        oGeoFence = new cls_GeoFence(this);
        oGeoFence.Synchronize();
        oGeoFence.StartGPS();


        return START_STICKY;
    }

    @Override
    public void onCreate()
    {
        context = this;
        // The service can be created without act_main running, so it gives cls_IniDB a context
        // itself.
        cls_IniDB.setContext(this);
        Log.d("STG","service: onCreate");

        // Below Android O the service runs as a plain started service, matching the startService
        // branch in act_main.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            String channelid="CHANNEL_GPSTRACKER";
            NotificationChannel channel = new NotificationChannel(channelid, getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);
            channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
            NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            nm.createNotificationChannel(channel);

            Notification notification = new Notification.Builder(this)
                    .setContentTitle("STG-GPS-Service")
                    .setContentText("running")
                    .setSmallIcon(R.drawable.ic_launcher_foreground)
                    .setChannelId(channelid)
                    .build();
            // startForeground must follow startForegroundService within a short time, or the
            // system stops the app; 1 is this notification's id.
            startForeground(1, notification);
        }
    }

    @Override
    public void onDestroy()
    {
        oGeoFence.StopGPS();
        cls_Utils.StopBroadcastReceiverFromService(this, mBR);
        mBR = null;
        super.onDestroy();

    }

    public void SyncGeoFences()
    {
        oGeoFence.Synchronize();
    }


}
