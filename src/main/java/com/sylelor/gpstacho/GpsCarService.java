/*
 * Feeds a car-app meter screen from a separately running statistics service. Creating a session
 * binds to StatisticsService, starting it first if it is not running, loads its preferences, reads
 * the package version and starts a one-second timer. Each tick hops to the main thread, rebinds
 * while no service instance is held, and once both the service and the screen exist writes title,
 * values and labels into MeterScreen's static fields before asking the screen to redraw. Data
 * flows through static fields of MeterScreen and StatisticsService and the statisticsService
 * reference set by the binder callback.
 */
package com.sylelor.gpstacho;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.util.Log;

import androidx.car.app.Session;
import androidx.car.app.CarAppService;
import androidx.car.app.Screen;
import androidx.car.app.validation.HostValidator;

import android.os.Handler;
import android.os.Looper;

import app.astro.JulianDate;

import java.util.Timer;
import java.util.TimerTask;

public class GpsCarService extends CarAppService
{
    /**
     * Set true by onServiceConnected and false by onServiceDisconnected.
     */
    boolean bound = false;
    /**
     * Gates reading the package version when a session is created.
     */
    boolean loadVersionInfo = true;
    /**
     * Set when the host asks the session for its screen; refresh ticks do nothing further until it
     * is set.
     */
    MeterScreen screen = null;
    /**
     * Shown in the title while the vehicle is not moving.
     */
    public static String versionName = "";

    /**
     * Builds the trip summary from StatisticsService's static trip fields, converted with the
     * current distance and speed modes; with statistics hidden the result is empty.
     */
    protected String buildStatusText()
    {
        double vistaDistance = 0;
        String separator = "  ";
        long vistaFullTime;   // in milli seconds
        String lblTrip = getString(R.string.Trip);
        String lblMax = getString(R.string.max);
        String statusText = "";

        if (StatisticsService.showStatistic)
        {
            // Display basic trip info
            vistaDistance = StatisticsService.tripSum * StatisticsService.distFactors[StatisticsService.distMode];
            int decNum = 3;
            // Fewer decimals as the distance grows: 5,000 keeps three, 150,000 keeps one, above
            // 999,999 none; the value is divided by 1000 before printing.
            if (vistaDistance > 999999) decNum = 0;
            else if (vistaDistance > 99999) decNum = 1;
            else if (vistaDistance > 9999) decNum = 2;
            String tripText = String.format(lblTrip + " %." + decNum + "f %s"+separator, vistaDistance/1000, StatisticsService.distModeNames[StatisticsService.distMode]);

            // A tripStart of 0 marks a trip whose start time is not yet known.
            if (StatisticsService.tripStart == 0)
            {
                // no start time set yet
                MeterScreen.topLabel = tripText + getString(R.string.wait);
            }
            else
            {
                // Elapsed trip time in milliseconds, with gpsTimeShift applied to the current clock.
                vistaFullTime = System.currentTimeMillis() + StatisticsService.gpsTimeShift - StatisticsService.tripStart;
                MeterScreen.topLabel = tripText + JulianDate.formatHours(vistaFullTime, false);
            }

            // Display top speed info
            decNum = (StatisticsService.maxSpeed * StatisticsService.speedFactors[StatisticsService.speedMode] < 100.0) ? 1 : 0;
            // decNum, spliced into the pattern, gives one decimal below 100 in the chosen unit,
            // e.g. 85.3, and none from 100 upward.
            statusText += String.format(lblMax + " %4." + decNum + "f " + StatisticsService.speedModeNames[StatisticsService.speedMode],
                    StatisticsService.maxSpeed * StatisticsService.speedFactors[StatisticsService.speedMode]);
            // Skips the overall average when elapsed time is exactly zero, avoiding a division by
            // zero; the average is trip distance over elapsed seconds times the speed factor.
            if (System.currentTimeMillis() + StatisticsService.gpsTimeShift - StatisticsService.tripStart != 0)
                statusText += String.format(", \u00D8 %.1f ", StatisticsService.tripSum / ((System.currentTimeMillis() + StatisticsService.gpsTimeShift - StatisticsService.tripStart)/1000.0) * StatisticsService.speedFactors[StatisticsService.speedMode]);

            // Display data about moving time used from trip meter
            if (StatisticsService.tripMovingMillis > 0)
            {
                // The plausibility test runs only after more than 10 seconds of moving time.
                if (StatisticsService.tripMovingMillis > 10000)
                {
                    // check for valid moving time
                    double avgMoveSpeed = StatisticsService.tripSum / (StatisticsService.tripMovingMillis / (double) 950);
                    // Invalidated only for a "gps" fix and a max speed above 1.0; nothing here sets
                    // tripMovingValid back to true.
                    if (avgMoveSpeed > StatisticsService.maxSpeed && StatisticsService.maxSpeed > 1.0 && StatisticsService.currentLocation != null)
                    {
                        // Provider is checked for null before equals is called on it.
                        if (StatisticsService.currentLocation.getProvider() != null)
                        {
                            if (StatisticsService.currentLocation.getProvider().equals("gps"))
                            {
                                // average moving speed above max speed => moving time is not valid
                                StatisticsService.tripMovingValid = false;
                                StatisticsService.logStat(String.format("avg Speed (%3.0f) > max Speed (%3.0f)!   => tripMovingValid to false",
                                        StatisticsService.tripSum / (StatisticsService.tripMovingMillis / (double) 1000),
                                        StatisticsService.maxSpeed));
                            }
                        }
                    }
                }
                // Once invalid, moving time and moving average are left out of the status text.
                if (StatisticsService.tripMovingValid)
                {
                    // The shown moving time includes bufferMillis, while the average below
                    // uses tripMovingMillis alone.
                    statusText += getString(R.string.move) + JulianDate.formatHours(StatisticsService.tripMovingMillis + StatisticsService.bufferMillis, false);
                    // Average over moving time only, e.g. tripSum 1000 over 100,000 ms gives 10
                    // per second before the speed factor.
                    statusText += String.format(",  \u00D8 %.1f", StatisticsService.tripSum / (StatisticsService.tripMovingMillis / (double) 1000) * StatisticsService.speedFactors[StatisticsService.speedMode]);
                }
            }
        }

        // Besides returning it, the text is published to MeterScreen, as topLabel is above.
        MeterScreen.bottomLabel = statusText;
        return statusText;
    }
    /**
     * Callback pair for the binding made in bindStatisticsService; runs on the main thread.
     */
    private ServiceConnection serviceConnection = new ServiceConnection()
    {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service)
        {
            // Bound to StatisticsService, get its instance from the binder
            StatisticsService.LocalBinder binder = (StatisticsService.LocalBinder) service;
            // Stored in a static field, so every user of GpsCarService.statisticsService sees this
            // instance.
            statisticsService = binder.getService();
            bound = true;
            Log.d("GpsTachoCarService", "GT: onServiceConnected service bound");
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0)
        {
            // Only the flag is cleared here; statisticsService keeps its previous value.
            bound = false;
            Log.d("GpsTachoCarService", "GT: onServiceDisconnected service unbound");
        }
    };

    /**
     * Called at session creation and again on refresh ticks while statisticsService is null.
     * Starting the service before binding lets it keep running after unbinding, as a started
     * Android service does. Preferences are loaded at once, without waiting for the connection
     * callback.
     */
    public void bindStatisticsService()
    {
        Intent serviceIntent = new Intent(this, StatisticsService.class);
        if (!StatisticsService.serviceRunning)
        {
            this.startService(serviceIntent);
        }
        bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        StatisticsService.loadPreferences(this);
    }

    /**
     * One refresh timer per service instance, replaced on each startRefreshTimer call.
     */
    Timer timer = null;

    /** The refresh timer ends with the service. */
    @Override
    public void onDestroy()
    {
        if (timer != null) timer.cancel();
        super.onDestroy();
    }

    /**
     * Static, so the service instance outlives and is shared beyond this object.
     */
    public static StatisticsService statisticsService = null;
    public static Context serviceInstance = null;

    @Override
    public HostValidator createHostValidator()
    {
        // Accepts connections from any car host.
        return HostValidator.ALLOW_ALL_HOSTS_VALIDATOR;
    }

    @Override
    public Session onCreateSession()
    {
        Log.d("GpsTachoCarService", "GpsCarService.onCreateSession");
        // Published before binding, for code that needs a Context without a service reference.
        GpsCarService.serviceInstance = this;
        bindStatisticsService();
        MeterScreen.resetLabel = getString(R.string.resetStat);
        if (loadVersionInfo)
        {
            try
            {
                PackageInfo pInfo = getPackageManager().getPackageInfo(this.getPackageName(), 0);
                versionName = pInfo.versionName;
                // Packages whose name contains "donate" get a suffix on the shown version.
                if (this.getPackageName().contains("donate"))
                    versionName += " Donation";
            }
            catch (PackageManager.NameNotFoundException e)
            {
            }
        }
        // Started before any screen exists; ticks return early until onCreateScreen sets screen.
        startRefreshTimer();
        return new Session()
        {
            @Override
            public Screen onCreateScreen(Intent arg0)
            {
                // Kept so each tick can call invalidate on it.
                screen = new MeterScreen(this.getCarContext());
                return screen;
            }
        };
    }

    public void startRefreshTimer()
    {
        long REFRESH_INTERVAL = 1000; // milliseconds
        // A new session's timer replaces the previous session's one.
        if (timer != null) timer.cancel();
        timer = new Timer();
        // TimerTask runs on the timer's own thread, so each tick posts its work to the main
        // looper, where MeterScreen fields are written and the screen invalidated. The first tick
        // runs at once (delay 0), then every REFRESH_INTERVAL milliseconds.
        timer.schedule(new TimerTask() { public void run()
        {
            // this code will be executed every second
            new Handler(Looper.getMainLooper()).post(new Runnable()
            {
                public void run() {
                    // we'll get the service again after a reconnect
                    if (statisticsService == null) {
                        bindStatisticsService();
                    }
                    // The rebind attempt comes first, so binding is retried even while no screen
                    // exists.
                    if (screen == null)
                        return;

                    if (statisticsService == null)
                        return;

                    MeterScreen.title = getString(R.string.app_name) + "  ";
                    // Speeds above 0.1 count as moving and switch the title to driving mode.
                    boolean isMoving = StatisticsService.currentLocation.getSpeed() > 0.1;
                    if (isMoving)
                        MeterScreen.title += getString(R.string.DrivingMode);
                    else
                        MeterScreen.title += versionName;
                    MeterScreen.startTripLabel = getString(R.string.StartTrip);
                    MeterScreen.stopTripLabel = getString(R.string.StopTrip);
                    if (statisticsService != null)
                    {
                        MeterScreen.heading = statisticsService.getBearing();
                        // Speed and time share one line, separated by spaces.
                        MeterScreen.primaryValue = statisticsService.getSpeedString() + "       ";
                        MeterScreen.primaryValue += statisticsService.getTimeString();
                        // The provider name is shown only while stationary.
                        if (!isMoving)
                            MeterScreen.primaryValue += "   " + statisticsService.getProviderString();
                        // Rebuilt from empty each tick, then appended to.
                        MeterScreen.secondaryValue = "";
                        if (StatisticsService.currentLocation.hasAltitude())
                        {
                            // A failure formatting altitude or accuracy only prints the stack
                            // trace; the rest of the tick still runs.
                            try
                            {
                                MeterScreen.secondaryValue += statisticsService.getAltitudeString(GpsCarService.this)
                                        + "  " + statisticsService.getAccuracyString();
                            }
                            catch(Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                        // Coordinates go on a new line after altitude and accuracy.
                        if (StatisticsService.showCoordinates)
                            MeterScreen.secondaryValue += "\r\n" + statisticsService.getCoordinateString() + "   " + statisticsService.getLongitudeString();
                        // Called for its effect on topLabel and bottomLabel; the returned text is
                        // not used here.
                        buildStatusText();
                        // The provider hint, if any, goes on the last line.
                        if (!StatisticsService.providerHint.isEmpty())
                            MeterScreen.secondaryValue += "\r\n" + StatisticsService.providerHint;
                    }
                    // Asks the car host to redraw the screen from the updated static fields.
                    screen.invalidate();
                }
            });
        } }, 0, REFRESH_INTERVAL);
    }

}
