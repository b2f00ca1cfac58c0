/*
 * Playlist type that picks the product playlist fragment for product playlists and keeps the base
 * check and the playlist tracking name.
 */
package com.fenravan.mobile.shopwise.config.action.model;

import com.fenravan.mobile.shopwise.config.action.values.ActionTypeInputKey;
import com.fenravan.mobile.shopwise.navigation.Action;
import com.fenravan.mobile.shopwise.playlist.ProductsPlayListFragment;

public class PlaylistActionTypeValidator extends ActionType {
    @Override
    public ActionType validate(Action action) {
        String type = action.getString(ActionTypeInputKey.TYPE);

        // The match ignores case, so product also qualifies; any other type keeps the configured
        // fragment.
        if (type != null && type.equalsIgnoreCase("PRODUCT")) {
            setFragmentClass(ProductsPlayListFragment.class);
        }
        return super.validate(action);
    }

    @Override
    public String getTrackingLinkName(Action action) { return "playlist"; }
}
