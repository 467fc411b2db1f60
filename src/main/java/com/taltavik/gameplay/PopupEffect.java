/*
 * Plays a one-shot popup animation pinned to a world point. Each frame it re-derives the screen
 * position from the level scroll and draws the current frame centred there. It takes no
 * collisions, and any key input raises the removal flag.
 */
package com.taltavik.gameplay;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.engine.AnimationController;
import com.taltavik.engine.GameObject;
import com.taltavik.engine.ObjectManager;
import com.taltavik.engine.Vector3;
import com.taltavik.graphics.Image;

class PopupEffect extends GameObject
{
    Vector3 worldPosition;

    public PopupEffect()
    {
    }

    public void setup(float x, float y)
    {
        type = 103;
        // The world point stays fixed; only the scroll changes the screen position.
        worldPosition = new Vector3(x, y);
        position=new Vector3();
        position.x = worldPosition.x - GameplayScreen.levelMap.scrollX;
        position.y = worldPosition.y - GameplayScreen.levelMap.scrollY;
        map = new AnimationController(this);
        map.addAnimation(AssetLoader.popupFrames, 600);
        map.play(0, true, 1);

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
        // Half the frame size is subtracted so the frame is centred on position.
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
