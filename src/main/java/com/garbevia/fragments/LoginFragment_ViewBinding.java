package com.garbevia.fragments;

import android.view.View;
import android.widget.CheckBox;

import butterknife.Unbinder;

import com.garbevia.R;
import com.garbevia.ui.views.AnyEditTextView;
import com.garbevia.ui.views.AnyTextView;

public class LoginFragment_ViewBinding implements Unbinder {
    private LoginFragment target;

    public LoginFragment_ViewBinding(LoginFragment target, View source) {
        this.target = target;

        target.btnSignIn = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.btnSignIn, "field 'btnSignIn'", AnyTextView.class);
        target.edtTxtUsername = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.edtTxtUsername, "field 'edtTxtUsername'", AnyEditTextView.class);
        target.edtTxtPassword = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.edtTxtPassword, "field 'edtTxtPassword'", AnyEditTextView.class);
        target.btnForgotPassword = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.btnForgotPassword, "field 'btnForgotPassword'", AnyTextView.class);
        target.btnChangeLanguage = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.btnChangeLanguage, "field 'btnChangeLanguage'", AnyTextView.class);
        target.btnRememberMe = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.btnRememberMe, "field 'btnRememberMe'", CheckBox.class);
    }

    @Override
    public void unbind() {
        LoginFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.btnSignIn = null;
        target.edtTxtUsername = null;
        target.edtTxtPassword = null;
        target.btnForgotPassword = null;
        target.btnChangeLanguage = null;
        target.btnRememberMe = null;
    }
}
