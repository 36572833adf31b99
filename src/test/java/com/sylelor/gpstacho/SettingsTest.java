/*
 * Checks Settings against the app's static option fields and default preferences. Fields set
 * before it opens must show in its views, edits must be written back on pause, the reset buttons
 * must clear the trip and the average, and the file rows must count and delete waypoint and track
 * files. openSettings reaches Settings the way the main screen's menu does, and waitForText lets
 * background work replace a placeholder before the asserts run.
 */
package com.sylelor.gpstacho;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import app.astro.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/** Opens Settings as the main screen's menu does. */
	static ActivityController<Settings> openSettings() throws Exception {
		Device.grantLocation();
		// Grants location and launches a fresh main screen first, so each call starts from reset
		// statics.
		return openSettings(Device.launch().get());
	}

	static ActivityController<Settings> openSettings(GPS_Tacho main) {
		// Menu item id 1 must open Settings; the assertion below fails if any other activity was
		// started.
		shadowOf(main).clickMenuItem(1);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(Settings.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(Settings.class, intent).setup();
	}

	static void waitForText(TextView view, String placeholder) throws InterruptedException {
		// Polls up to 250 times at 20 ms, about 5 s, while the text still equals the placeholder;
		// on timeout it returns quietly, and the caller's assertion then reports the stale text.
		for (int i = 0; i < 250 && view.getText().toString().equals(placeholder); i++) {
			Thread.sleep(20);
			Device.idle(0);
		}
	}

	@Test
	public void showsEveryOptionFromItsFieldAndWritesItBackOnPause() throws Exception {
		Device.grantLocation();
		GPS_Tacho main = Device.launch().get();
		// Set after launch and before Settings opens, since Settings shows these fields once it is
		// set up.
		GPS_Tacho.changeColor = true;
		GPS_Tacho.speedoWidth = 480;
		GPS_Tacho.ellipsoidNull = 47.5;
		StatisticsService.coordinateMode = 2;
		StatisticsService.speedMode = 3;
		boolean logVisible = GPS_Tacho.logVisible;
		ActivityController<Settings> controller = openSettings(main);
		Settings settings = controller.get();
		assertTrue(settings.changeColorBox.isChecked());
		assertEquals("480", settings.speedoWidthEdit.getText().toString());
		// The ellipsoid value is shown with two decimals, so 47.5 appears as 47.50.
		assertEquals("47.50", settings.nnValueEdit.getText().toString());
		assertTrue(settings.dmsModeButtons[2].isChecked());
		assertTrue(settings.speedModeButtons[3].isChecked());
		assertEquals("kn", settings.speedModeButtons[3].getText().toString());
		// The box is the inverse of logVisible.
		assertEquals(!logVisible, settings.logInvisibleBox.isChecked());
		assertEquals(GPS_Tacho.wptFileName, settings.wptPathEdit.getText().toString());
		assertEquals(View.VISIBLE, settings.gpxLogBox.getVisibility()); // beta build

		settings.showStatisticBox.setChecked(true);
		settings.gpxLogBox.setChecked(false);
		settings.distModeButtons[1].setChecked(true);
		settings.dmsModeButtons[3].setChecked(true);
		settings.speedoMaxEdit.setText("160");
		// Setting the box to logVisible flips the stored field, which is asserted as !logVisible
		// below.
		settings.logInvisibleBox.setChecked(logVisible);
		settings.updateIntervalEdit.setText("45");
		settings.wptPathEdit.setText("/sdcard/points.gpx");
		// Pausing Settings writes the views back to the statics and the preferences.
		controller.pause();

		assertTrue(StatisticsService.showStatistic);
		assertFalse(StatisticsService.gpxLog);
		assertEquals(1, StatisticsService.distMode);
		// dmsModeButtons[3] sets coordinateMode 3, matching index 2 shown for mode 2 above.
		assertEquals(3, StatisticsService.coordinateMode);
		assertEquals(160, GPS_Tacho.speedoMax, 0);
		assertEquals(!logVisible, GPS_Tacho.logVisible);
		assertEquals(45, GPS_Tacho.updateInterval);
		assertEquals("/sdcard/points.gpx", GPS_Tacho.wptFileName);
		// The ellipsoid value was not edited, so it keeps 47.5.
		assertEquals(47.5, GPS_Tacho.ellipsoidNull, 0);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(settings);
		assertTrue(prefs.getBoolean("showStatistic", false));
		assertFalse(prefs.getBoolean("gpxLog", true));
		assertEquals(160f, prefs.getFloat("speedoMax", 0), 0);
		assertEquals(480, prefs.getInt("speedoWidth", 0));
	}

	@Test
	public void resetButtonsResetTheTripAndTheAverage() throws Exception {
		Settings settings = openSettings().get();
		StatisticsService.tripSum = 1234;
		StatisticsService.maxSpeed = 30;
		settings.resetStatButton.performClick();
		assertEquals(0, StatisticsService.tripSum, 0);
		assertEquals(0, StatisticsService.maxSpeed, 0);
		// The trip reset also finishes Settings.
		assertTrue(settings.isFinishing());

		ActivityController<Settings> controller = openSettings();
		StatisticsService.averaging = false;
		StatisticsService.averageCount = 5;
		StatisticsService.latSum = 0.5;
		controller.get().resetAvgButton.performClick();
		controller.pause();
		assertEquals(0, StatisticsService.averageCount);
		assertEquals(0, StatisticsService.latSum, 0);
		// Resetting the average turns averaging on even though it was set off, and the pause does
		// not undo it.
		assertTrue(StatisticsService.averaging);
	}

	@Test
	public void fileCountsFillInAndDeleteEmptiesOrRemovesTheFiles() throws Exception {
		Device.grantLocation();
		Device.launch();
		File dir = Device.app().getFilesDir();
		GPS_Tacho.wptFileName = new File(dir, "wpt.gpx").getPath();
		StatisticsService.gpxFilePath = new File(dir, "track.gpx").getPath();
		FileUtils.writeFile("<?xml version=\"1.0\"?>\n<gpx>\n<wpt lat=\"48.1\" lon=\"11.5\"><name>A</name></wpt>\n"
				+ "<wpt lat=\"48.2\" lon=\"11.6\"><name>B</name></wpt>\n</gpx>\n", GPS_Tacho.wptFileName);
		FileUtils.writeFile("<?xml version=\"1.0\"?>\n<gpx>\n<trk><name>T</name>\n<trkseg>\n"
				+ "<trkpt lat=\"48.1\" lon=\"11.5\"></trkpt>\n<trkpt lat=\"48.2\" lon=\"11.5\"></trkpt>\n</trkseg>\n"
				+ "<trkseg>\n<trkpt lat=\"48.3\" lon=\"11.5\"></trkpt>\n</trkseg>\n</trk>\n</gpx>\n", StatisticsService.gpxFilePath);
		// Built directly rather than through openSettings, so a new launch does not reset the
		// paths set above.
		ActivityController<Settings> controller = Robolectric.buildActivity(Settings.class).setup();
		Settings settings = controller.get();
		waitForText(settings.wptInfoView, "...");
		waitForText(settings.gpxInfoView, "...");
		assertEquals("2 waypoints", settings.wptInfoView.getText().toString());
		assertEquals("3 points, 2 segments, 1 tracks", settings.gpxInfoView.getText().toString());

		settings.deleteWptButton.performClick();
		// Deleting the waypoints empties the file but keeps it.
		assertEquals(0, new File(GPS_Tacho.wptFileName).length());
		assertTrue(new File(GPS_Tacho.wptFileName).exists());

		settings.gpxDeleteIcon.performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// The track file is removed only after the dialog's positive button is clicked.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Device.idle(0);
		assertFalse(new File(StatisticsService.gpxFilePath).exists());
		// Waits until the old count is replaced, then expects all zeros.
		waitForText(settings.gpxInfoView, "3 points, 2 segments, 1 tracks");
		assertEquals("0 points, 0 segments, 0 tracks", settings.gpxInfoView.getText().toString());
	}

	@Test
	public void filePickResultSetsThePath() throws Exception {
		Settings settings = openSettings().get();
		settings.pickWptButton.performClick();
		Intent pick = shadowOf(settings).getNextStartedActivityForResult().intent;
		// The path of the result URI, without the file scheme, becomes the path text.
		shadowOf(settings).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/picked.gpx")));
		assertEquals("/sdcard/picked.gpx", settings.wptPathEdit.getText().toString());

		settings.pickGpxButton.performClick();
		pick = shadowOf(settings).getNextStartedActivityForResult().intent;
		shadowOf(settings).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/log.gpx")));
		assertEquals("/sdcard/log.gpx", settings.gpxPathEdit.getText().toString());
	}
}
