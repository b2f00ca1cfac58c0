/*
 * Forms the base for home-page widgets: it reads the widget config from the arguments and keeps a
 * current config, either the original or a randomly picked unused fallback. It reports the load
 * status by posting a WidgetReadyEvent through EventBus on the main thread. The status and the
 * notified flag survive a saved state, and the view stays hidden on start while loading or after
 * failure. onAttach must set widgetInfo before onCreate calls invalidateWidget.
 */
package com.fenravan.mobile.shopwise.pages.homepage.widgets;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;

import com.fenravan.mobile.shopwise.base.BaseFragment;
import com.fenravan.mobile.shopwise.pages.widgetmanager.WidgetInfo;
import com.fenravan.mobile.shopwise.pages.widgetmanager.WidgetManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public abstract class HomeWidgetFragment extends BaseFragment {

    private Handler handler = new Handler(Looper.getMainLooper());
    public static final String EXTRA_WIDGET_INFO = "EXTRA_WIDGET_INFO";

    /**
     * The config in use, set by invalidateWidget; it is null until onCreate runs.
     */
    private WidgetInfo currentWidgetInfo;

    /**
     * Indexes of fallbacks already picked, so each fallback is chosen at most once.
     */
    private List<Integer> usedFallbacks = new ArrayList<>();

    protected OnWidgetReadyListener widgetLoadingListener;
    protected WidgetInfo widgetInfo;

    protected WidgetManager.Status status;

    private boolean isWidgetManagerNotified;
    private boolean useFallback;

    public boolean isFallbackUsed() {
        return useFallback;
    }

    /**
     * Invalidates only on a change, so a second useFallback(true) does not pick another fallback.
     */
    public void useFallback(boolean useFallback) {
        if (this.useFallback != useFallback) {
            this.useFallback = useFallback;
            invalidateWidget(useFallback);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The fragment needs arguments holding EXTRA_WIDGET_INFO; without arguments this
        // dereferences null.
        widgetInfo = (WidgetInfo) getArguments().getSerializable(EXTRA_WIDGET_INFO);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        status = WidgetManager.Status.INITIALIZING;
        isWidgetManagerNotified = savedInstanceState == null ? false : savedInstanceState.getBoolean("notified", false);
        status = savedInstanceState == null ? WidgetManager.Status.INITIALIZING : (WidgetManager.Status) savedInstanceState.getSerializable("status");

        // useFallback is not saved, so a recreated fragment starts again from the original config.
        invalidateWidget(false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Keep the widget hidden while it is loading or has failed.
        if(status == WidgetManager.Status.INITIALIZING || status == WidgetManager.Status.FAILURE)
            getView().setVisibility(View.GONE);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("notified", isWidgetManagerNotified);
        outState.putSerializable("status", status);
        super.onSaveInstanceState(outState);
    }

    @Override
    public String getActionBarTitle() {
        return null;
    }

    public void OnWidgetLoadingListener(OnWidgetReadyListener onWidgetReadyListener) {
        this.widgetLoadingListener = onWidgetReadyListener;
    }

    public interface OnWidgetReadyListener {
        void onSuccess(FragmentManager fragmentManager, HomeWidgetFragment widgetFragment);
        void onError(HomeWidgetFragment widgetFragment);
    }

    public WidgetInfo getWidgetInfo() {
        return currentWidgetInfo;
    }

    /**
     * When every fallback has been used, the original config returns. The chosen fallback is given
     * the parent's id, which changes that entry in the parent's list.
     */
    public void invalidateWidget(boolean useFallback) {
        if (useFallback) {
            int randomIndex = findNextAvailableFallbackIndex();
            if (randomIndex > -1) {
                currentWidgetInfo = widgetInfo.getWidgets().get(randomIndex);
                currentWidgetInfo.setId(widgetInfo.getId());
            } else {
                currentWidgetInfo = widgetInfo;
            }
        } else {
            currentWidgetInfo = widgetInfo;
        }
    }

    private int findNextAvailableFallbackIndex() {
        int randomIndex;
        if (!hasAvailableFallbacks()) {
            randomIndex = -1;
        } else {
            // Retries random draws until it finds an unused index; hasAvailableFallbacks ensures
            // one exists. For example, with 3 fallbacks and 2 used, each draw succeeds with a
            // 1-in-3 chance.
            randomIndex = new Random().nextInt(widgetInfo.getWidgets().size());
            if(usedFallbacks.contains(randomIndex)){
                return findNextAvailableFallbackIndex();
            }
            usedFallbacks.add(randomIndex);
        }
        return randomIndex;
    }

    public boolean hasWidgets() {
        return widgetInfo.getWidgets() != null && widgetInfo.getWidgets().size() > 0;
    }

    public boolean hasAvailableFallbacks() {
        return hasWidgets() && usedFallbacks.size() < widgetInfo.getWidgets().size();
    }

    public void notifyWidgetManager(final WidgetManager.Status status) {
        Log.d("WIDGET", "NotifyWidgetManager : " + widgetInfo.getType() + " - " + status );

        // Once a status has been delivered, a repeat of that same status is skipped, while a
        // changed status is always posted.
        if(status != this.status || !isWidgetManagerNotified) {
            this.status = status;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new WidgetManager.WidgetReadyEvent(widgetInfo, status));
                    isWidgetManagerNotified = true;
                }
            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Drops notifications that were posted but have not run; status is already updated, so
        // only an unset notified flag lets the same status be posted again.
        handler.removeCallbacksAndMessages(null);
    }
}
