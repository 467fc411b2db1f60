/*
 * Reads UTF-8 text assets and turns map text into tiles[layer][row][column]. The map reader first
 * counts the "[layer]" markers, then walks the text with a single cursor and fills each layer in
 * row-major order.
 */
package com.taltavik.graphics;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.io.IOException;

/**
 * Reads text assets: any text file, and level maps. A leading "/" in a path is ignored.
 */
public class MapLoader {
    public static String load(String path) throws IOException {
        // Internal paths are relative to the asset root, so "/maps/1/1-1.txt" is read as
        // "maps/1/1-1.txt".
        if (path.startsWith("/")) {
            path = path.substring(1);
        }
        FileHandle file = Gdx.files.internal(path);
        try {
            return file.readString("UTF-8");
        } catch (GdxRuntimeException e) {
            throw new IOException("Cannot read " + path, e);
        }
    }

    /**
     * Reads a text map in the format gameplay.TileMap.parseTextMap reads ("width=" and "height="
     * lines, then per layer a "[layer]" block whose "data=" line is followed by rows of
     * comma-separated tile ids) into tiles[layer][row][column], height rows of width ids per layer.
     */
    public static short[][][] load(String path, int width, int height) throws IOException {
        String text = load(path);
        int layers = 0;
        for (int at = text.indexOf("[layer]"); at != -1; at = text.indexOf("[layer]", at + 1)) {
            layers++;
        }
        short[][][] tiles = new short[layers][height][width];
        int at = 0;
        for (int layer = 0; layer < layers; layer++) {
            // Each layer's search starts where the previous layer stopped, so the n-th "data="
            // belongs to the n-th layer.
            at = text.indexOf("data=", at) + 5;
            for (int row = 0; row < height; row++) {
                for (int column = 0; column < width; column++) {
                    // Skips commas, spaces, CR and LF before each id, so rows with or without a
                    // trailing comma and CRLF line ends both read the same. Ids are taken by
                    // count, not by line: with width 2 and height 2, "1,2,\r\n3,4" gives the rows
                    // {1,2} and {3,4}.
                    while (!isIdChar(text.charAt(at))) {
                        at++;
                    }
                    int end = at;
                    while (end < text.length() && isIdChar(text.charAt(end))) {
                        end++;
                    }
                    tiles[layer][row][column] = Short.parseShort(text.substring(at, end));
                    at = end;
                }
            }
        }
        return tiles;
    }

    private static boolean isIdChar(char c) {
        return c == '-' || (c >= '0' && c <= '9');
    }
}
