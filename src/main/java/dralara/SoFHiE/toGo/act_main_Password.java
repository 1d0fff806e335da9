/*
 * Runs the PIN login screen for the helper whose ID is stored in cls_IniDB. Resume loads that
 * helper's record. If there is none, it switches to the user-selection layout. Button_Password
 * builds the entry from on-screen keypad buttons. Button_Anmeldung checks the entry against the
 * record's PIN, stores the helper ID and picks single or multi mode and the next layout. Resume
 * must have loaded a record before Button_Anmeldung runs.
 */
package dralara.SoFHiE.toGo;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

public class act_main_Password {

    private Activity activity ;
    /**
     * Loaded by Resume; Button_Anmeldung reads its PIN, HelferID and Teamleiter_Flag, so it relies
     * on Resume having found a record.
     */
    private clsDBHelfer.clsFields mUser ;

    act_main_Password(Activity act) {
        activity = act ;
        Resume() ;
    }

    public void Resume() {
        long lHelferID = cls_IniDB.getUser() ;
        mUser = clsDBHelfer.ReadSingle(activity, lHelferID);
        if (mUser==null)  {
            ((act_main) activity).Inflate_Benutzerauswahl() ;
        } else {
            Log.d("STG Helfer-Daten:", mUser.HelferID + " " + mUser.Nachname + " " + mUser.Teamleiter_Flag);
            activity.findViewById(R.id.id_Password).setOnTouchListener(cls_Utils.NoSIP) ;
            cls_Utils.ShowHelfer(activity, mUser);
        }
    }

    public void Button_Password(View v) {
        Button B = (Button) v ;
        String sTaste = B.getText().toString() ;
        // Unlabelled keys are ignored, which also keeps charAt(0) below from failing on an empty
        // label.
        if (sTaste.equals("")) return ;

        EditText E = (EditText) activity.findViewById(R.id.id_Password) ;
        String sPassword = E.getText().toString() ;
        // Only the first character of the label decides: pressing "7" turns "12" into "127", "x"
        // removes the last digit, and any other label does nothing.
        if (Character.isDigit(sTaste.charAt(0))) {
            sPassword = sPassword + sTaste ;
            E.setText(sPassword) ;
        } else if (sTaste.equals("x")) {
            // Without this check, backspace on an empty field would call substring with an end of
            // -1.
            if (sPassword.length() > 0) {
                sPassword = sPassword.substring(0, sPassword.length() - 1);
                E.setText(sPassword);
            }
        }
    }


    public void Button_Anmeldung (View v) {
        EditText E = (EditText) activity.findViewById(R.id.id_Password) ;
        if (E.getText().toString().equals(mUser.PIN)) {
            cls_IniDB.setHelferID(mUser.HelferID) ;
            cls_IniDB.setUser(mUser.HelferID) ;
            // Multi mode with the team list needs both a team-leader flag of 1 and a stored team
            // licence of "1"; every other case gets single mode.
            if (mUser.Teamleiter_Flag==1 && cls_IniDB.getTeamLizenz().equals("1")) {
                cls_IniDB.setProgMode(cls_IniDB.C_ProgMode_multi);
                ((act_main) activity).Inflate_Teamliste();
            } else {
                cls_IniDB.setProgMode(cls_IniDB.C_ProgMode_single);
                ((act_main) activity).Inflate_sofhietogo();
            }
            E.setText("") ;
            clsLog.LogMessage(clsLog.LogLevel_Information, "login", ""+mUser.HelferID);
        } else {
            cls_Utils.MsgBox(activity, "Passwort ist falsch") ;
        }
    }

}
