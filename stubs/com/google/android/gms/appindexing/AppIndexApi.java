// Stand-in for Google Play services App Indexing: com.google.android.gms.appindexing.AppIndexApi.
package com.google.android.gms.appindexing;

import android.app.Activity;
import android.net.Uri;
import android.view.View;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.List;

/** Reports app pages being viewed; the real results are not waited on by callers, so none are returned. */
public interface AppIndexApi {

    void view(GoogleApiClient apiClient, Activity activity, Uri appIndexingUrl, String title, Uri webUrl,
              List<AppIndexingLink> outLinks);

    void viewEnd(GoogleApiClient apiClient, Activity activity, Uri appIndexingUrl);

    final class AppIndexingLink {
        public final Uri appIndexingUrl;
        public final Uri webUrl;
        public final int viewId;

        public AppIndexingLink(Uri appIndexingUrl, Uri webUrl, View view) {
            this.appIndexingUrl = appIndexingUrl;
            this.webUrl = webUrl;
            this.viewId = view.getId();
        }
    }
}
