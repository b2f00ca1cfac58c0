// Stand-in for the Gigya SDK: com.gigya.socialize.android.GSAPI.
package com.gigya.socialize.android;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.gigya.socialize.GSObject;
import com.gigya.socialize.GSResponse;
import com.gigya.socialize.GSResponseListener;

import java.util.List;

/**
 * Gigya social sign-in without a provider behind it: every login answers as the provider's one
 * user (UID, email and a signature named after the provider), and permission requests are
 * declined. Answers arrive on the main looper, as Gigya's do.
 */
public class GSAPI {
    private static GSAPI instance;
    private String apiKey;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private GSAPI() {
    }

    public static synchronized GSAPI getInstance() {
        if (instance == null) {
            instance = new GSAPI();
        }
        return instance;
    }

    /** Keeps the key; the stand-in has no service to open with it. */
    public void initialize(Context context, String apiKey) {
        this.apiKey = apiKey;
    }

    public void login(Activity activity, GSObject params, final GSResponseListener listener, final Object context) {
        // Only the provider parameter is read here; the activity and all other parameters are
        // ignored, and the answer always succeeds.
        final String provider = params.getString("provider", "site");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                GSObject user = new GSObject();
                user.put("UID", provider + "-user");
                user.put("email", provider + ".user@example.com");
                user.put("UIDSignature", "signature-" + provider);
                user.put("signatureTimestamp", String.valueOf(System.currentTimeMillis() / 1000));
                listener.onGSResponse("login", new GSResponse(0, "OK", user), context);
            }
        });
    }

    public void requestNewFacebookReadPermissions(final List<String> permissions, final GSPermissionResultHandler handler) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                handler.onResult(false, null, permissions);
            }
        });
    }

    /** Gigya asks for no Android permissions here, so no result is ever its own. */
    public boolean handleAndroidPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        return false;
    }

    /**
     * Empty here, while the Gigya SDK ends the current session.
     */
    public void logout() {
    }
}
