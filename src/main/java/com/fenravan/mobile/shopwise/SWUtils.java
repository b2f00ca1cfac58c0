/*
 * Static helpers used across the app's screens: date and URI checks, launching mail, browser,
 * dialer and map intents, converting drawables and comma-separated strings, slugifying text, and
 * scheduling alarms. The intent launchers share one path: handleIntent checks the URI and asks the
 * package manager through activityListToHandle whether any activity matches. If none does, it
 * shows a centered toast; otherwise it calls an IntentListener, which starts the activity itself.
 * PhoneAdapter fills the phone chooser that launchCallMerchantIntent opens when a merchant has
 * several numbers. The alarm helpers catch the SecurityException the alarm manager can throw and
 * log it instead of crashing.
 */
package com.fenravan.mobile.shopwise;

import android.animation.Animator;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.text.Layout;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.github.slugify.Slugify;
import com.google.android.gms.maps.model.LatLng;
import com.fenravan.android.webservice.dcr.bo.DCRDealTag;
import com.fenravan.android.webservice.ypapi.bo.MerchantDetails;
import com.fenravan.android.webservice.ypapi.bo.data.Phone;
import com.fenravan.dam.model.model.Tag;
import com.fenravan.mobile.shopwise.config.properties.ConfigValues;
import com.fenravan.mobile.shopwise.opportunities.ListDialogFragment;
import com.fenravan.mobile.shopwise.pages.widgetmanager.WidgetPath;
import com.fenravan.tracker.YPTracker;
import com.fenravan.tracker.zentaTix.TCTouch;
import com.fenravan.utils.DisplayInfo;
import com.fenravan.utils.localization.Localization;
import com.fenravan.utils.network.UrlBuilder;
import com.fenravan.ypcity.YpCityManager;
import com.fenravan.ypcity.model.City;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Pattern;

public class SWUtils {

	/**
	 * Rejects null, empty, the all-zero timestamp and "0"; nothing is parsed, so any other text,
	 * even "abc", counts as valid.
	 */
	public static boolean isValidDate(String date) {
		return date != null && !date.isEmpty() && !"0000-00-00 00:00:00".equals(date) && !"0".equals(date);
	}


    /**
     * Compares the string form with "" so that Uri.parse("") is treated like a missing URI.
     */
    private static boolean isValidUri(Uri uri) {
        return uri != null && !"".equals(uri.toString());
    }

        /**
         * Returns an empty list, never null, when the context or package manager is missing, so
         * callers can test isEmpty directly. A flags value of 0 means no extra match filtering.
         */
        public static List<ResolveInfo> activityListToHandle(Context context, String intentAction, Uri uri) {
            List<ResolveInfo> activities = new ArrayList<>();
            if (context != null && context.getPackageManager() != null) {
                final Intent intent = new Intent(intentAction, uri);
                activities = context.getPackageManager().queryIntentActivities(intent, 0);
            }
            return activities;
        }

        /**
         * Builds a support email whose body is a block of "label : value" lines with localized
         * labels. The block is framed by star lines and blank lines so the user can write around
         * it. The touch event is tracked before the mail app is looked up. If no app resolves the
         * intent, nothing is shown and the method returns silently.
         */
        public static void startContactIntent(final Context context) {
            final StringBuilder message = new StringBuilder("");

            message.append("").append("\n");
            message.append("*********************************").append("\n");
            message.append(context.getString(R.string.contact_us_app)).append(" : ").append(context.getString(R.string.app_name)).append("\n");
            message.append(context.getString(R.string.contact_us_version)).append(" : ").append("3.6.1").append(" - ").append(14133339).append("\n");
            message.append(context.getString(R.string.contact_us_device)).append(" : ").append(Build.MANUFACTURER).append(" - ").append(Build.MODEL).append("\n");
            message.append(context.getString(R.string.contact_us_os_version)).append(" : ").append(Build.VERSION.RELEASE).append(" - Api Level ").append(Build.VERSION.SDK_INT).append("\n");
            message.append(context.getString(R.string.contact_us_language)).append(" : ").append(Localization.getLocale().getDisplayName()).append("\n");
            // The device's Android ID is read through the application context's content resolver.
            message.append(context.getString(R.string.contact_us_id)).append(" : ").append(Settings.Secure.getString(context.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID)).append("\n");
            message.append("*********************************").append("\n");
            message.append("").append("\n");

            YPTracker.track(new TCTouch("support", "drawer", "1"));

            final Intent intent = new Intent(Intent.ACTION_SENDTO);
            // ACTION_SENDTO with a mailto URI restricts resolution to email apps. The recipient
            // address comes from resources.
            intent.setData(Uri.parse(String.format("mailto:%s", context.getString(R.string.contact_us_email_address))));
            intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.contact_us_subject));
            intent.putExtra(Intent.EXTRA_TEXT, message.toString());

            // Starting without this check would throw ActivityNotFoundException when no mail app
            // is installed.
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
            }
        }

        /**
         * True only when the URI is non-empty and at least one activity matches both the action
         * and the URI.
         */
        protected static boolean isValidIntent(FragmentActivity context, String intentAction, Uri uri) {
            return isValidUri(uri) && !activityListToHandle(context, intentAction, uri).isEmpty();
        }

        /**
         * Same as the overload below, using the generic "no application" message as the error
         * text.
         */
        public static void handleIntent(FragmentActivity context, String intentAction, Uri uri, IntentListener listener) {
            handleIntent(context, intentAction, uri, context.getResources().getString(R.string.error_no_application_to_handle_url), listener);
        }

        /**
         * The toast text depends on the cause: a null or empty URI gets the empty-URL message, and
         * a valid URI with no handler gets errorMsg. The listener runs only on success and must
         * start the activity itself; this method starts nothing.
         */
        public static void handleIntent(FragmentActivity context, String intentAction, Uri uri, String errorMsg, IntentListener listener) {
            if (!isValidIntent(context, intentAction, uri)) {
                final Toast toast = Toast.makeText(context, !isValidUri(uri) ? context.getString(R.string.error_empty_url) : errorMsg, Toast.LENGTH_LONG);
                // Centers multi-line messages. Text toasts have no view from Android 11 on, and the
                // id lookup may find nothing on custom toast layouts, hence the null checks.
                TextView tv = toast.getView() != null ? (TextView) toast.getView().findViewById(android.R.id.message) : null;
                if (tv != null) tv.setGravity(Gravity.CENTER);
                toast.show();
            } else {
                listener.onIntentHandle();
            }
        }

        /**
         * The URL string is parsed twice, once for the check and once inside the listener. Both
         * parses yield the same URI, so the activity started is the one that was checked.
         */
        public static void launchUrlIntent(final FragmentActivity context, final String url) {
            SWUtils.handleIntent(context, Intent.ACTION_VIEW, Uri.parse(url), new IntentListener() {
                @Override
                public void onIntentHandle() {
                    final Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    context.startActivity(intent);
                }
            });
        }

        /**
         * With more than one phone, a dialog lists them all; with one or none, the main phone is
         * dialed directly. ACTION_DIAL only opens the dialer with the number filled in, so no call
         * is placed without the user's action.
         */
        public static void launchCallMerchantIntent(final FragmentActivity context, final MerchantDetails merchantYPG) {
            if (merchantYPG.getPhones().size() > 1) {
                final PhoneAdapter adapter = new PhoneAdapter(context, R.layout.phone_list_item);
                adapter.addAll(merchantYPG.getPhones());
                final ListDialogFragment f = ListDialogFragment.newInstance(context.getString(R.string.merchant_phone_dialog_list_title), R.layout.fragment_list_dialog);
                f.setAdapter(adapter, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The clicked position indexes getPhones() directly. This relies on the
                        // adapter having been filled with addAll of that same list, in the same
                        // order.
                        final Uri uri = Uri.parse("tel:" + merchantYPG.getPhones().get(position).getDispNum());
                        SWUtils.handleIntent(context, Intent.ACTION_DIAL, uri, context.getString(R.string.error_no_application_to_handle_dial), new IntentListener() {
                            @Override
                            public void onIntentHandle() {
                                final Intent intent = new Intent(Intent.ACTION_DIAL);
                                intent.setData(uri);
                                context.startActivity(intent);
                            }
                        });
                    }
                });

                // The fragment's simple class name serves as the tag in the fragment manager.
                f.show(context.getSupportFragmentManager(), f.getClass().getSimpleName());
            } else {
                final Uri uri = Uri.parse("tel:" + merchantYPG.getMainPhone().getDispNum());
                SWUtils.handleIntent(context, Intent.ACTION_DIAL, uri, context.getString(R.string.error_no_application_to_handle_dial), new IntentListener() {
                    @Override
                    public void onIntentHandle() {
                        final Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(uri);
                        context.startActivity(intent);
                    }
                });

            }
        }

        /**
         * A start address is added only when geolocation is in use, taken from the current city's
         * coordinates; otherwise the maps app picks the start itself. For example, latitude "45.5"
         * and longitude "-73.6" end the query with &daddr=45.5,-73.6.
         */
        public static void launchDirectionsToMerchantIntent(final FragmentActivity context, final String latitude, final String longitude) {

            final StringBuilder url = new StringBuilder("http://maps.google.com/maps?f=d");

            if (YpCityManager.get().isGeolocationUsed(context)) {
                City merchantCity = YpCityManager.get().getCurrentCity(context);
                url.append(String.format("&saddr=%s,%s", merchantCity.getLatitude(), merchantCity.getLongitude()));
            }

            url.append(String.format("&daddr=%s,%s", latitude, longitude));

            final String directionsUrl = url.toString();

            SWUtils.handleIntent(context, Intent.ACTION_VIEW, Uri.parse(directionsUrl), new IntentListener() {
                @Override
                public void onIntentHandle() {
                    final Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(directionsUrl));
                    context.startActivity(intent);
                }
            });
        }

        /**
         * PHONE_TYPE_NONE is reported by devices with no telephony radio, such as many tablets.
         */
        public static boolean hasPhone(Context context) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;

        }

        /**
         * Called by handleIntent only after it has verified that an activity can handle the
         * intent.
         */
        public interface IntentListener {
            void onIntentHandle();
        }

        /**
         * Shows each phone's type and display number in a row. The constructor is private, so only
         * the enclosing class creates instances. It keeps an Activity so it can use that
         * activity's layout inflater.
         */
        public static class PhoneAdapter extends ArrayAdapter<Phone> {

            private int layoutId;
            private Activity context;

            private PhoneAdapter(Activity context, int layoutId) {
                super(context, layoutId);
                this.layoutId = layoutId;
                this.context = context;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                // Reuses the recycled row when the list supplies one. A new row is inflated
                // without a parent, so its root's layout attributes are not resolved against the
                // list.
                View rowView = convertView;
                if (rowView == null) {
                    rowView = context.getLayoutInflater().inflate(layoutId, null);
                }

                TextView textView = (TextView) rowView.findViewById(R.id.phoneType);
                textView.setText(getItem(position).getType());

                textView = (TextView) rowView.findViewById(R.id.phoneNumber);
                textView.setText(getItem(position).getDispNum());

                return rowView;
            }
        }

        /**
         * A BitmapDrawable yields the bitmap it already holds. Any other drawable is drawn onto a
         * new ARGB_8888 bitmap at its intrinsic size. Bitmap.createBitmap throws for a width or
         * height of zero or less, which happens with drawables that report -1, such as a
         * ColorDrawable. The method is synchronized on the class.
         */
        public static synchronized Bitmap drawableToBitmap(Drawable drawable) {
            Bitmap bitmap;

            if (drawable instanceof BitmapDrawable) {
                bitmap = ((BitmapDrawable) drawable).getBitmap();
            } else {
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                        Bitmap.Config.ARGB_8888);

                if (!bitmap.isRecycled()) {
                    Canvas canvas = new Canvas(bitmap);
                    // Changes the drawable's own bounds as a side effect, so later drawing of the
                    // same drawable uses this size.
                    drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                    drawable.draw(canvas);
                }
            }

            return bitmap;

        }

        /**
         * Same as drawableToBitmap, but sizes the bitmap from the drawable's current bounds and
         * leaves them unchanged. The caller must set the bounds first; a drawable with empty
         * bounds makes createBitmap throw.
         */
        public static Bitmap drawableToBitmapFromBounds(Drawable drawable) {
            Bitmap bitmap;

            if (drawable instanceof BitmapDrawable) {
                bitmap = ((BitmapDrawable) drawable).getBitmap();
            } else {
                bitmap = Bitmap.createBitmap(drawable.getBounds().width(),
                        drawable.getBounds().height(), Bitmap.Config.ARGB_8888);

                Canvas canvas = new Canvas(bitmap);
                drawable.draw(canvas);

            }

            return bitmap;
        }

        /**
         * Converts an adapter position to a child index by subtracting the first visible position.
         * For example, if the first visible position is 10, position 12 maps to child 2. Positions
         * outside the visible range return null, because only visible rows exist as child views.
         */
        public static View getViewFromPositionInList(ListView listView, int absoluteListPosition) {
            View v = null;
            if (listView != null) {
                int first = listView.getFirstVisiblePosition();
                int last = listView.getLastVisiblePosition();

                if (absoluteListPosition >= first && absoluteListPosition <= last) {
                    int pos = absoluteListPosition - first;
                    v = listView.getChildAt(pos);
                }
            }
            return v;
        }


        /**
         * Parses text such as "3, 7,12" into [3, 7, 12], trimming each entry. Null or empty text
         * gives an empty array. The array is allocated before parsing, so a bad entry stops the
         * loop and returns it partly filled: "3,x,7" yields [3, 0, 0].
         */
        public static int[] getIntegersFromString(String xCategoriesText) {
            int[] xCategories = null;
            try {
                if (xCategoriesText != null && !xCategoriesText.isEmpty()) {
                    final String[] xCatTextArray = xCategoriesText.split(",");
                    xCategories = new int[xCatTextArray.length];
                    for (int i = 0; i < xCatTextArray.length; i++) {
                        xCategories[i] = Integer.parseInt(xCatTextArray[i].trim());
                    }
                } else {
                    xCategories = new int[0];
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return xCategories;
        }

        /**
         * The inverse of getIntegersFromString: [3, 7, 12] becomes "3,7,12" with no spaces. Null
         * or empty input gives "".
         */
        public static String getStringFromIntegers(int[] integers) {
            final StringBuilder builder = new StringBuilder();

            if (integers != null) {
                for (int i = 0; i < integers.length; i++) {
                    builder.append(String.valueOf(integers[i]));
                    if (i < integers.length - 1) {
                        builder.append(',');
                    }
                }
            }

            return builder.toString();
        }

    /**
     * The language "en" selects the English endpoint; any other language selects the French one.
     * The widget path elements are then appended to it. This uses the app's own Localization
     * class, not the imported one.
     */
    public static String getPageBaseUrl() {
        String pageUrl;
        if (com.fenravan.mobile.shopwise.utils.Localization.getLanguage().equals("en")) {
            pageUrl =  SWApplication.getProperty(ConfigValues.PAGE_API_ENDPOINT_EN.toString());
        } else {
            pageUrl = SWApplication.getProperty(ConfigValues.PAGE_API_ENDPOINT_FR.toString());
        }

        return UrlBuilder.create(pageUrl).addPathElements(new WidgetPath().getPathElements()).toString();
    }

    /**
     * This method validates the given TextView tells if the text on the given
     * TextView is ellipsized or not.
     *
     * @param textview
     * @return boolean value which tells if ellipsized or not.
     */
    public static boolean isTextViewEllipsized(TextView textview) {
        // Only the last line is checked for an ellipsis. Before the first layout pass, getLayout()
        // returns null and the method reports false.
        Layout layout = textview.getLayout();
        if (layout != null) {
            int lines = layout.getLineCount();
            if (lines > 0) {
                int ellipsisCount = layout.getEllipsisCount(lines - 1);
                if (ellipsisCount > 0) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Both arrays must be non-null, and the values in the first loop must be non-null. A key
     * missing from b makes b.get return null, and equals(null) is false. Checking from both sides
     * catches mismatched key sets that have the same size.
     */
    public static <T> boolean areEqual(final SparseArray<T> a, final SparseArray<T> b) {
        if (a.size() != b.size()) return false;

        for (int i = 0; i < a.size(); i++) {
            final int key = a.keyAt(i);
            if (!a.get(key).equals(b.get(key))) return false;
        }

        for (int i = 0; i < b.size(); i++) {
            final int key = b.keyAt(i);
            if (!b.get(key).equals(a.get(key))) return false;
        }

        return true;
    }

    /**
     * sets the font to the all the text views inside layout
     *
     * @param root
     * @param typeface
     */
    public static void setTypeFaceRecursively(ViewGroup root, Typeface typeface) {

        // Recurses only into nested ViewGroups. A TextView, including its Button and EditText
        // subclasses, receives the typeface directly.
        for (int i = 0; i < root.getChildCount(); i++) {
            View v = root.getChildAt(i);
            if (v instanceof TextView) {
                ((TextView) v).setTypeface(typeface);
            } else if (v instanceof Button) {
                ((Button) v).setTypeface(typeface);
            } else if (v instanceof EditText) {
                ((EditText) v).setTypeface(typeface);
            } else if (v instanceof ViewGroup) {
                setTypeFaceRecursively((ViewGroup) v, typeface);
            }

        }

    }

    /**
     * Works like this: "Café Crème!" is decomposed by NFD, and the combining accents are stripped,
     * giving "Cafe Creme!". Each non-letter, non-digit becomes "-", giving "Cafe-Creme-". Runs of
     * hyphens collapse to one, and the result is lowercased to "cafe-creme-". Leading and trailing
     * hyphens are kept, and null becomes "". Lowercasing uses the default locale.
     */
    public static String slugify(String input) {
        if (input == null) input = "";
        String nfdNormalizedString = Normalizer.normalize(input, Normalizer.Form.NFD);
        Pattern pattern = Pattern.compile("\\p{InCombiningDiacriticalMarks}+");
        String intermediate = pattern.matcher(nfdNormalizedString).replaceAll("");
        intermediate = intermediate.replaceAll("[^\\p{L}\\p{Nd}]", "-");
        String slugifiedStr = intermediate.replaceAll("-+", "-");
        return slugifiedStr.toLowerCase();
    }

    /**
     * Delegates to the Slugify library. An IOException from the library yields an empty string
     * rather than an exception.
     */
    public static String slugify2(String src) {
        String slug = "";
        try {
            slug = new Slugify().slugify(src);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return slug;
    }

    /**
     * Reads the whole InputStream into a String using a Scanner delimited by
     * the start of input.
     *
     * @param inputStream
     * @return the stream content, or an empty string if the stream is empty
     */
    public static String convertStreamToString(InputStream inputStream) {
        // The pattern "\\A" matches only at the start of input, so the single token is the whole
        // stream. Bytes are decoded with the platform default charset.
        Scanner s = new Scanner(inputStream).useDelimiter("\\A");
        return s.hasNext() ? s.next() : "";
    }

    public static void Log(String tag, String string) {
        if ("release".equals("debug")) {
            Log.d(tag, string);
        }
    }

    public static LatLng getLatLng(City city) {
        return new LatLng(city.getLatitude(), city.getLongitude());
    }

    /**
     * Joins the credentials as "name:password" and Base64-encodes them. For example, name "a" and
     * password "b" give "a:b" and then "Basic YTpi". NO_WRAP keeps line breaks out of the header
     * value. The bytes use the platform default charset.
     */
    public static String createBasicAuthString(String name, String password) {
        String credentials = String.format("%s:%s", name, password);
        String base64EncodedCredentials = Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);
        return "Basic " + base64EncodedCredentials;
    }

    /**
     * Returns false when forceStnAdType is not numeric, including when it is null, or when tags is
     * null. Tag elements are compared by id against the parsed number; DCRDealTag elements are
     * compared by exact string equality. Elements of any other type are skipped.
     */
    public static boolean isSTNDeal(List tags, String forceStnAdType) {
        try {

            // Only numeric tag ids are accepted
            Integer.valueOf(forceStnAdType);

            if (tags == null) {
                return false;
            }

            for (int i = 0; i < tags.size(); i++) {

                if (tags.get(i) instanceof Tag) {

                    if (((Tag) tags.get(i)).getId() == Integer.valueOf(forceStnAdType))
                        return true;

                } else if (tags.get(i) instanceof DCRDealTag) {

                    if (((DCRDealTag) tags.get(i)).getId().equals(forceStnAdType))
                        return true;

                }

            }

        } catch (NumberFormatException e) {
        }

        return false;
    }

    /**
     * Linear scan that returns at the first match. A null array throws NullPointerException.
     */
    public static boolean intArrayContains(int[] arr, int val) {
        for (int item : arr)
            if (item == val)
                return true;
        return false;
    }

    /**
     * Same format as getStringFromIntegers but for longs. [1, 2] becomes "1,2", and null or empty
     * input gives "".
     */
    public static String longArrayToCommaSeparatedString(long[] xCategoriesTextArray) {
        if (xCategoriesTextArray == null || xCategoriesTextArray.length == 0)
            return "";

        final StringBuilder builder = new StringBuilder();

        for (int i = 0; i < xCategoriesTextArray.length; i++) {
            builder.append(xCategoriesTextArray[i]);
            if (i < xCategoriesTextArray.length - 1) {
                builder.append(',');
            }
        }

        return builder.toString();

    }


    /**
     * Performs blocking network I/O, which Android rejects on the main thread. Returns null when
     * the URL is malformed, the connection fails, or the stream does not decode as an image.
     */
    public static Bitmap getBitmapFromURL(String src) {
        Bitmap bitmap = null;
        try {
            URL url = new URL(src);
            HttpURLConnection connection = (HttpURLConnection) url
                    .openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            bitmap = BitmapFactory.decodeStream(input);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;


    }

    /**
     * Sets an alarm, catching the SecurityException ("Too many alarms") the
     * alarm manager throws when too many alarms are pending.
     *
     * @param context
     * @param triggerAt
     * @param pendingIntent
     */
    public static void setAlarmSafe(Context context, long triggerAt, PendingIntent pendingIntent) {
        // RTC fires at wall-clock time and does not wake a sleeping device. When the exception is
        // caught, the alarm is simply not set.
        try {
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            am.set(AlarmManager.RTC, triggerAt, pendingIntent);
        } catch (SecurityException e) {
            Crashlytics.logException(e);
            Log.d("Too many alarms", e.getMessage());
        }
    }

    /**
     * The alarm type comes from the caller. A caught SecurityException is logged, and no alarm is
     * scheduled.
     */
    public static void setRepeatingAlarmSafe(Context context, int type, long triggerAt, long interval, PendingIntent pendingIntent) {
        try {
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            am.setRepeating(type, triggerAt, interval, pendingIntent);
        } catch (SecurityException e) {
            Crashlytics.logException(e);
            Log.d("Too many alarms", e.getMessage());
        }
    }

    /**
     * Inexact repeating lets the system batch this alarm with others, so delivery times may shift.
     * Failures are handled as in the methods above.
     */
    public static void setInexactRepeatingAlarmSafe(Context context, int type, long triggerAt, long interval, PendingIntent pendingIntent) {
        try {
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            am.setInexactRepeating(type, triggerAt, interval, pendingIntent);
        } catch (SecurityException e) {
            Crashlytics.logException(e);
            Log.d("Too many alarms", e.getMessage());
        }
    }

    /**
     * Emptiness is checked before trimming, so "a,,b" gives ["a", "b"] but "a, ,b" gives ["a", "",
     * "b"]. Trailing empty pieces are dropped by split.
     */
    public static List<String> getStringsListFromString(String stringsList) {

        final List<String> strings = new ArrayList<>();
        if (stringsList != null) {

            String[] allStrings = stringsList.split(",");

            for (String string : allStrings) {
                if (!TextUtils.isEmpty(string)) {
                    strings.add(string.trim());
                }
            }
        }
        return strings;
    }

    /**
     * Both edges are measured in screen coordinates. For example, with an action bar of 168 and a
     * screen of 1920, a view at top 200 with height 300 ends at 500 and returns true. A view at
     * top 100 returns false.
     */
    public static boolean shouldShowSharedElementTransition(View view) {
        int[] positions = {0, 0};

        view.getLocationOnScreen(positions);

        int y0 = positions[1];
        int y = positions[1] + view.getHeight();

        // Check that the element lies below the action bar and above the bottom of the screen
        if (y0 > DisplayInfo.getActionBarHeight() + 0 && y < DisplayInfo.getScreenHeight()) {
            return true;
        }

        return false;
    }

    /**
     * The reveal grows from the view's center to a radius equal to its longer side. For a
     * 1080x1920 view, the center is (540, 960) and the radius is 1920, which exceeds the distance
     * to any corner (about 1101). The view must already be laid out; with zero size, the radius is
     * 0. Below API 21, the view is only made visible.
     */
    public static void circularReveal(ViewGroup rootView, int animationDuration) {
        int cx = rootView.getWidth() / 2;
        int cy = rootView.getHeight() / 2;
        float finalRadius = Math.max(rootView.getWidth(), rootView.getHeight());
        if (Build.VERSION.SDK_INT >= 21) {
            // create the animator for this view (the start radius is zero)
            Animator anim = ViewAnimationUtils.createCircularReveal(rootView, cx, cy, 0, finalRadius);

            // make the view visible and start the animation
            anim.setDuration(animationDuration);
            // Made visible before the animation starts so the reveal can be seen.
            rootView.setVisibility(View.VISIBLE);
            anim.start();
        } else {
            rootView.setVisibility(View.VISIBLE);
        }

    }
}
