/*
 * Shows teams as groups and helpers as their children in an expandable list, all taken from an
 * act_main_Teamliste.clsDataHolder. Groups are fetched with getAt(group, -1) and children with
 * getAt(group, child). The group and child counts come from the same holder. Every view is
 * inflated fresh, without reusing convertView, and carries its clsData in its tag. Colours show
 * working state and empty groups, and the group titled with the txt_Helfer text is styled apart,
 * with its button hidden.
 */
package dralara.SoFHiE.toGo;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

public class clsTeamsExpListAdapter extends BaseExpandableListAdapter
{
	private Context _context;
	private act_main_Teamliste.clsDataHolder _Data;
	private List<String> _listDataHeader;
	private HashMap<String, List<String>> _listDataChild;
	
	
	public clsTeamsExpListAdapter(Context context, act_main_Teamliste.clsDataHolder Data) 
	{
		 this._context = context;
		 this._Data = Data;
	}
		
    @Override
    public Object getChild(int groupPosition, int childPosititon) 
    {
        return _Data.getAt(groupPosition, childPosititon);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) 
    {
        // Child and group IDs are just positions, which is consistent with hasStableIds returning
        // false.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
            boolean isLastChild, View convertView, ViewGroup parent) 
    {
        final act_main_Teamliste.clsDataHolder.clsData Data = (act_main_Teamliste.clsDataHolder.clsData) getChild(groupPosition, childPosition);
         
        LayoutInflater infalInflater = (LayoutInflater) this._context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view;
        // Children flagged HelferInTeam use the team-child layout and get a delete-coloured
        // button. Other children use the helper layout.
        if (Data.HelferInTeam)
        {
        	view = infalInflater.inflate(R.layout.act_teamliste_teamchild, null);

        }
        else
        	view = infalInflater.inflate(R.layout.act_teamliste_helferchild, null);
        
        view.setTag(Data);

        ImageView IV = (ImageView) view.findViewById(R.id.id_imgHelfer);
        Resources res = this._context.getResources();
        // optional per-helper picture, falls back to the default image
        int resID = res.getIdentifier("helfer_"+Data.HelferID, "drawable", this._context.getPackageName());

        if (resID > 0)
        {
        	Bitmap bm = BitmapFactory.decodeResource(this._context.getResources(), resID);
            // Wraps the decoded bitmap in cls_RoundImage before showing it.
            cls_RoundImage roundImage = new cls_RoundImage(bm);
            IV.setImageDrawable(roundImage);
        
        }
        else
        	IV.setImageResource(R.drawable.helfer00);
		
        TextView txtListChild = (TextView) view.findViewById(R.id.id_teams_child);
        Log.d("WORKING", " " + Data.Bezeichnung + " " +Data.working);
        
        txtListChild.setText(Data.Bezeichnung);
        // A working value of 0 means not working. Any other value, negative ones included, gets
        // the working colour.
        if (Data.working == 0)
        	txtListChild.setTextColor(_context.getResources().getColor(R.color.color_notworking));
        else
        	txtListChild.setTextColor(_context.getResources().getColor(R.color.color_working));
        
        // The checkbox is only ever set to checked. Since the view is freshly inflated, an
        // unchecked box needs no reset.
        if (Data.checked)
        {
            CheckBox CB = (CheckBox) view.findViewById(R.id.id_teams_HelferChildCheckBox);
            CB.setChecked(true);
        }
        if (Data.HelferInTeam)
        {
        	Button B = (Button) view.findViewById(R.id.id_Button_TeamsChild);
            cls_Utils.ChangeDrawableColor(B.getBackground(), _context.getResources().getColor(R.color.color_teamDeleteButton));        	
        }
        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition) 
    {
        return this._Data.getChildrenCount(groupPosition);
    }

    @Override
    public Object getGroup(int groupPosition) 
    {
        // Child index -1 asks the holder for the group entry itself.
        return this._Data.getAt(groupPosition, -1);
    }

    @Override
    public int getGroupCount() 
    {
        return this._Data.getParentCount();
    }

    @Override
    public long getGroupId(int groupPosition) 
    {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) 
    {
        act_main_Teamliste.clsDataHolder.clsData Data = (act_main_Teamliste.clsDataHolder.clsData) getGroup(groupPosition);
        String headerTitle = Data.Bezeichnung;
        
        LayoutInflater infalInflater = (LayoutInflater) this._context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = infalInflater.inflate(R.layout.act_teamliste_parent, null);
        view.setTag(Data);
        TextView TV = (TextView) view.findViewById(R.id.id_teams_parent);
        TV.setTypeface(null, Typeface.BOLD);
        TV.setText(headerTitle);
        
        if (Data.working == 0)
        	TV.setTextColor(_context.getResources().getColor(R.color.color_notworking));
        else
        	TV.setTextColor(_context.getResources().getColor(R.color.color_working));
        
        // An empty group's colour replaces the working or not-working colour set just above.
        if (_Data.getChildrenCount(groupPosition) == 0)
        	TV.setTextColor(_context.getResources().getColor(R.color.color_emptylist));
        
        if (headerTitle.equals(_context.getResources().getString(R.string.txt_Helfer)))
        	TV.setClickable(false);
        
        Button B = (Button) view.findViewById(R.id.id_Button_TeamsParent);
        
		// The helper group hides its button and takes the helper-parent colour. This colour is set
		// last, so it wins over both earlier colour choices.
		if (   (Data.Bezeichnung.equals(_context.getResources().getString(R.string.txt_Helfer))))
		{
			B.setVisibility(View.INVISIBLE);
			TV.setTextColor(_context.getResources().getColor(R.color.color_helferparent));
		}
		else
			B.setVisibility(View.VISIBLE);

		// The button is recoloured even when it is invisible.
		cls_Utils.ChangeDrawableColor(B.getBackground(), _context.getResources().getColor(R.color.color_teamDeleteButton));        	

        
        return view;

    }

    @Override
    public boolean hasStableIds() 
    {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) 
    {
        // Every child is selectable, whichever layout it uses.
        return true;
    }

}
