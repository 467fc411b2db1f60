/*
 * Draws one horizontally tiled background strip. setPosition shifts the strip's x against each
 * scroll step and keeps it in the range (-width, 0]. paint then repeats the image rightward from
 * that x until it passes the visible width.
 */
package com.taltavik.engine;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.graphics.Image;

/**
 * One background layer: an image repeated across the screen, drawn from a top edge y and moved
 * by the scroll steps it is given.
 */
public class AnimFrame
{
	Image image;

	float x, y;

	public AnimFrame(String path)
	{
		this(path, 0);
	}

	/**
	 * y is the layer's top edge on screen, e.g. 65% of the screen height for a front strip.
	 */
	public AnimFrame(String path, float y)
	{
		image = new Image(path);
		this.y = y;
	}

	/**
	 * Moves the layer against one scroll step (dx, dy). x wraps within one image width.
	 */
	public void setPosition(float dx, float dy)
	{
		// Java's % keeps the sign of the dividend, so x lands between -width and width. For
		// example, width 100, x 0 and dx 30 give -30.
		x = (x - dx) % image.getWidth();
		// A positive x would leave a gap at the left edge, so it moves back one width: x 40
		// becomes -60, which still covers the same pixels.
		if (x > 0)
		{
			x -= image.getWidth();
		}
		y -= dy;
	}

	/**
	 * Repeats the image from x until it covers the visible width, screenWidth / displayScale.
	 */
	public void paint(PolygonSpriteBatch g, float displayScale)
	{
		float right = GameManager.screenWidth / displayScale;
		for (float drawX = x; drawX < right; drawX += image.getWidth())
		{
			Image.draw(g, image, drawX, y);
		}
	}
}
