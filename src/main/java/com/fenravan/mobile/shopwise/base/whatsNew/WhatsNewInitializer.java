/*
 * Decides whether to show what's-new for the running app version. It reads whatsNew.json from the
 * assets, parses it with Gson, and keeps the current language's items that have an image and match
 * this version. It launches WhatsNewActivity with them and records a per-version preference flag.
 * The flag is set only when items were shown, so a version with no matching items is checked again
 * on each call.
 */
package com.fenravan.mobile.shopwise.base.whatsNew;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.fenravan.mobile.shopwise.R;
import com.fenravan.mobile.shopwise.SWApplication;
import com.fenravan.mobile.shopwise.utils.Localization;
import com.fenravan.utils.Preferences;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class WhatsNewInitializer {

    private Activity activity;

    public WhatsNewInitializer(Activity activity){
        this.activity = activity;
    }

    public void showNewFeatures(){

        // The key includes the version name, so every new version starts out unseen.
        boolean hasSeenTutorial = Preferences.getBoolean(activity, "HAS_SEEN_TUTORIAL_FOR_VERSION_" + SWApplication.getVersionName());

        if(!hasSeenTutorial){
            ArrayList<LocalizedItem> localizedWhatsNewsItems = getNewFeaturesToShow();

            if (localizedWhatsNewsItems.size() > 0) {
                Intent i = new Intent(activity, WhatsNewActivity.class);
                i.putParcelableArrayListExtra(WhatsNewActivity.WHATS_NEW_EXTRAS, localizedWhatsNewsItems);
                activity.startActivity(i);
                // Called right after startActivity so the animations apply to this transition.
                activity.overridePendingTransition(R.anim.slide_out_bottom, R.anim.slide_in_bottom);

                // The flag is set as soon as the activity starts, before the user has paged
                // through it.
                Preferences.setBoolean(activity, "HAS_SEEN_TUTORIAL_FOR_VERSION_" + SWApplication.getVersionName(), true);
            }
        }
    }

    private ArrayList<LocalizedItem> getNewFeaturesToShow(){

        String json = null;
        try {
            InputStream is = activity.getAssets().open("whatsNew.json");

            // The whole asset goes into one buffer sized by available() and is decoded as UTF-8.
            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            json = new String(buffer, "UTF-8");

        } catch (IOException ex) {
            ex.printStackTrace();
            // A read failure yields an empty list, so showNewFeatures launches nothing and leaves
            // the flag unset.
            return new ArrayList<>();
        }

        ArrayList<LocalizedItem> itemsToShow = new ArrayList<>();
        WhatsNew whatsNew = new Gson().fromJson(json,WhatsNew.class);
        LocalizedWhatsNewItems localizedWhatsNewItems = whatsNew.getWhatsNewItems();
        // Localization.getLanguage selects the fr array or the en array.
        LocalizedItem[] localizedItems = localizedWhatsNewItems.getItems(Localization.getLanguage());

        // Only items with an image that belong to the current app version are shown
        for(LocalizedItem localizedItem : localizedItems){
            // An item with an empty image is skipped even when its version matches.
            if(!TextUtils.isEmpty(localizedItem.getImage()) && localizedItem.getVersion().equals(SWApplication.getVersionName())){
                itemsToShow.add(localizedItem);
            }
        }

        return itemsToShow;
    }

}
