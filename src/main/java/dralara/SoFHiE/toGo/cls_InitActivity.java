/*
 * Applies the language stored in the settings database to the activity's resources and the default
 * locale, then logs the switch and its caller.
 */
package dralara.SoFHiE.toGo;

import android.app.Activity;
import android.content.res.Configuration;
import android.util.Log;

import java.util.Locale;

public class cls_InitActivity {

	public cls_InitActivity() {
	}
	
	public static void Init(Activity act) {
		SwitchLanguage(act, cls_IniDB.getLanguage());
		Log.d("STG LANGUAGE",act.getLocalClassName()+" -> "+cls_IniDB.getLanguage());
		clsLog.LogCaller();
	}
	private static void SwitchLanguage(Activity act,String localStr) {
		// Built from the bare stored code, such as the default de.
		Locale locale = new Locale(localStr);
	    Locale.setDefault(locale);
	    Configuration config = new Configuration();
	    config.locale = locale;
	    act.getResources().updateConfiguration(config, null);
	}
}
