// Stand-in for the in-house services library's AdManager (ads and rewarded video).
// No ad is ever loaded, available or shown.
package com.taltavik.riextensions.ads;

public class AdManager {
	public static void initOnline() {
	}

	public static void initOffline() {
	}

	public static void loadAd(String placement) {
	}

	public static void cacheAd(String placement) {
	}

	public static boolean isAdAvailable(String placement) {
		return false;
	}

	public static boolean isAdReady(String placement) {
		return false;
	}

	public static boolean isAdLoading(String placement) {
		return false;
	}

	public static void showAd(String placement) {
	}

	public static void setListener(AdEventListener listener) {
	}
}
