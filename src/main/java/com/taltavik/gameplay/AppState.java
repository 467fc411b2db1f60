package com.taltavik.gameplay;

/**
 * App-wide state read off the render thread (GameProgress.showRewardedVideo's ad thread).
 */
public class AppState {
    /** True while the gameplay screen is the current screen. */
    public static boolean inGameplay;
}
