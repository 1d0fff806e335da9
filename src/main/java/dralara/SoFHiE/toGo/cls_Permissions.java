/*
 * Wraps the fine-location runtime permission. Check_FINE_LOCATION tells whether it is granted, and
 * Request_FINE_LOCATION asks for it; the answer returns to the activity's permission callback
 * under confirmationCode.
 */
package dralara.SoFHiE.toGo;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class cls_Permissions {

    public cls_Permissions() {
    }

    //dzt. "nur" Fine location

    public static void Request_FINE_LOCATION(Activity act, int confirmationCode) {
        ActivityCompat.requestPermissions(act,new String[]{Manifest.permission.ACCESS_FINE_LOCATION},confirmationCode);
    }

    public static boolean Check_FINE_LOCATION(Activity act) {
        int result = ContextCompat.checkSelfPermission(act,Manifest.permission.ACCESS_FINE_LOCATION);
        return result==PackageManager.PERMISSION_GRANTED;
    }


}
