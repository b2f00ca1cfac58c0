/*
 * Shows a home-page widget that fetches deals for the current city and draws two or three of them
 * as tappable cards, with a title, a see-more link and an optional background image. onResume
 * either redraws cached results or calls populate, which builds a request from the widget's single
 * action and launches it. The response handler stores the items and the total count and draws them
 * through handleResults, setupView and setupLayout. It then reports READY or FAILURE to the widget
 * manager, or switches once to a fallback widget config and populates again. Requests carry a
 * shared tag so onPause can cancel them.
 */
package com.fenravan.mobile.shopwise.pages.homepage.widgets;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableString;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.fenravan.dam.model.RFDImageSmartFit;
import com.fenravan.dam.model.model.Opportunity;
import com.fenravan.dam.model.request.OpportunityHelper;
import com.fenravan.dam.model.response.GenericSerpResponse;
import com.fenravan.mobile.shopwise.R;
import com.fenravan.mobile.shopwise.SWApplication;
import com.fenravan.mobile.shopwise.config.action.values.ActionTypeInputKey;
import com.fenravan.mobile.shopwise.config.action.values.ActionTypeInputValues;
import com.fenravan.mobile.shopwise.config.properties.ConfigValues;
import com.fenravan.mobile.shopwise.navigation.Action;
import com.fenravan.mobile.shopwise.navigation.ActionHelper;
import com.fenravan.mobile.shopwise.navigation.Navigation;
import com.fenravan.mobile.shopwise.opportunities.OpportunitiesAdapter;
import com.fenravan.mobile.shopwise.pages.widgetmanager.WidgetInfo;
import com.fenravan.mobile.shopwise.pages.widgetmanager.WidgetManager;
import com.fenravan.mobile.shopwise.tracker.TrackingHelper;
import com.fenravan.tracker.YPTracker;
import com.fenravan.tracker.zentaTix.TCTouch;
import com.fenravan.utils.localization.Localization;
import com.fenravan.utils.network.GsonRequest;
import com.fenravan.ypcity.YpCityManager;
import com.fenravan.ypcity.model.City;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Takes the widget config, fallback switching and status reporting from HomeWidgetFragment;
 * getWidgetInfo returns whichever config is current.
 */
public class FeaturedContentWidgetFragment extends HomeWidgetFragment {

    /**
     * Bound in onCreateView by the view injector, so these are null before the view exists.
     */
    @InjectView(R.id.fragment_widget_featured_content_title)
    TextView mTitle;

    @InjectView(R.id.see_more)
    TextView mSeeMore;

    @InjectView(R.id.featured_content_deals)
    LinearLayout mDealsContainer;

    @InjectView(R.id.featuredBackground)
    ImageView featuredContainer;

    /**
     * Set in onAttach and used for resources, image loading and the city lookup, so every later
     * step needs the fragment attached.
     */
    private FragmentActivity mActivity;
    /**
     * Last built request; launchRequest uses its string form as the URL, so buildRequest must run
     * first.
     */
    private OpportunityHelper mRequest;
    /**
     * Card arrangement: FULL shows three cards with default params; CENTER, RIGHT and LEFT show
     * two resized cards.
     */
    private LayoutType layoutType = LayoutType.FULL;
    private static final int DEFAULT_ITEM_COUNT = 3;
    /**
     * Cached results; empty means nothing has loaded yet, which onResume and populate use to
     * choose between fetching and redrawing.
     */
    private List<Opportunity> opportunities = new ArrayList<>();
    private static final String FEATURED_CONTENT_WIDGET = "FEATURED_CONTENT_WIDGET";
    /**
     * Total match count from the response pager; it can exceed the items returned and decides
     * whether see-more shows.
     */
    private int mResultCount;
    /**
     * Card image size in pixels, read from dimens and passed into each deal image URL.
     */
    private int itemHeight;
    private int itemWidth;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a FragmentActivity, otherwise this cast throws.
        mActivity = (FragmentActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the root's layout attributes are not resolved against a
        // container here.
        View view = inflater.inflate(R.layout.fragment_widget_featured_content, null);
        ButterKnife.inject(this, view);

        itemWidth = mActivity.getResources().getDimensionPixelSize(R.dimen.featured_content_widget_item_image_width);
        itemHeight = mActivity.getResources().getDimensionPixelSize(R.dimen.featured_content_widget_item_image_height);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // After a pause, cached results are redrawn rather than fetched again; the first resume
        // loads for the current city.
        if (opportunities.isEmpty()) {
            City city = YpCityManager.get().getCurrentCity(mActivity);
            populate(city);
        } else {
            handleResults(opportunities);
        }
    }

    @Override
    public void onPause() {
        // The tag is one constant for the class, so this cancels pending requests from every
        // instance of this widget.
        GsonRequest.getRequestQueue().cancelAll(FEATURED_CONTENT_WIDGET);
        super.onPause();
    }

    private void populate(City city) {
        final WidgetInfo featuredContentWidgetInfo = getWidgetInfo();
        // Only a widget with exactly one action is loaded; with zero or several actions no request
        // is sent and the widget reports failure.
        if (featuredContentWidgetInfo.getActions().size() == 1) {
            Action action = featuredContentWidgetInfo.getActions().get(0);
            // The fallback path clears the list before calling populate, so a retry always reaches
            // the fetch branch.
            if (opportunities.isEmpty()) {
                mRequest = buildRequest(action, city);
                launchRequest(city);
            } else {
                handleResults(opportunities);
            }
        } else {
            notifyWidgetManager(WidgetManager.Status.FAILURE);
        }
    }

    private void launchRequest(final City city) {
        // Parses the response as a generic SERP page of opportunities; both handler outcomes end
        // in a status report or a fallback retry.
        GsonRequest<GenericSerpResponse<Opportunity>> request = new GsonRequest<>(0, mRequest.toString(), new TypeToken<GenericSerpResponse<Opportunity>>() {
        }.getType(), new GsonRequest.ResponseHandler<GenericSerpResponse<Opportunity>>() {
            @Override
            public void onResponse(GenericSerpResponse<Opportunity> responseObject) {
                // Stored before drawing because setupView compares it with the number of cards
                // shown.
                mResultCount = responseObject.getPager().getTotal();
                opportunities = responseObject.getItems();

                // Drawing happens before the minimum check, so cards can be drawn even when the
                // widget then reports failure or switches to a fallback.
                handleResults(opportunities);

                // Integer.valueOf throws NumberFormatException if the property is missing or not a
                // number.
                final int MIN_RESULTS_TO_DISPLAY_WIDGET = Integer.valueOf(SWApplication.getProperty(ConfigValues.MIN_RESULTS_TO_DISPLAY_WIDGET.toString()));

                // For example, with a minimum of 3 and 2 results returned, the code tries the
                // fallback branch instead.
                if (opportunities.size() >= MIN_RESULTS_TO_DISPLAY_WIDGET) {
                    notifyWidgetManager(WidgetManager.Status.READY);

                } else if (!isFallbackUsed() && hasWidgets()) {
                    // Not enough results: retry once with a fallback widget
                    useFallback(true);
                    // Cleared so that populate fetches again; getWidgetInfo now returns the
                    // fallback config, and isFallbackUsed stops a second retry.
                    opportunities = new ArrayList<>();
                    populate(city);

                } else {
                    notifyWidgetManager(WidgetManager.Status.FAILURE);
                }
            }

            @Override
            public void onFailure(Throwable error) {
                // A network or parse error fails the widget directly, with no fallback attempt.
                notifyWidgetManager(WidgetManager.Status.FAILURE);
            }
        });
        request.setRetryPolicy(SWApplication.DAM_RETRY_POLICY);
        request.setTag(FEATURED_CONTENT_WIDGET);
        request.execute();
    }

    /**
     * Starts from the SERP request for the action, then adds city, language and a result cap of
     * 30.
     */
    public OpportunityHelper buildRequest(Action action, City city) {
        OpportunityHelper request = ActionHelper.getSERPRequest(action);
        request.setCity(city);
        request.setLanguage(Localization.getLanguage());
        request.setCount(30);

        // Excluded tags are copied only when the action has some.
        if (action.getExcludedTags() != null) {
            request.setExcludedTags(action.getExcludedTags());
        }

        Log.i("FEATURED_CONTENT", request.toString());

        return request;
    }

    /**
     * FULL needs 3 items and any other layout needs 2. With 2 results in FULL nothing is drawn;
     * with 5 results only the first 3 are drawn. The parameter hides the field of the same name.
     */
    private void handleResults(List<Opportunity> opportunities) {

        int showItems;

        if (layoutType == LayoutType.FULL) {
            showItems = DEFAULT_ITEM_COUNT;
        } else {
            showItems = DEFAULT_ITEM_COUNT - 1;
        }

        if (opportunities.size() >= showItems) {
            setupView(opportunities, showItems);
        }
    }

    private void setupView(final List<Opportunity> opportunities, int showItems) {

        if (getWidgetInfo().getBackgroundImage() != null) {
            // On a load error, this retries once with the URL built by the other buildImageUrl
            // overload, which takes no context.
            Picasso.with(mActivity).load(WidgetManager.buildImageUrl(mActivity, getWidgetInfo().getBackgroundImage())).into(featuredContainer, new Callback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError() {
                    Picasso.with(mActivity).load(WidgetManager.buildImageUrl(getWidgetInfo().getBackgroundImage())).into(featuredContainer);
                }
            });
        }

        mTitle.setText(getWidgetInfo().getTitle());

        mTitle.setTypeface(SWApplication.getTypeFace("museo-slab-500.otf"));

        // These match View.INVISIBLE and View.VISIBLE; INVISIBLE keeps the link's space in the
        // layout.
        final int INVISIBLE_VISIBILITY = 4;
        final int VISIBLE_VISIBILITY = 0;

        if (getWidgetInfo().getActions() != null && getWidgetInfo().getActions().size() > 0 && getWidgetInfo().getActions().get(0) != null) {
            // For example, a total of 12 with 3 cards shown makes the link visible, while a total
            // of 3 hides it.
            mSeeMore.setVisibility(mResultCount > showItems ? VISIBLE_VISIBILITY : INVISIBLE_VISIBILITY);
            mSeeMore.setText(getWidgetInfo().getActions().get(0).getTitle());
            mSeeMore.setTypeface(SWApplication.getTypeFace("museo-700.otf"));
            mSeeMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the same first action that the request was built from.
                    Navigation.go(getActivity(), getActivity().getSupportFragmentManager(), getWidgetInfo().getActions().get(0), true);
                    YPTracker.track(new TCTouch("dealserp_more", WidgetManager.getAMWidgetPosition(getWidgetInfo()), getTag()));
                }
            });
        } else {
            mSeeMore.setVisibility(INVISIBLE_VISIBILITY);
        }

        // Cleared first, so a redraw on resume replaces the cards instead of adding another set.
        mDealsContainer.removeAllViews();
        // CENTER wraps the cards in a RelativeLayout that fills the container, so two cards can be
        // pinned to opposite edges.
        if (layoutType == LayoutType.CENTER) {
            RelativeLayout centerItemsContainer = new RelativeLayout(mActivity);
            RelativeLayout.LayoutParams centerLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            centerItemsContainer.setLayoutParams(centerLayoutParams);
            centerItemsContainer.setGravity(Gravity.CENTER);

            mDealsContainer.addView(centerItemsContainer);
            setupLayout(centerItemsContainer, opportunities, showItems);

        } else {
            setupLayout(mDealsContainer, opportunities, showItems);
        }
    }

    private void setupLayout(ViewGroup viewGroup, final List<Opportunity> opportunities, int showItems) {
        // handleResults guarantees the list has at least showItems entries, so get(i) stays in
        // range.
        for (int i = 0; i < showItems; i++) {

            final int position = i;
            final Opportunity opportunity = opportunities.get(i);

            LayoutInflater inflater = LayoutInflater.from(mActivity);
            View itemView = inflater.inflate(R.layout.item_widget_featured_content, null);

            final ImageView dealImage = (ImageView) itemView.findViewById(R.id.item_widget_carousel_deal_image);

            // Only the first image is used; an empty list or a null first image shows the no-image
            // drawable instead.
            if (!opportunity.getDetail().getImages().isEmpty() && opportunity.getDetail().getImages().get(0) != null) {

                // The URL asks for the card size with pad scaling, Picasso resizes to the same
                // dimens, and a failed load shows the thumbnail placeholder.
                Picasso.with(mActivity)
                        .load(opportunity.getDetail().getImages().get(0)
                                .getUrl(SWApplication.getProperty("IMG_OFFERS_URL", "http://img.example/offers/"), itemWidth, itemHeight, RFDImageSmartFit.ScaleType.pad))
                        .resizeDimen(R.dimen.featured_content_widget_item_image_width, R.dimen.featured_content_widget_item_image_height)
                        .error(R.drawable.no_image_thumb)
                        .into(dealImage);
            } else {
                Picasso.with(mActivity).load(R.drawable.no_image).into(dealImage);
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // The deal action is built fresh on each tap from the deal id, the first
                    // category if there is one, and the whole opportunity as an extra.
                    Action action = new Action();
                    action.add(ActionTypeInputKey.ACTION, ActionTypeInputValues.ActionId.DEAL.toString());
                    action.add(ActionTypeInputKey.DEAL_ID, opportunity.getDetail().getId());
                    if (!opportunity.getDetail().getCategories().isEmpty() && opportunity.getDetail().getCategories().get(0) != null) {
                        action.setCategories(opportunity.getDetail().getCategories().get(0).getId());
                    }
                    action.getExtras().putSerializable("EXTRA_DATA", opportunity);
                    Navigation.go(getActivity(), getActivity().getSupportFragmentManager(), action, true);

                    // Tracks a 1-based position, so the first card reports 1.
                    YPTracker.track(new TCTouch(TrackingHelper.getLinkName(action), WidgetManager.getAMWidgetPosition(getWidgetInfo()), getTag(), opportunity.getDetail().getId(), position + 1));
                }

            });

            final TextView dealSummary = (TextView) itemView.findViewById(R.id.item_widget_carousel_deal_summary);
            dealSummary.setTypeface(SWApplication.getTypeFace("museo-500.otf"));
            dealSummary.setText(opportunity.getDetail().getLocalizedShortTitle(Locale.getDefault().getLanguage()));

            TextView dealPrice = (TextView) itemView.findViewById(R.id.item_widget_carousel_deal_price);
            SpannableString price = OpportunitiesAdapter.getPrice(mActivity, opportunity.getDetail());

            // With no price, the summary takes over the price row's height and up to 4 lines. For
            // example, 40px plus 20px gives a 60px summary. Both views need LinearLayout params
            // for these casts.
            if (price.length() == 0) {
                LinearLayout.LayoutParams dealSummaryLayoutParams = (LinearLayout.LayoutParams) dealSummary.getLayoutParams();
                LinearLayout.LayoutParams dealPriceLayoutParams = (LinearLayout.LayoutParams) dealPrice.getLayoutParams();

                dealSummaryLayoutParams.height += dealPriceLayoutParams.height;
                dealSummary.setLayoutParams(dealSummaryLayoutParams);
                dealSummary.setMaxLines(4);
                dealPrice.setVisibility(View.GONE);
            }

            dealPrice.setText(price);

            LinearLayout.LayoutParams itemViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            int margin = getResources().getDimensionPixelSize(R.dimen.featured_content_widget_item_margin);

            // LEFT and RIGHT cast to LinearLayout because they receive mDealsContainer; CENTER
            // casts to RelativeLayout because it receives the wrapper. FULL sets no params, so
            // addView applies the defaults.
            switch (layoutType) {
                case LEFT:
                    adjustCardSize(itemView, dealImage);
                    // Margins are applied on the left edge with double the top spacing, so the
                    // cards sit toward the left.
                    itemViewParams.setMargins(margin, margin * 2, 0, margin);
                    itemView.setLayoutParams(itemViewParams);
                    ((LinearLayout) viewGroup).setGravity(Gravity.LEFT);
                    break;
                case RIGHT:
                    adjustCardSize(itemView, dealImage);
                    itemViewParams.setMargins(0, margin * 2, margin, margin);
                    itemView.setLayoutParams(itemViewParams);
                    ((LinearLayout) viewGroup).setGravity(Gravity.RIGHT);
                    break;
                case CENTER:
                    adjustCardSize(itemView, dealImage);
                    RelativeLayout.LayoutParams itemViewRelativeParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                    itemViewRelativeParams.setMargins(margin, margin * 2, margin, margin);
                    itemViewRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

                    // The first card is pinned left and every later card right, so CENTER's two
                    // cards sit on opposite edges.
                    if (i == 0) {
                        itemViewRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    } else {
                        itemViewRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    }
                    itemView.setLayoutParams(itemViewRelativeParams);

                    ((RelativeLayout) viewGroup).setGravity(Gravity.CENTER);
                    break;
                case FULL:
                    break;
            }

            viewGroup.addView(itemView);
        }
    }

    /**
     * Called once per card, so the see-more margins are reset each time to the same values. The
     * image becomes the width dimen minus twice the padding and the height dimen minus one
     * padding; for example, 160 and 120 with 8 padding give 144 by 112.
     */
    private void adjustCardSize(View itemView, ImageView dealImage) {
        int padding = getResources().getDimensionPixelSize(R.dimen.featured_content_widget_item_padding);
        mSeeMore.setLayoutParams(getSeeMoreLayoutParams());

        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(
                (getResources().getDimensionPixelSize(R.dimen.featured_content_widget_item_image_width) - (padding * 2)),
                getResources().getDimensionPixelSize(R.dimen.featured_content_widget_item_image_height) - padding);

        dealImage.setLayoutParams(imageParams);
        dealImage.setPadding(0, 0, 0, 0);

        ViewGroup pageDealSummary = (ViewGroup) itemView.findViewById(R.id.pageDealSummary);
        pageDealSummary.setPadding(padding, padding, padding, padding);
    }

    private RelativeLayout.LayoutParams getSeeMoreLayoutParams() {
        // Changes mSeeMore's existing params in place; its parent must be a RelativeLayout for
        // this cast.
        RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) mSeeMore.getLayoutParams();
        titleParams.setMargins(0,
                getResources().getDimensionPixelSize(R.dimen.section_see_all_margin_top),
                getResources().getDimensionPixelSize(R.dimen.section_see_all_margin_right),
                getResources().getDimensionPixelSize(R.dimen.featured_content_widget_see_more_margin_bottom_right_layout));

        return titleParams;
    }

    enum LayoutType {
        FULL, CENTER, RIGHT, LEFT;

        /**
         * Matching ignores case; an unknown or null string falls back to FULL.
         */
        public static LayoutType valueOfString(String notificationType) {
            for (LayoutType type : values()) {
                if (type.toString().equalsIgnoreCase(notificationType)) {
                    return type;
                }
            }
            return FULL;
        }
    }

}
