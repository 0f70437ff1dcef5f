/*
 * Filters drivers with a case-insensitive substring match of the query against the English and
 * Arabic full names. An empty query keeps every driver.
 */
package com.garbevia.ui.adapters;

import android.app.Activity;
import android.text.TextUtils;

import com.garbevia.model.response.DriverEntity;
import com.garbevia.ui.viewbinders.abstracts.ViewBinder;

import java.util.ArrayList;
import java.util.Locale;

public class DriverArrayListAdapter extends SearchableArrayListAdapter<DriverEntity> {

    public DriverArrayListAdapter(Activity activity, ViewBinder<DriverEntity> binder) {
        super(activity, binder);
    }

    public DriverArrayListAdapter(Activity activity, ArrayList<DriverEntity> entities, ViewBinder<DriverEntity> binder) {
        super(activity, entities, binder);
    }

    @Override
    public boolean doFilter(DriverEntity object, CharSequence constraint) {
        if(TextUtils.isEmpty(constraint)) return true;
        // Both full names are joined by a space and lowercased with the default locale. For
        // example, the query "ONE" becomes "one" and matches a driver whose full name is "Unit
        // One".
        String sourceText = object.getFullName() + " " + object.getFullNameAr();
        return !TextUtils.isEmpty(sourceText) && sourceText.toLowerCase(Locale.getDefault()).contains(constraint.toString().toLowerCase(Locale.getDefault()));
    }
}
