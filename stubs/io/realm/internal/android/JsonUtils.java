// Stand-in for Realm Java: io.realm.internal.android.JsonUtils.
package io.realm.internal.android;

import java.time.OffsetDateTime;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JsonUtils {
    private static final Pattern JSON_DATE = Pattern.compile("/Date\\((\\d*)(?:[+-]\\d*)?\\)/");
    private static final Pattern NUMERIC_ONLY = Pattern.compile("-?\\d+");

    /**
     * Reads "/Date(millis)/", plain milliseconds, or an ISO 8601 date-time with offset; null for an
     * empty string.
     */
    public static Date stringToDate(String date) {
        if (date == null || date.length() == 0) {
            return null;
        }
        Matcher matcher = JSON_DATE.matcher(date);
        if (matcher.find()) {
            return new Date(Long.parseLong(matcher.group(1)));
        }
        if (NUMERIC_ONLY.matcher(date).matches()) {
            return new Date(Long.parseLong(date));
        }
        // Unparseable text throws DateTimeParseException in this stub, unlike Realm, which throws
        // RealmException.
        return Date.from(OffsetDateTime.parse(date).toInstant());
    }
}
