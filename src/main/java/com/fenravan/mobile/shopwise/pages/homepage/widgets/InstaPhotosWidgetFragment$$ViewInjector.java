/*
 * Binds and unbinds the title view of InstaPhotosWidgetFragment: inject finds the required title
 * view in source and casts it to TextView, and reset clears that field.
 */
package com.fenravan.mobile.shopwise.pages.homepage.widgets;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.fenravan.mobile.shopwise.R;

public class InstaPhotosWidgetFragment$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, InstaPhotosWidgetFragment target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.fragment_widget_insta_photos_title, "field 'title'");
        target.title = (TextView) view;
    }

    public static void reset(InstaPhotosWidgetFragment target) {
        target.title = null;
    }
}
