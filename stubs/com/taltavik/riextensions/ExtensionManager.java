// Stand-in for the in-house services library's ExtensionManager (com.taltavik.riextensions), the hub that
// receives the Activity's lifecycle calls for ads, purchases, analytics and Play Games. Here it does nothing.
package com.taltavik.riextensions;

import android.app.Activity;
import android.content.Intent;
import android.widget.RelativeLayout;

import com.taltavik.riextensions.utilities.ExtensionParams;

public class ExtensionManager {
	public static boolean saveEnabled;

	public static void initialize(Activity activity, ExtensionParams params, RelativeLayout layout) {
	}

	public static void onResume(Activity activity) {
	}

	public static void onPause(Activity activity) {
	}

	public static void onDestroy(Activity activity) {
	}

	public static void onBackKey(Activity activity) {
	}

	public static void onStart() {
	}

	public static void onStop() {
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
