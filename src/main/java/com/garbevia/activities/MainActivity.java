/*
 * Hosts the signed-in app screens. It builds a sliding side menu from the stored user and the
 * user's privileges, and it chooses the first fragment from the user's role and from the launch
 * intent. Every time the activity resumes, it starts a batch of authenticated requests; their
 * replies are cached through PreferenceHelper and, for vehicles and unread counts, announced with
 * local broadcasts. The preferenceHelper, mNav and chatManager fields are the state these methods
 * share. attachBaseContext applies the locale before onCreate runs, onCreate builds the menu and
 * first screen, and onResume triggers the sync. Signing out clears the cache, ends the chat and
 * backend sessions, and returns to the login fragment.
 */
package com.garbevia.activities;

import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garbevia.BaseApplication;
import com.garbevia.R;
import com.garbevia.Utilities.AppLog;
import com.garbevia.Utilities.PreferenceHelper;
import com.garbevia.Utilities.UIHelper;
import com.garbevia.chat.ChatManager;
import com.garbevia.firebase.UnregisterUserFromFireBase;
import com.garbevia.fragments.LoginFragment;
import com.garbevia.fragments.abstracts.BaseFragment;
import com.garbevia.fragments.dashboard.DashboardFragment;
import com.garbevia.fragments.dashboard.DriverHomeFragment;
import com.garbevia.fragments.events.FleetEventsFragment;
import com.garbevia.fragments.events.NotificationFragment;
import com.garbevia.fragments.events.PlatformEventsFragment;
import com.garbevia.fragments.fleet.DriverInformationFragment;
import com.garbevia.fragments.fleet.DriversFragment;
import com.garbevia.fragments.fleet.VehiclesFragment;
import com.garbevia.fragments.messaging.MessageFragment;
import com.garbevia.fragments.settings.SettingsFragment;
import com.garbevia.model.requests.DeviceRegistrationRequest;
import com.garbevia.model.response.ContactWrapper;
import com.garbevia.model.response.ConversationEntity;
import com.garbevia.model.response.CountUnReadMessagesEntity;
import com.garbevia.model.response.DriverEntity;
import com.garbevia.model.response.EventEntity;
import com.garbevia.model.response.KeysEntity;
import com.garbevia.model.response.SideMenuEntity;
import com.garbevia.model.response.TokenEntity;
import com.garbevia.model.response.UserEntity;
import com.garbevia.model.response.VehicleEntity;
import com.garbevia.network.CallbackRetrofit;
import com.garbevia.network.WebResponse;
import com.garbevia.network.WebServiceFactory;
import com.garbevia.ui.adapters.ArrayListAdapter;
import com.garbevia.ui.dialogs.DialogFactory;
import com.garbevia.ui.viewbinders.SideMenuBinder;
import com.garbevia.ui.views.AnyTextView;
import com.garbevia.ui.views.TitleBar;
import com.google.firebase.iid.FirebaseInstanceId;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.hdodenhof.circleimageview.CircleImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The fragment operations used below (addFragment, popBackStackTillEntry,
 * isFragmentPresentByString, emptyBackStack, addFragmentWithAnimation) are inherited from
 * DockActivity. This class decides which fragment to show and when to show it.
 */
public class MainActivity extends DockActivity implements View.OnClickListener {
    /**
     * Injected by ButterKnife.bind in onCreate, so it is null before that call. onBackPressed
     * reads its progress state to decide whether going back is allowed.
     */
    @BindView(R.id.titleBar)
    public TitleBar titleBar;
    /**
     * Created in onCreate, after attachBaseContext has already run. It holds the stored user, the
     * access token and every cache these methods fill. Each request method first checks that it,
     * the user and the token are all non-null.
     */
    PreferenceHelper preferenceHelper;
    /**
     * Filled lazily by getChatManager. onDestroy and revokeUserSession reset it to null after
     * deInit, so the next use fetches the shared instance again.
     */
    private ChatManager chatManager;
    /**
     * Built in setUpSideMenu only when a user is stored; otherwise getSideMenu creates a bare one.
     * menuItemAction, openMyProfile and doSignOut call it without a null check, which holds
     * because they are reached only from views inside this menu.
     */
    private SlidingMenu mNav;

    /**
     * The container id in activity_dock into which the inherited fragment methods place every
     * screen.
     */
    @Override
    public int getDockFrameLayoutId() {
        return R.id.mainFrameLayout;
    }

    /**
     * Only the sign-out text view is registered with this listener, in setUpSideMenu. Clicks from
     * any other view id fall through the switch and do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSignOut:
                doSignOut();
                break;
        }
    }

    /**
     * The order matters here. setContentView must come before ButterKnife.bind so that titleBar
     * can be found. preferenceHelper must exist before setUpSideMenu, which reads the user. The
     * initial fragment is added only on a fresh start, because after recreation the fragment
     * manager restores the previous fragments and adding again would stack a duplicate.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dock);
        ButterKnife.bind(this);
        preferenceHelper = new PreferenceHelper(this);
        setUpSideMenu();
        if (savedInstanceState == null) {
            initFragment();
        }

        //Show Rate Dialog
        com.vorlonsoft.android.rate.AppRate dialog = com.vorlonsoft.android.rate.AppRate.with(this);
        // Configures the rate-the-app prompt from string resources. monitor() lets the library
        // count this launch, and the following static call shows the dialog only when the
        // library's own conditions are met.
        dialog.setMessage(getResources().getString(R.string.rate_message));
        dialog.setTitle(getResources().getString(R.string.rate_title));
        dialog.setTextRateNow(getResources().getString(R.string.rate_ok));
        dialog.setTextNever(getResources().getString(R.string.rate_no));
        dialog.setTextLater(getResources().getString(R.string.rate_cancel));
        dialog.monitor();
        com.vorlonsoft.android.rate.AppRate.showRateDialogIfMeetsConditions(this);
    }

    /**
     * Only forwards to the superclass; this activity handles no request code itself.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The back key is handled in order of precedence. An open side menu is closed first; while the
     * title bar shows progress, a wait toast is shown and the screen is not left; only otherwise
     * does the default back behaviour run.
     */
    @Override
    public void onBackPressed() {
        if (mNav != null && mNav.isMenuShowing()) {
            mNav.showContent();
        } else if (titleBar.isProgressBarShowing()) {
            UIHelper.showShortToastInCenter(this, R.string.message_wait);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Marks the chat service as stopped in preferences, shuts the chat manager down and drops the
     * reference. The chat-service flag is written even when no chat manager was ever created.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        preferenceHelper.putChatServiceStatus(false);
        if (getChatManager() != null) {
            getChatManager().deInit();
            chatManager = null;
        }
    }

    /**
     * The full background sync runs every time the activity returns to the foreground, not just
     * once. Repeated resumes therefore repeat every request and every device registration.
     */
    @Override
    protected void onResume() {
        super.onResume();
        syncDataInBackground();
    }


    /**
     * Session checking consists solely of the user-information request. That request's callbacks
     * decide whether to revoke the session.
     */
    private void checkUserSession() {
        getUserInformation();
    }

    /**
     * Signing out waits for the confirmation dialog. Inside its listener the menu is closed first,
     * and then revokeUserSession clears stored data and shows the login fragment. If the dialog is
     * dismissed without that listener running, nothing changes.
     */
    private void doSignOut() {
        DialogFactory.createMessageDialog(this, (dialog, which) -> {
            mNav.showContent();
            revokeUserSession();
        }, getResources().getString(R.string.sign_out_confirmation)).show();
    }

    /**
     * Requests contacts with the fixed arguments "1" and "250", but only when a user and an access
     * token are stored. 200 and 204 replies are handled identically.
     */
    private void getAllContact() {
        if (preferenceHelper != null && preferenceHelper.getUser() != null && preferenceHelper.getAccessTokenObject() != null && preferenceHelper.getAccessToken() != null) {
            WebServiceFactory.getAuthInstance(preferenceHelper.getAccessToken()).getAllContact("1", "250", new CallbackRetrofit<ContactWrapper>() {
                @Override
                public void on204(ContactWrapper response, Response apiResponse) {
                    if (response != null) {
                        // Only a non-empty content list overwrites the stored contacts, so an
                        // empty reply keeps the previous cache.
                        if (!response.getContent().isEmpty()) {
                            preferenceHelper.putAllContacts(response.getContent());
                        }
                    }
                }

                @Override
                public void on200(ContactWrapper response, Response apiResponse) {
                    if (response != null) {
                        if (!response.getContent().isEmpty()) {
                            preferenceHelper.putAllContacts(response.getContent());
                        }
                    }
                }

                // All error callbacks are empty. A failed request leaves the cached contacts as
                // they were and tells the user nothing.
                @Override
                public void on400(RetrofitError retrofitError) {

                }

                @Override
                public void on401(RetrofitError retrofitError) {

                }

                @Override
                public void on403(RetrofitError retrofitError) {

                }

                @Override
                public void on404(RetrofitError retrofitError) {

                }

                @Override
                public void onFailure(RetrofitError retrofitError) {

                }
            });
        }
    }

    /**
     * Fetches every conversation under the same user-and-token guard. 200 and 204 are treated
     * alike.
     */
    private void getAllConversations() {
        if (preferenceHelper != null && preferenceHelper.getUser() != null && preferenceHelper.getAccessTokenObject() != null && preferenceHelper.getAccessToken() != null) {
            WebServiceFactory.getAuthInstance(preferenceHelper.getAccessToken()).getAllConversations(new CallbackRetrofit<ArrayList<ConversationEntity>>() {
                @Override
                public void on204(ArrayList<ConversationEntity> response, Response apiResponse) {
                    if (response != null) {
                        // A null or empty list is not stored, so the conversations saved earlier
                        // remain available.
                        if (!response.isEmpty()) {
                            preferenceHelper.putAllConversations(response);
                        }
                    }
                }

                @Override
                public void on200(ArrayList<ConversationEntity> response, Response apiResponse) {
                    if (response != null) {
                        if (!response.isEmpty()) {
                            preferenceHelper.putAllConversations(response);
                        }
                    }
                }

                // Errors and failures are ignored; the previously stored conversations remain
                // unchanged.
                @Override
                public void on400(RetrofitError retrofitError) {

                }

                @Override
                public void on401(RetrofitError retrofitError) {

                }

                @Override
                public void on403(RetrofitError retrofitError) {

                }

                @Override
                public void on404(RetrofitError retrofitError) {

                }

                @Override
                public void onFailure(RetrofitError retrofitError) {

                }
            });
        }
    }

    /**
     * Lazily gets the shared ChatManager for this context and keeps it in the field. Later calls
     * reuse it until onDestroy or a sign-out resets it.
     */
    private ChatManager getChatManager() {
        if (chatManager == null) {
            chatManager = ChatManager.sharedInstance(this);
        }
        return chatManager;
    }

    /**
     * Runs only for a driver profile. It fetches the driver record whose id is the user's system
     * id and stores it through putDrivers as a map holding that one record.
     */
    private void getDriverById() {
        if (preferenceHelper != null && preferenceHelper.getUser() != null && preferenceHelper.getAccessTokenObject() != null && preferenceHelper.getAccessToken() != null) {
            if (preferenceHelper.getUser().isDriverProfile()) {
                WebServiceFactory.getAuthInstance(preferenceHelper.getAccessToken()).getDriverByID(preferenceHelper.getUser().getUserSystemId(), new CallbackRetrofit<DriverEntity>() {
                    @Override
                    public void on200(DriverEntity response, Response apiResponse) {
                        if (response != null) {
                            // The map is keyed by the driver system id from the reply. For
                            // example, a reply with id "42" is stored as {"42": record}.
                            HashMap<String, DriverEntity> driverHashMap = new HashMap<>();
                            driverHashMap.put(response.getDriverSystemId(), response);
                            preferenceHelper.putDrivers(driverHashMap);
                        }
                    }

                    @Override
                    public void on204(DriverEntity response, Response apiResponse) {
                        if (response != null) {
                            HashMap<String, DriverEntity> driverHashMap = new HashMap<>();
                            driverHashMap.put(response.getDriverSystemId(), response);
                            preferenceHelper.putDrivers(driverHashMap);
                        }
                    }

                    // Error replies are ignored, so the driver cache keeps whatever it held
                    // before.
                    @Override
                    public void on400(RetrofitError retrofitError) {

                    }

                    @Override
                    public void on401(RetrofitError retrofitError) {

                    }

                    @Override
                    public void on403(RetrofitError retrofitError) {

                    }

                    @Override
                    public void on404(RetrofitError retrofitError) {

                    }

                    @Override
                    public void onFailure(RetrofitError retrofitError) {

                    }
                });
            }
        }
    }

    /**
     * Fetches all drivers and stores them through putDrivers, the same store that getDriverById
     * writes to. Both run during the same sync, so their replies can arrive in either order.
     */
    private void getDrivers() {
        if (preferenceHelper != null && preferenceHelper.getUser() != null && preferenceHelper.getAccessTokenObject() != null && preferenceHelper.getAccessToken() != null) {
            WebServiceFactory.getAuthInstance(preferenceHelper.getAccessToken()).getAllDrivers(new CallbackRetrofit<ArrayList<DriverEntity>>() {
                @Override
                public void on200(ArrayList<DriverEntity> response, Response apiResponse) {
                    if (response != null && !response.isEmpty()) {
                        // Builds a map keyed by driver system id. If two entries share an id, the
                        // later one in the list replaces the earlier; for example, [A with id 7, B
                        // with id 7] becomes {7: B}.
                        HashMap<String, DriverEntity> driverHashMap = new HashMap<>();
                        for (DriverEntity entity : response) {
                            driverHashMap.put(entity.getDriverSystemId(), entity);
                        }
                        preferenceHelper.putDrivers(driverHashMap);
                    }
                }

                @Override
                public void on204(ArrayList<DriverEntity> response, Response apiResponse) {
                    // A 204 reply is handled exactly like 200, so any non-empty body is still
                    // stored.
                    if (response != null && !response.isEmpty()) {
                        HashMap<String, DriverEntity> driverHashMap = new HashMap<>();
                        for (DriverEntity entity : response) {
                            driverHashMap.put(entity.getDriverSystemId(), entity);
                        }
                        preferenceHelper.putDrivers(driverHashMap);
                    }
                }

                // Every failure path is silent and leaves the stored drivers unchanged.
                @Override
                public void on400(RetrofitError retrofitError) {

                }

                @Override
                public void on401(RetrofitError retrofitError) {

                }

                @Override
                public void on403(RetrofitError retrofitError) {

                }

                @Override
                public void on404(RetrofitError retrofitError) {

                }

                @Override
                public void onFailure(RetrofitError retrofitError) {

                }
            });
        }
    }

    /**
     * Fetches inventory vehicles and stores them through putInventories. This store is kept apart
     * from the putVehicles store that getVehicles fills.
     */
    private void getInventories() {
        if(preferenceHelper != null && preferenceHelper.getUser() != null && preferenceHelper.getAccessTokenObject() != null && preferenceHelper.getAccessToken() != null){
            WebServiceFactory.getAuthInstance(preferenceHelper.getAccessToken()).getInventoryInformation(new CallbackRetrofit<ArrayList<VehicleEntity>>() {
                @Override
                public void on200(ArrayList<VehicleEntity> response, Response apiResponse) {
                    if(response != null && !response.isEmpty()){
                        // Keyed by vehicle system id, so duplicate ids keep only the last entry
                        // from the reply.
                        HashMap<String,VehicleEntity> inventoriesHashMap = new HashMap<>();
                        for (VehicleEntity entity : response){
                            inventoriesHashMap.put(entity.getVehicleSystemId(),entity);
                        }
                        preferenceHelper.putInventories(inventoriesHashMap);
                    }
                }

                @Override
                public void on204(ArrayList<VehicleEntity> response, Response apiResponse) {
                    if(response != null && !response.isEmpty()){
                        HashMap<String,VehicleEntity> inventoriesHashMap = new HashMap<>();
                        for (VehicleEntity entity : response){
                            inventoriesHashMap.put(entity.getVehicleSystemId(),entity);
                        }
                        preferenceHelper.putInventories(inventoriesHashMap);
                    }
                }

                // Errors are ignored, so a failed request leaves the previous inventory cache in
                // place.
                @Override
                public void on400(RetrofitError retrofitError) {

                }

                @Override
                public void on401(RetrofitError retrofitError) {

                }

                @Override
                public void on403(RetrofitError retrofitError) {

                }

                @Override
                public void on404(RetrofitError retrofitError) {

                }

                @Override
                public void onFailure(RetrofitError retrofitError) {

                }
            });
        }
    }

    /**
     * Notification events are fetched only for profiles whose type is not "Driver"; the comparison
     * ignores case. A driver never triggers this request.
     */
    private void getNotificationEvents() {
        if (preferenceHelper != null && preferenceHelper.getUser() != null && preferenceHelper.getAccessTokenObject() != null && preferenceHelper.getAccessToken() != null) {
            if (!preferenceHelper.getUser().getProfileType().equalsIgnoreCase("Driver")) {
                WebServiceFactory.getAuthInstance(preferenceHelper.getAccessToken()).getNotifications(new CallbackRetrofit<ArrayList<EventEntity>>() {
                    @Override
                    public void on200(ArrayList<EventEntity> response, Response apiResponse) {
                        // The stored events are replaced only by a non-empty list.
                        if (response != null && !response.isEmpty()) {
                            preferenceHelper.putNotificationEvents(response);
                        }
                    }

                    @Override
                    public void on204(ArrayList<EventEntity> response, Response apiResponse) {
                        if (response != null && !response.isEmpty()) {
                            preferenceHelper.putNotificationEvents(response);
                        }
                    }

                    // Failures are ignored, and the last stored events are kept.
                    @Override
                    public void on400(RetrofitError retrofitError) {

                    }

                    @Override
                    public void on401(RetrofitError retrofitError) {

                    }

                    @Override
                    public void on403(RetrofitError retrofitError) {

                    }

                    @Override
                    public void on404(RetrofitError retrofitError) {

                    }

                    @Override
                    public void onFailure(RetrofitError retrofitError) {

                    }
                });
            }
        }
    }

    /**
     * Builds the side menu in this fixed order: home, then the role-dependent entries, then
     * settings. A driver gets Home, Vehicles, My profile and Settings. A non-driver with vehicle
     * and event privileges but no driver privilege gets Home, Vehicles, Fleet events, Platform
     * events and Settings. With no stored user, or with a null or empty authority list, only Home
     * and Settings appear.
     */
    private ArrayList<SideMenuEntity> getSideMenuItems() {
        ArrayList<SideMenuEntity> sideMenuEntities = new ArrayList<>();
        sideMenuEntities.clear();
        SideMenuEntity dashBoard = new SideMenuEntity();
        dashBoard.setImage(R.drawable.img_menu_home);
        dashBoard.setName(getResources().getString(R.string.home));
        SideMenuEntity vehicles = new SideMenuEntity();
        vehicles.setImage(R.drawable.img_menu_vehicles);
        vehicles.setName(getResources().getString(R.string.vehicles));
        SideMenuEntity drivers = new SideMenuEntity();
        drivers.setImage(R.drawable.img_menu_driver);
        drivers.setName(getResources().getString(R.string.drivers));
        SideMenuEntity events = new SideMenuEntity();
        events.setImage(R.drawable.img_menu_event);
        events.setName(getResources().getString(R.string.fleet_events));
        SideMenuEntity platformEvents = new SideMenuEntity();
        platformEvents.setImage(R.drawable.img_menu_event);
        platformEvents.setName(getResources().getString(R.string.platform_events));
        SideMenuEntity settings = new SideMenuEntity();
        settings.setImage(R.drawable.img_menu_settings);
        settings.setName(getResources().getString(R.string.settings));
        sideMenuEntities.add(dashBoard);
        if (preferenceHelper != null && preferenceHelper.getUser() != null) {
            UserEntity user = preferenceHelper.getUser();
            if (user.getProfileType().equalsIgnoreCase("Driver")) {
                // The drivers entry is renamed here because menuItemAction dispatches on the
                // item's name. The my_profile name routes a driver to openMyProfile instead of to
                // the drivers list.
                drivers.setName(getResources().getString(R.string.my_profile));
                sideMenuEntities.add(vehicles);
                sideMenuEntities.add(drivers);
            } else {
                // The privilege flags are consulted only when the authority list is non-null and
                // non-empty. Otherwise no privileged entries are added.
                if (preferenceHelper.getUser().getAuthorities() != null && preferenceHelper.getUser().getAuthorities().size() > 0) {
                    if (preferenceHelper.getUser().isVehiclePrivileges()) {
                        sideMenuEntities.add(vehicles);
                    }
                    if (preferenceHelper.getUser().isDriverPrivileges()) {
                        sideMenuEntities.add(drivers);
                    }
                    if (!user.getProfileType().equalsIgnoreCase("Driver")) {
                        // Event privilege adds both event entries together; there is no way to
                        // show only one of them.
                        if (preferenceHelper.getUser().isEventPrivileges()) {
                            sideMenuEntities.add(events);
                            sideMenuEntities.add(platformEvents);
                        }
                    }
                }
            }
        }
        // Settings is appended unconditionally, so it is always the last item.
        sideMenuEntities.add(settings);
        return sideMenuEntities;
    }

    /**
     * Fetches the current user to confirm the session is still valid. Two cases end the session,
     * each with a session-expired toast: a 401 reply, or a successful reply whose profile type is
     * "None" (compared ignoring case).
     */
    private void getUserInformation() {
        if (preferenceHelper != null && preferenceHelper.getUser() != null && preferenceHelper.getAccessTokenObject() != null && preferenceHelper.getAccessToken() != null) {
            WebServiceFactory.getAuthInstance(preferenceHelper.getAccessToken()).getUserInformation(new CallbackRetrofit<UserEntity>() {
                @Override
                public void on200(UserEntity response, Response apiResponse) {
                    if (response != null) {
                        if (response.getUserSystemId() != null) {
                            // A reply without a user system id is not treated as expired, even if
                            // its profile type is "None".
                            if (response.getProfileType().equalsIgnoreCase("None")) {
                                revokeUserSession();
                                UIHelper.showShortToastInCenter(MainActivity.this, getResources().getString(R.string.session_expired));
                            }
                        }
                    }
                }

                @Override
                public void on204(UserEntity response, Response apiResponse) {
                    if (response != null) {
                        if (response.getUserSystemId() != null) {
                            if (response.getProfileType().equalsIgnoreCase("None")) {
                                revokeUserSession();
                                UIHelper.showShortToastInCenter(MainActivity.this, getResources().getString(R.string.session_expired));
                            }
                        }
                    }
                }

                // Only 401 ends the session; 400, 403, 404 and network failures leave the user
                // signed in.
                @Override
                public void on400(RetrofitError retrofitError) {

                }

                @Override
                public void on401(RetrofitError retrofitError) {
                    // revokeUserSession also empties the back stack and adds the login fragment,
                    // so the toast appears over the login screen.
                    revokeUserSession();
                    UIHelper.showShortToastInCenter(MainActivity.this, getResources().getString(R.string.session_expired));
                }

                @Override
                public void on403(RetrofitError retrofitError) {
                }

                @Override
                public void on404(RetrofitError retrofitError) {

                }

                @Override
                public void onFailure(RetrofitError retrofitError) {

                }
            });
        }
    }

    /**
     * Fetches the vehicle list and stores it as a map keyed by vehicle system id. A broadcast
     * follows only when the list was non-empty and has been stored.
     */
    private void getVehicles() {
        if (preferenceHelper != null && preferenceHelper.getUser() != null && preferenceHelper.getAccessTokenObject() != null && preferenceHelper.getAccessToken() != null) {
            WebServiceFactory.getAuthInstance(preferenceHelper.getAccessToken()).getVehicleInformation(new CallbackRetrofit<ArrayList<VehicleEntity>>() {
                @Override
                public void on200(ArrayList<VehicleEntity> response, Response apiResponse) {
                    if (response != null && !response.isEmpty()) {
                        HashMap<String, VehicleEntity> vehicleHashMap = new HashMap<>();
                        for (VehicleEntity entity : response) {
                            vehicleHashMap.put(entity.getVehicleSystemId(), entity);
                        }
                        preferenceHelper.putVehicles(vehicleHashMap);
                        //Tell listeners the vehicle list was updated
                        Intent intent = new Intent("AllVehiclesUpdated");
                        LocalBroadcastManager.getInstance(MainActivity.this).sendBroadcast(intent);
                    }
                }

                @Override
                public void on204(ArrayList<VehicleEntity> response, Response apiResponse) {
                    if (response != null && !response.isEmpty()) {
                        HashMap<String, VehicleEntity> vehicleHashMap = new HashMap<>();
                        for (VehicleEntity entity : response) {
                            vehicleHashMap.put(entity.getVehicleSystemId(), entity);
                        }
                        preferenceHelper.putVehicles(vehicleHashMap);
                        //Tell listeners the vehicle list was updated
                        Intent intent = new Intent("AllVehiclesUpdated");
                        LocalBroadcastManager.getInstance(MainActivity.this).sendBroadcast(intent);
                    }
                }

                // Errors send no broadcast and leave the stored vehicles untouched.
                @Override
                public void on400(RetrofitError retrofitError) {

                }

                @Override
                public void on401(RetrofitError retrofitError) {

                }

                @Override
                public void on403(RetrofitError retrofitError) {

                }

                @Override
                public void on404(RetrofitError retrofitError) {

                }

                @Override
                public void onFailure(RetrofitError retrofitError) {

                }
            });
        }
    }

    /**
     * Maps a tapped item name to a screen by comparing it with the same localized strings used to
     * build the menu. For every screen entry, the menu is closed first. If a fragment of that
     * class is already present the method stops there; otherwise the back stack is popped to entry
     * 0 and the new fragment is added. For example, tapping Vehicles while VehiclesFragment is
     * shown only closes the menu.
     */
    private void menuItemAction(String menuItemName) {
        BaseFragment baseFragment = null;
        Class fragmentClass = null;
        if (menuItemName.equals(getResources().getString(R.string.home))) {
            mNav.showContent();
            if (isFragmentPresentByString(DashboardFragment.class.getSimpleName())) {
                return;
            }
            // Popping to the first entry before adding keeps menu navigation from growing the back
            // stack one screen per tap.
            popBackStackTillEntry(0);
            if (preferenceHelper != null && preferenceHelper.getUser() != null) {
                // On the home entry, a driver profile goes to DriverHomeFragment and every other
                // profile to DashboardFragment. With no stored user, the dashboard is used.
                if (preferenceHelper.getUser().getProfileType().equalsIgnoreCase("Driver")) {
                    baseFragment = DriverHomeFragment.newInstance();
                    fragmentClass = DriverHomeFragment.class;
                } else {
                    baseFragment = DashboardFragment.newInstance();
                    fragmentClass = DashboardFragment.class;
                }
            } else {
                baseFragment = DashboardFragment.newInstance();
                fragmentClass = DashboardFragment.class;
            }
        } else if (menuItemName.equals(getResources().getString(R.string.vehicles))) {
            mNav.showContent();
            if (isFragmentPresentByString(VehiclesFragment.class.getSimpleName())) {
                return;
            }
            popBackStackTillEntry(0);
            baseFragment = VehiclesFragment.newInstance("");
            fragmentClass = VehiclesFragment.class;
        } else if (menuItemName.equals(getResources().getString(R.string.drivers))) {
            mNav.showContent();
            if (isFragmentPresentByString(DriversFragment.class.getSimpleName())) {
                return;
            }
            popBackStackTillEntry(0);
            baseFragment = DriversFragment.newInstance();
            fragmentClass = DriversFragment.class;
        } else if (menuItemName.equals(getResources().getString(R.string.fleet_events))) {
            mNav.showContent();
            if (isFragmentPresentByString(FleetEventsFragment.class.getSimpleName())) {
                return;
            }
            popBackStackTillEntry(0);
            baseFragment = FleetEventsFragment.newInstance();
            fragmentClass = FleetEventsFragment.class;
        } else if (menuItemName.equals(getResources().getString(R.string.platform_events))) {
            mNav.showContent();
            if (isFragmentPresentByString(PlatformEventsFragment.class.getSimpleName())) {
                return;
            }
            popBackStackTillEntry(0);
            baseFragment = PlatformEventsFragment.newInstance();
            fragmentClass = PlatformEventsFragment.class;
        } else if (menuItemName.equals(getResources().getString(R.string.settings))) {
            mNav.showContent();
            if (isFragmentPresentByString(SettingsFragment.class.getSimpleName())) {
                return;
            }
            popBackStackTillEntry(0);
            baseFragment = SettingsFragment.newInstance();
            fragmentClass = SettingsFragment.class;
        } else if (menuItemName.equals(getResources().getString(R.string.my_profile))) {
            if (preferenceHelper != null && preferenceHelper.getUser() != null) {
                openMyProfile();
            }
        }
        // baseFragment is null both for my_profile and for any name matching none of the strings,
        // so no fragment is added in either case.
        if (baseFragment != null) {
            addFragment(baseFragment, fragmentClass.getSimpleName());
        }
    }

    /**
     * Shows the driver's own profile unless a DriversFragment is already present. It uses the
     * cached drivers when there are any, and otherwise fetches the record first. The cached path
     * takes the first value the stored map yields; with the single-entry map that getDriverById
     * writes, that value is the user's own record.
     */
    private void openMyProfile() {
        if (!isFragmentPresentByString(DriversFragment.class.getSimpleName())) {
            if (!preferenceHelper.getDrivers().isEmpty()) {
                ArrayList<DriverEntity> arrayList = new ArrayList<>(preferenceHelper.getDrivers().values());
                // With more than one cached driver, which one is shown follows the map's iteration
                // order.
                DriverEntity driverEntity = arrayList.get(0);
                popBackStackTillEntry(0);
                addFragment(DriverInformationFragment.newInstance(driverEntity), DriverInformationFragment.class.getSimpleName());
                mNav.showContent();
            } else {
                // With an empty cache, the driver record is fetched by the user's system id. It is
                // stored the same way getDriverById stores it and then shown.
                WebServiceFactory.getAuthInstance(preferenceHelper.getAccessToken()).getDriverByID(preferenceHelper.getUser().getUserSystemId(), new CallbackRetrofit<DriverEntity>() {
                    @Override
                    public void on200(DriverEntity response, Response apiResponse) {
                        if (response != null) {
                            HashMap<String, DriverEntity> driverHashMap = new HashMap<>();
                            driverHashMap.put(response.getDriverSystemId(), response);
                            preferenceHelper.putDrivers(driverHashMap);
                            // The cache is read back after writing, so navigation proceeds only if
                            // putDrivers actually left an entry. Otherwise a not-available toast
                            // is shown.
                            if (!preferenceHelper.getDrivers().isEmpty()) {
                                ArrayList<DriverEntity> arrayList = new ArrayList<>(preferenceHelper.getDrivers().values());
                                DriverEntity driverEntity = arrayList.get(0);
                                popBackStackTillEntry(0);
                                addFragment(DriverInformationFragment.newInstance(driverEntity), DriverInformationFragment.class.getSimpleName());
                            } else {
                                UIHelper.showLongToastInCenter(MainActivity.this, getResources().getString(R.string.not_available));
                            }
                        }
                        // The menu closes after any 200 reply, including a null body. On the error
                        // callbacks below it stays open and only a toast is shown.
                        mNav.showContent();
                    }

                    @Override
                    public void on204(DriverEntity response, Response apiResponse) {
                        if (response != null) {
                            HashMap<String, DriverEntity> driverHashMap = new HashMap<>();
                            driverHashMap.put(response.getDriverSystemId(), response);
                            preferenceHelper.putDrivers(driverHashMap);

                            if (!preferenceHelper.getDrivers().isEmpty()) {
                                ArrayList<DriverEntity> arrayList = new ArrayList<>(preferenceHelper.getDrivers().values());
                                DriverEntity driverEntity = arrayList.get(0);
                                popBackStackTillEntry(0);
                                addFragment(DriverInformationFragment.newInstance(driverEntity), DriverInformationFragment.class.getSimpleName());
                            } else {
                                UIHelper.showLongToastInCenter(MainActivity.this, getResources().getString(R.string.not_available));
                            }
                        }
                        mNav.showContent();
                    }

                    // Every error status and network failure gives the same not-available toast.
                    @Override
                    public void on400(RetrofitError retrofitError) {
                        UIHelper.showLongToastInCenter(MainActivity.this, getResources().getString(R.string.not_available));
                    }

                    @Override
                    public void on401(RetrofitError retrofitError) {
                        UIHelper.showLongToastInCenter(MainActivity.this, getResources().getString(R.string.not_available));
                    }

                    @Override
                    public void on403(RetrofitError retrofitError) {
                        UIHelper.showLongToastInCenter(MainActivity.this, getResources().getString(R.string.not_available));
                    }

                    @Override
                    public void on404(RetrofitError retrofitError) {
                        UIHelper.showLongToastInCenter(MainActivity.this, getResources().getString(R.string.not_available));
                    }

                    @Override
                    public void onFailure(RetrofitError retrofitError) {
                        UIHelper.showLongToastInCenter(MainActivity.this, getResources().getString(R.string.not_available));
                    }
                });
            }
        }
    }

    /**
     * Gets the Firebase instance token asynchronously and registers it with the backend. A failed
     * task is logged and stops there. A blank token is skipped. The token is stored locally only
     * after a 200 or 204 reply, so a failed registration keeps the previously stored registration
     * ID.
     */
    private void registerDevice() {
        if (preferenceHelper != null && preferenceHelper.getUser() != null && preferenceHelper.getAccessTokenObject() != null && preferenceHelper.getAccessToken() != null) {
            FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(task -> {
                if (!task.isSuccessful()) {
                    AppLog.Error("getInstanceId failed " + task.getException());
                    return;
                }
                //To Check If Firbase Id Is Empty
                if (task.getResult() != null && !task.getResult().getToken().trim().isEmpty()) {
                    final String token = task.getResult().getToken();
                    // Only the fact of receipt is logged, not the token value.
                    AppLog.Error("FireBase Token received");
                    // The token is captured in a final local so the callbacks can save the exact
                    // value that was sent.
                    WebServiceFactory.getAuthInstance(preferenceHelper.getAccessToken()).registerDevice(new DeviceRegistrationRequest(token), new CallbackRetrofit<WebResponse>() {
                        @Override
                        public void on200(WebResponse response, Response apiResponse) {
                            //Just Save Token
                            preferenceHelper.putRegistrationID(token);
                        }

                        @Override
                        public void on204(WebResponse response, Response apiResponse) {
                            //Just Save Token
                            preferenceHelper.putRegistrationID(token);
                        }

                        // Registration errors are ignored. The next resume tries again, because
                        // syncDataInBackground calls this every time.
                        @Override
                        public void on400(RetrofitError retrofitError) {

                        }

                        @Override
                        public void on401(RetrofitError retrofitError) {

                        }

                        @Override
                        public void on403(RetrofitError retrofitError) {

                        }

                        @Override
                        public void on404(RetrofitError retrofitError) {

                        }

                        @Override
                        public void onFailure(RetrofitError retrofitError) {

                        }
                    });
                }
            });
        }
    }

    /**
     * Returns a context whose locale is Arabic or English. On the first run without a stored
     * choice, it adopts the device default language if that is Arabic and English otherwise, then
     * records that choice. For example, with a French device default and no choice stored, it
     * picks "en", stores isArabic false and marks the language as selected, so later launches read
     * the stored flag instead of the device.
     */
    private ContextWrapper wrap(Context context) {
        // A local helper is created because attachBaseContext runs before onCreate, so the
        // preferenceHelper field is still null at this point.
        PreferenceHelper preferenceHelper = new PreferenceHelper(context);
        String language;
        if (preferenceHelper.isUserSelectLanguage()) {
            if (preferenceHelper.isArabic()) {
                language = "ar";
            } else {
                language = "en";
            }
        } else {
            preferenceHelper.setUserSelectLanguage(true);
            if (Locale.getDefault().getLanguage().equals("ar")) {
                language = "ar";
            } else {
                language = "en";
            }
            preferenceHelper.setIsArabic(language.equals("ar"));
        }
        Resources res = context.getResources();
        Configuration config = res.getConfiguration();
        Locale newLocale = new Locale(language);
        // From Android N, the locale is set as a LocaleList: the default list is set globally and
        // a configuration context is created. Below Jelly Bean MR1, the existing resources are
        // updated in place. Between those levels, a configuration context is created with the
        // single locale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            config.setLocale(newLocale);
            LocaleList localeList = new LocaleList(newLocale);
            LocaleList.setDefault(localeList);
            config.setLocales(localeList);
            context = context.createConfigurationContext(config);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            config.locale = newLocale;
            res.updateConfiguration(config, res.getDisplayMetrics());
        } else {
            config.setLocale(newLocale);
            context = context.createConfigurationContext(config);
        }
        // The chosen context is returned inside a ContextWrapper for attachBaseContext to use as
        // the base.
        return new ContextWrapper(context);
    }

    /**
     * The locale wrap is applied only above API level N_MR1; on those and lower levels the
     * incoming base context is attached unchanged.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1)
            newBase = wrap(newBase);
        super.attachBaseContext(newBase);
    }

    /**
     * Fetches key data and stores it only on a 200 reply with a non-null body. A 204 reply and all
     * errors leave the stored keys untouched.
     */
    public void getKeys() {
        if (preferenceHelper != null && preferenceHelper.getUser() != null && preferenceHelper.getAccessTokenObject() != null && preferenceHelper.getAccessToken() != null) {
            WebServiceFactory.getAuthInstance(preferenceHelper.getAccessToken()).getKeys(new CallbackRetrofit<KeysEntity>() {
                @Override
                public void on200(KeysEntity response, Response apiResponse) {
                    if(response != null){
                        preferenceHelper.putKeys(response);
                    }
                }

                @Override
                public void on204(KeysEntity response, Response apiResponse) {

                }

                @Override
                public void on400(RetrofitError retrofitError) {

                }

                @Override
                public void on401(RetrofitError retrofitError) {

                }

                @Override
                public void on403(RetrofitError retrofitError) {

                }

                @Override
                public void on404(RetrofitError retrofitError) {

                }

                @Override
                public void onFailure(RetrofitError retrofitError) {

                }
            });
        }
    }

    /**
     * Fetches the unread message count, trims it, stores it and broadcasts it as the "count"
     * string extra of a "MessageCount" intent. For example, a value of " 3 " is stored and
     * broadcast as "3".
     */
    public void getMessagesCount() {
        if (preferenceHelper != null && preferenceHelper.getUser() != null && preferenceHelper.getAccessTokenObject() != null && preferenceHelper.getAccessToken() != null) {
            WebServiceFactory.getAuthInstance(preferenceHelper.getAccessToken()).countAllUnreadMessages(new CallbackRetrofit<CountUnReadMessagesEntity>() {
                @Override
                public void on204(CountUnReadMessagesEntity countUnreadMessageEntity, Response apiResponse) {
                    // A null count object, or a null value, skips both storing and broadcasting.
                    // An empty string after trimming is still stored and sent.
                    if (countUnreadMessageEntity != null && countUnreadMessageEntity.getValue() != null) {
                        preferenceHelper.putUnReadMessageCount(countUnreadMessageEntity.getValue().trim());
                        Intent intent = new Intent("MessageCount");
                        intent.putExtra("count", countUnreadMessageEntity.getValue().trim());
                        LocalBroadcastManager.getInstance(MainActivity.this).sendBroadcast(intent);
                    }
                }

                @Override
                public void on200(CountUnReadMessagesEntity countUnreadMessageEntity, Response apiResponse) {
                    if (countUnreadMessageEntity != null && countUnreadMessageEntity.getValue() != null) {
                        preferenceHelper.putUnReadMessageCount(countUnreadMessageEntity.getValue().trim());
                        Intent intent = new Intent("MessageCount");
                        intent.putExtra("count", countUnreadMessageEntity.getValue().trim());
                        LocalBroadcastManager.getInstance(MainActivity.this).sendBroadcast(intent);
                    }
                }

                // Failures send no broadcast, so listeners keep showing the last count they
                // received.
                @Override
                public void on400(RetrofitError retrofitError) {

                }

                @Override
                public void on401(RetrofitError retrofitError) {

                }

                @Override
                public void on403(RetrofitError retrofitError) {

                }

                @Override
                public void on404(RetrofitError retrofitError) {

                }

                @Override
                public void onFailure(RetrofitError retrofitError) {

                }
            });
        }
    }


    /**
     * Fetches the unread notification count, for non-driver profiles only. The body is a plain
     * string; a null or blank body is ignored. Otherwise the trimmed value is stored and broadcast
     * as "count" on a "NotificationCount" intent.
     */
    public void getNotificationCount() {
        if (preferenceHelper != null && preferenceHelper.getUser() != null && preferenceHelper.getAccessTokenObject() != null && preferenceHelper.getAccessToken() != null) {
            if (!preferenceHelper.getUser().getProfileType().equalsIgnoreCase("Driver")) {
                WebServiceFactory.getAuthInstance(preferenceHelper.getAccessToken()).countAllUnreadNotifications(new CallbackRetrofit<String>() {
                    @Override
                    public void on200(String response, Response apiResponse) {
                        // Unlike the message count, this skips blank strings, so "  " neither
                        // overwrites the stored count nor triggers a broadcast.
                        if (response != null && !response.trim().isEmpty()) {
                            preferenceHelper.putUnReadNotificationCount(response.trim());
                            Intent intent = new Intent("NotificationCount");
                            intent.putExtra("count", response.trim());
                            LocalBroadcastManager.getInstance(MainActivity.this).sendBroadcast(intent);
                        }
                    }

                    @Override
                    public void on204(String response, Response apiResponse) {
                        if (response != null && !response.trim().isEmpty()) {
                            preferenceHelper.putUnReadNotificationCount(response.trim());
                            Intent intent = new Intent("NotificationCount");
                            intent.putExtra("count", response.trim());
                            LocalBroadcastManager.getInstance(MainActivity.this).sendBroadcast(intent);
                        }
                    }

                    // Errors are silent, and the stored notification count stays at its last
                    // value.
                    @Override
                    public void on400(RetrofitError retrofitError) {

                    }

                    @Override
                    public void on401(RetrofitError retrofitError) {

                    }

                    @Override
                    public void on403(RetrofitError retrofitError) {

                    }

                    @Override
                    public void on404(RetrofitError retrofitError) {

                    }

                    @Override
                    public void onFailure(RetrofitError retrofitError) {

                    }
                });
            }

        }
    }

    /**
     * Returns the menu built by setUpSideMenu. If none was built because no user was stored, it
     * creates a plain SlidingMenu with no layout, mode or attachment.
     */
    @Override
    public SlidingMenu getSideMenu() {
        if (mNav == null) {
            mNav = new SlidingMenu(this);
        }
        return mNav;
    }

    /**
     * Starts the chat connection through the lazily fetched manager. It runs at the end of every
     * sync, so init is called again on each resume.
     */
    public void initChatSocket() {
        if (getChatManager() != null) {
            getChatManager().init();
        }
    }

    /**
     * Picks the first screen. With no stored user it shows the login fragment. Otherwise it
     * cancels this app's notifications and chooses by the launch extras and the profile type. With
     * a "message" extra set to true, the role's home is added and messaging opens on top, but only
     * when the user holds CHAT_VIEW_BY_ORG. With other extras, a non-driver gets the dashboard
     * with notifications on top, while a driver gets the driver home. Without extras, the role's
     * home is shown.
     */
    public void initFragment() {
        BaseFragment baseFragment = null;
        Class fragmentClass = null;
        if (preferenceHelper != null && preferenceHelper.getUser() != null) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.cancelAll();
            }
            //Launched with extras: open messaging or the notifications screen.
            if (getIntent().getExtras() != null) {
                // getBoolean returns false when the key is absent, so any launch with extras but
                // no "message" flag takes the notifications path.
                boolean isChat = getIntent().getExtras().getBoolean("message");
                if (isChat) {
                    if (preferenceHelper.getUser().getProfileType().equalsIgnoreCase("Driver")) {
                        baseFragment = DriverHomeFragment.newInstance();
                        fragmentClass = DriverHomeFragment.class;
                    } else {
                        baseFragment = DashboardFragment.newInstance();
                        fragmentClass = DashboardFragment.class;
                    }
                    addFragment(baseFragment, fragmentClass.getSimpleName());
                    if (preferenceHelper.getUser().getAuthorities().contains("CHAT_VIEW_BY_ORG")) {
                        openMessaging();
                    }
                    // Returning here skips the shared add at the end, which would otherwise add
                    // the home fragment a second time.
                    return;
                } else {
                    if (!preferenceHelper.getUser().getProfileType().equalsIgnoreCase("Driver")) {
                        // For a non-driver, the dashboard is added first so that the notifications
                        // fragment added below sits above it in the back stack.
                        addFragment(DashboardFragment.newInstance(), DashboardFragment.class.getSimpleName());
                        baseFragment = NotificationFragment.newInstance();
                        fragmentClass = NotificationFragment.class;
                    } else {
                        baseFragment = DriverHomeFragment.newInstance();
                        fragmentClass = DriverHomeFragment.class;
                    }
                }
            } else {
                if (!preferenceHelper.getUser().getProfileType().equalsIgnoreCase("Driver")) {
                    baseFragment = DashboardFragment.newInstance();
                    fragmentClass = DashboardFragment.class;
                } else {
                    baseFragment = DriverHomeFragment.newInstance();
                    fragmentClass = DriverHomeFragment.class;
                }
            }
        } else {
            baseFragment = LoginFragment.newInstance();
            fragmentClass = LoginFragment.class;
        }
        if (baseFragment != null) {
            addFragment(baseFragment, fragmentClass.getSimpleName());
        }
    }

    /**
     * Calls BaseApplication.initImageLoader before starting ChatActivity, which is opened as a
     * separate activity rather than a fragment.
     */
    public void openChatActivity() {
        BaseApplication.initImageLoader();
        startActivity(new Intent(this, ChatActivity.class));
    }

    /**
     * Adds the notifications fragment with animation. It does not check whether one is already
     * present, so repeated calls stack copies.
     */
    public void openEvents() {
        addFragmentWithAnimation(NotificationFragment.newInstance(), NotificationFragment.class.getSimpleName());
    }

    /**
     * The presence check keeps repeated requests, such as a chat launch after a resume, from
     * stacking several message fragments.
     */
    public void openMessaging() {
        if (!isFragmentPresentByString(MessageFragment.class.getSimpleName())) {
            addFragmentWithAnimation(MessageFragment.newInstance(), MessageFragment.class.getSimpleName());
        }
    }

    /**
     * Ends the session locally and on the server, then always shows the login screen. The token is
     * read before removeAccessToken because the logout request below still needs it. Counts are
     * reset to "0" and the registration ID to an empty string, so the next user starts from clean
     * defaults.
     */
    public void revokeUserSession() {
        if (preferenceHelper != null && preferenceHelper.getAccessTokenObject() != null && preferenceHelper.getAccessToken() != null) {
            String token = preferenceHelper.getAccessToken();
            preferenceHelper.removeUser();
            preferenceHelper.removeAccessToken();
            preferenceHelper.removeDashboardCounts();
            preferenceHelper.removeAllContacts();
            preferenceHelper.removeNotificationEvents();
            preferenceHelper.removeVehicles();
            preferenceHelper.removeDriver();
            preferenceHelper.removeAssignments();
            preferenceHelper.removeKeys();
            preferenceHelper.putRegistrationID("");
            preferenceHelper.putUnReadNotificationCount("0");
            preferenceHelper.putUnReadMessageCount("0");
            // Firebase unregistration is started with execute() and not awaited; the clearing
            // continues without its result.
            new UnregisterUserFromFireBase().execute();

            if (getChatManager() != null) {
                getChatManager().deInit();
            }
            chatManager = null;
            // Logout is sent with an empty argument and the stored token, and every result is
            // ignored. The device counts as signed out even if this request fails.
            WebServiceFactory.getAuthInstance(token).logoutUser("", new CallbackRetrofit<TokenEntity>() {
                @Override
                public void on200(TokenEntity response, Response apiResponse) {

                }

                @Override
                public void on204(TokenEntity response, Response apiResponse) {

                }

                @Override
                public void on400(RetrofitError retrofitError) {

                }

                @Override
                public void on401(RetrofitError retrofitError) {

                }

                @Override
                public void on403(RetrofitError retrofitError) {

                }

                @Override
                public void on404(RetrofitError retrofitError) {

                }

                @Override
                public void onFailure(RetrofitError retrofitError) {

                }
            });
        }
        // This runs even when no token was stored, so calling the method always ends on a single
        // login fragment.
        emptyBackStack();
        addFragment(LoginFragment.newInstance(), LoginFragment.class.getSimpleName());
    }

    /**
     * Takes the token from the caller and clears exactly the same stored data as the no-argument
     * version. It does nothing for a null or blank token. Unlike that version, it leaves the back
     * stack and the visible fragment unchanged.
     */
    public void revokeUserSession(String token) {
        if (preferenceHelper != null) {
            if (token != null && !token.trim().isEmpty()) {
                preferenceHelper.removeUser();
                preferenceHelper.removeAccessToken();
                preferenceHelper.removeDashboardCounts();
                preferenceHelper.removeAllContacts();
                preferenceHelper.removeNotificationEvents();
                preferenceHelper.removeVehicles();
                preferenceHelper.removeDriver();
                preferenceHelper.removeAssignments();
                preferenceHelper.removeKeys();
                preferenceHelper.putRegistrationID("");
                preferenceHelper.putUnReadNotificationCount("0");
                preferenceHelper.putUnReadMessageCount("0");
                new UnregisterUserFromFireBase().execute();

                if (getChatManager() != null) {
                    getChatManager().deInit();
                }
                chatManager = null;
                // The logout call uses the passed token, not the one just removed from
                // preferences, and ignores every reply.
                WebServiceFactory.getAuthInstance(token).logoutUser("", new CallbackRetrofit<TokenEntity>() {
                    @Override
                    public void on200(TokenEntity response, Response apiResponse) {

                    }

                    @Override
                    public void on204(TokenEntity response, Response apiResponse) {

                    }

                    @Override
                    public void on400(RetrofitError retrofitError) {

                    }

                    @Override
                    public void on401(RetrofitError retrofitError) {

                    }

                    @Override
                    public void on403(RetrofitError retrofitError) {

                    }

                    @Override
                    public void on404(RetrofitError retrofitError) {

                    }

                    @Override
                    public void onFailure(RetrofitError retrofitError) {

                    }
                });
            }
        }
    }

    /**
     * Builds the left sliding menu only when a user is stored. Its width is the screen width minus
     * an integer resource; for example, 1080 pixels minus a resource value of 200 gives an 880
     * pixel menu. Views are looked up only after setMenu has inflated the menu layout, because
     * before that those ids do not exist. The item list comes from getSideMenuItems once, so later
     * privilege changes show only when the menu is built again.
     */
    public void setUpSideMenu() {
        if (preferenceHelper != null && preferenceHelper.getUser() != null) {
            mNav = new SlidingMenu(this);
            mNav.setMode(SlidingMenu.LEFT);
            mNav.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
            mNav.setFadeDegree(0.35f);
            DisplayMetrics displaymetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            int width = displaymetrics.widthPixels - getResources().getInteger(R.integer.side_menu_value);
            mNav.setBehindWidth(width);
            // attachToActivity with SLIDING_CONTENT makes the menu slide the content area while
            // leaving the window decor in place.
            mNav.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
            mNav.setMenu(R.layout.layout_left_side_menu);
            TextView txtSignOut = (AnyTextView) mNav.findViewById(R.id.btnSignOut);
            TextView txtUserName = (AnyTextView) mNav.findViewById(R.id.txtUserName);
            CircleImageView imgUserProfile = mNav.findViewById(R.id.imgUserProfile);
            txtSignOut.setOnClickListener(this);
            ListView listView = mNav.findViewById(R.id.menuListView);
            ArrayListAdapter<SideMenuEntity> arrayListAdapter = new ArrayListAdapter<>(this, getSideMenuItems(), new SideMenuBinder());
            listView.setAdapter(arrayListAdapter);
            arrayListAdapter.notifyDataSetChanged();
            // Clicks are dispatched by the item's displayed name, which must match the strings
            // menuItemAction compares against. Both sides read the same resources, so they agree
            // in either language.
            listView.setOnItemClickListener((parent, view, position, id) -> {
                //Menu actions are matched by the item's name
                SideMenuEntity entity = arrayListAdapter.getItemFromList(position);
                menuItemAction(entity.getName());
            });
            // Setting Profile Initially by place holder
            imgUserProfile.setImageResource(R.drawable.img_user_place_holder);
            if (preferenceHelper != null) {
                if (preferenceHelper.getUser() != null) {
                    UserEntity userEntity = preferenceHelper.getUser();
                    // The Arabic name field is shown when the stored language is Arabic, and the
                    // default name field otherwise.
                    if (preferenceHelper.isArabic()) {
                        txtUserName.setText(userEntity.getNameAr());
                    } else {
                        txtUserName.setText(userEntity.getName());
                    }
                }
            }
        }
    }

    /**
     * Each call here only starts its request and returns; with Retrofit callbacks, replies arrive
     * later in any order. No step can rely on another's result. In particular, a session revoked
     * by checkUserSession does not cancel requests already started with the old token.
     */
    public void syncDataInBackground() {
        checkUserSession();
        getVehicles();
        getDrivers();
        getDriverById();
        registerDevice();
        getNotificationEvents();
        getNotificationCount();
        getInventories();
        getMessagesCount();
        getKeys();
        initChatSocket();
    }

    /**
     * Opens or closes the menu and refreshes the avatar each time. The placeholder is shown first.
     * The image is loaded only when the stored URL is non-blank and contains "http", which both
     * http and https addresses do.
     */
    public void toggleSideMenu() {
        if (mNav != null) {
            mNav.toggle();
            CircleImageView imgUserProfile = mNav.findViewById(R.id.imgUserProfile);
            if (preferenceHelper != null) {
                if (preferenceHelper.getUser() != null) {
                    UserEntity userEntity = preferenceHelper.getUser();
                    imgUserProfile.setImageResource(R.drawable.img_user_place_holder);
                    if (userEntity.getAvatarUrl() != null && !userEntity.getAvatarUrl().trim().isEmpty() && userEntity.getAvatarUrl().contains("http")) {
                        // The listener updates the image view captured from the menu. The
                        // placeholder is restored on start, cancel and failure, and a completed
                        // load replaces it with the loaded bitmap.
                        ImageLoader.getInstance().loadImage(userEntity.getAvatarUrl().trim(), new ImageLoadingListener() {
                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                                imgUserProfile.setImageResource(R.drawable.img_user_place_holder);
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                imgUserProfile.setImageBitmap(loadedImage);
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                imgUserProfile.setImageResource(R.drawable.img_user_place_holder);
                            }

                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                imgUserProfile.setImageResource(R.drawable.img_user_place_holder);
                            }
                        });
                    }
                }
            }
        }
    }
}
