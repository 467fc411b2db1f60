// Stand-in for the in-house services library's Utility: runs a task on the Android UI (main) thread.
package com.taltavik.riextensions.utilities;

import android.os.Handler;
import android.os.Looper;

public class Utility {
	public static void runOnUIThread(Runnable task) {
		new Handler(Looper.getMainLooper()).post(task);
	}
}
