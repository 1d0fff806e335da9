/*
 * Builds a fixed, ordered list of settings rows once, at construction, and renders them all
 * through one shared row layout for a list view. The constructor reads the current values from
 * cls_IniDB and adds rows in sections, each headed by a Divider row. Whether the GPS rows and the
 * work-performance rows appear depends on the team licence flag and the program mode. getView
 * reuses recycled row views through a ViewHolder kept in the view tag, and switches the checkbox,
 * button, content text and colours on or off according to each row's e_PrefType.
 */
package dralara.SoFHiE.toGo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class clsPreferencesListAdapter extends BaseAdapter
{
	private final LayoutInflater inflater;
	private final List<clsPreference> Pref;
	
    public clsPreferencesListAdapter( final Context context) 
    { 
    	// Every row is added with ID++ starting at 0 and nothing is removed, so each row's mID
    	// equals its list position. A hidden section therefore shifts the IDs of every later row.
    	int ID = 0;
        inflater = LayoutInflater.from(context);
        Pref = new ArrayList<clsPreference>();
         
        Pref.add(new clsPreference(ID++, e_PrefItem.none, context.getResources().getString(R.string.txt_GPS_Standorte), "", true, e_PrefType.Divider));
        Boolean bGPS = cls_IniDB.getGPSModus().equals("1");
        // The GPS-mode checkbox and the locations button appear only without a team licence. With
        // a team licence the next divider gets ID 1 instead of 3.
        if (!cls_IniDB.getTeamLizenz().equals("1"))
        {
        	Pref.add(new clsPreference(ID++, e_PrefItem.GPSMode, context.getResources().getString(R.string.txt_GPSModus), "", bGPS, e_PrefType.CheckBox));
        	Pref.add(new clsPreference(ID++, e_PrefItem.Standorte, context.getResources().getString(R.string.txt_Standorte), "", true, e_PrefType.Button));
        }
        Pref.add(new clsPreference(ID++, e_PrefItem.none, context.getResources().getString(R.string.txt_Programm), "", true, e_PrefType.Divider));
        
        // String.format fills the placeholder in the localized version text with the version
        // string.
        String sAppVersion = String.format(context.getResources().getString(R.string.txt_Version), "2.16.0.37");
        
        if (cls_Const.fIsDemo()) sAppVersion = " DEMO " + sAppVersion;
        Pref.add(new clsPreference(ID++, e_PrefItem.Programmversion, context.getResources().getString(R.string.txt_ProgrammVersion), sAppVersion, true, e_PrefType.Info));                
        String sLizenz =context.getResources().getString(R.string.txt_HelferLizenz);
        if (cls_IniDB.getTeamLizenz().equals("1")) 
        {
        	sLizenz =context.getResources().getString(R.string.txt_TeamLizenz);        
        }
        // The licence type and the licence period are joined with CRLF, so the Info content shows
        // on two lines.
        Pref.add(new clsPreference(ID++, e_PrefItem.Lizenz, context.getResources().getString(R.string.txt_Lizenz), sLizenz + "\r\n" + cls_IniDB.getLizenzZeitraum(), true, e_PrefType.Info));
        // The work-performance section with manual sending appears only when the program mode
        // equals C_ProgMode_multi.
        if (cls_IniDB.getProgMode().equals(cls_IniDB.C_ProgMode_multi))
    	{
			Boolean bChecked = cls_IniDB.getArbeitsleistungManuellSenden().equals("1");
    		Pref.add(new clsPreference(ID++, e_PrefItem.none, context.getResources().getString(R.string.txt_Arbeitsleistung), "", true, e_PrefType.Divider));
    		Pref.add(new clsPreference(ID++, e_PrefItem.ManuellesSenden, context.getResources().getString(R.string.txt_ManuellesSenden), "", bChecked, e_PrefType.CheckBox));
    		Pref.add(new clsPreference(ID++, e_PrefItem.JetztSenden, context.getResources().getString(R.string.txt_JetztSenden), "", true, e_PrefType.Button));
    	}

        Pref.add(new clsPreference(ID++, e_PrefItem.none, context.getResources().getString(R.string.txt_Geraet), "", true, e_PrefType.Divider));
    	Pref.add(new clsPreference(ID++, e_PrefItem.DeviceNr, context.getResources().getString(R.string.txt_DeviceNr), cls_Utils.GetDeviceID(context), true, e_PrefType.Info));
    	Pref.add(new clsPreference(ID++, e_PrefItem.DeviceName, context.getResources().getString(R.string.txt_DeviceName), cls_IniDB.getDeviceName(), true, e_PrefType.TextInput));
    		
        Pref.add(new clsPreference(ID++, e_PrefItem.none, context.getResources().getString(R.string.txt_Server), "", true, e_PrefType.Divider));
    	Pref.add(new clsPreference(ID++, e_PrefItem.Server, context.getResources().getString(R.string.txt_Server), cls_IniDB.getDDS_Server(), true, e_PrefType.TextInput));
    	Pref.add(new clsPreference(ID++, e_PrefItem.Betrieb, context.getResources().getString(R.string.txt_Betrieb), "", true, e_PrefType.Button));
    	Pref.add(new clsPreference(ID++, e_PrefItem.VerbindungPruefen, context.getResources().getString(R.string.txt_VerbindungPruefen), "", true, e_PrefType.Button));
    	Pref.add(new clsPreference(ID++, e_PrefItem.Datentransfer, context.getResources().getString(R.string.txt_Datentransfer), "", true, e_PrefType.Button));
    		
        Pref.add(new clsPreference(ID++, e_PrefItem.none, context.getResources().getString(R.string.txt_Sprachauswahl), "", true, e_PrefType.Divider));
    	Pref.add(new clsPreference(ID++, e_PrefItem.Sprache, context.getResources().getString(R.string.txt_Sprache), cls_IniDB.getLanguage(), true, e_PrefType.ListSelect));

    	
    }
    
    /**
     * Decides which widgets getView shows for a row and whether its content is coloured as
     * editable.
     */
    enum e_PrefType
    {
    	Divider,
    	Info,
    	TextInput,
    	CheckBox,
    	Button,
    	ListSelect
    }
    /**
     * Tells which setting a row stands for. Divider rows use none.
     */
    enum e_PrefItem
    {
    	Sprache,
    	DeviceName,
    	DeviceNr,
    	Betrieb,
    	User,
    	Passwort,
    	Server,
    	Programmversion,
    	Lizenz,
    	GPSMode,
    	Standorte,
    	VerbindungPruefen,
    	Datentransfer,
    	Arbeitsleistung,
    	ManuellesSenden,
    	JetztSenden,
    	none
    }

	/**
	 * Carries one row's values. mChecked matters only for CheckBox rows, and every other row
	 * passes true.
	 */
	static class clsPreference
	{
		public long mID;
		public String mTitle;
		public String mContent;
		public boolean mChecked;
		public e_PrefType mPrefType;
		public e_PrefItem mPrefItem;
		clsPreference(long iID, e_PrefItem tPrefItem, String sTitle, String sContent, boolean bChecked, e_PrefType tPrefType )
		{
			mID = iID;
			mPrefItem = tPrefItem;
			mTitle = sTitle;
			mContent = sContent;
			mChecked = bChecked;
			mPrefType = tPrefType;
		}
	}

	/**
	 * Caches the child views of one inflated row so findViewById runs only when the row is first
	 * inflated. ID records the mID of the row last bound to it.
	 */
	static class ViewHolder 
	{			
	    LinearLayout ChildTexte;
	    TextView Title;
	    TextView Content;
	    CheckBox CB;
	    Button Butn;
	    long ID;
	}
	@Override
	public int getCount() 
	{
		return Pref.size();
	}

	@Override
	public Object getItem(int position) {
		return Pref.get(position);
	}

	@Override
	public long getItemId(int position) {
		return Pref.get(position).mID;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		ViewHolder holder;
        if (convertView == null) 
        {
        	// Inflates with attachToRoot false because the list attaches the returned view itself.
        	convertView = inflater.inflate(R.layout.act_preferences_child, parent, false);
            holder = new ViewHolder();
        	holder.ChildTexte = (LinearLayout) convertView.findViewById(R.id.id_preferences_child_Texte);            	
            holder.Title = (TextView) convertView.findViewById(R.id.id_preferences_child_Title);
            holder.Content = (TextView) convertView.findViewById(R.id.id_preferences_child_Content);
            holder.CB = (CheckBox) convertView.findViewById(R.id.id_preferences_child_CheckBox);
            holder.Butn = (Button) convertView.findViewById(R.id.id_preferences_child_Button);
            convertView.setTag(holder);
        }		 
        else 
            holder = (ViewHolder) convertView.getTag();

        Context context = parent.getContext();
        
        clsPreference P = (clsPreference) getItem(position);
        holder.Title.setText(P.mTitle);
        // The title goes into both the label and the button, and only one of them is shown,
        // depending on the row type.
        holder.Butn.setText(P.mTitle);
        holder.Content.setText(P.mContent);
        holder.ID = P.mID;
    	// Each type check sets the visibility in both branches because a recycled view still
    	// carries the state of whatever row it showed before.
    	if (P.mPrefType == e_PrefType.CheckBox)
    	{
         	holder.CB.setChecked(P.mChecked);
         	holder.CB.setVisibility(View.VISIBLE);
    	}
    	else
    		holder.CB.setVisibility(View.GONE);
    	
    	if (P.mPrefType == e_PrefType.Button)
    	{
         	holder.Butn.setVisibility(View.VISIBLE);
         	holder.ChildTexte.setVisibility(View.GONE);
    	}
    	else 
    	{
         	holder.Butn.setVisibility(View.GONE);
         	holder.ChildTexte.setVisibility(View.VISIBLE);    		
    	}

    	// Only TextInput and ListSelect rows get the editable content colour. All other types,
    	// including Info and CheckBox, use the non-editable colour.
    	if (   (P.mPrefType == e_PrefType.TextInput)
    			|| (P.mPrefType == e_PrefType.ListSelect))
    	{
         	holder.Content.setTextColor(context.getResources().getColor(R.color.color_editable));
    		
    	}
    	else
         	holder.Content.setTextColor(context.getResources().getColor(R.color.color_noteditable));
        	
    	// A divider shows only its title, on the divider background. Other rows restore the normal
    	// title background and make the content visible again.
    	if (P.mPrefType == e_PrefType.Divider)
    	{
    		holder.Title.setBackgroundColor(context.getResources().getColor(R.color.color_devider));
         	holder.Content.setVisibility(View.GONE);
    	}
    	else
    	{
    		holder.Title.setBackgroundColor(context.getResources().getColor(R.color.color_PrefTitle));
         	holder.Content.setVisibility(View.VISIBLE);
    	}
       
        return convertView;
	 }

 }
