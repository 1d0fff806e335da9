/*
 * Single activity that hosts every screen by swapping one inflated layout in and out of the
 * id_placeholder container. Each Inflate_ method first stops whatever the current top screen runs.
 * It then pushes its screen's am ordinal on the static LIFO, replaces LL_dynamic with the new
 * layout and creates on first use a helper that owns that screen's logic. The XML click handlers
 * declared here forward to those helpers, and onBackPressed re-inflates the screen that
 * LIFO.back() returns. onCreate prepares the ini data and the SQLite database, the alarm and a
 * REST update; onResume starts GPS and Service_GPS once fine-location permission is granted.
 */
package dralara.SoFHiE.toGo;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;

public class act_main extends act_base
{

    /**
     * Static, so it outlives this activity instance; it is created once in
     * InitGPS_And_StartService and stopped by StopTop when Standortliste leaves the top.
     */
    static public cls_GPS oGPS;

    private BroadcastReceiver mBR;
    /**
     * Intent for Service_GPS; it stays null until InitGPS_And_StartService runs, so
     * StartService_GPS and StopService_GPS depend on that call having happened.
     */
    private Intent mServiceIntent;

    /**
     * Layout currently attached to id_placeholder; every Inflate_ method removes it before adding
     * the next, so only one screen is attached at a time.
     */
    LinearLayout LL_dynamic = null;
    /**
     * Used only for its class in isMyServiceRunning and as the marker that the service start was
     * attempted; the running service is created by the system from mServiceIntent.
     */
    private Service_GPS mService = null;
    /**
     * Static reference set in onCreate; SetText looks up its text view through it.
     */
    static Activity mThis;

    /**
     * Screen helpers, each created the first time its screen is inflated and then reused; the
     * forwarding click handlers below need the matching screen to have been inflated first,
     * because these start as null.
     */
    act_main_Password               am_Password = null;
    act_main_SofhieToGo             am_SofhieToGo = null;
    act_main_Preferences            am_Preferences = null;
    act_main_Benutzerauswahl        am_Benutzerauswahl = null;
    act_main_Taetigkeitsliste       am_Taetigkeitsliste = null;
    act_main_Standortliste          am_Standortliste = null;
    act_main_Teamliste              am_Teamliste = null;
    act_main_ManualInput            am_ManualInput = null;
    act_main_ManualInputFromTaetigkeitsliste am_ManualInputFromTaetigkeitsliste = null;

    /**
     * The LIFO stores these ordinals, so changing the order of the constants changes which screen
     * a stored value means.
     */
    enum am
    {
        Main, Password, Sofhietogo, Preferences, Benutzerauswahl, Taetigkeitsliste, Standortliste, Teamliste, ManualInput, ManualInputFromTaetigkeitsliste
    }

    /**
     * Back stack of screen ordinals shared by all instances of this activity; top() is checked for
     * null wherever it is read, which covers the empty stack.
     */
    static clsLIFO LIFO =  new clsLIFO();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The refresh broadcast receiver is registered for the whole life of the activity and
        // released in onDestroy.
        mBR = cls_Utils.StartBroadCastReceiver(this, cls_Const.C_Broadcast_RefreshSofieToGo);

        setContentView(R.layout.act_main);

        mThis = this;
        Log.d( "STG","device ID:"+cls_Utils.GetDeviceID(this));

        clsLog.bLog = true;
        clsLog.bLogCaller = false;
        cls_IniDB.setContext(getApplicationContext());
        cls_IniDB.mDebug = false;

        cls_IniDB.CreateIniData();
        cls_IniDB.CheckDB();
        // 60000 ms times 10 gives 600000 ms, ten minutes; it is stored before the next line reads
        // it back to start the alarm.
        cls_IniDB.setAlarmInterval( 60000*10);
        cls_IniDB.setVersionApp( "2.16.0.37" );
        cls_Alarm.Alarm_Start(getApplicationContext(), cls_IniDB.getAlarmInterval());


        cls_DB DB = new cls_DB(cls_Const.C_DBFilename);
        File file = new File(DB.mFullFilename);
        // A database file that does not exist yet is created and its schema built before the
        // update checks run, so those checks open an existing file.
        if (!file.exists())
        {
            DB.OpenDB(this);
            DB.RebuildDB();
            DB.CloseDB();
        }

        cls_Update.CheckDB(this);
        cls_Update.CheckInitDB(this);
        // The database is reopened only to run vacuum and closed again; cls_IniDB is then vacuumed
        // as well.
        DB.OpenDB(this);
        DB.execSQL("vacuum");
        DB.CloseDB();
        cls_IniDB.vacuum();
        cls_InitActivity.Init( this );

        // Inflate_main shows the main frame without pushing anything on the LIFO.
        Inflate_main();

        // An empty server or Betrieb setting falls back to the demo constants.
        if ( cls_IniDB.getDDS_Server().equals( "" ) ) cls_IniDB.setDDS_Server(cls_Const.C_DEMO_Server);
        if ( cls_IniDB.getDDS_Betrieb().equals( "" ) ) cls_IniDB.setDDS_Betrieb(cls_Const.C_DEMO_Betrieb);

        new cls_Debug(this);


        // The REST update runs asynchronously, so onCreate returns before it finishes.
        new cls_REST.AsyncUpdateRESTData(this).execute(null, null);
    }

    /**
     * Starts Service_GPS only when ActivityManager does not already list it, so a repeated call
     * does not trigger another onStartCommand, which would rebuild the geofence object. mService
     * and mServiceIntent must already be set.
     */
    public void StartService_GPS()
    {
        if ( !isMyServiceRunning(mService.getClass()) )
        {
            Log.d("STG", "start gps service");

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                // From Android O the service is started as a foreground service;
                // Service_GPS.onCreate answers this with startForeground.
                startForegroundService(mServiceIntent);
            }
            else
            {
                startService(mServiceIntent);
            }
        }
    }

    public void StopService_GPS()
    {
        Log.d("STG", "stop gps service");
        // There is no running check here; stopService simply returns false when the service is not
        // running.
        stopService(mServiceIntent);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Without permission, the request is sent with request code 22 and GPS is not started on
        // this pass; a later onResume with the permission granted does it.
        if ( !cls_Permissions.Check_FINE_LOCATION(this) )
        {
            cls_Permissions.Request_FINE_LOCATION(this, 22);
        }
        else
        {
            InitGPS_And_StartService();
        }

        // cls_InitActivity.Init runs on every resume as well as once in onCreate.
        cls_InitActivity.Init(this);
    }

    /**
     * Each part is created once. oGPS is static and guarded by its null check, and mService being
     * non-null marks that this activity instance already tried to start the service.
     */
    private void InitGPS_And_StartService()
    {
        if ( oGPS == null ) {
            oGPS = new cls_GPS(this);
            oGPS.Start();
        }

        if ( mService ==  null )
        {
            mService = new Service_GPS();
            mServiceIntent = new Intent(this, Service_GPS.class);

            StartService_GPS();
        }

    }

    @Override
    public  void onPause()
    {
        super.onPause();
    }

    @Override
    public void onDestroy()
    {
        // Only the refresh receiver is released here; the GPS service is left running.
        cls_Utils.StopBroadcastReceiver(this, mBR);
        mBR = null;
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Compares fully qualified class names with the services ActivityManager reports;
     * Integer.MAX_VALUE asks for the whole list.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass)
    {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE))
        {
            if (serviceClass.getName().equals(service.service.getClassName()))
            {
                Log.d("STG","isMyServiceRunning: "+true);
                return true;
            }
        }
        Log.d("GTR","isMyServiceRunning: "+false);
        return false;
    }

    public void SetText(String txt)
    {
        // Switches back to the main frame unless the LIFO top is already Main, and does the same
        // when the LIFO is empty; the text is then written through mThis.
        if ( LIFO.top() == null || LIFO.top() != am.Main.ordinal() )
            Inflate_main();

        TextView TV = mThis.findViewById(R.id.id_txt_act_main);
        TV.setText(txt);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        LIFO.Dump("onPrepareOptionsMenu");
        Integer i = LIFO.top();

        MenuItem mPreferences = menu.findItem(R.id.id_menu_einstellungen);
        MenuItem mUserwechsel = menu.findItem(R.id.id_menu_userwechsel);
        MenuItem mResetDB = menu.findItem(R.id.id_menu_resetDB);
        MenuItem mDatentransfer = menu.findItem(R.id.id_menu_Datentransfer);
        MenuItem mTaetigkeitsliste = menu.findItem(R.id.id_menu_taetigkeitsliste);

        mPreferences.setVisible(true);
        mUserwechsel.setVisible(false);
        mResetDB.setVisible(false);
        mDatentransfer.setVisible(false);
        mTaetigkeitsliste.setVisible(false);

        if ( i != null )
        {
            if ( i == am.Password.ordinal() )
            {
                mUserwechsel.setVisible(true);
                if ( cls_Const.fIsDemo() ) mResetDB.setVisible(true);
            }

            if ( i == am.Sofhietogo.ordinal() )
            {
                clsDBHelfer.clsFields mHelfer = clsDBHelfer.ReadSingle(this, cls_IniDB.getHelferID() );
                if ( mHelfer != null )
                {
                    // The Taetigkeitsliste item appears only when a record for the current helper
                    // ID exists and its HelferID is nonzero.
                    if (mHelfer.HelferID != 0) mTaetigkeitsliste.setVisible(true);
                }
            }

            if ( i == am.Benutzerauswahl.ordinal() )
            {
                if ( cls_Const.fIsDemo() ) mResetDB.setVisible(true);

                mDatentransfer.setVisible(true);
            }
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.id_menu_Datentransfer:
                new cls_REST.AsyncUpdateRESTData(this).execute(null, null);
                // After the REST transfer starts, onResume is called directly so the
                // permission/GPS check and cls_InitActivity.Init run again.
                this.onResume();
                return true;

            case R.id.id_menu_userwechsel:
                cls_Menu.Userwechsel(this);
                return true;

            case R.id.id_menu_einstellungen:
                cls_Menu.Preferences(this);
                return true;

            case R.id.id_menu_resetDB:
                clsDemo.DB_Restart(this);
                return true;

            case R.id.id_menu_taetigkeitsliste:
                Inflate_Taetigkeitsliste();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Releases what the top screen runs before another screen replaces it: the time updates of the
     * Sofhietogo screen, or GPS and the receiver of the Standortliste screen. It does nothing on
     * an empty LIFO and does not pop the entry.
     */
    private void StopTop()
    {
        LIFO.Dump("StopTop");
        Integer i = LIFO.top();
        if ( i == null ) return;

        Log.d("STG Stop", ""+i);

        if ( i == am.Sofhietogo.ordinal() )
        {
            am_SofhieToGo.StopTimeUpdating();
        }

        if ( i == am.Standortliste.ordinal() )
        {
            oGPS.Stop();
            am_Standortliste.StopBroadCastReceiver();
        }
    }


    @Override
    public void onBackPressed()
    {
        Log.d("STG", "onBackPressed");
        StopTop();

        Integer i = LIFO.back();
        if ( i == null )
        {
            // A null from back() means there is no earlier screen, so the system handles back and
            // finishes the activity.
            super.onBackPressed();
            return;
        }

        if ( i == am.Password.ordinal() ) Inflate_password();
        if ( i == am.Sofhietogo.ordinal() ) Inflate_sofhietogo();
        if ( i == am.Benutzerauswahl.ordinal() ) Inflate_Benutzerauswahl();
        if ( i == am.Taetigkeitsliste.ordinal() ) Inflate_Taetigkeitsliste();
        if ( i == am.Standortliste.ordinal() ) Inflate_Standortliste();
        if ( i == am.Teamliste.ordinal() ) Inflate_Teamliste();
        if ( i == am.Preferences.ordinal() ) Inflate_preferences();
        if ( i == am.ManualInput.ordinal() ) Inflate_ManualInput();
        if ( i == am.ManualInputFromTaetigkeitsliste.ordinal() ) Inflate_ManualInputFromTaetigkeitsliste();
    }

    /**
     * Replaces the current frame with frame_main without calling StopTop or changing the LIFO.
     */
    public void Inflate_main()
    {
        if (LL_dynamic != null)
            ((LinearLayout) findViewById(R.id.id_placeholder)).removeView(LL_dynamic);

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        LL_dynamic = (LinearLayout) inflater.inflate(R.layout.frame_main, null);
        ((LinearLayout) findViewById(R.id.id_placeholder)).addView(LL_dynamic);

        // In demo mode the main text is replaced by a fixed label.
        if ( cls_Const.fIsDemo() )
        {
            TextView TV = findViewById(R.id.id_txt_act_main);
            TV.setText("Demo-Version");
        }
    }

    public void Inflate_password()
    {
        StopTop();
        // With team license "0", the LIFO is asked to remove the Benutzerauswahl ordinal before
        // Password is pushed, so back does not lead to that screen.
        if ( cls_IniDB.getTeamLizenz().equals( "0" ) ) LIFO.RemoveID(am.Benutzerauswahl.ordinal());
        LIFO.push(am.Password.ordinal());

        if (LL_dynamic != null)
            ((LinearLayout) findViewById(R.id.id_placeholder)).removeView(LL_dynamic);

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        LL_dynamic = (LinearLayout) inflater.inflate(R.layout.act_password, null);
        ((LinearLayout) findViewById(R.id.id_placeholder)).addView(LL_dynamic);

        if ( am_Password == null ) am_Password = new act_main_Password(this);
        // Resume runs on every inflate because the views the helper works on were just created
        // anew.
        am_Password.Resume();
    }

    /**
     * android:onClick handlers must be methods of the activity, so these forward to the screen
     * helper and require Inflate_password to have run first.
     */
    public void Button_Password(View view)
    {
        am_Password.Button_Password( view );
    }

    public void Button_Anmeldung(View view)
    {
        am_Password.Button_Anmeldung( view );
    }

    public void Inflate_sofhietogo()
    {
        StopTop();
        LIFO.push(am.Sofhietogo.ordinal());
        if (LL_dynamic != null)
            ((LinearLayout) findViewById(R.id.id_placeholder)).removeView(LL_dynamic);

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        LL_dynamic = (LinearLayout) inflater.inflate(R.layout.act_sofhietogo, null);
        ((LinearLayout) findViewById(R.id.id_placeholder)).addView(LL_dynamic);

        if ( am_SofhieToGo == null ) am_SofhieToGo = new act_main_SofhieToGo(this);
        am_SofhieToGo.Resume();
    }

    /**
     * Forwards to the Sofhietogo helper, which exists only after Inflate_sofhietogo has run.
     */
    public void StartButton_Click(View view)
    {
        am_SofhieToGo.StartButton_Click( view );
    }

    public void AbbruchButton_Click(View view)
    {
        am_SofhieToGo.AbbruchButton_Click( view );
    }

    public void ManualInputButton_Click(View view)
    {
        am_SofhieToGo.ManualInputButton_Click( view );
    }

    public void Inflate_ManualInput()
    {
        StopTop();
        LIFO.push(am.ManualInput.ordinal());

        if (LL_dynamic != null)
            ((LinearLayout) findViewById(R.id.id_placeholder)).removeView(LL_dynamic);

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        LL_dynamic = (LinearLayout) inflater.inflate(R.layout.act_manualinput, null);
        ((LinearLayout) findViewById(R.id.id_placeholder)).addView(LL_dynamic);

        if ( am_ManualInput == null ) am_ManualInput = new act_main_ManualInput(this);
        am_ManualInput.Resume();
    }

    /**
     * Each button passes a fixed key that DateTimeButton_Click uses to choose the field it edits.
     */
    public void ChangeStartTimeButton_Click(View view)
    {
        am_ManualInput.DateTimeButton_Click( "EditStartDate" );
    }

    public void AddArbeitsleitungButton_Click(View view)
    {
        am_ManualInput.AddArbeitsleitungButton_Click( view );
    }

    public void NewStartTimeButton_Click(View view)
    {
        am_ManualInput.DateTimeButton_Click( "NewStartDate" );
    }

    public void NewEndTimeButton_Click(View view)
    {
        am_ManualInput.DateTimeButton_Click( "NewEndDate" );
    }

    public void EditPausenzeit1_Click(View view)
    {
        am_ManualInput.DateTimeButton_Click( "Pausenzeit" );
    }

    public void SetPausenzeit_Click(View view)
    {
        am_ManualInput.DateTimeButton_Click( "SetPausenzeit" );
    }


    public void Inflate_ManualInputFromTaetigkeitsliste()
    {
        StopTop();
        LIFO.push(am.ManualInputFromTaetigkeitsliste.ordinal());

        if (LL_dynamic != null)
            ((LinearLayout) findViewById(R.id.id_placeholder)).removeView(LL_dynamic);

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        LL_dynamic = (LinearLayout) inflater.inflate(R.layout.act_manualinputfromtaetigkeitsliste, null);
        ((LinearLayout) findViewById(R.id.id_placeholder)).addView(LL_dynamic);

        if ( am_ManualInputFromTaetigkeitsliste == null ) am_ManualInputFromTaetigkeitsliste = new act_main_ManualInputFromTaetigkeitsliste(this);
        am_ManualInputFromTaetigkeitsliste.Resume();
    }

    /**
     * These handlers forward to the helper created by Inflate_ManualInputFromTaetigkeitsliste and
     * use the same keys as the manual input screen.
     */
    public void SaveChangesButton_Click(View view)
    {
        am_ManualInputFromTaetigkeitsliste.SaveChanges();
    }

    public void DeleteArbeitsleistungButton_Click(View view)
    {
        am_ManualInputFromTaetigkeitsliste.DeleteArbeitsleitungButton_Click();
    }

    public void NewStartTimeButton2_Click(View view)
    {
        am_ManualInputFromTaetigkeitsliste.DateTimeButton_Click( "NewStartDate" );
    }

    public void NewEndTimeButton2_Click(View view)
    {
        am_ManualInputFromTaetigkeitsliste.DateTimeButton_Click( "NewEndDate" );
    }

    public void EditPausenzeit2_Click(View view)
    {
        am_ManualInputFromTaetigkeitsliste.DateTimeButton_Click( "Pausenzeit" );
    }

    public void Inflate_preferences()
    {
        StopTop();
        LIFO.push(am.Preferences.ordinal());
        if (LL_dynamic != null)
            ((LinearLayout) findViewById(R.id.id_placeholder)).removeView(LL_dynamic);

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        LL_dynamic = (LinearLayout) inflater.inflate(R.layout.act_preferences, null);
        ((LinearLayout) findViewById(R.id.id_placeholder)).addView(LL_dynamic);

        if ( am_Preferences == null ) am_Preferences = new act_main_Preferences(this);
        am_Preferences.Resume();
    }

    /**
     * Forwards to the preferences helper, which exists only after Inflate_preferences has run.
     */
    public void onCheckBoxClick(View view)
    {
        am_Preferences.onCheckBoxClick( view );
    }

    public void onTextClick(View view)
    {
        am_Preferences.onTextClick( view );
    }

    public void onButtonClick(View view)
    {
        am_Preferences.onButtonClick( view );
    }

    public void Inflate_Benutzerauswahl()
    {
        StopTop();
        LIFO.push(am.Benutzerauswahl.ordinal());
        if (LL_dynamic != null)
            ((LinearLayout) findViewById(R.id.id_placeholder)).removeView(LL_dynamic);

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        LL_dynamic = (LinearLayout) inflater.inflate(R.layout.act_benutzerauswahl, null);
        ((LinearLayout) findViewById(R.id.id_placeholder)).addView(LL_dynamic);

        if ( am_Benutzerauswahl == null ) am_Benutzerauswahl = new act_main_Benutzerauswahl(this);
        am_Benutzerauswahl.Resume();
    }

    public void Inflate_Taetigkeitsliste()
    {
        StopTop();
        LIFO.push(am.Taetigkeitsliste.ordinal());
        if (LL_dynamic != null)
            ((LinearLayout) findViewById(R.id.id_placeholder)).removeView(LL_dynamic);

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        LL_dynamic = (LinearLayout) inflater.inflate(R.layout.act_taetigkeitsliste, null);
        ((LinearLayout) findViewById(R.id.id_placeholder)).addView(LL_dynamic);

        if ( am_Taetigkeitsliste == null ) am_Taetigkeitsliste = new act_main_Taetigkeitsliste(this);
        am_Taetigkeitsliste.Resume();
    }


    public void Inflate_Standortliste()
    {
        // StopTop runs before the push, so if Standortliste is already on top, its GPS and
        // receiver are stopped first and the helper's Resume then runs on the new layout.
        StopTop();
        LIFO.push(am.Standortliste.ordinal());

        if (LL_dynamic != null)
            ((LinearLayout) findViewById(R.id.id_placeholder)).removeView(LL_dynamic);

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        LL_dynamic = (LinearLayout) inflater.inflate(R.layout.act_standortliste, null);
        ((LinearLayout) findViewById(R.id.id_placeholder)).addView(LL_dynamic);

        if ( am_Standortliste == null ) am_Standortliste = new act_main_Standortliste(this);
        am_Standortliste.Resume();
    }

    /**
     * Requires that Inflate_Standortliste has created am_Standortliste.
     */
    public void onAddStandortClick(View view)
    {
        am_Standortliste.onAddStandortClick( view );
    }



    public void Inflate_Teamliste()
    {
        StopTop();
        LIFO.push(am.Teamliste.ordinal());
        if (LL_dynamic != null)
            ((LinearLayout) findViewById(R.id.id_placeholder)).removeView(LL_dynamic);

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        LL_dynamic = (LinearLayout) inflater.inflate(R.layout.act_teamliste, null);
        ((LinearLayout) findViewById(R.id.id_placeholder)).addView(LL_dynamic);

        if ( am_Teamliste == null ) am_Teamliste = new act_main_Teamliste(this);
        am_Teamliste.Resume();
    }

    /**
     * The Teamliste handlers below all forward to the helper created by Inflate_Teamliste and need
     * that screen to have been inflated.
     */
    public void onHelferCheckBoxClick(View view)
    {
        am_Teamliste.onHelferCheckBoxClick( view );
    }

    public void onTeamChildNameClick(View view)
    {
        am_Teamliste.onTeamChildNameClick( view );
    }

    public void onTeamChildButtonClick(View view)
    {
        am_Teamliste.onTeamChildButtonClick( view );
    }

    public void onHelferNameClick(View view)
    {
        am_Teamliste.onHelferNameClick( view );
    }

    public void onTeamNameClick(View view)
    {
        am_Teamliste.onTeamNameClick( view );
    }

    public void onTeamButtonClick(View view)
    {
        am_Teamliste.onTeamButtonClick( view );
    }

    public void onCreateTeamClick(View view)
    {
        am_Teamliste.onCreateTeamClick( view );
    }

    public void onSendToTeamClick(View view)
    {
        am_Teamliste.onSendToTeamClick( view );
    }
}
