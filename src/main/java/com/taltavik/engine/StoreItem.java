/*
 * Base for store slots drawn by a Spine skeleton, with the touch area inherited from Button2. The
 * slot's state is an index into its animation names, and setState starts that animation. When the
 * skeleton reports an animation's end through onKey, entry goes to idle, clicked goes to idle and
 * then applyPowerUp, and exit goes to listener. setPosition keeps the Button2 centre and the
 * skeleton together, while getLeft and getRight measure the posed skeleton instead of width.
 * Subclasses supply update, render and handleTouch.
 */
package com.taltavik.engine;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.esotericsoftware.spine.Bone;
import com.taltavik.graphics.Dialog2;
import com.taltavik.graphics.InputListener;
import com.taltavik.graphics.PopupListener;
import com.taltavik.graphics.SpineSkeleton;

/**
 * A store slot drawn by a Spine skeleton, placed by the skeleton's position. Its state is the
 * index of the animation it plays (setAnimations; the store uses entry, idle, clicked, exit):
 * when entry ends it idles; when clicked ends it idles and applyPowerUp runs; when exit ends its
 * listener hears onKey(this).
 */
public abstract class StoreItem extends Button2 implements PopupListener
{
	/**
	 * Same value that is passed to Button2 as its id.
	 */
	public final int itemId;

	public SpineSkeleton skeleton;

	public HitBoxes hitBoxes;

	/**
	 * Told when the exit animation ends (the page the slot is on).
	 */
	public InputListener listener;

	/**
	 * Told when the clicked animation ends (StoreScreen, for the category slots).
	 */
	private InputListener clickListener;

	/**
	 * Countdown before the slot shows, in ms; subclasses count it down in update.
	 */
	public int delay;

	/**
	 * -999 freezes the slot's skeleton (read by StoreProductSlot.update).
	 */
	public int pressedId;

	/**
	 * Bits of what the slot copies from actionTarget each update: 4 scale, 8 rotation, 0x10
	 * colour.
	 */
	public int actionFlags;

	public Bone actionTarget;

	public int textPadding;

	/**
	 * The item's name in the screen that made it.
	 */
	public String tag;

	/**
	 * Names indexed by state; onKey reads indexes 0, 2 and 3, so the array needs at least four
	 * entries.
	 */
	private String[] animations;

	/**
	 * Scratch vectors reused by measure, so bounds queries allocate nothing.
	 */
	private final Vector2 boundsOffset = new Vector2(), boundsSize = new Vector2();

	protected StoreItem(int itemId)
	{
		super(itemId);
		this.itemId = itemId;
	}

	public abstract void update();

	public abstract void render(PolygonSpriteBatch batch);

	/**
	 * True when the touch hit the item.
	 */
	public abstract boolean handleTouch(int x, int y);

	/**
	 * The clicked animation has ended: StoreScreen opens the category of a category slot.
	 */
	public void applyPowerUp()
	{
		if (clickListener != null)
		{
			clickListener.onKey(this);
		}
	}

	public void setScreen(InputListener screen)
	{
		clickListener = screen;
	}

	public void setAnimations(String[] names)
	{
		animations = names;
	}

	/**
	 * Plays animation state of setAnimations; only state 1 (idle) loops.
	 */
	public void setState(int state)
	{
		this.state = state;
		// Only state 1 loops; every other animation ends and comes back through onKey.
		skeleton.setAnimation(animations[state], state == 1);
	}

	public int getState()
	{
		return state;
	}

	@Override
	public void setPosition(float x, float y)
	{
		super.setPosition(x, y);
		// The skeleton is dereferenced here, so it must be set before any setPosition or moveBy
		// call.
		skeleton.skeleton.setPosition(x, y);
	}

	public void moveBy(float dx, float dy)
	{
		setPosition(x + dx, y + dy);
	}

	@Override
	public int getLeft()
	{
		// The edge comes from the posed attachments rather than width, so it follows the
		// animation.
		measure();
		return (int) boundsOffset.x;
	}

	@Override
	public int getRight()
	{
		measure();
		return (int) (boundsOffset.x + boundsSize.x);
	}

	private void measure()
	{
		// World transforms are recomputed first, so the bounds reflect the latest position and
		// pose before the next render does it.
		skeleton.skeleton.updateWorldTransform();
		skeleton.skeleton.getBounds(boundsOffset, boundsSize);
	}

	@Override
	public void onKey(int animationId)
	{
		// Ids are compared through Dialog2.idOf of the names, the same ids the skeleton reports
		// when an animation ends.
		if (animationId == Dialog2.idOf(animations[0]))
		{
			setState(1);
		}
		else if (animationId == Dialog2.idOf(animations[2]))
		{
			setState(1);
			// Idle is set before applyPowerUp, so the click listener sees the slot already idle.
			applyPowerUp();
		}
		else if (animationId == Dialog2.idOf(animations[3]) && listener != null)
		{
			listener.onKey(this);
		}
	}

	@Override
	public void onEvent(int id, float value, String name)
	{
	}
}
