package dralara.SoFHiE.toGo;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Date;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** What the preferences, locations and geofence tests share; a tall screen shows every list row. */
@Config(qualifiers = "h2000dp")
public abstract class PrefsTestBase extends AppTestBase
{
    /** This test's application (each test gets a new one). */
    static Application APP;

    @Before
    public void newApplication()
    {
        APP = RuntimeEnvironment.getApplication();
    }

    static act_main mAct;

    /** The booking page's timer thread would outlive the test and post into the next one. */
    @After
    public void stopBookingTimer()
    {
        if (mAct != null && mAct.am_SofhieToGo != null) mAct.am_SofhieToGo.StopTimeUpdating();
        mAct = null;
    }

    /** Starts against the farm stand-in and sets what a passed licence check leaves: helper 11766. */
    static act_main startBehindLicence(String sTeamLizenz, String sProgMode)
    {
        shadowOf(APP).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) APP.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        settings("127.0.0.1:5984", "hof", "geheim");
        act_main act = mAct = start();
        behindLicence(sTeamLizenz);
        cls_IniDB.setProgMode(sProgMode);
        cls_IniDB.setUser(11766);
        cls_IniDB.setHelferID(11766);
        return act;
    }

    /** The farm's data as the sync loads it once the licence check has passed. */
    static void loadFarmData()
    {
        cls_Wrapper bOK = new cls_Wrapper();
        clsAfterGET.CheckHelfer(APP, cls_REST.GET_Helfer(APP, bOK));
        clsAfterGET.CheckTaetigkeiten(APP, cls_REST.GET_Taetigkeiten(APP, bOK));
        clsAfterGET.CheckSaetze(APP, cls_REST.GET_Saetze(APP, bOK));
        clsAfterGET.CheckGeofences(APP, cls_REST.GET_Geofences(APP, bOK));
        idle();
    }

    static void idle()
    {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (background tasks answer meanwhile). */
    static void waitFor(Callable<Boolean> cond) throws Exception
    {
        for (long lEnd = System.currentTimeMillis() + 20000; System.currentTimeMillis() < lEnd; Thread.sleep(50))
        {
            idle();
            if (cond.call()) return;
        }
        fail("timed out");
    }

    static void openPreferences(act_main act)
    {
        shadowOf(act).clickMenuItem(R.id.id_menu_einstellungen);
        idle();
    }

    /** The preferences row with this title (the last one: the Server divider bears the Server row's title). */
    static View row(act_main act, String sTitle)
    {
        ListView LV = act.findViewById(R.id.id_PrefList);
        View V = null;
        for (int n = 0; n < LV.getChildCount(); n++)
            if (((TextView) LV.getChildAt(n).findViewById(R.id.id_preferences_child_Title)).getText().toString().equals(sTitle)) V = LV.getChildAt(n);
        assertNotNull(sTitle, V);
        return V;
    }

    static void click(act_main act, String sTitle, int id)
    {
        row(act, sTitle).findViewById(id).performClick();
        idle();
    }

    static void answer(int iButton)
    {
        ShadowAlertDialog.getLatestAlertDialog().getButton(iButton).performClick();
        idle();
    }

    static String message()
    {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    static long lFixNanos = 0;

    /** A GPS fix; each 10 s after the previous, as the listeners ask for at least 5 s between fixes. */
    static void fix(double dLatitude, double dLongitude)
    {
        Location L = new Location(LocationManager.GPS_PROVIDER);
        L.setLatitude(dLatitude);
        L.setLongitude(dLongitude);
        L.setTime(System.currentTimeMillis());
        L.setElapsedRealtimeNanos(lFixNanos += 10000000000L);
        shadowOf((LocationManager) APP.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(L);
        idle();
    }
}
