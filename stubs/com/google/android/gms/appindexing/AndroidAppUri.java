// Stand-in for Google Play services App Indexing: com.google.android.gms.appindexing.AndroidAppUri.
package com.google.android.gms.appindexing;

import android.net.Uri;

import java.util.List;

/**
 * An android-app://{package}/{scheme}/{host}/{path} referrer URI, split into the package and the
 * deep link it carries.
 */
public final class AndroidAppUri {
    private final Uri uri;

    private AndroidAppUri(Uri uri) {
        this.uri = uri;
    }

    public static AndroidAppUri newAndroidAppUri(Uri uri) {
        // Any URI is accepted here, while Play services throws IllegalArgumentException for a URI
        // that is not android-app.
        return new AndroidAppUri(uri);
    }

    public String getPackageName() {
        return uri.getAuthority();
    }

    /** Null when the URI names only the package. */
    public Uri getDeepLinkUri() {
        List<String> segments = uri.getPathSegments();
        if (segments.isEmpty()) {
            return null;
        }
        Uri.Builder builder = new Uri.Builder().scheme(segments.get(0));
        if (segments.size() > 1) {
            builder.authority(segments.get(1));
            for (int i = 2; i < segments.size(); i++) {
                builder.appendPath(segments.get(i));
            }
        }
        builder.encodedQuery(uri.getEncodedQuery());
        builder.encodedFragment(uri.getEncodedFragment());
        return builder.build();
    }
}
