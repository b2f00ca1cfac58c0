// Stand-in for Google Play services App Indexing: com.google.android.gms.appindexing.AppIndex.
package com.google.android.gms.appindexing;

import android.app.Activity;
import android.net.Uri;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.List;

public final class AppIndex {
    public static final Api APP_INDEX_API = new Api("AppIndex.API");

    /** Accepts page views and their ends; nothing is indexed. */
    public static final AppIndexApi AppIndexApi = new AppIndexApi() {
        @Override
        public void view(GoogleApiClient apiClient, Activity activity, Uri appIndexingUrl, String title,
                         Uri webUrl, List<AppIndexingLink> outLinks) {
        }

        @Override
        public void viewEnd(GoogleApiClient apiClient, Activity activity, Uri appIndexingUrl) {
        }
    };

    private AppIndex() {
    }
}
