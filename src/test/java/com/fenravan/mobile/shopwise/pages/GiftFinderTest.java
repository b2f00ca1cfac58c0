/*
 * Three tests: two drive the gift finder on screen, and one calls ActionHelper.merge directly on
 * WidgetInfo choices built by choice. The screen tests reach fragments through shown, which reads
 * what fills fragmentContainer. They reach pages through page, which searches the shown fragment's
 * child fragments for the one whose "pageNumber" argument equals a level. Every step waits on
 * these two helpers, because pages are added and removed as choices are made. Tiles are chosen
 * with tap, which sends touch events through the recycler rather than calling performClick, so the
 * tile's own touch handling decides what happens.
 */
package com.fenravan.mobile.shopwise.pages;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.fenravan.mobile.shopwise.R;
import com.fenravan.mobile.shopwise.base.BaseFragment;
import com.fenravan.mobile.shopwise.config.action.values.ActionTypeInputKey;
import com.fenravan.mobile.shopwise.navigation.Action;
import com.fenravan.mobile.shopwise.navigation.ActionHelper;
import com.fenravan.mobile.shopwise.opportunities.OpportunitySerpFragment;
import com.fenravan.mobile.shopwise.pages.giftfinder.MultiPageGiftFinderFragment;
import com.fenravan.mobile.shopwise.pages.widgetmanager.WidgetInfo;
import com.fenravan.mobile.shopwise.playlist.ProductsPlayListFragment;
import com.fenravan.mobile.shopwise.testing.BackendRule;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

/**
 * The action show/giftfinder opens the persona grid; a persona opens its multi-page finder,
 * where a "subset" choice adds a level, and the multi-select level's Send opens the deals of the
 * choices merged into one action.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftFinderTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @After
    public void close() {
        Screens.closeAll();
    }

    @Test
    public void aPersonaThenABudgetThenTwoInterestsSentOpenTheirMergedDeals() throws Exception {
        Screens.returningUser("F");
        Action giftFinder = new Action();
        giftFinder.add(ActionTypeInputKey.ACTION, "show");
        giftFinder.add(ActionTypeInputKey.SECTION, "giftfinder");
        FragmentActivity screen = (FragmentActivity) Screens.go(Screens.startMain(), giftFinder);
        GridView personas = screen.findViewById(R.id.personaGrid);
        // Waits for the title and both personas together, so the search below finds The tech lover
        // among the grid's children.
        Screens.waitFor(() -> Screens.texts(personas).containsAll(List.of("Who is it for?", "The tech lover", "Mom")));

        View techLover = child(personas, "The tech lover");
        // performItemClick needs the row's position, which is looked up from the child view found
        // by its text.
        personas.performItemClick(techLover, personas.getPositionForView(techLover), 0);
        Screens.waitFor(() -> shown(screen) instanceof MultiPageGiftFinderFragment
                && Screens.texts(page(screen, 0)).containsAll(List.of("What's the budget?", "Under $50", "Sky is the limit")));

        // Choosing a budget adds level 1, the page with the interests.
        tap(page(screen, 0), "Under $50");
        Screens.waitFor(() -> Screens.texts(page(screen, 1)).containsAll(List.of("Pick their interests", "Phones", "Audio")));

        tap(page(screen, 1), "Phones");
        tap(page(screen, 1), "Audio");
        // Send sits on the multi-select page and takes the two choices tapped just before it.
        page(screen, 1).findViewById(R.id.multiselect_send).performClick();
        Screens.waitFor(() -> shown(screen) instanceof OpportunitySerpFragment);

        Action merged = (Action) shown(screen).getArguments().getSerializable("EXTRA_ACTION");
        assertEquals("deals", merged.getString(ActionTypeInputKey.ACTION));
        // Same filters as the direct merge in the third test: categories 21 and 20, and the tag
        // 103 that only one choice carries.
        assertArrayEquals(new int[]{21, 20}, merged.getCategories());
        assertArrayEquals(new int[]{103}, merged.getTags());
    }

    @Test
    public void aSubsetChoiceAddsALevelBackDropsItAndASingleChoiceOpensAtOnce() throws Exception {
        Screens.returningUser("F");
        Action persona = new Action();
        persona.add(ActionTypeInputKey.ACTION, "show");
        persona.add(ActionTypeInputKey.SECTION, "giftfinder");
        // With THEME given, the finder opens at once on that persona's pages, without the grid.
        persona.add(ActionTypeInputKey.THEME, "giftfinder_tech");
        FragmentActivity screen = (FragmentActivity) Screens.go(Screens.startMain(), persona);
        Screens.waitFor(() -> shown(screen) instanceof MultiPageGiftFinderFragment && Screens.texts(page(screen, 0)).contains("Under $50"));

        tap(page(screen, 0), "Under $50");
        Screens.waitFor(() -> Screens.texts(page(screen, 1)).contains("Phones"));
        // back, as BaseActivity hands it to the fragment shown
        assertTrue(((BaseFragment) shown(screen)).onBackPressed());
        // Back drops level 1, so page returns null once that page's view is gone.
        Screens.waitFor(() -> page(screen, 1) == null);

        // This choice is a single one: it opens its list at once, a ProductsPlayListFragment, with
        // no Send step.
        tap(page(screen, 0), "Sky is the limit");
        Screens.waitFor(() -> shown(screen) instanceof ProductsPlayListFragment);
    }

    @Test
    public void theChoicesSentMergeTheirFiltersIntoOneActionOfTheSameKind() {
        // 121 and 122 are the choices' ids; "phone" and "case" are their keywords.
        Action merged = ActionHelper.merge("Send", List.of(choice(121, "deals", "21", null, "phone"), choice(122, "deals", "20", "103", "case")));
        assertEquals("deals", merged.getString(ActionTypeInputKey.ACTION));
        assertArrayEquals(new int[]{21, 20}, merged.getCategories());
        assertArrayEquals(new int[]{103}, merged.getTags());
        // Keywords join with "+" in the order of the choices.
        assertEquals("phone+case", merged.getString(ActionTypeInputKey.KEYWORD));
        // The merged action also keeps the ids of the choices it came from, in the same order.
        assertArrayEquals(new int[]{121, 122}, merged.getMergedIds());
        // choices that open different things cannot be sent together
        assertNull(ActionHelper.merge("Send", List.of(choice(121, "deals", "21", null, null), choice(112, "playlist", null, null, null))));
    }

    /**
     * The choice gets a single action; a null filter is left out rather than added empty.
     */
    private static WidgetInfo choice(int id, String action, String categories, String tags, String keyword) {
        Action opens = new Action();
        opens.add(ActionTypeInputKey.ACTION, action);
        if (categories != null) opens.add(ActionTypeInputKey.CATEGORIES, categories);
        if (tags != null) opens.add(ActionTypeInputKey.TAGS_LIST, tags);
        if (keyword != null) opens.add(ActionTypeInputKey.KEYWORD, keyword);
        WidgetInfo choice = new WidgetInfo();
        choice.setId(id);
        choice.setActions(List.of(opens));
        return choice;
    }

    private static Fragment shown(FragmentActivity screen) {
        return screen.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    /** The view of the finder's page at this level, or null. */
    private static View page(FragmentActivity screen, int level) {
        for (Fragment page : shown(screen).getChildFragmentManager().getFragments()) {
            // Null entries and pages without a view are skipped, so a level that is being dropped
            // reads as absent.
            if (page != null && page.getView() != null && page.getArguments().getInt("pageNumber") == level) {
                return page.getView();
            }
        }
        return null;
    }

    /**
     * Works on any ViewGroup, both the GridView and the RecyclerView. Only children currently
     * attached are searched, so the tile must be laid out.
     */
    private static View child(android.view.ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Screens.texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        // Fails naming the text, rather than returning null for a later NullPointerException.
        throw new AssertionError(text + " not shown");
    }

    /** A finger tap on the tile with this text, confirmed once no second tap follows. */
    private static void tap(View page, String text) {
        RecyclerView tiles = page.findViewById(R.id.recycler);
        View tile = child(tiles, text);
        // getLeft and getTop are relative to the recycler, which is where the events are
        // dispatched, so the point is the tile's centre in the recycler's coordinates.
        float x = tile.getLeft() + tile.getWidth() / 2f, y = tile.getTop() + tile.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        tiles.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        tiles.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Runs 500 ms of the looper's clock so the delayed confirmation fires before the test goes
        // on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
