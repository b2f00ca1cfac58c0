/*
 * Shows a non-cancelable consent dialog for push notifications and records the answer. Either
 * button enables or disables GimbalHelper push, posts a NotificationsEnabledEvent on the default
 * EventBus, sets the staff-picks preference to match and sends tracking events. It then forwards
 * the answer to the caller's listener. Both answers store the shown flag that wasShown checks.
 */
package com.fenravan.mobile.shopwise.base;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.apptimize.Apptimize;
import com.fenravan.mobile.shopwise.R;
import com.fenravan.mobile.shopwise.SWApplication;
import com.fenravan.mobile.shopwise.notifications.GimbalHelper;
import com.fenravan.mobile.shopwise.notifications.internal.InternalNotification;
import com.fenravan.mobile.shopwise.utils.AlertDialogFragment;
import com.fenravan.tracker.YPTracker;
import com.fenravan.tracker.zentaTix.TCTouch;
import com.fenravan.utils.Preferences;

import de.greenrobot.event.EventBus;

public class PushNotificationPopup {
    /**
     * Checks only that the key exists, not its value, so a No answer counts as shown too.
     */
    public static boolean wasShown() {
        return Preferences.exists(SWApplication.getAppContext(), "PREF_NOTIFICATION_POPUP_SHOWN");
    }

    public static void openPushNotificationPopup(final Context context, FragmentManager fm, final AlertDialogFragment.OnDialogActionListener listener) {
        final AlertDialogFragment mAlertDialogFragment = new AlertDialogFragment();
        mAlertDialogFragment.setOkLabel(R.string.push_notifications_dialog_legal_yes_btn);
        mAlertDialogFragment.setCancelLabel(R.string.push_notifications_dialog_legal_no_btn);

        // Inflated with no parent; the dialog hosts it through setCustomView.
        View view = LayoutInflater.from(context).inflate(R.layout.alert_push_notif, null);
        TextView title = ButterKnife.findById(view, R.id.title);
        TextView message = ButterKnife.findById(view, R.id.message);

        title.setText(Html.fromHtml(context.getString(R.string.push_notifications_dialog_legal_title)));
        message.setText(Html.fromHtml(context.getString(R.string.push_notifications_dialog_legal_message)));

        mAlertDialogFragment.setCustomView(view);
        // Back and outside touches cannot dismiss it, so the user has to press one of the two
        // buttons to close it.
        mAlertDialogFragment.setCancelable(false);

        // The caller's listener is wrapped: preferences and events are written first, and the
        // caller's callback runs last.
        mAlertDialogFragment.setOnDialogListener(new AlertDialogFragment.OnDialogActionListener() {
            @Override
            public void onOk() {
                GimbalHelper.enablePushNotification(true);
                EventBus.getDefault().post(new InternalNotification.NotificationsEnabledEvent(true));
                GimbalHelper.setBoolean(SWApplication.getAppContext(), SWApplication.getAppContext().getString(R.string.preference_type_staff_picks), true);
                // Written before listener.onOk, so the caller already sees wasShown as true.
                Preferences.setBoolean(context, "PREF_NOTIFICATION_POPUP_SHOWN", true);
                Apptimize.track("Push Notification Opt In");
                YPTracker.track(new TCTouch("yes", "pushnotif", "1"));
                // A null listener would throw NullPointerException here, after all the state above
                // has been saved.
                listener.onOk();
            }

            @Override
            public void onCancel() {
                GimbalHelper.enablePushNotification(false);
                EventBus.getDefault().post(new InternalNotification.NotificationsEnabledEvent(false));
                Preferences.setBoolean(context, "PREF_NOTIFICATION_POPUP_SHOWN", true);
                GimbalHelper.setBoolean(SWApplication.getAppContext(), SWApplication.getAppContext().getString(R.string.preference_type_staff_picks), false);
                YPTracker.track(new TCTouch("no", "pushnotif", "1"));
                Apptimize.track("Push Notification Opt Out");
                listener.onCancel();
            }
        });

        mAlertDialogFragment.show(fm, "NOTIFICATIONS_DIALOG");
    }
}
