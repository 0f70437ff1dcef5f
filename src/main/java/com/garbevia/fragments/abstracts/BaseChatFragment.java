/*
 * Gives fragments hosted in a ChatActivity a shared set of UI helpers: a reused progress dialog,
 * centred toasts for responses and connection errors, blank-field validation for AnyEditTextView
 * inputs, and trimmed text reads. The lifecycle hooks build a PreferenceHelper in onCreate, hide
 * the soft keyboard in onPause, and show the host's title bar in onResume through setTitleBar.
 * Every helper reaches the host through getChatActivity, which casts getActivity() to
 * ChatActivity.
 */
package com.garbevia.fragments.abstracts;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.garbevia.R;
import com.garbevia.Utilities.PreferenceHelper;
import com.garbevia.Utilities.UIHelper;
import com.garbevia.activities.ChatActivity;
import com.garbevia.ui.views.AnyEditTextView;
import com.garbevia.ui.views.TitleBar;

import com.andreabaccega.formedittextvalidator.Validator;

public abstract class BaseChatFragment extends Fragment {

    /**
     * Built in onCreate from the host activity, so it is null for any code that runs before
     * onCreate.
     */
    protected PreferenceHelper preferenceHelper;
    /**
     * One dialog per fragment, created on the first showLoading call and reused by every later
     * call.
     */
    private ProgressDialog progressDialog;

    protected void addEmptyStringValidator(final AnyEditTextView... aetFields) {

        for (AnyEditTextView aetField : aetFields) {
            // Each field gets its own validator instance; called with no arguments, the loop does
            // nothing.
            aetField.addValidator(new EmptyStringValidator());
        }
    }

    protected void displayResponse(String response) {
        // Any exception thrown while checking the host or showing the toast is caught and dropped,
        // so the caller never sees it.
        try {
            if (getChatActivity() != null) {
                UIHelper.showShortToastInCenter(getActivity(), response);
            }
        } catch (Throwable th) {
        }
    }

    /**
     * Off the main thread, returns only once getActivity() is non-null, polling every 50 ms. On the
     * main thread, where no activity can attach while it waits, it returns getActivity() at once,
     * which is null after the fragment has detached.
     */
    protected ChatActivity getChatActivity() {

        ChatActivity chatActivity = (ChatActivity) getActivity();

        while (chatActivity == null && Looper.myLooper() != Looper.getMainLooper()) {
            chatActivity = (ChatActivity) getActivity();

            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return chatActivity;
    }

    protected String getStringTrim(AnyEditTextView editField) {
        // Trims characters at or below a space from both ends, so "  abc " yields "abc" and a
        // blank field yields "".
        return editField.getText().toString().trim();
    }

    protected TitleBar getTitleBar() {
        return getChatActivity().titleBar;
    }

    protected void hideLoading() {
        // Does nothing when showLoading never ran or the dialog is already closed, so repeated
        // calls are harmless.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    protected void notImplemented() {
        try {

            if (getChatActivity() != null) {
                UIHelper.showLongToastInCenter(getChatActivity(), getResources().getString(R.string.implement_beta));

            }
        } catch (Throwable th) {
        }
    }

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);

        preferenceHelper = new PreferenceHelper(getChatActivity());
    }

    @Override
    public void onPause() {
        super.onPause();

        // Hides the soft keyboard using the window's decor view before the fragment leaves the
        // foreground.
        if (getChatActivity().getWindow() != null && getChatActivity().getWindow().getDecorView() != null) {
            UIHelper.hideSoftKeyboard(getChatActivity(), getChatActivity().getWindow().getDecorView());
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so the title bar is shown again whenever this fragment returns to
        // the foreground.
        setTitleBar(getChatActivity().titleBar);
    }

    protected void serverNotFound() {

        try {
            if (getChatActivity() != null) {
                UIHelper.showShortToastInCenter(getChatActivity(),
                        getResources().getString(R.string.msg_connection_error));
            }
        } catch (Throwable th) {
        }
    }

    protected void setTitleBar(TitleBar titleBar) {
        // The base version only makes the bar visible; subclasses can override it to configure the
        // bar further.
        titleBar.showTitleBar();
    }

    protected void showLoading() {

        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getChatActivity());
        }

        // The message is set on every call, not only when the dialog is first created.
        progressDialog.setMessage(getChatActivity().getResources().getString(R.string.please_wait));
        // Back presses and outside taps do not close the dialog; only hideLoading does.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * EmptyStringValidator to validate blank fields.
     */
    protected class EmptyStringValidator extends Validator {

        EmptyStringValidator() {
            super("The field must not be empty");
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
