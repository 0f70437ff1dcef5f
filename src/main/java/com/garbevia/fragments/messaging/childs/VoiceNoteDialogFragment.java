/*
 * Shows a full-screen dialog that records a voice note, plays it back with pause, resume and
 * seeking, and hands the recorded file path to a callback when the user sends it. A single action
 * button steps an AudioRecorder through its states, which are read back as strings such as INIT,
 * RECORD and PLAY. The recorder calls back into the OnRecordingListener methods here to swap the
 * button icon, the timer text and the progress bar. Views are looked up and the recorder is set up
 * in onStart. The hosting activity and the completion callback sit in static fields that
 * newInstance sets, so every instance shares them.
 */
package com.garbevia.fragments.messaging.childs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

import com.garbevia.R;
import com.garbevia.Utilities.AppConstants;
import com.garbevia.Utilities.AudioRecorder;
import com.garbevia.activities.ChatActivity;
import com.garbevia.interfaces.AppListeners;
import com.garbevia.ui.views.AnyTextView;
import com.garbevia.ui.views.CustomButton;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.SeekParams;

public class VoiceNoteDialogFragment extends DialogFragment implements View.OnClickListener, AppListeners.OnRecordingListener {

    private Button btnSend;
    private CustomButton btnAction;
    private View rootView;
    private IndicatorSeekBar progressBar;
    private AnyTextView txtLblDialog, txtLblInformation, txtLblTime;
    /**
     * One recorder per dialog instance; its string state decides what each click on the action,
     * cancel and send buttons does.
     */
    private AudioRecorder mRecorder = new AudioRecorder();
    /**
     * Static fields, so each newInstance call replaces the callback and activity for every
     * instance, including a dialog already on screen.
     */
    private static AppListeners.OnRecordingCompleted onRecordingCompleted;
    private static ChatActivity activity;


    /**
     * Stores the activity and callback in the static fields before creating the fragment. onStart
     * reads resources through activity, so the dialog must be created through this method.
     */
    public static VoiceNoteDialogFragment newInstance(ChatActivity activity, AppListeners.OnRecordingCompleted onRecordingCompleted) {
        VoiceNoteDialogFragment.activity = activity;
        VoiceNoteDialogFragment.onRecordingCompleted = onRecordingCompleted;
        return new VoiceNoteDialogFragment();
    }

    @Override
    public void onClick(View v) {
        // Clicks are dispatched by view id; the same listener serves all three buttons.
        switch (v.getId()) {
            case R.id.btnAction:
                changeActionOnClicked();
                break;
            case R.id.btnCancel:
                // Cancel stops whatever is active: a recording in progress is stopped, and in any
                // other state the player is stopped, before the dialog closes.
                if (mRecorder.getCurrentState().equalsIgnoreCase("RECORD")) {
                    mRecorder.stopRecording();
                } else {
                    mRecorder.stopMediaPlayer();
                }
                dismiss();
                break;
            case R.id.btnSend:
                // With no callback set, send does nothing and the dialog stays open.
                if (onRecordingCompleted == null)
                    return;
                // Passes whatever path the recorder reports at this moment.
                onRecordingCompleted.onRecordingCompleted(mRecorder.getAudioPath());
                dismiss();
                break;
        }
    }

    /**
     * Turns the recorder's state string into an index, then performs the next step of the cycle.
     * INIT starts recording, RECORD stops it, RECORD_STOP and STOP start playback, PLAY pauses and
     * PAUSE resumes.
     */
    private void changeActionOnClicked() {
        // Stays -1 for any state string not listed; that value matches no case below, so the click
        // is ignored. This string match is case-sensitive, unlike the equalsIgnoreCase checks in
        // onClick and onDismiss.
        int currentState = -1;
        switch (mRecorder.getCurrentState()) {
            case "INIT":
                currentState = 0;
                break;

            case "RECORD":
                currentState = 1;
                break;

            case "RECORD_STOP":
                currentState = 2;
                break;

            case "PLAY":
                currentState = 3;
                break;

            case "PAUSE":
                currentState = 4;
                break;

            case "STOP":
                currentState = 5;
                break;
        }
        switch (currentState) {
            case 0:
                mRecorder.startRecording();
                // Replaces the instruction text with a single space once recording starts;
                // onStoppedRecording later sets the send instructions.
                txtLblInformation.setText(" ");
                break;

            case 1:
                mRecorder.stopRecording();
                break;

            case 2:
            // A finished recording and a stopped playback both lead to starting the player.
            case 5:
                mRecorder.startMediaPlayer();
                break;

            case 3:
                mRecorder.pauseMediaPlayer();
                break;

            case 4:
                mRecorder.resumeMediaPlayer();
                break;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style 0 is DialogFragment.STYLE_NORMAL; only the CustomDialog theme is applied.
        setStyle(0, R.style.CustomDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The inflated view is cached. When the view is created again, it is first removed from
        // its old parent, because a view can have only one parent.
        if (rootView == null) {
            rootView = inflater.inflate(
                    R.layout.dialog_record_voice, container, false);
        } else {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }

        return rootView;
    }

    @Override
    public void onDetach() {
        // Restores AppTheme on the host activity as the fragment detaches; onDismiss does the
        // same.
        if (getActivity() != null)
            getActivity().setTheme(R.style.AppTheme);
        super.onDetach();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Back and an outside tap close the dialog too: whatever still records or plays stops.
        if (mRecorder.getCurrentState().equalsIgnoreCase("RECORD")) {
            mRecorder.stopRecording();
        } else {
            mRecorder.stopMediaPlayer();
        }
        if (getActivity() != null)
            getActivity().setTheme(R.style.AppTheme);
        super.onDismiss(dialog);
    }

    @Override
    public void onPaused() {
        // The icon shows what the next click will do: play after a pause, pause while playing or
        // after a resume, and record-stop while recording. These icon callbacks set the view
        // directly, while the update and stop callbacks post through runOnUiThread.
        btnAction.setImageDrawable(activity.getResources().getDrawable(R.drawable.img_btn_play));
    }

    @Override
    public void onPlayStarted() {
        btnAction.setImageDrawable(activity.getResources().getDrawable(R.drawable.img_btn_pause));
    }

    @Override
    public void onPlayUpdate(int secondsPlayed, final String formulatedTime) {
        // Posted through runOnUiThread, so the view changes run on the main thread whichever
        // thread calls this.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                txtLblTime.setText(formulatedTime);
                // During playback the bar shows the seconds played, measured against the recorded
                // length set in onStoppedRecording.
                progressBar.setProgress(secondsPlayed);
            }
        });
    }

    @Override
    public void onRecordUpdate(int secondsRecorded, final String formulatedTime) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                txtLblTime.setText(formulatedTime);
                // While recording, the bar counts seconds recorded against the MAX_RECORD_TIME
                // maximum set in onStart.
                progressBar.setProgress(secondsRecorded);
            }
        });
    }

    @Override
    public void onRecordingStarted() {
        btnAction.setImageDrawable(activity.getResources().getDrawable(R.drawable.img_btn_record_stop));
    }

    @Override
    public void onResumed() {
        btnAction.setImageDrawable(activity.getResources().getDrawable(R.drawable.img_btn_pause));
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog() is null when the fragment is not shown as a dialog, and then nothing is set
        // up.
        Dialog dialog = getDialog();
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            // MATCH_PARENT in both directions makes the dialog window fill the screen.
            dialog.getWindow().setLayout(width, height);

            final Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
            txtLblDialog = (AnyTextView) dialog.findViewById(R.id.txtLblDialog);
            txtLblInformation = (AnyTextView) dialog.findViewById(R.id.txtLblInformation);
            txtLblTime = (AnyTextView) dialog.findViewById(R.id.txtLblTime);
            btnAction = (CustomButton) dialog.findViewById(R.id.btnAction);
            progressBar = (IndicatorSeekBar) dialog.findViewById(R.id.progressBar);
            btnSend = (Button) dialog.findViewById(R.id.btnSend);

            btnCancel.setOnClickListener(this);
            btnSend.setOnClickListener(this);
            btnAction.setOnClickListener(this);
            // The bar is display-only until a recording exists; onStoppedRecording enables it for
            // seeking.
            progressBar.setEnabled(false);

            // The same constant bounds the bar here and the recorder below, so recorded seconds
            // and the bar scale share one unit.
            progressBar.setMax(AppConstants.MAX_RECORD_TIME);
            txtLblTime.setText("00:00");
            progressBar.setProgress(0);
            txtLblDialog.setText(activity.getResources().getString(R.string.record_voice_note));
            txtLblInformation.setText(activity.getResources().getString(R.string.record_information));
            btnAction.setImageDrawable(activity.getResources().getDrawable(R.drawable.img_btn_record));

            // Each time the dialog starts, the recorder is set up and this fragment is registered
            // as its listener, before any click can reach it.
            mRecorder.setupRecorder();
            mRecorder.setOnRecordingListener(this);
            mRecorder.setTotalRecordSecondsAllowed(AppConstants.MAX_RECORD_TIME);

            progressBar.setOnSeekChangeListener(new com.warkiz.widget.OnSeekChangeListener() {
                @Override
                public void onSeeking(SeekParams seekParams) {
                }

                @Override
                public void onStartTrackingTouch(IndicatorSeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                    // Seeking takes effect only on release. The bar's value, which counts seconds
                    // during playback, is passed as the new player position.
                    mRecorder.setMediaPlayerPosition(seekBar.getProgress());
                }
            });
        }
    }

    @Override
    public void onStoppedPlaying() {
        // When playback ends, the view returns to its post-recording state, ready to play again.
        // The bar keeps the maximum set in onStoppedRecording.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                btnAction.setImageDrawable(activity.getResources().getDrawable(R.drawable.img_btn_play));
                txtLblTime.setText("00:00");
                progressBar.setProgress(0);
                txtLblDialog.setText(activity.getResources().getString(R.string.send_voice_note));
                txtLblInformation.setText(activity.getResources().getString(R.string.send_information));
            }
        });
    }

    @Override
    public void onStoppedRecording(int actualRecordedAudio) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                btnAction.setImageDrawable(activity.getResources().getDrawable(R.drawable.img_btn_play));
                txtLblTime.setText("00:00");
                progressBar.setProgress(0);
                // The maximum switches from the recording limit to the actual length. For example,
                // a 12-second note gives a 0..12 scale for playback.
                progressBar.setMax(actualRecordedAudio);
                txtLblDialog.setText(activity.getResources().getString(R.string.send_voice_note));
                txtLblInformation.setText(activity.getResources().getString(R.string.send_information));
                // Send becomes usable here, once a recording exists; full alpha shows it as
                // active.
                btnSend.setEnabled(true);
                btnSend.setAlpha(1);
                progressBar.setEnabled(true);
            }
        });
    }

}
