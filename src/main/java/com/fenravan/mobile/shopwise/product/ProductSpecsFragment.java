/*
 * Shows a product's specification labels and values as formatted text inside a scroll view that
 * takes part in nested scrolling with the product details page. The product comes from the
 * arguments or from saved state. The view takes over scrolling on ActivateChildScrollEvent and
 * hands it back with ActivateParentScrollEvent when it reaches its top. Event subscriptions exist
 * only between onResume and onPause.
 */
package com.fenravan.mobile.shopwise.product;

import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenravan.mobile.shopwise.R;
import com.fenravan.mobile.shopwise.SWApplication;
import com.fenravan.mobile.shopwise.api.service.bo.AzzimovProductDetailResponseWrapper.AzzimovProductDetailResponse.AzzimovProduct;
import com.fenravan.mobile.shopwise.base.BaseFragment;
import com.fenravan.mobile.shopwise.merchant.ObservableScrollView;

import de.greenrobot.event.EventBus;

import java.util.List;

public class ProductSpecsFragment extends BaseFragment implements ObservableScrollView.ScrollViewListener {

	public static final String EXTRA_PRODUCT = "EXTRA_PRODUCT";
	
	private TextView specs;
	
	private AzzimovProduct product;
	
	private ObservableScrollView scrollView;
	
	public static ProductSpecsFragment newInstance(AzzimovProduct product) {
		ProductSpecsFragment fragment = new ProductSpecsFragment();
		Bundle args = new Bundle();
		args.putParcelable(EXTRA_PRODUCT, product);
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			product = savedInstanceState.getParcelable(EXTRA_PRODUCT);
		} else {
			product = getArguments().getParcelable(EXTRA_PRODUCT);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// showData runs here, so the text is rebuilt every time the view is recreated.
		View view = inflater.inflate(R.layout.fragment_layout_product_details_description, container, false);
		specs = (TextView) view.findViewById(R.id.fragment_layout_product_details_specs);
		specs.setTypeface(SWApplication.getTypeFace("museo-300.otf"));
		scrollView = (ObservableScrollView) view.findViewById(R.id.fragment_layout_product_details__description_scroll_view);
		scrollView.addScrollViewListener(this);
		showData(product);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		EventBus.getDefault().register(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		EventBus.getDefault().unregister(this);
	}
	
	@Override
	public String getActionBarTitle() {
		return null;
	}
	
	/**
	 * Builds one HTML paragraph per label/value pair. For example, labels ["Color"] and values
	 * ["Red"] give a bold "Color : " followed by "Red". If the list sizes differ, the text is left
	 * empty. The specs object must be non-null, which the parent adapter ensures by adding this
	 * tab only when spec values exist.
	 */
	private void showData(AzzimovProduct product) {
		List<String> labels = product.getSpecs().getLabels();
		List<String> values = product.getSpecs().getValues();
		
		StringBuilder sb = new StringBuilder();
		if (labels.size() == values.size()) {
			for (int i = 0; i < labels.size(); i++) {
				sb.append("<p>");
				sb.append("<b>" +labels.get(i) + " : " + "</b>");
				sb.append("<span>" + values.get(i) + "</span>");
				sb.append("</p>");
			}
		}
		
		specs.setText(Html.fromHtml(sb.toString()));
	}
	
	public void onEvent(ObservableScrollView.ActivateChildScrollEvent e) {
		Log.d("SCROLL EVENT : ", "CHILD onEvent ActivateChildScrollEvent");
		scrollView.setScrollable(true);
	}
	
	/**
	 * Unlocks this view and replays the forwarded motion event into it so the gesture continues
	 * here.
	 */
	public void onEvent(ObservableScrollView.TouchChildEvent e) {
		Log.d("SCROLL EVENT : ", "CHILD onEvent TouchChildEvent -> " + e.getMotionEvent().toString());
		scrollView.setScrollable(true);
		scrollView.onTouchEvent(e.getMotionEvent());
	}

	/**
	 * A scroll that moves up and lands exactly at the top locks this view and returns scrolling to
	 * the parent page.
	 */
	@Override
	public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
		Log.d("SCROLL EVENT : ", "CHILD onScrollChanged");
		if (y == 0 && oldy > y) {
			scrollView.setScrollable(false);
			EventBus.getDefault().post(new ObservableScrollView.ActivateParentScrollEvent());
		}
	}

	@Override
	public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
		// Reaching the origin also hands scrolling back to the parent, covering an overscroll at
		// the top that produces no scroll change.
		if (scrollX == 0 && scrollY == 0) {
			scrollView.setScrollable(false);
			EventBus.getDefault().post(new ObservableScrollView.ActivateParentScrollEvent());
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable(EXTRA_PRODUCT, product);
	}
}
