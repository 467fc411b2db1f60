/*
 * A static wallet for the player's fruit balance, stone count, skin and bonus flag, persisted as
 * strings through Storage. setFruitCount, addFruits and payFruits mirror the balance into
 * FruitPickup.score. saveFruits writes the balance, the stones and, while a gameplay screen
 * exists, the lives. loadFruits has to run before the getters report stored values, since the
 * fields hold zero until then.
 */
package com.taltavik.gameplay;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.engine.ObjectManager;
import com.taltavik.engine.Vector3;
import com.taltavik.graphics.Log;
import com.taltavik.graphics.Storage;

public class PlayerInventory {
    private static int pendingSlot = -1;

    public static int limitA = 1000;
    public static int limitB = 1000;
    public static int limitC = 1000;
    public static int limitD = 1000;

    private static int fruitCount = 0;
    private static int stoneCount = 0;
    public static int snapshotCount = 0;

    public static boolean bonusEnabled;

    private static PlayerCharacter.Costume skin = null;


    public static void reset() {
        pendingSlot = -1;
        fruitCount = 0;
        stoneCount = 0;
        snapshotCount = 0;
        limitA = 1000;
        limitB = 1000;
        limitC = 1000;
        limitD = 1000;
        bonusEnabled = false;
        skin = null;
    }

    public static void flush() {
    }

    public static void renderPanel(PolygonSpriteBatch polygonSpriteBatch) {
    }

    /**
     * Saves the fruit balance and GameplayScreen.fruits (under STONES_KEY), then copies them into
     * FruitPickup.score and stoneCount. Lives are written only while a gameplay screen exists.
     */
    public static void saveFruits() {
        Storage.saveString("STORE_FRUIT_COUNT", "" + fruitCount);
        Storage.saveString(GameConfig.STONES_KEY, "" + GameplayScreen.fruits);
        FruitPickup.score = fruitCount;
        stoneCount = GameplayScreen.fruits;
        if (GameplayScreen.instance != null) {
            Storage.saveString(GameConfig.LIVES_KEY, "" + GameplayScreen.instance.lives);
        }
    }

    public static void loadFruits() {
        // The read defaults are 200 fruits, 0 stones and bonus off; a stored value that is not an
        // integer makes Integer.parseInt throw NumberFormatException.
        fruitCount = Integer.parseInt(Storage.readString("STORE_FRUIT_COUNT", "200"));

        Log.log("FRUIT IN SNAP SHOT CHANGED ...  " + fruitCount);

        FruitPickup.score = fruitCount;

        // Stones live in GameplayScreen.fruits; stoneCount is only a copy, refreshed here and in
        // saveFruits.
        GameplayScreen.fruits = Integer.parseInt(Storage.readString(GameConfig.STONES_KEY, "0"));
        stoneCount = GameplayScreen.fruits;

        bonusEnabled = Boolean.parseBoolean(Storage.readString(GameConfig.BONUS_ENABLED_KEY, "false"));
    }


    public static int getFruitCount() {
        return fruitCount;
    }

    public static void setFruitCount(int fruitCount) {
        PlayerInventory.fruitCount = fruitCount;
        FruitPickup.score = PlayerInventory.fruitCount;
    }

    public static int getStoneCount() {
        return stoneCount;
    }

    public static PlayerCharacter.Costume getSkin() {
        return skin;
    }

    public static void setSkin(PlayerCharacter.Costume skin) {
        PlayerInventory.skin = skin;
    }


    public static void applySavedSkin() {
        setSkin(readSkin());
    }

    /**
     * A missing value and any name other than ROBO, GIRL, BLADE or SANTA both give CLASSIC, so an
     * unknown stored skin falls back instead of failing.
     */
    public static PlayerCharacter.Costume readSkin() {
        String skinName = Storage.readString("PLAYER_SKIN_STORAGE");
        if (skinName == null) return PlayerCharacter.Costume.CLASSIC;
        return skinName.equals("CLASSIC") ? PlayerCharacter.Costume.CLASSIC :
                skinName.equals("ROBO") ? PlayerCharacter.Costume.ROBO :
                        skinName.equals("GIRL") ? PlayerCharacter.Costume.GIRL :
                                skinName.equals("BLADE") ? PlayerCharacter.Costume.BLADE :
                                        skinName.equals("SANTA") ? PlayerCharacter.Costume.SANTA : PlayerCharacter.Costume.CLASSIC;
    }


    public static void saveSkin(PlayerCharacter.Costume skin) {
        setSkin(skin);
        // The stored string is skin.toString(), which must match one of readSkin's five names for
        // the skin to round-trip.
        Storage.saveString("PLAYER_SKIN_STORAGE", skin.toString());
    }

    public static boolean canAfford(int price) {
        return getFruitCount() >= price;
    }


    /**
     * Deducts without checking the balance, so callers check first, as Shop does. For example, 250
     * fruits paying 100 leaves 150, which is saved, pushed to FruitHUD and, with a player in state
     * 203, shown as a "- 100 Fruits" message near the player.
     */
    public static void payFruits(int amount) {
        setFruitCount(getFruitCount() - amount);
        PlayerInventory.saveFruits();
        FruitHUD.setCount(fruitCount);
        // 203: normal in-game state
        if (GameplayScreen.player != null && GameplayScreen.gameState == 203) {
            ObjectManager.messageQueue.show("- " + amount + " Fruits", 1500, new Vector3(GameplayScreen.player.position.x - 100, GameplayScreen.player.position.y - GameplayScreen.player.bounds.getHeight() / 2), new Vector3(0, 1), 255, 0, 0, 1);
        }
        Log.log("Remaining fruits " + fruitCount + " after paying " + amount);
    }


    /**
     * Unlike payFruits, this persists the balance but leaves FruitHUD and the message queue alone.
     */
    public static void addFruits(int amount) {
        fruitCount += amount;
        FruitPickup.score = fruitCount;
        PlayerInventory.saveFruits();
    }

    public static void setBonusEnabled(boolean val) {
        PlayerInventory.bonusEnabled = val;
        Storage.saveString(GameConfig.BONUS_ENABLED_KEY, "" + PlayerInventory.bonusEnabled);
    }


}
