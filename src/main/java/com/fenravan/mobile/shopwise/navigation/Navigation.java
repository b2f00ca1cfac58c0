/*
 * Routes an Action either to a fragment inside the current activity or to a new activity. It
 * chooses by comparing the caller's class name with the activity class that ActionTypeFactory maps
 * the action to. The activity path builds an Intent that carries the action and its extras, then
 * starts it on the main looper, with optional shared-element transitions. The fragment path builds
 * the fragment through its static newInstance(Action). It then either hands the action to an
 * existing fragment with the same tag or posts a replace into R.id.fragmentContainer. When fine
 * location is not granted and the action is not an update, it shows LocationPermissionFragment
 * instead.
 */
package com.fenravan.mobile.shopwise.navigation;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.util.Pair;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;

import com.fenravan.mobile.shopwise.R;
import com.fenravan.mobile.shopwise.SWApplication;
import com.fenravan.mobile.shopwise.SWUtils;
import com.fenravan.mobile.shopwise.base.BaseFragment;
import com.fenravan.mobile.shopwise.config.action.ActionTypeFactory;
import com.fenravan.mobile.shopwise.config.action.model.ActionType;
import com.fenravan.mobile.shopwise.location.LocationPermissionFragment;
import com.fenravan.mobile.shopwise.permissions.Permissions;
import com.fenravan.utils.FragmentSlider;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class Navigation {
    public static void go(Context context, final FragmentManager fragmentManager, final Action action, final boolean addToBackStack, String tag) {
        // An Activity is required because the other branch casts the context to AppCompatActivity,
        // so an application context fails here instead of deeper inside.
        if (!(context instanceof Activity)) {
            throw new IllegalArgumentException("Navigation.go() : An Activity is required as context");
        }

        final ActionType actionType = ActionTypeFactory.getActionType(action);
        // Class names are compared as strings, so a subclass of the target activity does not match
        // and starts a new activity; with no tag given, the action type's view string becomes the
        // fragment tag.
        if (context.getClass().getName().equals(actionType.getActivityClass().getName())) {
            go(actionType.getFragmentClass(), fragmentManager, action, addToBackStack, tag != null ? tag : actionType.getView());
        } else {
            go((AppCompatActivity) context, actionType, action);
        }
    }

    /**
     * Same as the five-argument form with a null tag, so the tag falls back to
     * actionType.getView().
     */
    public static void go(Context context, final FragmentManager fragmentManager, final Action action, final boolean addToBackStack) {
        go(context, fragmentManager, action, addToBackStack, null);
    }

    @SuppressWarnings({"unchecked", "rawtype", "RedundantCast"})
    private static void go(final AppCompatActivity activity, final ActionType actionType, final Action action) {

        // The start is posted to the main looper, so it runs on the main thread after the current
        // message finishes, even when go is called from another thread.
        Handler handler = new Handler(Looper.getMainLooper());

        handler.post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(SWApplication.getAppContext(), actionType.getActivityClass());
                intent.putExtra("ACTION", action);
                // The started activity reads the campaign and the toolbar title as extras of their own.
                intent.putExtra("CAMPAIGN", action.getCampaign());
                intent.putExtra("TITLE", action.getTitle());
                if (action.get("INTENT_FLAG") != null) {
                    // INTENT_FLAG must hold an Integer; any other type throws ClassCastException
                    // inside the posted runnable.
                    intent.addFlags((int) action.get("INTENT_FLAG"));
                }

                if (actionType.getFragmentClass() != null) {
                    intent.putExtra("FRAGMENT_CLASS_NAME", actionType.getFragmentClass().getName());
                }

                // TRANSITIONS is removed in both branches before startActivity, because the action
                // placed in the intent is this same object and the View array should not travel
                // with it.
                if (action.get("TRANSITIONS") != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    View[] transitions = (View[]) action.get("TRANSITIONS");
                    action.remove("TRANSITIONS");

                    Bundle bundle = ActivityOptionsCompat
                            .makeSceneTransitionAnimation(activity, Navigation.getSharedElementTransitions(transitions))
                            .toBundle();
                    activity.startActivity(intent, bundle);
                } else {
                    action.remove("TRANSITIONS");
                    activity.startActivity(intent);
                }
            }
        });
    }


    /**
     * Keeps only the views that SWUtils.shouldShowSharedElementTransition accepts, each paired
     * with its own transition name; three views with one rejected give a two-element array, and
     * none accepted give an empty array.
     */
    private static Pair<View, String>[] getSharedElementTransitions(View[] transitions) {
        List<Pair<View, String>> pairs = new ArrayList<>();

        for (View transition : transitions) {
            if (SWUtils.shouldShowSharedElementTransition(transition)) {
                pairs.add(new Pair<View, String>(transition, transition.getTransitionName()));
            }
        }

        return pairs.toArray(new Pair[pairs.size()]);
    }

    private static void go(final Class fragmentClass, final FragmentManager fragmentManager, final Action action, final boolean addToBackStack, String tag) {

        try {
            Handler handler = new Handler(Looper.getMainLooper());

            // Proceeds only when fine location is granted or "update" is exactly Boolean.TRUE;
            // otherwise the permission fragment is shown with the action attached.
            if (Permissions.get().isGranted(SWApplication.getAppContext(), Manifest.permission.ACCESS_FINE_LOCATION) || Boolean.TRUE.equals(action.get("update"))) {

                // The fragment class must declare a public static newInstance(Action); without it,
                // the NoSuchMethodException is only printed and navigation does nothing.
                Method newInstanceMethod = fragmentClass.getMethod("newInstance", Action.class);
                Fragment fragment = (Fragment) newInstanceMethod.invoke(null, action);
                String tagName = (tag == null) ? fragmentClass.getName() : tag;
                // A fragment under this tag that is not a BaseFragment throws ClassCastException,
                // which none of the catch blocks handle.
                final BaseFragment baseFragment = (BaseFragment) fragmentManager.findFragmentByTag(tagName);

                boolean update = false;
                if (action.get("update") != null) {
                    // Here "update" is read through its string form, so a String "true" in any
                    // case also counts, although the permission check above accepts only
                    // Boolean.TRUE.
                    update = Boolean.valueOf(String.valueOf(action.get("update"))).booleanValue();
                }

                // isInstance is false for null, so with no existing fragment the new one replaces
                // the container; a matching fragment only receives onNewAction, and the instance
                // built above is dropped.
                if (fragmentClass.isInstance(baseFragment) && Boolean.TRUE.equals(update)) {
                    baseFragment.onNewAction(action);
                } else {
                    replaceFragment(fragmentManager, addToBackStack, handler, fragment, tagName, action, fragmentClass);
                }

            } else {
                showLocationPermissionFragment(fragmentManager, action, handler);
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * The pending action goes into the fragment arguments under "action"; the permission screen is
     * never added to the back stack and is tagged with its class name.
     */
    private static void showLocationPermissionFragment(FragmentManager fragmentManager, Action action, Handler handler) {
        LocationPermissionFragment permissionFragment = new LocationPermissionFragment();
        Bundle args = new Bundle();
        args.putSerializable("action", action);
        permissionFragment.setArguments(args);
        replaceFragment(fragmentManager,
                false,
                handler,
                permissionFragment,
                LocationPermissionFragment.class.getName(),
                action, LocationPermissionFragment.class
        );
    }

    /**
     * Posted to the main looper. On any failure the whole navigation is retried with the same tag,
     * until it goes through (a saved state clears when the activity resumes) or the activity is
     * destroyed.
     */
    private static void replaceFragment(final FragmentManager fragmentManager, final boolean addToBackStack, Handler handler, final Fragment fragment, final String tagName, final Action action, final Class fragmentClass) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    FragmentSlider.replaceFragment(
                            fragmentManager, fragment, tagName, addToBackStack, R.id.fragmentContainer, 0, 0, 0, 0, false);
                } catch (Exception ex) {
                    Log.d("FragmentReplaceError", "FragmentReplaceError : " + ex.getMessage());
                    if (!fragmentManager.isDestroyed()) {
                        // Retrying through go builds a fresh fragment from newInstance and
                        // re-checks the permission, keeping the tag the first attempt used.
                        Navigation.go(fragmentClass, fragmentManager, action, addToBackStack, tagName);
                    }
                }
            }
        });
    }
}
