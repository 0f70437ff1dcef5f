/*
 * Shows a full-screen single-choice dialog for playback filters, built from the static list given
 * to newInstance and drawn with EventFilterBinder. onCreateDialog makes an empty adapter, and
 * onStart refills it from arrayList and wires the buttons. A row tap checks only that row's name
 * through setSelection, and Apply reports the first checked entry to the PlaybackFilterSelection
 * listener before closing. It keeps no activity field and reaches resources only through
 * getActivity.
 */
package com.garbevia.ui.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import com.garbevia.R;
import com.garbevia.Utilities.UIHelper;
import com.garbevia.interfaces.AppListeners;
import com.garbevia.model.response.EventFilterEntity;
import com.garbevia.ui.adapters.ArrayListAdapter;
import com.garbevia.ui.viewbinders.EventFilterBinder;
import com.garbevia.ui.views.FontButton;

import java.util.ArrayList;
import java.util.List;

public class PlaybackFilterDialog extends DialogFragment implements
        View.OnClickListener {

    /**
     * Kept across view recreations; onCreateView detaches it from its old parent and returns it
     * again.
     */
    private View rootView;
    /**
     * Static, so the latest newInstance call decides which listener every instance reports to.
     */
    private static AppListeners.PlaybackFilterSelection listener;

    /**
     * Static and shared; newInstance replaces it, and a dialog recreated without newInstance shows
     * this empty list.
     */
    private static ArrayList<EventFilterEntity> arrayList = new ArrayList<EventFilterEntity>();
    /**
     * Built in onCreateDialog before onStart runs, then cleared and refilled by each onStart.
     */
    private ArrayListAdapter<EventFilterEntity> mAdapter;

    public static PlaybackFilterDialog newInstance(
            ArrayList<EventFilterEntity> array, AppListeners.PlaybackFilterSelection listen) {

        arrayList = array;
        listener = listen;
        return new PlaybackFilterDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must run before the dialog is created, so it is called in onCreate.
        setStyle(STYLE_NORMAL, R.style.CustomDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        if (rootView == null) {
            rootView = inflater.inflate(R.layout.dialog_playback_filter,
                    container, false);
        } else {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }

        return rootView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The adapter starts with its own empty list; rows arrive only when onStart adds
        // arrayList.
        mAdapter = new ArrayListAdapter<EventFilterEntity>(
                getActivity(), new ArrayList<EventFilterEntity>(),
                new EventFilterBinder());

        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();

        if (dialog != null) {
            if (dialog.getWindow() != null) {
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }

            Button btnDone = (FontButton) dialog.findViewById(R.id.btnApply);
            Button btnCancel = (FontButton) dialog.findViewById(R.id.btnCancel);
            ListView selectionListView = (ListView) dialog
                    .findViewById(R.id.selectionListView);

            btnDone.setOnClickListener(this);
            btnCancel.setOnClickListener(this);

            // Clearing first keeps rows from doubling when onStart runs again after a restart.
            mAdapter.clearList();
            selectionListView.setAdapter(mAdapter);

            mAdapter.addAll(arrayList);
            mAdapter.notifyDataSetChanged();
            UIHelper.setListViewHeight(selectionListView);
            selectionListView
                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent,
                                                View view, int position, long id) {

                            EventFilterEntity details = mAdapter
                                    .getItemFromList(position);

                            setSelection(details);

                        }
                    });
        }
    }

    /**
     * Matches by name: entries equal to the tapped name are checked and all others unchecked, so
     * tapping B in A, B, C leaves only B checked.
     */
    private void setSelection(EventFilterEntity details) {
        List<EventFilterEntity> selectionList = mAdapter
                .getList();
        for (EventFilterEntity entity : selectionList) {
            if (details.getName().equals(entity.getName())) {
                entity.setCheck(true);
            } else {
                entity.setCheck(false);
            }
        }

        // Redraws the rows so the check marks match the new flags.
        mAdapter.notifyDataSetChanged();
    }


    private void addSelection() {
        // id starts as "1" and is replaced when a checked entry is found, so it reaches the
        // listener only together with a real name.
        String name = "",id="1";
        List<EventFilterEntity> selectionList = mAdapter
                .getList();
        // The first checked entry in list order wins. With nothing checked, the listener is not
        // called, filter_error shows and the dialog stays open.
        for (EventFilterEntity entity : selectionList) {

            if (entity.isCheck()) {
                name = entity.getName();
                id = entity.getId();
                break;
            }
        }
        if (name.trim().isEmpty()) {
            // Both the message lookup and the toast are skipped once the fragment is detached, so
            // a late click reads no resources through a null activity.
            String errorFilter = (getActivity() != null) ? getActivity().getResources().getString(R.string.filter_error) : "";
            if (getActivity() != null) UIHelper.showLongToastInCenter(getActivity(), errorFilter);
        } else {
            // The listener gets the full list from newInstance along with the choice; dismiss runs
            // after it, so if the listener throws, the dialog stays open.
            listener.doFilter(name,id, arrayList);
            dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Closes without telling the listener, so the caller gets no signal that nothing was
            // chosen.
            case R.id.btnCancel:
                dismiss();
                break;

            case R.id.btnApply:
                addSelection();
                break;

            default:
                break;
        }

    }
}
