/*
 * Base screen for the app's activities. It ties the lifecycles of Swrve, Facebook app events and a
 * Google App Indexing client into the activity callbacks, records whether the launch referrer
 * points to Google, and passes back presses to fragments. onCreate locks orientation where
 * configured, sets Swrve properties and builds the indexing client, which onStart connects and
 * onStop disconnects. mIsAlive is true only between onResume and onPause, and
 * runNowOrAfterOnResume uses it to hold work until the next resume. A back press goes first to the
 * current HomeFragment page, then to the visible BaseFragment, then to the default handler.
 */
package com.fenravan.mobile.shopwise.base;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ParseException;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.facebook.appevents.AppEventsLogger;
import com.gigya.socialize.android.GSAPI;
import com.google.android.gms.appindexing.AndroidAppUri;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.fenravan.mobile.shopwise.R;
import com.fenravan.mobile.shopwise.SWApplication;
import com.fenravan.mobile.shopwise.onboarding.Profile;
import com.fenravan.mobile.shopwise.pages.homepage.HomeFragment;
import com.fenravan.mobile.shopwise.permissions.Permissions;
import com.fenravan.mobile.shopwise.swrve.SwrveWrapper;
import com.fenravan.tracker.zentaTix.TCPageViewActivity;
import com.fenravan.ypcity.YpCityManager;
import com.fenravan.ypcity.model.City;

import java.util.ArrayList;
import java.util.List;

public class BaseActivity extends TCPageViewActivity {

    private Menu menu;
    private MenuItemOptions menuItemOptions;
    private boolean mIsAlive;
    /**
     * Work deferred while the activity is not resumed; onResume runs each entry in insertion order
     * and then empties the list.
     */
    private List<Runnable> mToRunOnResume = new ArrayList<>();
    private String posToTrack = "";

    /**
     * Assigned only in onCreate from the referrer checks; stays false when no referrer matches.
     */
    private boolean comingFromGoogle = false;
    private GoogleApiClient mClient;

    @Override
    public boolean needToTrack() {
        return false;
    }

    @Override
    public void setupPageView() {

    }

    @Override
    public Uri getReferrer() {
        return getReferrerCompatible();
    }

    public MenuItemOptions getMarketPlaceOptions() {
        return new MenuItemOptions(true, true);
    }

    /**
     * Takes the Uri from EXTRA_REFERRER first; if that is absent, it parses the
     * EXTRA_REFERRER_NAME string. Returns null when neither extra is present or parsing throws.
     */
    private Uri getReferrerCompatible() {
        final Intent intent = getIntent();
        Uri referrer = intent.getParcelableExtra(Intent.EXTRA_REFERRER);
        if (referrer == null) {
            String referrerName = intent.getStringExtra(Intent.EXTRA_REFERRER_NAME);
            if (referrerName != null) {
                try {
                    referrer = Uri.parse(referrerName);
                }
                catch (ParseException e) {
                    referrer = null;
                }
            }
        }
        return referrer;
    }

    public boolean isComingFromGoogle() {
        return comingFromGoogle;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is kept in a field, and order 99 places the bag item after items added with
        // lower order values.
        this.menu = menu;
        // Add the navigation bag button so it's always visible
        menu.add(0, R.id.navigation_bag, 99, "").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    public void setMenuItemOptions(MenuItemOptions menuItemOptions) {
        this.menuItemOptions = menuItemOptions;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Devices whose resources set portrait_only are locked to portrait; others keep the
        // default orientation handling.
        boolean isPortraitOrientationLocked = getResources().getBoolean(R.bool.portrait_only);
        if(isPortraitOrientationLocked)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        initSwrveVars();

        // The client is only built here; onStart connects it, onStop disconnects it, and
        // BaseFragment reaches it through getIndexApiClient.
        mClient = new GoogleApiClient.Builder(this).addApi(AppIndex.APP_INDEX_API).build();

        final Uri referrer = getReferrer();
        // Without a referrer, comingFromGoogle stays false and the remaining checks are skipped.
        if(referrer == null) return;

        Log.e("qqq", referrer.toString());

        // getScheme() can be null for a relative referrer string, so the literal is compared first.
        if ("http".equals(referrer.getScheme()) || "https".equals(referrer.getScheme())) {
            if (referrer.getHost().contains("google")) {
                Log.e("qqq", "IS FROM GOOGLE");
                comingFromGoogle = true;
            }
        } else if ("android-app".equals(referrer.getScheme())) {
            // For an android-app referrer, only the Google search app counts, and only when its
            // embedded deep-link URI also has a host containing google.
            AndroidAppUri androidAppUri = AndroidAppUri.newAndroidAppUri(referrer);
            String packageName = androidAppUri.getPackageName();
            if ("com.google.android.googlequicksearchbox".equals(packageName)) {
                Uri optionalWebReferrer = androidAppUri.getDeepLinkUri();
                if (optionalWebReferrer != null && optionalWebReferrer.getHost().contains("google")) {
                    comingFromGoogle = true;
                }
            } else if ("com.google.appcrawler".equals(packageName)) {

            }
        }
    }

    /**
     * Pushes the profile's gender, the version name and the build code as a string to Swrve. It
     * runs from onCreate and again on each resume while location functionality is postponed.
     */
    private void initSwrveVars() {
        SwrveWrapper.getInstance().addProperty(this, "ypsw.gender", Profile.get().getSupportedGender(Profile.get().getGender()));
        SwrveWrapper.getInstance().addProperty(this, "ypsw.appversion", SWApplication.getVersionName());
        SwrveWrapper.getInstance().addProperty(this, "ypsw.buildnumber", String.valueOf(SWApplication.getVersionCode()));
    }

    @Override
    protected void onDestroy() {
        SwrveWrapper.getInstance().onDestroy(this);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        SwrveWrapper.getInstance().onPause();

        // After the queue is emptied and mIsAlive cleared, runnables passed to
        // runNowOrAfterOnResume wait for the next onResume.
        mToRunOnResume.clear();
        mIsAlive = false;
    }

    @Override
    public void onResume() {
        super.onResume();

        SwrveWrapper.getInstance().onResume(this);
        if (SWApplication.isLocationFunctionalityPostponed()) {
            initSwrveVars();
        }
        AppEventsLogger.activateApp(this, getString(R.string.facebook_id));
        // mIsAlive turns true before the queued runnables run, so a runnable that calls
        // runNowOrAfterOnResume runs its argument at once instead of adding to the list being
        // iterated.
        mIsAlive = true;

        for (Runnable r : mToRunOnResume) {
            r.run();
        }
        mToRunOnResume.clear();
    }

    @Override
    protected void onStart() {
        super.onStart();
        mClient.connect();
    }

    @Override
    protected void onStop() {
        mClient.disconnect();
        super.onStop();
    }

    public GoogleApiClient getIndexApiClient() {
        return mClient;
    }

    public void setAMLocationParams() {
        City city = YpCityManager.get().getCurrentCity(this);
        // Writes the city name and a segment such as shared_Leeds when geolocation is used. With
        // no geolocation and no named city, the segment is notshared_unknown.
        getAMPage().getParams().put("#se_where#", BaseActivity.getCityName(city));
        String citySegmentParam = YpCityManager.get().isGeolocationUsed(this) ? "shared_%s" : "notshared_%s";
        citySegmentParam = String.format(citySegmentParam, BaseActivity.getCityName(city));
        getAMPage().getParams().put("#pg_sharelocation#", citySegmentParam);
    }

    /**
     * Returns unknown for a null city or one whose name is null or empty.
     */
    public static String getCityName(City city) {
        return city != null && !TextUtils.isEmpty(city.getName()) ? city.getName() : "unknown";
    }

    @Override
    public void onBackPressed() {

        // A fragment returning true from onBackPressed consumes the press and super is skipped;
        // with no visible BaseFragment the default handler runs.
        BaseFragment thisFragment = getVisibleFragment();

        boolean callSuper = true;

        if (thisFragment != null) {

            BaseFragment childFragment = null;

            //check if subFragment, if have, catch back press and act
            if (thisFragment instanceof HomeFragment) {

                ViewPager vp = ((HomeFragment) thisFragment).getViewPager();
                FragmentStatePagerAdapter adapter = (FragmentStatePagerAdapter) vp.getAdapter();

                // instantiateItem on a FragmentStatePagerAdapter returns the fragment it already
                // holds for that position, so this reaches the page on screen rather than building
                // a new one.
                childFragment = (BaseFragment) adapter.instantiateItem(vp, vp.getCurrentItem());
            }

            //if we catch the back press in any of the case, don't call super
            boolean isPressCatched = false;
            if (childFragment != null) {
                isPressCatched = childFragment.onBackPressed();
                callSuper = isPressCatched ? false : true; //if child is being handled, then don't pass to parent
            }
            // Reached when there is no child page or the child returned false; the visible
            // fragment gets the next chance.
            if (callSuper) { //parent or activity is being handled
                isPressCatched = thisFragment.onBackPressed();
                callSuper = isPressCatched ? false : true;
            }
        }
        if (callSuper)
            super.onBackPressed();
    }

    public static class MenuItemOptions {

        public final boolean linkToActionActive;
        public final boolean showIcon;

        public MenuItemOptions(boolean linkToActionActive, boolean showIcon) {
            this.linkToActionActive = linkToActionActive;
            this.showIcon = false;
        }
    }


    /**
     * Returns the first visible fragment in the manager's list, or null when there is none. The
     * cast requires that any fragment visible here extends BaseFragment.
     */
    public BaseFragment getVisibleFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        if (fragments == null) return null;
        for (Fragment fragment : fragments) {
            if (fragment != null && fragment.isVisible())
                return (BaseFragment) fragment;
        }
        return null;
    }

    /**
     * Runs the task at once while resumed; otherwise it is queued for the next onResume.
     */
    public void runNowOrAfterOnResume(Runnable runnable) {
        if (mIsAlive) {
            runnable.run();
        } else {
            mToRunOnResume.add(runnable);
        }
    }

    public boolean isAlive() {
        return mIsAlive;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Gigya handles the result first. Only when it does not is each permission paired with the
        // grant value at the same index and posted to Permissions.
        boolean gsPermsHandled = GSAPI.getInstance().handleAndroidPermissionsResult(requestCode, permissions, grantResults);
        if (!gsPermsHandled) {
            for (int i = 0; i < permissions.length; i++) {
                Permissions.get().postResult(permissions[i], grantResults[i], requestCode);
            }
        }
    }

    public void setPosToTrack(String pos) {
        this.posToTrack = pos;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

        SwrveWrapper.getInstance().onLowMemory();
    }

}
