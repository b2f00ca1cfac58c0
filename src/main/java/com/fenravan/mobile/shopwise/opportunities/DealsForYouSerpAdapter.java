/*
 * Feeds a RecyclerView with a list of deals framed by an optional header row and a footer row. The
 * header appears at position 0 only while the user profile has no categories, and tapping it opens
 * onboarding at the categories step. Deals follow, and a footer takes the last position unless
 * that is position 0. The constructor copies the initial deals and addItems appends further ones.
 * onBindViewHolder fills each deal row with localized title, image, price, merchant and tag, and
 * wires a click that tracks the tap and navigates to the deal. The RecyclerView stored in
 * onAttachedToRecyclerView is needed by view creation and by the slide-in animation of the first
 * screenful of rows.
 */
package com.fenravan.mobile.shopwise.opportunities;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AppCompatActivity;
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
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.fenravan.android.webservice.dcr.bo.DCRDeal;
import com.fenravan.android.webservice.dcr.bo.DCRDealResultList;
import com.fenravan.android.webservice.dcr.bo.DCRDealResultWrapper;
import com.fenravan.dam.model.RFDImageSmartFit;
import com.fenravan.mobile.shopwise.R;
import com.fenravan.mobile.shopwise.SWApplication;
import com.fenravan.mobile.shopwise.SWUtils;
import com.fenravan.mobile.shopwise.config.action.values.ActionTypeInputKey;
import com.fenravan.mobile.shopwise.config.action.values.ActionTypeInputValues;
import com.fenravan.mobile.shopwise.config.properties.ConfigValues;
import com.fenravan.mobile.shopwise.navigation.Action;
import com.fenravan.mobile.shopwise.navigation.Navigation;
import com.fenravan.mobile.shopwise.onboarding.OnBoardingActivity;
import com.fenravan.mobile.shopwise.onboarding.Profile;
import com.fenravan.mobile.shopwise.opportunities.widgets.PicassoCompatibleTextView;
import com.fenravan.mobile.shopwise.utils.Localization;
import com.fenravan.tracker.YPTracker;
import com.fenravan.tracker.zentaTix.TCTouch;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class DealsForYouSerpAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes used by getItemViewType; for position 0 it returns the literals 0 and 1,
     * which equal TYPE_HEADER and TYPE_ITEM.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_FOOTER = 2;
    /**
     * Index of the last visible row, refreshed each time onCreateViewHolder runs; rows bound at
     * positions up to this value may slide in.
     */
    private int numVisibleOnScreen;

    /**
     * Set in onAttachedToRecyclerView; onCreateViewHolder and onBindViewHolder both read its
     * layout manager, so the adapter must be attached before they run.
     */
    private RecyclerView recyclerView;

    public class DealViewHolder extends RecyclerView.ViewHolder {
        @InjectView(R.id.item_widget_carousel_deal_summary)
        public TextView dealSummary;
        @InjectView(R.id.item_widget_carousel_deal_price)
        public TextView dealPrice;
        @InjectView(R.id.item_widget_carousel_deal_image)
        public ImageView dealImage;
        @InjectView(R.id.opportunityId)
        public TextView opportunityId;
        @InjectView(R.id.item_widget_carousel_merchant_info)
        public PicassoCompatibleTextView merchantInfo;
        @InjectView(R.id.cellContainer)
        public View container;
        @InjectView(R.id.item_widget_carousel_image_progress_bar)
        public ProgressBar imageProgressBar;
        @InjectView(R.id.stn_tag)
        public ImageView stnTag;


        public DealViewHolder(View view) {
            super(view);
            // Injects first, because the typeface calls below dereference dealSummary and
            // merchantInfo.
            ButterKnife.inject(this, view);
            dealSummary.setTypeface(SWApplication.getTypeFace("museo-300.otf"));
            merchantInfo.setTypeface(SWApplication.getTypeFace("museo-300.otf"));
        }
    }

    public static class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View view) {
            super(view);
            ButterKnife.inject(this, view);
        }
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        @InjectView(R.id.cta_label_1)
        public TextView ctaLabel1;
        @InjectView(R.id.cta_label_2)
        public TextView ctaLabel2;
        @InjectView(R.id.tap_here_cta)
        public TextView tapHereCta;

        public HeaderViewHolder(View view) {
            super(view);
            ButterKnife.inject(this, view);
            ctaLabel1.setTypeface(SWApplication.getTypeFace("museo-700.otf"));
            ctaLabel2.setTypeface(SWApplication.getTypeFace("museo-slab-300.otf"));
            tapHereCta.setTypeface(SWApplication.getTypeFace("museo-sans-300.otf"));
        }
    }

    private Activity context;
    private DCRDealResultList dealResultList;
    private List<DCRDealResultWrapper> deals;
    /**
     * Highest position already animated; starting at -1 lets position 0 animate on the first bind.
     */
    private int lastPosition = -1;

    /**
     * Copies the initial deals into a list of its own, so addItems and clear change only the
     * adapter's list; dealResultList is kept only for getTotal.
     */
    public DealsForYouSerpAdapter(Activity context, DCRDealResultList deals) {
        this.context = context;
        this.dealResultList = deals;
        this.deals = new ArrayList<>();
        this.deals.addAll(deals.getDeals());
    }

    @Override
    public int getItemCount() {
        // Deals plus the extra cells, so 10 deals and a user without categories give 10 + 1 header
        // + 1 footer = 12.
        return deals.size() + getExtraCellCounts();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // With no deals nothing is bound at all, so even the header gets no click listener.
        if (deals.size() > 0) {
            if (holder instanceof DealViewHolder) {
                // The deal index is shifted by the header: with a header, position 1 maps to
                // deals[0]; without one, position 0 does.
                final int newPos = (position - getHeaderCount());
                DCRDealResultWrapper dealWrapper = deals.get(newPos);
                final DealViewHolder viewHolder = ((DealViewHolder) holder);
                DCRDeal deal = dealWrapper.getResult();

                String dealTitle;
                // Uses the title in the current language and falls back to the other supported
                // language when that one is empty.
                if (!TextUtils.isEmpty(deal.getTitle(Localization.getLocale().getLanguage()))) {
                    dealTitle = deal.getTitle(Localization.getLocale().getLanguage());
                } else {
                    dealTitle = deal.getTitle(getFallbackLocale());
                }
                // The title is parsed as HTML, so markup in it is rendered rather than shown as
                // text.
                viewHolder.dealSummary.setText(Html.fromHtml(dealTitle));

                viewHolder.opportunityId.setText(deal.getId());

                // The progress bar is hidden in the Picasso callbacks, or directly in the no-image
                // branch.
                if (!deal.getImages().isEmpty()) {
                    viewHolder.imageProgressBar.setVisibility(View.VISIBLE);
                    // The image is requested as a square cropped to the row height. The progress
                    // bar stays visible until Picasso reports success or error.
                    int itemHeight = context.getResources().getDimensionPixelSize(R.dimen.deal_serp_item_height);
                    Picasso
                            .with(context)
                            .load(RFDImageSmartFit.getUrl(SWApplication.getProperty(ConfigValues.RFD_IMAGES_OFFERS_ENDPOINT.toString()), deal.getDealImageId(), itemHeight, itemHeight, RFDImageSmartFit.ScaleType.crop))
                            .into(viewHolder.dealImage, new Callback() {
                                @Override
                                public void onSuccess() {
                                    viewHolder.imageProgressBar.setVisibility(View.GONE);
                                }

                                @Override
                                public void onError() {
                                    viewHolder.imageProgressBar.setVisibility(View.GONE);
                                }
                            });
                } else {
                    // Cancels any load still pending for this recycled ImageView, so it cannot
                    // replace the placeholder set below.
                    Picasso.with(context).cancelRequest(viewHolder.dealImage);
                    viewHolder.imageProgressBar.setVisibility(View.GONE);
                    viewHolder.dealImage.setImageResource(R.drawable.no_image);
                }

                viewHolder.dealPrice.setText(getPrice(context, deal));
                // Holders are reused, so the previous deal's merchant name and logo drawables are
                // cleared before the new merchant, if any, is shown.
                viewHolder.merchantInfo.setText(""); // reset it
                viewHolder.merchantInfo.setCompoundDrawables(null, null, null, null);
                if (!TextUtils.isEmpty(deal.getMerchantName(Localization.getLanguage()))) {
                    viewHolder.merchantInfo.setText(deal.getMerchantName(Localization.getLanguage()));
                    int logoWidth = context.getResources().getDimensionPixelSize(R.dimen.deal_serp_merchant_logo_width);
                    int logoHeight = context.getResources().getDimensionPixelSize(R.dimen.deal_serp_merchant_logo_height);
                    Picasso.with(context)
                            .load(RFDImageSmartFit.getUrl(SWApplication.getProperty(ConfigValues.RFD_IMAGES_MERCHANTS_ENDPOINT.toString()), deal.getMerchantDcrId(), logoWidth, logoHeight, RFDImageSmartFit.ScaleType.crop))
                            .into(viewHolder.merchantInfo);
                    viewHolder.merchantInfo.requestLayout();

                }

                // The listener captures newPos, so it is reattached on every bind to point at the
                // deal now shown.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openOpportunityDetail(newPos);
                    }
                });

                viewHolder.stnTag.setVisibility(SWUtils.isSTNDeal(deal.getTags(), SWApplication.getProperty(ConfigValues.STN_TAG.toString())) ? View.VISIBLE : View.GONE);
            } else {
                if (holder instanceof HeaderViewHolder) {
                    HeaderViewHolder viewHolder = ((HeaderViewHolder) holder);

                    viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Profile.get().startOnboardingAtStep(OnBoardingActivity.OnboardingStep.CATEGORIES, context);
                        }
                    });
                }
            }

            // A row within the first screenful animates only while the list is scrolled to the
            // top, and setAnimation lets each position animate once.
            if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                int firstPos = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                if (firstPos == 0 && position <= numVisibleOnScreen)
                    setAnimation(holder.itemView, position);
            }
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Stops a running slide-in so it does not continue on a view that has left the window.
        holder.itemView.clearAnimation();
    }

    private void setAnimation(View viewToAnimate, int position) {
        // Positions not above lastPosition are skipped, so scrolling back up never replays the
        // animation.
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.slide_from_bottom_serp);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Casts without checking, so the RecyclerView must use a LinearLayoutManager; the value
        // read here feeds the animation limit in onBindViewHolder.
        numVisibleOnScreen = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
        RecyclerView.ViewHolder holder = null;
        View itemView;
        if (viewType == TYPE_HEADER) {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.onboarding_serp_cta, parent, false);
            holder = new HeaderViewHolder(itemView);
        } else if (viewType == TYPE_FOOTER) {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.listview_ending_footer, parent, false);
            holder = new FooterViewHolder(itemView);
        } else {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_serp_opportunities, parent, false);
            holder = new DealViewHolder(itemView);
        }
        return holder;
    }

    private String getFallbackLocale() {
        // Picks the other of the first two entries in Localization.LANGUAGES: LANGUAGES[0] when
        // the current language matches LANGUAGES[1], otherwise LANGUAGES[1].
        return Localization.getLocale().getLanguage().equalsIgnoreCase(Localization.LANGUAGES[1]) ? Localization.LANGUAGES[0] : Localization.LANGUAGES[1];
    }

    /**
     * Reads regular price, price and savings in the device's default language, not the
     * Localization language, and leaves formatting to OpportunitiesAdapter.getPrice.
     */
    public static SpannableString getPrice(Context context, DCRDeal deal) {
        return OpportunitiesAdapter.getPrice(context,
                deal.getRegularPrice(Locale.getDefault().getLanguage()),
                deal.getPrice(Locale.getDefault().getLanguage()),
                deal.getSavings(Locale.getDefault().getLanguage()));
    }

    private void openOpportunityDetail(int pos) {
        DCRDeal deal = deals.get(pos).getResult();

        // Deals with a merchant listing id are tracked as in_listing, with that id as an extra
        // parameter; others are tracked as deal_favourite. pos + 1 reports the index one-based, so
        // deals[0] is sent as 1.
        if (deal.getMerchantYpId() != null) {
            Map<String, String> extraParam = new Hashtable<String, String>();
            extraParam.put("#lk_listing_id#", deal.getMerchantYpId());
            YPTracker.track(new TCTouch(
                    "dealdetail",
                    "in_listing",
                    "1",
                    deal.getId(),
                    pos + 1,
                    extraParam));
        } else {
            YPTracker.track(new TCTouch(
                    "dealdetail",
                    "deal_favourite",
                    "1",
                    deal.getId(),
                    pos + 1));
        }
        Action action = new Action();
        action.add(ActionTypeInputKey.ACTION, ActionTypeInputValues.ActionId.DEAL.toString());
        action.add(ActionTypeInputKey.DEAL_ID, deal.getId());
        // Navigation needs a support fragment manager, so from any other kind of Activity the tap
        // is tracked but opens nothing.
        if (context instanceof AppCompatActivity) {
            Navigation.go(context, ((AppCompatActivity) context).getSupportFragmentManager(), action, true);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With 5 deals and a header the count is 7: position 0 is the header, 1 to 5 are items and
        // 6 is the footer.
        if (position == 0)
            return getHeaderCount() > 0 ? 0 : 1; // header if no categories exist, else normal item
        if (position == getItemCount() - 1)
            return TYPE_FOOTER;
        else
            return TYPE_ITEM;
    }

    public void addItems(DCRDealResultList deals) {
        // Appends more deals and redraws the whole list; getTotal still reports the list given to
        // the constructor.
        this.deals.addAll(deals.getDeals());
        notifyDataSetChanged();
    }

    /**
     * return 1 if user has no categories, else 0.
     */
    private int getHeaderCount() {
        // Reads the profile on every call, so a null or empty category list means one header cell.
        return Profile.get().getCategories() != null && Profile.get().getCategories().size() > 0 ? 0 : 1;
    }

    public int getTotal() {
        return dealResultList.getTotalListings();
    }

    /**
     * One is for the header item, another is for footer view
     */
    int getExtraCellCounts() {
        // Ranges from 1 (footer only) to 2 (header and footer).
        return getHeaderCount() + 1;
    }

    public void clear() {
        // Only empties the list; observers are not notified here.
        deals.clear();
    }
}
