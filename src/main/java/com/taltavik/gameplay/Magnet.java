/*
 * A pickup that waits on its tile until a type 0 object touches it while no other magnet is
 * active. It then follows the player for a limited time, blinks near the end, and removes itself.
 * setup must run before the other methods, since it builds the timers, animation, hitbox and world
 * position. Movement works on targetPos in world coordinates, which update turns into a screen
 * position each frame. paint draws frame 0 of the magnet images, mirrored to match the player's
 * facing.
 */
package com.taltavik.gameplay;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.engine.AnimationController;
import com.taltavik.engine.GameObject;
import com.taltavik.engine.Hitbox;
import com.taltavik.engine.ObjectManager;
import com.taltavik.engine.Vector3;
import com.taltavik.graphics.Image;
import com.taltavik.graphics.Log;

/**
 * isActive is static, so every Magnet shares it; isReady is each magnet's own. A magnet moves from
 * ready (placed, waiting), to active (timer running, following), to removed.
 */
public class Magnet extends GameObject {

    public static boolean isActive;
    public boolean isReady;
    public FrameTimer lifeTimer;

    /**
     * Set when the magnet activates and marks its tile in the active layer's flag grid.
     */
    public boolean isOccupyingTile;

    Vector3 targetPos;
    private boolean warningShown;
    private FrameTimer blinkTimer;
    private boolean blinkOn;
    private float facingDirection;
    private int baseWidth;
    private int baseHeight;
    private int facing = 1;

    /**
     * Clears the shared flag so a fresh magnet does not inherit the state of a previous one.
     */
    public static void resetState() {
        isActive = false;
    }

    public void setup(int type, float x, float y) {
        this.type = type;
        position = new Vector3();
        targetPos = new Vector3(x, y);
        Log.print("Magnet Created....................................................................");

        /* Animation setup */
        map = new AnimationController(this);
        map.addAnimation(AssetLoader.magnetFrames, 300);

        /* Position setup */
        targetPos.x += TileMapRenderer.tileSize / 2;
        // Moves the world position to the tile's horizontal centre and half a frame height in from
        // the tile's far edge.
        targetPos.y += TileMapRenderer.tileSize - (map.getHeight() / 2);
        this.position.x = targetPos.x - GameplayScreen.levelMap.scrollX;
        this.position.y = targetPos.y - GameplayScreen.levelMap.scrollY;

        warningShown = false;
        blinkTimer = new FrameTimer(0.1f);
        blinkOn = false;

        facingDirection = 0f;

        facing = GameplayScreen.player.position.x > this.position.x ? 1 : -1;

        /* Life Timer */
        lifeTimer = new FrameTimer(GameConfig.magnetTime);

        /* Hitbox setup */
        baseWidth = map.getWidth();
        baseHeight = map.getHeight();

        /* Bounds setup */
        bounds = new Hitbox(this, direction, state);
        isReady = true;

        // The sprite is drawn unmirrored until moveTowardPlayer sets the direction.
        facingDirection = 1f;
    }

    private void updateHitBox() {
        // The hitbox is half the frame width and is offset toward the bottom side. With an 80 by
        // 100 frame it spans x - 20 to x + 20 and y - 35 to y + 70.
        bounds.left = position.x - (baseWidth / 4);
        bounds.right = position.x + (baseWidth / 4);
        bounds.top = position.y - (baseHeight * 35) / 100;
        bounds.bottom = position.y + (baseHeight * 70) / 100;
    }

    @Override
    public boolean collidedWith(GameObject other) {
        if (other.type == 0) {
            // Because isActive is shared, a second magnet cannot activate while another is active.
            // None activates while the current animation is magnetIdleAnim.
            if (map.currentAnim != GameConfig.magnetIdleAnim) {
                if (!isActive) {
                    activate();
                }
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

    @Override
    public void update() {
        position.x = targetPos.x - GameplayScreen.levelMap.scrollX;
        position.y = targetPos.y - GameplayScreen.levelMap.scrollY;

        // On expiry the timers stop and the shared flag is cleared, which lets another magnet
        // activate.
        if (lifeTimer.tick()) {
            lifeTimer.stop();
            ObjectManager.removeFlag = true;
            blinkTimer.stop();
            blinkOn = false;
            isActive = false;
            warningShown = false;
        } else if (!isReady) {
            // Following starts only after activate has cleared isReady.
            moveTowardPlayer();
        }

        // Start blinking during the last quarter of the magnet's life
        if (lifeTimer.getFrameCount() > 0.75 * lifeTimer.getDuration() && !warningShown) {
            warningShown = true;
            blinkTimer.start();
        }
        // With the shared flag and its own isReady false, a magnet removes itself: after it expires,
        // or when the player dies.
        if (!isActive && !isReady) {
            ObjectManager.removeFlag = true;
        }
        updateHitBox();
    }

    private void moveTowardPlayer() {
        // playerFacing is 1 when the skeleton is flipped on x; the follow point is then 70 pixels
        // below the player's x, otherwise 70 pixels above it. In both cases it is 40 pixels
        // smaller in y.
        int playerFacing = GameplayScreen.player.rootBone.getSkeleton().getFlipX() ? 1 : -1;

        float targetX = GameplayScreen.player.position.x + GameplayScreen.levelMap.scrollX - 70 * playerFacing;
        float targetY = GameplayScreen.player.position.y + GameplayScreen.levelMap.scrollY - 40;

        // targetPos eases toward that point with factor 0.1 each frame, so the magnet trails the
        // player instead of jumping to it.
        targetPos.x = MathUtils.lerp(targetPos.x, targetX, 0.1f);
        targetPos.y = MathUtils.lerp(targetPos.y, targetY, 0.1f);

        facing = GameplayScreen.player.position.x > this.position.x ? 1 : -1;

        // This value is the sign of the x scale in paint, so -1 mirrors the sprite.
        facingDirection = playerFacing == -1 ? -1f : 1f;

    }

    @Override
    public void paint(PolygonSpriteBatch g) {
        if (warningShown) {
            // The blink toggle is driven from paint, so its rate follows paint calls rather than
            // update calls.
            if (blinkTimer.tick()) {
                blinkOn = !blinkOn;
            }
            if (blinkOn) {
                // Frame 0 is drawn at 70% size and mirrored when facingDirection is -1.
                Image.draw(g, AssetLoader.magnetFrames[0], position.x, position.y, 0f, 0f, 0f, 0.7f * facingDirection, 0.7f);
            }

        } else {
            Image.draw(g, AssetLoader.magnetFrames[0], position.x, position.y, 0f, 0f, 0f, 0.7f * facingDirection, 0.7f);
        }
    }

    public void activate() {
        // isReady is cleared first so that update starts following; the shared flag then blocks
        // other magnets from activating.
        isReady = false;
        lifeTimer.start();
        isActive = true;
        markTileOccupied();
        SoundManager.play(GameConfig.magnetSound);
    }

    private void markTileOccupied() {
        this.isOccupyingTile = true;
        // The inherited y and x fields index the active layer's flag grid, with y first.
        TileMapRenderer.tileFlags[GameplayScreen.levelMap.activeLayer][this.y][this.x] = true;
    }
}
