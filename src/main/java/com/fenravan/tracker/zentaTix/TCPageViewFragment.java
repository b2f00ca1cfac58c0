/*
 * Fragment base that reads an optional Campaign from its arguments in onCreate and lets the
 * subclass configure the page. On resume it posts a tracking call, which is skipped for a repeat
 * of the last tracked page unless 30 minutes have passed. The last-track time is kept through
 * Preferences under the same key the activity base class uses, so both share one window. onPause
 * clears pending posts. The post itself checks getActivity, so a detached fragment neither writes
 * the timestamp nor tracks.
 */
package com.fenravan.tracker.zentaTix;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;

import com.fenravan.tracker.YPTracker;
import com.fenravan.utils.Preferences;

public abstract class TCPageViewFragment extends Fragment {

    /**
     * 30 minutes in milliseconds, which isTrackingTimeElapsed compares against the time since the
     * stored timestamp.
     */
    private static final long ACTUAL_WAIT_TIME = 1800000L;
    private static final long DEBUG_WAIT_TIME = 50000L;
    public static final String TRACK_PAGE_TIMESTAMP = "TRACK_PAGE_TIMESTAMP";
    private TCPage mPage;
    protected Campaign mCampaign;
    private Handler mHandler;

    /**
     * Called from onCreate to set up the tracked page
     */
    public abstract void setupPageView();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    public String getPageNameWithCampaign(String pageName) {
        String pageNameWithCampaign = pageName;
        if (isOpenningFromCampaign()) {
            pageNameWithCampaign = String.format(Campaign.CAMPAIGN_PAGE_NAME_FORMAT, pageName, mCampaign.getYpsource(), mCampaign.getYpmedium(), mCampaign.getYpcampaign(), mCampaign.getYpcontent());
        }
        return pageNameWithCampaign;
    }

    public boolean isOpenningFromCampaign() {
        return mCampaign != null;
    }

    public void setPageView(TCPage page) {
        this.mPage = page;
    }

    public TCPage getAMPage() {
        if (mPage == null) {
            mPage = new TCPage();
        }
        return mPage;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new Handler();
        Bundle bundle = getArguments();
        if (bundle != null) {
            mCampaign = (bundle.getSerializable(TCPage.CAMPAIGN) != null) ? (Campaign) bundle.getSerializable(TCPage.CAMPAIGN) : null;
        }
        setupPageView();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (needToTrack()) {
            // Because && binds tighter than ||, this reads as: automatic mode, or (same page as
            // the last view and the window elapsed). In the second case a page can reach trackPage
            // even in manual mode. getAMPage also creates mPage when it is null.
            if ((mPage != null && mPage.getTrackMode() == TCPage.TrackMode.TRACK_MODE_AUTOMATIC) || (getAMPage().equals(getAMPage().getLastViewedPage())) && isTrackingTimeElapsed()) {
                trackPage();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        //Remove pending tracking callbacks
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Track the page if a page has been set and if after taking into account the time elapsed, we consider it's not the same session but a new one.
     */
    public synchronized void trackPage() {
        if (needToTrack()) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // getActivity returns null once the fragment is detached, and the Preferences
                    // call needs its context.
                    if (shouldTrackPage() && getActivity() != null) {
                        Preferences.setLong(getActivity().getApplicationContext(), TRACK_PAGE_TIMESTAMP, System.currentTimeMillis());
                        YPTracker.track(mPage);
                    }
                }
            });
        }
    }

    /**
     * Declared final, so subclasses cannot change the repeat rule that trackPage applies.
     */
    public final boolean shouldTrackPage() {
        return !getAMPage().equals(getAMPage().getLastViewedPage()) || isTrackingTimeElapsed();
    }

    private boolean isTrackingTimeElapsed() {
        // For example, a stored value of 1,000,000 with the current time at 2,900,000 gives
        // 1,900,000 ms, which is above 1,800,000, so the window has elapsed.
        return (System.currentTimeMillis() - Preferences.getLong(getActivity(), TRACK_PAGE_TIMESTAMP) > ACTUAL_WAIT_TIME);
    }

    public void trackPage(TCPage tcPage) {
        // Sends the page at once, without needToTrack, the repeat check or a timestamp update.
        YPTracker.track(tcPage);
    }

    public abstract boolean needToTrack();
}
