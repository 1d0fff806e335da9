/*
 * Main-menu actions: switching the user, allowed only when the current user's helper has no
 * running work, and opening the preferences; both cast the activity to act_main.
 */
package dralara.SoFHiE.toGo;

import android.app.Activity;

public class cls_Menu {

public cls_Menu() {
}

public static void Userwechsel(Activity act) {
	//user wechseln nur dann, wenn niemand mehr arbeitet

	clsDBHelfer.clsFields mUser = clsDBHelfer.ReadSingle(act, cls_IniDB.getUser());
			
	// A non-zero count keeps the stored user and shows a message instead.
	if (clsDBArbeitsleistung.getWorkingHelferCount(act,mUser.HelferID) != 0) {
		//arbeitet noch!
		cls_Utils.MsgBox(act,act.getResources().getString(R.string.txt_InfoHelferAktiv));
		return;
		
	}

	cls_IniDB.setUser(0);			
	cls_IniDB.setProgMode(cls_IniDB.C_ProgMode_undefined);
	((act_main)act).Inflate_Benutzerauswahl();
}

public static void Preferences(Activity act) {
	((act_main)act).Inflate_preferences();
}


}
