/*
 * Builds a cave or desert level backdrop with an optional front layer and looping music, and on
 * each frame it drives the player, the level map and the enemy manager before painting them over
 * the layers. The no-argument constructor picks the image from the world number, while the int
 * constructor picks one of five variants. render draws the layers first, then the map, the player,
 * effects and UI, with a different order in game state 220. updateAnimation keeps a frame count
 * that, once past 312, starts one cycleAnimation play and waits for playsLeft to reach 0 before
 * counting again.
 */
package com.taltavik.gameplay;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.engine.AnimFrame;
import com.taltavik.engine.GameManager;
import com.taltavik.engine.GameObject;
import com.taltavik.engine.ObjectManager;
import com.taltavik.engine.TileMap;
import com.taltavik.graphics.Dialog2;
import com.taltavik.graphics.SpriteSheet;

class CaveDesertBackground extends EntityBase{
    public int variant;
    /**
     * Selects the setPosition rule for the front layer. The no-argument constructor sets 100,
     * which never equals 0, so only variant 0 keeps the front layer unscaled.
     */
    int variantIndex;

    /**
     * Passed as the second AnimFrame argument for front layers; on a 720-high screen each works
     * out to 468.
     */
    private static final float cave2FrontParallax = GameManager.screenHeight * 0.65f;
    private static final float frontParallaxB = GameManager.screenHeight * 0.65f;
    private static final float desert3FrontParallax = GameManager.screenHeight * 0.65f;

    TileMap tickTimer;
    TileMap cycleAnimation;
    private boolean triggered;
    private boolean waiting;
    private int frameCounter;
    private int randomDelay;


    public CaveDesertBackground() {
        layer = 705;
        variantIndex = 100;
        // Two slots: the backdrop goes in frames[0] and an optional front layer in frames[1],
        // which this constructor leaves null.
        frames = new AnimFrame[2];
        // World 10 gets the desert image; every other world gets the cave.
        if (GameplayScreen.worldNumber == 10)
            frames[0] = new AnimFrame("images/gameworld/backgrounds/desert.png");
        else
            frames[0] = new AnimFrame("images/gameworld/backgrounds/cave.png");
        startMusic();
    }
    private void startMusic()
    {
        // With sound off, music is not assigned here.
        if(GameProgress.soundEnabled)
            music = new SpriteSheet(80, "audio/background/night.ogg",-1);
    }
    public CaveDesertBackground(int variantIndex) {
        layer = 705;
        frames = new AnimFrame[2];
        this.variantIndex = variantIndex;
        // Only 0 to 4 load images; any other value leaves both slots null and sets no music.
        if (variantIndex == 0) {
            frames[0] = new AnimFrame("images/gameworld/backgrounds/cave2.png");
            frames[1] = new AnimFrame("images/gameworld/backgrounds/cave2Front.png", cave2FrontParallax);
            if(GameProgress.soundEnabled)
                music = new SpriteSheet(80, "audio/background/night.ogg",-1);
        }
        else if (variantIndex == 1) {
            frames[0] = new AnimFrame("images/gameworld/backgrounds/cave3.png");
            frames[1] = new AnimFrame("images/gameworld/backgrounds/cave3Front.png", 0f);
            if(GameProgress.soundEnabled)
                music = new SpriteSheet(80, "audio/background/night.ogg",-1);
        }
        else if (variantIndex == 2) {
            // Variants 2 and 3 use the jungle track; 0, 1 and 4 use the night track.
            frames[0] = new AnimFrame("images/gameworld/backgrounds/desert.png");
            if(GameProgress.soundEnabled)
                music = new SpriteSheet(80, "audio/background/jungle.ogg",-1);
        }
        else if (variantIndex == 3){
            frames[0] = new AnimFrame("images/gameworld/backgrounds/desert2.png");
            if(GameProgress.soundEnabled)
                music = new SpriteSheet(80, "audio/background/jungle.ogg",-1);
        }
        else if (variantIndex == 4){
            frames[0] = new AnimFrame("images/gameworld/backgrounds/desert3.png");
            frames[1] = new AnimFrame("images/gameworld/backgrounds/desert3Front.png", desert3FrontParallax);
            if(GameProgress.soundEnabled)
                music = new SpriteSheet(80, "audio/background/night.ogg",-1);
        }
    }

    @Override
    public void update() {
        // The player moves first, so the map then scrolls to this frame's camera x before the
        // enemies update.
        GameplayScreen.player.update();
        GameplayScreen.levelMap.update(GameplayScreen.instance.cameraX);
        GameplayScreen.instance.enemyManager.update();
        // tickTimer and cycleAnimation must be assigned before waiting becomes true, as updateAnimation
        // uses both.
        if(waiting)
            updateAnimation();
    }

    @Override
    public void setPosition(float x, float y) {
        frames[0].setPosition(x, y);
        if (frames[1] != null) {
            // Other variants scale x by 1.05 for the front layer, so at x 200 the front sits at
            // 210 and drifts 5% further than the backdrop.
            if(variantIndex == 0)
                frames[1].setPosition(x, y);
            else
                frames[1].setPosition(x * 1.05f, y);
        }
    }

    public void updateAnimation() {
        tickTimer.update();
        frameCounter++;
        // The test is strictly greater, so the cycle starts on the 313th call after a reset; the
        // !triggered check stops it from restarting mid-play.
        if (frameCounter > 312 && !triggered) {
            triggered = true;
            cycleAnimation.play(0, true, 1);
            // Variant 2 draws its delay from the 30–71 range, and any other variant from 1–101.
            variant = Dialog2.randomInt(3);
            if (variant == 2) {
                randomDelay = Dialog2.randomRange(30, 71);
            } else
                randomDelay = Dialog2.randomRange(1, 101);
        }
        if (triggered) {
            cycleAnimation.update();
            // The cycle counts as finished when playsLeft reaches 0, which restarts the 312-frame
            // wait.
            if (cycleAnimation.playsLeft == 0)
                resetCycle();

        }
    }

    private void resetCycle() {
        // Clearing both lets the next 312-frame wait begin from zero.
        triggered = false;
        frameCounter = 0;
    }

    @Override
    public void render(PolygonSpriteBatch g) {
        // In state 220 the player is always painted and objects of type 270 or 271 are drawn last;
        // enemyManager.paint and the message queue are skipped.
        if(GameplayScreen.gameState == 220) {
            frames[0].paint(g, GameplayScreen.displayScale);
            if (frames[1] != null)
                frames[1].paint(g, GameplayScreen.displayScale);

            //effect layer
            GameplayScreen.instance.enemyManager.paintBackground(g);
            //tile map
            GameplayScreen.levelMap.render(g);

            ///player
            GameplayScreen.player.paint(g);
            // effect
            GameplayScreen.instance.enemyManager.paintForeground(g);
            // UI
            GameplayScreen.player.healthBar.paint(g);
            for (int i = 0; i < ObjectManager.activeObjects.size(); i++) {
                GameObject obj = (GameObject) ObjectManager.activeObjects.get(i);
                if (obj.type == 270 || obj.type == 271)
                    obj.paint(g);

            }


        }
        else {
            frames[0].paint(g, GameplayScreen.displayScale);
            if (frames[1] != null)
                frames[1].paint(g, GameplayScreen.displayScale);

            //effect layer
            GameplayScreen.instance.enemyManager.paintBackground(g);
            //tile map
            GameplayScreen.levelMap.render(g);
            //effect
            GameplayScreen.instance.enemyManager.paint(g);
            ///player
            if(GameplayScreen.gameState != 206)
                GameplayScreen.player.paint(g);
            GameplayScreen.instance.enemyManager.paintForeground(g);
            GameplayScreen.player.healthBar.paint(g);
            ObjectManager.messageQueue.paint(g);
        }
    }

}
