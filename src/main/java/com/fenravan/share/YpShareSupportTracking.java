package com.fenravan.share;

/**
 * Interface to be used in an {@link android.support.v4.app.Fragment} or
 * {@link android.support.v4.app.FragmentActivity} to track page views.
 */
public interface YpShareSupportTracking {
    /**
     * Add tracking calls in this method that's supposed to trigger
     * when the page is viewed.
     */
    void trackPageView();

    /**
     * Add tracking calls in this method that's supposed to trigger
     * when clean up is needed and
     * back event is considered to be triggered.
     */
    void releasePageView();
}
