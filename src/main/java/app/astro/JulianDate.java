/*
 * Converts between calendar dates, Java millisecond times and Julian dates counted in days, and
 * formats day fractions as clock text. julianDay turns a date and an hour offset into a Julian
 * date, and fillDateFields reverses it. fillTimeFields splits a day fraction into hours, minutes
 * and seconds, and fillDateTimeFields chains it with fillDateFields into a six-element array.
 */
package app.astro;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public class JulianDate {

    public static double nowJulian() { return toJulianDate(new GregorianCalendar()); }

    public static String formatHours(double hours, boolean markSign) { return formatHours(Locale.getDefault(),hours,markSign); }
    /**
     * Milliseconds become a fraction of a day, because the double overload multiplies its value by
     * 24 and so expects days, not hours.
     */
    public static String formatHours(long hours, boolean markSign) { return formatHours(hours/(24.0 * 60 * 60 * 1000),markSign); }
    public static String formatHours(Locale locale, double hours, boolean markSign) {
        String sign = "";
        if (hours<0) sign="-"; else if (markSign) sign = "+";
        hours = Math.abs(hours);

        double eps = 1/(24.0*60*60);
        // Adding half a second before truncating rounds to the nearest second, so 0.25 days prints
        // 06:00:00.
        hours = hours + eps*0.5;

        double hours_f = hours * 24;
        int hrs = (int)hours_f;
        double hours_min = (hours_f - hrs)*60;
        int mins = (int)hours_min;
        double hours_sec = hours_min - mins;
        int secs = (int) Math.round(60*hours_sec-0.5);

        return String.format(locale,sign+"%02d:%02d:%02d",hrs,mins,secs);
    }

    public static String formatDateTime(double julian, double offset) {
        double[] filds = new double[6];
        fillDateTimeFields(julian,offset,0,filds);
        return String.format("%02.0f - %02.0f - %02.0f  %02.0f:%02.0f:%02.0f",filds[0],filds[1],filds[2],filds[3],filds[4],filds[5]);
    }

    public static String formatTime(double julian, double offset) { return formatTime(julian,offset,0); }
    public static String formatTime(double julian, double offset, int fractionDigits) {
        return formatTime(Locale.getDefault(),julian,offset,fractionDigits);
    }

    public static String formatTime(Locale locale, double julian, double offset, int fractionDigits) {
        double[] fields = new double[3];
        // Julian days start at noon, so adding 0.5 plus the offset in days leaves the civil time
        // of day as the fraction; the extra 1e-8 day pushes values sitting on a boundary past it.
        fillTimeFields(AngleUtils.fractionPart(julian+0.5+10e-9+offset/24), fractionDigits, fields);
        String format;
        if (fractionDigits == 0) format = "%02.0f"; else
            format = "%0"+(fractionDigits+3)+"."+fractionDigits+"f";

        return String.format(locale,"%02d:%02d:"+format, (int) fields[0], (int) fields[1], fields[2]);
    }

    public static double daylightSavingHours() {
        TimeZone tz = TimeZone.getDefault();
        // DST savings count only if the default zone is in daylight time now, not at the date
        // being converted.
        return (tz.inDaylightTime(new Date())) ? tz.getDSTSavings()/(3600.0*1000) : 0;
    }

    public static double utcOffsetHours() {
        return TimeZone.getDefault().getRawOffset()/(3600.0*1000)+daylightSavingHours();
    }

    public static double toJulianDate(GregorianCalendar c) {
        // The offset is c's own zone and daylight saving at c's date.
        return julianDay(c.get(Calendar.YEAR),
                c.get(Calendar.MONTH)+1,
                (double) c.get(Calendar.DATE) +
                        ((double) c.get(Calendar.HOUR_OF_DAY)) / 24.0 +
                        ((double) c.get(Calendar.MINUTE)) / 1440.0 +
                        ((double) c.get(Calendar.SECOND)) / 86400.0 +
                        ((double) c.get(Calendar.MILLISECOND)) / (1000 * 86400.0),
                (c.get(Calendar.ZONE_OFFSET) + c.get(Calendar.DST_OFFSET)) / (3600.0*1000));
    }

    /**
     * Worked example for 2000-01-01 12:00 UTC, with day 1.5. January becomes month 13 of 1999, b =
     * 4 - 19 = -15, c = 730134, floor(14 × 30.6001) = 428, and the sum gives 2451545.0.
     */
    public static double julianDay(int year, int month, double day, double gmtOffset) {

        // January and February count as months 13 and 14 of the previous year
        if (month <= 2) {
            year--;
            month += 12;
        }

        // Gregorian correction after the 1582 calendar reform
        int b = (year + month / 100.0 + day / 10000.0 >= 1582.1015)? year / 400 - year / 100 : -2;

        // Integer part of Julian years
        double c = (year > 0)? Math.floor(year * 365.25) : Math.floor(year * 365.25 - 0.75);

        // Integer part of Julian months
        month++;

        return c + Math.floor(month * 30.6001) + b + day + 1720996.5 - gmtOffset/24;
    }

    public static void fillDateFields(double julian, double gmtOffset, double[] fillTo) {
        double d = julian + gmtOffset/24;

        // Adding 0.5 moves the day boundary from noon to midnight; d0 is the whole day number.
        double d0 = Math.floor(d+0.5+10e-9);

        double a,b;

        // 2299161 is the first Gregorian day, 1582-10-15, and from that day on the century
        // leap-year correction is applied.
        if (d0 < 2299161)
            a = d0;
        else {
            b = Math.floor((d0-1867216.25)/36524.25);
            a = d0 + 1 + b - Math.floor(b/4);
        }

        b = a + 1524;
        int c = (int) Math.floor((b-122.1)/365.25);
        int d1 = (int) Math.floor(365.25*c);
        int e  = (int) Math.floor((b-d1)/30.6001);

        // fillTo needs at least 3 slots: the year goes in [0], the month in [1], and the day with
        // its time fraction in [2].
        fillTo[2] = Math.round(b-d1-Math.floor(30.6001*e))+AngleUtils.fractionPart(d+0.5+10e-9);
        // Values 14 and 15 of e wrap to January and February; floor((7+month)/10) takes one more
        // off the year from March on.
        fillTo[1] = Math.round(e - 1 - 12 * Math.floor(e / 14));
        fillTo[0] = Math.round(c - 4715 - Math.floor((7+fillTo[1])/10));
    }

    public static void fillTimeFields(double fractionalDay, int fractionDigits, double[] fillTo) {
        double acc = 1/Math.pow(10,fractionDigits);

        // Half a unit of the seconds precision is added so that truncating hours and minutes
        // rounds them; it is taken back before the seconds are rounded to acc.
        double s = Math.abs(fractionalDay)+0.5*acc/(24*60*60);
        double hrs = 24.0*s;
        int hours = (int) hrs;
        double minutes = 60*(hrs - hours);
        int mins = (int) minutes;

        fillTo[2] = Math.round((60*(minutes - mins)-0.5*acc)/acc)*acc;
        fillTo[1] =  mins;
        // Only the hours carry the sign of a negative fraction.
        fillTo[0] =  hours*Math.signum(fractionalDay);
    }

    /**
     * resultArray needs 6 slots: the day's fraction is split into [3] to [5], and [2] keeps the
     * whole day.
     */
    public static void fillDateTimeFields(double julian, double gmtOffset, int fractionDigits, double[] resultArray) {
        fillDateFields(julian,gmtOffset,resultArray);
        double[] tmp = new double[3];
        fillTimeFields(AngleUtils.fractionPart(resultArray[2]),fractionDigits,tmp);
        resultArray[2] = Math.floor(resultArray[2]);
        System.arraycopy(tmp,0,resultArray,3,3);
    }

    /**
     * 2440587.5 is the Julian date of 1970-01-01 00:00 UTC, the millisecond epoch.
     */
    public static double julianFromMillis(long millis) { return millis/(24.0 * 60 * 60 * 1000) + 2440587.5; }
    public static long   millisFromJulian(double julian) { return Math.round((julian - 2440587.5)*(24.0 * 60 * 60 * 1000)); }

}
