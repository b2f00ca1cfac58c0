/*
 * Shows a paged list of deal results for the Action in its arguments, either fetched in pages of
 * 50 through a shared OpportunityHelper request or taken from deals the action already carries.
 * onAttach builds mRequest from the action, onCreateView wires the list and asks for the first
 * page, and requestMoreItems, requestOpportunities and handleResults carry each page from the
 * network into the adapter. mCurrentPage, mResultCount and isRequestPending are shared across
 * these steps and across the error, city and connectivity callbacks that reset or retry loading. A
 * refine dialog rewrites the request's categories, tags, function and published date, then reloads
 * from page 1. trackPageView sends search analytics once a result count is known.
 */
package com.fenravan.mobile.shopwise.opportunities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.TimeoutError;
import com.google.gson.reflect.TypeToken;
import com.fenravan.dam.model.model.Category;
import com.fenravan.dam.model.model.Opportunity;
import com.fenravan.dam.model.request.OpportunityHelper;
import com.fenravan.dam.model.response.GenericSerpResponse;
import com.fenravan.mobile.shopwise.R;
import com.fenravan.mobile.shopwise.SWApplication;
import com.fenravan.mobile.shopwise.SWUtils;
import com.fenravan.mobile.shopwise.base.BaseFragment;
import com.fenravan.mobile.shopwise.config.action.values.ActionTypeInputKey;
import com.fenravan.mobile.shopwise.config.action.values.ActionTypeInputValues;
import com.fenravan.mobile.shopwise.merchant.ObservableScrollView;
import com.fenravan.mobile.shopwise.navigation.Action;
import com.fenravan.mobile.shopwise.navigation.ActionHelper;
import com.fenravan.mobile.shopwise.navigation.Navigation;
import com.fenravan.mobile.shopwise.notifications.internal.InternalNotification;
import com.fenravan.mobile.shopwise.opportunities.category.Categories;
import com.fenravan.mobile.shopwise.opportunities.category.FilterSelectionListener;
import com.fenravan.mobile.shopwise.opportunities.category.OpportunityCategoryFilterAdapter;
import com.fenravan.mobile.shopwise.opportunities.category.OpportunityCategoryListDialogFragment;
import com.fenravan.mobile.shopwise.opportunities.category.OpportunityCategoryRequest;
import com.fenravan.mobile.shopwise.opportunities.category.RefineCategoryConfig;
import com.fenravan.mobile.shopwise.utils.Error;
import com.fenravan.mobile.shopwise.utils.PaginatedList.PaginatedListView;
import com.fenravan.tracker.YPTracker;
import com.fenravan.tracker.zentaTix.TCPage;
import com.fenravan.tracker.zentaTix.TCTouch;
import com.fenravan.utils.localization.Localization;
import com.fenravan.utils.network.GsonRequest;
import com.fenravan.utils.network.connectivity.Connectivity;
import com.fenravan.utils.network.connectivity.ConnectivityChangeEvent;
import com.fenravan.ypcity.YpCityManager;
import com.fenravan.ypcity.model.City;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The city manager and event bus hold this fragment only between onResume and onPause, so their
 * callbacks never reach a paused fragment.
 */
public class OpportunitySerpFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        PopupMenu.OnMenuItemClickListener, PaginatedListView.OnBottomReachedListener,
        YpCityManager.OnYPCityListener, Categories.OnCategoriesLoadedListener {

    /**
     * Bundle keys; EXTRA_ANIMATE and EXTRA_TRACK_PAGE are read from the action's extras, from the
     * arguments and from saved state, so their string values must stay the same in all three
     * places.
     */
    public static final String EXTRA_OPPORTUNITY_LIST = "EXTRA_OPPORTUNITY_LIST";
    public static final String EXTRA_TRACK_PAGE = "EXTRA_TRACK_PAGE";
    public static final String EXTRA_ANIMATE = "TAG_ANIMATE";
    public static final String TAG_VIEW_ERROR = "Error";
    public static final String TAG_VIEW_WARNING = "Warning";
    private static final String EXTRA_TITLE = "EXTRA_TITLE";
    private static final String EXTRA_PARAMETER = "EXTRA_ACTION";
    private static final String EXTRA_LAST_CURRENT_PAGE = "EXTRA_LAST_CURRENT_PAGE";

    @InjectView(R.id.opportunitiesList)
    PaginatedListView mListView;
    @InjectView(R.id.refine_button)
    Button mRefineButton;

    //containers
    @InjectView(R.id.progressBar)
    ProgressBar mProgressBar;
    /**
     * Root of the inflated layout; error and warning overlays are added to it and looked up in it
     * by their view tags.
     */
    ViewGroup mContainer;
    /**
     * Shares the list's single footer slot with mEndOfSerpFooter: each show method adds its footer
     * only when the list has no footer yet.
     */
    private View mProgressFooter;
    private View mEndOfSerpFooter;
    /**
     * Survives view recreation, so onCreateView uses a null check to tell a first creation from a
     * recreated view.
     */
    private OpportunitiesAdapter mOpportunitiesAdapter;
    private boolean animate;

    private OpportunityCategoryFilterAdapter mOpportunityCategoriesAdapter;
    private List<Category> mCategoriesList;
    private String title;

    private boolean isComingBackingFromDetailPage; // forces a page view when returning from a deal detail page

    /**
     * When true, the next trackPageView sends a page hit; after a hit it stays true only for
     * actions that have a keyword, tags or categories.
     */
    private boolean mTrackPage = true;
    /**
     * Created with the fragment, so posted runnables run on that looper; onPause removes every
     * pending callback.
     */
    private Handler handler = new Handler();
    /**
     * Category id taken from the request's first category; 0 means no category and selects the
     * main-category refine list.
     */
    private Integer mCurrentCategoryId = 0;

    private OpportunityHelper mRequest;
    private OpportunityCategoryRequest opportunityCategoryRequest;
    /**
     * Last requested page, starting at 1; 0 means nothing loaded. handleError steps it back when a
     * load fails.
     */
    private int mCurrentPage;
    /**
     * Total from the last response, or -1 before any. While it is 0 or less, bottom-reached
     * reloads from page 1, and trackPageView skips while it is negative.
     */
    private int mResultCount = -1;
    /**
     * Also used as the request tag, so cancellAllRequests can cancel the request by this URL.
     */
    private String mCurrentRequestUrl;
    /**
     * Blocks overlapping loads; every path that ends a load (success, failure, missing city,
     * cancel) sets it back to false.
     */
    private boolean isRequestPending;
    /**
     * Highest page already tracked, kept across recreation so a restored fragment does not track
     * the same pages again.
     */
    private int savedInstanceCurrentPageState = 1;
    /**
     * Ids picked in the refine dialog, possibly including the freebies id 9991, which is sent as
     * tags rather than as a category.
     */
    private int[] mFilteredCategories;

    public OpportunitySerpFragment() {
    }

    /**
     * Packs the action with its animate and track flags, campaign and title into arguments; both
     * flags default to false when the action's extras lack them.
     */
    public static OpportunitySerpFragment newInstance(Action action) {
        final OpportunitySerpFragment fragment = new OpportunitySerpFragment();
        Bundle args = new Bundle();
        action.getExtras().getSerializable("EXTRA_DATA");
        args.putSerializable(EXTRA_PARAMETER, action);
        args.putSerializable(EXTRA_ANIMATE, action.getExtras().getBoolean(EXTRA_ANIMATE, false));
        args.putSerializable(EXTRA_TRACK_PAGE, action.getExtras().getBoolean(EXTRA_TRACK_PAGE, false));
        args.putSerializable("CAMPAIGN", action.getCampaign());
        args.putString(EXTRA_TITLE, action.getTitle());
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Runs on every attach, so mRequest is rebuilt from the arguments each time, and is set before
     * onCreate reads it.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        animate = getArguments().getBoolean(EXTRA_ANIMATE);
        mTrackPage = getArguments().getBoolean(EXTRA_TRACK_PAGE, true);
        mAction = (Action) getArguments().getSerializable(EXTRA_PARAMETER);
        title = (String) getArguments().get(EXTRA_TITLE);
        // A single category id that Categories knows reuses that category's prepared request in
        // the current language; any other case builds a request from the action.
        if (mAction.getCategories().length == 1 && Categories.get().findById(mAction.getCategories()[0]) != null) {
            mRequest = Categories.get().findById(mAction.getCategories()[0]).getRequest();
            mRequest.setLanguage(Localization.getLanguage());
        } else {
            mRequest = ActionHelper.getSERPRequest(mAction);
        }
        // Only element 0 is checked; the request keeps an empty categories array as none. Category
        // 53 switches to the latest-deals search with a radius of 50.
        if (mRequest.getCategories() != null && mRequest.getCategories()[0] == 53) {
            mRequest.setFunction(OpportunityHelper.Function.SEARCH_LATEST);
            mRequest.setRadius(50);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
    }

    /**
     * mRequest already exists here because onAttach runs first; the null check only skips the
     * category handling otherwise.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (getActivity() == null) {
            throw new IllegalStateException("You must supply an OpportunityHelper");
        }

        //set category id in case we need it to handle categories update
        if (mRequest != null)
            handleCurrentCategory();
    }

    @Override
    public boolean needToTrack() {
        return true;
    }

    /**
     * Manual track mode means page hits are sent only through trackPage calls from trackPageView,
     * never automatically.
     */
    @Override
    public void setupPageView() {
        getAMPage().setTrackMode(TCPage.TrackMode.TRACK_MODE_MANUAL);
        getAMPage().setName(getPageNameWithCampaign("resultpage"));
        getAMPage().setMainCategory("search");
        getAMPage().getParams().put("#se_page#", "1");
        getAMPage().getParams().put("#se_section#", "deals");
    }

    /**
     * Example: categories [0] or [9991] give id 0 or 9991 and clear the request's categories so
     * all are searched; [12] gives id 12 and keeps the filter.
     */
    private void handleCurrentCategory() {
        if (mRequest.getCategories() != null) {
            mCurrentCategoryId = mRequest.getCategories()[0];
            // Freebies has id 9991, we need to manage it as does not belong to all categories
            if (mCurrentCategoryId == 0 || mCurrentCategoryId == 9991)
                mRequest.setCategories(null);
        }
    }

    /**
     * Wraps the value in braces, so "toys" gives "{toys}".
     */
    private String formatCategorieToTrack(String category) {
        return "{" + category + "}";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContainer = (ViewGroup) inflater.inflate(R.layout.fragment_serp_opportunities, container, false);
        // Footers are inflated without a parent so the list can add and remove them later.
        mProgressFooter = inflater.inflate(R.layout.listview_loading_footer, null, false);
        mEndOfSerpFooter = inflater.inflate(R.layout.listview_ending_footer, null, false);

        // Must run before any use of mListView, mRefineButton or mProgressBar below.
        ButterKnife.inject(this, mContainer);

        // Saved values override the flags read from arguments in onAttach.
        if (savedInstanceState != null) {
            animate = savedInstanceState.getBoolean(EXTRA_ANIMATE);
            mTrackPage = savedInstanceState.getBoolean(EXTRA_TRACK_PAGE);
            savedInstanceCurrentPageState = savedInstanceState.getInt(EXTRA_LAST_CURRENT_PAGE);
        }

        // On first creation the list stays hidden until results arrive, and the entry animation is
        // used once; a recreated view never animates again.
        if (mOpportunitiesAdapter == null) {
            mListView.setVisibility(View.INVISIBLE);
            mOpportunitiesAdapter = new OpportunitiesAdapter(getActivity());
            mOpportunitiesAdapter.setAnimate(animate);
            animate = false;
        } else {
            mOpportunitiesAdapter.setAnimate(false);
        }

        mListView.setAdapter(mOpportunitiesAdapter);
        // A known city goes through onYPCity, which may clear the list and start a page-1 load
        // when it differs from the request's city.
        final City city = YpCityManager.get().getCurrentCity(getActivity());
        if (city != null) {
            onYPCity(city);
        }

        // With no deals in the action and an empty adapter, this registers paging and loads the
        // first page; mResultCount is still -1, so the load resets the list.
        if (mAction.getDeals() == null && mOpportunitiesAdapter.getCount() == 0) {
            mListView.setOnEndReachedListener(this);
            onListBottomReached();//just to launch the request for the first page
            loadOpportunityCategories();
        } else if (mCurrentPage == 0) { //have deals list in the action
            mCurrentPage++;
            final GenericSerpResponse<Opportunity> response = new GenericSerpResponse<>();
            response.setItems(mAction.getDeals());
            response.getPager().setTotal(mAction.getDeals().size());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    handleResults(response, true);
                }
            });
        }

        mListView.setOnItemClickListener(this);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(final AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // When the first visible row sits at the very top, an event lets the parent scroll
                // view take the scroll back.
                if (view.getChildAt(0) != null && view.getChildAt(0).getTop() == 0) {
                    EventBus.getDefault().post(new ObservableScrollView.ActivateParentScrollEvent());
                }
            }
        });

        // Always returns false so the list still gets every touch; the event is posted only while
        // the list is non-empty and scrolled to the top.
        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (mListView != null && mListView.getAdapter() != null && !mListView.getAdapter().isEmpty() && mListView.getChildAt(0).getTop() == 0) {
                    double y1 = 0.0;
                    double y2 = 0.0;

                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        y1 = motionEvent.getY();
                    } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                        y2 = motionEvent.getY();
                    } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        if ((y2 - y1) >= 0)
                            EventBus.getDefault().post(new ObservableScrollView.ActivateParentScrollEvent());
                    }
                }
                return false;
            }
        });

        return mContainer;
    }

    /**
     * Works only on API 19 and above, and only while the fragment is alive; it will not add the
     * progress footer while the end footer occupies the slot.
     */
    public void showProgressFooter(boolean show) {
        if (Build.VERSION.SDK_INT >= 19 && isAlive()) {
            if (show) {
                if (mListView.getFooterViewsCount() == 0) {
                    mListView.addFooterView(mProgressFooter);
                }
            } else if (mListView.getFooterViewsCount() > 0) {
                mListView.removeFooterView(mProgressFooter);
            }
        }
    }

    /**
     * Same single-footer rule as showProgressFooter, on API 19 and above, but without the liveness
     * check.
     */
    public void showEndingFooter(boolean show) {
        if (Build.VERSION.SDK_INT >= 19) {
            if (show) {
                if (mListView.getFooterViewsCount() == 0) {
                    mListView.addFooterView(mEndOfSerpFooter);
                }
            } else if (mListView.getFooterViewsCount() > 0) {
                mListView.removeFooterView(mEndOfSerpFooter);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(EXTRA_ANIMATE, animate);
        outState.putInt(EXTRA_LAST_CURRENT_PAGE, savedInstanceCurrentPageState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Example: before any response mResultCount is -1, so page 1 is loaded as a reset; after a
     * total of 120 it asks for the next page.
     */
    @Override
    public void onListBottomReached() {
        requestMoreItems(mResultCount <= 0);
    }

    /**
     * Called back after Categories.load started in loadOpportunityCategories, so the refine list
     * is built now that categories exist.
     */
    @Override
    public void onCategoriesLoaded() {
        loadOpportunityCategories();
    }

    @Override
    public void onCategoriesFailure(Throwable error) {
    }

    /**
     * Builds the refine configuration from the root's subcategories and the current category, then
     * sets up the refine button and tracks the page; if categories are not loaded yet it starts
     * loading them instead.
     */
    private void loadOpportunityCategories() {
        if (!Categories.get().areEmpty()) {
            mCategoriesList = new ArrayList<>();
            for (Category c : Categories.get().root().getSubCategories()) {
                mCategoriesList.add(c);
            }
            final RefineCategoryConfig config = new RefineCategoryConfig();
            config.setFilteredCategories(mFilteredCategories);
            //without a current category keep only regular top-level categories, otherwise use the current category's subcategories
            for (Iterator<Category> iterator = mCategoriesList.iterator(); iterator.hasNext(); ) {
                Category category = iterator.next();
                // Example: with no current category, entries with a null or 0 id or an id of 9900
                // and above (such as 9991) are removed, leaving regular top-level categories.
                if (mCurrentCategoryId == 0) {
                    if (category.getId() == null || category.getId() == 0 || category.getId() >= 9900)
                        iterator.remove();
                } else if (mCurrentCategoryId.equals(category.getId())) {
                    config.setCategories(category.getSubCategories());
                    config.setType(RefineCategoryConfig.ListType.SUB_CATEGORY);
                    break;
                }
            }

            if (mCurrentCategoryId == 0) {
                config.setCategories(mCategoriesList);
                config.setType(RefineCategoryConfig.ListType.MAIN_CATEGORY);
            }

            // The adapter is made once from the first config; later calls only refresh its filter
            // selection.
            if (mOpportunityCategoriesAdapter == null) {
                mOpportunityCategoriesAdapter = new OpportunityCategoryFilterAdapter(getActivity(), config);
            }

            mOpportunityCategoriesAdapter.setFilteredCategories(config.getFilteredCategories());
            mOpportunityCategoriesAdapter.notifyDataSetChanged();
            // The refine button is set up only for requests with a non-empty text query.
            if (mRequest.getQuery() != null && !mRequest.getQuery().isEmpty()) {
                mRefineButton.setVisibility(config.getCategories() != null ? View.VISIBLE : View.GONE);
                setupRefineButton(config);
            }

            // finally track the page view
            trackPageView();

            //if the current category is the freebies then dont show refine button
            if (mCurrentCategoryId == 9991) {
                mRefineButton.setVisibility(View.GONE);
            }
        } else
            Categories.get().load(getActivity(), this);
    }

    /**
     * True when any category filter is set, a published-from time is above 0, or the function is
     * not SEARCH_POPULAR, so a SEARCH_LATEST request counts as refined.
     */
    private boolean isRefined() {
        return (mFilteredCategories != null && mFilteredCategories.length > 0) || mRequest.getPublishedAtFrom() > 0 || mRequest.getFunction() != OpportunityHelper.Function.SEARCH_POPULAR;
    }

    /**
     * The check icon mirrors isRefined; a click opens a dialog with a deal-type adapter seeded
     * from the request's function and date, plus the category adapter with the current selection.
     */
    private void setupRefineButton(final RefineCategoryConfig config) {
        mRefineButton.setVisibility(View.VISIBLE);
        final Drawable check = (isRefined() ? getResources().getDrawable(R.drawable.ic_action_accept) : null);
        mRefineButton.setCompoundDrawablesWithIntrinsicBounds(null, null, check, null);
        mRefineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOpportunityCategoriesAdapter != null) {
                    mOpportunityCategoriesAdapter.setFilteredCategories(mFilteredCategories);
                    final OpportunityCategoryListDialogFragment fragment = OpportunityCategoryListDialogFragment.newInstance(getActivity().getString(R.string.categories_dialog_list_title));
                    final OpportunityCategoryListDialogFragment.DealTypesAdapter typesAdapter = new OpportunityCategoryListDialogFragment.DealTypesAdapter(getActivity());
                    typesAdapter.setPublishedAtFrom(mRequest.getPublishedAtFrom());
                    typesAdapter.setFunction(mRequest.getFunction());
                    fragment.setAdapter(typesAdapter);
                    fragment.setAdapter(mOpportunityCategoriesAdapter, new FilterSelectionListener() {
                        @Override
                        public void onFilterSelected(int[] filteredIds, OpportunityHelper.Function function, long publishedAtFrom) {
                            //process categories with freebies (cause will be apply as category tag)

                            mFilteredCategories = filteredIds;
                            // Tags are cleared first so the freebies tags stay on the request only
                            // while 9991 is selected.
                            mRequest.setTags(null);
                            int filteredCatList[] = filteredIds;

                            // Example: {12, 9991, 30} takes the freebies request's tags and gives
                            // categories {12, 30}; the array is one shorter, so 9991 may appear
                            // only once.
                            if (containsFilter(mFilteredCategories, 9991)) {
                                OpportunityCategoryRequest categoryRequest = OpportunityCategoryRequest.getFreebies(getActivity());
                                mRequest.setTags(categoryRequest.getRequest().getTags());

                                int keptCount = 0;
                                filteredCatList = new int[mFilteredCategories.length - 1];
                                for (int cat : mFilteredCategories) {

                                    if (cat != 9991) {
                                        filteredCatList[keptCount] = cat;
                                        keptCount++;
                                    }
                                }
                            }

                            //static categories tag code
                            if (mFilteredCategories.length > 0) {
                                getAMPage().getParams().put("#se_bycategory#", getAMFilterFormat(config));
                            } else {
                                getAMPage().getParams().remove("#se_bycategory#");
                            }

                            // Example: no kept ids and current category 12 gives [12]; no kept ids
                            // and category 0 gives null, meaning all categories.
                            mRequest.setCategories(filteredCatList.length > 0 ? filteredCatList : (mCurrentCategoryId > 0 ? new int[]{mCurrentCategoryId} : null));
                            mRequest.setFunction(function);
                            mRequest.setPublishedAtFrom(publishedAtFrom);
                            // The icon update and the page-1 reload happen only while the view
                            // still exists.
                            if (mRefineButton != null) {
                                final Drawable check = (isRefined() ? getResources().getDrawable(R.drawable.ic_action_accept) : null);
                                mRefineButton.setSelected(isRefined());
                                mRefineButton.setCompoundDrawablesWithIntrinsicBounds(null, null, check, null);
                                requestMoreItems(true);
                            }
                        }
                    });

                    fragment.show(getActivity().getSupportFragmentManager(), fragment.getClass().getSimpleName());
                }
            }
        });
    }

    /**
     * Records each config category that is picked itself or has a picked child, with the picked
     * children listed under it.
     */
    private String getAMFilterFormat(RefineCategoryConfig config) {
        Hashtable<Integer, List<Integer>> filterMap = new Hashtable<>();
        for (Category c : config.getCategories()) {
            //search on parents
            for (int id : mFilteredCategories) {
                if (c.getId() == id) {
                    populateCategoryFilter(filterMap, c);
                    break;
                } else if (c.getSubCategories() != null) {
                    //search on children
                    for (Category sub : c.getSubCategories())
                        if (sub.getId() == id) {
                            populateCategoryFilter(filterMap, c);
                            break;
                        }
                }
            }
        }
        return formatFilterValue(filterMap);
    }

    /**
     * Example: {5:[], 7:[71,72]} gives "[{'5':[]},{'7':['71','72']}]"; entries follow Hashtable
     * key order, not the order they were added.
     */
    private String formatFilterValue(Hashtable<Integer, List<Integer>> filterMap) {
        String str = "[";
        int count = 0;
        for (Integer key : filterMap.keySet()) {
            List<Integer> val = filterMap.get(key);
            if (count > 0)
                str += ",";
            str += "{'" + key + "':[";
            for (Integer s : val) {
                // A quote alone follows the opening bracket; every later value gets a comma first.
                str += (str.substring(str.length() - 1).equals("[") ? "'" : ",'");
                str += s + "'";
            }
            str += "]}";
            count++;
        }
        str += "]";
        return str;
    }

    /**
     * Example: parent 7 with children 71, 72, 73 and only 71 picked gives 7:[71]; all three picked
     * gives 7:[] for the whole parent. A category without subcategories is never added.
     */
    private void populateCategoryFilter(Hashtable<Integer, List<Integer>> filterMap, Category c) {
        List<Integer> childrenList = new ArrayList<>();
        if (c.getSubCategories() != null) {
            for (Category sub : c.getSubCategories()) {
                for (int id : mFilteredCategories) {
                    if (sub.getId() == id) {
                        childrenList.add(sub.getId());
                        break;
                    }
                }
            }

            if (childrenList.size() == c.getSubCategories().size()) {
                filterMap.put(c.getId(), new ArrayList<Integer>());
            } else {
                filterMap.put(c.getId(), childrenList);
            }
        }
    }

    /**
     * Linear scan that stops at the first match.
     */
    private boolean containsFilter(int[] mFilteredCategories, int id) {
        boolean res = false;
        for (int inCat : mFilteredCategories)
            if (inCat == id) {
                res = true;
                break;
            }
        return res;
    }

    /**
     * Returns false so the click is not consumed here.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {

        return false;
    }

    @Override
    public String getActionBarTitle() {
        // The argument title wins; the action's title is used only when it is empty.
        return !TextUtils.isEmpty(title) ? title : mAction.getTitle();
    }

    @Override
    public void onResume() {
        super.onResume();
        YpCityManager.get().register(this);
        EventBus.getDefault().register(this);
        showWarningView(!Connectivity.isConnected(getActivity()));
        mListView.setOnEndReachedListener(this);
        // A visible progress bar means a load was cut off by onPause, so the list reloads from
        // page 1; otherwise the shown results are only tracked again.
        if (mProgressBar.getVisibility() == View.VISIBLE) {
            requestMoreItems(true);
        } else {
            trackPageView();
        }
    }

    /**
     * Cancelling clears isRequestPending so a resumed fragment can load again; posted adapter,
     * list and handler callbacks are dropped so none run while paused.
     */
    @Override
    public void onPause() {
        cancellAllRequests();
        YpCityManager.get().unregister(this);
        EventBus.getDefault().unregister(this);

        if (mOpportunitiesAdapter != null) {
            mOpportunitiesAdapter.removeCallbacksAndMessages();
        }
        if (mListView != null && mListView.getHandler() != null) {
            mListView.getHandler().removeCallbacksAndMessages(null);
        }
        handler.removeCallbacksAndMessages(null);
        super.onPause();
    }

    /**
     * Cancels by the last request URL and the category request's tag, then marks no load pending
     * even if nothing was running.
     */
    private void cancellAllRequests() {
        if (mCurrentRequestUrl != null)
            GsonRequest.getRequestQueue().cancelAll(mCurrentRequestUrl);
        if (opportunityCategoryRequest != null)
            GsonRequest.getRequestQueue().cancelAll(opportunityCategoryRequest.getTag());
        isRequestPending = false;
    }


    /**
     * Changes the shared mRequest (50 per page, the given page, the action's keyword if any) and
     * returns its string form, which requestOpportunities uses as the URL.
     */
    public String buildQuery(int pageNumber) {
        mRequest.setCount(50);
        mRequest.setPage(pageNumber);
        if (!TextUtils.isEmpty(mAction.getString(ActionTypeInputKey.KEYWORD))) {
            mRequest.setQuery(mAction.getString(ActionTypeInputKey.KEYWORD));
        }
        return mRequest.toString();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, final View view, final int position, final long id) {
        // Positions past the last adapter item belong to footers and are ignored.
        if (position <= mOpportunitiesAdapter.getCount() - 1) {
            openOpportunityDetail(position);
        }
    }

    /**
     * Prefers the merchant object's id, then the detail's merchant id string; returns an empty
     * string when neither is present.
     */
    private String getMerchantId(Opportunity opportunity) {
        if (opportunity != null && opportunity.getDetail() != null) {
            if (opportunity.getDetail().getMerchant() != null) {
                return opportunity.getDetail().getMerchant().getId();
            } else if (!TextUtils.isEmpty(opportunity.getDetail().getMerchantYpId())) {
                return opportunity.getDetail().getMerchantYpId();
            } else if (opportunity.getDetail().getMerchant() != null && !TextUtils.isEmpty(opportunity.getDetail().getMerchant().getMerchantYpId())) {
                return opportunity.getDetail().getMerchant().getMerchantYpId();
            }
        }
        return "";
    }

    private void openOpportunityDetail(final int position) {
        final Opportunity deal = mOpportunitiesAdapter.getItem(position);
        final String id;
        final String merchantId = getMerchantId(deal);

        // Deals without a detail are not opened; the tracked position is 1-based.
        if (deal.getDetail() != null) {
            id = deal.getDetail().getId();
            if (!TextUtils.isEmpty(merchantId)) {
                final Map<String, String> params = new Hashtable<>();
                params.put("#lk_listing_id#", merchantId);
                YPTracker.track(new TCTouch("dealdetail", "in_listing", "deals", id, position + 1, params));
            } else {
                YPTracker.track(new TCTouch("dealdetail", "in_listing", "1", id, position + 1));
            }

            isComingBackingFromDetailPage = true;
            final Action action = new Action();

            action.add(ActionTypeInputKey.ACTION, ActionTypeInputValues.ActionId.DEAL.toString());
            action.add(ActionTypeInputKey.DEAL_ID, id);
            // The detail page gets the current category, or else the deal's first category.
            if (mCurrentCategoryId > 0) { //we already know the category id (when the result category is being request)
                action.setCategories(mCurrentCategoryId);
            } else if (!deal.getDetail().getCategories().isEmpty()) { // use the first one ( we cant track all at this stage)
                action.setCategories(deal.getDetail().getCategories().get(0).getId());
            }
            // The whole deal is handed over except in the weekend push case.
            if (!isWeekendPush()) {
                action.getExtras().putSerializable("EXTRA_DATA", deal);
            }
            Navigation.go(getActivity(), getActivity().getSupportFragmentManager(), action, true);
        }
    }

    /**
     * An unknown (negative) total counts as more; otherwise the last requested page is compared
     * with the adapter's page count.
     */
    public boolean hasMoreItems() {
        return mOpportunitiesAdapter.getTotalCount() < 0 || mCurrentPage < mOpportunitiesAdapter.getNumPages();
    }

    public void requestMoreItems(final boolean resetList) {
        // Example: during a load nothing happens; without reset, nothing happens once every page
        // is loaded.
        if (isRequestPending || (!resetList && !hasMoreItems()))
            return;

        if (resetList) {
            mListView.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.VISIBLE);
        }
        isRequestPending = true;
        // Example: a reset asks for page 1; otherwise page 2 becomes page 3.
        mCurrentPage = resetList ? 1 : mCurrentPage + 1;
        final City city = YpCityManager.get().getCurrentCity(getActivity());
        // The request's city follows the manager's current city; with no city, findCity is started
        // and the load ends here, so the city callback can start it again.
        if (mRequest.getCity() == null || !mRequest.getCity().equals(city)) {
            mRequest.setCity(city);
            if (city == null) {
                YpCityManager.get().findCity(this);
                isRequestPending = false;
                return;
            }
        }

        // mCurrentPage is at least 1 here, so the progress footer is always asked for.
        if (mCurrentPage > 0) {
            showProgressFooter(true);
        }
        if (resetList) {
            showEndingFooter(false);
        }


        if (isWeekendPush()) {
            // Weekend push: one request per deal id, merged by the listener. isRequestPending is
            // cleared on success and on failure.
            requestMultiOpportunities(new OpportunityMultiRequestListener((mAction.getDealIdList().length)) {
                @Override
                public void onSuccess(GenericSerpResponse<Opportunity> response) {
                    handleResults(response, resetList);
                    isRequestPending = false;
                    trackPageView();
                }

                @Override
                public void onFailure(Throwable error) {
                    showProgressFooter(false);
                    handleError(error);
                    isRequestPending = false;
                }
            });
        } else {
            requestOpportunities(resetList, null);
        }
    }

    /**
     * Any explicit deal id list in the action selects the one-request-per-deal path.
     */
    private boolean isWeekendPush() {
        return mAction.getDealIdList().length != 0;
    }

    /**
     * mRequest is changed before each requestOpportunities call, so each URL carries its own deal
     * id and no city.
     */
    private void requestMultiOpportunities(OpportunityMultiRequestListener opportunityMultiRequestListener) {
        for (String dealId : mAction.getDealIdList()) {
            mRequest.setCity(null);
            mRequest.setDealId(dealId);
            requestOpportunities(false, opportunityMultiRequestListener);
        }
    }

    /**
     * With a multi-request listener the response or error goes to that listener; otherwise results
     * or errors are handled here and the pending flag is cleared.
     */
    private void requestOpportunities(final boolean resetList, final OpportunityMultiRequestListener opportunityMultiRequestListener) {

        GsonRequest<GenericSerpResponse<Opportunity>> request = new GsonRequest<>(Request.Method.GET, buildQuery(mCurrentPage), new TypeToken<GenericSerpResponse<Opportunity>>() {
        }.getType(), new GsonRequest.ResponseHandler<GenericSerpResponse<Opportunity>>() {
            @Override
            public void onResponse(GenericSerpResponse<Opportunity> response) {
                if (opportunityMultiRequestListener != null) {
                    opportunityMultiRequestListener.addResult(response);
                } else {
                    handleResults(response, resetList);
                    isRequestPending = false;
                    trackPageView();
                }
            }

            @Override
            public void onFailure(Throwable error) {
                if (opportunityMultiRequestListener != null) {
                    opportunityMultiRequestListener.notifyError(error);
                } else {
                    showProgressFooter(false);
                    handleError(error);
                    isRequestPending = false;
                }
            }
        });
        // The URL doubles as the tag that cancellAllRequests uses.
        mCurrentRequestUrl = request.getUrl();
        request.setRetryPolicy(SWApplication.DAM_RETRY_POLICY);
        request.setTag(mCurrentRequestUrl);
        request.execute();
    }

    private void handleError(final Throwable error) {
        mProgressBar.setVisibility(View.GONE);
        // Steps paging back to the last loaded page, or to none when nothing is shown, so the
        // next bottom-reached or retry loads the failed page again.
        mCurrentPage = mOpportunitiesAdapter.getCount() == 0 ? 0 : mCurrentPage - 1;
        showWarningView(false);
        // Connection and timeout errors keep a non-empty list on screen with a warning bar; with
        // an empty list, or any other error, a full error view with retry is shown.
        if ((error instanceof NoConnectionError) || (error instanceof TimeoutError)) {
            if (mOpportunitiesAdapter.getCount() == 0) {
                showError(Error.getErrorType(error));
            } else {
                showWarningView(true);
            }
        } else {
            showError(Error.getErrorType(error));
        }
    }

    /**
     * Runs only while the fragment and its views are alive. It stores the total, swaps the
     * progress bar for the list, then shows a no-results view for an empty page 1 or adds the
     * items.
     */
    private void handleResults(final GenericSerpResponse<Opportunity> serpResponse, final boolean clearData) {
        if (isAlive() && mProgressBar != null) {
            showProgressFooter(false);
            mResultCount = serpResponse.getPager().getTotal();
            mProgressBar.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            if (serpResponse == null || serpResponse.getItems() == null || serpResponse.getItems().size() <= 0) {
                if (mCurrentPage == 1) {
                    showError(Error.Type.NO_RESULTS_ERROR);
                }
            } else {
                Error.clearError(mContainer);
                // A reset load replaces the list; a later page is added to it.
                if (clearData) {
                    mOpportunitiesAdapter.clear();
                }
                // For the expiring-deals campaign the page is sorted by expiration time, earliest
                // first; items without a detail or a date compare as equal and keep their place.
                if (mAction.getCampaign() != null && mAction.getCampaign().getYpcampaign() != null &&
                        mAction.getCampaign().getYpcampaign().equals(InternalNotification.InternalNotificationType.EXPIRING_DEALS.toString())) {
                    Collections.sort(serpResponse.getItems(), new Comparator<Opportunity>() {

                        @Override
                        public int compare(Opportunity opportunity, Opportunity opportunity2) {
                            if (opportunity.getDetail() != null && opportunity2.getDetail() != null)
                                if (opportunity.getDetail().getExpirationDate() != null && opportunity2.getDetail().getExpirationDate() != null) {
                                    long first = opportunity.getDetail().getExpirationDate().getTime();
                                    long second = opportunity2.getDetail().getExpirationDate().getTime();
                                    return first < second ? -1 : (first > second ? 1 : 0);
                                }
                            return 0;
                        }
                    });
                }
                mOpportunitiesAdapter.setResponse(serpResponse);
                mOpportunitiesAdapter.notifyDataSetChanged();

                // Example: a total of 73 equals the count after pages of 50 and 23, so the end
                // footer is shown.
                if (serpResponse.getPager().getTotal() == mOpportunitiesAdapter.getCount()) {
                    showEndingFooter(true);
                }
            }
            // The visibility is posted again for page 1 so it also holds after the list's next
            // layout pass.
            if (mCurrentPage == 1) {
                mListView.post(new Runnable() {
                    public void run() {
                        mListView.setVisibility(View.VISIBLE);
                    }
                });
            }
        }
    }

    /**
     * Does nothing until a response sets mResultCount to 0 or more; it then picks the search
     * description from the query, tags, content types, several categories or a single category, in
     * that order.
     */
    private void trackPageView() {
        final List<String> categories = new ArrayList<>();
        categories.add("serp");
        categories.add("deals");
        if (mResultCount >= 0) {
            String what = "";
            //check if it has query (by typing)
            if (mRequest != null && mRequest.getQuery() != null) {
                categories.add("standard");
                what = mRequest.getQuery();
            } else if (mAction.getTags().length > 0) {
                categories.add("standard");
                what = "tags:" + SWUtils.getStringFromIntegers(mAction.getTags());
            } else if (mAction.getContentTypes().length > 0) {
                // Content types with persona ids are tracked as a gift finder over merged ids;
                // without them, as plain content types.
                final int[] personas = mAction.getExtras().getIntArray("EXTRA_PERSONA_ID");
                if (personas != null) {
                    what = String.format("giftfinder:%s", SWUtils.getStringFromIntegers(mAction.getMergedIds()));
                } else {
                    what = "contenttypes:" + SWUtils.getStringFromIntegers(mAction.getContentTypes());
                }
                getAMPage().getParams().put("#se_what#", what);
                categories.add("standard");
            } else if (mAction.getCategories().length > 1) {
                categories.add("standard");
                what = "categories:" + SWUtils.getStringFromIntegers(mAction.getCategories());
            } else {
                //Open category id
                Category c = null;
                if (mAction.getCategories().length > 0) {
                    c = Categories.get().findById(mAction.getCategories()[0]);
                }
                categories.add("bycategory");
                if (c == null) {//all deals
                    what = "{'" + getString(R.string.deals_all_deals) + "'}";
                } else if (c.getLevel() == 1) { //display name in parent closure and all deals in children closure
                    what = "{'" + c.getLocalizedName(Localization.getLanguage()) + "':'" + (c.getSubCategories() != null ? getString(R.string.deals_all_deals) : "") + "'}";
                } else if (c.getLevel() > 1) {
                    what = "{'" + Categories.get().findById(c.getParentId()).getLocalizedName(Localization.getLanguage()) + "'" + ":" + "'" + c.getLocalizedName(Localization.getLanguage()) + "'}";
                }
            }
            getAMPage().getParams().put("#se_what#", what);
            getAMPage().getPageCategories().clear();
            getAMPage().getPageCategories().addAll(categories);
            setAMLocationParams();
            getAMPage().getParams().put("#se_page#", String.valueOf(mCurrentPage));
            getAMPage().getParams().put("#se_results#", String.valueOf(mResultCount));
            // Joins advertising id, description, location, result count and section with
            // underscores.
            getAMPage().getParams().put("#se_id#", String.format("%s_%s_%s_%s_%s", SWApplication.ADVERTISING_ID, what, getAMPage().getParams().get("#se_where#"), mResultCount, getAMPage().getParams().get("#se_section#")));
            // Example: with page 1 already tracked, loading page 2 sends a hit and records 2; a
            // return from a detail page always sends one.
            if (mTrackPage || mCurrentPage > savedInstanceCurrentPageState || isComingBackingFromDetailPage) {
                trackPage();
                mTrackPage = !isBrowseByCategoriesRequest(mAction);
                savedInstanceCurrentPageState = mCurrentPage;
                isComingBackingFromDetailPage = false;
            }
        }
    }

    /**
     * Clears any earlier error view first. No results get a custom message without a title; both
     * kinds reload page 1 on retry, and the refine button is kept above the overlay.
     */
    private void showError(final Error.Type type) {
        Error.clearError(mContainer);
        if (type == Error.Type.NO_RESULTS_ERROR) {
            Error.showError(getActivity(), mContainer, type, -1,
                    new Error.OnRetryListener() {
                        @Override
                        public void onRetry() {
                            requestMoreItems(true);
                        }
                    }, new Error.MessagesOverride() {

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
            Error.showError(getActivity(), mContainer, type, -1, new Error.OnRetryListener() {
                @Override
                public void onRetry() {
                    requestMoreItems(true);
                }
            });
        }
        mRefineButton.bringToFront();
    }

    /**
     * Browse-by-category actions get the two-part category message; any other action gets the
     * generic one.
     */
    public String getNoResultErrorMessage(Action action) {
        String message;
        if (isBrowseByCategoriesRequest(action)) {
            message = String.format("%s %s", getString(R.string.serp_no_result_category1), getString(R.string.serp_no_result_category2));
        } else {
            message = String.format(getString(R.string.serp_no_result));
        }
        return message;
    }

    /**
     * True only when the action has no keyword, no tags list and no categories string.
     */
    private boolean isBrowseByCategoriesRequest(Action action) {
        return (action.getString(ActionTypeInputKey.KEYWORD) == null && action.getString(ActionTypeInputKey.TAGS_LIST) == null && action.getString(ActionTypeInputKey.CATEGORIES) == null);
    }

    /**
     * EventBus delivers events to this method by its name; on reconnect it loads the next page if
     * more remain, without resetting.
     */
    public void onEvent(ConnectivityChangeEvent event) {
        showWarningView(!event.connected);
        if (event.connected) {
            requestMoreItems(false);
        }
    }

    private void showWarningView(boolean show) {
        //keep the current state while there is no connection and nothing new to show
        if ((show || Connectivity.isConnectedOrConnecting(getActivity()))) {
            if (show) {
                //only show when there is no warning or error added to the container
                if (mContainer.findViewWithTag(TAG_VIEW_WARNING) == null && mContainer.findViewWithTag(TAG_VIEW_ERROR) == null) {
                    final View warning = getWarningView(Error.Type.NETWORK_ERROR);
                    mContainer.addView(warning, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    final Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_from_top);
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
                // Hiding slides the warning out and removes it through the handler, so the view is
                // not removed inside its own animation callback.
                final View warning = mContainer.findViewWithTag(TAG_VIEW_WARNING);
                if (warning != null) {
                    final Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_top);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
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
     * The warning tag lets showWarningView find this view and avoid adding a second one.
     */
    private View getWarningView(Error.Type type) {
        final View warningLayout = LayoutInflater.from(getActivity()).inflate(R.layout.no_internet_overlay, null, false);
        final TextView tv = ButterKnife.findById(warningLayout, R.id.warning);

        tv.setTypeface(SWApplication.getTypeFace("museo-300.otf"));

        warningLayout.setTag(TAG_VIEW_WARNING);
        return warningLayout;
    }

    @Override
    public void onYPCity(final City city) {
        boolean cityChanged = false;

        // A null city, or one that differs from the request's city, counts as a change.
        if (city == null || (city != null && !city.equals(mRequest.getCity()))) {
            cityChanged = true;
        }
        // A city change clears the list and reloads page 1 unless the action carries its own
        // deals; otherwise the list is just shown.
        if (cityChanged && mAction.getDeals() == null) {
            mOpportunitiesAdapter.clear();
            mOpportunitiesAdapter.notifyDataSetChanged();
            mProgressBar.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
            mRequest.setCity(city);
            mCurrentPage = 0;
            mOpportunitiesAdapter.clear();
            requestMoreItems(true);
        } else {
            mProgressBar.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onGeolocationRequest() {
        //nothing to do
    }

    @Override
    public void onCityExpired() {
        //nothing to do
    }

    @Override
    public void onLocationNotFound() {
        //nothing to do
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes the result to the city manager first, so any city flow it started can finish.
        YpCityManager.get().onActivityResult(this, requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }
}
