/*
 * Runs collectible pickups whose behavior is chosen by type. setupAnimations picks the starting
 * animation, collidedWith decides what touching the player or a type 2001 projectile does, and
 * onKey moves between animations as they report keys. Types 26, 27, 31, 39, 30 and 3000 are
 * collected on touch. Types 28, 29, 32 and 62 start in ANIM_SPAWN, jump away from the player on
 * first touch, and grant their effect only from their idle animation. Static fields hold the score
 * and reward flag shared by every instance and are cleared by resetStatics. Each update applies
 * falling, jump-arc or magnet motion in world space, then converts to screen position.
 */
package com.taltavik.gameplay;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.engine.AnimationController2;
import com.taltavik.engine.GameObject;
import com.taltavik.engine.Hitbox;
import com.taltavik.engine.ObjectManager;
import com.taltavik.engine.Vector3;
import com.taltavik.graphics.SpineSkeleton;
import com.taltavik.graphics.Storage;
import com.taltavik.riextensions.achievements.AchievementManager;

public class FruitPickup extends GameObject {
    /**
     * Running total shared by all pickups; each awardScore adds fruitValue to it.
     */
    public static int score;
    public static int coinCount;
    public static int comboCount;
    public static int bonusCount;
    /**
     * Set when a type 62 pickup is claimed, which blocks another claim. Every new type 62 setup
     * clears it again.
     */
    public static boolean rewardClaimed;
    /**
     * Points per award. resetStatics sets it to 0, and at 0 awards leave score unchanged.
     */
    public static int fruitValue;
    public final int kindCode = 10;
    /**
     * Magnet radius, compared squared against the squared distance to the player.
     */
    public static int chaseRange = 350;
    /**
     * Passed to the FrameTimer created in setup.
     */
    public static float speedScale = 3.0f;
    /**
     * World-space position; position is this minus the level scroll.
     */
    Vector3 worldPosition;
    Vector3 acceleration;
    Vector3 targetPosition;
    Bone rootBone;
    /**
     * Only its y is read: while falling, the velocity above which the fall ends.
     */
    Vector3 bounceLimit;
    public boolean collected;
    FrameTimer effect;
    /**
     * setup reads this, so it must be set before setup for the falling start to apply.
     */
    public boolean isFalling;
    /**
     * Magnet lerp fraction. It grows by approachStep on each in-range frame up to 0.3 and is not
     * reset when the player leaves range.
     */
    private float approachProgress;
    private float approachStep;
    private boolean isSpecialPowerup;
    private boolean isRewardPickup;

    /**
     * Restores the static defaults, including the same chaseRange and speedScale the declarations
     * start with.
     */
    public static void resetStatics() {
        score = 0;
        coinCount = 0;
        comboCount = 0;
        chaseRange = 350;
        speedScale = 3.0f;
        bonusCount = 0;
        rewardClaimed = false;
        fruitValue = 0;
    }

    public static void resetRewardFlag() {
        rewardClaimed = false;
    }

    public FruitPickup() {
    }

    public void setup(int type, float posX, float posY) {
        this.type = type;
        position = new Vector3();
        worldPosition = new Vector3(posX, posY);
        setupAnimations();
        direction = 0;
        state = 0;
        bounds = new Hitbox(this, direction, state);
        worldPosition.x += TileMapRenderer.tileSize / 2;
        // Centres the pickup horizontally in its tile and sets its y one tile down minus half the
        // hitbox height.
        worldPosition.y = worldPosition.y + TileMapRenderer.tileSize - bounds.getHeight() / 2.0f;
        velocity = new Vector3();
        acceleration = new Vector3(0.1f, 0.3f);
        targetPosition = new Vector3();
        bounceLimit = new Vector3(posX, posY);
        // A falling pickup starts at velocity -10 and gains 0.3 per frame. The fall ends on the
        // first frame velocity exceeds 10, the 67th (-10 + 0.3 * 67 = 10.1).
        if (isFalling) {
            velocity.y = -10.0f;
            bounceLimit.y = 10.0f;
        }
        rootBone = map.spine.skeleton.findBone("root");
        effect = new FrameTimer(speedScale);
        map.update();
        map.update();
        map.update();
        approachProgress = 0.0f;
        approachStep = 0.05f;
        isSpecialPowerup = false;
        // Each new reward pickup reopens the shared claim.
        if (this.type == 62) {
            rewardClaimed = false;
            isRewardPickup = true;
        }
    }

    private void setupAnimations() {
        SpineSkeleton skeleton = new SpineSkeleton(this, AssetLoader.FRUIT_ATLAS, AssetLoader.FRUIT_SKELETON);
        map = new AnimationController2(this, skeleton);
        // Types 28, 29, 32 and 62 start in ANIM_SPAWN; 30 and 3000 share one animation; other
        // types get no play call here.
        if (type == 29 || type == 28 || type == 32 || type == 62) {
            map.play(GameConfig.ANIM_SPAWN, false, -1);
            if (type == 62) {
                // Tints the powerup slot green at 0.8 alpha to mark type 62.
                map.spine.skeleton.findSlot("powerup").getColor().set(0.0f, 1.0f, 0.0f, 0.8f);
            }
        } else if (type == 26) {
            map.play(GameConfig.ANIM_PICKUP_26, false, -1);
        } else if (type == 27) {
            map.play(GameConfig.ANIM_PICKUP_27, false, -1);
        } else if (type == 31) {
            map.play(GameConfig.ANIM_PICKUP_31, false, -1);
        } else if (type == 30 || type == 3000) {
            map.play(GameConfig.ANIM_PICKUP_30, false, -1);
        } else if (type == 39) {
            map.play(GameConfig.ANIM_PICKUP_39, false, -1);
        }
        // These three updates, plus three more in setup, advance the new animation before the
        // pickup is first drawn.
        map.update();
        map.update();
        map.update();
    }

    @Override
    public void update() {
        if (isFalling) {
            this.velocity.y += this.acceleration.y;
            this.worldPosition.y += this.velocity.y;
            if (this.velocity.y > this.bounceLimit.y) {
                switch (this.type) {
                    case 28: {
                        this.map.play(GameConfig.ANIM_DROP_28, false, 1);
                        break;
                    }
                    case 29: {
                        this.map.play(GameConfig.ANIM_DROP_29, false, 1);
                        break;
                    }
                    case 32: {
                        this.map.play(GameConfig.ANIM_DROP_32, false, 1);
                        break;
                    }
                }
                // When the fall ends, types 28, 29 and 32 switch to their drop animation and the
                // pickup is moved 115 up.
                this.worldPosition.y = this.worldPosition.y - 115.0f;
                this.isFalling = false;
            }
        }
        // During a landing animation the pickup follows the arc set by setJumpDirection. x gains
        // 0.1 per frame and stops at targetPosition.x; the flip tells which side the target lies
        // on. y starts at -3 and gains 0.3 per frame, so it rises, then passes its start again
        // around the 20th frame and is clamped there. Hitting a target zeroes that axis's
        // acceleration.
        if (this.map.currentAnim == GameConfig.ANIM_LAND_28 || this.map.currentAnim == GameConfig.ANIM_LAND_32 || this.map.currentAnim == GameConfig.ANIM_LAND_29) {
            this.velocity.x += this.acceleration.x;
            this.velocity.y += this.acceleration.y;
            if (this.rootBone.getSkeleton().getFlipX()) {
                this.worldPosition.x += this.velocity.x;
                if (this.worldPosition.x < this.targetPosition.x) {
                    this.worldPosition.x = this.targetPosition.x;
                    this.acceleration.x = 0.0f;
                    this.velocity.x = 0.0f;
                }
            } else {
                this.worldPosition.x += this.velocity.x;
                if (this.worldPosition.x > this.targetPosition.x) {
                    this.worldPosition.x = this.targetPosition.x;
                    this.acceleration.x = 0.0f;
                    this.velocity.x = 0.0f;
                }
            }
            this.worldPosition.y += this.velocity.y;
            if (this.worldPosition.y > this.targetPosition.y) {
                this.worldPosition.y = this.targetPosition.y;
                this.acceleration.y = 0.0f;
                this.velocity.y = 0.0f;
            }
        } else if (Magnet.isActive && this.type != 29 && this.type != 28 && this.type != 32 && this.type != 62 && this.type != 61 && MathUtils.squaredDistance(this.position, GameplayScreen.player.position) <= chaseRange * chaseRange) {
            // An active magnet pulls ordinary fruit in range towards the player.
            this.worldPosition.x = MathUtils.lerp(this.worldPosition.x, GameplayScreen.player.position.x + GameplayScreen.levelMap.scrollX, this.approachProgress);
            this.worldPosition.y = MathUtils.lerp(this.worldPosition.y, GameplayScreen.player.position.y + GameplayScreen.levelMap.scrollY, this.approachProgress);
            // The fraction used starts at 0 and reaches the 0.3 cap on the seventh in-range frame.
            this.approachProgress += this.approachStep;
            if (this.approachProgress > 0.3f) {
                this.approachProgress = 0.3f;
            }
        }
        this.position.x = this.worldPosition.x - GameplayScreen.levelMap.scrollX;
        this.position.y = this.worldPosition.y - GameplayScreen.levelMap.scrollY;
        updatePowerupAudio();
        this.map.update();
        this.bounds.update(this, this.direction, this.state);
    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch) {
        bounds.draw(polygonSpriteBatch, this);
        SpineSkeleton.draw(polygonSpriteBatch, this.map.spine.skeleton);
    }

    @Override
    public boolean collidedWith(GameObject otherObj) {
        if (otherObj.type == 0) {
            PlayerCharacter player = (PlayerCharacter)otherObj;
            // Touch is ignored while the player is dying, running, launched or jumping, or while
            // this pickup is still falling.
            if (player.isDying() || player.isRunning() || player.isLaunched() || player.isJumping() || isFalling) return false;
            switch (type) {
                case 26: {
                    // Types 26, 27 and 31 collect from their own pickup animation, with a burst,
                    // or from ANIM_PICKUP_39 without one. All three return true even when nothing
                    // was collected.
                    if (this.map.currentAnim == GameConfig.ANIM_PICKUP_26) {
                        GameplayScreen.instance.fruitsCollected++;
                        FruitPickup.awardScore();
                        spawnPickupEffect();
                        SoundManager.play(GameConfig.SFX_PICKUP);
                        markCollected();
                    }
                    if (this.map.currentAnim == GameConfig.ANIM_PICKUP_39) {
                        GameplayScreen.instance.fruitsCollected++;
                        FruitPickup.awardScore();
                        SoundManager.play(GameConfig.SFX_PICKUP);
                        markCollected();
                    }
                    return true;
                }
                case 27: {
                    if (this.map.currentAnim == GameConfig.ANIM_PICKUP_27) {
                        GameplayScreen.instance.fruitsCollected++;
                        FruitPickup.awardScore();
                        SoundManager.play(GameConfig.SFX_PICKUP);
                        markCollected();
                        spawnPickupEffect();
                    }
                    if (this.map.currentAnim == GameConfig.ANIM_PICKUP_39) {
                        GameplayScreen.instance.fruitsCollected++;
                        FruitPickup.awardScore();
                        SoundManager.play(GameConfig.SFX_PICKUP);
                        markCollected();
                    }
                    return true;
                }
                case 31: {
                    if (this.map.currentAnim == GameConfig.ANIM_PICKUP_31) {
                        GameplayScreen.instance.fruitsCollected++;
                        FruitPickup.awardScore();
                        SoundManager.play(GameConfig.SFX_PICKUP);
                        markCollected();
                        spawnPickupEffect();
                    }
                    if (this.map.currentAnim == GameConfig.ANIM_PICKUP_39) {
                        GameplayScreen.instance.fruitsCollected++;
                        FruitPickup.awardScore();
                        SoundManager.play(GameConfig.SFX_PICKUP);
                        markCollected();
                    }
                    return true;
                }
                case 30:
                case 3000:
                    // Types 30 and 3000 add 10 to the weapon count instead of awarding score.
                    if (map.currentAnim != GameConfig.ANIM_PICKUP_30 ) return true;
                    GameplayScreen.fruits+=10;
                    WeaponHUD.setCount(GameplayScreen.fruits);
                    SoundManager.play(GameConfig.SFX_BONUS);
                    this.markCollected();
                    return true;
                case 32: {
                    // From idle, type 32 triggers the player's power. From spawn, the first touch
                    // starts the landing jump. Any other animation falls through to return false.
                    if (this.map.currentAnim == GameConfig.ANIM_IDLE_32) {
                        GameplayScreen.player.triggerPower();
                        this.markCollected();
                        return true;
                    }
                    if (this.map.currentAnim != GameConfig.ANIM_SPAWN) break;
                    this.map.play(GameConfig.ANIM_LAND_32, false, 1);
                    setJumpDirection();
                    break;
                }
                case 28: {
                    if (this.map.currentAnim == GameConfig.ANIM_IDLE_28) {
                        // Gives the player hasGenie. On contact, the enemies check this flag
                        // to be knocked out instead of hurting the player.
                        GameplayScreen.player.genieTimer.start();
                        GameplayScreen.player.hasGenie = true;
                        GameplayScreen.player.genieState = 0;
                        GameplayScreen.instance.stopBackground();
                        // Plays the one-shot powerup sound unless both it and the loop are already
                        // playing.
                        if (!SoundManager.isSoundPlaying(GameConfig.SFX_POWERUP_LOOP) || !SoundManager.isSoundPlaying(GameConfig.SFX_POWERUP)) {
                            SoundManager.play(GameConfig.SFX_POWERUP);
                        }
                        this.markCollected();
                        return true;
                    } else if (this.map.currentAnim == GameConfig.ANIM_SPAWN) {
                        this.map.play(GameConfig.ANIM_LAND_28, false, 1);
                        this.setJumpDirection();
                    }
                    break;
                }
                case 29: {
                    if (this.map.currentAnim == GameConfig.ANIM_IDLE_29) {
                        GameplayScreen.player.playIdle();
                        this.markCollected();
                        return true;
                    }
                    if (this.map.currentAnim == GameConfig.ANIM_SPAWN) {
                        this.map.play(GameConfig.ANIM_LAND_29, false, 1);
                        this.setJumpDirection();
                    }
                    break;
                }
                case 62: {
                    // Type 62 reuses type 32's animations but grants its special only while no
                    // reward has been claimed.
                    if (this.map.currentAnim == GameConfig.ANIM_IDLE_32 && !rewardClaimed) {
                        GameplayScreen.player.triggerSpecial();
                        FruitPickup.rewardClaimed = true;
                        this.markCollected();
                        return true;
                    }
                    if (this.map.currentAnim != GameConfig.ANIM_SPAWN) break;
                    this.map.play(GameConfig.ANIM_LAND_32, false, 1);
                    this.setJumpDirection();
                    break;
                }
                case 39: {
                    if (this.map.currentAnim == GameConfig.ANIM_PICKUP_39) {
                        GameplayScreen.instance.fruitsCollected++;
                        FruitPickup.awardScore();
                        SoundManager.play(GameConfig.SFX_PICKUP);
                        this.markCollected();
                    }
                    return true;
                }
                default: {}
            }
        } else if (otherObj.type == 2001 && otherObj.map.currentAnim == 0 && this.map.currentAnim == GameConfig.ANIM_SPAWN) {
            switch (this.type) {
                case 28: {
                    this.map.play(GameConfig.ANIM_DROP_28, false, 1);
                    break;
                }
                case 29: {
                    this.map.play(GameConfig.ANIM_DROP_29, false, 1);
                    break;
                }
                case 32: {
                    this.map.play(GameConfig.ANIM_DROP_32, false, 1);
                    break;
                }
            }
            ((Projectile)otherObj).stopMoving();
            SoundManager.play(GameConfig.SFX_HIT);
        } else if (otherObj.type == 2001 && otherObj.map.currentAnim == 0 && this.map.currentAnim == GameConfig.ANIM_SPAWN) {
            switch (this.type) {
                case 28: {
                    this.map.play(GameConfig.ANIM_DROP_28, false, 1);
                    break;
                }
                case 29: {
                    this.map.play(GameConfig.ANIM_DROP_29, false, 1);
                    break;
                }
                case 32: {
                    this.map.play(GameConfig.ANIM_DROP_32, false, 1);
                    break;
                }
            }
            ((Projectile)otherObj).stopMoving();
            SoundManager.play(GameConfig.SFX_HIT);
        }
        return false;
    }

    /**
     * Runs every frame from update. While the looping powerup sound plays, the one-shot powerup
     * sound is kept stopped.
     */
    private void updatePowerupAudio() {
        if (SoundManager.isSoundPlaying(GameConfig.SFX_POWERUP_LOOP)) {
            SoundManager.stop(GameConfig.SFX_POWERUP);
        }
    }

    private void markCollected() {
        // The tile flag is indexed with the inherited x and y fields, which this class never
        // assigns.
        this.collected = true;
        // Remember the pickup in the tile map so it is not spawned again.
        TileMapRenderer.tileFlags[GameplayScreen.levelMap.activeLayer][this.y][this.x] = true;
    }

    /**
     * Jumps away from the player by three hitbox widths and flips the skeleton when heading left;
     * update reads that flip to pick its bound test. Example: a pickup of width 40 right of the
     * player gets velocity 9 and a target 120 further right.
     */
    private void setJumpDirection() {
        if (this.position.x > GameplayScreen.player.position.x) {
            this.velocity.x = 9.0f;
            this.velocity.y = -3.0f;
            this.targetPosition.x = this.worldPosition.x + this.bounds.getWidth() * 3.0f;
            this.targetPosition.y = this.worldPosition.y;
            this.rootBone.getSkeleton().setFlipX(false);
        } else {
            this.velocity.x = -9.0f;
            this.velocity.y = -3.0f;
            this.targetPosition.x = this.worldPosition.x - this.bounds.getWidth() * 3.0f;
            this.targetPosition.y = this.worldPosition.y;
            this.rootBone.getSkeleton().setFlipX(true);
        }
    }

    @Override
    public void onKey(int key) {
        // When a drop or landing animation reports its key, the matching idle animation starts,
        // and from it collidedWith grants the effect.
        if (key == GameConfig.ANIM_DROP_29 || key == GameConfig.ANIM_LAND_29) {
            this.map.play(GameConfig.ANIM_IDLE_29, false, -1);
        } else if (key == GameConfig.ANIM_DROP_28 || key == GameConfig.ANIM_LAND_28) {
            this.map.play(GameConfig.ANIM_IDLE_28, false, -1);
        } else if (key == GameConfig.ANIM_DROP_32 || key == GameConfig.ANIM_LAND_32) {
            this.map.play(GameConfig.ANIM_IDLE_32, false, -1);
        } else if (key == GameConfig.ANIM_END_B || key == GameConfig.ANIM_END_C || key == GameConfig.ANIM_END_A) {
            this.spawnPickupEffect();
            FruitPickup.awardScore();
            ObjectManager.removeFlag = true;
        } else if (key == GameConfig.ANIM_END_D) {
            FruitPickup.awardScore();
            ObjectManager.removeFlag = true;
        }
    }

    @Override
    public void onEvent(int eventId, float time, String eventName) {
        // Event 1 plays a cue sound.
        if (eventId == 1) {
            SoundManager.play(GameConfig.SFX_CUE);
        }
    }

    /**
     * Example: with fruitValue 5, the twentieth award takes score to 100 and unlocks the
     * achievement. The stored flag is checked first and written before unlocking, so the unlock
     * runs once per stored value.
     */
    private static void awardScore() {
        FruitHUD.showIfNeeded();
        FruitPickup.score+=FruitPickup.fruitValue;
        PlayerInventory.setFruitCount(FruitPickup.score);
        FruitHUD.setCount(PlayerInventory.getFruitCount());
        if(FruitPickup.score>=100 && Storage.readString("I_LIKE_FRUITS_ACHIVEMENT_UNLOCKED", "FALSE").equals("FALSE"))
        {
            Storage.saveString("I_LIKE_FRUITS_ACHIVEMENT_UNLOCKED", "TRUE");
            AchievementManager.unlockAchievement("YOUR_ACHIEVEMENT_ID");
        }
    }

    /**
     * Adds the burst straight to ObjectManager.activeObjects at the pickup's world position.
     */
    private void spawnPickupEffect() {
        BurstEffect burst = new BurstEffect();
        burst.setup(this.worldPosition.x, this.worldPosition.y);
        ObjectManager.activeObjects.add(burst);
    }
}
