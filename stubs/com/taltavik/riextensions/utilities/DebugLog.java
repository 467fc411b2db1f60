// Stand-in for the in-house services library's DebugLog: writes to the Android log.
package com.taltavik.riextensions.utilities;

public class DebugLog {
	public static void log(String message) {
		android.util.Log.d("DebugLog", message);
	}
}
