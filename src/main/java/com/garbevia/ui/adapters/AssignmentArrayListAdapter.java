/*
 * Filters assignments for a searchable list: an empty query keeps every assignment, and any other
 * query keeps exactly those whose status is non-empty.
 */
package com.garbevia.ui.adapters;

import android.app.Activity;
import android.text.TextUtils;

import com.garbevia.model.response.AssignmentEntity;
import com.garbevia.ui.viewbinders.abstracts.ViewBinder;

import java.util.ArrayList;

public class AssignmentArrayListAdapter extends SearchableArrayListAdapter<AssignmentEntity> {

    public AssignmentArrayListAdapter(Activity activity, ViewBinder<AssignmentEntity> binder) {
        super(activity, binder);
    }

    public AssignmentArrayListAdapter(Activity activity, ArrayList<AssignmentEntity> entities, ViewBinder<AssignmentEntity> binder) {
        super(activity, entities, binder);
    }

    @Override
    public boolean doFilter(AssignmentEntity object, CharSequence constraint) {
        if(TextUtils.isEmpty(constraint)) return true;
        // The query text itself is not compared, so the queries "a" and "xyz" keep the same
        // assignments.
        return !TextUtils.isEmpty(object.getStatus());
    }
}
