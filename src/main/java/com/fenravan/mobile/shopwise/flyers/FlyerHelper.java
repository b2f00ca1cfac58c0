/*
 * Builds image URLs for flyer pages, thumbnails and dealer logos, reads ids back out of older URL
 * shapes, and runs a locale check with a follow-up alert. Each URL method joins the endpoint read
 * from SWApplication properties, the id split by splitRfdImgIdAsPath into zero-padded
 * three-character folders, and a file name that gives the size and crop mode.
 * getFlyersLocaleToLocation may post a FrenchDeviceOutsideQuebecEvent after a delay, carrying the
 * caller's class name. showFrenchDeviceOutsideQuebecDialog shows the matching alert no more often
 * than a configured interval.
 */
package com.fenravan.mobile.shopwise.flyers;

import android.content.Context;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;

import com.fenravan.dam.model.RFDImageSmartFit;
import com.fenravan.mobile.shopwise.R;
import com.fenravan.mobile.shopwise.SWApplication;
import com.fenravan.mobile.shopwise.config.properties.ConfigValues;
import com.fenravan.mobile.shopwise.utils.AlertDialogFragment;
import com.fenravan.mobile.shopwise.utils.Localization;
import com.fenravan.utils.Preferences;
import com.fenravan.ypcity.model.City;

import de.greenrobot.event.EventBus;

import java.util.Locale;

public class FlyerHelper {

    /**
     * For id "1234" at 300 by 200 this returns the endpoint followed by
     * "001/234/300x200_smart_fit.jpg".
     */
    public static String getDcrDealImgUrl(String rfdImgId, int width, int height, RFDImageSmartFit.ScaleType scaleType) {
        String imgPath = String.format("%dx%d_smart_fit.jpg", width, height);
        String rfdFlyersImgEndpoint = SWApplication.getProperty(ConfigValues.RFD_IMAGES_FLYERS_ENDPOINT.toString());
        String path = splitRfdImgIdAsPath(rfdImgId);

        Log.d("FLYERS PAGE IMGURL ID: ", rfdImgId);
        Log.d("FLYERS PAGE IMGURL : ", rfdFlyersImgEndpoint + path + imgPath);

        return rfdFlyersImgEndpoint + path + imgPath;
    }

    public static String getFlyerImg(String rfdImgId, int width, int height) {
        String imgPath = String.format("%dx%d_smart_fit.jpg", width, height);
        String rfdFlyersImgEndpoint = SWApplication.getProperty(ConfigValues.RFD_IMAGES_FLYERS_ENDPOINT.toString());
        String path = splitRfdImgIdAsPath(rfdImgId);

        Log.d("FLYERS PAGE IMGURL ID: ", rfdImgId);
        Log.d("FLYERS PAGE IMGURL : ", rfdFlyersImgEndpoint + path + imgPath);

        return rfdFlyersImgEndpoint + path + imgPath;
    }

    /**
     * Same folder path as getFlyerImg, but the file name asks for the crop-north-force variant
     * instead of smart_fit.
     */
    public static String getFlyerThumbImg(String rfdImgId, int width, int height) {
        String imgPath = String.format("%dx%d_crop-north-force.jpg", width, height);
        String rfdFlyersImgEndpoint = SWApplication.getProperty(ConfigValues.RFD_IMAGES_FLYERS_ENDPOINT.toString());
        String path = splitRfdImgIdAsPath(rfdImgId);

        Log.d("FLYERS PAGE IMGURL ID: ", rfdImgId);
        Log.d("FLYERS PAGE IMGURL : ", rfdFlyersImgEndpoint + path + imgPath);

        return rfdFlyersImgEndpoint + path + imgPath;
    }

    public static String getDealerLogoUrl(String id, int width, int height) {
        // A zero side takes the other side's value, so (0, 64) becomes "64x64_smart_fit.png". If
        // both are zero the name stays "0x0".
        if (width == 0) {
            width = height;
        }
        if (height == 0) {
            height = width;
        }
        String imgPath = String.format("%dx%d_smart_fit.png", width, height);
        String rfdFlyersImgEndpoint = SWApplication.getProperty(ConfigValues.RFD_IMAGES_FLYERS_ENDPOINT.toString());
        String path = splitRfdImgIdAsPath(id);
        Log.d("DEALERS LOGO URL ID: ", id);
        Log.d("DEALERS LOGO URL : ", rfdFlyersImgEndpoint + path + imgPath);

        return rfdFlyersImgEndpoint + path + imgPath;
    }

    /**
     * Unlike the sized variants, the raw id is repeated after the split folders, so "1234" gives
     * the endpoint plus "001/234/1234_original.png".
     */
    public static String getDealerLogoUrlOriginal(String id) {
        String imgPath = "_original.png";
        String rfdFlyersImgEndpoint = SWApplication.getProperty(ConfigValues.RFD_IMAGES_FLYERS_ENDPOINT.toString());
        String path = splitRfdImgIdAsPath(id);
        Log.d("DEALERS LOGO URL ID: ", id);
        Log.d("DEALERS LOGO URL : ", rfdFlyersImgEndpoint + path + id + imgPath);

        return rfdFlyersImgEndpoint + path + id + imgPath;
    }

    /**
     * Same shape as getDealerLogoUrlOriginal but with a .jpg suffix, for example
     * "001/234/1234_original.jpg" after the endpoint.
     */
    public static String getFlyerPage(String rfd_image_id) {

        String imgPath = "_original.jpg";
        String rfdFlyersImgEndpoint = SWApplication.getProperty(ConfigValues.RFD_IMAGES_FLYERS_ENDPOINT.toString());
        String path = splitRfdImgIdAsPath(rfd_image_id);
        Log.d("DEALERS LOGO URL ID: ", rfd_image_id);
        Log.d("DEALERS LOGO URL : ", rfdFlyersImgEndpoint + path + rfd_image_id + imgPath);

        return rfdFlyersImgEndpoint + path + rfd_image_id + imgPath;

    }


    /**
     * Builds the same URL as getFlyerThumbImg, without the debug logging.
     */
    public static String getFlyerThumbUrl(String thumbnail_image_id, int width, int height) {
        String imgThumbPath = String.format("%dx%d_crop-north-force.jpg", width, height);
        String rfdFlyersImgEndpoint = SWApplication.getProperty(ConfigValues.RFD_IMAGES_FLYERS_ENDPOINT.toString());
        String path = splitRfdImgIdAsPath(thumbnail_image_id);
        return rfdFlyersImgEndpoint + path + imgThumbPath;
    }

    // Left-pads the id with zeros and splits it into three-character path segments
    public static String splitRfdImgIdAsPath(String id) {

        // A null or empty id leaves the path empty, so callers get the endpoint joined straight to
        // the file name.
        String path = "";
        if (!TextUtils.isEmpty(id)) {
            int length = id.length();
            // Counts groups by rounding up, so a 5-character id gives ceil(5/3.0) = 2 groups and
            // is padded to 6 characters, turning "12345" into "012/345/".
            int numPags = (int) Math.ceil(length / 3.0);
            int paddedLength = numPags * 3;
            // The padding size is the padded length minus the original length. For 4 characters
            // this is 6 - 4 = 2, and for 5 characters it is 6 - 5 = 1.
            int diff = paddedLength - length;
            for (int i = 0; i < diff; i++) {
                id = "0" + id;
            }

            int step = 3;
            int ctr = 0;

            for (int i = 0; i < numPags; i++) {
                // Every group takes step characters. ctr walks
                // the padded string, so it must stay in step with the padding added above.
                for (int j = 0; j < step; j++) {
                    path += id.charAt(ctr);
                    ctr++;
                }
                // Each group ends with a slash, so callers can append the file name directly.
                path = path + "/";
            }
        }

        return path;
    }


    /**
     * Returns the current Localization locale unless the index is 0 and a city is given whose name
     * contains neither "Québec" nor "QC". In that case it switches to the DEFAULT_LANGUAGE locale
     * and schedules an event.
     */
    public static Locale getFlyersLocaleToLocation(final Context context, City city) {
        Locale userReqLocale = Localization.getLocale();
        if (Localization.getIndex() == 0) {
            if (city != null && !city.getName().contains("Québec") && !city.getName().contains("QC")) {
                userReqLocale = Localization.LOCALES.get(Localization.DEFAULT_LANGUAGE);
                // The handler is bound to the application's main looper, so the event is posted on
                // the UI thread 2000 ms later, after the caller has returned.
                Handler handler = new Handler(SWApplication.getAppContext().getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(new FrenchDeviceOutsideQuebecEvent(context.getClass().getName()));
                    }
                }, 2000);
            }
        }
        return userReqLocale;
    }

    public static String extractIdFromOldFlyerUrl(String logoURL) {
        String id = "";
        if (!TextUtils.isEmpty(logoURL)) {
            try {
                // Takes the text between the last "/" and the last "_", so ".../1234_120x60.png"
                // gives "/1234" and then "1234". If there is no "/", or the last "_" comes before
                // it, substring throws and the method returns "".
                int endBracketIndex = logoURL.lastIndexOf("/");
                int underscoreIndex = logoURL.lastIndexOf("_");
                id = logoURL.substring(endBracketIndex, underscoreIndex);
                id = id.replace("/", "");
            } catch (IndexOutOfBoundsException e) {
            }
        }
        return id;
    }

    /**
     * Joins every all-numeric path segment. Leading zeros of the first one are dropped, so "x/001/234/y"
     * gives "1234". This reverses the split done by splitRfdImgIdAsPath.
     */
    public static String extractIdFromOldFlyerUrlInPath(String logoURL) {
        String id = "";
        if (!TextUtils.isEmpty(logoURL)) {
            String[] arr = logoURL.split("/");
            StringBuilder sb = new StringBuilder();
            try {
                for (int i = 0; i < arr.length; i++) {
                    try {
                        // Segments that are not integers, or that are too large for an int, fail
                        // to parse and are skipped.
                        int temp = Integer.parseInt(arr[i]);
                        sb.append(sb.length() == 0 ? String.valueOf(temp) : arr[i]);
                    } catch (NumberFormatException e) {
                    }
                }
            } catch (IndexOutOfBoundsException e) {
            }
            id = sb.toString();
        }
        return id;
    }

    public static void showFrenchDeviceOutsideQuebecDialog(Context context, FragmentManager supportFragmentManager) {
        // lastPop holds the milliseconds since the alert was last recorded, and stays 0 when
        // nothing is stored.
        long lastPop = 0;
        if (Preferences.exists(SWApplication.getAppContext(), "FRENCH_OUTSIDE_QUEBEC")) {
            lastPop = System.currentTimeMillis() - Preferences.getLong(SWApplication.getAppContext(), "FRENCH_OUTSIDE_QUEBEC");
        }
        // The configured interval is parsed only when a timestamp exists, because the || stops at
        // the first true test. The alert shows on first use or once the elapsed time is greater
        // than that interval.
        if (!Preferences.exists(SWApplication.getAppContext(), "FRENCH_OUTSIDE_QUEBEC") || lastPop > Long.parseLong(SWApplication.getProperty(ConfigValues.FRENCH_DEVICE_OUTSIDE_QC_TIME_CACHING.toString()))) {
            // The timestamp is stored before the dialog is shown, so the interval counts from when
            // the alert was shown, not from when it was closed.
            Preferences.setLong(SWApplication.getAppContext(), "FRENCH_OUTSIDE_QUEBEC", System.currentTimeMillis());
            AlertDialogFragment af = new AlertDialogFragment();
            af.setTitle(context.getString(R.string.french_device_outside_quebec_alert_title));
            af.setMessage(context.getString(R.string.french_device_outside_quebec_alert_message));
            af.setOkLabel(R.string.converse_finish_done);
            af.setCancelable(true);
            af.show(supportFragmentManager, "frenchDeviceOutsideQuebec");
        }
    }

    /**
     * Event posted by getFlyersLocaleToLocation. activityName holds the class name of the Context
     * that was passed in, so receivers can tell which screen triggered it.
     */
    public static class FrenchDeviceOutsideQuebecEvent {
        public String activityName;

        public FrenchDeviceOutsideQuebecEvent(String activityName) {
            this.activityName = activityName;
        }
    }
}
