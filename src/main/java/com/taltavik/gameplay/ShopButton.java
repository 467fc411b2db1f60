/*
 * Shows a shop button as a Spine skeleton at scale 0.4, placed once at its constructor coordinates
 * and looping the idle animation. update only advances the skeleton and paint draws it. It ignores
 * keys and events and reports no collision.
 */
package com.taltavik.gameplay;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.engine.GameObject;
import com.taltavik.engine.Vector3;
import com.taltavik.graphics.SpineSkeleton;

public class ShopButton extends GameObject {
    SpineSkeleton skeleton;

    public ShopButton(float x, float y) {
        type = 11111;

        position = new Vector3(x, y);
        skeleton = new SpineSkeleton("skeletons/shopButton", "skeleton", 0.4f, this);
        skeleton.skeleton.setPosition(position.x, position.y);
        skeleton.setAnimation(GameConfig.ANIM_IDLE, true);
    }

    @Override
    public void update() {
        skeleton.update();
    }

    @Override
    public void paint(PolygonSpriteBatch g) {
        SpineSkeleton.draw(g, skeleton.skeleton);
    }

    @Override
    public void onKey(int keyCode) {

    }

    @Override
    public void onEvent(int id, float value, String name) {

    }

    @Override
    public boolean collidedWith(GameObject other) {
        return false;
    }
}
