package com.fenravan.mobile.shopwise.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;

import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.fenravan.mobile.shopwise.R;
import com.fenravan.mobile.shopwise.config.action.values.ActionTypeInputKey;
import com.fenravan.mobile.shopwise.navigation.Action;
import com.fenravan.mobile.shopwise.navigation.Navigation;
import com.fenravan.mobile.shopwise.onboarding.Profile;
import com.fenravan.mobile.shopwise.pages.homepage.widgets.ThemeWidgetPagerFragment;
import com.fenravan.mobile.shopwise.pages.widgetmanager.WidgetInfo;
import com.fenravan.mobile.shopwise.pages.widgetmanager.WidgetManager;
import com.fenravan.mobile.shopwise.pages.widgetmanager.WidgetRequest;
import com.fenravan.mobile.shopwise.pages.widgetmanager.response.GenericPageResponse;
import com.fenravan.ypcity.YpCityManager;
import com.fenravan.mobile.shopwise.base.MainActivity;
import com.fenravan.mobile.shopwise.flyers.flyerdealers.NewFlyersWidgetIntentService;
import com.fenravan.mobile.shopwise.testing.BackendRule;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.IntentServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * The Home tab of MainActivity shows the widgets of the pages API "homepage" that fit the
 * profile, in page order, each with its content; a tapped Instagram photo opens the photo viewer,
 * which a recreated screen shows again with the same photo. A theme carousel left while its themes
 * are checked checks them again when the user comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class HomePageTest {

    /** A flyer's validity period, as the new flyers widget shows it. */
    private static final String VALIDITY = "\\w+ \\d+ - \\w+ \\d+, \\d+";

    @Rule
    public final BackendRule backend = new BackendRule();

    private IntentServiceController<NewFlyersWidgetIntentService> flyers;

    @After
    public void close() {
        Screens.closeAll();
        if (flyers != null) flyers.destroy();
    }

    @Test
    public void theHomeTabShowsEachWidgetWithItsContentInPageOrder() throws Exception {
        Screens.returningUser("F");
        // an earlier test's run of the new flyers service left its "running" flag up; a new process starts without it
        Robolectric.buildService(NewFlyersWidgetIntentService.class).create().destroy();
        MainActivity main = Screens.startMain();
        BackendRule.settle(1000);
        // Android runs the service that the new flyers widget starts (on its worker thread)
        for (Intent service : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices()) {
            if (service.getComponent().getClassName().equals(NewFlyersWidgetIntentService.class.getName())) {
                flyers = Robolectric.buildIntentService(NewFlyersWidgetIntentService.class, service).create();
                flyers.get().onStartCommand(service, 0, 1);
            }
        }
        ViewGroup container = main.findViewById(R.id.container);
        BackendRule.waitFor(() -> shown(container).size() == 10 && Screens.texts(container).contains("Winter coats 25% off")
                && shown(container).get(1).stream().anyMatch(text -> text.matches(VALIDITY)));

        List<List<String>> widgets = shown(container);
        assertTrue(widgets.get(0).containsAll(List.of("Deals", "Flyers", "Nearby", "Gift finder")));
        assertEquals("New flyers", widgets.get(1).get(0));
        assertTrue(widgets.get(2).containsAll(List.of("Popular deals", "40% off wireless headphones")));
        assertTrue(widgets.get(3).containsAll(List.of("Hot right now", "Running shoes 20% off")));
        // a widget shows with as many deals as it draws (3): the Holiday gifts theme, one deal in Toronto, is left out
        assertTrue(widgets.get(4).containsAll(List.of("Shop local", "Tech gift ideas")));
        assertFalse(widgets.get(4).contains("Holiday gifts"));
        assertEquals("Weekend deals", widgets.get(5).get(0));
        assertTrue(widgets.get(6).containsAll(List.of("Get deals picked for you", "Men's shirts from $19")));
        assertTrue(widgets.get(7).containsAll(List.of("Holiday event", "Silk scarves $10")));
        assertTrue(widgets.get(8).containsAll(List.of("On Instagram", "More photos")));
        // a banner with no action fails and hides while those below it still show; then the woman's widget
        // (the category, flyer list, expired and unpublished ones are left out)
        assertTrue(widgets.get(9).containsAll(List.of("For her", "Winter coats 25% off")));

        GridLayout photos = container.findViewById(R.id.instaImagesGrid);
        photos.getChildAt(photos.getChildCount() - 2).performClick();
        BackendRule.settle(100);
        Dialog viewer = ShadowDialog.getLatestDialog();
        assertTrue(viewer.isShowing());
        assertTrue(Screens.texts(viewer.getWindow().getDecorView()).contains(main.getString(R.string.insta_view_in_app)));

        // recreated (as by a rotation), the viewer is back and loads the photo that was tapped
        ImageView tapped = (ImageView) photos.getChildAt(photos.getChildCount() - 2);
        main.recreate();
        Screens.waitFor(() -> ShadowDialog.getLatestDialog() != viewer && tapped.getDrawable() != null
                && ((ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.insta_img)).getDrawable() != null);
        Dialog recreated = ShadowDialog.getLatestDialog();
        assertTrue(recreated.isShowing());
        BitmapDrawable photo = (BitmapDrawable) ((ImageView) recreated.findViewById(R.id.insta_img)).getDrawable();
        assertTrue(photo.getBitmap().sameAs(((BitmapDrawable) tapped.getDrawable()).getBitmap()));
    }

    @Test
    public void widgetsOfOtherGendersUnchosenCategoriesOrNoHomeTypeAreLeftOutTheOthersKeepPageOrder() throws Exception {
        Screens.returningUser("F");
        List<String> common = List.of("Discover", "New flyers", "Popular deals", "Hot right now", "Themes", "Weekend deals",
                "Deals for you", "Holiday event", "Flash sale", "On Instagram");
        assertEquals(with(common, "For her"), homeWidgets(null));
        Profile.get().setGender("M");
        assertEquals(common, homeWidgets(null));
        Profile.get().setGender(null);
        assertEquals(with(common, "Tech picks"), homeWidgets("20"));
        assertEquals(common, homeWidgets("10"));
    }

    @Test
    public void aThemeCarouselLeftWhileItsThemesAreCheckedChecksThemAgainOnReturn() throws Exception {
        Screens.returningUser("F");
        MainActivity main = Screens.startMain();
        BackendRule.waitFor(() -> carousel(main) != null && carousel(main).getAdapter() != null);
        ViewPager first = carousel(main);
        // a home action marked "update" (as the home screen's new intents are) loads the widgets again
        Action home = new Action();
        home.add(ActionTypeInputKey.ACTION, "show");
        home.add(ActionTypeInputKey.SECTION, "homepage");
        home.add("update", true);
        Navigation.go(main, main.getSupportFragmentManager(), home, false);
        // one task at a time, until the new carousel has asked for its themes (none is answered yet)
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (long end = System.currentTimeMillis() + 60_000; carousel(main) == null || carousel(main) == first; ) {
            assertTrue("timed out waiting for the app", System.currentTimeMillis() < end);
            if (looper.isIdle()) Thread.sleep(5); else looper.runOneTask();
        }
        Screens.leaveAndReturn(main);
        BackendRule.waitFor(() -> carousel(main).getAdapter() != null);
        // the answers asked for before leaving come too: Shop local and Tech gift ideas are each shown once
        BackendRule.settle(1000);
        assertEquals(2 * ThemeWidgetPagerFragment.PAGER_MULTIPLIER, carousel(main).getAdapter().getCount());
    }

    private static ViewPager carousel(MainActivity main) {
        return main.findViewById(R.id.theme_pager);
    }

    /** The titles of the home widgets WidgetManager keeps for the profile, with this chosen category. */
    private static List<String> homeWidgets(String category) throws Exception {
        if (category != null) {
            Action choice = new Action();
            choice.add(ActionTypeInputKey.CATEGORIES, category);
            WidgetInfo chosen = new WidgetInfo();
            chosen.setActions(List.of(choice));
            Profile.get().setCategories(List.of(chosen));
        }
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<String> titles = new ArrayList<>();
        new WidgetManager(activity.getSupportFragmentManager(), activity, 0).getWidgetsAsync(activity,
                YpCityManager.get().getCurrentCity(activity), new WidgetRequest.OnWidgetsReceivedListener() {
                    @Override
                    public void onWidgetsReceived(GenericPageResponse<WidgetInfo> response) {
                        for (WidgetInfo widget : response.getItems()) titles.add(widget.getTitle());
                    }

                    @Override
                    public void onError(Throwable e) {
                        titles.add(e.toString());
                    }
                });
        BackendRule.waitFor(() -> !titles.isEmpty());
        return titles;
    }

    private static List<String> with(List<String> titles, String more) {
        List<String> all = new ArrayList<>(titles);
        all.add(more);
        return all;
    }

    /** The texts of each widget shown, top to bottom. */
    private static List<List<String>> shown(ViewGroup container) {
        List<List<String>> widgets = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) {
            List<String> texts = Screens.texts(container.getChildAt(i));
            if (!texts.isEmpty()) {
                widgets.add(texts);
            }
        }
        return widgets;
    }
}
