/*
 * Shows live speed, time, altitude, coordinates, trip statistics and position averages from
 * StatisticsService on the main screen. onCreate loads the static settings and StatisticsService's
 * own preferences, then builds the views and asks for permissions. onStart starts and binds the
 * service, and onResume reloads the colour rules, rebuilds the dial and starts a one-second
 * refresh loop. Each refresh reads the bound service and StatisticsService's static fields, and
 * may start a geoid lookup whose answer comes back through geoidHandler into ellipsoidNull.
 * onPause stops the loop and persists every setting, and onStop unbinds.
 */
package com.sylelor.gpstacho;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.astro.FileUtils;
import app.astro.GeoidFetcher;
import app.astro.GpxLogger;
import app.astro.JulianDate;
import app.astro.PermissionHelper;
import app.astro.Statistics;
import app.astro.SystemUtils;

import java.io.File;
import java.util.Map;
import java.util.TreeMap;

/**
 * Main screen: shows what StatisticsService records, refreshed every second. The static fields are
 * the settings that Settings edits; onCreate reads them from the default preferences and onPause
 * writes them back.
 */
public class GPS_Tacho extends Activity {
	/**
	 * Set in onCreate and cleared in onDestroy only while it still points at this instance, so an
	 * older screen's destruction never clears a newer one.
	 */
	public static GPS_Tacho currentActivity = null;
	/**
	 * Subtracted from the mean altitude in averageText; it is stored as a float, so it comes back
	 * with float precision after a restart.
	 */
	public static double ellipsoidNull = 0;
	public static boolean suppressToast = false;
	public static boolean showSpeedoView = true;
	public static int speedoWidth = 600;
	public static boolean speedoAutoRange = true;
	public static double speedoMax = 200;
	public static boolean changeColor = false;
	/**
	 * Overwritten in onCreate with a file under SystemUtils.storagePath, so this empty value
	 * exists only before the first onCreate.
	 */
	public static String speedColorFile = "";
	public static boolean wakeLockEnable = false;
	public static boolean logVisible = false;
	public static String wptFileName = "";
	public static boolean updateEllipsoid = false;
	/**
	 * Minutes between geoid requests; updateGeoid multiplies by 60000L, so 60 gives 3,600,000 ms.
	 */
	public static int updateInterval = 60;

	/**
	 * Null until onServiceConnected and again after onStop or a disconnect; refresh skips its work
	 * while it is null.
	 */
	StatisticsService statisticsService = null;
	/**
	 * Holds bindService's result, so onStop calls unbindService only for a binding that succeeded.
	 */
	boolean bound = false;
	TextView speedView, timeView, altitudeView, coordinateView, statisticView, averageView;
	FrameLayout speedoLayout;
	SpeedometerView speedometerView = null;
	/**
	 * Text key of the dial that was built last; it starts empty, so the first buildSpeedometer
	 * always builds.
	 */
	String speedoSettings = "";
	/** Speed colour rules from speedColorFile: lowest speed in the chosen unit, colour. */
	final TreeMap<Double, Integer> speedColors = new TreeMap<>();
	final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Reposts itself every 1000 ms until onPause removes it; onResume posts it once, so only one
	 * chain runs while the screen is resumed.
	 */
	final Runnable refresher = new Runnable() {
		@Override
		public void run() {
			refresh();
			handler.postDelayed(this, 1000);
		}
	};
	/**
	 * Only message code 1 is used, and it carries a Double; any other code leaves ellipsoidNull
	 * unchanged.
	 */
	final Handler geoidHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) ellipsoidNull = (Double) msg.obj;
		}
	};

	private final ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			statisticsService = ((StatisticsService.LocalBinder) service).getService();
		}

		@Override
		public void onServiceDisconnected(ComponentName arg0) {
			statisticsService = null;
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		currentActivity = this;
		// Must run before the next line and the waypoint default, because both are built from
		// SystemUtils.storagePath.
		SystemUtils.selectStoragePath(this);
		speedColorFile = SystemUtils.storagePath + "GPS-Tacho_Colors.txt";
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		wptFileName = prefs.getString("wptFileName", SystemUtils.storagePath + "GPS-Waypoints.gpx");
		ellipsoidNull = prefs.getFloat("ellipsoidNull", (float) ellipsoidNull);
		showSpeedoView = prefs.getBoolean("showSpeedoView", showSpeedoView);
		speedoWidth = prefs.getInt("speedoWidth", speedoWidth);
		speedoMax = prefs.getFloat("speedoMax", (float) speedoMax);
		speedoAutoRange = prefs.getBoolean("speedoAutoRange", speedoAutoRange);
		changeColor = prefs.getBoolean("changeColor", changeColor);
		wakeLockEnable = prefs.getBoolean("wakeLockEnable", wakeLockEnable);
		logVisible = prefs.getBoolean("logVisible", logVisible);
		updateEllipsoid = prefs.getBoolean("updateEllipsoid", updateEllipsoid);
		updateInterval = prefs.getInt("updateInterval", updateInterval);
		// Reads the unit and display modes that onPause writes under the keys showCoordinates,
		// dmsMode, speedMode, distMode and altMode.
		StatisticsService.loadPreferences(this);

		// The layout must be set before any findViewById call below, or those calls return null.
		setContentView(R.layout.main);
		speedView = findViewById(R.id.speedView);
		timeView = findViewById(R.id.timeView);
		altitudeView = findViewById(R.id.altitudeView);
		coordinateView = findViewById(R.id.coordinateView);
		statisticView = findViewById(R.id.statisticView);
		averageView = findViewById(R.id.averageView);
		speedoLayout = findViewById(R.id.speedoLayout);

		// Without location permission the answer comes to onRequestPermissionsResult.
		if (PermissionHelper.requestLocationPermission(this, false))
			PermissionHelper.requestWritePermission(this, false);
	}

	@Override
	protected void onStart() {
		super.onStart();
		Intent serviceIntent = new Intent(this, StatisticsService.class);
		// Starting the service before binding keeps it running after onStop unbinds; only
		// stopService ends it, which onStop does just when logVisible is set.
		startService(serviceIntent);
		bound = bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (wakeLockEnable) getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		else getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Reloaded on every resume, so edits to the colour file and changes made in Settings take
		// effect when the user comes back.
		loadSpeedColors();
		buildSpeedometer();
		handler.post(refresher);
	}

	@Override
	protected void onPause() {
		// Removed first, so no refresh runs while the settings are written or after the screen is
		// paused.
		handler.removeCallbacks(refresher);
		SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(this).edit();
		ed.putString("wptFileName", wptFileName);
		ed.putFloat("ellipsoidNull", (float) ellipsoidNull);
		ed.putBoolean("showSpeedoView", showSpeedoView);
		ed.putInt("speedoWidth", speedoWidth);
		ed.putFloat("speedoMax", (float) speedoMax);
		ed.putBoolean("speedoAutoRange", speedoAutoRange);
		ed.putBoolean("changeColor", changeColor);
		ed.putBoolean("wakeLockEnable", wakeLockEnable);
		ed.putBoolean("logVisible", logVisible);
		ed.putBoolean("updateEllipsoid", updateEllipsoid);
		ed.putInt("updateInterval", updateInterval);
		// Settings changes these in memory only; StatisticsService.loadPreferences reads them.
		ed.putBoolean("showCoordinates", StatisticsService.showCoordinates);
		ed.putInt("dmsMode", StatisticsService.coordinateMode);
		ed.putInt("speedMode", StatisticsService.speedMode);
		ed.putInt("distMode", StatisticsService.distMode);
		ed.putInt("altMode", StatisticsService.altMode);
		// commit writes synchronously, so the values are stored before the activity goes on past
		// onPause.
		ed.commit();
		super.onPause();
	}

	/** With logVisible, recording stops when the screen is left; else it goes on in the background. */
	@Override
	protected void onStop() {
		if (bound) unbindService(serviceConnection);
		bound = false;
		// Cleared by hand because unbinding does not call onServiceDisconnected; without it
		// refresh would keep using the old service.
		statisticsService = null;
		if (logVisible) stopService(new Intent(this, StatisticsService.class));
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		if (currentActivity == this) currentActivity = null;
		super.onDestroy();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only request code 11 is handled. The GNSS callback is registered only if the service is
		// already bound and location permission is now granted, and then write permission is asked
		// for.
		if (requestCode == 11 && grantResults.length > 0) { // none when the request was cut short
			if (statisticsService != null && PermissionHelper.hasLocationPermission(this))
				statisticsService.registerGnssCallback();
			PermissionHelper.requestWritePermission(this, false);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, 1, Menu.NONE, R.string.settings);
		menu.add(Menu.NONE, 2, Menu.NONE, R.string.saveWaypoint);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == 1) startActivity(new Intent(this, Settings.class));
		else if (item.getItemId() == 2) saveWaypoint();
		return true;
	}

	/** Appends the current fix to wptFileName; an empty or new file gets a new GPX header. */
	void saveWaypoint() {
		// A location with provider "void" counts as no fix, just like a missing one.
		Location location = StatisticsService.currentLocation;
		if (location == null || location.getProvider().equals("void")) {
			Toast.makeText(this, R.string.noFix, Toast.LENGTH_SHORT).show();
			return;
		}
		// File.length is 0 both for a missing and for an empty file, so either case starts a new
		// file with a header.
		boolean createNew = new File(wptFileName).length() == 0;
		// An existing file goes through GpxLogger.removeFooter before the point is written;
		// createNew tells writeGpxPoint which case applies.
		if (!createNew) GpxLogger.removeFooter(wptFileName, false, false);
		// The waypoint name is the fix time, formatted with the device's current UTC offset.
		String name = JulianDate.formatDateTime(JulianDate.julianFromMillis(location.getTime()), JulianDate.utcOffsetHours());
		boolean saved = GpxLogger.writeGpxPoint(wptFileName, location, name, false, createNew,
				StatisticsService.appName, location.getProvider(), StatisticsService.satelliteCount);
		Toast.makeText(this, saved ? R.string.waypointSaved : R.string.FileSaveError, Toast.LENGTH_SHORT).show();
	}

	/** Reads speedColorFile, "speed colour" a line; a missing file gets a short default first. */
	void loadSpeedColors() {
		if (!FileUtils.fileExists(speedColorFile))
			FileUtils.writeFile("# speed in the chosen unit, then a colour (#RRGGBB or a name)\n"
					+ "30 #FFFF00\n60 #FF8000\n100 #FF0000\n", speedColorFile);
		speedColors.clear();
		// trim also drops a trailing carriage return. A "#" line, a blank line, a line with one
		// token or an unknown colour throws inside the loop and is skipped. A repeated speed keeps
		// the later colour. With the default file, 75 maps to the colour on the 60 line and 20
		// maps to no rule.
		for (String line : FileUtils.readFileUtf8(speedColorFile).split("\n")) {
			String[] rule = line.trim().split("\\s+");
			try {
				speedColors.put(Double.parseDouble(rule[0]), Color.parseColor(rule[1]));
			} catch (RuntimeException notARule) {
				// skipped
			}
		}
	}

	/** Rebuilds the dial when its settings changed, e.g. in Settings. */
	void buildSpeedometer() {
		// Includes speedMode, so switching the speed unit rebuilds the dial with the new unit
		// name.
		String settings = showSpeedoView + " " + speedoWidth + " " + speedoMax + " " + speedoAutoRange + " " + StatisticsService.speedMode;
		if (settings.equals(speedoSettings)) return;
		speedoSettings = settings;
		speedoLayout.removeAllViews();
		speedometerView = null;
		// With the dial hidden, the layout stays empty and speedometerView stays null, so refresh
		// skips the dial.
		if (!showSpeedoView) return;
		speedometerView = new SpeedometerView(this, speedoMax, speedoAutoRange,
				StatisticsService.speedModeNames[StatisticsService.speedMode].toString());
		speedometerView.setSize(speedoWidth, 0);
		speedoLayout.addView(speedometerView);
	}

	void refresh() {
		// Read once into a local, so every line below uses the same service even if the field is
		// cleared.
		StatisticsService service = statisticsService;
		if (service == null) return;
		double speed = service.getCurrentSpeed();
		speedView.setText(service.getSpeedString());
		Map.Entry<Double, Integer> rule = speedColors.floorEntry(speed);
		// Below the lowest rule, or with changeColor off, the text stays white.
		speedView.setTextColor(changeColor && rule != null ? rule.getValue() : Color.WHITE);
		if (speedometerView != null) speedometerView.setSpeed(speed, false);
		timeView.setText(service.getTimeString() + "  " + service.getProviderString());
		altitudeView.setText(service.getAltitudeString(this) + " " + service.getAccuracyString());
		String coordinates = StatisticsService.showCoordinates ? service.getCoordinateString() + "   " + service.getLongitudeString() : "";
		// A non-empty provider hint goes on its own line under the coordinates, or alone when
		// coordinates are hidden.
		if (!StatisticsService.providerHint.isEmpty()) coordinates += "\n" + StatisticsService.providerHint;
		coordinateView.setText(coordinates);
		statisticView.setText(StatisticsService.showStatistic ? statisticText() : "");
		// averageCount > 0 is required because averageText divides every sum by it.
		averageView.setText(StatisticsService.averaging && StatisticsService.averageCount > 0 ? averageText() : "");
		// Called every second, but updateGeoid itself limits requests to one per updateInterval.
		updateGeoid();
	}

	String statisticText() {
		int d = StatisticsService.distMode, a = StatisticsService.altMode, v = StatisticsService.speedMode;
		// tripSum is divided by 1000 before distFactors is applied; for example 12345 with factor
		// 1 prints "12.35".
		String text = String.format("%s %.2f %s   +%.0f / -%.0f %s", getString(R.string.Trip),
				StatisticsService.tripSum / 1000 * StatisticsService.distFactors[d], StatisticsService.distModeNames[d],
				StatisticsService.tripUp * StatisticsService.altFactors[a],
				StatisticsService.tripDn * StatisticsService.altFactors[a], StatisticsService.altModeNames[a]);
		if (StatisticsService.tripMovingValid)
			text += getString(R.string.move) + JulianDate.formatHours(StatisticsService.tripMovingMillis, false);
		text += String.format("\n%s %.1f %s", getString(R.string.max),
				StatisticsService.maxSpeed * StatisticsService.speedFactors[v], StatisticsService.speedModeNames[v]);
		// Guards the division below: average speed is tripSum over moving seconds, so 3600 over
		// 1,200,000 ms gives 3 before speedFactors is applied.
		if (StatisticsService.tripMovingMillis > 0)
			text += String.format(",  \u00D8 %.1f", StatisticsService.tripSum / (StatisticsService.tripMovingMillis / 1000.0)
					* StatisticsService.speedFactors[v]);
		return text;
	}

	String averageText() {
		long n = StatisticsService.averageCount;
		int a = StatisticsService.altMode;
		Location mean = new Location("average");
		// The means are the offset plus the average of the stored sums, so the sums hold values
		// measured from latOffset and lonOffset.
		mean.setLatitude(StatisticsService.latOffset + StatisticsService.latSum / n);
		mean.setLongitude(StatisticsService.lonOffset + StatisticsService.lonSum / n);
		// A degree of latitude is about 111195 m; a degree of longitude shrinks with cos(latitude).
		double deviation = n < 2 ? 0 : 111195 * Math.hypot(
				Statistics.stdDev(StatisticsService.latSum, StatisticsService.latSumSqr, n),
				Statistics.stdDev(StatisticsService.lonSum, StatisticsService.lonSumSqr, n) * Math.cos(Math.toRadians(mean.getLatitude())));
		return String.format("%s   %s\n\u00B1%.1f %s   %.0f %s   n = %d",
				StatisticsService.formatCoordinates(mean), StatisticsService.formatLongitude(mean),
				deviation * StatisticsService.altFactors[a], StatisticsService.altModeNames[a],
				(StatisticsService.altSum / n - ellipsoidNull) * StatisticsService.altFactors[a], StatisticsService.altModeNames[a], n);
	}

	/** Asks GeoidFetcher for the geoid height of a real fix every updateInterval minutes. */
	void updateGeoid() {
		Location location = StatisticsService.currentLocation;
		// GeoidFetcher.lastRequestTime is shared by all instances, so a request is made only after
		// updateInterval minutes have passed since the previous one.
		if (updateEllipsoid && location != null && !location.getProvider().equals("void")
				&& System.currentTimeMillis() - GeoidFetcher.lastRequestTime > updateInterval * 60000L)
			new GeoidFetcher(location, geoidHandler); // it notes the time of its request
	}
}
