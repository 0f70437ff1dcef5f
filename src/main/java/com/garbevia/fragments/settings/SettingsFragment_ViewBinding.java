/*
 * Connects SettingsFragment's annotated fields to views in an inflated hierarchy and later
 * releases them. The constructor looks up each id in source and assigns the typed view to the
 * matching field; Utils throws if a required view is absent or of the wrong type. unbind nulls
 * every field, so the fragment no longer holds the views. The binding must exist before the fields
 * are read, and it can be unbound only once.
 */
package com.garbevia.fragments.settings;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garbevia.R;
import com.garbevia.ui.views.AnyTextView;

public class SettingsFragment_ViewBinding implements Unbinder {
    private SettingsFragment target;

    public SettingsFragment_ViewBinding(SettingsFragment target, View source) {
        this.target = target;

        target.btnArabic = Utils.findRequiredViewAsType(source, R.id.btnArabic, "field 'btnArabic'", AnyTextView.class);
        target.btnEnglish = Utils.findRequiredViewAsType(source, R.id.btnEnglish, "field 'btnEnglish'", AnyTextView.class);
        target.txtLblVersion = Utils.findRequiredViewAsType(source, R.id.txtLblVersion, "field 'txtLblVersion'", AnyTextView.class);
        target.btnNotificationSettings = Utils.findRequiredViewAsType(source, R.id.btnNotificationSettings, "field 'btnNotificationSettings'", AnyTextView.class);
        target.btnRateUs = Utils.findRequiredViewAsType(source, R.id.btnRateUs, "field 'btnRateUs'", AnyTextView.class);
        target.imgArabic = Utils.findRequiredViewAsType(source, R.id.imgArabic, "field 'imgArabic'", ImageView.class);
        target.imgEnglish = Utils.findRequiredViewAsType(source, R.id.imgEnglish, "field 'imgEnglish'", ImageView.class);
        // The divider is bound as a plain View, so only its presence is checked, not its type.
        target.viewDividerNotification = Utils.findRequiredView(source, R.id.viewDivider1, "field 'viewDividerNotification'");
    }

    @Override
    public void unbind() {
        SettingsFragment target = this.target;
        // A second unbind throws, because the first call already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.btnArabic = null;
        target.btnEnglish = null;
        target.txtLblVersion = null;
        target.btnNotificationSettings = null;
        target.btnRateUs = null;
        target.imgArabic = null;
        target.imgEnglish = null;
        target.viewDividerNotification = null;
    }
}
