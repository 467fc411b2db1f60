/*
 * A float rectangle (left, top, right, bottom) in y-down screen space. The owner-based constructor
 * and update size it from the owner's current animation frame, centred on owner.position and
 * shrunk by two percentages. The other constructor leaves all four edges at 0 for the owner to
 * set.
 */
package com.taltavik.engine;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

/**
 * Axis-aligned collision box in screen coordinates (y down). Boxes overlap when each one's right
 * and bottom lie strictly past the other's left and top (ObjectManager).
 */
public class Hitbox
{
	public float left, top, right, bottom;

	/** Sized from the owner's current animation frame: see update. */
	public Hitbox(GameObject owner, int direction, int state)
	{
		update(owner, direction, state);
	}

	/** An empty box whose owner sets left, top, right and bottom itself. */
	public Hitbox(int direction, int state)
	{
	}

	/**
	 * Centres the box on owner.position, sized from the owner's animation frame with direction per
	 * cent taken off its width and state per cent off its height: 0, 0 covers the whole frame, and
	 * 50, 10 on a 100x100 frame gives a 50x90 box.
	 */
	public void update(GameObject owner, int direction, int state)
	{
		// direction and state act as per-cent reductions of width and height; 100 gives a zero
		// size, and more gives a negative one.
		float w = owner.map.getWidth() * (100 - direction) / 100f;
		float h = owner.map.getHeight() * (100 - state) / 100f;
		// Sized from the frame shown now, so update has to be called again after the animation
		// changes to stay matched.
		left = owner.position.x - w / 2;
		right = left + w;
		top = owner.position.y - h / 2;
		bottom = top + h;
	}

	public float getWidth()
	{
		return right - left;
	}

	public float getHeight()
	{
		return bottom - top;
	}

	/** Debug outline of the box; the game's build draws nothing. */
	public void draw(PolygonSpriteBatch batch, GameObject owner)
	{
	}
}
