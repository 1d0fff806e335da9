/*
 * Drives a work-time screen where a Start button cycles through start, stop and change modes,
 * writing work-record rows for one helper or for every member of a team, while two spinners pick
 * the Taetigkeit and the Satz. Resume reloads settings, fills both spinners, restores their
 * selection from the helper's last record (or from the settings), and goes back to stop mode when
 * that record has no end. FillSpinner must run before CheckGPSModus and the click handlers,
 * because they use the spinner fields it assigns; Resume keeps that order. A one-second Timer
 * posts a Runnable through a Handler to refresh the start and duration labels. Each spinner's tag
 * holds the last committed position, which the change and cancel paths compare against or restore.
 */
package dralara.SoFHiE.toGo;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class act_main_SofhieToGo {

   /**
    * Both arrays are index-aligned with the spinner adapters built in FillSpinner, so a spinner
    * position indexes straight into them.
    */
   clsDBTaetigkeiten.clsFields[] mTArr;
   clsDBSaetze.clsFields[] mFArr;
   /**
    * The three mode values also serve as background drawable levels for the Start button: 0 for
    * start, 1 for stop, 2 for change.
    */
   int iMode_start=0;
   int iMode_stop=1;
   int iMode_change=2;
   /**
    * Start of the running record, with seconds set to zero; the runnable shows it and the elapsed
    * time while the mode is not start.
    */
   Date mStart=null;
   /**
    * Non-null while the one-second refresh runs. Resume only creates a timer when this is null, so
    * repeated Resume calls don't stack timers, and the runnable stops working once it is cleared.
    */
   Timer myTimer = null;
   boolean bGPSMode=false;
   private int iMode=iMode_start;
   private Activity activity;

   /**
    * Field initializers (start mode, the Handler) run before this body, then Resume builds the
    * screen at once, so the activity's views must already exist.
    */
   act_main_SofhieToGo(Activity act) {
      Log.d("STG_MODE start", "" + iMode);
      activity=act;
      Resume();
   }

// Listener for GPS-Modus
 private View.OnTouchListener handleTouch = new View.OnTouchListener() {
     @Override
     public boolean onTouch(View v, MotionEvent e) {
         // Only ACTION_UP is ever blocked; every other action leaves this false and passes
         // through. Returning true from an OnTouchListener skips the view's own touch handling, so
         // the click that ACTION_UP would fire never happens.
         boolean bDeaktiviert=false;
         switch (e.getAction()) {
             case MotionEvent.ACTION_UP:
                 if(cls_IniDB.getGPSModus().equals("1")==false){
                     return false;
                 } else {
                     // In GPS mode the button and spinners stay usable only when manual location
                     // is on and no work is running; for example, GPS "1", manual "1" and stop
                     // mode shows the message and swallows the touch.
                     if(cls_IniDB.getIsStandortManuell().equals("1")==true && iMode==iMode_start){
                        // nur beim Start sind die Fields erlaubt
                     } else {
                         bDeaktiviert=true;
                     }
                }
            break;
         }
         if(bDeaktiviert==true){
             cls_Utils.MsgBox(activity,activity.getResources().getString(R.string.txt_deaktiviert));
             return true;	// touch wurde verbraucht, soll NICHT mehr behandelt werden
         } else {
             return false;	// touch NICHT verbraucht, soll weiter behandelt werden
         }
     }
};

    // Runnable zum Aktualisieren der Zeitanzeige, vom Timer über den Handler aufgerufen
    final Runnable myRunnable = new Runnable() {
        public void run() {
            // After StopTimeUpdating clears myTimer, ticks already posted to the Handler return
            // here without touching any view.
            if(myTimer==null){
                return;
            }
            TextView dauer = (TextView) activity.findViewById(R.id.id_Duration);
            TextView startDatum = (TextView) activity.findViewById(R.id.id_StartDatum);
            TextView startZeit = (TextView) activity.findViewById(R.id.id_StartZeit);
    
            // Visibility is only switched when it differs, so each tick does not reset all three
            // labels.
            if(iMode==iMode_start){
               // ausblenden
               if(startDatum.getVisibility()==View.VISIBLE){
                  startDatum.setVisibility(View.INVISIBLE);
                  startZeit.setVisibility(View.INVISIBLE);
                  dauer.setVisibility(View.INVISIBLE);
               }
            } else {
               // einblenden
               if(startDatum.getVisibility()==View.INVISIBLE){
                  startDatum.setVisibility(View.VISIBLE);
                  startZeit.setVisibility(View.VISIBLE);
                  dauer.setVisibility(View.VISIBLE);
               }
               String sStartDatum="",sStartZeit="",sDauer="";
               // With no start time the labels are still formatted, but with empty values.
               if(mStart!= null){
                  SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
                  sStartDatum=sdf.format(mStart);
                  sdf = new SimpleDateFormat("HH:mm");
                  // A start at 14:05:00 shows as "14:05", because seconds were zeroed when the
                  // start was taken.
                  sStartZeit= sdf.format(mStart);
                  sDauer=cls_Utils.DateDiff(new Date(),mStart);
               }
               startDatum.setText(String.format(activity.getResources().getString(R.string.txt_StartDatum), sStartDatum));
               startZeit.setText(String.format(activity.getResources().getString(R.string.txt_StartZeit), sStartZeit));
               dauer.setText(String.format(activity.getResources().getString(R.string.txt_Dauer), sDauer));
            }
            
            // In start mode with GPS and manual location on, each tick moves both spinners to the
            // last fence's entries and stores those positions as committed tags. With no fence,
            // nothing changes.
            if(iMode==iMode_start && bGPSMode==true && cls_IniDB.getIsStandortManuell().equals("1")==true){
                  cls_IniDB.clsLastFence LF = cls_IniDB.getLastFence();
                  if (LF!=null){
                     Spinner SP = (Spinner) activity.findViewById(R.id.id_spinner_Taetigkeit);
                     int Position=0;
                     // The last matching index wins, and 0 is used when none matches; for example,
                     // IDs [4,7,9] with 9 give position 2, and 5 gives 0.
                     for(int n=0;n<mTArr.length;n++){
                        if (mTArr[n].TaetigkeitID==LF.TaetigkeitID.intValue())
                          Position=n;
                     }
                     SP.setSelection(Position);
                     SP.setTag(Position);
                     SP = (Spinner) activity.findViewById(R.id.id_spinner_Feld);
                     Position=0;
                     for(int n=0;n<mFArr.length;n++){
                        if (mFArr[n].SatzID==LF.SatzID.intValue())
                          Position=n;
                     }
                     SP.setSelection(Position);
                     SP.setTag(Position);
                  }   
            }
            }
        };
    /**
     * A Handler built with no arguments binds to the looper of the thread that constructs this
     * object, so posted runnables touch views there instead of on the Timer thread.
     */
    final Handler myHandler = new Handler();

    public void Resume() {
        bGPSMode=cls_IniDB.getGPSModus().equals("1");
        // Mode always restarts as start here; stop mode is only restored below when the last
        // record has an empty end.
        iMode=iMode_start;
        Button B1=(Button)activity.findViewById(R.id.id_Button_ManualInput);
        // The manual-input button is only made visible here and never hidden.
        if(cls_IniDB.getProgMode().equals(cls_IniDB.C_ProgMode_multi))B1.setVisibility(View.VISIBLE);
        clsDBHelfer.clsFields mHelfer = clsDBHelfer.ReadSingle(activity,cls_IniDB.getHelferID());
        
        cls_Utils.ShowHelfer(activity, mHelfer);
        
            if (myTimer == null) {
                // Erstelle neuen Timer
            myTimer = new Timer();
            // Delay 0 and period 1000 ms; each tick only posts to the Handler.
            myTimer.schedule(new TimerTask() {
            @Override
            public void run() {UpdateGUI();}
            }, 0, 1000);
            }
            // The spinners must be refilled before the position searches below, which read mTArr
            // and mFArr.
            FillSpinner();
        clsDBArbeitsleistung.clsFields A=clsDBArbeitsleistung.getLastHelferArbeitsleistung(activity,cls_IniDB.getHelferID());
            if(A!=null){
                Spinner SP = (Spinner) activity.findViewById(R.id.id_spinner_Taetigkeit);
                int Position=0;
                for(int n=0;n<mTArr.length;n++){
                    if (mTArr[n].TaetigkeitID==A.TaetigkeitID)
                        Position=n;
                }
                 SP.setSelection(Position);
                // The tag is set together with the selection so this position counts as committed;
                // the item-selected listeners compare later picks against it.
                SP.setTag(Position);
                SP = (Spinner) activity.findViewById(R.id.id_spinner_Feld);
                Position=0;
                for(int n=0;n<mFArr.length;n++){
                    if (mFArr[n].SatzID==A.SatzID)
                        Position=n;
                }
                 SP.setSelection(Position);
                SP.setTag(Position);
               mStart=cls_DB.SQLiteToDate(A.Arbeitsbeginn);

                // An empty end marks a still-open record, so the screen resumes in stop mode, and
                // mStart shows how long that record has been running.
                if (A.Arbeitsende.equals("")){
                    // Im Stop-Modus
                  iMode=iMode_stop;
                  Button B = (Button) activity.findViewById(R.id.id_Button_StartButton);
                  B.getBackground().setLevel(iMode);
                B.setText(R.string.button_start_stop);
                }
            } else {
                // noch kein Eintrag für diesen Helfer - lese die Tätigkeiten und Sätze aus dem Ini
                int FK_Taetigkeit = cls_IniDB.getTaetigkeitID();
                int FK_Feld = cls_IniDB.getSatzID();
                
                Spinner SP = (Spinner) activity.findViewById(R.id.id_spinner_Taetigkeit);
                int Position=0;
                for(int n=0;n<mTArr.length;n++){
                    if (mTArr[n].TaetigkeitID==FK_Taetigkeit)
                        Position=n;
                }
                 SP.setSelection(Position);
                SP.setTag(Position);
                SP = (Spinner) activity.findViewById(R.id.id_spinner_Feld);
                Position=0;
                for(int n=0;n<mFArr.length;n++){
                    if (mFArr[n].SatzID==FK_Feld)
                        Position=n;
                }
                 SP.setSelection(Position);
                SP.setTag(Position);
                
            }
        // Must follow FillSpinner, since it attaches the touch listener to SpinnerT and SpinnerF,
        // which are assigned there.
        CheckGPSModus();
    }

    /**
     * Shows the GPS icon only in GPS mode, but attaches the touch listener in every case; the
     * listener checks the GPS setting on each touch, so a later change takes effect without
     * reattaching.
     */
    private void CheckGPSModus(){
       ImageView imgGPS=(ImageView) activity.findViewById(R.id.id_img_gps);
       if(cls_IniDB.getGPSModus().equals("1")){
           imgGPS.setVisibility(View.VISIBLE);
       } else {
           imgGPS.setVisibility(View.GONE);
       }
       Button B = (Button) activity.findViewById(R.id.id_Button_StartButton);
       B.setOnTouchListener(handleTouch);
       SpinnerT.setOnTouchListener(handleTouch);
       SpinnerF.setOnTouchListener(handleTouch);
    } 
   Spinner SpinnerT,SpinnerF;

   /**
    * Each flag is cleared by its spinner's first callback and never set again for this object, so
    * only the very first onItemSelected of each spinner over this object's life is ignored.
    */
   boolean mSpinnerTFirst=true;
   boolean mSpinnerFFirst=true;
   public void FillSpinner(){

      // Tätigkeiten
      mTArr=clsDBTaetigkeiten.ReadAll(activity,"");
      if (mTArr!=null){
        List<String> spinnerTArr= new ArrayList<>();
        for (int n=0; n<mTArr.length;n++){
            spinnerTArr.add(mTArr[n].Bezeichnung);
          }
      ArrayAdapter<String> adapterT = new ArrayAdapter<>(activity, R.layout.spinner_layout,spinnerTArr);
           
          SpinnerT = (Spinner) activity.findViewById(R.id.id_spinner_Taetigkeit);
          adapterT.setDropDownViewResource(android.R.layout.simple_list_item_1);
          SpinnerT.setAdapter(adapterT);
          // The initial tag is the adapter's current position; Resume overwrites it once it has
          // chosen the real selection.
          SpinnerT.setTag(SpinnerT.getSelectedItemPosition());
          SpinnerT.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
              @Override
              public void onItemSelected(AdapterView<?> adapterview, View view, int position, long l) {
                  if(mSpinnerTFirst){
                    mSpinnerTFirst=false;
                }
                    else {	// nur wenn das Item wirklich geändert wurde, aber nicht zu Beginn
                        // In start mode a pick is simply kept. In stop or change mode, a pick that
                        // differs from the committed tag enters change mode and passes the old
                        // position so its name can be shown.
                        if (iMode==iMode_start) {
                            // nur bei Stop oder Change
                        } else {
                            int prevPosition=(int)SpinnerT.getTag();
                            if (prevPosition != position) {
                                UpdateScreen('T', prevPosition);
                            }
                    }
                }
            }
               @Override
               public void onNothingSelected(AdapterView<?> adapterview) {
               }
            });
          
      }
      
      // Sätze
      mFArr=clsDBSaetze.ReadAll(activity);
       if (mFArr!=null){
      List<String> spinnerFArr= new ArrayList<>();
      
      for (int n=0; n<mFArr.length;n++){
       // Label format is "(SatzNr) Bezeichnung"; SatzNr 12 with Bezeichnung "Nord" gives "(12)
       // Nord".
       spinnerFArr.add("("+mFArr[n].SatzNr+") "+mFArr[n].Bezeichnung);
      }
        
      ArrayAdapter<String> adapterF = new ArrayAdapter<>(activity, R.layout.spinner_layout,spinnerFArr);
      adapterF.setDropDownViewResource(android.R.layout.simple_list_item_1);
      SpinnerF = (Spinner) activity.findViewById(R.id.id_spinner_Feld);
      SpinnerF.setAdapter(adapterF);
      SpinnerF.setTag(SpinnerF.getSelectedItemPosition());
      SpinnerF.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterview, View view, int position, long l) {
                            if(mSpinnerFFirst){
                                mSpinnerFFirst=false;
                            }
                            else {	// nur wenn das Item wirklich geändert wurde, aber nicht zu Beginn
                              if (iMode==iMode_start) {
                                  // nur bei Stop oder Change
                              } else {
                                  int prevPosition=(int)SpinnerF.getTag();
                                  if (prevPosition != position) {
                                      UpdateScreen('F', prevPosition);
                            }
                        }
                    }
                  }
              @Override
              public void onNothingSelected(AdapterView<?> adapterview) {
              }
           });
      }
   }

   private void UpdateScreen(char cModus,int prevPosition){
      // Enters change mode. prevPosition indexes mTArr or mFArr to show the committed entry next
      // to the new pick, and the cancel button is shown so the user can restore it.
      iMode=iMode_change;
      Button B = (Button) activity.findViewById(R.id.id_Button_StartButton);
      B.getBackground().setLevel(iMode);
      B.setText(R.string.button_start_change);
      Button BAbbr = (Button) activity.findViewById(R.id.id_Button_Abbruch);
      BAbbr.setVisibility(View.VISIBLE);
      if (cModus=='T'){
         TextView TV = (TextView) activity.findViewById(R.id.id_aktuelleTaetigkeit);
         TV.setVisibility(View.VISIBLE);
         TV.setText(String.format(activity.getResources().getString(R.string.txt_aktuell), mTArr[prevPosition].Bezeichnung));
      }
      if (cModus=='F'){
         TextView TV = (TextView) activity.findViewById(R.id.id_aktuellesFeld);
         TV.setVisibility(View.VISIBLE);
         TV.setText(String.format(activity.getResources().getString(R.string.txt_aktuell), mFArr[prevPosition].Bezeichnung));
      }
   }

   public void StartButton_Click(View v) {
       int HelferID = cls_IniDB.getHelferID();
       int TeamLeiterNr = cls_IniDB.getUser();
       TextView TVHelfer = (TextView)activity.findViewById(R.id.id_HelferName);
       String TeamName = TVHelfer.getText().toString();
       Log.d("STG TEAMNAME", "." + TeamName + ".");
       // arrayList für alle helferIDs im Team
       List<Integer> Liste = new ArrayList<>();
       // A regular helper books only for himself; the team helper ID expands to all members found
       // by the team leader and the team helper's name.
       if (HelferID != cls_Const.C_TeamHelfer) { // Einzelnen Helfer ohne Team erfassen
           Liste.add(HelferID);
        } else { // Daten von einem Team-Helfer werden für alle Teammitglieder erfasst
           Liste = clsDBTeams.getAllHelferInTeamFromName(activity, cls_IniDB.getUser(), (clsDBHelfer.getHelferName(activity, HelferID)));
        }
      Button B = (Button)v;
      Boolean bExistEnde=false;
      // Start: opens one record per helper, all with the same start time and the current spinner
      // selections.
      if (iMode==iMode_start){
         // Update-Modus einschalten
         iMode=iMode_stop;
         B.getBackground().setLevel(iMode);
                    B.setText(R.string.button_start_stop);
         // Seconds are zeroed so every team member's row and mStart share the same start minute.
         Date D=cls_Utils.fSetSeconds(new Date(),0);
                    mStart = D;
         // Attention - Date ohne Sekunden-Wert!!!
         // neuen Satz anlegen
             clsDBArbeitsleistung.clsFields A = new clsDBArbeitsleistung.clsFields();
             for (int HID: Liste) { // Eintrag für jeden Helfer im Team machen
                 A.HelferID = HID;
                 clsDBHelfer.clsFields H = clsDBHelfer.ReadSingle(activity, HID);
                 Log.d("STG HzID", "" + H.HzID);
                 A.HzID = H.HzID;
                 A.TaetigkeitID = mTArr[SpinnerT.getSelectedItemPosition()].TaetigkeitID;
                 A.SatzID = mFArr[SpinnerF.getSelectedItemPosition()].SatzID;
                 A.Arbeitsbeginn = cls_DB.DateToSQLite(D);
                 A.Arbeitsende = "";
                 clsDBArbeitsleistung.Insert(activity, A);
                 // Marks each helper as working, both in the helper table and in its team
                 // membership.
                 clsDBHelfer.setWorking(activity, A.HelferID, 1); // bei allen Helfern working
                 clsDBTeams.setWorking(activity, cls_IniDB.getUser(), A.HelferID, 1);
                 clsLog.LogMessage(clsLog.LogLevel_Information, "work start(HID,TID,SID)",HID + " " +A.TaetigkeitID + " " +A.SatzID);
             }
             // Afterwards, the team's own working state is recomputed.
             clsDBTeams.UpdateTeamWorking(activity, TeamLeiterNr, TeamName);
             cls_IniDB.setTaetigkeitID(A.TaetigkeitID);
             cls_IniDB.setSatzID(A.SatzID);
                // Resume resets the mode to start, rebuilds the spinners and, on finding an open
                // last record for the configured helper, switches back to stop mode and sets
                // mStart from that record.
                Resume();
            } else if (iMode==iMode_stop){
                // Stop-Button wurde gedrückt
                iMode=iMode_start;
                B.getBackground().setLevel(iMode);
                B.setText(R.string.button_start);
        // Satz mit FK_Helfer muss alte Daten bekommen haben
        int User = cls_IniDB.getUser();
        for (int HID : Liste) { // alle Helfer der Liste stoppen
            clsDBArbeitsleistung.Ende(activity, HID, null);
            clsDBHelfer.setWorking(activity, HID, 0); // Team auf nicht arbeitend setzen
            clsDBTeams.setWorking(activity, User, HID, 0); // auch team beim einz. helfer setzen
            // Set only when the list has at least one helper, so an empty team sends nothing.
            bExistEnde = true;
            clsLog.LogMessage(clsLog.LogLevel_Information, "work stop(HID)", "" + HID);
        }
            clsDBTeams.UpdateTeamWorking(activity, TeamLeiterNr, TeamName); // wenn aktuelles team worked = 0, auf worked=0 setzen
            }  else if (iMode==iMode_change){
                    // Change-Modus ist aktiv
                    iMode=iMode_stop;
                    B.getBackground().setLevel(iMode);
                    B.setText(R.string.button_start_stop);
                    // The current selections become the committed tags before any rows are
                    // written, so a later cancel returns to them.
                    SpinnerT.setTag(SpinnerT.getSelectedItemPosition());
                    SpinnerF.setTag(SpinnerF.getSelectedItemPosition());
                    // One minute-rounded timestamp serves as the start of every new row and as
                    // mStart.
                    Date D=cls_Utils.fSetSeconds(new Date(),0);
            // alten Datensatz stoppen
                        for (int HID : Liste) { // für alle helfer im team stoppen
                        clsDBArbeitsleistung.Ende(activity, HID, null);
                            bExistEnde = true;
                        // neuen Satz anlegen
                        clsDBArbeitsleistung.clsFields A = new clsDBArbeitsleistung.clsFields();
                        A.HelferID = HID;
                            clsDBHelfer.clsFields Helfer = clsDBHelfer.ReadSingle(activity, HID);
                            A.HzID = Helfer.HzID;
                        A.TaetigkeitID = mTArr[SpinnerT.getSelectedItemPosition()].TaetigkeitID;
                        A.SatzID = mFArr[SpinnerF.getSelectedItemPosition()].SatzID;
                        A.Arbeitsbeginn = cls_DB.DateToSQLite(D);
                            A.Arbeitsende = "";
                        clsDBArbeitsleistung.Insert(activity, A);
                     }
                    mStart = D;
                    TextView tv=(TextView) activity.findViewById(R.id.id_aktuelleTaetigkeit);
                    tv.setVisibility(View.INVISIBLE);
                    tv=(TextView) activity.findViewById(R.id.id_aktuellesFeld);
                    tv.setVisibility(View.INVISIBLE);
                    Button BAbbr = (Button) activity.findViewById(R.id.id_Button_Abbruch);
                    BAbbr.setVisibility(View.INVISIBLE);
        }
        // Bookings are sent only after at least one record was ended and automatic sending is
        // allowed; a plain start never sends.
        if (bExistEnde && clsDBArbeitsleistung.AutomSendenErlaubt()) {
            cls_REST.QuickPOSTZeitbuchungen(activity,false);	// Inkrementelle Zeitbuchungen senden
        }
    }

   public void AbbruchButton_Click(View v) {
      // The mode becomes stop before the spinners are reset, so their item-selected callbacks see
      // stop mode with the position equal to the tag and don't re-enter change mode. No rows are
      // written here.
      iMode=iMode_stop;
      Button B = (Button) activity.findViewById(R.id.id_Button_StartButton);
      B.getBackground().setLevel(iMode);
      B.setText(R.string.button_start_stop);
      SpinnerT.setSelection((int)SpinnerT.getTag());
      SpinnerF.setSelection((int)SpinnerF.getTag());
      TextView tv=(TextView) activity.findViewById(R.id.id_aktuelleTaetigkeit);
      tv.setVisibility(View.INVISIBLE);
      tv=(TextView) activity.findViewById(R.id.id_aktuellesFeld);
      tv.setVisibility(View.INVISIBLE);
      Button BAbbr = (Button) activity.findViewById(R.id.id_Button_Abbruch);
      BAbbr.setVisibility(View.INVISIBLE);
   }
    /**
     * The activity must be an act_main; otherwise the cast throws ClassCastException.
     */
    public void ManualInputButton_Click(View v) {
        ((act_main)activity).Inflate_ManualInput();
    }

    private void UpdateGUI() {
        // Runs on the Timer thread and only posts the runnable, so no view is touched from that
        // thread.
        myHandler.post(myRunnable);
    }

      /**
       * Cancels the timer and clears the field, so the next Resume starts a fresh one and pending
       * ticks return early.
       */
      public void StopTimeUpdating(){
        if (myTimer!= null) {
			myTimer.cancel();
			myTimer = null;
		}
	  }

   
   
}
