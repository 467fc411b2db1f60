// Stand-in for the in-house services library's Play Games achievements: signed out, so nothing is unlocked.
package com.taltavik.riextensions.achievements;

public class AchievementManager {
	public static void unlockAchievement(String id) {
	}
}
