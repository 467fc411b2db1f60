/*
 * Keeps one static cursor point for the whole app. Each d-pad key moves it one fixed step, and it
 * is clamped to the screen after every key. reset centres it and paint draws it. GameManager reads
 * touchPoint when it turns select keys into presses, so changes here move where those presses
 * land.
 */
package com.taltavik.engine;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.graphics.Image;

/**
 * The virtual cursor for a gamepad, keyboard or TV remote. While enabled, the d-pad moves
 * touchPoint and GameManager turns the select keys into presses there; the store and episode
 * screens then show arrow buttons instead of relying on drags.
 */
public class Input2
{
	public static boolean enabled;

	public static Vector3 touchPoint = new Vector3();

	/**
	 * Cleared by MainMenu before the app closes; nothing else reads it.
	 */
	public static Object handler;

	/**
	 * Moves the cursor a twentieth of the screen per d-pad press, staying on screen.
	 */
	public static void onKey(int key)
	{
		// A step is a twentieth of the screen, so 20 presses cross it; a 1280-pixel-wide screen
		// gives 64 px per press.
		float stepX = GameManager.screenWidth / 20f;
		float stepY = GameManager.screenHeight / 20f;
		switch (key)
		{
			case Keys.DPAD_UP:
				touchPoint.y -= stepY;
				break;
			case Keys.DPAD_DOWN:
				touchPoint.y += stepY;
				break;
			case Keys.DPAD_LEFT:
				touchPoint.x -= stepX;
				break;
			case Keys.DPAD_RIGHT:
				touchPoint.x += stepX;
				break;
		}
		// The clamp runs after every key, including non-d-pad keys, so the point always stays
		// within 0 to size - 1.
		touchPoint.x = Math.max(0, Math.min(GameManager.screenWidth - 1, touchPoint.x));
		touchPoint.y = Math.max(0, Math.min(GameManager.screenHeight - 1, touchPoint.y));
	}

	/**
	 * The cursor moves one step per press, so a release changes nothing.
	 */
	public static void onKeyReleased(int key)
	{
	}

	/**
	 * Draws the cursor: a white square with a dark border centred on touchPoint.
	 */
	public static void paint(PolygonSpriteBatch g)
	{
		// A dark 14 px square is drawn first, then a 10 px white square on top, leaving a 2 px
		// border on each side.
		Image.fillRect(g, touchPoint.x - 7, touchPoint.y - 7, 14, 14, 0, 0, 0, 200);
		Image.fillRect(g, touchPoint.x - 5, touchPoint.y - 5, 10, 10, 255, 255, 255, 230);
	}

	/**
	 * Puts the cursor in the middle of the screen.
	 */
	public static void reset()
	{
		touchPoint.x = GameManager.screenWidth / 2;
		touchPoint.y = GameManager.screenHeight / 2;
	}
}
