/*
 * Binds selectable entries, of the same type used for event filters, into the language selection
 * row. createViewHolder finds the name text and check image once. bindView writes the entry's name
 * and shows the check image only when the entry is checked.
 */
package com.garbevia.ui.viewbinders;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.garbevia.R;
import com.garbevia.model.response.EventFilterEntity;
import com.garbevia.ui.viewbinders.abstracts.ViewBinder;
import com.garbevia.ui.views.AnyTextView;

public class LanguageChangeBinder extends ViewBinder<EventFilterEntity> {
    public LanguageChangeBinder() {
        super(R.layout.list_item_lang_selection);
    }

    @Override
    public void bindView(EventFilterEntity item, int position, int viewType, View convertView, Activity activity) {
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        viewHolder.txtName.setText(item.getName());
        // INVISIBLE keeps the image's space so names line up. Both states are set each time
        // because a reused row may still show the last entry's check.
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
