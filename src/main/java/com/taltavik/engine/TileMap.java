package com.taltavik.engine;

import java.io.IOException;

import com.taltavik.graphics.Image;
import com.taltavik.graphics.SpineSkeleton;
import com.taltavik.graphics.SpriteSheet2;

/**
 * Base of the animation controllers that GameObject.map holds (AnimationController over frames,
 * AnimationController2 over a Spine skeleton). owner is the object the animation belongs to and
 * hears onKey(animation) when a counted play of that animation ends.
 */
public abstract class TileMap 
{
	public SpriteSheet2[][] tiles;	
	public Image[][] frames;
	/** Plays left of the current animation; negative repeats it until the next play. */
	public int playsLeft;
	public int currentAnim;
	public SpineSkeleton spine;
	public int currentFrame; 
	public GameObject owner;
	
	public abstract void update();
	
	/**
	 * Starts animation anim from its beginning. count is how many times it plays before the owner
	 * hears onKey(anim); -1 repeats it until the next play. Callers pass a flag as well (true or
	 * false for the same kinds of animation); the count alone decides when the animation ends.
	 */
	public abstract void play(int anim, boolean flag, int count);

	
	/**
	 * Empty here, so calling either addAnimation on a controller that does not override it has no effect.
	 */
	public void addAnimation(Image[] frames, int frameMs)
	{
		
	}

	public void addAnimation(SpriteSheet2[] tileSprites, int frameMs)
	{
		
	}

	/** Adds the sprites of the sheet at path (path.sprites and path.png). */
	public void addAnimation(String path, int frameMs)
	{
		try
		{
			addAnimation(SpriteSheet2.loadSprites(path), frameMs);
		}
		catch (IOException e)
		{
			throw new RuntimeException(e);
		}
	}

	public abstract int getWidth();

	public abstract int getHeight();
	
	
}
