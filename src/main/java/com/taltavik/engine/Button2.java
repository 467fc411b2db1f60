/*
 * A clickable image kept by its centre (x, y). create builds the button, sizes the touch area from
 * the first image unless told otherwise, and places it. contains tests a point against that area,
 * and paint draws the image picked by state, centred on the point. StoreItem overrides setPosition
 * to move its skeleton as well.
 */
package com.taltavik.engine;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.graphics.Image;

/**
 * An image button placed by its centre. state picks the image drawn (0 normal, 1 pressed); the
 * touch area is the image size unless given.
 */
public class Button2
{
	private final int id;

	protected float x, y;

	public float width, height;

	private Image[] images;

	public int state;

	protected Button2(int id)
	{
		this.id = id;
	}

	public static Button2 create(int id, float x, float y, Image image)
	{
		return create(id, x, y, new Image[] { image });
	}

	/**
	 * width and height give the touch area, centred like the image.
	 */
	public static Button2 create(int id, float x, float y, Image image, float width, float height)
	{
		Button2 button = create(id, x, y, image);
		button.width = width;
		button.height = height;
		return button;
	}

	public static Button2 create(int id, float x, float y, Image[] images)
	{
		Button2 button = new Button2(id);
		button.images = images;
		// Touch size defaults to the first image, even when later images differ in size.
		button.width = images[0].getWidth();
		button.height = images[0].getHeight();
		// Goes through setPosition, so a subclass override also runs at creation.
		button.setPosition(x, y);
		return button;
	}

	public int getId()
	{
		return id;
	}

	public boolean contains(int px, int py)
	{
		// Edges count as inside: with width 40 at x 100, px 80 and px 120 both hit.
		return Math.abs(px - x) <= width / 2 && Math.abs(py - y) <= height / 2;
	}

	public void paint(PolygonSpriteBatch g)
	{
		// A state past the last image clamps to it, so a one-image button draws the same image
		// when pressed.
		Image image = images[Math.min(state, images.length - 1)];
		Image.draw(g, image, x - image.getWidth() / 2f, y - image.getHeight() / 2f);
	}

	public float getX()
	{
		return x;
	}

	public float getY()
	{
		return y;
	}

	public int getLeft()
	{
		// The cast truncates the fractional edge toward zero.
		return (int) (x - width / 2);
	}

	public int getRight()
	{
		return (int) (x + width / 2);
	}

	public void setPosition(float x, float y)
	{
		this.x = x;
		this.y = y;
	}
}
