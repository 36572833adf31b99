/*
 * Runs as a bound Android service that listens to location providers and turns each fix into trip
 * statistics: distance, climb and descent, moving time, top speed and altitude, and a position
 * average while standing still. Fixes from onLocationChanged, and the last known fix at creation,
 * all pass through processLocation, which updates static fields. Activities read those fields
 * directly or through the format helpers. saveStatistics writes the state to the default
 * SharedPreferences and onCreate reads it back. A GPX track file and an optional text log are
 * appended to as fixes arrive, while enableGps and checkProvider choose which providers send
 * updates.
 */
package com.sylelor.gpstacho;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.GnssStatus;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import app.astro.AngleUtils;
import app.astro.FileUtils;
import app.astro.GpxLogger;
import app.astro.JulianDate;
import app.astro.PermissionHelper;
import app.astro.SystemUtils;
import app.astro.TimeFormats;
import app.gpx.UtmConverter;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Implements LocationListener itself, so the same instance is passed to requestLocationUpdates and
 * removeUpdates.
 */
public class StatisticsService extends Service implements LocationListener {
	protected LocationManager locationManager;

	public static String appName = "GPS-Tacho";

	/**
	 * When false, logStat writes only to logcat. onCreate sets it from whether the version name
	 * contains "beta" or "debug".
	 */
	public static boolean fileLogging = false;
	public static boolean betaBuild = false;

	public static Context appContext;
	public static long lastSaveMillis = 0;
	public static String logFilePath;
	public static String gpxFilePath;
	/**
	 * Set once the GPX file is open for appending in processLocation. onCreate clears it so the
	 * first logged fix of each service instance reopens the file, and onDestroy clears it after
	 * finishing the file.
	 */
	public static boolean gpxInitialized = false;
	public static Location prevLocation;
	public static CharSequence[] speedModeNames;
	public static CharSequence[] altModeNames;
	public static CharSequence[] distModeNames;
	Criteria criteria = new Criteria();
	/**
	 * Starts as a placeholder with provider "void" so the formatters have an object to read.
	 * getProviderString hides that name.
	 */
	public static Location currentLocation = new Location("void");
	public static String providerHint = "";
	public static String activeProvider = "";
	/**
	 * Satellites used in the last fix, refreshed by the GNSS callback. isMoving treats 0 as
	 * unknown and then skips its satellite-based checks.
	 */
	public static int satelliteCount = 0;
	/**
	 * Last status passed to onStatusChanged. getProviderString puts the gps label in square
	 * brackets while this is below 2.
	 */
	public static int providerStatus = 0;
	GpsStatus.Listener gpsStatusListener;
	GnssStatus.Callback gnssStatusCallback;
	static SharedPreferences prefs = null;


	public static int minTimeMillis = 1000;  //1000 ms = 1s

	public static float updateDistance = 1.0f; // meters
	/**
	 * Compared with updateDistance in onStart and onStatusChanged. A difference makes those paths
	 * request updates again.
	 */
	public static float prevUpdateDistance = 0.0f; // meters
	/**
	 * Distance threshold last passed to the GPS request in enableGps. onStart skips re-registering
	 * only while this still equals updateDistance.
	 */
	float lastUpdateDistance;
	private final IBinder binder = new LocalBinder();
	String availableProviders = "";

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	/**
	 * Returned from onBind, so a client in the same process can call getService and use the
	 * instance getters.
	 */
	public class LocalBinder extends Binder {
		StatisticsService getService() {
			return StatisticsService.this;
		}
	}

	public static int networkMinTimeMillis = 2000; // ms
	public static float networkMinDistance = 0.0f; // Entferung

	public static int timeAdjustMillis = 1000;

	/**
	 * Set in processLocation to fix time minus device time plus timeAdjustMillis. For example, a
	 * fix 500 ms behind the device clock gives -500 + 1000 = 500. Adding it to
	 * System.currentTimeMillis gives the clock used by getTimeString and the staleness test in
	 * getProviderString.
	 */
	public static long gpsTimeShift = 0;

	// --- Statistic Data: ---------------
	public static String lastGpxDate = "";
	/**
	 * Set true by enableGps and false by onDestroy and onProviderDisabled. onCreate restores trip
	 * data from preferences only while it is false, and onStart uses it to skip re-registering.
	 */
	public static boolean serviceRunning = false;
	public static boolean showStatistic = false, gpxLog = false;
	public static Location lastTripLocation = null, lastAvgLocation = null, lastAltLocation = null;
	public static double tripSum = 0, tripUp = 0, tripDn = 0;
	/**
	 * tripMovingMillis sums time between recorded trip points. bufferMillis holds the time since
	 * the last recorded point while new fixes are too close to count.
	 */
	public static long tripMovingMillis= 0,  bufferMillis = 0;
	public static boolean tripMovingValid = true;
	/**
	 * Time at which movement seen only through network fixes began; 0 means no such period is
	 * running. After 10 s of it, tripMovingValid turns false.
	 */
	public static long tripMovingInvalidMillis = 0;
	public static boolean useNetwork = false;
	public static long tripStart = 0;
	public static double maxAlt = 0, maxSpeed = 0;
	public static boolean moving = false, lastMoving = false;

	public static boolean averaging = false;
	/**
	 * Latitude and longitude sums are taken relative to the first averaged fix, so the squared
	 * terms stay small. Altitude sums are absolute.
	 */
	public static double latOffset = 0, latSum = 0, lonSum = 0, lonOffset = 0, altSum = 0, latSumSqr = 0, lonSumSqr = 0, altSumSqr = 0, errorSum = 0;
	public static long averageCount = 0;
	/**
	 * Ring buffer of the last nine altitudes. A position of -1 means empty, so the next altitude
	 * fills every slot.
	 */
	public static double altHistory []= new double [9];
	public static int altHistoryPos = -1;

	public static boolean showNotification = true;
	//----------------------

	public static double[] maxSpeedPerMinute = new double[10];
	public static String lastStatus = "";

	//----------------------
	public static boolean showCoordinates = true;

	public static int coordinateMode = 0;
	/**
	 * Indexed by coordinateMode. Mode 3 is handled by UtmConverter in formatCoordinates and
	 * formatLongitude, so its string is never passed to AngleUtils.
	 */
	public static final String format[] = {"dms1", "dm3", "d6", "UTM" };
	public static String speedFormat = "%4.0f";

	public static int speedMode = 1;
	public static int speedModeBackup = 1;
	/**
	 * Multiplies the Location speed in m/s, indexed by speedMode. For example, 10 m/s in mode 1
	 * gives 36. Index 0 leaves m/s unchanged.
	 */
	public static final double[] speedFactors = {1, 3.6, 2.236, 1.944012441679627};

	public static int altMode = 0;
	/**
	 * Indexed by altMode and applied to both altitude and accuracy, which Location gives in
	 * metres.
	 */
	public static final double[] altFactors = {1, 3.28084, 1.0936132983377078 };

	public static int distMode = 0;
	/**
	 * Indexed by distMode; index 0 leaves metres unchanged.
	 */
	public static final double[] distFactors = {1, 0.6213727366498067, 0.5399568034557235 };



	public StatisticsService() {
	}

	public static double speedInUnit(Location location){
		if (location.hasSpeed())
			return location.getSpeed()*speedFactors[speedMode];
		else
			return 0;
	}

	/**
	 * One decimal is used at or below 20 and none at or above 25. Between them the shared static
	 * speedFormat keeps the last choice, so the display does not flicker. For example, 22 after 19
	 * prints "%4.1f", and 22 after 30 prints "%4.0f". Without a speed the result is " --- " plus
	 * the unit name.
	 */
	public static String formatSpeed(Location location) {
		if (location.hasSpeed()) {
			double Speed = location.getSpeed() * speedFactors[speedMode];
			if (Speed <= 20) speedFormat = "%4.1f";
			if (Speed >= 25) speedFormat = "%4.0f";
			return String.format(speedFormat + " " + speedModeNames[speedMode], Speed);
		}
		return String.format(" --- " + speedModeNames[speedMode]);
	}

	public double getCurrentSpeed(){
		return speedInUnit(currentLocation);
	}

	/**
	 * Uses the same speedFormat switching as formatSpeed, but a fix without speed shows 0 instead
	 * of dashes.
	 */
	public String getSpeedString() {
		double Speed = getCurrentSpeed();
		if (Speed <= 20) {
			speedFormat = "%4.1f";
		} else if (Speed >= 25) {
			speedFormat = "%4.0f";
		}
		return String.format(speedFormat + " " + speedModeNames[speedMode], Speed);
	}

	public double getBearing(){
		if (currentLocation.hasBearing())
			return currentLocation.getBearing();
		else
			return 0;
	}

	/**
	 * A fix older than 60 s, measured on the device clock corrected by gpsTimeShift, shows the
	 * active provider in parentheses instead. A gps label gets the satellite count and, while
	 * providerStatus is below 2, square brackets unless it is already in parentheses. Provider
	 * names are replaced last with localized strings, and "fused" is shown as GPS.
	 */
	public String getProviderString() {
		Location location = currentLocation;
		String provider;
		if (location != null) {
			provider = location.getProvider();
			if (System.currentTimeMillis() - currentLocation.getTime() + gpsTimeShift > 60000L)
				provider = "(" + activeProvider + ")";
		} else {
			currentLocation = new Location("void");
			provider = "(" + activeProvider + ")";
		}
		if (provider.contains("void")) provider = "";
		if (provider.equals("gps") && satelliteCount > 0)
			provider = provider + ", " + String.format(getString(R.string.satellites), satelliteCount);
		if (provider.startsWith("gps") && providerStatus < 2) {
			// GPS not available: show provider in brackets
			if (!provider.startsWith("(")) provider = "[" + provider + "]";
		} else {
			provider = " " + provider + (provider.startsWith("gps") ? " " : "");
		}
		return provider.replace("network", getString(R.string.Network))
				.replace("gps", getString(R.string.GPS))
				.replace("fused", getString(R.string.GPS));
	}

	/**
	 * If pattern-based formatting throws, falls back to JulianDate.formatTime on the same
	 * corrected time.
	 */
	public String getTimeString(){
		String TimeText;
		try {
			TimeText = TimeFormats.formatJulian(
					JulianDate.julianFromMillis(System.currentTimeMillis() +
							StatisticsService.gpsTimeShift),
					JulianDate.utcOffsetHours(), TimeFormats.timePattern(this));
		} catch (Exception e) {
			TimeText = JulianDate.formatTime(JulianDate.julianFromMillis(System.currentTimeMillis() +
					 StatisticsService.gpsTimeShift), JulianDate.utcOffsetHours());
		}
		return TimeText;
	}

	@SuppressLint("MissingPermission")
	public void registerGnssCallback() {
		if (!PermissionHelper.hasLocationPermission(this)) {
			final Activity activity = GPS_Tacho.currentActivity;
			if (activity == null || !PermissionHelper.requestLocationPermission(activity, false)) {
				Log.d("GPSTacho Service", "PermissionRequest GPS denied, GPS NOT intialized -------");
				return;
			}
		}

		gnssStatusCallback = new GnssStatus.Callback() {
			@Override
			public void onSatelliteStatusChanged(GnssStatus status) {
				int satCount = status.getSatelliteCount();
				// Reset before counting, so the value reflects only the satellites used in this
				// status report.
				satelliteCount = 0;
				for (int i = 0; i < satCount; i++) {
					if (status.usedInFix(i)) {
						satelliteCount++;
					}
				}
			}
		};
		// Callbacks are delivered on the looper of the calling thread.
		Handler handler = new Handler(Looper.myLooper());
		locationManager.registerGnssStatusCallback(gnssStatusCallback, handler);
		Log.d("GPSTacho Service", "PermissionRequest GPS granted, GPS intialized ++++++++");
		enableGps(activeProvider);
	}




//  +----------------------------------------------------------------------------------------------
//	| Service Overrides -------------------------------------------------------------------------+
	@Override
	public void onCreate() {
		Log.d("GPSTacho Service", "* StatisticsService.onCreate");
		// Stored first because the static helpers logStat, showNotification and
		// cancelNotifications use it.
		appContext = this;
		PackageManager manager = this.getPackageManager();
		initFilePaths(this);

		try {
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			String versionName = info.versionName;
			// A beta or debug version name turns on file logging, GPX logging and GpxLogger debug
			// output. Otherwise the old log file is deleted. On a fresh start, the gpxLog
			// preference read below still overrides this default.
			betaBuild = (versionName.contains("beta") ) ||(versionName.contains("debug")) ;
			fileLogging = betaBuild;
			gpxLog = betaBuild;
			GpxLogger.debugLog = betaBuild;
			if (!fileLogging) new File(logFilePath).delete();
		} catch (PackageManager.NameNotFoundException e) {
			Log.d("GPSTacho Service", "Menu: Info: NameNotFoundException");
		}

		logStat("Stat:  *** onCreate: already running: " + serviceRunning);
		if (!serviceRunning) {

				// Preferences are read only on a fresh start. While serviceRunning is still true,
				// the static fields already hold the running trip.
				prefs = PreferenceManager.getDefaultSharedPreferences(this);
				// Settings and averaging data are restored regardless of the trip timeout.
				averaging = prefs.getBoolean("averaging", averaging);
				showNotification = prefs.getBoolean("showNotification", true);
				useNetwork = prefs.getBoolean("useNetwork", useNetwork);
				gpxLog = prefs.getBoolean("gpxLog", gpxLog);
				gpxFilePath = prefs.getString("gpxFileName", gpxFilePath);
				updateDistance  = prefs.getFloat("updateDist", (float) updateDistance);
				// Averaging sums are stored as floats, so values read back have float precision.
				try {
					latOffset = prefs.getFloat("latOfs", (float) latOffset);
					latSum = prefs.getFloat("latSum", (float) latSum);
					lonOffset = prefs.getFloat("lonOfs", (float) lonOffset);
					lonSum = prefs.getFloat("lonSum", (float) lonSum);
					altSum = prefs.getFloat("altSum", (float) altSum);
					latSumSqr = prefs.getFloat("latSumSqr", (float) latSumSqr);
					lonSumSqr = prefs.getFloat("lonSumSqr", (float) lonSumSqr);
					altSumSqr = prefs.getFloat("altSumSqr", (float) altSumSqr);
					errorSum = prefs.getFloat("errorSum", (float) errorSum);
					averageCount = prefs.getLong("avgN", averageCount);
				} catch (Exception e) {
					e.printStackTrace();
					Log.d("GPSTacho Service", "Error reading Averaging settings");
					logStat("Stat:  onCreate: Error reading Averaging settings");
				}
				// Trip values are restored only if saved less than 50,000,000 ms (about 13.9 h)
				// ago. Otherwise the statistics are reset. A missing "tripSaved" reads as 0, which
				// always fails this test.
				if (System.currentTimeMillis() - prefs.getLong("tripSaved", 0) < (50000000L)) {
					try {
						showStatistic = prefs.getBoolean("showStatistic", showStatistic);
						tripStart = prefs.getLong("tripStart", 0);
						tripSum = prefs.getFloat("tripSum", (float) tripSum);
						tripUp = prefs.getFloat("tripUp", (float) tripUp);
						tripDn = prefs.getFloat("tripDn", (float) tripDn);
						tripMovingMillis = prefs.getLong("tripMoving", tripMovingMillis);
						lastGpxDate = prefs.getString("lastGpxDate", lastGpxDate);


						maxAlt = prefs.getFloat("maxAlt", (float) maxAlt);
						maxSpeed = prefs.getFloat("maxSpeed", (float) maxSpeed);

						tripMovingValid = prefs.getBoolean("tripMovingValid", tripMovingValid);
						lastTripLocation = GpxLogger.loadLocation(prefs, "lastTripLocation");
						tripMovingInvalidMillis = prefs.getLong("tripMovingInvalidMillis", tripMovingInvalidMillis);

						lastUpdateDistance = updateDistance;
						lastSaveMillis = System.currentTimeMillis();
						logStat(String.format(Locale.US,"Stat:  onCreate: init Trip %.3f km from settings",  tripSum / 1000));
					} catch (Exception e) {
						e.printStackTrace();
						logStat("Stat:  onCreate: Error reading Trip statistics: Reset");
						Log.d("GPSTacho Service", "Error reading Trip statistics");
						// resetStatistics also saves, so the bad values in preferences are
						// overwritten.
						resetStatistics();
					}

				} else {
					logStat("Stat:  *** onCreate: Reset statistics after last Save Timeout");
					resetStatistics();
				}

		} else {
			logStat(String.format(Locale.US,"Stat:  onCreate: trip running %.3f km",  tripSum/1000));
		}

		locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);

		if (locationManager != null)
		{
			try {
				// Clearing lastTripLocation here drops the one restored from preferences. It is
				// replaced by a copy of the last known fix, if any.
				prevLocation = null;
				lastTripLocation = null;
				lastAltLocation = null;
				criteria.setAccuracy(Criteria.ACCURACY_FINE);
				activeProvider = locationManager.getBestProvider(criteria, true);
				enableGps(activeProvider);
				Location lastLoc = GpxLogger.lastKnownLocation(locationManager);
				prevLocation = lastLoc;
				if (prevLocation != null) {
					lastTripLocation =  new Location(prevLocation);
					lastAvgLocation = new Location(prevLocation);
				}
				if (lastTripLocation != null) {
					// Passing the last known fix seeds currentLocation. Because it equals
					// lastTripLocation, processLocation stops at its same-location check after
					// that.
					processLocation( lastTripLocation);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Log.d("GPSTacho Service", "locationManager is NULL!!");
		}
		// This may call enableGps a second time, after the call above.
		registerGnssCallback();
		gpxInitialized = false;
		showNotification();
		Log.d("GPSTacho Service", "* StatisticsService.onCreate activeProvider = " + activeProvider);
	}

	@Override
	public void onDestroy() {
		// Location updates and the GNSS callback are removed before the final save.
		super.onDestroy();
		serviceRunning = false;
		// remove GPS referenzes.
		locationManager.removeUpdates(this);
		// The old GpsStatus listener is removed only up to Android R.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) locationManager.removeGpsStatusListener(gpsStatusListener);
		if (gnssStatusCallback != null) locationManager.unregisterGnssStatusCallback(gnssStatusCallback);

		saveStatistics();
		if ((showStatistic || averaging || gpxLog) && !showNotification) Toast.makeText(this, getString(R.string.statisticsStop), Toast.LENGTH_LONG).show();
		Log.d("GPSTacho Service", "Service onDestroy");
		logStat(String.format(Locale.US,"Stat:  onDestroy, Trip %.3f km saved",  tripSum/1000));
		// The GPX footer is written only if this instance opened the file.
		if (gpxLog && gpxInitialized) {
			GpxLogger.finishGpxFile(gpxFilePath, true);
			gpxInitialized = false;
		}
		cancelNotifications();
		logStat("**** StatisticsService.onDestroy");
	}

	@Override
	@SuppressLint("NewApi")
	public void onLocationChanged(Location location) {
		if (location == null)  return;
		Log.d("GPSTacho Service", String.format("onLocationChanged: %s  %.5f  %.5f", location.getProvider(), location.getLatitude(), location.getLongitude()));
	    	// Takes the provider of the first fix when none was chosen yet.
	    	if (activeProvider == null || activeProvider.equals("")) activeProvider = location.getProvider();
		processLocation(location);
	}

	@Override
	public void onProviderDisabled(String provider) {
		try {
			// Saves the trip on every disable, but switches provider only when the disabled one
			// was active.
			serviceRunning = false;
			logStat("Stat:  onProviderDisabled " + provider
					+  String.format(Locale.US,", Trip %.3f km saved",  tripSum / 1000));
			saveStatistics();
			if (provider.equals(activeProvider)) {
				checkProvider();
			}
		} catch (RuntimeException e) {
			// no Location
		}
	}

	@Override
	public void onProviderEnabled(String provider) {
		try {
			logStat("Stat:  onProviderEnabled " + provider);
			checkProvider();
		} catch (RuntimeException e) {
			// no Location
		}
	}

	@Override
	public void onStart(Intent intent, int startId){
		logStat("Stat:  *** onStart Service: already running: " + serviceRunning);
		checkProvider();
		if (!serviceRunning && (showStatistic || averaging || gpxLog)) Toast.makeText(this, getString(R.string.statisticsStart), Toast.LENGTH_SHORT).show();
		// Already running with unchanged distance thresholds: nothing is registered again.
		if ((serviceRunning) && (prevUpdateDistance == updateDistance) && (updateDistance == lastUpdateDistance)) {
			logStat("*** StatisticsService.onStart");
			return;
		}
		try {
			enableGps(activeProvider);
		} catch (Exception e){
			e.printStackTrace();
			checkProvider();
		}
		logStat("*** StatisticsService.onStart");
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		String infos;
		// providerStatus is stored on every call. Logging and provider re-selection happen only
		// when the provider and status pair changes.
		providerStatus = status;
		infos = provider + " [" + status + "]";
		if (!infos.equals(lastStatus)){
			String states = "0: Out 1: unavail 2: availab";
			Log.d("GPSTacho Service", "Stat.onStatusChg " + infos + " (" + states );
			lastStatus = infos;
			// GPS is not the best provider; try again.
			if ("gps".equals(provider) && !provider.equals(activeProvider)) checkProvider();
			if ((averaging) && (prevUpdateDistance != updateDistance)) {
				enableGps(provider);
			}
		}
	}

//	|                                                                                             |
//	| ------------------------------------------------------------------------------------------- +
//  +----------------------------------------------------------------------------------------------


	public static String formatLongitude(Location location) {
		// In UTM mode, element 1 of the toUtm result is shown in metres. Other modes format
		// degrees with the pattern from format.
		if (coordinateMode == 3) {
			double[] ResultUtm = UtmConverter.toUtm(location.getLatitude(), location.getLongitude());
			return String.format("%10.0f m", ResultUtm[1]);
		}
		else
			return AngleUtils.formatDegrees(location.getLongitude(), format[coordinateMode]);
	}
	public String getLongitudeString() {
		return formatLongitude(currentLocation);
	}

	/**
	 * Accuracy is converted with altFactors, so it uses the altitude unit. It is empty when the
	 * fix has no accuracy.
	 */
	public static String formatAccuracy(Location location){
		if (location.hasAccuracy())
			return String.format("±%.0f %s", location.getAccuracy()*altFactors[altMode], altModeNames[altMode]);
		else
			return "";
	}

	public  String getAccuracyString() {
		return formatAccuracy(currentLocation);
	}

	/**
	 * In UTM mode, element 2 is printed as an int, element 3 as a char and element 0 in metres.
	 */
	public static String formatCoordinates(Location location) {
		if (coordinateMode == 3) {
			double[] ResultUtm = UtmConverter.toUtm(location.getLatitude(), location.getLongitude());
			return String.format("%2d%1s %6.0f m", (int) ResultUtm[2], (char) ResultUtm[3], ResultUtm[0]);
		}
		else
			return AngleUtils.formatDegrees(location.getLatitude(), format[coordinateMode]);
	}
	public String getCoordinateString() {
		return formatCoordinates(currentLocation);
	}

	/**
	 * Offsets are left as they are. Because averageCount returns to 0, the next averaged fix sets
	 * new offsets. The cleared sums are saved at once.
	 */
	public static void resetAverage() {
		latSum = 0;
		lonSum = 0;
		latSumSqr = 0; lonSumSqr = 0;
		errorSum =  0;
		altSum = 0; altSumSqr = 0;
		averageCount = 0;
		StatisticsService.logStat("Stat:  resetAverage");
		saveStatistics();
	}

	/**
	 * The trip, altitude and average reference points become copies of currentLocation, so later
	 * distances and climbs are measured from there. The cleared values are saved at once.
	 */
	public static void resetStatistics() {
		tripSum = 0;
		tripUp = 0;
		tripDn = 0;
		tripMovingMillis = 0;
		bufferMillis = 0;
		tripStart = 0;
		maxAlt = 0;
		maxSpeed = 0;
		moving = false;
		tripMovingValid = true;
		bufferMillis = 0;
		tripMovingInvalidMillis = 0;
		lastMoving = false;
		if (currentLocation == null) currentLocation = new Location("void");
		lastTripLocation = new Location (currentLocation);
		lastAvgLocation = new Location (currentLocation);
		lastAltLocation = new Location (currentLocation);
		logStat("Stat:  resetStatistics, useNetwork: "+ useNetwork);
		saveStatistics();
	}

	/**
	 * Does nothing until onCreate has loaded prefs. commit writes synchronously, and "tripSaved"
	 * is the timestamp that onCreate's restore timeout checks.
	 */
	public static void saveStatistics() {
		if (prefs != null) {
			// Save Statistics per Trip ++++
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("showStatistic", showStatistic);
			editor.putBoolean("showNotification", showNotification);
			editor.putFloat("tripSum", (float) tripSum);
			editor.putFloat("tripUp", (float) tripUp);
			editor.putFloat("tripDn", (float) tripDn);
			editor.putLong("tripMoving", tripMovingMillis);
			editor.putBoolean("tripMovingValid", tripMovingValid);
			editor.putLong("tripMovingInvalidMillis", tripMovingInvalidMillis);
			editor.putBoolean("useNetwork", useNetwork);
			editor.putLong("tripStart", tripStart);
			editor.putLong("tripSaved", System.currentTimeMillis());
			editor.putFloat("maxAlt", (float) maxAlt);
			editor.putFloat("maxSpeed", (float) maxSpeed);
			editor.putFloat("updateDist", updateDistance);

			editor.putString("lastGpxDate", lastGpxDate);
			editor.putBoolean("gpxLog", gpxLog);
			editor.putString("gpxFileName", gpxFilePath);

			GpxLogger.saveLocation(lastTripLocation, editor,"lastTripLocation");

			editor.putBoolean("averaging", averaging);
			editor.putFloat("latSum", (float) latSum);
			editor.putFloat("latOfs", (float) latOffset);
			editor.putFloat("lonSum", (float) lonSum);
			editor.putFloat("lonOfs", (float) lonOffset);
			editor.putFloat("altSum", (float) altSum);
			editor.putFloat("latSumSqr", (float) latSumSqr);
			editor.putFloat("lonSumSqr", (float) lonSumSqr);
			editor.putFloat("altSumSqr", (float) altSumSqr);
			editor.putFloat("errorSum", (float) errorSum);
			editor.putLong("avgN", averageCount);
			editor.putLong("savedAtService", System.currentTimeMillis());
			editor.commit();
			lastSaveMillis = System.currentTimeMillis();
			logStat(String.format(Locale.US,"Stat:  saveStatistics, Trip %.3f km saved",  tripSum/1000));
		}
	}








	/**
	 * Called for every fix. The order of steps matters: copy the fix, skip repeated positions,
	 * write GPX, decide movement, smooth altitude, add distance, moving time and climb, then
	 * average while standing still. lastMoving is set at the end, so the next call can detect the
	 * start of movement.
	 */
	public void processLocation(Location location) {

		if (location == null)  return;
		// Copies are kept, so changing currentLocation later does not alter the caller's object or
		// prevLocation.
		if (currentLocation != null) prevLocation = new Location(currentLocation);
		currentLocation = new Location(location);
		// A fix with exactly the same latitude and longitude as the last trip point counts as
		// standing still. The method returns before the time shift, GPX and averaging steps, so
		// repeated fixes are neither logged nor averaged.
		if ((lastTripLocation != null) &&
				(currentLocation.getLatitude() == lastTripLocation.getLatitude()) &&
				(currentLocation.getLongitude() == lastTripLocation.getLongitude())){
			Log.d("GPSTacho Service", "  stat: same location detected, do nothing   / " + currentLocation.getProvider());
			moving = false;
			if (currentLocation.getSpeed() > 0) currentLocation.setSpeed(0);
			return;
		}


		gpsTimeShift = (currentLocation.getTime() - System.currentTimeMillis()) + timeAdjustMillis;

		// Only gps fixes go to the GPX file, unless useNetwork allows other providers.
		if (gpxLog && (useNetwork || currentLocation.getProvider().equals("gps"))){
			String androidModel = Build.BRAND + " "+ Build.MODEL;
			if (!gpxInitialized) {
				logStat("InitGPX, tripSum: "+tripSum);
				// A non-empty file has its footer removed. When removeFooter returns false, the
				// file is treated as ready for appending; otherwise a new track is started.
				if (new File(gpxFilePath).length() > 0) {
					gpxInitialized = !GpxLogger.removeFooter(gpxFilePath, tripSum>0, false);
				}
				if (!gpxInitialized)
					GpxLogger.startTrackFile(gpxFilePath, appName + ", " + androidModel, tripSum>0);
				if ((tripSum > 100) && betaBuild)
					FileUtils.appendToFile("<!-- InitGPX, tripSum " + tripSum + "-->\r\n", gpxFilePath);
				gpxInitialized = true;
			}
			logStat(String.format("addGPX trkpoint %.5f %.5f to %s", currentLocation.getLatitude(),
					currentLocation.getLongitude(), gpxFilePath));
			GpxLogger.writeGpxPoint(gpxFilePath, currentLocation, "", true, false,
					appName + ", " + androidModel, currentLocation.getProvider(), satelliteCount);
		}


		if (currentLocation.hasSpeed()) {
			if (currentLocation.getSpeed() > maxSpeed) maxSpeed = currentLocation.getSpeed();
			moving = isMoving(currentLocation, prevLocation, satelliteCount);
			// Speed und Position aktuallisiseren ++++++++++++++++++++++++++++++++++++++++++++++++++
			if (showStatistic) {
				// The trip reference is taken from the current fix if there is none yet. It is
				// also replaced when a gps fix follows a non-gps reference and is within both
				// accuracies, or whenever useNetwork is off.
				if (lastTripLocation == null) {
					lastTripLocation = new Location (currentLocation);
					logStat("   set lastTripLocation = location");
				} else if ((!lastTripLocation.getProvider().equals("gps") && currentLocation.getProvider().equals("gps"))
							&& ((currentLocation.distanceTo(lastTripLocation) < currentLocation.getAccuracy()+lastTripLocation.getAccuracy()) || (!useNetwork))) {
					lastTripLocation = new Location (currentLocation);
					logStat("   set lastTripLocation = location");
				}
				// At the start of movement, the reference time moves back to the previous fix, so
				// moving time includes that interval.
				if (moving && !lastMoving){
					lastTripLocation.setTime(prevLocation.getTime());
				}
				if (moving  && tripStart == 0) tripStart = currentLocation.getTime();

			}
			// Statistics Buffer +++++++++++++++++++

			Calendar calendar = Calendar.getInstance();
			// maxSpeedPerMinute is a ring of 10 slots indexed by minute mod 10. For example, in
			// minute 37 slot 7 takes the maximum and slot 8 is cleared, so that slot starts fresh
			// when the minute changes.
			int desimalMinute = calendar.get(Calendar.MINUTE);
                if (currentLocation.getSpeed() > maxSpeedPerMinute[desimalMinute % 10]) maxSpeedPerMinute[desimalMinute % 10] = currentLocation.getSpeed();
                maxSpeedPerMinute[(desimalMinute + 1) % 10] = 0.0;
		} else {
			try {
				// Fixes without speed are only logged here. Movement for them is decided by the
				// distance check below.
				logStat(String.format(Locale.US, "%11.7f°;%11.7f°; +-%3.0fm;       m/s;    °; %5.1f m; (%3.0f m); (%5.1f m/s);%4.0f°; %6.3fkm;%2d Sats; ",
						currentLocation.getLatitude(),
						currentLocation.getLongitude(),
						currentLocation.getAccuracy(),
						currentLocation.distanceTo(prevLocation),
						currentLocation.distanceTo(lastTripLocation),
						currentLocation.distanceTo(prevLocation)*1000.0/(currentLocation.getTime()-prevLocation.getTime()),
						Math.toDegrees(AngleUtils.normalizeRadians(Math.toRadians(currentLocation.bearingTo(prevLocation)))),
						tripSum/1000 , satelliteCount)
						+ "mov " + moving + " " + JulianDate.formatHours(tripMovingMillis, false) + " val " + tripMovingValid
				);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}


		// Position clearly outside the resting area: treat as moving
		if (!moving &&
			(lastTripLocation != null) &&
			(
			(currentLocation.hasAccuracy() && lastTripLocation.hasAccuracy() && (currentLocation.distanceTo(lastTripLocation) > (currentLocation.getAccuracy()+lastTripLocation.getAccuracy()+20)))
				 ||
				((!currentLocation.hasAccuracy() || !lastTripLocation.hasAccuracy()) && (currentLocation.distanceTo(lastTripLocation) > 70))
			)) {
			// A jump beyond both accuracies plus 20 m, or beyond 70 m when an accuracy is missing,
			// counts as movement. This applies only if the speed is above 0.5 m/s or absent. For
			// example, accuracies 10 and 15 with a 50 m jump give 50 > 45, so moving.
			if ((currentLocation.hasSpeed() && (currentLocation.getSpeed() > 0.5)) || (!currentLocation.hasSpeed()))
				moving = true;

			// Movement from network fixes with useNetwork starts a timer. After more than 10 s,
			// the moving time is marked not valid. A gps fix or useNetwork being off clears the
			// timer.
			if (!currentLocation.getProvider().equals("gps") && useNetwork) {
				if (tripMovingInvalidMillis == 0) {
					tripMovingValid = true;
					tripMovingInvalidMillis = System.currentTimeMillis();
				}
				if (System.currentTimeMillis() - tripMovingInvalidMillis > 10000) {
					tripMovingValid = false;
					logStat("Network-Position:  set  tripMovingValid to false");
				}
			} else tripMovingInvalidMillis = 0;
			if (tripStart == 0) tripStart = currentLocation.getTime();
		}


		// fHisto is the mean of the altitude ring, so the climb and descent sums use smoothed
		// altitude.
		double fHisto = 0;
		if (currentLocation.hasAltitude()) {
			if (lastAltLocation == null) lastAltLocation = currentLocation;
			if (altHistoryPos < 0) {
				altHistoryPos = 0;
				lastAltLocation = new Location(currentLocation);
				fHisto =  currentLocation.getAltitude();
				for (int i = 0; i < altHistory.length; i++) altHistory[i] = currentLocation.getAltitude();
			} else {
				// The position advances before writing, so the oldest of the nine values is
				// replaced. For example, from position 8 it wraps to 0.
				altHistory[altHistoryPos = (altHistoryPos + 1) % altHistory.length] = currentLocation.getAltitude();
				double AltSum = 0;
				for (int i = 0; i < altHistory.length; i++) AltSum += altHistory[i];
				fHisto = AltSum / altHistory.length;
			}
		} else altHistoryPos = -1;



		if ((showStatistic)  && (moving)){
			// Distance counts only when the jump exceeds both accuracies added together. For
			// example, accuracies 5 and 8 with 20 m add 20 to tripSum, while 12 m only updates the
			// buffer. Without useNetwork, both points must come from gps.
			if ( (lastTripLocation != null) &&
					( (useNetwork) || (currentLocation.getProvider().equals("gps") && lastTripLocation.getProvider().equals("gps"))  ) &&
					(currentLocation.distanceTo(lastTripLocation) > ( currentLocation.getAccuracy()+ lastTripLocation.getAccuracy() )) ) {
				// Track length +++++++
				tripSum += currentLocation.distanceTo(lastTripLocation);
				if (moving && !lastMoving) {
					// At the start of movement, the reference time is set 1 s before this fix,
					// adding 1 s of moving time. If tripStart is unset or later than that, it is
					// set to the fix time instead, adding nothing.
					lastTripLocation.setTime(currentLocation.getTime()-1000);
					if ( tripStart == 0 || tripStart > lastTripLocation.getTime()) {
						lastTripLocation.setTime(currentLocation.getTime());
						logStat("moving && !lastMoving: lastTripLocation.setTime(location.getTime())");
					} else
						logStat("moving && !lastMoving: lastTripLocation.setTime(location.getTime() -1000)");

				}
				if (currentLocation.getTime() == 0) logStat(" Location.Time = 0!");
				if (lastTripLocation.getTime() == 0) logStat(" lastTripLocation.Time = 0!");

				// Moving time grows by the time between the reference point and this fix, and the
				// reference then moves to this fix.
				tripMovingMillis += (currentLocation.getTime() - lastTripLocation.getTime());
				lastTripLocation = new Location(currentLocation);
				bufferMillis = 0;
				// Save statistics at least every 60 secs.
				if (System.currentTimeMillis() - lastSaveMillis > 60000) saveStatistics();

				// Moving time longer than the time since tripStart plus 1.5 s, with tripStart
				// corrected by gpsTimeShift, marks it not valid.
				if (tripMovingMillis > ( System.currentTimeMillis() - ( tripStart - gpsTimeShift) + 1500)){
					tripMovingValid = false;
					logStat(String.format(Locale.US, "Moving (%.0fs) > TripDur (%.0fs):  set  tripMovingValid to false, gpsTimeShift: %.3fs",
                            tripMovingMillis/1000.0,
							(System.currentTimeMillis() - (tripStart - gpsTimeShift))/1000.0,
							gpsTimeShift/1000.0));
				}
			} else {
				// If the gap since the reference is longer than the whole trip, the reference time
				// is clamped to tripStart before bufferMillis is taken.
				if ((currentLocation.getTime() - lastTripLocation.getTime()) > (System.currentTimeMillis() - (tripStart-gpsTimeShift)))
					lastTripLocation.setTime(tripStart);
				bufferMillis = currentLocation.getTime() - lastTripLocation.getTime();

				logStat(String.format(Locale.US, "no recording, " + currentLocation.getProvider() + ", moving: " + moving
								+ ",   lastTripLocation: " + lastTripLocation.getProvider()
								+ " mov: %2ds, buf: %2ds, , Distance: %.0f m",
								tripMovingMillis /1000, bufferMillis /1000,
							currentLocation.distanceTo(prevLocation),
							currentLocation.distanceTo(lastTripLocation)
					   ));
			}

			// The altitude threshold is the fix accuracy, clamped to between 5 and 50 m when
			// altitude is present, and 50 m otherwise. For example, accuracy 3 gives 5, and 20
			// gives 20.
			double Schwelle1 = 50;
			if (currentLocation.hasAltitude() && (currentLocation.getAccuracy() < 50) ) Schwelle1 = currentLocation.getAccuracy();
			// Untere Grenze für Schwelle
			if (Schwelle1 < 5) Schwelle1 = 5;

			// Climb or descent is added only when the smoothed altitude leaves the threshold band
			// around the last reference. The reference then takes the smoothed value, so small
			// swings inside the band add nothing.
			if ((lastAltLocation != null) && currentLocation.hasAltitude() && lastAltLocation.hasAltitude() &&
					(Math.abs(lastAltLocation.getAltitude() - fHisto) > Schwelle1)) {
				if (fHisto > lastAltLocation.getAltitude()) {
					tripUp += (fHisto - lastAltLocation.getAltitude());
					Log.d("GPSTacho Service", String.format("tripUp: %+.2f m = %.0f m", (fHisto - lastAltLocation.getAltitude()), tripUp));
				} else  {
					tripDn += (lastAltLocation.getAltitude() - fHisto);
					Log.d("GPSTacho Service", String.format("tripDn: %+.2f m = %.0f m", (lastAltLocation.getAltitude() - fHisto), tripDn));
				}
				lastAltLocation =  new Location(currentLocation); lastAltLocation.setAltitude(fHisto);
			}
		} else {  // if (moving)
			bufferMillis = 0;
		}


		// Averaging takes only standing fixes (no speed or speed 0), each fix time at most once.
		if ((averaging)  && (!currentLocation.hasSpeed()  || (currentLocation.getSpeed() == 0)) &&
				((lastAvgLocation == null) || (currentLocation.getTime() != lastAvgLocation.getTime()))) {
			// The first sample sets the offsets, so its own differences are 0.
			averageCount++;  if (averageCount == 1) {latOffset = currentLocation.getLatitude() ; lonOffset = currentLocation.getLongitude();}
			latSum += currentLocation.getLatitude() - latOffset; latSumSqr += (currentLocation.getLatitude() - latOffset) * (currentLocation.getLatitude() - latOffset);
			lonSum += currentLocation.getLongitude()- lonOffset; lonSumSqr += (currentLocation.getLongitude()-lonOffset)* (currentLocation.getLongitude()-lonOffset);
			if (currentLocation.hasAltitude()) {altSum +=  currentLocation.getAltitude(); altSumSqr +=  currentLocation.getAltitude() * currentLocation.getAltitude(); }
			if (currentLocation.hasAccuracy()) errorSum += currentLocation.getAccuracy();
			lastAvgLocation = new Location (currentLocation);
		}
		// Kept for the start-of-movement checks on the next call.
		lastMoving = moving;
	}




	/**
	 * Shown only while enabled and while an activity exists. On Android O and later, a
	 * low-importance channel is created first. The ongoing notification uses id 1 and reopens
	 * GPS_Tacho on tap. Exceptions are printed and swallowed.
	 */
	public static void showNotification() {
		if (!showNotification || GPS_Tacho.currentActivity == null) return;

		try {
			NotificationManager notificationManager=(NotificationManager) appContext.getSystemService(NOTIFICATION_SERVICE);
			NotificationChannel chan1 = null;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				String name = appContext.getString(R.string.app_name) + " ChName";
				String description = appContext.getString(R.string.app_name) + " ChDesc";
				String channel_01 = "my_channel_01";
				chan1 = new NotificationChannel(channel_01, name, NotificationManager.IMPORTANCE_LOW);
				chan1.setDescription(description);
				chan1.enableLights(false);
				notificationManager.createNotificationChannel(chan1);
			}
			Notification.Builder mBuilder = new Notification.Builder(appContext)
					.setAutoCancel(false).setOngoing(true)
					.setSmallIcon(R.drawable.meter_icon_gray)
					.setContentTitle(appContext.getString(R.string.app_name))
					.setContentText(appContext.getString(R.string.notificationContent));
			if ((chan1 != null) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O))  mBuilder.setChannelId("my_channel_01");
			Intent resultIntent = new Intent(appContext, GPS_Tacho.class);
			resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			final PendingIntent ContentIntent = PendingIntent.getActivity(
					appContext, 0, resultIntent, PendingIntent.FLAG_IMMUTABLE);

			mBuilder.setContentIntent(ContentIntent);
			notificationManager.notify(1, mBuilder.build());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void cancelNotifications() {
		try {
			// Cancel notifications
			NotificationManager notificationManager=(NotificationManager) appContext.getSystemService(NOTIFICATION_SERVICE);
			// Removes every notification of the app, not only id 1.
			notificationManager.cancelAll();
		} catch (Exception e) {e.printStackTrace();}
	}

	/**
	 * Both file paths depend on the storage path chosen by SystemUtils.selectStoragePath, so it
	 * runs first.
	 */
	public void initFilePaths(Context context) {
		SystemUtils.selectStoragePath(this);
		StatisticsService.logFilePath = SystemUtils.storagePath  + "GPS-Speedo_Log.txt";
		StatisticsService.gpxFilePath = SystemUtils.storagePath  + "GPS-Track.gpx";
	}

	public void readAvailableProviders() {
		availableProviders =  Settings.System.getString(this.getContentResolver(),Settings.System.LOCATION_PROVIDERS_ALLOWED);
		// A null setting becomes "", so the contains checks elsewhere work.
		if (availableProviders == null) availableProviders = "";
		Log.d("GPSTacho Service", "Stat.getAvailableProviders: " + availableProviders);
	}


	@SuppressLint("MissingPermission")
	public void enableGps(String provider) {
		if (provider == null) return;
		locationManager.removeUpdates(this);
		if (availableProviders.equals("")) readAvailableProviders();

		serviceRunning = true;

        try {
            logStat("  Stat.enableGPS, activeProvider: " + activeProvider + ", updates removed.");
        } catch (Exception e) {
        }
        
		
	    if (PermissionHelper.hasLocationPermission(this)) {
			if ((provider.equals("gps") || provider.equals("fused") || averaging)) {
				lastUpdateDistance = updateDistance;
				locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, minTimeMillis, lastUpdateDistance, this);
				logStat("  Stat.enableGPS, request: gps");
			} else if (availableProviders.contains("network") && !provider.equals("gps")) {
				locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, networkMinTimeMillis, networkMinDistance, this);
				logStat("  Stat.enableGPS: request updates: network");
			}
			// ----------------- Current Provider -----------------------------
			if ((provider != null) && (!provider.equals("")) && (!provider.equals("void")) && (!provider.equals("network")) && (!provider.equals("gps"))) {
				locationManager.requestLocationUpdates(provider, minTimeMillis, updateDistance, this);
				logStat("  Stat.enableGPS, request updates: " + provider);
			}
		}
		if (locationManager.isProviderEnabled(provider)) activeProvider = provider;
		logStat("  Stat.enableGPS, active:  " + activeProvider );
	}

	/**
	 * Prefers gps when it is in the allowed list, then the best enabled provider, then the
	 * provider of currentLocation. enableGps is called only when the choice differs from the
	 * active one.
	 */
	public void checkProvider(){
		readAvailableProviders();
		String provider = availableProviders.contains("gps") ?
				"gps" : locationManager.getBestProvider(criteria, true);
		if (provider == null) provider = currentLocation != null ? currentLocation.getProvider() : null;

		if (provider != null && !provider.equals("") && !provider.equals("void") && !provider.equals(activeProvider)) {
			enableGps(provider);
		}
		Location lastLoc = GpxLogger.lastKnownLocation(locationManager);
		// Without a last known fix the current location stays as it was.
		if (lastLoc != null) currentLocation = lastLoc;
		if (activeProvider == null) {if (lastLoc != null) activeProvider = lastLoc.getProvider(); }
		logStat("Stat:  checkProvider available: " + availableProviders + " | active: " + activeProvider);
	}

	/**
	 * Average speed is distance times 1000 divided by the time difference in ms, giving m/s. It is
	 * capped at the reported speed if more than twice that. At or below 1 m/s the result is never
	 * moving. With 1 to 7 satellites, slower cutoffs apply. For example, 20 m in 10 s gives 2 m/s,
	 * which is not moving with 6 satellites. Without a speed, above 0.1 m/s counts as moving.
	 */
	public static boolean isMoving(Location Position, Location LastPosition, int Satelites) {
		boolean Result;
		double Sp1;
		double AverageSpeed;
		if (LastPosition != null) {
			// average speed between last and current location
			AverageSpeed = (Position.distanceTo(LastPosition) * 1000.0) / (Position.getTime() - LastPosition.getTime());
		} else AverageSpeed = 0;
		if (Position.hasSpeed()) {
			Result = (Position.getSpeed() > 0);
			Sp1 = AverageSpeed;
			if (Sp1 > (Position.getSpeed() * 2)) Sp1 = Position.getSpeed();
			if ((Sp1 <= 1) || ((Sp1 <= 5) && (Position.getSpeed() / Sp1 > 10) && (Satelites < 7) && (Satelites > 0))) Result = false;
			if ((Sp1 <= 2) && (Satelites < 8) && (Satelites > 0)) Result = false;
			if ((Sp1 <= 2.5) && (Satelites < 7) && (Satelites > 0)) Result = false;
			if ((Sp1 <= 3) && (Satelites < 6) && (Satelites > 0)) Result = false;
			// Only logs; the result is already decided.
			if (lastTripLocation != null) {
				try {
					logStat(String.format(Locale.US,"%11.7f°;%11.7f°; +-%3.0fm; %5.1fm/s; %3.0f°;d %5.1fm;%4.0f°;(dTr %3.0fm; %5.1fm/s); %6.3fkm;%2d Sats; ",
							Position.getLatitude(),
							Position.getLongitude(),
							Position.getAccuracy(),
							Position.getSpeed(),
							Position.getBearing(),
							Position.distanceTo(LastPosition),
							Math.toDegrees(AngleUtils.normalizeRadians(Math.toRadians(Position.bearingTo(LastPosition)))),
							Position.distanceTo(lastTripLocation),
							Sp1, tripSum / 1000, Satelites) + "mov " + JulianDate.formatHours(tripMovingMillis, false)
							+ " " + Result + "(v " + tripMovingValid + ")");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			// No Speed info (e.g. network provider)
			Result = false; if (AverageSpeed > 0.1) Result = true;
		}
		return Result;
	}

	/**
	 * Subtracts GPS_Tacho.ellipsoidNull and updates maxAlt as a side effect, so each display call
	 * can raise the stored maximum.
	 */
	public static String formatAltitude(Location location, Context context) {
		String altitude = "";
		double AltDescription = 0;
		if (location.hasAltitude()) {
			AltDescription = location.getAltitude() - GPS_Tacho.ellipsoidNull;
			if (AltDescription > maxAlt) maxAlt = AltDescription;
			altitude = String.format("%+02.0f%2s ",
					AltDescription * altFactors[altMode], altModeNames[altMode]);
                if (showStatistic)
                    altitude = altitude + String.format(context.getString(R.string.maxAlt),
                            maxAlt * altFactors[altMode]);
		}
		return altitude;
	}
	public  String getAltitudeString(Context context) {
		return formatAltitude(currentLocation, context);
	}

	/**
	 * Every exception is swallowed, so logging never interrupts the caller.
	 */
	public static void logStat(String description) {
		try {
			Log.d("GPSTacho Service", description);
			if (!fileLogging) return;
			if (PermissionHelper.hasWriteStoragePermission(StatisticsService.appContext)) {
				String timeStamp = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss", Locale.US).format(new Date());
				if (PermissionHelper.hasWriteStoragePermission(StatisticsService.appContext)) {
					FileUtils.appendToFile(timeStamp + "; " + description + "\n", logFilePath);
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Loads the unit name arrays the format helpers index into, so it must run before they are
	 * used. Unit modes fall back to integer resources.
	 */
	public static void loadPreferences(Context context) {
		speedModeNames = context.getResources().getTextArray(R.array.speedMode);
		distModeNames = context.getResources().getTextArray(R.array.distMode);
		altModeNames = context.getResources().getTextArray(R.array.altMode);

		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		showCoordinates = preferences.getBoolean("showCoordinates", showCoordinates);
		coordinateMode = preferences.getInt("dmsMode", coordinateMode);
		speedMode = preferences.getInt("speedMode", context.getResources().getInteger(R.integer.speedMode));
		speedModeBackup = speedMode;
		distMode = preferences.getInt("distMode", context.getResources().getInteger(R.integer.distMode));
		altMode = preferences.getInt("altMode", context.getResources().getInteger(R.integer.altMode));
		showStatistic = preferences.getBoolean("showStatistic", showStatistic);
		averaging = preferences.getBoolean("averaging", averaging);

		gpxFilePath = preferences.getString("gpxFileName", gpxFilePath);
		appName = context.getString(R.string.app_name);
	}

}
