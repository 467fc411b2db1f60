/*
 * Moves one enemy in world coordinates and derives its screen position from the level's scroll
 * every frame. init must run first: it builds the animations, the hitbox and the patrol box, and
 * picks the starting patrol direction. Each update applies the flee velocity and then the patrol
 * step to worldPosition, turns and animates the sprite, and checks the boss. Collisions and hits
 * go through takeHit and flee, which share the health bar. After fleeing, the enemy sets
 * ObjectManager.removeFlag once it passes screenHeight.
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

/**
 * Enemy that patrols back and forth, horizontally for type 54 and vertically otherwise. It flees
 * when the boss is finished, when a player with hasGenie touches it, or when its timer runs
 * out.
 */
class OscillatingEnemy extends GameObject {
    float minX;
    float maxX;
    float minY;
    float maxY;
    /**
     * The patrol step per frame. At most one axis is set here; flee zeroes both.
     */
    Vector3 patrolVelocity;
    /**
     * The authoritative position; update recomputes position from it and the scroll every frame.
     */
    Vector3 worldPosition;
    private Vector3 impulse;
    /**
     * Selects which of the two animation controllers is updated and drawn.
     */
    boolean movingRight; // direction
    com.taltavik.engine.TileMap rightAnim;
    /**
     * The dead zone for facing the player. With a screen 800 wide it is 80, so the enemy turns
     * only when the player is more than 80 away horizontally.
     */
    float tolerance = GameManager.screenWidth * 10 / 100;

    public boolean fleeing;

    public OscillatingEnemy() {
    }

    public void init(int t, float x, float y) {
        type = t;
        position = new Vector3();
        velocity = new Vector3();

        // The spawn point is shifted by half a tile before anything else, so the patrol box and
        // the patrol direction both use the shifted point.
        x += (TileMap.tileSize / 2);
        y += (TileMap.tileSize / 2);


        createAnimations();
        createHitbox();
        // Must come after createHitbox, because syncPosition reads bounds.getHeight().
        // worldPosition.x gains a further half tile: with a tileSize of 32, a spawn x of 64
        // becomes 80 here and 96 in worldPosition.
        syncPosition(x, y);

        healthBar = new HealthBar(this, 1);
        patrolVelocity = new Vector3();
        if (type == 54) {
            // The horizontal patrol starts toward the player.
            patrolVelocity.x = computeSpeed(x);
        } else {
            patrolVelocity.y = 1.5f;
        }
        impulse = new Vector3();
        // The patrol range is three tiles either side of the shifted spawn point, in world
        // coordinates (worldPosition).
        minX = x - (TileMapRenderer.tileSize * 3);
        maxX = x + (TileMapRenderer.tileSize * 3);
        minY = y - (TileMapRenderer.tileSize * 3);
        maxY = y + (TileMapRenderer.tileSize * 3);

        fleeing = false;
    }

    private void createHitbox() {
        // update passes these same values back into bounds.update every frame.
        direction = 75;
        state = 75;
        bounds = new Hitbox(this, direction, state);
    }

    private void createAnimations() {
        map = new AnimationController(this);
        // Both controllers load the same frames, so both facings use one frame set.
        map.addAnimation(AssetLoader.oscillatingEnemyFrames, 325);
        rightAnim = new AnimationController(this);
        rightAnim.addAnimation(AssetLoader.oscillatingEnemyFrames, 325);
    }

    private float computeSpeed(float x) {
        int result = 1;
        // Compares the player's world x (screen x plus scrollX) with the spawn x. For example, a
        // player at world x 50 and a spawn at 200 give -1.5, so the enemy moves left.
        if (GameplayScreen.player.position.x + GameplayScreen.levelMap.scrollX < x) {
            result = -1;
            movingRight = false;
        } else {
            movingRight = true;
        }
        return result * 1.5f;
    }

    private void syncPosition(float startX, float startY) {
        worldPosition = new Vector3();
        worldPosition.x = startX + TileMap.tileSize / 2;
        worldPosition.y = startY + TileMap.tileSize - bounds.getHeight() / 2.0f;
        // position is the screen-space copy of worldPosition, offset by the camera.
        position.x = worldPosition.x - GameplayScreen.levelMap.scrollX;
        position.y = worldPosition.y - GameplayScreen.levelMap.scrollY;
    }

    @Override
    public void update() {

        healthBar.update();
        // velocity stays zero until flee() sets an impulse. Patrol motion comes only from
        // patrolVelocity.
        updateImpulse();
        // Flee velocity is applied before the patrol step. Both move the enemy until flee zeroes
        // patrolVelocity.
        worldPosition.x += velocity.x;
        worldPosition.y += velocity.y;
        if (type == 54) {
            updateHorizontal();
        } else {
            updateVertical();
            // Only the vertical patroller turns toward the player's side; the horizontal one faces
            // its direction of travel. The check uses last frame's screen position, since position
            // is refreshed just below.
            updateDirection();
        }
        position.x = worldPosition.x - GameplayScreen.levelMap.scrollX;
        position.y = worldPosition.y - GameplayScreen.levelMap.scrollY;
        if (!fleeing) {
            if (movingRight) {
                rightAnim.update();
            } else {
                map.update();
            }

            // Checked on every frame until the enemy flees, so any enemy still alive when the boss
            // finishes flees on its next update.
            if(Boss.isFinished){
                flee();
            }
        } else {
            // Removal waits until position.y minus the hitbox height exceeds screenHeight.
            if (position.y - bounds.getHeight() > GameManager.screenHeight)
                ObjectManager.removeFlag = true;
        }

        // Runs in both branches, so the hitbox keeps following a fleeing enemy.
        bounds.update(this, direction, state);
    }

    private void updateDirection() {
        // Inside the dead zone, movingRight keeps its last value.
        if (position.x - tolerance > GameplayScreen.player.position.x) {
            movingRight = false;
        } else if (position.x + tolerance < GameplayScreen.player.position.x) {
            movingRight = true;
        }
    }

    private void updateVertical() {

        if (patrolVelocity.y > 0) {
            worldPosition.y += patrolVelocity.y;
            // Turns only after overshooting. At speed 1.5 with maxY 200, a step from 199.5 reaches
            // 201 before the direction reverses.
            if (worldPosition.y > maxY) {
                patrolVelocity.y = -patrolVelocity.y;
            }
        } else {
            worldPosition.y += patrolVelocity.y;
            if (worldPosition.y < minY) {
                // After flee, patrolVelocity is zero, so this branch runs every frame but adds
                // nothing and the patrol never resumes.
                patrolVelocity.y = Math.abs(patrolVelocity.y);
            }
        }

    }

    private void updateHorizontal() {
        if (patrolVelocity.x > 0) {
            worldPosition.x += patrolVelocity.x;
            // The reversal also flips movingRight, so the sprite faces the new direction.
            if (worldPosition.x > maxX) {
                patrolVelocity.x = -patrolVelocity.x;
                movingRight = false;
            }
        } else {
            worldPosition.x += patrolVelocity.x;
            if (worldPosition.x < minX) {
                patrolVelocity.x = Math.abs(patrolVelocity.x);
                movingRight = true;
            }
        }
    }

    private void updateImpulse() {
        // The sign of the impulse picks which cap applies. x speed grows by 0.5 a frame and hits 4
        // after 8 frames; a zero impulse takes the else branch and changes nothing.
        if (impulse.x > 0) {
            velocity.x += impulse.x;
            if (velocity.x > 4) {
                velocity.x = 4;
            }
        } else {
            velocity.x += impulse.x;
            if (velocity.x < -4) {
                velocity.x = -4;
            }
        }
        velocity.y += impulse.y;
        // Only the positive y speed is capped. Starting from -8 and adding 0.5 a frame, it reaches
        // 15 after 46 frames.
        if (velocity.y > 15) {
            velocity.y = 15;
        }
    }

    @Override
    public void paint(PolygonSpriteBatch g) {
        // The hitbox is drawn first, under the sprite.
        bounds.draw(g, this);
        if (movingRight) {
            // Each frame is centred on position by subtracting half of the controller's width and
            // height.
            Image.draw(
                    g,
                    rightAnim.frames[rightAnim.currentAnim][rightAnim.currentFrame],
                    position.x - rightAnim.getWidth() / 2,
                    position.y - rightAnim.getHeight() / 2);

        } else {
            Image.draw(
                    g,
                    map.frames[map.currentAnim][map.currentFrame],
                    position.x - map.getWidth() / 2,
                    position.y - map.getHeight() / 2);
        }
    }

    @Override
    public void onKey(int key) {
        if (key == GameConfig.ENEMY_HIT || key == GameConfig.WEAPON_HIT) takeHit(GameConfig.SOUND_HIT);
    }

    @Override
    public boolean collidedWith(GameObject g) {
        // Type 0 is cast to PlayerCharacter. A fleeing enemy neither hurts the player nor reacts
        // to touching it.
        if (g.type == 0 && fleeing == false) {
            if (((PlayerCharacter) g).hasGenie) {
                flee();

            } else {
                ((PlayerCharacter) g).onEnemyHit(this);
            }
        } else if (g.type == 2001) {
            // An object of type 2001 counts as a weapon hit only while its map's currentAnim is 0.
            if (g.map.currentAnim == 0) {
                onKey(GameConfig.WEAPON_HIT);
            }

        }
        // Returns false whatever the branches above did.
        return false;
    }

    public void takeHit(Object sound) {
        // Counts healthBar.segmentCount down. The hit that brings it to zero sets timerExpired
        // and flees; earlier hits only play the sound.
        if (healthBar.segmentCount > 0) {
            healthBar.segmentCount--;
            if (healthBar.segmentCount <= 0) {
                GameplayScreen.timerExpired = true;
                flee();
            } else {
                SoundManager.play(sound);
            }
        }
    }

    @Override
    public void onEvent(int code, float data, String sdata) {
    }

    /**
     * Every path to flee in this class checks first. collidedWith needs fleeing to be false,
     * update calls it only while not fleeing, and takeHit needs a positive segmentCount, which
     * flee zeroes. So flee runs at most once through these paths.
     */
    private void flee() {
        // Zeroing segmentCount makes later hits do nothing.
        healthBar.segmentCount = 0;
        // Pushes away from the player. velocity.y starts at -8, and impulse.y of 0.5 per frame
        // cancels it after 16 frames. Patrol stops because patrolVelocity is zeroed.
        if (GameplayScreen.player.position.x < position.x) {
            // When the player is left of the enemy, the impulse is +0.5 and the enemy drifts
            // toward larger x.
            impulse.x = 0.5f;

        } else {
            impulse.x = -0.5f;
        }
        impulse.y = 0.5f;
        velocity.y = -8;

        patrolVelocity.x = 0;
        patrolVelocity.y = 0;
        fleeing = true;
        // Setting fleeing also stops animation updates, the boss check and player collisions.
        SoundManager.play(GameConfig.FLEE_SOUND);

    }

}
