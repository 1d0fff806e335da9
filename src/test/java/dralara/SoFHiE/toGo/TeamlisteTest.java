/*
 * Robolectric tests of the team list that a team leader reaches by PIN login. The setup starts the
 * app, adds leader 1 and helpers 2 to 4, one activity and one set, and makes the leader the
 * current user. The static helpers then build teams and running bookings directly in the database.
 * Each test opens the list and works it through clicks on rows, buttons and dialog answers, idling
 * the main looper after each so the list redraws. It then compares the drawn rows, the bookings
 * and the working flags.
 */
package dralara.SoFHiE.toGo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 18: the team list of a team leader, behind the licence (set here as the check would). */
@Config(qualifiers = "h1000dp") // room for all rows of the list
public class TeamlisteTest extends AppTestBase
{
    /**
     * Set fresh by the setup before every test; all view lookups go through it.
     */
    act_main act;

    @Before
    public void teamLeiterAngemeldet()
    {
        settings("127.0.0.1:9", "hof", "geheim");
        act = start();
        behindLicence("1");
        helfer(1, "Leiter", 1);
        helfer(2, "Adler", 0);
        helfer(3, "Bauer", 0);
        helfer(4, "Christ", 0);
        clsDBTaetigkeiten.clsFields T = new clsDBTaetigkeiten.clsFields();
        T.TaetigkeitID = 7;
        T.Bezeichnung = "Ernten";
        clsDBTaetigkeiten.addTaetigkeit(act, T);
        clsDBSaetze.clsFields S = new clsDBSaetze.clsFields();
        S.SatzID = 8;
        S.Bezeichnung = "Feld 1";
        clsDBSaetze.addSatz(act, S);
        // Makes the leader the current user, which the header text "Teamverwaltung: Leiter"
        // reflects.
        cls_IniDB.setUser(1);
    }

    static void helfer(int iID, String sName, int iLeiter)
    {
        clsDBHelfer.clsFields H = new clsDBHelfer.clsFields();
        // The list shows this number in brackets, so IDs 1 to 4 appear as (11) to (14), for
        // example "Adler, V (12)" for ID 2.
        H.HelferNr = 10 + iID;
        H.HelferID = iID;
        H.Nachname = sName;
        H.Vorname = "V";
        H.Teamleiter_Flag = iLeiter;
        H._id = "h" + iID;
        clsDBHelfer.addHelfer(RuntimeEnvironment.getApplication(), H);
    }

    /** A team of the leader with running bookings of its members, as earlier screens left it. */
    static void team(String sName, int... Helfer)
    {
        android.content.Context C = RuntimeEnvironment.getApplication();
        // Leader 1 and number 1, the same values the member rows below carry.
        clsDBTeams.InsertTeam(C, 1, 1, sName);
        for (int iID : Helfer)
        {
            arbeit(iID);
            clsDBTeams.clsFields T = new clsDBTeams.clsFields();
            T.TeamName = sName;
            T.TeamLeiterID = 1;
            T.TeamNr = 1;
            T.HelferID = iID;
            T.working = 1;
            clsDBTeams.SwitchToTeam(C, T, 0);
        }
    }

    static void arbeit(int iID)
    {
        clsDBArbeitsleistung.clsFields A = new clsDBArbeitsleistung.clsFields();
        A.HelferID = iID;
        A.TaetigkeitID = 7;
        A.SatzID = 8;
        // One hour back, with an empty end: a running booking of activity 7 on set 8, and the
        // tests read an empty Arbeitsende as still running.
        A.Arbeitsbeginn = cls_DB.DateToSQLite(new Date(System.currentTimeMillis() - 3600000L));
        A.Arbeitsende = "";
        clsDBArbeitsleistung.Insert(RuntimeEnvironment.getApplication(), A, false);
        clsDBHelfer.setWorking(RuntimeEnvironment.getApplication(), iID, 1);
    }

    static clsDBArbeitsleistung.clsFields last(int iID)
    {
        return clsDBArbeitsleistung.getLastHelferArbeitsleistung(RuntimeEnvironment.getApplication(), iID);
    }

    /** The leader's PIN login, which opens the team list. */
    String liste()
    {
        // Opens the PIN page, types the PIN and submits it; the resulting list is then returned as
        // text.
        act.Inflate_password();
        ((android.widget.EditText) act.findViewById(R.id.id_Password)).setText("1234");
        act.Button_Anmeldung(null);
        return rows();
    }

    /** The rows of the list as drawn: group titles and child labels, one a line. */
    String rows()
    {
        ExpandableListView LV = act.findViewById(R.id.id_expTeamListView);
        // Only rows of expanded groups are drawn, and the looper must idle before the new child
        // views exist.
        for (int n = 0; n < LV.getExpandableListAdapter().getGroupCount(); n++) LV.expandGroup(n);
        shadowOf(Looper.getMainLooper()).idle();
        StringBuilder sb = new StringBuilder();
        // Reads only child views that are laid out, hence the tall screen qualifier on the class.
        for (int n = 0; n < LV.getChildCount(); n++)
        {
            TextView T = LV.getChildAt(n).findViewById(R.id.id_teams_parent);
            // A row is either a group row with the parent label or a helper row with the child
            // label.
            if (T == null) T = LV.getChildAt(n).findViewById(R.id.id_teams_child);
            sb.append(T.getText()).append('\n');
        }
        return sb.toString();
    }

    /** The label of the row that starts with sLabel. */
    TextView label(String sLabel)
    {
        // Expands every group first and keeps the text for the failure message.
        String sRows = rows();
        ExpandableListView LV = act.findViewById(R.id.id_expTeamListView);
        for (int n = 0; n < LV.getChildCount(); n++)
            for (View V : LV.getChildAt(n).getTouchables())
                if (V instanceof TextView && ((TextView) V).getText().toString().startsWith(sLabel)) return (TextView) V;
        throw new AssertionError(sLabel + " not in\n" + sRows);
    }

    /** Clicks the view with this id in the row whose label starts with sLabel. */
    void click(String sLabel, int iView)
    {
        ((View) label(sLabel).getParent()).findViewById(iView).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    void button(String sText)
    {
        // The buttons share a parent with the list, so they are searched there by exact text.
        ViewGroup Bar = (ViewGroup) act.findViewById(R.id.id_expTeamListView).getParent();
        for (View V : Bar.getTouchables())
            if (V instanceof TextView && ((TextView) V).getText().toString().equals(sText)) { V.performClick(); return; }
        throw new AssertionError(sText);
    }

    /** The helper the booking page shows. */
    String helferName()
    {
        // Fails unless the booking page is on top of the page stack.
        assertEquals(act_main.am.Sofhietogo.ordinal(), (int) act_main.LIFO.top());
        return ((TextView) act.findViewById(R.id.id_HelferName)).getText().toString();
    }

    static void answer(int iButton)
    {
        // Clicks the given button of the most recent dialog, then lets the resulting work run.
        ShadowAlertDialog.getLatestAlertDialog().getButton(iButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listShowsLeadersTeamsAndHelpersInNoTeam()
    {
        team("Ernte", 2);
        clsDBTeams.InsertTeam(act, 5, 1, "Fremd");
        // The leader's team lists its member, and every other helper, the leader included, falls
        // under "Helfer"; the other leader's team "Fremd" is not shown.
        assertEquals("Ernte\nAdler, V (12)\nHelfer\nBauer, V (13)\nChrist, V (14)\nLeiter, V (11)\n", liste());
        assertEquals("Teamverwaltung: Leiter", ((TextView) act.findViewById(R.id.id_TeamHeader)).getText().toString());
        // Adler has a running booking through the team and Bauer has none, so the two get
        // different colours.
        assertEquals(act.getColor(R.color.color_working), label("Adler").getCurrentTextColor());
        assertEquals(act.getColor(R.color.color_notworking), label("Bauer").getCurrentTextColor());
    }

    @Test
    public void createTeamSuggestsNextNumberAndTakesCheckedHelpers()
    {
        clsDBTeams.InsertTeam(act, 5, 1, "Fremd");	// another leader uses number 1 too
        team("Team 1");
        liste();
        click("Bauer", R.id.id_teams_HelferChildCheckBox);
        click("Christ", R.id.id_teams_HelferChildCheckBox);
        button("Team erzeugen");
        // Number 1 is taken by this leader's "Team 1", so the suggestion is number 2, even though
        // another leader's team also uses number 1.
        assertEquals("Team 2", cls_Dialog.input.getText().toString());
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Team 1\nTeam 2\nBauer, V (13)\nChrist, V (14)\nHelfer\nAdler, V (12)\nLeiter, V (11)\n", rows());
    }

    @Test
    public void createTeamRefusesExistingName()
    {
        team("Ernte");
        liste();
        button("Team erzeugen");
        cls_Dialog.input.setText("Ernte");
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Dieser Name ist bereits vorhanden.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The next free number is still 2, so the refused name created no team.
        assertEquals(2, clsDBTeams.getPossibleTeamNr(act, 1));
    }

    @Test
    public void checkedHelperJoinsRunningBookingOfChosenTeam()
    {
        // The chooser must still put Bauer in leader 1's team, not this one.
        clsDBTeams.InsertTeam(act, 5, 2, "Ernte");	// another leader's team of the same name
        team("Ernte", 2);
        liste();
        click("Bauer", R.id.id_teams_HelferChildCheckBox);
        button("Zu Team");
        AlertDialog D = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Team auswählen", shadowOf(D).getTitle().toString());
        // Item 0 is the only team of leader 1; Bauer then takes over the team's running activity 7
        // on set 8.
        shadowOf(D).clickOnItem(0);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Ernte\nAdler, V (12)\nBauer, V (13)\nHelfer\nChrist, V (14)\nLeiter, V (11)\n", rows());
        clsDBArbeitsleistung.clsFields A = last(3);
        assertEquals("", A.Arbeitsende);
        assertEquals(7, A.TaetigkeitID);
        assertEquals(8, A.SatzID);
        assertEquals(1, clsDBHelfer.getWorking(act, 3));
    }

    @Test
    public void helperMovedIntoIdleTeamEndsOwnWork()
    {
        team("Ernte");
        arbeit(4);
        liste();
        click("Christ", R.id.id_teams_HelferChildCheckBox);
        button("Zu Team");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);

        // Moving into a team with no running work ends the helper's own booking and leaves Christ
        // as its only member.
        assertNotEquals("", last(4).Arbeitsende);
        assertEquals(0, clsDBHelfer.getWorking(act, 4));
        assertEquals(java.util.Arrays.asList(4), clsDBTeams.getAllHelferInTeamFromName(act, 1, "Ernte"));
    }

    @Test
    public void helperLeavesTeamAndItsWorkEnds()
    {
        team("Ernte", 2, 3);
        liste();
        click("Adler", R.id.id_Button_TeamsChild);

        // Only the clicked member leaves: Adler's booking ends while Bauer's keeps running.
        assertEquals("Ernte\nBauer, V (13)\nHelfer\nAdler, V (12)\nChrist, V (14)\nLeiter, V (11)\n", rows());
        assertNotEquals("", last(2).Arbeitsende);
        assertEquals(0, clsDBHelfer.getWorking(act, 2));
        assertEquals("", last(3).Arbeitsende);
    }

    @Test
    public void dissolvingTeamAsksThenEndsWorkOfAllMembers()
    {
        team("Ernte", 2, 3);
        liste();
        click("Ernte", R.id.id_Button_TeamsParent);
        assertEquals("„Ernte“ auflösen? Die Arbeit aller Mitglieder wird beendet.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Cancelling the prompt must leave every booking running.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("", last(2).Arbeitsende);

        click("Ernte", R.id.id_Button_TeamsParent);
        answer(DialogInterface.BUTTON_POSITIVE);
        // After dissolving, the team row is gone and both former members return under "Helfer".
        assertEquals("Helfer\nAdler, V (12)\nBauer, V (13)\nChrist, V (14)\nLeiter, V (11)\n", rows());
        assertNotEquals("", last(2).Arbeitsende);
        assertNotEquals("", last(3).Arbeitsende);
        assertEquals(0, clsDBHelfer.getWorking(act, 3));
    }

    @Test
    public void namesOpenTeamBookingHelperBookingOrActivityList()
    {
        team("Ernte", 2);
        liste();
        click("Ernte", R.id.id_teams_parent);
        // A team name switches the current helper to the team placeholder and shows its booking
        // page with the team as working.
        assertEquals(cls_Const.C_TeamHelfer, cls_IniDB.getHelferID());
        assertEquals("Ernte", helferName());
        assertEquals(1, clsDBHelfer.getWorking(act, cls_Const.C_TeamHelfer));

        // Back to the list; Bauer is in no team and has no running booking, so his name opens his
        // own booking page.
        act.onBackPressed();
        click("Bauer", R.id.id_teams_child);
        assertEquals("V Bauer (13)", helferName());

        act.onBackPressed();
        click("Adler", R.id.id_teams_child);
        assertEquals(2, cls_IniDB.getHelferID());
        // Adler works in a team, so his name opens the activity list for helper 2 instead.
        assertEquals(act_main.am.Taetigkeitsliste.ordinal(), (int) act_main.LIFO.top());
    }

    @Test
    public void emptyTeamNameOpensNothing()
    {
        team("Leer");
        liste();
        click("Leer", R.id.id_teams_parent);
        // With no members, the team name changes neither the current helper nor the page on top.
        assertEquals(1, cls_IniDB.getHelferID());
        assertEquals(act_main.am.Teamliste.ordinal(), (int) act_main.LIFO.top());
    }
}
