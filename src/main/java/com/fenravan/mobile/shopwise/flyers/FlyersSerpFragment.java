/*
 * Shows flyers for the user's current city in a one-column RecyclerView, loaded from DslApi flyer
 * searches. Without flyer ids it requests ten flyers per page, published from about two months
 * back. With ids read from the action's event section, it requests up to 1000 flyers at once and
 * keeps only the listed ones. Scrolling to the last row calls getMoreFlyers. onFlyersSuccess
 * accepts only the reply whose start matches nextStartPos, then sets the adapter total and the
 * next start and appends rows. A city change restarts loading at position 0, and each accepted
 * page triggers page tracking.
 */
package com.fenravan.mobile.shopwise.flyers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ocpsoft.pretty.time.PrettyTime;
import com.squareup.picasso.Picasso;
import com.fenravan.android.bo.DslDealer;
import com.fenravan.android.bo.DslFlyer;
import com.fenravan.android.bo.DslFlyerSearchResult;
import com.fenravan.android.bo.DslFlyerSearchResults;
import com.fenravan.android.webservice.dsl.request.DslSearch;
import com.fenravan.dam.model.response.GenericSerpResponse;
import com.fenravan.mobile.shopwise.R;
import com.fenravan.mobile.shopwise.SWApplication;
import com.fenravan.mobile.shopwise.SWUtils;
import com.fenravan.mobile.shopwise.api.DslApi;
import com.fenravan.mobile.shopwise.base.BaseFragment;
import com.fenravan.mobile.shopwise.config.action.values.ActionTypeInputKey;
import com.fenravan.mobile.shopwise.config.action.values.ActionTypeInputValues;
import com.fenravan.mobile.shopwise.event.bo.EventSection;
import com.fenravan.mobile.shopwise.merchant.ObservableScrollView;
import com.fenravan.mobile.shopwise.navigation.Action;
import com.fenravan.mobile.shopwise.navigation.Navigation;
import com.fenravan.mobile.shopwise.pages.widgetmanager.WidgetInfo;
import com.fenravan.mobile.shopwise.pages.widgetmanager.WidgetManager;
import com.fenravan.mobile.shopwise.pages.widgetmanager.WidgetType;
import com.fenravan.mobile.shopwise.tracker.TrackingHelper;
import com.fenravan.mobile.shopwise.utils.Error;
import com.fenravan.tracker.YPTracker;
import com.fenravan.tracker.zentaTix.TCPage;
import com.fenravan.tracker.zentaTix.TCTouch;
import com.fenravan.ypcity.YpCityManager;
import com.fenravan.ypcity.model.City;

import de.greenrobot.event.EventBus;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.joda.time.DateTime;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.http.GET;
import retrofit.http.Query;

public class FlyersSerpFragment extends BaseFragment implements YpCityManager.OnYPCityListener {

	/**
	 * Page size of latest-flyer requests. It is also the step nextStartPos advances by for a
	 * single result group, and the divisor that gives the tracked page number.
	 */
	private static final int NUM_FLYERS_PER_PAGE = 10;

	@InjectView(R.id.recycler) RecyclerView recyclerView;
	@InjectView(R.id.progressBar) ProgressBar progressBar;

	private GridLayoutManager layoutManager;
	private RecyclerView.OnScrollListener listener;
	private RecyclerAdapter adapter;
	private EventSection eventSection;
	private City mCity;

	boolean tracked = false;

	/**
	 * Start position of the next page of flyers
	 */
	private int nextStartPos = 0;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		tracked = false;
		super.setUserVisibleHint(isVisibleToUser);
	}

	/**
	 * A null action becomes an empty Action so getCampaign can be called. onAttach reads ACTION
	 * back from the arguments, which getArguments() returns only when they were set as here.
	 */
	public static Fragment newInstance(Action action) {
		if (action == null) {
			action = new Action();
		}
		FlyersSerpFragment flyersSerpFragment = new FlyersSerpFragment();
		Bundle bundle = new Bundle();

		bundle.putSerializable("CAMPAIGN", action.getCampaign());
		bundle.putSerializable("ACTION", action);

		flyersSerpFragment.setArguments(bundle);
		return flyersSerpFragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.mAction = (Action) getArguments().getSerializable("ACTION");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The restored position matters only when the adapter survives, because a new adapter
		// below resets nextStartPos to 0.
		if (savedInstanceState != null) {
			nextStartPos = savedInstanceState.getInt("nextStartPos");
		}

		ViewGroup mainContainer = (ViewGroup) inflater.inflate(R.layout.fragment_flyers_serp, container, false);
		ButterKnife.inject(this, mainContainer);

		recyclerView.setHasFixedSize(true);
		layoutManager = new GridLayoutManager(getActivity(), 1, GridLayoutManager.VERTICAL, false);
		layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				// Every view type, including an unknown one, takes the single span, so each row is
				// full width.
				switch (adapter.getItemViewType(position)) {
					case RecyclerAdapter.VIEW_PROG:
					case RecyclerAdapter.VIEW_ITEM:
					case RecyclerAdapter.VIEW_HEADER:
					case RecyclerAdapter.VIEW_FOOTER:
						return 1;
					default:
						return 1;
				}
			}
		});
		recyclerView.setLayoutManager(layoutManager);
		listener = new RecyclerView.OnScrollListener() {
			// Starts true, so nothing is fetched until the last row has once been out of view. It
			// is cleared by the first scroll that leaves that row hidden and set again when a
			// fetch starts.
			private boolean loading = true;

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				// getChildAt(0) is the topmost attached child, not adapter position 0. The event
				// therefore fires whenever the top visible row is flush with the list top.
				if (recyclerView.getChildAt(0) != null && recyclerView.getChildAt(0).getTop() == 0) {
					EventBus.getDefault().post(new ObservableScrollView.ActivateParentScrollEvent());
				}

				Log.d("FLYERS_SERP", layoutManager.findLastVisibleItemPosition() + " - " + layoutManager.getItemCount());

				if (loading) {
					if (layoutManager.findLastVisibleItemPosition() < layoutManager.getItemCount() - 1) {
						loading = false;
						Log.d("FLYERS_SERP", "loading:" + loading);
					}
				}

				// Fetches when the last row is visible and the row count is below total plus one.
				// Example: 10 flyers plus the null loading row make 11 rows. With total 35,
				// position 10 equals 11 - 1 and 11 < 36, so the next page is requested.
				if (!loading && layoutManager.findLastVisibleItemPosition() == layoutManager.getItemCount() - 1 && layoutManager.getItemCount() < adapter.getTotal() + 1) {
					loading = true;
					Log.d("FLYERS_SERP", "loading:" + loading);
					// Passes the fragment's flyerIds field, so paging stays in the mode the
					// adapter was built for.
					FlyersSerpFragment.this.getMoreFlyers(flyerIds);
				}
			}
		};
		recyclerView.addOnScrollListener(listener);
		recyclerView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				ViewGroup vg = (ViewGroup) view;
				if (vg.getChildCount() > 0) {
					View scrollMostViewChild = vg.getChildAt(0);
					if (scrollMostViewChild.getTop() == 0) {
						double y0 = 0d, y1 = 0d;
						if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
							y0 = motionEvent.getY();
						} else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
							y1 = motionEvent.getY();
						} else if (motionEvent.getAction() == MotionEvent.ACTION_UP && (y1 - y0 >= 0)) {
							EventBus.getDefault().post(new ObservableScrollView.ActivateParentScrollEvent());
						}
					}
				}
				return false;
			}
		});

		boolean needsFetch = false;
		// Counts view creations on this instance. The adapter and its data are rebuilt on the
		// first creation, then again once the count passes 1000, which is the 1001st recreation
		// after a rebuild.
		backCounts++;

		if (adapter == null || backCounts > 1000) {
			backCounts = 0;
			// Clearing the ids and the position makes the new adapter load from the first page in
			// latest mode, unless the section supplies ids.
			flyerIds = null;
			nextStartPos = 0;
			needsFetch = true;
			adapter = new RecyclerAdapter();
			eventSection = (EventSection) mAction.get("eventSection");
			if (eventSection != null && eventSection.getWidgets() != null && eventSection.getWidgets().length > 1) {
				for (WidgetInfo widgetInfo : eventSection.getWidgets()) {
					if (WidgetType.FLYER_LIST.typeName.equalsIgnoreCase(widgetInfo.getType())) {
						// The ids come from the first action of the widget at index 1, not of the
						// matching widget itself, under FLYER_ID_LIST.
						if (eventSection.getWidgets()[1] != null && eventSection.getWidgets()[1].getActions() != null && eventSection.getWidgets()[1].getActions().size() > 0 && eventSection.getWidgets()[1].getActions().get(0) != null) {
							flyerIds = SWUtils.getIntegersFromString((String) eventSection.getWidgets()[1].getActions().get(0).get(ActionTypeInputKey.FLYER_ID_LIST));
						}
					}
					// Widgets met before ids are set become the header, and later non-list widgets
					// become the footer; each later widget replaces the earlier one. Example:
					// [banner, flyer list, promo] gives header banner and footer promo.
					if (flyerIds == null) {
						adapter.setHeader(widgetInfo);
					} else if (!WidgetType.FLYER_LIST.typeName.equalsIgnoreCase(widgetInfo.getType())) {
						adapter.setFooter(widgetInfo);
					}
				}
			}

			// A header and footer given directly in the action override those taken from the
			// section, because they are set last.
			if (mAction.get("header") != null) {
				adapter.setHeader((WidgetInfo) mAction.get("header"));
			}

			if (mAction.get("footer") != null) {
				adapter.setFooter((WidgetInfo) mAction.get("footer"));
			}
		}
		// A reused adapter is reattached with its rows, so returning to the fragment shows them
		// without a new request.
		recyclerView.setAdapter(adapter);
		// The fetch runs after setAdapter because getMoreFlyers clears and refills the adapter
		// that is now on screen.
		if (needsFetch) {
			getMoreFlyers(flyerIds);
		}
		return mainContainer;
	}

	@Override
	public void onResume() {
		super.onResume();
		// connect to ypcitymanager
		YpCityManager.get().register(this);

		// mCity holds the city of the last fetch. If there is none yet, the manager is asked to
		// find one; if the current city differs, the list reloads through onYPCity.
		if (mCity == null) {
			YpCityManager.get().findCity(this);
		} else if (!mCity.equals(YpCityManager.get().getCurrentCity(getActivity()))) {
			onYPCity(YpCityManager.get().getCurrentCity(getActivity()));
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putInt("nextStartPos", nextStartPos);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onPause() {
		YpCityManager.get().unregister(this);
		tracked = false;
		super.onPause();
	}

	@Override
	public String getActionBarTitle() {
		return null;
	}

	/**
	 * Loads the page that starts at nextStartPos. Position 0 empties the adapter and shows the
	 * full-screen spinner, while later pages hide it and rely on the adapter's loading row. With
	 * no current city it only asks the manager to find one.
	 */
	private void getMoreFlyers(final int[] flyerIds) {
		if (nextStartPos == 0) {
			adapter.clear();
		}
		progressBar.setVisibility(nextStartPos == 0 ? View.VISIBLE : View.GONE);
		mCity = YpCityManager.get().getCurrentCity(getActivity());
		if (mCity == null) {
			YpCityManager.get().findCity(this);
		} else {

			// start of the publication date range, about two months back
			int endingMonth = new DateTime().getMonthOfYear() - 2;
			int year = new DateTime().getYear();
			// getMonthOfYear is 1 to 12, so in January and February two months back is November or
			// December of last year.
			if (endingMonth < 1) {
				endingMonth += 12;
				year--;
			}
			// Example: month 7 gives endingMonth 5. %s writes the month unpadded, as -5-01, and
			// the range runs to NOW.
			String lastMonth = String.format("[%s-%s-01T00:00:00Z TO NOW]", year, endingMonth);
			// Null ids select the paged search; otherwise one large search is filtered down to the
			// given ids.
			if (flyerIds == null) {
				getLatestFlyers(new Callback<DslFlyerSearchResults>() {
					@Override
					public void success(DslFlyerSearchResults flyerSearchResults, Response response) {
						onFlyersSuccess(flyerSearchResults);
					}

					@Override
					public void failure(RetrofitError error) {
						onFLyersFailure(error);
					}
				}, lastMonth);
			} else {
				getFlyersById(new Callback<DslFlyerSearchResults>() {
					@Override
					public void success(DslFlyerSearchResults responseObject, Response response) {
						List<DslFlyer> toRemove = new ArrayList<>();
						if (responseObject != null && responseObject.getSearchResult() != null && responseObject.getSearchResult().size() > 0 && responseObject.getSearchResult().get(0) != null) {
							// The labelled continue moves to the next flyer as soon as its id is
							// found, so only flyers missing from flyerIds are queued for removal.
							// Integer.parseInt throws on a non-numeric id.
							flyerloop:
							for (DslFlyer flyer : responseObject.getSearchResult().get(0).getFlyers()) {
								for (int i = 0; i < flyerIds.length; i++) {
									if (Integer.parseInt(flyer.getId()) == flyerIds[i]) {
										continue flyerloop;
									}
								}
								toRemove.add(flyer);
							}
							responseObject.getSearchResult().get(0).getFlyers().removeAll(toRemove);
							// numFound is replaced by the kept count, so the total equals the
							// shown flyers and hasMoreItems becomes false. Example: keeping 3 of
							// 40 flyers gives total 3.
							responseObject.getSearchResult().get(0).getSummary().getPagination().setNumFound(responseObject.getSearchResult().get(0).getFlyers().size());
							onFlyersSuccess(responseObject);
						} else {
							onFLyersFailure(new Error.NoResultsException());
						}
					}

					@Override
					public void failure(RetrofitError error) {
						onFLyersFailure(error);
					}
				});
			}
		}

	}

	/**
	 * Updates the UI only while isAlive() holds. showError offers a retry that repeats the same
	 * page.
	 */
	protected void onFLyersFailure(Throwable error) {
		if (isAlive()) {
			progressBar.setVisibility(View.GONE);
			showError(Error.getErrorType(error));
		}
	}

	/**
	 * Drops replies for an older position, such as a page requested before a city change reset
	 * nextStartPos to 0. The first result group must carry a summary with pagination, since it is
	 * read without checks.
	 */
	protected void onFlyersSuccess(DslFlyerSearchResults flyerSearchResults) {
		// ignore responses that don't start at the expected position
		if (flyerSearchResults == null || flyerSearchResults.getSearchResult() == null || flyerSearchResults.getSearchResult().size() <= 0 || flyerSearchResults.getSearchResult().get(0).getSummary().getPagination().getStart() != nextStartPos) {
			return;
		}
		clearError();

		List<DslFlyer> results = new ArrayList<>();
		for (DslFlyerSearchResult result : flyerSearchResults.getSearchResult()) {
			results.addAll(result.getFlyers());
		}
		// With several groups, the total is the merged count and the next start is that count plus
		// one. With one group, numFound is the total and the next start advances one page.
		// Example: start 20 and numFound 35 give total 35 and next start 30.
		if (flyerSearchResults.getSearchResult().size() > 1) {
			adapter.setTotal(results.size());
			nextStartPos = results.size() + 1;
		} else {
			adapter.setTotal(flyerSearchResults.getSearchResult().get(0).getSummary().getPagination().getNumFound());
			nextStartPos = flyerSearchResults.getSearchResult().get(0).getSummary().getPagination().getStart() + NUM_FLYERS_PER_PAGE;
		}
		// The total must be set first, because add compares the row count with it to choose
		// between the loading row and the footer.
		adapter.add(results);
		if (progressBar != null) {
			progressBar.setVisibility(View.GONE);
		}
		if (adapter.getTotal() == 0) {
			showError(Error.Type.NO_RESULTS_ERROR);
		} else {
			trackPage();
		}
	}

	/**
	 * Asks for rows 0 to 1000 near the city with no date filter, so a list of ids is served in one
	 * request. A non-empty YP_ID limits the search to that merchant.
	 */
	private void getFlyersById(Callback<DslFlyerSearchResults> onFlyers) {
		DslSearch.Builder searchBuilder = new DslSearch.Builder()
				.withCollection(DslSearch.DslCollection.FLYER)
				.withGeo(mCity.getLatitude(), mCity.getLongitude())
				.withFilter(new DslSearch.DslPageFilter(0, 1000))
				.withLanguage(FlyerHelper.getFlyersLocaleToLocation(getActivity(), mCity))
				.withSummary(true);
		if (mAction.getString(ActionTypeInputKey.YP_ID) != null && !mAction.getString(ActionTypeInputKey.YP_ID).isEmpty()) {
			searchBuilder = searchBuilder.withDimension("merchantId", mAction.getString(ActionTypeInputKey.YP_ID), DslSearch.Comparator.EQUALS);
		}
		DslApi.searchFlyer(DslApi.buildRequest(searchBuilder.build()), onFlyers);
	}

	/**
	 * Asks for NUM_FLYERS_PER_PAGE flyers starting at nextStartPos near the city, filtered by the
	 * publishedAt range. A non-empty YP_ID adds a merchantId dimension.
	 */
	private void getLatestFlyers(Callback<DslFlyerSearchResults> onFlyers, String lastMonth) {
		DslSearch.Builder searchBuilder = new DslSearch.Builder()
				.withCollection(DslSearch.DslCollection.FLYER)
				.withGeo(mCity.getLatitude(), mCity.getLongitude())
				.withLanguage(FlyerHelper.getFlyersLocaleToLocation(getActivity(), mCity))
				.withDimension("publishedAt", lastMonth, DslSearch.Comparator.EQUALS)
				.setDimensionComparator(DslSearch.Comparator.AND)
				.withFilter(new DslSearch.DslPageFilter(nextStartPos, NUM_FLYERS_PER_PAGE))
				.withSummary(true);
		if (mAction.getString(ActionTypeInputKey.YP_ID) != null && !mAction.getString(ActionTypeInputKey.YP_ID).isEmpty()) {
			searchBuilder = searchBuilder.withDimension("merchantId", mAction.getString(ActionTypeInputKey.YP_ID), DslSearch.Comparator.EQUALS);
		}
		DslApi.searchFlyer(DslApi.buildRequest(searchBuilder.build()), onFlyers);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		YpCityManager.get().onActivityResult(this, requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onYPCity(City city) {
		this.mCity = city;
		nextStartPos = 0;
		getMoreFlyers(flyerIds);
	}

	@Override
	public void onGeolocationRequest() {

	}

	@Override
	public void onCityExpired() {

	}

	@Override
	public void onLocationNotFound() {

	}

	@Override
	public synchronized void trackPage() {
		if (getUserVisibleHint() && nextStartPos > 0) {
			// set taxonomy
			if (eventSection != null && eventSection.getName() != null && eventSection.getTitle() != null) {
				getAMPage().getPageCategories().remove("latest");
				String page_cat = eventSection.getTitle().replaceAll(" ", "_");
				getAMPage().getPageCategories().remove(page_cat);
				getAMPage().getPageCategories().add(page_cat);
				getAMPage().getParams().put("#se_what#", "{'" + page_cat + "'}");
			}
			setAMLocationParams();
			getAMPage().getParams().put("#se_page#", String.valueOf(nextStartPos / NUM_FLYERS_PER_PAGE));
			getAMPage().getParams().put("#se_results#", String.valueOf(adapter.getTotal()));
			super.trackPage();
			tracked = true;
		}
	}

	@Override
	public boolean needToTrack() {
		return true;
	}

	@Override
	public void setupPageView() {
		getAMPage().setTrackMode(TCPage.TrackMode.TRACK_MODE_MANUAL);
		getAMPage().setName(getPageNameWithCampaign("resultpage"));
		getAMPage().setMainCategory("search");
		getAMPage().getPageCategories().add("serp");
		getAMPage().getPageCategories().add("flyers");
		getAMPage().getPageCategories().add("latest");
		getAMPage().getParams().put("#se_what#", "{'latest'}");
		getAMPage().getParams().put("#se_section#", "flyers");
	}

	/**
	 * Retry repeats getMoreFlyers at the current nextStartPos. A failed first page restarts the
	 * list, and a failed later page asks for that same page again.
	 */
	private void showError(Error.Type errorType) {
		Error.showError(getActivity(), getView(), errorType, -1, new Error.OnRetryListener() {
			@Override
			public void onRetry() {
				getMoreFlyers(flyerIds);
			}
		});
	}

	protected void clearError() {
		Error.clearError(getView());
	}

	/**
	 * Null selects latest mode; otherwise only these flyer ids are listed. It is set in
	 * onCreateView whenever the adapter is rebuilt.
	 */
	private int[] flyerIds;
	private int backCounts = 0;

	/**
	 * Retrofit 1 declarations for two GET /flyers calls. The void return with a Callback parameter
	 * makes each call asynchronous, with results delivered to the callback.
	 */
	public interface FlyersRequest {
		@GET("/flyers?geo=city")
		void getFlyers(
				@Query("count") int count,
				@Query("direction") String direction,
				@Query("field") String field,
				@Query("page") int page,
				@Query("lat") double latitude,
				@Query("long") double longitude,
				Callback<GenericSerpResponse<DslFlyer>> callback);

		@GET("/flyers")
		void getFlyers(
				@Query("yp_merchant_list[]") String merchantList,
				Callback<GenericSerpResponse<DslFlyer>> callback);
	}

	/**
	 * Rows form one list of mixed objects: a DslFlyer for a flyer, a WidgetInfo for the header at
	 * position 0 or for the footer, and null for the loading row, which must come last.
	 */
	public class RecyclerAdapter extends RecyclerView.Adapter<ViewHolder> {


		public static final int VIEW_ITEM = 0;
		public static final int VIEW_PROG = 1;
		public static final int VIEW_HEADER = 2;
		public static final int VIEW_FOOTER = 3;

		/**
		 * Expected number of flyers. hasMoreItems compares it with the row count, which also
		 * counts a header.
		 */
		private int total;
		private List<Object> data;
		private WidgetInfo footer;
		private WidgetInfo header;

		public WidgetInfo getFooter() {
			return footer;
		}

		public void setFooter(WidgetInfo footer) {
			this.footer = footer;
		}

		public WidgetInfo getHeader() {
			return header;
		}

		public void setHeader(WidgetInfo header) {
			this.header = header;
		}

		public RecyclerAdapter() {
			data = new LinkedList<>();
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

			final ViewHolder holder;
			Context context = parent.getContext();

			if (viewType == VIEW_ITEM) {
				View v = LayoutInflater.from(context).inflate(R.layout.item_flyer_serp_grid,
						null);
				holder = new ViewItemHolder(v);
			} else if (viewType == VIEW_PROG) {
				View v = LayoutInflater.from(context).inflate(R.layout.listview_loading_footer,
						null);
				holder = new ViewProgressHolder(v);
			} else {
				View v = LayoutInflater.from(context).inflate(R.layout.item_flyer_serp_widget_layout
						, null);
				holder = new ViewWidgetHolder(v);
			}

			return holder;
		}

		@Override
		public void onBindViewHolder(ViewHolder holder, final int position) {
			if (holder instanceof ViewItemHolder) {
				final ViewItemHolder vih = (ViewItemHolder) holder;
				// Cleared first, so a recycled row does not show the previous flyer's thumb while
				// the new one loads.
				vih.thumb.setImageDrawable(null);

				final DslFlyer flyer = (DslFlyer) data.get(position);

				vih.date.setText(flyer.formatPeriod(getActivity()));
				// Without a dealer, the pending logo load is cancelled and the image cleared, so a
				// recycled row does not keep an older dealer's logo.
				if (flyer.getDealer() != null) {
					Picasso.with(vih.thumb.getContext()).load(getMerchantLogoUrl(flyer.getDealer().getDealerName())).into(vih.dealerLogo);
				} else {
					Picasso.with(vih.thumb.getContext()).cancelRequest(vih.dealerLogo);
					vih.dealerLogo.setImageDrawable(null);
				}

				// The thumb URL needs the measured width. An unmeasured view waits for the next
				// layout, and the listener removes itself so the thumb loads only once.
				if (vih.thumb.getMeasuredWidth() == 0) {
					vih.thumb.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
						@Override
						public void onGlobalLayout() {
							vih.thumb.getViewTreeObserver().removeGlobalOnLayoutListener(this);
							loadThumb(vih.thumb, flyer);
						}
					});
				} else {
					loadThumb(vih.thumb, flyer);
				}
				vih.thumb.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						click(flyer, position);
					}
				});
			} else if (holder instanceof ViewWidgetHolder) {
				final WidgetInfo widgetInfo = (WidgetInfo) data.get(position);
				ViewWidgetHolder vo = (ViewWidgetHolder) holder;
				vo.background.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Only the first action is used; it is flagged with update before the
						// touch is tracked and navigation starts.
						if (widgetInfo.getActions() != null && !widgetInfo.getActions().isEmpty()) {
							Action action = widgetInfo.getActions().get(0);
							action.add("update", true);
							YPTracker.track(new TCTouch(TrackingHelper.getLinkName(action),
									WidgetManager.getAMWidgetPosition(widgetInfo), "3"));
							Navigation.go(getActivity(),
									getActivity().getSupportFragmentManager(), action, true);
						}
					}
				});

				Picasso.with(vo.background.getContext()).load(WidgetManager.buildImageUrl(widgetInfo.getBackgroundImage())).into(vo.background);

			}
		}

		private void click(DslFlyer flyer, int position) {
			YPTracker.track(new TCTouch("flybusdetails", "in_listing", flyer.getDealer() != null ? flyer.getDealer().getDealerName() : "", position));
			Action action = new Action();
			action.add(ActionTypeInputKey.ACTION, ActionTypeInputValues.ActionId.FLYER.toString());
			DslDealer flyerDealer = flyer.getDealer();
			if (flyerDealer != null) {
				HashMap<String, Object> extraParam = new HashMap<String, Object>();
				extraParam.put("EXTRA_DATA", flyerDealer);
				action.setExtraData(extraParam);
			}
			action.add(ActionTypeInputKey.FLYER_ID, flyer.getId());
			Navigation.go(getActivity(),
					getActivity().getSupportFragmentManager(), action, true);
		}

		private void loadThumb(ImageView thumb, DslFlyer flyer) {
			if (!TextUtils.isEmpty(flyer.getId()) && isValidFlyerImageId(flyer.getImageId())) {
				// Both requested dimensions are half the measured width, so 720 px gives 360 by
				// 360. Nothing loads when the flyer has no id or no usable image id.
				Picasso.with(thumb.getContext()).load(FlyerHelper.getFlyerThumbUrl(flyer.getImageId(), thumb.getMeasuredWidth() / 2, thumb.getMeasuredWidth() / 2)).into(thumb);
			}
		}

		// empty ids and "0" don't point to an image
		private boolean isValidFlyerImageId(String imageId) {
			if (TextUtils.isEmpty(imageId))
				return false;
			if ("0".equals(imageId))
				return false;

			return true;
		}

		private String getMerchantLogoUrl(String name) {
			String logoUrl = "";
			try {
				// The template comes from the FLYER_MERCHANT_LOGO_URL property, with a default.
				// Any exception, such as one from a null name, leaves the empty string.
				logoUrl = String.format(SWApplication.getProperty("FLYER_MERCHANT_LOGO_URL", "https://assets.example/shopwise/logo/flyer/merchant/%s.png"), URLEncoder.encode(name, "UTF-8"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return logoUrl;
		}

		private String getFriendlyTimeAgoDate(long publicationDate) {
			PrettyTime p = new PrettyTime();
			return p.format(new Date(publicationDate));
		}

		@Override
		public int getItemCount() {
			return data.size();
		}

		@Override
		public long getItemId(int position) {
			// A non-numeric flyer id is logged and gives id 0.
			int id = 0;
			try {
				id = Integer.parseInt(((DslFlyer) data.get(position)).getId());
			}
			catch(NumberFormatException e) {
				Log.d("could not parse id", "id = " + ((DslFlyer) data.get(position)).getId());
			}
			return id;
		}

		@Override
		public int getItemViewType(int position) {
			// A WidgetInfo counts as the header only at position 0; anywhere else it is a footer.
			return (data.get(position) == null) ? VIEW_PROG :
					(data.get(position) instanceof DslFlyer) ? VIEW_ITEM :
							(position == 0 && data.get(position) instanceof WidgetInfo) ? VIEW_HEADER : VIEW_FOOTER;
		}

		/**
		 * Example: [header, 10 flyers, null] plus 10 flyers with total 35 loses the old null row
		 * and becomes 21 rows. Since 21 < 35, a new null row is added, giving 22.
		 */
		public void add(List<DslFlyer> flyers) {
			if (!data.isEmpty() && data.get(data.size() - 1) == null)
				data.remove(data.size() - 1);

			data.addAll(flyers);

			if (!data.isEmpty() && header != null && !(data.get(0) instanceof WidgetInfo)) {
				data.add(0, header);
			}

			if (this.hasMoreItems()) {
				data.add(null);
			} else if (footer != null) {
				data.add(footer);
			}

			this.notifyDataSetChanged();
		}

		/**
		 * Counts every row. Example: a header plus 9 flyers makes 10 rows, and with total 10 the
		 * result is false.
		 */
		public boolean hasMoreItems() {
			return this.getItemCount() < this.total;
		}

		public int getTotal() {
			return total;
		}

		public void setTotal(int total) {
			this.total = total;
		}

		/**
		 * The header and footer stay in their fields and are added back by the next add.
		 */
		public void clear() {
			this.data.clear();
			this.notifyDataSetChanged();
		}

		public class ViewProgressHolder extends ViewHolder {
			@InjectView(R.id.progressBarHorizontal) ProgressBar progressBar;


			public ViewProgressHolder(View itemView) {
				super(itemView);
				ButterKnife.inject(this, itemView);
			}
		}

		public class ViewItemHolder extends ViewHolder {
			@InjectView(R.id.thumb) ImageView thumb;
			@InjectView(R.id.text) TextView date;
			@InjectView(R.id.flyerDealerImage) ImageView dealerLogo;

			public ViewItemHolder(View itemView) {
				super(itemView);
				ButterKnife.inject(this, itemView);
				date.setTypeface(SWApplication.getTypeFace("museo-300.otf"));
			}
		}

		public class ViewWidgetHolder extends ViewHolder {
			@InjectView(R.id.themeBackground) ImageView background;

			public ViewWidgetHolder(View itemView) {
				super(itemView);
				ButterKnife.inject(this, itemView);
			}
		}
	}

}
