package dralara.SoFHiE.toGo;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 12 (preferences), 13 (language), 14 (GPS mode) and 25 (fonts), from the preferences page. */
public class PreferencesTest extends PrefsTestBase
{
    @Test
    public void listsRowsByLicenceAndMode()
    {
        act_main act = startBehindLicence("0", cls_IniDB.C_ProgMode_single);
        openPreferences(act);
        String s = screenText(act);
        assertTrue(s, s.contains("GPS-Modus\nStandorte\n"));
        assertTrue(s, s.contains("Programmversion\nVersion 2.16.0.37\nLizenz\nHelferlizenz"));
        assertTrue(s, s.contains("Server\n127.0.0.1:5984\n"));
        assertFalse(s, s.contains("Jetzt senden"));

        cls_IniDB.setTeamLizenz("1");
        cls_IniDB.setProgMode(cls_IniDB.C_ProgMode_multi);
        openPreferences(act);
        s = screenText(act);
        assertFalse(s, s.contains("GPS-Modus"));
        assertTrue(s, s.contains("Teamlizenz"));
        assertTrue(s, s.contains("Arbeitsleistungen\nManuell senden\nJetzt senden\n"));
        click(act, "Manuell senden", R.id.id_preferences_child_CheckBox);
        assertEquals("1", cls_IniDB.getArbeitsleistungManuellSenden());
    }

    @Test
    public void editsDeviceNameAndServerThroughTheirDialogs()
    {
        act_main act = startBehindLicence("0", cls_IniDB.C_ProgMode_single);
        openPreferences(act);
        click(act, "Gerätename", R.id.id_preferences_child_Content);
        cls_Dialog.input.setText("Traktor 2");
        answer(AlertDialog.BUTTON_POSITIVE);
        click(act, "Server", R.id.id_preferences_child_Content);
        assertEquals("127.0.0.1:5984", cls_Dialog.input.getText().toString());
        cls_Dialog.input.setText("127.0.0.1:9");
        answer(AlertDialog.BUTTON_POSITIVE);

        assertEquals("Traktor 2", cls_IniDB.getDeviceName());
        assertEquals("127.0.0.1:9", cls_IniDB.getDDS_Server());
        String s = screenText(act);
        assertTrue(s, s.contains("Gerätename\nTraktor 2\n") && s.contains("Server\n127.0.0.1:9\n"));
    }

    @Test
    public void farmDialogStoresPasswordAndANewFarmClearsDataAndRestarts()
    {
        act_main act = startBehindLicence("0", cls_IniDB.C_ProgMode_single);
        loadFarmData();
        openPreferences(act);
        click(act, "Betrieb", R.id.id_preferences_child_Button);
        Dialog D = ShadowDialog.getLatestDialog();
        assertEquals("hof", ((EditText) D.findViewById(R.id.id_editBetrieb)).getText().toString());
        ((EditText) D.findViewById(R.id.id_editPasswort)).setText("neu");
        D.findViewById(R.id.id_dialog_save).performClick();
        assertEquals("neu", cls_IniDB.getDDS_PW());
        assertNotNull(clsDBHelfer.ReadSingle(act, 11766));

        click(act, "Betrieb", R.id.id_preferences_child_Button);
        D = ShadowDialog.getLatestDialog();
        ((EditText) D.findViewById(R.id.id_editBetrieb)).setText("nachbarhof");
        System.setSecurityManager(new SecurityManager()
        {
            @Override public void checkPermission(java.security.Permission p) {}
            @Override public void checkExit(int status) { throw new SecurityException("exit"); }
        });
        try
        {
            D.findViewById(R.id.id_dialog_save).performClick();
            fail("no restart");
        }
        catch (SecurityException e) {}
        finally { System.setSecurityManager(null); }
        assertEquals("nachbarhof", cls_IniDB.getDDS_Betrieb());
        assertNull(clsDBHelfer.ReadSingle(act, 11766));
        AlarmManager AM = (AlarmManager) act.getSystemService(Context.ALARM_SERVICE);
        assertTrue(shadowOf(AM).getScheduledAlarms().stream().anyMatch(a -> a.operation != null && a.operation.isActivity()
                && shadowOf(a.operation).getSavedIntent().getComponent().getClassName().equals(act_main.class.getName())));
    }

    @Test
    public void connectionCheckAndDataTransferAnswerFromTheServer() throws Exception
    {
        act_main act = startBehindLicence("0", cls_IniDB.C_ProgMode_single);
        openPreferences(act);
        ShadowAlertDialog.reset();
        click(act, "Verbindung prüfen", R.id.id_preferences_child_Button);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Verbindung OK", message());

        // the stand-in has no device record: the transfer ends in the licence status
        click(act, "Datentransfer", R.id.id_preferences_child_Button);
        waitFor(() -> act.findViewById(R.id.id_txt_act_main) != null);
        String s = ((TextView) act.findViewById(R.id.id_txt_act_main)).getText().toString();
        assertTrue(s, s.contains("Es ist keine Lizenz mehr frei."));
    }

    @Test
    public void dataTransferWithAWrongPasswordShowsTheAnswerInstead() throws Exception
    {
        act_main act = startBehindLicence("0", cls_IniDB.C_ProgMode_single);
        cls_IniDB.setDDS_PW("falsch");
        openPreferences(act);
        ShadowAlertDialog.reset();
        click(act, "Datentransfer", R.id.id_preferences_child_Button);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertTrue(message(), message().startsWith("401"));
        assertNotNull(act.findViewById(R.id.id_PrefList));
    }

    @Test
    public void languageEnglishSwitchesTheTexts()
    {
        act_main act = startBehindLicence("0", cls_IniDB.C_ProgMode_single);
        openPreferences(act);
        click(act, "Sprache", R.id.id_preferences_child_Content);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        idle();
        assertEquals("en", cls_IniDB.getLanguage());
        String s = screenText(act);
        assertTrue(s, s.contains("Language\nen\n"));
        assertFalse(s, s.contains("Sprache"));
    }

    @Test
    public void gpsModeAsksEndsBookingsStoresAndStartsTheService()
    {
        act_main act = startBehindLicence("0", cls_IniDB.C_ProgMode_single);
        loadFarmData();
        clsDBArbeitsleistung.clsFields A = new clsDBArbeitsleistung.clsFields();
        A.HelferID = 11766;
        A.Arbeitsbeginn = cls_DB.DateToSQLite(new Date());
        A.Arbeitsende = "";
        clsDBArbeitsleistung.Insert(act, A);
        openPreferences(act);
        while (shadowOf(APP).getNextStartedService() != null);

        click(act, "GPS-Modus", R.id.id_preferences_child_CheckBox);
        assertEquals(act.getString(R.string.Dialog_GPS_Ortung_Aktivieren), message());
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals("1", cls_IniDB.getGPSModus());
        assertNull(clsDBArbeitsleistung.getStartedArbeitsleistungen(act));
        assertEquals(Service_GPS.class.getName(), shadowOf(APP).getNextStartedService().getComponent().getClassName());

        click(act, "GPS-Modus", R.id.id_preferences_child_CheckBox);
        assertEquals("0", cls_IniDB.getGPSModus());
        assertEquals(Service_GPS.class.getName(), shadowOf(APP).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void gpsModeDeclinedOrWithGpsOffStaysOff()
    {
        act_main act = startBehindLicence("0", cls_IniDB.C_ProgMode_single);
        openPreferences(act);
        click(act, "GPS-Modus", R.id.id_preferences_child_CheckBox);
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("0", cls_IniDB.getGPSModus());

        // with the system's location off, the user is sent to switch it on first
        shadowOf((LocationManager) act.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        click(act, "GPS-Modus", R.id.id_preferences_child_CheckBox);
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(act.getString(R.string.StandortDisabled), message());
        assertEquals("0", cls_IniDB.getGPSModus());
    }

    @Test
    public void setTypefaceGivesATextViewTheAssetFont()
    {
        TextView T = new TextView(APP);
        cls_Fonts.setTypeface(T, cls_Fonts.Font_Akashi);
        Typeface TF = T.getTypeface();
        assertEquals("fonts/Akashi.ttf", shadowOf(TF).getFontDescription().getFamilyName());
    }
}
