/*
 * Shows the fruit-pack page of the store. The constructor loads a Spine skeleton that marks the
 * slot positions, along with twelve product images, and each onEnter runs init to find twelve
 * bones, build palette skeletons and rebuild twelve product slots at those bones. Each frame,
 * update advances the skeleton, applies held arrow buttons as synthetic drags, updates the slots
 * and snaps the scroll when no pointer owns it; render then draws the skeleton and the slots.
 * Touch handling shares scroll state with the base class and arrow and back button state with
 * StoreScreen statics, with -999 in scrollPointerId meaning no pointer owns the scroll.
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
import com.taltavik.engine.StoreItem;
import com.taltavik.gameplay.AssetLoader;
import com.taltavik.gameplay.GameProgress;
import com.taltavik.gameplay.StoreManager;
import com.taltavik.graphics.Image;
import com.taltavik.graphics.InputListener;
import com.taltavik.graphics.Log;
import com.taltavik.graphics.SpineSkeleton;

public class FruitPackStoreScreen extends BaseStoreScreen implements InputListener
{
    private Bone fruitPack11Bone;
    private Bone fruitPack12Bone;
    private Image watchAdTexture;
    private Image fruitPack1Texture;
    private Image fruitPack2Texture;
    private Image fruitPack3Texture;
    private Image fruitPack4Texture;
    private Image fruitPack5Texture;
    private Image fruitPack6Texture;
    private Image fruitPack7Texture;
    private Image fruitPack8Texture;
    private Image comboPack1Texture;
    private Image comboPack2Texture;
    private Image comboPack3Texture;
    SpineSkeleton skeletonOne;

    SpineSkeleton skeletonTwo;
    SpineSkeleton skeletonThree;
    SpineSkeleton skeletonFour;
    SpineSkeleton skeletonFive;
    SpineSkeleton skeletonSix;
    SpineSkeleton skeletonSeven;
    SpineSkeleton skeletonEight;
    SpineSkeleton skeletonNine;
    SpineSkeleton skeletonTen;
    SpineSkeleton skeletonEleven;
    SpineSkeleton skeletonTwelve;
    StoreProductSlot[] items;
    private TextureAtlas atlas;
    private SkeletonData skeletonData;
    private Bone fruitPack1Bone;
    private Bone fruitPack2Bone;
    private Bone fruitPack3Bone;
    private Bone fruitPack4Bone;
    private Bone fruitPack5Bone;
    private Bone fruitPack6Bone;
    private Bone fruitPack7Bone;
    private Bone fruitPack8Bone;
    private Bone fruitPack9Bone;
    private Bone fruitPack10Bone;
    SpineSkeleton skeleton;
    /**
     * The atlas and data load before the skeleton is built from them. The product images load once
     * here, so every rebuild in createItems reuses them.
     */
    public FruitPackStoreScreen(int id, GameScreen parent)
    {
        super(id, parent);
        findAtlasAndData();
        createTextures();
        this.skeleton = new SpineSkeleton(this, atlas, skeletonData);
        // This position is the origin that createItems adds to each bone offset.
        this.skeleton.skeleton.setPosition(com.taltavik.engine.GameManager.screenWidth / 2, com.taltavik.engine.GameManager.screenHeight / 2);
    }

    /**
     * Twelve images, one per slot; createItems pairs each with a bone and a product id.
     */
    private void createTextures() {
        this.watchAdTexture = new Image("images/products/fruitPacks/watchAd.png");
        this.fruitPack1Texture = new Image("images/products/fruitPacks/fruitPack1.png");
        this.fruitPack2Texture = new Image("images/products/fruitPacks/fruitpack2.png");
        this.fruitPack3Texture = new Image("images/products/fruitPacks/fruitpack3.png");
        this.fruitPack4Texture = new Image("images/products/fruitPacks/fruitpack4.png");
        this.fruitPack5Texture = new Image("images/products/fruitPacks/fruitpack5.png");
        this.fruitPack6Texture = new Image("images/products/fruitPacks/fruitPack6.png");
        this.fruitPack7Texture = new Image("images/products/fruitPacks/fruitPack7.png");
        this.fruitPack8Texture = new Image("images/products/fruitPacks/fruitPack8.png");
        this.comboPack1Texture = new Image("images/products/fruitPacks/comboPack1.png");
        this.comboPack2Texture = new Image("images/products/fruitPacks/comboPack2.png");
        this.comboPack3Texture = new Image("images/products/fruitPacks/comboPack3.png");
    }

    /**
     * Loads only while atlas is null, so a second call keeps the first atlas and data.
     */
    private void findAtlasAndData()
    {
        if (atlas == null)
        {
            atlas = AssetLoader.loadAtlas("images/storeScreen/fruitPacks/skeleton" + ".atlas");
            SkeletonJson json = new SkeletonJson(atlas);
            json.setScale(1.0f);
            skeletonData = json.readSkeletonData(Gdx.files.internal("images/storeScreen/fruitPacks/skeleton" + ".json"));
        }
    }

    @Override
    public boolean onMenuAction(Button2 b)
    {
        // This page handles no menu buttons.
        return false;
    }
    private void createSkeletons() {
        this.skeletonOne = new SpineSkeleton(this, StoreScreen.storePaletteAtlas, StoreScreen.storePaletteData);
        this.skeletonTwo = new SpineSkeleton(this, StoreScreen.storePaletteAtlas, StoreScreen.storePaletteData);
        this.skeletonThree = new SpineSkeleton(this, StoreScreen.storePaletteAtlas, StoreScreen.storePaletteData);
        this.skeletonFour = new SpineSkeleton(this, StoreScreen.storePaletteAtlas, StoreScreen.storePaletteData);
        this.skeletonFive = new SpineSkeleton(this, StoreScreen.storePaletteAtlas, StoreScreen.storePaletteData);
        this.skeletonSix = new SpineSkeleton(this, StoreScreen.storePaletteAtlas, StoreScreen.storePaletteData);
        this.skeletonSeven = new SpineSkeleton(this, StoreScreen.storePaletteAtlas, StoreScreen.storePaletteData);
        this.skeletonEight = new SpineSkeleton(this, StoreScreen.storePaletteAtlas, StoreScreen.storePaletteData);
        this.skeletonNine = new SpineSkeleton(this, StoreScreen.storePaletteAtlas, StoreScreen.storePaletteData);
        this.skeletonTen = new SpineSkeleton(this, StoreScreen.storePaletteAtlas, StoreScreen.storePaletteData);
        this.skeletonEleven = new SpineSkeleton(this, StoreScreen.storePaletteAtlas, StoreScreen.storePaletteData);
        this.skeletonTwelve = new SpineSkeleton(this, StoreScreen.storePaletteAtlas, StoreScreen.storePaletteData);
    }

    /**
     * Spine's findBone returns null for a name missing from the skeleton JSON, and createItems
     * then fails on getX.
     */
    private void findBones() {
        fruitPack1Bone = this.skeleton.skeleton.findBone("fruitPack1");
        fruitPack2Bone = this.skeleton.skeleton.findBone("fruitPack2");
        fruitPack3Bone = this.skeleton.skeleton.findBone("fruitPack3");
        fruitPack4Bone = this.skeleton.skeleton.findBone("fruitPack4");
        fruitPack5Bone = this.skeleton.skeleton.findBone("fruitPack5");
        fruitPack6Bone = this.skeleton.skeleton.findBone("fruitPack6");
        fruitPack7Bone = this.skeleton.skeleton.findBone("fruitPack7");
        fruitPack8Bone = this.skeleton.skeleton.findBone("fruitPack8");
        fruitPack9Bone = this.skeleton.skeleton.findBone("fruitPack9");
        fruitPack10Bone = this.skeleton.skeleton.findBone("fruitPack10");
        fruitPack11Bone = this.skeleton.skeleton.findBone("fruitPack11");
        fruitPack12Bone = this.skeleton.skeleton.findBone("fruitPack12");
    }

    /**
     * Bones must be found before createItems reads them. Resetting scrollPointerId afterwards lets
     * update start snapping the new slots at once.
     */
    public void init() {
        findBones();
        createSkeletons();
        createItems();
        scrollPointerId = -999;
    }

    private void createItems()
    {
        Log.print("watchadd Skel" + this.skeletonOne + " Bone" + fruitPack1Bone);

        // Each slot sits at its bone's offset plus the skeleton position, with the bone's y
        // negated: bone (150, -60) on a skeleton at (400, 300) gives (550, 360). The watch-ad slot
        // gets id 206, no description lines and bone fruitPack1.
        StoreProductSlot watchAdItem = StoreProductSlot.create(206, fruitPack1Bone.getX() + this.skeleton.skeleton.getX(),
                -fruitPack1Bone.getY() + this.skeleton.skeleton.getY(), this, watchAdTexture,null, "Free Fruits");

        // Combo packs 207 to 209 use bones fruitPack10 to fruitPack12, and their description text
        // comes from StoreManager.getItemDescription for the same id.
        StoreProductSlot comboPack1Item = StoreProductSlot.create(207, fruitPack10Bone.getX() + this.skeleton.skeleton.getX(),
                -fruitPack10Bone.getY() + this.skeleton.skeleton.getY(),this,comboPack1Texture,new String[] {StoreManager.getItemDescription(207)},"Novice");
        StoreProductSlot comboPack2Item = StoreProductSlot.create(208, fruitPack11Bone.getX() + this.skeleton.skeleton.getX(),
                -fruitPack11Bone.getY() + this.skeleton.skeleton.getY(),this,comboPack2Texture,new String[] {StoreManager.getItemDescription(208)},"Adventurer");
        StoreProductSlot comboPack3Item = StoreProductSlot.create(209, fruitPack12Bone.getX() + this.skeleton.skeleton.getX(),
                -fruitPack12Bone.getY() + this.skeleton.skeleton.getY(),this,comboPack3Texture,new String[] {StoreManager.getItemDescription(209)},"Master");

        // Fruit packs 1 to 8 sit on bones fruitPack2 to fruitPack9, and their ids run 202 to 205,
        // then 210 to 213.
        StoreProductSlot fruitPack1Item = StoreProductSlot.create(202, fruitPack2Bone.getX() + this.skeleton.skeleton.getX(),
                -fruitPack2Bone.getY() + this.skeleton.skeleton.getY(),this,fruitPack1Texture,new String[] {StoreManager.getItemDescription(202)},"Handful of Fruits");
        StoreProductSlot fruitPack2Item = StoreProductSlot.create(203, fruitPack3Bone.getX() + this.skeleton.skeleton.getX(),
                -fruitPack3Bone.getY() + this.skeleton.skeleton.getY(),this,fruitPack2Texture,new String[] {StoreManager.getItemDescription(203)},"Bowl of Fruits");
        StoreProductSlot fruitPack3Item = StoreProductSlot.create(204, fruitPack4Bone.getX() + this.skeleton.skeleton.getX(),
                -fruitPack4Bone.getY() + this.skeleton.skeleton.getY(), this,fruitPack3Texture,new String[] {StoreManager.getItemDescription(204)},"Basket of Fruits");
        StoreProductSlot fruitPack4Item = StoreProductSlot.create(205, fruitPack5Bone.getX() + this.skeleton.skeleton.getX(),
                -fruitPack5Bone.getY() + this.skeleton.skeleton.getY(), this,fruitPack4Texture,new String[] {StoreManager.getItemDescription(205)},"Pile of Fruits");
        StoreProductSlot fruitPack5Item = StoreProductSlot.create(210, fruitPack6Bone.getX() + this.skeleton.skeleton.getX(),
                -fruitPack6Bone.getY() + this.skeleton.skeleton.getY(),this,fruitPack5Texture,new String[] {StoreManager.getItemDescription(210)},"Crate of Fruits");
        StoreProductSlot fruitPack6Item = StoreProductSlot.create(211, fruitPack7Bone.getX() + this.skeleton.skeleton.getX(),
                -fruitPack7Bone.getY() + this.skeleton.skeleton.getY(), this,fruitPack6Texture,new String[] {StoreManager.getItemDescription(211)},"Cart of Fruits");
        StoreProductSlot fruitPack7Item = StoreProductSlot.create(212, fruitPack8Bone.getX() + this.skeleton.skeleton.getX(),
                -fruitPack8Bone.getY() + this.skeleton.skeleton.getY(), this,fruitPack7Texture,new String[] {StoreManager.getItemDescription(212)},"Garden of Fruits");
        StoreProductSlot fruitPack8Item = StoreProductSlot.create(213, fruitPack9Bone.getX() + this.skeleton.skeleton.getX(),
                -fruitPack9Bone.getY() + this.skeleton.skeleton.getY(), this,fruitPack8Texture,new String[] {StoreManager.getItemDescription(213)},"Farm of Fruits");

        // Array order, not id or bone number, sets the sequence passed to staggerEntry and
        // scrollItems: watch ad, the three combos, then fruit packs 1 to 8. hideAllItems checks
        // items[0], which is the watch-ad slot.
        items = new StoreProductSlot[] {watchAdItem,comboPack1Item,comboPack2Item,comboPack3Item,fruitPack1Item,fruitPack2Item,fruitPack3Item,fruitPack4Item,fruitPack5Item,fruitPack6Item,fruitPack7Item,fruitPack8Item};

        // Hides the info label on nine slots; only the three combo slots keep theirs.
        watchAdItem.infoLabel.hide();
        fruitPack1Item.infoLabel.hide();
        fruitPack2Item.infoLabel.hide();
        fruitPack3Item.infoLabel.hide();
        fruitPack4Item.infoLabel.hide();
        fruitPack5Item.infoLabel.hide();
        fruitPack6Item.infoLabel.hide();
        fruitPack7Item.infoLabel.hide();
        fruitPack8Item.infoLabel.hide();

        // Only the watch-ad and fruit-pack slots get tags here; the combo slots keep whatever
        // StoreProductSlot.create gave them.
        watchAdItem.tag = "watchad";
        fruitPack1Item.tag = "fp1";
        fruitPack2Item.tag = "fp2";
        fruitPack3Item.tag = "fp3";
        fruitPack4Item.tag = "fp4";
        fruitPack5Item.tag = "fp5";
        fruitPack6Item.tag = "fp6";
        fruitPack7Item.tag = "fp7";
        fruitPack8Item.tag = "fp8";
        this.staggerEntry(items);
    }



    @Override
    protected void update()
    {
        // Same per-frame order as CharacterStoreScreen: skeleton, then held arrows (only while
        // Input2.enabled), then slots, then a snap while no pointer owns the scroll. Null entries
        // are skipped when updating.
        this.skeleton.update();
        if (Input2.enabled) {
            handleDrag();
        }
        for (StoreItem item : items) {
            if (item != null) item.update();
        }
        if (scrollPointerId == -999) {
            snapScroll(items, 0.1f);
        }
    }

    @Override
    protected void render(PolygonSpriteBatch g)
    {
        // Draws the skeleton first so the slots appear on top.
        SpineSkeleton.draw(g, this.skeleton.skeleton);
        for (StoreProductSlot item : items)
        {
            item.render(g);
        }
    }

    @Override
    public void onHide() {

    }

    @Override
    public void onEnter() {
        // Rebuilds bones, palette skeletons and slots on every entry.
        init();
    }

    @Override
    public void onTouchDown(int pointerId, int x, int y) {
        // Unlike CharacterStoreScreen, the first pointer takes the scroll before the arrow checks,
        // and presses are not forwarded to any popup handler.
        if (scrollPointerId == -999) {
            scrollPointerId = pointerId;
            if (!Input2.enabled) {
                lastTouchX = x;
            }
            scrollDistance = 0;
        }
        // Arrow presses set StoreScreen's shared flags, which handleDrag reads each frame, and
        // mark the button pressed with state 1.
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
        // A release by the scroll pointer frees the scroll. If the pointer traveled more than 10,
        // the touch counted as a drag and nothing below is tapped: 11 returns, while 10 goes on.
        if (scrollPointerId == pointerId) {
            scrollPointerId = -999;
            if (scrollDistance > 10) {
                return;
            }

        }
        // There are no tutorial or first-launch checks here, and this page has no buy button.
        if (StoreScreen.backButton.contains(x, y)) {
            hideAllItems();
        }
        // Slots receive the tap only when it doesn't land on an arrow while Input2 is enabled. A
        // release on an arrow clears its flag and state instead.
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

    @Override
    public void hideAllItems() {
        GameProgress.playClickSound();
        // After the click sound, skips the change when the first slot is already in state 3;
        // otherwise sets all twelve slots to state 3.
        if (items[0].getState() != 3) {

            for (int i = 0; i < items.length; i++) {
                items[i].setState(3);
            }
        }
    }

    @Override
    public void dispose() {
        // Clears references only; refreshItems checks for the null items this leaves.
        skeletonOne = null;
        skeletonTwo = null;
        skeletonThree = null;
        skeletonFour = null;
        skeletonFive = null;
        skeletonSeven = null;
        skeletonEight = null;
        skeletonNine = null;
        skeleton = null;
        items = null;
        watchAdTexture = null;
        fruitPack1Texture = null;
        fruitPack2Texture = null;
        fruitPack3Texture = null;
        fruitPack4Texture = null;
    }

    @Override
    public void onKey(int x) {

    }

    @Override
    public void onEvent(int messageID, float params, String message) {

    }

    @Override
    public void refreshItems() {
        // The null check lets labels be refreshed before the first onEnter or after dispose
        // without failing.
        if(items != null)
        for (StoreProductSlot item : items) {
            item.refreshLabels();
        }
    }

    @Override
    public boolean onKey(Button2 b) {
        // Clears the store page and returns false.
        StoreScreen.setPage(null);
        return false;
    }

    /**
     * Each update while an arrow is held moves the shared scrollOffset by 10 and replays it as a
     * drag x, using scrollPointerId as the pointer.
     */
    public void handleDrag() {
        // Left adds 10 and right subtracts 10, so three frames of left from 0 replay drags at x
        // 10, 20 and 30.
        if (StoreScreen.leftPressed) {
            StoreScreen.scrollOffset += 10;
            onTouchDragged(scrollPointerId, StoreScreen.scrollOffset, 0);
        } else if (StoreScreen.rightPressed) {
            StoreScreen.scrollOffset -= 10;
            onTouchDragged(scrollPointerId, StoreScreen.scrollOffset, 0);
        }
    }

}
