/*
 * Shows one vehicle's position, status, speed, time and name on a Google map, and keeps them
 * current from a live socket feed. newInstance puts the vehicle and its system id in static
 * fields. When the map is ready, onMapReady calls setInitValues to draw that stored vehicle. Each
 * resume schedules connectToLocationSocket, which subscribes to the vehicle's topic. Each message
 * is parsed, merged into the vehicle map cached in preferences, and redrawn by updateOnMap on the
 * UI thread. Pause cancels a connect that is still waiting and disconnects the socket, and the
 * MapView gets each lifecycle call the fragment receives.
 */
package com.garbevia.fragments.location;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garbevia.R;
import com.garbevia.Utilities.AppLog;
import com.garbevia.Utilities.DateTimeHelper;
import com.garbevia.Utilities.StaticLanguageHelper;
import com.garbevia.fragments.abstracts.BaseFragment;
import com.garbevia.interfaces.AppListeners;
import com.garbevia.model.requests.LocationSocketEntity;
import com.garbevia.model.response.VehicleEntity;
import com.garbevia.network.CallbackRetrofit;
import com.garbevia.network.WebResponse;
import com.garbevia.network.WebServiceConstants;
import com.garbevia.network.WebServiceFactory;
import com.garbevia.ui.views.AnyTextView;
import com.garbevia.ui.views.CustomButton;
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
import com.google.android.gms.maps.model.MarkerOptions;

import com.google.gson.GsonBuilder;
import com.neovisionaries.ws.client.WebSocketException;
import com.neovisionaries.ws.client.WebSocketFrame;

import io.github.sac.Ack;
import io.github.sac.BasicListener;
import io.github.sac.Emitter;
import io.github.sac.EventThread;
import io.github.sac.ReconnectStrategy;
import io.github.sac.Socket;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class AssetLocationFragment extends BaseFragment implements View.OnClickListener, OnMapReadyCallback {

    /**
     * Static so newInstance can set it before the fragment exists; every instance shares it, so
     * the latest newInstance call decides which vehicle the socket topic and the feed request use.
     */
    private static String vehicleSystemId = "";
    /**
     * Vehicle passed to newInstance; setInitValues draws it, and updateOnMap only accepts updates
     * whose vehicle id equals this entity's id.
     */
    private static AppListeners.Homogeneous entity;
    /**
     * Set in onMapReady and null before that; the socket handler and the map toggle skip their
     * work while it is null.
     */
    private static GoogleMap mGoogleMap;
    @BindView(R.id.txtSpeed)
    AnyTextView txtSpeed;
    @BindView(R.id.txtStatus)
    AnyTextView txtStatus;
    @BindView(R.id.txtAssetName)
    AnyTextView txtAssetName;
    @BindView(R.id.txtDateTime)
    AnyTextView txtDateTime;
    @BindView(R.id.btnMapToggle)
    CustomButton btnMapToggle;
    /**
     * Kept after the first inflate so later onCreateView calls return the same view instead of
     * inflating again.
     */
    private View rootView;
    private MapView mapView;
    /**
     * Created on the first connect and reused by every later connect from onResume.
     */
    private Socket mSocketClient;
    // Runs the socket connect 300 ms after resume; onPause drops a connect still waiting.
    private final Handler socketHandler = new Handler();

    /**
     * Builds the topic from the user's socket channel and the vehicle id, so channel "c1" and id
     * "42" give "/topics/feeds/customer/c1/vehicle/42". It then sets up and connects the socket;
     * subscription happens only after a token arrives in onSetAuthToken.
     */
    private void connectToLocationSocket() {
        final String topic = "/topics/feeds/customer/" + preferenceHelper.getUser().getSocketChannel() + "/vehicle/" + vehicleSystemId;

        // A client left from an earlier resume first drops its subscription to this topic, because
        // onSetAuthToken subscribes to it again.
        if (mSocketClient != null) {
            mSocketClient.unsubscribe(topic);
        }

        if (mSocketClient == null)
            mSocketClient = new Socket(WebServiceConstants.url("wss://tracking.example/socketcluster/"));

        mSocketClient.disableLogging();

        ReconnectStrategy reconnectStrategy = new ReconnectStrategy();
        reconnectStrategy.setMaxAttempts(0);
        mSocketClient.setReconnection(reconnectStrategy);

        mSocketClient.setListener(new BasicListener() {
            @Override
            public void onAuthentication(Socket socket, Boolean status) {
                AppLog.Error("onAuthentication");
                // When the socket reports it is not authenticated, it emits a "login" event whose
                // token is "Bearer " followed by the stored access token; any error while building
                // or sending it is only printed in debug builds.
                if (!status) {
                    JSONObject login = new JSONObject();
                    try {
                        login.put("token", "Bearer " + preferenceHelper.getAccessToken());
                        socket.emit("login", login);
                    } catch (Throwable t) {
                        if (WebServiceConstants.DEBUG) {
                            t.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onConnectError(Socket socket, WebSocketException exception) {
                if (WebServiceConstants.DEBUG) {
                    exception.printStackTrace();
                }
                AppLog.Error("onConnectError");

            }

            @Override
            public void onConnected(Socket socket, Map<String, List<String>> headers) {
                // Every successful connect also requests the vehicle feed over REST.
                getLiveTracking();
                AppLog.Error("onConnected");
            }

            @Override
            public void onDisconnected(Socket socket, WebSocketFrame serverCloseFrame, WebSocketFrame clientCloseFrame, boolean closedByServer) {
                AppLog.Error("Disconnected");
            }

            @Override
            public void onSetAuthToken(String token, Socket socket) {
                AppLog.Error("onSetAuthToken");
                // The token is stored on the socket before subscribing; the ack only logs the
                // topic with either the connected message or the error.
                socket.setAuthToken(token);
                socket.subscribe(topic, new Ack() {
                    @Override
                    public void call(String subscribe, Object error, Object data) {
                        String details = topic + " ----- " + (error == null ? getMainActivity().getResources().getString(R.string.socket_connected) : error);
                        AppLog.Error(details);
                    }
                });
            }
        });

        // connect() runs on the socket library's event thread, not on the thread that called this
        // method.
        EventThread.exec(new Runnable() {
            @Override
            public void run() {
                mSocketClient.connect();
            }
        });

        // Each message on the topic is JSON text parsed into a LocationSocketEntity. The map and
        // views are then updated on the UI thread, as Android requires for views, and the message
        // is ignored if the map is not ready yet.
        mSocketClient.onSubscribe(topic, new Emitter.Listener() {
            @Override
            public void call(String channelName, Object data) {
                AppLog.Error(data.toString());
                final LocationSocketEntity socketEntity = new GsonBuilder().create().fromJson(data.toString(), LocationSocketEntity.class);

                getMainActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mGoogleMap != null) {
                            updateVehicleData(socketEntity);
                        }
                    }
                });
            }
        });

        // Requests the feed once more 200 ms after setup, whether or not the connect has
        // succeeded; the new Handler posts to the looper of the calling thread.
        new Handler().postDelayed(() -> getLiveTracking(), 200);
    }

    /**
     * Disconnects only a client that reports itself connected; any throwable is swallowed so
     * onPause carries on.
     */
    private void disconnectSocket() {
        try {
            if (mSocketClient != null && mSocketClient.isconnected())
                mSocketClient.disconnect();
        } catch (Throwable ignored) {
        }
    }

    /**
     * Asks the feed endpoint for this vehicle with an empty second argument. Only a 401 has an
     * effect here: it revokes the user session and shows the session-expired message; every other
     * outcome is ignored.
     */
    private void getLiveTracking() {
        WebServiceFactory.getAuthInstance(preferenceHelper.getAccessToken()).getVehicleFeeds(vehicleSystemId, "", new CallbackRetrofit<WebResponse>() {
            @Override
            public void on200(WebResponse webResponse, Response response) {

            }

            @Override
            public void on204(WebResponse webResponse, Response response) {

            }

            @Override
            public void on400(RetrofitError error) {

            }

            @Override
            public void on401(RetrofitError error) {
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
     * Picks the marker drawable. Panic overrides status, and an angle of 0 selects the "no_direct"
     * variant of each icon. For example, status "2" with angle 90 gives the stopped pointer,
     * status "2" with angle 0 gives the stopped no-direction pointer, and an unknown status such
     * as "9" looks the same as "6".
     */
    private BitmapDescriptor getMarker(String status, float angle, boolean panic) {
        int marker;

        if (panic) {
            if (angle != 0) {
                marker = R.drawable.img_pointer_panic;
            } else {
                marker = R.drawable.img_pointer_panic_no_direct;
            }
            return BitmapDescriptorFactory.fromResource(marker);
        }


        switch (status) {
            case "1":
                if (angle != 0)
                    marker = R.drawable.img_pointer_moving;
                else
                    marker = R.drawable.img_pointer_moving_no_direct;
                break;
            case "2":
                if (angle != 0)
                    marker = R.drawable.img_pointer_stopped;
                else
                    marker = R.drawable.img_pointer_stopped_no_direct;
                break;
            case "3":
                if (angle != 0)
                    marker = R.drawable.img_pointer_idle;
                else
                    marker = R.drawable.img_pointer_idle_no_direct;
                break;
            case "4":
                if (angle != 0)
                    marker = R.drawable.img_pointer_long;
                else
                    marker = R.drawable.img_pointer_long_no_direct;
                break;
            case "5":
                if (angle != 0)
                    marker = R.drawable.img_pointer_inactive;
                else
                    marker = R.drawable.img_pointer_inactive_no_direct;
                break;
            case "6":
                if (angle != 0)
                    marker = R.drawable.img_pointer_no_communication;
                else
                    marker = R.drawable.img_pointer_no_communication_no_direct;
                break;
            default:
                if (angle != 0)
                    marker = R.drawable.img_pointer_no_communication;
                else
                    marker = R.drawable.img_pointer_no_communication_no_direct;
                break;
        }


        return BitmapDescriptorFactory.fromResource(marker);
    }

    /**
     * Stores its arguments in the static fields instead of a Bundle, then returns a new fragment.
     * The socket code, setInitValues and updateOnMap read those fields later.
     */
    public static AssetLocationFragment newInstance(AppListeners.Homogeneous newEntity, String systemId) {
        entity = newEntity;
        vehicleSystemId = systemId;
        return new AssetLocationFragment();
    }

    /**
     * Draws the stored entity when it is a VehicleEntity and does nothing otherwise. It builds a
     * position only when the latitude is non-blank, and Double.valueOf throws on text that is not
     * numeric. onMapReady calls it once the map exists, so the marker branch normally runs.
     */
    private void setInitValues() {

        if (entity instanceof VehicleEntity) {
            LatLng location = null;

            if (((VehicleEntity) entity).getLatitude() != null && !((VehicleEntity) entity).getLatitude().trim().isEmpty()) {
                location = new LatLng(Double.valueOf(((VehicleEntity) entity).getLatitude()), Double.valueOf(((VehicleEntity) entity).getLongitude()));
            }

            // Status text and colour come from the cid code, the same code getMarker uses for the
            // icon.
            setTextColor(((VehicleEntity) entity).getCid());

            if (((VehicleEntity) entity).getSpeed() != null && !((VehicleEntity) entity).getSpeed().trim().isEmpty()) {
                txtSpeed.setText(((VehicleEntity) entity).getSpeed().trim() + " " + getMainActivity().getResources().getString(R.string.km));
            }

            // A non-blank datetime is parsed as a long and formatted in Arabic or English to match
            // the language preference; a blank value shows "NA".
            if (!((VehicleEntity) entity).getDatetime().trim().isEmpty()) {
                String language = preferenceHelper.isArabic() ? "ar" : "en";
                String time = DateTimeHelper.getParsedTime(Long.valueOf(((VehicleEntity) entity).getDatetime()), language);
                txtDateTime.setText(time);
            } else {
                txtDateTime.setText("NA");
            }


            if (location != null && mGoogleMap != null) {
                mGoogleMap.clear();
                // Use the angle, fall back to the direction; negative values wrap into 0..360
                float direction = 0;

                // For example, angle -90 gives 270; angle 0 with direction 45 gives 45; if both
                // are 0 the result is 0, which also makes getMarker choose a no-direction icon.
                if (((VehicleEntity) entity).getAngle() != 0) {
                    if (((VehicleEntity) entity).getAngle() >= 0) {
                        direction = ((VehicleEntity) entity).getAngle();
                    } else {
                        direction = (((VehicleEntity) entity).getAngle() + 360);
                    }
                } else if (((VehicleEntity) entity).getDirection() != 0) {
                    if (((VehicleEntity) entity).getDirection() >= 0) {
                        direction = ((VehicleEntity) entity).getDirection();
                    } else {
                        direction = (((VehicleEntity) entity).getDirection() + 360);
                    }
                }

                BitmapDescriptor markerIcon = getMarker(((VehicleEntity) entity).getCid(), direction, ((VehicleEntity) entity).getPanicButton());

                // A flat marker anchored at its centre and rotated by the direction turns the
                // pointer icon in place. The camera then moves to the vehicle at zoom 15.
                MarkerOptions marker = new MarkerOptions().position(location).icon(markerIcon).flat(true).anchor(0.5f, 0.5f).rotation(direction);
                mGoogleMap.addMarker(marker);
                mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(location, 15));
            }


            // Uses the Arabic or English name to match the language preference; a name that is
            // blank after trimming becomes the name_not_available string.
            String name;
            if (preferenceHelper.isArabic()) {
                if (!((VehicleEntity) entity).getNameCarAr().trim().equals("")) {
                    name = ((VehicleEntity) entity).getNameCarAr().trim();
                } else {
                    name = getMainActivity().getResources().getString(R.string.name_not_available);
                }
            } else {
                if (!((VehicleEntity) entity).getNameCar().trim().equals("")) {
                    name = ((VehicleEntity) entity).getNameCar().trim();
                } else {
                    name = getMainActivity().getResources().getString(R.string.name_not_available);
                }
            }
            txtAssetName.setText(name);

        }
    }

    private void setListeners() {
        btnMapToggle.setOnClickListener(this);
    }

    /**
     * Sets the localized status text, then a colour for codes "1" to "6". Any other code gets the
     * same no-communication colour as "6".
     */
    private void setTextColor(String status) {
        StaticLanguageHelper staticLanguageHelper = new StaticLanguageHelper(getMainActivity());
        txtStatus.setText(staticLanguageHelper.getVehicleStatus(status));
        switch (status) {
            case "1":
                txtStatus.setTextColor(getMainActivity().getResources().getColor(R.color.moving));
                break;
            case "2":
                txtStatus.setTextColor(getMainActivity().getResources().getColor(R.color.stopped));
                break;
            case "3":
                txtStatus.setTextColor(getMainActivity().getResources().getColor(R.color.idle));
                break;
            case "4":
                txtStatus.setTextColor(getMainActivity().getResources().getColor(R.color.long_stopped));
                break;
            case "5":
                txtStatus.setTextColor(getMainActivity().getResources().getColor(R.color.inactive));
                break;
            case "6":
                txtStatus.setTextColor(getMainActivity().getResources().getColor(R.color.no_comm));
                break;
            default:
                txtStatus.setTextColor(getMainActivity().getResources().getColor(R.color.no_comm));
                break;
        }
    }

    /**
     * Applies an update only when its vehicle id is non-blank and equals the id of the entity from
     * newInstance; otherwise location stays null and nothing changes. The icon and the rotation
     * use the update's status, panic flag, angle and direction.
     */
    private void updateOnMap(VehicleEntity vehicleEntity) {
        if (entity != null && vehicleEntity != null) {
            LatLng location = null;
            // The location stays null unless the update carries a non-blank id equal to the stored
            // entity's id, so updates for other vehicles leave the screen as it is.
            if (entity instanceof VehicleEntity) {

                if (vehicleEntity.getVehicleSystemId() != null && !vehicleEntity.getVehicleSystemId().trim().isEmpty()) {
                    if (((VehicleEntity) entity).getVehicleSystemId().equals(vehicleEntity.getVehicleSystemId())) {
                        // The update supplies its own position; only the text fields change when
                        // it has none.
                        location = vehicleEntity.getLocation();

                        setTextColor(vehicleEntity.getCid());

                        if (vehicleEntity.getSpeed() != null && !vehicleEntity.getSpeed().trim().isEmpty()) {
                            txtSpeed.setText(vehicleEntity.getSpeed().trim() + " " + getMainActivity().getResources().getString(R.string.km));
                        }

                        if (!vehicleEntity.getDatetime().trim().isEmpty()) {
                            String language = preferenceHelper.isArabic() ? "ar" : "en";
                            String time = DateTimeHelper.getParsedTime(Long.valueOf(vehicleEntity.getDatetime()), language);
                            txtDateTime.setText(time);
                        } else {
                            txtDateTime.setText("NA");
                        }
                    }
                }
            }

            // Clears the map before adding the marker, so only this one marker stays on the map.
            if (location != null) {
                mGoogleMap.clear();
                float direction = 0;

                // Same angle-then-direction rule as setInitValues: negative values gain 360, and 0
                // for both gives 0.
                if (vehicleEntity.getAngle() != 0) {
                    if (vehicleEntity.getAngle() >= 0) {
                        direction = vehicleEntity.getAngle();
                    } else {
                        direction = (vehicleEntity.getAngle() + 360);
                    }
                } else if (vehicleEntity.getDirection() != 0) {
                    if (vehicleEntity.getDirection() >= 0) {
                        direction = vehicleEntity.getDirection();
                    } else {
                        direction = (vehicleEntity.getDirection() + 360);
                    }
                }

                BitmapDescriptor markerIcon = getMarker(vehicleEntity.getCid(), direction, vehicleEntity.getPanicButton());

                MarkerOptions marker = new MarkerOptions().position(location).icon(markerIcon).flat(true).anchor(0.5f, 0.5f).rotation(direction);
                mGoogleMap.addMarker(marker);
                mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(location, 15));
            }
        }
    }

    /**
     * Drops updates without a vehicle id or whose id is not in the cached vehicle map. Otherwise
     * it copies the socket values onto the cached VehicleEntity, saves the whole map back to
     * preferences, and passes the entity to updateOnMap.
     */
    private void updateVehicleData(LocationSocketEntity socketEntity) {
        if (socketEntity.getVehicleSystemId() != null) {
            HashMap<String, VehicleEntity> vehicles = preferenceHelper.getVehicles();

            if (vehicles.containsKey(socketEntity.getVehicleSystemId())) {
                VehicleEntity vehicleEntity = vehicles.get(socketEntity.getVehicleSystemId());

                //update entity with new data
                vehicleEntity.setStatus(socketEntity.getCid());
                vehicleEntity.setLatitude(socketEntity.getLatitude());
                vehicleEntity.setLongitude(socketEntity.getLongitude());
                vehicleEntity.setDatetime(socketEntity.getDatetime());
                vehicleEntity.setSpeed(socketEntity.getSpeed());
                vehicleEntity.setAngle(socketEntity.getAngle());
                vehicleEntity.setDirection(socketEntity.getDirection());
                vehicleEntity.setSpeed(socketEntity.getSpeed());
                vehicleEntity.setPanicButton(socketEntity.getPanicButton());
                vehicleEntity.setTemperature(socketEntity.getTemperature());
                vehicleEntity.setTemperatureSettingsAr(socketEntity.getTemperatureSettingsAr());
                vehicleEntity.setTemperatureSettingsEn(socketEntity.getTemperatureSettingsEn());
                vehicleEntity.setHumidity(socketEntity.getHumidity());
                vehicleEntity.setHumiditySettingsAr(socketEntity.getHumiditySettingsAr());
                vehicleEntity.setHumiditySettingsEn(socketEntity.getHumiditySettingsEn());
                vehicleEntity.setWeight(socketEntity.getWeight());
                vehicleEntity.setAssetWeightStatus(socketEntity.getAssetWeightStatus());
                vehicleEntity.setStoringCategoryAr(socketEntity.getStoringCategoryAr());
                vehicleEntity.setStoringCategoryEn(socketEntity.getStoringCategoryEn());
                vehicleEntity.setStoringTypeAr(socketEntity.getStoringTypeAr());
                vehicleEntity.setStoringTypeEn(socketEntity.getStoringTypeEn());
                vehicleEntity.setWarehouseNameEn(socketEntity.getWarehouseNameEn());
                vehicleEntity.setTemperatureRange(socketEntity.getTemperatureRange());
                vehicleEntity.setHumidityRange(socketEntity.getHumidityRange());
                vehicleEntity.setFixedLatitude(socketEntity.getFixedLatitude());
                vehicleEntity.setFixedlongitude(socketEntity.getFixedLongitude());


                // The map is written back and stored, so later getVehicles reads hold these values
                // too.
                vehicles.put(socketEntity.getVehicleSystemId(), vehicleEntity);
                preferenceHelper.putVehicles(vehicles);

                updateOnMap(vehicleEntity);
            }
        }
    }

    /**
     * Looks up the MapView in the kept root view, initializes Maps, and gives the MapView its
     * create and resume calls. getMapAsync then calls onMapReady.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        mapView = rootView.findViewById(R.id.assetLocationMapView);

        MapsInitializer.initialize(getMainActivity());
        mapView.onCreate(savedInstanceState);
        mapView.onResume();

        mapView.getMapAsync(this);

        setListeners();
    }

    /**
     * Switches between satellite and normal; any type other than satellite becomes satellite. Does
     * nothing before the map is ready.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnMapToggle:
                if (mGoogleMap != null) {
                    int mapType = mGoogleMap.getMapType();
                    if (mapType == GoogleMap.MAP_TYPE_SATELLITE)
                        mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    else
                        mGoogleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                }
                break;
        }
    }

    /**
     * Inflates only on the first call; later calls remove the kept view from the container before
     * returning it. ButterKnife binds the fields on every call.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_asset_location, container, false);
        } else {
            container.removeView(rootView);
        }
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    /**
     * These callbacks pass each fragment lifecycle call on to the MapView, which Google Maps
     * requires of a hosted MapView.
     */
    @Override
    public void onDestroy() {
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    /**
     * Stores the map, enables zoom controls and applies the raw style resource; a failed or
     * missing style is only logged. setInitValues runs last because it needs the map.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;
        mGoogleMap.getUiSettings().setZoomControlsEnabled(true);

        try {
            boolean success = googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(getMainActivity(), R.raw.styles));

            if (!success) {
                AppLog.Error("Style parsing failed.");
            }
        } catch (Throwable e) {
            AppLog.Error("Can't find style. Error: " + e);
        }

        setInitValues();
    }

    /**
     * Cancels a connect that the last resume scheduled but has not yet run, then disconnects, so a
     * quick pause leaves no socket opening later.
     */
    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
        socketHandler.removeCallbacksAndMessages(null);
        disconnectSocket();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        // Each resume reconnects, reusing the existing client and subscribing to the topic again.
        socketHandler.postDelayed(() -> connectToLocationSocket(), 300);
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

    /**
     * Clears the title bar's buttons, sets the asset-location heading, and adds a back button that
     * pops this fragment.
     */
    @Override
    public void setTitleBar(TitleBar titleBar) {
        super.setTitleBar(titleBar);
        titleBar.hideButtons();
        String title = getMainActivity().getResources().getString(R.string.asset_location);
        titleBar.setHeading(title);
        titleBar.showLeftButton(R.drawable.ic_btn_back, view -> getMainActivity().popFragment());
    }
}
