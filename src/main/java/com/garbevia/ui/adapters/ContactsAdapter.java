/*
 * Filters contacts with a case-insensitive substring match of the query against the English and
 * Arabic names. An empty query keeps every contact.
 */
package com.garbevia.ui.adapters;

import android.app.Activity;
import android.text.TextUtils;

import com.garbevia.model.response.ContactEntity;
import com.garbevia.ui.viewbinders.abstracts.ViewBinder;

import java.util.ArrayList;
import java.util.Locale;

public class ContactsAdapter extends SearchableArrayListAdapter<ContactEntity> {

    public ContactsAdapter(Activity activity, ViewBinder<ContactEntity> binder) {
        super(activity, binder);
    }

    public ContactsAdapter(Activity activity, ArrayList<ContactEntity> entities, ViewBinder<ContactEntity> binder) {
        super(activity, entities, binder);
    }

    @Override
    public boolean doFilter(ContactEntity object, CharSequence constraint) {
        if(TextUtils.isEmpty(constraint)) return true;
        // Both names are joined by a space and lowercased with the default locale, as is the
        // query. For example, the query "DEP" becomes "dep" and matches a contact named "North
        // Depot".
        String compareTo = object.getName()+" "+object.getNameAr();
        return !TextUtils.isEmpty(compareTo)&&compareTo.toLowerCase(Locale.getDefault()).contains(constraint.toString().toLowerCase(Locale.getDefault()));
    }
}
