/*
 * Shows a paged, location-based list of deals for the current city, with a full-screen spinner
 * while the first page loads and a footer row that shows either a spinner or an end marker. The
 * fragment reads its Action from arguments in onAttach and builds the list in onCreateView. It
 * then either shows deals carried by the Action or asks DcrApi for pages of 20 through
 * requestMoreItems and requestOpportunities; the callback passes results to handleResults and
 * errors to handleError. mCurrentPage, mResultCount and isLoading are shared by the scroll
 * listener, the network callbacks, connectivity events and city changes, and together decide
 * whether another page is fetched. Each loaded page also updates the search analytics page through
 * trackPageView, and a tap on a card tracks the touch and opens the deal detail.
 */
package com.fenravan.mobile.shopwise.opportunities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.NoConnectionError;
import com.android.volley.TimeoutError;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.fenravan.android.webservice.helper.ResponseHandler;
import com.fenravan.dam.model.RFDImageSmartFit;
import com.fenravan.dam.model.model.Category;
import com.fenravan.dam.model.model.Opportunity;
import com.fenravan.dam.model.model.opportunity.Detail;
import com.fenravan.dam.model.model.opportunity.GeoDetail;
import com.fenravan.dam.model.model.opportunity.Opportunity2;
import com.fenravan.dam.model.response.GenericSerpResponse;
import com.fenravan.mobile.shopwise.R;
import com.fenravan.mobile.shopwise.SWApplication;
import com.fenravan.mobile.shopwise.SWUtils;
import com.fenravan.mobile.shopwise.api.DcrApi;
import com.fenravan.mobile.shopwise.base.BaseFragment;
import com.fenravan.mobile.shopwise.config.action.values.ActionTypeInputKey;
import com.fenravan.mobile.shopwise.config.action.values.ActionTypeInputValues;
import com.fenravan.mobile.shopwise.config.properties.ConfigValues;
import com.fenravan.mobile.shopwise.navigation.Action;
import com.fenravan.mobile.shopwise.navigation.Navigation;
import com.fenravan.mobile.shopwise.nearby.NearByRequest;
import com.fenravan.mobile.shopwise.notifications.internal.InternalNotification;
import com.fenravan.mobile.shopwise.opportunities.category.Categories;
import com.fenravan.mobile.shopwise.opportunities.widgets.PicassoCompatibleTextView;
import com.fenravan.tracker.YPTracker;
import com.fenravan.tracker.zentaTix.TCPage;
import com.fenravan.tracker.zentaTix.TCTouch;
import com.fenravan.utils.localization.Localization;
import com.fenravan.utils.network.connectivity.Connectivity;
import com.fenravan.utils.network.connectivity.ConnectivityChangeEvent;
import com.fenravan.ypcity.YpCityManager;
import com.fenravan.ypcity.model.City;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Registers with YpCityManager and EventBus only between onResume and onPause, so city and
 * connectivity callbacks arrive only while the fragment is resumed.
 */
public class OpportunityGeoSerpFragment extends BaseFragment implements AdapterView.OnItemClickListener, YpCityManager.OnYPCityListener {

    /**
     * Tags used to find overlays inside mContainer; showWarningView adds a banner only when
     * neither a warning nor an error view is already present.
     */
    public static final String TAG_VIEW_ERROR = "Error";
    public static final String TAG_VIEW_WARNING = "Warning";

    public final static String EXTRA_OPPORTUNITY_LIST = "EXTRA_OPPORTUNITY_LIST";
    /**
     * Optional flag read from both the Action params and the arguments; when it is absent the list
     * is paginated.
     */
    public final static String EXTRA_IS_PAGINATED = "EXTRA_IS_PAGINATED";
    /**
     * Arguments key for the serialized Action, which onAttach reads back into mAction.
     */
    private final static String EXTRA_PARAMETER = "EXTRA_ACTION";
    private final static String EXTRA_TITLE = "EXTRA_TITLE";
    public final static String EXTRA_TRACK_PAGE = "EXTRA_TRACK_PAGE";

    /**
     * Saved-state key for savedInstanceCurrentPageState, the last page reported to analytics.
     */
    private static final String EXTRA_LAST_CURRENT_PAGE = "EXTRA_LAST_CURRENT_PAGE";

    private static final int MIN_NUMBER_OF_CELLS = 1;

    @InjectView(R.id.geoOpportunitiesList)
    RecyclerView recyclerView;
    @InjectView(R.id.refine_button)
    Button mRefineButton;
    @InjectView(R.id.progressBar)
    ProgressBar mProgressBar;

    /**
     * Survives view re-creation: onCreateView creates it only when it is null, so a rebuilt view
     * reattaches the deals already loaded.
     */
    private OpportunitiesGeoAdapter mOpportunitiesAdapter;

    /**
     * Number of the last page requested, counting from 1; 0 means nothing has been requested yet.
     * requestMoreItems raises it before each request and handleError steps it back.
     */
    private int mCurrentPage = 0;
    /**
     * Total result count from the latest pager, -1 until the first response arrives; while it is
     * negative, trackPageView sends nothing and the footer never matches it.
     */
    private int mResultCount = -1;
    private boolean mTrackPage = true;

    private String title;

    /**
     * City the list was last loaded for; onYPCity compares against it to skip reloading for the
     * same city.
     */
    private City city;

    /**
     * Scroll metrics, written and read only inside the scroll listener on each scroll event.
     */
    private int pastVisiblesItems, visibleItemCount, totalItemCount;

    /**
     * Posts the removal of the network banner; onPause drops anything still queued on it.
     */
    private Handler handler = new Handler();

    /**
     * Root of the inflated layout; error views and the network banner are added to it and removed
     * from it.
     */
    ViewGroup mContainer;

    /**
     * isLoading is true while a request is in flight and blocks overlapping requests. With
     * isPaginated false, each response replaces the list and the requested page stays at 1.
     */
    private boolean isLoading = false, isPaginated = true;
    private int currentItemCount = 0;

    /**
     * Set when a deal is opened, so the next trackPageView sends the page again on return even if
     * no new page has loaded.
     */
    private boolean isComingBackingFromDetailPage;

    /**
     * Copies into arguments what the fragment needs: the Action itself, the track flag (stored
     * always, false when the Action's extras lack it), the campaign, the optional pagination flag
     * and the title.
     */
    public static OpportunityGeoSerpFragment newInstance(Action action) {
        OpportunityGeoSerpFragment fragment = new OpportunityGeoSerpFragment();
        Bundle args = new Bundle();
        action.getExtras().getSerializable("EXTRA_DATA");
        args.putSerializable(EXTRA_PARAMETER, action);
        args.putSerializable(EXTRA_TRACK_PAGE, action.getExtras().getBoolean(EXTRA_TRACK_PAGE, false));
        args.putSerializable("CAMPAIGN", action.getCampaign());
        // The cast unboxes the param, so a value that is not a Boolean throws ClassCastException.
        if (action.getParams().containsKey(EXTRA_IS_PAGINATED))
            args.putBoolean(EXTRA_IS_PAGINATED, (boolean) action.getParams().get(EXTRA_IS_PAGINATED));
        args.putString(EXTRA_TITLE, action.getTitle());
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Restores state from the arguments on every attach; isPaginated keeps its default of true
     * unless the arguments carry the flag.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mTrackPage = getArguments().getBoolean(EXTRA_TRACK_PAGE, true);
        mAction = (Action) getArguments().getSerializable(EXTRA_PARAMETER);
        title = (String) getArguments().get(EXTRA_TITLE);
        if (getArguments().containsKey(EXTRA_IS_PAGINATED)) {
            isPaginated = (boolean) getArguments().get(EXTRA_IS_PAGINATED);
        }
    }

    @Override
    public boolean needToTrack() {
        return true;
    }

    /**
     * Sets up the base analytics page as automatic, with page 1 and section deals. trackPageView
     * later overwrites the page, results, what and categories once a result count is known, and
     * reuses the section in #se_id#.
     */
    @Override
    public void setupPageView() {
        getAMPage().setTrackMode(TCPage.TrackMode.TRACK_MODE_AUTOMATIC);
        getAMPage().setName(getPageNameWithCampaign("nearby_list"));
        getAMPage().setMainCategory("search");
        getAMPage().addCategory("search");

        getAMPage().getParams().put("#se_page#", "1");
        getAMPage().getParams().put("#se_section#", "deals");
    }

    /**
     * Highest page already reported to analytics. It is saved across re-creation so a restored
     * fragment does not re-track pages it has already sent.
     */
    private int savedInstanceCurrentPageState = 1;

    /**
     * Order matters here. The adapter must be attached before onYPCity or requestMoreItems clears
     * or fills it, and the list is then fed either from the network or from the deals the Action
     * carries.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mContainer = (ViewGroup) inflater.inflate(R.layout.fragment_serp_geo_opportunities, container, false);
        ButterKnife.inject(this, mContainer);

        final LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);

        // Only the track flag and the last tracked page come back from saved state; paging and
        // results live in fields that survive while the instance is kept.
        if (savedInstanceState != null) {
            mTrackPage = savedInstanceState.getBoolean(EXTRA_TRACK_PAGE);
            savedInstanceCurrentPageState = savedInstanceState.getInt(EXTRA_LAST_CURRENT_PAGE);
        }

        // Only the first view creation hides the list and makes a new adapter; later creations
        // reuse the existing one with its deals.
        if (mOpportunitiesAdapter == null) {
            recyclerView.setVisibility(View.INVISIBLE);
            mOpportunitiesAdapter = new OpportunitiesGeoAdapter(getActivity());
        }
        recyclerView.setAdapter(mOpportunitiesAdapter);
        // This local city shadows the field. When a city is already known, onYPCity runs now and
        // reloads only if it differs from this.city.
        City city = YpCityManager.get().getCurrentCity(getActivity());
        if (city != null) {
            onYPCity(city);
        }

        // Requests the next page when the last visible row reaches the end of the adapter.
        // Example: 3 rows visible from position 18, with 21 items (20 deals plus the footer),
        // gives 21 >= 21; with mResultCount 45, 20 < 45, so page 2 is requested.
        if (isPaginated)
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    visibleItemCount = manager.getChildCount();
                    totalItemCount = manager.getItemCount();
                    pastVisiblesItems = manager.findFirstVisibleItemPosition();

                    // A request already in flight suppresses new ones, because scrolling fires
                    // this callback many times near the end.
                    if (!isLoading) {
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            // The adapter count includes one footer row, so subtracting 1 gives
                            // the number of deals; more are asked for only below the total.
                            currentItemCount = mOpportunitiesAdapter.getItemCount() - 1;
                            if (currentItemCount < mResultCount)
                                requestMoreItems(true);
                        }
                    }
                }
            });

        // With no deals carried by the Action and only the footer row present, the list is loaded
        // from the network. Otherwise the carried deals are shown as one page whose total equals
        // their count.
        if (mAction.getDeals() == null && mOpportunitiesAdapter.getItemCount() <= 1) {
            requestMoreItems(true);
        } else {
            // Runs only on the first creation; mCurrentPage becomes 1, so handleResults treats
            // this as the first page and reveals the list.
            if (mCurrentPage == 0) {
                mCurrentPage++;
                final GenericSerpResponse<Opportunity> response = new GenericSerpResponse<>();
                response.setItems(mAction.getDeals());
                int size = 0;
                if (mAction.getDeals() != null) {
                    size = mAction.getDeals().size();
                }

                // Setting the total to the list size makes the footer show the end marker.
                // Example: with 5 carried deals the footer sits at position 5 and the total is 5,
                // so the marker shows instead of a spinner.
                response.getPager().setTotal(size);
                // Posted so handleResults runs after onCreateView has returned the view; onPause
                // drops it if the fragment pauses first.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        handleResults(response.getItems(), response.getPager(), true);
                    }
                });
            }
        }

        return mContainer;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A position at the footer gives a null deal from getItemAt, and openOpportunityDetail
        // ignores null deals.
        if (position <= mOpportunitiesAdapter.getItemCount() - 1)
            openOpportunityDetail(position);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the last tracked page is written, so onCreateView can restore it after re-creation.
        outState.putInt(EXTRA_LAST_CURRENT_PAGE, savedInstanceCurrentPageState);
        super.onSaveInstanceState(outState);
    }

    /**
     * Falls back to the Action's title when the argument was empty, and also sets it on the
     * support action bar when the host is an AppCompatActivity.
     */
    @Override
    public String getActionBarTitle() {
        if (TextUtils.isEmpty(title)) {
            title = mAction.getTitle();
        }
        if (getActivity() != null && getActivity() instanceof AppCompatActivity) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(title);
        }
        return title;
    }

    @Override
    public void onResume() {
        super.onResume();
        YpCityManager.get().register(this);
        EventBus.getDefault().register(this);

        // Shows the banner when offline, or dismisses it when back online.
        showWarningView(!Connectivity.isConnected(getActivity()));
        // A visible full-screen spinner means the first page has not been shown yet, so it is
        // requested again; otherwise the results on screen are tracked again.
        if (mProgressBar.getVisibility() == View.VISIBLE) {
            requestMoreItems(true);
        } else {
            trackPageView();
        }
    }

    /**
     * Undoes the registrations from onResume, then drops everything queued on the list's handler
     * and on the local handler, including a posted handleResults and a pending banner removal.
     */
    @Override
    public void onPause() {
        YpCityManager.get().unregister(this);
        EventBus.getDefault().unregister(this);

        if (recyclerView != null && recyclerView.getHandler() != null) {
            recyclerView.getHandler().removeCallbacksAndMessages(null);
        }
        handler.removeCallbacksAndMessages(null);
        super.onPause();
    }

    /**
     * Returns the merchant's id first, then the id of the other merchant record. It returns an
     * empty string when the deal or its detail is missing, which openOpportunityDetail treats as
     * having no merchant.
     */
    private String getMerchantId(Opportunity deal) {
        if (deal != null) {
            if (deal != null && deal.getDetail() != null) {
                if (deal.getDetail().getMerchant() != null) {
                    return deal.getDetail().getMerchant().getId();
                } else if (!TextUtils.isEmpty(deal.getDetail().getMerchantYPG().getId())) {
                    return deal.getDetail().getMerchantYPG().getId();
                } else if (deal.getDetail().getMerchant() != null && !TextUtils.isEmpty(deal.getDetail().getMerchant().getMerchantYpId())) {
                    return deal.getDetail().getMerchant().getMerchantYpId();
                }
            }
        }
        return "";
    }

    /**
     * Tracks a touch with the row position and deal id, adding the merchant id only when one
     * exists, then navigates to the deal detail through a DEAL action. It does nothing when the
     * deal or its detail is null, as at the footer position.
     */
    private void openOpportunityDetail(final int position) {
        final Opportunity deal = mOpportunitiesAdapter.getItemAt(position);
        String merchantId = getMerchantId(deal);

        if (deal != null && deal.getDetail() != null) {
            String dealId = deal.getDetail().getId();

            if (!TextUtils.isEmpty(merchantId)) {
                YPTracker.track(new TCTouch(
                        "#lk_name#", "dealdetail",
                        "#lk_pos#", "in_listing_serp",
                        "#lk_area#", "deals",
                        "#lk_pos_num#", String.valueOf(position),
                        "#lk_listing_id#", merchantId,
                        "#lk_deal_id#", deal.getDetail().getId()));
            } else {
                YPTracker.track(new TCTouch(
                        "#lk_name#", "dealdetail",
                        "#lk_pos#", "in_listing_serp",
                        "#lk_pos_num#", String.valueOf(position),
                        "#lk_area#", "deals",
                        "#lk_deal_id#", deal.getDetail().getId()));
            }

            // Makes trackPageView send the page again on return from the detail screen.
            isComingBackingFromDetailPage = true;

            Action action = new Action();
            action.add(ActionTypeInputKey.ACTION, ActionTypeInputValues.ActionId.DEAL.toString());
            action.add(ActionTypeInputKey.DEAL_ID, dealId);

            // When isWeekendPush is true the Opportunity is not attached, so the action passes
            // only DEAL_ID.
            if (!isWeekendPush()) {
                action.getExtras().putSerializable("EXTRA_DATA", deal);
            }

            Navigation.go(getActivity(), getActivity().getSupportFragmentManager(), action, true);
        }
    }

    /**
     * Advances the page and starts a request, or first asks YpCityManager to find a city when
     * neither this.city nor a current city is known; a found city comes back through onYPCity,
     * which calls this method again.
     */
    public void requestMoreItems(boolean resetList) {
        // Only the first reset of a paginated list swaps the list for the full-screen spinner;
        // later pages rely on the footer spinner.
        if (resetList && isPaginated && mCurrentPage == 0) {
            recyclerView.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.VISIBLE);
        }
        // The page is not advanced while a request is in flight, so repeated calls cannot skip a
        // page. Unpaginated resets pin it to 1; otherwise it goes from 0 to 1 on the first call
        // and from 1 to 2 on the next.
        if (!isLoading)
            mCurrentPage = (resetList && !isPaginated) ? 1 : mCurrentPage + 1;
        City city = YpCityManager.get().getCurrentCity(getActivity());
        if (this.city == null
                && city == null) {
            YpCityManager.get()
                    .findCity(this);
        } else {
            requestOpportunities(resetList);
        }


    }

    private boolean isWeekendPush() {
        return mAction.getDealIdList().length != 0;
    }

    /**
     * Fetches 20 deals for the current city, at mCurrentPage when paginated and always page 1 when
     * not. Nothing is sent without a current city, and both callbacks clear isLoading before doing
     * anything else.
     */
    private void requestOpportunities(final boolean resetList) {
        if (!isLoading) {
            City currCity = YpCityManager.get().getCurrentCity(getActivity());
            if (currCity != null) {
                isLoading = true;
                DcrApi.getGeoDeals(currCity, 20, isPaginated ? mCurrentPage : 1, filterParamsFromAction(), new ResponseHandler<GenericSerpResponse<Opportunity2<GeoDetail>>>() {
                    @Override
                    public void onSuccess(GenericSerpResponse<Opportunity2<GeoDetail>> responseObject) {
                        isLoading = false;
                        // Results that arrive after the fragment is no longer alive are dropped
                        // and not tracked.
                        if (isAlive()) {
                            handleResults(NearByRequest.convertToOpportunityList(responseObject, null), responseObject.getPager(), resetList);
                            trackPageView();
                        }
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        isLoading = false;

                        // The error is shown only while the fragment has an activity and its views
                        // are bound.
                        if (getActivity() != null && mProgressBar != null) {
                            handleError(error);
                        }
                    }
                });
            }
        }
    }

    /**
     * Passes every Action param to the request as a string filter, except the six navigation and
     * display keys listed. String.valueOf turns a null value into the text "null", which Hashtable
     * accepts where it would reject null.
     */
    private Hashtable<String, String> filterParamsFromAction() {
        Hashtable<String, String> extras = new Hashtable<>();
        for (Map.Entry<String, Object> param : mAction.getParams().entrySet()) {
            if (!param.getKey().equals("action") && !param.getKey().equals("section") && !param.getKey().equals("title") && !param.getKey().equals("show_title") && !param.getKey().equals("background_image") && !param.getKey().equals("function")) {
                extras.put(param.getKey(), String.valueOf(param.getValue()));
            }
        }
        return extras;
    }

    /**
     * Connection and timeout errors on an empty list (footer only) replace it with a full error
     * view, while a list that already has deals keeps them and shows only the network banner. Any
     * other error shows the error view.
     */
    private void handleError(Throwable error) {
        mProgressBar.setVisibility(View.GONE);
        // Stepping back one page makes the next requestMoreItems ask for the failed page again.
        mCurrentPage = Math.max(0, mCurrentPage - 1);
        // The banner is dismissed first, when the device is connected; the branch below may raise
        // it again.
        showWarningView(false);
        if (error instanceof NoConnectionError || error instanceof TimeoutError) {
            if (mOpportunitiesAdapter.getItemCount() <= 1) {
                showError(com.fenravan.mobile.shopwise.utils.Error.getErrorType(error));
            } else {
                showWarningView(true);
            }
        } else {
            showError(com.fenravan.mobile.shopwise.utils.Error.getErrorType(error));
        }
    }

    /**
     * Records the total, reveals the list for page 1, appends the deals (paginated) or replaces
     * them (unpaginated), and shows the no-results view when the first page is empty. Skipped when
     * the fragment is gone or its views are unbound.
     */
    private void handleResults(List<Opportunity> deals, GenericSerpResponse.Pager pager, boolean resetList) {
        if (isAlive() && mProgressBar != null) {
            mResultCount = pager.getTotal();

            // Only a response reporting page 1 swaps the spinner for the list.
            if (pager.getPage() == 1) {
                mProgressBar.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }

            if (deals != null && deals.size() > 0) {
                // Deals have arrived, so any earlier error view is removed.
                com.fenravan.mobile.shopwise.utils.Error.clearError(mContainer);

                // For the expiring-deals campaign each batch is sorted by expiration date,
                // earliest first, and only within that batch, not across pages already shown.
                // Pairs missing a date compare as equal, and Collections.sort is stable, so they
                // keep their relative order.
                if (mAction.getCampaign() != null && mAction.getCampaign().getYpcampaign().equals(InternalNotification.InternalNotificationType.EXPIRING_DEALS.toString())) {
                    Collections.sort(deals, new Comparator<Opportunity>() {
                        @Override
                        public int compare(Opportunity lhs, Opportunity rhs) {
                            return (lhs.getDetail() != null
                                    && rhs.getDetail() != null
                                    && lhs.getDetail().getExpirationDate() != null
                                    && rhs.getDetail().getExpirationDate() != null) ? lhs.getDetail().getExpirationDate().compareTo(rhs.getDetail().getExpirationDate()) : 0;
                        }
                    });
                }

                if (isPaginated)
                    mOpportunitiesAdapter.addOpportunities(deals);
                else
                    mOpportunitiesAdapter.setOpportunities(deals);
                mOpportunitiesAdapter.notifyDataSetChanged();
            } else if (mCurrentPage == 1) {
                showError(com.fenravan.mobile.shopwise.utils.Error.Type.NO_RESULTS_ERROR);
            }
            // Runs whenever mCurrentPage is 1, even when the pager did not report page 1, so the
            // first batch becomes visible either way.
            if (mCurrentPage == 1)
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                });
        }
    }

    /**
     * Builds the search analytics page from the Action's filters and sends it, but only once a
     * result count is known (mResultCount >= 0). The what label comes from the tags, the content
     * types (a giftfinder label when persona ids exist), several categories, or one or no category
     * shown as a quoted parent:child pair.
     */
    private void trackPageView() {
        List<String> subcategories = new ArrayList<>();
        subcategories.add("serp");
        subcategories.add("deals");

        if (mResultCount >= 0) {
            String what = "";

            if (mAction.getTags().length > 0) {
                subcategories.add("standard");

                what = "tags:" + SWUtils.getStringFromIntegers(mAction.getTags());
            } else if (mAction.getContentTypes().length > 0) {

                int[] personaIds = mAction.getExtras().getIntArray("EXTRA_PERSONA_ID");
                if (personaIds != null) {
                    what = String.format("giftfinder:%s", SWUtils.getStringFromIntegers(mAction.getMergedIds()));
                } else {
                    what = "contenttypes:" + SWUtils.getStringFromIntegers(mAction.getContentTypes());
                }

                getAMPage().getParams().put("#se_what#", what);

                subcategories.add("standard");
            } else if (mAction.getCategories().length > 1) {
                subcategories.add("standard");

                what = "categories:" + SWUtils.getStringFromIntegers(mAction.getCategories());
            } else {
                Category category = null;
                if (mAction.getCategories().length > 0) {
                    category = Categories.get().findById(mAction.getCategories()[0]);
                }

                subcategories.add("bycategory");

                // No category gives {'<all deals>'}. A level-1 category gives {'Name':'<all
                // deals>'} when it has subcategories and {'Name':''} otherwise, and a deeper one
                // gives {'Parent':'Name'}.
                if (category == null) {
                    what = "{'" + getString(R.string.deals_all_deals) + "'}";
                } else if (category.getLevel() == 1) {

                    what = "{'" + category.getLocalizedName(Localization.getLanguage()) + "'"
                            + ":'" + ((category.getSubCategories() != null) ? getString(R.string.deals_all_deals) : "") + "'"
                            + "}";

                } else if (category.getLevel() > 1) {
                    what = "{'" + Categories.get().findById(category.getParentId()).getLocalizedName(Localization.getLanguage()) + "'"
                            + ":'" + category.getLocalizedName(Localization.getLanguage()) + "'"
                            + "}";
                }
            }

            getAMPage().getParams().put("#se_what#", what);
            getAMPage().getPageCategories().clear();
            getAMPage().getPageCategories().addAll(subcategories);
            setAMLocationParams();
            getAMPage().getParams().put("#se_page#", String.valueOf(mCurrentPage));
            getAMPage().getParams().put("#se_results#", String.valueOf(mResultCount));
            // Joins the advertising id, what, where, result count and section with underscores,
            // reading #se_where# after setAMLocationParams has run.
            getAMPage().getParams().put("#se_id#", String.format("%s_%s_%s_%s_%s", SWApplication.ADVERTISING_ID, what, getAMPage().getParams().get("#se_where#"), mResultCount, getAMPage().getParams().get("#se_section#")));

            // Sends only while tracking is still on, when a page past the last tracked one has
            // loaded, or after a return from a detail page. Example: last tracked page 2 with
            // mCurrentPage 3 sends, while reloading page 2 with mTrackPage false does not. After a
            // send, a browse-by-category request turns automatic re-tracking off.
            if (mTrackPage || mCurrentPage > savedInstanceCurrentPageState || isComingBackingFromDetailPage) {
                trackPage();
                mTrackPage = !isBrowseByCategoriesRequest(mAction);
                savedInstanceCurrentPageState = mCurrentPage;
                isComingBackingFromDetailPage = false;
            }
        }
    }

    /**
     * Replaces any existing error view with a new one whose retry reloads from scratch. The
     * no-results variant overrides the texts with an empty title, the category-aware message and
     * the type's icon. The refine button is brought in front of the error view so it stays above
     * it.
     */
    private void showError(com.fenravan.mobile.shopwise.utils.Error.Type type) {
        com.fenravan.mobile.shopwise.utils.Error.clearError(mContainer);
        if (type == com.fenravan.mobile.shopwise.utils.Error.Type.NO_RESULTS_ERROR) {
            com.fenravan.mobile.shopwise.utils.Error.showError(getActivity(), mContainer, type, -1, new com.fenravan.mobile.shopwise.utils.Error.OnRetryListener() {
                @Override
                public void onRetry() {
                    requestMoreItems(true);
                }
            }, new com.fenravan.mobile.shopwise.utils.Error.MessagesOverride() {
                @Override
                public String getErrorMsgTitle() {
                    return "";
                }

                @Override
                public String getErrorMsgDescription() {
                    return getNoResultErrorMessage(mAction);
                }

                @Override
                public int getErrorResourceId() {
                    return type.getIconResId();
                }

                @Override
                public String getRetryText() {
                    return getString(R.string.error_retry_button);
                }
            });
        } else {
            com.fenravan.mobile.shopwise.utils.Error.showError(getActivity(), mContainer, type, -1, new com.fenravan.mobile.shopwise.utils.Error.OnRetryListener() {
                @Override
                public void onRetry() {
                    requestMoreItems(true);
                }
            });
        }
        mRefineButton.bringToFront();
    }

    /**
     * Browse-by-category requests get the two-part category message joined by a space; all others
     * get the generic message.
     */
    public String getNoResultErrorMessage(Action action) {
        String errorMessage;
        if (isBrowseByCategoriesRequest(action)) {
            errorMessage = String.format("%s %s", getString(R.string.serp_no_result_category1), getString(R.string.serp_no_result_category2));
        } else {
            errorMessage = String.format(getString(R.string.serp_no_result));
        }
        return errorMessage;
    }

    /**
     * True only when the Action has none of a keyword, a tags list or categories.
     */
    private boolean isBrowseByCategoriesRequest(Action action) {
        return action.getString(ActionTypeInputKey.KEYWORD) == null && action.getString(ActionTypeInputKey.TAGS_LIST) == null && action.getString(ActionTypeInputKey.CATEGORIES) == null;
    }

    /**
     * EventBus delivers connectivity changes here while the fragment is resumed; on reconnect the
     * next page is requested without resetting the list.
     */
    public void onEvent(final ConnectivityChangeEvent event) {
        showWarningView(!event.connected);
        if (event.connected) {
            requestMoreItems(false);
        }
    }

    /**
     * When show is true and no banner or error view is present, adds a network banner that slides
     * in; when show is false, slides out an existing banner and removes it. Nothing happens when
     * show is false while the device is offline, so the banner stays until connectivity returns.
     */
    private void showWarningView(boolean show) {
        if ((show || Connectivity.isConnectedOrConnecting(getActivity()))) {
            if (show) {
                if (mContainer.findViewWithTag(TAG_VIEW_WARNING) == null && mContainer.findViewWithTag(TAG_VIEW_ERROR) == null) {
                    final View warning = getWarningView(com.fenravan.mobile.shopwise.utils.Error.Type.NETWORK_ERROR);

                    mContainer.addView(warning, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                    Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_from_top);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            warning.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });

                    warning.startAnimation(animation);
                }
            } else {
                final View warning = mContainer.findViewWithTag(TAG_VIEW_WARNING);
                if (warning != null) {
                    Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_top);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // The removal is posted instead of done inside onAnimationEnd, so the
                            // container is not changed while the animation callback is still being
                            // dispatched.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    mContainer.removeView(warning);
                                }
                            });
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    warning.startAnimation(animation);
                }
            }
        }
    }

    /**
     * Inflates the banner with no parent, tags it so showWarningView can find it later, and sets
     * the font on its text.
     */
    private View getWarningView(com.fenravan.mobile.shopwise.utils.Error.Type errorType) {
        View warningLayout = LayoutInflater.from(getActivity()).inflate(R.layout.no_internet_overlay, null, false);
        TextView tv = (TextView) ButterKnife.findById(warningLayout, R.id.warning);
        tv.setTypeface(SWApplication.getTypeFace("museo-300.otf"));
        warningLayout.setTag(TAG_VIEW_WARNING);
        return warningLayout;
    }

    /**
     * Reloads from page 1 only when the city differs from the last one and the list is not fed by
     * deals carried in the Action; otherwise it just shows the list. A null city always counts as
     * changed, as does the first city when this.city is still null.
     */
    @Override
    public void onYPCity(City city) {
        boolean changed = true;
        if (city != null && city.equals(this.city))
            changed = false;

        if (changed && mAction.getDeals() == null) {
            mOpportunitiesAdapter.clear();
            mOpportunitiesAdapter.notifyDataSetChanged();

            mProgressBar.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);

            this.city = city;

            // Resetting to 0 makes requestMoreItems start at page 1 and show the full-screen
            // spinner.
            mCurrentPage = 0;
            mOpportunitiesAdapter.clear();

            requestMoreItems(true);
        } else {
            mProgressBar.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The remaining city-manager callbacks need no handling in this list.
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



    /**
     * Holds the deals plus one trailing footer row. Positions 0 to size-1 are deals and position
     * size is the footer, so the count is always size + 1 and an empty list still shows the
     * footer.
     */
    public class OpportunitiesGeoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final int ITEM_VIEW_TYPE = 0;
        // the last position holds the loading / end-of-list footer
        private final int FOOTER_VIEW_TYPE = 1;

        List<Opportunity> opportunities = new ArrayList<>();
        private Context context;
        /**
         * Side length of the square deal image requested from the image endpoint.
         */
        private int itemHeight;

        public OpportunitiesGeoAdapter(Context context) {
            this.context = context;
            itemHeight = context.getResources().getDimensionPixelSize(R.dimen.deal_serp_item_height);
        }

        public OpportunitiesGeoAdapter(Context context, List<Opportunity> opportunities) {
            this.context = context;
            this.opportunities = opportunities;
        }

        /**
         * Appends a page to the current backing list, copying the elements in through addAll.
         */
        public void addOpportunities(List<Opportunity> opportunities) {
            if (this.opportunities != null) {
                this.opportunities.addAll(opportunities);
                notifyDataSetChanged();
            }
        }

        /**
         * Uses the caller's list as the backing list, so a later clear empties that same list.
         */
        public void setOpportunities(List<Opportunity> opportunities) {
            this.opportunities = opportunities;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return opportunities.size() + 1;
        }

        /**
         * Example: with 20 deals, positions 0 to 19 are items and position 20 is the footer.
         */
        @Override
        public int getItemViewType(int position) {
            return position == opportunities.size() ? FOOTER_VIEW_TYPE : ITEM_VIEW_TYPE;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            if (getItemViewType(position) == ITEM_VIEW_TYPE) {
                final ViewHolder vh = (ViewHolder) holder;

                final Opportunity opportunity = getItemAt(position);

                // Only a deal with at least one image loads its first image, cropped to an
                // itemHeight square, and the row spinner shows until Picasso reports success or
                // failure.
                if (opportunity.getDetail() != null && opportunity.getDetail().getImages() != null && !opportunity.getDetail().getImages().isEmpty()) {
                    vh.imageProgressBar.setVisibility(View.VISIBLE);
                    Picasso
                            .with(vh.card.getContext())
                            .load(opportunity.getDetail().getImages().get(0).getUrl(SWApplication.getProperty(ConfigValues.RFD_IMAGES_OFFERS_ENDPOINT.toString()), itemHeight, itemHeight, RFDImageSmartFit.ScaleType.crop))
                            .into(vh.dealImage, new Callback() {
                                @Override
                                public void onSuccess() {
                                    vh.imageProgressBar.setVisibility(View.GONE);
                                }

                                @Override
                                public void onError() {
                                    vh.imageProgressBar.setVisibility(View.GONE);
                                }
                            });

                } else {
                    // A recycled row may still have an image load pending from an earlier deal;
                    // cancelling it keeps the placeholder from being overwritten.
                    Picasso.with(vh.card.getContext()).cancelRequest(vh.dealImage);
                    vh.imageProgressBar.setVisibility(View.GONE);
                    vh.dealImage.setImageResource(R.drawable.no_image);
                }

                vh.opportunityId.setText(opportunity.getDetail().getId());

                vh.dealSummary
                        .setText(Html.fromHtml(opportunity.getDetail()
                                .getLocalizedShortTitle(Locale.getDefault().getLanguage())));

                vh.dealPrice.setText(getPrice(context, opportunity));

                // Cleared first because the row may be recycled from a deal that had merchant text
                // and a logo.
                vh.merchantInfo.setText("");
                vh.merchantInfo.setCompoundDrawables(null, null, null, null);

                // The merchant logo is requested at the merchant logo dimensions and cropped.
                if (opportunity.getDetail().getMerchant() != null) {
                    vh.merchantInfo.setText(getMerchantInfoText(context, getItemAt(position)));
                    int width = context.getResources().getDimensionPixelSize(R.dimen.deal_serp_merchant_logo_width);
                    int height = context.getResources().getDimensionPixelSize(R.dimen.deal_serp_merchant_logo_height);
                    Picasso
                            .with(context)
                            .load(RFDImageSmartFit.getUrl(SWApplication.getProperty(ConfigValues.RFD_IMAGES_MERCHANTS_ENDPOINT.toString()),
                                    opportunity.getDetail().getMerchant().getId(),
                                    width,
                                    height,
                                    RFDImageSmartFit.ScaleType.crop)).into(vh.merchantInfo);
                }

                // The listener captures this bind's position, and every rebind sets a new one, so
                // it stays in step with the row.
                vh.card.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openOpportunityDetail(position);
                    }
                });

            } else {
                // The footer shows the end marker once its position equals the server total,
                // meaning every deal has loaded, and shows a spinner otherwise. Example: a total
                // of 45 with 40 deals loaded puts the footer at 40 with a spinner; at 45 deals it
                // shows the marker.
                FooterViewHolder vh = (FooterViewHolder) holder;

                vh.progressBar.setVisibility(position == mResultCount ? View.GONE : View.VISIBLE);
                vh.endView.setVisibility(position == mResultCount ? View.VISIBLE : View.GONE);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder;
            View v;
            if (viewType == ITEM_VIEW_TYPE) {
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_serp_opportunities, parent, false);
                holder = new ViewHolder(v);
            } else {
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.recycler_ending_footer, parent, false);
                holder = new FooterViewHolder(v);
            }

            return holder;
        }


        public void clear() {
            opportunities.clear();
            notifyDataSetChanged();
        }

        /**
         * Returns null for the footer position or any position past the deals, instead of
         * throwing.
         */
        public Opportunity getItemAt(int position) {
            return (opportunities.size() > position) ? opportunities.get(position) : null;
        }

        /**
         * Passes the regular price, price and savings, localized to the device language, to the
         * shared price formatter.
         */
        public SpannableString getPrice(final Context context, final Opportunity opportunity) {
            return OpportunitiesAdapter.getPrice(context,
                    opportunity.getDetail().getLocalizedRegularPrice(Locale.getDefault().getLanguage()),
                    opportunity.getDetail().getLocalizedPrice(Locale.getDefault().getLanguage()),
                    opportunity.getDetail().getLocalizedSavings(Locale.getDefault().getLanguage()));
        }


        /**
         * Builds the merchant line from the name, the separator and the distance. The name appears
         * when present, the separator only when geolocation is used and both parts exist, and the
         * distance only with geolocation and more than 0 km. Example: a named merchant at 1.2 km
         * with geolocation on gives the name, then "- ", then the formatted distance; with
         * geolocation off it gives only the name and a trailing space.
         */
        public String getMerchantInfoText(final Context context, Opportunity opportunity) {
            final boolean hasName = hasMerchantName(opportunity);
            final boolean hasDistance = opportunity.getKilometers() > 0;
            final StringBuilder merchantInfo = new StringBuilder();

            if (hasName) {
                merchantInfo.append(opportunity.getDetail().getMerchant().getLocalizedName(Locale.getDefault().getLanguage())).append(" ");
            }

            if (YpCityManager.get().isGeolocationUsed(context)) {
                if (hasName && hasDistance) {
                    merchantInfo.append("- ");
                }
            }

            if (YpCityManager.get().isGeolocationUsed(context)) {
                if (hasDistance) {
                    merchantInfo.append(context.getString(R.string.opportunity_distance, opportunity.getKilometers()));
                }
            }

            return merchantInfo.toString();
        }

        /**
         * Requires a merchant with a non-null, non-empty name in the device language.
         */
        private boolean hasMerchantName(Opportunity opportunity) {
            return opportunity.getDetail().getMerchant() != null && opportunity.getDetail().getMerchant().getLocalizedName(Locale.getDefault().getLanguage()) != null && !opportunity.getDetail().getMerchant().getLocalizedName(Locale.getDefault().getLanguage()).isEmpty();

        }

    }

    /**
     * Holder for the footer row; onBindViewHolder toggles its spinner and end marker.
     */
    public static class FooterViewHolder extends RecyclerView.ViewHolder {

        @InjectView(R.id.recycler_ending_footer_progress)
        ProgressBar progressBar;
        @InjectView(R.id.recycler_ending_footer_end)
        ImageView endView;

        public FooterViewHolder(View view) {
            super(view);
            ButterKnife.inject(this, view);
        }
    }

    /**
     * Typefaces are set right after injection, so the fields must already be filled by then.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        @InjectView(R.id.item_widget_carousel_deal_image)
        public ImageView dealImage;
        @InjectView(R.id.item_widget_carousel_deal_summary)
        public TextView dealSummary;
        @InjectView(R.id.opportunityId)
        public TextView opportunityId;
        @InjectView(R.id.item_widget_carousel_deal_price)
        public TextView dealPrice;
        @InjectView(R.id.item_widget_carousel_merchant_info)
        public PicassoCompatibleTextView merchantInfo;
        @InjectView(R.id.item_widget_carousel_favourite_toggle_button)
        public ToggleButton favouriteBtn;
        @InjectView(R.id.item_serp_opportunities_card_view)
        public CardView card;
        @InjectView(R.id.item_widget_carousel_image_progress_bar)
        public ProgressBar imageProgressBar;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.inject(this, view);

            dealPrice.setTypeface(SWApplication.getTypeFace("museo-500.otf"));
            merchantInfo.setTypeface(SWApplication.getTypeFace("museo-300.otf"));
            dealSummary.setTypeface(SWApplication.getTypeFace("museo-500.otf"));
        }
    }

    /**
     * Passes every activity result to YpCityManager before the default handling.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        YpCityManager.get().onActivityResult(this, requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }
}
