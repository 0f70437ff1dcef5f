/*
 * Shows a full-screen dialog that lists entries from the shared static list under send_otp_title,
 * with Apply relabelled send_otp. Apply starts disabled and half transparent; a row tap checks
 * that row through setSelection and enables it. Apply then passes the checked entry's name and id,
 * plus the whole list, to the listener and closes. Cancel calls the listener's onCancel before
 * closing. The layout is dialog_event_filter and OTPSelectionBinder draws the rows.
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
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.garbevia.R;
import com.garbevia.Utilities.UIHelper;
import com.garbevia.activities.MainActivity;
import com.garbevia.interfaces.AppListeners;
import com.garbevia.model.response.EventFilterEntity;
import com.garbevia.ui.adapters.ArrayListAdapter;
import com.garbevia.ui.viewbinders.OTPSelectionBinder;
import com.garbevia.ui.views.AnyTextView;
import com.garbevia.ui.views.FontButton;

import java.util.ArrayList;
import java.util.List;

public class OTPSelectionDialog extends DialogFragment implements
        View.OnClickListener {

    /**
     * Static and shared by every instance; the latest newInstance call overwrites them. onCreate
     * sets activity to the one the dialog is attached to, as the system recreates the dialog
     * without newInstance.
     */
    private static MainActivity activity;
    /**
     * Kept across view recreations; onCreateView detaches it from its old parent and returns it
     * again.
     */
    private View rootView;
    private static AppListeners.EventFilterSelection listener;

    /**
     * Starts out as an empty list, so a dialog recreated without newInstance shows no rows.
     */
    private static ArrayList<EventFilterEntity> arrayList = new ArrayList<EventFilterEntity>();
    /**
     * Built in onCreateDialog before onStart runs, then cleared and refilled by each onStart.
     */
    private ArrayListAdapter<EventFilterEntity> mAdapter;

    public static OTPSelectionDialog newInstance(
            final MainActivity mainActivity, ArrayList<EventFilterEntity> array, AppListeners.EventFilterSelection listen) {

        activity = mainActivity;
        arrayList = array;
        listener = listen;

        return new OTPSelectionDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (MainActivity) getActivity();
        setStyle(STYLE_NORMAL, R.style.CustomDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        if (rootView == null) {
            rootView = inflater.inflate(R.layout.dialog_event_filter,
                    container, false);
        } else {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }

        return rootView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mAdapter = new ArrayListAdapter<EventFilterEntity>(
                getActivity(), new ArrayList<EventFilterEntity>(),
                new OTPSelectionBinder());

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

            TextView txtLblDialog = (AnyTextView) dialog
                    .findViewById(R.id.txtLblDialog);
            // Declared as FontButton and captured by the row click listener below, which enables
            // it again.
            FontButton btnDone = (FontButton) dialog.findViewById(R.id.btnApply);
            Button btnCancel = (FontButton) dialog.findViewById(R.id.btnCancel);
            ListView selectionListView = (ListView) dialog
                    .findViewById(R.id.selectionListView);

            txtLblDialog.setText(activity.getResources().getString(
                    R.string.send_otp_title));
            btnDone.setText(activity.getResources().getString(R.string.send_otp));
            // Apply stays disabled until an item is picked
            btnDone.setEnabled(false);
            // Half alpha shows the disabled state; a row tap brings it back to full opacity.
            btnDone.setAlpha(0.5f);

            btnDone.setOnClickListener(this);
            btnCancel.setOnClickListener(this);

            // onStart runs on every restart, so this clear keeps rows from doubling, and Apply is
            // disabled again each time until the next row tap.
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
                            // Any tap enables Apply, because every tap leaves the tapped name
                            // checked.
                            btnDone.setEnabled(true);
                            btnDone.setAlpha(1.0f);
                        }
                    });
        }
    }

    /**
     * Matches by name: entries equal to the tapped name are checked and all others unchecked, so a
     * tap on B in A, B, C leaves only B checked.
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

    @Override
    public void onDetach() {
        if (getActivity() != null)
            getActivity().setTheme(R.style.AppTheme);
        super.onDetach();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (getActivity() != null)
            getActivity().setTheme(R.style.AppTheme);
        super.onDismiss(dialog);
    }

    private void addSelection() {
        // id starts as "1" and is replaced when a checked entry is found, so it reaches the
        // listener only together with a real name.
        String name = "", id = "1";
        List<EventFilterEntity> selectionList = mAdapter
                .getList();
        for (EventFilterEntity entity : selectionList) {

            if (entity.isCheck()) {
                name = entity.getName();
                id = entity.getId();
                break;
            }
        }
        // A missing listener, for example after the system recreates the dialog without
        // newInstance, is treated like an empty choice: filter_error shows and the dialog stays
        // open.
        if (listener != null && !name.trim().isEmpty()) {
            listener.doFilter(name, id, arrayList);
            dismiss();
        } else {
            UIHelper.showLongToastInCenter(activity, activity.getResources().getString(R.string.filter_error));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCancel:
                // onCancel is sent only from this button; closing the dialog any other way does
                // not reach the listener.
                if (listener != null) {
                    listener.onCancel();
                }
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
