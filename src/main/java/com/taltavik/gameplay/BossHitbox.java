/*
 * Keeps a small square strike box at the boss's muzzle bone and turns strikes on it into damage
 * for that boss. attachTo must run before the first update, because it sets the owner, position
 * and bounds that update reads. Each update takes the boss's screen position plus the bone's
 * offset inside its skeleton, then rebuilds the box edges from that point and the fixed size.
 * Drawing and the key and event callbacks do nothing.
 */
package com.taltavik.gameplay;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.engine.GameObject;
import com.taltavik.engine.Hitbox;
import com.taltavik.engine.Vector3;
import com.taltavik.graphics.Log;

class BossHitbox extends GameObject {

    Boss boss;                    // owner boss entity
    float width;
    float height;

    /**
     * Signed 90% of the boss animation width, negative when the skeleton is flipped; a width of
     * 300 gives +270 or −270. It is recomputed on every update.
     */
    private float facingOffset;

    public BossHitbox() {
    }

    // ==================== ATTACHMENT & SETUP ====================

    public void attachTo(Boss boss) {
        this.type = 1500;
        this.boss = boss;
        this.position = new Vector3();

        // The box is a fixed 45 px square whatever the boss skeleton's size.
        this.width = 45.0f;
        this.height = 45.0f;

        Log.print("width " + width);
        Log.print("height " + height);

        updatePosition();
        // bounds is built after updatePosition, which reads only the boss and its bones, not
        // bounds.
        this.bounds = new Hitbox(this.direction, this.state);

        computeFacingOffset(boss);
    }

    private void computeFacingOffset(Boss owner) {
        if (owner.rootBone.getSkeleton().getFlipX()) {
            facingOffset = -owner.map.getWidth() * 90 / 100;
        } else {
            facingOffset = owner.map.getWidth() * 90 / 100;
        }
    }

    // ==================== GAME LOOP ====================

    private void updatePosition() {
        // When the skeleton's flipX is set, the box is moved a full width to the other side of the bone, so
        // it stays in front of the facing.
        if (this.boss.rootBone.getSkeleton().getFlipX()) {
            position.x = boss.position.x + boss.muzzleBone.getWorldX() - boss.muzzleBone.getSkeleton().getX() - width;
            position.y = boss.position.y + boss.muzzleBone.getWorldY() - boss.muzzleBone.getSkeleton().getY() - height;
        } else {
            position.x = boss.position.x + boss.muzzleBone.getWorldX() - boss.muzzleBone.getSkeleton().getX();
            position.y = boss.position.y + boss.muzzleBone.getWorldY() - boss.muzzleBone.getSkeleton().getY() - height;
        }

        // For styles 105 and 106 during run or charge animations, the box is lowered by half its
        // height, centring it vertically on the bone instead of sitting above it.
        if ((Boss.bossState == 105 || Boss.bossState == 106)
                && (boss.map.currentAnim == GameConfig.RUN_WINDUP || boss.map.currentAnim == GameConfig.RUN_ATTACK
                        || boss.map.currentAnim == GameConfig.CHARGE_WINDUP
                        || boss.map.currentAnim == GameConfig.CHARGE_ATTACK)) {
            position.y = boss.position.y + boss.muzzleBone.getWorldY() - boss.muzzleBone.getSkeleton().getY() - height / 2.0f;
        }
    }

    /**
     * Edges come straight from position and the fixed size; the boss's hurt window is what keeps
     * one long overlap from costing several points.
     */
    private void updateBounds() {
        bounds.left = position.x;
        bounds.right = position.x + width;
        bounds.top = position.y;
        bounds.bottom = position.y + height;
    }

    @Override
    public void update() {
        updatePosition();
        updateBounds();
        computeFacingOffset(boss);
    }

    // ==================== RENDERING ====================

    @Override
    public void paint(PolygonSpriteBatch g) {
    }

    // ==================== EVENT HANDLING ====================

    @Override
    public boolean collidedWith(GameObject other) {
        // Only an object of type 2001 whose current animation id is 0 deals damage; the method
        // always returns false.
        if (other.type == 2001 && other.map.currentAnim == 0) {
            boss.takeHit();
        }
        return false;
    }

    @Override
    public void onKey(int key) {
    }

    @Override
    public void onEvent(int eventId, float value, String name) {
    }
}
