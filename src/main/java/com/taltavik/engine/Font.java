/*
 * Wraps a libGDX BitmapFont generated once from a TrueType file at 32 px, with glyphs flipped for
 * a y-down camera. Every draw overload funnels into one method. That method optionally swaps in a
 * rotated transform, sets scale and colour on the shared font, draws, then restores scale and
 * transform for the next caller. getStringWidth and getLineHeight report unscaled sizes rounded
 * up, so callers multiply by their own scale, as TextBox does.
 */
package com.taltavik.engine;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.math.Matrix4;

import java.io.IOException;

/**
 * A TrueType font rendered by FreeType at a fixed pixel size, flipped for the y-down camera.
 * (x, y) is the top-left of the text; colours are 0-255.
 */
public class Font
{
	/**
	 * Raster size of the glyphs; every width and height this class reports is at this size and
	 * scale 1.
	 */
	static final int SIZE = 32;

	BitmapFont font;

	final GlyphLayout layout = new GlyphLayout();

	/**
	 * Loads "<path>.ttf"; a leading "/" is ignored.
	 */
	public Font(String path) throws IOException
	{
		// Gdx.files.internal takes paths relative to the assets root, so a leading slash is
		// stripped first.
		if (path.startsWith("/"))
		{
			path = path.substring(1);
		}
		FileHandle file = Gdx.files.internal(path + ".ttf");
		if (!file.exists())
		{
			throw new IOException("Font not found: " + file.path());
		}
		// The generator is needed only to rasterise, so it is disposed right after; the generated
		// BitmapFont holds its own textures.
		FreeTypeFontGenerator generator = new FreeTypeFontGenerator(file);
		FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
		parameter.size = SIZE;
		// Flipping lets text read upright under the y-down camera, with y as the top of the text.
		parameter.flip = true;
		font = generator.generateFont(parameter);
		generator.dispose();
	}

	/**
	 * Draws text scaled by scale and rotated by rotation degrees about (x + originX, y + originY).
	 */
	public void draw(String text, PolygonSpriteBatch g, float x, float y, int r, int gr, int b, int a, float scale,
			float originX, float originY, float rotation)
	{
		Matrix4 previous = null;
		// Rotation 0 skips the matrix work; previous stays null, so the restore below is skipped
		// too.
		if (rotation != 0)
		{
			// A copy is kept because the returned matrix is the batch's own and is overwritten by
			// the next set.
			previous = g.getTransformMatrix().cpy();
			// Translate to the pivot, rotate about z, then translate back, so the text turns about
			// (x + originX, y + originY). An origin of half the text size spins it about its
			// centre.
			g.setTransformMatrix(previous.cpy().translate(x + originX, y + originY, 0).rotate(0, 0, 1, rotation)
					.translate(-(x + originX), -(y + originY), 0));
		}
		font.getData().setScale(scale);
		// Colour components are divided by 255 to give libGDX's 0-1 range; 128 becomes about 0.5.
		font.setColor(r / 255f, gr / 255f, b / 255f, a / 255f);
		font.draw(g, text, x, y);
		// Scale is shared font state, so it goes back to 1 before getStringWidth or the next draw
		// reads it.
		font.getData().setScale(1);
		if (previous != null)
		{
			g.setTransformMatrix(previous);
		}
	}

	public void draw(String text, PolygonSpriteBatch g, float x, float y, int r, int gr, int b, int a, float scale)
	{
		draw(text, g, x, y, r, gr, b, a, scale, 0, 0, 0);
	}

	public void draw(String text, PolygonSpriteBatch g, float x, float y, int r, int gr, int b, int a)
	{
		draw(text, g, x, y, r, gr, b, a, 1, 0, 0, 0);
	}

	public void draw(String text, PolygonSpriteBatch g, float x, float y)
	{
		draw(text, g, x, y, 255, 255, 255, 255, 1, 0, 0, 0);
	}

	public int getStringWidth(String text)
	{
		layout.setText(font, text);
		// Rounded up so a box sized from it never clips the last pixel column.
		return (int) Math.ceil(layout.width);
	}

	public int getLineHeight()
	{
		return (int) Math.ceil(font.getLineHeight());
	}
}
