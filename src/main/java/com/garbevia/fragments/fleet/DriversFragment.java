/*
 * Lists every driver from the cache in preferenceHelper, which is keyed by driver system id, and
 * filters the list as the user types. onCreate builds the adapter and marks the first run.
 * onActivityCreated wires the listeners and, on that first run only, binds the cached drivers or
 * fetches them from the web service. getDrivers rebuilds the cache on a 200 or 204 response and
 * stops the refresh spinner in every callback. A 401 response also ends the user session. Row and
 * location taps arrive through DriverBinder with the row position in the view tag, and are refused
 * with a wait toast while the title bar progress or the refresh spinner is showing.
 */
package com.garbevia.fragments.fleet;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garbevia.R;
import com.garbevia.Utilities.StaticLanguageHelper;
import com.garbevia.Utilities.UIHelper;
import com.garbevia.fragments.abstracts.BaseFragment;
import com.garbevia.fragments.location.AssetLocationFragment;
import com.garbevia.model.response.DriverEntity;
import com.garbevia.model.response.VehicleEntity;
import com.garbevia.network.CallbackRetrofit;
import com.garbevia.network.WebServiceFactory;
import com.garbevia.ui.adapters.DriverArrayListAdapter;
import com.garbevia.ui.viewbinders.DriverBinder;
import com.garbevia.ui.views.AnyEditTextView;
import com.garbevia.ui.views.AnyTextView;
import com.garbevia.ui.views.SwipeRefreshLayout;
import com.garbevia.ui.views.TitleBar;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class DriversFragment extends BaseFragment implements View.OnClickListener,
        OnRefreshListener {

    @BindView(R.id.edtTxtSearch)
    AnyEditTextView edtTxtSearch;

    @BindView(R.id.txtEmpty)
    AnyTextView txtEmpty;

    @BindView(R.id.driversListView)
    ListView driversListView;

    @BindView(R.id.swipeRefresh)
    SwipeRefreshLayout swipeRefresh;

    /**
     * Reused by onCreateView so the layout is inflated once per fragment instance.
     */
    private View rootView;
    private DriverArrayListAdapter mAdapter;
    /**
     * Set true in onCreate and cleared on the first onActivityCreated. When the view is recreated
     * after a back navigation, onCreate does not run again, so the list is not reloaded.
     */
    private boolean isFirstTime = false;

    /**
     * Replaces the adapter contents with the cached drivers and stops the spinner. The adapter is
     * normally built in onCreate, and its DriverBinder gets the cache size at the time it was
     * created.
     */
    private void bindDriverData() {
        if (mAdapter == null) {
            mAdapter = new DriverArrayListAdapter(getMainActivity(), new ArrayList<DriverEntity>(),
                    new DriverBinder(preferenceHelper.getDrivers().size(), this));
        }
        mAdapter.clearList();
        driversListView.setAdapter(mAdapter);
        // The cached values are copied into a new list before being handed to the adapter.
        mAdapter.addAll(new ArrayList<>(preferenceHelper.getDrivers().values()));
        mAdapter.notifyDataSetChanged();
        swipeRefresh.setRefreshing(false);
    }

    private void getDrivers() {
        // With no signed-in user, no request is made.
        if (preferenceHelper.getUser() != null) {
            WebServiceFactory.getAuthInstance(preferenceHelper.getAccessToken())
                    .getAllDrivers(new CallbackRetrofit<ArrayList<DriverEntity>>() {

                                       @Override
                                       public void on200(final ArrayList<DriverEntity> driverEntities, final Response response) {
                                           // Each callback may arrive after the fragment has been
                                           // removed, so it returns before touching views or the
                                           // activity.
                                           if (!isAdded()) {
                                               return;
                                           }
                                           // A null or empty 200 body leaves the cache and the
                                           // list unchanged. Duplicate driver ids keep the last
                                           // entry; for example, ids A, B, A give two entries,
                                           // with the second A.
                                           if (null != driverEntities && !driverEntities.isEmpty()) {
                                               HashMap<String, DriverEntity> driversMap = new HashMap<String, DriverEntity>();
                                               for (DriverEntity driverEntity : driverEntities) {
                                                   driversMap.put(driverEntity.getDriverSystemId(), driverEntity);
                                               }
                                               preferenceHelper.putDrivers(driversMap);
                                               bindDriverData();
                                           }
                                           swipeRefresh.setRefreshing(false);
                                       }

                                       @Override
                                       public void on204(final ArrayList<DriverEntity> driverEntities, final Response response) {
                                           if (!isAdded()) {
                                               return;
                                           }
                                           swipeRefresh.setRefreshing(false);
                                           HashMap<String, DriverEntity> driversMap = new HashMap<String, DriverEntity>();
                                           for (DriverEntity driverEntity : driverEntities) {
                                               driversMap.put(driverEntity.getDriverSystemId(), driverEntity);
                                           }
                                           preferenceHelper.putDrivers(driversMap);
                                           bindDriverData();
                                           swipeRefresh.setRefreshing(false);
                                       }

                                       @Override
                                       public void on400(final RetrofitError retrofitError) {
                                           if (!isAdded()) {
                                               return;
                                           }
                                           swipeRefresh.setRefreshing(false);
                                       }

                                       @Override
                                       public void on401(final RetrofitError retrofitError) {
                                           if (!isAdded()) {
                                               return;
                                           }
                                           swipeRefresh.setRefreshing(false);
                                           // The session is revoked first, and then the expiry
                                           // message is displayed.
                                           getMainActivity().revokeUserSession();
                                           displayResponse(getResources().getString(R.string.session_expired));
                                       }

                                       @Override
                                       public void on403(final RetrofitError retrofitError) {
                                           if (!isAdded()) {
                                               return;
                                           }
                                           swipeRefresh.setRefreshing(false);
                                       }

                                       @Override
                                       public void on404(final RetrofitError retrofitError) {
                                           if (!isAdded()) {
                                               return;
                                           }
                                           swipeRefresh.setRefreshing(false);
                                       }

                                       @Override
                                       public void onFailure(final RetrofitError retrofitError) {
                                           if (!isAdded()) {
                                               return;
                                           }
                                           swipeRefresh.setRefreshing(false);
                                       }
                                   }
                    );
        }
    }

    /**
     * @return true if not default otherwise false
     */
    private Boolean isNotDefaultDriver(DriverEntity driverEntity) {
        Boolean result;
        if (driverEntity.getFullName().equals("Driver") || driverEntity.getFullName().equals("سائق") || driverEntity.getFullNameAr().equals("Driver") || driverEntity.getFullNameAr().equals("سائق")) {
            result = false;

            displayResponse(getMainActivity().getResources().getString(R.string.driver_can_not_track));
        } else {
            result = true;
        }

        return result;
    }

    public static DriversFragment newInstance() {
        return new DriversFragment();
    }

    private void setListeners() {
        // Pull-to-refresh calls onRefresh on this fragment.
        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setListView(driversListView);
        swipeRefresh.setColorSchemeResources(R.color.app_pink);

        addEmptyStringValidator(edtTxtSearch);
        // txtEmpty is shown whenever the adapter has no rows, including when a filter matches no
        // driver.
        driversListView.setEmptyView(txtEmpty);

        edtTxtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
                // The Done action hides the keyboard and consumes the event; any other action is
                // left to the default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    UIHelper.hideSoftKeyboard(getMainActivity(), edtTxtSearch);
                    return true;
                }
                return false;
            }
        });

        edtTxtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(final Editable s) {
            }

            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count,
                                          final int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before,
                                      final int count) {
                // Filters on the trimmed query, so " ab " searches for "ab". A blank query
                // restores the full list through refreshList. This relies on mAdapter, which
                // onCreate has already built.
                if (edtTxtSearch.getText().toString().trim().length() > 0) {
                    mAdapter.getFilter().filter(edtTxtSearch.getText().toString().trim());
                } else {
                    mAdapter.refreshList();
                }
            }
        });
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setListeners();
        // On the first run the spinner starts at once, and after 1500 ms a non-empty cache is
        // bound without a request; otherwise the drivers are fetched.
        if (isFirstTime) {
            swipeRefresh.setRefreshing(true);
            isFirstTime = false;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (preferenceHelper.getDrivers() != null && !preferenceHelper.getDrivers().isEmpty()) {
                        bindDriverData();
                    } else {
                        getDrivers();
                    }
                }
            }, 1500);
        }
    }

    @Override
    public void onClick(final View v) {
        // Taps are handled only while neither the title bar progress nor the refresh spinner is
        // showing.
        if (!getTitleBar().isProgressBarShowing() && !swipeRefresh.isRefreshing()) {
            switch (v.getId()) {
                case R.id.rlDriverRow:
                    // The tag must hold an Integer position into the adapter's current, possibly
                    // filtered, list.
                    int position = (int) v.getTag();
                    DriverEntity driverEntity = mAdapter.getItemFromList(position);
                    getMainActivity().addFragmentWithAnimation(DriverInformationFragment.newInstance(driverEntity), DriverInformationFragment.class.getSimpleName());
                    break;

                case R.id.btnLocation:
                    int pos = (int) v.getTag();
                    DriverEntity driver = mAdapter.getItemFromList(pos);
                    // The same vehicle lookup as in DriverInformationFragment, but without any
                    // privilege check. A missing current vehicle, an unknown vehicle or a " NA"
                    // status shows not_available.
                    if(null != driver && !driver.getCurrentVehicleSystemId().trim().isEmpty()) {
                        VehicleEntity vehicle = preferenceHelper.getVehicles().get(driver.getCurrentVehicleSystemId().trim());
                        StaticLanguageHelper staticLanguageHelper = new StaticLanguageHelper(getMainActivity());
                        if (null != vehicle && !" NA".equalsIgnoreCase(staticLanguageHelper.getVehicleStatus(vehicle.getCid()))) {
                            getMainActivity().addFragmentWithAnimation(AssetLocationFragment.newInstance(vehicle, vehicle.getVehicleSystemId()), AssetLocationFragment.class.getSimpleName());
                        } else {
                            displayResponse(getMainActivity().getResources().getString(R.string.not_available));
                        }
                    }else{
                        displayResponse(getMainActivity().getResources().getString(R.string.not_available));
                    }
                    break;

                default:
                    break;
            }

        } else if (v.getId() == R.id.rlDriverRow || v.getId() == R.id.btnLocation) {
            UIHelper.showShortToastInCenter(getMainActivity(), R.string.message_wait);
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isFirstTime = true;
        // Built here so the search listener and bindDriverData always find an adapter.
        mAdapter = new DriverArrayListAdapter(getMainActivity(), new ArrayList<DriverEntity>(),
                new DriverBinder(preferenceHelper.getDrivers().size(), DriversFragment.this));
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        // On a reused view, the view is removed from the container passed in and bound again, as
        // in DriverInformationFragment.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_drivers, container, false);
        } else {
            container.removeView(rootView);
        }
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onRefresh() {
        // The spinner stays on until one of getDrivers' callbacks turns it off.
        swipeRefresh.setRefreshing(true);
        getDrivers();
    }

    /**
     * Sets the heading and three buttons: side menu, events and messaging. Each action is refused
     * with the wait toast while a load is in progress, and the keyboard is hidden before leaving
     * the screen.
     */
    @Override
    public void setTitleBar(final TitleBar titleBar) {
        super.setTitleBar(titleBar);
        titleBar.hideButtons();
        titleBar.setHeading(getMainActivity().getResources().getString(R.string.drivers));
        titleBar.showLeftButton(R.drawable.ic_btn_menu, new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                if (!titleBar.isProgressBarShowing() && !swipeRefresh.isRefreshing()) {
                    UIHelper.hideSoftKeyboard(getMainActivity(), edtTxtSearch);
                    getMainActivity().toggleSideMenu();
                } else {
                    UIHelper.showShortToastInCenter(getMainActivity(), R.string.message_wait);
                }
            }
        });
        titleBar.showNotificationCount(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                if (!titleBar.isProgressBarShowing() && !swipeRefresh.isRefreshing()) {
                    UIHelper.hideSoftKeyboard(getMainActivity(), edtTxtSearch);
                    getMainActivity().openEvents();
                } else {
                    UIHelper.showShortToastInCenter(getMainActivity(), R.string.message_wait);
                }
            }
        });

        titleBar.showMessageCount(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                if (!titleBar.isProgressBarShowing() && !swipeRefresh.isRefreshing()) {
                    UIHelper.hideSoftKeyboard(getMainActivity(), edtTxtSearch);
                    getMainActivity().openMessaging();
                } else {
                    UIHelper.showShortToastInCenter(getMainActivity(), R.string.message_wait);
                }
            }
        });
    }
}
