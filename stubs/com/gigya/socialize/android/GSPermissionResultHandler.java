// Stand-in for the Gigya SDK: com.gigya.socialize.android.GSPermissionResultHandler.
package com.gigya.socialize.android;

import java.util.List;

public interface GSPermissionResultHandler {
    void onResult(boolean granted, Exception exception, List<String> declinedPermissions);
}
