/*
 * Holds one point with its text details and converts it to and from GPX. Points are built from
 * wpt, trkpt or rtept fragments through parse, which reads lat and lon from the start-tag text and
 * then readFields, or from an Android Location, or as markers: XML_COMMENT keeps comment text and
 * TRK_OBJECT keeps a track index in latitude. toGpx writes one single-line element whose tag
 * follows type, and toString gives a display line. A label after '#' in the name is kept in
 * hashLabel and re-added to the name on output.
 */
package app.gpx;

import android.location.Location;

import app.astro.XmlParser;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/** A point expressed as latitude and longitude in decimal degrees, along with a
 *  variety of details like time, label and comment. */
public class Waypoint {
  /** Position in decimal degrees. */
  public double latitude = -999, longitude = -999;
  /**
   * Set by validate, which runs in setPosition and the Location constructor; both marker
   * constructors force it false.
   */
  public boolean valid = false;
  /** Waypoint details useful for labeling, export. */
  public String name = "", comment = "", description = "", type = "";
  public String symbol = "", elevation = "", time = "", speed = "";
  public String satellites = "", pdop = "";
  /** Additional comment text and its suffix, appended to the comment on output. */
  public String extraComment = "", extraCommentSuffix = "";
  /**
   * Filled by setName only while still empty, so the first non-empty label sticks.
   */
  public String hashLabel = "";

  public Waypoint(double latitude, double longitude, String name, String type) {
    setPosition(latitude, longitude);
    this.name = name;
    this.type = type;
  }

  private boolean validate() {
    // Both coordinates must lie strictly between -360 and 720, so the default -999 is never valid.
    valid = (latitude > -360 &  latitude < 720 & longitude > -360 & longitude < 720);
    return valid;
  }

  /** Parses rtept element XML and returns a Waypoint. */
  public static Waypoint parseRoutePoint(String xmlFragment) {
    return Waypoint.parse(xmlFragment, "rtept");
  }

  /** Parses trkpt element XML and returns a Waypoint. */
  public static Waypoint parseTrackPoint(String xmlFragment) {
    return Waypoint.parse(xmlFragment, "trkpt");
  }

  /** Parses wpt element XML and returns a Waypoint. */
  public static Waypoint parseWaypoint(String xmlFragment) {
    // A wpt takes its type from its own type child.
    return Waypoint.parse(xmlFragment, XmlParser.getTagValue("type", xmlFragment));
  }

  /** Returns text after the first #, otherwise "". */
  public static String afterHash(String text) {
    String r = "";
    // At least two characters must follow the first '#': "Hut#AB" gives "AB", while "Hut#A" gives
    // "".
    if (text.contains("#") & text.indexOf("#") < text.length()-2) {
      r = text.substring(text.indexOf("#")+1);
    }
    return r;
  }

  /** Assigns latitude and longitude in decimal degrees. */
  public void setPosition(double lat, double lon) {
    latitude = lat;
    longitude = lon;
    validate();
  }

  @Override
  public String toString() {
    if (type.equals("XML_COMMENT")) return comment;
    String r = valid
               ? String.format(Locale.US, "lat=%1.6f lon=%1.6f", latitude, longitude)
               : "lat= --- lon= ---";
    if (!getLabel().isEmpty())
      r = r + " | #" + getLabel();
    if (!name.trim().equals("")) r = r + " | nm: " + name;
    if (!type.trim().equals("")) r = r + " | typ: " + type;
    if (!description.trim().equals("")) r = r + " | dsc: " + description;
    String cmt = comment.trim();
    // extraComment is added only if non-blank and not already in the comment: "Peak", "2 km",
    // suffix "N" gives "Peak | 2 km; N".
    if (!(extraComment.trim().isEmpty() || cmt.contains(extraComment.trim()))) {
      if (!cmt.isEmpty()) cmt += " | ";
      cmt += extraComment;
      if (!extraCommentSuffix.trim().isEmpty()) cmt += "; " + extraCommentSuffix;
    }
    if (!cmt.equals("")) r = r + " | cmt: " + cmt;
    return r;
  }

  /** Reads and assigns waypoint elements like symbol, elevation and type. */
  public void readFields(String xmlFragment) {
    // Locals shadow the fields; only non-empty values overwrite, so empty elements leave earlier
    // values in place.
    String type, symbol, elevation, time, speed, description, comment;
    String pdop, satellites;
    type = XmlParser.getTagValue("type", xmlFragment).trim();
    symbol = XmlParser.getTagValue("sym", xmlFragment).trim();
    elevation = XmlParser.getTagValue("ele", xmlFragment).trim();
    time = XmlParser.getTagValue("time", xmlFragment).trim();
    speed = XmlParser.getTagValue("speed", xmlFragment).trim();
    description = XmlParser.getTagValue("desc", xmlFragment).trim();
    comment = XmlParser.getTagValue("cmt", xmlFragment).trim();
    pdop = XmlParser.getTagValue("pdop", xmlFragment).trim();
    satellites = XmlParser.getTagValue("sat", xmlFragment).trim();

    if (!type.equals("")) this.type = type;
    if (!symbol.equals("")) this.symbol = symbol;
    if (!elevation.equals("")) this.elevation = elevation;
    if (!time.equals("")) this.time = time;
    if (!speed.equals("")) this.speed = speed;
    if (!description.equals("")) this.description = description;
    if (!comment.equals("")) this.comment = comment;
    if (!pdop.equals("")) this.pdop = pdop;
    if (!satellites.equals("")) this.satellites = satellites;
  }

  public void setTime(Date date) {
    DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
    // Gives the UTC form yyyy-MM-ddTHH:mm:ssZ without milliseconds.
    time = formatter.format(date).replace(" ","T") + "Z";
  }

  public void setTimeMillis(long ms) {
    setTime(new Date(ms));
  }

  public String getLabel() {
    String r = afterHash(name);
    // A label in the name wins over the stored hashLabel.
    return (r.isEmpty()) ? hashLabel : r;
  }

  public void setName(String n) {
    if (hashLabel.isEmpty()) hashLabel = afterHash(n);
    name = n;
  }

  public void setElevation(double e) {
    elevation = String.format(Locale.US,"%.1f", e);
  }

  public void setSpeed(double e) {
    speed = String.format(Locale.US,"%.2f", e);
  }

  public String toGpx(boolean linkName) {
    // Markers short-circuit: comments become XML comments and track markers write nothing, as the
    // track itself is written elsewhere.
    if (type.equals("XML_COMMENT")) return "<!-- " + comment + " -->";
    if (type.equals("TRK_OBJECT")) return "";
    String tg = (type.equals("trkpt") || type.equals("rtept")) ? type : "wpt";
    String result = String.format(Locale.US, "<%s lat=\"%1.6f\" lon=\"%1.6f\">", tg, latitude, longitude);
    // This changes the field: name "Hut" with hashLabel "AB" becomes "Hut #AB", and a second call
    // adds nothing since the name then ends with the label.
    if (!(name.endsWith(hashLabel)) && !hashLabel.equals(""))
      name = (name + " #" + hashLabel).trim();
    name = MarkupStripper.stripTags(name);
    // A name element is written only without linkName and never for trkpt.
    if(!name.trim().equals("") & !linkName & !type.equals("trkpt"))
      result += " <name>" + name + "</name>";
    if(!time.trim().equals(""))
      result += " <time>" + time + "</time>";
    if(!elevation.trim().equals(""))
      result += " <ele>" + elevation + "</ele>";
    if(!speed.trim().equals(""))
      result += " <speed>" + speed + "</speed>";
    if(!pdop.trim().equals(""))
      result += " <pdop>" + pdop + "</pdop>";
    if(!satellites.trim().equals(""))
      result += " <sat>" + satellites + "</sat>";
    String cmt = MarkupStripper.stripTags(comment).trim();
    // With linkName the name leads the comment unless already in it: "Hut #AB" and "Dry" give "Hut
    // #AB | Dry"; an empty name is always contained, so nothing is added.
    if (!cmt.contains(name) & linkName) cmt = name + (cmt.isEmpty() ? "" : " | ") + cmt;
    if (!(extraComment.trim().isEmpty() || cmt.contains(extraComment.trim()))) {
      if (!cmt.isEmpty()) cmt += " | ";
      cmt += MarkupStripper.stripTags(extraComment);
      // Here the suffix follows a space, unlike the "; " used by toString.
      if (!extraCommentSuffix.trim().isEmpty()) cmt += " " + extraCommentSuffix;
    }
    cmt = cmt.trim();
    // Only one trailing comma is removed.
    if (cmt.endsWith(",")) cmt = cmt.substring(0, cmt.length() - 1);
    if(!cmt.isEmpty())
      result += " <cmt>" + cmt + "</cmt>";
    // The stripped description is stored back in the field.
    description = MarkupStripper.stripTags(description).trim();
    if (description.endsWith(",")) description = description.substring(0, description.length() - 1);
    if(!description.trim().equals(""))
      result += " <desc>" + description.trim() + "</desc>";
    // type and sym are written only for wpt elements.
    if (!type.equals("trkpt") && !type.equals("rtept")) {
      if (!type.trim().equals(""))
        result += " <type>" + type + "</type>";
      if (!symbol.trim().equals(""))
        result += " <sym>" + symbol + "</sym>";
    }
    result += " </" + tg + ">";
    return result;
  }


  /**
   * Comment marker: the text is kept in comment and the position stays at -999.
   */
  public Waypoint(String xml) {
    valid = false;
    comment = xml;
    type = "XML_COMMENT";
  }

  /**
   * Track marker: latitude holds the track's index, which GpxWriter.buildBody casts back to int to
   * pick the track.
   */
  public Waypoint(int trackNumber) {
    valid = false;
    latitude = (double) trackNumber;
    type = "TRK_OBJECT";
  }

  /** Builds a waypoint from wpt, trkpt or rtept element XML. */
  public static Waypoint parse(String xmlFragment, String type) {
    // Without '>' the whole fragment is the header; a fragment whose first '>' is at index 0, such
    // as "" after this step, returns null.
    if (xmlFragment.indexOf(">") < 0) xmlFragment += ">";
    if (xmlFragment.indexOf(">") > 0) {
      String hdr = xmlFragment.substring(0, xmlFragment.indexOf(">"));
      // An attribute missing from the header gives 0.
      double lat = TextUtils.parseValueAfter(hdr, "lat");
      double lon = TextUtils.parseValueAfter(hdr, "lon");
      String name = XmlParser.getTagValue("name", xmlFragment);
      // The name goes through the constructor, not setName, so hashLabel stays empty here.
      Waypoint result = new Waypoint(lat, lon, name, type);
      result.readFields(xmlFragment);
      return result;
    } else {
      return null;
    }
  }

  /** Creates a waypoint with a name and a few optional fields.
   * @param loc location supplying position, time, elevation, speed and accuracy; may be null.
   * @param name waypoint name.
   * @param elevSpd XML fragment with further waypoint elements. */
  public Waypoint(Location loc, String name, String elevSpd) {
    // With a null loc the position stays at -999 and the point is invalid.
    if (loc!=null) {
      latitude = loc.getLatitude();
      longitude = loc.getLongitude();
      setTimeMillis(loc.getTime());
      if (loc.hasAltitude()) setElevation(loc.getAltitude());
      // Speed is kept only when positive.
      if (loc.hasSpeed() && loc.getSpeed() > 0) setSpeed(loc.getSpeed());
      // Location accuracy is stored in pdop with one decimal.
      if (loc.hasAccuracy()) pdop = String.format(Locale.US, "%.1f", loc.getAccuracy());
    }
    // Runs after the Location fields, so non-empty elements in elevSpd replace them.
    readFields(elevSpd);
    setName(name);
    // Needed because the position was assigned directly rather than through setPosition.
    validate();
  }


}
