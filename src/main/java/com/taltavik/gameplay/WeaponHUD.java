/*
 * Keeps one weapon-count panel as a static singleton over HUDContainer. setCount stores the count
 * and either pops the panel in or shakes it, and update rebuilds the label on every tick. After
 * 180 shown ticks, onTimeout retracts the panel only when the count is zero or less, so a positive
 * count keeps it on screen.
 */
package com.taltavik.gameplay;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.graphics.Image;

public class WeaponHUD extends HUDContainer {
    /**
     * The constructor assigns this. setCount needs create to have run first, since it does not
     * check for null.
     */
    private static WeaponHUD instance;

    private int count;
    private float iconX, iconY, textX, textY;
    /**
     * update rebuilds this from count on every tick.
     */
    private String text = "";
    private Image weaponIcon;

    public static void clearInstance() {
        instance = null;
    }

    public WeaponHUD() {
        super("HUDContainerWeapons", 1);
        icon = AssetLoader.hudContainerImage;
        // Always the first weapon icon; no code in this class changes it.
        weaponIcon = AssetLoader.weaponIcons[0];
        width = AssetLoader.hudBackgroundImage.getWidth() * 0.96f;
        instance = this;
        iconX = 15;
        iconY = 5;
        textX = 40;
        textY = 5;
    }

    @Override
    public void update() {
        text = "x " + count;
    }

    // external API calls -------------------------------------------------------------------------------------------------

    public static void setCount(int count) {
        instance.count = count;
        // Hidden panels pop in, and shown or shaking ones shake. While the panel is popping or
        // retracting, only the count changes.
        if (instance.isHidden())
            instance.show();
        else if(!instance.isPopping() && (instance.isShown() || instance.isShaking()))
            instance.startShaking();
    }

    // internal methods -------------------------------------------------------------------------------------------------

    public void show() {
        // While PlayerInventory.bonusEnabled is set, show neither animates nor registers the
        // panel, so setCount on a hidden panel only stores the count.
        if(!PlayerInventory.bonusEnabled) {
            instance.startPopping();
            HUDManager.addContainer(instance);
        }
    }

    @Override
    public void onTimeout() {
        // With a positive count this returns without change. tick then calls it again on every
        // later shown tick, because timer keeps counting past 180.
        if (count <= 0)
            instance.startRetracting();
    }

    @Override
    public void render(PolygonSpriteBatch g) {
        // When weaponIcon is null, render draws nothing.
        if(weaponIcon != null) {
            if (isPopping() || isRetracting()) {
                // Unlike FruitHUD, every draw here passes alpha, so the icon and the label follow
                // the container's alpha.
                Image.draw(g, weaponIcon, (x + iconX), y + iconY, -20, 0.5f * weaponIcon.getHeight(), angle, 1, 1, alpha);
                GameProgress.gameplayFont.draw(text, g, (int) (x + textX), (int) (y + textY), 255, 255, 255, alpha, 0.7f, -textX, 0.5f * GameProgress.gameplayFont.getLineHeight(), angle);
            } else if (isShaking()) {
                Image.draw(g, weaponIcon, (int) (x + shakeOffset + iconX), (int) (y + iconY), 255, 255, 255, alpha);
                GameProgress.gameplayFont.draw(text, g, (int) (x + shakeOffset + textX), (int) (y + textY), 255, 255, 255, alpha, 0.7f, 0, 0, 0);
            } else {
                Image.draw(g, weaponIcon, (int) (x + iconX), (int) (y + iconY), 255, 255, 255, alpha);
                GameProgress.gameplayFont.draw(text, g, (int) (x + textX), (int) (y + textY), 255, 255, 255, alpha, 0.7f, 0, 0, 0);
            }
        }

    }

    public static void create() {
        instance = new WeaponHUD();
    }

}
