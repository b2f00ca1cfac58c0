/*
 * Binds each PreferenceItem to a preference_item row, colours the row by type and attaches a
 * PreferenceAdjuster so the shown rating can be changed by dragging.
 */
package eltarix.converse.preferences;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import eltarix.converse.principal.R;

public class PreferenceDrawerAdapter extends ArrayAdapter<PreferenceItem>
{
    public PreferenceDrawerAdapter(Context context, List<PreferenceItem> results)
    {
        // The resource id is 0 because getView inflates its own layout.
        super(context, 0, results);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        Context context = getContext();
        PreferenceItem item = getItem(position);

        if (convertView == null)
        {
			convertView = LayoutInflater.from(context).inflate(R.layout.preference_item, parent, false);
        }

        RelativeLayout view = (RelativeLayout) convertView;

        // A recycled row keeps its adjuster from AdjusterRegistry, which is rebound to this
        // position's item so that a drag changes the right preference.
        PreferenceAdjuster adjuster = AdjusterRegistry.getAdjuster(view, item);

        TextView label = (TextView) convertView.findViewById(R.id.preferenceLabel);
        TextView type = (TextView) convertView.findViewById(R.id.preferenceType);
        TextView factor = (TextView) convertView.findViewById(R.id.preferenceFactor);

        // Rows are black for categories, green for merchants and dark gray for any other type.
        int color = Color.DKGRAY;

        if (item.isCategory())
        {
            color = Color.BLACK;
        } else if (item.isMerchant())
        {
            color = Color.GREEN;
        }


        convertView.setBackgroundColor(color);

        label.setText(item.getLabel());
        type.setText(item.getTypeString()+" / "+item.getProvider());
        // Shows the fixed rating if one has been set and otherwise the summed ratings, rounded to
        // two decimals.
        factor.setText(""+item.getRating());

        return convertView;
    }
}
