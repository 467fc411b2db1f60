/*
 * Shows a scaled banner in the middle of the screen when a type 0 object reaches its tile, then
 * shrinks it away and removes it. collidedWith starts the opening only in game state 203 and
 * switches the game to state 220. update grows the scale and counts frames near full size.
 * startDismissal begins the closing once enough of those frames have passed. The closing returns
 * the game to state 203 and raises ObjectManager.removeFlag.
 */
package com.taltavik.gameplay;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.engine.GameManager;
import com.taltavik.engine.GameObject;
import com.taltavik.engine.Hitbox;
import com.taltavik.engine.ObjectManager;
import com.taltavik.engine.Vector3;
import com.taltavik.graphics.Image;

class LevelEndBanner extends GameObject {

    Vector3 anchor;
    float hitWidth, hitTopOffset;
    Image sprite;
    Vector3 displayPos;
    float currentScale, targetScale, startScale;
    int frameCounter;
    private boolean isOpening;
    private boolean isClosing;

    public LevelEndBanner() {
    }

    public void setup(int type, float x, float y) {
        this.type = type;
        position = new Vector3();
        anchor = new Vector3();
        displayPos = new Vector3();
        anchor.x = TileMapRenderer.tileSize / 2 + x;
        anchor.y = TileMapRenderer.tileSize / 2 + y;
        position.x = anchor.x - GameplayScreen.levelMap.scrollX;
        position.y = anchor.y - GameplayScreen.levelMap.scrollY;
        bounds = new Hitbox(direction, state);
        hitWidth = (GameManager.screenWidth * 20) / 100;
        // The hitbox is 20% of the screen width wide, and its top lies a full screen width beyond
        // position.y.
        hitTopOffset = (GameManager.screenWidth * 100) / 100;

        if (this.type == 270) {
            sprite = AssetLoader.levelEndBannerA;
        } else {
            sprite = AssetLoader.levelEndBannerB;
        }

        // Opening grows the scale from 0.1 toward targetScale, which is 1.0.
        currentScale = 0.1f;
        startScale = 1.0f;
        targetScale = startScale;
        frameCounter = 0;
    }

    public void startDismissal() {
        // Calls are ignored until at least 94 frames have been counted near full size.
        if (frameCounter > 93) {
            isClosing = true;
        }
    }

    @Override
    public void update() {
        position.x = anchor.x - GameplayScreen.levelMap.scrollX;
        position.y = anchor.y - GameplayScreen.levelMap.scrollY;
        updateHitBox();

        // Closing is checked first, so once dismissal starts the opening branch stops running even
        // though isOpening stays true.
        if (isClosing) {
            currentScale = MathUtils.lerp(currentScale, 0f, 0.1f);

            // Keeps the scaled sprite centred on the screen. For example, a 400-wide sprite at
            // scale 0.5 on a 1280-wide screen starts at x 640 - 100 = 540.
            displayPos.x = GameManager.screenWidth / 2 - (sprite.getWidth() * currentScale) / 2f;
            displayPos.y = GameManager.screenHeight / 2 - (sprite.getHeight() * currentScale) / 2f;

            if (currentScale < 0.01) {

                ObjectManager.removeFlag = true;
                GameplayScreen.gameState = 203;
            }

        } else if (isOpening) {
            currentScale = MathUtils.lerp(currentScale, targetScale, 0.06f);

            displayPos.x = GameManager.screenWidth / 2 - (sprite.getWidth() * currentScale) / 2f;
            displayPos.y = GameManager.screenHeight / 2 - (sprite.getHeight() * currentScale) / 2f;

            // The counter advances only after the scale passes 90% of the target, which is 0.9
            // here.
            if (currentScale > (targetScale * 90f) / 100.0f) {
                frameCounter++;
                if (frameCounter > 187) {
                }
            }
        }
    }

    private void updateHitBox() {
        bounds.left = position.x - (hitWidth / 2);
        bounds.right = position.x + (hitWidth / 2);
        bounds.top = position.y - (hitTopOffset);
        bounds.bottom = position.y + TileMapRenderer.tileSize / 2;
    }

    @Override
    public void paint(PolygonSpriteBatch g) {
        bounds.draw(g, this);

        // The banner sprite is drawn only after the opening has begun.
        if (isOpening || isClosing) {
            Image.draw(g, sprite, displayPos.x, displayPos.y, 0f, 0f, 0f, currentScale, currentScale);
        }

        // The prompt depends only on the scale, so it shows from the 90% point until the closing
        // shrinks the scale below it.
        if (currentScale > (targetScale * 90f) / 100.0f) {
            GameProgress.gameplayFont.draw("Tap to continue..", g, GameManager.screenWidth / 2 - (GameProgress.gameplayFont.getStringWidth("Tap to continue..")) / 2, (GameManager.screenHeight * 80) / 100 - (GameProgress.gameplayFont.getLineHeight()) / 2, (byte) 0, (byte) 0, (byte) 0, (byte) -1);
        }
    }

    @Override
    public boolean collidedWith(GameObject other) {
        if (other.type == 0) {
            // isOpening is never cleared, so each banner opens at most once.
            if (GameplayScreen.gameState == 203 && !isOpening) {
                isOpening = true;
                GameplayScreen.gameState = 220;
            }
        }
        return false;
    }

    @Override
    public void onKey(int key) {
    }

    @Override
    public void onEvent(int id, float value, String str) {
    }
}
