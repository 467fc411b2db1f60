// Stand-in for the in-house services library's StorageManager (storage handles): holds nothing.
package com.taltavik.riextensions.storage;

public class StorageManager {
	public static StorageHandle open(String key, String folder) {
		return new StorageHandle();
	}

	public static int getState(StorageHandle handle) {
		return 0;
	}

	public static int getCount() {
		return 0;
	}
}
