package dralara.SoFHiE.toGo;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * Shows a date and time picker preset to D and hands the chosen time in ms to the callback,
 * together with the mode it was opened for. The pause modes pick hours and minutes only: the date
 * stays D's, and the callers read the pause as getHours()/getMinutes() of that time, not as a
 * duration.
 */
public class cls_DialogDateTimePicker {

    public interface MyCallbackInterface {
        void onDateTimeSet(String sID, Long lTime);
    }

    public cls_DialogDateTimePicker(Activity activity, final String sModus, Date D, final MyCallbackInterface cb) {
        // A copy, so the caller's date only changes through the callback
        final Calendar C = Calendar.getInstance();
        C.setTime(D);

        View V = activity.getLayoutInflater().inflate(R.layout.dialog_datetimepicker, null);
        final DatePicker DP = (DatePicker) V.findViewById(R.id.date_picker);
        final TimePicker TP = (TimePicker) V.findViewById(R.id.time_picker);
        Button B = (Button) V.findViewById(R.id.date_time_set);

        final boolean bPause = sModus.equals("Pausenzeit") || sModus.equals("SetPausenzeit");
        if (bPause) DP.setVisibility(View.GONE);
        DP.updateDate(C.get(Calendar.YEAR), C.get(Calendar.MONTH), C.get(Calendar.DAY_OF_MONTH));
        TP.setIs24HourView(true);
        TP.setCurrentHour(C.get(Calendar.HOUR_OF_DAY));
        TP.setCurrentMinute(C.get(Calendar.MINUTE));

        final AlertDialog dialog = new AlertDialog.Builder(activity).setView(V).create();
        B.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // takes a value still being typed into a spinner
                DP.clearFocus();
                TP.clearFocus();
                if (!bPause) C.set(DP.getYear(), DP.getMonth(), DP.getDayOfMonth());
                C.set(Calendar.HOUR_OF_DAY, TP.getCurrentHour());
                C.set(Calendar.MINUTE, TP.getCurrentMinute());
                C.set(Calendar.SECOND, 0);
                C.set(Calendar.MILLISECOND, 0);
                dialog.dismiss();
                cb.onDateTimeSet(sModus, C.getTimeInMillis());
            }
        });
        dialog.show();
    }
}
