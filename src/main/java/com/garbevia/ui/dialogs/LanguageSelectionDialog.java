/*
 * Shows a full-screen dialog that lists entries from the shared static list under the
 * change_language title. onCreateDialog builds an empty adapter with LanguageChangeBinder, and
 * onStart wires Apply and Cancel and refills the adapter from arrayList each time the dialog
 * starts. Tapping a row makes it the only checked entry through setSelection, and Apply reads that
 * mark back in addSelection. Cancel only closes the dialog and does not tell the listener.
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
import com.garbevia.ui.viewbinders.LanguageChangeBinder;
import com.garbevia.ui.views.AnyTextView;
import com.garbevia.ui.views.FontButton;

import java.util.ArrayList;
import java.util.List;

/**
 * Single-choice list built from the list passed to newInstance. Apply hands the checked entry's
 * name and id, plus that whole list, to the listener and closes. With nothing checked, the dialog
 * shows filter_error and stays open.
 */
public class LanguageSelectionDialog extends DialogFragment implements
        View.OnClickListener {

    /**
     * activity, listener and arrayList are static, so every instance shares them and the latest
     * newInstance call wins. onCreate sets activity to the one the dialog is attached to, as the
     * system recreates the dialog without newInstance.
     */
    private static MainActivity activity;
    /**
     * Kept across view recreations; onCreateView detaches it from its old parent and returns it
     * again.
     */
    private View rootView;
    private static AppListeners.EventFilterSelection listener;

    /**
     * Starts out as an empty list, so a dialog the system recreates in a new process, without
     * newInstance, shows no rows.
     */
    private static ArrayList<EventFilterEntity> arrayList = new ArrayList<EventFilterEntity>();
    /**
     * Built in onCreateDialog, which the fragment runs before onStart, so onStart can clear and
     * refill it.
     */
    private ArrayListAdapter<EventFilterEntity> mAdapter;

    public static LanguageSelectionDialog newInstance(
            final MainActivity mainActivity, ArrayList<EventFilterEntity> array, AppListeners.EventFilterSelection listen) {

        activity = mainActivity;
        arrayList = array;
        listener = listen;

        return new LanguageSelectionDialog();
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
            rootView = inflater.inflate(R.layout.dialog_lang_selection,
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
                new LanguageChangeBinder());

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
            Button btnDone = (FontButton) dialog.findViewById(R.id.btnApply);
            Button btnCancel = (FontButton) dialog.findViewById(R.id.btnCancel);
            ListView selectionListView = (ListView) dialog
                    .findViewById(R.id.selectionListView);

            txtLblDialog.setText(activity.getResources().getString(
                    R.string.change_language));

            btnDone.setOnClickListener(this);
            btnCancel.setOnClickListener(this);

            // Clearing before addAll stops rows from doubling when onStart runs again, for example
            // after returning from the background: a three-entry list stays three rows, not six.
            mAdapter.clearList();
            selectionListView.setAdapter(mAdapter);

            mAdapter.addAll(arrayList);
            mAdapter.notifyDataSetChanged();
            // Called after the rows are added, so it works on the filled list.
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
     * Matches by name, not by position: every entry whose name equals the tapped one is checked
     * and every other entry is unchecked. With A, B, C and a tap on B, only B ends up checked; two
     * entries both named B would both be checked.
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

        // Redraws the rows so the check marks follow the new flags.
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

    /**
     * id starts as "1" and is overwritten when a checked entry is found; the result turns on
     * name.trim(), so a checked entry with a blank name counts as no choice.
     */
    private void addSelection() {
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
        if (name.trim().isEmpty()) {
            // When the fragment is already detached, the message falls back to an empty string
            // instead of reading resources through a null activity.
            String errorFilter = (getActivity() != null) ? getActivity().getResources().getString(R.string.filter_error) : "";
            UIHelper.showLongToastInCenter(activity, errorFilter);
        } else {
            // The listener gets the chosen name and id along with the full list from newInstance;
            // the dialog closes only after the listener returns.
            listener.doFilter(name, id, arrayList);
            dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Closes without calling the listener, so the caller gets no signal that the choice
            // was dropped.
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
