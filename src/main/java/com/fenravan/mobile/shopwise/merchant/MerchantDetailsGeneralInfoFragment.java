/*
 * Shows a merchant's general info inside a scroll view that passes scrolling back and forth with a
 * parent scroller. The MerchantDetails object comes from the newInstance arguments, or from saved
 * state after recreation, and onSaveInstanceState writes it back. Once the activity is created, a
 * website block is appended if the merchant has at least one URL; tapping it sends a touch event
 * and opens the first URL. Scroll hand-over runs over EventBus: parent events enable this view's
 * scrolling and replay touches, and scrolling up to the top disables it and posts
 * ActivateParentScrollEvent.
 */
package com.fenravan.mobile.shopwise.merchant;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.fenravan.android.webservice.ypapi.bo.MerchantDetails;
import com.fenravan.mobile.shopwise.R;
import com.fenravan.mobile.shopwise.SWApplication;
import com.fenravan.mobile.shopwise.SWUtils;
import com.fenravan.tracker.YPTracker;
import com.fenravan.tracker.zentaTix.TCPage;
import com.fenravan.tracker.zentaTix.TCPageViewFragment;
import com.fenravan.tracker.zentaTix.TCTouch;

import de.greenrobot.event.EventBus;

public class MerchantDetailsGeneralInfoFragment extends TCPageViewFragment implements ObservableScrollView.ScrollViewListener {

    /**
     * The same key is used for the arguments bundle and for the saved instance state.
     */
    private static final String MERCHANT_DETAILS_EXTRA = "MERCHANT_DETAILS_EXTRA";
    private MerchantDetails merchantDetails;
    private ObservableScrollView scrollView;

    /**
     * The details travel as a Parcelable argument, so the framework can recreate the fragment with
     * them.
     */
    public static MerchantDetailsGeneralInfoFragment newInstance(MerchantDetails merchantDetails) {
        MerchantDetailsGeneralInfoFragment fragment = new MerchantDetailsGeneralInfoFragment();

        Bundle args = new Bundle();
        args.putParcelable(MERCHANT_DETAILS_EXTRA, merchantDetails);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state takes priority over the arguments and holds whatever onSaveInstanceState
        // wrote last.
        if (savedInstanceState != null) {
            merchantDetails = savedInstanceState.getParcelable(MERCHANT_DETAILS_EXTRA);
        } else {
            merchantDetails = getArguments().getParcelable(MERCHANT_DETAILS_EXTRA);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.merchant_details_general_info_fragment, container, false);
        // The layout's root must be an ObservableScrollView, and its first child is where
        // setupWebsiteSection adds the website block.
        scrollView = (ObservableScrollView) v;
        // The view relays onScrollChanged to this listener only while its scrollable flag is set.
        scrollView.addScrollViewListener(this);
        return v;
    }

    @Override
    public boolean needToTrack() {
        return true;
    }

    @Override
    public void setupPageView() {
        // Configures the tracked page: manual track mode, a campaign-aware name, and the search,
        // serp and flyers categories and parameters.
        getAMPage().setTrackMode(TCPage.TrackMode.TRACK_MODE_MANUAL);
        getAMPage().setName(getPageNameWithCampaign("resultpage"));
        getAMPage().setMainCategory("search");
        getAMPage().getPageCategories().add("serp");
        getAMPage().getPageCategories().add("flyers");
        getAMPage().getParams().put("#se_what#", "{'favorites'}");
        getAMPage().getParams().put("#se_section#", "flyers");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here because it needs getActivity() for the inflater and the scrollView set in
        // onCreateView, and both exist by this point.
        setupWebsiteSection();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only while resumed, so the onEvent handlers get scroll events only while the
        // fragment is in the foreground.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(MERCHANT_DETAILS_EXTRA, merchantDetails);
    }

    @Override
    public void onDestroyView() {
        ButterKnife.reset(this);
        super.onDestroyView();
    }

    private void setupWebsiteSection(){
        // If the URL list is empty, nothing is added; otherwise only the first URL is shown and
        // opened.
        if (merchantDetails.getWebsiteURL().size() > 0) {
            View v = getCustomSectionView();
            TextView title = (TextView) v.findViewById(R.id.info_block_title);
            title.setText(getString(R.string.website_only));
            title.setTypeface(SWApplication.getTypeFace("museo-300.otf"));

            // Inflated without a parent, so the row takes its layout params from contentContainer
            // when it is added.
            TextView websiteRow = (TextView) getActivity().getLayoutInflater().inflate(R.layout.merchant_page_webite_row, null, false);
            websiteRow.setText(merchantDetails.getWebsiteURL().get(0));
            websiteRow.setTypeface(SWApplication.getTypeFace("museo-300.otf"));

            LinearLayout contentContainer = (LinearLayout) v.findViewById(R.id.info_block_content);
            contentContainer.addView(websiteRow);

            websiteRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A non-empty merchant id is also sent as the listing id; otherwise that pair
                    // is left out of the touch event.
                    if (!TextUtils.isEmpty(merchantDetails.getId())){
                        YPTracker.track(new TCTouch("#lk_name#", "website", "#lk_pos#", "in_detail", "#lk_deal_id#", merchantDetails.getId(), "#lk_area#", "generalinfo", "#lk_listing_id#", merchantDetails.getId()));
                    } else {
                        YPTracker.track(new TCTouch("#lk_name#", "website", "#lk_deal_id#", merchantDetails.getId(), "#lk_pos#", "in_detail", "#lk_area#", "generalinfo"));
                    }
                    SWUtils.launchUrlIntent(getActivity(), merchantDetails.getWebsiteURL().get(0));
                }
            });

            ((ViewGroup)scrollView.getChildAt(0)).addView(v);
        }
    }

    private View getCustomSectionView() {
        return getActivity().getLayoutInflater().inflate(R.layout.merchant_details_info_block, null, false);
    }

    /**
     * The parent hands scrolling back, and setting the flag lets this view's touch handling and
     * interception work again.
     */
    public void onEvent(ObservableScrollView.ActivateChildScrollEvent e) {
        Log.d("SCROLL EVENT : ", "CHILD onEvent ActivateChildScrollEvent");
        scrollView.setScrollable(true);
    }

    /**
     * Enables scrolling, then replays the parent's motion event on this view so the gesture
     * already in progress continues here.
     */
    public void onEvent(ObservableScrollView.TouchChildEvent e) {
        Log.d("SCROLL EVENT : ", "CHILD onEvent TouchChildEvent -> " + e.getMotionEvent().toString());
        scrollView.setScrollable(true);

        scrollView.onTouchEvent(e.getMotionEvent());
    }

    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
        Log.d("SCROLL EVENT : ", "CHILD onScrollChanged");
        // Back at the top while scrolling up: hand scrolling over to the parent
        if (y == 0 && oldy > y) {
            // Disabling comes before the post, so this view ignores touches until a parent event
            // enables it again. Example: scrolling from y=40 to y=0 gives oldy 40 > 0, so the
            // hand-over fires, while scrolling from 0 to 10 does not.
            scrollView.setScrollable(false);
            EventBus.getDefault().post(new ObservableScrollView.ActivateParentScrollEvent());
        }
    }

    @Override
    public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {

    }
}
