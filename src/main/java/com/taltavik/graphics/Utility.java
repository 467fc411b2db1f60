/*
 * Answers two questions from shared state: whether saves are blocked, and whether libGDX audio
 * exists, which is true while Gdx.audio is non-null.
 */
package com.taltavik.graphics;

import com.badlogic.gdx.Gdx;
import com.taltavik.engine.GameManager;

public class Utility {
    /**
     * Saves are blocked while the device reports no storage (GameManager.hasStorage).
     */
    public static boolean isSaveBlocked() {
        return !GameManager.hasStorage;
    }

    public static boolean isAudioSupported() {
        return Gdx.audio != null;
    }
}
