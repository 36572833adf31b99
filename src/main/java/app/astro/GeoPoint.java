/*
 * Holds a labelled position in an Android Location, together with text fields and a selection
 * flag; the accessors read and write the coordinates on that Location.
 */
package app.astro;

import android.location.Location;

public class GeoPoint {
    
    public Location location;
    
    public String label;
    public String caption;
    public String detail;
    public boolean selected;

	public GeoPoint() {
		location = new Location("void");
		label = "";
		// -999.9 lies outside any valid latitude or longitude.
		location.setLatitude(-999.9);
		location.setLongitude(-999.9);
	}
	
	public double getLatitude() { return location.getLatitude(); };
	public double getLongitude() { return location.getLongitude(); };
	
	public void setLatitude(double latitude) { location.setLatitude(latitude); };
	public void setLongitude(double longitude) { location.setLongitude(longitude); };
	
	/**
	 * Prints longitude before latitude, as "label: lon/lat"; label must be non-null.
	 */
	@Override
	public String toString() { return (!label.equals("") ? label + ": " : "")+location.getLongitude()+"/"+location.getLatitude();}
}
