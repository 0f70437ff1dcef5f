/*
 * Points MainActivity's titleBar field at the required TitleBar with id header_main, searched from
 * the window's decor view unless another root is given. It clears that field on unbind.
 */
package com.garbevia.activities;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garbevia.R;
import com.garbevia.ui.views.TitleBar;

public class MainActivity_ViewBinding implements Unbinder {
    private MainActivity target;

    public MainActivity_ViewBinding(MainActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public MainActivity_ViewBinding(MainActivity target, View source) {
        this.target = target;

        target.titleBar = Utils.findRequiredViewAsType(source, R.id.header_main, "field 'titleBar'", TitleBar.class);
    }

    @Override
    public void unbind() {
        MainActivity target = this.target;
        // The target is nulled on the first unbind, so a second call throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.titleBar = null;
    }
}
