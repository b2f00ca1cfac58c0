/*
 * Shows the saved flyer snapshots in a three-column grid, with a sync banner above it, and lets
 * the user select and delete snapshots or open one in a viewer dialog. onCreateView inflates and
 * injects the views, but the adapter is built only on the first global layout, when the cell size
 * can be taken from the screen; until then the adapter field is null. Between onResume and onPause
 * the fragment is registered on the EventBus and with FlyersSnapshotsManager. Through them,
 * snapshot changes, removal requests, login changes and sync errors raised elsewhere reach its
 * onEvent and listener methods. Refreshes are posted to the handler, reload all snapshots, and
 * switch between empty and browse state.
 */
package com.fenravan.mobile.shopwise.flyers.viewer.snapshot;

import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.squareup.picasso.Picasso;
import com.fenravan.android.bo.DslFlyer;
import com.fenravan.mobile.shopwise.R;
import com.fenravan.mobile.shopwise.SWApplication;
import com.fenravan.mobile.shopwise.base.MainActivity;
import com.fenravan.mobile.shopwise.base.MultiSelectionAdapter;
import com.fenravan.mobile.shopwise.base.MultiSelectionFragment;
import com.fenravan.mobile.shopwise.flyers.viewer.snapshot.FlyersSnapshotsManager.Snapshot;
import com.fenravan.mobile.shopwise.flyers.viewer.snapshot.SnapshotsSyncIntentService.SyncErrorEvent;
import com.fenravan.mobile.shopwise.navigation.Action;
import com.fenravan.mobile.shopwise.utils.AlertDialogFragment;
import com.fenravan.mobile.shopwise.utils.Localization;
import com.fenravan.mobile.shopwise.yid.YIDSessionManager;
import com.fenravan.mobile.shopwise.yid.YIDStatusChangedEvent;
import com.fenravan.tracker.YPTracker;
import com.fenravan.tracker.zentaTix.TCPage;
import com.fenravan.tracker.zentaTix.TCTouch;
import com.fenravan.utils.Preferences;

import de.greenrobot.event.EventBus;

public class FlyersSnapshotsFragment extends MultiSelectionFragment implements FlyersSnapshotsManager.SnapshotListener {

    public static final String SNAPGRID = "SNAPGRID";
    /**
     * Preferences key. Once any banner button stores true under it, showSyncBanner keeps the
     * banner hidden on later views.
     */
    private static final String SYNC_BANNER_CLICKED = "SYNC_BANNER_CLICKED";

    @InjectView(R.id.header_container)
    ViewGroup headerContainer;
    @InjectView(R.id.sync_message)
    TextView syncMessage;
    @InjectView(R.id.sync_action)
    TextView syncAction;
    @InjectView(R.id.close_banner)
    ImageView closeBanner;
    @InjectView(R.id.fragment_favourites_recyclerView)
    RecyclerView recyclerView;
    @InjectView(R.id.fragment_favourites_container)
    ViewGroup container;

    /**
     * Stays null until the first global layout after onCreateView, so getAdapter and anything
     * built on it return or hit null before then.
     */
    private SnapshotsAdapter adapter;
    /**
     * Root of the inflated layout, kept as the anchor view for the sync-error Snackbar.
     */
    private ViewGroup mainView;


    public static FlyersSnapshotsFragment newInstance(final Action previousAction) {
        FlyersSnapshotsFragment fragment = new FlyersSnapshotsFragment();
        return fragment;
    }

    /**
     * Exactly one field is non-null, depending on the constructor used; onEvent tests flyer first
     * and otherwise removes by snapshot id.
     */
    public static class RemoveFlyerSnapshotEvent {
        public final Snapshot snapshot;
        public final DslFlyer flyer;

        public RemoveFlyerSnapshotEvent(final DslFlyer flyer) {
            this.snapshot = null;
            this.flyer = flyer;
        }
        public RemoveFlyerSnapshotEvent(final Snapshot snapshot) {
            this.snapshot = snapshot;
            this.flyer = null;
        }

    }
    @Override
    public boolean needToTrack() {
        return true;
    }


    @Override
    public String getActionBarTitle() {
        return getString(R.string.title_flyers_snapshots);
    }

    @Override
    public MultiSelectionAdapter getAdapter() {
        return this.adapter;
    }


    /**
     * Collects the ids of the selected snapshots and removes them through the manager on a pool
     * thread. A non-cancelable indeterminate dialog stays up until the removal returns.
     */
    private void deleteSnapshotSelection() {
        final ProgressDialog progress = new ProgressDialog(getActivity());
        progress.setCancelable(false);
        progress.setIndeterminate(true);
        new AsyncTask<Void,Void,Void>() {

            @Override
            protected void onPreExecute() {
                progress.show();
                // The custom layout is set after show because showing builds the dialog's default
                // layout, which would replace content set earlier.
                progress.setContentView(R.layout.part_progress_bar);

            }
            @Override
            protected Void doInBackground(final Void... params) {
                // The selection is a SparseArray keyed by adapter position, and keyAt walks it in
                // key order. Example: selection {2: a, 7: b} gives ids [a.id, b.id].
                long[] ids = new long[adapter.getSelection().size()];
                for(int i = 0; i < adapter.getSelection().size(); i++) {
                    Snapshot s = adapter.getSelection().get(adapter.getSelection().keyAt(i));
                    ids[i] = s.id;
                }
                FlyersSnapshotsManager.get().remove(ids);
                return null;
            }

            @Override
            protected void onPostExecute(final Void result) {
                progress.hide();
            }


        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }
    /**
     * Each resume starts a default sync and re-registers both listeners. Data is refreshed only
     * when the adapter already exists, that is, when returning to an existing view; on a first
     * show the layout listener loads the data itself.
     */
    @Override
    public void onResume() {
        super.onResume();
        SnapshotsSyncIntentService.start(getActivity(), SnapshotsSyncIntentService.Option.DEFAULT);
        EventBus.getDefault().register(this);
        FlyersSnapshotsManager.get().addListener(this);
        if (this.adapter != null && this.recyclerView != null) {
            refreshData();
        }
    }

    @Override
    public void onPause() {
        // Unregistering mirrors onResume, so no bus events or manager callbacks arrive while
        // paused.
        EventBus.getDefault().unregister(this);
        FlyersSnapshotsManager.get().removeListener(this);
        super.onPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.mainView = (ViewGroup)inflater.inflate(R.layout.fragment_favourite_clippings_page, container, false);
        ButterKnife.inject(this, mainView);
        // The banner setup touches injected views, so it must come after ButterKnife.inject.
        showSyncBanner();
        this.recyclerView.setHasFixedSize(true);

        // The span lookup reads the adapter field, so it depends on layout passes with items
        // happening only once the adapter is attached.
        GridLayoutManager mgr = new GridLayoutManager(getActivity(), 3, GridLayoutManager.VERTICAL, false);
        mgr.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(final int position) {
                // view type 0 spans the whole row
                return adapter.getItemViewType(position) == 0?3:1;
            }
        });
        this.recyclerView.setLayoutManager(mgr);

        // Waits until the grid has been laid out before building the adapter. The listener removes
        // itself first, so it runs once, using the API 16 method name where available. isAlive
        // skips the work for a fragment that is no longer alive.
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                if( isAlive()) {
                    if (Build.VERSION.SDK_INT  >= 16) {
                        recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                    else{
                        recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }

                    // Cell size is a third of the shorter screen side in either orientation.
                    // Example: a 1080x1920 portrait screen gives 1080/3 = 360 px, and in landscape
                    // heightPixels 1080 gives 360 px again.
                    final DisplayMetrics dm = new DisplayMetrics();
                    FlyersSnapshotsFragment.this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                    float size;
                    if(getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        size = dm.heightPixels/3.f;
                    }
                    else {
                        size = dm.widthPixels/3.f;
                    }
                    adapter = new SnapshotsAdapter(getActivity(), FlyersSnapshotsManager.get().getFlyersSnapshots(FlyersSnapshotsManager.SnapshotRequestType.ALL), (int)size);
                    adapter.setOnSelectionUpdateListener(new OnSelectionUpdateListener() {
                        @Override
                        public void updateActionBar(final SparseArray selection) {
                            // Selection changes in the adapter are passed to the base class so it
                            // can update the action bar.
                            updateSelection(selection);
                        }
                    });
                    recyclerView.setAdapter(adapter);
                    // Page naming reads the adapter's item count, so it must run after the adapter
                    // is attached.
                    setPageNameToTrack();
                }
            }
        });
        // getActionBar returns the framework action bar, which can be null, hence the check.
        if(getActivity().getActionBar() != null) {
            getActivity().getActionBar().setTitle(R.string.title_flyers_snapshots);
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(final RecyclerView recyclerView, final int newState) {
                // Image requests tagged with the SNAPGRID string are paused while the grid scrolls
                // and resumed once it is idle.
                if(newState == RecyclerView.SCROLL_STATE_IDLE) {
                    Picasso.with(getActivity()).resumeTag("SNAPGRID");
                }
                else {
                    Picasso.with(getActivity()).pauseTag("SNAPGRID");
                }
            }
        });
        return this.mainView;
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        // If the viewer dialog is open, it is dismissed and reopened with the same snapshot for
        // the new configuration. Both the immediate call and the one posted to the handler go
        // through openSnapshotViewer, which adds a dialog only while no fragment is tagged
        // "viewer".
        SnapShotViewerDialogFragment frag = (SnapShotViewerDialogFragment) getChildFragmentManager().findFragmentByTag("viewer");
        if(frag != null) {
            final Snapshot s = frag.getSnapShot();
            frag.dismiss();
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    openSnapshotViewer(s);
                }
            });
            openSnapshotViewer(s);
        }
    }

    /**
     * Called from onCreateView and again on every login status change, so the texts and click
     * listeners always match the current session. In the connected case the action confirms and
     * starts a sync; in the other case it opens login. Every button stores the clicked flag.
     */
    private void showSyncBanner(){
        boolean isSyncBannerClicked = Preferences.getBoolean(SWApplication.getAppContext(), SYNC_BANNER_CLICKED);
        if(!isSyncBannerClicked){
            headerContainer.setVisibility(View.VISIBLE);
            if( YIDSessionManager.isSessionValid(SWApplication.getAppContext())){
                syncMessage.setText(getString(R.string.sync_banner_connected));
                syncAction.setText(getString(R.string.snapshots_got_it));
                syncAction.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        Preferences.setBoolean(SWApplication.getAppContext(), SYNC_BANNER_CLICKED, true);
                        headerContainer.setVisibility(View.GONE);
                        Preferences.setBoolean(SWApplication.getAppContext(), SYNC_BANNER_CLICKED, true);
                        YPTracker.track(new TCTouch("dismiss_banner_sync", "flyer_snapshot", "1"));
                        headerContainer.setVisibility(View.GONE);
                        SnapshotsSyncIntentService.start(SWApplication.getAppContext(), SnapshotsSyncIntentService.Option.DEFAULT);
                    }
                });
            }

            else{
                syncMessage.setText(getString(R.string.sync_banner_not_connected));
                syncAction.setText(getString(R.string.sync_action_not_connected));
                syncAction.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        Preferences.setBoolean(SWApplication.getAppContext(), SYNC_BANNER_CLICKED, true);
                        YPTracker.track(new TCTouch("yid_login", "flyer_snapshot", "1"));
                        ((MainActivity) getActivity()).launchLogin() ;
                        headerContainer.setVisibility(View.GONE);
                    }
                });
            }
            closeBanner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    Preferences.setBoolean(SWApplication.getAppContext(), SYNC_BANNER_CLICKED, true);
                    YPTracker.track(new TCTouch("dismiss_banner_sync", "flyer_snapshot", "1"));
                    headerContainer.setVisibility(View.GONE);
                }
            });
        }
        else{
            headerContainer.setVisibility(View.GONE);
        }
    }



    /**
     * From FlyersSnapshotsManager.SnapshotListener
     */
    @Override
    public void onSnapshotAction() {
        // Manager callbacks go through refreshData, so the adapter update itself runs on the
        // fragment's handler.
        refreshData();
    }

    /**
     * Returns the expired snapshots shown as view type 1, keyed by list index. The same index is
     * used for the item lookup and for the view-type check, so item order must match adapter
     * positions. Example: an expired snapshot at index 4 with type 1 gives {4: s}.
     */
    public SparseArray<Snapshot> getExpiredItems() {
        SparseArray<Snapshot> items = new SparseArray<>();
        for( int i = 0 ; i < this.adapter.getItems().size(); i++) {
            Snapshot s = this.adapter.getItems().get(i);
            if(s.flyer.getFlyer().isExpired() && this.adapter.getItemViewType(i) == 1) {
                items.put(i,s);
            }
        }

        return items;
    }

    @Override
    public void setupPageView() {
        // With manual tracking, the page is sent only through explicit trackPage calls, after its
        // name has been set.
        getAMPage().setTrackMode(TCPage.TrackMode.TRACK_MODE_MANUAL);

        getAMPage().setMainCategory("home");
        getAMPage().getPageCategories().add("other");
        getAMPage().getPageCategories().add("flyers_snapshots");
        getAMPage().getParams().put("#pg_lang#", Localization.getLanguage());
    }

    private void setPageNameToTrack() {

        // Picks the empty or browse state and the matching page name from the adapter's item
        // count, so the adapter must already exist.
        if (getAdapter().getItemCount() == 0) {
            notifyState(State.EMPTY);
            getAMPage().setName(getPageNameWithCampaign("favourites_empty"));
        } else {
            notifyState(State.BROWSE);
            getAMPage().setName(getPageNameWithCampaign("favourites"));
        }
    }

    @Override
    public void clearEmpty() {
        com.fenravan.mobile.shopwise.utils.Error.clearError(this.container);
    }

    @Override
    public void showEmpty() {
        // Earlier error views are cleared first, so repeated calls do not stack them in the
        // container.
        clearEmpty();
        com.fenravan.mobile.shopwise.utils.Error.showError(getActivity(), this.container, com.fenravan.mobile.shopwise.utils.Error.Type.OTHER_NOT_RETRYABLE, -1, null, new com.fenravan.mobile.shopwise.utils.Error.MessagesOverride() {
            @Override
            public int getErrorResourceId() {
                return R.drawable.icon_snapshot_empty;
            }

            @Override
            public String getErrorMsgTitle() {
                return getString(R.string.snapshots_list_empty_title);
            }

            @Override
            public String getErrorMsgDescription() {
                return getString(R.string.snapshots_list_empty_message);
            }

            @Override
            public String getRetryText() {
                return getString(R.string.snapshots_list_button);
            }
        });
    }

    @Override
    public void deleteSelectedItems() {
        // Asks for confirmation first; only onOk deletes the selection and records the tap.
        AlertDialogFragment fragment = new AlertDialogFragment();
        fragment.setMessage(getString(R.string.snapshots_confirm_delete_items));
        fragment.setCancel(true);
        fragment.setOkLabel(R.string.yes);
        fragment.setCancelLabel(R.string.no);
        fragment.setOnDialogListener(new AlertDialogFragment.OnDialogActionListener() {
            @Override
            public void onOk() {
                deleteSnapshotSelection();

                YPTracker.track(new TCTouch("delete_snapshots", "header", "1"));
            }

            @Override
            public void onCancel() {
            }
        });
        fragment.show(getChildFragmentManager(), "confirm-delete");
    }

    /**
     * Events made by either constructor always have exactly one non-null field, so the else branch
     * can read the snapshot id.
     */
    public void onEvent(final RemoveFlyerSnapshotEvent event) {
        if(event.flyer != null)
            FlyersSnapshotsManager.get().remove(event.flyer);
        else
            FlyersSnapshotsManager.get().remove(new long[]{event.snapshot.id});
    }

    /**
     * Rebuilds the banner so login or logout changes its message and actions at once.
     */
    public void onEvent(final YIDStatusChangedEvent event){
        showSyncBanner();
    }

    public void onEvent(final SyncErrorEvent error) {
        // The retry action starts the same default sync that onResume starts.
        Snackbar.make(mainView, R.string.sync_error, Snackbar.LENGTH_LONG)
                .setAction(R.string.error_retry_button, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SnapshotsSyncIntentService.start(getActivity(), SnapshotsSyncIntentService.Option.DEFAULT);
                    }
                }).setActionTextColor(getResources().getColor(R.color.ypYellow)).show();
    }

    /**
     * The selection is cleared before reloading because it is keyed by positions that the new data
     * may shift. The state is then set from the new item count. When the posted task runs, the
     * adapter must be non-null.
     */
    protected void refreshData() {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                adapter.clearSelection();
                adapter.setData(FlyersSnapshotsManager.get().getFlyersSnapshots(FlyersSnapshotsManager.SnapshotRequestType.ALL));
                adapter.notifyDataSetChanged();
                if (adapter.getItemCount() == 0) {

                    notifyState(State.EMPTY);
                } else {
                    notifyState(State.BROWSE);
                }
            }
        });
    }

    /**
     * A Snapshot posted on the bus opens it in the viewer dialog.
     */
    public void onEvent(final Snapshot snapshot) {
        openSnapshotViewer(snapshot);
    }

    /**
     * The tag check keeps to one viewer at a time. executePendingTransactions makes the new dialog
     * findable by tag at once, so a quick second request sees it.
     */
    private void openSnapshotViewer(final Snapshot snapshot) {
        if(getChildFragmentManager().findFragmentByTag("viewer") == null) {
            SnapShotViewerDialogFragment dlg = new SnapShotViewerDialogFragment();
            dlg.setSnapShot(snapshot);
            dlg.show(getChildFragmentManager(), "viewer");
            getChildFragmentManager().executePendingTransactions();
        }
    }

    /**
     * After confirmation the removal goes back through the bus as a RemoveFlyerSnapshotEvent,
     * which this fragment handles itself while it is registered.
     */
    public void onEvent(final DslFlyer flyer) {
        AlertDialogFragment dlg = new AlertDialogFragment();
        dlg.setMessage(getString(R.string.snapshots_confirm_delete_items));
        dlg.setCancel(true);

        dlg.setOnDialogListener(new AlertDialogFragment.OnDialogActionListener() {
            @Override
            public void onOk() {
                EventBus.getDefault().post(new RemoveFlyerSnapshotEvent(flyer));
            }

            @Override
            public void onCancel() {

            }
        });
        dlg.show(getChildFragmentManager(), "confirm-delete");
    }

    @Override
    public synchronized void trackPage() {
        setPageNameToTrack();
        super.trackPage();
    }
}
