/*
 * Classifies deep-link URLs into sections by matching them against per-section regular
 * expressions. It also pulls campaign values out of a URL's query string into a Campaign through
 * Gson, and shows a non-cancelable dialog that asks the user to update the app. The helpers are
 * static and keep no state.
 */
package com.fenravan.mobile.shopwise.navigation;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.fenravan.mobile.shopwise.R;
import com.fenravan.mobile.shopwise.utils.AlertDialogFragment;
import com.fenravan.tracker.zentaTix.Campaign;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;

public class NavigationManager {

    /**
     * Matches one word or a hyphen-joined run of words, allowing a newline right after each
     * hyphen, as in "weekly-deals" or "a-b-c".
     */
    private static String hyphenatedWordRegex = "\\w+(?:-\\n?\\w+)*";
    /**
     * Zero or more "/word" segments, so a section path may have any depth before its trailing
     * number.
     */
    private static String slashHyphenatedWordRegex = "(?:/" + hyphenatedWordRegex + ")*";

    public enum DeepLinkSection {
        DEAL_DETAIL(
                new String[]{
                        ".*/deals" + slashHyphenatedWordRegex + "\\d+",
                        ".*/deals" + slashHyphenatedWordRegex + "/\\d+",
                        ".*/rabais" + slashHyphenatedWordRegex + "\\d+",
                        ".*/rabais" + slashHyphenatedWordRegex + "/\\d+"
                }),
        DEALS_SECTION(
                new String[]{
                        ".*/deals.*",
                        ".*/rabais.*"
                }),
        FLYER_DEALER(
                new String[]{
                        ".*/flyers/" + hyphenatedWordRegex + "/\\d+",
                        ".*/circulaires/" + hyphenatedWordRegex + "/\\d+"
                }),
        FLYER_DETAIL(
                new String[]{
                        ".*/flyers/" + hyphenatedWordRegex + "/" + hyphenatedWordRegex + "/\\d+",
                        ".*/circulaires/" + hyphenatedWordRegex + "/" + hyphenatedWordRegex + "/\\d+"
                }),
        FLYER_SECTION(
                new String[]{
                        ".*/flyers.*",
                        ".*/circulaires.*",
                        ".*/flyers-canada.*",
                        ".*/circulaires-canada.*"
                }),
        PLAYLIST(
                new String[]{
                        ".*/pl/" + hyphenatedWordRegex + "\\d+"
                }),
        SMARTTIP(
                new String[]{
                        ".*/tips/" + hyphenatedWordRegex + "\\d+",
                        ".*/trucs/" + hyphenatedWordRegex + "\\d+"
                }),
        /**
         * ERROR has no patterns; getDeepLinkSection skips it, since iterating its null list would
         * throw.
         */
        ERROR(null);

        public String[] regexList;

        DeepLinkSection(String regexes[]) {
            regexList = regexes;
        }
    }

    public static Campaign getDefaultDeeplinkCampaign() {
        return new Campaign("unknown", "deeplink", "unknown");
    }

    public static Campaign getCampaignWithUrl(String urlString) {
        JsonObject campaignJson = new JsonObject();

        try {
            URI uri = new URI(urlString);
            // A URL without a query gives a null raw query, and decode then throws a
            // NullPointerException that ends in null; the whole query is decoded before splitting,
            // so an encoded "&" or "=" inside a value also splits.
            String[] parameters = URLDecoder.decode(uri.getRawQuery(), "UTF-8").split("&");
            for (int i = 0; i < parameters.length; i++) {
                String parameter = parameters[i];
                // contains() tests the whole "key=value" text, so a match in the value alone also
                // passes.
                if (isCampaignParam(parameter)) {
                    String[] parameterValues = parameter.split("=", -1);
                    // A parameter with no "=" is skipped; an empty value is kept as "". Extra
                    // "=" parts are dropped.
                    if (parameterValues.length > 1) {
                        campaignJson.addProperty(parameterValues[0], parameterValues[1]);
                    }
                }
            }
            // Gson fills Campaign fields whose names match the collected keys; with no campaign
            // parameters, the Campaign has every field at its default.
            return new Gson().fromJson(campaignJson, Campaign.class);
        } catch (URISyntaxException e) {
            // Parse and encoding errors are printed and fall through to null, so callers must
            // handle a null Campaign.
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            return null;
        }
        return null;
    }

    private static boolean isCampaignParam(String s) {
        return s.contains("ypcampaign") || s.contains("ypsource") || s.contains("ypmedium") || s.contains("ypcontent");
    }

    public static DeepLinkSection getDeepLinkSection(String urlString) {
        for (DeepLinkSection section : DeepLinkSection.values()) {
            if (section != DeepLinkSection.ERROR) {
                for (String regex : section.regexList) {
                    // matches() needs the whole string to match, hence every leading ".*";
                    // "/deals/123?x=1" misses DEAL_DETAIL because of the query but still lands in
                    // DEALS_SECTION.
                    if (urlString.matches(regex)) {
                        return section;
                    }
                }
            }
        }
        return DeepLinkSection.ERROR;
    }

    public static void openUpdatePopup(final FragmentActivity activity) {
        final AlertDialogFragment dialogFragment = new AlertDialogFragment();
        dialogFragment.setOkLabel(R.string.update_app_dialog_yes_btn);
        dialogFragment.setCancelLabel(R.string.update_app_dialog_no_btn);
        dialogFragment.setTitle(activity.getString(R.string.update_app_dialog_title));
        dialogFragment.setMessage(activity.getString(R.string.update_app_dialog_message));
        // Back presses and outside taps do not close the dialog; only its two buttons do.
        dialogFragment.setCancelable(false);
        dialogFragment.setOnDialogListener(new AlertDialogFragment.OnDialogActionListener() {
            @Override
            public void onOk() {
                // Opens the fixed update URL in whatever app handles ACTION_VIEW, then dismisses
                // the dialog.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://bit.ly/example-app"));
                activity.startActivity(intent);
                dialogFragment.dismiss();
            }

            @Override
            public void onCancel() {
                dialogFragment.dismiss();
            }
        });
        dialogFragment.show(activity.getSupportFragmentManager(), "UPDATE_DIALOG");
    }
}
