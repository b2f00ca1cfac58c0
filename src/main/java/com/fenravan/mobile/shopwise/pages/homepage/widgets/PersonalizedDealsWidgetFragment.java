/*
 * Shows a home-page widget of up to six personalised deals, two per row, with a prompt to pick
 * categories when the profile has none. onResume registers favourite and city listeners, then
 * reloads when the profile's category ids differ from those last loaded. performRequest fetches
 * deals for the current city and, on success or a "No Deals Found" failure, reports READY to the
 * widget manager and rebuilds the grid. Every rebuild goes through getGridView, which replaces the
 * shared grid field inside mainView. Favourite changes trigger the same rebuild and city changes a
 * refetch; onPause removes both listeners.
 */
package com.fenravan.mobile.shopwise.pages.homepage.widgets;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.fenravan.android.webservice.dcr.bo.DCRDealResultList;
import com.fenravan.android.webservice.dcr.bo.DCRDealResultWrapper;
import com.fenravan.android.webservice.helper.ResponseHandler;
import com.fenravan.dam.model.RFDImageSmartFit;
import com.fenravan.dam.model.model.Opportunity;
import com.fenravan.mobile.shopwise.DealsForYouRequest;
import com.fenravan.mobile.shopwise.R;
import com.fenravan.mobile.shopwise.SWApplication;
import com.fenravan.mobile.shopwise.SWUtils;
import com.fenravan.mobile.shopwise.config.action.values.ActionTypeInputKey;
import com.fenravan.mobile.shopwise.config.action.values.ActionTypeInputValues;
import com.fenravan.mobile.shopwise.config.properties.ConfigValues;
import com.fenravan.mobile.shopwise.favourites.Favourite;
import com.fenravan.mobile.shopwise.favourites.FavouritesManager;
import com.fenravan.mobile.shopwise.navigation.Action;
import com.fenravan.mobile.shopwise.navigation.Navigation;
import com.fenravan.mobile.shopwise.onboarding.OnBoardingActivity;
import com.fenravan.mobile.shopwise.onboarding.Profile;
import com.fenravan.mobile.shopwise.opportunities.OpportunitiesAdapter;
import com.fenravan.mobile.shopwise.pages.widgetmanager.WidgetInfo;
import com.fenravan.mobile.shopwise.pages.widgetmanager.WidgetManager;
import com.fenravan.mobile.shopwise.utils.Localization;
import com.fenravan.tracker.YPTracker;
import com.fenravan.tracker.zentaTix.TCTouch;
import com.fenravan.ypcity.YpCityManager;
import com.fenravan.ypcity.model.City;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

/**
 * Acts as a favourite and city listener only between onResume and onPause.
 */
public class PersonalizedDealsWidgetFragment extends HomeWidgetFragment implements FavouritesManager.OnFavoriteChangeListener, YpCityManager.OnYPCityListener {
    /**
     * Number of deals asked for per fetch and the cap on cells drawn, so at most three rows.
     */
    private static final int MAX_NUMBER_OF_DEALS = 6;
    /**
     * Container label sent with the seeAll and favourite tracking events.
     */
    private static final String TRACKING_CONTAINER = "1";
    /**
     * Grid currently placed in mainView; each rebuild creates a new one, so the old one must be
     * removed first.
     */
    private LinearLayout grid;
    /**
     * Last loaded result; null after a "No Deals Found" failure, which makes the grid show the
     * no-results banner.
     */
    DCRDealResultList opportunities;


    @SuppressWarnings("unused")
    @InjectView(R.id.title)
    TextView title;

    /**
     * Favourite ids checked on resume: any favourite deal not listed here triggers a rebuild.
     */
    private List<String> favsFromWidget = new ArrayList<>();
    private ViewGroup mainView;
    /**
     * Category ids the shown deals were loaded for; null until the first check, which forces a
     * load.
     */
    private List<String> currentlyLoadedCategoryIds;
    /**
     * True while a fetch is in flight, so overlapping triggers send only one request.
     */
    private boolean requestFired;
    /**
     * City name of the latest request, which onYPCity compares against to detect a real change.
     */
    private String requestedCityName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, and the caller attaches the returned view; mainView is kept
        // because grids are later added to and removed from it.
        mainView = (ViewGroup) inflater.inflate(R.layout.fragment_widget_personalized_deals, null, false);
        // Must run before title is used, since the field stays null until injection.
        ButterKnife.inject(this, mainView);

        title.setTypeface(SWApplication.getTypeFace("museo-slab-500.otf"));

        return mainView;
    }

    /**
     * Sends nothing when no current city is known or a request is already pending; the city name
     * is recorded before the request goes out.
     */
    private void performRequest() {
        City city = YpCityManager.get().getCurrentCity(getActivity());
        if (city != null && !requestFired) {
            requestFired = true;
            requestedCityName = city.getName();
            DealsForYouRequest.fetchAllDeals(city, MAX_NUMBER_OF_DEALS, 1, new ResponseHandler<DCRDealResultList>() {
                @Override
                public void onSuccess(DCRDealResultList responseObject) {
                    // Cleared first so later triggers can fetch again; the ids are read again so
                    // they match the profile at the moment the answer arrived.
                    requestFired = false;
                    currentlyLoadedCategoryIds = getProfileCategoryIds();
                    opportunities = responseObject;
                    notifyWidgetManager(WidgetManager.Status.READY);
                    // The old grid is removed before getGridView overwrites the grid field;
                    // getGridView returns null when detached, and then nothing is added.
                    mainView.removeView(grid);
                    View gridView = getGridView();
                    if (gridView != null) {
                        mainView.addView(gridView);
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                    requestFired = false;
                    // This message counts as an empty result rather than an error: opportunities
                    // is nulled so the rebuilt grid shows the no-results banner.
                    if ("No Deals Found".equals(error.getMessage()) ) {
                        opportunities = null;
                        notifyWidgetManager(WidgetManager.Status.READY);
                        mainView.removeView(grid);

                        View gridView = getGridView();
                        if (gridView != null) {
                            mainView.addView(gridView);
                        }
                    } else {
                        // Any other failure leaves the current data and grid in place and only
                        // reports FAILURE.
                        notifyWidgetManager(WidgetManager.Status.FAILURE);
                    }
                }
            });
        }
    }

    /**
     * Compares ids as sets by checking containment both ways, so order is ignored: loaded [3, 7]
     * against profile [7, 3] keeps the grid, while profile [3, 7, 9] fails one direction and
     * reloads.
     */
    private void performReloadIfNewCategories() {
        List<String> currentProfileCategories = getProfileCategoryIds();
        if (currentlyLoadedCategoryIds == null || !currentProfileCategories.containsAll(currentlyLoadedCategoryIds) || !currentlyLoadedCategoryIds.containsAll(currentProfileCategories)) {
            // Recorded before the request, so a resume while the fetch is pending does not
            // retrigger it; if no city is known yet, nothing is fetched until the categories
            // change or onYPCity announces a city.
            currentlyLoadedCategoryIds = getProfileCategoryIds();
            if (grid != null) {
                // Clears the stale cells so old deals are not shown while the new ones load.
                grid.removeAllViews();
            }
            performRequest();
        }
        // The title is refreshed on every resume, even when no reload happens.
        title.setText(Profile.get().getCategories().isEmpty() ? R.string.deals_for_you_title_no_categories_selected : R.string.deals_for_you);
    }

    /**
     * Builds the ids fresh from the profile on each call, as strings so they compare with the
     * stored list.
     */
    private List<String> getProfileCategoryIds() {
        List<String> currentProfileCategories = new ArrayList<>();
        for (WidgetInfo widgetInfo : Profile.get().getCategories()) {
            currentProfileCategories.add(String.valueOf(widgetInfo.getId()));
        }
        return currentProfileCategories;
    }

    @OnClick(R.id.seeAll)
    public void seeAll() {
        if (getActivity() != null) {
            YPTracker.track(new TCTouch("dealserp_more", WidgetManager.getAMWidgetPosition(widgetInfo), TRACKING_CONTAINER));
            Action action = new Action();
            action.add(ActionTypeInputKey.ACTION, ActionTypeInputValues.ActionId.SHOW.toString());
            action.add(ActionTypeInputKey.SECTION, ActionTypeInputValues.SectionId.SECTION_DEALS.toString());
            action.add(ActionTypeInputKey.SUBSECTION, ActionTypeInputValues.Subsection.DEALS_FOR_YOU.toString());
            action.add("update", Boolean.TRUE);
            Navigation.go(getActivity(), getActivity().getSupportFragmentManager(), action, true);
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        // Added here and removed in onPause, so the widget reacts to favourites and cities only
        // while resumed.
        FavouritesManager.get().addListener(this);
        YpCityManager.get().register(this);
        Collection<Favourite<Opportunity>> favs = FavouritesManager.get().getFavouriteDeals().values();
        // Each favourite deal missing from favsFromWidget calls onFavoriteChanged, which rebuilds
        // the grid once per such favourite when deals are loaded.
        for (Favourite<Opportunity> favourite : favs) {
            if (!favsFromWidget.contains(favourite.getId())) {
                onFavoriteChanged(favourite.getId(), FavouritesManager.Type.DEAL);
            }
        }

        // Also covers the first resume, since no ids have been loaded yet.
        performReloadIfNewCategories();
    }

    @Override
    public void onPause() {
        super.onPause();

        FavouritesManager.get().removeListener(this);
        YpCityManager.get().unregister(this);
    }


    @Override
    public void onFavoriteChanged(String id, FavouritesManager.Type type) {
        // Rebuilding redraws each cell's heart state from FavouritesManager; skipped for other
        // favourite types and before any deals are loaded.
        if (type == FavouritesManager.Type.DEAL) {
            if (opportunities != null) {
                invalidate();
            }
        }
    }

    public void invalidate() {
        // Removal must come before getGridView, because getGridView replaces the grid field and
        // the old view could no longer be found.
        mainView.removeView(grid);
        View v = getGridView();
        if (v != null) {
            mainView.addView(v);
        }
    }

    /**
     * Returns null when not attached to an activity, leaving grid unchanged. Otherwise builds a
     * vertical list of two-cell rows, or a single no-results banner when no result is loaded or
     * the count comes to zero.
     */
    public View getGridView() {
        if (getActivity() == null) {
            return null;

        }
        grid = new LinearLayout(getActivity());
        grid.setOrientation(LinearLayout.VERTICAL);
        if (getActivity() != null && opportunities != null) {
            // The count comes from the original listing size, capped at six.
            int numberOfDeals = Math.min(opportunities.getListings().size(), MAX_NUMBER_OF_DEALS);
            List<DCRDealResultWrapper> deals = new ArrayList<>(opportunities.getListings());
            boolean emptyProfile = Profile.get().getCategories().isEmpty();
            // With no categories chosen, the profile prompt takes the first slot: the last listing
            // is dropped and a null placeholder inserted at the front, keeping the length. With
            // five listings, deals becomes [null, L0, L1, L2, L3].
            if (emptyProfile) {
                deals.remove(opportunities.getListings().size() - 1);
                deals.add(0, null);
            }

            // Row consists of two items
            if (numberOfDeals % 2 > 0 && numberOfDeals > 1) {
                // Odd counts above one drop a deal so rows stay full: 5 becomes 4, giving rows
                // (0,1) and (2,3); a count of 1 stays 1.
                numberOfDeals--;
            }

            if (numberOfDeals == 0) {
                grid.addView(getNoResultsCell(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            } else {
                // Steps two at a time; the second index is read only when deals has that many
                // entries.
                for (int i = 0; i < numberOfDeals; i = i + 2) {
                    DCRDealResultWrapper deal1 = deals.get(i);
                    DCRDealResultWrapper deal2 = null;
                    if (deals.size() > i + 1)
                        deal2 = deals.get(i + 1);
                    // When the second slot is empty the arguments swap, so the null comes first
                    // and becomes the profile cell beside the deal; a lone listing shows as
                    // [profile prompt | deal].
                    grid.addView(deal2 == null ? getRow(deal2, deal1) : getRow(deal1, deal2), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
            }
        } else {
            grid.addView(getNoResultsCell(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        return grid;
    }

    /**
     * A weight sum of 1 with two zero-width cells of weight 0.5 splits the row into equal halves;
     * the same params object serves both cells.
     */
    public ViewGroup getRow(DCRDealResultWrapper deal1, DCRDealResultWrapper deal2) {
        LinearLayout row = new LinearLayout(getActivity());
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setWeightSum(1);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.5f);
        row.addView(getDealCell(deal1), params);
        row.addView(getDealCell(deal2), params);
        return row;
    }


    public View getDealCell(DCRDealResultWrapper deal) {
        View itemView;

        // A null deal stands for the category prompt cell.
        if (deal == null) {
            itemView = getProfileCell();
        } else {
            itemView = LayoutInflater.from(getActivity()).inflate(R.layout.item_widget_personalized_deals, null);
            PersonalizedDealsWidgetFragment.ViewHolder vh = new PersonalizedDealsWidgetFragment.ViewHolder(itemView);
            // Builds a fresh holder for each newly inflated cell rather than reusing one.
            bindDealView(vh, 0, deal, "tag", "trackingPosition");
        }

        return itemView;
    }

    /**
     * Clicking the prompt's card starts onboarding at the categories step, tracks the tap under
     * this fragment's tag and finishes the current activity.
     */
    public View getProfileCell() {
        View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.item_widget_personalized_deals_set_profile, null);
        ((TextView) itemView.findViewById(R.id.cta_label_1)).setTypeface(SWApplication.getTypeFace("museo-700.otf"));
        ((TextView) itemView.findViewById(R.id.cta_label_2)).setTypeface(SWApplication.getTypeFace("museo-slab-300.otf"));
        ((TextView) itemView.findViewById(R.id.tap_here_cta)).setTypeface(SWApplication.getTypeFace("museo-sans-300.otf"));
        itemView.findViewById(R.id.card_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Profile.get().startOnboardingAtStep(OnBoardingActivity.OnboardingStep.CATEGORIES, getActivity());
                YPTracker.track(new TCTouch("onboarding", WidgetManager.getAMWidgetPosition(widgetInfo), getTag()));
                getActivity().finish();

            }
        });
        return itemView;
    }

    /**
     * Same onboarding action as the profile cell, but here the whole banner is the tap target
     * rather than a card inside it.
     */
    public View getNoResultsCell() {
        View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.no_deals_for_you_banner, null);
        ((TextView) itemView.findViewById(R.id.no_deals_banner_line_1)).setTypeface(SWApplication.getTypeFace("museo-slab-300.otf"));
        ((TextView) itemView.findViewById(R.id.no_deals_banner_line_2)).setTypeface(SWApplication.getTypeFace("museo-slab-300.otf"));
        ((TextView) itemView.findViewById(R.id.no_deals_banner_line_3)).setTypeface(SWApplication.getTypeFace("museo-slab-500.otf"));
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Profile.get().startOnboardingAtStep(OnBoardingActivity.OnboardingStep.CATEGORIES, getActivity());
                YPTracker.track(new TCTouch("onboarding", WidgetManager.getAMWidgetPosition(widgetInfo), getTag()));
                getActivity().finish();
            }
        });
        return itemView;
    }

    /**
     * Wires one deal into a holder: image loaded after layout, heart toggle, tap to open the deal,
     * texts, merchant logo and tag. The detail tap casts the holder's context to FragmentActivity,
     * so the cell must live in one.
     */
    public void bindDealView(final ViewHolder holder, int position, final DCRDealResultWrapper deal, String fragmentTag, String trackingPosition) {
        // Images are cleared and the logo hidden first, so nothing from an earlier bind shows
        // while new loads run.
        holder.dealImage.setImageDrawable(null);
        holder.merchantLogo.setImageDrawable(null);
        holder.merchantLogo.setVisibility(View.GONE);
        // Deals without images keep a blank image and never show the progress bar.
        if (!deal.getResult().getImages().isEmpty()) {
            ViewTreeObserver vto = holder.card.getViewTreeObserver();
            // The image URL needs the view's pixel size, which is known only after layout, so the
            // listener waits for a positive measured width.
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (holder.dealImage.getMeasuredWidth() > 0) {
                        // Removed on the first measured pass so the image is requested once.
                        holder.dealImage.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        int width = holder.dealImage.getMeasuredWidth();
                        int height = holder.dealImage.getHeight();
                        // The base URL comes from the DEALS_IMAGES_OFFERS_URL property, or the
                        // given default when unset, and the image is cropped to the measured width
                        // and height.
                        String url = RFDImageSmartFit.getUrl(SWApplication.getProperty("DEALS_IMAGES_OFFERS_URL", "http://images.deals.example/offers/"), deal.getResult().getDealImageId(), width, height, RFDImageSmartFit.ScaleType.crop);
                        // Visible only while Picasso loads; both callbacks hide it again.
                        holder.imageProgressBar.setVisibility(View.VISIBLE);
                        Picasso.with(holder.dealImage.getContext()).load(url).into(holder.dealImage, new Callback() {
                            @Override
                            public void onSuccess() {
                                // Hide progress bar
                                holder.imageProgressBar.setVisibility(View.GONE);
                            }

                            @Override
                            public void onError() {
                                holder.imageProgressBar.setVisibility(View.GONE);
                            }
                        });
                    }
                }
            });
        }
        // handle favourite button
        Boolean isFavourite = FavouritesManager.get().isFavourite(deal.getResult().getId(), FavouritesManager.Type.DEAL);
        // Reflects the state at bind time; the click handler reads it again so a change made
        // elsewhere since binding is honoured.
        holder.favoritesButton.setChecked(isFavourite);
        holder.favoritesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turns the deal into an Opportunity by serialising it to JSON and parsing it back
                // with the same date pattern both ways, so dates survive the round trip.
                Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd kk:mm:ss").create();
                String json = gson.toJson(deal, DCRDealResultWrapper.class);
                Opportunity opportunity = gson.fromJson(json, Opportunity.class);

                boolean isFav = FavouritesManager.get().isFavourite(deal.getResult().getId(), FavouritesManager.Type.DEAL);
                // The event name follows the state before the click: a removal tracks
                // bookmarkremove_deal, an addition tracks bookmark_deal.
                String event = isFav ? "bookmarkremove_deal" : "bookmark_deal";
                YPTracker.track(new TCTouch(event, "dealcarrousel_" + getWidgetInfo().getId(), TRACKING_CONTAINER, String.valueOf(deal.getResult().getId())));
                if (isFav) {
                    FavouritesManager.get().removeFavourite(deal.getResult().getId(), FavouritesManager.Type.DEAL);
                } else {
                    // The confirmation text is formatted with the deal title in the current
                    // language and passed to the favourites manager with the opportunity.
                    String message = String.format(SWApplication.getAppContext().getResources().getString(FavouritesManager.Type.DEAL.getMessage(FavouritesManager.ResourceMessages.MessageType.CONFIRMATION_ADD)), deal.getResult().getTitle(Localization.getLanguage()));
                    FavouritesManager.get().addFavouriteWithMessage(deal.getResult().getId(), FavouritesManager.Type.DEAL, opportunity, message);
                }
            }
        });
        holder.cellContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                YPTracker.track(new TCTouch("dealdetail", WidgetManager.getAMWidgetPosition(widgetInfo), getTag(), deal.getResult().getId()));
                Action action = new Action();
                action.add(ActionTypeInputKey.ACTION, ActionTypeInputValues.ActionId.DEAL.toString());
                action.add(ActionTypeInputKey.DEAL_ID, deal.getResult().getId());
                // The first category sets the action's category when the list is non-empty and
                // that entry non-null; its id must parse as an integer or parseInt throws.
                if (!deal.getResult().getCategories().isEmpty() && deal.getResult().getCategories().get(0) != null) {
                    action.setCategories(Integer.parseInt(deal.getResult().getCategories().get(0).getId()));
                }
                // The full deal travels as a parcelable extra alongside its id.
                action.getExtras().putParcelable("EXTRA_DATA", deal);
                Navigation.go(holder.dealImage.getContext(), ((FragmentActivity) holder.dealImage.getContext()).getSupportFragmentManager(), action, true);
            }
        });

        //handle deal summary text
        holder.dealSummary.setText(deal.getResult().getShortTitle(Locale.getDefault().getLanguage()));

        //handle price & merchant info text
        holder.dealPrice.setText(
                OpportunitiesAdapter.getPrice(holder.dealImage.getContext(),
                        deal.getResult().getRegularPrice(Localization.getLanguage()),
                        deal.getResult().getPrice(Localization.getLanguage()),
                        deal.getResult().getSavings(Localization.getLanguage())));
        // Merchant text and separator are reset first and restored only when a merchant name
        // exists.
        holder.merchantInfo.setText("");
        holder.separator.setVisibility(View.GONE);
        if (!deal.getResult().getMerchantName(Localization.getLanguage()).isEmpty()) {
            holder.merchantInfo.setText(deal.getResult().getMerchantName(Localization.getLanguage()));
            holder.separator.setVisibility(View.VISIBLE);
            // Logo size comes from dimension resources, so the requested image matches the slot in
            // pixels.
            int logoWidth = holder.dealImage.getContext().getResources().getDimensionPixelSize(R.dimen.carousel_widget_merchant_image_width);
            int logoHeight = holder.dealImage.getContext().getResources().getDimensionPixelSize(R.dimen.carousel_widget_merchant_image_height);
            Picasso.with(holder.dealImage.getContext()).load(RFDImageSmartFit.getUrl(SWApplication.getProperty("DEALS_IMAGES_MERCHANTS_URL", "http://images.deals.example/merchants/"), deal.getResult().getMerchantDcrId(), logoWidth, logoHeight, RFDImageSmartFit.ScaleType.crop)).into(holder.merchantLogo, new Callback() {
                @Override
                public void onSuccess() {
                    // The logo appears only after a successful load and stays hidden on error.
                    holder.merchantLogo.setVisibility(View.VISIBLE);
                }

                @Override
                public void onError() {
                    holder.merchantLogo.setVisibility(View.GONE);
                }
            });
        }

        // manage stnTag tag
        holder.stnTag.setVisibility(SWUtils.isSTNDeal(deal.getResult().getTags(), SWApplication.getProperty(ConfigValues.STN_TAG.toString())) ? View.VISIBLE : View.GONE);
    }


    /**
     * Holds the views of one deal cell for bindDealView; getDealCell builds one per inflated cell.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        @SuppressWarnings("unused")
        @InjectView(R.id.stn_tag)
        ImageView stnTag;
        @SuppressWarnings("unused")
        @InjectView(R.id.item_widget_carousel_image_progress_bar)
        ProgressBar imageProgressBar;
        @SuppressWarnings("unused")
        @InjectView(R.id.pageDealSummary)
        ViewGroup cellContainer;
        @SuppressWarnings("unused")
        @InjectView(R.id.item_widget_carousel_deal_image)
        ImageView dealImage;
        @InjectView(R.id.item_widget_carousel_deal_summary)
        TextView dealSummary;
        @InjectView(R.id.item_widget_carousel_deal_price)
        TextView dealPrice;
        @InjectView(R.id.item_widget_carousel_merchant_info)
        TextView merchantInfo;
        @InjectView(R.id.merchantLogo)
        ImageView merchantLogo;
        @InjectView(R.id.item_widget_carousel_favourite_toggle_button)
        ToggleButton favoritesButton;
        @InjectView(R.id.card_view)
        CardView card;
        @InjectView(R.id.item_widget_carousel_separator)
        View separator;

        public ViewHolder(View layout) {
            super(layout);
            // Injection fills every annotated field and throws if the layout lacks one, so the
            // typefaces below apply to existing views.
            ButterKnife.inject(this, layout);
            dealPrice.setTypeface(SWApplication.getTypeFace("museo-500.otf"));
            merchantInfo.setTypeface(SWApplication.getTypeFace("museo-300.otf"));
            dealSummary.setTypeface(SWApplication.getTypeFace("museo-500.otf"));
        }
    }


    @Override
    public void onYPCity(City city) {
        // Refetches only when the announced city's name differs from the one last requested (none
        // yet when no city was known at resume).
        if (city != null && !city.getName().equals(requestedCityName)) {
            performRequest();
        }
    }

    /**
     * Geolocation requests, expired cities and missing locations leave the widget unchanged.
     */
    @Override
    public void onGeolocationRequest() {

    }

    @Override
    public void onCityExpired() {

    }

    @Override
    public void onLocationNotFound() {

    }
}
