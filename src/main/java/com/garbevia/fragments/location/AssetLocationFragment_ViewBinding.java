/*
 * Puts the views found by id in a source view into AssetLocationFragment's five annotated fields,
 * and clears those fields again on unbind.
 */
package com.garbevia.fragments.location;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garbevia.R;
import com.garbevia.ui.views.AnyTextView;
import com.garbevia.ui.views.CustomButton;

public class AssetLocationFragment_ViewBinding implements Unbinder {
    private AssetLocationFragment target;

    /**
     * Each lookup is required and typed, so a missing view or one of another type makes it fail.
     */
    public AssetLocationFragment_ViewBinding(AssetLocationFragment target, View source) {
        this.target = target;

        target.txtSpeed = Utils.findRequiredViewAsType(source, R.id.txtSpeed, "field 'txtSpeed'", AnyTextView.class);
        target.txtStatus = Utils.findRequiredViewAsType(source, R.id.txtStatus, "field 'txtStatus'", AnyTextView.class);
        target.txtAssetName = Utils.findRequiredViewAsType(source, R.id.txtAssetName, "field 'txtAssetName'", AnyTextView.class);
        target.txtDateTime = Utils.findRequiredViewAsType(source, R.id.txtDateTime, "field 'txtDateTime'", AnyTextView.class);
        target.btnMapToggle = Utils.findRequiredViewAsType(source, R.id.btnMapToggle, "field 'btnMapToggle'", CustomButton.class);
    }

    @Override
    public void unbind() {
        AssetLocationFragment target = this.target;
        // unbind may succeed only once: the target is cleared first, and a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.txtSpeed = null;
        target.txtStatus = null;
        target.txtAssetName = null;
        target.txtDateTime = null;
        target.btnMapToggle = null;
    }
}
