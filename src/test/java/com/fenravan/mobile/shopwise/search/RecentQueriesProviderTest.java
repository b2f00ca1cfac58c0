/*
 * Checks that queries saved through SearchRecentSuggestions come back from RecentQueriesProvider
 * as at most five suggestions, newest first. Six queries are saved one at a time. After each save
 * the test polls the provider until that query appears, so the next save cannot overtake it. The
 * final list must have dropped the oldest query, "shoes".
 */
package com.fenravan.mobile.shopwise.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.SearchRecentSuggestions;

import com.fenravan.mobile.shopwise.testing.BackendRule;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RecentQueriesProviderTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void savedQueriesComeBackAsAtMostFiveSuggestionsNewestFirst() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        SearchRecentSuggestions suggestions = new SearchRecentSuggestions(app, RecentQueriesProvider.AUTHORITY, RecentQueriesProvider.MODE);
        List<String> texts = new ArrayList<>();
        for (String query : new String[]{"shoes", "tv", "pizza", "bikes", "coffee", "jeans"}) {
            suggestions.saveRecentQuery(query, null); // written on a thread of its own
            // The poll gives up after 100 tries of 10 ms, about one second. If the query never
            // shows up, the loop simply ends and the final assertion fails.
            for (int i = 0; i < 100 && !texts.contains(query); i++) {
                Thread.sleep(10);
                texts = suggestions(app);
            }
            // Idling the main looper lets anything queued there run before the next query is
            // written.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertEquals("[jeans, coffee, bikes, pizza, tv]", texts.toString());
    }

    private static List<String> suggestions(Context app) {
        Uri uri = Uri.parse("content://" + RecentQueriesProvider.AUTHORITY + "/" + SearchManager.SUGGEST_URI_PATH_QUERY);
        List<String> texts = new ArrayList<>();
        // try-with-resources closes the cursor even when an assertion inside the loop fails.
        try (Cursor cursor = app.getContentResolver().query(uri, null, null, new String[]{""}, null)) {
            while (cursor.moveToNext()) {
                texts.add(cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)));
                // Every row is checked, not just the first: each icon column must name a drawable
                // called transparent.
                assertTrue(cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_ICON_1)).endsWith("/drawable/transparent"));
            }
        }
        return texts;
    }
}
