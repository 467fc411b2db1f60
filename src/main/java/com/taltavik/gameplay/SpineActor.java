/*
 * Shows a Spine skeleton placed on a tile, playing an idle animation chosen by id and following
 * the level scroll each frame. It takes no collisions or keys. When its animation sends event 1
 * while it is on screen, it plays the bounce sound.
 */
package com.taltavik.gameplay;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.engine.AnimationController2;
import com.taltavik.engine.GameManager;
import com.taltavik.engine.GameObject;
import com.taltavik.engine.Vector3;
import com.taltavik.graphics.SpineSkeleton;

class SpineActor extends GameObject
{
    Bone rootBone;
    Vector3 worldPosition;

    public SpineActor()
    {
    }

    public void setup(int itemId, float x, float y)
    {
    	this.type = itemId;
        // Position is allocated before setPosition, which writes into it.
        position = new Vector3();
    	initSkeleton();
    	setPosition(x,y);
    }

    private void initSkeleton()
    {
        SpineSkeleton spine = new SpineSkeleton(this, AssetLoader.spineActorAtlas, AssetLoader.spineActorData);
        map = new AnimationController2(this, spine);

    	// An idle animation is played only for ids 88, 80, 96 and 104; other ids get none chosen
    	// here.
    	playAnimationForId();
        rootBone = spine.skeleton.findBone("root");
    }

    private void playAnimationForId()
    {
        if(type == 88)
        {
            map.play(GameConfig.ANIM_IDLE_A, false, -1);
        }
        else if(type == 80)
        {
            map.play(GameConfig.ANIM_IDLE_B, false, -1);
        }
        else if(type == 96)
        {
            map.play(GameConfig.ANIM_IDLE_C, false, -1);
        }
        else if(type == 104)
        {
            map.play(GameConfig.ANIM_IDLE_D, false, -1);
        }
    }

    private void setPosition(float x, float y)
    {
    	worldPosition=new Vector3();
        // The skeleton's origin is centred on the tile in both axes.
        worldPosition.x = TileMap.tileSize / 2 + x;
        worldPosition.y = TileMap.tileSize / 2 + y;

        position.x = worldPosition.x - GameplayScreen.levelMap.scrollX;
        position.y = worldPosition.y - GameplayScreen.levelMap.scrollY;

    }

    @Override
	public void update()
    {
    	// The world position never changes; only the scroll moves the actor on screen.
    	position.x = worldPosition.x - GameplayScreen.levelMap.scrollX;
        position.y = worldPosition.y - GameplayScreen.levelMap.scrollY;
        map.update();
    }

    @Override
	public void paint(PolygonSpriteBatch g)
    {
        SpineSkeleton.draw(g, map.spine.skeleton);
    }

    @Override
    public boolean collidedWith(GameObject e)
    {
        return false;
    }

	@Override
	public void onKey(int keyState) 
	{
	    
	}

	@Override
	public void onEvent(int msgId, float param, String metaData)
	{
		if (msgId == 1)
		{
            // The sound is skipped while the actor is off screen, though the event still arrives.
            if(isOnScreen())
            {
                //sound effect
                SoundManager.play(GameConfig.SOUND_BOUNCE);
            }
		}
	}

	public boolean isOnScreen()
    {
        // true while the position lies inside the screen
        return  position.x > 0 && position.x < GameManager.screenWidth &&
                position.y > 0 && position.y < GameManager.screenHeight;
    }
}
