/*
 * Shows error states in three forms: a Snackbar, an error layout inflated and added into a
 * ViewGroup, or a RemoteViews layout placed into an app widget. A Throwable is first mapped to a
 * Type by getErrorType, and each Type carries an icon, a title and a description string resource
 * and a retryable flag. Text comes either from a caller's MessagesOverride or from one built out
 * of the Type's resources by getMessagesOverride. The in-app path first removes any earlier error
 * view found by its tag, and getErrorView sets that tag on every layout it inflates, so showError
 * and clearError rely on each other.
 */
package com.fenravan.mobile.shopwise.utils;

import android.app.PendingIntent;
import android.content.Context;
import android.support.design.widget.Snackbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.android.volley.NoConnectionError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.fenravan.mobile.shopwise.R;
import com.fenravan.mobile.shopwise.SWApplication;

import retrofit.RetrofitError;

/**
 * Util class for displaying errors on views
 */

public class Error {

    /**
     * Set on every inflated error layout by getErrorView and looked up by clearError, so changing
     * it changes which child clearError removes.
     */
    public static final String TAG_VIEW_ERROR = "Error";

    public static final int TYPE_MATCH_PARENT = ViewGroup.LayoutParams.MATCH_PARENT;
    public static final int TYPE_WRAP_CONTENT = ViewGroup.LayoutParams.WRAP_CONTENT;
    /**
     * Differs from the MATCH_PARENT and WRAP_CONTENT values (-1 and -2), since all three arrive
     * through the same errorLayoutType parameter.
     */
    public static final int TYPE_SNACK = 87;

    /**
     * Shortest overload: maps the Throwable to a Type and shows the full-size inline layout with
     * the Type's default messages.
     */
    public static void showError(Context context, View view, Throwable volleyError, OnRetryListener listener) {
        showError(context, view, getErrorType(volleyError), TYPE_MATCH_PARENT, listener, null);
    }

    public static void showError(Context context, View view, Throwable volleyError, int type, OnRetryListener listener) {
        showError(context, view, getErrorType(volleyError), type, listener, null);
    }

    public static void showError(Context context, View view, Throwable volleyError, int type, OnRetryListener listener, Error.MessagesOverride overrideMessages) {
        showError(context, view, getErrorType(volleyError), type, listener, overrideMessages);
    }

    public static void showError(Context context, View view, Type type, int errorLayoutType, OnRetryListener listener) {
        showError(context, view, type, errorLayoutType, listener, null);
    }

    /**
     * All in-app overloads end here. The View is the host: the Snackbar is anchored to it, or the
     * error layout is added to it as a child.
     */
    public static void showError(Context context, View view, Type type, int errorLayoutType, final OnRetryListener listener,
                                 MessagesOverride overrideMessages) {
        // Runs before either branch, so a previous inline error is removed even when the new one
        // is a Snackbar, or when nothing new can be shown because context is null.
        clearError(view);

        if (errorLayoutType == TYPE_SNACK) {
            // Only the title and the retry text are used for the Snackbar; the description and
            // icon from the messages play no part.
            if(overrideMessages==null) {
                overrideMessages = getMessagesOverride(context, type.iconResId, type.messageResId1, type.messageResId2, R.string.error_retry_button);
            }

            final Snackbar errorSnack = Snackbar.make(view, overrideMessages.getErrorMsgTitle(), Snackbar.LENGTH_LONG);

            // The retry click calls the listener with no null check, so a retryable Type needs a
            // non-null listener.
            if (type.retryable) {
                errorSnack.setAction(overrideMessages.getRetryText(), new View.OnClickListener() {
                     @Override
                     public void onClick(View view) {
                         listener.onRetry();
                        }
                     });
            }
            errorSnack.show();

        } else if (context != null) {
            // The host view is cast to ViewGroup, so this branch requires a ViewGroup host; any
            // layout type other than TYPE_SNACK and TYPE_MATCH_PARENT gets the horizontal layout.
            View errorLayout = getErrorView(context, type, errorLayoutType, listener, overrideMessages);

            ((ViewGroup) view).addView(errorLayout);

            // The layout was inflated without a root, so it has LayoutParams only after addView
            // has assigned the parent's defaults, and the size is set afterwards. Making it
            // clickable lets the full-size overlay take taps instead of the views beneath it.
            if (errorLayoutType == TYPE_MATCH_PARENT) {
                ViewGroup.LayoutParams params = errorLayout.getLayoutParams();
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                errorLayout.setClickable(true);
                errorLayout.requestLayout();
            }
        }
    }

    public static void showError(Context context, RemoteViews parentRemoteView, int layoutId, Type type, int errorLayoutType,
                                 PendingIntent pendingIntent) {
        showError(context, parentRemoteView, layoutId, type, errorLayoutType, pendingIntent, null);
    }

    /**
     * shows error message into RemoteViews used by Widgets
     */
    public static void showError(Context context, RemoteViews parentRemoteView, int layoutId, Type type, int errorLayoutType,
                                 PendingIntent pendingIntent, Error.MessagesOverride overrideMessages) {
        // Widgets use their own texts for two types: NETWORK_ERROR gets both widget lines, and
        // API_ERROR gets only a title, because a description id of 0 gives an empty string that
        // hides the second line. Other types stay null here, and getErrorView falls back to the
        // Type's own resources.
        if (overrideMessages == null) {
            switch (type) {
                case NETWORK_ERROR:
                    overrideMessages = getMessagesOverride(context, Type.NETWORK_ERROR.iconResId, R.string.widget_network_error1,
                            R.string.widget_network_error2, R.string.error_retry_button);
                    break;
                case API_ERROR:
                    overrideMessages = getMessagesOverride(context, Type.API_ERROR.iconResId, R.string.widget_api_error1,
                            0, R.string.error_retry_button);
                    break;
            }
        }

        showErrorForWidgets(context, layoutId, parentRemoteView, type, errorLayoutType, pendingIntent, overrideMessages);
    }

    public static void showErrorForWidgets(Context context, int layoutId, RemoteViews parentRemoteView, Type type,
                                           int errorLayoutType, PendingIntent pendingIntent,
                                           MessagesOverride overrideMessages) {

        // layoutId is the container inside parentRemoteView that receives the error layout as a
        // child.
        RemoteViews errorLayout = getErrorView(context, type, errorLayoutType, pendingIntent, overrideMessages);

        parentRemoteView.addView(layoutId, errorLayout);
    }

    /**
     * clear current error from View
     */
    public static void clearError(View view) {
        // A null view is a no-op. findViewWithTag searches the view and its descendants, and only
        // the first match is removed.
        if (view != null) {

            final View error = view.findViewWithTag(TAG_VIEW_ERROR);

            if (error != null) {
                ((ViewGroup) view).removeView(error);
            }
        }
    }

    /**
     * inflates error UI and sets it up
     */
    public static RemoteViews getErrorView(Context context, Type type, int errorLayoutType, PendingIntent pendingIntent,
                                            MessagesOverride overrideMessages) {

        RemoteViews errorLayout = new RemoteViews(context.getPackageName(), R.layout.error_layout_widget);

        if (overrideMessages == null) {
            overrideMessages = getMessagesOverride(context, type.iconResId, type.messageResId1, type.messageResId2, R.string.error_retry_button);
        }

        // Unlike the inline view, the widget icon always comes from the Type, not from
        // getErrorResourceId.
        errorLayout.setImageViewResource(R.id.errorIcon, type.iconResId);
        errorLayout.setTextViewText(R.id.errorMsg1, overrideMessages.getErrorMsgTitle());

        // An empty description, as produced for a resource id of 0, hides the second line instead
        // of leaving a blank gap.
        if (overrideMessages.getErrorMsgDescription().length() > 0) {
            errorLayout.setViewVisibility(R.id.errorMsg2, View.VISIBLE);
            errorLayout.setTextViewText(R.id.errorMsg2, overrideMessages.getErrorMsgDescription());
        } else {
            errorLayout.setViewVisibility(R.id.errorMsg2, View.GONE);
        }

        // Retry fires the caller's PendingIntent, since a RemoteViews layout cannot hold a click
        // listener.
        if (type.retryable) {
            errorLayout.setViewVisibility(R.id.retry, View.VISIBLE);
            errorLayout.setOnClickPendingIntent(R.id.retry, pendingIntent);
        } else {
            errorLayout.setViewVisibility(R.id.retry, View.GONE);
        }

        return errorLayout;
    }

    /**
     * inflates error UI and sets it up
     */
    public static View getErrorView(Context context, final Type type, int errorLayoutType, final OnRetryListener listener,
                                     final MessagesOverride overrideMessages) {

        // Inflated without a parent, so it has no LayoutParams until showError adds it;
        // MATCH_PARENT selects the vertical layout, and any other value selects the horizontal
        // one.
        View errorLayout = LayoutInflater.from(context).inflate(errorLayoutType == TYPE_MATCH_PARENT ?
                R.layout.error_layout_vertical : R.layout.error_layout_horizontal, null, false);



        MessagesOverride messagesOverride = overrideMessages;

        // Without an override, the Type's resources supply the texts and the standard retry label
        // is used.
        if (overrideMessages == null) {
            messagesOverride = getMessagesOverride(context, type.iconResId, type.messageResId1, type.messageResId2, R.string.error_retry_button);
        }

        ImageView icon = (ImageView) ButterKnife.findById(errorLayout,R.id.errorIcon);
        // An override icon id is used only when it is above 0. For example, an override returning
        // 0 falls back to the Type's icon, while the defaults built from the Type return that same
        // icon id.
        icon.setImageResource(messagesOverride.getErrorResourceId() > 0 ? messagesOverride.getErrorResourceId() : type.iconResId);

        TextView error1 = (TextView) ButterKnife.findById(errorLayout, R.id.errorMsg1);
        error1.setText(messagesOverride.getErrorMsgTitle());
        error1.setTypeface(SWApplication.getTypeFace("museo-sans-300.otf"));




        TextView error2 = (TextView) ButterKnife.findById(errorLayout, R.id.errorMsg2);

        // An empty description means no second line: it is set GONE so it takes no space.
        if (messagesOverride.getErrorMsgDescription().length() > 0) {
            error2.setVisibility(View.VISIBLE);
            error2.setTypeface(SWApplication.getTypeFace("museo-sans-300.otf"));
            error2.setText(messagesOverride.getErrorMsgDescription());
        } else {
            error2.setVisibility(View.GONE);
        }


        Button retry = (Button) ButterKnife.findById(errorLayout, R.id.retry);

        // Non-retryable types hide the button. Retryable ones show the override's retry text and,
        // on click, call the listener captured here.
        if (type.retryable) {
            retry.setVisibility(View.VISIBLE);
            retry.setText(messagesOverride.getRetryText());
            retry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onRetry();
                }
            });
        } else {
            retry.setVisibility(View.GONE);
        }

        // This tag is what clearError looks for before the next error is shown.
        errorLayout.setTag(TAG_VIEW_ERROR);

        return errorLayout;
    }

    /**
     * returns overrides messages
     */
    public static MessagesOverride getMessagesOverride(final Context context, final int iconResId, final int titleResourceId, final int descriptionResourceId, final int retryTextResourceId) {
        // Strings are read from the context each time a getter is called, not when the object is
        // made. An id of 0 or below yields an empty string, which the callers treat as no text.
        return new MessagesOverride() {
            @Override
            public String getErrorMsgTitle() {
                return titleResourceId > 0 ? context.getString(titleResourceId) : "";
            }

            @Override
            public String getErrorMsgDescription() {
                return descriptionResourceId > 0 ? context.getString(descriptionResourceId) : "";
            }

            @Override
            public int getErrorResourceId() {
                return iconResId;
            }

            @Override
            public String getRetryText() {
                return retryTextResourceId > 0 ? context.getString(retryTextResourceId) : "";
            }

        };
    }

    /**
     * @param volleyError
     * @return returns Error.Type for Volley's and Retrofit's Exceptions types
     */
    public static Type getErrorType(Throwable volleyError) {

        Type _type;

        // A RetrofitError counts as a network error only when its kind's name is NETWORK. Other
        // Retrofit kinds, any unlisted throwable, and null (for which every instanceof test is
        // false) all end at API_ERROR.
        if (volleyError instanceof RetrofitError && ((RetrofitError) volleyError).getKind().toString().equals("NETWORK")) {
            _type = Type.NETWORK_ERROR;
        } else if (volleyError instanceof NoConnectionError) {
            _type = Type.NETWORK_ERROR;
        } else if (volleyError instanceof TimeoutError) {
            _type = Type.TIME_OUT_ERROR;
        } else if (volleyError instanceof LocationNotFoundError) {
            _type = Type.LOCATION_NOT_FOUND_ERROR;
        } else if (volleyError instanceof NoResultsException) {
            _type = Type.NO_RESULTS_ERROR;
        } else {
            _type = Type.API_ERROR;
        }

        return _type;
    }

    /**
     * Contract for custom texts: an empty description hides the second line, an icon id above 0
     * replaces the Type's icon in the inline layout, and the retry text is shown only for
     * retryable types.
     */
    public interface MessagesOverride {
        public String getErrorMsgTitle();

        public String getErrorMsgDescription();

        public int getErrorResourceId();

        public String getRetryText();
    }

    public interface OnRetryListener {
        public void onRetry();
    }

    /**
     * Each constant holds an icon, a title and a description resource, plus whether a retry is
     * offered. The OTHER_ constants carry ids of 0, so their default messages are empty strings.
     */
    public enum Type {
        NETWORK_ERROR(R.drawable.icon_network_error, R.string.serp_network_error1, R.string.serp_network_error2, true),
        NO_RESULTS_ERROR(R.drawable.icon_search_results_error, R.string.serp_no_result, R.string.empty_string, false),
        API_ERROR(R.drawable.icon_api_error, R.string.serp_api_error1, R.string.serp_api_error2, true),
        TIME_OUT_ERROR(R.drawable.icon_network_error, R.string.connection_too_slow1, R.string.connection_too_slow2, true),
        LOCATION_NOT_FOUND_ERROR(R.drawable.icon_location_error, R.string.location_not_found_error1, R.string.empty_string, true),
        OTHER_RETRYABLE(0, 0, 0, true),
        OTHER_NOT_RETRYABLE(0, 0, 0, false);

        /**
         * The setters change these fields on the shared enum constant, so a change lasts for every
         * later use of that Type in the process; retryable has no setter.
         */
        private int iconResId;
        private int messageResId1;
        private int messageResId2;
        private boolean retryable;


        private Type(int iconResId, int messageResId1, int messageResId2, boolean retryable) {
            this.iconResId = iconResId;
            this.messageResId1 = messageResId1;
            this.messageResId2 = messageResId2;
            this.retryable = retryable;
        }

        public int getIconResId() {
            return iconResId;
        }

        public void setIconResId(int iconResId) {
            this.iconResId = iconResId;
        }

        public int getMessageResId1() {
            return messageResId1;
        }

        public void setMessageResId1(int messageResId1) {
            this.messageResId1 = messageResId1;
        }

        public int getMessageResId2() {
            return messageResId2;
        }

        public void setMessageResId2(int messageResId2) {
            this.messageResId2 = messageResId2;
        }
    }

    /**
     * getErrorType maps this to LOCATION_NOT_FOUND_ERROR, which offers a retry.
     */
    public static class LocationNotFoundError extends Throwable {

    }

    /**
     * getErrorType maps this to NO_RESULTS_ERROR, which offers no retry.
     */
    public static class NoResultsException extends VolleyError {

    }

}
