/*
 * Drives a flying enemy as a state machine keyed on map.currentAnim. Type 206 starts in ANIM_ENTER
 * and drifts sideways; the others idle undrawn until the player has spent enough frames within a
 * screen width, then dive in from past the screen edge toward targetY, hover, leave through
 * ANIM_RISE and return to idle. Motion is kept in world space in anchor and copied to screen-space
 * position each frame by subtracting the level scroll. startExit, reached from collidedWith or
 * takeHit, switches to an impulse-driven fall that ends with ObjectManager.removeFlag. setup must
 * run before update, since it creates the map, bounds and anchor that update reads.
 */
package com.taltavik.gameplay;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.engine.AnimationController2;
import com.taltavik.engine.GameManager;
import com.taltavik.engine.GameObject;
import com.taltavik.engine.Hitbox;
import com.taltavik.engine.ObjectManager;
import com.taltavik.engine.Vector3;
import com.taltavik.graphics.SpineSkeleton;

/**
 * Flying enemy that stays undrawn while idle, dives toward the player's height, hovers, and then
 * rises back out to repeat. Hits, or contact with a hasGenie player, send it into the exit
 * fall, and it is removed once below the screen.
 */
class DiveBomber extends GameObject {
    /**
     * World-space position. Each frame position is derived from it by subtracting the level
     * scroll, so scrolling moves the sprite on screen without changing anchor.
     */
    Vector3 anchor;
    /**
     * Ten percent of the hitbox height. It is added to position only around map.update, so the
     * animation update sees a shifted position while bounds.update sees the real one.
     */
    float hoverOffset;
    float triggerRange;
    float baseY;
    Bone rootBone;
    /**
     * World y the dive eases toward: the player's world y minus three tiles.
     */
    float targetY;
    float riseTargetY;
    /**
     * Frames the player has spent within triggerRange while this enemy idles.
     */
    private int waitCounter;
    /**
     * Per-frame force for the exit fall; only startExit sets it.
     */
    private Vector3 impulse;
    /**
     * Becomes 1 when hover event 1 arrives, which switches the hover from easing onto targetY to
     * an accelerating descent; it is cleared on return to idle.
     */
    private int phase;
    /**
     * Horizontal step per frame for type 206 during ANIM_ENTER, either -2.5 or 2.5.
     */
    private float driftSpeed;
    int frameCounter;

    public DiveBomber() {
        this.frameCounter = 0;
    }

    /**
     * Order matters: setupAnimations creates rootBone, which computeDirection flips, and
     * resetCollider creates bounds, whose height placeAtStart needs. World 3 and later give two
     * health segments, so two hits are needed there.
     */
    public void setup(int type, float posX, float posY) {
        this.type = type;
        this.position = new Vector3();
        this.velocity = new Vector3(0.0f, 0.0f);
        this.setupAnimations();
        this.resetCollider();
        this.placeAtStart(posX, posY);
        if (this.type == 206) {
            this.driftSpeed = this.computeDirection(posX);
        }
        if (GameplayScreen.worldNumber >= 3) {
            this.healthBar = new HealthBar(this, 2);
        } else {
            this.healthBar = new HealthBar(this, 1);
        }
        this.waitCounter = 0;
        this.impulse = new Vector3();
        GameplayScreen.instance.addObject(this);
    }

    /**
     * Compares the player's world x (screen x plus scrollX) with the raw spawn x. Example: a
     * player at screen x 100 with scrollX 400 is at 500; spawned at 800, the result is -2.5 and
     * the skeleton is flipped.
     */
    private float computeDirection(final float spawnX) {
        int sign;
        if (GameplayScreen.player.position.x + GameplayScreen.levelMap.scrollX < spawnX) {
            sign = -1;
            this.rootBone.getSkeleton().setFlipX(true);
        }
        else {
            this.rootBone.getSkeleton().setFlipX(false);
            sign = 1;
        }
        return sign * 2.5f;
    }

    private void setupAnimations() {
        final SpineSkeleton skeleton = new SpineSkeleton(this, AssetLoader.DIVE_BOMBER_ATLAS, AssetLoader.DIVE_BOMBER_SKELETON);
        this.map = new AnimationController2(this, skeleton);
        this.rootBone = skeleton.skeleton.findBone("root");
        if (this.type == 206) {
            this.map.play(GameConfig.ANIM_ENTER, false, -1);
        } else {
            this.map.play(GameConfig.ANIM_IDLE_FLY, false, 1);
        }
    }

    private void resetCollider() {
        this.state = 0;
        this.bounds = new Hitbox(this, this.direction, this.state);
        this.hoverOffset = this.bounds.getHeight() * 10.0f / 100.0f;
    }

    private void placeAtStart(final float posX, final float posY) {
        this.anchor = new Vector3();
        this.anchor.x = TileMapRenderer.tileSize / 2 + posX;
        // Example: with tileSize 64, posX 320, posY 128 and hitbox height 80, the anchor is (352,
        // 152).
        this.anchor.y = TileMapRenderer.tileSize + posY - this.bounds.getHeight() / 2.0f;
        this.baseY = this.anchor.y;
        this.position.x = this.anchor.x - GameplayScreen.levelMap.scrollX;
        this.position.y = this.anchor.y - GameplayScreen.levelMap.scrollY;
        // The trigger range equals the full screen width.
        this.triggerRange = GameManager.screenWidth * 100 / 100;
    }

    @Override
    public void update() {
        // The exit fall bypasses the state machine and healthBar.update, moving only by the
        // clamped impulse velocity.
        if (this.map.currentAnim == GameConfig.ANIM_EXIT) {
            this.clampVelocity();
            this.anchor.x += this.velocity.x;
            this.anchor.y += this.velocity.y;
            this.position.x = this.anchor.x - GameplayScreen.levelMap.scrollX;
            this.position.y = this.anchor.y - GameplayScreen.levelMap.scrollY;
            // Removal is flagged once position.y minus the hitbox height passes screenHeight,
            // leaving the whole body past the bottom edge.
            if (this.map.currentAnim == GameConfig.ANIM_EXIT && this.position.y - this.bounds.getHeight() > GameManager.screenHeight) {
                ObjectManager.removeFlag = true;
            }
            this.map.update();
            this.bounds.update(this, this.direction, this.state);
            return;
        }
        this.healthBar.update();
        if (this.map.currentAnim == GameConfig.ANIM_IDLE_FLY) {
            // Only in-range frames count, and the counter is not cleared when the player leaves,
            // so in-range frames add up. The 32nd such frame starts the dive.
            if (Math.abs(this.position.x - GameplayScreen.player.position.x) < this.triggerRange) {
                ++this.waitCounter;
                if (this.waitCounter > 31) {
                    this.map.play(GameConfig.ANIM_DIVE, true, -1);
                    this.waitCounter = 0;
                    // Example: player y 300, tileSize 64 and scrollY 0 give targetY 108. anchor.y
                    // then jumps to 110 percent of the screen height past the scroll top, so the
                    // dive starts off screen.
                    this.targetY = GameplayScreen.player.position.y - TileMapRenderer.tileSize * 3 + GameplayScreen.levelMap.scrollY;
                    this.anchor.y = GameplayScreen.levelMap.scrollY + GameManager.screenHeight * 110 / 100;
                    SoundManager.play(GameConfig.SFX_WHOOSH);
                }
            }
        } else if (this.map.currentAnim == GameConfig.ANIM_DIVE) {
            ++this.frameCounter;
            // Eases a fixed fraction of the remaining distance each frame, so the dive slows near
            // targetY. Hover begins once intDifference reports less than 80.
            this.anchor.y = MathUtils.lerp(this.anchor.y, this.targetY, 0.055f);
            if (MathUtils.intDifference(this.anchor.y, this.targetY) < 80) {
                this.map.play(GameConfig.ANIM_HOVER, false, 1);
            }
        } else if (this.map.currentAnim == GameConfig.ANIM_HOVER) {
            // Once event 1 has set velocity to 1, velocity eases toward 5 and carries the anchor
            // away. Before that, the anchor keeps easing onto targetY.
            if (this.phase == 1) {
                this.velocity.y = MathUtils.lerp(this.velocity.y, 5.0f, 0.085f);
                this.anchor.y += this.velocity.y;
            }
            else {
                this.anchor.y = MathUtils.lerp(this.anchor.y, this.targetY, 0.09f);
            }
        } else if (this.map.currentAnim == GameConfig.ANIM_RISE) {
            // Recomputed every frame so the exit point follows vertical scrolling; this 130
            // percent value replaces the one onKey set.
            this.riseTargetY = GameplayScreen.levelMap.scrollY + GameManager.screenHeight * 130 / 100;
            this.velocity.y = MathUtils.lerp(this.velocity.y, 10.0f, 0.08f);
            this.anchor.y += this.velocity.y;
            // On arrival it returns to idle and clears phase, so the next hover starts by easing
            // again.
            if (MathUtils.intDifference(this.anchor.y, this.riseTargetY) < 10) {
                this.map.play(GameConfig.ANIM_IDLE_FLY, false, 1);
                this.phase = 0;
            }
        } else if (this.map.currentAnim == GameConfig.ANIM_ENTER) {
            // During the entry animation, type 206 only drifts horizontally by driftSpeed.
            this.anchor.x += this.driftSpeed;
        }
        this.position.x = this.anchor.x - GameplayScreen.levelMap.scrollX;
        this.position.y = this.anchor.y - GameplayScreen.levelMap.scrollY;
        // Shifts position only for map.update, then restores it before bounds.update.
        this.position.y += this.hoverOffset;
        this.map.update();
        this.position.y -= this.hoverOffset;
        this.bounds.update(this, this.direction, this.state);
    }

    /**
     * Force accumulates every frame. x is clamped to ±4, and y is capped at 15 in the positive
     * direction only. With startExit's values, y goes from -8 to the cap in 46 frames.
     */
    private void clampVelocity() {
        if (this.impulse.x > 0.0f) {
            this.velocity.x += this.impulse.x;
            if (this.velocity.x > 4.0f) {
                this.velocity.x = 4.0f;
            }
        }
        else {
            this.velocity.x += this.impulse.x;
            if (this.velocity.x < -4.0f) {
                this.velocity.x = -4.0f;
            }
        }
        this.velocity.y += this.impulse.y;
        if (this.velocity.y > 15.0f) {
            this.velocity.y = 15.0f;
        }
    }

    @Override
    public void paint(final PolygonSpriteBatch polygonSpriteBatch) {
        if (this.map.currentAnim != GameConfig.ANIM_IDLE_FLY) {
            this.bounds.draw(polygonSpriteBatch, this);
            SpineSkeleton.draw(polygonSpriteBatch, this.map.spine.skeleton);
        }
    }

    @Override
    public boolean collidedWith(final GameObject gameObject) {
        // Player contact does nothing while idle or already exiting. Players with hasGenie knock
        // it into the exit; others get onEnemyHit. An object of type 2001 with currentAnim 0 hurts
        // it whenever it is not idle, including during the exit, where takeHit then does nothing
        // because segmentCount is zero.
        if (gameObject.type == 0 && this.map.currentAnim != GameConfig.ANIM_IDLE_FLY && this.map.currentAnim != GameConfig.ANIM_EXIT) {
            if (((PlayerCharacter)gameObject).hasGenie) {
                this.startExit();
            }
            else {
                ((PlayerCharacter)gameObject).onEnemyHit(this);
            }
        }
        else if (gameObject.type == 2001 && gameObject.map.currentAnim == 0 && this.map.currentAnim != GameConfig.ANIM_IDLE_FLY) {
            this.takeHit(GameConfig.SFX_HIT);
        }
        return false;
    }

    public void takeHit(final Object sound) {
        // Example with two segments: the first hit leaves one and plays the given sound. The
        // second reaches zero and starts the exit, which plays its own sound instead.
        if (this.healthBar.segmentCount > 0) {
            --this.healthBar.segmentCount;
            if (this.healthBar.segmentCount <= 0) {
                this.startExit();
            }
            else {
                SoundManager.play(sound);
            }
        }
    }

    /**
     * Zeroing segmentCount makes takeHit ignore further hits. Horizontal force pushes away
     * from the player, while the -8 kick starts the arc before the +0.5 per frame pulls it back.
     */
    private void startExit() {
        this.healthBar.segmentCount = 0;
        if (GameplayScreen.player.position.x < this.position.x) {
            this.impulse.x = 0.5f;
        }
        else {
            this.impulse.x = -0.5f;
        }
        this.impulse.y = 0.5f;
        this.velocity.y = -8.0f;
        GameplayScreen.enemyAttacking = true;
        this.map.play(GameConfig.ANIM_EXIT, false, -1);
        SoundManager.play(GameConfig.SFX_DIVE);
    }

    @Override
    public void onKey(final int key) {
        // The key equal to ANIM_HOVER switches the hover into the rise.
        if (key == GameConfig.ANIM_HOVER) {
            this.riseTargetY = GameplayScreen.levelMap.scrollY + GameManager.screenHeight * 110 / 100;
            this.map.play(GameConfig.ANIM_RISE, false, -1);
        }
    }

    @Override
    public void onEvent(final int eventId, final float time, final String eventName) {
        // Event 1 during the hover gives the descent a starting velocity of 1.
        if (eventId == 1) {
            this.phase = 1;
            this.velocity.y = 1.0f;
        }
    }
}
