/*
 * Static helpers that dispose images, sprite sheet images and Spine atlases, skipping null arrays,
 * null entries and null objects along the way.
 */
package com.taltavik.gameplay;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.SkeletonData;
import com.taltavik.engine.Vector3;
import com.taltavik.graphics.Image;
import com.taltavik.graphics.SpineSkeleton;
import com.taltavik.graphics.SpriteSheet2;

public class ResourceDisposer
{
	/**
	 * Only reset() touches this flag here, setting it back to false.
	 */
	private static boolean initialized=false;

    public static void disposeAllFrames(Image[] frames)
	{
        if (frames != null)
        {
            // Each element goes through disposeFrame, so null elements are skipped.
            for (int i = 0; i < frames.length; i++)
                disposeFrame(frames[i]);
        }
	}

    public static void reset()
	{
		initialized=false;
	}

    public static void disposeFrame(Image frame)
	{
        if (frame != null)
            frame.dispose();
	}

    public static void disposeAllFrameSets(SpriteSheet2[] frameSets)
	{
        if (frameSets != null)
        {
            for (int i = 0; i < frameSets.length; i++)
                disposeFrameSet(frameSets[i]);
        }
	}

    /**
     * Only the frame set's image is disposed.
     */
    public static void disposeFrameSet(SpriteSheet2 frameSet)
	{
		if(frameSet!=null && frameSet.image!=null)
			disposeFrame(frameSet.image);
	}

    public static void disposeVector(Vector3 vector)
	{
		
	}

    public static void disposeSkeleton(SpineSkeleton skeleton)
	{
		if(skeleton!=null)
		{
			disposeAtlas(skeleton.atlas);
			// Clearing the atlas after disposal makes a second call on the same skeleton skip it.
			skeleton.atlas=null;
		}
	}

    public static void disposeAtlas(TextureAtlas sheet)
	{
		// The libGDX TextureAtlas dispose frees the atlas textures.
		if(sheet!=null)
			sheet.dispose();
	}
	

    public static void disposeSkeletonData(SkeletonData data)
	{
		
	}
	
}
