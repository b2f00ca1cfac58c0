/*
 * Shows a multiple-choice dialog of flyer categories and reports the ids the user confirms. The
 * caller creates it with newInstance, which stores a title and the initially selected ids as
 * arguments, and must call setAdapter before the views are built. onCreateDialog inflates the
 * layout, binds the views and adds OK and Cancel buttons; onCreateView then seeds the selection
 * and wires up the list and the clear button. The selection lives in categoryIds and is copied to
 * the adapter after every change. OK hands the ids to the listener, while onResume and onPause
 * send page tracking events.
 */
package com.fenravan.mobile.shopwise.flyers.flyerdealers.category;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.fenravan.mobile.shopwise.R;
import com.fenravan.mobile.shopwise.SWApplication;
import com.fenravan.mobile.shopwise.base.BaseFragment;
import com.fenravan.mobile.shopwise.opportunities.category.FilterSelectionListener;
import com.fenravan.tracker.YPTracker;
import com.fenravan.tracker.zentaTix.TCPage;
import com.fenravan.ypcity.YpCityManager;
import com.fenravan.ypcity.model.City;

public class FlyerCategoryListDialogFragment extends DialogFragment {

    private static final String EXTRA_FILTERED_IDS = "EXTRA_FILTERED_IDS";
    private static final String EXTRA_TITLE = "EXTRA_TITLE";

    @InjectView(R.id.dialogList)
    ListView mCategoryDialogList;
    @InjectView(R.id.fragment_list_dialog_title)
    TextView mTitleView;
    @InjectView(R.id.clearFilter)
    Button mClearButton;

    private String mTitle;
    private FlyerCategoryAdapter mCategoryAdapter;
    private FilterSelectionListener filterListener;
    private int[] filteredIds;
    /**
     * Selected ids keyed by themselves, so adding an id twice keeps a single entry and reads come
     * back in ascending id order.
     */
    private SparseIntArray categoryIds = new SparseIntArray();

    private TCPage mTCPage;
    /**
     * Page obtained before this dialog's page is tracked; it is sent again in onPause, so the
     * earlier page is recorded once the dialog leaves the foreground.
     */
    private TCPage mLastViewedPage;

    public static FlyerCategoryListDialogFragment newInstance(String title, int[] filteredIds) {
        FlyerCategoryListDialogFragment flyerCategoryList = new FlyerCategoryListDialogFragment();

        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_TITLE, title);
        bundle.putSerializable(EXTRA_FILTERED_IDS, filteredIds);

        flyerCategoryList.setArguments(bundle);
        return flyerCategoryList;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Arguments are read here, before onCreateView, which depends on filteredIds to seed the
        // selection.
        mTitle = getArguments().getString(EXTRA_TITLE);
        filteredIds = getArguments().getIntArray(EXTRA_FILTERED_IDS);
    }

    @Override
    public void onResume() {
        super.onResume();
        trackPage();
    }

    private void trackPage() {
        mTCPage = new TCPage();
        mLastViewedPage = mTCPage.getLastViewedPage();

        mTCPage.setName("flyersrefine");
        mTCPage.setMainCategory("home");
        mTCPage.getPageCategories().add("other");

        City city = YpCityManager.get().getCurrentCity(getActivity());
        if (city != null) {
            String location;
            // The location parameter gets "shared_" or "notshared_" before the city name,
            // depending on isGeolocationUsed; it is left out when there is no current city.
            if (YpCityManager.get().isGeolocationUsed(getActivity())) {
                location = "shared_%s";
            } else {
                location = "notshared_%s";
            }
            location = String.format(location, BaseFragment.getCityName(city));
            mTCPage.getParams().put("#pg_sharelocation#", location);
        }

        YPTracker.track(mTCPage);
    }

    @Override
    public void onPause() {
        super.onPause();
        YPTracker.track(mLastViewedPage);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Seeds categoryIds from the arguments; setAdapter must have been called by now, or the
        // list gets a null adapter and the click listener fails.
        setFilteredIds();

        mCategoryDialogList.setAdapter(mCategoryAdapter);
        mCategoryDialogList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        mCategoryDialogList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                int categoryId = mCategoryAdapter.getItem(i).getCategoryId();
                // In multiple-choice mode the list has already toggled the row when this runs, so
                // isItemChecked gives the new state; for example, tapping an unchecked row with id
                // 9 adds 9.
                if (mCategoryDialogList.isItemChecked(i)) {
                    categoryIds.put(categoryId, categoryId);
                } else {
                    categoryIds.delete(categoryId);
                }
                // The adapter gets the new selection so rows rebound while scrolling keep the
                // right check mark.
                mCategoryAdapter.setFilteredCategories(getFilteredIds());
                updateClearButton();
            }
        });

        mClearButton.setTypeface(SWApplication.getTypeFace("museo-300.otf"));
        mTitleView.setTypeface(SWApplication.getTypeFace("museo-500.otf"));
        mTitleView.setText(mTitle);
        setUpClearButton();

        // The layout was already given to the AlertDialog in onCreateDialog, so no view is built
        // here.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Supplies the adapter shared with the list and the listener used by OK; both are later used
     * without null checks.
     */
    public void setAdapter(FlyerCategoryAdapter categoryAdapter, FilterSelectionListener filterListener) {
        mCategoryAdapter = categoryAdapter;
        this.filterListener = filterListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity());

        // Listener called when OK is clicked.
        alertBuilder.setPositiveButton(
                getString(R.string.category_filter_confirmation),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Reports the current selection, which is an empty array when nothing is
                        // checked; the other two arguments are always null and 0.
                        filterListener.onFilterSelected(getFilteredIds(), null, 0L);
                        dialog.dismiss();
                    }
                });

        // Listener called when CANCEL is clicked.
        alertBuilder.setNegativeButton(getString(R.string.category_filter_cancel), new DialogInterface.OnClickListener() {
            /**
             * Just dismiss the dialog.
             */
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });

        // Inflating layout.
        final LayoutInflater inflater = getActivity().getLayoutInflater();
        final View customView = inflater.inflate(R.layout.fragment_list_dialog, null, false);
        // Binds the annotated fields to this inflated layout; onCreateView uses those fields, so
        // this binding has to happen first.
        ButterKnife.inject(this, customView);
        alertBuilder.setView(customView);

        // Buttons' styling.
        final Dialog dialog = alertBuilder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface alertDialog) {
                Button buttonNegative = ((AlertDialog) alertDialog).getButton(DialogInterface.BUTTON_NEGATIVE);
                Button buttonPositive = ((AlertDialog) alertDialog).getButton(DialogInterface.BUTTON_POSITIVE);

                buttonPositive.setTypeface(SWApplication.getTypeFace("museo-500.otf"));
                buttonNegative.setTypeface(SWApplication.getTypeFace("museo-500.otf"));
                buttonPositive.setTextColor(getResources().getColor(R.color.liteBlack));
                buttonNegative.setTextColor(getResources().getColor(R.color.liteBlack));
                buttonPositive.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_selector));
                buttonNegative.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_selector));
            }
        });

        return dialog;
    }

    /**
     * Sets the checked items in the list
     */
    private void setFilteredIds() {
        // Null arguments leave the selection empty.
        if (filteredIds != null) {
            for (int i : filteredIds) {
                categoryIds.put(i, i);
                Log.i("", "SetFilteredIds : " + i);
            }
        }
    }

    /**
     * Return the current checked Ids.
     *
     * @return the current checked Ids.
     */
    public int[] getFilteredIds() {
        // Copies the values in the array's key order; for example, after checking 53 and then 3,
        // the result is [3, 53].
        int[] i = new int[categoryIds.size()];
        for (int index = 0; index < categoryIds.size(); index++) {
            i[index] = categoryIds.valueAt(index);
            Log.i("", "GetFilteredIds : " + categoryIds.valueAt(index));
        }
        return i;
    }

    private void setUpClearButton() {
        mClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clear();
                mClearButton.setVisibility(View.INVISIBLE);
            }
        });
        // Visible only while something is selected, so it starts hidden when the dialog opens with
        // no ids.
        mClearButton.setVisibility(getFilteredIds().length > 0 ? View.VISIBLE : View.INVISIBLE);
    }

    private void updateClearButton() {
        mClearButton.setVisibility(getFilteredIds().length > 0 ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Empties the selection and pushes the empty array to the adapter, so rows bound afterwards
     * show as unchecked.
     */
    public void clear() {
        int checkedItemCount = mCategoryDialogList.getLastVisiblePosition() - mCategoryDialogList.getFirstVisiblePosition();
        for (int i = 0; i <= checkedItemCount; i++) {
            mCategoryDialogList.setItemChecked(i, false);
        }
        categoryIds.clear();
        mCategoryAdapter.setFilteredCategories(getFilteredIds());
    }
}
