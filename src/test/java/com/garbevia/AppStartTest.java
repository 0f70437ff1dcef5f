/*
 * Each test starts the app through Host.startApp and checks which fragment ends up on top of
 * MainActivity: the login screen when no session is stored, and the dashboard or the driver home
 * for the two stored users. Host.storeSession has to run before startApp so that the start sees
 * the session. Each test then saves a PNG of the screen it reached.
 */
package com.garbevia;

import static org.junit.Assert.assertTrue;

import com.garbevia.activities.MainActivity;
import com.garbevia.fragments.LoginFragment;
import com.garbevia.fragments.dashboard.DashboardFragment;
import com.garbevia.fragments.dashboard.DriverHomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The app starts from SplashActivity and reaches the first screen its stored session implies. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void withoutStoredUserShowsLogin() throws Exception {
        MainActivity activity = Host.startApp();
        // Checked at once, without a wait, so login must already be on top when startApp returns.
        assertTrue(Host.top(activity) instanceof LoginFragment);
        Host.savePng(activity, "login");
    }

    @Test
    public void storedUserShowsDashboard() throws Exception {
        Host.storeSession("manager", "Manager#2024");
        MainActivity activity = Host.startApp();
        // The dashboard appears only after the stored session has been used, so the check is
        // waited for instead of asserted at once.
        Host.waitFor(() -> Host.top(activity) instanceof DashboardFragment);
        Host.savePng(activity, "dashboard");
    }

    @Test
    public void storedDriverShowsDriverHome() throws Exception {
        Host.storeSession("driver1", "Driver#2024");
        MainActivity activity = Host.startApp();
        Host.waitFor(() -> Host.top(activity) instanceof DriverHomeFragment);
        Host.savePng(activity, "driver_home");
    }
}
