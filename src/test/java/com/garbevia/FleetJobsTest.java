/*
 * Drives the fleet screens of the app end to end under Robolectric. Each test signs in through
 * Host, starts the app from its splash screen, opens a screen from the side menu, and checks
 * lists, search, refresh, detail fields, confirmation dialogs and the intents they start. The
 * static helpers keep no state of their own. They act on whatever fragment Host.top reports on the
 * main frame, and most of them pump the main looper through Host.waitFor or settle so that the
 * app's delayed work and HTTP answers land before the next assertion. A test calls start, then
 * openMenu, before row, view and text have a screen to read.
 */
package com.garbevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garbevia.Utilities.PreferenceHelper;
import com.garbevia.activities.MainActivity;
import com.garbevia.fragments.fleet.DriverInformationFragment;
import com.garbevia.fragments.fleet.DriversFragment;
import com.garbevia.fragments.fleet.VehicleInformationFragment;
import com.garbevia.fragments.fleet.VehiclesFragment;
import com.garbevia.fragments.location.AssetLocationFragment;
import com.garbevia.fragments.location.PlaybackFragment;
import com.garbevia.model.response.DriverEntity;
import com.garbevia.model.response.SideMenuEntity;
import com.garbevia.model.response.VehicleEntity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

/** Vehicles, vehicle details, drivers, driver details and my profile, from the app's start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FleetJobsTest {

    /** Lets the app's own timers run for ms of looper time, as a user looking at the screen would. */
    static void settle(long ms) {
        // The end time is on the looper's uptime clock, which Host.waitFor advances by 100 ms per
        // round, so settle(3000) takes about 30 rounds whatever the wall clock does.
        long end = SystemClock.uptimeMillis() + ms;
        Host.waitFor(() -> SystemClock.uptimeMillis() >= end);
    }

    /**
     * Starts the app signed in and lets its first screen settle: the dashboard's own delayed loads
     * run in its first second.
     */
    static MainActivity start(String user, String password) throws Exception {
        // Storing the session before the activity is built makes the app start signed in, so
        // startApp lands on a signed-in screen rather than login.
        Host.storeSession(user, password);
        MainActivity activity = Host.startApp();
        // Three seconds of looper time covers that first second with room to spare.
        settle(3000);
        return activity;
    }

    /** Opens the side menu with the title bar's button and taps the row with that name. */
    static void openMenu(MainActivity activity, int name, Class<?> screen) {
        // On a top-level screen the title bar's left button opens the side menu; back() relies on
        // the same button popping a pushed screen.
        activity.titleBar.findViewById(R.id.btnLeft).performClick();
        assertTrue(activity.getSideMenu().isMenuShowing());
        ListView menu = activity.getSideMenu().findViewById(R.id.menuListView);
        // Waits for laid-out rows, not just adapter items, because the click below passes a child
        // view.
        Host.waitFor(() -> menu.getChildCount() > 0);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            // Compares against the localized string, so the lookup follows whatever language the
            // app is in.
            if (((SideMenuEntity) menu.getAdapter().getItem(i)).getName().equals(activity.getString(name))) {
                // Passes child i as the clicked view, which assumes item i sits at child index i,
                // as it does while the menu is not scrolled.
                menu.performItemClick(menu.getChildAt(i), i, i);
                Host.waitFor(() -> screen.isInstance(Host.top(activity)));
                return;
            }
        }
        // Reached only when no adapter item carries the name.
        throw new AssertionError("no menu row " + activity.getString(name));
    }

    /** Lays the list out on a full screen, so that it has a row view per item. */
    static void layout(ListView list) {
        // Without a measure and layout pass the ListView has no child views to search; 1080 by
        // 1920 is large enough for every row in these lists.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    /** The list's row whose view textId shows text. */
    static View row(ListView list, int textId, String text) {
        // A one-element array, because the lambda below cannot assign a local variable.
        View[] found = new View[1];
        Host.waitFor(() -> {
            // Lays out again on every round, since a search or refresh may have changed the
            // adapter since the last pass.
            layout(list);
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView view = list.getChildAt(i).findViewById(textId);
                // Rows whose layout lacks textId are skipped; trimming ignores padding spaces in
                // the bound text.
                if (view != null && view.getText().toString().trim().equals(text)) {
                    // If several rows match, the last one wins.
                    found[0] = list.getChildAt(i);
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * Types into the top screen's search field, gives the filter 200 ms of looper time, and
     * returns the adapter's count, which is the number of matching items, not of row views.
     */
    static int search(MainActivity activity, ListView list, String text) {
        ((TextView) view(activity, R.id.edtTxtSearch)).setText(text);
        settle(200);
        return list.getAdapter().getCount();
    }

    /** The view of the screen on top: the screens below stay in the activity, with the same ids. */
    static <T extends View> T view(MainActivity activity, int id) {
        // Goes through the top fragment's view because views of screens further down stay attached
        // with the same ids, and activity.findViewById could return a hidden one.
        return Host.top(activity).getView().findViewById(id);
    }

    static String text(MainActivity activity, int id) {
        return ((TextView) view(activity, id)).getText().toString().trim();
    }

    /**
     * Pops the pushed screen with the title bar's left button and waits until a screen of class to
     * is on top again.
     */
    static void back(MainActivity activity, Class<?> to) {
        activity.titleBar.findViewById(R.id.btnLeft).performClick();
        Host.waitFor(() -> to.isInstance(Host.top(activity)));
    }

    static void click(MainActivity activity, int id) {
        view(activity, id).performClick();
        // 300 ms lets a dialog, toast or fragment change triggered by the click happen before the
        // caller checks it.
        settle(300);
    }

    /** Accepts the latest confirmation dialog, which must ask message, and returns what it started. */
    static Intent confirm(MainActivity activity, int message) {
        // Only the most recent alert dialog is examined; earlier ones are ignored.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(message), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(100);
        // getNextStartedActivity takes the intent off the queue, so each started intent is
        // returned once; null means nothing was started.
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Parses epoch milliseconds and formats them as the screens are expected to, in the JVM's
     * default zone with English month names; "0" gives "01 Jan 1970" when that zone is UTC. A
     * non-numeric string throws NumberFormatException.
     */
    static String expiry(String millis) {
        return DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.ENGLISH)
                .format(Instant.ofEpochMilli(Long.parseLong(millis)).atZone(ZoneId.systemDefault()));
    }

    /** Lets a navigation app answer google.navigation: links. */
    static void installNavigationApp(MainActivity activity) throws Exception {
        // Registers a fake activity with a VIEW filter for the google.navigation scheme; without
        // it nothing resolves such an intent and the app shows its maps_not_available toast
        // instead.
        ComponentName navigation = new ComponentName("navigation.app", "navigation.app.Navigate");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("google.navigation");
        // The component is added before its filter, since the filter is attached to an activity
        // the package manager already knows.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(navigation);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(navigation, filter);
    }

    @Test
    public void vehiclesListSearchesRefreshesAndOpensEachScreen() throws Exception {
        MainActivity activity = start("manager", "Manager#2024");
        openMenu(activity, R.string.vehicles, VehiclesFragment.class);
        VehiclesFragment fragment = (VehiclesFragment) Host.top(activity);
        ListView list = activity.findViewById(R.id.vehicleListView);
        // The backend serves eight vehicles for this user.
        Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 8);

        // An Arabic query matches two vehicles, so the filter searches non-Latin text too.
        assertEquals(2, search(activity, list, "فان"));
        // A plate fragment matches a single vehicle, Truck 04.
        assertEquals(1, search(activity, list, "4567"));
        assertEquals("Truck 04", ((VehicleEntity) list.getAdapter().getItem(0)).getNameCar());
        // Five matches for a lower-case query against names such as Truck 01 show that the filter
        // ignores case.
        assertEquals(5, search(activity, list, "truck 0"));
        assertEquals(0, search(activity, list, "no such vehicle"));
        // With no match the empty label is shown.
        assertEquals(View.VISIBLE, view(activity, R.id.txtEmpty).getVisibility());
        assertEquals(8, search(activity, list, ""));
        // A row bound again to a vehicle without a picture shows the placeholder, not its last one.
        ImageView picture = row(list, R.id.txtVehicleName, "Truck 01").findViewById(R.id.imgUser);
        // Waits until Truck 01's picture has replaced the placeholder, so the row holds a loaded
        // image before the list is filtered and the row rebound.
        Host.waitFor(() -> shadowOf(picture.getDrawable()).getCreatedFromResId() != R.drawable.img_vehicle_place_holder);
        assertEquals(1, search(activity, list, "pickup"));
        // Gives any late image load time to land, since one arriving after the rebind would
        // overwrite the placeholder.
        settle(500);
        assertEquals(R.drawable.img_vehicle_place_holder, shadowOf(((ImageView) row(list, R.id.txtVehicleName, "Pickup 07").findViewById(R.id.imgUser)).getDrawable()).getCreatedFromResId());

        // A 204 without a body empties the list.
        HttpServer noContent = Host.answering(204, new AtomicInteger());
        ((SwipeRefreshLayout.OnRefreshListener) fragment).onRefresh();
        // The refreshed list must go to zero items rather than keep the old ones.
        Host.waitFor(() -> list.getAdapter().getCount() == 0);
        // stop(0) closes the server at once; the request counter is not checked here.
        noContent.stop(0);
        // Points the app back at the backend; otherwise the next refresh would go to the stopped
        // server.
        Host.standIns();

        PreferenceHelper preferences = new PreferenceHelper(activity);
        // Emptying the stored vehicles lets the wait below prove that a refresh writes all eight
        // back.
        preferences.putVehicles(new HashMap<>());
        ((SwipeRefreshLayout.OnRefreshListener) fragment).onRefresh();
        Host.waitFor(() -> preferences.getVehicles().size() == 8);

        // The three row controls are checked in turn: the row body opens details, btnLocation the
        // asset's location and btnPlayBack its playback, each popped again with back().
        row(list, R.id.txtVehicleName, "Truck 01").findViewById(R.id.rlVehicleRow).performClick();
        Host.waitFor(() -> Host.top(activity) instanceof VehicleInformationFragment);
        back(activity, VehiclesFragment.class);
        row(list, R.id.txtVehicleName, "Truck 01").findViewById(R.id.btnLocation).performClick();
        Host.waitFor(() -> Host.top(activity) instanceof AssetLocationFragment);
        back(activity, VehiclesFragment.class);
        row(list, R.id.txtVehicleName, "Truck 01").findViewById(R.id.btnPlayBack).performClick();
        Host.waitFor(() -> Host.top(activity) instanceof PlaybackFragment);

        // The screen shown again after a pop sets the title bar to its own.
        activity.onBackPressed();
        // The pop is done with the system back, not the title bar, to check that the screen
        // underneath restores its title.
        Host.waitFor(() -> Host.top(activity) instanceof VehiclesFragment);
        assertEquals(activity.getString(R.string.vehicles), ((TextView) activity.titleBar.findViewById(R.id.txtHeading)).getText().toString());
        // On Vehicles, a top-level screen, the same left button opens the menu instead of popping.
        activity.titleBar.findViewById(R.id.btnLeft).performClick();
        assertTrue(activity.getSideMenu().isMenuShowing());
    }

    @Test
    public void vehicleDetailsShowFieldsCallNavigateFollowAndPlayback() throws Exception {
        MainActivity activity = start("manager", "Manager#2024");
        openMenu(activity, R.string.vehicles, VehiclesFragment.class);
        ListView list = activity.findViewById(R.id.vehicleListView);
        row(list, R.id.txtVehicleName, "Truck 01").findViewById(R.id.rlVehicleRow).performClick();
        Host.waitFor(() -> Host.top(activity) instanceof VehicleInformationFragment);
        // Gives the detail screen time to bind its fields before they are read.
        settle(300);
        // The expiry dates are derived from the stored V-1 entity, so the expected strings follow
        // the stored values and the machine's time zone.
        VehicleEntity truck = new PreferenceHelper(activity).getVehicles().get("V-1");

        assertEquals("Truck 01", text(activity, R.id.txtVehicleName));
        assertEquals("Ahmed Al-Qahtani", text(activity, R.id.txtDriver));
        assertEquals("1234 ABD", text(activity, R.id.txtPlateNumber));
        assertEquals("Moving", text(activity, R.id.txtStatus));
        assertEquals(expiry(truck.getRegistrationExpiryDate()), text(activity, R.id.txtRegistrationExpiry));
        assertEquals(expiry(truck.getInsuranceExpiryDate()), text(activity, R.id.txtInsuranceExpiryDate));
        assertEquals(View.VISIBLE, view(activity, R.id.btnPlayBack).getVisibility());

        click(activity, R.id.btnCallDriver);
        // Calling asks first; the accepted dialog starts a dial intent, not a call.
        Intent dial = confirm(activity, R.string.call_confirmation);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+966500000201", dial.getDataString());

        // Before installNavigationApp nothing handles the navigation link, so directions only show
        // a toast.
        click(activity, R.id.btnDirection);
        assertEquals(activity.getString(R.string.maps_not_available), ShadowToast.getTextOfLatestToast());
        installNavigationApp(activity);
        click(activity, R.id.btnDirection);
        Intent navigation = shadowOf(activity).getNextStartedActivity();
        // The pattern fixes the whole-degree parts of latitude and longitude but accepts any
        // decimals after them.
        assertTrue(navigation.getDataString(), navigation.getDataString().matches("google\\.navigation:q=24\\.\\d+,46\\.\\d+"));

        // Follow opens the live location screen; back() must return to the details, not to the
        // list.
        click(activity, R.id.btnFollow);
        Host.waitFor(() -> Host.top(activity) instanceof AssetLocationFragment);
        back(activity, VehicleInformationFragment.class);
        click(activity, R.id.btnPlayBack);
        Host.waitFor(() -> Host.top(activity) instanceof PlaybackFragment);
    }

    @Test
    public void vehiclePrivilegesHideWhatTheUserMayNotUse() throws Exception {
        // A viewer may follow a vehicle but not play its route back.
        MainActivity viewer = start("viewer", "Viewer#2024");
        openMenu(viewer, R.string.vehicles, VehiclesFragment.class);
        View row = row(viewer.findViewById(R.id.vehicleListView), R.id.txtVehicleName, "Truck 01");
        assertEquals(View.VISIBLE, row.findViewById(R.id.btnLocation).getVisibility());
        // GONE rather than INVISIBLE, so the hidden playback button takes no space in the row.
        assertEquals(View.GONE, row.findViewById(R.id.btnPlayBack).getVisibility());
        row.findViewById(R.id.rlVehicleRow).performClick();
        Host.waitFor(() -> Host.top(viewer) instanceof VehicleInformationFragment);
        assertEquals(View.VISIBLE, view(viewer, R.id.btnFollow).getVisibility());
        assertEquals(View.GONE, view(viewer, R.id.btnPlayBack).getVisibility());

        // A second start in the same test replaces the stored session with the driver's before a
        // new MainActivity is built.
        MainActivity driver = start("driver1", "Driver#2024");
        openMenu(driver, R.string.vehicles, VehiclesFragment.class);
        row = row(driver.findViewById(R.id.vehicleListView), R.id.txtVehicleName, "Truck 01");
        // For a driver the row hides both location and status.
        assertEquals(View.GONE, row.findViewById(R.id.btnLocation).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.txtStatus).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.btnPlayBack).getVisibility());
        row.findViewById(R.id.rlVehicleRow).performClick();
        Host.waitFor(() -> Host.top(driver) instanceof VehicleInformationFragment);
        // On the details screen follow, direction and status are INVISIBLE, keeping their space,
        // while playback stays GONE.
        assertEquals(View.INVISIBLE, view(driver, R.id.btnFollow).getVisibility());
        assertEquals(View.INVISIBLE, view(driver, R.id.btnDirection).getVisibility());
        assertEquals(View.INVISIBLE, view(driver, R.id.txtStatus).getVisibility());
        assertEquals(View.GONE, view(driver, R.id.btnPlayBack).getVisibility());
    }

    @Test
    public void driversListSearchesRefreshesAndOpensDetailsAndLocation() throws Exception {
        MainActivity activity = start("manager", "Manager#2024");
        PreferenceHelper preferences = new PreferenceHelper(activity);
        // The drivers are already stored once the app has started, before their screen is opened;
        // the TreeSet sorts the keys so the HashMap's order does not matter.
        assertEquals("[D-1, D-2, D-3, D-4]", new java.util.TreeSet<>(preferences.getDrivers().keySet()).toString());
        openMenu(activity, R.string.drivers, DriversFragment.class);
        ListView list = activity.findViewById(R.id.driversListView);
        Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);

        // One driver matches, with system id D-2.
        assertEquals(1, search(activity, list, "omar"));
        assertEquals("D-2", ((DriverEntity) list.getAdapter().getItem(0)).getDriverSystemId());
        // An Arabic name query matches one driver as well.
        assertEquals(1, search(activity, list, "خالد"));
        assertEquals(0, search(activity, list, "nobody"));
        assertEquals(View.VISIBLE, view(activity, R.id.txtEmpty).getVisibility());
        assertEquals(4, search(activity, list, ""));
        // A row bound again to a driver without a photo shows the placeholder, not its last one.
        ImageView photo = row(list, R.id.txtDriverName, "Ahmed Al-Qahtani").findViewById(R.id.imgUser);
        // As with vehicles: wait for the photo to load, then filter so the row is rebound to a
        // driver without one.
        Host.waitFor(() -> shadowOf(photo.getDrawable()).getCreatedFromResId() != R.drawable.img_user_place_holder);
        assertEquals(1, search(activity, list, "yousef"));
        // Lets a late photo load land before the placeholder is checked.
        settle(500);
        assertEquals(R.drawable.img_user_place_holder, shadowOf(((ImageView) row(list, R.id.txtDriverName, "Yousef Al-Shammari").findViewById(R.id.imgUser)).getDrawable()).getCreatedFromResId());
        // Restores the full list so every row used below is present.
        assertEquals(4, search(activity, list, ""));

        // The stored drivers are emptied so the refresh must write all four back.
        preferences.putDrivers(new HashMap<>());
        ((SwipeRefreshLayout.OnRefreshListener) Host.top(activity)).onRefresh();
        Host.waitFor(() -> preferences.getDrivers().size() == 4);

        // This driver's row shows no location button.
        assertEquals(View.GONE, row(list, R.id.txtDriverName, "Yousef Al-Shammari").findViewById(R.id.btnLocation).getVisibility());
        row(list, R.id.txtDriverName, "Ahmed Al-Qahtani").findViewById(R.id.rlDriverRow).performClick();
        Host.waitFor(() -> Host.top(activity) instanceof DriverInformationFragment);
        back(activity, DriversFragment.class);
        row(list, R.id.txtDriverName, "Ahmed Al-Qahtani").findViewById(R.id.btnLocation).performClick();
        // The driver's location screen is titled with the vehicle Truck 01, not the driver's name.
        Host.waitFor(() -> Host.top(activity) instanceof AssetLocationFragment && text(activity, R.id.txtAssetName).equals("Truck 01"));
    }

    @Test
    public void driverDetailsFormatTheLicenceAndAskBeforeCallingOrMailing() throws Exception {
        MainActivity activity = start("manager", "Manager#2024");
        openMenu(activity, R.string.drivers, DriversFragment.class);
        row(activity.findViewById(R.id.driversListView), R.id.txtDriverName, "Ahmed Al-Qahtani")
                .findViewById(R.id.rlDriverRow).performClick();
        Host.waitFor(() -> Host.top(activity) instanceof DriverInformationFragment);
        // The licence expiry is derived from the stored D-1 entity, like the vehicle dates.
        DriverEntity driver = new PreferenceHelper(activity).getDrivers().get("D-1");

        assertEquals("Ahmed Al-Qahtani", text(activity, R.id.txtUserName));
        // The driver's vehicles are shown as one comma-separated line.
        assertEquals("Truck 01, Truck 04, Truck 06", text(activity, R.id.txtVehicles));
        assertEquals("LIC-55001", text(activity, R.id.txtLicenseNumber));
        assertEquals(expiry(driver.getLicenseExpiryDate()), text(activity, R.id.txtLicenseExpiry));
        assertEquals(View.VISIBLE, view(activity, R.id.btnLocation).getVisibility());

        // Tapping the phone row asks before dialing, and the email row asks before opening a
        // mailto SENDTO intent.
        click(activity, R.id.rlPhone);
        Intent dial = confirm(activity, R.string.call_confirmation);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+966500000201", dial.getDataString());
        click(activity, R.id.rlEmail);
        Intent mail = confirm(activity, R.string.email_confirmation);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:driver1@fleet.test", mail.getDataString());
    }

    @Test
    public void driverOpensMyProfileThroughGetDriverById() throws Exception {
        MainActivity activity = start("driver1", "Driver#2024");
        PreferenceHelper preferences = new PreferenceHelper(activity);
        // Removing the stored driver forces My profile to fetch the signed-in driver from the
        // backend.
        preferences.removeDriver();
        openMenu(activity, R.string.my_profile, DriverInformationFragment.class);
        // After the fetch exactly one driver, D-1, is stored.
        assertEquals("[D-1]", preferences.getDrivers().keySet().toString());
        assertEquals(activity.getString(R.string.my_profile), ((TextView) activity.titleBar.findViewById(R.id.txtHeading)).getText().toString());
        assertEquals("Ahmed Al-Qahtani", text(activity, R.id.txtUserName));
        assertEquals("+966500000201", text(activity, R.id.txtPhone));
        // The location button is hidden on the driver's own profile.
        assertEquals(View.GONE, view(activity, R.id.btnLocation).getVisibility());
    }
}
