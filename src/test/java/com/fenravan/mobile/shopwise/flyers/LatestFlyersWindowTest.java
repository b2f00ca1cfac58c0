/*
 * Pins where the Latest page's publication window starts. It fixes the Joda-Time clock, opens the
 * page and reads the window back out of the logged flyers search. windowStartOn does one such run
 * for a given moment and returns the date part; the test feeds it moments on both sides of a year
 * change. The fixed clock has to be put back after each test, which the @After step does along
 * with closing the screens.
 */
package com.fenravan.mobile.shopwise.flyers;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.fenravan.mobile.shopwise.R;
import com.fenravan.mobile.shopwise.base.MainActivity;
import com.fenravan.mobile.shopwise.testing.BackendRule;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The rule the Flyers tab's Latest page rests on: flyers published since the first of the month two months back. */
@RunWith(RobolectricTestRunner.class)
public class LatestFlyersWindowTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @After
    public void realClockAndCloseScreens() {
        // Without this, the fixed clock set in windowStartOn would leak into later tests that read
        // Joda-Time's current time.
        DateTimeUtils.setCurrentMillisSystem();
        FlyersScreens.closeScreens();
    }

    @Test
    public void theWindowStartsTwoMonthsBackAcrossTheYearAndNothingInItShowsNoResults() throws Exception {
        // For 15 January 2101, two months back is November 2100, so the window starts on 1
        // November of the previous year.
        assertEquals("2100-11-01", windowStartOn(new DateTime(2101, 1, 15, 12, 0)));
        assertEquals("2100-12-01", windowStartOn(new DateTime(2101, 2, 15, 12, 0)));
        // For May, two months back is March of the same year, and the window starts on its first
        // day.
        assertEquals("2101-3-01", windowStartOn(new DateTime(2101, 5, 15, 12, 0)));
    }

    /**
     * Opens the Latest page with the clock at that time and gives the start of the publication window it asked
     * the flyers search for; every flyer of the stand-in is older, so the page must say there is none.
     */
    private static String windowStartOn(DateTime now) throws Exception {
        DateTimeUtils.setCurrentMillisFixed(now.getMillis());
        // Clears earlier log entries, so the loop below only sees the request made by this
        // opening.
        ShadowLog.clear();
        MainActivity activity = FlyersScreens.openFlyersTab();
        int latest = FlyersScreens.selectFlyerTab(activity, "Latest");
        // Waits until the Latest page shows its error message view, which it does here because the
        // search found nothing.
        BackendRule.waitFor(() -> FlyersScreens.flyerPage(activity, latest).findViewById(R.id.errorMsg1) != null);
        assertEquals(activity.getString(R.string.serp_no_result),
                ((TextView) FlyersScreens.flyerPage(activity, latest).findViewById(R.id.errorMsg1)).getText().toString());

        // Group 1 captures the date that comes before the midnight time in a range ending at NOW,
        // as it appears in the log text of the service tag below.
        Pattern window = Pattern.compile("publishedAt\\\\u003d\\[(\\S+)T00:00:00Z TO NOW\\]");
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Dsl_Flyer_Service")) {
            Matcher m = window.matcher(item.msg);
            if (m.find()) {
                return m.group(1);
            }
        }
        // If no logged request carried a publishedAt range, the test fails here instead of
        // returning null.
        throw new AssertionError("no publishedAt window asked for");
    }
}
