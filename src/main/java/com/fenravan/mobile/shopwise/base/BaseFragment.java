/*
 * Base for the app's fragments. It tracks whether the fragment is resumed, sends Google App
 * Indexing view start and end calls on background tasks, styles the action bar, and gives
 * BaseActivity a back-press hook. Indexing is opt-in: a subclass returns a page from
 * getAppIndexApiPage, onStart then starts indexing, and onStop calls the indexViewEnd hook. The
 * host activity must be a BaseActivity, because the indexing client is taken from it.
 */
package com.fenravan.mobile.shopwise.base;

import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.AppIndexApi;
import com.fenravan.mobile.shopwise.SWApplication;
import com.fenravan.mobile.shopwise.navigation.Action;
import com.fenravan.mobile.shopwise.navigation.AppIndexApiPage;
import com.fenravan.mobile.shopwise.navigation.AppIndexApiSetup;
import com.fenravan.tracker.zentaTix.TCPageViewFragment;
import com.fenravan.ypcity.YpCityManager;
import com.fenravan.ypcity.model.City;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseFragment extends TCPageViewFragment implements AppIndexApiSetup {
    private AppIndexApiPage appIndexApiPage;
    /**
     * True only between onResume and onPause; onPrepareOptionsMenu changes the action bar only
     * while it is set.
     */
    protected boolean isAlive;
    /**
     * Set true after the view call returns without throwing and false after viewEnd does the same,
     * both on the background task.
     */
    protected boolean isIndexingOngoing;

    protected Action mAction;

    @Override
    public void onStart() {
        super.onStart();
        if (isIndexingAutomatic() && getAppIndexApiPage() != null) {
            indexViewStart();
        }
    }



    public void onNewAction(Action action) {

    }

    protected void indexViewStart() {
        indexViewStart(false);
    }

    /**
     * Requires the user-visible hint unless bypassed, a non-null page and a created view. The page
     * is cached in appIndexApiPage so the end call uses the same app URI.
     */
    public void indexViewStart(boolean bypassFragmentVisibility) {
        if (!isIndexingOngoing && (getUserVisibleHint() || bypassFragmentVisibility)) {
            appIndexApiPage = getAppIndexApiPage();
            if (appIndexApiPage != null && getView() != null) {
                AsyncTask<Void, Void, Void> sendIndexStartTask = new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(final Void... params) {
                        try {
                            List<AppIndexApi.AppIndexingLink> appIndexingLinks = new ArrayList<AppIndexApi.AppIndexingLink>();
                            // One link pairs the page's app and web URIs with the fragment's root
                            // view. Any exception or error is swallowed and leaves
                            // isIndexingOngoing unchanged.
                            appIndexingLinks.add(new AppIndexApi.AppIndexingLink(appIndexApiPage.getAppUri(), appIndexApiPage.getWebUri(), getView()));
                            AppIndex.AppIndexApi.view(((BaseActivity) getActivity()).getIndexApiClient(), getActivity(),
                                    appIndexApiPage.getAppUri(), appIndexApiPage.getSearchExpression(), appIndexApiPage.getWebUri(), appIndexingLinks);
                            isIndexingOngoing = true;
                            if(appIndexApiPage.getWebUri() != null) Log.d("AppIndexing", "start: " + appIndexApiPage.getWebUri().toString());
                        } catch (final Exception e) {
                        } catch (final Throwable e) {
                        }
                        return null;
                    }
                };
                sendIndexStartTask.execute();
            }
        }
    }

    @Override
    public void onStop() {
        // The end hook runs only when the fragment is user-visible, indexing is automatic and an
        // earlier indexViewStart cached a page.
        if (getUserVisibleHint() && isIndexingAutomatic() && appIndexApiPage!=null) {
            indexViewEnd();
        }
        super.onStop();
    }

    protected void indexViewEnd() {
    }

    public void indexViewEnd(boolean bypassFragmentVisibility) {
        if (getUserVisibleHint() || bypassFragmentVisibility) {
            // Nothing is sent unless a start succeeded, so an end call always follows its matching
            // start.
            if (isIndexingOngoing && appIndexApiPage != null && getView() != null) {
                AsyncTask<Void, Void, Void> sendIndexFinishTask = new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(final Void... params) {
                        try {
                            Uri appUri = appIndexApiPage.getAppUri();
                            AppIndex.AppIndexApi.viewEnd(((BaseActivity) getActivity()).getIndexApiClient(), getActivity(), appUri);
                            isIndexingOngoing = false;
                            if(appIndexApiPage.getWebUri() != null) Log.d("AppIndexing", "end: " + appIndexApiPage.getWebUri().toString());
                        } catch (final Exception e) {
                        } catch (final Throwable e) {
                        }
                        return null;
                    }
                };
                sendIndexFinishTask.execute();
            }
        }
    }

    public boolean hasIndexingStarted(){
        return isIndexingOngoing;
    }

    @Override
    public void onResume() {
        super.onResume();
        isAlive = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        isAlive = false;
    }

    @Override
    public void onDestroyView() {
        ButterKnife.reset(this);
        super.onDestroyView();
    }

    /**
     * Null by default, which keeps a fragment out of automatic indexing; subclasses return a page
     * to opt in.
     */
    @Override
    public AppIndexApiPage getAppIndexApiPage() {
        return null;
    }

    protected boolean isIndexingAutomatic() {
        return true;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // A non-null title replaces the logo; a null title hides the title area and shows the
        // logo.
        final boolean showTitle = getActionBarTitle() != null ? true : false;

        if (getActivity() == null)
            return;

        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (isAlive && actionBar != null) {
            actionBar.setDisplayUseLogoEnabled(showTitle ? false : true);
            actionBar.setDisplayShowTitleEnabled(showTitle);
            actionBar.setIcon(android.R.color.transparent);
            actionBar.show();
            if (showTitle && isAlive()) {
                actionBar.setTitle(getActionBarTitle());
                // Finds the platform's action bar title view by resource name to set its typeface;
                // if no view is found, the default font stays.
                int title = getResources().getIdentifier("action_bar_title", "id", "android");
                TextView tv = (TextView) getActivity().findViewById(title);
                if (tv != null)
                    tv.setTypeface(SWApplication.getTypeFace("museo-500.otf"));
            }
        }
    }

    public abstract String getActionBarTitle();

    @Override
    public boolean needToTrack() {
        return false;
    }

    @Override
    public void setupPageView() {

    }

    public void setAMLocationParams() {

        // Skips the update when the fragment is detached, not added or being removed, because the
        // city lookup needs the activity.
        if (getActivity() == null || !isAdded() || isRemoving())
            return;

        City city = YpCityManager.get().getCurrentCity(getActivity());
        getAMPage().getParams().put("#se_where#", BaseActivity.getCityName(city));
        String citySegmentParam = YpCityManager.get().isGeolocationUsed(getActivity()) ? "shared_%s" : "notshared_%s";
        citySegmentParam = String.format(citySegmentParam, BaseActivity.getCityName(city));
        getAMPage().getParams().put("#pg_sharelocation#", citySegmentParam);
    }

    public static String getCityName(City city) {
        return city != null && !TextUtils.isEmpty(city.getName()) ? city.getName() : "unknown";
    }

    /**
     * Returning true tells BaseActivity.onBackPressed that the press was consumed; false lets the
     * activity pass it on.
     */
    public boolean onBackPressed() {
        return false;
    }

    public boolean isAlive() {
        return isAlive;
    }

}
