/*
 * Checks FavouritesManager's stored favourites. Entries added by type must survive a restart and a
 * time-zone change. Removal must touch only the given type. Dealers deleted through the favourites
 * tab's multi-select must be gone from the store after a restart. BackendRule.newProcess acts as
 * the restart, after which FavouritesManager.get() must read everything back from storage.
 */
package com.fenravan.mobile.shopwise.favourites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.fenravan.android.bo.DslDealer;
import com.fenravan.dam.model.model.Opportunity;
import com.fenravan.mobile.shopwise.R;
import com.fenravan.mobile.shopwise.base.MainActivity;
import com.fenravan.mobile.shopwise.config.action.values.ActionTypeInputKey;
import com.fenravan.mobile.shopwise.flyers.bo.SWFlyerDealer;
import com.fenravan.mobile.shopwise.navigation.Action;
import com.fenravan.mobile.shopwise.navigation.Navigation;
import com.fenravan.mobile.shopwise.testing.BackendRule;
import com.fenravan.mobile.shopwise.testing.ShellScreens;
import com.fenravan.mobile.shopwise.utils.AlertDialogFragment;
import com.fenravan.mobile.shopwise.favourites.FavouritesManager.ResourceMessages.MessageType;
import com.fenravan.mobile.shopwise.favourites.FavouritesManager.Type;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class FavouritesRulesTest {
    @Rule
    public final BackendRule backend = new BackendRule();
    private final TimeZone zone = TimeZone.getDefault();


    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void favouriteDealersAndDealsAreStoredAndReadBackByType() {
        TimeZone.setDefault(TimeZone.getTimeZone("America/Toronto"));
        // The expiry carries an explicit -0500 offset, so it parses to one fixed instant whatever
        // the default zone is.
        DslDealer dealer = FavouritesTesting.dealer("d1", "Maxi", "f1", "2030-01-10T23:59:00-0500");
        Date expiry = dealer.getFlyers()[0].getExpiredAt();
        // true means the favourite was added.
        assertTrue(FavouritesManager.get().addFavourite("d1", Type.FLYER_DEALER_NEW, new SWFlyerDealer(dealer)));
        assertTrue(FavouritesManager.get().addFavourite("o1", Type.DEAL, new Opportunity()));

        // Read back by a new manager, as after a restart, in another time zone.
        TimeZone.setDefault(TimeZone.getTimeZone("America/Vancouver"));
        BackendRule.newProcess();
        FavouritesManager manager = FavouritesManager.get();
        assertTrue(manager.isFavouriteFlyer(dealer));
        assertEquals("Maxi", manager.getFavouriteDealers().get(0).getDealerName());
        assertEquals(expiry, manager.getFavouriteDealers().get(0).getFlyers()[0].getExpiredAt());
        // getItem must not be null, which means the deal's object was stored, not only its id.
        assertNotNull(manager.getFavouriteDeals().get("o1").getItem());

        // Removal is by type: the same id under another type stays.
        manager.removeFavourites(new String[]{"d1", "o1"}, Type.FLYER_DEALER_NEW);
        assertFalse(manager.isFavouriteFlyer(dealer));
        assertTrue(manager.isFavourite("o1", Type.DEAL));
        // A failed add has no error message of its own: none is shown rather than a crash.
        assertEquals(0, Type.DEAL.getMessage(MessageType.ERROR_ADD));
    }

    @Test
    public void dealersSelectedAndDeletedOnTheFavouritesTabLeaveTheStore() throws Exception {
        DslDealer maxi = FavouritesTesting.dealer("1", "Maxi Marché", "5002", "2030-01-10T23:59:00-0500");
        DslDealer fresh = FavouritesTesting.dealer("2", "FreshCo Foods", "5003", "2030-01-10T23:59:00-0500");
        // The dealers are stored before the main screen starts, so the favourites tab finds them
        // on its first load.
        FavouritesManager.get().addFavouriteFlyerDealer(maxi);
        FavouritesManager.get().addFavouriteFlyerDealer(fresh);
        MainActivity main = ShellScreens.startMain();
        Action favourites = new Action();
        favourites.add(ActionTypeInputKey.ACTION, "show");
        favourites.add(ActionTypeInputKey.SECTION, "favourites");
        Navigation.go(main, main.getSupportFragmentManager(), favourites, true);
        // Lets the navigation and the tab's first load finish.
        BackendRule.settle(300);

        FavouritesDealersFragment dealers = FavouritesTesting.find(main.getSupportFragmentManager(), FavouritesDealersFragment.class);
        RecyclerView grid = dealers.getView().findViewById(R.id.fragment_favourites_recyclerView);
        assertEquals(2, grid.getAdapter().getItemCount());
        // A long press on the first item enters selection mode, which makes the selection toolbar
        // visible.
        FavouritesTesting.longPress(grid.getChildAt(0).findViewById(R.id.part_fragment_favourites_item_container));
        Toolbar selection = dealers.getView().findViewById(R.id.fragment_favourite_page_toolbar);
        assertEquals(View.VISIBLE, selection.getVisibility());
        selection.getMenu().performIdentifierAction(R.id.multiselect_delete, 0);
        // Idling lets the confirm-delete dialog fragment be added before it is looked up; button1
        // is the dialog's positive button.
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialogFragment) dealers.getChildFragmentManager().findFragmentByTag("confirm-delete")).getDialog()
                .findViewById(android.R.id.button1).performClick();

        // Deletion reaches the grid asynchronously, so the test waits for one item left rather
        // than asserting at once.
        BackendRule.waitFor(() -> grid.getAdapter().getItemCount() == 1);
        // The count is read again after a restart, so it checks storage and not only the adapter.
        BackendRule.newProcess();
        assertEquals(1, FavouritesManager.get().getFavouriteDealers().size());
    }
}
