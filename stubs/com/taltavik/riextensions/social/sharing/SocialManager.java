// Stand-in for the in-house services library's social links (opens the studio's pages): opens nothing.
package com.taltavik.riextensions.social.sharing;

public class SocialManager {
	public static void openFacebook() {
	}

	public static void openTwitter() {
	}

	public static void openGooglePlus() {
	}
}
