/*
 * Robolectric tests that start the app from a stored session for one role, open the settings
 * screen from the side menu and, from there, the notification settings list. They then check the
 * views, the intents started, the dialogs and the enabled flags the backend keeps. openSettings
 * returns the settings fragment's view, which openNotificationSettings needs for its button. Both
 * helpers wait through EventsJobsTest.waitForTop until the wanted fragment is on top.
 * backendEnabled reads the server's copy of a setting, so a toggle can be checked where it is kept
 * rather than only on screen.
 */
package com.garbevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import com.garbevia.Utilities.PreferenceHelper;
import com.garbevia.activities.MainActivity;
import com.garbevia.fragments.dashboard.DriverHomeFragment;
import com.garbevia.fragments.settings.NotificationSettingsFragment;
import com.garbevia.fragments.settings.SettingsFragment;
import com.garbevia.model.response.NotificationSettingsEntity;
import com.garbevia.model.response.NotificationSettingsSection;
import com.garbevia.model.response.SideMenuEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 9: settings and notification settings, from the app's start against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsJobsTest {

    // ---------------------------------------------------------------- 4. settings

    @Test
    public void settingsShowVersionRateUsAndChangeLanguage() throws Exception {
        Host.storeSession("manager", "Manager#2024");
        // A one-element array, so the anonymous callback below can swap in the activity recreated
        // after the language change; a plain local would have to stay effectively final.
        MainActivity[] current = {EventsJobsTest.startOnDashboard(Host.startApp())};
        // Keeps the first activity so the wait after the language change can tell when a new
        // instance has replaced it.
        MainActivity english = current[0];
        View view = openSettings(english);
        assertEquals(english.getString(R.string.version) + " 2.1.4", ((TextView) view.findViewById(R.id.txtLblVersion)).getText().toString());
        // While the title bar shows its progress bar, the notification settings button only gives
        // the wait toast and the settings fragment stays on top.
        english.titleBar.showProgressBar();
        view.findViewById(R.id.btnNotificationSettings).performClick();
        // Runs the work posted on the main looper, so the toast exists before its text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(english.getString(R.string.message_wait), ShadowToast.getTextOfLatestToast());
        assertTrue(Host.top(english) instanceof SettingsFragment);
        english.titleBar.hideProgressBar();
        assertEquals(View.VISIBLE, view.findViewById(R.id.btnNotificationSettings).getVisibility());

        view.findViewById(R.id.btnRateUs).performClick();
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Uri.parse("market://details?id=com.garbevia"), store.getData());

        // Tapping English in the English app must show no new dialog, so the count of shown
        // dialogs stays the same.
        int dialogs = ShadowDialog.getShownDialogs().size();
        view.findViewById(R.id.btnEnglish).performClick();
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        ((Application) RuntimeEnvironment.getApplication()).registerActivityLifecycleCallbacks(new Callbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle state) {
                current[0] = (MainActivity) activity;
            }
        });
        view.findViewById(R.id.btnArabic).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(english.getString(R.string.change_lang_confirmation), shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Passes once onActivityCreated has stored an activity other than the English one.
        Host.waitFor(() -> current[0] != english);
        MainActivity arabic = current[0];
        // The recreated activity must come back to the settings screen, not the dashboard.
        Fragment settings = EventsJobsTest.waitForTop(arabic, SettingsFragment.class);
        assertTrue(new PreferenceHelper(arabic).isArabic());
        assertEquals(View.LAYOUT_DIRECTION_RTL, settings.getView().getLayoutDirection());
        assertEquals("ar", arabic.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals(View.VISIBLE, settings.getView().findViewById(R.id.imgArabic).getVisibility());
        Host.savePng(arabic, "settings_arabic");
    }

    /**
     * A driver's side menu has no event entries, and his settings hide the notification button and
     * its divider. When no app takes the store's market URI, rate us opens the store's web page
     * instead.
     */
    @Test
    public void driverGetsNoEventEntriesNoNotificationSettingsAndRateUsFallsBackToTheWeb() throws Exception {
        Host.storeSession("driver1", "Driver#2024");
        MainActivity activity = Host.startApp();
        // A driver lands on DriverHomeFragment rather than the manager's dashboard.
        Host.waitFor(() -> Host.top(activity) instanceof DriverHomeFragment);
        // Waits until the uptime clock is 2000 ms past this point before the side menu is read.
        long until = SystemClock.uptimeMillis() + 2000;
        Host.waitFor(() -> SystemClock.uptimeMillis() >= until);
        ListView menu = activity.getSideMenu().findViewById(R.id.menuListView);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            String name = ((SideMenuEntity) menu.getAdapter().getItem(i)).getName();
            // The entry's own name is the failure message, so a failing run shows which entry
            // broke the rule.
            assertFalse(name, name.equals(activity.getString(R.string.fleet_events)) || name.equals(activity.getString(R.string.platform_events)));
        }
        View view = openSettings(activity);
        assertEquals(View.GONE, view.findViewById(R.id.btnNotificationSettings).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.viewDivider1).getVisibility());

        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.garbevia"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Only the web store URL resolves to an activity. With checkActivities(true), Robolectric
        // throws ActivityNotFoundException for an intent nothing resolves, so the market URI fails
        // and the click has to fall back to the web URL.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, browser);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        view.findViewById(R.id.btnRateUs).performClick();
        assertEquals(web.getData(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData());
    }

    // ---------------------------------------------------------------- 5. notification settings

    @Test
    public void notificationSettingsGroupedSearchableAndToggleKept() throws Exception {
        Host.storeSession("manager", "Manager#2024");
        MainActivity activity = EventsJobsTest.startOnDashboard(Host.startApp());
        ListView list = openNotificationSettings(activity, openSettings(activity));
        // Position 0 holds the fleet section header. The loop counts the FLEET rows after it and
        // stops at the first item that is not a NotificationSettingsEntity, the platform header.
        int fleet = 0;
        for (int i = 1; list.getAdapter().getItem(i) instanceof NotificationSettingsEntity; i++) {
            assertEquals("FLEET", ((NotificationSettingsEntity) list.getAdapter().getItem(i)).getType());
            fleet++;
        }
        assertEquals(activity.getString(R.string.fleet_events), ((NotificationSettingsSection) list.getAdapter().getItem(0)).getTitle());
        // With, say, 3 fleet rows at positions 1 to 3, the platform header sits at 4 and its first
        // PLATFORM row at 5.
        assertEquals(activity.getString(R.string.platform_events), ((NotificationSettingsSection) list.getAdapter().getItem(fleet + 1)).getTitle());
        assertEquals("PLATFORM", ((NotificationSettingsEntity) list.getAdapter().getItem(fleet + 2)).getType());
        assertEquals(activity.getString(R.string.fleet_events), ((TextView) list.getChildAt(0).findViewById(R.id.txtHeaderName)).getText().toString());
        // The full count, headers included, is what both the reload and the cleared search must
        // give back.
        int all = list.getAdapter().getCount();
        // A recreated view loads the settings again without listing them twice.
        Fragment screen = Host.top(activity);
        // Lowering the max lifecycle to CREATED and raising it to RESUMED again takes the fragment
        // through view teardown and creation. commitNow applies each step at once.
        activity.getSupportFragmentManager().beginTransaction().setMaxLifecycle(screen, Lifecycle.State.CREATED).commitNow();
        activity.getSupportFragmentManager().beginTransaction().setMaxLifecycle(screen, Lifecycle.State.RESUMED).commitNow();
        // The reload has finished only when the progress bar is gone, so the count is read after
        // that.
        FleetJobsTest.settle(1000);
        Host.waitFor(() -> !activity.titleBar.isProgressBarShowing());
        assertEquals(all, list.getAdapter().getCount());

        TextView search = Host.top(activity).getView().findViewById(R.id.edtTxtSearch);
        search.setText("brake");
        // One item at position 0 that is an entity: while a search is active, the section headers
        // leave the list too.
        Host.waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("Harsh brake", ((NotificationSettingsEntity) list.getAdapter().getItem(0)).getSubTypeEn());
        search.setText("");
        Host.waitFor(() -> list.getAdapter().getCount() == all);

        // Position 1 is the first fleet setting, and child 1 is its row, since the list is at the
        // top.
        NotificationSettingsEntity first = (NotificationSettingsEntity) list.getAdapter().getItem(1);
        Switch toggle = list.getChildAt(1).findViewById(R.id.btnStatus);
        assertEquals(View.VISIBLE, toggle.getVisibility());
        assertTrue(toggle.isChecked());
        // The switch is toggled by touch events, not performClick, so its touch handling runs; the
        // cancelled touch below uses the same path.
        tap(toggle);
        // The flag is checked on the server, as the string "false", not only on the switch.
        Host.waitFor(() -> backendEnabled(activity, first.getSubTypeEn()).equals("false"));

        activity.popFragment();
        // The list is rebuilt from the settings screen, so the switch shows the state that came
        // back from loading, not the old view's.
        ListView again = openNotificationSettings(activity, EventsJobsTest.waitForTop(activity, SettingsFragment.class).getView());
        Switch reopened = again.getChildAt(1).findViewById(R.id.btnStatus);
        assertFalse(reopened.isChecked());
        tap(reopened);
        Host.waitFor(() -> backendEnabled(activity, first.getSubTypeEn()).equals("true"));
        Host.savePng(activity, "notification_settings");

        // On a screen that shows a few settings, a finger put on a switch that scrolls the list
        // instead changes no setting.
        again.measure(View.MeasureSpec.makeMeasureSpec(again.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        // A 400 px tall list shows only a few rows and can scroll.
        again.layout(0, 0, again.getWidth(), 400);
        String flags = flags(again);
        long t = SystemClock.uptimeMillis();
        reopened.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // ACTION_CANCEL is what a child view gets when its parent takes the gesture over for
        // scrolling.
        reopened.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_CANCEL, 1, 1, 0));
        again.scrollListBy(400);
        // Every setting's flag, compared in list order, must be the same after the cancelled touch
        // and the scroll.
        assertEquals(flags, flags(again));
    }

    /**
     * A viewer lacks the edit privilege: his rows hide the switch but keep its space (INVISIBLE,
     * not GONE) and show a status image in its place.
     */
    @Test
    public void notificationSettingsAreReadOnlyWithoutEditPrivilege() throws Exception {
        Host.storeSession("viewer", "Viewer#2024");
        MainActivity activity = EventsJobsTest.startOnDashboard(Host.startApp());
        ListView list = openNotificationSettings(activity, openSettings(activity));
        View row = list.getChildAt(1);
        assertEquals(View.INVISIBLE, row.findViewById(R.id.btnStatus).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.imgStatus).getVisibility());
    }

    // ---------------------------------------------------------------- helpers

    private static View openSettings(MainActivity activity) {
        EventsJobsTest.openMenuItem(activity, activity.getString(R.string.settings));
        return EventsJobsTest.waitForTop(activity, SettingsFragment.class).getView();
    }

    /**
     * Waits until the adapter has rows, at least two children are laid out (callers read child 1,
     * the first setting under the header) and loading has ended.
     */
    private static ListView openNotificationSettings(MainActivity activity, View settings) {
        settings.findViewById(R.id.btnNotificationSettings).performClick();
        ListView list = EventsJobsTest.waitForTop(activity, NotificationSettingsFragment.class).getView().findViewById(R.id.listView);
        Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0 && list.getChildCount() > 1
                && !activity.titleBar.isProgressBarShowing());
        return list;
    }

    /** The settings' enabled flags in list order. */
    private static String flags(ListView list) {
        // One enabled value and a space per setting, headers skipped; three settings give, for
        // example, "true false true ".
        StringBuilder flags = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof NotificationSettingsEntity) {
                flags.append(((NotificationSettingsEntity) list.getAdapter().getItem(i)).getEnabled()).append(' ');
            }
        }
        return flags.toString();
    }

    /** A finger's tap on the view: down, then up in the same place. */
    private static void tap(View view) {
        // Both events fall on the view's center, in the view's own coordinates, with the up 50 ms
        // after the down.
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The enabled flag the backend keeps for the signed-in user's setting. */
    private static String backendEnabled(Activity activity, String subTypeEn) {
        try {
            // Fetches /event-settings with the access token the app stored for the signed-in user.
            String body = EventsJobsTest.backend("/event-settings", new PreferenceHelper(activity).getAccessToken());
            java.util.regex.Matcher m = java.util.regex.Pattern
                    .compile("\"subTypeEn\":\"" + subTypeEn + "\"[^}]*\"enabled\":\"(\\w+)\"").matcher(body);
            // An empty string when nothing matches, so a waitFor on "true" or "false" keeps
            // waiting rather than failing.
            return m.find() ? m.group(1) : "";
        } catch (Exception e) {
            // A failed request fails the test as an assertion, from inside the waitFor condition.
            throw new AssertionError(e);
        }
    }

    /**
     * Empty bodies for every callback except onActivityCreated, so the first test's anonymous
     * subclass overrides just that one.
     */
    private abstract static class Callbacks implements Application.ActivityLifecycleCallbacks {
        public void onActivityStarted(Activity a) { }
        public void onActivityResumed(Activity a) { }
        public void onActivityPaused(Activity a) { }
        public void onActivityStopped(Activity a) { }
        public void onActivitySaveInstanceState(Activity a, Bundle b) { }
        public void onActivityDestroyed(Activity a) { }
    }
}
