/*
 * Opens three lists from MainActivity through Navigation, each with an action built by action: a
 * stores playlist, a products playlist and a smart tip. The test waits on each until its recycler
 * shows the expected texts. In the stores case the city is first cleared. The test checks that the
 * playlist screen asked LocationActivity for a result, stores a city, hands back RESULT_OK, and
 * only then waits for the stores.
 */
package com.fenravan.mobile.shopwise.pages;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.fenravan.mobile.shopwise.R;
import com.fenravan.mobile.shopwise.SWApplication;
import com.fenravan.mobile.shopwise.base.MainActivity;
import com.fenravan.mobile.shopwise.config.action.values.ActionTypeInputKey;
import com.fenravan.mobile.shopwise.location.LocationActivity;
import com.fenravan.mobile.shopwise.navigation.Action;
import com.fenravan.mobile.shopwise.testing.BackendRule;
import com.fenravan.ypcity.YpCityManager;
import com.fenravan.ypcity.model.City;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

/**
 * The actions `playlist` (stores, or products with type PRODUCT) and `smarttip` open their
 * lists from the DSL: the stores with their addresses (YP API), the products with their prices
 * (Azzimov), the tip's blocks. A stores playlist opened when the city has expired waits for the
 * city the location screen gives, then loads.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaylistsTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @After
    public void close() {
        Screens.closeAll();
    }

    @Test
    public void storesProductsAndASmartTipShowTheirLists() throws Exception {
        Screens.returningUser("F");
        MainActivity main = Screens.startMain();
        // the stored city expires before the user opens the playlist
        YpCityManager.get().setCity(SWApplication.getAppContext(), null);
        Activity stores = Screens.go(main, action("playlist", ActionTypeInputKey.PLAYLIST_ID, "11", "MERCHANT"));
        // Takes the next activity that was started for a result off Robolectric's record of
        // started activities.
        ShadowActivity.IntentForResult location = shadowOf(stores).getNextStartedActivityForResult();
        assertEquals(LocationActivity.class.getName(), location.intent.getComponent().getClassName());
        // The city is stored before the result is delivered, since the result itself carries no
        // data (null).
        YpCityManager.get().setCity(SWApplication.getAppContext(), new City("Toronto, Ontario", 43.6532, -79.3832));
        // receiveResult matches the intent to its request and calls the activity's
        // onActivityResult.
        shadowOf(stores).receiveResult(location.intent, Activity.RESULT_OK, null);
        Screens.waitFor(() -> list(stores).containsAll(List.of("Shop local in Montréal", "Café Olimpico",
                "124 rue Saint-Viateur O, Montréal, QC, H2T 2L1", "The best espresso on Saint-Viateur.")));

        Activity products = Screens.go(main, action("playlist", ActionTypeInputKey.PLAYLIST_ID, "13", "PRODUCT"));
        Screens.waitFor(() -> list(products).containsAll(List.of("Tech gift ideas", "Wireless Headphones X1", "Price:", "$$$$")));

        Activity tip = Screens.go(main, action("smarttip", ActionTypeInputKey.SMARTTIP_ID, "81", null));
        Screens.waitFor(() -> list(tip).containsAll(List.of("How to save on groceries", "Check the flyers",
                "Plan meals around what is on sale this week.")));
    }

    /**
     * The type is added only when given; the smart tip action has none.
     */
    private static Action action(String name, ActionTypeInputKey key, String id, String type) {
        Action action = new Action();
        action.add(ActionTypeInputKey.ACTION, name);
        action.add(key, id);
        if (type != null) action.add(ActionTypeInputKey.TYPE, type);
        return action;
    }

    private static List<String> list(Activity screen) {
        // All three screens show their list in the same R.id.playlist recycler.
        RecyclerView list = screen.findViewById(R.id.playlist);
        return Screens.texts(list);
    }
}
