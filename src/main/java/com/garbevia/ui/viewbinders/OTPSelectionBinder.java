/*
 * Binds a list row for one selectable EventFilterEntity: it splits the name into a label and a
 * bracketed value and shows a check image when the entity is checked. createViewHolder looks up
 * the row's views once, and bindView casts the view's tag back to that holder, so the holder must
 * be stored as the tag before binding.
 */
package com.garbevia.ui.viewbinders;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.garbevia.R;
import com.garbevia.model.response.EventFilterEntity;
import com.garbevia.ui.viewbinders.abstracts.ViewBinder;
import com.garbevia.ui.views.AnyTextView;

public class OTPSelectionBinder extends ViewBinder<EventFilterEntity> {

    public OTPSelectionBinder() {
        super(R.layout.list_item_otp_selector);
    }

    @Override
    public void bindView(EventFilterEntity model, int position, int totalCounts, View view, Activity mContext) {
        ViewHolder holder = (ViewHolder) view.getTag();
        String name = model.getName();
        // name is "label(value)": label and value go to separate views
        String[] parts = name.split("\\(");
        // For "Speed(10)" the split gives "Speed" and "10)", so the views show "Speed" and "(10)".
        // A name with no "(" has no parts[1] to read, and for "A(b)(c)" only "(b)" is shown.
        holder.txtName.setText(parts[0]);
        holder.txtValue.setText("(" + parts[1]);
        if (model.isCheck()) {
            holder.imgCheck.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the image's space, so rows stay aligned whether or not they are
            // checked.
            holder.imgCheck.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public BaseViewHolder createViewHolder(View view) {
        return new OTPSelectionBinder.ViewHolder(view);
    }

    private class ViewHolder extends ViewBinder.BaseViewHolder {
        ImageView imgCheck;
        AnyTextView txtName, txtValue;

        ViewHolder(View view) {
            imgCheck = view.findViewById(R.id.imgCheck);
            txtName = view.findViewById(R.id.txtName);
            txtValue = view.findViewById(R.id.txtValue);
        }
    }
}
