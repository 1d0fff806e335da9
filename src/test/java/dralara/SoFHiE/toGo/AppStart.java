package dralara.SoFHiE.toGo;

import org.junit.Test;

/**
 * The start (README): the host's part only. It writes the farm server settings given as system
 * properties (server, betrieb, pw) into cls_IniDB as the Preferences page would, builds act_main
 * through its whole start, lets the start's sync finish and prints what the screen shows. It
 * asserts nothing and is not part of the default test run.
 */
public class AppStart extends AppTestBase
{
    @Test
    public void run()
    {
        settings(System.getProperty("server", ""), System.getProperty("betrieb", ""), System.getProperty("pw", ""));
        act_main act = start();
        System.out.println("==== act_main shows ====\n" + screenText(act) + "========================");
    }
}
