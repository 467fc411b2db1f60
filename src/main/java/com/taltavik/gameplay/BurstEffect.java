/*
 * Plays a one-shot burst animation fixed at a world point and redraws it each frame at the
 * scrolled screen position, centred on the current frame; it never collides, and any key input
 * raises the removal flag.
 */
package com.taltavik.gameplay;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.engine.AnimationController;
import com.taltavik.engine.GameObject;
import com.taltavik.engine.ObjectManager;
import com.taltavik.engine.Vector3;
import com.taltavik.graphics.Image;

class BurstEffect extends GameObject
{
    Vector3 worldPosition;

    public BurstEffect()
    {
    }

    public void setup(float x, float y)
    {
        type = 104;
        // The world point stays fixed, so update() can rebuild the screen position from the
        // current scroll each frame.
        worldPosition = new Vector3(x, y);
        position = new Vector3();

        position.x = worldPosition.x - GameplayScreen.levelMap.scrollX;
        position.y = worldPosition.y - GameplayScreen.levelMap.scrollY;
        map = new AnimationController(this);
        map.addAnimation(AssetLoader.burstFrames, 400);
        map.play(0, true, 1);
        // This runs after the animation is set up because the upward offset of three frame heights
        // is read from it.
        position.y = position.y - map.getHeight()*3;
    }


    @Override
    public void update()
    {

        position.x = worldPosition.x - GameplayScreen.levelMap.scrollX;
        position.y = worldPosition.y - GameplayScreen.levelMap.scrollY;
        map.update();
    }

    @Override
    public boolean collidedWith(GameObject e)
    {
        return false;
    }

    @Override
    public void paint(PolygonSpriteBatch g)
    {
        Image.draw(g, map.frames[map.currentAnim][map.currentFrame], position.x - map.getWidth() / 2, position.y - map.getHeight() / 2);
    }

    @Override
    public void onKey(int keyState)
    {
        ObjectManager.removeFlag = true;
    }


    @Override
    public void onEvent(int msgId, float param, String metaData)
    {

    }
}
