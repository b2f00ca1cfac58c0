package com.fenravan.mobile.shopwise.pages.widgetmanager;

import com.fenravan.mobile.shopwise.pages.dynamic.feature.ShoppingBagFeatureFragment;
import com.fenravan.mobile.shopwise.pages.homepage.widgets.CarouselWidgetFragment;
import com.fenravan.mobile.shopwise.pages.homepage.widgets.EventDealsWidgetFragment;
import com.fenravan.mobile.shopwise.pages.homepage.widgets.FeaturedContentWidgetFragment;
import com.fenravan.mobile.shopwise.pages.homepage.widgets.InstaPhotosWidgetFragment;
import com.fenravan.mobile.shopwise.pages.homepage.widgets.NewFlyersWidgetFragment;
import com.fenravan.mobile.shopwise.pages.homepage.widgets.PersonalizedDealsWidgetFragment;
import com.fenravan.mobile.shopwise.pages.homepage.widgets.QuickAccessWidgetFragment;
import com.fenravan.mobile.shopwise.pages.homepage.widgets.ThemeWidgetFragment;
import com.fenravan.mobile.shopwise.pages.homepage.widgets.ThemeWidgetPagerFragment;

/**
 * Maps a widget type name from the page response to the fragment that shows it and to its tracking
 * position prefix.
 */
public enum WidgetType {

    QUICK_ACCESS("QUICK_ACCESS", QuickAccessWidgetFragment.class, "discover_"),
    NEW_FLYERS("NEW_FLYERS", NewFlyersWidgetFragment.class, "flyercarrousel_"),
    FEATURED_CONTENT("FEATURED_CONTENT", FeaturedContentWidgetFragment.class, "deallist_"),
    CAROUSEL("CAROUSEL", CarouselWidgetFragment.class, "dealcarrousel_"),
    THEME("THEME", ThemeWidgetPagerFragment.class, "theme_"),
    /**
     * THEME and THEME_BANNER share the "theme_" tracking prefix.
     */
    THEME_BANNER("THEME_BANNER", ThemeWidgetFragment.class, "theme_"),
    /**
     * The enum constant name and the typeName can differ, so lookups must go by typeName and never
     * by name() or valueOf.
     */
    PERSONALIZED("PERSONALIZED_DEALS", PersonalizedDealsWidgetFragment.class, "dealsforyou_"),
    EVENT("EVENT_DEALS", EventDealsWidgetFragment.class, "event_"),
    INSTA_PHOTOS("INSTA_PHOTOS", InstaPhotosWidgetFragment.class, "insta_"),
    /**
     * An empty prefix here means no tracking position, which is not the same as the null returned
     * for an unknown name.
     */
    SHOPPING_BAG("SHOPPING_BAG", ShoppingBagFeatureFragment.class, ""),
    /**
     * Has no fragment, so findFragmentByName returns null for it just as for an unknown name.
     */
    FLYER_LIST("FLYER_LIST", null, "");

    public final Class fragmentClass;
    public final String typeName;
    /**
     * Position prefix used for tracking.
     */
    public final String AMTrackPosition;

    WidgetType(String typeName, Class fragmentClass, String AMTrackPosition) {
        this.fragmentClass = fragmentClass;
        this.typeName = typeName;
        this.AMTrackPosition = AMTrackPosition;
    }

    /**
     * @param typeName the type name to look for.
     * @return the Fragment associated to the type if one is found. Else, returns null.
     */
    public static Class findFragmentByName(String typeName) {
        // Linear scan in declaration order; the first match wins. A null typeName never matches
        // and gives null.
        for (WidgetType type : WidgetType.values()) {
            if (type.typeName.equals(typeName)) {
                return type.fragmentClass;
            }
        }
        return null;
    }

    /**
     * @param typeName the type name to look for.
     * @return the Type if one is found. Else, returns null.
     */
    public static WidgetType findTypeByName(String typeName) {
        for (WidgetType type : WidgetType.values()) {
            if (type.typeName.equals(typeName)) {
                return type;
            }
        }
        return null;
    }

    /**
     * @param typeName the type name to look for.
     * @return the tracking position if one is found. Else, returns null.
     */
    public static String findAMTrackPositionByName(String typeName) {
        for (WidgetType type : WidgetType.values()) {
            if (type.typeName.equals(typeName)) {
                return type.AMTrackPosition;
            }
        }
        return null;
    }
}
