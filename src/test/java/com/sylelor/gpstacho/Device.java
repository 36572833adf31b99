/*
 * Stands in for Android and the GPS receiver in Robolectric tests. newProcess restores the app's
 * statics to the values they had on its first call, prepareService builds a StatisticsService
 * controller and routes binds to it, and serveServices replays onto that controller the starts,
 * stops and binds the app has queued. fix and drive stamp locations with a GPS time built from
 * epoch and Robolectric's virtual clock, and advance the main looper between fixes. Callers run
 * newProcess and prepareService before the app first starts or binds the service, then
 * serveServices after any step that may have asked for it.
 */
package com.sylelor.gpstacho;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSystem;

import app.astro.GeoidFetcher;
import app.astro.GpxLogger;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/**
 * Plays the part of Android and the GPS device for tests and start examples: launches the app's
 * launcher activity, creates, starts, binds and stops StatisticsService when the app asks, and
 * delivers fixes to the gps provider while the clock runs on.
 */
public class Device {
	static ServiceController<StatisticsService> service;
	/**
	 * True once the current controller's create has run; a stop queued for a service that was
	 * never created is only drained.
	 */
	static boolean created;
	/** Binds whose connection has been delivered; Robolectric lists each bind among the started services too. */
	static int binds;
	/** The app reads the real clock; the fixes' GPS time is that clock at start plus the virtual time run since. */
	static long epoch;

	/** Static fields as a new process has them: the app keeps its state in statics, which outlive a test. */
	static final Map<Field, Object> fresh = new HashMap<>();

	static void newProcess() throws IllegalAccessException {
		// The snapshot is taken only on the first call, and every call, that one included, writes
		// it back.
		if (fresh.isEmpty())
			for (Class<?> type : new Class<?>[] {GPS_Tacho.class, StatisticsService.class, GpsCarService.class, MeterScreen.class,
					GpxLogger.class, GeoidFetcher.class})
				for (Field field : type.getDeclaredFields())
					if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
						field.setAccessible(true);
						fresh.put(field, copy(field.get(null)));
					}
		// Restored values pass through copy again, so the app's changes to an array or a Location
		// never reach the snapshot.
		for (Map.Entry<Field, Object> field : fresh.entrySet()) field.getKey().set(null, copy(field.getValue()));
	}

	static Object copy(Object value) {
		if (value instanceof double[]) return ((double[]) value).clone();
		return value instanceof Location ? new Location((Location) value) : value;
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	static void grantLocation() {
		shadowOf(app()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
	}

	/** Starts the launcher activity that the manifest names, as the home screen would. */
	@SuppressWarnings("unchecked")
	static ActivityController<GPS_Tacho> launch() throws ReflectiveOperationException {
		Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		Class<? extends GPS_Tacho> launcher = (Class<? extends GPS_Tacho>) Class.forName(intent.getComponent().getClassName());
		ActivityController<GPS_Tacho> controller = (ActivityController<GPS_Tacho>) Robolectric.buildActivity(launcher, intent);
		// Statics are reset after the controller is built but before create, so onCreate sees them
		// as a new process would.
		newProcess();
		prepareService();
		controller.create().start();
		serveServices();
		return controller.postCreate(null).resume().visible();
	}

	/** Starts StatisticsService in a new process, as the app does with no screen open. */
	static StatisticsService startService() throws ReflectiveOperationException {
		newProcess();
		prepareService();
		app().startService(new Intent(app(), StatisticsService.class));
		return serveServices();
	}

	/** The service instance that a bind reaches; it is created when the app starts it. */
	static void prepareService() {
		// Adding epoch maps the virtual clock onto the real time at this call: for example, real
		// 1,000,000 ms and virtual 100 ms give an epoch of 999,900.
		epoch = System.currentTimeMillis() - ShadowSystem.currentTimeMillis();
		service = Robolectric.buildService(StatisticsService.class);
		created = false;
		binds = 0;
		// Counts each getService call, so serveServices can tell a bind's entry in the started
		// list from a real start.
		StatisticsService.LocalBinder binder = service.get().new LocalBinder() {
			@Override
			StatisticsService getService() {
				binds++;
				return super.getService();
			}
		};
		shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), StatisticsService.class), binder);
	}

	/** Creates, starts and stops StatisticsService as the app asked; a bind creates it but does not start it. */
	static StatisticsService serveServices() {
		idle(0);
		Intent intent;
		// Stops are handled before starts: a created service is destroyed and replaced by a fresh,
		// uncreated one, so a start queued in the same batch creates a new instance.
		while ((intent = shadowOf(app()).getNextStoppedService()) != null)
			if (created) {
				service.destroy();
				prepareService();
			}
		while ((intent = shadowOf(app()).getNextStartedService()) != null) {
			if (!created) service.create();
			created = true;
			// A pending bind consumes one started entry without onStartCommand; otherwise the
			// intent is delivered as a start with id 1.
			if (binds > 0) binds--;
			else service.withIntent(intent).startCommand(0, 1);
		}
		return service.get();
	}

	/** Delivers a gps fix stamped with the current time, then lets the clock run on. */
	static void fix(double lat, double lon, double alt, float speed, float accuracy, float bearing, long gapMillis) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lon);
		location.setAltitude(alt);
		if (speed >= 0) location.setSpeed(speed);
		location.setAccuracy(accuracy);
		location.setBearing(bearing);
		location.setTime(epoch + ShadowSystem.currentTimeMillis());
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
		// Runs the looper for that much virtual time, so timers and posted work due within the gap
		// fire before the next fix.
		idle(gapMillis);
	}

	interface AfterFix {
		void run(String[] fields) throws Exception;
	}

	/**
	 * Feeds the fixes of a CSV drive (seconds, latitude, longitude, altitude, speed m/s, accuracy,
	 * bearing[, more]; at least 1 s apart) to the gps provider, the clock running on between them;
	 * a second after each fix, hands its fields on.
	 */
	static void drive(String csv, AfterFix after) throws Exception {
		double previous = Double.NaN;
		for (String line : Files.readAllLines(Paths.get(csv))) {
			if (line.trim().isEmpty() || line.startsWith("#")) continue;
			String[] f = line.split(",");
			double seconds = Double.parseDouble(f[0]);
			// fix already idles 1000 ms after each fix, so only the rest of the gap is run here:
			// fixes at 5 s and 8 s give 1000 + 2000 ms. Lines less than 1 s apart would give a
			// negative duration.
			if (!Double.isNaN(previous)) idle((long) ((seconds - previous) * 1000) - 1000);
			previous = seconds;
			fix(Double.parseDouble(f[1]), Double.parseDouble(f[2]), Double.parseDouble(f[3]), Float.parseFloat(f[4]),
					Float.parseFloat(f[5]), Float.parseFloat(f[6]), 1000);
			after.run(f);
		}
	}

	static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}
}
