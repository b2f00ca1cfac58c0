// Stand-in for Google Play services maps: com.google.android.gms.maps.SupportMapFragment.
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A support Fragment whose view is a plain grey placeholder where the map would be drawn. Its
 * GoogleMap is made once and kept for the fragment's life, with its markers and camera.
 */
public class SupportMapFragment extends Fragment {
    private GoogleMap map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout placeholder = new FrameLayout(inflater.getContext());
        placeholder.setBackgroundColor(Color.rgb(0xE5, 0xE3, 0xDF));
        placeholder.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return placeholder;
    }

    public final GoogleMap getMap() {
        // Made on the first call even before onCreateView, while Play services returns null until
        // the view is ready.
        if (map == null) {
            map = new GoogleMap();
        }
        return map;
    }
}
