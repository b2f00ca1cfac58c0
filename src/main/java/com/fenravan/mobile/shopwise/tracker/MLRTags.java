/*
 * Holds event tracking strings: the MLR_EV_ fields repeat literals found among the AMTags touch
 * events, while the MLREvent fields word related actions differently. No methods.
 */
package com.fenravan.mobile.shopwise.tracker;

public class MLRTags {

    /**
     * Declared separately from their AMTags twins, so editing one class does not change the other.
     */
    public static final String MLR_EV_MORE_DETAILS = "moredetail";

    public static final String MLR_EV_LESS_DETAILS = "lessdetail";

    public static final String MLR_EV_DEAL_DETAIL = "dealdetail";

    public static final String MLR_EV_FLYER = "flybusdetails";

    public static final String MLR_EV_GET_DEAL = "get_deal";

    public static final String MLR_EV_DIRECTIONS = "directions-step1";

    public static final String MLR_EV_WEBSITE="website";

    public static final String MLR_EV_FREE_CALL_MP="freecallmp";

    /**
     * From here on fields lack final, so they aren't compile-time constants: each read fetches the
     * current value.
     */
    public static String MLR_EV_RATE_DISLIKE= "ratedislike";

    public static String MLR_EV_RATE_LIKE= "ratelike";

    public static String MLR_EV_PHOTO = "photo";

    public static String MLR_EV_SHARE= "share";

    public static String MLR_EV_SHARE_APP  = "saveshare%s-step1";

    public static String MLREventWebsite = "website";

    public static String MLREventDirections = "directions";

    public static String MLREventGetDeal = "get_deal";

    public static String MLREventGetCoupon = "get_coupon";

    public static String MLREventCoupons = "coupons";

    public static String MLREventNegativeRating = "negative_rating";

    public static String MLREventPositiveRating = "positive_rating";

    public static String MLREventFreeCallMP = "free_call_mp";

    public static String MLREventAddToAddressBook = "saveshare_device_addressbook";

    public static String MLREventShareOther = "saveshare_app";

    public static String MLREventShareFacebook = "saveshare_facebook";

    public static String MLREventShareEmail = "saveshare_email";

    public static String MLREventShareSMS = "saveshare_sms";

    public static String MLREventShareTwitter = "saveshare_twitter";

    /**
     * Leading underscore suffixes: MLREventShareFacebook + MLREventShareObjectDeal gives
     * saveshare_facebook_deals.
     */
    public static String MLREventShareObjectDeal = "_deals";

    public static String MLREventShareObjectCoupons = "_coupons";

}
