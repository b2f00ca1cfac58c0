/*
 * Shows the notification preferences from R.xml.preferences and reports each change to Swrve,
 * analytics and internal notification scheduling. Two switches lead the list: sync, which stores
 * changes only with a valid session and otherwise opens a login dialog, and global, the
 * staff-picks push switch. While global is off, a list click on one of the four type rows turns
 * global back on through enableAll and flips that row. NotificationsEnabledEvent, posted by the
 * global switch and by GimbalHelper.setUp, re-enables the type rows only while the fragment is
 * resumed.
 */
package com.fenravan.mobile.shopwise.notifications;

import android.content.Context;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;
import android.preference.TwoStatePreference;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenravan.mobile.shopwise.R;
import com.fenravan.mobile.shopwise.SWApplication;
import com.fenravan.mobile.shopwise.SWUtils;
import com.fenravan.mobile.shopwise.notifications.internal.InternalNotification;
import com.fenravan.mobile.shopwise.preferences.PreferenceFragment;
import com.fenravan.mobile.shopwise.stn.GimbalManager;
import com.fenravan.mobile.shopwise.swrve.SwrveWrapper;
import com.fenravan.mobile.shopwise.tracker.AMTags;
import com.fenravan.mobile.shopwise.yid.YIDSessionManager;
import com.fenravan.mobile.shopwise.yid.YidLoginDialogFragment;
import com.fenravan.tracker.YPTracker;
import com.fenravan.tracker.zentaTix.TCTouch;
import com.fenravan.utils.DisplayInfo;
import com.fenravan.utils.Preferences;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class NotificationsPreferencesFragment extends PreferenceFragment{

    /**
     * The staff-picks switch; while it is unchecked, clicks on type rows go through the extra
     * listener added in onResume.
     */
    private SwitchPreference global;
    private SwitchPreference sync;
    /**
     * Type rows in list order after the two switches, so list position 2 is index 0.
     */
    private List<Preference> preferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
        sync = (SwitchPreference) findPreference(getString(R.string.preference_type_enable_sync));
        sync.setWidgetLayoutResource(R.layout.custom_switch);
        // With false, rows that depend on sync are disabled while it is unchecked.
        sync.setDisableDependentsState(false);
        sync.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object o) {
                boolean ok = true;
                // With a valid session the new value is stored under the logged-in sync key;
                // without one the login dialog opens and ok stays true.
                if(YIDSessionManager.isSessionValid(SWApplication.getAppContext())){
                    GimbalHelper.setBoolean(SWApplication.getAppContext(), getString(R.string.preference_type_enable_sync_when_logged), (Boolean) o);
                    boolean before = ((TwoStatePreference) preference).isChecked();
                    // Only a real change is tracked; the same value returns false so the switch
                    // keeps its state, though the value was already stored above.
                    if(before!=(Boolean)o) {
                        YPTracker.track(new TCTouch(AMTags.getStatusClick("notificationoption", !before), "in_notification", preference.getKey()));
                    } else {
                        ok = false;
                    }
                } else {
                    YidLoginDialogFragment dialog = YidLoginDialogFragment.newInstance(getString(R.string.login_sync_message));
                    dialog.setBackPressDismissActivity(true);
                    dialog.show(getChildFragmentManager(), "YID_DIALOG_FRAGMENT");
                }
                return ok;
            }
        });
        if(!GimbalHelper.isPreferenceExists(SWApplication.getAppContext(), getString(R.string.preference_type_enable_sync_when_logged))){
            sync.setChecked( GimbalHelper.getBoolean(SWApplication.getAppContext(), getString(R.string.preference_type_enable_sync_when_logged)));
        }
        //Sync is shown as off while there is no valid session
        if(!YIDSessionManager.isSessionValid(SWApplication.getAppContext())){
            sync.setChecked(false);
        } else {
            // With a session the switch shows the stored sync value, on when the key is missing.
            sync.setChecked(GimbalHelper.getBoolean(SWApplication.getAppContext(), getString(R.string.preference_type_enable_sync_when_logged)));
        }
        global = (SwitchPreference) findPreference(getString(R.string.preference_type_staff_picks));
        // Rows depending on global are disabled while it is unchecked.
        global.setDisableDependentsState(false);
        global.setWidgetLayoutResource(R.layout.custom_switch);
        // Starts from the staff-picks key, on when the key is missing.
        global.setChecked(GimbalHelper.getBoolean(getActivity(), getString(R.string.preference_type_staff_picks)));
        global.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object o) {
                boolean ok = true;
                // Any preference that is not two-state has its change rejected.
                if(preference instanceof TwoStatePreference) {
                    boolean before = ((TwoStatePreference) preference).isChecked();
                    // before is the state ahead of this click, so !before is the new value.
                    SwrveWrapper.getInstance().addProperty(SWApplication.getAppContext(), "ypsw.push_notifications_enable", Boolean.toString(!before));
                    // The change listener runs before the new value is saved, so the stored flag
                    // normally still equals before and Swrve pushes and tracking are updated.
                    if(GimbalHelper.isPushNotificationEnabled(getActivity()) == before) {
                        GimbalHelper.enablePushNotification(!before);
                        YPTracker.track(new TCTouch(AMTags.getStatusClick("notificationoption", !before), "in_notification", preference.getKey()));
                        YPTracker.track(new TCTouch(AMTags.getOnOffTag("generalnotification", !before), "in_notification", ""));
                    }
                    // Posted even when the check above skipped the update; a true event re-enables
                    // the type rows through onEvent.
                    EventBus.getDefault().post(new InternalNotification.NotificationsEnabledEvent(!before? true : false));
                } else {
                    ok = false;
                }
                return ok;
            }
        });
        // Order must follow the rows after the two switches in the XML, since clicks index this
        // list with position - 2.
        preferences = new ArrayList<Preference>();
        preferences.add(findPreference(getString(R.string.preference_type_staff_picks_fixed)));
        preferences.add(findPreference(getString(R.string.preference_type_new_flyers)));
        preferences.add(findPreference(getString(R.string.preference_type_expiring_deals)));
        preferences.add(findPreference(getString(R.string.preference_type_geo_notifs)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ListView list = (ListView) view.findViewById(android.R.id.list);
        list.setDivider(getResources().getDrawable(R.drawable.divider_color));
        SWUtils.setTypeFaceRecursively(list, SWApplication.getTypeFace("museo-300.otf"));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause, so events reach this fragment only while it
        // is resumed.
        EventBus.getDefault().register(this);
        OnMultiItemClickListener multilistener = new OnMultiItemClickListener();
        AdapterView.OnItemClickListener current = getListView().getOnItemClickListener();
        // After an earlier onResume the current listener is already a multi-listener; taking its
        // first entry keeps the parent's own listener and avoids wrapping wrappers.
        multilistener.add(current instanceof OnMultiItemClickListener ? ((OnMultiItemClickListener) current).listeners.get(0) : current);
        multilistener.add(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Acts only while global is off; with global on, the parent's listener alone
                // handles the click.
                if (!global.isChecked()) {
                    // the first two rows are the sync and global switches
                    if (position >= 2) {
                        // Example: position 3 gives index 1, the new-flyers row.
                        Preference preference = preferences.get(position - 2);
                        if (preference instanceof CheckBoxPreference) {
                            CheckBoxPreference cb = (CheckBoxPreference) preference;
                            // An unchecked row first turns everything on through enableAll, which
                            // also checks global.
                            if (!cb.isChecked()) {
                                YPTracker.track(new TCTouch(AMTags.getStatusClick("notificationoption", !cb.isChecked()), "in_notification", preference.getKey()));
                                enableAll(true);
                            }
                            Preference.OnPreferenceChangeListener listener = cb.getOnPreferenceChangeListener();
                            Preference.OnPreferenceClickListener clickListener = cb.getOnPreferenceClickListener();
                            cb.setOnPreferenceChangeListener(null);
                            cb.setOnPreferenceClickListener(null);
                            // The box is flipped with its listeners detached and enabled only if
                            // now checked; an unchecked row thus ends checked and enabled.
                            cb.setChecked(!cb.isChecked());
                            cb.setEnabled(cb.isChecked());
                            cb.setOnPreferenceChangeListener(listener);
                            cb.setOnPreferenceClickListener(clickListener);

                            // global.isChecked() reflects enableAll's result, so an unchecked row
                            // sends true to Swrve and to the event.
                            GimbalHelper.enablePushNotification(global.isChecked());
                            EventBus.getDefault().post(new InternalNotification.NotificationsEnabledEvent(global.isChecked()));
                        } else {
                            // Rows that are not checkboxes only turn everything on.
                            enableAll(true);
                        }
                    }
                }
            }
        });
        getListView().setOnItemClickListener(multilistener);
        getListView().setDividerHeight(DisplayInfo.dpToPx(1));
    }

    /**
     * Sets global and every type row to the given state and reports the global value to Swrve;
     * Swrve pushes are toggled by the caller, not here.
     */
    public void enableAll(boolean enabled) {
        global.setEnabled(enabled);
        global.setChecked(enabled);
        SwrveWrapper.getInstance().addProperty(SWApplication.getAppContext(), "ypsw.push_notifications_enable", Boolean.toString(enabled));

        for(Preference pref:preferences) {
            pref.setEnabled(enabled);
        }
    }

    /**
     * EventBus calls this for each posted event while registered; a false event changes nothing.
     */
    public void onEvent(InternalNotification.NotificationsEnabledEvent event) {
        //The global pref is now enabled; we enable the preferences too
        if (event.enabled) {
            for (Preference preference : preferences) {
                preference.setEnabled(true);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }


    @Override
    public String getActionBarTitle() {
        return getString(R.string.title_notififications);
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        // checked is the state after the click has toggled the preference, and each two-state key
        // goes to Swrve under its own key.
        if(preference instanceof TwoStatePreference) {
            boolean checked = ((TwoStatePreference) preference).isChecked();
            YPTracker.track(new TCTouch(AMTags.getStatusClick("notificationoption", checked), "in_notification", preference.getKey()));
            Context context = getActivity().getApplicationContext();
            SwrveWrapper.getInstance().addProperty(context, preference.getKey(), Boolean.toString(checked));
            // Expiring deals and new flyers map to internal notification types, while geo
            // notifications switch the Gimbal service on or off.
            if(preference.getKey().equals(getString(R.string.preference_type_expiring_deals))) {
                InternalNotification.get().enableNotifications(InternalNotification.InternalNotificationType.EXPIRING_DEALS, context, checked);
            }
            if(preference.getKey().equals(getString(R.string.preference_type_new_flyers))) {
                InternalNotification.get().enableNotifications(InternalNotification.InternalNotificationType.NEW_FLYERS, context, checked);
            }
            if(preference.getKey().equals(getString(R.string.preference_type_geo_notifs))){
                GimbalManager.activateService(checked);
            }
        }

        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }

    private void updatePreferences(Context context, Preference preference, String preferenceKey) {
        boolean checked = ((TwoStatePreference) preference).isChecked();
        Log.d("Notifications", preferenceKey + " " + checked);
        Preferences.setBoolean(context, preferenceKey, checked);
    }

    /**
     * Passes one list click to every listener in the order added; onResume relies on index 0
     * holding the parent's listener.
     */
    public class OnMultiItemClickListener implements AdapterView.OnItemClickListener {
        List<AdapterView.OnItemClickListener> listeners = new ArrayList<AdapterView.OnItemClickListener>();

        public void add(AdapterView.OnItemClickListener listener) {
            this.listeners.add(listener);
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            for(AdapterView.OnItemClickListener listener : listeners) {
                listener.onItemClick(parent, view, position, id);
            }
        }
    }
}
