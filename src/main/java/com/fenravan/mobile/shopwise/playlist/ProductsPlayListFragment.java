/*
 * Shows a playlist of products as cards in a RecyclerView. loadDslList starts loadData, which
 * first logs in to the Azzimov API when no unique login id exists. fetchProductList then loads the
 * playlist for the action's city or the current city and keeps its first playlist's product
 * containers. fetchProducts requests details for those containers' external ids, and the returned
 * products become the adapter's items, while setProducts hands the containers to the adapter so
 * that descriptions can be matched by external id at bind time. Tapping a card tracks the click
 * and navigates to a product action.
 */
package com.fenravan.mobile.shopwise.playlist;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.squareup.picasso.Picasso;
import com.fenravan.android.webservice.dsl.bo.DslLocalizedString;
import com.fenravan.android.webservice.dsl.bo.DslProductContainer;
import com.fenravan.android.webservice.dsl.bo.DslProductPlaylist;
import com.fenravan.android.webservice.dsl.bo.DslSearchResponse;
import com.fenravan.android.webservice.helper.ResponseHandler;
import com.fenravan.mobile.shopwise.R;
import com.fenravan.mobile.shopwise.SWApplication;
import com.fenravan.mobile.shopwise.api.AzzimovApi;
import com.fenravan.mobile.shopwise.api.bo.DslList;
import com.fenravan.mobile.shopwise.api.service.bo.AzzimovProductDetailResponseWrapper.AzzimovProductDetailResponse;
import com.fenravan.mobile.shopwise.api.service.bo.AzzimovProductDetailResponseWrapper.AzzimovProductDetailResponse.AzzimovProduct;
import com.fenravan.mobile.shopwise.api.service.bo.AzzimovProductDetailResponseWrapper.AzzimovProductDetailResponse.AzzimovProduct.AzzimovRetailer;
import com.fenravan.mobile.shopwise.api.service.bo.AzzimovProductsResponseWrapper;
import com.fenravan.mobile.shopwise.config.action.values.ActionTypeInputKey;
import com.fenravan.mobile.shopwise.config.action.values.ActionTypeInputValues;
import com.fenravan.mobile.shopwise.navigation.Action;
import com.fenravan.mobile.shopwise.navigation.ActionHelper;
import com.fenravan.mobile.shopwise.navigation.Navigation;
import com.fenravan.mobile.shopwise.product.ProductDescriptionFragment;
import com.fenravan.mobile.shopwise.utils.AzzimovImageUrlHelper;
import com.fenravan.mobile.shopwise.utils.AzzimovProductDetailsParser;
import com.fenravan.mobile.shopwise.utils.Error;
import com.fenravan.mobile.shopwise.utils.Localization;
import com.fenravan.tracker.YPTracker;
import com.fenravan.tracker.zentaTix.TCTouch;
import com.fenravan.ypcity.YpCityManager;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ProductsPlayListFragment extends PlayListFragment {

    /**
     * Containers of the first playlist, taken in playlist order; they supply the requested ids and
     * are shared with the adapter for description lookup.
     */
    private List<DslProductContainer> products;
    /**
     * Stays null until fetchProductList accepts a response, so getDslListTille must only be called
     * after that.
     */
    private DslProductPlaylist playlist;

    /**
     * The action is stored under "ACTION", which loadDslList reads back, and its campaign under
     * "CAMPAIGN"; action must be non-null because getCampaign is called on it.
     */
    public static ProductsPlayListFragment newInstance(Action action) {
        ProductsPlayListFragment fragment = new ProductsPlayListFragment();

        Bundle bundle = new Bundle();
        bundle.putSerializable("ACTION", action);
        bundle.putSerializable("CAMPAIGN", action.getCampaign());

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Falls back to the string resource when the action's title is null or empty.
        mTitle = !TextUtils.isEmpty(mAction.getTitle()) ? mAction.getTitle() : getString(R.string.products_playlist_title);
    }

    @Override
    public void loadDslList() {
        // Removes an error view left in mContainer by an earlier attempt before loading again.
        Error.clearError(mContainer);

        Action action = (Action) getArguments().getSerializable("ACTION");
        loadData(action);
    }

    @Override
    public String getDslListTille(String lang) {
        // Reads the name from the playlist stored by fetchProductList for the requested language.
        return playlist.getName(lang);
    }

    private void loadData(final Action action) {
        showProgress(true);

        // Logs in only when no unique login id is stored; the login success callback then
        // continues with fetchProductList, so the playlist request waits for the login to finish.
        if (TextUtils.isEmpty(AzzimovApi.getUniqueLoginId())) {
            // A language of "en" in any letter case maps to EN_US; every other language maps to
            // FR_CA.
            String locale = Localization.getLanguage().equalsIgnoreCase("en") ? "EN_US" : "FR_CA";
            AzzimovApi.getAssimovRestApiRestApiService().login(locale, new Callback<AzzimovApi.AzzimovLoginResponse>() {
                @Override
                public void success(AzzimovApi.AzzimovLoginResponse azzimovLoginResponse, Response response) {
                    fetchProductList(action);
                }

                @Override
                public void failure(RetrofitError error) {
                    handleError(Error.getErrorType(error));
                }
            });
        } else {
            fetchProductList(action);
        }
    }

    private void fetchProductList(Action action) {
        // Uses the city carried by the action when there is one, and otherwise the current city;
        // getCityFromAction is evaluated twice for that choice.
        PlaylistHelper.loadProductPlaylist(ActionHelper.getCityFromAction(action) != null ? ActionHelper.getCityFromAction(action) : YpCityManager.get().getCurrentCity(getActivity()), action, new ResponseHandler<DslSearchResponse<DslProductPlaylist>>() {
            @Override
            public void onSuccess(DslSearchResponse<DslProductPlaylist> responseObject) {
                // Accepts only a response whose first search result holds at least one playlist; a
                // null response, an empty result list or a result without playlists is reported as
                // no results.
                if (responseObject != null && responseObject.getSearchResult() != null && responseObject.getSearchResult().size() > 0 && responseObject.getSearchResult().get(0) != null && responseObject.getSearchResult().get(0).getPlaylists() != null && responseObject.getSearchResult().get(0).getPlaylists().size() > 0) {
                    // Only the first playlist of the first result is shown; any others are
                    // ignored.
                    playlist = responseObject.getSearchResult().get(0).getPlaylists().get(0);
                    setDslList(new DslList(playlist, DslList.DslListType.PRODUCT));
                    products = playlist.getProductContents();

                    if (getActivity() instanceof AppCompatActivity) {
                        // The action bar title uses the language setDslList found a title in.
                        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(playlist.getName(mAvailableLanguage));
                    }

                    ((ProductsAdapter) adapter).setProducts(products);


                    // The ids keep playlist order, and fetchProducts later uses that order to sort
                    // the returned products.
                    String[] productIds = getProductIds(products);
                    // Reports no results when no container has a non-empty external id.
                    if (productIds.length == 0) {
                        handleError(Error.Type.NO_RESULTS_ERROR);
                    }
                    fetchProducts(productIds);
                } else {
                    handleError(Error.Type.NO_RESULTS_ERROR);
                }
            }

            @Override
            public void onFailure(Throwable error) {
                // Hides the progress indicator before the error is shown, since no later step runs
                // on this path.
                showProgress(false);
                handleError(Error.getErrorType(error));
            }
        });
    }

    /**
     * Collects each container's product external id in playlist order and skips null or empty ids;
     * for example, ids "A", "" and "B" give {"A","B"}, and a null or empty list gives an empty
     * array.
     */
    private String[] getProductIds(List<DslProductContainer> products) {
        List<String> idsList = new ArrayList<>();

        String[] extIds;
        if (products != null && products.size() > 0) {
            for (int i = 0; i < products.size(); i++) {
                String id = products.get(i).getProduct().getExternalId();
                if (!TextUtils.isEmpty(id)) {
                    idsList.add(id);
                }
            }
            extIds = idsList.toArray(new String[idsList.size()]);
        } else {
            extIds = new String[]{};
        }

        return extIds;
    }

    private void fetchProducts(String... productIds) {
        // Joins the ids with commas into a single request value; for example, {"A","B"} becomes
        // "A,B".
        String ids = TextUtils.join(",", productIds);
        // Copied into a final local so that the anonymous callback below can capture it, as Java
        // requires before version 8.
        final String[] productExtIds = productIds;

        // The detail search is sent in the current language, so the titles and descriptions come
        // back localized.
        AzzimovApi.getAssimovRestApiRestApiService().searchByProductIds(Localization.getLanguage(), ids, new Callback<AzzimovProductsResponseWrapper>() {
            @Override
            public void success(AzzimovProductsResponseWrapper azzimovProductsResponseWrapper, Response response) {
                List<PlayListAdadpter.DslListItem> items = new ArrayList<>();

                if (azzimovProductsResponseWrapper.getResponse() != null) {
                    if (azzimovProductsResponseWrapper.getResponse().getProducts() != null) {

                        // Keep the playlist order: match returned products against each requested id in turn
                        for (String id : productExtIds) {

                            // A returned product matches when its first retailer's product
                            // external id contains the requested id as a substring. For example,
                            // "X-12" matches requested ids "12" and "X-1" alike, so one product
                            // can be added more than once. Products with no first retailer are
                            // skipped.
                            for (AzzimovProductDetailResponse.AzzimovProduct ap : azzimovProductsResponseWrapper.getResponse().getProducts()) {
                                if (ap != null && ap.getRetailers() != null && ap.getRetailers().size() > 0 && ap.getRetailers().get(0) != null) {
                                    String prodExtId = ap.getRetailers().get(0).getProductExtId();
                                    if (prodExtId != null && prodExtId.contains(id)) {
                                        items.add(ap);
                                    }
                                }
                            }
                        }
                        // On a success response the progress indicator is hidden here, before the
                        // empty-result check.
                        showProgress(false);
                        if (items.size() > 0) {
                            // Each item is an AzzimovProduct, which onBindListItemHolder casts
                            // back when binding.
                            adapter.setItems(items);
                        } else {
                            handleError(Error.Type.NO_RESULTS_ERROR);
                        }
                    } else {
                        // A response without a product list counts as no results.
                        handleError(Error.Type.NO_RESULTS_ERROR);
                    }
                } else {
                    // A missing response body is treated as an API error rather than as an empty
                    // result.
                    handleError(Error.Type.API_ERROR);
                }

            }

            @Override
            public void failure(RetrofitError error) {
                handleError(Error.getErrorType(error));
            }
        });
    }

    @Override
    public PlayListAdadpter instantiateAdapter() {
        // The list items are product cards bound by ProductsAdapter.
        return new ProductsAdapter(getActivity());
    }


    @Override
    public void trackPageView(String playlistName) {
        // The page name is the playlist name followed by "_productslist", so "Deals" becomes
        // "Deals_productslist" before getPageNameWithCampaign is applied.
        getAMPage().setName(getPageNameWithCampaign(String.format("%s_%s", playlistName, "productslist")));
        getAMPage().setMainCategory("playlist");
        // Clearing first keeps repeated page views from piling up duplicate "products" categories.
        getAMPage().getPageCategories().clear();
        getAMPage().getPageCategories().add("products");
        setAMLocationParams();
        trackPage();
    }

    /**
     * Holds the views of one product card; the generated injector fills every field when the
     * holder is constructed.
     */
    public static class ProductItemViewHolder extends RecyclerView.ViewHolder {

        @InjectView(R.id.part_fragment_products_playlist_item_description)
        TextView description;

        @InjectView(R.id.part_fragment_products_playlist_item_title)
        TextView title;

        @InjectView(R.id.part_fragment_products_playlist_item_card)
        CardView card;

        @InjectView(R.id.part_fragment_products_playlist_item_product_image)
        ImageView productImage;

        @InjectView(R.id.part_fragment_products_playlist_item_price_range)
        TextView priceRange;

        @InjectView(R.id.part_fragment_products_playlist_item_price_range_layout)
        ViewGroup priceRangeContainer;

        @InjectView(R.id.part_fragment_products_playlist_item_cons)
        TextView cons;

        @InjectView(R.id.part_fragment_products_playlist_item_pros)
        TextView pros;

        @InjectView(R.id.part_fragment_products_playlist_item_cons_layout)
        ViewGroup consLayout;

        @InjectView(R.id.part_fragment_products_playlist_item_pros_layout)
        ViewGroup prosLayout;


        public ProductItemViewHolder(View itemView, int width) {
            super(itemView);
            // Fills every @InjectView field from itemView, and it must run before the adapter
            // binds this holder.
            ButterKnife.inject(this, itemView);
        }
    }

    /**
     * Binds AzzimovProduct items to cards and keeps the playlist containers alongside them to look
     * up descriptions.
     */
    public static class ProductsAdapter extends PlayListAdadpter {

        /**
         * Set by setProducts; while it is null, binding leaves the description text untouched.
         */
        private List<DslProductContainer> products;
        /**
         * The parent's measured width, which stays zero until a parent reports a non-zero width.
         */
        private int width;

        public ProductsAdapter(FragmentActivity activity) {
            super(activity);
        }

        public void setProducts(List<DslProductContainer> products) {
            this.products = products;
        }

        @Override
        public RecyclerView.ViewHolder getListItemViewHolder(ViewGroup parent) {
            // Captured once; if the parent still measures 0, the next holder creation tries again.
            if (width == 0) {
                width = parent.getMeasuredWidth();
            }
            // Inflated with attachToRoot false because RecyclerView attaches the item view itself.
            return new ProductItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.part_fragment_products_playlist_item, parent, false), width);
        }

        @Override
        public void onBindListItemHolder(RecyclerView.ViewHolder vh, int position) {
            // Items must be AzzimovProduct instances, as set in fetchProducts, or this cast fails.
            final AzzimovProduct product = (AzzimovProduct) getItems().get(position);
            ProductItemViewHolder pvh = (ProductItemViewHolder) vh;


            // This context is used for the price text and for navigation, where the click handler
            // casts it to FragmentActivity.
            final Context context = pvh.productImage.getContext();

            pvh.title.setText(product.getTitle());
            pvh.title.setTypeface(SWApplication.getTypeFace("museo-slab-500.otf"));
            if (getItems().get(position) != null) {
                pvh.description.setTypeface(SWApplication.getTypeFace("museo-300.otf"));
                if (products != null) {
                    // Descriptions are looked up by matching the item's product external id
                    // against the playlist products.
                    pvh.description.setText(Html.fromHtml(getProductDescription(findPlaylistProduct(product)).toString()));
                }

            } else {
                pvh.description.setVisibility(View.GONE);
            }

            // Pros and cons are both parsed from the same long description, and each section is
            // hidden when its list is empty.
            setProsConsList(pvh.prosLayout, pvh.pros, AzzimovProductDetailsParser.extractPros(product.getLongDescription()));

            setProsConsList(pvh.consLayout, pvh.cons, AzzimovProductDetailsParser.extractCons(product.getLongDescription()));

            buildPriceString(product, pvh, context);

            // Loads only the first image; the image list itself must be non-null.
            if (product.getImages().size() > 0 && product.getImages().get(0) != null) {
                String imgUrl = new AzzimovImageUrlHelper(product.getImages().get(0).getFilename()).toString();
                Picasso.with(pvh.productImage.getContext()).load(imgUrl).into(pvh.productImage);
            }

            pvh.card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap does nothing when the product has no first retailer.
                    if (product.getRetailers() != null && product.getRetailers().size() > 0 && product.getRetailers().get(0) != null) {
                        List<AzzimovRetailer.AzzimovStore> stores = product.getRetailers().get(0).getStores();
                        // The merchant id stays empty when the first retailer has no first store,
                        // and it is tracked that way.
                        String merchantId = "";
                        if (stores != null && !stores.isEmpty() && stores.get(0) != null) {
                            merchantId = stores.get(0).getExternalId();
                        }
                        trackLinks(merchantId);

                        Action action = new Action();
                        action.add(ActionTypeInputKey.ACTION, ActionTypeInputValues.ActionId.PRODUCT.toString());
                        // The product action carries the first retailer's product external id, the
                        // same value used to match this product in fetchProducts.
                        action.add(ActionTypeInputKey.PRODUCT_ID, product.getRetailers().get(0).getProductExtId());
                        // Requires the item's context to be a FragmentActivity for its fragment
                        // manager.
                        Navigation.go(context, ((FragmentActivity)context).getSupportFragmentManager(), action, true);
                    }

                }
            });
        }

        /**
         * Returns the container whose external id equals the first retailer's product external id;
         * failing that, it returns the first container whose id is a substring of it, or null. For
         * example, "X-12" with containers "1" and "X-12" returns the second, and with "1" and "2"
         * it returns "1". The caller must ensure products is non-null.
         */
        private DslProductContainer findPlaylistProduct(AzzimovProduct product) {
            DslProductContainer partial = null;
            if (product.getRetailers() != null && product.getRetailers().size() > 0 && product.getRetailers().get(0) != null) {
                String prodExtId = product.getRetailers().get(0).getProductExtId();
                for (DslProductContainer p : products) {
                    String id = p != null && p.getProduct() != null ? p.getProduct().getExternalId() : null;
                    // Containers without an id cannot match, and a null retailer id matches
                    // nothing.
                    if (prodExtId == null || TextUtils.isEmpty(id)) {
                        continue;
                    }
                    if (prodExtId.equals(id)) {
                        return p;
                    }
                    if (partial == null && prodExtId.contains(id)) {
                        partial = p;
                    }
                }
            }
            return partial;
        }

        /**
         * Picks the text whose language code equals the current language, ignoring case; if
         * several match, the last one wins, and with no match or a null container the initial
         * empty description is returned.
         */
        private String getProductDescription(DslProductContainer product) {
            String description = "";
            if (product != null) {
                for (DslLocalizedString desc : product.getDescriptions()) {
                    if (desc.getLanguageCode().equalsIgnoreCase(Localization.getLanguage())) {
                        description = desc.getText();
                    }
                }
            }
            return description;
        }

        /**
         * The list must be non-null; an empty list hides the whole section.
         */
        protected void setProsConsList(ViewGroup layout, TextView textView, List<String> pros) {
            if (!pros.isEmpty()) {
                layout.setVisibility(View.VISIBLE);
                textView.setTypeface(SWApplication.getTypeFace("museo-300.otf"));
                textView.setText(Html.fromHtml(getFormattedList(pros)));
            } else {
                layout.setVisibility(View.GONE);
            }

        }

        protected void buildPriceString(AzzimovProduct product, ProductItemViewHolder pvh, Context context) {
            // A null result means no price is available, and the price row is hidden in that case.
            Spanned priceRange = ProductDescriptionFragment.buildPriceString(context, product);
            if (priceRange != null) {
                pvh.priceRangeContainer.setVisibility(View.VISIBLE);
                pvh.priceRange.setText(priceRange);
            } else {
                pvh.priceRangeContainer.setVisibility(View.GONE);
            }
        }

        /**
         * Sends a touch event that pairs each placeholder key with its value: name "proddetails",
         * position "in_playlist", area "1" and listing id merchantId.
         */
        private static void trackLinks(String merchantId) {
            TCTouch tcTouch = new TCTouch("#lk_name#",
                    "proddetails",
                    "#lk_pos#",
                    "in_playlist",
                    "#lk_area#",
                    "1",
                    "#lk_listing_id#",
                    merchantId);

            YPTracker.track(tcTouch);
        }

        /**
         * Prefixes each item with a bullet and a space and joins the items with "<br>", leaving no
         * trailing break; for example, ["a","b"] gives "• a<br>• b", and an empty list gives an
         * empty string.
         */
        public String getFormattedList(List<String> items) {
            StringBuilder sb = new StringBuilder();

            for (int i = 0; i < items.size(); i++) {
                sb.append('\u2022').append(' ').append(items.get(i));
                if (i < (items.size() - 1)) {
                    sb.append("<br>");
                }
            }
            return sb.toString();
        }
    }
}
