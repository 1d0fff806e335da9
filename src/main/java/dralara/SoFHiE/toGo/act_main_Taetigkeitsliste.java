/*
 * Lists the current helper's booked activities with a summed duration, limited by a start-date
 * condition picked in a radio group. Resume resets the condition to today, wires the radio group
 * and calls RefreshScreen. Each radio change rewrites sFilter and sZeitraum and refreshes again.
 * RefreshScreen builds a new adapter from the helper ID and sFilter, shows the total, and opens
 * manual input through act_main only for entries that may still be edited.
 */
package dralara.SoFHiE.toGo;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

public class act_main_Taetigkeitsliste 
{
	private ListView   MyListView = null;
	private Activity   activity;
	private clsTaetigkeitslisteAdapter adapter;

	/**
	 * sFilter is an SQL condition on Arbeitsbeginn handed to the adapter, and it is empty for the
	 * total view. sZeitraum is the period word put into the sum text.
	 */
	private String sFilter   = "";
	private String sZeitraum = "";
	
	act_main_Taetigkeitsliste(Activity act)
	{
		activity = act;
	}
	
	public void Resume()
	{
		// Compares the first ten characters of Arbeitsbeginn with the first ten of today's date
		// string as plain text.
		sFilter = "SUBSTR(Arbeitsbeginn,1,10) >= '" +  cls_DB.DateToSQLite(new Date()).substring(0,10) + "'"; 
		sZeitraum = activity.getResources().getString(R.string.txt_Tag);
		
		InitRadioGroup();
		
		RefreshScreen();
	}

	public void RefreshScreen()
	{
		clsDBHelfer.clsFields mHelfer = clsDBHelfer.ReadSingle(activity,cls_IniDB.getHelferID());
		cls_Utils.ShowHelfer(activity,mHelfer);

		// A new adapter is built on each refresh, so the list and the sum always follow the
		// current sFilter.
		adapter       = new clsTaetigkeitslisteAdapter(activity,cls_IniDB.getHelferID(),sFilter);
		MyListView    = (ListView) activity.findViewById(R.id.id_TaetigkeitsList);
        MyListView.setAdapter(adapter);

        MyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
			{
				clsTaetigkeitslisteAdapter.clsTaetigkeiten T = (clsTaetigkeitslisteAdapter.clsTaetigkeiten) adapter.getItem(position);
				Log.d("STG","T:" + T.getBuchungsNr() + " " + T.getBezeichnung() + " " + T.getAnfang() + " " + T.getEnde() + " " + T.Uebertragen()); 

				Boolean bEditErlaubt;
				// Editing needs multi mode. With manual sending set to "1" the entry must not be
				// transmitted yet. Otherwise it must have no end time.
				if (cls_IniDB.getArbeitsleistungManuellSenden().equals("1")){
					bEditErlaubt = (cls_IniDB.getProgMode().equals(cls_IniDB.C_ProgMode_multi) && !T.Uebertragen());
				} else {
					bEditErlaubt = (cls_IniDB.getProgMode().equals(cls_IniDB.C_ProgMode_multi) && (T.getEnde().equals("")));
				}
		        
				if (bEditErlaubt) {
		        	
		        	// The chosen booking number is stored in cls_IniDB before manual input is
		        	// inflated, so that screen can read it.
		        	cls_IniDB.setBuchungsNr(T.getBuchungsNr());
		        	((act_main) activity).Inflate_ManualInputFromTaetigkeitsliste();
		        	
		        	
		        }
				else
				{

					cls_Utils.MsgBox(activity, "nicht editierbar");
				}
			}
		});
		
        TextView TV = (TextView) activity.findViewById(R.id.id_taetigkeitensumme) ;
        TV.setText(String.format(activity.getResources().getString(R.string.txt_SummeTaetigkeiten),
        		sZeitraum,cls_Utils.MillisToString(adapter.getSumme(),2)));
	}
	
	public void InitRadioGroup(){
		RadioGroup radioGroup = (RadioGroup) activity.findViewById(R.id.id_radio_taetigkeitsliste);
	    
	    radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
	    	
	               @Override
	               public void onCheckedChanged(RadioGroup group, int checkedId) {
	            	   
	                 switch (checkedId) {
	                 
	                 	case R.id.radioTag:{
	                		sFilter   = "SUBSTR(Arbeitsbeginn,1,10) >= '" +  cls_DB.DateToSQLite(new Date()).substring(0,10) + "'"; 
	                		sZeitraum = activity.getResources().getString(R.string.txt_Tag);
	                		Log.d("STG",sFilter);
	                		break;
	                	}
	                	case R.id.radioWoche:{
	                		// go back to Monday of the current week
	                		Calendar c = Calendar.getInstance();
			            	c.setFirstDayOfWeek(Calendar.MONDAY);
			            	c.setTime(new Date());
			            	// Example: DAY_OF_WEEK runs from SUNDAY=1 to SATURDAY=7. A Wednesday
			            	// (4) moves by -4+2 = -2 days to Monday. A Sunday becomes 8 and moves
			            	// -6 days to the Monday before it.
			            	int days    = c.get(Calendar.DAY_OF_WEEK);
			            	if (days == Calendar.SUNDAY) days += 7;
			            	c.add(Calendar.DAY_OF_WEEK, -days + Calendar.MONDAY);
	                		sFilter     = "SUBSTR(Arbeitsbeginn,1,10) >= '" +  cls_DB.DateToSQLite(c.getTime()).substring(0,10) + "'";
	                		sZeitraum   = activity.getResources().getString(R.string.txt_Woche);
	                		Log.d("STG",sFilter);
	                		break;
	                	}
	                	case R.id.radioMonat:{
	                		// Takes the first eight characters of today's date string and appends
	                		// "01", giving the first day of the current month.
	                		sFilter   = "SUBSTR(Arbeitsbeginn,1,10) >= '" +  cls_DB.DateToSQLite(new Date()).substring(0,8) + "01'";
	                		sZeitraum = activity.getResources().getString(R.string.txt_Monat);
	                		Log.d("STG",sFilter);
	                		break;
	                	}
	                	case R.id.radioGesamt:{
	                		sFilter   = "";
	                		sZeitraum = activity.getResources().getString(R.string.txt_Gesamt);
	                		Log.d("STG",sFilter);
	                		break;
	                	}
	                 }
	                 
	                 // Every change of the checked radio button refreshes the list and the sum
	                 // with the new filter.
	                 RefreshScreen();
	               }
	          });
	}
}
