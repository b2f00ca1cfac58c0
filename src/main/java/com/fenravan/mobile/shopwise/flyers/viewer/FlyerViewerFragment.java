/*
 * Shows one flyer: it loads the flyer by id from the flyer search service, pages its images
 * through a ViewPager of FlyerPageFragment children, and adds a thumbnail strip, a fading info
 * banner, an optional link to the dealer's other flyers and a snapshot (crop) mode. Arguments
 * built by newInstance drive onCreateView, which starts loadFlyer. Its success callback fills
 * mflyer and mDealer, requests per-page image sizes into a static map shared by all instances,
 * then calls setUpViewer, which builds the pager adapter and wires page-change tracking. EventBus
 * and the city manager are registered in onResume and unregistered in onPause, so orientation and
 * touch events arrive only while resumed. Snapshot mode exists exactly while a child fragment
 * tagged CROP_DRAW_TAG is present, and toggleCropping adds or removes it.
 */
package com.fenravan.mobile.shopwise.flyers.viewer;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;
import com.fenravan.android.bo.DslDealer;
import com.fenravan.android.bo.DslFlyer;
import com.fenravan.android.bo.DslFlyerSearchResults;
import com.fenravan.android.bo.Page;
import com.fenravan.android.webservice.dsl.request.DslSearch;
import com.fenravan.mobile.shopwise.R;
import com.fenravan.mobile.shopwise.SWApplication;
import com.fenravan.mobile.shopwise.SWUtils;
import com.fenravan.mobile.shopwise.api.DslApi;
import com.fenravan.mobile.shopwise.api.RfdImageApi;
import com.fenravan.mobile.shopwise.api.bo.RfdImageMetaData;
import com.fenravan.mobile.shopwise.base.BaseFragment;
import com.fenravan.mobile.shopwise.base.ToolbarProvider;
import com.fenravan.mobile.shopwise.config.action.values.ActionTypeInputKey;
import com.fenravan.mobile.shopwise.config.action.values.ActionTypeInputValues;
import com.fenravan.mobile.shopwise.config.properties.ConfigValues;
import com.fenravan.mobile.shopwise.flyers.FlyerHelper;
import com.fenravan.mobile.shopwise.flyers.bo.SWFlyer;
import com.fenravan.mobile.shopwise.flyers.bo.SWFlyerDealer;
import com.fenravan.mobile.shopwise.flyers.viewer.snapshot.CropDrawingFragment;
import com.fenravan.mobile.shopwise.flyers.viewer.snapshot.FlyersSnapshotsManager;
import com.fenravan.mobile.shopwise.navigation.Action;
import com.fenravan.mobile.shopwise.navigation.AppIndexApiPage;
import com.fenravan.mobile.shopwise.navigation.Navigation;
import com.fenravan.mobile.shopwise.notifications.internal.InternalNotification;
import com.fenravan.mobile.shopwise.swrve.SwrveWrapper;
import com.fenravan.mobile.shopwise.tracker.AMTags;
import com.fenravan.mobile.shopwise.utils.SWToast;
import com.fenravan.tracker.YPTracker;
import com.fenravan.tracker.zentaTix.TCPage;
import com.fenravan.tracker.zentaTix.TCTouch;
import com.fenravan.utils.DisplayInfo;
import com.fenravan.utils.Preferences;
import com.fenravan.ypcity.YpCityManager;
import com.fenravan.ypcity.model.City;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Hashtable;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FlyerViewerFragment extends BaseFragment implements YpCityManager.OnYPCityListener {

    /**
     * Argument keys; newInstance writes them and the lifecycle methods read them back from
     * getArguments().
     */
    public static final String DEALER = "DEALER";
    public static final String FLYER_ID = "FLYER_ID";
    public static final String DEALER_ID = "DEALER_ID";
    public static final String FLYER_PAGE = "PAGE";
    public static final String FLAG_SHOW_OTHER_FLYERS = "FLAG_SHOW_OTHER_FLYERS";
    /**
     * ButterKnife fills these in onCreateView and they are null before that, which is why the
     * asynchronous callbacks check mProgress or thumbsRecyclerView before touching views.
     */
    @InjectView(R.id.otherFlyersFromDealer)
    TextView otherFlyersFromDealer;
    @InjectView(R.id.otherFlyersFromDealerLayout)
    ViewGroup otherFlyersFromDealerLayout;
    @InjectView(R.id.pager)
    ViewPager mViewPager;
    @InjectView(R.id.progressBar)
    ProgressBar mProgress;
    @InjectView(R.id.flyerBanner)
    View mFlyerBanner;
    @InjectView(R.id.flyerDescription)
    TextView mFlyerDescription;
    @InjectView(R.id.flyerPage)
    TextView mFlyerPage;
    @InjectView(R.id.flyerPeriod)
    TextView mFlyerPeriod;
    @InjectView(R.id.flyerExpiredLabel)
    View mFlyerExpiredLabel;
    @InjectView(R.id.thumbs_list)
    RecyclerView thumbsRecyclerView;
    @InjectView(R.id.coachmark_1)
    View coachMark1;
    /**
     * Built in setUpViewer once the flyer has loaded, and null before that.
     */
    private FlyerPagerAdapter mAdapter;
    /**
     * The loaded flyer; it stays null until the search succeeds, and indexing, tracking and the
     * title skip their flyer-based work while it is null.
     */
    private DslFlyer mflyer;
    private Activity mActivity;
    /**
     * One-based page shown first, taken from the PAGE argument or else 1.
     */
    private int mStartPage;
    private Menu menu;
    private Handler handler;
    /**
     * Latest snapshot-saving task, kept so that onPause can cancel it while it runs.
     */
    private AsyncTask<Void, Void, Void> task;
    /**
     * Set when a switch to landscape forced snapshot mode off, so that the next portrait switch
     * turns it back on.
     */
    private boolean shouldShowViewFinderOnPortrait;
    private ToolbarProvider toolbarProvider;
    private View mainView;
    private DslDealer mDealer;
    private FlyerThumbsAdapter thumbsAdapter;

    /**
     * Captured on the main thread in the task's onPreExecute, then read by doInBackground and
     * onPostExecute of that same task.
     */
    private Bitmap snapshot;

    public static final String CROP_DRAW_TAG = "viewfinder";

    // filenames, width, height
    private static Hashtable<String, RfdImageMetaData> flyersMetaData = new Hashtable<String, RfdImageMetaData>();

    /**
     * Builds the argument bundle from a navigation Action. The dealer is stored only when the
     * action carries a DslDealer (as its extra data parcelable, or under "EXTRA_DATA" in its extra
     * data map) and a flyer id is present; only then is the show-other-flyers flag read from the
     * extra data map, and a missing flag becomes false.
     */
    public static FlyerViewerFragment newInstance(Action action) {
        Bundle b = new Bundle();

        FlyerViewerFragment fragment = new FlyerViewerFragment();
        // Extra data that is not a HashMap is replaced by an empty map, so the later lookups
        // return null instead of failing.
        HashMap extraData = action.getExtraData() instanceof HashMap ? (HashMap) action.getExtraData() : new HashMap();
        // A dedicated extra-data parcelable takes precedence over the "EXTRA_DATA" map entry.
        Parcelable obj = action.getExtraDataParcelable() != null ? action.getExtraDataParcelable() : (Parcelable) extraData.get("EXTRA_DATA");
        Boolean showOtherFlyers = false;

        // The dealer is also a full DslDealer object
        if (obj != null && obj instanceof DslDealer && action.getString(ActionTypeInputKey.FLYER_ID) != null) {
            b.putParcelable(FlyerViewerFragment.DEALER, obj);
            // The cast yields null when the flag is absent, and the putBoolean below turns that
            // into false.
            showOtherFlyers = (Boolean) extraData.get(FLAG_SHOW_OTHER_FLYERS);
        }

        // Only the first of the dealer ids is kept.
        if (action.getFlyerDealerIds() != null && action.getFlyerDealerIds().length > 0) {
            b.putInt(FlyerViewerFragment.DEALER_ID, action.getFlyerDealerIds()[0]);
        }

        if (action.getString(ActionTypeInputKey.FLYER_ID) != null) {
            b.putString(FlyerViewerFragment.FLYER_ID, action.getString(ActionTypeInputKey.FLYER_ID));
        }

        if (action.getString(ActionTypeInputKey.PAGE) != null) {
            // PAGE holds a one-based page number as decimal text; parseInt throws
            // NumberFormatException for any other text.
            b.putInt(FlyerViewerFragment.FLYER_PAGE, Integer.parseInt(action.getString(ActionTypeInputKey.PAGE)));
        }

        b.putBoolean(FLAG_SHOW_OTHER_FLYERS, showOtherFlyers != null ? showOtherFlyers : false);
        b.putSerializable("CAMPAIGN", action.getCampaign());

        fragment.setArguments(b);

        return fragment;
    }

    @Override
    public boolean needToTrack() {
        return true;
    }

    public static class TouchFlyerViewerEvent {

    }

    @Override
    public void setupPageView() {
        // In manual mode the page is reported only when trackPage() is called, which happens once
        // for each flyer page shown.
        getAMPage().setTrackMode(TCPage.TrackMode.TRACK_MODE_MANUAL);
        getAMPage().setMainCategory("search");
        getAMPage().getPageCategories().add("detail");
        getAMPage().getPageCategories().add("flyers");
        getAMPage().getParams().put("#se_section#", "flyers");
        setAMLocationParams();
    }

    // ---------------------------
    // Orientation changes
    // ---------------------------
    public void onEvent(Configuration newConfig) {
        // EventBus delivers posted Configuration objects here only while the fragment is
        // registered, between onResume and onPause.
        handleOrientation(newConfig.orientation);
    }

    /**
     * Hides the toolbar in landscape and shows it otherwise, then waits for the pager to be laid
     * out in its new shape before rebuilding the pages.
     */
    private void handleOrientation(final int newOrientation) {
        if (newOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            toolbarProvider.getToolbar().setVisibility(View.GONE);
        } else {
            toolbarProvider.getToolbar().setVisibility(View.VISIBLE);
        }

        // The runnable first runs after 100 ms and re-posts itself every 50 ms until the pager's
        // size matches the new orientation; for example, after a switch to landscape a 1080x1920
        // pager keeps it polling until its width exceeds its height.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // && binds tighter than ||, so this reads as (portrait and taller than wide) or
                // (landscape and wider than tall); equal sides never match, so polling continues.
                if (newOrientation == Configuration.ORIENTATION_PORTRAIT &&
                        mViewPager.getHeight() > mViewPager.getWidth() ||
                        newOrientation == Configuration.ORIENTATION_LANDSCAPE &&
                                mViewPager.getHeight() < mViewPager.getWidth()) {
                    // Rebuilds the pages for the new size and announces the current zero-based
                    // item to EventBus subscribers.
                    mAdapter.notifyDataSetChanged();
                    EventBus.getDefault().post(new PageChangedEvent(mViewPager.getCurrentItem()));

                } else {
                    handler.postDelayed(this, 50);
                }

                // These checks run on every poll, not only once the size matches; in landscape the
                // viewfinder is closed and the flag remembers to reopen it.
                if (newOrientation == Configuration.ORIENTATION_LANDSCAPE &&
                        isCroppingModeEnabled()) {
                    FlyerViewerFragment.this.toggleCropping(false);
                    SWToast.makeText(getActivity(), R.string.snapshots_not_avail_in_landscape,
                            Toast.LENGTH_LONG).show();
                    shouldShowViewFinderOnPortrait = true;

                }

                // toggleCropping flips the mode, so calling it while snapshot mode is off reopens
                // the viewfinder closed on entering landscape; clearing the flag makes this happen
                // only once.
                if (newOrientation == Configuration.ORIENTATION_PORTRAIT &&
                        shouldShowViewFinderOnPortrait) {
                    toggleCropping(false);
                    shouldShowViewFinderOnPortrait = false;
                }

            }
        }, 100);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mDealer = ((DslDealer) getArguments().getSerializable(FlyerViewerFragment.DEALER));
        mActivity = activity;
        // The host activity must implement ToolbarProvider, or this cast throws
        // ClassCastException; the toolbar is used for orientation handling and the title.
        toolbarProvider = (ToolbarProvider) activity;
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        this.menu = menu;
        resetMenu(menu);
    }

    /**
     * Clears the menu and re-adds the single "Snapshots" action with id 999; since onResume calls
     * this too, the icon is reset to the unselected scissors each time the fragment resumes.
     */
    private void resetMenu(Menu menu) {
        menu.clear();
        menu.add(Menu.NONE, 999, 101, "Snapshots")
                .setIcon(R.drawable.ic_clipping_scissors)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both registrations must stay paired with the unregister calls in onPause.
        YpCityManager.get().register(this);
        EventBus.getDefault().register(this);
        // menu is null until onCreateOptionsMenu has run.
        if (menu != null)
            resetMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean toReturn;
        // While the coach mark overlay is showing, menu items get only the default handling.
        if (coachMark1.getVisibility() == View.VISIBLE) {
            toReturn =  super.onOptionsItemSelected(item);
        }
        else {
            // 999 is the Snapshots action added by resetMenu.
            if (item.getItemId() == 999) {
                toggleCropping(true);
            }

            // 997 opens the clippings group of the favourites section.
            if (item.getItemId() == 997) {
                // ZENTATIX tracking
                YPTracker.track(new TCTouch("clippings", "in_overlay", "1"));
                Action action = new Action();
                action.add(ActionTypeInputKey.ACTION, ActionTypeInputValues.ActionId.SHOW.toString());
                action.add(ActionTypeInputKey.SECTION, ActionTypeInputValues.SectionId.FAVOURITES.toString());
                action.add(ActionTypeInputKey.GROUP, ActionTypeInputValues.GroupId.CLIPPINGS.toString());
                Navigation.go(getActivity(), getFragmentManager(), action, true);
            }
            toReturn =  super.onOptionsItemSelected(item);
        }

        return toReturn;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The city manager receives every result before the default handling runs.
        YpCityManager.get().onActivityResult(this, requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Indexing may not start here, since indexViewStart needs both a loaded flyer and a known
        // city.
        indexViewStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (hasIndexingStarted()) {
            indexViewEnd();
        }
    }

    @Override
    public void indexViewStart() {
        // With no city known, findCity is started and onYPCity calls back into this method;
        // loadFlyer's success calls it too, so indexing starts once both the flyer and the city
        // are present, whichever arrives last.
        City city = YpCityManager.get().getCurrentCity(getActivity());
        if (city == null) {
            YpCityManager.get().findCity(this);
        }

        if (mflyer != null && city != null && !hasIndexingStarted())
            super.indexViewStart();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public String getActionBarTitle() {
        // The title falls back from the flyer's first localized name to the dealer's name, and to
        // null before either has loaded.
        return mflyer != null ? mflyer.getNameLocalized()[0].getText() :
                        mDealer != null ? mDealer.getDealerName() : null;
    }

    public void onEvent(FlyerViewerFragment.TouchFlyerViewerEvent touchFlyerViewerEvent) {
        // Works as a toggle: a fully opaque banner (alpha 1) fades out, while any lower alpha,
        // including one mid-fade, fades it back in.
        showBanner(false, mFlyerBanner.getAlpha() < 1);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Main-thread handler used by the delayed polling in handleOrientation.
        handler = new Handler(Looper.getMainLooper());
        mDealer = ((DslDealer) getArguments().getSerializable(FlyerViewerFragment.DEALER));

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Allows every sensor-driven orientation for the host activity.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        mainView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_flyer_viewer, container, false);
        ButterKnife.inject(this, mainView);
        // Sets an 8 dp gap between pages and keeps two pages on each side of the current one
        // alive.
        mViewPager.setPageMargin(DisplayInfo.dpToPx(8));
        mViewPager.setOffscreenPageLimit(2);
        // Reads the dealer as a Parcelable, the way newInstance stored it; null when the action
        // carried no dealer.
        mDealer = ((DslDealer) getArguments().getParcelable(FlyerViewerFragment.DEALER));
        // Starts the network load; the views its callbacks use are already injected by this point.
        loadFlyer(getArguments().getString(FlyerViewerFragment.FLYER_ID));
        thumbsRecyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mFlyerBanner.getLayoutParams();
        // Pushes the banner down by the full strip height, the state areThumbsVisible reports as
        // hidden; a 120 px strip, for example, gives a bottom margin of -120.
        lp.bottomMargin = - getThumbsListHeight(getActivity());
        mFlyerBanner.requestLayout();
        thumbsRecyclerView.setLayoutManager(layoutManager);
        // The coach mark appears only the first time; the preference key's existence, not its
        // value, records that it was seen.
        if (!Preferences.exists(getActivity(), "1st_time_snapshot_0")) {
            showCoachMark1();
            Preferences.setBoolean(getActivity(), "1st_time_snapshot_0", true);
        }
        return mainView;
    }

    // ---------------------------
    // YP geolocation implementation
    // ---------------------------
    @Override
    public void onYPCity(City location) {
        indexViewStart();
    }

    @Override
    public void onGeolocationRequest() {
    }

    @Override
    public void onCityExpired() {
    }

    @Override
    public void onLocationNotFound() {
    }

    /**
     * Switches snapshot mode by whether the CROP_DRAW_TAG child exists; the options menu must
     * already be created, since its item 999 gets a new icon, and fromUI affects only tracking.
     */
    public void toggleCropping(boolean fromUI) {
        if (isCroppingModeEnabled()) {
            menu.findItem(999).setIcon(R.drawable.ic_clipping_scissors);
            Fragment croppingFragment = getChildFragmentManager().findFragmentByTag(CROP_DRAW_TAG);
            getChildFragmentManager().beginTransaction().remove(croppingFragment).commit();
            // The banner comes back four seconds after snapshot mode closes, and only if the
            // fragment is still added; onPause removes this pending runnable.
            mFlyerBanner.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(isAdded()) mFlyerBanner.setVisibility(View.VISIBLE);
                }
            }, 4000);
        } else {
            // The banner stays hidden while the viewfinder is open.
            mFlyerBanner.setVisibility(View.GONE);
            menu.findItem(999).setIcon(R.drawable.ic_clipping_scissors_selected);
            getChildFragmentManager().beginTransaction().add(R.id.viewfinder_container,
                    new CropDrawingFragment(), CROP_DRAW_TAG).commit();
            // The undo snackbar appears only the first time; its action calls this method again,
            // which closes the viewfinder that was just opened.
            if (!Preferences.exists(getActivity(), "1st_time_snapshot_1")) {
                Snackbar.make(mainView, R.string.cropping_enabled, Snackbar.LENGTH_SHORT)
                        .setAction(R.string.undo, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                toggleCropping(true);
                            }
                        }).show();
                Preferences.setInt(getActivity(), "1st_time_snapshot_1", 1);
            }

        }
        // Only user-initiated switches with a loaded flyer are tracked, so calls from orientation
        // handling, the back key or animationDone are not reported.
        if (fromUI && mflyer != null) {
            // Track with AM only if ui iteraction
            YPTracker.track(new TCTouch(
                    AMTags.getStatusClick("snapshots", !isCroppingModeEnabled()),
                    "in_flyer","1", String.valueOf(mflyer.getId()))
            );
        }
    }

    @Override
    public void onPause() {
        if (mFlyerBanner != null) {
            // Removes every pending runnable and message on the banner's handler, including the
            // delayed re-show queued by toggleCropping.
            Handler mHandler = mFlyerBanner.getHandler();
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
            }
        }

        if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
            // cancel(false) lets a running save finish, but AsyncTask then calls onCancelled
            // instead of onPostExecute, so no snackbar or toast appears after pausing.
            task.cancel(false);
        }
        if (thumbsAdapter != null) {
            // Drops thumbnail loads still queued on the adapter's handler.
            thumbsAdapter.removeCallbacksAndMessages();
        }

        EventBus.getDefault().unregister(this);
        YpCityManager.get().unregister(this);
        super.onPause();
    }

    /**
     * The child fragment's presence is the only record of snapshot mode; an add or remove that was
     * just committed may not show here until the transaction runs.
     */
    public boolean isCroppingModeEnabled() {
        return getChildFragmentManager().findFragmentByTag(CROP_DRAW_TAG) != null;
    }

    private void setFlyerBannerBottomMargin(int bottomMargin) {
        // Animates the margin over 200 ms instead of setting it at once; see FlyerBannerAnimation.
        mFlyerBanner.startAnimation(new FlyerBannerAnimation(mFlyerBanner, bottomMargin));
    }

    @OnClick(R.id.flyerBanner)
    public void toggleThumbs() {
        // Opening animates the margin to 0 and closing animates it to minus the strip height;
        // while the animation runs, the in-between margins count as closed.
        if (!areThumbsVisible()) {
            setFlyerBannerBottomMargin(0);
        } else {
            setFlyerBannerBottomMargin(-getThumbsListHeight(getActivity()));
        }
    }

    public void animationDone() {
        // Toggles snapshot mode without tracking the switch.
        toggleCropping(false);
    }

    /**
     * Saves the chosen rectangle of the current page as a snapshot in the background, and does
     * nothing before the flyer has loaded.
     */
    public void takeSnapshot(final Rect rect) {
        if (mflyer != null) {
            YPTracker.track(new TCTouch(
                    "save_snapshots",
                    "in_flyer", "1", String.valueOf(mflyer.getId()))
            );
            // The page index is read once on the main thread, and doInBackground saves it as a
            // one-based page number.
            final int currentViewPagerItem = mViewPager.getCurrentItem();
            task = new AsyncTask<Void, Void, Void>() {

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    // FragmentPagerAdapter tags its fragments "android:switcher:" + pager id + ":"
                    // + position, so this finds the current page's fragment; the result is null if
                    // that page has not been created.
                    FlyerPageFragment currentFragment = (FlyerPageFragment) getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + FlyerViewerFragment.this.mViewPager.getCurrentItem());
                    if (currentFragment != null) {
                        snapshot = currentFragment.getSnapShot(rect);
                    }
                }

                @Override
                protected Void doInBackground(Void... params) {
                    // Saving needs both a captured bitmap and a dealer; without them nothing is
                    // written, yet onPostExecute still runs.
                    if (snapshot != null && mDealer != null) {
                        FlyersSnapshotsManager.get().save(new SWFlyer(mflyer), new SWFlyerDealer(mDealer), snapshot, currentViewPagerItem + 1);
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    // The saved snackbar shows even when no snapshot was captured, and in that
                    // case the error toast below follows it.
                    Snackbar.make(mainView, R.string.snapshots_flyer_item_saved_in_lists, Snackbar.LENGTH_LONG).show();
                    SwrveWrapper.getInstance().setEvent("ypsw.hasclipped");
                    if (snapshot != null) {
                        // Records that at least one snapshot has been taken; the key is only ever
                        // set here.
                        if (!Preferences.exists(FlyerViewerFragment.this.getActivity(), "1st_time_snapshot_2")) {
                            Preferences.setBoolean(FlyerViewerFragment.this.getActivity(),
                                    "1st_time_snapshot_2", true);
                        }

                    } else {
                        Toast.makeText(SWApplication.getAppContext(), SWApplication.getAppContext().getResources().getString(R.string.error_snapshot), Toast.LENGTH_LONG).show();
                    }

                }
            };
            // The serial executor runs the saves one at a time, in the order they were started.
            task.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    public boolean areThumbsVisible() {
        // Only a margin of exactly zero means open; the hidden state uses minus the strip height.
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) mFlyerBanner.getLayoutParams();
        return mlp.bottomMargin == 0;
    }


    /**
     * Returns early once the view is gone; otherwise it installs an adapter for the given flyer in
     * which tapping a thumbnail jumps the pager to that page and closes the strip.
     */
    private void setupThumbsListView(DslFlyer flyer) {
        if (thumbsRecyclerView == null)
            return;
        thumbsAdapter = new FlyerThumbsAdapter(getActivity(), flyer, new FlyerThumbsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                mViewPager.setCurrentItem(position);
                toggleThumbs();
            }
        });
        thumbsRecyclerView.setAdapter(thumbsAdapter);
    }

    private static int getThumbsListHeight(Context c) {
        // Strip height in pixels from the dimension resource, used both as the hidden offset and
        // as the distance for opening and closing.
        return c.getResources().getDimensionPixelSize(R.dimen.flyer_thumbs_list_height);
    }

    /**
     * Searches the flyer collection by id in the language for the current city. A failure shows
     * the error page with a retry. Callbacks may arrive after the view is gone; setUpViewer,
     * setupThumbsListView and the failure check for null views.
     */
    public void loadFlyer(final String id) {
        // The search asks only for the summary of one flyer id, in the flyer language chosen for
        // the current city.
        DslSearch.SearchQuery searchQuery = DslSearch.Builder()
                .withCollection(DslSearch.DslCollection.FLYER)
                .withId(String.valueOf(id))
                .withSummary(true)
                .withLanguage(FlyerHelper.getFlyersLocaleToLocation(getActivity(), YpCityManager.get().getCurrentCity(getActivity())))
                .build();

        DslApi.searchFlyer(DslApi.buildRequest(searchQuery),
                new Callback<DslFlyerSearchResults>() {
                    @Override
                    public void success(DslFlyerSearchResults dslFlyerSearchResults, Response response) {
                        // An empty result leaves the spinner showing and sets nothing.
                        if (dslFlyerSearchResults.getSearchResult().size() > 0 &&
                                dslFlyerSearchResults.getSearchResult().get(0).getFlyers().size() > 0) {
                            // Only the first flyer of the first result is used.
                            FlyerViewerFragment.this.mflyer = dslFlyerSearchResults.getSearchResult().get(0).getFlyers().get(0);
                            FlyerViewerFragment.this.setupThumbsListView(FlyerViewerFragment.this.mflyer);

                            // A dealer passed in the arguments takes precedence; the flyer's own
                            // dealer is used only when none was given.
                            if (FlyerViewerFragment.this.mDealer == null) {
                                FlyerViewerFragment.this.mDealer = FlyerViewerFragment.this.mflyer.getDealer();
                            }

                            // Runs before setUpViewer and clears the previous flyer's sizes, but
                            // the requests are asynchronous, so pages built right away usually
                            // fall back to full-size page URLs.
                            loadFlyerMetadata(mflyer);
                            FlyerViewerFragment.this.setUpViewer(FlyerViewerFragment.this.mflyer);
                            if (FlyerViewerFragment.this.mDealer != null) {
                                InternalNotification.get().log(FlyerViewerFragment.this.mDealer, id, InternalNotification.LogAction.VIEW);
                            }
                            // One of the two triggers for indexing, together with onYPCity.
                            FlyerViewerFragment.this.indexViewStart();
                        }
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        // A failure shows the error page in place of the spinner; its retry
                        // searches again.
                        if (mProgress == null) {
                            return;
                        }
                        mProgress.setVisibility(View.GONE);
                        com.fenravan.mobile.shopwise.utils.Error.showError(getActivity(), mainView, retrofitError, new com.fenravan.mobile.shopwise.utils.Error.OnRetryListener() {
                            @Override
                            public void onRetry() {
                                com.fenravan.mobile.shopwise.utils.Error.clearError(mainView);
                                mProgress.setVisibility(View.VISIBLE);
                                // The retry repeats the whole load with the same id and may bring
                                // the error page back.
                                loadFlyer(id);
                            }
                        });
                    }
                }
        );
    }

    private void loadFlyerMetadata(DslFlyer flyer) {
        // The map is static, so loading any flyer drops the sizes fetched for every other
        // instance.
        flyersMetaData.clear();
        for (Page page : flyer.getPages()) {
            final String imgId = page.getImageId();
            // The path form of the image id must split into at least three '/'-separated parts,
            // which become the three request path segments.
            String[] split = FlyerHelper.splitRfdImgIdAsPath(imgId).split("/");
            RfdImageApi.getImageData(split[0], split[1], split[2], imgId, new Callback<RfdImageMetaData>() {
                @Override
                public void success(RfdImageMetaData rfdImageMetaData, Response response) {
                    // Only positive sizes are kept; failures and zero sizes leave a page without
                    // metadata, so getItem loads the original image.
                    if (rfdImageMetaData != null && rfdImageMetaData.getWidth() > 0 && rfdImageMetaData.getHeight() > 0) {
                        Log.d("ImageMetadata", imgId + ":" + rfdImageMetaData.getWidth() + " x " + rfdImageMetaData.getHeight());
                        flyersMetaData.put(imgId, rfdImageMetaData);
                    }
                }

                @Override
                public void failure(RetrofitError error) {

                }
            });
        }
    }

    private String fixFlyerName(String flyerName) {
        // Removes the literal "(EN)" and "(FR)" markers anywhere in the name, then trims it; for
        // example, "Weekly Deals (EN)" becomes "Weekly Deals".
        return flyerName.replaceAll("\\(EN\\)", "").replaceAll("\\(FR\\)", "").trim();
    }

    public void setUpViewer(final DslFlyer flyer) {

        // Null when the view was destroyed before the search returned, in which case no view is
        // touched.
        if (mProgress == null) {
            return;
        }
        mProgress.setVisibility(View.GONE);
        mViewPager.setVisibility(View.VISIBLE);

        // Uses the child fragment manager, the same one takeSnapshot searches by tag.
        mAdapter = new FlyerPagerAdapter(getChildFragmentManager(), flyer);
        mViewPager.setAdapter(mAdapter);

        mStartPage = 1;
        // A missing, zero or negative PAGE falls back to page 1; PAGE 3, for example, selects item
        // 2 and the indicator shows 3 with the page count.
        if (getArguments().getInt(FLYER_PAGE, 0) > 0) {
            mStartPage = getArguments().getInt(FLYER_PAGE, 1);
        }
        mViewPager.setCurrentItem(mStartPage - 1);
        mFlyerPage.setText(
            mActivity.getResources().getString(R.string.flyer_page_indicator,
                mStartPage,
                flyer.getPages().length)
        );

        trackPage(flyer, mStartPage);

        mFlyerDescription.setText(
                fixFlyerName(flyer.getNameLocalized()[0].getText())
        );

        mFlyerPeriod.setText(
                flyer.formatPeriod(getActivity())
        );

        // Only here does the expired label become visible; showBanner fades it out on its first
        // call that is not a page load.
        if (flyer.isExpired()) {
            mFlyerExpiredLabel.setAlpha(1f);
        }

        showOtherFlyersFromDealerButton();
        // Fades the banner in after a 720 ms delay, over 360 ms.
        showBanner(true, true);
        toolbarProvider.getToolbar().setTitle(mflyer.getDealer().getDealerName());
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Starts one-based, like newPos after the increment below, so the comparison picks the
            // swipe direction: from page 3, selecting item 3 gives newPos 4 and "swipe_next_page".
            // Jumps made from the thumbnail strip are tracked as swipes too.
            int currentPosition = mStartPage;

            @Override
            public void onPageSelected(int newPos) {
                showBanner(true, true);
                newPos += 1;
                mFlyerPage.setText(
                        getResources().getString(R.string.flyer_page_indicator,
                                newPos, flyer.getPages().length)
                );

                // Keeps the selected thumbnail in view, using the zero-based item again.
                thumbsRecyclerView.scrollToPosition(newPos - 1);

                String tag = newPos > currentPosition ? "swipe_next_page" : "swipe_prev_page";
                YPTracker.track(new TCTouch(
                        tag, "in_flyer", "1", String.valueOf(flyer.getId()))
                );

                currentPosition = newPos;
                trackPage(flyer, newPos);
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }
        });
    }

    private void trackPage(DslFlyer flyer, int newPos) {
        // When the user came from a search results page, the search term (set to the dealer's
        // name) and the result count are carried over.
        TCPage lastViewedPage = getAMPage().getLastViewedPage();
        if (lastViewedPage != null &&
                "resultpage".equals(lastViewedPage.getName()) &&
                "search".equals(lastViewedPage.getMainCategory()) &&
                lastViewedPage.getPageCategories().contains("serp")) {

            getAMPage().getParams().put("#se_what#", mDealer.getDealerName());
            getAMPage().getParams().put("#se_results#", lastViewedPage.getParams().get("#se_results#"));
        }
        // The page number is one-based, as both setUpViewer and the page listener pass it.
        getAMPage().getParams().put("#se_page#", String.valueOf(newPos));
        // The page name joins the flyer's first localized name and its dealer's name with an
        // underscore, then passes through getPageNameWithCampaign.
        getAMPage().setName(getPageNameWithCampaign(flyer.getNameLocalized()[0].getText() + "_" + mflyer.getDealer().getDealerName()));
        getAMPage().getParams().put("#pg_dealer_id#", String.valueOf(mDealer.getDealerId()));
        getAMPage().getParams().put("#pg_flyer_id#", String.valueOf(flyer.getId()));
        // Sends the page right away, since setupPageView put tracking in manual mode.
        trackPage();

        // Only the first category is reported.
        if (flyer.getCategory() != null && flyer.getCategory().length > 0) {
            SwrveWrapper.getInstance().setEvent("ypsw.flyer_category_" + flyer.getCategory()[0]);
        }
    }

    /**
     * Fades the banner in or out; isLoadingPage adds a 720 ms delay before the 360 ms fade.
     */
    private void showBanner(boolean isLoadingPage, boolean show) {
        // The other-flyers link fades along with the banner, but it shows only while the first
        // page (item 0) is current.
        if (getArguments().getBoolean(FLAG_SHOW_OTHER_FLYERS)) {
            showOtherFlyers(isLoadingPage, show && mViewPager.getCurrentItem() == 0);
        }

        // Hiding the banner also closes an open thumbnail strip.
        if (!show && areThumbsVisible()) {
            toggleThumbs();
        }

        // The alpha is an integer, so the target is either fully opaque (1) or fully transparent
        // (0).
        int alpha = show ? 1 : 0;
        long delay = isLoadingPage ? Math.round(720.0) : 0;

        // Animates from the current alpha to the target, so each call continues from wherever the
        // last fade stopped.
        ObjectAnimator ani = ObjectAnimator.ofFloat(mFlyerBanner, View.ALPHA,
                new float[]{alpha});
        ani.setStartDelay(delay);
        ani.setDuration(Math.round(360.0));
        ani.start();

        // The expired label only ever fades out here, and nothing in this method shows it again.
        if (!isLoadingPage && mFlyerExpiredLabel.getAlpha() > 0) {
            ObjectAnimator expired = ObjectAnimator.ofFloat(mFlyerExpiredLabel, View.ALPHA, new float[]{0});
            expired.setDuration(Math.round(360.0));
            expired.start();
        }
    }

    /**
     * Uses the same timing as the banner: a 720 ms delay when loading, then a 360 ms fade.
     */
    private void showOtherFlyers(boolean isLoadingPage, boolean show) {
        int alpha = show ? 1 : 0;
        long delay = isLoadingPage ? Math.round(720.0) : 0;

        ObjectAnimator ani = ObjectAnimator.ofFloat(otherFlyersFromDealerLayout, View.ALPHA,
                new float[]{alpha});
        ani.setStartDelay(delay);
        ani.setDuration(Math.round(360.0));
        ani.start();
    }

    private void showOtherFlyersFromDealerButton() {
        // The link needs both the flag from the arguments and a dealer.
        if (getArguments().getBoolean(FLAG_SHOW_OTHER_FLYERS) &&
                mDealer != null) {
            // The link is visible but transparent, so the fade in showBanner reveals it.
            otherFlyersFromDealerLayout.setVisibility(View.VISIBLE);
            otherFlyersFromDealerLayout.setAlpha(0f);
            // The text takes the dealer's name and number of flyers and is parsed as HTML.
            otherFlyersFromDealer.setText(
                    Html.fromHtml(getString(R.string.other_flyers_from_dealer, mDealer.getDealerName(), mDealer.getFlyers().length)),
                    TextView.BufferType.SPANNABLE
            );
            otherFlyersFromDealerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the flyer listing for this dealer's id.
                    Action action = new Action();
                    action.add(ActionTypeInputKey.ACTION, ActionTypeInputValues.ActionId.FLYER.toString());
                    action.add(ActionTypeInputKey.FLYERDEALER_ID, String.valueOf(mDealer.getDealerId()));

                    Navigation.go(getActivity(), getFragmentManager(), action, true);
                }
            });
        }
    }

    @Override
    public boolean onBackPressed() {
        boolean handled = false;
        // Back closes snapshot mode when it is open and reports the press as consumed; otherwise
        // this returns false.
        Fragment croppingFragment = getChildFragmentManager().findFragmentByTag(CROP_DRAW_TAG);
        if (croppingFragment != null) {
            toggleCropping(false);
            handled = true;
        }
        return handled;
    }

    @OnClick(R.id.got_it_coachmark_1)
    public void onCoachMark1() {
        // Hides the overlay shown by showCoachMark1, after which the menu actions work again.
        coachMark1.setVisibility(View.GONE);
    }

    private void showCoachMark1() {
        coachMark1.setVisibility(View.VISIBLE);
        // Returning true consumes every touch, so views under the overlay do not react while it
        // shows.
        coachMark1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        TextView coachMarkText = ButterKnife.findById(coachMark1, R.id.coachmark_text);
        coachMarkText.setTypeface(SWApplication.getTypeFace("museo-300.otf"));
        String txt = getString(R.string.snapshots_coachmark_1);
        SpannableString ss = new SpannableString(txt);

        // The text must contain "%s", and the scissors icon covers those two characters.
        int startIndex = txt.indexOf("%s");
        int endIndex = startIndex + "%s".length();
        Drawable d = getResources().getDrawable(R.drawable.ic_clipping_scissors_white);
        // An ImageSpan's drawable needs bounds; the intrinsic size draws the icon at its natural
        // size.
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BASELINE);
        ss.setSpan(span, startIndex, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        coachMarkText.setText(ss);
    }

    // ---------------------------
    // Flyer Utils
    // ---------------------------
    public static class FlyerPagerAdapter extends FragmentPagerAdapter {

        private DslFlyer mFlyer;

        /**
         * Keeps the flyer whose pages are shown, with one page fragment per page.
         */
        public FlyerPagerAdapter(FragmentManager fm, DslFlyer flyer) {
            super(fm);
            mFlyer = flyer;
        }

        @Override
        public Fragment getItem(int position) {
            // Stays empty for a position past the end of the page array.
            String url = "";

            if (position < mFlyer.getPages().length) {
                String imgId = mFlyer.getPages()[position].getImageId();
                RfdImageMetaData metaFile = flyersMetaData.get(imgId);
                if (metaFile != null) {
                    // Asks for the image at 1.5 times the screen width when the original is wider;
                    // a 1080 px screen gives 1620, and a 2400x3600 page then scales by 0.675 to
                    // 1620x2430.
                    int newWidth = Math.round((float) DisplayInfo.getScreenWidth() * 1.5f);
                    if (newWidth < metaFile.getWidth()) {
                        float scale = (float) newWidth / metaFile.getWidth();
                        int newHeight = Math.round(metaFile.getHeight() * scale);
                        url = FlyerHelper.getFlyerImg(imgId, newWidth, newHeight);
                        Log.d("ImageMetadata", imgId + " : Resized Img");
                    }
                    else {
                        // Originals no wider than that target are loaded unchanged.
                        url = FlyerHelper.getFlyerPage(imgId);
                        Log.d("ImageMetadata", imgId + " : Original :" + metaFile.getWidth() + " x " + metaFile.getHeight());
                    }
                }
                else {
                    // Pages whose size has not arrived yet load the original image.
                    url = FlyerHelper.getFlyerPage(imgId);
                    Log.d("ImageMetadata", imgId + " : Original size waiting metadata");
                }
            }
            FlyerPageFragment fragment = FlyerPageFragment.newInstance(url, position);
            return fragment;
        }

        @Override
        public int getCount() {
            return mFlyer.getPages().length;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged,
            // so the call in handleOrientation destroys and re-instantiates them.
            return POSITION_NONE;
        }
    }

    // ---------------------------
    // FlyerBannerAnimation
    // ---------------------------
    public static class FlyerBannerAnimation extends Animation {
        private View banner;
        private final int initialMargin;
        private final int targetMargin;
        private final ViewGroup.MarginLayoutParams bannerLp;

        /**
         * Reads the banner's current margin when constructed, so it should be created just before
         * it starts, or it animates from a stale value.
         */
        public FlyerBannerAnimation(View banner, int targetMargin) {
            this.banner = banner;
            // Runs for 200 ms with deceleration; fill-after keeps the end state once it finishes.
            setDuration(200);
            setFillAfter(true);
            setInterpolator(new DecelerateInterpolator());

            // The layout params are changed in place, so the banner's real margin moves, not just
            // its drawing.
            bannerLp = (ViewGroup.MarginLayoutParams) banner.getLayoutParams();
            initialMargin = bannerLp.bottomMargin;
            this.targetMargin = targetMargin;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // Linear blend from the start margin to the target; from -120 to 0 at interpolated
            // time 0.5, for example, gives -60, and the int cast truncates toward zero.
            bannerLp.bottomMargin = (int) (initialMargin +
                    (targetMargin - initialMargin) * interpolatedTime
            );
            // Needed on every frame for the new margin to take effect.
            banner.requestLayout();
        }
    }

    // ---------------------------
    // FlyerThumbsAdapter
    // ---------------------------
    public static class FlyerThumbsAdapter extends RecyclerView.Adapter<FlyerThumbsAdapter.ViewHolder> {
        private Context context;
        private DslFlyer flyer;
        /**
         * Positions whose thumbnail loaded successfully.
         */
        private SparseBooleanArray imagesLoaded;
        /**
         * Bound to the looper of the thread that builds the adapter; removeCallbacksAndMessages
         * drops the loads queued on it.
         */
        private Handler handler = new Handler();
        private OnItemClickListener listener;

        public FlyerThumbsAdapter(Context context, DslFlyer flyer, OnItemClickListener listener) {
            this.context = context;
            this.flyer = flyer;
            this.listener = listener;
            // The initial capacity equals the page count.
            this.imagesLoaded = new SparseBooleanArray(flyer.getPages().length);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(
                    R.layout.flyer_viewer_thumbs_flyer_item, null);
            return new ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            // The listener is replaced on each bind, so it always reports the position last bound
            // to this row.
            holder.flyerImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(position);
                }
            });
            // The spinner shows until Picasso reports success or error for this row's image.
            holder.progressBar.setVisibility(View.VISIBLE);
            // Page labels are one-based.
            holder.page.setText(String.valueOf(position + 1));
            loadFlyerThumb(context, flyer, position, holder);
        }

        @Override
        public int getItemCount() {
            return flyer.getPages().length;
        }

        public interface OnItemClickListener {
            void onItemClick(int position);
        }

        public static class ViewHolder extends RecyclerView.ViewHolder {
            @InjectView(R.id.page)
            TextView page;
            @InjectView(R.id.thumb)
            ImageView flyerImage;
            @InjectView(R.id.progressBar)
            ProgressBar progressBar;

            public ViewHolder(View itemView) {
                super(itemView);
                ButterKnife.inject(this, itemView);
            }
        }

        /**
         * Loads the thumbnail for page into the holder's image view; the holder must already be
         * bound to that page.
         */
        public void loadFlyerThumb(final Context mContext, final DslFlyer flyer, final int page, final ViewHolder thumb) {
            final String imageId = flyer.getPages()[page].getImageId();

            // The URL is built inside the posted runnable, so it uses the image view's width and
            // height at run time rather than at binding time.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Picasso.with(mContext)
                            .load(FlyerHelper.getFlyerThumbUrl(imageId, thumb.flyerImage.getWidth(), thumb.flyerImage.getHeight()))
                            .into(thumb.flyerImage, new com.squareup.picasso.Callback() {

                                @Override
                                public void onSuccess() {
                                    imagesLoaded.put(page, true);
                                    thumb.progressBar.setVisibility(View.GONE);
                                }

                                @Override
                                public void onError() {
                                    // On error only the spinner is hidden, and the position is not
                                    // recorded.
                                    thumb.progressBar.setVisibility(View.GONE);
                                }
                            });
                }
            });
        }

        public void removeCallbacksAndMessages() {
            // A null token removes every pending runnable and message on this handler.
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Counts flyer views in preferences to decide when to offer the support form.
     */
    public static class FlyerViewEvent {

        private int flyerViewCount;

        /**
         * Each construction advances a stored counter. With the default of 15 it rises 1 to 15 and
         * the next event resets it to 0, so it returns to 0 on every 16th event. A configured
         * value of 10 gives 9 here and a cycle of 10 events.
         */
        public FlyerViewEvent() {
            flyerViewCount = Preferences.getInt(SWApplication.getAppContext(), "flyersViewsCount", 0);

            int everyXFlyersViews = 15;
            if (!TextUtils.isEmpty(SWApplication.getProperty(ConfigValues.FEEDBACK_FORM_EVERY_X_FLYERS_VIEWS.toString()))) {
                // Advise when the counts are modulo x + 1
                everyXFlyersViews = Integer.parseInt(SWApplication.getProperty(ConfigValues.FEEDBACK_FORM_EVERY_X_FLYERS_VIEWS.toString())) - 1;
            }
            // if count has reached a value X - trigger the Offer a Support Request popup
            if (flyerViewCount >= everyXFlyersViews &&
                    flyerViewCount % everyXFlyersViews == 0) {
                flyerViewCount = 0;
            } else {
                flyerViewCount++;
            }
            Preferences.setInt(SWApplication.getAppContext(), "flyersViewsCount", flyerViewCount);
        }

        /**
         * True only right after this event reset the counter, and only while the
         * do_not_show_support_invite preference is unset or false.
         */
        public boolean shouldOfferSupport(Context context) {
            return flyerViewCount == 0 && !Preferences.getBoolean(context, "do_not_show_support_invite");
        }
    }

    // ---------------------------
    // Flyer PageChangedEvent
    // ---------------------------
    public static class PageChangedEvent {
        /**
         * The zero-based pager item, as handleOrientation posts it.
         */
        public final int newPage;

        public PageChangedEvent(int newPage) {
            this.newPage = newPage;
        }
    }

    @Override
    protected boolean isIndexingAutomatic() {
        // indexViewStart starts the indexing once the data is ready, and onStop ends it.
        return false;
    }

    @Override
    public AppIndexApiPage getAppIndexApiPage() {

        AppIndexApiPage aiPage = null;

        // Returns null until the dealer name, the flyer and the activity are all present; the path
        // uses the closest top city's slug (empty when there is none), the slugified dealer name
        // and the flyer id.
        if (mDealer != null && mDealer.getDealerName() != null && mflyer != null && getActivity() != null) {
            aiPage = new AppIndexApiPage();

            City city = YpCityManager.get().getClosestTopCity(getActivity());
            aiPage.setRelativePath(
                getString(R.string.appIndexApiRelativePathFlyersDetail,
                    city != null ? city.getSlug() : "",
                    SWUtils.slugify2(mDealer.getDealerName()),
                    String.valueOf(mflyer.getId())
                )
            );
            aiPage.setSearchExpression(getString(R.string.app_index_expression_homepage));
        }

        return aiPage;
    }
}
