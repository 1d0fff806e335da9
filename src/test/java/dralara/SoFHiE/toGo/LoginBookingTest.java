/*
 * UI tests for user selection, PIN entry, booking, manual input, the activity list, editing and
 * menus. startBehindLicence starts the activity, applies behindLicence, then seeds three helpers,
 * two activities and two rates through the clsDB* classes. The helpers click buttons by label or
 * ID, set picker dialogs and answer alert dialogs, and then run the main looper idle so posted UI
 * work has happened before each assertion. The page shown is read from act_main.LIFO.top() and
 * compared with an act_main.am ordinal. stopTimer runs after each test, stops the activity's time
 * updating and clears the static clsAfterGET.mDevice, which would otherwise carry into the next
 * test.
 */
package dralara.SoFHiE.toGo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import org.junit.After;
import org.junit.Test;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 6-11 and 19: user selection, PIN, booking, manual input, activity list, edit and menus, run
 * from the screen behind the licence: the start's sync can't reach a server, then each test sets
 * what the licence check would have set and writes the farm's data through the clsDB* classes.
 */
public class LoginBookingTest extends AppTestBase
{
    /**
     * HelferIDs of the seeded helpers, whose HelferNr are 1, 2 and 3 in this order.
     */
    static final int ANNA = 11766, JAN = 11767, MARIA = 11768;
    /**
     * Set by startBehindLicence. stopTimer checks it for null in case a test fails before the
     * start.
     */
    act_main act;

    /** Behind the licence with three helpers (Anna leads), activities Ernte/Pflanzen, rates Akkord/Stundenlohn. */
    void startBehindLicence(String sTeamLizenz)
    {
        settings("127.0.0.1:9", "hof", "geheim");
        act = start();
        // The flag is "1" for the tests that run in team mode with a team licence, and "0"
        // otherwise.
        behindLicence(sTeamLizenz);
        helfer(ANNA, 1, "Anna", "Berger", 1);
        helfer(JAN, 2, "Jan", "Kowalski", 0);
        helfer(MARIA, 3, "Maria", "Popescu", 0);
        // For n = 1 and 2 the ID and the number are both n. Activity 1 is Ernte and 2 is Pflanzen,
        // so selecting activity spinner position 1 books TaetigkeitID 2. Rate 1 is Stundenlohn and
        // 2 is Akkord.
        for (int n = 1; n <= 2; n++)
        {
            clsDBTaetigkeiten.clsFields T = new clsDBTaetigkeiten.clsFields();
            T.TaetigkeitID = T.TaetigkeitNr = n;
            T.Bezeichnung = n == 1 ? "Ernte" : "Pflanzen";
            clsDBTaetigkeiten.addTaetigkeit(act, T);
            clsDBSaetze.clsFields S = new clsDBSaetze.clsFields();
            S.SatzID = S.SatzNr = n;
            S.Bezeichnung = n == 1 ? "Stundenlohn" : "Akkord";
            clsDBSaetze.addSatz(act, S);
        }
    }

    void helfer(int iID, int iNr, String sVorname, String sNachname, int iLeiter)
    {
        clsDBHelfer.clsFields H = new clsDBHelfer.clsFields();
        // HzID is 100 plus the number, so Jan gets 102. The _id is "helfer-" plus the HelferID.
        H.HelferID = iID; H.HelferNr = iNr; H.HzID = 100 + iNr; H.Vorname = sVorname; H.Nachname = sNachname;
        H.Teamleiter_Flag = iLeiter; H._id = "helfer-" + iID;
        clsDBHelfer.addHelfer(act, H);
    }

    /** The state a login leaves (the PIN tests run the login itself). */
    void loggedIn(int iID, String sProgMode)
    {
        // User and helper start as the same person. A team leader then switches the helper ID to
        // book for someone else, as manualInputFor does.
        cls_IniDB.setUser(iID);
        cls_IniDB.setHelferID(iID);
        cls_IniDB.setProgMode(sProgMode);
    }

    static Date day(int iDays, int iHour, int iMinute)
    {
        // The result is today shifted by iDays at iHour:iMinute, with seconds and milliseconds
        // zeroed, so it equals the stored SQLite strings exactly. For example, day(-2, 8, 0) is
        // 08:00 two days ago. With iDays 0 the pickers read only its time, so day(0, 0, 30) sets a
        // 30-minute pause.
        Calendar C = Calendar.getInstance();
        C.add(Calendar.DAY_OF_MONTH, iDays);
        C.set(Calendar.HOUR_OF_DAY, iHour); C.set(Calendar.MINUTE, iMinute); C.set(Calendar.SECOND, 0); C.set(Calendar.MILLISECOND, 0);
        return C.getTime();
    }

    /**
     * Bookings keep start and end in this format, so tests compare them as strings.
     */
    static String sql(Date D) { return cls_DB.DateToSQLite(D); }

    /** A booking (running without Ende) as an earlier session left it. */
    clsDBArbeitsleistung.clsFields booking(int iHelfer, Date Start, Date Ende, double dPause, boolean bSent)
    {
        clsDBArbeitsleistung.clsFields A = new clsDBArbeitsleistung.clsFields();
        A.HelferID = iHelfer; A.TaetigkeitID = 1; A.SatzID = 1;
        A.Arbeitsbeginn = sql(Start); A.Arbeitsende = Ende == null ? "" : sql(Ende);
        // Pause and post date are written afterwards by their own update calls on the inserted
        // record.
        clsDBArbeitsleistung.Insert(act, A, false);
        A.Pausenzeit = dPause;
        clsDBArbeitsleistung.Update_Pausenzeit(act, A);
        // A set Post_date marks the booking as already sent, and the activity list then shows a
        // check mark for it.
        if (bSent) { A.Post_date = "2017-05-02T08:00:00"; clsDBArbeitsleistung.Update_Post_date(act, A); }
        return A;
    }

    List<clsDBArbeitsleistung.clsFields> bookings(int iHelfer)
    {
        List<clsDBArbeitsleistung.clsFields> L = new ArrayList<>();
        clsDBArbeitsleistung.clsFields[] Arr = clsDBArbeitsleistung.ReadAll(act, "WHERE HelferID=" + iHelfer);
        // A null result from ReadAll is treated as no bookings.
        if (Arr != null) for (clsDBArbeitsleistung.clsFields A : Arr) L.add(A);
        // by start, a running one last
        L.sort((A1, A2) -> (A1.Arbeitsende.isEmpty() + A1.Arbeitsbeginn).compareTo(A2.Arbeitsende.isEmpty() + A2.Arbeitsbeginn));
        return L;
    }

    <T extends View> T v(int iID) { return act.findViewById(iID); }

    String text(int iID) { return ((TextView) act.findViewById(iID)).getText().toString(); }

    /** Clicks the shown button with this label, as a finger would. */
    void click(String sLabel)
    {
        // Searches the whole window from the decor view, so dialog and page buttons are reached
        // alike.
        Button B = find(act.getWindow().getDecorView(), sLabel);
        // A missing label fails here with the label as the message, rather than with a null
        // dereference.
        assertNotNull(sLabel, B);
        B.performClick();
        idle();
    }

    static Button find(View V, String sLabel)
    {
        // Depth-first search. It returns the first shown Button whose text equals the label
        // exactly, and null if there is none.
        if (V instanceof Button && V.isShown() && ((Button) V).getText().toString().equals(sLabel)) return (Button) V;
        if (V instanceof ViewGroup)
            for (int n = 0; n < ((ViewGroup) V).getChildCount(); n++)
            {
                Button B = find(((ViewGroup) V).getChildAt(n), sLabel);
                if (B != null) return B;
            }
        return null;
    }

    /**
     * Clicks by ID without checking visibility, then runs the looper like the label variant.
     */
    void click(int iID) { act.findViewById(iID).performClick(); idle(); }

    /**
     * Runs the tasks queued on the main looper, so listeners and posted UI updates from a click
     * are done.
     */
    static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    void login(int iID, String sPIN)
    {
        // The user is set before the PIN page is inflated, so the page opens for that helper.
        cls_IniDB.setUser(iID);
        act.Inflate_password();
        // Each character is pressed as the keypad button with that label. "12x3" types 1 and 2,
        // deletes the 2 with x, then types 3, which leaves "13".
        for (char c : sPIN.toCharArray()) click("" + c);
        click(act.getString(R.string.Anmeldung));
    }

    /** Sets the date/time picker the last click opened and confirms it. */
    void pick(Date D)
    {
        AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
        Calendar C = Calendar.getInstance();
        // Calendar months are zero-based, as DatePicker.updateDate expects, so the month passes
        // unchanged.
        C.setTime(D);
        ((DatePicker) dlg.findViewById(R.id.date_picker)).updateDate(C.get(Calendar.YEAR), C.get(Calendar.MONTH), C.get(Calendar.DAY_OF_MONTH));
        ((TimePicker) dlg.findViewById(R.id.time_picker)).setHour(C.get(Calendar.HOUR_OF_DAY));
        ((TimePicker) dlg.findViewById(R.id.time_picker)).setMinute(C.get(Calendar.MINUTE));
        // The dialog's own set button applies date and time together.
        dlg.findViewById(R.id.date_time_set).performClick();
        idle();
    }

    void answer(int iButton)
    {
        // iButton is a DialogInterface constant such as BUTTON_POSITIVE or BUTTON_NEGATIVE.
        ShadowAlertDialog.getLatestAlertDialog().getButton(iButton).performClick();
        idle();
    }

    String toast() { return ShadowToast.getTextOfLatestToast(); }

    void select(int iSpinner, int iPos)
    {
        ((Spinner) v(iSpinner)).setSelection(iPos);
        idle();
    }

    @After
    public void stopTimer()
    {
        // Stops the activity's time updating so it does not keep running past the test.
        if (act != null && act.am_SofhieToGo != null) act.am_SofhieToGo.StopTimeUpdating();
        // Cleared because singleUserSelectionBindsTheDeviceOnce sets this static field.
        clsAfterGET.mDevice = null;
    }

    // ---- job 6: user selection

    @Test
    public void userSelectionListsTheLicensedHelperAndAPickOpensThePin()
    {
        startBehindLicence("0");
        // With a single user ID stored, the selection list holds only that helper.
        cls_IniDB.setSingleUserID("" + JAN);
        act.Inflate_Benutzerauswahl();
        ListView LV = v(R.id.id_BenutzerList);
        assertEquals(1, LV.getAdapter().getCount());

        shadowOf(LV).performItemClick(0);
        idle();
        assertEquals(JAN, cls_IniDB.getUser());
        // The PIN page names the helper with the HelferNr in brackets.
        assertEquals("Jan Kowalski (2)", text(R.id.id_HelferName));
        assertNotNull(v(R.id.id_Password));
    }

    @Test
    public void singleUserSelectionBindsTheDeviceOnce()
    {
        startBehindLicence("0");
        // the start's licence check found this device with a single licence and no helper yet
        clsAfterGET.mDevice = new clsRESTDevice();
        cls_IniDB.setSelectSingleUser("1");
        act.Inflate_Benutzerauswahl();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ListView LV = v(R.id.id_BenutzerList);
        assertEquals(3, LV.getAdapter().getCount());

        shadowOf(LV).clickFirstItemContainingText("Maria Popescu");
        idle();
        // Picking Maria stores her ID, writes it into the device record as helferid and clears the
        // flag. A second selection then lists only her.
        assertEquals("" + MARIA, cls_IniDB.getSingleUserID());
        assertEquals(MARIA, clsAfterGET.mDevice.helferid);
        assertEquals("0", cls_IniDB.getSelectSingleUser());

        act.Inflate_Benutzerauswahl();
        LV = v(R.id.id_BenutzerList);
        assertEquals(1, LV.getAdapter().getCount());
        assertEquals(MARIA, LV.getAdapter().getItemId(0));
    }

    // ---- job 7: PIN

    @Test
    public void pinKeypadTypesAndDeletesWrongPinKeepsDigitsRightPinOpensBooking()
    {
        startBehindLicence("0");
        login(JAN, "12x3");
        // The wrong PIN only shows a toast; the typed digits stay in the field.
        assertEquals("Passwort ist falsch", toast());
        assertEquals("13", ((EditText) v(R.id.id_Password)).getText().toString());

        // Two deletes empty the field before 1234 is typed, which is accepted where "13" was not.
        click("x"); click("x");
        for (String s : new String[] {"1", "2", "3", "4"}) click(s);
        click(act.getString(R.string.Anmeldung));
        assertEquals(cls_IniDB.C_ProgMode_single, cls_IniDB.getProgMode());
        assertEquals(JAN, cls_IniDB.getHelferID());
        assertEquals(act.getString(R.string.button_start), text(R.id.id_Button_StartButton));
    }

    @Test
    public void teamLeaderWithTeamLicenceGetsTheTeamList()
    {
        startBehindLicence("1");
        // A team leader with a team licence goes to multi mode and lands on the team list instead
        // of the booking page.
        login(ANNA, "1234");
        assertEquals(cls_IniDB.C_ProgMode_multi, cls_IniDB.getProgMode());
        assertEquals(act_main.am.Teamliste.ordinal(), (int) act_main.LIFO.top());
        assertNotNull(v(R.id.id_expTeamListView));
    }

    // ---- job 8: booking

    @Test
    public void startWritesAnOpenBookingShowsStopWithTimesAndStopEndsIt() throws Exception
    {
        startBehindLicence("0");
        login(JAN, "1234");
        select(R.id.id_spinner_Taetigkeit, 1);
        // Starting writes a booking with an empty end for the selected activity and marks the
        // helper as working.
        click(R.id.id_Button_StartButton);

        clsDBArbeitsleistung.clsFields A = clsDBArbeitsleistung.getLastHelferArbeitsleistung(act, JAN);
        assertEquals("", A.Arbeitsende);
        assertEquals(2, A.TaetigkeitID);
        assertEquals(1, clsDBHelfer.getWorking(act, JAN));
        Button B = v(R.id.id_Button_StartButton);
        assertEquals(act.getString(R.string.button_start_stop), B.getText().toString());
        // Background level 1 with the red colour marks a running booking. Level 0 is shown after
        // stopping, and level 2 in change mode.
        assertEquals(1, B.getBackground().getLevel());
        assertEquals(act.getColor(R.color.color_StartStop_red), ((GradientDrawable) B.getBackground().getCurrent()).getColor().getDefaultColor());
        long lEnd = System.currentTimeMillis() + 3000;
        // The duration view is made visible from the time updating, so the test polls for up to 3
        // s, sleeping 50 ms and idling each round.
        while (v(R.id.id_Duration).getVisibility() != View.VISIBLE && System.currentTimeMillis() < lEnd) { Thread.sleep(50); idle(); }
        assertEquals("Startdatum: " + cls_DB.getDateFromSQLite(A.Arbeitsbeginn, "dd.MM.yyyy"), text(R.id.id_StartDatum));
        assertEquals("Startzeit: " + cls_DB.getDateFromSQLite(A.Arbeitsbeginn, "HH:mm"), text(R.id.id_StartZeit));
        // Either 00:00 or 00:01 is accepted, in case a minute boundary passes while waiting.
        assertTrue(text(R.id.id_Duration), text(R.id.id_Duration).matches("Dauer: 00:0[01] h"));

        click(R.id.id_Button_StartButton);
        // Lets the work started by the stop finish before the booking is read back.
        waitForSync();
        assertFalse(clsDBArbeitsleistung.getArbeitsleistung(act, A.BuchungsNr).Arbeitsende.isEmpty());
        assertEquals(0, clsDBHelfer.getWorking(act, JAN));
        assertEquals(act.getString(R.string.button_start), B.getText().toString());
        assertEquals(0, B.getBackground().getLevel());
    }

    @Test
    public void changeWhileRunningShowsChangeModeStartSwitchesAbbruchRestores()
    {
        startBehindLicence("0");
        login(JAN, "1234");
        click(R.id.id_Button_StartButton);

        // A different activity while running only switches the button to change mode. The
        // "aktuell" line still names the running booking's activity.
        select(R.id.id_spinner_Taetigkeit, 1);
        Button B = v(R.id.id_Button_StartButton);
        assertEquals(act.getString(R.string.button_start_change), B.getText().toString());
        assertEquals(2, B.getBackground().getLevel());
        assertEquals("aktuell: Ernte", text(R.id.id_aktuelleTaetigkeit));
        // Abbruch resets the spinner to position 0, hides itself and writes no new booking.
        click(R.id.id_Button_Abbruch);
        assertEquals(act.getString(R.string.button_start_stop), B.getText().toString());
        assertEquals(0, ((Spinner) v(R.id.id_spinner_Taetigkeit)).getSelectedItemPosition());
        assertEquals(View.INVISIBLE, v(R.id.id_Button_Abbruch).getVisibility());
        assertEquals(1, bookings(JAN).size());

        select(R.id.id_spinner_Feld, 1);
        // The "aktuell" line names the running booking's rate, Akkord, so the rate spinner lists
        // Akkord first and position 1 picks Stundenlohn.
        assertEquals("aktuell: Akkord", text(R.id.id_aktuellesFeld));
        // Confirming the change ends the Akkord booking (SatzID 2) and opens a new running one
        // with SatzID 1.
        click(R.id.id_Button_StartButton);
        waitForSync();
        List<clsDBArbeitsleistung.clsFields> L = bookings(JAN);
        assertEquals(2, L.size());
        assertFalse(L.get(0).Arbeitsende.isEmpty());
        assertEquals(2, L.get(0).SatzID);
        assertEquals("", L.get(1).Arbeitsende);
        assertEquals(1, L.get(1).SatzID);
        assertEquals(act.getString(R.string.button_start_stop), B.getText().toString());
    }

    @Test
    public void teamPlaceholderBooksForAllMembers()
    {
        startBehindLicence("1");
        helfer(cls_Const.C_TeamHelfer, 0, "", "Team", 0);   // the farm's team placeholder
        for (int iID : new int[] {JAN, MARIA})
        {
            clsDBTeams.clsFields T = new clsDBTeams.clsFields();
            T.TeamNr = 1; T.TeamName = "Team Nord"; T.TeamLeiterID = ANNA; T.HelferID = iID;
            // Puts Jan and Maria into team 1 led by Anna. InsertTeam then adds the team itself.
            clsDBTeams.SwitchToTeam(act, T, -1);
        }
        clsDBTeams.InsertTeam(act, ANNA, 1, "Team Nord");
        loggedIn(ANNA, cls_IniDB.C_ProgMode_multi);
        // what the team list does on a tap on the team's name
        cls_IniDB.setHelferID(cls_Const.C_TeamHelfer);
        clsDBHelfer.setHelferName(act, cls_Const.C_TeamHelfer, "", "Team Nord");
        act.Inflate_sofhietogo();
        assertEquals("Team Nord", text(R.id.id_HelferName));

        // Starting for the placeholder opens a running booking for each member and marks each as
        // working.
        click(R.id.id_Button_StartButton);
        for (int iID : new int[] {JAN, MARIA})
        {
            assertEquals("", clsDBArbeitsleistung.getLastHelferArbeitsleistung(act, iID).Arbeitsende);
            assertEquals(1, clsDBHelfer.getWorking(act, iID));
        }
        assertEquals(act.getString(R.string.button_start_stop), text(R.id.id_Button_StartButton));
        click(R.id.id_Button_StartButton);
        waitForSync();
        for (int iID : new int[] {JAN, MARIA})
            assertFalse(clsDBArbeitsleistung.getLastHelferArbeitsleistung(act, iID).Arbeitsende.isEmpty());
        // The leader gets no booking of her own, so her last booking is null.
        assertNull(clsDBArbeitsleistung.getLastHelferArbeitsleistung(act, ANNA));
    }

    // ---- job 9: manual input (a team leader books for a helper of the team list)

    void manualInputFor(int iHelfer)
    {
        // Anna logs in as team leader, then the helper ID is switched to the helper she books for.
        loggedIn(ANNA, cls_IniDB.C_ProgMode_multi);
        cls_IniDB.setHelferID(iHelfer);
        act.Inflate_sofhietogo();
        click(R.id.id_Button_ManualInput);
    }

    void add(Date Start, Date Ende)
    {
        // Sets start and end through the picker dialogs, adds the booking and waits before the
        // test reads the database.
        click(R.id.id_Button_EditStartTime); pick(Start);
        click(R.id.id_Button_EditEndTime); pick(Ende);
        click(R.id.id_Button_AddArbeitsleitung);
        waitForSync();
    }

    @Test
    public void manualInputAddsAFinishedBookingAndSplitsAroundAPause()
    {
        startBehindLicence("1");
        manualInputFor(JAN);
        // Without a running booking, the section for editing a running start is hidden.
        assertEquals(View.GONE, v(R.id.Layout_StartzeitEditieren).getVisibility());
        add(day(-2, 8, 0), day(-2, 12, 0));
        assertEquals(act.getString(R.string.txt_DatenOK), toast());
        // After adding, the end button shows the end as "dd.MM. HH:mm".
        assertEquals(new java.text.SimpleDateFormat("dd.MM. HH:mm").format(day(-2, 12, 0)), text(R.id.id_Button_EditEndTime));

        // A 30-minute pause splits yesterday's 08:00–12:00 around its midpoint. The result is
        // 08:00–09:45 and 10:15–12:00, 15 minutes either side of 10:00. The earlier booking was
        // added without a pause and stays whole.
        click(R.id.id_Button_SetPausenzeit); pick(day(0, 0, 30));
        add(day(-1, 8, 0), day(-1, 12, 0));
        List<clsDBArbeitsleistung.clsFields> L = bookings(JAN);
        assertEquals(3, L.size());
        String[][] sExpected = {{sql(day(-2, 8, 0)), sql(day(-2, 12, 0))}, {sql(day(-1, 8, 0)), sql(day(-1, 9, 45))}, {sql(day(-1, 10, 15)), sql(day(-1, 12, 0))}};
        for (int n = 0; n < 3; n++)
        {
            assertEquals(sExpected[n][0], L.get(n).Arbeitsbeginn);
            assertEquals(sExpected[n][1], L.get(n).Arbeitsende);
        }
    }

    @Test
    public void manualInputRefusesOverlapFutureAndTooLongPause()
    {
        startBehindLicence("1");
        booking(JAN, day(-1, 8, 0), day(-1, 12, 0), 0, false);
        manualInputFor(JAN);
        // The seeded booking runs 08:00–12:00 yesterday, so a start at 10:00 falls inside it and
        // is refused.
        add(day(-1, 10, 0), day(-1, 11, 0));
        assertEquals(act.getString(R.string.txt_Err_StartZeitInnerhalbAndererArbeitsleistung), toast());
        // An end tomorrow is refused as lying in the future.
        add(day(1, 8, 0), day(1, 9, 0));
        assertEquals(act.getString(R.string.txt_Err_EndezeitLiegtInDerZukunft), toast());
        // A five-hour pause cannot fit a one-hour booking, so it is refused too. In the end only
        // the seeded booking exists.
        click(R.id.id_Button_SetPausenzeit); pick(day(0, 5, 0));
        add(day(-1, 13, 0), day(-1, 14, 0));
        assertEquals("Die Pause passt nicht zur Arbeitszeit.", toast());
        assertEquals(1, bookings(JAN).size());
    }

    @Test
    public void manualInputChangesTheRunningBookingsStartAndPause()
    {
        startBehindLicence("1");
        loggedIn(ANNA, cls_IniDB.C_ProgMode_multi);
        cls_IniDB.setHelferID(JAN);
        act.Inflate_sofhietogo();
        // Starts a running booking first, so the manual input page shows its current start.
        click(R.id.id_Button_StartButton);
        click(R.id.id_Button_ManualInput);
        clsDBArbeitsleistung.clsFields A = clsDBArbeitsleistung.getLastHelferArbeitsleistung(act, JAN);
        assertEquals("Aktueller Start: " + cls_DB.getDateFromSQLite(A.Arbeitsbeginn, "dd.MM. HH:mm"), text(R.id.ManualInput_StartAktuell));

        // A start tomorrow is refused. Yesterday 22:00 is accepted and written to the running
        // booking.
        click(R.id.id_Button_ChangeStartTime); pick(day(1, 8, 0));
        assertEquals(act.getString(R.string.txt_Err_StartzeitLiegtInDerZukunft), toast());
        click(R.id.id_Button_ChangeStartTime); pick(day(-1, 22, 0));
        assertEquals(sql(day(-1, 22, 0)), clsDBArbeitsleistung.getLastHelferArbeitsleistung(act, JAN).Arbeitsbeginn);

        click(R.id.id_Button_EditPausenzeit); pick(day(0, 0, 45));
        // The pause is stored in hours: 45 minutes gives 45/60 = 0.75, and the button shows it as
        // "0:45".
        assertEquals(0.75, clsDBArbeitsleistung.getLastHelferArbeitsleistung(act, JAN).Pausenzeit, 0.001);
        assertEquals("0:45", text(R.id.id_Button_EditPausenzeit));
        assertEquals(1, bookings(JAN).size());
    }

    // ---- job 10: activity list

    @Test
    public void activityListFiltersTotalsMarksSentAndOpensOnlyEditable()
    {
        startBehindLicence("1");
        loggedIn(ANNA, cls_IniDB.C_ProgMode_multi);
        // A sent booking from 800 days ago lasts 08:00–10:00 with a 0.5 h pause. A running booking
        // starts now.
        booking(ANNA, day(-800, 8, 0), day(-800, 10, 0), 0.5, true);
        booking(ANNA, new Date(), null, 0, false);
        act.Inflate_Taetigkeitsliste();
        ListView LV = v(R.id.id_TaetigkeitsList);
        assertEquals(1, LV.getAdapter().getCount());
        // The day view lists only the running booking, which has added nothing to the sum yet.
        assertEquals("Summe (Tag): 00:00 h", text(R.id.id_taetigkeitensumme));
        click(R.id.radioWoche);
        assertEquals(1, ((ListView) v(R.id.id_TaetigkeitsList)).getAdapter().getCount());
        click(R.id.radioMonat);
        assertEquals(1, ((ListView) v(R.id.id_TaetigkeitsList)).getAdapter().getCount());
        click(R.id.radioGesamt);
        LV = v(R.id.id_TaetigkeitsList);
        assertEquals(2, LV.getAdapter().getCount());
        // Over all time the sum is 2 h minus the 0.5 h pause, that is 01:30. The running booking
        // adds 00:00.
        assertEquals("Summe (Gesamt): 01:30 h", text(R.id.id_taetigkeitensumme));
        View Row = LV.getAdapter().getView(0, null, LV);
        assertEquals("Ernte - Stundenlohn", ((TextView) Row.findViewById(R.id.id_Bezeichnung)).getText().toString());
        String sDauer = ((TextView) Row.findViewById(R.id.id_Dauer)).getText().toString();
        // Row 0 is the older booking, whose text ends with its 10:00 end, the sent mark and its
        // pause.
        assertTrue(sDauer, sDauer.endsWith("10:00 \u2713\nPause: 0:30"));

        shadowOf(LV).performItemClick(0);
        // A sent booking cannot be opened. The running one opens the manual input page with its
        // activity.
        assertEquals("nicht editierbar", toast());
        shadowOf(LV).performItemClick(1);
        idle();
        assertEquals(act_main.am.ManualInputFromTaetigkeitsliste.ordinal(), (int) act_main.LIFO.top());
        assertEquals("Ernte", text(R.id.ManualInput_Taetigkeit));
    }

    // ---- job 11: edit a booking from the list

    /** Opens the list over all time and taps row n. */
    void edit(int n)
    {
        act.Inflate_Taetigkeitsliste();
        click(R.id.radioGesamt);
        // Rows are ordered by start, so row 0 is the oldest booking.
        shadowOf((ListView) v(R.id.id_TaetigkeitsList)).performItemClick(n);
        idle();
    }

    @Test
    public void editValidatesAndSavesNewStartAndEnd()
    {
        startBehindLicence("1");
        loggedIn(ANNA, cls_IniDB.C_ProgMode_multi);
        cls_IniDB.setArbeitsleistungManuellSenden("1");
        clsDBArbeitsleistung.clsFields F = booking(ANNA, day(-2, 8, 0), day(-2, 10, 0), 0, false);
        clsDBArbeitsleistung.clsFields Run = booking(ANNA, day(-1, 20, 0), null, 0, false);

        edit(0);
        click(R.id.id_Button_EditStartTime); pick(day(-2, 7, 0));
        click(R.id.id_Button_EditEndTime); pick(day(-2, 6, 0));
        click(R.id.id_Button_SaveChanges);
        // A start at 07:00 with an end at 06:00 is refused, and the edit page stays open.
        assertEquals(act.getString(R.string.txt_Err_StartzeitNichtVorEndezeit), toast());
        assertEquals(act_main.am.ManualInputFromTaetigkeitsliste.ordinal(), (int) act_main.LIFO.top());
        click(R.id.id_Button_EditEndTime); pick(day(-2, 9, 0));
        click(R.id.id_Button_SaveChanges);
        // A valid end saves both times and returns to the activity list.
        assertEquals(act_main.am.Taetigkeitsliste.ordinal(), (int) act_main.LIFO.top());
        F = clsDBArbeitsleistung.getArbeitsleistung(act, F.BuchungsNr);
        assertEquals(sql(day(-2, 7, 0)), F.Arbeitsbeginn);
        assertEquals(sql(day(-2, 9, 0)), F.Arbeitsende);

        // only a new start for the running one: saved without asking, it keeps running
        edit(1);
        click(R.id.id_Button_EditStartTime); pick(day(-1, 19, 0));
        click(R.id.id_Button_SaveChanges);
        assertEquals(act_main.am.Taetigkeitsliste.ordinal(), (int) act_main.LIFO.top());
        Run = clsDBArbeitsleistung.getArbeitsleistung(act, Run.BuchungsNr);
        assertEquals(sql(day(-1, 19, 0)), Run.Arbeitsbeginn);
        assertEquals("", Run.Arbeitsende);
    }

    @Test
    public void editSavesPauseAtOnceAsksBeforeEndingAndDeleting()
    {
        startBehindLicence("1");
        loggedIn(ANNA, cls_IniDB.C_ProgMode_multi);
        cls_IniDB.setArbeitsleistungManuellSenden("1");
        clsDBArbeitsleistung.clsFields Run = booking(ANNA, day(-1, 20, 0), null, 0, false);
        // Marks Anna as working so the test can see that ending the booking clears the flag.
        clsDBHelfer.setWorking(act, ANNA, 1);

        edit(0);
        click(R.id.id_Button_EditPausenzeit); pick(day(0, 0, 15));
        // A pause change is written at once, without pressing save: 15 minutes is stored as 0.25
        // h.
        assertEquals(0.25, clsDBArbeitsleistung.getArbeitsleistung(act, Run.BuchungsNr).Pausenzeit, 0.001);
        assertEquals("0:15", text(R.id.id_Button_EditPausenzeit));

        click(R.id.id_Button_EditEndTime); pick(day(-1, 23, 0));
        click(R.id.id_Button_SaveChanges);
        // Giving the running booking an end asks before saving. The negative answer leaves it
        // running.
        assertEquals(act.getString(R.string.Dialog_ArbeitsleistungBeenden), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("", clsDBArbeitsleistung.getArbeitsleistung(act, Run.BuchungsNr).Arbeitsende);
        click(R.id.id_Button_SaveChanges);
        // The positive answer stores the end, clears the working flag and returns to the list.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(sql(day(-1, 23, 0)), clsDBArbeitsleistung.getArbeitsleistung(act, Run.BuchungsNr).Arbeitsende);
        assertEquals(0, clsDBHelfer.getWorking(act, ANNA));
        assertEquals(act_main.am.Taetigkeitsliste.ordinal(), (int) act_main.LIFO.top());

        edit(0);
        click(R.id.id_Button_Delete);
        assertEquals(act.getString(R.string.Dialog_ArbeitsleistungLoeschen), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Deleting asks first. The confirmed booking is removed and the list is left empty.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertNull(clsDBArbeitsleistung.getArbeitsleistung(act, Run.BuchungsNr));
        assertEquals(0, ((ListView) v(R.id.id_TaetigkeitsList)).getAdapter().getCount());

        // the deleted booking's number is still stored: its page opens empty and its buttons do nothing
        act.Inflate_ManualInputFromTaetigkeitsliste();
        click(R.id.id_Button_EditStartTime);
        click(R.id.id_Button_SaveChanges);
        click(R.id.id_Button_Delete);
        assertEquals(act_main.am.ManualInputFromTaetigkeitsliste.ordinal(), (int) act_main.LIFO.top());
    }

    // ---- job 19: menus

    List<String> optionsMenu()
    {
        // Builds a fresh menu, runs the activity's create and prepare callbacks, then keeps the
        // titles of visible items in menu order.
        RoboMenu M = new RoboMenu(act);
        act.onCreateOptionsMenu(M);
        act.onPrepareOptionsMenu(M);
        List<String> L = new ArrayList<>();
        for (int n = 0; n < M.size(); n++) if (M.getItem(n).isVisible()) L.add(M.getItem(n).getTitle().toString());
        return L;
    }

    @Test
    public void optionsMenuShowsEachPagesItemsAndRunsThem()
    {
        startBehindLicence("0");
        login(JAN, "1234");
        // On the booking page the menu offers settings and the activity list. Picking the list
        // opens that page.
        assertEquals("[Einstellungen, Tätigkeitsliste]", optionsMenu().toString());
        shadowOf(act).clickMenuItem(R.id.id_menu_taetigkeitsliste);
        assertEquals(act_main.am.Taetigkeitsliste.ordinal(), (int) act_main.LIFO.top());

        act.Inflate_password();
        // The PIN page swaps the activity list for a user change, and settings opens the
        // preferences page.
        assertEquals("[Einstellungen, Userwechsel]", optionsMenu().toString());
        shadowOf(act).clickMenuItem(R.id.id_menu_einstellungen);
        assertEquals(act_main.am.Preferences.ordinal(), (int) act_main.LIFO.top());

        act.Inflate_Benutzerauswahl();
        assertEquals("[Einstellungen, Datentransfer]", optionsMenu().toString());
        // On user selection the menu offers data transfer. After it the main page shows the device
        // number again.
        shadowOf(act).clickMenuItem(R.id.id_menu_Datentransfer);
        waitForSync();
        assertTrue(text(R.id.id_txt_act_main).startsWith("Device-Nr.: "));
    }

    @Test
    public void bannerMenuRefusesUserChangeWhileTheHelperWorks()
    {
        startBehindLicence("0");
        login(JAN, "1234");
        click(R.id.id_Button_StartButton);
        act.Inflate_password();
        // Tapping the header opens a popup with two entries, the second being the user change.
        click(R.id.layout_header);
        ListPopupWindow P = ShadowListPopupWindow.getLatestListPopupWindow();
        assertEquals(2, P.getListView().getAdapter().getCount());
        assertEquals("Userwechsel", P.getListView().getAdapter().getItem(1));
        P.performItemClick(1);
        idle();
        // While Jan is working, the user change is refused with a toast and the PIN page stays.
        assertEquals(act.getString(R.string.txt_InfoHelferAktiv), toast());
        assertEquals(act_main.am.Password.ordinal(), (int) act_main.LIFO.top());

        act.Inflate_sofhietogo();
        // Stopping the booking ends the working state, so the same pick then goes to user
        // selection, resets the user to 0 and leaves the program mode undefined.
        click(R.id.id_Button_StartButton);
        waitForSync();
        act.Inflate_password();
        click(R.id.layout_header);
        ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(1);
        idle();
        assertEquals(act_main.am.Benutzerauswahl.ordinal(), (int) act_main.LIFO.top());
        assertEquals(0, cls_IniDB.getUser());
        assertEquals(cls_IniDB.C_ProgMode_undefined, cls_IniDB.getProgMode());
    }
}
