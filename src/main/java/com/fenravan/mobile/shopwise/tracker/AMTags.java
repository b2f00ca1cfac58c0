/*
 * Holds the fixed string values used to label analytics tracking: touch areas and positions,
 * campaign sources, page parameters, sections, categories, page names and touch events. Every
 * field is a public static final String initialised from literals, so each is a compile-time
 * constant that Java copies into any class reading it; changing a value means rebuilding those
 * readers. Three static helpers at the end build composite tags by joining a caller's tag with a
 * select, on/off or detail-page affix, and keep no state between calls.
 */
package com.fenravan.mobile.shopwise.tracker;

/**
 * Only static members: the constants and three helpers that read nothing but their arguments and
 * the affix constants declared just above them.
 */
public class AMTags {

    // AM User touch a1
    public static final String TOUCH_AREA_1                          = "1";

    // AM User touch a3
    public static final String TOUCH_AREA_3                          = "3";

    // AM User touch a3
    public static final String TOUCH_AREA_MERCHANT                   = "merchant";

    // AM User touch a3
    public static final String TOUCH_AREA_CATEGORY                   = "category";

    // AM User touch a3
    public static final String TOUCH_AREA_DEALS                      = "deals";

    /**
     * Singular counterpart of TOUCH_AREA_DEALS; the two values differ only by the final s, so any
     * comparison treats them as separate tags.
     */
    public static final String TOUCH_AREA_DEAL                       = "deal";

    // AM User touch a3
    public static final String TOUCH_AREA_BODY_LINK                  = "bodylink";

    public static final String TOUCH_AREA_AVAILABILITY               = "availability";

    // AM User touch a3
    public static final String TOUCH_AREA_GENERAL_INFO               = "generalinfo";

    /**
     * Ends in an underscore, as do several touch positions below; appending a value such as 2
     * gives discover_2.
     */
    public static final String TOUCH_POS_QUICK_ACCESS                 = "discover_";
    /**
     * Same string as CAMPAIGN_NOTIFICATION further down, so a position and a campaign for a push
     * notification carry identical text.
     */
    public static final String TOUCH_POS_PUSH_NOTIF                   = "pushnotif";
    public static final String TOUCH_POS_HEADER                       = "header";

    // AM Event dealcarrousel
    public static final String TOUCH_POS_DEAL_CAROUSEL                = "dealcarrousel_";

    // AM Event event
    public static final String TOUCH_POS_EVENT_DEALS                  = "event_";

    // AM Event dealsforyou
    public static final String TOUCH_POS_DEALS4U                      = "dealsforyou_";

    // AM Position dealslist
    public static final String TOUCH_POS_FEATURED_CONTENT             = "deallist_";

    // AM Event flyercarrousel
    public static final String TOUCH_POS_FLYER_CAROUSEL                       = "flyercarrousel_";

    // AM Event drawer
    public static final String TOUCH_POS_DRAWER                         = "drawer";

    // AM Event in_listing
    public static final String TOUCH_POS_LISTING                      = "in_listing";

    // AM Event in_listing_serp
    public static final String TOUCH_POS_SERP_LISTING                 = "in_listing_serp";

    // AM Event in_products_serp
    public static final String TOUCH_POS_SERP_PRODUCTS                = "in_products_serp";

    // AM Position in_detail
    public static final String TOUCH_POS_DETAIL                       = "in_detail";

    // AM Event in_flyer
    public static final String TOUCH_POS_FLYER                        = "in_flyer";

    // AM Event in_notification
    public static final String TOUCH_POS_NOTIFICATIONS                = "in_notification";

    // AM Event in_playlist
    public static final String TOUCH_POS_IN_PLAYLIST                  = "in_playlist";

    // AM Event in_detail
    public static final String TOUCH_POS_IN_DETAIL                    = "in_detail";

    // AM Event in_listing_bag
    public static final String TOUCH_POS_IN_LISTING_BAG               = "in_listing_bag";

    // AM Event in_toolbar
    public static final String TOUCH_POS_IN_TOOLBAR                   = "in_toolbar";

    // AM Event in_detail_overlay
    public static final String TOUCH_POS_IN_DETAIL_OVERLAY            = "in_detail_overlay";

    // AM Event in_overlay
    public static final String TOUCH_POS_OVERLAY                      = "in_overlay";

    // AM Event in_map
    public static final String TOUCH_POS_MAP                          = "in_map";

    // AM Event deal_favourite
    public static final String TOUCH_POS_DEAL_FAVOURITE               = "deal_favourite";

    // AM Event flyer_favourite
    public static final String TOUCH_POS_FLYER_FAVOURITE              = "flyer_favourite";

    // AM Event flyer_snapshot
    public static final String TOUCH_POS_FLYER_SNAPSHOT               = "flyer_snapshot";

    /**
     * The only TOUCH_NAME constant in the class.
     */
    public static final String TOUCH_NAME_WIDGET_DEAL_IMAGE           = "dealimage";

    /**
     * Shares the word unknown with PAGE_CITY_UNKNOWN, but that value is unknown city, so the two
     * strings are not equal and can't stand in for each other.
     */
    public static final String CAMPAIGN_UNKNOWN                        = "unknown";

    /**
     * Equal to TOUCH_POS_WIDGET, so a campaign and a position recorded for the widget carry the
     * same string.
     */
    public static final String CAMPAIGN_WIDGET                         = "todaywidget";

    public static final String CAMPAIGN_NOTIFICATION                   = "pushnotif";

    public static final String CAMPAIGN_WEEKEND_DEALS               = "weekenddeals";
    public static final String CAMPAIGN_TODAY_DEAL               = "todaydeal";
    public static final String CAMPAIGN_FACEBOOK               = "facebook";
    public static final String CAMPAIGN_INTERNAL               = "internal";
    public static final String CAMPAIGN_EDITORIAL               = "editorial";

    public static final String CAMPAIGN_DEEPLINK   = "deeplink";

    /**
     * The value, productcarrousel, shares no word with the constant's name, so a search for the
     * emitted text finds this line rather than the name.
     */
    public static final String TOUCH_POS_VITRINE                        = "productcarrousel";

    /**
     * Singular matching_deal, while PAGE_NAME_MATCHING_DEAL and TOUCH_EV_MATCHING_DEALS both hold
     * matching_deals; the position therefore never equals those two.
     */
    public static final String TOUCH_POS_MATCHING_DEAL                  = "matching_deal";

    public static final String TOUCH_POS_WIDGET                   = "todaywidget";
    public static final String TOUCH_POS_CITY_SELECTION           = "cityselection";
    public static final String TOUCH_POS_ONBOARDING           	  = "onboarding";
    /**
     * Holds giftfinderblock, while TOUCH_EV_GIFT_FINDER holds giftfinder; the position and the
     * event are different strings.
     */
    public static final String TOUCH_POS_GIFTFINDER           	  = "giftfinderblock";
    public static final String TOUCH_POS_GIFTFINDER_PERSONAS      = "personas";

    public static final String TOUCH_POS_ALERT_USERVOICE      = "alert_uservoice";

    /**
     * Same value as TOUCH_EV_SHARE_APP_DRAWER.
     */
    public static final String TOUCH_POS_SHAREAPP   = "shareapp";
    /**
     * TOUCH_EV_SHARE_APP begins with the same saveshare text but carries a placeholder; this value
     * has none and is the bare word.
     */
    public static final String TOUCH_POS_SAVESHARE   = "saveshare";

    /**
     * TOUCH_EV_INSTA_PIC_VIEW and its siblings further down begin with the same insta_ text.
     */
    public static final String TOUCH_POS_INSTA      = "insta_";
    public static final String TOUCH_POS_THEME      = "theme_";

    public static final String TOUCH_POS_GLOBAL   = "global";

    /**
     * Its dotted form matches PAGE_PARAM_SERP_TYPE, PAGE_PARAM_RESULT_TYPE and PAGE_PARAM_LOCATION
     * and differs from the word-style values around it; keep the exact characters when editing.
     */
    public static final String TOUCH_EXTRA_REVIEWS_COUNT          = "pv.lc.a_9";


    /**
     * The values from here to PAGE_PARAM_SERP_FILTER_BYCATEGORY, and the search ones below, are
     * wrapped in # on both sides, so none can equal a plain word such as a section or category
     * value; PAGE_PARAM_SECTION_FLYER is the one in this group without the marks.
     */
    public static final String PAGE_PARAM_BLOCKS          = "#pg_usabilityfeatures#";
    public static final String PAGE_PARAM_DEALER_ID       = "#pg_dealer_id#";
    public static final String PAGE_PARAM_DEAL_ID         = "#pg_deal_id#";
    public static final String PAGE_PARAM_FLYER_ID        = "#pg_flyer_id#";
    public static final String PAGE_PARAM_LOCATION_SHARED = "#pg_sharelocation#";
    public static final String PAGE_PARAM_SERP_PAGING     = "#se_page#";
    public static final String PAGE_PARAM_SERP_PROXIMITY  = "#se_proximity#";
    public static final String PAGE_PARAM_SECTION_FLYER   = "flyerssection";
    /**
     * Built from PAGE_PARAM_SECTION_FLYER plus _favorites, giving flyerssection_favorites; both
     * operands are constants, so the result is still a compile-time constant and changing the base
     * value changes this one as well.
     */
    public static final String PAGE_PARAM_SECTION_FLYER_FAVORITES   = PAGE_PARAM_SECTION_FLYER+"_favorites";
    public static final String PAGE_PARAM_SERP_FILTER_BYCATEGORY = "#se_bycategory#";

    /**
     * Search keys put se_ inside the # marks, where the page keys above mostly use pg_.
     */
    public static final String PAGE_PARAM_SEARCH_WHAT     = "#se_what#";
    public static final String PAGE_PARAM_SEARCH_WHERE    = "#se_where#";
    public static final String PAGE_PARAM_SEARCH_RESULT_COUNT    = "#se_results#";
    public static final String PAGE_PARAM_SEARCH_SECTION    = "#se_section#";
    public static final String PAGE_PARAM_SEARCH_ID    = "#se_id#";

    /**
     * The plain word bycategory also sits inside PAGE_PARAM_SERP_FILTER_BYCATEGORY, yet the two
     * strings differ because that one carries the # marks.
     */
    public static final String PAGE_PARAM_SERP_TYPE_BYCATEGORY = "bycategory";

    public static final String PAGE_PARAM_TYPE_STANDARD = "standard";
    public static final String PAGE_PARAM_SERP_TYPE = "pv.is.a_2";


    public static final String PAGE_PARAM_RESULT_TYPE = "pv.p.a_19";

    /**
     * Several section values equal category values declared further down (stores, products,
     * favorites, deals, nearby, mkt_products); they are separate literals, so editing one leaves
     * its twin unchanged.
     */
    public static final String PAGE_SECTION_STORES = "stores";
    public static final String PAGE_SECTION_PRODUCTS = "products";

    /**
     * Spelled favorites, while PAGE_NAME_FAVOURITES and the TOUCH_EV favourite values use
     * favourites; the spellings are different strings.
     */
    public static final String PAGE_SECTION_FAVORITES = "favorites";
    public static final String PAGE_SECTION_FLYERS = "flyers";

    public static final String PAGE_SECTION_DEALS= "deals";
    public static final String PAGE_SECTION_NEARBY = "nearby";
    public static final String PAGE_SECTION_BRANDS = "brands";

    public static final String PAGE_SECTION_MKT_PRODUCTS = "mkt_products";

    /**
     * Dotted key like TOUCH_EXTRA_REVIEWS_COUNT; the next two constants are format strings rather
     * than fixed values.
     */
    public static final String PAGE_PARAM_LOCATION = "pv.p.a_22";
    /**
     * Holds a %s placeholder: String.format(PAGE_LOCATION_SHARED, "paris") gives shared_paris,
     * while using it unformatted leaves the literal %s in the text.
     */
    public static final String PAGE_LOCATION_SHARED = "shared_%s";
    /**
     * Same shape with the notshared_ prefix: String.format(PAGE_LOCATION_NOTSHARED, "lyon") gives
     * notshared_lyon.
     */
    public static final String PAGE_LOCATION_NOTSHARED = "notshared_%s";

    /**
     * Several category words also appear as touch events, for example home, location, flyers and
     * nearby, so equal strings can come from either group.
     */
    public static final String PAGE_CATEGORY_SEARCH     = "search";
    public static final String PAGE_CATEGORY_LOCATION   = "location";
    public static final String PAGE_CATEGORY_HOME       = "home";
    public static final String PAGE_CATEGORY_MAP        = "map";
    public static final String PAGE_CATEGORY_NEARBY     = "nearby";
    public static final String PAGE_CATEGORY_DEALS      = "deals";
    public static final String PAGE_CATEGORY_FLYERS     = "flyers";
    /**
     * Written as a literal rather than built from PAGE_CATEGORY_FLYERS, so editing flyers does not
     * change flyers_snapshots.
     */
    public static final String PAGE_CATEGORY_FLYERS_SNAPSHOTS = "flyers_snapshots";
    public static final String PAGE_CATEGORY_BUY        = "buy";
    public static final String PAGE_CATEGORY_DRAWER     = "drawer";

    public static final String PAGE_CATEGORY_SHOPPING   = "shopping";
    public static final String PAGE_CATEGORY_FAVORITES  = "favorites";

    public static final String PAGE_CATEGORY_CATEGORIES = "categories";
    public static final String PAGE_CATEGORY_DEALERS = "dealers";
    public static final String PAGE_CATEGORY_STORES = "stores";
    public static final String PAGE_CATEGORY_DEALS_FOR_YOU    = "dealsforyou";
    public static final String PAGE_CATEGORY_STN   = "stn";
    public static final String PAGE_CATEGORY_OVERLAY    = "overlay";
    public static final String PAGE_CATEGORY_OVERLAY_TYPE_SHARE    = "share";
    public static final String PAGE_CATEGORY_LATEST   = "latest";
    public static final String PAGE_CATEGORY_WIDGET   = "widget";
    public static final String PAGE_CATEGORY_PRODUCT =  "product";
    public static final String PAGE_CATEGORY_PRODUCTS =  "products";
    public static final String PAGE_CATEGORY_PLAYLIST = "playlist";
    public static final String PAGE_CATEGORY_DETAIL =  "detail";
    public static final String PAGE_CATEGORY_MERCHANT =  "merchant";
    public static final String PAGE_CATEGORY_YID = "yid";
    public static final String PAGE_CATEGORY_MKT_PRODUCTS = "mkt_products";
    public static final String PAGE_CATEGORY_GENDER = "gender";
    /**
     * The value, dynamicpage, differs from the constant's name.
     */
    public static final String PAGE_CATEGORY_PAGE = "dynamicpage";
    public static final String PAGE_CATEGORY_SERP = "serp";
    public static final String PAGE_CATEGORY_ACCOUNT = "account";
    public static final String PAGE_CATEGORY_CHECKOUT = "checkout";
    /**
     * The checkout step words summary, shipping, billing and confirmation carry no checkout prefix
     * of their own; the word checkout is held separately by PAGE_CATEGORY_CHECKOUT and
     * PAGE_NAME_CHECKOUT.
     */
    public static final String PAGE_CATEGORY_CHECKOUT_SUMMARY = "summary";
    public static final String PAGE_CATEGORY_CHECKOUT_SHIPPING = "shipping";
    public static final String PAGE_CATEGORY_CHECKOUT_BILLING = "billing";
    public static final String PAGE_CATEGORY_CHECKOUT_CONFIRMATION = "confirmation";
    public static final String PAGE_CATEGORY_OTHER = "other";
    public static final String PAGE_CATEGORY__ALL = "all";
    /**
     * Contains a space, unlike the other values in the class.
     */
    public static final String PAGE_CITY_UNKNOWN="unknown city";
    /**
     * Both sign-in names use the sign-up- prefix, as PAGE_NAME_SIGN_UP_EMAIL does, and join words
     * with hyphens where most values here use underscores.
     */
    public static final String PAGE_NAME_SIGN_IN_FB = "sign-up-facebook";
    public static final String PAGE_NAME_SIGN_IN_GOOGLE = "sign-up-google";
    public static final String PAGE_NAME_SIGN_UP_EMAIL = "sign-up-email";

    /**
     * Equal to PAGE_CATEGORY_CHECKOUT.
     */
    public static final String PAGE_NAME_CHECKOUT = "checkout";


    public static final String PAGE_NAME_DEALS_DETAIL = "dealsdetail";
    public static final String PAGE_NAME_ORDER_DETAIL = "ordersdetail";
    public static final String PAGE_NAME_MY_ORDERS    = "myorders";
    public static final String PAGE_NAME_MY_INFO    = "myinfo";

    public static final String PAGE_NAME_FAVOURITES_EMPTY = "favourites_empty";
    public static final String PAGE_NAME_HOMEPAGE    = "homepage";
    public static final String PAGE_NAME_GIFTFINDERPERSONA    = "giftfinderpersona";
    /**
     * Ends in an underscore; appending a value such as 2 gives giftfinder_2.
     */
    public static final String PAGE_NAME_GIFTFINDER_PAGE = "giftfinder_";
    /**
     * Defined from PAGE_CATEGORY_DRAWER, so it holds drawer and follows any change to that
     * constant.
     */
    public static final String PAGE_NAME_DRAWER    = PAGE_CATEGORY_DRAWER;
    public static final String PAGE_NAME_NEARBY_MAP    = "nearby_map";
    public static final String PAGE_NAME_NEARBY_LIST    = "nearby_list";
    /**
     * The result page name is resultpage while its category, PAGE_CATEGORY_SERP, is serp.
     */
    public static final String PAGE_NAME_SERP    = "resultpage";
    public static final String PAGE_NAME_FAVOURITES    = "favourites";
    public static final String PAGE_NAME_DEALSPAGE    = "dealspage";
    public static final String PAGE_NAME_CART    = "shopcart_page";
    /**
     * Same value as TOUCH_POS_CITY_SELECTION.
     */
    public static final String PAGE_NAME_LOCATION    = "cityselection";
    public static final String PAGE_NAME_PRODUCTS_LIST_DETAIL    = "productslist";
    public static final String PAGE_NAME_STORES_LIST_DETAIL    = "storeslist";
    public static final String PAGE_NAME_FLYERS_REFINE    = "flyersrefine";
    public static final String PAGE_NAME_MATCHING_DEAL    = "matching_deals";
    public static final String PAGE_NAME_LOGIN_PAGE = "loginpage";
    public static final String PAGE_NAME_NOTIFICATIONS    = "notificationspush";
    public static final String PAGE_NAME_NOTIFICATION_CENTER    = "notificationcenter";
    /**
     * Same value as TOUCH_POS_ONBOARDING and TOUCH_EV_ONBOARDING.
     */
    public static final String PAGE_NAME_ONBOARDING    = "onboarding";
    /**
     * Starts with an underscore because getDetailPageName appends it to a page name, so deals
     * becomes deals_detailpage.
     */
    public static final String PAGE_NAME_DEAL_DETAIL = "_detailpage";
    /**
     * Same value as TOUCH_EV_DEAL_DETAIL; unlike PAGE_NAME_DEAL_DETAIL it is a whole name, not a
     * suffix.
     */
    public static final String PAGE_NAME_DEAL_DETAIL2 = "dealdetail";
    /**
     * Underscore-led suffix like PAGE_NAME_DEAL_DETAIL, but no helper in this class appends it, so
     * a caller joins it itself: "shoes" + PAGE_NAME_PRODUCT_DETAIL gives shoes_productdetailpage.
     */
    public static final String PAGE_NAME_PRODUCT_DETAIL = "_productdetailpage";
    public static final String PAGE_NAME_MERCHANT_DETAIL = "_merchantdetailpage";

    /**
     * Hyphenated smart-tips, while TOUCH_EV_SMARTTIP holds smarttip; the two never match.
     */
    public static final String PAGE_CATEGORY_SMARTTIP = "smart-tips";


    /**
     * Trailing underscore prefix; appending 3 gives page_3.
     */
    public static final String TOUCH_EV_PAGE = "page_";

    public static final String TOUCH_EV_MORE_DETAILS = "moredetail";
    public static final String TOUCH_EV_LESS_DETAILS = "lessdetail";
    public static final String TOUCH_EV_MAN = "select_gender_man";
    public static final String TOUCH_EV_WOMAN = "select_gender_woman";
    /**
     * The plural delete_snapshots and the singular TOUCH_EV_DELETE_SNAPSHOT below are separate
     * values.
     */
    public static final String TOUCH_EV_SAVE_SNAPSHOTS = "save_snapshots";
    public static final String TOUCH_EV_DELETE_SNAPSHOTS = "delete_snapshots";
    public static final String TOUCH_EV_CANCEL_SNAPSHOTS = "cancel_snapshots";
    public static final String TOUCH_EV_DELETE_SNAPSHOT = "delete_snapshot";
    public static final String TOUCH_EV_SNAPSHOT_VIEW_IN_FLYER = "view_snapshot_in_flyer";
    public static final String TOUCH_EV_SNAPSHOT_VIEW = "snapshot_view";
    public static final String TOUCH_EV_SWIPE_NEXT = "swipe_next_page";
    public static final String TOUCH_EV_SWIPE_PREVIOUS = "swipe_prev_page";
    public static final String TOUCH_EV_DELETE_FAVOURITES = "delete_favourites";
    public static final String TOUCH_EV_FLYERS = "flyers";
    public static final String TOUCH_EV_LOCATION = "location";
    public static final String TOUCH_EV_HOME = "home";
    public static final String TOUCH_EV_MAP_CARD = "map_card";
    public static final String TOUCH_EV_SMARTTIP = "smarttip";

    /**
     * TOUCH_EV_PRODUCTS further down holds productdetail, so the two product-detail events are
     * different strings.
     */
    public static final String TOUCH_EV_PRODUCT_DETAIL = "proddetails";
    public static final String TOUCH_EV_FLYER_BUS = "flybusdetails";
    public static final String TOUCH_EV_MERCHANT_DETAIL = "busdetails";
    public static final String TOUCH_EV_UPDATE_QTY = "update_quantity";
    public static final String TOUCH_EV_GENERAL_NOTIFICATION = "generalnotification";
    public static final String TOUCH_EV_NOTIFICATION = "notifications";
    public static final String TOUCH_EV_SHARE_APP_DRAWER = "shareapp";
    public static final String TOUCH_EV_EXPAND = "expand";
    public static final String TOUCH_EV_MAP_MAP_PIN = "map_pin";
    public static final String TOUCH_EV_CURRENT_LOCATION = "currentlocation";
    public static final String TOUCH_EV_ENABLE_LOCATION = "enable_location";
    public static final String TOUCH_EV_RECENT_CITIES = "recentselection";
    public static final String TOUCH_EV_PLAYLIST = "playlist";
    /**
     * Login and logout share the yid_ prefix, matching the value of PAGE_CATEGORY_YID.
     */
    public static final String TOUCH_EV_LOGOUT = "yid_logout";
    public static final String TOUCH_EV_VIEW_ACCOUNT = "view_account";
    public static final String TOUCH_EV_LOGIN = "yid_login";
    /**
     * The nearby list and map events end in _nearby, while the switch events below start with
     * switch_.
     */
    public static final String TOUCH_EV_LIST = "list_nearby";
    public static final String TOUCH_EV_MAP = "map_nearby";
    public static final String TOUCH_EV_SWITCH_LIST = "switch_list";
    public static final String TOUCH_EV_SWITCH_MAP = "switch_map";
    public static final String TOUCH_EV_SELECT_CITY = "select_city";
    public static final String TOUCH_EV_HELP = "help";
    public static final String TOUCH_EV_FAVOURITE_VIEW = "favourite_view";
    public static final String TOUCH_EV_FREE_CALL_MP = "freecallmp";
    public static final String TOUCH_EV_FLYER_IMPRESSION = "flyersimpression";
    public static final String TOUCH_EV_CONTINUE_SHOP = "continueshop";
    public static final String TOUCH_EV_TEXT_SELECTION = "textselection";
    public static final String TOUCH_EV_NOTIFICATION_OPTION = "notificationoption";
    /**
     * Hyphen plus step1 suffix, the same ending as TOUCH_EV_SHARE_APP.
     */
    public static final String TOUCH_EV_DIRECTIONS = "directions-step1";
    /**
     * Format string: String.format(TOUCH_EV_SHARE_APP, "_sms") gives saveshare_sms-step1; left
     * unformatted, the literal %s stays in the tag.
     */
    public static final String TOUCH_EV_SHARE_APP = "saveshare%s-step1";
    public static final String TOUCH_EV_DEALS = "deals";
    public static final String TOUCH_EV_AUTHOR_LINK = "author_link";
    public static final String TOUCH_EV_SUPPORT = "support";
    public static final String TOUCH_EV_SHOP_CART = "shopcart";
    public static final String TOUCH_EV_MULTISELECT = "multiselect";
    public static final String TOUCH_EV_SNAPSHOTS = "snapshots";
    public static final String TOUCH_EV_PREFERENCES = "preferences";
    public static final String TOUCH_EV_LEGAL = "legal";
    public static final String TOUCH_EV_URL = "url";
    public static final String TOUCH_EV_NEARBY = "nearby";
    public static final String TOUCH_EV_NEUTRAL = "neutral";
    public static final String TOUCH_EV_GIFT_FINDER = "giftfinder";
    public static final String TOUCH_EV_GIFT_FINDER_SERP = "giftfinderserp";
    public static final String TOUCH_EV_FLYER_SERP = "flyerserp";
    public static final String TOUCH_EV_FLYER_SERP_MORE = "flyerserp_more";
    public static final String TOUCH_EV_DEAL_SERP_MORE = "dealserp_more";
    public static final String TOUCH_EV_DEAL_DETAIL = "dealdetail";
    public static final String TOUCH_EV_DEAL_SERP = "dealserp";
    public static final String TOUCH_EV_MATCHING_DEALS = "matching_deals";
    /**
     * The deal forms add _deal at the end, giving bookmark_deal and bookmarkremove_deal beside the
     * bare bookmark and bookmarkremove.
     */
    public static final String TOUCH_EV_BOOKMARK = "bookmark";
    public static final String TOUCH_EV_BOOKMARK_REMOVE = "bookmarkremove";
    public static final String TOUCH_EV_BOOKMARK_DEAL_REMOVE = "bookmarkremove_deal";
    public static final String TOUCH_EV_BOOKMARK_DEAL = "bookmark_deal";
    public static final String TOUCH_EV_NO= "no";
    public static final String TOUCH_EV_YES= "yes";
    public static final String TOUCH_EV_SKIP= "skip";
    public static final String TOUCH_EV_NEXT= "next";
    public static final String TOUCH_EV_ONBOARDING= "onboarding";
    public static final String TOUCH_EV_SHARE= "share";
    public static final String TOUCH_EV_RATE_LIKE= "ratelike";
    public static final String TOUCH_EV_RATE_DISLIKE= "ratedislike";
    public static final String TOUCH_EV_PHOTO="photo";
    public static final String TOUCH_EV_PRODUCTS = "productdetail";
    public static final String TOUCH_EV_GET_DEAL = "get_deal";
    public static final String TOUCH_EV_100MAIN_CITIES = "100maincities";
    public static final String TOUCH_EV_10MAIN_CITIES = "10maincities";
    public static final String TOUCH_EV_WEBSITE="website";
    public static final String TOUCH_EV_CLIPPINGS="clippings";
    public static final String TOUCH_EV_START_CHECKOUT="startcheckout";
    public static final String TOUCH_EV_DELETE="deleteitem";
    public static final String TOUCH_EV_ADD_CART = "add2cart";
    public static final String TOUCH_EV_FAVOURITES = "favourites";
    public static final String TOUCH_EV_INSTA_PIC_VIEW = "insta_pic_view";
    /**
     * Despite the name, the value is insta_account_view_in_app, not an insta_pic_ string.
     */
    public static final String TOUCH_EV_INSTA_PIC_VIEW_IN_APP = "insta_account_view_in_app";
    public static final String TOUCH_EV_INSTA_PIC_CANCEL = "insta_pic_cancel";

    /**
     * SELECT and DESELECT are prefixes read by getStatusClick; ON and OFF are suffixes read by
     * getOnOffTag.
     */
    public static final String SELECT = "select_";
    public static final String DESELECT = "deselect_";
    public static final String ON = "_on";
    public static final String OFF = "_off";

    /**
     * Picks the prefix from status and puts it before tag: getStatusClick("favourites", true)
     * gives select_favourites, false gives deselect_favourites; a null tag is joined as the text
     * null, giving select_null rather than an exception.
     */
    public static String getStatusClick (String tag, boolean status) {
        return (status?SELECT:DESELECT)+tag;
    }

    /**
     * Appends the suffix chosen by status: getOnOffTag("notificationoption", false) gives
     * notificationoption_off; a null tag yields null_on or null_off.
     */
    public static String getOnOffTag (String tag, boolean status) {
        return tag+(status?ON:OFF);
    }

    /**
     * Appends PAGE_NAME_DEAL_DETAIL with no check, so "deals" gives deals_detailpage and a name
     * already ending in the suffix gets it twice, as in deals_detailpage_detailpage.
     */
    public static String getDetailPageName(String pageName) {
        return pageName + PAGE_NAME_DEAL_DETAIL;
    }
}
