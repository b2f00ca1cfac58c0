/*
 * Shows the flyer dealers of the current city in an expandable list, with a refine button that
 * filters them by category. onAttach moves dealer ids, categories or a ready-made dealer list from
 * the Action into the arguments. onCreateView and onResume then get a city from YpCityManager, and
 * onYPCity loads categories and dealers through DslApi. handleResponse puts the dealers into
 * FlyerDealersAdapter and expands every group. One requested dealer id, or an OpenDealerEvent,
 * scrolls to that dealer and expands it after posted delays. onResume registers the listeners;
 * onPause removes them and cancels pending list callbacks and requests.
 */
package com.fenravan.mobile.shopwise.flyers.flyerdealers;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.fenravan.android.bo.DslDealer;
import com.fenravan.android.bo.DslDealerSearchResults;
import com.fenravan.android.bo.FieldListItem;
import com.fenravan.android.webservice.helper.ResponseHandler;
import com.fenravan.dam.model.request.OpportunityHelper;
import com.fenravan.mobile.shopwise.R;
import com.fenravan.mobile.shopwise.SWApplication;
import com.fenravan.mobile.shopwise.SWUtils;
import com.fenravan.mobile.shopwise.api.DslApi;
import com.fenravan.mobile.shopwise.base.BaseFragment;
import com.fenravan.mobile.shopwise.base.SecondaryActivity;
import com.fenravan.mobile.shopwise.config.action.values.ActionTypeInputKey;
import com.fenravan.mobile.shopwise.config.action.values.ActionTypeInputValues;
import com.fenravan.mobile.shopwise.favourites.FavouritesManager;
import com.fenravan.mobile.shopwise.flyers.FlyerHelper;
import com.fenravan.mobile.shopwise.flyers.FlyerRequest;
import com.fenravan.mobile.shopwise.flyers.flyerdealers.category.FlyerCategoryAdapter;
import com.fenravan.mobile.shopwise.flyers.flyerdealers.category.FlyerCategoryListDialogFragment;
import com.fenravan.mobile.shopwise.flyers.flyerdealers.category.FlyerCategoryRequest;
import com.fenravan.mobile.shopwise.navigation.Action;
import com.fenravan.mobile.shopwise.navigation.Navigation;
import com.fenravan.mobile.shopwise.opportunities.category.FilterSelectionListener;
import com.fenravan.mobile.shopwise.utils.Error;
import com.fenravan.mobile.shopwise.utils.ListWrapper;
import com.fenravan.tracker.YPTracker;
import com.fenravan.tracker.zentaTix.TCPage;
import com.fenravan.tracker.zentaTix.TCTouch;
import com.fenravan.ypcity.YpCityManager;
import com.fenravan.ypcity.model.City;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FlyerDealersSerpFragment extends BaseFragment implements YpCityManager.OnYPCityListener, FlyerDealersExpandableListView.OnChildClickListener, FavouritesManager.OnFavoriteChangeListener {

	/**
	 * Argument keys filled by onAttach. DEALER_ID holds a String array and CATEGORIES an int
	 * array. FLYERS holds a ListWrapper of dealers that are shown without a network load.
	 */
	public static final String DEALER_ID = "DEALER_ID";
	public static final String CATEGORIES = "CATEGORIES";
	public static final String FLYERS = "FLYERS";
	private static final String CURRENT_POSITION = "CURRENT_POSITION";
	/**
	 * These fields are package-private so that FlyerDealersSerpFragment$$ViewInjector can assign
	 * them and null them again.
	 */
	@InjectView(R.id.expandableListView) FlyerDealersExpandableListView mListView;
	@InjectView(R.id.progressBar) ProgressBar mProgress;
	@InjectView(R.id.refine_button) Button mRefineButton;

	ViewGroup mContainer;

	protected FlyerDealersAdapter mDealersAdapter;
	/**
	 * Holds the runnable most recently posted by expandDealerAfterSmoothScroll; each retry
	 * replaces it.
	 */
	private Runnable expandDealerRunnable;
	private FlyerCategoryAdapter mCategoriesAdapter;
	/**
	 * Category ids of the active filter, passed as is to getDealersByCategories; null means no
	 * filter.
	 */
	private int[] mFilteredCategories;
	/**
	 * Absolute list position of the last clicked dealer, kept across recreation through
	 * CURRENT_POSITION; only positions above 0 are expanded again.
	 */
	private int mCurrentPosition;
	/**
	 * Requested dealer ids. With one id that dealer is expanded after loading; with several, only
	 * those dealers are listed, without groups. Cleared after expanding, by "see all" and in
	 * onStop.
	 */
	private String[] dealerIds;
	protected int mResultCount;
	private City mCity;
	private String title;
	/**
	 * Set when dealers arrive through the FLYERS argument; while it is true, onYPCity loads
	 * nothing from the network.
	 */
	private boolean fromNotification;

	/**
	 * onAttach reads the ACTION entry back; the campaign is stored next to it under CAMPAIGN.
	 */
	public static FlyerDealersSerpFragment newInstance(Action action) {
		FlyerDealersSerpFragment fragment = new FlyerDealersSerpFragment();

		Bundle arguments = new Bundle();
		arguments.putSerializable("ACTION", action);
		arguments.putSerializable("CAMPAIGN", action.getCampaign());
		fragment.setArguments(arguments);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mAction = (Action) getArguments().getSerializable("ACTION");
		Serializable extras = mAction.getExtraData();
		// Only the first matching source is stored, in this order: dealer ids, then categories,
		// then a ListWrapper extra, then the action's own dealer list.
		if (mAction.getFlyerDealerIds().length > 0) {
			getArguments().putStringArray(DEALER_ID, mAction.getFlyerDealerIdsString());
		} else if (mAction.getCategories().length > 0) {
			getArguments().putIntArray(CATEGORIES, mAction.getCategories());
		} else if (extras != null && extras instanceof ListWrapper) {// flyer dealers are passed in, no need to load them from the network
			getArguments().putSerializable(FLYERS, extras);
		} else if (mAction.getFlyerDealers() != null) {
			getArguments().putSerializable(FLYERS, new ListWrapper(mAction.getFlyerDealers()));
		}

		// Set the title
		title = mAction.getTitle();
		// An empty action title falls back to the app name.
		if (getActivity() != null && ((AppCompatActivity)getActivity()).getSupportActionBar() != null) {
			((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(!TextUtils.isEmpty(title) ? title : ((AppCompatActivity)getActivity()).getString(R.string.app_name));
		}

		// Seeds the filter with the action's categories, so the first load already uses them.
		if (getArguments() != null && getArguments().getIntArray(CATEGORIES) != null) {
			mFilteredCategories = getArguments().getIntArray(CATEGORIES);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// onAttach has already run at this point, so DEALER_ID is set whenever the action carried
		// ids.
		dealerIds = getArguments().getStringArray(DEALER_ID);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// -1 marks a missing saved position; a saved 0 still passes this check and is assigned.
		if (savedInstanceState != null && savedInstanceState.getInt(CURRENT_POSITION, -1) != -1) {
			mCurrentPosition = savedInstanceState.getInt(CURRENT_POSITION);
		}

		mContainer = (ViewGroup) inflater.inflate(R.layout.fragment_serp_flyerdealers, container, false);
        ButterKnife.inject(this, mContainer);

		Log.d("FlyerDealserCycle", "Child.onCreateView()");

		// When the same instance builds its view again, the adapter already exists but the new
		// list has none. The adapter is reattached here, and the saved position is re-expanded
		// through setupListView.
		if (mListView != null && mListView.getAdapter() == null && mDealersAdapter != null) {
			mListView.setAdapter(mDealersAdapter);
			setupListView();
		}

        checkCityAndUpdateView();

		return mContainer;
	}

	protected void setupListView() {
		Log.d("FlyerDealserCycle", "Child.setupListView()");

		// Returning true consumes every group click, so tapping a group header never collapses it.
		mListView.setOnGroupClickListener(
				new ExpandableListView.OnGroupClickListener() {
					public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
						return true;
					}
				});

		mListView.setOnChildClickListener(this);

		// The first call creates the adapter; later calls reuse it, rebuild the refine button and
		// restore the last expanded position.
		if (mDealersAdapter == null) {
			Log.d("FlyerDealserCycle", "Child.setupListView() - initAdapter()");
			initAdapter();
		} else {
			mListView.setAdapter(mDealersAdapter);
			setupRefineButton();

			if (mCurrentPosition > 0) {
				Log.d("FlyerDealserCycle", "Child.setupListView() - expandDealerAtPosition(" + mCurrentPosition + ")");
				expandDealerAtPosition(mCurrentPosition);
			}
		}
	}

	private void initAdapter() {
		mDealersAdapter = new FlyerDealersAdapter(getActivity());
		mListView.setAdapter(mDealersAdapter);

		// Dealers passed in are shown at once, and fromNotification stops onYPCity from replacing
		// them with a network load.
		if (getArguments() != null && getArguments().getSerializable(FLYERS) != null) {
			fromNotification = true;
			handleResponse(((ListWrapper)getArguments().getSerializable(FLYERS)).items);
		}

	}

	private void expandDealerAtPosition(final int position) {
		// Two posts in sequence: the first scrolls the list to the position, and the second runs
		// after that scroll has been laid out, so the row view can be found. isAlive is checked
		// each time because the fragment may be gone by then.
		mListView.post(new Runnable() {
			@Override
			public void run() {
				if (isAlive()) {
					mListView.setSelection(position);
					mListView.post(new Runnable() {
						@Override
						public void run() {
							final View view = SWUtils.getViewFromPositionInList(mListView, position);
							if (isAlive() && view != null) {
								mDealersAdapter.expandDealer(mListView, view, position);
							}
						}
					});
				}
			}
		});
	}

	@Override
	public boolean needToTrack() {
		return true;
	}

	@Override
	public void setupPageView() {
		// Manual mode: trackPage sends the page after results arrive, once the result count is
		// known.
		getAMPage().setTrackMode(TCPage.TrackMode.TRACK_MODE_MANUAL);
		getAMPage().setName(getPageNameWithCampaign("resultpage"));
		getAMPage().setMainCategory("search");
		getAMPage().getPageCategories().add("serp");
		getAMPage().getPageCategories().add("flyers");
		getAMPage().getPageCategories().add("all");
		getAMPage().getParams().put("#se_what#", "{'all'}");
		getAMPage().getParams().put("#se_section#", "flyers");
	}

	@Override
	public void onResume() {
		super.onResume();
		YpCityManager.get().register(this);
		EventBus.getDefault().register(this);
		FavouritesManager.get().addListener(this);

		Log.d("FlyerDealserCycle", "(" + this + ") - Child.onResume()");

		checkCityAndUpdateView();
	}

	/**
	 * With no city yet, the progress bar is shown and a city is requested. Otherwise a reload
	 * happens only when the manager's current city is non-null and differs from mCity.
	 */
	private void checkCityAndUpdateView() {
		if (mCity == null) {
			mProgress.setVisibility(View.VISIBLE);
			YpCityManager.get().findCity(this);
		} else if (!mCity.equals(YpCityManager.get().getCurrentCity(getActivity())) && YpCityManager.get().getCurrentCity(getActivity()) != null) {
			onYPCity(YpCityManager.get().getCurrentCity(getActivity()));
		}
	}

	@Override
	public void onPause() {
		// Removes every pending runnable on the list's handler, including the expand and re-layout
		// posts, so none of them runs while paused.
		if (mListView != null && mListView.getHandler() != null) {
			mListView.getHandler().removeCallbacksAndMessages(null);
		}
		cancellAllRequests();
		YpCityManager.get().unregister(this);
		EventBus.getDefault().unregister(this);
		FavouritesManager.get().removeListener(this);
		super.onPause();
	}

	@Override
	public String getActionBarTitle() {
		return mAction != null? mAction.getTitle() : null;
	}

	@Override
	public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long flyerId) {
		return false;
	}

	@Override
	public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long flyerId, int position) {
		// Only a positive flyerId opens a flyer; other values fall through and return false.
		if (flyerId > 0) {
			// Tracking uses the three-argument position with false, while mCurrentPosition uses
			// the two-argument form that expandDealerAtPosition later restores.
			int dealerPosition = mDealersAdapter.getAbsolutePositionInList(groupPosition, childPosition, false);
			DslDealer clickedDealer = (DslDealer) mDealersAdapter.getChild(groupPosition, childPosition);
			// Tag commander
			YPTracker.track(new TCTouch("flybusdetails", "in_listing", clickedDealer.getDealerName(), String.valueOf(clickedDealer.getDealerId()), dealerPosition));

			Action action = new Action();
			action.add(ActionTypeInputKey.ACTION, ActionTypeInputValues.ActionId.FLYER.toString());
			action.add(ActionTypeInputKey.FLYERDEALER_ID, String.valueOf(clickedDealer.getDealerId()));
			action.add(ActionTypeInputKey.FLYER_ID, String.valueOf(flyerId));
			mCurrentPosition = mDealersAdapter.getAbsolutePositionInList(groupPosition, childPosition);

			Navigation.go(getActivity(), getActivity().getSupportFragmentManager(), action, true);
		}
		return false;
	}

	@Override
	public void onFavoriteChanged(String id, FavouritesManager.Type type) {
		// Only FLYER_DEALER_NEW changes redraw the list.
		if (type == FavouritesManager.Type.FLYER_DEALER_NEW) {
			if (isAdded() && mDealersAdapter != null) {
				mDealersAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Posted on the default EventBus and received by onEvent only between onResume and onPause.
	 */
	public static class OpenDealerEvent {
		public final String dealerId;
		public OpenDealerEvent(String dealerId) {
			this.  dealerId = dealerId;
		}
	}

	public void onEvent(OpenDealerEvent event) {
		// Replacing dealerIds with this single id also makes a later handleResponse expand the
		// same dealer.
		dealerIds = new String[]{event.dealerId};
		expandDealer(event.dealerId);
	}

	private void cancellAllRequests() {
		FlyerDealerRequest.cancelAll();
		FlyerCategoryRequest.cancelAll();
		FlyerRequest.cancellAll();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putInt(CURRENT_POSITION, mCurrentPosition);
		super.onSaveInstanceState(outState);
	}

	private void loadFlyerCategories(final City city) {
		// Categories come from the first facet field of the first search result. Ids go through
		// Integer.parseInt, so an id that is not a number throws NumberFormatException.
		DslApi.getAllFlyerCategories(city, new ResponseHandler<DslDealerSearchResults>() {

			@Override
			public void onSuccess(DslDealerSearchResults responseObject) {
				// A null activity means the fragment is detached, so the result is dropped.
				if (getActivity() != null) {
					if (mCategoriesAdapter == null) {
						mCategoriesAdapter = new FlyerCategoryAdapter(getActivity());
					} else {
						mCategoriesAdapter.clear();
					}
					List<com.fenravan.mobile.shopwise.flyers.flyerdealers.category.FlyerCategory> categories = new ArrayList<com.fenravan.mobile.shopwise.flyers.flyerdealers.category.FlyerCategory>();

					// With no results or no facet fields, the list stays empty, but the adapter
					// has still been cleared and is refilled with nothing.
					if ((responseObject.getSearchResult().length > 0) && (responseObject.getSearchResult()[0].getSummary().getFacets().getFacetFields().getFields().length > 0)) {

						FieldListItem[] items = responseObject.getSearchResult()[0].getSummary().getFacets().getFacetFields().getFields()[0].getList();

						for (FieldListItem item : items) {
							com.fenravan.mobile.shopwise.flyers.flyerdealers.category.FlyerCategory category = new com.fenravan.mobile.shopwise.flyers.flyerdealers.category.FlyerCategory();
							category.setCategoryId(Integer.parseInt(item.getId()));
							category.setName(item.getName());
							categories.add(category);
						}

					}

					mCategoriesAdapter.addAll(categories);
					mCategoriesAdapter.setFilteredCategories(mFilteredCategories);
					mCategoriesAdapter.notifyDataSetChanged();
					setupRefineButton();
				}
			}

			@Override
			public void onFailure(Throwable error) {
				// On failure the button is hidden for normal actions, while external actions still
				// get their "see all" button.
				if (mRefineButton != null && !mAction.isComingFromExternal()) {
					mRefineButton.setVisibility(View.GONE);
				}else if (mAction.isComingFromExternal()) {
					setupRefineButton();
				}
			}

		});
	}

	protected void setupRefineButton() {
		// The button shows when the action has no fixed categories or is external. External
		// actions get the "see all" branch.
		if (mRefineButton != null && (mAction.getCategories().length == 0 || mAction.isComingFromExternal())) {
			mRefineButton.setVisibility(View.VISIBLE);
			if (mAction.isComingFromExternal()) {
				mRefineButton.setText(getString(R.string.see_all));
				mRefineButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// "See all" drops the dealer ids and the filter and reloads every dealer.
						// It also clears the push or deep-link flag on the action.
						dealerIds = null;
						mFilteredCategories = null;
						City city = YpCityManager.get().getCurrentCity(getActivity());
						loadFlyerDealers(city, mFilteredCategories);
						mRefineButton.setVisibility(View.GONE);
						mAction.setIsFromPushOrDeepLink(false);
					}
				});
			}else {
				mRefineButton.setText(getResources().getString(R.string.refine_button));
				mRefineButton.setTypeface(SWApplication.getTypeFace("museo-300.otf"));
				// The selected state and the check icon both show whether a filter is active.
				mRefineButton.setSelected(mFilteredCategories != null && mFilteredCategories.length > 0);
				Drawable checkIcon = (mFilteredCategories != null && mFilteredCategories.length > 0) ? getResources().getDrawable(R.drawable.ic_action_accept) : null;
				mRefineButton.setCompoundDrawablesWithIntrinsicBounds(null, null, checkIcon, null);

				mRefineButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// A click does nothing until the categories have loaded once.
						if (mCategoriesAdapter != null) {
							mCategoriesAdapter.setFilteredCategories(mFilteredCategories);

							FlyerCategoryListDialogFragment fragment = FlyerCategoryListDialogFragment.newInstance(getActivity().getString(R.string.categories_dialog_list_title), mFilteredCategories);
							fragment.setAdapter(mCategoriesAdapter, new FilterSelectionListener() {
								@Override
								public void onFilterSelected(int[] filteredCategories, OpportunityHelper.Function type, long time) {
									// The dialog's selection replaces the filter and sets or
									// removes the #se_bycategory# page parameter. It then reloads
									// with the current city, or asks for a city first when there
									// is none.
									mFilteredCategories = filteredCategories;

									if (mRefineButton != null) {
										mRefineButton.setSelected(mFilteredCategories.length > 0);
										Drawable checkIcon = (mFilteredCategories != null && mFilteredCategories.length > 0) ? getResources().getDrawable(R.drawable.ic_action_accept) : null;
										mRefineButton.setCompoundDrawablesWithIntrinsicBounds(null, null, checkIcon, null);
										if (mFilteredCategories.length > 0) {
											getAMPage().getParams().put("#se_bycategory#", getAMFilterFormat());
										} else {
											getAMPage().getParams().remove("#se_bycategory#");
										}
										City city = YpCityManager.get().getCurrentCity(getActivity());
										if (city != null) {
											loadFlyerDealers(city, mFilteredCategories);
										} else {
											YpCityManager.get().findCity(FlyerDealersSerpFragment.this);
										}
									}
								}
							});
							fragment.show(getActivity().getSupportFragmentManager(), fragment.getClass().getSimpleName());
						}
					}
				});
			}
		}
	}

	/**
	 * Each filtered id becomes id:[] joined by commas; for example, {3, 7} gives "3:[],7:[]", and
	 * an empty filter gives "".
	 */
	private String getAMFilterFormat() {
		String filterParams = "";
		for (int category : mFilteredCategories) {
			filterParams += filterParams.length() > 0? "," : "";
			filterParams += category + ":" + "[]";
		}
		return filterParams;
	}

	protected void loadFlyerDealers(City city, int[] categories) {
		clearError();

		// The old dealers are cleared before the request, so they do not show while the new list
		// loads.
		mDealersAdapter.clear();
		mDealersAdapter.notifyDataSetChanged();

		mProgress.setVisibility(View.VISIBLE);
		DslApi.getDealersByCategories(categories, city, FlyerHelper.getFlyersLocaleToLocation(getActivity(), city), new ResponseHandler<DslDealerSearchResults>() {

			@Override
			public void onSuccess(DslDealerSearchResults responseObject) {

				if (mProgress != null) {
					mProgress.setVisibility(View.GONE);
				}
				// An empty result array is treated as no dealers.
				if (responseObject.getSearchResult().length == 0) {
					mResultCount = 0;
					handleResponse(new ArrayList<DslDealer>());
					return;
				}
				mResultCount = responseObject.getSearchResult()[0].getDealers().size();

				// With no ids or one id, every dealer is shown, and a single id is expanded later.
				// With several ids, groups are hidden and matching dealers are kept in response
				// order; for example, ids {a, b} with a response of a, c, b gives a, b.
				if (dealerIds == null || dealerIds.length <= 1) { // single
					handleResponse(responseObject.getSearchResult()[0].getDealers());
				} else { // multiple
					mDealersAdapter.showGroups(false);

					List<DslDealer> dealers = new ArrayList<DslDealer>(dealerIds.length);
					for (DslDealer flyerDealer : responseObject.getSearchResult()[0].getDealers()) {
						if (stringArrayContains(dealerIds, flyerDealer.getDealerId())) {
							dealers.add(flyerDealer);
						}
					}
					handleResponse(dealers);
				}
			}

			@Override
			public void onFailure(Throwable error) {
				if (isAdded() && mProgress != null) {
					mProgress.setVisibility(View.GONE);
					handlerError(Error.getErrorType(error));
				}
			}
		});

	}

	protected void clearError() {
		Error.clearError(mContainer);
	}

	/**
	 * Linear scan that stops at the first match; each element's equals is called, so the array
	 * must not hold nulls.
	 */
	private boolean stringArrayContains(String[] stringArray, String string) {
		boolean contains = false;
		for (String s : stringArray) {
			if (s.equals(string)) {
				contains = true;
				break;
			}
		}
		return contains;
	}

	protected void handleResponse(final List<DslDealer> flyerDealerList) {
		clearError();

		// An empty list, or no list view, shows the no-results error, but only while attached to
		// an activity.
		if (flyerDealerList.size() > 0 && mListView != null) {

			if (getActivity() instanceof SecondaryActivity) {
				trackPage();
			}

			mDealersAdapter.setData(flyerDealerList);
			notifyAdapter();

			// The expansion is posted so it runs after the new rows are laid out; dealerIds is
			// then cleared so it runs once.
			if (dealerIds != null) {
				mListView.post(new Runnable() {
					@Override
					public void run() {
						if (getArguments() != null && dealerIds != null && dealerIds.length == 1) {
							expandDealer(dealerIds[0]);
							dealerIds = null;
						}
					}
				});
			}
			// If one row's height times the dealer count fits in the list, the data is cleared and
			// set again on the next frame. For example, rows of 100 px with 5 dealers in an 800 px
			// list give 500 ≤ 800, which triggers the reload.
			mListView.post(new Runnable() {
				@Override
				public void run() {
					if (mListView != null && mListView.getChildCount() > 1) {

						// if child height * children count <= parent height,
						// remove the list and add it back
						if (mListView.getChildAt(1).getHeight() * flyerDealerList.size() <= mListView.getHeight()) {
							mDealersAdapter.clear();
							notifyAdapter();

							mListView.post(new Runnable() {
								@Override
								public void run() {
									mDealersAdapter.setData(flyerDealerList);
									notifyAdapter();
								}
							});
						}
					}
				}
			});
		} else if (getActivity() != null){
			handlerError(Error.Type.NO_RESULTS_ERROR);
		}
	}

	protected void expandDealer(String dealerId) {
		// A position of 0 is treated like not found as well.
		int position = mDealersAdapter.getAbsolutePositionInList(dealerId);

		if (position > 0) {
            // The scroll takes 5 ms per position; for example, position 40 scrolls for 200 ms, and
            // the expansion is posted 300 ms later still, at 500 ms.
            mListView.smoothScrollToPositionFromTop(position, 0, position * 5);
			expandDealerAfterSmoothScroll(position);
		} else {
			onFlyerDealerNotFound();
		}
	}

	/**
	 * If the row's view does not exist yet, the runnable posts itself again with the same delay.
	 * Only onPause's removal of the handler callbacks ends that chain.
	 */
	public void expandDealerAfterSmoothScroll(final int position) {
		expandDealerRunnable = new Runnable() {
			@Override
			public void run() {
				View convertView = SWUtils.getViewFromPositionInList(mListView, position);
				if (convertView != null) {
					Log.d("FlyerDealers", "expandDealer after scroll ");
					FlyerDealersAdapter.ExpandedPosition expandedPosition = mDealersAdapter.getExpandedPosition(position);
					mDealersAdapter.expandDealer(mListView, convertView, expandedPosition.groupPosition, expandedPosition.childPosition);
				} else {
					expandDealerAfterSmoothScroll(position);
				}
			}
		};
		if (mListView != null ) {
			mListView.postDelayed(expandDealerRunnable, (position * 5) + 300);
		}
	}

	@Override
	public synchronized void trackPage() {
		setAMLocationParams();
		getAMPage().setTrackMode(TCPage.TrackMode.TRACK_MODE_MANUAL);
		getAMPage().getParams().put("#se_page#", "1");
		getAMPage().getParams().put("#se_results#", String.valueOf(mResultCount));
		super.trackPage();
	}

	/**
	 * The refine button is brought to the front so it stays above the error view.
	 */
	protected void handlerError(Error.Type type) {
		showError(type);

		if (mRefineButton != null) {
			mRefineButton.bringToFront();
		}
	}

	protected void showError(Error.Type type) {
		if (getActivity() != null) {
			Error.showError(getActivity(), mContainer, type, -1, new Error.OnRetryListener() {
				@Override
				public void onRetry() {
					// A retry reloads with the city stored on the adapter and the current filter.
					loadFlyerDealers(mDealersAdapter.getCity(), mFilteredCategories);
				}
			});
		}
	}

	private void onFlyerDealerNotFound() {
		// The toast shows only when dealers are listed; an empty list already shows an error.
		if (!mDealersAdapter.isEmpty()) {
			Toast.makeText(getActivity(), getString(R.string.flyer_dealer_not_found), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onYPCity(City city) {

		// The city can arrive before the list is set up, so the adapter is created first.
		if (mDealersAdapter == null) {
			setupListView();
		}
		mCity = city;

		String oldCityName = "";
		String currentCityName = "";
		if (city != null) {
			currentCityName = city.getName();
		}
		if (mDealersAdapter != null && mDealersAdapter.getCity() != null) {
			oldCityName = mDealersAdapter.getCity().getName();
		}
		// Names are compared, and a null city counts as "". Dealers reload when they were not
		// passed in and either the name changed or the list has no groups; for example, the first
		// call compares "" with the new name and loads.
		if (!fromNotification && (!currentCityName.equals(oldCityName) || mDealersAdapter.getGroupCount() == 0)) {
			mDealersAdapter.setCity(city);

			loadFlyerCategories(city);
			// Argument categories are applied only when no filter has been chosen yet.
			if (mFilteredCategories == null && ( getArguments() != null && getArguments().getIntArray(CATEGORIES) != null)  ) {
				mFilteredCategories = getArguments().getIntArray(CATEGORIES);
			}
			loadFlyerDealers(city, mFilteredCategories);

		}
	}

	@Override
	public void onCityExpired() {

	}

	@Override
	public void onGeolocationRequest() {
		// The list is emptied while a new location is being looked up.
		if (mDealersAdapter != null) {
			mDealersAdapter.clear();
			notifyAdapter();
		}
	}

	@Override
	public void onLocationNotFound() {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		YpCityManager.get().onActivityResult(this, requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void notifyAdapter() {
		mDealersAdapter.notifyDataSetChanged();
		// Expands every group; any exception ends the loop at once, leaving the remaining groups
		// as they are.
		for (int i = 0; i < mDealersAdapter.getGroupCount(); i++) {
			if (mListView != null ) {
				try {
					mListView.expandGroup(i);
				} catch (Exception e) {
					return;
				}
			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Dropping the ids here stops a later load from filtering on them or expanding the dealer
		// again.
		dealerIds = null;
	}

}
