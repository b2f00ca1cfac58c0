/*
 * Starts the app in Robolectric the way Android does: it asks the package manager for the launch
 * intent and sets that activity up with BackendRule active. If that activity started another one
 * with an explicit component, that one is set up as well and treated as the screen in front. The
 * front screen's view tree is then walked depth-first, and the text of every shown, non-empty
 * TextView is printed to standard output.
 */
package com.fenravan.mobile.shopwise;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenravan.mobile.shopwise.testing.BackendRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start: runs the app in Robolectric as Android starts it (the launcher intent, against the backend
 * stand-in on this machine) and prints the visible texts of the screen that ends up in front. Not part of the suite
 * (its name matches no test pattern): run it with -Dtest=Start.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void start() throws Exception {
        // The launch intent names the app's main activity as an explicit component, which
        // activityClass needs.
        Intent launcher = SWApplication.getAppContext().getPackageManager()
                .getLaunchIntentForPackage(SWApplication.getAppContext().getPackageName());
        // setup() takes the activity through create, start and resume, so its layout exists before
        // anything is read.
        Activity front = Robolectric.buildActivity(activityClass(launcher), launcher).setup().get();
        BackendRule.settle(3000);
        // A first run opens onboarding on top of the home screen: that is the screen in front then.
        Intent next = shadowOf(front).getNextStartedActivity();
        // Only intents with an explicit component are followed; an implicit intent has no class to
        // load and is left alone.
        if (next != null && next.getComponent() != null) {
            front = Robolectric.buildActivity(activityClass(next), next).setup().get();
            BackendRule.settle(3000);
        }
        System.out.println("== " + front.getClass().getName() + " ==");
        print(front.getWindow().getDecorView());
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
        // The cast is unchecked: a class that is not an Activity fails only when it is used, and a
        // missing class throws ClassNotFoundException.
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }

    /**
     * Returns at the first view that is not shown, so nothing inside a hidden group is printed.
     * Buttons and EditTexts are TextView subclasses, so their text is printed too.
     */
    private static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
