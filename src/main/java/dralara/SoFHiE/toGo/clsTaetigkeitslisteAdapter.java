/*
 * Lists one helper's work bookings, as chosen by a filter, and totals their net working time. The
 * constructor loads the bookings once through clsDBArbeitsleistung, wraps each one in
 * clsTaetigkeiten and adds up end minus start minus break into mSumme. getView shows the name
 * together with a compact time range, a check mark for transferred bookings and an optional break
 * line. getSumme returns the total worked out at construction.
 */
package dralara.SoFHiE.toGo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class clsTaetigkeitslisteAdapter extends BaseAdapter
{
	private final LayoutInflater inflator;
	private final List<clsTaetigkeiten> Taetigkeiten;
	/**
	 * Net working time in milliseconds over all loaded bookings. It starts at 0 and is never
	 * updated after the constructor.
	 */
	private long mSumme;
	
	static class clsTaetigkeiten
	{
		String mBezeichnung;
		String mSatzBezeichnung;
		String mAnfang;
		String mEnde;
		double mPausenzeit;
		String mPostDate;
		String mBuchungsNr;
		clsTaetigkeiten(String sBezeichnung, String sSatzBezeichnung, String sAnfang, String sEnde, String sPostDate, String sBuchungsNr, double dPausenzeit)
		{
			mBezeichnung = sBezeichnung;
			mSatzBezeichnung = sSatzBezeichnung;
			mAnfang = sAnfang;
			mEnde = sEnde;
			mPausenzeit = dPausenzeit;
			mPostDate = sPostDate;
			mBuchungsNr = sBuchungsNr;
		}
		public String getBezeichnung() 
		{ 
			return mBezeichnung + " - " + mSatzBezeichnung; 
		}
		public String getAnfang() 
		{ 
			return mAnfang; 
		}
		public String getEnde() 
		{ 
			return mEnde; 
		}
		public String getBuchungsNr() 
		{ 
			return mBuchungsNr; 
		}
		
		public double getPausenzeit() 
		{ 
			return mPausenzeit; 
		}
		
		/**
		 * A booking counts as transferred when its post date is not the empty string.
		 */
		public boolean Uebertragen()
		{
			return !mPostDate.equals("");
		}
	}

	static class ViewHolder 
	{			
	    TextView Bezeichnung;
	    TextView Dauer;
	}
	
	public clsTaetigkeitslisteAdapter( final Context context, int FK_Helfer, String sFilter) 
    { 
        inflator = LayoutInflater.from(context);
        Taetigkeiten = new ArrayList<clsTaetigkeiten>();
        
        // A null result leaves the list empty and the total at 0.
        clsDBArbeitsleistung.clsHelferArbeitsleistungen HArr[] = clsDBArbeitsleistung.getHelferArbeitsleistungen(context, FK_Helfer, sFilter);
        if (HArr != null)
        	for (int n = 0; n < HArr.length; n++)
        	{
        				Taetigkeiten.add(new clsTaetigkeiten(HArr[n].Bezeichnung, HArr[n].SatzBezeichnung, HArr[n].Arbeitsbeginn,HArr[n].Arbeitsende, HArr[n].Post_date, HArr[n].BuchungsNr, HArr[n].Pausenzeit));
            	// Adds the millisecond difference that cls_Utils.MillisDiffSQLDate computes from
            	// end and start.
            	mSumme += cls_Utils.MillisDiffSQLDate(HArr[n].Arbeitsende, HArr[n].Arbeitsbeginn); 
            	// pause time is given in hours
            	mSumme -= HArr[n].Pausenzeit * 3600.0 * 1000.0;
        	}
    }
	
	@Override
	public int getCount() 
	{
		return Taetigkeiten.size();
	}

	@Override
	public Object getItem(int i) 
	{
		return Taetigkeiten.get(i);
	}

	@Override
	public long getItemId(int i) 
	{
		return i;
	}

	 @Override
	 public View getView(int position, View view, ViewGroup viewGroup) 
	 {
	        ViewHolder holder;
	        if (view == null) 
	        {
	            view = inflator.inflate(R.layout.list_item_taetigkeitsliste, viewGroup, false);
	            
	            holder = new ViewHolder();
	            holder.Bezeichnung = (TextView) view.findViewById(R.id.id_Bezeichnung);
	            holder.Dauer = (TextView) view.findViewById(R.id.id_Dauer);
	            view.setTag(holder);
	        }		 
	        else 
	        {
	            holder = (ViewHolder) view.getTag();
	        }
	        
	        Context context = viewGroup.getContext();
	        clsTaetigkeiten Taetigkeiten = (clsTaetigkeiten) getItem(position);
	        holder.Bezeichnung.setText(Taetigkeiten.getBezeichnung());
            String Anfang = cls_DB.getDateFromSQLite(Taetigkeiten.getAnfang(), "dd.MM. HH:mm");
            String Ende = cls_DB.getDateFromSQLite(Taetigkeiten.getEnde(), "dd.MM. HH:mm");
            // The format "dd.MM. HH:mm" gives, for example, "05.03. 14:30", which is 12
            // characters. When the day-month part "05.03" of start and end match, the end is cut
            // to "14:30". The length check keeps substring(7, 12) from running on shorter output.
            if (Ende.length() >= 12)
            {
                if (Anfang.substring(0, 5).equals(Ende.substring(0,5)))
                {
                	Ende = Ende.substring(7, 12);
                }
            }
            
            if (Taetigkeiten.Uebertragen())
       			Ende += " \u2713";
            String  Pause = "";
            // The break line is added only for a positive break, formatted from hours by
            // cls_Utils.ZeitDblToString.
            if (Taetigkeiten.mPausenzeit > 0)
            	Pause = "\nPause: " + cls_Utils.ZeitDblToString(Taetigkeiten.mPausenzeit);
            holder.Dauer.setText(Anfang + " - " + Ende + Pause);
	       
            
	        return view;
	 }

	public long getSumme() 
	{
		return mSumme;
	}
}
