/*
 * Shows snapshots as square grid cells grouped by flyer, with each group led by a header row
 * showing the flyer name, period and dealer logo. Before each run of one flyer's snapshots,
 * setGroups inserts a second reference to that run's first snapshot. getItemViewType then
 * recognises a header because its snapshot's id equals the next row's. Item rows load thumbnails
 * from disk and turn taps into selection changes or EventBus posts, using the selection and
 * multiSelect state from MultiSelectionAdapter. The constructor and setData both regroup, so the
 * adapter's item list gains the header entries.
 */
package com.fenravan.mobile.shopwise.flyers.viewer.snapshot;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.squareup.picasso.Picasso;
import com.fenravan.mobile.shopwise.R;
import com.fenravan.mobile.shopwise.SWApplication;
import com.fenravan.mobile.shopwise.base.MultiSelectionAdapter;
import com.fenravan.mobile.shopwise.flyers.FlyerHelper;
import com.fenravan.mobile.shopwise.flyers.bo.SWFlyer;
import com.fenravan.mobile.shopwise.flyers.bo.SWFlyerDealer;
import com.fenravan.mobile.shopwise.tracker.AMTags;
import com.fenravan.tracker.YPTracker;
import com.fenravan.tracker.zentaTix.TCTouch;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.List;

public class SnapshotsAdapter extends MultiSelectionAdapter<FlyersSnapshotsManager.Snapshot, RecyclerView.ViewHolder>
{
	public static final int TYPE_HEADER = 0;
	public static final int TYPE_ITEM = 1;

	/**
	 * Side length in pixels of each item cell and of the resized thumbnail.
	 */
	private int cellSize;

	/**
	 * Maps header positions in the grouped list to the snapshot each header repeats.
	 */
	private SparseArray<FlyersSnapshotsManager.Snapshot> headers;

	public SnapshotsAdapter(Context context, List<FlyersSnapshotsManager.Snapshot> datasource, int cellSize)
	{
		super(context, datasource);
		this.cellSize = cellSize;
		setGroups();
	}

	private void setGroups()
	{
		// With no items nothing is inserted and headers keeps its previous value.
		if (!getItems().isEmpty())
		{
			headers = new SparseArray<>();

			// Add headers only if this pair has different flyer from previous
			// or if it's the first item
			for (int i = 0; i < getItems().size(); i++)
			{
				// A header goes at index 0 and wherever the flyer id changes from the previous
				// item. Items with a null flyer never start a new group, and an item with a flyer
				// that follows one with a null flyer always starts a new group.
				if (i == 0
						|| (getItems().get(i).flyer.getFlyer() != null && (getItems().get(i - 1).flyer.getFlyer() == null
						|| !getItems().get(i).flyer.getFlyer().getId()
						.equals(getItems().get(i - 1).flyer.getFlyer().getId()))))
				{
					headers.put(i, getItems().get(i));
				}
			}

			// Insert in reverse so the positions of earlier headers stay valid
			for (int i = headers.size() - 1; i >= 0; i--)
			{
				// Example: [A1, A2, B1] gives headers at 0 and 2; inserting B1 at 2 first yields
				// [A1, A2, B1, B1], then A1 at 0 yields [A1, A1, A2, B1, B1]. Going forward would
				// shift position 2 before its insert.
				int position = headers.keyAt(i);
				FlyersSnapshotsManager.Snapshot dealer = headers.get(position);
				getItems().add(position, dealer);
			}
		}
	}

	/**
	 * Every row of a flyer, header included, gets the flyer id parsed as an int: "123" gives 123,
	 * while a non-numeric id is logged and gives 0.
	 */
	@Override
	public long getItemId(int position)
	{
		int id = 0;
		try
		{
			id = Integer.parseInt(getItems().get(position).flyer.getFlyer().getId());
		}
		catch (NumberFormatException e)
		{
			Log.d("could not parse id", "id = " + getItems().get(position).flyer.getFlyer().getId());
		}
		return id;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type)
	{
		RecyclerView.ViewHolder viewHolder;

		View view;
		if (type == TYPE_HEADER)
		{
			view = LayoutInflater.from(getContext()).inflate(R.layout.item_flyer_snapshot_group_header, null);
			viewHolder = new DealerViewHolder(view);
		}
		else
		{
			view = LayoutInflater.from(getContext()).inflate(R.layout.item_flyer_snapshot, null);
			// Item cells are forced to a cellSize square before the holder binds them; headers
			// keep the layout's own size.
			view.findViewById(R.id.container).getLayoutParams().width = this.cellSize;
			view.findViewById(R.id.container).getLayoutParams().height = this.cellSize;
			view.requestLayout();
			viewHolder = new ItemViewHolder(view);
		}

		return viewHolder;
	}

	@Override
	public SparseArray<FlyersSnapshotsManager.Snapshot> getSelection()
	{
		return selection;
	}

	@Override
	public int getItemViewType(int position)
	{
		int groupType = TYPE_ITEM;
		// With [A1, A1, A2], position 0 matches its next row and is a header, position 1 differs
		// from A2 and is an item, and the last position is always an item.
		if (position < getItems().size() - 1
				&& getItems().get(position).id == getItems().get(position + 1).id)
		{
			groupType = TYPE_HEADER;
		}
		else
		{
			groupType = TYPE_ITEM;
		}

		return groupType;
	}

	public void setData(final List<FlyersSnapshotsManager.Snapshot> list)
	{
		// Replaces the list and inserts headers into it again.
		items = list;
		setGroups();
	}

	public void clear()
	{
		// Empties the list in place; headers is not touched.
		getItems().clear();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder ViewHolder, final int position)
	{
		// The base class binding runs first, and the row is then filled according to its view
		// type.
		super.onBindViewHolder(ViewHolder, position);
		final FlyersSnapshotsManager.Snapshot item = getItems().get(position);

		final SWFlyer flyer = item.flyer;
		SWFlyerDealer dealer = item.dealer;
		final String path = item.imagePath;

		switch (getItemViewType(position))
		{
			case TYPE_HEADER:
			{

				final DealerViewHolder holder = (DealerViewHolder) ViewHolder;

				Context context = holder.period.getContext();

				// Top padding for every header except the first one
				holder.supraContainer.setPadding(
						0,
						position != 0 ? context.getResources().getDimensionPixelSize(R.dimen.deal_serp_item_default_padding) : 0,
						0, 0);

				// Set flyer name
				holder.flyerName.setText(flyer.getFlyer() != null ?
						flyer.getFlyer().getNameLocalized().length > 0 ?
								item.flyer.getFlyer().getNameLocalized()[0].getText() : "" : "");

				// Set flyer dates
				holder.period.setText(flyer.getFlyer() != null ? flyer.getFlyer().formatPeriod(context) : "");

				// logo image id, falling back to the flyer's dealer
				String dealerId = dealer.getDealer().getLogoImageId();
				// Falls back to the flyer's dealer logo when the snapshot's dealer has none and
				// the flyer is known; with neither, dealerId stays empty.
				if (TextUtils.isEmpty(dealerId) && flyer.getFlyer() != null)
				{
					dealerId = flyer.getFlyer().getDealer().getLogoImageId();
				}

				// logo
				Picasso.with(context)
						.load(FlyerHelper.getDealerLogoUrlOriginal(dealerId))
						.into(holder.logo);

				// Tapping the header shows or hides the logo; this state lives only in the view.
				holder.container.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						holder.logo.setVisibility(holder.logo.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
					}
				});

			}
			break;
			case TYPE_ITEM:
			{
				final ItemViewHolder holder = (ItemViewHolder) ViewHolder;
				Context context = holder.thumb.getContext();

				// The overlay shows only when the flyer is known and expired.
				holder.expired_overlay.setVisibility(flyer.getFlyer() != null && flyer.getFlyer().isExpired() ? View.VISIBLE : View.GONE);
				holder.progressBar.setVisibility(View.GONE);

				// Clearing first keeps a recycled holder from showing the previous snapshot while
				// the new file loads.
				holder.thumb.setImageDrawable(null);

				Log.d("Load_Snapshop", path);
				// The "SNAPGRID" tag groups these loads so Picasso can pause or cancel them
				// together; resize plus centerCrop fills the square cell.
				Picasso.with(getContext())
						.load(new File(path))
						.tag("SNAPGRID")
						.resize(cellSize, cellSize)
						.centerCrop()
						.into(holder.thumb);

				final GestureDetector gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener()
				{
					// Claiming the down event makes onTouch return true, so the container keeps
					// receiving the rest of the gesture.
					@Override
					public boolean onDown(MotionEvent e)
					{
						return true;
					}

					@Override
					public boolean onSingleTapConfirmed(MotionEvent e)
					{
						// In multi-select a tap passes this row to selectItem. Otherwise the
						// snapshot is tracked and posted on EventBus, but only when its flyer has
						// a non-empty id.
						if (multiSelect)
						{
							selectItem(position);
						}
						else
						{
							if (!TextUtils.isEmpty(flyer.getFlyer().getId()))
							{
								YPTracker.track(new TCTouch("snapshot_view", "flyer_snapshot", "1", String.valueOf(item.dealer.getDealer().getDealerId()), position));
								EventBus.getDefault().post(getItems().get(position));
							}
						}
						return true;
					}

					@Override
					public boolean onDoubleTap(MotionEvent e)
					{
						// A double tap counts as a tap, so a quick second tap is not swallowed.
						return onSingleTapConfirmed(e);
					}

					@Override
					public void onLongPress(MotionEvent e)
					{
						// A long press switches multi-select on, selects this row and posts the
						// whole selection on EventBus.
						if (!multiSelect)
						{
							multiSelect = true;
						}
						selectItem(position);
						EventBus.getDefault().post(selection);
					}
				});
				holder.container.setOnTouchListener(new View.OnTouchListener()
				{
					@Override
					public boolean onTouch(View v, MotionEvent event)
					{

						return gestureDetector.onTouchEvent(event);
					}
				});

			}
			break;
		}

	}

	/**
	 * Holder for one snapshot cell; its views are bound in the constructor.
	 */
	public static class ItemViewHolder extends RecyclerView.ViewHolder
	{
		@InjectView(R.id.thumb)
		ImageView thumb;
		@InjectView(R.id.progress)
		ProgressBar progressBar;
		@InjectView(R.id.container)
		ViewGroup container;
		@InjectView(R.id.expired_overlay) View expired_overlay;

		public ItemViewHolder(View v)
		{
			super(v);
			ButterKnife.inject(this, v);
		}
	}

	public static class DealerViewHolder extends RecyclerView.ViewHolder
	{
		@InjectView(R.id.flyerDealerName)
		TextView flyerName;
		@InjectView(R.id.period)
		TextView period;
		@InjectView(R.id.flyerDealerImage)
		ImageView logo;
		@InjectView(R.id.supra_container)
		ViewGroup supraContainer;
		@InjectView(R.id.container)
		ViewGroup container;

		public DealerViewHolder(View itemView)
		{
			super(itemView);
			ButterKnife.inject(this, itemView);
			// Both header texts use the museo-300.otf typeface from SWApplication.
			flyerName.setTypeface(SWApplication.getTypeFace("museo-300.otf"));
			period.setTypeface(SWApplication.getTypeFace("museo-300.otf"));
		}
	}

	@Override
	public void selectMultipleItems(boolean onlyExpired)
	{
		// Starts from an empty selection with multi-select on. It selects every item row, or only
		// those with an expired flyer when onlyExpired is set, skips headers, and calls update
		// once after the loop.
		getSelection().clear();
		enableMultiSelect(true);
		for (int i = 0; i < getItems().size(); i++)
		{
			FlyersSnapshotsManager.Snapshot item = getItems().get(i);
			if (getItemViewType(i) == TYPE_ITEM)
			{
				if ((onlyExpired && item.flyer.getFlyer().isExpired()) || !onlyExpired)
				{
					selectItem(i, false);
				}
			}
		}
		update();
	}

	@Override
	public boolean hasExpiredItems()
	{
		// Stops at the first item row whose flyer is expired; header rows are skipped, and an
		// empty list gives false.
		boolean result = false;
		for (int i = 0; i < getItems().size(); i++)
		{
			FlyersSnapshotsManager.Snapshot item = getItems().get(i);
			if (getItemViewType(i) == TYPE_ITEM)
			{
				if (item.flyer.getFlyer().isExpired())
				{
					result = true;
					break;
				}
			}
		}
		return result;
	}

	@Override
	public void trackMultiSelection(int position, boolean select)
	{
		FlyersSnapshotsManager.Snapshot snapshot = getItems().get(position);
		// The click label comes from AMTags for the multiselect select or deselect state and is
		// tracked with the dealer id and position.
		YPTracker.track(new TCTouch(AMTags.getStatusClick("multiselect", select), "flyer_snapshot", "1",
				String.valueOf(snapshot.dealer.getDealer().getDealerId()), position));
	}

	@Override
	public ViewGroup getItemViewMainContainer(RecyclerView.ViewHolder holder)
	{
		// Only item rows have a main container; header holders get null.
		return holder instanceof ItemViewHolder ? ((ItemViewHolder) holder).container : null;
	}

	public void enableMultiSelect(boolean enable)
	{
		// Only sets the flag; the current selection is left as it is.
		multiSelect = enable;
	}

	@Override
	public int getItemCount()
	{
		// Counts header rows as well as snapshots.
		return getItems().size();
	}
}
