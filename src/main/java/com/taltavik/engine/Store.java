/*
 * Shakes an orthographic camera for a time window. shake records an end time and a strength.
 * update recentres the camera on half the viewport every frame, adding a random offset while the
 * window is still open.
 */
package com.taltavik.engine;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.MathUtils;

/**
 * Camera shake. CacheManager calls update once a frame; while a shake lasts the camera is moved
 * by up to magnitude pixels each way, then put back.
 */
public class Store
{
	private final OrthographicCamera camera;

	private long endTime;

	private float magnitude;

	public Store(OrthographicCamera camera)
	{
		this.camera = camera;
	}

	public void shake(int ms, float magnitude)
	{
		// Wall-clock end time; a later shake replaces both the end time and the strength of an
		// earlier one.
		this.endTime = System.currentTimeMillis() + ms;
		this.magnitude = magnitude;
	}

	public void update()
	{
		// Rebuilt from the viewport centre every frame, so offsets never pile up and the camera
		// lands back exactly when the shake ends.
		float x = camera.viewportWidth / 2;
		float y = camera.viewportHeight / 2;
		if (System.currentTimeMillis() < endTime)
		{
			// Each axis gets its own uniform offset in [-magnitude, magnitude]; magnitude 5 moves
			// the camera up to 5 px per axis.
			x += MathUtils.random(-magnitude, magnitude);
			y += MathUtils.random(-magnitude, magnitude);
		}
		camera.position.set(x, y, 0);
		camera.update();
	}
}
