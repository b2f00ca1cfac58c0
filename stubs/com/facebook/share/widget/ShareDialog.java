// Stand-in for the Facebook SDK: com.facebook.share.widget.ShareDialog. Not the real SDK.
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.share.model.ShareLinkContent;

/** Says every content can be shown so the calling code runs, then shows nothing. */
public class ShareDialog {

    /**
     * The Facebook SDK answers by checking whether a native or web share dialog supports the
     * content type; this stub always answers true.
     */
    public static boolean canShow(Class<?> contentType) {
        return true;
    }

    public static void show(Activity activity, ShareLinkContent content) {
    }
}
