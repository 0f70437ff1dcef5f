/*
 * Builds ready-made AlertDialogs, each styled by wrapping the given context in a
 * ContextThemeWrapper with DialogFactoryTheme before the builder is made. Every method is static,
 * keeps no state and returns the created but unshown Dialog, so the caller must call show() and
 * owns its lifetime. The variants differ in title, icon, message type and which buttons appear.
 * Where a No or not-now button is added here, it only dismisses the dialog, while the confirming
 * button runs the caller's listener.
 */
package com.garbevia.ui.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.EditText;

import com.garbevia.R;

/**
 * Holds only static builders and no fields.
 */
public class DialogFactory {

    /**
     * resId is used as the dialog icon, so it must be a drawable resource. The positive button is
     * labelled with download_now and passes the dialog and BUTTON_POSITIVE to the caller's
     * listener.
     */
    public static Dialog createDownloadAppDialog(Activity activity, int resId, DialogInterface.OnClickListener clickListener, String message, String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.DialogFactoryTheme));
        builder.setIcon(resId)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(true)
                .setPositiveButton(R.string.download_now, clickListener)
                .setNegativeButton(R.string.not_now, (dialog, id) -> dialog.dismiss());
        return builder.create();
    }

    /**
     * Unlike the other builders, this one leaves both buttons to the caller and does not call
     * setCancelable, so the builder's default applies.
     */
    public static Dialog createInputDialog(Activity activity, DialogInterface.OnClickListener onYes,
                                           DialogInterface.OnClickListener onNo, String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.DialogFactoryTheme));
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setTitle(title);
        builder.setMessage(message);
        // The EditText is the dialog's only custom view, and no reference to it is kept or
        // returned, so listeners reach the typed text only through the dialog's views.
        EditText editText = new EditText(activity);
        builder.setView(editText);
        builder.setPositiveButton(android.R.string.yes, onYes);
        builder.setNegativeButton(android.R.string.no, onNo);
        return builder.create();
    }

    /**
     * Takes a CharSequence, so styled text can be passed, and uses the system alert title.
     */
    public static Dialog createMessageDialog(Activity activity, DialogInterface.OnClickListener confirmClickListener, CharSequence message) {

        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.DialogFactoryTheme));

        builder.setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(android.R.string.dialog_alert_title)
                .setMessage(message)
                .setCancelable(true)
                .setPositiveButton(android.R.string.yes, confirmClickListener)
                .setNegativeButton(android.R.string.no, (dialog, id) -> dialog.dismiss());

        return builder.create();
    }

    /**
     * Only a Yes button is added, so the user can leave without confirming only by cancelling,
     * which setCancelable(true) allows.
     */
    public static Dialog createMessageDialog(Activity activity, DialogInterface.OnClickListener confirmClickListener, String message, String title) {

        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.DialogFactoryTheme));

        builder.setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(true)
                .setPositiveButton(android.R.string.yes, confirmClickListener);


        return builder.create();
    }

    /**
     * Same as the Activity overload but accepts any Context and labels the button with the literal
     * text Yes instead of the localized system string. A call that passes an Activity resolves to
     * the more specific Activity overload above.
     */
    public static Dialog createMessageDialog(Context context, DialogInterface.OnClickListener confirmClickListener, String message, String title) {

        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.DialogFactoryTheme));

        builder.setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(true)
                .setPositiveButton("Yes", confirmClickListener);

        return builder.create();
    }

    /**
     * Same buttons as the CharSequence createMessageDialog, but no title is set.
     */
    public static Dialog createMessageDialogWithOutTitle(Activity activity, DialogInterface.OnClickListener confirmClickListener, CharSequence message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.DialogFactoryTheme));
        builder.setIcon(android.R.drawable.ic_dialog_alert)
                .setMessage(message)
                .setCancelable(true)
                .setPositiveButton(android.R.string.yes, confirmClickListener)
                .setNegativeButton(android.R.string.no, (dialog, id) -> dialog.dismiss());

        return builder.create();
    }

    /**
     * message is a string resource id, not literal text, and the dialog is also centred in its
     * window.
     */
    public static Dialog createQuitDialog(Activity activity, DialogInterface.OnClickListener confirmClickListener, int message) {

        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.DialogFactoryTheme));

        builder.setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(android.R.string.dialog_alert_title)
                .setMessage(message)
                .setCancelable(true)
                .setPositiveButton(android.R.string.yes, confirmClickListener)
                .setNegativeButton(android.R.string.no, (dialog, id) -> dialog.dismiss());

        Dialog dialog = builder.create();

        // Gravity is set on the window attributes and written back with setAttributes before
        // show(), so it applies when the dialog first appears.
        if (dialog.getWindow() != null) {
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.gravity = Gravity.CENTER;
            dialog.getWindow().setAttributes(params);
        }

        return dialog;
    }

    /**
     * Builds the same dialog as createQuitDialog without the centred gravity; message is a string
     * resource id.
     */
    public static Dialog createSimpleDialog(Activity activity, DialogInterface.OnClickListener confirmClickListener, int message) {

        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.DialogFactoryTheme));

        builder.setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(android.R.string.dialog_alert_title)
                .setMessage(message)
                .setCancelable(true)
                .setPositiveButton(android.R.string.yes, confirmClickListener)
                .setNegativeButton(android.R.string.no, (dialog, id) -> dialog.dismiss());

        return builder.create();
    }

    /**
     * String counterpart of the resource-id overload; the argument's static type decides which one
     * runs.
     */
    public static Dialog createSimpleDialog(Activity activity, DialogInterface.OnClickListener confirmClickListener, String message) {

        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.DialogFactoryTheme));

        builder.setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(android.R.string.dialog_alert_title)
                .setMessage(message)
                .setCancelable(true)
                .setPositiveButton(android.R.string.yes, confirmClickListener)
                .setNegativeButton(android.R.string.no, (dialog, id) -> dialog.dismiss());

        return builder.create();
    }
}
