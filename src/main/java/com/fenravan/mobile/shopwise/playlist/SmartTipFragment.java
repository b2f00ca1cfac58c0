/*
 * Shows one smart tip as a scrolling list. loadDslList fetches the tip whose id is in the
 * fragment's Action and turns each of its content blocks for the available language into a
 * SmartTipItem. It hands them to a SmartTipsAdapter, which binds each one to a SmartTipViewHolder.
 * The fragment works through inherited state (mAction, adapter, progressBar, recyclerView,
 * mContainer). Only a successful load sets dslSmartTip, which getDslListTille then reads.
 */
package com.fenravan.mobile.shopwise.playlist;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.fenravan.android.webservice.dsl.bo.DslContentBlock;
import com.fenravan.android.webservice.dsl.bo.DslSearchResponse;
import com.fenravan.android.webservice.dsl.bo.DslSearchResult;
import com.fenravan.android.webservice.dsl.bo.DslSmartTip;
import com.fenravan.android.webservice.helper.ResponseHandler;
import com.fenravan.mobile.shopwise.R;
import com.fenravan.mobile.shopwise.SWApplication;
import com.fenravan.mobile.shopwise.api.DslApi;
import com.fenravan.mobile.shopwise.api.bo.DslList;
import com.fenravan.mobile.shopwise.config.action.values.ActionTypeInputKey;
import com.fenravan.mobile.shopwise.navigation.Action;

import java.util.ArrayList;
import java.util.List;

public class SmartTipFragment extends PlayListFragment {

    /**
     * Tip from the last successful load, set in onSuccess; it stays null until a response with at
     * least one smart tip arrives.
     */
    private DslSmartTip dslSmartTip;

    public static SmartTipFragment newInstance(Action action) {
        // Creates a new Fragment via a Bundle.
        SmartTipFragment fragment = new SmartTipFragment();
        Bundle args = new Bundle();
        // Both values are stored as Serializable, so the Action and its campaign must be
        // Serializable.
        args.putSerializable("ACTION", action);
        args.putSerializable("CAMPAIGN", action.getCampaign());
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onAttach(Activity hostActivity) {
        super.onAttach(hostActivity);

        // A non-empty action title is used as is; a null or empty one falls back to the
        // smarttips_title string.
        mTitle = !TextUtils.isEmpty(mAction.getTitle()) ? mAction.getTitle() : getString(R.string.smarttips_title);

    }

    @Override
    public PlayListAdadpter instantiateAdapter() {
        // Each call makes a new SmartTipsAdapter bound to the host activity.
        return new SmartTipsAdapter(getActivity());
    }

    @Override
    public void loadDslList() {
        // Any earlier error shown in mContainer is cleared before deciding whether to fetch.
        com.fenravan.mobile.shopwise.utils.Error.clearError(mContainer);
        // An empty adapter means no tip has been loaded, so a request is made; otherwise the items
        // already held are redrawn with no network call.
        if (adapter.getItemCount() == 0) {
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
            // The tip is looked up by the action's SMARTTIP_ID value, and the answer comes back
            // through this handler.
            DslApi.searchSmartTipById(mAction.getString(ActionTypeInputKey.SMARTTIP_ID), new ResponseHandler<DslSearchResponse<DslSmartTip>>() {
                @Override
                public void onSuccess(DslSearchResponse<DslSmartTip> responseObject) {
                    cleanError();
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }
                    // Only the first search result and its first smart tip are used. A null
                    // response, a null or empty result list, a null first result, or a null or
                    // empty tip list all end in NO_RESULTS_ERROR.
                    if (responseObject != null && responseObject.getSearchResult() != null && !responseObject.getSearchResult().isEmpty()
                        && responseObject.getSearchResult().get(0) != null
                        && ((DslSearchResult) responseObject.getSearchResult().get(0)).getSmartTips() != null
                        && !((DslSearchResult) responseObject.getSearchResult().get(0)).getSmartTips().isEmpty()) {
                        dslSmartTip = (DslSmartTip) ((DslSearchResult) responseObject.getSearchResult().get(0)).getSmartTips().get(0);
                        // The tip is recorded as a SMARTTIP list through setDslList before its
                        // blocks are put into the adapter.
                        setDslList(new DslList(dslSmartTip, DslList.DslListType.SMARTTIP));
                        adapter.setItems(buildListItems(dslSmartTip));
                    } else {
                        handleError(com.fenravan.mobile.shopwise.utils.Error.Type.NO_RESULTS_ERROR);
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                    // The throwable is mapped to an error type and shown through handleError.
                    handleError(com.fenravan.mobile.shopwise.utils.Error.getErrorType(error));
                }
            });
        } else {
            // Items are already present, so the list is redrawn from the adapter's current items.
            recyclerView.setClickable(false);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds one SmartTipItem per content block in mAvailableLanguage, in the order
     * getContentBlocks returns them. Adapter positions follow this order, so position 0 is the
     * first block.
     */
    private List<PlayListAdadpter.DslListItem> buildListItems(DslSmartTip dslSmartTip) {
        List<PlayListAdadpter.DslListItem> items = new ArrayList<>();
        for (DslContentBlock dslContentBlock : dslSmartTip.getContentBlocks(mAvailableLanguage)) {
            items.add(new SmartTipItem(dslContentBlock));
        }
        return items;
    }

    @Override
    public String getDslListTille(String lang) {
        // Reads the title for lang from dslSmartTip, so a successful loadDslList must come first.
        return dslSmartTip.getTitles(lang);
    }

    @Override
    public void trackPageView(String listName) {

        // The page is named from listName with the campaign added by getPageNameWithCampaign and
        // filed under "smart-tips". Location parameters are set before trackPage sends it.
        getAMPage().setName(getPageNameWithCampaign(listName));
        getAMPage().setMainCategory("smart-tips");
        setAMLocationParams();
        trackPage();
    }

    /**
     * Wraps one content block as a list item. SmartTipsAdapter casts every item back to this type,
     * so only SmartTipItems may be given to it.
     */
    public class SmartTipItem implements PlayListAdadpter.DslListItem {

        private DslContentBlock content;

        public SmartTipItem(DslContentBlock content) {
            this.content = content;
        }

        public DslContentBlock getContent() {
            return content;
        }

        public void setContent(DslContentBlock content) {
            this.content = content;
        }
    }

    public static class SmartTipsAdapter extends PlayListAdadpter {

        public SmartTipsAdapter(FragmentActivity activity) {
            super(activity);
        }

        /**
         * Each row inflates part_fragment_smarttips_item without attaching it to parent, since the
         * RecyclerView attaches rows itself.
         */
        @Override
        public RecyclerView.ViewHolder getListItemViewHolder(ViewGroup parent) {
            return new SmartTipViewHolder(
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.part_fragment_smarttips_item, parent, false));

        }

        @Override
        public void onBindListItemHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
            SmartTipItem item = (SmartTipItem) getItems().get(position);
            SmartTipViewHolder vh = (SmartTipViewHolder)viewHolder;
            // Holders are reused, so the title is hidden first and shown again only when this
            // block has a non-empty title. Otherwise a row would keep the visibility of the one
            // bound before it.
            vh.title.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(item.getContent().getTitle())) {
                vh.title.setVisibility(View.VISIBLE);
                vh.title.setText(getHtmlText(item.getContent().getTitle()));
                vh.title.setTypeface(SWApplication.getTypeFace("museo-slab-500.otf"));
            }

            // The description follows the same reset-then-show rule as the title.
            vh.description.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(item.getContent().getText())) {
                // Padding and typeface are set by position before the text goes in.
                setDescriptionView(vh.description, position);
                vh.description.setVisibility(View.VISIBLE);
                vh.description.setText(getHtmlText(item.getContent().getText()));
            }
        }

        /**
         * Works with dimension resource ids and turns them into pixels only at the end. With 5
         * items, position 0 gets the top padding id at its top, and position 3 (count minus 2)
         * gets the left padding id at its bottom. Other positions use the bottom padding id for
         * both top and bottom. Left and right are the same for every row.
         */
        private void setDescriptionView(TextView descriptionView, int position) {
            int paddingBottom = R.dimen.smarttip_item_description_padding_bottom;
            if (position == (getItemCount() - 2)) {
                paddingBottom = R.dimen.smarttip_item_description_padding_left;
            }
            int paddingTop = R.dimen.smarttip_item_description_padding_bottom;
            if (position == 0 ) {
                paddingTop = R.dimen.smarttip_item_description_padding_top;
            }
            int paddingLeft = R.dimen.smarttip_item_description_padding_left;
            int paddingRight = R.dimen.smarttip_item_description_padding_right;
            // Each id is resolved through the application context's resources, so the pixel sizes
            // follow the screen density.
            descriptionView.setPadding(SWApplication.getAppContext().getResources().getDimensionPixelSize(paddingLeft),
                    SWApplication.getAppContext().getResources().getDimensionPixelSize(paddingTop),
                    SWApplication.getAppContext().getResources().getDimensionPixelSize(paddingRight),
                    SWApplication.getAppContext().getResources().getDimensionPixelSize(paddingBottom));
            // The first row's description uses museo-100 and every later row uses museo-sans-300.
            if (position == 0) {
                descriptionView.setTypeface(SWApplication.getTypeFace("museo-100.otf"));
            } else {
                descriptionView.setTypeface(SWApplication.getTypeFace("museo-sans-300.otf"));
            }
        }
    }

    /**
     * Holder for one tip row. ButterKnife.inject in the constructor fills title and description
     * from the row view v.
     */
    public static class SmartTipViewHolder extends RecyclerView.ViewHolder {
        @InjectView(R.id.part_fragment_smarttips_item_title)
        TextView title;
        @InjectView(R.id.part_fragment_smarttips_item_description)
        TextView description;

        public SmartTipViewHolder(View v) {
            super(v);
            ButterKnife.inject(this, v);
        }
    }
}
