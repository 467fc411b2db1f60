/*
 * Store page that shows the power-up products as a horizontally scrolling row of StoreProductSlot
 * tiles over a background skeleton. The constructor loads this page's atlas, skeleton data and
 * icons and centres the background, while onEnter runs initPage to place one slot on each named
 * bone. The first pointer down becomes scrollPointerId. Its drags scroll the row through
 * BaseStoreScreen.scrollItems, and on release a movement over 10 px counts as a drag, while
 * anything less is handled as a tap on the back, buy, arrow or slot targets. update advances
 * animations, keeps arrow scrolling going and snaps the row while no pointer is tracked. Arrow
 * flags, scrollOffset and page switching are static state shared with StoreScreen.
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
import com.taltavik.gameplay.GameProgress;
import com.taltavik.graphics.Image;
import com.taltavik.graphics.InputListener;
import com.taltavik.graphics.SpineSkeleton;

public class PowerUpStoreScreen extends BaseStoreScreen implements InputListener {

    /**
     * Loaded once in the constructor and handed to the slots in createItems, which draw them on
     * their products bone.
     */
    Image healthIcon;
    Image magnetIcon;
    Image genieIcon;
    Image checkpointHealthIcon;
    Image checkpointInvisibleIcon;
    Image unlimitedStonesIcon;
    Image unlimitedLifeIcon;
    Image doubleFruitIcon;
    Image singleJumpIcon;
    Image jumpHigherIcon;
    Image tripleJumpIcon;
    Image extraIcon;
    Image spareIcon;
    /**
     * Null until initPage runs. update, render, refreshItems and the touch handlers all iterate
     * it, so they require onEnter to have run first.
     */
    StoreProductSlot[] storeItems;
    private Bone doubleFruitBone;
    TextureAtlas atlas;
    SkeletonData skeletonData;
    /**
     * Built on each initPage from StoreScreen's static palette atlas and data, and cleared in
     * dispose.
     */
    SpineSkeleton slotSpriteOne;
    SpineSkeleton slotSpriteTwo;
    SpineSkeleton slotSpriteThree;
    SpineSkeleton slotSpriteFour;
    SpineSkeleton slotSpriteFive;
    SpineSkeleton slotSpriteSix;
    SpineSkeleton slotSpriteSeven;
    SpineSkeleton slotSpriteEight;
    SpineSkeleton slotSpriteNine;
    SpineSkeleton slotSpriteTen;
    /**
     * Bones of the background skeleton whose positions anchor the individual product slots.
     */
    Bone healthBone, magnetBone, jinnieBone, checkpointHealthBone, checkpointInvisibleBone, unlimitedStonesBone, unlimitedLifeBone;
    Bone singleJumpBone, jumpHigherBone, tripleJumpBone;
    SpineSkeleton backgroundSprite;

    public PowerUpStoreScreen(int screenId, GameScreen screenInfo) {
        super(screenId, screenInfo);
        // Has to run before backgroundSprite is built, since that uses atlas and skeletonData.
        loadAtlas();
        loadIcons();
        backgroundSprite = new SpineSkeleton(this, atlas, skeletonData);
        // Centred on the screen; every slot position is this centre plus a bone offset.
        backgroundSprite.skeleton.setPosition(com.taltavik.engine.GameManager.screenWidth / 2, com.taltavik.engine.GameManager.screenHeight / 2);
    }

    private void loadIcons() {
        healthIcon = new Image("images/products/powerUp/health.png");
        magnetIcon = new Image("images/products/powerUp/magnet.png");
        genieIcon = new Image("images/products/powerUp/genie.png");
        checkpointHealthIcon = new Image("images/products/powerUp/checkpointHealth.png");
        checkpointInvisibleIcon = new Image("images/products/powerUp/checkpointInvisible.png");
        unlimitedStonesIcon = new Image("images/products/powerUp/unlimtedStones.png");
        unlimitedLifeIcon = new Image("images/products/powerUp/unlimitedLife.png");
        doubleFruitIcon = new Image("images/products/powerUp/doubleFruit.png");
        singleJumpIcon = new Image("images/products/powerUp/singleJump.png");
        jumpHigherIcon = new Image("images/products/powerUp/jumpHigher.png");
        tripleJumpIcon = new Image("images/products/powerUp/trippleJump.png");
    }

    private void loadAtlas() {
        // atlas is an instance field and is null on a new instance, so each screen loads its own
        // copy and the check only prevents a reload within one instance.
        if (atlas == null) {
            atlas = AssetLoader.loadAtlas("images/storeScreen/powerUps/" + "skeleton" + ".atlas");
            SkeletonJson skeletonJson = new SkeletonJson(atlas);
            skeletonJson.setScale(1);
            skeletonData = skeletonJson.readSkeletonData(Gdx.files.internal("images/storeScreen/powerUps/" + "skeleton" + ".json"));
        }
    }

    /**
     * Order matters: bones are looked up on backgroundSprite, and createItems needs both those
     * bones and the icons. scrollPointerId ends at -999, meaning no touch is tracked.
     */
    public void initPage() {
        createSprites();
        findBones();
        createItems();
        scrollPointerId = -999;
    }

    private void createItems() {
        // The x is the bone x plus the skeleton x, and the y is the skeleton y minus the bone y.
        // With the skeleton at (400, 240) and a bone at (-100, 50), the slot lands at (300, 190).
        // The first argument is the item id used for every StoreManager lookup.
        StoreProductSlot healthSlot = StoreProductSlot.create(4, healthBone.getX() + backgroundSprite.skeleton.getX(), -healthBone.getY() + backgroundSprite.skeleton.getY(), this, healthIcon,
                new String[]{"Increases in overall health of Player, makes him stronger."}, "HEALTH");
        StoreProductSlot magnetSlot = StoreProductSlot.create(6, magnetBone.getX() + backgroundSprite.skeleton.getX(), -magnetBone.getY() + backgroundSprite.skeleton.getY(), this, magnetIcon,
                new String[]{"increases in magnet duration, so you can gather more fruits."}, "MAGNET");
        StoreProductSlot genieSlot = StoreProductSlot.create(7, jinnieBone.getX() + backgroundSprite.skeleton.getX(), -jinnieBone.getY() + backgroundSprite.skeleton.getY(), this, genieIcon,
                new String[]{"Increases in duration of jinnie, so he stays with you longer."}, "Jinnie");
        StoreProductSlot checkpointHealthSlot = StoreProductSlot.create(9, checkpointHealthBone.getX() + backgroundSprite.skeleton.getX(), -checkpointHealthBone.getY() + backgroundSprite.skeleton.getY(), this, checkpointHealthIcon,
                new String[]{"Receive health every time you touch checkpoint."}, "CHKPT HEALTH ");
        // refreshLabels picks an entry by the item level plus one and clamps it to the last entry.
        // A five-entry array therefore changes text per level, while the single-entry arrays used
        // elsewhere show the same text at every level.
        StoreProductSlot invisibilitySlot = StoreProductSlot.create(10, checkpointInvisibleBone.getX() + backgroundSprite.skeleton.getX(), -checkpointInvisibleBone.getY() + backgroundSprite.skeleton.getY(), this, checkpointInvisibleIcon,
                new String[]{
                        "Become invisible for 5 seconds to enemies everytime you touch checkpoint.",
                        "Become invisible for 8 seconds to enemies everytime you touch checkpoint.",
                        "Become invisible for 12 seconds to enemies everytime you touch checkpoint.",
                        "Become invisible for 15 secs to enemies everytime you touch checkpoint.",
                        "Become invisible for 20 seconds to enemies everytime you touch checkpoint."},
                "INVISIBILITY");
        StoreProductSlot unlimitedStonesSlot = StoreProductSlot.create(11, unlimitedStonesBone.getX() + backgroundSprite.skeleton.getX(), -unlimitedStonesBone.getY() + backgroundSprite.skeleton.getY(), this, unlimitedStonesIcon,
                new String[]{"Gives you unlimited stones."}, "` Stones");

        StoreProductSlot unlimitedLifeSlot = StoreProductSlot.create(12, unlimitedLifeBone.getX() + backgroundSprite.skeleton.getX(), -unlimitedLifeBone.getY() + backgroundSprite.skeleton.getY(), this, unlimitedLifeIcon,
                new String[]{"Gives you unlimited lives."}, "` Lives");

        StoreProductSlot singleJumpSlot = StoreProductSlot.create(34, singleJumpBone.getX() + backgroundSprite.skeleton.getX(), -singleJumpBone.getY() + backgroundSprite.skeleton.getY(), this, singleJumpIcon,
                new String[]{"Kill enemies with single jump"}, "Killer Boots");

        StoreProductSlot tripleJumpSlot = StoreProductSlot.create(35, tripleJumpBone.getX() + backgroundSprite.skeleton.getX(), -tripleJumpBone.getY() + backgroundSprite.skeleton.getY(), this, tripleJumpIcon,
                new String[]{"Can Jump three times."}, "Triple jump");

        StoreProductSlot doubleFruitSlot = StoreProductSlot.create(16, doubleFruitBone.getX() + backgroundSprite.skeleton.getX(), -doubleFruitBone.getY() + backgroundSprite.skeleton.getY(), this, doubleFruitIcon,
                new String[]{"Gives you 2 fruits for each fruit collected."}, "Double fruits");

        StoreProductSlot jumpHigherSlot = StoreProductSlot.create(36, jumpHigherBone.getX() + backgroundSprite.skeleton.getX(), -jumpHigherBone.getY() + backgroundSprite.skeleton.getY(), this, jumpHigherIcon,
                new String[]{"Jumps higher after jumping over enemy."}, "Jump Higher");

        // Array order, not creation order, is what counts. snapScroll bounds the row by the first
        // element's left edge and the last element's right edge, and staggerEntry gives later
        // elements longer entry delays.
        storeItems = new StoreProductSlot[]{
                healthSlot,
                magnetSlot,
                genieSlot,
                checkpointHealthSlot,
                invisibilitySlot,
                unlimitedStonesSlot,
                unlimitedLifeSlot,
                doubleFruitSlot,
                singleJumpSlot, tripleJumpSlot,
                jumpHigherSlot
        };
        healthSlot.tag = "playerHealth";
        magnetSlot.tag = "magnetDuration";
        genieSlot.tag = "maleGinei";
        checkpointHealthSlot.tag = "checkpointHealth";
        invisibilitySlot.tag = "checkptInvisibal";
        unlimitedStonesSlot.tag = "unlimitedStone";
        unlimitedLifeSlot.tag = "unlimitedLife";

        singleJumpSlot.tag = "singleJump";
        tripleJumpSlot.tag = "tripleJump";
        jumpHigherSlot.tag = "jumpHigher";
        doubleFruitSlot.tag = "FruitDouble";


        // Eleven slots get delays 50 to 550, so the health slot appears first and the jump-higher
        // slot last.
        staggerEntry(storeItems);
    }

    private void findBones() {
        // Looked up by name. createItems dereferences every bone found here, so each name has to
        // exist in the powerUps skeleton, because Spine's findBone returns null for an unknown
        // name.
        healthBone = backgroundSprite.skeleton.findBone("playerHealth");
        magnetBone = backgroundSprite.skeleton.findBone("magnetDuration");
        jinnieBone = backgroundSprite.skeleton.findBone("maleJinnie");
        checkpointHealthBone = backgroundSprite.skeleton.findBone("checkpointHealth");
        checkpointInvisibleBone = backgroundSprite.skeleton.findBone("checkpointInvisible");
        unlimitedStonesBone = backgroundSprite.skeleton.findBone("unlimitedStones");
        doubleFruitBone = backgroundSprite.skeleton.findBone("doubleFruits");
        unlimitedLifeBone = backgroundSprite.skeleton.findBone("unlimetedLife");
        singleJumpBone = backgroundSprite.skeleton.findBone("singleJump");
        jumpHigherBone = backgroundSprite.skeleton.findBone("jumpHigher");
        tripleJumpBone = backgroundSprite.skeleton.findBone("trippleump");
    }

    private void createSprites() {
        // Relies on StoreScreen's static palette atlas and data already being loaded when initPage
        // runs.
        slotSpriteOne = new SpineSkeleton(this, StoreScreen.storePaletteAtlas, StoreScreen.storePaletteData);
        slotSpriteTwo = new SpineSkeleton(this, StoreScreen.storePaletteAtlas, StoreScreen.storePaletteData);
        slotSpriteThree = new SpineSkeleton(this, StoreScreen.storePaletteAtlas, StoreScreen.storePaletteData);
        slotSpriteFour = new SpineSkeleton(this, StoreScreen.storePaletteAtlas, StoreScreen.storePaletteData);
        slotSpriteFive = new SpineSkeleton(this, StoreScreen.storePaletteAtlas, StoreScreen.storePaletteData);
        slotSpriteSix = new SpineSkeleton(this, StoreScreen.storePaletteAtlas, StoreScreen.storePaletteData);
        slotSpriteSeven = new SpineSkeleton(this, StoreScreen.storePaletteAtlas, StoreScreen.storePaletteData);
        slotSpriteEight = new SpineSkeleton(this, StoreScreen.storePaletteAtlas, StoreScreen.storePaletteData);
        slotSpriteNine = new SpineSkeleton(this, StoreScreen.storePaletteAtlas, StoreScreen.storePaletteData);
        slotSpriteTen = new SpineSkeleton(this, StoreScreen.storePaletteAtlas, StoreScreen.storePaletteData);
    }

    @Override
    protected void update() {
        backgroundSprite.update();
        // Arrow buttons only latch while Input2.enabled, so only then can continueScroll move
        // anything.
        if (Input2.enabled) {
            continueScroll();
        }
        // Slots recompute their icon, label and hit-box layout after this frame's scroll has moved
        // them.
        for (StoreProductSlot s : storeItems) {
            s.update();
        }
        // Only with no finger tracked: factor 0.1 eases an out-of-bounds row back over several
        // frames, and in bounds it lets scrollStep coast down.
        if (scrollPointerId == -999) {
            snapScroll(storeItems, 0.1f);
        }
    }

    @Override
    protected void render(PolygonSpriteBatch pbr) {
        // The background is drawn first so the slots appear on top.
        SpineSkeleton.draw(pbr, backgroundSprite.skeleton);
        for (StoreProductSlot s : storeItems) {
            s.render(pbr);
        }
    }

    @Override
    public void onHide() {
    }

    @Override
    public void onEnter() {
        // Each entry builds new slots, which resets their entry delays and re-reads their state
        // from StoreManager.
        initPage();
    }

    @Override
    public void onTouchDown(int pointerId, int x, int y) {
        // Only the first pointer is tracked, and its id becomes scrollPointerId.
        // scrollDistance is reset so onTouchUp can tell a tap from a drag.
        if (scrollPointerId == -999) {
            scrollPointerId = pointerId;
            if (!Input2.enabled) {
                // Left alone when Input2.enabled, because continueScroll then feeds
                // StoreScreen.scrollOffset as x, and lastTouchX has to keep following that value,
                // not the finger.
                lastTouchX = x;
            }
            scrollDistance = 0;
        }
        // Arrow buttons only latch while Input2.enabled. continueScroll then moves the row on
        // every update until release.
        if (StoreScreen.leftArrowButton.contains(x, y) && Input2.enabled) {
            StoreScreen.leftPressed = true;
            StoreScreen.leftArrowButton.state = 1;
        } else if (StoreScreen.rightArrowButton.contains(x, y) && Input2.enabled) {
            StoreScreen.rightPressed = true;
            StoreScreen.rightArrowButton.state = 1;
        }
    }

    @Override
    public void onTouchUp(int pointerId, int x, int y) {
        // Releasing the tracked pointer after over 10 px of scrolling counts as a drag and stops
        // here. With scrollDistance 12 no button or slot reacts, while 8 falls through as a tap. A
        // release from any other pointer always falls through.
        if (scrollPointerId == pointerId) {
            scrollPointerId = -999;
            if (scrollDistance > 10) {
                return;
            }
        }

        // Puts every slot into state 3 through hideAllItems.
        if (StoreScreen.backButton.contains(x, y)) {
            hideAllItems();
        }
        // Switches to the fruit packs page, except on first launch.
        if (StoreScreen.buyButton.contains(x, y) && !GameProgress.isFirstLaunch) {
            GameProgress.playClickSound();
            StoreScreen.setPage(StoreScreen.fruitPacksPage);

        }
        // Releasing over an arrow only clears its latch. The slots are hit-tested only when the
        // release was not over a latched arrow.
        if (StoreScreen.leftArrowButton.contains(x, y) && Input2.enabled) {
            StoreScreen.leftPressed = false;
            StoreScreen.leftArrowButton.state = 0;
        } else if (StoreScreen.rightArrowButton.contains(x, y) && Input2.enabled) {
            StoreScreen.rightPressed = false;
            StoreScreen.rightArrowButton.state = 0;
        } else {
            for (StoreProductSlot slot : storeItems) {
                slot.handleTouch(x, y);
            }
        }
    }

    @Override
    public void onTouchDragged(int pointerId, int x, int y) {
        // Read as (!leftPressed && !rightPressed) || !Input2.enabled. With no arrow latched only
        // the tracked pointer scrolls. While an arrow is latched any pointer id scrolls, which
        // lets continueScroll pass a scrollPointerId of -999.
        if (!StoreScreen.leftPressed && !StoreScreen.rightPressed || !Input2.enabled) {
            if (scrollPointerId == pointerId) {
                scrollItems(x, y, storeItems);
            }
        } else {
            scrollItems(x, y, storeItems);
        }
    }

    @Override
    public void hideAllItems() {
        GameProgress.playClickSound();
        // If the first slot is already in state 3 the whole row is taken as hiding and left alone,
        // though the click sound has already played.
        if (storeItems[0].getState() == 3) {
            return;
        }
        for (StoreProductSlot slot : storeItems) {
            slot.setState(3);
        }
    }

    @Override
    public void dispose() {
        // Only drops references. After this update, render and the touch handlers need onEnter
        // again, since storeItems is null.
        backgroundSprite = null;
        slotSpriteOne = null;
        slotSpriteTwo = null;
        slotSpriteThree = null;
        slotSpriteFour = null;
        slotSpriteFive = null;
        slotSpriteSix = null;
        slotSpriteSeven = null;
        slotSpriteEight = null;
        slotSpriteNine = null;
        slotSpriteTen = null;
        storeItems = null;
        healthIcon = null;
        magnetIcon = null;
        spareIcon = null;
        genieIcon = null;
        singleJumpIcon = null;
        jumpHigherIcon = null;
        tripleJumpBone = null;
        checkpointHealthIcon = null;
        checkpointInvisibleIcon = null;
        unlimitedStonesIcon = null;
        unlimitedLifeIcon = null;
        extraIcon = null;
    }

    @Override
    public void onKey(int option) {
    }

    @Override
    public void onEvent(int mID, float eventTime, String subEvent) {
    }

    @Override
    public boolean onMenuAction(Button2 button) {
        return false;
    }

    @Override
    public void refreshItems() {
        // Re-reads price, level and state from StoreManager for each slot, so labels and
        // attachments match the current purchases.
        for (StoreProductSlot s : storeItems) {
            s.refreshLabels();
        }

    }

    @Override
    public boolean onKey(Button2 button) {
        // Any key button clears the store page through StoreScreen.setPage(null) and reports the
        // event as not consumed.
        StoreScreen.setPage(null);
        return false;
    }

    /**
     * Called on each update while an arrow is held. The left arrow raises scrollOffset by 10 and
     * feeds it as drag x, so with lastTouchX 0 and offset 10 scrollItems gets a delta of 10 and
     * the row moves right, while the right arrow does the opposite.
     */
    public void continueScroll() {
        if (StoreScreen.leftPressed) {
            StoreScreen.scrollOffset += 10;
            onTouchDragged(scrollPointerId, StoreScreen.scrollOffset, 0);
        } else if (StoreScreen.rightPressed) {
            StoreScreen.scrollOffset -= 10;
            onTouchDragged(scrollPointerId, StoreScreen.scrollOffset, 0);
        }
    }

}
