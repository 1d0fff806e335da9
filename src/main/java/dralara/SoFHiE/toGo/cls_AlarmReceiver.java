/*
 * Runs on every alarm broadcast. When cls_Utils.AppRunning reports the app as running, it starts a
 * worker thread that creates cls_Debug, which starts its own thread, and then calls
 * cls_REST.UpdateRESTData with null. When the app is not running, it only logs.
 */
package dralara.SoFHiE.toGo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class cls_AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, Intent intent) {
        //bei jedem ALARM Debug-Abfrage und REST-Abgleich im Hintergrund starten
        Log.d("STG Alarm","alarm received: neue Leistungserfassung senden + Abruf von Stammdaten");
        if (cls_Utils.AppRunning(context)) {
            // onReceive runs on the main thread, so the debug query and the REST sync are moved
            // off it.
            Thread mThread = new Thread() {
                @Override
                public void run() {
                    new cls_Debug(context);
                    cls_REST.UpdateRESTData(context,null);
                }
            };
            mThread.start();
        }
    }
}
