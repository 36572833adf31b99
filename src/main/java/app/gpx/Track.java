package app.gpx;

import app.astro.XmlParser;

import java.util.ArrayList;
import java.util.List;

/**
 * A trk or rte element with its segments; a rte always gets exactly one segment.
 */
public class Track {
  public static String NEWLINE = System.getProperty("line.separator");
  String name = "";
  /** Opening and closing trk or rte tags. */
  public String openTag;
  public String closeTag;

  /** Track segment list. Always one segment for rte. */
  public List<TrackSegment> segments;
  int pointCount = 0;

  public Track(String name, String tag) {
    this.name = name;
    openTag = "<" + tag + ">";
    closeTag = "</" + tag + ">" + NEWLINE;
    segments = new ArrayList<>();
  }

  /** Parses trkseg element XML and returns a TrackSegment of track points. */
  public static TrackSegment parseSegment(String xml) {
    TrackSegment seg = new TrackSegment("trk");
    if (!xml.equals("")) {
      XmlParser sections = new XmlParser(xml, "trkpt", true);
      while (sections.hasNext()) {
        seg.points.add(Waypoint.parseTrackPoint(sections.nextSection()));
      }
    }
    return seg;
  }

  /** Builds a hierarchy of XML elements for a trk or rte. */
  public String toGpx(boolean compact) {
    String result = openTag + NEWLINE;
    // The name is left out in compact output.
    if (!name.isEmpty() && !compact) result += "  <name>" + name + "</name>" + NEWLINE;
    // Skips segments whose only point is null, which Waypoint.parse returns for a fragment
    // starting with '>'.
    for (TrackSegment seg : segments) {
      if (seg != null)
      {
        if (!((seg.points.size() == 1) && (seg.points.get(0) == null))) {
          result += seg.toGpx();
        }
      }
    }
    // closeTag already ends in NEWLINE, so each track is followed by a blank line.
    result += closeTag + NEWLINE;
    return result;
  }

  /** Parses rtept elements and returns a TrackSegment of Waypoints. */
  private static TrackSegment parseRoutePoints(String rteXml) {
    TrackSegment seg = new TrackSegment("rte");
    if (!rteXml.equals("")) {
      XmlParser sections = new XmlParser(rteXml, "rtept", true);
      while (sections.hasNext()) {
        seg.points.add(Waypoint.parseRoutePoint(sections.nextSection()));
      }
    }
    return seg;
  }

  /** Parses trk or rte element and returns a Track. */
  public static Track parse(String text, String objectType) {
    String name = XmlParser.getTagValue("name", text);
    Track track = new Track(name, objectType);
    if (!text.equals("")) {
      if (objectType.equals("trk")) {
        XmlParser segments = new XmlParser(text, "trkseg", true);
        while (segments.hasNext()) {
          track.segments.add(parseSegment(segments.nextSection()));
          // pointCount also counts null points.
          track.pointCount += track.segments.get(track.segments.size() - 1).points.size();
        }
      } else {
        // Route points are read from the whole rte text into one segment, with no trkseg level.
        track.segments.add(Track.parseRoutePoints(text));
        track.pointCount += track.segments.get(track.segments.size() - 1).points.size();
      }
    }
    return track;
  }
}
