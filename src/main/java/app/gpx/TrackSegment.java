/*
 * Holds the ordered points of one track segment or route and writes them as GPX lines, adding
 * trkseg tags only for the "trk" kind.
 */
package app.gpx;

import app.astro.FileUtils;

import java.util.ArrayList;
import java.util.List;

public class TrackSegment {
  public static String NEWLINE = System.getProperty("line.separator");
  public static final String SEGMENT_END = "</trkseg>" + TrackSegment.NEWLINE;
  String tagName = "";
  List<Waypoint> points;


  public TrackSegment(String tagName) {
    this.tagName = tagName;
    points = new ArrayList<>();
  }

  public String toGpx() {
    String result = "";
    if (tagName.equals("trk")) result = " <trkseg>" + Track.NEWLINE;
    for (Waypoint pt : points) {
      // Null points are skipped; passing true folds each name into its cmt.
      if (pt != null) result += "  " + pt.toGpx(true) + FileUtils.lineSeparator;
    }
    if (tagName.equals("trk")) result +=  " " + SEGMENT_END;
    return result;
  }
}
