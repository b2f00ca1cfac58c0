/*
 * Shows one saved flyer snapshot full width in a translucent dialog, with actions to open the
 * snapshot's flyer page or to delete it. The caller hands the snapshot in through setSnapShot
 * before showing, and onSaveInstanceState and onCreate carry its id across recreation.
 * onCreateDialog inflates the layout, binds the views with ButterKnife, loads the image and
 * switches to the expired state when needed. Deletion is confirmed in a child dialog and announced
 * over EventBus, while opening goes through Navigation; both actions and the page view are
 * reported to YPTracker.
 */
package com.fenravan.mobile.shopwise.flyers.viewer.snapshot;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;
import com.fenravan.mobile.shopwise.R;
import com.fenravan.mobile.shopwise.config.action.values.ActionTypeInputKey;
import com.fenravan.mobile.shopwise.config.action.values.ActionTypeInputValues;
import com.fenravan.mobile.shopwise.navigation.Action;
import com.fenravan.mobile.shopwise.navigation.Navigation;
import com.fenravan.mobile.shopwise.utils.AlertDialogFragment;
import com.fenravan.mobile.shopwise.utils.Localization;
import com.fenravan.tracker.YPTracker;
import com.fenravan.tracker.zentaTix.TCPage;
import com.fenravan.tracker.zentaTix.TCPageViewDialogFragment;
import com.fenravan.tracker.zentaTix.TCTouch;
import com.fenravan.ypcity.YpCityManager;
import com.fenravan.ypcity.model.City;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.HashMap;

public class SnapShotViewerDialogFragment extends TCPageViewDialogFragment
{
	@InjectView(R.id.snapshot) ImageView snapShotImage;
	@InjectView(R.id.expired_overlay) ImageView expiredOverlay;
	@InjectView(R.id.view_in_flyer) TextView viewInFlyer;
	@InjectView(R.id.delete) TextView delete;

	/**
	 * Bundle key under which the snapshot's id survives recreation.
	 */
	private static final String STATE_SNAPSHOT_ID = "snapshot_id";

	/**
	 * Snapshot being shown; the dialog content and both actions read it, so it must be non-null by
	 * the time onCreateDialog runs.
	 */
	FlyersSnapshotsManager.Snapshot snapShot;
	public FlyersSnapshotsManager.Snapshot getSnapShot()
	{
		return snapShot;
	}

	public SnapShotViewerDialogFragment()
	{
	}

	@Override
	public boolean needToTrack()
	{
		return true;
	}

	@Override
	public void setupPageView()
	{
		// With manual tracking the page view is sent by the trackPage call in onCreateDialog, once
		// the content has been set up.
		getAMPage().setTrackMode(TCPage.TrackMode.TRACK_MODE_MANUAL);
		setAMLocationParams();
		getAMPage().setName("flyers_snapshots_overlay");

		getAMPage().setMainCategory("overlay");

		getAMPage().getPageCategories().add("detail");

		getAMPage().getParams().put("#pg_lang#", Localization.getLanguage());
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Translucent theme without a title; the dimmed backdrop comes from the window background
		// set in onCreateDialog.
		setStyle(STYLE_NO_TITLE, android.R.style.Theme_Translucent);
		// A recreated viewer finds its snapshot again by the id saved in onSaveInstanceState.
		if (snapShot == null && savedInstanceState != null)
		{
			long id = savedInstanceState.getLong(STATE_SNAPSHOT_ID);
			// Scans all stored snapshots without stopping early, so if several share the id the
			// last one wins; a missing key reads as 0.
			for (FlyersSnapshotsManager.Snapshot saved : FlyersSnapshotsManager.get().getFlyersSnapshots(FlyersSnapshotsManager.SnapshotRequestType.ALL))
			{
				if (saved.getId() == id)
				{
					snapShot = saved;
				}
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Nothing is saved when no snapshot was set, which leaves onCreate's lookup without a key.
		if (snapShot != null)
		{
			outState.putLong(STATE_SNAPSHOT_ID, snapShot.getId());
		}
	}

	public void setSnapShot(FlyersSnapshotsManager.Snapshot snapShot)
	{
		this.snapShot = snapShot;
	}

	@Override
	public void onStart()
	{
		super.onStart();
		// The window size is applied here because the dialog exists by now; MATCH_PARENT by
		// WRAP_CONTENT stretches it across the screen, with the height following the content.
		Dialog d = getDialog();
		if (d != null)
		{
			int width = ViewGroup.LayoutParams.MATCH_PARENT;
			int height = ViewGroup.LayoutParams.WRAP_CONTENT;
			d.getWindow().setLayout(width, height);
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{

		Dialog dialog = null;
		// Without a live activity the themed builder and inflater cannot be used, so the base
		// class builds a plain dialog instead.
		if (getActivity() != null && !getActivity().isFinishing())
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(),
					R.style.Transparent_Dialog));
			final ColorDrawable background = new ColorDrawable(Color.BLACK);
			// Alpha 130 of 255 gives a black backdrop at about 51% opacity behind the content.
			background.setAlpha(130);
			final View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_snapshot_viewer, null);

			// Runs after the first layout pass, when measured sizes are known. In portrait the
			// snapshot's height is set to the root's measured width to make it square, e.g. 1080
			// px wide gives 1080 px tall; landscape keeps the layout's height. The listener
			// removes itself, so the resize is not repeated on later layouts.
			view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
			{
				@Override
				public void onGlobalLayout()
				{
					ImageView iv = (ImageView) ButterKnife.findById(view, R.id.snapshot);
					if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
					{
						iv.getLayoutParams().height = view.getMeasuredWidth();
					}
					view.requestLayout();
					view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				}
			});

			builder.setView(view);
			// Binding needs the inflated view and must happen before the fields below are used.
			ButterKnife.inject(this, view);
			// The image is loaded only when a path is set; with an empty path the snapshot view
			// keeps whatever its layout shows. snapShot is set through setSnapShot before the
			// dialog is first created, and restored by onCreate when it is recreated.
			if (!TextUtils.isEmpty(snapShot.imagePath))
			{
				Picasso.with(getActivity()).load(new File(snapShot.imagePath)).into(snapShotImage);
			}

			// For an expired flyer the flyer link is hidden, delete takes the whole row through
			// weight 1, and the expired overlay is shown.
			if (snapShot.flyer.getFlyer().isExpired())
			{
				viewInFlyer.setVisibility(View.GONE);
				((LinearLayout.LayoutParams) delete.getLayoutParams()).weight = 1;
				expiredOverlay.setVisibility(View.VISIBLE);
			}

			dialog = builder.create();
			dialog.getWindow().setBackgroundDrawable(background);

			// Sends the page view prepared in setupPageView.
			trackPage();
		}
		else
		{
			dialog = super.onCreateDialog(savedInstanceState);
		}
		return dialog;
	}

	/**
	 * Fills the location tracking params only while the fragment is attached and not being
	 * removed, since the city lookup needs the activity. The share value combines the geolocation
	 * state and the city name, e.g. no current city with geolocation off gives
	 * "notshared_unknown".
	 */
	public void setAMLocationParams()
	{
		if (getActivity() != null && isAdded() && !isRemoving())
		{
			City city = YpCityManager.get().getCurrentCity(getActivity());
			getAMPage().getParams().put("#se_where#", getCityName(city));
			getAMPage().getParams().put("#pg_sharelocation#",
					String.format(YpCityManager.get().isGeolocationUsed(getActivity()) ? "shared_%s" : "notshared_%s", getCityName(city)));
		}
	}

	private String getCityName(City city)
	{
		return city != null ? city.getName() : "unknown";
	}

	/**
	 * Asks for confirmation in a child dialog. Only OK acts: it closes this viewer, tracks the
	 * delete and posts a RemoveFlyerSnapshotEvent carrying the snapshot for its listeners. Cancel
	 * leaves everything as it is.
	 */
	@OnClick(R.id.delete)
	public void deleteSnapshot()
	{
		AlertDialogFragment af = new AlertDialogFragment();
		af.setMessage(getString(R.string.snapshots_confirm_delete_items));
		af.setOkLabel(R.string.yes);
		af.setCancelLabel(R.string.no);
		af.setOnDialogListener(new AlertDialogFragment.OnDialogActionListener()
		{
			@Override
			public void onOk()
			{
				dismiss();
				YPTracker.track(new TCTouch("delete_snapshot", "in_overlay", "1"));
				EventBus.getDefault().post(new FlyersSnapshotsFragment.RemoveFlyerSnapshotEvent(snapShot));
			}

			@Override
			public void onCancel()
			{

			}
		});

		af.show(getChildFragmentManager(), "confirm-delete");
	}

	/**
	 * Closes the viewer and navigates to the flyer at the snapshot's page. The dealer is passed
	 * twice, as the parcelable extra and under the "EXTRA_DATA" key, while the flyer id and page
	 * go in as strings. Tracking runs after navigation has been started.
	 */
	@OnClick(R.id.view_in_flyer)
	public void openInFlyer()
	{
		dismiss();
		Action a = new Action();
		a.add(ActionTypeInputKey.ACTION, ActionTypeInputValues.ActionId.FLYER.toString());
		a.setExtraDataParcelable(snapShot.dealer);

		HashMap<String, Object> extraData = new HashMap<>();
		extraData.put("EXTRA_DATA", snapShot.dealer);
		a.setExtraData(extraData);

		a.add(ActionTypeInputKey.FLYER_ID, String.valueOf(snapShot.flyer.getFlyer().getId()));
		a.add(ActionTypeInputKey.PAGE, String.valueOf(snapShot.page));

		Navigation.go(getActivity(), getActivity().getSupportFragmentManager(), a, true);
		YPTracker.track(new TCTouch("view_snapshot_in_flyer", "in_overlay", "1"));

	}

}
