/*
 * Robolectric tests that start MainActivity on the dashboard and check the fleet events, platform
 * events and notification screens, and the unread badges refreshed on resume. Each test checks the
 * screen and also the event-list requests the server printed, which @Before captures by copying
 * System.out into log. count() and lastEvents() scan that log with EVENTS. The helpers below fake
 * touches, answer the filter, date and time dialogs, and read the backend directly with the
 * session's token so the app's counts can be compared with the server's. All tests except the
 * Arabic message test store a session before the app starts.
 */
package com.garbevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garbevia.Utilities.PreferenceHelper;
import com.garbevia.Utilities.StaticLanguageHelper;
import com.garbevia.activities.MainActivity;
import com.garbevia.activities.SplashActivity;
import com.garbevia.fragments.dashboard.DashboardFragment;
import com.garbevia.fragments.events.FleetEventsFragment;
import com.garbevia.fragments.events.NotificationFragment;
import com.garbevia.fragments.events.PlatformEventsFragment;
import com.garbevia.model.response.EventEntity;
import com.garbevia.model.response.SideMenuEntity;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Issue 9: fleet and platform events, notifications and the counts, from the app's start against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EventsJobsTest {
    /**
     * Milliseconds in one day (24 × 60 × 60 × 1000 = 86,400,000), used to check the span between a
     * request's from and to.
     */
    private static final long DAY = 86400000L;
    /**
     * Captures type, from, to and page from a logged request line, e.g. "GET
     * /api/mobile/events?type=FLEET&from=100&to=200&page=1" gives FLEET, 100, 200, 1; the query
     * parameters must appear in exactly this order to be counted.
     */
    private static final Pattern EVENTS = Pattern.compile("GET /api/mobile/events\\?type=(\\w+)&from=(\\d+)&to=(\\d+)&page=(\\d+)");
    /** The stand-in's request lines, read from its standard output. */
    private final StringBuffer log = new StringBuffer();
    private PrintStream out;

    /**
     * Runs before each test so that log holds only this test's output; every byte still reaches
     * the real output.
     */
    @Before
    public void teeStandInLog() {
        out = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                out.write(b);
                // Each byte is cast to a char on its own, which is enough for ASCII request lines
                // but splits multi-byte characters.
                log.append((char) b);
            }
        }, true));
    }

    /**
     * Without this, later tests would keep writing into this instance's stream and log.
     */
    @After
    public void restoreOut() {
        System.setOut(out);
    }

    // ---------------------------------------------------------------- 1. fleet events

    @Test
    public void fleetEventsFromDashboardShortcutRefreshAndPageOnScroll() throws Exception {
        Host.storeSession("manager", "Manager#2024");
        MainActivity activity = startOnDashboard(Host.startApp());
        activity.findViewById(R.id.rlEvents).performClick();
        FleetEventsFragment fragment = (FleetEventsFragment) waitForTop(activity, FleetEventsFragment.class);
        ListView list = fragment.getView().findViewById(R.id.eventListView);
        // The first page shows 10 rows; waitFor polls the condition until it holds.
        Host.waitFor(() -> list.getAdapter().getCount() == 10);
        // The fragment's private sourceObj is read so the test can tell a refreshed listing from
        // the first one.
        String listing = sourceObj(fragment);
        assertTrue(listing.startsWith("S-"));
        assertEquals("FLEET", lastEvents()[0]);

        // Taken before the pull so the wait below can see that a new request went out.
        int requests = count();
        pullDown(fragment.getView().findViewById(R.id.swipeRefresh));
        View window = activity.getWindow().getDecorView();
        // drawFrame always returns true and is here for its side effect: each poll draws a frame,
        // which lets the refresh animation run to its end.
        Host.waitFor(() -> drawFrame(window) && count() > requests && list.getAdapter().getCount() == 10);
        // A refresh asks for page 1 again.
        assertEquals("1", lastEvents()[3]);
        String refreshed = sourceObj(fragment);
        assertNotEquals(listing, refreshed);

        // A next page refused with an error status is asked for again at the next scroll to the end.
        AtomicInteger refused = new AtomicInteger();
        // While this server answers, the next-page request gets status 500; the wait expects
        // exactly one refused request and the spinner to stop.
        HttpServer failing = Host.answering(500, refused);
        SwipeRefreshLayout swipe = fragment.getView().findViewById(R.id.swipeRefresh);
        dragUp(list);
        Host.waitFor(() -> refused.get() == 1 && !swipe.isRefreshing());
        failing.stop(0);
        // Brings the normal server back after the failing one is stopped.
        Host.standIns();
        // A short drag down (from 10 to 200) moves the list off its end, so the next dragUp counts
        // as a new scroll to the end and retries the page.
        drag(list, 10, 200);
        dragUp(list);
        // 10 rows from page 1 plus 8 from page 2 make 18.
        Host.waitFor(() -> list.getAdapter().getCount() == 18);
        assertEquals("2", lastEvents()[3]);
        // Loading a further page keeps the listing's sourceObj unchanged.
        assertEquals(refreshed, sourceObj(fragment));
        Host.savePng(activity, "fleet_events");
    }

    // ---------------------------------------------------------------- 2. platform events

    @Test
    public void platformEventsFromSideMenuWithFilter() throws Exception {
        Host.storeSession("manager", "Manager#2024");
        MainActivity activity = startOnDashboard(Host.startApp());
        // Fleet events opens first, so platform events is reached by switching screens through the
        // menu.
        openMenuItem(activity, activity.getString(R.string.fleet_events));
        waitForTop(activity, FleetEventsFragment.class);
        openMenuItem(activity, activity.getString(R.string.platform_events));
        Fragment fragment = waitForTop(activity, PlatformEventsFragment.class);
        ListView list = fragment.getView().findViewById(R.id.eventListView);
        Host.waitFor(() -> list.getAdapter().getCount() == 8);
        assertEquals("PLATFORM", lastEvents()[0]);

        // Option 3 is the last-24-hours row, which the label check below confirms.
        pickFilter(activity, fragment, 3);
        Host.waitFor(() -> list.getAdapter().getCount() == 3);
        String[] request = lastEvents();
        assertEquals("PLATFORM", request[0]);
        // to − from must be exactly 86,400,000 ms.
        assertEquals(DAY, Long.parseLong(request[2]) - Long.parseLong(request[1]));
        assertEquals(activity.getString(R.string.time_period_) + " " + activity.getString(R.string.last_twenty_four_hours),
                ((TextView) fragment.getView().findViewById(R.id.btnFilter)).getText().toString());
    }

    // ---------------------------------------------------------------- period bounds and custom range

    @Test
    public void filterPeriodsBoundTheRequest() throws Exception {
        Host.storeSession("manager", "Manager#2024");
        MainActivity activity = startOnDashboard(Host.startApp());
        openMenuItem(activity, activity.getString(R.string.fleet_events));
        Fragment fragment = waitForTop(activity, FleetEventsFragment.class);
        ListView list = fragment.getView().findViewById(R.id.eventListView);
        Host.waitFor(() -> list.getAdapter().getCount() == 10);
        // Indexed by filter option; slot 0 is unused because option 0 is one calendar month and is
        // computed separately below.
        long[] spans = {0, 7 * DAY, 3 * DAY, DAY};
        // Goes from option 3 down to 0, so each pick differs from the one before and sends a new
        // request.
        for (int option = 3; option >= 0; option--) {
            int requests = count();
            pickFilter(activity, fragment, option);
            Host.waitFor(() -> count() > requests);
            String[] request = lastEvents();
            long from = Long.parseLong(request[1]);
            long to = Long.parseLong(request[2]);
            // Option 0 subtracts one month in UTC, and Joda clamps the day: a `to` on 31 March
            // gives a `from` on the last day of February. Options 1 to 3 subtract 7, 3 and 1 days.
            long expected = option == 0 ? new DateTime(to, DateTimeZone.UTC).minusMonths(1).getMillis() : to - spans[option];
            assertEquals("option " + option, expected, from);
            // Every new filter starts again at page 1.
            assertEquals("1", request[3]);
        }
        // The custom date rows stay hidden for options 0 to 3.
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.rlCustomDates).getVisibility());
    }

    @Test
    public void customRangeRefusesFutureStartAndEndBeforeStart() throws Exception {
        Host.storeSession("manager", "Manager#2024");
        MainActivity activity = startOnDashboard(Host.startApp());
        openMenuItem(activity, activity.getString(R.string.fleet_events));
        Fragment fragment = waitForTop(activity, FleetEventsFragment.class);
        View view = fragment.getView();
        ListView list = view.findViewById(R.id.eventListView);
        Host.waitFor(() -> list.getAdapter().getCount() == 10);
        // Option 4 is the custom range: it shows the date rows and empties the list until a range
        // is chosen.
        pickFilter(activity, fragment, 4);
        assertEquals(View.VISIBLE, view.findViewById(R.id.rlCustomDates).getVisibility());
        assertEquals(0, list.getAdapter().getCount());
        TextView from = view.findViewById(R.id.btnDateFrom);
        TextView to = view.findViewById(R.id.btnDateTo);
        // Kept so the test can show that no request goes out until a valid range is set.
        int requests = count();

        // Tapping the end date before a start date exists gives the from-date error.
        expectToast(() -> view.findViewById(R.id.rlToDate).performClick(), activity.getString(R.string.from_date_error));
        // A start date in the future is refused and leaves the field empty.
        expectToast(() -> pickDateTime(activity, view, R.id.rlFromDate, DateTime.now().plusDays(1)), activity.getString(R.string.invalid_from_date));
        assertEquals("", from.getText().toString());

        // Seconds and milliseconds are zero because the time picker is answered with 0 seconds, so
        // the request's from can match to the millisecond.
        DateTime start = DateTime.now().minusDays(3).withTime(10, 0, 0, 0);
        pickDateTime(activity, view, R.id.rlFromDate, start);
        assertEquals(DateTimeFormat.forPattern("dd-MM-yyyy HH:mm").print(start), from.getText().toString());
        // An end one minute before the start is refused.
        expectToast(() -> pickDateTime(activity, view, R.id.rlToDate, start.minusMinutes(1)), activity.getString(R.string.invalid_to_date));
        assertEquals("", to.getText().toString());
        assertEquals(requests, count());

        DateTime end = start.plusDays(1);
        // A valid end, one day after the start, sends the request with the exact millis of both
        // picks.
        pickDateTime(activity, view, R.id.rlToDate, end);
        Host.waitFor(() -> count() > requests);
        String[] request = lastEvents();
        assertEquals(start.getMillis(), Long.parseLong(request[1]));
        assertEquals(end.getMillis(), Long.parseLong(request[2]));
    }

    // ---------------------------------------------------------------- 3. notifications

    @Test
    public void notificationIconOpensNotificationsAndMarksThemRead() throws Exception {
        Host.storeSession("viewer", "Viewer#2024");
        MainActivity activity = startOnDashboard(Host.startApp());
        String token = new PreferenceHelper(activity).getAccessToken();
        // The server returns the count as a quoted JSON string; the quotes are stripped so it can
        // be compared with the badge text.
        String unread = backend("/notifications/unread-count", token).replace("\"", "");
        assertTrue(Integer.parseInt(unread) > 0);
        TextView badge = activity.findViewById(R.id.txtNotificationCount);
        Host.waitFor(() -> badge.getText().toString().equals(unread) && badge.getVisibility() == View.VISIBLE);

        activity.findViewById(R.id.btnRight).performClick();
        Fragment fragment = waitForTop(activity, NotificationFragment.class);
        ListView list = fragment.getView().findViewById(R.id.notificationListView);
        // The adapter may still be null before the first load; once loaded, there is one row per
        // unread notification.
        Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == Integer.parseInt(unread));
        // Opening the list sets the stored count to "0", and the badge and the server must both
        // agree.
        Host.waitFor(() -> "0".equals(new PreferenceHelper(activity).getUnReadNotificationCount()));
        assertEquals("0", badge.getText().toString());
        assertEquals("\"0\"", backend("/notifications/unread-count", token));
        Host.savePng(activity, "notifications");
    }

    @Test
    public void arabicImmobilizerMessagesTellActivationFromRelease() {
        // Needs no server: the event is parsed with only the Arabic vehicle name set.
        StaticLanguageHelper helper = new StaticLanguageHelper(RuntimeEnvironment.getApplication());
        EventEntity event = new Gson().fromJson("{\"vehicleNameAr\":\"\u0634\u0627\u062d\u0646\u0629 1\"}", EventEntity.class);
        // Activation and release must produce different text, both for fleet events and for
        // notifications.
        assertNotEquals(helper.getFleetEventInformation("IMMOBILIZING_ACTIVATED", event, true),
                helper.getFleetEventInformation("IMMOBILIZING_DEACTIVATED", event, true));
        assertNotEquals(helper.getNotificationEventInformation("IMMOBILIZING_ACTIVATED", event, true),
                helper.getNotificationEventInformation("IMMOBILIZING_DEACTIVATED", event, true));
    }

    // ---------------------------------------------------------------- 6. counts on resume

    @Test
    public void resumeRefreshesNotificationAndMessageBadges() throws Exception {
        Host.storeSession("manager", "Manager#2024");
        Host.standIns();
        Host.dropChatManager();
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Built through a controller so the test can drive pause, stop, restart and resume itself.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, Host.idleUntilStarted()).setup();
        MainActivity activity = startOnDashboard(controller.get());
        // Stopped before the stale "77" counts are stored, so only the refresh on resume can
        // replace them.
        controller.pause().stop();
        PreferenceHelper preferences = new PreferenceHelper(activity);
        preferences.putUnReadNotificationCount("77");
        preferences.putUnReadMessageCount("77");

        controller.restart().resume();
        TextView notifications = activity.findViewById(R.id.txtNotificationCount);
        TextView messages = activity.findViewById(R.id.txtMessageCount);
        String token = preferences.getAccessToken();
        String unread = backend("/notifications/unread-count", token).replace("\"", "");
        // Every non-digit is removed, so a body such as {"count":5} reduces to "5".
        String chats = backend("/chat/unread-count", token).replaceAll("\\D", "");
        Host.waitFor(() -> notifications.getText().toString().equals(unread) && messages.getText().toString().equals(chats));
        assertEquals(unread, preferences.getUnReadNotificationCount());
        assertEquals(chats, preferences.getUnReadMessageCount());
    }

    // ---------------------------------------------------------------- helpers

    /** Lets the dashboard finish its delayed first loads, as a user would see it. */
    static MainActivity startOnDashboard(MainActivity activity) {
        // After the dashboard is on top, 2000 ms of uptime are waited out on the clock, so the
        // dashboard's delayed posts can run.
        Host.waitFor(() -> Host.top(activity) instanceof DashboardFragment);
        long until = SystemClock.uptimeMillis() + 2000;
        Host.waitFor(() -> SystemClock.uptimeMillis() >= until);
        return activity;
    }

    static Fragment waitForTop(MainActivity activity, Class<? extends Fragment> type) {
        // The view must exist as well, because callers look up views on the returned fragment
        // right away.
        Host.waitFor(() -> type.isInstance(Host.top(activity)) && Host.top(activity).getView() != null);
        return Host.top(activity);
    }

    /**
     * Searches the side menu by display name and clicks the first match; throws an AssertionError
     * if no row has that name.
     */
    static void openMenuItem(MainActivity activity, String name) {
        ListView menu = activity.getSideMenu().findViewById(R.id.menuListView);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (((SideMenuEntity) menu.getAdapter().getItem(i)).getName().equals(name)) {
                // Clicks with a null view, using the position as the id.
                menu.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no menu item " + name);
    }

    /**
     * A GET sent straight to the server with the session's Bearer token, bypassing the app, so its
     * answer can serve as the expected value.
     */
    static String backend(String path, String token) throws Exception {
        HttpURLConnection get = (HttpURLConnection) new URL(Host.standIns().baseUrl() + "/api/mobile" + path).openConnection();
        get.setRequestProperty("Authorization", "Bearer " + token);
        try (InputStreamReader in = new InputStreamReader(get.getInputStream(), StandardCharsets.UTF_8)) {
            StringBuilder body = new StringBuilder();
            // Reads one UTF-8 char at a time until read() returns -1.
            for (int c; (c = in.read()) >= 0; ) {
                body.append((char) c);
            }
            return body.toString();
        }
    }

    static void expectToast(Runnable action, String text) {
        // Reset first, so a toast from an earlier step cannot satisfy the wait.
        ShadowToast.reset();
        action.run();
        Host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    /** Opens the filter from its button, picks the option's row and applies it. */
    private static void pickFilter(MainActivity activity, Fragment fragment, int option) {
        fragment.getView().findViewById(R.id.btnFilter).performClick();
        // The dialog is shown asynchronously, so the test waits until its tag is registered.
        Host.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("EventFilterDialog") != null);
        Dialog dialog = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("EventFilterDialog")).getDialog();
        ListView rows = dialog.findViewById(R.id.selectionListView);
        // Clicks the row at position option, with option as its id.
        rows.performItemClick(null, option, option);
        dialog.findViewById(R.id.btnApply).performClick();
        // Waits for the dialog to close so the next step does not find it still open.
        Host.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("EventFilterDialog") == null);
    }

    /** Taps the date row, then answers its date picker and the time picker that follows with the given time. */
    private static void pickDateTime(MainActivity activity, View view, int row, DateTime at) {
        view.findViewById(row).performClick();
        Host.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("DatePickerDialog") != null);
        DatePickerDialog date = (DatePickerDialog) activity.getSupportFragmentManager().findFragmentByTag("DatePickerDialog");
        // Joda months run from 1 to 12, but the picker's listener takes months counted from 0, so
        // March (3) is passed as 2.
        date.getOnDateSetListener().onDateSet(date, at.getYear(), at.getMonthOfYear() - 1, at.getDayOfMonth());
        date.dismiss();
        // Setting the date is what brings up the time picker, so the test waits for its tag.
        Host.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("TimePickerDialog") != null);
        TimePickerDialog time = (TimePickerDialog) activity.getSupportFragmentManager().findFragmentByTag("TimePickerDialog");
        // Seconds are always 0.
        time.getOnTimeSetListener().onTimeSet(time, at.getHourOfDay(), at.getMinuteOfHour(), 0);
        time.dismiss();
        // Waits for the time picker to close so a later pick finds a new one by its tag.
        Host.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("TimePickerDialog") == null);
    }

    /**
     * Counts every match from the start of log; the result only grows within a test, so callers
     * compare it with an earlier value.
     */
    private int count() {
        Matcher m = EVENTS.matcher(log);
        int n = 0;
        while (m.find()) {
            n++;
        }
        return n;
    }

    /** Type, from, to and page of the last events request the stand-in served. */
    private String[] lastEvents() {
        // Keeps the last match and returns null if no events request has been logged.
        Matcher m = EVENTS.matcher(log);
        String[] last = null;
        while (m.find()) {
            last = new String[]{m.group(1), m.group(2), m.group(3), m.group(4)};
        }
        return last;
    }

    private static String sourceObj(Fragment fragment) throws Exception {
        // getDeclaredField looks only at the runtime class itself, so the field must be declared
        // on the fragment's own class and not on a superclass.
        Field field = fragment.getClass().getDeclaredField("sourceObj");
        field.setAccessible(true);
        return (String) field.get(fragment);
    }

    /** Drags the list up by its height, as a finger would, until its last row shows. */
    private static void dragUp(View view) {
        // Moves from 10 px above the bottom to 10 px below the top.
        drag(view, view.getHeight() - 10, 10);
    }

    /** Pulls down from the top of the view, as a finger would to refresh. */
    private static void pullDown(View view) {
        // Moves from 10 px below the top to 10 px above the bottom.
        drag(view, 10, view.getHeight() - 10);
    }

    /** Draws the window as the view root does each frame (time first), which is what advances view animations. */
    private static boolean drawFrame(View window) {
        try {
            // Sets the attach info's drawing time to the current uptime, so the draw that follows
            // sees a new frame time.
            Field info = View.class.getDeclaredField("mAttachInfo");
            info.setAccessible(true);
            Object attachInfo = info.get(window);
            Field time = attachInfo.getClass().getDeclaredField("mDrawingTime");
            time.setAccessible(true);
            time.setLong(attachInfo, SystemClock.uptimeMillis());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // Draws into a throwaway bitmap the size of the window.
        window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
        // Always true, so the call can sit inside a waitFor condition.
        return true;
    }

    private static void drag(View view, float fromY, float toY) {
        // All events use the view's horizontal centre.
        float x = view.getWidth() / 2f;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
        // Ten moves at 10 ms intervals, each covering a tenth of the distance: from 10 to 200, the
        // finger moves 19 px per step.
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, fromY + (toY - fromY) * i / 10, 0));
        }
        // The finger lifts at t + 120 ms, after the last move at t + 100 ms.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, toY, 0));
    }
}
