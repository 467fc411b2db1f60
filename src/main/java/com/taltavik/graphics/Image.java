/*
 * Wraps a texture region and its Sprite, flipped to suit the y-down camera. Sub-images and frame
 * grids share the parent's texture. The static draw overloads all funnel into one full draw, which
 * sets the batch colour from 0-255 values, draws the sprite, then resets the batch to white.
 * Overloads that take no colour use the shared tint managed by setColor and resetColor. fillRect
 * and the text helpers create a one-pixel white texture and libGDX's default font on first use and
 * keep them for later calls.
 */
package com.taltavik.graphics;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * A texture region with its size, plus the static drawing calls the screens make through their
 * PolygonSpriteBatch. The camera is y-down, so every region is flipped vertically when it is made;
 * (x, y) is the top-left corner on screen. Colours are 0-255.
 */
public class Image {
    public Texture texture;
    public TextureRegion region;
    /**
     * What gets drawn: a Sprite over region, which a caller may mirror (SpriteSheet2.copySprites).
     */
    public Sprite sprite;

    /**
     * Tint of the draw calls that take no colour; setColor and resetColor change it.
     */
    static final Color color = new Color(Color.WHITE);
    static BitmapFont textFont;
    /**
     * A 1x1 white texture stretched over each rectangle; the batch colour tints it.
     */
    static Texture pixel;

    public Image() {
    }

    /**
     * Loads an asset; "/images/a.png" and "images/a.png" name the same file.
     */
    public Image(String path) {
        // Gdx.files.internal takes paths relative to the assets root, so a leading slash is
        // removed.
        if (path.startsWith("/")) {
            path = path.substring(1);
        }
        texture = new Texture(Gdx.files.internal(path));
        region = new TextureRegion(texture);
        region.flip(false, true);
        sprite = new Sprite(region);
    }

    public int getWidth() {
        return region.getRegionWidth();
    }

    public int getHeight() {
        return region.getRegionHeight();
    }

    public void dispose() {
        texture.dispose();
    }

    /**
     * The part of sheet at (x, y) of size w x h, sharing its texture.
     */
    public static Image createSubImage(Image sheet, int x, int y, int w, int h) {
        Image image = new Image();
        image.texture = sheet.texture;
        // A flipped region has its U or V pair reversed, so the minimum gives the region's
        // top-left texel. For a whole loaded image, v is 1 and v2 is 0 after the flip, which makes
        // top 0. For a sheet that starts 64 pixels down a 256-pixel texture, the minimum V is
        // 0.25, which makes top 64.
        int left = Math.round(Math.min(sheet.region.getU(), sheet.region.getU2()) * sheet.texture.getWidth());
        int top = Math.round(Math.min(sheet.region.getV(), sheet.region.getV2()) * sheet.texture.getHeight());
        image.region = new TextureRegion(sheet.texture, left + x, top + y, w, h);
        // Flipped like a loaded image, so sub-images draw upright under the y-down camera.
        image.region.flip(false, true);
        image.sprite = new Sprite(image.region);
        return image;
    }

    /**
     * Cuts the area of sheet from pixel (x, y) to its right and bottom edges into columns x rows
     * equal frames, row by row.
     */
    public static Image[] createFrames(Image sheet, int x, int y, int columns, int rows) {
        // Integer division drops any remainder. For example, a width of 100 split into 3 columns
        // gives frames 33 wide, and the last pixel column is left unused.
        int w = (sheet.getWidth() - x) / columns;
        int h = (sheet.getHeight() - y) / rows;
        Image[] frames = new Image[columns * rows];
        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < columns; col++) {
                // Frames are laid out row by row, so frame 4 of a 3-column grid is row 1, column
                // 1.
                frames[row * columns + col] = createSubImage(sheet, x + col * w, y + row * h, w, h);
            }
        }
        return frames;
    }

    /**
     * The full draw: a source rectangle of the image (srcW or srcH below 0 means the whole image),
     * a colour, and a rotation (degrees) and scale about (originX, originY) from the top-left.
     */
    public static void draw(PolygonSpriteBatch g, Image image, float x, float y, int srcX, int srcY, int srcW, int srcH,
                            int r, int gr, int b, int a, float originX, float originY, float rotation, float scaleX, float scaleY) {
        // A source rectangle builds a new sub-image and Sprite on every call; a negative size
        // draws the image's own sprite.
        Image part = (srcW < 0 || srcH < 0) ? image : createSubImage(image, srcX, srcY, srcW, srcH);
        g.setColor(r / 255f, gr / 255f, b / 255f, a / 255f);
        g.draw(part.sprite, x, y, originX, originY, part.getWidth(), part.getHeight(), scaleX, scaleY, rotation);
        // The batch is reset to white so later draws that set no colour are not tinted.
        g.setColor(Color.WHITE);
    }

    public static void draw(PolygonSpriteBatch g, Image image, float x, float y) {
        // Draws with no rotation and scale 1, through the overload that applies the shared tint.
        draw(g, image, x, y, 0, 0, 0, 1, 1);
    }

    public static void draw(PolygonSpriteBatch g, Image image, float x, float y, int r, int gr, int b, int a) {
        // Uses only the colour passed in, ignoring the shared tint.
        draw(g, image, x, y, -1, -1, -1, -1, r, gr, b, a, 0, 0, 0, 1, 1);
    }

    public static void draw(PolygonSpriteBatch g, Image image, float x, float y, float originX, float originY, float rotation,
                            float scaleX, float scaleY) {
        // Takes its alpha from the shared tint.
        draw(g, image, x, y, originX, originY, rotation, scaleX, scaleY, (int) (color.a * 255));
    }

    public static void draw(PolygonSpriteBatch g, Image image, float x, float y, float originX, float originY, float rotation,
                            float scaleX, float scaleY, int alpha) {
        // Takes the RGB from the shared tint, while alpha comes from the argument.
        draw(g, image, x, y, -1, -1, -1, -1, (int) (color.r * 255), (int) (color.g * 255), (int) (color.b * 255), alpha,
                originX, originY, rotation, scaleX, scaleY);
    }

    public static void fillRect(PolygonSpriteBatch g, float x, float y, float w, float h, int r, int gr, int b, int a) {
        if (pixel == null) {
            Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
            pixmap.setColor(Color.WHITE);
            pixmap.fill();
            pixel = new Texture(pixmap);
            pixmap.dispose();
        }
        g.setColor(r / 255f, gr / 255f, b / 255f, a / 255f);
        g.draw(pixel, x, y, w, h);
        g.setColor(Color.WHITE);
    }

    /**
     * Text in libGDX's built-in font, for when no game font is loaded.
     */
    public static void drawText(PolygonSpriteBatch g, String text, float x, float y, int r, int gr, int b, int a) {
        // The font is shared, so every call sets its colour again before drawing.
        font().setColor(r / 255f, gr / 255f, b / 255f, a / 255f);
        font().draw(g, text, x, y);
    }

    public static int measureText(String text) {
        // Width in the same font drawText uses, rounded up to whole pixels.
        return (int) Math.ceil(new GlyphLayout(font(), text).width);
    }

    static BitmapFont font() {
        if (textFont == null) {
            // The true argument makes the font flipped, so text reads upright under the y-down
            // camera.
            textFont = new BitmapFont(true);
        }
        return textFont;
    }

    public static void setColor(Color c) {
        // Copies the components in, so later changes to c do not affect the shared tint.
        color.set(c);
    }

    public static void resetColor() {
        color.set(Color.WHITE);
    }
}
