// Stand-in for Google Play Services' PlusOneButton (the Google+ "+1" button, no longer served).
package com.google.android.gms.plus;

public class PlusOneButton {
	/**
	 * Empty here; Play Services' button sets itself up for the URL.
	 */
	public void initialize(String url, int requestCode) {
	}
}
