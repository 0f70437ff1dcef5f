/*
 * Records mono 16-bit 44.1 kHz microphone audio through omrecorder's WAV writer into a
 * time-stamped file under an external storage folder, then plays that file back with MediaPlayer.
 * A state string tracks the mode, and one Timer ticking every second advances the record or play
 * counter, reports each tick to the listener, and stops recording once the limit is reached.
 * setupRecorder must run before startRecording, and it chooses the file that startMediaPlayer
 * later plays. Timer callbacks run on the Timer's own background thread, so the listener's update
 * calls arrive off the main thread.
 */
package com.garbevia.Utilities;

import android.media.AudioFormat;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;

import com.garbevia.interfaces.AppListeners;

import omrecorder.AudioChunk;
import omrecorder.AudioRecordConfig;
import omrecorder.OmRecorder;
import omrecorder.PullTransport;
import omrecorder.PullableSource;
import omrecorder.Recorder;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class AudioRecorder {

    /**
     * Holds one of INIT, RECORD, RECORD_STOP, PLAY, PAUSE or STOP; updateTimer counts only in
     * RECORD and PLAY.
     */
    private String STATE_BUTTON = "INIT";
    private Recorder recorder;
    private MediaPlayer mediaPlayer;
    private AppListeners.OnRecordingListener onRecordingListener;
    private Timer _timer;
    private String _AudioSavePathInDevice = null;
    /**
     * recorderSecondsElapsed counts the ticks of the current recording, actualRecordedAudio keeps
     * the length of the last finished one, and playerSecondsElapsed counts playback seconds.
     */
    private int totalRecordSecondsAllowed = AppConstants.MAX_RECORD_TIME, recorderSecondsElapsed, actualRecordedAudio = 0, playerSecondsElapsed;

    /**
     * Creates the folder if it is missing, ignoring the result of mkdirs. The file name is the
     * current local time as yyyyMMdd_HHmmss. As a side effect it stores the path that getAudioPath
     * and startMediaPlayer use.
     */
    private File file() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String currentDateandTime = dateFormat.format(new Date());

        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "FleetControlAudio");

        if (!file.exists()) {
            file.mkdirs();
        }

        file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/FleetControlAudio",
                currentDateandTime + ".mp3");

        _AudioSavePathInDevice = file.getPath();
        return file;
    }

    /**
     * Example: 125 seconds gives 2 minutes and 5 seconds, so "02:05".
     */
    private static String formatSeconds(int value) {
        int seconds = value % 60;
        int minutes = value / 60;
        return getTwoDecimalsValue(minutes) + ":" + getTwoDecimalsValue(seconds);
    }

    /**
     * Pads only 0 to 9 with a leading zero; 10 and above are returned unchanged.
     */
    private static String getTwoDecimalsValue(int value) {
        if (value >= 0 && value <= 9) {
            return "0" + value;
        } else {
            return value + "";
        }
    }

    private PullableSource mic() {
        return new PullableSource.Default(new AudioRecordConfig.Default(
                MediaRecorder.AudioSource.MIC, AudioFormat.ENCODING_PCM_16BIT,
                AudioFormat.CHANNEL_IN_MONO,
                44100));
    }

    /**
     * Cancels any earlier timer so that only one ticks. The first tick runs at once, so the
     * counter reads 1 immediately. With a limit of 120, the ticks from 0 to 119 seconds bring it
     * to 120, and the tick at 120 seconds stops the recording.
     */
    private void startTimer() {
        stopTimer();
        _timer = new Timer();
        _timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                updateTimer();
            }
        }, 0, 1000);
    }

    /**
     * Nulling the field lets the next startTimer or stopTimer see that no timer is running.
     */
    private void stopTimer() {
        if (_timer != null) {
            _timer.cancel();
            _timer.purge();
            _timer = null;
        }
    }

    /**
     * At the limit, stopRecording sets RECORD_STOP and resets the counter, so the listener
     * receives 0 and "00:00" on that tick. The timer keeps running, but its later ticks match
     * neither branch until the state changes. In PLAY the counter wraps back to 0 after reaching
     * the limit.
     */
    private void updateTimer() {
        if (STATE_BUTTON.equals("RECORD")) {
            if (recorderSecondsElapsed < totalRecordSecondsAllowed) {
                recorderSecondsElapsed++;
            } else {
                stopRecording();
            }
            if (onRecordingListener != null) {
                onRecordingListener.onRecordUpdate(recorderSecondsElapsed, getRecordTime());
            }
        } else if (STATE_BUTTON.equals("PLAY")) {
            if (playerSecondsElapsed < totalRecordSecondsAllowed) {
                playerSecondsElapsed++;
            } else {
                playerSecondsElapsed = 0;
            }
            if (onRecordingListener != null) {
                onRecordingListener.onPlayUpdate(playerSecondsElapsed, getPlayTime());
            }
        }
    }

    public String getAudioPath() {
        return _AudioSavePathInDevice;
    }

    public String getCurrentState() {
        return STATE_BUTTON;
    }

    public String getPlayTime() {
        return formatSeconds(playerSecondsElapsed);
    }

    public String getRecordTime() {
        return formatSeconds(recorderSecondsElapsed);
    }

    /**
     * Needs a player created by a successful startMediaPlayer. The timer keeps ticking, but PAUSE
     * matches no branch, so the play counter freezes.
     */
    public void pauseMediaPlayer() {
        this.STATE_BUTTON = "PAUSE";
        mediaPlayer.pause();

        if (onRecordingListener != null) {
            onRecordingListener.onPaused();
        }
    }

    /**
     * Setting PLAY again lets the still-running timer resume counting from where it froze.
     */
    public void resumeMediaPlayer() {
        this.STATE_BUTTON = "PLAY";
        mediaPlayer.start();

        if (onRecordingListener != null) {
            onRecordingListener.onResumed();
        }
    }

    /**
     * Converts seconds to milliseconds and clamps to the clip length; seeking to 30 seconds in a
     * 20-second clip seeks to 20000 ms, yet playerSecondsElapsed still becomes 30.
     */
    public void setMediaPlayerPosition(int seconds) {
        if (mediaPlayer != null) {
            AppLog.Error("--- setMediaPlayerPosition ---");
            int position = seconds * 1000;
            playerSecondsElapsed = seconds;
            if (position <= mediaPlayer.getDuration()) {
                mediaPlayer.seekTo(position);
            } else {
                mediaPlayer.seekTo(mediaPlayer.getDuration());
            }
        }
    }

    public void setOnRecordingListener(AppListeners.OnRecordingListener onRecordingListener) {
        this.onRecordingListener = onRecordingListener;
    }

    /**
     * Sets both the auto-stop point for recording and the point at which the play counter wraps.
     */
    public void setTotalRecordSecondsAllowed(int totalRecordSecondsAllowed) {
        this.totalRecordSecondsAllowed = totalRecordSecondsAllowed;
    }

    /**
     * Resets all counters and creates a new file each call; the chunk listener ignores the audio
     * chunks.
     */
    public void setupRecorder() {
        actualRecordedAudio = 0;
        recorderSecondsElapsed = 0;
        playerSecondsElapsed = 0;
        recorder = OmRecorder.wav(new PullTransport.Default(mic(), new PullTransport.OnAudioChunkPulledListener() {
            @Override
            public void onAudioChunkPulled(AudioChunk audioChunk) {
            }
        }), file());
    }

    /**
     * Plays the path chosen by the last setupRecorder. If setting the source or preparing fails,
     * the player is released, the state stays as it was and no listener method is called. When
     * playback ends, the completion callback stops the player and reports it.
     */
    public void startMediaPlayer() {
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(_AudioSavePathInDevice);
            mediaPlayer.prepare();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopMediaPlayer();
                    if (onRecordingListener != null) {
                        onRecordingListener.onStoppedPlaying();
                    }
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            mediaPlayer.release();
            mediaPlayer = null;
            return;
        }

        this.STATE_BUTTON = "PLAY";
        playerSecondsElapsed = 0;
        startTimer();
        mediaPlayer.start();

        if (onRecordingListener != null) {
            onRecordingListener.onPlayStarted();
        }
    }

    /**
     * Any Throwable from the recorder is printed; the state, the timer and the listener are then
     * left untouched.
     */
    public void startRecording() {
        try {
            recorder.startRecording();
            this.STATE_BUTTON = "RECORD";
            startTimer();

            if (onRecordingListener != null) {
                onRecordingListener.onRecordingStarted();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when no player exists, so the state changes to STOP and the timer stops only
     * when a player was open.
     */
    public void stopMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;

            this.STATE_BUTTON = "STOP";
            stopTimer();
        }
    }

    /**
     * Saves the elapsed count before resetting it, so the listener receives the recorded length in
     * seconds; this method does not stop the timer.
     */
    public void stopRecording() {
        try {
            recorder.stopRecording();
        } catch (IOException e) {
            e.printStackTrace();
        }

        this.STATE_BUTTON = "RECORD_STOP";
        actualRecordedAudio = recorderSecondsElapsed;
        recorderSecondsElapsed = 0;

        if (onRecordingListener != null) {
            onRecordingListener.onStoppedRecording(actualRecordedAudio);
        }
    }
}
