/*
 * Shows a two-tab refine dialog: one tab is an expandable category list run by a caller-supplied
 * OpportunityCategoryFilterAdapter, the other a single-choice list of three fixed deal types.
 * Callers build it with newInstance and call setAdapter before the buttons are used;
 * onCreateDialog builds the main view, and the ViewPager's FilterAdapter builds each tab page.
 * Deal-type checkbox changes are posted on the default EventBus as CategoryCheckEvent, which the
 * fragment receives while resumed to tick the tab titles and show or hide Clear. Confirm turns the
 * temporary category selection into the applied filter and reports it with the deal type's
 * function and start time.
 */
package com.fenravan.mobile.shopwise.opportunities.category;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.Optional;

import com.astuetz.PagerSlidingTabStrip;
import com.fenravan.dam.model.model.Category;
import com.fenravan.dam.model.model.DateUtils;
import com.fenravan.dam.model.request.OpportunityHelper;
import com.fenravan.mobile.shopwise.R;
import com.fenravan.mobile.shopwise.SWApplication;
import com.fenravan.utils.localization.Localization;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class OpportunityCategoryListDialogFragment extends DialogFragment {
    /**
     * Argument key under which newInstance stores the title that onAttach reads back.
     */
    private static final String EXTRA_TITLE = "EXTRA_TITLE";

    /**
     * Filled by ButterKnife.inject in getCategoryFilterView; marked optional because that layout
     * may lack one of these ids, in which case the field stays null.
     */
    @InjectView(R.id.categoryDialogList)
    @Optional ExpandableListView mCategoryDialogList;
    @InjectView(R.id.listview)
    @Optional ListView mDealTypesList;

    private TextView mTitleText;
    private String mTitle;

    private Button mCancelButton;
    private Button mConfirmationButton;
    private Button mClearButton;

    /**
     * Given through setAdapter; the Cancel, Confirm and Clear handlers all call it directly, so it
     * must be set before the dialog is used.
     */
    private OpportunityCategoryFilterAdapter mCategoryAdapter;
    /**
     * Either supplied through setAdapter(DealTypesAdapter), which keeps any preset selection, or
     * created in getMainView when none was given.
     */
    private DealTypesAdapter dealTypesAdapter;
    private PagerSlidingTabStrip tabs;

    private FilterSelectionListener filterListener;

    /**
     * The title goes into the fragment arguments instead of a field, and onAttach copies it into
     * mTitle before the view is built.
     */
    public static OpportunityCategoryListDialogFragment newInstance(String title) {
        OpportunityCategoryListDialogFragment frag = new OpportunityCategoryListDialogFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_TITLE, title);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mTitle = getArguments().getString(EXTRA_TITLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration lasts only from onResume to onPause, so onEvent only receives posted events
        // while the fragment is resumed.
        EventBus.getDefault().register(this);
        // Replays the current state of both tabs on each resume, so the tab ticks and Clear button
        // match the adapters; for example, a deal type preset with setFunction shows its tick at
        // once. This needs tabs, which getMainView sets.
        onEvent(new CategoryCheckEvent(isRefined(CategoryCheckEvent.Tab.CATEGORY), CategoryCheckEvent.Tab.CATEGORY));
        onEvent(new CategoryCheckEvent(isRefined(CategoryCheckEvent.Tab.DEALTYPE), CategoryCheckEvent.Tab.DEALTYPE));
    }

    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    /**
     * A deal-type selection counts as a refinement when the selected item has a start time above
     * zero or a function other than SEARCH_POPULAR. With no selection the adapter reports 0 and
     * SEARCH_POPULAR, giving false; any of the three items gives true. Categories count when the
     * temporary id list is non-empty. A null adapter gives false.
     */
    private boolean isRefined(CategoryCheckEvent.Tab tab) {
        boolean refined;
        switch (tab) {
            case DEALTYPE:
                refined = (dealTypesAdapter != null && dealTypesAdapter.getPublishedAtFrom() > 0) || (dealTypesAdapter != null && dealTypesAdapter.getFunction() != OpportunityHelper.Function.SEARCH_POPULAR);
                break;
            case CATEGORY:
                refined = mCategoryAdapter != null && mCategoryAdapter.getTempFilteredIds().length > 0;
                break;
            default:
                refined = false;
        }
        return refined;
    }

    /**
     * Expands every group after the refresh; since group clicks are consumed, groups stay open.
     * Uses mCategoryDialogList, so it must run only after injection in getCategoryFilterView.
     */
    private void notifyAdapter() {
        if (mCategoryAdapter != null) {
            mCategoryAdapter.notifyDataSetChanged();
            for (int i = 0; i < mCategoryAdapter.getGroupCount(); i++)
                mCategoryDialogList.expandGroup(i);
        }
    }

    public void onEvent(CategoryCheckEvent event) {
        // The strip's first child is the layout that holds the tab views, and the enum ordinal
        // picks the tab (CATEGORY 0, DEALTYPE 1), matching FilterAdapter's page order.
        TextView dealtype = (TextView) ((ViewGroup) tabs.getChildAt(0)).getChildAt(event.tab.ordinal());
        // A true check puts the accept icon on the tab title's right side; false removes it.
        dealtype.setCompoundDrawablesWithIntrinsicBounds(null, null, (event.check ? getResources().getDrawable(R.drawable.ic_action_accept_dark) : null), null);
        updateClearButton();
    }

    /**
     * The listener receives the final selection when Confirm is pressed.
     */
    public void setAdapter(OpportunityCategoryFilterAdapter adapter, FilterSelectionListener filterListener) {
        this.mCategoryAdapter = adapter;
        this.filterListener = filterListener;
    }

    public void setAdapter(DealTypesAdapter adapter) {
        this.dealTypesAdapter = adapter;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity()).setView(getMainView()).create();
    }

    /**
     * Inflates the dialog layout, sets the title, wires the three buttons and sets up the two-page
     * pager with its tab strip.
     */
    public View getMainView() {
        final View v = getActivity().getLayoutInflater().inflate(R.layout.fragment_refine_dialog, null, false);
        ViewPager viewPager = (ViewPager) ButterKnife.findById(v, R.id.pager);
        mTitleText = (TextView) ButterKnife.findById(v, R.id.title);
        mTitleText.setTypeface(SWApplication.getTypeFace("museo-500.otf"));
        mTitleText.setText(mTitle);

        mClearButton = (Button) ButterKnife.findById(v, R.id.clearFilter);
        mClearButton.setTypeface(SWApplication.getTypeFace("museo-300.otf"));
        // Clear's first visibility comes from the adapters' state at build time; later changes go
        // through updateClearButton.
        setUpClearButton();

        mCancelButton = (Button) ButterKnife.findById(v, R.id.refine_cancel);
        mCancelButton.setTypeface(SWApplication.getTypeFace("museo-500.otf"));
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel drops only the temporary category choices; the deal-type adapter keeps
                // its selection.
                mCategoryAdapter.clearTempSelections();
                dismiss();
            }
        });

        mConfirmationButton = (Button) ButterKnife.findById(v, R.id.refine_confirmation);
        mConfirmationButton.setTypeface(SWApplication.getTypeFace("museo-500.otf"));
        mConfirmationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Order matters: the applied filters are cleared, the temporary ids are copied in,
                // and only then is getFilteredIds read, so the listener gets exactly the confirmed
                // set.
                mCategoryAdapter.clearCurrentCategoriesFilters();
                mCategoryAdapter.setFilteredCategories(mCategoryAdapter.getTempFilteredIds());
                filterListener.onFilterSelected(mCategoryAdapter.getFilteredIds(), dealTypesAdapter.getFunction(), dealTypesAdapter.getPublishedAtFrom());
                dismiss();
            }
        });

        tabs = (PagerSlidingTabStrip) ButterKnife.findById(v, R.id.tabs);

        viewPager.setAdapter(new FilterAdapter());
        tabs.setViewPager(viewPager);

        tabs.setTextSize(getResources().getDimensionPixelSize(R.dimen.tabs_header_text_size));
        tabs.setTextColor(getResources().getColor(R.color.main_text_color));
        tabs.setTypeface(SWApplication.getTypeFace("museo-500.otf"), 0);
        tabs.setIndicatorColorResource(R.color.ypYellow);
        tabs.setIndicatorHeight(getResources().getDimensionPixelSize(R.dimen.deal_serp_item_small_padding));
        tabs.setUnderlineColorResource(R.color.transparent);
        tabs.setBackgroundResource(R.color.list_text_background);

        // Runs after layout, when v has its real width. The listener removes itself first so the
        // tab resizing happens only once, not on every layout pass.
        tabs.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                tabs.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                tweakTabs(tabs, v.getWidth());
            }
        });

        if(dealTypesAdapter == null) {
            dealTypesAdapter = new DealTypesAdapter(getActivity());
        }

        return v;
    }

    /**
     * Inflates the category page and binds the annotated fields to it; the list shows the caller's
     * adapter with multiple choice.
     */
    public View getCategoryFilterView() {
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_category_filter_dialog, null, false);
        ButterKnife.inject(this, view);
        mCategoryDialogList.setAdapter(mCategoryAdapter);
        mCategoryDialogList.setChoiceMode(ExpandableListView.CHOICE_MODE_MULTIPLE);
        // Returning true consumes every group click, so users cannot collapse a group.
        mCategoryDialogList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
        notifyAdapter();
        return view;
    }

    public View getDealTypeFilterView() {
        // Uses a local lookup instead of the injected field; the page shows dealTypesAdapter.
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_dealtype_filter, null, false);
        ListView listView = (ListView) ButterKnife.findById(view, R.id.listview);
        listView.setAdapter(dealTypesAdapter);

        return view;
    }

    private void setUpClearButton() {
        // Clearing hides the button at once instead of waiting for events from the adapters.
        mClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clear();
                mClearButton.setVisibility(View.INVISIBLE);
            }
        });
        boolean isRefined = isRefined(CategoryCheckEvent.Tab.CATEGORY) || isRefined(CategoryCheckEvent.Tab.DEALTYPE);
        mClearButton.setVisibility(isRefined ? View.VISIBLE : View.INVISIBLE);
    }

    private void updateClearButton() {
        boolean isRefined = isRefined(CategoryCheckEvent.Tab.CATEGORY) || isRefined(CategoryCheckEvent.Tab.DEALTYPE);
        mClearButton.setVisibility(isRefined ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Both adapters must exist. The deal-type clear also needs its list to have drawn at least one
     * row.
     */
    public void clear() {
        mCategoryAdapter.clearSelection();
        dealTypesAdapter.clearSelection();
    }

    /**
     * Makes the strip's inner layout as wide as the dialog with a weight sum of 1. Each tab gets
     * width 0 and weight 0.5, so the two tabs split the width equally; for example, a width of 600
     * px gives each tab 300 px.
     */
    private void tweakTabs(PagerSlidingTabStrip tabs, int width) {
        LinearLayout parent = (LinearLayout) tabs.getChildAt(0);

        parent.getLayoutParams().width = width;
        parent.requestLayout();
        parent.setWeightSum(1);

        for(int i=0;i<parent.getChildCount();i++) {
            if(parent.getChildAt(i) instanceof TextView) {
                TextView child = (TextView) parent.getChildAt(i);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) child.getLayoutParams();
                layoutParams.width = 0;
                layoutParams.weight = 0.5f;
            }
        }

        parent.requestLayout();
    }

    /**
     * Posted by DealTypesAdapter when the deal-type selection changes and built by onResume for
     * both tabs; check tells whether the tab should show its tick.
     */
    public static class CategoryCheckEvent {
        public final boolean check;
        public final Tab tab;

        public CategoryCheckEvent(boolean check, Tab tab) {
            this.check = check;
            this.tab = tab;
        }

        /**
         * The constant order must match the pager's page order, because onEvent uses the ordinal
         * as the tab index.
         */
        public enum Tab {CATEGORY, DEALTYPE}

    }

    /**
     * Holds at most one selected deal type; null means none. getFunction and getPublishedAtFrom
     * turn that selection into request settings, with SEARCH_POPULAR and 0 when nothing is
     * selected.
     */
    public static class DealTypesAdapter extends ArrayAdapter<Category> {
        /**
         * Taken from getView's parent, so it stays null until the first row is drawn;
         * clearSelection depends on it.
         */
        private ListView mDealTypesList;
        private Category selectedDealType;

        public DealTypesAdapter(Context context) {
            super(context, 0, getDealTypes(context));
        }

        public OpportunityHelper.Function getFunction() {
            return (selectedDealType == null ? OpportunityHelper.Function.SEARCH_POPULAR : selectedDealType.getRequest().getFunction());
        }

        /**
         * Only a positive start time selects the "new deals" item; zero or less keeps the current
         * selection. It picks a newly built Category, and getView matches rows by id, so the right
         * row still shows as checked.
         */
        public void setPublishedAtFrom(long publishedAtFrom) {
            if (publishedAtFrom > 0)
                selectedDealType = getLatestCategory(getContext());
        }

        /**
         * Only SEARCH_EXPIRING and DAILY_DEALS change the selection; any other function,
         * SEARCH_POPULAR included, leaves it as it is.
         */
        public void setFunction(OpportunityHelper.Function function) {
            if (function == OpportunityHelper.Function.SEARCH_EXPIRING) {
                selectedDealType = getExpiringCategory(getContext());
            } else if (function == OpportunityHelper.Function.DAILY_DEALS) {
                selectedDealType = getDailyCategory(getContext());
            }
        }

        public long getPublishedAtFrom() {
            return (selectedDealType == null ? 0 : selectedDealType.getRequest().getPublishedAtFrom());
        }

        /**
         * Builds the three fixed items and sorts them with CATEGORY_COMPARATOR, so the list order
         * follows that comparator, not the order they were added.
         */
        public static List<Category> getDealTypes(Context context) {
            List<Category> dealTypes = new ArrayList<>();
            dealTypes.add(getLatestCategory(context));
            dealTypes.add(getExpiringCategory(context));
            dealTypes.add(getDailyCategory(context));
            Collections.sort(dealTypes, OpportunityCategoryRequest.CATEGORY_COMPARATOR);
            return dealTypes;
        }

        /**
         * The start time is taken from the current UTC time each time this runs, so every call
         * gives a new cutoff. The fixed id is what getView compares to find the selected row.
         */
        public static Category getLatestCategory(Context context) {
            Category newCategory = new Category(9993, 1, Localization.getLanguage(), new Category.Translation(0, Localization.getLanguage(), context.getString(R.string.category_new_deals)));
            newCategory.getRequest().setFunction(OpportunityHelper.Function.SEARCH_POPULAR);
            // deals published within the last five days
            newCategory.getRequest().setPublishedAtFrom(DateUtils.getUTCTime().getTime() - 432000000L);
            newCategory.getRequest().setLanguage(Localization.getLanguage());
            return newCategory;
        }

        public static Category getExpiringCategory(Context context) {
            Category expiringCategory = new Category(9996, 1, Localization.getLanguage(), new Category.Translation(0, Localization.getLanguage(), context.getString(R.string.category_expiring_deals)));
            expiringCategory.getRequest().setFunction(OpportunityHelper.Function.SEARCH_EXPIRING);
            expiringCategory.getRequest().setLanguage(Localization.getLanguage());
            return expiringCategory;
        }

        public static Category getDailyCategory(Context context) {
            Category dailyCategory = new Category(9995, 1, Localization.getLanguage(), new Category.Translation(0, Localization.getLanguage(), context.getString(R.string.category_daily_deals)));
            dailyCategory.getRequest().setFunction(OpportunityHelper.Function.DAILY_DEALS);
            dailyCategory.getRequest().setLanguage(Localization.getLanguage());
            return dailyCategory;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            mDealTypesList = (ListView) parent;
            final Category category = getItem(position);
            CategoryViewHolder vh;
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.dealtype_item, null);
                vh = new CategoryViewHolder(convertView);
                convertView.setTag(vh);
            }
            vh = (CategoryViewHolder) convertView.getTag();
            vh.categoryItem.setText(getItem(position).getLocalizedName(Locale.getDefault().getLanguage()));
            // The old listener is removed before the checked state is set, so binding a recycled
            // row does not run the previous row's listener or post a false event.
            vh.categoryCheck.setOnCheckedChangeListener(null);
            vh.categoryCheck.setChecked(selectedDealType != null && category.getId().equals(selectedDealType.getId()));
            vh.categoryCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Checking a row selects it and unchecking clears the selection. The refresh
                    // redraws the other rows unchecked, so only one stays selected, and the event
                    // updates the deal-type tab tick and Clear.
                    selectedDealType = (isChecked ? category : null);
                    notifyDataSetChanged();
                    EventBus.getDefault().post(new CategoryCheckEvent((selectedDealType != null), CategoryCheckEvent.Tab.DEALTYPE));
                }
            });
            return convertView;
        }

        /**
         * Binds the row's views from the inflated layout when it is built and sets the label font.
         */
        public class CategoryViewHolder {
            public CategoryViewHolder(View view) {
                ButterKnife.inject(this, view);
                categoryItem.setTypeface(SWApplication.getTypeFace("museo-300.otf"));
            }

            private int id;

            @InjectView(R.id.categoryItem)
            TextView categoryItem;

            @InjectView(R.id.checkbox)
            CheckBox categoryCheck;

            @InjectView(R.id.line)
            View line;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

        }

        public void clearSelection() {
            // Only rows on screen have child views. The loop is inclusive: with first 0 and last
            // 2, the difference is 2 and indices 0 to 2 cover all three rows. Unchecking a checked
            // row runs its listener, which posts a false DEALTYPE event.
            int visibleCells = mDealTypesList.getLastVisiblePosition() - mDealTypesList.getFirstVisiblePosition();
            for (int index = 0; index <= visibleCells; index++) {
                View currentView = mDealTypesList.getChildAt(index);
                CategoryViewHolder vhCurrentView = (CategoryViewHolder) currentView.getTag();
                vhCurrentView.categoryCheck.setChecked(false);
                currentView.requestLayout();
            }
            // Also clears the selection when the selected row was not among the rows on screen.
            selectedDealType = null;
        }
    }

    /**
     * Two pages: position 0 is the category list and 1 the deal-type list, with matching titles.
     * instantiateItem adds the page to the container and returns the view itself as its key, which
     * isViewFromObject checks by identity.
     */
    public class FilterAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return getString(R.string.category);
                default:
                	return getString(R.string.dealtype);
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View v = null;
            switch (position) {
                case 0:
                    v = getCategoryFilterView();
                    break;
                case 1:
                    v = getDealTypeFilterView();
                    break;
            }
            if (v != null)
                container.addView(v);
            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }
    }
}
