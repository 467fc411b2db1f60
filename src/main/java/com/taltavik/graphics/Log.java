/*
 * All overloads end in print, which writes to standard output first and only then forwards to
 * Gdx.app, so output still appears in plain JVM runs where no libGDX application exists.
 */
package com.taltavik.graphics;

import com.badlogic.gdx.Gdx;

/**
 * Static logger. Every line goes to System.out, and also to the libGDX log once Gdx.app exists
 * (level 2 and above as an error). print, log, write and debug are the same call.
 */
public class Log {
    static final String TAG = "Taltavik";

    /**
     * Set by the game at start; lines are printed whatever its value.
     */
    public static int logLevel;

    public static void print(String message, short level) {
        System.out.println(message);
        // Gdx.app is null until a libGDX backend has started; without this check every log call
        // made outside the running game would fail.
        if (Gdx.app != null) {
            if (level >= 2) {
                Gdx.app.error(TAG, message);
            } else {
                Gdx.app.log(TAG, message);
            }
        }
    }

    public static void print(String message) {
        print(message, (short) 1);
    }

    public static void log(String message, short level) {
        print(message, level);
    }

    public static void log(String message) {
        print(message, (short) 1);
    }

    /**
     * The exception's toString is appended and the line always goes out as an error: "Load failed"
     * with an IOException becomes "Load failed: java.io.IOException" followed by its message.
     */
    public static void log(String message, Exception e) {
        print(message + ": " + e, (short) 2);
    }

    public static void write(String message, short level) {
        print(message, level);
    }

    public static void write(String message) {
        print(message, (short) 1);
    }

    public static void debug(String message) {
        print(message, (short) 1);
    }
}
