/*
 * Builds a horizontally scrolling store page of utility products: lives, stones, checkpoints, half
 * price and, in some cases, remove ads. Each slot is placed at a bone of a Spine layout skeleton
 * that is centred on screen. The constructor loads the atlas, skeleton data and product images,
 * and onEnter rebuilds the slots through initPage. That must happen before update or render, which
 * iterate items. Touch handlers and scrollBy share scroll state with the BaseStoreScreen helpers
 * (scrollPointerId, lastTouchX, scrollDistance). They also read and write static arrow flags and
 * the scroll offset on StoreScreen.
 */
package com.taltavik.store;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.taltavik.engine.Button2;
import com.taltavik.engine.GameManager;
import com.taltavik.engine.GameScreen;
import com.taltavik.engine.Input2;
import com.taltavik.gameplay.AssetLoader;
import com.taltavik.gameplay.StoreManager;
import com.taltavik.graphics.Dialog2;
import com.taltavik.graphics.Image;
import com.taltavik.graphics.InputListener;
import com.taltavik.graphics.SpineSkeleton;

public class UtilitiesStoreScreen extends BaseStoreScreen implements InputListener{
    Image fiveUpImage, healthImage, stoneImage, spareImage1, spareImage2, removeAdsImage, checkpoint1Image, checkpoint3Image, checkpoint5Image, halfPriceImage;

    TextureAtlas atlas; SkeletonData skeletonData;
    SpineSkeleton skeletonOne, skeletonTwo, skeletonThree, skeletonFour, skeletonFive, skeletonSix, skeletonSeven, skeletonEight, skeletonNine, skeletonTen;

    /**
     * Bones of the layout skeleton; each one supplies the position of one product slot in
     * createItems.
     */
    Bone oneUpBone, twoUpBone, fiveUpBone, healthBone, stoneBone, removeAdsBone, checkpoint1Bone, checkpoint3Bone, checkpoint5Bone, reduceCostBone;
    /**
     * Order matters: update reads index 7 as the remove-ads slot, and hideAllItems tests index 0
     * as the state for the whole page.
     */
    StoreProductSlot [] items;
    Image oneUpImage, twoUpImage;
    SpineSkeleton skeletonActor;
    public UtilitiesStoreScreen(int id, GameScreen parent) {
        super(id, parent);
        loadSkeleton();
        loadImages();
        // This must follow loadSkeleton, because it needs atlas and skeletonData. Centring it
        // makes bone offsets relative to the screen centre in createItems.
        skeletonActor = new SpineSkeleton(this, atlas, skeletonData);
        skeletonActor.skeleton.setPosition(GameManager.screenWidth /2, GameManager.screenHeight /2);
    }

    private void loadImages() {
        oneUpImage = new Image("images/products/Utilities/OneUp.png");
        twoUpImage = new Image("images/products/Utilities/TwoUp.png");
        fiveUpImage = new Image("images/products/Utilities/FiveUp.png");
        healthImage = new Image("images/products/Utilities/health.png");
        stoneImage = new Image("images/products/Utilities/stone.png");
        removeAdsImage = new Image("images/products/Utilities/RemoveAds.png");
        checkpoint1Image = new Image("images/products/Utilities/1chkpont.png");
        checkpoint3Image = new Image("images/products/Utilities/3chkpont.png");
        checkpoint5Image = new Image("images/products/Utilities/5chkpont.png");
        halfPriceImage = new Image("images/products/Utilities/HalfPriceOff.png");
    }

    private void loadSkeleton(){
        // Because the constructor is the only caller shown and atlas starts null, this branch runs
        // exactly once per instance.
        if (atlas == null) {
            atlas = AssetLoader.loadAtlas("images/storeScreen/utilities/skeleton" + ".atlas");
            SkeletonJson json = new SkeletonJson(atlas);
            json.setScale(1.0f);
            skeletonData = json.readSkeletonData(Gdx.files.internal("images/storeScreen/utilities/skeleton"+".json"));
        }
    }

    @Override
    public void onKey(int currentIndex) {

    }

    @Override
    public void onEvent(int type, float param, String message) {

    }

    /**
     * Each of the ten skeletons reads StoreScreen's static palette atlas and data, so those must
     * already be set when initPage runs.
     */
    private void createSkeletons() {
        skeletonOne = new SpineSkeleton(this, StoreScreen.storePaletteAtlas, StoreScreen.storePaletteData);
        skeletonTwo = new SpineSkeleton(this, StoreScreen.storePaletteAtlas, StoreScreen.storePaletteData);
        skeletonThree = new SpineSkeleton(this, StoreScreen.storePaletteAtlas, StoreScreen.storePaletteData);
        skeletonFour = new SpineSkeleton(this, StoreScreen.storePaletteAtlas, StoreScreen.storePaletteData);
        skeletonFive = new SpineSkeleton(this, StoreScreen.storePaletteAtlas, StoreScreen.storePaletteData);
        skeletonSix = new SpineSkeleton(this, StoreScreen.storePaletteAtlas, StoreScreen.storePaletteData);
        skeletonSeven = new SpineSkeleton(this, StoreScreen.storePaletteAtlas, StoreScreen.storePaletteData);
        skeletonEight = new SpineSkeleton(this, StoreScreen.storePaletteAtlas, StoreScreen.storePaletteData);
        skeletonNine = new SpineSkeleton(this, StoreScreen.storePaletteAtlas, StoreScreen.storePaletteData);
        skeletonTen = new SpineSkeleton(this, StoreScreen.storePaletteAtlas, StoreScreen.storePaletteData);
    }

    /**
     * Names must match the skeleton JSON exactly, including the mixed casing of "1checkpoint" and
     * "3checkPoint". Spine's findBone returns null for an unknown name, and createItems would then
     * throw on getX.
     */
    private void findBones() {
        oneUpBone= skeletonActor.skeleton.findBone("1Up");
        twoUpBone= skeletonActor.skeleton.findBone("2Up");
        fiveUpBone= skeletonActor.skeleton.findBone("5Up");
        healthBone= skeletonActor.skeleton.findBone("health");
        stoneBone= skeletonActor.skeleton.findBone("stone");
        removeAdsBone = skeletonActor.skeleton.findBone("removeAds");
        reduceCostBone = skeletonActor.skeleton.findBone("reduceCost");
        checkpoint1Bone = skeletonActor.skeleton.findBone("1checkpoint");
        checkpoint3Bone = skeletonActor.skeleton.findBone("3checkPoint");
        checkpoint5Bone = skeletonActor.skeleton.findBone("5checkPoint");
    }

    private void createItems() {
        String [] oneUp = {"Gives you 1 additional Life, for next play."}, twoUp = {"Gives you 2 additional Lives, for next play."}, fiveUp = {"Gives you 5 additional Lives, for next play."};
        String [] stoneDesc = {"Gives you 10 additional stones."};
        String [] checkpoint1desc = {"Gives you 1 extra checkpoint to place."}, checkpoint3desc = {"Gives you 3 extra checkpoints to place."}, checkpoint5desc = {"Gives you 5 extra checkpoints to place."};
        String [] halfPriceDesc = {"Reduces cost of all store products by half."};
        // Slot position is the skeleton position plus the bone x, minus the bone y. For example, a
        // skeleton at (640, 360) and a bone at (-200, 50) give (440, 310).
        StoreProductSlot oneUpItem = StoreProductSlot.create(17, oneUpBone.getX() + skeletonActor.skeleton.getX(), -oneUpBone.getY() + skeletonActor.skeleton.getY(), this, oneUpImage,  oneUp, "1up");
        StoreProductSlot twoUpItem =StoreProductSlot.create(18, twoUpBone.getX() + skeletonActor.skeleton.getX(), -twoUpBone.getY() + skeletonActor.skeleton.getY(), this, twoUpImage, twoUp, "2up");
        StoreProductSlot fiveUpItem =StoreProductSlot.create(19, fiveUpBone.getX() + skeletonActor.skeleton.getX(), -fiveUpBone.getY() + skeletonActor.skeleton.getY(), this, fiveUpImage,  fiveUp, "5Up");
        StoreProductSlot stoneItem =StoreProductSlot.create(20, stoneBone.getX() + skeletonActor.skeleton.getX(), -stoneBone.getY() + skeletonActor.skeleton.getY(), this, stoneImage,  stoneDesc, "Stones");
        StoreProductSlot checkpoint1Item = null, checkpoint3Item = null, checkpoint5Item, noAds = null, halfPriceItem = null;
        // Only outside first launch and outside a view transition does the page get the remove-ads
        // slot (id 201), with half price at the reduceCost bone.
        if (!com.taltavik.gameplay.GameProgress.isFirstLaunch && !com.taltavik.gameplay.GameProgress.viewTransition) {
            noAds = StoreProductSlot.create(201, removeAdsBone.getX() + skeletonActor.skeleton.getX(), -removeAdsBone.getY() + skeletonActor.skeleton.getY(), this, removeAdsImage, new String[]{StoreManager.getItemDescription(201)}, "Remove Ad");
            // While online, the slot's purchaseSlot attachment is switched to "purchasedYellow"
            // straight away.
            if(com.taltavik.gameplay.GameProgress.internetConnected)
                noAds.skeleton.skeleton.setAttachment("purchaseSlot", "purchasedYellow");
            halfPriceItem = StoreProductSlot.create(25,  reduceCostBone.getX() + skeletonActor.skeleton.getX(), -reduceCostBone.getY() + skeletonActor.skeleton.getY(), this, halfPriceImage , halfPriceDesc, "50% off");
        } else {
            // without the remove-ads slot the half price item takes its place
            halfPriceItem = StoreProductSlot.create(25, removeAdsBone.getX() + skeletonActor.skeleton.getX(), -removeAdsBone.getY() + skeletonActor.skeleton.getY(), this, halfPriceImage , halfPriceDesc, "50% off");
    }
        // The checkpoint slots are created the same way in both cases.
        checkpoint1Item = StoreProductSlot.create(37, checkpoint1Bone.getX() + skeletonActor.skeleton.getX(), -checkpoint1Bone.getY() + skeletonActor.skeleton.getY(), this, checkpoint1Image, checkpoint1desc, "Checkpoint 1" );
        checkpoint3Item = StoreProductSlot.create(38, checkpoint3Bone.getX() + skeletonActor.skeleton.getX(), -checkpoint3Bone.getY() + skeletonActor.skeleton.getY(), this, checkpoint3Image, checkpoint3desc, "Checkpoint 3" );
        checkpoint5Item = StoreProductSlot.create(39, checkpoint5Bone.getX() + skeletonActor.skeleton.getX(), -checkpoint5Bone.getY() + skeletonActor.skeleton.getY(), this, checkpoint5Image, checkpoint5desc, "Checkpoint 5" );

        // Must repeat the test above exactly, since noAds is non-null only when that branch ran
        // and setting its tag below would throw otherwise.
        if (!com.taltavik.gameplay.GameProgress.isFirstLaunch && !com.taltavik.gameplay.GameProgress.viewTransition) {
            // update treats items[7] as the remove-ads slot, so keep noAds eighth in
            // this list.
            items = new StoreProductSlot[]{oneUpItem, twoUpItem, fiveUpItem, stoneItem, checkpoint1Item, checkpoint3Item, checkpoint5Item, noAds, halfPriceItem};
            oneUpItem.tag="oneUp";
            twoUpItem.tag="twoUp";
            fiveUpItem.tag="fiveUp";
            stoneItem.tag="stone";
            noAds.tag="removeAd";
            halfPriceItem.tag="halfcostStoreitem";
            staggerEntry(items);
        } else {
            // In this list halfPriceItem sits at index 7, and the array has eight entries instead
            // of nine.
            items = new StoreProductSlot[]{oneUpItem, twoUpItem, fiveUpItem, stoneItem, checkpoint1Item, checkpoint3Item, checkpoint5Item, halfPriceItem};
            oneUpItem.tag="oneUp";
            twoUpItem.tag="twoUp";
            fiveUpItem.tag="fiveUp";
            stoneItem.tag="stone";
            halfPriceItem.tag="halfcostStoreitem";
            staggerEntry(items);
        }
    }

    /**
     * Runs on every onEnter, so slots and palette skeletons are rebuilt each time the page is
     * shown, and any tracked scroll pointer is dropped.
     */
    public void initPage() {

        createSkeletons();
        findBones();
        createItems();
        // -999 marks that no pointer is being tracked
        scrollPointerId = -999;
    }
    @Override
    protected void update() {

        if(Input2.enabled){
            // Arrow-driven scrolling only advances while input is enabled.
            scrollBy();
        }

        for (StoreProductSlot item : items) {
            item.update();
        }
        // Snapping runs only when no finger is tracked, using a factor of 0.1, so a drag in
        // progress is not pulled back.
        if(scrollPointerId == -999){
            snapScroll(items, 0.1f);
        }

        // This is reapplied every update while online and past first launch, to the remove-ads slot
        // at index 7, which exists only outside a view transition.
        if (com.taltavik.gameplay.GameProgress.internetConnected && !com.taltavik.gameplay.GameProgress.isFirstLaunch && !com.taltavik.gameplay.GameProgress.viewTransition) {
            // The attachment is set again on every frame, so anything that changes slot 7's
            // purchaseSlot attachment is overwritten on the next update.
            items[7].skeleton.skeleton.setAttachment("purchaseSlot", "purchasedYellow");
        }

    }
    @Override
    protected void render(PolygonSpriteBatch spriteBatch) {

        for (StoreProductSlot item : items) {
            item.render(spriteBatch);
        }

    }

    @Override
    public void onHide() {

    }

    @Override
    public void onEnter() {
        initPage();
    }

    @Override
    public void onTouchDown(int pointer, int x, int y) {

        // The flags set here are read by scrollBy on each update, and state 1 is the arrow
        // button's pressed look. Both are ignored while input is disabled.
        if (StoreScreen.leftArrowButton.contains(x, y) && Input2.enabled) {
            StoreScreen.leftPressed = true;
            StoreScreen.leftArrowButton.state = 1;

        } else if (StoreScreen.rightArrowButton.contains(x, y) && Input2.enabled ) {
            StoreScreen.rightPressed = true;
            StoreScreen.rightArrowButton.state =  1;
        }

        // The first pointer down claims the scroll, and later pointers are not tracked until it is
        // released. lastTouchX is recorded only when Input2.enabled is false. scrollDistance
        // restarts at zero for each new gesture.
        if(scrollPointerId == -999){
            scrollPointerId = pointer;
            if(!Input2.enabled) {
                lastTouchX = x;
            }
            scrollDistance = 0;
        }
    }

    @Override
    public void onTouchUp(int pointer, int x, int y) {

        // When the tracked pointer is released after moving more than 10, the release counts as a
        // scroll and skips button and item handling. A 25-pixel drag returns here, but a 5-pixel
        // one falls through as a tap.
        if(scrollPointerId == pointer) {
            scrollPointerId = -999;
            if(scrollDistance > 10){
                return;
            }
        }

        if (StoreScreen.backButton.contains(x, y)) {
            hideAllItems();
        }

        // The buy button switches to the fruit packs page, except on first launch.
        if (StoreScreen.buyButton.contains(x, y) && !com.taltavik.gameplay.GameProgress.isFirstLaunch) {
            com.taltavik.gameplay.GameProgress.playClickSound();
            StoreScreen.setPage(StoreScreen.fruitPacksPage);
        }

        // Releasing on an arrow clears its flag and state. Product taps are handled only when the
        // release is not on either arrow.
        if (StoreScreen.leftArrowButton.contains(x, y) && Input2.enabled) {
            StoreScreen.leftPressed = false;
            StoreScreen.leftArrowButton.state =  0;

        } else if (StoreScreen.rightArrowButton.contains(x, y) && Input2.enabled) {
            StoreScreen.rightPressed = false;
            StoreScreen.rightArrowButton.state =  0;
        } else {

            for (StoreProductSlot item: items) {
                // For the remove-ads slot, when online and ads are not yet disabled, a touch that
                // handleTouch accepts shows the already-purchased message.
                if(item.itemId == 201 && com.taltavik.gameplay.GameProgress.internetConnected && !com.taltavik.gameplay.GameProgress.adsDisabled && item.handleTouch(x, y)) {
                    Dialog2.showMessage("Already Purchased", "You have Already Purchased Remove Ads");
                } else {
                    item.handleTouch(x, y);
                }
            }
        }
    }

    @Override
    public void onTouchDragged(int pointer, int x, int y) {
        // Both branches pass the same arguments to scrollItems, so every drag scrolls the items
        // whatever the arrow flags are.
        if (!StoreScreen.leftPressed && !StoreScreen.rightPressed || !Input2.enabled) {
            scrollItems(x, y,items);
        } else {
            scrollItems(x, y, items);
        }
    }

    @Override
    public void hideAllItems() {
        com.taltavik.gameplay.GameProgress.playClickSound();
        // The click sound always plays. The slots are moved to state 3 only when the first slot is
        // not already in it, and every slot is then set, including any that were already there.
        if (items[0].getState() != 3) {
            for (StoreProductSlot item : items) {
                item.setState(3);
            }
        }
    }

    @Override
    public void dispose() {
        // After this, items is null, so update, render and refreshItems must not run until onEnter
        // calls initPage again. atlas and skeletonData are left as they are.
        skeletonActor = null;
        skeletonOne = null;
        skeletonTwo = null;
        skeletonThree = null;
        skeletonFour = null;
        skeletonFive = null;
        skeletonSix = null;
        skeletonSeven = null;
        skeletonEight = null;
        skeletonNine = null;
        skeletonTen = null;
        items = null;
        oneUpImage = null;
        twoUpImage = null;
        fiveUpImage = null;
        healthImage = null;
        stoneImage = null;
        spareImage1 = null;
        spareImage2 = null;
        removeAdsImage = null;
        halfPriceImage = null;
        checkpoint1Image = null;
        checkpoint5Image = null;
        checkpoint3Image = null;
    }

    @Override
    public boolean onMenuAction(Button2 button) {
        return false;
    }

    @Override
    public void refreshItems(){
        // Each slot rebuilds its labels, for example after prices or purchases change.
        for (StoreProductSlot item: items) {
            item.refreshLabels();
        }
    }


    @Override
    public boolean onKey(Button2 b) {

        // Any button routed here clears the store page and returns false.
        StoreScreen.setPage(null);
        return false;
    }

    /**
     * Each update with the left arrow held adds 10 to StoreScreen.scrollOffset and feeds it to
     * onTouchDragged as the pointer x; the right arrow subtracts 10. Three updates with left held
     * take an offset of 0 to 30.
     */
    public void scrollBy(){
        if(StoreScreen.leftPressed) {
            StoreScreen.scrollOffset += 10;
            onTouchDragged(scrollPointerId, StoreScreen.scrollOffset,0);
        } else if(StoreScreen.rightPressed){
            StoreScreen.scrollOffset -= 10;
            onTouchDragged(scrollPointerId, StoreScreen.scrollOffset,0);
        }
    }
}
