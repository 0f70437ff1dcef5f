package com.garbevia.fragments.dispatch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garbevia.R;
import com.garbevia.fragments.abstracts.BaseFragment;
import com.garbevia.interfaces.AppListeners;
import com.garbevia.model.response.Assignment;
import com.garbevia.model.response.AssignmentEntity;
import com.garbevia.ui.adapters.ArrayListAdapter;
import com.garbevia.ui.viewbinders.DispatchBinder;
import com.garbevia.ui.views.AnyTextView;
import com.garbevia.ui.views.SwipeRefreshLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener;

import java.util.ArrayList;

/**
 * Lists the assignments stored in preferenceHelper, filtered by the status tab named in title.
 * Pull-to-refresh is handed to listener.
 */
public class DispatchFragment extends BaseFragment implements View.OnClickListener,
        OnRefreshListener {

    public String title = "";

    @BindView(R.id.assignmentListView)
    ListView assignmentListView;

    @BindView(R.id.txtEmpty)
    AnyTextView txtEmpty;

    @BindView(R.id.swipeRefresh)
    SwipeRefreshLayout swipeRefresh;

    private View rootView;
    private ArrayListAdapter<AssignmentEntity> mAdapter;
    private AppListeners.OnSwipeRefresh listener;

    /**
     * Rebuilds the list on each broadcast it receives. It is handed over with a
     * "DriverDispatchUpdates" filter in onResume and handed over again in onPause.
     */
    private BroadcastReceiver updateDispatch = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            bindAssignmentData();
        }
    };

    public DispatchFragment() {
    }

    /**
     * onCreate already creates mAdapter, so this check only covers a null adapter. Either way the
     * list is then refiltered from stored data.
     */
    private void bindAssignmentData() {

        if (mAdapter == null) {
            mAdapter = new ArrayListAdapter<>(getMainActivity(),
                                              new ArrayList<AssignmentEntity>(), new DispatchBinder());
        }

        filterBasedOnSelection();
    }

    /**
     * Maps the tab title to a comma-separated status list and keeps the entities whose effective
     * status appears in it. If the title matches no branch, mainStatuses stays empty and non-empty
     * statuses are dropped.
     */
    private void filterBasedOnSelection() {

        String mainStatuses = "";

        // The title is trimmed and compared case-insensitively against string resources, so it
        // must carry the same localized text. A cancelled status, under either spelling, appears
        // only in the "all" list, because no single-status branch produces it.
        if (title.trim().equalsIgnoreCase(getMainActivity().getResources().getString(R.string.all))) {
            mainStatuses = "PENDING, DONE, IN_PROGRESS, CANCELED, CANCELLED, SCHEDULED";
        } else if (title.trim().equalsIgnoreCase(getMainActivity().getResources().getString(R.string.pending))) {
            mainStatuses = "PENDING";
        } else if (title.trim().equalsIgnoreCase(getMainActivity().getResources().getString(R.string.in_progress))) {
            mainStatuses = "IN_PROGRESS";
        } else if (title.trim().equalsIgnoreCase(getMainActivity().getResources().getString(R.string.done))) {
            mainStatuses = "DONE";
        } else if (title.trim().equalsIgnoreCase(getMainActivity().getResources().getString(R.string.scheduled))) {
            mainStatuses = "SCHEDULED";
        }

        // The list is cleared before refilling, so repeated broadcasts do not duplicate entries.
        mAdapter.clearList();

        ArrayList<AssignmentEntity> assignmentEntities = new ArrayList(preferenceHelper.getAssignments().values());

        for (AssignmentEntity assignmentEntity : assignmentEntities) {

            String status = assignmentEntity.getStatus();

            // The current driver's own assignment status overrides the entity status
            for (Assignment assignment : assignmentEntity.getAssignments()) {

                // Only the first assignment whose driver id matches the current user, ignoring
                // case, overrides the status. Assignments with a null driver are skipped.
                if (assignment.getDriver() != null && assignment.getDriver().getDriverSystemId().equalsIgnoreCase(preferenceHelper.getUser().getUserSystemId())) {

                    status = assignment.getAssignmentStatus();

                    break;
                }
            }

            // This is a substring test. For example, "DONE" is found in "PENDING, DONE, IN_PROGRESS,
            // CANCELED, CANCELLED, SCHEDULED". A null status throws NullPointerException.
            if (mainStatuses.contains(status)) {
                mAdapter.add(assignmentEntity);
            }
        }

        mAdapter.notifyDataSetChanged();
    }

    private void setListeners() {
        assignmentListView.setEmptyView(txtEmpty);
        assignmentListView.setAdapter(mAdapter);
        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setListView(assignmentListView);
        swipeRefresh.setColorSchemeResources(R.color.app_pink);
        // listener is set through setTitleAndListener, or in onCreate when the system restores
        // this page.
        listener.getInstance(swipeRefresh);

        assignmentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                AssignmentEntity assignment = mAdapter.getItemFromList(position);

                getMainActivity().addFragmentWithAnimation(DispatchInformationFragment.newInstance(assignment),
                                                           DispatchInformationFragment.class
                                                                   .getSimpleName());
            }
        });
    }

    /**
     * Sets title and listener on this instance. It must run before onActivityCreated, because
     * setListeners and onRefresh dereference listener and the filter reads title; a page the
     * system restores gets both back in onCreate.
     */
    public void setTitleAndListener(String title, AppListeners.OnSwipeRefresh listener) {
        this.title = title;
        this.listener = listener;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("title", title);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setListeners();
        // Runs after setListeners, so the adapter and empty view are attached before the data is
        // filled in.
        bindAssignmentData();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored by the system without setTitleAndListener, the page gets its title back from its
        // saved state and its listener from the home screen that holds the pages.
        if (savedInstanceState != null) {
            title = savedInstanceState.getString("title", "");
            listener = (AppListeners.OnSwipeRefresh) getParentFragment();
        }
        mAdapter = new ArrayListAdapter<>(getMainActivity(), new ArrayList<AssignmentEntity>(),
                                          new DispatchBinder());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The inflated view is kept across view recreation. A reused rootView is removed from
        // container first, since a view can have only one parent.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.fragment_dispatch, container, false);
        } else {
            container.removeView(rootView);
        }

        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getMainActivity()).unregisterReceiver(updateDispatch);
    }

    @Override
    public void onRefresh() {
        // The refreshing state is cleared right away, and listener receives the layout to drive
        // any further refresh.
        swipeRefresh.setRefreshing(false);
        listener.doRefresh(swipeRefresh);
    }

    @Override
    public void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(getMainActivity()).registerReceiver(updateDispatch, new IntentFilter("DriverDispatchUpdates"));
    }
}
