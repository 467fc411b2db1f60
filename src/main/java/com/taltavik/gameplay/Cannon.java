/*
 * Places a static cannon at a tile and keeps its screen position and hitbox in step with level
 * scrolling. Collisions from type 2001 objects play a hit sound. Key event 1 switches it to the
 * repair animation and launches the player upward.
 */
package com.taltavik.gameplay;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.engine.AnimationController;
import com.taltavik.engine.GameObject;
import com.taltavik.engine.Hitbox;
import com.taltavik.engine.Vector3;
import com.taltavik.graphics.Image;

public class Cannon extends GameObject{
	public Vector3 anchor;
	float offsetY;
	
	public Cannon() {
		type=34;
		position=new Vector3();
		anchor=new Vector3();
		map=new AnimationController(this);
		// Animation indices follow the order they are added: 0 and 1 use the cannon sheet and 2
		// uses the repair sheet. onKey plays 2 and 0.
		map.addAnimation(Image.createFrames(AssetLoader.cannonSheet,0,0,1,1), 1000);
		map.addAnimation(Image.createFrames(AssetLoader.cannonSheet,0,0,1,1), 10);
		map.addAnimation(Image.createFrames(AssetLoader.cannonRepairSheet,0,0,1,1), 500);
		
		direction=40;
		state=0;
		bounds=new Hitbox(this,direction,state);
	}	

	public void placeAt(float col,float row) {
		map.currentAnim=0;
		map.currentFrame=0;
		// col and row are pixel coordinates. The anchor sits at the tile's horizontal centre with
		// the sprite's bottom on the tile's bottom; for example, tileSize 64 and height 48 give
		// anchor.y = row + 40.
		anchor.x=(col+TileMap.tileSize/2);
		anchor.y=(row+TileMap.tileSize-map.getHeight()/2);
		position.x=(anchor.x-GameplayScreen.levelMap.scrollX);
		position.y=(anchor.y-GameplayScreen.levelMap.scrollY);
		// Shifts drawing by 20% of a tile, which is 10 for tileSize 50.
		offsetY=TileMap.tileSize*20/100;
		updateHitbox();
	}

	@Override
	public void update() {
		// Recomputed every frame because the scroll changes; anchor stays in world coordinates.
		position.x=(anchor.x-GameplayScreen.levelMap.scrollX);
		position.y=(anchor.y-GameplayScreen.levelMap.scrollY);

		map.update();
		updateHitbox();
	}

	public void updateHitbox() {
		// The box is half the sprite wide (25% on each side of centre) and runs from 25% of the
		// height above centre to 60% below it.
		bounds.left=(position.x-map.getWidth()*25/100);
		bounds.right=(position.x+map.getWidth()*25/100);

		bounds.top=(position.y-map.getHeight()*25/100);
		bounds.bottom=(position.y+map.getHeight()*60/100);
	}

	@Override
	public void paint(PolygonSpriteBatch polySpriteBatch) {
		bounds.draw(polySpriteBatch,this);

		Image.draw(polySpriteBatch, map.frames[map.currentAnim][map.currentFrame], (int)position.x - map.getWidth()/2, (int)(position.y - map.getHeight()/2) + offsetY);

	}

	@Override
	public boolean collidedWith(GameObject gameObject) {
		
		// Always returns false. A type 2001 object only triggers the sound, and only while its
		// animation 0 is current.
		if(gameObject.type==2001) {
			
			if(gameObject.map.currentAnim==0){
				SoundManager.play(GameConfig.SOUND_HIT);
            }
		}
		
		return false;
	}

	@Override
	public void onEvent(int eventId, float param, String name){

	}
	
	@Override
	public void onKey(int keyEvent) {
		if (keyEvent == 1) {
			// The bottom edge is read before the animation and hitbox change, so the cannon can be
			// re-centred with its bottom unchanged.
			int y=(int) bounds.bottom;
			
			map.play(2,  false, 1);
			bounds.update(this,direction,state);
			position.y=(y-bounds.getHeight()/2.0f);
			
			GameplayScreen.player.launchUp();
			
			SoundManager.play(GameConfig.SOUND_CANNON_REPAIR);
		}
		else if(keyEvent == 2) {
			map.play(0,  false, -1);
		}
	}
}
