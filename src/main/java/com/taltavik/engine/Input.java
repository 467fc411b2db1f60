/*
 * Holds the colour each frame is cleared to: opaque black.
 */
package com.taltavik.engine;

import com.badlogic.gdx.graphics.Color;

public class Input
{
	/**
	 * Colour the screen is cleared to before each frame.
	 */
	public static final Color clearColor = new Color(0, 0, 0, 1);
}
