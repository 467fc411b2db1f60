/*
 * Draws a layered tile map each frame and, while walking the visible cells, turns certain tile ids
 * into spawned objects or level events. render sizes a draw window from the screen size,
 * drawLayers passes it to renderTiles for three layers in a fixed order, and renderTiles maps the
 * scroll offset to a pixel grid plus a starting row and column, then picks one action per cell:
 * skip, spawn, trigger, exit or draw. tileFlags holds one boolean per layer, row and column and
 * marks cells already consumed, so spawn branches fire once per cell. frameCounter opens a short
 * window after construction in which on-screen cells spawn too. drawTile and drawTileSprites turn
 * an id into an index into an AssetLoader sprite array, and the higher id ranges are drawn only
 * while the level-select screen id is 609.
 */
package com.taltavik.gameplay;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.engine.GameManager;
import com.taltavik.graphics.Image;

/**
 * Inherits its map fields (tiles, scroll position, tileSize, id tables, draw window, frameCounter)
 * from TileMap; this class assigns them in the constructor and reads them while rendering.
 */
public class TileMapRenderer extends TileMap {
	
	/**
	 * Sizes the consumed-cell flags in the same [layer][row][column] order that renderTiles
	 * indexes with, and fills the id tables that classify cells. renderTiles also reads tiles,
	 * which this constructor does not assign.
	 */
	public TileMapRenderer(int tilesX, int tilesY) {

		widthInTiles = tilesX;
		heightInTiles = tilesY;
		// Only three layers exist here, so indexing tileFlags with a zLayer outside 0..2 throws
		// ArrayIndexOutOfBoundsException.
		tileFlags = new boolean[3][heightInTiles][widthInTiles];
		// renderTiles takes rowCount and columnCount as the exclusive row and column limits. Rows
		// past rowCount repeat row rowCount - 1, so a map needs at least one row.
		rowCount = heightInTiles;
		columnCount = widthInTiles;
		
		// tileSize is the pixel pitch of the grid. renderTiles steps x and y by it and isOccluded
		// multiplies cell indices by it, so column 10 starts at pixel 480.
		tileSize = 48;
		
		solidTileIds = new int[] { };

		// Cells whose id is in enemyTileIds, movingPlatformTileIds, decorTileIds, spawnTileIds or coinTileIds, or
		// is 25 or 150, take the spawn branch of renderTiles rather than being drawn.
		enemyTileIds = new int[] { 167, 191, 192, 159, 160, 168, 152, 136, 128, 175, 176, 144, 183, 184, 151, 166, 158, 54, 55, 112, 120, 12000, 45, 74, 198, 4500, 15222, 207, 208, 206, };

		movingPlatformTileIds = new int[] { 174, 182, 190 };

		decorTileIds = new int[] { 26, 27, 28, 29, 30, 31, 32, 3000, 39, 35, 62, 61};

		spawnTileIds = new int[] { 2, 4, 5, 7, 8, 9, 11, 13, 34, 47, 51, 52, 53, 58, 59, 63, 65, 68, 69, 70, 72, 75, 76, 3, 40, 199, 22, };

		platformTileIds = new int[] {
				81, 82, 83, 84, 85, 86, 87, 89, 95, 113, 114, 115, 116, 117, 118, 119, 121, 127, 145, 146, 147, 148, 149, 153, 157, 177, 178, 179,
				180, 181, 185, 189, 209, 210, 211, 212, 213, 214, 215, 216, 217, 224, 225, 232, 257, 258, 259, 260, 261, 262, 263, 264, 265, 266, 267,
				281, 282, 283, 284, 285, 289, 293, 313, 314, 315, 316, 317, 321, 325, 345, 346, 347, 348, 349, 353, 357, 377, 378, 379, 380, 381, 385,
				389, 409, 410, 411, 412, 413, 417, 421, 441, 442, 443, 444, 445, 449, 453, 473, 474, 475, 476, 477, 481, 485, 505, 506, 507, 508, 509,
				513, 517, 537, 538, 539, 540, 541, 545, 549, 569, 570, 571, 572, 573, 577, 581, 601, 602, 603, 604, 605

		};

		// Coin ids 88, 96 and 104 fall in the gaps between the seven-wide ground runs of drawTile,
		// so an unspawned coin cell that reaches drawTile draws no image.
		coinTileIds = new int[] { 268, 49, 50, 80, 88, 96, 104, 270, 271 };

		// Trigger ids spawn only while their cell is on screen, the opposite of the enemy rule.
		// Until then the cell stays unflagged and is not drawn.
		triggerTileIds = new int[] { 41, 42, 43 };

		// Members of itemTileIds never count as off-screen in isOccluded. Their own branch in
		// renderTiles spawns them as soon as their cell is visited.
		itemTileIds = new int[] {384, 342, 344, 374, 424, 479, 414, 423, 415, 422, 534, 478, 351, 510, 542, 511, 358, 352, 366, 359, 360, 367, 350, 574, 575, 576, 446, 454, 447, 448, 343,
				375, 376, 368, 382, 383,  334, 624, 618, 619, 623, 621, 620, 617, 625, 626, 622, 456, 455, 480, 470, 472, 488, 487, 486, 503, 504,
				559, 558, 567,584, 598, 599, 625, 626, 622, 612, 611, 610,  609, 613, 632, 631, 630, 629, 614, 615, 608, 616, 627, 628, 582, 37, 36,
				38, 60 };

		// Every id here also appears in platformTileIds: the bridge run 257–267, 601–605, 573 and
		// 581.
		hazardTileIds = new int[] { 257, 258, 259, 260, 261, 262, 263, 264, 265, 266, 267,601, 602, 603, 604, 605, 573, 581};

		specialTileIds = new int[] { 81, 89, 87, 95,
									 113, 119, 121, 127,
									 145, 149, 153, 157,
									 177, 181, 185, 189,
									 209, 217, 225, 216, 224, 232,
									 281, 285, 289, 293,
									 313, 317, 321, 325,
									 345, 349, 353, 357,
									 377,381,385,389,
									 409,413, 417,421,
									 441,445, 449,453, 473, 477, 481, 485,
									 505,509, 513, 517,
									 537,545,549,569,581, 577, 90, 122, 154, 186, 218, 290, 322, 354, 386, 418, 450, 482, 514, 546, 578};
		// renderTiles reads this in its flagged-cell branch. When a consumed cell's left neighbour
		// has one of these ids, the neighbour's sprite is drawn a second time at the consumed
		// cell's position.
		fillRightTileIds = new int[] {106, 107, 108, 109, 110, 138, 139, 140, 141, 142, 170, 171, 172, 202, 203, 204, 242, 243, 244, 245, 246, 247, 250, 251, 252, 253, 254, 255, 306, 307, 308, 338, 339, 340, 370, 371, 372, 402, 403, 404, 434, 435, 436, 466, 467, 468, 498, 499, 500, 530, 531, 532, 563, 564, 565, 594, 595, 596};

		// Starting at 0 opens the frameCounter < 125 window in renderTiles, during which spawnable
		// cells spawn even when on screen.
		frameCounter = 0;
	}

	/**
	 * Draws the back, active and default layers in that order through the same window, so later
	 * layers are drawn over earlier ones. Each renderTiles call advances frameCounter, so one
	 * drawLayers call adds 3.
	 */
	public void drawLayers(PolygonSpriteBatch g) {
		renderTiles(g, drawStartX, drawStartY, drawWidth, drawHeight, backLayer);
		renderTiles(g, drawStartX, drawStartY, drawWidth, drawHeight, activeLayer);
		renderTiles(g, drawStartX, drawStartY, drawWidth, drawHeight, defaultLayer);
	}
	
	@Override
	public void render(PolygonSpriteBatch g) {
		
		// Drawn area reaches 30% of the screen beyond each edge.
		float s = GameManager.screenWidth;
		float h = GameManager.screenHeight;

		drawStartX = -(int) (s * 0.3f);
		drawStartY = -(int) (h * 0.3f);
		// Width and height span the screen plus both 30% margins, which is 1.6 times the screen
		// size, divided by the display scale. For example, a 1280 by 720 screen at displayScale 1
		// gives drawStartX -384, drawStartY -216, drawWidth 2048 and drawHeight 1152. The start
		// offsets are not divided by the scale.
		drawWidth = (int) ((s + s * 0.6f) / GameplayScreen.displayScale);
		drawHeight = (int) ((h + h * 0.6f) / GameplayScreen.displayScale);

		// The window fields are written just before drawLayers reads them, so each frame follows
		// the current screen size.
		drawLayers(g);
	}
	
	/**
	 * xEnd and yEnd arrive as extents (drawWidth and drawHeight) and are turned into end positions
	 * below. Every path through the inner loop increments column before continue, which keeps
	 * column paired with x. A branch that skipped the increment would pair the rest of the row
	 * with the wrong columns.
	 */
	public void renderTiles(PolygonSpriteBatch batch, int xStart, int yStart, int xEnd, int yEnd, int zLayer) {

		// Calculate column and row indices to start.
		int startX = 0;
		int y = 0;
		int startRow = 0;

		// Counted once per call, not once per frame. With three layers per render, frameCounter <
		// 125 holds through the first 41 full renders and the back layer of the 42nd.
		frameCounter++;

		// Calculate spacing for initial row/column to skew grid if scrolling.
		startX = (int) scrollX % tileSize * -1 + xStart / tileSize * tileSize;
		// Adding startX turns the width into an end position. A non-zero startX adds one more tile
		// so the partly shown tile at the far edge is still covered. With drawWidth 2048 and
		// startX -388, xEnd = 2048 - 388 + 48 = 1708.
		xEnd += startX + ((startX == 0) ? 0 : tileSize);
		// Same derivation for rows. With scrollY 100 and yStart -216, y = -4 + (-4 * 48) = -196,
		// because -216 / 48 truncates to -4.
		y = (int) scrollY % tileSize * -1 + yStart / tileSize * tileSize;
		yEnd += y + ((y == 0) ? 0 : tileSize);
		// Uses the same two quotients as y, so the first row index matches the first y step. In
		// the example above, 100 / 48 = 2 and -216 / 48 = -4, giving startRow -2.
		startRow = (int) scrollY / tileSize + yStart / tileSize;

		for (; y < yEnd; y += tileSize) {
			// Recomputed from scrollX and xStart at the start of every row, so each row begins at
			// the same column, in step with startX.
			int column = (int) scrollX / tileSize + xStart / tileSize;
			for (int x = startX; x < xEnd; x += tileSize) {
				// Skip rendering tile if row/column index is out of reach.
				if (column < 0) {
					column++;
					continue;
				}
				// Columns outside 0..columnCount-1 are skipped and not clamped, unlike rows past
				// the end, which repeat the last row.
				if (column >= columnCount) {
					column++;
					continue;
				}

				// Past the last row, repeat the tiles of the last row
				if (startRow >= rowCount) {
					// Repeated cells go through drawTileSprites with the raw id. That path ignores
					// tileFlags and every spawn table, so a spawnable id in the last row is only
					// drawn here, if it falls in a sprite range. The id > 0 test skips empty
					// cells.
					int id = tiles[zLayer][rowCount - 1][column];
					if (id > 0)
						drawTileSprites(batch, x, y, id);
					
					column++;
					continue;
				}
				// Rows above the map are skipped, not repeated. With startRow -2, the first two y
				// steps of the window draw nothing.
				if (startRow < 0) {
					column++;
					continue;
				}

				// If entity has already activated corresponding tile
				if (tileFlags[zLayer][startRow][column]) {
					
					// The column != 0 test keeps column - 1 from reaching index -1. Example: if
					// the left neighbour holds 106, groundA[106 - 84], which is groundA[22], is
					// drawn at this cell's x and y.
					if (column != 0 && MathUtils.containsInt(fillRightTileIds, tiles[zLayer][startRow][column - 1]))
						drawTile(batch, x, y, column - 1, startRow, zLayer);
					column++;
					continue;
				}

				// Occludable object: spawned while off-screen or during the first frames
				if ((MathUtils.containsInt(enemyTileIds, tiles[zLayer][startRow][column]) || MathUtils.containsInt(movingPlatformTileIds, tiles[zLayer][startRow][column])
						|| MathUtils.containsInt(decorTileIds, tiles[zLayer][startRow][column]) || MathUtils.containsInt(spawnTileIds, tiles[zLayer][startRow][column])
						|| MathUtils.containsInt(coinTileIds, tiles[zLayer][startRow][column]) || tiles[zLayer][startRow][column] == 25
						|| tiles[zLayer][startRow][column] == 150) && !tileFlags[zLayer][startRow][column]
						&& (isOccluded(column, startRow, zLayer) || frameCounter < 125))
				{
					// The flag is set before spawning, so the next visit to this cell on this
					// layer takes the flagged branch and no second object is created. An on-screen
					// cell after the first frames fails this test and falls through to the later
					// branches, and it spawns once it has been off-screen.
					tileFlags[zLayer][startRow][column] = true;
					// Arguments go in the order id, row, column, layer, with row before column.
					// The other spawn calls below use the same order.
					ObjectSpawner.spawnObject(tiles[zLayer][startRow][column], startRow, column, zLayer);
					column++;
					continue;
				}

				// Trigger Tile
				if (MathUtils.containsInt(triggerTileIds, tiles[zLayer][startRow][column]) && !tileFlags[zLayer][startRow][column]) {
					// An off-screen trigger stays unflagged and is checked again on every later
					// visit.
					if (!isOccluded(column, startRow, zLayer)) {
						tileFlags[zLayer][startRow][column] = true;
						ObjectSpawner.spawnObject(tiles[zLayer][startRow][column], startRow, column, zLayer);
					}
					column++;
					continue;

				}

				if (MathUtils.containsInt(itemTileIds, tiles[zLayer][startRow][column]) && !tileFlags[zLayer][startRow][column]) {
					if (!isBlocked(column, startRow, zLayer)) {
						// An item spawns the first time the draw window reaches its cell. Because
						// of the 30% margins, that can be before the cell is on screen.
						tileFlags[zLayer][startRow][column] = true;
						ObjectSpawner.spawnObject(tiles[zLayer][startRow][column], startRow, column, zLayer);
					}
					column++;
					continue;
				}

				// Id 269 fires once, when its cell is inside the screen bounds. That calls
				// onExitTile and plays the level-clear sound. Until then the cell is neither flagged nor
				// drawn.
				if (tiles[zLayer][startRow][column] == 269 && !tileFlags[zLayer][startRow][column]) {
					if (isOccluded(column, startRow, zLayer)) {
						column++;
						continue;
					} else {
						// Flagging before onExitTile keeps the same cell from firing again when
						// another visit reaches it later.
						tileFlags[zLayer][startRow][column] = true;
						GameplayScreen.instance.onExitTile();
						SoundManager.play(GameConfig.levelClearSound);
					}
					column++;
					continue;
				}

				// Plain tile: just draw it
				drawTile(batch, x, y, column, startRow, zLayer);

				column++;

			}

			// startRow can grow past rowCount here. The last-row branch then repeats the final map
			// row for the rest of the window.
			startRow++;

		}
	}

	// True when the tile lies outside the screen (tiles of itemTileIds never count as outside).
	private boolean isOccluded(int xLin, int yLin, int zLayer) {
		// itemTileIds members always count as on-screen.
		if (MathUtils.containsInt(itemTileIds, tiles[zLayer][yLin][xLin]))
			return false;

		// Compares the cell's top-left pixel with the screen rectangle starting at the scroll
		// position. The * 0 / 100 and * 100 / 100 terms reduce to 0 and the full screen size. With
		// screenWidth 1280 and scrollX 100, column 2 (pixel 96) is left of 100 and counts as
		// off-screen even though most of it is visible. Column 29 (pixel 1392) is past 1380 and
		// also counts as off-screen.
		if (tileSize * xLin < scrollX - GameManager.screenWidth * 0 / 100 || tileSize * xLin > scrollX + GameManager.screenWidth * 100 / 100
				|| tileSize * yLin < scrollY - GameManager.screenHeight * 0 / 100 || tileSize * yLin > scrollY + GameManager.screenHeight * 100 / 100)
			return true;

		return false;
	}

	private boolean isBlocked(int xLin, int yLin, int zLayer) {
		// Returns false for every cell, so the itemTileIds branch in renderTiles always spawns.
		return false;
	}

	/**
	 * Draws an id passed in directly instead of reading it from tiles, and is used only for the
	 * repeated last row. It covers the ground, wall and pipe ranges of drawTile but not the bridge
	 * ranges 257–267 and 273–280, so those ids draw nothing in repeated rows. Being static yet
	 * reading tileSize, it requires tileSize to be a static field shared by every map.
	 */
	private static void drawTileSprites(PolygonSpriteBatch batch, int x, int y, int id) {
		// Each sheet row is eight ids wide with seven mapped, so the subtracted amount grows by
		// one per run: 81–87 map to 0–6, 89–95 to 7–13, 97–103 to 14–20 and 105–111 to 21–27. Id
		// 90 gives groundA[8].
		if (id >= 81 && id <= 87) {
			Image.draw(batch, AssetLoader.groundA[id - 81], x, y - tileSize * 0 / 100);
		} else if (id >= 89 && id <= 95) {
			Image.draw(batch, AssetLoader.groundA[id - 82], x, y - tileSize * 0 / 100);
		} else if (id >= 97 && id <= 103) {
			Image.draw(batch, AssetLoader.groundA[id - 83], x, y - tileSize * 0 / 100);
		} else if (id >= 105 && id <= 111) {
			Image.draw(batch, AssetLoader.groundA[id - 84], x, y - tileSize * 0 / 100);
		} else if (id >= 113 && id <= 119) {
			// groundB repeats the same pattern starting from 113: 113 maps to 0, 121 to 7, 129 to
			// 14 and 137 to 21.
			Image.draw(batch, AssetLoader.groundB[id - 113], x, y - tileSize * 0 / 100);
		} else if (id >= 121 && id <= 127) {
			Image.draw(batch, AssetLoader.groundB[id - 114], x, y - tileSize * 0 / 100);
		} else if (id >= 129 && id <= 135) {
			Image.draw(batch, AssetLoader.groundB[id - 115], x, y - tileSize * 0 / 100);
		} else if (id >= 137 && id <= 143) {
			Image.draw(batch, AssetLoader.groundB[id - 116], x, y - tileSize * 0 / 100);
		} 
		// A new if chain starts here, but its ranges all begin at 145 or above, past the end of
		// the chain before it, so each id still gets at most one image.
		if (id >= 145 && id <= 149) {
			// groundC and groundD use five ids out of each eight, so the offsets grow by three per
			// run: 145 maps to 0, 153 to 5, 161 to 10 and 169 to 15.
			Image.draw(batch, AssetLoader.groundC[id - 145], x, y - tileSize * 0 / 100);
		} else if (id >= 153 && id <= 157) {
			Image.draw(batch, AssetLoader.groundC[id - 148], x, y - tileSize * 0 / 100);
		} else if (id >= 161 && id <= 165) {
			Image.draw(batch, AssetLoader.groundC[id - 151], x, y - tileSize * 0 / 100);
		} else if (id >= 169 && id <= 173) {
			Image.draw(batch, AssetLoader.groundC[id - 154], x, y - tileSize * 0 / 100);
		} else if (id >= 177 && id <= 181) {
			Image.draw(batch, AssetLoader.groundD[id - 177], x, y - tileSize * 0 / 100);
		} else if (id >= 185 && id <= 189) {
			Image.draw(batch, AssetLoader.groundD[id - 180], x, y - tileSize * 0 / 100);
		} else if (id >= 193 && id <= 197) {
			Image.draw(batch, AssetLoader.groundD[id - 183], x, y - tileSize * 0 / 100);
		} else if (id >= 201 && id <= 205) {
			Image.draw(batch, AssetLoader.groundD[id - 186], x, y - tileSize * 0 / 100);
		} 
		else if (id >= 209 && id <= 216) {
			// Wall ids are contiguous. Every run from 209 to 256 subtracts 209, so id 230 gives
			// wallA[21]. Id 249 matches the first of the two runs that share it, which gives the
			// same index, 40.
			Image.draw(batch, AssetLoader.wallA[id - 209], x, y - tileSize * 0 / 100);
		}
		else if (id >= 217 && id <= 224) {
			Image.draw(batch, AssetLoader.wallA[id - 209], x, y - tileSize * 0 / 100);
		}
		else if (id >= 225 && id <= 232) {
			Image.draw(batch, AssetLoader.wallA[id - 209], x, y - tileSize * 0 / 100);
		}
		else if (id >= 233 && id <= 240) {
			Image.draw(batch, AssetLoader.wallA[id - 209], x, y - tileSize * 0 / 100);
		}
		else if (id >= 241 && id <= 249) {
			Image.draw(batch, AssetLoader.wallA[id - 209], x, y - tileSize * 0 / 100);
		}
		else if (id >= 249 && id <= 256) {
			Image.draw(batch, AssetLoader.wallA[id - 209], x, y - tileSize * 0 / 100);
		} 
		else if (id >= 281 && id <= 285) {
			// pipeA, pipeB and pipeC follow the five-of-eight pattern: 281 maps to 0, 289 to 5,
			// 297 to 10 and 305 to 15.
			Image.draw(batch, AssetLoader.pipeA[id - 281], x, y - tileSize * 0 / 100);
		} else if (id >= 289 && id <= 293) {
			Image.draw(batch, AssetLoader.pipeA[id - 284], x, y - tileSize * 0 / 100);
		} else if (id >= 297 && id <= 301) {
			Image.draw(batch, AssetLoader.pipeA[id - 287], x, y - tileSize * 0 / 100);
		} else if (id >= 305 && id <= 309) {
			Image.draw(batch, AssetLoader.pipeA[id - 290], x, y - tileSize * 0 / 100);
		} 
		else if (id >= 313 && id <= 317) {
			Image.draw(batch, AssetLoader.pipeB[id - 313], x, y - tileSize * 0 / 100);
		} else if (id >= 321 && id <= 325) {
			Image.draw(batch, AssetLoader.pipeB[id - 316], x, y - tileSize * 0 / 100);
		} else if (id >= 329 && id <= 333) {
			Image.draw(batch, AssetLoader.pipeB[id - 319], x, y - tileSize * 0 / 100);
		} else if (id >= 337 && id <= 341) {
			Image.draw(batch, AssetLoader.pipeB[id - 322], x, y - tileSize * 0 / 100);
		}
		else if (id >= 345 && id <= 349) {
			Image.draw(batch, AssetLoader.pipeC[id - 345], x, y - tileSize * 0 / 100);
		} else if (id >= 353 && id <= 357) {
			Image.draw(batch, AssetLoader.pipeC[id - 348], x, y - tileSize * 0 / 100);
		} else if (id >= 361 && id <= 365) {
			Image.draw(batch, AssetLoader.pipeC[id - 351], x, y - tileSize * 0 / 100);
		} else if (id >= 369 && id <= 373) {
			Image.draw(batch, AssetLoader.pipeC[id - 354], x, y - tileSize * 0 / 100);
		} 
		
		// Platform, prop and sign ids draw only while GameProgress.levelSelectView.screenId equals
		// 609. Otherwise ids above 373, and the sign ids that sit between the pipe runs, draw
		// nothing.
		if (GameProgress.levelSelectView.screenId == 609) drawTileSpritesExtended(batch, x, y, id);
	}

	/**
	 * None of these ranges overlap the ranges in drawTileSprites, so calling this after the base
	 * chain still yields at most one image per id.
	 */
	private static void drawTileSpritesExtended(PolygonSpriteBatch batch, int x, int y, int id) {
		if (id >= 377 && id <= 381) {
			// Same five-of-eight pattern as the pipes: 377 maps to 0, 385 to 5, 393 to 10 and 401
			// to 15.
			Image.draw(batch, AssetLoader.platformA[id - 377], x, y - tileSize * 0 / 100);
		} else if (id >= 385 && id <= 389) {
			Image.draw(batch, AssetLoader.platformA[id - 380], x, y - tileSize * 0 / 100);
		} else if (id >= 393 && id <= 397) {
			Image.draw(batch, AssetLoader.platformA[id - 383], x, y - tileSize * 0 / 100);
		} else if (id >= 401 && id <= 405) {
			Image.draw(batch, AssetLoader.platformA[id - 386], x, y - tileSize * 0 / 100);
		} 
		else if (id >= 601 && id <= 605) {
			// The offset is 13 percent of tileSize in +y. With tileSize 48, 48 * 13 / 100
			// truncates to 6, so a cell at y 96 draws at 102.
			Image.draw(batch, AssetLoader.platformB[id - 601], x, y + tileSize*13/100);
		} 
		else if (id >= 409 && id <= 413) {
			Image.draw(batch, AssetLoader.platformC[id - 409], x, y - tileSize * 0 / 100);
		} else if (id >= 417 && id <= 421) {
			Image.draw(batch, AssetLoader.platformC[id - 412], x, y - tileSize * 0 / 100);
		} else if (id >= 425 && id <= 429) {
			Image.draw(batch, AssetLoader.platformC[id - 415], x, y - tileSize * 0 / 100);
		} else if (id >= 433 && id <= 437) {
			Image.draw(batch, AssetLoader.platformC[id - 418], x, y - tileSize * 0 / 100);
		} 
		else if (id >= 441 && id <= 445) {
			Image.draw(batch, AssetLoader.platformD[id - 441], x, y - tileSize * 0 / 100);
		} else if (id >= 449 && id <= 453) {
			Image.draw(batch, AssetLoader.platformD[id - 444], x, y - tileSize * 0 / 100);
		} else if (id >= 457 && id <= 461) {
			Image.draw(batch, AssetLoader.platformD[id - 447], x, y - tileSize * 0 / 100);
		} else if (id >= 465 && id <= 469) {
			Image.draw(batch, AssetLoader.platformD[id - 450], x, y - tileSize * 0 / 100);
		} //Props A
		else if (id >= 473 && id <= 477) {
			// The prop arrays use the same offsets as the platforms: 473 maps to 0, 481 to 5, 489
			// to 10 and 497 to 15, and likewise for B, C and D.
			Image.draw(batch, AssetLoader.propA[id - 473], x, y - tileSize * 0 / 100);
		} else if (id >= 481 && id <= 485) {
			Image.draw(batch, AssetLoader.propA[id - 476], x, y - tileSize * 0 / 100);
		} else if (id >= 489 && id <= 493) {
			Image.draw(batch, AssetLoader.propA[id - 479], x, y - tileSize * 0 / 100);
		} else if (id >= 497 && id <= 501) {
			Image.draw(batch, AssetLoader.propA[id - 482], x, y - tileSize * 0 / 100);
		} 
		//Props B
		else if (id >= 505 && id <= 509) {
			Image.draw(batch, AssetLoader.propB[id - 505], x, y - tileSize * 0 / 100);
		} else if (id >= 513 && id <= 517) {
			Image.draw(batch, AssetLoader.propB[id - 508], x, y - tileSize * 0 / 100);
		} else if (id >= 521 && id <= 525) {
			Image.draw(batch, AssetLoader.propB[id - 511], x, y - tileSize * 0 / 100);
		} else if (id >= 529 && id <= 533) {
			Image.draw(batch, AssetLoader.propB[id - 514], x, y - tileSize * 0 / 100);
		} 
		//Props C
		else if (id >= 537 && id <= 541) {
			Image.draw(batch, AssetLoader.propC[id - 537], x, y - tileSize * 0 / 100);
		} else if (id >= 545 && id <= 549) {
			Image.draw(batch, AssetLoader.propC[id - 540], x, y - tileSize * 0 / 100);
		} else if (id >= 553 && id <= 557) {
			Image.draw(batch, AssetLoader.propC[id - 543], x, y - tileSize * 0 / 100);
		} else if (id >= 561 && id <= 565) {
			Image.draw(batch, AssetLoader.propC[id - 546], x, y - tileSize * 0 / 100);
		}
		//Props D
		else if (id >= 569 && id <= 573) {
			Image.draw(batch, AssetLoader.propD[id - 569], x, y - tileSize * 0 / 100);
		} else if (id >= 577 && id <= 581) {
			Image.draw(batch, AssetLoader.propD[id - 572], x, y - tileSize * 0 / 100);
		} else if (id >= 585 && id <= 589) {
			Image.draw(batch, AssetLoader.propD[id - 575], x, y - tileSize * 0 / 100);
		} else if (id >= 593 && id <= 597) {
			Image.draw(batch, AssetLoader.propD[id - 578], x, y - tileSize * 0 / 100);
		}
		//Signboards
		else if (id >= 286 && id <= 288) {
			// Each sign kind is a run of three consecutive ids mapped to its own array from index
			// 0, so id 295 gives signB[1].
			Image.draw(batch, AssetLoader.signA[id - 286], x, y - tileSize * 0 / 100);
		} else if (id >= 294 && id <= 296) {
			Image.draw(batch, AssetLoader.signB[id - 294], x, y - tileSize * 0 / 100);
		} else if (id >= 302 && id <= 304) {
			Image.draw(batch, AssetLoader.signC[id - 302], x, y - tileSize * 0 / 100);
		} else if (id >= 310 && id <= 312) {
			Image.draw(batch, AssetLoader.signD[id - 310], x, y - tileSize * 0 / 100);
		}else if (id >= 318 && id <= 320) {
			Image.draw(batch, AssetLoader.signE[id - 318], x, y - tileSize * 0 / 100);
		} else if (id >= 326 && id <= 328) {
			Image.draw(batch, AssetLoader.signF[id - 326], x, y - tileSize * 0 / 100);
		} else if (id >= 398 && id <= 400) {
			Image.draw(batch, AssetLoader.signG[id - 398], x, y - tileSize * 0 / 100);
		}else if (id >= 406 && id <= 408) {
			Image.draw(batch, AssetLoader.signH[id - 406], x, y - tileSize * 0 / 100);
		}else if (id >= 430 && id <= 432) {
			Image.draw(batch, AssetLoader.signI[id - 430], x, y - tileSize * 0 / 100);
		}else if (id >= 438 && id <= 440) {
			Image.draw(batch, AssetLoader.signJ[id - 438], x, y - tileSize * 0 / 100);
		}else if (id >= 462 && id <= 464) {
			Image.draw(batch, AssetLoader.signK[id - 462], x, y - tileSize * 0 / 100);
		}else if (id >= 494 && id <= 496) {
			Image.draw(batch, AssetLoader.signL[id - 494], x, y - tileSize * 0 / 100);
		}else if (id >= 518 && id <= 520) {
			Image.draw(batch, AssetLoader.signM[id - 518], x, y - tileSize * 0 / 100);
		}else if (id >= 550 && id <= 552) {
			Image.draw(batch, AssetLoader.signN[id - 550], x, y - tileSize * 0 / 100);
		}else if (id >= 590 && id <= 592) {
			Image.draw(batch, AssetLoader.signO[id - 590], x, y - tileSize * 0 / 100);
		}
	}

	/**
	 * Draws the sprite for the cell at row startRow of zLayer at pixel x, y; here the parameter
	 * xStart holds the column index. renderTiles calls it for plain cells and for the left
	 * neighbour of a flagged cell. The ranges match drawTileSprites, with two bridge ranges added.
	 */
	private void drawTile(PolygonSpriteBatch batch, int x, int y, int xStart, int startRow, int zLayer) {
		if (tiles[zLayer][startRow][xStart] >= 81 && tiles[zLayer][startRow][xStart] <= 87) {
			// The y - tileSize * 0 / 100 term is always 0, so these sprites sit at the cell's own
			// y.
			Image.draw(batch, AssetLoader.groundA[tiles[zLayer][startRow][xStart] - 81], x, y - tileSize * 0 / 100);
		} else if (tiles[zLayer][startRow][xStart] >= 89 && tiles[zLayer][startRow][xStart] <= 95) {
			Image.draw(batch, AssetLoader.groundA[tiles[zLayer][startRow][xStart] - 82], x, y - tileSize * 0 / 100);
		} else if (tiles[zLayer][startRow][xStart] >= 97 && tiles[zLayer][startRow][xStart] <= 103) {
			Image.draw(batch, AssetLoader.groundA[tiles[zLayer][startRow][xStart] - 83], x, y - tileSize * 0 / 100);
		} else if (tiles[zLayer][startRow][xStart] >= 105 && tiles[zLayer][startRow][xStart] <= 111) {
			Image.draw(batch, AssetLoader.groundA[tiles[zLayer][startRow][xStart] - 84], x, y - tileSize * 0 / 100);
		} else if (tiles[zLayer][startRow][xStart] >= 113 && tiles[zLayer][startRow][xStart] <= 119) {
			Image.draw(batch, AssetLoader.groundB[tiles[zLayer][startRow][xStart] - 113], x, y - tileSize * 0 / 100);
		} else if (tiles[zLayer][startRow][xStart] >= 121 && tiles[zLayer][startRow][xStart] <= 127) {
			Image.draw(batch, AssetLoader.groundB[tiles[zLayer][startRow][xStart] - 114], x, y - tileSize * 0 / 100);
		} else if (tiles[zLayer][startRow][xStart] >= 129 && tiles[zLayer][startRow][xStart] <= 135) {
			Image.draw(batch, AssetLoader.groundB[tiles[zLayer][startRow][xStart] - 115], x, y - tileSize * 0 / 100);
		} else if (tiles[zLayer][startRow][xStart] >= 137 && tiles[zLayer][startRow][xStart] <= 143) {
			Image.draw(batch, AssetLoader.groundB[tiles[zLayer][startRow][xStart] - 116], x, y - tileSize * 0 / 100);
		} 
		else if (tiles[zLayer][startRow][xStart] >= 145 && tiles[zLayer][startRow][xStart] <= 149) {
			Image.draw(batch, AssetLoader.groundC[tiles[zLayer][startRow][xStart] - 145], x, y - tileSize * 0 / 100);
		} else if (tiles[zLayer][startRow][xStart] >= 153 && tiles[zLayer][startRow][xStart] <= 157) {
			Image.draw(batch, AssetLoader.groundC[tiles[zLayer][startRow][xStart] - 148], x, y - tileSize * 0 / 100);
		} else if (tiles[zLayer][startRow][xStart] >= 161 && tiles[zLayer][startRow][xStart] <= 165) {
			Image.draw(batch, AssetLoader.groundC[tiles[zLayer][startRow][xStart] - 151], x, y - tileSize * 0 / 100);
		} else if (tiles[zLayer][startRow][xStart] >= 169 && tiles[zLayer][startRow][xStart] <= 173) {
			Image.draw(batch, AssetLoader.groundC[tiles[zLayer][startRow][xStart] - 154], x, y - tileSize * 0 / 100);
		} 
		else if (tiles[zLayer][startRow][xStart] >= 177 && tiles[zLayer][startRow][xStart] <= 181) {
			Image.draw(batch, AssetLoader.groundD[tiles[zLayer][startRow][xStart] - 177], x, y - tileSize * 0 / 100);
		} else if (tiles[zLayer][startRow][xStart] >= 185 && tiles[zLayer][startRow][xStart] <= 189) {
			Image.draw(batch, AssetLoader.groundD[tiles[zLayer][startRow][xStart] - 180], x, y - tileSize * 0 / 100);
		} else if (tiles[zLayer][startRow][xStart] >= 193 && tiles[zLayer][startRow][xStart] <= 197) {
			Image.draw(batch, AssetLoader.groundD[tiles[zLayer][startRow][xStart] - 183], x, y - tileSize * 0 / 100);
		} else if (tiles[zLayer][startRow][xStart] >= 201 && tiles[zLayer][startRow][xStart] <= 205) {
			Image.draw(batch, AssetLoader.groundD[tiles[zLayer][startRow][xStart] - 186], x, y - tileSize * 0 / 100);
		} 
		else if (tiles[zLayer][startRow][xStart] >= 209 && tiles[zLayer][startRow][xStart] <= 216) {
			Image.draw(batch, AssetLoader.wallA[tiles[zLayer][startRow][xStart] - 209], x, y - tileSize * 0 / 100);
		}
		else if (tiles[zLayer][startRow][xStart] >= 217 && tiles[zLayer][startRow][xStart] <= 224) {
			Image.draw(batch, AssetLoader.wallA[tiles[zLayer][startRow][xStart] - 209], x, y - tileSize * 0 / 100);
		}
		else if (tiles[zLayer][startRow][xStart] >= 225 && tiles[zLayer][startRow][xStart] <= 232) {
			Image.draw(batch, AssetLoader.wallA[tiles[zLayer][startRow][xStart] - 209], x, y - tileSize * 0 / 100);
		}
		else if (tiles[zLayer][startRow][xStart] >= 233 && tiles[zLayer][startRow][xStart] <= 240) {
			Image.draw(batch, AssetLoader.wallA[tiles[zLayer][startRow][xStart] - 209], x, y - tileSize * 0 / 100);
		}
		else if (tiles[zLayer][startRow][xStart] >= 241 && tiles[zLayer][startRow][xStart] <= 249) {
			Image.draw(batch, AssetLoader.wallA[tiles[zLayer][startRow][xStart] - 209], x, y - tileSize * 0 / 100);
		}
		else if (tiles[zLayer][startRow][xStart] >= 249 && tiles[zLayer][startRow][xStart] <= 256) {
			Image.draw(batch, AssetLoader.wallA[tiles[zLayer][startRow][xStart] - 209], x, y - tileSize * 0 / 100);
		} 
		//Bridge A
		else if (tiles[zLayer][startRow][xStart] >= 257 && tiles[zLayer][startRow][xStart] <= 267) {
			// Bridge A ids are contiguous: 257–267 map to 0–10. They are drawn 6 pixels along +y
			// when tileSize is 48, the same shift as platformB.
			Image.draw(batch, AssetLoader.bridgeA[tiles[zLayer][startRow][xStart] - 257], x, y + tileSize*13/100);
		}
		//Bridge B
		else if (tiles[zLayer][startRow][xStart] >= 273 && tiles[zLayer][startRow][xStart] <= 280) {
			// Ids 273–280 map to 0–7 with no y shift. Ids 268–272 fall between the two bridge runs
			// and draw nothing; 268, 270 and 271 are coin ids, and 269 is the exit id.
			Image.draw(batch, AssetLoader.bridgeB[tiles[zLayer][startRow][xStart] - 273], x, y + tileSize*0/100);
		} //Pipe A
		else if (tiles[zLayer][startRow][xStart] >= 281 && tiles[zLayer][startRow][xStart] <= 285) {
			Image.draw(batch, AssetLoader.pipeA[tiles[zLayer][startRow][xStart] - 281], x, y - tileSize * 0 / 100);
		} else if (tiles[zLayer][startRow][xStart] >= 289 && tiles[zLayer][startRow][xStart] <= 293) {
			Image.draw(batch, AssetLoader.pipeA[tiles[zLayer][startRow][xStart] - 284], x, y - tileSize * 0 / 100);
		} else if (tiles[zLayer][startRow][xStart] >= 297 && tiles[zLayer][startRow][xStart] <= 301) {
			Image.draw(batch, AssetLoader.pipeA[tiles[zLayer][startRow][xStart] - 287], x, y - tileSize * 0 / 100);
		} else if (tiles[zLayer][startRow][xStart] >= 305 && tiles[zLayer][startRow][xStart] <= 309) {
			Image.draw(batch, AssetLoader.pipeA[tiles[zLayer][startRow][xStart] - 290], x, y - tileSize * 0 / 100);
		} //Pipe B
		else if (tiles[zLayer][startRow][xStart] >= 313 && tiles[zLayer][startRow][xStart] <= 317) {
			Image.draw(batch, AssetLoader.pipeB[tiles[zLayer][startRow][xStart] - 313], x, y - tileSize * 0 / 100);
		} else if (tiles[zLayer][startRow][xStart] >= 321 && tiles[zLayer][startRow][xStart] <= 325) {
			Image.draw(batch, AssetLoader.pipeB[tiles[zLayer][startRow][xStart] - 316], x, y - tileSize * 0 / 100);
		} else if (tiles[zLayer][startRow][xStart] >= 329 && tiles[zLayer][startRow][xStart] <= 333) {
			Image.draw(batch, AssetLoader.pipeB[tiles[zLayer][startRow][xStart] - 319], x, y - tileSize * 0 / 100);
		} else if (tiles[zLayer][startRow][xStart] >= 337 && tiles[zLayer][startRow][xStart] <= 341) {
			Image.draw(batch, AssetLoader.pipeB[tiles[zLayer][startRow][xStart] - 322], x, y - tileSize * 0 / 100);
		} //Pipe C
		else if (tiles[zLayer][startRow][xStart] >= 345 && tiles[zLayer][startRow][xStart] <= 349) {
			Image.draw(batch, AssetLoader.pipeC[tiles[zLayer][startRow][xStart] - 345], x, y - tileSize * 0 / 100);
		} else if (tiles[zLayer][startRow][xStart] >= 353 && tiles[zLayer][startRow][xStart] <= 357) {
			Image.draw(batch, AssetLoader.pipeC[tiles[zLayer][startRow][xStart] - 348], x, y - tileSize * 0 / 100);
		} else if (tiles[zLayer][startRow][xStart] >= 361 && tiles[zLayer][startRow][xStart] <= 365) {
			Image.draw(batch, AssetLoader.pipeC[tiles[zLayer][startRow][xStart] - 351], x, y - tileSize * 0 / 100);
		} else if (tiles[zLayer][startRow][xStart] >= 369 && tiles[zLayer][startRow][xStart] <= 373) {
			Image.draw(batch, AssetLoader.pipeC[tiles[zLayer][startRow][xStart] - 354], x, y - tileSize * 0 / 100);
		} 
		
		// Same 609 screen gate as in drawTileSprites.
		if (GameProgress.levelSelectView.screenId == 609) drawTileExtended(batch, x, y, xStart, startRow, zLayer);
	}
	
	/**
	 * Mirrors drawTileSpritesExtended, but reads the id from tiles at the given layer, row and
	 * column.
	 */
	private void drawTileExtended(PolygonSpriteBatch batch, int x, int y, int xStart, int startRow, int zLayer) {
		if (tiles[zLayer][startRow][xStart] >= 377 && tiles[zLayer][startRow][xStart] <= 381) {
			Image.draw(batch, AssetLoader.platformA[tiles[zLayer][startRow][xStart] - 377], x, y - tileSize * 0 / 100);
		} else if (tiles[zLayer][startRow][xStart] >= 385 && tiles[zLayer][startRow][xStart] <= 389) {
			Image.draw(batch, AssetLoader.platformA[tiles[zLayer][startRow][xStart] - 380], x, y - tileSize * 0 / 100);
		} else if (tiles[zLayer][startRow][xStart] >= 393 && tiles[zLayer][startRow][xStart] <= 397) {
			Image.draw(batch, AssetLoader.platformA[tiles[zLayer][startRow][xStart] - 383], x, y - tileSize * 0 / 100);
		} else if (tiles[zLayer][startRow][xStart] >= 401 && tiles[zLayer][startRow][xStart] <= 405) {
			Image.draw(batch, AssetLoader.platformA[tiles[zLayer][startRow][xStart] - 386], x, y - tileSize * 0 / 100);
		} 
		else if (tiles[zLayer][startRow][xStart] >= 601 && tiles[zLayer][startRow][xStart] <= 605) {
			// As in the static version, platformB is shifted by tileSize * 13 / 100, which is 6
			// pixels for tileSize 48.
			Image.draw(batch, AssetLoader.platformB[tiles[zLayer][startRow][xStart] - 601], x, y + tileSize*13/100);
		} 
		else if (tiles[zLayer][startRow][xStart] >= 409 && tiles[zLayer][startRow][xStart] <= 413) {
			Image.draw(batch, AssetLoader.platformC[tiles[zLayer][startRow][xStart] - 409], x, y - tileSize * 0 / 100);
		} else if (tiles[zLayer][startRow][xStart] >= 417 && tiles[zLayer][startRow][xStart] <= 421) {
			Image.draw(batch, AssetLoader.platformC[tiles[zLayer][startRow][xStart] - 412], x, y - tileSize * 0 / 100);
		} else if (tiles[zLayer][startRow][xStart] >= 425 && tiles[zLayer][startRow][xStart] <= 429) {
			Image.draw(batch, AssetLoader.platformC[tiles[zLayer][startRow][xStart] - 415], x, y - tileSize * 0 / 100);
		} else if (tiles[zLayer][startRow][xStart] >= 433 && tiles[zLayer][startRow][xStart] <= 437) {
			Image.draw(batch, AssetLoader.platformC[tiles[zLayer][startRow][xStart] - 418], x, y - tileSize * 0 / 100);
		} 
		else if (tiles[zLayer][startRow][xStart] >= 441 && tiles[zLayer][startRow][xStart] <= 445) {
			Image.draw(batch, AssetLoader.platformD[tiles[zLayer][startRow][xStart] - 441], x, y - tileSize * 0 / 100);
		} else if (tiles[zLayer][startRow][xStart] >= 449 && tiles[zLayer][startRow][xStart] <= 453) {
			Image.draw(batch, AssetLoader.platformD[tiles[zLayer][startRow][xStart] - 444], x, y - tileSize * 0 / 100);
		} else if (tiles[zLayer][startRow][xStart] >= 457 && tiles[zLayer][startRow][xStart] <= 461) {
			Image.draw(batch, AssetLoader.platformD[tiles[zLayer][startRow][xStart] - 447], x, y - tileSize * 0 / 100);
		} else if (tiles[zLayer][startRow][xStart] >= 465 && tiles[zLayer][startRow][xStart] <= 469) {
			Image.draw(batch, AssetLoader.platformD[tiles[zLayer][startRow][xStart] - 450], x, y - tileSize * 0 / 100);
		} //Props A
		else if (tiles[zLayer][startRow][xStart] >= 473 && tiles[zLayer][startRow][xStart] <= 477) {
			Image.draw(batch, AssetLoader.propA[tiles[zLayer][startRow][xStart] - 473], x, y - tileSize * 0 / 100);
		} else if (tiles[zLayer][startRow][xStart] >= 481 && tiles[zLayer][startRow][xStart] <= 485) {
			Image.draw(batch, AssetLoader.propA[tiles[zLayer][startRow][xStart] - 476], x, y - tileSize * 0 / 100);
		} else if (tiles[zLayer][startRow][xStart] >= 489 && tiles[zLayer][startRow][xStart] <= 493) {
			Image.draw(batch, AssetLoader.propA[tiles[zLayer][startRow][xStart] - 479], x, y - tileSize * 0 / 100);
		} else if (tiles[zLayer][startRow][xStart] >= 497 && tiles[zLayer][startRow][xStart] <= 501) {
			Image.draw(batch, AssetLoader.propA[tiles[zLayer][startRow][xStart] - 482], x, y - tileSize * 0 / 100);
		} 
		//Props B
		else if (tiles[zLayer][startRow][xStart] >= 505 && tiles[zLayer][startRow][xStart] <= 509) {
			Image.draw(batch, AssetLoader.propB[tiles[zLayer][startRow][xStart] - 505], x, y - tileSize * 0 / 100);
		} else if (tiles[zLayer][startRow][xStart] >= 513 && tiles[zLayer][startRow][xStart] <= 517) {
			Image.draw(batch, AssetLoader.propB[tiles[zLayer][startRow][xStart] - 508], x, y - tileSize * 0 / 100);
		} else if (tiles[zLayer][startRow][xStart] >= 521 && tiles[zLayer][startRow][xStart] <= 525) {
			Image.draw(batch, AssetLoader.propB[tiles[zLayer][startRow][xStart] - 511], x, y - tileSize * 0 / 100);
		} else if (tiles[zLayer][startRow][xStart] >= 529 && tiles[zLayer][startRow][xStart] <= 533) {
			Image.draw(batch, AssetLoader.propB[tiles[zLayer][startRow][xStart] - 514], x, y - tileSize * 0 / 100);
		} 
		//Props C
		else if (tiles[zLayer][startRow][xStart] >= 537 && tiles[zLayer][startRow][xStart] <= 541) {
			Image.draw(batch, AssetLoader.propC[tiles[zLayer][startRow][xStart] - 537], x, y - tileSize * 0 / 100);
		} else if (tiles[zLayer][startRow][xStart] >= 545 && tiles[zLayer][startRow][xStart] <= 549) {
			Image.draw(batch, AssetLoader.propC[tiles[zLayer][startRow][xStart] - 540], x, y - tileSize * 0 / 100);
		} else if (tiles[zLayer][startRow][xStart] >= 553 && tiles[zLayer][startRow][xStart] <= 557) {
			Image.draw(batch, AssetLoader.propC[tiles[zLayer][startRow][xStart] - 543], x, y - tileSize * 0 / 100);
		} else if (tiles[zLayer][startRow][xStart] >= 561 && tiles[zLayer][startRow][xStart] <= 565) {
			Image.draw(batch, AssetLoader.propC[tiles[zLayer][startRow][xStart] - 546], x, y - tileSize * 0 / 100);
		}
		//Props D
		else if (tiles[zLayer][startRow][xStart] >= 569 && tiles[zLayer][startRow][xStart] <= 573) {
			Image.draw(batch, AssetLoader.propD[tiles[zLayer][startRow][xStart] - 569], x, y - tileSize * 0 / 100);
		} else if (tiles[zLayer][startRow][xStart] >= 577 && tiles[zLayer][startRow][xStart] <= 581) {
			Image.draw(batch, AssetLoader.propD[tiles[zLayer][startRow][xStart] - 572], x, y - tileSize * 0 / 100);
		} else if (tiles[zLayer][startRow][xStart] >= 585 && tiles[zLayer][startRow][xStart] <= 589) {
			Image.draw(batch, AssetLoader.propD[tiles[zLayer][startRow][xStart] - 575], x, y - tileSize * 0 / 100);
		} else if (tiles[zLayer][startRow][xStart] >= 593 && tiles[zLayer][startRow][xStart] <= 597) {
			Image.draw(batch, AssetLoader.propD[tiles[zLayer][startRow][xStart] - 578], x, y - tileSize * 0 / 100);
		}
		//Signboards
		else if (tiles[zLayer][startRow][xStart] >= 286 && tiles[zLayer][startRow][xStart] <= 288) {
			// Signs use the same three-id runs as in drawTileSpritesExtended. They fill the gaps
			// between the pipe runs, so they never collide with a base range.
			Image.draw(batch, AssetLoader.signA[tiles[zLayer][startRow][xStart] - 286], x, y - tileSize * 0 / 100);
		} else if (tiles[zLayer][startRow][xStart] >= 294 && tiles[zLayer][startRow][xStart] <= 296) {
			Image.draw(batch, AssetLoader.signB[tiles[zLayer][startRow][xStart] - 294], x, y - tileSize * 0 / 100);
		} else if (tiles[zLayer][startRow][xStart] >= 302 && tiles[zLayer][startRow][xStart] <= 304) {
			Image.draw(batch, AssetLoader.signC[tiles[zLayer][startRow][xStart] - 302], x, y - tileSize * 0 / 100);
		} else if (tiles[zLayer][startRow][xStart] >= 310 && tiles[zLayer][startRow][xStart] <= 312) {
			Image.draw(batch, AssetLoader.signD[tiles[zLayer][startRow][xStart] - 310], x, y - tileSize * 0 / 100);
		}else if (tiles[zLayer][startRow][xStart] >= 318 && tiles[zLayer][startRow][xStart] <= 320) {
			Image.draw(batch, AssetLoader.signE[tiles[zLayer][startRow][xStart] - 318], x, y - tileSize * 0 / 100);
		} else if (tiles[zLayer][startRow][xStart] >= 326 && tiles[zLayer][startRow][xStart] <= 328) {
			Image.draw(batch, AssetLoader.signF[tiles[zLayer][startRow][xStart] - 326], x, y - tileSize * 0 / 100);
		} else if (tiles[zLayer][startRow][xStart] >= 398 && tiles[zLayer][startRow][xStart] <= 400) {
			Image.draw(batch, AssetLoader.signG[tiles[zLayer][startRow][xStart] - 398], x, y - tileSize * 0 / 100);
		}else if (tiles[zLayer][startRow][xStart] >= 406 && tiles[zLayer][startRow][xStart] <= 408) {
			Image.draw(batch, AssetLoader.signH[tiles[zLayer][startRow][xStart] - 406], x, y - tileSize * 0 / 100);
		}else if (tiles[zLayer][startRow][xStart] >= 430 && tiles[zLayer][startRow][xStart] <= 432) {
			Image.draw(batch, AssetLoader.signI[tiles[zLayer][startRow][xStart] - 430], x, y - tileSize * 0 / 100);
		}else if (tiles[zLayer][startRow][xStart] >= 438 && tiles[zLayer][startRow][xStart] <= 440) {
			Image.draw(batch, AssetLoader.signJ[tiles[zLayer][startRow][xStart] - 438], x, y - tileSize * 0 / 100);
		}else if (tiles[zLayer][startRow][xStart] >= 462 && tiles[zLayer][startRow][xStart] <= 464) {
			Image.draw(batch, AssetLoader.signK[tiles[zLayer][startRow][xStart] - 462], x, y - tileSize * 0 / 100);
		}else if (tiles[zLayer][startRow][xStart] >= 494 && tiles[zLayer][startRow][xStart] <= 496) {
			Image.draw(batch, AssetLoader.signL[tiles[zLayer][startRow][xStart] - 494], x, y - tileSize * 0 / 100);
		}else if (tiles[zLayer][startRow][xStart] >= 518 && tiles[zLayer][startRow][xStart] <= 520) {
			Image.draw(batch, AssetLoader.signM[tiles[zLayer][startRow][xStart] - 518], x, y - tileSize * 0 / 100);
		}else if (tiles[zLayer][startRow][xStart] >= 550 && tiles[zLayer][startRow][xStart] <= 552) {
			Image.draw(batch, AssetLoader.signN[tiles[zLayer][startRow][xStart] - 550], x, y - tileSize * 0 / 100);
		}else if (tiles[zLayer][startRow][xStart] >= 590 && tiles[zLayer][startRow][xStart] <= 592) {
			Image.draw(batch, AssetLoader.signO[tiles[zLayer][startRow][xStart] - 590], x, y - tileSize * 0 / 100);
		}
	}


}
