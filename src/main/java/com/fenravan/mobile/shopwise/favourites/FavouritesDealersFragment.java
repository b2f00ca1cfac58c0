/*
 * Shows the favourite flyer dealers held by `FavouritesManager` in a two-column grid, with
 * multi-selection for deletion. While resumed, the fragment listens both to favourite changes and
 * to the default `EventBus`. Tapping a card posts its dealer on the bus, and `onEvent` turns that
 * dealer into a navigation action for its flyers. `refresh` clears the selection, reloads the list
 * from the manager and switches between the EMPTY and BROWSE states. The tracked page name
 * likewise depends on whether the list is empty.
 */
package com.fenravan.mobile.shopwise.favourites;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.squareup.picasso.Picasso;
import com.fenravan.android.bo.DslDealer;
import com.fenravan.mobile.shopwise.R;
import com.fenravan.mobile.shopwise.base.MultiSelectionAdapter;
import com.fenravan.mobile.shopwise.base.MultiSelectionFragment;
import com.fenravan.mobile.shopwise.config.action.values.ActionTypeInputKey;
import com.fenravan.mobile.shopwise.config.action.values.ActionTypeInputValues;
import com.fenravan.mobile.shopwise.flyers.FlyerHelper;
import com.fenravan.mobile.shopwise.flyers.bo.SWFlyerDealer;
import com.fenravan.mobile.shopwise.flyers.viewer.snapshot.OnSelectionUpdateListener;
import com.fenravan.mobile.shopwise.navigation.Action;
import com.fenravan.mobile.shopwise.navigation.Navigation;
import com.fenravan.mobile.shopwise.tracker.AMTags;
import com.fenravan.mobile.shopwise.utils.AlertDialogFragment;
import com.fenravan.mobile.shopwise.utils.Error;
import com.fenravan.tracker.YPTracker;
import com.fenravan.tracker.zentaTix.TCPage;
import com.fenravan.tracker.zentaTix.TCTouch;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class FavouritesDealersFragment extends MultiSelectionFragment implements FavouritesManager.OnFavoriteChangeListener {

  @InjectView(R.id.fragment_favourites_recyclerView)
  RecyclerView recyclerView;
  @InjectView(R.id.fragment_favourites_container)
  ViewGroup container;

  /**
   * Created in `onCreateView`; `onResume` and `refresh` depend on it having been set.
   */
  FavouriteDealersAdapter mAdapter;

  public static FavouritesDealersFragment newInstance(Action action) {
    FavouritesDealersFragment favouritesFragment = new FavouritesDealersFragment();
    return favouritesFragment;
  }

  @Override
  public void onResume() {
    super.onResume();
    // Registration here is paired with unregistration in `onPause`, so tapped dealers are handled
    // only while the fragment is resumed.
    EventBus.getDefault().register(this);

		FavouritesManager.get().addListener(this);
		// Reloads on each resume so favourites changed while the fragment was paused are shown.
		if (mAdapter != null && recyclerView != null) {
			refresh();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		EventBus.getDefault().unregister(this);
		FavouritesManager.get().removeListener(this);
	}

	@Override
	public String getActionBarTitle() {
		return getResources().getString(R.string.title_favorites);
	}

	@Override
	public boolean needToTrack() {
		return true;
	}

  @Override
  public void setupPageView() {
    // Manual tracking: the page name is set here and recomputed in `trackPage` before each send.
    getAMPage().setTrackMode(TCPage.TrackMode.TRACK_MODE_MANUAL);
    setPageNameToTrack();
		getAMPage().setMainCategory("home");
		getAMPage().getPageCategories().add("other");
		getAMPage().getPageCategories().add("flyers");
  }

  /**
   * An adapter with at least one item gives "favourites"; a null or empty adapter gives
   * "favourites_empty".
   */
  private void setPageNameToTrack() {
    if (getAdapter() != null && getAdapter().getItemCount() > 0) {
			getAMPage().setName(getPageNameWithCampaign("favourites"));
    }
    else {
			getAMPage().setName(getPageNameWithCampaign("favourites_empty"));
    }
  }

  @Override
  public void onFavoriteChanged(String id, FavouritesManager.Type type) {
    // Only dealer favourite changes reload this grid; other favourite types are ignored.
    if(type == FavouritesManager.Type.FLYER_DEALER_NEW) {
      refresh();
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_favourite_page, container, false);
    ButterKnife.inject(this, view);

    GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2, GridLayoutManager.VERTICAL, false);
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.setHasFixedSize(true);
    mAdapter = new FavouriteDealersAdapter(getActivity().getApplicationContext());
    // Forwards selection changes from the adapter so the action bar can reflect the current
    // selection.
    mAdapter.setOnSelectionUpdateListener(new OnSelectionUpdateListener() {
      @Override
      public void updateActionBar(SparseArray selection) {
        updateSelection(selection);
      }
    });
    recyclerView.setAdapter(mAdapter);

    // Posted to the fragment's handler, so state and page name are set after `onCreateView` has
    // returned.
    getHandler().post(new Runnable() {
      @Override
      public void run() {
        if (mAdapter.getItemCount() == 0) {
			getAMPage().setName(getPageNameWithCampaign("favourites_empty"));
          notifyState(State.EMPTY);
        }
        else {
          notifyState(State.BROWSE);
					getAMPage().setName(getPageNameWithCampaign("favourites"));
        }
      }
    });

    return view;
  }

  /**
   * Receives dealers posted by the card tap handler and navigates to the flyers section for that
   * dealer id, with an "update" flag. Because the bus matches by type, any `DslDealer` posted
   * while this fragment is registered lands here.
   */
  public void onEvent(DslDealer dealer) {
    Action action = new Action();
    action.add(ActionTypeInputKey.ACTION, ActionTypeInputValues.ActionId.SHOW.toString());
    action.add(ActionTypeInputKey.SECTION, ActionTypeInputValues.SectionId.SECTION_FLYERS.toString());
    action.add(ActionTypeInputKey.FLYERDEALER_ID, String.valueOf(dealer.getDealerId()));
    action.add("update", Boolean.TRUE);
    Navigation.go(getActivity(), getActivity().getSupportFragmentManager(), action, true);
  }

  static class FavouriteDealersViewHolderItem extends RecyclerView.ViewHolder {

    @InjectView(R.id.part_fragment_favourites_item_container)
    ViewGroup container;
    @InjectView(R.id.part_fragment_favourites_card)
    ViewGroup cardView;
    @InjectView(R.id.part_fragment_favourites_item_image)
    ImageView image;

    public FavouriteDealersViewHolderItem(View itemView) {
      super(itemView);
      ButterKnife.inject(this, itemView);
    }
  }

  public static class FavouriteDealersAdapter extends MultiSelectionAdapter<Favourite, RecyclerView.ViewHolder> {


    public FavouriteDealersAdapter(Context context) {
      // The initial items are read from `FavouritesManager` when the adapter is built.
      super(context, getFavouritesList());
    }

    /**
     * Replaces the item list with a fresh snapshot and rebinds every row.
     */
    public void updateItems() {
      this.items = getFavouritesList();
      notifyDataSetChanged();
    }

    private static List<Favourite> getFavouritesList() {
      // `Hashtable` iteration order is not defined, so the grid order is not insertion order.
      Hashtable<String, Favourite<SWFlyerDealer>> favs = FavouritesManager.get().getFavouriteFlyerDealers();
      List<Favourite> favourites = new ArrayList<>(favs.values());
      return favourites;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
      return new FavouriteDealersViewHolderItem(
          LayoutInflater.from(getContext()).inflate(R.layout.part_fragment_favourites_item, null));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
      super.onBindViewHolder(holder, position);
      // `position` is captured by the gesture handlers below, so taps act on the position from
      // this bind.
      final Favourite favourite = items.get(position);
      // Assumes every favourite in this list wraps an `SWFlyerDealer`.
      SWFlyerDealer dealerWrapper = (SWFlyerDealer) favourite.getItem();
      final DslDealer dealer = dealerWrapper.getDealer();
      final FavouriteDealersViewHolderItem itemHolder = (FavouriteDealersViewHolderItem) holder;
      // With no dealer no logo is loaded, and the tap handler below ignores single taps
      // on it outside multi-select mode.
      if (dealer != null) {
        Picasso.with(getContext()).load(FlyerHelper.getDealerLogoUrlOriginal(dealer.getLogoImageId())).into(itemHolder.image);
      }

      // A new detector is made on each bind, carrying this bind's position and dealer.
      final GestureDetector gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onDown(MotionEvent e) {
          return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
          // In multi-select mode a tap goes to `selectItem` instead of opening the dealer.
          if (multiSelect) {
            selectItem(position);
          } else {
            if (dealer != null && !TextUtils.isEmpty(dealer.getDealerId())) { //Item is clickable
            	EventBus.getDefault().post(dealer);
	            Hashtable<String, String> tcTouchExtraParams = new Hashtable<String, String>();
	            // The tracked position is 1-based: the first cell, at position 0, is sent as "1".
	            tcTouchExtraParams.put("#lk_pos_num#", String.valueOf(position+1));
	            YPTracker.track(new TCTouch("favourite_view", "flyer_favourite", "1", String.valueOf(dealer.getDealerId()), position, tcTouchExtraParams));
            }
          }
          return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
          // A long press switches on multi-select if needed, selects this cell and posts the
          // selection on the bus.
          if(!multiSelect) {
            multiSelect = true;
          }
          selectItem(position);
          EventBus.getDefault().post(selection);
        }
      });

      ((FavouriteDealersViewHolderItem) holder).container.setOnTouchListener(new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
          // Every touch on the item container goes to the detector, and its result decides whether
          // the event is consumed.
          return gestureDetector.onTouchEvent(event);
        }
      });
    }

    @Override
    public int getItemCount() {
      return items.size();
    }

    @Override
    public boolean hasExpiredItems() {
        // Dealer favourites never count as expired.
        return false;
    }

    /**
     * Clears the selection, then selects every item; `onlyExpired` changes nothing here because no
     * item is expired.
     */
    @Override
    public void selectMultipleItems(boolean onlyExpired) {
        getSelection().clear();
        multiSelect = true;
        for (int i = 0; i < getItems().size(); i++) {
            selectItem(i, false);
        }
        update();
    }

	  @Override
	  public void trackMultiSelection(int position, boolean isSelecting) {
		  // Tracks the dealer id together with its 1-based position.
		  final DslDealer dealer = ((SWFlyerDealer) getItems().get(position).getItem()).getDealer();
		  YPTracker.track(new TCTouch(AMTags.getStatusClick("multiselect", isSelecting),"flyer_favourite","1", String.valueOf(dealer.getDealerId()), position+1));
	  }

	  @Override
	  public ViewGroup getItemViewMainContainer(RecyclerView.ViewHolder holder) {
		  // Returns the card view for holders of this adapter's type, and null for any other
		  // holder.
		  if (holder instanceof FavouriteDealersViewHolderItem) {
			  return ((FavouriteDealersViewHolderItem) holder).cardView;
		  }
		  return null;
	  }

  }

  @Override
  public MultiSelectionAdapter getAdapter() {
    return mAdapter;
  }

  @Override
  public void clearEmpty() {
    Error.clearError(container);
  }

  @Override
  public void showEmpty() {
	  // Clears any existing error view first so the empty message is not added twice.
	  clearEmpty();
	  Error.showError(getActivity(), container, Error.Type.OTHER_NOT_RETRYABLE, -1, null,
			  new Error.MessagesOverride() {
				  @Override
				  public int getErrorResourceId() {
					  return R.drawable.icon_favorites_flyers_no_results;
				  }

				  @Override
				  public String getErrorMsgTitle() {
					  return getString(R.string.favourites_flyers_no_results_title);
				  }

				  @Override
				  public String getErrorMsgDescription() {
					  return getString(R.string.favourites_no_results_message);
				  }

				  @Override
				  public String getRetryText() {
					  return null;
				  }
			  });
	  // The error view is found by its "Error" tag, and its two text lines are recoloured only if
	  // it exists.
	  ViewGroup errorView = (ViewGroup) container.findViewWithTag("Error");
	  if (errorView != null) {
		  ((TextView)errorView.findViewById(R.id.errorMsg1)).setTextColor(getResources().getColor(R.color.main_text_color));
		  ((TextView)errorView.findViewById(R.id.errorMsg2)).setTextColor(getResources().getColor(R.color.text_color_brighter));
	  }
  }

  @Override
  public void deleteSelectedItems() {
    // Nothing is deleted unless the user confirms with the OK button.
    AlertDialogFragment af = new AlertDialogFragment();
    af.setMessage(getString(R.string.snapshots_confirm_delete_items));
    af.setCancel(true);
    af.setOkLabel(R.string.yes);
    af.setCancelLabel(R.string.no);
    af.setOnDialogListener(new AlertDialogFragment.OnDialogActionListener() {
      @Override
      public void onOk() {
        deleteFavourites();
        YPTracker.track(new TCTouch("delete_favourites", "header", "1"));
      }

      @Override
      public void onCancel() {
      }
    });
    af.show(getChildFragmentManager(), "confirm-delete");
  }

  private void deleteFavourites() {
    final ProgressDialog progress = new ProgressDialog(getActivity());
    progress.setCancelable(false);
    progress.setIndeterminate(true);

    // Runs on the thread pool executor, so it does not wait behind other serial AsyncTasks.
    new AsyncTask<Void, Void, Void>() {

      @Override
      protected void onPreExecute() {
        progress.show();
        progress.setContentView(R.layout.part_progress_bar);
      }

      @Override
      protected Void doInBackground(Void... params) {
        // Collects the ids of the selected favourites by walking the selection `SparseArray`
        // through `keyAt`.
        final String[] ids = new String[mAdapter.getSelection().size()];
        for (int i = 0; i < mAdapter.getSelection().size(); i++) {
          final Favourite<SWFlyerDealer> favourite = (Favourite<SWFlyerDealer>) mAdapter.getSelection().get(mAdapter.getSelection().keyAt(i));
          ids[i] = favourite.getId();
        }
        FavouritesManager.get().removeFavourites(ids, FavouritesManager.Type.FLYER_DEALER_NEW);
        return null;
      }

      @Override
      protected void onPostExecute(Void aVoid) {
        // Once removal finishes, the spinner is hidden and `refresh` reloads the remaining
        // favourites.
        progress.hide();
        refresh();
      }
    }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
  }

  /**
   * The selection is cleared before reloading, because positions in the old list may not match the
   * new one.
   */
  public void refresh() {
    mAdapter.clearSelection();
    mAdapter.updateItems();
    if (mAdapter.getItemCount() == 0) {
      notifyState(State.EMPTY);
    }
    else {
      notifyState(State.BROWSE);
    }

  }

	@Override
	public synchronized void trackPage() {
		// Recomputes the name so each tracked page view reflects whether the list is currently
		// empty.
		setPageNameToTrack();
		super.trackPage();
	}
}
