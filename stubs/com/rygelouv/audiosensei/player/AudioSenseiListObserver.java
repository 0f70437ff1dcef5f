// Stand-in for AudioSensei's com.rygelouv.audiosensei.player.AudioSenseiListObserver (the library
// is not served here).
package com.rygelouv.audiosensei.player;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Keeps the player views that have a player: only one of them plays at a time, and all of them
 * pause when a registered lifecycle pauses and are released when it is destroyed.
 */
public class AudioSenseiListObserver {

    private static AudioSenseiListObserver instance;

    private final Set<AudioSenseiPlayerView> players = Collections.newSetFromMap(new WeakHashMap<>());

    private final LifecycleEventObserver lifecycleObserver = new LifecycleEventObserver() {
        @Override
        public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
            if (event == Lifecycle.Event.ON_PAUSE) {
                for (AudioSenseiPlayerView player : snapshot()) {
                    player.pause();
                }
            } else if (event == Lifecycle.Event.ON_DESTROY) {
                for (AudioSenseiPlayerView player : snapshot()) {
                    player.release();
                }
                source.getLifecycle().removeObserver(this);
            }
        }
    };

    private AudioSenseiListObserver() {
    }

    public static synchronized AudioSenseiListObserver getInstance() {
        if (instance == null) {
            instance = new AudioSenseiListObserver();
        }
        return instance;
    }

    public void registerLifecycle(Lifecycle lifecycle) {
        lifecycle.addObserver(lifecycleObserver);
    }

    /**
     * Called by a view as it makes its player or starts playing: every other view pauses.
     */
    void onPlayerStarted(AudioSenseiPlayerView started) {
        players.add(started);
        for (AudioSenseiPlayerView player : snapshot()) {
            if (player != started) {
                player.pause();
            }
        }
    }

    void onPlayerReleased(AudioSenseiPlayerView released) {
        players.remove(released);
    }

    private ArrayList<AudioSenseiPlayerView> snapshot() {
        return new ArrayList<>(players);
    }
}
