package com.garbevia.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garbevia.R;
import com.garbevia.fragments.abstracts.BaseFragment;
import com.garbevia.model.requests.UpdatePasswordRequest;
import com.garbevia.network.CallbackRetrofit;
import com.garbevia.network.WebResponse;
import com.garbevia.network.WebServiceFactory;
import com.garbevia.ui.views.AnyEditTextView;
import com.garbevia.ui.views.AnyTextView;
import com.garbevia.ui.views.TitleBar;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class ChangePasswordFragment extends BaseFragment implements View.OnClickListener {

    private static String userName = "";
    private static String password = "";
    @BindView(R.id.edtTxtNewPassword)
    AnyEditTextView edtTxtNewPassword;
    @BindView(R.id.edtTxtConfirmPassword)
    AnyEditTextView edtTxtConfirmPassword;
    @BindView(R.id.btnSavePassword)
    AnyTextView btnSavePassword;
    private View rootView;

    private void changePassword() {
        String newPassword = edtTxtNewPassword.getText().toString().trim();
        showLoading();
        (WebServiceFactory.getAuthInstance(preferenceHelper.getAccessToken()))
                .updatePassword(new UpdatePasswordRequest(password, newPassword, userName), new CallbackRetrofit<WebResponse>() {
                    @Override
                    public void on200(WebResponse webResponse, Response response) {
                        if (!isAdded()) {
                            return;
                        }
                        hideLoading();
                        displayResponse(getMainActivity().getResources().getString(R.string.update_password_success));
                        getMainActivity().emptyBackStack();
                        getMainActivity().addFragment(LoginFragment.newInstance(), LoginFragment.class.getSimpleName());
                    }

                    @Override
                    public void on204(WebResponse webResponse, Response response) {
                        if (!isAdded()) {
                            return;
                        }
                        hideLoading();
                        displayResponse(getMainActivity().getResources().getString(R.string.update_password_success));
                        getMainActivity().emptyBackStack();
                        getMainActivity().addFragment(LoginFragment.newInstance(), LoginFragment.class.getSimpleName());
                    }

                    @Override
                    public void on400(RetrofitError error) {
                        if (!isAdded()) {
                            return;
                        }
                        hideLoading();
                        error.printStackTrace();
                        displayResponse(getMainActivity().getResources().getString(R.string.unable_update_password));
                    }

                    @Override
                    public void on401(RetrofitError error) {
                        if (!isAdded()) {
                            return;
                        }
                        hideLoading();
                        error.printStackTrace();
                        displayResponse(getMainActivity().getResources().getString(R.string.unable_update_password));
                    }

                    @Override
                    public void on403(RetrofitError error) {
                        if (!isAdded()) {
                            return;
                        }
                        hideLoading();
                        error.printStackTrace();
                        displayResponse(getMainActivity().getResources().getString(R.string.unable_update_password));
                    }

                    @Override
                    public void on404(RetrofitError error) {
                        if (!isAdded()) {
                            return;
                        }
                        hideLoading();
                        error.printStackTrace();
                        displayResponse(getMainActivity().getResources().getString(R.string.unable_update_password));
                    }

                    @Override
                    public void onFailure(RetrofitError error) {
                        if (!isAdded()) {
                            return;
                        }
                        hideLoading();
                        error.printStackTrace();
                        displayResponse(getMainActivity().getResources().getString(R.string.unable_update_password));
                    }
                });
    }

    private boolean checkValidity() {
        int msg = R.string.new_password_length;
        if (edtTxtNewPassword.getText().toString().trim().length() < 7 || edtTxtNewPassword.getText().toString().trim().isEmpty()
                || edtTxtConfirmPassword.getText().toString().trim().length() < 7 || edtTxtConfirmPassword.getText().toString().trim().isEmpty()) {
            msg = R.string.new_password_length;
        } else if (!edtTxtNewPassword.getText().toString().trim().equals(edtTxtConfirmPassword.getText().toString().trim())) {
            msg = R.string.password_should_be_same;
        } else if (edtTxtNewPassword.getText().toString().trim().matches("^(?=.*[a-z])(?=.*[A-Z])(?=.*\\d)(?=.*[$@$!%*?&#])[A-Za-z\\d$@$!%*?&#]{8,}$") &&
                edtTxtConfirmPassword.getText().toString().trim().matches("^(?=.*[a-z])(?=.*[A-Z])(?=.*\\d)(?=.*[$@$!%*?&#])[A-Za-z\\d$@$!%*?&#]{8,}$")) {
            return true;
        } else {
            msg = R.string.password_regex_error;
        }
        displayResponse(getMainActivity().getResources().getString(msg));
        return false;
    }

    public static  ChangePasswordFragment newInstance(String userName, String oldPassword) {
        ChangePasswordFragment.userName = userName;
        password = oldPassword;
        return new ChangePasswordFragment();
    }

    private void setListeners() {
        btnSavePassword.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setListeners();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnSavePassword:
                if (checkValidity()) {
                    changePassword();
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_change_password, container, false);
        } else {
            container.removeView(rootView);
        }
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void setTitleBar(TitleBar titleBar) {
        super.setTitleBar(titleBar);
        titleBar.hideTitleBar();
    }
}
