package com.fenravan.android.common.helper;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public final class DateHelper {

    /**
     * Sentinel for a missing date: epoch zero. It is public and not final, so it can be
     * reassigned.
     */
    public static Date UNDEFINED = new Date(0);

    private DateHelper() {}

    public static Date dateFromMillisec(long millisec) {
        // Zero and negative millis map to UNDEFINED, so dates before the epoch are treated as
        // unset.
        return (millisec > 0) ? new Date(millisec) : UNDEFINED;
    }

    public static Calendar fromDate(Date date) {
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(date);
        return calendar;
    }

    /** @return whether the passed in {@code date} is a valid Date. */
    public static boolean isValid(Date date) {
        // The reference check is a fast path; equals also rejects other Date instances at epoch
        // zero.
        return date != null
                && UNDEFINED != date
                && !UNDEFINED.equals(date);
    }

    /** @return the result of {@code new Date()}. */
    public static Date getCurrentDate() {
        return new Date();
    }

}
