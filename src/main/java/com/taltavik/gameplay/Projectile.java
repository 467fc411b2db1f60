/*
 * Throws a stone along an arc in map coordinates and converts it to screen coordinates each frame
 * by subtracting the map scroll. initProjectile must run first: it sets type 2001, picks velocity
 * and acceleration by direction, loads the flight and impact animations and builds the hitbox.
 * update accelerates, clamps, moves and adds camera and scroll movement, then raises the removal
 * flag once the stone drops well below the screen. A contact with a listed tile or object type
 * calls stopMoving, which switches to the impact animation. From then on, update only keeps the
 * stone pinned to its map spot.
 */
package com.taltavik.gameplay;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.engine.AnimationController;
import com.taltavik.engine.GameManager;
import com.taltavik.engine.GameObject;
import com.taltavik.engine.Hitbox;
import com.taltavik.engine.ObjectManager;
import com.taltavik.engine.Vector3;
import com.taltavik.graphics.Image;
import com.taltavik.graphics.SpriteSheet2;

class Projectile extends GameObject {

    Vector3 worldPosition;
    Vector3 acceleration;
    boolean movingRight;
    Vector3 scratch;

    public Projectile() {

    }

    public void initProjectile(float x, float y, boolean movingRight) {
        type = 2001;

        this.movingRight = movingRight;

        // Map coordinates of the projectile; "position" holds its screen coordinates,
        // which change as the map scrolls.
        worldPosition = new Vector3(GameplayScreen.levelMap.scrollX + x, GameplayScreen.levelMap.scrollY + y);
        position = new Vector3();

        // Both directions start at vertical velocity -6 and add 0.5 per frame, so the stone rises
        // for 12 frames before it falls. Horizontal speed grows by 0.8 per frame from 5.
        if (movingRight) {
            velocity = new Vector3(5, -6);
            acceleration = new Vector3(0.8f, 0.5f);
        } else {
            velocity = new Vector3(-5, -6);
            acceleration = new Vector3(-0.8f, 0.5f);
        }

        // Set up the sprite sheet.
        map = new AnimationController(this);
        map.addAnimation(AssetLoader.stoneFrames, 500);
        map.addAnimation(AssetLoader.stoneImpactFrames, 300);

        bounds = new Hitbox(this, direction, state);

        position.x = worldPosition.x - GameplayScreen.levelMap.scrollX;
        position.y = worldPosition.y - GameplayScreen.levelMap.scrollY;

        scratch = new Vector3();
    }

    @Override
    public void update() {

        // Once it has hit something it stays where it was while the impact animation plays.
        if (map.currentAnim == 1) {
            position.x = worldPosition.x - GameplayScreen.levelMap.scrollX;
            position.y = worldPosition.y - GameplayScreen.levelMap.scrollY;
            map.update();
            return;
        }

        // Moving right, velocity.x runs 5, 5.8, 6.6 and so on, and it is capped at 12 after nine
        // steps. The left case mirrors this with -12.
        velocity.x += acceleration.x;

        if (movingRight) {
            if (velocity.x > 12)
                velocity.x = 12;
        } else {
            if (velocity.x < -12)
                velocity.x = -12;
        }

        // Only the downward speed is capped. It reaches 12 thirty-six frames after launch.
        velocity.y += acceleration.y;
        if (velocity.y > 12)
            velocity.y = 12;

        // Move the object according to velocity.
        worldPosition.x += velocity.x;
        worldPosition.y += velocity.y;

        // Follow the camera and map scrolling.
        worldPosition.x += GameplayScreen.instance.cameraDeltaX;
        worldPosition.y += GameplayScreen.levelMap.scrollSpeedY;

        position.x = worldPosition.x - GameplayScreen.levelMap.scrollX;
        position.y = worldPosition.y - GameplayScreen.levelMap.scrollY;

        // With a screen height of 480, this triggers once the stone's screen y passes 576.
        if (position.y > GameManager.screenHeight * 120 / 100)
            ObjectManager.removeFlag = true;

        map.update();
        bounds.update(this, direction, state);
    }

    @Override
    public void onEvent(int message, float data1, String data2) {

    }

    @Override
    public void paint(PolygonSpriteBatch g) {
        Image.draw(g, map.frames[map.currentAnim][map.currentFrame], position.x - map.getWidth() / 2, position.y - map.getHeight() / 2);
    }

    @Override
    public boolean collidedWith(GameObject col) {

        // If it hasn't hit anything yet and touches one of the listed tiles or objects, stop the flight.
        if (map.currentAnim != 1 && (MathUtils.containsInt(GameplayScreen.levelMap.spawnTileIds, col.type) || col.type == 1500 ||
                MathUtils.containsInt(GameplayScreen.levelMap.enemyTileIds, col.type) || col.type == 15222)) {
            stopMoving();
        }

        return false;
    }

    public void stopMoving() {
        // Switch to the impact animation.
        map.play(1, false, 1);
        // Velocity and acceleration are both zeroed, so the stone carries no motion into the
        // impact state.
        velocity.x = 0;
        velocity.y = 0;
        acceleration.x = 0;
        acceleration.y = 0;
    }

    @Override
    public void onKey(int key) {
        if (key == 1)
            ObjectManager.removeFlag = true;
    }

}
