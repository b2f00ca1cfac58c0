/*
 * Rebuilds the framework preference fragment on top of the support Fragment. A PreferenceManager
 * created in onCreate inflates XML resources into one PreferenceScreen, and the screen is bound to
 * a ListView built in code. bindPreferences runs both after the activity is created and after each
 * resource is added, and it acts only once the list and the screen both exist, so the call order
 * does not matter. Clicks go first to the screen and are then reported to onPreferenceTreeClick.
 */
package com.fenravan.mobile.shopwise.preferences;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * Support-library fragment showing a preference hierarchy in a ListView (id android.R.id.list),
 * like the framework's PreferenceFragment. Values persist to the default SharedPreferences.
 */
public abstract class PreferenceFragment extends Fragment {

    /**
     * First activity request code given to the PreferenceManager.
     */
    private static final int FIRST_REQUEST_CODE = 100;

    private PreferenceManager mPreferenceManager;
    private PreferenceScreen mPreferenceScreen;
    private ListView mList;

    public abstract String getActionBarTitle();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, so addPreferencesFromResource must not be called before onCreate, or it
        // fails on a null manager.
        mPreferenceManager = new PreferenceManager(getActivity(), FIRST_REQUEST_CODE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The whole view is this one list, built in code with no layout resource.
        mList = new ListView(getActivity());
        mList.setId(android.R.id.list);
        return mList;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Binds any screen that was added before the view existed.
        bindPreferences();
    }

    @Override
    public void onDestroyView() {
        // With the list gone, bindPreferences does nothing until the next onCreateView.
        mList = null;
        super.onDestroyView();
    }

    /**
     * Inflates the XML resource and adds its preferences to the current hierarchy.
     */
    public void addPreferencesFromResource(int preferencesResId) {
        // Passing the current screen merges the new preferences into it; the first call passes
        // null and gets a new screen.
        mPreferenceScreen = mPreferenceManager.inflateFromResource(getActivity(), preferencesResId, mPreferenceScreen);
        bindPreferences();
    }

    public Preference findPreference(CharSequence key) {
        // Null until a resource has been added.
        return mPreferenceScreen == null ? null : mPreferenceScreen.findPreference(key);
    }

    public ListView getListView() {
        return mList;
    }

    /**
     * Called when a preference of the hierarchy is clicked, after the click has been applied to it
     * (a two-state preference is already toggled).
     */
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        // Does nothing by default; subclasses override it. bindPreferences ignores the returned
        // value.
        return false;
    }

    private void bindPreferences() {
        if (mList == null || mPreferenceScreen == null) {
            return;
        }
        // Attaches the screen's adapter to the list; this runs again on every call, for example
        // after another resource is added.
        mPreferenceScreen.bind(mList);
        // The screen's own click handling runs first, then the tree click is reported as the
        // framework does for an enabled, selectable preference.
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mPreferenceScreen.onItemClick(parent, view, position, id);
                Object item = parent.getItemAtPosition(position);
                if (item instanceof Preference && ((Preference) item).isEnabled() && ((Preference) item).isSelectable()) {
                    onPreferenceTreeClick(mPreferenceScreen, (Preference) item);
                }
            }
        });
    }
}
