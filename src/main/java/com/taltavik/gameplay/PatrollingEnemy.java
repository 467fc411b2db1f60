/*
 * Walks a ground enemy back and forth, turning when the tile under its leading edge is empty or a
 * hazard or special tile lies ahead. Type 176 does not walk and instead turns to face the player,
 * outside a dead zone of turnMargin. Running out of health, touching a player with hasGenie, or
 * the boss finishing starts an impulse-driven fall in ANIM_EXIT, and removal is flagged once that
 * fall passes below the screen. Position is held in world space in anchor and converted to screen
 * space each frame.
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

class PatrollingEnemy extends GameObject {
    Vector3 anchor;
    Bone rootBone;
    Vector3 impulse;
    float leftBound;
    float rightBound;
    float patrolSpeed;
    float hoverOffset;
    float turnMargin;

    public PatrollingEnemy() {
        // Dead zone for faceTarget: with a screen width of 800 it is 80, so the enemy turns only
        // when the player is more than 80 to one side.
        this.turnMargin = GameManager.screenWidth * 10 / 100;
    }

    public void setup(int type, float posX, float posY) {
        this.type = type;
        this.position = new Vector3();
        this.velocity = new Vector3();
        this.setupAnimations();
        this.resetCollider();
        this.placeAtStart(posX, posY);
        // Type 176 needs one hit; other types need two.
        if (this.type == 176) {
            this.healthBar = new HealthBar(this, 1);
        } else {
            this.healthBar = new HealthBar(this, 2);
        }
        this.impulse = new Vector3();
        GameplayScreen.instance.addObject(this);
    }

    private void setupAnimations() {
        final SpineSkeleton skeleton = new SpineSkeleton(this, AssetLoader.PATROLLING_ENEMY_ATLAS, AssetLoader.PATROLLING_ENEMY_SKELETON);
        this.map = new AnimationController2(this, skeleton);
        if (type == 176) {
            this.map.play(GameConfig.ANIM_WALK_A, false, -1);
            // Type 176 stands still; other types walk 1.5 per frame.
            this.patrolSpeed = 0.0f;
        }
        else {
            this.map.play(GameConfig.ANIM_WALK_B, false, -1);
            this.patrolSpeed = 1.5f;
        }
        this.map.update();
        this.map.update();
        this.map.update();
        this.rootBone = skeleton.skeleton.findBone("root");
    }

    private void resetCollider() {
        this.state = 0;
        this.bounds = new Hitbox(this, this.direction, this.state);
        this.hoverOffset = this.bounds.getHeight() * 10.0f / 100.0f;
    }

    private void placeAtStart(final float posX, final float posY) {
        this.anchor = new Vector3();
        this.anchor.x = TileMapRenderer.tileSize / 2 + posX;
        this.anchor.y = TileMapRenderer.tileSize + posY - this.bounds.getHeight() / 2.0f;
        this.position.x = this.anchor.x - GameplayScreen.levelMap.scrollX;
        this.position.y = this.anchor.y - GameplayScreen.levelMap.scrollY;
        this.leftBound = this.anchor.x - GameManager.screenWidth * 20 / 100;
        this.rightBound = this.anchor.x + GameManager.screenWidth * 20 / 100;
    }

    @Override
    public void update() {
        this.healthBar.update();
        // Only startFall sets impulse; the walk moves the anchor by patrolSpeed separately.
        this.clampVelocity();
        this.anchor.x += this.velocity.x;
        this.anchor.y += this.velocity.y;
        // Turn around at ledges and in front of obstacles.
        if (this.patrolSpeed > 0.0f) {
            this.anchor.x += this.patrolSpeed;
            // The ground probe sits at the leading edge, half a hitbox height plus half a tile
            // past anchor.y; finding nothing there means a ledge. The hazard probe checks the
            // leading edge at anchor height.
            if (GameplayScreen.levelMap.findCollisionAt(this.anchor.x + this.bounds.getWidth() / 2.0f, this.anchor.y + this.bounds.getHeight() / 2.0f + TileMapRenderer.tileSize / 2, true) == null) {
                this.patrolSpeed = -this.patrolSpeed;
                // Walking right is unflipped; walking left is flipped.
                this.rootBone.getSkeleton().setFlipX(true);
            }
            else if (GameplayScreen.levelMap.findHazardOrSpecial(this.anchor.x + this.bounds.getWidth() / 2.0f, this.anchor.y, true) != null) {
                this.patrolSpeed = -this.patrolSpeed;
                this.rootBone.getSkeleton().setFlipX(true);
            }
        }
        else if (this.patrolSpeed < 0.0f) {
            // Mirror of the right-hand case, probing the left edge.
            this.anchor.x += this.patrolSpeed;
            if (GameplayScreen.levelMap.findCollisionAt(this.anchor.x - this.bounds.getWidth() / 2.0f, this.anchor.y + this.bounds.getHeight() / 2.0f + TileMapRenderer.tileSize / 2, true) == null) {
                this.patrolSpeed = Math.abs(this.patrolSpeed);
                this.rootBone.getSkeleton().setFlipX(false);
            }
            else if (GameplayScreen.levelMap.findHazardOrSpecial(this.anchor.x - this.bounds.getWidth() / 2.0f, this.anchor.y, true) != null) {
                this.patrolSpeed = Math.abs(this.patrolSpeed);
                this.rootBone.getSkeleton().setFlipX(false);
            }
        }
        this.position.x = this.anchor.x - GameplayScreen.levelMap.scrollX;
        this.position.y = this.anchor.y - GameplayScreen.levelMap.scrollY;
        // Removal is flagged only during the fall, once the body is fully past the bottom edge.
        if (this.map.currentAnim == GameConfig.ANIM_EXIT && this.position.y - this.bounds.getHeight() > GameManager.screenHeight) {
            ObjectManager.removeFlag = true;
        }
        // Once the boss is finished, every patrolling enemy that is not already exiting falls.
        if (Boss.isFinished && this.map.currentAnim != GameConfig.ANIM_EXIT) {
            // startFall switches to ANIM_EXIT, so this fires only once per enemy.
            this.startFall();
        }
        if (this.type == 176) {
            // Runs every frame, so a standing enemy keeps tracking the player.
            this.faceTarget();
        }
        // Shifts position only for map.update, then restores it before bounds.update.
        this.position.y += this.hoverOffset;
        this.map.update();
        this.position.y -= this.hoverOffset;
        this.bounds.update(this, this.direction, this.state);
    }

    private void faceTarget() {
        if (this.position.x - this.turnMargin > GameplayScreen.player.position.x) {
            this.rootBone.getSkeleton().setFlipX(true);
        }
        else if (this.position.x + this.turnMargin < GameplayScreen.player.position.x) {
            this.rootBone.getSkeleton().setFlipX(false);
        }
    }

    /**
     * Keeps x within ±4 and caps y at 15 in the positive direction only. From startFall's -8, at
     * 0.5 per frame, y reaches the cap after 46 frames.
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
        this.bounds.draw(polygonSpriteBatch, this);
        SpineSkeleton.draw(polygonSpriteBatch, this.map.spine.skeleton);
    }

    @Override
    public boolean collidedWith(final GameObject gameObject) {
        // Player contact is ignored during the fall. An object of type 2001 with currentAnim 0
        // hurts the enemy at any time, but takeHit does nothing once segmentCount is zero.
        if (gameObject.type == 0 && this.map.currentAnim != GameConfig.ANIM_EXIT) {
            if (((PlayerCharacter)gameObject).hasGenie) {
                this.startFall();
            }
            else {
                ((PlayerCharacter)gameObject).onEnemyHit(this);
            }
        }
        else if (gameObject.type == 2001 && gameObject.map.currentAnim == 0) {
            this.takeHit(GameConfig.SFX_HIT);
        }
        return false;
    }

    /**
     * Example with two segments: the first hit leaves one and plays the sound; the second starts
     * the fall.
     */
    public void takeHit(final Object sound) {
        if (this.healthBar.segmentCount > 0) {
            --this.healthBar.segmentCount;
            if (this.healthBar.segmentCount <= 0) {
                this.startFall();
            }
            else {
                SoundManager.play(sound);
            }
        }
    }

    /**
     * Zeroing segmentCount makes later hits do nothing. The horizontal push points away from the
     * player, and the -8 kick starts the arc before the 0.5 per frame pulls it down.
     */
    private void startFall() {
        this.healthBar.segmentCount = 0;
        if (GameplayScreen.player.position.x < this.position.x) {
            this.impulse.x = 0.5f;
        }
        else {
            this.impulse.x = -0.5f;
        }
        this.impulse.y = 0.5f;
        this.velocity.y = -8.0f;
        this.rootBone.getSkeleton().setFlipY(false);
        GameplayScreen.enemyAttacking = true;
        this.map.play(GameConfig.ANIM_EXIT, false, -1);
        // Stopping the walk keeps update from adding patrolSpeed and probing ledges during the
        // fall.
        this.patrolSpeed = 0.0f;
        SoundManager.play(GameConfig.SFX_DIVE);
    }

    @Override
    public void onKey(int i) {
        // The ENEMY_HIT key counts as one hit.
        if (i == GameConfig.ENEMY_HIT) this.takeHit(GameConfig.SFX_HIT);
    }

    @Override
    public void onEvent(int eventId, float time, String eventName) {
    }
}
