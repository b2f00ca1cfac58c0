package com.fenravan.android.common.AppLauncher;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.fenravan.android.common.helper.StringHelper;

import java.util.List;

public class FacebookLauncher {
    Context context;
    String urlToOpen;
    String facebookUserId;

    private static final String FACEBOOK_PACKAGE_NAME = "com.facebook.katana";


    public FacebookLauncher(Context context, String urlToOpen, String facebookUserId) {
        this.context = context;
        this.urlToOpen = urlToOpen;
        this.facebookUserId = facebookUserId;
    }

    public void launchExternalApp() {
        Intent i;

        if (StringHelper.hasContent(urlToOpen)) {


            boolean isFacebookInstalled = false;
            PackageManager pm = context.getPackageManager();
            // If no PackageManager is returned, the flag stays false and the URL goes to the
            // generic launcher.
            if (pm != null) {
                //Check if the facebook application exists by querying the package manager
                List<PackageInfo> packages = pm.getInstalledPackages(0);
                for (PackageInfo packageInfo : packages) {
                    // The flag is overwritten on each package, so the break is what keeps a true
                    // result; it ends true only when some package matches.
                    isFacebookInstalled = packageInfo.packageName.equals(FACEBOOK_PACKAGE_NAME);
                    if (isFacebookInstalled) break;
                }
            }

            if (isFacebookInstalled) {
                // Open the page directly in the Facebook app
                if (StringHelper.hasContent(this.facebookUserId)) {
                    i = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" + facebookUserId));
                    context.startActivity(i);
                }
                // Open the url through the Facebook app's web view
                else if (StringHelper.hasContent(this.urlToOpen)) {
                    // Used only when no user id is set; the full URL becomes the href parameter of
                    // the app's faceweb URI.
                    i = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://faceweb/f?href=" + urlToOpen));
                    context.startActivity(i);
                }
                // Otherwise launch with the generic launcher
                else {
                    GenericAppLauncher genericAppLauncher = new GenericAppLauncher(context,
                            urlToOpen);
                    genericAppLauncher.launchExternalApp();
                }
            } else {
                GenericAppLauncher genericAppLauncher = new GenericAppLauncher(context,
                        urlToOpen);
                genericAppLauncher.launchExternalApp();
            }

        }

    }
}
