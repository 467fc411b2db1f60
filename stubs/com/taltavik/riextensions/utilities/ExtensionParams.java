// Stand-in for the in-house services library's parameter set for analytics events and
// ExtensionManager.initialize.
package com.taltavik.riextensions.utilities;

import java.util.HashMap;
import java.util.Map;

public class ExtensionParams {
	public Map<String, String> entries = new HashMap<>();

	public void put(String key, String value) {
		entries.put(key, value);
	}
}
