/*
 * Derives a time pattern from the device's time format, forcing two-digit hours and adding
 * seconds. Also formats the time-of-day part of a Julian date with SimpleDateFormat.
 */
package app.astro;

import android.content.Context;
import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeFormats {

    public static String timePattern(Context context) { return timePattern(context,true); }

    public static String timePattern(Context context, boolean secondsFlag) {
        SimpleDateFormat f = (SimpleDateFormat) DateFormat.getTimeFormat(context);
        String format = f.toPattern().replace("k","H");
        if (!format.contains("kk")) format = format.replace("k","kk");
        if (format.startsWith("h") && !format.startsWith("hh")) format = "h"+format;
        if (!format.contains("HH")) format = format.replace("H","HH");

        // Seconds are inserted after the minutes with the same separator that precedes "mm", or
        // with ':' when that character is a quote.
        if (!format.contains("ss"))
            if (format.charAt(format.indexOf("mm")-1) == '\'') format = format.replace("mm","mm:ss");
            else format = format.replace("mm","mm"+format.charAt(format.indexOf("mm")-1)+"ss");

        if (format.contains("a")) format = format.replace("H","K").replace("k","h");

        // A pattern that SimpleDateFormat rejects falls back to "HH:mm:ss"; without seconds the
        // result is cut just after "mm".
        try {
            new SimpleDateFormat(format);
        } catch (Exception ignore) {
            format = "HH:mm:ss";
        }
        return (secondsFlag) ? format : format.substring(0,format.indexOf("mm")+2);
    }

    public static String formatJulian(double julianDate, double zone, String format) { return formatJulian(julianDate,zone,format,Locale.getDefault()); }

    public static String formatJulian(double julianDate, double zone, String format, Locale locale) {
        if (locale == null) locale = Locale.US;

        SimpleDateFormat f = new SimpleDateFormat(format,locale);
        // Formatting in UTC means zone is the only shift applied. The date part lands on 3 or 4
        // January 1970, so only the time fields are meaningful.
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Julian days start at noon, so the fraction is placed on a day whose midnight is at JD x.5
        Date date = new Date(JulianDate.millisFromJulian(AngleUtils.fractionPart(julianDate+zone/24)+2440590.0));
        return f.format(date);
    }

}
