package com.garbevia.fragments.messaging.childs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.fragment.app.DialogFragment;

import com.garbevia.R;
import com.garbevia.Utilities.PreferenceHelper;
import com.garbevia.Utilities.UIHelper;
import com.garbevia.activities.ChatActivity;
import com.garbevia.ui.views.CustomButton;

import java.util.HashMap;

/**
 * Plays a chat video from its url with the standard media controls. The request carries the
 * user's token, as the image loader's requests do.
 */
public class VideoPlayerDialogFragment extends DialogFragment implements View.OnClickListener {

    private View rootView;
    private VideoView videoView;
    /**
     * Activity and url are held in static fields, so each newInstance call replaces them for every
     * instance; the fragment itself carries no arguments.
     */
    private static ChatActivity activity;
    private static String url;

    public static VideoPlayerDialogFragment newInstance(ChatActivity activity, String url) {
        VideoPlayerDialogFragment.activity = activity;
        VideoPlayerDialogFragment.url = url;
        return new VideoPlayerDialogFragment();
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
        setStyle(0, R.style.CustomDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The inflated view is reused when the view is recreated, and is detached from its
        // previous parent first because a view can have only one parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.dialog_video_player, container, false);
        } else {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }

        return rootView;
    }

    @Override
    public void onDetach() {
        // The activity theme is restored both on detach and on dismiss.
        if (getActivity() != null)
            getActivity().setTheme(R.style.AppTheme);
        super.onDetach();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (videoView != null) {
            videoView.stopPlayback();
        }
        if (getActivity() != null)
            getActivity().setTheme(R.style.AppTheme);
        super.onDismiss(dialog);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            if (dialog.getWindow() != null) {
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }

            CustomButton btnCancel = (CustomButton) dialog.findViewById(R.id.btnCancel);
            btnCancel.setOnClickListener(this);

            // onStart runs every time the dialog becomes visible; the video is set up only once.
            if (videoView == null) {
                videoView = (VideoView) dialog.findViewById(R.id.videoView);

                MediaController mediaController = new MediaController(activity);
                mediaController.setAnchorView(videoView);
                videoView.setMediaController(mediaController);

                // A video that cannot be played shows the not-available message and closes.
                videoView.setOnErrorListener((mediaPlayer, what, extra) -> {
                    UIHelper.showShortToastInCenter(activity, activity.getResources().getString(R.string.not_available));
                    if (isAdded()) {
                        dismiss();
                    }
                    return true;
                });
                videoView.setOnPreparedListener(mediaPlayer -> videoView.start());

                if (url != null && !url.trim().isEmpty()) {
                    // Same header as the image loader: only with a stored user and a non-blank
                    // token.
                    PreferenceHelper preferenceHelper = new PreferenceHelper(activity);
                    HashMap<String, String> headers = new HashMap<>();
                    if (preferenceHelper.getUser() != null && preferenceHelper.getAccessToken() != null
                            && !preferenceHelper.getAccessToken().trim().isEmpty()) {
                        headers.put("Authorization", "Bearer " + preferenceHelper.getAccessToken());
                    }
                    videoView.setVideoURI(Uri.parse(url.trim()), headers);
                }
            }
        }
    }
}
