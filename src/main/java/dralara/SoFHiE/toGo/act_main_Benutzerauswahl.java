/*
 * Binds the helper list on screen to a list adapter and reacts when a helper is tapped. A tap
 * stores the tapped id as the helper id. If a single-user selection is pending, the tap also saves
 * that id as the single user, writes it into the device record, sends that record by PUT and
 * clears the pending flag. In each of the three program modes the id also becomes the user, and
 * the activity then switches to the password page.
 */
package dralara.SoFHiE.toGo;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

public class act_main_Benutzerauswahl {

    private Activity activity;

    private clsHelferListAdapter adapter;
    private ListView MyListView = null;

    /**
     * Calls Resume at once, so the list and its tap handler are wired as soon as the page object
     * exists.
     */
    act_main_Benutzerauswahl(Activity context){
        activity = context;
        Resume();
    }

    /**
     * Builds a new adapter and listener on every call, so helper rows reflect the current data
     * after the page is shown again.
     */
    public void Resume(){
        adapter = new clsHelferListAdapter(activity);
        MyListView = (ListView) activity.findViewById(R.id.id_BenutzerList);
        MyListView.setAdapter(adapter);

        MyListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            public void onItemClick(AdapterView a, View v, int pos, long id) {
                Log.d("STG actBenutzerauswahl", "id: "+id);
                cls_IniDB.setHelferID((int)id);

                // The flag "1" marks a pending single-user choice; setting it to "0" afterwards
                // means later taps skip the device update.
                if(cls_IniDB.getSelectSingleUser().equals("1")) {
                    cls_IniDB.setSingleUserID("" + id);

                    clsAfterGET.mDevice.helferid=(int)id;

                    cls_REST.PUT_Device(activity,clsAfterGET.mDevice);

                    cls_Utils.MsgBox(activity,"device updated");

                    cls_IniDB.setSelectSingleUser("0");
                }

                String sProgMode=cls_IniDB.getProgMode();
                if(sProgMode.equals(cls_IniDB.C_ProgMode_single))
                    cls_IniDB.setUser((int)id);

                if(sProgMode.equals(cls_IniDB.C_ProgMode_undefined))
                    cls_IniDB.setUser((int)id);

                if(sProgMode.equals(cls_IniDB.C_ProgMode_multi))
                    cls_IniDB.setUser((int)id);

                ((act_main) activity).Inflate_password();
            }
        });

        if(cls_IniDB.getSelectSingleUser().equals("1"))
            cls_Dialog.ShowMessageDialog(activity, "Es wurde noch kein User für die Einzellizenz ausgewählt.\r\nBitte wählen Sie einen Helfer aus.");

        cls_Const.fDebug(activity.findViewById(R.id.id_txt_debug));
    }
}
