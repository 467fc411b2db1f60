/*
 * Keeps one fruit-count panel as a static singleton on top of HUDContainer's animation states.
 * setCount stores the count and then either pops the panel in through show, which also registers
 * it with HUDManager, or shakes it when it is already visible. render picks the icon and text
 * placement from the current state. Because update zeroes timer before tick counts it, a shown
 * panel never reaches the 180-tick timeout through tick.
 */
package com.taltavik.gameplay;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.graphics.Image;

public class FruitHUD extends HUDContainer {
    /**
     * The constructor sets this, so each new FruitHUD replaces the previous singleton.
     */
    private static FruitHUD instance;

    private int count;

    private float textX, textY, iconX, iconY;

    /**
     * Static and shared by all instances, and cleared together with instance.
     */
    private static Image fruitIcon;

    public static void clearInstance() {
        instance = null;
        fruitIcon=null;
    }

    public FruitHUD() {
        super("HUDContainerFruits", 0);
        icon = AssetLoader.hudContainerImage;
        width = AssetLoader.hudBackgroundImage.getWidth() * 0.96f;
        instance = this;
        fruitIcon = new Image("images/powerups/fruit/banana.png");
        iconX = 12;
        iconY = 2;
        textX = 45;
        textY = 5;
    }

    @Override
    public void update() {
        timer = 0;
    }

    // external API calls -------------------------------------------------------------------------------------------------

    public static void setCount(int count) {
        // A call before create, or after clearInstance, does nothing, and the count is lost.
        if (instance != null) {
            instance.count = count;
            // Hidden or retracting panels pop back in, and shown or shaking ones shake. A popping
            // panel keeps its animation and only takes the new count.
            if ((instance.isHidden() || instance.isRetracting()))
                instance.show();
            else if(instance.isShown() || instance.isShaking())
                instance.startShaking();
            instance.timer = 0;
        }
    }
    // internal methods -------------------------------------------------------------------------------------------------

    public void show() {
        instance.startPopping();
        // addContainer ignores a panel that is still active, so a retracting panel keeps its slot
        // and only restarts its animation.
        HUDManager.addContainer(instance);
    }

    @Override
    public void onTimeout() {
        instance.startRetracting();
    }

    @Override
    public void render(PolygonSpriteBatch g) {
        String text = "x " + count;
        if(isPopping() || isRetracting()) {
            // While popping or retracting, the icon and the text are both drawn with the
            // container's angle, so they swing along with the background.
            Image.draw(g,fruitIcon,(int)(x+iconX), (int)(y+iconY), -20, 0.5f * fruitIcon.getHeight(),angle,1,1);
            GameProgress.gameplayFont.draw(text, g, (int) (x+textX), (int) (y+textY), 255, 255, 255, 255, 0.7f, -textX, 0.5f * GameProgress.gameplayFont.getLineHeight(), angle);
        }else if(isShaking()) {
            // Shaking adds shakeOffset to x only, matching the horizontal shake of the background.
            Image.draw(g,fruitIcon,(x+shakeOffset+iconX), y+iconY);
            GameProgress.gameplayFont.draw(text, g, (int) (x + shakeOffset + textX), (int) (y + textY), 255, 255, 255, 255, 0.7f, 0, 0, 0);
        }else {
            Image.draw(g,fruitIcon,(x+iconX), y+iconY);
            GameProgress.gameplayFont.draw(text, g, (int) (x + textX), (int) (y + textY), 255, 255, 255, 255, 0.7f, 0, 0, 0);
        }
    }

    public static void create() {
        instance = new FruitHUD();
    }

    public static void showIfNeeded() {
        // instance is used without a null check, so create must have run first. Only a hidden or
        // retracting panel gets shown; panels in any other state are left as they are.
        if (!instance.isPopping() && !instance.isShaking() && !instance.isShown())
            instance.show();
    }

}
