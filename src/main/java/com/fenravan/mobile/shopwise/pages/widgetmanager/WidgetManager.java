/*
 * Fetches the homepage widget list, filters it against the user profile, adds one fragment per
 * widget to a container and reveals the widgets in list order as they report their status.
 * getWidgetsAsync first releases any attached fragments, then either reuses the stored page or
 * fetches it through WidgetRequest. On success processResponse filters the list and handleSuccess
 * stores it and notifies the caller, and a failure that is not a connectivity error falls back to
 * a bundled JSON asset. The caller then runs loadWidgets, and WidgetReadyEvent posts arrive in
 * onEventMainThread, which shows or hides widgets up to the first one still initializing. onResume
 * and onPause must bracket this so the EventBus registration and pending requests match the
 * screen's lifecycle. Fragment tags come from each widget's position in the shared page list, so
 * that list must not change while fragments are attached.
 */
package com.fenravan.mobile.shopwise.pages.widgetmanager;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.android.volley.NoConnectionError;
import com.android.volley.TimeoutError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenravan.mobile.shopwise.R;
import com.fenravan.mobile.shopwise.SWApplication;
import com.fenravan.mobile.shopwise.SWUtils;
import com.fenravan.mobile.shopwise.config.properties.ConfigValues;
import com.fenravan.mobile.shopwise.navigation.Action;
import com.fenravan.mobile.shopwise.onboarding.Profile;
import com.fenravan.mobile.shopwise.pages.homepage.widgets.HomeWidgetFragment;
import com.fenravan.mobile.shopwise.pages.widgetmanager.response.GenericPageResponse;
import com.fenravan.utils.DisplayInfo;
import com.fenravan.utils.localization.Localization;
import com.fenravan.utils.network.UrlBuilder;
import com.fenravan.ypcity.model.City;

import de.greenrobot.event.EventBus;

import java.io.InputStream;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/***
 *
 * This  class handle posprecessing of the objects being handled in addition to providing easy interface for the
 * logical handling of the object, including posprocessing  and representation of all the object behaviors
 * and state display (loading, initiating ... etc.) .
 *
 * It is hidden away from the caller fragment of thHomeFragment due to the fact that it handle process of some objects that belong to
 * UIthread along with determination of the local view display and all the details and handling are internal
 */
public class WidgetManager {

    /**
     * Used both as the image folder name and as the page path sent to WidgetRequest.
     */
    public static final String HOMEPAGE = "homepage";

    /**
     * Fallback density bucket when none of 480, 240 or 160 is given.
     */
    private static final int DEFAULT_DENSITY = 480;
    /**
     * Stamped on each successful load; nothing here reads it except the getter.
     */
    private long lastTime;
    private FragmentManager fragmentManager;

    private FragmentActivity activity;
    /**
     * The single list whose order drives fragment tags, status tracking and reveal order.
     */
    private GenericPageResponse<WidgetInfo> page;
    private int containerResId;
    /**
     * Guards against parallel fetches and is cleared on success, on error and in onPause.
     */
    private boolean requestInProgress;
    private transient OnWidgetDisplayedListener onWidgetDisplayedListener;
    private transient OnWidgetsLoadedListener onWidgetsLoadedListener;

    public WidgetManager(FragmentManager fragmentManager, FragmentActivity fragmentActivity, int containerResId) {
        this.activity = fragmentActivity;
        this.fragmentManager = fragmentManager;
        this.containerResId = containerResId;
        this.page = new GenericPageResponse<WidgetInfo>();
        // Starts with an empty list, so getItems() is usable before any fetch.
        this.page.setItems(new ArrayList<WidgetInfo>());
    }
    /**
     * returns url for downloading image
     */
    public static String buildImageUrl(String filename) {
        return buildImageUrl(filename, DEFAULT_DENSITY);
    }
    /**
     * returns url for downloading image
     */
    public static String buildImageUrl(String filename, String folderName) {
        return buildImageUrl(filename, folderName, DEFAULT_DENSITY);
    }


    /**
     * returns url for downloading image depends on the display resolution
     */
    public static String buildImageUrl(FragmentActivity context, String filename) {
        // The density comes from DisplayInfo.getResolution() and still passes through the bucket
        // check below.
        return buildImageUrl(filename, DisplayInfo.getResolution());
    }
    /**
     * returns url for downloading image
     */
    public static String buildImageUrl(String filename, int density) {
        return buildImageUrl(filename, HOMEPAGE, density);
    }


    public static String buildImageUrl(String filename, String folderName, int density) {
        // Any other value becomes 480; for example 320 is requested as 480.
        if (density != 480 && density != 240 && density != 160) {
            density = 480;
        }
        String endpoint = SWApplication.getProperty(ConfigValues.SHOPWISE_MEDIA_ENDPOINT.toString());

        // Path elements are appended in the order folder, "android", current language, density and
        // file name.
        return UrlBuilder.create(endpoint).addPathElements(folderName, "android", Localization.getLanguage(), String.valueOf(density), filename).toString();
    }

    public static String getAMWidgetPositionWithWidgetTitle(WidgetInfo widgetInfo) {
        String positionTitle = getWidgetNameForTracking(widgetInfo.getTitle());
        // The result is the type's track prefix, then the normalized title, then the id; a title
        // of "Top Deals" with id 7 gives the prefix followed by "top_deals_7".
        String AMPositon = WidgetType.findAMTrackPositionByName(widgetInfo.getType()) + positionTitle + String.valueOf(widgetInfo.getId());
        return AMPositon;
    }

    public static String getAMWidgetPosition(WidgetInfo widgetInfo) {
        String AMPositon = WidgetType.findAMTrackPositionByName(widgetInfo.getType()) + String.valueOf(widgetInfo.getId());
        return AMPositon;
    }

    private static String getWidgetNameForTracking(String title) {

        // Lowercases with Locale.US so the result does not depend on the device language's case
        // rules.
        title = title.toLowerCase(Locale.US);
        title = title.replaceAll("\\s", "_");

        // The underscore separator is only added for a non-empty title, so an empty title yields
        // the prefix followed directly by the id.
        if (!TextUtils.isEmpty(title)) {
            title += "_";
        }
        return title;
    }

    public void getWidgetsAsync(Context context, City location, WidgetRequest.OnWidgetsReceivedListener listener) {
        // When fragments are attached, release removes them and clears the list, so the fetch
        // branch below then always runs.
        if (isAnyWidgetLoaded()) {
            release();
        }
        if (page == null || page.getItems().isEmpty()) {
            getWidgetstFileFromsServer(context, location, listener);
        } else {
            // The stored page is reused only when it has items but none of their fragments are
            // attached.
            listener.onWidgetsReceived(page);
        }
    }

    public OnWidgetDisplayedListener getOnWidgetDisplayedListener() {
        return onWidgetDisplayedListener;
    }

    public void setOnWidgetDisplayedListener(OnWidgetDisplayedListener onWidgetDisplayedListener) {
        this.onWidgetDisplayedListener = onWidgetDisplayedListener;
    }

    public OnWidgetsLoadedListener getOnWidgetsLoadedListener() {
        return onWidgetsLoadedListener;
    }

    public void setOnWidgetsLoadedListener(OnWidgetsLoadedListener onWidgetsLoadedListener) {
        this.onWidgetsLoadedListener = onWidgetsLoadedListener;
    }

    public List<WidgetInfo> getWidgets() {
        return page.getItems();
    }

    public void setWidgets(List<WidgetInfo> widgets) {
        page.setItems(widgets);
    }

    private void getWidgetstFileFromsServer(final Context context, City location, final WidgetRequest.OnWidgetsReceivedListener listener) {
        // A call made while a request is pending is dropped, and its listener is never called.
        if (!requestInProgress) {
            requestInProgress = true;

            WidgetRequest request = new WidgetRequest(location, new WidgetPath(HOMEPAGE), new WidgetRequest.OnWidgetsReceivedListener() {
                @Override
                public void onWidgetsReceived(GenericPageResponse<WidgetInfo> page) {
                    // Filtering runs before storing, so only widgets that survive processResponse
                    // get fragments.
                    requestInProgress = false;
                    processResponse(page.getItems());
                    handleSuccess(page.getItems(), listener);
                }

                @Override
                public void onError(Throwable error) {
                    requestInProgress = false;
                    // Connectivity errors go straight to the caller; any other error triggers the
                    // bundled asset fallback.
                    if(error instanceof NoConnectionError || error instanceof TimeoutError){
                        listener.onError(error);
                    }
                    else {
                        // fall back to the bundled default homepage for the current language
                        try {
                            String json;
                            InputStream is = context.getAssets().open(String.format("default_home_%s.json", Localization.getLanguage()));
                            json = SWUtils.convertStreamToString(is);
                            Gson gson = new Gson();
                            Type type = new TypeToken<GenericPageResponse<WidgetInfo>>() {
                            }.getType();
                            GenericPageResponse<WidgetInfo> response = gson.fromJson(json, type);
                            // The asset path skips processResponse, so its widgets are not
                            // filtered by type or profile.
                            handleSuccess(response.getItems(), listener);
                        } catch (Exception ex) {
                            // If the asset is missing or cannot be parsed, the caller receives the
                            // original request error.
                            listener.onError(error);
                        }
                    }
                }
            });
            request.execute();
        }
    }

    /**
     * Replaces the stored list with the received one, resets each widget to INITIALIZING and
     * passes the manager's own page to the listener.
     */
    private void handleSuccess(List<WidgetInfo> data, WidgetRequest.OnWidgetsReceivedListener listener) {
        page.setItems(data);
        for (WidgetInfo wi : data) {
            wi.setStatus(Status.INITIALIZING);
        }
        lastTime = System.currentTimeMillis();
        listener.onWidgetsReceived(page);
    }


    /**
     * Removes widgets of unknown or non-home type and widgets whose gender or category tags exist but do not
     * match the profile. Returns false for a null or empty list, though callers ignore the result.
     * Removals happen after the loop to avoid modifying the list while iterating.
     */
    private boolean processResponse(List<WidgetInfo> data) {
        boolean isValid = true;
        if (data != null && !data.isEmpty()) {
            List<WidgetInfo> widgetsToRemove = new ArrayList<WidgetInfo>();
            for (WidgetInfo widgetInfo : data) {
                // Types with no home widget fragment (SHOPPING_BAG, FLYER_LIST) cannot be shown here.
                if (widgetInfo.getFragmentClass() == null || !HomeWidgetFragment.class.isAssignableFrom(widgetInfo.getFragmentClass())) {
                    widgetsToRemove.add(widgetInfo);
                } else if (!widgetInfo.getTagList().isEmpty()) {
                    // 0 = no tag of this kind, 1 = tagged but not matching the profile, 2 = matching
                    int isGender = 0;
                    int isCategory = 0;
                    for (WidgetTag tag : widgetInfo.getTagList()) {

                        // Tag types match case-insensitively, and tags of any other type are
                        // ignored.
                        if (tag.getType().equalsIgnoreCase("gender")) {
                            if (isGender == 0)
                                isGender = 1;
                            // With no profile gender, only an "unknown" identifier matches;
                            // otherwise the identifier must equal the profile's supported-gender
                            // value.
                            if ((Profile.get().getGender() == null && tag.getIdentifier().equalsIgnoreCase("unknown"))
                                    || (Profile.get().getGender() != null && tag.getIdentifier().equalsIgnoreCase(Profile.get().getSupportedGender(Profile.get().getGender())))) {
                                isGender = 2;
                            }
                        } else if (tag.getType().equalsIgnoreCase("category")) {
                            if (isCategory == 0)
                                isCategory = 1;

                            for (WidgetInfo categoryInfo : Profile.get().getCategories()) {
                                // A category matches when the first category id of a profile
                                // category's first action equals the tag identifier parsed as an
                                // int, so tag "12" matches a first action whose categories[0] is
                                // 12.
                                if (categoryInfo.getActions() != null && categoryInfo.getActions().size() > 0 && categoryInfo.getActions().get(0) != null && categoryInfo.getActions().get(0).getCategories()[0] == Integer.parseInt(tag.getIdentifier())) {
                                    isCategory = 2;
                                    break;
                                }
                            }
                        }
                    }
                    // For example, a matching gender tag (2) and no category tag (0) keep the
                    // widget, while an unmatched category tag (1) removes it.
                    if (!isValidTag(isGender) || !isValidTag(isCategory))
                        widgetsToRemove.add(widgetInfo);
                }
            }
            for (WidgetInfo widgetInfo : widgetsToRemove) {
                data.remove(widgetInfo);
            }
        } else {
            isValid = false;
        }
        return isValid;
    }
    /**
     * Only state 1, meaning tagged but not matched, rejects a widget.
     */
    private boolean isValidTag(int i){
        return i!=1;
    }

    /**
     * Also clears the in-progress flag, because cancelled requests give no callback to reset it.
     */
    public void onPause() {
        EventBus.getDefault().unregister(this);
        WidgetRequest.cancelAll();
        requestInProgress = false;
    }


    /**
     * Must be paired with onPause, because event delivery only happens while registered.
     */
    public void onResume() {
        EventBus.getDefault().register(this);
    }

    public synchronized void loadWidgets() {
        // Flushes pending transactions first, for example removals from release, before fragments
        // with the same tags are added.
        fragmentManager.executePendingTransactions();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        for (WidgetInfo widget : page.getItems()) {
            widget.setStatus(Status.INITIALIZING);
            HomeWidgetFragment widgetFragment = createWidgetFragment(widget);
            // Tags are 1-based positions, so the third widget's fragment is tagged "3".
            fragmentTransaction.add(containerResId, widgetFragment, getFragmentTag(widget));

            Log.d("WM", String.format("Load  %s - tag:%s - %s", widget.getType(), getFragmentTag(widget), widgetFragment.toString()));
        }
        fragmentTransaction.commit();
    }

    /**
     * Returns true only for a non-empty list whose every widget is LOADED or FAILURE; an empty
     * list, or any READY or INITIALIZING widget, gives false.
     */
    public boolean areAllWidgetsLoaded() {
        boolean isLoaded = false;
        if (page != null && !page.getItems().isEmpty()) {
            for (WidgetInfo w : page.getItems()) {
                if (w.getStatus() == Status.LOADED || w.getStatus() == Status.FAILURE) {
                    isLoaded = true;
                } else {
                    isLoaded = false;
                    break;
                }
            }
        }
        return isLoaded;
    }

    /**
     * Detects attached fragments by looking up each widget's position tag.
     */
    public boolean isAnyWidgetLoaded() {
        boolean isLoaded = false;
        if (page != null && !page.getItems().isEmpty()) {
            for (WidgetInfo w : page.getItems()) {
                if (fragmentManager.findFragmentByTag(getFragmentTag(w)) != null) {
                    isLoaded = true;
                    break;
                }
            }
        }
        return isLoaded;
    }

    public synchronized void release() {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The tags are computed before the list is cleared, because clearing first would make
        // every lookup fail.
        for (int i = page.getItems().size() - 1; i >= 0; i--) {
            WidgetInfo widget = page.getItems().get(i);
            HomeWidgetFragment f = (HomeWidgetFragment) fragmentManager.findFragmentByTag(getFragmentTag(widget));
            fragmentTransaction.remove(f);
        }
        page.getItems().clear();
        fragmentTransaction.commit();
    }

    /**
     * The position is found with WidgetInfo.equals, and a widget missing from the list gets tag
     * "0".
     */
    private String getFragmentTag(WidgetInfo widget) {
        int widgetPosition = page.getItems().indexOf(widget);
        return String.valueOf(widgetPosition + 1);
    }

    private HomeWidgetFragment createWidgetFragment(WidgetInfo widget) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("EXTRA_WIDGET_INFO", widget);
        // The class is instantiated by name with the widget under the key EXTRA_WIDGET_INFO, and
        // the cast relies on the HomeWidgetFragment check in processResponse.
        return (HomeWidgetFragment) Fragment.instantiate(activity, widget.getFragmentClass().getName(), bundle);
    }

    public synchronized void onEventMainThread(WidgetReadyEvent event) {
        // Events for widgets no longer in the list, for example after release, are ignored.
        if (page == null || page.getItems().isEmpty() || page.getItems().indexOf(event.widgetInfo) < 0) {
            return;
        }

        // Updates the list's own instance, which may be a different object from the event's equal
        // widget.
        WidgetInfo currentWidget = page.getItems().get(page.getItems().indexOf(event.widgetInfo));
        currentWidget.setStatus(event.status);

        // widgets are shown in order; stop at the first one still initializing
        mainLoop:
        for (int i = 0; i < page.getItems().size(); i++) {
            Status status = page.getItems().get(i).getStatus();
            // READY widgets are shown and become LOADED, LOADED ones are skipped, and FAILURE ones
            // are hidden again on every pass. Statuses [LOADED, READY, INITIALIZING, READY] show
            // index 1 only, and index 3 waits for index 2.
            switch (status) {
                case READY:
                    showWidget(i);
                    break;
                case FAILURE:
                    hideWidget(i, Status.FAILURE);
                    break;
                case INITIALIZING:
                    break mainLoop;
            }
        }

        // The listener fires on each event that finds no widget still initializing, which can
        // happen more than once.
        for (WidgetInfo widget : page.getItems()) {
            if (widget.getStatus() == Status.INITIALIZING) {
                return;
            }
        }

        if (onWidgetsLoadedListener != null) {
            onWidgetsLoadedListener.onWidgetsLoaded();
        }
    }

    /**
     * The onBefore callback and the LOADED status happen at once, while the animation, visibility
     * change and onAfter callback are posted to the view's queue.
     */
    private synchronized void showWidget(final int index) {
        final WidgetInfo widget = page.getItems().get(index);
        final View fragmentView = fragmentManager.findFragmentByTag(getFragmentTag(widget)).getView();
        final Animation animation = AnimationUtils.loadAnimation(activity, R.anim.widget_home);
        if (onWidgetDisplayedListener != null)
            onWidgetDisplayedListener.onBeforeWidgetDisplayed(widget, index);
        widget.setStatus(Status.LOADED);
        fragmentView.post(new Runnable() {
            @Override
            public void run() {
                fragmentView.startAnimation(animation);
                fragmentView.setVisibility(View.VISIBLE);
                if (onWidgetDisplayedListener != null)
                    onWidgetDisplayedListener.onAfterWidgetDisplayed(widget, index);
            }
        });
    }

    /**
     * Stores the given status and posts the hide animation with visibility GONE.
     */
    private synchronized void hideWidget(final int index, Status status) {
        final WidgetInfo widget = page.getItems().get(index);
        final View fragmentView = fragmentManager.findFragmentByTag(getFragmentTag(widget)).getView();
        final Animation animation = AnimationUtils.loadAnimation(activity, R.anim.widget_home);


        widget.setStatus(status);
        fragmentView.post(new Runnable() {
            @Override
            public void run() {
                fragmentView.startAnimation(animation);
                fragmentView.setVisibility(View.GONE);
            }
        });
    }

    public interface OnWidgetDisplayedListener {
        void onBeforeWidgetDisplayed(WidgetInfo info, int index);

        void onAfterWidgetDisplayed(WidgetInfo info, int index);
    }

    public interface OnWidgetsLoadedListener {
        void onWidgetsLoaded();
    }

    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    /**
     * A widget moves from INITIALIZING to READY or FAILURE through events, and from READY to
     * LOADED once it is shown.
     */
    public enum Status implements Serializable {
        INITIALIZING,
        READY,
        LOADED,
        FAILURE
    }

    /**
     * Posted on EventBus; greenrobot's onEventMainThread naming makes the handler above run on the
     * main thread.
     */
    public static class WidgetReadyEvent {
        public final WidgetInfo widgetInfo;
        public final Status status;

        public WidgetReadyEvent(WidgetInfo widgetInfo, Status status) {
            this.widgetInfo = widgetInfo;
            this.status = status;
        }
    }
}
