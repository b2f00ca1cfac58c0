/*
 * Binds deal rows of a paged results list to item_serp_opportunities views: setResponse appends
 * each page's items and replaces the total and page count, and getView fills one row through its
 * ViewHolder. Picasso loads the deal image and the merchant logo, getPrice and appendPart build
 * the styled price line, and getMerchantInfoText builds the merchant line. The favourite button
 * goes through toggleFavourite and FavouritesManager. Row animations are posted to a shared
 * Handler with a delay that grows with the position, and removeCallbacksAndMessages drops any that
 * have not run yet.
 */
package com.fenravan.mobile.shopwise.opportunities;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.fenravan.dam.model.RFDImageSmartFit;
import com.fenravan.dam.model.model.Opportunity;
import com.fenravan.dam.model.model.opportunity.Detail;
import com.fenravan.dam.model.response.GenericSerpResponse;
import com.fenravan.mobile.shopwise.R;
import com.fenravan.mobile.shopwise.SWApplication;
import com.fenravan.mobile.shopwise.SWUtils;
import com.fenravan.mobile.shopwise.config.properties.ConfigValues;
import com.fenravan.mobile.shopwise.favourites.FavouritesManager;
import com.fenravan.mobile.shopwise.opportunities.widgets.PicassoCompatibleTextView;
import com.fenravan.mobile.shopwise.utils.PaginatedList.PaginationAdapter;
import com.fenravan.tracker.YPTracker;
import com.fenravan.tracker.zentaTix.TCTouch;
import com.fenravan.utils.localization.Localization;
import com.fenravan.ypcity.YpCityManager;

import java.util.Locale;

/**
 * Deal rows of a paged results list (item_serp_opportunities). Each response page is appended;
 * the total and the page count come from the last response's pager. With animate on, the rows of
 * the first screen slide in one after the other.
 */
public class OpportunitiesAdapter extends ArrayAdapter<Opportunity> implements PaginationAdapter {

    /**
     * Milliseconds of delay per position: row 0 starts at once and row 5 starts 300 ms after it is
     * bound.
     */
    private static final long ROW_ANIMATION_DELAY = 60L;

    /**
     * Bound to the looper of the thread that creates the adapter; it holds pending row animations
     * until they run or are dropped.
     */
    private final Handler handler = new Handler();
    /**
     * Used as both width and height of the requested deal image, so the image is a square crop
     * sized to the row height.
     */
    private final int itemHeight;
    private boolean animate;
    /**
     * Highest position animated so far. A row animates only when its position is above this value,
     * so each position animates at most once and scrolling back up does not replay it. Nothing
     * here resets it.
     */
    private int lastAnimatedPosition = -1;
    /**
     * -1 until a response arrives, meaning the total is not known yet.
     */
    private int totalCount = -1;
    /**
     * Stays 0 until the first setResponse.
     */
    private int numPages;

    public OpportunitiesAdapter(Context context) {
        super(context, 0);
        itemHeight = context.getResources().getDimensionPixelSize(R.dimen.deal_serp_item_height);
    }

    public void setAnimate(boolean animate) {
        this.animate = animate;
    }

    /**
     * The null token matches every pending runnable, so all row animations not yet started are
     * dropped.
     */
    public void removeCallbacksAndMessages() {
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Items are added after those already held, in the order the responses are passed, while the
     * total and the page count are overwritten by the latest pager.
     */
    public void setResponse(GenericSerpResponse<Opportunity> response) {
        addAll(response.getItems());
        totalCount = response.getPager().getTotal();
        numPages = response.getPager().getTotalPages();
    }

    @Override
    public int getTotalCount() {
        return totalCount;
    }

    public int getNumPages() {
        return numPages;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a new row is inflated and tagged; a recycled row keeps its holder. Every view state
        // below must therefore be set on each bind, in both branches of each choice.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_serp_opportunities, parent, false);
            convertView.setTag(new ViewHolder(convertView));
        }
        final ViewHolder vh = (ViewHolder) convertView.getTag();
        final Opportunity opportunity = getItem(position);
        final Detail detail = opportunity.getDetail();

        // Only the first image is shown.
        if (detail.getImages() != null && !detail.getImages().isEmpty()) {
            // Shown until Picasso's callback hides it on success or on error.
            vh.imageProgressBar.setVisibility(View.VISIBLE);
            Picasso.with(getContext())
                    .load(detail.getImages().get(0).getUrl(SWApplication.getProperty(ConfigValues.RFD_IMAGES_OFFERS_ENDPOINT.toString()), itemHeight, itemHeight, RFDImageSmartFit.ScaleType.crop))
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
            // A recycled row may still have a load in flight; cancelling it stops that load from
            // replacing the no_image placeholder.
            vh.imageProgressBar.setVisibility(View.GONE);
            Picasso.with(getContext()).cancelRequest(vh.dealImage);
            vh.dealImage.setImageResource(R.drawable.no_image);
        }

        vh.opportunityId.setText(detail.getId());
        // The short title holds HTML and is parsed into styled text.
        vh.dealSummary.setText(Html.fromHtml(detail.getLocalizedShortTitle(Locale.getDefault().getLanguage())));
        vh.dealPrice.setText(getPrice(getContext(), detail));

        // Recycled rows may still show the previous merchant and logo.
        vh.merchantInfo.setText("");
        vh.merchantInfo.setCompoundDrawables(null, null, null, null);
        // The text view itself is Picasso's target for the merchant logo.
        if (detail.getMerchant() != null) {
            vh.merchantInfo.setText(getMerchantInfoText(getContext(), opportunity));
            Picasso.with(getContext())
                    .load(RFDImageSmartFit.getUrl(SWApplication.getProperty(ConfigValues.RFD_IMAGES_MERCHANTS_ENDPOINT.toString()),
                            detail.getMerchant().getId(),
                            getContext().getResources().getDimensionPixelSize(R.dimen.deal_serp_merchant_logo_width),
                            getContext().getResources().getDimensionPixelSize(R.dimen.deal_serp_merchant_logo_height),
                            RFDImageSmartFit.ScaleType.crop))
                    .into(vh.merchantInfo);
        }

        // Set to visible or gone on every bind, so a recycled row never keeps the previous deal's
        // tag.
        vh.stnTag.setVisibility(SWUtils.isSTNDeal(detail.getTags(), SWApplication.getProperty(ConfigValues.STN_TAG.toString())) ? View.VISIBLE : View.GONE);

        vh.favouriteBtn.setChecked(FavouritesManager.get().isFavourite(detail.getId(), FavouritesManager.Type.DEAL));
        // The listener is replaced on each bind, so it acts on the deal the row shows now.
        vh.favouriteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ToggleButton flips itself on click. setChecked then moves it to the state
                // toggleFavourite reports, so the button follows the favourites rather than its
                // own toggle.
                vh.favouriteBtn.setChecked(toggleFavourite(opportunity, "in_listing"));
            }
        });

        // Only while the list shows its top, so rows reached by scrolling appear without delay.
        if (animate && position > lastAnimatedPosition && ((AbsListView) parent).getFirstVisiblePosition() == 0) {
            // Recorded before posting. While the top rows are first laid out, positions 0, 1, 2
            // and so on each pass the check once.
            lastAnimatedPosition = position;
            // If the row is recycled before the runnable runs, the animation plays on whatever
            // deal it shows by then.
            final View row = convertView;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    row.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_from_bottom_serp));
                }
            }, position * ROW_ANIMATION_DELAY);
        }
        return convertView;
    }

    /**
     * The views of one item_serp_opportunities row.
     */
    public static class ViewHolder {
        public final CardView card;
        public final ImageView dealImage;
        public final ProgressBar imageProgressBar;
        public final ImageView stnTag;
        public final TextView opportunityId;
        public final TextView dealSummary;
        public final TextView dealPrice;
        public final PicassoCompatibleTextView merchantInfo;
        public final ToggleButton favouriteBtn;

        public ViewHolder(View view) {
            card = (CardView) view.findViewById(R.id.item_serp_opportunities_card_view);
            dealImage = (ImageView) view.findViewById(R.id.item_widget_carousel_deal_image);
            imageProgressBar = (ProgressBar) view.findViewById(R.id.item_widget_carousel_image_progress_bar);
            stnTag = (ImageView) view.findViewById(R.id.stn_tag);
            opportunityId = (TextView) view.findViewById(R.id.opportunityId);
            dealSummary = (TextView) view.findViewById(R.id.item_widget_carousel_deal_summary);
            dealPrice = (TextView) view.findViewById(R.id.item_widget_carousel_deal_price);
            merchantInfo = (PicassoCompatibleTextView) view.findViewById(R.id.item_widget_carousel_merchant_info);
            favouriteBtn = (ToggleButton) view.findViewById(R.id.item_widget_carousel_favourite_toggle_button);

            // Typefaces are set once per inflated row, because the holder stays with the row
            // through recycling.
            dealPrice.setTypeface(SWApplication.getTypeFace("museo-500.otf"));
            merchantInfo.setTypeface(SWApplication.getTypeFace("museo-300.otf"));
            dealSummary.setTypeface(SWApplication.getTypeFace("museo-500.otf"));
        }
    }

    /**
     * Adds the deal to the favourites (with the confirmation toast) or removes it, and tracks the
     * touch. Returns whether the deal is a favourite afterwards.
     */
    static boolean toggleFavourite(Opportunity opportunity, String position) {
        final String id = opportunity.getDetail().getId();
        // Both the tracked event name and the action are chosen from the state before the change.
        final boolean wasFavourite = FavouritesManager.get().isFavourite(id, FavouritesManager.Type.DEAL);
        YPTracker.track(new TCTouch(wasFavourite ? "bookmarkremove_deal" : "bookmark_deal", position, "deals", id));
        if (wasFavourite) {
            FavouritesManager.get().removeFavourite(id, FavouritesManager.Type.DEAL);
        } else {
            // The confirmation text comes from the DEAL type's add-confirmation resource. The deal
            // title is formatted into it in Localization.getLanguage(), whereas the rows use the
            // device locale's language.
            String message = String.format(SWApplication.getAppContext().getResources().getString(
                            FavouritesManager.Type.DEAL.getMessage(FavouritesManager.ResourceMessages.MessageType.CONFIRMATION_ADD)),
                    opportunity.getDetail().getLocalizedTitle(Localization.getLanguage()));
            FavouritesManager.get().addFavouriteWithMessage(id, FavouritesManager.Type.DEAL, opportunity, message);
        }
        // The new state is derived by negating the earlier one, not by reading the manager again.
        return !wasFavourite;
    }

    /**
     * The deal's prices in the device language.
     */
    public static SpannableString getPrice(Context context, Detail detail) {
        // Each part is localized to the device locale's language.
        return getPrice(context,
                detail.getLocalizedRegularPrice(Locale.getDefault().getLanguage()),
                detail.getLocalizedPrice(Locale.getDefault().getLanguage()),
                detail.getLocalizedSavings(Locale.getDefault().getLanguage()));
    }

    /**
     * "price regularPrice savings", leaving out the empty parts: the regular price is struck
     * through and the savings are coloured. Example: "$15 $25 Save 40%".
     */
    public static SpannableString getPrice(Context context, String regularPrice, String price, String savings) {
        // The parts are appended in display order. Each appendPart call returns the offset where
        // the following part will begin.
        StringBuilder text = new StringBuilder();
        // Example "$15", "$25", "Save 40%": price gives text "$15" and regularStart 4; the regular
        // price gives "$15 $25" and savingsStart 8. Strikethrough then covers 4–7 and the colour
        // covers 8–16.
        int regularStart = appendPart(text, price);
        int savingsStart = appendPart(text, regularPrice);
        appendPart(text, savings);

        SpannableString result = new SpannableString(text);
        // A span is set only for a present part. Empty parts add no characters, so the offsets
        // stay exact. With no price, regularStart is 0 and the regular price begins the text.
        if (!TextUtils.isEmpty(regularPrice)) {
            result.setSpan(new StrikethroughSpan(), regularStart, regularStart + regularPrice.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (!TextUtils.isEmpty(savings)) {
            // Savings are always the last part, so their span runs to the end of the text.
            result.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.deal_savings_text_color)),
                    savingsStart, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return result;
    }

    /**
     * Appends a non-empty part after a space and returns where the next part starts.
     */
    private static int appendPart(StringBuilder text, String part) {
        // Null or empty parts add nothing, not even a space.
        if (!TextUtils.isEmpty(part)) {
            if (text.length() > 0) {
                text.append(' ');
            }
            text.append(part);
        }
        // The +1 skips the space that the next non-empty part will be preceded by. An empty text
        // gives 0, because then no space is added.
        return text.length() > 0 ? text.length() + 1 : 0;
    }

    /**
     * "Name - 2.3 km": the merchant name, then the distance when it is positive and geolocation is
     * in use.
     */
    public static String getMerchantInfoText(Context context, Opportunity opportunity) {
        // The name is null when the deal has no merchant.
        final String name = opportunity.getDetail().getMerchant() != null
                ? opportunity.getDetail().getMerchant().getLocalizedName(Locale.getDefault().getLanguage()) : null;
        final boolean hasName = !TextUtils.isEmpty(name);
        // The distance needs both a positive kilometre value and geolocation in use.
        final boolean showDistance = opportunity.getKilometers() > 0 && YpCityManager.get().isGeolocationUsed(context);
        final StringBuilder merchantInfo = new StringBuilder();
        if (hasName) {
            // The trailing space lets "- " yield "Name - distance".
            merchantInfo.append(name).append(" ");
        }
        if (showDistance) {
            if (hasName) {
                merchantInfo.append("- ");
            }
            // The kilometre value is passed as the argument of the opportunity_distance resource
            // string.
            merchantInfo.append(context.getString(R.string.opportunity_distance, opportunity.getKilometers()));
        }
        return merchantInfo.toString();
    }
}
