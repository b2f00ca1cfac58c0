/*
 * Shows the notification settings screen: it inflates a layout with a dismissible intro header and
 * hosts a NotificationsPreferencesFragment as a child under the tag "notif". The header shows
 * until the user removes it, which sets the notification_intro_shown flag so later views hide it.
 * The page view is reported as notificationcenter, combined with the campaign passed in the
 * arguments.
 */
package com.fenravan.mobile.shopwise.notifications;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.fenravan.mobile.shopwise.R;
import com.fenravan.mobile.shopwise.SWApplication;
import com.fenravan.mobile.shopwise.SWUtils;
import com.fenravan.mobile.shopwise.base.BaseFragment;
import com.fenravan.mobile.shopwise.navigation.Action;
import com.fenravan.utils.Preferences;

public class NotificationsFragment extends BaseFragment {

    @InjectView(R.id.notificationHeader)
    View header;

    @Override
    public String getActionBarTitle() {
        return getString(R.string.title_notififications);
    }

    public static NotificationsFragment newInstance(final Action action) {
        NotificationsFragment fragment = new NotificationsFragment();
        Bundle args = new Bundle();
        // Keeping the campaign in the arguments lets it survive fragment recreation.
        args.putSerializable("CAMPAIGN", action.getCampaign());
        fragment.setArguments(args);
        return fragment;
    }

    @OnClick(R.id.removeHeader)
    public void onRemoveHeader() {
        header.setVisibility(View.GONE);
        // The flag keeps the header hidden the next time onCreateView runs.
        Preferences.setBoolean(getActivity(), "notification_intro_shown", true);
    }
    
    @Override
    public boolean needToTrack() {
        return true;
    }
    
    @Override
    public void setupPageView() {
        getAMPage().setName(getPageNameWithCampaign("notificationcenter"));
        getAMPage().setMainCategory("other");
        setAMLocationParams();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_notifications, container , false);
        // Injection must come before the header is used below, since it assigns the header field.
        ButterKnife.inject(this, root);
        SWUtils.setTypeFaceRecursively(root, SWApplication.getTypeFace("museo-300.otf"));

        boolean showHeader = !Preferences.getBoolean(getActivity(), "notification_intro_shown");
        header.setVisibility(showHeader ? View.VISIBLE : View.GONE);
        // Looking up the tag first stops a child restored after recreation from being added a
        // second time.
        Fragment frag = getChildFragmentManager().findFragmentByTag("notif");
        if(frag==null){
            getChildFragmentManager().beginTransaction().add(R.id.notifications_preferences_fragment_container, new NotificationsPreferencesFragment(),"notif").commit();
        }
        return root;
    }
}
