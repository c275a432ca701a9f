/*
 * Keeps one lazily built instance holding a SoundPool with its id maps and a MediaPlayer per music
 * resource; effects load on first play and start from the load callback, music players are made on
 * first play and reused, and releaseAll drops everything so later calls build afresh.
 */
package unnamed;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.util.SparseIntArray;

import ir.talbetro.boom.core.BoomApp;

import java.util.HashMap;
import java.util.Map;

/**
 * Plays the app's R.raw sounds: short effects through a SoundPool, page and game music through one
 * MediaPlayer per resource. Nothing starts while the sound setting is off.
 */
public class SoundPlayer {

    private static SoundPlayer instance;

    private SoundPool soundPool;
    /** resource id to SoundPool sound id, and to the stream it last played on */
    private final SparseIntArray soundIds = new SparseIntArray();
    private final SparseIntArray streamIds = new SparseIntArray();
    /** sound id to the loop count it plays with once its load completes */
    private final SparseIntArray pendingLoops = new SparseIntArray();
    private final Map<Integer, MediaPlayer> players = new HashMap<>();

    public static SoundPlayer getInstance() {
        return instance == null ? (instance = new SoundPlayer()) : instance;
    }

    private static Context context() {
        return BoomApp.getAppContext();
    }

    private SoundPool pool() {
        if (soundPool == null) {
            // Up to five effect streams at once, on the music stream.
            soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
            soundPool.setOnLoadCompleteListener((pool, sampleId, status) -> {
                // Finds the resource whose sound id matches; status 0 is a successful load, the
                // only case that plays and records a stream.
                int index = soundIds.indexOfValue(sampleId);
                if (status == 0 && index >= 0) {
                    streamIds.put(soundIds.keyAt(index), pool.play(sampleId, 1, 1, 1, pendingLoops.get(sampleId), 1));
                }
                // The pending loop count is dropped on success or failure alike.
                pendingLoops.delete(sampleId);
            });
        }
        return soundPool;
    }

    /**
     * Plays a short sound; loop repeats it until pauseSound. The first call for a resource loads it
     * and plays it once loaded.
     */
    public void loadSound(int resId, boolean loop) {
        if (!BoomApp.isSoundEnabled()) return;
        // SparseIntArray returns 0 for a missing key, so 0 means this resource was never loaded.
        int soundId = soundIds.get(resId);
        if (soundId != 0) {
            // A loop count of -1 repeats without end and 0 plays once; the newest stream id
            // replaces the old one, so pause and resume act on the latest play.
            streamIds.put(resId, pool().play(soundId, 1, 1, 1, loop ? -1 : 0, 1));
        } else {
            soundId = pool().load(context(), resId, 1);
            soundIds.put(resId, soundId);
            pendingLoops.put(soundId, loop ? -1 : 0);
        }
    }

    public void pauseSound(int resId) {
        // A stream id of 0 means the sound never started, so there is nothing to pause.
        if (soundPool != null && streamIds.get(resId) != 0) soundPool.pause(streamIds.get(resId));
    }

    public void resumeSound(int resId) {
        if (soundPool != null && streamIds.get(resId) != 0 && BoomApp.isSoundEnabled()) soundPool.resume(streamIds.get(resId));
    }

    public void playMusicLooped(int resId, boolean loop) {
        playMusic(resId, loop, true);
    }

    /**
     * Starts the music of a resource; fromStart rewinds it when it was already playing or paused.
     */
    public void playMusic(int resId, boolean loop, boolean fromStart) {
        if (!BoomApp.isSoundEnabled()) return;
        MediaPlayer player = players.get(resId);
        // MediaPlayer.create returns null when the resource cannot be prepared; then nothing plays
        // and nothing is cached.
        if (player == null) {
            player = MediaPlayer.create(context(), resId);
            if (player == null) return;
            players.put(resId, player);
        } else if (fromStart) {
            player.seekTo(0);
        }
        player.setLooping(loop);
        player.start();
    }

    public void pauseMusic(int resId) {
        MediaPlayer player = players.get(resId);
        if (player != null && player.isPlaying()) player.pause();
    }

    public void resumeMusic(int resId) {
        MediaPlayer player = players.get(resId);
        // Only a paused player restarts; after stopAll it starts from the beginning because
        // stopAll rewound it.
        if (player != null && !player.isPlaying() && BoomApp.isSoundEnabled()) player.start();
    }

    /**
     * Stops every sound and music, keeping them loaded.
     */
    public void stopAll() {
        for (MediaPlayer player : players.values()) {
            if (player.isPlaying()) player.pause();
            player.seekTo(0);
        }
        if (soundPool != null) soundPool.autoPause();
    }

    /**
     * Stops and frees every sound and music.
     */
    public void releaseAll() {
        for (MediaPlayer player : players.values()) player.release();
        players.clear();
        if (soundPool != null) soundPool.release();
        soundPool = null;
        soundIds.clear();
        streamIds.clear();
        pendingLoops.clear();
    }
}
