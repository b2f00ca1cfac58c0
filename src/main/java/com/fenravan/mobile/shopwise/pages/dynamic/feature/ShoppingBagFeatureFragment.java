/*
 * Puts a single shopping-bag action into the host's options menu when its WidgetInfo describes a
 * toolbar layout. The WidgetInfo travels through the fragment arguments from newInstance to
 * onCreate, and the menu is kept from onCreateOptionsMenu. handleFeatures needs both of these and
 * runs again on every resume.
 */
package com.fenravan.mobile.shopwise.pages.dynamic.feature;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.fenravan.mobile.shopwise.R;
import com.fenravan.mobile.shopwise.pages.widgetmanager.WidgetInfo;

public class ShoppingBagFeatureFragment extends Fragment {

    public static final String WIDGET_INFO = "WIDGET_INFO";

    private String posToTrack = "";

    private WidgetInfo widgetInfo;
    private Menu menu;

    public static ShoppingBagFeatureFragment newInstance(WidgetInfo widgetInfo) {
        ShoppingBagFeatureFragment shoppingBagFeatureFragment = new ShoppingBagFeatureFragment();

        Bundle args = new Bundle();
        args.putSerializable(WIDGET_INFO, widgetInfo);
        shoppingBagFeatureFragment.setArguments(args);

        return shoppingBagFeatureFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        widgetInfo = (WidgetInfo) getArguments().getSerializable(WIDGET_INFO);

        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        this.menu = menu;
        super.onCreateOptionsMenu(menu, inflater);
        handleFeatures();
    }

    @Override
    public void onResume() {
        super.onResume();
        handleFeatures();
    }

    private void handleFeatures() {
        WidgetInfo feature = widgetInfo;
        // Returns quietly while either input is still missing, since onResume and
        // onCreateOptionsMenu do not arrive in a fixed order.
        if (feature == null || menu == null) return;
        if (feature.getLayout() != null
                && feature.getLayout().type.equalsIgnoreCase("toolbar")) {
            // Clearing first keeps repeated calls from stacking extra bag items; the single item
            // gets an empty title and order 99, and is always shown as an action.
            menu.clear();
            int id = R.id.navigation_bag;
            menu.add(0, id, 99, "").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            posToTrack = "in_toolbar";
        }
    }
}
