/*
 * Serves recent-search suggestions from the framework's query store. It trims them to at most five
 * rows and gives each row a transparent drawable URI as its icon. The constructor registers the
 * authority and mode before any query can run. query copies the parent's cursor into an in-memory
 * cursor, then closes the original.
 */
package com.fenravan.mobile.shopwise.search;

import android.content.SearchRecentSuggestionsProvider;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

/**
 * Suggestion provider that uses a database to store queries and suggests them for future searches.
 */

public class RecentQueriesProvider extends SearchRecentSuggestionsProvider {

    public final static String AUTHORITY = "com.fenravan.mobile.shopwise.search.RecentQueriesProvider";
    /**
     * DATABASE_MODE_QUERIES makes the parent record the search queries themselves; no second-line
     * flag is combined in.
     */
    public final static int MODE = SearchRecentSuggestionsProvider.DATABASE_MODE_QUERIES;

    public RecentQueriesProvider() {
        super();
        setupSuggestions(AUTHORITY, MODE);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        Cursor oldCursor = super.query(uri, projection, selection, selectionArgs, sortOrder);

        Uri transparentIconUri = Uri.parse("android.resource://" + getContext().getPackageName() + "/drawable/transparent");

        // The new cursor keeps the parent's column names, but each row below fills them in a fixed
        // order: format, icon, text, intent query, id. Values line up with their headings only
        // while the parent's columns come in that order.
        String columns[] = oldCursor.getColumnNames();
        MatrixCursor newCursor = new MatrixCursor(columns);
        int idx = 0;
        // keep at most five suggestions
        while (oldCursor.moveToNext()) {
            // Post-increment lets idx values 0 through 4 through, so five rows are copied; on the
            // sixth row idx is 5 and the loop breaks.
            if (idx++ < 5) {
                Object[] objects = new Object[]{
                        oldCursor.getInt(oldCursor.getColumnIndex("suggest_format")),
                        transparentIconUri,
                        oldCursor.getString(oldCursor.getColumnIndex("suggest_text_1")),
                        oldCursor.getString(oldCursor.getColumnIndex("suggest_intent_query")),
                        oldCursor.getInt(oldCursor.getColumnIndex("_id"))
                };
                newCursor.addRow(objects);
            } else {
                break;
            }
        }
        // Every needed value has been copied into newCursor, so the parent's cursor can be
        // released here.
        oldCursor.close();
        return newCursor;
    }
}
