/*
 * Runs the world and level picker. The constructor loads images, lays out four world nodes one
 * screen width apart, builds a five-level list per world and jumps the strip to the newest open
 * world. viewState picks the mode: 2001 is the world strip, 2002 is the level grid of
 * selectedWorld, and 2003 hands off to nextViewId on the next update. Input handlers only set
 * flags or targets (scrollSpeed, comingSoonPending, unlockPending, backRequested). update and
 * slideWorlds then move the nodes, show dialogs and switch views, and onUserSelection applies the
 * dialog answers.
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

public class LevelSelectScreen2 extends LevelSelectView {

    /**
     * Set by a tap on a coming-soon world and cleared by showComingSoonDialog, so update shows the
     * dialog once per tap.
     */
    private boolean comingSoonPending;
    private boolean backRequested=false;
    /**
     * Loaded once in the constructor and drawn over every completed level in the level grid.
     */
    private final Image tickImage;

    ObjectList worldOptions;
    ObjectList focusMarkers;
    ObjectList worldLevelLists;
    int selectedWorld = 1;
    int unlockedWorlds;
    Option scrollTarget;
    Option targetOption;
    boolean targetLocked;
    int scrollTicks;
    int scrollStep;
    /**
     * 2001 shows the world strip, 2002 shows the levels of selectedWorld, and 2003 makes update
     * switch to nextViewId.
     */
    int viewState = 2001;
    int nextViewId;
    boolean unlockPending;
    /**
     * Fruit price captured when a locked level is tapped; it is shown in the unlock dialog and
     * charged when the player answers yes.
     */
    int pendingCost;
    int pendingType;
    /**
     * Where the pointer went down; onPointerReleased compares it with the release point to tell a
     * tap from a drag.
     */
    Vector3 touchStart;
    /**
     * Line height of gameOverFont, used to place each world's number near the bottom of its node.
     */
    int lineHeight;

    Image worldTitle, levelTitle, worldComingSoon, forwardArrow, backArrow, focusRing, focusBackground;
    Vector3 worldTitlePos, levelTitlePos, backPos, forwardPos, extraBackPos;

    public LevelSelectScreen2() {
        lastAvailableWorld=4;
        screenId=614;

        // Must run before buildWorldNodes, which reads unlockedWorlds to set each node's unlocked
        // flag.
        updateUnlockedWorlds();

        loadImages();
        // Must follow loadImages because the arrow positions are derived from the arrow image
        // sizes.
        initPositions();
        buildWorldNodes();
        buildLevelLists();
        buildFocusMarkers();

        tickImage=new Image("images/levelSelect/tick.png");

        touchStart=new Vector3();
        touchCurrent=new Vector3();

        Dialog2.init();

        MainMenu.startMenuMusic();
        if (GameProgress.soundEnabled)
        lockedSound=new SoundEffect(100,"/audio/lockedLevel.ogg",1);


        //move to new world
        if (unlockedWorlds>1) {
            scrolling=true;
            targetLocked=false;
            scrollTicks=0;
            // With more than one world open, the strip jumps to the newest world. When
            // unlockedLevels is a multiple of 5, updateUnlockedWorlds has already counted one
            // world ahead, so the target steps back one: 10 levels gives unlockedWorlds 3 and
            // target world 2. scrollTarget is assigned only when some node has worldId equal to
            // targetWorldId.
            final int targetWorldId = (GameProgress.unlockedLevels % 5 == 0) ? unlockedWorlds - 1 : unlockedWorlds;
            // The last node whose worldId matches wins, and it sets the leftward step used by the
            // animated scroll in update.
            for (int i = 0; i < worldOptions.size(); i++) {
                final Option world = (Option) worldOptions.get(i);
                if (world.worldId == targetWorldId) {
                    scrollTarget = world;
                    Log.log("world.type " + world.worldId);
                    scrollStep = -12;
                }
            }
        }

        // Needs scrollTarget from the block above. Every node before the target in list order
        // shifts the whole strip left by one screen width. For target world 3, two shifts put
        // world 3 at 250% - 2*100% = 50% of the width, which is the centre.
        if (scrolling){
            for (int i = 0; i < worldOptions.size(); i++) {
                final Option world = (Option) worldOptions.get(i);
                if (world.worldId == scrollTarget.worldId) {
                    selectedWorld=world.worldId;
                    break;
                }
                for (int j = 0; j < worldOptions.size(); j++) {
                    final Option item = (Option) worldOptions.get(j);
                    item.position.x-=GameManager.screenWidth;
                }
            }
            // Clearing the flag here makes the jump instant, so update does not also animate it.
            scrolling=false;
        }
    }

    /**
     * Places one dot per world 1..4 along the 90% height line, at 15%, 35.83%, 56.67% and 77.5% of
     * the width. paint draws the ring on the dot whose id equals selectedWorld.
     */
    private void buildFocusMarkers() {
        focusMarkers = new ObjectList();
        // horizontal distance between markers, in percent of the screen width
        final float spacing = 20.833334f;
        final float x1 = GameManager.screenWidth * 15.0f / 100.0f;
        final float y1 = GameManager.screenHeight * 90 / 100;
        final Vector3 pos1 = new Vector3(x1, y1);
        final Item item1 = new Item(1, pos1);
        focusMarkers.add(item1);
        final float percent2 = 15.0f + spacing;
        final float x2 = GameManager.screenWidth * percent2 / 100.0f;
        final float y2 = GameManager.screenHeight * 90 / 100;
        final Vector3 pos2 = new Vector3(x2, y2);
        final Item item2 = new Item(2, pos2);
        focusMarkers.add(item2);
        final float percent3 = percent2 + spacing;
        final float x3 = GameManager.screenWidth * percent3 / 100.0f;
        final float y3 = GameManager.screenHeight * 90 / 100;
        final Vector3 pos3 = new Vector3(x3, y3);
        final Item item3 = new Item(3, pos3);
        focusMarkers.add(item3);
        final float x4 = (spacing + percent3) * GameManager.screenWidth / 100.0f;
        final float y4 = GameManager.screenHeight * 90 / 100;
        final Vector3 pos4 = new Vector3(x4, y4);
        final Item item4 = new Item(4, pos4);
        focusMarkers.add(item4);
    }

    /**
     * Derives the open world count from unlockedLevels in two passes. The range chain gives 1 up
     * to 5 levels and 4 from 16 up. The exact-multiple chain then raises it by one. For example, 7
     * gives 2 and 10 gives 3, while 20 gives 5 and 25 gives 6.
     */
    private void updateUnlockedWorlds() {
        if (GameProgress.unlockedLevels <=5) {
            unlockedWorlds = 1;
        }
        else if (GameProgress.unlockedLevels <=10) {
            unlockedWorlds = 2;
        }
        else if (GameProgress.unlockedLevels <=15) {
            unlockedWorlds = 3;
        }
        else if (GameProgress.unlockedLevels <=20) {
            unlockedWorlds = 4;
        }
        else if (GameProgress.unlockedLevels >=20) {
            unlockedWorlds = 4;
        }



        // At an exact multiple of 5 the player has finished the last level of a world, so the next
        // world counts as open.
        if (GameProgress.unlockedLevels ==5) {
            unlockedWorlds = 2;
        }
        else if (GameProgress.unlockedLevels ==10) {
            unlockedWorlds = 3;
        }
        else if (GameProgress.unlockedLevels ==15) {
            unlockedWorlds = 4;
        }
        else if (GameProgress.unlockedLevels ==20) {
            unlockedWorlds = 5;
        }
        else if (GameProgress.unlockedLevels ==25) {
            unlockedWorlds = 6;
        }
        else if (GameProgress.unlockedLevels ==30) {
            unlockedWorlds = 7;
        }
        else if (GameProgress.unlockedLevels ==35) {
            unlockedWorlds = 8;
        }
        else if (GameProgress.unlockedLevels ==40) {
            unlockedWorlds = 9;
        }

    }

    /**
     * Rebuilds all four lists from the current GameProgress state, so calling it again after an
     * unlock refreshes both the locks and currentLevels.
     */
    private void buildLevelLists() {
        worldLevelLists = new ObjectList();
        worldLevelLists.add(buildWorldLevels(1));
        worldLevelLists.add(buildWorldLevels(2));
        worldLevelLists.add(buildWorldLevels(3));
        worldLevelLists.add(buildWorldLevels(4));
        currentLevels = findCurrentLevelList();
    }

    /**
     * Returns null when no list has worldId equal to selectedWorld.
     */
    private ObjectList findCurrentLevelList() {
        for (int i = 0; i < worldLevelLists.size(); i++) {
            final Bonus bonus = (Bonus) worldLevelLists.get(i);
            if (bonus.worldId == selectedWorld) return bonus.levels;
        }
        return null;
    }

    /**
     * Five levels in two rows, at 25% and 58% of the height. Level n of world w is unlocked once
     * (w-1)*5+n <= unlockedLevels, so world 2 level 3 needs 8. A worldId outside 1..4 leaves
     * worldSlot at 0, which drops its thresholds to -4..0.
     */
    Bonus buildWorldLevels(int worldId) {
        int worldSlot=0;
        switch(worldId){
            case 1:
                worldSlot=1;
                break;
            case 2:
                worldSlot=2;
                break;
            case 3:
                worldSlot=3;
                break;
            case 4:
                worldSlot=4;
                break;
        }

        final ObjectList upgrades = new ObjectList();
        final boolean isUnlocked1 = ((worldSlot-1) * 5+1 <= GameProgress.unlockedLevels) ? true : false;
        final Upgrade upgrade1 = new Upgrade(1, worldId, new Vector3(GameManager.screenWidth  * 12 / 100, GameManager.screenHeight  * 25 / 100), isUnlocked1);
        upgrades.add(upgrade1);
        // A level is marked completed when its slot in levelProgressSet3, at (worldId-1)*5 +
        // (level-1), holds the world's own id. World 2 level 3 reads index 7 and is completed when
        // that slot holds 2.
        upgrade1.completed = ((GameProgress.levelProgressSet3[((upgrade1.worldId - 1) * 5) + (upgrade1.levelNumber - 1)] == upgrade1.worldId) ? true : false);
        final boolean isUnlocked2 = ((worldSlot-1) * 5+2 <= GameProgress.unlockedLevels)? true : false;
        final Upgrade upgrade2 = new Upgrade(2, worldId, new Vector3(GameManager.screenWidth  * 36 / 100, GameManager.screenHeight  * 24 / 100), isUnlocked2);
        upgrades.add(upgrade2);
        upgrade2.completed = ((GameProgress.levelProgressSet3[((upgrade2.worldId - 1) * 5) + (upgrade2.levelNumber - 1)] == upgrade2.worldId) ? true : false);
        final boolean isUnlocked3 = ((worldSlot-1) * 5+3 <= GameProgress.unlockedLevels) ? true : false;
        final Upgrade upgrade3 = new Upgrade(3, worldId, new Vector3(GameManager.screenWidth  * 60 / 100, GameManager.screenHeight  * 25 / 100), isUnlocked3);
        upgrades.add(upgrade3);
        upgrade3.completed = ((GameProgress.levelProgressSet3[((upgrade3.worldId - 1) * 5) + (upgrade3.levelNumber - 1)] == upgrade3.worldId) ? true : false);
        final boolean isUnlocked4 = ((worldSlot-1) * 5+4 <= GameProgress.unlockedLevels) ? true : false;
        final Upgrade upgrade4 = new Upgrade(4, worldId, new Vector3(GameManager.screenWidth  * 23 / 100, GameManager.screenHeight  * 58 / 100), isUnlocked4);
        upgrades.add(upgrade4);
        upgrade4.completed = ((GameProgress.levelProgressSet3[((upgrade4.worldId - 1) * 5) + (upgrade4.levelNumber - 1)] == upgrade4.worldId) ? true : false);
        final boolean isUnlocked5 = ((worldSlot-1) * 5+5 <= GameProgress.unlockedLevels) ? true : false;
        final Upgrade upgrade5 = new Upgrade(5, worldId, new Vector3(GameManager.screenWidth  * 50 / 100, GameManager.screenHeight  * 58 / 100), isUnlocked5);
        upgrades.add(upgrade5);
        upgrade5.completed = ((GameProgress.levelProgressSet3[((upgrade5.worldId - 1) * 5) + (upgrade5.levelNumber - 1)] == upgrade5.worldId) ? true : false);
        return new Bonus(worldId, upgrades);
    }



    /**
     * Centres are at 50%, 150%, 250% and 350% of the screen width, so only world 1 starts on
     * screen. A node is unlocked when unlockedWorlds is at least its id. Every offset uses
     * worldImage1's width, which loadImages sets to the same Image for every world slot.
     */
    private void buildWorldNodes() {
        worldOptions = new ObjectList();
        final Option world1 = new Option(new Vector3(GameManager.screenWidth  * 50 / 100 - worldImage1.getWidth() / 2,
                GameManager.screenHeight  * 20 / 100), 1, worldImage1, ((unlockedWorlds  >= 1)? true : false));
        Log.log("position of world in set up " + world1.worldId + "   " + world1.position.x );
        worldOptions.add(world1);
        final Option world2 = new Option(new Vector3(GameManager.screenWidth  * 150 / 100 - worldImage1.getWidth() / 2,
                GameManager.screenHeight  * 20 / 100), 2, worldImage2, ((unlockedWorlds  >= 2)? true : false));
        worldOptions.add(world2);
        final Option world3 = new Option(new Vector3(GameManager.screenWidth  * 250 / 100 - worldImage1.getWidth() / 2,
                GameManager.screenHeight  * 20 / 100), 3, worldImage3, ((unlockedWorlds  >= 3)? true : false));
        worldOptions.add(world3);
        final Option world4 = new Option(new Vector3(GameManager.screenWidth  * 350 / 100 - worldImage1.getWidth() / 2,
                GameManager.screenHeight  * 20 / 100), 4, worldImage4, ((unlockedWorlds  >= 4)? true : false));
        worldOptions.add(world4);
    }

    /**
     * Both titles share one point at the top centre. backPos and forwardPos sit in the two corners
     * at y = screenHeight minus the arrow height, and extraBackPos is the origin.
     */
    private void initPositions() {
        worldTitlePos = new Vector3(GameManager.screenWidth /2 ,
                GameManager.screenHeight *10/100);
        levelTitlePos = new Vector3(GameManager.screenWidth /2 ,
                GameManager.screenHeight *10/100);
        backPos=new Vector3(0,GameManager.screenHeight -backArrow.getHeight());
        forwardPos=new Vector3(GameManager.screenWidth -forwardArrow.getWidth(),GameManager.screenHeight -forwardArrow.getHeight());
        extraBackPos=new Vector3(0,0);
    }

    private void loadImages() {
        background=new Image("images/levelSelect/background.png");
        worldTitle=new Image("images/levelSelect/selectWorld.png");
        levelTitle=new Image("images/levelSelect/selectLevel.png");
        unlockImage=new Image("images/levelSelect/unlock.png");
        // One Image instance is shared by every world slot, so all nodes have the same size.
        worldImage5=worldImage4=worldImage3=worldImage2=worldImage1=worldImage6=worldImage7=worldImage8=worldImage9=worldImage10=worldImage11=new Image("images/levelSelect/world.png");
        loadFont();
        worldComingSoon = new Image("images/levelSelect/world_coming_soon.png");
        forwardArrow=new Image("images/levelSelect/forward.png");
        backArrow=new Image("images/levelSelect/back.png");
        lockWorldImage=new Image("images/levelSelect/lock_world.png");
        lockLevelImage=new Image("images/levelSelect/locl_level.png");
        level1Image=new Image("images/levelSelect/level1.png");
        level1AltImage=new Image("images/levelSelect/level1Alt.png");
        level2Image=new Image("images/levelSelect/level2.png");
        level2AltImage=new Image("images/levelSelect/level2Alt.png");
        level3Image=new Image("images/levelSelect/level3.png");
        level4Image=new Image("images/levelSelect/level4.png");
        level5Image=new Image("images/levelSelect/level5.png");
        focusRing=new Image("images/levelSelect/circleFg.png");
        focusBackground=new Image("images/levelSelect/circleBg.png");
        // gameOverFont must exist at this point; loadFont above is expected to set it.
        lineHeight=gameOverFont.getLineHeight();
    }

    @Override
    public void update() {
        // The back key on the level list only raises backRequested; like the back arrow there, it
        // switches to screenId (614) here.
        if (backRequested) {
            backRequested = false;
            GameProgress.transitionToView(screenId);
            GameProgress.playClickSound();
        }
        // Shows the dialog from update rather than from the touch handler, one frame after the
        // tap.
        if (comingSoonPending){
            showComingSoonDialog();
        }

        // The answer to dialog 110 comes back through onUserSelection. When the player is short,
        // the message shows the shortfall, pendingCost minus the current fruit count. Either way
        // the flag is cleared so the prompt appears only once.
        if (unlockPending){
            if (PlayerInventory.canAfford(pendingCost))
                Dialog2.showDialog(110, "Jungle Adventures ", "Would you like to unlock this level?", new String[] {"Yes", "No"});
            else Dialog2.showMessage("Sorry", "Sorry you don't have sufficient Fruits need more "+ (pendingCost -PlayerInventory.getFruitCount()));

            unlockPending=false;
        }

        // Animated scroll that moves every node by scrollStep each tick. It stops when the chosen
        // node's centre reaches or passes the screen centre, and that node is then snapped to the
        // centre and becomes selectedWorld.
        if (scrolling) {
            ++scrollTicks;
            for (int i = 0; i < worldOptions.size(); i++) {
                final Option world = (Option) worldOptions.get(i);
                world.position.x += scrollStep;
                // targetOption comes from a tap after 93 ticks of scrolling, so the player can
                // stop on a node other than scrollTarget.
                if (targetLocked) {
                    if ((targetOption != null) && targetOption.worldId == world.worldId) {
                        if ((world.position.x + world.image.getWidth() / 2) <= GameManager.screenWidth /2) {
                            world.position.x = (GameManager.screenWidth /2 - world.image.getWidth() / 2);
                            scrollStep = 0;
                            scrolling = false;
                            selectedWorld = world.worldId;
                            targetLocked = false;
                            scrollTicks = 0;
                            break;
                        }
                    }
                }
                // Reads scrollTarget on every node, so scrollTarget must be set whenever scrolling
                // is true.
                if (world.worldId == scrollTarget.worldId) {
                    if ((scrollTarget.position.x + scrollTarget.image.getWidth() / 2) <= GameManager.screenWidth /2) {
                        scrollTarget.position.x = (GameManager.screenWidth /2 - scrollTarget.image.getWidth() / 2);
                        scrollStep = 0;
                        scrolling = false;
                        selectedWorld = scrollTarget.worldId;
                        break;
                    }
                }

            }
        }
        if (viewState == 2001) {
            slideWorlds();
        }
        else if (viewState == 2003) {
            // Runs on every update while viewState is 2003; nextViewId is 601 after exitToMainMenu
            // and 602 after a level is picked.
            GameProgress.transitionToView(nextViewId);
        }
    }

    /**
     * Moves all nodes by scrollSpeed until the centre of the selected node crosses the screen
     * centre in the direction of travel. centreWorld then snaps it and scrollSpeed is reset to 0.
     * Returning early leaves the nodes after index i unmoved this frame. From world 1 on an 800px
     * screen, world 2's centre starts at 1200 and at -20 per frame it reaches 400 after 40 frames.
     * When scrollSpeed is 0 the loop only re-checks positions.
     */
    private void slideWorlds() {
        for (int i = 0; i < worldOptions.size(); i++) {
            final Option world = (Option) worldOptions.get(i);
            world.position.x += scrollSpeed;
            if (this.selectedWorld == world.worldId) {
                // Moving left (negative speed) the node must reach the centre from the right;
                // moving right it must reach it from the left.
                if (scrollSpeed < 0.0f) {
                    if ((world.position.x + world.image.getWidth() / 2) <= GameManager.screenWidth /2) {
                        centreWorld(worldOptions, i, scrollSpeed);
                        scrollSpeed =0;
                        return;
                    }
                    continue;
                } else {
                    if ((world.position.x + world.image.getWidth() / 2) >= GameManager.screenWidth /2){
                        centreWorld(worldOptions, i, scrollSpeed);
                        scrollSpeed =0;
                        return;
                    }
                    continue;
                }
            }
        }

    }

    @Override
    public void paintGUI(PolygonSpriteBatch batch){

    }

    @Override
    public void paint(PolygonSpriteBatch batch,float gameTime) {
        drawCenteredAt(batch,background, GameManager.screenWidth /2, GameManager.screenHeight /2);
        // The corner back control is drawn twice, 25px apart. Taps on it are caught by the
        // extraBackPos test in onPointerPressed.
        Image.draw(batch,backArrow, extraBackPos.x, extraBackPos.y);
        Image.draw(batch,backArrow,extraBackPos.x+25, extraBackPos.y);
        if (viewState==2001){
            drawCenteredAtPoint(batch,worldTitle,worldTitlePos);
            if (gameOverFont==null)
                loadFont();

            for (int i = 0; i < worldOptions.size(); i++) {
                final Option op=(Option) worldOptions.get(i);

                // A coming-soon node shows its own image with no number and no lock.
                if (op.comingSoon){
                    Image.draw(batch,worldComingSoon, op.position.x, op.position.y, 0, 0.0f, 0.0f, op.scaleX, op.scaleY);
                }
                else{
                    Image.draw(batch,op.image, op.position.x, op.position.y, 0, 0.0f, 0.0f, op.scaleX, op.scaleY);
                    // The number is i+1, the node's position in the list, not its worldId.
                    gameOverFont.draw("" + (i + 1), batch, op.position.x+op.image.getWidth() / 2-gameOverFont.getStringWidth(""+(i+1))/2.7f,op.position.y + op.image.getHeight() -lineHeight*3);

                }

                if (!op.unlocked&&!op.comingSoon) Image.draw(batch,lockWorldImage, op.position.x+op.image.getWidth() / 2-lockWorldImage.getWidth() / 2,op.position.y + op.image.getHeight() / 2 - lockWorldImage.getHeight() / 2);
            }

            //draw world arrow
            if (selectedWorld!=1) Image.draw(batch,backArrow, backPos.x, backPos.y);
           if (selectedWorld!=9)  Image.draw(batch,forwardArrow, forwardPos.x, forwardPos.y);

            for (int i = 0; i < focusMarkers.size(); i++) {
                final Item focusMarker=(Item) focusMarkers.get(i);
                Image.draw(batch,focusBackground,focusMarker.position.x,focusMarker.position.y);

                if (selectedWorld==focusMarker.id)
                    Image.draw(batch,focusRing,focusMarker.position.x,focusMarker.position.y);
            }

        }
        else if (viewState==2002){
            drawCenteredAtPoint(batch,levelTitle,levelTitlePos);
            for (int i = 0; i < currentLevels.size(); i++) {
               final Upgrade level=(Upgrade) currentLevels.get(i);
                switch (level.levelNumber){
                    case 1:
                        if (level.worldId==3)
                            Image.draw(batch,level1AltImage, level.position.x, level.position.y);
                        else
                            Image.draw(batch,level1Image, level.position.x, level.position.y);
                        break;
                    case 2:
                        Image.draw(batch,level2Image, level.position.x, level.position.y);
                        break;
                    case 3:
                        Image.draw(batch,level3Image, level.position.x, level.position.y);
                        break;
                    case 4:
                        Image.draw(batch,level4Image, level.position.x, level.position.y);
                        break;
                    case 5:
                        Image.draw(batch,level5Image, level.position.x, level.position.y);
                        break;
                }

                if (!level.unlocked) {
                    // The lock and badge are centred using level5Image's size, so every level
                    // image is assumed to share those dimensions.
                    Image.draw(batch,lockLevelImage,level.position.x+level5Image.getWidth() / 2 - lockLevelImage.getWidth() / 2,
                            level.position.y+level5Image.getHeight() / 2 - lockLevelImage.getHeight() / 2);
                    // Shows the price badge on the level whose number divides the levels unlocked
                    // in this world plus one. With 7 levels unlocked in world 2, 7-5+1 = 3, so
                    // locked level 3 gets the badge and levels 4 and 5 do not. selectLevelAt uses
                    // the same test to decide which locked level can be bought.
                    if ((GameProgress.unlockedLevels-((selectedWorld-1)*5)+1) % (level.levelNumber) == 0){
                        Image.draw(batch,unlockImage,level.position.x+level5Image.getWidth() / 2 - unlockImage.getWidth() / 2,
                                level.position.y+level5Image.getHeight() * 0.75f);
                        GameProgress.gameplayFont.draw("" + unlockPrices[selectedWorld -1], batch,
                                level.position.x+level5Image.getWidth() * 0.64f,level.position.y + level5Image.getHeight()*0.8f);
                    }
                }

                if (level.completed) Image.draw(batch,tickImage,level.position.x+level5Image.getWidth() / 2-tickImage.getWidth()/2,
                        level.position.y + level5Image.getHeight() * 0.6f);

                Image.draw(batch,backArrow, backPos.x, backPos.y);
            }

        }

        // Drawn in every view state, in the top right area of the screen.
        Shop.renderFruitCounterAt(batch, StoreScreen.font, StoreScreen.bananaImage, 0.76f * GameManager.screenWidth, 0.1f * GameManager.screenHeight, 0.8f, 1.3f);

    }

    private void drawCenteredAt(PolygonSpriteBatch batch,final Image img, int x, int y) {
        Image.draw(batch,img, (x - img.getWidth() / 2), (y - img.getHeight() / 2));
    }

    private void drawCenteredAtPoint(PolygonSpriteBatch batch,final Image img, Vector3 pos) {
        Image.draw(batch,img, (pos.x - img.getWidth() / 2), (pos.y - img.getHeight() / 2));
    }

    @Override
    public void onKey(int keyCode) {

    }

    @Override
    public void onKeyReleased(int keyCode) {

    }

    /**
     * While scrolling, presses are ignored except to pick a stop target once more than 93 ticks
     * have passed. findNodeAt may return null, and then only scrollTarget can end the scroll.
     * Otherwise the press point is stored for tap detection on release, and the arrows act
     * immediately. The tests run in order, so the first matching area wins.
     */
    @Override
    public void onPointerPressed(int index, int x, int y) {
        if (scrolling){
            if (this.scrollTicks >93) {
                targetLocked = true;
                targetOption = this.findNodeAt(x, y);
            }
            return;
        }
        touchStart.x = x;
        touchStart.y = y;
        if (hitTest(x,y,backPos,backArrow)){
            // In the world view the back arrow steps to the previous world; in the level view it
            // returns to screenId, this screen.
            if (viewState==2001){
                selectPreviousWorld();
            }
            else{
                GameProgress.transitionToView(screenId);
                GameProgress.playClickSound();
            }
        }
        else if (hitTest(x,y,forwardPos,forwardArrow)){
            if (viewState==2001)
                selectNextWorld();
        }
        else if (hitTest(x,y,extraBackPos,backArrow)){
            exitToMainMenu();
        }
    }

    /**
     * Defers the switch: update performs the transition to view 601 on its next call.
     */
    private void exitToMainMenu() {
        viewState = 2003;
        nextViewId = 601;
       GameProgress.playClickSound();
    }

    /**
     * Only the selected, centred node reacts, and only while scrollSpeed is 0, so taps during a
     * slide are ignored. An open world switches to its level grid. A locked one plays the locked
     * sound, and a coming-soon world queues the dialog for update.
     */
    private void selectWorldNode(int x, int y) {
        for (int i = 0; i < worldOptions.size(); i++) {
            final Option world = (Option) worldOptions.get(i);
            if (this.selectedWorld == world.worldId && scrollSpeed == 0.0f && x >= world.position.x && x <= world.position.x + world.image.getWidth() && y >= world.position.y && y <= world.position.y + world.image.getHeight()) {
                if (world.unlocked && !world.comingSoon) {
                    viewState = 2002;
                    currentLevels = findCurrentLevelList();
                   GameProgress.playClickSound();
                }
                else{
                    if (lockedSound!=null)
                    lockedSound.play();

                    if (world.comingSoon){
                        if (!comingSoonPending){
                            comingSoonPending=true;
                        }
                    }
                }
            }
        }
    }

    private void showComingSoonDialog() {
        Dialog2.showDialog(112, "Coming Soon!", "New worlds would be added soon, would you like to play old worlds?", new String[]{"yes", "no"});
        comingSoonPending=false;
    }

    /**
     * Returns the first node in list order whose image bounds contain the point, or null.
     */
    private Option findNodeAt(int x, int y) {
        for (int i = 0; i < worldOptions.size(); i++) {
            final Option item = (Option)worldOptions.get(i);
            if (x >= item.position.x && x <= item.position.x + item.image.getWidth() && y >= item.position.y && y <= item.position.y + item.image.getHeight())
                return item;
        }
        return null;
    }

    /**
     * Acts only while no slide is running. The speed is set even on world 4, where selectedWorld
     * stays unchanged. The next slideWorlds then finds world 4 already at the centre, and the
     * slide stops after one frame with no click sound.
     */
    private void selectNextWorld() {
        if (scrollSpeed == 0.0f) {
            scrollSpeed = -20.0f;
            if (selectedWorld ==1) {
                selectedWorld =2;
                GameProgress.playClickSound();

            }
            else if (selectedWorld ==2) {
                selectedWorld =3;
                GameProgress.playClickSound();

            }
            else if (selectedWorld ==3) {
                selectedWorld =4;
                GameProgress.playClickSound();

            }
        }
    }

    /**
     * Mirror of selectNextWorld: it slides right at +20 and stops at world 1.
     */
    private void selectPreviousWorld() {
        if (scrollSpeed == 0.0f) {
            scrollSpeed = 20.0f;
            if (selectedWorld ==4) {
                selectedWorld =3;
                GameProgress.playClickSound();

            }
            else if (selectedWorld ==3) {
                selectedWorld =2;
                GameProgress.playClickSound();

            }
            else if (selectedWorld ==2) {
                selectedWorld =1;
                GameProgress.playClickSound();

            }
        }
    }

    /**
     * A release within 25px Manhattan distance of the press counts as a tap. For example, a press
     * at (100,100) and release at (110,112) gives 22, a tap. Longer movements are left to onSwipe.
     */
    @Override
    public void onPointerReleased(int index, int x, int y) {
        if (scrolling) return;

        touchCurrent.x=x ;
        touchCurrent.y=y ;
        if (MathUtils.manhattanDistance(touchStart,touchCurrent)<=25){
            if (viewState==2001)
                selectWorldNode( x, y);
            else if (viewState==2002){
              selectLevelAt(x,y);
            }
        }
    }

    /**
     * Hit boxes use level1Image's width and level1AltImage's height, with strict bounds, so a
     * touch exactly on an edge misses. An unlocked level is stored in GameplayScreen and leads to
     * view 602 on the next update. The one locked level that passes the badge test queues a
     * purchase at the world's price, unless one is already pending. Any other locked level only
     * plays the locked sound.
     */
    private void selectLevelAt(int x, int y) {
        for (int i = 0; i < currentLevels.size(); i++) {
            final Upgrade level=(Upgrade) currentLevels.get(i);
            if (x>level.position.x&&x<level.position.x+level1Image.getWidth()&&y>level.position.y&&y<level.position.y+level1AltImage.getHeight()){
                if (level.unlocked){
                    GameplayScreen.worldNumber = selectedWorld;
                    GameplayScreen.levelNumber = level.levelNumber;
                    viewState = 2003;
                    nextViewId = 602;
                    GameProgress.playClickSound();
                }
                else if ((GameProgress.unlockedLevels-((selectedWorld-1)*5)+1) % (level.levelNumber) == 0 && !unlockPending){
                    GameProgress.playClickSound();
                    unlockPending = true;
                    pendingType = 1;
                    pendingCost = unlockPrices[selectedWorld -1];
                }
                else{
                    if (lockedSound!=null)
                    lockedSound.play();
                }
            }
        }
    }

    @Override
    public void onPointerDragged(int index, int x, int y) {

    }

    /**
     * Grows the image rectangle by half its width on every side to make small arrows easier to
     * hit. A 64px-wide arrow at (0,0) accepts x strictly between -32 and 96.
     */
    public boolean hitTest(int x,int y,Vector3 pos,Image img){
        float scale=img.getWidth()/2;
        if (x>pos.x-scale && x<pos.x+img.getWidth()+scale && y>pos.y-scale && y<pos.y+img.getHeight()+scale)
        return true;

        return false;
    }
    /**
     * Ignored while scrolling. In the world view it leaves for the main menu; in the level view it
     * sets a flag that update turns into a return to this screen.
     */
    @Override
    public void onBackKey(){
        if (!scrolling){
            if (viewState==2001)
                exitToMainMenu();
            else backRequested=true;
        }
    }

    /**
     * Selection 0 is the first button ("Yes"). For dialog 110 it unlocks one more level, saves it
     * and rebuilds the lists so the grid shows the new lock state, then charges pendingCost. For
     * dialog 112 the screen is unloaded before switching to view 606.
     */
    @Override
    public void onUserSelection(int selection, int scenarioId) {

        if (scenarioId == 110 && selection == 0){
            GameProgress.unlockedLevels++;
            GameProgress.saveUnlockedLevelsU3();
            buildLevelLists();
            PlayerInventory.payFruits(pendingCost);
        }
        else if (scenarioId == 112 && selection == 0){
            unload();
            GameProgress.transitionToView(606);
        }
    }

    /**
     * 118 moves to the next world and 119 to the previous one, only in the world view and never
     * during an animated scroll.
     */
    @Override
    public void onSwipe(int direction, int pointer) {
        if (scrolling)return;
        Log.log(" swipe .... ");
        if (direction==118){

            if (viewState==2001){
                selectNextWorld();
            }
        }
        else if (direction==119){
            if (viewState==2001){
                selectPreviousWorld();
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
     * Drops the image, position and list references and unloads the locked sound. paint and update
     * read these fields, so the screen should not be painted or updated afterwards.
     */
    @Override
    public void unload() {

        Dialog2.dispose();
        this.background = null;
        this.levelTitle = null;
        worldTitle = null;
        this.worldImage5 = null;
        worldImage4 = null;
        worldImage3 = null;
        worldImage2 = null;
        worldImage1 = null;
        this.worldComingSoon = null;
        this.worldImage9 = null;
        this.worldImage8 = null;
        this.worldImage7 = null;
        this.worldImage6 = null;
        this.level5Image = null;
        this.level4Image = null;
        this.level3Image = null;
        level2AltImage = null;
        this.level2Image = null;
        level1AltImage = null;
        this.level1Image = null;
        this.backArrow = null;
        this.forwardArrow = null;
        this.lockLevelImage = null;
        lockWorldImage = null;
        focusBackground = null;
        focusRing = null;
        levelTitlePos = null;
        worldTitlePos = null;
        this.forwardPos = null;
        this.backPos = null;
        this.extraBackPos = null;
        worldOptions = null;
        worldLevelLists = null;
        this.focusMarkers = null;
        this.currentLevels = null;
        touchCurrent = null;
        this.touchStart = null;
        if (lockedSound!=null) {
            lockedSound.unload();
            lockedSound = null;
        }
    }

    @Override
    public void onTextInput(String text) {

    }

    @Override
    public void onTextEvent(String text) {

    }
}
