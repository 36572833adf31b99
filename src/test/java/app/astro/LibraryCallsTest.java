/*
 * Robolectric tests for calls that reach services or show UI: reverse and forward geocoding with
 * GeocodeTask, GeoNames search and time zone lookup over HTTP, the once-per-version news dialog,
 * and permission summaries. Asynchronous results are posted to a main-looper handler that copies
 * them into the static answers list. waitForAnswer drives that looper until one answer arrives and
 * takes it.
 */
package app.astro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.location.Address;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import geonames.GeoNamesServer;
import sylelor.forms.PermissionMessages;

@RunWith(RobolectricTestRunner.class)
public class LibraryCallsTest {

	static List<Message> answers = new ArrayList<>();

	static final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// The message is copied because Android recycles the original once handleMessage
			// returns.
			answers.add(Message.obtain(msg));
		}
	};

	/**
	 * Polls for up to 200 × 10 ms, idling the main looper so posted messages get delivered. If
	 * nothing arrives, remove(0) throws and the test fails.
	 */
	static Message waitForAnswer() throws InterruptedException {
		for (int i = 0; i < 200 && answers.isEmpty(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ZERO);
		}
		return answers.remove(0);
	}

	@Test
	public void geocodingAgainstTheGeocoderRobolectricProvides() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The list is static and shared, so it is cleared before the first asynchronous call.
		answers.clear();
		Location place = new Location("gps");
		place.setLatitude(46.95);
		place.setLongitude(7.45);
		new GeocodeTask(activity, place, handler);
		Message reverse = waitForAnswer();
		assertEquals(2, reverse.what); // no address known here
		// The geocoding flag is false again once the answer has been delivered.
		assertFalse(GeocodeTask.geocoding);
		new GeocodeTask(activity, 95, 7.45, handler); // invalid latitude: not asked
		assertEquals(2, waitForAnswer().what);

		GeoPoint point = new GeoPoint();
		assertFalse(new GeocodeTask(activity, 0, 0, handler).geocodeAddress("Bern", point, activity));
		// Takes the answer this task posts, so it cannot be mistaken for a later one.
		waitForAnswer();
		assertEquals(-999.9, point.getLatitude(), 0);

		Address address = new Address(Locale.US);
		address.setCountryName("Switzerland");
		// Only a country gives the country name. An admin area takes precedence over it, and
		// locality with street and feature number gives "street number, locality".
		assertEquals("Switzerland", GeocodeTask.summarizeAddress(address));
		address.setAdminArea("Bern");
		assertEquals("Bern", GeocodeTask.summarizeAddress(address));
		address.setLocality("Bern");
		address.setThoroughfare("Bundesplatz");
		address.setFeatureName("3");
		assertEquals("Bundesplatz 3, Bern", GeocodeTask.summarizeAddress(address));
		// The label comes from name and the caption from countryCode.
		assertTrue(GeocodeTask.parseGeoNameResult("<name>Bern</name><lat>46.95</lat><lng>7.45</lng><countryCode>CH</countryCode>", point));
		assertEquals("Bern", point.label);
		assertEquals("CH", point.caption);
		assertEquals(7.45, point.getLongitude(), 0);

		GeoNamesServer geoNames = GeoNamesServer.start(); // the GeoNames stand-in, reached through the proxy settings
		// These standard JVM proxy properties send plain HTTP requests to the local GeoNames
		// server's port.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(geoNames.port()));
		GeoPoint found = new GeoPoint();
		assertTrue(GeocodeTask.searchGeoNames("new york", found));
		assertEquals("New York", found.label);
		// A search fills the caption with the country name, while parseGeoNameResult uses the
		// country code.
		assertEquals("United States", found.caption);
		assertEquals(40.71427, found.getLatitude(), 1e-9);
		assertEquals(-74.00597, found.getLongitude(), 1e-9);
		assertFalse(GeocodeTask.searchGeoNames("Atlantis", new GeoPoint()));
		assertEquals("Etc/GMT+5", GeocodeTask.timezoneAt(40.71427, -74.00597));
		geoNames.stop();
	}

	@Test
	public void whatsNewIsShownOncePerVersion() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Empty text shows no dialog.
		WhatsNewDialog.showWhatsNew(activity, android.R.string.ok, "", "news", 1);
		assertNull(ShadowAlertDialog.getLatestAlertDialog()); // nothing to say
		WhatsNewDialog.showWhatsNewFromResource(activity, android.R.string.ok, android.R.string.copy, "news", 1);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// Showing the dialog stores its version under WhatsNewSince in the "news" preferences.
		assertEquals(1, activity.getSharedPreferences("news", 0).getInt("WhatsNewSince", 0));
		ShadowAlertDialog.reset();
		// With version 1 already stored, this call with version 5 still shows no dialog.
		WhatsNewDialog.showWhatsNew(activity, android.R.string.ok, "Version 2: http://example.org", "news", 5);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void permissionMessagesListDeniedAndGrantedByName() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		String[] asked = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};
		// Only fine location is granted. With false only denied permissions are listed, and with
		// true granted ones are listed too.
		assertEquals("Permissions:\nCamera denied\nStorage denied", PermissionMessages.buildPermissionMessage(activity, asked, false));
		assertEquals("Permissions:\nLocation granted\nCamera denied\nStorage denied", PermissionMessages.buildPermissionMessage(activity, asked, true));
		// A single permission gives a one-line message, and one that is granted and not listed
		// gives an empty string.
		assertEquals("Permission Camera denied", PermissionMessages.buildPermissionMessage(activity, new String[] {Manifest.permission.CAMERA}, false));
		assertEquals("", PermissionMessages.buildPermissionMessage(activity, new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, false));
		// A permission without a friendly name appears under its constant name; substring(11)
		// skips the 11 characters of "Permission ".
		assertEquals("BODY_SENSORS denied", PermissionMessages.buildPermissionMessage(activity, new String[] {Manifest.permission.BODY_SENSORS}, false).substring(11));
	}
}
