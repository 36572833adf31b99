/*
 * Acts as the car host for GpsCarService under Robolectric. connect resets the app's statics
 * through Device, binds the service, checks its host validator, opens the session and records in
 * templates every template the host is asked for. Tests and the run example then alternate Device
 * fixes with nextTemplate, which waits for the app's timer to add a template, and use print, press
 * and compass on the latest entry. connect must be called first, since it sets car and clears
 * templates.
 */
package com.sylelor.gpstacho;

import android.content.Intent;
import android.graphics.Bitmap;

import androidx.car.app.CarAppService;
import androidx.car.app.Screen;
import androidx.car.app.model.Action;
import androidx.car.app.model.PaneTemplate;
import androidx.car.app.model.Row;
import androidx.car.app.validation.HostValidator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Start example for the car screen (not a test; surefire's default includes skip it):
 *   mvn -q test -Dtest=CarStart -Dinput=examples/drive.csv [-Dpress="Start trip@6,Reset statistics@20"] [-Dpng=target/compass.png]
 * Plays the car host's part: binds GpsCarService (the phone screen stays closed), asks its host
 * validator, opens its session and first screen (location was granted before), feeds the CSV fixes as PhoneStart
 * does and, after each refresh of the app's timer, prints the template the host is asked for.
 * "title@seconds" presses that action after the fix at those seconds and prints the template again.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CarStart {
	/**
	 * Set by each connect; callers destroy it when the host leaves.
	 */
	static ServiceController<GpsCarService> car;
	/** Every template the host was asked for, in order. */
	static final List<PaneTemplate> templates = new ArrayList<>();

	/** Binds GpsCarService as a car host does and opens its session's first screen. */
	static Screen connect() throws Exception {
		Device.newProcess();
		Device.prepareService();
		templates.clear();
		Intent intent = new Intent("androidx.car.app.CarAppService").setClass(Device.app(), GpsCarService.class);
		car = Robolectric.buildService(GpsCarService.class, intent).create();
		CarAppService.HostBinder host = (CarAppService.HostBinder) car.get().onBind(intent);
		// Only the allow-all validator is accepted; any other one ends the connect with an
		// exception.
		if (host.getHostValidator() != HostValidator.ALLOW_ALL_HOSTS_VALIDATOR) throw new IllegalStateException("host refused");
		// Each time the app invalidates a screen, the listener asks that screen for its template
		// at once and appends it, which is what nextTemplate waits for.
		Screen screen = host.startSession(intent, invalidated -> templates.add((PaneTemplate) invalidated.onGetTemplate()));
		// Handles the StatisticsService start or bind that the session asked for.
		Device.serveServices();
		templates.add((PaneTemplate) screen.onGetTemplate());
		return screen;
	}

	/** Waits for the app's next refresh (its timer runs in real time) and gives the template asked for then. */
	static PaneTemplate nextTemplate() throws InterruptedException {
		int count = templates.size();
		// Polls up to 300 times at 10 ms, about 3 s of real time, running due main-looper work
		// each round; on timeout it returns the latest template, which may be the old one.
		for (int i = 0; i < 300 && templates.size() == count; i++) {
			Thread.sleep(10);
			Device.idle(0);
			Device.serveServices();
		}
		return templates.get(templates.size() - 1);
	}

	static String print(PaneTemplate template) {
		StringBuilder text = new StringBuilder("[" + template.getTitle() + "]");
		for (Row row : template.getPane().getRows())
			text.append("\n| ").append(row.getTitle()).append(" | ").append(String.join(" / ", row.getTexts()).replace("\r\n", " / "));
		for (Action action : template.getPane().getActions()) text.append("\n(").append(action.getTitle()).append(")");
		return text.toString();
	}

	static void press(PaneTemplate template, String title) {
		for (Action action : template.getPane().getActions())
			if (action.getTitle().toString().equals(title)) action.getOnClickListener().onClick();
	}

	static Bitmap compass(PaneTemplate template) {
		return template.getPane().getRows().get(0).getImage().getIcon().getBitmap();
	}

	@Test
	public void run() throws Exception {
		Device.grantLocation(); // granted earlier on the phone: a car screen cannot ask
		connect();
		List<String> presses = new ArrayList<>(List.of(System.getProperty("press", "").split(",")));
		Device.drive(System.getProperty("input", "examples/drive.csv"), f -> {
			System.out.println("--- " + f[0] + " s\n" + print(nextTemplate()));
			for (String press : presses)
				if (press.endsWith("@" + f[0])) {
					String title = press.substring(0, press.lastIndexOf('@'));
					System.out.println(">>> " + title);
					press(templates.get(templates.size() - 1), title);
					System.out.println(print(templates.get(templates.size() - 1)));
				}
		});
		String png = System.getProperty("png");
		if (png != null)
			try (FileOutputStream out = new FileOutputStream(png)) {
				compass(templates.get(templates.size() - 1)).compress(Bitmap.CompressFormat.PNG, 100, out);
				System.out.println("compass saved to " + png);
			}
		car.destroy();
	}
}
