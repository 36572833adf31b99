/*
 * Runs a CSV drive through the phone app and prints what its screen shows after each fix. run
 * points the JVM's http proxy at a local GeoidEvalServer, writes the chosen boolean options into
 * the default preferences, then launches the app through Device and feeds it the drive. screenText
 * renders the views as text, press works the options menu for the CSV's eighth field, and savePng
 * draws the final window; MainScreenTest reuses screenText.
 */
package com.sylelor.gpstacho;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

import geoideval.GeoidEvalServer;

/**
 * Start example for the phone (not a test; surefire's default includes skip it):
 *   mvn -q test -Dtest=PhoneStart -Dinput=examples/drive.csv [-Doptions=showStatistic,averaging,changeColor,updateEllipsoid] [-Dpng=target/phone.png]
 * Plays the device's and Android's part: launches the launcher activity that the manifest names,
 * grants location, feeds each CSV fix (seconds, latitude, longitude, altitude, speed m/s, accuracy,
 * bearing[, menu item to press]; at least 1 s apart) to the gps provider while the clock runs on, and prints what the
 * screen shows. The options are preferences as Settings would have left them. The GeoidEval
 * stand-in answers the geoid requests through the JVM's http proxy settings.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneStart {
	/** The permissions that a permission request asks for (PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES). */
	static final String PERMISSIONS = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";

	@Test
	public void run() throws Exception {
		GeoidEvalServer geoid = GeoidEvalServer.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(geoid.port()));
		// Empty entries are skipped, so the empty default sets nothing; each named option is
		// stored as true before launch, so the app starts with it.
		for (String option : System.getProperty("options", "").split(","))
			if (!option.isEmpty()) PreferenceManager.getDefaultSharedPreferences(Device.app()).edit().putBoolean(option, true).commit();
		Device.grantLocation();
		GPS_Tacho screen = Device.launch().get();
		Device.drive(System.getProperty("input", "examples/drive.csv"), f -> {
			Thread.sleep(50); // a geoid answer on its way
			Device.idle(0);
			System.out.println("--- " + f[0] + " s\n" + screenText(screen));
			// Only lines with an eighth field press a menu item, and only after the screen has
			// been printed.
			if (f.length > 7) press(screen, f[7].trim());
		});
		if (System.getProperty("png") != null) savePng(screen, System.getProperty("png"));
		geoid.stop();
	}

	static String screenText(GPS_Tacho screen) {
		StringBuilder text = new StringBuilder(String.format("speed: %s (colour #%06X)", screen.speedView.getText(),
				screen.speedView.getCurrentTextColor() & 0xFFFFFF));
		for (TextView view : new TextView[] {screen.timeView, screen.altitudeView, screen.coordinateView, screen.statisticView, screen.averageView})
			if (view.getText().length() > 0) text.append('\n').append(view.getText());
		// A null speedometerView means no dial is shown, and the line is omitted.
		text.append(screen.speedometerView != null ? "\n(dial shown)" : "");
		return text.toString();
	}

	/** Presses a menu item by its title, as the user would; Settings is printed and left with Back. */
	static void press(GPS_Tacho screen, String title) throws InterruptedException {
		System.out.println(">>> menu: " + title);
		Menu menu = new RoboMenu(screen);
		// A RoboMenu filled by the activity's own onCreateOptionsMenu supplies the titles and item
		// ids; an unknown title clicks nothing.
		screen.onCreateOptionsMenu(menu);
		for (int i = 0; i < menu.size(); i++)
			if (menu.getItem(i).getTitle().toString().equals(title)) shadowOf(screen).clickMenuItem(menu.getItem(i).getItemId());
		if (ShadowToast.getTextOfLatestToast() != null) System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		// The toast is reset so that it is printed only for the press that raised it.
		ShadowToast.reset();
		Intent next;
		// Started activities are printed and consumed until the Settings intent appears or the
		// queue is empty; permission requests print their permission names.
		while ((next = shadowOf(screen).getNextStartedActivity()) != null
				&& !new ComponentName(screen, Settings.class).equals(next.getComponent()))
			System.out.println("started: " + (next.hasExtra(PERMISSIONS) ? "permission request "
					+ String.join(", ", next.getStringArrayExtra(PERMISSIONS)) : next));
		// With no Settings intent among them, the press is done.
		if (next == null) return;
		Settings settings = Robolectric.buildActivity(Settings.class, next).setup().get();
		// Settings fills in the waypoint info later, so this waits up to about 5 s for the "..."
		// placeholder to change.
		SettingsTest.waitForText(settings.wptInfoView, "...");
		System.out.println("Settings: " + settings.wptPathEdit.getText() + ": " + settings.wptInfoView.getText());
		settings.onBackPressed();
	}

	static void savePng(GPS_Tacho screen, String path) throws Exception {
		View decor = screen.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size, which follows the w360dp-h640dp-xxhdpi
		// qualifiers.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(path)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen saved to " + path);
	}
}
