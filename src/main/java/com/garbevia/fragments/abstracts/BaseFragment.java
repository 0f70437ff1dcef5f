/*
 * Base for fragments hosted by MainActivity, giving them shared UI helpers and one network flow.
 * The helpers cover a reused progress dialog, long centred toasts, blank-field validation and
 * trimmed text reads, and all of them reach the host through getMainActivity. onCreate builds the
 * PreferenceHelper and registers a back-stack listener that onDestroy removes. That listener and
 * onResume both route through setTitleBar, which subclasses can override. createConversation asks
 * the server to open a conversation with a contact, stores the result in preferences, calls
 * openChatActivity and pops this fragment.
 */
package com.garbevia.fragments.abstracts;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.garbevia.R;
import com.garbevia.Utilities.PreferenceHelper;
import com.garbevia.Utilities.UIHelper;
import com.garbevia.activities.MainActivity;
import com.garbevia.model.response.ContactEntity;
import com.garbevia.model.response.ConversationEntity;
import com.garbevia.network.CallbackRetrofit;
import com.garbevia.network.WebServiceFactory;
import com.garbevia.ui.views.AnyEditTextView;
import com.garbevia.ui.views.TitleBar;

import com.andreabaccega.formedittextvalidator.Validator;

import java.util.ArrayList;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * BaseFragment contains common and utility methods.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Built in onCreate from the host activity, so it is null before onCreate has run.
     */
    protected PreferenceHelper preferenceHelper;
    /**
     * A single dialog for this fragment, created on the first showLoading call and reused after
     * that.
     */
    private ProgressDialog progressDialog;
    /**
     * True when, at the last back-stack change, this fragment was not the one shown in its
     * container. It starts false, so a fragment that was never covered does not reset the title
     * bar.
     */
    private boolean covered;

    /**
     * A screen under an added one does not resume again when that one is popped, so it sets the
     * title bar here once it is on top again.
     */
    private final FragmentManager.OnBackStackChangedListener titleBarOnReturn = () -> {
        // True only when the manager reports this fragment for its own container id, meaning no
        // other fragment now sits over it there.
        boolean onTop = getParentFragmentManager().findFragmentById(getId()) == this;
        // Trace: B is added over this fragment, so the listener finds onTop false and sets covered
        // to true. When B is popped, onTop and covered are both true, the title bar is set, and
        // covered returns to false.
        if (onTop && covered && isResumed()) {
            setTitleBar(getMainActivity().titleBar);
        }
        covered = !onTop;
    };

    protected void addEmptyStringValidator(final AnyEditTextView... aetFields) {

        for (AnyEditTextView aetField : aetFields) {
            // Each field gets its own validator, and each validator reads its message from the
            // host's resources.
            aetField.addValidator(new EmptyStringValidator());
        }
    }

    /**
     * Each callback first returns if the fragment is no longer added, because the later steps need
     * its resources and host. In that case the dialog is left as it is.
     */
    private void createConversation(ContactEntity contactEntity) {
        showLoading();
        WebServiceFactory.getAuthInstance(preferenceHelper.getAccessToken())
                .openConversation(contactEntity.getSystemId(), "", new CallbackRetrofit<ConversationEntity>() {
                    @Override
                    public void on200(ConversationEntity conversationEntity, Response response) {

                        if (!isAdded()) return;

                        hideLoading();

                        if (conversationEntity != null) {

                            // Stores the conversation as the current one, together with the
                            // contact's Arabic or default name as chosen by the stored language
                            // flag, before the chat opens.
                            preferenceHelper.putMessageEntity(conversationEntity);
                            preferenceHelper.putChatName(preferenceHelper.isArabic()
                                    ? contactEntity.getNameAr()
                                    : contactEntity.getName());
                            getMainActivity().openChatActivity();

                            // Copies the stored list, appends the new conversation at the end with
                            // no check for an existing entry, and writes the whole list back.
                            final ArrayList<ConversationEntity> conversationEntities = new ArrayList<>();
                            conversationEntities.addAll(preferenceHelper.getAllConversations());
                            conversationEntities.add(conversationEntity);
                            preferenceHelper.putAllConversations(conversationEntities);
                            getMainActivity().popFragment();
                        }
                    }

                    @Override
                    public void on204(ConversationEntity conversationEntity, Response response) {

                        if (!isAdded()) return;

                        hideLoading();

                        if (conversationEntity != null) {

                            preferenceHelper.putMessageEntity(conversationEntity);
                            preferenceHelper.putChatName(preferenceHelper.isArabic()
                                    ? contactEntity.getNameAr()
                                    : contactEntity.getName());
                            getMainActivity().openChatActivity();

                            final ArrayList<ConversationEntity> conversationEntities = new ArrayList<>();
                            conversationEntities.addAll(preferenceHelper.getAllConversations());
                            conversationEntities.add(conversationEntity);
                            preferenceHelper.putAllConversations(conversationEntities);
                            getMainActivity().popFragment();

                        }
                    }

                    @Override
                    public void on400(RetrofitError error) {

                        if (!isAdded()) return;
                        hideLoading();
                    }

                    @Override
                    public void on401(RetrofitError error) {

                        if (!isAdded()) return;
                        hideLoading();
                        // Revokes the session through the host first, then shows the
                        // expired-session message.
                        getMainActivity().revokeUserSession();
                        displayResponse(getResources().getString(R.string.session_expired));
                    }

                    @Override
                    public void on403(RetrofitError error) {

                        if (!isAdded()) return;
                        hideLoading();
                    }

                    @Override
                    public void on404(RetrofitError error) {

                        if (!isAdded()) return;
                        hideLoading();
                        // A 404 response and a transport failure both end in the connection-error
                        // toast.
                        serverNotFound();
                    }

                    @Override
                    public void onFailure(RetrofitError error) {

                        if (!isAdded()) return;
                        hideLoading();
                        serverNotFound();
                    }
                });
    }

    protected void displayResponse(String response) {
        // Any exception thrown while checking the host or showing the toast is caught and ignored.
        try {
            if (getMainActivity() != null) {
                UIHelper.showLongToastInCenter(getMainActivity(), response);
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Off the main thread, returns only once getActivity() is non-null, polling every 50 ms;
     * interruptions are ignored and the loop keeps waiting. On the main thread, where no activity
     * can attach while it waits, it returns getActivity() at once, which is null after the
     * fragment has detached.
     */
    protected MainActivity getMainActivity() {

        MainActivity mainActivity = (MainActivity) getActivity();

        while (mainActivity == null && Looper.myLooper() != Looper.getMainLooper()) {
            mainActivity = (MainActivity) getActivity();

            try {
                Thread.sleep(50);
            } catch (InterruptedException ignored) {
            }
        }
        return mainActivity;
    }

    protected String getStringTrim(AnyEditTextView editField) {
        return editField.getText().toString().trim();
    }

    protected TitleBar getTitleBar() {
        return getMainActivity().titleBar;
    }

    protected void hideLoading() {
        // Does nothing when no dialog exists or it is already closed, so repeated calls are
        // harmless.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    protected void notImplemented() {
        try {

            if (getMainActivity() != null) {
                UIHelper.showLongToastInCenter(getMainActivity(), getResources().getString(R.string.implement_beta));

            }
        } catch (Throwable th) {
        }
    }

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);

        preferenceHelper = new PreferenceHelper(getMainActivity());
        // Registered on the parent manager here and removed in onDestroy, so the listener is
        // active only between these two callbacks.
        getParentFragmentManager().addOnBackStackChangedListener(titleBarOnReturn);
    }

    @Override
    public void onDestroy() {
        // Removes the listener before super.onDestroy, so later back-stack changes no longer call
        // into this destroyed fragment.
        getParentFragmentManager().removeOnBackStackChangedListener(titleBarOnReturn);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Hides the keyboard only when the host has a window, using that window's decor view.
        if (getMainActivity().getWindow() != null) {
            UIHelper.hideSoftKeyboard(getMainActivity(), getMainActivity().getWindow().getDecorView());
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume; the back-stack listener covers the case where a fragment on top is
        // popped and no resume happens.
        setTitleBar(getMainActivity().titleBar);
    }

    protected void serverNotFound() {
        try {
            if (getMainActivity() != null) {
                UIHelper.showLongToastInCenter(getMainActivity(),
                        getResources().getString(R.string.msg_connection_error));
            }
        } catch (Throwable th) {
        }
    }

    protected void setTitleBar(TitleBar titleBar) {
        // The base version only makes the bar visible; subclasses can override it to configure the
        // bar for their screen.
        titleBar.showTitleBar();
    }

    protected void showLoading() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getMainActivity());
        }

        // The message is reset on every call, and the dialog cannot be closed by back presses or
        // outside taps, only by hideLoading.
        progressDialog.setMessage(getMainActivity().getResources().getString(R.string.please_wait));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * EmptyStringValidator to validate blank fields.
     */
    protected class EmptyStringValidator extends Validator {

        EmptyStringValidator() {
            // The message comes from the host's resources, so this validator must be created while
            // the fragment has an activity. As an inner class, it has access to the fragment for
            // that lookup.
            super(getMainActivity().getResources().getString(R.string.empty_field_error));
        }

        /**
         * Trace: "   " trims to length 0 and fails, while " a " trims to "a" and passes.
         */
        @Override
        public boolean isValid(EditText et) {

            // Valid if the EditText contains at least one non-blank character.
            return et.getText().toString().trim().length() >= 1;
        }

    }
}
