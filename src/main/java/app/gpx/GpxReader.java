package app.gpx;

import app.astro.FileUtils;
import app.astro.XmlParser;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Reads GPX XML file and converts to a list of Waypoint objects. */
public class GpxReader {
  protected String xml = "";
  protected String tagName;
  protected String text;
  protected int position;
  protected int end = 0;
  public List<Waypoint> waypoints = new ArrayList<>();
  public List<Track> tracks = new ArrayList<>();

  public GpxReader(File file) {
    String filePath = file.getAbsolutePath();
    // A missing file leaves xml empty and both lists empty, and parseHeader is never called.
    if (FileUtils.fileExists(filePath)) {
      xml = FileUtils.readFileUtf8(filePath);
      System.out.println("GpxReader opened file " + filePath);
      parseHeader();
    } else {
      xml = "";
    }
  }

  /** Returns the track count at [0], segment count at [1] and point count at [2]. */
  public int[] getCounts() {
    // Example: two tracks with 1 and 2 segments holding 5, 3 and 4 points give {2, 3, 12}.
    int[] counts = {0,0,0};
    counts[0] = tracks.size();
    if (tracks.size()>0) {
      for (Track t : tracks) {
        counts[1] += t.segments.size();
        if (t.segments.size()>0) {
          for (TrackSegment s : t.segments) {
            counts[2] += s.points.size();
          }
        }
      }
    }
    return counts;
  }

  /** Reads the element at the cursor, sets tagName and text and moves end past the element. */
  public String readNextTag() {
    // position must point at a '<'. The name ends at the first space, '>' or "/>" after it,
    // whichever comes first.
    int stop = xml.indexOf(" ", position);
    if (stop < 0) stop = xml.length();
    int j = xml.indexOf(">", position);
    if ((j < stop) & (j > 0)) stop = j;
    int emptyEnd = xml.indexOf("/>", position);
    if ((emptyEnd < stop) & (emptyEnd > 0)) stop = emptyEnd;
    // With no delimiter left there is no element, and the empty tagName ends the parseBody loop.
    if (stop >= xml.length()) {
      tagName = "";
      text = "";
    } else {
      tagName = xml.substring(position + 1, stop);
      // Handle XML comments
      if (tagName.startsWith("!--")) {
        end = xml.indexOf("-->", position);
        // Skips the four characters of "<!--", so text is the comment body.
        text = xml.substring(position + 4, end).trim();
        end += 3;
        tagName = "XML_COMMENT";
        // Handle empty tags like <a/>
      } else if ((emptyEnd == j - 1) || (emptyEnd == stop)) {
          end = emptyEnd;
          text = xml.substring(stop, emptyEnd).trim();
          end += 2;
      } else {
        String closeTag = "</" + tagName + ">";
        // With attributes, stop sits on the space, so text keeps the attributes and the start
        // tag's '>'. Waypoint.parse reads lat and lon from that part.
        if (xml.charAt(stop) == '>') {
          stop++;
        }
        int close = xml.indexOf(closeTag, stop);
        end = close;
        if (close >= 0) {
          text = xml.substring(stop, close).trim();
          end += closeTag.length();
        } else {
          end = xml.length();
          text = "";
        }
      }
    }
    return tagName;
  }

  /** Skips the gpx start tag and an optional metadata element, then parses the body. */
  protected void parseHeader() {
    position = xml.indexOf("<gpx");
    if (position >= 0) position += 3;
    // Steps past "<gpx" to the first child element. Without a gpx tag, the -1 start counts as 0,
    // so the first '<' of the file is used.
    position = xml.indexOf("<", position);
    readNextTag();
    if (tagName.equals("metadata")) {
      XmlParser.getTagValue("name", text);
      position = xml.indexOf("<", end);
      tagName = readNextTag();
    }
    parseBody();
  }

  public String advance() {
    position = xml.indexOf("<", end);
    // Any result before end, including -1 when no '<' remains, ends the parse as if </gpx> were
    // read.
    if (position >= end) {
      return readNextTag();
    } else {
      tagName = "/gpx";
      return "/gpx";
    }
  }

  protected void parseBody() {

    while (!tagName.isEmpty() && !tagName.equals("/gpx")) {

      if (tagName.equals("wpt")) {
        waypoints.add(Waypoint.parseWaypoint(text));

      } else if (tagName.equals("XML_COMMENT")) {
        waypoints.add(new Waypoint(text));

      } else if (tagName.equals("trk") || tagName.equals("rte")) {
        // The marker is added before the track, so its number is the new track's index in tracks.
        // GpxWriter uses it to write each track in file order among the waypoints.
        waypoints.add(new Waypoint(tracks.size())); // Track marker
        tracks.add(Track.parse(text, tagName));
      }
      advance();
    }
  }

  public String toGpx(boolean compact) { return GpxWriter.GPX_OPEN + GpxWriter.buildBody(waypoints, tracks, compact) + GpxWriter.GPX_CLOSE; }
}
