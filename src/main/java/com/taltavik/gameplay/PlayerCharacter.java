/*
 * Runs the player character each frame: movement, jumps, swimming, contact with tiles and level
 * objects, damage, death, and keeping it inside a screen window by scrolling the level. The Spine
 * animation currently playing acts as the state machine: most of the is-queries compare
 * map.currentAnim with a GameConfig constant, and update uses them to pick one routine per frame.
 * Each routine moves position.x by velocity, settles walls and floor with probes around bounds,
 * and then finishFrame updates the skeleton, the camera and the hitbox in that order. Many fields
 * are static and shared with the screen, enemies and shop, and resetStatics restores their
 * defaults. The input and hit methods change animation, velocity, targetSpeed and flags, and the
 * next update acts on them.
 */
package com.taltavik.gameplay;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.graphics.Log;
import com.taltavik.graphics.SpineSkeleton;
import com.taltavik.engine.AnimationController2;
import com.taltavik.engine.GameManager;
import com.taltavik.engine.GameObject;
import com.taltavik.engine.Hitbox;
import com.taltavik.engine.ObjectManager;
import com.taltavik.engine.Vector3;

public class PlayerCharacter extends GameObject {
    /**
     * Gates the second mid-air jump in tryJump. Within this class it is only ever cleared, by
     * resetStatics.
     */
    public static boolean airAttackReady;
    /**
     * When set, a stomp sets the stomped enemy's healthBar.segmentCount to 1 before sending
     * ENEMY_HIT.
     */
    public static boolean powerUpActive;
    /**
     * Read only in the constructor, where it changes jumpForce (the stomp bounce) from -7 to -13.
     * Setting it after construction leaves an existing player unchanged.
     */
    public static boolean lowGravityMode;
    /**
     * die still runs in full, but it skips the lives decrement while this is set.
     */
    public static boolean godMode;
    public static boolean cutsceneActive;
    /**
     * Static, so all instances share it. handleCollision rewrites it each frame from the floor
     * probe, and the jump, move and animation helpers branch on it.
     */
    public static boolean onGround;
    /**
     * Replaces gravity in handleCollision with the slow sink of pushOffGround, turns tryJump into
     * a swim stroke, and makes playIdle and playMove pick swim animations.
     */
    public static boolean isSwimming;
    /**
     * Screen y that clampCameraY eases a grounded player toward, scrolling the level by the
     * difference.
     */
    public static float cameraTargetY;
    public static int comboCount = 0;
    /**
     * Band of screen y kept for an airborne player, fixed at class load from screenHeight (200 to
     * 800 for a height of 1000). y grows downward here: jumps use negative velocity.y and gravity
     * adds +0.5.
     */
    private static float maxPlayerY = GameManager.screenHeight * 0.8f;
    private static float minPlayerY = GameManager.screenHeight * 0.2f;
    /**
     * Length of the immunityTimer built at construction and of each one started by playHitReaction
     * and bounceOff.
     */
    public static float hitImmunityTime = 3.0f;
    /**
     * Length of the immunityTimer that triggerSpecial starts.
     */
    public static float specialTime = 10.0f;
    public static float stunDelay = 5.0f;
    /**
     * Length of genieTimer. When it expires, updateGenie starts the genie's chase.
     */
    public static float maxDelay = 16.0f;
    /**
     * Segment count the health bar is built with. It is read only at construction, so later
     * changes affect only new players.
     */
    public static int maxHealth = 7;
    /**
     * Horizontal screen window for the player. spawnAtTile seeds it; cameraFollow eases it toward
     * the left or right preset and scrolls the level when the player crosses an edge.
     */
    public float cameraMaxX;
    public float cameraMinX;
    public float midScreenY;
    public float highScreenY;
    /**
     * Set back to 0 when a chase starts, on dismissal and on respawn.
     */
    public int genieState;
    /**
     * Set by playHitReaction and bounceOff. While true, takeDamage, onEnemyHit and pushTarget
     * ignore hits, and paint blinks the sprite until endInvulnerability clears it.
     */
    public boolean isKnockedBack;
    /**
     * Double-jump bookkeeping for tryJump. updateGroundState, updateWaterState and every playMove
     * call clear both flags.
     */
    private boolean airJumpUsed;
    private boolean secondAirJumpUsed;
    /**
     * Set when a swimming player is pinned at the water floor. handleCollision then keeps onGround
     * true without a floor tile.
     */
    private boolean landedThisFrame;
    /**
     * Counts updateDying frames. The death outcome is decided on the 188th.
     */
    private int deathFrames;
    /**
     * Set by onKey while LAUNCH_UP or HURT plays. updateFalling then plays the reset pose once, as
     * soon as the player is grounded.
     */
    private boolean pendingLand;
    /**
     * Frames spent in TURN. playTurn resets it and updateTurn reads it.
     */
    private int turnTimer;
    /**
     * Frames spent in HIT_REACTION. updateRecoil ends the reaction after the 32nd.
     */
    private int hurtTimer;
    /**
     * Counts normal-play updates. startThrow uses it to space projectiles fired while moving or
     * jumping at least 26 updates apart.
     */
    private int frameTick;
    /**
     * Floor object of type 174 found by the latest updateFloorContact. updatePlatformOffset reads
     * it on the next walking frame to carry the player.
     */
    private TileInfo wallHit;
    /**
     * Horizontal carry added to position.x after velocity.x. It is 0 unless wallHit was set.
     */
    private float platformSpeedX;
    /**
     * Input flags set by moveLeft and moveRight. updateHorizontalSpeed, updateGroundState,
     * updateTurn and updateWaterState read them.
     */
    public boolean isMovingRight;
    public boolean isMovingLeft;
    public boolean isFacingRight = true;
    /**
     * Starting velocity.y of a normal jump. Negative is upward, and handleCollision's gravity of
     * +0.5 per update brings it to 0 after about 24 updates.
     */
    final int jumpSpeed = -12;
    /**
     * Gravity stops adding once velocity.y reaches this. For example, from 9.5 one more step gives
     * 10.0 and nothing further is added.
     */
    private float maxFallSpeed = 10.0f;
    /**
     * Upward velocity given after stomping an enemy or releasing a BossHook.
     */
    public float jumpForce = -7.0f;
    final float minSpeed = 0.5f;
    final float dropSpeed = -1.5f;
    /**
     * Cap on the swim sink speed in pushOffGround.
     */
    private float maxRise = 1.0f;
    final float accel = 0.05f;
    /**
     * Magnitude of targetSpeed for walking. spawnAtTile lowers it to 4 when isSwimming is set at
     * spawn.
     */
    private int walkSpeed = 7;
    float runThreshold = 2.0f;
    /**
     * paint's per-frame counter for skipping draws while blinking.
     */
    int renderSkip = 0;
    int blinkCount = 0;
    // camera window the player is kept in, depending on the direction of travel
    float leftMin = GameManager.screenWidth * 60 / 100;
    float leftMax = GameManager.screenWidth * 65 / 100;
    /**
     * With screenWidth 1000, the window eases toward 600 to 650 once the player is left of it, and
     * toward 300 to 350 once the player is right of it. This leaves more room ahead in the
     * direction of travel.
     */
    float rightMin = GameManager.screenWidth * 30 / 100;
    float rightMax = GameManager.screenWidth * 35 / 100;
    float topMinUnused = GameManager.screenHeight * 20 / 100;
    float topMidUnused = GameManager.screenHeight * 25 / 100;
    float topMaxUnused = GameManager.screenHeight * 65 / 100;
    float topLimit = GameManager.screenHeight * 70 / 100;
    /**
     * Share of the remaining gap that the window closes each frame in cameraFollow.
     */
    float cameraLerp = 0.03f;
    final float landingSpeed = -7.0f;
    /**
     * Object manager probed for level objects beside and below the player.
     */
    public ObjectManager level;
    /**
     * Level coordinates (screen position plus scroll) of the bottom centre of the hitbox.
     * Refreshed only on grounded frames.
     */
    public Vector3 groundedWorldPos;
    /**
     * Its skeleton's flipX serves as the facing flag throughout this class: moveLeft sets it and
     * moveRight clears it.
     */
    public Bone rootBone;
    /**
     * Bone whose position getBubblePosition reports.
     */
    public Bone bubbleBone;
    /**
     * Speed that updateHorizontalSpeed eases velocity.x toward while a direction is held.
     */
    public float targetSpeed;
    /**
     * Probe point reused by findBlockAt instead of allocating a new Vector3 per call.
     */
    Vector3 tmpPoint;
    /**
     * Created once. It is updated and painted only while hasGenie is true.
     */
    GameObject genie;
    /**
     * While true, takeDamage, onEnemyHit and pushTarget ignore hits.
     */
    public boolean hasGenie;
    /**
     * Ride speeds. moveLeft and moveRight use sprintSpeed and airSpeed as ride targets; runSpeed
     * is the drift with no input, and updateRideDirection sets its sign.
     */
    private float sprintSpeed;
    private float runSpeed;
    private int airSpeed;
    /**
     * Records a triggerPower call made mid-jump or while falling. The next updateGroundState or
     * updateWaterState retries it.
     */
    boolean powerPending;
    /**
     * Latch that allows only one stomp per descent.
     */
    boolean hasStomped;
    /**
     * Drives the blink and the end of invulnerability in paint. Each new hit, bounceOff or
     * triggerSpecial replaces it rather than resetting it.
     */
    public FrameTimer immunityTimer;
    /**
     * Counts down while the genie waits. dismissGenie and respawn stop it through
     * GameplayScreen.player.
     */
    public FrameTimer genieTimer;

    /**
     * GameplayScreen.instance must already exist with its spawn data, because spawnAtTile and
     * updateFacing read it during construction.
     */
    public PlayerCharacter(ObjectManager level) {
        position = new Vector3();
        velocity = new Vector3();
        this.level = level;
        groundedWorldPos = new Vector3();
        // The animation controller wraps a Spine skeleton built from the hero assets. Every later
        // line that touches map.spine depends on it.
        map = new AnimationController2(this, new SpineSkeleton(this, AssetLoader.heroAtlas, AssetLoader.heroSkeleton));
        map.play(GameConfig.STAND, false, -1);
        // Short crossfades into stand2 from run, slowRun, both jump descents and drink, plus one
        // from drink into run.
        map.spine.setMix("run", "stand2", 0.00275f);
        map.spine.setMix("slowRun", "stand2", 0.00275f);
        map.spine.setMix("jump1ComingDown", "stand2", 0.00275f);
        map.spine.setMix("jump2ComingDown", "stand2", 0.00275f);
        map.spine.setMix("drink", "stand2", 0.00275f);
        map.spine.setMix("drink", "run", 0.00275f);
        direction = 0;
        state = 0;
        // direction and state are zeroed first because the Hitbox takes them as arguments.
        bounds = new Hitbox(this, direction, state);
        // Both bone lookups must come before spawnAtTile and updateFacing, which flip the skeleton
        // through rootBone.
        rootBone = map.spine.skeleton.findBone("root");
        bubbleBone = map.spine.skeleton.findBone("bubble");
        spawnAtTile();
        targetSpeed = 0;
        tmpPoint = new Vector3();
        // Position and size are fractions of the screen. The segment count is maxHealth as it
        // stands at this moment.
        healthBar = new HealthBar(GameManager.screenWidth * 20 / 100, GameManager.screenHeight * 2 / 100,
                GameManager.screenWidth * 18 / 100, GameManager.screenHeight * 2.1f / 100.0f, maxHealth,
                AssetLoader.healthBarFront, AssetLoader.healthBarBack, false);
        genie = new GenieEnemy();
        hasGenie = false;
        sprintSpeed = 3;
        runSpeed = 5;
        airSpeed = 9;
        updateFacing();
        powerPending = false;
        hasStomped = false;
        // The lowGravityMode test comes after this call, and jumpForce is fixed by it for the life
        // of this instance.
        Shop.loadSettings();
        if (lowGravityMode) {
            jumpForce = -13;
        }
        // Both timers take the static delays at construction. Hits and triggerSpecial later
        // replace immunityTimer with new ones.
        immunityTimer = new FrameTimer(hitImmunityTime);
        genieTimer = new FrameTimer(maxDelay);
    }

    /**
     * Resets all static state; called before a level is loaded.
     */
    public static void resetStatics() {
        // Restores the values the static initializers give, except that onGround becomes true.
        // maxPlayerY and minPlayerY are not recomputed here.
        airAttackReady = false;
        powerUpActive = false;
        lowGravityMode = false;
        godMode = false;
        cutsceneActive = false;
        comboCount = 0;
        onGround = true;
        isSwimming = false;
        cameraTargetY = 0;
        hitImmunityTime = 3f;
        specialTime = 10f;
        stunDelay = 5f;
        maxDelay = 16f;
        maxHealth = 7;
    }

    /**
     * Clears flipX with a flipped camera and sets it otherwise, the same flip that moveRight or
     * moveLeft would give.
     */
    private void updateFacing() {
        if (GameplayScreen.instance.cameraFlipped) {
            rootBone.getSkeleton().setFlipX(false);
        } else {
            rootBone.getSkeleton().setFlipX(true);
        }
    }

    /**
     * Places the player on the spawn tile, seeds the camera window and the entry position, and
     * finally calls playIdle. Without a spawn tile, only a log line is printed and the position
     * stays as it was.
     */
    public void spawnAtTile() {
        if (GameplayScreen.instance.spawnTile == null) {
            Log.print(" spawn Tile Missing ");
        } else {
            // Three animation updates and a bounds update run before bounds.getHeight() is used to
            // seat the player.
            map.update();
            map.update();
            map.update();
            bounds.update(this, direction, state);
            // A swimming spawn starts airborne with walkSpeed 4. Otherwise the player starts
            // grounded.
            if (!isSwimming) {
                onGround = true;
            } else {
                walkSpeed = 4;
                onGround = false;
            }
            // Example: spawnTile (500, 300), scroll (200, 0), tileSize 50 and hitbox height 80
            // give x 325 and y 310. The hitbox bottom then sits at 350, one tile below the tile's
            // y.
            position.x = GameplayScreen.instance.spawnTile.x - GameplayScreen.levelMap.scrollX + TileMapRenderer.tileSize / 2;
            position.y = GameplayScreen.instance.spawnTile.y - GameplayScreen.levelMap.scrollY + TileMapRenderer.tileSize - bounds.getHeight() / 2.0f;
            // Updated again so the skeleton follows the new position.
            map.update();
            // Initial window: with a flipped camera it runs from the spawn x to 40% of the width,
            // otherwise from 60% of the width to the spawn x.
            if (GameplayScreen.instance.cameraFlipped) {
                cameraMinX = position.x;
                cameraMaxX = GameManager.screenWidth * 40 / 100;
            } else {
                cameraMinX = GameManager.screenWidth * 60 / 100;
                cameraMaxX = position.x;
            }
            midScreenY = GameManager.screenHeight * 50 / 100;
            highScreenY = GameManager.screenHeight * 75 / 100;
            // Entering from a side puts the player 100 pixels beyond that edge, and
            // updateEntryWalk then walks it in.
            if (GameplayScreen.instance.enteringFromLeft) {
                rootBone.getSkeleton().setFlipX(false);
                position.x = -100;
            } else if (GameplayScreen.instance.enteringFromRight) {
                rootBone.getSkeleton().setFlipX(true);
                position.x = GameManager.screenWidth + 100;
            } else if (GameplayScreen.instance.cameraFlipped) {
                rootBone.getSkeleton().setFlipX(false);
            } else {
                rootBone.getSkeleton().setFlipX(true);
            }
            bounds.update(this, direction, state);
        }
        // Clearing cameraOffset stops any scroll left over from before the spawn.
        GameplayScreen.instance.cameraOffset = 0;
        playIdle();
    }

    @Override
    public void update() {
        // groundedWorldPos keeps the last grounded position while airborne.
        if (onGround) {
            groundedWorldPos.x = position.x + GameplayScreen.levelMap.scrollX;
            groundedWorldPos.y = position.y + bounds.getHeight() / 2.0f + GameplayScreen.levelMap.scrollY;
        }
        // gameState 202 only runs the walk-in and 206 runs slideToTarget with the genie. Any other
        // value runs normal play.
        if (GameplayScreen.gameState == 202) {
            updateEntryWalk();
            updateScale();
            finishFrame();
        } else if (GameplayScreen.gameState == 206) {
            // Uses the same skeleton offset as finishFrame, but alignCamera is replaced by a
            // zeroed cameraOffset and a vertical clamp, so the level does not scroll sideways
            // here.
            updateGenie();
            slideToTarget();
            updateScale();
            position.y += (float) (TileMapRenderer.tileSize * 40 / 100);
            map.update();
            position.y -= (float) (TileMapRenderer.tileSize * 40 / 100);
            GameplayScreen.instance.cameraOffset = 0;
            clampCameraY();
            bounds.update(this, direction, state);
        } else {
            // Only normal play advances the health bar and frameTick.
            healthBar.update();
            frameTick++;
            updateGenie();
            // Branch order sets the priority: TURN, then HIT_REACTION, then the death knockbacks,
            // then walking and jumping, then the ride animations. LAUNCH_UP and HURT go to
            // updateFalling. Every branch ends with exactly one finishFrame.
            if (isTurning()) {
                updateTurn();
                finishFrame();
            } else if (isInHitReaction()) {
                updateRecoil();
                finishFrame();
            } else if (!isLaunched() && !isHurt()) {
                if (isDying()) {
                    updateDying();
                    finishFrame();
                } else if (!isRiding() && !isRideSlow() && !isRideJumping() && !isRideThrowing()) {
                    updateHorizontalSpeed();
                    // While a jump animation plays, ceilings and walls are checked first. Once
                    // descending, the ATTACK animations are replaced by the matching SWING ones,
                    // which still count as jumping.
                    if (isRunJumping() || isStandJumping()) {
                        stopAtCeiling();
                        snapToWall();
                        if (velocity.y > 0) {
                            if (isStandJumping()) {
                                playSwingLeft();
                            } else if (isRunJumping()) {
                                playSwingRight();
                            }
                        }
                    }
                    if (isFalling()) {
                        snapToWall();
                    }
                    // A slide that has slowed to 0.55 or below ends in the reset pose, which also
                    // zeroes velocity.x.
                    if (Math.abs(velocity.x) <= 0.55f && isSliding()) {
                        playMove(false, -1);
                    }
                    updateScale();
                    // This reads wallHit from the previous updateFloorContact, which clears it,
                    // so it must stay before that call below.
                    updatePlatformOffset();
                    // Order matters: horizontal move and platform carry first, then the screen
                    // clamp, then floor and gravity, then side alignment at the new height.
                    position.x += velocity.x;
                    position.x += platformSpeedX;
                    clampPosition();
                    updateFloorContact();
                    updateHorizontalAlign();
                    if (onGround) {
                        updateGroundState();
                    } else if (isSwimming && GameplayScreen.gameState != 202) {
                        updateWaterState();
                        // An airborne swimmer is kept between 8% and 88% of the screen height, for
                        // example 80 and 880 for a height of 1000.
                        if (position.y > GameManager.screenHeight * 0.88f) {
                            position.y = GameManager.screenHeight * 0.88f;
                            // onGround is still false at this point, so playMove gives SWIM_IDLE
                            // with no input and playIdle gives SWIM with input. The player is then
                            // marked grounded for this frame.
                            if (!isMovingRight && !isMovingLeft) {
                                playMove(false, -1);
                            } else {
                                playIdle();
                            }
                            onGround = true;
                            landedThisFrame = true;
                        } else {
                            onGround = false;
                            landedThisFrame = false;
                        }
                        if (position.y < GameManager.screenHeight * 0.08f) {
                            position.y = GameManager.screenHeight * 0.08f;
                        }
                    }
                    finishFrame();
                } else {
                    updateRiding();
                    finishFrame();
                }
            } else {
                updateFalling();
                finishFrame();
            }
        }
    }

    private void updateGenie() {
        if (hasGenie) {
            genie.update();
            if (!((GenieEnemy) genie).chasing) {
                // While not chasing, expiry of genieTimer starts the chase from the player's
                // position toward a point one tile past a top corner, chosen by the skeleton's flipX.
                if (genieTimer.tick()) {
                    ((GenieEnemy) genie).chasing = true;
                    genieState = 0;
                    ((GenieEnemy) genie).lastPos.x = position.x;
                    ((GenieEnemy) genie).lastPos.y = position.y;
                    if (rootBone.getSkeleton().getFlipX()) {
                        ((GenieEnemy) genie).targetPos.x = GameManager.screenWidth + TileMapRenderer.tileSize;
                        ((GenieEnemy) genie).targetPos.y = -TileMapRenderer.tileSize;
                    } else {
                        ((GenieEnemy) genie).targetPos.x = -TileMapRenderer.tileSize;
                        ((GenieEnemy) genie).targetPos.y = -TileMapRenderer.tileSize;
                    }
                }
            } else if (MathUtils.squaredDistance(genie.position, ((GenieEnemy) genie).targetPos) < TileMapRenderer.tileSize) {
                // Once chasing, dismissal also runs the screen's onGenieExit when gameState is
                // 203.
                dismissGenie();
                if (GameplayScreen.gameState == 203) {
                    GameplayScreen.instance.onGenieExit();
                }
            }
        }
    }

    /**
     * die calls this on every death, so SFX_GENIE plays even when hasGenie was already false.
     */
    private void dismissGenie() {
        GameplayScreen.player.genieTimer.stop();
        hasGenie = false;
        ((GenieEnemy) genie).chasing = false;
        genieState = 0;
        SoundManager.play(GameConfig.SFX_GENIE);
    }

    /**
     * While cameraFocus.x and the player's level x differ by less than 60% of the screen width
     * (600 for a width of 1000), the player moves 5 pixels per frame, leftward when cameraReversed
     * is set.
     */
    private void slideToTarget() {
        if (MathUtils.intDifference(GameplayScreen.instance.cameraFocus.x, GameplayScreen.player.position.x + GameplayScreen.levelMap.scrollX) < GameManager.screenWidth * 60 / 100) {
            if (GameplayScreen.instance.cameraReversed) {
                position.x -= 5;
            } else {
                position.x += 5;
            }
        }
        // Floor contact and gravity apply only while the player is within the screen's width.
        if (position.x > 0 && position.x < GameManager.screenWidth) {
            updateFloorContact();
        }
        // playIdle plays RUN when grounded, so the player keeps a run animation during the slide.
        if (!isRunningOrSliding()) {
            playIdle();
        }
    }

    private void playSwingRight() {
        map.play(GameConfig.SWING_RIGHT, false, 1);
    }

    private void playSwingLeft() {
        map.play(GameConfig.SWING_LEFT, false, 1);
    }

    private boolean isInSpecialAnim() {
        return map.currentAnim == GameConfig.SPECIAL;
    }

    public void triggerPower() {
        // The power animation plays only from RESET, RUN, SLIDE, TURN or a swim animation. During
        // attack, throw, ride-jump or FALL, powerPending defers it to the next grounded or water
        // update. During ride animations, segments are restored without the animation.
        if (!isRunningOrSliding() && !isIdle() && !isTurning() && !isSwimIdle() && !isSwimAnim() && !isSwimThrow()) {
            // Any other animation, such as THROW, HURT, HIT_REACTION or the death knockbacks,
            // fails both tests, and the call then does nothing.
            if (!isJumping() && !isFalling()) {
                if (isRideSlow() || isRideJumping() || isRiding() || isRideThrowing()) {
                    GameplayScreen.player.healthBar.segmentCount = GameplayScreen.player.healthBar.currentSegments;
                    powerPending = false;
                    // The GIRL and SANTA costumes play the same effect through playWithVolume with
                    // 0.5 and -0.5; others use plain play. Most sounds in this class follow this
                    // split, and jump and swim sounds use -0.3 for SANTA.
                    if (PlayerInventory.getSkin() == Costume.GIRL) {
                        SoundManager.playWithVolume(GameConfig.SFX_POWER.intValue(), 0.5f);
                    } else if (PlayerInventory.getSkin() == Costume.SANTA) {
                        SoundManager.playWithVolume(GameConfig.SFX_POWER.intValue(), -0.5f);
                    } else {
                        SoundManager.play(GameConfig.SFX_POWER);
                    }
                }
            } else {
                powerPending = true;
            }
        } else {
            if (PlayerInventory.getSkin() == Costume.GIRL) {
                SoundManager.playWithVolume(GameConfig.SFX_POWER.intValue(), 0.5f);
            } else if (PlayerInventory.getSkin() == Costume.SANTA) {
                SoundManager.playWithVolume(GameConfig.SFX_POWER.intValue(), -0.5f);
            } else {
                SoundManager.play(GameConfig.SFX_POWER);
            }
            // The power slot is tinted white here and green in triggerSpecial. Horizontal motion
            // stops so POWER plays in place.
            map.spine.skeleton.findSlot("power").getColor().set(1.0f, 1.0f, 1.0f, 1.0f);
            map.play(GameConfig.POWER, false, 1);
            velocity.x = 0;
            targetSpeed = 0;
            // Both branches that act set segmentCount back to currentSegments and clear
            // powerPending.
            GameplayScreen.player.healthBar.segmentCount = GameplayScreen.player.healthBar.currentSegments;
            powerPending = false;
        }
    }

    /**
     * Uses the same animation tests as triggerPower, but starts a specialTime immunityTimer.
     * Mid-jump or while falling it starts at once and silently, instead of being deferred.
     */
    public void triggerSpecial() {
        if (!isRunningOrSliding() && !isIdle() && !isTurning() && !isSwimIdle() && !isSwimAnim() && !isSwimThrow()) {
            if (!isJumping() && !isFalling()) {
                if (isRideSlow() || isRideJumping() || isRiding() || isRideThrowing()) {
                    // immunityTimer also drives the blink in paint, but blinking shows only while
                    // Invincibility, isKnockedBack or Door.isOpened is set.
                    immunityTimer = new FrameTimer(specialTime);
                    immunityTimer.start();
                    if (PlayerInventory.getSkin() == Costume.GIRL) {
                        SoundManager.playWithVolume(GameConfig.SFX_POWER.intValue(), 0.5f);
                    } else if (PlayerInventory.getSkin() == Costume.SANTA) {
                        SoundManager.playWithVolume(GameConfig.SFX_POWER.intValue(), -0.5f);
                    } else {
                        SoundManager.play(GameConfig.SFX_POWER);
                    }
                }
            } else {
                immunityTimer = new FrameTimer(specialTime);
                immunityTimer.start();
            }
        } else {
            if (PlayerInventory.getSkin() == Costume.GIRL) {
                SoundManager.playWithVolume(GameConfig.SFX_POWER.intValue(), 0.5f);
            } else if (PlayerInventory.getSkin() == Costume.SANTA) {
                SoundManager.playWithVolume(GameConfig.SFX_POWER.intValue(), -0.5f);
            } else {
                SoundManager.play(GameConfig.SFX_POWER);
            }
            immunityTimer = new FrameTimer(specialTime);
            immunityTimer.start();
            map.spine.skeleton.findSlot("power").getColor().set(0.0f, 1.0f, 0.0f, 1.0f);
            map.play(GameConfig.POWER, false, 1);
            velocity.x = 0;
            targetSpeed = 0;
        }
    }

    private boolean isPowerAnim() {
        return map.currentAnim == GameConfig.POWER;
    }

    private void updateEntryWalk() {
        onGround = true;
        if (GameplayScreen.instance.cameraFlipped) {
            // Example: from x -100 with entryStep 5 and entryBoundaryX 200, the walk takes 61
            // frames. After that gameState becomes 203 and the camera moves at entrySpeed.
            if (GameplayScreen.instance.enteringFromLeft) {
                position.x += GameplayScreen.instance.entryStep;
                if (position.x > GameplayScreen.instance.entryBoundaryX) {
                    GameplayScreen.gameState = 203;
                    GameplayScreen.instance.cameraOffset = GameplayScreen.instance.entrySpeed;
                }
            } else {
                GameplayScreen.gameState = 203;
                spawnHitEffect();
                playTurn();
            }
        } else if (GameplayScreen.instance.enteringFromRight) {
            position.x -= GameplayScreen.instance.entryStep;
            if (position.x < GameplayScreen.instance.entryBoundaryX) {
                GameplayScreen.gameState = 203;
                GameplayScreen.instance.cameraOffset = -GameplayScreen.instance.entrySpeed;
            }
        } else {
            GameplayScreen.gameState = 203;
            spawnHitEffect();
            playTurn();
        }
    }

    /**
     * Repeats the walking movement steps but skips updatePlatformOffset, so platformSpeedX keeps
     * the value from the last walking frame.
     */
    private void updateRiding() {
        stopAtCeiling();
        updateHorizontalSpeed();
        updateScale();
        position.x += velocity.x;
        position.x += platformSpeedX;
        clampPosition();
        updateFloorContact();
        updateHorizontalAlign();
        if (onGround) {
            updateGroundState();
        }
    }

    /**
     * Runs during LAUNCH_UP and HURT. Speed eases toward 0 with factor 0.03, input is ignored, and
     * the reset pose waits for both ground contact and pendingLand.
     */
    private void updateFalling() {
        velocity.x = MathUtils.lerp(velocity.x, 0, 0.03f);
        position.x += velocity.x;
        clampPosition();
        updateScale();
        updateFloorContact();
        snapToWall();
        updateHorizontalAlign();
        if (onGround && pendingLand) {
            playMove(false, -1);
            pendingLand = false;
        }
    }

    /**
     * hurtTimer counts to 32 before the reset pose, which zeroes velocity.x, ends the reaction.
     * Until then, speed eases toward 0 with factor 0.08.
     */
    private void updateRecoil() {
        hurtTimer++;
        if (hurtTimer > 31) {
            playMove(false, -1);
            hurtTimer = 0;
            clearTargetSpeed();
        }
        velocity.x = MathUtils.lerp(velocity.x, 0, 0.08f);
        position.x += velocity.x;
        clampPosition();
        snapToWall();
        updateFloorContact();
        updateHorizontalAlign();
    }

    // Stops upward movement when the head hits a block
    private void stopAtCeiling() {
        CollisionResult hit = findBlockAt();
        if (hit != null) {
            velocity.y = 0;
            if (!isDying() && !isRideJumping()) {
                playFall();
            }
            // Places the hitbox top tileSize below hit.point.y. For example, hit.point.y 200,
            // tileSize 50 and height 80 give y 290 and a top of 250.
            position.y = hit.point.y + TileMapRenderer.tileSize + bounds.getHeight() / 2.0f;
        }
    }

    /**
     * Probes the side given by the inverse of flipX. With flipX set it checks the right edge and
     * puts the centre half a hitbox width left of the object or wall tile.
     */
    private void snapToWall() {
        TileInfo tile = findObjectBeside(!rootBone.getSkeleton().getFlipX());
        if (tile != null) {
            // Objects of these types never stop the player here. The list matches
            // updateHorizontalAlign's with type 3 added.
            if (tile.occupant.type != 8 && tile.occupant.type != 7 && tile.occupant.type != 76 && tile.occupant.type != 75
                    && tile.occupant.type != 45 && tile.occupant.type != 74 && tile.occupant.type != 54 && tile.occupant.type != 2001
                    && tile.occupant.type != 174 && tile.occupant.type != 182 && tile.occupant.type != 190 && tile.occupant.type != 3) {
                if (rootBone.getSkeleton().getFlipX()) {
                    position.x = tile.occupant.bounds.left - bounds.getWidth() * 50.0f / 100.0f;
                } else {
                    position.x = tile.occupant.bounds.right + bounds.getWidth() * 50.0f / 100.0f;
                }
            }
        } else {
            CollisionResult hit = findWallTile(!rootBone.getSkeleton().getFlipX());
            if (hit != null) {
                if (rootBone.getSkeleton().getFlipX()) {
                    position.x = hit.point.x - bounds.getWidth() * 50.0f / 100.0f;
                } else {
                    // hit.point.x is taken as the tile's left edge, so adding tileSize reaches its
                    // right edge.
                    position.x = hit.point.x + TileMapRenderer.tileSize + bounds.getWidth() * 50.0f / 100.0f;
                }
            }
        }
    }

    /**
     * Runs during the death knockbacks. Motion winds down while ceilings, walls and floor still
     * apply.
     */
    private void updateDying() {
        velocity.x = MathUtils.lerp(velocity.x, 0, 0.05f);
        position.x += velocity.x;
        updateScale();
        stopAtCeiling();
        snapToWall();
        updateFloorContact();
        updateHorizontalAlign();
        deathFrames++;
        // deathFrames rises before the test, so the outcome comes on the 188th frame. die has
        // already decremented lives unless godMode was on or lives was 0, so lives counts what
        // remains.
        if (deathFrames > 187) {
            if (GameplayScreen.instance.lives > 0) {
                GameplayScreen.instance.onPlayerDie();
            } else {
                // A revive is offered only when ads are not disabled, none is pending and revives
                // remain. Otherwise the game-over path runs.
                if (!GameProgress.adsDisabled && !GameplayScreen.instance.revivePending && !GameplayScreen.instance.isOutOfRevives()) {
                    GameplayScreen.instance.offerRevive();
                    // Returning skips the deathFrames reset, so the check runs again on the next
                    // frame.
                    return;
                }
                GameplayScreen.instance.logGameOver();
            }
            deathFrames = 0;
        }
    }

    /**
     * With no input, speed eases toward 0 with factor 0.05, or toward runSpeed with 0.02 on RIDE,
     * RIDE_JUMP and RIDE_THROW. RIDE_SLOW is not in that list, so it slows to 0. With input, both
     * branches ease toward targetSpeed with 0.05.
     */
    private void updateHorizontalSpeed() {
        if (!isMovingRight && !isMovingLeft) {
            if (!isRiding() && !isRideJumping() && !isRideThrowing()) {
                velocity.x = MathUtils.lerp(velocity.x, 0, 0.05f);
            } else {
                velocity.x = MathUtils.lerp(velocity.x, runSpeed, 0.02f);
            }
        } else if (!isRiding() && !isRideJumping() && !isRideThrowing()) {
            velocity.x = MathUtils.lerp(velocity.x, targetSpeed, 0.05f);
        } else {
            velocity.x = MathUtils.lerp(velocity.x, targetSpeed, 0.05f);
        }
    }

    /**
     * Runs on grounded frames of the walking and ride paths. It picks the landing animation from
     * the current one and the held direction.
     */
    private void updateGroundState() {
        if (isFalling() && (isMovingRight || isMovingLeft)) {
            playIdle();
        } else if (isSwimming && (isSwimIdle() || isSwimAnim() || isSwimThrow()) && (isMovingRight || isMovingLeft)) {
            playIdle();
        } else if (!isStandJumping() && !isRunJumping() || !isMovingRight && !isMovingLeft) {
            // Animations not in this list, such as FALL, STAND, the jump and SWING ones or the
            // swim ones, fall back to the reset pose. RIDE_JUMP lands into RIDE.
            if (!isSliding() && !isRunning() && !isDying() && !isTurning() && !isInThrow() && !isRiding() && !isRideSlow()
                    && !isRideJumping() && !isLaunched() && !isHurt() && !isIdle() && !isPowerAnim() && !isRideThrowing()) {
                playMove(false, -1);
            } else if (isRideJumping()) {
                playRide();
            }
        } else {
            playIdle();
        }
        // A power-up requested mid-air plays now that the player is down.
        if (powerPending) {
            triggerPower();
        }
        airJumpUsed = false;
        secondAirJumpUsed = false;
    }

    /**
     * Runs on airborne swimming frames. With no input, while sinking and nearly still (horizontal
     * speed under 0.1), any animation outside the list settles into SWIM_IDLE through playMove.
     * The air-jump flags are cleared every such frame.
     */
    private void updateWaterState() {
        if (!isSliding() && !isRunning() && !isDying() && !isTurning() && !isSwimThrow() && !isRiding() && !isRideSlow()
                && !isRideJumping() && !isLaunched() && !isHurt() && !isIdle() && !isSwimThrow() && !isInSpecialAnim()
                && !isPowerAnim() && !isRideThrowing() && !isMovingRight && !isMovingLeft && velocity.y > 0
                && Math.abs(velocity.x) < 0.1) {
            playMove(false, -1);
        }
        if (powerPending) {
            triggerPower();
        }
        airJumpUsed = false;
        secondAirJumpUsed = false;
    }

    private void updatePlatformOffset() {
        platformSpeedX = 0;
        if (wallHit != null) {
            // wallHit is only set for type 174 occupants, so every type-174 object is assumed to
            // be a MovingPlatform.
            platformSpeedX = ((MovingPlatform) wallHit.occupant).swingVelocity.x;
        }
    }

    /**
     * Speed eases toward 0 with factor 0.15 while TURN plays.
     */
    private void updateTurn() {
        velocity.x = MathUtils.lerp(velocity.x, 0, 0.15f);
        turnTimer++;
        // A turn ends after 38 frames or once speed is at most 0.55. If a direction is still held,
        // the skeleton's flipX is toggled and playIdle runs.
        if (turnTimer > 37 || Math.abs(velocity.x) <= 0.55f) {
            if (!isMovingRight && !isMovingLeft) {
                playMove(false, -1);
            } else {
                // Toggling flipX completes the reversal, and playIdle then plays RUN when
                // grounded.
                rootBone.getSkeleton().setFlipX(!rootBone.getSkeleton().getFlipX());
                playIdle();
            }
        }
        // Here platformSpeedX is added after the floor and side checks, and snapToWall runs last.
        // updatePlatformOffset is not called, so the carry from the last walking frame is reused.
        position.x += velocity.x;
        clampPosition();
        updateHorizontalAlign();
        updateFloorContact();
        position.x += platformSpeedX;
        snapToWall();
    }

    private void updateScale() {
        if (Math.abs(velocity.x) >= runThreshold) {
            GameplayScreen.displayScale = 1.0f - 0.0f * Math.abs(velocity.x) / airSpeed;
        } else {
            GameplayScreen.displayScale = MathUtils.lerp(GameplayScreen.displayScale, 1.0f, 0.01f);
        }
        GameplayScreen.displayScale = 1.0f;
    }

    /**
     * During a side entry, the player is pushed 2 pixels per frame toward entryBoundaryX while
     * still outside it and running, sliding or jumping. Otherwise the centre stays at least two
     * hitbox widths from the screen's left edge and from the level's right end, for example x of
     * at least 80 for a width of 40.
     */
    private void clampPosition() {
        if (GameplayScreen.instance.enteringFromLeft) {
            if (position.x < GameplayScreen.instance.entryBoundaryX && (isRunningOrSliding() || isJumping())) {
                position.x += 2.0f;
            }
        } else if (GameplayScreen.instance.enteringFromRight) {
            if (position.x > GameplayScreen.instance.entryBoundaryX && (isRunningOrSliding() || isJumping())) {
                position.x -= 2.0f;
            }
        } else if (position.x - bounds.getWidth() * 2.0f < 0.0f) {
            position.x = bounds.getWidth() * 2.0f;
        } else if (position.x + GameplayScreen.levelMap.scrollX + bounds.getWidth() * 2.0f > GameplayScreen.levelMap.maxScrollXPx) {
            position.x = GameplayScreen.levelMap.maxScrollXPx - bounds.getWidth() * 2.0f - GameplayScreen.levelMap.scrollX;
        }
        // Dropping below 125% of the screen height (1250 for a height of 1000) is treated as
        // falling out of the level.
        if (position.y > GameManager.screenHeight * 125 / 100) {
            die(9999.0f);
        }
    }

    public boolean isJumping() {
        return isRunJumping() || isRideJumping() || isStandJumping();
    }

    /**
     * Unlike takeDamage's guard, this does not consider Door.isOpened or hasGenie.
     */
    public boolean isInvincible() {
        return isKnockedBack || Invincibility.active;
    }

    /**
     * Both knockbacks play a death animation, which isDying tests for. They clear onGround, set
     * velocity.y to -8 (or -2 in water) and add 6 times the power to velocity.x; for example,
     * power -1 adds -6.
     */
    public void knockbackLeft(float knockBackPower) {
        map.play(GameConfig.KNOCKBACK_LEFT, false, 1);
        onGround = false;
        if (isSwimming) {
            velocity.y = -2.0f;
        } else {
            velocity.y = -8.0f;
        }
        velocity.x += 6.0f * knockBackPower;
    }

    /**
     * Only this variant also zeroes deathFrames.
     */
    public void knockbackRight(float knockBackPower) {
        map.play(GameConfig.KNOCKBACK_RIGHT, false, 1);
        onGround = false;
        if (isSwimming) {
            velocity.y = -2.0f;
        } else {
            velocity.y = -8.0f;
        }
        deathFrames = 0;
        velocity.x += 6.0f * knockBackPower;
    }

    /**
     * Launches at velocity.y -7, with a horizontal speed of 9 toward the side flipX selects
     * (negative when set), and clears targetSpeed.
     */
    public void launchUp() {
        map.play(GameConfig.LAUNCH_UP, false, 1);
        velocity.y = -7.0f;
        if (rootBone.getSkeleton().getFlipX()) {
            velocity.x = -9.0f;
        } else {
            velocity.x = 9.0f;
        }
        targetSpeed = 0;
    }

    /**
     * Adds a 6-pixel push toward the side flipX selects rather than replacing velocity.x, then
     * clears targetSpeed.
     */
    public void playHurt() {
        if (PlayerInventory.getSkin() == Costume.GIRL) {
            SoundManager.playWithVolume(GameConfig.SFX_HIT.intValue(), 0.5f);
        } else if (PlayerInventory.getSkin() == Costume.SANTA) {
            SoundManager.playWithVolume(GameConfig.SFX_HIT.intValue(), -0.5f);
        } else {
            SoundManager.play(GameConfig.SFX_HIT);
        }
        map.play(GameConfig.HURT, false, 1);
        if (rootBone.getSkeleton().getFlipX()) {
            velocity.x += -6.0f;
        } else {
            velocity.x += 6.0f;
        }
        clearTargetSpeed();
    }

    private void clearTargetSpeed() {
        targetSpeed = 0;
    }

    public void takeDamage(boolean heal, int charge, float knockBackPower, int damage) {
        // Hits are ignored during a hit reaction, knockback invulnerability, a death animation,
        // while hasGenie is set, or while Invincibility.active or Door.isOpened is set.
        if (!isInHitReaction() && !isKnockedBack && !isDying() && !hasGenie && !Invincibility.active && !Door.isOpened) {
            // damage can be 0 (from getHitStrength or getDamageLevel). Then no health is lost, but
            // the reaction and immunity still start. Example: 1 segment left and damage 2 gives
            // -1, which leads to death.
            healthBar.segmentCount -= damage;
            if (healthBar.segmentCount <= 0) {
                die(knockBackPower);
            } else {
                playHitReaction(heal, charge, knockBackPower);
            }
        }
    }

    /**
     * lives drops only while above 0 and godMode is off. The rest of the death setup runs either
     * way.
     */
    public void die(float knockBackPower) {
        if (GameplayScreen.instance.lives > 0 && !godMode) {
            GameplayScreen.instance.lives--;
        }
        GameplayScreen.playerDied = true;
        healthBar.segmentCount = 0;
        Magnet.isActive = false;
        GameplayScreen.instance.stopBackground();
        dismissGenie();
        if (PlayerInventory.getSkin() == Costume.GIRL) {
            SoundManager.playWithVolume(GameConfig.SFX_DEATH.intValue(), 0.5f);
        } else if (PlayerInventory.getSkin() == Costume.SANTA) {
            SoundManager.playWithVolume(GameConfig.SFX_DEATH.intValue(), -0.5f);
        } else {
            SoundManager.play(GameConfig.SFX_DEATH);
        }
        // 9999 marks a fall out of the level
        if (knockBackPower == 9999.0f) {
            map.play(GameConfig.KNOCKBACK_LEFT, false, 1);
        } else if (knockBackPower >= 1.0f) {
            // Example: with flipX set, power 1 calls knockbackRight and adds +6, while power -1
            // calls knockbackLeft and adds -6. The animation depends on facing and sign, but the
            // push depends only on the sign.
            if (rootBone.getSkeleton().getFlipX()) {
                knockbackRight(knockBackPower);
            } else {
                knockbackLeft(knockBackPower);
            }
        } else if (rootBone.getSkeleton().getFlipX()) {
            knockbackLeft(knockBackPower);
        } else {
            knockbackRight(knockBackPower);
        }
        // Zeroing cameraOffset stops the entry scroll once the player dies.
        if (GameplayScreen.instance.enteringFromRight || GameplayScreen.instance.enteringFromLeft) {
            GameplayScreen.instance.cameraOffset = 0;
        }
    }

    /**
     * heal and charge are passed straight through as play's second and third arguments.
     */
    private void playHitReaction(boolean heal, int charge, float power) {
        if (PlayerInventory.getSkin() == Costume.GIRL) {
            SoundManager.playWithVolume(GameConfig.SFX_HIT.intValue(), 0.5f);
        } else if (PlayerInventory.getSkin() == Costume.SANTA) {
            SoundManager.playWithVolume(GameConfig.SFX_HIT.intValue(), -0.5f);
        } else {
            SoundManager.play(GameConfig.SFX_HIT);
        }
        map.play(GameConfig.HIT_REACTION, heal, charge);
        // A fresh timer replaces any running one and the blink counters restart. velocity.x is
        // set, not added, to 6 times power, except during a side entry.
        immunityTimer = new FrameTimer(hitImmunityTime);
        immunityTimer.start();
        isKnockedBack = true;
        blinkCount = 0;
        renderSkip = 0;
        if (!GameplayScreen.instance.enteringFromLeft && !GameplayScreen.instance.enteringFromRight) {
            velocity.x = 6.0f * power;
        }
    }

    /**
     * Acts only in gameState 203 and outside HIT_REACTION, FALL, death, SPECIAL and SWIM_THROW.
     * Because FALL is excluded, air jumps work only while a jump animation still plays, not after
     * walking off a ledge into FALL.
     */
    public void tryJump(boolean heavy) {
        if (GameplayScreen.gameState == 203 && !isInHitReaction() && !isFalling() && !isDying() && !isInSpecialAnim() && !isSwimThrow()) {
            // Checks run in priority order: swim stroke, stand jump from RESET, run jump from RUN
            // or SLIDE, ride jump, first air jump, then a second air jump if airAttackReady. heavy
            // raises a ground jump from -12 to -20.
            if (canSwim()) {
                landedThisFrame = false;
                playSwim();
                if (PlayerInventory.getSkin() == Costume.GIRL) {
                    SoundManager.playWithVolume(GameConfig.SFX_SWIM.intValue(), 0.5f);
                } else if (PlayerInventory.getSkin() == Costume.SANTA) {
                    SoundManager.playWithVolume(GameConfig.SFX_SWIM.intValue(), -0.3f);
                } else {
                    SoundManager.play(GameConfig.SFX_SWIM);
                }
                velocity.y = -1.5f;
            } else if (canStandJump()) {
                map.play(GameConfig.ATTACK_LEFT, false, 1);
                onGround = false;
                if (heavy) {
                    velocity.y = -20.0f;
                } else {
                    velocity.y = jumpSpeed;
                }
                spawnHitEffect();
                if (PlayerInventory.getSkin() == Costume.GIRL) {
                    SoundManager.playWithVolume(GameConfig.SFX_JUMP.intValue(), 0.5f);
                } else if (PlayerInventory.getSkin() == Costume.SANTA) {
                    SoundManager.playWithVolume(GameConfig.SFX_JUMP.intValue(), -0.3f);
                } else {
                    SoundManager.play(GameConfig.SFX_JUMP);
                }
            } else if (canRunJump()) {
                map.play(GameConfig.ATTACK_RIGHT, false, 1);
                onGround = false;
                if (heavy) {
                    velocity.y = -20.0f;
                } else {
                    velocity.y = jumpSpeed;
                }
                spawnHitEffect();
                if (PlayerInventory.getSkin() == Costume.GIRL) {
                    SoundManager.playWithVolume(GameConfig.SFX_JUMP.intValue(), 0.5f);
                } else if (PlayerInventory.getSkin() == Costume.SANTA) {
                    SoundManager.playWithVolume(GameConfig.SFX_JUMP.intValue(), -0.3f);
                } else {
                    SoundManager.play(GameConfig.SFX_JUMP);
                }
            } else if (canRideJump()) {
                map.play(GameConfig.RIDE_JUMP, false, 1);
                onGround = false;
                if (heavy) {
                    velocity.y = -20.0f;
                } else {
                    velocity.y = jumpSpeed;
                }
                if (PlayerInventory.getSkin() == Costume.GIRL) {
                    SoundManager.playWithVolume(GameConfig.SFX_JUMP.intValue(), 0.5f);
                } else if (PlayerInventory.getSkin() == Costume.SANTA) {
                    SoundManager.playWithVolume(GameConfig.SFX_JUMP.intValue(), -0.3f);
                } else {
                    SoundManager.play(GameConfig.SFX_JUMP);
                }
            } else if (!airJumpUsed && !onGround && !secondAirJumpUsed) {
                if (PlayerInventory.getSkin() == Costume.GIRL) {
                    SoundManager.playWithVolume(GameConfig.SFX_JUMP.intValue(), 0.5f);
                } else if (PlayerInventory.getSkin() == Costume.SANTA) {
                    SoundManager.playWithVolume(GameConfig.SFX_JUMP.intValue(), -0.3f);
                } else {
                    SoundManager.play(GameConfig.SFX_JUMP);
                }
                // The first air jump needs both flags clear. The second swaps them, so a third is
                // refused until a landing or playMove clears both.
                velocity.y = jumpSpeed;
                airJumpUsed = true;
                spawnHitEffect();
            } else if (airJumpUsed && !onGround && airAttackReady) {
                // second jump in mid-air
                if (PlayerInventory.getSkin() == Costume.GIRL) {
                    SoundManager.playWithVolume(GameConfig.SFX_JUMP.intValue(), 0.5f);
                } else if (PlayerInventory.getSkin() == Costume.SANTA) {
                    SoundManager.playWithVolume(GameConfig.SFX_JUMP.intValue(), -0.3f);
                } else {
                    SoundManager.play(GameConfig.SFX_JUMP);
                }
                velocity.y = jumpSpeed;
                secondAirJumpUsed = true;
                airJumpUsed = false;
                spawnHitEffect();
            }
        }
    }

    /**
     * Places a PopupEffect at foot level, on the right hitbox edge when flipX is set and on the
     * left edge otherwise, converted to level coordinates by adding the scroll.
     */
    private void spawnHitEffect() {
        PopupEffect effect = new PopupEffect();
        float effectX;
        float effectY;
        if (rootBone.getSkeleton().getFlipX()) {
            float edgeX = position.x + bounds.getWidth() / 2.0f;
            effectX = GameplayScreen.levelMap.scrollX + edgeX;
            effectY = position.y + bounds.getHeight() / 2.0f + GameplayScreen.levelMap.scrollY;
        } else {
            float edgeX = position.x - bounds.getWidth() / 2.0f;
            effectX = GameplayScreen.levelMap.scrollX + edgeX;
            effectY = position.y + bounds.getHeight() / 2.0f + GameplayScreen.levelMap.scrollY;
        }
        effect.setup(effectX, effectY);
        ObjectManager.activeObjects.add(effect);
    }

    private boolean canRideJump() {
        return onGround && (isRiding() || isRideSlow());
    }

    private boolean canRunJump() {
        return onGround && (isRunning() || isSliding());
    }

    private boolean canSwim() {
        return isSwimming;
    }

    /**
     * A stand jump needs the reset pose. playIdle's RUN counts toward a run jump instead.
     */
    private boolean canStandJump() {
        return onGround && isIdle();
    }

    /**
     * A grounded call plays looping RUN. An airborne call plays SWIM when swimming and otherwise
     * does nothing.
     */
    public void playIdle() {
        if (onGround) {
            map.play(GameConfig.RUN, false, -1);
        } else if (isSwimming) {
            playSwim();
        }
    }

    /**
     * Only a grounded RUN can turn into SLIDE.
     */
    public void playSlide() {
        if (onGround && isRunning()) {
            map.play(GameConfig.SLIDE, false, -1);
        }
    }

    /**
     * Besides playing RIDE, this re-applies the camera-based flip and points runSpeed with the
     * camera: +5 when flipped, -5 otherwise.
     */
    public void playRide() {
        map.play(GameConfig.RIDE, false, -1);
        updateFacing();
        updateRideDirection();
    }

    private void updateRideDirection() {
        if (GameplayScreen.instance.cameraFlipped) {
            runSpeed = Math.abs(runSpeed);
        } else {
            runSpeed = -Math.abs(runSpeed);
        }
    }

    public void playRideSlow() {
        map.play(GameConfig.RIDE_SLOW, false, -1);
    }

    /**
     * Restarting turnTimer gives updateTurn a fresh 38-frame limit.
     */
    public void playTurn() {
        map.play(GameConfig.TURN, false, 1);
        turnTimer = 0;
        if (rootBone.getSkeleton().getFlipX()) {
        }
    }

    public void playSwim() {
        map.play(GameConfig.SWIM, false, -1);
    }

    public void playSwimIdle() {
        // Skipped while rising (velocity.y below 0) or during SPECIAL.
        if (velocity.y >= 0.0f && !isInSpecialAnim()) {
            map.play(GameConfig.SWIM_IDLE, false, -1);
        }
    }

    public void playSwimThrow() {
        map.play(GameConfig.SWIM_THROW, false, 1);
    }

    public boolean isSwimAnim() {
        return map.currentAnim == GameConfig.SWIM;
    }

    public boolean isSwimIdle() {
        return map.currentAnim == GameConfig.SWIM_IDLE;
    }

    public boolean isSwimThrow() {
        return map.currentAnim == GameConfig.SWIM_THROW;
    }

    /**
     * Plays SWIM_IDLE when swimming airborne and RESET otherwise, zeroes velocity.x and clears
     * both air-jump flags. During a side entry it defers to playIdle and leaves velocity alone.
     */
    public void playMove(boolean loop, int track) {
        if (!GameplayScreen.instance.enteringFromLeft && !GameplayScreen.instance.enteringFromRight) {
            if (isSwimming && !onGround) {
                map.play(GameConfig.SWIM_IDLE, loop, track);
            } else {
                map.play(GameConfig.RESET, loop, track);
            }
            velocity.x = 0;
            airJumpUsed = false;
            secondAirJumpUsed = false;
        } else {
            playIdle();
        }
    }

    public void playRideThrow() {
        map.play(GameConfig.RIDE_THROW, false, 1);
    }

    public void playThrow() {
        map.play(GameConfig.THROW, false, 1);
    }

    public void playFall() {
        map.play(GameConfig.FALL, false, -1);
    }

    /**
     * Death is recognised by the knockback animations, which only die plays within this class.
     */
    public boolean isDying() {
        return map.currentAnim == GameConfig.KNOCKBACK_LEFT || map.currentAnim == GameConfig.KNOCKBACK_RIGHT;
    }

    public boolean isLaunched() {
        return map.currentAnim == GameConfig.LAUNCH_UP;
    }

    public boolean isHurt() {
        return map.currentAnim == GameConfig.HURT;
    }

    public boolean isStanding() {
        return map.currentAnim == GameConfig.STAND;
    }

    public boolean isInHitReaction() {
        return map.currentAnim == GameConfig.HIT_REACTION;
    }

    public boolean isFalling() {
        return map.currentAnim == GameConfig.FALL;
    }

    public boolean isRunning() {
        return map.currentAnim == GameConfig.RUN;
    }

    public boolean isSliding() {
        return map.currentAnim == GameConfig.SLIDE;
    }

    public boolean isRiding() {
        return map.currentAnim == GameConfig.RIDE;
    }

    public boolean isRideJumping() {
        return map.currentAnim == GameConfig.RIDE_JUMP;
    }

    /**
     * SWING_RIGHT and SWING_LEFT count as jumping, so the mid-air swap keeps the jump state.
     */
    public boolean isRunJumping() {
        return map.currentAnim == GameConfig.ATTACK_RIGHT || map.currentAnim == GameConfig.SWING_RIGHT;
    }

    public boolean isStandJumping() {
        return map.currentAnim == GameConfig.ATTACK_LEFT || map.currentAnim == GameConfig.SWING_LEFT;
    }

    public boolean isRideSlow() {
        return map.currentAnim == GameConfig.RIDE_SLOW;
    }

    public boolean isTurning() {
        return map.currentAnim == GameConfig.TURN;
    }

    public boolean isIdle() {
        return map.currentAnim == GameConfig.RESET;
    }

    public boolean isInThrow() {
        return map.currentAnim == GameConfig.THROW;
    }

    public boolean isRideThrowing() {
        return map.currentAnim == GameConfig.RIDE_THROW;
    }

    /**
     * True for all four ride animations. onEnemyHit and bounceOff use it to turn a hit into a
     * bounce.
     */
    boolean isOnRide() {
        return map.currentAnim == GameConfig.RIDE || map.currentAnim == GameConfig.RIDE_JUMP
                || map.currentAnim == GameConfig.RIDE_SLOW || map.currentAnim == GameConfig.RIDE_THROW;
    }

    public void bounceOff() {
        // On a ride the hit plays HURT with a 6-pixel push, otherwise LAUNCH_UP. Either way
        // invulnerability runs for hitImmunityTime.
        if (isOnRide()) {
            playHurt();
        } else {
            launchUp();
        }
        immunityTimer = new FrameTimer(hitImmunityTime);
        immunityTimer.start();
        isKnockedBack = true;
    }

    public void finishFrame() {
        // map.update runs with y lowered by 40% of a tile (20 for a 50-pixel tile) and
        // restored right after, so only the skeleton sees the offset. bounds are then refreshed
        // from the restored position.
        position.y += (float) (TileMapRenderer.tileSize * 40 / 100);
        map.update();
        position.y -= (float) (TileMapRenderer.tileSize * 40 / 100);
        alignCamera();
        bounds.update(this, direction, state);
    }

    @Override
    public void paint(PolygonSpriteBatch g) {
        // blink while invulnerable
        if (Invincibility.active || isKnockedBack || Door.isOpened) {
            // One paint in seven is skipped: frames are drawn while renderSkip is below 7, and the
            // call that lifts it to 7 resets it and returns. immunityTimer ticks here, so
            // invulnerability length is counted in paint calls.
            if (renderSkip > 6) {
                renderSkip = 0;
                return;
            }
            // When immunityTimer.tick() reports true, the invulnerability flags are cleared and this
            // frame is not drawn.
            if (immunityTimer.tick()) {
                endInvulnerability();
                return;
            }
            renderSkip++;
            if (renderSkip > 6) {
                renderSkip = 0;
                return;
            }
        }
        // The genie is drawn first, then bounds.draw runs, then the skeleton is drawn on top.
        if (hasGenie) {
            genie.paint(g);
        }
        bounds.draw(g, this);
        SpineSkeleton.draw(g, map.spine.skeleton);
    }

    /**
     * Ends every source of invulnerability together, including the Invincibility power-up and
     * Door.isOpened.
     */
    private void endInvulnerability() {
        blinkCount = 0;
        renderSkip = 0;
        isKnockedBack = false;
        Invincibility.active = false;
        Door.isOpened = false;
        Door.isOpened = false;
    }

    /**
     * Always reports no collision. Contact damage goes through onEnemyHit, pushTarget and
     * onBossHit instead.
     */
    @Override
    public boolean collidedWith(GameObject collider) {
        return false;
    }

    /**
     * key is compared with animation ids. THROW, or any key while POWER or SPECIAL plays, gives
     * the reset pose. During LAUNCH_UP or HURT it only sets pendingLand. Otherwise SLIDE turns
     * into RUN, and a RIDE_THROW key returns to RIDE.
     */
    @Override
    public void onKey(int key) {
        if (key == GameConfig.THROW) {
            playMove(false, -1);
        } else if (!isPowerAnim() && !isInSpecialAnim()) {
            if (!isLaunched() && !isHurt()) {
                if (isSliding()) {
                    playIdle();
                } else if (key == GameConfig.RIDE_THROW) {
                    playRide();
                }
            } else {
                pendingLand = true;
            }
        } else {
            playMove(false, -1);
        }
        // A SWIM_THROW key also tries SWIM_IDLE, which playSwimIdle skips while rising.
        if (key == GameConfig.SWIM_THROW) {
            playSwimIdle();
        }
    }

    /**
     * Event 1 fires a projectile during any throw animation, from 7% of the hitbox height above
     * centre. During LAUNCH_UP or HURT it stops horizontal motion instead.
     */
    @Override
    public void onEvent(int eventId, float eventTime, String eventName) {
        Log.print("Animation Event............................");
        if (!isInThrow() && !isRideThrowing() && !isSwimThrow()) {
            if (!isStandJumping() && (isLaunched() || isHurt()) && eventId == 1) {
                velocity.x = 0;
            }
        } else if (eventId == 1) {
            spawnProjectile(position.x, position.y - bounds.getHeight() * 7.0f / 100.0f);
        }
    }

    /**
     * Probes the side flipX selects (the left edge when set), the opposite of snapToWall. Objects
     * not on the list go to handleBlockHit, and wall tiles are used only when no object is found.
     */
    public void updateHorizontalAlign() {
        TileInfo tile = findObjectBeside(rootBone.getSkeleton().getFlipX());
        if (tile != null) {
            // Type 3 is not excluded here, unlike in snapToWall.
            if (tile.occupant.type != 8 && tile.occupant.type != 7 && tile.occupant.type != 76 && tile.occupant.type != 75
                    && tile.occupant.type != 45 && tile.occupant.type != 74 && tile.occupant.type != 54 && tile.occupant.type != 2001
                    && tile.occupant.type != 174 && tile.occupant.type != 182 && tile.occupant.type != 190) {
                handleBlockHit(tile);
            }
        } else {
            CollisionResult hit = findWallTile(rootBone.getSkeleton().getFlipX());
            if (hit != null) {
                alignToBlock(hit);
            }
        }
    }

    /**
     * Example: tileSize 50, hitbox width 40, hit.point.x 300 and the player at 320 give x 370,
     * just clear of the tile's right edge at 350.
     */
    private void alignToBlock(CollisionResult hit) {
        if (hit.point.x > position.x) {
            position.x = hit.point.x - bounds.getWidth() / 2.0f;
        } else {
            position.x = hit.point.x + TileMapRenderer.tileSize + bounds.getWidth() / 2.0f;
        }
    }

    /**
     * Objects from findObjectBeside always have bottom set, so a push follows unless top is set
     * with middle clear. Type 34 is left alone.
     */
    private void handleBlockHit(TileInfo tile) {
        if (tile.occupant.type == 34) {
            if (onGround) {
            }
        } else if (tile.flags.top && !tile.flags.middle && !tile.flags.bottom) {
            if (onGround) {
                pushFrom(tile.occupant);
            }
        } else if (tile.flags.top && tile.flags.middle && !tile.flags.bottom) {
            pushFrom(tile.occupant);
        } else if (tile.flags.top && tile.flags.middle && tile.flags.bottom) {
            pushFrom(tile.occupant);
        } else if (!tile.flags.top && !tile.flags.middle && tile.flags.bottom) {
            pushFrom(tile.occupant);
        } else if (!tile.flags.top && tile.flags.middle && tile.flags.bottom) {
            pushFrom(tile.occupant);
        } else if (!tile.flags.top && tile.flags.middle && !tile.flags.bottom) {
            pushFrom(tile.occupant);
        }
    }

    /**
     * The gap differs by side. With width 40, the centre ends 20 pixels left of the source's left
     * edge or 24 pixels right of its right edge. velocity.x is zeroed either way.
     */
    private void pushFrom(GameObject source) {
        if (source.position.x > position.x) {
            position.x = source.bounds.left - bounds.getWidth() * 50.0f / 100.0f;
        } else {
            position.x = source.bounds.right + bounds.getWidth() * 60.0f / 100.0f;
        }
        velocity.x = 0;
    }

    /**
     * Settles what the player stands on each frame: objects first, then the tile map, stomps on
     * enemies, the type-34 trigger, and finally gravity and landing through handleCollision.
     */
    void updateFloorContact() {
        // Cleared first so the platform carry lasts only while a type-174 object is underfoot.
        wallHit = null;
        TileInfo tile = findTileAt();
        if (tile == null) {
            tile = findAheadTile(0.0f);
        } else if (MathUtils.containsInt(GameplayScreen.levelMap.enemyTileIds, tile.occupant.type)) {
            // landing on an enemy from above stomps it
            if (tile.occupant.type != 166 && tile.occupant.type != 168 && (isJumping() || isFalling()) && !hasStomped) {
                // hasStomped latches so only one stomp fires per descent. It is cleared only
                // further down, when no floor tile is found while velocity.y is positive.
                hasStomped = true;
                // Mapping assumed by the casts below (ObjectSpawner follows it): 184/183 Walker,
                // 191/192/198 FlyingEnemy, 159/160 PatrolEnemy2, 152/15222 PatrolEnemy, 175/176
                // PatrollingEnemy, 167 Walker, 151 Snake, 158 ChasingEnemy, 112/120 Flyer, 55/54
                // OscillatingEnemy, 4500 BossHook. An occupant of a listed type must be that class
                // or the cast throws. Types 136, 128 and 144 match no branch but still set
                // hasStomped.
                if (tile.occupant.type != 184 && tile.occupant.type != 183) {
                    if (tile.occupant.type == 167) {
                        Walker target = (Walker) tile.occupant;
                        if (target.map.currentAnim != GameConfig.ENEMY_DEAD) {
                            if (powerUpActive) {
                                target.healthBar.segmentCount = 1;
                            }
                            velocity.y = jumpForce;
                            target.onKey(GameConfig.ENEMY_HIT);
                        }
                    } else if (tile.occupant.type != 191 && tile.occupant.type != 192 && tile.occupant.type != 198) {
                        if (tile.occupant.type != 159 && tile.occupant.type != 160) {
                            if (tile.occupant.type != 152 && tile.occupant.type != 15222) {
                                if (tile.occupant.type != 136 && tile.occupant.type != 128) {
                                    if (tile.occupant.type != 175 && tile.occupant.type != 176) {
                                        if (tile.occupant.type != 144) {
                                            if (tile.occupant.type == 151) {
                                                Snake target = (Snake) tile.occupant;
                                                if (target.map.currentAnim != GameConfig.ENEMY_DEAD) {
                                                    if (powerUpActive) {
                                                        target.healthBar.segmentCount = 1;
                                                    }
                                                    velocity.y = jumpForce;
                                                    target.onKey(GameConfig.ENEMY_HIT);
                                                }
                                            } else if (tile.occupant.type == 158) {
                                                ChasingEnemy target = (ChasingEnemy) tile.occupant;
                                                if (!target.isDead) {
                                                    if (powerUpActive) {
                                                        target.healthBar.segmentCount = 1;
                                                    }
                                                    velocity.y = jumpForce;
                                                    target.onKey(GameConfig.ENEMY_HIT);
                                                }
                                            } else if (tile.occupant.type != 112 && tile.occupant.type != 120) {
                                                if (tile.occupant.type != 55 && tile.occupant.type != 54) {
                                                    if (tile.occupant.type == 4500) {
                                                        BossHook target = (BossHook) tile.occupant;
                                                        if (!target.released) {
                                                            velocity.y = jumpForce;
                                                            target.release();
                                                        }
                                                    }
                                                } else {
                                                    OscillatingEnemy target = (OscillatingEnemy) tile.occupant;
                                                    if (!target.fleeing) {
                                                        if (powerUpActive) {
                                                            target.healthBar.segmentCount = 1;
                                                        }
                                                        velocity.y = jumpForce;
                                                        target.onKey(GameConfig.ENEMY_HIT);
                                                    }
                                                }
                                            } else {
                                                Flyer target = (Flyer) tile.occupant;
                                                if (target.map.currentAnim != GameConfig.ENEMY_DEAD) {
                                                    if (powerUpActive) {
                                                        target.healthBar.segmentCount = 1;
                                                    }
                                                    velocity.y = jumpForce;
                                                    target.onKey(GameConfig.ENEMY_HIT);
                                                }
                                            }
                                        }
                                    } else {
                                        PatrollingEnemy target = (PatrollingEnemy) tile.occupant;
                                        if (target.map.currentAnim != GameConfig.ENEMY_DEAD) {
                                            if (powerUpActive) {
                                                target.healthBar.segmentCount = 1;
                                            }
                                            velocity.y = jumpForce;
                                            target.onKey(GameConfig.ENEMY_HIT);
                                        }
                                    }
                                }
                            } else {
                                PatrolEnemy target = (PatrolEnemy) tile.occupant;
                                if (target.map.currentAnim != GameConfig.ENEMY_DEAD) {
                                    if (powerUpActive) {
                                        target.healthBar.segmentCount = 1;
                                    }
                                    velocity.y = jumpForce;
                                    target.onKey(GameConfig.ENEMY_HIT);
                                }
                            }
                        } else {
                            PatrolEnemy2 target = (PatrolEnemy2) tile.occupant;
                            if (target.map.currentAnim != GameConfig.ENEMY_DEAD) {
                                if (powerUpActive) {
                                    target.healthBar.segmentCount = 1;
                                }
                                velocity.y = jumpForce;
                                target.onKey(GameConfig.ENEMY_HIT);
                            }
                        }
                    } else {
                        FlyingEnemy target = (FlyingEnemy) tile.occupant;
                        if (target.map.currentAnim != GameConfig.ENEMY_DEAD) {
                            if (powerUpActive) {
                                target.healthBar.segmentCount = 1;
                            }
                            velocity.y = jumpForce;
                            target.onKey(GameConfig.ENEMY_HIT);
                        }
                    }
                } else {
                    Walker target = (Walker) tile.occupant;
                    if (target.map.currentAnim != GameConfig.ENEMY_DEAD) {
                        if (powerUpActive) {
                            target.healthBar.segmentCount = 1;
                        }
                        velocity.y = jumpForce;
                        target.onKey(GameConfig.ENEMY_HIT);
                    }
                }
            }
            // After any enemy contact, only the tile map can act as floor, so an enemy never holds
            // the player up.
            tile = findAheadTile(0.0f);
        } else if (tile.occupant.type != 7 && tile.occupant.type != 8 && tile.occupant.type != 75 && tile.occupant.type != 76
                && tile.occupant.type != 45 && tile.occupant.type != 74 && tile.occupant.type != 150) {
            // Objects of types 7, 8, 75, 76, 45, 74 and 150 are never floor. Every other object
            // is, and type 174 also records wallHit.
            if (tile.occupant.type == 174) {
                wallHit = tile;
            }
        } else {
            tile = null;
        }
        // A null tile here means neither an object nor the map supports the player.
        fallIfUnsupported(tile);
        if (tile != null && tile.occupant != null && tile.occupant.type == 34 && tile.occupant.map.currentAnim == 0
                && (isRunJumping() || isStandJumping() || isRideJumping() || isFalling() || isLaunched() || isHurt()
                || isRideSlow() || isSliding() || isRunning() || isInHitReaction())) {
            // Touching an idle type-34 object (currentAnim 0) while moving or airborne switches it
            // to animation 1 and refreshes its hitbox. That frame skips handleCollision, so no
            // gravity or landing is applied.
            tile.occupant.map.play(1, false, 1);
            ((Cannon) tile.occupant).updateHitbox();
        } else {
            // A rising player ignores any floor, and type 35 never acts as floor.
            if (velocity.y < 0.0f || tile != null && tile.occupant != null && tile.occupant.type == 35) {
                tile = null;
            }
            // hasStomped is cleared only when descending with nothing underfoot, which allows the
            // next stomp.
            if (tile == null && velocity.y > 0.0f) {
                hasStomped = false;
            }
            handleCollision(tile);
        }
    }

    /**
     * Starts FALL when nothing supports a descending player outside the jump, ride, hurt,
     * reaction, death and swim animations. Two skeleton updates follow.
     */
    private void fallIfUnsupported(TileInfo tile) {
        if (tile == null && !onGround && velocity.y > 0.0f && !isRideJumping() && !isRunJumping() && !isStandJumping()
                && !isRiding() && !isRideSlow() && !isLaunched() && !isHurt() && !isInHitReaction() && !isDying()
                && !isRideThrowing() && map.currentAnim != GameConfig.FALL && !isSwimming) {
            playFall();
            map.update();
            map.update();
        }
    }

    /**
     * Probes one vertical side at the hitbox top, centre and bottom. It returns only the bottom
     * hit, with all three results in its flags, and returns null when the bottom misses even if
     * the others hit.
     */
    TileInfo findObjectBeside(boolean leftSide) {
        float sideX;
        if (leftSide) {
            sideX = bounds.left;
        } else {
            sideX = bounds.right;
        }
        Vector3[] topPoints = {new Vector3(sideX, position.y - bounds.getHeight() / 2.0f)};
        Vector3[] middlePoints = {new Vector3(sideX, position.y)};
        Vector3[] bottomPoints = {new Vector3(sideX, position.y + bounds.getHeight() / 2.0f)};
        boolean top = level.findHitAtPoints(topPoints) != null;
        boolean middle = level.findHitAtPoints(middlePoints) != null;
        TileInfo result = level.findHitAtPoints(bottomPoints);
        boolean bottom = result != null;
        if (result != null) {
            result.flags.top = top;
            result.flags.middle = middle;
            result.flags.bottom = bottom;
        }
        return result;
    }

    /**
     * Probes the tile map on one side at 5% and 30% below the top and 30% above the bottom (105,
     * 130 and 170 for a top of 100 and a height of 100). The first hit is returned, with flags for
     * it and the lower points.
     */
    CollisionResult findWallTile(boolean leftSide) {
        float sideX;
        if (leftSide) {
            sideX = bounds.left;
        } else {
            sideX = bounds.right;
        }
        Vector3[] points = {
                new Vector3(bounds.getWidth() * 0.0f / 100.0f + sideX, bounds.top + bounds.getHeight() * 5.0f / 100.0f),
                new Vector3(bounds.getWidth() * 0.0f / 100.0f + sideX, bounds.top + bounds.getHeight() * 30.0f / 100.0f),
                new Vector3(sideX + bounds.getWidth() * 0.0f / 100.0f, bounds.bottom - bounds.getHeight() * 30.0f / 100.0f)};
        CollisionResult result = GameplayScreen.levelMap.findHazardOrSpecial(points[0], false);
        if (result != null) {
            result.flags.top = true;
            if (GameplayScreen.levelMap.findHazardOrSpecial(points[1], false) != null) {
                result.flags.middle = true;
            }
            if (GameplayScreen.levelMap.findHazardOrSpecial(points[2], false) != null) {
                result.flags.bottom = true;
            }
        } else {
            result = GameplayScreen.levelMap.findHazardOrSpecial(points[1], false);
            if (result != null) {
                result.flags.middle = true;
                if (GameplayScreen.levelMap.findHazardOrSpecial(points[2], false) != null) {
                    result.flags.bottom = true;
                }
            } else {
                result = GameplayScreen.levelMap.findHazardOrSpecial(points[2], false);
                if (result != null) {
                    result.flags.bottom = true;
                }
            }
        }
        return result;
    }

    /**
     * Looks for an object under the feet now and where they will be after velocity.y; for example,
     * bottom 400 and velocity.y 6 probe 406 and 400. It tries columns 10% in from the right edge,
     * then the centre, then the left edge, and the first hit wins.
     */
    TileInfo findTileAt() {
        float bottom = bounds.bottom;
        float below = Math.abs(velocity.y) + bottom;
        Vector3[] points = {new Vector3(bounds.right - bounds.getWidth() * 10.0f / 100.0f, below),
                new Vector3(bounds.right - bounds.getWidth() * 10.0f / 100.0f, bounds.bottom)};
        TileInfo tile = level.findHitAtPointsFiltered(points);
        if (tile == null) {
            Vector3[] centerPoints = {new Vector3(position.x, below), new Vector3(position.x, bounds.bottom)};
            tile = level.findHitAtPointsFiltered(centerPoints);
        }
        if (tile == null) {
            Vector3[] leftPoints = {new Vector3(bounds.left, below), new Vector3(bounds.left, bounds.bottom)};
            tile = level.findHitAtPointsFiltered(leftPoints);
        }
        return tile;
    }

    /**
     * Probes the tile map under the centre, shifted by velocityX, at the feet and at 20% of the
     * height lower (16 pixels for a height of 80).
     */
    TileInfo findAheadTile(float velocityX) {
        int below = (int) (bounds.bottom + 20.0f * bounds.getHeight() / 100.0f);
        return findTileAt(new Vector3[]{new Vector3(position.x + velocityX, bounds.bottom),
                new Vector3(position.x + velocityX, below)});
    }

    /**
     * The first point with a map collision wins. The TileInfo carries only position and tileId,
     * and occupant is not assigned here.
     */
    TileInfo findTileAt(Vector3[] points) {
        for (int i = 0; i < points.length; i++) {
            CollisionResult result = GameplayScreen.levelMap.findCollisionAt((int) points[i].x, (int) points[i].y, false);
            if (result != null) {
                TileInfo tile = new TileInfo();
                tile.position = result.point;
                tile.tileId = result.tileId;
                return tile;
            }
        }
        return null;
    }

    /**
     * Probes above the head at the point the top reaches after velocity.y (truncated). For
     * example, top 200 and velocity.y -12 probe y 188.
     */
    CollisionResult findBlockAt() {
        tmpPoint.x = position.x;
        tmpPoint.y = bounds.top + (int) velocity.y;
        return GameplayScreen.levelMap.findHazardOrSpecial(tmpPoint, false);
    }

    /**
     * Gravity adds 0.5 per call up to maxFallSpeed unless swimming. A floor snaps the hitbox
     * bottom onto the occupant's top for solid tile ids, or onto the tile position otherwise.
     */
    void handleCollision(TileInfo tile) {
        if (velocity.y < maxFallSpeed && !isSwimming) {
            velocity.y = velocity.y + 0.5f;
        }
        if (tile != null) {
            if (GameplayScreen.levelMap.isSolid(tile.tileId)) {
                position.y = tile.occupant.bounds.top - bounds.getHeight() / 2.0f;
            } else {
                position.y = tile.position.y - bounds.getHeight() / 2.0f;
            }
            onGround = true;
        } else if (landedThisFrame) {
            // landedThisFrame keeps a swimmer at the water floor grounded without moving it.
            onGround = true;
        } else {
            position.y = position.y + velocity.y;
            onGround = false;
        }
        // The airborne branch above has already moved by velocity.y, so a swimming player moves by
        // it twice. For example, with velocity.y 0.5 it moves 0.5 here and 0.55 in pushOffGround.
        if (isSwimming && !isInSpecialAnim() && !onGround) {
            pushOffGround();
        }
        bounds.update(this, direction, state);
    }

    // Slow sinking while swimming
    private void pushOffGround() {
        // After a swim stroke at -1.5, about 50 steps of +0.05 bring velocity.y up to the 1.0 cap.
        if (velocity.y < maxRise) {
            velocity.y = velocity.y + 0.05f;
        }
        position.y += velocity.y;
        bounds.update(this, direction, state);
    }

    /**
     * Keeps the player in the camera window and scrolls the level instead.
     */
    public void alignCamera() {
        // Vertical clamping always runs. During a side entry, the player moves by entrySpeed only
        // once the scroll has reached the level's far end (entering from the left) or its start
        // (entering from the right). Otherwise cameraFollow decides.
        clampCameraY();
        if (GameplayScreen.instance.enteringFromLeft) {
            if (!(GameplayScreen.levelMap.scrollX + GameManager.screenWidth < TileMapRenderer.widthInTiles * TileMapRenderer.tileSize)) {
                position.x += GameplayScreen.instance.entrySpeed;
            }
        } else if (GameplayScreen.instance.enteringFromRight) {
            if (!(GameplayScreen.levelMap.scrollX > 0.0f)) {
                position.x -= GameplayScreen.instance.entrySpeed;
            }
        } else {
            cameraFollow();
        }
    }

    /**
     * Example: with cameraMinX 600, the player at 590 and scrollX above 0, cameraOffset becomes
     * -10 and x is pinned to 600. At a level end no pinning happens and the player keeps moving on
     * screen.
     */
    private void cameraFollow() {
        // cameraOffset is rebuilt from zero every frame.
        GameplayScreen.instance.cameraOffset = 0;
        if (position.x < cameraMinX) {
            cameraMinX = MathUtils.lerp(cameraMinX, leftMin, cameraLerp);
            cameraMaxX = MathUtils.lerp(cameraMaxX, leftMax, cameraLerp);
        } else if (position.x > cameraMaxX) {
            cameraMinX = MathUtils.lerp(cameraMinX, rightMin, cameraLerp);
            cameraMaxX = MathUtils.lerp(cameraMaxX, rightMax, cameraLerp);
        }
        if (position.x < cameraMinX && GameplayScreen.levelMap.scrollX > 0.0f) {
            GameplayScreen.instance.cameraOffset = position.x - cameraMinX;
            position.x = cameraMinX;
        } else if (position.x > cameraMaxX && GameplayScreen.levelMap.scrollX + GameManager.screenWidth < TileMapRenderer.widthInTiles * TileMapRenderer.tileSize) {
            GameplayScreen.instance.cameraOffset = position.x - cameraMaxX;
            position.x = cameraMaxX;
        }
    }

    /**
     * scrollSpeedY is rebuilt each frame. When airborne, leaving the band pins y and scrolls by
     * the overshoot (y 850 against 800 gives 50), unless the scroll is already at that end.
     */
    private void clampCameraY() {
        GameplayScreen.levelMap.scrollSpeedY = 0;
        if (!onGround) {
            if (position.y > maxPlayerY) {
                if (!(GameplayScreen.levelMap.scrollY >= TileMap.pixelHeight - GameManager.screenHeight)) {
                    float excessY = position.y - maxPlayerY;
                    position.y = maxPlayerY;
                    GameplayScreen.levelMap.scrollSpeedY = (int) excessY;
                }
            } else if (position.y < minPlayerY && !(GameplayScreen.levelMap.scrollY <= 0.0f)) {
                float excessY = position.y - minPlayerY;
                position.y = minPlayerY;
                GameplayScreen.levelMap.scrollSpeedY = (int) excessY;
            }
        } else {
            // When grounded, y eases toward cameraTargetY. If y plus the animation height would
            // pass the screen bottom, that whole overshoot is used instead. The shift applies only
            // while scrollY stays strictly between 0 and pixelHeight minus screenHeight.
            float easedY = MathUtils.lerp(position.y, cameraTargetY, 0.03f);
            float excessY = position.y - easedY;
            if (position.y + map.getHeight() > GameManager.screenHeight) {
                excessY = position.y + map.getHeight() - GameManager.screenHeight;
            }
            if (GameplayScreen.levelMap.scrollY + excessY < TileMap.pixelHeight - GameManager.screenHeight && GameplayScreen.levelMap.scrollY + excessY > 0.0f) {
                position.y -= excessY;
                GameplayScreen.levelMap.scrollSpeedY = (int) excessY;
            }
            if (!GameplayScreen.instance.enteringFromRight && !GameplayScreen.instance.enteringFromLeft || GameplayScreen.gameState != 202) {
            }
        }
    }

    /**
     * Returns the player to the spawn tile, clears invulnerability, sets health to
     * currentSegments, removes the genie without the dismissal sound and stops all motion.
     */
    public void respawn() {
        spawnAtTile();
        targetSpeed = 0;
        endInvulnerability();
        GameplayScreen.player.renderSkip = 0;
        Invincibility.active = false;
        isKnockedBack = false;
        Door.isOpened = false;
        healthBar.segmentCount = healthBar.currentSegments;
        genieState = 0;
        hasGenie = false;
        GameplayScreen.player.genieTimer.stop();
        ((GenieEnemy) genie).chasing = false;
        pendingLand = false;
        velocity.x = 0;
        velocity.y = 0;
        hasStomped = false;
    }

    public void moveLeft() {
        // Acts only in gameState 203 and outside the listed animations. RIDE_SLOW blocks moveLeft
        // entirely, while moveRight still handles it with a flipped camera.
        if (GameplayScreen.gameState == 203 && !isInHitReaction() && !isRideSlow() && !isDying() && !isLaunched()
                && !isHurt() && !isPowerAnim() && !isInSpecialAnim() && !isSwimThrow()) {
            // Airborne and not swimming, the player faces left and heads left at walkSpeed at
            // once, with no TURN, unless a ride animation plays.
            if (!onGround && !isSwimming) {
                if (!isRiding() && !isRideJumping() && !isRideSlow()) {
                    isMovingLeft = true;
                    isMovingRight = false;
                    rootBone.getSkeleton().setFlipX(true);
                    targetSpeed = -walkSpeed;
                }
            } else if (isRiding() && GameplayScreen.instance.cameraFlipped) {
                // On a ride, left slows down with a flipped camera (targetSpeed +3 against a drift
                // of +5, plus RIDE_SLOW) and speeds up otherwise (-9 against -5).
                isMovingRight = false;
                isMovingLeft = true;
                targetSpeed = sprintSpeed;
                playRideSlow();
            } else if (isRiding() && !GameplayScreen.instance.cameraFlipped) {
                isMovingLeft = true;
                targetSpeed = -airSpeed;
            } else if (!isRideSlow() && !isRideThrowing()) {
                // Below 0.55 speed, or with the skeleton's flipX already set, the player simply walks left.
                // Faster movement the other way plays TURN on the ground or toggles the skeleton's flipX at
                // once in the air.
                if (!isMovingRight && (!(Math.abs(velocity.x) >= 0.55f) || rootBone.getSkeleton().getFlipX())) {
                    isMovingLeft = true;
                    isMovingRight = false;
                    rootBone.getSkeleton().setFlipX(true);
                    targetSpeed = -walkSpeed;
                    // A slide keeps SLIDE as a one-shot. Otherwise playIdle starts RUN on the
                    // ground.
                    if (isSliding()) {
                        map.play(GameConfig.SLIDE, false, 1);
                    } else {
                        playIdle();
                    }
                } else {
                    isMovingRight = false;
                    isMovingLeft = true;
                    if (onGround) {
                        playTurn();
                    } else {
                        rootBone.getSkeleton().setFlipX(true);
                    }
                    targetSpeed = -walkSpeed;
                }
            }
        }
    }

    /**
     * Mirrors moveLeft, except that RIDE_SLOW passes the guard. With a flipped camera, RIDE and
     * RIDE_SLOW both speed up to +9; an unflipped RIDE slows to -3 and plays RIDE_SLOW.
     */
    public void moveRight() {
        if (GameplayScreen.gameState == 203 && !isInHitReaction() && !isDying() && !isLaunched() && !isHurt()
                && !isPowerAnim() && !isInSpecialAnim() && !isSwimThrow()) {
            if (!onGround && !isSwimming) {
                if (!isRiding() && !isRideJumping() && !isRideSlow()) {
                    isMovingRight = true;
                    isMovingLeft = false;
                    rootBone.getSkeleton().setFlipX(false);
                    targetSpeed = walkSpeed;
                }
            } else if (isRiding() && GameplayScreen.instance.cameraFlipped) {
                isMovingRight = true;
                targetSpeed = airSpeed;
            } else if (isRideSlow() && GameplayScreen.instance.cameraFlipped) {
                isMovingRight = true;
                targetSpeed = airSpeed;
            } else if (isRiding() && !GameplayScreen.instance.cameraFlipped) {
                isMovingRight = true;
                isMovingLeft = false;
                targetSpeed = -sprintSpeed;
                playRideSlow();
            } else if (!isRideSlow() && !isRideThrowing()) {
                // Same test as moveLeft with flipX inverted: below 0.55 speed, or with flipX
                // clear, the player walks right. Otherwise it plays TURN on the ground or flips at
                // once in the air.
                if (!isMovingLeft && (!(Math.abs(velocity.x) >= 0.55f) || !rootBone.getSkeleton().getFlipX())) {
                    isMovingRight = true;
                    isMovingLeft = false;
                    rootBone.getSkeleton().setFlipX(false);
                    targetSpeed = walkSpeed;
                    if (isSliding()) {
                        map.play(GameConfig.SLIDE, false, 1);
                    } else {
                        playIdle();
                    }
                } else {
                    isMovingLeft = false;
                    isMovingRight = true;
                    if (onGround) {
                        playTurn();
                    } else {
                        rootBone.getSkeleton().setFlipX(false);
                    }
                    targetSpeed = walkSpeed;
                }
            }
        }
    }

    /**
     * A grounded RESET throws through THROW, whose event 1 spawns the projectile. An airborne
     * swimmer uses SWIM_THROW and RIDE uses RIDE_THROW.
     */
    public void startThrow() {
        if (!isInHitReaction()) {
            if (isIdle() && onGround) {
                playThrow();
            } else if (isSwimming && !onGround) {
                playSwimThrow();
            } else if (!isRunJumping() && !isStandJumping() && !isRideJumping() && !isRunning() && !isSliding() && !isRideSlow()) {
                if (isRiding()) {
                    playRideThrow();
                }
            } else if (frameTick > 25) {
                // While jumping, running, sliding or in RIDE_SLOW, a projectile fires at once from
                // 17% of the height below centre, at most once per 26 normal-play updates.
                spawnProjectile(position.x, position.y + bounds.getHeight() * 17.0f / 100.0f);
                frameTick = 0;
            }
        }
    }

    /**
     * Fires toward the side opposite flipX, adds the projectile to ObjectManager.enemies, and
     * spends one fruit, updating the weapon HUD.
     */
    private void spawnProjectile(float x, float y) {
        Projectile flame = new Projectile();
        flame.initProjectile(x, y, !rootBone.getSkeleton().getFlipX());
        ObjectManager.enemies.add(flame);
        GameplayScreen.fruits--;
        WeaponHUD.setCount(GameplayScreen.fruits);
        SoundManager.play(GameConfig.SFX_SHOOT);
    }

    /**
     * On a ride, a hit becomes bounceOff with no health loss. Otherwise damage comes from
     * getHitStrength, and power is -1 when the enemy is to the right, so the reaction pushes the
     * player away from it.
     */
    public void onEnemyHit(GameObject enemy) {
        if (GameplayScreen.gameState == 203 && !isKnockedBack && !hasGenie && !isDying() && !isInHitReaction()
                && !isHurt() && !isLaunched() && !Invincibility.active) {
            if (isOnRide()) {
                bounceOff();
            } else if (!isLaunched() && !isHurt()) {
                takeDamage(false, 1, enemy.position.x > position.x ? -1.0f : 1.0f, getHitStrength(enemy));
            }
        }
    }

    /**
     * Damage by enemy type: 1 for 192, 198, 120, 112, 167, 160, 159, 152, 128, 207, 206, 208, 176,
     * 184, 183, 158, 55 and 54; 2 for 191, 168, 15222, 136, 175, 144, 151 and 166; 0 for any other
     * type.
     */
    private static int getHitStrength(GameObject enemy) {
        int damage = 2;
        if (enemy.type != 191) {
            if (enemy.type == 192) {
                damage = 1;
            } else if (enemy.type == 198) {
                damage = 1;
            } else if (enemy.type == 120) {
                damage = 1;
            } else if (enemy.type == 112) {
                damage = 1;
            } else if (enemy.type == 167) {
                damage = 1;
            } else if (enemy.type == 160) {
                damage = 1;
            } else if (enemy.type == 159) {
                damage = 1;
            } else if (enemy.type != 168) {
                if (enemy.type == 152) {
                    damage = 1;
                } else if (enemy.type != 15222 && enemy.type != 136) {
                    if (enemy.type == 128) {
                        damage = 1;
                    } else if (enemy.type == 207) {
                        damage = 1;
                    } else if (enemy.type == 206) {
                        damage = 1;
                    } else if (enemy.type == 208) {
                        damage = 1;
                    } else if (enemy.type == 176) {
                        damage = 1;
                    } else if (enemy.type != 175 && enemy.type != 144) {
                        if (enemy.type == 184) {
                            damage = 1;
                        } else if (enemy.type == 183) {
                            damage = 1;
                        } else if (enemy.type != 151) {
                            if (enemy.type == 158) {
                                damage = 1;
                            } else if (enemy.type != 166) {
                                damage = enemy.type == 55 ? 1 : enemy.type == 54 ? 1 : 0;
                            }
                        }
                    }
                }
            }
        }
        return damage;
    }

    /**
     * Unlike onEnemyHit, a ride gives no bounce here. On level 5 of world 5 the hit also sets
     * specialLevelTriggered, and the damage comes from the boss state.
     */
    public void pushTarget(GameObject enemy, boolean station) {
        if (GameplayScreen.gameState == 203 && !isKnockedBack && !Invincibility.active && !hasGenie && !isDying()
                && !isInHitReaction() && !isHurt() && !isLaunched()) {
            if (GameplayScreen.levelNumber == 5 && GameplayScreen.worldNumber == 5) {
                GameplayScreen.specialLevelTriggered = true;
            }
            takeDamage(false, 1, enemy.position.x > position.x ? -1.0f : 1.0f, getDamageLevel(station));
        }
    }

    /**
     * Boss states 101, 102, 106 and 108 give 1. States 103, 104, 105 and 107 give 2 for a
     * stationary combo and 1 otherwise. Any other state gives 0, which still plays the hit
     * reaction.
     */
    private int getDamageLevel(boolean stationaryCombo) {
        int moveNumber = 1;
        if (Boss.bossState != 101 && Boss.bossState != 102) {
            if (Boss.bossState == 103) {
                if (stationaryCombo) {
                    moveNumber = 2;
                }
            } else if (Boss.bossState == 104) {
                if (stationaryCombo) {
                    moveNumber = 2;
                }
            } else if (Boss.bossState == 105) {
                if (stationaryCombo) {
                    moveNumber = 2;
                }
            } else if (Boss.bossState != 106) {
                if (Boss.bossState == 107) {
                    if (stationaryCombo) {
                        moveNumber = 2;
                    }
                } else if (Boss.bossState != 108) {
                    moveNumber = 0;
                }
            }
        }
        return moveNumber;
    }

    public boolean isRunningOrSliding() {
        return isSliding() || isRunning();
    }

    /**
     * Hits only a grounded player, always as a stationary combo, so boss state 103, for example,
     * deals 2.
     */
    public void onBossHit(Boss target) {
        if (onGround) {
            int damageLevel = getDamageLevel(true);
            if (GameplayScreen.levelNumber == 5 && GameplayScreen.worldNumber == 5) {
                GameplayScreen.specialLevelTriggered = true;
            }
            if (target.position.x > position.x) {
                takeDamage(false, 1, -1.0f, damageLevel);
            } else {
                takeDamage(false, 1, 1.0f, damageLevel);
            }
        }
    }

    /**
     * Takes the bubble bone's world position relative to the skeleton origin and adds it to the
     * player's position, returning a new Vector3 on each call.
     */
    public Vector3 getBubblePosition() {
        return new Vector3(position.x + bubbleBone.getWorldX() - bubbleBone.getSkeleton().getX(), position.y + bubbleBone.getWorldY() - bubbleBone.getSkeleton().getY());
    }

    /**
     * GIRL and SANTA change how sounds are played; the other costumes use plain play.
     */
    public enum Costume {
        CLASSIC, BLADE, GIRL, SANTA, ROBO
    }
}
