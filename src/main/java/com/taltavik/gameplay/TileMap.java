/*
 * Holds the level's tile ids as tiles[layer][row][column], read either through MapLoader's layer
 * loader or by parsing a text map, along with the scroll position and tile queries. Map size and
 * tileSize are static and shared by every instance; resetState clears them, and tileSize must be
 * set before loading or querying because the sizes multiply by it and the queries divide by it.
 * Queries take pixel coordinates, add the scroll unless localCoords is true, pick the cell on
 * activeLayer and test its id against the id lists, returning the id and the cell's top-left
 * corner minus scroll. update moves the view and clamps it to the map.
 */
package com.taltavik.gameplay;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.engine.GameManager;
import com.taltavik.engine.Vector3;
import com.taltavik.graphics.Log;
import com.taltavik.graphics.MapLoader;

import java.io.IOException;

public class TileMap
{
    /**
     * Full map height in pixels, like maxScrollXPx for the width; both loaders set them.
     */
    public int maxScrollY;
    public int maxScrollXPx;
    public float scrollX;
    public float scrollY;
    public int frameCounter;
    /**
     * Same layout as tiles; static, so every instance sees the flags of the last parsed map.
     */
    public static boolean[][][] tileFlags;
    public static int tileSize = 0;
    public static int widthInTiles = 0;
    public static int heightInTiles = 0;
    public static int pixelWidth;
    public static int pixelHeight;
    int rowCount;
    int columnCount;
    public int drawWidth;
    public int drawStartY;
    public int drawStartX;
    public int cullBottom;
    /** Vertical span of the drawn area in pixels; the renderers set it in render. */
    public int drawHeight;
    public float scrollSpeedY;
    short[][][] tiles;
    public int[] itemTileIds;
    public int[] enemyTileIds;
    public int[] movingPlatformTileIds;
    public int[] fillRightTileIds;
    public int[] solidTileIds;
    public int[] platformTileIds;
    public int[] hazardTileIds;
    public int[] specialTileIds;
    public int[] decorTileIds;
    public int[] spawnTileIds;
    public int[] coinTileIds;
    public int[] triggerTileIds;
    /**
     * parseTextMap resets these to 0, 1 and 2 while loadTileMap sets activeLayer to 0; every query
     * reads activeLayer.
     */
    public int backLayer = 0;
    public int activeLayer = 1;
    public int defaultLayer = 2;
    private float cachedScrollX = 0;
    private float cachedScrollY = 0;
    /**
     * Holds the step last passed to update, before any clamping of scrollX.
     */
    public static float scrollStepX = 0;

    public static void resetState()
    {
        scrollStepX = 0;
        tileFlags = null;
        widthInTiles = 0;
        heightInTiles = 0;

        pixelHeight = 0;
        pixelWidth = 0;
        tileSize = 0;
    }


    /**
     * Reads with the widthInTiles and heightInTiles already set, so they must be assigned first.
     * On IOException the trace is printed, tiles keeps its earlier value and false is returned.
     */
    public boolean loadTileMap(String filePath)
    {
        System.out.println("Loading tileMap: " + filePath);
        try
        {
            tiles = MapLoader.load(filePath, widthInTiles, heightInTiles);
            activeLayer = 0;
        } catch (java.io.IOException e)
        {
            e.printStackTrace();
            return false;
        }
        for (int j = 0; j < heightInTiles; j++)
        {
            for (int i = 0; i < widthInTiles; i++)
            {
            }
        }
        scrollX = 0;
        scrollY = 0;
        // The scroll limits are the whole map size; 100 by 20 tiles of 32 pixels give 3200 by 640.
        maxScrollXPx = widthInTiles * tileSize;
        maxScrollY = heightInTiles * tileSize;
        pixelHeight = heightInTiles * tileSize;
        pixelWidth = widthInTiles * tileSize;
        return true;
    }

    /**
     * Expects a text map with "width=" and "height=" header lines, then one "[layer]" block per
     * layer, each with a "data=" line followed by comma-separated tile ids. If loading fails, the
     * IOException is thrown on, wrapped in a RuntimeException.
     */
    public void parseTextMap(String tileMapStr)
    {
        frameCounter = 0;
        int p0, p1;
        String data = null;
        try
        {
            data = MapLoader.load(tileMapStr);
        } catch (IOException e)
        {
            throw new RuntimeException(e);
        }
        backLayer = 0;

        activeLayer = 1;
        defaultLayer = 2;

        // Read the map size from the header
        p0 = data.indexOf("width=") + 6;
        // The -1 drops the character before the line break, so header lines are read as ending in
        // \r\n; "width=40\r\n" yields "40".
        p1 = data.indexOf("\n", p0) - 1;
        widthInTiles = Integer.parseInt(data.substring(p0, p1));
        p0 = data.indexOf("height=") + 7;
        p1 = data.indexOf("\n", p0) - 1;
        heightInTiles = Integer.parseInt(data.substring(p0, p1));
        // Uses whatever static tileSize is set now; with tileSize 0 both pixel sizes are 0.
        pixelHeight = heightInTiles * tileSize;
        pixelWidth = widthInTiles * tileSize;

        int layers = 0;
        int from = -1;
        while (true)
        {
            // Starting at -1 and adding 1 before each search begins at index 0 and then moves past
            // the previous match, so each [layer] is counted once.
            from += 1;
            from = data.indexOf("[layer]", from);
            if (from == -1) break;
            layers += 1;
        }

        // Allocate map struct
        allocateLayers(layers);

        // Replaces any earlier arrays, sized from the header and the [layer] count.
        tiles = new short[layers][heightInTiles][widthInTiles];
        tileFlags = new boolean[layers][heightInTiles][widthInTiles];

        int n = 0;
        for (int i = 0; i < layers; i++)
        {
            // Jump to the layer
            n = data.indexOf("data=", n);
            n += 5 + 2; // skip "data=" and the line break after it

            // Parse line by line
            for (int y = 0; y < heightInTiles; y++)
            {
                for (int x = 0; x < widthInTiles; x++)
                {
                    // The last tile of a row has no comma; cut at the line break instead
                    int p2 = data.indexOf(",", n);
                    // A cell ends at the next comma unless none is left, it is more than 9
                    // characters away, or the text before it holds a line break that trim does not
                    // strip; then it ends one character before the next line break. In "3,4\r\n5"
                    // the cell after 3 ends at \r, giving "4", and n lands on \n, which trim
                    // strips from the next cell.
                    if (p2 == -1 || p2 - n > 9 || data.substring(n, p2).trim().indexOf('\n') != -1) p2 = data.indexOf("\n", n) - 1;
                    tiles[i][y][x] = Short.parseShort(data.substring(n, p2).trim());
                    tileFlags[i][y][x] = false;
                    n = p2 + 1;
                }
            }
        }
        // Reset the map scrolling
        scrollX = 0;
        scrollY = 0;
        maxScrollXPx = widthInTiles * tileSize;
        maxScrollY = heightInTiles * tileSize;
    }

    private void allocateLayers(int layers)
    {
    }

    /**
     * scrollX advances by scrollStepX itself; scrollY advances by scrollSpeedY and is clamped to the
     * map.
     */
    public void update(float scrollStepX)
    {
        TileMap.scrollStepX = scrollStepX;
        scrollX += scrollStepX;
        float oldY = scrollY;
        scrollY += scrollSpeedY;
        // Reaching the top stops vertical scrolling entirely.
        if (scrollY < 0)
        {
            scrollSpeedY = 0;
            scrollY = 0;
        }
        // Clamps to the bottom and sets scrollSpeedY to the distance actually moved; a 640-pixel
        // map, a 480 screen, scrollY 150 and speed 20 give scrollY 160 and speed 10.
        if (scrollY + GameManager.screenHeight > (heightInTiles * tileSize))
        {
            scrollY = (heightInTiles * tileSize) - GameManager.screenHeight;
            scrollSpeedY = scrollY - oldY;
        }

        // The level is moved only when scrollX stays inside the map this frame; at either
        // horizontal edge setPosition is skipped even if scrollY changed.
        if (scrollX + GameManager.screenWidth > (widthInTiles * tileSize))
        {
            scrollX = (widthInTiles * tileSize) - GameManager.screenWidth;
        } else if (scrollX < 0)
        {
            scrollX = 0;
        } else
        {
            GameplayScreen.currentLevel.setPosition(scrollStepX, scrollSpeedY);
        }
    }

    public void render(PolygonSpriteBatch g)
    {
    }

    /**
     * Scans the activeLayer cells covered by the rectangle at x, y and returns, row by row, the
     * first whose id equals index, as its top-left offset from (x, y), or null. An unaligned start
     * adds one cell: tileSize 32, x 40 and width 32 give xOffset -8 and xWidth 56, so cells 1 and
     * 2 are checked at offsets -8 and 24.
     */
    public Vector3 findTile(int x, int y, int width, int height, int index)
    {
        int iTile = activeLayer;
        Log.debug("layer Index  " + iTile);
        int xTile = (x / tileSize);
        int xOffset = (-(x % tileSize));
        int xWidth = xOffset + width;
        if (xOffset != 0) xWidth += tileSize;

        int yTile = (y / tileSize);
        int yOffset = (-(y % tileSize));
        int yHeight = yOffset + height;
        if (yOffset != 0) yHeight += tileSize;

        while (yOffset < yHeight)
        {
            int tileX = xTile;
            int pixelX = xOffset;
            while (pixelX < xWidth)
            {
                if (tiles[iTile][yTile][tileX] == index)
                {
                    return new Vector3(pixelX, yOffset);
                }
                pixelX += tileSize;
                tileX += 1;
            }
            yOffset += tileSize;
            yTile += 1;
        }
        return null;
    }

    /**
     * Clears the flags of one layer and also resets the scroll, the scroll limits and
     * frameCounter.
     */
    public void clearLayer(int layer)
    {
        for (int j = 0; j < heightInTiles; j++)
            for (int i = 0; i < widthInTiles; i++)
                tileFlags[layer][j][i] = false;
        scrollX = 0;
        scrollY = 0;
        maxScrollXPx = widthInTiles * tileSize;
        maxScrollY = heightInTiles * tileSize;
        frameCounter = 0;
    }

    public void unload()
    {
        tileFlags = null;
        tiles = null;
    }

    /**
     * Checks the points in order and returns the first hit, or null for an empty array or no hit;
     * lightCache is passed on as localCoords.
     */
    public CollisionResult findCollision(Vector3[] points, boolean lightCache)
    {
        CollisionResult result = null;
        for (int i = 0; i < points.length; i++)
        {
            result = findCollisionAt((int)points[i].x, (int)points[i].y, lightCache);
            if (result != null) break;
        }
        return result;
    }

    public CollisionResult findCollisionAt(float x, float y, boolean lightcache)
    {
        return findCollisionAt((int)x, (int)y, lightcache);
    }

    /**
     * A cell counts when its id is positive and is a platform or hazard id, and points outside the
     * map give null. With localCoords false, tileSize 32 and scrollX 100, screen x 10 becomes map
     * x 110, cell 3, and result.point.x is 96 - 100 = -4.
     */
    public CollisionResult findCollisionAt(int x, int y, boolean localCoords)
    {
        CollisionResult result = null;
        int layer = activeLayer;
        if (!localCoords)
        {
            x += (int) scrollX;
            y += (int) scrollY;
        }

        if (y >= 0 && y < (tileSize * heightInTiles) && x >= 0 && x < tileSize * widthInTiles)
        {
            if (tiles[layer][y / tileSize][x / tileSize] > 0 && (isPlatform(tiles[layer][y / tileSize][x / tileSize]) || isHazard(tiles[layer][y / tileSize][x / tileSize])))
            {
                result = new CollisionResult();
                result.tileId = tiles[layer][y / tileSize][x / tileSize];
                // The returned corner is in screen space whichever coordinates went in.
                result.point.x = (x / tileSize) * tileSize - scrollX;
                result.point.y = (y / tileSize) * tileSize - scrollY;

            }
        }
        return result;
    }

    /**
     * Same test as findCollisionAt, taking the point as a vector.
     */
    public CollisionResult findCollision(Vector3 point, boolean localCoords)
    {
        CollisionResult result = null;
        int layer = activeLayer;
        int x = (int) point.x;
        int y = (int) point.y;
        if (!localCoords)
        {
            x += (int) scrollX;
            y += (int) scrollY;
        }

        if (y >= 0 && y < (tileSize * heightInTiles) && x >= 0 && x < tileSize * widthInTiles)
        {
            if (tiles[layer][y / tileSize][x / tileSize] > 0 && (isPlatform(tiles[layer][y / tileSize][x / tileSize]) || isHazard(tiles[layer][y / tileSize][x / tileSize])))
            {
                result = new CollisionResult();
                result.tileId = tiles[layer][y / tileSize][x / tileSize];
                result.point.x = (x / tileSize) * tileSize - scrollX;
                result.point.y = (y / tileSize) * tileSize - scrollY;

            }
        }
        return result;
    }

    /**
     * Only hazard ids count here, not platforms.
     */
    public CollisionResult findHazard(Vector3 point, boolean localCoords)
    {
        CollisionResult result = null;
        int layer = activeLayer;
        int x = (int) point.x;
        int y = (int) point.y;
        if (!localCoords)
        {
            x += (int) scrollX;
            y += (int) scrollY;
        }

        if (y >= 0 && y < (tileSize * heightInTiles) && x >= 0 && x < tileSize * widthInTiles)
        {
            if (tiles[layer][y / tileSize][x / tileSize] > 0 && isHazard(tiles[layer][y / tileSize][x / tileSize]))
            {
                result = new CollisionResult();
                result.tileId = tiles[layer][y / tileSize][x / tileSize];
                result.point.x = (x / tileSize) * tileSize - scrollX;
                result.point.y = (y / tileSize) * tileSize - scrollY;

            }
        }
        return result;
    }

    /**
     * Hazard or special ids count; platform ids alone do not.
     */
    public CollisionResult findHazardOrSpecial(Vector3 point, boolean localCoords)
    {
        CollisionResult result = null;
        int layer = activeLayer;
        int x = (int) point.x;
        int y = (int) point.y;
        if (!localCoords)
        {
            x += (int) scrollX;
            y += (int) scrollY;
        }

        if (y >= 0 && y < (tileSize * heightInTiles) && x >= 0 && x < tileSize * widthInTiles)
        {
            if (tiles[layer][y / tileSize][x / tileSize] > 0 && (isHazard(tiles[layer][y / tileSize][x / tileSize]) || isSpecial(tiles[layer][y / tileSize][x / tileSize])))
            {
                result = new CollisionResult();
                result.tileId = tiles[layer][y / tileSize][x / tileSize];
                result.point.x = (x / tileSize) * tileSize - scrollX;
                result.point.y = (y / tileSize) * tileSize - scrollY;

            }
        }
        return result;
    }

    /**
     * Float form of the same query; the casts truncate toward zero before the bounds check.
     */
    public CollisionResult findHazardOrSpecial(float x, float y, boolean localCoords)
    {
        CollisionResult result = null;
        int layer = activeLayer;
        int ix = (int) x;
        int iy = (int) y;
        if (!localCoords)
        {
            ix += (int) scrollX;
            iy += (int) scrollY;
        }

        if (iy >= 0 && iy < (tileSize * heightInTiles) && ix >= 0 && ix < tileSize * widthInTiles)
        {
            if (tiles[layer][iy / tileSize][ix / tileSize] > 0 && (isHazard(tiles[layer][iy / tileSize][ix / tileSize]) || isSpecial(tiles[layer][iy / tileSize][ix / tileSize])))
            {
                result = new CollisionResult();
                result.tileId = tiles[layer][iy / tileSize][ix / tileSize];
                result.point.x = (ix / tileSize) * tileSize - scrollX;
                result.point.y = (iy / tileSize) * tileSize - scrollY;

            }
        }
        return result;

    }

    public boolean isSolid(int input)
    {
        return MathUtils.containsInt(solidTileIds, input);
    }

    public boolean isPlatform(int input)
    {
        return MathUtils.containsInt(platformTileIds, input);
    }

    public boolean isHazard(int input)
    {
        return MathUtils.containsInt(hazardTileIds, input);
    }

    /**
     * Takes a short, the element type of tiles, which widens to int for the lookup.
     */
    public boolean isSpecial(short input)
    {
        return MathUtils.containsInt(specialTileIds, input);
    }

}
