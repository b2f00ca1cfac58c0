/*
 * Fills the inherited specs text view with a product's price level, description, pros and cons.
 * All of them come from the long description through AzzimovProductDetailsParser. The coloured
 * price spans are built first, and the HTML for the description and lists is parsed after and
 * appended to the same SpannableStringBuilder, so both kinds of styling are kept.
 */
package com.fenravan.mobile.shopwise.product;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenravan.mobile.shopwise.R;
import com.fenravan.mobile.shopwise.api.service.bo.AzzimovProductDetailResponseWrapper.AzzimovProductDetailResponse.AzzimovProduct;
import com.fenravan.mobile.shopwise.utils.AzzimovProductDetailsParser;

import java.util.List;

/**
 * Description tab of a product: the specs tab's scrolling text (same layout and scroll hand-over
 * with the parent page), showing the price level, the description and the pros and cons found in
 * the product's long description.
 */
public class ProductDescriptionFragment extends ProductSpecsFragment {

    /**
     * The product is stored as a parcelable under the inherited EXTRA_PRODUCT key, which
     * onCreateView reads back.
     */
    public static ProductDescriptionFragment newInstance(AzzimovProduct product) {
        ProductDescriptionFragment fragment = new ProductDescriptionFragment();
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_PRODUCT, product);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        AzzimovProduct product = getArguments().getParcelable(EXTRA_PRODUCT);
        String description = product.getLongDescription();

        SpannableStringBuilder text = new SpannableStringBuilder();
        // A null price leaves out the whole price line and its label.
        Spanned price = buildPriceString(getActivity(), product);
        if (price != null) {
            // Gives the label, a space, the coloured signs and a blank line, for example "label
            // $$$$" followed by two newlines.
            text.append(getString(R.string.playlist_price_range)).append(' ').append(price).append("\n\n");
        }
        // Pros and cons are appended to the description HTML so that one fromHtml call parses all
        // three.
        StringBuilder html = new StringBuilder(AzzimovProductDetailsParser.extractDescription(description));
        appendList(html, R.string.playlist_pros, AzzimovProductDetailsParser.extractPros(description));
        appendList(html, R.string.playlist_cons, AzzimovProductDetailsParser.extractCons(description));
        text.append(Html.fromHtml(html.toString()));

        ((TextView) view.findViewById(R.id.fragment_layout_product_details_specs)).setText(text);
        return view;
    }

    /**
     * An empty list adds nothing, not even its title; the list itself must not be null. Each item
     * becomes "<br>• item" inside one bold-titled paragraph.
     */
    private void appendList(StringBuilder html, int titleId, List<String> items) {
        if (!items.isEmpty()) {
            html.append("<p><b>").append(getString(titleId)).append("</b>");
            for (String item : items) {
                html.append("<br>").append('\u2022').append(' ').append(item);
            }
            html.append("</p>");
        }
    }

    /**
     * The price level "<price>3/4</price>" as "$$$$", the first 3 signs in the text colour and the
     * others dimmed; null when the product has no price level.
     */
    public static Spanned buildPriceString(Context context, AzzimovProduct product) {
        AzzimovProductDetailsParser.AzzimovPricePair pricePair = AzzimovProductDetailsParser.extractPrice(product.getLongDescription());
        // A zero numerator or zero denominator means there is no price level.
        if (pricePair.getNumerator() == 0 || pricePair.getDenominator() == 0) {
            return null;
        }
        StringBuilder signs = new StringBuilder();
        // One sign per step of the scale, so the denominator sets the length.
        for (int i = 0; i < pricePair.getDenominator(); i++) {
            signs.append('$');
        }
        SpannableString price = new SpannableString(signs);
        // The dimmed span runs from min(numerator, denominator) to the end. For 2/4, signs 2 and 3
        // are dimmed. For 5/4, the span runs from 4 to 4 and is empty, so all four signs keep the
        // text colour.
        price.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.product_price_level_off_color)),
                Math.min(pricePair.getNumerator(), pricePair.getDenominator()), price.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return price;
    }
}
