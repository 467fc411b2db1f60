/*
 * Base for in-world objects: integer cell x, y and layer used to index tile flags, float position
 * and velocity, hitbox, animation controller and health bar.
 */
package com.taltavik.engine;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gameplay.HealthBar;
import com.taltavik.graphics.PopupListener;

public abstract class GameObject implements PopupListener
{
	public int type;
	public int x, y, layer, state, direction;
	public Vector3 position;
	public Vector3 velocity;
	public float rotation = 0, scale = 1;
	public Hitbox bounds;
	public TileMap map;
	public HealthBar healthBar;
	
	public void setPosition(int x1, int y1)
	{
		x = x1;
		y = y1;
	}

	public void setPosition3D(int x1, int y1, int layer1)
	{
		x = x1;
		y = y1;
		layer = layer1;
	}
	
	public abstract void update();

	@Override
	public abstract void onKey(int anim);

	public abstract void paint(PolygonSpriteBatch g);

	/**
	 * ObjectManager removes the receiver from its list when this returns true.
	 */
	public abstract boolean collidedWith(GameObject other);
}
