package com.garbevia.fragments.location;

import android.view.View;

import butterknife.Unbinder;
import butterknife.c.a;

import com.garbevia.R;
import com.garbevia.ui.views.AnyTextView;
import com.garbevia.ui.views.CustomButton;

/**
 * Assigns the five view fields of AssetLocationFragment from the views with matching ids in
 * source.
 */
public class AssetLocationFragment_ViewBinding implements Unbinder {
    private AssetLocationFragment target;

    public AssetLocationFragment_ViewBinding(AssetLocationFragment target, View source) {
        this.target = target;

        target.txtSpeed = a.b(source, R.id.txtSpeed, "field 'txtSpeed'", AnyTextView.class);
        target.txtStatus = a.b(source, R.id.txtStatus, "field 'txtStatus'", AnyTextView.class);
        target.txtAssetName = a.b(source, R.id.txtAssetName, "field 'txtAssetName'", AnyTextView.class);
        target.txtDateTime = a.b(source, R.id.txtDateTime, "field 'txtDateTime'", AnyTextView.class);
        target.btnMapToggle = a.b(source, R.id.btnMapToggle, "field 'btnMapToggle'", CustomButton.class);
    }

    @Override
    public void unbind() {
        AssetLocationFragment target = this.target;
        // A second unbind throws, because the target is cleared on the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the target first makes the check above catch repeated calls.
        this.target = null;

        target.txtSpeed = null;
        target.txtStatus = null;
        target.txtAssetName = null;
        target.txtDateTime = null;
        target.btnMapToggle = null;
    }
}
