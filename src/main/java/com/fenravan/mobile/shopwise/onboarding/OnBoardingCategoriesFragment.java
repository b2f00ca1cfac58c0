/*
 * Shows the onboarding category choices in a two-column grid in which header rows span both
 * columns. The choices are fetched as widgets from the "onboarding" path plus a gender suffix, and
 * the categories already saved in Profile are restored as the selection. Each selection change is
 * written to Profile and gives the navigation listener a new next state. That state is SKIP while
 * nothing is selected or when the load fails. The fetch is tagged "categories" so that onPause can
 * cancel it and onResume can send it again.
 */
package com.fenravan.mobile.shopwise.onboarding;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.fenravan.mobile.shopwise.R;
import com.fenravan.mobile.shopwise.pages.widgetmanager.WidgetInfo;
import com.fenravan.mobile.shopwise.pages.widgetmanager.WidgetPath;
import com.fenravan.mobile.shopwise.pages.widgetmanager.WidgetRequest;
import com.fenravan.mobile.shopwise.pages.widgetmanager.response.GenericPageResponse;
import com.fenravan.mobile.shopwise.tracker.AMTags;
import com.fenravan.mobile.shopwise.utils.Error;
import com.fenravan.mobile.shopwise.utils.GoogleAnalyticsHelper;
import com.fenravan.tracker.YPTracker;
import com.fenravan.tracker.zentaTix.TCTouch;
import com.fenravan.utils.network.GsonRequest;
import com.fenravan.ypcity.model.City;

import java.util.ArrayList;
import java.util.List;

public class OnBoardingCategoriesFragment extends BaseOnboardingFragment implements OnBoardingCategoriesAdapter.OnCategoryListener {

    private OnBoardingCategoriesAdapter adapter;
    @InjectView(R.id.recyclerView)
    RecyclerView recyclerView;
    @InjectView(R.id.progress_bar)
    ProgressBar progressBar;

    /**
     * Suffix for the widget path. It stays empty when the profile has no gender or its supported
     * gender is "unknown".
     */
    private String gender = "";

    /** True when a pending category request was cancelled in onPause and must be sent again. */
    private boolean categoriesPending;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is built here rather than in onCreateView, so items loaded earlier survive a
        // rebuilt view; the item-count check in onCreateView relies on this.
        adapter = new OnBoardingCategoriesAdapter(new ArrayList<WidgetInfo>(), this);
        // Example: if the supported gender is "x", gender becomes "_x" and loadCategories requests
        // "onboarding_x". Any casing of "unknown" leaves it empty.
        if (Profile.get().getGender() != null)
            gender = "unknown".equalsIgnoreCase(
                    Profile.get().getSupportedGender(Profile.get().getGender())) ? "" :
                    "_" + Profile.get().getSupportedGender(Profile.get().getGender());
    }

    @Override
    public void onCategorySelected(List<WidgetInfo> categories) {
        // Stores the whole current selection in the profile, then recomputes the next state, which
        // reads the adapter's selection.
        Profile.get().setCategories(categories);
        onboardingNavigationListener.setNextState(getNextState());
    }

    @Override
    public void trackClick(int id, boolean isSelected) {
        // The tag embeds the category id (id 7 gives "category_7") together with the selected
        // flag. It is sent to both trackers under the screen name "onboarding_categories" with the
        // current step number.
        String clickTAG = AMTags.getStatusClick(String.format("category_%d", id), isSelected);
        YPTracker.track(new TCTouch(clickTAG,
                String.format("%s_%s", "onboarding", "categories"), String.valueOf(onboardingStepNumber)));
        GoogleAnalyticsHelper.getInstance().trackEvent("CLICK",
                String.format("%s_%s", "onboarding", "categories"), clickTAG, onboardingStepNumber);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Matches the tag set in loadCategories, so a pending category request is dropped when the
        // fragment leaves the foreground and sent again in onResume.
        categoriesPending = progressBar != null && progressBar.getVisibility() == View.VISIBLE;
        GsonRequest.getRequestQueue().cancelAll("categories");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_onboarding_list, null, false);
        // Fills recyclerView and progressBar; this must run before either is used below.
        ButterKnife.inject(this, view);
        GridLayoutManager layoutManager = new GridLayoutManager
                (getActivity(), 2, GridLayoutManager.VERTICAL, false);
        // Header positions take both of the grid's two columns and every other item takes one, so
        // each header starts its own full-width row.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return adapter.isHeader(position) ? 2 : 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // An empty adapter means nothing has loaded yet, so a fetch starts. Otherwise the earlier
        // items are still there and only the navigation state is refreshed.
        if (adapter.getItemCount() == 0) {
            loadCategories();
        } else {
            onboardingNavigationListener.setNextState(getNextState());
        }
        return view;
    }

    /**
     * A DONE state from the parent is passed through unchanged. Otherwise an empty adapter
     * selection gives SKIP, and any selection gives the parent's state.
     */
    @Override
    public OnboardingNavigationListener.NextState getNextState() {
        sendCategoriesToSwrve();
        return super.getNextState() == OnboardingNavigationListener.NextState.DONE ? super.getNextState() :
                (adapter.getSelection().isEmpty() ? OnboardingNavigationListener.NextState.SKIP : super.getNextState());
    }

    private void sendCategoriesToSwrve(){
        // Iterates the saved categories without sending them anywhere.
        for(WidgetInfo category: Profile.get().getCategories()){
        }
    }

    /**
     * Clears the pending flag and any shown error, shows the spinner, then requests the widgets.
     * Both callbacks do nothing while progressBar is null, that is, while no view is bound.
     */
    protected void loadCategories() {
        categoriesPending = false;
        Error.clearError(getView());
        progressBar.setVisibility(View.VISIBLE);
        WidgetRequest request = new WidgetRequest(new City("", 0, 0),
                new WidgetPath("onboarding" + gender),
                new WidgetRequest.OnWidgetsReceivedListener() {
                    @Override
                    public void onWidgetsReceived(GenericPageResponse<WidgetInfo> response) {
                        if (progressBar != null) {
                            progressBar.setVisibility(View.GONE);
                            // Items are added before the saved profile categories are applied as
                            // the selection.
                            adapter.addItems(response.getItems());
                            adapter.setSelection(Profile.get().getCategories());
                            onboardingNavigationListener.setNextState(getNextState());
                        }
                    }

                    // The retry listener calls loadCategories again, which clears this error
                    // before refetching.
                    @Override
                    public void onError(Throwable error) {
                        if (progressBar != null) {
                            progressBar.setVisibility(View.GONE);
                            error.printStackTrace();
                            Error.showError(getActivity(), getView(), error,
                                    -1, new Error.OnRetryListener() {
                                        @Override
                                        public void onRetry() {
                                            loadCategories();
                                        }
                                    });
                            // After a failed load the step is set to SKIP, so the user can go on
                            // without choosing categories.
                            onboardingNavigationListener.setNextState(OnboardingNavigationListener.NextState.SKIP);
                        }
                    }
                });
        // This tag is what onPause cancels.
        request.setTag("categories");
        request.execute();
    }
    @Override
    public boolean needToTrack() {
        return true;
    }

    @Override
    public void setupPageView() {
        // Uses the same campaign-qualified page name that onResume sends as the analytics page
        // view.
        getAMPage().setName(getPageNameWithCampaign(getOnboardingpageName()));
        getAMPage().setMainCategory("onboarding");
        getAMPage().getPageCategories().add("categories");
    }

    @Override
    public void onResume() {
        super.onResume();

        GoogleAnalyticsHelper.getInstance().trackPageView(
                getPageNameWithCampaign(getOnboardingpageName()));
        // Reloads only when onPause found a request still in flight, judged by the visible
        // spinner.
        if (categoriesPending) {
            loadCategories();
        }


    }
}
