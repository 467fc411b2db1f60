// Stand-in for the in-house services library's analytics event logger. It keeps the events it is given in
// `events`, for tests to read.
package com.taltavik.riextensions.scene;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import com.taltavik.riextensions.utilities.ExtensionParams;

public class SceneLauncher {
	public static final List<Event> events = Collections.synchronizedList(new ArrayList<Event>());

	public static void launch(String name, ExtensionParams params, boolean timed) {
		events.add(new Event(name, params == null ? null : params.entries, timed));
	}

	public static class Event {
		public final String name;
		public final Map<String, String> params;
		public final boolean timed;

		Event(String name, Map<String, String> params, boolean timed) {
			this.name = name;
			this.params = params;
			this.timed = timed;
		}

		@Override
		public String toString() {
			return name + (params == null ? "" : " " + params);
		}
	}
}
