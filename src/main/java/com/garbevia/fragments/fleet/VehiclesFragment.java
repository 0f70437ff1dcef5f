/*
 * Shows the user's vehicles in a searchable, pull-to-refresh list, and opens a detail, live
 * location or playback screen from a row. Vehicles are cached through preferenceHelper as a map
 * keyed by vehicle system id. The first display uses that cache and calls the server only when the
 * cache is empty, while a pull to refresh always calls the server. Server results are written to
 * the cache, and bindVehiclesData copies the cache into the adapter before applying any search
 * text, whose watcher filters the adapter.
 */
package com.garbevia.fragments.fleet;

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
import com.garbevia.Utilities.StaticLanguageHelper;
import com.garbevia.Utilities.UIHelper;
import com.garbevia.fragments.abstracts.BaseFragment;
import com.garbevia.fragments.location.AssetLocationFragment;
import com.garbevia.fragments.location.PlaybackFragment;
import com.garbevia.model.response.VehicleEntity;
import com.garbevia.network.CallbackRetrofit;
import com.garbevia.network.WebServiceFactory;
import com.garbevia.ui.adapters.VehicleArrayListAdapter;
import com.garbevia.ui.viewbinders.VehicleBinder;
import com.garbevia.ui.views.AnyEditTextView;
import com.garbevia.ui.views.AnyTextView;
import com.garbevia.ui.views.SwipeRefreshLayout;
import com.garbevia.ui.views.TitleBar;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class VehiclesFragment extends BaseFragment implements View.OnClickListener, OnRefreshListener {
    /**
     * Static, so it is shared by every instance: newInstance writes it before the fragment exists,
     * and bindVehiclesData consumes and resets it.
     */
    private static String filter = "";
    @BindView(R.id.edtTxtSearch)
    AnyEditTextView edtTxtSearch;
    @BindView(R.id.vehicleListView)
    ListView vehicleListView;
    @BindView(R.id.txtEmpty)
    AnyTextView txtEmpty;
    @BindView(R.id.swipeRefresh)
    SwipeRefreshLayout swipeRefresh;

    /**
     * Kept across view recreation so onCreateView can return the same inflated hierarchy.
     */
    private View rootView;
    /**
     * Set true in onCreate and cleared on the first onActivityCreated, so the delayed initial load
     * runs once per fragment instance, not each time its view is recreated.
     */
    private boolean isFirstTime = false;

    private VehicleArrayListAdapter mAdapter;

    /**
     * Rebuilds the adapter contents from the cache: it clears the list, attaches the adapter, adds
     * the cached values and notifies observers. Only then does it set the search text, because
     * setting it fires the text watcher, which filters or refreshes the freshly filled adapter.
     * Items come from the map's values, so their order is whatever the cached map yields.
     */
    private void bindVehiclesData() {
        // Fallback for when onCreate has not yet created the adapter; the binder receives the
        // vehicle count only at construction time.
        if (mAdapter == null) {
            mAdapter = new VehicleArrayListAdapter(getMainActivity(),
                    new ArrayList<>(),
                    new VehicleBinder(preferenceHelper.getVehicles().size(),
                            this));
        }

        mAdapter.clearList();

        vehicleListView.setAdapter(mAdapter);

        mAdapter.addAll(new ArrayList<>(preferenceHelper.getVehicles().values()));

        mAdapter.notifyDataSetChanged();

        // The pending filter is applied only when there is something to filter. For example,
        // filter "ABC" with 5 vehicles sets the search text to ABC and resets filter to empty.
        // With 0 vehicles the text is cleared and ABC stays pending for a later bind.
        if (!filter.isEmpty() && mAdapter.getList().size() > 0) {
            edtTxtSearch.setText(filter);
            filter = "";
        } else {
            edtTxtSearch.setText("");
        }

        swipeRefresh.setRefreshing(false);
    }

    /**
     * Fetches the vehicle list with the stored access token and handles each outcome in a
     * status-specific callback. Every callback that finds the fragment still added stops the
     * refresh spinner. Without a logged-in user nothing is requested, and the spinner is left as
     * it is.
     */
    private void getVehicles() {
        if (preferenceHelper.getUser() == null) return;

        WebServiceFactory.getAuthInstance(preferenceHelper.getAccessToken())
                .getVehicleInformation(new CallbackRetrofit<ArrayList<VehicleEntity>>() {
            @Override
            public void on200(ArrayList<VehicleEntity> vehicleList, Response response) {
                // The response can arrive after the fragment is detached; returning early avoids
                // touching views and resources of a screen that is gone.
                if (!isAdded()) {
                    return;
                }

                // Only a non-empty list replaces the cache; an empty or missing body keeps the
                // previous vehicles, and the list is not rebound.
                if (vehicleList != null && !vehicleList.isEmpty()) {
                    HashMap<String, VehicleEntity> vehiclesMap = new HashMap<>();
                    for (VehicleEntity vehicle : vehicleList) {
                        // Keyed by system id, so two entries with the same id collapse to the last
                        // one in the response.
                        vehiclesMap.put(vehicle.getVehicleSystemId(), vehicle);
                    }

                    preferenceHelper.putVehicles(vehiclesMap);

                    swipeRefresh.setRefreshing(false);
                    bindVehiclesData();
                } else {
                    swipeRefresh.setRefreshing(false);
                }
            }

            @Override
            public void on204(ArrayList<VehicleEntity> vehicleList, Response response) {
                if (!isAdded()) {
                    return;
                }

                // Unlike on200, this path stores whatever list arrives. An empty list, or no body,
                // replaces the cache with an empty map.
                HashMap<String, VehicleEntity> vehiclesMap = new HashMap<>();
                if (vehicleList != null) {
                    for (VehicleEntity vehicle : vehicleList) {
                        vehiclesMap.put(vehicle.getVehicleSystemId(), vehicle);
                    }
                }

                preferenceHelper.putVehicles(vehiclesMap);

                swipeRefresh.setRefreshing(false);
                bindVehiclesData();
            }

            @Override
            public void on400(RetrofitError error) {
                if (!isAdded()) {
                    return;
                }

                swipeRefresh.setRefreshing(false);
            }

            @Override
            public void on401(RetrofitError error) {
                if (!isAdded()) {
                    return;
                }

                swipeRefresh.setRefreshing(false);

                // An unauthorised response ends the session through the activity before the expiry
                // message is shown.
                getMainActivity().revokeUserSession();

                displayResponse(getResources().getString(R.string.session_expired));
            }

            @Override
            public void on403(RetrofitError error) {
                if (!isAdded()) {
                    return;
                }

                swipeRefresh.setRefreshing(false);
            }

            @Override
            public void on404(RetrofitError error) {
                if (!isAdded()) {
                    return;
                }

                swipeRefresh.setRefreshing(false);
            }

            @Override
            public void onFailure(RetrofitError error) {
                if (!isAdded()) {
                    return;
                }

                swipeRefresh.setRefreshing(false);
            }
        });
    }

    /**
     * Records the search text to apply on first bind and returns a new fragment; the text is held
     * in the static field, not in the fragment's arguments.
     */
    public static VehiclesFragment newInstance(String newFilter) {
        filter = newFilter;
        return new VehiclesFragment();
    }

    private void setListeners() {
        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setListView(vehicleListView);
        swipeRefresh.setColorSchemeResources(R.color.app_pink);

        addEmptyStringValidator(edtTxtSearch);

        // When the adapter has no items, the list view hides itself and shows txtEmpty instead.
        vehicleListView.setEmptyView(txtEmpty);

        if (preferenceHelper.getUser() != null && preferenceHelper.getUser().isLiveTrackingPrivileges()) {
            edtTxtSearch.setHint(getMainActivity().getResources().getString(R.string.search_vehicle));
        } else {
            edtTxtSearch.setHint(getMainActivity().getResources().getString(R.string.search_vehicle_name));
        }

        edtTxtSearch.setOnEditorActionListener((textView, actionId, keyEvent) -> {
            // Consumes the Done action after hiding the keyboard; any other action returns false
            // so default handling runs.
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

                // Text is trimmed first, so whitespace-only input counts as empty and restores the
                // full list through refreshList instead of filtering. mAdapter exists here because
                // onCreate creates it before any view exists.
                if (edtTxtSearch.getText().toString().trim().length() > 0) {
                    mAdapter.getFilter().filter(edtTxtSearch.getText().toString().trim());
                } else {
                    mAdapter.refreshList();
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        setListeners();
        // On first creation the spinner is shown at once and the load is posted 1500 ms later on
        // the current thread's looper. A null or empty cache triggers a server request; otherwise
        // the cached vehicles are bound directly.
        if (isFirstTime) {
            swipeRefresh.setRefreshing(true);
            isFirstTime = false;
            // Use cached vehicles when available, otherwise load them from the server
            new Handler().postDelayed(() -> {
                if (preferenceHelper.getVehicles() == null || preferenceHelper.getVehicles().isEmpty()) {
                    getVehicles();
                } else {
                    bindVehiclesData();
                }
            }, 1500);
        }
    }

    /**
     * Row, location and playback taps share one handler. Each one refuses while a title-bar
     * progress bar or a refresh is active, then reads the adapter position from the clicked view's
     * tag.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rlVehicleRow:
                if (getTitleBar().isProgressBarShowing() || swipeRefresh.isRefreshing()) {
                    UIHelper.showShortToastInCenter(getMainActivity(), R.string.message_wait);
                    return;
                }

                // The tag is unboxed to an int, so the clicked view must carry an Integer tag.
                int selectedPosition = (int) view.getTag();
                VehicleEntity selectedVehicle = mAdapter.getItemFromList(selectedPosition);

                getMainActivity().addFragmentWithAnimation(VehicleInformationFragment.newInstance(selectedVehicle), VehicleInformationFragment.class.getSimpleName());
                break;

            case R.id.btnLocation:
                if (getTitleBar().isProgressBarShowing() || swipeRefresh.isRefreshing()) {
                    UIHelper.showShortToastInCenter(getMainActivity(), R.string.message_wait);
                    return;
                }

                int trackedPosition = (int) view.getTag();
                VehicleEntity trackedVehicle = mAdapter.getItemFromList(trackedPosition);

                StaticLanguageHelper staticLanguageHelper = new StaticLanguageHelper(getMainActivity());
                // The vehicle's cid is turned into a status string; when it matches the " NA"
                // marker, a not-available message is shown instead of the location screen.
                String status = staticLanguageHelper.getVehicleStatus(trackedVehicle.getCid());

                if (!" NA".equalsIgnoreCase(status)) {
                    getMainActivity().addFragmentWithAnimation(AssetLocationFragment.newInstance(trackedVehicle, trackedVehicle.getVehicleSystemId()), AssetLocationFragment.class.getSimpleName());
                } else {
                    displayResponse(getMainActivity().getResources().getString(R.string.not_available));
                }
                break;

            case R.id.btnPlayBack:
                if (getTitleBar().isProgressBarShowing() || swipeRefresh.isRefreshing()) {
                    UIHelper.showShortToastInCenter(getMainActivity(), R.string.message_wait);
                    return;
                }

                int position = (int) view.getTag();
                VehicleEntity vehicle = mAdapter.getItemFromList(position);
                if (vehicle != null) {
                    getMainActivity().addFragmentWithAnimation(PlaybackFragment.newInstance(vehicle), PlaybackFragment.class.getSimpleName());
                } else {
                    displayResponse(getMainActivity().getResources().getString(R.string.not_available));
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        isFirstTime = true;
        // Created before any view exists, so the text watcher and bindVehiclesData always find an
        // adapter; the binder gets the cached vehicle count as it is at this moment.
        mAdapter = new VehicleArrayListAdapter(getMainActivity(),
                new ArrayList<>(),
                new VehicleBinder(preferenceHelper.getVehicles().size(),
                        this));
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // The first call inflates the layout, and later calls reuse it. A reused view is first
        // removed from the passed container, because a view that still has a parent cannot be
        // attached again. Views are rebound every time so the fields point at the reused
        // hierarchy.
        if (this.rootView  == null) {
            this.rootView = layoutInflater.inflate(R.layout.fragment_vehicles, viewGroup, false);
        } else {
            viewGroup.removeView(this.rootView);
        }
        ButterKnife.bind(this, this.rootView);
        return this.rootView;
    }

    @Override
    public void onRefresh() {
        // A pull to refresh always goes to the server and skips the cache check used on first
        // display.
        swipeRefresh.setRefreshing(true);
        getVehicles();
    }

    @Override
    public void setTitleBar(TitleBar titleBar) {
        super.setTitleBar(titleBar);
        // The menu, notification and message buttons all use the same busy check as the list
        // clicks. The latter two clear the search text, which through the watcher restores the
        // full list, before navigating away.
        titleBar.hideButtons();

        titleBar.setHeading(getMainActivity().getResources().getString(R.string.vehicles));
        titleBar.showLeftButton(R.drawable.ic_btn_menu, view -> {
            if (titleBar.isProgressBarShowing() || swipeRefresh.isRefreshing()) {
                UIHelper.showShortToastInCenter(getMainActivity(), R.string.message_wait);
            } else {
                UIHelper.hideSoftKeyboard(getMainActivity(), edtTxtSearch);
                getMainActivity().toggleSideMenu();
            }
        });

        titleBar.showNotificationCount(view -> {
            if (titleBar.isProgressBarShowing() || swipeRefresh.isRefreshing()) {
                UIHelper.showShortToastInCenter(getMainActivity(), R.string.message_wait);
            } else {
                UIHelper.hideSoftKeyboard(getMainActivity(), edtTxtSearch);
                edtTxtSearch.setText("");
                getMainActivity().openEvents();
            }
        });

        titleBar.showMessageCount(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (titleBar.isProgressBarShowing() || swipeRefresh.isRefreshing()) {
                            UIHelper.showShortToastInCenter(getMainActivity(), R.string.message_wait);
                        } else {
                            UIHelper.hideSoftKeyboard(getMainActivity(), edtTxtSearch);
                            edtTxtSearch.setText("");
                            getMainActivity().openMessaging();
                        }
                    }
                }
        );
    }
}
