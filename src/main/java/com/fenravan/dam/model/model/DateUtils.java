/*
 * Static helpers that parse API timestamps, shift Date values between UTC and the default time
 * zone by adding or subtracting that zone's millisecond offset, and format the result for display.
 */
package com.fenravan.dam.model.model;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils {

    /**
     * Null input gives null; otherwise the string is parsed with hour field kk (1–24), shifted to
     * local time and formatted with wantedFormat.
     */
    public static String formatDateFromApi(String dateString, String wantedFormat, Locale locale) {
        if (dateString == null) return null;

        String returnString = "";

        Date dateFromApi = getTimeZoneAdjustedDate(dateString, "yyyy-MM-dd kk:mm:ss", locale);

        SimpleDateFormat normalSDF = new SimpleDateFormat(wantedFormat, locale);

        returnString = normalSDF.format(dateFromApi);

        return returnString;

    }

    /**
     * The string must match format for parsing to give a Date. Example: in a zone at +2h the
     * offset is 7,200,000 ms, so the parsed instant moves two hours forward.
     */
    public static Date getTimeZoneAdjustedDate(String UTCDateString, String format, Locale locale) {
        Date UTCDate = dateFromFormattedString(UTCDateString, format, locale);

        long localTimeZoneOffSet = TimeZone.getDefault().getOffset(UTCDate.getTime());
        UTCDate.setTime(UTCDate.getTime() + localTimeZoneOffSet);

        return UTCDate;
    }

    /**
     * The reverse of getTimeZoneAdjustedDate: it subtracts the current offset from now.
     */
    public static Date getUTCTime() {
        Date UTCDate = new Date();
        long localTimeZoneOffSet = TimeZone.getDefault().getOffset(UTCDate.getTime());
        UTCDate.setTime(UTCDate.getTime() - localTimeZoneOffSet);

        return UTCDate;
    }

    /**
     * Mutates and returns the Date passed in.
     */
    public static Date getTimeZoneAdjustedDate(Date UTCDate) {
        long localTimeZoneOffSet = TimeZone.getDefault().getOffset(UTCDate.getTime());
        UTCDate.setTime(UTCDate.getTime() + localTimeZoneOffSet);

        return UTCDate;
    }

    /**
     * A ParseException is swallowed and null is returned.
     */
    private static Date dateFromFormattedString(String dateString, String format, Locale locale) {
        SimpleDateFormat sdf = new SimpleDateFormat(format, locale);
        Date date = null;
        try {
            date = sdf.parse(dateString);
        } catch (ParseException e) {
        }
        return date;
    }
}
