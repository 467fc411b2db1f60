/*
 * Static overlay registry. screens is painted in list order, so later entries draw on top, but
 * only current is asked about presses. An overlay's dismiss is what removes it from both, and
 * reset empties them at once.
 */
package com.taltavik.engine;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.graphics.ObjectList;

/**
 * Modal overlays drawn over the current screen, bottom first. While one is current, presses go to
 * it before the screen.
 */
public class ScreenStack
{
	public interface Overlay
	{
		void paint(PolygonSpriteBatch g);

		/**
		 * True when the press is used up and the screen must not see it.
		 */
		boolean onPointerPressed(int x, int y);

		/**
		 * Closes the overlay; it leaves screens (and current).
		 */
		void dismiss();
	}

	public static final ObjectList<Overlay> screens = new ObjectList<>();

	/**
	 * The overlay that takes presses, or null.
	 */
	public static Overlay current;

	public static void reset()
	{
		screens.clear();
		current = null;
	}

	public static void paintAll(PolygonSpriteBatch g)
	{
		// Index loop in list order: entry 0 paints first and sits underneath.
		for (int i = 0; i < screens.size(); i++)
		{
			screens.get(i).paint(g);
		}
	}

	public static boolean isPointerConsumed(int x, int y)
	{
		// With no current overlay every press reaches the screen; otherwise the overlay's return
		// value decides.
		return current != null && current.onPointerPressed(x, y);
	}
}
