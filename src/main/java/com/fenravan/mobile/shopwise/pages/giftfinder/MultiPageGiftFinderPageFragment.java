/*
 * Shows one page of gift-finder choices in a RecyclerView and turns taps into selections or
 * navigation events. newInstance packs the item list, layout and multiselect flag into the
 * arguments; onCreate reads them back and builds the adapter, and onCreateView picks a list or
 * grid layout manager and feeds every touch to a GestureDetector. In single mode a tap on a
 * non-header item posts an ItemClickEvent on the EventBus at once. In multiselect mode taps toggle
 * selection and show the send button, whose handler merges the chosen items into one Action and
 * posts that instead. The adapter's selection state is shared by the tap handler, the send button
 * and onSendMulti.
 */
package com.fenravan.mobile.shopwise.pages.giftfinder;

import android.os.Bundle;
import android.support.v4.util.Pair;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.fenravan.mobile.shopwise.R;
import com.fenravan.mobile.shopwise.base.BaseFragment;
import com.fenravan.mobile.shopwise.navigation.Action;
import com.fenravan.mobile.shopwise.navigation.ActionHelper;
import com.fenravan.mobile.shopwise.navigation.Layout;
import com.fenravan.mobile.shopwise.pages.widgetmanager.WidgetInfo;
import com.fenravan.mobile.shopwise.tracker.AMTags;
import com.fenravan.mobile.shopwise.utils.ListWrapper;
import com.fenravan.tracker.YPTracker;
import com.fenravan.tracker.zentaTix.TCTouch;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MultiPageGiftFinderPageFragment extends BaseFragment {

	public enum ScrollDirection {
		UP, DOWN, IDLE
	}

	@InjectView(R.id.recycler)
	RecyclerView mRecyclerView;

	@InjectView(R.id.multiselect_send)
	Button send;

	/**
	 * Read from the arguments and handed to the adapter; onSendMulti indexes it by adapter
	 * position, so both must keep the same order.
	 */
	List<WidgetInfo> widgetInfos;
	private Layout layout;
	MultiPageGiftFinderAdapter adapter;
	boolean multiselect;
	int pageNumber;

	String theme;

	/**
	 * Null until the first gesture; onScroll and onSingleTapUp are the only places that set it.
	 */
	ScrollDirection scrollDirection;

	@Override
	public String getActionBarTitle() {
		return null;
	}

	GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			// Returning true makes the touch listener report the down event as handled, which lets
			// the detector follow the rest of the gesture.
			return true;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			if (!isAlive())
				return false;
			View view = mRecyclerView.findChildViewUnder(e.getX(), e.getY());
			int position = mRecyclerView.getChildPosition(view);
			// A tap that lands between items gives a negative position and is consumed without
			// changing any selection.
			if (position < 0)
				return true;
			WidgetInfo w = adapter.getItem(position);

			// Selection is updated first so the send-button visibility, the redraw and the
			// tracking tag below all see the new state.
			adapter.updateSelection(position, multiselect);
			send.setVisibility(multiselect && adapter.getSelectionCount() > 0 ? View.VISIBLE : View.GONE);
			adapter.notifyDataSetChanged();
			// In multiselect the tag depends on whether this tap selected or deselected the item;
			// in single mode it is always the SERP tag.
			String campaign = multiselect ? AMTags.getStatusClick("giftfinder",
					adapter.isSelected(position)) : "giftfinderserp";
			// Tracking uses a one-based position, so the first row is reported as 1.
			YPTracker.track(new TCTouch(campaign, "personas", String.valueOf(w.getId()), position + 1));
			if (!adapter.isHeader(position) && !multiselect) {
				EventBus.getDefault().post(new ItemClickEvent(position, w));
				// Clearing after navigation means returning to this page starts with nothing
				// selected.
				adapter.clearSelection();
			}

			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			scrollDirection = ScrollDirection.IDLE;
			return super.onSingleTapUp(e);
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// e1 is the gesture's down event and e2 the current one; a finger moving up, for
			// example from y 500 to y 300, scrolls the content and counts as DOWN.
			if (e1 != null && e2 != null) {
				if (e1.getY() > e2.getY()) {
					scrollDirection = ScrollDirection.DOWN;
				} else if (e1.getY() < e2.getY()) {
					scrollDirection = ScrollDirection.UP;
				} else {
					scrollDirection = ScrollDirection.IDLE;
				}
			} else {
				scrollDirection = ScrollDirection.IDLE;
			}

			View childAtTopLeft = mRecyclerView.findChildViewUnder(0, 0);
			int position = mRecyclerView.getChildPosition(childAtTopLeft);
			// The gesture is consumed only when the first item sits at the very top (list at its
			// start) and the finger is not moving up the list.
			if (position == 0 && childAtTopLeft.getTop() >= 0 && scrollDirection != ScrollDirection.DOWN) {
				return true;
			}

			return false;
		}
	};

	/**
	 * Carries either one tapped item with its position, or a merged multiselect result, which has
	 * no real row and uses position -1.
	 */
	public static class ItemClickEvent {
		public final WidgetInfo info;
		public final int position;

		public ItemClickEvent(int position, WidgetInfo info) {
			this.info = info;
			this.position = position;
		}

		public ItemClickEvent(Action action) {
			this.info = new WidgetInfo();
			info.getActions().add(action);
			this.position = -1;
		}
	}

	/**
	 * Everything is stored in the arguments so a recreated fragment can rebuild itself;
	 * result.second supplies both the layout and the multiselect flag.
	 */
	public static MultiPageGiftFinderPageFragment newInstance(Pair<List<WidgetInfo>, Action> result, String theme,
			int pageNumber) {
		MultiPageGiftFinderPageFragment fragment = new MultiPageGiftFinderPageFragment();

		Bundle bundle = new Bundle();
		bundle.putString("theme", theme);
		bundle.putInt("pageNumber", pageNumber);
		bundle.putSerializable("list", new ListWrapper(result.first));
		bundle.putSerializable("layout", result.second.getLayout());
		bundle.putBoolean("multiselect", result.second.isMultiselect());

		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		widgetInfos = ((ListWrapper) getArguments().getSerializable("list")).items;
		layout = (Layout) getArguments().getSerializable("layout");

		// A missing layout falls back to a fixed default so onCreateView can always read its type,
		// orientation and columns.
		if (layout == null) {
			layout = new Layout(1, "vertical", "grid");
		}

		multiselect = getArguments().getBoolean("multiselect");
		pageNumber = getArguments().getInt("pageNumber");
		theme = getArguments().getString("theme");
		adapter = new MultiPageGiftFinderAdapter(getActivity(), widgetInfos, layout.type, theme);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_multipage_giftfinder_page, container, false);
		ButterKnife.inject(this, v);
		final GestureDetector detector = new GestureDetector(getActivity(), gestureListener);
		mRecyclerView.setHasFixedSize(true);
		mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return detector.onTouchEvent(event);
			}
		});
		RecyclerView.LayoutManager lm;
		// Only the type "list" gives a linear layout; any other type is a grid, and only the
		// orientation "horizontal" gives horizontal scrolling.
		if (layout.type.equals("list")) {
			lm = new LinearLayoutManager(getActivity(), layout.orientation.equals("horizontal") ? LinearLayoutManager.HORIZONTAL
					: LinearLayoutManager.VERTICAL, false);
		} else {
			lm = new GridLayoutManager(getActivity(), layout.columns,
					layout.orientation.equals("horizontal") ? LinearLayoutManager.HORIZONTAL : LinearLayoutManager.VERTICAL,
					false);
			((GridLayoutManager) lm).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
				@Override
				public int getSpanSize(int position) {
					// Headers span the full row; with 3 columns a header takes all 3 spans and
					// ordinary items fit three to a row.
					return adapter.isHeader(position) ? layout.columns : 1;
				}
			});
		}
		mRecyclerView.setLayoutManager(lm);
		mRecyclerView.setAdapter(adapter);
		send.setVisibility(multiselect && adapter.getSelectionCount() > 0 ? View.VISIBLE : View.GONE);
		return v;
	}

	@OnClick(R.id.multiselect_send)
	public void onSendMulti() {
		List<WidgetInfo> selected = new ArrayList<>();
		// Walks every adapter position and picks the matching entry from widgetInfos, so the list
		// must hold at least getItemCount entries.
		for (int i = 0; i < adapter.getItemCount(); i++) {
			if (adapter.isSelected(i)) {
				selected.add(widgetInfos.get(i));
			}
		}
		// With nothing chosen the user sees a toast and no event is posted.
		if (selected.isEmpty()) {
			Toast.makeText(getActivity(), R.string.select_at_leat_one_option, Toast.LENGTH_SHORT).show();
		} else {
			Action merged = ActionHelper.merge(getString(R.string.merged), selected);
			EventBus.getDefault().post(new ItemClickEvent(merged));
		}
		// Tracking and clearing run on both branches, including the empty one.
		YPTracker.track(new TCTouch("giftfinderserp", "giftfinderserp", "giftfinderserp"));
		adapter.clearSelection();
	}

}
