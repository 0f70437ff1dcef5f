/*
 * Shows the user's notification events in a list, taking them from the events cached in
 * preferenceHelper when any exist and otherwise fetching them from the web service, which caches a
 * non-empty result before binding it. Once at least one event is bound, the fragment asks the
 * server to mark all events read, then empties the cache and asks the main activity to refresh its
 * notification count. Users whose profile type is "Driver" make neither network call. While a
 * progress bar shows, the title bar's back button shows a wait message instead of popping the
 * fragment.
 */
package com.garbevia.fragments.events;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garbevia.R;
import com.garbevia.Utilities.UIHelper;
import com.garbevia.fragments.abstracts.BaseFragment;
import com.garbevia.model.response.EventEntity;
import com.garbevia.network.CallbackRetrofit;
import com.garbevia.network.WebServiceFactory;
import com.garbevia.ui.adapters.ArrayListAdapter;
import com.garbevia.ui.viewbinders.NotificationBinder;
import com.garbevia.ui.views.AnyTextView;
import com.garbevia.ui.views.TitleBar;

import java.util.ArrayList;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class NotificationFragment extends BaseFragment implements View.OnClickListener {

    @BindView(R.id.notificationListView)
    ListView notificationListView;
    @BindView(R.id.txtEmpty)
    AnyTextView txtEmpty;
    /**
     * Kept across onCreateView calls so that the same inflated layout is handed back when the
     * fragment's view is created again.
     */
    private View rootView;
    /**
     * Created on the first bind and reused afterwards, so each later bind refills this one
     * adapter.
     */
    private ArrayListAdapter<EventEntity> notificationAdapter;

    // ----------------------------------------------------------------------------------------------------
    // BIND NOTIFICATION DATA INSIDE LIST VIEW
    // ----------------------------------------------------------------------------------------------------

    private void bindNotificationData() {

        if (notificationAdapter == null) {
            notificationAdapter = new ArrayListAdapter<>(getMainActivity(), new ArrayList<>(), new NotificationBinder());
        }
        // Emptied first so that events from an earlier bind are not left beside the newly loaded
        // ones; addAll below then loads the whole cached list.
        notificationAdapter.clearList();
        notificationAdapter.notifyDataSetChanged();
        notificationListView.setAdapter(notificationAdapter);
        notificationAdapter.addAll(preferenceHelper.getNotificationEvents());
        notificationAdapter.notifyDataSetChanged();

        // Only marks events read when something was bound, so an empty cache causes no server
        // call.
        if (notificationAdapter.getList().size() > 0) {
            markAsRead();
        }
    }

    // ----------------------------------------------------------------------------------------------------
    // GET NOTIFICATIONS WEB SERVICE CALL
    // ----------------------------------------------------------------------------------------------------

    private void getNotifications() {

        // The check ignores case, so "driver" also matches; such users get no fetch and no
        // progress bar. This line reads the user without a null check, unlike markAsRead.
        if (preferenceHelper.getUser().getProfileType().equalsIgnoreCase("Driver")) {
            return;
        }

        // Every callback below except a late one for a detached fragment hides this again; until
        // then the back button refuses to leave.
        getTitleBar().showProgressBar();
        WebServiceFactory.getAuthInstance(preferenceHelper.getAccessToken()).getNotifications(new CallbackRetrofit<ArrayList<EventEntity>>() {
            @Override
            public void on200(ArrayList<EventEntity> eventEntities, Response response) {

                // The response can arrive after the fragment is detached, so it returns before
                // touching the title bar, resources or views.
                if (!isAdded()) {
                    return;
                }
                getTitleBar().hideProgressBar();
                // Only a non-empty body is cached and bound; a null or empty one leaves the list
                // empty, so the empty view stays visible.
                if (eventEntities != null && !eventEntities.isEmpty()) {
                    preferenceHelper.putNotificationEvents(eventEntities);
                    bindNotificationData();
                }
            }

            // A 204 response is handled exactly like a 200.
            @Override
            public void on204(ArrayList<EventEntity> eventEntities, Response response) {

                if (!isAdded()) {
                    return;
                }
                getTitleBar().hideProgressBar();
                if (eventEntities != null && !eventEntities.isEmpty()) {
                    preferenceHelper.putNotificationEvents(eventEntities);
                    bindNotificationData();
                }
            }

            @Override
            public void on401(RetrofitError error) {

                if (!isAdded()) {
                    return;
                }
                getTitleBar().hideProgressBar();
                // An expired token ends the session through the main activity before the
                // session-expired message is shown.
                getMainActivity().revokeUserSession();
                displayResponse(getResources().getString(R.string.session_expired));
            }

            // Like 404, 400 and other failures, this only hides the progress bar, so the user sees
            // the empty view and no message.
            @Override
            public void on403(RetrofitError error) {

                if (!isAdded()) {
                    return;
                }
                getTitleBar().hideProgressBar();
            }

            @Override
            public void on404(RetrofitError error) {

                if (!isAdded()) {
                    return;
                }
                getTitleBar().hideProgressBar();
            }

            @Override
            public void on400(RetrofitError error) {

                if (!isAdded()) {
                    return;
                }
                getTitleBar().hideProgressBar();
            }

            @Override
            public void onFailure(RetrofitError error) {
                if (!isAdded()) {
                    return;
                }
                getTitleBar().hideProgressBar();
            }
        });
    }

    /**
     * Unlike getNotifications, this checks for a missing user before reading its profile type.
     */
    private void markAsRead() {
        if (preferenceHelper.getUser() == null)
            return;
        if (preferenceHelper.getUser().getProfileType().equalsIgnoreCase("Driver"))
            return;
        // One request marks every event read on the server; the result body is not used.
        WebServiceFactory.getAuthInstance(preferenceHelper.getAccessToken()).markAllEventsAsRead("", new CallbackRetrofit<String>() {
            @Override
            public void on200(String s, Response response) {
                if (!isAdded())
                    return;
                // Clearing the cache means the next opening finds no cached events and fetches
                // from the server; the list on screen still holds the adapter's items.
                preferenceHelper.putNotificationEvents(new ArrayList<>());
                getMainActivity().getNotificationCount();
            }

            @Override
            public void on204(String s, Response response) {
                if (!isAdded())
                    return;
                preferenceHelper.putNotificationEvents(new ArrayList<>());
                getMainActivity().getNotificationCount();
            }

            // Errors are ignored here, so the cache keeps its events and they are shown again on
            // the next opening.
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
            public void on400(RetrofitError error) {

            }

            @Override
            public void onFailure(RetrofitError error) {

            }
        });
    }

    // ----------------------------------------------------------------------------------------------------
    // NEW INSTANCE
    // ----------------------------------------------------------------------------------------------------

    public static NotificationFragment newInstance() {
        return new NotificationFragment();
    }

    // ----------------------------------------------------------------------------------------------------
    // SET LISTENERS
    // ----------------------------------------------------------------------------------------------------

    private void setListeners() {
        // The ListView shows txtEmpty in its place whenever the adapter holds no items.
        notificationListView.setEmptyView(txtEmpty);
    }

    // ----------------------------------------------------------------------------------------------------
    // OVERRIDDEN METHODS
    // ----------------------------------------------------------------------------------------------------

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On a repeated call the kept rootView is removed from container before being returned,
        // and ButterKnife binds the fields to it again each time.
        if (rootView == null)
            rootView = inflater.inflate(R.layout.fragment_notification, container, false);
        else
            container.removeView(rootView);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading runs 300 ms later through a Handler on the current thread's looper; cached
        // events are bound directly, otherwise a fetch starts, and the empty view is attached in
        // both cases.
        new Handler().postDelayed(() -> {

            // ----------------------------------------------------------------------------------------------------
            // BIND NOTIFICATION DATA IF EXISTS ELSE CALL WEB SERVICE TO FETCH NOTIFICATIONS
            // ----------------------------------------------------------------------------------------------------

            if (preferenceHelper.getNotificationEvents() != null && !preferenceHelper.getNotificationEvents().isEmpty()) {
                bindNotificationData();
            } else {
                getNotifications();
            }
            setListeners();
        }, 300);
    }

    /**
     * Declared for View.OnClickListener; clicks have no effect.
     */
    @Override
    public void onClick(View v) {
    }

    @Override
    public void setTitleBar(TitleBar titleBar) {
        super.setTitleBar(titleBar);

        // ----------------------------------------------------------------------------------------------------
        // HIDE TITLE BAR MENU BUTTONS
        // ----------------------------------------------------------------------------------------------------

        titleBar.hideButtons();

        // ----------------------------------------------------------------------------------------------------
        // TITLE BAR HEADING
        // ----------------------------------------------------------------------------------------------------

        titleBar.setHeading(getMainActivity().getResources().getString(R.string.notifications));

        // ----------------------------------------------------------------------------------------------------
        // TITLE BAR LEFT BUTTON
        // ----------------------------------------------------------------------------------------------------

        titleBar.showLeftButton(R.drawable.ic_btn_back, v -> {
            // Leaving is blocked while a request's progress bar is visible, and a short centred
            // toast asks the user to wait.
            if (titleBar.isProgressBarShowing()) {
                UIHelper.showShortToastInCenter(getMainActivity(), R.string.message_wait);
            } else {
                getMainActivity().popFragment();
            }
        });
    }
}
