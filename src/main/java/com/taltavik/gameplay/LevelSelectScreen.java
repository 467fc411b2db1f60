/*
 * Runs a two-stage level picker: a horizontal row of nine world cards that slides one screen width
 * per world, then a five-level grid for the chosen world. The constructor reads GameProgress
 * counters to work out which worlds and levels are unlocked, builds the world, slot and level
 * lists, and pre-shifts the row so a world picked from the unlock count starts centred. Input
 * handlers only change fields such as tier, scrollDelta, state and the dialog flags. Each frame,
 * update acts on those fields by sliding the row, opening dialogs and leaving for another view
 * once state is 2003, and paint draws from the same fields. Buying a level runs from a tap on a
 * badged locked level, through dialog 109, to onUserSelection, which raises the unlocked count,
 * saves it, charges fruits and rebuilds the level lists.
 */
package com.taltavik.gameplay;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.engine.GameManager;
import com.taltavik.engine.Vector3;
import com.taltavik.graphics.Dialog2;
import com.taltavik.graphics.Image;
import com.taltavik.graphics.Log;
import com.taltavik.graphics.ObjectList;
import com.taltavik.graphics.SoundEffect;
import com.taltavik.store.StoreScreen;

/**
 * Names used here but not declared, such as tier, scrolling, currentLevels, unlockPrices and the
 * level and world images, come from LevelSelectView or its supertypes. tier is the id of the world
 * being shown, and it drives the slide, the slot highlight and which level list opens.
 */
public class LevelSelectScreen extends LevelSelectView {
    private static boolean initialized;
    /**
     * Set by handleWorldTap on a coming-soon world. update opens dialog 111 and clears the flag,
     * so each tap gives one dialog.
     */
    private boolean showComingSoon;
    /**
     * When set, the next update moves to targetView and clears the flag. It is set by the back
     * button or the back key when the world picker is not showing.
     */
    private boolean pendingExit = false;
    private final Image tickImage;

    ObjectList worlds;
    ObjectList worldSlots;
    ObjectList worldLevelsList;
    int unlockedWorldCount;
    /**
     * World chosen by the constructor from the unlock count. During an auto-scroll, update stops
     * the row once this world's centre reaches the screen centre. It stays null when only one
     * world is unlocked.
     */
    Option targetWorld;
    /**
     * World under a tap made late in an auto-scroll. findWorldAt may return null, so update checks
     * for null before using it.
     */
    Option pendingWorld;
    boolean hasPendingWorld;
    /**
     * Frames elapsed in an auto-scroll. onPointerPressed only records a pending world after more
     * than 93 frames.
     */
    int scrollTimer;
    /**
     * Pixels added to every world's x each frame while scrolling is set. A negative value moves
     * the row left.
     */
    int autoScrollSpeed;
    /**
     * Per-frame shift for a button or swipe slide: -20 towards the next world, 20 towards the
     * previous one, 0 when idle. A new slide starts only at 0, and world taps are ignored until it
     * returns to 0.
     */
    int scrollDelta;
    /**
     * 2001 shows the world row, 2002 shows the level grid of world tier, and 2003 makes the next
     * update move to nextView.
     */
    int state = 2001;
    int nextView;
    int targetView;
    boolean showUnlockDialog;
    /**
     * Price taken from unlockPrices[tier - 1] when a badged level is tapped. update uses it for
     * the affordability check and the shortfall message, and onUserSelection uses it for the
     * charge.
     */
    int levelCost;
    int pendingCostFlag;
    /**
     * Pointer-down position, compared with touchCurrent on release to tell a tap from a drag.
     */
    Vector3 touchDown;
    /**
     * Line height of gameOverFont. paint uses three of these to place each world's number on its
     * card.
     */
    float fontScale;

    Image backgroundImage, selectWorldImage, selectLevelImage, worldComingSoonImage;
    Image forwardImage, backImage, circleFgImage, circleBgImage;
    Vector3 headerPosition, headerSubPosition, backButtonPosition, forwardButtonPosition, exitPosition;

    /**
     * loadImages must run before initHeaderPositions and initWorldNodes, because both read image
     * sizes. setUnlockedWorldCount must run before initWorldNodes, which builds the unlock flags
     * from unlockedWorldCount. initWorldLevels looks up currentLevels with tier as it is before
     * the pre-shift below. handleWorldTap looks it up again before the grid opens.
     */
    public LevelSelectScreen() {
        lastAvailableWorld = 5;
        targetView = 609;
        screenId = 609;
        setUnlockedWorldCount();
        loadImages();
        initHeaderPositions();
        initWorldNodes();
        initWorldLevels();
        initWorldSlots();

        tickImage = new Image("images/levelSelect/tick.png");
        touchDown = new Vector3();
        touchCurrent = new Vector3();


        Dialog2.init();


        MainMenu.startMenuMusic();

        if (GameProgress.soundEnabled) {
            lockedSound = new SoundEffect(100, "/audio/lockedLevel.ogg", 1);
        }
        if (unlockedWorldCount > 1) {
            scrolling = true;
            hasPendingWorld = false;
            scrollTimer = 0;

            int worldtype;
            // Picks the world to centre. For example, unlockedLevels 7 gives count 2 and remainder
            // 2, so world 2. unlockedLevels 10 gives count 3 and remainder 0, so world 2 again,
            // because level 10 is the last level of world 2.
            if (GameProgress.unlockedLevels % 5 == 0) {
                worldtype = unlockedWorldCount - 1;
            } else {
                worldtype = unlockedWorldCount;
            }
            for (int j = 0; j < worlds.size(); j++) {
                Option world = (Option) worlds.get(j);
                if (world.worldId == worldtype) {
                    targetWorld = world;
                    Log.print("world.type " + world.worldId);

                    // This speed would drive the update animation, but the block below positions
                    // the row at once and clears scrolling before any update runs.
                    autoScrollSpeed = -12;
                }
            }
        }

        if (scrolling) {
            // shift every world one screen to the left until the target world is reached
            for (int i = 0; i < worlds.size(); i++) {
                Option world = (Option) worlds.get(i);
                // Worked case: with target world 3, worlds 1 and 2 come first in the list, so
                // every node moves left two screen widths. World 3, built centred at 250% of the
                // width, ends centred at 50%.
                if (world.worldId == targetWorld.worldId) {
                    tier = world.worldId;
                    break;
                }
                for (int j = 0; j < worlds.size(); j++) {
                    Option world1 = (Option) worlds.get(j);
                    world1.position.x -= GameManager.screenWidth;
                }
            }
            // Cleared so update does not animate again a row that is already in place.
            scrolling = false;
        }
    }

    public static void reset() {
        initialized = false;
    }

    /**
     * Nine indicator dots at 90% of the height. The first is at 15% of the width and each is
     * 8.333333% further, so slot 9 lands near 81.67%. paint draws the filled circle on the slot
     * whose id equals tier.
     */
    private void initWorldSlots() {
        worldSlots = new ObjectList<>();
        float startX = ((float) GameManager.screenWidth * 15) / 100;
        float startY = (GameManager.screenHeight * 90) / 100;
        Vector3 slotPosition = new Vector3(startX, startY);
        Item slot = new Item(1, slotPosition);
        worldSlots.add(slot);
        float offset = 8.333333f;


        float nextX = 15 + offset;
        startX = ((float) GameManager.screenWidth * nextX) / 100;
        startY = (GameManager.screenHeight * 90) / 100;
        slotPosition = new Vector3(startX, startY);
        slot = new Item(2, slotPosition);
        worldSlots.add(slot);

        nextX = nextX + offset;
        startX = ((float) GameManager.screenWidth * nextX) / 100;
        startY = (GameManager.screenHeight * 90) / 100;
        slotPosition = new Vector3(startX, startY);
        slot = new Item(3, slotPosition);
        worldSlots.add(slot);

        nextX = nextX + offset;
        startX = ((float) GameManager.screenWidth * nextX) / 100;
        startY = (GameManager.screenHeight * 90) / 100;
        slotPosition = new Vector3(startX, startY);
        slot = new Item(4, slotPosition);
        worldSlots.add(slot);

        nextX = nextX + offset;
        startX = ((float) GameManager.screenWidth * nextX) / 100;
        startY = (GameManager.screenHeight * 90) / 100;
        slotPosition = new Vector3(startX, startY);
        slot = new Item(5, slotPosition);
        worldSlots.add(slot);

        nextX = nextX + offset;
        startX = ((float) GameManager.screenWidth * nextX) / 100;
        startY = (GameManager.screenHeight * 90) / 100;
        slotPosition = new Vector3(startX, startY);
        slot = new Item(6, slotPosition);
        worldSlots.add(slot);

        nextX = nextX + offset;
        startX = ((float) GameManager.screenWidth * nextX) / 100;
        startY = (GameManager.screenHeight * 90) / 100;
        slotPosition = new Vector3(startX, startY);
        slot = new Item(7, slotPosition);
        worldSlots.add(slot);

        nextX = nextX + offset;
        startX = ((float) GameManager.screenWidth * nextX) / 100;
        startY = (GameManager.screenHeight * 90) / 100;
        slotPosition = new Vector3(startX, startY);
        slot = new Item(8, slotPosition);
        worldSlots.add(slot);

        nextX = nextX + offset;
        startX = ((float) GameManager.screenWidth * nextX) / 100;
        startY = (GameManager.screenHeight * 90) / 100;
        slotPosition = new Vector3(startX, startY);
        slot = new Item(9, slotPosition);
        worldSlots.add(slot);
    }

    /**
     * Maps unlocked levels to a world count in bands of five: 1–4 gives 1, 6–9 gives 2, and so on.
     * The second chain then lifts each exact multiple of five to the next world, so 5 gives 2 and
     * 30 gives 7. Values above 40 leave the field unchanged.
     */
    private void setUnlockedWorldCount() {
        if (GameProgress.unlockedLevels <= 5) {
            unlockedWorldCount = 1;
        } else if (GameProgress.unlockedLevels <= 10) {
            unlockedWorldCount = 2;
        } else if (GameProgress.unlockedLevels <= 15) {
            unlockedWorldCount = 3;
        } else if (GameProgress.unlockedLevels <= 20) {
            unlockedWorldCount = 4;
        } else if (GameProgress.unlockedLevels <= 25) {
            unlockedWorldCount = 5;
        } else if (GameProgress.unlockedLevels <= 30) {
            unlockedWorldCount = 6;
        } else if (GameProgress.unlockedLevels <= 35) {
            unlockedWorldCount = 7;
        } else if (GameProgress.unlockedLevels <= 40) {
            // Levels 36 to 40 all map to 9 here, and 35 becomes 8 only through the exact-match
            // chain below.
            unlockedWorldCount = 9;
        }

        // Runs after the range chain and overrides it, so the order of the two chains matters.
        if (GameProgress.unlockedLevels == 5) {
            unlockedWorldCount = 2;
        } else if (GameProgress.unlockedLevels == 10) {
            unlockedWorldCount = 3;
        } else if (GameProgress.unlockedLevels == 15) {
            unlockedWorldCount = 4;
        } else if (GameProgress.unlockedLevels == 20) {
            unlockedWorldCount = 5;
        } else if (GameProgress.unlockedLevels == 25) {
            unlockedWorldCount = 6;
        } else if (GameProgress.unlockedLevels == 30) {
            unlockedWorldCount = 7;
        } else if (GameProgress.unlockedLevels == 35) {
            unlockedWorldCount = 8;
        } else if (GameProgress.unlockedLevels == 40) {
            unlockedWorldCount = 9;
        }
    }

    /**
     * Builds one entry per id 1 to 9 in id order. createWorldLevels returns null for ids above 5,
     * so entries 6 to 9 are null. The lists read GameProgress at call time, which lets
     * onUserSelection rebuild them after an unlock.
     */
    private void initWorldLevels() {
        worldLevelsList = new ObjectList<>();

        worldLevelsList.add(createWorldLevels(1));
        worldLevelsList.add(createWorldLevels(2));
        worldLevelsList.add(createWorldLevels(3));
        worldLevelsList.add(createWorldLevels(4));
        worldLevelsList.add(createWorldLevels(5));
        worldLevelsList.add(createWorldLevels(6));
        worldLevelsList.add(createWorldLevels(7));
        worldLevelsList.add(createWorldLevels(8));
        worldLevelsList.add(createWorldLevels(9));


        // Refreshes currentLevels for the current tier whenever the lists are rebuilt.
        currentLevels = findCurrentLevels();
    }

    /**
     * Linear search by worldId that returns the first match's levels. It returns null if no
     * entry's worldId equals tier.
     */
    private ObjectList findCurrentLevels() {
        for (int i = 0; i < worldLevelsList.size(); i++) {
            Bonus b = (Bonus) worldLevelsList.get(i);
            if (b.worldId == tier) {
                return b.levels;
            }
        }
        return null;
    }

    /**
     * The switch maps 1 to 9 onto themselves and any other id to 0. The local tier hides the
     * inherited field, so this method never changes the world being shown.
     */
    Bonus createWorldLevels(int id) {
        int tier;
        switch (id) {
            case 1:
                tier = 1;
                break;
            case 2:
                tier = 2;
                break;
            case 3:
                tier = 3;
                break;
            case 4:
                tier = 4;
                break;
            case 5:
                tier = 5;
                break;
            case 6:
                tier = 6;
                break;
            case 7:
                tier = 7;
                break;
            case 8:
                tier = 8;
                break;
            case 9:
                tier = 9;
                break;
            default:
                tier = 0;
                break;
        }


        ObjectList<Upgrade> levelsList = new ObjectList<>();
        Bonus upgrades;

        // only worlds up to 5 get a level list
        if (tier > 5) {
            upgrades = null;
        } else {
            int world;
            if (tier == 9) {
                world = 8;
            } else {
                world = tier;
            }
            // Level n of world w is open when (w - 1) * 5 + n is at most unlockedLevels. For world
            // 2 level 3 that is 8, so 8 or more unlocked levels opens it.
            boolean unlocked = ((world - 1) * 5) + 1 <= GameProgress.unlockedLevels;

            if (tier == 8) {
                unlocked = 1 <= GameProgress.unlockedXmasLevels;
            }

            // The five levels sit in two rows: three near 25% of the height at 12%, 36% and 60% of
            // the width, and two at 58% of the height at 23% and 50%.
            Upgrade upgrade = new Upgrade(1, id, new Vector3((GameManager.screenWidth * 12) / 100, (GameManager.screenHeight * 25) / 100), unlocked);
            levelsList.add(upgrade);
            // Completion is read from levelProgressSet2 at (worldId - 1) * 5 + levelNumber - 1,
            // using the new Upgrade's own fields. For world 2 level 3 the index is 7, and the
            // level counts as completed when that slot holds 2.
            upgrade.completed = GameProgress.levelProgressSet2[(upgrade.worldId - 1) * 5 + (upgrade.levelNumber - 1)] == upgrade.worldId;

            unlocked = ((world - 1) * 5) + 2 <= GameProgress.unlockedLevels;
            if (tier == 8) {
                unlocked = 2 <= GameProgress.unlockedXmasLevels;
            }
            upgrade = new Upgrade(2, id, new Vector3((GameManager.screenWidth * 36) / 100, (GameManager.screenHeight * 24) / 100), unlocked);
            levelsList.add(upgrade);
            upgrade.completed = GameProgress.levelProgressSet2[(upgrade.worldId - 1) * 5 + (upgrade.levelNumber - 1)] == upgrade.worldId;

            unlocked = ((world - 1) * 5) + 3 <= GameProgress.unlockedLevels;
            if (tier == 8) {
                unlocked = 3 <= GameProgress.unlockedXmasLevels;
            }

            upgrade = new Upgrade(3, id, new Vector3((GameManager.screenWidth * 60) / 100, (GameManager.screenHeight * 25) / 100), unlocked);
            levelsList.add(upgrade);
            upgrade.completed = GameProgress.levelProgressSet2[(upgrade.worldId - 1) * 5 + (upgrade.levelNumber - 1)] == upgrade.worldId;

            unlocked = ((world - 1) * 5) + 4 <= GameProgress.unlockedLevels;
            if (tier == 8) {
                unlocked = 4 <= GameProgress.unlockedXmasLevels;
            }
            upgrade = new Upgrade(4, id, new Vector3((GameManager.screenWidth * 23) / 100, (GameManager.screenHeight * 58) / 100), unlocked);
            levelsList.add(upgrade);
            upgrade.completed = GameProgress.levelProgressSet2[(upgrade.worldId - 1) * 5 + (upgrade.levelNumber - 1)] == upgrade.worldId;

            unlocked = ((world - 1) * 5) + 5 <= GameProgress.unlockedLevels;
            if (tier == 8) {
                unlocked = 5 <= GameProgress.unlockedXmasLevels;
            }

            upgrade = new Upgrade(5, id, new Vector3((GameManager.screenWidth * 50) / 100, (GameManager.screenHeight * 58) / 100), unlocked);
            levelsList.add(upgrade);
            upgrade.completed = GameProgress.levelProgressSet2[(upgrade.worldId - 1) * 5 + (upgrade.levelNumber - 1)] == upgrade.worldId;

            // Wraps the five levels with the world id so findCurrentLevels can match on it.
            upgrades = new Bonus(id, levelsList);

        }
        return upgrades;
    }

    /**
     * World k starts centred at (k - 0.5) screen widths, so world 1 is on screen and each later
     * world waits one width further right. All offsets use worldImage1's width, which is safe
     * because loadImages points every world image at one file. World k is unlocked when
     * unlockedWorldCount is at least k, except world 8.
     */
    private void initWorldNodes() {
        worlds = new ObjectList<>();
        Option n = new Option(new Vector3((GameManager.screenWidth * 50) / 100 - worldImage1.getWidth() / 2,
                (GameManager.screenHeight * 20) / 100), 1, worldImage1, unlockedWorldCount >= 1);
        Log.print("position " + "of world in set up " + n.worldId + "   " + n.position.x);
        worlds.add(n);
        n = new Option(new Vector3((GameManager.screenWidth * 150) / 100 - worldImage1.getWidth() / 2,
                (GameManager.screenHeight * 20) / 100), 2, worldImage2, unlockedWorldCount >= 2);
        worlds.add(n);
        n = new Option(new Vector3((GameManager.screenWidth * 250) / 100 - worldImage1.getWidth() / 2,
                (GameManager.screenHeight * 20) / 100), 3, worldImage3, unlockedWorldCount >= 3);
        worlds.add(n);
        n = new Option(new Vector3((GameManager.screenWidth * 350) / 100 - worldImage1.getWidth() / 2,
                (GameManager.screenHeight * 20) / 100), 4, worldImage4, unlockedWorldCount >= 4);
        worlds.add(n);
        n = new Option(new Vector3((GameManager.screenWidth * 450) / 100 - worldImage1.getWidth() / 2,
                (GameManager.screenHeight * 20) / 100), 5, worldImage5, unlockedWorldCount >= 5);
        worlds.add(n);
        n = new Option(new Vector3((GameManager.screenWidth * 550) / 100 - worldImage1.getWidth() / 2,
                (GameManager.screenHeight * 20) / 100), 6, worldImage6, unlockedWorldCount >= 6);
        worlds.add(n);
        n = new Option(new Vector3((GameManager.screenWidth * 650) / 100 - worldImage1.getWidth() / 2,
                (GameManager.screenHeight * 20) / 100), 7, worldImage7, unlockedWorldCount >= 7);
        worlds.add(n);

        // World 8's lock depends on the separate unlockedXmasLevels counter, not on the world
        // count.
        n = new Option(new Vector3((GameManager.screenWidth * 750) / 100 - worldImage1.getWidth() / 2,
                (GameManager.screenHeight * 20) / 100), 8, worldImage8, GameProgress.unlockedXmasLevels >= 1);
        worlds.add(n);

        n = new Option(new Vector3((GameManager.screenWidth * 850) / 100 - worldImage1.getWidth() / 2,
                (GameManager.screenHeight * 20) / 100), 9, worldImage9, unlockedWorldCount >= 9);
        worlds.add(n);
    }

    /**
     * The header and sub-header share one point at mid-width and 10% of the height. drawAtPosition
     * centres each image on that point.
     */
    private void initHeaderPositions() {
        headerPosition = new Vector3(GameManager.screenWidth / 2,
                (GameManager.screenHeight * 10) / 100);
        headerSubPosition = new Vector3(GameManager.screenWidth / 2,
                (GameManager.screenHeight * 10) / 100);

        // The back and forward buttons sit flush against the screenHeight edge, at the left and
        // right of the screen.
        backButtonPosition = new Vector3(0,
                (GameManager.screenHeight - backImage.getHeight()));
        forwardButtonPosition = new Vector3(GameManager.screenWidth - forwardImage.getWidth(),
                (GameManager.screenHeight - forwardImage.getHeight()));
        // The exit control sits at the origin. paint draws the back image there and again 25
        // pixels to the right, and onPointerPressed hit-tests it with the back image's size.
        exitPosition = new Vector3(0, 0);
    }


    /**
     * Loads every image this screen draws. The later layout steps read these images' sizes, so
     * this runs before them in the constructor.
     */
    private void loadImages() {
        backgroundImage = new Image("images/levelSelect/background.png");
        selectWorldImage = new Image("images/levelSelect/selectWorld.png");
        selectLevelImage = new Image("images/levelSelect/selectLevel.png");
        unlockImage = new Image("images/levelSelect/unlock.png");
        worldImage11 = new Image("images/levelSelect/world.png");

        // All ten world image fields refer to the same Image, so every card has the same size.
        worldImage10 = worldImage11;
        worldImage9 = worldImage11;
        worldImage8 = worldImage11;
        worldImage7 = worldImage11;
        worldImage6 = worldImage11;
        worldImage5 = worldImage11;
        worldImage4 = worldImage11;
        worldImage3 = worldImage11;
        worldImage2 = worldImage11;
        worldImage1 = worldImage11;

        // loadFont must run first, because fontScale at the end reads gameOverFont.
        loadFont();
        worldComingSoonImage = new Image("images/levelSelect/world_coming_soon.png");
        comingSoonImage = worldComingSoonImage;
        forwardImage = new Image("images/levelSelect/forward.png");
        backImage = new Image("images/levelSelect/back.png");
        lockWorldImage = new Image("images/levelSelect/lock_world.png");
        lockLevelImage = new Image("images/levelSelect/locl_level.png");

        level1Image = new Image("images/levelSelect/level1.png");
        level1AltImage = new Image("images/levelSelect/level1Alt.png");
        level2Image = new Image("images/levelSelect/level2.png");
        level2AltImage = new Image("images/levelSelect/level2Alt.png");
        level3Image = new Image("images/levelSelect/level3.png");
        level4Image = new Image("images/levelSelect/level4.png");
        level5Image = new Image("images/levelSelect/level5.png");

        circleFgImage = new Image("images/levelSelect/circleFg.png");
        circleBgImage = new Image("images/levelSelect/circleBg.png");

        fontScale = gameOverFont.getLineHeight();
    }


    /**
     * Runs once per frame in a fixed order: pending exit, dialog requests, the auto-scroll
     * animation, then the state switch. Each dialog flag is cleared after use, so every request
     * opens one dialog.
     */
    @Override
    public void update() {
        if (pendingExit) {
            pendingExit = false;
            GameProgress.transitionToView(targetView);
            GameProgress.playClickSound();
        }
        if (showComingSoon) {
            showComingSoonDialog();
        }
        if (showUnlockDialog) {
            // If the player cannot pay, the message gives the shortfall. For example, a price of
            // 50 with 30 fruits reads "need more 20".
            if (PlayerInventory.canAfford(levelCost)) {
                Dialog2.showDialog(109, "Jungle Adventures ", "Would you like to unlock this level?", new String[]{"Yes", "No"});
            } else {
                Dialog2.showMessage("Sorry", "Sorry you don't have sufficient Fruits need more " + (levelCost - PlayerInventory.getFruitCount()));
            }
            showUnlockDialog = false;
        }

        // Auto-scroll moves every world by autoScrollSpeed. It stops when the tapped pending world
        // or targetWorld crosses the screen centre, then snaps that world to the exact centre and
        // sets tier to it.
        if (scrolling) {
            scrollTimer++;
            for (int i = 0; i < worlds.size(); i++) {
                Option world = (Option) worlds.get(i);

                world.position.x = world.position.x + autoScrollSpeed;

                // A pending world from a late tap takes priority: it ends the scroll as soon as
                // its own centre reaches mid-screen.
                if (hasPendingWorld && pendingWorld != null) {
                    if (pendingWorld.worldId == world.worldId) {
                        if (world.position.x + world.image.getWidth() / 2 <= GameManager.screenWidth / 2) {
                            world.position.x = GameManager.screenWidth / 2 - world.image.getWidth() / 2;
                            autoScrollSpeed = 0;
                            scrolling = false;
                            tier = world.worldId;
                            hasPendingWorld = false;
                            scrollTimer = 0;
                            break;
                        }
                    }
                }

                if (world.worldId == targetWorld.worldId) {
                    if (targetWorld.position.x + targetWorld.image.getWidth() / 2 <= GameManager.screenWidth / 2) {
                        targetWorld.position.x = GameManager.screenWidth / 2 - targetWorld.image.getWidth() / 2;
                        autoScrollSpeed = 0;
                        scrolling = false;
                        tier = targetWorld.worldId;
                        break;
                    }
                }
            }
        }


        // State 2001 keeps the manual slide running every frame. State 2003 hands control to
        // GameProgress and returns at once, so nothing else in this frame runs.
        if (state == 2001) {
            scrollWorlds();

        } else if (state == 2003) {
            GameProgress.transitionToView(nextView);
            return;
        }
    }

    /**
     * Shifts every world by scrollDelta and watches only the world whose id is tier. For example,
     * at -20 per frame on an 800-pixel screen, a one-world move takes 40 frames. When that world's
     * centre crosses mid-screen, it is passed to centreWorld and the slide ends.
     */
    private void scrollWorlds() {
        for (int i = 0; i < worlds.size(); i++) {
            Option world = (Option) worlds.get(i);
            world.position.x += scrollDelta;
            if (tier == world.worldId) {
                // The sign of scrollDelta says which side the centre is crossed from: leftward
                // slides stop at or below mid-screen, rightward ones at or above it.
                if (scrollDelta < 0) {
                    if (world.position.x + world.image.getWidth() / 2 <= GameManager.screenWidth / 2) {
                        centreWorld(worlds, i, scrollDelta);
                        scrollDelta = 0;
                        break;
                    }
                } else {
                    // With scrollDelta at 0 this branch also runs, so a world already at the
                    // centre is handed to centreWorld again each frame with a zero delta.
                    if (world.position.x + world.image.getWidth() / 2 >= GameManager.screenWidth / 2) {
                        centreWorld(worlds, i, scrollDelta);
                        scrollDelta = 0;
                        break;
                    }
                }
            }
        }
    }

    /**
     * Draws the background and exit control every frame, then the world row with slot dots in
     * state 2001, or the level grid in state 2002. The fruit counter is drawn last.
     */
    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, float v) {
        drawCentered(polygonSpriteBatch, backgroundImage, GameManager.screenWidth / 2, GameManager.screenHeight / 2);
        Image.draw(polygonSpriteBatch, backImage, exitPosition.x, exitPosition.y);
        Image.draw(polygonSpriteBatch, backImage, exitPosition.x + 25, exitPosition.y);
        if (state == 2001) {
            drawAtPosition(polygonSpriteBatch, selectWorldImage, headerPosition);
            // Reloads the font if it has been cleared, because the world numbers below need it.
            if (gameOverFont == null) {
                loadFont();
            }
            for (int i = 0; i < worlds.size(); i++) {
                Option world = (Option) worlds.get(i);
                // Coming-soon worlds are drawn with their own image and no number label.
                if (world.comingSoon) {
                    Image.draw(polygonSpriteBatch, worldComingSoonImage, world.position.x, world.position.y, 0.0F, 0.0F, 0.0F, world.scaleX, world.scaleY);
                } else {
                    Image.draw(polygonSpriteBatch, world.image, world.position.x, world.position.y, 0.0F, 0.0F, 0.0F, world.scaleX, world.scaleY);
                    // The label is the world's list position plus one. It is roughly centred
                    // across the card and offset three font line heights from the card's far edge.
                    gameOverFont.draw("" + (i + 1), polygonSpriteBatch, world.position.x + world.image.getWidth() / 2 - gameOverFont.getStringWidth("" + (i + 1)) / 2.7F, world.position.y + world.image.getHeight() - (fontScale * 3));
                }

                // Coming-soon worlds never get the lock overlay, even when they are locked.
                if (!world.unlocked && !world.comingSoon) {
                    Image.draw(polygonSpriteBatch, lockWorldImage, world.position.x + world.image.getWidth() / 2 - lockWorldImage.getWidth() / 2, world.position.y + world.image.getHeight() / 2 - lockWorldImage.getHeight() / 2);
                }
            }
            // The back arrow is hidden on the first world and the forward arrow on the ninth,
            // matching the ends of scrollToPrevWorld and scrollToNextWorld.
            if (tier != 1)
                Image.draw(polygonSpriteBatch, backImage, backButtonPosition.x, backButtonPosition.y);
            if (tier != 9)
                Image.draw(polygonSpriteBatch, forwardImage, forwardButtonPosition.x, forwardButtonPosition.y);
            for (int i = 0; i < worldSlots.size(); i++) {
                Item slot = (Item) worldSlots.get(i);
                Image.draw(polygonSpriteBatch, circleBgImage, slot.position.x, slot.position.y);
                if (tier == slot.id) {
                    Image.draw(polygonSpriteBatch, circleFgImage, slot.position.x, slot.position.y);
                }
            }
        } else if (state == 2002) {
            // Level positions are read straight from the Upgrade objects, and every lock, badge
            // and tick is centred using level5Image's size.
            drawAtPosition(polygonSpriteBatch, selectLevelImage, headerSubPosition);
            for (int i = 0; i < currentLevels.size(); i++) {
                Upgrade up = (Upgrade) currentLevels.get(i);

                switch (up.levelNumber) {
                    case 1:
                        // Level 1 of world 3 uses the alternate image.
                        if (up.worldId == 3) {
                            Image.draw(polygonSpriteBatch, level1AltImage, up.position.x, up.position.y);
                        } else {
                            Image.draw(polygonSpriteBatch, level1Image, up.position.x, up.position.y);
                        }
                        break;
                    case 2:
                        Image.draw(polygonSpriteBatch, level2Image, up.position.x, up.position.y);
                        break;
                    case 3:
                        Image.draw(polygonSpriteBatch, level3Image, up.position.x, up.position.y);
                        break;
                    case 4:
                        Image.draw(polygonSpriteBatch, level4Image, up.position.x, up.position.y);
                        break;
                    case 5:
                        Image.draw(polygonSpriteBatch, level5Image, up.position.x, up.position.y);
                        break;
                }

                if (!up.unlocked) {
                    Image.draw(polygonSpriteBatch, lockLevelImage, up.position.x + level5Image.getWidth() / 2 - lockLevelImage.getWidth() / 2, up.position.y + level5Image.getHeight() / 2 - lockLevelImage.getHeight() / 2);
                    // The badge marks where the tap handler would offer a purchase; the matching
                    // test is in handleLevelTap. The price comes from unlockPrices indexed by tier -
                    // 1, so tier must be 1 or more.
                    int unlockedLevels = (GameProgress.unlockedLevels - ((tier - 1) * 5) + 1);
                    // Example: with 7 unlocked levels in world 2, the value is 7 - 5 + 1 = 3.
                    // Locked level 3 gets a badge because 3 % 3 is 0, while locked level 4 does
                    // not. A locked level 1 always gets one, since any number % 1 is 0.
                    if (unlockedLevels % up.levelNumber == 0) {
                        Image.draw(polygonSpriteBatch, unlockImage, up.position.x + level5Image.getWidth() / 2 - unlockImage.getWidth() / 2, up.position.y + level5Image.getHeight() * .75F);
                        GameProgress.gameplayFont.draw("" + unlockPrices[tier - 1], polygonSpriteBatch, up.position.x + level5Image.getWidth() * .64F, up.position.y + level5Image.getHeight() * .8F);
                    }


                }
                // The tick is independent of the lock, so a level can show both.
                if (up.completed) {
                    Image.draw(polygonSpriteBatch, tickImage, up.position.x + level5Image.getWidth() / 2 - tickImage.getWidth() / 2, up.position.y + level5Image.getHeight() * .6F);
                }
                Image.draw(polygonSpriteBatch, backImage, backButtonPosition.x, backButtonPosition.y);
            }
        }
        // Drawn in every state at 76% of the width and 10% of the height.
        Shop.renderFruitCounterAt(polygonSpriteBatch, StoreScreen.font, StoreScreen.bananaImage, 0.76F * GameManager.screenWidth, 0.1F * GameManager.screenHeight, 0.8F, 1.3F);

    }

    /**
     * Draws the image with its centre on (x, y).
     */
    private void drawCentered(PolygonSpriteBatch spriteBatch, Image image, int x, int y) {
        Image.draw(spriteBatch, image, (x - image.getWidth() / 2), (y - image.getHeight() / 2));
    }

    /**
     * Same centring as drawCentered, using a Vector3 as the centre.
     */
    private void drawAtPosition(PolygonSpriteBatch spriteBatch, Image image, Vector3 position) {
        Image.draw(spriteBatch, image, (position.x - image.getWidth() / 2), (position.y - image.getHeight() / 2));
    }

    @Override
    public void paintGUI(PolygonSpriteBatch polygonSpriteBatch) {
    }

    @Override
    public void onKey(int i) {

    }

    @Override
    public void onKeyReleased(int i) {

    }

    /**
     * While an auto-scroll runs, presses do nothing except, after 93 frames, record the world
     * under the finger for update to stop on. Otherwise the press position is stored for the tap
     * test on release, and the button hit tests run in order: back, forward, exit.
     */
    @Override
    public void onPointerPressed(int pointerId, int x, int y) {
        if (scrolling) {
            if (scrollTimer > 93) {
                hasPendingWorld = true;
                pendingWorld = findWorldAt(x, y);
            }
            return;
        }
        touchDown.x = x;
        touchDown.y = y;


        // In the world row, back slides to the previous world. In the level grid, it sets
        // pendingExit, which update turns into a move to targetView.
        if (isTouchingButton(x, y, backButtonPosition, backImage)) {
            if (state == 2001) {
                scrollToPrevWorld();
            } else {
                pendingExit = true;

            }
        } else if (isTouchingButton(x, y, forwardButtonPosition, forwardImage)) {
            if (state == 2001) {
                scrollToNextWorld();
            }
        } else if (isTouchingButton(x, y, exitPosition, backImage)) {
            // The exit control moves to view 601 in both states.
            openSettings();
        }
    }

    /**
     * Sets state 2003 with nextView 601, and the next update makes the move.
     */
    private void openSettings() {
        state = 2003;
        nextView = 601;
        GameProgress.playClickSound();
    }

    /**
     * Only the card of the current tier can be tapped, and only when no slide is running, because
     * off-centre cards may overlap the hit area during a slide.
     */
    private void handleWorldTap(int x, int y) {
        for (int i = 0; i < worlds.size(); i++) {
            Option world = (Option) worlds.get(i);
            if (tier == world.worldId && scrollDelta == 0) {
                if (x >= world.position.x && x <= world.position.x + world.image.getWidth()
                        && y >= world.position.y && y <= world.position.y + world.image.getHeight()) {
                    // Unlocked worlds open their level grid, and currentLevels is refreshed
                    // because tier may have changed since it was last found.
                    if (world.unlocked && !world.comingSoon) {
                        state = 2002;
                        currentLevels = findCurrentLevels();
                        GameProgress.playClickSound();
                    } else {
                        if (lockedSound != null) {
                            lockedSound.play();
                        }
                        // The coming-soon flag is only raised. update opens the dialog on the next
                        // frame.
                        if (world.comingSoon && !showComingSoon) {
                            showComingSoon = true;
                        }
                    }
                }
            }
        }
    }

    /**
     * Opens dialog 111. A "yes" answer, index 0, is handled in onUserSelection, which moves to
     * view 606.
     */
    private void showComingSoonDialog() {
        Dialog2.showDialog(111, "Coming Soon!", "New worlds would be added soon, would you like to play old worlds?", new String[]{"yes", "no"});
        showComingSoon = false;
    }

    /**
     * Returns the first world in list order whose card contains the point, or null if none does.
     */
    private Option findWorldAt(int x, int y) {
        for (int i = 0; i < worlds.size(); i++) {
            Option world = (Option) worlds.get(i);
            if (x >= world.position.x && x <= world.position.x + world.image.getWidth()
                    && y >= world.position.y && y <= world.position.y + world.image.getHeight()) {
                return world;
            }
        }
        return null;
    }

    /**
     * Ignored while a slide runs. Each tier from 1 to 8 steps up by one with a click, and
     * scrollWorlds then slides the row until that world is centred.
     */
    private void scrollToNextWorld() {
        if (scrollDelta == 0) {

            // At tier 9 no branch below matches, yet scrollDelta is still set. On the next frame
            // scrollWorlds finds world 9 just past the centre and hands it to centreWorld.
            scrollDelta = -20;

            if (tier == 1) {
                tier = 2;
                GameProgress.playClickSound();
            } else if (tier == 2) {
                tier = 3;
                GameProgress.playClickSound();
            } else if (tier == 3) {
                tier = 4;
                GameProgress.playClickSound();
            } else if (tier == 4) {
                tier = 5;
                GameProgress.playClickSound();
            } else if (tier == 5) {
                tier = 6;
                GameProgress.playClickSound();
            } else if (tier == 6) {
                tier = 7;
                GameProgress.playClickSound();
            } else if (tier == 7) {
                tier = 8;
                GameProgress.playClickSound();
            } else if (tier == 8) {
                tier = 9;
                GameProgress.playClickSound();
            }
        }


    }

    /**
     * Mirror of scrollToNextWorld: it steps tier down by one with a positive delta, and tier 1
     * gets a delta without a tier change.
     */
    private void scrollToPrevWorld() {
        if (scrollDelta == 0) {
            scrollDelta = 20;
            if (tier == 9) {
                tier = 8;
                GameProgress.playClickSound();
            } else if (tier == 8) {
                tier = 7;
                GameProgress.playClickSound();
            } else if (tier == 7) {
                tier = 6;
                GameProgress.playClickSound();
            } else if (tier == 6) {
                tier = 5;
                GameProgress.playClickSound();
            } else if (tier == 5) {
                tier = 4;
                GameProgress.playClickSound();
            } else if (tier == 4) {
                tier = 3;
                GameProgress.playClickSound();
            } else if (tier == 3) {
                tier = 2;
                GameProgress.playClickSound();
            } else if (tier == 2) {
                tier = 1;
                GameProgress.playClickSound();
            }
        }

    }

    @Override
    public void onPointerReleased(int pointerId, int x, int y) {
        // Releases during an auto-scroll are dropped, like presses.
        if (scrolling) {
            return;
        }
        touchCurrent.x = x;
        touchCurrent.y = y;

        // treat as a tap only if the pointer barely moved
        if (MathUtils.manhattanDistance(touchDown, touchCurrent) <= 25) {
            // A press at (100, 200) released at (110, 212) is 10 + 12 = 22 apart, so it counts as
            // a tap. A 30-pixel drag does not.
            if (state == 2001) {
                handleWorldTap(x, y);
            } else if (state == 2002) {
                handleLevelTap(x, y);
            }
        }
    }

    /**
     * The hit box uses level1Image's width and level1AltImage's height with strict bounds, so a
     * touch exactly on an edge misses.
     */
    private void handleLevelTap(int x, int y) {
        for (int i = 0; i < currentLevels.size(); i++) {
            Upgrade up = (Upgrade) currentLevels.get(i);
            if (x > up.position.x && x < up.position.x + level1Image.getWidth() &&
                    y > up.position.y && y < up.position.y + level1AltImage.getHeight()) {
                // An unlocked level sets the world and level for GameplayScreen, then goes to view
                // 602 through state 2003 on the next update.
                if (up.unlocked) {
                    GameplayScreen.worldNumber = tier;
                    GameplayScreen.levelNumber = up.levelNumber;
                    state = 2003;
                    nextView = 602;
                    GameProgress.playClickSound();
                } else if ((GameProgress.unlockedLevels - ((tier - 1) * 5) + 1) % up.levelNumber == 0 && !showUnlockDialog) {
                    GameProgress.playClickSound();
                    showUnlockDialog = true;
                    pendingCostFlag = 1;
                    // The price is fixed here, at tap time, for the later dialog and charge.
                    levelCost = unlockPrices[tier - 1];
                } else if (lockedSound != null) {
                    lockedSound.play();
                }
            }
        }
    }

    @Override
    public void onPointerDragged(int pointerId, int x, int y) {

    }

    /**
     * Widens the button's box by half the image width on every side, using the width for the
     * vertical margin too. For a 64×48 image at (0, 432), x must be in (-32, 96) and y in (400,
     * 512).
     */
    public boolean isTouchingButton(int x, int y, Vector3 position, Image image) {
        float xTouchThreshold = image.getWidth() / 2;
        float yTouchThreshold = image.getWidth() / 2;
        return x > position.x - xTouchThreshold && x < position.x + image.getWidth() + xTouchThreshold
                && y > position.y - yTouchThreshold && y < position.y + image.getHeight() + yTouchThreshold;
    }


    /**
     * Ignored during an auto-scroll. In the world row it moves to view 601, and in the level grid
     * it returns to targetView through pendingExit.
     */
    @Override
    public void onBackKey() {
        if (scrolling) {
            return;
        }
        if (state == 2001) {
            openSettings();


        } else {
            pendingExit = true;

        }
    }

    /**
     * Response 0 is the first option, "Yes" or "yes", of the matching dialog.
     */
    @Override
    public void onUserSelection(int response, int dialogId) {
        if (dialogId == 109 && response == 0) {

            // The count is raised and saved before initWorldLevels, so the rebuilt lists see the
            // new level as unlocked. Only the level lists are rebuilt, and the world nodes keep
            // the flags set in the constructor.
            GameProgress.unlockedLevels++;
            GameProgress.saveUnlockedLevelsNew();
            initWorldLevels();
            PlayerInventory.payFruits(levelCost);
        } else if (dialogId == 111 && response == 0) {

            // Answering yes to the coming-soon dialog moves to view 606 on the next update.
            nextView = 606;
            state = 2003;


        }
    }

    /**
     * Swipes are ignored during an auto-scroll and outside the world row. Direction 118 moves to
     * the next world and 119 to the previous one, through the same methods the arrow buttons use.
     */
    @Override
    public void onSwipe(int direction, int pointerId) {
        if (scrolling) {
            return;
        }
        Log.print(" swipe .... ");
        if (direction == 118) {
            if (state == 2001) {
                scrollToNextWorld();
            }
        } else if (direction == 119) {
            if (state == 2001) {
                scrollToPrevWorld();
            }
        }
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    /**
     * Releases the dialog system and drops the screen's images, positions, lists and touch
     * vectors. paint, update and the input handlers all read these fields, so none of them can run
     * on this instance afterwards.
     */
    @Override
    public void unload() {
        // The locked sound is unloaded only if it exists, since it is created only when sound was
        // enabled at construction.
        Dialog2.dispose();
        backgroundImage = null;
        selectLevelImage = null;
        selectWorldImage = null;

        worldImage5 = null;
        worldImage4 = null;
        worldImage3 = null;
        worldImage2 = null;
        worldImage1 = null;
        worldComingSoonImage = null;
        worldImage9 = null;
        worldImage8 = null;
        worldImage7 = null;
        worldImage6 = null;

        level5Image = null;
        level4Image = null;
        level3Image = null;
        level2AltImage = null;
        level2Image = null;
        level1AltImage = null;
        level1Image = null;

        backImage = null;
        forwardImage = null;
        lockLevelImage = null;
        lockWorldImage = null;

        circleBgImage = null;
        circleFgImage = null;

        headerSubPosition = null;
        headerPosition = null;
        forwardButtonPosition = null;
        backButtonPosition = null;
        exitPosition = null;

        worlds = null;
        worldLevelsList = null;
        worldSlots = null;
        currentLevels = null;

        touchCurrent = null;
        touchDown = null;

        if (lockedSound != null) {
            lockedSound.unload();
            lockedSound = null;
        }
    }

    @Override
    public void onTextEvent(String trim) {

    }

    @Override
    public void onTextInput(String text) {

    }
}
