/*
 * Holds the game's shared constants and tunable statics in one class that other classes read
 * directly. Storage keys are plain strings. Prices, magnet time and camera targets are mutable
 * statics that load() sets from base values and the screen height. Sound names are boxed Integer
 * ids, many of them aliases of the 26 registered ones, and animation ids are ints made by
 * MathUtils.registerString while the class initialises. Java runs static initialisers top to
 * bottom, so the string-table clear runs first, each alias is read after its target, and merely
 * loading the class (as init() does) makes every animation id.
 */
package com.taltavik.gameplay;

import com.taltavik.engine.GameManager;

/**
 * Game constants: storage keys, prices and tuning, sound ids and animation ids.
 *
 * Sound ids are Integer keys of SoundManager.sounds. Only the 26 SOUND_* ids that
 * SoundManager.loadSounds registers make a sound; the other names alias one of them, or keep an id
 * of their own (100 and up) and stay silent.
 *
 * Animation and event ids are MathUtils.registerString(name) of the Spine animation name, the same
 * number Dialog2.idOf(name) gives. The comment before each group names the classes that play or
 * compare them, so each skeleton must hold the animations its group names.
 */
public class GameConfig {

    // registerString needs the string table before the first animation id below is made.
    static {
        // Java runs static blocks and field initialisers in textual order, so keeping this block
        // above STAND makes the clear happen before any registerString call below. Moved under the
        // ids, it would run after they had been registered.
        MathUtils.clearStringTable();
    }

    /* Storage keys */
    public static final String STONES_KEY = "STONE_COUNT";
    /**
     * Stored values are found by the quoted text, not by the constant name, and several differ:
     * GOD_MODE_KEY is "UNLIMITED_LIVES" and AIR_ATTACK_KEY is "TRIPLE_JUMP". Editing a string
     * points the game at a different stored entry, while renaming a constant does not.
     */
    public static final String LIVES_KEY = "LIVES_COUNT";
    public static final String BONUS_ENABLED_KEY = "UNLIMITED_STONES";
    public static final String MAGNET_TIME_KEY = "MAGNET_TIME";
    public static final String GENIE_TIME_KEY = "GENIE_TIME";
    public static final String HEALTH_KEY = "MAX_HEALTH";
    public static final String FRUIT_VALUE_KEY = "FRUIT_VALUE";
    public static final String GOD_MODE_KEY = "UNLIMITED_LIVES";
    public static final String LOW_GRAVITY_KEY = "JUMP_HIGHER";
    public static final String AIR_ATTACK_KEY = "TRIPLE_JUMP";
    public static final String POWER_UP_KEY = "KILLER_BOOTS";
    public static final String TOKEN_KEY = "CHECKPOINT_TOKENS";
    /**
     * These are three distinct strings, so each names its own stored progress entry and the three
     * never share saved data.
     */
    public static final String levelProgressKey1 = "levelProgress";
    public static final String levelProgressKey2 = "levelProgress_New";
    public static final String levelProgressKey3 = "levelProgress_U3";

    /* Prices and tuning. The mutable ones get their base values again in load(). */
    public static int healthPrice;
    /**
     * These are not final, unlike the divisors below, because the discount and the upgrades write
     * them at run time. Every reader gets the current value, which may already be divided.
     */
    public static int lifePrice;
    public static int stonePrice;
    public static int checkpointPrice;
    /** Seconds a magnet lasts; the magnet upgrade (Shop.applyMagnetTime) raises it. */
    public static int magnetTime;
    public static int initialCount;
    /** First-launch discount of the in-level prices (Shop.reducePrices), as LevelSelectView.scalePricesDown's 5. */
    public static final int priceDivisor = 5;
    /** First-launch discount of the store prices (StoreManager.StoreItem.getNextPrice). */
    public static final int firstLaunchDivisor = 5;
    /** Screen y the player is eased to after camera tiles 41 (up), 42 (down), 43 (normal). */
    public static float cameraUpY, cameraDownY, cameraNormalY;
    /** Vertical camera range; BossEnemy speeds up in its lowest 20 percent. */
    public static float CAMERA_RANGE;
    /** AdCallback.onKey result when a rewarded video needs the internet and there is none. */
    public static final int noInternetResult = -1;
    public static final String BOSS_STRING = "boss";

    /* Sound ids registered by SoundManager.loadSounds */
    public static final Integer SOUND_1UP = 1;
    /**
     * Autoboxing goes through Integer.valueOf, which caches -128 to 127. Each alias below
     * therefore holds the very same Integer object as the SOUND_* id it names, and an equals-based
     * lookup matches either way.
     */
    public static final Integer SOUND_BOSS_CLEAR = 2;
    public static final Integer SOUND_BOSS_CLOSE = 3;
    public static final Integer SOUND_CHECKPOINT = 4;
    public static final Integer SOUND_DIE = 5;
    public static final Integer SOUND_FRUIT_TAKEN = 6;
    public static final Integer SOUND_STONE_TAKEN = 7;
    public static final Integer SOUND_GAME_OVER = 8;
    public static final Integer SOUND_HEALTH_DRINK = 9;
    public static final Integer SOUND_JUMP = 10;
    public static final Integer SOUND_LEVEL_CLEAR = 11;
    public static final Integer SOUND_SHOOT = 12;
    public static final Integer SOUND_UNBREAKABLE = 13;
    public static final Integer SOUND_BOUNCY = 14;
    public static final Integer SOUND_BOSS_HURT = 15;
    public static final Integer SOUND_DIRECTION = 16;
    public static final Integer SOUND_FISH_JUMP = 17;
    public static final Integer SOUND_SHARK_JUMP = 18;
    public static final Integer SOUND_FROG_JUMP = 19;
    public static final Integer SOUND_PLAYER_HURT = 20;
    public static final Integer SOUND_GENIE = 21;
    public static final Integer SOUND_EGG_CRACK = 22;
    public static final Integer SOUND_ANIMAL_DIE = 23;
    public static final Integer SOUND_BORE_RUNNING = 24;
    public static final Integer SOUND_LEO_GROUND_SMACK = 25;
    public static final Integer SOUND_UNDER_WATER_JUMP = 26;

    /* Sound names that play one of the registered sounds */
    public static final Integer SFX_JUMP = SOUND_JUMP;            // PlayerCharacter jump
    /**
     * Boxed Integers are not compile-time constants, so each alias copies its target's value while
     * the class initialises. An alias written above its target would not compile if it named the
     * target plainly, and would read null through GameConfig.NAME.
     */
    public static final Integer SFX_SWIM = SOUND_UNDER_WATER_JUMP;  // PlayerCharacter swim stroke
    public static final Integer SFX_DEATH = SOUND_DIE;
    public static final Integer SFX_HIT = SOUND_PLAYER_HURT;
    public static final Integer SFX_GENIE = SOUND_GENIE;
    public static final Integer SFX_SHOOT = SOUND_SHOOT;
    public static final Integer SFX_POWER = SOUND_HEALTH_DRINK;     // the "drink" that refills health
    public static final Integer SFX_PICKUP = SOUND_FRUIT_TAKEN;
    public static final Integer SFX_BONUS = SOUND_STONE_TAKEN;      // +10 stones
    public static final Integer SFX_POWERUP = SOUND_GENIE;          // genie pickup (type 28)
    public static final Integer SFX_POWERUP_LOOP = SOUND_BOSS_CLOSE; // a looping track that silences the genie pickup sound
    public static final Integer SOUND_DOOR_OPEN = SOUND_CHECKPOINT; // checkpoint door
    public static final Integer PURCHASE_SOUND = SOUND_1UP;         // the store's purchase sound
    public static final Integer REWARD_SOUND = SOUND_1UP;
    public static final Integer SOUND_BOUNCE = SOUND_BOUNCY;
    public static final Integer SOUND_TURN = SOUND_DIRECTION;
    public static final Integer SOUND_DEFEAT = SOUND_ANIMAL_DIE;
    public static final Integer SOUND_DEATH = SOUND_ANIMAL_DIE;
    public static final Integer SOUND_ENEMY_DIE = SOUND_ANIMAL_DIE;
    public static final Integer SOUND_ENEMY_DEFEAT = SOUND_ANIMAL_DIE;
    public static final Integer SOUND_HIT = SOUND_UNBREAKABLE;      // an enemy hit that leaves it alive
    /**
     * EVENT_HIT and hitSound chain through SOUND_HIT to 13 (SOUND_UNBREAKABLE). This only works
     * because SOUND_HIT is initialised on the line above.
     */
    public static final Integer EVENT_HIT = SOUND_HIT;
    public static final Integer hitSound = SOUND_HIT;
    /**
     * Despite the near-identical name, HIT_SOUND is 15 (SOUND_BOSS_HURT), not hitSound's 13, so
     * the two play different sounds.
     */
    public static final Integer HIT_SOUND = SOUND_BOSS_HURT;
    public static final Integer HURT_SOUND = SOUND_BOSS_HURT;
    public static final Integer STOMP_SOUND = SOUND_LEO_GROUND_SMACK;
    public static final Integer CHARGE_SOUND = SOUND_BORE_RUNNING;  // boss run loop
    public static final Integer SOUND_ENEMY_LOOP = SOUND_BORE_RUNNING;
    public static final Integer levelClearSound = SOUND_LEVEL_CLEAR; // also played at the exit tile 269

    /* Sound names with no registered sound (silent) */
    public static final Integer FLEE_SOUND = 101;
    /**
     * Ids 101 to 108 lie above the 26 that loadSounds registers, and each is unique, so no silent
     * name collides with a registered sound or with another silent one.
     */
    public static final Integer alertSound = 102;
    public static final Integer knockDownSound = 103;
    public static final Integer magnetSound = 104;
    public static final Integer SFX_CUE = 105;
    public static final Integer SFX_DIVE = 106;
    public static final Integer SFX_WHOOSH = 107;
    public static final Integer SOUND_CANNON_REPAIR = 108;

    /* Animation ids */

    // PlayerCharacter (hero skeleton; it also mixes "run", "slowRun", "stand2", "jump1ComingDown",
    // "jump2ComingDown", "drink")
    public static final int STAND = MathUtils.registerString("stand2");
    /**
     * An id follows the quoted Spine name, not the constant name: STAND plays "stand2", RESET
     * plays "stand", ATTACK_LEFT plays "jump" and ATTACK_RIGHT plays "runJump". A skeleton needs
     * those exact names, whatever the constant suggests.
     */
    public static final int RUN = MathUtils.registerString("run");
    public static final int RIDE_SLOW = MathUtils.registerString("slowRun");
    public static final int FALL = MathUtils.registerString("jump1ComingDown");
    public static final int SWING_LEFT = MathUtils.registerString("swingLeft");
    public static final int POWER = MathUtils.registerString("drink");
    public static final int SWING_RIGHT = MathUtils.registerString("swingRight");
    public static final int SPECIAL = MathUtils.registerString("special");
    public static final int KNOCKBACK_LEFT = MathUtils.registerString("knockbackLeft");
    public static final int KNOCKBACK_RIGHT = MathUtils.registerString("knockbackRight");
    public static final int LAUNCH_UP = MathUtils.registerString("launchUp");
    public static final int HURT = MathUtils.registerString("hurt");
    public static final int HIT_REACTION = MathUtils.registerString("hitReaction");
    public static final int ATTACK_LEFT = MathUtils.registerString("jump");
    public static final int ATTACK_RIGHT = MathUtils.registerString("runJump");
    public static final int RIDE = MathUtils.registerString("ride");
    public static final int RIDE_JUMP = MathUtils.registerString("rideJump");
    public static final int RIDE_THROW = MathUtils.registerString("rideThrow");
    public static final int SLIDE = MathUtils.registerString("slide");
    public static final int TURN = MathUtils.registerString("turn");
    public static final int SWIM = MathUtils.registerString("swim");
    public static final int SWIM_IDLE = MathUtils.registerString("swimIdle");
    public static final int SWIM_THROW = MathUtils.registerString("swimThrow");
    public static final int RESET = MathUtils.registerString("stand");
    public static final int THROW = MathUtils.registerString("throw");
    // sent by PlayerCharacter to a stomped enemy (onKey) and compared with its animation
    public static final int ENEMY_HIT = MathUtils.registerString("enemyHit");
    public static final int ENEMY_DEAD = MathUtils.registerString("enemyDead");

    // Bird (and ANIM_DEFEAT: Bird, Snake, Walker)
    public static final int ANIM_DIVE = MathUtils.registerString("dive");
    public static final int ANIM_HOVER = MathUtils.registerString("hover");
    public static final int ANIM_RISE = MathUtils.registerString("rise");
    public static final int ANIM_SETTLE = MathUtils.registerString("settle");
    public static final int ANIM_SWOOP = MathUtils.registerString("swoop");
    public static final int ANIM_DEFEAT = MathUtils.registerString("defeat");

    // Boss (CHARGE_*, RUN_*: also BossHitbox; STAND is the hero's id above, also played by Boss)
    public static final int APPROACH = MathUtils.registerString("approach");
    public static final int DYING = MathUtils.registerString("dying");
    /**
     * The boss's jump is registered from "bossJump", so the boss skeleton needs an animation of
     * that name rather than the hero's "jump".
     */
    public static final int JUMP = MathUtils.registerString("bossJump");
    public static final int LEAP = MathUtils.registerString("leap");
    public static final int CHARGE_ATTACK = MathUtils.registerString("chargeAttack");
    public static final int CHARGE_WINDUP = MathUtils.registerString("chargeWindup");
    public static final int RUN_ATTACK = MathUtils.registerString("runAttack");
    public static final int RUN_WINDUP = MathUtils.registerString("runWindup");

    // BossMinion
    public static final int MINION_IDLE = MathUtils.registerString("minionIdle");

    // BounceEnemy, PatrolEnemy
    public static final int BOUNCE_ENEMY_ANIM = MathUtils.registerString("bounce");
    /**
     * Several death names coexist: "enemyDie" here, "die" (ANIM_DIE) and "death" (ANIM_DEATH)
     * below, and "defeat" above. Each skeleton must hold the one its class plays.
     */
    public static final int ENEMY_DIE_ANIM = MathUtils.registerString("enemyDie");
    public static final int PATROL_ENEMY_ANIM = MathUtils.registerString("patrol");
    public static final int PATROL_ENEMY_ALT_ANIM = MathUtils.registerString("patrolAlt");

    // Door
    public static final int DOOR_CLOSED = MathUtils.registerString("closed");
    public static final int DOOR_OPENING = MathUtils.registerString("opening");
    public static final int DOOR_OPENED = MathUtils.registerString("opened");

    // Flyer
    public static final int FLYER_ENTER = MathUtils.registerString("flyerEnter");
    public static final int FLYER_FALL = MathUtils.registerString("flyerFall");
    public static final int FLYER_MOVE = MathUtils.registerString("flyerMove");

    // FlyingEnemy, PatrolEnemy2, Walker, SpineWalker, WalkingEnemy, ShopButton
    public static final int KEY_HIT = MathUtils.registerString("keyHit");
    public static final int ANIM_WALK = MathUtils.registerString("walk");
    public static final int ANIM_IDLE = MathUtils.registerString("idle");
    public static final int ANIM_DIE = MathUtils.registerString("die");
    /**
     * The enemy run, turn and stand use "enemyRun", "enemyTurn" and "enemyStand", apart from the
     * hero's "run", "turn" and "stand2".
     */
    public static final int ANIM_RUN = MathUtils.registerString("enemyRun");
    public static final int ANIM_TURN = MathUtils.registerString("enemyTurn");
    public static final int ANIM_DEATH = MathUtils.registerString("death");
    public static final int ANIM_STAND = MathUtils.registerString("enemyStand");

    // GenieEnemy
    public static final int GENIE_ANIMATION = MathUtils.registerString("genie");

    // Magnet (frame animation: an id no added animation has)
    public static final int magnetIdleAnim = MathUtils.registerString("magnetIdle");

    // Npc
    public static final int ENTER_ANIM = MathUtils.registerString("enter");
    public static final int ESCAPE_ANIM = MathUtils.registerString("escape");
    public static final int FLY_ANIM = MathUtils.registerString("fly");
    public static final int GLIDE_ANIM = MathUtils.registerString("glide");
    public static final int HOVER_ANIM = MathUtils.registerString("npcHover");
    public static final int WAIT_AD_ANIM = MathUtils.registerString("waitAd");

    // OscillatingEnemy
    public static final int WEAPON_HIT = MathUtils.registerString("weaponHit");

    // SpineActor
    public static final int ANIM_IDLE_A = MathUtils.registerString("idleA");
    public static final int ANIM_IDLE_B = MathUtils.registerString("idleB");
    public static final int ANIM_IDLE_C = MathUtils.registerString("idleC");
    public static final int ANIM_IDLE_D = MathUtils.registerString("idleD");

    // SpineBoss
    public static final int diveAnim = MathUtils.registerString("swoopDive");
    public static final int knockDownAnim = MathUtils.registerString("knockDown");
    public static final int retreatAnim = MathUtils.registerString("retreat");
    public static final int riseAnim = MathUtils.registerString("swoopRise");

    // DiveBomber (ANIM_DIVE, ANIM_HOVER, ANIM_RISE as Bird's), PatrollingEnemy (ANIM_EXIT too)
    public static final int ANIM_ENTER = MathUtils.registerString("bomberEnter");
    /**
     * DiveBomber's entry is "bomberEnter", a different name from Npc's "enter" (ENTER_ANIM).
     */
    public static final int ANIM_EXIT = MathUtils.registerString("exit");
    public static final int ANIM_IDLE_FLY = MathUtils.registerString("idleFly");
    public static final int ANIM_WALK_A = MathUtils.registerString("walkA");
    public static final int ANIM_WALK_B = MathUtils.registerString("walkB");

    // FruitPickup (one skeleton for all pickup types; END_* are completions onKey receives)
    public static final int ANIM_SPAWN = MathUtils.registerString("spawn");
    /**
     * The number is part of each Spine name. Drop, idle and land exist for 28, 29 and 32, and
     * pickup exists for 26, 27, 30, 31 and 39, so any other pickup type has no animation of that
     * kind here.
     */
    public static final int ANIM_DROP_28 = MathUtils.registerString("drop28");
    public static final int ANIM_DROP_29 = MathUtils.registerString("drop29");
    public static final int ANIM_DROP_32 = MathUtils.registerString("drop32");
    public static final int ANIM_IDLE_28 = MathUtils.registerString("idle28");
    public static final int ANIM_IDLE_29 = MathUtils.registerString("idle29");
    public static final int ANIM_IDLE_32 = MathUtils.registerString("idle32");
    public static final int ANIM_LAND_28 = MathUtils.registerString("land28");
    public static final int ANIM_LAND_29 = MathUtils.registerString("land29");
    public static final int ANIM_LAND_32 = MathUtils.registerString("land32");
    public static final int ANIM_PICKUP_26 = MathUtils.registerString("pickup26");
    public static final int ANIM_PICKUP_27 = MathUtils.registerString("pickup27");
    public static final int ANIM_PICKUP_30 = MathUtils.registerString("pickup30");
    public static final int ANIM_PICKUP_31 = MathUtils.registerString("pickup31");
    public static final int ANIM_PICKUP_39 = MathUtils.registerString("pickup39");
    public static final int ANIM_END_A = MathUtils.registerString("endA");
    public static final int ANIM_END_B = MathUtils.registerString("endB");
    public static final int ANIM_END_C = MathUtils.registerString("endC");
    public static final int ANIM_END_D = MathUtils.registerString("endD");

    // store/CharacterStoreScreen: the characters' "default" animation (StoreScreen.defaultAnimId)
    public static final int defaultAnimId = MathUtils.registerString("default");

    // skeletons/watchAd (WatchAdReward, MainMenu): names, played and compared as strings
    public static final String DEFAULT_ANIMATION = "default";
    /**
     * These are kept as strings and never passed to registerString, so they add nothing to the
     * string table. DEFAULT_ANIMATION is the same text that defaultAnimId registers above.
     */
    public static final String videoAvailableAnimation = "videoAvailable";
    public static final String videoUnavailableAnimation = "videoUnavailable";

    /**
     * Called once by GameProgress.startGame, before the first-launch discount: puts the prices
     * and tuning back to their base values (the discount divides them in place) and places the
     * camera targets, which need the screen size.
     */
    public static void load() {
        // Each base value is assigned fresh, so a repeat call undoes any earlier division.
        // healthPrice goes back to 50 and a discount by 5 gives 10, whereas dividing again without
        // this reset would give 2.
        healthPrice = 50;
        lifePrice = 100;        // store "1up" (item 17)
        stonePrice = 50;        // store "Stones" (item 20), +10 stones
        checkpointPrice = 200;  // store "Checkpoint 1" (item 37)
        magnetTime = 10;        // magnet level 0 (Shop.magnetTimes[0])
        initialCount = 0;
        // For an 800-pixel-high screen this gives cameraUpY 560, cameraDownY 240, cameraNormalY
        // 400 and CAMERA_RANGE 800, whose lowest 20 percent is 160 pixels. The values keep the
        // height at the moment of the call and do not follow a later change of screenHeight.
        cameraUpY = GameManager.screenHeight * 0.7f;
        cameraDownY = GameManager.screenHeight * 0.3f;
        cameraNormalY = GameManager.screenHeight * 0.5f;
        CAMERA_RANGE = GameManager.screenHeight;
    }

    /**
     * Called by each new StoreScreen before it builds its pages. The call itself is what the store
     * needs: it loads this class, so the animation ids above are registered before the pages
     * compare them. There is nothing else to set up.
     */
    public static void init() {
    }
}
