/*
 * Holds static references to every game-world asset and fills them lazily. loadGameplayAssets runs
 * at each level start. It first reloads the hero skeleton only when the selected costume differs
 * from the loaded one, disposing the old atlas. Then, once per process, it loads every world
 * skeleton, single image, frame strip and tile strip. initialize does its own one-time load of the
 * store's star skeleton. Private helpers build paths and read the files, and every field stays
 * null until the loader that fills it has run.
 */
package com.taltavik.gameplay;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.taltavik.graphics.Image;

/**
 * Images, frame arrays and Spine data of the game world, and the store's star skeleton.
 *
 * Paths, all under src/main/assets:
 * <ul>
 * <li>single images: images/gameworld/&lt;group&gt;/&lt;name&gt;.png (the paths in load());</li>
 * <li>frame arrays: one sheet images/gameworld/&lt;group&gt;/&lt;name&gt;.png holding its frames side by
 * side, equal widths, one row, cut left to right (the count is in load());</li>
 * <li>tile arrays: one sheet images/gameworld/tiles/&lt;name&gt;.png of 48 x 48 tiles side by side
 * (TileMapRenderer draws 48-pixel tiles), tile i at x = 48 i;</li>
 * <li>Spine data: a folder skeletons/gameworld/&lt;name&gt;/ with skeleton.atlas (+ its png) and
 * skeleton.json (Bird: large.json and small.json), in game pixels (scale 1);</li>
 * <li>the hero: the costume's folder, getCharacterFolder(costume) + ".atlas"/".json", the same
 * files the store shows, read at HERO_SCALE as the store does;</li>
 * <li>the store's stars: images/storeScreen/stars/skeleton.atlas/.json.</li>
 * </ul>
 * Each skeleton holds the animations its class plays by id (the groups in GameConfig) or by name.
 *
 * The gameplay screen calls loadGameplayAssets() at each level start; the first call loads
 * everything, later ones only load the hero again when the costume has changed. App start loads
 * none of this; the store calls initialize() for its stars.
 */
public class AssetLoader {

    /** Scale of the character skeletons, in the store (StoreScreen.loadCharacter) and in play. */
    public static final float HERO_SCALE = 0.08f;

    /**
     * Set before the bulk loads below and never cleared here, so those assets load once and stay
     * for the life of the process.
     */
    private static boolean gameplayLoaded;
    /**
     * The costume heroAtlas and heroSkeleton were built from; it is compared against the inventory
     * at every level start.
     */
    private static PlayerCharacter.Costume heroCostume;

    /* Frame sheets read through SpriteSheet2 (path without extension: .png and .sprites) */
    public static final String chaserFrames = "images/gameworld/enemies/chaser";
    /**
     * No method in this class reads these paths; they are base names without extension, kept for
     * callers to load.
     */
    public static final String chaserHitFrames = "images/gameworld/enemies/chaserHit";
    public static final String oscillatingEnemyFrames = "images/gameworld/enemies/oscillatingEnemy";

    /* Spine data */
    public static TextureAtlas BIRD_ATLAS;  // Bird
    /**
     * The large and small bird skeletons are both read against the one BIRD_ATLAS, so they draw
     * from the same textures.
     */
    public static SkeletonData BIRD_SKELETON_LARGE;
    public static SkeletonData BIRD_SKELETON_SMALL;
    /**
     * Boss and Christmas boss have separate folders and atlases; each pair is loaded
     * independently.
     */
    public static TextureAtlas BOSS_ATLAS_FILE;  // Boss
    public static SkeletonData BOSS_SKELETON_FILE;
    public static TextureAtlas XMAS_BOSS_ATLAS_FILE;  // Boss (Christmas)
    public static SkeletonData XMAS_BOSS_SKELETON_FILE;
    /**
     * Each atlas/skeleton pair below is filled together in loadGameplayAssets and used by the
     * class named beside it.
     */
    public static TextureAtlas MINION_ATLAS_FILE;  // BossMinion
    public static SkeletonData MINION_SKELETON_FILE;
    public static TextureAtlas DIVE_BOMBER_ATLAS;  // DiveBomber
    public static SkeletonData DIVE_BOMBER_SKELETON;
    public static TextureAtlas PATROLLING_ENEMY_ATLAS;  // PatrollingEnemy
    public static SkeletonData PATROLLING_ENEMY_SKELETON;
    public static TextureAtlas FRUIT_ATLAS;  // FruitPickup
    public static SkeletonData FRUIT_SKELETON;
    public static TextureAtlas SNAKE_ATLAS;  // Snake
    public static SkeletonData SNAKE_SKELETON;
    public static TextureAtlas WALKER_ATLAS;  // Walker
    public static SkeletonData WALKER_SKELETON;
    /**
     * walkerAtlas comes from the walkingEnemy folder, while WALKER_ATLAS comes from the walker
     * folder; despite similar names they are different files.
     */
    public static TextureAtlas walkerAtlas;  // WalkingEnemy, SpineWalker
    public static SkeletonData walkerData;
    public static TextureAtlas bounceEnemyAtlas;  // BounceEnemy
    public static SkeletonData bounceEnemyData;
    public static TextureAtlas doorAtlas;  // Door
    public static SkeletonData doorSkeleton;
    public static TextureAtlas flyerAtlas;  // Flyer
    public static SkeletonData flyerSkeleton;
    public static TextureAtlas flyingEnemyAtlas;  // FlyingEnemy
    public static SkeletonData flyingEnemyData;
    /**
     * patrolAtlas reads patrolEnemy2 and patrolEnemyAtlas reads patrolEnemy;
     * PATROLLING_ENEMY_ATLAS is a third folder, patrollingEnemy.
     */
    public static TextureAtlas patrolAtlas;  // PatrolEnemy2
    public static SkeletonData patrolData;
    public static TextureAtlas patrolEnemyAtlas;  // PatrolEnemy
    public static SkeletonData patrolEnemyData;
    public static TextureAtlas npcAtlas;  // Npc
    public static SkeletonData npcData;
    public static TextureAtlas spineActorAtlas;  // SpineActor
    public static SkeletonData spineActorData;
    /**
     * The swoopEnemySpine pair is read from the swoopEnemy folder.
     */
    public static TextureAtlas swoopEnemySpineAtlas;  // SpineBoss
    public static SkeletonData swoopEnemySpineData;
    /**
     * Replaced whenever the costume changes, with the previous atlas disposed first; between
     * changes it is reused across levels.
     */
    public static TextureAtlas heroAtlas;  // PlayerCharacter
    public static SkeletonData heroSkeleton;
    /**
     * Filled by initialize, not by loadGameplayAssets, so the store can show stars before any
     * level has started.
     */
    public static TextureAtlas starsAtlas;  // store/StoreProductSlot
    public static SkeletonData starsData;

    /* Images */
    public static Image HEALTH_FILL_IMAGE;
    /**
     * HEALTH_FILL_IMAGE and HEALTH_FRAME_IMAGE are read from hud/bossHealthFill and
     * hud/bossHealthFrame; the lower-case healthBar images are a separate set.
     */
    public static Image HEALTH_FRAME_IMAGE;
    public static Image healthBarBack;
    public static Image healthBarFront;
    public static Image healthBarFill;
    public static Image healthBarFrame;
    public static Image hudBackgroundImage;
    public static Image hudContainerImage;
    public static Image hudIconImage;
    public static Image levelEndBannerA;
    public static Image levelEndBannerB;
    /**
     * Loaded as whole images; nothing in this class cuts them into frames.
     */
    public static Image cannonSheet;
    public static Image cannonRepairSheet;
    public static Image caveExitPostLeft;
    public static Image caveExitPostRight;
    public static Image caveSwingerChain;
    public static Image hookChain;
    public static Image hoverImage;
    public static Image proximityEnemyImage1;
    public static Image proximityEnemyImage2;
    /**
     * Each ceilingItemN is read from items/ceilingN.png under the game-world image root.
     */
    public static Image ceilingItem510, ceilingItem608, ceilingItem609, ceilingItem610, ceilingItem611, ceilingItem612, ceilingItem613, ceilingItem614, ceilingItem615, ceilingItem616, ceilingItem617, ceilingItem618, ceilingItem619, ceilingItem620, ceilingItem621, ceilingItem622, ceilingItem623, ceilingItem624, ceilingItem625, ceilingItem626, ceilingItem627, ceilingItem628, ceilingItem629, ceilingItem630, ceilingItem631, ceilingItem632;
    /**
     * Each itemImageN is read from items/itemN.png, with the number copied straight into the file
     * name.
     */
    public static Image itemImage334, itemImage342, itemImage343, itemImage344, itemImage350, itemImage352, itemImage358, itemImage359, itemImage360, itemImage366, itemImage367, itemImage368, itemImage374, itemImage375, itemImage376, itemImage382, itemImage383, itemImage384, itemImage414, itemImage415, itemImage422, itemImage423, itemImage424, itemImage446, itemImage447, itemImage448, itemImage454, itemImage478, itemImage479, itemImage511, itemImage534, itemImage542000, itemImage574, itemImage575, itemImage576, itemImage582;

    /* Frame arrays */
    public static Image[] PLATFORM_ANIM;
    /**
     * Frame arrays are cut from one sheet each by frames; their lengths are the counts passed in
     * loadGameplayAssets.
     */
    public static Image[] bossFrames;
    public static Image[] burstFrames;
    public static Image[] popupFrames;
    public static Image[] caveExitAnimA;
    public static Image[] caveExitAnimB;
    public static Image[] caveTriggerFrames;
    public static Image[] stoneFrames;
    public static Image[] stoneImpactFrames;
    public static Image[] hookFrames;
    public static Image[] magnetFrames;
    public static Image[] fruitIcons;
    public static Image[] weaponIcons;
    /**
     * Every enemyNFrames comes from enemies/enemyN and is cut into exactly two frames.
     */
    public static Image[] enemy2Frames, enemy4Frames, enemy5Frames, enemy7Frames, enemy8Frames, enemy9Frames, enemy11Frames, enemy13Frames, enemy47Frames, enemy51Frames, enemy52Frames, enemy53Frames, enemy58Frames, enemy59Frames, enemy63Frames, enemy455Frames, enemy456Frames, enemy470Frames, enemy472Frames, enemy480Frames, enemy486Frames, enemy487Frames, enemy488Frames, enemy503Frames, enemy504Frames, enemy558Frames, enemy559Frames, enemy567Frames, enemy584Frames, enemy598Frames, enemy599Frames;

    /* Tiles: TileMapRenderer */
    public static Image[] bridgeA, bridgeB, groundA, groundB, groundC, groundD, pipeA, pipeB, pipeC, platformA, platformB, platformC, platformD, propA, propB, propC, propD, signA, signB, signC, signD, signE, signF, signG, signH, signI, signJ, signK, signL, signM, signN, signO, wallA;
    /* Tiles: TileMapRenderer2 */
    public static Image[] tileSetA, tileSetB, tileSetC, tileSetD, tileSetE, tileSetF, tileSetG, tileSetH, tileSetI, tileSetJ, tileSetK, tileSetL, tileSetM, tileSetN, tileSetO, tileSetP, tileSetQ, tileSetR;

    /**
     * Loads an atlas; "/a/b.atlas" and "a/b.atlas" name the same file.
     */
    public static TextureAtlas loadAtlas(String path) {
        // Gdx.files.internal takes paths relative to the assets root, so a leading slash is
        // stripped first.
        if (path.startsWith("/")) {
            path = path.substring(1);
        }
        // Each call builds a new atlas with its own textures; in this class only heroAtlas is ever
        // disposed.
        return new TextureAtlas(Gdx.files.internal(path));
    }

    /**
     * Base path of the costume's Spine export, without extension.
     */
    public static String getCharacterFolder(PlayerCharacter.Costume costume) {
        // The costume constant's name is lower-cased into the folder: a constant named RED gives
        // skeletons/characters/red/skeleton.
        return "skeletons/characters/" + costume.name().toLowerCase() + "/skeleton";
    }

    /**
     * The store's own assets (StoreScreen, before it builds its pages).
     */
    public static void initialize() {
        // The null check makes this a one-time load; later store visits reuse the same atlas and
        // data.
        if (starsAtlas == null) {
            starsAtlas = loadAtlas("images/storeScreen/stars/skeleton.atlas");
            // Scale 1 keeps the stars at their exported pixel size.
            starsData = readSkeleton("images/storeScreen/stars/skeleton.json", starsAtlas, 1f);
        }
    }

    /**
     * Called by the gameplay screen when a level starts, before it creates the player and the
     * level's objects.
     */
    public static void loadGameplayAssets() {
        // Enum constants compare by identity, so any costume change since the last level makes the
        // hero files load again.
        if (heroCostume != PlayerInventory.getSkin()) {
            // heroAtlas is null before the first hero load; afterwards the old atlas's textures
            // are released before it is replaced.
            if (heroAtlas != null) {
                heroAtlas.dispose();
            }
            // Record which costume the hero files now belong to, so the next level start can skip
            // the reload.
            heroCostume = PlayerInventory.getSkin();
            String folder = getCharacterFolder(heroCostume);
            heroAtlas = loadAtlas(folder + ".atlas");
            // Read at HERO_SCALE, so the hero in play matches the size the store shows.
            heroSkeleton = readSkeleton(folder + ".json", heroAtlas, HERO_SCALE);
        }
        // The hero check runs before this guard, so a costume change takes effect at every level
        // start while everything below loads only once.
        if (gameplayLoaded) {
            return;
        }
        gameplayLoaded = true;

        // Each world skeleton is read at scale 1 against its own atlas, so its coordinates are in
        // game pixels.
        BIRD_ATLAS = loadAtlas("skeletons/gameworld/bird/skeleton.atlas");
        // Both bird sizes use the same atlas; only the JSON file differs.
        BIRD_SKELETON_LARGE = readSkeleton("skeletons/gameworld/bird/large.json", BIRD_ATLAS, 1f);
        BIRD_SKELETON_SMALL = readSkeleton("skeletons/gameworld/bird/small.json", BIRD_ATLAS, 1f);
        BOSS_ATLAS_FILE = loadAtlas("skeletons/gameworld/boss/skeleton.atlas");
        BOSS_SKELETON_FILE = readSkeleton("skeletons/gameworld/boss/skeleton.json", BOSS_ATLAS_FILE, 1f);
        // The Christmas boss has its own folder and atlas, separate from the normal boss loaded
        // above.
        XMAS_BOSS_ATLAS_FILE = loadAtlas("skeletons/gameworld/xmasBoss/skeleton.atlas");
        XMAS_BOSS_SKELETON_FILE = readSkeleton("skeletons/gameworld/xmasBoss/skeleton.json", XMAS_BOSS_ATLAS_FILE, 1f);
        MINION_ATLAS_FILE = loadAtlas("skeletons/gameworld/bossMinion/skeleton.atlas");
        MINION_SKELETON_FILE = readSkeleton("skeletons/gameworld/bossMinion/skeleton.json", MINION_ATLAS_FILE, 1f);
        DIVE_BOMBER_ATLAS = loadAtlas("skeletons/gameworld/diveBomber/skeleton.atlas");
        DIVE_BOMBER_SKELETON = readSkeleton("skeletons/gameworld/diveBomber/skeleton.json", DIVE_BOMBER_ATLAS, 1f);
        PATROLLING_ENEMY_ATLAS = loadAtlas("skeletons/gameworld/patrollingEnemy/skeleton.atlas");
        PATROLLING_ENEMY_SKELETON = readSkeleton("skeletons/gameworld/patrollingEnemy/skeleton.json", PATROLLING_ENEMY_ATLAS, 1f);
        FRUIT_ATLAS = loadAtlas("skeletons/gameworld/fruit/skeleton.atlas");
        FRUIT_SKELETON = readSkeleton("skeletons/gameworld/fruit/skeleton.json", FRUIT_ATLAS, 1f);
        SNAKE_ATLAS = loadAtlas("skeletons/gameworld/snake/skeleton.atlas");
        SNAKE_SKELETON = readSkeleton("skeletons/gameworld/snake/skeleton.json", SNAKE_ATLAS, 1f);
        WALKER_ATLAS = loadAtlas("skeletons/gameworld/walker/skeleton.atlas");
        WALKER_SKELETON = readSkeleton("skeletons/gameworld/walker/skeleton.json", WALKER_ATLAS, 1f);
        // The walkingEnemy folder fills the walker pair, distinct from the walker folder loaded
        // into WALKER_ATLAS.
        walkerAtlas = loadAtlas("skeletons/gameworld/walkingEnemy/skeleton.atlas");
        walkerData = readSkeleton("skeletons/gameworld/walkingEnemy/skeleton.json", walkerAtlas, 1f);
        bounceEnemyAtlas = loadAtlas("skeletons/gameworld/bounceEnemy/skeleton.atlas");
        bounceEnemyData = readSkeleton("skeletons/gameworld/bounceEnemy/skeleton.json", bounceEnemyAtlas, 1f);
        doorAtlas = loadAtlas("skeletons/gameworld/door/skeleton.atlas");
        doorSkeleton = readSkeleton("skeletons/gameworld/door/skeleton.json", doorAtlas, 1f);
        flyerAtlas = loadAtlas("skeletons/gameworld/flyer/skeleton.atlas");
        flyerSkeleton = readSkeleton("skeletons/gameworld/flyer/skeleton.json", flyerAtlas, 1f);
        flyingEnemyAtlas = loadAtlas("skeletons/gameworld/flyingEnemy/skeleton.atlas");
        flyingEnemyData = readSkeleton("skeletons/gameworld/flyingEnemy/skeleton.json", flyingEnemyAtlas, 1f);
        // patrolEnemy2 fills the patrol pair and patrolEnemy fills the patrolEnemy pair.
        patrolAtlas = loadAtlas("skeletons/gameworld/patrolEnemy2/skeleton.atlas");
        patrolData = readSkeleton("skeletons/gameworld/patrolEnemy2/skeleton.json", patrolAtlas, 1f);
        patrolEnemyAtlas = loadAtlas("skeletons/gameworld/patrolEnemy/skeleton.atlas");
        patrolEnemyData = readSkeleton("skeletons/gameworld/patrolEnemy/skeleton.json", patrolEnemyAtlas, 1f);
        npcAtlas = loadAtlas("skeletons/gameworld/npc/skeleton.atlas");
        npcData = readSkeleton("skeletons/gameworld/npc/skeleton.json", npcAtlas, 1f);
        spineActorAtlas = loadAtlas("skeletons/gameworld/spineActor/skeleton.atlas");
        spineActorData = readSkeleton("skeletons/gameworld/spineActor/skeleton.json", spineActorAtlas, 1f);
        // The swoopEnemy folder feeds the swoopEnemySpine fields.
        swoopEnemySpineAtlas = loadAtlas("skeletons/gameworld/swoopEnemy/skeleton.atlas");
        swoopEnemySpineData = readSkeleton("skeletons/gameworld/swoopEnemy/skeleton.json", swoopEnemySpineAtlas, 1f);

        // Single images resolve through image: hud/bossHealthFill becomes
        // images/gameworld/hud/bossHealthFill.png.
        HEALTH_FILL_IMAGE = image("hud/bossHealthFill");
        HEALTH_FRAME_IMAGE = image("hud/bossHealthFrame");
        healthBarBack = image("hud/healthBarBack");
        healthBarFront = image("hud/healthBarFront");
        healthBarFill = image("hud/healthBarFill");
        healthBarFrame = image("hud/healthBarFrame");
        hudBackgroundImage = image("hud/hudBackground");
        hudContainerImage = image("hud/hudContainer");
        hudIconImage = image("hud/hudIcon");
        levelEndBannerA = image("hud/levelEndBannerA");
        levelEndBannerB = image("hud/levelEndBannerB");
        // The cannon sheets are read as single images here; no frame cutting is applied to them in
        // this class.
        cannonSheet = image("objects/cannon");
        cannonRepairSheet = image("objects/cannonRepair");
        caveExitPostLeft = image("objects/caveExitPostLeft");
        caveExitPostRight = image("objects/caveExitPostRight");
        caveSwingerChain = image("objects/caveSwingerChain");
        // Hook chain and hover images sit in the enemies group, not in objects.
        hookChain = image("enemies/hookChain");
        hoverImage = image("enemies/hover");
        proximityEnemyImage1 = image("enemies/proximity1");
        proximityEnemyImage2 = image("enemies/proximity2");
        // Ceiling item numbers go straight into the file names, so items/ceiling510 is the file
        // for ceilingItem510.
        ceilingItem510 = image("items/ceiling510");
        ceilingItem608 = image("items/ceiling608");
        ceilingItem609 = image("items/ceiling609");
        ceilingItem610 = image("items/ceiling610");
        ceilingItem611 = image("items/ceiling611");
        ceilingItem612 = image("items/ceiling612");
        ceilingItem613 = image("items/ceiling613");
        ceilingItem614 = image("items/ceiling614");
        ceilingItem615 = image("items/ceiling615");
        ceilingItem616 = image("items/ceiling616");
        ceilingItem617 = image("items/ceiling617");
        ceilingItem618 = image("items/ceiling618");
        ceilingItem619 = image("items/ceiling619");
        ceilingItem620 = image("items/ceiling620");
        ceilingItem621 = image("items/ceiling621");
        ceilingItem622 = image("items/ceiling622");
        ceilingItem623 = image("items/ceiling623");
        ceilingItem624 = image("items/ceiling624");
        ceilingItem625 = image("items/ceiling625");
        ceilingItem626 = image("items/ceiling626");
        ceilingItem627 = image("items/ceiling627");
        ceilingItem628 = image("items/ceiling628");
        ceilingItem629 = image("items/ceiling629");
        ceilingItem630 = image("items/ceiling630");
        ceilingItem631 = image("items/ceiling631");
        ceilingItem632 = image("items/ceiling632");
        // Item image numbers also map straight to file names under items/.
        itemImage334 = image("items/item334");
        itemImage342 = image("items/item342");
        itemImage343 = image("items/item343");
        itemImage344 = image("items/item344");
        itemImage350 = image("items/item350");
        itemImage352 = image("items/item352");
        itemImage358 = image("items/item358");
        itemImage359 = image("items/item359");
        itemImage360 = image("items/item360");
        itemImage366 = image("items/item366");
        itemImage367 = image("items/item367");
        itemImage368 = image("items/item368");
        itemImage374 = image("items/item374");
        itemImage375 = image("items/item375");
        itemImage376 = image("items/item376");
        itemImage382 = image("items/item382");
        itemImage383 = image("items/item383");
        itemImage384 = image("items/item384");
        itemImage414 = image("items/item414");
        itemImage415 = image("items/item415");
        itemImage422 = image("items/item422");
        itemImage423 = image("items/item423");
        itemImage424 = image("items/item424");
        itemImage446 = image("items/item446");
        itemImage447 = image("items/item447");
        itemImage448 = image("items/item448");
        itemImage454 = image("items/item454");
        itemImage478 = image("items/item478");
        itemImage479 = image("items/item479");
        itemImage511 = image("items/item511");
        itemImage534 = image("items/item534");
        itemImage542000 = image("items/item542000");
        itemImage574 = image("items/item574");
        itemImage575 = image("items/item575");
        itemImage576 = image("items/item576");
        itemImage582 = image("items/item582");

        // A count of 1 still yields an array, so callers index these strips the same way as longer
        // ones.
        PLATFORM_ANIM = frames("objects/movingPlatform", 1);
        // Counts must match the cells in each sheet: a 400 px sheet with count 4 gives four 100 px
        // frames.
        bossFrames = frames("enemies/bossEnemy", 4);
        burstFrames = frames("effects/burst", 4);
        popupFrames = frames("effects/popup", 4);
        caveExitAnimA = frames("objects/caveExitA", 4);
        caveExitAnimB = frames("objects/caveExitB", 4);
        caveTriggerFrames = frames("objects/caveTrigger", 4);
        stoneFrames = frames("effects/stone", 1);
        // The stone impact strip has three frames, unlike the four-frame effect strips above.
        stoneImpactFrames = frames("effects/stoneImpact", 3);
        hookFrames = frames("enemies/hook", 2);
        magnetFrames = frames("objects/magnet", 4);
        fruitIcons = frames("hud/fruitIcons", 1);
        weaponIcons = frames("hud/weaponIcons", 1);
        // Every numbered enemy strip is cut into two frames.
        enemy2Frames = frames("enemies/enemy2", 2);
        enemy4Frames = frames("enemies/enemy4", 2);
        enemy5Frames = frames("enemies/enemy5", 2);
        enemy7Frames = frames("enemies/enemy7", 2);
        enemy8Frames = frames("enemies/enemy8", 2);
        enemy9Frames = frames("enemies/enemy9", 2);
        enemy11Frames = frames("enemies/enemy11", 2);
        enemy13Frames = frames("enemies/enemy13", 2);
        enemy47Frames = frames("enemies/enemy47", 2);
        enemy51Frames = frames("enemies/enemy51", 2);
        enemy52Frames = frames("enemies/enemy52", 2);
        enemy53Frames = frames("enemies/enemy53", 2);
        enemy58Frames = frames("enemies/enemy58", 2);
        enemy59Frames = frames("enemies/enemy59", 2);
        enemy63Frames = frames("enemies/enemy63", 2);
        enemy455Frames = frames("enemies/enemy455", 2);
        enemy456Frames = frames("enemies/enemy456", 2);
        enemy470Frames = frames("enemies/enemy470", 2);
        enemy472Frames = frames("enemies/enemy472", 2);
        enemy480Frames = frames("enemies/enemy480", 2);
        enemy486Frames = frames("enemies/enemy486", 2);
        enemy487Frames = frames("enemies/enemy487", 2);
        enemy488Frames = frames("enemies/enemy488", 2);
        enemy503Frames = frames("enemies/enemy503", 2);
        enemy504Frames = frames("enemies/enemy504", 2);
        enemy558Frames = frames("enemies/enemy558", 2);
        enemy559Frames = frames("enemies/enemy559", 2);
        enemy567Frames = frames("enemies/enemy567", 2);
        enemy584Frames = frames("enemies/enemy584", 2);
        enemy598Frames = frames("enemies/enemy598", 2);
        enemy599Frames = frames("enemies/enemy599", 2);

        // Tile strips are cut the same way; with 48 px tiles, bridgeA's 11 tiles need a sheet 528
        // px wide.
        bridgeA = frames("tiles/bridgeA", 11);
        bridgeB = frames("tiles/bridgeB", 8);
        groundA = frames("tiles/groundA", 28);
        groundB = frames("tiles/groundB", 28);
        groundC = frames("tiles/groundC", 20);
        groundD = frames("tiles/groundD", 20);
        pipeA = frames("tiles/pipeA", 20);
        pipeB = frames("tiles/pipeB", 20);
        pipeC = frames("tiles/pipeC", 20);
        platformA = frames("tiles/platformA", 20);
        platformB = frames("tiles/platformB", 5);
        platformC = frames("tiles/platformC", 20);
        platformD = frames("tiles/platformD", 20);
        propA = frames("tiles/propA", 20);
        propB = frames("tiles/propB", 20);
        propC = frames("tiles/propC", 20);
        propD = frames("tiles/propD", 20);
        // Each sign strip holds three tiles, so its sheet is 144 px wide.
        signA = frames("tiles/signA", 3);
        signB = frames("tiles/signB", 3);
        signC = frames("tiles/signC", 3);
        signD = frames("tiles/signD", 3);
        signE = frames("tiles/signE", 3);
        signF = frames("tiles/signF", 3);
        signG = frames("tiles/signG", 3);
        signH = frames("tiles/signH", 3);
        signI = frames("tiles/signI", 3);
        signJ = frames("tiles/signJ", 3);
        signK = frames("tiles/signK", 3);
        signL = frames("tiles/signL", 3);
        signM = frames("tiles/signM", 3);
        signN = frames("tiles/signN", 3);
        signO = frames("tiles/signO", 3);
        // wallA has 48 tiles, so its sheet is 2304 px wide.
        wallA = frames("tiles/wallA", 48);
        // tileSetA to tileSetR serve TileMapRenderer2, as listed in the field comment; their
        // sheets follow the same 48 px rule.
        tileSetA = frames("tiles/tileSetA", 28);
        tileSetB = frames("tiles/tileSetB", 28);
        tileSetC = frames("tiles/tileSetC", 20);
        tileSetD = frames("tiles/tileSetD", 20);
        tileSetE = frames("tiles/tileSetE", 48);
        // tileSetF has six tiles, so its sheet is 288 px wide.
        tileSetF = frames("tiles/tileSetF", 6);
        tileSetG = frames("tiles/tileSetG", 20);
        tileSetH = frames("tiles/tileSetH", 20);
        tileSetI = frames("tiles/tileSetI", 20);
        tileSetJ = frames("tiles/tileSetJ", 12);
        tileSetK = frames("tiles/tileSetK", 12);
        tileSetL = frames("tiles/tileSetL", 12);
        tileSetM = frames("tiles/tileSetM", 3);
        tileSetN = frames("tiles/tileSetN", 3);
        tileSetO = frames("tiles/tileSetO", 3);
        tileSetP = frames("tiles/tileSetP", 2);
        tileSetQ = frames("tiles/tileSetQ", 11);
        tileSetR = frames("tiles/tileSetR", 8);
    }

    /**
     * Every single-image path is built here, so the images/gameworld/ prefix and .png extension
     * live in one place.
     */
    private static Image image(String name) {
        return new Image("images/gameworld/" + name + ".png");
    }

    private static Image[] frames(String name, int count) {
        // Starts at the sheet's top-left (0, 0) and cuts count cells across one row, left to
        // right, as the class comment describes.
        return Image.createFrames(image(name), 0, 0, count, 1);
    }

    private static SkeletonData readSkeleton(String path, TextureAtlas atlas, float scale) {
        // A new SkeletonJson is made per file, so each read gets its own scale setting.
        SkeletonJson json = new SkeletonJson(atlas);
        // The scale is set before reading because it is baked into the returned data: HERO_SCALE
        // 0.08 turns a 1000 px skeleton into 80 px.
        json.setScale(scale);
        // Attachment names in the JSON are resolved against the given atlas, so the JSON and atlas
        // must come from the same export.
        return json.readSkeletonData(Gdx.files.internal(path));
    }
}
