package eltarix.converse.preferences;

import android.view.View;
import android.widget.RelativeLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands out one PreferenceAdjuster per row view, so a recycled list row keeps its single touch
 * listener and only the item it edits changes.
 */
public class AdjusterRegistry
{
    private static Map<View,PreferenceAdjuster> _adjusters;

    public static PreferenceAdjuster getAdjuster(RelativeLayout view, PreferenceItem item)
    {
        if (_adjusters == null)
        {
            _adjusters = new HashMap<View, PreferenceAdjuster>();
        }

        if (!_adjusters.containsKey(view))
        {
            _adjusters.put(view, new PreferenceAdjuster(view, item));
        }

        PreferenceAdjuster adjuster = _adjusters.get(view);
        // The item is reset on every call because a recycled view may now show a different item
        // than the one its adjuster was built with.
        adjuster.setItem(item);

        return adjuster;
    }


}
