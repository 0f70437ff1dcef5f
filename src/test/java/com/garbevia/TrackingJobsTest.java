/*
 * Robolectric tests of the one-vehicle screens reached from the dashboard map's vehicle window,
 * plus one test of TimeLineBar alone. Asset location is checked against positions published on the
 * vehicle's socket channel. Playback is checked over its default three hours, during play, pause,
 * drag and marker taps, and over ranges picked in its filter. openWindow is the shared way in: it
 * starts the app, waits for the dashboard and its markers, taps the vehicle and clicks a button in
 * its window. shownPoint and vehicleMarker read the point being played from the flat marker's tag.
 */
package com.garbevia;

import static com.garbevia.DashboardJobsTest.map;
import static com.garbevia.DashboardJobsTest.tapVehicle;
import static com.garbevia.DashboardJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.garbevia.Utilities.PreferenceHelper;
import com.garbevia.activities.MainActivity;
import com.garbevia.fragments.dashboard.DashboardFragment;
import com.garbevia.fragments.fleet.VehicleInformationFragment;
import com.garbevia.fragments.location.AssetLocationFragment;
import com.garbevia.fragments.location.PlaybackFragment;
import com.garbevia.model.response.PlayBackEntity;
import com.garbevia.ui.views.TimeLineBar;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import io.github.sac.Socket;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;

/** Asset location and playback of one vehicle, reached from the dashboard's vehicle window. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TrackingJobsTest {

    /**
     * Runs after each test, through a new DashboardJobsTest instance.
     */
    @After
    public void pauseScreens() {
        new DashboardJobsTest().pauseScreens();
    }

    /** Starts the app and opens the window of the vehicle on the dashboard map. */
    static MainActivity openWindow(String vehicleSystemId, int button) throws Exception {
        MainActivity activity = DashboardJobsTest.start();
        Host.waitFor(() -> Host.top(activity) instanceof DashboardFragment);
        Fragment dashboard = Host.top(activity);
        GoogleMap map = map(dashboard.getView(), R.id.dashboardMapView);
        // The map must hold markers before the camera moves and a vehicle is tapped.
        Host.waitFor(() -> !map.getMarkers().isEmpty());
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(DashboardJobsTest.RIYADH, 12));
        // The button id decides which screen opens: R.id.rlDetails leads to the vehicle
        // information, R.id.rlPlayback to playback.
        tapVehicle(map, dashboard, vehicleSystemId).getView().findViewById(button).performClick();
        return activity;
    }

    @Test
    public void assetLocationFollowsTheVehicleFeed() throws Exception {
        Host.storeSession("manager", "Manager#2024");
        MainActivity activity = openWindow("V-4", R.id.rlDetails);
        Host.waitFor(() -> Host.top(activity) instanceof VehicleInformationFragment);
        Host.top(activity).getView().findViewById(R.id.btnFollow).performClick();
        Host.waitFor(() -> Host.top(activity) instanceof AssetLocationFragment);
        View root = Host.top(activity).getView();
        GoogleMap map = map(root, R.id.assetLocationMapView);
        Host.waitFor(() -> map.getMarkers().size() == 1);
        Marker first = map.getMarkers().get(0);
        // The first marker shows the stored position of the stopped vehicle, with the icon that
        // has no direction.
        assertEquals(new LatLng(24.6511, 46.7104), first.getPosition());
        assertEquals(R.drawable.img_pointer_stopped_no_direct, first.getIcon().getResourceId());
        assertEquals("Truck 04", text(root, R.id.txtAssetName));
        assertEquals("Stopped", text(root, R.id.txtStatus).trim());
        assertEquals("0 km/h", text(root, R.id.txtSpeed));
        assertFalse(text(root, R.id.txtDateTime).isEmpty());

        // The feed getVehicleFeeds starts brings the stopped vehicle's position: its marker is drawn anew.
        Host.waitFor(() -> map.getMarkers().size() == 1 && map.getMarkers().get(0) != first);
        // A position on the vehicle's channel moves it and tells its status and speed.
        Socket other = DashboardJobsTest.publisher();
        String channel = "/topics/feeds/customer/" + new PreferenceHelper(activity).getUser().getSocketChannel() + "/vehicle/V-4";
        JSONObject moved = DashboardJobsTest.position("V-4", "1", "24.6611", "46.7304", "0");
        // Each check publishes again, so the check does not rest on one message that could go out
        // before the app listens on the channel.
        Host.waitFor(() -> {
            other.publish(channel, moved);
            return map.getMarkers().size() == 1 && map.getMarkers().get(0).getPosition().equals(new LatLng(24.6611, 46.7304));
        });
        assertEquals(R.drawable.img_pointer_moving_no_direct, map.getMarkers().get(0).getIcon().getResourceId());
        assertEquals("Moving", text(root, R.id.txtStatus).trim());
        assertEquals("37 km/h", text(root, R.id.txtSpeed));
        // The camera follows the moved marker.
        assertEquals(new LatLng(24.6611, 46.7304), map.getCameraPosition().target);
        // A new heading turns the marker (a negative angle counted from 360) and gives it the pointer icon.
        JSONObject turned = DashboardJobsTest.position("V-4", "1", "24.6611", "46.7304", "-90");
        Host.waitFor(() -> {
            other.publish(channel, turned);
            Marker marker = map.getMarkers().get(0);
            // Passes once the heading is applied: -90 + 360 gives a rotation of 270.
            return marker.getIcon().getResourceId() == R.drawable.img_pointer_moving && marker.getRotation() == 270f;
        });
        // Disconnects the publishing socket.
        other.disconnect();
        Host.savePng(activity, "asset_location");
    }

    /**
     * The vehicle is the flat marker; gives the first flat one found, or null if there is none.
     */
    static Marker vehicleMarker(GoogleMap map) {
        for (Marker marker : map.getMarkers()) {
            if (marker.isFlat()) {
                return marker;
            }
        }
        return null;
    }

    /** The point the vehicle marker shows, counted from the first point of the time line. */
    static int shownPoint(GoogleMap map, TimeLineBar bar, long step) {
        // The marker's tag is the PlayBackEntity it shows, and its position must equal that
        // entity's location.
        PlayBackEntity shown = (PlayBackEntity) vehicleMarker(map).getTag();
        assertEquals(shown.getLocation(), vehicleMarker(map).getPosition());
        // With a 30000 ms step, a point 90 s after the first step's time gives (90000 / 30000) =
        // 3.
        return (int) ((shown.getDatetime().getMillis() - bar.getSteps().get(0).getPlayBackEntity().getDatetime().getMillis()) / step);
    }

    static void touch(View view, int action, float x) {
        // The down and event times are both now, y is fixed at 100, and the event is recycled once
        // dispatched.
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, 100, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void playbackReplaysTheLastThreeHours() throws Exception {
        Host.storeSession("manager", "Manager#2024");
        MainActivity activity = openWindow("V-2", R.id.rlPlayback);
        Host.waitFor(() -> Host.top(activity) instanceof PlaybackFragment);
        View root = Host.top(activity).getView();
        GoogleMap map = map(root, R.id.playbackMapView);
        TimeLineBar bar = root.findViewById(R.id.timeLineBar);

        // Three hours at one point every 30 s: 361 points on the time line, the vehicle at the
        // first, a step where the status starts and one at the end, an event per harsh or fast point.
        Host.waitFor(() -> bar.getSteps().size() >= 2);
        // A maximum of 360 means values 0 to 360, 361 points.
        assertEquals(360f, bar.getMax(), 0f);
        assertEquals(0, shownPoint(map, bar, 30000));
        assertEquals(360f, bar.getSteps().get(bar.getSteps().size() - 1).getValue(), 0f);
        assertFalse(bar.getEvents().isEmpty());
        // Each event on the time line has one warning marker on the map.
        assertEquals(bar.getEvents().size(), map.getMarkers().stream().filter(m -> m.getIcon().getResourceId() == R.drawable.img_icon_warning).count());
        assertEquals("Truck 02", text(root, R.id.txtVehicleName));

        // Play moves one point a second at 1x and two at 2x; pause stops it.
        View play = root.findViewById(R.id.btnPlayPause);
        play.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Three seconds at 1x move three points.
        assertEquals(3, shownPoint(map, bar, 30000));
        assertEquals(3f, bar.getCurrentValue(), 0f);
        root.findViewById(R.id.btnPlaySpeed).performClick();
        assertEquals("2x", text(root, R.id.btnPlaySpeed));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Three more seconds at 2x add six points: 3 + 6 = 9.
        assertEquals(9, shownPoint(map, bar, 30000));
        play.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // After pause, three seconds change nothing.
        assertEquals(9, shownPoint(map, bar, 30000));

        // Dragging the time line jumps to the point under the finger.
        float left = bar.getX();
        touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f);
        touch(bar, MotionEvent.ACTION_MOVE, bar.getWidth() / 2f);
        touch(bar, MotionEvent.ACTION_UP, bar.getWidth() / 2f);
        // Half the bar's width is half of 360, point 180.
        assertEquals(180, shownPoint(map, bar, 30000));

        // A tapped point shows its window: the vehicle's speed, or the event at that point.
        map.performMarkerClick(vehicleMarker(map));
        View mapView = root.findViewById(R.id.playbackMapView);
        PlayBackEntity shown = (PlayBackEntity) vehicleMarker(map).getTag();
        assertEquals(View.VISIBLE, mapView.findViewById(shown.isEvent() ? R.id.rlEventInformation : R.id.rlVehicleInformation).getVisibility());
        // The regex keeps only the speed part: "Speed  45  km/h" becomes "45  km/h". Text with no
        // double space before the speed is left whole.
        assertEquals(shown.getSpeed() + "  km/h", text(mapView, shown.isEvent() ? R.id.txtEventName : R.id.txtSpeed).replaceFirst("^.*  (.*  km/h)$", "$1"));
        // Clicks the first warning marker; its tag is the PlayBackEntity of its point.
        Marker event = map.getMarkers().stream().filter(m -> m.getIcon().getResourceId() == R.drawable.img_icon_warning).findFirst().get();
        map.performMarkerClick(event);
        assertEquals(View.VISIBLE, mapView.findViewById(R.id.rlEventInformation).getVisibility());
        assertTrue(text(mapView, R.id.txtEventName).endsWith(((PlayBackEntity) event.getTag()).getSpeed() + "  km/h"));
        Host.savePng(activity, "playback");
    }

    static void pickRange(MainActivity activity, View root, int position) {
        // Opens the filter dialog, found by its tag. Row 1 is the last hour and row 2 a custom
        // range, which goes on to the date and time pickers.
        root.findViewById(R.id.btnDateTime).performClick();
        Host.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("PlaybackFilterDialog") != null);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("PlaybackFilterDialog");
        ListView list = dialog.getDialog().findViewById(R.id.selectionListView);
        // performItemClick takes the row's view, its position and its id; the position is passed
        // as the id.
        list.performItemClick(list.getChildAt(position), position, position);
        dialog.getDialog().findViewById(R.id.btnApply).performClick();
    }

    static void pickDateTime(MainActivity activity, Calendar day) {
        // Picks the given day and confirms. The time picker then opens and is confirmed as it
        // comes up. Callers call this once for the start and once for the end.
        Host.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("DatePickerDialog") instanceof DatePickerDialog);
        DatePickerDialog date = (DatePickerDialog) activity.getSupportFragmentManager().findFragmentByTag("DatePickerDialog");
        date.onDayOfMonthSelected(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        date.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
        Host.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("TimePickerDialog") instanceof TimePickerDialog
                && activity.getSupportFragmentManager().findFragmentByTag("DatePickerDialog") == null);
        TimePickerDialog time = (TimePickerDialog) activity.getSupportFragmentManager().findFragmentByTag("TimePickerDialog");
        time.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
        // Passes when the tagged time picker is gone or is a new one, so the next call does not
        // act on this dialog.
        Host.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("TimePickerDialog") != time);
    }

    @Test
    public void playbackRangesFromTheFilter() throws Exception {
        Host.storeSession("manager", "Manager#2024");
        MainActivity activity = openWindow("V-1", R.id.rlPlayback);
        Host.waitFor(() -> Host.top(activity) instanceof PlaybackFragment);
        View root = Host.top(activity).getView();
        TimeLineBar bar = root.findViewById(R.id.timeLineBar);
        // The first range is the default three hours: 360 steps.
        Host.waitFor(() -> bar.getMax() == 360f);

        // Last hour: 121 points.
        pickRange(activity, root, 1);
        // An hour at one point every 30 s: 3600 / 30 = 120 steps, 121 points.
        Host.waitFor(() -> bar.getMax() == 120f);
        assertEquals("Time Period: Last Hour", text(root, R.id.txtDateTime));

        // A custom range whose end comes before its start is refused and changes nothing.
        Calendar today = Calendar.getInstance();
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        pickRange(activity, root, 2);
        // Today as the start and yesterday as the end: the end comes first.
        pickDateTime(activity, today);
        pickDateTime(activity, yesterday);
        assertEquals(activity.getString(R.string.invalid_to_date), ShadowToast.getTextOfLatestToast());
        assertEquals(120f, bar.getMax(), 0f);

        // Yesterday to today at this minute: one point every 86.4 s.
        pickRange(activity, root, 2);
        pickDateTime(activity, yesterday);
        pickDateTime(activity, today);
        // Twenty-four hours at one point every 86.4 s: 86400 / 86.4 = 1000 steps.
        Host.waitFor(() -> bar.getMax() == 1000f);
        // The label ends in two dd-MM-yyyy HH:mm stamps joined by " - ".
        assertTrue(text(root, R.id.txtDateTime).matches(".* \\d\\d-\\d\\d-\\d{4} \\d\\d:\\d\\d - \\d\\d-\\d\\d-\\d{4} \\d\\d:\\d\\d"));
    }

    @Test
    public void timeLineTurnsTouchesIntoWholeValues() {
        TimeLineBar bar = new TimeLineBar(RuntimeEnvironment.getApplication());
        bar.setMax(100);
        // Without attributes the corners take 16 px each: a 532 px bar is 500 px long.
        bar.measure(View.MeasureSpec.makeMeasureSpec(532, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        bar.layout(0, 0, 532, bar.getMeasuredHeight());
        // Added as 50 then 25, yet the first step read back is 25: steps are kept in value order.
        bar.addStep(new TimeLineBar.Step(false, 50, 0, null));
        bar.addStep(new TimeLineBar.Step(false, 25, 0, null));
        assertEquals(25f, bar.getSteps().get(0).getValue(), 0f);
        // Collects what the listener hears, so the order of calls can be checked in one string.
        StringBuilder heard = new StringBuilder();
        bar.setListener(new TimeLineBar.Listener() {
            public void valueChangedEnded(TimeLineBar timeLineBar, float value) {
                heard.append(" ended ").append(value);
            }

            public void valueChangedStarted(TimeLineBar timeLineBar, float value) {
                heard.append(" started");
            }

            public void valueChanging(TimeLineBar timeLineBar, float value) {
                heard.append(" ").append(value);
            }
        });

        // A value is rounded to a whole one, and only a change is heard.
        bar.setCurrentValue(40.6f);
        // The same value again changes nothing, so the listener hears 41.0 only once.
        bar.setCurrentValue(40.6f);
        assertEquals(41f, bar.getCurrentValue(), 0f);
        // A drag starts on the bar, follows the finger, stops at the end and is heard ending there.
        touch(bar, MotionEvent.ACTION_DOWN, 16 + 250);
        // x = 1000 is past the 532 px bar, so the value stops at the maximum, 100.
        touch(bar, MotionEvent.ACTION_MOVE, 1000);
        touch(bar, MotionEvent.ACTION_UP, 1000);
        assertEquals(" 41.0 started 50.0 100.0 ended 100.0", heard.toString());
        // After ACTION_UP the bar's moving flag is false.
        assertFalse(bar.moving);
    }
}
