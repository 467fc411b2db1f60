/*
 * Opens one music file for streaming and sets its volume and looping once, in the constructor;
 * play, pause and stop then act on that same Music.
 */
package com.taltavik.graphics;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;

/**
 * A music track, streamed through libGDX Music (menu and level background music).
 */
public class SpriteSheet {
    Music music;

    /**
     * volume is in percent; a loopCount of -1 loops forever, any other value plays once. A leading
     * "/" in path is ignored.
     */
    public SpriteSheet(int volume, String path, int loopCount) {
        if (path.startsWith("/")) {
            path = path.substring(1);
        }
        music = Gdx.audio.newMusic(Gdx.files.internal(path));
        // Music takes a volume from 0 to 1, so the percent is divided by 100: 80 becomes 0.8.
        music.setVolume(volume / 100f);
        music.setLooping(loopCount == -1);
    }

    public void play() {
        music.play();
    }

    public void pause() {
        music.pause();
    }

    public void stop() {
        music.stop();
    }
}
