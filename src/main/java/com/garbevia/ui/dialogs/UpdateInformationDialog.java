/*
 * Collects the email address and mobile number that the two-factor codes will be sent to.
 * newInstance stores the activity, token and listener in static fields, and the dialog's methods
 * read them from there. onStart looks up the views and wires the buttons. checkValidity then gates
 * each Update click before the trimmed values go to the listener along with the dialog. Cancel
 * tells the listener and dismisses.
 */
package com.garbevia.ui.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

import com.garbevia.R;
import com.garbevia.Utilities.UIHelper;
import com.garbevia.activities.MainActivity;
import com.garbevia.interfaces.AppListeners;
import com.garbevia.model.response.TokenEntity;
import com.garbevia.ui.views.AnyEditTextView;
import com.garbevia.ui.views.FontButton;

/**
 * Asked for when the login answers two-factor status "2": the account has no email address and
 * mobile number to send codes to. Both are required and checked here; sending them is the
 * listener's part, which also dismisses the dialog once the server accepts them.
 */
public class UpdateInformationDialog extends DialogFragment implements View.OnClickListener {

    /**
     * These are static and not saved in fragment arguments, so every instance reads whatever the
     * latest newInstance call stored. That call must come before the dialog is shown.
     */
    private static MainActivity mainActivity;
    private static TokenEntity tokenEntity;
    private static AppListeners.onOTPListener listener;

    /**
     * Kept across onCreateView calls so the layout is inflated once. A later call detaches it from
     * its old parent before returning it.
     */
    private View rootView;
    private AnyEditTextView edtTxtEmail;
    private AnyEditTextView edtTxtMobile;

    public static UpdateInformationDialog newInstance(MainActivity activity, TokenEntity entity,
                                                      AppListeners.onOTPListener mListener) {
        mainActivity = activity;
        tokenEntity = entity;
        listener = mListener;
        return new UpdateInformationDialog();
    }

    /**
     * Empty fields get empty_field_error first; then the email must look like an address and the
     * mobile like a phone number.
     */
    private boolean checkValidity() {
        String email = edtTxtEmail.getText().toString().trim();
        String mobile = edtTxtMobile.getText().toString().trim();
        if (email.isEmpty() || mobile.isEmpty()) {
            UIHelper.showShortToastInCenter(mainActivity,
                    mainActivity.getResources().getString(R.string.empty_field_error));
            return false;
        } else if (!isValidEmail(email)) {
            UIHelper.showShortToastInCenter(mainActivity,
                    mainActivity.getResources().getString(R.string.empty_email_address));
            return false;
        } else if (!isValidMobile(mobile)) {
            UIHelper.showShortToastInCenter(mainActivity,
                    mainActivity.getResources().getString(R.string.invalid_mobile_number));
            return false;
        }
        return true;
    }

    /**
     * isEmpty returns false for null or empty text before the pattern runs. matches() needs the
     * whole text to fit, not just part of it.
     */
    private boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target)
                && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * Same shape as isValidEmail, using the platform phone pattern on the whole text.
     */
    private boolean isValidMobile(CharSequence target) {
        return !TextUtils.isEmpty(target)
                && Patterns.PHONE.matcher(target).matches();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCancel:
                // A missing listener does not stop the cancel; the dialog is dismissed either way.
                if (listener != null)
                    listener.onCancel();
                dismiss();
                break;

            case R.id.btnUpdate:
                // The dialog stays open; the listener dismisses it once the update succeeds.
                if (checkValidity() && listener != null) {
                    // The dialog is handed over so the listener can dismiss it. The values are
                    // trimmed the same way checkValidity saw them.
                    listener.onUpdateInformation(edtTxtEmail.getText().toString().trim(),
                            edtTxtMobile.getText().toString().trim(), getDialog());
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // DialogFragment reads this style when it builds the dialog, so it is set here in
        // onCreate.
        setStyle(STYLE_NORMAL, R.style.CustomDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        if (rootView == null) {
            rootView = inflater.inflate(R.layout.dialog_update_information, container, false);
        } else {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }

        return rootView;
    }

    @Override
    public void onDetach() {
        // Both detach and dismiss restore AppTheme. getActivity() can be null here, hence the
        // check.
        if (getActivity() != null)
            getActivity().setTheme(R.style.AppTheme);
        super.onDetach();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (getActivity() != null)
            getActivity().setTheme(R.style.AppTheme);
        super.onDismiss(dialog);
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();

        if (dialog != null) {
            if (dialog.getWindow() != null) {
                // The window exists only once the dialog is started, so the full-screen size is
                // applied here.
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }

            // edtTxtEmail and edtTxtMobile are assigned here, before any click can reach
            // checkValidity.
            boolean firstStart = edtTxtEmail == null;
            edtTxtEmail = (AnyEditTextView) dialog.findViewById(R.id.edtTxtEmail);
            edtTxtMobile = (AnyEditTextView) dialog.findViewById(R.id.edtTxtMobile);

            // The layout must provide FontButton views at these ids; the casts assume it.
            Button btnUpdate = (FontButton) dialog.findViewById(R.id.btnUpdate);
            Button btnCancel = (FontButton) dialog.findViewById(R.id.btnCancel);

            btnUpdate.setOnClickListener(this);
            btnCancel.setOnClickListener(this);

            // Whatever the account already has is filled in once, to be completed or corrected.
            if (firstStart && tokenEntity != null) {
                // Both getters are trimmed directly, so the token entity must return non-null text
                // for each.
                edtTxtEmail.setText(tokenEntity.getEmailAddress().trim());
                edtTxtMobile.setText(tokenEntity.getMobileNumber().trim());
            }
        }
    }
}
