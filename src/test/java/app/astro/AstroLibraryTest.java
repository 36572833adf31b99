/*
 * Robolectric unit tests for the app.astro helpers: angle formatting and parsing, Julian date
 * conversion and time formats, XML section parsing, standard deviation, file utilities, the
 * storage path fallback, GPX point writing and Location persistence in preferences. Some tests set
 * static fields such as AngleUtils.locale and SystemUtils.storageRoot, and storageRoot is restored
 * in a finally block so later tests see the original value. Files go to a TemporaryFolder that
 * JUnit deletes after each test.
 */
package app.astro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Environment;
import android.preference.PreferenceManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

import javax.xml.parsers.DocumentBuilderFactory;

@RunWith(RobolectricTestRunner.class)
public class AstroLibraryTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void anglesAreFormattedAndParsed() {
		// The locale is fixed so that the decimal separator is a point on any host machine.
		AngleUtils.locale = Locale.US;
		assertEquals("+48° 08' 13.2\"", AngleUtils.formatDegrees(48.137, "dms1"));
		assertEquals("-11° 34.530'", AngleUtils.formatDegrees(-11.5755, "dm3"));
		assertEquals("+48.137000°", AngleUtils.formatDegrees(48.137, "d6"));
		assertEquals("123.50°", AngleUtils.formatDegrees(123.5, "d2")); // no sign from 100°
		// Rounding carries over: 9.999999 degrees becomes 10 degrees 00 minutes 00.0 seconds and
		// never 60.0 seconds.
		assertEquals("+10° 00' 00.0\"", AngleUtils.formatDegrees(9.999999, "dms1"));

		// A comma counts as the decimal separator, and a trailing hemisphere letter is accepted.
		assertEquals(12.5, AngleUtils.parseCoordinate("12,5°N"), 0);
		assertEquals(-7.25, AngleUtils.parseCoordinate("-7.25 E"), 0);
		// Slash-separated input gives 2 here and 3 for "3/0", so a zero after the slash throws no
		// exception.
		assertEquals(2, AngleUtils.parseCoordinate("1/2/4"), 0);
		assertEquals(3, AngleUtils.parseCoordinate("3/0"), 0);
		assertEquals(0, AngleUtils.parseCoordinate("north"), 0);
		assertEquals(12.5, AngleUtils.parseFirstNumber("ra = 12.5 h"), 0);
		assertEquals("a\nb c", AngleUtils.stripHtml("<p>a<br><i>b</i>&nbsp;c"));
		// The fraction is measured toward negative infinity: -0.25 minus floor(-0.25) = -0.25 + 1
		// = 0.75.
		assertEquals(0.75, AngleUtils.fractionPart(-0.25), 0);
	}

	@Test
	public void julianDatesRoundTripAndFormat() {
		long millis = 1709214330000L; // 2024-02-29 13:45:30 UTC
		double julian = JulianDate.julianFromMillis(millis);
		double[] fields = new double[6];
		JulianDate.fillDateTimeFields(julian, 0, 0, fields);
		assertEquals("[2024.0, 2.0, 29.0, 13.0, 45.0, 30.0]", Arrays.toString(fields));
		// An offset of 11 hours moves 13:45 on 29 February, a leap day, to 00:45 on 1 March.
		JulianDate.fillDateTimeFields(julian, 11, 0, fields);
		assertEquals("[2024.0, 3.0, 1.0, 0.0, 45.0, 30.0]", Arrays.toString(fields));
		// A tolerance of 1 ms covers rounding in the double Julian day.
		assertEquals(millis, JulianDate.millisFromJulian(julian), 1);
		// 2000 January 1.5 is the J2000 epoch, Julian day 2451545.0.
		assertEquals(2451545.0, JulianDate.julianDay(2000, 1, 1.5, 0), 1e-9);
		assertEquals(julian, JulianDate.julianDay(2024, 2, 29 + (13 + 45 / 60.0 + 30 / 3600.0) / 24, 0), 1e-8);
		for (String zone : new String[] {"Asia/Tokyo", "Europe/Berlin"}) { // Berlin is on summer time in July
			GregorianCalendar there = new GregorianCalendar(TimeZone.getTimeZone(zone));
			there.setTimeInMillis(1720000000000L);
			// The calendar's own zone must not change the instant, so both zones give the same
			// Julian day as the raw milliseconds.
			assertEquals(zone, JulianDate.julianFromMillis(1720000000000L), JulianDate.toJulianDate(there), 1e-8);
		}

		// 3,723,000 ms is 1 h 2 min 3 s. The true flag adds a sign, and 93,600,000 ms prints as 26
		// hours, not wrapped past midnight.
		assertEquals("01:02:03", JulianDate.formatHours(3723000L, false));
		assertEquals("+01:02:03", JulianDate.formatHours(3723000L, true));
		assertEquals("26:00:00", JulianDate.formatHours(93600000L, false));
		// The third argument is the hour offset (13:45 + 2 h); the last one adds one decimal of
		// seconds.
		assertEquals("15:45:30", JulianDate.formatTime(Locale.US, julian, 2, 0));
		assertEquals("13:45:30.0", JulianDate.formatTime(Locale.US, julian, 0, 1));
		assertEquals("14:45:30", TimeFormats.formatJulian(julian, 1, "HH:mm:ss", Locale.US));
		assertTrue(TimeFormats.timePattern(RuntimeEnvironment.getApplication()).contains("ss"));
	}

	@Test
	public void xmlSectionsAndTags() {
		XmlParser items = new XmlParser("<?xml version=\"1.0\"?><list><item>a</item><item>b</item></list>", "item");
		assertEquals(2, items.sectionCount());
		assertEquals("a", items.nextSection());
		assertEquals("b", items.nextSection());
		assertFalse(items.hasNext());
		// With the third argument true, a section keeps the attributes and the closing ">" of its
		// opening tag.
		XmlParser single = new XmlParser("<list><e id=\"1\">x</e></list>", "e", true);
		assertEquals(" id=\"1\">x", single.nextSection());
		assertFalse(single.hasNext());

		String geoname = "<geoname><name a=\"1\">Bern</name><lat>46.95</lat><lng>7.45</lng><code/></geoname>";
		assertEquals("Bern", XmlParser.getTagBody("name", geoname));
		// A self-closing tag gives an empty body, and a missing tag reads as 0.
		assertEquals("", XmlParser.getTagBody("code", geoname));
		assertEquals(46.95, XmlParser.getDoubleValue("lat", geoname), 0);
		assertEquals(0, XmlParser.getIntValue("count", geoname));
		assertEquals("7.45", XmlParser.getTagValue("lng", geoname));
		// cutRange removes 2 characters starting at index 1, turning "abcdef" into "adef".
		assertEquals("adef", XmlParser.cutRange("abcdef", 1, 2));
	}

	@Test
	public void statisticsFilesPointsAndSavedLocations() throws Exception {
		// Sum 6 and square sum 14 over 3 values (1, 2, 3) give (14 - 36/3) / (3 - 1) = 1, the
		// sample deviation; for n = 1 the division is 0/0, hence NaN.
		assertEquals(1.0, Statistics.stdDev(6, 14, 3), 1e-12);
		assertTrue(Double.isNaN(Statistics.stdDev(2, 4, 1)));

		String path = new File(folder.getRoot(), "a/b/data.txt").getPath();
		// The missing folders a/b are created by writeFile.
		assertTrue(FileUtils.writeFile("one\r\ntwo", path));
		assertTrue(FileUtils.appendToFile("\nthree", path));
		// CRLF becomes LF and a final newline is added.
		assertEquals("one\ntwo\nthree\n", FileUtils.readFileUtf8(path));
		// The backup replaces ".txt" with ".bak" and removes the original, which then reads as an
		// empty string.
		assertTrue(FileUtils.backupFile(path));
		assertFalse(FileUtils.fileExists(path));
		assertEquals("one\ntwo\nthree\n", FileUtils.readFileUtf8(path.replace(".txt", ".bak")));
		assertEquals("", FileUtils.readFileUtf8(path));
		assertFalse(FileUtils.backupFile(new File(folder.getRoot(), "noextension").getPath()));
		// Both slash and backslash count as separators; a bare file name has an empty parent.
		assertEquals("a/b", FileUtils.getParentPath("a/b\\c/d"));
		assertEquals("c.gpx", FileUtils.getFileName("x/y/c.gpx"));
		assertEquals("", FileUtils.getParentPath("c.gpx"));
		assertTrue(FileUtils.isWritableDirectory(folder.getRoot().getPath()));
		assertFalse(FileUtils.deleteFile(null));

		Context noExternalStorage = new ContextWrapper(RuntimeEnvironment.getApplication()) {
			@Override
			public File getExternalFilesDir(String type) {
				return null; // unmounted
			}
		};
		String root = SystemUtils.storageRoot;
		// A file is placed at the Documents target as well, so neither location can become a
		// folder and selectStoragePath must fall back to the app's own files directory.
		SystemUtils.storageRoot = folder.newFile("root").getPath() + "/"; // a file as folder: no write
		File documents = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), SystemUtils.storageDirName);
		documents.getParentFile().mkdirs();
		assertTrue(documents.createNewFile());
		try {
			SystemUtils.selectStoragePath(noExternalStorage, true);
			assertEquals(SystemUtils.getFilesDirPath(noExternalStorage), SystemUtils.storagePath);
		} finally {
			SystemUtils.storageRoot = root;
			documents.delete();
		}

		String gpx = new File(folder.getRoot(), "points.gpx").getPath();
		Location camp = new Location("gps");
		// The ampersand in the name and the "<" in the provider must be escaped, or the DOM parse
		// below fails.
		assertTrue(GpxLogger.writeGpxPoint(gpx, camp, "Bed & Breakfast", false, true, "test", "<1 km", 0));
		assertEquals("Bed & Breakfast", DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(gpx))
				.getElementsByTagName("name").item(0).getTextContent());

		// -999.9 marks an unset GeoPoint coordinate.
		assertEquals("-999.9/-999.9", new GeoPoint().toString());

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		Location fix = new Location("gps");
		fix.setLatitude(48.137);
		fix.setLongitude(-11.575);
		fix.setAltitude(520.5);
		fix.setSpeed(3.5f);
		fix.setTime(1709214330000L);
		// Values are stored under keys built from the prefix "p", so a later save with the same
		// prefix replaces them.
		GpxLogger.saveLocation(fix, prefs.edit(), "p");
		Location loaded = GpxLogger.loadLocation(prefs, "p");
		assertEquals("gps", loaded.getProvider());
		assertEquals(48.137, loaded.getLatitude(), 1e-5);
		assertEquals(-11.575, loaded.getLongitude(), 1e-5);
		assertEquals(520.5, loaded.getAltitude(), 0);
		assertEquals(3.5, loaded.getSpeed(), 0);
		// No bearing was set, so none is restored.
		assertFalse(loaded.hasBearing());
		assertEquals(1709214330000L, loaded.getTime());
		Location network = new Location("network"); // no altitude, speed or bearing
		GpxLogger.saveLocation(network, prefs.edit(), "p");
		loaded = GpxLogger.loadLocation(prefs, "p");
		assertFalse(loaded.hasAltitude());
		assertFalse(loaded.hasSpeed());
		// Saving null reads back as a Location with provider "void", the no-fix marker used on the
		// main screen.
		GpxLogger.saveLocation(null, prefs.edit(), "p");
		assertEquals("void", GpxLogger.loadLocation(prefs, "p").getProvider());
		// createLocation takes radians: PI/4 gives 45 degrees.
		assertEquals(45.0, GpxLogger.createLocation(Math.PI / 4, 0, 0).getLatitude(), 1e-12);
	}
}
