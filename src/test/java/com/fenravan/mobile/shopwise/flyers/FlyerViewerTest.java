/*
 * Checks the flyer viewer (SecondaryActivity) started with the exact intent the home screen's New
 * flyers widget sends when its first flyer is tapped. firstNewFlyerOpened opens home, lets the
 * widget's service fill it, taps the first item and takes the recorded start intent without
 * launching it. Each test then starts the viewer itself through FlyersScreens.start, so the @After
 * teardown also closes it.
 */
package com.fenravan.mobile.shopwise.flyers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fenravan.backend.Backend;
import com.fenravan.mobile.shopwise.R;
import com.fenravan.mobile.shopwise.SWApplication;
import com.fenravan.mobile.shopwise.base.MainActivity;
import com.fenravan.mobile.shopwise.base.SecondaryActivity;
import com.fenravan.mobile.shopwise.testing.BackendRule;
import com.fenravan.mobile.shopwise.utils.Error;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** A flyer opened from the home screen's New flyers widget. */
@RunWith(RobolectricTestRunner.class)
public class FlyerViewerTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @After
    public void closeScreens() {
        FlyersScreens.closeScreens();
    }

    @Test
    public void theViewerShowsTheFlyersPagesThumbnailsPeriodAndTheDealersOtherFlyers() throws Exception {
        // start builds the activity through create, start and resume, and records its controller
        // for teardown.
        SecondaryActivity viewer = FlyersScreens.start(SecondaryActivity.class, firstNewFlyerOpened());
        ViewPager pages = (ViewPager) viewer.findViewById(R.id.pager);
        BackendRule.waitFor(() -> pages.getAdapter() != null);
        // Idling lets the pager create its pages before the counts and texts are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, pages.getAdapter().getCount());
        // The thumbnail strip must have one entry per page, matching the pager's two.
        assertEquals(2, ((RecyclerView) viewer.findViewById(R.id.thumbs_list)).getAdapter().getItemCount());
        assertEquals("Weekly Savings", text(viewer, R.id.flyerDescription));
        assertEquals("Page 1 of 2", text(viewer, R.id.flyerPage));
        // 86400000 ms is one day (24 × 60 × 60 × 1000).
        long day = 86400000L;
        // Both ends come from the test's own clock: today as "MMM d" and six days later as "MMM d,
        // yyyy", joined by " - ", both in US English.
        assertEquals(new SimpleDateFormat("MMM d", Locale.US).format(new Date()) + " - "
                + new SimpleDateFormat("MMM d, yyyy", Locale.US).format(new Date(System.currentTimeMillis() + 6 * day)), text(viewer, R.id.flyerPeriod));
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.otherFlyersFromDealerLayout).getVisibility());
        assertEquals("FreshCo Foods has 2 flyers", text(viewer, R.id.otherFlyersFromDealer));
    }

    @Test
    public void aFailedFlyerSearchShowsTheErrorPageWhoseRetrySearchesAgain() throws Exception {
        // The intent is captured before the backend is stopped, because reaching it needs the home
        // screen and its widget to load.
        Intent opened = firstNewFlyerOpened();
        // The port is read from the configured API base URL so the restart below listens where the
        // app connects.
        int port = Uri.parse(SWApplication.getProperty("DSL_API_BASE_URL")).getPort();
        // the stand-in is down: the flyer search cannot connect
        Backend.stop();
        SecondaryActivity viewer = FlyersScreens.start(SecondaryActivity.class, opened);
        // The error view is found by its tag anywhere in the window's view tree.
        BackendRule.waitFor(() -> viewer.getWindow().getDecorView().findViewWithTag(Error.TAG_VIEW_ERROR) != null);
        // Once the error shows, the progress bar must be hidden rather than left spinning.
        assertEquals(View.GONE, viewer.findViewById(R.id.progressBar).getVisibility());

        Backend.start(port);
        // The retry button lives inside the error view, so it is looked up from there.
        viewer.getWindow().getDecorView().findViewWithTag(Error.TAG_VIEW_ERROR).findViewById(R.id.retry).performClick();
        ViewPager pages = (ViewPager) viewer.findViewById(R.id.pager);
        BackendRule.waitFor(() -> pages.getAdapter() != null);
        assertEquals("Weekly Savings", text(viewer, R.id.flyerDescription));
        // A successful retry must also remove the error view.
        assertNull(viewer.getWindow().getDecorView().findViewWithTag(Error.TAG_VIEW_ERROR));
    }

    /** The viewer's start that a tap on the first flyer of the home screen's New flyers widget asks for. */
    private static Intent firstNewFlyerOpened() throws Exception {
        MainActivity home = FlyersScreens.openHome();
        RecyclerView newFlyers = FlyersScreens.newFlyersWidget(home);
        // The widget helper waited for laid-out children, so the holder at adapter position 0
        // exists here.
        newFlyers.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.container).performClick();
        // The click's start request is posted, so the looper is idled before the intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The shadow returns and consumes the intent that was recorded; no viewer is launched
        // here.
        return shadowOf(home).getNextStartedActivity();
    }

    private static String text(SecondaryActivity activity, int id) {
        // Assumes the id names a TextView in the activity's layout; a missing id ends in a
        // NullPointerException.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
