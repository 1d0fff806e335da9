/*
 * Keeps an in-memory list of circular location fences mirrored from the clsDBStandorte records and
 * turns position updates into starts and stops of time bookings. Synchronize reconciles the list
 * with the database by _id. StartGPS registers a listener on the GPS provider, or on the network
 * provider when GPS is off, and each fix runs CheckTransition on every fence. CheckTransition
 * applies a hysteresis band around each radius and calls StartZeitbuchung or StopZeitbuchung only
 * when a fence's inside state flips; those methods write Arbeitsleistung rows, report the change
 * over REST and broadcast a refresh. The context must be a Service, because both booking methods
 * cast it to one for the broadcast.
 */
package dralara.SoFHiE.toGo;

import android.Manifest;
import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

//Geofences werden lokal in einfacher Form gespeichert und mit der Hysterese geprüft, Änderungen werden durch Synchronize in die lokale Liste übernommen
public class cls_GeoFence
{
    /**
     * One fence as held locally: its centre, its radius in metres (compared with distances from
     * distanceBetween), the IDs a booking is made for, the helper IDs parsed from text, the
     * database _id and _rev that Synchronize uses, and bInside, the last state decided outside the
     * hysteresis band.
     */
    public class cls_SingleFence
    {
        e_FenceType eFenceType;
        String sName;
        int IDTaetigkeit = 0;
        int IDSatz = 0;
        double dLongitude = 0;
        double dLatitude = 0;
        double dRadius = 0;
        /**
         * Starts false for every new fence, so a first fix clearly outside changes nothing, while
         * a first fix clearly inside starts a booking at once.
         */
        boolean bInside = false;
        int iArbeitsbeginnManuell = 0;
        ArrayList<Integer> IDHelfer;
        String _id;
        String _rev;

        public cls_SingleFence(e_FenceType eFenceType, String sName, int IDSatz, int IDTaetigkeit, String IDHelfer, double dLongitude, double dLatitude, double dRadius, int iArbeitsbeginnManuell, String _id, String _rev)
        {
            this.eFenceType = eFenceType;
            this.sName = sName;
            this.IDSatz = IDSatz;
            this.IDTaetigkeit = IDTaetigkeit;
            this.dLongitude = dLongitude;
            this.dLatitude = dLatitude;
            this.dRadius = dRadius;
            this.iArbeitsbeginnManuell = iArbeitsbeginnManuell;

            // The helper list arrives as text such as "[3,7]". The brackets are removed and the
            // rest is split on commas; each piece that cls_Utils.isNumeric accepts is trimmed and
            // parsed, and the other pieces are dropped without notice, so "[3,7]" yields 3 and 7.
            IDHelfer = IDHelfer.replaceAll("\\[","").replaceAll("\\]","");
            String[] sIDHelferArr = IDHelfer.split(",");
            this.IDHelfer = new ArrayList<>();
            for (int i = 0; i < sIDHelferArr.length; i++)
                if (cls_Utils.isNumeric(sIDHelferArr[i])) this.IDHelfer.add(Integer.parseInt(sIDHelferArr[i].trim()));

            this._id = _id;
            this._rev = _rev;
            bInside = false;
        }
    }

    enum e_FenceType
    {
        /**
         * The only fence type, and the one CheckTransition books for.
         */
        Zeitbuchung
    }

    //Variablen
    private List<cls_SingleFence> oFenceList = new ArrayList<>();

	private Context context;
    private LocationManager mLocmgr = null;
    private LocationListener mLocationListener = null;
    /**
     * Status code of the previous onStatusChanged call, -1 before the first one; when the same
     * code is reported again, the listener is restarted.
     */
    private int iLastStatus = -1;
    /**
     * Width in metres of the dead band on each side of a fence radius, as used by CheckTransition.
     */
    private int iHysterese = 20;
    /**
     * Passed to requestLocationUpdates: no update is delivered for less than 20 metres of movement
     * or more often than every 5 seconds.
     */
    private long MIN_DISTANCE_CHANGE_FOR_UPDATES = 20; // in Meters
    private long MIN_TIME_BW_UPDATES = 1000 * 5; // in Milliseconds

    public cls_GeoFence(Context context)
    {
        this.context = context;
        mLocmgr = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Linear search by name that returns the first match, or null when none matches; every stored
     * fence needs a non-null name, since equals is called on it.
     */
    public cls_SingleFence GetFence(String sName)
    {
        for (cls_SingleFence GF : oFenceList)
        {
            if (GF.sName.equals(sName))
                return GF;
        }
        return null;
    }

    public void StartGPS()
    {
        // A non-null listener marks GPS as started, so a second call returns here without
        // registering again.
        if (mLocationListener != null)
            return;

        mLocationListener = new LocationListener()
        {
            @Override
            public void onLocationChanged(Location loc)
            {
                Log.d("STG_GPS", "onLocationChanged lat:" + loc.getLatitude() + " lon:" + loc.getLongitude() + " acc:" + loc.getAccuracy() + "\n" + GetAllDistances(loc));
                // The helper ID is read once per fix, and the same value is used for every fence
                // in this pass.
                int currentHelferID = cls_IniDB.getHelferID();

                for (cls_SingleFence oFence : oFenceList)
                {
                    CheckTransition(oFence, loc, currentHelferID);
                }
            }

            @Override
            public void onStatusChanged(String s, int i, Bundle bundle)
            {
                // When the same status is reported twice in a row, the listener is stopped and
                // registered again. StopGPS removes and nulls the listener, so StartGPS builds a
                // fresh one. iLastStatus is set afterwards, so the next report is compared against
                // this one.
                if (i == iLastStatus)  //gleicher Status erneut gemeldet -> Listener neu starten
                {
                    StopGPS();
                    StartGPS();
                }
                iLastStatus = i;

                switch (i)
                {
                    case LocationProvider.OUT_OF_SERVICE:
                        Log.d("STG_GPS", "onStatusChanged " + s + " Out of Service " + i);
                        break;
                    case LocationProvider.TEMPORARILY_UNAVAILABLE:
                        Log.d("STG_GPS", "onStatusChanged " + s + " Temporarily Unavailable " + i);
                        break;
                    case LocationProvider.AVAILABLE:
                        Log.d("STG_GPS", "onStatusChanged " + s + " Available " + i);
                        break;
                }
            }

            @Override
            public void onProviderEnabled(String s)
            {
                Log.d("STG_GPS", "onProviderEnabled " + s);
            }

            @Override
            public void onProviderDisabled(String s)
            {
                Log.d("STG_GPS", "onProviderDisabled " + s);
            }
        };

        try
        {
            // Without fine location permission no provider is registered; an exception thrown by
            // the check is swallowed and registration proceeds.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                return;
        } catch (Exception e) {}

        // GPS is preferred. The network provider is used only when GPS is off, and with neither
        // enabled no updates are requested.
        if (GPSAvailable().contains("GPS"))
            mLocmgr.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, mLocationListener);
        else if (GPSAvailable().contains("NETWORK"))
            mLocmgr.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, mLocationListener);
    }

    public void StopGPS()
    {
    	if (mLocationListener == null)
    		return;
        // Removes exactly the listener that StartGPS registered; setting it to null lets StartGPS
        // register again.
        mLocmgr.removeUpdates(mLocationListener);
        mLocationListener = null;
    }

    /**
     * Builds a space-separated tag list of the enabled providers, such as "GPS NETWORK " when both
     * are on, which StartGPS tests with contains.
     */
    private String GPSAvailable()
    {
        String sProvider = "";
        Log.d("STG", "all providers: " + mLocmgr.getAllProviders().toString());

        if (mLocmgr.isProviderEnabled(LocationManager.GPS_PROVIDER))
            sProvider += "GPS ";
        if (mLocmgr.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
            sProvider += "NETWORK ";

        return sProvider;
    }

    public void AddFence(cls_SingleFence oSF)
    {
        oFenceList.add(oSF);
    }

    /**
     * Copies every database field onto the existing object except _id and the fence type, and
     * keeps bInside, so a moved or resized fence keeps its last state until a fix crosses the new
     * band. The helper list is cleared and parsed again in the same way as in the constructor.
     */
    public void UpdateFence(cls_SingleFence oSF, clsDBStandorte.clsFields DBGF)
    {
        oSF._rev = DBGF._rev;
        oSF.sName = DBGF.Name;
        oSF.dLatitude = DBGF.Latitude;
        oSF.dLongitude = DBGF.Longitude;
        oSF.dRadius = DBGF.Radius;
        oSF.IDSatz = DBGF.SatzID;
        oSF.IDTaetigkeit = DBGF.TaetigkeitID;
        oSF.iArbeitsbeginnManuell = DBGF.ArbeitsbeginnManuell;

        oSF.IDHelfer.clear();
        String[] sIDHelferArr = DBGF.HelferID.replaceAll("\\[","").replaceAll("\\]","").split(",");
        for (int n = 0; n < sIDHelferArr.length; n++)
            if (cls_Utils.isNumeric(sIDHelferArr[n])) oSF.IDHelfer.add(Integer.parseInt(sIDHelferArr[n].trim()));
    }

    public void ClearFences()
    {
        oFenceList.clear();
    }

    public void CheckTransition( cls_SingleFence oFence, Location loc, int currentHelferID )
    {
        Boolean bInside, bOutside;
        // Both points are passed longitude before latitude, matching GetDistance.
        long lDistance = GetDistance(oFence.dLongitude, oFence.dLatitude, loc.getLongitude(), loc.getLatitude() );

        // Example with radius 100 and hysteresis 20: a distance of 80 m or less counts as inside,
        // 120 m or more counts as outside, and 81 to 119 counts as neither. Fixes in that band
        // leave bInside untouched, so jitter near the border causes no bookings.
        bInside = lDistance <= oFence.dRadius - iHysterese;
        bOutside = lDistance >= oFence.dRadius + iHysterese;

        if (bInside || bOutside)
        {
            //Hysterese überschritten
            if (bInside != oFence.bInside)
            {
                // Only a change of the decided state acts. The new state is stored before booking,
                // so further fixes on the same side do nothing.
                oFence.bInside = bInside;
                if (oFence.eFenceType == e_FenceType.Zeitbuchung)
                {
                    if (bInside)
                    {
                        //inside -> Zeitbuchung starten
                        if (oFence.iArbeitsbeginnManuell == 0)
                        {
                            //sofort
                            StartZeitbuchung(oFence, currentHelferID);
                            cls_IniDB.setIsStandortManuell("0");
                        }
                        else
                        {
                            //manueller Arbeitsbeginn: nur benachrichtigen und Standort merken
                            String sMsg = String.format(context.getResources().getString(R.string.ArbeitStarten), oFence.sName);
                            cls_Utils.Notify(context, sMsg);

                            // With a manual start flag, only a notification is shown and the fence
                            // name and IDs are stored through cls_IniDB; no Arbeitsleistung row is
                            // written here.
                            cls_IniDB.setIsStandortManuell("1");
                            cls_IniDB.setLastFence(oFence.sName, oFence.IDSatz, oFence.IDTaetigkeit);
                        }
                    }
                    else
                    {
                        // Leaving books a stop regardless of the manual flag, and StopZeitbuchung
                        // returns early when no matching work is running.
                        StopZeitbuchung(oFence, currentHelferID);
                        cls_IniDB.setIsStandortManuell("0");
                    }
                }
            }
        }
        else Log.d("STG_GPS", "hysteresis -> undefinded " + oFence.sName);
    }

    public long GetDistance( double dLongitude1, double dLatitude1, double dLongitude2, double dLatitude2  )
    {
        float[] fResults = new float[3];

        // distanceBetween takes latitude first, so each pair is swapped from this method's
        // longitude-first parameters. fResults[0] holds the distance in metres, rounded to the
        // nearest whole metre, so 80.5 becomes 81.
        Location.distanceBetween( dLatitude1, dLongitude1, dLatitude2, dLongitude2, fResults );
        return Math.round(fResults[0]);
    }

    public String GetAllDistances(Location loc)
    {
        String sDistances = "";
        for (cls_SingleFence GF : oFenceList)
        {
            // Adds one line per fence, such as "Depot: 57m (100.0)", with the radius shown as a
            // double.
            sDistances += GF.sName + ": " + GetDistance(GF.dLongitude, GF.dLatitude, loc.getLongitude(), loc.getLatitude()) + "m (" + GF.dRadius + ")\n";
        }
        return sDistances;
    }

    public void StartZeitbuchung(cls_SingleFence oFence, int HelferID)
    {
        String sInfo = oFence.sName + " IDSatz:" + oFence.IDSatz + " IDTätigkeit:" + oFence.IDTaetigkeit;

        Log.d("STG_GPS", "enter " + sInfo);
        cls_Utils.Vibrate(context);

        cls_Utils.PlaySound(1);
        // The server is told of the entry before any local row changes, whatever happens below.
        cls_REST.StandortHelferChange(context, oFence._id, HelferID, true);

        //bereits gestartete Arbeitsleistungen prüfen
        clsDBArbeitsleistung.clsFields[] oArbeit = clsDBArbeitsleistung.getStartedArbeitsleistungen(context);
        // A running entry with the same Satz, Taetigkeit and helper means this booking already
        // exists, so nothing more is done. Otherwise Ende is called for every running entry before
        // the new one is inserted.
        if (oArbeit != null)
        {
            boolean bArbeitStarted = false;
            for (int n = 0; n < oArbeit.length; n++)
            {
                if ((oArbeit[n].SatzID == oFence.IDSatz) && (oArbeit[n].TaetigkeitID == oFence.IDTaetigkeit) && (oArbeit[n].HelferID == HelferID))
                {
                    //läuft schon
                    bArbeitStarted = true;
                    Log.d("STG_GPS", "Arbeit bereits im Gange");
                    break;
                }
            }
            if (bArbeitStarted) return;

            //sonst alles auf Ende setzen (zu 0 setzen), aber es ist nur ein Auftrag
            for (int n = 0; n < oArbeit.length; n++)
            {
                // Each call uses that entry's own helper ID, so running entries of other helpers
                // are ended as well.
                clsDBArbeitsleistung.Ende(context, oArbeit[n].HelferID, null);
            }
        }

        //Arbeitsleistung einfügen
        Date D = cls_Utils.fSetSeconds(new Date(), 0);
        clsDBArbeitsleistung.clsFields A = new clsDBArbeitsleistung.clsFields();
        A.HelferID = HelferID;

        // The result of ReadSingle is used without a null check, so the helper must exist locally.
        clsDBHelfer.clsFields H = clsDBHelfer.ReadSingle(context, HelferID);
        A.HzID = H.HzID;

        A.SatzID = oFence.IDSatz;
        A.TaetigkeitID = oFence.IDTaetigkeit;
        // The start time is the current time passed through cls_Utils.fSetSeconds with 0 and
        // stored in SQLite text form; the end is left empty.
        A.Arbeitsbeginn = cls_DB.DateToSQLite(D);
        A.Arbeitsende = "";
        clsDBArbeitsleistung.Insert(context, A);

        // cls_IniDB keeps the IDs of the booking just started.
        cls_IniDB.setTaetigkeitID(A.TaetigkeitID);
        cls_IniDB.setSatzID(A.SatzID);

        //Broadcast versenden
        cls_Utils.SendBroadcastFromService((Service) context, cls_Const.C_Broadcast_RefreshSofieToGo);
    }

    public void StopZeitbuchung(cls_SingleFence oFence, int HelferID)
    {
        String sInfo = oFence.sName + " IDSatz:" + oFence.IDSatz + " IDTätigkeit:" + oFence.IDTaetigkeit;
        Log.d("STG_GPS", "leave " + sInfo);

        cls_Utils.Vibrate(context);

        cls_Utils.PlaySound(0);
        // As on entry, the server is told before the local check.
        cls_REST.StandortHelferChange(context, oFence._id, HelferID, false);

        clsDBArbeitsleistung.clsFields[] oArbeit = clsDBArbeitsleistung.getStartedArbeitsleistungen(context);
        if (oArbeit != null)
        {
            boolean bArbeitStarted = false;
            for (int n = 0; n < oArbeit.length; n++)
            {
                if ((oArbeit[n].SatzID == oFence.IDSatz) && (oArbeit[n].TaetigkeitID == oFence.IDTaetigkeit) && (oArbeit[n].HelferID == HelferID))
                {
                    //läuft schon
                    bArbeitStarted = true;
                    Log.d("STG_GPS", "Arbeit bereits im Gange");
                    break;
                }
            }
            // With no running entries, or none that matches, the method returns here, so neither
            // the broadcast nor the automatic send follows.
            if (!bArbeitStarted) return;

            //laufende Arbeitsleistung des Helfers beenden
                clsDBArbeitsleistung.Ende(context, HelferID, null);
                // Ends the helper's entry and clears the working flag on the helper and on the
                // current user's team record.
                clsDBHelfer.setWorking(context, HelferID, 0);
                int User = cls_IniDB.getUser();
                clsDBTeams.setWorking(context, User, HelferID, 0);
        }
        else return;

        //Broadcast versenden
        cls_Utils.SendBroadcastFromService((Service) context, cls_Const.C_Broadcast_RefreshSofieToGo);

        // Bookings are sent at once only when clsDBArbeitsleistung allows automatic sending.
        if (clsDBArbeitsleistung.AutomSendenErlaubt()) cls_REST.QuickPOSTZeitbuchungen( context, true);
    }

    public void Dump()
    {
        for (cls_SingleFence GF : oFenceList)
            Log.d("STG_GPSDump", GF.sName + " " + GF._id + " man:" + GF.iArbeitsbeginnManuell);
    }

    /**
     * Matches database records to local fences by _id. A known fence is updated when its revision
     * or its manual start flag differs, an unknown record is added with bInside false, and a local
     * fence with no database record is removed. When ReadAll returns null, the list is left
     * unchanged.
     */
    public void Synchronize()
    {
        Log.d("STG_GPSDump", "Synchronize");
        clsDBStandorte.clsFields[] DBGeofences = clsDBStandorte.ReadAll(context);
        if (DBGeofences != null)
        {
            for (clsDBStandorte.clsFields DBGF : DBGeofences)
            {
                boolean exist = false;
                for (cls_SingleFence GF : oFenceList)
                {
                    if (DBGF._id.equals(GF._id))
                    {
                        exist = true;
                        if (!DBGF._rev.equals(GF._rev))
                            UpdateFence(GF, DBGF);
                        if (DBGF.ArbeitsbeginnManuell != GF.iArbeitsbeginnManuell)
                            UpdateFence(GF, DBGF);
                        break;
                    }
                }
                if (exist == false)
                {
                    AddFence(new cls_SingleFence(e_FenceType.Zeitbuchung, DBGF.Name, DBGF.SatzID, DBGF.TaetigkeitID, DBGF.HelferID, DBGF.Longitude, DBGF.Latitude, DBGF.Radius, DBGF.ArbeitsbeginnManuell, DBGF._id, DBGF._rev));
                }
            }
            // Walking backwards means that remove(n) only shifts entries that have already been
            // checked.
            for (int n = oFenceList.size() - 1; n >= 0; n--)
            {
                boolean exist = false;
                for (clsDBStandorte.clsFields fields : DBGeofences)
                {
                    if (fields._id.equals(oFenceList.get(n)._id))
                    {
                        exist = true;
                        break;
                    }
                }
                if (exist == false)
                    oFenceList.remove(n);
            }
        }
        Dump();
    }
}
