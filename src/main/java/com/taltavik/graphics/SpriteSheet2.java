/*
 * Loads the frames of a sprite sheet by scanning a text description for each frame's position,
 * size and offset attributes, and cuts each frame out of one shared PNG texture. loadSprites runs
 * first. copySprites then builds a mirrored set from its result: each copy shares the texture and
 * region but gets its own flipped Sprite and a horizontally mirrored offset.
 */
package com.taltavik.graphics;

import com.badlogic.gdx.graphics.g2d.Sprite;

import java.io.IOException;

public class SpriteSheet2
{
    public Image image;
    public int offsetX;
    public int offsetY;
    public int originalWidth;
    public int originalHeight;
	
	/**
	 * Counts the "<spr" tags to size the array, then reads each tag's attributes. Each search
	 * starts where the previous attribute began, so within a tag they must come in the order x, y,
	 * w, h, fx, fy, fw, fh. A value that isn't an integer makes Integer.parseInt throw
	 * NumberFormatException, not IOException.
	 */
	public static SpriteSheet2[] loadSprites(String path) throws IOException
    {
        String text = MapLoader.load(path + ".sprites");
        int count = 0;
        int startIndex = 0;
        while ((startIndex = text.indexOf("<spr", startIndex + 1)) != -1)// count nodes
        {
            count++;
        }
        SpriteSheet2[] sprites = new SpriteSheet2[count];

        Image texture = new Image(path + ".png");
        int elemStart = 0;
        int elemEnd = 0;
        startIndex = 0;

        for (int i = 0; i < sprites.length; i++)
        {
            sprites[i] = new SpriteSheet2();

            elemStart = text.indexOf("x=\"", text.indexOf("<spr", startIndex)) + 3;
            elemEnd = text.indexOf("\"", elemStart);
            int x = Integer.parseInt(text.substring(elemStart, elemEnd));

            elemStart = text.indexOf("y=\"", elemStart) + 3;
            elemEnd = text.indexOf("\"", elemStart);
            int y = Integer.parseInt(text.substring(elemStart, elemEnd));

            elemStart = text.indexOf("w=\"", elemStart) + 3;
            elemEnd = text.indexOf("\"", elemStart);
            int width = Integer.parseInt(text.substring(elemStart, elemEnd));

            elemStart = text.indexOf("h=\"", elemStart) + 3;
            elemEnd = text.indexOf("\"", elemStart);
            int height = Integer.parseInt(text.substring(elemStart, elemEnd));

            elemStart = text.indexOf("fx=\"", elemStart) + 4;
            elemEnd = text.indexOf("\"", elemStart);
            sprites[i].offsetX = Integer.parseInt(text.substring(elemStart, elemEnd));

            elemStart = text.indexOf("fy=\"", elemStart) + 4;
            elemEnd = text.indexOf("\"", elemStart);
            sprites[i].offsetY = Integer.parseInt(text.substring(elemStart, elemEnd));

            elemStart = text.indexOf("fw=\"", elemStart) + 4;
            elemEnd = text.indexOf("\"", elemStart);
            sprites[i].originalWidth = Integer.parseInt(text.substring(elemStart, elemEnd));

            elemStart = text.indexOf("fh=\"", elemStart) + 4;
            elemEnd = text.indexOf("\"", elemStart);
            sprites[i].originalHeight = Integer.parseInt(text.substring(elemStart, elemEnd));

            // fx, fy, fw and fh are kept as they are read, while x, y, w and h only pick the
            // region cut from the shared texture.
            sprites[i].image = Image.createSubImage(texture, x, y, width, height);
            // Searches on from the end of the fh value, so the next pass starts at the following
            // tag.
            startIndex = text.indexOf("<spr", elemEnd);
        }
        return sprites;
    }
	
	public static SpriteSheet2[] copySprites(SpriteSheet2[] original)
    {
        SpriteSheet2[] copy = new SpriteSheet2[original.length];
        for (int i = 0; i < original.length; i++)
        {
            copy[i] = new SpriteSheet2();

            copy[i].image = new Image();
            copy[i].image.texture = original[i].image.texture;
            copy[i].image.region = original[i].image.region;
            copy[i].image.sprite = new Sprite(original[i].image.sprite);
            // Sprite.flip toggles an axis only when its argument is true. An axis the original
            // already flips stays flipped, and an unflipped axis becomes flipped, so each copy
            // ends flipped on both axes.
            copy[i].image.sprite.flip(!original[i].image.sprite.isFlipX(), !original[i].image.sprite.isFlipY());

            // Mirrors the left offset inside the original width: with originalWidth 100, offsetX
            // 10 and a frame 30 wide, the copy gets 100 - (10 + 30) = 60.
            copy[i].offsetX = original[i].originalWidth - (original[i].offsetX + original[i].image.getWidth());
            copy[i].offsetY = original[i].offsetY;
            copy[i].originalWidth = original[i].originalWidth;
            copy[i].originalHeight = original[i].originalHeight;
        }
        return copy;
    }
}
