/*
 * Lets the user add work records by hand and adjust the running record of the current helper.
 * Resume shows the helper, fills both spinners and labels the buttons. If the helper's last record
 * has no end, Resume also shows that record's activity, rate, start and pause for editing. A
 * button click opens a date/time picker tagged with a mode string, and the picker hands the same
 * string back to onDateTimeSet. Depending on the mode, onDateTimeSet either updates a field and
 * its label or writes to the database and re-inflates the page. Records are stored once per
 * helper, and a team helper expands to every member of the team.
 */
package dralara.SoFHiE.toGo;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class act_main_ManualInput implements cls_DialogDateTimePicker.MyCallbackInterface {

    private Activity activity;

    private Spinner SpinnerT;
    /**
     * Kept in spinner order, so a spinner position is also the index into this array when a record
     * is built.
     */
    private clsDBTaetigkeiten.clsFields[] mTArr;

    private Spinner SpinnerF;
    private clsDBSaetze.clsFields[] mFArr;

    /**
     * Start of the running record, loaded in Resume and offered as the initial value for the
     * "EditStartDate" picker.
     */
    private Date datEditStartDate=new Date();
    private Date datStartDate=new Date();
    private Date datEndDate=new Date();
    /**
     * Only its hours and minutes are read, as the length of the pause to cut out of a new record;
     * the constructor zeroes them, meaning no pause.
     */
    private Date datSetPauseTime=new Date();

    act_main_ManualInput(Activity act){
        activity = act;
        datSetPauseTime.setHours(0);
        datSetPauseTime.setMinutes(0);

        Resume();
    }

    public void Resume(){

        clsDBHelfer.clsFields mHelfer = clsDBHelfer.ReadSingle(activity, cls_IniDB.getHelferID());
        cls_Utils.ShowHelfer(activity, mHelfer);

        clsDBArbeitsleistung.clsFields A = clsDBArbeitsleistung.getLastHelferArbeitsleistung(activity,cls_IniDB.getHelferID());
        if(A!=null) {
            if(A.Arbeitsende.equals("")) {// wenn Tätigkeit noch nicht abgeschlossen, dann Startdatum verstellbar!
                Log.d("STG A", A.Arbeitsbeginn+" "+A.TaetigkeitID);
                LinearLayout L1 = (LinearLayout) activity.findViewById(R.id.Layout_StartzeitEditieren);
                L1.setVisibility(View.VISIBLE);

                TextView T = (TextView) activity.findViewById(R.id.ManualInput_Taetigkeit);
                clsDBTaetigkeiten.clsFields T1 = clsDBTaetigkeiten.ReadSingle(activity,A.TaetigkeitID);
                T.setText(T1.Bezeichnung);
                
                T = (TextView) activity.findViewById(R.id.ManualInput_Satz);
                clsDBSaetze.clsFields S1 = clsDBSaetze.ReadSingle(activity,A.SatzID);
                T.setText(S1.Bezeichnung);

                T = (TextView) activity.findViewById(R.id.ManualInput_StartAktuell);
                String sBeginn= cls_DB.getDateFromSQLite(A.Arbeitsbeginn, "dd.MM. HH:mm");
                T.setText(String.format(activity.getResources().getString(R.string.txt_StartAktuell),sBeginn));

                // The empty end string tested above marks an unfinished record, so only such a
                // record gets these editable start and pause rows.
                datEditStartDate= cls_DB.SQLiteToDate(A.Arbeitsbeginn);

                //Pausenzeit nur dann veränderbar, wenn noch nicht beendet
                LinearLayout L2 = (LinearLayout) activity.findViewById(R.id.Layout_PausenzeitEditieren);
                L2.setVisibility(View.VISIBLE);
                Button B_Pause = (Button) activity.findViewById(R.id.id_Button_EditPausenzeit);
                B_Pause.setText(cls_Utils.ZeitDblToString(A.Pausenzeit));
            }
        }

        FillSpinner();

        Button B_Start = (Button) activity.findViewById(R.id.id_Button_EditStartTime);
        Button B_End = (Button) activity.findViewById(R.id.id_Button_EditEndTime);
        Button B_SetPauseTime = (Button) activity.findViewById(R.id.id_Button_SetPausenzeit);
        // Each label turns the Date into the SQLite string and formats it back, e.g. "24.12.
        // 08:30" for start and end, and only "HH:mm" for the pause length.
        B_Start.setText(cls_DB.getDateFromSQLite(cls_DB.DateToSQLite(datStartDate),"dd.MM. HH:mm"));
        B_End.setText(cls_DB.getDateFromSQLite(cls_DB.DateToSQLite(datEndDate),"dd.MM. HH:mm"));
        B_SetPauseTime.setText(cls_DB.getDateFromSQLite(cls_DB.DateToSQLite(datSetPauseTime),"HH:mm"));
    }

    /**
     * If a ReadAll call returns null, that spinner keeps its old adapter and its array becomes
     * null, so building a record from it would fail on the array index.
     */
    public void FillSpinner(){

        mTArr = clsDBTaetigkeiten.ReadAll(activity,"");
        if(mTArr != null){
            List<String> spinnerTArr = new ArrayList<String>();
            for(int n=0; n < mTArr.length; n++) {
                spinnerTArr.add(mTArr[n].Bezeichnung);
            }
            ArrayAdapter<String> adapterT = new ArrayAdapter<String>(
                    activity, R.layout.spinner_layout, spinnerTArr);

            SpinnerT = (Spinner) activity.findViewById(R.id.id_spinner_Taetigkeit);
            adapterT.setDropDownViewResource(android.R.layout.simple_list_item_1);
            SpinnerT.setAdapter(adapterT);
            // The tag stores the initially selected position.
            SpinnerT.setTag(SpinnerT.getSelectedItemPosition());
        }

        mFArr = clsDBSaetze.ReadAll(activity);
        if(mFArr != null){
            List<String> spinnerFArr = new ArrayList<String>();
            for(int n=0; n < mFArr.length; n++) {
                // Entries read as "(number) name", e.g. "(3) Wiese" for rate number 3.
                spinnerFArr.add(""+"("+mFArr[n].SatzNr+") "+mFArr[n].Bezeichnung);
            }
            ArrayAdapter<String> adapterF = new ArrayAdapter<String>(
                    activity, R.layout.spinner_layout, spinnerFArr);
            adapterF.setDropDownViewResource(android.R.layout.simple_list_item_1);
            SpinnerF = (Spinner) activity.findViewById(R.id.id_spinner_Feld);
            SpinnerF.setAdapter(adapterF);
            SpinnerF.setTag(SpinnerF.getSelectedItemPosition());
        }
    }

    /**
     * D starts as the current time and is replaced by the matching field object for the start and
     * end modes, so the picker opens on that value. Any other mode string leaves the current time.
     */
    public void DateTimeButton_Click(String sModus){
        Date D = new Date();
        if(sModus.equals("EditStartDate")) D=datEditStartDate;
        if(sModus.equals("NewStartDate")) D=datStartDate;
        if(sModus.equals("NewEndDate")) D= datEndDate;
        if(sModus.equals("Pausenzeit")){
            clsDBArbeitsleistung.clsFields A = clsDBArbeitsleistung.getLastHelferArbeitsleistung(activity,cls_IniDB.getHelferID());
            if(A!=null) {
                // Converts the stored decimal hours into a clock time, e.g. 1.75 gives hour 1 and
                // (0.75 × 60) = 45 minutes.
                int iHours=(int)A.Pausenzeit;
                D.setHours(iHours);
                D.setMinutes((int)((A.Pausenzeit- iHours)*60));
            }
        }
        if(sModus.equals("SetPausenzeit")){
            D.setMinutes(0);
            D.setHours(0);
        }
        new cls_DialogDateTimePicker(activity,sModus,D,this);
    }

    /**
     * With no pause, one record covers the whole span. Otherwise, the span is split into two
     * records around the pause.
     */
    public void AddArbeitsleitungButton_Click(View v){

        int PauseStunden = datSetPauseTime.getHours();
        int PauseMinuten = datSetPauseTime.getMinutes();

        if(PauseStunden==0 && PauseMinuten==0)
            AddArbeitsleistung(datStartDate,datEndDate);
        else{
            // Pause abziehen

            // Zeitdiff
            datStartDate=cls_Utils.RemoveSeconds(datStartDate);
            datEndDate=cls_Utils.RemoveSeconds(datEndDate);
            Log.d("STG", "Start: "+datStartDate+" End: "+datEndDate);
            long diffStartEnd = datEndDate.getTime() - datStartDate.getTime();
            // A worked example: 08:00–12:00 is 14,400,000 ms and a 0:30 pause is 1,800,000 ms, so
            // the check below passes. The int product stays below the int limit, since 23 h 59 min
            // is 86,340,000 ms.
            long diffPause = datSetPauseTime.getMinutes()*60*1000+datSetPauseTime.getHours()*60*60*1000;
            Log.d("STG", "ZR1: "+diffStartEnd+" ZRP: "+diffPause);

            if(diffPause>diffStartEnd) {
                cls_Utils.MsgBox(activity, "Die Pause passt nicht zur Arbeitszeit.");
                return;
            }

            // Both resulting ranges are added separately, each with its own validation and
            // messages.
            cls_Utils.clsSplitDate SD =cls_Utils.SplitDate(datStartDate,datEndDate,diffPause);

            Log.d("STG", "AL1: "+SD.Date1Start+" - "+SD.Date1End+"  AL2: "+SD.Date2Start+" - "+SD.Date2End);
            AddArbeitsleistung(SD.Date1Start,SD.Date1End);
            AddArbeitsleistung(SD.Date2Start,SD.Date2End);
        }
    }

    /**
     * Builds one record from the selected spinner entries and inserts a copy for each helper
     * returned by fGetHelferliste. FillSpinner must already have filled both arrays.
     */
    private void AddArbeitsleistung(Date StartDate, Date EndDate){
        cls_Utils.MsgBox(activity, activity.getString(R.string.txt_DatenPruefung));
        boolean bOK=true;

        int TaetigkeitsID = mTArr[SpinnerT.getSelectedItemPosition()].TaetigkeitID;
        int SatzID = mFArr[SpinnerF.getSelectedItemPosition()].SatzID;

        clsDBArbeitsleistung.clsFields A = new clsDBArbeitsleistung.clsFields();
        A.TaetigkeitID=TaetigkeitsID;
        A.SatzID=SatzID;
        datStartDate=cls_Utils.fSetSeconds(StartDate,0);
        datEndDate=cls_Utils.fSetSeconds(EndDate,0);
        A.Arbeitsbeginn=cls_DB.DateToSQLite(StartDate);
        A.Arbeitsende=cls_DB.DateToSQLite(EndDate);

        List<Integer> Liste = fGetHelferliste(cls_IniDB.getHelferID());
        // The same record object is reused: helper id, its HzID and a fresh random booking number
        // are overwritten per helper. A helper failing validation only skips that insert, while
        // the others are still stored.
        for (Integer HelferID : Liste) {
            A.HelferID=HelferID;
            clsDBHelfer.clsFields H = clsDBHelfer.ReadSingle(activity,HelferID);
            A.HzID=H.HzID;
            A.BuchungsNr= UUID.randomUUID().toString();
            cls_Utils.clsBoolResult oResult = clsDBArbeitsleistung.hasValidStartAndEndDate(activity,A);
            if(oResult.bOK) {
                clsDBArbeitsleistung.Insert(activity, A);
                Log.d("STG", "insert:"+A.HelferID+": "+A.TaetigkeitID+"/"+A.SatzID+" "+A.Arbeitsbeginn+"-"+A.Arbeitsende);
            }
            else {
                bOK = false;
                cls_Utils.MsgBox(activity,oResult.sMessage);
            }
        }
        // An empty helper list inserts nothing but still reports OK. The automatic send check runs
        // whether or not every insert succeeded.
        if(bOK) cls_Utils.MsgBox(activity, activity.getString(R.string.txt_DatenOK));

        if(clsDBArbeitsleistung.AutomSendenErlaubt())
            cls_REST.QuickPOSTZeitbuchungen(activity, false);
    }

    /**
     * For the team-helper id, the result is the list of team members found by the current user and
     * that helper's name; any other id yields a one-element list.
     */
    private List<Integer> fGetHelferliste(Integer HelferID){
        List<Integer> Liste = new ArrayList<>();

        if(HelferID.intValue() != cls_Const.C_TeamHelfer) Liste.add(HelferID);
        else{
            Liste = clsDBTeams.getAllHelferInTeamFromName(activity, cls_IniDB.getUser(), clsDBHelfer.getHelferName(activity, HelferID));
        }
        Log.d("STG","Listenträge:"+Liste.size());
        return Liste;
    }

    @Override
    public void onDateTimeSet(String sID, Long lTime){
        if(sID.equals("EditStartDate")){
            // The new start goes to the last record of every helper in the list; each record is
            // validated on its own and a failure only shows that record's message.
            List<Integer> Liste = fGetHelferliste(cls_IniDB.getHelferID());
            for (Integer HelferID : Liste) {
                clsDBArbeitsleistung.clsFields A = clsDBArbeitsleistung.getLastHelferArbeitsleistung(activity, HelferID);
                if (A != null) {
                    Date datStart = cls_Utils.fSetSeconds(new Date(lTime),0);// Sekunden auf 0 setzen;
                    A.Arbeitsbeginn = cls_DB.DateToSQLite(datStart);
                    cls_Utils.clsBoolResult oResult = clsDBArbeitsleistung.hasValidStartAndEndDate(activity, A);
                    if(oResult.bOK)
                        clsDBArbeitsleistung.Update_start_date(activity, A);
                    else
                        cls_Utils.MsgBox(activity,oResult.sMessage);
                }
            }
            ((act_main) activity).Inflate_ManualInput();
        }
        if(sID.equals("NewStartDate")){
            // Start and end only change in memory here and are stored when a record is added.
            datStartDate.setTime(lTime);
            Button B_Start = (Button) activity.findViewById(R.id.id_Button_EditStartTime);
            B_Start.setText(cls_DB.getDateFromSQLite(cls_DB.DateToSQLite(datStartDate),"dd.MM. HH:mm"));
        }
        if(sID.equals("NewEndDate")){
            datEndDate.setTime(lTime);
            Button B_End = (Button) activity.findViewById(R.id.id_Button_EditEndTime);
            B_End.setText(cls_DB.getDateFromSQLite(cls_DB.DateToSQLite(datEndDate),"dd.MM. HH:mm"));
        }
        if(sID.equals("Pausenzeit")){
            Date D = new Date(lTime);
            List<Integer> Liste = fGetHelferliste(cls_IniDB.getHelferID());
            for (Integer HelferID : Liste) {
                clsDBArbeitsleistung.clsFields A = clsDBArbeitsleistung.getLastHelferArbeitsleistung(activity, HelferID);
                if (A != null) {
                    // Stores the picked clock time as decimal hours, e.g. 1:45 becomes 1 + 45/60.0
                    // = 1.75, and writes it at once to each helper's last record.
                    A.Pausenzeit=D.getHours()+D.getMinutes()/60.0;
                    clsDBArbeitsleistung.Update_Pausenzeit(activity,A);
                }
            }
            ((act_main) activity).Inflate_ManualInput();
        }
        if(sID.equals("SetPausenzeit")){
            // Only remembers the pause length for the next add; nothing is written.
            datSetPauseTime.setTime(lTime);
            ((act_main) activity).Inflate_ManualInput();
        }
    }



}
