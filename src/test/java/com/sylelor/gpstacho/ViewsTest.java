/*
 * Robolectric tests of view geometry: how SpeedometerView maps speed to a needle angle and resizes
 * its range, and how CompassView places bearings on its strip.
 */
package com.sylelor.gpstacho;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {

	static SpeedometerView dial(double max) {
		SpeedometerView dial = new SpeedometerView(Device.app(), max, true, "km/h");
		dial.setSize(300, 0);
		return dial;
	}

	@Test
	public void theNeedleSweepsFromMinus50To230AndStopsAt270() {
		SpeedometerView dial = dial(200);
		assertEquals(-50, dial.speedToAngle(-5), 0);
		assertEquals(-50, dial.speedToAngle(0), 0);
		// The scale spans 280 degrees from -50, so 100 of 200 is -50 + 140 = 90.
		assertEquals(90, dial.speedToAngle(100), 1e-4);
		assertEquals(230, dial.speedToAngle(200), 1e-4);
		assertEquals(270, dial.speedToAngle(400), 0);
	}

	@Test
	public void autoRangeGrowsPastThreePercentAndShrinksToTheMinutePeaks() throws Exception {
		Device.newProcess();
		SpeedometerView dial = dial(200);
		dial.setSpeed(205, false);
		assertEquals(200, dial.maxSpeed, 0); // within 3%
		dial.setSpeed(210, false);
		// 210 passes 200 by more than 3%; 210 * 1.2 = 252, raised to the next multiple of 20,
		// gives 260.
		assertEquals(260, dial.maxSpeed, 0); // 20% headroom, a multiple of 20

		dial.setSpeed(50, false);
		int minute = Calendar.getInstance().get(Calendar.MINUTE);
		Arrays.fill(StatisticsService.maxSpeedPerMinute, 0);
		StatisticsService.maxSpeedPerMinute[(minute + 9) % 10] = 23; // 82.8 km/h a minute ago
		StatisticsService.maxSpeedPerMinute[(minute + 5) % 10] = 50; // five minutes ago: not looked at
		dial.updateAutoRange(minute);
		// The range shrinks to the recent per-minute peaks, stored in m/s: 23 m/s is 82.8 km/h,
		// and 82.8 * 1.2 = 99.36 rounds up to 100.
		assertEquals(100, dial.maxSpeed, 0);
		dial.updateAutoRange(minute); // never grows here
		assertEquals(100, dial.maxSpeed, 0);
		assertEquals((minute + 1) % 60, dial.nextAutoRangeMinute);

		TimeZone zone = TimeZone.getDefault();
		int utcMinute = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.MINUTE);
		// The offset sets the local clock to minute 57, so the next check minute must wrap past
		// 59.
		TimeZone.setDefault(new SimpleTimeZone((57 - utcMinute) * 60000, "minute 57")); // a dial made late in the hour
		try {
			int next = dial(200).nextAutoRangeMinute;
			assertTrue(String.valueOf(next), next < 5); // a minute that the clock shows
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void theCompassStripWrapsAroundNorth() {
		Context context = Device.app();
		CompassView compass = new CompassView(context, 300, 150);
		compass.heading = 350;
		// The heading sits at x 150 and each degree takes 300/110 px; bearing 10 is 20 degrees
		// right of heading 350.
		assertEquals(150 + 20 * 300 / 110.0, compass.bearingToX(10), 1e-3);
		assertEquals(150, compass.bearingToX(350), 1e-3);
		compass.heading = 10;
		assertEquals(150 - 20 * 300 / 110.0, compass.bearingToX(350), 1e-3);
		assertEquals(150 - 180 * 300 / 110.0, compass.bearingToX(190), 1e-3);
	}
}
