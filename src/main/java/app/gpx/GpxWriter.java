package app.gpx;

import app.astro.FileUtils;

import java.util.List;

public class GpxWriter {
  public static String NEWLINE = System.getProperty("line.separator");

  public static String CREATOR = "example.gpx.GpxUtils";
  public static String VERSION = "1.1";
  private static String XML_HEADER =
          "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\" ?>" + GpxWriter.NEWLINE;
  public static String GPX_OPEN = XML_HEADER
          + "<gpx creator=\"" + CREATOR + "\" version=\"" + VERSION + "\">" + GpxWriter.NEWLINE
          + GpxWriter.NEWLINE;
  public static final String GPX_CLOSE = GpxWriter.NEWLINE + "</gpx>";

  /** Converts list of waypoint objects and tracks to a GPX XML string. */
  public static String buildBody(List<Waypoint> waypoints, List<Track> tracks, boolean compact) {
    String result = "";
    boolean prevComment = false;
    // Waypoints keep file order; a TRK_OBJECT marker stands for the track whose index is held in
    // its latitude.
    for (Waypoint wpt : waypoints) {
      if (wpt.type == "TRK_OBJECT") {
        result += tracks.get((int) wpt.latitude).toGpx(compact);
        // A track resets the spacing before comments
        prevComment = false;
      } else if ((wpt != null) & (wpt.type != "INVALID")) {
        // A blank line goes only before the first of consecutive XML comments.
        if (!prevComment & wpt.type.equals("XML_COMMENT")) result += FileUtils.lineSeparator;
        prevComment = wpt.type.equals("XML_COMMENT");
        result += escape(wpt.toGpx(compact)) + FileUtils.lineSeparator;
      }
    }
    return result;
  }

  /** Converts &amp; to + and removes &amp;shy; entities. */
  public static String escape(String text) {
    // replaceAll takes regular expressions, and neither pattern has special characters. Every '&'
    // becomes '+', so "R&D" becomes "R+D" and "&amp;" becomes "+amp;".
    String result = text.replaceAll("&shy;","");
    return result.replaceAll("&", "+");
  }

}
