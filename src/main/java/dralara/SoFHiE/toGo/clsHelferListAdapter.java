/*
 * Feeds a list view with helpers: the constructor reads helpers once from clsDBHelfer into
 * clsHelfer items, and getView binds the item at each position to a recycled list_item_helfer row.
 * Which helpers appear depends on cls_IniDB settings read at construction, and nothing here
 * reloads the list afterwards, so a changed selection needs a new adapter. Each row shows the name
 * and HelferNr, a colour for the working or leader state, and a round drawable picture or a
 * default one.
 */
package dralara.SoFHiE.toGo;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class clsHelferListAdapter extends BaseAdapter {
	/**
	 * Filled only in the constructor; position i in getView maps to element i.
	 */
	private final List<clsHelfer> Helfer;
	private final LayoutInflater inflator;

	public clsHelferListAdapter(final Context context) {
		inflator = LayoutInflater.from(context);

		clsDBHelfer.clsFields[] HArr = null;
		Helfer = new ArrayList<clsHelfer>();

		// if multi user environment read all helfer for team leader, else show single user name.
		if (cls_IniDB.getTeamLizenz().equals("1")			// multi user
		|| (cls_IniDB.getSelectSingleUser().equals("1"))) {	// single user, but get all user
			HArr = clsDBHelfer.ReadAll(context, cls_IniDB.getUser());
		} else {
			// getSingleUserID must hold a number, since Long.parseLong throws
			// NumberFormatException otherwise; an ID with no helper row leaves the list empty.
			clsDBHelfer.clsFields H = clsDBHelfer.ReadSingle(context, Long.parseLong(cls_IniDB.getSingleUserID()));
			if (H != null) {
				HArr = new clsDBHelfer.clsFields[1];
				HArr[0] = H;
			}
		}

		if (HArr != null) {
			for (int n = 0; n < HArr.length; n++) {
				// The display name is Vorname, a space, then Nachname.
				Helfer.add(
						(new clsHelfer(
								context.getFilesDir().getPath()+"/img/helfer_" + HArr[n].HelferID + ".png",
								HArr[n].Vorname + " " + HArr[n].Nachname,
								HArr[n].HelferID,
								HArr[n].working,
								HArr[n].Teamleiter_Flag,
								HArr[n].HelferNr
						))
				);
			}
		}
	}

	@Override
	public int getCount() {
		return Helfer.size();
	}

	@Override
	public Object getItem(int i) {
		return Helfer.get(i);
	}

	@Override
	public long getItemId(int i) {
		// The row ID is the helper's ID, taken from HelferID in the constructor.
		return Helfer.get(i).getPK();
	}

	@Override
	public View getView(final int position, View view, final ViewGroup viewGroup) {
		ViewHolder holder;

		if (view == null) {
			//STG inflate and create new, holder view only if not already created
			view = inflator.inflate(R.layout.list_item_helfer, viewGroup, false);
			holder = new ViewHolder();
			holder.name = (TextView) view.findViewById(R.id.id_HelferName);
			holder.icon = (ImageView) view.findViewById(R.id.id_imgHelfer);
			view.setTag(holder);
		} else {
			//STG get previous view, without creation.
			holder = (ViewHolder) view.getTag();
		}

		//STG always go to method getItem() to retrieve changing model content field.
		Context context = viewGroup.getContext();
		clsHelfer Helfer = (clsHelfer) getItem(position);
		// The text is the name followed by HelferNr in parentheses, so HelferNr 7 adds " (7)".
		holder.name.setText(Helfer.getHelferName() + " (" + Helfer.getHelferNr() + ")");
		holder.PK = Helfer.getPK();
		holder.working = Helfer.getWorking();
		holder.leiter = Helfer.getLeiter();
		// Both branches set a colour, so a recycled row never keeps the previous item's colour.
		if (holder.working == 1) {
			holder.name.setTextColor(context.getResources().getColor(R.color.color_working));
		} else {
			holder.name.setTextColor(context.getResources().getColor(android.R.color.black));
		}
		// highlight leiter when program mode is undefined
		if (cls_IniDB.getProgMode().equals(cls_IniDB.C_ProgMode_undefined)
		&& holder.leiter == 1) {
			// Applied after the working colour, so in undefined mode a working leader shows the
			// leader colour.
			holder.name.setTextColor(context.getResources().getColor(R.color.color_leiter));
		}

		// try to load picture from drawable resource "helfer_" + PK
		Resources res = context.getResources();
		String mDrawableName = "helfer_" + Helfer.getPK();
		// getIdentifier returns 0 when the package has no drawable named helfer_ plus the PK,
		// which selects the default picture.
		int resID = res.getIdentifier(mDrawableName , "drawable", context.getPackageName());
		if (resID > 0) {
			Bitmap bm = BitmapFactory.decodeResource(context.getResources(), resID);
			cls_RoundImage roundImage = new cls_RoundImage(bm);
			holder.icon.setImageDrawable(roundImage);
		} else {
			//STG take default
			holder.icon.setImageResource(R.drawable.helfer00);
		}

		return view;
	}

	static class clsHelfer {
		String mImagePath;
		String mHelferName;
		long mPK;
		int mWorking;
		int mLeiter;
		int mHelferNr;

		clsHelfer(String sImagePath, String sName, long lPK, int iWorking, int iLeiter, int iHelferNr) {
			mImagePath = sImagePath;
			mHelferName = sName;
			mPK = lPK;
			mWorking = iWorking;
			mLeiter = iLeiter;
			mHelferNr = iHelferNr;
		}

		public String getImagePath() {
			return mImagePath;
		}

		public int getDefaultImageResource() {
			return R.drawable.helfer00;
		}

		public String getHelferName() {
			return mHelferName;
		}

		public long getPK() {
			return mPK;
		}

		public int getWorking() { return mWorking; }
		public int getLeiter() { return mLeiter; }
		public int getHelferNr() { return mHelferNr; }
	}

	/**
	 * Cached on each row view through setTag, so findViewById runs only when a row is first
	 * inflated.
	 */
	static class ViewHolder {
		TextView name;
		ImageView icon;
		long PK;
		int working;
		int leiter;
	}
}
