/*
 * UTF-8 conversions and header-name normalization used by the signing code.
 */
package ca.yp.archi.hmac;

import java.nio.charset.Charset;
import java.util.Locale;

public final class StringUtils {

    public static final Charset CHARSET_UTF8 = Charset.forName("UTF-8");

    private StringUtils() {
    }

    public static byte[] toUtf8Bytes(String s) {
        return s.getBytes(CHARSET_UTF8);
    }

    public static String toUtf8String(byte[] bytes) {
        return new String(bytes, CHARSET_UTF8);
    }

    public static String trimAndLowerCase(String str) {
        // Null passes through as null. Lower-casing uses a fixed locale, so the result does not
        // depend on the platform default.
        return str == null ? null : str.trim().toLowerCase(Locale.CANADA_FRENCH);
    }

}
