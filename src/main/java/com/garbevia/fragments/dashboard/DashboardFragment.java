/*
 * Shows a dashboard with status counts, a grid of status filters and a clustered map of vehicle
 * and inventory markers, all drawn from lists and counts cached in preferenceHelper. The map
 * becomes ready asynchronously. onMapReady then builds the cluster manager and, after one second,
 * either draws the cached vehicles and inventories or fetches them over REST, whose success
 * handlers store the lists and draw them. While resumed, users with live-tracking rights get two
 * things: a socket subscription whose pushed positions update the cached entity and redraw its
 * marker, and a ten-second timer that refreshes the event counts. allAddedMarkers,
 * userSelectedFilters and the open infoWindow are shared by every redraw: markers are keyed by id,
 * with inventory ids prefixed "Inventory-"; vehicles are filtered by the selected status codes;
 * and the popup is reopened when the redrawn entity is the one it shows.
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

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.appolica.interactiveinfowindow.InfoWindow;
import com.appolica.interactiveinfowindow.InfoWindowManager;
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
import com.garbevia.model.response.clusters.CustomClusterRenderer;
import com.garbevia.model.response.clusters.MarkerIcon;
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
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.algo.NonHierarchicalDistanceBasedAlgorithm;
import com.google.maps.android.ui.IconGenerator;
import com.neovisionaries.ws.client.WebSocketException;
import com.neovisionaries.ws.client.WebSocketFrame;

import io.github.sac.BasicListener;
import io.github.sac.EventThread;
import io.github.sac.ReconnectStrategy;
import io.github.sac.Socket;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The fragment is its own click listener for the recenter, map-type and events views, its own
 * map-ready callback, and both cluster listeners. Cluster taps are consumed without action, while
 * item taps open a popup and return false, so the map's default marker handling still runs.
 */
public class DashboardFragment extends BaseFragment implements View.OnClickListener, OnMapReadyCallback, ClusterManager.OnClusterItemClickListener<MarkerIcon>, ClusterManager.OnClusterClickListener<MarkerIcon> {

    /**
     * Each view field below is filled by ButterKnife.bind in onCreateView and stays null until
     * that call has run.
     */
    @BindView(R.id.dashboardGridView)
    GridView dashboardGridView;
    @BindView(R.id.txtLblOrgName)
    AnyTextView txtLblOrgName;
    @BindView(R.id.txtVehiclesCount)
    AnyTextView txtVehiclesCount;
    @BindView(R.id.txtCriticalCount)
    AnyTextView txtCriticalCount;
    @BindView(R.id.txtMajorCount)
    AnyTextView txtMajorCount;
    @BindView(R.id.txtMinorCount)
    AnyTextView txtMinorCount;
    @BindView(R.id.txtLastUpdateTime)
    AnyTextView txtLastUpdateTime;
    @BindView(R.id.mapViewContainer)
    TouchInterceptFrameLayout mapViewContainer;
    @BindView(R.id.btnMapToggle)
    CustomButton btnMapToggle;
    @BindView(R.id.btnBtnRecenter)
    CustomButton btnBtnRecenter;
    @BindView(R.id.btnInventory)
    SwitchButton btnInventory;
    @BindView(R.id.rlSlideView)
    RelativeLayout rlSlideView;
    @BindView(R.id.rlEvents)
    RelativeLayout rlEvents;
    @BindView(R.id.rlInventories)
    RelativeLayout rlInventories;

    //region Initialization
    private View rootView;
    /**
     * Looked up by id in onActivityCreated rather than bound. MapView needs every lifecycle event
     * of its host, so create, start, resume, pause, stop, low memory, save and destroy are each
     * forwarded to it below.
     */
    private MapView mapView;
    /**
     * Created once, only for users with live-tracking rights, so every other user keeps it null.
     * Each use checks for null, and reopenInfoWindow is reached only from callers that have
     * already checked it.
     */
    private InfoWindowManager infoWindowManager;
    /**
     * Built together with mRenderer in initClusterManager once the map exists. Markers are added
     * to and removed from this manager, never directly to the map.
     */
    private ClusterManager<MarkerIcon> mClusterManager;
    /**
     * Keeps its own list of items and their rendered markers. The add and remove steps below keep
     * that list in step with allAddedMarkers through removeItemFromList and clearList, and
     * onClusterItemClick reads markers from it by entity id.
     */
    private CustomClusterRenderer mRenderer;
    /**
     * Zoom used both for the first camera position and for the recenter button.
     */
    private static final int ZOOM_LEVEL = 5;
    private float mMapZoom = -1;

    //---------Declare Objects---------------//
    private DashboardGridBaseAdapter dashboardGridBaseAdapter;
    /**
     * The popup currently shown, or the last one shown. It is set in onClusterItemClick and
     * cleared by resetInfoWindow. Recenter and the redraw methods read its fragment to find which
     * entity's popup must be reopened on a new marker.
     */
    private InfoWindow infoWindow;
    /**
     * Null until onMapReady, so every marker method does nothing until the map has arrived.
     */
    private GoogleMap mGoogleMap;
    /**
     * Created on the first connect and reused on later resumes. onPause disconnects it without
     * discarding it.
     */
    private Socket mSocketClient;
    /**
     * Non-null exactly while dashboardAPITimer is scheduled. onResume creates it only when it is
     * null, so repeated resumes never stack a second timer, and onPause nulls it after removing
     * the callback.
     */
    private Handler dashboardAPIHandler;
    // Runs the socket connect a second after resume; onPause drops a connect still waiting.
    private final Handler socketHandler = new Handler();
    // Runs the map's first loads a second after it is ready; onDestroy drops those still waiting.
    private final Handler loadHandler = new Handler();
    /**
     * Set by addAllVehicles when it draws the cached list. The fetch handlers draw only while it
     * is still false, and nothing in this class sets it back, so after the first full draw a later
     * successful fetch only caches and recounts.
     */
    private boolean isAllVehicleAdded = false;
    /**
     * Same as isAllVehicleAdded, but for inventories, which addAllInventories sets and the
     * inventory fetch handlers read.
     */
    private boolean isAllInventoriesAdded = false;
    /**
     * Maps a key to the cluster item currently shown for it. The key is the vehicle id for
     * vehicles and "Inventory-" plus the id for inventories, so id "42" yields the keys "42" and
     * "Inventory-42". Redraws look up the old item here and remove it before adding a new one, so
     * an entity has at most one item on the map.
     */
    private HashMap<String, MarkerIcon> allAddedMarkers = new HashMap<>();
    /**
     * Status codes toggled from the grid; an empty list means every vehicle is shown. The same
     * list object is passed to the grid adapter in setFilterValues, so the adapter sees each
     * toggle after notifyDataSetChanged.
     */
    private ArrayList<String> userSelectedFilters;
    //----------Class Objects----------------//
    private LatLng saudiArabicCoordinates = new LatLng(23.8859, 45.0792);


    //-------Dashboard Timer Task-------------------------------//
    private Runnable dashboardAPITimer = new Runnable() {
        // Polls the event counts and reschedules itself every 10000 ms. The first run is posted
        // 1000 ms after onResume, so requests go out at about 1 s, 11 s, 21 s and so on. onPause
        // removes it.
        @Override
        public void run() {
            // Once the fragment is detached the timer neither requests nor reschedules, which ends
            // the loop even if onPause never removed it.
            if (isAdded()) {
                getDashboardCounts();
                dashboardAPIHandler.postDelayed(dashboardAPITimer, 10000);
            }
        }
    };

    //endregion

    //region Override Methods

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The inflated view is cached across view recreation. A view that still has a parent
        // cannot be added again, so the cached one is removed from container before being
        // returned.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_dashboard, container, false);
        } else {
            container.removeView(rootView);
        }
        // Binding runs on every call so the annotated fields always point at children of rootView.
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The grid adapter is created first because onMapReady and the fetch handlers start the
        // count task only when dashboardGridBaseAdapter is non-null.
        setFilterValues();

        // Without live-tracking rights the slide panel and both map buttons are hidden, and
        // setListeners and setUI below are skipped, so the grid and buttons never react to taps.
        if (preferenceHelper.getUser() != null && !preferenceHelper.getUser().isLiveTrackingPrivileges()) {
            rlSlideView.setVisibility(View.GONE);
            btnMapToggle.setVisibility(View.GONE);
            btnBtnRecenter.setVisibility(View.GONE);
        }

        // The switch is set from the stored preference before setListeners attaches its change
        // listener, so restoring it does not trigger an add or remove of inventories.
        btnInventory.setChecked(preferenceHelper.isShowInventories());

        mapView = rootView.findViewById(R.id.dashboardMapView);
        // The maps library is initialised before the view is used. mapView.onResume is called
        // directly here because the fragment's own onResume, which also forwards it, may already
        // have run while mapView was still null.
        MapsInitializer.initialize(getMainActivity());
        mapView.onCreate(savedInstanceState);
        mapView.onResume();
        // onMapReady is called back later on the main thread. Everything that needs mGoogleMap
        // waits for it there.
        mapView.getMapAsync(this);

        // The popup manager is built only once and only for live-tracking users. It attaches to
        // mapViewContainer so popups are laid over the map, hides them when the map is flung, and
        // draws them on the img_popup_home_bg background.
        if (this.infoWindowManager == null && preferenceHelper.getUser() != null && preferenceHelper.getUser().isLiveTrackingPrivileges()) {
            if (preferenceHelper.getUser() != null && preferenceHelper.getUser().isLiveTrackingPrivileges()) {
                this.infoWindowManager = new InfoWindowManager(getChildFragmentManager());
                this.infoWindowManager.onParentViewCreated(mapViewContainer, savedInstanceState);
                this.infoWindowManager.setHideOnFling(true);

                Drawable drawable = ContextCompat.getDrawable(getMainActivity(), R.drawable.img_popup_home_bg);
                InfoWindowManager.ContainerSpecification background = new InfoWindowManager.ContainerSpecification(drawable);

                this.infoWindowManager.setContainerSpec(background);
            }
        }

        // The org name, cached counts and all click handling are set up only for live-tracking
        // users.
        if (preferenceHelper.getUser() != null && preferenceHelper.getUser().isLiveTrackingPrivileges()) {
            setListeners();
            setUI();
        }

        // The inventory panel follows the inventory right on its own, independent of live
        // tracking.
        if (preferenceHelper.getUser() != null && preferenceHelper.getUser().isInventoryPrivileges()) {
            rlInventories.setVisibility(View.VISIBLE);
        } else {
            rlInventories.setVisibility(View.GONE);
        }
    }

    @Override
    public void setTitleBar(final TitleBar titleBar) {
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

    @Override
    public void onMapReady(final GoogleMap googleMap) {
        AppLog.Error("---onMapReady---");


        // The popup manager needs the map to position windows against markers, so it receives it
        // before anything else.
        if (this.infoWindowManager != null && preferenceHelper.getUser() != null && preferenceHelper.getUser().isLiveTrackingPrivileges()) {
            this.infoWindowManager.onMapReady(googleMap);
        }
        this.mGoogleMap = googleMap;


        this.mGoogleMap.getUiSettings().setCompassEnabled(true);
        // A style that fails to parse makes setMapStyle return false, and a missing resource
        // throws. Both are only logged, and the map keeps its default style.
        try {
            boolean success = this.mGoogleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(getMainActivity(), R.raw.styles));

            if (!success) {
                AppLog.Error("Style parsing failed.");
            }
        } catch (Throwable e) {
            AppLog.Error("Can't find style. Error: " + e.getMessage());
        }


        // The camera starts at saudiArabicCoordinates at zoom 5, the same view the recenter button
        // restores.
        this.mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(saudiArabicCoordinates, ZOOM_LEVEL));
        mMapZoom = ZOOM_LEVEL;

        // Recounts vehicle statuses from whatever list is already cached, so the grid shows counts
        // before any fetch returns.
        if (dashboardGridBaseAdapter != null) {
            new DashboardAPICall().execute();
        }

        // The cluster manager must exist before the delayed loads below, because addVehicleOnMap
        // and addInventoryOnMap add their items to it.
        initClusterManager();

        // Both first loads are delayed 1000 ms on loadHandler so onDestroy can drop them. A
        // non-empty cache is drawn for a live-tracking user; otherwise getVehicles runs, which
        // itself requires live tracking, so users without it get no vehicles.
        loadHandler.postDelayed(() -> {
            if (preferenceHelper.getVehicles().size() > 0 && preferenceHelper.getUser() != null && preferenceHelper.getUser().isLiveTrackingPrivileges()) {
                addAllVehicles();
            } else {
                getVehicles();
            }
        }, 1000);

        // Same choice for inventories, using the inventory right. addAllInventories also needs the
        // show switch on, so with the switch off a cached list is kept but not drawn.
        loadHandler.postDelayed(() -> {
            if (preferenceHelper.getInventories().size() > 0 && preferenceHelper.getUser() != null && preferenceHelper.getUser().isInventoryPrivileges()) {
                addAllInventories();
            } else {
                getInventories();
            }
        }, 1000);
    }

    @Override
    public boolean onClusterItemClick(MarkerIcon item) {
        // Both popup offsets come from the same dimension, except that inventory markers use a
        // fixed vertical offset of 40.
        int horizontal = (int) getResources().getDimension(R.dimen.ic_icon_margin);
        int vertical = (int) getResources().getDimension(R.dimen.ic_icon_margin);
        VehicleEntity vehicleEntity = item.getVehicleEntity();

        if (vehicleEntity != null) {
            if (vehicleEntity.isInventory()) {
                vertical = 40;
            }
            InfoWindow.MarkerSpecification options = new InfoWindow.MarkerSpecification(horizontal, vertical);
            options.setCenterByX(true);

            InfoWindowFragment infoWindowFragment = InfoWindowFragment.newInstance();
            infoWindowFragment.setVehicleEntity(vehicleEntity);
            // The popup is anchored to the rendered marker when the renderer has one for this id,
            // so it sits on the marker actually drawn. Otherwise it is anchored to the item's
            // position, for example when the item is currently inside a cluster.
            if (mRenderer != null && mRenderer.getMarker(vehicleEntity.getId()) != null) {
                infoWindow = new InfoWindow(mRenderer.getMarker(vehicleEntity.getId()), options, infoWindowFragment);
            } else {
                infoWindow = new InfoWindow(item.getPosition(), options, infoWindowFragment);
            }

            if (this.infoWindowManager != null) {
                this.infoWindowManager.show(infoWindow, true);
            }
        } else {
            // An item without an entity shows a not-available message instead of a popup.
            displayResponse(getMainActivity().getResources().getString(R.string.not_available));
        }

        return false;
    }

    @Override
    public boolean onClusterClick(Cluster<MarkerIcon> cluster) {
        // Returning true consumes the cluster tap, so nothing happens when a cluster is tapped.
        return true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The map view and then the popup manager each save their state into the same bundle.
        mapView.onSaveInstanceState(outState);


        if (this.infoWindowManager != null && preferenceHelper.getUser() != null && preferenceHelper.getUser().isLiveTrackingPrivileges()) {
            this.infoWindowManager.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onDestroy() {
        // Pending first loads are dropped so they never run after the map has been destroyed.
        loadHandler.removeCallbacksAndMessages(null);
        if (this.infoWindowManager != null && preferenceHelper.getUser() != null && preferenceHelper.getUser().isLiveTrackingPrivileges()) {
            this.infoWindowManager.onDestroy();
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
    public void onResume() {
        super.onResume();
        // Forwarded to the map view on every resume, whatever the user's rights.
        mapView.onResume();

        if (preferenceHelper.getUser() != null && preferenceHelper.getUser().isLiveTrackingPrivileges()) {
            // The socket connect is delayed one second and cancelled in onPause if it has not yet
            // run. Any popup left from before the pause is closed so it is not shown against stale
            // data.
            socketHandler.postDelayed(this::connectToLocationSocket, 1000);

            if (dashboardAPIHandler == null) {
                dashboardAPIHandler = new Handler();
                dashboardAPIHandler.postDelayed(dashboardAPITimer, 1000);
            }
            resetInfoWindow();
        }
    }

    @Override
    public void onPause() {
        // On pause the pending connect is cancelled, the socket disconnected, the count timer
        // stopped and its handler nulled, so the next onResume starts a fresh timer.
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

    @Override
    public void onStart() {
        super.onStart();
        mapView.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        mapView.onStop();
    }

    @Override
    public void onClick(View v) {
        // Only the three views registered in setListeners reach this switch, and other ids fall
        // through without action.
        switch (v.getId()) {
            case R.id.rlEvents:
                // While the progress bar shows, a wait toast appears instead. Otherwise, with
                // event rights, the back stack is popped to its first entry and the events screen
                // is added, unless one is already present.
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
            // If a popup is open for a vehicle that still has a marker, it is flagged open and
            // reopened through reopenInfoWindow. The camera then returns to the default centre and
            // zoom, whether or not a popup was handled.
            case R.id.btnBtnRecenter:
                if (this.infoWindowManager != null && this.infoWindow != null && this.infoWindowManager.isOpen()) {
                    if (((InfoWindowFragment) this.infoWindow.getWindowFragment()).getVehicleEntity() != null) {
                        VehicleEntity vehicleEntity = ((InfoWindowFragment) this.infoWindow.getWindowFragment()).getVehicleEntity();
                        MarkerIcon markerIcon = allAddedMarkers.get(vehicleEntity.getId());
                        if (markerIcon != null) {
                            vehicleEntity.setOpenPopup(this.infoWindowManager.isOpen());
                            reopenInfoWindow(markerIcon);
                        }

                    }
                }
                if (this.mGoogleMap != null) {
                    this.mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(saudiArabicCoordinates, ZOOM_LEVEL));
                }
                break;
            // Toggles between satellite and normal, and any other map type becomes satellite.
            case R.id.btnMapToggle:
                if (this.mGoogleMap != null) {
                    if (this.mGoogleMap.getMapType() == GoogleMap.MAP_TYPE_SATELLITE) {
                        this.mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    } else {
                        this.mGoogleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                    }
                }
                break;
        }
    }

    //endregion

    public static DashboardFragment newInstance() {
        // Takes no arguments, and all state is built in the lifecycle callbacks.
        return new DashboardFragment();
    }


    //------------Initialize Cluster Manager----------------------------//
    private void initClusterManager() {
        // Clustering is set up with the custom renderer, no animation and a non-hierarchical
        // distance-based algorithm. The fragment receives item and cluster taps, and clusters are
        // recomputed each time the camera comes to rest, so zooming in splits them.
        if (this.mGoogleMap != null) {
            this.mClusterManager = new ClusterManager<>(getMainActivity(), this.mGoogleMap);
            this.mRenderer = new CustomClusterRenderer(getMainActivity(), this.mGoogleMap, mClusterManager, new IconGenerator(getMainActivity()));
            this.mClusterManager.setRenderer(this.mRenderer);
            this.mClusterManager.setAnimation(false);
            this.mClusterManager.setAlgorithm(new NonHierarchicalDistanceBasedAlgorithm<>());
            this.mClusterManager.setOnClusterItemClickListener(this);
            this.mClusterManager.setOnClusterClickListener(this);
            this.mGoogleMap.setOnCameraIdleListener(this.mClusterManager);
        }
    }

    /**
     * Hides the popup only if one is open, then forgets it, so recenter and the redraw methods
     * find no popup to reopen.
     */
    private void resetInfoWindow() {
        if (this.infoWindowManager != null && this.infoWindow != null && this.infoWindowManager.isOpen()) {
            this.infoWindowManager.hide(this.infoWindow, true);
            this.infoWindow = null;
        }
    }

    //region Implementation Methods

    private void setListeners() {
        // Registers the buttons and the events panel with onClick, the inventory switch, and the
        // grid's item taps.
        btnBtnRecenter.setOnClickListener(this);
        btnMapToggle.setOnClickListener(this);
        rlEvents.setOnClickListener(this);

        // The new state is stored first because addAllInventories and addInventoryOnMap read
        // isShowInventories and would draw nothing with the old value. Turning the switch off
        // removes every inventory marker.
        btnInventory.setOnCheckedChangeListener((buttonView, isChecked) -> {

            preferenceHelper.setShowInventories(isChecked);
            if (isChecked) {
                addAllInventories();
            } else {
                removeAllInventories();
            }
        });

        // Each grid position toggles one status code, in a different order for Arabic. Position 0
        // toggles "4" in Arabic but "1" otherwise, and position 2 toggles "1" in Arabic but "4"
        // otherwise. Positions beyond 5 do nothing.
        dashboardGridView.setOnItemClickListener((parent, view, position, id) -> {
            if (preferenceHelper.isArabic()) {
                if (position == 0) {
                    applyFilters("4");
                } else if (position == 1) {
                    applyFilters("2");
                } else if (position == 2) {
                    applyFilters("1");
                } else if (position == 3) {
                    applyFilters("6");
                } else if (position == 4) {
                    applyFilters("5");
                } else if (position == 5) {
                    applyFilters("3");
                }
            } else {
                if (position == 0) {
                    applyFilters("1");
                } else if (position == 1) {
                    applyFilters("2");
                } else if (position == 2) {
                    applyFilters("4");
                } else if (position == 3) {
                    applyFilters("3");
                } else if (position == 4) {
                    applyFilters("5");
                } else if (position == 5) {
                    applyFilters("6");
                }
            }
        });
    }

    /**
     * With no user the org name is blank, and the counts are drawn only if some were cached
     * earlier.
     */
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
     * Fills the header from the cached counts. The total comes from the count task, while the
     * last-update time and the event counts come from getDashboardCounts.
     */
    private void updateDashboardCounts() {
        if (preferenceHelper != null && preferenceHelper.getDashboardCounts() != null) {
            txtVehiclesCount.setText(preferenceHelper.getDashboardCounts().getTotalVehicles());

            // The language code passed to the date formatter is "ar" for Arabic and "en"
            // otherwise.
            String lang = "en";
            if (preferenceHelper.isArabic()) {
                lang = "ar";
            }

            // The last-update label and the formatted time are separated by a blank line.
            String updateText = getMainActivity().getResources().getString(R.string.last_update) + "\n\n" +
                    DateTimeHelper.getEscapedDateTime(preferenceHelper.getDashboardCounts().getLastUpdate(), lang);
            txtLastUpdateTime.setText(updateText);

            // Event counts are shown only to users with event rights; everyone else sees "0" for
            // all three.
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
            // With nothing cached the total shows "0" and the time is blank, while the event
            // counts keep their layout text.
            txtVehiclesCount.setText("0");
            txtLastUpdateTime.setText("");
        }
    }

    //---------Set data on adapters-----------------------------//
    private void setFilterValues() {
        // The adapter is created once, starting from an empty DashboardEntity, and shares
        // userSelectedFilters so it can show which statuses are selected.
        if (this.dashboardGridBaseAdapter == null) {
            if (userSelectedFilters == null) {
                userSelectedFilters = new ArrayList<>();
            }
            this.dashboardGridBaseAdapter = new DashboardGridBaseAdapter(getMainActivity(), new DashboardBinder(), new DashboardEntity(), userSelectedFilters);
            dashboardGridView.setAdapter(this.dashboardGridBaseAdapter);
        }
    }


    //endregion

    //region GET Methods



    private void getVehicles() {

        // Requires a user, a token object, a token and live tracking, and otherwise does nothing,
        // without showing the loading indicator. Every callback hides the loading again, including
        // the error ones.
        if (preferenceHelper != null && preferenceHelper.getUser() != null && preferenceHelper.getAccessTokenObject() != null && preferenceHelper.getAccessToken() != null && preferenceHelper.getUser().isLiveTrackingPrivileges()) {
            showLoading();
            WebServiceFactory.getAuthInstance(preferenceHelper.getAccessToken()).getVehicleInformation(new CallbackRetrofit<ArrayList<VehicleEntity>>() {
                @Override
                public void onFailure(RetrofitError error) {
                    hideLoading();
                }

                @Override
                public void on200(ArrayList<VehicleEntity> model, Response response) {
                    hideLoading();
                    // Loading is hidden before the attachment check, so it is cleared even if the
                    // fragment left meanwhile. After that, nothing touches the UI or cache once
                    // detached.
                    if (!isAdded()) return;

                    // A null or empty list leaves the cached vehicles as they were.
                    if (model != null && !model.isEmpty()) {
                        HashMap<String, VehicleEntity> vehiclesMap = new HashMap<>();
                        for (VehicleEntity entity : model) {
                            // The cache is keyed by vehicleSystemId, so when two entries share
                            // one, the later entry replaces the earlier.
                            vehiclesMap.put(entity.getVehicleSystemId(), entity);
                        }

                        preferenceHelper.putVehicles(vehiclesMap);

                        // Recounts statuses from the new list on a background task.
                        if (dashboardGridBaseAdapter != null) {
                            new DashboardAPICall().execute();
                        }

                        // Draws only if no full draw has happened yet; later fetches just update
                        // the cache.
                        if (!isAllVehicleAdded && preferenceHelper != null && preferenceHelper.getUser() != null) {
                            if (preferenceHelper.getVehicles() != null && preferenceHelper.getVehicles().size() > 0) {
                                addAllVehicles();
                            }
                        }
                    }
                }

                @Override
                public void on204(ArrayList<VehicleEntity> model, Response response) {
                    hideLoading();
                    if (!isAdded()) return;

                    if (model != null && !model.isEmpty()) {
                        HashMap<String, VehicleEntity> vehiclesMap = new HashMap<>();
                        for (VehicleEntity entity : model) {
                            vehiclesMap.put(entity.getVehicleSystemId(), entity);
                        }

                        preferenceHelper.putVehicles(vehiclesMap);

                        if (dashboardGridBaseAdapter != null) {
                            new DashboardAPICall().execute();
                        }

                        if (!isAllVehicleAdded && preferenceHelper != null && preferenceHelper.getUser() != null) {
                            if (preferenceHelper.getVehicles() != null && preferenceHelper.getVehicles().size() > 0) {
                                addAllVehicles();
                            }
                        }
                    }
                }

                // The remaining errors only hide the loading indicator; the cache and map stay as
                // they were.
                @Override
                public void on400(RetrofitError error) {
                    hideLoading();
                }

                @Override
                public void on401(RetrofitError error) {
                    hideLoading();
                }

                @Override
                public void on403(RetrofitError error) {
                    hideLoading();
                }

                @Override
                public void on404(RetrofitError error) {
                    hideLoading();
                }
            });
        }
    }

    /**
     * Same flow as getVehicles but gated on the inventory right and stored with putInventories. No
     * recount follows because the count task reads only vehicles.
     */
    private void getInventories() {

        if (preferenceHelper != null && preferenceHelper.getUser() != null && preferenceHelper.getAccessTokenObject() != null && preferenceHelper.getAccessToken() != null && preferenceHelper.getUser().isInventoryPrivileges()) {
            showLoading();
            WebServiceFactory.getAuthInstance(preferenceHelper.getAccessToken()).getInventoryInformation(new CallbackRetrofit<ArrayList<VehicleEntity>>() {
                @Override
                public void onFailure(RetrofitError error) {
                    hideLoading();
                }

                @Override
                public void on200(ArrayList<VehicleEntity> model, Response response) {
                    hideLoading();
                    if (!isAdded()) return;

                    if (model != null && !model.isEmpty()) {
                        HashMap<String, VehicleEntity> vehiclesMap = new HashMap<>();
                        for (VehicleEntity entity : model) {
                            vehiclesMap.put(entity.getVehicleSystemId(), entity);
                        }

                        preferenceHelper.putInventories(vehiclesMap);

                        // The draw still depends on the show switch, checked inside
                        // addAllInventories.
                        if (!isAllInventoriesAdded && preferenceHelper != null && preferenceHelper.getUser() != null) {
                            if (preferenceHelper.getInventories() != null && preferenceHelper.getInventories().size() > 0) {
                                addAllInventories();
                            }
                        }
                    }
                }

                @Override
                public void on204(ArrayList<VehicleEntity> model, Response response) {
                    hideLoading();
                    if (!isAdded()) return;

                    if (model != null && !model.isEmpty()) {
                        HashMap<String, VehicleEntity> vehiclesMap = new HashMap<>();
                        for (VehicleEntity entity : model) {
                            vehiclesMap.put(entity.getVehicleSystemId(), entity);
                        }

                        preferenceHelper.putInventories(vehiclesMap);

                        if (!isAllInventoriesAdded && preferenceHelper != null && preferenceHelper.getUser() != null) {
                            if (preferenceHelper.getInventories() != null && preferenceHelper.getInventories().size() > 0) {
                                addAllInventories();
                            }
                        }
                    }
                }

                @Override
                public void on400(RetrofitError error) {
                    hideLoading();
                }

                @Override
                public void on401(RetrofitError error) {
                    hideLoading();
                }

                @Override
                public void on403(RetrofitError error) {
                    hideLoading();
                }

                @Override
                public void on404(RetrofitError error) {
                    hideLoading();
                }
            });
        }
    }

    /**
     * Runs every ten seconds from the timer, so it shows no loading indicator. Only 200 and 401
     * have any effect.
     */
    private void getDashboardCounts() {

        if (preferenceHelper.getUser() != null) {
            WebServiceFactory.getAuthInstance(preferenceHelper.getAccessToken()).getDashboardCounts(new CallbackRetrofit<DashboardEntity>() {
                @Override
                public void onFailure(RetrofitError error) {

                }

                @Override
                public void on200(DashboardEntity model, Response response) {
                    // The callback may arrive after the fragment has left, so it stops then,
                    // before reading resources or views.
                    if (!isAdded()) return;

                    if (model != null) {
                        DashboardEntity dashboardEntity = preferenceHelper.getDashboardCounts();
                        if (dashboardEntity == null) {
                            dashboardEntity = new DashboardEntity();
                        }

                        // Only the event counts and last-update time are merged into the cached
                        // entity. The vehicle status counts written by the count task are kept.
                        dashboardEntity.setCritical(model.getCritical());
                        dashboardEntity.setMajor(model.getMajor());
                        dashboardEntity.setMinor(model.getMinor());
                        dashboardEntity.setLastUpdate(model.getLastUpdate());

                        preferenceHelper.setDashboardCounts(dashboardEntity);
                        updateDashboardCounts();
                    }
                }

                @Override
                public void on204(DashboardEntity model, Response response) {

                }

                @Override
                public void on400(RetrofitError error) {

                }

                @Override
                public void on401(RetrofitError error) {
                    // An expired token ends the user session and shows a session-expired message.
                    getMainActivity().revokeUserSession();
                    displayResponse(getResources().getString(R.string.session_expired));
                }

                @Override
                public void on403(RetrofitError error) {

                }

                @Override
                public void on404(RetrofitError error) {

                }
            });
        }
    }

    //endregion

    //region Socket Connectivity

    private void connectToLocationSocket() {

        if (preferenceHelper.getUser() != null) {
            // The topic is the customer feed path followed by the user's socket channel, so
            // channel "abc" gives "/topics/feeds/customer/abc".
            String topic = "/topics/feeds/customer/" + preferenceHelper.getUser().getSocketChannel();
            // A client reused on a later resume is unsubscribed from the topic first, and a new
            // client is created only on the first connect.
            if (mSocketClient != null) {
                mSocketClient.unsubscribe(topic);
            }
            if (mSocketClient == null) {
                mSocketClient = new Socket(WebServiceConstants.url("wss://fleet.example/socketcluster/"));
            }
            // The library's own logging is switched off, and the listener below logs through
            // AppLog instead.
            mSocketClient.disableLogging();

            // Reconnection is turned off first, and a strategy is set instead: retry
            // every 500 ms, at most 5 attempts.
            mSocketClient.setReconnection(null);

            ReconnectStrategy reconnectStrategy = new ReconnectStrategy();
            reconnectStrategy.setDelay(500);
            reconnectStrategy.setMaxAttempts(5);
            mSocketClient.setReconnection(reconnectStrategy);
            // Connect, disconnect and error callbacks only log. Authentication and the token
            // callback drive the login and the subscription.
            mSocketClient.setListener(new BasicListener() {
                @Override
                public void onConnected(Socket socketClient, Map<String, List<String>> headers) {
                    AppLog.Error("onConnected");
                }

                @Override
                public void onAuthentication(Socket socketClient, Boolean status) {
                    AppLog.Error("onAuthentication");

                    // Not authenticated yet: log in with the current access token
                    if (!status) {
                        JSONObject login = new JSONObject();

                        try {
                            // The access token is sent with the "Bearer " prefix in a "login"
                            // event. Any error building or sending it is printed only in debug
                            // builds.
                            login.put("token", "Bearer " + preferenceHelper.getAccessToken());
                            socketClient.emit("login", login);
                        } catch (Throwable e) {
                            if (WebServiceConstants.DEBUG) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                @Override
                public void onSetAuthToken(String token, Socket socket) {
                    AppLog.Error("onSetAuthToken");

                    // The token issued by the server is stored on the socket before subscribing,
                    // and each subscribe result is only logged, either as the connected message or
                    // as the error.
                    socket.setAuthToken(token);
                    socket.subscribe(topic, (channelName, error, data) -> AppLog.Error(error == null ? topic + " ----- " + getMainActivity().getResources().getString(R.string.socket_connected) : topic + " ----- " + error));

                }

                @Override
                public void onConnectError(Socket socketClient, WebSocketException error) {
                    // Connect errors are printed only in debug builds and otherwise just logged.
                    if (WebServiceConstants.DEBUG) {
                        error.printStackTrace();
                    }
                    AppLog.Error("onConnectError");
                }

                @Override
                public void onDisconnected(Socket socketClient, WebSocketFrame serverCloseFrame, WebSocketFrame clientCloseFrame, boolean closedByServer) {
                    AppLog.Error("Disconnected");
                }


            });

            // The connect runs on the library's event thread, not the caller's.
            EventThread.exec(() -> mSocketClient.connect());

            // Registers the message handler for the topic. Each message is logged, parsed with
            // Gson into a LocationSocketEntity and applied to the cache, and messages that arrive
            // before the map is ready are dropped. Map work downstream is posted with
            // runOnUiThread.
            mSocketClient.onSubscribe(topic, (channelName, data) -> {
                AppLog.Error(data.toString());
                if (mGoogleMap != null) {
                    final Gson gson = new GsonBuilder().create();
                    LocationSocketEntity socketEntity = gson.fromJson(data.toString(), LocationSocketEntity.class);
                    updateVehicleInDB(socketEntity);
                }
            });
        }
    }

    /**
     * Disconnects only a connected client, and swallows any error so onPause cannot fail here.
     */
    private void disconnectSocket() {
        try {
            if (mSocketClient != null) {
                if (mSocketClient.isconnected()) {
                    mSocketClient.disconnect();
                }
            }
        } catch (Throwable e) {

        }
    }

    //endregion

    //region Marker Logic Handling

    private void addAllVehicles() {
        // Empties the map, the marker index, the cluster items and the renderer list. This also
        // removes inventory markers, which is why applyFilters calls addAllInventories right
        // after. The clearing happens even if the add below is skipped.
        if (this.mGoogleMap != null) {
            this.mGoogleMap.clear();
            this.allAddedMarkers.clear();
            if (this.mClusterManager != null) {
                this.mClusterManager.clearItems();
                this.mClusterManager.cluster();
            }

            if (this.mRenderer != null) {
                this.mRenderer.clearList();
            }
        }
        // Marks the full draw as done, so the fetch handlers stop drawing.
        if (preferenceHelper.getVehicles().size() > 0 && preferenceHelper.getUser() != null && preferenceHelper.getUser().isLiveTrackingPrivileges()) {
            this.isAllVehicleAdded = true;
            showLoading();

            // addVehicleOnMap posts to the UI thread, and when already on it the work runs at
            // once, so every item is added before the cluster call below.
            for (VehicleEntity entity : preferenceHelper.getVehicles().values()) {
                addVehicleOnMap(entity);
            }

            if (mClusterManager != null) {
                mClusterManager.cluster();
            }
            hideLoading();
        }
    }

    /**
     * Unlike addAllVehicles it clears nothing. addInventoryOnMap replaces any earlier item for the
     * same key, so repeated calls never duplicate markers.
     */
    private void addAllInventories() {
        if (this.mGoogleMap != null) {

            if (preferenceHelper.isShowInventories() && preferenceHelper.getInventories().size() > 0 && preferenceHelper.getUser() != null && preferenceHelper.getUser().isInventoryPrivileges()) {
                this.isAllInventoriesAdded = true;
                showLoading();

                for (VehicleEntity entity : preferenceHelper.getInventories().values()) {
                    addInventoryOnMap(entity);
                }

                if (mClusterManager != null) {
                    mClusterManager.cluster();
                }
                hideLoading();
            }
        }
    }

    /**
     * Removes each inventory item by its "Inventory-" key and re-clusters once at the end.
     * Inventories without an item on the map are skipped.
     */
    private void removeAllInventories() {

        if (preferenceHelper.getInventories().size() > 0 && preferenceHelper.getUser() != null) {
            for (VehicleEntity entity : preferenceHelper.getInventories().values()) {
                MarkerIcon markerIcon = allAddedMarkers.get("Inventory-" + entity.getId());
                if (markerIcon != null) {
                    mClusterManager.removeItem(markerIcon);
                    allAddedMarkers.remove("Inventory-" + entity.getId());

                    // An open popup showing the removed inventory, matched by system id ignoring
                    // case, is hidden along with it.
                    if (this.infoWindowManager != null && this.infoWindow != null && this.infoWindowManager.isOpen() && infoWindow.getWindowFragment() instanceof InfoWindowFragment) {

                        if (((InfoWindowFragment) this.infoWindow.getWindowFragment()).getVehicleEntity() != null) {
                            VehicleEntity vehicleEntity = ((InfoWindowFragment) this.infoWindow.getWindowFragment()).getVehicleEntity();
                            if (vehicleEntity.getVehicleSystemId().equalsIgnoreCase(entity.getVehicleSystemId())) {
                                this.infoWindowManager.hide(this.infoWindow);
                            }
                        }
                    }
                }

            }
            if (mClusterManager != null) {
                mClusterManager.cluster();
            }
        }
    }

    /**
     * Applies only with a ready map and live tracking. The work runs on the UI thread because this
     * is also called from the socket path.
     */
    private void addVehicleOnMap(final VehicleEntity entity) {
        if (mGoogleMap != null && preferenceHelper.getUser() != null && preferenceHelper.getUser().isLiveTrackingPrivileges()) {
            getMainActivity().runOnUiThread(() -> {
                // Coordinates arrive as strings, and null or exactly "0.0" means no position, so
                // the vehicle is not drawn. A value such as "0" is not equal to "0.0" and passes.
                if (entity.getLatitude() != null && !entity.getLatitude().equalsIgnoreCase("0.0") &&
                        entity.getLongitude() != null && !entity.getLongitude().equalsIgnoreCase("0.0")) {
                    MarkerIcon markerIcon = allAddedMarkers.get(entity.getId());

                    // The old item is removed before the filter check, so a vehicle that no longer
                    // matches the filter disappears instead of keeping its stale marker.
                    if (markerIcon != null) {
                        mClusterManager.removeItem(markerIcon);
                        mRenderer.removeItemFromList(entity.getId());
                        allAddedMarkers.remove(entity.getId());
                    }

                    // An empty filter list shows every vehicle; otherwise the vehicle's cid must
                    // be selected. With filters ["2"], a vehicle whose cid is "1" is removed and
                    // not re-added. A null filter list adds nothing.
                    if (userSelectedFilters != null && (userSelectedFilters.isEmpty() || userSelectedFilters.contains(entity.getCid()))) {
                        float angle = 0.0f;

                        // The angle wins when non-zero, and direction is used only when the angle
                        // is exactly 0. Negatives are shifted into 0 to 360, so -90 becomes 270,
                        // and both zero gives 0.
                        if (entity.getAngle() != 0.0f) {
                            if (entity.getAngle() >= 0) {
                                angle = entity.getAngle();
                            } else {
                                angle = entity.getAngle() + 360;
                            }
                        } else if (entity.getDirection() != 0.0f) {
                            if (entity.getDirection() >= 0) {
                                angle = entity.getDirection();
                            } else {
                                angle = entity.getDirection() + 360;
                            }
                        }
                        // Cleared by default and set true below only when this entity's popup is
                        // open.
                        entity.setOpenPopup(false);
                        if (allAddedMarkers.size() > 0) {
                            markerIcon = allAddedMarkers.get(entity.getId());
                            if (markerIcon != null) {
                                mClusterManager.removeItem(markerIcon);
                                allAddedMarkers.remove(entity.getId());
                                mRenderer.removeItemFromList(entity.getId());
                            }
                        }

                        // The marker uses the live location and the computed rotation.
                        MarkerIcon icon = new MarkerIcon(entity.getLocation(), entity, angle);
                        if (mClusterManager != null) {
                            mClusterManager.addItem(icon);
                        }
                        // When the open popup shows this entity, matched by system id ignoring
                        // case, the fragment gets the fresh entity. The popup is then reopened on
                        // the new item so it follows the moved marker.
                        if (this.infoWindowManager != null && this.infoWindow != null && this.infoWindowManager.isOpen() && infoWindow.getWindowFragment() instanceof InfoWindowFragment) {
                            if (((InfoWindowFragment) this.infoWindow.getWindowFragment()).getVehicleEntity() != null) {
                                VehicleEntity vehicleEntity = ((InfoWindowFragment) this.infoWindow.getWindowFragment()).getVehicleEntity();
                                if (vehicleEntity.getVehicleSystemId().equalsIgnoreCase(entity.getVehicleSystemId())) {
                                    entity.setOpenPopup(this.infoWindowManager.isOpen());
                                    ((InfoWindowFragment) this.infoWindow.getWindowFragment()).setVehicleEntity(entity);
                                    reopenInfoWindow(icon);
                                }
                            }
                        }
                        // Recorded under the vehicle id so the next update can find and replace
                        // this item.
                        allAddedMarkers.put(entity.getId(), icon);
                    }
                }
            });
        }
    }

    /**
     * Needs the show switch on as well as the inventory right, and unlike vehicles it skips the
     * status filter.
     */
    private void addInventoryOnMap(final VehicleEntity entity) {
        if (mGoogleMap != null && preferenceHelper.getUser() != null && preferenceHelper.getUser().isInventoryPrivileges() && preferenceHelper.isShowInventories()) {
            getMainActivity().runOnUiThread(() -> {
                // Inventories are placed at their fixed coordinates, skipped when either is null
                // or "0.0", and drawn with rotation 0.
                if (entity.getFixedLatitude() != null && !entity.getFixedLatitude().equalsIgnoreCase("0.0") &&
                        entity.getFixedLongitude() != null && !entity.getFixedLongitude().equalsIgnoreCase("0.0")) {
                    MarkerIcon markerIcon = allAddedMarkers.get("Inventory-" + entity.getId());

                    if (markerIcon != null) {
                        mClusterManager.removeItem(markerIcon);
                        mRenderer.removeItemFromList(entity.getId());
                        allAddedMarkers.remove("Inventory-" + entity.getId());
                    }

                    entity.setOpenPopup(false);
                    if (allAddedMarkers.size() > 0) {
                        markerIcon = allAddedMarkers.get("Inventory-" + entity.getId());
                        if (markerIcon != null) {
                            mClusterManager.removeItem(markerIcon);
                            mRenderer.removeItemFromList(entity.getId());
                            allAddedMarkers.remove("Inventory-" + entity.getId());
                        }
                    }

                    MarkerIcon icon = new MarkerIcon(entity.getFixedLocation(), entity, 0.0f);

                    if (mClusterManager != null) {
                        mClusterManager.addItem(icon);
                    }

                    // Same popup handover as for vehicles, so an open inventory popup follows its
                    // redrawn marker with fresh values.
                    if (this.infoWindowManager != null && this.infoWindow != null && this.infoWindowManager.isOpen() && infoWindow.getWindowFragment() instanceof InfoWindowFragment) {
                        if (((InfoWindowFragment) this.infoWindow.getWindowFragment()).getVehicleEntity() != null) {
                            VehicleEntity vehicleEntity = ((InfoWindowFragment) this.infoWindow.getWindowFragment()).getVehicleEntity();
                            if (vehicleEntity.getVehicleSystemId().equalsIgnoreCase(entity.getVehicleSystemId())) {
                                entity.setOpenPopup(this.infoWindowManager.isOpen());
                                ((InfoWindowFragment) this.infoWindow.getWindowFragment()).setVehicleEntity(entity);
                                reopenInfoWindow(icon);
                            }
                        }
                    }
                    // Stored under the prefixed key so it never collides with a vehicle of the
                    // same id.
                    allAddedMarkers.put("Inventory-" + entity.getId(), icon);
                }
            });
        }
    }

    /**
     * Applies a pushed update only to an entity already in the cache, looked up by system id;
     * unknown ids and a null id are ignored. The pushed cid is stored through setStatus.
     */
    private void updateVehicleInDB(final LocationSocketEntity entity) {
        if (entity.getVehicleSystemId() != null) {
            if (!entity.isInventory()) {
                HashMap<String, VehicleEntity> vehicleEntityHashMap = preferenceHelper.getVehicles();
                if (vehicleEntityHashMap.containsKey(entity.getVehicleSystemId())) {
                    VehicleEntity vehicleEntity = vehicleEntityHashMap.get(entity.getVehicleSystemId());
                    if (vehicleEntity != null) {
                        vehicleEntity.setStatus(entity.getCid());
                        vehicleEntity.setLatitude(entity.getLatitude());
                        vehicleEntity.setLongitude(entity.getLongitude());
                        vehicleEntity.setDatetime(entity.getDatetime());
                        vehicleEntity.setAngle(entity.getAngle());
                        vehicleEntity.setDirection(entity.getDirection());
                        vehicleEntity.setSpeed(entity.getSpeed());
                        vehicleEntity.setPanicButton(entity.getPanicButton());
                        vehicleEntity.setTemperature(entity.getTemperature());
                        vehicleEntity.setTemperatureSettingsAr(entity.getTemperatureSettingsAr());
                        vehicleEntity.setTemperatureSettingsEn(entity.getTemperatureSettingsEn());
                        vehicleEntity.setHumidity(entity.getHumidity());
                        vehicleEntity.setHumiditySettingsAr(entity.getHumiditySettingsAr());
                        vehicleEntity.setHumiditySettingsEn(entity.getHumiditySettingsEn());
                        vehicleEntity.setWeight(entity.getWeight());
                        vehicleEntity.setAssetWeightStatus(entity.getAssetWeightStatus());
                        vehicleEntity.setStoringCategoryAr(entity.getStoringCategoryAr());
                        vehicleEntity.setStoringCategoryEn(entity.getStoringCategoryEn());
                        vehicleEntity.setStoringTypeAr(entity.getStoringTypeAr());
                        vehicleEntity.setStoringTypeEn(entity.getStoringTypeEn());
                        vehicleEntity.setWarehouseNameEn(entity.getWarehouseNameEn());
                        vehicleEntity.setTemperatureRange(entity.getTemperatureRange());
                        vehicleEntity.setHumidityRange(entity.getHumidityRange());
                        vehicleEntity.setFixedLatitude(entity.getFixedLatitude());
                        vehicleEntity.setFixedlongitude(entity.getFixedLongitude());

                        // The updated entity goes back into the map, and the whole map is saved
                        // again to the cache.
                        vehicleEntityHashMap.put(entity.getVehicleSystemId(), vehicleEntity);
                        preferenceHelper.putVehicles(vehicleEntityHashMap);

                        // Redraws the marker, which also refreshes an open popup for this vehicle.
                        addVehicleOnMap(vehicleEntity);

                        // Posted after addVehicleOnMap's own post, so the cluster call runs after
                        // the new item has been added.
                        getMainActivity().runOnUiThread(() -> {
                            if (mClusterManager != null) {
                                mClusterManager.cluster();
                            }
                        });

                        // Recounts statuses from the cache so the grid follows live changes.
                        if (dashboardGridBaseAdapter != null) {
                            new DashboardAPICall().execute();
                        }
                    }
                }
            } else {
                // Inventories are updated the same way but without a recount, which covers only
                // vehicles.
                HashMap<String, VehicleEntity> vehicleEntityHashMap = preferenceHelper.getInventories();
                if (vehicleEntityHashMap.containsKey(entity.getVehicleSystemId())) {
                    VehicleEntity vehicleEntity = vehicleEntityHashMap.get(entity.getVehicleSystemId());
                    if (vehicleEntity != null) {
                        vehicleEntity.setStatus(entity.getCid());
                        vehicleEntity.setLatitude(entity.getLatitude());
                        vehicleEntity.setLongitude(entity.getLongitude());
                        vehicleEntity.setDatetime(entity.getDatetime());
                        vehicleEntity.setAngle(entity.getAngle());
                        vehicleEntity.setDirection(entity.getDirection());
                        vehicleEntity.setSpeed(entity.getSpeed());
                        vehicleEntity.setPanicButton(entity.getPanicButton());
                        vehicleEntity.setTemperature(entity.getTemperature());
                        vehicleEntity.setTemperatureSettingsAr(entity.getTemperatureSettingsAr());
                        vehicleEntity.setTemperatureSettingsEn(entity.getTemperatureSettingsEn());
                        vehicleEntity.setHumidity(entity.getHumidity());
                        vehicleEntity.setHumiditySettingsAr(entity.getHumiditySettingsAr());
                        vehicleEntity.setHumiditySettingsEn(entity.getHumiditySettingsEn());
                        vehicleEntity.setWeight(entity.getWeight());
                        vehicleEntity.setAssetWeightStatus(entity.getAssetWeightStatus());
                        vehicleEntity.setStoringCategoryAr(entity.getStoringCategoryAr());
                        vehicleEntity.setStoringCategoryEn(entity.getStoringCategoryEn());
                        vehicleEntity.setStoringTypeAr(entity.getStoringTypeAr());
                        vehicleEntity.setStoringTypeEn(entity.getStoringTypeEn());
                        vehicleEntity.setWarehouseNameEn(entity.getWarehouseNameEn());
                        vehicleEntity.setTemperatureRange(entity.getTemperatureRange());
                        vehicleEntity.setHumidityRange(entity.getHumidityRange());
                        vehicleEntity.setFixedLatitude(entity.getFixedLatitude());
                        vehicleEntity.setFixedlongitude(entity.getFixedLongitude());

                        vehicleEntityHashMap.put(entity.getVehicleSystemId(), vehicleEntity);
                        preferenceHelper.putInventories(vehicleEntityHashMap);

                        addInventoryOnMap(vehicleEntity);

                        getMainActivity().runOnUiThread(() -> {
                            if (mClusterManager != null) {
                                mClusterManager.cluster();
                            }
                        });
                    }
                }
            }
        }
    }

    //endregion

    //region Filter

    private void applyFilters(String cid) {
        // Tapping toggles a code, so tapping "2" on [] gives ["2"] and tapping it again gives [].
        // Everything is then redrawn: any popup is closed, vehicles are redrawn with the new
        // filter and inventories are drawn back after the map was cleared.
        if (this.userSelectedFilters != null) {
            if (this.userSelectedFilters.contains(cid)) {
                this.userSelectedFilters.remove(cid);
            } else {
                this.userSelectedFilters.add(cid);
            }

            if (this.dashboardGridBaseAdapter != null && preferenceHelper.getUser() != null && preferenceHelper.getUser().isLiveTrackingPrivileges()) {
                this.dashboardGridBaseAdapter.notifyDataSetChanged();
            }
            resetInfoWindow();
            addAllVehicles();
            addAllInventories();
        }
    }

    //endregion

    //---------------Re-Open Info Window----------------

    private void updateInfoWindow(MarkerIcon markerIcon) {
        // The popup is shown again only for an entity flagged open by the caller, by replaying the
        // tap handler so the window is rebuilt on the marker.
        VehicleEntity vehicleEntity = markerIcon.getVehicleEntity();
        if (vehicleEntity != null) {
            if (vehicleEntity.isOpenPopup()) {
                onClusterItemClick(markerIcon);
            }
        }
    }

    // Hides the current window and shows it again for the marker once hiding has finished
    private void reopenInfoWindow(MarkerIcon markerIcon) {
        this.infoWindowManager.setWindowShowListener(new InfoWindowManager.WindowShowListener() {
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
                // Once hiding completes, the popup is shown for the given marker and the listener
                // removes itself, so later hides do not reopen anything.
                updateInfoWindow(markerIcon);
                infoWindowManager.setWindowShowListener(null);
            }
        });

        this.infoWindowManager.hide(this.infoWindow);
    }

    /**
     * Counts cached vehicles per status off the main thread, saves the counts, then refreshes the
     * total and the grid on the main thread.
     */
    @SuppressLint("StaticFieldLeak")
    private class DashboardAPICall extends AsyncTask<Void, Integer, String> {
        @Override
        protected String doInBackground(Void... voids) {
            try {
                if (preferenceHelper.getUser() != null && preferenceHelper.getUser().isLiveTrackingPrivileges()) {
                    if (preferenceHelper.getVehicles() != null && preferenceHelper.getVehicles().size() > 0) {

                        // Each counter is filled by one status code: "1" moving, "2" stopped, "3"
                        // idle, "4" longstopped, "5" inactive and "6" noComm.
                        int moving = 0, stopped = 0, longstopped = 0, idle = 0, inactive = 0, noComm = 0;
                        int totalVehicles;

                        for (VehicleEntity entity : preferenceHelper.getVehicles().values()) {

                            String cid = entity.getCid();

                            // Codes outside "1" to "6" are not counted. A null cid makes the
                            // switch throw, which is caught below, and no counts are saved on that
                            // run.
                            switch (cid) {
                                case "1":
                                    moving += 1;
                                    break;
                                case "2":
                                    stopped += 1;
                                    break;
                                case "3":
                                    idle += 1;
                                    break;
                                case "4":
                                    longstopped += 1;
                                    break;
                                case "5":
                                    inactive += 1;
                                    break;
                                case "6":
                                    noComm += 1;
                                    break;
                            }
                        }

                        // The total is the sum of the six recognised codes, not the number of
                        // cached vehicles. Cids "1", "1", "3" and "9" give moving 2, idle 1 and a
                        // total of 3.
                        totalVehicles = moving + stopped + longstopped + idle + inactive + noComm;

                        // The cached entity is reused so the event counts and last-update time
                        // from getDashboardCounts are kept.
                        DashboardEntity dashboardEntity = preferenceHelper.getDashboardCounts();
                        if (dashboardEntity == null) {
                            dashboardEntity = new DashboardEntity();
                        }

                        dashboardEntity.setTotalVehicles(String.valueOf(totalVehicles));
                        dashboardEntity.setMoving(String.valueOf(moving));
                        dashboardEntity.setStopped(String.valueOf(stopped));
                        dashboardEntity.setLongStopped(String.valueOf(longstopped));
                        dashboardEntity.setIdle(String.valueOf(idle));
                        dashboardEntity.setInactive(String.valueOf(inactive));
                        dashboardEntity.setNoComm(String.valueOf(noComm));

                        preferenceHelper.setDashboardCounts(dashboardEntity);
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            // The result is not used; onPostExecute reads the cached counts instead.
            return null;
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            // Runs on the main thread after the count. It shows the total and, for live-tracking
            // users, lets the grid re-read the cached counts.
            if (preferenceHelper != null && preferenceHelper.getDashboardCounts() != null) {
                txtVehiclesCount.setText(preferenceHelper.getDashboardCounts().getTotalVehicles());
            }

            if (preferenceHelper != null && dashboardGridBaseAdapter != null && preferenceHelper.getUser() != null && preferenceHelper.getUser().isLiveTrackingPrivileges()) {
                dashboardGridBaseAdapter.notifyDataSetChanged();
            }
        }
    }
}
