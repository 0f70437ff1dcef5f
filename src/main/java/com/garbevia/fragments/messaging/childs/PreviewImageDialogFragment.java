/*
 * Full-screen dialog that shows one image from a static url, with a close button. onCreateView
 * inflates the layout once and reuses it afterwards. onStart stretches the window, wires the
 * button and hands the url to ImageLoader, which loads the picture into the ImageView
 * asynchronously. Whenever the dialog is dismissed or detached, the activity's theme is set back
 * to AppTheme.
 */
package com.garbevia.fragments.messaging.childs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import com.garbevia.R;
import com.garbevia.ui.views.CustomButton;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Shows a chat image full screen, loaded by the shared image loader, which adds the user's token to
 * the request.
 */
public class PreviewImageDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Reused by later onCreateView calls, which first remove it from its old parent.
     */
    private View rootView;
    /**
     * Held in a static field, so each newInstance call replaces it for every instance.
     */
    private static String url;

    public static PreviewImageDialogFragment newInstance(String url) {
        PreviewImageDialogFragment.url = url;
        return new PreviewImageDialogFragment();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCancel:
                dismiss();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Draws with the CustomDialog theme; onDetach and onDismiss restore the activity to
        // AppTheme.
        setStyle(0, R.style.CustomDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        if (rootView == null) {
            rootView = inflater.inflate(R.layout.dialog_preview_image, container, false);
        } else {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }

        return rootView;
    }

    @Override
    public void onDetach() {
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
                // Makes the dialog window fill the screen in width and height.
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }

            ImageView imgPreview = (ImageView) dialog.findViewById(R.id.imgPreview);
            CustomButton btnCancel = (CustomButton) dialog.findViewById(R.id.btnCancel);
            btnCancel.setOnClickListener(this);

            // A blank url leaves the image empty.
            if (url != null && !url.trim().isEmpty()) {
                // The url is trimmed before loading, so surrounding spaces never reach the
                // request.
                ImageLoader.getInstance().displayImage(url.trim(), imgPreview);
            }
        }
    }
}
