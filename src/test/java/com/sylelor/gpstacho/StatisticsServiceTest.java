/*
 * Robolectric tests of StatisticsService: trip distance, moving time, climb and maxima built from
 * fixes, saving and restoring the trip across restarts, averaging of standing fixes, GPX logging,
 * the notification and provider switching. Each test sets the default shared preferences, starts
 * the service through Device, feeds it synthetic fixes, then reads the service's static fields or
 * the preferences it wrote. drive() gives most tests one path: a standing fix, then fixes 20 m
 * further north at 10 m/s and 3 m higher each. GPX files are parsed as XML first, then counted by
 * GpxReader.
 */
package com.sylelor.gpstacho;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceManager;

import app.astro.FileUtils;
import app.astro.GpxLogger;
import app.gpx.GpxReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;
import java.util.Calendar;

import javax.xml.parsers.DocumentBuilderFactory;

@RunWith(RobolectricTestRunner.class)
public class StatisticsServiceTest {

	static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(Device.app());
	}

	static StatisticsService startWithStatistics() throws Exception {
		// commit() writes synchronously, so the service sees showStatistic when it starts. A
		// tripSaved of now keeps a saved trip inside the restore timeout; the save test resets the
		// trip by moving tripSaved 50000001 ms back.
		prefs().edit().putBoolean("showStatistic", true).putLong("tripSaved", System.currentTimeMillis()).commit();
		Device.grantLocation();
		return Device.startService();
	}

	/** Stands, then drives north 20 m every 2 s at 10 m/s, climbing 3 m a fix. */
	static double drive(int fixes, float accuracy) {
		double lat = 48.1;
		Device.fix(lat, 11.5, 500, 0, accuracy, 0, 2000);
		for (int i = 1; i <= fixes; i++) {
			// 111195 m is one degree of latitude on the mean Earth radius, so each step moves the
			// fix 20 m north, which at 10 m/s takes the 2 s between fixes.
			lat += 20 / 111195.0;
			Device.fix(lat, 11.5, 500 + 3 * i, 10, accuracy, 0, 2000);
		}
		return lat;
	}

	static int[] gpxCounts(String path) throws Exception {
		// parse() throws on malformed XML, failing the test; its result is discarded.
		DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(path)); // well-formed
		return new GpxReader(new File(path)).getCounts();
	}

	@Test
	public void aDriveAddsDistanceMovingTimeClimbAndMaxima() throws Exception {
		startWithStatistics();
		drive(10, 4);
		assertEquals(200, StatisticsService.tripSum, 0.5);
		assertEquals(18000, StatisticsService.tripMovingMillis); // the first interval after standing is not counted
		assertEquals(15, StatisticsService.tripUp, 0.01);
		assertEquals(10, StatisticsService.maxSpeed, 0);
		int minute = Calendar.getInstance().get(Calendar.MINUTE); // the last fixes' minute, or the one before
		// maxSpeedPerMinute is a ring of ten slots indexed by minute modulo 10. (minute + 9) % 10
		// is the previous minute's slot, which holds the peak if the clock turned over during the
		// drive.
		assertEquals(10, Math.max(StatisticsService.maxSpeedPerMinute[minute % 10], StatisticsService.maxSpeedPerMinute[(minute + 9) % 10]), 0);
		assertTrue(StatisticsService.tripMovingValid);
		StatisticsService.loadPreferences(Device.app());
		// The highest fix is 500 + 3 * 10 = 530 m, which formatAltitude shows as the maximum.
		assertTrue(StatisticsService.formatAltitude(StatisticsService.currentLocation, Device.app()).endsWith("(max 530)"));
		assertEquals(530, StatisticsService.maxAlt, 0);
	}

	@Test
	public void jumpsWithinTheAccuraciesAndClimbsWithinTheThresholdWait() throws Exception {
		startWithStatistics();
		drive(3, 30); // 20 m jumps with 30 + 30 m accuracy
		// Each 20 m step stays within the 60 m that the two accuracies allow, so nothing is added.
		assertEquals(0, StatisticsService.tripSum, 0);
		drive(10, 30); // counted once 80 m are reached; a 30 m climb threshold
		// drive() starts again at 48.1, where the trip still stands. The steps at 80 and 160 m
		// pass the 60 m allowance and add 80 m each; the last 40 m wait for a further fix.
		assertEquals(160, StatisticsService.tripSum, 0.5);
		// The 30 m that the second drive climbs are not counted.
		assertEquals(0, StatisticsService.tripUp, 0);
	}

	@Test
	public void aFixAtTheLastTripLocationIsSkipped() throws Exception {
		StatisticsService service = startWithStatistics();
		double lat = drive(3, 4);
		double sum = StatisticsService.tripSum;
		Location same = new Location(LocationManager.GPS_PROVIDER);
		same.setLatitude(lat);
		same.setLongitude(11.5);
		same.setSpeed(10);
		same.setTime(System.currentTimeMillis() + 60000);
		// This is sent straight to onLocationChanged so the fix keeps exactly these fields.
		// Despite speed 10, a fix at the last trip position is treated as standing.
		service.onLocationChanged(same);
		assertFalse(StatisticsService.moving);
		assertEquals(0, StatisticsService.currentLocation.getSpeed(), 0);
		assertEquals(sum, StatisticsService.tripSum, 0);
	}

	/**
	 * Two fixes 2000 ms apart and metresIn2s apart, so the computed speed is metresIn2s / 2 m/s.
	 * hasSpeed gives the newer fix a reported speed of 3 m/s.
	 */
	static boolean moving(double metresIn2s, boolean hasSpeed, int satellites) {
		Location last = new Location("gps");
		last.setLatitude(48.1);
		last.setLongitude(11.5);
		last.setTime(1000000);
		Location now = new Location(last);
		now.setLatitude(48.1 + metresIn2s / 111195.0);
		now.setTime(1002000);
		if (hasSpeed) now.setSpeed(3);
		return StatisticsService.isMoving(now, last, satellites);
	}

	@Test
	public void isMovingTrustsTheComputedSpeedLessWithFewSatellites() {
		assertTrue(moving(4.6, true, 0)); // 2.3 m/s; satellites unknown
		// With a reported speed, fewer satellites demand a higher computed speed: 2.3 m/s passes
		// from 7 satellites, 1.8 m/s needs 8, and 0.8 m/s fails even at 12.
		assertFalse(moving(4.6, true, 6));
		assertTrue(moving(4.6, true, 7));
		assertFalse(moving(3.6, true, 7)); // 1.8 m/s
		assertTrue(moving(3.6, true, 8));
		assertFalse(moving(1.6, true, 12)); // 0.8 m/s
		assertTrue(moving(0.4, false, 0)); // no speed: any computed motion counts
		assertFalse(moving(0, false, 0));
	}

	@Test
	public void statisticsAreSavedAndRestoredWithinTheTimeout() throws Exception {
		startWithStatistics();
		drive(4, 4);
		// Backdating the last save by 61 s makes the next fix write the trip to the preferences.
		StatisticsService.lastSaveMillis = System.currentTimeMillis() - 61000;
		Device.fix(48.1 + 100 / 111195.0, 11.5, 512, 10, 4, 0, 2000);
		assertEquals((float) StatisticsService.tripSum, prefs().getFloat("tripSum", 0), 0);
		Device.fix(48.1 + 120 / 111195.0, 11.5, 515, 10, 4, 0, 2000);
		StatisticsService.averageCount = 3;
		StatisticsService.latSum = 0.25;
		Device.service.destroy();
		float saved = prefs().getFloat("tripSum", 0);
		assertEquals(120, saved, 0.5);

		Device.startService(); // a new process
		assertEquals(saved, StatisticsService.tripSum, 0);
		assertEquals(3, StatisticsService.averageCount);
		Device.service.destroy();

		// A tripSaved older than the restore timeout makes the next start discard the trip. The
		// settings are written here to check that they come back unchanged.
		prefs().edit().putLong("tripSaved", System.currentTimeMillis() - 50000001L).putBoolean("showNotification", false)
				.putBoolean("useNetwork", true).putBoolean("gpxLog", false).putString("gpxFileName", "/sdcard/t.gpx")
				.putFloat("updateDist", 7.5f).commit();
		Device.startService();
		assertEquals(0, StatisticsService.tripSum, 0);
		// only the trip resets: the settings are written back as they were
		assertFalse(prefs().getBoolean("showNotification", true));
		assertTrue(prefs().getBoolean("useNetwork", false));
		assertFalse(prefs().getBoolean("gpxLog", true));
		assertEquals("/sdcard/t.gpx", prefs().getString("gpxFileName", ""));
		assertEquals(7.5f, prefs().getFloat("updateDist", 0), 0);
		assertEquals(3, StatisticsService.averageCount); // averaging survives the timeout
		assertEquals(0.25, StatisticsService.latSum, 0);
	}

	@Test
	public void standingFixesWithNewTimestampsAreAveraged() throws Exception {
		prefs().edit().putBoolean("averaging", true).commit();
		Device.grantLocation();
		StatisticsService service = Device.startService();
		// Clears the averaging sums, so the counts start from zero whatever state the service
		// holds.
		StatisticsService.resetAverage();
		Device.fix(48.1, 11.5, 500, 0, 4, 0, 2000);
		Device.fix(48.10002, 11.5, 502, 0, 4, 0, 2000);
		Device.fix(48.10004, 11.5, 504, -1, 4, 0, 2000); // no speed
		Device.fix(48.1003, 11.5, 504, 10, 4, 0, 2000); // moving
		// Only the three fixes without motion are summed. Latitude is summed as the offset from
		// the first fix (0 + 0.00002 + 0.00004 = 0.00006) and altitude as is (500 + 502 + 504 =
		// 1506).
		assertEquals(3, StatisticsService.averageCount);
		assertEquals(0.00006, StatisticsService.latSum, 1e-9);
		assertEquals(1506, StatisticsService.altSum, 1e-9);
		// A copy of the moving fix has a timestamp newer than the last averaged fix, so with speed
		// 0 it is added.
		Location repeated = new Location(StatisticsService.currentLocation);
		repeated.setSpeed(0);
		repeated.setLatitude(48.2);
		service.onLocationChanged(repeated);
		Location again = new Location(repeated);
		again.setLatitude(48.3);
		service.onLocationChanged(again); // same timestamp
		// The second copy shares its timestamp and is not added, so the count stays at 4.
		assertEquals(4, StatisticsService.averageCount);
		StatisticsService.resetAverage();
		assertEquals(0, StatisticsService.averageCount);
		assertEquals(0, StatisticsService.latSum, 0);
	}

	@Test
	public void gpsFixesAreLoggedAsATrackThatARestartContinues() throws Exception {
		String path = new File(Device.app().getFilesDir(), "track.gpx").getPath();
		prefs().edit().putString("gpxFileName", path).commit();
		startWithStatistics();
		assertTrue(StatisticsService.gpxLog); // beta build
		drive(3, 4);
		Device.idle(61 * 60000); // an hour without fixes opens a new segment
		Device.fix(48.11, 11.5, 520, 10, 4, 0, 2000);
		Device.service.destroy();
		// The second count grows with each segment and the third with each fix: four fixes from
		// drive(3) and one after the gap, in two segments.
		assertEquals("[1, 2, 5]", Arrays.toString(gpxCounts(path)));

		Device.startService(); // the trip is restored, so the track goes on in a new segment
		assertTrue(StatisticsService.tripSum > 0);
		Device.fix(48.12, 11.5, 520, 10, 4, 0, 2000);
		Device.fix(48.1202, 11.5, 520, 10, 4, 0, 2000);
		Device.service.destroy();
		assertEquals("[1, 3, 7]", Arrays.toString(gpxCounts(path)));

		Device.startService(); // Settings' "Empty file" while recording, then before a restart: a new valid log
		Device.fix(48.13, 11.5, 520, 10, 4, 0, 2000);
		Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
		// Emptying the file while recording leaves a log that holds only the fix after it.
		settings.deleteGpxButton.performClick();
		Device.fix(48.1302, 11.5, 520, 10, 4, 0, 2000);
		Device.service.destroy();
		assertEquals("[1, 1, 1]", Arrays.toString(gpxCounts(path)));
		// Emptying the file again with the service stopped still gives a valid one-fix log after
		// the restart.
		settings.deleteGpxButton.performClick();
		Device.startService();
		Device.fix(48.14, 11.5, 520, 10, 4, 0, 2000);
		Device.service.destroy();
		assertEquals("[1, 1, 1]", Arrays.toString(gpxCounts(path)));
	}

	@Test
	public void theNotificationOpensTheMainScreenAndGoesWithTheService() throws Exception {
		Device.grantLocation();
		GPS_Tacho screen = Device.launch().get();
		NotificationManager notifications = (NotificationManager) Device.app().getSystemService(Context.NOTIFICATION_SERVICE);
		// Launching the main screen alone shows exactly one notification, and its content intent
		// opens GPS_Tacho.
		assertEquals(1, shadowOf(notifications).getAllNotifications().size());
		Notification notification = shadowOf(notifications).getAllNotifications().get(0);
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(GPS_Tacho.class.getName(), open.getComponent().getClassName());
		for (boolean shown : new boolean[] {false, true}) { // switched off and on again in Settings
			org.robolectric.android.controller.ActivityController<Settings> settings = SettingsTest.openSettings(screen);
			settings.get().showNotificationBox.setChecked(shown);
			settings.pause();
			assertEquals(shown ? 1 : 0, shadowOf(notifications).getAllNotifications().size());
		}
		Device.service.destroy();
		assertEquals(0, shadowOf(notifications).getAllNotifications().size());
		// destroy() removes the notification and records when the trip was saved.
		assertTrue(prefs().getLong("tripSaved", 0) > 0);

		Device.startService(); // no screen known: no notification
		assertEquals(0, shadowOf(notifications).getAllNotifications().size());
	}

	@Test
	public void providerChangesAndANewUpdateDistanceReregisterUpdates() throws Exception {
		Device.grantLocation();
		GPS_Tacho screen = Device.launch().get();
		StatisticsService service = Device.service.get();
		LocationManager locations = (LocationManager) Device.app().getSystemService(Context.LOCATION_SERVICE);
		assertFalse(shadowOf(locations).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		// idle(0) lets the provider change reach the service. The service then drops its gps
		// listener and registers once on passive.
		Device.idle(0);
		assertTrue(shadowOf(locations).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());
		assertEquals("passive", StatisticsService.activeProvider);
		assertEquals(1, shadowOf(locations).getLocationUpdateListeners(LocationManager.PASSIVE_PROVIDER).size());
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		service.onProviderEnabled(LocationManager.GPS_PROVIDER); // as the platform tells a listener on gps
		assertFalse(shadowOf(locations).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());
		assertEquals("gps", StatisticsService.activeProvider);

		org.robolectric.android.controller.ActivityController<Settings> settings = SettingsTest.openSettings(screen);
		settings.get().updateDistEdit.setText("25");
		settings.pause();
		// Pausing Settings stores 25 m, and after serveServices() the gps request carries it as
		// its minimum distance.
		Device.serveServices();
		assertEquals(25, shadowOf(locations).getLocationRequests(LocationManager.GPS_PROVIDER).get(0).getMinUpdateDistanceMeters(), 0);
	}

	@Test
	public void removeFooterAndRepairMendTruncatedFiles() throws Exception {
		Device.newProcess(); // no debug comments
		String path = new File(Device.app().getFilesDir(), "cut.gpx").getPath();
		String head = "<?xml version=\"1.0\"?>\r\n<gpx version=\"1.0\">\r\n<trk>\r\n  <trkseg>\r\n"
				+ "    <trkpt lat=\"1\" lon=\"2\">\r\n    </trkpt>\r\n";
		FileUtils.writeFile(head, path); // cut off after a point
		// repairGpxFile closes the open tags, so the cut file parses with its one point.
		GpxLogger.repairGpxFile(path);
		assertEquals("[1, 1, 1]", Arrays.toString(gpxCounts(path)));

		FileUtils.writeFile(head + "  </trkseg>\r\n</trk>\r\n</gpx>\r\n", path);
		assertTrue(GpxLogger.removeFooter(path, true, false)); // cut after </trkseg>
		assertTrue(FileUtils.readFileUtf8(path).endsWith("</trkpt>\n  </trkseg>\n"));
		FileUtils.writeFile(head + "  </trkseg>\r\n</gpx>\r\n", path); // </trk> missing
		assertTrue(GpxLogger.removeFooter(path, true, false));
		GpxLogger.finishGpxFile(path, false);
		assertEquals("[1, 1, 1]", Arrays.toString(gpxCounts(path)));
		FileUtils.writeFile(head, path); // no footer to remove: left as it is
		assertFalse(GpxLogger.removeFooter(path, true, false));
		// head is ASCII, so its length in chars equals the file's length in bytes: the file was
		// left untouched.
		assertEquals(head.length(), new File(path).length());
	}
}
