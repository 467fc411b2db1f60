/*
 * Tests points against a Spine skeleton's bounding-box attachments through a SkeletonBounds cache.
 * update must run after the skeleton has been posed, because hitTestAttachmentName reads the boxes
 * from the last update.
 */
package com.taltavik.engine;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonBounds;
import com.esotericsoftware.spine.attachments.BoundingBoxAttachment;

/**
 * Hit tests against the bounding-box attachments of a Spine skeleton.
 */
public class HitBoxes
{
	private final Skeleton skeleton;
	private final SkeletonBounds bounds = new SkeletonBounds();

	public HitBoxes(Skeleton skeleton)
	{
		this.skeleton = skeleton;
	}

	/** Takes the boxes from the skeleton's current pose. */
	public void update()
	{
		// Passing true also rebuilds the overall AABB used as the quick reject below.
		bounds.update(skeleton, true);
	}

	/** Name of the bounding box under the point, or null. */
	public String hitTestAttachmentName(float x, float y)
	{
		// A cheap axis-aligned check comes first; only points inside it are tested against the
		// polygons.
		if (!bounds.aabbContainsPoint(x, y))
		{
			return null;
		}
		BoundingBoxAttachment box = bounds.containsPoint(x, y);
		// A point inside the AABB but outside every polygon also gives null.
		return box == null ? null : box.getName();
	}

	/** Debug outline of the boxes; the game's build draws nothing. */
	public void render(PolygonSpriteBatch batch, Vector3 offset)
	{
	}
}
