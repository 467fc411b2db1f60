/*
 * Draws a tile-based level around the scroll position and turns certain tile ids into spawned
 * objects or events as their cells near the screen. render sizes a window 1.5 times the screen,
 * starting a quarter of that before the scroll position, and passes it through drawVisible to
 * drawRegion, which walks the grid cell by cell. Once a cell has been spawned, triggered or used
 * for the level-clear event, it is marked in tileFlags, so it fires only once, and after that it
 * draws only a possible copy of its left neighbour. Unflagged ordinary cells are drawn through
 * drawTileFromMap, and rows below the map repeat the last row through drawTileSprite. Both of
 * those map banded id ranges onto indexes in the AssetLoader tile set arrays.
 */
package com.taltavik.gameplay;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.engine.GameManager;
import com.taltavik.graphics.Image;

/**
 * Keeps one layer of per-cell flags beside the inherited tiles grid. Several of the id arrays set
 * in the constructor decide, for each visited cell, whether drawRegion spawns it, triggers it or
 * draws it.
 */
public class TileMapRenderer2 extends TileMap {

    /**
     * levelWidth and levelHeight are counts of tiles, not pixels, and they size both tileFlags and
     * the column and row bounds that drawRegion checks.
     */
    public TileMapRenderer2(int levelWidth, int levelHeight) {
        this.widthInTiles = levelWidth;
        this.heightInTiles = levelHeight;
        // Only one layer is allocated, indexed [layer][row][column] like tiles. Any drawRegion
        // call whose window reaches rows inside the map must use layer 0, or the flag read throws
        // ArrayIndexOutOfBoundsException.
        this.tileFlags = new boolean[1][heightInTiles][widthInTiles];
        // rowCount and columnCount bound the rows and columns drawRegion reads. Rows at or past
        // rowCount repeat row rowCount - 1, so levelHeight must be at least 1.
        this.rowCount = levelHeight;
        this.columnCount = levelWidth;
        // The static drawTileSprite reads tileSize unqualified, so by the language rules it is a
        // static field of TileMap. Every step of the tile loop and every conversion from pixels to
        // cells uses it.
        tileSize = 48;

        solidTileIds = new int[]{};
        /*
        * tiles spawned as objects (see drawRegion)
         */
        enemyTileIds = new int[]{167, 191,192,159,160,168,152,136,128,175,176,144,183,184,151,166,158,54,55,112,120,12000,45,74,4500,15222};

        // With enemyTileIds, these next lists and the literal ids 25 and 150 form the set
        // drawRegion hands to ObjectSpawner. Each list is searched again on every visit to an
        // unflagged cell.
        movingPlatformTileIds = new int[]{174,182,190};

        decorTileIds = new int[]{26,27,28,29,30,31,32,3000,39,35,62,61};

        spawnTileIds = new int[]{2,4,5,7,8,9,11,13,34,47,51,52,53,58,59,63,65,68,69,70,72,75,76,3,22,582,37,36,38,60};

        platformTileIds = new int[]{81,82,83,84,85,86,87,89,95,113,114,115,116,117,118,119,121,127,145,146,147,148,149,153,157,177,178,179,180,181,185,189,209,210,211,212,213,214,215,216,217,224,225,232,257,258,259,260,261,262,263,264,265,266,267,198,199,200,281,282,283,284,285,289,293,313,314,315,316,317,321,325,345,346,347,348,349,353,357,294,295,296,385,386,387,388,389,390,326,327};

        coinTileIds = new int[]{268,49,50,80,88,96,104,270,271};

        /*
        * tiles spawned once, only while inside the view
         */
        triggerTileIds = new int[]{41,42,43};

        // These ids, 257 to 267, are the same range drawTileFromMap draws from tileSetQ with its
        // vertical offset.
        hazardTileIds = new int[]{257,258,259,260,261,262,263,264,265,266,267};

        specialTileIds = new int[]{81,89,87,95,113,119,121,127,145,149,153,157,177,181,185,189,198,200,206,208,209,217,225,216,224,232,281,285,289,293,313,317,321,325,345,349,353,357,294,296,385,387,388,390,302,304,393,395,396,398,326,327};

        /*
        * tiles drawn again in their right neighbour's cell once that cell has been flagged
         */
        fillRightTileIds = new int[]{106,107,108,109,110,        138,139,140,141,142,170,171,172,202,203,204,        242,243,244,245,246,247,250,251,252,253,254,255,306,307,308,338,339,340,370,371,372,        319,410,413};

        // drawRegion counts this up once per call. It gates the frameCounter < 125 spawn rule, so
        // the first 124 calls spawn regardless of position.
        frameCounter = 0;
    }

    /**
     * Uses activeLayer, which must be 0 whenever the window covers map rows, because tileFlags has
     * a single layer.
     */
    public void drawVisible(PolygonSpriteBatch batch) {
        // Arguments go as start offsets, then spans. As render fills them, drawStartX and drawStartY
        // are the negative starts, and drawWidth and drawHeight are the spans.
        drawRegion(batch, drawStartX, drawStartY, drawWidth, drawHeight, activeLayer);
    }

    /**
     * Recomputes the window on every call from the current screen size, so a resize takes effect
     * on the next frame.
     */
    @Override
    public void render(PolygonSpriteBatch batch) {
        float screenWidth = GameManager.screenWidth;
        float screenHeight = GameManager.screenHeight;

        //add buffer on sides
        float xBuffer = screenWidth + screenWidth / 2.0f;
        // Both buffers are 1.5 times the screen size. A 960 by 540 screen gives 1440 and 810.
        float yBuffer = screenHeight + screenHeight / 2.0f;

        // Dividing by displayScale shrinks the span as the scale grows: a scale of 2 turns 1440
        // into 720. The cast truncates toward zero.
        drawWidth = (int)(xBuffer/GameplayScreen.displayScale);
        // drawHeight carries the vertical span, taken from the height buffer.
        drawHeight = (int)(yBuffer/GameplayScreen.displayScale);

        // The start is a quarter of the unscaled buffer before the scroll position. For 1440 that
        // is -360, so at scale 1 drawing begins 360 pixels left of scrollX and ends 1080 pixels to
        // its right.
        drawStartX = -(int) (xBuffer/ (4f));
        drawStartY = -(int) (yBuffer/ (4f));
        drawVisible(batch);

    }

    /**
     * startX and startY are pixel offsets from the scroll position, and endX and endY are pixel
     * spans, not end coordinates. tileX and tileY always equal column * tileSize - (int) scrollX
     * and row * tileSize - (int) scrollY.
     */
    public void drawRegion(PolygonSpriteBatch batch, int startX, int startY, int endX, int endY, int layer) {
        // The count goes up before any spawn test, so the first call already sees 1.
        frameCounter++;
        // The cast binds before %, so this is -((int) scrollX % tileSize) plus startX cut toward
        // zero to whole tiles. With scrollX 100, tileSize 48 and startX -360 this gives -4 + (-7 *
        // 48) = -340.
        final int startXPixel = (int) scrollX % tileSize * -1 + (startX / tileSize) * tileSize;
        // One extra tile is added when the first column sits only partly on screen, so the far
        // edge stays covered. In the example, -340 + 1440 + 48 = 1148, which gives 31 columns
        // starting at -340.
        final int endXPixel = startXPixel + endX + (startXPixel == 0 ? 0 : tileSize);
        // In the same example, 100 / 48 + (-7) = -5, and -5 * 48 - 100 = -340, so column and tileX
        // stay in step. Columns -5 to -1 are then skipped.
        int startColumn = (int) scrollX / tileSize + (startX / tileSize);
        // The row setup mirrors the column setup, using scrollY, startY and endY.
        final int startYPixel = (int) scrollY % tileSize * -1 + (startY / tileSize) * tileSize;
        final int endYPixel = startYPixel + endY + (startYPixel == 0 ? 0 : tileSize);
        int startRow = (int) scrollY / tileSize + (startY / tileSize);
        int row = startRow;
        for (int tileY = startYPixel; tileY < endYPixel; tileY += tileSize, row++) {
            int column = startColumn;
            for (int tileX = startXPixel; tileX < endXPixel; tileX += tileSize, column++) {
                // Columns left of the map draw nothing and are never flagged.
                if (column < 0) {
                    continue;
                }
                // Both column bounds are tested before any read of tiles or tileFlags, including
                // the below-map branch. columnCount is the level width set in the constructor.
                if (column >= columnCount) {
                    continue;
                }
                // This test must come before the row < 0 and flag checks, because tileFlags has no
                // row at rowCount. Cells below the map are drawn from the last row, are never
                // flagged and never spawn.
                if (row >= rowCount) {
                    // below the map: repeat the last row
                    if (tiles[layer][rowCount - 1][column] > 0) {
                        // The id comes from row rowCount - 1, not from the row being walked, so
                        // the static drawTileSprite takes the id directly. Ids of 0 or below are
                        // skipped before the call.
                        drawTileSprite(batch, tileX, tileY, tiles[layer][rowCount - 1][column]);
                    }
                    continue;
                }
                // Rows above the map are skipped. Unlike rows below it, they are not filled in.
                if (row < 0) {
                    continue;
                }
                // An unflagged cell is tested in order for spawnable ids, then trigger ids, then
                // id 269, and is otherwise drawn. Each visit takes at most one of these paths.
                if (!tileFlags[layer][row][column]) {
                    // A spawnable cell spawns while isOutsideView reports it outside the screen
                    // area, which includes the margin the window adds around the screen, or during
                    // the first 124 calls wherever it is. After that, a spawnable cell on screen
                    // fails this test and falls through the later branches to drawTileFromMap
                    // until it leaves the view.
                    if ((MathUtils.containsInt(enemyTileIds, tiles[layer][row][column]) || MathUtils.containsInt(movingPlatformTileIds, tiles[layer][row][column]) || MathUtils.containsInt(decorTileIds, tiles[layer][row][column]) || MathUtils.containsInt(spawnTileIds, tiles[layer][row][column]) || MathUtils.containsInt(coinTileIds, tiles[layer][row][column]) || tiles[layer][row][column] == 25 || tiles[layer][row][column] == 150) && !tileFlags[layer][row][column] && (isOutsideView(startX, startY, column, row) || frameCounter < 125)) {
                        // Because the flag is set, later visits take the flagged branch and never
                        // spawn this cell again.
                        tileFlags[layer][row][column] = true;
                        ObjectSpawner.spawnObject(tiles[layer][row][column], row, column, layer);
                    }

                    else if (MathUtils.containsInt(triggerTileIds, tiles[layer][row][column]) && !tileFlags[layer][row][column]) {
                        // Triggers use the opposite test: they spawn only once their cell lies
                        // inside the screen area, with no early-frame exception. While the cell is
                        // outside, nothing is drawn for it.
                        if (!isOutsideView(startX, startY, column, row)) {
                            tileFlags[layer][row][column] = true;
                            ObjectSpawner.spawnObject(tiles[layer][row][column], row, column, layer);
                        }
                    }
                    else if (tiles[layer][row][column] == 269 && !tileFlags[layer][row][column]) {
                        // Id 269 is never drawn. The first time its cell is in view, it stops the
                        // background and plays the level-clear sound, once per cell.
                        if (!isOutsideView(startX, startY, column, row)) {
                            tileFlags[layer][row][column] = true;
                            // GameplayScreen.instance must already be set by the time such a cell
                            // first comes into view.
                            GameplayScreen.instance.stopBackground();
                            SoundManager.play(GameConfig.levelClearSound);
                        }
                    } else {
                        // Every other unflagged id ends up here, including 0 and ids with no range
                        // in drawTileFromMap. Those ids draw nothing.
                        drawTileFromMap(batch, tileX, tileY, column, row, layer);
                    }
                } else {
                    // A flagged cell draws its left neighbour again at this cell's own position,
                    // one tile right of where that neighbour normally sits, when the neighbour's
                    // id is in fillRightTileIds. column != 0 keeps the index from reaching -1.
                    if (column != 0 && MathUtils.containsInt(fillRightTileIds, tiles[layer][row][column - 1])) {
                        // A flagged cell draws nothing else, so when the left id is not in
                        // fillRightTileIds the cell stays empty.
                        drawTileFromMap(batch, tileX, tileY, column - 1, row, layer);
                    }
                }
            }
        }
    }

    /**
     * Compares the cell's left and top edges in map pixels with the screen rectangle that starts
     * at scrollX, scrollY. With tileSize 48, scrollX 100 and screenWidth 960, column 2 (96) is
     * outside, columns 3 to 22 (144 to 1056) are inside, and column 23 (1104) is outside. Only the
     * corner is tested, so a cell partly visible on the left or top still counts as outside.
     */
    private boolean isOutsideView(int startX, int startY, int column, int row) {
        // With both margins at 0 percent and both reaches at 100 percent, the tested area is
        // exactly one screen. Raising widthPercentage widens it to the left, and raising offX
        // widens it to the right.
        final int widthPercentage = 0, heightPercentage = 0;
        final int offX = 100, offY = 100;
        return (tileSize * column < scrollX - GameManager.screenWidth * widthPercentage / 100 || tileSize * column > scrollX + GameManager.screenWidth * offX / 100) || (tileSize * row < scrollY - GameManager.screenHeight * heightPercentage / 100 || tileSize * row > scrollY + GameManager.screenHeight * offY / 100);
    }

    /**
     * Takes the id directly, so the caller can draw an id read from another row. It covers fewer
     * ranges than drawTileFromMap: ids 206 to 208, 257 to 267 and 273 to 280 draw nothing here.
     */
    private static void drawTileSprite(PolygonSpriteBatch batch, int tileX, int tileY, int tileId) {
        // Ids come in bands on a stride of eight, and each band subtracts a larger offset so the
        // images pack end to end. 81 to 87 give indexes 0 to 6, 89 to 95 give 7 to 13, and 97
        // gives 97 - 83 = 14.
        if (tileId >= 81 && tileId <= 87) {
            Image.draw(batch, AssetLoader.tileSetA[tileId - 81], tileX, tileY - (tileSize * 0) / 100);
        } else if (tileId >= 89 && tileId <= 95) {
            Image.draw(batch, AssetLoader.tileSetA[tileId - 82], tileX, tileY - (tileSize * 0) / 100);
        } else if (tileId >= 97 && tileId <= 103) {
            Image.draw(batch, AssetLoader.tileSetA[tileId - 83], tileX, tileY - (tileSize * 0) / 100);
        } else if (tileId >= 105 && tileId <= 111) {
            Image.draw(batch, AssetLoader.tileSetA[tileId - 84], tileX, tileY - (tileSize * 0) / 100);
        } else if (tileId >= 113 && tileId <= 119) {
            Image.draw(batch, AssetLoader.tileSetB[tileId - 113], tileX, tileY - (tileSize * 0) / 100);
        } else if (tileId >= 121 && tileId <= 127) {
            Image.draw(batch, AssetLoader.tileSetB[tileId - 114], tileX, tileY - (tileSize * 0) / 100);
        } else if (tileId >= 129 && tileId <= 135) {
            Image.draw(batch, AssetLoader.tileSetB[tileId - 115], tileX, tileY - (tileSize * 0) / 100);
        } else if (tileId >= 137 && tileId <= 143) {
            Image.draw(batch, AssetLoader.tileSetB[tileId - 116], tileX, tileY - (tileSize * 0) / 100);
        }
        // A new if chain starts here, but none of its ranges reach down to 81 to 143, so each id
        // still draws at most one image.
        if (tileId >= 145 && tileId <= 149) {
            // These bands hold five ids on a stride of eight, so the offset grows by 3 per band:
            // 153 maps to 5 and 161 maps to 10.
            Image.draw(batch, AssetLoader.tileSetC[tileId - 145], tileX, tileY - (tileSize * 0) / 100);
        } else if (tileId >= 153 && tileId <= 157) {
            Image.draw(batch, AssetLoader.tileSetC[tileId - 148], tileX, tileY - (tileSize * 0) / 100);
        } else if (tileId >= 161 && tileId <= 165) {
            Image.draw(batch, AssetLoader.tileSetC[tileId - 151], tileX, tileY - (tileSize * 0) / 100);
        } else if (tileId >= 169 && tileId <= 173) {
            Image.draw(batch, AssetLoader.tileSetC[tileId - 154], tileX, tileY - (tileSize * 0) / 100);
        } else if (tileId >= 177 && tileId <= 181) {
            Image.draw(batch, AssetLoader.tileSetD[tileId - 177], tileX, tileY - (tileSize * 0) / 100);
        } else if (tileId >= 185 && tileId <= 189) {
            Image.draw(batch, AssetLoader.tileSetD[tileId - 180], tileX, tileY - (tileSize * 0) / 100);
        } else if (tileId >= 193 && tileId <= 197) {
            Image.draw(batch, AssetLoader.tileSetD[tileId - 183], tileX, tileY - (tileSize * 0) / 100);
        } else if (tileId >= 201 && tileId <= 205) {
            Image.draw(batch, AssetLoader.tileSetD[tileId - 186], tileX, tileY - (tileSize * 0) / 100);
        } else if (tileId >= 209 && tileId <= 216) {
            // tileSetE is indexed straight from 209, so ids 209 to 256 fill indexes 0 to 47 with
            // no gaps, and every band here shares that offset.
            Image.draw(batch, AssetLoader.tileSetE[tileId - 209], tileX, tileY - (tileSize * 0) / 100);
        } else if (tileId >= 217 && tileId <= 224) {
            Image.draw(batch, AssetLoader.tileSetE[tileId - 209], tileX, tileY - (tileSize * 0) / 100);
        } else if (tileId >= 225 && tileId <= 232) {
            Image.draw(batch, AssetLoader.tileSetE[tileId - 209], tileX, tileY - (tileSize * 0) / 100);
        } else if (tileId >= 233 && tileId <= 240) {
            Image.draw(batch, AssetLoader.tileSetE[tileId - 209], tileX, tileY - (tileSize * 0) / 100);
        } else if (tileId >= 241 && tileId <= 249) {
            Image.draw(batch, AssetLoader.tileSetE[tileId - 209], tileX, tileY - (tileSize * 0) / 100);
        } else if (tileId >= 249 && tileId <= 256) {
            Image.draw(batch, AssetLoader.tileSetE[tileId - 209], tileX, tileY - (tileSize * 0) / 100);
        }
        //    TileSetF
        else if (tileId >= 198 && tileId <= 200) {
            // No earlier range contains 198 to 200, so testing them after the tileSetE bands
            // changes nothing. They map to indexes 0 to 2.
            Image.draw(batch, AssetLoader.tileSetF[tileId - 198], tileX, tileY - (tileSize * 0) / 100);
        }
        //    TileSetG
        else if (tileId >= 281 && tileId <= 285) {
            // tileSetG and tileSetH use the same five-of-eight packing as tileSetC: 289 maps to 5
            // in tileSetG, and 321 maps to 5 in tileSetH.
            Image.draw(batch, AssetLoader.tileSetG[tileId - 281], tileX, tileY - (tileSize * 0) / 100);
        } else if (tileId >= 289 && tileId <= 293) {
            Image.draw(batch, AssetLoader.tileSetG[tileId - 284], tileX, tileY - (tileSize * 0) / 100);
        } else if (tileId >= 297 && tileId <= 301) {
            Image.draw(batch, AssetLoader.tileSetG[tileId - 287], tileX, tileY - (tileSize * 0) / 100);
        } else if (tileId >= 305 && tileId <= 309) {
            Image.draw(batch, AssetLoader.tileSetG[tileId - 290], tileX, tileY - (tileSize * 0) / 100);
        }
        //    TileSetH
        else if (tileId >= 313 && tileId <= 317) {
            Image.draw(batch, AssetLoader.tileSetH[tileId - 313], tileX, tileY - (tileSize * 0) / 100);
        } else if (tileId >= 321 && tileId <= 325) {
            Image.draw(batch, AssetLoader.tileSetH[tileId - 316], tileX, tileY - (tileSize * 0) / 100);
        } else if (tileId >= 329 && tileId <= 333) {
            Image.draw(batch, AssetLoader.tileSetH[tileId - 319], tileX, tileY - (tileSize * 0) / 100);
        } else if (tileId >= 337 && tileId <= 341) {
            Image.draw(batch, AssetLoader.tileSetH[tileId - 322], tileX, tileY - (tileSize * 0) / 100);
        }
        //    TileSetI
        else if (tileId >= 345 && tileId <= 349) {
            Image.draw(batch, AssetLoader.tileSetI[tileId - 345], tileX, tileY - (tileSize * 0) / 100);
        } else if (tileId >= 353 && tileId <= 357) {
            Image.draw(batch, AssetLoader.tileSetI[tileId - 348], tileX, tileY - (tileSize * 0) / 100);
        } else if (tileId >= 361 && tileId <= 365) {
            Image.draw(batch, AssetLoader.tileSetI[tileId - 351], tileX, tileY - (tileSize * 0) / 100);
        } else if (tileId >= 369 && tileId <= 373) {
            Image.draw(batch, AssetLoader.tileSetI[tileId - 354], tileX, tileY - (tileSize * 0) / 100);
        }
        //    TileSetJ
        else if (tileId >= 294 && tileId <= 296) {
            // tileSetJ, tileSetK and tileSetL hold three ids per band of eight, so each band's
            // offset grows by 5: 302 maps to 3 and 310 maps to 6.
            Image.draw(batch, AssetLoader.tileSetJ[tileId - 294], tileX, tileY - (tileSize * 0) / 100);
        } else if (tileId >= 302 && tileId <= 304) {
            Image.draw(batch, AssetLoader.tileSetJ[tileId - 299], tileX, tileY - (tileSize * 0) / 100);
        } else if (tileId >= 310 && tileId <= 312) {
            Image.draw(batch, AssetLoader.tileSetJ[tileId - 304], tileX, tileY - (tileSize * 0) / 100);
        } else if (tileId >= 318 && tileId <= 320) {
            Image.draw(batch, AssetLoader.tileSetJ[tileId - 309], tileX, tileY - (tileSize * 0) / 100);
        }
        //    TileSetK
        else if (tileId >= 385 && tileId <= 387) {
            Image.draw(batch, AssetLoader.tileSetK[tileId - 385], tileX, tileY - (tileSize * 0) / 100);
        } else if (tileId >= 393 && tileId <= 395) {
            Image.draw(batch, AssetLoader.tileSetK[tileId - 390], tileX, tileY - (tileSize * 0) / 100);
        } else if (tileId >= 401 && tileId <= 403) {
            Image.draw(batch, AssetLoader.tileSetK[tileId - 395], tileX, tileY - (tileSize * 0) / 100);
        } else if (tileId >= 409 && tileId <= 411) {
            Image.draw(batch, AssetLoader.tileSetK[tileId - 400], tileX, tileY - (tileSize * 0) / 100);
        }
        //    TileSetL
        else if (tileId >= 388 && tileId <= 390) {
            Image.draw(batch, AssetLoader.tileSetL[tileId - 388], tileX, tileY - (tileSize * 0) / 100);
        } else if (tileId >= 396 && tileId <= 398) {
            Image.draw(batch, AssetLoader.tileSetL[tileId - 393], tileX, tileY - (tileSize * 0) / 100);
        } else if (tileId >= 404 && tileId <= 406) {
            Image.draw(batch, AssetLoader.tileSetL[tileId - 398], tileX, tileY - (tileSize * 0) / 100);
        } else if (tileId >= 412 && tileId <= 414) {
            Image.draw(batch, AssetLoader.tileSetL[tileId - 403], tileX, tileY - (tileSize * 0) / 100);
        }
        //    TileSetM
        else if (tileId >= 286 && tileId <= 288) {
            // The tileSetM, tileSetN, tileSetO and tileSetP ranges are single bands indexed from
            // their first id, so 327 maps to 1 in tileSetP.
            Image.draw(batch, AssetLoader.tileSetM[tileId - 286], tileX, tileY - (tileSize * 0) / 100);
        }
        //    TileSetN
        else if (tileId >= 377 && tileId <= 379) {
            Image.draw(batch, AssetLoader.tileSetN[tileId - 377], tileX, tileY - (tileSize * 0) / 100);
        }
        //    TileSetO
        else if (tileId >= 380 && tileId <= 382) {
            Image.draw(batch, AssetLoader.tileSetO[tileId - 380], tileX, tileY - (tileSize * 0) / 100);
        }
        //    TileSetP
        else if (tileId >= 326 && tileId <= 327) {
            Image.draw(batch, AssetLoader.tileSetP[tileId - 326], tileX, tileY - (tileSize * 0) / 100);
        }
    }

    /**
     * Reads the id at the given cell and draws it with the same ranges and offsets as
     * drawTileSprite, plus tileSetF's second band, tileSetQ and tileSetR. Callers pass only cells
     * inside the map, including column - 1 from the fill-right branch.
     */
    private void drawTileFromMap(PolygonSpriteBatch batch, int tileX, int tileY, int column, int row, int layer) {
        if (tiles[layer][row][column] >= 81 && tiles[layer][row][column] <= 87) {
            Image.draw(batch, AssetLoader.tileSetA[tiles[layer][row][column] - 81], tileX, tileY - (tileSize * 0) / 100);
        } else if (tiles[layer][row][column] >= 89 && tiles[layer][row][column] <= 95) {
            Image.draw(batch, AssetLoader.tileSetA[tiles[layer][row][column] - 82], tileX, tileY - (tileSize * 0) / 100);
        } else if (tiles[layer][row][column] >= 97 && tiles[layer][row][column] <= 103) {
            Image.draw(batch, AssetLoader.tileSetA[tiles[layer][row][column] - 83], tileX, tileY - (tileSize * 0) / 100);
        } else if (tiles[layer][row][column] >= 105 && tiles[layer][row][column] <= 111) {
            Image.draw(batch, AssetLoader.tileSetA[tiles[layer][row][column] - 84], tileX, tileY - (tileSize * 0) / 100);
        } else if (tiles[layer][row][column] >= 113 && tiles[layer][row][column] <= 119) {
            Image.draw(batch, AssetLoader.tileSetB[tiles[layer][row][column] - 113], tileX, tileY - (tileSize * 0) / 100);
        } else if (tiles[layer][row][column] >= 121 && tiles[layer][row][column] <= 127) {
            Image.draw(batch, AssetLoader.tileSetB[tiles[layer][row][column] - 114], tileX, tileY - (tileSize * 0) / 100);
        } else if (tiles[layer][row][column] >= 129 && tiles[layer][row][column] <= 135) {
            Image.draw(batch, AssetLoader.tileSetB[tiles[layer][row][column] - 115], tileX, tileY - (tileSize * 0) / 100);
        } else if (tiles[layer][row][column] >= 137 && tiles[layer][row][column] <= 143) {
            Image.draw(batch, AssetLoader.tileSetB[tiles[layer][row][column] - 116], tileX, tileY - (tileSize * 0) / 100);
        }
        // As in drawTileSprite, a second chain starts here. Its ranges all lie above 143, so at
        // most one image is drawn.
        if (tiles[layer][row][column] >= 145 && tiles[layer][row][column] <= 149) {
            Image.draw(batch, AssetLoader.tileSetC[tiles[layer][row][column] - 145], tileX, tileY - (tileSize * 0) / 100);
        } else if (tiles[layer][row][column] >= 153 && tiles[layer][row][column] <= 157) {
            Image.draw(batch, AssetLoader.tileSetC[tiles[layer][row][column] - 148], tileX, tileY - (tileSize * 0) / 100);
        } else if (tiles[layer][row][column] >= 161 && tiles[layer][row][column] <= 165) {
            Image.draw(batch, AssetLoader.tileSetC[tiles[layer][row][column] - 151], tileX, tileY - (tileSize * 0) / 100);
        } else if (tiles[layer][row][column] >= 169 && tiles[layer][row][column] <= 173) {
            Image.draw(batch, AssetLoader.tileSetC[tiles[layer][row][column] - 154], tileX, tileY - (tileSize * 0) / 100);
        } else if (tiles[layer][row][column] >= 177 && tiles[layer][row][column] <= 181) {
            Image.draw(batch, AssetLoader.tileSetD[tiles[layer][row][column] - 177], tileX, tileY - (tileSize * 0) / 100);
        } else if (tiles[layer][row][column] >= 185 && tiles[layer][row][column] <= 189) {
            Image.draw(batch, AssetLoader.tileSetD[tiles[layer][row][column] - 180], tileX, tileY - (tileSize * 0) / 100);
        } else if (tiles[layer][row][column] >= 193 && tiles[layer][row][column] <= 197) {
            Image.draw(batch, AssetLoader.tileSetD[tiles[layer][row][column] - 183], tileX, tileY - (tileSize * 0) / 100);
        } else if (tiles[layer][row][column] >= 201 && tiles[layer][row][column] <= 205) {
            Image.draw(batch, AssetLoader.tileSetD[tiles[layer][row][column] - 186], tileX, tileY - (tileSize * 0) / 100);
        } else if (tiles[layer][row][column] >= 209 && tiles[layer][row][column] <= 216) {
            Image.draw(batch, AssetLoader.tileSetE[tiles[layer][row][column] - 209], tileX, tileY - (tileSize * 0) / 100);
        } else if (tiles[layer][row][column] >= 217 && tiles[layer][row][column] <= 224) {
            Image.draw(batch, AssetLoader.tileSetE[tiles[layer][row][column] - 209], tileX, tileY - (tileSize * 0) / 100);
        } else if (tiles[layer][row][column] >= 225 && tiles[layer][row][column] <= 232) {
            Image.draw(batch, AssetLoader.tileSetE[tiles[layer][row][column] - 209], tileX, tileY - (tileSize * 0) / 100);
        } else if (tiles[layer][row][column] >= 233 && tiles[layer][row][column] <= 240) {
            Image.draw(batch, AssetLoader.tileSetE[tiles[layer][row][column] - 209], tileX, tileY - (tileSize * 0) / 100);
        } else if (tiles[layer][row][column] >= 241 && tiles[layer][row][column] <= 249) {
            Image.draw(batch, AssetLoader.tileSetE[tiles[layer][row][column] - 209], tileX, tileY - (tileSize * 0) / 100);
        } else if (tiles[layer][row][column] >= 249 && tiles[layer][row][column] <= 256) {
            Image.draw(batch, AssetLoader.tileSetE[tiles[layer][row][column] - 209], tileX, tileY - (tileSize * 0) / 100);
        }
        else if (tiles[layer][row][column] >= 257 && tiles[layer][row][column] <= 267) {
            // Only tileSetQ uses a non-zero offset. With tileSize 48, integer arithmetic gives 48
            // * 13 / 100 = 6, so these tiles are placed 6 pixels further along y.
            Image.draw(batch, AssetLoader.tileSetQ[tiles[layer][row][column] - 257], tileX, tileY + (tileSize * 13) / 100);
        } else if (tiles[layer][row][column] >= 273 && tiles[layer][row][column] <= 280) {
            // tileSetR takes ids 273 to 280 as indexes 0 to 7. Ids 268 to 272 fall between the two
            // sets and draw nothing.
            Image.draw(batch, AssetLoader.tileSetR[tiles[layer][row][column] - 273], tileX, tileY + (tileSize * 0) / 100);
        }
        //    TileSetF
        else if (tiles[layer][row][column] >= 198 && tiles[layer][row][column] <= 200) {
            // tileSetF's first band, 198 to 200, fills indexes 0 to 2.
            Image.draw(batch, AssetLoader.tileSetF[tiles[layer][row][column] - 198], tileX, tileY - (tileSize * 0) / 100);
        } else if (tiles[layer][row][column] >= 206 && tiles[layer][row][column] <= 208) {
            // The second tileSetF band continues at index 3, so 206 maps to 3 and 208 maps to 5.
            Image.draw(batch, AssetLoader.tileSetF[tiles[layer][row][column] - 203], tileX, tileY - (tileSize * 0) / 100);
        }
        //    TileSetG
        else if (tiles[layer][row][column] >= 281 && tiles[layer][row][column] <= 285) {
            Image.draw(batch, AssetLoader.tileSetG[tiles[layer][row][column] - 281], tileX, tileY - (tileSize * 0) / 100);
        } else if (tiles[layer][row][column] >= 289 && tiles[layer][row][column] <= 293) {
            Image.draw(batch, AssetLoader.tileSetG[tiles[layer][row][column] - 284], tileX, tileY - (tileSize * 0) / 100);
        } else if (tiles[layer][row][column] >= 297 && tiles[layer][row][column] <= 301) {
            Image.draw(batch, AssetLoader.tileSetG[tiles[layer][row][column] - 287], tileX, tileY - (tileSize * 0) / 100);
        } else if (tiles[layer][row][column] >= 305 && tiles[layer][row][column] <= 309) {
            Image.draw(batch, AssetLoader.tileSetG[tiles[layer][row][column] - 290], tileX, tileY - (tileSize * 0) / 100);
        }
        //    TileSetH
        else if (tiles[layer][row][column] >= 313 && tiles[layer][row][column] <= 317) {
            Image.draw(batch, AssetLoader.tileSetH[tiles[layer][row][column] - 313], tileX, tileY - (tileSize * 0) / 100);
        } else if (tiles[layer][row][column] >= 321 && tiles[layer][row][column] <= 325) {
            Image.draw(batch, AssetLoader.tileSetH[tiles[layer][row][column] - 316], tileX, tileY - (tileSize * 0) / 100);
        } else if (tiles[layer][row][column] >= 329 && tiles[layer][row][column] <= 333) {
            Image.draw(batch, AssetLoader.tileSetH[tiles[layer][row][column] - 319], tileX, tileY - (tileSize * 0) / 100);
        } else if (tiles[layer][row][column] >= 337 && tiles[layer][row][column] <= 341) {
            Image.draw(batch, AssetLoader.tileSetH[tiles[layer][row][column] - 322], tileX, tileY - (tileSize * 0) / 100);
        }
        //    TileSetI
        else if (tiles[layer][row][column] >= 345 && tiles[layer][row][column] <= 349) {
            Image.draw(batch, AssetLoader.tileSetI[tiles[layer][row][column] - 345], tileX, tileY - (tileSize * 0) / 100);
        } else if (tiles[layer][row][column] >= 353 && tiles[layer][row][column] <= 357) {
            Image.draw(batch, AssetLoader.tileSetI[tiles[layer][row][column] - 348], tileX, tileY - (tileSize * 0) / 100);
        } else if (tiles[layer][row][column] >= 361 && tiles[layer][row][column] <= 365) {
            Image.draw(batch, AssetLoader.tileSetI[tiles[layer][row][column] - 351], tileX, tileY - (tileSize * 0) / 100);
        } else if (tiles[layer][row][column] >= 369 && tiles[layer][row][column] <= 373) {
            Image.draw(batch, AssetLoader.tileSetI[tiles[layer][row][column] - 354], tileX, tileY - (tileSize * 0) / 100);
        }
        //    TileSetJ
        else if (tiles[layer][row][column] >= 294 && tiles[layer][row][column] <= 296) {
            Image.draw(batch, AssetLoader.tileSetJ[tiles[layer][row][column] - 294], tileX, tileY - (tileSize * 0) / 100);
        } else if (tiles[layer][row][column] >= 302 && tiles[layer][row][column] <= 304) {
            Image.draw(batch, AssetLoader.tileSetJ[tiles[layer][row][column] - 299], tileX, tileY - (tileSize * 0) / 100);
        } else if (tiles[layer][row][column] >= 310 && tiles[layer][row][column] <= 312) {
            Image.draw(batch, AssetLoader.tileSetJ[tiles[layer][row][column] - 304], tileX, tileY - (tileSize * 0) / 100);
        } else if (tiles[layer][row][column] >= 318 && tiles[layer][row][column] <= 320) {
            Image.draw(batch, AssetLoader.tileSetJ[tiles[layer][row][column] - 309], tileX, tileY - (tileSize * 0) / 100);
        }
        //    TileSetK
        else if (tiles[layer][row][column] >= 385 && tiles[layer][row][column] <= 387) {
            Image.draw(batch, AssetLoader.tileSetK[tiles[layer][row][column] - 385], tileX, tileY - (tileSize * 0) / 100);
        } else if (tiles[layer][row][column] >= 393 && tiles[layer][row][column] <= 395) {
            Image.draw(batch, AssetLoader.tileSetK[tiles[layer][row][column] - 390], tileX, tileY - (tileSize * 0) / 100);
        } else if (tiles[layer][row][column] >= 401 && tiles[layer][row][column] <= 403) {
            Image.draw(batch, AssetLoader.tileSetK[tiles[layer][row][column] - 395], tileX, tileY - (tileSize * 0) / 100);
        } else if (tiles[layer][row][column] >= 409 && tiles[layer][row][column] <= 411) {
            Image.draw(batch, AssetLoader.tileSetK[tiles[layer][row][column] - 400], tileX, tileY - (tileSize * 0) / 100);
        }
        //    TileSetL
        else if (tiles[layer][row][column] >= 388 && tiles[layer][row][column] <= 390) {
            Image.draw(batch, AssetLoader.tileSetL[tiles[layer][row][column] - 388], tileX, tileY - (tileSize * 0) / 100);
        } else if (tiles[layer][row][column] >= 396 && tiles[layer][row][column] <= 398) {
            Image.draw(batch, AssetLoader.tileSetL[tiles[layer][row][column] - 393], tileX, tileY - (tileSize * 0) / 100);
        } else if (tiles[layer][row][column] >= 404 && tiles[layer][row][column] <= 406) {
            Image.draw(batch, AssetLoader.tileSetL[tiles[layer][row][column] - 398], tileX, tileY - (tileSize * 0) / 100);
        } else if (tiles[layer][row][column] >= 412 && tiles[layer][row][column] <= 414) {
            Image.draw(batch, AssetLoader.tileSetL[tiles[layer][row][column] - 403], tileX, tileY - (tileSize * 0) / 100);
        }
        //    TileSetM
        else if (tiles[layer][row][column] >= 286 && tiles[layer][row][column] <= 288) {
            Image.draw(batch, AssetLoader.tileSetM[tiles[layer][row][column] - 286], tileX, tileY - (tileSize * 0) / 100);
        }
        //    TileSetN
        else if (tiles[layer][row][column] >= 377 && tiles[layer][row][column] <= 379) {
            Image.draw(batch, AssetLoader.tileSetN[tiles[layer][row][column] - 377], tileX, tileY - (tileSize * 0) / 100);
        }
        //    TileSetO
        else if (tiles[layer][row][column] >= 380 && tiles[layer][row][column] <= 382) {
            Image.draw(batch, AssetLoader.tileSetO[tiles[layer][row][column] - 380], tileX, tileY - (tileSize * 0) / 100);
        }
        //    TileSetP
        else if (tiles[layer][row][column] >= 326 && tiles[layer][row][column] <= 327) {
            Image.draw(batch, AssetLoader.tileSetP[tiles[layer][row][column] - 326], tileX, tileY - (tileSize * 0) / 100);
        }
    }
}
