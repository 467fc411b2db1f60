/*
 * Runs a ground enemy. init builds the skeleton, hitbox and position in that order, then advances
 * the animation once and refreshes the hitbox before registering. Type 183 walks in the player's
 * direction and turns back at ledges or hazard tiles, other types stand still, and type 184 also
 * turns to face the player. Each update adds impulse velocity and walkSpeed to basePos (world) and
 * derives position (screen) by subtracting the map scroll. Genie contact, a projectile on its
 * single health segment, an ENEMY_HIT key or a finished boss sends it into the falling defeat
 * animation.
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
import com.taltavik.graphics.SpineSkeleton;

class Walker extends GameObject {
    Vector3 basePos;
    Bone rootBone;

    /**
     * Signed step per tick: 0.8 or -0.8 for type 183, 0 otherwise; the sign picks which edge is
     * probed for ledges.
     */
    float walkSpeed;

    /**
     * Offset of 20% of the hitbox height, applied to position only while the skeleton is posed.
     */
    float hoverOffset;

    Vector3 scratchVector;
    Vector3 velocityCache;

    /**
     * 10% of the screen width; type 184 keeps its facing while the player stays within this band
     * on either side.
     */
    float turnMargin = GameManager.screenWidth * 10 / 100;

    // --- Fly: ---
    Vector3 impulse;

    public Walker() {
    }

    public void init(int type, float x, float y) {
        this.type = type;

        position = new Vector3();
        velocity = new Vector3();

        initSkeleton(x); // anim init
        createHitbox(); // animation data & depends on AnimationController:
        setPosition(x, y); // depends on animation

        healthBar = new HealthBar(this, 1);

        scratchVector = new Vector3();
        velocityCache = new Vector3();

        // Fly:
        impulse = new Vector3();

        velocity = new Vector3();

        // One more animation step and hitbox refresh after placement, so bounds match the spawn
        // position before the walker is added.
        map.update();
        bounds.update(this, direction, state);

        GameplayScreen.instance.addObject(this);
    }

    private void initSkeleton(float x) {
        // Spine setup: skeleton + controller
        SpineSkeleton skeleton = new SpineSkeleton(this,
                AssetLoader.WALKER_ATLAS,
                AssetLoader.WALKER_SKELETON);
        map = new AnimationController2(this, skeleton);
        rootBone = skeleton.skeleton.findBone("root");

        // Type 183 walks from the start; any other type stands with walkSpeed 0, which skips both
        // walking branches in update.
        if (this.type == 183) {
            map.play(GameConfig.ANIM_WALK, false, -1);
            walkSpeed = computeDirection(x);
        } else {
            map.play(GameConfig.ANIM_STAND, false, -1);
            walkSpeed = 0;
        }
    }

    // large walker
    private float computeDirection(float x) {
        float speed = 0.8f;
        int dir;

        // E.g. a player at screen x 100 with scrollX 400 is at world x 500, so a walker spawned at
        // 300 gets +0.8 and faces right.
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
        hoverOffset = (bounds.getHeight() * 20) / 100;
    }

    // position pair: basePos (world) and position (screen)
    private void setPosition(float x, float y) {
        // Three animation steps and a hitbox refresh run before bounds.getHeight is read for the
        // spawn y.
        map.update();
        map.update();
        map.update();
        bounds.update(this, direction, state);

        basePos = new Vector3();
        basePos.x = TileMapRenderer.tileSize / 2 + x;
        // The tile term is 116% of tileSize; with tileSize 50, y 100 and height 40, the base y is
        // 58 + 100 - 20 = 138.
        basePos.y = TileMapRenderer.tileSize * 116 / 100 + y - bounds.getHeight() / 2.0f;
        position.x = basePos.x - GameplayScreen.levelMap.scrollX;
        position.y = basePos.y - GameplayScreen.levelMap.scrollY;
    }

    @Override
    public void update() {
        healthBar.update();

        // Fly:
        applyImpulse();

        // Integrate using basePos, then convert to screen for velocity/position
        basePos.x += velocity.x;
        // Impulse stays zero until flee, so before defeat basePos changes only by walkSpeed.
        basePos.y += velocity.y;

        if (walkSpeed > 0) {
            // walk right
            basePos.x += walkSpeed;

            // tile detection at front-right, slightly below feet (use base position)
            if (GameplayScreen.levelMap.findCollisionAt(
                    basePos.x + bounds.getWidth() / 2, basePos.y + bounds.getHeight() / 2 + TileMapRenderer.tileSize / 2,
                    true) == null) {
                // isSwimming is a static player flag; while the player swims, walkers keep walking
                // past ledges instead of turning.
                if (!PlayerCharacter.isSwimming) { // edge
                    walkSpeed = -walkSpeed; // reverse
                    rootBone.getSkeleton().setFlipX(true);
                }
            } else if (GameplayScreen.levelMap.findHazardOrSpecial(
                    basePos.x + bounds.getWidth() / 2, basePos.y,
                    true) != null) {
                walkSpeed = -walkSpeed; // reverse
                rootBone.getSkeleton().setFlipX(true);
            }
        } else if (walkSpeed < 0) {
            // walk left
            basePos.x += walkSpeed;

            // tile detection at back-left, slightly below feet (use base position)
            if (GameplayScreen.levelMap.findCollisionAt(
                    basePos.x - bounds.getWidth() / 2, basePos.y + bounds.getHeight() / 2 + TileMapRenderer.tileSize / 2,
                    true) == null) {
                if (!PlayerCharacter.isSwimming) { // edge
                    // Math.abs restores a positive speed of the same size, the mirror of the
                    // negation on the right-hand side.
                    walkSpeed = Math.abs(walkSpeed); // reverse
                    rootBone.getSkeleton().setFlipX(false);
                }
            } else if (GameplayScreen.levelMap.findHazardOrSpecial(
                    basePos.x - bounds.getWidth() / 2, basePos.y,
                    true) != null) {
                walkSpeed = Math.abs(walkSpeed); // reverse
                rootBone.getSkeleton().setFlipX(false);
            }
        }

        // Remove if defeated and off-screen
        position.x = basePos.x - GameplayScreen.levelMap.scrollX;
        position.y = basePos.y - GameplayScreen.levelMap.scrollY;

        if (map.currentAnim == GameConfig.ANIM_DEFEAT && position.y - bounds.getHeight() > GameManager.screenHeight) {
            ObjectManager.removeFlag = true;
        }

        // Flee when boss over
        if (Boss.isFinished && map.currentAnim != GameConfig.ANIM_DEFEAT) {
            flee();
        }

        // Only type 184 turns toward the player; type 183's facing comes from its walking
        // direction.
        if (type == 184 && map.currentAnim != GameConfig.ANIM_DEFEAT) {
            turnAtEdge();
        }

        // Same bob handling as the bird: the skeleton is posed with the offset, and bounds use the
        // restored position.
        position.y += hoverOffset;
        map.update();
        position.y -= hoverOffset;

        bounds.update(this, direction, state);
    }

    @Override
    public void paint(PolygonSpriteBatch g) {
        bounds.draw(g, this);
        SpineSkeleton.draw(g, map.spine.skeleton);
    }

    // reduce health and flee on zero
    public void tickDown(Object sound) {
        // With the one segment given in init, the first hit calls flee, and once the count is 0
        // further hits are ignored.
        if (healthBar.segmentCount > 0) {
            healthBar.segmentCount--;

            if (healthBar.segmentCount <= 0) {
                flee();
            } else {
                // The sound argument is the sound played on a non-lethal hit.
                SoundManager.play(sound);
            }
        }
    }

    // impulse application
    private void applyImpulse() {
        // direction control
        if (impulse.x > 0) {
            // After flee, velocity.x grows by 0.5 per tick and reaches the cap of 4 after 8 ticks;
            // velocity.y goes from -8 to 0 in 16 ticks and caps at 15.
            velocity.x += impulse.x; // continue rightwards
            if (velocity.x > 4) {
                velocity.x = 4;
            }
        } else {
            velocity.x += impulse.x; // continue leftwards
            if (velocity.x < -4) {
                velocity.x = -4;
            }
        }

        // apply
        velocity.y += impulse.y;
        if (velocity.y > 15) {
            velocity.y = 15; // cap the fall speed
        }
    }

    private void turnAtEdge() {
        // With screenWidth 800 the margin is 80, so a walker at x 500 flips when the player is
        // left of 420 and unflips when the player is right of 580.
        if (position.x - turnMargin > GameplayScreen.player.position.x) {
            rootBone.getSkeleton().setFlipX(true); // right of target → face left (flip)
        } else if (position.x + turnMargin < GameplayScreen.player.position.x) {
            rootBone.getSkeleton().setFlipX(false); // left of target → face right (default)
        }
    }

    @Override
    public boolean collidedWith(GameObject other) {
        // Projectile hits also count during DEFEAT, but tickDown ignores them once segmentCount is
        // 0; the result is false on every path.
        if (other.type == 0 && map.currentAnim != GameConfig.ANIM_DEFEAT) {

            // hasGenie defeats the walker instead of hurting the player.
            if (((PlayerCharacter) other).hasGenie) {
                flee();
            } else {
                ((PlayerCharacter) other).onEnemyHit(this);
            }
        } else if (other.type == 2001 && other.map.currentAnim == 0) {
            tickDown(GameConfig.SOUND_UNBREAKABLE);
        }

        return false;
    }

    public void flee() {
        // The guard stops repeated calls, such as each tick after the boss finishes, from
        // restarting the fall and the sound.
        if (map.currentAnim != GameConfig.ANIM_DEFEAT) {
            // --- Go to defeat which has impulse ---
            // Kick off defeat motion
            healthBar.segmentCount = 0;

            // Pushed away from the player, and walkSpeed 0 turns off the walking branches so only
            // the impulse moves it.
            if (GameplayScreen.player.position.x < position.x) { // right of player
                impulse.x = 0.5f;
            } else {
                impulse.x = -0.5f;
            }

            impulse.y = 0.5f;
            velocity.y = -8.0f; // quick initial pop
            rootBone.getSkeleton().setFlipY(false);
            walkSpeed = 0;
            GameplayScreen.enemyDefeated = true;

            // Play defeat animation; removed once off-screen
            map.play(GameConfig.ANIM_DEFEAT, false, -1);
            SoundManager.play(GameConfig.SOUND_ANIMAL_DIE);
        }
    }

    @Override
    public void onKey(int i) {
        // An ENEMY_HIT key counts as one hit, the same as a projectile.
        if (i == GameConfig.ENEMY_HIT) tickDown(GameConfig.SOUND_UNBREAKABLE);
    }

    @Override
    public void onEvent(int id, float value, String name) {

    }
}
