/*
 * Edits one stored work record, found by the booking number held in the ini DB. Resume loads the
 * record, notes whether it is still running, and shows its helper, activity, rate, start, end and
 * pause. Start and end picked in the dialog change only in memory until SaveChanges, while a new
 * pause is written immediately. SaveChanges validates and stores the start alone, or start and end
 * together. For a running record whose end was picked, SaveChanges first asks whether to end the
 * record and then marks the helper as not working. Delete also asks first, and each path that
 * writes returns to the activity list.
 */
package dralara.SoFHiE.toGo;

import android.app.Activity;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Date;

public class act_main_ManualInputFromTaetigkeitsliste implements cls_DialogDateTimePicker.MyCallbackInterface {

    private Activity activity;

    private Spinner SpinnerT;
    private clsDBTaetigkeiten.clsFields[] mTArr;

    private Spinner SpinnerF;
    private clsDBSaetze.clsFields[] mFArr;

    /**
     * The record being edited; start, end and pause edits are applied to this object before they
     * are written.
     */
    private clsDBArbeitsleistung.clsFields A;
    private Date datStartDate;
    private Date datEndDate;
    /**
     * True once an end was picked, which makes SaveChanges validate and store the end as well.
     */
    private boolean bEndeChanged=false;
    /**
     * True when the record had an empty end at load, i.e. it is still running.
     */
    private boolean bNochNichtBeendet=false;

    act_main_ManualInputFromTaetigkeitsliste(Activity act){
        activity = act;

        Resume();
    }

    public void Resume(){
        String sBuchungsNr= cls_IniDB.getBuchungsNr();

        // When no record matches, A is null and the buttons of this page do nothing.
        A = clsDBArbeitsleistung.getArbeitsleistung(activity,sBuchungsNr);
        if(A!=null) {
            bNochNichtBeendet=A.Arbeitsende.equals("")?true:false;
            // A new record starts without a picked end (this page object is reused).
            bEndeChanged=false;

            datStartDate= cls_DB.SQLiteToDate(A.Arbeitsbeginn);
            // A running record has no stored end, so the current time is offered as the proposed
            // end.
            if(bNochNichtBeendet) datEndDate=new Date();
            else datEndDate= cls_DB.SQLiteToDate(A.Arbeitsende);

            clsDBHelfer.clsFields mHelfer = clsDBHelfer.ReadSingle(activity,A.HelferID);
            cls_Utils.ShowHelfer(activity, mHelfer);

            Log.d("STG A", A.Arbeitsbeginn+" "+A.TaetigkeitID);
            TextView T = (TextView) activity.findViewById(R.id.ManualInput_Taetigkeit);
            clsDBTaetigkeiten.clsFields T1 = clsDBTaetigkeiten.ReadSingle(activity,A.TaetigkeitID);
            T.setText(T1.Bezeichnung);

            T = (TextView) activity.findViewById(R.id.ManualInput_Satz);
            clsDBSaetze.clsFields S1 = clsDBSaetze.ReadSingle(activity,A.SatzID);
            T.setText(S1.Bezeichnung);

            T = (TextView) activity.findViewById(R.id.ManualInput_StartNeu);
            String sBeginn= cls_DB.getDateFromSQLite(A.Arbeitsbeginn,"dd.MM. HH:mm");
            T.setText(String.format(activity.getResources().getString(R.string.txt_StartNeu),sBeginn));

            T = (TextView) activity.findViewById(R.id.ManualInput_EndeNeu);
            String sEnde= cls_DB.getDateFromSQLite(cls_DB.DateToSQLite(datEndDate),"dd.MM. HH:mm");
            T.setText(String.format(activity.getResources().getString(R.string.txt_EndeNeu),sEnde));

            Button B_Pause = (Button) activity.findViewById(R.id.id_Button_EditPausenzeit);
            B_Pause.setText(cls_Utils.ZeitDblToString(A.Pausenzeit));
        }
    }

    /**
     * Start and end pass the field objects themselves, so the picker opens on the current values.
     * The pause is shown as a clock time, e.g. 0.5 hours as 0:30.
     */
    public void DateTimeButton_Click(String sModus){
        if (A == null) return;
        Date D = new Date();
        if(sModus.equals("NewStartDate")) D=datStartDate;
        if(sModus.equals("NewEndDate")) D= datEndDate;
        if(sModus.equals("Pausenzeit")){
                int iHours=(int)A.Pausenzeit;
                D.setHours(iHours);
                D.setMinutes((int)((A.Pausenzeit- iHours)*60));
        }
        new cls_DialogDateTimePicker(activity,sModus,D,this);
    }


    @Override
    public void onDateTimeSet(String sID, Long lTime){
        if(sID.equals("NewStartDate")){
            // setTime changes the field in place, which is the object SaveChanges later converts.
            datStartDate.setTime(lTime);
            TextView T = (TextView) activity.findViewById(R.id.ManualInput_StartNeu);
            String sBeginn= cls_DB.getDateFromSQLite(cls_DB.DateToSQLite(datStartDate),"dd.MM. HH:mm");
            T.setText(String.format(activity.getResources().getString(R.string.txt_StartNeu),sBeginn));
        }
        if(sID.equals("NewEndDate")){
            datEndDate.setTime(lTime);
            TextView T = (TextView) activity.findViewById(R.id.ManualInput_EndeNeu);
            String sEnde= cls_DB.getDateFromSQLite(cls_DB.DateToSQLite(datEndDate),"dd.MM. HH:mm");
            T.setText(String.format(activity.getResources().getString(R.string.txt_EndeNeu),sEnde));
            bEndeChanged=true;
        }
        if(sID.equals("Pausenzeit")){
            Date D = new Date(lTime);
            A.Pausenzeit=D.getHours()+D.getMinutes()/60.0;
            Button B_Pause = (Button) activity.findViewById(R.id.id_Button_EditPausenzeit);
            B_Pause.setText(cls_Utils.ZeitDblToString(A.Pausenzeit));

            // Unlike start and end, the pause is stored at once, without waiting for SaveChanges.
            clsDBArbeitsleistung.Update_Pausenzeit(activity,A);
        }
    }

    /**
     * The start is always copied into the record first. Without a picked end, the record keeps its
     * loaded end, so validation checks the new start against the stored end.
     */
    public void SaveChanges(){
        if (A == null) return;
        String sErr="";

        A.Arbeitsbeginn=cls_DB.DateToSQLite(datStartDate);

        if(!bEndeChanged){
            cls_Utils.clsBoolResult oResult = clsDBArbeitsleistung.hasValidStartAndEndDate(activity,A);
            if(oResult.bOK){
                clsDBArbeitsleistung.Update_start_date(activity, A);
                ((act_main) activity).Inflate_Taetigkeitsliste();
            }
            else sErr=oResult.sMessage;
        }
        else{
            A.Arbeitsende=cls_DB.DateToSQLite(datEndDate);

            cls_Utils.clsBoolResult oResult = clsDBArbeitsleistung.hasValidStartAndEndDate(activity,A);
            if(oResult.bOK) {
                // The dialog returns at once; the record is written only on "yes". On "no" the new
                // start and end stay only in the in-memory record.
                if(bNochNichtBeendet){ // Beenden: erst fragen, ob wirklich beendet werden soll
                    cls_Dialog.ShowMessageDialog(activity,
                            activity.getResources().getString(R.string.Dialog_ArbeitsleistungBeenden),
                            cls_Dialog.MessageBoxType_YesNo,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                        clsDBArbeitsleistung.Update_start_date(activity, A);
                                        // Ending uses the helper id and the picked end, then sets
                                        // the helper's working state to 0.
                                        clsDBArbeitsleistung.Ende(activity,A.HelferID,datEndDate);
                                        clsDBHelfer.setWorking(activity,A.HelferID,0);
                                        ((act_main) activity).Inflate_Taetigkeitsliste();
                                    }
                                }
                            });
                }
                else{
                    // For a record that has already ended, the validated start and end are both
                    // written.
                    clsDBArbeitsleistung.Update_start_date(activity, A);
                    clsDBArbeitsleistung.Update_end_date(activity, A);
                    ((act_main) activity).Inflate_Taetigkeitsliste();
                }
            }
            else sErr=oResult.sMessage;
        }
        // On a failed validation, the message is shown and the page stays open with the unsaved
        // values.
        if (!sErr.equals("")) cls_Utils.MsgBox(activity,sErr);
    }

    /**
     * Asks for confirmation; only the positive button deletes the record and returns to the list.
     */
    public void DeleteArbeitsleitungButton_Click(){
        if (A == null) return;

        cls_Dialog.ShowMessageDialog(activity,
            activity.getResources().getString(R.string.Dialog_ArbeitsleistungLoeschen),
            cls_Dialog.MessageBoxType_YesNo,
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if(which == DialogInterface.BUTTON_POSITIVE){
                        clsDBArbeitsleistung.Delete_Zeitbuchung(activity, A);
                        ((act_main) activity).Inflate_Taetigkeitsliste();
                    }
                }
            });
    }


}
