/*
 * Wraps the text into lines at construction and on layout, then draws them in a box aligned on
 * each axis. layout measures with the Font at scale. render recomputes positions every call from
 * zoom, so zoom can change each frame without rewrapping; changing width or scale needs another
 * layout.
 */
package com.taltavik.engine;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import java.util.ArrayList;

/**
 * Text word-wrapped to a box of width x height, drawn white with a Font at scale. Alignment 0 is
 * left (top), 1 centre, 2 right (bottom). zoom scales the drawn box and text about the box centre;
 * store popups set it from an animated bone's scale.
 */
public class TextBox
{
	private final Font font;

	private final String text;

	public int width, height;

	public float scale;

	public float zoom = 1;

	private int horizontalAlign, verticalAlign;

	private boolean hidden;

	public TextBlock textBlock;

	public TextBox(Font font, int width, int height, String text, float scale)
	{
		this.font = font;
		this.width = width;
		this.height = height;
		this.text = text;
		this.scale = scale;
		layout();
	}

	/**
	 * Wraps the text again; call it after changing width or scale. "\n" always breaks a line.
	 */
	public void layout()
	{
		ArrayList<String> lines = new ArrayList<>();
		// The limit -1 keeps trailing empty strings, so "a\n" gives two lines, the second one
		// blank.
		for (String paragraph : text.split("\n", -1))
		{
			String line = "";
			// Splits on single spaces, so a double space yields an empty word that adds one more
			// space.
			for (String word : paragraph.split(" "))
			{
				String longer = line.isEmpty() ? word : line + " " + word;
				// The first word on a line is never broken, so a word wider than the box
				// overflows. With width 100, if "aa bb" measures 120, the line breaks before "bb".
				if (!line.isEmpty() && font.getStringWidth(longer) * scale > width)
				{
					lines.add(line);
					line = word;
				}
				else
				{
					line = longer;
				}
			}
			lines.add(line);
		}
		textBlock = new TextBlock(lines.toArray(new String[0]));
	}

	public TextBox copy()
	{
		// The constructor wraps the text again instead of sharing this box's textBlock.
		TextBox box = new TextBox(font, width, height, text, scale);
		box.horizontalAlign = horizontalAlign;
		box.verticalAlign = verticalAlign;
		box.zoom = zoom;
		box.hidden = hidden;
		return box;
	}

	public void setHorizontalAlign(int align)
	{
		horizontalAlign = align;
	}

	public void setVerticalAlign(int align)
	{
		verticalAlign = align;
	}

	/**
	 * Stops the box from drawing.
	 */
	public void hide()
	{
		hidden = true;
	}

	/**
	 * (x, y) is the top-left corner of the box.
	 */
	public void render(PolygonSpriteBatch g, float x, float y)
	{
		if (hidden)
		{
			return;
		}
		float s = scale * zoom;
		float boxWidth = width * zoom;
		float boxHeight = height * zoom;
		// Shifts the zoomed box so its centre stays where the unzoomed centre was: width 200 at
		// zoom 1.5 moves left by 50.
		float left = x + (width - boxWidth) / 2;
		float top = y + (height - boxHeight) / 2;
		float lineHeight = font.getLineHeight() * s;
		float blockHeight = lineHeight * textBlock.lines.length;
		// align / 2 takes 0, half or all of the spare height: align 1 with box height 100 and
		// block height 60 starts at top + 20.
		float lineY = top + (boxHeight - blockHeight) * verticalAlign / 2;
		for (String line : textBlock.lines)
		{
			float lineWidth = font.getStringWidth(line) * s;
			// The same spare-space rule applies per line horizontally, so each line is aligned on
			// its own width.
			font.draw(line, g, left + (boxWidth - lineWidth) * horizontalAlign / 2, lineY, 255, 255, 255, 255, s);
			lineY += lineHeight;
		}
	}

	/**
	 * The wrapped lines.
	 */
	public static class TextBlock
	{
		final String[] lines;

		TextBlock(String[] lines)
		{
			this.lines = lines;
		}

		public int getLineCount()
		{
			return lines.length;
		}
	}
}
