/*
 * Starts a product or merchant playlist search from the ids carried by a navigation Action,
 * passing the response handler straight through to DslApi.
 */
package com.fenravan.mobile.shopwise.playlist;

import android.text.TextUtils;

import com.fenravan.android.webservice.dsl.bo.DslMerchantPlaylist;
import com.fenravan.android.webservice.dsl.bo.DslProductPlaylist;
import com.fenravan.android.webservice.dsl.bo.DslSearchResponse;
import com.fenravan.android.webservice.helper.ResponseHandler;
import com.fenravan.mobile.shopwise.api.DslApi;
import com.fenravan.mobile.shopwise.config.action.values.ActionTypeInputKey;
import com.fenravan.mobile.shopwise.navigation.Action;
import com.fenravan.mobile.shopwise.utils.Localization;
import com.fenravan.ypcity.model.City;

import java.util.Hashtable;

public class PlaylistHelper
{
    public static void loadProductPlaylist(City city, Action action, ResponseHandler<DslSearchResponse<DslProductPlaylist>> responseHandler)
    {
        // A theme id takes precedence: it searches by dimension set, scoped to the city and the
        // current locale. A playlist id on its own fetches that list directly, without city or
        // locale. With neither id, no request is made and the handler is never called.
        if(!TextUtils.isEmpty(action.getString(ActionTypeInputKey.THEME_ID))) {
            // Hashtable rejects null values, and the value put here has just been checked as
            // non-empty.
            Hashtable<String, String> tab = new Hashtable<>();
            tab.put("dimensionSetId", action.getString(ActionTypeInputKey.THEME_ID));
            DslApi.searchProductPlaylistWithDimensions(city, Localization.getLocale(), tab, responseHandler);
        } else if(!TextUtils.isEmpty(action.getString(ActionTypeInputKey.PLAYLIST_ID))) {
            DslApi.searchProductPlaylistById(action.getString(ActionTypeInputKey.PLAYLIST_ID), responseHandler);
        }
    }

    public static void loadMerchantPlaylist(City city, Action action, ResponseHandler<DslSearchResponse<DslMerchantPlaylist>> responseHandler)
    {
        // Makes the same choice as loadProductPlaylist, but calls the merchant search methods.
        if(!TextUtils.isEmpty(action.getString(ActionTypeInputKey.THEME_ID))) {
            Hashtable<String, String> tab = new Hashtable<>();
            tab.put("dimensionSetId", action.getString(ActionTypeInputKey.THEME_ID));
            DslApi.searchMerchantPlaylistWithDimensions(city, Localization.getLocale(), tab, responseHandler);
        } else if(!TextUtils.isEmpty(action.getString(ActionTypeInputKey.PLAYLIST_ID))) {
            DslApi.searchMerchantPlaylistById(action.getString(ActionTypeInputKey.PLAYLIST_ID), responseHandler);
        }
    }
}
