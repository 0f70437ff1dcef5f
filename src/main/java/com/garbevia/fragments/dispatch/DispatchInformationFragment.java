/*
 * Shows one assignment, held in a static field, to the signed-in driver. setUI fills the text
 * views and the status badge from it, while the MapView is set up in onActivityCreated and setMap
 * draws on it once onMapReady hands over the GoogleMap. Accepting sends IN_PROGRESS to the
 * backend; on success onAccepted writes the new status into the entity and into the assignments
 * stored by preferenceHelper, broadcasts DriverDispatchUpdates, and getAllDispatch refetches
 * everything, after which storeAssignments swaps in the fresh copy and redraws the text and the
 * map. Every network callback first checks isAdded, and a 401 while attached revokes the session,
 * whichever of the three calls it came from.
 */
package com.garbevia.fragments.dispatch;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garbevia.R;
import com.garbevia.Utilities.AppLog;
import com.garbevia.fragments.abstracts.BaseFragment;
import com.garbevia.model.requests.AssignmentChangeStatus;
import com.garbevia.model.response.Assignment;
import com.garbevia.model.response.AssignmentEntity;
import com.garbevia.model.response.RoutesEntity;
import com.garbevia.network.CallbackRetrofit;
import com.garbevia.network.WebResponse;
import com.garbevia.network.WebServiceFactory;
import com.garbevia.ui.views.AnyTextView;
import com.garbevia.ui.views.CustomButton;
import com.garbevia.ui.views.TitleBar;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Detail screen of one assignment for the signed-in driver: caller, case, status, schedule and
 * both ends of the trip, with a map of the route. A pending assignment can be accepted; one in
 * progress can be navigated to.
 */
public class DispatchInformationFragment extends BaseFragment implements View.OnClickListener, OnMapReadyCallback {

    /**
     * Sent to the backend and written locally on accept. setStatus compares against the same
     * literal, ignoring case, so the two must stay equal.
     */
    private static final String STATUS_IN_PROGRESS = "IN_PROGRESS";

    /**
     * Kept in a static field like the other detail screens, so every instance shows the assignment
     * passed to newInstance last.
     */
    private static AssignmentEntity entity;

    /**
     * ButterKnife binds these in onCreateView. They are null before then, so setUI and setStatus
     * must not run before the view exists.
     */
    @BindView(R.id.txtAssignmentName)
    AnyTextView txtAssignmentName;
    @BindView(R.id.btnAccept)
    Button btnAccept;
    @BindView(R.id.btnNavigation)
    CustomButton btnNavigation;
    @BindView(R.id.txtStartNavigation)
    AnyTextView txtStartNavigation;
    @BindView(R.id.rlButtons)
    RelativeLayout rlButtons;
    @BindView(R.id.txtLocationTo)
    AnyTextView txtLocationTo;
    @BindView(R.id.txtLocationFrom)
    AnyTextView txtLocationFrom;
    @BindView(R.id.txtCallerName)
    AnyTextView txtCallerName;
    @BindView(R.id.txtMobileNumber)
    AnyTextView txtMobileNumber;
    @BindView(R.id.txtTotalDistance)
    AnyTextView txtTotalDistance;
    @BindView(R.id.txtCaseLevel)
    AnyTextView txtCaseLevel;
    @BindView(R.id.txtStatus)
    AnyTextView txtStatus;
    @BindView(R.id.txtDescription)
    AnyTextView txtDescription;
    @BindView(R.id.txtScheduledDate)
    AnyTextView txtScheduledDate;
    @BindView(R.id.btnMapToggle)
    CustomButton btnMapToggle;

    /**
     * Inflated once and reused when the view is created again; see onCreateView.
     */
    private View rootView;
    /**
     * Assigned in onActivityCreated. The lifecycle forwards check it for null because they can run
     * before it is set.
     */
    private MapView mapView;
    /**
     * Null until onMapReady. setMap, drawRoute and the map toggle do nothing while it is null.
     */
    private GoogleMap mGoogleMap;

    public static DispatchInformationFragment newInstance(AssignmentEntity assignmentEntity) {
        // The argument is not put in the fragment's arguments; onActivityCreated reads the static
        // field later. With null, setUI, setMap, accept and the route request all return at once.
        entity = assignmentEntity;
        return new DispatchInformationFragment();
    }

    /**
     * Sets the signed-in driver's status on this assignment to IN_PROGRESS. On success the stored
     * assignments are fetched again, so every list shows the new status.
     */
    private void acceptAssignment() {
        if (entity == null) {
            return;
        }
        showLoading();
        // Authorised with the stored access token. It sends the assignment id and a body that
        // carries IN_PROGRESS.
        WebServiceFactory.getAuthInstance(preferenceHelper.getAccessToken()).changeAssignmentStatus(entity.getId(),
                new AssignmentChangeStatus(STATUS_IN_PROGRESS), new CallbackRetrofit<WebResponse>() {
                    @Override
                    public void on200(WebResponse webResponse, Response response) {
                        // The answer can arrive after the fragment is detached; nothing is
                        // touched then.
                        if (!isAdded()) {
                            return;
                        }
                        hideLoading();
                        // Both 200 and 204 count as success and take the same path.
                        onAccepted();
                    }

                    @Override
                    public void on204(WebResponse webResponse, Response response) {
                        if (!isAdded()) {
                            return;
                        }
                        hideLoading();
                        onAccepted();
                    }

                    @Override
                    public void on400(RetrofitError error) {
                        if (!isAdded()) {
                            return;
                        }
                        hideLoading();
                        // 400 and 403 both show the generic not_available text. Every branch hides
                        // the loading overlay first, so it does not stay up after an answer.
                        displayResponse(getMainActivity().getResources().getString(R.string.not_available));
                    }

                    @Override
                    public void on401(RetrofitError error) {
                        if (!isAdded()) {
                            return;
                        }
                        hideLoading();
                        // The session is revoked before the expired message is shown.
                        getMainActivity().revokeUserSession();
                        displayResponse(getResources().getString(R.string.session_expired));
                    }

                    @Override
                    public void on403(RetrofitError error) {
                        if (!isAdded()) {
                            return;
                        }
                        hideLoading();
                        displayResponse(getMainActivity().getResources().getString(R.string.not_available));
                    }

                    @Override
                    public void on404(RetrofitError error) {
                        if (!isAdded()) {
                            return;
                        }
                        hideLoading();
                        // 404 and every other failure are reported the same way, through
                        // serverNotFound.
                        serverNotFound();
                    }

                    @Override
                    public void onFailure(RetrofitError error) {
                        if (!isAdded()) {
                            return;
                        }
                        hideLoading();
                        serverNotFound();
                    }
                });
    }

    /**
     * Fetches all assignments and stores them keyed by id, as DriverHomeFragment does, then tells
     * the lists and shows this assignment's stored copy.
     */
    private void getAllDispatch() {
        // With no signed-in user nothing is fetched, and the locally stored IN_PROGRESS from
        // onAccepted stays as it is.
        if (preferenceHelper.getUser() == null) {
            return;
        }
        // Runs without a loading overlay. 400, 403, 404 and other failures are ignored silently,
        // so the screen keeps showing the locally updated state.
        WebServiceFactory.getAuthInstance(preferenceHelper.getAccessToken()).getAllDispatch(new CallbackRetrofit<ArrayList<AssignmentEntity>>() {
            @Override
            public void on200(ArrayList<AssignmentEntity> responseObject, Response response) {
                if (!isAdded()) {
                    return;
                }
                // A null body leaves the stored assignments untouched.
                if (responseObject != null) {
                    storeAssignments(responseObject);
                }
            }

            @Override
            public void on204(ArrayList<AssignmentEntity> responseObject, Response response) {
                if (!isAdded()) {
                    return;
                }
                if (responseObject != null) {
                    storeAssignments(responseObject);
                }
            }

            @Override
            public void on400(RetrofitError error) {
            }

            @Override
            public void on401(RetrofitError error) {
                if (!isAdded()) {
                    return;
                }
                getMainActivity().revokeUserSession();
                displayResponse(getResources().getString(R.string.session_expired));
            }

            @Override
            public void on403(RetrofitError error) {
            }

            @Override
            public void on404(RetrofitError error) {
            }

            @Override
            public void onFailure(RetrofitError error) {
            }
        });
    }

    /**
     * The signed-in driver's own entry on this assignment, or null. Same match as DispatchBinder:
     * the first with a driver whose id equals the user's, ignoring case.
     */
    private Assignment getDriverAssignment() {
        // Entries with no driver are skipped. For a user id "abc", a driver id "ABC" matches.
        if (entity == null || preferenceHelper.getUser() == null) {
            return null;
        }
        // The loop returns on the first match, so a second entry for the same driver is never
        // looked at.
        for (Assignment assignment : entity.getAssignments()) {
            if (assignment.getDriver() != null
                    && assignment.getDriver().getDriverSystemId().equalsIgnoreCase(preferenceHelper.getUser().getUserSystemId())) {
                return assignment;
            }
        }
        return null;
    }

    /**
     * The driver's start: the current position on the driver's entry, or null when there is none.
     */
    private LatLng getFromLocation() {
        Assignment assignment = getDriverAssignment();
        if (assignment == null) {
            return null;
        }
        // A position of exactly (0, 0) is read as no position, so neither the start marker nor the
        // from text is shown for it.
        LatLng location = assignment.getCurrent().getPosition();
        return location.latitude == 0 && location.longitude == 0 ? null : location;
    }

    /**
     * The driver's own status wins over the assignment's, as in the lists.
     */
    private String getStatus() {
        Assignment assignment = getDriverAssignment();
        // A driver status that is blank after trimming does not win. Then the assignment's own
        // status is returned, untrimmed.
        if (assignment != null && !assignment.getAssignmentStatus().trim().isEmpty()) {
            return assignment.getAssignmentStatus().trim();
        }
        return entity.getStatus();
    }

    /**
     * The assignment's location, or null when it is missing or 0.
     */
    private LatLng getToLocation() {
        // A blank latitude or longitude gives null before any parsing. Non-blank text that is not
        // a number reaches Double.valueOf, which throws NumberFormatException.
        if (entity == null || entity.getLocationDto().getLatitude().trim().isEmpty()
                || entity.getLocationDto().getLongitude().trim().isEmpty()) {
            return null;
        }
        // For example, the strings " 24.71" and "46.67" are trimmed and give LatLng(24.71, 46.67).
        LatLng location = new LatLng(Double.valueOf(entity.getLocationDto().getLatitude().trim()),
                Double.valueOf(entity.getLocationDto().getLongitude().trim()));
        return location.latitude == 0 && location.longitude == 0 ? null : location;
    }

    /**
     * Draws the route the backend suggests from the driver to the assignment. Its coordinates are
     * [longitude, latitude] pairs; a pair that does not parse is skipped.
     */
    private void getRoute() {
        if (entity == null) {
            return;
        }
        // Called only from setMap, and only when both ends are known.
        WebServiceFactory.getAuthInstance(preferenceHelper.getAccessToken()).getAssignmentRoute(entity.getId(), new CallbackRetrofit<RoutesEntity>() {
            @Override
            public void on200(RoutesEntity routesEntity, Response response) {
                if (!isAdded()) {
                    return;
                }
                // Both 200 and 204 draw the route. Errors other than 401 leave the map with
                // markers but no line.
                drawRoute(routesEntity);
            }

            @Override
            public void on204(RoutesEntity routesEntity, Response response) {
                if (!isAdded()) {
                    return;
                }
                drawRoute(routesEntity);
            }

            @Override
            public void on400(RetrofitError error) {
            }

            @Override
            public void on401(RetrofitError error) {
                if (!isAdded()) {
                    return;
                }
                getMainActivity().revokeUserSession();
                displayResponse(getResources().getString(R.string.session_expired));
            }

            @Override
            public void on403(RetrofitError error) {
            }

            @Override
            public void on404(RetrofitError error) {
            }

            @Override
            public void onFailure(RetrofitError error) {
            }
        });
    }

    private void drawRoute(RoutesEntity routesEntity) {
        if (routesEntity == null || mGoogleMap == null) {
            return;
        }
        ArrayList<LatLng> points = new ArrayList<>();
        // Each coordinate is a list of strings with index 1 as latitude and index 0 as longitude,
        // so ["46.67", "24.71"] becomes LatLng(24.71, 46.67). A short list or a bad number throws,
        // and only that pair is dropped.
        for (ArrayList<String> coordinate : routesEntity.getRoutes().getGeometry().getCoordinates()) {
            try {
                points.add(new LatLng(Double.valueOf(coordinate.get(1)), Double.valueOf(coordinate.get(0))));
            } catch (Throwable e) {
                AppLog.Error("Route coordinate skipped: " + e);
            }
        }
        // A polyline needs at least two points, so with one or none nothing is drawn. Earlier
        // lines are not removed here; setMap clears the map before it asks for a new route.
        if (points.size() > 1) {
            mGoogleMap.addPolyline(new PolylineOptions().addAll(points).width(8)
                    .color(getMainActivity().getResources().getColor(R.color.app_dark_purple)));
        }
    }

    private void notifyDispatchUpdates() {
        // Sent after the stored assignments change, so the receivers read the new ones.
        Intent intent = new Intent("DriverDispatchUpdates");
        // A local broadcast, so it reaches only receivers in this app process that are registered
        // for the DriverDispatchUpdates action.
        LocalBroadcastManager.getInstance(getMainActivity()).sendBroadcast(intent);
    }

    /**
     * Shows the new status at once and stores it, then reloads the assignments from the backend.
     */
    private void onAccepted() {
        // Changes the shared entity in place, so the same object, now carrying IN_PROGRESS, is
        // what goes into the stored map.
        entity.setStatus(STATUS_IN_PROGRESS);
        // Reads the stored map, replaces only this id's entry and writes it back; all other
        // entries are kept.
        HashMap<String, AssignmentEntity> assignments = preferenceHelper.getAssignments();
        assignments.put(entity.getId(), entity);
        preferenceHelper.putAssignments(assignments);
        notifyDispatchUpdates();

        // IN_PROGRESS is passed directly rather than through getStatus. The driver's own entry
        // still holds its old status until the reload, and getStatus would prefer it.
        setStatus(STATUS_IN_PROGRESS);
        getAllDispatch();
    }

    /**
     * Navigation uses the assignment's location; without one a message is shown instead.
     */
    private void openNavigation() {
        // Only the assignment's location is the target; the driver's position plays no part.
        LatLng location = getToLocation();
        if (location == null) {
            displayResponse(getMainActivity().getResources().getString(R.string.not_available));
        } else {
            // Builds a navigation URI such as "google.navigation:q=24.71,46.67". resolveActivity
            // checks that some installed app can handle it; if none can, maps_not_available is
            // shown instead of starting the intent.
            String uri = "google.navigation:q=" + location.latitude + "," + location.longitude;
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(uri));
            if (intent.resolveActivity(getMainActivity().getPackageManager()) != null) {
                getMainActivity().startActivity(intent);
            } else {
                displayResponse(getMainActivity().getResources().getString(R.string.maps_not_available));
            }
        }
    }

    private void setListeners() {
        // btnNavigation and txtStartNavigation share one branch in onClick and both open
        // navigation.
        btnAccept.setOnClickListener(this);
        btnNavigation.setOnClickListener(this);
        txtStartNavigation.setOnClickListener(this);
        btnMapToggle.setOnClickListener(this);
    }

    /**
     * Marks both ends and frames them; with one end only, the camera centres on it.
     */
    private void setMap() {
        if (mGoogleMap == null || entity == null) {
            return;
        }
        // Removes the old markers and route, because setMap runs again after every reload through
        // storeAssignments.
        mGoogleMap.clear();
        LatLng from = getFromLocation();
        LatLng to = getToLocation();

        if (from != null) {
            mGoogleMap.addMarker(new MarkerOptions().position(from)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.img_pointer_moving_no_direct)).anchor(0.5f, 0.5f));
        }
        if (to != null) {
            int icon;
            // The case level picks the marker. CRITICAL and MAJOR have their own icons; every
            // other value, MINOR included, gets the notice icon. The match is case-sensitive.
            switch (entity.getCaseLevel()) {
                case "CRITICAL":
                    icon = R.drawable.img_icon_critical;
                    break;
                case "MAJOR":
                    icon = R.drawable.img_icon_warning;
                    break;
                default:
                    icon = R.drawable.img_icon_notice;
                    break;
            }
            mGoogleMap.addMarker(new MarkerOptions().position(to).icon(BitmapDescriptorFactory.fromResource(icon)));
        }

        // newLatLngBounds with an explicit size needs a measured view. If the width or height is
        // still 0, this falls through to centring on the assignment at zoom 13. The 100 is padding
        // in pixels around the two points.
        if (from != null && to != null && mapView.getWidth() > 0 && mapView.getHeight() > 0) {
            LatLngBounds bounds = new LatLngBounds.Builder().include(from).include(to).build();
            mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, mapView.getWidth(), mapView.getHeight(), 100));
        } else if (to != null) {
            mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(to, 13));
        } else if (from != null) {
            mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(from, 13));
        }

        // The route is requested only when both ends exist. Its answer is drawn on the map that
        // this call has already cleared.
        if (from != null && to != null) {
            getRoute();
        }
    }

    /**
     * Same badges as DispatchBinder. Accept is offered while the assignment still waits for the
     * driver (PENDING or SCHEDULED); navigation once it is in progress; neither when it is done or
     * cancelled.
     */
    private void setStatus(String status) {
        // The match ignores case. Unknown text is shown as it is, and the badge keeps whatever
        // background it had before.
        if (status.equalsIgnoreCase("IN_PROGRESS")) {
            txtStatus.setBackgroundResource(R.drawable.drawable_in_progress);
            txtStatus.setText(getMainActivity().getResources().getString(R.string.in_progress));
        } else if (status.equalsIgnoreCase("DONE")) {
            txtStatus.setBackgroundResource(R.drawable.drawable_done);
            txtStatus.setText(getMainActivity().getResources().getString(R.string.done));
        } else if (status.equalsIgnoreCase("PENDING")) {
            txtStatus.setBackgroundResource(R.drawable.drawable_pending);
            txtStatus.setText(getMainActivity().getResources().getString(R.string.pending));
        } else if (status.equalsIgnoreCase("SCHEDULED")) {
            txtStatus.setBackgroundResource(R.drawable.drawable_scheduled);
            txtStatus.setText(getMainActivity().getResources().getString(R.string.scheduled));
        } else if (status.equalsIgnoreCase("CANCELLED") || status.equalsIgnoreCase("CANCELED")) {
            txtStatus.setBackgroundResource(R.drawable.drawable_cancelled);
            txtStatus.setText(getMainActivity().getResources().getString(R.string.cancel));
        } else {
            txtStatus.setText(status);
        }

        // For example, "scheduled" shows Accept, hides both navigation controls and keeps the
        // button row. "DONE" hides the whole row.
        boolean canAccept = status.equalsIgnoreCase("PENDING") || status.equalsIgnoreCase("SCHEDULED");
        boolean canNavigate = status.equalsIgnoreCase("IN_PROGRESS");
        btnAccept.setVisibility(canAccept ? View.VISIBLE : View.GONE);
        btnNavigation.setVisibility(canNavigate ? View.VISIBLE : View.GONE);
        txtStartNavigation.setVisibility(canNavigate ? View.VISIBLE : View.GONE);
        rlButtons.setVisibility(canAccept || canNavigate ? View.VISIBLE : View.GONE);
    }

    private void setUI() {
        if (entity == null) {
            return;
        }
        // Fields are checked with isEmpty and not trimmed, so text made only of spaces is shown as
        // it is rather than as not_available.
        String notAvailable = getMainActivity().getResources().getString(R.string.not_available);

        txtAssignmentName.setText(entity.getCaseType());
        txtCallerName.setText(entity.getCallerName().isEmpty() ? notAvailable : entity.getCallerName());
        txtMobileNumber.setText(entity.getCallerMobilePhone().isEmpty() ? notAvailable : entity.getCallerMobilePhone());
        // The distance text is joined directly to the km_ string, for example "12.5" followed by
        // that string's text.
        txtTotalDistance.setText(entity.getResultDistance().isEmpty() ? notAvailable
                : entity.getResultDistance() + getMainActivity().getResources().getString(R.string.km_));
        txtDescription.setText(entity.getDescription().isEmpty() ? notAvailable : entity.getDescription());
        txtScheduledDate.setText(entity.getScheduleDate().isEmpty() ? notAvailable : entity.getScheduleDate());

        // Unlike the status, the case level is matched case-sensitively, so "critical" falls to
        // the default branch and is shown raw.
        switch (entity.getCaseLevel()) {
            case "CRITICAL":
                txtCaseLevel.setText(getMainActivity().getResources().getString(R.string.critical));
                break;
            case "MAJOR":
                txtCaseLevel.setText(getMainActivity().getResources().getString(R.string.major));
                break;
            case "MINOR":
                txtCaseLevel.setText(getMainActivity().getResources().getString(R.string.minor));
                break;
            default:
                txtCaseLevel.setText(entity.getCaseLevel().isEmpty() ? notAvailable : entity.getCaseLevel());
                break;
        }

        // Both ends are shown as "latitude, longitude".
        LatLng from = getFromLocation();
        LatLng to = getToLocation();
        // These use the same null rules as the map markers, so a (0, 0) or missing position reads
        // not_available.
        txtLocationFrom.setText(from == null ? notAvailable : from.latitude + ", " + from.longitude);
        txtLocationTo.setText(to == null ? notAvailable : to.latitude + ", " + to.longitude);

        // getStatus lets the driver's own status win over the assignment's; the button visibility
        // follows from that same value.
        setStatus(getStatus());
    }

    /**
     * Stores the fresh list as DriverHomeFragment does and shows this assignment's new copy.
     */
    private void storeAssignments(ArrayList<AssignmentEntity> responseObject) {
        // Keys by id, so a later duplicate id replaces an earlier one. The whole stored map is
        // replaced, so assignments missing from the response are dropped from storage.
        HashMap<String, AssignmentEntity> list = new HashMap<>();
        for (AssignmentEntity assignmentEntity : responseObject) {
            list.put(assignmentEntity.getId(), assignmentEntity);
        }
        preferenceHelper.putAssignments(list);
        notifyDispatchUpdates();

        // If this assignment is no longer in the response, the screen keeps showing the old copy
        // and is not redrawn.
        if (entity != null && list.containsKey(entity.getId())) {
            entity = list.get(entity.getId());
            setUI();
            setMap();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // rootView is set in onCreateView, which runs before onActivityCreated.
        mapView = (MapView) rootView.findViewById(R.id.dispatchMapView);

        // Maps is initialised before the view is used. The MapView gets onCreate with the saved
        // state and is resumed at once, and getMapAsync leads to onMapReady and then setMap.
        MapsInitializer.initialize(getMainActivity());
        mapView.onCreate(savedInstanceState);
        mapView.onResume();
        mapView.getMapAsync(this);

        setListeners();
        // Only the text is filled here. Drawing the map waits for onMapReady, because mGoogleMap
        // is still null at this point.
        setUI();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnAccept:
                acceptAssignment();
                break;
            case R.id.btnNavigation:
            case R.id.txtStartNavigation:
                openNavigation();
                break;
            case R.id.btnMapToggle:
                if (mGoogleMap != null) {
                    // Satellite switches to normal; any other type, terrain or hybrid included,
                    // switches to satellite.
                    if (mGoogleMap.getMapType() == GoogleMap.MAP_TYPE_SATELLITE)
                        mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    else
                        mGoogleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept and reused; it is removed from container first because a view
        // can have only one parent.
        if (rootView == null) {
            // attachToRoot is false because the fragment attaches the returned view itself.
            rootView = inflater.inflate(R.layout.fragment_dispatch_information, container, false);
        } else {
            container.removeView(rootView);
        }
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        // mapView is null when the view was never set up, so there is nothing to destroy.
        if (mapView != null) {
            mapView.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mapView != null) {
            mapView.onLowMemory();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;
        mGoogleMap.getUiSettings().setZoomControlsEnabled(true);

        try {
            // The style comes from a raw resource. A parse failure or a missing resource is only
            // logged, and the map keeps its default style.
            boolean success = googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(getMainActivity(), R.raw.styles));
            if (!success) {
                AppLog.Error("Style parsing failed.");
            }
        } catch (Throwable e) {
            AppLog.Error("Can't find style. Error: " + e);
        }

        // The first drawing of markers, camera and route, now that the map exists.
        setMap();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the overlay from an accept still in flight. A callback that arrives after detach
        // skips hideLoading because of its isAdded check.
        hideLoading();
        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mapView != null) {
            mapView.onStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mapView != null) {
            mapView.onStop();
        }
    }

    @Override
    public void setTitleBar(TitleBar titleBar) {
        super.setTitleBar(titleBar);
        // Clears the other title bar buttons, then adds a back button that pops this fragment.
        titleBar.hideButtons();
        titleBar.setHeading(getMainActivity().getResources().getString(R.string.dispatch_information));
        titleBar.showLeftButton(R.drawable.ic_btn_back, v -> getMainActivity().popFragment());
    }
}
