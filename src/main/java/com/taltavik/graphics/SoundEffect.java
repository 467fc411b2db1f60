package com.taltavik.graphics;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;

/**
 * Wraps one loaded sound. Completion is never reported by playback itself; it comes from a timer
 * set to the duration given at creation.
 */
public class SoundEffect {
    Sound sound;
    String path;
    int loopCount;
    int soundId;
    CompletionListener listener;

    /**
     * Shared across all instances: load adds one, and unload subtracts one only when it releases a
     * non-null sound.
     */
    public static int soundCount = 0;
    public static void resetCount() {
        soundCount = 0;
    }


    volatile boolean playing = false;
    // Counts plays and stops, so a timer ends only the playback it was started for.
    volatile int playback;

    /**
     * Expected playing time of the sound, or -1 if it is not set.
     */
    public int duration = -1;

    /**
     * Creates a new instance of the SoundEffect class.
     *
     * @param soundId ID to create the sound with.
     * @param path File path of the sound to load with the ID.
     * @param loopCount Loop count stored with the sound.
     * @param duration Expected playing time of the sound, or -1 if it is not set.
     */
    public SoundEffect(int soundId, String path, int loopCount, int duration) {
        // A leading slash is stripped so that "/sfx/hit.ogg" becomes "sfx/hit.ogg". Both the
        // stored path and the load use the stripped form.
        if (path.startsWith("/")) //starts with slash
        {
            path = path.substring(1);
        }
        this.soundId = soundId;
        this.path = path;
        this.loopCount = loopCount;
        this.duration = duration;
        load(soundId, path, loopCount);
    }

    public SoundEffect(int soundId, String path, int loopCount) {
        this(soundId, path, loopCount, -1);
    }

    /**
     * Ignores the path and always returns 99.
     */
    public static int getDefaultDuration(String path) {
        return 99;
    }

    public boolean load(int id, String path, int loopCount) {
        Log.print("Loading..." + path, (short) 1);
        sound = Gdx.audio.newSound(Gdx.files.internal(path));
        soundId = id;
        soundCount++;
        return true;
    }

    /**
     * Always returns true. Errors are only printed, and a second call does nothing because sound
     * is nulled after release.
     */
    public boolean unload() {
        try {
            if (sound != null) {
                sound.stop();
                sound.dispose();
                sound = null;
                soundCount--;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return true;
    }

    public void play() {

        Log.print("play: " + path);
        playing = true;
        final int started = ++playback;
        sound.play();
        // Each call starts its own timer thread; only the timer of the latest play, with no stop
        // since, ends it and fires onComplete. With duration -1, no timer starts and playing stays
        // true until stop.
        if (duration != -1) {
            Thread t = new Thread() {
                @Override
                public void run() {
                    Dialog2.sleep(duration);
                    if (started == playback) notifyCompletion();
                }
            };

            t.start();
        }
    }

    public void playWithVolume(float volume)
    {
        playWithVolumeAndPan(soundId, volume, 0);
    }

    public void playWithVolumeAndPan(float pitch, float volume, float pan)
    {

        playing = true;
        final int started = ++playback;
        sound.play();
        if (duration != -1) {
            Thread t = new Thread() {
                @Override
                public void run() {
                    Dialog2.sleep(duration);
                    if (started == playback) notifyCompletion();
                }
            };

            t.start();
        }
    }



    public void stop() {
        Log.print("stop: " + path);
        playing = false;
        playback++;
        sound.stop();
    }

    // Completion is only tracked through the duration given at creation.
    public boolean isPlaying() {
        if (duration == -1) {
            Log.print("Sound->isPlaying: Sound duration is not set!!!", (short) 2);
        }
        // With no duration set, only stop clears this flag.
        return playing;
    }

    private void notifyCompletion() {
        playing = false;
        if (listener != null) {
            listener.onComplete();
        }
    }
}
