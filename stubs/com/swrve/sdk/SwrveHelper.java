// Stand-in for the Swrve SDK: com.swrve.sdk.SwrveHelper.
package com.swrve.sdk;

public final class SwrveHelper {
    private SwrveHelper() {
    }

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.length() == 0;
    }
}
