/*
 * Formats and parses angles. The signed formatters pass the magnitude to formatAngle, which rounds
 * radians and splits them into degree, minute and second text using the shared static locale. The
 * parsers pull the first number out of loose text, and parseCoordinate also accepts a "p/q"
 * fraction.
 */
package app.astro;

import java.util.Locale;
import java.util.StringTokenizer;

public class AngleUtils {

    /**
     * Read by every formatAngle call; an Arabic language also switches minutes and seconds from
     * zero padding to space padding.
     */
    public static Locale locale = Locale.getDefault();

    public static String formatSignedAngle(double angle, String params) {

        String sign = "";
        // Non-negative angles below 100 degrees get "+", so "+45" and "120" both take three
        // characters.
        if (angle>=0) {
            if (angle>= Math.toRadians(100)) sign = ""; else sign = "+";
        } else sign = "-";

        return sign + formatAngle(Math.abs(angle),"\u00b0","'","\"",params);
    }

    public static String formatDegrees(double angle, String params) {
        return formatSignedAngle(angle*(Math.PI/180),params);
    }

    public static String stripHtml(String html) {
        // Paragraph and break tags become newlines before the generic tag removal runs, which
        // would otherwise delete them.
        String text = html.replaceAll("<P>","\n").replaceAll("<p>","\n")
                    .replaceAll("<BR>","\n").replaceAll("<br>","\n")
                    .replaceAll("\\<.*?>","")
                    .replaceAll("&nbsp;"," ").replaceAll("&amp;","&");
        return text.trim();
    }

    public static double parseCoordinate(String norm_value) {
        // Splits at the first slash and parses both sides, so "3/4" gives 0.75; a zero denominator
        // returns the numerator alone.
        if (norm_value.contains("/")) {
            double p = parseCoordinate(norm_value.substring(0,norm_value.indexOf("/")));
            double q = parseCoordinate(norm_value.substring(norm_value.indexOf("/")+1));
            return  q!=0 ? p/q : p;
        }
        // Keeps only the first space-free run of digits, '.', ',', '+' and '-', so "12,5 N" yields
        // "12,5", which is parsed as 12.5.
        String selected = norm_value.replaceAll("[^\\d.,+-]", " ").trim();
        if (selected.contains(" ")) {
            selected = selected.substring(0, selected.indexOf(" "));
        }
        selected = selected.replace(",",".").replace("+","");
        double rad = 0.0;
        // Unparsable text, such as an empty string, yields 0.0.
        try {
            rad = Double.valueOf(selected);
        } catch (Throwable ignore) {
        }
        return rad;
    }

    /**
     * params must be non-empty and its last character is read as the decimal-count digit; a "dms"
     * or "dm" prefix selects sexagesimal output, and anything else gives decimal degrees.
     */
    public static String formatAngle(double angle, String signD, String signM, String signS, String params) {

        double degrees = Math.abs(Math.toDegrees(angle));

        String filler = (locale.getLanguage().startsWith("ar") ? " %" : " %0");
        String f_deg = "%2.0f"+signD+filler+"2.0f"+signM;

        String f_angle_s;

        // Round to the requested precision, nudged up so floor() doesn't drop a unit
        double power;
        if (params.startsWith("dms")) {
            // With "dms0" the power is 3600, so rounding is to whole seconds; "dms1" rounds to
            // tenths of a second.
            power = Math.pow(10, params.charAt(params.length()-1) - 48) *60 *60;
            degrees = (double)Math.round(degrees * power)/power;
            degrees = degrees+0.1/power;
        } else if (params.startsWith("dm")) {
            power = Math.pow(10, params.charAt(params.length()-1) - 48) *60;
            degrees = (double)Math.round(degrees * power)/power;
            degrees = degrees+0.1/power;
        }

        int f_decimals = (params.charAt(params.length()-1) - 48);
        int f_digits;
        // The width covers two integer digits, the point and the decimals, so 2 decimals prints as
        // "07.25".
        if (f_decimals==0) f_digits = 2; else f_digits = f_decimals + 3;

        if (params.startsWith("dm")) {
            double angle_deg   = Math.floor(degrees)*Math.signum(angle);
            double angle_mins  = fractionPart(degrees)*60;

            if (params.startsWith("dms")) {
                double angle_secs = fractionPart(angle_mins)*60;
                // Removing the seconds leaves whole minutes: 30.5 becomes 30 minutes with 30
                // seconds.
                angle_mins = angle_mins-angle_secs/60;
                f_angle_s = String.format(locale,f_deg+filler + f_digits + "." + f_decimals + "f"+signS,angle_deg,angle_mins,angle_secs);
            } else f_angle_s = String.format(locale,"%2.0f"+signD+filler + f_digits + "." + f_decimals + "f"+signM,angle_deg,angle_mins);
        } else
            f_angle_s = String.format(locale,"%" + f_digits + "." + f_decimals + "f"+signD,Math.toDegrees(angle));

        return f_angle_s;
    }

    /**
     * The result is in [0, 1) for negative inputs too: -1.25 gives 0.75.
     */
    public static double    fractionPart(double x) {return x - Math.floor(x);}
    public static float     fractionPart(float x) {return (float)(x - Math.floor(x));}

    /**
     * Wraps into [0, 2π]; exactly 2π is left unchanged.
     */
    public static double normalizeRadians(double angle) {
        while (angle < 0) angle += 2*Math.PI;
        while (angle > 2*Math.PI) angle -= 2*Math.PI;
        return angle;
    }

    public static String insertAt(String s, String ins, int loc) {
        return s.substring(0,loc)+ins+s.substring(loc);
    }

    /**
     * Returns the first token, split on spaces and '=', that parses as a double, or 0 if none
     * does: "alt = 12.5" gives 12.5.
     */
    public static double parseFirstNumber(String message) {
        StringTokenizer tok = new StringTokenizer(message," =");
        double aNumber = 0;
        boolean parsed = false;
        while (tok.hasMoreElements() && !parsed) {
            try {
                aNumber = Double.parseDouble(tok.nextToken());
                parsed = true;
            } catch (Exception ignore) { }
        }
        return aNumber;
    }

}
