/*
 * Binds DriverHomeFragment's eight view fields to views found by id in a given root, and unbind
 * clears them again.
 */
package com.garbevia.fragments.dashboard;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garbevia.R;
import com.garbevia.ui.views.AnyTextView;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import de.hdodenhof.circleimageview.CircleImageView;

public class DriverHomeFragment_ViewBinding implements Unbinder {
    private DriverHomeFragment target;

    /**
     * Each lookup takes the view's id and expected class; findRequiredViewAsType reports the
     * quoted field name if the view is missing or has the wrong type.
     */
    public DriverHomeFragment_ViewBinding(DriverHomeFragment target, View source) {
        this.target = target;

        target.txtUserName = Utils.findRequiredViewAsType(source, R.id.txtUserName, "field 'txtUserName'", AnyTextView.class);
        target.txtAssetNames = Utils.findRequiredViewAsType(source, R.id.txtAssetNames, "field 'txtAssetNames'", AnyTextView.class);
        target.txtLblAssets = Utils.findRequiredViewAsType(source, R.id.txtLblAssets, "field 'txtLblAssets'", AnyTextView.class);
        target.btnViewMore = Utils.findRequiredViewAsType(source, R.id.btnViewMore, "field 'btnViewMore'", AnyTextView.class);
        target.imgUserProfile = Utils.findRequiredViewAsType(source, R.id.imgUserProfile, "field 'imgUserProfile'", CircleImageView.class);
        target.viewPagerDispatch = Utils.findRequiredViewAsType(source, R.id.viewPagerDispatch, "field 'viewPagerDispatch'", ViewPager.class);
        target.viewPagerTab = Utils.findRequiredViewAsType(source, R.id.viewPagerTab, "field 'viewPagerTab'", SmartTabLayout.class);
        target.rlVehiclesNames = Utils.findRequiredViewAsType(source, R.id.rlVehiclesNames, "field 'rlVehiclesNames'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        // Works only once: the first call sets target to null, so a second call throws
        // IllegalStateException. The first call then sets every bound field back to null.
        DriverHomeFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.txtUserName = null;
        target.txtAssetNames = null;
        target.txtLblAssets = null;
        target.btnViewMore = null;
        target.imgUserProfile = null;
        target.viewPagerDispatch = null;
        target.viewPagerTab = null;
        target.rlVehiclesNames = null;
    }
}
