/*
 * Shows the driver's dashboard. The header holds the user's name and avatar and up to two vehicle
 * names, and below it a tabbed pager holds five DispatchFragment pages that are built once and
 * reused when the view is recreated. onActivityCreated wires the click listeners and builds the
 * tabs and adapter. It then posts the header render after 100 ms and the dispatch fetch after 500
 * ms on a shared Handler. The fetch stores assignments keyed by id in preferenceHelper and sends a
 * "DriverDispatchUpdates" local broadcast, while an "AllVehiclesUpdated" broadcast, received only
 * between onResume and onPause, redraws the header.
 */
package com.garbevia.fragments.dashboard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garbevia.R;
import com.garbevia.fragments.abstracts.BaseFragment;
import com.garbevia.fragments.dispatch.DispatchFragment;
import com.garbevia.fragments.fleet.VehiclesFragment;
import com.garbevia.interfaces.AppListeners;
import com.garbevia.model.response.AssignmentEntity;
import com.garbevia.model.response.VehicleEntity;
import com.garbevia.network.CallbackRetrofit;
import com.garbevia.network.WebServiceFactory;
import com.garbevia.ui.views.AnyTextView;
import com.garbevia.ui.views.SwipeRefreshLayout;
import com.garbevia.ui.views.TitleBar;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class DriverHomeFragment extends BaseFragment implements View.OnClickListener, AppListeners.OnSwipeRefresh {

    @BindView(R.id.txtUserName)
    AnyTextView txtUserName;
    @BindView(R.id.txtAssetNames)
    AnyTextView txtAssetNames;
    @BindView(R.id.txtLblAssets)
    AnyTextView txtLblAssets;
    @BindView(R.id.btnViewMore)
    AnyTextView btnViewMore;
    @BindView(R.id.imgUserProfile)
    CircleImageView imgUserProfile;
    @BindView(R.id.viewPagerDispatch)
    ViewPager viewPagerDispatch;
    @BindView(R.id.viewPagerTab)
    SmartTabLayout viewPagerTab;
    @BindView(R.id.rlVehiclesNames)
    RelativeLayout rlVehiclesNames;

    /**
     * Filled once by initFragments and read by position in DispatchViewPager, so its order is the
     * tab order. It lives on the fragment instance, so it outlasts onDestroyView, and a recreated
     * view gets the same page objects.
     */
    private ArrayList<DispatchFragment> allFragments = new ArrayList<>();
    /**
     * Created on the first setViewPager call; later calls only notify it.
     */
    private DispatchViewPager pagerAdapter;
    /**
     * Inflated once and returned again by later onCreateView calls, so the pager, tabs and bound
     * views stay the same objects.
     */
    private View rootView;
    // Runs the delayed header and dispatch loads below; onDestroyView drops those still waiting.
    private final Handler handler = new Handler();
    /**
     * Posts setUI half a second after the broadcast and checks the action again, ignoring case,
     * before running it. The post goes through handler, so onDestroyView also drops it.
     */
    private BroadcastReceiver allVehiclesUpdate = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {

            handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (intent != null && intent.getAction() != null && intent.getAction().equalsIgnoreCase("AllVehiclesUpdated"))
                                            setUI();
                                    }
                                }
                    , 500);
        }
    };

    /**
     * Runs only when a user is stored; otherwise no loader is shown and nothing is requested.
     * Every callback returns at once if the fragment is no longer added, so nothing touches
     * resources or the activity after removal.
     */
    private void getAllDispatch() {
        if (preferenceHelper.getUser() != null) {
            showLoading();
            WebServiceFactory.getAuthInstance(preferenceHelper.getAccessToken()).getAllDispatch(new CallbackRetrofit<ArrayList<AssignmentEntity>>() {
                @Override
                public void on200(ArrayList<AssignmentEntity> responseObject, Response response) {
                    if (!isAdded()) {
                        return;
                    }
                    hideLoading();
                    if (responseObject != null) {
                        // Keyed by id, so if the response repeats an id only its last entry is
                        // kept; two entries with id "7" store one. The data reaches the pages only
                        // through preferenceHelper plus the broadcast.
                        HashMap<String, AssignmentEntity> assignments = new HashMap<>();
                        for (AssignmentEntity entity : responseObject) {
                            assignments.put(entity.getId(), entity);
                        }
                        preferenceHelper.putAssignments(assignments);
                        notifyDispatchUpdates();
                    }
                }

                @Override
                public void on204(ArrayList<AssignmentEntity> responseObject, Response response) {
                    if (!isAdded()) {
                        return;
                    }
                    hideLoading();
                    // Unlike on200, a 204 always writes and broadcasts a map, and that map is
                    // empty when the body is null.
                    HashMap<String, AssignmentEntity> assignments = new HashMap<>();

                    if (responseObject != null) {
                        for (AssignmentEntity entity : responseObject) {
                            assignments.put(entity.getId(), entity);
                        }
                    }

                    preferenceHelper.putAssignments(assignments);
                    notifyDispatchUpdates();
                }

                @Override
                public void on403(RetrofitError retrofitError) {
                    if (!isAdded()) {
                        return;
                    }
                    hideLoading();
                }

                @Override
                public void on404(RetrofitError retrofitError) {
                    if (!isAdded()) {
                        return;
                    }
                    hideLoading();
                }

                @Override
                public void on400(RetrofitError retrofitError) {
                    if (!isAdded()) {
                        return;
                    }
                    hideLoading();
                }

                @Override
                public void on401(RetrofitError retrofitError) {
                    if (!isAdded()) {
                        return;
                    }
                    hideLoading();
                    // Only a 401 goes past hiding the loader: it revokes the session through the
                    // activity and shows the expired-session message.
                    getMainActivity().revokeUserSession();
                    displayResponse(getResources().getString(R.string.session_expired));
                }

                @Override
                public void onFailure(RetrofitError error) {
                    if (!isAdded()) {
                        return;
                    }
                    hideLoading();
                }
            });
        }
    }

    /**
     * Each of the five pages gets a localized title and this fragment as its listener, which is
     * how a pull-to-refresh on a page reaches doRefresh.
     */
    private void initFragments() {
        DispatchFragment allDispatch = new DispatchFragment();
        allDispatch.setTitleAndListener(getMainActivity().getResources().getString(R.string.all), this);

        DispatchFragment pendingDispatchFrag = new DispatchFragment();
        pendingDispatchFrag.setTitleAndListener(getMainActivity().getResources().getString(R.string.pending), this);

        DispatchFragment inProgressFragment = new DispatchFragment();
        inProgressFragment.setTitleAndListener(getMainActivity().getResources().getString(R.string.in_progress), this);

        DispatchFragment doneDispatchFragment = new DispatchFragment();
        doneDispatchFragment.setTitleAndListener(getMainActivity().getResources().getString(R.string.done), this);

        DispatchFragment scheduledDispatchFragment = new DispatchFragment();
        scheduledDispatchFragment.setTitleAndListener(getMainActivity().getResources().getString(R.string.scheduled), this);

        // Tab order is mirrored for right-to-left layout
        if (preferenceHelper.isArabic()) {
            allFragments.add(allDispatch);
            allFragments.add(doneDispatchFragment);
            allFragments.add(scheduledDispatchFragment);
            allFragments.add(pendingDispatchFrag);
            allFragments.add(inProgressFragment);
        } else {
            allFragments.add(inProgressFragment);
            allFragments.add(pendingDispatchFrag);
            allFragments.add(scheduledDispatchFragment);
            allFragments.add(doneDispatchFragment);
            allFragments.add(allDispatch);
        }
    }

    public static DriverHomeFragment newInstance() {
        return new DriverHomeFragment();
    }

    /**
     * The broadcast carries no extras; the assignments themselves travel only through
     * preferenceHelper.
     */
    private void notifyDispatchUpdates() {
        Intent intent = new Intent("DriverDispatchUpdates");
        LocalBroadcastManager.getInstance(getMainActivity()).sendBroadcast(intent);
    }

    /**
     * initFragments is called from here, so allFragments is filled before setViewPager creates the
     * adapter that reads it. A recreated view keeps the tabs built the first time.
     */
    private void setListeners() {
        txtLblAssets.setOnClickListener(this);
        btnViewMore.setOnClickListener(this);
        txtAssetNames.setOnClickListener(this);
        if (allFragments.isEmpty()) {
            initFragments();
        }
    }

    /**
     * Reads everything from preferenceHelper, so it can be re-run at any time to redraw the
     * header. The avatar is requested only for a URL that is not blank after trimming. The
     * placeholder is shown while it loads and when it fails or is cancelled.
     */
    private void setUI() {
        if (preferenceHelper.getUser() != null) {
            txtUserName.setText(preferenceHelper.isArabic() ? preferenceHelper.getUser().getNameAr() : preferenceHelper.getUser().getName());
            if (preferenceHelper.getUser().getAvatarUrl() != null && !preferenceHelper.getUser().getAvatarUrl().trim().isEmpty()) {
                ImageLoader.getInstance().loadImage(preferenceHelper.getUser().getAvatarUrl().trim(), new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                        imgUserProfile.setImageResource(R.drawable.img_user_place_holder);
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        imgUserProfile.setImageResource(R.drawable.img_user_place_holder);
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        imgUserProfile.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                        imgUserProfile.setImageResource(R.drawable.img_user_place_holder);
                    }
                });
            }
        }

        if (!preferenceHelper.getVehicles().values().isEmpty()) {
            // Names come from the first two values in the stored map's iteration order.
            ArrayList<VehicleEntity> arrayList = new ArrayList<>(preferenceHelper.getVehicles().values());
            String nameOfCar;
            if (preferenceHelper.isArabic()) {
                nameOfCar = arrayList.get(0).getNameCarAr();
                if (arrayList.size() > 1) {
                    // The Arabic comma is used as the separator so the joined text reads correctly
                    // in Arabic.
                    nameOfCar = nameOfCar + " \u060c " + arrayList.get(1).getNameCarAr();
                }
            } else {
                nameOfCar = arrayList.get(0).getNameCar();
                if (arrayList.size() > 1) {
                    nameOfCar = nameOfCar + " , " + arrayList.get(1).getNameCar();
                }
            }

            txtAssetNames.setText(nameOfCar);

            // Only the first two vehicle names are shown; the rest is summarized
            if (arrayList.size() > 2) {
                // With 5 vehicles, two names are shown and the remainder, 5 - 2 = 3, goes into the
                // view_more string.
                btnViewMore.setText(getMainActivity().getResources().getString(R.string.view_more, String.valueOf(arrayList.size() - 2)));
                btnViewMore.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the button's space in the row; with no vehicles at all, the
                // whole row is GONE.
                btnViewMore.setVisibility(View.INVISIBLE);
            }

            rlVehiclesNames.setVisibility(View.VISIBLE);
        } else {
            btnViewMore.setVisibility(View.INVISIBLE);
            rlVehiclesNames.setVisibility(View.GONE);
        }
    }

    private void setViewPager() {
        // The adapter is null only on the first call. On a recreated view the same ViewPager comes
        // back through rootView, so a notify is enough.
        if (pagerAdapter == null) {
            pagerAdapter = new DispatchViewPager(getChildFragmentManager());
            viewPagerDispatch.setAdapter(pagerAdapter);
            viewPagerTab.setViewPager(viewPagerDispatch);
            // The Arabic list is the reverse of the other order, so index 4 there and index 0
            // otherwise are both the In Progress page.
            viewPagerDispatch.setCurrentItem(preferenceHelper.isArabic() ? 4 : 0);
        } else {
            pagerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setListeners();
        setViewPager();
        // setListeners runs before setViewPager so that allFragments is filled first. The header
        // render and the fetch are then posted on handler so that onDestroyView can cancel either
        // one.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setUI();
            }
        }, 100);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getAllDispatch();
            }
        }, 500);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txtAssetNames:
            case R.id.btnViewMore:
            case R.id.txtLblAssets:
                // The vehicles screen opens only if it is not already present; the back stack is
                // first popped to its first entry, so the vehicles screen is added on top of it.
                if (!getMainActivity().isFragmentPresentByString(VehiclesFragment.class.getSimpleName())) {
                    getMainActivity().popBackStackTillEntry(0);
                    getMainActivity().addFragment(VehiclesFragment.newInstance(""), VehiclesFragment.class.getSimpleName());
                }
                break;
            default:
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On a later call the cached view is removed from the passed container before it is
        // returned, and ButterKnife binds the fields again to the same views.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_driver_home, container, false);
        } else {
            container.removeView(rootView);
        }
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // The null token removes every pending post on handler, including the delayed setUI from
        // the broadcast receiver.
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The receiver is registered only while the fragment is resumed, so header updates
        // broadcast while paused are not received.
        hideLoading();
        LocalBroadcastManager.getInstance(getMainActivity()).unregisterReceiver(allVehiclesUpdate);
    }

    @Override
    public void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(getMainActivity()).registerReceiver(allVehiclesUpdate, new IntentFilter("AllVehiclesUpdated"));
    }

    @Override
    public void setTitleBar(TitleBar titleBar) {
        super.setTitleBar(titleBar);
        titleBar.hideButtons();
        titleBar.showLogo();
        titleBar.showLeftButton(R.drawable.ic_btn_menu, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getMainActivity().toggleSideMenu();
            }
        });

        titleBar.showNotificationCount(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getMainActivity().openEvents();
            }
        });

        titleBar.showMessageCount(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getMainActivity().openMessaging();
            }
        });
    }

    @Override
    public void getInstance(SwipeRefreshLayout swipeRefreshLayout) {

    }

    @Override
    public void doRefresh(SwipeRefreshLayout srl) {
        getAllDispatch();
    }

    /**
     * Returns the prebuilt page instances from allFragments instead of creating new ones. The tab
     * titles come from each page's title field.
     */
    protected class DispatchViewPager extends FragmentStatePagerAdapter {

        DispatchViewPager(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return allFragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return allFragments.get(position).title;
        }

        @Override
        public int getCount() {
            return allFragments.size();
        }

        // Page state is not persisted
        @Override
        public Parcelable saveState() {
            return null;
        }
    }

    @Override
    protected void showLoading() {
        super.showLoading();
    }

    @Override
    protected void hideLoading() {
        super.hideLoading();
    }
}
