/*
 * Runs one level. The constructor loads sounds, assets and the text map named by the static world,
 * level and episode, picks a themed background and creates the player; after that, each update
 * drives the HUD and the background, which runs the player, the map and the objects. Static fields
 * (instance, player, levelMap, currentLevel, gameState, fruits) are how level objects reach this
 * screen and each other, so worldNumber and levelNumber must be set before construction, and
 * instance is null again after unload. Input turns screen quarters and keys into player moves,
 * object callbacks switch state, music and lives, and leaving is always deferred to the next
 * update.
 */
package com.taltavik.gameplay;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.engine.GameManager;
import com.taltavik.engine.GameObject;
import com.taltavik.engine.GameScreen;
import com.taltavik.engine.ObjectManager;
import com.taltavik.engine.Vector3;

/**
 * The level being played (view 602). The constructor builds the level from worldNumber,
 * levelNumber and the episode; the world background's update and render run the player, the map
 * and the objects. gameState: 202 entry walk-in, 203 play, 206 leaving through the cave exit,
 * 220 an in-level banner is open.
 */
public class GameplayScreen extends GameScreen {
    /** Every level map has this many columns and rows (see mapPath). */
    static final int MAP_COLUMNS = 50, MAP_ROWS = 4;

    public static GameplayScreen instance;
    public static PlayerCharacter player;
    public static TileMap levelMap;
    public static EntityBase currentLevel;
    public static float displayScale = 1.0f;
    public static int gameState;
    /**
     * The constructor reads these through mapPath and createBackground, so they must already name
     * the target level when it runs.
     */
    public static int worldNumber = 1, levelNumber = 1;
    /** Stones left to throw. */
    public static int fruits;
    /**
     * This value is only copied into lives when a level is built; addLife can raise lives past it.
     */
    public static int maxLives = 7;
    public static int deathCount;
    public static boolean playerDied, enemyDefeated, playerHit, enemyAttacking, specialLevelTriggered, timerExpired, alerted;

    public ObjectManager enemyManager;
    /** Horizontal scroll applied to the map on the next update; PlayerCharacter writes cameraOffset. */
    public float cameraX, cameraOffset, cameraDeltaX, cameraY;
    public Vector3 cameraFocus = new Vector3();
    public float scrollSpeed, turnX, shiftOffset;
    public boolean shiftingLeft, shiftingRight;
    public boolean cameraFlipped, cameraReversed, flipped, leftSideEnd;
    public boolean enteringFromLeft, enteringFromRight;
    public float entryBoundaryX, entrySpeed, entryStep;
    public boolean upTile, downTile;
    /** World pixels of the tile the player (re)spawns on. */
    public Vector3 spawnTile;
    /** World pixels (x centre, y bottom) of the last checkpoint; Door writes it. */
    public Vector3 respawnPoint;
    public Door activeDoor;
    public Vector3 exitPosition = new Vector3();
    public int lives;
    public int fruitsCollected;
    public boolean revivePending, adWatchPending, videoRequested, videoRewardPending, videoPromptVisible;

    private boolean paused, gameOver, leaving;
    /**
     * Counts updates after game over: the 191st update sets leaving and the next one leaves,
     * unless a tap sets leaving sooner.
     */
    private int gameOverFrames;
    /** Pointer index holding a move area, -1 for none. */
    private int movePointer = -1;

    public GameplayScreen() {
        screenId = 602;
        instance = this;
        AppState.inGameplay = true;
        gameState = 202;
        SoundManager.loadSounds();
        PlayerInventory.loadFruits();
        AssetLoader.loadGameplayAssets();
        enemyManager = new ObjectManager();

        TileMap.resetState();
        levelMap = new TileMapRenderer(MAP_COLUMNS, MAP_ROWS);
        // The map is parsed before the scroll and spawn lines below, which read TileMap's static
        // sizes.
        levelMap.parseTextMap(mapPath());
        // The camera starts at the bottom of the map; the player stands on the ground row, third
        // column.
        levelMap.scrollY = TileMap.pixelHeight - GameManager.screenHeight;
        // With a tileSize of 64 and a heightInTiles of 4, spawnTile is (128, 128) and respawnPoint
        // is (160, 192). onPlayerDie subtracts the same offsets to get spawnTile back.
        spawnTile = new Vector3(2 * TileMap.tileSize, (TileMap.heightInTiles - 2) * TileMap.tileSize);
        respawnPoint = new Vector3(spawnTile.x + TileMap.tileSize / 2, spawnTile.y + TileMap.tileSize);
        // The maps run left to right: PlayerCharacter then faces right, keeps its camera window
        // right of the spawn and rides rightwards (unflipped, it plays a level right to left).
        cameraFlipped = true;

        currentLevel = createBackground();
        PlayerCharacter.resetStatics();
        Magnet.resetState();
        Boss.resetState();
        Boss.chooseState();
        player = new PlayerCharacter(enemyManager);
        // Every new level starts at maxLives, whatever was left on the previous screen.
        lives = maxLives;

        HUDManager.init();
        WeaponHUD.setCount(fruits);
        startBackground();
    }

    /** The one place a level's map path is built: maps/<episode>/<world>-<level>.txt. */
    static String mapPath() {
        // For world 3, level 4 and an episode that prints as 2, this gives maps/2/3-4.txt.
        return "maps/" + EpisodeSelectScreen.selectedEpisode + "/" + worldNumber + "-" + levelNumber + ".txt";
    }

    /** Levels 1 and 2 use JungleBackground's own world/level table; later levels a theme per world. */
    private static EntityBase createBackground() {
        // Levels 1 and 2 of every world take the no-argument JungleBackground, so world 5 level 2
        // is jungle while world 5 level 3 is MountainBackground(1). Worlds outside 1 to 10,
        // including 0, fall to WaterBackground(1).
        if (levelNumber <= 2) {
            return new JungleBackground();
        }
        switch (worldNumber) {
            case 1: return new JungleBackground(0);
            case 2: return new JungleBackground(1);
            case 3: return new JungleBackground(2);
            case 4: return new MountainBackground(0);
            case 5: return new MountainBackground(1);
            case 6: return new NightBackground(0);
            case 7: return new NightBackground(1);
            case 8: return new NightBackground();
            case 9: return new WaterBackground(0);
            case 10: return new CaveDesertBackground();
            default: return new WaterBackground(1);
        }
    }

    @Override
    public void update() {
        // A leave requested during the previous frame (a tap, Back, onLevelExit or the game-over
        // count) is handled before anything else runs. The flag is cleared first so the transition
        // is requested only once.
        if (leaving) {
            leaving = false;
            // The menu plays its "start" intro when it next opens after a level.
            MainMenu.prepareReturnFromGame();
            GameProgress.transitionToView(levelSelectViewId());
            return;
        }
        if (gameOver) {
            if (++gameOverFrames > 190) {
                leaving = true;
            }
            return;
        }
        // While paused, neither the HUD nor the level updates, so the player and objects stay
        // frozen.
        if (paused) {
            return;
        }
        HUDManager.update();
        currentLevel.update();
        // The copy comes after the level update, so the cameraOffset the player wrote during this
        // frame is what the map applies on the next one.
        cameraX = cameraOffset;
        cameraDeltaX = cameraOffset;
    }

    private static int levelSelectViewId() {
        // 606 is used when no level select view exists yet.
        return GameProgress.levelSelectView != null ? GameProgress.levelSelectView.screenId : 606;
    }

    @Override
    public void paint(PolygonSpriteBatch g, float r) {
        currentLevel.render(g);
    }

    @Override
    public void paintGUI(PolygonSpriteBatch g) {
        HUDManager.render(g);
        // Game over is drawn instead of the pause text when both flags are set.
        if (gameOver) {
            drawCentred(g, "GAME OVER", 0);
        } else if (paused) {
            drawCentred(g, "PAUSED", -3);
            drawCentred(g, "Tap to resume", -2);
            drawCentred(g, "Health " + (int) (StoreManager.StoreItem.priceMultiplier * GameConfig.healthPrice)
                    + "   Life " + (int) (StoreManager.StoreItem.priceMultiplier * GameConfig.lifePrice)
                    + "   Stones " + (int) (StoreManager.StoreItem.priceMultiplier * GameConfig.stonePrice)
                    + "   Checkpoint " + (int) (StoreManager.StoreItem.priceMultiplier * GameConfig.checkpointPrice), 1);
        }
    }

    private static void drawCentred(PolygonSpriteBatch g, String text, int line) {
        GameProgress.gameplayFont.draw(text, g, GameManager.screenWidth / 2 - GameProgress.gameplayFont.getStringWidth(text) / 2,
                GameManager.screenHeight / 2 + line * GameProgress.gameplayFont.getLineHeight());
    }

    // input -----------------------------------------------------------------------------------

    /**
     * Screen areas: the left quarter moves left, the second quarter moves right, the third
     * quarter throws and the right quarter jumps. While paused, the row of prices under the
     * middle line buys health, a life, stones or a checkpoint (one quarter each); elsewhere a tap
     * resumes.
     */
    @Override
    public void onPointerPressed(int pointer, int x, int y) {
        // x * 4 / screenWidth maps x to 0..3; on an 800-wide screen, x 650 gives 3 (jump). The
        // clamp holds an x at or past the width at 3 and a negative x at 0.
        int quarter = Math.min(3, Math.max(0, x * 4 / GameManager.screenWidth));
        if (gameOver) {
            // A tap during game over leaves at once instead of waiting out the count.
            leaving = true;
        } else if (paused) {
            int lineHeight = GameProgress.gameplayFont.getLineHeight();
            int row = GameManager.screenHeight / 2 + lineHeight;
            // The buy band spans one line height on either side of the price row. With a height of
            // 800 and a line height of 40, row is 440 and any y from 400 to 479 buys; any other y
            // resumes.
            if (y >= row - lineHeight && y < row + lineHeight) {
                buy(quarter);
            } else {
                resumeMusic();
                paused = false;
            }
        } else if (gameState == 220) {
            // Every LevelEndBanner (types 270 and 271) is told to dismiss, other objects are
            // ignored, and the tap does nothing else in this state.
            for (int i = 0; i < ObjectManager.activeObjects.size(); i++) {
                GameObject go = (GameObject) ObjectManager.activeObjects.get(i);
                if (go.type == 270 || go.type == 271) {
                    ((LevelEndBanner) go).startDismissal();
                }
            }
        } else if (quarter < 2) {
            // The pressing pointer becomes the move pointer. A later press on a move area by
            // another finger takes over, and from then on only that finger's drags and release
            // steer.
            movePointer = pointer;
            move(quarter == 0 ? -1 : 1);
        } else if (quarter == 2) {
            throwStone();
        } else {
            player.tryJump(false);
        }
    }

    private static void buy(int quarter) {
        if (quarter == 0) {
            Shop.buyHealth();
        } else if (quarter == 1) {
            Shop.buyExtraLife();
        } else if (quarter == 2) {
            Shop.buyStones();
        } else {
            Shop.buyCheckpoint();
        }
    }

    @Override
    public void onPointerDragged(int pointer, int x, int y) {
        if (pointer == movePointer && !paused && !gameOver) {
            // Unlike a press, this value is not clamped. An x in or left of the first quarter
            // moves left, the second quarter moves right, and dragging into the right half stops
            // the player without throwing or jumping.
            int quarter = x * 4 / GameManager.screenWidth;
            move(quarter <= 0 ? -1 : quarter == 1 ? 1 : 0);
        }
    }

    @Override
    public void onPointerReleased(int pointer, int x, int y) {
        // Releases of other fingers, such as one on the jump area, leave movement alone.
        if (pointer == movePointer) {
            movePointer = -1;
            move(0);
        }
    }

    /** -1 moves left, 1 right, 0 stops (the player slides to a halt). */
    private static void move(int direction) {
        if (direction < 0) {
            player.moveLeft();
        } else if (direction > 0) {
            player.moveRight();
        } else {
            // Both flags are cleared before the slide so no direction stays held.
            player.isMovingLeft = false;
            player.isMovingRight = false;
            player.playSlide();
        }
    }

    private static void throwStone() {
        // With no stones left the throw is ignored unless the bonus is enabled. This method itself
        // does not change fruits.
        if (fruits > 0 || PlayerInventory.bonusEnabled) {
            player.startThrow();
        }
    }

    /**
     * Keys as CacheManager delivers them (d-pad codes, letters as 'a'..'z', 156 for Enter), so a
     * keyboard or a gamepad's d-pad plays: left/A and right/D move, up/W/centre/Enter jump,
     * down/S/X throw.
     */
    @Override
    public void onKey(int keyCode) {
        if (paused || gameOver) {
            return;
        }
        // The char literals compare as their int codes, so 'a' matches 97.
        if (keyCode == 21 || keyCode == 'a') {
            move(-1);
        } else if (keyCode == 22 || keyCode == 'd') {
            move(1);
        } else if (keyCode == 19 || keyCode == 'w' || keyCode == 23 || keyCode == 156) {
            // While a banner is open (state 220), the jump keys act as a centre tap, which takes
            // the banner-dismiss branch; left, right and throw keys still act as usual.
            if (gameState == 220) {
                onPointerPressed(0, GameManager.screenWidth / 2, GameManager.screenHeight / 2);
            } else {
                player.tryJump(false);
            }
        } else if (keyCode == 20 || keyCode == 's' || keyCode == 'x') {
            throwStone();
        }
    }

    @Override
    public void onKeyReleased(int keyCode) {
        // Releasing either horizontal key stops all movement, even if the opposite key is still
        // held.
        if (keyCode == 21 || keyCode == 'a' || keyCode == 22 || keyCode == 'd') {
            move(0);
        }
    }

    /** Back pauses the level; back while paused leaves it for the level select. */
    @Override
    public void onBackKey() {
        if (paused || gameOver) {
            leaving = true;
        } else {
            pause();
        }
    }

    @Override
    public void pause() {
        // The guard means repeat calls do nothing: the fruit save, the music pause and the sound
        // stop happen once per pause, and move(0) keeps the player from running on after the
        // resume tap.
        if (!paused) {
            paused = true;
            move(0);
            PlayerInventory.saveFruits();
            stopBackground();
            SoundManager.stopAllSounds();
        }
    }

    /** The level stays paused until the player taps. */
    @Override
    public void resume() {
    }

    // callbacks from the level's objects ------------------------------------------------------

    /** Called by each enemy at the end of its setup; ObjectSpawner already lists it. */
    public void addObject(GameObject object) {
    }

    public void addLife() {
        // Nothing here caps lives at maxLives.
        lives++;
        SoundManager.play(GameConfig.SOUND_1UP);
    }

    /** Shop: a purchase failed for lack of fruit. */
    public static void setPendingFlag() {
        Shop.pendingCount++;
    }

    /** The boss finished its dying animation: it leaves the level. */
    public void clear() {
        ObjectManager.removeFlag = true;
        SoundManager.play(GameConfig.SOUND_BOSS_CLEAR);
    }

    private void startBackground() {
        // A background without music is skipped, here and in stopBackground.
        if (currentLevel.music != null) {
            currentLevel.music.play();
        }
    }

    private void resumeMusic() {
        // Music stays off while the genie is active or the player is dying; onGenieExit and
        // onPlayerDie start it later.
        if (!player.hasGenie && !player.isDying()) {
            startBackground();
        }
    }

    public void stopBackground() {
        if (currentLevel.music != null) {
            currentLevel.music.pause();
        }
    }

    public void onGenieExit() {
        startBackground();
    }

    public void onExitTile() {
        stopBackground();
    }

    /** The player touched the cave exit: walk into it (state 206) to the level-clear jingle. */
    public void onLevelCleared() {
        gameState = 206;
        stopBackground();
        for (int i = 0; i < ObjectManager.activeObjects.size(); i++) {
            GameObject go = (GameObject) ObjectManager.activeObjects.get(i);
            // Adding the map scroll to type 49's position gives world coordinates, so an exit
            // drawn at x 300 with scrollX 1200 is at 1500. If several type-49 objects exist, the
            // last one wins; with none, exitPosition keeps its old value, which is (0, 0) on a new
            // screen.
            if (go.type == 49) {
                exitPosition.x = go.position.x + levelMap.scrollX;
                exitPosition.y = go.position.y + levelMap.scrollY;
            }
        }
        cameraFocus.x = exitPosition.x;
        cameraFocus.y = exitPosition.y;
        SoundManager.play(GameConfig.levelClearSound);
    }

    public void onLevelEnded() {
        stopBackground();
    }

    /** Leaves for the level select on the next update, once the current frame is done. */
    public void onLevelExit() {
        leaving = true;
    }

    /** Death animation over with lives left: back to the last checkpoint. */
    public void onPlayerDie() {
        deathCount++;
        // spawnTile is recovered from respawnPoint by undoing the offsets the constructor added.
        spawnTile.x = respawnPoint.x - TileMap.tileSize / 2;
        spawnTile.y = respawnPoint.y - TileMap.tileSize;
        // The map scrolls so the spawn sits 30 percent into the screen, clamped to the map. On an
        // 800-wide screen a spawn at 1600 gives 1360, a spawn at 128 gives 0, and the scroll never
        // passes pixelWidth minus the screen width.
        levelMap.scrollX = Math.max(0, Math.min(spawnTile.x - GameManager.screenWidth * 0.3f, TileMap.pixelWidth - GameManager.screenWidth));
        cameraX = 0;
        player.respawn();
        startBackground();
    }

    public boolean isOutOfRevives() {
        return revivePending;
    }

    /**
     * No lives left: a rewarded video is offered once. It runs on the ad thread, and the next
     * update after the offer ends the game (isOutOfRevives), so no revive comes from it.
     */
    public void offerRevive() {
        // Both flags are set before the video is requested with a null callback, so isOutOfRevives
        // is already true when the next update checks it.
        revivePending = true;
        videoRequested = true;
        GameProgress.showRewardedVideo(null);
    }

    public void logGameOver() {
        // The guard plays the game-over sound once. gameOverFrames is never reset in this class,
        // so its count starts from zero only on a fresh screen.
        if (!gameOver) {
            gameOver = true;
            move(0);
            SoundManager.play(GameConfig.SOUND_GAME_OVER);
        }
    }

    // unused GameScreen hooks -----------------------------------------------------------------

    @Override
    public void onUserSelection(int id, int key) {
    }

    @Override
    public void onTextInput(String s) {
    }

    @Override
    public void onSwipe(int direction, int pointer) {
    }

    @Override
    public void onTextEvent(String eventText) {
    }

    @Override
    public void unload() {
        // Saves the stone count before the managers and the map are released. player, levelMap and
        // currentLevel keep pointing at this level until the next constructor replaces them, while
        // instance is cleared at the end.
        PlayerInventory.saveFruits();
        stopBackground();
        SoundManager.stopAllSounds();
        enemyManager.unload();
        levelMap.unload();
        HUDManager.reset();
        // the counters must not pop into the HUD that reset just emptied (store purchases call
        // FruitHUD.setCount)
        FruitHUD.clearInstance();
        WeaponHUD.clearInstance();
        AppState.inGameplay = false;
        instance = null;
    }
}
