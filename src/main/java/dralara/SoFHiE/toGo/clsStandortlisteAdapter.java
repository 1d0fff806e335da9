/*
 * Lists the stored locations and shows each name with its distance in metres from the current
 * position. The constructor loads all records from clsDBStandorte once and keeps only those not
 * marked for deletion. getView then binds each location's name and the distance that act_main.oGPS
 * computes from the record's coordinates, reusing recycled views through a ViewHolder.
 */
package dralara.SoFHiE.toGo;

import android.content.Context;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class clsStandortlisteAdapter extends BaseAdapter
{
	private final LayoutInflater inflator;
	private final List<clsStandorte> Standorte;
	private Location LastKnownLoc;

    public clsStandortlisteAdapter( final Context context) 
    { 
        inflator = LayoutInflater.from(context);
        Standorte = new ArrayList<clsStandorte>();
        
        clsDBStandorte.clsFields HArr[] = clsDBStandorte.ReadAll(context);
        if (HArr != null)
        	for (int n = 0; n < HArr.length; n++)
        		if (HArr[n].toDo != clsDBStandorte.eToDo.delete.ordinal())
        			Standorte.add(new clsStandorte(HArr[n]));
    }
    
	/**
	 * Pairs the display name with the full record, so a list item still carries its coordinates
	 * and other fields.
	 */
	static class clsStandorte
	{
		String mBezeichnung;
		clsDBStandorte.clsFields mAllData;
		clsStandorte(clsDBStandorte.clsFields H)
		{
			mBezeichnung = H.Name;
			mAllData = H;
		}
		public String getBezeichnung() 
		{ 
			return mBezeichnung; 
		}
		
		public clsDBStandorte.clsFields getAllData() 
		{ 
			return mAllData; 
		}
	}

	static class ViewHolder 
	{			
	    TextView Bezeichnung;
	}
	
	@Override
	public int getCount() 
	{
		return Standorte.size();
	}

	@Override
	public Object getItem(int i) 
	{
		return Standorte.get(i);
	}

	@Override
	public long getItemId(int i) 
	{
		// The item ID is just the position.
		return i;
	}

	 @Override
	 public View getView(int position, View view, ViewGroup viewGroup) 
	 {
	        ViewHolder holder;
	        if (view == null) 
	        {
	            view = inflator.inflate(R.layout.list_item_standortliste, viewGroup, false);
	            
	            holder = new ViewHolder();
	            holder.Bezeichnung = (TextView) view.findViewById(R.id.id_Bezeichnung);
	            view.setTag(holder);
	        }		 
	        else 
	            holder = (ViewHolder) view.getTag();

	        Context context = viewGroup.getContext();
	        clsStandorte Standorte = (clsStandorte) getItem(position);
	        // The distance is computed on every bind, passing longitude before latitude, and is
	        // shown after the name as "(<distance>m)".
	        holder.Bezeichnung.setText(Standorte.getBezeichnung() + "(" + act_main.oGPS.GetDistance(Standorte.getAllData().Longitude, Standorte.getAllData().Latitude) + "m)");
	       
	        return view;
	 }
}
