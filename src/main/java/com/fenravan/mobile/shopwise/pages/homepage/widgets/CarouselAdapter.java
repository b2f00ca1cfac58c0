/*
 * Shows a horizontal list of deals and fills each cell with the deal's image, title, price,
 * merchant, distance and favourite state. The fragment hands in the list with setData and then
 * notifies the adapter. onCreateViewHolder inflates one cell per holder, and the ViewHolder
 * constructor binds its views through ButterKnife. onBindViewHolder passes each item to the static
 * bindView, which clears recycled state, starts Picasso loads and installs click listeners. Those
 * listeners track the tap and then either toggle the favourite or navigate to the deal page.
 * bindView depends only on its arguments, not on adapter fields.
 */
package com.fenravan.mobile.shopwise.pages.homepage.widgets;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.fenravan.dam.model.RFDImageSmartFit;
import com.fenravan.dam.model.model.Category;
import com.fenravan.dam.model.model.Opportunity;
import com.fenravan.dam.model.model.opportunity.Detail;
import com.fenravan.mobile.shopwise.R;
import com.fenravan.mobile.shopwise.SWApplication;
import com.fenravan.mobile.shopwise.SWUtils;
import com.fenravan.mobile.shopwise.config.action.values.ActionTypeInputKey;
import com.fenravan.mobile.shopwise.config.action.values.ActionTypeInputValues;
import com.fenravan.mobile.shopwise.config.properties.ConfigValues;
import com.fenravan.mobile.shopwise.favourites.FavouritesManager;
import com.fenravan.mobile.shopwise.navigation.Action;
import com.fenravan.mobile.shopwise.navigation.Navigation;
import com.fenravan.mobile.shopwise.opportunities.OpportunitiesAdapter;
import com.fenravan.mobile.shopwise.pages.widgetmanager.WidgetInfo;
import com.fenravan.mobile.shopwise.pages.widgetmanager.WidgetManager;
import com.fenravan.mobile.shopwise.utils.Localization;
import com.fenravan.tracker.YPTracker;
import com.fenravan.tracker.zentaTix.TCTouch;
import com.fenravan.ypcity.YpCityManager;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Adapter of the opportunities carousel
 */
public class CarouselAdapter extends RecyclerView.Adapter<CarouselAdapter.ViewHolder> {
  /**
   * Pixel sizes are read once, when the class loads, from the application context.
   * onBindViewHolder passes them to bindView as the requested deal image size.
   */
  public static final int itemHeight = SWApplication.getAppContext().getResources().getDimensionPixelSize(R.dimen.carousel_widget_item_width);
  public static final int itemWidth = SWApplication.getAppContext().getResources().getDimensionPixelSize(R.dimen.carousel_widget_item_height);
  private final Context mContext;
  /**
   * Starts as an empty list, so getItemCount returns 0 before the first response arrives.
   */
  private List<Opportunity> mDataset;
  private final WidgetInfo widgetInfo;
  private String fragmentTag;

  public CarouselAdapter(Context context, String fragmentTag, WidgetInfo widgetInfo) {
    mContext = context;
    this.fragmentTag = fragmentTag;
    mDataset = new ArrayList<Opportunity>();
    this.widgetInfo = widgetInfo;
  }

  /**
   * Keeps the caller's list by reference and does not notify. The caller must call
   * notifyDataSetChanged afterwards, as CarouselWidgetFragment.handleResults does. A null list
   * makes getItemCount throw.
   */
  public void setData(List<Opportunity> data) {
    mDataset = data;
  }

  /**
   * Create a ViewHolder that wraps our item view.
   *
   * @param parent   The parent view.
   * @param viewType Type of the view.
   * @return The newly created ViewHolder.
   */
  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // Inflated with a null parent, so the layout params on the item layout's root are not resolved
    // against the RecyclerView.
    View view = LayoutInflater.from(mContext).inflate(R.layout.item_widget_carousel, null);
    return new ViewHolder(view);
  }

  /**
   * position is zero-based and is reported to tracking as position + 1. itemWidth and itemHeight
   * size only the deal image request. trackingPosition and fragmentTag feed only the tracking
   * events.
   */
  public static void bindView(final ViewHolder holder, final int position, final Opportunity opportunity, 
  		final String fragmentTag, String trackingPosition, final int itemWidth, final int itemHeight) {
    final Detail opportunityDetail = opportunity.getDetail();

    // Holders are recycled, so both images are cleared first. Otherwise a reused cell would show
    // the previous deal's image and logo until the new loads finish.
    holder.dealImage.setImageDrawable(null);
    holder.merchantLogo.setImageDrawable(null);
    holder.merchantLogo.setVisibility(View.GONE);

    // Loading image
    // The progress bar is shown before knowing whether the image is already cached; it is hidden once Picasso reports back.
    if (!opportunityDetail.getImages().isEmpty()) {
      // Only the first image is loaded. An empty list or a null first entry leaves the image
      // cleared, with no load started.
      if (opportunityDetail.getImages().get(0) != null) {
        holder.imageProgressBar.setVisibility(View.VISIBLE);
        Picasso.with(holder.dealImage.getContext())
            .load(opportunityDetail.getImages().get(0).getUrl(SWApplication.getProperty("SHOP_IMAGES_OFFERS_URL", "http://images.shop.example/offers/"), 
       				itemWidth, itemHeight, RFDImageSmartFit.ScaleType.crop))
            .into(holder.dealImage, new Callback() {
              @Override
              public void onSuccess() {
         	    holder.imageProgressBar.setVisibility(View.GONE);
              }
              @Override
              public void onError() {
         	    holder.imageProgressBar.setVisibility(View.GONE);
              }
            });
      }
    }

    // The checked state mirrors the favourites manager at bind time. The click listener re-reads
    // the manager instead of reading the button, so the manager decides what a tap does.
    holder.favoritesButton.setChecked(FavouritesManager.get().isFavourite(opportunityDetail.getId(), FavouritesManager.Type.DEAL));
    holder.favoritesButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // For example, if the deal is already a favourite, a tap tracks bookmarkremove_deal and
        // removes it. Otherwise the tap tracks bookmark_deal and adds the deal with a confirmation
        // message.
        final boolean isFav = FavouritesManager.get().isFavourite(opportunityDetail.getId(), FavouritesManager.Type.DEAL);
        String eventName;
        if (isFav) {
          eventName = "bookmarkremove_deal";
        } else {
          eventName = "bookmark_deal";
        }
        // Tracked before the change is applied, so the event name matches the state the user
        // tapped on.
        YPTracker.track(new TCTouch(eventName, trackingPosition, "1", String.valueOf(opportunityDetail.getId())));
        if (isFav) {
          FavouritesManager.get().removeFavourite(opportunityDetail.getId(), FavouritesManager.Type.DEAL);
        } else {
          // The confirmation text is a resource format string with the deal's localized title
          // substituted into it.
          String favouriteConfirmationMessage = String.format(SWApplication.getAppContext().getResources()
              .getString(FavouritesManager.Type.DEAL.getMessage(FavouritesManager.ResourceMessages.MessageType.CONFIRMATION_ADD)),
              opportunity.getDetail().getLocalizedTitle(Localization.getLanguage()));
          FavouritesManager.get().addFavouriteWithMessage(opportunityDetail.getId(), FavouritesManager.Type.DEAL, opportunity, favouriteConfirmationMessage);
        }
      }
    });

    holder.cellContainer.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The merchant listing id is attached as an extra only when it is present, through the
        // constructor that takes a map. Both branches report the same one-based position.
        if (opportunityDetail.getMerchantYpId() != null) {
          final Map<String, String> extraDatas = new Hashtable<String, String>();
          extraDatas.put("#lk_listing_id#", opportunityDetail.getMerchantYpId());
          YPTracker
                  .track(new TCTouch("dealdetail", trackingPosition, fragmentTag, opportunityDetail
                          .getId(), position + 1, extraDatas));
        } else {
          YPTracker.track(new TCTouch("dealdetail", trackingPosition, fragmentTag, opportunityDetail
                  .getId(), position + 1));
        }
        Action action = new Action();
        action.add(ActionTypeInputKey.ACTION, ActionTypeInputValues.ActionId.DEAL.toString());
        action.add(ActionTypeInputKey.DEAL_ID, opportunityDetail.getId());
        // The summary and image views travel with the action under the TRANSITIONS key, next to
        // the action type and deal id.
        action.add("TRANSITIONS", new View[] { holder.dealSummary, holder.dealImage });
        // Only the first category is set on the action, and only when the list is non-empty and
        // that entry is non-null.
        if (!opportunityDetail.getCategories().isEmpty()) {
          if (opportunityDetail.getCategories().get(0) != null) {
            action.setCategories(opportunityDetail.getCategories().get(0).getId());
          }
        }
        action.getExtras().putSerializable("EXTRA_DATA", opportunity);
        // The cast requires the cell's context to be a FragmentActivity; any other context throws
        // ClassCastException on tap.
        Navigation.go(holder.dealImage.getContext(), ((FragmentActivity) holder.dealImage.getContext()).getSupportFragmentManager(), action, true);
      }
    });

    // The title uses the device locale's language, while the merchant name and the confirmation
    // message use Localization.getLanguage().
    holder.dealSummary.setText(opportunityDetail.getLocalizedShortTitle(Locale.getDefault().getLanguage()));

    holder.dealPrice.setText(OpportunitiesAdapter.getPrice(holder.dealImage.getContext(), opportunityDetail));

    // Reset so that a recycled cell shows no stale merchant name when the deal has no merchant.
    holder.merchantInfo.setText("");
    if (opportunityDetail.getMerchant() != null) {
      holder.merchantInfo.setText(opportunityDetail.getMerchant().getLocalizedName(Localization.getLanguage()));
      // Distance is shown only when it is positive and geolocation is in use. INVISIBLE, rather
      // than GONE, keeps its space in the cell.
      if (opportunity.getKilometers() > 0 && YpCityManager.get().isGeolocationUsed(holder.dealImage.getContext())) {
        holder.merchantDistance.setVisibility(View.VISIBLE);
        holder.merchantDistance.setText(holder.dealImage.getContext().getString(
            R.string.opportunity_distance, opportunity.getKilometers()));
      } else {
        holder.merchantDistance.setVisibility(View.INVISIBLE);
      }
     
      final int logoWidth = holder.dealImage.getContext().getResources().getDimensionPixelSize(R.dimen.carousel_widget_merchant_image_width);
      final int logoHeight = holder.dealImage.getContext().getResources().getDimensionPixelSize(R.dimen.carousel_widget_merchant_image_height);
      // The logo stays GONE, from the reset above, until Picasso succeeds. A failed load or a
      // merchant without an image therefore takes no space.
      if (opportunityDetail.getMerchant().isHasImage()) {
        Picasso.with(holder.dealImage.getContext())
            .load(RFDImageSmartFit.getUrl(SWApplication.getProperty("SHOP_IMAGES_MERCHANTS_URL", "http://images.shop.example/merchants/"), opportunityDetail.getMerchant().getId(), logoWidth, logoHeight, RFDImageSmartFit.ScaleType.crop))
            .into(holder.merchantLogo, new Callback() {

  					@Override
  					public void onSuccess() {
  						holder.merchantLogo.setVisibility(View.VISIBLE);
  					}

  					@Override
  					public void onError() {
  						holder.merchantLogo.setVisibility(View.GONE);
  					}
  				});
      }
    }
    
    // The STN badge is shown when SWUtils.isSTNDeal matches the deal's tags against the configured
    // STN_TAG property.
    holder.stnTag.setVisibility(SWUtils.isSTNDeal(opportunityDetail.getTags(), 
    		SWApplication.getProperty(ConfigValues.STN_TAG.toString())) ? View.VISIBLE : View.GONE);
  }

  @Override
  public void onBindViewHolder(final ViewHolder holder, final int position) {
    // The tracking position is recomputed from widgetInfo on every bind.
    final Opportunity opportunity = mDataset.get(position);
    bindView(holder, position, opportunity, fragmentTag, 
    		WidgetManager.getAMWidgetPositionWithWidgetTitle(widgetInfo), itemWidth, itemHeight);
  }

  @Override
  public int getItemCount() {
    return mDataset.size();
  }

  /**
   * Holds one cell's views. The fields are not private, so the injector can assign them and the
   * static bindView can read them.
   */
  public static class ViewHolder extends RecyclerView.ViewHolder {
    @InjectView(R.id.item_widget_carousel_image_progress_bar)
    ProgressBar imageProgressBar;
    @InjectView(R.id.item_widget_carousel_deal_image)
    ImageView dealImage;
    @InjectView(R.id.item_widget_carousel_deal_summary)
    TextView dealSummary;
    @InjectView(R.id.item_widget_carousel_deal_price)
    TextView dealPrice;
    @InjectView(R.id.item_widget_carousel_merchant_info)
    TextView merchantInfo;
    @InjectView(R.id.item_widget_carousel_merchant_distance)
    TextView merchantDistance;
    @InjectView(R.id.merchantLogo)
    ImageView merchantLogo;
    @InjectView(R.id.pageDealSummary)
    ViewGroup cellContainer;
    @InjectView(R.id.item_widget_carousel_separator)
    View separator;
    @InjectView(R.id.item_widget_carousel_favourite_toggle_button)
    ToggleButton favoritesButton;
    @InjectView(R.id.stn_tag)
    public ImageView stnTag;

    /**
     * @param layout layout to be initialised.
     */
    public ViewHolder(View layout) {
      super(layout);
      // Must run before the typeface calls below, because they dereference the injected fields.
      ButterKnife.inject(this, layout);
      dealPrice.setTypeface(SWApplication.getTypeFace("museo-500.otf"));
      merchantInfo.setTypeface(SWApplication.getTypeFace("museo-300.otf"));
      merchantDistance.setTypeface(SWApplication.getTypeFace("museo-300.otf"));
      dealSummary.setTypeface(SWApplication.getTypeFace("museo-500.otf"));
    }
  }
}
