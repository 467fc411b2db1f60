/*
 * Drives a companion sprite each frame. update either eases its position toward targetPos or
 * places it at a fixed offset beside the player, mirroring the player's facing, and then advances
 * its Spine animation; paint draws that skeleton. Key and event callbacks are empty, and
 * collidedWith always returns false.
 */
package com.taltavik.gameplay;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.engine.AnimationController2;
import com.taltavik.engine.GameObject;
import com.taltavik.engine.Vector3;
import com.taltavik.graphics.SpineSkeleton;

/**
 * Companion that stays beside the player, on the side chosen by the player skeleton's flipX, or eases toward
 * targetPos while chasing.
 */
class GenieEnemy extends GameObject {

    public Vector3 lastPos;
    public Bone bone;
    public boolean chasing;
    public Vector3 targetPos;

    public GenieEnemy() {
        map = new AnimationController2(this, new SpineSkeleton("skeletons/gameworld/genie",
                "genie", 0.1f, null));
        map.play(GameConfig.GENIE_ANIMATION, false, -1);

        // The root bone gives update access to the skeleton whose flipX it sets.
        bone = map.spine.skeleton.findBone("root");
        position = new Vector3();
        chasing = false;
        lastPos  = new Vector3();
        targetPos = new Vector3();
    }

    @Override
    public void onKey(int key) {

    }

    @Override
    public void update() {
        if (chasing) {
            // Chasing ignores the player entirely: both axes drift toward targetPos with the same
            // 0.012 factor, and the skeleton's flip is left as it was.
            position.x = MathUtils.lerp(position.x, targetPos.x, 0.012f);
            position.y = MathUtils.lerp(position.y, targetPos.y, 0.012f);

        } else {
            // Offset two hitbox widths to the player's side, and position.y minus 60% of the
            // hitbox height. Its skeleton's flipX mirrors the player's.
            if (GameplayScreen.player.rootBone.getSkeleton().getFlipX()) {
                // When the player is flipped, the genie goes to the +x side. With player x at 100
                // and a hitbox width of 30, it sits at 160, or at 40 when the player is not
                // flipped.
                position.x = GameplayScreen.player.position.x + GameplayScreen.player.bounds.getWidth() * 2f;
                position.y = GameplayScreen.player.position.y - GameplayScreen.player.bounds.getHeight() * 60f / 100f;
                bone.getSkeleton().setFlipX(true);
            } else {
                position.x = GameplayScreen.player.position.x - GameplayScreen.player.bounds.getWidth() * 2f;
                position.y = GameplayScreen.player.position.y - GameplayScreen.player.bounds.getHeight() * 60f / 100f;
                bone.getSkeleton().setFlipX(false);
            }
        }


        // Runs after both branches, so the animation advances whether the genie is chasing or
        // following.
        map.update();
    }

    @Override
    public void paint(PolygonSpriteBatch g) {
        SpineSkeleton.draw(g, map.spine.skeleton);
    }

    @Override
    public boolean collidedWith(GameObject g) {
        return false;
    }

    @Override
    public void onEvent(int code, float data, String sdata) {

    }
}
