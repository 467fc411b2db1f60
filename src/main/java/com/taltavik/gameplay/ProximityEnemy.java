/*
 * A hanging enemy that swings harder as the player nears horizontally and drops once the player is
 * within 70 pixels. It plays its second image after finding ground below. setup registers the
 * object with the gameplay screen itself. The hitbox must exist before placement, because
 * placement reads its height. While the first animation plays, a touching type 0 object takes one
 * hit of damage, at most once per enemy.
 */
package com.taltavik.gameplay;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.engine.AnimationController;
import com.taltavik.engine.GameObject;
import com.taltavik.engine.Hitbox;
import com.taltavik.engine.Vector3;
import com.taltavik.graphics.Image;

public class ProximityEnemy extends GameObject {

    Vector3 anchor;
    boolean isChasing;
    private boolean hasTriggered;
    float swingAmplitude = 0.0f;
    float swingPhase = 0.0f;

    public void setup(int type, float x, float y) {
        this.type = type;
        position = new Vector3();
        velocity = new Vector3(0, 2.0f);
        direction = 20;
        map = new AnimationController(this);
        map.addAnimation(new Image[]{AssetLoader.proximityEnemyImage1}, 500);
        map.addAnimation(new Image[]{AssetLoader.proximityEnemyImage2}, 500);
        this.createHitbox();
        // Runs after createHitbox because placement uses the hitbox height.
        placeAboveGround(x, y);
        GameplayScreen.instance.addObject(this);
    }

    private void createHitbox() {
        state = 13;
        bounds = new Hitbox(this, direction, state);
    }

    private void placeAboveGround(float x, float y) {
        anchor = new Vector3();
        anchor.x = TileMap.tileSize / 2 + x;
        // The hitbox's far edge lines up with the tile's far edge (y + tileSize).
        anchor.y = TileMap.tileSize + y - bounds.getHeight() / 2.0f;

        position.x = anchor.x - GameplayScreen.levelMap.scrollX;
        position.y = anchor.y - GameplayScreen.levelMap.scrollY;
    }

    @Override
    public void onKey(int key) {
    }

    @Override
    public void onEvent(int id, float value, String str) {
    }

    @Override
    public void update() {
        float dist = Math.abs(GameplayScreen.player.position.x - position.x);

        if (map.currentAnim == 0) {
            // Swing harder as the player approaches; start falling once close
            if (dist < 450 && dist > 70) {
                // Amplitude rises linearly as the player nears: dist 450 gives 0, dist 290 gives 2
                // and dist 70 gives 4.75. swingPhase advances 0.2 per frame and drives the sine in
                // paint.
                swingAmplitude = ((450 - dist) * 2) / 160.0f;
                swingPhase += 0.2f;
            } else if (dist <= 70) {
                // isChasing is never cleared, so once the player comes this close the enemy keeps
                // falling.
                isChasing = true;
            }
            if (isChasing) {
                anchor.x += velocity.x;
                anchor.y += velocity.y;
                // Ground is probed 20% of the frame height past the anchor, and on a hit the
                // second animation is played.
                if (GameplayScreen.levelMap.findCollisionAt((int) (anchor.x), (int) (anchor.y + map.getHeight() * 0.2f), true) != null) {
                    position.y = position.y + map.getHeight();
                    map.play(1, true, -1);
                } else {
                    position.y = position.y + velocity.y;
                    // Fall speed starts at 2 and grows by 0.4 per frame up to 8, which it reaches
                    // after 15 frames without ground.
                    velocity.y += 0.4f;
                    if (velocity.y > 8) {
                        velocity.y = 8.0f;
                    }
                }
            }
        }

        position.x = anchor.x - GameplayScreen.levelMap.scrollX;
        position.y = anchor.y - GameplayScreen.levelMap.scrollY;

        bounds.update(this, direction, state);
        map.update();

    }

    @Override
    public void paint(PolygonSpriteBatch g) {
        // The sprite rotates about a point half the frame width across and 20 pixels down, by the
        // amplitude times sin(phase).
        Image.draw(g, map.frames[map.currentAnim][map.currentFrame], (int) (position.x - map.getWidth() / 2), (int) (position.y - map.getHeight() / 2), map.getWidth() / 2, 20.0f, (float)(swingAmplitude * Math.sin(swingPhase)), 1f, 1f);
    }

    @Override
    public boolean collidedWith(GameObject other) {
        if (other.type == 0) {
            if (map.currentAnim == 0) {
                if (!hasTriggered) {
                    // dir is -1 when the enemy is to the right of the player and 1 otherwise. The
                    // cast relies on type 0 objects being PlayerCharacter instances.
                    float dir = position.x > ((PlayerCharacter) other).position.x ? -1 : 1;
                    ((PlayerCharacter) other).takeDamage(false, 1, dir, 1);
                    // Setting this flag means damage is dealt at most once per enemy.
                    hasTriggered = true;
                }
            }
        }else if(other.type == 2001){
            // Type 2001 only plays the alert sound.
            SoundManager.play(GameConfig.alertSound);
        }
        return false;
    }

}
