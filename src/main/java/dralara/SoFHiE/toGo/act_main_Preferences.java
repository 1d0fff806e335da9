/*
 * Drives the settings screen built from clsPreferencesListAdapter rows. Each click handler reaches
 * the clicked row's clsPreference through the ViewHolder tag on the row's LinearLayout and
 * switches on its mPrefItem. Values are written to cls_IniDB, and most changes end in
 * RestartActivity so the layout is inflated again. Connection checks run in an AsyncTask's
 * background step, and their results are shown in onPostExecute on the UI thread. The inner
 * clsBetriebDialog edits the business name and password.
 */
package dralara.SoFHiE.toGo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

public class act_main_Preferences {

    private Activity activity ;

    /**
     * Created in Resume; every click handler looks up its row through it, so Resume must run
     * before any click.
     */
    private clsPreferencesListAdapter adapter = null ;
    private ListView MyListView = null;

    public act_main_Preferences(Activity act) {
        activity = act ;
        Resume() ;
    }

    public void Resume() {
        adapter = new clsPreferencesListAdapter(activity);	// Listenadapter mit context fuellen
        MyListView = (ListView) activity.findViewById(R.id.id_PrefList);			// Listenview mit view fuellen
        MyListView.setAdapter(adapter);					// Listenview mit Adapter verbinden
        MyListView.setOnItemClickListener(
                new ListView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    }}	);
        cls_Const.fDebug(activity.findViewById(R.id.id_txt_debug));
    }


    public void onCheckBoxClick (View v) {
        // The checkbox's direct parent is the row layout holding the ViewHolder tag; its ID is
        // used as the adapter position.
        LinearLayout Parent = (LinearLayout) v.getParent();
        final clsPreferencesListAdapter.ViewHolder VHPref = (clsPreferencesListAdapter.ViewHolder) Parent.getTag();
        final clsPreferencesListAdapter.clsPreference Pref = (clsPreferencesListAdapter.clsPreference) adapter.getItem((int) VHPref.ID);
        Log.d("STG CB", "clicked " + Pref.mPrefItem + " " + Pref.mChecked);

        switch (Pref.mPrefItem) {
            case GPSMode:
                // Switching GPS on (box still unchecked) first asks for confirmation: Yes
                // switches, No re-inflates the screen so the box shows the stored state again.
                // Switching off goes straight to SwitchGPSMode.
                if (!Pref.mChecked)
                    cls_Dialog.ShowMessageDialog(activity, activity.getResources().getString(R.string.Dialog_GPS_Ortung_Aktivieren), cls_Dialog.MessageBoxType_YesNo,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    act_main_Preferences.this.SwitchGPSMode(Pref);
                                } else {
                                    act_main_Preferences.this.RestartActivity();
                                }
                            }
                        });
                else SwitchGPSMode(Pref);
            break ;
            case ManuellesSenden:
                // The row flag is flipped first and then stored as "1" or "0".
                Pref.mChecked = !Pref.mChecked ;
                if (Pref.mChecked) cls_IniDB.setArbeitsleistungManuellSenden("1");
                else cls_IniDB.setArbeitsleistungManuellSenden("0");
        }
    }

    public void SwitchGPSMode(final clsPreferencesListAdapter.clsPreference Pref) {
        // Any change of GPS mode first ends every started work record through
        // clsDBArbeitsleistung.Ende per helper ID. The message appears whenever a non-null array
        // comes back, even an empty one.
        clsDBArbeitsleistung.clsFields[] oArbeit = clsDBArbeitsleistung.getStartedArbeitsleistungen(activity);
        if (oArbeit != null) {
            for (int n=0; n<oArbeit.length; n++) {
                clsDBArbeitsleistung.Ende(activity, oArbeit[n].HelferID, null);
            }
            cls_Utils.MsgBox(activity, activity.getResources().getString(R.string.txt_ArbeitBeendet));
        }

        Pref.mChecked = !Pref.mChecked;
        // If device GPS is off, it is switched on and the screen re-inflated without storing mode
        // "1". Only when GPS is already enabled are mode "1" and the GPS service started.
        if (Pref.mChecked) {
            if (!act_main.oGPS.GPSEnabled()) {
                act_main.oGPS.SwitchOnGPS() ;
                this.RestartActivity();
            } else {
                cls_IniDB.setGPSModus("1");
                ((act_main) activity).StartService_GPS();
            }
        } else {
            cls_IniDB.setGPSModus("0");
            ((act_main) activity).StopService_GPS();
        }
    }


    public void onButtonClick(View v) {
        // Buttons sit directly in the row layout, like the checkbox, so one getParent reaches the
        // tagged row.
        LinearLayout Parent = (LinearLayout) v.getParent();
        final clsPreferencesListAdapter.ViewHolder VHPref = (clsPreferencesListAdapter.ViewHolder) Parent.getTag();
        final clsPreferencesListAdapter.clsPreference Pref = (clsPreferencesListAdapter.clsPreference) adapter.getItem((int) VHPref.ID);

        switch (Pref.mPrefItem) {
            case Betrieb:
                cls_Utils.MsgBox(activity, "Betrieb ...") ;
                new clsBetriebDialog(activity) ;
                break ;
            case Datentransfer: {
                // The connection check runs in the background. An answer starting with "2" starts
                // the REST data update, and any other answer is shown to the user as it came.
                new AsyncTask<Object, Void, String>() {
                    @Override
                    protected String doInBackground(Object... params) {
                        return cls_REST.CheckConnection(activity);
                    }

                    @Override
                    protected void onPostExecute(String answer) {
                        if (answer.startsWith("2")) {
                            new cls_REST.AsyncUpdateRESTData(activity).execute(null, null);
                        } else {
                            cls_Dialog.ShowMessageDialog(activity, answer);
                        }
                    }
                }.execute();
            }
             break ;
            case VerbindungPruefen: {
                new AsyncTask<Object, Void, String>() {
                    @Override
                    protected String doInBackground(Object... params) {
                        return cls_REST.CheckConnection(activity);
                    }

                    @Override
                    protected void onPostExecute(String answer) {
                        // A successful answer is replaced by the localized OK text before display.
                        if (answer.startsWith("2"))
                            answer = activity.getResources().getString(R.string.txt_VerbindungOk);
                        cls_Dialog.ShowMessageDialog(activity, answer);
                    }
                }.execute();
            }
             break ;
            case Standorte:
                ((act_main) activity).Inflate_Standortliste() ;
                break ;
            case JetztSenden:
                // Time bookings are posted only when cls_REST.getOnline reports online; otherwise
                // the user gets a hint to check the connection.
                if (cls_REST.getOnline(activity)) {
                    cls_Utils.MsgBox(activity, activity.getResources().getString(R.string.txt_Datentransfer)) ;
                    cls_REST.QuickPOSTZeitbuchungen(activity, true) ;
                } else cls_Utils.MsgBox(activity, activity.getResources().getString(R.string.txt_VerbindungPruefen)) ;
                break ;

        }
    }

    public void onTextClick(View v) {
        // Text views sit one level deeper than buttons, so two getParent calls are needed to reach
        // the tagged row layout.
        LinearLayout Parent = (LinearLayout) v.getParent().getParent() ;
        clsPreferencesListAdapter.ViewHolder VHPref = (clsPreferencesListAdapter.ViewHolder) Parent.getTag() ;
        final clsPreferencesListAdapter.clsPreference Pref = (clsPreferencesListAdapter.clsPreference) adapter.getItem((int) VHPref.ID) ;

        switch (Pref.mPrefItem) {
            case DeviceName:
                // Each edit dialog is prefilled with the stored value. On confirm it reads the
                // shared cls_Dialog.input field, stores the text and re-inflates the screen.
                cls_Dialog.ShowEditDialog(activity, "Device-Name", cls_IniDB.getDeviceName(), false,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                cls_IniDB.setDeviceName(cls_Dialog.input.getText().toString());
                                act_main_Preferences.this.RestartActivity();
                            }
                        });
                break;
            case Server:
                cls_Dialog.ShowEditDialog(activity, "Server", cls_IniDB.getDDS_Server(), false,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                cls_IniDB.setDDS_Server(cls_Dialog.input.getText().toString());
                                act_main_Preferences.this.RestartActivity();
                            }
                        });
                break;
            case Passwort:
                cls_Dialog.ShowEditDialog(activity, "Passwort", cls_IniDB.getDDS_PW(), true,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                cls_IniDB.setDDS_PW(cls_Dialog.input.getText().toString());
                                act_main_Preferences.this.RestartActivity();
                            }
                        });
                break;
            case Sprache: {
                final AlertDialog SL = SelectLanguage(activity);
                SL.setTitle(activity.getResources().getString(R.string.txt_Sprache));
                SL.show();
            }
            break;
        }
    }


    private AlertDialog SelectLanguage(final Activity act ) {
        // The labels map to language codes, German to "de" and English to "en".
        // cls_InitActivity.Init is applied before the screen is inflated again.
        final String[] sListe = new String[] {"German", "English"} ;

        AlertDialog.Builder builder = new AlertDialog.Builder(act);
        builder.setItems(sListe, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                if (sListe[item].equals("German")) {
                    cls_IniDB.setLanguage("de");
                }
                if (sListe[item].equals("English")) {
                    cls_IniDB.setLanguage("en");
                }
                cls_InitActivity.Init(activity);
                act_main_Preferences.this.RestartActivity();
            }
        });
        return builder.create();
    }


    /**
     * Hands back to act_main to inflate the preferences layout again. Handlers call it after
     * storing a setting or after the GPS confirmation is declined.
     */
    public void RestartActivity() {
        ((act_main) activity).Inflate_preferences() ;
    }


    /**
     * Modal dialog for the business name and DDS password, created and shown from the constructor.
     */
    class clsBetriebDialog {

        Context mContext ;
        Dialog dlg ;
        EditText ed_Betrieb, ed_Passwort ;
        Button btn_save, btn_esc ;

        clsBetriebDialog(Context context) {
            mContext = context;
            dlg = new Dialog(mContext);
            dlg.setContentView(R.layout.dialog_betrieb);
            dlg.setTitle("Betrieb") ;
            ed_Betrieb =(EditText) dlg.findViewById(R.id.id_editBetrieb) ;
            ed_Passwort =(EditText) dlg.findViewById(R.id.id_editPasswort) ;
            btn_save =(Button) dlg.findViewById(R.id.id_dialog_save) ;
            btn_esc =(Button) dlg.findViewById(R.id.id_dialog_esc) ;

            // Both fields start with the values currently stored in cls_IniDB.
            ed_Betrieb.setText(cls_IniDB.getDDS_Betrieb()) ;
            ed_Passwort.setText(cls_IniDB.getDDS_PW()) ;

            btn_save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String sBetrieb = ed_Betrieb.getText().toString() ;
                    String sPasswort = ed_Passwort.getText().toString() ;
                    // The password is stored whether or not the business name changes.
                    cls_IniDB.setDDS_PW(sPasswort);
                    // Any casing of "demo" is normalized, so "DEMO" and "Demo" both become "demo"
                    // and compare equal to a stored "demo".
                    if (sBetrieb.toLowerCase().equals("demo")) sBetrieb = "demo" ;
                    Log.d("STG", "Betrieb: " + sBetrieb) ;
                    Log.d("STG", "DDS-Betrieb: " + cls_IniDB.getDDS_Betrieb()) ;
                    // A changed business name clears the local database, stores the new name and
                    // restarts the app. In every case the name is then written again and the
                    // dialog dismissed.
                    if (!sBetrieb.equals(cls_IniDB.getDDS_Betrieb())) {
                        cls_Utils.ClearDB(activity);
                        cls_IniDB.setDDS_Betrieb(sBetrieb);
                        cls_Utils.RestartApp(activity);
                    }
                    cls_IniDB.setDDS_Betrieb(sBetrieb) ;
                    dlg.dismiss();
                }
            });

            btn_esc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dlg.dismiss();
                }
            });

            dlg.show();
        }
    }

    class clsVerbindungPruefen extends AsyncTask<Void, Integer, String> {
        @Override
        protected String doInBackground(Void... params) {
            return cls_REST.CheckConnection(activity) ;
        }

        @Override
        protected void onPostExecute(String answer) {
            if (answer.startsWith("2")) answer=activity.getResources().getString(R.string.txt_VerbindungOk) ;
            cls_Dialog.ShowMessageDialog(activity, answer) ;
        }
    }



}
