package com.fenravan.mobile.shopwise.pages;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenravan.mobile.shopwise.SWApplication;
import com.fenravan.mobile.shopwise.base.MainActivity;
import com.fenravan.mobile.shopwise.navigation.Action;
import com.fenravan.mobile.shopwise.navigation.Navigation;
import com.fenravan.mobile.shopwise.onboarding.Profile;
import com.fenravan.mobile.shopwise.testing.BackendRule;
import com.fenravan.utils.Preferences;
import com.fenravan.ypcity.YpCityManager;
import com.fenravan.ypcity.model.City;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Starts screens the way the app does for a returning user (profile set, what's new seen, Toronto
 * stored as the city, location allowed) and reads what they show.
 */
final class Screens {

    private static final List<ActivityController<?>> started = new ArrayList<>();

    private Screens() {
    }

    static void returningUser(String gender) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Profile.get().setGender(gender);
        Preferences.setBoolean(SWApplication.getAppContext(), "HAS_SEEN_TUTORIAL_FOR_VERSION_" + SWApplication.getVersionName(), true);
        YpCityManager.get().setCity(SWApplication.getAppContext(), new City("Toronto, Ontario", 43.6532, -79.3832));
    }

    static MainActivity startMain() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(SWApplication.getAppContext(), MainActivity.class);
        return start(MainActivity.class, launcher);
    }

    /** Follows the action as a tap on it does, and starts the activity it opens. */
    static Activity go(Activity from, Action action) throws Exception {
        Navigation.go(from, ((FragmentActivity) from).getSupportFragmentManager(), action, true);
        return next(from);
    }

    /** The user leaves the activity for another screen and comes back to it (the main looper is not idled). */
    static void leaveAndReturn(Activity activity) {
        for (ActivityController<?> controller : started) {
            if (controller.get() == activity) {
                controller.pause().stop().restart().resume();
            }
        }
    }

    /** Starts the activity that this one asked for (after idling the main looper). */
    @SuppressWarnings("unchecked")
    static Activity next(Activity from) throws Exception {
        BackendRule.settle(50);
        Intent intent = shadowOf(from).getNextStartedActivity();
        return start((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controller.windowFocusChanged(true);
        started.add(controller);
        return controller.get();
    }

    /**
     * Like BackendRule.waitFor, but the app's clock runs too (animations, delayed posts, Picasso's
     * batched deliveries), a tenth of a second a round.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 60_000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting for the app");
    }

    /** Pauses and destroys what the test started, so nothing of it hears later tests' events. */
    static void closeAll() {
        for (int i = started.size() - 1; i >= 0; i--) {
            started.get(i).pause().stop().destroy();
        }
        started.clear();
    }

    /** The texts of the shown text views under the view, in screen order. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
