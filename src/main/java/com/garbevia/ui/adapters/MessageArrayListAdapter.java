/*
 * Filters conversations with a case-insensitive substring match of the query against the English
 * and Arabic names. An empty query keeps every conversation.
 */
package com.garbevia.ui.adapters;

import android.app.Activity;
import android.text.TextUtils;

import com.garbevia.model.response.ConversationEntity;
import com.garbevia.ui.viewbinders.abstracts.ViewBinder;

import java.util.ArrayList;
import java.util.Locale;

public class MessageArrayListAdapter extends SearchableArrayListAdapter<ConversationEntity> {

    public MessageArrayListAdapter(Activity activity, ViewBinder<ConversationEntity> binder) {
        super(activity, binder);
    }

    public MessageArrayListAdapter(Activity activity, ArrayList<ConversationEntity> entities, ViewBinder<ConversationEntity> binder) {
        super(activity, entities, binder);
    }

    @Override
    public boolean doFilter(ConversationEntity object, CharSequence constraint) {
        if(TextUtils.isEmpty(constraint)) return true;
        // Both names are joined by a space and lowercased with the default locale, as is the
        // query. For example, the query "Ops" matches a conversation named "Night OPS team".
        String compareTo = object.getName()+" "+object.getNameAr();
        return !TextUtils.isEmpty(compareTo)&&compareTo.toLowerCase(Locale.getDefault()).contains(constraint.toString().toLowerCase(Locale.getDefault()));
    }
}
