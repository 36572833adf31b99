/*
 * Persists Android Location objects in SharedPreferences under a key prefix and writes points into
 * GPX 1.0 files. Track files follow a sequence: startTrackFile writes the prologue and opens a
 * trkseg, writeGpxPoint appends trkpt or wpt elements, and finishGpxFile closes segment, track and
 * gpx before repairGpxFile mends the tail. removeFooter truncates a closed file back before its
 * closing tags so more points can follow. The static lastTrackTime, shared by these calls, decides
 * when a time gap longer than maxTrackGap splits a segment.
 */
package app.astro;

import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.text.TextUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Methods for storing locations in preferences and writing them to GPX files */
public class GpxLogger {

	static {
		createLocationFromDegrees(51.483, 0, 0);
	}

	/**
	 * One value for the whole process, so it describes only the most recently written track: the
	 * last point's time or the latest track start.
	 */
	public static long lastTrackTime = 0;
	public static long maxTrackGap = 60 * 60000;	// 1 hour
	/**
	 * When true, removeFooter appends its outcome to the GPX file itself as an XML comment.
	 */
	public static boolean debugLog = false;

	/**
	 * Takes latitude and longitude in radians and stores them in degrees, as Location expects;
	 * altitude passes through unchanged.
	 */
	public static Location createLocation(double latitude, double longitude, double altitude)
	{
	    Location lok = new Location("manual");
	    lok.setLatitude(Math.toDegrees(latitude));
	    lok.setLongitude(Math.toDegrees(longitude));
	    lok.setAltitude(altitude);
	    return lok;
	}

	/**
	 * Converts to radians only for createLocation to convert back, e.g. 51.483 degrees becomes
	 * about 0.8985 rad and returns as 51.483.
	 */
	public static Location createLocationFromDegrees(double latitudeDegrees, double longitudeDegrees, double altitude)
	{
	    return createLocation(Math.toRadians(latitudeDegrees), Math.toRadians(longitudeDegrees), altitude);
	}

	/**
	 * Reads what saveLocation stored; a missing or void provider yields a Location with provider
	 * void and no coordinates set.
	 */
	public static Location loadLocation(SharedPreferences pref, String prefix)
	{
	    Location lok = new Location(pref.getString(prefix + "Prov", "void"));
	    if (!lok.getProvider().equals("void")) {
	    	// Coordinates pass through float, so a longitude near 100 keeps steps of about
	    	// 0.0000076 degrees.
	    	lok.setLatitude(pref.getFloat(prefix + "Lat", 0));
	    	lok.setLongitude(pref.getFloat(prefix + "Lon", 0));
            // -999 stands in as the default for an absent key, so altitude, bearing and speed are
            // set only when saveLocation stored them.
            if (pref.getFloat(prefix + "Alt", -999) != -999) lok.setAltitude(pref.getFloat(prefix + "Alt", 0));
            if (pref.getFloat(prefix + "Brg", -999) != -999) lok.setBearing(pref.getFloat(prefix + "Brg", 0));
            if (pref.getFloat(prefix + "Spd", -999) != -999) lok.setSpeed(pref.getFloat(prefix + "Spd", 0));
	    	lok.setTime(pref.getLong(prefix + "Time", 0));	    	
	    }
	    return lok;
	}

	/**
	 * A null Location or one with provider void stores only provider void, which loadLocation
	 * reads as nothing saved; absent optional fields are removed so stale values are not reloaded.
	 */
	public static void saveLocation(Location lok, SharedPreferences.Editor editor, String prefix)
	{
		if (lok != null && !lok.getProvider().equals("void")) {
			editor.putFloat(prefix + "Lat", (float) lok.getLatitude());
			editor.putFloat(prefix + "Lon", (float) lok.getLongitude());
            if (lok.hasAltitude()) editor.putFloat(prefix + "Alt", (float) lok.getAltitude()); else editor.remove(prefix + "Alt");
            if (lok.hasBearing()) editor.putFloat(prefix + "Brg", lok.getBearing()); else editor.remove(prefix + "Brg");
            if (lok.hasSpeed()) editor.putFloat(prefix + "Spd", lok.getSpeed()); else editor.remove(prefix + "Spd");
			editor.putLong(prefix + "Time", lok.getTime());
			editor.putString(prefix + "Prov", lok.getProvider());	    	
		} else {
			editor.putString(prefix + "Prov", "void");
		}
	    // commit writes synchronously and blocks until the preferences are stored.
	    editor.commit();
	}
	
	/**
	 * Prefers the passive provider on API 8 and up, then network; every exception, such as a
	 * SecurityException without location permission, is swallowed and yields null.
	 */
	public static Location lastKnownLocation(LocationManager locations)
	{
		Location loc = null;
		try {
			locations.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (Build.VERSION.SDK_INT >= 8) {
				try { loc = locations.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER); } catch (Exception e) {}
			}
			if (loc == null) loc = locations.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);		
		}
		catch (Exception e) {}
		return loc;
	}
	
	/**
	 * Appends one point; when createNew is set or the file is missing it first writes the prologue
	 * and, for tracks, a trk header and trkseg. createNew opens without append, replacing the
	 * content. Each waypoint is closed with </wpt> and </gpx>, so the next call needs that footer
	 * removed first.
	 */
	public static boolean writeGpxPoint(String filePath, Location loc, String label,        
	                                    boolean track, boolean createNew, String program,
	                                    String description, int satellites)
	{
	    boolean res = true;
	    File fich = new File(filePath);
	    boolean nuevoArchivo = !fich.exists();
	    FileWriter fstr=null;
	    try {
	    	fstr = new FileWriter(fich, !createNew);
	        // new File
	        if (createNew || nuevoArchivo) {
	            fstr.write("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>\r\n");
	            fstr.write("<gpx version=\"1.0\" creator=\"" + program + "\">\r\n");
	            if (track) {
	            	fstr.write(trackHeader(loc.getTime()));	                
	            	fstr.write("  <trkseg>\r\n");
	                fstr.write("<!-- " + (new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss")).
	                        format(new Date(System.currentTimeMillis())) + " -->");
	                lastTrackTime = loc.getTime();
	            }
	        }
	        String evento;
	        if (track) {
	        	// A jump larger than maxTrackGap in either direction closes the segment and opens
	        	// another; with the one-hour default, points 90 minutes apart fall into separate
	        	// segments.
	        	if (Math.abs(loc.getTime() - lastTrackTime ) > maxTrackGap) { //  new segment
		        	fstr.write("<!-- " + (new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss")).
			                format(new Date(System.currentTimeMillis())) + " -->");	
		        	fstr.write("  </trkseg>\r\n");
	        		fstr.write("  <trkseg>\r\n");
	        	}
	        	evento = "    <trkpt";
	        }
	        else	evento = "  <wpt";        
	                
	        fstr.write(evento);
	        fstr.write(String.format(Locale.US, "  lat=\"%.7f\" lon=\"%.7f\">\r\n",
	                                   loc.getLatitude(), loc.getLongitude()));
	        double dat[] = new double[6];
	        // Splits the point time into year, month, day, hour, minute and second; %02.0f prints
	        // each as a whole number of at least two digits, so 5.0 becomes 05.
	        JulianDate.fillDateTimeFields(JulianDate.julianFromMillis(loc.getTime()), 0.0, 0, dat);
	        fstr.write(String.format(Locale.US, "    <time>%02.0f-%02.0f-%02.0fT%02.0f:%02.0f:%02.0fZ</time>\r\n",
	        		  dat[0], dat[1], dat[2], dat[3], dat[4], dat[5]));
	        // HTML escaping keeps characters such as < and & from breaking the XML; empty strings
	        // omit the element.
	        if (!label.equals("")) fstr.write(String.format("     <name>%s</name>\r\n", TextUtils.htmlEncode(label)));
	        if (!description.equals("")) fstr.write(String.format("     <desc>%s</desc>\r\n", TextUtils.htmlEncode(description)));
	        if (loc.hasAltitude()) fstr.write(String.format(Locale.US, "     <ele>%.1f</ele>\r\n", loc.getAltitude()));
	        if (loc.hasAccuracy()) fstr.write(String.format(Locale.US, "     <pdop>%.0f</pdop>\r\n", loc.getAccuracy()));
	        if (loc.hasSpeed()) fstr.write(String.format(Locale.US, "     <speed>%.1f</speed>\r\n", loc.getSpeed()));
	        if (loc.hasBearing()) fstr.write(String.format(Locale.US, "     <course>%.0f</course>\r\n", loc.getBearing()));
	        // A gps-provider point writes the sat element even with zero satellites, giving
	        // <sat>0</sat>.
	        if (satellites > 0 || loc.getProvider().equals("gps")) fstr.write(String.format(Locale.US, "    <sat>%1d</sat>\r\n", satellites));
	        
	        if (track) {
	            fstr.write("    </trkpt>\r\n");
	        }
	        else {
	            fstr.write("  </wpt>\r\n");
	            fstr.write("</gpx>\r\n");
	        }
	        // Records this point's time as the reference for the next gap check.
	        lastTrackTime = loc.getTime();
	    } catch (IOException ex) {
	        res = false;
	        ex.printStackTrace();
	    }
        // fstr stays null when opening the file failed; close then throws NullPointerException,
        // caught below, so the result is false.
        try {
			fstr.close();		    // Close Geopoint File
		} catch (IllegalStateException e) {
			res = false;
			e.printStackTrace();
		} catch (IOException e) {
			res = false;
			e.printStackTrace();
		} catch (NullPointerException e) {
			res = false;
			e.printStackTrace();
		}
	    return res;

	}

	/**
	 * Opens a trk element named Track_ plus year-month-day_hour:minute and leaves it open for
	 * trkseg and points.
	 */
	static String trackHeader(long time)
	{ 
		String buf = "<trk>\r\n";	                
        double dat[] = new double[6];
        JulianDate.fillDateTimeFields(JulianDate.julianFromMillis(time), 0.0, 0, dat);
        buf += String.format(Locale.US, "    <name>Track_%02.0f-%02.0f-%02.0f_%02.0f:%02.0f</name>\r\n",
        		  dat[0], dat[1], dat[2], dat[3], dat[4]);
        return buf;
	}

	
	/** Starts a new track segment in a GPX file, creating the file if needed. */
	public static boolean startTrackFile(String filePath, String program, boolean append) 
	{
	    File fich = new File(filePath);
	    // length() is 0 for both an empty and a missing file, so either gets the XML prologue.
	    boolean newFile = fich.length() == 0;
	    // Resets the gap reference to now so a first point taken soon after does not split the new
	    // segment.
	    lastTrackTime = System.currentTimeMillis();
        FileWriter fstr=null;
        boolean ok = true;
        try {
            fstr = new FileWriter(fich, true);
            // new File
            if (newFile) {
                fstr.write("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>\r\n");
                fstr.write("<gpx version=\"1.0\" creator=\"" + program + "\">\r\n");              
            }
            // With append set on an existing file no trk header is written, so the new trkseg
            // lands inside whatever track the file ends with.
            if (newFile || !append) {	// write new track header unless appending
            	fstr.write("\r\n" + trackHeader(System.currentTimeMillis()));
            }
        	fstr.write("\r\n  <trkseg>\r\n");
            fstr.write("<!-- " + (new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss")).
                    format(new Date(System.currentTimeMillis())) + " -->");
         } catch (IOException ex) {
            ok = false;
            ex.printStackTrace();
        }
    	try {
			fstr.close();
		} catch (Exception e) {
			ok = false;
			e.printStackTrace();
		}
	    return ok;
	}

	/** Finishes a GPX file; optionally closes the open track.
	 * @param filePath
	 * @param track	file includes track data
	 */
	public static void finishGpxFile(String filePath, boolean track)
	{
	    File fich = new File(filePath);
	    FileWriter fstr=null;
	    try {
	    	fstr = new FileWriter(fich, true);
        	// For tracks, closes segment and track before </gpx>.
        	if (track) {
        		fstr.write("<!-- " + (new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss")).
                format(new Date(System.currentTimeMillis())) + " -->");
    			fstr.write("</trkseg>\r\n");
    			fstr.write("</trk>\r\n");  			
    		}
    		fstr.write("</gpx>\r\n");
		} catch (IOException e) {
			e.printStackTrace();
		}
	    try {
			fstr.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The repair pass then closes any unclosed segment or track and fixes misplaced closing
		// tags.
		GpxLogger.repairGpxFile(filePath);
	}
	
	/**
	 * Truncates the file's tail so data can be appended: with allf the cut is at the last
	 * </trkseg>, leaving the segment open; otherwise tracks are cut at </trk> and waypoint files
	 * at the first </gpx> in the tail. Returns true only when the needed tag was found within the
	 * scanned tail.
	 */
	public static boolean removeFooter(String filePath, boolean track, boolean allf)
	{
	    boolean ok = false;
		try {
			RandomAccessFile ra = new RandomAccessFile(filePath, "rw");			
			// Only the last 100 bytes are scanned; closing tags further back are not seen.
			long len = 100;
			long from = ra.length() - len;
			if (from < 0) from = 0;
			ra.seek(from);		
			String lastLines = "";
			while (ra.getFilePointer() <= ra.length() - 1) {
				long linePointer = ra.getFilePointer();
				String newlyRead = ra.readLine();
				lastLines += newlyRead;
				// readLine drops the line end, so markers restore its length: '?' and '!' for
				// \r\n, '!' for \n, keeping string indexes equal to byte offsets from 'from'.
				// "</trk>\r\n" advances 8 bytes and adds 6 characters plus both markers.
				if (ra.getFilePointer() - linePointer >= newlyRead.length() + 2) lastLines += "?";	// a newline was removed
	            if (ra.getFilePointer() - linePointer >= newlyRead.length() + 1) lastLines += "!";						
			}
			int seg = lastLines.toLowerCase().lastIndexOf("</trkpt>");	
			long writePos = 0;
			int feed = 8;	// length of "</trkpt>"
			int seg1 = lastLines.toLowerCase().lastIndexOf("</trkseg>");
			int trk = lastLines.toLowerCase().lastIndexOf("</trk>");	
			int gpx = lastLines.toLowerCase().lastIndexOf("</gpx>");	
			if (!allf) {
				if (track) {					
					// When no </trk> follows the last </trkseg>, writes "</trkseg>\r\n" right
					// after the last </trkpt> and moves the cut just past those 11 bytes, ending
					// on a closed segment inside an open track.
					if (trk < seg1 && seg1 > 0 && seg > 0) {	// missing </trk> after </trkseg>
						ra.seek(seg + from + feed);
						ra.writeBytes("</trkseg>\r\n");
						trk = seg + feed + 11;
					}
					// Otherwise the cut lands at the start of </trk>, removing it and everything
					// after.
					writePos = trk + from;
					if (trk > 0 && trk > seg1) ok = true;				
				} 
				else {
					writePos = lastLines.toLowerCase().indexOf("</gpx>") + from;
					if (gpx > 0) ok = true;				
				} 
			}
			else {
				// If a </trkpt> follows the last </trkseg>, the cut goes right after that point, 8
				// characters past its start.
				if (seg1 < seg && seg > 0) {	// missing </trkseg>
					seg1 = seg + feed; 
				}
				writePos = seg1 + from;
				if (seg1 > 0) ok = true;	
			}
			// A cut at or before the scan start means no usable tag was found, and the length is
			// left unchanged.
			if (writePos > from) ra.setLength(writePos);
			else ok = false; 		
			ra.close();
			if (debugLog) FileUtils.appendToFile("<!-- RemoveFooter trakseg: " + allf + ", trk: " + track + ", result: " + ok + " -->\r\n", filePath);
			System.out.println("<!-- RemoveFooter trakseg: " + allf + ", trk: " + track + ", result: " + ok + " -->\r\n");
		}
		catch (Exception ex) 	{ ok = false; ex.printStackTrace(); }
		return ok;			
	}
	
	/* Checks the end structure of a GPX file and repairs errors.*/	
	public static void repairGpxFile(String filePath)
	{
		// The whole file is read, mended as text and rewritten; files of 10 or fewer characters
		// after trimming are left alone.
		String orig = FileUtils.readFileUtf8(filePath).trim();
		if (orig.length() > 10) {
			String work = orig.replaceAll(Character.toString('\0'), "");	// remove invalid bytes
			// Dropping empty segments first keeps them from counting as the last segment below.
			work = work.replaceAll("<trkseg>[\r\n ]*</trkseg>", "");		// remove empty segments			
			int op = work.lastIndexOf("<trkseg>");
			int cl = work.lastIndexOf("</trkseg>");
			int ptEnd = work.lastIndexOf("</trkpt>");
			// An unclosed last <trkseg> is closed after its last </trkpt>, or its opening tag is
			// dropped when no point follows it.
			if (op > 0 && cl < op) {
				if (ptEnd > op) {
					ptEnd += 8; work = AngleUtils.insertAt(work, "  \r\n</trkseg>", ptEnd); 	// insert after end of last point
				}
				else {
					work = work.substring(0,op) + work.substring(op+8);		// remove segment start
				}							
			}
			op = work.lastIndexOf("<trk>");
			cl = work.lastIndexOf("</trk>");
			int seg = work.lastIndexOf("</trkseg>");
			// The same for the track: close after the last </trkseg>, 9 characters past its start,
			// or drop an empty <trk>.
			if (op > 0 && cl < op) {
				if (seg > op) {
					seg += 9; work = AngleUtils.insertAt(work, "\r\n</trk>", seg); 	// insert after end of last segment 
				}
				else {
					work = work.substring(0,op) + work.substring(op+5);		// remove track start
				}							
			}
			// A </gpx> placed before the last <trk> or <wpt> is removed, since points follow it.
			int gpxEnd = work.indexOf("</gpx>");
			int trkStart = work.lastIndexOf("<trk>");
			int wayPo = work.lastIndexOf("<wpt");
			if (gpxEnd < 0) {
				work += "\r\n\r\n</gpx>";
			}
			else if (gpxEnd < Math.max(trkStart, wayPo)) {
				work = work.substring(0,gpxEnd) + work.substring(gpxEnd+6);		// remove end
			}
			// Re-checks after any removal, so the written file always contains a </gpx>.
			if (work.indexOf("</gpx>") < 0) work += "\r\n\r\n</gpx>";
			FileUtils.writeFile(work, filePath);
		}
	}
	
}
