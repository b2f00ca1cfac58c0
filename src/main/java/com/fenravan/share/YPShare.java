/*
 * Builds and shows a share chooser for text or a link. A fluent builder collects the content, then
 * share() lists the installed apps that accept ACTION_SEND of the set MIME type and shows them in
 * a dialog fragment. On a tap, the content is routed by the target's package: Facebook targets get
 * the link through the Facebook SDK share dialog, listed email and SMS packages get their custom
 * texts when those are set, and other targets get the subject and text in a direct intent. Custom
 * texts are filled from placeholder maps once, when they are set. with() must come first because
 * it sets the context, fragment manager, default layout and MIME type.
 */
package com.fenravan.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class YPShare {

    /**
     * Compared with String.contains, so any package name that includes this string is treated as
     * Facebook.
     */
    private static final String FACEBOOK = "com.facebook.katana";

    /**
     * Compared by exact package name through List.contains; a tap on one of these uses
     * customSmsText when it is non-empty.
     */
    private static final String[] SMS_PACKAGES = {"com.whatsapp", "com.facebook.orca", "com.android.mms",
            "com.hellotext.hello", "com.google.android.apps.messaging", "com.google.android.talk"};

    /**
     * Exact package names; a tap on one of these uses the custom email subject and message only
     * when both are non-empty.
     */
    private static final String[] EMAIL_PACKAGES = {"com.google.android.gm", "com.microsoft.office.outlook",
            "com.KrackenApps.outl00k", "me.bluemail.mail", "com.yahoo.mobile.client.android.mail",
            "com.google.android.apps.inbox", "com.aol.mobile.aolapp", "com.sec.android.email", "com.htc.android.mail"};

    private static final String DEFAULT_INTENT_TYPE = "text/plain";

    /**
     * Tokens take the form the regex in replacePlaceholders matches: capitals and underscores
     * between double dollar signs. Any token left without a map value is stripped from the text.
     */
    public static final String PLACEHOLDER_NAME = "$$NAME$$";
    public static final String PLACEHOLDER_PRODUCT_BRAND = "$$PRODUCT_BRAND$$";
    public static final String PLACEHOLDER_APP_NAME = "$$APP_NAME$$";
    public static final String PLACEHOLDER_URL = "$$URL$$";

    /**
     * Must be an Activity, because share, setUpShareDialog and the error toast all cast it.
     */
    Context context;
    String dialogTitle;
    CharSequence text;
    String subject;
    String facebookUrl;
    String customEmailSubject;
    String customEmailMessage;
    String customSmsText;
    ShareDialogFragment mShareDialogFragment;
    FragmentManager fragmentManager;
    String intentType;
    YPShareLayout mYPShareLayout;
    int mDialogStyle;
    int mDialogTheme;
    ShareTrackerListener trackerListener;

    /**
     * Sets intentType to text/plain, so setIntentType has to be called after this to change it.
     */
    public static YPShare with(Context context, FragmentManager fragmentManager) {
        YPShare shareFragmentDialog = new YPShare();
        shareFragmentDialog.context = context;
        shareFragmentDialog.fragmentManager = fragmentManager;
        shareFragmentDialog.initDefaultLayout();
        shareFragmentDialog.intentType = DEFAULT_INTENT_TYPE;
        return shareFragmentDialog;
    }

    private void initDefaultLayout() {
        mYPShareLayout = new YPShareLayout();
        mYPShareLayout.setLayoutResourceId(R.layout.fragment_share_grid_dialog);
        mYPShareLayout.setCollectionResourceId(R.id.resolveGrid);
        mYPShareLayout.setItemLayoutResourceID(R.layout.share_item);
        mYPShareLayout.setItemImageResourceId(R.id.image);
        mYPShareLayout.setItemDescriptionResourceId(R.id.text);
    }

    /**
     * Throws IllegalStateException through checkShareInformation when neither text nor Facebook
     * URL is set. Returns false when context is null or no app handles the type, which also shows
     * a toast. Otherwise it adds the dialog and returns true.
     */
    public boolean share() {
        boolean isShared;
        if (context == null) {
            isShared = false;
        } else {
            checkShareInformation();
            boolean isIntentTypeSupported = false;
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType(intentType);

            // Flags of 0 list every activity that accepts ACTION_SEND for intentType. This same
            // list is later trimmed in place by filterFacebookSupport.
            final List<ResolveInfo> resolveInfoList = ((Activity) context).getPackageManager().queryIntentActivities(sendIntent, 0);
            if (resolveInfoList.isEmpty()) {
                showNoApplicationToHandleIntentTypeError();
            } else {
                isIntentTypeSupported = true;
            }

            if (isIntentTypeSupported) {
                mShareDialogFragment = ShareDialogFragment.newInstance(mYPShareLayout, dialogTitle);
                mShareDialogFragment.setTrackingListener(trackerListener);
                setUpShareDialog(resolveInfoList);
                // commitAllowingStateLoss lets the dialog be added even after the activity has
                // saved its state, at the cost that the transaction may be lost on restore.
                fragmentManager.beginTransaction().add(mShareDialogFragment, mShareDialogFragment.getClass().getSimpleName()).commitAllowingStateLoss();
                isShared = true;
            } else {
                isShared = false;
            }

        }
        return isShared;
    }

    private void setUpShareDialog(final List<ResolveInfo> resolveInfoList) {
        // A style and theme of 0 are both treated as unset, so the fragment keeps its own defaults
        // unless either value is non-zero.
        if (mDialogStyle != 0 || mDialogTheme != 0) {
            mShareDialogFragment.setStyle(mDialogStyle, mDialogTheme);
        }
        final ShareIntentListAdapter adapter = new ShareIntentListAdapter((Activity) context,
                mYPShareLayout, filterFacebookSupport(resolveInfoList));
        mShareDialogFragment.setAdapter(adapter,
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        ResolveInfo resolveInfo = (ResolveInfo) adapter.getItem(position);
                        if (trackerListener != null) {
                            String page = resolveInfo.activityInfo.packageName;
                            trackerListener.trackShare(page);
                        }
                        // text takes precedence when both are set; checkShareInformation ensures
                        // at least one of text and facebookUrl is non-null.
                        String title = text != null ? text.toString() : facebookUrl;
                        if (resolveInfo.activityInfo.packageName.contains(FACEBOOK)) {
                            // If the SDK cannot show link content, nothing is launched for this
                            // tap, yet the dialog is still removed below.
                            if (ShareDialog.canShow(ShareLinkContent.class)) {
                                ShareLinkContent content = new ShareLinkContent.Builder()
                                        .setContentTitle(subject)
                                        .setContentDescription(title)
                                        .setContentUrl(Uri.parse(facebookUrl))
                                        .build();


                                ShareDialog.show((Activity) context, content);
                            }
                        } else if (Arrays.asList(EMAIL_PACKAGES).contains(resolveInfo.activityInfo.packageName)) {
                            if (!TextUtils.isEmpty(customEmailSubject) && !TextUtils.isEmpty(customEmailMessage)) {
                                launchShareIntent((customEmailSubject), (customEmailMessage), resolveInfo);
                            } else {
                                launchShareIntent(subject, title, resolveInfo);
                            }
                        } else if (Arrays.asList(SMS_PACKAGES).contains(resolveInfo.activityInfo.packageName)) {
                            if (!TextUtils.isEmpty(customSmsText)) {
                                // The custom SMS text is sent with an empty subject.
                                launchShareIntent("", (customSmsText), resolveInfo);
                            } else {
                                launchShareIntent(subject, title, resolveInfo);
                            }
                        } else {
                            launchShareIntent(subject, title, resolveInfo);
                        }
                        // Runs after every tap, whichever branch launched or skipped a share.
                        fragmentManager.beginTransaction().remove(mShareDialogFragment).commitAllowingStateLoss();
                    }
                });
    }

    /**
     * setClassName aims the intent at the exact chosen activity, so no system chooser appears.
     */
    private void launchShareIntent(String subject, String text, ResolveInfo resolveInfo) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setClassName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
        intent.setType(intentType);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        context.startActivity(intent);
    }

    private void checkShareInformation() {
        if (text == null && facebookUrl == null) {
            throw new IllegalStateException("Invalid content. Set at least {@link com.fenravan.share.YPShare#setText(String text)} or {@link com.fenravan.share.YPShare#setFacebookUrl(String url)} to be able to share something}.");
        }
    }

    /**
     * Without a Facebook URL, the Facebook app is removed from the share targets.
     */
    private Object[] filterFacebookSupport(List<ResolveInfo> resolveInfoList) {
        // Only the first Facebook match is removed. The break is required, since the for-each
        // iterator would throw ConcurrentModificationException on its next step after a removal.
        if (facebookUrl == null) {
            for (ResolveInfo resolveInfo : resolveInfoList) {
                if (resolveInfo.activityInfo.packageName.contains(FACEBOOK)) {
                    resolveInfoList.remove(resolveInfo);
                    break;
                }
            }
        }
        return resolveInfoList.toArray();
    }

    private void showNoApplicationToHandleIntentTypeError() {
        Toast toast = Toast.makeText((Activity) context, ((Activity) context).getString(R.string.error_no_application_to_handle_shareType), Toast.LENGTH_LONG);
        // getView can return null, in which case the message is shown without centring.
        TextView v = toast.getView() != null ? (TextView) toast.getView().findViewById(android.R.id.message) : null;
        if (v != null) {
            v.setGravity(Gravity.CENTER);
        }
        toast.show();
    }

    public YPShare setTitle(String dialogTitle) {
        this.dialogTitle = dialogTitle;
        return this;
    }

    public YPShare setSubject(String subject) {
        this.subject = subject;
        return this;
    }

    public YPShare setText(CharSequence text) {
        this.text = text;
        return this;
    }

    public YPShare setFacebookUrl(String url) {
        this.facebookUrl = url;
        return this;
    }

    /**
     * Placeholders are replaced once here, so later changes to the map do not reach the stored
     * texts. A null or empty subject or message becomes "", which sends email targets back to the
     * shared subject and text.
     */
    public YPShare setCustomEmailFields(String subject, String message, HashMap<String, String> placeHolders) {
        this.customEmailSubject = replacePlaceholders(subject, placeHolders);
        this.customEmailMessage = replacePlaceholders(message, placeHolders);
        return this;
    }

    /**
     * A null or empty text becomes "", so SMS targets fall back to the shared subject and text.
     */
    public YPShare setCustomSmsText(String text, HashMap<String, String> placeHolders) {
        this.customSmsText = replacePlaceholders(text, placeHolders);
        return this;
    }

    public YPShare setIntentType(String intentType) {
        this.intentType = intentType;
        return this;
    }

    public YPShare setLayout(YPShareLayout YPShareLayout) {
        this.mYPShareLayout = YPShareLayout;
        return this;
    }

    public YPShare setStyle(int style, int theme) {
        this.mDialogStyle = style;
        this.mDialogTheme = theme;
        return this;
    }

    public YPShare setShareTrackerListener(ShareTrackerListener trackListener) {
        this.trackerListener = trackListener;
        return this;
    }

    /**
     * Works only after share() has created the fragment.
     */
    public void dismiss() {
        mShareDialogFragment.dismiss();
    }

    /**
     * Example: "Hi $$NAME$$, try $$APP_NAME$$" with the map {$$NAME$$ → "friend"} becomes "Hi
     * friend, try $$APP_NAME$$" after the loop. The strip step then gives "Hi friend, try ", and
     * HTML parsing yields the plain string. The map must be non-null whenever the text is
     * non-empty.
     */
    private String replacePlaceholders(String textWithPlaceholders, HashMap<String, String> placeHoldersMap) {
        String result = "";
        if (!TextUtils.isEmpty(textWithPlaceholders)) {
            String patternToReplace = "\\$\\$[A-Z_]+\\$\\$";
            for (Map.Entry<String, String> entry : placeHoldersMap.entrySet()) {
                if (textWithPlaceholders.contains(entry.getKey())) {
                    // Pattern.quote and Matcher.quoteReplacement keep the dollar signs in keys and
                    // values literal instead of letting them act as regex anchors or group
                    // references.
                    textWithPlaceholders = textWithPlaceholders.replaceAll(Pattern.quote(entry.getKey()), Matcher.quoteReplacement(entry.getValue()));
                }
            }

            // Removes every leftover token, so unfilled placeholders never reach the shared text.
            textWithPlaceholders = textWithPlaceholders.replaceAll(patternToReplace, "");

            Pattern pattern = Pattern.compile(patternToReplace);
            Matcher matcher = pattern.matcher(textWithPlaceholders);
            boolean someUnreplacedPlaceholdersRemain = matcher.find();
            if (!someUnreplacedPlaceholdersRemain) {
                // Html.fromHtml turns markup and entities into styled text, and toString keeps
                // only the plain characters.
                result = Html.fromHtml(textWithPlaceholders).toString();
            }
        }
        return result;
    }


    /**
     * Only trackShare is called in this class, with the package name of the tapped target, and
     * only when a listener was set.
     */
    public interface ShareTrackerListener {

        void trackPageView();

        void trackShare(String sharedVia);

        void trackPreviousPage();
    }

}
