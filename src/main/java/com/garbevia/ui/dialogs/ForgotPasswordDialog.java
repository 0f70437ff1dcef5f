/*
 * Shows a full-screen dialog that collects an email address and asks the web service to send a
 * password-reset mail. onStart finds the email field and both buttons, and sends their clicks to
 * onClick. Reset runs checkValidity and, only if that passes, forgotPassword. That call shows a
 * progress dialog the user cannot cancel, then sends the trimmed email with the static language.
 * Each reply callback checks isAdded, hides the progress dialog and shows a toast; 200 and 204
 * also close the dialog, while the error paths keep it open for another try.
 */
package com.garbevia.ui.dialogs;

import android.app.Dialog;
import android.app.ProgressDialog;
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
import com.garbevia.Utilities.PreferenceHelper;
import com.garbevia.Utilities.UIHelper;
import com.garbevia.activities.MainActivity;
import com.garbevia.model.requests.ForgotPasswordRequest;
import com.garbevia.network.CallbackRetrofit;
import com.garbevia.network.WebResponse;
import com.garbevia.network.WebServiceFactory;
import com.garbevia.ui.views.AnyEditTextView;
import com.garbevia.ui.views.FontButton;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class ForgotPasswordDialog extends DialogFragment implements
        View.OnClickListener {

    /**
     * These are set by newInstance and shared by every instance of this class. Each newInstance
     * call overwrites them, and onCreate sets mainActivity to the activity the dialog is attached
     * to, as the system recreates the dialog without newInstance.
     */
    private static String language = "";
    private static MainActivity mainActivity;
    private static PreferenceHelper preferenceHelper;

    /**
     * Created by showLoading and closed by hideLoading; it stays null until the first request is
     * sent.
     */
    private ProgressDialog progressDialog;
    /**
     * Kept across view recreations, so onCreateView can hand back the same inflated view instead
     * of inflating again.
     */
    private View rootView;
    /**
     * Assigned in onStart from the dialog's view tree, so it is null until the first onStart; it
     * is read only after a Reset click, which needs onStart to have wired the button.
     */
    private AnyEditTextView edtTxtEmail;

    private void forgotPassword() {
        showLoading();
        WebServiceFactory.getInstance().forgotPassword( new ForgotPasswordRequest(edtTxtEmail.getText().toString().trim(),language),new CallbackRetrofit<WebResponse>() {
            @Override
            public void on200(WebResponse webResponse, Response response) {
                // isAdded is false once the fragment has left its activity, so a late reply is
                // dropped instead of reading resources or dismissing a detached fragment.
                if (!isAdded()) return;

                hideLoading();
                UIHelper.showShortToastInCenter(
                        mainActivity,
                        mainActivity.getResources().getString(
                                R.string.email_sent));
                dismiss();
            }

            // A 204 is treated like a 200: the reset mail counts as sent, the user sees email_sent
            // and the dialog closes.
            @Override
            public void on204(WebResponse webResponse, Response response) {
                if (!isAdded()) return;

                hideLoading();
                UIHelper.showShortToastInCenter(
                        mainActivity,
                        mainActivity.getResources().getString(
                                R.string.email_sent));
                dismiss();
            }

            // A 400, 401, 403 or 404 all show invalid_email_address and keep the dialog open with
            // the typed text, so the user can correct it and press Reset again.
            @Override
            public void on400(RetrofitError error) {
                if (!isAdded()) return;

                hideLoading();
                UIHelper.showShortToastInCenter(
                        mainActivity,
                        mainActivity.getResources().getString(
                                R.string.invalid_email_address));
            }

            @Override
            public void on401(RetrofitError error) {
                if (!isAdded()) return;

                hideLoading();
                UIHelper.showShortToastInCenter(
                        mainActivity,
                        mainActivity.getResources().getString(
                                R.string.invalid_email_address));
            }

            @Override
            public void on403(RetrofitError error) {
                if (!isAdded()) return;

                hideLoading();
                UIHelper.showShortToastInCenter(
                        mainActivity,
                        mainActivity.getResources().getString(
                                R.string.invalid_email_address));
            }

            @Override
            public void on404(RetrofitError error) {
                if (!isAdded()) return;

                hideLoading();
                UIHelper.showShortToastInCenter(
                        mainActivity,
                        mainActivity.getResources().getString(
                                R.string.invalid_email_address));
            }

            // Shows msg_connection_failed instead of the email message and, like the status
            // errors, leaves the dialog open.
            @Override
            public void onFailure(RetrofitError error) {
                if (!isAdded()) return;

                hideLoading();
                UIHelper.showShortToastInCenter(
                        mainActivity,
                        mainActivity
                                .getResources()
                                .getString(R.string.msg_connection_failed));
            }
        });
    }

    private void hideLoading() {
        // Does nothing when no progress dialog was ever made or it is already closed, so onDetach
        // can call it whether or not a request is running.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    private void showLoading() {
        // Not cancelable, so Back cannot remove it. Only hideLoading, in the request callbacks or
        // when the dialog detaches, closes it.
        progressDialog = new ProgressDialog(mainActivity);
        progressDialog.setMessage("Please wait");
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    private boolean checkValidity() {
        if (edtTxtEmail.getText().toString().trim().isEmpty()) {
            UIHelper.showShortToastInCenter(
                    mainActivity,
                    mainActivity.getResources()
                            .getString(R.string.empty_field_error));
            return false;
        } else if (!isValidEmail(edtTxtEmail.getText().toString().trim())) {
            UIHelper.showShortToastInCenter(
                    mainActivity,
                    mainActivity.getResources()
                            .getString(R.string.empty_email_address));
            return false;
        }
        return true;
    }

    /**
     * The isEmpty test short-circuits before the matcher runs; from checkValidity the value is
     * already trimmed and non-empty, so only the Patterns.EMAIL_ADDRESS match decides.
     */
    private boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target)
                && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * The arguments go into static fields, not into fragment arguments, so the returned fragment
     * itself carries no state.
     */
    public static ForgotPasswordDialog newInstance(final String lang,
                                                   PreferenceHelper pref, MainActivity activity) {

        language = lang;
        preferenceHelper = pref;
        mainActivity = activity;

        return new ForgotPasswordDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces whatever newInstance stored with the activity that actually hosts this
        // fragment; the cast requires that host to be a MainActivity.
        mainActivity = (MainActivity) getActivity();
        // setStyle must run before the dialog is created, so it belongs in onCreate rather than
        // onStart.
        setStyle(STYLE_NORMAL, R.style.CustomDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // A retained rootView is still attached to its earlier parent; removing it first avoids
        // the exception ViewGroup throws when adding a child that already has a parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.dialog_forgot_password,
                    container, false);
        } else {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();

        if (dialog != null) {
            if (dialog.getWindow() != null) {
                // Sizes the window to fill the screen each time the dialog starts.
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }

            // The views are looked up through the dialog; the view from onCreateView is the
            // dialog's content, so these are the widgets inflated there.
            edtTxtEmail = (AnyEditTextView) dialog.findViewById(R.id.edtTxtEmail);

            Button btnResetPassword = (FontButton) dialog.findViewById(R.id.btnReset);
            Button btnCancel = (FontButton) dialog.findViewById(R.id.btnCancel);

            btnResetPassword.setOnClickListener(this);
            btnCancel.setOnClickListener(this);
        }
    }

    @Override
    public void onDetach() {
        // Restores AppTheme on the host; onDismiss does the same, so the theme is reset whichever
        // of the two runs.
        if (getActivity() != null)
            getActivity().setTheme(R.style.AppTheme);
        // A reply that arrives after this returns before hideLoading, so the progress dialog
        // closes here with its activity.
        hideLoading();
        super.onDetach();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (getActivity() != null)
            getActivity().setTheme(R.style.AppTheme);
        super.onDismiss(dialog);
    }

    @Override
    public void onClick(View v) {
        // Reset validates before anything is sent, so a blank or malformed address never reaches
        // the server.
        switch (v.getId()) {
            case R.id.btnCancel:
                dismiss();
                break;

            case R.id.btnReset:
                if (checkValidity()) {
                    forgotPassword();
                }
                break;

            default:
                break;
        }
    }
}
