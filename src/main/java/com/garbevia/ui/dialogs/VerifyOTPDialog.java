/*
 * Shows a full-screen dialog where the user types a one-time code, checks it against the stored
 * username, and offers to send a new code once a countdown runs out. newInstance fills the shared
 * static fields, then onStart finds the views, wires the buttons to onClick and starts the
 * countdown. Verify goes through checkValidity and verifyOTP; a token reply is stored through
 * preferenceHelper and the listener hears of success, while each failure updates numberOfAttempts
 * and calls checkWrongAttempts, which closes the dialog at three. Resend calls the email or mobile
 * endpoint chosen by otpSource and restarts the countdown from any new expiry the server sends.
 * Every network callback checks isAdded before touching views, and onDismiss stops the countdown.
 */
package com.garbevia.ui.dialogs;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.garbevia.R;
import com.garbevia.Utilities.DateTimeHelper;
import com.garbevia.Utilities.PreferenceHelper;
import com.garbevia.Utilities.UIHelper;
import com.garbevia.activities.MainActivity;
import com.garbevia.interfaces.AppListeners;
import com.garbevia.model.response.TokenEntity;
import com.garbevia.network.OTPCallbackRetrofit;
import com.garbevia.network.WebResponse;
import com.garbevia.network.WebServiceFactory;
import com.garbevia.ui.views.AnyEditTextView;
import com.garbevia.ui.views.AnyTextView;
import com.garbevia.ui.views.FontButton;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;

import retrofit.RetrofitError;
import retrofit.client.Header;
import retrofit.client.Response;

public class VerifyOTPDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Two-digit minutes and seconds shown on the resend button while counting down, such as
     * "01:59".
     */
    private final static String timerFormat = "%02d:%02d";
    /**
     * These values are class-wide and set by newInstance. Every instance shares them, and the
     * latest newInstance call overwrites them for a dialog already showing. onCreate sets activity
     * to the one the dialog is attached to, as the system recreates the dialog without
     * newInstance.
     */
    private static MainActivity activity;
    private static AppListeners.onOTPListener listener;
    private static String otpSource;
    /**
     * A value of -1 means no known expiry, so startTimer falls back to two minutes; a resend reply
     * with an otp_expiration_time header overwrites it.
     */
    private static long otpExpirationTime;
    private static String language;
    private static String username;
    private static PreferenceHelper preferenceHelper;
    /**
     * Null whenever no countdown is running; startTimer builds a new one only while this is null,
     * and both cancelTimer and onFinish reset it.
     */
    private CountDownTimer resendCountDownTimer = null;
    private ProgressDialog progressDialog;
    private View rootView;
    private AnyEditTextView edtTxtCode;
    private FontButton btnResend;
    /**
     * Failed verifications for this dialog instance; each verify callback raises or replaces it
     * before calling checkWrongAttempts.
     */
    private int numberOfAttempts = 0;
    /**
     * Becomes true when the countdown finishes and resend is offered, and keeps startTimer from
     * running again until a resend reply clears it.
     */
    private boolean isResendAppeared = false;

    /**
     * The system recreates fragments through a public no-argument constructor, so all setup data
     * travels through the static fields rather than arguments.
     */
    public VerifyOTPDialog() {
    }

    /**
     * Works with or without a running timer; clearing the field lets a later startTimer build a
     * fresh one.
     */
    private void cancelTimer() {
        if (resendCountDownTimer != null)
            resendCountDownTimer.cancel();
        resendCountDownTimer = null;
    }

    /**
     * Passes when the trimmed text is non-empty and the raw text has at least four characters:
     * "123" fails on length, "1234" passes, and four spaces fail because trimming leaves nothing.
     */
    private boolean checkValidity() {
        if (!edtTxtCode.getText().toString().trim().isEmpty() && edtTxtCode.getText().toString().length() >= 4) {
            return true;
        }
        UIHelper.showLongToastInCenter(activity, activity.getResources().getString(R.string.empty_field_error));
        return false;
    }

    /**
     * The limit is three: after the first and second failures the user sees an invalid-code toast;
     * at three or more the listener hears onMaxWrongOTPAttempts and the dialog closes. The two
     * checks cannot both hold, so exactly one branch runs.
     */
    private void checkWrongAttempts() {
        if (numberOfAttempts < 3) {
            UIHelper.showLongToastInCenter(activity, activity.getResources().getString(R.string.invalid_otp));
        }
        if (numberOfAttempts >= 3) {
            UIHelper.showLongToastInCenter(activity, activity.getResources().getString(R.string.max_wrong_attempts));
            if (listener != null)
                listener.onMaxWrongOTPAttempts();
            this.dismiss();
        }
    }

    /**
     * Stores every argument in the static fields before creating the instance, so it must be
     * called right before showing; an mOTPExpiration of -1 makes the countdown use its two-minute
     * default.
     */
    public static VerifyOTPDialog newInstance(MainActivity mActivity, String mUsername, String mOTPSource,
                                              String mLanguage, long mOTPExpiration, PreferenceHelper mPreferenceHelper,
                                              AppListeners.onOTPListener mListener) {
        activity = mActivity;
        listener = mListener;
        username = mUsername;
        otpSource = mOTPSource;
        language = mLanguage;
        otpExpirationTime = mOTPExpiration;
        preferenceHelper = mPreferenceHelper;
        return new VerifyOTPDialog();
    }

    /**
     * Only "email" or "mobile", matched ignoring case, send a request; any other source leaves the
     * dialog unchanged with no loading shown.
     */
    private void resendOTP() {
        if (otpSource.equalsIgnoreCase("email")) {
            showLoading();
            WebServiceFactory.getInstance().sendEmail(
                    username,
                    language,
                    new Object(),
                    new OTPCallbackRetrofit<WebResponse>() {
                        @Override
                        public void on200(WebResponse webResponse, Response response) {
                            // isAdded skips all work when the reply lands after the dialog has
                            // left its activity, when views and resources may be gone.
                            if (isAdded()) {
                                hideLoading();
                                // The server may send a new expiry in the otp_expiration_time
                                // header; the first match wins, and a value that is not a plain
                                // number makes Long.parseLong throw.
                                if (response.getHeaders() != null && response.getHeaders().size() > 0) {
                                    for (Header header : response.getHeaders()) {
                                        if (header.getName().trim().equalsIgnoreCase("otp_expiration_time")) {
                                            otpExpirationTime = Long.parseLong(header.getValue());
                                            break;
                                        }
                                    }
                                }
                                UIHelper.showLongToastInCenter(activity, activity.getResources().getString(R.string.otp_email_sent_confirmation_title));
                                // onFinish left this true, so it must be cleared here or
                                // startTimer would return without counting down again.
                                isResendAppeared = false;
                                startTimer();
                            }
                        }

                        @Override
                        public void on204(WebResponse webResponse, Response response) {
                            // A 204 carries no expiry header, so the countdown uses whatever
                            // otpExpirationTime already held.
                            if (isAdded()) {
                                hideLoading();
                                UIHelper.showLongToastInCenter(activity, activity.getResources().getString(R.string.otp_email_sent_confirmation_title));
                                isResendAppeared = false;
                                startTimer();
                            }
                        }

                        @Override
                        public void on400(WebResponse webResponse, RetrofitError retrofitError) {
                            if (isAdded()) {
                                hideLoading();
                                // Every error status and transport failure shows the same
                                // connection toast and starts no countdown, so the resend button
                                // stays available for another try.
                                UIHelper.showLongToastInCenter(activity, activity.getResources().getString(R.string.msg_connection_error));
                            }
                        }

                        @Override
                        public void on401(Response response, RetrofitError retrofitError) {
                            if (isAdded()) {
                                hideLoading();
                                UIHelper.showLongToastInCenter(activity, activity.getResources().getString(R.string.msg_connection_error));
                            }
                        }

                        @Override
                        public void on403(RetrofitError retrofitError) {
                            if (isAdded()) {
                                hideLoading();
                                UIHelper.showLongToastInCenter(activity, activity.getResources().getString(R.string.msg_connection_error));
                            }
                        }

                        @Override
                        public void on404(RetrofitError retrofitError) {
                            if (isAdded()) {
                                hideLoading();
                                UIHelper.showLongToastInCenter(activity, activity.getResources().getString(R.string.msg_connection_error));
                            }
                        }

                        @Override
                        public void onFailure(RetrofitError error) {
                            if (isAdded()) {
                                hideLoading();
                                UIHelper.showLongToastInCenter(activity, activity.getResources().getString(R.string.msg_connection_error));
                            }
                        }
                    });
        } else if (otpSource.equalsIgnoreCase("mobile")) {
            // Follows the email branch step for step, differing only in the endpoint called and
            // the confirmation text shown.
            showLoading();
            WebServiceFactory.getInstance().sendMobile(
                    username,
                    language,
                    new Object(),
                    new OTPCallbackRetrofit<WebResponse>() {
                        @Override
                        public void on200(WebResponse webResponse, Response response) {
                            if (isAdded()) {
                                hideLoading();
                                if (response.getHeaders() != null && response.getHeaders().size() > 0) {
                                    for (Header header : response.getHeaders()) {
                                        if (header.getName().trim().equalsIgnoreCase("otp_expiration_time")) {
                                            otpExpirationTime = Long.parseLong(header.getValue());
                                            break;
                                        }
                                    }
                                }
                                UIHelper.showLongToastInCenter(activity,
                                        activity.getResources().getString(R.string.otp_mobile_sent_confirmation_title));
                                isResendAppeared = false;
                                startTimer();
                            }
                        }

                        @Override
                        public void on204(WebResponse webResponse, Response response) {
                            if (isAdded()) {
                                hideLoading();
                                UIHelper.showLongToastInCenter(activity,
                                        activity.getResources().getString(R.string.otp_mobile_sent_confirmation_title));
                                isResendAppeared = false;
                                startTimer();
                            }
                        }

                        @Override
                        public void on400(WebResponse webResponse, RetrofitError retrofitError) {
                            if (isAdded()) {
                                hideLoading();
                                UIHelper.showLongToastInCenter(activity, activity.getResources().getString(R.string.msg_connection_error));
                            }
                        }

                        @Override
                        public void on401(Response response, RetrofitError retrofitError) {
                            if (isAdded()) {
                                hideLoading();
                                UIHelper.showLongToastInCenter(activity, activity.getResources().getString(R.string.msg_connection_error));
                            }
                        }

                        @Override
                        public void on403(RetrofitError retrofitError) {
                            if (isAdded()) {
                                hideLoading();
                                UIHelper.showLongToastInCenter(activity, activity.getResources().getString(R.string.msg_connection_error));
                            }
                        }

                        @Override
                        public void on404(RetrofitError retrofitError) {
                            if (isAdded()) {
                                hideLoading();
                                UIHelper.showLongToastInCenter(activity, activity.getResources().getString(R.string.msg_connection_error));
                            }
                        }

                        @Override
                        public void onFailure(RetrofitError error) {
                            if (isAdded()) {
                                hideLoading();
                                UIHelper.showLongToastInCenter(activity, activity.getResources().getString(R.string.msg_connection_error));
                            }
                        }
                    });
        }
    }

    /**
     * Does nothing while a countdown runs, or after one has finished until a resend clears
     * isResendAppeared, so repeated onStart calls do not restart it. The length is 120000 ms
     * unless a known expiry lies in the future, in which case it counts down to that moment; an
     * expiry already past keeps the two-minute default.
     */
    private void startTimer() {
        if (resendCountDownTimer == null && !isResendAppeared) {
            long timerTime = 120000;
            if (otpExpirationTime != -1) {
                DateTime expirationTime = DateTimeHelper.getDateTimeFromTimestamp(otpExpirationTime);

                if (expirationTime.isAfterNow()) {
                    // Example: an expiry 90 seconds ahead gives timerTime 90000, so the button
                    // starts near "01:30" instead of "02:00".
                    timerTime = expirationTime.getMillis() - DateTime.now().getMillis();
                }
            }
            resendCountDownTimer = new CountDownTimer(timerTime, 1000) {
                public void onTick(long millisUntilFinished) {
                    edtTxtCode.setEnabled(true);
                    btnResend.setEnabled(false);
                    // Minutes and seconds are each taken modulo the larger unit: 125000 ms gives 2
                    // minutes and 125 - 120 = 5 seconds, shown as "02:05"; hours are dropped, so
                    // 3725000 ms also shows "02:05".
                    String formattedTimer = String.format(Locale.ENGLISH, timerFormat, TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                            TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
                    btnResend.setText(formattedTimer);
                }

                public void onFinish() {
                    // Once time is up the code field locks, and only resend stays usable until a
                    // new code is sent.
                    edtTxtCode.setEnabled(false);
                    btnResend.setEnabled(true);
                    btnResend.setAlpha(1f);
                    btnResend.setText(activity.getResources().getString(R.string.resend_otp));
                    resendCountDownTimer = null;
                    isResendAppeared = true;
                }
            };

            // onTick never touches alpha, so the dimmed look of the resend button is set only
            // here, before the countdown begins.
            edtTxtCode.setEnabled(true);
            btnResend.setEnabled(false);
            btnResend.setAlpha(0.5f);
            resendCountDownTimer.start();
        }
    }

    /**
     * Sends the trimmed code; the callback then decides between success and a counted failure.
     */
    private void verifyOTP() {
        showLoading();
        String code = edtTxtCode.getText().toString().trim();
        WebServiceFactory.getInstance().verifyOTP(
                username,
                code,
                new WebResponse(),
                new OTPCallbackRetrofit<TokenEntity>() {
                    @Override
                    public void on200(TokenEntity loginResponse, Response response) {
                        if (isAdded()) {
                            hideLoading();
                            // The token is stamped with the current time in milliseconds before
                            // being stored, recording when it was obtained.
                            if (loginResponse != null) {
                                loginResponse.setDateTime(DateTime.now().getMillis());
                                preferenceHelper.putAccessToken(loginResponse);

                                if (listener != null) {
                                    listener.onOTPSuccess();
                                    dismiss();
                                    return;
                                }
                            }
                            // A 200 reply with no body counts as a wrong attempt.
                            numberOfAttempts++;
                            checkWrongAttempts();
                        }
                    }

                    @Override
                    public void on204(TokenEntity loginResponse, Response response) {
                        if (isAdded()) {
                            hideLoading();
                            // Every other status and transport failure counts as one wrong
                            // attempt, so a dropped connection also uses up a try.
                            numberOfAttempts++;
                            checkWrongAttempts();
                        }
                    }

                    @Override
                    public void on400(TokenEntity loginResponse, RetrofitError retrofitError) {
                        if (isAdded()) {
                            hideLoading();
                            numberOfAttempts++;
                            checkWrongAttempts();
                        }
                    }

                    @Override
                    public void on401(Response response, RetrofitError retrofitError) {
                        if (isAdded()) {
                            hideLoading();
                            // Take the server's failed-attempt count if sent; the count always advances by at least one
                            int attemptsBefore = numberOfAttempts;
                            // Example: count 1 with header failed_attempts of 3 gives 3, and the
                            // dialog closes; count 1 with headers but none named failed_attempts
                            // stays 1 here, then the check below raises it to 2.
                            if (response.getHeaders() != null && response.getHeaders().size() > 0) {
                                for (Header header : response.getHeaders()) {
                                    if (header.getName().trim().equalsIgnoreCase("failed_attempts")) {
                                        numberOfAttempts = Integer.parseInt(header.getValue());
                                        break;
                                    }
                                }
                            } else {
                                numberOfAttempts++;
                            }
                            if (numberOfAttempts == attemptsBefore)
                                numberOfAttempts++;
                            checkWrongAttempts();
                        }
                    }

                    @Override
                    public void on403(RetrofitError retrofitError) {
                        if (isAdded()) {
                            hideLoading();
                            numberOfAttempts++;
                            checkWrongAttempts();
                        }
                    }

                    @Override
                    public void on404(RetrofitError retrofitError) {
                        if (isAdded()) {
                            hideLoading();
                            numberOfAttempts++;
                            checkWrongAttempts();
                        }
                    }

                    @Override
                    public void onFailure(RetrofitError error) {
                        if (isAdded()) {
                            hideLoading();
                            numberOfAttempts++;
                            checkWrongAttempts();
                        }
                    }
                });
    }

    /**
     * Dismisses only when showing, so the many callers can call it without tracking whether
     * loading was shown.
     */
    protected void hideLoading() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onClick(View view) {
        // The three buttons are wired to this listener in onStart; other ids fall through and do
        // nothing.
        switch (view.getId()) {
            case R.id.btnCancel:
                // The listener hears the cancel first; dismiss then triggers onDismiss, which
                // stops the countdown.
                if (listener != null)
                    listener.onCancel();
                this.dismiss();
                break;
            case R.id.btnVerify:
                if (checkValidity())
                    verifyOTP();
                break;
            case R.id.btnResend:
                resendOTP();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (MainActivity) getActivity();
        // setStyle has to run before the dialog is created, which is why it sits in onCreate.
        setStyle(STYLE_NORMAL, R.style.CustomDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view recreations; a kept view is first removed from its
        // old parent, since a view can have only one parent and adding it again would throw.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.dialog_verify_otp, container, false);
        } else {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onDetach() {
        // Restores the activity theme to AppTheme as the dialog leaves; onDismiss does the same.
        if (getActivity() != null) {
            getActivity().setTheme(R.style.AppTheme);
        }
        // A reply that arrives after this skips hideLoading, so the progress dialog closes here
        // with its activity.
        hideLoading();
        super.onDetach();
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        if (getActivity() != null) {
            getActivity().setTheme(R.style.AppTheme);
        }
        // Stopping the countdown here keeps ticks from updating the buttons after the dialog
        // closes.
        cancelTimer();
        super.onDismiss(dialog);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Views are looked up from the dialog on each start; edtTxtCode and btnResend must be
        // assigned before startTimer, which uses both.
        Dialog dialog = getDialog();
        if (dialog != null) {
            if (dialog.getWindow() != null) {
                // Stretches the dialog window to fill the screen in both directions.
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            AnyTextView lblDialog = (AnyTextView) dialog.findViewById(R.id.txtLblDialog);
            edtTxtCode = (AnyEditTextView) dialog.findViewById(R.id.edtTxtCode);
            FontButton btnVerify = (FontButton) dialog.findViewById(R.id.btnVerify);
            FontButton btnCancel = (FontButton) dialog.findViewById(R.id.btnCancel);
            btnResend = (FontButton) dialog.findViewById(R.id.btnResend);
            // Verify starts disabled and dimmed; only the text watcher below enables it.
            btnVerify.setEnabled(false);
            btnVerify.setAlpha(0.5f);

            btnResend.setOnClickListener(this);
            btnVerify.setOnClickListener(this);
            btnCancel.setOnClickListener(this);

            startTimer();
            // A null or unknown source leaves the label with the text from the layout.
            if (otpSource != null) {
                if (otpSource.equalsIgnoreCase("email"))
                    lblDialog.setText(activity.getResources().getString(R.string.otp_email_sent_confirmation_title));
                else if (otpSource.equalsIgnoreCase("mobile"))
                    lblDialog.setText(activity.getResources().getString(R.string.otp_mobile_sent_confirmation_title));
            }

            edtTxtCode.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Same test as checkValidity, so Verify is enabled exactly when a click would
                    // pass it: "12" disables the button and "1234" enables it.
                    if (edtTxtCode.getText().toString().trim().isEmpty() || edtTxtCode.getText().toString().length() < 4) {
                        btnVerify.setEnabled(false);
                        btnVerify.setAlpha(0.5f);
                    } else {
                        btnVerify.setEnabled(true);
                        btnVerify.setAlpha(1f);
                    }
                }
            });
        }
    }

    /**
     * One ProgressDialog is reused. It is not cancelable, so every callback path above, and
     * onDetach, calls hideLoading to close it.
     */
    protected void showLoading() {
        // Built on first use with the shared activity; the message and the non-cancelable flag are
        // applied again on each call.
        if (progressDialog == null)
            progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(activity.getResources().getString(R.string.please_wait));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }
}
