/*
 * Owns the play field's object lists and message queue as statics that the constructor replaces,
 * so gameplay code reaches them without an instance. Each update advances every list, then tests
 * collisions, then moves messages. An object asks to be removed by setting removeFlag during its
 * own update, and removal also clears its cell in the tile flags. Pickups paint as background,
 * active objects then enemies in the middle, foreground objects last; the findHitAt queries find
 * which active object covers a point.
 */
package com.taltavik.engine;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gameplay.FlyingEnemy;
import com.taltavik.gameplay.FruitPickup;
import com.taltavik.gameplay.GameplayScreen;
import com.taltavik.gameplay.Magnet;
import com.taltavik.gameplay.MathUtils;
import com.taltavik.gameplay.Npc;
import com.taltavik.gameplay.TileInfo;
import com.taltavik.gameplay.TileMapRenderer;
import com.taltavik.graphics.ObjectList;

public class ObjectManager
{

	public static ObjectList activeObjects;
	public static ObjectList enemies;
	public static ObjectList pickups;
	public static ObjectList foregroundObjects;
	public static boolean removeFlag = false;
	static float offscreenLeft = -GameManager.screenWidth * 20 / 100, offscreenTop = -GameManager.screenWidth * 5 / 100;

	public static MessageQueue messageQueue;

	public ObjectManager()
	{

		activeObjects = new ObjectList();
		enemies = new ObjectList();
		pickups = new ObjectList();
		foregroundObjects = new ObjectList();
		messageQueue = new MessageQueue();
	}

	public void update()
	{
		updateLists();
		checkCollisions();
		messageQueue.update();
	}

	public static void updateLists()
	{
		for (int i = 0; i < pickups.size(); i++)
		{
			GameObject go = ((GameObject) pickups.get(i));
			// Reset before every update so a flag set by one object removes only that object.
			removeFlag = false;
			go.update();
			if (removeFlag)
			{
				// Pickups and foreground objects clear their cell on their own layer; active
				// objects below clear it on the map's active layer.
				com.taltavik.gameplay.TileMap.tileFlags[go.layer][go.y][go.x] = false;
				pickups.remove(go);
				// Steps back so index i is visited again after the removal.
				i--;
			}
		}
		for (int i = 0; i < activeObjects.size(); i++)
		{
			GameObject go = ((GameObject) activeObjects.get(i));
			removeFlag = false;
			go.update();
			if (removeFlag)
			{
				activeObjects.remove(go);
				i--;
			}
			else
			{
				if (isOutOfBounds(go))
				{
					// Types 150, 1500 and 3000 stay however far they travel; types 198 and 191
					// also lower FlyingEnemy.hazardCount when dropped.
					if (go.type != 150 && go.type != 1500 && go.type != 3000)
					{

						if (go.type == 198 || go.type == 191)
						{
							FlyingEnemy.hazardCount -= 1;
						}
						TileMapRenderer.tileFlags[GameplayScreen.levelMap.activeLayer][go.y][go.x] = false;
						activeObjects.remove(go);
						i--;
					}
				}
			}
		}
		for (int i = 0; i < enemies.size(); i++)
		{
			GameObject go = (GameObject) (enemies.get(i));
			removeFlag = false;
			go.update();
			if (removeFlag)
			{
				enemies.remove(go);
				i--;
			}
		}
		for (int i = 0; i < foregroundObjects.size(); i++)
		{
			GameObject go = ((GameObject) foregroundObjects.get(i));
			removeFlag = false;
			go.update();
			if (removeFlag)
			{
				foregroundObjects.remove(go);
				com.taltavik.gameplay.TileMap.tileFlags[go.layer][go.y][go.x] = false;
				i--;
			}
		}
	}

	private static boolean isOutOfBounds(GameObject go)
	{
		// More than 175% of the screen size from the origin on either axis counts as out: with
		// screenWidth 800, x below -1400 or above 1400.
		if (go.position.x < -GameManager.screenWidth * 175 / 100 || go.position.x > GameManager.screenWidth * 175 / 100
				|| go.position.y < -GameManager.screenHeight * 175 / 100 || go.position.y > GameManager.screenHeight * 175 / 100)
		{
			return true;
		}
		return false;
	}

	public void paint(PolygonSpriteBatch g)
	{
		paintLayerA(g);
	}

	public static void paintLayerA(PolygonSpriteBatch g)
	{

		for (int i = 0; i < activeObjects.size(); i++)
		{
			((GameObject) activeObjects.get(i)).paint(g);
		}
		for (int i = 0; i < enemies.size(); i++)
		{
			((GameObject) enemies.get(i)).paint(g);
		}

	}

	public void paintBackground(PolygonSpriteBatch g)
	{
		for (int i = 0; i < pickups.size(); i++)
		{
			((GameObject) pickups.get(i)).paint(g);
		}
	}

	public void paintForeground(PolygonSpriteBatch g)
	{
		for (int i = 0; i < foregroundObjects.size(); i++)
		{
			((GameObject) foregroundObjects.get(i)).paint(g);
		}
	}

	public void checkCollisions()
	{
		GameObject me = GameplayScreen.player;
		for (int i = 0; i < activeObjects.size(); i++)
		{
			GameObject other = (GameObject) (activeObjects.get(i));
			// The player may sit in activeObjects and is not tested against itself; a player
			// without bounds collides with nothing.
			if (me != other)
			{
				if (me.bounds != null && other.bounds != null)
				{
					// Strict overlap: with the player's right at 50 and the other's left at 50 the
					// boxes only touch and no collision is reported.
					if (me.bounds.right > other.bounds.left && me.bounds.bottom > other.bounds.top && other.bounds.right > me.bounds.left
							&& other.bounds.bottom > me.bounds.top)
					{

						// The object's response runs first and a true result drops it; the
						// player's collidedWith still runs for the same pair.
						if (other.collidedWith(me) == true)
						{

							activeObjects.remove(other);
							i--;
						}
						if (me.collidedWith(other) == true)
						{
						}
					}
				}
			}
		}
		for (int i = 0; i < enemies.size(); i++)
		{
			GameObject enemy = (GameObject) (enemies.get(i));
			for (int j = 0; j < activeObjects.size(); j++)
			{
				GameObject bg = (GameObject) (activeObjects.get(j));
				if (bg.bounds != null)
				{
					// Enemies test only against active objects of the level's enemy, spawn or
					// decor types, or type 1500; enemy.bounds is read unchecked, so every enemy
					// needs bounds.
					if ((MathUtils.containsInt(GameplayScreen.levelMap.enemyTileIds, bg.type) || MathUtils.containsInt(GameplayScreen.levelMap.spawnTileIds,
							bg.type) || MathUtils.containsInt(GameplayScreen.levelMap.decorTileIds, bg.type) || bg.type == 1500))
					{
						if (enemy.bounds.right > bg.bounds.left && enemy.bounds.bottom > bg.bounds.top && bg.bounds.right > enemy.bounds.left
								&& bg.bounds.bottom > enemy.bounds.top)
						{
							if (bg.collidedWith(enemy) == true)
							{
							}
							// A true result removes the enemy and ends its inner loop, so it meets
							// no further objects.
							if (enemy.collidedWith(bg) == true)
							{
								enemies.remove(enemy);
								i--;
								break;

							}

						}
					}

				}

			}

		}
	}

	public void unload()
	{
		// Clears only activeObjects and the messages, then drops the queue, so update and
		// clearTiles need a new ObjectManager afterwards.
		activeObjects.clear();
		messageQueue.messages.clear();
		messageQueue.font = null;
		messageQueue = null;
	}

	public void clearTiles() // Resets the tile flags on the map.
	{
		for (int j = 0; j < activeObjects.size(); j++)
		{
			GameObject entity = ((GameObject) activeObjects.get(j));
			// Only decor types are checked; type 61 is cast to Npc and 35 to Magnet, and any other
			// decor type must be a FruitPickup or the cast throws.
			if (MathUtils.containsInt(GameplayScreen.levelMap.decorTileIds, entity.type))
			{
				if (entity.type == 61)
				{
					Npc npc = (Npc) entity;
					// A set flag is cleared unless the Npc is flipped; magnets keep it while
					// occupying the tile, fruit once collected.
					if (TileMapRenderer.tileFlags[GameplayScreen.levelMap.activeLayer][npc.y][npc.x] == true)
					{
						if (npc.flipped == false)
							TileMapRenderer.tileFlags[GameplayScreen.levelMap.activeLayer][npc.y][npc.x] = false;
					}
					continue;
				}
				else if (entity.type == 35)
				{
					Magnet t = (Magnet) entity;
					if (TileMapRenderer.tileFlags[GameplayScreen.levelMap.activeLayer][t.y][t.x] == true)
					{
						if (t.isOccupyingTile == false)
							TileMapRenderer.tileFlags[GameplayScreen.levelMap.activeLayer][t.y][t.x] = false;
					}
					continue;

				}
				else
				{
					FruitPickup ft = (FruitPickup) entity;
					if (TileMapRenderer.tileFlags[GameplayScreen.levelMap.activeLayer][ft.y][ft.x] == true)
					{
						if (!ft.collected)
							TileMapRenderer.tileFlags[GameplayScreen.levelMap.activeLayer][ft.y][ft.x] = false;
					}

				}

			}
		}
		activeObjects.clear();
		messageQueue.messages.clear();
	}

	/**
	 * Returns the first object whose bounds strictly contain the point, skipping the listed types,
	 * or null if none does. The filtered variant below differs only in not skipping enemyTileIds
	 * types.
	 */
	public TileInfo findHitAt(int x, int y)
	{
		for (int i = 0; i < ObjectManager.activeObjects.size(); i++)
		{
			GameObject b = (GameObject) ObjectManager.activeObjects.get(i);

			if (b.bounds == null)
			{
				continue;
			}
			if (b.type == 268 || MathUtils.containsInt(GameplayScreen.levelMap.decorTileIds, b.type)
					|| MathUtils.containsInt(GameplayScreen.levelMap.enemyTileIds, b.type) || MathUtils.containsInt(GameplayScreen.levelMap.coinTileIds, b.type)
					|| b.type == 3 || b.type == 1500 || b.type == 150 || b.type == 25)
			{
				continue;
			}
			// With left 10 and right 42, x = 10 misses and x = 11 hits; the hit is reported at the
			// box's top-left.
			if (b.bounds.left < x && b.bounds.right > x && b.bounds.top < y && b.bounds.bottom > y)
			{
				TileInfo t = new TileInfo();
				t.tileId = b.type;
				t.position.x = b.bounds.left;
				t.position.y = b.bounds.top;
				t.occupant = b;
				return t;
			}
		}
		return null;
	}

	public TileInfo findHitAtFiltered(int x, int y)
	{
		for (int i = 0; i < ObjectManager.activeObjects.size(); i++)
		{
			GameObject b = (GameObject) ObjectManager.activeObjects.get(i);

			if (b.bounds == null)
			{
				continue;
			}
			if (b.type == 268 || MathUtils.containsInt(GameplayScreen.levelMap.decorTileIds, b.type)
					|| MathUtils.containsInt(GameplayScreen.levelMap.coinTileIds, b.type) || b.type == 3
					|| b.type == 1500 || b.type == 150 || b.type == 25)
			{
				continue;
			}
			if (b.bounds.left < x && b.bounds.right > x && b.bounds.top < y && b.bounds.bottom > y)
			{
				TileInfo t = new TileInfo();
				t.tileId = b.type;
				t.position.x = b.bounds.left;
				t.position.y = b.bounds.top;
				t.occupant = b;
				return t;
			}
		}
		return null;
	}

	public TileInfo findHitAtPoints(Vector3[] pt)
	{
		// Points are tried in array order and the first hit wins; an empty array gives null.
		for (int i = 0; i < pt.length; i++)
		{
			TileInfo tf = findHitAt((int) pt[i].x, (int) pt[i].y);
			if (tf != null)
				return tf;
		}
		return null;
	}

	public TileInfo findHitAtPointsFiltered(Vector3[] pt)
	{
		for (int i = 0; i < pt.length; i++)
		{
			TileInfo tf = findHitAtFiltered((int) pt[i].x, (int) pt[i].y);
			if (tf != null)
				return tf;
		}
		return null;
	}
}
