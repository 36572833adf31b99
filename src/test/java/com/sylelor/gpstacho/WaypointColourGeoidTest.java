/*
 * Robolectric tests of three GPS_Tacho features. The menu saves waypoints to a GPX file that
 * Settings counts and deletes. The speed text takes its colour from the rules in a speed colour
 * file. The altitude has a geoid height subtracted, fetched over HTTP. The geoid test reaches a
 * local GeoidEvalServer by making it the HTTP proxy through system properties, which the @After
 * method clears for later tests.
 */
package com.sylelor.gpstacho;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.preference.PreferenceManager;

import app.astro.FileUtils;
import app.astro.GeoidFetcher;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import geoideval.GeoidEvalServer;
import sylelor.forms.Text_Edit;

@RunWith(RobolectricTestRunner.class)
public class WaypointColourGeoidTest {

	@After
	public void noProxy() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	static int wptCount(String path) throws Exception {
		// Counts wpt elements; a malformed file throws during parsing.
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(path)).getElementsByTagName("wpt").getLength();
	}

	@Test
	public void theMenuSavesWaypointsThatSettingsCounts() throws Exception {
		Device.grantLocation();
		GPS_Tacho screen = Device.launch().get();
		shadowOf(screen).clickMenuItem(2);
		assertEquals("No position yet", ShadowToast.getTextOfLatestToast());
		// Without a fix, no waypoint file is created at all.
		assertFalse(new File(GPS_Tacho.wptFileName).exists());

		Device.fix(48.1, 11.5, 500, 0, 4, 0, 1000);
		shadowOf(screen).clickMenuItem(2);
		Device.fix(48.2, 11.6, 510, 0, 4, 0, 1000);
		shadowOf(screen).clickMenuItem(2);
		assertEquals("Waypoint saved", ShadowToast.getTextOfLatestToast());
		assertEquals(2, wptCount(GPS_Tacho.wptFileName));
		// Coordinates are written with seven decimals.
		assertTrue(FileUtils.readFileUtf8(GPS_Tacho.wptFileName).contains("lat=\"48.2000000\" lon=\"11.6000000\""));

		Settings settings = SettingsTest.openSettings(screen).get();
		SettingsTest.waitForText(settings.wptInfoView, "...");
		assertEquals("2 waypoints", settings.wptInfoView.getText().toString());
		settings.deleteWptButton.performClick();
		shadowOf(screen).clickMenuItem(2);
		// After deleting, the next waypoint starts a new file holding only itself.
		assertEquals(1, wptCount(GPS_Tacho.wptFileName));
	}

	@Test
	public void speedTakesTheColourOfTheHighestRuleAtOrBelowIt() throws Exception {
		Device.grantLocation();
		ActivityController<GPS_Tacho> main = Device.launch();
		GPS_Tacho screen = main.get();
		assertTrue(FileUtils.readFileUtf8(GPS_Tacho.speedColorFile).contains("\n30 #FFFF00\n")); // default written

		// The 50 line has no valid colour. The asserts below show that it is skipped, so 60 km/h
		// falls back to the 30 rule's yellow.
		FileUtils.writeFile("# km/h colour\n30 #FFFF00\nfast #00FF00\n50 no-colour\n80 red\n\n", GPS_Tacho.speedColorFile);
		GPS_Tacho.changeColor = true;
		// With changeColor set, pausing and resuming reloads the rules, as on return from the
		// editor.
		main.pause().resume(); // back from the editor
		// Speeds are passed in m/s, so 20 / 3.6 is 20 km/h, below every rule, which leaves the
		// text white.
		Device.fix(48.1, 11.5, 500, 20 / 3.6f, 4, 0, 2000);
		assertEquals(Color.WHITE, screen.speedView.getCurrentTextColor());
		Device.fix(48.1005, 11.5, 500, 60 / 3.6f, 4, 0, 2000);
		assertEquals(Color.YELLOW, screen.speedView.getCurrentTextColor());
		Device.fix(48.1010, 11.5, 500, 90 / 3.6f, 4, 0, 2000);
		assertEquals(Color.RED, screen.speedView.getCurrentTextColor());
		GPS_Tacho.changeColor = false;
		Device.idle(1000);
		// With changeColor off, the next refresh draws the speed white again.
		assertEquals(Color.WHITE, screen.speedView.getCurrentTextColor());

		Settings settings = SettingsTest.openSettings(screen).get();
		settings.editColorsButton.performClick();
		Intent edit = shadowOf(settings).getNextStartedActivity();
		assertEquals(Text_Edit.class.getName(), edit.getComponent().getClassName());
		assertEquals(GPS_Tacho.speedColorFile, edit.getStringExtra("fileName"));
	}

	static void waitForGeoid(double before) throws InterruptedException {
		// Polls for up to 100 * 20 ms = 2 s until ellipsoidNull changes, idling each time so that
		// a posted result is applied.
		for (int i = 0; i < 100 && GPS_Tacho.ellipsoidNull == before; i++) {
			Thread.sleep(20);
			Device.idle(0);
		}
	}

	@Test
	public void theGeoidHeightFromTheServiceIsSubtractedFromTheAltitude() throws Exception {
		GeoidEvalServer geoid = GeoidEvalServer.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(geoid.port()));
		PreferenceManager.getDefaultSharedPreferences(Device.app()).edit().putBoolean("updateEllipsoid", true).commit();
		Device.grantLocation();
		GPS_Tacho screen = Device.launch().get();
		Device.fix(48.137, 11.575, 520, 0, 4, 0, 1000);
		waitForGeoid(0);
		double height = GeoidEvalServer.height(48.137, 11.575);
		assertEquals(height, GPS_Tacho.ellipsoidNull, 0.0001);
		Device.idle(1000);
		// The altitude view shows 520 minus the geoid height, signed and rounded to whole metres.
		assertTrue(screen.altitudeView.getText().toString().startsWith(String.format("%+.0f m", 520 - height)));

		geoid.stop();
		// Zeroing lastRequestTime lets the next fix send a request at once; the assert below finds
		// it set again.
		GeoidFetcher.lastRequestTime = 0;
		Device.fix(-33.9, 18.4, 20, 0, 4, 0, 1000);
		Thread.sleep(300);
		Device.idle(0);
		assertEquals(height, GPS_Tacho.ellipsoidNull, 0.0001); // no answer: left as it was
		assertTrue(GeoidFetcher.lastRequestTime > 0);
	}
}
