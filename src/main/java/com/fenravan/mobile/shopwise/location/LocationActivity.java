/*
 * Screen where the user chooses the city the app works with: current location, a city autocomplete
 * in the toolbar, or an expandable list of recent and top cities. Each choice records a TCTouch
 * tracking event, updates YpCityManager, switches GimbalHelper location updates on or off, and
 * closes the activity. Location permission goes through the Permissions singleton; the activity
 * registers as its listener in onCreate, removes itself in onDestroy, and matches results against
 * the request code it stored. The list header is rebuilt on each resume, depending on whether the
 * network location provider is enabled, and CitiesAdapter shifts its groups depending on whether
 * any recent cities exist.
 */
package com.fenravan.mobile.shopwise.location;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.fenravan.mobile.shopwise.R;
import com.fenravan.mobile.shopwise.SWApplication;
import com.fenravan.mobile.shopwise.base.BaseActivity;
import com.fenravan.mobile.shopwise.notifications.GimbalHelper;
import com.fenravan.mobile.shopwise.permissions.Permissions;
import com.fenravan.tracker.YPTracker;
import com.fenravan.tracker.zentaTix.TCTouch;
import com.fenravan.utils.location.LocationUtils;
import com.fenravan.ypcity.YpCityAutoCompleteTextView;
import com.fenravan.ypcity.YpCityManager;
import com.fenravan.ypcity.model.City;
import com.fenravan.ypcity.model.TopCities;

public class LocationActivity
        extends BaseActivity
        implements ExpandableListView.OnChildClickListener,
        YpCityAutoCompleteTextView.OnCitySelectedListener,
        Permissions.Listener
{
    public static final String LOCATION_EXTRA = "LOCATION_EXTRA";

    public final static String SW_CITY_UA_TAG_PREFIX = "sw_city_";

    private ExpandableListView mExpandableListView;
    private YpCityAutoCompleteTextView mCityAutoCompleteTextView;
    private CitiesAdapter mAdapter;
    private ViewGroup mCurrentLocationHeaderView;
    private TopCities mTopCities;
    private Toolbar toolbar;
    /**
     * Code returned by the last Permissions.request call; results that carry any other code are
     * ignored. It is 0 until a request is made.
     */
    private int requestCode;


    /**
     * Reacts only to the fine-location result of this activity's own request. A permanent denial
     * shows the permission snackbar, and a grant re-enters onCurrentLocationMode, which now takes
     * its granted branch; any other result does nothing.
     */
    public void onPermissionResult(String permission, Permissions.Result result,int requestCode) {
        // Fine and coarse are asked together; the fine location's result answers.
        if(this.requestCode  == requestCode && Manifest.permission.ACCESS_FINE_LOCATION.equals(permission))
        {
            if(result == Permissions.Result.DENIED_PERMANENTLY)
            {
                Permissions.get().showPermissionsSnackBar(findViewById(android.R.id.content),R.string.permission_required_location);
            }
            else if(result == Permissions.Result.GRANTED)
            {
                onCurrentLocationMode(null);
            }
        }
    }

    @Override
    public void onCreate(Bundle a_savedInstanceState) {
        super.onCreate(a_savedInstanceState);
        // Registers before any request can be made; onDestroy removes the listener so the
        // singleton stops calling back into a finished activity.
        Permissions.get().addListener(this);
        setContentView(R.layout.activity_location);

        mExpandableListView = (ExpandableListView) findViewById(R.id.expandableListView);

        toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The toolbar is configured to show a custom view, an up arrow and a transparent icon
        // instead of a title. The autocomplete field is created only in this branch, so it stays
        // null when there is no support action bar.
        if(getSupportActionBar() != null){
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setDisplayUseLogoEnabled(false);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setIcon(android.R.color.transparent);

            mCityAutoCompleteTextView = new YpCityAutoCompleteTextView(this);
            mCityAutoCompleteTextView.setOnCitySelectedListener(this);
            mCityAutoCompleteTextView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            mCityAutoCompleteTextView.setHint(R.string.location_hint_where);
            mCityAutoCompleteTextView.setHintIconResource(R.drawable.sw_ic_action_place);

            toolbar.addView(mCityAutoCompleteTextView);
            mTopCities = TopCities.load(this);
            mAdapter = new CitiesAdapter(this, mTopCities);

            // The extra key is matched exactly, including its trailing space.
            if(getIntent().getBooleanExtra("EXTRA_AFTER_GEOLOC_FAILED ", false))
            {
                Toast.makeText(this, R.string.couldNotFindLocation, Toast.LENGTH_LONG).show();
            }
        }

        // These lines run whether or not an action bar exists, so mAdapter is always set before
        // onResume calls setUpExpandableListView, which depends on it.
        mTopCities = TopCities.load(this);
        mAdapter = new CitiesAdapter(this, mTopCities);

        if(getIntent().getBooleanExtra("EXTRA_AFTER_GEOLOC_FAILED ", false))
        {
            Toast.makeText(this, R.string.couldNotFindLocation, Toast.LENGTH_LONG).show();
        }
    }

    protected void onDestroy()
    {
        Permissions.get().removeListener(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the header reflects the provider state when the user comes
        // back, for example from the location settings screen.
        setUpExpandableListView();
    }

    @Override
    public boolean needToTrack() {
        return true;
    }

    @Override
    public void setupPageView() {
        getAMPage().setName("cityselection");
        getAMPage().setMainCategory("home");
        getAMPage().getPageCategories().add("other");
        setAMLocationParams();
    }

    public void setUpExpandableListView() {

        // if network location is enabled, show the current location header, else the location services disabled header
        if( mExpandableListView.getHeaderViewsCount() > 0 ) {
            mExpandableListView.removeHeaderView( mCurrentLocationHeaderView );
        }

        // Only the network provider is checked to decide which header to show; GPS state is not
        // consulted.
        if( LocationUtils.isNetworkLocationProviderEnabled( getBaseContext() ) ) {
            mCurrentLocationHeaderView = (ViewGroup) LayoutInflater.from( this ).inflate( R.layout.location_header_current_location, null, false );

            TextView currentLocationText = (TextView) mCurrentLocationHeaderView.findViewById( R.id.currentLocationText );
            currentLocationText.setTypeface( SWApplication.getTypeFace( "museo-300.otf" ) );
        } else {
            mCurrentLocationHeaderView = (ViewGroup) LayoutInflater.from( this ).inflate( R.layout.location_header_locations_services_disabled, null, false );

            TextView locationIntroView = (TextView) mCurrentLocationHeaderView.findViewById(R.id.locationIntro);
            locationIntroView.setTypeface(SWApplication.getTypeFace("museo-300Italic.otf"));
            locationIntroView.setText( Html.fromHtml(getString(R.string.locationIntro)) );

            TextView activateView = (TextView) mCurrentLocationHeaderView.findViewById( R.id.activate );
            activateView.setText( Html.fromHtml(getString(R.string.activateAllLocationsServices)) );
            activateView.setTypeface( SWApplication.getTypeFace( "museo-300.otf"), Typeface.BOLD );

            TextView orSelectCityView = (TextView) mCurrentLocationHeaderView.findViewById( R.id.orSelectCity );
            orSelectCityView.setText( Html.fromHtml(getString(R.string.ouSelectionnezVille)) );
            orSelectCityView.setTypeface( SWApplication.getTypeFace( "museo-300.otf") );
        }

        mExpandableListView.addHeaderView( mCurrentLocationHeaderView );

        // The adapter is set after the header is added, because ListView on older platform
        // versions rejects addHeaderView once an adapter has been set.
        mExpandableListView.setAdapter(mAdapter);
        // Every group is expanded, and the group click listener below consumes the click, so the
        // user cannot collapse a group.
        for (int i = 0; i < mAdapter.getGroupCount(); i++) {
            mExpandableListView.expandGroup(i);
        }

        mExpandableListView.setOnChildClickListener(this);
        mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
    }

    /**
     * Takes a View so it can act as a click handler; onPermissionResult calls it with null. When
     * fine location is granted, it clears the chosen city, turns geolocation on, notifies the
     * manager, enables Gimbal updates and closes. Otherwise it requests fine and coarse location
     * and waits for onPermissionResult.
     */
    public void onCurrentLocationMode(View v) {
        YPTracker.track(new TCTouch( "currentlocation", "cityselection", "1"));

        if( Permissions.get().isGranted( this, Manifest.permission.ACCESS_FINE_LOCATION ) ) {
            YpCityManager.get().setCity( this, null );
            YpCityManager.get().useGeolocation( this, true);
            YpCityManager.get().notifyLocationActivityClosed(this);
            GimbalHelper.enableLocationUpdates();
            finish();
        }
        else
        {
            requestCode = Permissions.get().request(this,Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        }
    }

    /**
     * Does not open the settings screen itself; it returns the location-settings action to the
     * caller as the result Intent with RESULT_OK.
     */
    public void onEnableLocationServices(View v) {
        Intent returnIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Positions are reported 1-based, so child 0 is tracked as "pos1"; the event name comes
        // from the group index through getEvent.
        YPTracker.track(new TCTouch( getEvent(groupPosition), "cityselection", String.format("pos%d", childPosition + 1) ));
        City city = (City) mAdapter.getChild(groupPosition, childPosition);
        // Geolocation is turned off before the fixed city is stored, and Gimbal location updates
        // are disabled because the city no longer follows the device.
        YpCityManager.get().useGeolocation( this, false );
        YpCityManager.get().setCity(this, city);
        GimbalHelper.disableLocationUpdates();
        finish();
        return true;
    }

    /**
     * Maps group 0 and group 1 to their own event names; any other index falls back to the last
     * name.
     */
    private String getEvent( int aGroupPosition ) {
        switch ( aGroupPosition )
        {
            case 0:
                return  "recentselection";
            case 1:
                return "10maincities";
            default:
                return "100maincities";
        }
    }

    @Override
    public void onCitySelected(City city, int itemPosition) {
        // Uses the same 1-based position format as the list, taken from the autocomplete row.
        YPTracker.track(new TCTouch( "textselection", "cityselection", String.format("pos%d", itemPosition + 1) ));
        GimbalHelper.disableLocationUpdates();
        YpCityManager.get().useGeolocation(this, false);
        YpCityManager.get().setCity(this, city);
        finish();
    }

    @Override
    public void onBackPressed() {
        // This close notification passes an extra 0 argument, unlike the one-argument call in
        // onCurrentLocationMode.
        YpCityManager.get().notifyLocationActivityClosed(this, 0);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar up arrow behaves like Back; the method returns true for every item,
        // including ones it does not handle.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }

        return true;
    }

    /**
     * Presents recent, top-10 and top-100 cities as groups when recent cities exist, and only
     * top-10 and top-100 otherwise. Every position-based method branches on that same check, so
     * group indexes shift by one. mCurrentCity is read once at construction and is not refreshed.
     */
    public static class CitiesAdapter extends BaseExpandableListAdapter {

        public final static int VIEW_TYPE_TOP_CITY = 0;
        public final static int VIEW_TYPE_RECENT_CITY = 1;

        private Context mActivity;
        private TopCities mTopCities;
        private City mCurrentCity;

        public CitiesAdapter (Activity a_activity, TopCities a_TopCities) {
            mActivity = a_activity;
            mTopCities = a_TopCities;
            mCurrentCity = YpCityManager.get().getCurrentCity(a_activity);
        }

        @Override
        public int getGroupCount() {
            // For example, with 4 recent cities there are 3 groups (recent, top 10, top 100); with
            // none there are 2 (top 10, top 100).
            return mTopCities.getRecentCities().size() > 0 ? 3 : 2;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            switch (groupPosition) {
                // For example, with 4 recent cities group 0 has 4 children; with none, group 0
                // takes the size of the top-10 list.
                case 0: return mTopCities.getRecentCities().size() > 0 ? mTopCities.getRecentCities().size() : mTopCities.getYPLocationCities10().size();
                case 1: return mTopCities.getRecentCities().size() > 0 ? mTopCities.getYPLocationCities10().size() : mTopCities.getYPLocationCities100().size();
                case 2: return mTopCities.getYPLocationCities100().size();
            }
            return 0;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return getGroupTitleResId(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            switch (groupPosition) {
                case 0: return mTopCities.getRecentCities().size() > 0 ? mTopCities.getRecentCities().get(childPosition) : mTopCities.getYPLocationCities10().get(childPosition);
                case 1: return mTopCities.getRecentCities().size() > 0 ? mTopCities.getYPLocationCities10().get(childPosition) : mTopCities.getYPLocationCities100().get(childPosition);
                case 2: return mTopCities.getYPLocationCities100().get(childPosition);
            }
            return null;
        }

        /**
         * Every group and child ID is 0 and hasStableIds is false, so the id passed to
         * onChildClick carries no information.
         */
        @Override
        public long getGroupId(int groupPosition) {
            return 0;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        /**
         * Only recent-city rows get VIEW_TYPE_RECENT_CITY. getChildTypeCount returns 2 only when
         * such rows can exist, which keeps every type inside the range 0 to count minus 1.
         */
        @Override
        public int getChildType(int groupPosition, int childPosition) {
            switch (groupPosition) {
                case 0: return mTopCities.getRecentCities().size() > 0 ? VIEW_TYPE_RECENT_CITY : VIEW_TYPE_TOP_CITY;
                case 1: return VIEW_TYPE_TOP_CITY;
                case 2: return VIEW_TYPE_TOP_CITY;
            }
            return VIEW_TYPE_TOP_CITY;
        }

        @Override
        public int getChildTypeCount() {
            return mTopCities.getRecentCities().size() > 0 ? 2 : 1;
        }

        /**
         * Title resources shift with the same recent-cities check as the child lists; any index
         * above 2 returns 0.
         */
        public int getGroupTitleResId(int groupPosition) {
            switch (groupPosition) {
                case 0: return mTopCities.getRecentCities().size() > 0 ? R.string.location_recent_cities : R.string.location_top_10_cities;
                case 1: return mTopCities.getRecentCities().size() > 0 ? R.string.location_top_10_cities : R.string.location_top_100_cities;
                case 2: return R.string.location_top_100_cities;
            }
            return 0;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // Reuses a recycled group view when one is offered and inflates a new one only
            // otherwise.
            if (convertView == null) {
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.location_group_item, null, false);
            }

            TextView tv = ButterKnife.findById(convertView, R.id.groupText);
            tv.setTypeface(SWApplication.getTypeFace( "museo-500.otf"));
            tv.setText(mActivity.getString(getGroupTitleResId(groupPosition)));

            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            City city = (City) getChild(groupPosition, childPosition);
            if (convertView == null) {
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.location_item, null, false);
            }

            // The root of the location_item layout is cast straight to a TextView, so that layout
            // must stay a single TextView.
            TextView textView = (TextView) convertView;
            if (getChildType(groupPosition, childPosition) == VIEW_TYPE_RECENT_CITY) {
                Drawable historyDrawable = mActivity.getResources().getDrawable(R.drawable.icon_search_history);
                // The check mark appears only on the first recent row, and only when that city
                // equals the current city read at construction.
                Drawable checkDrawable = childPosition == 0 && city.equals(mCurrentCity)
                        ? mActivity.getResources().getDrawable(R.drawable.sw_location_check)
                        : null;
                textView.setCompoundDrawablesWithIntrinsicBounds(historyDrawable, null, checkDrawable, null);
                textView.setCompoundDrawablePadding(mActivity.getResources().getDimensionPixelSize(R.dimen.location_history_drawable_padding));
                // Only the first recent row is bold; this branch is reached only when recent
                // cities exist, so group 0 here is always the recent group.
                textView.setTypeface(SWApplication.getTypeFace( "museo-100.otf"), groupPosition == 0 && childPosition == 0 ? Typeface.BOLD : Typeface.NORMAL);
            } else {
                // Drawables are cleared so a top-city row never shows the history or check icon.
                textView.setCompoundDrawables(null, null, null, null);
                textView.setTypeface(SWApplication.getTypeFace( "museo-100.otf"), Typeface.NORMAL);
            }

            textView.setText(city.getName());

            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }
}
