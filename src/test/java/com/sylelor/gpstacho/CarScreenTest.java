/*
 * Drives GpsCarService through CarStart as a car host would and checks the PaneTemplates its
 * MeterScreen returns, with Device supplying the location permission and the gps fixes. Each test
 * calls CarStart.connect, which resets the app's statics and stores the service controller in
 * CarStart.car, and the @After hook destroys that controller so its refresh timer does not run on
 * into the next test.
 */
package com.sylelor.gpstacho;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import androidx.car.app.Screen;
import androidx.car.app.model.PaneTemplate;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CarScreenTest {

	@After
	public void hostLeaves() {
		CarStart.car.destroy();
	}

	@Test
	public void theHostGetsAMeterScreenWhoseTemplateFollowsTheFixes() throws Exception {
		Device.grantLocation();
		Screen screen = CarStart.connect();
		assertTrue(screen instanceof MeterScreen);
		assertSame(CarStart.car.get(), GpsCarService.serviceInstance);
		// Before any fix arrives, the title carries this suffix rather than a driving mode.
		assertTrue(CarStart.print(CarStart.nextTemplate()).startsWith("[GPS-Tacho  1.0-beta]"));

		Device.fix(48.1, 11.5, 500, 0, 4, 0, 1000);
		PaneTemplate standing = CarStart.nextTemplate();
		// A fix 0.0003° further north at 10 m/s: the row shows 10 × 3.6 = 36 km/h and 48° 06'
		// 01.1", since 0.1003 × 60 = 6.018' and 0.018 × 60 = 1.08".
		Device.fix(48.1003, 11.5, 503, 10, 4, 90, 1000);
		PaneTemplate moving = CarStart.nextTemplate();
		String text = CarStart.print(moving);
		assertTrue(text, text.startsWith("[GPS-Tacho  driving mode]\n|   36 km/h       "));
		assertTrue(text, text.contains("| +503 m   ±4 m / +48° 06' 01.1\"   +11° 30' 00.0\"\n(Start trip)\n(Reset statistics)"));
		assertTrue(CarStart.print(standing).contains("[GPS]"));
		// The bearing moves from 0 to 90, so the two compass bitmaps must differ.
		assertFalse(CarStart.compass(standing).sameAs(CarStart.compass(moving)));

		java.util.Timer firstRefresh = CarStart.car.get().timer;
		CarStart.car.get().onCreateSession(); // the host opens a new session: the old refresh ends
		// java.util.Timer.schedule throws IllegalStateException once the timer has been cancelled,
		// which proves the first session's timer was stopped.
		assertThrows(IllegalStateException.class, () -> firstRefresh.schedule(new java.util.TimerTask() { public void run() {} }, 1000));
	}

	@Test
	public void startTripTogglesStatisticsAndResetZeroesTheTrip() throws Exception {
		Device.grantLocation();
		CarStart.connect();
		Device.fix(48.1, 11.5, 500, 0, 4, 0, 1000);
		CarStart.press(CarStart.nextTemplate(), "Start trip");
		assertTrue(StatisticsService.showStatistic);
		assertTrue(CarStart.print(CarStart.templates.get(CarStart.templates.size() - 1)).contains("(Stop trip)"));
		Device.fix(48.1002, 11.5, 500, 11, 4, 0, 2000);
		Device.fix(48.1004, 11.5, 500, 11, 4, 0, 2000);
		Device.fix(48.1006, 11.5, 500, 11, 4, 0, 2000);
		String trip = CarStart.print(CarStart.nextTemplate());
		// Three steps of 0.0002° latitude follow the start, and 0.044 km equals two of them at
		// about 22.2 m each.
		assertTrue(trip, trip.contains("| Trip 0.044 km  00:00:0"));

		CarStart.press(CarStart.templates.get(CarStart.templates.size() - 1), "Reset statistics");
		assertEquals(0, StatisticsService.tripSum, 0);
		assertTrue(CarStart.print(CarStart.nextTemplate()).contains("| Trip 0.000 km  waiting for start"));
		CarStart.press(CarStart.templates.get(CarStart.templates.size() - 1), "Stop trip");
		assertFalse(StatisticsService.showStatistic);
	}
}
