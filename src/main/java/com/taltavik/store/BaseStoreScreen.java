/*
 * Holds the horizontal scrolling state and the pop-up skeleton assets shared by store pages, while
 * subclasses supply rendering, touch handling and page life cycle. Drag events feed scrollItems,
 * which smooths each finger delta into scrollStep, moves every item and adds to scrollDistance.
 * snapScroll then pulls the row back whenever its first item's left edge would pass 30 or its last
 * item's right edge would fall short of screenWidth - 30. The pop-up atlas and skeleton are static
 * and loaded once through initAssets.
 */
package com.taltavik.store;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.taltavik.engine.GameScreen;
import com.taltavik.engine.GameManager;
import com.taltavik.engine.Input2;
import com.taltavik.engine.StoreItem;
import com.taltavik.gameplay.AssetLoader;
import com.taltavik.gameplay.MathUtils;
import com.taltavik.graphics.PopupListener;

/**
 * Shared scrolling and layout for store pages. scrollPointerId holds the tracked touch, and subclasses
 * use -999 for none.
 */
public abstract class BaseStoreScreen implements PopupListener {

    /**
     * Static, so every store page shares the one pop-up atlas and skeleton; both stay null until
     * initAssets runs.
     */
    public static TextureAtlas popUpAtlas;
    public static SkeletonData popUpSkeleton;
    /**
     * X of the previous drag event; scrollItems measures each new delta from it.
     */
    protected int lastTouchX;
    /**
     * Sum of absolute scroll steps since a subclass last reset it, used to tell a tap from a drag.
     */
    protected int scrollDistance;
    protected int scrollPointerId = 1;
    /**
     * Smoothed per-event horizontal shift; snapScroll also reads it to predict where the row's
     * edges will land.
     */
    float scrollStep = 0;
    protected int screenId;
    private final GameScreen screenInfo;

    public BaseStoreScreen(int screenID, GameScreen screenInfo) {
        this.screenId = screenID;
        this.screenInfo = screenInfo;
    }

    public static void initAssets() {
        loadPopUpAtlas();
    }

    private static void loadPopUpAtlas() {
        // The null check makes repeated calls no-ops. The atlas has to exist before SkeletonJson,
        // which resolves its attachments from it.
        if (popUpAtlas == null) {
            popUpAtlas = AssetLoader.loadAtlas("images/storeScreen/popUps/" + "skeleton" + ".atlas");
            SkeletonJson skeletonJson = new SkeletonJson(popUpAtlas);
            skeletonJson.setScale(1);
            popUpSkeleton = skeletonJson.readSkeletonData(Gdx.files.internal("images/storeScreen/popUps/" + "skeleton" + ".json"));
        }
    }

    public void drawScreen(PolygonSpriteBatch polygonSpriteBatch) {
        render(polygonSpriteBatch);
    }

    @Override
    public String toString() {
        return "Screen: " + screenId;
    }

    protected abstract void render(PolygonSpriteBatch pbr);

    /**
     * Delays rise by 50 per item in array order: 50 for the first, 100 for the second, 150 for the
     * third.
     */
    public static void staggerEntry(StoreItem[] items) {
        int delay = 50;
        for (int i = 0; i < items.length; i++) {
            items[i].delay = delay;
            delay = delay + 50;
        }
    }

    public void scrollItems(int x, int y, StoreItem[] items) {
        // Blends the previous step toward the new finger delta with factor 0.5, so a single jerky
        // event moves the row less than the raw delta.
        scrollStep = MathUtils.lerp(scrollStep, x - lastTouchX, 0.5f);

        // Updated before the early return, so the next delta is measured from here even when this
        // step is dropped.
        lastTouchX = x;
        // Only a rightward step above 100 is rejected, since the sign is kept here. The items do
        // not move and scrollDistance does not grow, but scrollStep keeps the large value and
        // blends into the next event.
        if (scrollStep > 100) {
            return;
        }
        scrollDistance = scrollDistance + (int) Math.abs(scrollStep);

        for (StoreItem slot : items) {
            slot.moveBy(scrollStep, 0);
        }

        // With Input2.enabled the row is corrected at full strength right after every move, not
        // eased over later frames.
        if (Input2.enabled) {
            snapScroll(items, 1.0f);
        }
    }

    public void snapScroll(StoreItem[] storeItems, float snapFactor) {
        if (storeItems != null) {
            // Tests the edge after the pending step is applied. If it would cross the 30 margin,
            // the step becomes a fraction, set by snapFactor, of the gap back to 30.
            if (storeItems[0].getLeft() + scrollStep > 30) {
                scrollStep = (int) MathUtils.lerp(0, (30 - storeItems[0].getLeft()), snapFactor);
            } else if (storeItems[storeItems.length - 1].getRight() + scrollStep < GameManager.screenWidth - 30) {
                scrollStep = (int) MathUtils.lerp(0, GameManager.screenWidth - storeItems[storeItems.length - 1].getRight() - 30, snapFactor);
            } else {
                // Inside both bounds the step decays slightly on each call, so calling this every
                // frame after release makes the row coast to a stop.
                scrollStep = MathUtils.lerp(scrollStep, 0, 0.01f);
            }
            // This move comes on top of any move scrollItems has already made in the same event.
            for (StoreItem slot : storeItems) {
                slot.moveBy(scrollStep, 0);
            }
        }
    }

    /**
     * Static variant that corrects by offset without touching scrollStep. distance starts at
     * 0, so the edges are compared unshifted.
     */
    public static void clampToBounds(int offset, StoreItem[] items, float snapFactor) {
        // offset plays the part of snapScroll's fixed 30 margin.
        int distance = 0;
        if (items[0].getLeft() + distance > offset) {
            distance = (int) MathUtils.lerp(0, -items[0].getLeft() + offset, snapFactor);
        } else if (items[items.length - 1].getRight() + distance < GameManager.screenWidth - offset) {
            distance = (int) MathUtils.lerp(0, GameManager.screenWidth - items[items.length - 1].getRight() - offset, snapFactor);
        }
        // When neither edge is out of bounds, distance stays 0 and the calls leave every item in
        // place.
        for (StoreItem slot : items) {
            slot.moveBy(distance, 0);
        }
    }

    public abstract void onTouchDown(int pointerId, int x, int y);

    public abstract void onTouchUp(int pointerId, int x, int y);

    public abstract void onTouchDragged(int pointerId, int x, int y);

    protected abstract void update();

    public abstract void onHide();

    public abstract void onEnter();

    public abstract void hideAllItems();

    public abstract void dispose();

    public abstract void refreshItems();
}
