/*
 * Callback receiving an integer result for a rewarded-video request that cannot be shown.
 */
package com.taltavik.gameplay;

/**
 * Told the result of GameProgress.showRewardedVideo when no video can be shown for want of an
 * internet connection (GameConfig.noInternetResult). WatchAdReward is one; its onKey is the
 * animation listener's.
 */
public interface AdCallback {
    void onKey(int result);
}
