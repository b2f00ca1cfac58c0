/*
 * Builds centered toasts from a string resource, restyling the text view of the platform's default
 * toast with a custom typeface and vertically centered text, optionally with an icon on its left.
 */
package com.fenravan.mobile.shopwise.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.fenravan.mobile.shopwise.R;
import com.fenravan.mobile.shopwise.SWApplication;

public class SWToast extends Toast {
    public SWToast(Context context) {
        super(context);
    }

    public static Toast makeText(Context context, int stringResId, int icon,
                                 int duration) {
        Toast toast = Toast.makeText(context, stringResId, duration);
        // Relies on the default toast layout having a TextView as its first child; any other
        // layout fails this cast.
        TextView txtView = (TextView) ((ViewGroup) toast.getView())
                .getChildAt(0);
        txtView.setTypeface(SWApplication.getTypeFace("museo-300.otf"));
        txtView.setGravity(Gravity.CENTER_VERTICAL);
        Drawable drawable = context.getResources().getDrawable(icon);
        txtView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null,
                null);
        // The gap between icon and text comes from a shared dimension resource.
        txtView.setCompoundDrawablePadding(context.getResources()
                .getDimensionPixelSize(R.dimen.deal_serp_item_default_padding));
        // Offsets of 0,0 put the toast at the center of the screen.
        toast.setGravity(Gravity.CENTER, 0, 0);
        return toast;
    }

    /**
     * Same styling, without the icon or its padding.
     */
    public static Toast makeText(Context context, int stringResId, int duration) {
        Toast toast = Toast.makeText(context, stringResId, duration);
        TextView txtView = (TextView) ((ViewGroup) toast.getView())
                .getChildAt(0);
        txtView.setTypeface(SWApplication.getTypeFace("museo-300.otf"));
        txtView.setGravity(Gravity.CENTER_VERTICAL);
        toast.setGravity(Gravity.CENTER, 0, 0);
        return toast;
    }
}
