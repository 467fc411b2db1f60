/*
 * Drives a flying enemy whose state is the current animation id in its AnimationController2. Each
 * tick, update reads map.currentAnim to pick the motion, and the play calls in update, onKey,
 * onEvent and fleeAway switch between states. init must build the skeleton, then the hitbox, then
 * the position, because each step reads what the step before it created. Movement is added to
 * worldPosition and copied to the screen position by subtracting the map scroll. Player contact
 * and projectile hits both lead to fleeAway, which starts an impulse-driven fall in DEFEAT that
 * ends with a removal flag.
 */
package com.taltavik.gameplay;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.engine.GameManager;
import com.esotericsoftware.spine.Bone;
import com.taltavik.engine.AnimationController2;
import com.taltavik.engine.GameObject;
import com.taltavik.engine.Hitbox;
import com.taltavik.engine.ObjectManager;
import com.taltavik.engine.Vector3;
import com.taltavik.graphics.Log;
import com.taltavik.graphics.SpineSkeleton;

/**
 * Flying enemy in two forms. Type 208 uses the large skeleton and only moves sideways in SWOOP.
 * Other types use the small skeleton and cycle HOVER → RISE → DIVE → SETTLE → HOVER. worldPosition is
 * the world position, and position is that minus the map scroll.
 */
class Bird extends GameObject {
    Vector3 worldPosition;
    /**
     * Offset applied to position only while the skeleton is posed; set to 10% of the hitbox
     * height, so a 40 px hitbox gives 4.
     */
    float bobAmount;

    /**
     * Horizontal screen distance to the player within which a hovering bird counts toward rising;
     * set to one full screen width.
     */
    float triggerDistance;

    // --- Active State: --- for small bird
    float baseY;
    float targetY;
    float hoverY;
    /**
     * Counts update ticks spent within triggerDistance while in HOVER; reset to 0 when the rise
     * starts.
     */
    private int waitTicks;
    /**
     * Per-tick change added to velocity, used only in DEFEAT and set by fleeAway.
     */
    private Vector3 impulse;
    /**
     * Sideways step per tick for the large bird in SWOOP: 2.5 or -2.5 from computeFacing.
     */
    private float moveSpeed;

    private Bone rootBone;

    /**
     * 0 while waiting, 1 once the dive's release event has arrived; SETTLE sets it back to 0 when
     * it ends.
     */
    private int releaseEvent;

    public Bird() {
    }

    public void init(int type, float x, float y) {
        this.type = type;

        position = new Vector3();
        velocity = new Vector3(0.0f, 0.0f);

        initSkeleton(); // anim init
        createHitbox(); // animation data & depends on AnimationController
        setPosition(x, y); // depends on animation

        // The large bird picks its sideways direction once, at spawn, and gets 2 health segments;
        // small birds get 3.
        if (this.type == 208) {
            // active
            moveSpeed = computeFacing(x);
            healthBar = new HealthBar(this, 2);
        } else {
            healthBar = new HealthBar(this, 3);
        }
        // active
        waitTicks = 0;
        impulse = new Vector3();

        Log.log("position          " + position);

        // Registration comes last, after every field that update and collidedWith read has been
        // set.
        GameplayScreen.instance.addObject(this);
    }

    /**
     * Also caches the root bone, whose skeleton is flipped to make the bird face left or right.
     */
    private void initSkeleton() {
        // Spine setup: skeleton + controller
        if (this.type == 208) {
            SpineSkeleton skeleton = new SpineSkeleton(this,
                    AssetLoader.BIRD_ATLAS,
                    AssetLoader.BIRD_SKELETON_LARGE);
            map = new AnimationController2(this, skeleton);
            rootBone = skeleton.skeleton.findBone("root");
            map.play(GameConfig.ANIM_SWOOP, false, -1);
        } else {
            SpineSkeleton skeleton = new SpineSkeleton(this,
                    AssetLoader.BIRD_ATLAS,
                    AssetLoader.BIRD_SKELETON_SMALL);
            map = new AnimationController2(this, skeleton);
            rootBone = skeleton.skeleton.findBone("root");
            map.play(GameConfig.ANIM_HOVER, false, 1);
        }
    }

    // large bird
    private float computeFacing(float x) {
        float speed = 2.5f;
        int dir;

        // The player's world x is its screen x plus scrollX, compared with the spawn x; e.g. a
        // player at screen x 100 with scrollX 400 is at 500, so a bird spawned at 700 flips and
        // gets -2.5.
        if (GameplayScreen.player.position.x + GameplayScreen.levelMap.scrollX < x) {
            dir = -1;
            rootBone.getSkeleton().setFlipX(true);
        } else {
            rootBone.getSkeleton().setFlipX(false);
            dir = 1;
        }

        speed *= dir;

        return speed;
    }

    private void createHitbox() {
        state = 0;
        bounds = new Hitbox(this, direction, state);
        bobAmount = (bounds.getHeight() * 10) / 100;
    }

    private void setPosition(float x, float y) {
        // start position(world coords):
        worldPosition = new Vector3();

        // initial pos in world coord:
        worldPosition.x = TileMapRenderer.tileSize / 2 + x;
        // tileSize/2 centres the bird on its spawn tile, and subtracting half the hitbox height
        // lifts it from the tile's lower edge; with tileSize 32, x 64, y 96 and height 40, the
        // world position is (80, 108).
        worldPosition.y = TileMapRenderer.tileSize + y - bounds.getHeight() / 2.0f;
        baseY = worldPosition.y;

        // screen coordinates:
        position.x = worldPosition.x - GameplayScreen.levelMap.scrollX;
        position.y = worldPosition.y - GameplayScreen.levelMap.scrollY;

        // active: small
        triggerDistance = GameManager.screenWidth * 100 / 100;
    }

    @Override
    public void update() {
        // if defeated:
        if (map.currentAnim == GameConfig.ANIM_DEFEAT) {
            // In DEFEAT only the impulse fall runs; health, hover and dive logic are skipped.
            applyImpulse();

            worldPosition.x += velocity.x;
            worldPosition.y += velocity.y;
            position.x = worldPosition.x - GameplayScreen.levelMap.scrollX;
            position.y = worldPosition.y - GameplayScreen.levelMap.scrollY;

            // remove if off screen
            if (map.currentAnim == GameConfig.ANIM_DEFEAT && position.y - bounds.getHeight() > GameManager.screenHeight) {
                // Set once the screen y minus a full hitbox height passes the bottom of the
                // screen, so the bird has dropped fully out of view.
                ObjectManager.removeFlag = true;
            }

            map.update();
            bounds.update(this, direction, state);

        } else {
            // health
            healthBar.update();

            if (map.currentAnim == GameConfig.ANIM_HOVER) {
                if (Math.abs(position.x - GameplayScreen.player.position.x) < triggerDistance) {
                    waitTicks++;
                    // Rises on the 32nd tick spent in range; ticks spent out of range leave the
                    // count as it is instead of resetting it.
                    if (waitTicks > 31) {
                        map.play(GameConfig.ANIM_RISE, true, -1);
                        waitTicks = 0;
                        // targetY is a world y 4.5 tiles above the player; the bird then jumps to
                        // 10% of a screen height below the bottom edge so that it rises into view,
                        // e.g. to world y 880 with scrollY 0 and screenHeight 800.
                        targetY = GameplayScreen.player.position.y - TileMap.tileSize * 4.5f + GameplayScreen.levelMap.scrollY;
                        worldPosition.y = GameplayScreen.levelMap.scrollY + GameManager.screenHeight * 110 / 100;
                        // The jump sounds as the rise begins.
                        SoundManager.play(GameConfig.SOUND_SHARK_JUMP);
                    }
                }
            } else if (map.currentAnim == GameConfig.ANIM_RISE) {
                // Each tick closes part of the gap to targetY with factor 0.055; DIVE starts once
                // MathUtils.intDifference of the two is under 80.
                worldPosition.y = MathUtils.lerp(worldPosition.y, targetY, 0.055f);

                if (MathUtils.intDifference(worldPosition.y, targetY) < 80) {
                    map.play(GameConfig.ANIM_DIVE, false, 1);
                }
            } else if (map.currentAnim == GameConfig.ANIM_DIVE) {
                // releaseEvent becomes 1 only through onEvent id 1. Until then the bird keeps easing
                // toward targetY; after it, the fall speed eases toward 5 px per tick.
                if (releaseEvent == 1) {
                    velocity.y = MathUtils.lerp(velocity.y, 5.0f, 0.085f);
                    worldPosition.y += velocity.y;
                } else {
                    worldPosition.y = MathUtils.lerp(worldPosition.y, targetY, 0.09f);
                }
            } else if (map.currentAnim == GameConfig.ANIM_SETTLE) {
                hoverY = GameplayScreen.levelMap.scrollY + GameManager.screenHeight * 130 / 100;

                // velocity.y carries over from the dive and eases toward 10 with factor 0.08, so
                // the bird speeds downward until it is within 10 of hoverY.
                velocity.y = MathUtils.lerp(velocity.y, 10.0f, 0.08f);

                worldPosition.y += velocity.y;

                // The bird returns to HOVER off screen. Clearing releaseEvent makes the next dive wait
                // for the event again.
                if (MathUtils.intDifference(worldPosition.y, hoverY) < 10) {
                    map.play(GameConfig.ANIM_HOVER, false, 1);
                    releaseEvent = 0;
                }
            } else if (map.currentAnim == GameConfig.ANIM_SWOOP) {
                // Only the large bird is in SWOOP; it keeps the direction chosen at spawn and
                // never turns.
                worldPosition.x += moveSpeed;
            }

            position.x = worldPosition.x - GameplayScreen.levelMap.scrollX;
            position.y = worldPosition.y - GameplayScreen.levelMap.scrollY;

            // The skeleton is posed with the bob offset, and then position is restored so that
            // bounds.update and collisions use the unshifted value.
            position.y += bobAmount;
            map.update();
            position.y -= bobAmount;

            bounds.update(this, direction, state);
        }
    }

    /**
     * Horizontal speed is clamped to ±4 and fall speed to 15. After fleeAway's pop of -8 with 0.5
     * added per tick, the bird rises for 16 ticks and reaches the 15 cap after 46 ticks.
     */
    private void applyImpulse() {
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
        if (velocity.y > 15) {
            velocity.y = 15;
        }
    }

    @Override
    public void paint(PolygonSpriteBatch g) {
        // Nothing is drawn in HOVER, so a hovering bird is hidden as well as ignored by
        // collidedWith.
        if (map.currentAnim != GameConfig.ANIM_HOVER || map.currentAnim == GameConfig.ANIM_SWOOP) {
            bounds.draw(g, this);
            SpineSkeleton.draw(g, map.spine.skeleton);
        }
    }

    /**
     * Player contact counts outside HOVER and DEFEAT, and genie contact defeats the bird instead
     * of hurting the player. A projectile (type 2001 whose own animation is 0) removes one
     * segment. The result is false on every path.
     */
    @Override
    public boolean collidedWith(GameObject other) {
        // Player vs bird
        if (other.type == 0 && map.currentAnim != GameConfig.ANIM_HOVER && map.currentAnim != GameConfig.ANIM_DEFEAT) {

            if (((PlayerCharacter) other).hasGenie && (map.currentAnim != GameConfig.ANIM_DEFEAT)) {

                fleeAway();
            } else {

                ((PlayerCharacter) other).onEnemyHit(this);
            }
            // Projectile vs bird
        } else if (other.type == 2001
                && other.map.currentAnim == 0
                && map.currentAnim != GameConfig.ANIM_HOVER // not while hovering
                && healthBar.segmentCount > 0
        ) {

            // The segmentCount > 0 guard stops a bird that is already at zero from being counted
            // down again or defeated a second time.
            healthBar.segmentCount--;

            // E.g. a small bird with 3 segments plays the hit sound on the first two hits and is
            // defeated on the third.
            if (healthBar.segmentCount <= 0) {
                // Go to defeat
                fleeAway();
            } else {
                // Hit but not dead: hit sound
                SoundManager.play(GameConfig.SOUND_UNBREAKABLE);
            }
        }

        return false;
    }

    // flee away
    private void fleeAway() {
        // --- Go to defeat which has impulse ---
        // Kick off defeat motion
        healthBar.segmentCount = 0;

        // The push is away from the player: impulse.x is 0.5 when the bird is to the player's
        // right, otherwise -0.5.
        if (GameplayScreen.player.position.x < position.x) { // right of player
            impulse.x = 0.5f;
        } else {
            impulse.x = -0.5f;
        }
        impulse.y = 0.5f;
        velocity.y = -8.0f; // quick initial pop
        GameplayScreen.enemyDefeated = true;

        // Play defeat animation; removed once off-screen
        map.play(GameConfig.ANIM_DEFEAT, false, -1);
        SoundManager.play(GameConfig.SOUND_ANIMAL_DIE);
    }

    @Override
    public void onKey(int i) {
        // An onKey call with the DIVE animation id moves the bird to SETTLE; the hoverY set here
        // is replaced on the first SETTLE tick, which uses 130%.
        if (i == GameConfig.ANIM_DIVE) {
            hoverY = GameplayScreen.levelMap.scrollY + GameManager.screenHeight * 110 / 100;
            map.play(GameConfig.ANIM_SETTLE, false, -1);
        }
    }

    @Override
    public void onEvent(int id, float value, String name) {
        // The released fall starts at 1 px per tick before update eases it toward 5.
        if (id == 1) {
            releaseEvent = 1;
            velocity.y = 1.0f;
        }
    }
}
