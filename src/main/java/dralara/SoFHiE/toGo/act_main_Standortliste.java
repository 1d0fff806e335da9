/*
 * Shows the stored locations in the main activity's list and lets a team leader create or edit
 * them in a dialog. Resume picks the team-leader state, shows or hides the add button, starts GPS
 * only for other users, starts the refresh receiver once and puts a fresh adapter on the list. The
 * inner dialog edits a cloned record, fills three spinners and, on save or delete, writes through
 * clsDBStandorte, posts locations via cls_REST and asks act_main to rebuild the list. onBroadcast
 * reloads only while the refresh checkbox is ticked, and StopBroadCastReceiver releases what
 * Resume started.
 */
package dralara.SoFHiE.toGo;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;

public class act_main_Standortliste 
{
	private Activity               activity;
	private ListView               MyListView = null;
	Timer                          myTimer = null;
	
	private clsStandortlisteAdapter   adapter;
	private BroadcastReceiver         mBR    = null;
	private CheckBox 				  cb_Refresh;

	/**
	 * A new instance is built for each tap or add. Its fields hold the dialog's views, the working
	 * record edStandort and the lookup arrays that back the activity and field spinners.
	 */
	class clsDialog
	{
		Context      mContext;
		Dialog       dlg;
		EditText     ed_Name;
		EditText     ed_Latitude;
		EditText     ed_Longitude;
		TextView     tv_Helfer;
		Button		 btn_save;
		Button		 btn_esc;
		Button		 btn_del;
		Button		 btn_helfer_del;
		CheckBox     cb_ArbeitsbeginnManuell;
		clsDBStandorte.clsFields    edStandort; 
		Spinner      SpinnerF;
		Spinner      SpinnerT;
		Spinner      SpinnerR;
		
		/**
		 * Set by FillSpinner and left null when nothing is stored. Save and preselection test
		 * these, not the spinners, before indexing.
		 */
		clsDBSaetze.clsFields[] mFArr;
		clsDBTaetigkeiten.clsFields[] mTArr;
		
		clsDialog(Context context,clsDBStandorte.clsFields Standort)
		{
			boolean mAdd = !clsDBStandorte.exists(context,Standort._id);
			
			mContext = context;
			dlg   = new Dialog(context);
			
			dlg.setContentView(R.layout.dialog_standort);
			dlg.setTitle("Standort");
			
			ed_Name         = (EditText)dlg.findViewById(R.id.id_editName);
			ed_Latitude     = (EditText)dlg.findViewById(R.id.id_editLatitude);
			ed_Longitude    = (EditText)dlg.findViewById(R.id.id_editLongitude);
			tv_Helfer       = (TextView) dlg.findViewById(R.id.id_txtAktiveHelfer);
			btn_save        = (Button) dlg.findViewById(R.id.id_dialog_save);
			btn_esc         = (Button) dlg.findViewById(R.id.id_dialog_esc);
			btn_del         = (Button) dlg.findViewById(R.id.id_dialog_delete);
			btn_helfer_del  = (Button) dlg.findViewById(R.id.id_dialog_helfer_delete);
			cb_ArbeitsbeginnManuell = (CheckBox) dlg.findViewById(R.id.id_check_manuellerArbeitsbeginn);
			
			if (mAdd) btn_del.setVisibility(View.GONE);
			
			ed_Name.setText(Standort.Name);
			ed_Latitude.setText("" + Standort.Latitude);
			ed_Longitude.setText("" + Standort.Longitude);
			cb_ArbeitsbeginnManuell.setChecked((Standort.ArbeitsbeginnManuell == 1) ? true : false);
			
			tv_Helfer.setText(clsDBHelfer.getNamesFromArray(mContext, Standort.HelferID));
			
			// Every edit and save goes to edStandort, not to the object passed in.
			edStandort = (clsDBStandorte.clsFields) cls_Utils.CloneFields(Standort);
			// For an existing record the revision is read again from storage, so the saved copy
			// carries the stored _rev, not the one the list held.
			if (!mAdd) edStandort._rev = clsDBStandorte.ReadSingle(mContext,edStandort._id)._rev;
			
			btn_save.setOnClickListener(new View.OnClickListener() 
			{
				public void onClick(View v) 
				{
					boolean ok = true;
					
					// Both coordinates are checked before parseDouble runs below. Failing either
					// shows one number-format message and leaves the dialog open.
					if (!cls_Utils.isNumeric(ed_Latitude.getText().toString())) ok = false;
					if (!cls_Utils.isNumeric(ed_Longitude.getText().toString())) ok = false;
					
					if (!ok)
					{
						cls_Dialog.ShowMessageDialog(context, context.getResources().getString(R.string.Dialog_FehlerZahlenformat));
						return;
					}
					
					if (ed_Name.getText().toString().equals(""))
					{
						cls_Dialog.ShowMessageDialog(context, context.getResources().getString(R.string.Dialog_Name_Ungueltig));
						return;
					}
					
					// The label is only emptied by the remove-helpers button. In that case the
					// helper list is reset to "[]", the value a new location starts with.
					if (tv_Helfer.getText().toString().equals("")){
						edStandort.HelferID = "[]";
					}
					
					edStandort.Name      = ed_Name.getText().toString();
					edStandort.Latitude  = Double.parseDouble(ed_Latitude.getText().toString());
					edStandort.Longitude = Double.parseDouble(ed_Longitude.getText().toString());
					// SpinnerR gets no adapter in this code, so its items must parse as numbers or
					// this line throws.
					edStandort.Radius    = Double.parseDouble(SpinnerR.getSelectedItem().toString());
					// These arrays are indexed by spinner position. FillSpinner builds each
					// spinner list in the same order as its array; a null array keeps the stored ID.
					if (mTArr != null) edStandort.TaetigkeitID = mTArr[SpinnerT.getSelectedItemPosition()].TaetigkeitID;
					if (mFArr != null) edStandort.SatzID       = mFArr[SpinnerF.getSelectedItemPosition()].SatzID;
					
					if (cb_ArbeitsbeginnManuell.isChecked()){
						edStandort.ArbeitsbeginnManuell = 1;
					} else {
						edStandort.ArbeitsbeginnManuell = 0;
					}
					
					edStandort.Modified_by = cls_Utils.GetDeviceID(context);
					edStandort.Modified_date = cls_DB.DateToSQLite_T(new Date());
					
					if (mAdd)
					{
						edStandort.toDo = clsDBStandorte.eToDo.add.ordinal();
						clsDBStandorte.addGeofence(mContext, edStandort);
					}
					else
					{
						// A record still waiting to be added stays add when edited again. Any
						// other state, including delete, becomes edit.
						if (edStandort.toDo != clsDBStandorte.eToDo.add.ordinal()) edStandort.toDo = clsDBStandorte.eToDo.edit.ordinal();
						clsDBStandorte.updateGeofence(mContext, edStandort);
					}

					// The local write comes first, then the post, the geofence sync broadcast,
					// closing the dialog and rebuilding the list.
					cls_REST.POST_Standorte(context);
					
					cls_Utils.SendBroadcast(act_main.mThis, cls_Const.C_Broadcast_SyncGeofences);
					
					dlg.dismiss();
					RestartActivity();
					
				}
			});

			btn_del.setOnClickListener(new View.OnClickListener() 
			{
				public void onClick(View v) 
				{
					DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() 
					{
						public void onClick(DialogInterface dialog, int which) 
						{
							if (which == DialogInterface.BUTTON_POSITIVE)
							{
								// A location still pending add is removed locally with no post.
								// Otherwise it is only marked delete and the change is posted.
								if (edStandort.toDo == clsDBStandorte.eToDo.add.ordinal()) 
								{
									clsDBStandorte.deleteGeofence(mContext, edStandort._id);
								}
								else
								{
									edStandort.toDo = clsDBStandorte.eToDo.delete.ordinal();
									clsDBStandorte.updateGeofence(mContext, edStandort);
									
									cls_REST.POST_Standorte(context);
								}
														
								dlg.dismiss();
								RestartActivity();
							}
						}
					};

					// The yes/no question is built on the outer activity, and only the positive
					// button acts.
					cls_Dialog.ShowMessageDialog(activity, activity.getResources().getString(R.string.Dialog_StandortLoeschen), cls_Dialog.MessageBoxType_YesNo, dialogClickListener);
				}
			});
			
			btn_esc.setOnClickListener(new View.OnClickListener() 
			{
				public void onClick(View v) 
				{
					dlg.dismiss();
				}
			});
			
			btn_helfer_del.setOnClickListener(new View.OnClickListener() 
			{
				public void onClick(View v) 
				{
					tv_Helfer.setText("");
				}
			});
			
			// This must run before the preselection below, because it assigns the arrays and all
			// three spinner fields.
			FillSpinner();
			
			// In each loop the last match wins. If nothing matches, the first item stays selected.
			// Without stored activities or fields (null arrays) that spinner is left empty.
			int Position=0;
			if (mTArr != null) {
				for (int n=0;n<mTArr.length;n++){
					if (mTArr[n].TaetigkeitID == edStandort.TaetigkeitID) Position=n;
				}
				SpinnerT.setSelection(Position);
			}
			
			Position=0;
			if (mFArr != null) {
				for (int n=0;n<mFArr.length;n++){
					if (mFArr[n].SatzID == edStandort.SatzID) Position=n;
				}
				SpinnerF.setSelection(Position);
			}
			
			Position=0;
			// Items are compared by exact double equality. For example, a stored 80.0 matches an
			// item "80", which parses to 80.0. With no match the first item is kept.
			for (int n=0; n<SpinnerR.getCount();n++){
				if (Double.parseDouble(SpinnerR.getItemAtPosition(n).toString()) == edStandort.Radius){
					Position=n;
				}
			}
			SpinnerR.setSelection(Position);
			
			dlg.show();
		}
		
		/**
		 * Rebuilds the list through act_main, the same path onRefreshClick uses.
		 */
		public void RestartActivity(){
			((act_main) activity).Inflate_Standortliste();
		}
		
		/**
		 * Each label list is built in array order, so a spinner position is also the index into
		 * mTArr or mFArr. Activities are read with an empty string as the filter.
		 */
		public void FillSpinner(){
			mTArr = clsDBTaetigkeiten.ReadAll(mContext,"");
			
			if (mTArr != null) {
				List<String> SpinnerTArr = new ArrayList<String>();
				
				for (int n=0;n<mTArr.length;n++) {
					SpinnerTArr.add(mTArr[n].Bezeichnung);
				}
			    
			    ArrayAdapter<String> adapterT = 
						new ArrayAdapter<String>(mContext, R.layout.spinner_layout, SpinnerTArr);
			    
			    // SpinnerT and SpinnerF are looked up only when their array is non-null and
			    // otherwise stay null. The save code guards on the arrays for this reason.
			    SpinnerT = (Spinner) dlg.findViewById(R.id.id_spinner_Taetigkeit);
			    adapterT.setDropDownViewResource(R.layout.spinner_dropdown_item);
			    SpinnerT.setAdapter(adapterT);
			    SpinnerT.setTag(SpinnerT.getSelectedItemPosition());
			    SpinnerT.setOnItemSelectedListener(new  AdapterView.OnItemSelectedListener() { 
					public void onItemSelected(AdapterView<?> adapterview, View view, int i, long l) {}
					public void onNothingSelected(AdapterView<?> adapterview) {}
				});
			}
			
			mFArr = clsDBSaetze.ReadAll(mContext);
			
			if (mFArr != null) {
				List<String> SpinnerFArr = new ArrayList<String>(); 
				
				for (int n=0;n<mFArr.length;n++) {
					// Labels show the number in brackets before the name. For example, SatzNr 3
					// and Bezeichnung "Nord" give "(3) Nord".
					SpinnerFArr.add("(" + mFArr[n].SatzNr + ") " + mFArr[n].Bezeichnung);
				}
			    
			    ArrayAdapter<String> adapterF = new ArrayAdapter<String>
			    		(dlg.getContext(), R.layout.spinner_layout, SpinnerFArr); 
			    
			    adapterF.setDropDownViewResource(R.layout.spinner_dropdown_item);
			    SpinnerF =(Spinner) dlg.findViewById(R.id.id_spinner_Feld);
			    SpinnerF.setAdapter(adapterF);                                  
			    SpinnerF.setTag(SpinnerF.getSelectedItemPosition());
				SpinnerF.setOnItemSelectedListener(new  AdapterView.OnItemSelectedListener() { 
					public void onItemSelected(AdapterView<?> adapterview, View view, int i, long l) {}
					public void onNothingSelected(AdapterView<?> adapterview) {}
				});
			}
			
			// Unlike the other two, the radius spinner is always looked up, so the save and
			// preselect code can use it without a check.
			SpinnerR = (Spinner) dlg.findViewById(R.id.id_spinner_Radius);                                 
			SpinnerR.setOnItemSelectedListener(new  AdapterView.OnItemSelectedListener() { 
				public void onItemSelected(AdapterView<?> adapterview, View view, int i, long l) {}
				public void onNothingSelected(AdapterView<?> adapterview) {}
			});
		}
	}

	/**
	 * Resume runs straight away, so cb_Refresh and the list are set before any broadcast or click
	 * arrives.
	 */
	act_main_Standortliste(Activity act)
	{
		activity = act;
		Resume();
	}
	
	public void Resume()
	{
		// This result decides three things: the add button, whether GPS starts, and whether
		// tapping a row opens the dialog.
		boolean bTeamleiter = clsDBHelfer.isTeamleiter(activity, cls_IniDB.getHelferID());
		
		Button bAdd = (Button) activity.findViewById(R.id.id_button_add_standort);
		if (!bTeamleiter){
			bAdd.setVisibility(View.INVISIBLE);
		} else {
			bAdd.setVisibility(View.VISIBLE);
		}
		
		if (!bTeamleiter) act_main.oGPS.Start();
		
		cb_Refresh = (CheckBox) activity.findViewById(R.id.id_cb_gps);
		
		// The guard stops repeated Resume calls from starting a second receiver.
		// StopBroadCastReceiver clears mBR so a later Resume starts it again.
		if (mBR == null)
		{
			mBR = cls_Utils.StartBroadCastReceiver(activity, cls_Const.C_Broadcast_RefreshStandortListe);
		}
		
		adapter       = new clsStandortlisteAdapter(activity);
		MyListView    = (ListView) activity.findViewById(R.id.id_StandortList);
        MyListView.setAdapter(adapter);

        MyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// The team-leader flag is captured when Resume runs. A change shows only after the
				// next Resume.
				if (bTeamleiter){
					clsStandortlisteAdapter.clsStandorte Standort = (clsStandortlisteAdapter.clsStandorte) adapter.getItem(position);
					Log.d("STG Standortauswahl","id: " + id + " " + Standort.getAllData()._id);
					
					new clsDialog(activity,Standort.getAllData());
				}
			}
		});
	}

	public void onRefreshClick(View v)
	{
		((act_main)activity).Inflate_Standortliste();
	}
	
	public void onAddStandortClick(View v)
	{
		// If GPS is off the user is asked to switch it on and no dialog opens, so add must be
		// tapped again.
		if (!act_main.oGPS.GPSEnabled()){
			act_main.oGPS.SwitchOnGPS();
			return;
		}
		
		double Lat = 0.0;
		double Lon = 0.0;
		
		// Without a last known fix the new location starts at 0.0 / 0.0.
		if (act_main.oGPS.GetLastKnownLocation() != null){
			Lat = cls_Utils.RoundDbl(act_main.oGPS.GetLastKnownLocation().getLatitude(),6);
			Lon = cls_Utils.RoundDbl(act_main.oGPS.GetLastKnownLocation().getLongitude(),6);
		}
		
		clsDBStandorte.clsFields Standort = new clsDBStandorte.clsFields();
		Standort._id   = cls_Utils.newGUID();
		// A new record gets a fresh GUID and a first revision "1-" plus another GUID.
		Standort._rev  = "1-" + cls_Utils.newGUID();
		Standort.Standorttyp = "zeitbuchung";
		Standort.Name  = "";
		Standort.HelferID = "[]";
		Standort.Version = "1.0.0.0";
		Standort.Latitude = Lat;
		Standort.Longitude = Lon;
		// The default of 80.0 goes through the radius preselection. If no spinner item equals it,
		// the first item is shown.
		Standort.Radius = 80.0;
		Standort.toDo = clsDBStandorte.eToDo.add.ordinal();
		
		new clsDialog(activity,Standort);
	}
	
	public void onBroadcast() 
	{
		// A broadcast only reloads the list while the refresh checkbox is ticked.
		if (cb_Refresh.isChecked())
		{
			Resume();
		}
	}
	
	public void StopBroadCastReceiver() 
	{
		// The null check makes extra calls do nothing.
		if (mBR != null) {
			cls_Utils.StopBroadcastReceiver(activity, mBR);
			mBR = null;
		}
	}
}
