/*
 * Converts latitude and longitude in decimal degrees to UTM easting, northing, zone number and
 * band letter, and formats that result as one line. toUtm picks the zone from longitude and the
 * band from latitude, then evaluates series terms around the zone's central meridian; formatUtm
 * calls it and prints the four values.
 */
package app.gpx;

import java.util.Locale;

public class UtmConverter {

  /** Returns double[] of easting, northing, zone number, zone letter. */
  public static double[] toUtm(double la, double lo) {

    // Zones are 6 degrees wide starting at -180: lo = 13.4 gives floor(2.23 + 31) = 33, and lo =
    // -0.1 gives 30.
    int zn = (int) Math.floor(lo / 6 + 31);
    int zl = 67;

    // zl is the character code of the 8-degree band, 'C' (67) to 'X' (88), skipping 'I' (73) and
    // 'O' (79); every latitude from 72 up gets 'X'.
    if (la < -72) zl = 67;
    else if (la < -64) zl = 68;
    else if (la < -56) zl = 69;
    else if (la < -48) zl = 70;
    else if (la < -40) zl = 71;
    else if (la < -32) zl = 72;
    else if (la < -24) zl = 74;
    else if (la < -16) zl = 75;
    else if (la < -8) zl = 76;
    else if (la < 0) zl = 77;
    else if (la < 8) zl = 78;
    else if (la < 16) zl = 80;
    else if (la < 24) zl = 81;
    else if (la < 32) zl = 82;
    else if (la < 40) zl = 83;
    else if (la < 48) zl = 84;
    else if (la < 56) zl = 85;
    else if (la < 64) zl = 86;
    else if (la < 72) zl = 87;
    else zl = 88;


    double latitude = la * Math.PI / 180;  // convert latitude to radians
    double longitude = lo * Math.PI / 180; // convert longitude to radians
    double utmZone = zn;                   // longitude to UTM zone

    // Central meridian of the zone: zone 33 gives 15 degrees.
    double longitudeOrigin = (utmZone * 6 - 183); // longitude of origin
    double longitudeOriginRad = longitudeOrigin * Math.PI / 180; // in radians
    double deltaLon = longitude - longitudeOriginRad;

    double UTM_F0 = 0.9996;               // UTM scale on the central meridian
    double a = 6399593.625;
    double eSquared = 0.006739496742; // Eccentricity squared
    double eccentricity = 0.0820944379;

    double sinTerm = Math.cos(latitude) * Math.sin(deltaLon);
    double cosSquared = Math.pow(Math.cos(latitude), 2);
    double k0 = Math.log((sinTerm + 1) / (1 - sinTerm)) * 0.5;
    double k1 = Math.pow(Math.pow(eccentricity, 2) * cosSquared + 1, 0.5);
    double k2 = Math.pow(eccentricity, 2) / 2 * Math.pow(k0, 2) * cosSquared / 3;
    double UTMEasting = k0 * UTM_F0 * 6399593.62 / k1 * (k2 + 1) + 500000;

    k2 = (Math.atan(Math.tan(latitude) / Math.cos(deltaLon)) - latitude) * UTM_F0 * a;
    k1 = Math.sqrt(cosSquared * eSquared + 1);
    double k3 = Math.pow(k0, 2) * (eSquared / 2) * cosSquared;
    double sin2Lat = Math.sin(la * 2 * Math.PI / 180);
    double m1 = latitude + sin2Lat / 2;
    double m2 = m1 * 3 + sin2Lat * cosSquared;
    double UTMNorthing = k2 / k1 * (k3 + 1)
                + (latitude - m1 * 0.005054622556 + m2 * 4.258201531e-05 / 4
                - (m2 * 5 / 4 + sin2Lat * cosSquared * cosSquared) * 1.674057895e-07 / 3)
                * 6.3970337875500005E06; // 0.9996 * 6399593.625

    // point is southern hemisphere
    if (zl < 78)
      UTMNorthing = UTMNorthing + 10000000;


    // Rounds to centimetres: 123.456 becomes 123.46.
    UTMNorthing = Math.round(UTMNorthing * 100) / 100.0;
    UTMEasting = Math.round(UTMEasting * 100) / 100.0;
    return new double[]{UTMEasting, UTMNorthing, utmZone, zl};
  }

  public static String formatUtm(double lat, double lon) {
    double[] u = UtmConverter.toUtm(lat,lon);
    // The zone goes back to int and the band code to char; easting gets two decimals in width 8,
    // northing in width 9.
    return String.format(Locale.US, "%2d %1s %8.2f %9.2f", (int)u[2], (char)u[3], u[0], u[1]);
  }

}
