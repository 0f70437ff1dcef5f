/*
 * Fills one assignment list row: the case type; the caller name, caller mobile and distance, each
 * after a label; a case level label; and a status badge. The badge uses the logged-in user's own
 * assignment status when that user is the driver on one of the case's assignments, and the case
 * status otherwise. setStatusBadge turns that status into a background and a label.
 * PreferenceHelper is created on the first bind and supplies the current user.
 */
package com.garbevia.ui.viewbinders;

import android.app.Activity;
import android.view.View;

import com.garbevia.R;
import com.garbevia.Utilities.PreferenceHelper;
import com.garbevia.model.response.Assignment;
import com.garbevia.model.response.AssignmentEntity;
import com.garbevia.ui.viewbinders.abstracts.ViewBinder;
import com.garbevia.ui.views.AnyTextView;

public class DispatchBinder extends ViewBinder<AssignmentEntity> {
    /**
     * Built from the activity on the first bind and reused for every later row.
     */
    private PreferenceHelper preferenceHelper;

    public DispatchBinder() {
        super(R.layout.list_item_assginment);
    }

    /**
     * Sets the badge background and label, not the text color. Status
     * matching ignores case. A null or unrecognised status leaves the badge as the recycled view
     * had it. "CANCELLED" and "CANCELED" both show the cancel string.
     */
    private void setStatusBadge(Activity activity, AnyTextView textView, String status){
        if (status != null) {
            if (status.equalsIgnoreCase("IN_PROGRESS")) {
                textView.setBackgroundResource(R.drawable.drawable_in_progress);
                textView.setText(activity.getResources().getString(R.string.in_progress));
            } else if (status.equalsIgnoreCase("DONE")) {
                textView.setBackgroundResource(R.drawable.drawable_done);
                textView.setText(activity.getResources().getString(R.string.done));
            } else if (status.equalsIgnoreCase("PENDING")) {
                textView.setBackgroundResource(R.drawable.drawable_pending);
                textView.setText(activity.getResources().getString(R.string.pending));
            } else if (status.equalsIgnoreCase("SCHEDULED")) {
                textView.setBackgroundResource(R.drawable.drawable_scheduled);
                textView.setText(activity.getResources().getString(R.string.scheduled));
            } else if (status.equalsIgnoreCase("CANCELLED") || status.equalsIgnoreCase("CANCELED")) {
                textView.setBackgroundResource(R.drawable.drawable_cancelled);
                textView.setText(activity.getResources().getString(R.string.cancel));
            }
        }
    }

    @Override
    public void bindView(AssignmentEntity data, final int position, int viewTypeCount, View view, final Activity activity) {
        // Expects the tag to be the ViewHolder made by createViewHolder for this view.
        ViewHolder holder = (ViewHolder) view.getTag();

        if (preferenceHelper == null)
            preferenceHelper = new PreferenceHelper(activity);

        // The case type is shown as is, while the next three lines put a label string and a space
        // before the value.
        holder.txtAssignmentName.setText(data.getCaseType());
        holder.txtCallerName.setText(activity.getResources().getString(R.string.caller_name_) + " " + data.getCallerName());
        holder.txtMobileNumber.setText(activity.getResources().getString(R.string.mobile_number_) + " " + data.getCallerMobilePhone());
        // Label, a space, the distance, then the km string with no space before it; for a distance
        // of 12.5 the value reads 12.5 followed directly by the km text.
        holder.txtTotalDistance.setText(activity.getResources().getString(R.string.total_distance_) + " " + data.getResultDistance() + activity.getResources().getString(R.string.km_));

        // The current user's own assignment status takes precedence over the case status
        String status = data.getStatus();
        // Scans assignments in order and stops at the first whose driver system id equals the
        // user's, ignoring case, skipping assignments with no driver. getAssignments and getUser
        // must not return null here, and when nothing matches the case status is kept.
        for (Assignment itemData : data.getAssignments()) {
            if (itemData.getDriver() != null
                    && itemData.getDriver().getDriverSystemId().equalsIgnoreCase(preferenceHelper.getUser().getUserSystemId())) {
                status = itemData.getAssignmentStatus();
                break;
            }
        }

        setStatusBadge(activity, holder.txtStatus, status);

        // Unlike the status, the level match is exact and case-sensitive. "critical" matches
        // nothing and leaves the recycled text unchanged, and a null level makes the string switch
        // throw NullPointerException.
        switch (data.getCaseLevel()) {
            case "CRITICAL":
                holder.txtCaseLevel.setText(" " + activity.getResources().getString(R.string.critical));
                break;

            case "MAJOR":
                holder.txtCaseLevel.setText(" " + activity.getResources().getString(R.string.major));
                break;

            case "MINOR":
                holder.txtCaseLevel.setText(" " + activity.getResources().getString(R.string.minor));
                break;
        }
    }

    @Override
    public BaseViewHolder createViewHolder(View view) {
        // Returns the holder that bindView reads back from the view's tag.
        return new ViewHolder(view);
    }

    /**
     * Holds the row's child views so each bind reuses them without new lookups.
     */
    private class ViewHolder extends BaseViewHolder {
        AnyTextView txtAssignmentName;
        AnyTextView txtCallerName;
        AnyTextView txtMobileNumber;
        AnyTextView txtTotalDistance;
        AnyTextView txtCaseLevel;
        AnyTextView txtStatus;

        View viewDivider;

        ViewHolder(View view) {
            txtAssignmentName = view.findViewById(R.id.txtAssignmentName);
            txtCallerName = view.findViewById(R.id.txtCallerName);
            txtMobileNumber = view.findViewById(R.id.txtMobileNumber);
            txtTotalDistance = view.findViewById(R.id.txtTotalDistance);
            txtCaseLevel = view.findViewById(R.id.txtCaseLevel);
            txtStatus = view.findViewById(R.id.txtStatus);

            viewDivider = view.findViewById(R.id.viewDivider);
        }
    }
}
