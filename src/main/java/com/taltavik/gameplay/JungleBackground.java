/*
 * Builds a jungle level backdrop with an optional front layer and looping jungle music, and on
 * each frame it updates the player, the level map and the enemy manager before painting them over
 * the layers. The no-argument constructor looks up the backdrop image in a world-by-level table.
 * The int constructor instead loads one of three backdrop and front pairs. render paints the
 * layers, then the map, the player, effects and UI, with a separate order for game state 220.
 * updateAnimation counts frames and, once past 312, plays cycleAnimation once, then resets when
 * playsLeft reaches 0.
 */
package com.taltavik.gameplay;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.engine.AnimFrame;
import com.taltavik.engine.GameManager;
import com.taltavik.engine.GameObject;
import com.taltavik.engine.ObjectManager;
import com.taltavik.engine.TileMap;
import com.taltavik.graphics.Dialog2;
import com.taltavik.graphics.Log;
import com.taltavik.graphics.SpriteSheet;

class JungleBackground extends EntityBase {
    /**
     * Rerolled each time a cycle starts; it only chooses which range randomDelay is drawn from.
     */
    public int variant;
    /**
     * Passed as the second AnimFrame argument for front layers; on a 720-high screen jungle5 gets
     * 468 and jungle6 gets 432.
     */
    private static final float jungle5FrontParallax = GameManager.screenHeight * 0.65f;
    private static final float jungle6FrontParallax = GameManager.screenHeight * 0.6f;

    TileMap tickTimer;
    TileMap cycleAnimation;
    private boolean triggered;
    private boolean waiting;
    private int frameCounter;
    private int randomDelay;


    public JungleBackground() {
        layer = 703;
        // This constructor never sets frames[1], so setPosition and render only handle the
        // backdrop.
        frames = new AnimFrame[2];
        // The table covers worlds 1 to 11 and levels 1 and 2. World 8 uses the xmas-night1 and
        // xmas-day images, and world 9 uses jungle2 for both levels.
        if (GameplayScreen.worldNumber == 1) {
            if (GameplayScreen.levelNumber == 1)
                frames[0] = new AnimFrame("images/gameworld/backgrounds/jungle1.png");
            else if (GameplayScreen.levelNumber == 2)
                frames[0] = new AnimFrame("images/gameworld/backgrounds/jungle3.png");

        } else if (GameplayScreen.worldNumber == 2) {
            if (GameplayScreen.levelNumber == 1)
                frames[0] = new AnimFrame("images/gameworld/backgrounds/jungle1.png");
            else if (GameplayScreen.levelNumber == 2)
                frames[0] = new AnimFrame("images/gameworld/backgrounds/jungle2.png");
        } else if (GameplayScreen.worldNumber == 3) {
            if (GameplayScreen.levelNumber == 1)
                frames[0] = new AnimFrame("images/gameworld/backgrounds/jungle2.png");
            else if (GameplayScreen.levelNumber == 2)
                frames[0] = new AnimFrame("images/gameworld/backgrounds/jungle3.png");
        } else if (GameplayScreen.worldNumber == 4) {
            if (GameplayScreen.levelNumber == 1)
                frames[0] = new AnimFrame("images/gameworld/backgrounds/jungle1.png");
            else if (GameplayScreen.levelNumber == 2)
                frames[0] = new AnimFrame("images/gameworld/backgrounds/jungle2.png");
        } else if (GameplayScreen.worldNumber == 5) {
            if (GameplayScreen.levelNumber == 1)
                frames[0] = new AnimFrame("images/gameworld/backgrounds/jungle3.png");
            else if (GameplayScreen.levelNumber == 2)
                frames[0] = new AnimFrame("images/gameworld/backgrounds/jungle2.png");
        } else if (GameplayScreen.worldNumber == 6) {
            if (GameplayScreen.levelNumber == 1)
                frames[0] = new AnimFrame("images/gameworld/backgrounds/jungle1.png");
            else if (GameplayScreen.levelNumber == 2)
                frames[0] = new AnimFrame("images/gameworld/backgrounds/jungle2.png");

        } else if (GameplayScreen.worldNumber == 7) {
            if (GameplayScreen.levelNumber == 1)
                frames[0] = new AnimFrame("images/gameworld/backgrounds/jungle3.png");
            else if (GameplayScreen.levelNumber == 2)
                frames[0] = new AnimFrame("images/gameworld/backgrounds/jungle1.png");

        } else if (GameplayScreen.worldNumber == 8) {
            if (GameplayScreen.levelNumber == 1)
                frames[0] = new AnimFrame("images/gameworld/backgrounds/xmas-night1.png");
            else if (GameplayScreen.levelNumber == 2)
                frames[0] = new AnimFrame("images/gameworld/backgrounds/xmas-day.png");

        } else if (GameplayScreen.worldNumber == 9) {
            if (GameplayScreen.levelNumber == 1)
                frames[0] = new AnimFrame("images/gameworld/backgrounds/jungle2.png");
            else if (GameplayScreen.levelNumber == 2)
                frames[0] = new AnimFrame("images/gameworld/backgrounds/jungle2.png");

        } else if (GameplayScreen.worldNumber == 10) {
            if (GameplayScreen.levelNumber == 1)
                frames[0] = new AnimFrame("images/gameworld/backgrounds/jungle1.png");
            else if (GameplayScreen.levelNumber == 2)
                frames[0] = new AnimFrame("images/gameworld/backgrounds/jungle2.png");

        } else if (GameplayScreen.worldNumber == 11) {
            if (GameplayScreen.levelNumber == 1)
                frames[0] = new AnimFrame("images/gameworld/backgrounds/jungle1.png");
            else if (GameplayScreen.levelNumber == 2)
                frames[0] = new AnimFrame("images/gameworld/backgrounds/jungle2.png");

        }

        // Any world or level outside the table leaves frames[0] null; this only logs, and
        // construction carries on to the music.
        if (frames[0] == null)
            Log.print("hmmm, some problem................");
        startMusic();
    }

    private void startMusic()
    {
        // With sound off, music is not assigned.
        if(GameProgress.soundEnabled)
            music = new SpriteSheet(80, "audio/background/jungle.ogg",-1);
    }

    public JungleBackground(int index) {
        layer = 703;
        frames = new AnimFrame[2];
        // Index 0 pairs jungle4 with a front layer built with 0f, unlike the screen-height values
        // used by 1 and 2.
        if (index == 0) {
            frames[0] = new AnimFrame("images/gameworld/backgrounds/jungle4.png");
            frames[1] = new AnimFrame("images/gameworld/backgrounds/jungle4Front.png", 0f);
            if(GameProgress.soundEnabled)
                music = new SpriteSheet(80, "audio/background/jungle.ogg",-1);
        } else if (index == 1) {
            frames[0] = new AnimFrame("images/gameworld/backgrounds/jungle5.png");
            frames[1] = new AnimFrame("images/gameworld/backgrounds/jungle5Front.png", jungle5FrontParallax);
            if(GameProgress.soundEnabled)
                music = new SpriteSheet(80, "audio/background/jungle.ogg",-1);
        }
        // This is a plain if rather than else-if, but index can match only one value, so each
        // index still loads a single pair; any index other than 0 to 2 leaves both slots null.
        if (index == 2) {
            frames[0] = new AnimFrame("images/gameworld/backgrounds/jungle6.png");
            frames[1] = new AnimFrame("images/gameworld/backgrounds/jungle6Front.png", jungle6FrontParallax);
            if(GameProgress.soundEnabled)
                music = new SpriteSheet(80, "audio/background/jungle.ogg",-1);
        }

    }

    @Override
    public void update() {
        // The player moves first, so the map scrolls to this frame's camera x before the enemies
        // update.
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
            // Whether the front layer is locked depends on the current world and level, not on the
            // constructor used. In world 2 level 2, frames[1] follows x exactly; elsewhere x 200
            // places it at 210.
            if(GameplayScreen.worldNumber == 2 && GameplayScreen.levelNumber == 2)
                frames[1].setPosition(x, y);
            else
                frames[1].setPosition(x * 1.05f, y);
        }
    }

    public void updateAnimation() {
        // tickTimer advances on every call, including while a cycle is playing and the counter
        // keeps climbing.
        tickTimer.update();
        frameCounter++;
        // The cycle starts on the 313th call after a reset, and !triggered keeps it from
        // restarting while one is running.
        if (frameCounter > 312 && !triggered) {
            triggered = true;
            // Only one play is started per cycle; the next can begin only after resetCycle clears
            // triggered.
            cycleAnimation.play(0, true, 1);
            variant = Dialog2.randomInt(3);
            if (variant == 2) {
                randomDelay = Dialog2.randomRange(30, 71);
            } else
                randomDelay = Dialog2.randomRange(1, 101);
        }
        if (triggered) {
            // cycleAnimation only advances while triggered, so it stays still during the wait.
            cycleAnimation.update();
            // The cycle counts as finished when playsLeft reaches 0, which restarts the 312-frame
            // wait.
            if (cycleAnimation.playsLeft == 0)
                resetCycle();

        }
    }

    private void resetCycle() {
        // Clearing both lets the next 312-frame wait start from zero.
        triggered = false;
        frameCounter = 0;
    }

    @Override
    public void render(PolygonSpriteBatch g) {
        // State 220 always paints the player and draws objects of type 270 or 271 on top, but
        // skips enemyManager.paint and the message queue.
        if (GameplayScreen.gameState == 220) {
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
            // Indexing by size re-reads the list length on each pass, and entries of any other
            // type are left unpainted here.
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
