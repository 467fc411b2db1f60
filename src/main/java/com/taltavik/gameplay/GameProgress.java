/*
 * Holds the game's shared session state in static fields and drives startup, screen switching,
 * saved level progress, menu sounds and ad and video callbacks. startGame resets the session,
 * picks online or offline ads, requests videos, runs initSubsystems, loads sounds, fonts and
 * progress arrays, and finally sets a SplashScreen as the current canvas. transitionToView unloads
 * the current canvas and either shows a ready video or calls changeView, which builds the next
 * screen from a numeric view id. Level progress is kept in three int arrays saved through Storage
 * as strings of base-36 digits, while unlocked level counts go under separate keys read by
 * loadUnlockedLevels. cacheIapProducts and showRewardedVideo do their work on new threads of their
 * own.
 */
package com.taltavik.gameplay;

import com.taltavik.bridge.VideoManager;
import com.taltavik.engine.Font;
import com.taltavik.engine.GameManager;
import com.taltavik.engine.GameScreen;
import com.taltavik.engine.ObjectManager;
import com.taltavik.engine.ScreenStack;
import com.taltavik.engine.Vector3;
import com.taltavik.graphics.Connectivity;
import com.taltavik.graphics.Dialog2;
import com.taltavik.graphics.Log;
import com.taltavik.graphics.SoundEffect;
import com.taltavik.graphics.Storage;
import com.taltavik.riextensions.ads.AdEventListener;
import com.taltavik.riextensions.ads.AdManager;
import com.taltavik.riextensions.iap.IapManager;
import com.taltavik.riextensions.iap.IapProduct;
import com.taltavik.store.HelpScreen;
import com.taltavik.store.StoreScreen;

import java.io.IOException;

/**
 * An instance is created only to be registered with VideoManager in startGame; all state and all
 * methods shown are static.
 */
public class GameProgress implements AdEventListener {
    /**
     * Set from Connectivity in startGame, then forced true when adsDisabled is true; it selects
     * AdManager.initOnline or initOffline.
     */
    public static boolean internetConnected = true;
    public static boolean soundEnabled;
    public static String topName = "";
    public static float topScore;
    public static int unlockedLevels;
    public static int unlockedXmasLevels;
    public static int pendingCount;
    public static Font gameplayFont;
    public static Font secondaryFont;
    public static boolean pendingRefresh;
    public static int lastLevelId;
    public static LevelSelectView levelSelectView;
    public static boolean paused;
    public static boolean inTutorial;
    public static int[] levelProgressSet1;
    public static int[] levelProgressSet2;
    public static int[] levelProgressSet3;
    static boolean loaded;
    public static int maxLevels = 50;
    public static boolean purchasePending;
    /**
     * Starts true and resetGameData sets it false; while true, showRewardedVideo does nothing and
     * startGame treats the connection as present.
     */
    public static boolean adsDisabled = true;
    public static boolean bonusUnlocked;
    /**
     * While true, startGame disables ads and lowers prices, and transitionToView skips dismissing
     * the first ScreenStack screen.
     */
    public static boolean isFirstLaunch = true;
    public static boolean viewTransition;
    private static SoundEffect clickSound;
    private static SoundEffect insufficientSound;
    /**
     * Target id of the last transitionToView; -1 before any transition and after resetGameData.
     */
    private static int lastViewId = -1;
    /**
     * Set only when transitionToView shows the middle video, and cleared at the start of each
     * transition.
     */
    public static boolean middleAdPending;
    public static boolean reviewShown;

    /**
     * Called first in startGame, so sound is on and the death counters are zero before the config
     * loads.
     */
    public static void resetSession() {
        soundEnabled = true;
        paused = false;
        GameplayScreen.deathCount = 0;
        GameplayScreen.playerDied = false;
        maxLevels = 50;
    }

    public static void startGame() {
        Log.print("start game");
        resetSession();
        VideoManager.registerListener(new GameProgress());
        internetConnected = Connectivity.isConnected();

        // Loaded before the first-launch block, which then overrides initialCount and the prices.
        GameConfig.load();

        viewTransition = false;
        if (isFirstLaunch) {

            adsDisabled = true;
            GameConfig.initialCount = 10;
            Shop.reducePrices();
            LevelSelectView.scalePricesDown();
        }

        // With ads disabled, the Connectivity result is ignored and the online ad setup always
        // runs.
        if (GameProgress.adsDisabled) {
            GameProgress.internetConnected = true;
        }

        if (!GameProgress.internetConnected) {
            AdManager.initOffline();
        } else {
            AdManager.initOnline();
        }

        PlayerInventory.loadFruits();
        AdManager.loadAd("nativeAd1");

        //Init Video
        VideoManager.requestVideo("start");
        VideoManager.requestVideo("video1");

        StoreScreen.loadAssets();
        // Starts the IAP caching thread before sounds and progress load, so store prices may
        // arrive while the splash screen is already up.
        initSubsystems();
        loadClickSound();
        loadInsufficientSound();
        // Replaces the arrays with zeros and then fills them from Storage.
        initProgressArrays();
        // On IOException the font keeps its old value (null on a first start) and startup carries
        // on.
        try {
            gameplayFont = new Font("fonts/gameplay/fonts");
        } catch (IOException e) {
            e.printStackTrace();
        }
        Log.logLevel = 135;
        // Last step: the splash screen becomes the current canvas only after every subsystem above
        // is set up.
        GameManager.currentCanvas = new SplashScreen();
    }

    /**
     * Sizes follow five slots per world: set 1 holds 11 worlds (55 slots), set 2 holds 5, and set
     * 3 holds 4. Each call drops in-memory progress that was not saved.
     */
    public static void initProgressArrays() {
        levelProgressSet1 = new int[55];
        levelProgressSet2 = new int[25];
        levelProgressSet3 = new int[20];
        loadProgress();
    }

    public static void loadProgress() {
        parseProgress(Storage.readString(GameConfig.levelProgressKey1), levelProgressSet1);
        parseProgress(Storage.readString(GameConfig.levelProgressKey2), levelProgressSet2);
        parseProgress(Storage.readString(GameConfig.levelProgressKey3), levelProgressSet3);
    }

    /**
     * set picks the array and key, and world and level are 1-based. The index must fall inside
     * that array; world 11 level 5 gives index 54, the last slot of set 1.
     */
    public static void saveLevelComplete(int world, int level, int set) {
        int[] progress = null;
        String key = null;
        Log.print("saveLevelComplete");
        if (set == 1) {
            progress = GameProgress.levelProgressSet1;
            key = GameConfig.levelProgressKey1;
        } else if (set == 2) {
            progress = levelProgressSet2;
            key = GameConfig.levelProgressKey2;
        } else if (set == 3) {
            progress = levelProgressSet3;
            key = GameConfig.levelProgressKey3;
        }

        if (progress != null) {
            // Slots run in groups of five levels per world. For example, world 3 level 2 gives
            // index (3-1)*5+(2-1) = 11. The slot stores the world number, not a flag, as one
            // base-36 digit in saveProgress and parseProgress (world 10 is 'a', 11 is 'b').
            progress[(world - 1) * 5 + (level - 1)] = world;
        }
        // The whole array is rewritten on every completion, not only the changed slot.
        saveProgress(progress, key);
    }

    /**
     * Writes the values back to back with no separator, one base-36 digit each, so a value of 10
     * or 11 (a world number) still takes one slot when parsed again.
     */
    public static void saveProgress(int[] progress, String key) {
        String progressStr = "";
        for (int i = 0; i < progress.length; i++) {
            // Radix 36 gives one character for values 0 to 35, so an array [1, 0, 10] is saved as
            // "10a". Values must stay in that range to keep one character per slot.
            progressStr += Integer.toString(progress[i], Character.MAX_RADIX);
        }
        Storage.saveString(key, progressStr);
    }

    /**
     * Restores one saved progress string into the given array, one digit per slot. A null or empty
     * string leaves the array as it is (all zeros after initProgressArrays). A longer string is
     * cut to the array length. Every character must be a base-36 digit, or parseInt throws.
     */
    public static void parseProgress(final String progressStr, int[] progress) {
        if (progressStr == null || progressStr.equals("")) {
            return;
        }
        String updateString = progressStr;
        if (updateString.length() != progress.length) {
            updateString = updateString.substring(0, progress.length);
        }
        for (int i = 0; i < updateString.length(); i++) {
            // Each character is parsed on its own, so "10a" restores 1, 0 and 10.
            progress[i] = Integer.parseInt("" + updateString.charAt(i), Character.MAX_RADIX);
        }
    }

    /**
     * Puts the statics back to defaults but differs from the field initializers: internetConnected
     * and adsDisabled become false. It drops both sound references, so the play methods reload
     * them on next use. Progress arrays and Storage are left untouched.
     */
    public static void resetGameData() {
        loaded = false;
        internetConnected = false;
        soundEnabled = true;
        topName = "";
        topScore = 0;
        unlockedLevels = 0;
        unlockedXmasLevels = 0;
        pendingCount = 0;
        try {
            gameplayFont = new Font("fonts/gameplay/fonts");
        } catch (IOException e) {
            e.printStackTrace();
        }
        secondaryFont = null;
        pendingRefresh = false;
        clickSound = null;
        insufficientSound = null;
        lastLevelId = 0;
        levelSelectView = null;
        paused = false;
        maxLevels = 50;
        purchasePending = false;
        adsDisabled = false;
        GameProgress.bonusUnlocked = false;
        GameProgress.isFirstLaunch = true;
        inTutorial = false;
        lastViewId = -1;
        GameProgress.middleAdPending = false;
    }

    public static void transitionToView(int viewId) {
        // After the first launch, the first screen on ScreenStack is dismissed before the switch.
        if (!GameProgress.isFirstLaunch) {
            if (ScreenStack.screens.size() > 0) {
                ScreenStack.screens.get(0).dismiss();
            }
        }

        GameProgress.middleAdPending = false;
        GameScreen current = GameManager.currentCanvas;
        // currentCanvas is cleared before unload, so onAdDownloaded and onAdDownloadFailed skip
        // the screen being torn down.
        GameManager.currentCanvas = null;
        current.unload();
        // Recorded before any branch runs, including the branches that show a video instead of
        // changing view.
        lastViewId = viewId;
        // Leaving gameplay while a start or middle video is ready shows that video and does not
        // call changeView here. lastViewId keeps the target view id.
        if (current instanceof GameplayScreen && viewId == 601) {
            if (VideoManager.isReady("start")) {
                VideoManager.showVideo("start");
            } else if (VideoManager.isReady("middle")) {
                GameProgress.middleAdPending = true;
                VideoManager.showVideo("middle");
            } else {
                changeView(viewId);
            }
        } else if (viewId == 602) {
            if (VideoManager.isReady("start")) {
                VideoManager.showVideo("start");
                VideoManager.requestVideo("middle");
                VideoManager.requestVideo("end");
            } else if (VideoManager.isLoading("start") || VideoManager.isLoading("middle") || VideoManager.isReady("middle")) {
                changeView(viewId);
            } else {
                VideoManager.requestVideo("middle");
                changeView(viewId);
            }
        } else {
            changeView(viewId);
        }
    }

    /**
     * Writes a default entry under each product id in the form
     * title@id@description@price@currency. A new thread then asks IapManager for the store
     * products and replaces the price and currency fields. Any exception in that thread is logged,
     * and entries not yet rewritten keep their defaults.
     */
    public static void cacheIapProducts() {
        Storage.saveString("fruit_pack_1", "Fruit Pack 1 (Jungle Adventures)@fruit_pack_1@Get 3000 fruits.@$\u00a01.00@USD");
        Storage.saveString("fruit_pack_2", "Fruit Pack 2 (Jungle Adventures)@fruit_pack_2@Get 7000 fruits.@$\u00a02.00@USD");
        Storage.saveString("fruit_pack_3", "Fruit Pack 3 (Jungle Adventures)@fruit_pack_3@Get 12000 fruits.@$\u00a03.00@USD");
        Storage.saveString("fruit_pack_4", "Fruit Pack 4 (Jungle Adventures)@fruit_pack_4@Get 25000 fruits.@$\u00a05.00@USD");
        Storage.saveString("fruit_pack_5", "Fruit Pack 5 (Jungle Adventures)@fruit_pack_5@Get 60000 fruits.@$\u00a010.00@USD");
        Storage.saveString("fruit_pack_6", "Fruit Pack 6 (Jungle Adventures)@fruit_pack_6@Get 150000 fruits.@$\u00a020.00@USD");
        Storage.saveString("fruit_pack_7", "Fruit Pack 7 (Jungle Adventures)@fruit_pack_7@Get 300000 fruits.@$\u00a030.00@USD");
        Storage.saveString("fruit_pack_8", "Fruit Pack 8 (Jungle Adventures)@fruit_pack_8@Get 1000000 fruits.@$\u00a050.00@USD");

        Storage.saveString("combo_pack_1", "Combo Pack Small (Jungle Adventures)@combo_pack_1@Get bladee + Unlimited stones+2000 fruits.@$\u00a01.99@USD");
        Storage.saveString("combo_pack_2", "Combo Pack Big (Jungle Adventures)@combo_pack_2@Get hazel + santa + Unlimited lives + Unlimited stones+ 10 Checkpoints+ 12000 fruits.@$\u00a04.99@USD");
        Storage.saveString("combo_pack_3", "Combo Pack Large(Jungle Adventures)@combo_pack_3@Get Robo+santa+hazel+bladee+Unlimited lives+Unlimited stones+triple Jump+killer boots+50 checkPoints+jump higher +45000 fruits.@$\u00a010.00@USD");

        Storage.saveString("remove_ads", "Remove Ads@Remove Ads@Remove all advertisements from the game and play without any ads.@$\u00a01.00@USD");
        // Runs on its own thread, so startGame and initSubsystems go on without waiting for the
        // store query.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    IapProduct[] products = IapManager.getProducts(new String[]{"fruit_pack_1", "fruit_pack_2", "fruit_pack_3", "fruit_pack_4", "fruit_pack_5", "fruit_pack_6", "fruit_pack_7", "fruit_pack_8", "combo_pack_1", "combo_pack_2", "combo_pack_3", "remove_ads"});
                    Log.print("**IAP** IAP_PRODUCT  " + products.length + "   ");
                    for (int i = 0; i < products.length; i++) {
                        // The store details are split on '@' and fields 3 and 4 are taken, so they
                        // need at least five fields.
                        String[] details = products[i].getDetails().split("@");
                        String str = Storage.readString(products[i].productId, null);
                        String[] cached = str.split("@");
                        // keep the cached title, id and description, take price and currency from the store
                        str = cached[0] + "@" + cached[1] + "@" + cached[2] + "@" + details[3] + "@" + details[4];
                        Log.print("**IAP**  ID " + products[i].productId + "  string " + str);
                        Storage.saveString(products[i].productId, str);
                    }
                    Log.print("**IAP** Iap Caching successful  " + products.length + "   ");
                    // The fruit packs page refreshes only after every entry is saved, and only if
                    // that page exists.
                    if (StoreScreen.fruitPacksPage != null) {
                        Log.print("**IAP** Iap Caching Refreshing successful ");
                        StoreScreen.fruitPacksPage.refreshItems();
                    }
                    // Runs on the same thread after caching, and is reached only if no exception
                    // was thrown above.
                    consumePurchases();
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.print("*-*- Error While refreshing IAP cache");
                }
            }
        }).start();
    }

    /**
     * remove_ads is left out of the list, so only fruit and combo packs are consumed. Each product
     * with a non-null purchase is consumed in order, and any exception stops the loop and is
     * logged.
     */
    private static void consumePurchases() {
        IapProduct[] products = IapManager.getProducts(new String[]{"fruit_pack_1", "fruit_pack_2", "fruit_pack_3", "fruit_pack_4", "fruit_pack_5", "fruit_pack_6", "fruit_pack_7", "fruit_pack_8", "combo_pack_1", "combo_pack_2", "combo_pack_3"});
        try {
            for (int i = 0; i < products.length; i++) {
                if (products[i] != null && products[i].purchase != null) {
                    Log.print("**IAP** Cosuming " + products[i]);
                    IapManager.consume(products[i].purchase);
                }
            }
        } catch (Exception e) {
            Log.print("**IAP** " + e.toString());
        }
    }

    /**
     * The IAP caching runs in the background, while skin, store setup, store items, sounds and
     * shop counters load in that order on the caller's thread.
     */
    public static void initSubsystems() {
        cacheIapProducts();
        PlayerInventory.applySavedSkin();
        StoreManager.initStore();
        StoreManager.loadStoreItems();
        SoundManager.initSounds();
        Shop.resetCounters();
    }

    /**
     * Clears inTutorial, records the id in pendingScreen, then builds the matching screen as the
     * current canvas. An id that matches no branch sets no canvas.
     */
    public static void changeView(int viewId) {
        Log.print("Changing view to " + viewId);
        inTutorial = false;
        GameManager.pendingScreen = viewId;
        GameScreen canvas = null;
        if (viewId == 601) {
            GameManager.currentCanvas = new MainMenu();
        } else if (viewId == 602) {
            // Entering gameplay stops menu music, and with sound off the click sound is released;
            // playClickSound reloads it later if sound comes back on.
            MainMenu.pauseMenuMusic();
            MainMenu.stopMenuMusic();
            if (!soundEnabled) {
                releaseClickSound();
            }
            canvas = new GameplayScreen();
            GameManager.currentCanvas = canvas;
        } else if (viewId == 606) {
            // Level select views load unlocked counts first: 606 uses the classic keys, 609 the
            // New key and 614 the U3 key.
            GameProgress.loadUnlockedLevels(true,1);
            levelSelectView = new LevelSelectPageClassic();
            Log.print("unlocked Levels  " + unlockedLevels);
            canvas = levelSelectView;
            GameManager.currentCanvas = canvas;
        } else if (viewId == 609) {
            GameProgress.loadUnlockedLevels(false,2);
            Log.print("unlocked Levels new Before " + unlockedLevels);
            levelSelectView = new LevelSelectScreen();
            GameManager.currentCanvas = levelSelectView;
        } else if (viewId == 614) {
            GameProgress.loadUnlockedLevels(false,3);
            Log.print("unlocked Levels new Before " + unlockedLevels);
            levelSelectView = new LevelSelectScreen2();
            GameManager.currentCanvas = levelSelectView;
        } else if (viewId == 603) {
            GameManager.currentCanvas = new HighScoreScreen();
        } else if (viewId == 604) {
            GameManager.currentCanvas = new com.taltavik.gameplay.HelpScreen();
        } else if (viewId == 605) {
            GameManager.currentCanvas = new AboutScreen();
        } else if (viewId == 608) {
            GameManager.currentCanvas = new WorldSelectScreen();
        } else if (viewId == 613) {
            GameManager.currentCanvas = new EpisodeSelectScreen();
        } else if (viewId == 616) {
            GameManager.currentCanvas = new HelpScreen();
        } else if (viewId == 612) {
            // Store screen
            GameManager.currentCanvas = new StoreScreen();
        } else if (viewId == 615) {
            // Set after the clear at the top of this method, so only view 615 enters the store in
            // tutorial mode, on the characters page.
            inTutorial = true;
            StoreScreen storeScreen = new StoreScreen();
            StoreScreen.setPage(StoreScreen.charactersPage);
            GameManager.currentCanvas = storeScreen;
        } else if (viewId == 617) {
            try {
                // If the view's constructor throws, currentCanvas keeps its previous value.
                GameManager.currentCanvas = new TouchToContinueView();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Handled after the new screen is set; each time the flag is set it causes exactly one
        // refresh.
        if (pendingRefresh) {
            pendingRefresh = false;
            Dialog2.refresh();
        }
    }

    /**
     * classicKeys selects the classic keys. levelSet is read only when classicKeys is false: 3
     * uses the U3 key and any other value uses the New key. A missing key is written back with its
     * default, so later reads find it.
     */
    private static void loadUnlockedLevels(boolean classicKeys,int levelSet) {

        // topName and topScore are read on every call whatever the keys; when missing they become
        // "Player" and 0 and are written back.
        String storedValue = Storage.readString("topName");
        if (storedValue != null) {
            topName = storedValue;
        } else {
            topName = "Player";
            Storage.saveString("topName", topName);
        }

        storedValue = Storage.readString("topScore");
        if (storedValue != null) {
            // Float.parseFloat throws on a stored value that is not a number.
            topScore = Float.parseFloat(storedValue);
        } else {
            topScore = 0;
            Storage.saveString("topScore", "" + topScore);
        }

        if (classicKeys) {
            String str = Storage.readString("unLockedLevels");
            if (str != null) {
                unlockedLevels = Integer.parseInt(str);
                // The cap of 50 applies only in memory; the stored value is left unchanged.
                if (unlockedLevels > 50) {
                    unlockedLevels = 50;
                }
            } else {
                unlockedLevels = 1;
                saveUnlockedLevels();
            }

            // The XMAS count is read only on the classic path.
            str = Storage.readString("unLockedLevels_XMAS");
            if (str != null) {
                unlockedXmasLevels = Integer.parseInt(str);
            } else {
                unlockedXmasLevels = 0;
                saveUnlockedLevelsXmas();
            }
        } else {
            if(levelSet ==3) {
                String unlockedLevelStr = Storage.readString("unLockedLevels_U3");
                if (unlockedLevelStr != null) {
                    unlockedLevels = Integer.parseInt(unlockedLevelStr);
                } else {
                    unlockedLevels = 1;
                    saveUnlockedLevelsU3();
                }
            }else {
                String unlockedLevelStr = Storage.readString("unLockedLevels_New");
                if (unlockedLevelStr != null) {
                    unlockedLevels = Integer.parseInt(unlockedLevelStr);
                } else {
                    unlockedLevels = 1;
                    saveUnlockedLevelsNew();
                }
            }
        }
    }

    /**
     * Each of these save methods writes the current unlockedLevels under one key, so the caller
     * must pick the one that matches the view it loaded from.
     */
    public static void saveUnlockedLevels() {
        Log.print("unlocked levels  stored       " + unlockedLevels);
        Storage.saveString("unLockedLevels", "" + unlockedLevels);
    }

    public static void saveUnlockedLevelsNew() {

        Storage.saveString("unLockedLevels_New", "" + unlockedLevels);
    }

    public static void saveUnlockedLevelsU3() {

        Storage.saveString("unLockedLevels_U3", "" + unlockedLevels);
    }

    public static void saveUnlockedLevelsXmas() {
        Storage.saveString("unLockedLevels_XMAS", "" + unlockedXmasLevels);
    }

    public static void loadClickSound() {
        clickSound = new SoundEffect(100, "/audio/click.ogg", 1);
    }

    public static void loadInsufficientSound() {
        insufficientSound = new SoundEffect(1, "/audio/insufficient.ogg", 1);
    }

    /**
     * Does nothing while sound is off. A null sound is loaded and the method calls itself once;
     * loadClickSound always assigns a new object, so the second call plays it.
     */
    public static void playClickSound() {
        if (soundEnabled) {
            if (clickSound != null) {
                clickSound.play();
            } else {
                loadClickSound();
                playClickSound();
            }
        }
    }

    public static void playInsufficientSound() {
        if (soundEnabled) {
            if (insufficientSound != null) {
                insufficientSound.play();
            } else {
                loadInsufficientSound();
                playInsufficientSound();
            }
        }
    }

    /**
     * Nulling the field after unload makes playClickSound load a fresh sound instead of playing an
     * unloaded one.
     */
    public static void releaseClickSound() {
        if (clickSound != null) {
            clickSound.unload();
            clickSound = null;
        }
    }

    /**
     * Forwarded only when a canvas is set; during transitionToView it is null, so the callback is
     * dropped.
     */
    public static void onAdDownloaded(String adId) {
        Log.print("!!! game Download completed for ad " + adId);
        if (GameManager.currentCanvas != null) {
            GameManager.currentCanvas.onAdDownloaded(adId);
        }
    }

    public static void onAdDownloadFailed(String adId) {
        Log.print("Ad download failed ");
        if (GameManager.currentCanvas != null) {
            GameManager.currentCanvas.onAdDownloadFailed(adId);
        }
    }

    /**
     * Does nothing while ads are disabled; otherwise the check and display run on a new thread.
     * Without a network, the message goes beside the player in gameplay (100 units left of it,
     * half its height below) or else into a dialog, and the callback gets noInternetResult. The
     * callback is used only on that path.
     */
    public static void showRewardedVideo(final AdCallback callback) {
        if (!GameProgress.adsDisabled) {
            new Thread(){
                @Override
                public void run() {
                    if (!Dialog2.isNetworkAvailable()) {
                        if (AppState.inGameplay && GameplayScreen.player != null) {
                            ObjectManager.messageQueue.show("Please Connect to Internet", 1500, new Vector3(GameplayScreen.player.position.x - 100.0f, GameplayScreen.player.position.y - GameplayScreen.player.bounds.getHeight() / 2.0f), new Vector3(0.0f, 1.0f));
                        } else {
                            Dialog2.showMessage("No Internet Connection", "Please Connect to Internet");
                        }
                        if (callback != null) {
                            callback.onKey(GameConfig.noInternetResult);
                        }
                    } else {
                        // Showing one of video1 or video2 requests the other, so the next call
                        // finds one ready.
                        if (VideoManager.isReady("video1")) {
                            Log.print("/*//**  Showing video1");
                            VideoManager.showVideo("video1");
                            VideoManager.requestVideo("video2");
                        } else if (VideoManager.isReady("video2")) {
                            Log.print("/*//** Showing video2");
                            VideoManager.showVideo("video2");
                            VideoManager.requestVideo("video1");
                        } else {
                            // With no video ready, the gameplay video flags are cleared so the
                            // prompt can be offered again, and video1 is requested.
                            Dialog2.showMessage("No Video", "Sorry No Video Available try after sometime");
                            if (GameplayScreen.instance != null) {
                                GameplayScreen.instance.videoRequested = false;
                                GameplayScreen.instance.videoRewardPending = false;
                                GameplayScreen.instance.videoPromptVisible = false;
                            }
                            VideoManager.requestVideo("video1");
                        }
                    }
                }
            }.start();
        }
    }
}
