/*
 * Runs a boss enemy whose current Spine animation, read through map.currentAnim, serves as its
 * state: standing, approaching, leaping, jumping, run or charge attacks, and dying. The static
 * bossState from chooseState selects the melee range, the attack box shape, which special attack
 * fires and how animation events act, while the world number alone sets hit points. Each update
 * moves the world-space anchor according to the current animation, copies anchor minus map scroll
 * into position, then checks attack triggers and advances the skeleton. A separate BossHitbox at
 * the muzzle bone forwards strikes to takeHit.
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
import com.taltavik.graphics.Dialog2;
import com.taltavik.graphics.Log;
import com.taltavik.graphics.SpineSkeleton;

public class Boss extends GameObject {
    /**
     * Static, so every Boss shares it; die sets it, and resetState and initialize clear it. While
     * it is true, takeHit ignores damage and collidedWith stops pushing the player.
     */
    public static boolean isFinished;
    Vector3 anchor;                      // world-space position; screen position is this minus the map scroll
    /**
     * Both bones are looked up by name in loadSkeleton; rootBone is used to reach the skeleton's
     * flipX, and muzzleBone's world position places the BossHitbox.
     */
    public Bone rootBone;
    public Bone muzzleBone;
    /**
     * One percent of the body box height; animateBob adds it to position.y only while the
     * animation is advanced.
     */
    float stepHeight;
    /**
     * Frame counters that start at 5000, so both attacks are ready at once. Each is zeroed when
     * its attack starts and counts up in update only while no leap, run, charge or jump animation
     * plays; the jump needs more than 218 and the special more than 187.
     */
    int attackCooldown;
    int specialCooldown;
    float bodyWidth;
    float bodyHeight;
    Vector3 jumpAcceleration;
    float sightRange;                    // detection distance
    public boolean isHurt;
    /**
     * Counted in paint, not update: hurtTimer ends the hurt state after 125 paint calls, and
     * flashTimer makes every sixth of them skip drawing.
     */
    int hurtTimer;
    int flashTimer;
    SpawnController ai;
    /**
     * Set by an animation event in styles 105 and 106; until then a windup animation plays without
     * moving. Cleared when the windup hands over to its attack.
     */
    boolean isCharging;
    /**
     * Frames spent approaching since the last turn; past 93 the boss turns toward the player
     * again.
     */
    int walkTimer;
    /**
     * Static attack style code 101 to 108; the 0 left by resetState matches no case, so meleeRange
     * stays 0 and updateAttack leaves bounds unchanged.
     */
    public static int bossState;
    /**
     * Signed step added to anchor.x; its sign is the walking direction, set by faceLeft, faceRight
     * and the run and charge starts, and die sets it to 0.
     */
    float speed = 2.5f;
    /**
     * Manhattan distance in screen coordinates under which the special attack may start; set once
     * by setMeleeRange.
     */
    private int meleeRange;
    /**
     * Ledges or walls met since the last resetToStand; turning around does not clear it, so stops
     * on both sides add up until the third one makes the boss stand.
     */
    private int blockedCount = 0;
    private int idleTimer = 0;

    // ==================== INITIALIZATION ====================

    public static void resetState() {
        isFinished = false;
        bossState = 0;
    }

    /**
     * Order matters: createHealthBar fills healthBar, loadSkeleton assigns map
     * before initBodyBounds reads its size, and bounds must exist before placeAtSpawn uses their
     * height.
     */
    public void initialize(int type, float x, float y) {
        createHealthBar();
        // anchor is created before loadSkeleton because loadSkeleton calls startApproach, whose
        // turnTowardPlayer reads anchor.x; placeAtSpawn fills in its values only later.
        this.anchor = new Vector3();

        this.type = type;
        this.position = new Vector3();
        loadSkeleton();
        initBodyBounds();
        placeAtSpawn(x, y);
        // Reads the static bossState, so chooseState has to have run for this world; with
        // bossState 0 meleeRange stays 0 and no distance is below it, so the special never
        // triggers.
        setMeleeRange();
        this.velocity = new Vector3();
        this.jumpAcceleration = new Vector3();
        this.attackCooldown = 5000;
        this.specialCooldown = 5000;
        // Sight reaches 30% of the body box width to each side; a 400 px wide box gives 120 px,
        // which isPlayerInRange uses.
        this.sightRange = this.bounds.getWidth() * 30.0f / 100.0f;

        // Added to ObjectManager.activeObjects as its own object, so it lives beside the boss and
        // follows the muzzle bone in its own update.
        BossHitbox hitbox = new BossHitbox();
        hitbox.attachTo(this);
        ObjectManager.activeObjects.add(hitbox);

        this.ai = new SpawnController(x, y);
        isFinished = false;
        isCharging = false;

        // These animation steps run after placeAtSpawn, so the skeleton is advanced with position
        // already set.
        map.update();
        map.update();
        map.update();
    }

    /**
     * Sets the static bossState from GameplayScreen.worldNumber. World 5 on the level screen with
     * id 609 gets 104 and other world 5 levels 107; several worlds share a code (4, 7 and 10 give
     * 105; 2 and 9 give 102; 11 gives 104). Worlds outside 1 to 11 leave bossState unchanged.
     */
    public static void chooseState() {
        if (GameplayScreen.worldNumber == 1) {
            bossState = 101;
        } else if (GameplayScreen.worldNumber == 2) {
            bossState = 102;
        } else if (GameplayScreen.worldNumber == 5 && GameProgress.levelSelectView.screenId == 609) {
            bossState = 104;
        }

        else if (GameplayScreen.worldNumber == 3) {
            bossState = 103;
        } else if (GameplayScreen.worldNumber == 4) {
            bossState = 105;
        } else if (GameplayScreen.worldNumber == 5) {
            bossState = 107;
        } else if (GameplayScreen.worldNumber == 6) {
            bossState = 106;
        } else if (GameplayScreen.worldNumber == 7) {
            bossState = 105;
        } else if (GameplayScreen.worldNumber == 8) {
            bossState = 108;
        } else if (GameplayScreen.worldNumber == 9) {
            bossState = 102;
        } else if (GameplayScreen.worldNumber == 10) {
            bossState = 105;
        } else if (GameplayScreen.worldNumber == 11) {
            bossState = 104;
        }
    }

    /**
     * Hit points rise with the world, from 7 in world 1 to 25 in worlds 9 to 11; any other world
     * number leaves maxHP at 0. The four screen-based arguments use integer division, so at
     * 1280×720 they come to 1177, 108, 25 and 136.
     */
    private void createHealthBar() {
        int maxHP = 0;
        if (GameplayScreen.worldNumber == 1) {
            maxHP = 7;
        } else if (GameplayScreen.worldNumber == 2) {
            maxHP = 10;
        } else if (GameplayScreen.worldNumber == 3) {
            maxHP = 12;
        } else if (GameplayScreen.worldNumber == 4) {
            maxHP = 15;
        } else if (GameplayScreen.worldNumber == 5) {
            maxHP = 18;
        } else if (GameplayScreen.worldNumber == 6) {
            maxHP = 20;
        } else if (GameplayScreen.worldNumber == 7) {
            maxHP = 20;
        } else if (GameplayScreen.worldNumber == 8) {
            maxHP = 20;
        } else if (GameplayScreen.worldNumber == 9) {
            maxHP = 25;
        } else if (GameplayScreen.worldNumber == 10) {
            maxHP = 25;
        } else if (GameplayScreen.worldNumber == 11) {
            maxHP = 25;
        }
        healthBar = new HealthBar(
                GameManager.screenWidth * 92 / 100,
                GameManager.screenHeight * 15 / 100,
                GameManager.screenWidth * 2 / 100,
                GameManager.screenHeight * 19 / 100,
                maxHP,
                AssetLoader.HEALTH_FRAME_IMAGE,
                AssetLoader.HEALTH_FILL_IMAGE,
                true);
    }

    /**
     * Styles 104, 105 and 106 reach 40% of the screen width and the rest 20%; at 1280 px that is
     * 512 or 256. Integer division truncates, so a 1366 px screen gives 273 for 20%.
     */
    private void setMeleeRange() {
        switch (bossState) {
            case 101:
                meleeRange = GameManager.screenWidth * 20 / 100;
                break;

            case 102:
                meleeRange = GameManager.screenWidth * 20 / 100;
                break;

            case 103:
                meleeRange = GameManager.screenWidth * 20 / 100;
                break;

            case 104:
                meleeRange = GameManager.screenWidth * 40 / 100;
                break;

            case 105:
                meleeRange = GameManager.screenWidth * 40 / 100;
                break;

            case 106:
                meleeRange = GameManager.screenWidth * 40 / 100;
                break;

            case 107:
                meleeRange = GameManager.screenWidth * 20 / 100;
                break;

            case 108:
                meleeRange = GameManager.screenWidth * 20 / 100;
                break;

            default:
                break;
        }
    }

    /**
     * World 8 loads its own atlas and skeleton. Spine's findBone returns null for a name it cannot
     * find, so both skeletons need bones named root and bone3.
     */
    private void loadSkeleton() {
        if (GameplayScreen.worldNumber != 8) {
            Log.print("Boss loading");
            SpineSkeleton spine = new SpineSkeleton(this, AssetLoader.BOSS_ATLAS_FILE,
                    AssetLoader.BOSS_SKELETON_FILE);
            rootBone = spine.skeleton.findBone("root");
            muzzleBone = spine.skeleton.findBone("bone3");
            map = new AnimationController2(this, spine);

        } else {
            SpineSkeleton spine = new SpineSkeleton(this, AssetLoader.XMAS_BOSS_ATLAS_FILE,
                    AssetLoader.XMAS_BOSS_SKELETON_FILE);
            Log.print("---loading XMAS boss---------");
            rootBone = spine.skeleton.findBone("root");
            muzzleBone = spine.skeleton.findBone("bone3");
            map = new AnimationController2(this, spine);
        }

        // The boss starts in the approach animation, turned toward the player; the three updates
        // advance it before initBodyBounds reads map's width and height.
        startApproach();
        map.update();
        map.update();
        map.update();
    }

    private void initBodyBounds() {
        // state is set before the Hitbox is built because the constructor takes it, and update
        // passes the same value to bounds.update.
        state = 13;
        bounds = new Hitbox(this, direction, state);
        // A 300 px high box gives a 3 px shift during animateBob.
        stepHeight = this.bounds.getHeight() * 1.0f / 100.0f;
        bodyWidth = map.getWidth();
        // bodyHeight is cached here, while the attack boxes read the width live from
        // map.getWidth().
        bodyHeight = map.getHeight();
    }

    /**
     * Centres the boss on the spawn tile horizontally and puts the box bottom on the tile's lower
     * edge: with 64 px tiles, spawn (640, 320) and a box 200 high, anchor becomes (672, 284).
     */
    private void placeAtSpawn(float x, float y) {
        anchor.x = TileMap.tileSize / 2 + x;
        anchor.y = TileMap.tileSize + y - bounds.getHeight() / 2.0f;

        position.x = anchor.x - GameplayScreen.levelMap.scrollX;
        position.y = anchor.y - GameplayScreen.levelMap.scrollY;
    }

    // ==================== GAME LOOP ====================

    @Override
    public void update() {
        // Movement changes anchor, so syncToAnchor must follow it before checkAttackTrigger reads
        // position and bounds.
        this.ai.tick();
        this.healthBar.update();
        this.updateMovement();
        this.syncToAnchor();
        this.checkAttackTrigger();
        this.animateBob();

        // Outside leap, run and charge animations the body box comes from the Hitbox's own update;
        // during them updateAttack sets its edges directly. Jumps use the normal box.
        if (!isLeaping() && !isAttacking() && !isChargingState()) {
            bounds.update(this, direction, state);
        } else {
            updateAttack();
        }

        // Cooldowns advance only in standing, approaching or dying frames, so time spent in a
        // special or a jump does not count toward the next one.
        if (!isLeaping() && !isAttacking() && !isChargingState() && !isJumping()) {
            ++this.specialCooldown;
            ++this.attackCooldown;
        }
    }

    /**
     * Picks the box by bossState: 101, 104 and 108 give half the width at full height; 102 the
     * lower half; 103 and 107 from 35% above to 50% below the centre; 105 and 106 only 20% of the
     * width at full height. Any other value leaves bounds as they were.
     */
    private void updateAttack() {
        switch (bossState) {
            case 101:
                updateHitboxBase();
                break;

            case 102:
                updateHitboxLow();
                break;

            case 103:
                updateHitboxRaised();
                break;

            case 104:
                updateHitboxStandard();
                break;

            case 105:
                updateHitboxWide();
                break;

            case 106:
                updateHitboxWideAlt();
                break;

            case 107:
                updateHitboxRaisedWide();
                break;

            case 108:
                updateHitboxStandardAlt();
                break;

            default:
                break;
        }
    }

    /**
     * When the skeleton's flipX is set (as faceLeft does), the box covers half the body width behind
     * position.x; otherwise it covers half in front. It is always the full body height.
     */
    private void updateHitboxBase() {
        if (rootBone.getSkeleton().getFlipX()) {
            bounds.left = position.x - map.getWidth() / 2;
            bounds.right = position.x;
            bounds.top = position.y - bodyHeight / 2.0f;
            bounds.bottom = position.y + bodyHeight / 2.0f;
        } else {
            bounds.left = position.x;
            bounds.right = position.x + map.getWidth() / 2;
            bounds.top = position.y - bodyHeight / 2.0f;
            bounds.bottom = position.y + bodyHeight / 2.0f;
        }
    }

    /**
     * Lower half only: from position.y down to half the body height below it.
     */
    private void updateHitboxLow() {
        if (rootBone.getSkeleton().getFlipX()) {
            bounds.left = position.x - map.getWidth() / 2;
            bounds.right = position.x;
            bounds.top = position.y;
            bounds.bottom = position.y + bodyHeight / 2.0f;
        } else {
            bounds.left = position.x;
            bounds.right = position.x + map.getWidth() / 2;
            bounds.top = position.y;
            bounds.bottom = position.y + bodyHeight / 2.0f;
        }
    }

    /**
     * With bodyHeight 200 the box runs from 70 above position.y to 100 below, 85% of the height.
     */
    private void updateHitboxRaised() {
        if (rootBone.getSkeleton().getFlipX()) {
            bounds.left = position.x - map.getWidth() / 2;
            bounds.right = position.x;
            bounds.top = position.y - bodyHeight * 35.0f / 100.0f;
            bounds.bottom = position.y + bodyHeight / 2.0f;
        } else {
            bounds.left = position.x;
            bounds.right = position.x + map.getWidth() / 2;
            bounds.top = position.y - bodyHeight * 35.0f / 100.0f;
            bounds.bottom = position.y + bodyHeight / 2.0f;
        }
    }

    /**
     * Same box as updateHitboxBase.
     */
    private void updateHitboxStandard() {
        if (rootBone.getSkeleton().getFlipX()) {
            bounds.left = position.x - map.getWidth() / 2;
            bounds.right = position.x;
            bounds.top = position.y - bodyHeight / 2.0f;
            bounds.bottom = position.y + bodyHeight / 2.0f;
        } else {
            bounds.left = position.x;
            bounds.right = position.x + map.getWidth() / 2;
            bounds.top = position.y - bodyHeight / 2.0f;
            bounds.bottom = position.y + bodyHeight / 2.0f;
        }
    }

    /**
     * Only 20% of the animation width in front: at a width of 400 the box is 80 wide, against 200
     * for the half-width variants.
     */
    private void updateHitboxWide() {
        if (rootBone.getSkeleton().getFlipX()) {
            bounds.left = position.x - map.getWidth() * 20 / 100;
            bounds.right = position.x;
            bounds.top = position.y - bodyHeight * 50.0f / 100.0f;
            bounds.bottom = position.y + bodyHeight * 50.0f / 100.0f;
        } else {
            bounds.left = position.x;
            bounds.right = position.x + map.getWidth() * 20 / 100;
            bounds.top = position.y - bodyHeight * 50.0f / 100.0f;
            bounds.bottom = position.y + bodyHeight * 50.0f / 100.0f;
        }
    }

    /**
     * Same box as updateHitboxWide.
     */
    private void updateHitboxWideAlt() {
        if (rootBone.getSkeleton().getFlipX()) {
            bounds.left = position.x - map.getWidth() * 20 / 100;
            bounds.right = position.x;
            bounds.top = position.y - bodyHeight * 50.0f / 100.0f;
            bounds.bottom = position.y + bodyHeight * 50.0f / 100.0f;
        } else {
            bounds.left = position.x;
            bounds.right = position.x + map.getWidth() * 20 / 100;
            bounds.top = position.y - bodyHeight * 50.0f / 100.0f;
            bounds.bottom = position.y + bodyHeight * 50.0f / 100.0f;
        }
    }

    /**
     * Same box as updateHitboxRaised.
     */
    private void updateHitboxRaisedWide() {
        if (rootBone.getSkeleton().getFlipX()) {
            bounds.left = position.x - map.getWidth() / 2;
            bounds.right = position.x;
            bounds.top = position.y - bodyHeight * 35.0f / 100.0f;
            bounds.bottom = position.y + bodyHeight / 2.0f;
        } else {
            bounds.left = position.x;
            bounds.right = position.x + map.getWidth() / 2;
            bounds.top = position.y - bodyHeight * 35.0f / 100.0f;
            bounds.bottom = position.y + bodyHeight / 2.0f;
        }
    }

    /**
     * Same box as updateHitboxBase and updateHitboxStandard.
     */
    private void updateHitboxStandardAlt() {
        if (rootBone.getSkeleton().getFlipX()) {
            bounds.left = position.x - map.getWidth() / 2;
            bounds.right = position.x;
            bounds.top = position.y - bodyHeight / 2.0f;
            bounds.bottom = position.y + bodyHeight / 2.0f;
        } else {
            bounds.left = position.x;
            bounds.right = position.x + map.getWidth() / 2;
            bounds.top = position.y - bodyHeight / 2.0f;
            bounds.bottom = position.y + bodyHeight / 2.0f;
        }
    }

    // Advances the animation with the position shifted down by stepHeight, then restores it
    private void animateBob() {
        position.y += stepHeight;
        map.update();
        position.y -= stepHeight;
    }

    /**
     * Runs every frame, so scrolling the map moves the boss on screen without touching anchor.
     */
    private void syncToAnchor() {
        position.x = anchor.x - GameplayScreen.levelMap.scrollX;
        position.y = anchor.y - GameplayScreen.levelMap.scrollY;
    }

    @Override
    public void paint(PolygonSpriteBatch batch) {
        // The health bar is drawn before the hurt check, so it stays visible on skipped frames.
        healthBar.paint(batch);

        if (isHurt) {
            ++hurtTimer;

            // The call on which the hurt state expires returns before drawing as well.
            if (hurtTimer > 125) {
                isHurt = false;
                hurtTimer = 0;
                flashTimer = 0;
                return;
            } else {
                // flashTimer reaches 6 on every sixth hurt frame, which then returns before
                // drawing: five frames drawn, one skipped.
                ++flashTimer;

                // Skip drawing every few frames so the boss flickers while hurt
                if (flashTimer > 5) {
                    flashTimer = 0;
                    return;
                }
            }
        }

        bounds.draw(batch, this);
        SpineSkeleton.draw(batch, map.spine.skeleton);
    }

    @Override
    public boolean collidedWith(GameObject other) {
        // Objects of type 0 are cast to PlayerCharacter; the flag tells pushTarget whether the
        // boss was in a leap, run or charge animation at contact. The method returns false in
        // every case.
        if (other.type == 0 && !isFinished) {
            boolean attacking = map.currentAnim == GameConfig.LEAP ||
                    map.currentAnim == GameConfig.RUN_ATTACK ||
                    map.currentAnim == GameConfig.RUN_WINDUP ||
                    map.currentAnim == GameConfig.CHARGE_ATTACK ||
                    map.currentAnim == GameConfig.CHARGE_WINDUP;
            ((PlayerCharacter) other).pushTarget(this, attacking);
        }

        return false;
    }

    @Override
    public void onKey(int key) {
        // A key equal to RUN_WINDUP chains into RUN_ATTACK with the charge sound, and
        // CHARGE_WINDUP into CHARGE_ATTACK; both clear isCharging, so the next windup waits for
        // its event again. Any other key ends a leap and restarts the special cooldown, or clears
        // the screen while dying.
        if (key == GameConfig.RUN_WINDUP) {
            map.play(GameConfig.RUN_ATTACK, false, -1);
            SoundManager.play(GameConfig.CHARGE_SOUND);
            isCharging = false;
        } else if (key == GameConfig.CHARGE_WINDUP) {
            Log.print("leop charging");
            map.play(GameConfig.CHARGE_ATTACK, false, -1);
            isCharging = false;
        } else if (isLeaping()) {
            resetToStand();
            specialCooldown = 0;
        } else if (isDying()) {
            GameplayScreen.instance.clear();
        }
    }

    @Override
    public void onEvent(int eventId, float value, String name) {
        // Only styles 104 to 106 react: in 104, event 1 runs the stomp effect on the player; in
        // 105 and 106, event 2 lets the windup start moving through isCharging.
        if (bossState == 104) {
            if (eventId == 1) {
                onHitPlayerEffect();
            }
        } else if (bossState == 105) {
            if (eventId == 2) {
                isCharging = true;
            }
        } else if (bossState == 106) {
            if (eventId == 2) {
                isCharging = true;
                Log.print("leop charged run set to trueeeee");
            }
        }
    }

    private void onHitPlayerEffect() {
        GameplayScreen.player.onBossHit(this);
        GameManager.store.shake(1000, 30f);
        Dialog2.vibrate(1000);
        SoundManager.play(GameConfig.STOMP_SOUND);
    }

    // ==================== STATE & CHOICES ====================

    public void takeHit() {
        // Only one point is lost per hurt window: while isHurt is true, or after death, the count
        // is left alone, though the hit sound still plays on every call. Starting the window also
        // restarts both flicker counters.
        if (!isHurt && !isFinished) {
            SoundManager.play(GameConfig.HURT_SOUND);
            healthBar.segmentCount--;
            // A 7-point world 1 boss dies on the seventh accepted hit; isHurt is still set
            // afterwards.
            if (healthBar.segmentCount <= 0) {
                die();
            }
            isHurt = true;
            hurtTimer = 0;
            flashTimer = 0;
        }
        SoundManager.play(GameConfig.HIT_SOUND);
    }

    /**
     * One branch runs per frame, chosen by the current animation. A windup moves at triple speed
     * only once isCharging is set; with speed 2.5 that is 7.5 per frame in the facing direction.
     * Dying does nothing.
     */
    void updateMovement() {
        if (isStanding()) {
            updateStanding();
        } else if (isApproaching()) {
            updateApproach();
        } else if (isLeaping()) {
            updateCooldown();
        } else if (isDying()) {
            updateDying();
        } else if (isJumping()) {
            updateJump();
        } else if (map.currentAnim == GameConfig.RUN_WINDUP ||
                map.currentAnim == GameConfig.CHARGE_WINDUP) {
            if (isCharging) {
                moveHorizontal(speed * 3.0f);
            }
        } else if (map.currentAnim == GameConfig.RUN_ATTACK) {
            updateRunAttack();
        } else if (map.currentAnim == GameConfig.CHARGE_ATTACK) {
            updateChargeAttack();
        }
    }

    /**
     * Both attack runs keep the direction set when the windup started until moveHorizontal turns
     * them at a ledge or wall.
     */
    private void updateRunAttack() {
        moveHorizontal(speed * 3.0f);
    }

    private void updateChargeAttack() {
        moveHorizontal(speed * 3.0f);
    }

    /**
     * Nothing starts while the player is dying. Each style first tries its special: player within
     * meleeRange, inside the body box's vertical span, and special cooldown over 187. Otherwise,
     * with the jump cooldown over 218, a player within sightRange horizontally, above the box
     * bottom, outside its vertical span and not run-jumping triggers a jump. Style 105 uses the
     * run attack, 106 the charge attack, all others the leap.
     */
    private void checkAttackTrigger() {
        if (!GameplayScreen.player.isDying()) {
            if (bossState == 105) {
                if (!isAttacking() && !isJumping() && !isDying() &&
                        MathUtils.manhattanDistance(GameplayScreen.player.position, position) < meleeRange &&
                        isSpecialReady() && isPlayerVerticallyAligned()) {
                    startRunAttack();
                } else if (!isAttacking() && isLungeReady() && !isJumping() && !isDying() &&
                        !GameplayScreen.player.isRunJumping() && isPlayerInRange() &&
                        !isPlayerVerticallyAligned()) {
                    startJump();
                }
            } else if (bossState == 106) {
                if (!isChargingState() && !isJumping() && !isDying() &&
                        MathUtils.manhattanDistance(GameplayScreen.player.position, position) < meleeRange &&
                        isSpecialReady() && isPlayerVerticallyAligned()) {
                    startChargeAttack();
                } else if (!isChargingState() && isLungeReady() && !isJumping() && !isDying() &&
                        !GameplayScreen.player.isRunJumping() && isPlayerInRange() &&
                        !isPlayerVerticallyAligned()) {
                    startJump();
                }
            } else {
                if (!isLeaping() && !isJumping() && !isDying() &&
                        MathUtils.manhattanDistance(GameplayScreen.player.position, position) < meleeRange &&
                        isSpecialReady() && isPlayerVerticallyAligned()) {
                    startLeap();
                } else if (!isLeaping() && isLungeReady() && !isJumping() && !isDying() &&
                        !GameplayScreen.player.isRunJumping() && isPlayerInRange() &&
                        !isPlayerVerticallyAligned()) {
                    startJump();
                }
            }
        }
    }

    /**
     * Strict comparisons against the current bounds, which during an attack are the attack box;
     * top is the smaller y.
     */
    private boolean isPlayerVerticallyAligned() {
        return GameplayScreen.player.position.y > bounds.top &&
                GameplayScreen.player.position.y < bounds.bottom;
    }

    /**
     * A window 2 × sightRange wide centred on position.x; y < bounds.bottom excludes a player
     * below the box's lower edge.
     */
    private boolean isPlayerInRange() {
        return GameplayScreen.player.position.x > position.x - sightRange &&
                GameplayScreen.player.position.x < position.x + sightRange &&
                GameplayScreen.player.position.y < bounds.bottom;
    }

    /**
     * Covers only the run animations; the charge pair is tested by isChargingState, which style
     * 106 checks instead.
     */
    private boolean isAttacking() {
        return map.currentAnim == GameConfig.RUN_ATTACK ||
                map.currentAnim == GameConfig.RUN_WINDUP;
    }

    private boolean isChargingState() {
        return map.currentAnim == GameConfig.CHARGE_ATTACK ||
                map.currentAnim == GameConfig.CHARGE_WINDUP;
    }

    /**
     * The counts must pass these values: 188 ticking frames for the special and 219 for the jump.
     */
    private boolean isSpecialReady() {
        return specialCooldown > 187;
    }

    private boolean isLungeReady() {
        return attackCooldown > 218;
    }

    /**
     * Used when a jump lands, a leap ends or the third ledge or wall stop is reached. Clearing
     * blockedCount starts a fresh count, and the body box is refreshed at once instead of keeping
     * the attack box.
     */
    private void resetToStand() {
        Log.print("setting stand stat");
        map.play(GameConfig.STAND, false, -1);
        blockedCount = 0;
        map.update();
        map.update();
        bounds.update(this, direction, state);

        // The player's screen x plus scrollX gives world x. Within ±5% of the screen width (64 px
        // at 1280) the facing is kept. Only the skeleton's flipX changes here; the sign of speed is left as
        // it was.
        if (GameplayScreen.player.position.x + GameplayScreen.levelMap.scrollX >
                anchor.x + GameManager.screenWidth * 5 / 100) {
            rootBone.getSkeleton().setFlipX(false);
        } else if (GameplayScreen.player.position.x + GameplayScreen.levelMap.scrollX <
                anchor.x - GameManager.screenWidth * 5 / 100) {
            rootBone.getSkeleton().setFlipX(true);
        }
    }

    /**
     * Resetting idleTimer here means the next standing spell again counts from 0.
     */
    private void startApproach() {
        Log.print("GameConfig.BOSS_STRING: " + GameConfig.BOSS_STRING);
        map.play(GameConfig.APPROACH, false, -1);
        turnTowardPlayer();
        idleTimer = 0;
    }

    /**
     * Same ±5% dead zone as resetToStand, but the turn goes through faceRight or faceLeft, so the
     * sign of speed changes too; inside the zone neither changes.
     */
    private void turnTowardPlayer() {
        if (GameplayScreen.player.position.x + GameplayScreen.levelMap.scrollX >
                anchor.x + GameManager.screenWidth * 5 / 100) {
            faceRight();
        } else if (GameplayScreen.player.position.x + GameplayScreen.levelMap.scrollX <
                anchor.x - GameManager.screenWidth * 5 / 100) {
            faceLeft();
        }
    }

    /**
     * Faces the player by comparing screen x only, without changing speed; the leap itself does
     * not move the boss.
     */
    private void startLeap() {
        map.play(GameConfig.LEAP, false, 1);

        if (position.x > GameplayScreen.player.position.x) {
            rootBone.getSkeleton().setFlipX(true);
        } else {
            rootBone.getSkeleton().setFlipX(false);
        }

        specialCooldown = 0;
    }

    /**
     * Faces the player and points speed at them, so the triple-speed run heads toward where the
     * player was when the windup began.
     */
    private void startRunAttack() {
        map.play(GameConfig.RUN_WINDUP, false, 1);

        if (position.x > GameplayScreen.player.position.x) {
            rootBone.getSkeleton().setFlipX(true);
            speed = -Math.abs(speed);
        } else {
            rootBone.getSkeleton().setFlipX(false);
            speed = Math.abs(speed);
        }

        specialCooldown = 0;
    }

    /**
     * Same as startRunAttack, but for the charge animations used by style 106.
     */
    private void startChargeAttack() {
        map.play(GameConfig.CHARGE_WINDUP, false, 1);

        if (position.x > GameplayScreen.player.position.x) {
            rootBone.getSkeleton().setFlipX(true);
            speed = -Math.abs(speed);
        } else {
            rootBone.getSkeleton().setFlipX(false);
            speed = Math.abs(speed);
        }

        specialCooldown = 0;
    }

    /**
     * With speed 0, further moveHorizontal calls add nothing to anchor.x; isFinished blocks more
     * damage and body pushes.
     */
    private void die() {
        healthBar.segmentCount = 0;
        speed = 0f;
        map.play(GameConfig.DYING, false, 1);
        isFinished = true;
    }

    /**
     * The vertical gap in tiles between the boss's world y and the player's (screen y plus
     * scrollY) picks the launch speed: with 64 px tiles a 384 px gap is 6 tiles and gives −13,
     * gaps from 4 to under 5 tiles or above 9 give −9, and gaps under 4 give −8. Negative y is
     * upward.
     */
    private void startJump() {
        Log.print("setting Jump stat");
        map.play(GameConfig.JUMP, false, 1);
        float tileGap = Math.abs(anchor.y - (GameplayScreen.player.position.y + GameplayScreen.levelMap.scrollY))
                / TileMap.tileSize;
        Log.print("tileGap : " + tileGap);

        if (tileGap >= 5.0f && tileGap <= 9.0f) {
            velocity.y = -13.0f;
        } else if (tileGap >= 4.0f) {
            velocity.y = -9.0f;
        } else if (tileGap >= 3.0f) {
            velocity.y = -8.0f;
        } else {
            velocity.y = -8.0f;
        }

        // A gravity of 0.4 per frame stops a −13 rise after about 33 frames; updateJump caps the
        // fall speed at 8.
        jumpAcceleration.y = 0.4f;
        attackCooldown = 0;
    }

    private boolean isStanding() {
        return map.currentAnim == GameConfig.STAND;
    }

    private boolean isApproaching() {
        return map.currentAnim == GameConfig.APPROACH;
    }

    private boolean isLeaping() {
        return map.currentAnim == GameConfig.LEAP;
    }

    private boolean isDying() {
        return map.currentAnim == GameConfig.DYING;
    }

    private boolean isJumping() {
        return map.currentAnim == GameConfig.JUMP;
    }

    /**
     * Stands until idleTimer passes 93, counted from the last startApproach, then walks again.
     */
    private void updateStanding() {
        ++idleTimer;

        if (idleTimer > 93) {
            startApproach();
        }
    }

    /**
     * startApproach does not reset walkTimer, so the first turn of an approach can come sooner
     * than 94 frames.
     */
    private void updateApproach() {
        moveHorizontal(speed);
        ++walkTimer;

        if (walkTimer > 93) {
            turnTowardPlayer();
            walkTimer = 0;
        }
    }

    /**
     * During a leap only the special cooldown advances; the boss does not move.
     */
    private void updateCooldown() {
        ++specialCooldown;
    }

    private void updateDying() {
    }

    /**
     * A jump is purely vertical. The probe sits at the feet, anchor.y plus half the box height; on
     * contact the feet are put on the collision point, whose y goes back to world space by adding
     * scrollY, then the boss stands and the jump cooldown restarts.
     */
    private void updateJump() {
        velocity.y += jumpAcceleration.y;

        if (velocity.y > 8.0f) {
            velocity.y = 8.0f;
        }

        anchor.y += velocity.y;

        CollisionResult collision = GameplayScreen.levelMap.findCollisionAt(
                anchor.x, anchor.y + bounds.getHeight() / 2.0f, true);

        if (collision != null) {
            anchor.y = collision.point.y + GameplayScreen.levelMap.scrollY
                    - bounds.getHeight() / 2.0f;
            resetToStand();
            attackCooldown = 0;
        }
    }

    // Moves along x; turns around at ledges or walls and stands after three such stops
    private void moveHorizontal(float dx) {
        // Probes at the leading edge: half a tile below the feet for ground, half a tile above
        // them for a hazard or special tile. Missing ground and a blocking tile both count as a
        // stop and turn the boss, after the step dx has already been applied.
        if (dx > 0.0f) {
            anchor.x += dx;
            if (GameplayScreen.levelMap.findCollisionAt(
                    anchor.x + bounds.getWidth() * 50.0f / 100.0f,
                    anchor.y + bounds.getHeight() / 2.0f + TileMap.tileSize / 2, true) == null) {
                ++blockedCount;

                // On the third stop the boss stands, and style 105 also stops the charge sound
                // started when the run attack began.
                if (blockedCount >= 3) {
                    resetToStand();
                    if (bossState == 105) {
                        if (SoundManager.isSoundPlaying(GameConfig.CHARGE_SOUND)) {
                            SoundManager.stop(GameConfig.CHARGE_SOUND);
                        }
                    }
                } else {
                    faceLeft();
                }
            } else {
                if (GameplayScreen.levelMap.findHazardOrSpecial(
                        anchor.x + bounds.getWidth() * 50.0f / 100.0f,
                        anchor.y + bounds.getHeight() / 2.0f - TileMapRenderer.tileSize / 2, true) != null) {
                    ++blockedCount;

                    if (blockedCount >= 3) {
                        resetToStand();
                        if (bossState == 105) {
                            if (SoundManager.isSoundPlaying(GameConfig.CHARGE_SOUND)) {
                                SoundManager.stop(GameConfig.CHARGE_SOUND);
                            }
                        }
                    } else {
                        faceLeft();
                    }
                }
            }
        } else {
            // Mirror of the right-moving case, probing the left edge and turning right; a dx of 0,
            // as after die, also takes this branch.
            anchor.x += dx;

            if (GameplayScreen.levelMap.findCollisionAt(
                    anchor.x - bounds.getWidth() * 50.0f / 100.0f,
                    anchor.y + bounds.getHeight() / 2.0f + TileMapRenderer.tileSize / 2, true) == null) {
                ++blockedCount;

                if (blockedCount >= 3) {
                    resetToStand();
                    if (bossState == 105) {
                        if (SoundManager.isSoundPlaying(GameConfig.CHARGE_SOUND)) {
                            SoundManager.stop(GameConfig.CHARGE_SOUND);
                        }
                    }
                } else {
                    faceRight();
                }
            } else {
                if (GameplayScreen.levelMap.findHazardOrSpecial(
                        anchor.x - bounds.getWidth() * 50.0f / 100.0f,
                        anchor.y + bounds.getHeight() / 2.0f - TileMapRenderer.tileSize / 2, true) != null) {
                    ++blockedCount;

                    if (blockedCount >= 3) {
                        resetToStand();
                        if (bossState == 105) {
                            if (SoundManager.isSoundPlaying(GameConfig.CHARGE_SOUND)) {
                                SoundManager.stop(GameConfig.CHARGE_SOUND);
                            }
                        }
                    } else {
                        faceRight();
                    }
                }
            }
        }
    }

    /**
     * Keeps the sign of speed and the skeleton's flipX in step.
     */
    private void faceLeft() {
        speed = -Math.abs(speed);
        rootBone.getSkeleton().setFlipX(true);
    }

    private void faceRight() {
        speed = Math.abs(speed);
        rootBone.getSkeleton().setFlipX(false);
    }
}
