package com.taltavik.engine;

import com.taltavik.graphics.Image;
import com.taltavik.graphics.SpineSkeleton;
import com.taltavik.graphics.SpriteSheet2;

/**
 * Base for level maps. owner is the object the map belongs to.
 */
public abstract class TileMap 
{
	public SpriteSheet2[][] tiles;	
	public int tileSize;
	public int rows;
	public SpineSkeleton offset;
	public int columns; 
	public GameObject owner;
	
	public abstract void update();
	
	public abstract void onEvent(int eventID, boolean isExternal, int oid);

	
	/**
	 * Empty here, so calling either setup on a map that does not override it has no effect.
	 */
	public void setupSprites(Image[] tileSprites, int tileCount)
	{
		
	}

	public void setupTiles(SpriteSheet2[] tileSprites, int tileCount)
	{
		
	}

	public abstract int getWidth();

	public abstract int getHeight();
	
	
}
