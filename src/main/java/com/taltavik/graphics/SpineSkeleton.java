/*
 * Construction builds the skeleton from skeleton data, poses it once and hooks one listener into
 * the animation state. setAnimation starts a clip on track 0 and records its id. Each update
 * advances the state by a fixed step, poses the skeleton and refreshes its bounds, and reports a
 * finished non-looping clip both through its return value and through the listener. Drawing is
 * static and goes through one shared renderer.
 */
package com.taltavik.graphics;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationState.AnimationStateAdapter;
import com.esotericsoftware.spine.AnimationState.TrackEntry;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonBounds;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.SkeletonMeshRenderer;

/**
 * A Spine skeleton with its animation state, on track 0. The listener hears onKey(id) when a
 * non-looping animation ends, id being Dialog2.idOf(animation name), and onEvent(int, float,
 * String) with the values of each Spine event.
 *
 * The screens draw through a y-down camera (setToOrtho(true, …)), while Spine poses y-up, so every
 * skeleton is made with setFlipY(true). A caller that turns a skeleton upside down sets flipY to
 * false; a mirrored one sets flipX.
 */
public class SpineSkeleton
{
	/**
	 * A fixed step per update, not the real frame time: at timeScale 2 each call moves animations
	 * 1/30 s on, at 0.5 only 1/120 s.
	 */
	private static final float STEP = 1f / 60f;
	private static final SkeletonMeshRenderer renderer = new SkeletonMeshRenderer();

	public Skeleton skeleton;
	/** The atlas to dispose with this skeleton: set by the folder constructor, which loads it, and by owners that hand theirs over. */
	public TextureAtlas atlas;
	public SkeletonBounds bounds;
	/** Dialog2.idOf of the current animation's name. */
	public int animState;
	public String currentAnimation;
	public float timeScale = 1;
	public PopupListener listener;

	private AnimationState state;
	/**
	 * Set inside state.update by the complete callback; update clears it first, so it only covers
	 * the current call.
	 */
	private boolean finished;

	public SpineSkeleton(PopupListener listener, TextureAtlas atlas, SkeletonData data)
	{
		init(listener, data);
	}

	/** Loads dir/name.atlas and dir/name.json, the skeleton scaled by scale. */
	public SpineSkeleton(String dir, String name, float scale, PopupListener listener)
	{
		atlas = new TextureAtlas(Gdx.files.internal(dir + "/" + name + ".atlas"));
		SkeletonJson json = new SkeletonJson(atlas);
		json.setScale(scale);
		init(listener, json.readSkeletonData(Gdx.files.internal(dir + "/" + name + ".json")));
	}

	private void init(PopupListener listener, SkeletonData data)
	{
		this.listener = listener;
		skeleton = new Skeleton(data);
		skeleton.setFlipY(true);
		// Gives the skeleton a world pose before its first update, so a draw right after
		// construction sees posed bones.
		skeleton.updateWorldTransform();
		bounds = new SkeletonBounds();
		state = new AnimationState(new AnimationStateData(data));
		state.addListener(new AnimationStateAdapter()
		{
			@Override
			public void complete(TrackEntry entry)
			{
				// A looping entry fires complete at the end of every loop and is ignored here. An
				// entry that a newer setAnimation has replaced no longer counts either.
				if (!entry.getLoop() && entry == state.getCurrent(0))
				{
					finished = true;
					if (SpineSkeleton.this.listener != null)
					{
						// Sends the id that setAnimation recorded, which is the current clip's id
						// because the entry was just checked to be current.
						SpineSkeleton.this.listener.onKey(animState);
					}
				}
			}

			@Override
			public void event(TrackEntry entry, Event event)
			{
				if (SpineSkeleton.this.listener != null)
				{
					SpineSkeleton.this.listener.onEvent(event.getInt(), event.getFloat(), event.getString());
				}
			}
		});
	}

	public void setAnimation(String name, boolean loop)
	{
		currentAnimation = name;
		animState = Dialog2.idOf(name);
		state.setAnimation(0, name, loop);
	}

	/** id is Dialog2.idOf of one of the skeleton's animation names. */
	public void setAnimation(int id, boolean loop)
	{
		// Scans the animations in order and plays the first whose idOf equals id; if none matches,
		// nothing changes.
		for (Animation a : skeleton.getData().getAnimations())
		{
			if (Dialog2.idOf(a.getName()) == id)
			{
				setAnimation(a.getName(), loop);
				return;
			}
		}
	}

	/** count -1 loops; a count of 1 plays once. */
	public void playAnimation(String name, int count)
	{
		// Any negative count loops; 0, 1 or more all play once, because the count itself is not
		// kept.
		setAnimation(name, count < 0);
	}

	public void setMix(String from, String to, float duration)
	{
		state.getData().setMix(from, to, duration);
	}

	/**
	 * Advances one game frame (1/60 s times timeScale) and poses the skeleton at its position.
	 * Returns true on the frame the current non-looping animation ends.
	 */
	public boolean update()
	{
		finished = false;
		// Order matters: apply needs the advanced state, updateWorldTransform needs the applied
		// local pose, and the bounds read the resulting world transforms.
		state.update(STEP * timeScale);
		state.apply(skeleton);
		skeleton.updateWorldTransform();
		// true makes the bounds also recompute their overall axis-aligned box from the polygons.
		bounds.update(skeleton, true);
		return finished;
	}

	public static void draw(PolygonSpriteBatch batch, Skeleton skeleton)
	{
		renderer.draw(batch, skeleton);
	}
}
