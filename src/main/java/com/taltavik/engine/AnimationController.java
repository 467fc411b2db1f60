/*
 * Plays frame animations kept in parallel arrays (frames, tiles and frameMs), all indexed by
 * animation number. The clock is a fixed 60 frames per second. addAnimation grows all three arrays
 * together, and play resets the frame, the clock and the play count. update then steps frames,
 * wraps them, or ends a counted play and notifies the owner. A playsLeft of -1 never reaches 0,
 * which makes the animation repeat forever.
 */
package com.taltavik.engine;

import com.taltavik.graphics.Image;
import com.taltavik.graphics.SpriteSheet2;

/**
 * Frame animation over Image frames. Each addAnimation appends one animation (index 0, 1, …) with
 * its own frame time in ms. update() is called once per game frame (60 per second). Until the
 * first play, animation 0 repeats.
 */
public class AnimationController extends TileMap
{
	/**
	 * One game frame in ms, about 16.67. update adds this each call, so timing assumes a steady 60
	 * updates per second.
	 */
	private static final float FRAME_MS = 1000f / 60f;

	private int[] frameMs = new int[0];
	private float elapsedMs;

	public AnimationController(GameObject owner)
	{
		this.owner = owner;
		frames = new Image[0][];
		tiles = new SpriteSheet2[0][];
		// -1 never reaches 0 in update, so animation 0 repeats until play is called.
		playsLeft = -1;
	}

	@Override
	public void addAnimation(Image[] animFrames, int ms)
	{
		// Each call copies all three arrays one slot longer, so they stay the same length and the
		// new animation's index is the old length n.
		int n = frames.length;
		Image[][] f = new Image[n + 1][];
		System.arraycopy(frames, 0, f, 0, n);
		f[n] = animFrames;
		frames = f;
		SpriteSheet2[][] t = new SpriteSheet2[n + 1][];
		System.arraycopy(tiles, 0, t, 0, n);
		// The new tiles slot stays null unless the SpriteSheet2 overload fills it right after.
		tiles = t;
		int[] m = new int[n + 1];
		System.arraycopy(frameMs, 0, m, 0, n);
		m[n] = ms;
		frameMs = m;
	}

	/** The sprites' images become the frames; tiles keeps the sprites for their trim offsets. */
	@Override
	public void addAnimation(SpriteSheet2[] sprites, int ms)
	{
		Image[] images = new Image[sprites.length];
		for (int i = 0; i < sprites.length; i++)
		{
			images[i] = sprites[i].image;
		}
		addAnimation(images, ms);
		// Runs after the Image overload has grown tiles, so the last slot belongs to this new
		// animation.
		tiles[tiles.length - 1] = sprites;
	}

	@Override
	public void play(int anim, boolean flag, int count)
	{
		currentAnim = anim;
		currentFrame = 0;
		playsLeft = count;
		elapsedMs = 0;
	}

	/**
	 * Advances one game frame. When the last frame of a counted play has shown its time and no
	 * plays are left, the animation stays on that frame and the owner hears onKey(animation).
	 */
	@Override
	public void update()
	{
		// A finished counted play stays frozen on its last frame until play is called again.
		if (playsLeft == 0)
		{
			return;
		}
		elapsedMs += FRAME_MS;
		// Leftover time is carried, not dropped. With 40 ms frames, 2 updates give 33.3 (too
		// little) and 3 give 50, which advances the frame and keeps 10 for the next one.
		if (elapsedMs < frameMs[currentAnim])
		{
			return;
		}
		elapsedMs -= frameMs[currentAnim];
		// Not yet on the last frame: step forward without touching the play count.
		if (currentFrame < frames[currentAnim].length - 1)
		{
			currentFrame++;
			return;
		}
		// The count drops only when the last frame's time runs out. With count 2 the owner hears
		// onKey after the second pass, and currentFrame stays on the last frame.
		if (playsLeft > 0)
		{
			playsLeft--;
			if (playsLeft == 0)
			{
				owner.onKey(currentAnim);
				return;
			}
		}
		// Wraps to frame 0, either to loop (playsLeft -1) or for another counted pass.
		currentFrame = 0;
	}

	@Override
	public int getWidth()
	{
		return frames[currentAnim][currentFrame].getWidth();
	}

	@Override
	public int getHeight()
	{
		return frames[currentAnim][currentFrame].getHeight();
	}
}
