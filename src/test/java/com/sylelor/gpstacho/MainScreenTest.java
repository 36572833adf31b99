/*
 * Launches the phone app through Device and checks what GPS_Tacho shows and does: live fix values,
 * trip statistics and the averaged position, settings applied when the screen comes back from
 * Settings, when leaving the screen stops StatisticsService, and the order of its permission
 * requests. Fixes come from Device.fix, each followed by its gap of virtual time, and the asserts
 * read the activity's views and the app's static fields directly.
 */
package com.sylelor.gpstacho;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	static String text(GPS_Tacho screen) {
		return PhoneStart.screenText(screen);
	}

	@Test
	public void showsLiveFixesTripStatisticsAndTheAveragedPosition() throws Exception {
		// Written before launch so that the app reads both options as it starts.
		PreferenceManager.getDefaultSharedPreferences(Device.app()).edit()
				.putBoolean("showStatistic", true).putBoolean("averaging", true).commit();
		Device.grantLocation();
		GPS_Tacho screen = Device.launch().get();
		assertTrue(screen instanceof Gps_TachoFree);
		assertEquals(1, ((ViewGroup) screen.findViewById(R.id.ad_layout)).getChildCount());
		// Cleared after launch so that the average holds only the two fixes below.
		StatisticsService.resetAverage();

		Device.fix(48.137000, 11.575000, 520, 0, 4, 0, 2000);
		Device.fix(48.137020, 11.575030, 521, 0, 4, 0, 2000);
		assertTrue(text(screen), screen.averageView.getText().toString().endsWith("n = 2"));
		// The mean of 48.137000 and 48.137020 is 48.137010: 0.137010 × 60 = 8.2206', and 0.2206 ×
		// 60 = 13.2". Longitude 11.575015 gives 34' 30.1" the same way.
		assertTrue(text(screen), screen.averageView.getText().toString().startsWith("+48° 08' 13.2\"   +11° 34' 30.1\"\n±"));
		assertTrue(text(screen), screen.altitudeView.getText().toString().startsWith("+521 m"));
		// The live coordinate is the last fix, 48.137020, whose seconds round to 13.3".
		assertTrue(text(screen), screen.coordinateView.getText().toString().startsWith("+48° 08' 13.3\""));

		Device.fix(48.137090, 11.575233, 523, 10, 4, 60, 2000);
		Device.fix(48.137202, 11.575525, 526, 15, 4, 60, 2000);
		Device.fix(48.137360, 11.575934, 531, 20, 4, 60, 2000);
		// 20 m/s × 3.6 = 72 km/h, the speed of the last fix.
		assertEquals("  72 km/h", screen.speedView.getText().toString());
		assertEquals(72, screen.speedometerView.speed, 0.01);
		assertTrue(text(screen), screen.statisticView.getText().toString().matches("Trip 0\\.08 km .*moving 00:00:04\nmax 72\\.0 km/h, .*"));
		assertTrue(text(screen), screen.timeView.getText().toString().contains("GPS"));
		StatisticsService.gpsTimeShift += 61000; // the last fix as if a minute old: the app reads the real clock
		Device.idle(1000);
		assertTrue(text(screen), screen.timeView.getText().toString().contains("(GPS)"));
	}

	@Test
	public void settingsTakeEffectWhenTheScreenComesBack() throws Exception {
		Device.grantLocation();
		ActivityController<GPS_Tacho> main = Device.launch();
		GPS_Tacho screen = main.get();
		ActivityController<Settings> settings = SettingsTest.openSettings(screen);
		// The main screen stops before the edits and restarts after Settings pauses, so the new
		// values must reach it through its restart.
		main.pause().stop();
		settings.get().speedoWidthEdit.setText("300");
		settings.get().wakeLockBox.setChecked(true);
		settings.get().showCoordinatesBox.setChecked(false);
		settings.get().speedModeButtons[2].setChecked(true);
		settings.pause();
		main.restart().start().resume();
		Device.fix(48.1, 11.5, 500, 10, 4, 0, 2000);

		assertEquals(300, screen.speedometerView.width);
		assertEquals("mph", screen.speedometerView.unit);
		// Speed mode 2 gives mph here: 10 m/s × 3600 / 1609.344 ≈ 22.37, shown as 22.4.
		assertEquals("22.4 mph", screen.speedView.getText().toString());
		assertEquals("", screen.coordinateView.getText().toString());
		assertTrue((screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		// Pausing the main screen writes its options to the default preferences, which are read
		// back below.
		main.pause();
		assertFalse(PreferenceManager.getDefaultSharedPreferences(screen).getBoolean("showCoordinates", true));
		assertEquals(2, PreferenceManager.getDefaultSharedPreferences(screen).getInt("speedMode", 0));
		assertEquals(300, PreferenceManager.getDefaultSharedPreferences(screen).getInt("speedoWidth", 0));
	}

	@Test
	public void leavingTheScreenStopsRecordingOnlyWithLogVisible() throws Exception {
		Device.grantLocation();
		ActivityController<GPS_Tacho> main = Device.launch();
		GPS_Tacho.logVisible = false;
		main.pause().stop();
		// With logVisible false, no stop is queued and the service runs on.
		assertNull(shadowOf(Device.app()).getNextStoppedService());
		assertTrue(StatisticsService.serviceRunning);
		main.restart().start().resume();
		Device.serveServices();
		GPS_Tacho.logVisible = true;
		main.pause().stop();
		// Now the stop is queued, and serveServices delivers it, so serviceRunning turns false.
		Device.serveServices();
		assertFalse(StatisticsService.serviceRunning);
		main.destroy();
		assertNull(GPS_Tacho.currentActivity);
	}

	@Test
	public void grantedLocationStartsGpsAndThenWriteIsAsked() throws Exception {
		ActivityController<GPS_Tacho> main = Device.launch();
		GPS_Tacho screen = main.get();
		Device.idle(0);
		// Launching without the permission first asks for location with request code 11 and
		// registers no gps listener.
		ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
		assertEquals(11, request.requestCode);
		LocationManager locations = (LocationManager) screen.getSystemService(Context.LOCATION_SERVICE);
		assertTrue(shadowOf(locations).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());

		Device.grantLocation();
		screen.onRequestPermissionsResult(11, new String[] {Manifest.permission.ACCESS_FINE_LOCATION},
				new int[] {PackageManager.PERMISSION_GRANTED});
		assertFalse(shadowOf(locations).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());
		// Once location is granted, a listener is added and the next request uses code 10.
		assertEquals(10, shadowOf(screen).getLastRequestedPermission().requestCode);

		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		Device.idle(0);
		// The provider is switched off and on again, and after a stop and restart a gps listener
		// must still be registered.
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		main.pause().stop(); // recording goes on in the background
		main.restart().start().resume();
		Device.serveServices();
		assertFalse(shadowOf(locations).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());
	}
}
