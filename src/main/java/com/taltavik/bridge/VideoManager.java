/*
 * Requests, polls and shows video ads through AdManager. A placement is handled only when the
 * device is offline or the placement is "video1" or "video2", and requestVideo also requires that
 * ads are not disabled. requestVideo caches the ad and starts a background thread that reports the
 * outcome to GameProgress. showVideo and isReady apply the same gate, and registerListener hands
 * an AdEventListener to AdManager.
 */
package com.taltavik.bridge;

import com.taltavik.gameplay.GameProgress;
import com.taltavik.riextensions.ads.AdEventListener;
import com.taltavik.riextensions.ads.AdManager;

public abstract class VideoManager {
    public static void requestVideo(final String adPlacementName) {
        if (!GameProgress.adsDisabled) {
            if (!GameProgress.internetConnected || "video1".equals(adPlacementName) || "video2".equals(adPlacementName)) {
                AdManager.cacheAd(adPlacementName);
                new Thread(new Runnable() {
                    public void run() {

                        // Polls every 2 seconds: a ready ad reports onAdDownloaded, and an ad that
                        // is neither ready nor loading reports onAdDownloadFailed; either one ends
                        // the thread, while an interrupt is printed and the loop keeps polling.
                        while (true) {
                            if (isReady(adPlacementName)) {
                                GameProgress.onAdDownloaded(adPlacementName);
                                return;
                            } else {
                                if (isLoading(adPlacementName)) {
                                    try {
                                        Thread.sleep(2000);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    GameProgress.onAdDownloadFailed(adPlacementName);
                                    return;
                                }

                            }
                        }
                    }
                }).start();
            }
        }
    }

    /**
     * Shows the placement's ad, under the same offline-or-"video1"/"video2" gate as requestVideo.
     */
    public static void showVideo(String adPlacementName) {
        if (!GameProgress.internetConnected || "video1".equals(adPlacementName) || "video2".equals(adPlacementName)) {
            AdManager.showAd(adPlacementName);
        }
    }

    public static boolean isLoading(String adPlacementName) {
        return AdManager.isAdLoading(adPlacementName);
    }

    /**
     * Placements outside the gate always read as not ready, so the polling in requestVideo ends on
     * isLoading alone.
     */
    public static boolean isReady(String adPlacementName) {
        if (!GameProgress.internetConnected || "video1".equals(adPlacementName) || "video2".equals(adPlacementName)) {
            return AdManager.isAdReady(adPlacementName);
        } else {
            return false;
        }
    }

    public static void registerListener(AdEventListener listener) {
        AdManager.setListener(listener);
    }
}
