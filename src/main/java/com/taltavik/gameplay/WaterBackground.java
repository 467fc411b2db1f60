/*
 * A water-themed gameplay background. The no-argument constructor sets layer 705 and loads one far
 * image with the water track. The typed constructor picks one of three far images; only type 1
 * adds a front layer, and type 2 uses the jungle track. update() also advances the player, the
 * level map and the enemy manager, and render() paints the whole scene in an order that depends on
 * the game state. A front animation on a 312-tick cycle runs only while isUpdating is true.
 */
package com.taltavik.gameplay;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.engine.AnimFrame;
import com.taltavik.engine.GameObject;
import com.taltavik.engine.ObjectManager;
import com.taltavik.engine.TileMap;
import com.taltavik.graphics.Dialog2;
import com.taltavik.graphics.SpriteSheet;

class WaterBackground extends EntityBase {

    /**
     * The type 1 front layer sits at 55% of the screen height, fixed when the class first loads.
     */
    private static final float water3Depth = com.taltavik.engine.GameManager.screenHeight * 0.55f;
    public int variant;
    TileMap frontSprite;
    TileMap backSprite;
    private boolean animationStarted;
    private boolean isUpdating;
    private int elapsedFrames;
    private int randomOffset;

    public WaterBackground () {
        layer = 705;

        // Only frames[0] is filled here, so the front-layer checks below skip slot 1.
        frames = new AnimFrame[2];
        Dialog2.randomInt(2);
        frames[0] = new AnimFrame("images/gameworld/backgrounds/water.png");
        playWaterMusic();

    }

    private void playWaterMusic() {
        if (GameProgress.soundEnabled) {
            music = new SpriteSheet(80, "audio/background/water.ogg", -1);
        }
    }

    public WaterBackground (int type) {
        frames = new AnimFrame[2];
        // Types 0 and 2 fill only frames[0]; any type outside 0 to 2 leaves both slots null and
        // sets no music.
        if (type == 0) {
            frames[0] = new AnimFrame("images/gameworld/backgrounds/water2.png");
            if (GameProgress.soundEnabled) {
                music = new SpriteSheet(80, "audio/background/water.ogg", -1);
            }
        } else if (type == 1) {
            frames[0] = new AnimFrame("images/gameworld/backgrounds/water3.png");
            frames[1] = new AnimFrame("images/gameworld/backgrounds/water3Front.png", water3Depth);
            if (GameProgress.soundEnabled) {
                music = new SpriteSheet(80, "audio/background/water.ogg", -1);
            }
        } else if (type == 2) {
            frames[0] = new AnimFrame("images/gameworld/backgrounds/water4.png");
            if (GameProgress.soundEnabled) {
                music = new SpriteSheet(80, "audio/background/jungle.ogg", -1);
            }
        }
    }

    @Override
    public void update() {
        // The player is updated first, then the level map at the camera x, then the enemies.
        GameplayScreen.player.update();
        GameplayScreen.levelMap.update(GameplayScreen.instance.cameraX);
        GameplayScreen.instance.enemyManager.update();
        if (isUpdating)
            updateAnimation();
    }


    @Override
    public void setPosition(float x, float y) {

        frames[0].setPosition(x, y);
        // The front layer takes the same x and y as the back, so the two layers scroll together
        // with no parallax.
        if (frames[1] != null)
            frames[1].setPosition(x, y);
    }

    public void updateAnimation() {

        backSprite.update();
        elapsedFrames++;
        // After more than 312 counted ticks, the front sprite plays once and a variant from 0 to 2
        // is chosen. Variant 2 draws randomOffset from a narrower range.
        if (elapsedFrames > 312 && !animationStarted) {
            animationStarted = true;
            frontSprite.play(0, true, 1);
            variant = Dialog2.randomInt(3);

            if (variant == 2) {
                randomOffset = Dialog2.randomRange(30, 71);
            } else
                randomOffset = Dialog2.randomRange(1, 101);
        }

        if (animationStarted) {
            frontSprite.update();
            // When the sprite has no plays left, the cycle counter restarts.
            if (frontSprite.playsLeft == 0)
                resetAnimation();
        }
    }


    private void resetAnimation() {
        animationStarted = false;
        elapsedFrames = 0;
    }


    @Override
    public void render(PolygonSpriteBatch g) {
        // State 220 draws the enemy background and foreground around the map and player, then
        // active objects of type 270 or 271, and no message queue.
        if (GameplayScreen.gameState == 220) {
            frames[0].paint(g, GameplayScreen.displayScale);
            if (frames[1] != null)
                frames[1].paint(g, GameplayScreen.displayScale);
            GameplayScreen.instance.enemyManager.paintBackground(g);
            GameplayScreen.levelMap.render(g);
            GameplayScreen.player.paint(g);
            GameplayScreen.instance.enemyManager.paintForeground(g);
            GameplayScreen.player.healthBar.paint(g);

            for (int i = 0; i < ObjectManager.activeObjects.size(); i++) {
                GameObject tempObj = (GameObject) ObjectManager.activeObjects.get(i);
                if (tempObj.type == 270 || tempObj.type == 271) {
                    tempObj.paint(g);
                }
            }
        } else {
            frames[0].paint(g, GameplayScreen.displayScale);
            if (frames[1] != null)
                frames[1].paint(g, GameplayScreen.displayScale);
            GameplayScreen.instance.enemyManager.paintBackground(g);
            GameplayScreen.levelMap.render(g);
            GameplayScreen.instance.enemyManager.paint(g);

            // In other states the player is hidden during state 206. The enemies' main layer sits
            // between the map and the foreground, and the message queue is drawn on top.
            if (GameplayScreen.gameState != 206)
                GameplayScreen.player.paint(g);
            GameplayScreen.instance.enemyManager.paintForeground(g);
            GameplayScreen.player.healthBar.paint(g);
            ObjectManager.messageQueue.paint(g);
        }
    }

}
