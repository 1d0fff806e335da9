/*
 * Robolectric tests of the first start and of a repeated start, with settings that point at a
 * local address on port 9. The first test checks what one start leaves behind: four tables in the
 * database file, the language and alarm interval in the settings, a repeating alarm with that
 * interval, and a status text that begins with the device number. The second test books work
 * between two starts, then checks that the booking survives and that the default
 * uncaught-exception handler is still the same object afterwards.
 */
package dralara.SoFHiE.toGo;

import android.app.AlarmManager;
import android.content.Context;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: the start, against a farm server that can't be reached. */
public class StartTest extends AppTestBase
{
    @Test
    public void startBuildsDatabasesSetsAlarmAndShowsStatus()
    {
        settings("127.0.0.1:9", "hof", "geheim");
        act_main act = start();

        cls_DB DB = new cls_DB(cls_Const.C_DBFilename);
        DB.OpenDB(act);
        for (String sTable : new String[] {"Arbeitsleistung", "Helferdaten", "Standorte", "Saetze"})
            assertTrue(sTable, DB.TableExists(sTable));
        DB.CloseDB();
        assertEquals("de", cls_IniDB.getLanguage());
        // 600000 ms is ten minutes; the scheduled repeating alarm below must carry this same
        // interval.
        assertEquals(600000, (int) cls_IniDB.getAlarmInterval());

        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) act.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertNotNull(alarm);
        assertEquals(600000, alarm.getIntervalMs());

        String sText = ((TextView) act.findViewById(R.id.id_txt_act_main)).getText().toString();
        assertTrue(sText, sText.startsWith("Device-Nr.: " + cls_Utils.GetDeviceID(act)));
    }

    @Test
    public void secondStartKeepsBookings()
    {
        settings("127.0.0.1:9", "hof", "geheim");
        start();
        clsDBArbeitsleistung.clsFields A = new clsDBArbeitsleistung.clsFields();
        A.HelferID = 3;
        A.Arbeitsbeginn = cls_DB.DateToSQLite(new java.util.Date());
        clsDBArbeitsleistung.Insert(RuntimeEnvironment.getApplication(), A);

        // Taken before the second start, so the same-object check afterwards can tell whether that
        // start installed a different handler.
        Thread.UncaughtExceptionHandler H = Thread.getDefaultUncaughtExceptionHandler();
        start();
        assertNotNull(clsDBArbeitsleistung.getArbeitsleistung(RuntimeEnvironment.getApplication(), A.BuchungsNr));
        assertSame(H, Thread.getDefaultUncaughtExceptionHandler());	// one crash logger, not one per activity
    }
}
