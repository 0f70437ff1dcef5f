/*
 * Starts the app as driver1 and drives the driver home: the profile picture and vehicle names, the
 * five dispatch tabs of a ViewPager, and their lists after view recreation, rotation and a pull
 * refresh. It also opens an assignment's details to check accept, the map and navigation. Helpers
 * tap a SmartTabLayout tab, find the shown page by its DispatchFragment title, read each tab's
 * sorted assignment ids, and open an assignment row. setStatus sends the same PUT the app's accept
 * makes, so the accept test can set A-1 back to pending in its finally block for the tests that
 * follow.
 */
package com.garbevia;

import static com.garbevia.FleetJobsTest.settle;
import static com.garbevia.FleetJobsTest.text;
import static com.garbevia.FleetJobsTest.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager.widget.ViewPager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garbevia.Utilities.PreferenceHelper;
import com.garbevia.activities.MainActivity;
import com.garbevia.fragments.dashboard.DriverHomeFragment;
import com.garbevia.fragments.settings.SettingsFragment;
import com.garbevia.fragments.dispatch.DispatchFragment;
import com.garbevia.fragments.dispatch.DispatchInformationFragment;
import com.garbevia.fragments.fleet.VehiclesFragment;
import com.garbevia.model.response.AssignmentEntity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

/** Driver home with its dispatch tabs, and an assignment's details, from the app's start as driver1. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DispatchJobsTest {

    static MainActivity startDriver() throws Exception {
        MainActivity activity = FleetJobsTest.start("driver1", "Driver#2024");
        // Waits for the driver home and for five assignments in PreferenceHelper, which the tab
        // checks count on.
        Host.waitFor(() -> Host.top(activity) instanceof DriverHomeFragment
                && new PreferenceHelper(activity).getAssignments().size() == 5);
        return activity;
    }

    /** Taps the home screen's tab and returns its list. */
    static ListView tab(MainActivity activity, int index) {
        SmartTabLayout tabs = view(activity, R.id.viewPagerTab);
        // The tap selects the tab's page; settle lets the pager finish before the pages are
        // searched.
        tabs.getTabAt(index).performClick();
        settle(500);
        String title = ((TextView) tabs.getTabAt(index)).getText().toString();
        for (Fragment page : Host.top(activity).getChildFragmentManager().getFragments()) {
            // Pages are matched by title, not by their index in getFragments.
            if (((DispatchFragment) page).title.equals(title)) {
                return page.getView().findViewById(R.id.assignmentListView);
            }
        }
        throw new AssertionError("no page " + title);
    }

    /** Each tab's title and the ids its list shows, in tab order. */
    static String tabs(MainActivity activity) {
        SmartTabLayout tabs = view(activity, R.id.viewPagerTab);
        StringBuilder shown = new StringBuilder();
        // All five tabs are read, and tab() taps each one first so that its page is shown.
        for (int i = 0; i < 5; i++) {
            ListView list = tab(activity, i);
            List<String> ids = new ArrayList<>();
            for (int j = 0; j < list.getAdapter().getCount(); j++) {
                ids.add(((AssignmentEntity) list.getAdapter().getItem(j)).getId());
            }
            // Sorted so the result does not depend on the adapter's order.
            ids.sort(null);
            // Each tab becomes its title followed by its ids, for example Pending[A-1].
            shown.append(((TextView) tabs.getTabAt(i)).getText()).append(ids).append(' ');
        }
        return shown.toString().trim();
    }

    /** Opens the assignment from the list of tab index. */
    static void open(MainActivity activity, int index, String id) {
        ListView list = tab(activity, index);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((AssignmentEntity) list.getAdapter().getItem(i)).getId().equals(id)) {
                // The row's child index is taken to equal its adapter position, so the row must be
                // on screen without scrolling.
                list.performItemClick(list.getChildAt(i), i, i);
                Host.waitFor(() -> Host.top(activity) instanceof DispatchInformationFragment);
                settle(500);
                return;
            }
        }
        throw new AssertionError("no row " + id);
    }

    static GoogleMap map(MainActivity activity) {
        GoogleMap[] map = new GoogleMap[1];
        ((MapView) view(activity, R.id.dispatchMapView)).getMapAsync(m -> map[0] = m);
        Host.waitFor(() -> map[0] != null);
        return map[0];
    }

    /** Sets driver1's status on an assignment at the stand-in, as the app's accept does. */
    static void setStatus(MainActivity activity, String id, String status) throws Exception {
        // Sent straight to the server at Host.standIns().baseUrl with driver1's token, so none of
        // the app's code takes part.
        HttpURLConnection put = (HttpURLConnection) new URL(Host.standIns().baseUrl() + "/api/mobile/dispatch/" + id + "/status").openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        put.setRequestProperty("Content-Type", "application/json");
        put.setRequestProperty("Authorization", "Bearer " + new PreferenceHelper(activity).getAccessToken());
        try (OutputStream out = put.getOutputStream()) {
            // The status is put into the JSON by concatenation, so it has to be a plain word
            // without quotes.
            out.write(("{\"status\":\"" + status + "\"}").getBytes(StandardCharsets.UTF_8));
        }
        // Any status other than 200 fails the test, including inside the finally block that
        // restores A-1.
        assertEquals(200, put.getResponseCode());
    }

    @Test
    public void driverHomeShowsTheDriverVehiclesAndDispatchTabs() throws Exception {
        MainActivity activity = startDriver();
        assertEquals("Ahmed Al-Qahtani", text(activity, R.id.txtUserName));
        ImageView picture = view(activity, R.id.imgUserProfile);
        // The stand-in's picture is one colour, made from its path.
        int avatar = java.awt.Color.HSBtoRGB(("/api/mobile/images/users/U-201.png".hashCode() & 0xffff) / 65535f, 0.5f, 0.85f);
        // Compares the centre pixel with the expected colour: the absolute red, green and blue
        // differences are added, and the sum must stay under 24 to allow for scaling.
        Host.waitFor(() -> {
            Bitmap bitmap = ((BitmapDrawable) picture.getDrawable()).getBitmap();
            int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
            return Math.abs((pixel >> 16 & 0xff) - (avatar >> 16 & 0xff)) + Math.abs((pixel >> 8 & 0xff) - (avatar >> 8 & 0xff))
                    + Math.abs((pixel & 0xff) - (avatar & 0xff)) < 24;
        });
        // Two names, joined by a space, a comma and a space.
        assertTrue(text(activity, R.id.txtAssetNames).matches("\\S.* , \\S.*"));
        // Driver1 has three vehicles assigned: two names, and one more behind the button.
        assertEquals(activity.getString(R.string.view_more, "1"), text(activity, R.id.btnViewMore));

        // The pager must have been laid out with a height.
        assertTrue(view(activity, R.id.viewPagerDispatch).getHeight() > 0);
        // A recreated view keeps the five tabs.
        Fragment home = Host.top(activity);
        // CREATED and then RESUMED destroys the home's view and creates it again while the
        // fragment itself stays.
        activity.getSupportFragmentManager().beginTransaction().setMaxLifecycle(home, Lifecycle.State.CREATED).commitNow();
        activity.getSupportFragmentManager().beginTransaction().setMaxLifecycle(home, Lifecycle.State.RESUMED).commitNow();
        settle(600);
        assertEquals(5, ((ViewPager) view(activity, R.id.viewPagerDispatch)).getAdapter().getCount());
        // Tabs in order In Progress, Pending, Scheduled, Done and All; A-5 and A-6 appear only
        // under All.
        assertEquals("In Progress[A-2] Pending[A-1] Scheduled[] Done[A-3] All[A-1, A-2, A-3, A-5, A-6]", tabs(activity));
        // The empty Scheduled list shows its empty view.
        assertEquals(View.VISIBLE, ((View) tab(activity, 2).getEmptyView()).getVisibility());

        // Turned, the app restores the home with its tabs, which refresh as before.
        MainActivity turned = LoginJobsTest.rotate(activity);
        Host.waitFor(() -> Host.top(turned) instanceof DriverHomeFragment);
        settle(600);
        assertEquals("In Progress[A-2] Pending[A-1] Scheduled[] Done[A-3] All[A-1, A-2, A-3, A-5, A-6]", tabs(turned));
        PreferenceHelper preferences = new PreferenceHelper(turned);
        // The stored assignments are emptied, so the refresh has to load them again.
        preferences.putAssignments(new HashMap<>());
        Fragment page = Host.top(turned).getChildFragmentManager().getFragments().get(0);
        ((SwipeRefreshLayout.OnRefreshListener) page).onRefresh();
        // A refresh from the first page reloads all five assignments.
        Host.waitFor(() -> preferences.getAssignments().size() == 5);
        assertEquals(5, tab(turned, 4).getAdapter().getCount());

        // View more opens the vehicle list with all three of driver1's vehicles.
        view(turned, R.id.btnViewMore).performClick();
        Host.waitFor(() -> Host.top(turned) instanceof VehiclesFragment);
        ListView vehicles = turned.findViewById(R.id.vehicleListView);
        Host.waitFor(() -> vehicles.getAdapter() != null && vehicles.getAdapter().getCount() == 3);
    }

    @Test
    public void leavingTheHomeAtOnceDropsItsWaitingLoads() throws Exception {
        Host.storeSession("driver1", "Driver#2024");
        MainActivity activity = Host.startApp();
        Host.waitFor(() -> Host.top(activity) instanceof DriverHomeFragment);
        // Settings is opened right after the home appears; after 1000 ms of pending work it must
        // still be on top.
        EventsJobsTest.openMenuItem(activity, activity.getString(R.string.settings));
        settle(1000);
        assertTrue(Host.top(activity) instanceof SettingsFragment);
    }

    @Test
    public void dispatchInformationAcceptsNavigatesAndShowsTheMap() throws Exception {
        MainActivity activity = startDriver();
        // The finally block sets A-1 back to PENDING at the server even if a check fails, since
        // the other tests expect it to be pending.
        try {
            // Tab 1 is Pending, where A-1 is listed.
            open(activity, 1, "A-1");
            assertEquals("Container pickup", text(activity, R.id.txtAssignmentName));
            assertEquals("Mansour Al-Fahad", text(activity, R.id.txtCallerName));
            assertEquals("+966511111111", text(activity, R.id.txtMobileNumber));
            assertEquals(activity.getString(R.string.critical), text(activity, R.id.txtCaseLevel));
            assertEquals(activity.getString(R.string.pending), text(activity, R.id.txtStatus));
            assertEquals("Pick up two containers at the north gate.", text(activity, R.id.txtDescription));
            assertTrue(text(activity, R.id.txtScheduledDate).matches("\\d\\d-\\d\\d-\\d{4} \\d\\d:\\d\\d:\\d\\d"));
            assertEquals("24.751, 46.7295", text(activity, R.id.txtLocationTo));
            assertTrue(text(activity, R.id.txtLocationFrom).matches("24\\.\\d+, 46\\.\\d+"));
            // Spaces are removed, so 6.88 followed by the km unit matches however the label spaces
            // them.
            assertEquals("6.88" + activity.getString(R.string.km_).trim(), text(activity, R.id.txtTotalDistance).replace(" ", ""));
            // Navigation stays hidden until the assignment is accepted.
            assertEquals(View.GONE, view(activity, R.id.btnNavigation).getVisibility());

            GoogleMap map = map(activity);
            List<String> markers = new ArrayList<>();
            for (Marker marker : map.getMarkers()) markers.add(marker.getPosition().latitude + "," + marker.getPosition().longitude);
            // Two markers, one of them at the destination shown in txtLocationTo.
            assertEquals(2, markers.size());
            assertTrue(markers.toString(), markers.contains("24.751,46.7295"));
            view(activity, R.id.btnMapToggle).performClick();
            assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.getMapType());
            view(activity, R.id.btnMapToggle).performClick();
            assertEquals(GoogleMap.MAP_TYPE_NORMAL, map.getMapType());

            // Accept changes the stored assignment's status to IN_PROGRESS; the wait polls
            // PreferenceHelper for it.
            view(activity, R.id.btnAccept).performClick();
            PreferenceHelper preferences = new PreferenceHelper(activity);
            Host.waitFor(() -> preferences.getAssignments().get("A-1").getAssignments().get(0).getAssignmentStatus().equals("IN_PROGRESS"));
            assertEquals(activity.getString(R.string.in_progress), text(activity, R.id.txtStatus));
            assertEquals(View.GONE, view(activity, R.id.btnAccept).getVisibility());

            // A navigation app must be resolvable before the button can open a google.navigation
            // intent for the destination.
            FleetJobsTest.installNavigationApp(activity);
            view(activity, R.id.btnNavigation).performClick();
            Intent navigation = shadowOf(activity).getNextStartedActivity();
            assertEquals("google.navigation:q=24.751,46.7295", navigation.getDataString());

            FleetJobsTest.back(activity, DriverHomeFragment.class);
            // Back on the home, A-1 has moved from Pending to In Progress.
            assertEquals("In Progress[A-1, A-2] Pending[] Scheduled[] Done[A-3] All[A-1, A-2, A-3, A-5, A-6]", tabs(activity));
        } finally {
            setStatus(activity, "A-1", "PENDING");
        }
    }

    @Test
    public void cancelledReadsTheSameUnderBothSpellings() throws Exception {
        MainActivity activity = startDriver();
        ListView all = tab(activity, 4);
        // Lays out the All list so that its rows exist as child views.
        FleetJobsTest.layout(all);
        TreeMap<String, String> badges = new TreeMap<>();
        // Child i is read together with adapter item i, so every row must be on screen.
        for (int i = 0; i < all.getChildCount(); i++) {
            AssignmentEntity assignment = (AssignmentEntity) all.getAdapter().getItem(i);
            badges.put(assignment.getId(), ((TextView) all.getChildAt(i).findViewById(R.id.txtStatus)).getText().toString());
        }
        // A-5 and A-6 spell cancelled differently, and both must show the same cancel string.
        String cancelled = activity.getString(R.string.cancel);
        assertEquals(cancelled, badges.get("A-5"));
        assertEquals(cancelled, badges.get("A-6"));
        for (String id : new String[]{"A-5", "A-6"}) {
            open(activity, 4, id);
            assertEquals(cancelled, text(activity, R.id.txtStatus));
            // A cancelled assignment hides its row of action buttons.
            assertEquals(View.GONE, view(activity, R.id.rlButtons).getVisibility());
            FleetJobsTest.back(activity, DriverHomeFragment.class);
        }
    }
}
