/*
 * Builds the app's navigation drawer as one shared instance holding an ordered list of entries,
 * each pairing a label, an icon and a menu id with a click callback. Each callback logs a touch to
 * YPTracker and then does one of four things: hands a built Action to Navigation.go, starts
 * another screen through a helper, opens the share sheet, or logs out. A static table maps
 * back-stack names, which are fragment class names or the plain menu ids, to menu ids. Lookups use
 * that table to find the entry for a given back-stack name. The item list is fixed when the
 * instance is first built.
 */
package com.fenravan.mobile.shopwise.drawer;

import android.content.Context;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;

import com.fenravan.mobile.shopwise.R;
import com.fenravan.mobile.shopwise.SWApplication;
import com.fenravan.mobile.shopwise.SWUtils;
import com.fenravan.mobile.shopwise.base.MainActivity;
import com.fenravan.mobile.shopwise.config.action.values.ActionTypeInputKey;
import com.fenravan.mobile.shopwise.config.action.values.ActionTypeInputValues;
import com.fenravan.mobile.shopwise.navigation.Action;
import com.fenravan.mobile.shopwise.navigation.Navigation;
import com.fenravan.mobile.shopwise.notifications.NotificationsFragment;
import com.fenravan.mobile.shopwise.onboarding.OnBoardingActivity;
import com.fenravan.mobile.shopwise.onboarding.OnBoardingCategoriesFragment;
import com.fenravan.mobile.shopwise.onboarding.Profile;
import com.fenravan.mobile.shopwise.pages.homepage.HomeFragment;
import com.fenravan.mobile.shopwise.pages.homepage.HomePageFragment;
import com.fenravan.mobile.shopwise.swrve.SwrveWrapper;
import com.fenravan.mobile.shopwise.yid.YIDSessionManager;
import com.fenravan.share.YPShare;
import com.fenravan.tracker.YPTracker;
import com.fenravan.tracker.zentaTix.TCPage;
import com.fenravan.tracker.zentaTix.TCTouch;
import com.fenravan.utils.localization.Localization;
import com.fenravan.ypcity.YpCityManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DrawerMenu {

    public static final String MENU_HOME = HomeFragment.class.getName();

    public static final String MENU_NOTIFICATIONS = NotificationsFragment.class.getName();

    public static final String MENU_PREFERENCES = OnBoardingCategoriesFragment.class.getName();

    public static final String MENU_LOCATION = "LOCATION";

    private static DrawerMenu instance;

    /**
     * Keys are back-stack names and values are menu ids compared with each item's backstackName,
     * so a name missing from this table never matches an item. No item is built with MENU_HOME, so
     * looking up HomePageFragment's class name yields no item.
     */
    private static Map<String, String> fragmentNameToMenu = new HashMap<>();

    private Handler handler;

    public static final String MENU_CONTACT = "CONTACT";

    public static final String MENU_LEGAL = "LEGAL";

    public static final String MENU_HELP = "HELP";

    public static final String MENU_SHARE_APP = "SHARE_APP";

    public static final String MENU_LOGOUT = "MENU_LOGOUT";

    static {
        fragmentNameToMenu.put(HomePageFragment.class.getName(), MENU_HOME);
        fragmentNameToMenu.put(NotificationsFragment.class.getName(), MENU_NOTIFICATIONS);
        fragmentNameToMenu.put(OnBoardingCategoriesFragment.class.getName(), MENU_PREFERENCES);
        fragmentNameToMenu.put(MENU_LOCATION, MENU_LOCATION);
        fragmentNameToMenu.put(MENU_SHARE_APP, MENU_SHARE_APP);
        fragmentNameToMenu.put(MENU_CONTACT, MENU_CONTACT);
        fragmentNameToMenu.put(MENU_LEGAL, MENU_LEGAL);
        fragmentNameToMenu.put(MENU_HELP, MENU_HELP);
        fragmentNameToMenu.put(MENU_LOGOUT, MENU_LOGOUT);
    }


    /**
     * Insertion order is the drawer order, and getItemPositionByName returns positions in this
     * list.
     */
    private List<DrawerMenuItem> items = new ArrayList<>();

    /**
     * Creates the single instance on first use. The context is read only on that first call to
     * resolve labels, so later calls ignore their argument until release clears the instance.
     */
    public static DrawerMenu getInstance(Context context) {
        if (instance == null)
            instance = new DrawerMenu(context);
        return instance;
    }

    private DrawerMenu(Context context) {
        // The no-argument Handler binds to the Looper of the thread that first calls getInstance,
        // so that call must come from a thread with a Looper, such as the main thread.
        handler = new Handler();
        items.add(new DrawerMenuItem(context.getString(R.string.title_preferences), R.drawable.drawer_preferences, MENU_PREFERENCES, new DrawerMenuItem.OnItemSelected() {
            @Override
            public void onItemSelected(FragmentActivity context) {
                YPTracker.track(new TCTouch("preferences", "drawer", "1"));
                // Starts onboarding directly at its categories step instead of navigating inside
                // the current activity.
                Profile.get().startOnboardingAtStep(OnBoardingActivity.OnboardingStep.CATEGORIES, context);
            }
        }));

        items.add(new DrawerMenuItem(context.getString(R.string.title_location),
                R.drawable.icon_locations,
                DrawerMenu.MENU_LOCATION, new DrawerMenuItem.OnItemSelected()
        {
            @Override
            public void onItemSelected(FragmentActivity context) {
                YPTracker.track(new TCTouch("location", "drawer", "1"));
                YpCityManager.get().startLocationActivity(context);
            }
        }));

        items.add(new DrawerMenuItem(context.getString(R.string.title_notififications), R.drawable.icon_notifications, MENU_NOTIFICATIONS, new DrawerMenuItem.OnItemSelected() {
            @Override
            public void onItemSelected(FragmentActivity context) {
                YPTracker.track(new TCTouch("notifications", "drawer", "1"));
                // The action pairs the SHOW action id with the NOTIFICATION section.
                // MENU_NOTIFICATIONS is passed as the back-stack name, and findItemByBackStackName
                // maps that name back to this same item.
                Action action = new Action();
                action.add(ActionTypeInputKey.ACTION, ActionTypeInputValues.ActionId.SHOW.toString());
                action.add(ActionTypeInputKey.SECTION, ActionTypeInputValues.SectionId.NOTIFICATION.toString());
                Navigation.go(context,
                        context.getSupportFragmentManager(),
                        action,
                        true,
                        MENU_NOTIFICATIONS);
            }
        }));

        items.add(new DrawerMenuItem(context.getResources().getString(R.string.title_legal), R.drawable.icon_legal, MENU_LEGAL, new DrawerMenuItem.OnItemSelected() {
            @Override
            public void onItemSelected(FragmentActivity context) {
                YPTracker.track(new TCTouch("legal", "drawer", "1"));
                Action action = new Action();
                action.add(ActionTypeInputKey.ACTION, ActionTypeInputValues.ActionId.URL.toString());
                // The URL pattern is chosen per locale by Localization.getIndex() and formatted
                // with the app's major version name as its argument.
                action.add(ActionTypeInputKey.URL, String.format(SWApplication.PAGE_LEGAL[Localization.getIndex()], SWApplication.getMajorVersionName()));
                action.setTitle(context.getString(R.string.title_legal));
                Navigation.go(context,
                        context.getSupportFragmentManager(),
                        action,
                        true,
                        MENU_LEGAL);

            }
        }));

        items.add(new DrawerMenuItem(context.getResources().getString(R.string.title_help), R.drawable.icon_help, MENU_HELP, new DrawerMenuItem.OnItemSelected() {
            @Override
            public void onItemSelected(FragmentActivity context) {
                YPTracker.track(new TCTouch("help", "drawer", "1"));
                Action action = new Action();
                action.add(ActionTypeInputKey.ACTION, ActionTypeInputValues.ActionId.URL.toString());
                // Works like the legal entry, but uses the help page patterns and MENU_HELP as the
                // back-stack name.
                action.add(ActionTypeInputKey.URL, String.format(SWApplication.PAGE_HELP[Localization.getIndex()], SWApplication.getMajorVersionName()));
                action.setTitle(context.getString(R.string.title_help));
                Navigation.go(context,
                        context.getSupportFragmentManager(),
                        action,
                        true,
                        MENU_HELP);
            }
        }));

        items.add(new DrawerMenuItem(context.getResources().getString(R.string.title_contact_support), R.drawable.icon_feedback, MENU_CONTACT, new DrawerMenuItem.OnItemSelected() {
            @Override
            public void onItemSelected(FragmentActivity context) {
                YPTracker.track(new TCTouch("support", "drawer", "1"));
                SWUtils.startContactIntent(context);
            }
        }));

        items.add(new DrawerMenuItem(context.getResources().getString(R.string.title_share_app), R.drawable.icon_share_menu, MENU_SHARE_APP, new DrawerMenuItem.OnItemSelected() {
            @Override
            public void onItemSelected(final FragmentActivity context) {
                // With a null activity the tap does nothing, not even tracking.
                if (context != null) {
                    YPTracker.track(new TCTouch("shareapp", "drawer", "1"));
                    //init tracking
                    YPShare.ShareTrackerListener shareTrackerListener = new YPShare.ShareTrackerListener() {

                        // Holds the page that was tracked before the share overlay, set in
                        // trackPageView.
                        TCPage previousPage;

                        @Override
                        public void trackPageView() {
                            // Captures the tracked page at index 1 before the overlay page is
                            // tracked, so trackPreviousPage can send it again. If trackPageView
                            // never runs, previousPage stays null and trackPreviousPage sends
                            // nothing.
                            previousPage = new TCPage().getTrackedPageByIndex(1);

                            TCPage shareTCPage = new TCPage();
                            shareTCPage.setName("drawer");
                            shareTCPage.setMainCategory("overlay");

                            List<String> categories = new ArrayList<>();
                            categories.add("share");
                            categories.add("search");
                            categories.add("detail");
                            categories.add("drawer");
                            shareTCPage.getPageCategories().addAll(categories);
                            shareTCPage.track();
                        }

                        @Override
                        public void trackPreviousPage() {
                            if (previousPage != null) {

                                previousPage.track();
                            }
                        }

                        @Override
                        public void trackShare(String appPackage) {

                            if (appPackage != null) {
                                Log.i("APP_PACKAGE", appPackage);
                                // For example, appPackage "com.example.chat" yields the touch name
                                // "savesharecom.example.chat-step1". A null package skips both
                                // this touch and the Swrve event.
                                YPTracker.track(new TCTouch(String.format("saveshare%s-step1", appPackage), "shareapp", "1"));
                                SwrveWrapper.getInstance().setEvent("ypsw.hasshared");
                            }
                        }

                    };

                    // The cast requires the activity to be a MainActivity; any other
                    // FragmentActivity makes this line throw ClassCastException. The share text is
                    // a string resource with the link filled in, parsed as HTML by Html.fromHtml.
                    YPShare.with((MainActivity) context, context.getSupportFragmentManager())
                            .setTitle(context.getString(R.string.share_dialog_title))
                            .setSubject(context.getString(R.string.share_app_subject))
                            .setText(Html.fromHtml(context.getString(R.string.share_app_content, "http://link.example/shopapp")))
                            .setFacebookUrl("http://link.example/shopapp")
                            .setShareTrackerListener(shareTrackerListener).share();

                }
            }
        }));

        items.add(new DrawerMenuItem(context.getResources().getString(R.string.logout), R.drawable.ic_logout, MENU_LOGOUT, new DrawerMenuItem.OnItemSelected() {
            @Override
            public void onItemSelected(FragmentActivity context) {
                YPTracker.track(new TCTouch("yid_logout", "drawer", "1"));
                // Logs out with the application context rather than the activity passed to the
                // callback.
                YIDSessionManager.logout(SWApplication.getAppContext());
            }
        }));
    }

    /**
     * Translates the name through fragmentNameToMenu, then returns the first item whose
     * backstackName equals the result. An unknown name, or one mapped to an id that no item
     * carries, returns null. Example: OnBoardingCategoriesFragment's class name maps to
     * MENU_PREFERENCES and returns the first item in the list.
     */
    public  DrawerMenuItem findItemByBackStackName(String backstackName){
        for (DrawerMenuItem item: items){
            if (fragmentNameToMenu.get(backstackName)!=null && fragmentNameToMenu.get(backstackName).equals(item.backstackName)){
                return item;
            }
        }
        return null;
    }

    /**
     * Returns -1 when no item matches, because indexOf(null) finds nothing in a list that holds no
     * nulls. indexOf relies on DrawerMenuItem.equals, which compares descriptions only.
     */
    public int getItemPositionByName(String backstackName){
        DrawerMenuItem item = findItemByBackStackName(backstackName);
        return items.indexOf(item);
    }

    /**
     * Returns the live list, so any change a caller makes alters the drawer for every holder of
     * the instance.
     */
    public List<DrawerMenuItem> getMenuItems() {
        return items;
    }

    /**
     * Drops the shared instance, so the next getInstance rebuilds all items and labels from its
     * context. Code still holding the old instance keeps using it.
     */
    public static void release() {
        instance = null;
    }

    /**
     * Passing null as the token removes every pending callback and message on this handler.
     */
    public  void removeCallbacksAndMessages(){
        handler.removeCallbacksAndMessages(null);
    }



    /**
     * One drawer entry. The selected flag and the child list are state kept for callers; nothing
     * in this class sets them.
     */
    public static class DrawerMenuItem {
        private String description;
        private int iconResId;
        private String backstackName;

        public String getBackstackName() {
            return backstackName;
        }

        private boolean selected;
        private List<DrawerMenuItem> childMenuItems;
        private OnItemSelected onItemSelected;

        public DrawerMenuItem(String description, int iconResId,String backstackName, OnItemSelected onItemSelected) {
            this.description = description;
            this.onItemSelected = onItemSelected;
            this.backstackName = backstackName;
            this.iconResId = iconResId;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public int getIconResId() {
            return iconResId;
        }

        public String getDescription() {
            return description;
        }

        /**
         * Runs the callback given at construction, passing the AppCompatActivity on as a
         * FragmentActivity.
         */
        public void executeAction(AppCompatActivity currentActivity) {
            onItemSelected.onItemSelected(currentActivity);
        }

        public void addChildMenuItem(DrawerMenuItem childItem) {
            getChildMenuItems().add(childItem);
        }

        /**
         * Creates the child list on first access, so this never returns null and addChildMenuItem
         * works on a fresh item.
         */
        public List<DrawerMenuItem> getChildMenuItems() {
            if (childMenuItems == null)
                childMenuItems = new ArrayList<>();
            return childMenuItems;
        }

        @Override
        public String toString() {
            return getDescription();
        }

        /**
         * Identity rests on the description alone: two items with the same label are equal even
         * with different icons or actions. hashCode agrees because it hashes the same field.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            DrawerMenuItem that = (DrawerMenuItem) o;

            return description.equals(that.description);

        }

        @Override
        public int hashCode() {
            return description.hashCode();
        }

        public interface OnItemSelected {
            void onItemSelected(FragmentActivity currentActivity);
        }
    }
}
