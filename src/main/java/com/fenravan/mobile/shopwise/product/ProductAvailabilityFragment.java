/*
 * Fills the inherited specs text view with store availability for one product, built as HTML and
 * rendered with Html.fromHtml.
 */
package com.fenravan.mobile.shopwise.product;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenravan.mobile.shopwise.R;
import com.fenravan.mobile.shopwise.api.service.bo.AzzimovProductDetailResponseWrapper.AzzimovProductDetailResponse.AzzimovProduct;
import com.fenravan.mobile.shopwise.api.service.bo.AzzimovProductDetailResponseWrapper.AzzimovProductDetailResponse.AzzimovProduct.AzzimovRetailer;
import com.fenravan.mobile.shopwise.api.service.bo.AzzimovProductDetailResponseWrapper.AzzimovProductDetailResponse.AzzimovProduct.AzzimovRetailer.AzzimovStore;

/**
 * Availability tab of a product: the specs tab's scrolling text (same layout and scroll hand-over
 * with the parent page), listing the stores of the first retailer, which is the one the product
 * page checks before showing this tab: name, address and distance of each.
 */
public class ProductAvailabilityFragment extends ProductSpecsFragment {

    /**
     * The product is stored as a parcelable under the inherited EXTRA_PRODUCT key, which
     * onCreateView reads back.
     */
    public static ProductAvailabilityFragment newInstance(AzzimovProduct product) {
        ProductAvailabilityFragment fragment = new ProductAvailabilityFragment();
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_PRODUCT, product);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent inflates the specs layout, and its text view is then overwritten below.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        AzzimovProduct product = getArguments().getParcelable(EXTRA_PRODUCT);
        // Requires at least one retailer; an empty list throws IndexOutOfBoundsException.
        AzzimovRetailer retailer = product.getRetailers().get(0);

        // The retailer name comes first in bold, then one paragraph per store. For example, store
        // "Store A" at "1 Main St", "Town", "ON", "X1Y" gives <p><b>Store A</b><br>1 Main St,
        // Town, ON X1Y</p>.
        StringBuilder html = new StringBuilder("<p><b>").append(retailer.getName()).append("</b></p>");
        for (AzzimovStore store : retailer.getStores()) {
            html.append("<p><b>").append(store.getName()).append("</b><br>")
                    .append(store.getAddress()).append(", ").append(store.getCity()).append(", ")
                    .append(store.getProvince()).append(' ').append(store.getPostalCode());
            // A zero or negative distance is left out; a positive one is formatted by the
            // opportunity_distance string.
            if (store.getDistance() > 0) {
                html.append("<br>").append(getString(R.string.opportunity_distance, store.getDistance()));
            }
            html.append("</p>");
        }
        ((TextView) view.findViewById(R.id.fragment_layout_product_details_specs)).setText(Html.fromHtml(html.toString()));
        return view;
    }
}
