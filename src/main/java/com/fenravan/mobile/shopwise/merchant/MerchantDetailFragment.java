/*
 * Shows one merchant's detail screen: a card with name, address, rating, thumbnail and
 * call/directions buttons, followed by tabbed pages for general info, flyers and deals. Details
 * come from the fragment arguments, the saved state or an asynchronous YpApi request, and showData
 * builds the card, pager, action-bar title and page tracking once they arrive. A parent
 * ObservableScrollView hands scrolling to the pager's child fragments and takes it back through
 * EventBus events, and the same scroll callback slides a docked copy of the call/directions
 * buttons in and out. The fragment is registered on EventBus only between onResume and onPause.
 */
package com.fenravan.mobile.shopwise.merchant;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.fenravan.android.webservice.helper.ResponseHandler;
import com.fenravan.android.webservice.ypapi.bo.MerchantDetails;
import com.fenravan.dam.model.RFDImageSmartFit;
import com.fenravan.mobile.shopwise.R;
import com.fenravan.mobile.shopwise.SWApplication;
import com.fenravan.mobile.shopwise.SWUtils;
import com.fenravan.mobile.shopwise.api.YpApi;
import com.fenravan.mobile.shopwise.base.BaseFragment;
import com.fenravan.mobile.shopwise.config.action.values.ActionTypeInputKey;
import com.fenravan.mobile.shopwise.config.properties.ConfigValues;
import com.fenravan.mobile.shopwise.flyers.FlyersSerpFragment;
import com.fenravan.mobile.shopwise.navigation.Action;
import com.fenravan.mobile.shopwise.opportunities.OpportunitySerpFragment;
import com.fenravan.mobile.shopwise.utils.Error;
import com.fenravan.tracker.YPTracker;
import com.fenravan.tracker.zentaTix.TCPage;
import com.fenravan.tracker.zentaTix.TCTouch;
import com.fenravan.utils.DisplayInfo;
import com.fenravan.utils.localization.Localization;

import de.greenrobot.event.EventBus;

/**
 * Listens to its own scroll view for docking and scroll hand-off, and to the tab pager so tab
 * styling can be reapplied when the page changes.
 */
public class MerchantDetailFragment extends BaseFragment implements ObservableScrollView.ScrollViewListener, ViewPager.OnPageChangeListener {

	/**
	 * Bundle keys shared by the arguments, the nested extras bundle and onSaveInstanceState.
	 */
	public static final String EXTRA_MERCHANT_ID = "EXTRA_MERCHANT_ID";
	public static final String EXTRA_MERCHANT_DETAILS = "EXTRA_MERCHANT_DETAILS";
	public static final String EXTRA_RFD_MERCHANT_ID = "EXTRA_RFD_MERCHANT_ID";
	public static final String EXTRA_BUNDLE = "EXTRA_BUNDLE";

	private String merchantId;
	private MerchantDetails merchantDetails;
	private ViewPager viewPager;
	private RelativeLayout viewPagerContainer;
	private PagerSlidingTabStrip tabs;
	private View root;
	private View merchantDetailsCard;
	private ObservableScrollView scrollView;
	/**
	 * True while the docked bottom button bar is shown. It is flipped only by the two animate
	 * methods, which keeps onScrollChanged from replaying the same animation on every scroll
	 * event.
	 */
	private boolean bottomMlrsVisible;
	private View bottomMlrButtons;
	/**
	 * Optional second merchant id, used only to build a thumbnail URL when the merchant has no
	 * thumbnail of its own.
	 */
	private String rfdMerchantId;
	/**
	 * Set by showData once the views are built. onResume reads it to catch details that arrived
	 * while showData could not run.
	 */
	private boolean loaded;

	/**
	 * Copies the YP id, the action's extras bundle and its campaign into the arguments, so a
	 * recreated fragment can rebuild its state from them alone.
	 */
	public static MerchantDetailFragment newInstance(Action action) {
		MerchantDetailFragment f = new MerchantDetailFragment();
		Bundle arguments = new Bundle();
		arguments.putString(EXTRA_MERCHANT_ID, action.getString(ActionTypeInputKey.YP_ID));
		arguments.putBundle(EXTRA_BUNDLE, action.getExtras());
		arguments.putSerializable("CAMPAIGN", action.getCampaign());
		f.setArguments(arguments);
		return f;
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The threshold is static and set here, so it is shared by every instance. onScrollChanged
		// depends on onCreate having run first.
		SCROLL_THRESHOLD = DisplayInfo.dpToPx(50);

		// On recreation the saved fields take priority. On first creation the RFD id is read from
		// the nested extras bundle, not from the top-level arguments.
		if (savedInstanceState != null) {
			merchantId = savedInstanceState.getString(EXTRA_MERCHANT_ID);
			merchantDetails = savedInstanceState.getParcelable(EXTRA_MERCHANT_DETAILS);
			rfdMerchantId = savedInstanceState.getString(EXTRA_RFD_MERCHANT_ID);
		} else {
			merchantId = getArguments().getString(EXTRA_MERCHANT_ID);
			merchantDetails = getArguments().getParcelable(EXTRA_MERCHANT_DETAILS);
			// The extras bundle is optional, so rfdMerchantId stays null when the action carried
			// none.
			if (getArguments().getBundle(MerchantDetailFragment.EXTRA_BUNDLE) != null) {
				rfdMerchantId = getArguments().getBundle(MerchantDetailFragment.EXTRA_BUNDLE).getString(EXTRA_RFD_MERCHANT_ID);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.merchant_details_fragment, container, false);
		scrollView = (ObservableScrollView) root.findViewById(R.id.merchant_details_fragment_root);
		// Scroll callbacks begin only after this listener is added, and they feed both the docking
		// logic and the parent-to-child scroll hand-off.
		scrollView.addScrollViewListener(this);

		viewPager = (ViewPager) root.findViewById(R.id.pager);
		viewPagerContainer = (RelativeLayout) root.findViewById(R.id.pager_container);
		tabs = (PagerSlidingTabStrip) root.findViewById(R.id.tabs);
		merchantDetailsCard = root.findViewById(R.id.merchant_details_card);
		
		// This field is the docked button bar that onScrollChanged animates. setupCard fills its
		// buttons through a separate lookup.
		bottomMlrButtons = root.findViewById(R.id.merchant_details_mlr_dockable_section_bottom);
		
		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Adjust viewpager container to number of pixels in screen height
		adjustViewPagerContainerHeight();

		setHasOptionsMenu(true);

		// Details present from the arguments or saved state are shown at once, with no network
		// call. Otherwise the spinner stays up until loadData answers.
		loaded = false;
		if (merchantDetails == null) {
			loadData();
		} else {
			showData(merchantDetails);
			scrollView.findViewById(R.id.progressBarContainer).setVisibility(View.GONE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// If a network answer arrived while showData's isAlive() check failed, merchantDetails is
		// set but loaded is still false, so the screen is built here instead.
		if(!loaded && merchantDetails != null) {
			showData(merchantDetails);
		}
		// Registration is limited to the resumed state, so the scroll events posted by child pages
		// reach this fragment only while it is visible.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onPause() {
		super.onPause();

		EventBus.getDefault().unregister(this);
	}

	public void loadData() {
		// The result is kept in merchantDetails even when the pager is already set up. A pager
		// that already has an adapter means the views were built, so building them again is
		// skipped.
		YpApi.getMerchantById(merchantId, new ResponseHandler<MerchantDetails>() {

			@Override
			public void onSuccess(MerchantDetails data) {
				merchantDetails = data;
                // Only build the views if the pager has not been set up yet
                if(viewPager.getAdapter() == null){
                
                    showData(data);
                }
			}

            @Override
            public void onFailure(Throwable t) {
                Log.d("YPAPI : ", "FAILURE");
                // The failure path touches views only while the fragment is alive. A retry clears
                // the error, shows the spinner again and repeats the whole request.
                if (isAlive()) {
                    scrollView.findViewById(R.id.progressBarContainer).setVisibility(View.GONE);
                    Error.showError(getActivity(), root, t, new Error.OnRetryListener() {
                        @Override
                        public void onRetry() {
                            Error.clearError(root);
                            scrollView.findViewById(R.id.progressBarContainer).setVisibility(View.VISIBLE);
                            loadData();
                        }
                    });
                }
            }
		});
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Saving the fetched details lets a recreated fragment show them without another request.
		outState.putString(EXTRA_MERCHANT_ID, merchantId);
		outState.putParcelable(EXTRA_MERCHANT_DETAILS, merchantDetails);
		outState.putString(EXTRA_RFD_MERCHANT_ID, rfdMerchantId);
	}

	/**
	 * Runs only while the fragment is alive. setupCard hides the spinner, setupPager builds the
	 * tabs, and scrolling is enabled only after both are done.
	 */
	private void showData(MerchantDetails data) {
		if (isAlive()) {
			loaded = true;
			setupCard();
			setupPager();
			scrollView.setScrollable(true);

			// The title is set only when the host is an AppCompat activity with a support action
			// bar.
			if (getActivity() != null && ((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
				((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayUseLogoEnabled(false);
				((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(true);
				((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(data.getName());
			}

			// Page tracking is manual and fires here, once per showData call, after the merchant
			// id and name are known.
			trackPageView();
		}
	}

	@Override
	public String getActionBarTitle() {
		return merchantDetails != null ? merchantDetails.getName() : getString(R.string.merchants_title);
	}

	@Override
	public boolean needToTrack() {
		return true;
	}

	@Override
	public void setupPageView() {
		super.setupPageView();

		// Manual mode means nothing is sent until trackPage is called from trackPageView. This
		// method only prepares the categories and parameters.
		getAMPage().setTrackMode(TCPage.TrackMode.TRACK_MODE_MANUAL);
		// Set main category
		getAMPage().setMainCategory("search");
		// Add categories to page
		getAMPage().getPageCategories().clear();
		getAMPage().getPageCategories().add("detail");
		getAMPage().getPageCategories().add("merchant");
		getAMPage().getParams().put("#se_section#", "deals");
		TCPage serpPage = getAMPage().getLastViewedPage();
		if (serpPage != null) {
			// The search id joins the advertising id with the previous results page's what, where,
			// result count and section, using underscores. With what "pizza", where "Halifax", 12
			// results and section "deals", it ends in "_pizza_Halifax_12_deals".
			getAMPage().getParams().put(
					"#se_id#",
					String.format("%s_%s_%s_%s_%s",
							SWApplication.ADVERTISING_ID, // advertising id
							serpPage.getParams().get("#se_what#"),
							serpPage.getParams().get("#se_where#"),
							serpPage.getParams().get("#se_results#"),
							serpPage.getParams().get("#se_section#")));
		}
		setAMLocationParams();
	}

	private void setupCard() {

		// Review counts, ratings and thumbnails are looked up per language, using the current
		// localization code.
		final String langCode = Localization.getLanguage();

		TextView name = (TextView) merchantDetailsCard.findViewById(R.id.merchant_details_name);
		name.setTypeface(SWApplication.getTypeFace("museo-500.otf"));

		TextView address = (TextView) merchantDetailsCard.findViewById(R.id.merchant_details_address);
		address.setTypeface(SWApplication.getTypeFace("museo-300.otf"));

		RatingBar rating = (RatingBar) merchantDetailsCard.findViewById(R.id.merchant_rating);
		TextView ratingCount = (TextView) merchantDetailsCard.findViewById(R.id.merchant_rating_count);
		ratingCount.setTypeface(SWApplication.getTypeFace("museo-100.otf"));

		final ImageView img = (ImageView) merchantDetailsCard.findViewById(R.id.merchant_details_img);
		
		View topMlrButtons = merchantDetailsCard.findViewById(R.id.dealDetailMerchantCallBtn);
		View topRightMlrButton = merchantDetailsCard.findViewById(R.id.dealDetailMerchantGetDirectionsBtn);
		// The docked bar's buttons are found through the activity's view tree. The top pair comes
		// from the card.
		View bottomMlrButtons = getActivity().findViewById(R.id.merchant_details_mlr_dockable_section_bottom);
		View bottomMlrButton = bottomMlrButtons.findViewById(R.id.dealDetailMerchantCallBtn);
		View bottomRightMlrButton = bottomMlrButtons.findViewById(R.id.dealDetailMerchantGetDirectionsBtn);

		name.setText(merchantDetails.getName());
		address.setText(merchantDetails.getAddressOneLine());

		// Rating and count are hidden when there are no reviews in this language, so an empty
		// 0-star bar never appears.
		if (merchantDetails.getNumReviews(langCode) > 0) {
			rating.setRating((float) merchantDetails.getAvgRating(langCode));
			// Masking with 0xFFFFFF drops the alpha byte, and %06X pads the result to six hex
			// digits. For example, 0xFFFFCC00 becomes "#FFCC00", which the HTML font tag can use
			// to color the count as in "(12)".
			String removedYellowHex = String.format("#%06X", (0xFFFFFF & getResources().getColor(R.color.ypYellow)));
			ratingCount.setText(Html.fromHtml("(<font color=\"" + removedYellowHex + "\">" + merchantDetails.getNumReviews(langCode) + "</font>)"));
		} else {
			rating.setVisibility(View.GONE);
			ratingCount.setVisibility(View.GONE);
		}

		// Thumbnail order: the merchant's own URL first, then a smart-fit URL from the RFD id
		// sized to the card's image dimensions, then the bundled placeholder.
		String imgUrl = merchantDetails.getThumbUrl(langCode);
		if (TextUtils.isEmpty(imgUrl)) {
			if (rfdMerchantId != null) {
				int imgWidth = getActivity().getResources().getDimensionPixelSize(R.dimen.deals_detail_merchant_image_width);
				int imgHeight = getActivity().getResources().getDimensionPixelSize(R.dimen.deals_detail_merchant_image_height);
				// The image is requested at the exact pixel size of the card slot, and a load
				// error falls back to the placeholder.
				imgUrl = RFDImageSmartFit.getUrl(SWApplication.getProperty(ConfigValues.RFD_IMAGES_MERCHANTS_ENDPOINT.toString()), rfdMerchantId, imgWidth, imgHeight, RFDImageSmartFit.ScaleType.fit);

				Picasso.with(getActivity()).load(imgUrl).into(img, new Callback() {

					@Override
					public void onSuccess() {
					}

					@Override
					public void onError() {
						placeFallbackImage(img);
					}
				});
			} else {
				placeFallbackImage(img);
			}
		} else {
			Picasso.with(getActivity()).load(imgUrl).into(img);
		}

		// Phone numbers
		boolean hasPhoneNumber = setupMerchantPhoneMLRButton(topMlrButtons,  bottomMlrButton);
		boolean hasDirections = setupMerchantGetDirectionsMLRButton(topRightMlrButton, bottomRightMlrButton);
		// The horizontal divider appears when at least one button is shown. The vertical divider
		// between the two appears only when both are.
		merchantDetailsCard.findViewById(R.id.horizontalMlrBtnSeparator).setVisibility(hasPhoneNumber || hasDirections ? View.VISIBLE : View.GONE);
		merchantDetailsCard.findViewById(R.id.verticalMlrBtnSeparator).setVisibility(hasPhoneNumber && hasDirections ? View.VISIBLE : View.GONE);

		// Remove progress bar
		scrollView.findViewById(R.id.progressBarContainer).setVisibility(View.GONE);
	}

	private void placeFallbackImage(ImageView img) {
		// Image callbacks can arrive after the fragment is detached, so nothing is loaded without
		// an activity. The same drawable serves as placeholder and error image, so the slot is
		// never left blank.
		if (getActivity() != null) {
			int fallbackImgResId = R.drawable.no_merchant_image_thumb;
			Drawable fallbackImg = getResources().getDrawable(fallbackImgResId);
			Picasso.with(getActivity()).load(fallbackImgResId).placeholder(fallbackImg).error(fallbackImg).into(img);
		}
	}

	/**
	 * Configures "Phone number" MLR button
	 *
	 * @param phoneMlrBag
	 * @param bottomMlr
	 * @return false if no valid phone numbers are available
	 */
	private boolean setupMerchantPhoneMLRButton(View phoneMlrBag, View bottomMlr) {
        // Applies the same text and listener to the card button and the docked button, so the two
        // always match.
        boolean validPhone = true;
        
		TextView txt = (TextView) phoneMlrBag.findViewById(R.id.dealDetailMerchantCallText);
		txt.setTypeface(SWApplication.getTypeFace("museo-500.otf"));
		
		TextView bottomTxt = (TextView) bottomMlr.findViewById(R.id.dealDetailMerchantCallText);
		bottomTxt.setTypeface(SWApplication.getTypeFace("museo-500.otf"));
		
        if (merchantDetails.getPhones() != null && merchantDetails.getPhones().size() > 0) {

            // With more than one number, an arrow is drawn below the text. The displayed number is
            // still the main phone.
            if (merchantDetails.getPhones().size() > 1) {
				txt.setCompoundDrawablePadding(20);
				txt.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						0, R.drawable.arrow_open);
            }

			final String phoneNum = merchantDetails.getMainPhone().getDispNum();
			txt.setText(phoneNum);
			bottomTxt.setText(phoneNum);

			// Records a touch event, with the listing id only when the merchant id is non-empty,
			// then hands the whole merchant to SWUtils to start the call.
			View.OnClickListener merchantPhoneClickHandler = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!TextUtils.isEmpty(merchantDetails.getId())) {
						YPTracker.track(new TCTouch(
								"#lk_name#", "freecallmp",
								"#lk_pos#", "in_detail",
								"#lk_area#", "1",
								"#lk_deal_id#", merchantDetails.getId(),
								"#lk_listing_id#", merchantDetails.getId()));
					} else {
						YPTracker.track(new TCTouch(
								"#lk_name#", "freecallmp",
								"#lk_pos#", "in_detail",
								"#lk_deal_id#", merchantDetails.getId(),
								"#lk_area#", "1"));
					}
					SWUtils.launchCallMerchantIntent(getActivity(),
							merchantDetails);
				}
			};

			phoneMlrBag.setOnClickListener(merchantPhoneClickHandler);
			bottomMlr.setOnClickListener(merchantPhoneClickHandler);

        } else if (merchantDetails.getMainPhone() != null && 
            !TextUtils.isEmpty(merchantDetails.getMainPhone().getDispNum())) {

			// With no phone list but a main phone, the number is shown on both buttons, but no
			// click listener is attached.
			txt.setText(merchantDetails.getMainPhone().getDispNum());
			bottomTxt.setText(merchantDetails.getMainPhone().getDispNum());

        } else {
            
            // With no number at all, both buttons are hidden, and the false return also removes
            // the card's dividers.
            phoneMlrBag.setVisibility(View.GONE);
            bottomMlr.setVisibility(View.GONE);
            validPhone = false;
        }
        
        return validPhone;
	}

	/**
	 * Configures "Directions" MLR button
	 *
	 * @param directionsMlrBag
	 * @param bottomDirectionsMlrBag
	 * @return always true
	 */
	@SuppressWarnings("deprecation")
	private boolean setupMerchantGetDirectionsMLRButton(View directionsMlrBag, View bottomDirectionsMlrBag) {

		TextView txt = (TextView) directionsMlrBag.findViewById(R.id.dealDetailMerchantDirectionsText);
		txt.setTypeface(SWApplication.getTypeFace("museo-500.otf"));
		
		TextView bottomTxt = (TextView) bottomDirectionsMlrBag.findViewById(R.id.dealDetailMerchantDirectionsText);
		bottomTxt.setTypeface(SWApplication.getTypeFace("museo-500.otf"));

		// Tracks the touch, then tries a turn-by-turn navigation URI. If no app handles it, a geo:
		// URI with a lat,lng query and the merchant name as label is used instead. Nothing starts
		// when neither resolves or when the location is null.
		View.OnClickListener getDirectionHandler = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (merchantDetails != null) {
					// Tracking
					if (!TextUtils.isEmpty(merchantDetails.getId())) {
						YPTracker.track(new TCTouch(
								"#lk_name#", "directions-step1",
								"#lk_pos#", "in_detail",
								"#lk_deal_id#", merchantDetails.getId(),
								"#lk_area#", "1",
								"#lk_listing_id#", merchantDetails.getId()));
					} else {
						YPTracker.track(new TCTouch(
								"#lk_deal_id#", merchantDetails.getId(),
								"#lk_name#", "directions-step1",
								"#lk_pos#", "in_detail",
								"#lk_area#", "1"));
					}

					if (merchantDetails.getLocation() != null) {
						// Create a Uri from an intent string. 
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri
								.parse("google.navigation:ll="
										+ merchantDetails.getLocation().getLatitude() + "," + merchantDetails.getLocation().getLongitude()
										+ "&title=" + merchantDetails.getName()));
				
						if (intent.resolveActivity(getActivity().getPackageManager()) == null) {
							intent = new Intent(
									Intent.ACTION_VIEW,
									Uri.parse("geo:0,0?q="
											+ merchantDetails.getLocation().getLatitude() + ","
											+ merchantDetails.getLocation().getLongitude() + "("
											+ merchantDetails.getName() + ")"));
						}
						
						if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
							getActivity().startActivity(intent);
						}
					}
				}
			}
		};
		
		// Both directions buttons are always shown, even for a merchant without a location, whose
		// buttons then do nothing on click.
		directionsMlrBag.setVisibility(View.VISIBLE);
		directionsMlrBag.setOnClickListener(getDirectionHandler);
		
		bottomDirectionsMlrBag.setVisibility(View.VISIBLE);
		bottomDirectionsMlrBag.setOnClickListener(getDirectionHandler);
		
		return true;
	}

	private void setupPager() {
		// The child fragment manager makes the tab pages belong to this fragment, so they are
		// restored and destroyed with it.
		MerchantDetailPagerAdapter adapter = new MerchantDetailPagerAdapter(getChildFragmentManager(), merchantDetails);
		viewPager.setAdapter(adapter);

		// With no tabs available, the strip is hidden and the empty pager remains.
		if (adapter.getCount() > 0) {
			tabs.setViewPager(viewPager);
			tabs.setOnPageChangeListener(this);
			setTabStyles();
		} else {
			tabs.setVisibility(View.GONE);
		}
	}

	private void setTabStyles() {
		// Sizes and colors come from resources, so the same styling can be reapplied whenever
		// onPageSelected refreshes the strip.
		tabs.setTextSize(getResources().getDimensionPixelSize(R.dimen.tabs_header_text_size));
		tabs.setTextColor(getResources().getColor(R.color.main_text_color));
		tabs.setIndicatorColorResource(R.color.ypYellow);
		tabs.setIndicatorHeight(getResources().getDimensionPixelSize(R.dimen.serp_tabs_indicator_height));
		tabs.setBackgroundResource(R.color.description_background_color);
		tabs.setUnderlineColorResource(R.color.serp_tabs_bg);
		tabs.setUnderlineHeight(getResources().getDimensionPixelSize(R.dimen.serp_tabs_underline_height));
		tabs.setTypeface(SWApplication.getTypeFace("museo-500.otf"), Typeface.NORMAL);
	}

	private void trackPageView() {
		// The page name is the merchant id with "_merchantdetailpage" appended, passed through the
		// campaign helper.
		getAMPage().setName(getPageNameWithCampaign(merchantDetails.getId() + "_merchantdetailpage"));
		getAMPage().getParams().put("#se_what#", merchantDetails.getName());
		trackPage();
	}

	private void adjustViewPagerContainerHeight() {
		// Screen height minus the tab bar
		int visibleHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, getResources().getConfiguration().screenHeightDp, getResources().getDisplayMetrics())
				- (int) getResources().getDimension(R.dimen.tab_bar_height);

		// The pager is given one screen's height minus the tab bar. For example, 640dp at density
		// 2 gives 1280px, and a 96px tab bar leaves 1184px.
		RelativeLayout.LayoutParams pagerParams = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
		pagerParams.height = visibleHeight;
		viewPager.setLayoutParams(pagerParams);

		// The spinner container gets the same height and is made visible, so it fills the space
		// while data loads.
		FrameLayout progressBarContainer = (FrameLayout) scrollView.findViewById(R.id.progressBarContainer);
		FrameLayout.LayoutParams progressBarParams = (FrameLayout.LayoutParams) progressBarContainer.getLayoutParams();
		progressBarParams.height = visibleHeight;
		progressBarContainer.setLayoutParams(progressBarParams);
		progressBarContainer.setVisibility(View.VISIBLE);
	}

	@Override
	public void onPageScrolled(int i, float v, int i2) {

	}

	@Override
	public void onPageSelected(int i) {
		// The strip is refreshed on each page change, and the styles are applied again after the
		// refresh.
		tabs.notifyDataSetChanged();
		setTabStyles();
	}

	@Override
	public void onPageScrollStateChanged(int i) {
	}

	/**
	 * Builds only the tabs the merchant has content for. Tab positions are assigned while
	 * counting, so getItem and getPageTitle match an index to a tab only after getCount has run.
	 */
	private class MerchantDetailPagerAdapter extends FragmentPagerAdapter {

		private MerchantDetails merchantDetails;
		/**
		 * A value of -1 means the tab is absent. An index never equals -1, so an absent tab can
		 * never be chosen.
		 */
		private int basicInfoTabPosition = -1;
		private int flyersTabPosition = -1;
		private int dealsTabPosition = -1;
		private FragmentManager fm;

		public MerchantDetailPagerAdapter(FragmentManager fm,
				MerchantDetails merchantDetails) {
			super(fm);
			this.fm = fm;
			this.merchantDetails = merchantDetails;
		}

		@Override
		public Fragment getItem(int i) {
			Fragment fragment = null;

			// Deal and flyer pages are built from the outer fragment's merchantId. Any index that
			// matches neither of them gets the general-info page.
			if (i == dealsTabPosition) {
				Action a = new Action();
				a.add(ActionTypeInputKey.YP_ID, merchantId);
				a.setTitle(merchantDetails.getName());
				fragment = OpportunitySerpFragment.newInstance(a);
			} else if (i == flyersTabPosition) {
				Action a = new Action();
				a.add(ActionTypeInputKey.YP_ID, merchantId);
				fragment = FlyersSerpFragment.newInstance(a);
			} else {
				fragment = MerchantDetailsGeneralInfoFragment.newInstance(merchantDetails);
			}

			return fragment;
		}

		@Override
		public int getCount() {
			// Positions follow the fixed order basic info, flyers, deals. For example, with no
			// website but both a flyer and a deal, flyers get 0 and deals get 1 for a count of 2,
			// and the general-info tab is not shown.
			int count = 0;
			if (merchantDetails != null) {
				if (hadBasicInfo()) {
					basicInfoTabPosition = count++;
				}
				if (merchantDetails.hasFlyer()) {
					flyersTabPosition = count++;
				}
				if (merchantDetails.hasDeal()) {
					dealsTabPosition = count++;
				}
			}
			return count;
		}

		/**
		 * The general-info tab is counted only when the first website URL is a non-empty string.
		 */
		private boolean hadBasicInfo() {
			return merchantDetails.getWebsiteURL() != null
					&& merchantDetails.getWebsiteURL().size() > 0
					&& !TextUtils.isEmpty(merchantDetails.getWebsiteURL().get(
							0));
		}

		@Override
		public CharSequence getPageTitle(int i) {
			// Uses the same fallback as getItem, so any index that is neither the deals nor the
			// flyers position is titled as general info.
			return i == dealsTabPosition ? getString(R.string.title_deal_detail)
					: i == flyersTabPosition ? getString(R.string.title_flyers)
							: getString(R.string.general_info);
		}
	}

	// SCROLL BEHAVIOR

	private int currentScrollOffset;
	/**
	 * Minimum downward scroll, 50dp in pixels, before the docked bar may appear. It is static and
	 * set in onCreate.
	 */
	private static int SCROLL_THRESHOLD;

	@Override
	public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
		// When a downward scroll crosses 45dp past the top of the pager container, scrolling
		// passes to the child: the event is posted, the view snaps so the tab bar sits at the top,
		// and parent scrolling is turned off.
		if (scrollView.isScrollable() &&
				y + 1 >= viewPagerContainer.getTop() + DisplayInfo.dpToPx(45) &&
				oldy <= viewPagerContainer.getTop() + DisplayInfo.dpToPx(45) &&
				oldy < y + 1) {

			Log.d("SCROLL EVENT : ", "PARENT onScrollChanged");
			EventBus.getDefault().post(new ObservableScrollView.ActivateChildScrollEvent());

			scrollView.setScrollY(viewPagerContainer.getTop() + (int) getResources().getDimension(R.dimen.tab_bar_height));
			scrollView.setScrollable(false);
		}

		// Manage dockable behavior of MLR buttons
		final int mlrBtnsBottomOffset = root.findViewById(R.id.merchant_details_main_mlr_btns).getBottom();
		
		// Resize the viewpager
		if (viewPager.getPaddingBottom() == 0) {
			// Adjust viewpager padding to appear above the docked MLR buttons
			viewPager.setPadding(viewPager.getPaddingLeft(), viewPager.getPaddingTop(), viewPager.getPaddingRight(), bottomMlrButtons.getHeight());
		}
		
		// The docked bar appears only after enough downward movement and once the card's own
		// buttons have scrolled past. It hides when the accumulated offset falls below the
		// threshold and those buttons are back in view.
		if (currentScrollOffset >= SCROLL_THRESHOLD) {
			if (y >= mlrBtnsBottomOffset && !bottomMlrsVisible) {
				animateSlideOutBottom(bottomMlrButtons);
			}
		} else {
			if (y < mlrBtnsBottomOffset && bottomMlrsVisible) {
				animateSlideInBottom(bottomMlrButtons);
			}
		}
		
		// Last Y offset
		if (y > oldy) { // Down scroll
			// The offset is held roughly within 0 and the threshold, but one event can overshoot.
			// With a 100px threshold, 90 plus a 30px move gives 120, and the next downward event
			// resets it to 100. Likewise 100 minus 130 gives -30, and the next upward event resets
			// it to 0.
			if (currentScrollOffset < SCROLL_THRESHOLD) {
				currentScrollOffset += (y - oldy);
			} else {
				currentScrollOffset = SCROLL_THRESHOLD;
			}
		} else { // Up scroll
			if (currentScrollOffset > 0) {
				currentScrollOffset -= (oldy - y);
			} else {
				currentScrollOffset = 0;
			}
		}
	}

	@Override
	public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {

		// An overscroll at (0,0) means the view is at its top. Scrolling is turned off and the
		// parent-activate event is posted, and this fragment's own subscriber receives it too
		// while registered.
		if (scrollX == 0 && scrollY == 0) {

			// if we are at the top disallow scrolling
			scrollView.setScrollable(false);

			EventBus.getDefault().post(new ObservableScrollView.ActivateParentScrollEvent());
		}
	}

	/**
	 * Child pages post this event to hand scrolling back to the parent view.
	 */
	public void onEvent(ObservableScrollView.ActivateParentScrollEvent event) {
		Log.d("SCROLL EVENT : ", "PARENT onEvent ActivateParentScrollEvent");
		scrollView.setScrollable(true);
	}

	/**
	 * The touch is replayed on the parent after scrolling is re-enabled, so the gesture a child
	 * passed up carries on in the parent without a new touch.
	 */
	public void onEvent(ObservableScrollView.TouchParentEvent event) {
		Log.d("SCROLL EVENT : ", "PARENT onEvent TouchParentEvent -> " + event.getMotionEvent().toString());
		scrollView.setScrollable(true);
		scrollView.onTouchEvent(event.getMotionEvent());
	}

	private void animateSlideOutBottom(View v) {
		// Marks the bar as shown before the animation starts, so later scroll events within the
		// same gesture do not start it again. The bar is then made visible using the
		// slide_out_bottom animation.
		bottomMlrsVisible = true;

		final Animation top_in = android.view.animation.AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_bottom);
		v.startAnimation(top_in);
		v.setVisibility(View.VISIBLE);
	}

	private void animateSlideInBottom(View v) {
		// The reverse of the method above: the flag is cleared, the slide_in_bottom animation
		// plays, and the bar is set to GONE.
		bottomMlrsVisible = false;

		final Animation top_in = android.view.animation.AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_bottom);
		v.startAnimation(top_in);
		v.setVisibility(View.GONE);
	}
	
}
