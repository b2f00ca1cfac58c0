/*
 * Helpers for the shell tests that start MainActivity and other screens through Robolectric and
 * inspect what they start. returningUser resets process-wide singletons and must run before
 * startMain, because the main activity reads the profile and permissions while it sets up. Every
 * helper that acts on the UI ends by idling the main looper, so posted work has finished before
 * the caller asserts. Started intents are removed from the shadow activity's queue as they are
 * read, so find and started see each intent only once.
 */
package com.fenravan.mobile.shopwise.shell;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.Parcel;
import android.widget.ListView;

import com.fenravan.mobile.shopwise.R;
import com.fenravan.mobile.shopwise.SWApplication;
import com.fenravan.mobile.shopwise.base.MainActivity;
import com.fenravan.mobile.shopwise.onboarding.Profile;
import com.fenravan.mobile.shopwise.permissions.Permissions;
import com.fenravan.ypcity.YpCityManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Starts the shell's screens the way Android does and follows the activities they start. */
final class Shell {

    private Shell() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Runs the main looper's pending work, so posted callbacks and fragment transactions have
     * completed before the test asserts.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A returning user: onboarding done and, unless asked otherwise, location granted. Each test is a new
     * process, so the singletons a process keeps (listeners, pending requests, the city picker's state) start empty.
     */
    static void returningUser(boolean locationGranted) {
        // Nulling the static instance fields drops whatever listeners and pending requests earlier
        // tests left in these singletons.
        ReflectionHelpers.setStaticField(Permissions.class, "instance", null);
        ReflectionHelpers.setStaticField(Profile.class, "instance", null);
        YpCityManager.get().unregisterAll();
        // The city manager object itself is kept, so only its listeners and this flag are reset.
        ReflectionHelpers.setField(YpCityManager.get(), "mLocationActivityShown", false);
        if (locationGranted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        // Gives the profile a gender, the step this helper relies on for onboarding to count as
        // done.
        Profile.get().setGender("F");
    }

    /**
     * Uses the same action, category and component the launcher sends.
     */
    static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(SWApplication.getAppContext(), MainActivity.class);
    }

    static MainActivity startMain(Intent intent) {
        // setup takes the activity through create, start, post-create, resume and visible before
        // the looper is idled.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        return main;
    }

    /** The next intent the activity started for the given class (others it started are skipped), or null. */
    static Intent find(Activity from, Class<?> target) {
        // Each getNextStartedActivity call removes the intent from the queue, so intents skipped
        // here are gone for later calls too. An intent with no component never matches.
        Intent intent;
        while ((intent = shadowOf(from).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(target.getName())) {
                return intent;
            }
        }
        return null;
    }

    static Intent started(Activity from, Class<?> target) {
        Intent intent = find(from, target);
        // Fails with the target's simple name when the queue held no matching intent.
        assertNotNull("nothing started " + target.getSimpleName(), intent);
        return intent;
    }

    /** Starts the activity with the intent as Android hands it over: written to a parcel and read back. */
    static <T extends Activity> T open(Class<T> target, Intent intent) {
        // The parcel round trip sends the extras through their Parcelable or Serializable form, so
        // the screen receives new objects built from the parcel, as it would from the system,
        // rather than the test's own instances.
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent delivered = Intent.CREATOR.createFromParcel(parcel);
        // The parcel is recycled once the delivered intent has been read from it.
        parcel.recycle();
        T activity = Robolectric.buildActivity(target, delivered).setup().get();
        idle();
        return activity;
    }

    /** Installs an outside app that handles the intent. */
    static void installHandler(Intent intent) {
        // Registers this resolve info with the shadow package manager, so resolving this intent
        // reports the handler.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "org.example.handler";
        info.activityInfo.name = "org.example.handler.Handler";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    /** Taps the drawer entry with this label. */
    static void tapDrawer(MainActivity main, int label) {
        ListView drawer = (ListView) main.findViewById(R.id.drawer_list);
        for (int position = 0; position < drawer.getCount(); position++) {
            // Compares each adapter item's toString with the label text, so entries only match
            // when toString renders exactly that label.
            if (drawer.getItemAtPosition(position).toString().equals(main.getString(label))) {
                // A null view still reaches the list's item click listener with the matched
                // position.
                drawer.performItemClick(null, position, position);
                idle();
                return;
            }
        }
        // Reached only when no entry matched; the message names the label that was searched for.
        throw new AssertionError("no drawer entry " + main.getString(label));
    }
}
