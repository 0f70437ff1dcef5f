/*
 * Runs the sign-in screen. It checks the typed credentials, gets a reCAPTCHA token when captcha is
 * enabled, and requests an access token. The token's two-factor status then decides the next step:
 * load the profile at once, ask the user to update contact details, or have them pick an OTP
 * channel and verify a code before loading the profile. The loaded profile type leads to a forced
 * password change, a shuttle-driver download prompt with the session revoked, or saving the user
 * and opening the driver or user home. State is shared through preferenceHelper, and every
 * Retrofit callback here returns early once the fragment is no longer added.
 */
package com.garbevia.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garbevia.BaseApplication;
import com.garbevia.R;
import com.garbevia.Utilities.AppLog;
import com.garbevia.Utilities.UIHelper;
import com.garbevia.activities.MainActivity;
import com.garbevia.fragments.abstracts.BaseFragment;
import com.garbevia.fragments.dashboard.DashboardFragment;
import com.garbevia.fragments.dashboard.DriverHomeFragment;
import com.garbevia.interfaces.AppListeners;
import com.garbevia.model.requests.RememberMeEntity;
import com.garbevia.model.response.EventFilterEntity;
import com.garbevia.model.response.OTPEntity;
import com.garbevia.model.response.TokenEntity;
import com.garbevia.model.response.UserEntity;
import com.garbevia.network.CallbackRetrofit;
import com.garbevia.network.OTPCallbackRetrofit;
import com.garbevia.network.TokenCallbackRetrofit;
import com.garbevia.network.WebResponse;
import com.garbevia.network.WebServiceConstants;
import com.garbevia.network.WebServiceFactory;
import com.garbevia.ui.dialogs.DialogFactory;
import com.garbevia.ui.dialogs.ForgotPasswordDialog;
import com.garbevia.ui.dialogs.LanguageSelectionDialog;
import com.garbevia.ui.dialogs.OTPSelectionDialog;
import com.garbevia.ui.dialogs.UpdateInformationDialog;
import com.garbevia.ui.dialogs.VerifyOTPDialog;
import com.garbevia.ui.views.AnyEditTextView;
import com.garbevia.ui.views.AnyTextView;
import com.garbevia.ui.views.TitleBar;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.safetynet.SafetyNet;

import java.util.ArrayList;

import org.joda.time.DateTime;

import retrofit.RetrofitError;
import retrofit.client.Header;
import retrofit.client.Response;

/**
 * The fragment is its own click listener for the sign-in, forgot-password and change-language
 * buttons. setListeners wires them once the views are bound, during onActivityCreated.
 */
public class LoginFragment extends BaseFragment implements
        View.OnClickListener {
    /**
     * These fields are injected by ButterKnife.bind in onCreateView, so they are null until the
     * view exists. The username and password fields are re-read and trimmed at each step instead
     * of being cached, so every request uses whatever is in the fields at that moment.
     */
    @BindView(R.id.edtTxtUsername)
    AnyEditTextView edtTxtUsername;
    @BindView(R.id.edtTxtPassword)
    AnyEditTextView edtTxtPassword;
    /**
     * Only its checked state matters. onActivityCreated sets it from the stored remember-me
     * entity, and the profile callbacks read it to decide whether credentials are saved or
     * cleared.
     */
    @BindView(R.id.btnRememberMe)
    CheckBox btnRememberMe;
    @BindView(R.id.btnForgotPassword)
    AnyTextView btnForgotPassword;
    @BindView(R.id.btnSignIn)
    AnyTextView btnSignIn;
    @BindView(R.id.btnChangeLanguage)
    AnyTextView btnChangeLanguage;
    /**
     * Holds the inflated layout across onCreateView calls, so the same view tree, with any text
     * typed into it, is reused when the fragment's view is recreated.
     */
    private View rootView;

    /**
     * Any code other than "en" (case-insensitive) selects Arabic, so "AR" and "xx" both give
     * Arabic while "En" gives English. The user-chosen flag and the restart flag are written to
     * preferences before BaseApplication.setLanguage runs.
     */
    private void changeLanguage(String lang) {
        preferenceHelper.setUserSelectLanguage(true);
        if (lang.equalsIgnoreCase("en")) {
            // to change our ui to English
            preferenceHelper.setIsArabic(false);

        } else {
            // to change our ui to Arabic
            preferenceHelper.setIsArabic(true);
        }
        // Set before the language switch so that the next onActivityCreated sees it and shows the
        // restart prompt once.
        preferenceHelper.setIsRestarted(true);
        BaseApplication.setLanguage(getMainActivity(), true);
    }

    /**
     * Builds the two-entry choice list with id "0" for Arabic and "1" for English. The selected
     * flag of each comes from the current isArabic preference, so exactly one entry starts marked.
     */
    private void changeLanguageDialog() {
        EventFilterEntity filterArabic = new EventFilterEntity(getMainActivity().getResources().getString(R.string.arabic), "0", preferenceHelper.isArabic());
        EventFilterEntity filterEnglish = new EventFilterEntity(getMainActivity().getResources().getString(R.string.english), "1", !preferenceHelper.isArabic());

        ArrayList<EventFilterEntity> filterList = new ArrayList<>();
        filterList.add(filterArabic);
        filterList.add(filterEnglish);
        LanguageSelectionDialog dialog = LanguageSelectionDialog.newInstance(getMainActivity(), filterList,
                (name, id, filterList1) -> {
                    if (id.equalsIgnoreCase("0")) {
                        if (!preferenceHelper.isArabic()) {
                            changeLanguage("ar");
                        }
                    } else if (id.equalsIgnoreCase("1")) {
                        if (preferenceHelper.isArabic()) {
                            changeLanguage("en");
                        }
                    }
                });
        getMainActivity().addAndShowDialogFragment(dialog, LanguageSelectionDialog.class.getSimpleName());
    }

    /**
     * Routes on the token's two-factor status string. "1" saves the token and loads the profile,
     * "2" opens the contact-update dialog, and "3" opens the OTP channel choice. A null token
     * shows the invalid-credentials message. Any other status matches no case and takes no action.
     */
    private void checkTFAStatus(TokenEntity tokenEntity){
        if(!isAdded()) return;
        if (tokenEntity != null) {
            switch (tokenEntity.getTfastatus()) {
                case "1": {
                    // Stamps the token with the current time in epoch milliseconds just before it
                    // is stored.
                    tokenEntity.setDateTime(DateTime.now().getMillis());
                    // Has to come before getUserInformation, because that method builds its
                    // authorised client from preferenceHelper.getAccessToken(), not from the
                    // parameter.
                    preferenceHelper.putAccessToken(tokenEntity);
                    // The loading indicator stays up on this path; getUserInformation's callbacks
                    // hide it when the profile request finishes.
                    getUserInformation(tokenEntity);
                }
                break;
                case "2": {
                    // Statuses "2" and "3" wait for user input in a dialog, so the spinner from
                    // getToken is hidden here.
                    hideLoading();
                    showUpdateInformationPopUp(tokenEntity);
                }
                break;
                case "3": {
                    hideLoading();
                    showOTPSelectionPopUp(tokenEntity);
                }
                break;
                default:
                    break;
            }
        } else {
            hideLoading();
            displayResponse(getMainActivity().getResources().getString(R.string.invalid_username_password));
        }
    }

    /**
     * Checks the username first, so when both fields are blank only the username message appears.
     * A value made only of spaces counts as empty after trim. No length rule applies to either
     * field here.
     */
    private boolean checkValidity() {
        if (edtTxtUsername.getText().toString().trim().isEmpty()) {
            displayResponse(getMainActivity().getResources().getString(R.string.invalid_username));
            return false;
        } else if (edtTxtPassword.getText().toString().trim().isEmpty()) {
            displayResponse(getMainActivity().getResources().getString(R.string.password_length));
            return false;
        }
        return true;
    }

    /**
     * Sends a password-grant token request with a fixed client id string, the trimmed username and
     * password, and the captcha token, which may be empty. Every outcome either hides the spinner
     * or hands over to checkTFAStatus.
     */
    private void getToken(String captchaToken) {
        showLoading();
        String username = edtTxtUsername.getText().toString().trim();
        String password = edtTxtPassword.getText().toString().trim();
        WebServiceFactory.getInstance().getToken("password", "FCS_APP_ANDROID", username, password, captchaToken, new TokenCallbackRetrofit<TokenEntity>() {

            @Override
            public void on400(Response response, RetrofitError error) {
                // Each callback below returns at once when the fragment is detached, so it never
                // touches views or getMainActivity() after the fragment is gone.
                if(!isAdded()) return;
                hideLoading();
                error.printStackTrace();
                // List.contains compares whole Header objects, so each error code is tried under
                // both the capitalised and the lower-case header name, and the value must match
                // exactly. With headers present, the first matching error picks the message and
                // all cached session data is then cleared. Without headers, only the generic
                // message is shown.
                if (response != null && response.getHeaders() != null) {
                    if (response.getHeaders().contains(new Header("FMS-Error", "user_is_deactivated")) || response.getHeaders().contains(new Header("fms-error", "user_is_deactivated"))) {
                        displayResponse(getMainActivity().getResources().getString(R.string.not_allowed_to_use_app));
                    } else if (response.getHeaders().contains(new Header("FMS-Error", "customer_is_deactivated")) || response.getHeaders().contains(new Header("fms-error", "customer_is_deactivated"))) {
                        displayResponse(getMainActivity().getResources().getString(R.string.customer_deactivated));
                    } else if (response.getHeaders().contains(new Header("FMS-Error", "invalid_decrypt_captcha")) || response.getHeaders().contains(new Header("fms-error", "invalid_decrypt_captcha"))) {
                        displayResponse(getMainActivity().getResources().getString(R.string.invalid_captcha_response));
                    } else {
                        displayResponse(getMainActivity().getResources().getString(R.string.invalid_username_password));
                    }
                    // Clears the stored user, token, counts, contacts, notification events,
                    // vehicles, driver, assignments and keys. The registration id is blanked and
                    // both unread counters are reset to "0", so nothing from an earlier session
                    // remains.
                    preferenceHelper.removeUser();
                    preferenceHelper.removeAccessToken();
                    preferenceHelper.removeDashboardCounts();
                    preferenceHelper.removeAllContacts();
                    preferenceHelper.removeNotificationEvents();
                    preferenceHelper.removeVehicles();
                    preferenceHelper.removeDriver();
                    preferenceHelper.removeAssignments();
                    preferenceHelper.removeKeys();
                    preferenceHelper.putRegistrationID("");
                    preferenceHelper.putUnReadNotificationCount("0");
                    preferenceHelper.putUnReadMessageCount("0");
                } else {
                    displayResponse(getMainActivity().getResources().getString(R.string.invalid_username_password));
                }
            }

            @Override
            public void on401(RetrofitError error) {
                if(!isAdded()) return;
                hideLoading();
                error.printStackTrace();
                displayResponse(getMainActivity().getResources().getString(R.string.invalid_username_password));
            }

            @Override
            public void on403(RetrofitError error) {
                if(!isAdded()) return;
                hideLoading();
                error.printStackTrace();
                displayResponse(getMainActivity().getResources().getString(R.string.invalid_username_password));
            }

            @Override
            public void on404(RetrofitError error) {
                if(!isAdded()) return;
                hideLoading();
                error.printStackTrace();
                displayResponse(getMainActivity().getResources().getString(R.string.invalid_username_password));
            }

            @Override
            public void on200(TokenEntity tokenResponse, Response response) {
                if(!isAdded()) return;
                checkTFAStatus(tokenResponse);
            }

            // A 204 has no usable token body, so it is reported as bad credentials.
            @Override
            public void on204(TokenEntity tokenResponse, Response response) {
                if(!isAdded()) return;
                hideLoading();
                displayResponse(getMainActivity().getResources().getString(R.string.invalid_username_password));
            }

            @Override
            public void onFailure(RetrofitError error) {
                if(!isAdded()) return;
                hideLoading();
                error.printStackTrace();
                displayResponse(getMainActivity().getResources().getString(R.string.invalid_username_password));
            }
        });
    }

    /**
     * Loads the profile through an authorised client built from the stored access token, then
     * routes on the result. The tokenEntity parameter is used for the first-login check in on200,
     * and it is passed on unchanged by the OTP success listeners.
     */
    final void getUserInformation(TokenEntity tokenEntity) {
        WebServiceFactory.getAuthInstance(preferenceHelper.getAccessToken()).getUserInformation(new CallbackRetrofit<UserEntity>() {

            @Override
            public void on200(UserEntity userEntity, Response response) {
                if(!isAdded()) return;
                hideLoading();
                // A response without a user system id is shown as a connection error, and nothing
                // is stored.
                if (userEntity != null && userEntity.getUserSystemId() != null) {
                    // On a first login the back stack is emptied and ChangePasswordFragment gets
                    // the trimmed credentials from the fields. The user and remember-me data are
                    // not saved on this path.
                    if (tokenEntity.isFirstLogin()) {
                        getMainActivity().emptyBackStack();
                        String username = edtTxtUsername.getText().toString().trim();
                        String password = edtTxtPassword.getText().toString().trim();
                        getMainActivity().addFragment(ChangePasswordFragment.newInstance(username, password), ChangePasswordFragment.class.getSimpleName());
                    } else {
                        // Matches the trimmed profile type exactly and with case. "ShuttleDriver"
                        // revokes the session and offers the separate app, "Driver" and "User"
                        // finish the login, and any other type only hides the spinner.
                        switch (userEntity.getProfileType().trim()) {
                            case "ShuttleDriver":
                                getMainActivity().revokeUserSession();
                                showShuttleDriverAppDialog();
                                break;
                            case "Driver":
                            case "User": {
                                // Credentials are saved only when the box is checked and both
                                // trimmed fields are non-empty. Otherwise any saved entity is
                                // removed, so unchecking the box clears the stored credentials at
                                // the next successful login.
                                if (btnRememberMe.isChecked() && !edtTxtUsername.getText().toString().trim().isEmpty() && !edtTxtPassword.getText().toString().trim().isEmpty()) {
                                    RememberMeEntity rememberMeEntity = new RememberMeEntity();
                                    rememberMeEntity.setUserName(edtTxtUsername.getText().toString().trim());
                                    rememberMeEntity.setPassword(edtTxtPassword.getText().toString().trim());
                                    preferenceHelper.putRememberMeEntity(rememberMeEntity);
                                } else {
                                    preferenceHelper.removeRememberMeEntity();
                                }
                                // The user is stored first, then the activity sets up the side
                                // menu, empties the back stack, starts background sync and
                                // initialises the image loader before the home fragment is added.
                                preferenceHelper.putUser(userEntity);
                                getMainActivity().setUpSideMenu();
                                getMainActivity().emptyBackStack();
                                getMainActivity().syncDataInBackground();
                                BaseApplication.initImageLoader();
                                preferenceHelper.setShowInventories(false);
                                // The case labels already limit the value to "Driver" or "User",
                                // so this picks DriverHomeFragment for drivers and
                                // DashboardFragment for users.
                                if (userEntity.getProfileType().equalsIgnoreCase("Driver")) {
                                    // home for driver
                                    getMainActivity().addFragment(DriverHomeFragment.newInstance(),
                                            DriverHomeFragment.class.getSimpleName());
                                } else {
                                    // home for user
                                    getMainActivity().addFragment(DashboardFragment.newInstance(),
                                            DashboardFragment.class.getSimpleName());
                                }
                            }
                            break;
                            default:
                                break;
                        }
                    }
                } else {
                    displayResponse(getMainActivity().getResources().getString(R.string.msg_connection_error));
                }
            }

            @Override
            public void on204(UserEntity userEntity, Response response) {
                if(!isAdded()) return;
                hideLoading();
                if (userEntity != null && userEntity.getUserSystemId() != null) {
                    if (userEntity.isFirstLogin()) {
                        getMainActivity().emptyBackStack();
                        String username = edtTxtUsername.getText().toString().trim();
                        String password = edtTxtPassword.getText().toString().trim();
                        getMainActivity().addFragment(ChangePasswordFragment.newInstance(username, password), ChangePasswordFragment.class.getSimpleName());
                    } else {
                        switch (userEntity.getProfileType().trim()) {
                            case "ShuttleDriver":
                                getMainActivity().revokeUserSession();
                                showShuttleDriverAppDialog();
                                break;
                            case "Driver":
                            case "User": {
                                if (btnRememberMe.isChecked() && !edtTxtUsername.getText().toString().trim().isEmpty() && !edtTxtPassword.getText().toString().trim().isEmpty()) {
                                    RememberMeEntity rememberMeEntity = new RememberMeEntity();
                                    rememberMeEntity.setUserName(edtTxtUsername.getText().toString().trim());
                                    rememberMeEntity.setPassword(edtTxtPassword.getText().toString().trim());
                                    preferenceHelper.putRememberMeEntity(rememberMeEntity);
                                } else {
                                    preferenceHelper.removeRememberMeEntity();
                                }
                                preferenceHelper.putUser(userEntity);
                                getMainActivity().setUpSideMenu();
                                getMainActivity().emptyBackStack();
                                getMainActivity().syncDataInBackground();
                                BaseApplication.initImageLoader();
                                preferenceHelper.setShowInventories(false);
                                if (userEntity.getProfileType().equalsIgnoreCase("Driver")) {
                                    // home for driver
                                    getMainActivity().addFragment(DriverHomeFragment.newInstance(),
                                            DriverHomeFragment.class.getSimpleName());
                                } else {
                                    // home for user
                                    getMainActivity().addFragment(DashboardFragment.newInstance(),
                                            DashboardFragment.class.getSimpleName());
                                }
                            }
                            break;
                            default:
                                break;
                        }
                    }
                } else {
                    displayResponse(getMainActivity().getResources().getString(R.string.msg_connection_error));
                }
            }

            @Override
            public void on400(RetrofitError error) {
                if(!isAdded()) return;
                hideLoading();
                error.printStackTrace();
                displayResponse(getMainActivity().getResources().getString(R.string.invalid_username_password));
            }

            @Override
            public void on401(RetrofitError error) {
                if(!isAdded()) return;
                hideLoading();
                error.printStackTrace();
                displayResponse(getMainActivity().getResources().getString(R.string.invalid_username_password));
            }

            @Override
            public void on403(RetrofitError error) {
                if(!isAdded()) return;
                hideLoading();
                error.printStackTrace();
                displayResponse(getMainActivity().getResources().getString(R.string.invalid_username_password));
            }

            @Override
            public void on404(RetrofitError error) {
                if(!isAdded()) return;
                hideLoading();
                error.printStackTrace();
                displayResponse(getMainActivity().getResources().getString(R.string.invalid_username_password));
            }

            @Override
            public void onFailure(RetrofitError error) {
                if(!isAdded()) return;
                hideLoading();
                error.printStackTrace();
                displayResponse(getMainActivity().getResources().getString(R.string.invalid_username_password));

            }
        });
    }

    /**
     * Takes no arguments and sets no bundle; all state comes from preferences and the bound views.
     */
    public static LoginFragment newInstance() {
        return new LoginFragment();
    }

    /**
     * The remember-me checkbox gets no listener; its state is only read when the profile arrives.
     */
    private void setListeners() {
        btnSignIn.setOnClickListener(this);
        btnForgotPassword.setOnClickListener(this);
        btnChangeLanguage.setOnClickListener(this);
    }

    /**
     * Asks the SafetyNet reCAPTCHA client for a token with a fixed site key. A non-empty token
     * goes to getToken, and an empty one shows a connection error. Both listeners are registered
     * with the activity, so the Tasks API drops them when that activity stops. No spinner is shown
     * until getToken starts.
     */
    private void showGoogleCaptcha() {
        SafetyNet.getClient(getMainActivity()).verifyWithRecaptcha("YOUR_RECAPTCHA_SITE_KEY")
                .addOnSuccessListener(getMainActivity(),
                        response -> {
                            AppLog.Error("Success --> " + response.getTokenResult());
                            String userResponseToken = response.getTokenResult();
                            // getTokenResult is checked only for emptiness before it is sent as
                            // the captcha value.
                            if (!userResponseToken.isEmpty()) {
                                getToken(userResponseToken);
                            } else {
                                displayResponse(getMainActivity().getResources().getString(R.string.msg_connection_error));
                            }
                        })
                .addOnFailureListener(getMainActivity(), e -> {
                    // The user always gets the connection-error message. The log line then adds
                    // the readable status name for an ApiException, or the exception message
                    // otherwise.
                    displayResponse(getMainActivity().getResources().getString(R.string.msg_connection_error));
                    if (e instanceof ApiException) {
                        ApiException apiException = (ApiException) e;
                        AppLog.Error("Error: " + CommonStatusCodes.getStatusCodeString(apiException.getStatusCode()));
                    } else {
                        AppLog.Error("Error: " + e.getMessage());
                    }
                });
    }

    /**
     * Offers two unselected entries: id "0" is the mobile number and id "1" is the email address,
     * each with the contact from the token shown in parentheses. Choosing one asks the server to
     * send an OTP over that channel, and cancelling the choice revokes the session.
     */
    private void showOTPSelectionPopUp(TokenEntity tokenEntity) {
        EventFilterEntity filterMobile = new EventFilterEntity(getMainActivity().getResources().getString(R.string.mobile_number) + " (" + tokenEntity.getMobileNumber() + ")", "0", false);
        EventFilterEntity filterEmail = new EventFilterEntity(getMainActivity().getResources().getString(R.string.email) + " (" + tokenEntity.getEmailAddress() + ")", "1", false);

        ArrayList<EventFilterEntity> filterList = new ArrayList<>();
        filterList.add(filterMobile);
        filterList.add(filterEmail);
        OTPSelectionDialog dialog = OTPSelectionDialog.newInstance(getMainActivity(), filterList,
                new AppListeners.EventFilterSelection() {
                    @Override
                    public void doFilter(String name, String id, ArrayList<EventFilterEntity> filterList) {
                        if (id.equalsIgnoreCase("0")) {
                            showLoading();
                            String username = edtTxtUsername.getText().toString().trim();
                            // OTP requests send "ar" or "en", unlike the forgot-password dialog,
                            // which gets "arabic" or "english".
                            String language = preferenceHelper.isArabic() ? "ar" : "en";
                            WebServiceFactory.getInstance().sendMobile(username, language, new Object(), new OTPCallbackRetrofit<WebResponse>() {


                                @Override
                                public void on200(WebResponse responseWebEntity, Response response) {
                                    if(!isAdded()) return;
                                    hideLoading();
                                    // Starts at -1 and keeps it when no header matches. Header
                                    // names are trimmed and compared without case, and the first
                                    // match wins. A header "otp_expiration_time: 120" gives 120,
                                    // passed on unchanged; a value that is not a number makes
                                    // Long.parseLong throw NumberFormatException.
                                    long expiryTime = -1;
                                    if (response.getHeaders() != null && response.getHeaders().size() > 0) {
                                        for (Header header : response.getHeaders()) {
                                            if (header.getName().trim().equalsIgnoreCase("otp_expiration_time")) {
                                                expiryTime = Long.parseLong(header.getValue());
                                                break;
                                            }
                                        }
                                    }
                                    // The verify dialog gets the channel "mobile", the same
                                    // username and language, and the parsed expiry. A correct code
                                    // shows the spinner and loads the profile with the original
                                    // tokenEntity; cancelling does nothing here.
                                    VerifyOTPDialog verifyOTPDialog = VerifyOTPDialog.newInstance(getMainActivity(), username, "mobile", language, expiryTime, preferenceHelper,
                                                        new AppListeners.onOTPListener() {
                                                            @Override

                                                            public void onCancel() {

                                                            }

                                                            @Override
                                                            public void onOTPSuccess() {
                                                                showLoading();
                                                                getUserInformation(tokenEntity);
                                                            }
                                                        });
                                    getMainActivity().addAndShowDialogFragment(verifyOTPDialog, OTPSelectionDialog.class.getSimpleName());


                                }

                                @Override
                                public void on204(WebResponse responseWebEntity, Response response) {
                                    if(!isAdded()) return;
                                    hideLoading();
                                    displayResponse(getMainActivity().getResources().getString(R.string.invalid_username_password));
                                }

                                @Override
                                public void on400(WebResponse responseWebEntity, RetrofitError error) {
                                    if(!isAdded()) return;
                                    hideLoading();
                                    displayResponse(getMainActivity().getResources().getString(R.string.invalid_username_password));

                                }

                                @Override
                                public void on401(Response response, RetrofitError error) {
                                    if(!isAdded()) return;
                                    hideLoading();
                                    displayResponse(getMainActivity().getResources().getString(R.string.invalid_username_password));

                                }

                                @Override
                                public void on403(RetrofitError error) {
                                    if(!isAdded()) return;
                                    hideLoading();
                                    displayResponse(getMainActivity().getResources().getString(R.string.invalid_username_password));

                                }

                                @Override
                                public void on404(RetrofitError error) {
                                    if(!isAdded()) return;
                                    hideLoading();
                                    displayResponse(getMainActivity().getResources().getString(R.string.invalid_username_password));

                                }

                                @Override
                                public void onFailure(RetrofitError error) {
                                    if(!isAdded()) return;
                                    hideLoading();
                                    displayResponse(getMainActivity().getResources().getString(R.string.invalid_username_password));

                                }
                            });

                        } else if (id.equalsIgnoreCase("1")) {
                            // Same flow as the mobile branch, but the code goes to the email
                            // address and the verify dialog gets the channel "email". Its listener
                            // also overrides onMaxWrongOTPAttempts, with an empty body.
                            showLoading();
                            String username = edtTxtUsername.getText().toString().trim();
                            String language = preferenceHelper.isArabic() ? "ar" : "en";
                            WebServiceFactory.getInstance().sendEmail(username, language, new Object(), new OTPCallbackRetrofit<WebResponse>() {


                                @Override
                                public void on200(WebResponse responseWebEntity, Response response) {
                                    if(!isAdded()) return;
                                    hideLoading();
                                    // Expiry parsing here follows the same rules as the mobile
                                    // branch: -1 by default, first trimmed case-insensitive match,
                                    // numeric value required.
                                    long expiryTime = -1;
                                    if (response.getHeaders() != null && response.getHeaders().size() > 0) {
                                        for (Header header : response.getHeaders()) {
                                            if (header.getName().trim().equalsIgnoreCase("otp_expiration_time")) {
                                                expiryTime = Long.parseLong(header.getValue());
                                                break;
                                            }
                                        }
                                    }
                                    VerifyOTPDialog verifyOTPDialog = VerifyOTPDialog.newInstance(getMainActivity(),
                                            username,
                                            "email",
                                            language,
                                            expiryTime,
                                            preferenceHelper,
                                            new AppListeners.onOTPListener() {
                                                @Override
                                                public void onCancel() {
                                                }

                                                @Override
                                                public void onMaxWrongOTPAttempts() {
                                                }

                                                @Override
                                                public void onOTPSuccess() {
                                                    showLoading();
                                                    getUserInformation(tokenEntity);
                                                }

                                            });

                                    getMainActivity().addAndShowDialogFragment(verifyOTPDialog, OTPSelectionDialog.class.getSimpleName());

                                }

                                @Override
                                public void on204(WebResponse responseWebEntity, Response response) {
                                    if(!isAdded()) return;
                                    hideLoading();
                                    displayResponse(getMainActivity().getResources().getString(R.string.invalid_username_password));
                                }

                                @Override
                                public void on400(WebResponse responseWebEntity, RetrofitError error) {
                                    if(!isAdded()) return;
                                    hideLoading();
                                    displayResponse(getMainActivity().getResources().getString(R.string.invalid_username_password));

                                }

                                @Override
                                public void on401(Response response, RetrofitError error) {
                                    if(!isAdded()) return;
                                    hideLoading();
                                    displayResponse(getMainActivity().getResources().getString(R.string.invalid_username_password));

                                }

                                @Override
                                public void on403(RetrofitError error) {
                                    if(!isAdded()) return;
                                    hideLoading();
                                    displayResponse(getMainActivity().getResources().getString(R.string.invalid_username_password));

                                }

                                @Override
                                public void on404(RetrofitError error) {
                                    if(!isAdded()) return;
                                    hideLoading();
                                    displayResponse(getMainActivity().getResources().getString(R.string.invalid_username_password));

                                }

                                @Override
                                public void onFailure(RetrofitError error) {
                                    if(!isAdded()) return;
                                    hideLoading();
                                    displayResponse(getMainActivity().getResources().getString(R.string.invalid_username_password));
                                }
                            });
                        }
                    }

                    // Dismissing the channel choice ends the session that the status-"3" token
                    // began.
                    @Override
                    public void onCancel() {
                        getMainActivity().revokeUserSession();
                    }
                });
        getMainActivity().addAndShowDialogFragment(dialog, OTPSelectionDialog.class.getSimpleName());
    }

    /**
     * Shows a download prompt whose button dismisses the dialog and opens the shuttle-driver app
     * through UIHelper, using the activity captured above.
     */
    private void showShuttleDriverAppDialog() {
        // Taken once: revokeUserSession removes this fragment before the button is tapped.
        MainActivity activity = getMainActivity();
        DialogFactory.createDownloadAppDialog(
                activity,
                R.drawable.icon_driver_app,
                (DialogInterface di, int i) -> {
                    di.dismiss();
                    UIHelper.openShuttleDriverApp(activity);
                },
                getMainActivity().getResources().getString(R.string.download_driver_app_msg),
                getMainActivity().getResources().getString(R.string.download_driver_app_title)
        ).show();
    }

    /**
     * Gives the dialog the token so it can show and collect contact details. Cancelling revokes
     * the session, and submitting sends the new email and mobile number with the token's username,
     * passing the dialog so it can be closed on success.
     */
    private void showUpdateInformationPopUp(TokenEntity tokenEntity){
        UpdateInformationDialog dialog = UpdateInformationDialog.newInstance(getMainActivity(), tokenEntity,
                            new AppListeners.onOTPListener() {
                                @Override
                                public void onCancel() {
                                    getMainActivity().revokeUserSession();
                                }

                                @Override
                                public void onUpdateInformation(String email, String mobileNumber, Dialog dialog) {
                                    updateEmailMobileNumber(tokenEntity.getUsername(), email, mobileNumber, dialog, tokenEntity);
                                }
                            });

        getMainActivity().addAndShowDialogFragment(dialog, UpdateInformationDialog.class.getSimpleName());
    }

    /**
     * Sends the new contact details with the token's session key. A 200 revokes the session,
     * closes the dialog and shows a success message, so the user has to sign in again. A 401 is
     * reported as an expired session, and other failures as bad credentials.
     */
    private void updateEmailMobileNumber(String username, String email, String mobileNumber, Dialog dialog, TokenEntity tokenEntity){
        showLoading();
        WebServiceFactory.getInstance().updateEmailMobileNumber(new OTPEntity(email, mobileNumber, username, tokenEntity.getSessionKey()),
                new OTPCallbackRetrofit<WebResponse>() {

                    @Override
                    public void on200(WebResponse responseWebEntity, Response response) {
                        if(!isAdded()) return;
                        getMainActivity().revokeUserSession();
                        hideLoading();
                        dialog.dismiss();
                        displayResponse(getMainActivity().getResources().getString(R.string.update_information_success));
                    }

                    @Override
                    public void on204(WebResponse responseWebEntity, Response response) {
                        if(!isAdded()) return;
                        hideLoading();
                        displayResponse(getMainActivity().getResources().getString(R.string.invalid_username_password));
                    }

                    @Override
                    public void on400(WebResponse responseWebEntity, RetrofitError error) {
                        if(!isAdded()) return;
                        hideLoading();
                        // Maps the server message without case: "user_email_exist" and
                        // "user_mobile_exist" each get their own text, and any other message gets
                        // the generic one.
                        if (!responseWebEntity.getMessage().equalsIgnoreCase("") && responseWebEntity.getMessage().equalsIgnoreCase("user_email_exist")) {
                            displayResponse(getMainActivity().getResources().getString(R.string.user_email_exist));
                        } else if (!responseWebEntity.getMessage().equalsIgnoreCase("") && responseWebEntity.getMessage().equalsIgnoreCase("user_mobile_exist")) {
                            displayResponse(getMainActivity().getResources().getString(R.string.user_mobile_exist));
                        }else {
                            displayResponse(getMainActivity().getResources().getString(R.string.invalid_username_password));
                        }

                    }

                    @Override
                    public void on401(Response response, RetrofitError error) {
                        if(!isAdded()) return;
                        hideLoading();
                        displayResponse(getMainActivity().getResources().getString(R.string.session_expired));
                    }

                    @Override
                    public void on403(RetrofitError error) {
                        if(!isAdded()) return;
                        hideLoading();
                        displayResponse(getMainActivity().getResources().getString(R.string.invalid_username_password));
                    }

                    @Override
                    public void on404(RetrofitError error) {
                        if(!isAdded()) return;
                        hideLoading();
                        displayResponse(getMainActivity().getResources().getString(R.string.invalid_username_password));
                    }

                    @Override
                    public void onFailure(RetrofitError error) {
                        if(!isAdded()) return;
                        hideLoading();
                        displayResponse(getMainActivity().getResources().getString(R.string.invalid_username_password));
                    }
                });
    }

    /**
     * Wires the buttons, then fills or clears the fields from the stored remember-me entity. If
     * the restart flag is set, it clears the flag before showing the restart prompt, so the prompt
     * appears once per language change.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setListeners();
        // The stored entity is fetched again for each field rather than kept in a local.
        if (preferenceHelper.getRememberMeEntity() != null) {
            btnRememberMe.setChecked(true);
            edtTxtUsername.setText(preferenceHelper.getRememberMeEntity().getUserName());
            edtTxtPassword.setText(preferenceHelper.getRememberMeEntity().getPassword());
        } else {
            btnRememberMe.setChecked(false);
            edtTxtUsername.setText("");
            edtTxtPassword.setText("");
        }
        if (preferenceHelper.isRestarted()) {
            preferenceHelper.setIsRestarted(false);
            DialogFactory.createMessageDialog(getMainActivity(),
                    (di, i) -> di.dismiss(),
                    getMainActivity().getResources().getString(R.string.change_language_prompt),
                    getMainActivity().getResources().getString(R.string.app_restart_required)).show();
        }
    }

    /**
     * Sign-in runs checkValidity first and stops on the first empty field. With captcha enabled,
     * the token comes from reCAPTCHA and getToken is called from its success listener. Otherwise
     * tablets send a fixed key constant and other devices send an empty string.
     */
    @Override
    public void onClick(View sender) {
        switch (sender.getId()) {
            case R.id.btnSignIn:
                if (!checkValidity()) return;
                String captchaToken = "";
                if (WebServiceConstants.IS_CAPTCHA_ENABLE) {
                    showGoogleCaptcha();
                } else if (UIHelper.isTablet(getMainActivity())) {
                    getToken("YOUR_TABLET_CAPTCHA_KEY");
                }else {
                    getToken(captchaToken);
                }
                break;
            case R.id.btnChangeLanguage:
                changeLanguageDialog();
                break;
            case R.id.btnForgotPassword:
                // The language here is sent as "arabic" or "english". This case has no break, so
                // it falls into default, which only breaks.
                String language = preferenceHelper.isArabic() ? "arabic" : "english";
                ForgotPasswordDialog forgotPasswordDialog = ForgotPasswordDialog.newInstance(language, preferenceHelper, getMainActivity());
                getMainActivity().addAndShowDialogFragment(forgotPasswordDialog, ForgotPasswordDialog.class.getSimpleName());
            default:
                break;
        }
    }


    /**
     * Inflates the layout only on the first call. Later calls remove the cached root from the
     * container before returning it, because a view that already has a parent cannot be added
     * again. ButterKnife binds on every call so the fields point at this view tree.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle bundle) {
        if (rootView == null) {
            rootView = inflater
                    .inflate(R.layout.fragment_login, container, false);
        } else {
            container.removeView(rootView);
        }
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    /**
     * The login screen runs without the shared title bar, so it is hidden after the base setup.
     */
    @Override
    public void setTitleBar(TitleBar titleBar) {
        super.setTitleBar(titleBar);
        titleBar.hideTitleBar();
    }

    /**
     * Uses the same id mapping as the language dialog: "0" means Arabic and "1" means English. It
     * returns early when that language is already active, so no restart flag is set. Other ids are
     * ignored, and the name and list arguments are not read.
     */
    public void applyLanguageSelection(String name, String id, ArrayList filterList) {
        if (id.equalsIgnoreCase("0")) {
            if(preferenceHelper.isArabic()){
                return;
            }
            changeLanguage("ar");
        } else if (id.equalsIgnoreCase("1")) {
            if(!preferenceHelper.isArabic()){
                return;
            }
            changeLanguage("en");
        }
    }
}
