/*
 * Hands a URL to the system as an ACTION_VIEW intent, letting Android pick the activity that
 * handles its scheme.
 */
package com.fenravan.android.common.AppLauncher;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.fenravan.android.common.helper.StringHelper;

public class GenericAppLauncher {

    Context context;
    String urlToOpen;

    public GenericAppLauncher(Context context, String urlToOpen) {
        this.context = context;
        this.urlToOpen = urlToOpen;
    }

    public void launchExternalApp() {

        boolean hasContent = StringHelper.hasContent(urlToOpen);
        // When StringHelper.hasContent rejects the URL, no intent is built or started.
        if(hasContent) {

            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(urlToOpen));
            context.startActivity(i);
        }

    }
}
