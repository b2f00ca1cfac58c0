/*
 * Binds the three views that PlayListFragment marks with @InjectView, and releases them again.
 * inject looks up each id in the source through the ButterKnife finder and casts the result into
 * the matching field. reset sets the same fields back to null.
 */
package com.fenravan.mobile.shopwise.playlist;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.fenravan.mobile.shopwise.R;

public class PlayListFragment$$ViewInjector {

    public static void inject(ButterKnife.Finder finder, final com.fenravan.mobile.shopwise.playlist.PlayListFragment target, Object source) {
        View view;
        // findRequiredView reports a missing id using the quoted field name, so the layout ids and
        // these fields must stay in step.
        view = finder.findRequiredView(source, R.id.fragment_playlist_container, "field 'mContainer'");
        target.mContainer = (ViewGroup)view;
        view = finder.findRequiredView(source, R.id.playlist, "field 'recyclerView'");
        target.recyclerView = (RecyclerView)view;
        view = finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
        target.progressBar = (ProgressBar)view;
    }

    public static void reset(com.fenravan.mobile.shopwise.playlist.PlayListFragment target) {
        target.mContainer = null;
        target.recyclerView = null;
        target.progressBar = null;
    }
}
