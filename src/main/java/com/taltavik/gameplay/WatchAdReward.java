/*
 * Shows a Spine-animated reward marker that, on a key press while its "reward" animation is
 * current, spawns one of three random pickups and sets the object manager's removeFlag. The
 * two-argument constructor draws a standalone skeleton at a fixed position. The three-argument
 * form keeps a world anchor and turns it back into a screen position on each update by subtracting
 * the map scroll, driving its skeleton through an AnimationController2.
 */
package com.taltavik.gameplay;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.engine.AnimationController2;
import com.taltavik.engine.GameObject;
import com.taltavik.engine.ObjectManager;
import com.taltavik.engine.Vector3;
import com.taltavik.graphics.Dialog2;
import com.taltavik.graphics.SpineSkeleton;

public class WatchAdReward extends GameObject implements AdCallback {
	
	SpineSkeleton skeleton;
	boolean useAttachment;
	Vector3 anchorPosition;
	
	public WatchAdReward(float x, float y)
	{
		// Both constructors tag the object with type 11111.
		type = 11111;
		position = new Vector3(x,y);
		
		skeleton = new SpineSkeleton("skeletons/watchAd", "skeleton", 0.27f, this);
		skeleton.skeleton.setPosition(position.x, position.y);
		skeleton.playAnimation(GameConfig.DEFAULT_ANIMATION, -1);
	}
	
	public WatchAdReward(float x, float y, boolean useAttachment)
	{
		type = 11111;
		this.useAttachment = useAttachment;
		position = new Vector3();
		// Converts screen coordinates into world coordinates: at scrollX 300 and x 100 the anchor
		// is 400, and update later subtracts the new scroll, so at scrollX 350 the marker sits at
		// 50.
		anchorPosition = new Vector3(GameplayScreen.levelMap.scrollX + x, GameplayScreen.levelMap.scrollY + y);
		
		skeleton = new SpineSkeleton("skeletons/watchAd", "skeleton", 0.27f, null);
		map = new AnimationController2(this, skeleton);
		skeleton.playAnimation(GameConfig.DEFAULT_ANIMATION, -1);
		// Attached mode starts the default loop on both the local skeleton and the controller's
		// skeleton; update and paint use only the controller's.
		map.spine.playAnimation(GameConfig.DEFAULT_ANIMATION, -1);
	}
	
	@Override
	public void update() {
		if(useAttachment)
		{
			position.x = anchorPosition.x - GameplayScreen.levelMap.scrollX;
			position.y = anchorPosition.y - GameplayScreen.levelMap.scrollY;
			
			map.update();
		}
		else
		{
			skeleton.update();
		}
	}

	@Override
	public void paint(PolygonSpriteBatch polygonSpriteBatch) {
		
		if(useAttachment)
		{
			SpineSkeleton.draw(polygonSpriteBatch, map.spine.skeleton);
		}
		else
		{
			SpineSkeleton.draw(polygonSpriteBatch, skeleton.skeleton);
		}
	}
	
	/**
	 * Only the standalone skeleton is moved; in attached mode update overwrites position from the
	 * anchor on every frame.
	 */
	public void setPosition(float x, float y)
	{
		position.x = x;
		position.y = y;
		
		skeleton.skeleton.setPosition(position.x, position.y);
	}
	
	public void setAnimation(String anim)
	{
		skeleton.playAnimation(anim, -1);
	}
	
	public void playAnimation(String anim)
	{
		skeleton.playAnimation(anim, 1);
	}
	
	@Override
	public void onEvent(int type, float time, String name){
	}

	@Override
	public boolean collidedWith(GameObject obj) {
		return false;
	}

	@Override
	public void onKey(int keyCode) {
		if(skeleton.currentAnimation == "reward") {
			grantReward();
		}
	}
	
	public void grantReward()
	{
		// Result 0 plays a sound and spawns a CaveTrigger with setup 25. Results 1 and 2 spawn
		// falling fruit with setup 28 or 32. Spawn points are in world coordinates, 50 above the
		// marker, or 10 above for setup 32.
		int rand = Dialog2.randomInt(3);
		if(rand == 0)
		{
			SoundManager.play(GameConfig.REWARD_SOUND);
			
			CaveTrigger caveTrigger = new CaveTrigger();
			caveTrigger.setup(25, position.x + GameplayScreen.levelMap.scrollX, position.y + GameplayScreen.levelMap.scrollY - 50);
			caveTrigger.setPosition(x, y);
			ObjectManager.activeObjects.add(caveTrigger);
		}
		else if(rand == 1)
		{
			FruitPickup fruitPickup = new FruitPickup();
			fruitPickup.isFalling= true;
			fruitPickup.setup(28, position.x + GameplayScreen.levelMap.scrollX, position.y + GameplayScreen.levelMap.scrollY - 50);
			fruitPickup.setPosition(x, y);
			ObjectManager.activeObjects.add(fruitPickup);
		}
		else if(rand == 2) {
			FruitPickup fruitPickup = new FruitPickup();
			fruitPickup.isFalling= true;
			fruitPickup.setup(32, position.x + GameplayScreen.levelMap.scrollX, position.y + GameplayScreen.levelMap.scrollY - 10);
			fruitPickup.setPosition(x, y);
			fruitPickup.isFalling= true;
			ObjectManager.activeObjects.add(fruitPickup);
		}
		
		// Set after every draw, whichever branch ran.
		ObjectManager.removeFlag = true;
	}

}
