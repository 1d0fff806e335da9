/*
 * On each network-change broadcast while the app runs, checks connectivity through cls_REST, logs
 * the result and stores it with cls_REST.setOnline.
 */
package dralara.SoFHiE.toGo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class clsNetworkReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// not yet started ?
		if (!cls_Utils.AppRunning(context)) return;

		boolean bOnline = cls_REST.isOnline(context);
		Log.d("STG Network Change", "" + bOnline);
		clsLog.LogMessage(clsLog.LogLevel_Information, "Network change", "online:" + bOnline);
		cls_REST.setOnline(bOnline);
	}
}
