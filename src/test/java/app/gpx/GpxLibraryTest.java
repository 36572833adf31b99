/*
 * Robolectric tests for the app.gpx library. GpxReader parses a file into waypoints, comments and
 * track markers plus a list of tracks and routes, and the result must serialise back to GPX and
 * survive a reread unchanged. Waypoint's naming, label, comment joining and time rules are
 * checked, and so are the markup, text and escaping helpers and UTM conversion against reference
 * coordinates.
 */
package app.gpx;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.astro.FileUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class GpxLibraryTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * The fixture holds two waypoints, an XML comment, a track with two segments of 2 and 1
	 * points, and a route with 2 points.
	 */
	static final String GPX = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<gpx version=\"1.1\" creator=\"test\">\n"
			+ "<metadata><name>Tour</name></metadata>\n"
			+ "<wpt lat=\"48.1\" lon=\"11.5\"><name>Camp #A1</name><ele>520.0</ele><cmt>water</cmt><sym>Flag</sym></wpt>\n"
			+ "<!-- a note -->\n"
			+ "<wpt lat=\"-33.9\" lon=\"18.4\"><name>Cape</name><time>2024-05-01T10:00:00Z</time></wpt>\n"
			+ "<trk><name>Morning</name>\n"
			+ "<trkseg>\n<trkpt lat=\"48.1\" lon=\"11.5\"><ele>500</ele></trkpt>\n<trkpt lat=\"48.2\" lon=\"11.6\"></trkpt>\n</trkseg>\n"
			+ "<trkseg>\n<trkpt lat=\"48.3\" lon=\"11.7\"><speed>3.5</speed></trkpt>\n</trkseg>\n</trk>\n"
			+ "<rte><name>Way</name>\n<rtept lat=\"1\" lon=\"2\"></rtept>\n<rtept lat=\"3\" lon=\"4\"></rtept>\n</rte>\n"
			+ "</gpx>\n";

	@Test
	public void readsWaypointsCommentsTracksAndRoutesAndWritesThemBack() throws Exception {
		File file = folder.newFile("tour.gpx");
		FileUtils.writeFile(GPX, file.getPath());
		GpxReader reader = new GpxReader(file);
		// Here and for the tight file below, the counts match tracks (track and route), segments
		// (two trkseg plus the route) and points (3 + 2).
		assertArrayEquals(new int[] {2, 3, 5}, reader.getCounts());
		assertEquals(5, reader.waypoints.size()); // 2 waypoints, a comment, 2 track markers
		// The label "#A1" is the part of the name after the hash.
		assertEquals("lat=48.100000 lon=11.500000 | #A1 | nm: Camp #A1 | cmt: water", reader.waypoints.get(0).toString());
		assertEquals("a note", reader.waypoints.get(1).toString());
		assertEquals("Morning", reader.tracks.get(0).name);
		// A route is kept in the track list, told apart by its opening tag.
		assertEquals("<rte>", reader.tracks.get(1).openTag);

		String gpx = reader.toGpx(false);
		// On output, coordinates get six decimals and child elements are separated by single
		// spaces.
		assertTrue(gpx, gpx.contains("<wpt lat=\"48.100000\" lon=\"11.500000\"> <name>Camp #A1</name> <ele>520.0</ele> <cmt>water</cmt> <sym>Flag</sym> </wpt>"));
		assertTrue(gpx, gpx.contains("<!-- a note -->"));
		assertTrue(gpx, gpx.contains("<trkpt lat=\"48.300000\" lon=\"11.700000\"> <speed>3.5</speed> </trkpt>"));
		assertTrue(gpx, gpx.contains("<rtept lat=\"3.000000\" lon=\"4.000000\"> </rtept>"));
		// Waypoints come first, then tracks, then routes.
		assertTrue(gpx.indexOf("Cape") < gpx.indexOf("<trk>") && gpx.indexOf("<trk>") < gpx.indexOf("<rte>"));
		File copy = folder.newFile("copy.gpx");
		FileUtils.writeFile(gpx, copy.getPath());
		GpxReader again = new GpxReader(copy);
		assertArrayEquals(new int[] {2, 3, 5}, again.getCounts());
		// Reading the written output and writing it again gives identical text.
		assertEquals(gpx, again.toGpx(false));
		assertFalse(reader.toGpx(true).contains("<name>Morning</name>")); // compact drops track names

		// A missing file gives zero counts and no exception.
		assertArrayEquals(new int[] {0, 0, 0}, new GpxReader(new File(folder.getRoot(), "missing.gpx")).getCounts());

		File tight = folder.newFile("tight.gpx"); // no whitespace between the elements
		FileUtils.writeFile("<gpx><wpt lat=\"1\" lon=\"2\"></wpt><wpt lat=\"3\" lon=\"4\"></wpt><trk><trkseg><trkpt lat=\"5\" lon=\"6\"></trkpt></trkseg></trk></gpx>", tight.getPath());
		GpxReader tightReader = new GpxReader(tight);
		assertEquals(3, tightReader.waypoints.size());
		assertArrayEquals(new int[] {1, 1, 1}, tightReader.getCounts());
	}

	@Test
	public void waypointNamesLabelsAndCommentsFollowTheirRules() {
		Waypoint point = new Waypoint(48.1, 11.5, "", "");
		point.setName("Hut #K2");
		point.setName("<i>Hut</i>");
		// After both calls toGpx still writes "Hut #K2" as the name.
		assertEquals("K2", point.getLabel()); // the first label stays
		point.comment = "spring,";
		point.extraComment = "open";
		point.extraCommentSuffix = "May";
		// The comment parts are joined with " | ", and the suffix follows the extra comment after
		// a space.
		assertEquals("<wpt lat=\"48.100000\" lon=\"11.500000\"> <name>Hut #K2</name> <cmt>spring, | open May</cmt> </wpt>",
				point.toGpx(false));
		// Compact output drops the name element and puts the name first in the comment.
		assertEquals("<wpt lat=\"48.100000\" lon=\"11.500000\"> <cmt>Hut #K2 | spring, | open May</cmt> </wpt>", point.toGpx(true));
		// One character after the hash gives an empty string, and two give "A1".
		assertEquals("", Waypoint.afterHash("Camp #A"));
		assertEquals("A1", Waypoint.afterHash("Camp #A1"));

		// In compact output a track point's name becomes its comment and sym is dropped.
		Waypoint trackPoint = Waypoint.parseTrackPoint(" lat=\"1.5\" lon=\"2.5\"><name>x</name><sym>s</sym></trkpt>");
		assertEquals("<trkpt lat=\"1.500000\" lon=\"2.500000\"> <cmt>x</cmt> </trkpt>", trackPoint.toGpx(true));
		// Text without coordinates parses to null.
		assertEquals(null, Waypoint.parse(">", "trkpt"));
		assertFalse(new Waypoint(null, "n", "").valid);

		Locale locale = Locale.getDefault();
		Locale.setDefault(Locale.forLanguageTag("ar-EG")); // a locale with its own digits
		try {
			point.setTimeMillis(1709214330000L);
		} finally {
			Locale.setDefault(locale);
		}
		// The stored time keeps ASCII digits and UTC ISO 8601 form even under a locale with its
		// own digits.
		assertEquals("2024-02-29T13:45:30Z", point.time);
	}

	@Test
	public void markupTextAndUtmHelpers() {
		// An unclosed "<" is kept, and only complete tags are removed.
		assertEquals("ac<d", MarkupStripper.stripTags("a<b>c<d"));
		assertEquals("bold", MarkupStripper.stripTags("<b>bold</b>"));
		// The attribute name is matched exactly as given, and a missing one reads as 0.
		assertEquals(-2.25, TextUtils.parseValueAfter("LAT=\"1.5\" lon=\"-2.25\"", "lon"), 0);
		assertEquals(0, TextUtils.parseValueAfter("lat=\"1.5\"", "lon"), 0);
		// The ampersand becomes "+" and the soft hyphen entity is removed.
		assertEquals("R+D", GpxWriter.escape("R&D&shy;"));

		// references from the Krueger series on WGS84
		double[] munich = UtmConverter.toUtm(48.137, 11.575);
		assertEquals(691567.3, munich[0], 1);
		assertEquals(5334734.3, munich[1], 1);
		// Zone 32, latitude band U, then the easting cut to whole metres.
		assertEquals("32 U 691567", UtmConverter.formatUtm(48.137, 11.575).substring(0, 11));
		double[] south = UtmConverter.toUtm(-5, 10);
		// Index 3 holds the band letter as a number and index 2 the zone; southern northings
		// include the 10,000,000 m false northing.
		assertEquals('M', (char) south[3]);
		assertEquals(610859.9, south[0], 1);
		assertEquals(9447251.4, south[1], 1);
		double[] cape = UtmConverter.toUtm(-33.9, 18.4);
		// 18.4 degrees east falls in zone floor((18.4 + 180) / 6) + 1 = 34.
		assertEquals(34, cape[2], 0);
		assertEquals(6245888.0, cape[1], 1);
	}
}
