/*
 * Shows a title-less popup on a transparent window, with the text from the "Message" extra if
 * extras were passed. Clicked opens the main activity as a launcher start and closes the popup.
 */
package dralara.SoFHiE.toGo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

public class act_popup extends Activity {

	Activity activity;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		activity = this;
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		setContentView(R.layout.dialog_popup);

		Bundle b = getIntent().getExtras();
		if (b != null) {
			String sMessage = b.getString("Message");

			TextView T = (TextView)activity.findViewById(R.id.id_dialog_popup_text);
			T.setText(sMessage);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onDestroy() {
		// The zone notification is removed whenever the popup is destroyed, whether through
		// Clicked or any other way.
		cls_Utils.RemoveNotification(activity, cls_Const.C_ZoneNotification);
		
		super.onDestroy();
	}
	
	public void Clicked(View v) {
		Intent i = new Intent(this, act_main.class);
		i.setAction(Intent.ACTION_MAIN);
		i.addCategory(Intent.CATEGORY_LAUNCHER);
		startActivity(i);

		finish();
	}
}
