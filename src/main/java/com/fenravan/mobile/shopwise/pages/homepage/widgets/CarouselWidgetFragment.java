/*
 * Shows a titled horizontal carousel of deals for the current city and reports to the widget
 * manager whether the carousel has enough results to show. onCreate builds the adapter.
 * onCreateView wires up the RecyclerView and starts a load when a city is known and the adapter is
 * empty. populate sends a tagged GET request whose response fills the adapter; too few results
 * retry with the fallback turned on before FAILURE is reported. onPause cancels the tagged request
 * and remembers a pending load so that onResume can resend it.
 */
package com.fenravan.mobile.shopwise.pages.homepage.widgets;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.gson.reflect.TypeToken;
import com.fenravan.dam.model.RequestSettings;
import com.fenravan.dam.model.model.Opportunity;
import com.fenravan.dam.model.request.OpportunityHelper;
import com.fenravan.dam.model.response.GenericSerpResponse;
import com.fenravan.mobile.shopwise.R;
import com.fenravan.mobile.shopwise.SWApplication;
import com.fenravan.mobile.shopwise.config.properties.ConfigValues;
import com.fenravan.mobile.shopwise.favourites.Favourite;
import com.fenravan.mobile.shopwise.favourites.FavouritesManager;
import com.fenravan.mobile.shopwise.navigation.Action;
import com.fenravan.mobile.shopwise.navigation.ActionHelper;
import com.fenravan.mobile.shopwise.pages.widgetmanager.WidgetManager;
import com.fenravan.utils.localization.Localization;
import com.fenravan.utils.network.GsonRequest;
import com.fenravan.ypcity.YpCityManager;
import com.fenravan.ypcity.model.City;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class CarouselWidgetFragment extends HomeWidgetFragment implements FavouritesManager.OnFavoriteChangeListener {
  /**
   * Tag put on every carousel request so that onPause can cancel them as a group.
   */
  private static final String CAROUSEL_WIDGET = "CAROUSEL_WIDGET";

  @InjectView(R.id.fragment_widget_carousel_title)
  TextView mTitle;
  @InjectView(R.id.widget_carousel_list)
  RecyclerView mRecyclerView;
  private CarouselAdapter mCarouselAdapter;

  private List<String> favsFromWidget = new ArrayList<String>();
  /**
   * True from populate until a response or failure arrives. onPause copies it into
   * mReloadOnResume.
   */
  private boolean mLoading;
  private boolean mReloadOnResume;
	/**
	 * Tag ids excluded from every carousel search. They are merged into any exclusions the widget
	 * action already set.
	 */
	private int[] addition_not_tags_list = {
			1124, 1274
	};

  @Override
  public String getActionBarTitle() {
    // Has no title
    return null;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Created once per fragment instance, not once per view, so the loaded items survive view
    // recreation and onCreateView can skip reloading.
    mCarouselAdapter = new CarouselAdapter(getActivity(), getTag(), getWidgetInfo());
  }

  /**
   * Returns the widget's first configured action, or null when the widget info or its action list
   * is missing or empty.
   */
  private Action getAction() {
    return (getWidgetInfo() != null && getWidgetInfo().getActions() != null && !getWidgetInfo().getActions().isEmpty()) ?
       getWidgetInfo().getActions().get(0) : null;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    final View view = inflater.inflate(R.layout.fragment_widget_carousel, null);
    ButterKnife.inject(this, view);
    mRecyclerView.setHasFixedSize(true);
    mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));

    mTitle.setText(getWidgetInfo().getTitle());
    mTitle.setTypeface(SWApplication.getTypeFace("museo-slab-500.otf"));
    mRecyclerView.setAdapter(mCarouselAdapter);
    // Loads only when a city is known and nothing is loaded yet. For example, when the view is
    // recreated with items already in the adapter, no request is sent.
    if (YpCityManager.get().getCurrentCity(getActivity()) != null && mCarouselAdapter.getItemCount() == 0) {
      populate(YpCityManager.get().getCurrentCity(getActivity()));
    }

    return view;
  }

  @Override
  public void onFavoriteChanged(String id, FavouritesManager.Type type) {
    if (type == FavouritesManager.Type.DEAL) {
      mCarouselAdapter.notifyDataSetChanged();
    }
  }

  @Override
  public void onDestroyView() {
    // The adapter outlives the view. Detaching it here lets the destroyed RecyclerView stop
    // observing it.
    mRecyclerView.setAdapter(null);
    super.onDestroyView();
  }

  @Override
  public void onResume() {
    super.onResume();
    // The listener is registered only while the fragment is resumed, paired with its removal in
    // onPause.
    FavouritesManager.get().addListener(this);
    // Resends a load that onPause interrupted.
    if (mReloadOnResume && YpCityManager.get().getCurrentCity(getActivity()) != null) {
      populate(YpCityManager.get().getCurrentCity(getActivity()));
    }
    // The listener was removed while paused, so stored favourite deals not in favsFromWidget each
    // trigger onFavoriteChanged, which refreshes the whole adapter.
    Collection<Favourite<Opportunity>> favs = FavouritesManager.get().getFavouriteDeals().values();
    for (Favourite<Opportunity> favourite : favs) {
      if (!favsFromWidget.contains(favourite.getId())) {
        onFavoriteChanged(favourite.getId(), FavouritesManager.Type.DEAL);
      }
    }
  }

  @Override
  public void onPause() {
    // Cancelled on pause so responses do not arrive while the fragment is not resumed; a load in
    // progress is sent again on resume.
    mReloadOnResume = mLoading;
    GsonRequest.getRequestQueue().cancelAll(CAROUSEL_WIDGET);
    FavouritesManager.get().removeListener(this);
    super.onPause();
  }

  /**
   * Builds the request URL in this order: defaults, then the widget action's SERP settings if
   * there is an action, then the forced UNDEFINED type and the merged exclusions. The action
   * therefore cannot override those last two settings.
   */
  public String getCarouselRequest(City city) {
    OpportunityHelper helper = createDefaultRequest(city);
    if (getAction() != null) {
      helper = ActionHelper.getSERPRequest(getAction(), helper);
    }
    helper.setOpportunityType(Opportunity.Type.UNDEFINED);
    helper.setExcludedTags(OpportunityHelper.mergeIntArrays(helper.getExcludedTags(), addition_not_tags_list));
    return helper.toString();
  }

  /**
   * Defaults: a carousel search for deals with images only, up to 100 results within radius 50 of
   * the city, in the current language.
   */
  private OpportunityHelper createDefaultRequest(City city) {
    OpportunityHelper helper = new OpportunityHelper(RequestSettings.rfdApiEndpoint);
    helper.setFunction(OpportunityHelper.Function.SEARCH_CAROUSEL);
    helper.setHasImage(true);
    helper.setCount(100);
    helper.setRadius(50);
    helper.setLanguage(Localization.getLanguage());
    helper.setCity(city);
    return helper;
  }

  private void populate(City city) {
    // Clearing the flag here stops onResume from sending a second request once this one has
    // started.
    mLoading = true;
    mReloadOnResume = false;
    mTitle.setText(getWidgetInfo().getTitle());
    // 0 is the GET request method
    GsonRequest<GenericSerpResponse<Opportunity>> carouselRequest = new GsonRequest<GenericSerpResponse<Opportunity>>(0,
       getCarouselRequest(city),
        new TypeToken<GenericSerpResponse<Opportunity>>() {
        }.getType(),
        new GsonRequest.ResponseHandler<GenericSerpResponse<Opportunity>>() {
          @Override
          public void onResponse(GenericSerpResponse<Opportunity> responseObject) {
            mLoading = false;
            // The results replace the adapter's data even when they fall below the threshold.
            handleResults(responseObject.getItems());
            
            // The threshold is read from config as text; a non-numeric value throws
            // NumberFormatException here.
            final int MIN_RESULTS_TO_DISPLAY_WIDGET = Integer.valueOf(SWApplication
                                        .getProperty(ConfigValues.MIN_RESULTS_TO_DISPLAY_WIDGET.toString()));
            
            
            // Example: with a threshold of 3, a response of 2 items and the fallback unused while
            // hasWidgets() is true, the fallback is switched on and populate runs again. Once the
            // fallback is used, FAILURE is reported.
            if (responseObject.getItems().size() >= MIN_RESULTS_TO_DISPLAY_WIDGET) {
              notifyWidgetManager(WidgetManager.Status.READY);
            } else {
            	if(!isFallbackUsed() && hasWidgets()) {
            		useFallback(true);
            		populate(city);
            	} else {
            		notifyWidgetManager(WidgetManager.Status.FAILURE);
            	}
            }
          }

          @Override
          public void onFailure(Throwable error) {
            // A failed request reports FAILURE directly, without trying the fallback.
            mLoading = false;
            notifyWidgetManager(WidgetManager.Status.FAILURE);
          }
        });

    carouselRequest.setRetryPolicy(SWApplication.DAM_RETRY_POLICY);
    carouselRequest.setTag(CAROUSEL_WIDGET);
    carouselRequest.execute();
  }

  private void handleResults(List<Opportunity> opportunities) {
    // Keeps the response list by reference and rebinds every cell.
    mCarouselAdapter.setData(opportunities);
    mCarouselAdapter.notifyDataSetChanged();
  }
}
