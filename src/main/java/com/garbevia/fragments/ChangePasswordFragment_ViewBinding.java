package com.garbevia.fragments;

import android.view.View;

import butterknife.Unbinder;

import com.garbevia.R;
import com.garbevia.ui.views.AnyEditTextView;
import com.garbevia.ui.views.AnyTextView;

public class ChangePasswordFragment_ViewBinding implements Unbinder {
    private ChangePasswordFragment target;

    public ChangePasswordFragment_ViewBinding(ChangePasswordFragment target, View source) {
        this.target = target;

        target.btnSavePassword = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.btnSavePassword, "field 'btnSavePassword'", AnyTextView.class);
        target.edtTxtNewPassword = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.edtTxtNewPassword, "field 'edtTxtNewPassword'", AnyEditTextView.class);
        target.edtTxtConfirmPassword = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.edtTxtConfirmPassword, "field 'edtTxtConfirmPassword'", AnyEditTextView.class);
    }

    @Override
    public void unbind() {
        ChangePasswordFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.btnSavePassword = null;
        target.edtTxtNewPassword = null;
        target.edtTxtConfirmPassword = null;
    }
}
