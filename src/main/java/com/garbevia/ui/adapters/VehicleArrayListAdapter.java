/*
 * Filters vehicles for a searchable list with a case-insensitive substring match on the English
 * name, Arabic name and plate number. For users with live tracking privileges, the match also
 * covers the status text that StaticLanguageHelper derives from the cid value. An empty query
 * keeps every vehicle.
 */
package com.garbevia.ui.adapters;

import android.app.Activity;
import android.text.TextUtils;

import com.garbevia.Utilities.PreferenceHelper;
import com.garbevia.Utilities.StaticLanguageHelper;
import com.garbevia.model.response.VehicleEntity;
import com.garbevia.ui.viewbinders.abstracts.ViewBinder;

import java.util.ArrayList;
import java.util.Locale;

public class VehicleArrayListAdapter extends SearchableArrayListAdapter<VehicleEntity> {
    /**
     * Kept here because doFilter needs a context for its helpers and the base class field is
     * private.
     */
    private Activity mContext;

    public VehicleArrayListAdapter(Activity activity, ViewBinder<VehicleEntity> binder) {
        super(activity, binder);
        this.mContext = activity;
    }

    public VehicleArrayListAdapter(Activity activity, ArrayList<VehicleEntity> entities, ViewBinder<VehicleEntity> binder) {
        super(activity, entities, binder);
        this.mContext = activity;
    }

    @Override
    public boolean doFilter(VehicleEntity object, CharSequence constraint) {
        if(TextUtils.isEmpty(constraint)) return true;
        // Both helpers are created again for every vehicle tested. doFilter is called from the
        // base adapter's performFiltering, which the Android Filter runs on a worker thread.
        StaticLanguageHelper helper = new StaticLanguageHelper(mContext);
        PreferenceHelper preferenceHelper = new PreferenceHelper(mContext);
        String sourceText;

        // A null user takes the branch without status. For example, the plate "ABC 123" matches
        // the query "abc" in both branches, but status text can be searched only with the
        // privilege.
        if (preferenceHelper.getUser() != null && preferenceHelper.getUser().isLiveTrackingPrivileges()) {
            sourceText = object.getNameCar() + " " + object.getNameCarAr() + " " + object.getPlateNumber() + " " + helper.getVehicleStatus(object.getCid());
            return !TextUtils.isEmpty(sourceText) && sourceText.toLowerCase(Locale.getDefault()).contains(constraint.toString().toLowerCase(Locale.getDefault()));
        } else {
            sourceText = object.getNameCar() + " " + object.getNameCarAr() + " " + object.getPlateNumber();
            return !TextUtils.isEmpty(sourceText) && sourceText.toLowerCase(Locale.getDefault()).contains(constraint.toString().toLowerCase(Locale.getDefault()));
        }
    }
}
