/*
 * Fills each cell of a six-cell vehicle-status grid with a status name, the number of vehicles in
 * that status, and an icon, text colours and background that show whether that status is one of
 * the selected filters. The cell's position decides which status it shows. The mapping depends on
 * the Arabic preference, which mirrors each run of three positions. Counts come from the counts
 * saved in PreferenceHelper, and selection is tested against string ids "1" to "6".
 * createViewHolder caches the four child views, and bindView expects to find them on the view's
 * tag.
 */
package com.garbevia.ui.viewbinders;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garbevia.R;
import com.garbevia.Utilities.PreferenceHelper;
import com.garbevia.model.response.DashboardEntity;
import com.garbevia.ui.viewbinders.abstracts.ViewBinder;
import com.garbevia.ui.views.AnyTextView;

import java.util.ArrayList;

/**
 * One instance binds many cells, and the PreferenceHelper it creates on the first bind is kept and
 * reused for every later cell.
 */
public class DashboardBinder extends ViewBinder<DashboardEntity> {
    /**
     * Null until the first six-argument bind, then built from that bind's activity and kept for
     * the binder's lifetime.
     */
    private PreferenceHelper preferenceHelper;


    /**
     * Draws nothing; every cell is drawn by the overload below, which also receives the selected
     * status ids.
     */
    @Override
    public void bindView(DashboardEntity data, final int position, int viewTypeCount, View view, final Activity activity) {
    }

    /**
     * Picks the cell's status from position and language. It sets the name from a string resource
     * and the count from getDashboardCounts, then styles the cell as selected or not by testing
     * selectedItems for that status's id. Every branch for positions 0 to 5 sets all four child
     * views, so a recycled cell keeps nothing from its previous status. Any other position leaves
     * the view untouched. selectedItems is queried with contains and must not be null.
     */
    @Override
    public void bindView(DashboardEntity data, final int position, int viewTypeCount, View view, final Activity activity, ArrayList<String> selectedItems) {
        // The tag must be the ViewHolder built by createViewHolder for this view; any other tag
        // fails the cast.
        ViewHolder holder = (ViewHolder) view.getTag();

        // Created here because the activity is only available at bind time.
        if (preferenceHelper == null)
            preferenceHelper = new PreferenceHelper(activity);

        // Read on every bind, so a language change shows as soon as the cells are bound again.
        boolean isArabic = preferenceHelper.isArabic();

        // The Arabic layout shows the statuses in a different order
        if (isArabic) {
            // Arabic order: 0 long_stop (id "4"), 1 stopped ("2"), 2 moving ("1"), 3 no_comm
            // ("6"), 4 inactive ("5"), 5 idle ("3"). Each group of three is the English order
            // reversed; for example, English positions 0, 1, 2 (moving, stopped, long_stop) appear
            // here at positions 2, 1, 0.
            if (position == 0) {
                holder.txtStatusName.setText(activity.getResources().getString(R.string.long_stop));
                // When no counts have been saved, the cell shows "0" instead of a count; the same
                // null test guards every count below.
                holder.txtStatusCount.setText(preferenceHelper.getDashboardCounts() != null ? preferenceHelper.getDashboardCounts().getVehicleLongStopped() : "0");

                // Selected look: the shared selected icon, white name and count, and the status's
                // own coloured background drawable.
                if (selectedItems.contains("4")) {
                    holder.imgStatusIcon.setImageResource(R.drawable.ic_selected_status);
                    holder.txtStatusName.setTextColor(activity.getResources().getColor(R.color.white));
                    holder.txtStatusCount.setTextColor(activity.getResources().getColor(R.color.white));
                    holder.rlBackground.setBackgroundResource(R.drawable.drawable_long_stopped);
                } else {
                    // Unselected look: the status icon, name and count in the status colour, and
                    // the common no-filter background, which also replaces a coloured background
                    // left by a recycled selected cell.
                    holder.imgStatusIcon.setImageResource(R.drawable.ic_long_stopped);
                    holder.txtStatusName.setTextColor(activity.getResources().getColor(R.color.long_stopped));
                    holder.txtStatusCount.setTextColor(activity.getResources().getColor(R.color.long_stopped));
                    holder.rlBackground.setBackgroundResource(R.drawable.drawable_no_filter);
                }
            } else if (position == 1) {
                // Positions 1 and 4 (stopped and inactive) are the middles of their groups of
                // three, so they hold the same status and id in both languages.
                holder.txtStatusName.setText(activity.getResources().getString(R.string.stopped));
                holder.txtStatusCount.setText(preferenceHelper.getDashboardCounts() != null ? preferenceHelper.getDashboardCounts().getVehicleStopped() : "0");

                if (selectedItems.contains("2")) {
                    holder.imgStatusIcon.setImageResource(R.drawable.ic_selected_status);
                    holder.txtStatusName.setTextColor(activity.getResources().getColor(R.color.white));
                    holder.txtStatusCount.setTextColor(activity.getResources().getColor(R.color.white));
                    holder.rlBackground.setBackgroundResource(R.drawable.drawable_stopped);
                } else {
                    holder.imgStatusIcon.setImageResource(R.drawable.ic_stopped);
                    holder.txtStatusName.setTextColor(activity.getResources().getColor(R.color.stopped));
                    holder.txtStatusCount.setTextColor(activity.getResources().getColor(R.color.stopped));
                    holder.rlBackground.setBackgroundResource(R.drawable.drawable_no_filter);
                }
            } else if (position == 2) {
                // Moving, id "1"; English shows it at position 0.
                holder.txtStatusName.setText(activity.getResources().getString(R.string.moving));
                holder.txtStatusCount.setText(preferenceHelper.getDashboardCounts() != null ? preferenceHelper.getDashboardCounts().getVehicleMoving() : "0");

                if (selectedItems.contains("1")) {
                    holder.imgStatusIcon.setImageResource(R.drawable.ic_selected_status);
                    holder.txtStatusName.setTextColor(activity.getResources().getColor(R.color.white));
                    holder.txtStatusCount.setTextColor(activity.getResources().getColor(R.color.white));
                    holder.rlBackground.setBackgroundResource(R.drawable.drawable_moving);
                } else {
                    holder.imgStatusIcon.setImageResource(R.drawable.ic_moving);
                    holder.txtStatusName.setTextColor(activity.getResources().getColor(R.color.moving));
                    holder.txtStatusCount.setTextColor(activity.getResources().getColor(R.color.moving));
                    holder.rlBackground.setBackgroundResource(R.drawable.drawable_no_filter);
                }
            } else if (position == 3) {
                // no_comm, id "6"; English shows it at position 5.
                holder.txtStatusName.setText(activity.getResources().getString(R.string.no_comm));
                holder.txtStatusCount.setText(preferenceHelper.getDashboardCounts() != null ? preferenceHelper.getDashboardCounts().getVehicleNoComm() : "0");

                if (selectedItems.contains("6")) {
                    holder.imgStatusIcon.setImageResource(R.drawable.ic_selected_status);
                    holder.txtStatusName.setTextColor(activity.getResources().getColor(R.color.white));
                    holder.txtStatusCount.setTextColor(activity.getResources().getColor(R.color.white));
                    holder.rlBackground.setBackgroundResource(R.drawable.drawable_no_comm);
                } else {
                    holder.imgStatusIcon.setImageResource(R.drawable.ic_no_comm);
                    holder.txtStatusName.setTextColor(activity.getResources().getColor(R.color.no_comm));
                    holder.txtStatusCount.setTextColor(activity.getResources().getColor(R.color.no_comm));
                    holder.rlBackground.setBackgroundResource(R.drawable.drawable_no_filter);
                }
            } else if (position == 4) {
                // Inactive, id "5", at the same position as in English.
                holder.txtStatusName.setText(activity.getResources().getString(R.string.inactive));
                holder.txtStatusCount.setText(preferenceHelper.getDashboardCounts() != null ? preferenceHelper.getDashboardCounts().getVehicleInactive() : "0");

                if (selectedItems.contains("5")) {
                    holder.imgStatusIcon.setImageResource(R.drawable.ic_selected_status);
                    holder.txtStatusName.setTextColor(activity.getResources().getColor(R.color.white));
                    holder.txtStatusCount.setTextColor(activity.getResources().getColor(R.color.white));
                    holder.rlBackground.setBackgroundResource(R.drawable.drawable_inactive);
                } else {
                    holder.imgStatusIcon.setImageResource(R.drawable.ic_inactive);
                    holder.txtStatusName.setTextColor(activity.getResources().getColor(R.color.inactive));
                    holder.txtStatusCount.setTextColor(activity.getResources().getColor(R.color.inactive));
                    holder.rlBackground.setBackgroundResource(R.drawable.drawable_no_filter);
                }
            } else if (position == 5) {
                // Idle, id "3"; English shows it at position 3.
                holder.txtStatusName.setText(activity.getResources().getString(R.string.idle));
                holder.txtStatusCount.setText(preferenceHelper.getDashboardCounts() != null ? preferenceHelper.getDashboardCounts().getVehicleIdle() : "0");

                if (selectedItems.contains("3")) {
                    holder.imgStatusIcon.setImageResource(R.drawable.ic_selected_status);
                    holder.txtStatusName.setTextColor(activity.getResources().getColor(R.color.white));
                    holder.txtStatusCount.setTextColor(activity.getResources().getColor(R.color.white));
                    holder.rlBackground.setBackgroundResource(R.drawable.drawable_idle);
                } else {
                    holder.imgStatusIcon.setImageResource(R.drawable.ic_idle);
                    holder.txtStatusName.setTextColor(activity.getResources().getColor(R.color.idle));
                    holder.txtStatusCount.setTextColor(activity.getResources().getColor(R.color.idle));
                    holder.rlBackground.setBackgroundResource(R.drawable.drawable_no_filter);
                }
            }
        } else {
            // English order: 0 moving (id "1"), 1 stopped ("2"), 2 long_stop ("4"), 3 idle ("3"),
            // 4 inactive ("5"), 5 no_comm ("6"). The ids do not follow position order, so a change
            // to either order must keep each status paired with its own id, count getter, colours
            // and drawables.
            if (position == 0) {
                holder.txtStatusName.setText(activity.getResources().getString(R.string.moving));
                // getDashboardCounts is called twice per count, once for the null test and once
                // for the value.
                holder.txtStatusCount.setText(preferenceHelper.getDashboardCounts() != null ? preferenceHelper.getDashboardCounts().getVehicleMoving() : "0");

                // Matching is exact string equality through contains, so an id written as " 1" or
                // "01" does not select this cell.
                if (selectedItems.contains("1")) {
                    holder.imgStatusIcon.setImageResource(R.drawable.ic_selected_status);
                    holder.txtStatusName.setTextColor(activity.getResources().getColor(R.color.white));
                    holder.txtStatusCount.setTextColor(activity.getResources().getColor(R.color.white));
                    // Each status has its own selected background (here drawable_moving), while
                    // every unselected cell shares drawable_no_filter.
                    holder.rlBackground.setBackgroundResource(R.drawable.drawable_moving);
                } else {
                    holder.imgStatusIcon.setImageResource(R.drawable.ic_moving);
                    holder.txtStatusName.setTextColor(activity.getResources().getColor(R.color.moving));
                    holder.txtStatusCount.setTextColor(activity.getResources().getColor(R.color.moving));
                    holder.rlBackground.setBackgroundResource(R.drawable.drawable_no_filter);
                }
            } else if (position == 1) {
                holder.txtStatusName.setText(activity.getResources().getString(R.string.stopped));
                holder.txtStatusCount.setText(preferenceHelper.getDashboardCounts() != null ? preferenceHelper.getDashboardCounts().getVehicleStopped() : "0");

                if (selectedItems.contains("2")) {
                    holder.imgStatusIcon.setImageResource(R.drawable.ic_selected_status);
                    holder.txtStatusName.setTextColor(activity.getResources().getColor(R.color.white));
                    holder.txtStatusCount.setTextColor(activity.getResources().getColor(R.color.white));
                    holder.rlBackground.setBackgroundResource(R.drawable.drawable_stopped);
                } else {
                    holder.imgStatusIcon.setImageResource(R.drawable.ic_stopped);
                    holder.txtStatusName.setTextColor(activity.getResources().getColor(R.color.stopped));
                    holder.txtStatusCount.setTextColor(activity.getResources().getColor(R.color.stopped));
                    holder.rlBackground.setBackgroundResource(R.drawable.drawable_no_filter);
                }
            } else if (position == 2) {
                holder.txtStatusName.setText(activity.getResources().getString(R.string.long_stop));
                // long_stop is at position 2 here but at position 0 in Arabic; its id "4" is the
                // same in both.
                holder.txtStatusCount.setText(preferenceHelper.getDashboardCounts() != null ? preferenceHelper.getDashboardCounts().getVehicleLongStopped() : "0");

                if (selectedItems.contains("4")) {
                    holder.imgStatusIcon.setImageResource(R.drawable.ic_selected_status);
                    holder.txtStatusName.setTextColor(activity.getResources().getColor(R.color.white));
                    holder.txtStatusCount.setTextColor(activity.getResources().getColor(R.color.white));
                    holder.rlBackground.setBackgroundResource(R.drawable.drawable_long_stopped);
                } else {
                    holder.imgStatusIcon.setImageResource(R.drawable.ic_long_stopped);
                    holder.txtStatusName.setTextColor(activity.getResources().getColor(R.color.long_stopped));
                    holder.txtStatusCount.setTextColor(activity.getResources().getColor(R.color.long_stopped));
                    holder.rlBackground.setBackgroundResource(R.drawable.drawable_no_filter);
                }
            } else if (position == 3) {
                holder.txtStatusName.setText(activity.getResources().getString(R.string.idle));
                // Idle, id "3", is at position 3 here and at position 5 in Arabic.
                holder.txtStatusCount.setText(preferenceHelper.getDashboardCounts() != null ? preferenceHelper.getDashboardCounts().getVehicleIdle() : "0");

                if (selectedItems.contains("3")) {
                    holder.imgStatusIcon.setImageResource(R.drawable.ic_selected_status);
                    holder.txtStatusName.setTextColor(activity.getResources().getColor(R.color.white));
                    holder.txtStatusCount.setTextColor(activity.getResources().getColor(R.color.white));
                    holder.rlBackground.setBackgroundResource(R.drawable.drawable_idle);
                } else {
                    holder.imgStatusIcon.setImageResource(R.drawable.ic_idle);
                    holder.txtStatusName.setTextColor(activity.getResources().getColor(R.color.idle));
                    holder.txtStatusCount.setTextColor(activity.getResources().getColor(R.color.idle));
                    holder.rlBackground.setBackgroundResource(R.drawable.drawable_no_filter);
                }
            } else if (position == 4) {
                holder.txtStatusName.setText(activity.getResources().getString(R.string.inactive));
                // Inactive keeps position 4 and id "5" in both languages.
                holder.txtStatusCount.setText(preferenceHelper.getDashboardCounts() != null ? preferenceHelper.getDashboardCounts().getVehicleInactive() : "0");

                if (selectedItems.contains("5")) {
                    holder.imgStatusIcon.setImageResource(R.drawable.ic_selected_status);
                    holder.txtStatusName.setTextColor(activity.getResources().getColor(R.color.white));
                    holder.txtStatusCount.setTextColor(activity.getResources().getColor(R.color.white));
                    holder.rlBackground.setBackgroundResource(R.drawable.drawable_inactive);
                } else {
                    holder.imgStatusIcon.setImageResource(R.drawable.ic_inactive);
                    holder.txtStatusName.setTextColor(activity.getResources().getColor(R.color.inactive));
                    holder.txtStatusCount.setTextColor(activity.getResources().getColor(R.color.inactive));
                    holder.rlBackground.setBackgroundResource(R.drawable.drawable_no_filter);
                }
            } else if (position == 5) {
                holder.txtStatusName.setText(activity.getResources().getString(R.string.no_comm));
                // no_comm, id "6", is the last English cell and sits at position 3 in Arabic.
                holder.txtStatusCount.setText(preferenceHelper.getDashboardCounts() != null ? preferenceHelper.getDashboardCounts().getVehicleNoComm() : "0");

                if (selectedItems.contains("6")) {
                    holder.imgStatusIcon.setImageResource(R.drawable.ic_selected_status);
                    holder.txtStatusName.setTextColor(activity.getResources().getColor(R.color.white));
                    holder.txtStatusCount.setTextColor(activity.getResources().getColor(R.color.white));
                    holder.rlBackground.setBackgroundResource(R.drawable.drawable_no_comm);
                } else {
                    holder.imgStatusIcon.setImageResource(R.drawable.ic_no_comm);
                    holder.txtStatusName.setTextColor(activity.getResources().getColor(R.color.no_comm));
                    holder.txtStatusCount.setTextColor(activity.getResources().getColor(R.color.no_comm));
                    holder.rlBackground.setBackgroundResource(R.drawable.drawable_no_filter);
                }
            }
        }
    }

    /**
     * Hands the grid cell layout to ViewBinder; ViewHolder expects that layout to contain
     * rlBackground, imgStatusIcon, txtStatusCount and txtStatusName.
     */
    public DashboardBinder() {
        super(R.layout.dashboard_grid_view_item);
    }

    @Override
    public BaseViewHolder createViewHolder(View view) {
        // Returns the holder whose fields bindView reads after casting the view's tag back to
        // ViewHolder.
        return new ViewHolder(view);
    }

    /**
     * Caches the cell's child views so each bind avoids repeated findViewById lookups.
     */
    private class ViewHolder extends BaseViewHolder {
        ImageView imgStatusIcon;
        AnyTextView txtStatusName;
        AnyTextView txtStatusCount;
        RelativeLayout rlBackground;

        /**
         * findViewById returns null for an id the layout lacks, and bindView would then fail on
         * the first use of that field.
         */
        ViewHolder(View view) {
            rlBackground = view.findViewById(R.id.rlBackground);
            imgStatusIcon = view.findViewById(R.id.imgStatusIcon);
            txtStatusCount = view.findViewById(R.id.txtStatusCount);
            txtStatusName = view.findViewById(R.id.txtStatusName);
        }
    }
}
