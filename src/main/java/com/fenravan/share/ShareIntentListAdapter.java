/*
 * Builds one row per ResolveInfo, showing the owning application's icon and label; the row layout
 * and view ids come from YPShareLayout.
 */
package com.fenravan.share;

import android.app.Activity;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class ShareIntentListAdapter extends ArrayAdapter
{

    Activity context;
    /**
     * Every element must be a ResolveInfo: getView casts each one and throws ClassCastException
     * otherwise.
     */
    Object[] items;
    YPShareLayout mShareLayout;

    public ShareIntentListAdapter(Activity context, YPShareLayout shareLayout, Object[] items) {
        super(context, shareLayout.getItemLayoutResourceID(), items);
        this.context = context;
        this.items = items;
        this.mShareLayout = shareLayout;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; a new one is inflated with no parent.
        if (convertView == null) {
            convertView = context.getLayoutInflater().inflate(mShareLayout.getItemLayoutResourceID(), null);
        }
        ImageView image = (ImageView) convertView.findViewById(mShareLayout.getItemImageResourceId());
        image.setImageDrawable(((ResolveInfo)items[pos]).activityInfo.applicationInfo.loadIcon(context.getPackageManager()));

        TextView label = (TextView) convertView.findViewById(mShareLayout.getItemDescriptionResourceId());
        label.setText(((ResolveInfo)items[pos]).activityInfo.applicationInfo.loadLabel(context.getPackageManager()).toString());

        return convertView;
    }
}
