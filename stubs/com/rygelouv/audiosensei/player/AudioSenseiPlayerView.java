// Stand-in for AudioSensei's com.rygelouv.audiosensei.player.AudioSenseiPlayerView (the library is
// not served here). The a(url, token) member is the one the app calls under that name.
package com.rygelouv.audiosensei.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * A play/pause button, a seek bar and the time played, over a MediaPlayer that streams the URL
 * given to a(url, token) with the token in an "Authorization: Bearer" header. The player is made
 * on the first tap and released when the URL changes, the view leaves its window or the
 * registered lifecycle ends.
 */
public class AudioSenseiPlayerView extends LinearLayout {

    private static final int PROGRESS_INTERVAL_MS = 500;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ImageButton playButton;
    private final SeekBar seekBar;
    private final TextView timeView;

    private String url;
    private Map<String, String> headers;
    private MediaPlayer mediaPlayer;
    private boolean prepared;

    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer != null && prepared) {
                showProgress(mediaPlayer.getCurrentPosition(), mediaPlayer.getDuration());
                if (mediaPlayer.isPlaying()) {
                    handler.postDelayed(this, PROGRESS_INTERVAL_MS);
                }
            }
        }
    };

    public AudioSenseiPlayerView(Context context) {
        this(context, null);
    }

    public AudioSenseiPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The attrs go only to LinearLayout. AudioSensei's view can take its controls from a custom
     * layout named in XML, but this stub ignores that and always builds the same play button, seek
     * bar and time text in code.
     */
    public AudioSenseiPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        playButton = new ImageButton(context);
        playButton.setBackground(null);
        playButton.setImageResource(android.R.drawable.ic_media_play);
        playButton.setOnClickListener(view -> togglePlayback());
        addView(playButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        seekBar = new SeekBar(context);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (fromUser && mediaPlayer != null && prepared) {
                    mediaPlayer.seekTo(progress);
                    showProgress(progress, mediaPlayer.getDuration());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        addView(seekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        timeView = new TextView(context);
        addView(timeView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        showProgress(0, 0);
    }

    /**
     * Sets what the view plays: the audio at url, asked for with the token. A different URL stops
     * and releases what was playing.
     */
    public void a(String url, String token) {
        if (url != null && url.equals(this.url)) {
            return;
        }
        release();
        this.url = url;
        this.headers = new HashMap<>();
        if (token != null) {
            headers.put("Authorization", "Bearer " + token);
        }
    }

    private void togglePlayback() {
        if (mediaPlayer == null) {
            start();
        } else if (!prepared) {
            // still preparing: it starts on its own when ready
        } else if (mediaPlayer.isPlaying()) {
            pause();
        } else {
            resume();
        }
    }

    private void start() {
        if (url == null) {
            return;
        }
        AudioSenseiListObserver.getInstance().onPlayerStarted(this);
        mediaPlayer = new MediaPlayer();
        prepared = false;
        mediaPlayer.setOnPreparedListener(player -> {
            prepared = true;
            seekBar.setMax(player.getDuration());
            resume();
        });
        mediaPlayer.setOnCompletionListener(player -> {
            playButton.setImageResource(android.R.drawable.ic_media_play);
            handler.removeCallbacks(progressUpdater);
            player.seekTo(0);
            showProgress(0, player.getDuration());
        });
        mediaPlayer.setOnErrorListener((player, what, extra) -> {
            release();
            return true;
        });
        try {
            mediaPlayer.setDataSource(getContext(), Uri.parse(url), headers);
            mediaPlayer.prepareAsync();
        } catch (IOException | RuntimeException e) {
            release();
        }
    }

    private void resume() {
        if (mediaPlayer == null || !prepared) {
            return;
        }
        AudioSenseiListObserver.getInstance().onPlayerStarted(this);
        mediaPlayer.start();
        playButton.setImageResource(android.R.drawable.ic_media_pause);
        handler.removeCallbacks(progressUpdater);
        handler.post(progressUpdater);
    }

    void pause() {
        if (mediaPlayer != null && prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        playButton.setImageResource(android.R.drawable.ic_media_play);
        handler.removeCallbacks(progressUpdater);
    }

    void release() {
        handler.removeCallbacks(progressUpdater);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
        AudioSenseiListObserver.getInstance().onPlayerReleased(this);
        playButton.setImageResource(android.R.drawable.ic_media_play);
        seekBar.setProgress(0);
        showProgress(0, 0);
    }

    private void showProgress(int positionMs, int durationMs) {
        seekBar.setProgress(positionMs);
        timeView.setText(format(positionMs) + " / " + format(durationMs));
    }

    private static String format(int ms) {
        int seconds = Math.max(0, ms) / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    @Override
    protected void onDetachedFromWindow() {
        release();
        super.onDetachedFromWindow();
    }
}
