/*
 * Runs geocoding lookups on a background thread and reports each outcome to a Handler as a Message
 * whose what field names the outcome. Both coordinate constructors set request type 1 and start
 * the thread at once, so run() does a reverse lookup through Android's Geocoder, guarded by the
 * static geocoding flag so only one such lookup holds it at a time. run() also handles type 11, a
 * forward lookup that tries the Geocoder and then the GeoNames search, and type 13, a GeoNames
 * timezone query. The static helpers parse GeoNames XML and format Address details for display.
 */
package app.astro;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Locale;
import java.util.Timer;

/**	Fetches geocoding info from Android's Geocode provider or Geonames.org */
public class GeocodeTask implements Runnable {

	public static String TAG = "PlanetDroid";
	/**
	 * Appended to every GeoNames request URL built here, supplying the username parameter of the
	 * query.
	 */
	public static String userSuffix = "&username=YOUR_GEONAMES_USERNAME";
	/**
	 * Static, so it is shared by all tasks; the forward branch logs its elapsed times against the
	 * most recently started run.
	 */
	public static long startTime;
	/**
	 * When a caller sets it, it is cancelled and cleared after a reverse lookup ends, whether that
	 * lookup succeeded or failed.
	 */
	public Timer timer;

	private String query;
	/**
	 * Selects the branch of run(): 1 reverse lookup, 11 forward lookup, 13 timezone; the timezone
	 * reply also uses it as its what code.
	 */
	private int requestType;
	/**
	 * When true, a successful forward lookup also fetches the timezone and stores it in the
	 * result's detail.
	 */
	private boolean fetchTimezone = false;
	private double latitude;
	private double longitude;
	private Context context;
	private Handler handler;
	/**
	 * Static and volatile so every task thread sees the current value; true while a reverse lookup
	 * holds the Geocoder.
	 */
	public static volatile boolean geocoding = false;

	/** Sets geocoding unless it is already set; false when another task holds it. */
	private static synchronized boolean claimGeocoding()
	{
		if (geocoding) return false;
		// The assignment yields true, telling the caller it won the claim; synchronized keeps two
		// threads from both seeing false and both claiming.
		return geocoding = true;
	}

	/** Constructor to start reverse geocode search task with coordinates */
	public GeocodeTask(Context c, Location location, Handler handler)
	{
		latitude = location.getLatitude();
		longitude = location.getLongitude();
		this.handler = handler;
		this.context = c;
		this.requestType = 1;
		// The thread starts inside the constructor, so every field run() reads must already be set
		// before this line.
		new Thread(this).start();
	}

	/** Constructor to start reverse geocode search task with coordinates */
	public GeocodeTask(Context c, double latitude, double longitude, Handler handler)
	{
		this.latitude = latitude;
		this.longitude = longitude;
		this.handler = handler;
		this.context = c;
		this.requestType = 1;
		new Thread(this).start();
	}

	/**  Fills lat, lon...) from GeoName XML search result */
	public static boolean parseGeoNameResult(String result, GeoPoint p)
	{
		// Any exception thrown while reading the tags is caught and reported as false; fields
		// already set on p keep their values.
		try {
			p.setLatitude(XmlParser.getDoubleValue("lat", result));
			p.setLongitude(XmlParser.getDoubleValue("lng", result));
			String lab = XmlParser.getTagBody("name", result);
			// Prefers the name tag and falls back to toponymName; label keeps its earlier value
			// when both are empty.
			if (lab == null || lab.equals("")) lab = XmlParser.getTagBody("toponymName", result);
			if (lab != null && !lab.equals("")) p.label = lab;
			lab = XmlParser.getTagBody("countryName", result);
			// The caption likewise prefers the full country name over the country code.
			if (lab == null || lab.equals("")) lab = XmlParser.getTagBody("countryCode", result);
			if (lab != null && !lab.equals("")) p.caption = lab;
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** Returns timezone name from GeoNames for the coordinates of the geo point */
	public static String timezoneOf(Location p)
	{
		return timezoneAt(p.getLatitude(), p.getLongitude());
	}

	/** Returns timezone name from GeoNames for the given coordinates */
	public static String timezoneAt(double lat, double lon)
	{
		// Locale.US keeps a dot as decimal separator on any device; seven decimals turn a latitude
		// of 48.13711 into lat=48.1371100.
		String timezoneQuery = String.format(Locale.US,
				" http://api.geonames.org/timezone?lat=%.7f&lng=%.7f" + userSuffix, lat, lon);
		// Blocking network fetch; Android forbids it on the main thread, so callers run it from a
		// worker thread as run() does.
		String result = FileUtils.fetchUrlText(timezoneQuery);
		return XmlParser.getTagBody("timezoneId", result);
	}

	/** Returns string with combined and formatted address details */
	public static String formatAddress(Address address, String detailSeparator)
	{
		// Falls through locality, then admin area, then country, yielding an empty string when
		// none is set; with a street the result reads e.g. "Main St 5, Springfield".
		String str = "";
		if (address.getLocality() != null) {
			str = address.getLocality();
			if (address.getThoroughfare() != null) {
				str = address.getThoroughfare();
				if (address.getFeatureName() != null) str += " " + address.getFeatureName();
				str += ", " + address.getLocality();
			}
		}
		else if (address.getAdminArea() != null) str = address.getAdminArea();
		else if (address.getCountryName() != null) str = address.getCountryName();
		return str;
	}

	/** Returns the formatted address with the default separator */
	public static String summarizeAddress(Address address)
	{
		return formatAddress(address, ", ");
	}

	/** Runs the requested geocoding task and sends the result to the handler */
	@Override
	public void run()
	{
		startTime = System.currentTimeMillis();
		switch (requestType) {
			case 1:						// plain geocode
				// Because claimGeocoding comes last in the condition, out-of-range coordinates
				// never take the flag; a busy flag or bad range both end in what 2.
				if (Math.abs(latitude) <= 90 && Math.abs(longitude) <= 360 && claimGeocoding()) {
					try {
						List<Address> addresses;
						geocoding = true;
						// Asks for at most one address; the call blocks on the platform geocoding
						// service.
						addresses = new Geocoder(context).getFromLocation(latitude, longitude, 1);
						geocoding = false;
						// what 1 carries the first Address in obj; an empty list gives what 2 with
						// no obj.
						if (addresses.size() > 0) {
							Message msg = new Message();
							msg.what = 1;
							msg.obj = addresses.get(0);
							handler.sendMessage(msg);
						} else {
							Message msg = new Message();
							msg.what = 2;
							handler.sendMessage(msg);
						}

					} catch (Exception e) {
						// Any exception clears the flag and still answers the handler, with what
						// 4.
						geocoding = false;
						Message msg = new Message();
						msg.what = 4;		// service not available

						handler.sendMessage(msg);
						e.printStackTrace();
					}
					if (timer != null) {
						timer.cancel();
						timer.purge();
						timer = null;
					}
					// Clears the flag on every path out of the claimed branch so later tasks can
					// claim it.
					geocoding = false;
				}
				else {						// busy or invalid coordinates
					Message msg = new Message();
					msg.what = 2;
					handler.sendMessage(msg);
				}
				break;
			case 13:						// retrieve Timezone
				// The reply carries whatever tag body timezoneAt returned in obj, under what 13.
				Message msg = new Message();
				msg.what = requestType;
				String result1 = timezoneAt(latitude, longitude);
				msg.obj = result1;          // timezone name
				handler.sendMessage(msg);
				break;

			case 11:			// forward geocode
				Message msg1 = new Message();
				GeoPoint geoname = new GeoPoint();
				// Both sources fill the same GeoPoint; GeoNames is queried only when the device
				// Geocoder found nothing.
				boolean foundCoord = geocodeAddress(query, geoname, context);		// first try Android Geocoder
				Log.d(TAG, "requestGeocoderCoord: " + foundCoord + " after " + (System.currentTimeMillis()-startTime) + " ms");
				if (!foundCoord) foundCoord = searchGeoNames(query, geoname);	// now try GeoNames

				Log.d(TAG, "requestGeoNamesCoord: " + foundCoord + " after " + (System.currentTimeMillis()-startTime) + " ms");
				// A result counts only when a source reported success and latitude is above -999;
				// otherwise what is 2 when longitude is 0 and 12 when it is not.
				if (!(foundCoord && geoname.getLatitude() > -999)) {				// not found
					if (geoname.getLongitude() == 0) msg1.what = 2;
					else msg1.what = 12;
				}
				else {
					if (fetchTimezone) {
						// Extra network round trip, made only when fetchTimezone is set.
						geoname.detail = timezoneOf(geoname.location);
						Log.d(TAG, "found Timezone: " + geoname.detail + " after " + (System.currentTimeMillis()-startTime) + " ms");
					}
					msg1.what = 11;		// found coordinates
					msg1.obj = geoname;
				}
				Log.d(TAG, "MSG: " + msg1.what);
				handler.sendMessage(msg1);
				break;
		}

	}

	/**	Searches for place in Geonames.org ; returns coordinates and name. */
	public static boolean searchGeoNames(String query, GeoPoint g)
	{
		String queryF;
		try {
			// URL-encodes the query, so "New York" becomes "New+York"; if encoding throws, the raw
			// text is used.
			queryF = URLEncoder.encode(query, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			queryF = query;
			e.printStackTrace();
		}
		String getGeoCoordQuery = " http://api.geonames.org/search?&name=" + queryF + userSuffix;
		String result = FileUtils.fetchUrlText(getGeoCoordQuery);
		int count = 0;
		boolean res = false;
		// totalResultsCount gates parsing; with zero hits res stays false and g is untouched.
		count = XmlParser.getIntValue("totalResultsCount", result);
		Log.d(TAG, "Rq Geonames: " + getGeoCoordQuery + " , cts: " + count);
		if (count >= 1) {
			XmlParser parser = new XmlParser(result, "geoname");
			if (parser.sectionCount() > 0) {
				// Only the first geoname section is parsed, so the first listed match wins.
				String next = parser.nextSection();
				res = parseGeoNameResult(next, g);
				// An empty label falls back to the query text; selected is set whenever a section
				// exists, independent of the parse result.
				if (g.label.equals("")) g.label = query;
				g.selected = true;
			}
		}
		return res;
	}

	/** Searches geographic coordinates for a place; uses Android geocoding */
	public boolean geocodeAddress(String query, GeoPoint geoname, Context context)
	{
		boolean result = false;
		try {
			List<Address> addresses = new Geocoder(context).getFromLocationName(query, 1);
			if (addresses != null && addresses.size() > 0) {
				geoname.setLatitude(addresses.get(0).getLatitude());
				geoname.setLongitude(addresses.get(0).getLongitude());
				// Label is the locality when present, else the query; caption changes only for a
				// nonempty country name.
				if (addresses.get(0).getLocality() != null && !addresses.get(0).getLocality().equals("")) {
					geoname.label = addresses.get(0).getLocality();
				} else {
					geoname.label = query;
				}
				if (addresses.get(0).getCountryName() != null && !addresses.get(0).getCountryName().equals(""))
						geoname.caption = addresses.get(0).getCountryName();
				Log.d(TAG, "requestGeocoderCoord, found: " + addresses.size());
				geoname.selected = true;
				result = true;
			}
			else Log.d(TAG, "requestGeocoderCoord: nothing found!");
		} catch (Exception e) {
			try {
				e.printStackTrace();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		// False when nothing matched or any exception was thrown; the GeoPoint changes only on a
		// match.
		return result;
	}


}
