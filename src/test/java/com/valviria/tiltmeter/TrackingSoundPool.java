package com.valviria.tiltmeter;

import android.content.Context;
import android.media.SoundPool;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSoundPool;

/**
 * Robolectric's sound pool, which gives every stream the same id and keeps no pause state, made
 * to tell which loaded resources are looping now.
 */
@Implements(SoundPool.class)
public class TrackingSoundPool extends ShadowSoundPool {

    static TrackingSoundPool latest;

    /** While true the sounds are still loading, as right after the start: play starts no stream. */
    static boolean loading;

    private final Map<Integer, Integer> resourceOfSound = new HashMap<Integer, Integer>();
    private final Map<Integer, Integer> soundOfStream = new HashMap<Integer, Integer>();
    private final Set<Integer> playingStreams = new HashSet<Integer>();

    @Override
    @Implementation
    protected int load(Context context, int resId, int priority) {
        latest = this;
        int soundId = super.load(context, resId, priority);
        resourceOfSound.put(soundId, resId);
        return soundId;
    }

    @Override
    @Implementation
    protected int _play(int soundId, float left, float right, int priority, int loop, float rate) {
        if (loading) {
            return 0;
        }
        super._play(soundId, left, right, priority, loop, rate);
        int streamId = soundOfStream.size() + 1;
        soundOfStream.put(streamId, soundId);
        if (loop == -1) {
            playingStreams.add(streamId);
        }
        return streamId;
    }

    @Implementation
    protected void pause(int streamId) {
        playingStreams.remove(streamId);
    }

    @Implementation
    protected void resume(int streamId) {
        if (soundOfStream.containsKey(streamId)) {
            playingStreams.add(streamId);
        }
    }

    @Implementation
    protected void stop(int streamId) {
        playingStreams.remove(streamId);
    }

    /** The resources looping now. */
    static Set<Integer> looping() {
        Set<Integer> resources = new HashSet<Integer>();
        for (int streamId : latest.playingStreams) {
            resources.add(latest.resourceOfSound.get(latest.soundOfStream.get(streamId)));
        }
        return resources;
    }
}
