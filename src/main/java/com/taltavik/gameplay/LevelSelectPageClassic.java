/*
 * Runs a level-select screen with two pages: a carousel of eleven world nodes laid one screen
 * apart, and a page of five level buttons for the world held in tier. The constructor derives
 * elapsed from the GameProgress counters, loads images, then builds world nodes, level lists and
 * page markers in that order, and shifts the carousel so a chosen world is centred. update and
 * paint branch on pageState (2001 carousel, 2002 level page, 2003 leave), while the pointer, swipe
 * and back handlers change tier, scrollSpeed and pageState. A locked level can be bought with
 * fruits through dialog 101, whose answer raises a GameProgress counter and rebuilds the level
 * lists.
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
import com.taltavik.d.storepopup.StorePopup;

/**
 * Extends LevelSelectView; fields not declared here (tier, elapsed, unlocked, pageState,
 * scrollSpeed, worldNodes, the images and the others) are inherited and carry the state shared
 * between the handlers below.
 */
public class LevelSelectPageClassic extends LevelSelectView {

    /**
     * Static, so one value is shared by every instance; clearPendingAction is the only shown code
     * that writes it.
     */
    private static boolean pendingAction = false;
    /**
     * Set by onBackKey when pageState is neither 2001 nor 2002.
     */
    private boolean backRequested = false;
    /**
     * Drawn on the level page over each level whose completed flag is set.
     */
    Image tickImage;

    public LevelSelectPageClassic() {
        super();
        // screenId 606 is also the view that the level page's back arrow reopens in
        // onPointerPressed.
        this.screenId = 606;
        lastAvailableWorld = 11;
        Log.print("ViewSelectWorld const.");
        // Order matters: computeUnlockedWorlds sets elapsed before buildWorldNodes reads it, and
        // loadImages loads the arrow and world images that initPositions and buildWorldNodes
        // measure, plus the font behind labelLineHeight.
        computeUnlockedWorlds();
        loadImages();
        initPositions();
        buildWorldNodes();
        buildWorldLists();
        buildCircleMarkers();

        touchBegan = new Vector3();
        touchEnded = new Vector3();

        // Dialog2 is set up here for the dialogs update raises and is disposed in unload.
        Dialog2.init();

        MainMenu.startMenuMusic();

        tickImage = new Image("images/levelSelect/tick.png");

        // The locked-level sound exists only with sound on. Every play and the unload check
        // lockedLevelSound for null.
        if (GameProgress.soundEnabled) {
            lockedLevelSound = new SoundEffect(100, "/audio/lockedLevel.ogg", 1);
        }

        // Start-up centring runs only when elapsed is above 1. The target is world elapsed, one
        // lower when unlockedLevels is a multiple of 5, except that elapsed 8 keeps world 8.
        // Example: 10 unlocked levels give elapsed 3 and target world 2; 12 give elapsed 3 and
        // target 3; 35 give elapsed 8 and target 8.
        if (elapsed > 1) {
            unlocked = true;
            animating = false;
            autoScrollFrames = 0;
            int targetWorld = elapsed;

            if (GameProgress.unlockedLevels % 5 == 0) {
                targetWorld = elapsed - 1;
            }
            if (elapsed == 8) {
                targetWorld = elapsed;
            }

            // worldIds 1 to 11 are unique, so exactly one node matches any target from 1 to 11 and
            // becomes autoScrollTarget with autoScrollStep -12.
            for (int index = 0; index < worldNodes.size(); index++) {
                Option option = (Option) worldNodes.get(index);
                if (option.worldId == targetWorld) {
                    autoScrollTarget = option;
                    Log.print("world.type " + option.worldId);
                    autoScrollStep = -12;
                }
            }
        }

        // Moves the whole carousel one screen left for each node listed before the target,
        // bringing the target's centre from screenWidth*(k-0.5) to screenWidth/2. Example: target
        // world 3 passes worlds 1 and 2, so every node shifts two screens left. The loop stops at
        // the target and makes it tier.
        if (unlocked) {
            for (int index = 0; index < worldNodes.size(); index++) {
                Option option = (Option) worldNodes.get(index);

                if (option.worldId == autoScrollTarget.worldId) {
                    tier = option.worldId;
                    break;
                } else {
                    for (int otherIndex = 0; otherIndex < worldNodes.size(); otherIndex++) {
                        Option other = (Option) worldNodes.get(otherIndex);
                        other.position.x -= GameManager.screenWidth;
                    }
                }
            }

            // Clearing unlocked here means the shifts above, not the auto-scroll branch in update,
            // place the target.
            unlocked = false;
        }

        Log.print("viewSelectWorld cont end ");
    }

    /**
     * Resets the static pendingAction flag shared by all instances.
     */
    public static void clearPendingAction() {
        pendingAction = false;
    }

    @Override
    public void paintGUI(PolygonSpriteBatch poly) {

    }

    @Override
    public void onKey(int keyCode) {

    }

    private void buildCircleMarkers() {
        pageMarkers = new ObjectList();
        // Eleven page markers, ids 1 to 11, sit in a row at 90% of screen height. x starts at 15%
        // of screenWidth and grows by 6.6666665% per marker, so marker 11 lands near 81.7%. paint
        // fills the marker whose id equals tier.
        Vector3 position = new Vector3(GameManager.screenWidth * 15.0f / 100.0f, GameManager.screenHeight * 90 / 100);
        Item item = new Item(1, position);
        pageMarkers.add(item);

        float offset = 15.0f + 6.6666665f;
        Vector3 item2Position = new Vector3(GameManager.screenWidth * offset / 100, GameManager.screenHeight * 90 / 100);
        Item item2 = new Item(2, item2Position);
        pageMarkers.add(item2);

        offset += 6.6666665f;
        Vector3 item3Position = new Vector3(GameManager.screenWidth * offset / 100, GameManager.screenHeight * 90 / 100);
        Item item3 = new Item(3, item3Position);
        pageMarkers.add(item3);

        offset += 6.6666665f;
        Vector3 item4Position = new Vector3(GameManager.screenWidth * offset / 100, GameManager.screenHeight * 90 / 100);
        Item item4 = new Item(4, item4Position);
        pageMarkers.add(item4);

        offset += 6.6666665f;
        Vector3 item5Position = new Vector3(GameManager.screenWidth * offset / 100, GameManager.screenHeight * 90 / 100);
        Item item5 = new Item(5, item5Position);
        pageMarkers.add(item5);

        offset += 6.6666665f;
        Vector3 item6Position = new Vector3(GameManager.screenWidth * offset / 100, GameManager.screenHeight * 90 / 100);
        Item item6 = new Item(6, item6Position);
        pageMarkers.add(item6);

        offset += 6.6666665f;
        Vector3 item7Position = new Vector3(GameManager.screenWidth * offset / 100, GameManager.screenHeight * 90 / 100);
        Item item7 = new Item(7, item7Position);
        pageMarkers.add(item7);

        offset += 6.6666665f;
        Vector3 item8Position = new Vector3(GameManager.screenWidth * offset / 100, GameManager.screenHeight * 90 / 100);
        Item item8 = new Item(8, item8Position);
        pageMarkers.add(item8);

        offset += 6.6666665f;
        Vector3 item9Position = new Vector3(GameManager.screenWidth * offset / 100, GameManager.screenHeight * 90 / 100);
        Item item9 = new Item(9, item9Position);
        pageMarkers.add(item9);

        offset += 6.6666665f;
        Vector3 item10Position = new Vector3(GameManager.screenWidth * offset / 100, GameManager.screenHeight * 90 / 100);
        Item item10 = new Item(10, item10Position);
        pageMarkers.add(item10);

        offset += 6.6666665f;
        Vector3 item11Position = new Vector3(GameManager.screenWidth * offset / 100, GameManager.screenHeight * 90 / 100);
        Item item11 = new Item(11, item11Position);
        pageMarkers.add(item11);
    }

    /**
     * Maps GameProgress.unlockedLevels to elapsed; buildWorldNodes unlocks each node whose worldId
     * is at most elapsed, world 8 aside. Ranges of five give worlds 1 to 7, then 36 to 40 give 9
     * and 41 to 50 give 10 and 11, skipping world 8, which is driven by unlockedXmasLevels.
     */
    private void computeUnlockedWorlds() {
        Log.print("unlocked Levels" + GameProgress.unlockedLevels);
        elapsed = 0;

        // Values of 5 or less, 0 and negatives included, give world 1.
        if (GameProgress.unlockedLevels <= 5) {
            elapsed = 1;
        } else if (GameProgress.unlockedLevels <= 10) {
            elapsed = 2;
        } else if (GameProgress.unlockedLevels <= 15) {
            elapsed = 3;
        } else if (GameProgress.unlockedLevels <= 20) {
            elapsed = 4;
        } else if (GameProgress.unlockedLevels <= 25) {
            elapsed = 5;
        } else if (GameProgress.unlockedLevels <= 30) {
            elapsed = 6;
        } else if (GameProgress.unlockedLevels <= 35) {
            elapsed = 7;
        } else if (GameProgress.unlockedLevels <= 40) {
            elapsed = 9;
        } else if (GameProgress.unlockedLevels <= 45) {
            elapsed = 10;
        } else if (GameProgress.unlockedLevels <= 50) {
            elapsed = 11;
        } else if (elapsed == 0) {
            GameProgress.unlockedLevels = 50;
            elapsed = 11;
        }

        // An exact multiple of 5 moves elapsed one world up: 5 gives 2 instead of 1, 35 gives 8
        // instead of 7, and 40 gives 10 instead of 9. 50 matches no case and stays 11.
        if (GameProgress.unlockedLevels == 5) {
            elapsed = 2;
        } else if (GameProgress.unlockedLevels == 10) {
            elapsed = 3;
        } else if (GameProgress.unlockedLevels == 15) {
            elapsed = 4;
        } else if (GameProgress.unlockedLevels == 20) {
            Log.print("World 5");
            elapsed = 5;
        } else if (GameProgress.unlockedLevels == 25) {
            Log.print("World 6");
            elapsed = 6;
        } else if (GameProgress.unlockedLevels == 30) {
            Log.print("World 7");
            elapsed = 7;
        } else if (GameProgress.unlockedLevels == 35) {
            elapsed = 8;
        } else if (GameProgress.unlockedLevels == 40) {
            elapsed = 10;
        } else if (GameProgress.unlockedLevels == 45) {
            elapsed = 11;
        }

        // With unlockedXmasLevels at 5, elapsed is raised to at least 9.
        if (GameProgress.unlockedXmasLevels == 5 && elapsed < 9) {
            elapsed = 9;
        }
    }

    /**
     * Rebuilds all eleven level lists from the current counters and then picks currentLevels for
     * tier, which lets onUserSelection call it after an unlock to refresh lock flags.
     */
    private void buildWorldLists() {
        levelLists = new ObjectList();
        levelLists.add(createWorldLevels(1));
        levelLists.add(createWorldLevels(2));
        levelLists.add(createWorldLevels(3));
        levelLists.add(createWorldLevels(4));
        levelLists.add(createWorldLevels(5));
        levelLists.add(createWorldLevels(6));
        levelLists.add(createWorldLevels(7));
        levelLists.add(createWorldLevels(8));
        levelLists.add(createWorldLevels(9));
        levelLists.add(createWorldLevels(10));
        levelLists.add(createWorldLevels(11));

        currentLevels = findCurrentLevels();
    }

    /**
     * Returns the levels of the first Bonus whose worldId equals tier, or null when none does.
     */
    private ObjectList findCurrentLevels() {
        for (int index = 0; index < levelLists.size(); index++) {
            Bonus bonus = (Bonus) levelLists.get(index);
            if (bonus.worldId == tier) {
                return bonus.levels;
            }
        }
        return null;
    }

    /**
     * Builds the five level buttons of world rank; ranks 1 to 11 map to the same worldType and any
     * other rank leaves worldType 0.
     */
    Bonus createWorldLevels(int rank) {
        int worldType = 0;
        switch (rank) {
            case 1:
                worldType = 1;
                break;
            case 2:
                worldType = 2;
                break;
            case 3:
                worldType = 3;
                break;
            case 4:
                worldType = 4;
                break;
            case 5:
                worldType = 5;
                break;
            case 6:
                worldType = 6;
                break;
            case 7:
                worldType = 7;
                break;
            case 8:
                worldType = 8;
                break;
            case 9:
                worldType = 9;
                break;
            case 10:
                worldType = 10;
                break;
            case 11:
                worldType = 11;
                break;
        }

        ObjectList levels = new ObjectList();
        // worlds after world 8 continue the regular level numbering; world 8 has its own counter
        int worldSlot = worldType;
        if (worldType >= 9) {
            worldSlot--;
        }
        // Level n of a regular world is unlocked when (slot-1)*5 + n is at most unlockedLevels.
        // Example: world 9 uses slot 8, so its level 1 needs 36 and level 5 needs 40; world 4
        // level 2 needs 17.
        boolean unlocked = ((worldSlot - 1) * 5) + 1 <= GameProgress.unlockedLevels;

        // World 8 ignores unlockedLevels: its level n is unlocked when unlockedXmasLevels is at
        // least n.
        if (worldType == 8) {
            unlocked = 1 <= GameProgress.unlockedXmasLevels;
        }

        // Levels 1 to 3 form a row near a quarter of screen height and levels 4 and 5 a second row
        // at 58%.
        Vector3 levelPosition = new Vector3(GameManager.screenWidth * 12 / 100, GameManager.screenHeight * 25 / 100);
        Upgrade level1 = new Upgrade(1, rank, levelPosition, unlocked);
        levels.add(level1);

        // The completion entry for worldId w and level n sits at index (w-1)*5 + n-1, so world 11
        // level 5 reads index 54; the level counts as completed when the stored value equals w.
        // Unlike the unlock test, this index uses the worldId and not the slot.
        int levelIndex = (level1.worldId - 1) * 5 + (level1.levelNumber - 1);
        level1.completed = GameProgress.levelProgressSet1[levelIndex] == level1.worldId;

        unlocked = ((worldSlot - 1) * 5) + 2 <= GameProgress.unlockedLevels;

        if (worldType == 8) {
            unlocked = 2 <= GameProgress.unlockedXmasLevels;
        }

        Vector3 levelPosition2 = new Vector3(GameManager.screenWidth * 36 / 100, GameManager.screenHeight * 24 / 100);
        Upgrade level2 = new Upgrade(2, rank, levelPosition2, unlocked);
        levels.add(level2);

        levelIndex = (level2.worldId - 1) * 5 + (level2.levelNumber - 1);
        level2.completed = GameProgress.levelProgressSet1[levelIndex] == level2.worldId;

        unlocked = ((worldSlot - 1) * 5) + 3 <= GameProgress.unlockedLevels;
        if (worldType == 8) {
            unlocked = 3 <= GameProgress.unlockedXmasLevels;
        }

        Vector3 levelPosition3 = new Vector3(GameManager.screenWidth * 60 / 100, GameManager.screenHeight * 25 / 100);
        Upgrade level3 = new Upgrade(3, rank, levelPosition3, unlocked);
        levels.add(level3);

        levelIndex = (level3.worldId - 1) * 5 + (level3.levelNumber - 1);
        level3.completed = GameProgress.levelProgressSet1[levelIndex] == level3.worldId;

        unlocked = ((worldSlot - 1) * 5) + 4 <= GameProgress.unlockedLevels;
        if (worldType == 8) {
            unlocked = 4 <= GameProgress.unlockedXmasLevels;
        }

        Vector3 levelPosition4 = new Vector3(GameManager.screenWidth * 23 / 100, GameManager.screenHeight * 58 / 100);
        Upgrade level4 = new Upgrade(4, rank, levelPosition4, unlocked);
        levels.add(level4);

        levelIndex = (level4.worldId - 1) * 5 + (level4.levelNumber - 1);
        level4.completed = GameProgress.levelProgressSet1[levelIndex] == level4.worldId;

        unlocked = ((worldSlot - 1) * 5) + 5 <= GameProgress.unlockedLevels;
        if (worldType == 8) {
            unlocked = 5 <= GameProgress.unlockedXmasLevels;
        }

        Vector3 levelPosition5 = new Vector3(GameManager.screenWidth * 50 / 100, GameManager.screenHeight * 58 / 100);
        Upgrade level5 = new Upgrade(5, rank, levelPosition5, unlocked);
        levels.add(level5);

        levelIndex = (level5.worldId - 1) * 5 + (level5.levelNumber - 1);
        level5.completed = GameProgress.levelProgressSet1[levelIndex] == level5.worldId;

        return new Bonus(rank, levels);
    }

    /**
     * World k sits at screenWidth * (100k - 50) / 100 minus half the node width, one screen apart
     * and each centred in its own screen. All node images are one Image, so world1Icon's width fits
     * every node.
     */
    private void buildWorldNodes() {
        worldNodes = new ObjectList();
        Log.print("UNLOCK WORLDS " + elapsed);

        Vector3 worldPosition = new Vector3((GameManager.screenWidth * 50 / 100) - (world1Icon.getWidth() / 2), GameManager.screenHeight * 20 / 100);
        Option option = new Option(worldPosition, 1, world1Icon, elapsed >= 1);
        worldNodes.add(option);

        Vector3 worldPosition2 = new Vector3((GameManager.screenWidth * 150 / 100) - (world1Icon.getWidth() / 2), GameManager.screenHeight * 20 / 100);
        Option option2 = new Option(worldPosition2, 2, world2Icon, elapsed >= 2);
        worldNodes.add(option2);

        Vector3 worldPosition3 = new Vector3((GameManager.screenWidth * 250 / 100) - (world1Icon.getWidth() / 2), GameManager.screenHeight * 20 / 100);
        Option option3 = new Option(worldPosition3, 3, world3Icon, elapsed >= 3);
        worldNodes.add(option3);

        Vector3 worldPosition4 = new Vector3((GameManager.screenWidth * 350 / 100) - (world1Icon.getWidth() / 2), GameManager.screenHeight * 20 / 100);
        Option option4 = new Option(worldPosition4, 4, world4Icon, elapsed >= 4);
        worldNodes.add(option4);

        Vector3 worldPosition5 = new Vector3((GameManager.screenWidth * 450 / 100) - (world1Icon.getWidth() / 2), GameManager.screenHeight * 20 / 100);
        Option option5 = new Option(worldPosition5, 5, world5Icon, elapsed >= 5);
        worldNodes.add(option5);

        Vector3 worldPosition6 = new Vector3((GameManager.screenWidth * 550 / 100) - (world1Icon.getWidth() / 2), GameManager.screenHeight * 20 / 100);
        Option option6 = new Option(worldPosition6, 6, world6Icon, elapsed >= 6);
        worldNodes.add(option6);

        Vector3 worldPosition7 = new Vector3((GameManager.screenWidth * 650 / 100) - (world1Icon.getWidth() / 2), GameManager.screenHeight * 20 / 100);
        Option option7 = new Option(worldPosition7, 7, world7Icon, elapsed >= 7);
        worldNodes.add(option7);

        Vector3 worldPosition8 = new Vector3((GameManager.screenWidth * 750 / 100) - (world1Icon.getWidth() / 2), GameManager.screenHeight * 20 / 100);
        // World 8 ignores elapsed: it is unlocked when any world-8 level is unlocked or when
        // unlockedLevels is exactly 35.
        Option option8 = new Option(worldPosition8, 8, world8Icon, GameProgress.unlockedXmasLevels >= 1 || GameProgress.unlockedLevels == 35);
        worldNodes.add(option8);

        Vector3 worldPosition9 = new Vector3((GameManager.screenWidth * 850 / 100) - (world1Icon.getWidth() / 2), GameManager.screenHeight * 20 / 100);
        Option option9 = new Option(worldPosition9, 9, worlds9To11Icon, elapsed >= 9);
        worldNodes.add(option9);

        Vector3 worldPosition10 = new Vector3((GameManager.screenWidth * 950 / 100) - (world1Icon.getWidth() / 2), GameManager.screenHeight * 20 / 100);
        Option option10 = new Option(worldPosition10, 10, worlds9To11Icon, elapsed >= 10);
        worldNodes.add(option10);

        Vector3 worldPosition11 = new Vector3((GameManager.screenWidth * 1050 / 100) - (world1Icon.getWidth() / 2), GameManager.screenHeight * 20 / 100);
        Option option11 = new Option(worldPosition11, 11, worlds9To11Icon, elapsed >= 11);
        worldNodes.add(option11);
    }

    /**
     * backArrowImage and forwardArrowImage must already be loaded. backArrowPosition sits at x 0, forwardArrowPosition one button
     * width from the right edge, and both sit one button height from screenHeight.
     */
    private void initPositions() {
        // Both titles share one centre point; paint shows only the one for the current page.
        worldTitlePosition = new Vector3(GameManager.screenWidth / 2, GameManager.screenHeight * 10 / 100);
        levelTitlePosition = new Vector3(GameManager.screenWidth / 2, GameManager.screenHeight * 10 / 100);

        backArrowPosition = new Vector3(0, GameManager.screenHeight - backArrowImage.getHeight());
        forwardArrowPosition = new Vector3(GameManager.screenWidth - forwardArrowImage.getWidth(), GameManager.screenHeight - forwardArrowImage.getHeight());
        // The exit button at the origin is drawn with backArrowImage and hit-tested with its size.
        exitArrowPosition = new Vector3(0, 0);
    }

    private void loadImages() {
        panel = new Image("images/levelSelect/background.png");
        selectWorldTitle = new Image("images/levelSelect/selectWorld.png");
        background = new Image("images/levelSelect/selectLevel.png");
        unlockBadge = new Image("images/levelSelect/unlock.png");

        lockIcon = (checkmark = (worlds9To11Icon = (world8Icon = (world7Icon = (world6Icon = (world5Icon = (world4Icon = (world3Icon = (world2Icon = (world1Icon = new Image("images/levelSelect/world.png")))))))))));

        // loadFont must run before labelLineHeight reads gameOverFont.
        loadFont();
        // labelLineHeight holds the font line height. paint lifts each world number label by three times
        // this value.
        labelLineHeight = gameOverFont.getLineHeight();

        forwardArrowImage = new Image("images/levelSelect/forward.png");
        backArrowImage = new Image("images/levelSelect/back.png");
        worldLockIcon = new Image("images/levelSelect/lock_world.png");
        levelLockIcon = new Image("images/levelSelect/locl_level.png");

        level1Icon = new Image("images/levelSelect/level1.png");
        level1AltIcon = new Image("images/levelSelect/level1Alt.png");
        level2Icon = new Image("images/levelSelect/level2.png");
        level2AltIcon = new Image("images/levelSelect/level2Alt.png");
        level3Icon = new Image("images/levelSelect/level3.png");
        level4Icon = new Image("images/levelSelect/level4.png");
        level5Icon = new Image("images/levelSelect/level5.png");

        markerForeground = new Image("images/levelSelect/circleFg.png");
        markerBackground = new Image("images/levelSelect/circleBg.png");
    }

    @Override
    public void update() {
        // onLevelTapped sets unlockPromptPending. The prompt is raised once on the next frame and the flag
        // is cleared. unlockPrice holds the price, so the shortfall is price minus fruits: 50 and
        // 30 give "need more 20". The answer to dialog 101 arrives in onUserSelection.
        if (unlockPromptPending) {
            // canAfford picks between the Yes/No dialog and the shortfall message; the
            // insufficient sound plays only on the shortfall path.
            if (PlayerInventory.canAfford(unlockPrice)) {
                Dialog2.showDialog(101, "Jungle Adventures ", "Would you like to unlock this level?", new String[]{"Yes", "No"});
            } else {
                String message = "Sorry you don't have sufficient Fruits need more " + (unlockPrice - PlayerInventory.getFruitCount());
                GameProgress.playInsufficientSound();
                Dialog2.showMessage("Sorry", message);
            }

            unlockPromptPending = false;
        }

        // While unlocked is set, every node moves by autoScrollStep each frame and autoScrollFrames counts
        // frames. The scroll stops at the tapped node (pendingOption) if one was picked, otherwise
        // at autoScrollTarget. It stops once that node's centre reaches screen centre, and the node
        // is then snapped exactly to centre.
        if (unlocked) {
            // autoScrollFrames counts frames so that onPointerPressed ignores presses until it
            // passes 93.
            autoScrollFrames++;
            for (int index = 0; index < worldNodes.size(); index++) {
                Option option = (Option) worldNodes.get(index);
                option.position.x += autoScrollStep;

                // The tapped-node test comes first, so a node picked in onPointerPressed overrides
                // autoScrollTarget; this branch also clears animating and autoScrollFrames, which
                // the target branch leaves alone.
                if (animating && pendingOption != null && pendingOption.worldId == option.worldId && option.position.x + option.image.getWidth() / 2 <= GameManager.screenWidth / 2) {
                    option.position.x = (GameManager.screenWidth / 2) - (option.image.getWidth() / 2);
                    autoScrollStep = 0;
                    unlocked = false;
                    tier = option.worldId;
                    animating = false;
                    autoScrollFrames = 0;
                    break;
                } else if (option.worldId == autoScrollTarget.worldId && autoScrollTarget.position.x + autoScrollTarget.image.getWidth() / 2 <= GameManager.screenWidth / 2) {
                    autoScrollTarget.position.x = (GameManager.screenWidth / 2) - (autoScrollTarget.image.getWidth() / 2);
                    autoScrollStep = 0;
                    unlocked = false;
                    tier = autoScrollTarget.worldId;
                    break;
                }
            }
        }

        // In pageState, 2001 is the world carousel, 2002 is the level page of world
        // tier, and 2003 switches to view targetViewId.
        if (pageState == 2001) {
            scrollWorlds();
            return;
        }

        // transitionToView is called on each update while pageState stays 2003; targetViewId is
        // 601 from openOverview or 602 from a level tap.
        if (pageState == 2003) {
            Log.print("changing to view " + targetViewId);
            GameProgress.transitionToView(targetViewId);
        }
    }

    /**
     * Moves every node by scrollSpeed each frame until the node for tier crosses screen centre in
     * the direction of travel: leftward speeds stop when its centre is at or left of
     * screenWidth/2, rightward ones at or right of it. centreWorld then gets the list, the node's
     * index and the speed, and scrollSpeed returns to 0, which moveNextWorld and movePrevWorld
     * need before another scroll. Nodes after the matched one are not moved in that frame. At
     * speed 0 a centred node meets the rightward test, so centreWorld runs each frame with speed
     * 0.
     */
    private void scrollWorlds() {
        int index = 0;
        while (true) {
            if (index < worldNodes.size()) {
                Option opt = (Option) worldNodes.get(index);
                opt.position.x += scrollSpeed;

                if (tier == opt.worldId) {
                    if (scrollSpeed < 0.0f) {
                        if (opt.position.x + opt.image.getWidth() / 2 <= GameManager.screenWidth / 2) {
                            centreWorld(worldNodes, index, scrollSpeed);
                            scrollSpeed = 0;
                            return;
                        }
                    } else if (opt.position.x + opt.image.getWidth() / 2 >= GameManager.screenWidth / 2) {
                        centreWorld(worldNodes, index, scrollSpeed);
                        scrollSpeed = 0;
                        return;
                    }
                }
                index++;
            } else {
                return;
            }
        }
    }

    @Override
    public void paint(PolygonSpriteBatch poly, float frameTime) {
        int index;
        // The panel and the exit button (backArrowImage at exitArrowPosition) are drawn on every
        // page.
        drawCentered(poly, panel, GameManager.screenWidth / 2, GameManager.screenHeight / 2);
        Image.draw(poly, backArrowImage, exitArrowPosition.x, exitArrowPosition.y);
        if (pageState == 2001) {
            drawAt(poly, selectWorldTitle, worldTitlePosition);

            // gameOverFont is reloaded if it is null, since the world labels below need it.
            if (gameOverFont == null) {
                loadFont();
            }

            for (int i = 0; i < worldNodes.size(); ++i) {
                Option option = (Option) worldNodes.get(i);
                Image.draw(poly, option.image, option.position.x, option.position.y, 0.0f, 0.0f, 0.0f, option.scaleX, option.scaleY);

                // Labels show i+1. The half-width divisor is 2.7 for one-digit numbers and 1.9 for
                // 10 and 11 (i above 8), which moves two-digit labels further left of the node
                // centre.
                float xPos = gameOverFont.getStringWidth("" + (i + 1)) / 2.7f;

                if (i > 8) {
                    xPos = gameOverFont.getStringWidth("" + (i + 1)) / 1.9f;
                }


                // The label's y is the node's y plus its height minus three line heights.
                gameOverFont.draw("" + (i + 1), poly, (option.position.x + (option.image.getWidth() / 2)) - xPos, option.position.y + option.image.getHeight() - labelLineHeight * 3);

                if (!(option.unlocked)) {
                    Image.draw(poly, worldLockIcon, (option.position.x + (option.image.getWidth() / 2)) - (worldLockIcon.getWidth() / 2), (option.position.y + (option.image.getHeight() / 2)) - (worldLockIcon.getHeight() / 2));
                }
            }
            // The back arrow is hidden on world 1 and the forward arrow on world 11, the ends of
            // the carousel; their hit tests in onPointerPressed still run.
            if (tier != 1) {
                Image.draw(poly, backArrowImage, backArrowPosition.x, backArrowPosition.y);
            }
            if (tier != 11) {
                Image.draw(poly, forwardArrowImage, forwardArrowPosition.x, forwardArrowPosition.y);
            }

            for (index = 0; index < pageMarkers.size(); ++index) {
                Item item = (Item) pageMarkers.get(index);
                Image.draw(poly, markerBackground, item.position.x, item.position.y);

                if (tier == item.id) {
                    Image.draw(poly, markerForeground, item.position.x, item.position.y);
                }
            }
        } else if (pageState == 2002) {
            drawAt(poly, background, levelTitlePosition);
            // enterWorld refreshes currentLevels from findCurrentLevels before it switches to page
            // 2002.
            for (index = 0; index < currentLevels.size(); ++index) {
                Upgrade level = (Upgrade) currentLevels.get(index);
                // Level 1 of world 3 uses level1AltIcon; every other button uses the icon of its
                // number.
                switch (level.levelNumber) {
                    case 1:
                        if (level.worldId == 3) {
                            Image.draw(poly, level1AltIcon, level.position.x, level.position.y);
                            break;
                        } else {
                            Image.draw(poly, level1Icon, level.position.x, level.position.y);
                            break;
                        }

                    case 2:
                        Image.draw(poly, level2Icon, level.position.x, level.position.y);
                        break;

                    case 3:
                        Image.draw(poly, level3Icon, level.position.x, level.position.y);
                        break;

                    case 4:
                        Image.draw(poly, level4Icon, level.position.x, level.position.y);
                        break;

                    case 5:
                        Image.draw(poly, level5Icon, level.position.x, level.position.y);
                        break;

                }

                // The tick is centred across the button and placed 60% down its height, using
                // level5Icon's size for every level.
                if (level.completed) {
                    Image.draw(poly, tickImage, level.position.x + level5Icon.getWidth() / 2 - tickImage.getWidth() / 2, level.position.y + level5Icon.getHeight() * 0.6f);
                }

                if (!(level.unlocked)) {
                    Image.draw(poly, levelLockIcon, (level.position.x + (level5Icon.getWidth() / 2)) - (levelLockIcon.getWidth() / 2), (level.position.y + (level5Icon.getHeight() / 2)) - (levelLockIcon.getHeight() / 2));
                    // A locked level gets the badge when its number divides the unlocked count
                    // minus a base, plus one. Worlds above 8 use base (tier-2)*5 because world 8
                    // is not counted, world 8 uses unlockedXmasLevels, lower worlds use
                    // (tier-1)*5. Example: tier 9 with 37 unlocked gives 37-35+1 = 3, so locked
                    // level 3 gets the badge. onLevelTapped applies the same tests.
                    if ((((GameProgress.unlockedLevels - ((tier - 2) * 5)) + 1) % level.levelNumber == 0) && tier > 8) {
                        Image.draw(poly, unlockBadge, (level.position.x + (level5Icon.getWidth() / 2)) - (unlockBadge.getWidth() / 2), level.position.y + (level5Icon.getHeight() * 0.75f));
                        // The price drawn beside the badge is unlockPrices[tier-1], the same value
                        // onLevelTapped stores in unlockPrice.
                        GameProgress.gameplayFont.draw("" + unlockPrices[tier - 1], poly, level.position.x + level5Icon.getWidth() * 0.61f, level.position.y + (level5Icon.getHeight() * 0.79f));
                    } else if ((((GameProgress.unlockedXmasLevels + 1) % level.levelNumber) == 0) && tier == 8) {
                        Image.draw(poly, unlockBadge, (level.position.x + (level5Icon.getWidth() / 2)) - (unlockBadge.getWidth() / 2), level.position.y + (level5Icon.getHeight() * 0.75f));
                        GameProgress.gameplayFont.draw("" + unlockPrices[tier - 1], poly, level.position.x + level5Icon.getWidth() * 0.61f, level.position.y + (level5Icon.getHeight() * 0.79f));
                    } else if ((((GameProgress.unlockedLevels - ((tier - 1) * 5)) + 1) % level.levelNumber == 0) && tier < 8) {
                        Image.draw(poly, unlockBadge, (level.position.x + (level5Icon.getWidth() / 2)) - (unlockBadge.getWidth() / 2), level.position.y + (level5Icon.getHeight() * 0.75f));
                        GameProgress.gameplayFont.draw("" + unlockPrices[tier - 1], poly, level.position.x + level5Icon.getWidth() * 0.64f, level.position.y + (level5Icon.getHeight() * 0.8f));
                    }
                }

                Image.draw(poly, backArrowImage, backArrowPosition.x, backArrowPosition.y);
            }
        }

        // The fruit counter is drawn on every page at 76% of width and 10% of height.
        Shop.renderFruitCounterAt(poly, StoreScreen.font, StoreScreen.bananaImage, GameManager.screenWidth * 0.76f, GameManager.screenHeight * 0.1f, 0.8f, 1.3f);
    }

    /**
     * Draws image centred on (x, y).
     */
    private void drawCentered(PolygonSpriteBatch poly, Image image, int x, int y) {
        Image.draw(poly, image, x - image.getWidth() / 2, y - image.getHeight() / 2);
    }

    /**
     * Like drawCentered, but takes the centre as a Vector3 and draws nothing for a null image.
     */
    private void drawAt(PolygonSpriteBatch poly, Image image, Vector3 position) {
        if (image != null) {
            Image.draw(poly, image, position.x - image.getWidth() / 2, position.y - image.getHeight() / 2);
        }
    }

    @Override
    public void onBackKey() {
        // Ignored while unlocked is set. On either page it leaves for view 601 through
        // openOverview; any other state only sets backRequested.
        if (!(unlocked)) {
            if (pageState == 2001) {
                openOverview();
            } else if (pageState == 2002) {
                openOverview();
            } else {
                backRequested = true;
            }
        }
    }

    @Override
    public void onUserSelection(int optionIndex, int dialogId) {
        // Option 0 of dialog 101 is Yes. World 8 raises unlockedXmasLevels and the rest raise
        // unlockedLevels, each by one and saved, which unlocks the level whose threshold equals
        // the new count. buildWorldLists then recomputes lock flags and currentLevels before
        // payFruits takes unlockPrice.
        if (dialogId == 101 && optionIndex == 0) {
            if (tier == 8) {
                GameProgress.unlockedXmasLevels++;
                GameProgress.saveUnlockedLevelsXmas();
            } else {
                GameProgress.unlockedLevels++;
                Log.print("Game.unLockedLevelXXXX" + GameProgress.unlockedLevels);
                GameProgress.saveUnlockedLevels();
            }
            buildWorldLists();
            PlayerInventory.payFruits(unlockPrice);
        }

        // purchaseStep 4 is handled once: it is set to -999 before option 0 starts native purchase
        // 40.
        if (purchaseStep == 4) {
            purchaseStep = -999;
            if (optionIndex == 0) {
                StoreManager.startNativePurchase(40, StorePopup.create(40, null));
            }
        }
    }

    @Override
    public int getTypeId() {
        return 1;
    }

    @Override
    public void onSwipe(int direction, int pointer) {
        if (!(unlocked)) {
            Log.print(" swipe .... ");
            // Swipe code 118 moves to the next world and 119 to the previous one, only on the
            // carousel and only while unlocked is clear.
            if (direction == 118) {
                if (pageState == 2001) {
                    moveNextWorld();
                }
            } else if (direction == 119) {
                if (pageState == 2001) {
                    movePrevWorld();
                }
            }
        }
    }

    @Override
    public void onTextInput(String text) {

    }

    @Override
    public void onTextEvent(String event) {

    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void unload() {
        // Releases what the constructor set up: Dialog2, images, positions, lists and touch
        // vectors. The eleven world-icon fields, checkmark and lockIcon all hold one Image, so
        // each alias is nulled.
        Dialog2.dispose();
        panel = null;
        background = null;
        selectWorldTitle = null;

        world5Icon = null;
        world4Icon = null;
        world3Icon = null;
        world2Icon = null;
        world1Icon = null;

        checkmark = null;

        worlds9To11Icon = null;
        world8Icon = null;
        world7Icon = null;
        world6Icon = null;
        lockIcon = null;

        level5Icon = null;
        level4Icon = null;
        level3Icon = null;
        level2AltIcon = null;
        level2Icon = null;
        level1AltIcon = null;
        level1Icon = null;

        backArrowImage = null;
        forwardArrowImage = null;
        levelLockIcon = null;
        worldLockIcon = null;

        markerBackground = null;
        markerForeground = null;

        levelTitlePosition = null;
        worldTitlePosition = null;
        forwardArrowPosition = null;
        backArrowPosition = null;
        exitArrowPosition = null;

        worldNodes = null;
        levelLists = null;
        pageMarkers = null;
        currentLevels = null;
        touchEnded = null;
        touchBegan = null;

        // lockedLevelSound exists only when sound was enabled at construction.
        if (lockedLevelSound != null) {
            lockedLevelSound.unload();
            lockedLevelSound = null;
        }
    }

    @Override
    public void onKeyReleased(int keyCode) {
    }

    @Override
    public void onPointerPressed(int touchIndex, int x, int y) {
        // During auto-scroll, presses do nothing for the first 93 frames; after that a press sets
        // animating and records the node under the finger, possibly null, which update uses as the
        // stop point. Buttons are never tested in this state.
        if (unlocked) {

            if (autoScrollFrames > 93) {
                animating = true;
                pendingOption = findNodeAt(x, y);
            }
            return;
        }

        // touchBegan is kept for onPointerReleased, which treats a short move as a tap.
        touchBegan.x = x;
        touchBegan.y = y;

        // Buttons are tested back, forward, then exit, so where padded boxes overlap the first
        // match wins. On the level page the back arrow reopens view 606 (screenId) instead of
        // scrolling.
        if (isInsideButton(x, y, backArrowPosition, backArrowImage)) {
            if (pageState == 2001) {
                movePrevWorld();
            } else {
                GameProgress.transitionToView(screenId);
                GameProgress.playClickSound();
            }
        } else if (isInsideButton(x, y, forwardArrowPosition, forwardArrowImage)) {
            // The forward arrow does nothing on the level page.
            if (pageState == 2001) {
                moveNextWorld();
            }
        } else if (isInsideButton(x, y, exitArrowPosition, backArrowImage)) {
            openOverview();
        }
    }

    /**
     * Sets state 2003 with target view 601, which update acts on in its next call.
     */
    private void openOverview() {
        pageState = 2003;
        targetViewId = 601;
        GameProgress.playClickSound();
    }

    /**
     * Opens the level page only for the node of the current tier, only with no scroll running
     * (scrollSpeed 0), with box edges included. A locked node plays lockedLevelSound if sound was
     * enabled at construction.
     */
    private void enterWorld(int x, int y) {

        for (int i = 0; i < worldNodes.size(); ++i) {
            Option opt = (Option) worldNodes.get(i);

            if ((tier == opt.worldId) && (scrollSpeed == 0) && (x >= opt.position.x) && (x <= opt.position.x + opt.image.getWidth()) && (y >= opt.position.y) && (y <= opt.position.y + opt.image.getHeight())) {
                if (opt.unlocked) {
                    pageState = 2002;
                    currentLevels = findCurrentLevels();
                    GameProgress.playClickSound();
                } else if (lockedLevelSound != null) {
                    lockedLevelSound.play();
                }
            }
        }
    }

    /**
     * Returns the first node whose box, edges included, contains the point, or null.
     */
    private Option findNodeAt(int x, int y) {
        for (int i = 0; i < worldNodes.size(); ++i) {
            Option opt = (Option) worldNodes.get(i);

            if ((x >= opt.position.x) && (x <= opt.position.x + opt.image.getWidth()) && (y >= opt.position.y) && (y <= opt.position.y + opt.image.getHeight())) {
                return opt;
            }
        }
        return null;
    }

    /**
     * Ignored while a scroll is running. Sets scrollSpeed -20 (nodes move left) and raises tier by
     * one up to 11; at 11 tier is unchanged but the speed is still set, and scrollWorlds ends it
     * on the first frame because the centred node crosses centre at once.
     */
    private void moveNextWorld() {
        if (scrollSpeed == 0) {
            scrollSpeed = -20;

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
            } else if (tier == 9) {
                tier = 10;
                GameProgress.playClickSound();
            } else if (tier == 10) {
                tier = 11;
                GameProgress.playClickSound();
            }
        }
    }

    /**
     * Mirror of moveNextWorld: speed +20 moves nodes right and tier drops by one down to 1; at 1
     * the speed is still set and scrollWorlds stops it on the first frame.
     */
    private void movePrevWorld() {
        if (scrollSpeed == 0) {
            scrollSpeed = 20;

            if (tier == 11) {
                tier = 10;
                GameProgress.playClickSound();
            } else if (tier == 10) {
                tier = 9;
                GameProgress.playClickSound();
            } else if (tier == 9) {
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
    public void onPointerReleased(int touchIndex, int x, int y) {
        if (!(unlocked)) {
            touchEnded.x = x;
            touchEnded.y = y;

            // A release counts as a tap only when MathUtils.manhattanDistance between press and
            // release points is at most 25, so swipes never open a world or a level.
            if (MathUtils.manhattanDistance(touchBegan, touchEnded) <= 25) {
                if (pageState == 2001) {
                    enterWorld(x, y);
                } else if (pageState == 2002) {
                    onLevelTapped(x, y);
                }
            }
        }
    }

    private void onLevelTapped(int x, int y) {
        // Every level in currentLevels is tested, with box edges excluded.
        for (int i = 0; i < currentLevels.size(); ++i) {
            Upgrade level = (Upgrade) currentLevels.get(i);

            // The hit box uses level1Icon's width and level1AltIcon's height for every level.
            if (x > level.position.x && x < level.position.x + level1Icon.getWidth() && y > level.position.y && y < level.position.y + level1AltIcon.getHeight()) {
                // An unlocked level stores tier and its number in GameplayScreen and leaves for
                // view 602. A locked level arms the prompt only if it passes paint's badge test
                // and no prompt is pending. Example: tier 2 with 7 unlocked gives 7-5+1 = 3, so
                // level 3 arms the prompt while levels 4 and 5 play the locked sound.
                if (level.unlocked) {
                    GameplayScreen.worldNumber = tier;
                    GameplayScreen.levelNumber = level.levelNumber;
                    pageState = 2003;
                    targetViewId = 602;
                    GameProgress.playClickSound();
                } else if ((((GameProgress.unlockedLevels - ((tier - 2) * 5)) + 1) % level.levelNumber == 0) && (tier > 8)
                        && !(unlockPromptPending)) {
                    GameProgress.playClickSound();
                    unlockPromptPending = true;
                    // purchaseStep becomes 1 and unlockPrice takes unlockPrices[tier-1], the price
                    // that update checks and quotes.
                    purchaseStep = 1;
                    unlockPrice = unlockPrices[tier - 1];
                } else if ((((GameProgress.unlockedXmasLevels + 1) % level.levelNumber) == 0) && tier == 8 && !unlockPromptPending) {
                    GameProgress.playClickSound();
                    unlockPromptPending = true;
                    purchaseStep = 1;
                    unlockPrice = unlockPrices[tier - 1];
                } else if ((((GameProgress.unlockedLevels - ((tier - 1) * 5)) + 1) % level.levelNumber == 0) && tier < 8
                        && !(unlockPromptPending)) {
                    GameProgress.playClickSound();
                    unlockPromptPending = true;
                    purchaseStep = 1;
                    unlockPrice = unlockPrices[tier - 1];
                } else if (lockedLevelSound != null) {
                    lockedLevelSound.play();
                }
            }
        }
    }

    @Override
    public void onPointerDragged(int touchIndex, int x, int y) {

    }

    /**
     * Tests the point against the image box grown by half the image width on every side, edges
     * excluded; the vertical padding also uses the width. For a 100-pixel-wide button at x 0 this
     * accepts x from -50 to 150, both exclusive.
     */
    public boolean isInsideButton(int x, int y, Vector3 position, Image image) {
        float padding = image.getWidth() / 2;

        return (x > position.x - padding) && (x < position.x + image.getWidth() + padding) && (y > position.y - padding) && (y < position.y + image.getHeight() + padding);
    }
}
