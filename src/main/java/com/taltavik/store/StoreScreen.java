/*
 * Runs the store's main view: a shop skeleton whose bones place four category slots (three on
 * first launch), which the player scrolls sideways by drag or held arrow and taps to open a
 * category page. Input goes first to an open popup, then to the current page, and otherwise to the
 * slot list and the back and buy buttons. onKey(Button2) maps slot ids to pages through setPage,
 * and a null page returns to the slot list. Most state lives in public static fields shared with
 * the page classes; unload disposes it and nulls it. In the tutorial, a chosen character walks off
 * screen and the view changes to 613.
 */
package com.taltavik.store;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.taltavik.bridge.VideoManager;
import com.taltavik.engine.Button2;
import com.taltavik.engine.Font;
import com.taltavik.engine.GameManager;
import com.taltavik.engine.GameScreen;
import com.taltavik.engine.Input2;
import com.taltavik.engine.StoreItem;
import com.taltavik.gameplay.AssetLoader;
import com.taltavik.gameplay.GameConfig;
import com.taltavik.gameplay.GameProgress;
import com.taltavik.gameplay.PlayerCharacter;
import com.taltavik.gameplay.PlayerInventory;
import com.taltavik.gameplay.ResourceDisposer;
import com.taltavik.graphics.Dialog2;
import com.taltavik.graphics.Image;
import com.taltavik.graphics.InputListener;
import com.taltavik.graphics.Log;
import com.taltavik.graphics.PopupListener;
import com.taltavik.graphics.SoundEffect;
import com.taltavik.graphics.SpineSkeleton;
import com.taltavik.d.storepopup.BasePopupScreen;

import java.io.IOException;

public class StoreScreen extends GameScreen implements PopupListener, InputListener {

    /**
     * Static so the page classes can reach the shared buttons; backButton is nulled in unload,
     * while the arrows and buyButton are only replaced by the next constructor.
     */
    public static Button2 backButton;
    public static Button2 leftArrowButton;
    public static Button2 rightArrowButton;
    public static Button2 buyButton;
    /**
     * Set near the end of the constructor and nulled in unload; setPage and setPopup skip their
     * instance work while it is null.
     */
    public static StoreScreen instance;
    public static Image storeBackground;
    /**
     * Shop atlas and skeleton data are loaded once by loadShopSkeleton and reloaded only after
     * unload nulls shopAtlas.
     */
    public static TextureAtlas shopAtlas;
    public static SkeletonData shopData;
    public static TextureAtlas storePaletteAtlas;
    public static SkeletonData storePaletteData;

    /**
     * When non-null, receives every press, release and drag ahead of the pages, and is advanced
     * and drawn each frame.
     */
    BasePopupScreen popup;
    /**
     * mainSkeleton draws the shop and gives the bone positions for the category slots; the other
     * six are separate instances built on the same store palette data.
     */
    SpineSkeleton mainSkeleton, firstSkeleton, secondSkeleton, thirdSkeleton, fourthSkeleton, fifthSkeleton, sixthSkeleton;
    Bone charactersBone, powerUpsBone, utilitiesBone, fruitPacksBone;

    /**
     * The category slots in draw and touch order; its length is 3 on first launch and 4 otherwise,
     * and update, paint, refreshItems and the snap calls all loop over it.
     */
    StoreItem[] storeItems;

    private Image backImage;
    private Image charactersImage;
    private Image powerUpsImage;
    private Image utilitiesImage;
    private Image fruitPacksImage;

    /**
     * A null currentPage means the category slot list is showing; any other value takes over
     * update, drawing and input.
     */
    public static BaseStoreScreen currentPage;
    public static BaseStoreScreen charactersPage;
    public static BaseStoreScreen powerUpsPage;
    public static BaseStoreScreen specialPage;
    public static BaseStoreScreen extraPage;
    public static BaseStoreScreen utilitiesPage;
    public static BaseStoreScreen fruitPacksPage;
    /**
     * Built as a CharacterStoreScreen with id -1, it holds the scroll state for the category
     * slots: the owning pointer id, the last touch x and the distance dragged.
     */
    public static BaseStoreScreen scrollPage;
    /**
     * Set by pressing an arrow, and both are cleared together on any release that happens while
     * one is held.
     */
    public static boolean leftPressed, rightPressed;
   /**
    * Grows by 10 per frame for the left arrow and shrinks by 10 for the right; it is never reset
    * in this class.
    */
   public static int scrollOffset;
   public static SpineSkeleton characterRobo, characterSanta, characterGirl, characterBlade, characterClassic;
   public static SoundEffect oneUpSound;
   public static Image bananaImage;
    public static Image fruitPlusImage;
    public static Image fruitPlusBarImage;
    public static TextureAtlas paletteAtlas;
    public static SkeletonData paletteData;
    public static Image levelSelectBackground;
    /**
     * -999 is the same "none" marker that scrollPage.scrollPointerId uses.
     */
    int selectedId = -999;

    /**
     * Resolved once when the class initializes, through Dialog2.idOf on the animation name.
     */
    public static final int comingAnimId = Dialog2.idOf("coming");
    public static final int defaultAnimId = Dialog2.idOf("default");
    public static final int default2AnimId = Dialog2.idOf("default2");
    public static final int goingAnimId = Dialog2.idOf("going");


    public static final String[] animNames = {
            "coming",
            "default",
            "going",
            null,
    };
    int tapCount = 0;
    int dragCount = 0;
    public static Font font;
    /**
     * X the walking character's root bone is set to; it grows by the walk step each frame and
     * unload sets it back to 0.
     */
    int walkX = 0;
    public StoreScreen() {

        // 612 identifies this view; the back button leads to view 601 and the finished tutorial
        // walk leads to view 613.
        screenId = 612;

        GameConfig.init();

        // The call order here is a dependency chain: store palette data must exist before
        // createStoreSkeletons, mainSkeleton before bindBones, and the bones and skeleton position
        // before createItems.
        loadPaletteAtlas();
        storeBackground = new Image("images/storeScreen/background.png");
        levelSelectBackground = new Image("images/levelSelect/background.png");
        loadSkeletons();
        // Builds scrollPage, which the last line of this constructor writes to.
        createPageObjects();
        mainSkeleton = new SpineSkeleton(this, shopAtlas, shopData);
        // Slot positions in createItems add this position, so moving the skeleton later does not
        // move slots that already exist.
        mainSkeleton.skeleton.setPosition(GameManager.screenWidth / 2, GameManager.screenHeight / 2);

        createBackgroundImages();
        // backImage is only created in createBackgroundImages, which must run first.
        backButton = Button2.create(7, backImage.getWidth() / 2, backImage.getHeight() / 2, backImage, backImage.getWidth()*2, backImage.getHeight()*2);
        // fruitPlusImage is only assigned in loadAssets, so that static method has to run before
        // this constructor.
        buyButton = Button2.create(8, (int)(GameManager.screenWidth * 0.95f), (int)(GameManager.screenHeight * 0.07f), fruitPlusImage);

        createStoreSkeletons();
        bindBones();
        createItems();
        BaseStoreScreen.initAssets();
        createCharacterSkeletons();
        VideoManager.requestVideo("start");
        oneUpSound = new SoundEffect(100, "/audio/1up.ogg", 1);
        instance = this;
        selectedId = -999;
        // Both arrows get id 0 and receive the same image twice; they are tested by contains() in
        // onPointerPressed, not through onKey.
        leftArrowButton = Button2.create(0, (int)((GameManager.screenWidth *.12f)/2.0f), (int)(GameManager.screenHeight * .9f), new Image[]{new Image("images/levelSelect/back.png"), new Image("images/levelSelect/back.png")});
        rightArrowButton = Button2.create(0, (int)(GameManager.screenWidth * .93f), (int)(GameManager.screenHeight * .9f), new Image[]{new Image("images/levelSelect/forward.png"), new Image("images/levelSelect/forward.png")});
        // -999 marks that no pointer is scrolling the item list
        scrollPage.scrollPointerId = -999;
    }



    /**
     * Loads the font and fruit images that this screen and drawFruitCount use. An IOException is
     * printed and swallowed, so any image after the one that failed stays unassigned.
     */
    public static void loadAssets() {
        try {
            font = new Font("images/storeScreen/font/storeFont1");
            bananaImage = new Image("images/powerups/fruit/banana.png");
            fruitPlusImage = new Image("images/products/fruitplus");
            fruitPlusBarImage = new Image("images/products/fruitplus_bar");


        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    private void createBackgroundImages() {
        backImage = new Image("images/back.png");
        charactersImage = new Image("images/products/category/Characters.png");
        powerUpsImage = new Image("images/products/category/powerUps.png");
        utilitiesImage = new Image("images/products/category/Utilities.png");
        fruitPacksImage = new Image("images/products/category/FruitsPacks.png");
    }

    private void createCharacterSkeletons() {
        characterClassic = loadCharacter(PlayerCharacter.Costume.CLASSIC);
        characterBlade = loadCharacter(PlayerCharacter.Costume.BLADE);
        characterRobo = loadCharacter(PlayerCharacter.Costume.ROBO);
        characterSanta = loadCharacter(PlayerCharacter.Costume.SANTA);
        characterGirl = loadCharacter(PlayerCharacter.Costume.GIRL);
    }

    /**
     * Each costume gets its own atlas and skeleton data; nothing is shared between the five
     * characters. The skeleton keeps its atlas so that unload can dispose it.
     */
    private SpineSkeleton loadCharacter(PlayerCharacter.Costume costume) {
        // The costume's folder gives both the .atlas and the .json path.
        String characterFolder = AssetLoader.getCharacterFolder(costume);
        TextureAtlas atlas = AssetLoader.loadAtlas(characterFolder + ".atlas");
        SkeletonJson json = new SkeletonJson(atlas);
        // Scale 0.08 shrinks the character skeleton while the JSON is read; it has to be set
        // before readSkeletonData to take effect.
        json.setScale(0.08f);
        SkeletonData data = json.readSkeletonData(Gdx.files.internal(characterFolder + ".json"));
        SpineSkeleton character = new SpineSkeleton(this, atlas, data);
        character.atlas = atlas;
        return character;
    }

    /**
     * Reads the same palette files as loadStorePalette but at scale 1.1, and stores them in
     * paletteAtlas and paletteData; it reloads on every call.
     */
    public static void loadPaletteAtlas() {
        paletteAtlas = AssetLoader.loadAtlas("images/storeScreen/palette/skeleton" + ".atlas");
        SkeletonJson json = new SkeletonJson(paletteAtlas);
        json.setScale(1.1f);
        paletteData = json.readSkeletonData(Gdx.files.internal("images/storeScreen/palette/skeleton" + ".json"));
    }

    private void createPageObjects() {
        // Asset loader setup runs before any page object is built.
        AssetLoader.initialize();

        charactersPage = new CharacterStoreScreen(1, this);
        scrollPage = new CharacterStoreScreen(-1, this);
        powerUpsPage = new PowerUpStoreScreen(2, this);
        utilitiesPage = new UtilitiesStoreScreen(5,this);
        // On first launch fruitPacksPage stays null, which matches the three-slot array in
        // createItems and the hidden buy button in paintGUI.
        if (!GameProgress.isFirstLaunch)
            fruitPacksPage = new FruitPackStoreScreen(6,this);

    }

    private void createItems() {
        // Each slot sits at its bone position offset by the main skeleton position, with the bone
        // y negated. The ids -1, -2, -5 and -6 are the ones onKey(Button2) switches on.
        StoreProductSlot character = StoreProductSlot.create(-1, charactersBone.getX() + mainSkeleton.skeleton.getX(), -charactersBone.getY() + mainSkeleton.skeleton.getY(), null, charactersImage, null, "Characters");
        StoreProductSlot powerUp = StoreProductSlot.create(-2, powerUpsBone.getX() + mainSkeleton.skeleton.getX(), -powerUpsBone.getY() + mainSkeleton.skeleton.getY(), null, powerUpsImage, null, "Power Ups");
        StoreProductSlot utilities = StoreProductSlot.create(-5, utilitiesBone.getX() + mainSkeleton.skeleton.getX(), -utilitiesBone.getY() + mainSkeleton.skeleton.getY(), null, utilitiesImage, null, "Utilities");
        StoreProductSlot fruitPacks = StoreProductSlot.create(-6, fruitPacksBone.getX() + mainSkeleton.skeleton.getX(), -fruitPacksBone.getY() + mainSkeleton.skeleton.getY(), null, fruitPacksImage, null, "Fruit Packs");

        // Each slot gets this screen as its owner, the same object that receives its
        // onKey(Button2) call.
        character.setScreen(this);
        powerUp.setScreen(this);
        utilities.setScreen(this);
        fruitPacks.setScreen(this);

        // Character gets a larger icon shift and a smaller text padding than powerUp and
        // utilities; fruitPacks shares the character padding.
        character.iconShift.y = 50;
        powerUp.iconShift.y = 40;
        utilities.iconShift.y = 40;
        fruitPacks.iconShift.y = 40;

        character.textPadding = 10;
        powerUp.textPadding = 100;
        utilities.textPadding = 100;
        fruitPacks.textPadding = 10;

        character.tag = "character";
        powerUp.tag = "power";
        utilities.tag = "utilities";
        fruitPacks.tag = "fruitPacks";
        if(GameProgress.isFirstLaunch){
            storeItems = new StoreItem[]{character, powerUp, utilities};
        }
        else{
            storeItems = new StoreItem[]{character, powerUp, utilities, fruitPacks};
        }
        // The stagger runs on the final array, so first launch staggers three slots instead of four.
        BaseStoreScreen.staggerEntry(storeItems);
    }

    private void bindBones() {
        // Bones are looked up by name in the shop skeleton; each name must exist there, because
        // createItems reads all four bones, even on first launch.
        charactersBone = mainSkeleton.skeleton.findBone("characters");
        powerUpsBone = mainSkeleton.skeleton.findBone("powerUps");
        utilitiesBone = mainSkeleton.skeleton.findBone("utilities");
        fruitPacksBone = mainSkeleton.skeleton.findBone("fruitPacks");
    }


    private void createStoreSkeletons() {
        // Uses storePaletteAtlas and storePaletteData, so loadStorePalette must have run first.
        firstSkeleton = new SpineSkeleton(this, storePaletteAtlas, storePaletteData);
        secondSkeleton = new SpineSkeleton(this, storePaletteAtlas, storePaletteData);
        thirdSkeleton = new SpineSkeleton(this, storePaletteAtlas, storePaletteData);
        fourthSkeleton = new SpineSkeleton(this, storePaletteAtlas, storePaletteData);
        fifthSkeleton = new SpineSkeleton(this, storePaletteAtlas, storePaletteData);
        sixthSkeleton = new SpineSkeleton(this, storePaletteAtlas, storePaletteData);
    }

    /**
     * The palette and the shop skeleton each load from their own atlas.
     */
    private static void loadSkeletons() {
        loadStorePalette();
        loadShopSkeleton();
    }

    public static void loadStorePalette() {
        // Reloads the palette on every call, with no null guard.
        storePaletteAtlas = AssetLoader.loadAtlas("images/storeScreen/palette/skeleton" + ".atlas");
        SkeletonJson json = new SkeletonJson(storePaletteAtlas);
        json.setScale(1.0f);
        storePaletteData = json.readSkeletonData(Gdx.files.internal("images/storeScreen/palette/skeleton" + ".json"));
    }

    public static void loadShopSkeleton() {
        // The null check makes repeat calls free until unload nulls shopAtlas.
        if(shopAtlas == null){
            shopAtlas = AssetLoader.loadAtlas("images/storeScreen/shop/skeleton" + ".atlas");
            SkeletonJson json = new SkeletonJson(shopAtlas);
            json.setScale(1);
            shopData = json.readSkeletonData(Gdx.files.internal("images/storeScreen/shop/skeleton" + ".json"));
        }

    }


    @Override
    public void update() {
        if (this.popup != null) {
            this.popup.advance();
        }
        if (currentPage != null) {
            currentPage.update();
            // Only the first flag that is set in this order takes effect: robo, blade, girl,
            // classic, santa. The steps differ per character: 4, 4, 4, 5 and 3.
            if(GameProgress.inTutorial && CharacterStoreScreen.roboChosen){
                walkCharacter(characterRobo, 4);
            }
            else if(GameProgress.inTutorial && CharacterStoreScreen.bladeChosen){
                walkCharacter(characterBlade, 4);
            }
            else if(GameProgress.inTutorial && CharacterStoreScreen.girlChosen){
                walkCharacter(characterGirl, 4);
            }
            else if(GameProgress.inTutorial && CharacterStoreScreen.classicChosen){
                walkCharacter(characterClassic, 5);
            }
            else if(GameProgress.inTutorial && CharacterStoreScreen.santaChosen){
                walkCharacter(characterSanta, 3);
            }

        } else {
            // The slot list only animates and updates while no page is open.
            mainSkeleton.update();
            // A held arrow scrolls by replaying a drag for the pointer that owns the list, moving
            // scrollOffset by 10 each frame: after 3 frames of the left arrow, 0 becomes 30. The
            // drag only takes effect while scrollPointerId equals a real pointer id.
            if (leftPressed && Input2.enabled) {
                scrollOffset = scrollOffset + 10;
                onPointerDragged(scrollPage.scrollPointerId, scrollOffset, 0);
            } else if (rightPressed && Input2.enabled) {
                scrollOffset = scrollOffset - 10;
                onPointerDragged(scrollPage.scrollPointerId, scrollOffset, 0);
            }
            for (StoreItem item : this.storeItems) {
                item.update();
            }
        }

        // With Input2 enabled, slots snap only while no pointer holds the list.
        if (Input2.enabled) {
            if (scrollPage != null && scrollPage.scrollPointerId == -999) {
                scrollPage.snapScroll(storeItems, 0.1f);
            }
        } else {
            // Without Input2 enabled, a free list on first launch is clamped with 100 instead of
            // snapped; every other case snaps.
            if (scrollPage.scrollPointerId == -999 && GameProgress.isFirstLaunch)
                BaseStoreScreen.clampToBounds(100, storeItems, 0.1f);
            else
                scrollPage.snapScroll(storeItems, 0.1f);
        }
    }

    // Walks the chosen character across the screen and leaves the store once it is past the right edge
    private void walkCharacter(SpineSkeleton character, int step) {
        // The root is set to walkX before the increment, so it trails by one step. With step 4 and
        // screenWidth 800, frame 202 puts the root at 804, the first x above 800.
        character.skeleton.getRootBone().setX(walkX);
        walkX = walkX + step;
        if (character.skeleton.getRootBone().getX() > GameManager.screenWidth) {
            // Nothing here stops the walk, so this call repeats on every frame until the view
            // changes.
            GameProgress.transitionToView(613);
        }
    }

    @Override
    public void paint(PolygonSpriteBatch g, float gameTime) {
    }

    @Override
    public void paintGUI(PolygonSpriteBatch g) {
        // The tutorial shows the level select background in place of the store background.
        if (GameProgress.inTutorial) {
            Image.draw(g, levelSelectBackground, 0, 0);
        } else if (storeBackground != null) {
            Image.draw(g, storeBackground, 0, 0);
        }
        // Draw order sets the layers: background, back button, page or slot list, popup, fruit
        // counter, title, buy button or tip, and arrows on top.
        backButton.paint(g);
        if (currentPage != null) {
            currentPage.drawScreen(g);
            if(GameProgress.inTutorial) {
                // All five character skeletons are drawn during the tutorial, whichever one is
                // chosen.
                SpineSkeleton.draw(g, characterSanta.skeleton);
                SpineSkeleton.draw(g, characterRobo.skeleton);
                SpineSkeleton.draw(g, characterGirl.skeleton);
                SpineSkeleton.draw(g, characterBlade.skeleton);
                SpineSkeleton.draw(g, characterClassic.skeleton);

            }
        } else {
            SpineSkeleton.draw(g, mainSkeleton.skeleton);
            for (StoreItem item : storeItems) {
                item.render(g);
            }
        }
        if (popup != null) this.popup.draw(g);
        if(!GameProgress.inTutorial) {
            // The bar is placed from bananaImage's size, so loadAssets must have set both images.
            Image.draw(g, fruitPlusBarImage, (GameManager.screenWidth * .67f - bananaImage.getWidth()), bananaImage.getHeight()*0.2f);
            drawFruitCount(g, font, bananaImage, GameManager.screenWidth * 0.64f, GameManager.screenHeight * 0.12f, 0.8f, 1.3f);
        }


        if(GameProgress.inTutorial) {
            // Centered by subtracting half the string width: with screenWidth 800 and a width of
            // 300 it starts at x 250.
            font.draw("CHARACTER SELECTION", g, GameManager.screenWidth/2 -(font.getStringWidth("CHARACTER SELECTION") / 2), (int) (GameManager.screenHeight * .08f), 255, 255, 255, 255, 1f);
        }

        if(!GameProgress.inTutorial && !GameProgress.isFirstLaunch) {
            // On the fruit packs page the buy button is replaced by the tip text.
            if (currentPage != fruitPacksPage)
                buyButton.paint(g);
            else
                font.draw("Tip : Any purchase will remove ads",g,(int)(GameManager.screenWidth * .16f), (int)(GameManager.screenHeight* .87f),255,255, 255,255,0.6f);
        }

        // The arrows are drawn only while Input2 is enabled, the same condition their press
        // handling checks.
        if (Input2.enabled) {
            leftArrowButton.paint(g);
            rightArrowButton.paint(g);
        }
    }

    /**
     * Every input comes in as a parameter and the count comes from PlayerInventory.
     */
    public static void drawFruitCount(PolygonSpriteBatch g, Font font, Image bananaImage, float x, float y, float textSize, float imageSize) {
        String text = "" + PlayerInventory.getFruitCount();
        // The icon sits at 0.2 icon widths right of x and 1.5 heights above y, scaled by
        // imageSize. The text is centered 4.8 icon widths right of x: with a 20 pixel icon, the
        // icon starts at x+4 and the text centers on x+96.
        Image.draw(g, bananaImage, x + bananaImage.getWidth() * 0.2f, y - bananaImage.getHeight() * 1.5f, 0, 0, 0, imageSize, imageSize);
        font.draw(text, g, x + bananaImage.getWidth() * 4.8f - (font.getStringWidth(text) / 2), y - bananaImage.getHeight() * 1.3f, 255, 255, 255, 255, textSize);
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void unload() {
        // Shop and palette resources are disposed before their fields are nulled below;
        // paletteData is only nulled.
        ResourceDisposer.disposeAtlas(shopAtlas);
        ResourceDisposer.disposeSkeletonData(shopData);
        ResourceDisposer.disposeAtlas(storePaletteAtlas);
        ResourceDisposer.disposeSkeletonData(storePaletteData);
        ResourceDisposer.disposeAtlas(paletteAtlas);
        // Clearing the popup atlas and skeleton makes BaseStoreScreen load them again on the next
        // visit.
        BaseStoreScreen.popUpAtlas=null;
        BaseStoreScreen.popUpSkeleton=null;
        paletteAtlas = null;
        paletteData = null;
        storeBackground = null;
        shopAtlas = null;
        shopData = null;
        storePaletteAtlas = null;
        storePaletteData = null;
        // Every page is unloaded before the statics are nulled. The tutorial flags and walkX are
        // cleared so the next visit does not resume a character walk.
        if (currentPage != null)
            currentPage.dispose();
        if (charactersPage != null)
            charactersPage.dispose();
        if (powerUpsPage != null)
            powerUpsPage.dispose();
        if (specialPage != null)
            specialPage.dispose();
        if (extraPage != null)
            extraPage.dispose();
        if (utilitiesPage != null)
            utilitiesPage.dispose();
        if (fruitPacksPage != null)
            fruitPacksPage.dispose();
        fruitPacksPage = null;
        utilitiesPage = null;
        extraPage = null;
        specialPage = null;
        powerUpsPage = null;
        charactersPage = null;
        currentPage = null;
        backButton = null;
        instance = null;
        // Each character skeleton carries its own atlas, so disposing the skeleton is what
        // releases its textures.
        ResourceDisposer.disposeSkeleton(characterSanta);
        ResourceDisposer.disposeSkeleton(characterRobo);
        ResourceDisposer.disposeSkeleton(characterGirl);
        ResourceDisposer.disposeSkeleton(characterBlade);
        ResourceDisposer.disposeSkeleton(characterClassic);
        characterSanta = null;
        characterRobo = null;
        characterGirl = null;
        characterBlade = null;
        characterClassic = null;
        oneUpSound = null;
        CharacterStoreScreen.bladeChosen = false;
        CharacterStoreScreen.girlChosen = false;
        CharacterStoreScreen.roboChosen = false;
        CharacterStoreScreen.santaChosen = false;
        CharacterStoreScreen.classicChosen = false;
        walkX = 0;
    }

    @Override
    public void onKey(int keyCode) {

    }

    @Override
    public void onKeyReleased(int keyCode) {

    }

    @Override
    public void onPointerPressed(int pId, int x, int y) {

        // Any pointer on an arrow marks it held; the press still goes on to the routing below.
        if (leftArrowButton.contains(x, y) && Input2.enabled) {
            leftPressed = true;
            leftArrowButton.state = 1;
        } else if (rightArrowButton.contains(x, y) && Input2.enabled) {
            rightPressed = true;
            rightArrowButton.state = 1;
        }
        // During the tutorial, presses are ignored once any character is chosen, so the walk
        // cannot be interrupted.
        if(!GameProgress.inTutorial || (!CharacterStoreScreen.bladeChosen && !CharacterStoreScreen.girlChosen && !CharacterStoreScreen.roboChosen && !CharacterStoreScreen.santaChosen && !CharacterStoreScreen.classicChosen)) {
            if(popup != null)
                popup.notifyPress(pId, x, y);
            else if(currentPage != null)
                currentPage.onTouchDown(pId, x, y);
            else if (scrollPage.scrollPointerId == -999) {
                scrollPage.scrollPointerId = pId;
                scrollPage.lastTouchX = x;
                // Reset so that the check in onPointerReleased measures this gesture only.
                scrollPage.scrollDistance = 0;
            }
        }


    }

    /**
     * The old page hides its items before the new page enters. currentPage is assigned last, so
     * during onEnter it still refers to the old page.
     */
    public static void setPage(BaseStoreScreen page) {
        if (StoreScreen.currentPage != null) {
            StoreScreen.currentPage.hideAllItems();
        }
        if (page != null) {
            page.onEnter();
        } else {
            // A null page means a return to the slot list, so the slots are reset to state 0
            // through instance.
            if (instance != null) instance.refreshItems();
        }
        StoreScreen.currentPage = page;
    }

    /**
     * Sets every slot back to state 0 and updates it at once, so the change shows on the next
     * draw.
     */
    public void refreshItems() {
        for (StoreItem item : this.storeItems) {
            item.setState(0);
            item.update();
        }
    }

    @Override
    public void onPointerReleased(int pId, int x, int y) {
        // The same tutorial gate as onPointerPressed; releases are ignored during the walk.
        if (!GameProgress.inTutorial || (!CharacterStoreScreen.bladeChosen && !CharacterStoreScreen.girlChosen && !CharacterStoreScreen.roboChosen && !CharacterStoreScreen.santaChosen && !CharacterStoreScreen.classicChosen)) {
            // Releasing any pointer clears both arrows, whichever arrow was held.
            if ((leftPressed || rightPressed) && Input2.enabled) {
                leftPressed = false;
                leftArrowButton.state = 0;
                rightPressed = false;
                rightArrowButton.state = 0;
            }
            if (scrollPage.scrollPointerId == pId) {
                scrollPage.scrollPointerId = -999;
                // A drag of more than 10 ends here, so it is not also taken as a tap: a
                // scrollDistance of 25 returns, and one of 5 goes on to the buttons and slots.
                if (scrollPage.scrollDistance > 10) {
                    return;
                }
            }

            if (popup != null) {
                popup.notifyRelease(pId, x, y);
            } else if (currentPage != null) {
                currentPage.onTouchUp(pId, x, y);
            } else {
                if (backButton.contains(x, y)) {
                    // Fruit counts are saved before leaving, and the return keeps the slots from
                    // seeing this tap.
                    PlayerInventory.saveFruits();
                    GameProgress.playClickSound();
                    GameProgress.transitionToView(601);
                    return;
                }
                if(buyButton.contains(x, y) && !GameProgress.isFirstLaunch) {
                    GameProgress.playClickSound();
                    // After the buy button opens fruit packs, the loop below still passes the same
                    // tap to every slot.
                    setPage(fruitPacksPage);
                }
                for (StoreItem item : storeItems) {
                    // Each slot checks the point itself, so overlapping slots would all react.
                    item.handleTouch(x, y);
                }
            }
        }
    }

    @Override
    public void onPointerDragged(int pId, int x, int y) {
        // Routing goes to the popup first, then the current page, and only then to the slot list,
        // which moves only for the pointer that owns it.
        if ((leftPressed || rightPressed) && Input2.enabled) {
            if (popup != null) {
                popup.notifyDrag(pId, x, y);
            } else if (currentPage != null)
                currentPage.onTouchDragged(pId, x, y);
            else if (scrollPage.scrollPointerId == pId) {
                scrollPage.scrollItems(x, y, storeItems);
            }
        } else {
            if (popup != null) {
                popup.notifyDrag(pId, x, y);
            } else if (currentPage != null) {
                currentPage.onTouchDragged(pId, x, y);
            }
            else if (scrollPage.scrollPointerId == pId) {
                scrollPage.scrollItems(x, y, storeItems);
            }
        }
    }

    @Override
    public void onEvent(int eventId, float value, String message) {

    }


    @Override
    public void onBackKey() {
        // With a popup open nothing happens; otherwise the page's items are hidden, but
        // currentPage stays set.
        if (popup == null) {
            if (currentPage != null)
                currentPage.hideAllItems();
        }
    }

    @Override
    public void onUserSelection(int id, int key) {
        // Dialog 102 runs its own button actions (StorePopup.buttonActions).
    }

    @Override
    public void onTextInput(String text) {

    }

    @Override
    public void onTextEvent(String message) {

    }

    @Override
    public boolean onKey(Button2 button) {
        Log.print("Clicked " + button.toString());
        // Slot ids map to pages. A page that is null here, such as specialPage or extraPage when
        // unset, sends setPage back to the slot list.
        switch (button.getId()) {

            case -5:
                setPage(utilitiesPage);
                break;
            case -6:
                setPage(fruitPacksPage);
                break;
            case -2:
                setPage(powerUpsPage);
                break;
            case -1:
                setPage(charactersPage);
                break;
            case -3:
                setPage(specialPage);
                break;
            case -4:
                setPage(extraPage);
                break;
        }
        // Returns true for every id, including ids that match no case.
        return true;
    }

    @Override
    public boolean onMenuAction(Button2 button) {
        return false;
    }

    public static void setPopup(BasePopupScreen popup) {
        // Has no effect before the constructor sets instance or after unload clears it.
        if (instance != null) instance.popup = popup;
    }

    @Override
    public void onSwipe(int swipeDir, int compositeDir) {
        // Only this swipe combination acts: it ends the tutorial and opens the fruit packs page.
        if (compositeDir == 102 && swipeDir == 0) {
            GameProgress.inTutorial= false;
            setPage(fruitPacksPage);
        }

    }

    public void onSwipeEnd(int swipeDir, int compositeDir) {

    }
}
