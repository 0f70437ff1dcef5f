/*
 * Drives a dashboard screen that shows vehicle and inventory markers on a map, per-status vehicle
 * counts in a grid, and event counts from a polled web call. Vehicles and inventories are
 * downloaded once into preferenceHelper. A socket subscription then keeps them current: each
 * message updates the stored maps and redraws the matching marker. Markers live in allAddedMarkers
 * by entity id and map back to their entity through mMarkersMapVehicle, which the info window
 * opened on a marker click reads. Grid taps toggle status filters that rebuild the markers. The
 * socket and count polling start in onResume and stop in onPause, and most steps are gated on the
 * user's live tracking or inventory privileges.
 */
package com.garbevia.fragments.dashboard;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.appolica.interactiveinfowindow.customview.TouchInterceptFrameLayout;
import com.garbevia.R;
import com.garbevia.Utilities.AppLog;
import com.garbevia.Utilities.DateTimeHelper;
import com.garbevia.Utilities.UIHelper;
import com.garbevia.fragments.abstracts.BaseFragment;
import com.garbevia.fragments.events.FleetEventsFragment;
import com.garbevia.model.requests.LocationSocketEntity;
import com.garbevia.model.response.DashboardEntity;
import com.garbevia.model.response.VehicleEntity;
import com.garbevia.network.CallbackRetrofit;
import com.garbevia.network.WebServiceConstants;
import com.garbevia.network.WebServiceFactory;
import com.garbevia.ui.adapters.DashboardGridBaseAdapter;
import com.garbevia.ui.viewbinders.DashboardBinder;
import com.garbevia.ui.views.AnyTextView;
import com.garbevia.ui.views.CustomButton;
import com.garbevia.ui.views.SwitchButton;
import com.garbevia.ui.views.TitleBar;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import com.appolica.interactiveinfowindow.InfoWindow;
import com.appolica.interactiveinfowindow.InfoWindowManager;
import com.google.gson.GsonBuilder;
import com.neovisionaries.ws.client.WebSocketException;
import com.neovisionaries.ws.client.WebSocketFrame;

import androidx.core.content.ContextCompat;

import io.github.sac.Socket;
import io.github.sac.EventThread;
import io.github.sac.BasicListener;
import io.github.sac.ReconnectStrategy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Serves as the map-ready callback, the marker click listener and the click handler for the
 * recenter, map type and events controls, all registered as this one instance.
 */
public class DashboardFragmentOld extends BaseFragment implements View.OnClickListener, OnMapReadyCallback,
        GoogleMap.OnMarkerClickListener {
    @BindView(R.id.dashboardGridView)
    GridView dashboardGridView;
    @BindView(R.id.txtCriticalCount)
    AnyTextView txtCriticalCount;
    @BindView(R.id.txtMajorCount)
    AnyTextView txtMajorCount;
    @BindView(R.id.txtMinorCount)
    AnyTextView txtMinorCount;
    @BindView(R.id.txtVehiclesCount)
    AnyTextView txtVehiclesCount;
    @BindView(R.id.rlSlideView)
    RelativeLayout rlSlideView;
    @BindView(R.id.btnBtnRecenter)
    CustomButton btnBtnRecenter;
    @BindView(R.id.btnMapToggle)
    CustomButton btnMapToggle;
    @BindView(R.id.rlEvents)
    RelativeLayout rlEvents;
    @BindView(R.id.rlInventories)
    RelativeLayout rlInventories;
    @BindView(R.id.mapViewContainer)
    TouchInterceptFrameLayout mapViewContainer;
    @BindView(R.id.txtLblOrgName)
    AnyTextView txtLblOrgName;
    @BindView(R.id.txtLastUpdateTime)
    AnyTextView txtLastUpdateTime;
    @BindView(R.id.btnInventory)
    SwitchButton btnInventory;
    /**
     * Inflated once and kept when the view is re-created, so the bound views and the map survive;
     * see onCreateView.
     */
    private View rootView;
    /**
     * Created once in setFilterValues; its presence also gates every launch of DashboardAPICall.
     */
    private DashboardGridBaseAdapter dashboardGridBaseAdapter;
    /**
     * Null until onMapReady; most marker work checks it and does nothing before the map is ready.
     */
    private GoogleMap mGoogleMap;
    /**
     * Created on the first connect and reused on every later resume; onPause only disconnects it
     * and never drops the object.
     */
    private Socket mSocketClient;
    /**
     * Set once addAllVehicles runs with a non-empty vehicle set and the privilege, so a later
     * download does not draw the whole set again.
     */
    private boolean isAllVehicleAdded = false;
    /**
     * Same role as isAllVehicleAdded, but for the inventory set and addAllInventories.
     */
    private boolean isAllInventoriesAdded = false;
    private MapView mapView;
    // Keys are vehicle ids, or "Inventory-" + id for inventory markers
    private HashMap<String, Marker> allAddedMarkers = new HashMap<>();
    // Keys are marker ids
    private HashMap<String, VehicleEntity> mMarkersMapVehicle = new HashMap<>();
    /**
     * The window built by the last marker click; resetInfoWindow clears it only when it was open.
     */
    private InfoWindow infoWindow;
    /**
     * Only created for users with live tracking privileges, so every use checks it for null first.
     */
    private InfoWindowManager infoWindowManager;
    private static final int ZOOM_LEVEL = 5;
    /**
     * Default camera centre, used both when the map loads and by the recenter button.
     */
    private LatLng saudiArabicCoordinates = new LatLng(23.8859, 45.0792);
    /**
     * Status ids chosen in the grid. An empty list means every vehicle is drawn. The same list
     * object is handed to the grid adapter.
     */
    private ArrayList<String> userSelectedFilters;
    /**
     * Non-null only from onResume to onPause; its null state is what onResume checks before
     * starting a new polling loop.
     */
    private Handler dashboardAPIHandler;
    // Runs the socket connect a second after resume; onPause drops a connect still waiting.
    private final Handler socketHandler = new Handler();

    public static DashboardFragmentOld newInstance() {
        return new DashboardFragmentOld();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The first call inflates the layout; later calls reuse the same view, so the map and
        // bindings are not rebuilt when the fragment comes back.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_dashboard, container, false);
        } else {
            // A reused view may still be a child of container, and a view that has a parent cannot
            // be added again, so it is detached before being returned.
            container.removeView(rootView);
        }
        // Binding runs on every call so the fields point at the views of the returned root.
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    /**
     * Builds the grid, hides live tracking controls from users without that privilege, and starts
     * the map. For live tracking users it also sets up the info window manager, the listeners and
     * any cached counts. It runs before onMapReady, so everything here must cope with mGoogleMap
     * still being null.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setFilterValues();
        // Users without live tracking lose the slide view and both map buttons; the map itself
        // still loads below.
        if (preferenceHelper.getUser() != null && !preferenceHelper.getUser().isLiveTrackingPrivileges()) {
            rlSlideView.setVisibility(View.GONE);
            btnMapToggle.setVisibility(View.GONE);
            btnBtnRecenter.setVisibility(View.GONE);
        }

        // The switch is set before setListeners attaches its listener, so restoring the saved
        // state neither draws nor removes inventories.
        btnInventory.setChecked(preferenceHelper.isShowInventories());

        // MapView needs its host's lifecycle calls forwarded; onCreate and onResume are sent here,
        // and the lifecycle methods further down forward the rest.
        mapView = rootView.findViewById(R.id.dashboardMapView);
        MapsInitializer.initialize(getMainActivity());
        mapView.onCreate(savedInstanceState);
        mapView.onResume();
        // onMapReady is called later, once the map has loaded, and does the first drawing.
        mapView.getMapAsync(this);

        // The null check means the manager is built only once per fragment instance, even if this
        // method runs again on a kept view.
        if (infoWindowManager == null && preferenceHelper.getUser() != null &&
                preferenceHelper.getUser().isLiveTrackingPrivileges()) {
            if (preferenceHelper.getUser() != null && preferenceHelper.getUser().isLiveTrackingPrivileges()) {
                infoWindowManager = new InfoWindowManager(getChildFragmentManager());
                // The manager shows its windows inside mapViewContainer and restores any saved
                // state from the same bundle the map gets.
                infoWindowManager.onParentViewCreated(mapViewContainer, savedInstanceState);
                // Windows stay open when the user flings the map.
                infoWindowManager.setHideOnFling(false);

                // Every info window uses this drawable as its container background.
                Drawable customBackground = ContextCompat.getDrawable(getMainActivity(), R.drawable.img_popup_home_bg);
                infoWindowManager.setContainerSpec(new InfoWindowManager.ContainerSpecification(customBackground));
            }
        }

        if (preferenceHelper.getUser() != null && preferenceHelper.getUser().isLiveTrackingPrivileges()) {
            setListeners();
            setUI();
        }

        // The inventory row follows the inventory privilege alone, independent of live tracking.
        if (preferenceHelper.getUser() != null && preferenceHelper.getUser().isInventoryPrivileges()) {
            rlInventories.setVisibility(View.VISIBLE);
        } else {
            rlInventories.setVisibility(View.GONE);
        }
    }

    /**
     * All three title bar actions are refused with a wait message while the title bar's progress
     * bar shows, so no navigation starts during a load.
     */
    @Override
    public void setTitleBar(TitleBar titleBar) {
        super.setTitleBar(titleBar);
        titleBar.hideButtons();
        titleBar.showLogo();

        titleBar.showLeftButton(R.drawable.ic_btn_menu, v -> {
            if (titleBar.isProgressBarShowing()) {
                UIHelper.showShortToastInCenter(getMainActivity(), R.string.message_wait);
            } else {
                getMainActivity().toggleSideMenu();
            }
        });

        titleBar.showNotificationCount(view -> {
            if (titleBar.isProgressBarShowing()) {
                UIHelper.showShortToastInCenter(getMainActivity(), R.string.message_wait);
            } else {
                getMainActivity().openEvents();
            }
        });

        titleBar.showMessageCount(view -> {
            if (titleBar.isProgressBarShowing()) {
                UIHelper.showShortToastInCenter(getMainActivity(), R.string.message_wait);
            } else {
                getMainActivity().openMessaging();
            }
        });
    }

    /**
     * Does its work only on the first call. The adapter starts with an empty DashboardEntity and
     * receives the same filter list object that applyFilters changes later.
     */
    private void setFilterValues() {
        if (dashboardGridBaseAdapter == null) {
            if (userSelectedFilters == null) {
                userSelectedFilters = new ArrayList<>();
            }

            dashboardGridBaseAdapter = new DashboardGridBaseAdapter(getMainActivity(), new DashboardBinder(),
                    new DashboardEntity(), userSelectedFilters);
            dashboardGridView.setAdapter(dashboardGridBaseAdapter);
        }
    }

    /**
     * Fills in the organisation name. When counts are already stored in preferenceHelper, it shows
     * them at once rather than waiting for the first poll.
     */
    @SuppressLint("SetTextI18n")
    private void setUI() {
        if (preferenceHelper != null && preferenceHelper.getUser() != null) {
            txtLblOrgName.setText(preferenceHelper.getUser().getOrganizationName());
        } else {
            txtLblOrgName.setText("");
        }

        if (preferenceHelper != null && preferenceHelper.getDashboardCounts() != null) {
            updateDashboardCounts();
        }
    }

    /**
     * Only called for live tracking users, so the other users' buttons and grid stay inert.
     */
    private void setListeners() {
        btnBtnRecenter.setOnClickListener(this);
        btnMapToggle.setOnClickListener(this);
        rlEvents.setOnClickListener(this);
        // The flag is stored before drawing because addAllInventories reads isShowInventories and
        // would draw nothing if it were still false.
        btnInventory.setOnCheckedChangeListener((buttonView, isChecked) -> {
            preferenceHelper.setShowInventories(isChecked);
            if (isChecked) {
                addAllInventories();
            } else {
                removeAllInventories();
            }
        });

        // Grid positions map to vehicle status ids; the Arabic layout orders them differently
        dashboardGridView.setOnItemClickListener((parent, view, position, id) -> {
            // Example: English position 2 and Arabic position 0 both pick status "4", and
            // positions beyond 5 do nothing. These ids match the cid values that getMarkerIcon and
            // DashboardAPICall switch on.
            if (preferenceHelper.isArabic()) {
                switch (position) {
                    case 0: {
                        applyFilters("4");
                        break;
                    }
                    case 1: {
                        applyFilters("2");
                        break;
                    }
                    case 2: {
                        applyFilters("1");
                        break;
                    }
                    case 3: {
                        applyFilters("6");
                        break;
                    }
                    case 4: {
                        applyFilters("5");
                        break;
                    }
                    case 5: {
                        applyFilters("3");
                        break;
                    }
                }
            } else {
                switch (position) {
                    case 0: {
                        applyFilters("1");
                        break;
                    }
                    case 1: {
                        applyFilters("2");
                        break;
                    }
                    case 2: {
                        applyFilters("4");
                        break;
                    }
                    case 3: {
                        applyFilters("3");
                        break;
                    }
                    case 4: {
                        applyFilters("5");
                        break;
                    }

                    case 5: {
                        applyFilters("6");
                        break;
                    }
                }
            }
        });
    }

    /**
     * Toggles one status id in the filter set and redraws. With no filters, tapping "1" leaves
     * only status 1 vehicles; tapping it again empties the set and every vehicle returns. The open
     * window is closed first because all markers, its anchor included, are replaced.
     * addAllInventories must follow addAllVehicles, since addAllVehicles clears the whole map,
     * inventory markers included.
     */
    private void applyFilters(String type) {
        if (userSelectedFilters != null) {
            if (userSelectedFilters.contains(type)) {
                userSelectedFilters.remove(type);
            } else {
                userSelectedFilters.add(type);
            }

            // The grid refresh is limited to live tracking users, the same users who get the grid
            // click listener.
            if (dashboardGridBaseAdapter != null && preferenceHelper.getUser() != null &&
                    preferenceHelper.getUser().isLiveTrackingPrivileges()) {
                dashboardGridBaseAdapter.notifyDataSetChanged();
            }

            resetInfoWindow();
            addAllVehicles();
            addAllInventories();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Switches only between satellite and normal; any other type becomes satellite.
            case R.id.btnMapToggle: {
                if (mGoogleMap != null) {
                    if (mGoogleMap.getMapType() == GoogleMap.MAP_TYPE_SATELLITE) {
                        mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    } else {
                        mGoogleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                    }
                }
                break;
            }
            // Opens events only for users with event privileges and only when that fragment is not
            // already present. The back stack is unwound to its first entry before the fragment is
            // added.
            case R.id.rlEvents: {
                if (getTitleBar().isProgressBarShowing()) {
                    UIHelper.showShortToastInCenter(getMainActivity(), R.string.message_wait);
                } else {
                    if (preferenceHelper.getUser().isEventPrivileges()) {
                        if (!getMainActivity().isFragmentPresentByString(FleetEventsFragment.class.getSimpleName())) {
                            getMainActivity().popBackStackTillEntry(0);
                            getMainActivity().addFragment(FleetEventsFragment.newInstance(), FleetEventsFragment.class.getSimpleName());
                        }
                    }
                }
                break;
            }
            case R.id.btnBtnRecenter: {
                // If a window is open, it is shown again on the marker now stored for its vehicle.
                // Setting openPopup on the entity is what lets updateInfoWindow re-show it after
                // reopenInfoWindow hides it.
                if (infoWindowManager != null && infoWindow != null && infoWindowManager.isOpen() &&
                        ((InfoWindowFragment) infoWindow.getWindowFragment()).getVehicleEntity() != null) {
                    VehicleEntity vehicleEntity = ((InfoWindowFragment) infoWindow.getWindowFragment()).getVehicleEntity();
                    Marker marker = allAddedMarkers.get(vehicleEntity.getId());
                    if (marker != null) {
                        vehicleEntity.setOpenPopup(infoWindowManager.isOpen());
                        reopenInfoWindow(marker);
                    }
                }

                // Recentering always goes to the default centre at ZOOM_LEVEL, whatever the
                // current camera is, once the map has loaded.
                if (mGoogleMap != null) {
                    mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(saudiArabicCoordinates, ZOOM_LEVEL));
                }
                break;
            }
        }
    }

    /**
     * Takes every inventory marker off the map and out of both marker maps, and closes the info
     * window if it shows one of these inventories. Vehicle markers stay. The stored inventories
     * are left in preferenceHelper so turning the switch back on can redraw them.
     */
    private void removeAllInventories() {
        if (preferenceHelper.getInventories().size() > 0 && preferenceHelper.getUser() != null) {
            for (VehicleEntity info : preferenceHelper.getInventories().values()) {
                Marker marker = allAddedMarkers.get("Inventory-" + info.getId());
                if (marker != null) {
                    marker.remove();
                    allAddedMarkers.remove("Inventory-" + info.getId());
                    if (infoWindowManager != null && infoWindow != null && infoWindowManager.isOpen() &&
                            infoWindow.getWindowFragment() instanceof InfoWindowFragment &&
                            ((InfoWindowFragment) infoWindow.getWindowFragment()).getVehicleEntity() != null &&
                            ((InfoWindowFragment) infoWindow.getWindowFragment()).getVehicleEntity().getVehicleSystemId().equalsIgnoreCase(info.getVehicleSystemId())) {
                        // isOpen was just checked, so toggle closes the window here.
                        infoWindowManager.toggle(infoWindow);
                    }
                    // Looked up by the removed marker's id, so the click map drops the same entry
                    // the marker was stored under.
                    mMarkersMapVehicle.remove(marker.getId());
                }
            }
        }
    }

    /**
     * Clears the whole map and both marker maps, inventory markers included, then passes each
     * stored vehicle to addVehicleOnMap, which applies the status filters. Without a map the clear
     * is skipped and addVehicleOnMap returns at once. isAllVehicleAdded still becomes true
     * whenever vehicles are stored and the privilege is held.
     */
    private void addAllVehicles() {
        if (mGoogleMap != null) {
            mGoogleMap.clear();
            allAddedMarkers.clear();
            mMarkersMapVehicle.clear();
        }

        if (preferenceHelper.getVehicles().size() > 0 && preferenceHelper.getUser() != null &&
                preferenceHelper.getUser().isLiveTrackingPrivileges()) {
            isAllVehicleAdded = true;
            showLoading();
            for (VehicleEntity info : preferenceHelper.getVehicles().values()) {
                addVehicleOnMap(info);
            }
            hideLoading();
        }
    }

    /**
     * Adds or replaces inventory markers without clearing anything, so it can run right after
     * addAllVehicles. The map must be ready, the show switch on, inventories stored and the
     * privilege held, or nothing is drawn.
     */
    private void addAllInventories() {
        if (mGoogleMap != null && preferenceHelper.isShowInventories() && preferenceHelper.getInventories().size() > 0
                && preferenceHelper.getUser() != null && preferenceHelper.getUser().isInventoryPrivileges()) {
            isAllInventoriesAdded = true;
            showLoading();
            for (VehicleEntity info : preferenceHelper.getInventories().values()) {
                addInventoryOnMap(info);
            }
            hideLoading();
        }
    }

    /**
     * Replaces one vehicle's marker. The old marker is removed whenever the coordinates are
     * usable, but a new one is added only if the vehicle passes the filters, so a filtered-out
     * vehicle disappears from the map. Activity.runOnUiThread runs the block at once on the UI
     * thread and posts it from any other thread, so socket callbacks can call this.
     */
    private void addVehicleOnMap(final VehicleEntity entity) {
        if (mGoogleMap != null && preferenceHelper.getUser() != null &&
                preferenceHelper.getUser().isLiveTrackingPrivileges()) {
            getMainActivity().runOnUiThread(() -> {
                // A null coordinate, or one whose text equals "0.0", skips everything below, so no
                // marker is added and any old marker stays where it was.
                if (entity.getLatitude() != null &&
                        !entity.getLatitude().equalsIgnoreCase("0.0") &&
                        entity.getLongitude() != null &&
                        !entity.getLongitude().equalsIgnoreCase("0.0")) {
                    Marker oldMarker = allAddedMarkers.get(entity.getId());
                    if (oldMarker != null) {
                        oldMarker.remove();
                        allAddedMarkers.remove(entity.getId());
                        mMarkersMapVehicle.remove(oldMarker.getId());
                    }

                    // An empty filter set lets every vehicle through; otherwise the vehicle's cid
                    // must be one of the chosen status ids.
                    if (userSelectedFilters != null && (userSelectedFilters.isEmpty() ||
                            userSelectedFilters.contains(entity.getCid()))) {
                        // Prefer the angle, fall back to the direction; negative values are normalised to 0..360
                        float rotation = 0;
                        // Example: angle -90 gives rotation 270; angle 0 with direction 45 gives
                        // 45; both 0 leave 0, which also selects the no-direction icon in
                        // getMarkerIcon.
                        if (entity.getAngle() != 0) {
                            rotation = entity.getAngle() >= 0 ? entity.getAngle() :
                                    360 + entity.getAngle();
                        } else if (entity.getDirection() != 0) {
                            rotation = entity.getDirection() >= 0 ? entity.getDirection() :
                                    360 + entity.getDirection();
                        }

                        // Cleared on every redraw; only the open-window branch below sets it
                        // again, for the vehicle whose window is showing.
                        entity.setOpenPopup(false);
                        BitmapDescriptor icon = getMarkerIcon(entity.getCid(),
                                rotation, entity.getPanicButton());
                        // Flat with a centre anchor, so the icon turns about its middle by the
                        // same rotation and lies against the map surface.
                        MarkerOptions markerOption =
                                new MarkerOptions().position(entity.getLocation())
                                        .icon(icon)
                                        .flat(true)
                                        .anchor(0.5f, 0.5f).rotation(rotation);

                        if (allAddedMarkers.size() > 0) {
                            oldMarker = allAddedMarkers.get(entity.getId());
                            if (oldMarker != null) {
                                oldMarker.remove();
                                allAddedMarkers.remove(entity.getId());
                            }
                        }

                        Marker marker = mGoogleMap.addMarker(markerOption);
                        // This fragment is registered as the click listener again on each add; the
                        // registration is identical each time.
                        mGoogleMap.setOnMarkerClickListener(DashboardFragmentOld.this);

                        // When the open window shows this vehicle, matched by system id, the fresh
                        // entity is handed to the window and the window is moved to the new
                        // marker, because its old anchor marker has just been removed.
                        if (infoWindowManager != null && infoWindow != null && infoWindowManager.isOpen() &&
                                infoWindow.getWindowFragment() instanceof InfoWindowFragment &&
                                ((InfoWindowFragment) infoWindow.getWindowFragment()).getVehicleEntity() != null &&
                                ((InfoWindowFragment) infoWindow.getWindowFragment()).getVehicleEntity().getVehicleSystemId().
                                        equalsIgnoreCase(entity.getVehicleSystemId())) {
                            entity.setOpenPopup(infoWindowManager.isOpen());
                            ((InfoWindowFragment) infoWindow.getWindowFragment()).setVehicleEntity(entity);
                            reopenInfoWindow(marker);
                        }
                        // updateInfoWindow, which runs once the window is hidden, finds the entity
                        // through the new marker id, and this is where that id is recorded.
                        allAddedMarkers.put(entity.getId(), marker);
                        // containsValue compares against every stored entity, so an entity already
                        // recorded under some marker id is not added a second time.
                        if (!mMarkersMapVehicle.containsValue(entity)) {
                            mMarkersMapVehicle.put(marker.getId(), entity);
                        }
                    }
                }
            });
        }
    }

    /**
     * Same replace-marker steps as addVehicleOnMap, applied to inventories. Keys carry the
     * "Inventory-" prefix to keep them apart from vehicle keys, and the fixed coordinates are
     * used. The icon is one fixed image with no rotation, and no status filter applies.
     */
    private void addInventoryOnMap(final VehicleEntity entity) {
        if (mGoogleMap != null && preferenceHelper.getUser() != null &&
                preferenceHelper.getUser().isInventoryPrivileges() && preferenceHelper.isShowInventories()) {
            getMainActivity().runOnUiThread(() -> {
                if (entity.getFixedLatitude() != null &&
                        !entity.getFixedLatitude().equalsIgnoreCase("0.0") &&
                        entity.getFixedLongitude() != null &&
                        !entity.getFixedLongitude().equalsIgnoreCase("0.0")) {
                    // Unlike vehicles, inventory coordinates are checked on the fixed latitude and
                    // longitude, and the same "0.0" text rule skips the marker.
                    Marker oldMarker = allAddedMarkers.get("Inventory-" + entity.getId());
                    if (oldMarker != null) {
                        oldMarker.remove();
                        allAddedMarkers.remove("Inventory-" + entity.getId());
                        mMarkersMapVehicle.remove(oldMarker.getId());
                    }

                    entity.setOpenPopup(false);
                    BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.img_pointer_inventory);
                    MarkerOptions markerOption =
                            new MarkerOptions().position(entity.getFixedLocation())
                                    .icon(icon)
                                    .flat(true)
                                    .anchor(0.5f, 0.5f);

                    if (allAddedMarkers.size() > 0) {
                        oldMarker = allAddedMarkers.get("Inventory-" + entity.getId());
                        if (oldMarker != null) {
                            oldMarker.remove();
                            allAddedMarkers.remove("Inventory-" + entity.getId());
                        }
                    }

                    Marker marker = mGoogleMap.addMarker(markerOption);
                    mGoogleMap.setOnMarkerClickListener(DashboardFragmentOld.this);

                    if (infoWindowManager != null && infoWindow != null && infoWindowManager.isOpen() &&
                            infoWindow.getWindowFragment() instanceof InfoWindowFragment &&
                            ((InfoWindowFragment) infoWindow.getWindowFragment()).getVehicleEntity() != null &&
                            ((InfoWindowFragment) infoWindow.getWindowFragment()).getVehicleEntity().getVehicleSystemId().
                                    equalsIgnoreCase(entity.getVehicleSystemId())) {
                        entity.setOpenPopup(infoWindowManager.isOpen());
                        ((InfoWindowFragment) infoWindow.getWindowFragment()).setVehicleEntity(entity);
                        reopenInfoWindow(marker);
                    }
                    allAddedMarkers.put("Inventory-" + entity.getId(), marker);
                    if (!mMarkersMapVehicle.containsValue(entity)) {
                        mMarkersMapVehicle.put(marker.getId(), entity);
                    }
                }
            });
        }
    }

    /**
     * Downloads every vehicle for a live tracking user who has an access token. A 200 and a 204
     * reply are handled the same way. An error only hides the loading indicator, and a null or
     * empty list changes nothing stored.
     */
    private void getVehicles() {
        if (preferenceHelper != null && preferenceHelper.getUser() != null &&
                preferenceHelper.getAccessTokenObject() != null &&
                preferenceHelper.getAccessToken() != null &&
                preferenceHelper.getUser().isLiveTrackingPrivileges()) {
            showLoading();
            WebServiceFactory.getAuthInstance(preferenceHelper.getAccessToken()).getVehicleInformation(new CallbackRetrofit<ArrayList<VehicleEntity>>() {
                @Override
                public void on200(ArrayList<VehicleEntity> data, Response response) {
                    // hideLoading comes before the isAdded check so the indicator is cleared even
                    // after the fragment has left.
                    hideLoading();
                    if (!isAdded()) {
                        return;
                    }
                    if (data != null && !data.isEmpty()) {
                        // Keyed by vehicle system id, the same key updateVehicleInDB uses for
                        // socket messages; a repeated id keeps the last entry in the list.
                        HashMap<String, VehicleEntity> vehicleEntities = new HashMap<>();
                        for (VehicleEntity vehicleEntity : data) {
                            vehicleEntities.put(vehicleEntity.getVehicleSystemId(), vehicleEntity);
                        }
                        preferenceHelper.putVehicles(vehicleEntities);
                        if (dashboardGridBaseAdapter != null) {
                            // Recounts the statuses from the new vehicle set on a background
                            // thread.
                            new DashboardAPICall().execute();
                        }

                        // Draws only if the vehicles were never drawn; later redraws come from
                        // filters and socket updates.
                        if (!isAllVehicleAdded && preferenceHelper != null && preferenceHelper.getUser() != null &&
                                preferenceHelper.getVehicles() != null && preferenceHelper.getVehicles().size() > 0) {
                            addAllVehicles();
                        }
                    }
                }

                @Override
                public void on204(ArrayList<VehicleEntity> response, Response rawResponse) {
                    hideLoading();
                    if (!isAdded()) {
                        return;
                    }
                    if (response != null && !response.isEmpty()) {
                        HashMap<String, VehicleEntity> vehicleEntities = new HashMap<>();
                        for (VehicleEntity vehicleEntity : response) {
                            vehicleEntities.put(vehicleEntity.getVehicleSystemId(), vehicleEntity);
                        }
                        preferenceHelper.putVehicles(vehicleEntities);
                        if (dashboardGridBaseAdapter != null) {
                            new DashboardAPICall().execute();
                        }

                        if (!isAllVehicleAdded && preferenceHelper != null && preferenceHelper.getUser() != null &&
                                preferenceHelper.getVehicles() != null && preferenceHelper.getVehicles().size() > 0) {
                            addAllVehicles();
                        }
                    }
                }

                @Override
                public void on400(RetrofitError retrofitError) {
                    hideLoading();
                }

                @Override
                public void on403(RetrofitError retrofitError) {
                    hideLoading();
                }

                @Override
                public void on401(RetrofitError retrofitError) {
                    hideLoading();
                }

                @Override
                public void onFailure(RetrofitError retrofitError) {
                    hideLoading();
                }

                @Override
                public void on404(RetrofitError retrofitError) {
                    hideLoading();
                }
            });
        }
    }

    /**
     * Same flow as getVehicles for inventory assets, gated on the inventory privilege and stored
     * with putInventories; no counts are recomputed for inventories.
     */
    private void getInventories() {
        if (preferenceHelper != null && preferenceHelper.getUser() != null &&
                preferenceHelper.getAccessTokenObject() != null &&
                preferenceHelper.getAccessToken() != null &&
                preferenceHelper.getUser().isInventoryPrivileges()) {
            showLoading();
            WebServiceFactory.getAuthInstance(preferenceHelper.getAccessToken()).
                    getInventoryInformation(new CallbackRetrofit<ArrayList<VehicleEntity>>() {
                        @Override
                        public void on200(ArrayList<VehicleEntity> data, Response response) {
                            hideLoading();
                            if (!isAdded()) {
                                return;
                            }
                            if (data != null && !data.isEmpty()) {
                                HashMap<String, VehicleEntity> vehicleEntities = new HashMap<>();
                                for (VehicleEntity vehicleEntity : data) {
                                    vehicleEntities.put(vehicleEntity.getVehicleSystemId(), vehicleEntity);
                                }

                                preferenceHelper.putInventories(vehicleEntities);

                                // Draws only if inventories were never drawn, mirroring the
                                // vehicle case above.
                                if (!isAllInventoriesAdded && preferenceHelper != null && preferenceHelper.getUser() != null &&
                                        preferenceHelper.getInventories() != null && preferenceHelper.getInventories().size() > 0) {
                                    addAllInventories();
                                }
                            }
                        }

                        @Override
                        public void on204(ArrayList<VehicleEntity> response, Response rawResponse) {
                            hideLoading();
                            if (!isAdded()) {
                                return;
                            }
                            if (response != null && !response.isEmpty()) {
                                HashMap<String, VehicleEntity> vehicleEntities = new HashMap<>();
                                for (VehicleEntity vehicleEntity : response) {
                                    vehicleEntities.put(vehicleEntity.getVehicleSystemId(), vehicleEntity);
                                }

                                preferenceHelper.putInventories(vehicleEntities);

                                if (!isAllInventoriesAdded && preferenceHelper != null && preferenceHelper.getUser() != null &&
                                        preferenceHelper.getInventories() != null && preferenceHelper.getInventories().size() > 0) {
                                    addAllInventories();
                                }
                            }
                        }

                        @Override
                        public void on400(RetrofitError retrofitError) {
                            hideLoading();
                        }

                        @Override
                        public void on403(RetrofitError retrofitError) {
                            hideLoading();
                        }

                        @Override
                        public void on401(RetrofitError retrofitError) {
                            hideLoading();
                        }

                        @Override
                        public void onFailure(RetrofitError retrofitError) {
                            hideLoading();
                        }

                        @Override
                        public void on404(RetrofitError retrofitError) {
                            hideLoading();
                        }
                    });
        }
    }

    /**
     * Fetches the event severity counts and the last update time and merges them into the stored
     * DashboardEntity, so the vehicle counts written by DashboardAPICall are kept. Apart from
     * success, only a 401 has an effect: it ends the user session and shows the expiry message.
     * Other outcomes are ignored, and the next poll simply asks again.
     */
    private void getDashboardCounts() {
        if (preferenceHelper.getUser() != null) {
            WebServiceFactory.getAuthInstance(preferenceHelper.getAccessToken()).getDashboardCounts(new CallbackRetrofit<DashboardEntity>() {
                @Override
                public void on200(DashboardEntity data, Response response) {
                    if (!isAdded()) {
                        return;
                    }
                    if (data != null) {
                        // The stored entity is reused rather than replaced, which keeps its
                        // vehicle count fields intact.
                        DashboardEntity dashboardEntity = preferenceHelper.getDashboardCounts();
                        if (dashboardEntity == null) {
                            dashboardEntity = new DashboardEntity();
                        }
                        dashboardEntity.setCritical(data.getCritical());
                        dashboardEntity.setMajor(data.getMajor());
                        dashboardEntity.setMinor(data.getMinor());
                        dashboardEntity.setLastUpdate(data.getLastUpdate());
                        preferenceHelper.setDashboardCounts(dashboardEntity);

                        updateDashboardCounts();
                    }
                }

                @Override
                public void on204(DashboardEntity response, Response rawResponse) {

                }

                @Override
                public void on400(RetrofitError retrofitError) {

                }

                @Override
                public void on403(RetrofitError retrofitError) {

                }

                @Override
                public void on401(RetrofitError retrofitError) {
                    getMainActivity().revokeUserSession();
                    displayResponse(getResources().getString(R.string.session_expired));
                }

                @Override
                public void onFailure(RetrofitError retrofitError) {

                }

                @Override
                public void on404(RetrofitError retrofitError) {

                }
            });
        }
    }

    /**
     * Picks the drawable by panic flag first, then by status id, and chooses a directional or
     * no-direction variant by whether angle is 0. For example, status "2" at angle 270 gives the
     * stopped pointer. Status "6" or any unknown id falls to the no-communication pointer, and a
     * panic vehicle gets a panic pointer whatever its status.
     */
    private BitmapDescriptor getMarkerIcon(String status, float angle, boolean panicButton) {
        int resourceID;
        if (panicButton) {
            if (angle != 0) {
                resourceID = R.drawable.img_pointer_panic;
            } else {
                resourceID = R.drawable.img_pointer_panic_no_direct;
            }
        } else {
            switch (status) {
                case "1": {
                    if (angle != 0) {
                        resourceID = R.drawable.img_pointer_moving;
                    } else {
                        resourceID = R.drawable.img_pointer_moving_no_direct;
                    }
                    break;
                }
                case "2": {
                    if (angle != 0) {
                        resourceID = R.drawable.img_pointer_stopped;
                    } else {
                        resourceID = R.drawable.img_pointer_stopped_no_direct;
                    }
                    break;
                }
                case "3": {
                    if (angle != 0) {
                        resourceID = R.drawable.img_pointer_idle;
                    } else {
                        resourceID = R.drawable.img_pointer_idle_no_direct;
                    }
                    break;
                }
                case "4": {
                    if (angle != 0) {
                        resourceID = R.drawable.img_pointer_long;
                    } else {
                        resourceID = R.drawable.img_pointer_long_no_direct;
                    }
                    break;
                }
                case "5": {
                    if (angle != 0) {
                        resourceID = R.drawable.img_pointer_inactive;
                    } else {
                        resourceID = R.drawable.img_pointer_inactive_no_direct;
                    }
                    break;
                }

                default: {
                    if (angle != 0) {
                        resourceID = R.drawable.img_pointer_no_communication;
                    } else {
                        resourceID = R.drawable.img_pointer_no_communication_no_direct;
                    }
                    break;
                }
            }
        }
        return BitmapDescriptorFactory.fromResource(resourceID);
    }

    /**
     * Opens, or reopens, the socket subscription for the user's channel. The client is created
     * once, and a reconnect strategy is set. A listener logs in and subscribes, the connect starts
     * on EventThread, and a message handler passes each payload to updateVehicleInDB. It runs one
     * second after each onResume.
     */
    private void connectToLocationSocket() {
        if (preferenceHelper.getUser() != null) {
            final String channel = "/topics/feeds/customer/" + preferenceHelper.getUser().getSocketChannel();

            if (mSocketClient != null) {
                // A reused client is unsubscribed from the channel first, so subscribing again on
                // this connect does not register it twice.
                mSocketClient.unsubscribe(channel);
            }

            if (mSocketClient == null) {
                mSocketClient = new Socket(WebServiceConstants.url("wss://socket.example/socketcluster/"));
            }

            mSocketClient.disableLogging();

            mSocketClient.setReconnection(null);
            // A fresh strategy on every call: 500 ms between attempts and at most 5 attempts.
            ReconnectStrategy reconnectStrategy = new ReconnectStrategy();
            reconnectStrategy.setDelay(500);
            reconnectStrategy.setMaxAttempts(5);
            mSocketClient.setReconnection(reconnectStrategy);

            mSocketClient.setListener(new BasicListener() {
                @Override
                public void onAuthentication(Socket socket, Boolean status) {
                    AppLog.Error("onAuthentication");
                    if (!status) {
                        JSONObject data = new JSONObject();
                        try {
                            data.put("token", "Bearer " + preferenceHelper.getAccessToken());
                            socket.emit("login", data);
                        } catch (Throwable e) {
                            if (WebServiceConstants.DEBUG) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                @Override
                public void onSetAuthToken(String token, Socket socket) {
                    // Once a token arrives it is stored on the socket and the channel is
                    // subscribed; the subscribe result is only logged.
                    AppLog.Error("onSetAuthToken");
                    socket.setAuthToken(token);
                    socket.subscribe(channel, (channelName, error, data) -> {
                        AppLog.Error((error == null) ? channel + " ----- " + getMainActivity().getResources().
                                getString(R.string.socket_connected) : channel + " ----- " + error);
                    });
                }

                @Override
                public void onConnected(Socket socket, Map<String, List<String>> headers) {
                    AppLog.Error("onConnected");
                }

                @Override
                public void onDisconnected(Socket socket, WebSocketFrame serverCloseFrame,
                                           WebSocketFrame clientCloseFrame, boolean closedByServer) {
                    AppLog.Error("Disconnected");
                }

                @Override
                public void onConnectError(Socket socket, WebSocketException error) {
                    if (WebServiceConstants.DEBUG) {
                        error.printStackTrace();
                    }
                    AppLog.Error("onConnectError");
                }
            });

            // connect runs on EventThread so that it never occupies the main thread. Marker work
            // is put back on the UI thread by addVehicleOnMap and addInventoryOnMap.
            EventThread.exec(() -> {
                mSocketClient.connect();
            });

            // Each message is parsed with Gson into a LocationSocketEntity. Messages that arrive
            // before the map is ready are dropped, not queued.
            mSocketClient.onSubscribe(channel, (channelName, data) -> {
                AppLog.Error(data.toString());
                if (mGoogleMap != null) {
                    updateVehicleInDB(new GsonBuilder().create().
                            fromJson(data.toString(), LocationSocketEntity.class));
                }
            });
        }
    }

    /**
     * Disconnects only a connected client and swallows anything that throws, so onPause cannot
     * fail here. The client object is kept for the next resume.
     */
    private void disconnectSocket() {
        try {
            if (mSocketClient != null && mSocketClient.isconnected()) {
                mSocketClient.disconnect();
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Applies one socket message to the stored inventories or vehicles, chosen by isInventory.
     * Only entries already stored under the message's system id are updated; unknown ids are
     * ignored, so a new asset appears only after a download. The map is written back, the marker
     * redrawn, and for vehicles the counts are recomputed.
     */
    private void updateVehicleInDB(LocationSocketEntity locationSocketEntity) {
        // A message without a system id cannot be matched to any stored entry, so it is skipped.
        if (locationSocketEntity.getVehicleSystemId() != null) {
            if (locationSocketEntity.isInventory()) {
                HashMap<String, VehicleEntity> vehicleEntities = preferenceHelper.getInventories();
                if (vehicleEntities.containsKey(locationSocketEntity.getVehicleSystemId())) {
                    VehicleEntity vehicleEntity = vehicleEntities.get(locationSocketEntity.getVehicleSystemId());
                    if (vehicleEntity != null) {
                        vehicleEntity.setStatus(locationSocketEntity.getCid());
                        vehicleEntity.setLatitude(locationSocketEntity.getLatitude());
                        vehicleEntity.setLongitude(locationSocketEntity.getLongitude());
                        vehicleEntity.setDatetime(locationSocketEntity.getDatetime());
                        vehicleEntity.setAngle(locationSocketEntity.getAngle());
                        vehicleEntity.setDirection(locationSocketEntity.getDirection());
                        vehicleEntity.setSpeed(locationSocketEntity.getSpeed());
                        vehicleEntity.setPanicButton(locationSocketEntity.getPanicButton());
                        vehicleEntity.setTemperature(locationSocketEntity.getTemperature());
                        vehicleEntity.setTemperatureSettingsAr(locationSocketEntity.getTemperatureSettingsAr());
                        vehicleEntity.setTemperatureSettingsEn(locationSocketEntity.getTemperatureSettingsEn());
                        vehicleEntity.setHumidity(locationSocketEntity.getHumidity());
                        vehicleEntity.setHumiditySettingsAr(locationSocketEntity.getHumiditySettingsAr());
                        vehicleEntity.setHumiditySettingsEn(locationSocketEntity.getHumiditySettingsEn());
                        vehicleEntity.setWeight(locationSocketEntity.getWeight());
                        vehicleEntity.setAssetWeightStatus(locationSocketEntity.getAssetWeightStatus());
                        vehicleEntity.setStoringCategoryAr(locationSocketEntity.getStoringCategoryAr());
                        vehicleEntity.setStoringCategoryEn(locationSocketEntity.getStoringCategoryEn());
                        vehicleEntity.setStoringTypeAr(locationSocketEntity.getStoringTypeAr());
                        vehicleEntity.setStoringTypeEn(locationSocketEntity.getStoringTypeEn());
                        vehicleEntity.setWarehouseNameEn(locationSocketEntity.getWarehouseNameEn());
                        vehicleEntity.setTemperatureRange(locationSocketEntity.getTemperatureRange());
                        vehicleEntity.setHumidityRange(locationSocketEntity.getHumidityRange());
                        vehicleEntity.setFixedLatitude(locationSocketEntity.getFixedLatitude());
                        vehicleEntity.setFixedlongitude(locationSocketEntity.getFixedLongitude());
                        // The entity was changed in place; putting it back and calling
                        // putInventories is what saves the change in preferenceHelper.
                        vehicleEntities.put(locationSocketEntity.getVehicleSystemId(), vehicleEntity);
                        preferenceHelper.putInventories(vehicleEntities);
                        // addInventoryOnMap applies its own privilege and show-switch checks, so a
                        // hidden inventory is stored but not drawn.
                        addInventoryOnMap(vehicleEntity);
                    }
                }
            } else {
                HashMap<String, VehicleEntity> vehicleEntities = preferenceHelper.getVehicles();
                if (vehicleEntities.containsKey(locationSocketEntity.getVehicleSystemId())) {
                    VehicleEntity vehicleEntity = vehicleEntities.get(locationSocketEntity.getVehicleSystemId());
                    if (vehicleEntity != null) {
                        vehicleEntity.setStatus(locationSocketEntity.getCid());
                        vehicleEntity.setLatitude(locationSocketEntity.getLatitude());
                        vehicleEntity.setLongitude(locationSocketEntity.getLongitude());
                        vehicleEntity.setDatetime(locationSocketEntity.getDatetime());
                        vehicleEntity.setAngle(locationSocketEntity.getAngle());
                        vehicleEntity.setDirection(locationSocketEntity.getDirection());
                        vehicleEntity.setSpeed(locationSocketEntity.getSpeed());
                        vehicleEntity.setPanicButton(locationSocketEntity.getPanicButton());
                        vehicleEntity.setTemperature(locationSocketEntity.getTemperature());
                        vehicleEntity.setTemperatureSettingsAr(locationSocketEntity.getTemperatureSettingsAr());
                        vehicleEntity.setTemperatureSettingsEn(locationSocketEntity.getTemperatureSettingsEn());
                        vehicleEntity.setHumidity(locationSocketEntity.getHumidity());
                        vehicleEntity.setHumiditySettingsAr(locationSocketEntity.getHumiditySettingsAr());
                        vehicleEntity.setHumiditySettingsEn(locationSocketEntity.getHumiditySettingsEn());
                        vehicleEntity.setWeight(locationSocketEntity.getWeight());
                        vehicleEntity.setAssetWeightStatus(locationSocketEntity.getAssetWeightStatus());
                        vehicleEntity.setStoringCategoryAr(locationSocketEntity.getStoringCategoryAr());
                        vehicleEntity.setStoringCategoryEn(locationSocketEntity.getStoringCategoryEn());
                        vehicleEntity.setStoringTypeAr(locationSocketEntity.getStoringTypeAr());
                        vehicleEntity.setStoringTypeEn(locationSocketEntity.getStoringTypeEn());
                        vehicleEntity.setWarehouseNameEn(locationSocketEntity.getWarehouseNameEn());
                        vehicleEntity.setTemperatureRange(locationSocketEntity.getTemperatureRange());
                        vehicleEntity.setHumidityRange(locationSocketEntity.getHumidityRange());
                        vehicleEntity.setFixedLatitude(locationSocketEntity.getFixedLatitude());
                        vehicleEntity.setFixedlongitude(locationSocketEntity.getFixedLongitude());
                        vehicleEntities.put(locationSocketEntity.getVehicleSystemId(), vehicleEntity);
                        preferenceHelper.putVehicles(vehicleEntities);
                        // addVehicleOnMap applies the current filters, so an update can move a
                        // vehicle off the map if its new status is filtered out.
                        addVehicleOnMap(vehicleEntity);
                        if (dashboardGridBaseAdapter != null) {
                            new DashboardAPICall().execute();
                        }
                    }
                }
            }
        }
    }

    /**
     * Recounts vehicle statuses from the stored vehicles on a background thread and writes them
     * into the stored DashboardEntity. The total and the grid are then refreshed on the UI thread.
     * The result string is always null and is not used.
     */
    @SuppressLint("StaticFieldLeak")
    private class DashboardAPICall extends AsyncTask<Void, Integer, String> {
        @Override
        protected String doInBackground(Void... params) {
            // Any exception during the count is printed, and the stored counts are then left as
            // they were.
            try {
                if (preferenceHelper.getUser() != null && preferenceHelper.getUser().isLiveTrackingPrivileges() &&
                        preferenceHelper.getVehicles() != null && preferenceHelper.getVehicles().size() > 0) {
                    int moving = 0, stopped = 0, longStopped = 0, idle = 0, inactive = 0, noComm = 0, totalCount;

                    for (VehicleEntity vehicleEntity : preferenceHelper.getVehicles().values()) {
                        // cids outside "1" to "6" are not counted, so the total covers only these
                        // six statuses. Example: cids 1, 1, 2, 6 give moving 2, stopped 1, noComm
                        // 1 and a total of 4.
                        switch (vehicleEntity.getCid()) {
                            case "1": {
                                moving = moving + 1;
                                break;
                            }
                            case "2": {
                                stopped = stopped + 1;
                                break;
                            }
                            case "3": {
                                idle = idle + 1;
                                break;
                            }
                            case "4": {
                                longStopped = longStopped + 1;
                                break;
                            }
                            case "5": {
                                inactive = inactive + 1;
                                break;
                            }

                            case "6": {
                                noComm = noComm + 1;
                                break;
                            }
                        }
                    }

                    totalCount = moving + stopped + longStopped + idle + inactive + noComm;
                    // Event counts that getDashboardCounts put in this entity are kept; only the
                    // vehicle fields are overwritten.
                    DashboardEntity dashboardEntity = preferenceHelper.getDashboardCounts();
                    if (dashboardEntity == null) {
                        dashboardEntity = new DashboardEntity();
                    }
                    dashboardEntity.setTotalVehicles(String.valueOf(totalCount));
                    dashboardEntity.setMoving(String.valueOf(moving));
                    dashboardEntity.setStopped(String.valueOf(stopped));
                    dashboardEntity.setLongStopped(String.valueOf(longStopped));
                    dashboardEntity.setIdle(String.valueOf(idle));
                    dashboardEntity.setInactive(String.valueOf(inactive));
                    dashboardEntity.setNoComm(String.valueOf(noComm));
                    preferenceHelper.setDashboardCounts(dashboardEntity);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Runs on the UI thread, so it is where the text view and the adapter can be touched.
         */
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (preferenceHelper != null && preferenceHelper.getDashboardCounts() != null) {
                txtVehiclesCount.setText(preferenceHelper.getDashboardCounts().getTotalVehicles());
            }
            if (preferenceHelper != null && dashboardGridBaseAdapter != null && preferenceHelper.getUser() != null &&
                    preferenceHelper.getUser().isLiveTrackingPrivileges()) {
                dashboardGridBaseAdapter.notifyDataSetChanged();
            }
        }
    }

    // Polls the dashboard counts every 10 seconds while the fragment is attached
    private Runnable dashboardAPITimer = new Runnable() {
        @Override
        public void run() {
            // The isAdded check ends the loop once the fragment is detached, since nothing posts
            // it again.
            if (!isAdded()) {
                return;
            }

            getDashboardCounts();
            // Rescheduled after sending the request, not after its reply, so polls run every 10
            // seconds whether or not the last one answered. onPause removes this callback before
            // nulling the handler, both on the main thread.
            dashboardAPIHandler.postDelayed(dashboardAPITimer, 10000);
        }
    };

    /**
     * Shows the stored total, the last update time and the event counts; with no stored counts it
     * shows a zero total and no time. The last update value must parse as a decimal long and is
     * formatted in Arabic or English to match the app language. Users without event privileges see
     * zero for all three event counts.
     */
    @SuppressLint("SetTextI18n")
    private void updateDashboardCounts() {
        if (preferenceHelper != null && preferenceHelper.getDashboardCounts() != null) {
            txtVehiclesCount.setText(preferenceHelper.getDashboardCounts().getTotalVehicles());
            String languageID;
            if (preferenceHelper.isArabic()) {
                languageID = "ar";
            } else {
                languageID = "en";
            }
            String lastUpdateTime = getMainActivity().getResources().getString(R.string.last_update) +
                    "\n\n" + DateTimeHelper.getEscapedDateTime(Long.valueOf(preferenceHelper.getDashboardCounts().getLastUpdate()),
                    languageID);
            txtLastUpdateTime.setText(lastUpdateTime);

            if (preferenceHelper.getUser() != null && preferenceHelper.getUser().isEventPrivileges()) {
                txtCriticalCount.setText(preferenceHelper.getDashboardCounts().getCritical());
                txtMajorCount.setText(preferenceHelper.getDashboardCounts().getMajor());
                txtMinorCount.setText(preferenceHelper.getDashboardCounts().getMinor());
            } else {
                txtCriticalCount.setText("0");
                txtMajorCount.setText("0");
                txtMinorCount.setText("0");
            }
        } else {
            txtVehiclesCount.setText("0");
            txtLastUpdateTime.setText("");
        }
    }

    /**
     * Forwards the pause to the map. For live tracking users it also cancels a socket connect
     * still waiting, disconnects, stops the count polling and closes any info window. The handler
     * is nulled so the next onResume starts a fresh polling loop.
     */
    @Override
    public void onPause() {
        mapView.onPause();
        super.onPause();
        if (preferenceHelper.getUser() != null && preferenceHelper.getUser().isLiveTrackingPrivileges()) {
            socketHandler.removeCallbacksAndMessages(null);
            disconnectSocket();
            if (dashboardAPIHandler != null) {
                dashboardAPIHandler.removeCallbacks(dashboardAPITimer);
                dashboardAPIHandler = null;
            }

            resetInfoWindow();
        }
    }

    /**
     * Schedules the socket connect and the first count poll a second out. The null check keeps a
     * second polling loop from starting while one is already running.
     */
    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        if (preferenceHelper.getUser() != null && preferenceHelper.getUser().isLiveTrackingPrivileges()) {
            socketHandler.postDelayed(this::connectToLocationSocket, 1000);
            if (dashboardAPIHandler == null) {
                dashboardAPIHandler = new Handler();
                dashboardAPIHandler.postDelayed(dashboardAPITimer, 1000);
            }
            resetInfoWindow();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // MapView needs each of its host's lifecycle events forwarded; onStop, onDestroy and
        // onLowMemory below do the same.
        mapView.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        mapView.onStop();
    }

    @Override
    public void onDestroy() {
        if (infoWindowManager != null && preferenceHelper.getUser() != null &&
                preferenceHelper.getUser().isLiveTrackingPrivileges()) {
            // The manager is only created for live tracking users, hence the same privilege check
            // before destroying it.
            infoWindowManager.onDestroy();
        }
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Map and window state go into the bundle that onActivityCreated later passes to
        // mapView.onCreate and infoWindowManager.onParentViewCreated.
        mapView.onSaveInstanceState(outState);
        if (infoWindowManager != null && preferenceHelper.getUser() != null &&
                preferenceHelper.getUser().isLiveTrackingPrivileges()) {
            infoWindowManager.onSaveInstanceState(outState);
        }
    }

    /**
     * The info window manager is told about the map first. Then the map is stored, styled and
     * centred, and the counts are recomputed. A second later, vehicles and inventories are drawn
     * from preferenceHelper, or downloaded when none are stored.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        if (infoWindowManager != null && preferenceHelper.getUser() != null &&
                preferenceHelper.getUser().isLiveTrackingPrivileges()) {
            infoWindowManager.onMapReady(googleMap);
        }
        mGoogleMap = googleMap;
        mGoogleMap.getUiSettings().setCompassEnabled(true);
        try {
            // A style that fails to parse or load is only logged, and the map keeps its default
            // look.
            boolean success = mGoogleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(getMainActivity(), R.raw.styles));
            if (!success) {
                AppLog.Error("Style parsing failed.");
            }
        } catch (Throwable e) {
            AppLog.Error("Can't find style. Error: " + e.getMessage());
        }

        mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(saudiArabicCoordinates, ZOOM_LEVEL));
        if (dashboardGridBaseAdapter != null) {
            new DashboardAPICall().execute();
        }
        // Posted before the inventory runnable with the same delay, so it runs first. That order
        // matters because addAllVehicles clears every marker, inventory markers included.
        new Handler().postDelayed(() -> {
            if (preferenceHelper.getVehicles().size() > 0 && preferenceHelper.getUser() != null &&
                    preferenceHelper.getUser().isLiveTrackingPrivileges()) {
                addAllVehicles();
            } else {
                // getVehicles checks the live tracking privilege itself, so for a user without it
                // this branch sends no request.
                getVehicles();
            }
        }, 1000);

        new Handler().postDelayed(() -> {
            if (preferenceHelper.getInventories().size() > 0 && preferenceHelper.getUser() != null &&
                    preferenceHelper.getUser().isInventoryPrivileges()) {
                addAllInventories();
            } else {
                getInventories();
            }
        }, 1000);
    }

    /**
     * Opens an info window for the clicked marker's entity, using a hotspot offset from a
     * dimension resource, or a height of 40 for inventories. A marker with no recorded entity only
     * shows a not-available message. Returning false leaves the map's default click handling in
     * place.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        // getDimension returns pixels as a float, and the cast drops the fraction.
        int hotSpotWidth = (int) getResources().getDimension(R.dimen.ic_icon_margin);
        int hotSpotHeight = (int) getResources().getDimension(R.dimen.ic_icon_margin);

        VehicleEntity vehicleEntity = mMarkersMapVehicle.get(marker.getId());
        InfoWindow.MarkerSpecification offset;
        if (vehicleEntity != null) {
            if (vehicleEntity.isInventory()) {
                hotSpotHeight = 40;
            }
            offset = new InfoWindow.MarkerSpecification(hotSpotWidth, hotSpotHeight);
            InfoWindowFragment infoWindowFragment = InfoWindowFragment.newInstance();
            infoWindowFragment.setVehicleEntity(vehicleEntity);
            // A new fragment and window are built on every click; infoWindow always holds the
            // latest one, which the other methods compare against.
            infoWindow = new InfoWindow(marker, offset, infoWindowFragment);
            if (infoWindowManager != null) {
                infoWindowManager.show(infoWindow, true);
            }
        } else {
            displayResponse(getMainActivity().getResources().getString(R.string.not_available));
        }
        return false;
    }

    /**
     * infoWindow is cleared only when the window was open; a closed one keeps its reference.
     */
    private void resetInfoWindow() {
        if (infoWindowManager != null && infoWindow != null && infoWindowManager.isOpen()) {
            infoWindowManager.hide(infoWindow, true);
            infoWindow = null;
        }
    }

    /**
     * Re-shows the window through onMarkerClick only when the caller flagged the marker's entity
     * as openPopup, so redrawing other markers never opens a window.
     */
    private void updateInfoWindow(Marker marker) {
        VehicleEntity vehicleEntity = mMarkersMapVehicle.get(marker.getId());
        if (vehicleEntity != null) {
            if (vehicleEntity.isOpenPopup()) {
                onMarkerClick(marker);
            }
        }
    }

    // Toggles the open window closed; once hidden it is shown again on the given marker
    private void reopenInfoWindow(Marker marker) {
        // The listener removes itself after the first hide, so later unrelated hides do not reopen
        // anything. Callers must already have checked that infoWindowManager and infoWindow are
        // non-null.
        infoWindowManager.setWindowShowListener(new InfoWindowManager.WindowShowListener() {
            @Override
            public void onWindowShowStarted(InfoWindow infoWindow) {

            }

            @Override
            public void onWindowShown(InfoWindow infoWindow) {

            }

            @Override
            public void onWindowHideStarted(InfoWindow infoWindow) {

            }

            @Override
            public void onWindowHidden(InfoWindow infoWindow) {
                updateInfoWindow(marker);
                infoWindowManager.setWindowShowListener(null);
            }
        });
        // Callers reach this point with the window open, so toggle hides it, which fires
        // onWindowHidden above.
        infoWindowManager.toggle(infoWindow);
    }
}
