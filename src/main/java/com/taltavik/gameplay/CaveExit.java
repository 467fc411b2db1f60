/*
 * Places an animated exit on a tile, keeps it fixed to the scrolling map, and ends the level.
 * setup must run first, because it builds the anchor, animation, hitbox and cached size that
 * update, paint and updateHitBox read. A collision with a type 0 object in game state 203 reports
 * the level as cleared. In state 206, update waits until the player is far enough from the exit
 * position and the level-clear sound has finished, then saves progress and leaves the level.
 * During state 206, paint draws the player between the two post images.
 */
package com.taltavik.gameplay;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.engine.AnimationController;
import com.taltavik.engine.GameManager;
import com.taltavik.engine.GameObject;
import com.taltavik.engine.Hitbox;
import com.taltavik.engine.Vector3;
import com.taltavik.graphics.Image;
import com.taltavik.graphics.Log;

public class CaveExit extends GameObject {

    Vector3 anchor;
    float drawOffsetX, width, height;

    public CaveExit() {
    }

    public void setup(int type, float x, float y) {
        Log.print("isLeftSideEndForCavePlacement : " + GameplayScreen.instance.leftSideEnd);
        this.type = type;
        position = new Vector3();
        anchor = new Vector3();
        anchor.x = TileMapRenderer.tileSize / 2 + x;
        anchor.y = TileMapRenderer.tileSize / 2 + y;
        map = new AnimationController(this);
        if (GameplayScreen.instance.leftSideEnd) {
            map.addAnimation(AssetLoader.caveExitAnimA, 100);
        } else {
            map.addAnimation(AssetLoader.caveExitAnimB, 100);
        }
        anchor.x = TileMapRenderer.tileSize / 2 + x;
        // The frame centre sits 45% of its height in from the tile's far edge (y + tileSize). For
        // example, tileSize 64, y 128 and frame height 200 give anchor.y = 64 + 128 - 90 = 102.
        anchor.y = TileMapRenderer.tileSize + y - (map.getHeight() * 45) / 100;
        position.x = anchor.x - GameplayScreen.levelMap.scrollX;
        position.y = anchor.y - GameplayScreen.levelMap.scrollY;
        bounds = new Hitbox(this, direction, state);
        if (GameplayScreen.instance.leftSideEnd) {
            // Both branches measure the left post. With a 200-wide frame and a 40-wide post, the
            // left-end offset is -100 - 48 = -148 and the other is 100 + 10 = 110, so both posts
            // sit to one side of the frame.
            drawOffsetX = -map.getWidth() / 2 - ((AssetLoader.caveExitPostLeft.getWidth() * 120) / 100);
        } else {
            drawOffsetX = map.getWidth() / 2 + ((AssetLoader.caveExitPostLeft.getWidth() * 25) / 100);
        }
        // The frame size is cached here because updateHitBox reads it on every update.
        width = map.getWidth();
        height = map.getHeight();
    }

    @Override
    public void update() {
        // The screen position is rebuilt from the world anchor each frame so the exit moves with
        // map scrolling.
        position.x = anchor.x - GameplayScreen.levelMap.scrollX;
        position.y = anchor.y - GameplayScreen.levelMap.scrollY;
        map.update();
        updateHitBox();
        if (GameplayScreen.gameState == 206) {
            
            Log.print(" SCREEN_PLAYER_ESCAPED ");
            // The exit position is compared with the player's world x, which is the screen x plus
            // scrollX. On a 1280-wide screen the player must be more than 704 pixels away.
            if (MathUtils.intDifference(GameplayScreen.instance.exitPosition.x, GameplayScreen.player.position.x + GameplayScreen.levelMap.scrollX) > (GameManager.screenWidth * 55) / 100) {
                Log.print(" ---------------------------  1111 : " + SoundManager.isSoundPlaying(GameConfig.levelClearSound));

                // Wait for the level-clear sound to finish before leaving the level
                if (GameProgress.soundEnabled && !SoundManager.isSoundPlaying(GameConfig.levelClearSound) || !GameProgress.soundEnabled) {
                    Log.print("saving level clear ");

                    // Progress is saved before onLevelEnded and onLevelExit are called, and
                    // Boss.isFinished is cleared between those two calls.
                    GameProgress.saveLevelComplete(GameplayScreen.worldNumber, GameplayScreen.levelNumber, EpisodeSelectScreen.selectedEpisode);
                    GameplayScreen.instance.onLevelEnded();
                    
                    Boss.isFinished = false;
                    GameplayScreen.instance.onLevelExit();
                }

            }
        }
    }

    private void updateHitBox() {
        bounds.left = position.x - (width / 2);
        bounds.right = position.x + (width / 2);
        // The box reaches six frame heights beyond the centre on the top side but only half a
        // height on the bottom side. With height 200, top is y - 1200 and bottom is y + 100.
        bounds.top = position.y - (height) * 6;
        bounds.bottom = position.y + (height / 2);
    }

    @Override
    public void paint(PolygonSpriteBatch g) {
        // In state 206 the player is painted after the left post and before the right post, so it
        // is layered between them.
        if (GameplayScreen.gameState == 206) {
            // The post's top is set 99.5% of its height back from the frame's lower edge
            // (position.y + height / 2), so the post's bottom nearly meets the frame's bottom.
            // Both posts share the same x offset.
            Image.draw (g,AssetLoader.caveExitPostLeft,position.x + drawOffsetX, position.y + map.getHeight() / 2 - (AssetLoader.caveExitPostLeft.getHeight() * 99.5f) / 100);     
            
            GameplayScreen.player.paint(g);
            
            Image.draw (g,AssetLoader.caveExitPostRight,position.x + drawOffsetX, position.y + map.getHeight() / 2 - (AssetLoader.caveExitPostRight.getHeight() * 99.5f) / 100);

        } else {
            Image.draw (g,AssetLoader.caveExitPostLeft,position.x + drawOffsetX, position.y + map.getHeight() / 2 - (AssetLoader.caveExitPostLeft.getHeight() * 99.5f) / 100);
            Image.draw (g,AssetLoader.caveExitPostRight,position.x + drawOffsetX, position.y + map.getHeight() / 2 - (AssetLoader.caveExitPostRight.getHeight() * 99.5f) / 100);
        }

        bounds.draw(g, this);
        // The animation frame is drawn last, centred on position, so it covers the posts.
        Image.draw(g, map.frames[map.currentAnim][map.currentFrame], position.x - map.getWidth() / 2, position.y - map.getHeight() / 2);
    }

    @Override
    public boolean collidedWith(GameObject other) {
        // Only type 0 objects in game state 203 trigger onLevelCleared, and the method returns
        // false in every case.
        if (other.type == 0) {
            if (GameplayScreen.gameState == 203) {
                GameplayScreen.instance.onLevelCleared();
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
