/*
 * Shows a full-screen multi-choice list of location filters, where the entry with cid "0" stands
 * for all of them, and reports the checked names and cids to a listener on Apply. configure
 * supplies the type, list, listener and language flag used later. onCreateDialog builds the
 * adapter, and onStart rebuilds allSelectedCIDs from the entities' check flags, reloads the
 * adapter and wires taps to setSelection. setSelection and checkAll keep the check flags and the
 * set in step, and addSelection turns the checked entries into a joined name string and a
 * comma-separated cid string.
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
import com.garbevia.model.response.LocationFilterEntity;
import com.garbevia.ui.adapters.ArrayListAdapter;
import com.garbevia.ui.viewbinders.LocationFilterBinder;
import com.garbevia.ui.views.FontButton;

import java.util.ArrayList;
import java.util.TreeSet;

public class FilterDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Not read here; it is only passed back to the listener with the result.
     */
    private String type;
    private View rootView;
    private ArrayListAdapter<LocationFilterEntity> mAdapter;
    private ArrayList<LocationFilterEntity> arrayList = new ArrayList<>();
    private AppListeners.LocationFilterSelection listener;
    /**
     * Cids currently checked, kept sorted and without duplicates by the TreeSet; checkAll reads it
     * to decide whether to check the all entry.
     */
    private TreeSet<String> allSelectedCIDs = new TreeSet<>();
    /**
     * Chooses the separator between selected names in addSelection.
     */
    private boolean isArabic = false;

    /**
     * An empty public constructor lets the framework recreate the fragment, with the fields that
     * configure sets left at their defaults.
     */
    public FilterDialogFragment() {

    }

    /**
     * Configures this instance. It copies the list, but the entities
     * inside are shared, so check flags persist on the caller's objects.
     */
    public void configure(String type, ArrayList<LocationFilterEntity> arrayList, AppListeners.LocationFilterSelection listener, boolean isArabic) {
        this.type = type;
        this.arrayList.clear();
        this.arrayList.addAll(arrayList);
        this.listener = listener;
        this.isArabic = isArabic;
    }

    /**
     * Toggles one entry and keeps the set in step. Example: with cids 1 to 5 checked, tapping cid
     * 6 adds "6", then checkAll adds "0" and checks the all entry. Tapping cid 3 afterwards
     * unchecks the all entry and removes "0" and "3", leaving 1, 2, 4, 5, 6.
     */
    private void setSelection(LocationFilterEntity filterEntity) {
        // cid "0" is the "all" entry, kept at the head of the list
        if (filterEntity.getCid().equalsIgnoreCase("0")) {
            // Toggles the entry at index 0, relying on the all entry being there, then copies its
            // new state to every entry, itself included, adding or removing each cid.
            LocationFilterEntity lcItem = mAdapter.getList().get(0);
            if (lcItem.isCheck()) {
                lcItem.setCheck(false);
            } else {
                lcItem.setCheck(true);
            }
            for (LocationFilterEntity entity : mAdapter.getList()) {
                if (lcItem.isCheck()) {
                    entity.setCheck(true);
                    allSelectedCIDs.add(entity.getCid());
                } else {
                    entity.setCheck(false);
                    allSelectedCIDs.remove(entity.getCid());
                }
            }
        } else {
            for (LocationFilterEntity entity : mAdapter.getList()) {
                // Any individual tap clears the all entry first; because that entry is at the
                // head, it is reached before the loop breaks.
                if (entity.getCid().equalsIgnoreCase("0")) {
                    entity.setCheck(false);
                    allSelectedCIDs.remove("0");
                }
                // Entries are matched by name, and the break means only the first match is
                // toggled.
                if (filterEntity.getName().equals(entity.getName())) {
                    boolean isChecked = entity.isCheck();
                    entity.setCheck(!isChecked);
                    if (isChecked) {
                        allSelectedCIDs.remove(entity.getCid());
                    } else {
                        if (!allSelectedCIDs.contains(entity.getCid())) {
                            allSelectedCIDs.add(entity.getCid());
                        }
                    }
                    checkAll();
                    break;
                }
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds the set from the check flags, which live on the shared entity objects and so may
     * carry over from an earlier Apply.
     */
    private void addAllCIDs() {
        allSelectedCIDs.clear();
        for (LocationFilterEntity item : arrayList) {
            if (item.isCheck()) {
                allSelectedCIDs.add(item.getCid());
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            if (dialog.getWindow() != null) {
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }

            Button btnApply = (FontButton) dialog.findViewById(R.id.btnApply);
            Button btnCancel = (FontButton) dialog.findViewById(R.id.btnCancel);

            ListView listView = dialog.findViewById(R.id.selectionListView);

            btnApply.setOnClickListener(this);
            btnCancel.setOnClickListener(this);
            // The set is rebuilt before rows can be tapped, so checkAll works from the current
            // flags rather than stale cids.
            addAllCIDs();
            // The same reload runs on every start: clear, attach, add all entries, notify, then
            // size the list view.
            mAdapter.clearList();
            listView.setAdapter(mAdapter);
            mAdapter.addAll(arrayList);
            mAdapter.notifyDataSetChanged();
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    LocationFilterEntity lcItem = mAdapter.getItemFromList(position);
                    setSelection(lcItem);
                }
            });
            UIHelper.setListViewHeight(listView);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCancel:
                dismiss();
                break;
            case R.id.btnApply:
                addSelection();
                break;
        }
    }

    /**
     * If the all entry is checked, it is met first and the loop stops, so the result is just its
     * name and cid "0". Otherwise names are joined with ", " (or, when isArabic, the Arabic comma
     * U+060C and a space) and cids with a bare comma. For example, entries A (cid 2) and B (cid 5)
     * give "A, B" and "2,5".
     */
    private void addSelection() {
        String selectedName = "";
        String selectedCIDs = "";
        for (LocationFilterEntity lcItem : mAdapter.getList()) {
            if (lcItem.getCid().equalsIgnoreCase("0") && lcItem.isCheck()) {
                selectedName = lcItem.getName();
                selectedCIDs = lcItem.getCid();
                break;
            } else if (lcItem.isCheck()) {
                if (!selectedName.trim().isEmpty()) {
                    if (isArabic) {
                        selectedName = selectedName + "\u060c ";
                    } else {
                        selectedName = selectedName + ", ";
                    }
                }

                if (!selectedCIDs.trim().isEmpty()) {
                    selectedCIDs = selectedCIDs + ",";
                }

                selectedName = selectedName + lcItem.getName();
                selectedCIDs = selectedCIDs + lcItem.getCid();
            }
        }

        // An empty name means nothing was checked; otherwise the listener also receives the
        // adapter's list with its current check flags.
        if (!selectedName.trim().isEmpty()) {
            listener.doFilter(selectedName, selectedCIDs, type, mAdapter.getList());
            dismiss();
        } else {
            String errorFilter = getActivity().getResources().getString(R.string.filter_error);
            UIHelper.showLongToastInCenter(getActivity(), errorFilter);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.CustomDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the inflated view and detaches it from its old parent, as in EventFilterDialog.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.dialog_filter, container, false);
        } else {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onDetach() {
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
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Created empty here so the adapter exists before onStart fills it.
        mAdapter = new ArrayListAdapter<>(getActivity(), new ArrayList(), new LocationFilterBinder());
        return super.onCreateDialog(savedInstanceState);
    }

    // Marks the "all" entry once every individual entry is selected
    private void checkAll() {
        // The all entry is set only when the set holds each of "1" through "6"; other cids neither
        // help nor block this. It then adds "0" and checks the first entry whose cid is "0" before
        // returning.
        if (allSelectedCIDs.contains("1") && allSelectedCIDs.contains("2")
                && allSelectedCIDs.contains("3") && allSelectedCIDs.contains("4")
                && allSelectedCIDs.contains("5") && allSelectedCIDs.contains("6")) {
            allSelectedCIDs.add("0");
            for (LocationFilterEntity lcItem : mAdapter.getList()) {
                if (lcItem.getCid().equalsIgnoreCase("0")) {
                    lcItem.setCheck(true);
                    return;
                }
            }
        }
    }
}
