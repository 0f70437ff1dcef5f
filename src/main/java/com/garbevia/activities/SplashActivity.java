/*
 * Shows a splash screen. It plays a Lottie animation, applies the app language, starts six
 * background requests and, after AppConstants.SPLASH_DURATION, opens MainActivity and finishes.
 * Each request authenticates with the stored access token. A 200 or 204 response with a non-empty
 * body is cached in preferences, some lists keyed by system id, and some results are also
 * announced through local broadcasts so open screens can refresh. Error callbacks do nothing, so
 * earlier cached values stay as they were. Navigation does not wait for the requests; responses
 * arriving after the splash has finished are still cached and broadcast.
 */
package com.garbevia.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.garbevia.BaseApplication;
import com.garbevia.R;
import com.garbevia.Utilities.AppConstants;
import com.garbevia.Utilities.PreferenceHelper;
import com.garbevia.model.response.CountUnReadMessagesEntity;
import com.garbevia.model.response.DriverEntity;
import com.garbevia.model.response.EventEntity;
import com.garbevia.model.response.VehicleEntity;
import com.garbevia.network.CallbackRetrofit;
import com.garbevia.network.WebServiceFactory;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class SplashActivity extends FragmentActivity {

    @BindView(R.id.animationView)
    LottieAnimationView animationView;
    @BindView(R.id.imgLogo)
    ImageView imgLogo;
    private PreferenceHelper preferenceHelper;
    /**
     * Carries the delayed navigation posted in onCreate, so that onDestroy can cancel it. It is
     * bound to the looper of the thread that constructs the activity.
     */
    private final Handler handler = new Handler();

    /**
     * Fades the logo from alpha 0 to 1 over 3000 ms with deceleration, then waits 500 ms more
     * before navigating. That delay is posted through its own new Handler, not the handler field
     * that onDestroy clears.
     */
    private void animateLogo() {
        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setDuration(3000);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                new Handler().postDelayed(() -> showMainActivity(), 500);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationStart(Animation animation) {

            }
        });
        imgLogo.setAnimation(animation);
    }

    /**
     * Runs only when a user is stored. Drivers are keyed by driver system id, so duplicate ids
     * keep the last one. For example, ids A, B, A store two entries, with the second A.
     */
    private void getDrivers() {
        if (preferenceHelper.getUser() != null) {

            WebServiceFactory.getAuthInstance(preferenceHelper.getAccessToken()).getAllDrivers(new CallbackRetrofit<ArrayList<DriverEntity>>() {
                @Override
                public void on200(ArrayList<DriverEntity> driverEntities, Response response) {
                    if (driverEntities != null && !driverEntities.isEmpty()) {
                        HashMap<String, DriverEntity> driversMap = new HashMap<>();
                        for (DriverEntity entity : driverEntities) {
                            driversMap.put(entity.getDriverSystemId(), entity);
                        }
                        preferenceHelper.putDrivers(driversMap);
                    }
                }

                // A 204 is handled exactly like a 200, so a non-empty list arriving with either
                // code is cached.
                @Override
                public void on204(ArrayList<DriverEntity> driverEntities, Response response) {
                    if (driverEntities != null && !driverEntities.isEmpty()) {
                        HashMap<String, DriverEntity> driversMap = new HashMap<>();
                        for (DriverEntity entity : driverEntities) {
                            driversMap.put(entity.getDriverSystemId(), entity);
                        }
                        preferenceHelper.putDrivers(driversMap);
                    }
                }

                // Failures are swallowed. There is no retry, and the previously cached drivers
                // remain.
                @Override
                public void on400(RetrofitError error) {

                }

                @Override
                public void on401(RetrofitError error) {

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
    }

    private void getInventories() {
        // Guarded more strictly than the other fetches: the helper, the user, the token object and
        // the token string must all be non-null.
        if (preferenceHelper != null && preferenceHelper.getUser() != null && preferenceHelper.getAccessTokenObject() != null && preferenceHelper.getAccessToken() != null) {

            WebServiceFactory.getAuthInstance(preferenceHelper.getAccessToken()).getInventoryInformation(new CallbackRetrofit<ArrayList<VehicleEntity>>() {
                @Override
                public void on200(ArrayList<VehicleEntity> vehicles, Response response) {

                    if (vehicles != null && !vehicles.isEmpty()) {
                        HashMap<String, VehicleEntity> vehiclesMap = new HashMap<>();
                        for (VehicleEntity entity : vehicles) {
                            // Inventory vehicles are keyed by vehicle system id into their own
                            // cache, separate from the one getVehicles fills.
                            vehiclesMap.put(entity.getVehicleSystemId(), entity);
                        }
                        preferenceHelper.putInventories(vehiclesMap);
                    }
                }

                @Override
                public void on204(ArrayList<VehicleEntity> vehicles, Response response) {

                    if (vehicles != null && !vehicles.isEmpty()) {
                        HashMap<String, VehicleEntity> vehiclesMap = new HashMap<>();
                        for (VehicleEntity entity : vehicles) {
                            vehiclesMap.put(entity.getVehicleSystemId(), entity);
                        }
                        preferenceHelper.putInventories(vehiclesMap);
                    }
                }

                @Override
                public void on400(RetrofitError error) {

                }

                @Override
                public void on401(RetrofitError error) {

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

    }

    /**
     * Skipped for profiles whose type is "Driver", ignoring case. The count arrives as text; a
     * blank value is ignored, and any other value is trimmed before being stored and broadcast.
     * For example, " 5 " is stored as "5" and sent under the "NotificationCount" action with extra
     * "count" set to "5".
     */
    private void getNotificationCount() {
        if (preferenceHelper.getUser() != null && !(preferenceHelper.getUser().getProfileType().equalsIgnoreCase("Driver"))) {
            WebServiceFactory.getAuthInstance(preferenceHelper.getAccessToken()).countAllUnreadNotifications(new CallbackRetrofit<String>() {
                @Override
                public void on200(String value, Response response) {
                    if (value != null && !value.trim()
                            .isEmpty()) {
                        preferenceHelper.putUnReadNotificationCount(value.trim());
                        Intent intent = new Intent("NotificationCount");
                        intent.putExtra("count", value.trim());
                        // A local broadcast reaches only receivers registered with
                        // LocalBroadcastManager in this process for this action.
                        LocalBroadcastManager.getInstance(SplashActivity.this).sendBroadcast(intent);
                    }
                }

                @Override
                public void on204(String value, Response response) {
                    if (value != null && !value.trim()
                            .isEmpty()) {
                        preferenceHelper.putUnReadNotificationCount(value.trim());
                        Intent intent = new Intent("NotificationCount");
                        intent.putExtra("count", value.trim());
                        LocalBroadcastManager.getInstance(SplashActivity.this).sendBroadcast(intent);
                    }
                }

                @Override
                public void on400(RetrofitError error) {

                }

                @Override
                public void on401(RetrofitError error) {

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
    }

    /**
     * Also skipped for "Driver" profiles. The list is stored as received, without keying, and only
     * when it is non-empty.
     */
    private void getNotificationEvents() {
        if (preferenceHelper.getUser() != null && !(preferenceHelper.getUser().getProfileType().equalsIgnoreCase("Driver"))) {
            WebServiceFactory.getAuthInstance(preferenceHelper.getAccessToken()).getNotifications(new CallbackRetrofit<ArrayList<EventEntity>>() {
                @Override
                public void on200(ArrayList<EventEntity> eventEntities, Response response) {
                    if (eventEntities != null && !eventEntities.isEmpty()) {
                        preferenceHelper.putNotificationEvents(eventEntities);
                    }
                }

                @Override
                public void on204(ArrayList<EventEntity> eventEntities, Response response) {
                    if (eventEntities != null && !eventEntities.isEmpty()) {
                        preferenceHelper.putNotificationEvents(eventEntities);
                    }
                }

                @Override
                public void on400(RetrofitError error) {

                }

                @Override
                public void on401(RetrofitError error) {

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
    }

    /**
     * After caching the map keyed by vehicle system id, broadcasts "AllVehiclesUpdated" with no
     * extras, so receivers must read the new data from preferences.
     */
    private void getVehicles() {
        if (preferenceHelper.getUser() != null) {
            WebServiceFactory.getAuthInstance(preferenceHelper.getAccessToken()).getVehicleInformation(new CallbackRetrofit<ArrayList<VehicleEntity>>() {
                @Override
                public void on200(ArrayList<VehicleEntity> vehicles, Response response) {
                    if (vehicles != null && !vehicles.isEmpty()) {
                        HashMap<String, VehicleEntity> vehiclesMap = new HashMap<>();
                        for (VehicleEntity entity : vehicles) {
                            vehiclesMap.put(entity.getVehicleSystemId(), entity);
                        }
                        preferenceHelper.putVehicles(vehiclesMap);
                        Intent intentPositionUpdated = new Intent("AllVehiclesUpdated");
                        LocalBroadcastManager.getInstance(SplashActivity.this).sendBroadcast(intentPositionUpdated);
                    }
                }

                @Override
                public void on204(ArrayList<VehicleEntity> vehicles, Response response) {
                    if (vehicles != null && !vehicles.isEmpty()) {
                        HashMap<String, VehicleEntity> vehiclesMap = new HashMap<>();
                        for (VehicleEntity entity : vehicles) {
                            vehiclesMap.put(entity.getVehicleSystemId(), entity);
                        }
                        preferenceHelper.putVehicles(vehiclesMap);
                        Intent intentPositionUpdated = new Intent("AllVehiclesUpdated");
                        LocalBroadcastManager.getInstance(SplashActivity.this).sendBroadcast(intentPositionUpdated);
                    }
                }

                @Override
                public void on400(RetrofitError error) {

                }

                @Override
                public void on401(RetrofitError error) {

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
    }

    /**
     * Extras from the launch intent are not forwarded. When they contain "type" or "subType", only
     * a boolean extra "message" set to false is added. finish() removes the splash, so back from
     * MainActivity does not return here.
     */
    private void showMainActivity() {
        Intent intentShowMainActivity = new Intent(SplashActivity.this, MainActivity.class);

        if (getIntent() != null && getIntent().getExtras() != null && (getIntent().getExtras().get("type") != null || getIntent().getExtras()
                .get("subType") != null)) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("message", false);
            intentShowMainActivity.putExtras(bundle);
        }
        startActivity(intentShowMainActivity);
        finish();
    }

    /**
     * Unlike the notification count, a blank value is not filtered out. For example, "  " is
     * stored as "" and still broadcast under "MessageCount".
     */
    public void getMessagesCount() {
        if (preferenceHelper != null && preferenceHelper.getUser() != null) {
            WebServiceFactory.getAuthInstance(preferenceHelper.getAccessToken()).countAllUnreadMessages(new CallbackRetrofit<CountUnReadMessagesEntity>() {
                @Override
                public void on200(CountUnReadMessagesEntity entity, Response response) {
                    if (entity != null && entity.getValue() != null) {
                        preferenceHelper.putUnReadMessageCount(entity.getValue().trim());
                        Intent intent = new Intent("MessageCount");
                        intent.putExtra("count", entity.getValue().trim());
                        LocalBroadcastManager.getInstance(SplashActivity.this).sendBroadcast(intent);
                    }
                }

                @Override
                public void on204(CountUnReadMessagesEntity entity, Response response) {
                    if (entity != null && entity.getValue() != null) {
                        preferenceHelper.putUnReadMessageCount(entity.getValue().trim());
                        Intent intent = new Intent("MessageCount");
                        intent.putExtra("count", entity.getValue().trim());
                        LocalBroadcastManager.getInstance(SplashActivity.this).sendBroadcast(intent);
                    }
                }

                @Override
                public void on400(RetrofitError error) {
                }

                @Override
                public void on401(RetrofitError error) {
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
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set and bound before animationView is used, and preferenceHelper must
        // be created before syncDataInBackground, because every fetch reads it.
        setContentView(R.layout.activity_splash);
        ButterKnife.bind(this);
        preferenceHelper = new PreferenceHelper(this);
        BaseApplication.setLanguage(this, false);
        syncDataInBackground();
        // The flag is set true here in onCreate, not in onResume, and cleared in onPause.
        preferenceHelper.setIsForeground(true);
        animationView.playAnimation();
        // Navigates after a fixed delay whether or not the requests have finished.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // This method will be executed once the timer is over
                // Start your app main activity
                showMainActivity();
            }
        }, AppConstants.SPLASH_DURATION);
    }

    @Override
    protected void onDestroy() {
        // Passing null removes every pending callback and message on this handler. That cancels
        // the delayed navigation if the splash is destroyed early, so MainActivity is not started
        // afterwards.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        preferenceHelper.setIsForeground(false);
        super.onPause();
    }

    /**
     * Starts all six requests one after another without waiting. No order of completion is
     * tracked, and each one caches its own result independently.
     */
    public void syncDataInBackground() {
        // Fetches and caches data in the background
        getVehicles();
        getDrivers();
        getMessagesCount();
        getNotificationCount();
        getNotificationEvents();
        getInventories();
    }
}
