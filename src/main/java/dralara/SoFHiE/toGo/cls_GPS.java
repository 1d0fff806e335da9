/*
 * Wraps the platform LocationManager for the GPS provider alone. Start and Stop register and
 * remove this object as the listener, and mRunning guards both so that repeated calls do nothing.
 * Each fix received triggers a refresh broadcast through cls_Utils. GPSEnabled and SwitchOnGPS
 * check whether the provider is on and, if it is not, ask the user in a dialog to open the
 * location settings. GetLastKnownLocation and GetDistance read the provider's cached fix without
 * waiting for a new one.
 */
package dralara.SoFHiE.toGo;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;

public class cls_GPS implements LocationListener
{
    Context mContext;
    /**
     * True only between a Start that registered and the next Stop, so the listener is never
     * registered twice or removed when absent.
     */
    boolean mRunning = false;

    LocationManager mLocationManager;

    cls_GPS(Context context)
    {
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        mContext = context;
    }

    public void Start()
    {
        try
        {
            // Without fine location permission nothing is registered and mRunning stays false; if
            // the check itself throws, the exception is swallowed and registration goes ahead.
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                return;
        }
        catch (Exception e)
        {
        }

        if (mRunning == false)
        {
            // Requests updates with a minimum interval of 5 milliseconds and a minimum movement of
            // 10 metres.
            mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5, 10, this);
            mRunning = true;
        }
    }

    public void Stop()
    {
        if (mRunning == true)
        {
            mLocationManager.removeUpdates(this);
            mRunning = false;
        }
    }

    public boolean GPSEnabled()
    {
        return mLocationManager.isProviderEnabled( LocationManager.GPS_PROVIDER );
    }

    public void SwitchOnGPS()
    {
        // The dialog appears only when the provider is off; otherwise the call does nothing.
        if ( !GPSEnabled() ) buildAlertMessageNoGps();
    }

    private void buildAlertMessageNoGps()
    {
        final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

        // The dialog can't be dismissed by the back key or an outside touch. The positive button
        // opens the system location settings, and the negative one only closes the dialog.
        builder.setMessage(R.string.StandortDisabled)
                .setCancelable(false)
                .setPositiveButton(R.string.Dialog_ja, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int id)
                    {
                        mContext.startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton(R.string.Dialog_nein, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(final DialogInterface dialog, final int id)
                    {
                        dialog.cancel();
                    }
                });

        final AlertDialog alert = builder.create();
        alert.show();
    }

    public Location GetLastKnownLocation()
    {
        try
        {
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                return null;
        }
        catch (Exception e)
        {
        }

        // Returns the provider's cached fix, which is null when none exists yet.
        return mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
    }

    public long GetDistance( double dLongitude, double dLatitude )
    {
        float[] fResults = new float[3];

        // With no cached fix the distance is reported as 100000, so callers treat the point as far
        // away.
        if (GetLastKnownLocation() == null) return 100000; //keine Messung, dann Abstand sehr gross

        // The parameters come longitude first, but distanceBetween expects latitude first, so each
        // pair is swapped here. The distance in metres lands in fResults[0] and is rounded, so
        // 1234.6 becomes 1235.
        Location.distanceBetween( dLatitude, dLongitude,GetLastKnownLocation().getLatitude(), GetLastKnownLocation().getLongitude(), fResults );
        return Math.round(fResults[0]);
    }

    @Override
    public void onLocationChanged(Location location)
    {
        if (location != null)
        {
            // Null fixes are ignored; each other fix is logged and then broadcast through
            // act_main.mThis with the refresh constant.
            Log.v("STG GPS", "location changed: " + location.getLatitude() + " " + location.getLongitude());
            cls_Utils.SendBroadcast( act_main.mThis, cls_Const.C_Broadcast_RefreshStandortListe );
        }
    }

    /**
     * The provider and status callbacks are required by LocationListener but do nothing here.
     */
    @Override
    public void onProviderDisabled(String provider) {
    }
    @Override
    public void onProviderEnabled(String provider) {
    }
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }
}
