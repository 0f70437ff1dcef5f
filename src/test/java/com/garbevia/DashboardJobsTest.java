/*
 * Runs the dashboard of a manager or viewer session end to end under Robolectric: map markers and
 * cluster bubbles, the status-count grid and its filter, the inventory switch, recenter and map
 * type, a tapped vehicle's info window, and positions that a second socket client publishes.
 * Helpers fetch the MapView's GoogleMap, tell asset markers from bubbles by icon resource, read
 * grid cells, and query the backend with the stored token. start keeps the activity in a static
 * field, so the @After step can cap every fragment at CREATED after each test and stop their
 * sockets and timers.
 */
package com.garbevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.garbevia.Utilities.DateTimeHelper;
import com.garbevia.Utilities.PreferenceHelper;
import com.garbevia.activities.MainActivity;
import com.garbevia.activities.SplashActivity;
import com.garbevia.fragments.dashboard.DashboardFragment;
import com.garbevia.fragments.dashboard.InfoWindowFragment;
import com.garbevia.fragments.fleet.VehicleInformationFragment;
import com.garbevia.fragments.settings.SettingsFragment;
import com.garbevia.fragments.location.PlaybackFragment;
import com.garbevia.fragments.events.FleetEventsFragment;
import com.garbevia.model.response.VehicleEntity;
import com.garbevia.network.WebServiceConstants;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.neovisionaries.ws.client.WebSocketException;
import com.neovisionaries.ws.client.WebSocketFrame;

import io.github.sac.BasicListener;
import io.github.sac.Socket;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

/** The dashboard map of a User: markers, clusters, status cells, filter, inventories, socket updates. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DashboardJobsTest {

    /**
     * Camera target for zooming in on the fleet; at zoom 12 around it the tests expect every
     * vehicle to have its own marker.
     */
    static final LatLng RIYADH = new LatLng(24.71, 46.68);
    /**
     * Set by start, and set directly by the recenter test; pauseScreens clears it, and when it is
     * null the pause is skipped.
     */
    static MainActivity started;

    /** Starts the app; after the test its screens are paused, so their sockets and timers stop. */
    static MainActivity start() throws Exception {
        return started = Host.startApp();
    }

    @After
    public void pauseScreens() {
        if (started != null) {
            FragmentTransaction pause = started.getSupportFragmentManager().beginTransaction();
            for (Fragment fragment : started.getSupportFragmentManager().getFragments()) {
                // Capping at CREATED takes each fragment through pause and stop without removing
                // it.
                pause.setMaxLifecycle(fragment, Lifecycle.State.CREATED);
            }
            // Allowing state loss avoids an exception if the activity has already saved its state
            // by the time the test ends.
            pause.commitNowAllowingStateLoss();
            started = null;
        }
    }

    static GoogleMap map(View root, int mapViewId) {
        // getMapAsync hands the map to a callback, so a one-element array carries it out of the
        // lambda while waitFor polls until it is set.
        GoogleMap[] map = new GoogleMap[1];
        ((MapView) root.findViewById(mapViewId)).getMapAsync(m -> map[0] = m);
        Host.waitFor(() -> map[0] != null);
        return map[0];
    }

    /** The markers drawn from a drawable (vehicles and inventories, not cluster bubbles). */
    static List<Marker> assetMarkers(GoogleMap map) {
        // Bubble icons are drawn from bitmaps and so have resource id 0; a non-zero resource id
        // marks a vehicle or inventory marker.
        return map.getMarkers().stream().filter(m -> m.getIcon() != null && m.getIcon().getResourceId() != 0).collect(Collectors.toList());
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String cell(GridView grid, int position) {
        // Reads the count text of the grid's child at position, so that cell must already be laid
        // out.
        return text(grid.getChildAt(position), R.id.txtStatusCount);
    }

    static void tapCell(GridView grid, int position) {
        // Passes the position as the item id too, so the grid's listener sees the same number
        // either way.
        grid.performItemClick(grid.getChildAt(position), position, position);
    }

    static JsonObject backend(String path) throws Exception {
        // Goes to the backend directly with the token held in PreferenceHelper, so the screen can
        // be compared with the backend's own answer.
        HttpURLConnection get = (HttpURLConnection) new URL(WebServiceConstants.SERVER + "/api/mobile" + path).openConnection();
        get.setRequestProperty("Authorization", "Bearer " + new PreferenceHelper(RuntimeEnvironment.getApplication()).getAccessToken());
        // Expects a JSON object body; an error status makes getInputStream throw and fails the
        // test.
        return JsonParser.parseReader(new InputStreamReader(get.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** A client of the socket server, signed in as the stored user, as another device would be. */
    static Socket publisher() throws Exception {
        // Counted down once the server sets an auth token in answer to the login emitted from
        // onAuthentication.
        CountDownLatch signedIn = new CountDownLatch(1);
        Socket socket = new Socket(WebServiceConstants.url("wss://fleet.example/socketcluster/"));
        socket.setListener(new BasicListener() {
            public void onConnected(Socket s, Map<String, List<String>> headers) {
            }

            public void onDisconnected(Socket s, WebSocketFrame server, WebSocketFrame client, boolean byServer) {
            }

            public void onConnectError(Socket s, WebSocketException e) {
            }

            // Signs in with the same bearer token the app holds, so this client acts as the stored
            // user.
            public void onAuthentication(Socket s, Boolean status) {
                s.emit("login", new JSONObject(Collections.singletonMap("token", "Bearer " + new PreferenceHelper(RuntimeEnvironment.getApplication()).getAccessToken())));
            }

            public void onSetAuthToken(String token, Socket s) {
                signedIn.countDown();
            }
        });
        socket.connect();
        // Fails the test if sign-in takes longer than ten seconds, instead of blocking for good.
        assertTrue(signedIn.await(10, TimeUnit.SECONDS));
        return socket;
    }

    /** LocationSocketEntity JSON of a vehicle of the stand-in's fleet. */
    static JSONObject position(String id, String cid, String latitude, String longitude, String angle) throws Exception {
        // Every field is sent as a string, flags and numbers included; id and vehicleSystemId
        // carry the same value, and gpsDt is the current time in milliseconds.
        return new JSONObject().put("cid", cid).put("id", id).put("vehicleSystemId", id).put("latitude", latitude).put("longitude", longitude)
                .put("speed", "37").put("angle", angle).put("direction", "0").put("panicButton", "false").put("assetTypeId", "1")
                .put("gpsDt", String.valueOf(System.currentTimeMillis()));
    }

    static int pointer(String cid) {
        // Gives the icon expected for a marker without a direction. Codes 1 to 5 each have their
        // own icon, and any other value falls back to the no-communication pointer, which the
        // status-9 test relies on.
        switch (cid) {
            case "1":
                return R.drawable.img_pointer_moving_no_direct;
            case "2":
                return R.drawable.img_pointer_stopped_no_direct;
            case "3":
                return R.drawable.img_pointer_idle_no_direct;
            case "4":
                return R.drawable.img_pointer_long_no_direct;
            case "5":
                return R.drawable.img_pointer_inactive_no_direct;
            default:
                return R.drawable.img_pointer_no_communication_no_direct;
        }
    }

    static Marker markerAt(GoogleMap map, LatLng position) {
        for (Marker marker : assetMarkers(map)) {
            // Uses exact equality, so a marker still moving towards a new position matches only
            // once it arrives; for that reason callers wait instead of asserting.
            if (marker.getPosition().equals(position)) {
                return marker;
            }
        }
        return null;
    }

    @Test
    public void dashboardShowsTheFleetOnTheMap() throws Exception {
        // The manager session sees the whole fleet, and the counts below assume its eight
        // vehicles.
        Host.storeSession("manager", "Manager#2024");
        MainActivity activity = start();
        Host.waitFor(() -> Host.top(activity) instanceof DashboardFragment);
        View root = Host.top(activity).getView();
        GoogleMap map = map(root, R.id.dashboardMapView);
        GridView grid = root.findViewById(R.id.dashboardGridView);
        PreferenceHelper preferences = new PreferenceHelper(activity);

        // At the start zoom the eight vehicles of Riyadh form one cluster bubble.
        Host.waitFor(() -> map.getMarkers().size() == 1 && map.getMarkers().get(0).getIcon().getBitmap() != null);
        // The severity counts arrive through a separate load, so the test waits for them before
        // comparing against the backend's /dashboard answer.
        Host.waitFor(() -> !text(root, R.id.txtCriticalCount).isEmpty());
        JsonObject counts = backend("/dashboard");
        // The total is checked as a fixed 8, while the severities are compared with whatever the
        // backend reports.
        assertEquals("8", text(root, R.id.txtVehiclesCount));
        assertEquals(counts.get("critical").getAsString(), text(root, R.id.txtCriticalCount));
        assertEquals(counts.get("major").getAsString(), text(root, R.id.txtMajorCount));
        assertEquals(counts.get("minor").getAsString(), text(root, R.id.txtMinorCount));
        // The stored last-update value is a number held in a string; the label puts the last
        // update title, two line breaks, and then that value formatted for English.
        assertTrue(Long.parseLong(preferences.getDashboardCounts().getLastUpdate()) > 0);
        assertEquals(activity.getString(R.string.last_update) + "\n\n" + DateTimeHelper.getEscapedDateTime(preferences.getDashboardCounts().getLastUpdate(), "en"),
                text(root, R.id.txtLastUpdateTime));
        // English order: moving, stopped, long stop, idle, inactive, no comm.
        assertEquals("3 1 1 1 1 1", cell(grid, 0) + " " + cell(grid, 1) + " " + cell(grid, 2) + " " + cell(grid, 3) + " " + cell(grid, 4) + " " + cell(grid, 5));

        // Closer in, each vehicle has its own marker at its position with its status icon.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(RIYADH, 12));
        // (The moving ones may be between a position and its marker: wait for both to agree.)
        Host.waitFor(() -> assetMarkers(map).size() == 8 && preferences.getVehicles().values().stream().allMatch(vehicle -> {
            // Yields null while a marker is still sliding towards the stored location, which keeps
            // the wait going.
            Marker marker = markerAt(map, vehicle.getLocation());
            // A pressed panic button overrides the status in the expected icon.
            int icon = vehicle.getPanicButton() ? R.drawable.img_pointer_panic_no_direct : pointer(vehicle.getCid());
            // A non-zero angle swaps in a pointer with a direction, so for such vehicles only the
            // marker's presence is checked.
            return marker != null && (marker.getIcon().getResourceId() == icon || vehicle.getAngle() != 0);
        }));

        // A status cell shows only its vehicles; tapped again, all.
        tapCell(grid, 0);
        // In English order cell 0 is moving: three vehicles, drawn with either moving icon
        // depending on whether they have a direction.
        Host.waitFor(() -> assetMarkers(map).size() == 3 && assetMarkers(map).stream().allMatch(m -> m.getIcon().getResourceId() == R.drawable.img_pointer_moving || m.getIcon().getResourceId() == R.drawable.img_pointer_moving_no_direct));
        // Tapping the selected cell again clears the filter.
        tapCell(grid, 0);
        Host.waitFor(() -> assetMarkers(map).size() == 8);

        // The inventory switch adds and removes the inventory markers.
        root.findViewById(R.id.btnInventory).performClick();
        // The manager's two inventories each get the inventory pointer.
        Host.waitFor(() -> assetMarkers(map).stream().filter(m -> m.getIcon().getResourceId() == R.drawable.img_pointer_inventory).count() == 2);
        root.findViewById(R.id.btnInventory).performClick();
        // Switched off, the inventory markers go away and the eight vehicle markers remain.
        Host.waitFor(() -> assetMarkers(map).stream().noneMatch(m -> m.getIcon().getResourceId() == R.drawable.img_pointer_inventory) && assetMarkers(map).size() == 8);

        // A position published on the tracking channel moves the marker and changes the counts.
        LatLng moved = new LatLng(24.6611, 46.7304);
        // A second signed-in client publishes on the user's socket channel, as another device
        // would.
        Socket other = publisher();
        // V-4 was counted as stopped; publishing status 1 makes it moving, so cell 0 goes from 3
        // to 4 and cell 1 from 1 to 0.
        other.publish("/topics/feeds/customer/" + preferences.getUser().getSocketChannel(), position("V-4", "1", "24.6611", "46.7304", "-90"));
        // Waits for the position and both counts together, since either the marker or the grid may
        // update first.
        Host.waitFor(() -> markerAt(map, moved) != null && "4".equals(cell(grid, 0)) && "0".equals(cell(grid, 1)));
        other.disconnect();
        // A direction turns the marker (a negative angle counted from 360) and gives it the pointer icon.
        assertEquals(R.drawable.img_pointer_moving, markerAt(map, moved).getIcon().getResourceId());
        // The angle of -90 becomes 360 - 90 = 270 degrees of rotation, and the flat marker turns
        // with the map.
        assertEquals(270f, markerAt(map, moved).getRotation(), 0f);
        assertTrue(markerAt(map, moved).isFlat());

        // Recenter and map type.
        root.findViewById(R.id.btnBtnRecenter).performClick();
        // Recenter goes to a fixed point at zoom 5, not to the fleet around RIYADH.
        assertEquals(new LatLng(23.8859, 45.0792), map.getCameraPosition().target);
        assertEquals(5f, map.getCameraPosition().zoom, 0f);
        // The toggle flips between satellite and normal, so two taps bring the map back to its
        // start.
        root.findViewById(R.id.btnMapToggle).performClick();
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.getMapType());
        root.findViewById(R.id.btnMapToggle).performClick();
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, map.getMapType());

        // The events shortcut. The events screen is closed again before its own answers run:
        // they are another job's (and FleetEventsFragment stops at a header without a name).
        root.findViewById(R.id.rlEvents).performClick();
        // The click only queues the transaction; running it here puts the events screen on top
        // before the check.
        activity.getSupportFragmentManager().executePendingTransactions();
        assertTrue(Host.top(activity) instanceof FleetEventsFragment);
        // Popped at once, so that screen's loads do not run in this test.
        activity.getSupportFragmentManager().popBackStackImmediate();
    }

    @Test
    public void leavingTheDashboardAtOnceDropsItsWaitingLoads() throws Exception {
        Host.storeSession("manager", "Manager#2024");
        MainActivity activity = start();
        Host.waitFor(() -> Host.top(activity) instanceof DashboardFragment);
        // Opens settings through the menu right after the dashboard appears, while its loads are
        // still waiting.
        EventsJobsTest.openMenuItem(activity, activity.getString(R.string.settings));
        // Lets 1500 ms of pending work run; settings must still be on top afterwards, so no late
        // dashboard callback has replaced it.
        FleetJobsTest.settle(1500);
        assertTrue(Host.top(activity) instanceof SettingsFragment);
    }

    @Test
    public void recenterBeforeTheMapHasLoadedDoesNothing() throws Exception {
        Host.storeSession("manager", "Manager#2024");
        // The app is built step by step here instead of through start, so that the dashboard can
        // be caught before its map is ready.
        Host.standIns();
        Host.dropChatManager();
        // SplashActivity runs first and launches MainActivity; Host.idleUntilStarted then supplies
        // the intent it started.
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Resumed but not yet shown, the dashboard has not got its map yet.
        MainActivity activity = started = Robolectric.buildActivity(MainActivity.class, Host.idleUntilStarted()).create().start().resume().get();
        // The click comes before getMapAsync has delivered a map, so recenter has no map to move.
        Host.top(activity).getView().findViewById(R.id.btnBtnRecenter).performClick();
        GoogleMap map = map(Host.top(activity).getView(), R.id.dashboardMapView);
        // With the click having no effect, the map shows its own start view, which is the same
        // point recenter uses.
        assertEquals(new LatLng(23.8859, 45.0792), map.getCameraPosition().target);
    }

    static InfoWindowFragment window(Fragment dashboard) {
        // Returns the first InfoWindowFragment that has a view, skipping a child whose view does
        // not exist yet or no longer exists.
        for (Fragment child : dashboard.getChildFragmentManager().getFragments()) {
            if (child instanceof InfoWindowFragment && child.getView() != null) {
                return (InfoWindowFragment) child;
            }
        }
        return null;
    }

    /** Taps the marker of the vehicle and waits for its window. */
    static InfoWindowFragment tapVehicle(GoogleMap map, Fragment dashboard, String vehicleSystemId) {
        PreferenceHelper preferences = new PreferenceHelper(RuntimeEnvironment.getApplication());
        // Taps again only while no window is open, so repeated polls do not stack windows.
        Host.waitFor(() -> {
            if (window(dashboard) == null) {
                // A moving vehicle's marker may still be on its way to the stored position.
                Marker marker = markerAt(map, preferences.getVehicles().get(vehicleSystemId).getLocation());
                if (marker != null) {
                    // performMarkerClick runs the map's marker listener the way a user's tap
                    // would.
                    map.performMarkerClick(marker);
                }
            }
            // Waits until the open window belongs to this vehicle; a window for another vehicle
            // keeps the wait going.
            return window(dashboard) != null && window(dashboard).getVehicleEntity().getId().equals(vehicleSystemId);
        });
        return window(dashboard);
    }

    @Implements(Geocoder.class)
    public static class GeocoderShadow {
        /**
         * Static, so the test can read it after the app's call; it keeps only the last caller.
         */
        static Thread calledOn;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            calledOn = Thread.currentThread();
            Address address = new Address(Locale.ENGLISH);
            address.setLocality("Riyadh");
            address.setAdminArea("Riyadh Province");
            address.setCountryName("Saudi Arabia");
            return Collections.singletonList(address);
        }
    }

    @Test
    @Config(shadows = GeocoderShadow.class)
    public void vehicleMarkerOpensItsInfoWindow() throws Exception {
        Host.storeSession("manager", "Manager#2024");
        MainActivity activity = start();
        Host.waitFor(() -> Host.top(activity) instanceof DashboardFragment);
        Fragment dashboard = Host.top(activity);
        GoogleMap map = map(dashboard.getView(), R.id.dashboardMapView);
        // Waits for the first markers so the fleet has loaded before the camera moves in.
        Host.waitFor(() -> !map.getMarkers().isEmpty());
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(RIYADH, 12));

        InfoWindowFragment window = tapVehicle(map, dashboard, "V-1");
        View view = window.getView();
        VehicleEntity vehicle = window.getVehicleEntity();
        // With a driver, the driver's name is on top and the vehicle's below.
        assertEquals("Ahmed Al-Qahtani", text(view, R.id.txtVehicleName));
        assertEquals("Truck 01", text(view, R.id.txtDriverNameInfo));
        // Speed is shown with " km/h" after the value.
        assertEquals(vehicle.getSpeed() + " km/h", text(view, R.id.txtSpeedInfo));
        // The address is the shadow geocoder's locality, admin area and country, joined by a comma
        // and a space.
        Host.waitFor(() -> text(window(dashboard).getView(), R.id.txtAddressInfo).equals("Riyadh, Riyadh Province, Saudi Arabia"));
        // The manager has the playback privilege, so its shortcut is shown.
        assertEquals(View.VISIBLE, view.findViewById(R.id.rlPlayback).getVisibility());
        Host.savePng(activity, "dashboard_info_window");

        // Call asks first, then dials the driver's number.
        window(dashboard).getView().findViewById(R.id.rlCall).performClick();
        // Call first shows a confirmation dialog; only its positive button leads to the dial
        // intent.
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // ACTION_DIAL opens the dialer with the number already entered, without placing the call.
        Intent dial = Host.idleUntilStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+966500000201", dial.getData().toString());

        window(dashboard).getView().findViewById(R.id.rlDetails).performClick();
        Host.waitFor(() -> Host.top(activity) instanceof VehicleInformationFragment);
        // popBackStack is asynchronous, so the test waits for the same dashboard to be on top
        // again.
        activity.getSupportFragmentManager().popBackStack();
        Host.waitFor(() -> Host.top(activity) == dashboard);

        // The vehicle is tapped again, and tapVehicle returns whichever window is then open for
        // it.
        tapVehicle(map, dashboard, "V-1").getView().findViewById(R.id.rlPlayback).performClick();
        Host.waitFor(() -> Host.top(activity) instanceof PlaybackFragment);
    }

    @Test
    @Config(shadows = GeocoderShadow.class)
    public void playbackIsHiddenWithoutItsPrivilege() throws Exception {
        // The viewer session lacks the playback and inventory privileges that this test expects to
        // be hidden.
        Host.storeSession("viewer", "Viewer#2024");
        MainActivity activity = start();
        Host.waitFor(() -> Host.top(activity) instanceof DashboardFragment);
        Fragment dashboard = Host.top(activity);
        GoogleMap map = map(dashboard.getView(), R.id.dashboardMapView);
        Host.waitFor(() -> !map.getMarkers().isEmpty());
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(RIYADH, 12));
        // V-4 is a stopped vehicle, so its marker stays at the stored position where tapVehicle
        // looks for it.
        InfoWindowFragment window = tapVehicle(map, dashboard, "V-4");
        assertEquals(View.GONE, window.getView().findViewById(R.id.rlPlayback).getVisibility());
        // No inventory privilege: no switch.
        assertEquals(View.GONE, dashboard.getView().findViewById(R.id.rlInventories).getVisibility());

        // The window of this stopped vehicle stays the same one. The geocoder, which goes to the
        // network, is not asked on the main thread; and resumed again, the window shows the same
        // address again.
        TextView address = window.getView().findViewById(R.id.txtAddressInfo);
        Host.waitFor(() -> address.getText().toString().equals("Riyadh, Riyadh Province, Saudi Arabia"));
        // The recorded caller must not be the main looper's thread.
        assertNotSame(Looper.getMainLooper().getThread(), GeocoderShadow.calledOn);
        // Cleared so that the refill after the resume can be told apart from the first load.
        address.setText("");
        // STARTED and then RESUMED pauses and resumes the window, which must fetch and show the
        // address again.
        dashboard.getChildFragmentManager().beginTransaction().setMaxLifecycle(window, Lifecycle.State.STARTED).commitNow();
        dashboard.getChildFragmentManager().beginTransaction().setMaxLifecycle(window, Lifecycle.State.RESUMED).commitNow();
        Host.waitFor(() -> address.length() > 0);
        assertEquals("Riyadh, Riyadh Province, Saudi Arabia", address.getText().toString());
    }

    @Test
    public void unknownStatusesAreNotCountedAndSeveritiesArePolledWhileShown() throws Exception {
        Host.storeSession("manager", "Manager#2024");
        MainActivity activity = start();
        Host.waitFor(() -> Host.top(activity) instanceof DashboardFragment);
        Fragment dashboard = Host.top(activity);
        View root = dashboard.getView();
        GridView grid = root.findViewById(R.id.dashboardGridView);
        GoogleMap map = map(root, R.id.dashboardMapView);
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(RIYADH, 12));
        // Waits for both the markers and the total, so the later changes are measured from eight.
        Host.waitFor(() -> assetMarkers(map).size() == 8 && "8".equals(text(root, R.id.txtVehiclesCount)));

        // A status outside 1..6 is in no cell and not in the total, and is drawn as no communication.
        LatLng at = new LatLng(24.6511, 46.7104);
        Socket other = publisher();
        // Status 9 is outside 1 to 6: V-4 leaves the stopped cell and the total falls from 8 to 7.
        other.publish("/topics/feeds/customer/" + new PreferenceHelper(activity).getUser().getSocketChannel(), position("V-4", "9", "24.6511", "46.7104", "0"));
        Host.waitFor(() -> "7".equals(text(root, R.id.txtVehiclesCount)));
        other.disconnect();
        // Only the stopped cell drops, from 1 to 0; no other cell takes the vehicle.
        assertEquals("3 0 1 1 1 1", cell(grid, 0) + " " + cell(grid, 1) + " " + cell(grid, 2) + " " + cell(grid, 3) + " " + cell(grid, 4) + " " + cell(grid, 5));
        // Drawn with the fallback icon that pointer gives for an unlisted code; with an angle of 0
        // it is the icon without a direction.
        Host.waitFor(() -> markerAt(map, at) != null && markerAt(map, at).getIcon().getResourceId() == R.drawable.img_pointer_no_communication_no_direct);

        // Severities come from getDashboardCounts every 10 s while the dashboard is shown.
        TextView critical = root.findViewById(R.id.txtCriticalCount);
        Host.waitFor(() -> critical.length() > 0);
        // Cleared so that the next poll's refill shows the 10 s polling is running.
        critical.setText("");
        Host.waitFor(() -> critical.length() > 0);
        // Capped at STARTED, the dashboard is paused and its polling has to stop.
        activity.getSupportFragmentManager().beginTransaction().setMaxLifecycle(dashboard, Lifecycle.State.STARTED).commitNow();
        critical.setText("");
        // Advancing the looper's clock by 25 s covers two 10 s periods, and the cleared text must
        // stay empty throughout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(25));
        assertEquals(0, critical.length());

        // Left within a second of a resume, the dashboard does not open its socket after all.
        Field client = DashboardFragment.class.getDeclaredField("mSocketClient");
        client.setAccessible(true);
        Socket socket = (Socket) client.get(dashboard);
        // Pausing closes the socket; this wait makes sure it is closed before the quick resume.
        Host.waitFor(() -> !socket.isconnected());
        activity.getSupportFragmentManager().beginTransaction().setMaxLifecycle(dashboard, Lifecycle.State.RESUMED).commitNow();
        // Paused again straight after the resume, well inside the one second.
        activity.getSupportFragmentManager().beginTransaction().setMaxLifecycle(dashboard, Lifecycle.State.STARTED).commitNow();
        // idleFor runs delayed main-thread work on the looper's clock, and the real sleep lets
        // work on other threads run in real time before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Thread.sleep(2000);
        assertFalse(socket.isconnected());
    }

    @Test
    public void arabicCellsFilterTheirStatusesAndFewMarkersAreNotClustered() throws Exception {
        Host.storeSession("manager", "Manager#2024");
        PreferenceHelper preferences = new PreferenceHelper(RuntimeEnvironment.getApplication());
        // Both flags are set before the start, so the app comes up in Arabic, which reorders the
        // grid.
        preferences.setUserSelectLanguage(true);
        preferences.setIsArabic(true);
        MainActivity activity = start();
        Host.waitFor(() -> Host.top(activity) instanceof DashboardFragment);
        View root = Host.top(activity).getView();
        GoogleMap map = map(root, R.id.dashboardMapView);
        GridView grid = root.findViewById(R.id.dashboardGridView);
        // At the start zoom the whole fleet is one bubble, with no asset markers.
        Host.waitFor(() -> map.getMarkers().size() == 1 && assetMarkers(map).isEmpty());

        // Arabic order: long stop, stopped, moving, no comm, inactive, idle. Up to five markers
        // stand alone even far out; more form a bubble below zoom 10.
        tapCell(grid, 2);
        // In Arabic order cell 2 is moving: three vehicles, each with a marker of its own and no
        // bubble.
        Host.waitFor(() -> assetMarkers(map).size() == 3 && map.getMarkers().size() == 3);
        // The selected cell's count turns white.
        assertEquals(activity.getResources().getColor(R.color.white), ((TextView) grid.getChildAt(2).findViewById(R.id.txtStatusCount)).getCurrentTextColor());
        tapCell(grid, 0);
        // With long stop added the filter shows four vehicles, still few enough to stand alone,
        // and V-6 is among them.
        Host.waitFor(() -> assetMarkers(map).size() == 4 && markerAt(map, preferences.getVehicles().get("V-6").getLocation()) != null);
        tapCell(grid, 3);
        tapCell(grid, 4);
        // Adding no comm and inactive makes 3 + 1 + 1 + 1 = 6 vehicles, more than five, so below
        // zoom 10 they merge into one bubble.
        Host.waitFor(() -> map.getMarkers().size() == 1 && assetMarkers(map).isEmpty());
        // A tapped bubble neither zooms nor moves the map.
        assertTrue(map.performMarkerClick(map.getMarkers().get(0)));
        assertEquals(new LatLng(23.8859, 45.0792), map.getCameraPosition().target);
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(RIYADH, 10));
        // At zoom 10 the six selected vehicles are no longer clustered.
        Host.waitFor(() -> assetMarkers(map).size() == 6);
        tapCell(grid, 2);
        // Tapping moving again removes its three vehicles, leaving 6 - 3 = 3 markers, and V-1's
        // position no longer has one.
        Host.waitFor(() -> assetMarkers(map).size() == 3 && markerAt(map, preferences.getVehicles().get("V-1").getLocation()) == null);
        // V-8 is in the no-comm cell and shows the fallback icon without a direction.
        assertEquals(R.drawable.img_pointer_no_communication_no_direct, markerAt(map, preferences.getVehicles().get("V-8").getLocation()).getIcon().getResourceId());
    }
}
