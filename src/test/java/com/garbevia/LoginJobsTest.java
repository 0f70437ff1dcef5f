/*
 * Drives sign in, remember me, two-factor, account update, forgot password, language, password
 * change and sign out from the app's first screen under Robolectric, with the app pointed at the
 * backend by Host. Most tests call Host.startApp with no stored session so the login fragment is
 * on top, fill its fields through signIn, and then wait on the fragment stack, a dialog fragment,
 * a toast or the stored preferences. Server-side effects are checked directly: lastCode reads the
 * code from the backend's last gateway message, and backend asks whether a token is still
 * accepted. rotate and the lifecycle callbacks follow the activity whenever the app builds a new
 * one, because references to the old instance go stale.
 */
package com.garbevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.garbevia.Utilities.PreferenceHelper;
import com.garbevia.activities.MainActivity;
import com.garbevia.fragments.ChangePasswordFragment;
import com.garbevia.fragments.LoginFragment;
import com.garbevia.fragments.dashboard.DashboardFragment;
import com.garbevia.fragments.dashboard.DriverHomeFragment;
import com.garbevia.ui.dialogs.ForgotPasswordDialog;
import com.garbevia.ui.dialogs.LanguageSelectionDialog;
import com.garbevia.ui.dialogs.OTPSelectionDialog;
import com.garbevia.ui.dialogs.UpdateInformationDialog;
import com.garbevia.ui.dialogs.VerifyOTPDialog;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Issue 6: sign in, two-factor, account and language, from the app's start against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginJobsTest {

    // ---------------------------------------------------------------- helpers

    private static View login(MainActivity activity) {
        // Waits for the view as well as the fragment, since after sign out or recreation the new
        // login fragment may not have created its view yet.
        Host.waitFor(() -> Host.top(activity) instanceof LoginFragment && Host.top(activity).getView() != null);
        return Host.top(activity).getView();
    }

    /**
     * The checkbox is set on every call so that a state restored by remember me does not carry
     * into the next sign in.
     */
    private static void signIn(MainActivity activity, String user, String password, boolean remember) {
        View view = login(activity);
        ((TextView) view.findViewById(R.id.edtTxtUsername)).setText(user);
        ((TextView) view.findViewById(R.id.edtTxtPassword)).setText(password);
        ((CheckBox) view.findViewById(R.id.btnRememberMe)).setChecked(remember);
        // The click only starts the sign in; callers wait for its result.
        view.findViewById(R.id.btnSignIn).performClick();
    }

    /** Runs the action and waits for the toast it shows, which must read the string resId. */
    private static void expectToast(Activity activity, Runnable action, int resId) {
        // Resetting first makes sure a toast from an earlier step is not taken as this action's.
        ShadowToast.reset();
        action.run();
        // Waits for any toast, then checks it against the localized string, so the action must
        // show exactly one message or the right one last.
        Host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(resId), ShadowToast.getTextOfLatestToast());
    }

    @SuppressWarnings("unchecked")
    private static <T extends DialogFragment> T dialog(MainActivity activity, Class<T> type) {
        // A one-element array, because the lambda cannot assign a local.
        Fragment[] found = new Fragment[1];
        Host.waitFor(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                // The dialog must exist and be showing, so a dismissed fragment still held by the
                // manager is not returned; the first match wins.
                if (type.isInstance(f) && ((DialogFragment) f).getDialog() != null && ((DialogFragment) f).getDialog().isShowing()) {
                    found[0] = f;
                    return true;
                }
            }
            return false;
        });
        return (T) found[0];
    }

    /**
     * The same check as dialog, without waiting, for asserting that a dialog is or is not up now.
     */
    private static boolean showing(MainActivity activity, Class<? extends DialogFragment> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && ((DialogFragment) f).getDialog() != null && ((DialogFragment) f).getDialog().isShowing()) {
                return true;
            }
        }
        return false;
    }

    private static void pick(DialogFragment dialog, int position) {
        ListView list = dialog.getDialog().findViewById(R.id.selectionListView);
        // getView with no recycled view builds a fresh row for the click, so the item need not be
        // laid out; Apply then confirms the choice.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        dialog.getDialog().findViewById(R.id.btnApply).performClick();
    }

    private static void type(Dialog dialog, int id, String text) {
        ((TextView) dialog.findViewById(id)).setText(text);
    }

    private static void signOut(MainActivity activity) {
        // Sign out asks first; the positive button confirms and the helper waits for the login
        // screen.
        activity.getSideMenu().findViewById(R.id.btnSignOut).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        login(activity);
    }

    private static String lastCode() throws Exception {
        // Takes the first run of digits after "verification code" in the backend's last gateway
        // message; the assertion fails if the message has none.
        Matcher m = Pattern.compile("verification code (\\d+)").matcher(Host.standIns().backend().lastGatewayMessage());
        assertTrue(m.find());
        return m.group(1);
    }

    /** The status the backend answers for the token on GET /users/me; POST /oauth/logout first when logout is set. */
    private static int backend(String token, boolean logout) throws Exception {
        // With logout set this is a POST to oauth/logout carrying a JSON empty string; otherwise a
        // GET of users/me.
        HttpURLConnection c = (HttpURLConnection) new URL(Host.standIns().baseUrl() + "/api/mobile/" + (logout ? "oauth/logout" : "users/me")).openConnection();
        c.setRequestProperty("Authorization", "Bearer " + token);
        if (logout) {
            c.setDoOutput(true);
            c.getOutputStream().write("\"\"".getBytes());
        }
        // getResponseCode returns a 401 as a number instead of throwing as getInputStream would,
        // so callers can compare statuses.
        return c.getResponseCode();
    }

    /** Turns the device: the activity is made again and restores its dialogs. Returns the new one. */
    static MainActivity rotate(MainActivity activity) {
        // Starts at the old activity so the wait below ends only once a different instance has
        // been created.
        MainActivity[] next = {activity};
        Callbacks callbacks = new Callbacks() {
            @Override
            public void onActivityCreated(Activity created, Bundle state) {
                next[0] = (MainActivity) created;
            }
        };
        ((Application) RuntimeEnvironment.getApplication()).registerActivityLifecycleCallbacks(callbacks);
        // The callbacks are registered only around recreate, so later activities in the test do
        // not overwrite the result.
        activity.recreate();
        Host.waitFor(() -> next[0] != activity);
        ((Application) RuntimeEnvironment.getApplication()).unregisterActivityLifecycleCallbacks(callbacks);
        return next[0];
    }

    /** The activity the latest shown dialog (a progress dialog here) was built on. */
    private static Object latestDialogActivity() {
        // The dialog's context wraps the activity it was built on; comparing it with assertSame
        // shows whether the dialog belongs to the current activity rather than a destroyed one.
        return ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext();
    }

    private static PreferenceHelper prefs() {
        // A new helper on every call reads whatever is stored at that moment.
        return new PreferenceHelper(RuntimeEnvironment.getApplication());
    }

    // ---------------------------------------------------------------- 1. sign in

    @Test
    public void signInAsUserShowsDashboardWithSideMenu() throws Exception {
        // Starts with no stored session, so the app opens on login.
        MainActivity activity = Host.startApp();
        signIn(activity, "manager", "Manager#2024", false);
        Host.waitFor(() -> Host.top(activity) instanceof DashboardFragment);
        assertEquals("U-100", prefs().getUser().getUserSystemId());
        // The stored token must be one the backend accepts.
        assertEquals(200, backend(prefs().getAccessToken(), false));
        // The side menu shows the signed-in user's name.
        assertEquals("Sara Al-Harbi", ((TextView) activity.getSideMenu().findViewById(R.id.txtUserName)).getText().toString());
    }

    @Test
    @Config(qualifiers = "w800dp-h1280dp")
    public void signInOnATabletPassesTheCaptcha() throws Exception {
        MainActivity activity = Host.startApp();
        signIn(activity, "manager", "Manager#2024", false);
        Host.waitFor(() -> Host.top(activity) instanceof DashboardFragment);
        // On the tablet configuration the captcha sent with the sign in must not be the literal
        // YOUR_TABLET_CAPTCHA_KEY.
        assertNotEquals("YOUR_TABLET_CAPTCHA_KEY", Host.standIns().backend().lastCaptcha());
    }

    @Test
    public void signInRoutesShuttleDriverOutAndDriverHome() throws Exception {
        MainActivity activity = Host.startApp();
        signIn(activity, "shuttle.driver", "Shuttle#2024", false);
        // The shuttle driver is refused with a dialog that suggests another app; the wait matches
        // its message, not just any alert.
        Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && activity.getString(R.string.download_driver_app_msg).equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        assertTrue(Host.top(activity) instanceof LoginFragment);
        // Nothing is stored for a refused account.
        assertNull(prefs().getUser());
        assertNull(prefs().getAccessTokenObject());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Accepting the dialog opens a market link to that app.
        Host.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals("market://details?id=com.example.shuttledriver", shadowOf(activity).getNextStartedActivity().getDataString());
        // A plain driver on the same login screen lands on the driver home instead of the
        // dashboard.
        signIn(activity, "driver1", "Driver#2024", false);
        Host.waitFor(() -> Host.top(activity) instanceof DriverHomeFragment);
        assertEquals("D-1", prefs().getUser().getUserSystemId());
    }

    @Test
    public void signInMistakesShowTheirMessageAndStayOnLogin() throws Exception {
        MainActivity activity = Host.startApp();
        // A blank username and an empty password are caught before any request; the last three
        // cases are refusals from the backend, each with its own message.
        expectToast(activity, () -> signIn(activity, " ", "Manager#2024", false), R.string.invalid_username);
        expectToast(activity, () -> signIn(activity, "manager", "", false), R.string.password_length);
        expectToast(activity, () -> signIn(activity, "manager", "Manager#2025", false), R.string.invalid_username_password);
        expectToast(activity, () -> signIn(activity, "disabled.user", "Disabled#2024", false), R.string.not_allowed_to_use_app);
        expectToast(activity, () -> signIn(activity, "suspended.customer", "Closed#2024", false), R.string.customer_deactivated);
        // None of the failures leave the login screen or store a session.
        assertTrue(Host.top(activity) instanceof LoginFragment);
        assertNull(prefs().getUser());
        assertNull(prefs().getAccessTokenObject());
    }

    // ---------------------------------------------------------------- 2. remember me

    @Test
    public void rememberMeFillsTheNextLogin() throws Exception {
        MainActivity activity = Host.startApp();
        signIn(activity, "manager", "Manager#2024", true);
        Host.waitFor(() -> Host.top(activity) instanceof DashboardFragment);
        // Remember me stores the username after a successful sign in.
        assertEquals("manager", prefs().getRememberMeEntity().getUserName());
        signOut(activity);
        View view = login(activity);
        assertEquals("manager", ((TextView) view.findViewById(R.id.edtTxtUsername)).getText().toString());
        // After sign out the login screen is filled with both the stored username and password,
        // and the box is ticked.
        assertEquals("Manager#2024", ((TextView) view.findViewById(R.id.edtTxtPassword)).getText().toString());
        assertTrue(((CheckBox) view.findViewById(R.id.btnRememberMe)).isChecked());

        // Signing in again with the box cleared removes the remembered entry, and the next login
        // is empty.
        signIn(activity, "manager", "Manager#2024", false);
        Host.waitFor(() -> Host.top(activity) instanceof DashboardFragment);
        assertNull(prefs().getRememberMeEntity());
        signOut(activity);
        view = login(activity);
        assertEquals("", ((TextView) view.findViewById(R.id.edtTxtUsername)).getText().toString());
        assertEquals("", ((TextView) view.findViewById(R.id.edtTxtPassword)).getText().toString());
    }

    // ---------------------------------------------------------------- 3. two-factor

    @Test
    public void twoFactorCodeSignsIn() throws Exception {
        MainActivity activity = Host.startApp();
        signIn(activity, "tfa.otp", "Otp#2024", false);
        OTPSelectionDialog selection = dialog(activity, OTPSelectionDialog.class);
        ListView options = selection.getDialog().findViewById(R.id.selectionListView);
        // This account offers two delivery choices, and no token is stored until the code is
        // verified.
        assertEquals(2, options.getAdapter().getCount());
        assertNull(prefs().getAccessTokenObject());
        // The first choice sends the code through the SMS gateway, as the message check below
        // shows.
        pick(selection, 0);
        VerifyOTPDialog verify = dialog(activity, VerifyOTPDialog.class);
        assertTrue(Host.standIns().backend().lastGatewayMessage().contains("[stand-in SMS gateway]"));
        TextView timer = verify.getDialog().findViewById(R.id.btnResend);
        // The resend button shows a countdown in mm:ss starting at one or two minutes.
        Host.waitFor(() -> timer.getText().toString().matches("0[12]:\\d\\d"));
        String before = timer.getText().toString();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Five seconds later the text must be smaller; comparing strings works because both are
        // zero-padded mm:ss.
        assertTrue(timer.getText().toString().compareTo(before) < 0);
        type(verify.getDialog(), R.id.edtTxtCode, lastCode());
        verify.getDialog().findViewById(R.id.btnVerify).performClick();
        Host.waitFor(() -> Host.top(activity) instanceof DashboardFragment);
        // The verified code signs the account in and stores its user.
        assertEquals("U-104", prefs().getUser().getUserSystemId());
    }

    @Test
    public void twoFactorCountsWrongCodesResendsAndCancels() throws Exception {
        MainActivity started = Host.startApp();
        signIn(started, "tfa.otp", "Otp#2024", false);
        // The second choice sends the code by mail.
        pick(dialog(started, OTPSelectionDialog.class), 1);
        dialog(started, VerifyOTPDialog.class);
        // Rotating while the code dialog is up checks that the new activity restores it, and the
        // reference from here on is the new activity.
        MainActivity activity = rotate(started);
        VerifyOTPDialog verify = dialog(activity, VerifyOTPDialog.class);
        assertTrue(Host.standIns().backend().lastGatewayMessage().contains("[stand-in mail gateway]"));
        // Picks a wrong code that cannot equal the real one.
        String wrong = lastCode().equals("000000") ? "111111" : "000000";
        // The first two wrong codes show invalid_otp and keep the dialog open; the progress dialog
        // must belong to the rotated activity.
        for (int attempt = 1; attempt <= 2; attempt++) {
            type(verify.getDialog(), R.id.edtTxtCode, wrong);
            expectToast(activity, () -> verify.getDialog().findViewById(R.id.btnVerify).performClick(), R.string.invalid_otp);
            assertSame(activity, latestDialogActivity());
            assertTrue(showing(activity, VerifyOTPDialog.class));
        }
        type(verify.getDialog(), R.id.edtTxtCode, wrong);
        // The third wrong code ends the attempt with max_wrong_attempts and closes the dialog.
        expectToast(activity, () -> verify.getDialog().findViewById(R.id.btnVerify).performClick(), R.string.max_wrong_attempts);
        Host.waitFor(() -> !showing(activity, VerifyOTPDialog.class));

        // cancel on the choice signs out to a fresh login
        Fragment first = Host.top(activity);
        signIn(activity, "tfa.otp", "Otp#2024", false);
        dialog(activity, OTPSelectionDialog.class).getDialog().findViewById(R.id.btnCancel).performClick();
        // Cancel on the choice gives a new login fragment instance, not the earlier one, and
        // stores no token.
        Host.waitFor(() -> Host.top(activity) instanceof LoginFragment && Host.top(activity) != first);
        assertNull(prefs().getAccessTokenObject());

        // resend, once the countdown has run out, sends a new code that signs in
        signIn(activity, "tfa.otp", "Otp#2024", false);
        pick(dialog(activity, OTPSelectionDialog.class), 0);
        VerifyOTPDialog again = dialog(activity, VerifyOTPDialog.class);
        View resend = again.getDialog().findViewById(R.id.btnResend);
        // Resend stays disabled while the countdown runs.
        assertFalse(resend.isEnabled());
        // 121 seconds of looper time is past a two-minute countdown, which enables resend.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121));
        assertTrue(resend.isEnabled());
        String sent = Host.standIns().backend().lastGatewayMessage();
        resend.performClick();
        // Resending starts the countdown again, disabling the button.
        Host.waitFor(() -> !resend.isEnabled());
        // assertNotSame compares references: the backend must have recorded a new message object.
        assertNotSame(sent, Host.standIns().backend().lastGatewayMessage());
        type(again.getDialog(), R.id.edtTxtCode, lastCode());
        again.getDialog().findViewById(R.id.btnVerify).performClick();
        Host.waitFor(() -> Host.top(activity) instanceof DashboardFragment);
    }

    // ---------------------------------------------------------------- 4. update information

    @Test
    public void updateInformationForTwoFactor() throws Exception {
        MainActivity activity = Host.startApp();
        signIn(activity, "tfa.update", "Update#2024", false);
        Dialog update = dialog(activity, UpdateInformationDialog.class).getDialog();
        // No token is stored while the account still lacks its second factor.
        assertNull(prefs().getAccessTokenObject());
        // An email already used by another account is refused first, then a mobile number already
        // in use.
        type(update, R.id.edtTxtEmail, "manager@fleet.test");
        type(update, R.id.edtTxtMobile, "+966500000113");
        expectToast(activity, () -> update.findViewById(R.id.btnUpdate).performClick(), R.string.user_email_exist);
        type(update, R.id.edtTxtEmail, "huda@fleet.test");
        type(update, R.id.edtTxtMobile, "+966500000100");
        expectToast(activity, () -> update.findViewById(R.id.btnUpdate).performClick(), R.string.user_mobile_exist);
        // A refused update keeps the dialog open for correction.
        assertTrue(update.isShowing());
        type(update, R.id.edtTxtMobile, "+966500000113");
        // With both values free the update succeeds and the dialog closes.
        expectToast(activity, () -> update.findViewById(R.id.btnUpdate).performClick(), R.string.update_information_success);
        Host.waitFor(() -> !update.isShowing());
        // the account now has its second factor
        signIn(activity, "tfa.update", "Update#2024", false);
        // Once updated, the account goes to the code choice on its next sign in.
        dialog(activity, OTPSelectionDialog.class);
    }

    // ---------------------------------------------------------------- 5. forgot password

    @Test
    public void forgotPasswordMailsAKnownAddress() throws Exception {
        MainActivity started = Host.startApp();
        login(started).findViewById(R.id.btnForgotPassword).performClick();
        dialog(started, ForgotPasswordDialog.class);
        // Rotating with the forgot password dialog open checks that the new activity restores it.
        MainActivity activity = rotate(started);
        Dialog forgot = dialog(activity, ForgotPasswordDialog.class).getDialog();
        // An address without an @ is refused locally and the dialog stays open.
        type(forgot, R.id.edtTxtEmail, "reset.fleet.test");
        expectToast(activity, () -> forgot.findViewById(R.id.btnReset).performClick(), R.string.empty_email_address);
        assertTrue(forgot.isShowing());
        type(forgot, R.id.edtTxtEmail, "reset@fleet.test");
        // A valid address sends the reset mail, shows email_sent and closes the dialog.
        expectToast(activity, () -> forgot.findViewById(R.id.btnReset).performClick(), R.string.email_sent);
        assertSame(activity, latestDialogActivity());
        assertFalse(forgot.isShowing());
        // The backend's mail gateway must have written to the address that was typed.
        assertTrue(Host.standIns().backend().lastGatewayMessage().startsWith("[stand-in mail gateway] to reset@fleet.test"));
    }

    // ---------------------------------------------------------------- 6. language

    @Test
    public void changeLanguageRecreatesInArabicAndBack() throws Exception {
        // The callback is registered for the rest of the test so current always holds the newest
        // activity after each language change.
        MainActivity[] current = {Host.startApp()};
        ((Application) RuntimeEnvironment.getApplication()).registerActivityLifecycleCallbacks(new Callbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle state) {
                current[0] = (MainActivity) activity;
            }
        });
        MainActivity english = current[0];
        login(english).findViewById(R.id.btnChangeLanguage).performClick();
        // The first language entry switches to Arabic, which makes the app recreate the activity.
        pick(dialog(english, LanguageSelectionDialog.class), 0);
        Host.waitFor(() -> current[0] != english);
        MainActivity arabic = current[0];
        View view = login(arabic);
        // The Arabic label and a right-to-left layout show the new locale is in effect.
        assertEquals("تغيير اللغة", ((TextView) view.findViewById(R.id.btnChangeLanguage)).getText().toString());
        assertEquals(View.LAYOUT_DIRECTION_RTL, view.getLayoutDirection());
        // Saves the Arabic login screen as an image for inspection.
        Host.savePng(arabic, "login_arabic");
        // Closes the latest dialog so it does not sit over the next tap.
        ShadowAlertDialog.getLatestDialog().dismiss();

        view.findViewById(R.id.btnChangeLanguage).performClick();
        // The second entry switches back to English and a left-to-right layout.
        pick(dialog(arabic, LanguageSelectionDialog.class), 1);
        Host.waitFor(() -> current[0] != arabic);
        view = login(current[0]);
        assertEquals("Change Language", ((TextView) view.findViewById(R.id.btnChangeLanguage)).getText().toString());
        assertEquals(View.LAYOUT_DIRECTION_LTR, view.getLayoutDirection());
    }

    @Test
    public void firstLaunchOnAnArabicDeviceKeepsArabic() throws Exception {
        Host.standIns();
        Host.dropChatManager();
        // With an Arabic default locale and no stored choice, building MainActivity directly must
        // store Arabic as the language.
        Locale.setDefault(new Locale("ar"));
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(new PreferenceHelper(RuntimeEnvironment.getApplication()).isArabic());
    }

    /**
     * Empty defaults let anonymous subclasses override only onActivityCreated; the class stays
     * abstract since it leaves that one unimplemented.
     */
    private abstract static class Callbacks implements Application.ActivityLifecycleCallbacks {
        public void onActivityStarted(Activity a) { }
        public void onActivityResumed(Activity a) { }
        public void onActivityPaused(Activity a) { }
        public void onActivityStopped(Activity a) { }
        public void onActivitySaveInstanceState(Activity a, Bundle b) { }
        public void onActivityDestroyed(Activity a) { }
    }

    // ---------------------------------------------------------------- 7. change password

    @Test
    public void firstLoginChangesPasswordByItsRules() throws Exception {
        MainActivity activity = Host.startApp();
        signIn(activity, "first.login", "Welcome#2024", false);
        Host.waitFor(() -> Host.top(activity) instanceof ChangePasswordFragment && Host.top(activity).getView() != null);
        View view = Host.top(activity).getView();
        // Each wrong pair is checked against the message at the same index: too short, not
        // matching, and failing the password pattern.
        String[][] wrong = {{"Ab#1", "Ab#1"}, {"Changed#2025", "Changed#2026"}, {"changedpass", "changedpass"}};
        int[] messages = {R.string.new_password_length, R.string.password_should_be_same, R.string.password_regex_error};
        for (int i = 0; i < wrong.length; i++) {
            ((TextView) view.findViewById(R.id.edtTxtNewPassword)).setText(wrong[i][0]);
            ((TextView) view.findViewById(R.id.edtTxtConfirmPassword)).setText(wrong[i][1]);
            // A valid pair is then saved and the app returns to login.
            expectToast(activity, () -> view.findViewById(R.id.btnSavePassword).performClick(), messages[i]);
        }
        ((TextView) view.findViewById(R.id.edtTxtNewPassword)).setText("Changed#2025");
        ((TextView) view.findViewById(R.id.edtTxtConfirmPassword)).setText("Changed#2025");
        expectToast(activity, () -> view.findViewById(R.id.btnSavePassword).performClick(), R.string.update_password_success);
        login(activity);
        // After the change the old password is refused and the new one signs in.
        expectToast(activity, () -> signIn(activity, "first.login", "Welcome#2024", false), R.string.invalid_username_password);
        signIn(activity, "first.login", "Changed#2025", false);
        Host.waitFor(() -> Host.top(activity) instanceof DashboardFragment);
    }

    // ---------------------------------------------------------------- 8. sign out

    @Test
    public void signOutClearsTheSession() throws Exception {
        MainActivity activity = Host.startApp();
        signIn(activity, "driver1", "Driver#2024", false);
        Host.waitFor(() -> Host.top(activity) instanceof DriverHomeFragment);
        String token = prefs().getAccessToken();
        // The Firebase instance token is read before sign out so the test can see sign out replace
        // it.
        String instanceToken = FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
        signOut(activity);
        assertNull(prefs().getUser());
        assertNull(prefs().getAccessTokenObject());
        // Sign out must also give the app a new instance token.
        Host.waitFor(() -> !instanceToken.equals(FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken()));
        // Polls until the backend rejects the old access token with 401, since the revocation may
        // arrive after the login screen.
        Host.waitFor(() -> {
            try {
                return backend(token, false) == 401;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void rejectedStoredSessionReturnsToLogin() throws Exception {
        // Stores a session and then logs it out at the backend directly, so the app starts with a
        // token the server no longer accepts.
        Host.storeSession("manager", "Manager#2024");
        assertEquals(200, backend(prefs().getAccessToken(), true));
        // Resetting before start ensures the session_expired toast comes from this launch.
        ShadowToast.reset();
        MainActivity activity = Host.startApp();
        login(activity);
        // The app drops the rejected session, shows session_expired and returns to login with no
        // stored user.
        Host.waitFor(() -> activity.getString(R.string.session_expired).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(prefs().getUser());
    }
}
