/*
 * Holds the user's onboarding profile, gender and chosen categories, as a lazily created singleton
 * stored as Gson JSON in preferences under the key "profile". `get` reads that JSON on first use
 * and otherwise builds a new profile with the two gender labels. Each setter writes the whole
 * object back through `save`, which also marks it initialized. The class can also launch the
 * onboarding activity at a chosen step.
 */
package com.fenravan.mobile.shopwise.onboarding;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.google.gson.Gson;
import com.fenravan.mobile.shopwise.SWApplication;
import com.fenravan.mobile.shopwise.pages.widgetmanager.WidgetInfo;
import com.fenravan.utils.Preferences;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Profile implements Serializable {

    public static final int ONBOARDING_REQUEST_CODE = 0;
    public static final String PROFILE = "profile";
    public static final String M = "M";
    public static final String F = "F";
    public static final String UNKNOWN = "unknown";
    private boolean initialized;
    private String gender;
    private List<WidgetInfo> categories;
    /**
     * Gson skips static fields, so only the instance fields go into the stored JSON.
     */
    private static Profile instance;
    /**
     * Filled with the M and F labels only when get builds a new profile; a loaded profile takes
     * this map from its stored JSON.
     */
    private HashMap<String, String> supportedGenders = new HashMap<>();

    public List<WidgetInfo> getCategories() {
        // Created on demand so callers never get null, even after loading JSON that had no
        // categories.
        if (categories == null) {
            categories = new ArrayList<WidgetInfo>();
        }
        return categories;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public static Profile get() {
        if (instance == null) {

            try {
                instance = new Gson().fromJson(Preferences.getString(SWApplication.getAppContext(), PROFILE), Profile.class);
            } catch (IncompatibleClassChangeError exception) {
                instance = null;
            }

            if (instance == null) {

                instance = new Profile();
                instance.supportedGenders.put(M, "man");
                instance.supportedGenders.put(F, "woman");
            } else {
                Log.d("PROFILE", Preferences.getString(SWApplication.getAppContext(), PROFILE));
            }
        }
        return instance;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
        save();
    }

    public void setCategories(List<WidgetInfo> topCategories) {
        this.categories = topCategories;
        save();
    }

    public List<String> getCategoryIds() {
        // Example: categories with ids 3 and 7 give ["3", "7"].
        List<String> ids = new ArrayList<String>();
        for (WidgetInfo cat : getCategories()) {
            ids.add(String.valueOf(cat.getId()));
        }
        return ids;
    }

    public void save() {
        // Set before serializing so the stored JSON carries initialized as true.
        initialized = true;
        String jsonObject = new Gson().toJson(this, Profile.class);
        Log.d("PROFILE", jsonObject);
        Preferences.setString(SWApplication.getAppContext(), PROFILE, jsonObject);
    }

    public void startOnboardingAtStep(OnBoardingActivity.OnboardingStep onboardingStep, Activity activity) {
        Intent intent = new Intent(SWApplication.getAppContext(), OnBoardingActivity.class);
        // Without a step the extra is left out and the activity picks its own starting point.
        if (onboardingStep != null) {
            intent.putExtra("step", onboardingStep);
        }
        // The result returns to the given activity under request code 0.
        ActivityCompat.startActivityForResult(activity, intent, ONBOARDING_REQUEST_CODE, null);
    }

    public String getSupportedGender(String gender) {
        // With the default map, "M" gives "man" and "F" gives "woman"; any other key, null
        // included, gives "unknown".
        return supportedGenders.get(gender) != null ? supportedGenders.get(gender) : UNKNOWN;
    }

}
