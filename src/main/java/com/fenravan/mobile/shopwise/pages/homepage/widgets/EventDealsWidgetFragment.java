/*
 * Shows up to five deals for the user's current city as a home-page widget. onCreate takes the
 * widget's first configured action, and onCreateView inflates the layout and starts an
 * asynchronous geo-deals request whose filters are that action's params minus the widget
 * configuration keys. A non-empty response reports READY to the widget manager and appends a grid
 * from getGridView, which alternates rows of two half-width cells with rows of one full-width
 * cell; an empty response, an error or no current city reports FAILURE. bindDealView fills each
 * cell, loading images after layout, toggling favourites and opening deal detail on tap. While
 * resumed the fragment listens for favourite changes and rebuilds the grid on each deal change.
 */
package com.fenravan.mobile.shopwise.pages.homepage.widgets;

import android.content.Context;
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
import com.fenravan.android.webservice.helper.ResponseHandler;
import com.fenravan.dam.model.RFDImageSmartFit;
import com.fenravan.dam.model.model.Opportunity;
import com.fenravan.dam.model.model.opportunity.GeoDetail;
import com.fenravan.dam.model.model.opportunity.Opportunity2;
import com.fenravan.dam.model.response.GenericSerpResponse;
import com.fenravan.mobile.shopwise.R;
import com.fenravan.mobile.shopwise.SWApplication;
import com.fenravan.mobile.shopwise.SWUtils;
import com.fenravan.mobile.shopwise.api.DcrApi;
import com.fenravan.mobile.shopwise.config.action.values.ActionTypeInputKey;
import com.fenravan.mobile.shopwise.config.action.values.ActionTypeInputValues;
import com.fenravan.mobile.shopwise.config.properties.ConfigValues;
import com.fenravan.mobile.shopwise.favourites.Favourite;
import com.fenravan.mobile.shopwise.favourites.FavouritesManager;
import com.fenravan.mobile.shopwise.navigation.Action;
import com.fenravan.mobile.shopwise.navigation.Navigation;
import com.fenravan.mobile.shopwise.nearby.NearByRequest;
import com.fenravan.mobile.shopwise.opportunities.OpportunitiesAdapter;
import com.fenravan.mobile.shopwise.pages.widgetmanager.WidgetManager;
import com.fenravan.mobile.shopwise.utils.Localization;
import com.fenravan.tracker.YPTracker;
import com.fenravan.tracker.zentaTix.TCTouch;
import com.fenravan.ypcity.YpCityManager;
import com.fenravan.ypcity.model.City;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class EventDealsWidgetFragment extends HomeWidgetFragment implements FavouritesManager.OnFavoriteChangeListener {

    /**
     * Row mode in which each cell takes one of two columns, so up to two deals share a row with
     * layout weight 0.5 each and use the personalized-deals layout.
     */
    private static final int COL_SPAN_SINGLE  = 1;
    /**
     * Row mode in which one deal fills the whole row with weight 1 and uses the SERP opportunity
     * layout.
     */
    private static final int COL_SPAN_DOUBLE  = 2;
    /**
     * Caps how many deals the grid shows; a response of this size or smaller also hides the See
     * all link.
     */
    private static final int MAX_NUMBER_OF_DEALS = 5;
    
    /**
     * Replaced by the converted response on success; it starts empty, so a grid built before then
     * has no rows.
     */
    private List<Opportunity> opportunities = new ArrayList<Opportunity>();
    /**
     * Deal ids that onResume skips when deciding which favourites trigger a rebuild.
     */
    private List<String> favsFromWidget = new ArrayList<String>();
    /**
     * Inflated root; the grid is appended to it after the request succeeds and swapped out by
     * invalidate.
     */
    private ViewGroup mainView;
    /**
     * The grid currently attached to mainView, kept so invalidate can remove it before adding a
     * new one.
     */
    private LinearLayout grid;
    
    @InjectView(R.id.fragment_widget_stn_deals_title)
    TextView title;
    @InjectView(R.id.seeAll)
    TextView seeAll;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
        // Inflated without a parent; the fragment system attaches the returned view itself.
        mainView = (ViewGroup) inflater.inflate(R.layout.fragment_widget_stn_deals, null, false);
        // Injection must precede the typeface and text calls below, which use the injected fields.
        ButterKnife.inject(this, mainView);

        title.setTypeface(SWApplication.getTypeFace("museo-slab-500.otf"));
        seeAll.setTypeface(SWApplication.getTypeFace("museo-700.otf"));

		title.setText(widgetInfo.getTitle());

        // The request is asynchronous and its success callback appends the grid, so the view
        // returned here has no deals yet.
        performRequest();
        
        return mainView;
    }
    
    @Override 
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        // onCreate runs before onCreateView, so mAction is set before performRequest reads its
        // params; get(0) requires the widget to have at least one action.
        mAction = widgetInfo.getActions().get(0);
    }
    
    private void performRequest() {    	
        // Without a current city no request is made and the widget reports FAILURE at once.
        final City city = YpCityManager.get().getCurrentCity(getActivity());
        if (city != null) {
            DcrApi.getGeoDeals(city, 6, 1, filterParamsFromAction(), new ResponseHandler<GenericSerpResponse<Opportunity2<GeoDetail>>>() {

				@Override
				public void onSuccess(GenericSerpResponse<Opportunity2<GeoDetail>> responseObject) {

					opportunities = NearByRequest.convertToOpportunityList(responseObject, null);

				    if (EventDealsWidgetFragment.this.opportunities.size() > 0) {
				        // READY is reported before the grid is built and added.
				        notifyWidgetManager(WidgetManager.Status.READY);

				        // The callback can arrive after the fragment has left its activity;
				        // getGridView then returns null and nothing is added.
				        View gridView = getGridView();
				        if (gridView != null) {
				            mainView.addView(gridView);
				        }

				        // Example: 4 deals returned hides See all because all of them are drawn; 7
				        // returned keeps it visible because only the first 5 are drawn.
				        if (EventDealsWidgetFragment.this.opportunities.size() <= MAX_NUMBER_OF_DEALS && EventDealsWidgetFragment.this.seeAll != null) {
				            EventDealsWidgetFragment.this.seeAll.setVisibility(View.GONE);
				        }
				    } else {
				        // An empty result counts as FAILURE, the same as a request error.
				        notifyWidgetManager(WidgetManager.Status.FAILURE);
				    }
				}

				@Override
				public void onFailure(Throwable error) {
					notifyWidgetManager(WidgetManager.Status.FAILURE);
				}
			});
        } else {
            notifyWidgetManager(WidgetManager.Status.FAILURE);
        }
    }
    
    /**
     * Copies the parameters of the configuration action, leaving out the widget configuration keys.
     * 
     * @return Hashtable of parameters.
     */
    private Hashtable<String, String> filterParamsFromAction() {
    	
    	// String.valueOf turns a null param value into the text "null", so the Hashtable, which
    	// rejects null values, never receives one.
    	Hashtable<String, String> extras= new Hashtable<String,String>();
    	for (Map.Entry<String, Object> param : mAction.getParams().entrySet()) {  	
    		// Example: params {title=Deals, category=12} produce {category="12"}; the six listed
    		// keys configure the widget and are not sent as filters.
    		if (!param.getKey().equals("action")
    			&& !param.getKey().equals("section")  
    		    && !param.getKey().equals("title")
    		    && !param.getKey().equals("show_title")
    		    && !param.getKey().equals("background_image")
    		    && !param.getKey().equals("function")
    		   ) {
    			extras.put(param.getKey(), String.valueOf(param.getValue()));
    		}
    	}
    	
    	return extras;
    }

	
    @OnClick(R.id.seeAll)
    public void seeAll(){
        // Nothing happens while detached, because tracking position aside, navigation needs the
        // activity and its fragment manager.
        if(getActivity() != null ) {
            YPTracker.track(new TCTouch("dealserp_more", WidgetManager.getAMWidgetPosition(widgetInfo),"1"));
            // Navigates with the full configuration action rather than the filtered params, so the
            // target page gets the action the widget was configured with.
            Navigation.go(getActivity(), getActivity().getSupportFragmentManager(), mAction,true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered here and removed in onPause, so favourite callbacks rebuild the grid only
        // while the fragment is resumed.
        FavouritesManager.get().addListener(this);
		// Catches up on changes made while paused: each favourite deal whose id is not in
		// favsFromWidget calls onFavoriteChanged, rebuilding the grid once per such deal.
		for (Favourite<Opportunity> favourite : FavouritesManager.get().getFavouriteDeals().values()) {
			if (!favsFromWidget.contains(favourite.getId())) {
				onFavoriteChanged(favourite.getId(), FavouritesManager.Type.DEAL);
			}
		}
        
    }

    @Override
    public void onPause() {
        super.onPause();
        FavouritesManager.get().removeListener(this);
    }

    @Override
    public void onFavoriteChanged(String id, FavouritesManager.Type type) {
        // Only deal favourites affect this widget; other favourite types leave the grid as it is.
        if (type == FavouritesManager.Type.DEAL) {
            invalidate();
        }
    }

    public void invalidate() {
        // Removal must come before getGridView runs, because getGridView overwrites the grid field
        // with the new layout.
        mainView.removeView(grid);
        mainView.addView(getGridView());
    }
    
    /**
     * Loop through the opportunity list, adding single and double opportunities.
     * @return the grid view, or null if the fragment is not attached to an activity
     */
    public View getGridView() {
        // Returns null when detached because the rows and cells need the activity as their
        // context.
        if(getActivity() != null) {
            grid = new LinearLayout(getActivity());
            grid.setOrientation(LinearLayout.VERTICAL);

            // Example: 7 opportunities still give 5 cells, while 3 give 3.
            int numberOfDeals = Math.min(opportunities.size(), MAX_NUMBER_OF_DEALS);
            List<Opportunity> deals = opportunities;
            Opportunity deal1, deal2;

            // Loops through opportunities list, alternating single and double rows
            for (int currSpan = getStartingColSpan(numberOfDeals), i = 0; i < numberOfDeals; currSpan = (currSpan == COL_SPAN_SINGLE) ? COL_SPAN_DOUBLE : COL_SPAN_SINGLE) {

                // The for header moves no index; each pass consumes two deals for a half-width row
                // or one for a full-width row, then the span flips. Traced for 5 deals, starting
                // single: rows {0,1}, {2}, {3,4}; for 4 deals, starting double: {0}, {1,2}, {3}.
                deal1 = deal2 = null;

                if (currSpan == COL_SPAN_SINGLE) {
                    deal1 = deals.get(i);
                    // The pre-increment steps past deal1, and a second deal is taken only if one
                    // remains; the starting span chosen above keeps every half-width row full for
                    // up to five deals.
                    if (++i < numberOfDeals)
                        deal2 = deals.get(i++);
                } else
                    deal1 = deals.get(i++);

                // Each row spans the grid width and wraps the height of its cells.
                grid.addView(getRow(deal1, deal2, currSpan), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            return grid;
        }
        return null;
    }
    
    /**
     * Walks positions 1..n, resetting to double at the first position and after every three, and
     * returns the span of position n. Traced: n=1 double, 2 single, 3 single, 4 double, 5 single;
     * n=0 returns 0, and getGridView then builds no rows.
     */
    public int getStartingColSpan(int numberOfOpportunities) {
        int ctr = 0, startingSpan = 0;
        
        for(int i = 1; i <= numberOfOpportunities; i++) {
            if(ctr == 3 || i == 1) {
                ctr = 0;
                startingSpan = COL_SPAN_DOUBLE;
            }
            else
                startingSpan = COL_SPAN_SINGLE;
            ctr++;
        }
        return startingSpan;
    }
    
    /**
     * Both cells share one LayoutParams object; with a weight sum of 1, two half-width cells at
     * 0.5 split the row equally and a full-width cell at 1 fills it.
     */
    public ViewGroup getRow(Opportunity deal1, Opportunity deal2, int colSpan) {
        LinearLayout row = new LinearLayout(getActivity());
        
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setWeightSum(1f);

        LinearLayout.LayoutParams params;
        params = (colSpan == COL_SPAN_SINGLE)   ? 
                new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 0.5f) :
                new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
        
        // deal2 is null for full-width rows and for a trailing half-width row with one deal left,
        // giving a one-cell row.
        if (deal1 != null) {
            row.addView(getDealCell(deal1, colSpan), params);
        }
               
        if (deal2 != null) {
            row.addView(getDealCell(deal2, colSpan), params);
        }
            
        return row;
    }

    /**
     * Cells are inflated from getActivity(), so their context is the activity that the click
     * handlers in bindDealView cast to FragmentActivity.
     */
    public View getDealCell(Opportunity deal, int colSpan) {
        View itemView = null;

        if (colSpan == COL_SPAN_DOUBLE) {
            /*
            Double width cells use the SERP opportunity layout
             */
            itemView = LayoutInflater.from(getActivity()).inflate(R.layout.item_serp_opportunities, null);
            OpportunitiesAdapter.ViewHolder vh = new OpportunitiesAdapter.ViewHolder(itemView);
            bindDealView(vh, 0, deal, "tag", "trackingPosition");
        }

        else {
            /*
            Single width cells use the personalized deals layout
             */
            itemView = LayoutInflater.from(getActivity()).inflate(R.layout.item_widget_personalized_deals, null);
            ViewHolder vh = new ViewHolder(itemView);
            bindDealView(vh, 0, deal, "tag", "trackingPosition");
        }

        return itemView;
    }


    /**
     * Binds one deal into either holder type, chosen by instanceof, and ignores any other object;
     * each branch sets the image, texts, favourite toggle, merchant data, tap navigation and the
     * STN indicator.
     */
    public void bindDealView(Object holder, int position, final Opportunity deal, final String fragmentTag, final String trackingPosition) {

        if (holder instanceof ViewHolder) {
            final ViewHolder tempHolder = (ViewHolder) holder;
            // Images are cleared first so the cell shows no picture or logo until its loads
            // succeed.
            tempHolder.dealImage.setImageDrawable(null);
            tempHolder.merchantLogo.setVisibility(View.GONE);
            tempHolder.merchantLogo.setImageDrawable(null);
            // The main image is requested only when the deal has details and a non-null first
            // image.
            if (deal.getDetail() != null && !deal.getDetail().getImages().isEmpty() && deal.getDetail().getImages().get(0) != null) {
                /**
                 * The image is requested once the image view has been measured,
                 * so its size can be used for the smart fit url
                 */

                tempHolder.card.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @SuppressWarnings("deprecation")
                    @Override
                    public void onGlobalLayout() {
                        // Early layout passes can report zero width; the listener stays until one
                        // measures a positive width, then removes itself so the image is requested
                        // once.
                        if (tempHolder.dealImage.getMeasuredWidth() > 0) {
                            tempHolder.dealImage.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                            int width = tempHolder.dealImage.getMeasuredWidth();
                            int height = tempHolder.dealImage.getHeight();
                            // The URL is built from the configured offers base (with a default),
                            // the first image id, the measured width and height, and crop scaling.
                            String url = RFDImageSmartFit.getUrl(SWApplication.getProperty("DAM_IMAGES_OFFERS_URL", "http://dam-img.deals.example/offers/"), deal.getDetail().getImages().get(0).getId(),
                                    width, height, RFDImageSmartFit.ScaleType.crop);

                            // The spinner shows during the load and hides on either outcome, so it
                            // does not stay visible after Picasso reports back.
                            tempHolder.imageProgressBar.setVisibility(View.VISIBLE);
                            Picasso.with(tempHolder.dealImage.getContext()).load(url).into(tempHolder.dealImage, new Callback() {
                                @Override
                                public void onSuccess() {
                                    tempHolder.imageProgressBar.setVisibility(View.GONE);
                                }

                                @Override
                                public void onError() {
                                    tempHolder.imageProgressBar.setVisibility(View.GONE);
                                }
                            });
                        }
                    }
                });

            }


            /**
             * Set Favorite toggle icon
             */
            tempHolder.favoritesButton.setChecked(FavouritesManager.get().isFavourite(deal.getDetail().getId(), FavouritesManager.Type.DEAL));

            // OnClickListener favorites button
            tempHolder.favoritesButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Round-trips the deal through Gson with this date format to get a separate
                    // Opportunity instance, which is the one passed when adding the favourite.
                    Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd kk:mm:ss").create();
                    String json = gson.toJson(deal, Opportunity.class); 
                    Opportunity opportunity = gson.fromJson(json, Opportunity.class);
                    // The state is read at click time rather than bind time, so the toggle follows
                    // changes made elsewhere since the cell was bound.
                    boolean isFav = FavouritesManager.get().isFavourite(deal.getDetail().getId(), FavouritesManager.Type.DEAL);
                    String event = isFav ? "bookmarkremove_deal" : "bookmark_deal";
                    // The event is tracked before the change and names the action about to happen,
                    // removal or bookmark.
                    YPTracker.track(new TCTouch(event, "dealcarrousel_"+ widgetInfo.getId(), "1", String.valueOf(deal.getDetail().getId())));

                    // Toggles favourite state
                    if (isFav) {
                        FavouritesManager.get().removeFavourite(deal.getDetail().getId(), FavouritesManager.Type.DEAL);
                    } else {

                        // The deal confirmation string resource is formatted with the deal's
                        // localized title.
                        String message = String.format(SWApplication.getAppContext().getResources()
                                .getString(FavouritesManager.Type.DEAL.getMessage(FavouritesManager.ResourceMessages.MessageType.CONFIRMATION_ADD)), deal.getDetail()
                                .getLocalizedTitle(Localization.getLanguage()));

                        // Adds a new favorite
                        FavouritesManager.get().addFavouriteWithMessage(deal.getDetail().getId(), FavouritesManager.Type.DEAL, opportunity, message);
                    }
                }
            });
            tempHolder.cellContainer.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    // getTag() here is the fragment's tag.
                    YPTracker.track(new TCTouch("dealdetail", WidgetManager.getAMWidgetPosition(widgetInfo), getTag(), deal.getDetail().getId()));

                    // Builds a DEAL action carrying the deal id, the first category when one
                    // exists, and the deal itself under EXTRA_DATA.
                    Action action = new Action();
                    action.add(ActionTypeInputKey.ACTION, ActionTypeInputValues.ActionId.DEAL.toString());
                    action.add(ActionTypeInputKey.DEAL_ID, deal.getDetail().getId());
                    if (!deal.getDetail().getCategories().isEmpty() && deal.getDetail().getCategories().get(0) != null) {
                        action.setCategories(deal.getDetail().getCategories().get(0).getId());
                    }
                    Bundle extras = action.getExtras();
                    extras.putSerializable("EXTRA_DATA", deal);

                    // The cast holds because getDealCell inflates cells from the activity.
                    FragmentActivity activity = (FragmentActivity) tempHolder.dealImage.getContext();

                    Navigation.go(activity, activity.getSupportFragmentManager(), action, true);
                }
            });
            // The summary uses the default locale's language, while prices and merchant name use
            // Localization.getLanguage().
            tempHolder.dealSummary.setText(deal.getDetail().getLocalizedShortTitle(Locale.getDefault().getLanguage()));
            tempHolder.dealPrice.setText(OpportunitiesAdapter.getPrice(tempHolder.dealImage.getContext(), deal.getDetail().getLocalizedRegularPrice(
                    Localization.getLanguage()), deal.getDetail().getLocalizedPrice(Localization.getLanguage()), deal.getDetail().getLocalizedSavings(Localization.getLanguage())));

            // Updates the merchant.
            tempHolder.merchantInfo.setText(""); 
            // Merchant text and separator are reset first, so a deal without a merchant name shows
            // neither.
            tempHolder.separator.setVisibility(View.GONE);
            
            // Example: a merchant with a non-empty name shows getMerchantInfoText's output, the
            // separator and, once loaded, the logo.
            if (!deal.getDetail().getMerchant().getLocalizedName(Localization.getLanguage()).isEmpty()) {
                // Updates the merchant.
                tempHolder.merchantInfo.setText(getMerchantInfoText(tempHolder.merchantInfo.getContext(), deal));
                tempHolder.separator.setVisibility(View.VISIBLE);

                int logoWidth = tempHolder.dealImage.getContext().getResources().getDimensionPixelSize(R.dimen.carousel_widget_merchant_image_width), 
                    logoHeight = tempHolder.dealImage.getContext().getResources().getDimensionPixelSize(R.dimen.carousel_widget_merchant_image_height);

                // The logo becomes visible only after a successful load, so a failed request
                // leaves it hidden.
                Picasso.with(tempHolder.dealImage.getContext()).load(RFDImageSmartFit.getUrl(SWApplication.getProperty("DAM_IMAGES_MERCHANTS_URL", "http://dam-img.deals.example/merchants/"), deal.getDetail().getMerchant().getId(), logoWidth, logoHeight, RFDImageSmartFit.ScaleType.crop))
                        .into(tempHolder.merchantLogo, new Callback() {
                            @Override
                            public void onSuccess() {
                                tempHolder.merchantLogo.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onError() {
                                tempHolder.merchantLogo.setVisibility(View.GONE);
                            }
                        });
            }
            
            /*
            Shows the STN indicator on deals carrying the configured STN tag.
             */
            tempHolder.stnTag.setVisibility(SWUtils.isSTNDeal(deal.getDetail().getTags(), SWApplication.getProperty(ConfigValues.STN_TAG.toString())) ? View.VISIBLE : View.GONE);

        }

        else if(holder instanceof OpportunitiesAdapter.ViewHolder) {
            // Full-width SERP layout branch, working like the half-width one but with the
            // OpportunitiesAdapter holder's fields.
            final OpportunitiesAdapter.ViewHolder tempHolder = (OpportunitiesAdapter.ViewHolder) holder;

            // The image list is also checked for null before its first element is read.
            if (deal.getDetail().getImages() != null && !deal.getDetail().getImages().isEmpty() && deal.getDetail().getImages().get(0) != null) {
                tempHolder.merchantInfo.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @SuppressWarnings("deprecation")
                    @Override
                    public void onGlobalLayout() {
                        // As in the other branch, the image is requested once dealImage has a
                        // positive measured width, and the listener then removes itself.
                        if (tempHolder.dealImage.getMeasuredWidth() > 0) {
                            tempHolder.dealImage.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                            int width = tempHolder.dealImage.getMeasuredWidth();
                            int height = tempHolder.dealImage.getHeight();
                            String url = RFDImageSmartFit.getUrl(SWApplication.getProperty("DAM_IMAGES_OFFERS_URL", "http://dam-img.deals.example/offers/"), deal.getDetail().getImages().get(0).getId(),
                                    width, height, RFDImageSmartFit.ScaleType.crop);

                            tempHolder.imageProgressBar.setVisibility(View.VISIBLE);
                            Picasso.with(tempHolder.dealImage.getContext()).load(url).into(tempHolder.dealImage, new Callback() {
                                @Override
                                public void onSuccess() {
                                    tempHolder.imageProgressBar.setVisibility(View.GONE);
                                }

                                @Override
                                public void onError() {
                                    tempHolder.imageProgressBar.setVisibility(View.GONE);
                                }
                            });
                        }
                    }
                });

            }
            tempHolder.dealSummary.setText(deal.getDetail().getLocalizedShortTitle(Locale.getDefault().getLanguage()));
            tempHolder.dealPrice.setText(OpportunitiesAdapter.getPrice(tempHolder.dealImage.getContext(), deal.getDetail().getLocalizedRegularPrice(
                    Localization.getLanguage()), deal.getDetail().getLocalizedPrice(Localization.getLanguage()), deal.getDetail().getLocalizedSavings(Localization.getLanguage())));
            // ITEM FAVOURITE TOGGLE
            tempHolder.favouriteBtn.setVisibility(View.VISIBLE);

            // The button is shown and checked from the current favourite state; the click handler
            // below toggles it the same way as the half-width branch.
            tempHolder.favouriteBtn.setChecked(FavouritesManager.get().isFavourite(deal.getDetail().getId(), FavouritesManager.Type.DEAL));

            tempHolder.favouriteBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd kk:mm:ss").create();
                    String json = gson.toJson(deal, Opportunity.class);
                    Opportunity opportunity = gson.fromJson(json, Opportunity.class);
                    boolean isFav = FavouritesManager.get().isFavourite(deal.getDetail().getId(), FavouritesManager.Type.DEAL);
                    String event = isFav ? "bookmarkremove_deal" : "bookmark_deal";
                    YPTracker.track(new TCTouch(event, "dealcarrousel_"+ widgetInfo.getId(), "1", String.valueOf(deal.getDetail().getId())));

                    // Toggles favourite state
                    if (isFav) {
                        FavouritesManager.get().removeFavourite(deal.getDetail().getId(), FavouritesManager.Type.DEAL);
                    }
                    else {

                        String message = String.format(
                                SWApplication.getAppContext().getResources().getString(FavouritesManager.Type.DEAL.getMessage(FavouritesManager.ResourceMessages.MessageType.CONFIRMATION_ADD)),
                                deal.getDetail().getLocalizedTitle(Localization.getLanguage()));
                                                
                        // Adds a new favorite
                        FavouritesManager.get().addFavouriteWithMessage(deal.getDetail().getId(), FavouritesManager.Type.DEAL, opportunity, message); 
                    }
                }
            });


            // Updates the merchant.
            tempHolder.merchantInfo.setText("");
            // Clears compound drawables left from an earlier bind before the new merchant name and
            // logo are applied.
            tempHolder.merchantInfo.setCompoundDrawables(null, null, null, null);
            // Updates the merchant name and loads the merchant logo into it.
            tempHolder.merchantInfo.setText(deal.getDetail().getMerchant().getLocalizedName(Localization.getLanguage()));

            // The logo size comes from the SERP dimension resources rather than the carousel ones.
            int logoWidth = tempHolder.dealImage.getContext().getResources().getDimensionPixelSize(R.dimen.deal_serp_merchant_logo_width), logoHeight = tempHolder.dealImage.getContext()
                    .getResources().getDimensionPixelSize(R.dimen.deal_serp_merchant_logo_height);

            Picasso.with(tempHolder.dealImage.getContext()).load(RFDImageSmartFit.getUrl(SWApplication.getProperty("DAM_IMAGES_MERCHANTS_URL", "http://dam-img.deals.example/merchants/"), deal.getDetail().getMerchant().getId(), logoWidth, logoHeight, RFDImageSmartFit.ScaleType.crop))
                    .into(tempHolder.merchantInfo);

            // Here the whole card is the tap target.
            tempHolder.card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    YPTracker.track(new TCTouch("dealdetail", WidgetManager.getAMWidgetPosition(widgetInfo), getTag(), deal.getDetail().getId()));

                    Action action = new Action();
                    action.add(ActionTypeInputKey.ACTION, ActionTypeInputValues.ActionId.DEAL.toString());
                    action.add(ActionTypeInputKey.DEAL_ID, deal.getDetail().getId());
                    if (!deal.getDetail().getCategories().isEmpty() && deal.getDetail().getCategories().get(0) != null) {
                        action.setCategories(deal.getDetail().getCategories().get(0).getId());
                    }
                    Bundle extras = action.getExtras();
                    extras.putSerializable("EXTRA_DATA", deal);
                    
                    FragmentActivity activity = (FragmentActivity) tempHolder.dealImage.getContext();
                    
                    Navigation.go(activity, activity.getSupportFragmentManager(), action, true);
                }
            });
            
            /*
            Shows the STN indicator on deals carrying the configured STN tag.
             */
            tempHolder.stnTag.setVisibility(SWUtils.isSTNDeal(deal.getDetail().getTags(), SWApplication.getProperty(ConfigValues.STN_TAG.toString())) ? View.VISIBLE : View.GONE);

        }
    }
    
    /**
     * Builds the merchant line from the parts available. Example: a name and a positive distance
     * with geolocation in use give the name, a space, "- " and the formatted distance; without
     * geolocation only the name and a trailing space; no name gives just the distance.
     */
    public String getMerchantInfoText(Context context, Opportunity opportunity) {
        boolean hasName = hasMerchantName(opportunity);
        boolean hasDistance = opportunity.getKilometers() > 0;
        StringBuilder merchantInfo = new StringBuilder(); 

        if (hasName) {
            merchantInfo.append(opportunity.getDetail().getMerchant().getLocalizedName(Locale.getDefault().getLanguage())).append(" ");
        }

        // The dash is added only when both name and distance will be printed.
        if (YpCityManager.get().isGeolocationUsed(context) && hasName && hasDistance) {
            merchantInfo.append("- ");
        }

        // If geolocation is allowed, adds the distance.
        if (YpCityManager.get().isGeolocationUsed(context) && hasDistance) {
            merchantInfo.append(context.getString(R.string.opportunity_distance, opportunity.getKilometers()));
        }
        return merchantInfo.toString();
    }
    
    /**
     * True only if the merchant exists and its localized name for the default locale's language is
     * non-null and non-empty.
     */
    private boolean hasMerchantName(Opportunity opportunity) {
        return (
                opportunity.getDetail().getMerchant() != null &&
                opportunity.getDetail().getMerchant().getLocalizedName(Locale.getDefault().getLanguage()) != null &&
                !opportunity.getDetail().getMerchant().getLocalizedName(Locale.getDefault().getLanguage()).isEmpty());
    }
    
    /**
     * Holder for the half-width personalized-deals cell; its fields are filled by injection from
     * the given layout.
     */
    static public class ViewHolder extends RecyclerView.ViewHolder {

        @InjectView(R.id.pageDealSummary)
        ViewGroup cellContainer;

        @InjectView(R.id.card_view)
        CardView card;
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
        @InjectView(R.id.item_widget_carousel_separator)
        View separator;
        
        @InjectView(R.id.item_widget_carousel_image_progress_bar)
        ProgressBar imageProgressBar;
        
        @InjectView(R.id.item_widget_carousel_favourite_toggle_button)
        ToggleButton favoritesButton;
        
        @InjectView(R.id.stn_tag)
        public ImageView stnTag;

        
        public ViewHolder(View layout) {
            super(layout);
            // Injection must run before the typeface calls, which use the injected fields.
            ButterKnife.inject(this, layout);

            dealPrice.setTypeface(SWApplication.getTypeFace("museo-500.otf"));
            merchantInfo.setTypeface(SWApplication.getTypeFace("museo-300.otf"));
            dealSummary.setTypeface(SWApplication.getTypeFace("museo-500.otf"));


        }

    }
}
