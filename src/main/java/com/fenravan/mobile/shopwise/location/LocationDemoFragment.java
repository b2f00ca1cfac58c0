/*
 * Demo screen for the city lookup manager. On resume it sets the switch from the stored
 * geolocation setting, registers for callbacks and starts a lookup. The manager's callbacks then
 * update the city label, show a toast or clear the city. Registering in onResume and unregistering
 * in onPause limit callbacks to the time the fragment is resumed. Buttons clear the city, look it
 * up again or open the manager's location activity, whose result returns through onActivityResult.
 */
package com.fenravan.mobile.shopwise.location;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.fenravan.mobile.shopwise.R;
import com.fenravan.ypcity.YpCityManager;
import com.fenravan.ypcity.model.City;

public class LocationDemoFragment extends Fragment implements YpCityManager.OnYPCityListener {
    @InjectView(R.id.cityName)
    TextView mCityName;

    @InjectView(R.id.currentSwitch)
    Switch mSwitch;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated with no parent and attachToRoot false, so the container's layout
        // params are not applied to the root.
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_location_demo, null, false);
        // Must run before any handler or onResume uses mCityName or mSwitch, because injection
        // fills those fields.
        ButterKnife.inject(this, v);
        return v;
    }

    @OnClick(R.id.clearCity)
    public void clearCity() {
        YpCityManager.get().setCity(getActivity(), null);
        mCityName.setText("");
    }

    @Override
    public void onResume() {
        super.onResume();
        // If the stored value differs from the current state, setChecked fires
        // onCurrentLocationMode, which writes the same value back to the manager.
        mSwitch.setChecked(YpCityManager.get().isGeolocationUsed(getActivity()));
        // Registering before findCity lets a callback made during the lookup reach onYPCity.
        YpCityManager.get().register(this);
        YpCityManager.get().findCity(getActivity());
    }

    @OnCheckedChanged(R.id.currentSwitch)
    public void onCurrentLocationMode(boolean ckecked) {
        YpCityManager.get().useGeolocation(getActivity(), ckecked);
    }

    @Override
    public void onPause() {
        super.onPause();
        YpCityManager.get().unregister(this);
    }

    @OnClick(R.id.getCity)
    public void getCity() {
        YpCityManager.get().findCity(getActivity());
    }

    @Override
    public void onYPCity(City city) {
        mCityName.setText(city.getName());
    }

    @OnClick(R.id.openLocationActivity)
    public void startLocationActivity() {
        YpCityManager.get().startLocationActivity(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The manager sees the result first, so it can handle the result of the activity it
        // started through startLocationActivity(this).
        YpCityManager.get().onActivityResult(this, requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onGeolocationRequest() {
        Toast.makeText(getActivity(), "Location Request...", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCityExpired() {
        // An expired city is handled like a manual clear: the stored city is set to null and the
        // label is emptied.
        clearCity();
    }

    @Override
    public void onLocationNotFound() {

    }
}
