/*
 * Robolectric tests drive the locations page reached from the preferences through its list and
 * edit dialog, then check the local location rows and the farm server's copy of each document.
 * local and sent read the row the app stored, and server fetches the same document from the
 * server, so a test can wait until both sides agree. openList performs the shared setup in a fixed
 * order before the page opens. The tests cover a team leader adding, editing and deleting, a
 * leader without farm data whose entry stays local, and a non-leader who only reads the list as
 * fixes change.
 */
package dralara.SoFHiE.toGo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.location.Location;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Job 15: the locations page, opened from the preferences. */
public class StandortTest extends PrefsTestBase
{
    /**
     * Scans every stored row and returns the first whose name matches exactly, or null when there
     * is no match or ReadAll returns null.
     */
    static clsDBStandorte.clsFields local(String sName)
    {
        clsDBStandorte.clsFields[] A = clsDBStandorte.ReadAll(APP);
        if (A != null) for (clsDBStandorte.clsFields S : A) if (S.Name.equals(sName)) return S;
        return null;
    }

    /** True once the server holds the location at the revision the app stored for it. */
    static boolean sent(String sName)
    {
        clsDBStandorte.clsFields S = local(sName);
        // False while the row is missing, still has pending work, or the server's JSON carries a
        // different _rev, so an upload still in flight reads as not sent; the short-circuit skips
        // the GET when no row exists.
        return S != null && S.toDo == clsDBStandorte.eToDo.nothing.ordinal() && server(S._id).Message.contains("\"_rev\":\"" + S._rev + "\"");
    }

    /** The farm server's answer for this location document. */
    static cls_HttpRequest.clsResponse server(String id)
    {
        // GET with no headers and an empty body, on a URL joined from the REST prefix, login part,
        // server setting, the /betrieb-hof/ path and the document id.
        return new cls_HttpRequest().performCall(cls_REST.HTTPPrefix() + cls_REST.Login() + cls_IniDB.getDDS_Server() + "/betrieb-hof/" + id, "GET", new HashMap<>(), "");
    }

    static void clickItem(act_main act, String sPrefix)
    {
        ListView LV = act.findViewById(R.id.id_StandortList);
        // Only rows the ListView has laid out are searched; callers pass a prefix ending in "(",
        // so "Scheune(" never matches "Scheune Ost(12m)".
        for (int n = 0; n < LV.getChildCount(); n++)
            if (((TextView) LV.getChildAt(n)).getText().toString().startsWith(sPrefix))
            {
                // Position and id are both passed as the child index.
                LV.performItemClick(LV.getChildAt(n), n, n);
                // Letting the main looper run makes the dialog this click opens available to
                // ShadowDialog.getLatestDialog.
                idle();
                return;
            }
        // Fails with the prefix as its message when no visible row starts with it.
        fail(sPrefix);
    }

    static void type(Dialog D, int id, String s)
    {
        ((EditText) D.findViewById(id)).setText(s);
    }

    static void press(Dialog D, int id)
    {
        // Running idle afterwards lets save and delete handlers, and any message dialog they show,
        // finish before the caller asserts.
        D.findViewById(id).performClick();
        idle();
    }

    static act_main openList(int iHelferID)
    {
        // Helper id, farm data and position fix are all set before the page opens, so the list is
        // built for that helper with distances from that fix.
        act_main act = startBehindLicence("0", cls_IniDB.C_ProgMode_single);
        cls_IniDB.setHelferID(iHelferID);
        loadFarmData();
        fix(52.5201, 13.4049);
        openPreferences(act);
        click(act, "Standorte", R.id.id_preferences_child_Button);
        return act;
    }

    @Test
    public void aTeamLeaderAddsEditsAndDeletesLocationsOnTheServer() throws Exception
    {
        act_main act = openList(11766);
        float[] d = new float[1];
        // The expected distance comes from the same Android routine and is rounded to whole
        // metres, as the row text shows it.
        Location.distanceBetween(52.5102, 13.3901, 52.5201, 13.4049, d);
        String s = screenText(act);
        assertTrue(s, s.contains("Feld Nord(0m)\n") && s.contains("Packhalle(" + Math.round(d[0]) + "m)\n"));

        fix(52.52123456, 13.41);
        act.findViewById(R.id.id_button_add_standort).performClick();
        Dialog D = ShadowDialog.getLatestDialog();
        // The fix 52.52123456 is shown rounded to six decimals, 52.521235.
        assertEquals("52.521235", ((EditText) D.findViewById(R.id.id_editLatitude)).getText().toString());
        assertEquals("80", ((Spinner) D.findViewById(R.id.id_spinner_Radius)).getSelectedItem().toString());
        type(D, R.id.id_editName, "Scheune");
        press(D, R.id.id_dialog_save);
        waitFor(() -> sent("Scheune"));
        String id = local("Scheune")._id;
        assertTrue(server(id).Message.contains("\"name\":\"Scheune\""));
        // A successful add must also broadcast the geofence sync action.
        assertTrue(shadowOf(APP).getBroadcastIntents().stream().anyMatch(I -> cls_Const.C_Broadcast_SyncGeofences.equals(I.getAction())));

        // The page holds the rows it read when it was rebuilt, which may be before the upload answered.
        act.Inflate_Standortliste();
        idle();
        clickItem(act, "Scheune(");
        D = ShadowDialog.getLatestDialog();
        // A non-numeric latitude is rejected with an error message and the same dialog stays open,
        // so D is reused below.
        type(D, R.id.id_editLatitude, "abc");
        press(D, R.id.id_dialog_save);
        assertEquals(act.getString(R.string.Dialog_FehlerZahlenformat), message());
        type(D, R.id.id_editLatitude, "52.5");
        // With a valid latitude, an empty name is the next check that blocks saving.
        type(D, R.id.id_editName, "");
        press(D, R.id.id_dialog_save);
        assertEquals(act.getString(R.string.Dialog_Name_Ungueltig), message());
        type(D, R.id.id_editName, "Scheune Ost");
        press(D, R.id.id_dialog_save);
        waitFor(() -> sent("Scheune Ost"));
        assertTrue(server(id).Message.contains("\"name\":\"Scheune Ost\""));

        act.Inflate_Standortliste();
        idle();
        clickItem(act, "Scheune Ost(");
        // Delete first asks for confirmation; only the positive answer removes the local row, and
        // the server then answers 404 for the id.
        press(ShadowDialog.getLatestDialog(), R.id.id_dialog_delete);
        assertEquals(act.getString(R.string.Dialog_StandortLoeschen), message());
        answer(AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> local("Scheune Ost") == null);
        assertEquals(404, server(id).HttpStatus);
    }

    @Test
    public void withoutFarmDataTheListIsReadOnlyAndALeaderAddsWithoutActivitiesOrFields()
    {
        act_main act = startBehindLicence("0", cls_IniDB.C_ProgMode_single);
        settings("127.0.0.1:9", "hof", "geheim");	// the upload fails, the location stays local
        fix(52.5201, 13.4049);
        openPreferences(act);
        click(act, "Standorte", R.id.id_preferences_child_Button);	// helper 11766 has no row yet
        // The add button stays hidden while this helper has no row.
        assertEquals(View.INVISIBLE, act.findViewById(R.id.id_button_add_standort).getVisibility());

        // A helper row with the team leader flag set is what makes the add button visible once the
        // page is rebuilt.
        clsDBHelfer.clsFields H = new clsDBHelfer.clsFields();
        H.HelferID = 11766;
        H.Teamleiter_Flag = 1;
        H._id = "helfer-11766";
        clsDBHelfer.addHelfer(APP, H);
        act.Inflate_Standortliste();
        idle();
        act.findViewById(R.id.id_button_add_standort).performClick();
        Dialog D = ShadowDialog.getLatestDialog();
        type(D, R.id.id_editName, "Scheune");
        press(D, R.id.id_dialog_save);
        // The failed upload leaves the row marked for adding, and without farm data no activity is
        // linked, so TaetigkeitID is 0.
        assertEquals(clsDBStandorte.eToDo.add.ordinal(), local("Scheune").toDo);
        assertEquals(0, local("Scheune").TaetigkeitID);
    }

    @Test
    public void otherHelpersGetTheListReadOnlyFollowingTheFixes()
    {
        act_main act = openList(11767);
        assertEquals(View.INVISIBLE, act.findViewById(R.id.id_button_add_standort).getVisibility());
        // Capturing the latest dialog before the click shows that tapping a row opens no new
        // dialog for a non-leader.
        Dialog D = ShadowDialog.getLatestDialog();
        clickItem(act, "Feld Nord(");
        assertSame(D, ShadowDialog.getLatestDialog());

        // After the GPS checkbox is clicked, a new fix at Packhalle's coordinates brings its row
        // to 0m.
        act.findViewById(R.id.id_cb_gps).performClick();
        fix(52.5102, 13.3901);
        String s = screenText(act);
        assertTrue(s, s.contains("Packhalle(0m)\n"));
    }
}
