// Stand-in for the in-house services library's saved-games screen: signed out, shows nothing.
package com.taltavik.riextensions.cloudsave.ui;

public class SavedGamesUI {
	public static void show() {
	}
}
