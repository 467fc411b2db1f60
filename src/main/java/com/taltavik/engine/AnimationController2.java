/*
 * Adapts a Spine skeleton to the TileMap animation interface. play turns a count into loop or
 * one-shot, and update moves the skeleton to the owner before advancing it. The size getters
 * measure the posed attachments. Making the owner the skeleton's listener at construction routes
 * end-of-play and event callbacks to it.
 */
package com.taltavik.engine;

import com.badlogic.gdx.math.Vector2;
import com.taltavik.graphics.SpineSkeleton;

/**
 * Animation driven by a Spine skeleton. Animation ids are Dialog2.idOf of the skeleton's animation
 * names; the skeleton tells the owner onKey(id) when a counted play ends and relays its Spine events
 * to the owner's onEvent. update() poses the skeleton at the owner's position; the owner draws it
 * with SpineSkeleton.draw(batch, map.spine.skeleton).
 */
public class AnimationController2 extends TileMap
{
	private final Vector2 boundsOffset = new Vector2();
	private final Vector2 boundsSize = new Vector2();

	public AnimationController2(GameObject owner, SpineSkeleton spine)
	{
		this.owner = owner;
		this.spine = spine;
		spine.listener = owner;
	}

	/** A count of -1 loops the animation; 1 plays it once. */
	@Override
	public void play(int anim, boolean flag, int count)
	{
		currentAnim = anim;
		// Only the sign of count is read: any negative count loops and any other count plays once.
		spine.setAnimation(anim, count < 0);
	}

	@Override
	public void update()
	{
		// The position is set before spine.update, so this frame's pose follows the owner's
		// current position.
		spine.skeleton.setPosition(owner.position.x, owner.position.y);
		spine.update();
	}

	/** Size of the posed skeleton's attachments. */
	@Override
	public int getWidth()
	{
		// getBounds writes into the two reused vectors. Only the size is used here, and the cast
		// drops the fraction.
		spine.skeleton.getBounds(boundsOffset, boundsSize);
		return (int) boundsSize.x;
	}

	@Override
	public int getHeight()
	{
		spine.skeleton.getBounds(boundsOffset, boundsSize);
		return (int) boundsSize.y;
	}
}
