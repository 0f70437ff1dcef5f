/*
 * Binds location filter entries into the general selector row. createViewHolder finds the name
 * text and check image once. bindView reads that holder from the row's tag, writes the location's
 * name and shows the check image only for checked locations.
 */
package com.garbevia.ui.viewbinders;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.garbevia.R;
import com.garbevia.model.response.LocationFilterEntity;
import com.garbevia.ui.viewbinders.abstracts.ViewBinder;
import com.garbevia.ui.views.AnyTextView;

public class LocationFilterBinder extends ViewBinder<LocationFilterEntity> {
    public LocationFilterBinder() {
        super(R.layout.list_item_general_selector);
    }

    @Override
    public void bindView(LocationFilterEntity item, int position, int viewType, View convertView, Activity activity) {
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        viewHolder.txtName.setText(item.getName());
        // INVISIBLE rather than GONE keeps the image's space so names stay aligned. Both branches
        // set it because a reused row may still show an earlier check.
        if (item.isCheck())
            viewHolder.imgCheck.setVisibility(View.VISIBLE);
        else viewHolder.imgCheck.setVisibility(View.INVISIBLE);
    }

    @Override
    public BaseViewHolder createViewHolder(View view) {
        return new ViewHolder(view);
    }

    private class ViewHolder extends BaseViewHolder {
        AnyTextView txtName;
        ImageView imgCheck;

        ViewHolder(View view) {
            imgCheck = (ImageView) view.findViewById(R.id.imgCheck);
            txtName = (AnyTextView) view.findViewById(R.id.txtName);
        }
    }
}
