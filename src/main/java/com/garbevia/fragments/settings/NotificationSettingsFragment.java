/*
 * Lists the user's event notification settings fetched from the server, grouped under fleet and
 * platform section headers, with a search box that filters the rows. Each switch change is sent
 * back to the server. onActivityCreated wires the listeners and requests the settings after a 500
 * ms delay. bindData splits the response by type and feeds it into the adapter created in
 * onCreate. A toggle is sent only when onTouchButton has just flagged a touch, and every network
 * callback returns early once the fragment is no longer added.
 */
package com.garbevia.fragments.settings;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garbevia.R;
import com.garbevia.Utilities.UIHelper;
import com.garbevia.fragments.abstracts.BaseFragment;
import com.garbevia.interfaces.AppListeners;
import com.garbevia.model.response.NotificationSettingsEntity;
import com.garbevia.model.response.NotificationSettingsSection;
import com.garbevia.network.CallbackRetrofit;
import com.garbevia.network.WebResponse;
import com.garbevia.network.WebServiceFactory;
import com.garbevia.ui.adapters.NotificationSettingsArrayListAdapter;
import com.garbevia.ui.viewbinders.NotificationSettingsBinder;
import com.garbevia.ui.views.AnyEditTextView;
import com.garbevia.ui.views.AnyTextView;
import com.garbevia.ui.views.TitleBar;

import java.util.ArrayList;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class NotificationSettingsFragment extends BaseFragment implements View.OnClickListener, AppListeners.OnNotificationToggle {

    @BindView(R.id.listView)
    ListView listView;

    @BindView(R.id.txtEmpty)
    AnyTextView txtEmpty;

    @BindView(R.id.edtTxtSearch)
    AnyEditTextView edtTxtSearch;

    /**
     * Set by onTouchButton and cleared by the next onToggleButton, so one touch allows one update.
     */
    private boolean onUserChange = false;
    private View rootView;
    /**
     * Created in onCreate; bindData creates it again only if it is null, and the search watcher
     * calls it directly.
     */
    private NotificationSettingsArrayListAdapter mEventAdapter;

    /**
     * Builds a flat row list: each section header is followed by its entities, fleet first and
     * then platform. For example, two FLEET and one PLATFORM entity give five rows: header, two
     * fleet rows, header, one platform row. Other types are dropped, and a null or empty list
     * leaves the current rows untouched.
     */
    private void bindData(ArrayList<NotificationSettingsEntity> list) {
        if (list == null || list.size() == 0) return;
        if (mEventAdapter == null) {
            mEventAdapter = new NotificationSettingsArrayListAdapter(getMainActivity(), new ArrayList<AppListeners.NotificationItem>(), new NotificationSettingsBinder(this));
        }
        ArrayList<AppListeners.NotificationItem> items = new ArrayList<>();
        ArrayList<NotificationSettingsEntity> fleetList = new ArrayList<>();
        ArrayList<NotificationSettingsEntity> platformList = new ArrayList<>();

        for (NotificationSettingsEntity entity : list) {
            // Type matching ignores case.
            if (entity.getType().equalsIgnoreCase("FLEET")) {
                fleetList.add(entity);
            } else if (entity.getType().equalsIgnoreCase("PLATFORM")) {
                platformList.add(entity);
            }
        }

        // A section header is added only when the section has at least one entry.
        if (fleetList.size() > 0) {
            NotificationSettingsSection section = new NotificationSettingsSection(getMainActivity().getResources().getString(R.string.fleet_events));
            items.add(section);
            items.addAll(fleetList);
        }

        if (platformList.size() > 0) {
            NotificationSettingsSection section = new NotificationSettingsSection(getMainActivity().getResources().getString(R.string.platform_events));
            items.add(section);
            items.addAll(platformList);
        }

        // The adapter contents are replaced rather than appended, so a repeat fetch does not
        // duplicate rows.
        mEventAdapter.clearList();
        mEventAdapter.addAll(items);
        mEventAdapter.notifyDataSetChanged();
        listView.setAdapter(mEventAdapter);
    }

    /**
     * Fetches all event settings using the stored access token. The title-bar spinner stays
     * visible until a response or failure arrives, and the back button will not pop the fragment
     * while it shows.
     */
    private void getEventSettings() {
        getTitleBar().showProgressBar();
        WebServiceFactory.getAuthInstance(preferenceHelper.getAccessToken())
                .getEventSettings(new CallbackRetrofit<ArrayList<NotificationSettingsEntity>>() {
                    @Override
                    public void on200(ArrayList<NotificationSettingsEntity> list, Response response) {
                        // Callbacks can arrive after the fragment has left its activity; isAdded
                        // is checked before any resource or view is used.
                        if (!isAdded()) return;
                        getTitleBar().hideProgressBar();
                        if (list != null && list.size() > 0) {
                            bindData(list);
                        }
                    }

                    @Override
                    public void on204(ArrayList<NotificationSettingsEntity> list, Response response) {
                        if (!isAdded()) return;
                        getTitleBar().hideProgressBar();
                        if (list != null && list.size() > 0) {
                            bindData(list);
                        }
                    }

                    @Override
                    public void on400(RetrofitError error) {
                        if (!isAdded()) return;
                        getTitleBar().hideProgressBar();

                    }

                    @Override
                    public void on401(RetrofitError error) {
                        if (!isAdded()) return;
                        getTitleBar().hideProgressBar();
                        // A 401 ends the session before the expired-session message is shown.
                        getMainActivity().revokeUserSession();
                        displayResponse(getResources().getString(R.string.session_expired));

                    }

                    @Override
                    public void on403(RetrofitError error) {
                        if (!isAdded()) return;
                        getTitleBar().hideProgressBar();

                    }

                    @Override
                    public void on404(RetrofitError error) {
                        if (!isAdded()) return;
                        getTitleBar().hideProgressBar();
                    }

                    @Override
                    public void onFailure(RetrofitError error) {
                        if (!isAdded()) return;
                        getTitleBar().hideProgressBar();
                    }
                });
    }

    public static NotificationSettingsFragment newInstance() {
        return new NotificationSettingsFragment();
    }

    /**
     * Wires the empty view, the Done key on the search field and live filtering. It needs the
     * views bound in onCreateView and the adapter created in onCreate.
     */
    private void setListeners() {
        listView.setEmptyView(txtEmpty);
        addEmptyStringValidator(edtTxtSearch);
        edtTxtSearch.setOnEditorActionListener((textView, actionId, keyEvent) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                UIHelper.hideSoftKeyboard(getMainActivity(), edtTxtSearch);
                return true;
            }
            return false;
        });

        edtTxtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Non-blank trimmed text filters the adapter, and blank text restores the full
                // list through refreshList. For example, typing "  fuel " filters by "fuel".
                if (edtTxtSearch.getText().toString().trim().length() > 0)
                    mEventAdapter.getFilter().filter(edtTxtSearch.getText().toString().trim());
                else mEventAdapter.refreshList();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    private void setUI() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setListeners();
        setUI();
        // The fetch is posted 500 ms later on a Handler tied to the current thread's looper.
        new Handler().postDelayed(() -> getEventSettings(), 500);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The adapter is created here, so it already exists when setListeners attaches the search
        // watcher in onActivityCreated.
        mEventAdapter = new NotificationSettingsArrayListAdapter(getMainActivity(), new ArrayList<AppListeners.NotificationItem>(), new NotificationSettingsBinder(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The inflated view is kept when the view is created again and removed from the container
        // before it is returned. bind runs every time to refill the view fields.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_notification_settings, container, false);
        } else {
            container.removeView(rootView);
        }
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onToggleButton(String value, int position, boolean isChecked) {
        if (!onUserChange) return;
        onUserChange = false;
        // The position refers to the adapter's current rows, section headers included.
        NotificationSettingsEntity entity = (NotificationSettingsEntity) mEventAdapter.getItemFromList(position);
        if (entity == null) return;
        showLoading();
        // The list's own entity is changed before the request is sent; enabled is stored as the
        // text "true" or "false".
        entity.setEnabled(String.valueOf(isChecked));
        // The endpoint takes a list, here holding a single entry.
        ArrayList<NotificationSettingsEntity> settingsList = new ArrayList<>();
        settingsList.add(entity);

        WebServiceFactory.getAuthInstance(preferenceHelper.getAccessToken())
                .updateEventSetting(settingsList, new CallbackRetrofit<WebResponse>() {
                    @Override
                    public void on200(WebResponse webResponse, Response response) {
                        if (!isAdded()) return;
                        hideLoading();
                    }

                    @Override
                    public void on204(WebResponse webResponse, Response response) {
                        if (!isAdded()) return;
                        hideLoading();
                    }

                    @Override
                    public void on400(RetrofitError error) {
                        if (!isAdded()) return;
                        hideLoading();
                        // Every error outcome other than 401 shows the same update-failed message.
                        displayResponse(getMainActivity().getResources().getString(R.string.failed_update_settings));
                    }

                    @Override
                    public void on401(RetrofitError error) {
                        if (!isAdded()) return;
                        hideLoading();
                        getMainActivity().revokeUserSession();
                        displayResponse(getResources().getString(R.string.session_expired));
                    }

                    @Override
                    public void on403(RetrofitError error) {
                        if (!isAdded()) return;
                        hideLoading();
                        displayResponse(getMainActivity().getResources().getString(R.string.failed_update_settings));
                    }

                    @Override
                    public void on404(RetrofitError error) {
                        if (!isAdded()) return;
                        hideLoading();
                        displayResponse(getMainActivity().getResources().getString(R.string.failed_update_settings));
                    }

                    @Override
                    public void onFailure(RetrofitError error) {
                        if (!isAdded()) return;
                        hideLoading();
                        displayResponse(getMainActivity().getResources().getString(R.string.failed_update_settings));
                    }
                });
    }

    @Override
    public void onTouchButton(String value, int position) {
        // Marks the next toggle as coming from the user; value and position are not used.
        onUserChange = true;
    }

    @Override
    public void setTitleBar(final TitleBar titleBar) {
        super.setTitleBar(titleBar);
        titleBar.hideButtons();
        titleBar.setHeading(getMainActivity().getResources().getString(R.string.notification_settings));
        // Back is blocked with a wait message while the title-bar spinner shows, for example
        // during the settings fetch.
        titleBar.showLeftButton(R.drawable.ic_btn_back, view -> {
            if (titleBar.isProgressBarShowing()) {
                UIHelper.showShortToastInCenter(getMainActivity(), R.string.message_wait);
            } else {
                getMainActivity().popFragment();
            }
        });
    }
}
