/*
 * Store logic that buys health, extra lives, stones and checkpoint tokens with fruits, applies
 * purchased upgrade levels and persists each upgrade through Storage, so that loadSettings can
 * restore it into static fields of GameConfig, PlayerCharacter, GameplayScreen and FruitPickup.
 * Each buy method compares PlayerInventory's balance with the base price times
 * StoreManager.StoreItem.priceMultiplier, truncated to int, applies the effect and then pays
 * through PlayerInventory.payFruits. A shortfall plays the insufficient sound, shows a "Need"
 * message near the player and, except on first launch, calls GameplayScreen.setPendingFlag. The
 * message positions read GameplayScreen.player, so these methods need an active player.
 */
package com.taltavik.gameplay;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.engine.Font;
import com.taltavik.engine.ObjectManager;
import com.taltavik.engine.Vector3;
import com.taltavik.graphics.Image;
import com.taltavik.graphics.Storage;

public class Shop {
    private static int counterF, counterG, counterH, counterI;
    public static int pendingCount = 0;

    /**
     * genieTimes, immuneTimes and magnetTimes are indexed by the StoreManager item level: level 0
     * picks the first entry, and the valid levels are 0 to 4.
     */
    static int[] genieTimes = new int[]{25, 30, 45, 60, 80};
    static float[] durationValues = new float[]{2, 3, 4};
    static int[] immuneTimes = new int[]{5, 8, 12, 15, 20};
    static int[] magnetTimes = new int[]{10, 15, 20, 30, 45};


    public static void resetCounters() {
        counterF = 0;
        counterG = 0;
        counterH = 0;
        counterI = 0;
        pendingCount = 0;
    }

    /**
     * Each read passes the current static value as its default, so a key never saved leaves its
     * field unchanged; the exceptions are the immune time, which defaults to 0, and the booleans,
     * which default to false.
     */
    public static void loadSettings() {
        GameConfig.magnetTime = Integer.parseInt(Storage.readString(GameConfig.MAGNET_TIME_KEY, "" + GameConfig.magnetTime));
        PlayerCharacter.maxDelay = Float.parseFloat(Storage.readString(GameConfig.GENIE_TIME_KEY, "" + PlayerCharacter.maxDelay));
        PlayerCharacter.maxHealth = Integer.parseInt(Storage.readString(GameConfig.HEALTH_KEY, "" + PlayerCharacter.maxHealth));
        PlayerCharacter.stunDelay = Integer.parseInt(Storage.readString("IMMUNE_TIME_AFTER_CHECKPOINT", "" + "0"));
        // LIVES_KEY is also written by addCheckpoints and by PlayerInventory.saveFruits; whatever
        // is read here is raised to at least 7.
        GameplayScreen.maxLives = Integer.parseInt(Storage.readString(GameConfig.LIVES_KEY, "" + GameplayScreen.maxLives));
        if (GameplayScreen.maxLives < 7) {
            GameplayScreen.maxLives = 7;
        }
        GameplayScreen.fruits = Integer.parseInt(Storage.readString(GameConfig.STONES_KEY, "" + GameplayScreen.fruits));
        // Defaults to 1. enableDoubleFruits stores "2" under this key.
        FruitPickup.fruitValue = Integer.parseInt(Storage.readString(GameConfig.FRUIT_VALUE_KEY, "1"));
        PlayerCharacter.godMode = Boolean.parseBoolean(Storage.readString(GameConfig.GOD_MODE_KEY, "false"));
        PlayerCharacter.cutsceneActive = Boolean.parseBoolean(Storage.readString("HEALTH_PURCHASED_ON_CHECKPOINT", "false"));
        PlayerCharacter.lowGravityMode = Boolean.parseBoolean(Storage.readString(GameConfig.LOW_GRAVITY_KEY, "false"));
        PlayerCharacter.airAttackReady = Boolean.parseBoolean(Storage.readString(GameConfig.AIR_ATTACK_KEY, "false"));
        PlayerCharacter.powerUpActive = Boolean.parseBoolean(Storage.readString(GameConfig.POWER_UP_KEY, "false"));
    }

    public static void refillHealth() {
        ObjectManager.messageQueue.show("Health Refilled", 1500,
                new Vector3(GameplayScreen.player.position.x + 100, GameplayScreen.player.position.y - GameplayScreen.player.bounds.getHeight() / 2),
                new Vector3(0, -1), 0, 255, 0, 1);
        // Refilling copies currentSegments into segmentCount; buyHealth treats segmentCount below
        // currentSegments as missing health.
        GameplayScreen.player.healthBar.segmentCount = GameplayScreen.player.healthBar.currentSegments;
    }

    public static void buyHealth() {
        if (GameplayScreen.player.healthBar.segmentCount < GameplayScreen.player.healthBar.currentSegments) {
            // Price example: priceMultiplier 0.5 and healthPrice 25 give (int) 12.5 = 12 fruits.
            // Health is refilled first, so its message is queued before payFruits' deduction
            // message.
            if (PlayerInventory.getFruitCount() >= (int) (StoreManager.StoreItem.priceMultiplier * GameConfig.healthPrice)) {
                SoundManager.play(GameConfig.PURCHASE_SOUND);
                refillHealth();
                PlayerInventory.payFruits((int) (StoreManager.StoreItem.priceMultiplier * GameConfig.healthPrice));
            } else {
                ObjectManager.messageQueue.show("Need " + GameConfig.healthPrice + " Fruits to Buy", 2000, new Vector3(GameplayScreen.player.position.x, GameplayScreen.player.position.y - GameplayScreen.player.bounds.getHeight() / 2), new Vector3(0, -1));
                GameProgress.playInsufficientSound();
                if (!GameProgress.isFirstLaunch) {
                    GameplayScreen.setPendingFlag();
                }
            }
        } else {
            GameProgress.playInsufficientSound();
            ObjectManager.messageQueue.show("Health Already Full", 2000, new Vector3(GameplayScreen.player.position.x, GameplayScreen.player.position.y - GameplayScreen.player.bounds.getHeight() / 2), new Vector3(0, -1));
            GameProgress.playInsufficientSound();
        }
    }


    /**
     * This purchase plays no purchase sound and shows no success message of its own; the life
     * comes from GameplayScreen.instance.addLife.
     */
    public static void buyExtraLife() {
        if (PlayerInventory.getFruitCount() >= (int) (StoreManager.StoreItem.priceMultiplier * GameConfig.lifePrice)) {
            PlayerInventory.payFruits((int) (StoreManager.StoreItem.priceMultiplier * GameConfig.lifePrice));
            GameplayScreen.instance.addLife();
        } else {
            ObjectManager.messageQueue.show("Need " + GameConfig.lifePrice + " Fruits to Buy", 2000,
                    new Vector3(GameplayScreen.player.position.x, GameplayScreen.player.position.y - GameplayScreen.player.bounds.getHeight() / 2), new Vector3(0, -1));
            GameProgress.playInsufficientSound();
            if (!GameProgress.isFirstLaunch) {
                GameplayScreen.setPendingFlag();
            }
        }
    }

    /**
     * Divides the base prices in place, so repeated calls compound: with priceDivisor 2, a price
     * of 40 becomes 20 and then 10.
     */
    public static void reducePrices() {
        GameConfig.healthPrice /= GameConfig.priceDivisor;
        GameConfig.lifePrice /= GameConfig.priceDivisor;
        GameConfig.checkpointPrice /= GameConfig.priceDivisor;
        GameConfig.stonePrice /= GameConfig.priceDivisor;
    }

    /**
     * Stones live in GameplayScreen.fruits under STONES_KEY. Ten are added and the HUD is updated
     * before the payment.
     */
    public static void buyStones() {
        if (PlayerInventory.getFruitCount() >= (int) (StoreManager.StoreItem.priceMultiplier * GameConfig.stonePrice)) {
            SoundManager.play(GameConfig.PURCHASE_SOUND);
            Shop.addStones(10);
            WeaponHUD.setCount(GameplayScreen.fruits);
            PlayerInventory.payFruits((int) (StoreManager.StoreItem.priceMultiplier * GameConfig.stonePrice));
            ObjectManager.messageQueue.show("+ 10 Stones", 1500,
                    new Vector3(GameplayScreen.player.position.x + 100, GameplayScreen.player.position.y - GameplayScreen.player.bounds.getHeight() / 2),
                    new Vector3(0, -1), 0, 255, 0, 1);
        } else {
            GameProgress.playInsufficientSound();
            ObjectManager.messageQueue.show("Need " + GameConfig.stonePrice + " Fruits to Buy", 2000,
                    new Vector3(GameplayScreen.player.position.x, GameplayScreen.player.position.y - GameplayScreen.player.bounds.getHeight() / 2), new Vector3(0, -1));
            if (!GameProgress.isFirstLaunch) {
                GameplayScreen.setPendingFlag();
            }
        }
    }

    /**
     * Draws the icon at scale 1.2 near the left edge and the balance text to its right. Both y
     * positions are offsets from GameManager.screenHeight in multiples of the icon height, so the
     * layout follows the icon size.
     */
    public static void renderFruitCounter(PolygonSpriteBatch polygonSpriteBatch, Font font, Image image, float textScale) {
        String s = " " + PlayerInventory.getFruitCount();
        Image.draw(polygonSpriteBatch, image, image.getWidth() * 0.2f, com.taltavik.engine.GameManager.screenHeight - image.getHeight() * 1.5f,
                0, 0, 0, 1.2f, 1.2f);
        font.draw(s, polygonSpriteBatch, image.getWidth() * 1.2f, com.taltavik.engine.GameManager.screenHeight - image.getHeight() * 1.4f,
                255, 255, 255, 255, textScale);
    }

    /**
     * Same layout as renderFruitCounter, but with a caller-given icon scale and a left margin of
     * 0.1 icon widths instead of 0.2.
     */
    public static void renderFruitCounterScaled(PolygonSpriteBatch polygonSpriteBatch, Font font, Image image, float textScale, float scale) {
        String s = " " + PlayerInventory.getFruitCount();
        Image.draw(polygonSpriteBatch, image, image.getWidth() * 0.1f, com.taltavik.engine.GameManager.screenHeight - image.getHeight() * 1.5f,
                0, 0, 0, scale, scale);
        font.draw(s, polygonSpriteBatch, image.getWidth() * 1.2f, com.taltavik.engine.GameManager.screenHeight - image.getHeight() * 1.4f,
                255, 255, 255, 255, textScale);
    }

    /**
     * Anchors the icon and count at (x, y) instead of the screen edge; the text sits 1.3 icon
     * heights from y rather than 1.4.
     */
    public static void renderFruitCounterAt(PolygonSpriteBatch polygonSpriteBatch, Font font, Image image, float x, float y, float textScale, float scale) {
        String s = " " + PlayerInventory.getFruitCount();
        Image.draw(polygonSpriteBatch, image, x + image.getWidth() * 0.2f, y - image.getHeight() * 1.5f,
                0, 0, 0, scale, scale);
        font.draw(s, polygonSpriteBatch, x + image.getWidth() * 1.2f, y - image.getHeight() * 1.3f,
                255, 255, 255, 255, textScale);
    }

    /**
     * Always draws fruitIcons[0]; image only supplies the width and height used for the offsets,
     * and label takes the place of the balance.
     */
    public static void renderLabelAt(PolygonSpriteBatch polygonSpriteBatch, String label, Font font, Image image, float x, float y, float textScale, float scale) {
        String s = " " + label;
        Image.draw(polygonSpriteBatch, AssetLoader.fruitIcons[0], x + image.getWidth() * 0.2f, y - image.getHeight() * 1.5f,
                0, 0, 0, scale, scale);
        font.draw(s, polygonSpriteBatch, x + image.getWidth() * 1.2f, y - image.getHeight() * 1.4f,
                255, 255, 255, 255, textScale);
    }

    /**
     * Reads the stored count with maxLives as the default, saves it plus amount and reads it back,
     * so maxLives ends at the new stored value: a stored 7 plus 3 gives 10.
     */
    public static void addCheckpoints(int amount) {
        GameplayScreen.maxLives = Integer.parseInt(Storage.readString(GameConfig.LIVES_KEY, "" + GameplayScreen.maxLives));
        Storage.saveString(GameConfig.LIVES_KEY, "" + (GameplayScreen.maxLives + amount));
        GameplayScreen.maxLives = Integer.parseInt(Storage.readString(GameConfig.LIVES_KEY, "" + GameplayScreen.maxLives));
    }

    /**
     * Saves the in-memory stone count plus amount, then reloads GameplayScreen.fruits from
     * storage; PlayerInventory's stoneCount copy changes only in its own load and save.
     */
    public static void addStones(int amount) {
        Storage.saveString(GameConfig.STONES_KEY, "" + (GameplayScreen.fruits + amount));
        GameplayScreen.fruits = Integer.parseInt(Storage.readString(GameConfig.STONES_KEY, "" + GameplayScreen.fruits));
    }

    /**
     * Level 2 of item 7 sets maxDelay to 45, and a level of -1 keeps the current value; either way
     * the value is saved and parsed back as a float.
     */
    public static void applyGenieTime() {
        int index = StoreManager.getItemLevel(7);
        if (index > -1) {
            PlayerCharacter.maxDelay = genieTimes[index];
        }
        Storage.saveString(GameConfig.GENIE_TIME_KEY, "" + PlayerCharacter.maxDelay);
        PlayerCharacter.maxDelay = Float.parseFloat(Storage.readString(GameConfig.GENIE_TIME_KEY, "" + PlayerCharacter.maxDelay));
    }


    /**
     * Reads with the current value as the default, writes that back and rereads it. This keeps a
     * stored value in place or, when none is stored, stores the current maxHealth.
     */
    public static void saveMaxHealth() {
        PlayerCharacter.maxHealth = Integer.parseInt(Storage.readString(GameConfig.HEALTH_KEY, "" + PlayerCharacter.maxHealth));
        Storage.saveString(GameConfig.HEALTH_KEY, "" + PlayerCharacter.maxHealth);
        PlayerCharacter.maxHealth = Integer.parseInt(Storage.readString(GameConfig.HEALTH_KEY, "" + PlayerCharacter.maxHealth));
    }

    /**
     * Only the stored value changes; FruitPickup.fruitValue takes it up the next time loadSettings
     * runs.
     */
    public static void enableDoubleFruits() {
        Storage.saveString(GameConfig.FRUIT_VALUE_KEY, "2");
    }

    /**
     * Writes the key that loadSettings reads into cutsceneActive, and sets the field too so the
     * change applies without a reload.
     */
    public static void markHealthPurchased() {
        Storage.saveString("HEALTH_PURCHASED_ON_CHECKPOINT", "true");
        PlayerCharacter.cutsceneActive = true;
    }

    /**
     * Only storage is written; PlayerCharacter.stunDelay picks the value up in loadSettings. Level
     * 3 of item 10 stores 15, while level -1 writes nothing and leaves any earlier value.
     */
    public static void applyImmuneTime() {
        int index = StoreManager.getItemLevel(10);
        if (index > -1) {
            Storage.saveString("IMMUNE_TIME_AFTER_CHECKPOINT", "" + immuneTimes[index]);
        }
    }


    /**
     * A level of -1 leaves GameConfig.magnetTime as it is; the current value is saved either way.
     */
    public static void applyMagnetTime() {
        int index = StoreManager.getItemLevel(6);
        if (index > -1) {
            GameConfig.magnetTime = magnetTimes[index];
        }
        Storage.saveString(GameConfig.MAGNET_TIME_KEY, "" + GameConfig.magnetTime);
    }

    /**
     * Each of the four setFlag methods sets one PlayerCharacter flag and persists it under the key
     * loadSettings reads it from: One is powerUpActive, Two airAttackReady, Three lowGravityMode
     * and Four godMode.
     */
    public static void setFlagOne(boolean status) {
        PlayerCharacter.powerUpActive = status;
        Storage.saveString(GameConfig.POWER_UP_KEY, "" + status);
    }

    public static void setFlagTwo(boolean status) {
        PlayerCharacter.airAttackReady = status;
        Storage.saveString(GameConfig.AIR_ATTACK_KEY, "" + status);
    }

    public static void setFlagThree(boolean status) {
        PlayerCharacter.lowGravityMode = status;
        Storage.saveString(GameConfig.LOW_GRAVITY_KEY, "" + status);
    }

    public static void setFlagFour(boolean status) {
        PlayerCharacter.godMode = status;
        Storage.saveString(GameConfig.GOD_MODE_KEY, "" + status);
    }

    /**
     * Read-modify-write on TOKEN_KEY with 0 as the default; buyCheckpoint adds one token per
     * purchase.
     */
    public static void addTokens(int amount) {
        int value = Integer.parseInt(Storage.readString(GameConfig.TOKEN_KEY, "0"));
        Storage.saveString(GameConfig.TOKEN_KEY, "" + (value + amount));
    }

    public static void buyCheckpoint() {
        if (PlayerInventory.getFruitCount() >= (int) (StoreManager.StoreItem.priceMultiplier * GameConfig.checkpointPrice)) {
            SoundManager.play(GameConfig.PURCHASE_SOUND);
            addTokens(1);
            PlayerInventory.payFruits((int) (StoreManager.StoreItem.priceMultiplier * GameConfig.checkpointPrice));
            ObjectManager.messageQueue.show("Checkpoint created", 1500,
                    new Vector3(GameplayScreen.player.position.x, GameplayScreen.player.position.y - GameplayScreen.player.bounds.getHeight() / 2),
                    new Vector3(0, -1), 0, 255, 0, 1);
        } else {
            GameProgress.playInsufficientSound();
            ObjectManager.messageQueue.show("Need " + GameConfig.checkpointPrice + " Fruits to Buy", 2000,
                    new Vector3(GameplayScreen.player.position.x, GameplayScreen.player.position.y - GameplayScreen.player.bounds.getHeight() / 2), new Vector3(0, -1));
            if (!GameProgress.isFirstLaunch) {
                GameplayScreen.setPendingFlag();
            }
        }
    }


}
