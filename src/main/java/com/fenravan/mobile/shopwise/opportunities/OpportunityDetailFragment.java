/*
 * Shows one deal and lets the user favourite it, open its image preview or open its merchant.
 * newInstance puts the action and any deal it carries into the arguments. onCreate takes the deal
 * from the saved state or the arguments, and onCreateView either binds it at once through showDeal
 * or fetches it through loadDeal. loadDeal's callbacks end in showDeal on success or showError on
 * failure, and showError's retry runs loadDeal again. The page view is tracked by hand, only once
 * a deal has been bound, because its name needs the deal id.
 */
package com.fenravan.mobile.shopwise.opportunities;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;
import com.fenravan.android.webservice.dcr.bo.DCRDealResultWrapper;
import com.fenravan.dam.model.RFDImageSmartFit;
import com.fenravan.dam.model.RequestSettings;
import com.fenravan.dam.model.model.Opportunity;
import com.fenravan.dam.model.model.opportunity.Detail;
import com.fenravan.dam.model.request.OpportunityHelper;
import com.fenravan.dam.model.response.GenericSerpResponse;
import com.fenravan.mobile.shopwise.R;
import com.fenravan.mobile.shopwise.SWApplication;
import com.fenravan.mobile.shopwise.base.BaseFragment;
import com.fenravan.mobile.shopwise.config.action.values.ActionTypeInputKey;
import com.fenravan.mobile.shopwise.config.action.values.ActionTypeInputValues;
import com.fenravan.mobile.shopwise.config.properties.ConfigValues;
import com.fenravan.mobile.shopwise.favourites.FavouritesManager;
import com.fenravan.mobile.shopwise.merchant.MerchantDetailFragment;
import com.fenravan.mobile.shopwise.navigation.Action;
import com.fenravan.mobile.shopwise.navigation.Navigation;
import com.fenravan.mobile.shopwise.opportunities.widgets.PicassoCompatibleTextView;
import com.fenravan.mobile.shopwise.tracker.AMTags;
import com.fenravan.mobile.shopwise.utils.Error;
import com.fenravan.tracker.YPTracker;
import com.fenravan.tracker.zentaTix.TCPage;
import com.fenravan.tracker.zentaTix.TCTouch;
import com.fenravan.utils.localization.Localization;
import com.fenravan.utils.network.GsonRequest;

/**
 * One deal: its image (a tap opens the full preview), title, price, merchant (a tap opens the
 * merchant when it has a YP id), description and restrictions, and the favourite toggle. The deal
 * comes with the action (EXTRA_DATA, an Opportunity or, from the personalized deals widget, a
 * DCRDealResultWrapper); without it, it is loaded from the deals API by the action's DEAL_ID.
 */
public class OpportunityDetailFragment extends BaseFragment {

    /**
     * Argument key for the Action, which onCreate reads back from the arguments only.
     */
    private static final String EXTRA_ACTION = "EXTRA_ACTION";
    /**
     * Used both as an argument key and as the saved-state key, so onCreate can read the deal the
     * same way from either bundle.
     */
    private static final String EXTRA_OPPORTUNITY = "EXTRA_OPPORTUNITY";

    /**
     * Null until it comes from the arguments or saved state, or until loadDeal gets an answer;
     * showDeal dereferences it, so it must be set before that call.
     */
    private Opportunity opportunity;
    private ViewGroup root;
    /**
     * URL of the last request loadDeal sent; stays null when the deal came with the arguments, and
     * then onDestroyView has nothing to cancel.
     */
    private String requestTag;

    /**
     * The action and its extras must be non-null, since both are dereferenced here. When
     * EXTRA_DATA is absent or of any other type, no deal is stored, and the fragment later loads
     * it by DEAL_ID.
     */
    public static OpportunityDetailFragment newInstance(Action action) {
        OpportunityDetailFragment fragment = new OpportunityDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_ACTION, action);
        args.putSerializable("CAMPAIGN", action.getCampaign());
        // The deal the action brings in its extras is copied into the arguments.
        Object data = action.getExtras().get(Action.EXTRA_DATA);
        if (data instanceof Opportunity) {
            args.putSerializable(EXTRA_OPPORTUNITY, (Opportunity) data);
        } else if (data instanceof DCRDealResultWrapper) {
            args.putSerializable(EXTRA_OPPORTUNITY, toOpportunity((DCRDealResultWrapper) data));
        }
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Same conversion as the personalized deals widget: both classes share their JSON field names.
     */
    private static Opportunity toOpportunity(DCRDealResultWrapper deal) {
        // In this pattern "kk" is the hour of day from 1 to 24. The same Gson instance writes and
        // reads the JSON, so dates are formatted and parsed with one pattern and keep their value.
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd kk:mm:ss").create();
        // Goes through JSON text: wrapper fields with no matching Opportunity field are dropped,
        // and Opportunity fields the wrapper lacks keep their defaults.
        return gson.fromJson(gson.toJson(deal, DCRDealResultWrapper.class), Opportunity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // The action always comes from the arguments; only the deal can differ between the first
        // creation and a recreation.
        mAction = (Action) getArguments().getSerializable(EXTRA_ACTION);
        // Saved state wins, so a deal fetched earlier survives recreation without a second
        // request. If the state was saved before any deal arrived, it holds null, and onCreateView
        // fetches again.
        Bundle state = savedInstanceState != null ? savedInstanceState : getArguments();
        opportunity = (Opportunity) state.getSerializable(EXTRA_OPPORTUNITY);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = (ViewGroup) inflater.inflate(R.layout.fragment_opportunity_detail, container, false);
        // The whole layout is inflated first; only the branch taken decides whether the progress
        // or the content becomes visible.
        if (opportunity != null) {
            showDeal();
        } else {
            loadDeal();
        }
        return root;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // May store null when the deal never arrived; onCreate then reads null and a new fetch
        // follows.
        outState.putSerializable(EXTRA_OPPORTUNITY, opportunity);
    }

    @Override
    public void onDestroyView() {
        // Cancels any request still pending under that tag when the view goes away. The callbacks
        // also check getActivity before touching views.
        if (requestTag != null) {
            GsonRequest.getRequestQueue().cancelAll(requestTag);
        }
        super.onDestroyView();
    }

    @Override
    public String getActionBarTitle() {
        return getString(R.string.title_deal_detail);
    }

    @Override
    public boolean needToTrack() {
        return true;
    }

    @Override
    public void setupPageView() {
        // Manual mode, because trackPageView sends the page only after the deal is bound, with a
        // name built from the deal id.
        getAMPage().setTrackMode(TCPage.TrackMode.TRACK_MODE_MANUAL);
        getAMPage().setMainCategory("search");
    }

    /**
     * The deal is looked up by id alone, as the results list does for the deals of a weekend push.
     */
    private void loadDeal() {
        // Stays visible until showDeal or showError hides it.
        root.findViewById(R.id.deal_detail_progress).setVisibility(View.VISIBLE);
        OpportunityHelper helper = new OpportunityHelper(RequestSettings.rfdApiEndpoint);
        helper.setLanguage(Localization.getLanguage());
        helper.setDealId(mAction.getString(ActionTypeInputKey.DEAL_ID));
        GsonRequest<GenericSerpResponse<Opportunity>> request = new GsonRequest<>(Request.Method.GET, helper.toString(),
                new TypeToken<GenericSerpResponse<Opportunity>>() {
                }.getType(), new GsonRequest.ResponseHandler<GenericSerpResponse<Opportunity>>() {
            @Override
            public void onResponse(GenericSerpResponse<Opportunity> response) {
                // The fragment is detached, so there is no activity to show a result in.
                if (getActivity() == null) {
                    return;
                }
                // A missing list and an empty list are both shown as "no results", with the same
                // retry as a network error.
                if (response.getItems() == null || response.getItems().isEmpty()) {
                    showError(Error.Type.NO_RESULTS_ERROR);
                } else {
                    // Only the first item is used; the request asks for one deal id.
                    opportunity = response.getItems().get(0);
                    showDeal();
                }
            }

            @Override
            public void onFailure(Throwable error) {
                if (getActivity() != null) {
                    showError(Error.getErrorType(error));
                }
            }
        });
        // The URL doubles as the Volley tag, so onDestroyView cancels exactly this request. A
        // retry overwrites it with its own URL.
        requestTag = request.getUrl();
        request.setTag(requestTag);
        request.setRetryPolicy(SWApplication.DAM_RETRY_POLICY);
        request.execute();
    }

    private void showError(Error.Type type) {
        root.findViewById(R.id.deal_detail_progress).setVisibility(View.GONE);
        // Retry clears the error view and calls loadDeal again, which shows the progress and sends
        // a fresh request.
        Error.showError(getActivity(), root, type, -1, new Error.OnRetryListener() {
            @Override
            public void onRetry() {
                Error.clearError(root);
                loadDeal();
            }
        });
    }

    private void showDeal() {
        // The deal's detail is dereferenced throughout without a null check.
        final Detail detail = opportunity.getDetail();
        final String lang = Localization.getLanguage();
        root.findViewById(R.id.deal_detail_progress).setVisibility(View.GONE);
        root.findViewById(R.id.deal_detail_content).setVisibility(View.VISIBLE);

        final ImageView image = (ImageView) root.findViewById(R.id.deal_detail_image);
        // Only the first image is shown; without images a placeholder is used and no preview
        // opens.
        if (detail.getImages() != null && !detail.getImages().isEmpty()) {
            final String factory = SWApplication.getProperty(ConfigValues.RFD_IMAGES_OFFERS_ENDPOINT.toString());
            final Detail.Image dealImage = detail.getImages().get(0);
            // The inline image is requested as screen width by the image height dimension, and the
            // preview as a square of screen width. On a 1080 px wide screen the preview URL asks
            // for 1080 x 1080, with pad scaling.
            final int width = getResources().getDisplayMetrics().widthPixels;
            final int height = getResources().getDimensionPixelSize(R.dimen.deal_detail_image_height);
            Picasso.with(getActivity()).load(dealImage.getUrl(factory, width, height, RFDImageSmartFit.ScaleType.pad)).into(image);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImagePreviewDialogFragment.newInstance(dealImage.getUrl(factory, width, width, RFDImageSmartFit.ScaleType.pad))
                            .show(getFragmentManager(), ImagePreviewDialogFragment.class.getSimpleName());
                }
            });
        } else {
            image.setImageResource(R.drawable.no_image);
        }

        final ToggleButton favourite = (ToggleButton) root.findViewById(R.id.deal_detail_favourite);
        // Initial state comes from FavouritesManager, looked up by the deal id and the DEAL type.
        favourite.setChecked(FavouritesManager.get().isFavourite(detail.getId(), FavouritesManager.Type.DEAL));
        favourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ToggleButton has already flipped itself before this listener runs;
                // setChecked overwrites that with the value toggleFavourite returns.
                favourite.setChecked(OpportunitiesAdapter.toggleFavourite(opportunity, AMTags.PAGE_NAME_DEAL_DETAIL2));
            }
        });

        ((TextView) root.findViewById(R.id.deal_detail_title)).setText(Html.fromHtml(detail.getLocalizedTitle(lang)));
        ((TextView) root.findViewById(R.id.deal_detail_price)).setText(OpportunitiesAdapter.getPrice(getActivity(), detail));
        // setHtml hides the body or restrictions view when its text is empty.
        setHtml(R.id.deal_detail_body, detail.getLocalizedBody(lang));
        setHtml(R.id.deal_detail_restrictions, detail.getLocalizedRestrictions(lang));

        // The view is itself the Picasso target, so the merchant logo lands as a drawable beside
        // the merchant name.
        PicassoCompatibleTextView merchant = (PicassoCompatibleTextView) root.findViewById(R.id.deal_detail_merchant);
        if (detail.getMerchant() != null) {
            merchant.setText(OpportunitiesAdapter.getMerchantInfoText(getActivity(), opportunity));
            Picasso.with(getActivity())
                    .load(RFDImageSmartFit.getUrl(SWApplication.getProperty(ConfigValues.RFD_IMAGES_MERCHANTS_ENDPOINT.toString()),
                            detail.getMerchant().getId(),
                            getResources().getDimensionPixelSize(R.dimen.deals_detail_merchant_image_width),
                            getResources().getDimensionPixelSize(R.dimen.deals_detail_merchant_image_height),
                            RFDImageSmartFit.ScaleType.pad))
                    .into(merchant);
            // A merchant without a YP id is still shown, but tapping it does nothing.
            if (!TextUtils.isEmpty(detail.getMerchantYpId())) {
                merchant.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openMerchant(detail);
                    }
                });
            }
        } else {
            merchant.setVisibility(View.GONE);
        }

        // Runs on every showDeal call, so each bound deal sends one page view.
        trackPageView(detail);
    }

    private void setHtml(int viewId, String html) {
        TextView textView = (TextView) root.findViewById(viewId);
        // TextUtils.isEmpty is true for null too, so a missing section is hidden and its text is
        // never parsed.
        textView.setVisibility(TextUtils.isEmpty(html) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(html)) {
            textView.setText(Html.fromHtml(html));
        }
    }

    private void openMerchant(Detail detail) {
        // The touch is tracked before navigating, with the merchant's YP id as its value.
        YPTracker.track(new TCTouch("busdetails", AMTags.PAGE_NAME_DEAL_DETAIL2, "deals", detail.getMerchantYpId()));
        Action action = new Action();
        action.add(ActionTypeInputKey.ACTION, ActionTypeInputValues.ActionId.MERCHANT.toString());
        action.add(ActionTypeInputKey.YP_ID, detail.getMerchantYpId());
        // Only reachable when the merchant is non-null, because showDeal installs the click
        // listener only in that branch.
        action.getExtras().putString(MerchantDetailFragment.EXTRA_RFD_MERCHANT_ID, detail.getMerchant().getId());
        Navigation.go(getActivity(), getActivity().getSupportFragmentManager(), action, true);
    }

    /**
     * Page name "<deal id>_detailpage", in the detail and deals categories.
     */
    private void trackPageView(Detail detail) {
        getAMPage().setName(getPageNameWithCampaign(AMTags.getDetailPageName(detail.getId())));
        // Cleared first, so categories from an earlier page setup do not pile up before "detail"
        // and "deals" are added.
        getAMPage().getPageCategories().clear();
        getAMPage().getPageCategories().add("detail");
        getAMPage().getPageCategories().add("deals");
        trackPage();
    }
}
