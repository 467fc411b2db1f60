// Stand-in for the in-house services library's cloud save (Play Games saved games): signed out, does nothing.
package com.taltavik.riextensions.cloudsave;

public class CloudSaveManager {
	public static void onMenuOpened() {
	}
}
