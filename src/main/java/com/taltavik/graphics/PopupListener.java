/*
 * SpineSkeleton calls both only while its listener field is non-null, and calls onKey for
 * non-looping clips only.
 */
package com.taltavik.graphics;

/**
 * Listener of an animation controller or SpineSkeleton. onKey receives the id of an animation that
 * finished (or a generic message); onEvent receives a Spine event: its int, float and string values.
 */
public interface PopupListener
{
	void onKey(int id);

	void onEvent(int id, float value, String name);
}
