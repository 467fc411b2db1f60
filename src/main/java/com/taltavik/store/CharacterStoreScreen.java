/*
 * Shows the character-skin page of the store. A Spine skeleton loaded in the constructor supplies
 * bone positions, and each onEnter builds five product slots at those bones and marks the one
 * matching the saved costume. Each frame, update advances the skeleton, applies held arrow buttons
 * as synthetic drags, updates the slots and snaps the scroll when no pointer is down; render then
 * draws the skeleton and the slots. Touch handlers share scroll state with the base class and
 * arrow, back and buy button state with StoreScreen statics, with -999 in scrollPointerId meaning
 * no pointer owns the scroll.
 */
package com.taltavik.store;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.taltavik.engine.Button2;
import com.taltavik.engine.GameScreen;
import com.taltavik.engine.Input2;
import com.taltavik.gameplay.AssetLoader;
import com.taltavik.gameplay.GameConfig;
import com.taltavik.gameplay.GameProgress;
import com.taltavik.gameplay.PlayerCharacter;
import com.taltavik.gameplay.PlayerInventory;
import com.taltavik.graphics.InputListener;
import com.taltavik.graphics.Log;
import com.taltavik.graphics.SpineSkeleton;
import com.taltavik.d.storepopup.BasePopupScreen;

public class CharacterStoreScreen extends BaseStoreScreen implements InputListener {
    /**
     * Only read in this class: during the tutorial, if any of these is true, onTouchUp ignores
     * every touch.
     */
    public static boolean bladeChosen = false;
    public static boolean girlChosen = false;
    public static boolean classicChosen = false;
    public static boolean roboChosen = false;
    public static boolean santaChosen = false;
    SpineSkeleton skeletonOne;
    SpineSkeleton skeletonTwo;
    SpineSkeleton skeletonThree;
    SpineSkeleton skeletonFour;
    SpineSkeleton skeletonFive;
    StoreProductSlot[] items;
    private TextureAtlas atlas;
    private SkeletonData skeletonData;
    private Bone girlBone;
    private BasePopupScreen touchHandler;
    SpineSkeleton skeleton;

    /**
     * The atlas and skeleton data must be loaded before the skeleton is built from them. Centering
     * the skeleton sets the origin that createItems adds to each bone position.
     */
    public CharacterStoreScreen(int id, GameScreen screen) {
        super(id, screen);

        loadAtlas();
        this.skeleton = new SpineSkeleton(this, atlas, skeletonData);
        this.skeleton.skeleton.setPosition(com.taltavik.engine.GameManager.screenWidth / 2, com.taltavik.engine.GameManager.screenHeight / 2);

    }

    /**
     * Spine's findBone returns null when no bone has the name, so each name must exist in the
     * skeleton JSON for createItems to work.
     */
    private void findBones() {
        bladeBone = this.skeleton.skeleton.findBone("blade");
        girlBone = this.skeleton.skeleton.findBone("girl");
        mattyBone = this.skeleton.skeleton.findBone("matty");
        roboBone = this.skeleton.skeleton.findBone("robo");
        santaBone = this.skeleton.skeleton.findBone("santa");
    }

    private void createSkeletons() {
        this.skeletonOne = new SpineSkeleton(this, StoreScreen.storePaletteAtlas, StoreScreen.storePaletteData);
        this.skeletonTwo = new SpineSkeleton(this, StoreScreen.storePaletteAtlas, StoreScreen.storePaletteData);
        this.skeletonThree = new SpineSkeleton(this, StoreScreen.storePaletteAtlas, StoreScreen.storePaletteData);
        this.skeletonFour = new SpineSkeleton(this, StoreScreen.storePaletteAtlas, StoreScreen.storePaletteData);
        this.skeletonFive = new SpineSkeleton(this, StoreScreen.storePaletteAtlas, StoreScreen.storePaletteData);

    }

    private Bone bladeBone;
    private Bone roboBone;
    private Bone mattyBone;
    private Bone santaBone;

    /**
     * Loads only while atlas is still null, so repeat calls keep the first atlas and skeleton
     * data.
     */
    public void loadAtlas() {
        if (atlas == null) {
            atlas = AssetLoader.loadAtlas("images/storeScreen/characters/skeleton" + ".atlas");
            SkeletonJson json = new SkeletonJson(atlas);
            json.setScale(1.0f);
            skeletonData = json.readSkeletonData(Gdx.files.internal("images/storeScreen/characters/skeleton" + ".json"));
        }
    }

    /**
     * Rebuilt on every onEnter. Each slot position adds the bone's offset to the skeleton's
     * position, with the bone's y negated: a bone at (120, 40) on a skeleton at (400, 300) puts
     * the slot at (520, 260).
     */
    public void createItems() {
        createSkeletons();
        findBones();

        Log.print("defautl animation  befiore" + GameConfig.defaultAnimId);
        StoreProductSlot[] items = new StoreProductSlot[5];

        // The first argument (0, 2, 3, 1, 33) is not the array index. updateSkins and the tags
        // below rely on the array order classic, robo, blade, girl, santa.
        items[0] = StoreProductSlot.createAnimated(0, mattyBone.getX() + this.skeleton.skeleton.getX(), -mattyBone.getY() + this.skeleton.skeleton.getY(), this, StoreScreen.characterClassic, GameConfig.defaultAnimId, new String[]
                {"Addu"}, "Addu");
        items[1] = StoreProductSlot.createAnimated(2, roboBone.getX() + this.skeleton.skeleton.getX(), -roboBone.getY() + this.skeleton.skeleton.getY(), this, StoreScreen.characterRobo, GameConfig.defaultAnimId, new String[]
                {"Play as Robo addu."}, "Robo");
        items[2] = StoreProductSlot.createAnimated(3, bladeBone.getX() + this.skeleton.skeleton.getX(), -bladeBone.getY() + this.skeleton.skeleton.getY(), this, StoreScreen.characterBlade, GameConfig.defaultAnimId, new String[]
                {"Play as bladee."}, "bladee");
        items[3] = StoreProductSlot.createAnimated(1, girlBone.getX() + this.skeleton.skeleton.getX(), -girlBone.getY() + this.skeleton.skeleton.getY(), this, StoreScreen.characterGirl, GameConfig.defaultAnimId, new String[]
                {"Play as hazel."}, "hazel");
        items[4] = StoreProductSlot.createAnimated(33, santaBone.getX() + this.skeleton.skeleton.getX(), -santaBone.getY() + this.skeleton.skeleton.getY(), this, StoreScreen.characterSanta, GameConfig.defaultAnimId, new String[]
                {"Play as Santa."}, "Santa");
        this.items = items;
        this.items[0].tag = "CLASSIC SKIN";
        this.items[1].tag = "ROBO SKIN";
        this.items[2].tag = "BLADE SKIN";
        this.items[3].tag = "GIRL SKIN";
        this.items[4].tag = "SANTA SKIN";

        // Must come after this.items is filled, because updateSkins reads it.
        updateSkins();

        this.staggerEntry(items);

        // Leaves the scroll unowned, so update starts snapping the new slots at once.
        scrollPointerId = -999;
    }

    /**
     * Sets isAvailable true only on the slot matching the costume read from PlayerInventory. A
     * costume that matches none leaves all five false.
     */
    private void updateSkins() {
        PlayerCharacter.Costume costume = PlayerInventory.readSkin();
        items[0].isAvailable = costume == PlayerCharacter.Costume.CLASSIC;
        items[1].isAvailable = costume == PlayerCharacter.Costume.ROBO;
        items[2].isAvailable = costume == PlayerCharacter.Costume.BLADE;
        items[3].isAvailable = costume == PlayerCharacter.Costume.GIRL;
        items[4].isAvailable = costume == PlayerCharacter.Costume.SANTA;
    }

    @Override
    protected void update() {
        // Held arrows are applied only while Input2.enabled, and snapping runs only while no
        // pointer owns the scroll.
        this.skeleton.update();
        if (Input2.enabled) {
            handleDrag();
        }
        for (StoreProductSlot item : items) {
            item.update();
        }
        if (scrollPointerId == -999) {
            snapScroll(items, 0.1f);
        }
    }

    @Override
    protected void render(PolygonSpriteBatch g) {
        // Draws the skeleton first so the slots appear over it.
        SpineSkeleton.draw(g, this.skeleton.skeleton);
        for (StoreProductSlot item : items) {
            item.render(g);
        }
    }

    @Override
    public void onHide() {

    }

    @Override
    public void onEnter() {
        createItems();
    }

    /**
     * Arrow presses set StoreScreen's shared flags, which handleDrag reads each frame. The first
     * pointer down takes the scroll and resets scrollDistance; later pointers leave it alone.
     * lastTouchX is seeded only when Input2 is disabled.
     */
    @Override
    public void onTouchDown(int pointerId, int x, int y) {
        if (StoreScreen.leftArrowButton.contains(x, y) && Input2.enabled) {
            StoreScreen.leftPressed = true;
            StoreScreen.leftArrowButton.state = 1;
        } else if (StoreScreen.rightArrowButton.contains(x, y) && Input2.enabled) {
            StoreScreen.rightPressed = true;
            StoreScreen.rightArrowButton.state = 1;
        }

        // Presses go to touchHandler only when one has been set.
        if (this.touchHandler != null) {
            touchHandler.notifyPress(pointerId, x, y);
        }
        if (scrollPointerId == -999) {
            scrollPointerId = pointerId;
            if (!Input2.enabled) {
                lastTouchX = x;
            }
            scrollDistance = 0;
        }
    }

    @Override
    public void onTouchUp(int pointerId, int x, int y) {

        // Once a character is chosen during the tutorial, touch-ups are ignored entirely.
        if ((GameProgress.inTutorial && (bladeChosen || girlChosen || roboChosen || santaChosen || classicChosen))) {
            return;
        }
        // Releasing the scroll pointer ends the scroll. After more than 10 of travel the release
        // counts as a drag, so no button or slot is hit: 12 returns here, while 8 goes on to the
        // taps.
        if (scrollPointerId == pointerId) {
            scrollPointerId = -999;
            if (scrollDistance > 10) {
                return;
            }
        }
        // In the tutorial, a back tap leads to changeView(601) both here and inside hideAllItems,
        // which also plays the click sound.
        if (StoreScreen.backButton.contains(x, y) && GameProgress.inTutorial) {
            GameProgress.changeView(601);
        }
        if (StoreScreen.backButton.contains(x, y)) {
            hideAllItems();
        }
        // The buy button opens the fruit-pack page only outside the tutorial and the first launch.
        if (StoreScreen.buyButton.contains(x, y) && !GameProgress.inTutorial && !GameProgress.isFirstLaunch) {
            GameProgress.playClickSound();
            StoreScreen.setPage(StoreScreen.fruitPacksPage);
        }

        // Slots receive the tap only when the release doesn't land on an arrow while Input2 is
        // enabled. A release on an arrow clears its flag and state instead.
        if (StoreScreen.leftArrowButton.contains(x, y) && (Input2.enabled)) {
            StoreScreen.leftPressed = false;
            StoreScreen.leftArrowButton.state = 0;
        } else if (StoreScreen.rightArrowButton.contains(x, y) && (Input2.enabled)) {
            StoreScreen.rightPressed = false;
            StoreScreen.rightArrowButton.state = 0;
        } else {
            for (StoreProductSlot item : items) {
                item.handleTouch(x, y);
            }
        }


    }

    @Override
    public void onTouchDragged(int pointerId, int x, int y) {
        // While an arrow is held, every drag scrolls, including handleDrag's synthetic ones.
        // Otherwise only drags from the pointer that owns the scroll do.
        if ((StoreScreen.leftPressed || StoreScreen.rightPressed) && Input2.enabled) {
            scrollItems(x, y, items);
        } else {
            if (scrollPointerId == pointerId)
                scrollItems(x, y, items);
        }
    }

    /**
     * Outside the tutorial, sets every slot to state 3, unless the first slot already has it.
     */
    @Override
    public void hideAllItems() {
        GameProgress.playClickSound();
        if (GameProgress.inTutorial) {
            GameProgress.changeView(601);
            return;
        }
        if (items[0].getState() != 3) {
            for (int i = 0; i < items.length; i++) {
                items[i].setState(3);
            }
        }
    }

    /**
     * Only drops references held by this screen.
     */
    @Override
    public void dispose() {
        skeletonOne = null;
        skeletonTwo = null;
        skeletonThree = null;
        skeletonFour = null;
        skeletonFive = null;
        skeleton = null;
        items = null;

    }

    @Override
    public void onKey(int x) {

    }

    @Override
    public void onEvent(int messageID, float params, String message) {

    }

    @Override
    public boolean onMenuAction(Button2 b) {
        return false;
    }

    /**
     * Clears the store page and returns false.
     */
    @Override
    public boolean onKey(Button2 b) {
        StoreScreen.setPage(null);
        return false;
    }

    @Override
    public void refreshItems() {
        for (StoreProductSlot item : items) {
            item.refreshLabels();
        }
    }

    /**
     * Each frame an arrow is held moves the shared scrollOffset by 10 and replays it as a drag x
     * with y 0. Holding left for three frames from 0 gives drags at 10, 20 and 30.
     */
    public void handleDrag() {
        if (StoreScreen.leftPressed) {
            StoreScreen.scrollOffset += 10;
            onTouchDragged(scrollPointerId, StoreScreen.scrollOffset, 0);
        } else if (StoreScreen.rightPressed) {
            StoreScreen.scrollOffset -= 10;
            onTouchDragged(scrollPointerId, StoreScreen.scrollOffset, 0);
        }
    }
}
