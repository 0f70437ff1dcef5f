/*
 * Fills a list_item_contact row by putting the ContactEntity's name into the row's text view.
 */
package com.garbevia.ui.viewbinders;

import android.app.Activity;
import android.view.View;

import com.garbevia.R;
import com.garbevia.model.response.ContactEntity;
import com.garbevia.ui.viewbinders.abstracts.ViewBinder;
import com.garbevia.ui.views.AnyTextView;

/**
 * Renders a contact list item.
 */

public class ContactBinder extends ViewBinder<ContactEntity> {

    public ContactBinder() {
        super(R.layout.list_item_contact);
    }

    @Override
    public void bindView(ContactEntity contactEntity, int position, int viewType, View view, Activity activity) {
        // The tag must be the ViewHolder returned by createViewHolder, or this cast fails.
        ViewHolder holder = (ViewHolder) view.getTag();

        holder.txtContactName.setText(contactEntity.getName());
    }

    @Override
    public BaseViewHolder createViewHolder(View view) {
        return new ViewHolder(view);
    }

    /**
     * Keeps the name view, found once by id, so each bind skips findViewById.
     */
    private class ViewHolder extends BaseViewHolder {
        AnyTextView txtContactName;

        ViewHolder(View itemView) {
            txtContactName = (AnyTextView) itemView.findViewById(R.id.txtContactName);
        }
    }
}
