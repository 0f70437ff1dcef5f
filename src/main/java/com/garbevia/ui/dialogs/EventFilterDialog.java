/*
 * Shows a full-screen single-choice list of event filters and, when Apply is pressed, hands the
 * chosen entry's name and id back to a listener. newInstance stores the list and listener in
 * static fields, onCreateDialog builds the adapter, and onStart binds the buttons, loads the list
 * and wires item taps to setSelection. A tap marks one entry by name. Apply reads the first
 * checked entry and either reports it and dismisses, or shows the filter_error toast.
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

public class EventFilterDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Static, so every instance shares the values last given to newInstance. An instance the
     * framework recreates without newInstance sees whatever these hold at that time.
     */
    private static AppListeners.EventFilterSelection listener;
    private static ArrayList<EventFilterEntity> arrayList = new ArrayList<>();
    private ArrayListAdapter<EventFilterEntity> mAdapter;
    private View rootView;

    public static EventFilterDialog newInstance(ArrayList<EventFilterEntity> arrayList, AppListeners.EventFilterSelection listener) {
        EventFilterDialog.arrayList = arrayList;
        EventFilterDialog.listener = listener;
        return new EventFilterDialog();
    }

    /**
     * Single choice by name: each entry is checked only if its name equals the tapped one, so two
     * entries sharing a name would both be checked.
     */
    private void setSelection(EventFilterEntity filterEntity) {
        for (EventFilterEntity lcItem : mAdapter.getList()) {
            lcItem.setCheck(filterEntity.getName().equals(lcItem.getName()));
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * A name that is empty after trimming means no entry is checked. The first checked entry wins,
     * and the listener also receives the static list.
     */
    private void addSelection() {
        String selectedId = "";
        String selectedName = "";
        for (EventFilterEntity lcItem : mAdapter.getList()) {
            if (lcItem.isCheck()) {
                selectedId = lcItem.getId();
                selectedName = lcItem.getName();
                break;
            }
        }
        if (!selectedName.trim().isEmpty()) {
            listener.doFilter(selectedName, selectedId, arrayList);
            dismiss();
        } else {
            // The toast needs a Context, so it is skipped when the fragment is no longer attached.
            if (getActivity() != null) {
                String errorFilter = getActivity().getResources().getString(R.string.filter_error);
                UIHelper.showLongToastInCenter(getActivity(), errorFilter);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnCancel:
                dismiss();
                break;
            case R.id.btnApply:
                addSelection();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.CustomDialog);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The adapter starts empty here because onCreateDialog runs before onStart, which fills
        // it.
        mAdapter = new ArrayListAdapter<>(getActivity(), new ArrayList<>(), new EventFilterBinder());
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view recreation. On reuse it is first removed from its
        // old parent, since a view can have only one parent; this assumes it still has one.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.dialog_event_filter, container, false);
        } else {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onDetach() {
        // Both detach and dismiss reset the host activity's theme to AppTheme.
        if (getActivity() != null) {
            getActivity().setTheme(R.style.AppTheme);
        }
        super.onDetach();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (getActivity() != null) {
            getActivity().setTheme(R.style.AppTheme);
        }
        super.onDismiss(dialog);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            if (dialog.getWindow() != null) {
                // Stretches the window to fill the screen, after super.onStart has shown the
                // dialog.
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            Button btnApply = (FontButton) dialog.findViewById(R.id.btnApply);
            Button btnCancel = (FontButton) dialog.findViewById(R.id.btnCancel);
            ListView lcListView = dialog.findViewById(R.id.selectionListView);

            btnApply.setOnClickListener(this);
            btnCancel.setOnClickListener(this);

            // The adapter is emptied and refilled on every start, so the rows reflect the current
            // list and its check flags. setListViewHeight is called only after the items are
            // added.
            mAdapter.clearList();
            lcListView.setAdapter(mAdapter);
            mAdapter.addAll(arrayList);
            mAdapter.notifyDataSetChanged();

            UIHelper.setListViewHeight(lcListView);
            lcListView.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) -> {
                EventFilterEntity lcItem = mAdapter.getItemFromList(position);
                setSelection(lcItem);
            });
        }
    }
}
