// Stand-in for the in-house services library's Google Play Games sign-in: always signed out.
package com.taltavik.riextensions.playservices;

public class PlayGamesManager {
	public static boolean isSignedIn() {
		return false;
	}

	public static void signIn() {
	}

	public static void signOut() {
	}

	public static void showAchievements() {
	}
}
