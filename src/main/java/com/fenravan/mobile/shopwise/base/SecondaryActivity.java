/*
 * Hosts a single fragment whose class name comes from the launching intent. The fragment is built
 * by reflection through a static newInstance(Action) and placed in the container, tagged with its
 * class name. onCreate injects the views, sets up the toolbar and hands the intent to
 * handleIntent; onNewIntent does the same but always builds a fresh fragment. onStart and onStop
 * pair registration with YpCityManager and the default EventBus, and lifecycle calls are forwarded
 * to SwrveWrapper. onBackPressed picks one of four paths: delegate to a nearby fragment, go to the
 * home page, prompt for push notifications, or use the default.
 */
package com.fenravan.mobile.shopwise.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.fenravan.mobile.shopwise.R;
import com.fenravan.mobile.shopwise.SWApplication;
import com.fenravan.mobile.shopwise.config.action.values.ActionTypeInputKey;
import com.fenravan.mobile.shopwise.flyers.FlyerHelper;
import com.fenravan.mobile.shopwise.navigation.Action;
import com.fenravan.mobile.shopwise.navigation.Navigation;
import com.fenravan.mobile.shopwise.nearby.NearbyFragment;
import com.fenravan.mobile.shopwise.notifications.GimbalHelper;
import com.fenravan.mobile.shopwise.opportunities.OpportunityGeoSerpFragment;
import com.fenravan.mobile.shopwise.pages.homepage.HomeFragment;
import com.fenravan.mobile.shopwise.swrve.SwrveWrapper;
import com.fenravan.mobile.shopwise.utils.AlertDialogFragment;
import com.fenravan.ypcity.YpCityManager;
import com.fenravan.ypcity.model.City;

import de.greenrobot.event.EventBus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SecondaryActivity extends BaseActivity implements ToolbarProvider, YpCityManager.OnYPCityListener {
    /**
     * These are the keys for extras in the launching intent, so callers that build the intent must
     * use these exact names.
     */
    public static final String FRAGMENT_CLASS_NAME = "FRAGMENT_CLASS_NAME";
    public static final String FRAGMENT_ARGS = "FRAGMENT_ARGS";
    public static final String TITLE = "TITLE";
    public static final String TOOLBAR_OVERLAY_MODE = "TOOLBAR_OVERLAY_MODE";

    /**
     * Package-private so the view injector can assign them directly; both are null until
     * ButterKnife.inject runs in onCreate.
     */
    @InjectView(R.id.toolbar) Toolbar toolbar;
    @InjectView(R.id.fragmentContainer) ViewGroup fragmentContainer;

    @Override
    public MenuItemOptions getMarketPlaceOptions() { return new MenuItemOptions(false,false); }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SwrveWrapper.getInstance().onCreate(this);
        setContentView(R.layout.activity_secondary);
        // This must follow setContentView, because the views it looks up exist only once the
        // layout is inflated.
        ButterKnife.inject(this);

        // The flag defaults to false when the extra is absent. In that case the container gets a
        // BELOW rule so the fragment starts under the toolbar. In overlay mode no rule is added,
        // so the container can lie beneath the toolbar. The cast assumes the container's parent is
        // a RelativeLayout.
        boolean overlayMode = getIntent().getBooleanExtra(TOOLBAR_OVERLAY_MODE, false);
        if (!overlayMode) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) fragmentContainer.getLayoutParams();
            params.addRule(RelativeLayout.BELOW, R.id.toolbar);
            fragmentContainer.setLayoutParams(params);
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // setSupportActionBar must come first, or getSupportActionBar returns null. Home-as-up
        // makes the up arrow arrive as android.R.id.home in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setLogo(R.drawable.logo);
        ViewCompat.setElevation(toolbar, 0);

        // Passing false keeps a fragment already registered under the same tag, for example one
        // the FragmentManager restored, instead of replacing it.
        handleIntent(getIntent(), false);

        // Location properties are pushed here only when a current city is known; later changes
        // arrive through onYPCity.
        City currentCity = YpCityManager.get().getCurrentCity(this);
        if(currentCity!=null) {
            SwrveWrapper.getInstance().updateLocationProperties(currentCity);
        }


    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Passing true forces a new fragment even when one with the same tag exists, so the new
        // intent's ACTION is the one used.
        handleIntent(intent, true);
    }

    private void handleIntent(Intent intent, boolean newIntent) {
        String fragmentClassName = intent.getStringExtra(FRAGMENT_CLASS_NAME);
        Bundle args = new Bundle();

        // Stored first so that getIntent in setFragment and onBackPressed reads this intent's
        // ACTION, not the one from the original launch.
        setIntent(intent);
        args.putSerializable("ACTION", getIntent().getSerializableExtra("ACTION"));

        // The title is read again on each intent, so a new intent replaces the toolbar title.
        String title = intent.getStringExtra(TITLE);
        getSupportActionBar().setTitle(title);

        setFragment(fragmentClassName, args, newIntent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed = false;

        // Only the up arrow is handled, and it goes through onBackPressed so it follows the same
        // rules as the back key. Other items return false and are left for other handlers.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            consumed = true;
        }

        return consumed;
    }

    /**
     * The fragment is looked up by its class-name tag and created only when none exists or a new
     * intent arrived.
     */
    private void setFragment(String fragmentClassName, Bundle args, boolean newIntent) {
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag(fragmentClassName);

        if(fragment == null || newIntent) {

            try {
                // The fragment class must expose a static newInstance(Action) factory
                Class<?> fragmentClass = Class.forName(fragmentClassName);
                // getMethod finds only public methods whose parameter type is exactly Action. The
                // null receiver in invoke works because the factory is static.
                Method newInstanceMethod = fragmentClass.getMethod("newInstance",Action.class);
                fragment = (Fragment)newInstanceMethod.invoke(null,getIntent().getSerializableExtra("ACTION"));

                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                // replace swaps out whatever fragment occupies the container and tags the new one
                // with its class name, which is how the lookup above and onBackPressed find it.
                // Nothing is added to the back stack.
                transaction.replace(R.id.fragmentContainer, fragment, fragmentClassName);
                transaction.commit();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        SwrveWrapper.getInstance().onResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop means city callbacks and onEvent run
        // only while the activity is visible.
        YpCityManager.get().register(this);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        SwrveWrapper.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        YpCityManager.get().unregister(this);
        EventBus.getDefault().unregister(this);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The city manager sees the result before the superclass does.
        YpCityManager.get().onActivityResult(this, requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public Toolbar getToolbar() {
        return toolbar;
    }

    public void onEvent(FlyerHelper.FrenchDeviceOutsideQuebecEvent event) {
        // getClass gives the runtime class, so a subclass compares its own name. The
        // case-insensitive match lets only the activity named in the event show the dialog; other
        // subscribers ignore it.
        if (getClass().getName().equalsIgnoreCase(event.activityName)) {
            FlyerHelper.showFrenchDeviceOutsideQuebecDialog(SWApplication.getAppContext(), getSupportFragmentManager());
        }
    }

    @Override
    public void onBackPressed() {
        // First path: NearbyFragment is visible and holds an OpportunityGeoSerpFragment child,
        // found by class-name tag. Back is then handed to it, and the cast assumes NearbyFragment
        // is a BaseFragment.
        Fragment f = getSupportFragmentManager().findFragmentByTag(NearbyFragment.class.getName());
        if(f != null && f.getChildFragmentManager().findFragmentByTag(OpportunityGeoSerpFragment.class.getName()) != null && f.isVisible()){

            ((BaseFragment)f).onBackPressed();

        } else  if((getSupportFragmentManager().getBackStackEntryCount() == 0 && isTaskRoot())
                || (getIntent().getSerializableExtra("ACTION") instanceof  Action &&
                ((Action)getIntent().getSerializableExtra("ACTION")).isComingFromExternal())) {


            // Nothing left on the back stack: show the home page and close this activity
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                goHome(false);
                finish();
            }
            else {
                // This is reached when the ACTION came from outside but fragments remain on the
                // back stack, so one entry is popped normally.
                super.onBackPressed();
            }

        } else if(!PushNotificationPopup.wasShown() && !GimbalHelper.isPushNotificationEnabled(this)) {
            // This branch runs only when the popup has not been shown and push notifications are
            // off. Both buttons call onBackPressed again to finish the original back press. That
            // rerun takes a different branch only if wasShown then reports true.
            PushNotificationPopup.openPushNotificationPopup(this, getSupportFragmentManager(), new AlertDialogFragment.OnDialogActionListener() {
                @Override
                public void onOk() {
                    onBackPressed();
                }

                @Override
                public void onCancel() {
                    onBackPressed();
                }
            });
        } else {
            super.onBackPressed();
        }
    }



    /**
     * Builds an Action with ACTION show and SECTION homepage and navigates with HomeFragment's
     * class name as the tag. addToBackStack is passed through unchanged.
     */
    public void goHome(boolean addToBackStack) {
        Action action = new Action();
        action.add(ActionTypeInputKey.ACTION, "show");
        action.add(ActionTypeInputKey.SECTION, "homepage");

        Navigation.go(this, getSupportFragmentManager(), action, addToBackStack, HomeFragment.class.getName());
    }

    /**
     * Of the YpCityManager listener callbacks, only onYPCity acts; geolocation requests, city
     * expiry and location-not-found are ignored here.
     */
    @Override
    public void onGeolocationRequest() {

    }

    @Override
    public void onYPCity(City city) {
        SwrveWrapper.getInstance().updateLocationProperties(city);
    }

    @Override
    public void onCityExpired() {

    }

    @Override
    public void onLocationNotFound() {

    }

    @Override
    protected void onDestroy() {
        // SwrveWrapper is told before super.onDestroy, while the activity is still intact, whereas
        // onResume, onPause and onLowMemory forward after super.
        SwrveWrapper.getInstance().onDestroy(this);
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        SwrveWrapper.getInstance().onLowMemory();
    }
}
