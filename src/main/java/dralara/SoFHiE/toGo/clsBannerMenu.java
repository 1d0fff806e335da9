/*
 * Shows the header menu as a list popup whose entries depend on which screen is on top of
 * act_main.LIFO. ShowMenu inflates menu_main into a PopupMenu only to read its items, copies the
 * allowed ones into oTI, and ShowPopup lists their titles. A click maps its position back to the
 * item ID in oTI and runs the matching action.
 */
package dralara.SoFHiE.toGo;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;
import android.widget.PopupMenu;

import java.util.ArrayList;
import java.util.List;

public class clsBannerMenu {
    /**
     * Keeps a menu item's title and ID so a list position can be turned back into an action.
     */
    class clsTableItem      {
        public String text;
        public Integer ID;
        clsTableItem(MenuItem menuItem) {text=menuItem.toString();ID=menuItem.getItemId();}
    }
    private Activity activity;
    private Menu menu;
    /**
     * Order here is the order shown and must match the adapter contents, so it is cleared and
     * rebuilt on every ShowMenu.
     */
    private List<clsTableItem> oTI=new ArrayList<clsTableItem>();

    public clsBannerMenu(Activity activity) {
        super();
        this.activity=activity;
    }

    public void ShowMenu() {
        // This popup is never shown; it only supplies a Menu to inflate into.
        PopupMenu p=new PopupMenu(activity,null);
        this.menu = p.getMenu();
        // Ziehen Sie den Inhalt aus der XML-Datei
        activity.getMenuInflater().inflate(R.menu.menu_main,menu);

        MenuItem mPreferences=menu.findItem(R.id.id_menu_einstellungen);
        MenuItem mUserwechsel=menu.findItem(R.id.id_menu_userwechsel);
        MenuItem mResetDB=menu.findItem(R.id.id_menu_resetDB);
        MenuItem mDatentransfer=menu.findItem(R.id.id_menu_Datentransfer);
        MenuItem mTaetigkeitsliste=menu.findItem(R.id.id_menu_taetigkeitsliste);

        // The screen on top of the stack decides the extra entries; when top returns null only the
        // preferences entry appears.
        Integer i=act_main.LIFO.top();
        oTI.clear();
        oTI.add(new clsTableItem(mPreferences));
        if (i!=null) {
            if (i==act_main.am.Password.ordinal()) {
                oTI.add(new clsTableItem(mUserwechsel));
                if (cls_Const.fIsDemo()) oTI.add(new clsTableItem(mResetDB));
            }
            if (i==act_main.am.Sofhietogo.ordinal()) {
                clsDBHelfer.clsFields mHelfer=clsDBHelfer.ReadSingle(activity,cls_IniDB.getHelferID());
                if (mHelfer!=null) {
                    // The activity list is offered only when a stored helper is found for the
                    // selected helper ID and its HelferID is nonzero.
                    if (mHelfer.HelferID!=0) oTI.add(new clsTableItem(mTaetigkeitsliste));
                }
            }
            if (i==act_main.am.Benutzerauswahl.ordinal()) {
                if (cls_Const.fIsDemo())
                    oTI.add(new clsTableItem(mResetDB));
                oTI.add(new clsTableItem(mDatentransfer));
            }
        }
        ShowPopup();
    }

    private void ShowPopup() {
        String[] Content= new String[oTI.size()];
        for (int n=0;n<oTI.size();n++) Content[n]=oTI.get(n).text;

        ListPopupWindow popup =new ListPopupWindow(activity);
        popup.setAdapter(new ArrayAdapter<>(activity,android.R.layout.simple_list_item_1,Content));
        popup.setAnchorView(activity.findViewById(R.id.layout_header));
        popup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setVerticalOffset(-10);
        popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes oTI, which matches Content because both were filled from the
                // same list in the same order.
                switch(oTI.get(position).ID) {
                    case R.id.id_menu_einstellungen:  cls_Menu.Preferences(activity);
                        break;
                    case R.id.id_menu_userwechsel: cls_Menu.Userwechsel(activity);
                        break;
                    // Starts the transfer in the background and calls onResume directly, without
                    // waiting for the transfer to finish.
                    case R.id.id_menu_Datentransfer: new cls_REST.AsyncUpdateRESTData(activity).execute(null, null);
                        ((act_main)activity).onResume();
                        break;
                    case R.id.id_menu_resetDB: clsDemo.DB_Restart(activity);
                        break;
                    case R.id.id_menu_taetigkeitsliste: ((act_main)activity).Inflate_Taetigkeitsliste();
                        break;
                }
                popup.dismiss();
            }
        });
        popup.setModal(true);
        popup.show();
    }

}
