/*
 * Shows deals near a location as pins on a Google map and keeps the pins in step with the visible
 * area. Raw camera changes reach cameraChangeListener through a MultiCameraChangeListener. That
 * listener is installed in onMapLoaded, but it only feeds the tracker after
 * positionCameraOnMapBounds or centerOnPosition registers it. CameraMovementTracker then waits
 * until the visible bounds stop changing and calls onCameraMovementFinishedListener, which adds or
 * removes pins for the accumulated deals and, when the view leaves the area already queried, calls
 * getDeals. Responses are merged into deals, with dataMap pairing each pin with its deal. Tapping
 * a pin highlights it and fills infoWindow; tapping the map clears both. isAlive, true between
 * onResume and onPause, makes late responses and camera callbacks do nothing.
 */
package com.fenravan.mobile.shopwise.nearby;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.SphericalUtil;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.ui.IconGenerator;
import com.squareup.picasso.Picasso;
import com.fenravan.dam.model.RFDImageSmartFit;
import com.fenravan.dam.model.model.Opportunity;
import com.fenravan.dam.model.model.opportunity.Detail;
import com.fenravan.dam.model.model.opportunity.GeoDetail;
import com.fenravan.dam.model.model.opportunity.Opportunity2;
import com.fenravan.mobile.shopwise.R;
import com.fenravan.mobile.shopwise.SWApplication;
import com.fenravan.mobile.shopwise.SWUtils;
import com.fenravan.mobile.shopwise.config.action.values.ActionTypeInputKey;
import com.fenravan.mobile.shopwise.config.action.values.ActionTypeInputValues;
import com.fenravan.mobile.shopwise.config.properties.ConfigValues;
import com.fenravan.mobile.shopwise.favourites.FavouritesManager;
import com.fenravan.mobile.shopwise.navigation.Action;
import com.fenravan.mobile.shopwise.navigation.Navigation;
import com.fenravan.mobile.shopwise.opportunities.OpportunitiesAdapter;
import com.fenravan.mobile.shopwise.utils.BiMap;
import com.fenravan.mobile.shopwise.utils.Localization;
import com.fenravan.tracker.YPTracker;
import com.fenravan.tracker.zentaTix.TCPage;
import com.fenravan.tracker.zentaTix.TCTouch;
import com.fenravan.utils.DisplayInfo;
import com.fenravan.ypcity.YpCityManager;
import com.fenravan.ypcity.model.City;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Serves as its own marker-click, map-click and map-loaded listener, and as the YpCityManager
 * listener that is registered in onResume and unregistered in onPause.
 */
public class NearbyMapFragment extends SupportMapFragment implements YpCityManager.OnYPCityListener, GoogleMap.OnMarkerClickListener, GoogleMap.OnMapLoadedCallback,
        GoogleMap.OnMapClickListener {
    /**
     * Distance in metres from the centre to each side of the box that centerOnPosition frames (see
     * convertCenterAndRadiusToBounds).
     */
    public static final int RADIUS = 5000;
    /**
     * A camera movement that ends below this zoom loads nothing and instead pulls the camera back
     * to allDealsBounds.
     */
    public static final float MIN_ZOOM = 7;

    /**
     * Every deal from every response accumulates here and nothing in this class removes one.
     * Repeats are dropped only as far as Opportunity's equals and hashCode treat them as equal.
     */
    private Set<Opportunity> deals = new HashSet<>();
    /**
     * Holds one entry per pin on the map: getFirst(marker) yields the deal and getSecond(deal)
     * yields its marker, or null when that deal has no pin. Only deals inside mapBounds have
     * entries.
     */
    private BiMap<Marker, Opportunity> dataMap = new BiMap<>();
    /**
     * Area covered by the latest query: reset to the request's centre point in getDeals and
     * widened to each response's bounds. While it contains mapBounds, finished camera movements do
     * not request again.
     */
    private LatLngBounds queryBounds;
    private boolean isAlive;
    private GoogleMap map;
    private ViewGroup mainView;
    private Action mAction;

    @InjectView(R.id.mapContainer) RelativeLayout mapContainer;
    @InjectView(R.id.progressBarHorizontal) ProgressBar progressBar;
    @InjectView(R.id.infoWindow) ViewGroup infoWindow;

    /**
     * Last stable visible region, null until the first camera movement finishes. getDealsInBounds
     * and updateMarkersFromBounds dereference it. When the view is recreated, onMapLoaded uses it
     * to restore the previous viewport.
     */
    private LatLngBounds mapBounds;
    private boolean mapLoaded;
    /**
     * One-shot suppression: code sets it false before a camera move it causes itself, and the next
     * finished movement at or above MIN_ZOOM consumes it and sets it back to true.
     */
    private boolean shouldGetDealsOnCameraMovementDone = true;
    private TCPage mPage;

    /**
     * Starts as the first request's centre point and grows by every non-empty response's bounds.
     * It is the area the camera returns to when zoomed out too far.
     */
    private LatLngBounds allDealsBounds;
    private boolean isRequestingDeals;
    private MultiCameraChangeListener ml;
    private Marker previousMarker;
    /**
     * The selected pin, drawn with the selected icon. previousMarker holds the one selected before
     * it so updateCurrentMarkers can repaint it back.
     */
    private Marker currentMarker;

    private CameraMovementTracker cameraMovementTracker;

    private CameraMovementTracker.OnCameraMovementFinishedListener onCameraMovementFinishedListener = new CameraMovementTracker.OnCameraMovementFinishedListener() {
        @Override
        public void onCameraMovementFinished(LatLngBounds bounds) {
            if (!isAlive) {
                return;
            }

            if (map.getCameraPosition().zoom < MIN_ZOOM) {
                // allDealsBounds is set by an earlier getDeals. If no request was ever made it is
                // still null here, and the camera is left where it is.
                if (allDealsBounds != null) {
                    map.animateCamera(CameraUpdateFactory.newLatLngBounds(allDealsBounds, 0));
                }
            } else {
                // Stored before updateMarkersFromBounds, which filters by mapBounds.
                mapBounds = bounds;
                Log.d("SSS", "Camera move finished");
                updateMarkersFromBounds();

                if (NearByRequest.isRequesting()) {
                    NearByRequest.cancel();

                    progressBar.setVisibility(View.GONE);
                }

                // Shown for the possible new request and hidden again below when no request is
                // made.
                progressBar.setVisibility(View.VISIBLE);

                // Example: with queryBounds covering the whole new view, boundsContain is true and
                // no request is made. Panning partly outside makes it false and loads the area
                // around the new centre.
                if (shouldGetDealsOnCameraMovementDone && !boundsContain(queryBounds, mapBounds)) {
                    getDeals(bounds.getCenter(), mapBounds, NearByRequest.Order.CLOSEST_FIRST, 0, false);
                } else {
                    progressBar.setVisibility(View.GONE);
                }
                // Restored whether or not a request was made, so a suppression lasts for exactly
                // one finished movement.
                shouldGetDealsOnCameraMovementDone = true;
            }

        }
    };

    /**
     * Every raw camera change restarts the tracker's stability wait and cancels the running
     * request. A new request can then only start once the map has stopped moving.
     */
    private GoogleMap.OnCameraChangeListener cameraChangeListener = new GoogleMap.OnCameraChangeListener() {
        @Override
        public void onCameraChange(CameraPosition cameraPosition) {
            cameraMovementTracker.logCameraChangeEvent(map.getProjection().getVisibleRegion().latLngBounds);
            NearByRequest.cancel();
        }
    };

    /**
     * Filters the accumulated deals against the last stable viewport into a new list. mapBounds
     * must be non-null, so this must not be called before the first camera movement finishes.
     */
    public List<Opportunity> getDealsInBounds() {
        List<Opportunity> dealsInBounds = new ArrayList<>();

        for (Opportunity deal : deals) {
            if (mapBounds.contains(getDealLatLng(deal))) {
                dealsInBounds.add(deal);
            }
        }

        return dealsInBounds;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Relies on the fragment having been built by newInstance, which puts the Action under
        // this key. Without arguments, getArguments() is null here.
        mAction = (Action) getArguments().getSerializable("ACTION");
    }

    public static NearbyMapFragment newInstance(Action action) {
        NearbyMapFragment fragment = new NearbyMapFragment();

        Bundle args = new Bundle();
        args.putSerializable("ACTION", action);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = (ViewGroup) inflater.inflate(R.layout.fragment_nearby_map, null, false);
        ButterKnife.inject(this, mainView);
        // The map view created by SupportMapFragment is placed inside mapContainer, so the
        // progress bar and info window from this layout sit around the map.
        mapContainer.addView(super.onCreateView(inflater, container, savedInstanceState));
        map = getMap();
        map.setOnMapLoadedCallback(this);

        // Deals already held means the view is being recreated on a kept instance. The first
        // finished camera movement then only redraws pins instead of requesting again.
        if (!deals.isEmpty()) {
            shouldGetDealsOnCameraMovementDone = false;
        }

        // Rebuilds the card for the pin that was selected before the view was recreated.
        if (currentMarker != null) {
            showInfo(true, dataMap.getFirst(currentMarker));
        }

        return mainView;
    }

    @Override
    public void onMapLoaded() {
        mapLoaded = true;

        // ml must exist before the camera is positioned below, because positionCameraOnMapBounds
        // and centerOnPosition only register cameraChangeListener when ml is non-null.
        ml = new MultiCameraChangeListener();
        map.setOnCameraChangeListener(ml);
        map.setMyLocationEnabled(true);

        map.getUiSettings().setIndoorLevelPickerEnabled(false);
        map.getUiSettings().setTiltGesturesEnabled(false);
        map.getUiSettings().setZoomControlsEnabled(false);
        map.getUiSettings().setMapToolbarEnabled(false);

        map.setOnMarkerClickListener(this);
        map.setOnMapClickListener(this);

        // Created before any camera move, since cameraChangeListener calls into it on the first
        // change.
        cameraMovementTracker = new CameraMovementTracker(map, onCameraMovementFinishedListener);

        // Restores the previous viewport when there is one and the fragment is resumed. Otherwise
        // it asks YpCityManager for a city, whose onYPCity centres the map and enables loading.
        if (mapBounds != null && isAlive) {
            positionCameraOnMapBounds();
        } else {
            YpCityManager.get().findCity(this);
        }
    }

    @Override
    public void onResume() {
        YpCityManager.get().register(this);

        super.onResume();

        isAlive = true;

        // If the map is not loaded yet, onMapLoaded does the city lookup instead, so only the
        // loaded case is handled here.
        if (YpCityManager.get().getCurrentCity(getActivity()) == null && mapLoaded) {
            YpCityManager.get().findCity(this);
        }

        // Only builds the page event into mPage; it is sent with the result count when the first
        // page of a response arrives.
        trackPageView();
    }


    /**
     * Empties the fan-out and detaches it from the map so later camera changes no longer reach the
     * tracker. map is set in onCreateView, which must have run.
     */
    @Override public void onDestroyView() {
        if (ml != null) {
            ml.removeAll();
        }
        map.setOnCameraChangeListener(null);
        super.onDestroyView();
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Tapping a pin while loading stops the request and suppresses the fetch that the tap's
        // camera move would otherwise start.
        if (NearByRequest.isRequesting()) {
            NearByRequest.cancel();
            progressBar.setVisibility(View.GONE);
            shouldGetDealsOnCameraMovementDone = false;
        }

        Opportunity d = dataMap.getFirst(marker);
        if (d != null) {
            String merchantId = d.getDetail().getMerchant().getMerchantYpId();
            YPTracker.track(new TCTouch("#lk_name#", "map_pin", "#lk_pos#", "in_map", "#lk_area#", "1", "#lk_listing_id#", merchantId, "#lk_deal_id#", d.getDetail().getId()));
            // Shifts the selection so updateCurrentMarkers draws the new pin as selected and
            // repaints the old one plain or as a favourite.
            previousMarker = currentMarker;
            currentMarker = marker;
            updateCurrentMarkers(false);
            showInfo(true, d);
            shouldGetDealsOnCameraMovementDone = false;
        }

        // Returning false keeps the map's default marker handling, which moves the camera to the
        // pin. The flag set above stops that move from loading deals.
        return false;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        updateCurrentMarkers(true);
        showInfo(false, null);
    }

    /**
     * With reset true, the selected pin is first drawn plain or as a favourite and deselected.
     * Then any remaining current and previous pins are redrawn from getMarkerIconResourceId.
     * Example: tap A then B leaves previous=A and current=B, so B gets the selected icon and A
     * reverts.
     */
    protected void updateCurrentMarkers(boolean reset) {
        if (reset && currentMarker != null) {
            int i = FavouritesManager.get().isFavourite(dataMap.getFirst(currentMarker).getDetail().getId(), FavouritesManager.Type.DEAL) ?
                    R.drawable.ic_stn_pin_fav
                    : R.drawable.ic_stn_pin;
            currentMarker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), i)));
            currentMarker = null;
        }

        if (currentMarker != null) {
            currentMarker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), getMarkerIconResourceId(currentMarker))));
        }

        if (previousMarker != null) {
            previousMarker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), getMarkerIconResourceId(previousMarker))));
        }
    }

    /**
     * Each deal inside the bounds without a pin gets one, and each deal outside loses its pin.
     * Pins already inside are kept as they are, so their icons and the selection survive.
     */
    protected synchronized void updateMarkersFromBounds() {
        for (Opportunity deal : deals) {
            if (mapBounds.contains(getDealLatLng(deal)) && dataMap.getSecond(deal) == null) {
                addMarker(deal);
            } else if (!mapBounds.contains(getDealLatLng(deal))) {
                Marker marker = dataMap.getSecond(deal);
                if (marker != null) {
                    removeMarker(marker);
                }
            }
        }

        // Drops selection references to pins that now lie outside the viewport.
        if (currentMarker != null && !mapBounds.contains(currentMarker.getPosition())) {
            currentMarker = null;
        }

        if(previousMarker != null && !mapBounds.contains(previousMarker.getPosition())) {
            previousMarker = null;
        }
    }

    void trackPageView() {
        TCPage tcPage = new TCPage();
        tcPage.setTrackMode(TCPage.TrackMode.TRACK_MODE_MANUAL);
        tcPage.setName("nearby_map");
        tcPage.setMainCategory("search");
        tcPage.getPageCategories().add("nearby");
        tcPage.getPageCategories().add("map");
        if (YpCityManager.get().getCurrentCity(getActivity()) != null) {
            tcPage.getPageCategories().add(YpCityManager.get().getCurrentCity(getActivity()).getName());
        }
        tcPage.getParams().put("#se_page#", "1");
        if (YpCityManager.get().getCurrentCity(getActivity()) != null) {
            tcPage.getParams().put("#se_where#", YpCityManager.get().getCurrentCity(getActivity()).getName());
        }

        // add app specific params
        if (mAction.getTags() != null && mAction.getTags().length == 1 &&
                String.valueOf(mAction.getTags()[0]).equals(SWApplication.getProperty(ConfigValues.STN_TAG.toString()))
                ) {
            // Tags the search with "stn" only when the action carries exactly one tag and it
            // equals the configured STN_TAG property.
            tcPage.getParams().put("#se_what#", "stn");
        }


        mPage = tcPage;
    }

    public void trackPage(TCPage tcPage) {
        YPTracker.track(tcPage);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared so any response or camera callback still in flight returns without touching the
        // views.
        isAlive = false;
        NearByRequest.cancel();
        YpCityManager.get().unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Lets YpCityManager see the result before the normal fragment handling.
        YpCityManager.get().onActivityResult(this, requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void getDeals(final LatLng latlng,
                         final LatLngBounds bounds, final NearByRequest.Order order, final int limit, final boolean fit) {

        isRequestingDeals = true;
        com.fenravan.mobile.shopwise.utils.Error.clearError(mainView);
        progressBar.setVisibility(View.VISIBLE);

        // Seeded once, with the first request's centre, so including() below has a base to grow
        // from.
        if (allDealsBounds == null) {
            allDealsBounds = new LatLngBounds(latlng, latlng);
        }
        Hashtable<String, String> params = filterParamsFromAction();

        // Shrunk to a point so it covers nothing until a non-empty response widens it. After an
        // empty result, the next finished movement requests again.
        queryBounds = new LatLngBounds(latlng, latlng);
        // Clears the selection and card before pins may be replaced by the new results.
        updateCurrentMarkers(true);
        showInfo(false, null);

        new NearByRequest(latlng, bounds, order, limit, params, new NearByRequest.OnNearbyResultsListener() {
            @Override
            public void onResponse(List<Opportunity> responseObject, int currentPage, int totalPages, int resultsCount, LatLngBounds bounds) {
                if (!isAlive) {
                    return;
                }
                isRequestingDeals = false;
                for (Opportunity deal : responseObject) {
                    deals.add(deal);
                }
                updateMarkersFromBounds();
                // The hosting screen is told the result count once per query.
                if (currentPage == 1 && getParentFragment() instanceof OnResultsListener) {
                    ((OnResultsListener) getParentFragment()).onResults(resultsCount);
                }


                // dataMap counts pins in the current viewport, not this response, so the message
                // appears only when no known deal is visible. The action zooms out by a quarter
                // level, e.g. 14 to 13.75, and the resulting larger view triggers a new request.
                if (dataMap.size() == 0) {
                    Snackbar.make(mainView, R.string.no_results, Snackbar.LENGTH_LONG)
                            .setAction(R.string.zoom_out, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    map.animateCamera(CameraUpdateFactory.newLatLngZoom(map.getCameraPosition().target, map.getCameraPosition().zoom - 0.25f));
                                }
                            })
                            .setActionTextColor(getResources().getColor(R.color.ypYellow))
                            .show();
                    progressBar.setVisibility(View.GONE);
                } else {

                    queryBounds = queryBounds.including(bounds.northeast);
                    queryBounds = queryBounds.including(bounds.southwest);

                    allDealsBounds = allDealsBounds.including(bounds.northeast);
                    allDealsBounds = allDealsBounds.including(bounds.southwest);


                    // Only the last page ends the progress display. With fit, the camera frames
                    // this response's bounds with 100 px padding, and the flag stops that move
                    // from querying again.
                    if (currentPage == totalPages) {
                        progressBar.setVisibility(View.GONE);
                        if (fit) {
                            shouldGetDealsOnCameraMovementDone = false;
                            CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, 100);
                            map.animateCamera(cu);
                        }
                    }

                    mPage.getParams().put("#se_results#", String.valueOf(resultsCount));

                    // The page event goes out once per query, on the first page, carrying that
                    // page's resultsCount.
                    if (currentPage == 1) {
                        trackPage(mPage);
                    }
                }
            }

            @Override
            public void onFailure(Throwable error) {
                if (!isAlive) {
                    return;
                }
                isRequestingDeals = false;
                com.fenravan.mobile.shopwise.utils.Error.showError(getActivity(), mainView, error, new com.fenravan.mobile.shopwise.utils.Error.OnRetryListener() {
                    @Override
                    public void onRetry() {
                        // Retry reissues the request with the same arguments captured by this
                        // callback.
                        getDeals(latlng, bounds, order, limit, fit);
                    }
                });
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Copies the action's parameters as request parameters, skipping the six listed keys. Each
     * value goes through String.valueOf, so a null value becomes the text "null".
     */
    private Hashtable<String, String> filterParamsFromAction() {
        Hashtable<String, String> extras = new Hashtable<>();

        for (Map.Entry<String, Object> param : mAction.getParams().entrySet()) {
            if (!param.getKey().equals("action") &&
                    !param.getKey().equals("section") &&
                    !param.getKey().equals("title") &&
                    !param.getKey().equals("show_title") &&
                    !param.getKey().equals("background_image") &&
                    !param.getKey().equals("function")) {
                extras.put(param.getKey(), String.valueOf(param.getValue()));
            }
        }

        return extras;
    }

    /**
     * Selection references are cleared first so they never point at a removed pin. removeFirst
     * then drops the pairing by marker.
     */
    protected void removeMarker(Marker marker) {
        if (marker == currentMarker) {
            currentMarker = null;
        }
        if (marker == previousMarker) {
            previousMarker = null;
        }

        marker.remove();
        dataMap.removeFirst(marker);
    }

    /**
     * The icon is chosen before the pairing is recorded, so getSecond(deal) is null there and a
     * new pin is never drawn as selected.
     */
    private void addMarker(Opportunity deal) {
        Marker marker = setMarker(
                getDealLatLng(deal),
                deal.getDetail().getMerchant().getLocalizedName(Localization.getLanguage()),
                getMarkerIconResourceId(deal));

        dataMap.add(marker, deal);
    }

    protected Marker setMarker(LatLng latLng, String title, int drawable) {
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(latLng);
        markerOptions.title(title);
        markerOptions.icon(BitmapDescriptorFactory.fromResource(drawable));

        return getMap().addMarker(markerOptions);
    }

    /**
     * The selected icon wins; otherwise favourite status decides. When the marker is not the
     * current one, it must be in dataMap, since its deal is dereferenced.
     */
    private int getMarkerIconResourceId(Marker marker) {

        Opportunity deal = dataMap.getFirst(marker);
        return (marker != null && currentMarker == marker) ? R.drawable.ic_stn_pin_selected
                : (FavouritesManager.get().isFavourite(deal.getDetail().getId(),
                FavouritesManager.Type.DEAL) ? R.drawable.ic_stn_pin_fav : R.drawable.ic_stn_pin);
    }

    private int getMarkerIconResourceId(Opportunity deal) {
        Marker dealMarker = dataMap.getSecond(deal);

        return (dealMarker != null && currentMarker == dealMarker) ? R.drawable.ic_stn_pin_selected
                : (FavouritesManager.get().isFavourite(deal.getDetail().getId(),
                FavouritesManager.Type.DEAL) ? R.drawable.ic_stn_pin_fav : R.drawable.ic_stn_pin);
    }

    /**
     * Draws the pin from the marker_single_merchants layout via IconGenerator, showing the given
     * bitmap, or the no_merchant_image_thumb drawable when it is null.
     */
    protected Marker setMarker(LatLng latLng, String title, Bitmap bitmap) {
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(latLng);
        markerOptions.title(title);

        IconGenerator iconGenerator = new IconGenerator(getActivity().getApplicationContext());
        View singleMerchant = LayoutInflater.from(getActivity())
                .inflate(R.layout.marker_single_merchants, null);

        ImageView iv = (ImageView) singleMerchant.findViewById(R.id.image);

        if (bitmap != null) {
            iv.setImageBitmap(bitmap);
        } else {
            Bitmap error = BitmapFactory.decodeResource(getResources(),
                    R.drawable.no_merchant_image_thumb);
            iv.setImageBitmap(error);
        }

        iconGenerator.setContentView(singleMerchant);
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(iconGenerator.makeIcon()));

        return getMap().addMarker(markerOptions);
    }


    /**
     * The container contains the other bounds when adding both of their corners leaves it
     * unchanged. Example: container SW(0,0) NE(10,10) with inner NE(5,5) stays equal, so true;
     * inner NE(12,5) grows it to NE(12,10), so false. Either argument null gives false.
     */
    public boolean boundsContain(LatLngBounds container, LatLngBounds contained) {
        return (container != null && contained != null) && container.including(contained.northeast).including(contained.southwest).equals(container);
    }

    /**
     * Merchant coordinates arrive as text: a non-numeric string throws NumberFormatException and a
     * null one throws NullPointerException.
     */
    private LatLng getDealLatLng(Opportunity deal) {
        double latitude = Double.parseDouble(deal.getDetail().getMerchant().getLatitude());
        double longitude = Double.parseDouble(deal.getDetail().getMerchant().getLongitude());

        return new LatLng(latitude, longitude);
    }

    /**
     * Showing rebuilds the card from scratch each time; hiding leaves the old card in place but
     * invisible.
     */
    public void showInfo(boolean show, final Opportunity o) {
        if (show) {
            infoWindow.removeAllViews();
            infoWindow.addView(getInfoWindowView(o));
            infoWindow.setVisibility(View.VISIBLE);

        } else {
            infoWindow.setVisibility(View.GONE);
        }
    }

    public View getInfoWindowView(final Opportunity opportunity) {
        // Used as both width and height, so the cropped image is square.
        int itemHeight = getActivity().getResources().getDimensionPixelSize(R.dimen.deal_serp_item_height);
        final Detail r = opportunity.getDetail();

        View convertView = LayoutInflater.from(getActivity()).inflate(R.layout.stn_opportunity_preview, null, false);
        final ViewHolder vh = new ViewHolder(convertView);

        if (!r.getImages().isEmpty() && r.getImages().get(0) != null) {
            Picasso.with(getActivity())
                    .load(r.getImages().get(0).getUrl(SWApplication.getProperty(ConfigValues.RFD_IMAGES_OFFERS_ENDPOINT.toString()),
                            itemHeight, itemHeight, RFDImageSmartFit.ScaleType.crop))
                    .into(vh.dealImage);
        } else {
            vh.dealImage.setImageResource(R.drawable.no_image);
        }

        vh.favouriteBtn.setChecked(FavouritesManager.get().isFavourite(r.getId(), FavouritesManager.Type.DEAL));
        vh.favouriteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the stored favourite state at click time rather than the toggle's checked
                // state, then tracks the event and flips the stored state.
                boolean isFav = FavouritesManager.get().isFavourite(r.getId(), FavouritesManager.Type.DEAL);
                String event;

                if (isFav) {
                    event = "bookmarkremove_deal";
                } else {
                    event = "bookmark_deal";
                }

                Map<String, String> extraParams = new Hashtable<String, String>();
                extraParams.put("#lk_listing_id#", opportunity.getDetail().getMerchantYpId());
                YPTracker.track(new TCTouch(event, "in_map", "1", String.valueOf(r.getId()), extraParams));

                if (isFav) {
                    FavouritesManager.get().removeFavourite(r.getId(), FavouritesManager.Type.DEAL);
                } else {
                    String message = String.format(SWApplication.getAppContext().getResources().getString(
                                    FavouritesManager.Type.DEAL.getMessage(FavouritesManager.ResourceMessages.MessageType.CONFIRMATION_ADD)),
                            opportunity.getDetail().getLocalizedTitle(Localization.getLanguage())
                    );
                    FavouritesManager.get().addFavouriteWithMessage(r.getId(), FavouritesManager.Type.DEAL, opportunity, message);
                }
            }
        });

        vh.opportunityId.setText(r.getId());
        vh.dealSummary.setText(Html.fromHtml(r.getLocalizedShortTitle(Locale.getDefault().getLanguage())));
        vh.dealPrice.setText(OpportunitiesAdapter.getPrice(getActivity(), r));
        // Cleared first so the card shows no merchant text or icon when the deal has no merchant.
        vh.merchantInfo.setText("");
        vh.merchantInfo.setCompoundDrawables(null, null, null, null);
        if (r.getMerchant() != null) {
            vh.merchantInfo.setText(OpportunitiesAdapter.getMerchantInfoText(getActivity(), opportunity));
        }

        // Tapping the card tracks it and opens the deal screen, passing the deal id, first
        // category when present, and the whole opportunity.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (opportunity.getDetail().getMerchantYpId() != null) {
                    Map<String, String> extraParams = new Hashtable<String, String>();
                    extraParams.put("#lk_listing_id#", opportunity.getDetail().getMerchantYpId());
                    YPTracker.track(new TCTouch("dealdetail", "in_map", "1", opportunity.getDetail().getId(), extraParams));
                } else {
                    YPTracker.track(new TCTouch("dealdetail", "in_map", "1", opportunity.getDetail().getId()));
                }

                // actions
                Action action = new Action();
                action.add(ActionTypeInputKey.ACTION, ActionTypeInputValues.ActionId.DEAL.toString());
                action.add(ActionTypeInputKey.DEAL_ID, r.getId());
                if (!r.getCategories().isEmpty() && r.getCategories().get(0) != null) {
                    action.setCategories(r.getCategories().get(0).getId());
                }
                action.getExtras().putSerializable("EXTRA_DATA", opportunity);

                Navigation.go(getActivity(), getActivity().getSupportFragmentManager(), action, true);
            }
        });

        return convertView;
    }

    @Override public void onGeolocationRequest() {}

    /**
     * Centres on the found city with loading enabled, so the movement that follows fetches deals
     * around it.
     */
    @Override
    public void onYPCity(City city) {
        centerOnPosition(SWUtils.getLatLng(city), true);
    }

    @Override public void onCityExpired() {}

    @Override public void onLocationNotFound() {}

    /**
     * moveCamera applies at once. Whether a request follows depends on the flag's current value,
     * which onCreateView sets false when deals are already held.
     */
    protected void positionCameraOnMapBounds() {
        if (ml != null) {
            ml.add(cameraChangeListener);
        }
        getMap().moveCamera(CameraUpdateFactory.newLatLngBounds(mapBounds, DisplayInfo.dpToPx(10)));

    }

    protected void centerOnPosition(LatLng latLng, boolean udpateData) {
        if (ml != null) {
            ml.add(cameraChangeListener);
        }

        shouldGetDealsOnCameraMovementDone = udpateData;
        // Padding is 10 dp converted to pixels so it looks the same on every screen density.
        getMap().moveCamera(CameraUpdateFactory.newLatLngBounds(convertCenterAndRadiusToBounds(latLng, RADIUS), DisplayInfo.dpToPx(10)));
    }

    /**
     * Corners lie at radius times √2 along headings 225 (south-west) and 45 (north-east). For 5000
     * m that is about 7071 m, so each corner is roughly 5000 m south and west or north and east,
     * giving a box about 10 km across around a 5000 m circle.
     */
    public LatLngBounds convertCenterAndRadiusToBounds(LatLng center, double radius) {
        LatLng southwest = SphericalUtil.computeOffset(center, Math.sqrt(2) * radius, 225);
        LatLng northeast = SphericalUtil.computeOffset(center, Math.sqrt(2) * radius, 45);
        return new LatLngBounds(southwest, northeast);
    }

    /**
     * Pairs an opportunity with a fixed position for maps-utils clustering, which places items by
     * getPosition.
     */
    public static class MerchantItem implements ClusterItem {
        public final LatLng mPosition;
        public final Opportunity2<GeoDetail> mOpportunity;

        public MerchantItem(Opportunity2<GeoDetail> opportunity, LatLng latLng) {
            mPosition = latLng;
            mOpportunity = opportunity;
        }

        @Override
        public LatLng getPosition() {
            return mPosition;
        }
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        @InjectView(R.id.item_widget_carousel_deal_summary) public TextView dealSummary;
        @InjectView(R.id.item_widget_carousel_deal_price) public TextView dealPrice;
        @InjectView(R.id.item_widget_carousel_deal_image) public ImageView dealImage;
        @InjectView(R.id.item_widget_carousel_merchant_info) public TextView merchantInfo;
        @InjectView(R.id.opportunityId) public TextView opportunityId;
        @InjectView(R.id.item_widget_carousel_image_progress_bar) public ProgressBar imageProgressBar;
        @InjectView(R.id.item_widget_carousel_favourite_toggle_button) public ToggleButton favouriteBtn;
        @InjectView(R.id.item_serp_opportunities_card_view) public CardView card;

        public ViewHolder(View view) {
            super(view);
            // Views must be bound before the typefaces below are set on them.
            ButterKnife.inject(this, view);

            dealPrice.setTypeface(SWApplication.getTypeFace("museo-500.otf"));
            merchantInfo.setTypeface(SWApplication.getTypeFace("museo-300.otf"));
            dealSummary.setTypeface(SWApplication.getTypeFace("museo-500.otf"));
        }
    }

    /**
     * Reports a camera movement only after the visible bounds have stayed the same for one check
     * interval.
     */
    public static class CameraMovementTracker {

        private OnCameraMovementFinishedListener callBack;
        private GoogleMap map;
        /**
         * Bound to the main looper so checks and the callback run on the UI thread that owns the
         * map.
         */
        private Handler handler = new Handler(Looper.getMainLooper());

        public CameraMovementTracker(GoogleMap map, OnCameraMovementFinishedListener callBack) {
            this.callBack = callBack;
            this.map = map;
        }

        public void logCameraChangeEvent(LatLngBounds bounds) {
            // Drops any pending check so only the newest change starts a wait.
            handler.removeCallbacksAndMessages(null);
            callBackIfMapStable(bounds);
        }

        private void callBackIfMapStable(final LatLngBounds bounds) {
            // Every 400 ms the current bounds are compared with the last seen ones. Example:
            // changes at 0 and 300 ms leave a single check at 700 ms; if the view still differs
            // then, another check follows at 1100 ms, and so on until two readings match.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LatLngBounds latestBounds = map.getProjection().getVisibleRegion().latLngBounds;
                    if (latestBounds.equals(bounds)) {
                        callBack.onCameraMovementFinished(latestBounds);
                    } else {
                        callBackIfMapStable(latestBounds);
                    }
                }
            }, 400);
        }

        public static interface OnCameraMovementFinishedListener {
            void onCameraMovementFinished(LatLngBounds bounds);
        }
    }

    /**
     * Lets several listeners share the map's single camera-change slot. Being a set, adding the
     * same listener twice still calls it once per change.
     */
    public static class MultiCameraChangeListener implements GoogleMap.OnCameraChangeListener {

        private Set<GoogleMap.OnCameraChangeListener> mListeners = new HashSet<GoogleMap.OnCameraChangeListener>();

        @Override public void onCameraChange(CameraPosition cameraPosition) {
            for (GoogleMap.OnCameraChangeListener ccl : mListeners) {
                if (ccl != null) {
                    ccl.onCameraChange(cameraPosition);
                }
            }
        }

        public void add(GoogleMap.OnCameraChangeListener listener) {
            mListeners.add(listener);
        }

        public void remove(GoogleMap.OnCameraChangeListener listener) {
            mListeners.remove(listener);
        }

        public void removeAll() {
            mListeners.clear();
        }

    }

    /**
     * A parent fragment implementing this receives the total result count once per query, from the
     * first page.
     */
    public static interface OnResultsListener {
        void onResults(int resultsCount);
    }


}
