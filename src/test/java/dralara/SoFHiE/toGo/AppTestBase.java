package dralara.SoFHiE.toGo;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for the tests: Robolectric keeps the app's static state from test to test, while
 * each test gets a new data folder, so the statics that hold databases, pages and the online state
 * start anew here, as in a new process, on a device with an id.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase
{
    @Before
    public void newProcess() throws Exception
    {
        cls_IniDB.DB = null;
        act_main.LIFO = new clsLIFO();
        act_main.oGPS = null;
        setStatic(cls_REST.class, "mOnline", null);
        setStatic(cls_Alarm.class, "mPendingIntent", null);
        // A device has an id of its own; Robolectric's has none.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f0a1c2e3d4b6a79");
        cls_IniDB.setContext(RuntimeEnvironment.getApplication());
        cls_IniDB.CreateIniData();
        cls_IniDB.CheckDB();
    }

    /**
     * Lets the app's background threads (sync, reports, uploads) end before Robolectric tears the
     * test down: left running, they would work on in the next test's statics.
     */
    @After
    public void backgroundWorkEnds() throws InterruptedException
    {
        for (long lEnd = System.currentTimeMillis() + 30000; System.currentTimeMillis() < lEnd && appThreadRunning(); )
            Thread.sleep(20);
    }

    private static boolean appThreadRunning()
    {
        for (Map.Entry<Thread, StackTraceElement[]> E : Thread.getAllStackTraces().entrySet())
            if (E.getKey() != Thread.currentThread())
                for (StackTraceElement S : E.getValue())
                    if (S.getClassName().startsWith("dralara.SoFHiE.toGo.")) return true;
        return false;
    }

    static void setStatic(Class<?> cls, String sName, Object value) throws Exception
    {
        Field f = cls.getDeclaredField(sName);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** The farm server settings, written as the Preferences page writes them. */
    static void settings(String sServer, String sBetrieb, String sPW)
    {
        cls_IniDB.setDDS_Server(sServer);
        cls_IniDB.setDDS_Betrieb(sBetrieb);
        cls_IniDB.setDDS_PW(sPW);
    }

    /** The local state a passed licence check leaves: the device active, the licence running. */
    static void behindLicence(String sTeamLizenz)
    {
        cls_IniDB.setDeviceAktiv("1");
        cls_IniDB.setTeamLizenz(sTeamLizenz);
        cls_IniDB.setLizenzVon(cls_DB.DateToSQLite(new Date(System.currentTimeMillis() - 86400000L)));
        cls_IniDB.setLizenzBis(cls_DB.DateToSQLite(new Date(System.currentTimeMillis() + 86400000L * 300)));
    }

    /** Builds act_main through its whole start and lets the start's sync finish. */
    static act_main start()
    {
        act_main act = Robolectric.buildActivity(act_main.class).setup().get();
        waitForSync();
        return act;
    }

    /** Runs the main looper until no sync progress dialog is left open. */
    static void waitForSync()
    {
        long lEnd = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < lEnd)
        {
            shadowOf(Looper.getMainLooper()).idle();
            boolean bRunning = false;
            for (Dialog D : ShadowDialog.getShownDialogs())
                if (D instanceof ProgressDialog && D.isShowing()) bRunning = true;
            if (!bRunning) return;
            try { Thread.sleep(20); } catch (InterruptedException e) { return; }
        }
        throw new AssertionError("sync did not finish");
    }

    /** The texts the screen shows, one visible TextView (or Button) a line. */
    static String screenText(Activity act)
    {
        StringBuilder sb = new StringBuilder();
        collect(act.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb)
    {
        if (!v.isShown()) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0)
            sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup)
            for (int n = 0; n < ((ViewGroup) v).getChildCount(); n++)
                collect(((ViewGroup) v).getChildAt(n), sb);
    }
}
