/*
 * Handles a Spine-animated door that init registers with the gameplay screen and that update
 * tracks against level scrolling. The first collision while closed records a respawn point and
 * starts the opening animation. It also clears the active door unless idle and may start player
 * immunity; a key event then moves the door to the opened animation. isOpened is static, so it is
 * shared by every door until resetOpened.
 */
package com.taltavik.gameplay;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.engine.AnimationController2;
import com.taltavik.engine.GameObject;
import com.taltavik.engine.Hitbox;
import com.taltavik.engine.Vector3;
import com.taltavik.graphics.SpineSkeleton;

public class Door extends GameObject {
	public static boolean isOpened;
	
	public static void resetOpened() {
		isOpened = false;
	}
	
	Vector3 worldPosition;
	
	public Door(boolean idle) {
		onIdle = idle;
	}

	/**
	 * Must run before update or paint, which use the position, map and bounds created here.
	 */
	public void init(int type,float col,float row) {
		this.type=type;
		
		worldPosition=new Vector3(col,row);
		position=new Vector3();

		SpineSkeleton skeleton=new SpineSkeleton(this,AssetLoader.doorAtlas,AssetLoader.doorSkeleton);
		map=new AnimationController2(this,skeleton);
		map.play(GameConfig.DOOR_CLOSED,false,-1);
		// bounds.getHeight() in the y adjustment below is read after these updates and after the
		// Hitbox is created.
		map.update();
		map.update();
		map.update();

		direction=50;
		state=10;
		bounds=new Hitbox(this,direction,state);

		// Lowers the centre by one tile minus half the hitbox height; tileSize 64 and height 100
		// give row + 14.
		worldPosition.y = worldPosition.y + (TileMap.tileSize * 100 / 100 ) - (bounds.getHeight() * 50.0f / 100.0f); // Y postion

		position.x=(worldPosition.x-GameplayScreen.levelMap.scrollX);
		position.y=(worldPosition.y-GameplayScreen.levelMap.scrollY);
		
		map.update();
		map.update();
		map.update();

		bounds.update(this,direction,state);
		
		GameplayScreen.instance.addObject(this);
	}

	@Override
	public void update() {

		position.x=(worldPosition.x-GameplayScreen.levelMap.scrollX);
		position.y=(worldPosition.y-GameplayScreen.levelMap.scrollY);

		map.update();
		bounds.update(this,direction,state);
	}

	@Override
	public void paint(PolygonSpriteBatch polySpriteBatch) {
		bounds.draw(polySpriteBatch,this);
		SpineSkeleton.draw(polySpriteBatch,map.spine.skeleton);
	}
	
	@Override
	public boolean collidedWith(GameObject gameObject) {
		// Any colliding object triggers this, but only while DOOR_CLOSED is the current animation.
		if(map.currentAnim==GameConfig.DOOR_CLOSED) {
			// The respawn point is in world coordinates, with y at the hitbox's bottom edge
			// (centre plus half its height).
			GameplayScreen.instance.respawnPoint.x = position.x + GameplayScreen.levelMap.scrollX;
			GameplayScreen.instance.respawnPoint.y = position.y + (bounds.getHeight() / 2.0f) + GameplayScreen.levelMap.scrollY;
			
			map.play(GameConfig.DOOR_OPENING,  false, 1);
			SoundManager.play(GameConfig.SOUND_DOOR_OPEN);
			
			if(!onIdle)
				GameplayScreen.instance.activeDoor=null;
			
			if(PlayerCharacter.cutsceneActive)
				Shop.refillHealth();
			
			if(PlayerCharacter.stunDelay > 0) {
				isOpened = true;
				GameplayScreen.player.immunityTimer = new FrameTimer(PlayerCharacter.stunDelay);
				GameplayScreen.player.immunityTimer.start();
			}
		}
		
		return false;
	}

	@Override
	public void onKey(int keyEvent) {
		if(keyEvent == GameConfig.DOOR_OPENING)
			map.play(GameConfig.DOOR_OPENED,  false, -1);
	}

	@Override
	public void onEvent(int eventId, float eventParam, String eventSource){
		
	}
	
	public static void preload() {
	}

	boolean onIdle;
}
