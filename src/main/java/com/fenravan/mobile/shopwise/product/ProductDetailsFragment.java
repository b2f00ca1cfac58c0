/*
 * Loads one product and shows its title, an image gallery and a tabbed content pager whose tabs
 * depend on which product data is present. The product id comes from the arguments or saved state.
 * Loading first makes sure an API login id exists and a current city is known, then requests the
 * product by id and the city's coordinates. The outer ObservableScrollView scrolls until the tab
 * pager nears the top, then hands scrolling to the child tab fragments through EventBus events and
 * takes it back when they report reaching their top. Product, id and locale are saved so a
 * recreated fragment can reuse the product unless the language changed.
 */
package com.fenravan.mobile.shopwise.product;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.squareup.picasso.Picasso;
import com.viewpagerindicator.CirclePageIndicator;
import com.fenravan.mobile.shopwise.R;
import com.fenravan.mobile.shopwise.SWApplication;
import com.fenravan.mobile.shopwise.api.AzzimovApi;
import com.fenravan.mobile.shopwise.api.service.bo.AzzimovProductDetailResponseWrapper;
import com.fenravan.mobile.shopwise.api.service.bo.AzzimovProductDetailResponseWrapper.AzzimovProductDetailResponse.AzzimovProduct;
import com.fenravan.mobile.shopwise.base.BaseFragment;
import com.fenravan.mobile.shopwise.config.action.values.ActionTypeInputKey;
import com.fenravan.mobile.shopwise.merchant.ObservableScrollView;
import com.fenravan.mobile.shopwise.navigation.Action;
import com.fenravan.mobile.shopwise.utils.AzzimovImageUrlHelper;
import com.fenravan.mobile.shopwise.utils.AzzimovProductDetailsParser;
import com.fenravan.mobile.shopwise.utils.AzzimovProductDetailsParser.AzzimovPricePair;
import com.fenravan.mobile.shopwise.utils.Error.OnRetryListener;
import com.fenravan.mobile.shopwise.utils.Localization;
import com.fenravan.utils.DisplayInfo;
import com.fenravan.ypcity.YpCityManager;
import com.fenravan.ypcity.model.City;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ProductDetailsFragment extends BaseFragment implements ObservableScrollView.ScrollViewListener, YpCityManager.OnYPCityListener {

	/**
	 * Keys shared by the arguments bundle and the saved-state bundle; onCreate reads the same keys
	 * from whichever one is present.
	 */
	public static final String EXTRA_PRODUCT_ID = "EXTRA_PRODUCT_ID";
	public static final String EXTRA_PRODUCT = "EXTRA_PRODUCT";
	public static final String EXTRA_LOCALE = "EXTRA_LOCALE";
	
	private TextView title;
	private ViewPager contentViewPager;
	private ViewPager imagesViewPager;
	private ObservableScrollView scrollView;
	private CirclePageIndicator pageIndicators;
	
	private PagerSlidingTabStrip tabs;
	private ProductDetailsPagerAdapter pagerAdapter;
	
	private ViewGroup pagerContainer;
	
	private AzzimovProduct product;
	private String productId;
	
	private View root;
	
	private boolean loaded;
	
	/**
	 * Locale in effect when the fragment was first created; onActivityCreated compares it with the
	 * current locale to decide whether a saved product is still usable.
	 */
	private Locale locale;
	
	/**
	 * Stays null until the city manager supplies a city; fetchData cannot request the product
	 * without its coordinates.
	 */
	private City city = null;

	/**
	 * Only the product id goes into the arguments, so a fragment built here starts with a null
	 * product and must load it.
	 */
	public static ProductDetailsFragment newInstance(Action action) {
		ProductDetailsFragment fragment = new ProductDetailsFragment();
		Bundle args = new Bundle();
		args.putString(ProductDetailsFragment.EXTRA_PRODUCT_ID, action.getString(ActionTypeInputKey.PRODUCT_ID));
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		// Read before any view exists; if it is null here, fetchData later asks the city manager
		// to find one.
		city = YpCityManager.get().getCurrentCity(getActivity());
		if (savedInstanceState != null) {
			productId = savedInstanceState.getString(EXTRA_PRODUCT_ID);
			product = savedInstanceState.getParcelable(EXTRA_PRODUCT);
			locale = (Locale) savedInstanceState.getSerializable(EXTRA_LOCALE);
		} else {
			// Requires arguments to be set, as newInstance does; otherwise getArguments() returns
			// null.
			productId = getArguments().getString(EXTRA_PRODUCT_ID);
			product = getArguments().getParcelable(EXTRA_PRODUCT);
			locale = Localization.getLocale();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_layout_product_details, container, false);
		this.root = v;
		contentViewPager = (ViewPager) v.findViewById(R.id.fragment_layout_product_details_view_pager);
		// Keeps three pages on each side alive, which covers every tab because getNumberOfTabs
		// yields at most three.
		contentViewPager.setOffscreenPageLimit(3);
		imagesViewPager = (ViewPager) v.findViewById(R.id.fragment_layout_product_details_image_gallery);
		tabs = (PagerSlidingTabStrip) v.findViewById(R.id.fragment_layout_product_details_tabs);
		title = (TextView) v.findViewById(R.id.fragment_layout_product_details_title);
		title.setTypeface(SWApplication.getTypeFace("museo-slab-500.otf"));
		scrollView = (ObservableScrollView) v.findViewById(R.id.fragment_layout_product_details_scroll_view);
		scrollView.addScrollViewListener(this);
		pageIndicators = (CirclePageIndicator) v.findViewById(R.id.fragment_layout_product_details_image_gallery_page_indicators);
		pagerContainer = (ViewGroup) v.findViewById(R.id.fragment_layout_product_details_pager_container);
		setTabStyles();
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Done before any loading so the progress bar already fills the visible height while the
		// request runs.
		adjustViewPagerContainerHeight();
		loaded = false;
		if (savedInstanceState != null) {
			// reuse the saved product unless the locale has changed since
			if (product != null && Localization.getLocale().equals(locale)) {
				showData(product);
			} else if (!TextUtils.isEmpty(productId)) {
				loadData(productId);
			}
		} else if (!TextUtils.isEmpty(productId)) {
			loadData(productId);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Subscriptions exist only between onResume and onPause, so the onEvent handlers and city
		// callbacks below never run while the fragment is paused.
		EventBus.getDefault().register(this);
		YpCityManager.get().register(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		EventBus.getDefault().unregister(this);
		YpCityManager.get().unregister(this);
	}

	@Override
	public String getActionBarTitle() {
		return getResources().getString(R.string.product_details_page_title);
	}
	
	@Override
	public boolean needToTrack() {
		return true;
	}
	
	@Override
	public void setupPageView() {
	}

	/**
	 * Logs in first when no login id is stored, then continues to fetchData only on success; a
	 * login failure goes to handleError, whose retry re-enters here.
	 */
	private void loadData(final String productId) {
		if (TextUtils.isEmpty(AzzimovApi.getUniqueLoginId())) {
			// For example, language "EN" gives "en-CA", and any other language, such as "es",
			// gives "fr-CA".
			String lang = Localization.getLanguage().equalsIgnoreCase("en") ? "en-CA" : "fr-CA";
			AzzimovApi.getAssimovRestApiRestApiService().login(lang, new Callback<AzzimovApi.AzzimovLoginResponse>() {
				@Override
				public void success(AzzimovApi.AzzimovLoginResponse azzimovLoginResponse, Response response) {
					fetchData(productId);
				}

				@Override
				public void failure(RetrofitError error) {
					handleError(error);
				}
			});
		} else {
			fetchData(productId);
		}
	}

	/**
	 * Without a city it asks the city manager to find one; onYPCity then stores the city and calls
	 * loadData again, so this method re-runs with coordinates.
	 */
	private void fetchData(final String productId) {
		if (city != null) {
			String lang = Localization.getLanguage().equalsIgnoreCase("en") ? "en-CA" : "fr-CA";
		AzzimovApi.getAssimovRestApiRestApiService().searchByProductId(lang, productId, city.getLatitude(), city.getLongitude(), new Callback<AzzimovProductDetailResponseWrapper>() {
			@Override
			public void success(AzzimovProductDetailResponseWrapper azzimovProduct, Response response) {
				// The response is accepted only while the fragment is attached, the wrapper and
				// its body are present and the status equals the expected code. The product is
				// stored in the field before showData so saved state and the tab pager see it.
				if (getActivity() != null && azzimovProduct != null && azzimovProduct.getResponse() != null && azzimovProduct.getStatus().equals("1337")) {
					ProductDetailsFragment.this.product = azzimovProduct.getResponse().getProduct();
					showData(product);
				} else {
					if (getActivity() != null) {
						handleError(new Exception("ERROR"));
					}
					
				}
			}

			@Override
			public void failure(RetrofitError error) {

				// Failures that arrive after the fragment has detached are dropped, because
				// handleError needs the activity.
				if (getActivity() != null) {
					handleError(error);
				}
			}
		});
		} else {
			YpCityManager.get().findCity(this);
		}
	}

	/**
	 * initViewPager, getImageUrls and trackPageView read the product field rather than this
	 * parameter, so callers pass the field. Each call rebuilds the tab pager, re-shows the
	 * children that handleError hid, hides the progress bar and re-enables outer scrolling. The
	 * gallery adapter is set only once, so later calls keep the first gallery.
	 */
	public void showData(AzzimovProductDetailResponseWrapper.AzzimovProductDetailResponse.AzzimovProduct product) {
		if (this.getActivity() != null) {
			loaded = true;
			
			initViewPager();
			
			setChildrenVisibility(scrollView, View.VISIBLE);
			
			scrollView.findViewById(R.id.fragment_layout_product_details_progress_bar).setVisibility(View.GONE);

			scrollView.setScrollable(true);

			title.setText(product.getTitle());

			if (getImageUrls().size() > 0) {
				if (imagesViewPager.getAdapter() == null) {
					imagesViewPager.setAdapter(new AzzimovImageGalleryAdapter(getActivity(), getImageUrls()));
					// Page dots appear only for two or more images; the touch listener returns
					// true, consuming touches so tapping the dots does nothing.
					if (getImageUrls().size() > 1) {
						pageIndicators.setViewPager(imagesViewPager);
						pageIndicators.setOnTouchListener(new View.OnTouchListener() {
							@Override
							public boolean onTouch(View view, MotionEvent motionEvent) {
								return true;
							}
						});
					} else {
						pageIndicators.setVisibility(View.GONE);
					}
				}
			} else {
				imagesViewPager.setVisibility(View.GONE);
				pageIndicators.setVisibility(View.GONE);
			}
			
			// Runs after the data is shown because the tracked page name is built from the product
			// identifier.
			trackPageView();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The product can still be null if loading had not finished; onCreate then restores null
		// and onActivityCreated loads by id.
		outState.putParcelable(EXTRA_PRODUCT, product);
		outState.putString(EXTRA_PRODUCT_ID, productId);
		outState.putSerializable(EXTRA_LOCALE, locale);
	}
	
	/**
	 * For example, identifier "123" gives the page name "123_productdetailpage". The categories
	 * are cleared first so repeated showData calls do not add "detail" and "product" again.
	 */
	private void trackPageView() {
		getAMPage().setName(product.getIdentifier() + "_productdetailpage");
		getAMPage().setMainCategory("search");
		getAMPage().getPageCategories().clear();
		getAMPage().getPageCategories().add("detail");
		getAMPage().getPageCategories().add("product");
		getAMPage().getParams().put("#se_what#", product.getTitle());
		
		trackPage();
	}

	private void handleError(Throwable error) {
		// Hides every direct child of the scroll view, content and progress bar alike, before the
		// error view is shown over the root.
		setChildrenVisibility(scrollView, View.GONE);
		
		com.fenravan.mobile.shopwise.utils.Error.showError(getActivity(), root, error, -1, new OnRetryListener() {
			@Override
			public void onRetry() {
				// Retry restarts from loadData, so the login check and city check run again.
				loadData(productId);
			}
		});
	}

	private void initViewPager() {
		if (contentViewPager != null) {

			// A new adapter is built on each call with the child fragment manager, since the tab
			// pages are fragments nested in this one; the tabs are then rebound to pick up the new
			// titles.
			pagerAdapter = new ProductDetailsPagerAdapter(getChildFragmentManager(), product);
			contentViewPager.setAdapter(pagerAdapter);
			tabs.setViewPager(contentViewPager);
		}
	}
	
	private void setTabStyles() {
		tabs.setTextSize(getResources().getDimensionPixelSize(R.dimen.tabs_header_text_size));
		tabs.setTextColor(getResources().getColor(R.color.main_text_color));
		tabs.setIndicatorColorResource(R.color.ypYellow);
		tabs.setIndicatorHeight(getResources().getDimensionPixelSize(R.dimen.serp_tabs_indicator_height));
		tabs.setBackgroundResource(R.color.description_background_color);
		tabs.setUnderlineColorResource(R.color.serp_tabs_bg);
		tabs.setUnderlineHeight(getResources().getDimensionPixelSize(R.dimen.serp_tabs_underline_height));
		
		// Style 0 is Typeface.NORMAL.
		tabs.setTypeface(SWApplication.getTypeFace("museo-500.otf"), 0);
	}
	
	/**
	 * Affects only direct children, not deeper descendants.
	 */
	private void setChildrenVisibility(ViewGroup vg, int visibility) {
		for (int i = 0; i < vg.getChildCount(); i++) {
			vg.getChildAt(i).setVisibility(visibility);
		}
	}
	
	/**
	 * Pager height is the screen height in dp converted to pixels, minus the tab bar height. For
	 * example, 640dp at density 2 gives 1280px, and a 96px tab bar leaves 1184px. The progress-bar
	 * container gets the same height and is made visible. The casts require a RelativeLayout
	 * parent for the pager and a FrameLayout parent for the container.
	 */
	private void adjustViewPagerContainerHeight() {
		int visibleHeight 	= (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, getResources().getConfiguration().screenHeightDp, getResources().getDisplayMetrics());
		visibleHeight 		= visibleHeight - ((int) getResources().getDimension(R.dimen.tab_bar_height));
		
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentViewPager.getLayoutParams();
		params.height = visibleHeight;
		contentViewPager.setLayoutParams(params);
		
		
		FrameLayout progressBarContainer = (FrameLayout) scrollView.findViewById(R.id.fragment_layout_product_details_progress_bar);
		FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams) progressBarContainer.getLayoutParams();
		frameParams.height = visibleHeight;
		progressBarContainer.setLayoutParams(frameParams);
		progressBarContainer.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Builds a fresh list on every call, turning each image filename into a full URL through the
	 * helper. An empty image list gives an empty list, which makes showData hide the gallery.
	 */
	private List<String> getImageUrls() {
		List<String> list = new ArrayList<String>();
		AzzimovImageUrlHelper helper;
		for (AzzimovProduct.AzzimovImage image : product.getImages()) {
			helper = new AzzimovImageUrlHelper(image.getFilename());
			list.add(helper.toString());
		}
		return list;
	}

	/**
	 * The hand-off threshold is the pager container's top plus 45dp. For example, with the top at
	 * 600px and 45dp equal to 90px, the threshold is 690. A move from oldy 680 to y 695 gives y+1
	 * = 696 ≥ 690, with 680 ≤ 690 and 680 < 696. So the child gets ActivateChildScrollEvent and
	 * the outer view is pinned at 690 and locked.
	 */
	@Override
	public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
		if (scrollView.isScrollable()) {
			if ((y + 1) >= pagerContainer.getTop() + DisplayInfo.dpToPx(45)) {
				if (oldy <= pagerContainer.getTop() + DisplayInfo.dpToPx(45) && oldy < (y + 1)) {
					Log.d("SCROLL EVENT : ", "PARENT onScrollChanged");
					EventBus.getDefault().post(new ObservableScrollView.ActivateChildScrollEvent());
					scrollView.setScrollY(pagerContainer.getTop() + DisplayInfo.dpToPx(45));
					scrollView.setScrollable(false);
				}
			}
		}
		
		if (contentViewPager.getPaddingBottom() == 0) {
			int top = contentViewPager.getPaddingTop(), left = contentViewPager.getPaddingLeft(), right = contentViewPager.getPaddingRight(), bottom = contentViewPager.getPaddingBottom();
			contentViewPager.setPadding(left, top, right, bottom);
		}
	}

	/**
	 * At the origin the outer view locks itself and posts ActivateParentScrollEvent; this fragment
	 * also subscribes to that event, so while resumed its own handler re-enables scrolling.
	 */
	@Override
	public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
		if (scrollX == 0 && scrollY == 0) {
			scrollView.setScrollable(false);
			EventBus.getDefault().post(new ObservableScrollView.ActivateParentScrollEvent());
		}
	}

	/**
	 * Posted by child tab fragments when they scroll back to their top, returning scrolling to the
	 * outer view.
	 */
	public void onEvent(ObservableScrollView.ActivateParentScrollEvent e) {
		Log.d("SCROLL EVENT : ", "PARENT onEvent ActivateParentScrollEvent");
		scrollView.setScrollable(true);
	}

	/**
	 * Replays the forwarded motion event into the outer view after unlocking it, so a gesture that
	 * began in a child continues in the parent.
	 */
	public void onEvent(ObservableScrollView.TouchParentEvent e) {
		Log.d("SCROLL EVENT : ", "PARENT onEvent TouchParentEvent -> " + e.getMotionEvent().toString());
		scrollView.setScrollable(true);
		scrollView.onTouchEvent(e.getMotionEvent());
	}
	
	/**
	 * Completes the wait started in fetchData when no city was known; reloading only happens while
	 * attached.
	 */
	@Override
	public void onYPCity(City city) {
		this.city = city;
		if (getActivity() != null) {
			loadData(productId);
		}
	}

	/**
	 * The remaining city callbacks only log and change no state.
	 */
	@Override
	public void onGeolocationRequest() {
		Log.d("LOCATION", "onGeolocationRequest");
	}

	@Override
	public void onCityExpired() {
		Log.d("LOCATION", "onCityExpired");
	}

	@Override
	public void onLocationNotFound() {
		Log.d("LOCATION", "onLocationNotFound");
	}

	/**
	 * Tab positions are assigned in the order description, availability, specs, skipping absent
	 * ones; -1 means the tab is absent. For example, with no description or price but stores and
	 * specs present, availability gets 0, specs gets 1 and the count is 2.
	 */
	private class ProductDetailsPagerAdapter extends FragmentPagerAdapter {
		private AzzimovProduct product;
		private int descriptionTabPosition = -1;
		private int availabilityTabPosition = -1;
		private int specsTabPosition = -1;

		public ProductDetailsPagerAdapter(FragmentManager fm, AzzimovProduct product) {
			super(fm);
			this.product = product;
		}

		@Override
		public Fragment getItem(int position) {
			// Any position matching no tab yields an empty Fragment.
			return position == descriptionTabPosition ? ProductDescriptionFragment.newInstance(product)
					: position == availabilityTabPosition ? ProductAvailabilityFragment.newInstance(product) : position == specsTabPosition ? ProductSpecsFragment.newInstance(product) : new Fragment();
		}

		@Override
		public int getCount() {
			// Positions are recomputed on every count request, so they are always set before
			// getItem or getPageTitle use them.
			return getNumberOfTabs();
		}

		private int getNumberOfTabs() {
			int count = 0;
			// the description tab is shown if there is a description or a price with non-zero numerator and denominator
			AzzimovPricePair pricePair = AzzimovProductDetailsParser.extractPrice(product.getLongDescription());
			// The price pair is parsed from the long description; both parts must be non-zero for
			// the price alone to show the tab.
			if (!TextUtils.isEmpty(product.getLongDescription()) || (pricePair.getDenominator() != 0 && pricePair.getNumerator() != 0)) {
				descriptionTabPosition = count;
				count++;
			}
			// Only the first retailer is checked; it must be non-null and have at least one store.
			if (product.getRetailers() != null && product.getRetailers().size() > 0 && product.getRetailers().get(0) != null && product.getRetailers().get(0).getStores() != null
					&& product.getRetailers().get(0).getStores().size() > 0) {
				availabilityTabPosition = count;
				count++;
			}
			if (product.getSpecs() != null && product.getSpecs().getValues() != null && product.getSpecs().getValues().size() > 0) {
				specsTabPosition = count;
				count++;
			}
			return count;

		}

		@Override
		public CharSequence getPageTitle(int position) {
			String title = "";
			// Unknown positions get an empty title.
			if (position == descriptionTabPosition) {
				title = getResources().getString(R.string.product_details_view_pager_tab_description);
			} else if (position == availabilityTabPosition) {
				title = getResources().getString(R.string.product_details_view_pager_tab_availability);
			} else if (position == specsTabPosition) {
				title = getResources().getString(R.string.product_details_view_pager_tab_specifications);
			}
			return title;
		}
	}

	/**
	 * Each page is a freshly inflated view holding one image; instantiateItem returns that view
	 * itself, so isViewFromObject can compare by identity.
	 */
	public class AzzimovImageGalleryAdapter extends PagerAdapter {
		Context context;
		List<String> imageUrls;
		LayoutInflater layoutInflater;

		public AzzimovImageGalleryAdapter(Context context, List<String> imageUrls) {
			this.context = context;
			this.imageUrls = imageUrls;
			layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return imageUrls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View itemView = layoutInflater.inflate(R.layout.fragment_layout_product_details_summary_image, container, false);
			final ImageView imageView = (ImageView) itemView.findViewById(R.id.fragment_layout_product_details_summary_image);
			// resize(500, 500) with centerInside scales the image to fit within 500×500 pixels
			// while keeping its aspect ratio.
			Picasso.with(context).load(imageUrls.get(position)).resize(500, 500).centerInside().into(imageView);
			container.addView(itemView);
			return itemView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The cast requires the page layout's root view to be a LinearLayout.
			container.removeView((LinearLayout) object);
		}
	}
}
