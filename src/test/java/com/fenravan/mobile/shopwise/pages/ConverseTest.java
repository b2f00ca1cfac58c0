/*
 * Drives the matching-deals cards to the end through the calls a user's touches would make. Each
 * pass of the loop waits until the finish view shows, or the thumbs-up button shows with card
 * texts that differ from the last card read. It then records the card's first and last text and
 * swipes or thumbs it. The recorded cards are compared as sets within their groups, so only which
 * cards came in each group is checked, not their order inside it. The drawer's labels and ratings
 * are read from its adapter.
 */
package com.fenravan.mobile.shopwise.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.fenravan.mobile.shopwise.R;
import com.fenravan.mobile.shopwise.config.action.values.ActionTypeInputKey;
import com.fenravan.mobile.shopwise.navigation.Action;
import com.fenravan.mobile.shopwise.testing.BackendRule;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import eltarix.converse.preferences.PreferenceItem;

/**
 * The action show/matching_deals opens ConverseActivity, whose deal cards (Toronto's deals
 * with a price and an image) are swiped or thumbed; the store and the category liked twice come
 * back as their own cards, the drawer lists the rated tags, and a finish screen shows once the
 * cards run out.
 */
@RunWith(RobolectricTestRunner.class)
public class ConverseTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @After
    public void close() {
        Screens.closeAll();
    }

    @Test
    public void likedStoresAndCategoriesComeBackAsCardsThenTheFinishScreenShows() throws Exception {
        Screens.returningUser("F");
        Action matching = new Action();
        matching.add(ActionTypeInputKey.ACTION, "show");
        matching.add(ActionTypeInputKey.SECTION, "matching_deals");
        Activity converse = Screens.go(Screens.startMain(), matching);
        View finish = converse.findViewById(R.id.finish_converse);
        List<String> cards = new ArrayList<>();
        // Starts empty, so the first card differs from it whatever its texts are.
        List<String> last = List.of();
        for (int i = 0; ; i++) {
            // The lambda needs an effectively final copy of last, which the loop reassigns on
            // every pass.
            List<String> before = last;
            // Waiting for changed texts, not only for the thumbs-up button, keeps the loop from
            // reading the card it just rated again before the next card replaces it.
            Screens.waitFor(() -> finish.getVisibility() == View.VISIBLE || converse.findViewById(R.id.converse_thumbs_up).getVisibility()
                    == View.VISIBLE && !Screens.texts(converse.findViewById(R.id.content_frame)).equals(before));
            // The loop has no bound of its own: it ends here, or when waitFor times out after a
            // minute of real time.
            if (finish.getVisibility() == View.VISIBLE) break;
            List<String> card = last = Screens.texts(converse.findViewById(R.id.content_frame));
            // Only the first and last texts are kept. For example, "Do you like this deal?" and a
            // store name join with a space into the "Do you like this deal? TechZone
            // Sainte-Catherine" that the assertions expect.
            cards.add(card.get(0) + " " + card.get(card.size() - 1));
            // the first card and the store and category cards (the last ones) are swiped, the others thumbed
            if (i == 0 || !card.get(0).equals(converse.getString(R.string.converse_message1))) {
                swipeRight(converse);
            } else {
                // Only the card that shows "Men's shirts from $19" gets a thumbs down; that
                // dislike is what puts Men below zero in the drawer.
                converse.findViewById(card.contains("Men's shirts from $19") ? R.id.converse_thumbs_down : R.id.converse_thumbs_up).performClick();
            }
        }

        String deal = "Do you like this deal? ";
        // The five deal cards collapse to two strings, because only the question and the store are
        // kept, so several deals from one store count once here; the size check below keeps the
        // total honest.
        assertEquals(Set.of(deal + "TechZone Sainte-Catherine", deal + "Bella Moda"), new HashSet<>(cards.subList(0, 5)));
        assertEquals(Set.of("Do you like this store? Bella Moda", "Do you like this category? Women"), new HashSet<>(cards.subList(5, 7)));
        // 7 = 5 deal cards + the store card + the category card.
        assertEquals(7, cards.size());
        assertTrue(Screens.texts(finish).contains(converse.getString(R.string.converse_finish_title)));
        // the drawer: store and category cards liked (5), the disliked men's deal's category below zero
        assertEquals(List.of("Women 5.0", "Electronics 0.51", "Men -0.51", "Bella Moda 5.0", "TechZone Sainte-Catherine 0.51"),
                ratings(converse.findViewById(R.id.converse_preferences)));
    }

    /**
     * Reads the items in adapter order, so the assertion above also checks the order of the
     * drawer's list, not only its contents.
     */
    private static List<String> ratings(ListView drawer) {
        List<String> ratings = new ArrayList<>();
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            PreferenceItem item = (PreferenceItem) drawer.getAdapter().getItem(i);
            ratings.add(item.getLabel() + " " + item.getRating());
        }
        return ratings;
    }

    /** A finger drags the card a card's width to the right and lifts. */
    private static void swipeRight(Activity converse) throws Exception {
        View image = converse.findViewById(R.id.converse_deal_item_image);
        // Climbs from the deal image to the direct child of content_frame, the view that takes the
        // drag. The image must sit under content_frame, or the climb never meets it.
        while (image.getParent() != converse.findViewById(R.id.content_frame)) {
            image = (View) image.getParent();
        }
        View card = image;
        // A card just shown may not be laid out yet: a drag of no width would not throw it.
        Screens.waitFor(() -> card.getWidth() > 0);
        int[] at = new int[2];
        card.getLocationOnScreen(at);
        // The touch starts at the card's centre, in screen coordinates.
        float x = at[0] + card.getWidth() / 2f, y = at[1] + card.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        card.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // The finger moves a full card width to the right within 50 ms and lifts at that point, so
        // the drag is both long and quick.
        card.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_MOVE, x + card.getWidth(), y, 0));
        card.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, x + card.getWidth(), y, 0));
    }
}
