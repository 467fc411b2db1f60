/*
 * Runs the game's main menu screen. The constructor loads three Spine skeletons and several
 * images, positions them, builds polygon touch areas as fractions of the screen size and starts
 * the shared menu music. A tap on a menu button only starts a one-shot animation on
 * menuButtonsSkeleton; update() advances that skeleton and, once its update() returns true, moves
 * to another view, the next intro stage or the exit flow. A side panel on moreButtonsSkeleton
 * works the same way, and whether it is open is read back from its current animation name. Flags
 * set by the pointer handler or by a worker thread are consumed on the next update(), and static
 * fields keep the live instance, the music and one image across screens until resetStatics clears
 * them.
 */
package com.taltavik.gameplay;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.bridge.VideoManager;
import com.taltavik.engine.Button2;
import com.taltavik.engine.GameScreen;
import com.taltavik.engine.Input2;
import com.taltavik.engine.Vector3;
import com.taltavik.graphics.Connectivity;
import com.taltavik.graphics.Dialog2;
import com.taltavik.graphics.CacheManager;
import com.taltavik.graphics.Image;
import com.taltavik.graphics.Log;
import com.taltavik.graphics.SpineSkeleton;
import com.taltavik.graphics.SpriteSheet;
import com.taltavik.graphics.Storage;
import com.taltavik.riextensions.ads.AdManager;
import com.taltavik.riextensions.scene.SceneLauncher;
import com.taltavik.riextensions.cloudsave.CloudSaveManager;
import com.taltavik.riextensions.cloudsave.ui.SavedGamesUI;
import com.taltavik.riextensions.playservices.PlayGamesManager;
import com.taltavik.riextensions.social.sharing.SocialManager;
import com.taltavik.riextensions.utilities.ExtensionParams;
import com.taltavik.store.StoreScreen;
import com.taltavik.d.storepopup.StorePopup;

/**
 * Screen id 601. Taps come in through onPointerPressed, frames through update() and paintGUI(),
 * and dialog answers through onUserSelection. Most on-screen state is nothing more than the
 * current animation name of the two button skeletons.
 */
public class MainMenu extends GameScreen
{
    /**
     * Set in the constructor and cleared by unload() and resetStatics(), so it is non-null only
     * while a menu is alive.
     */
    public static MainMenu instance = null;
    /**
     * Set by prepareReturnFromGame() and read once by layoutMenu(). It picks the "start" intro
     * instead of showing the default buttons at once, and is then cleared so only the first menu
     * after a game plays the intro.
     */
    private static boolean returningFromGame;
    /**
     * When true, update() skips all animation and closes the app. Within this class only
     * resetStatics() writes it, setting it to false.
     */
    private static boolean exitRequested;
    /**
     * Static and shared with resumeButton, which uses this same image. It is loaded by
     * loadAssets() and disposed and nulled by unload().
     */
    private static Image removeAdsImage;
    /**
     * Counts calls to handleExit() from -1. After n calls it holds n - 1, so the test against 43
     * first passes on the 45th call.
     */
    private int exitFrames = -1;
    /**
     * One-shot flag: set when survival is tapped with fewer than 5 unlocked levels, turned into a
     * dialog on the next update, then cleared. The dialog therefore appears once per tap.
     */
    boolean survivalLocked;
    private boolean exitPending;
    private boolean exitCountdownActive;
    /**
     * Blocks repeat taps on more games, feedback and Facebook while their animation plays.
     * updateMoreButtons() clears it once the animation ends and the action has run.
     */
    private boolean moreActionBusy;
    /**
     * Set only by showMainButtons(). It gates painting of the buttons and panel, and the polygon
     * and button hit tests. During the intro it stays false until "start3" finishes.
     */
    private boolean menuReady;
    /**
     * Set by a tap on the video button. The rewarded video is then shown from update() rather than
     * from the pointer handler.
     */
    private boolean playPending;
    /**
     * Set when the store button is tapped. It makes paintGUI draw the loading text over everything
     * and makes onPointerPressed ignore all further taps.
     */
    private boolean storeOpening;
    /**
     * Written by the worker thread in loadStoreAsync() and consumed by update(), which performs
     * the view change to 612 on the update thread.
     */
    private boolean storeLoaded;
    private Button2 primaryButton;
    private Button2 secondaryButton;
    private boolean promptPending;
    /**
     * 4 marks an open prompt for item 40, and onUserSelection resets it to -999 once answered.
     */
    private int pendingAction;
    /**
     * Static and public, drawn and hit-tested only while StoreManager reports level -1 for item
     * 40.
     */
    public static Button2 resumeButton;
    SpineSkeleton backgroundSkeleton;
    SpineSkeleton menuButtonsSkeleton;
    SpineSkeleton moreButtonsSkeleton;
    /**
     * Each area is four corners, in order, of a quadrilateral tested with
     * Vector3.isPointInPolygon. The corners are fixed by buildTouchAreas() and scale with the
     * screen size.
     */
    Vector3[] playArea;
    Vector3[] helpArea;
    Vector3[] creditsArea;
    Vector3[] exitArea;
    Vector3[] extraArea;
    /**
     * Top-left corner of removeAdsImage, used both for drawing and for overlapsButton().
     */
    Vector3 removeAdsPosition;
    Vector3[] facebookArea;
    Vector3[] moreArea;
    Vector3[] moreGamesArea;
    Vector3[] feedbackArea;
    Vector3[] soundArea;
    Image signInImage;
    Image signOutImage;
    Image achievementsImage;
    Image saveGamesImage;
    /**
     * signInPosition and saveGamesPosition are top-left corners, while achievementsPosition is the
     * image centre; paintGUI and the hit tests subtract half the size only for achievements.
     */
    Vector3 signInPosition;
    Vector3 achievementsPosition;
    Vector3 saveGamesPosition;
    /**
     * When true, the achievements image is neither drawn nor hit-tested.
     */
    boolean achievementsHidden;
    /**
     * Static so the music keeps playing across screens. The start, pause, stop and resume helpers
     * below are the only code in this class that creates or stops it.
     */
    public static SpriteSheet menuMusic;
    private Button2 twitterButton;
    private Button2 gPlusButton;
    WatchAdReward videoButton;
    ShopButton storeButton;

    /**
     * The order matters: loadAssets() must run before layoutMenu(), which reads
     * achievementsImage's size. layoutMenu() sets signInPosition and saveGamesPosition, and
     * buildTouchAreas() sets removeAdsPosition; all three are needed by the Button2 calls at the
     * end.
     */
    public MainMenu() {
        super();
        this.screenId = 601;
        Input2.reset();
        // Any exception from reading the launch count or launching "ViewMenu" is caught and only
        // logged, so menu construction continues.
        try {
            ExtensionParams params = new ExtensionParams();
            params.put("launchCount", Storage.readString("launchCount"));
            SceneLauncher.launch("ViewMenu", params, false);
        } catch (Exception e) {
            Log.print("Error logging event");
        }
        MainMenu.instance = this;
        this.loadAssets();
        this.layoutMenu();
        this.buildTouchAreas();
        MainMenu.startMenuMusic();
        // Button positions are fractions of the screen, for example 0.50 × 1000 = 500 and 0.88 ×
        // 500 = 440 on a 1000x500 screen.
        this.twitterButton = Button2.create(745, com.taltavik.engine.GameManager.screenWidth * 0.50f, com.taltavik.engine.GameManager.screenHeight * 0.88f, new Image("/images/twitter.png"));
        this.gPlusButton = Button2.create(746, com.taltavik.engine.GameManager.screenWidth * 0.58f, com.taltavik.engine.GameManager.screenHeight * 0.88f, new Image("/images/gPlus.png"));
        this.videoButton = new WatchAdReward(com.taltavik.engine.GameManager.screenWidth * 0.34f, com.taltavik.engine.GameManager.screenHeight * 0.87f);
        // The unavailable animation is used only when neither "video1" nor "video2" is ready.
        // onTextInput and onTextEvent switch it later.
        if (!VideoManager.isReady("video1") && !VideoManager.isReady("video2")) {
            this.videoButton.setAnimation(GameConfig.videoUnavailableAnimation);
        } else {
            this.videoButton.setAnimation(GameConfig.videoAvailableAnimation);
        }
        this.storeButton = new ShopButton(com.taltavik.engine.GameManager.screenWidth * 0.64f, com.taltavik.engine.GameManager.screenHeight * 0.27f);
        // The viewTransition layout hides the sign-in, remove-ads and save-games images. Its sound,
        // item 40 and second buttons take their places and images.
        this.primaryButton = Button2.create(747, this.signInPosition.x + this.signInImage.getWidth() / 2, this.signInPosition.y + this.signInImage.getHeight() / 2, this.signInImage);
        // Each Button2 is placed at the centre of its image, found from the stored top-left corner
        // plus half the image size. For example, removeAdsPosition (620, 415) with a 100x40 image
        // gives (670, 435).
        MainMenu.resumeButton = Button2.create(748, this.removeAdsPosition.x + MainMenu.removeAdsImage.getWidth() / 2, this.removeAdsPosition.y + MainMenu.removeAdsImage.getHeight() / 2, MainMenu.removeAdsImage);
        this.secondaryButton = Button2.create(749, this.saveGamesPosition.x + this.saveGamesImage.getWidth() / 2, this.saveGamesPosition.y + this.saveGamesImage.getHeight() / 2, this.saveGamesImage);
        // Called last, once every field the menu draws with has been built.
        CloudSaveManager.onMenuOpened();
    }
    
    /**
     * Drops the shared music reference without calling stop on it, so the next startMenuMusic()
     * builds a new SpriteSheet. The flag makes the next menu's layoutMenu() play the intro.
     */
    public static void prepareReturnFromGame() {
        MainMenu.returningFromGame = true;
        MainMenu.menuMusic = null;
    }
    
    /**
     * Returns the static fields listed here to their initial values, including clearing the live
     * instance.
     */
    public static void resetStatics() {
        MainMenu.removeAdsImage = null;
        MainMenu.menuMusic = null;
        MainMenu.returningFromGame = false;
        MainMenu.instance = null;
        MainMenu.exitRequested = false;
    }
    
    public static void init() {
    }
    
    /**
     * Does nothing while sound is off. Otherwise it creates the music lazily on first use and
     * plays it; the second null check guards the case where construction left it null.
     */
    public static void startMenuMusic() {
        if (GameProgress.soundEnabled) {
            if (MainMenu.menuMusic == null) {
                MainMenu.menuMusic = new SpriteSheet(70, "/audio/menu.ogg", -1);
            }
            if (MainMenu.menuMusic != null) {
                MainMenu.menuMusic.play();
            }
        }
    }
    
    /**
     * Keeps the reference so resumeMenuMusic() can continue the same track.
     */
    public static void pauseMenuMusic() {
        if (MainMenu.menuMusic != null) {
            MainMenu.menuMusic.pause();
        }
    }
    
    /**
     * Nulls the reference after stopping, so a later start builds a fresh SpriteSheet.
     */
    public static void stopMenuMusic() {
        if (MainMenu.menuMusic != null) {
            MainMenu.menuMusic.stop();
            MainMenu.menuMusic = null;
        }
    }
    
    /**
     * Plays the existing track if one is held and otherwise falls back to startMenuMusic().
     * Nothing happens while sound is disabled.
     */
    public static void resumeMenuMusic() {
        if (GameProgress.soundEnabled) {
            if (MainMenu.menuMusic != null) {
                MainMenu.menuMusic.play();
            } else {
                startMenuMusic();
            }
        }
    }
    
    /**
     * All three skeletons load at scale 0.4. The images loaded here are disposed in unload(), and
     * removeAdsImage goes into a static field.
     */
    private void loadAssets() {
        this.backgroundSkeleton = new SpineSkeleton("skeletons/menu/background", "background", 0.4f, null);
        this.menuButtonsSkeleton = new SpineSkeleton("skeletons/menu/menuButtons", "menuButtons", 0.4f, null);
        this.moreButtonsSkeleton = new SpineSkeleton("skeletons/menu/moreButtons", "moreButtons", 0.4f, null);
        MainMenu.removeAdsImage = new Image("/images/remove_ads.png");
        this.signInImage = new Image("images/sign_in.png");
        this.signOutImage = new Image("images/sign_out.png");
        this.achievementsImage = new Image("images/achivments.png");
        this.saveGamesImage = new Image("images/save_games.png");
    }
    
    /**
     * Anchors all three skeletons at the horizontal centre and the top edge (y = screenHeight), so
     * they share one origin.
     */
    public void layoutMenu() {
        this.backgroundSkeleton.skeleton.setX(com.taltavik.engine.GameManager.screenWidth / 2);
        this.backgroundSkeleton.skeleton.setY(com.taltavik.engine.GameManager.screenHeight);
        this.menuButtonsSkeleton.skeleton.setX(com.taltavik.engine.GameManager.screenWidth / 2);
        this.menuButtonsSkeleton.skeleton.setY(com.taltavik.engine.GameManager.screenHeight);
        this.moreButtonsSkeleton.skeleton.setX(com.taltavik.engine.GameManager.screenWidth / 2);
        this.moreButtonsSkeleton.skeleton.setY(com.taltavik.engine.GameManager.screenHeight);
        this.backgroundSkeleton.setAnimation("Menu", true);
        // The intro path leaves menuReady false, so buttons appear and react only after
        // updateMenuButtons() has chained "start", "start2" and "start3".
        if (MainMenu.returningFromGame) {
            this.playStartAnimation();
            MainMenu.returningFromGame = false;
        } else {
            this.showMainButtons();
        }
        this.signInPosition = new Vector3(com.taltavik.engine.GameManager.screenWidth * 0.21f, com.taltavik.engine.GameManager.screenHeight * 0.025f);
        this.achievementsPosition = new Vector3(com.taltavik.engine.GameManager.screenWidth * 0.75f + 20, com.taltavik.engine.GameManager.screenHeight * 0.09f);
        // The save games image is placed with its left edge on the achievements image's left edge
        // (centre minus half width), 5 pixels past its edge on y. On 1000x500 with a 60x60
        // achievements image: centre (770, 45) gives (740, 80).
        this.saveGamesPosition = new Vector3(this.achievementsPosition.x - this.achievementsImage.getWidth() / 2, this.achievementsPosition.y + this.achievementsImage.getHeight() / 2 + 5.0f);
        this.showMoreButtons();
    }
    
    /**
     * Every corner is a percentage of the screen. On a 1000x500 screen playArea is (40,150),
     * (260,200), (250,247.5), (55,233). The polygons therefore follow the menuButtonsSkeleton art
     * at any resolution without reading the skeleton.
     */
    private void buildTouchAreas() {
        this.playArea = new Vector3[] { new Vector3(com.taltavik.engine.GameManager.screenWidth * 4 / 100, com.taltavik.engine.GameManager.screenHeight * 30 / 100), new Vector3(com.taltavik.engine.GameManager.screenWidth * 26 / 100, com.taltavik.engine.GameManager.screenHeight * 40 / 100), new Vector3(com.taltavik.engine.GameManager.screenWidth * 25 / 100, com.taltavik.engine.GameManager.screenHeight * 49.5f / 100.0f), new Vector3(com.taltavik.engine.GameManager.screenWidth * 5.5f / 100.0f, com.taltavik.engine.GameManager.screenHeight * 46.6f / 100.0f) };
        this.helpArea = new Vector3[] { new Vector3(com.taltavik.engine.GameManager.screenWidth * 6.2f / 100.0f, com.taltavik.engine.GameManager.screenHeight * 50.4f / 100.0f), new Vector3(com.taltavik.engine.GameManager.screenWidth * 21.3f / 100.0f, com.taltavik.engine.GameManager.screenHeight * 55 / 100), new Vector3(com.taltavik.engine.GameManager.screenWidth * 20.8f / 100.0f, com.taltavik.engine.GameManager.screenHeight * 62 / 100), new Vector3(com.taltavik.engine.GameManager.screenWidth * 7.2f / 100.0f, com.taltavik.engine.GameManager.screenHeight * 58.7f / 100.0f) };
        this.creditsArea = new Vector3[] { new Vector3(com.taltavik.engine.GameManager.screenWidth * 8.12f / 100.0f, com.taltavik.engine.GameManager.screenHeight * 66.2f / 100.0f), new Vector3(com.taltavik.engine.GameManager.screenWidth * 20.2f / 100.0f, com.taltavik.engine.GameManager.screenHeight * 65.2f / 100.0f), new Vector3(com.taltavik.engine.GameManager.screenWidth * 20.6f / 100.0f, com.taltavik.engine.GameManager.screenHeight * 70.6f / 100.0f), new Vector3(com.taltavik.engine.GameManager.screenWidth * 10.1f / 100.0f, com.taltavik.engine.GameManager.screenHeight * 73.7f / 100.0f) };
        this.exitArea = new Vector3[] { new Vector3(com.taltavik.engine.GameManager.screenWidth * 8.2f / 100.0f, com.taltavik.engine.GameManager.screenHeight * 76.4f / 100.0f), new Vector3(com.taltavik.engine.GameManager.screenWidth * 22 / 100, com.taltavik.engine.GameManager.screenHeight * 81.6f / 100.0f), new Vector3(com.taltavik.engine.GameManager.screenWidth * 20 / 100, com.taltavik.engine.GameManager.screenHeight * 90 / 100), new Vector3(com.taltavik.engine.GameManager.screenWidth * 8.1f / 100.0f, com.taltavik.engine.GameManager.screenHeight * 86 / 100) };
        this.extraArea = new Vector3[] { new Vector3(com.taltavik.engine.GameManager.screenWidth * 25.2f / 100.0f, com.taltavik.engine.GameManager.screenHeight * 86.2f / 100.0f), new Vector3(com.taltavik.engine.GameManager.screenWidth * 34.0f / 100.0f, com.taltavik.engine.GameManager.screenHeight * 87.9f / 100.0f), new Vector3(com.taltavik.engine.GameManager.screenWidth * 33.7f / 100.0f, com.taltavik.engine.GameManager.screenHeight * 94.0f / 100.0f), new Vector3(com.taltavik.engine.GameManager.screenWidth * 26.1f / 100.0f, com.taltavik.engine.GameManager.screenHeight * 93.3f / 100.0f) };
        this.moreArea = new Vector3[] { new Vector3(com.taltavik.engine.GameManager.screenWidth * 84.2f / 100, com.taltavik.engine.GameManager.screenHeight * 5.4f / 100.0f), new Vector3(com.taltavik.engine.GameManager.screenWidth * 95.3f / 100, com.taltavik.engine.GameManager.screenHeight * 6.6f / 100.0f), new Vector3(com.taltavik.engine.GameManager.screenWidth * 94.7f / 100, com.taltavik.engine.GameManager.screenHeight * 20.8f / 100.0f), new Vector3(com.taltavik.engine.GameManager.screenWidth * 85.6f / 100, com.taltavik.engine.GameManager.screenHeight * 21.8f / 100.0f) };
        this.facebookArea = new Vector3[] { new Vector3(com.taltavik.engine.GameManager.screenWidth * 85.3f / 100, com.taltavik.engine.GameManager.screenHeight * 78.1f / 100.0f), new Vector3(com.taltavik.engine.GameManager.screenWidth * 96.3f / 100, com.taltavik.engine.GameManager.screenHeight * 79.3f / 100.0f), new Vector3(com.taltavik.engine.GameManager.screenWidth * 96.0f / 100.0f, com.taltavik.engine.GameManager.screenHeight * 93.0f / 100.0f), new Vector3(com.taltavik.engine.GameManager.screenWidth * 86.1f / 100, com.taltavik.engine.GameManager.screenHeight * 94.7f / 100.0f) };
        // Truncated to int, so the remove-ads image lands on whole pixels. Its hit test in
        // overlapsButton() uses this same corner.
        this.removeAdsPosition = new Vector3((int)(com.taltavik.engine.GameManager.screenWidth * 0.62f), (int)(com.taltavik.engine.GameManager.screenHeight * 0.83f));
        this.moreGamesArea = new Vector3[] { new Vector3(com.taltavik.engine.GameManager.screenWidth * 86 / 100, com.taltavik.engine.GameManager.screenHeight * 26.2f / 100.0f), new Vector3(com.taltavik.engine.GameManager.screenWidth * 94.1f / 100, com.taltavik.engine.GameManager.screenHeight * 27.7f / 100.0f), new Vector3(com.taltavik.engine.GameManager.screenWidth * 93.3f / 100, com.taltavik.engine.GameManager.screenHeight * 36.6f / 100.0f), new Vector3(com.taltavik.engine.GameManager.screenWidth * 88.8f / 100, com.taltavik.engine.GameManager.screenHeight * 36.8f / 100.0f) };
        this.feedbackArea = new Vector3[] { new Vector3(com.taltavik.engine.GameManager.screenWidth * 86.7f / 100, com.taltavik.engine.GameManager.screenHeight * 41.6f / 100.0f), new Vector3(com.taltavik.engine.GameManager.screenWidth * 94.0f / 100.0f, com.taltavik.engine.GameManager.screenHeight * 43.5f / 100.0f), new Vector3(com.taltavik.engine.GameManager.screenWidth * 93.5f / 100, com.taltavik.engine.GameManager.screenHeight * 52.7f / 100.0f), new Vector3(com.taltavik.engine.GameManager.screenWidth * 86.8f / 100, com.taltavik.engine.GameManager.screenHeight * 53.75f / 100.0f) };
        this.soundArea = new Vector3[] { new Vector3(com.taltavik.engine.GameManager.screenWidth * 86.6f / 100, com.taltavik.engine.GameManager.screenHeight * 57.5f / 100.0f), new Vector3(com.taltavik.engine.GameManager.screenWidth * 94.1f / 100, com.taltavik.engine.GameManager.screenHeight * 59.7f / 100.0f), new Vector3(com.taltavik.engine.GameManager.screenWidth * 94.0f / 100.0f, com.taltavik.engine.GameManager.screenHeight * 68.7f / 100.0f), new Vector3(com.taltavik.engine.GameManager.screenWidth * 87.1f / 100, com.taltavik.engine.GameManager.screenHeight * 69.3f / 100.0f) };
    }
    
    /**
     * The only place menuReady becomes true. The "default" loop is the state in which the four
     * main polygons respond.
     */
    private void showMainButtons() {
        this.menuReady = true;
        this.menuButtonsSkeleton.setAnimation("default", true);
    }
    
    /**
     * One-shot; updateMenuButtons() swaps it for the looping "start2" when it ends, and a tap then
     * moves on to "start3".
     */
    private void playStartAnimation() {
        this.menuButtonsSkeleton.setAnimation("start", false);
    }

    private void showMoreButtons() {
        this.moreButtonsSkeleton.setAnimation("default", false);
    }

    /**
     * Once exitRequested is set nothing else is advanced. Otherwise the panel, background, video
     * and store buttons, and menu buttons update in that order, and only then is the store flag
     * from the worker thread acted on.
     */
    @Override
    public void update() {
        if (MainMenu.exitRequested) {
            this.closeApp();
        } else {
            this.updateMoreButtons();
            this.backgroundSkeleton.update();
            this.videoButton.update();
            this.storeButton.update();
            this.updateMenuButtons();
            if (this.storeLoaded) {
                GameProgress.transitionToView(612);
                this.storeLoaded = false;
            }
        }
    }
    
    /**
     * Drives the menu state machine. Each one-shot animation is advanced until its update()
     * returns true, then its follow-up runs. For example, a tap in playArea sets "play", and its
     * end moves to view 615. Any other animation, such as a looping one, is only advanced.
     */
    private void updateMenuButtons() {
        this.showLockedMessage();
        // Cleared before the video is shown, so one tap shows at most one rewarded video.
        if (this.playPending) {
            this.playPending = false;
            GameProgress.showRewardedVideo(this.videoButton);
        }
        if (this.menuButtonsSkeleton.currentAnimation.equals("start")) {
            if (this.menuButtonsSkeleton.update()) {
                this.menuButtonsSkeleton.setAnimation("start2", true);
            }
        } else if (this.menuButtonsSkeleton.currentAnimation.equals("start3")) {
            if (this.menuButtonsSkeleton.update()) {
                this.showMainButtons();
            }
        } else if (this.menuButtonsSkeleton.currentAnimation.equals("play")) {
            if (this.menuButtonsSkeleton.update()) {
                GameProgress.transitionToView(615);
            }
        } else if (this.menuButtonsSkeleton.currentAnimation.equals("scores")) {
            if (this.menuButtonsSkeleton.update()) {
                GameProgress.transitionToView(603);
            }
        } else if (this.menuButtonsSkeleton.currentAnimation.equals("help")) {
            if (this.menuButtonsSkeleton.update()) {
                // The help animation leads to view 616 or 604 depending on the platform object in
                // CacheManager.
                if (CacheManager.instance.platform.useAlternateHelp()) {
                    GameProgress.transitionToView(616);
                } else {
                    GameProgress.transitionToView(604);
                }
            }
        } else if (this.menuButtonsSkeleton.currentAnimation.equals("credits")) {
            if (this.menuButtonsSkeleton.update()) {
                GameProgress.transitionToView(605);
            }
        } else if (this.menuButtonsSkeleton.currentAnimation.equals("back")) {
            if (this.menuButtonsSkeleton.update()) {
                this.showMainButtons();
            }
        } else if (this.menuButtonsSkeleton.currentAnimation.equals("exit")) {
            // handleExit() runs on each update in which the exit animation's update() returns
            // true. exitPending keeps the ad or dialog to a single showing.
            if (this.menuButtonsSkeleton.update()) {
                this.handleExit();
            }
        } else {
            this.menuButtonsSkeleton.update();
        }
    }
    
    /**
     * Runs at the start of every updateMenuButtons() so the locked message from a pointer tap
     * shows on the update thread.
     */
    private void showLockedMessage() {
        if (this.survivalLocked) {
            Dialog2.showMessage("Locked", "Please complete upto level 5 in story mode to play survival.");
            this.survivalLocked = false;
        }
    }
    
    /**
     * Shows the "end" ad only when it is available and no middle ad is pending, otherwise the quit
     * dialog. Clearing exitPending afterwards keeps either one from repeating on later frames.
     */
    private void handleExit() {
        if (this.exitPending) {
            // Show the exit ad when one is available, otherwise ask directly
            if (AdManager.isAdAvailable("end") && !GameProgress.middleAdPending) {
                // Setting paused stops resume() from restarting the menu music while the ad is on
                // screen.
                GameProgress.paused = true;
                AdManager.showAd("end");
            } else {
                this.showQuitDialog();
            }
            this.exitPending = false;
        }
        // When exitCountdownActive is set, the 45th call (counter going from -1 to 44) replays the
        // exit animation once and clears the flag.
        ++this.exitFrames;
        if (this.exitCountdownActive && this.exitFrames > 43) {
            this.menuButtonsSkeleton.setAnimation("exit", false);
            this.exitCountdownActive = false;
        }
    }
    
    public void showQuitDialog() {
        // Id 107 is matched in onUserSelection, where index 0 is "Yes" and index 1 is "No".
        Dialog2.showDialog(107, "Exit", "Do you want to quit?", new String[] { "Yes", "No" });
    }
    
    /**
     * Music is stopped before Dialog2.exitApp() so the shared track is released first.
     */
    private void closeApp() {
        MainMenu.stopMenuMusic();
        Dialog2.exitApp();
    }
    
    /**
     * Each panel action (feedback, more games, Facebook) has a sound-on and a sound-off animation.
     * The action fires only once that animation's update() returns true, and then moreActionBusy
     * is cleared. Any other panel animation is only advanced.
     */
    private void updateMoreButtons() {
        if (!this.moreButtonsSkeleton.currentAnimation.equals("feedbackSoundon") && !this.moreButtonsSkeleton.currentAnimation.equals("feedbackSoundoff")) {
            if (!this.moreButtonsSkeleton.currentAnimation.equals("moregamesSoundon") && !this.moreButtonsSkeleton.currentAnimation.equals("moregamesSoundoff")) {
                if (!this.moreButtonsSkeleton.currentAnimation.equals("facebook-moreclosed") && !this.moreButtonsSkeleton.currentAnimation.equals("facebook-moreopened-soundon") && !this.moreButtonsSkeleton.currentAnimation.equals("facebook-moreopened-soundoff")) {
                    this.moreButtonsSkeleton.update();
                } else if (this.moreButtonsSkeleton.update()) {
                    // On first launch the Facebook animation still plays and clears the busy flag,
                    // but nothing is opened.
                    if (!GameProgress.isFirstLaunch) {
                        SocialManager.openFacebook();
                    }
                    this.moreActionBusy = false;
                }
            } else if (this.moreButtonsSkeleton.update()) {
                Dialog2.openUrl("http://www.game-studio.example/moreapps.php");
                this.moreActionBusy = false;
            }
        } else if (this.moreButtonsSkeleton.update()) {
            Dialog2.sendFeedback();
            this.moreActionBusy = false;
        }
    }

    /**
     * Left empty: all drawing happens in paintGUI.
     */
    @Override
    public void paint(PolygonSpriteBatch polyRenderer, float a) {}
    
    @Override
    public void paintGUI(PolygonSpriteBatch polyRenderer) {
        // A full-screen opaque black fill (0, 0, 0, 255) clears the frame before the skeletons are
        // drawn on top.
        Image.fillRect(polyRenderer, 0.0f, 0.0f, com.taltavik.engine.GameManager.screenWidth, com.taltavik.engine.GameManager.screenHeight, 0, 0, 0, 255);
        if (this.backgroundSkeleton != null) {
            SpineSkeleton.draw(polyRenderer, this.backgroundSkeleton.skeleton);
        }
        if (this.menuButtonsSkeleton != null) {
            SpineSkeleton.draw(polyRenderer, this.menuButtonsSkeleton.skeleton);
        }
        if (this.menuReady) {
            // In the viewTransition layout the three Button2 objects replace the panel skeleton,
            // the social buttons and the sign-in images.
            if (GameProgress.viewTransition) {
                this.primaryButton.paint(polyRenderer);
                if (StoreManager.getItemLevel(40) == -1) {
                    MainMenu.resumeButton.paint(polyRenderer);
                }
                this.secondaryButton.paint(polyRenderer);
            }
            else {
                SpineSkeleton.draw(polyRenderer, this.moreButtonsSkeleton.skeleton);
                // On first launch the sign-in, save games, achievements and remove-ads images are
                // not drawn, and onPointerPressed ignores them too.
                if (!GameProgress.isFirstLaunch) {
                    if (PlayGamesManager.isSignedIn()) {
                        // Sign-out and sign-in share one position, so the hit test in
                        // onPointerPressed uses signInImage's size for both.
                        Image.draw(polyRenderer, this.signOutImage, (int)this.signInPosition.x, (int)this.signInPosition.y);
                    } else {
                        Image.draw(polyRenderer, this.signInImage, (int)this.signInPosition.x, (int)this.signInPosition.y);
                    }
                    Image.draw(polyRenderer, this.saveGamesImage, (int)this.saveGamesPosition.x, (int)this.saveGamesPosition.y);
                    if (!this.achievementsHidden) {
                        // Drawn centred on achievementsPosition by subtracting half the image
                        // size, matching the centred hit box in onPointerPressed.
                        Image.draw(polyRenderer, this.achievementsImage, (int)this.achievementsPosition.x - this.achievementsImage.getWidth() / 2, (int)this.achievementsPosition.y - this.achievementsImage.getHeight() / 2);
                    }
                    // Drawn under the same internetConnected condition that onPointerPressed
                    // checks before starting the purchase.
                    if (!GameProgress.internetConnected) {
                        Image.draw(polyRenderer, MainMenu.removeAdsImage, this.removeAdsPosition.x, this.removeAdsPosition.y);
                    }
                }
                this.twitterButton.paint(polyRenderer);
                this.gPlusButton.paint(polyRenderer);
            }
            this.storeButton.paint(polyRenderer);
            if (!GameProgress.adsDisabled) {
                this.videoButton.paint(polyRenderer);
            }
            Shop.renderFruitCounterScaled(polyRenderer, StoreScreen.font, StoreScreen.bananaImage, 0.8f, 1.3f);
        }
        // While the store loads, the background is drawn again over the buttons and the text is
        // centred. For example, a 200-wide string on a 1000-wide screen starts at x = 400.
        if (this.storeOpening) {
            SpineSkeleton.draw(polyRenderer, this.backgroundSkeleton.skeleton);
            GameProgress.gameplayFont.draw("Loading Store...", polyRenderer, com.taltavik.engine.GameManager.screenWidth / 2 - GameProgress.gameplayFont.getStringWidth("Loading Store...") / 2, com.taltavik.engine.GameManager.screenHeight / 2, 255, 255, 255, 255, 1.4f);
        }
    }
    
    /**
     * The worker only waits via Dialog2.sleep(50) and raises storeLoaded. The actual view change
     * happens in update(), so no screen switch runs on this thread.
     */
    public void loadStoreAsync() {
        new Thread() {
            @Override
            public void run() {
                Dialog2.sleep(50);
                MainMenu.this.storeLoaded = true;
            }
        }.start();
    }

    @Override
    public void onKey(int keyCode) {
    }
    
    @Override
    public void onKeyReleased(int keyCode) {
    }

    /**
     * pos is the top-left corner and offset widens the box on every side. The comparisons are
     * strict, so a touch on the edge misses. For example, pos (620, 415), a 100-wide image and
     * offset 0.10 accept x from 619.9 to 720.1 exclusive.
     */
    public boolean overlapsButton(int screenX, int screenY, Vector3 pos, Image image, float offset) {
        return (screenX > pos.x - offset && screenX < pos.x + image.getWidth() + offset) && (screenY > pos.y - offset && screenY < pos.y + image.getHeight() + offset);
    }

    /**
     * Priority runs as follows: all taps are ignored while the store loads, then the video button,
     * then the store button. Otherwise the layout-specific buttons are checked first and the menu
     * and panel polygons after them, as independent checks, so one touch can trigger something in
     * both.
     */
    @Override
    public void onPointerPressed(int id, int x, int y) {
        if (this.storeOpening) {
            return;
        }
        if (this.menuReady && MathUtils.hitTestAttachmentName(x, y, this.videoButton.skeleton) != null) {
            if (!GameProgress.adsDisabled) {
                // Requests "video1" only when the button is not showing the unavailable animation
                // (compared by reference) and at least one of the two videos is not ready.
                if ((this.videoButton.skeleton.currentAnimation != GameConfig.videoUnavailableAnimation && (!VideoManager.isReady("video1") || !VideoManager.isReady("video2")))) {
                    VideoManager.requestVideo("video1");
                }
                GameProgress.playClickSound();
                this.playPending = true;
            }
        }
        else if (this.menuReady && MathUtils.hitTestAttachmentName(x, y, this.storeButton.skeleton) != null) {
            GameProgress.playClickSound();
            // Setting storeOpening first makes every later tap return at the top until the store
            // view takes over.
            this.storeOpening = true;
            this.loadStoreAsync();
        }
        else {
            // Built once so every polygon test below checks the same point.
            Vector3 touch = new Vector3(x, y);
            if (GameProgress.viewTransition) {
                if (this.menuReady && this.primaryButton.contains(x, y)) {
                    GameProgress.playClickSound();
                    this.toggleSound();
                }
                else {
                    // The early return keeps this tap from also reaching the menu polygons.
                    if (this.menuReady && StoreManager.getItemLevel(40) == -1 && MainMenu.resumeButton.contains(x, y)) {
                        GameProgress.playClickSound();
                        this.promptPending = true;
                        // 4 marks the purchase prompt for item 40, answered in onUserSelection
                        this.pendingAction = 4;
                        return;
                    }
                    if (this.secondaryButton.contains(x, y)) {
                    }
                }
            }
            else {
                // This check is not part of the else-if chain below, so a touch here can also
                // match a later button.
                if (this.menuReady && this.overlapsButton(x, y, this.removeAdsPosition, MainMenu.removeAdsImage, 0.10f) && !GameProgress.internetConnected) {
                    Connectivity.startPurchase("remove_ads", "");
                }
                if (this.menuReady && this.twitterButton.contains(x, y)) {
                    GameProgress.playClickSound();
                    if (!GameProgress.isFirstLaunch) {
                        SocialManager.openTwitter();
                    }
                }
                else if (this.menuReady && this.gPlusButton.contains(x, y)) {
                    GameProgress.playClickSound();
                    if (!GameProgress.isFirstLaunch) {
                        SocialManager.openGooglePlus();
                    }
                }
                else if (!GameProgress.isFirstLaunch && x > this.signInPosition.x && x < this.signInPosition.x + this.signInImage.getWidth() && y > this.signInPosition.y && y < this.signInPosition.y + this.signInImage.getHeight()) {
                    GameProgress.playClickSound();
                    if (PlayGamesManager.isSignedIn()) {
                        // The "shouldConnectGPGS" string records the player's choice as "false" or
                        // "true".
                        PlayGamesManager.signOut();
                        Storage.saveString("shouldConnectGPGS", "false");
                    }
                    else {
                        // Sign-in runs on its own thread. The preference is saved as "true" only
                        // if signIn() returns without throwing, and any Throwable is only printed.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    PlayGamesManager.signIn();
                                    Storage.saveString("shouldConnectGPGS", "true");
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                    }
                }
                else if (!GameProgress.isFirstLaunch && !this.achievementsHidden && x > this.achievementsPosition.x - this.achievementsImage.getWidth() / 2 && x < this.achievementsPosition.x + this.achievementsImage.getWidth() / 2 && y > this.achievementsPosition.y - this.achievementsImage.getHeight() / 2 && y < this.achievementsPosition.y + this.achievementsImage.getHeight() / 2) {
                    GameProgress.playClickSound();
                    PlayGamesManager.showAchievements();
                }
                else if (!GameProgress.isFirstLaunch && x > this.saveGamesPosition.x && x < this.saveGamesPosition.x + this.saveGamesImage.getWidth() && y > this.saveGamesPosition.y && y < this.saveGamesPosition.y + this.saveGamesImage.getHeight()) {
                    Log.print("pointer Pressed ");
                    GameProgress.playClickSound();
                    SavedGamesUI.show();
                }
            }
            // During the intro loop "start2", a tap anywhere that was not consumed above advances
            // to "start3". menuReady is still false then, so the polygons below are not tested.
            if (this.menuButtonsSkeleton.currentAnimation.equals("start2")) {
                GameProgress.playClickSound();
                this.menuButtonsSkeleton.setAnimation("start3", false);
            }
            else if (this.menuReady) {
                // The same four polygons mean different things by state. In "default" they are
                // play, help, credits and exit; in "defaultPlayMenu" they are story, survival,
                // help and back.
                if (this.menuButtonsSkeleton.currentAnimation.equals("default")) {
                    if (Vector3.isPointInPolygon(touch, this.playArea)) {
                        this.menuButtonsSkeleton.setAnimation("play", false);
                        GameProgress.playClickSound();
                    }
                    else if (Vector3.isPointInPolygon(touch, this.helpArea)) {
                        this.menuButtonsSkeleton.setAnimation("help", false);
                        GameProgress.playClickSound();
                    }
                    else if (Vector3.isPointInPolygon(touch, this.creditsArea)) {
                        this.menuButtonsSkeleton.setAnimation("credits", false);
                        GameProgress.playClickSound();
                    }
                    else if (Vector3.isPointInPolygon(touch, this.exitArea)) {
                        this.startExit();
                    }
                }
                else if (this.menuButtonsSkeleton.currentAnimation.equals("defaultPlayMenu")) {
                    if (Vector3.isPointInPolygon(touch, this.playArea)) {
                        this.menuButtonsSkeleton.setAnimation("story", false);
                        GameProgress.playClickSound();
                    }
                    else if (Vector3.isPointInPolygon(touch, this.helpArea)) {
                        // Survival needs at least 5 unlocked levels. With 4, only survivalLocked
                        // is set and the animation stays unchanged.
                        if (GameProgress.unlockedLevels >= 5) {
                            this.menuButtonsSkeleton.setAnimation("survival", false);
                            GameProgress.playClickSound();
                        }
                        else {
                            this.survivalLocked = true;
                        }
                    }
                    else if (Vector3.isPointInPolygon(touch, this.creditsArea)) {
                        this.menuButtonsSkeleton.setAnimation("help", false);
                        GameProgress.playClickSound();
                    }
                    else if (Vector3.isPointInPolygon(touch, this.exitArea)) {
                        this.menuButtonsSkeleton.setAnimation("back", false);
                        GameProgress.playClickSound();
                    }
                }
                // The more toggle and the Facebook button react whether or not the panel is open.
                // More games, feedback and sound react only while isMoreOpen() is true.
                if (Vector3.isPointInPolygon(touch, this.moreArea)) {
                    GameProgress.playClickSound();
                    this.updateMoreToggle();
                }
                else if (this.isMoreOpen() && Vector3.isPointInPolygon(touch, this.moreGamesArea)) {
                    if (!this.moreActionBusy) {
                        GameProgress.playClickSound();
                        Log.print("More Games");
                        this.updateMoreGamesButton();
                        this.moreActionBusy = true;
                    }
                }
                else if (this.isMoreOpen() && Vector3.isPointInPolygon(touch, this.feedbackArea)) {
                    if (!this.moreActionBusy) {
                        GameProgress.playClickSound();
                        Log.print("Feedback");
                        this.updateFeedbackButton();
                        this.moreActionBusy = true;
                    }
                }
                else if (this.isMoreOpen() && Vector3.isPointInPolygon(touch, this.soundArea)) {
                    GameProgress.playClickSound();
                    Log.print("sound");
                    this.toggleSound();
                }
                else if (Vector3.isPointInPolygon(touch, this.facebookArea) && !this.moreActionBusy) {
                    GameProgress.playClickSound();
                    Log.print("FB");
                    this.updateFacebookButton();
                    this.moreActionBusy = true;
                }
            }
        }
    }
    
    /**
     * The exit animation plays first. exitPending makes handleExit() show the ad or quit dialog
     * once that animation's update() returns true.
     */
    private void startExit() {
        this.menuButtonsSkeleton.setAnimation("exit", false);
        this.exitPending = true;
        GameProgress.playClickSound();
    }

    /**
     * Chooses among three animations: closed panel, or open panel with sound on or off.
     * updateMoreButtons() watches all three names to fire the Facebook action.
     */
    private void updateFacebookButton() {
        if (!this.isMoreOpen()) {
            this.moreButtonsSkeleton.setAnimation("facebook-moreclosed", false);
        } else if (GameProgress.soundEnabled && this.isMoreOpen()) {
            this.moreButtonsSkeleton.setAnimation("facebook-moreopened-soundon", false);
        } else if (!GameProgress.soundEnabled && this.isMoreOpen()) {
            this.moreButtonsSkeleton.setAnimation("facebook-moreopened-soundoff", false);
        }
    }

    /**
     * Enabling sound plays the "soundoff" animation and resumes music, while disabling plays
     * "soundon" and pauses it. Both names are among isMoreOpen()'s open states, so the panel stays
     * hit-testable afterwards.
     */
    private void toggleSound() {
        GameProgress.soundEnabled = !GameProgress.soundEnabled;
        if (GameProgress.soundEnabled) {
            this.moreButtonsSkeleton.setAnimation("soundoff", false);
            MainMenu.resumeMenuMusic();
        } else {
            this.moreButtonsSkeleton.setAnimation("soundon", false);
            MainMenu.pauseMenuMusic();
        }
    }

    /**
     * Picks the variant matching GameProgress.soundEnabled. updateMoreButtons() watches both names
     * and sends feedback when either ends.
     */
    private void updateFeedbackButton() {
        if (GameProgress.soundEnabled) {
            this.moreButtonsSkeleton.setAnimation("feedbackSoundon", false);
        } else {
            this.moreButtonsSkeleton.setAnimation("feedbackSoundoff", false);
        }
    }

    /**
     * Same pattern as feedback: either variant, once finished, makes updateMoreButtons() open the
     * more games page.
     */
    private void updateMoreGamesButton() {
        if (GameProgress.soundEnabled) {
            this.moreButtonsSkeleton.setAnimation("moregamesSoundon", false);
        } else {
            this.moreButtonsSkeleton.setAnimation("moregamesSoundoff", false);
        }
    }

    /**
     * Four outcomes: open or close, each in a sound-on or sound-off variant, chosen from
     * isMoreOpen() and GameProgress.soundEnabled.
     */
    private void updateMoreToggle() {
        if (GameProgress.soundEnabled) {
            if (this.isMoreOpen()) {
                this.moreButtonsSkeleton.setAnimation("more-close-soundon", false);
            } else {
                this.moreButtonsSkeleton.setAnimation("more-open-soundon", false);
            }
        } else if (this.isMoreOpen()) {
            this.moreButtonsSkeleton.setAnimation("more-close-soundoff", false);
        } else {
            this.moreButtonsSkeleton.setAnimation("more-open-soundoff", false);
        }
    }
    
    /**
     * The panel has no open flag of its own; these ten animation names count as open. Any other
     * name, such as "default", "more-close-soundon" or "facebook-moreclosed", counts as closed.
     * For example, after a feedback tap the state is "feedbackSoundon", so the panel stays open.
     */
    private boolean isMoreOpen() {
        return this.moreButtonsSkeleton.currentAnimation.equals("more-open-soundon") || this.moreButtonsSkeleton.currentAnimation.equals("more-open-soundoff") || this.moreButtonsSkeleton.currentAnimation.equals("facebook-moreopened-soundon") || this.moreButtonsSkeleton.currentAnimation.equals("facebook-moreopened-soundoff") || this.moreButtonsSkeleton.currentAnimation.equals("soundon") || this.moreButtonsSkeleton.currentAnimation.equals("soundoff") || this.moreButtonsSkeleton.currentAnimation.equals("moregamesSoundon") || this.moreButtonsSkeleton.currentAnimation.equals("moregamesSoundoff") || this.moreButtonsSkeleton.currentAnimation.equals("feedbackSoundon") || this.moreButtonsSkeleton.currentAnimation.equals("feedbackSoundoff");
    }

    @Override
    public void onPointerReleased(int id, int x, int y) {
    }

    @Override
    public void onPointerDragged(int id, int x, int y) {
    }
    
    /**
     * Back only starts the exit flow from the "default" state. During the intro, an animation or
     * the play submenu it is ignored.
     */
    @Override
    public void onBackKey() {
        if (this.menuButtonsSkeleton.currentAnimation.equals("default")) {
            this.startExit();
        }
    }
    
    @Override
    public void onUserSelection(int index, int id) {
        // Id 107 is the quit dialog: index 1 ("No") restores the default buttons, and any other
        // index clears Input2.handler and exits.
        if (id == 107) {
            if (index == 1) {
                this.showMainButtons();
            }
            else {
                Input2.handler = null;
                this.closeApp();
            }
        }
        // This check runs for any dialog id, so the first selection after a resumeButton tap
        // consumes it. Index 0 starts the native purchase of item 40, and the action is reset to
        // -999 either way.
        if (this.pendingAction == 4) {
            this.pendingAction = -999;
            if (index == 0) {
                StoreManager.startNativePurchase(40, StorePopup.create(40, null));
            }
        }
    }

    @Override
    public void onSwipe(int direction, int pointer) {
    }

    @Override
    public void pause() {
        MainMenu.pauseMenuMusic();
    }

    /**
     * The paused flag, set before the exit ad is shown, keeps the music off when the app comes
     * back from that ad.
     */
    @Override
    public void resume() {
        if (!GameProgress.paused) {
            MainMenu.resumeMenuMusic();
        }
    }
    
    /**
     * instance is cleared first so static callers stop reaching this screen. update() and
     * paintGUI() dereference the skeletons and areas without null checks, so unload must be the
     * last call made on the screen.
     */
    @Override
    public void unload() {
        MainMenu.instance = null;
        ResourceDisposer.disposeSkeleton(this.backgroundSkeleton);
        ResourceDisposer.disposeSkeleton(this.menuButtonsSkeleton);
        ResourceDisposer.disposeSkeleton(this.moreButtonsSkeleton);
        ResourceDisposer.disposeFrame(MainMenu.removeAdsImage);
        ResourceDisposer.disposeFrame(this.achievementsImage);
        ResourceDisposer.disposeFrame(this.signInImage);
        ResourceDisposer.disposeFrame(this.signOutImage);
        ResourceDisposer.disposeFrame(this.saveGamesImage);
        ResourceDisposer.disposeSkeleton(this.videoButton.skeleton);
        ResourceDisposer.disposeSkeleton(this.storeButton.skeleton);
        this.backgroundSkeleton = null;
        this.menuButtonsSkeleton = null;
        this.moreButtonsSkeleton = null;
        this.playArea = null;
        this.helpArea = null;
        this.creditsArea = null;
        this.exitArea = null;
        this.extraArea = null;
        this.moreArea = null;
        this.facebookArea = null;
        this.moreGamesArea = null;
        this.feedbackArea = null;
        this.soundArea = null;
        MainMenu.removeAdsImage = null;
        this.achievementsImage = null;
        this.achievementsPosition = null;
        this.twitterButton = null;
        this.gPlusButton = null;
        CacheManager.instance.platform.onMenuUnloaded();
    }
    
    /**
     * A case-insensitive "video1" or "video2" marks a video as available and switches the button
     * to its available animation.
     */
    @Override
    public void onTextInput(final String text) {
        if (text.equalsIgnoreCase("video1") || text.equalsIgnoreCase("video2")) {
            this.videoButton.setAnimation(GameConfig.videoAvailableAnimation);
        }
    }
    
    /**
     * Any text event rechecks AdManager and shows the unavailable animation only when neither
     * "video1" nor "video2" is available.
     */
    @Override
    public void onTextEvent(final String text) {
        if (!AdManager.isAdAvailable("video1") && !AdManager.isAdAvailable("video2")) {
            this.videoButton.setAnimation(GameConfig.videoUnavailableAnimation);
        }
    }
    
    @Override
    public int getTypeId() {
        // Returns 0 once menuReady is set and -1 while the intro is still running.
        return this.menuReady ? 0 : -1;
    }
}
