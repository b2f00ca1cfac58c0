package com.fenravan.mobile.shopwise.favourites;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;

import com.fenravan.android.bo.DslDealer;
import com.fenravan.mobile.shopwise.SWApplication;
import com.fenravan.mobile.shopwise.api.DslApi;
import com.fenravan.mobile.shopwise.base.MainActivity;
import com.fenravan.mobile.shopwise.base.SecondaryActivity;
import com.fenravan.mobile.shopwise.config.action.values.ActionTypeInputKey;
import com.fenravan.mobile.shopwise.flyers.viewer.snapshot.FlyersSnapshotsFragment;
import com.fenravan.mobile.shopwise.flyers.viewer.snapshot.FlyersSnapshotsManager;
import com.fenravan.mobile.shopwise.flyers.viewer.snapshot.SnapshotsSyncIntentService;
import com.fenravan.mobile.shopwise.navigation.Action;
import com.fenravan.mobile.shopwise.navigation.Navigation;
import com.fenravan.mobile.shopwise.onboarding.FlyerDealersIntentService;
import com.fenravan.mobile.shopwise.onboarding.Profile;
import com.fenravan.mobile.shopwise.permissions.Permissions;
import com.fenravan.mobile.shopwise.testing.BackendRule;
import com.fenravan.mobile.shopwise.yid.YIDSessionManager;
import com.fenravan.ypcity.YpCityManager;
import com.google.gson.GsonBuilder;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Shared by the favourites, snapshots and onboarding tests: a fresh start per test, sign-in, screens, taps, services. */
public final class FavouritesTesting {
    private FavouritesTesting() {
    }

    /** Signs the user in with an email and password at the stand-in's YID, as its sign-in page does (sign out after). */
    public static void signIn(Activity activity, String email) throws Exception {
        String login = SWApplication.getProperty("YID_BASE_URL") + "connect/login?email=" + Uri.encode(email) + "&password=secret";
        YIDSessionManager.emailLogin(activity, login, new YIDSessionManager.YIDLoginHandler() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure(Error yidError, Throwable error) {
                throw new AssertionError(yidError + ": " + error);
            }
        });
        BackendRule.waitFor(() -> YIDSessionManager.getCachedProfile(activity) != null);
    }

    public static void signOut() {
        YIDSessionManager.logout(SWApplication.getAppContext());
    }

    /** Opens a flyer the way a link to it does, and gives the screen it opens. */
    public static SecondaryActivity openFlyer(MainActivity main, String flyerId) {
        Action action = new Action();
        action.add(ActionTypeInputKey.ACTION, "flyer");
        action.add(ActionTypeInputKey.FLYER_ID, flyerId);
        Navigation.go(main, main.getSupportFragmentManager(), action, true);
        return startedSecondary(main);
    }

    /** Opens the favourites' snapshots tab the way a link to it does, and gives its fragment. */
    public static FlyersSnapshotsFragment openSnapshots(MainActivity main) throws Exception {
        Action clippings = new Action();
        clippings.add(ActionTypeInputKey.ACTION, "show");
        clippings.add(ActionTypeInputKey.SECTION, "favourites");
        clippings.add(ActionTypeInputKey.TYPE, "clippings");
        Navigation.go(main, main.getSupportFragmentManager(), clippings, true);
        BackendRule.settle(300);
        return find(main.getSupportFragmentManager(), FlyersSnapshotsFragment.class);
    }

    /** Builds the SecondaryActivity the given activity last started. */
    public static SecondaryActivity startedSecondary(Activity from) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(from).getNextStartedActivity();
        SecondaryActivity secondary = Robolectric.buildActivity(SecondaryActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return secondary;
    }

    /** The first fragment of that class, searching the fragments' own fragments too. */
    public static <T> T find(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
            T inner = f == null || !f.isAdded() ? null : find(f.getChildFragmentManager(), type);
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    /** A finger's tap: down, up, and the wait after which it is no double tap. */
    public static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** A finger held down until it counts as a long press, then lifted. */
    public static void longPress(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 800, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the snapshot syncs the app has started. */
    public static void runStartedSync() throws Exception {
        runStartedServices(SnapshotsSyncIntentService.class);
    }

    /**
     * Runs the services of that kind the app has started, as Android runs them: each intent handed to the
     * service's own worker, while the main looper goes on, until the service stops itself.
     */
    public static void runStartedServices(Class<? extends Service> type) throws Exception {
        Application app = (Application) SWApplication.getAppContext();
        List<Intent> started = new ArrayList<>(shadowOf(app).getAllStartedServices());
        shadowOf(app).clearStartedServices();
        for (Intent intent : started) {
            if (type.getName().equals(intent.getComponent().getClassName())) {
                ServiceController<? extends Service> controller =
                        Robolectric.buildService(type, intent).create().startCommand(0, 1);
                BackendRule.waitFor(() -> shadowOf(controller.get()).getStopSelfId() == 1);
                controller.destroy();
            }
        }
    }

    /** A dealer with one flyer, read the way the DSL answers are read. */
    public static DslDealer dealer(String id, String name, String flyerId, String expiredAt) {
        String json = "{\"dealerId\":\"" + id + "\",\"dealerName\":\"" + name + "\",\"flyers\":[{\"id\":\"" + flyerId
                + "\",\"expiredAt\":\"" + expiredAt + "\",\"nameLocalized\":[{\"text\":\"Weekly\"}]}]}";
        return new GsonBuilder().setDateFormat(DslApi.DATE_FORMAT).create().fromJson(json, DslDealer.class);
    }
}
