/*
 * Base activity that logs each lifecycle callback with the concrete class name. On the first
 * onCreate in the process it also installs a crash handler. The handler writes the stack trace
 * through clsLog at critical level and then passes the crash to the previous default handler, or
 * exits with status 1 if there was none. onResume passes the debug text view to cls_Const.fDebug,
 * and Header_Clicked opens the banner menu.
 */
package dralara.SoFHiE.toGo;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import java.io.PrintWriter;
import java.io.StringWriter;

public class act_base extends Activity
{
    /** Set once the crash logger is installed; it serves every activity of the process. */
    private static boolean bCrashLoggerSet = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Log.d("STG onCreate", this.getLocalClassName());
        // The first created activity wraps the default handler that is current at that moment;
        // later activities keep it, so a crash is logged once.
        if (bCrashLoggerSet) return;
        bCrashLoggerSet = true;
        final Thread.UncaughtExceptionHandler oldHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                StringWriter sw = new StringWriter();
                PrintWriter pw = new PrintWriter(sw);
                throwable.printStackTrace(pw);
                // Logging is forced on for this one message even if the app turned it off, and the
                // earlier setting is restored afterwards.
                boolean bTmp = clsLog.bLog;
                clsLog.bLog = true;
                clsLog.LogMessage(clsLog.LogLevel_Critical, "aborted", sw.toString());
                clsLog.bLog = bTmp;

                // Handing off keeps the platform's normal crash behaviour; without a previous
                // handler the process is ended directly.
                if ( oldHandler != null )
                    oldHandler.uncaughtException(thread, throwable);
                else
                    System.exit(1);
            }
        });
    }

    @Override
    public void onResume()
    {
        Log.d("STG onResume", this.getLocalClassName());
        super.onResume();
        // If the current layout has no id_txt_debug view, findViewById gives null and that null is
        // passed on.
        cls_Const.fDebug(findViewById(R.id.id_txt_debug));
    }

    @Override
    public void onPause()
    {
        Log.d("STG onPause", this.getLocalClassName());
        super.onPause();
    }

    @Override
    public void onStop()
    {
        Log.d("STG onStop", this.getLocalClassName());
        super.onStop();
    }

    @Override
    public void onDestroy()
    {
        Log.d("STG onDestroy", this.getLocalClassName());
        super.onDestroy();
    }

    public void Header_Clicked(View view)
    {
        clsBannerMenu BM = new clsBannerMenu(this);
        BM.ShowMenu();
    }
}
