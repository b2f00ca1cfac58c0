package eltarix.converse.preferences;

import android.view.View;
import android.widget.RelativeLayout;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;
import java.util.Map;

/**
 * Hands out one PreferenceAdjuster per row view, so a recycled list row keeps its single touch
 * listener and only the item it edits changes.
 */
public class AdjusterRegistry
{
    private static Map<View,WeakReference<PreferenceAdjuster>> _adjusters;

    public static PreferenceAdjuster getAdjuster(RelativeLayout view, PreferenceItem item)
    {
        if (_adjusters == null)
        {
            _adjusters = new WeakHashMap<View, WeakReference<PreferenceAdjuster>>();
        }

        // The adjuster is held weakly: it is the view's touch listener, so it lives as long as
        // the view, and a strong value would keep its key view from ever being collected.
        WeakReference<PreferenceAdjuster> ref = _adjusters.get(view);
        PreferenceAdjuster adjuster = ref != null ? ref.get() : null;
        if (adjuster == null)
        {
            adjuster = new PreferenceAdjuster(view, item);
            _adjusters.put(view, new WeakReference<PreferenceAdjuster>(adjuster));
        }

        // The item is reset on every call because a recycled view may now show a different item
        // than the one its adjuster was built with.
        adjuster.setItem(item);

        return adjuster;
    }


}
