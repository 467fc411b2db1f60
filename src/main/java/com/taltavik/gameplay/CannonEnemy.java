/*
 * A stationary enemy anchored to a tile, whose animation and hitbox shape are both chosen by its
 * integer type. setup places it in level coordinates, queues its animation and builds its Hitbox.
 * Each update then turns that anchor into screen space by subtracting the level map's scroll,
 * recomputes the hitbox edges from the frame size and copies them into bounds. A triggering hit
 * from a type 2001 object starts a countdown: paint blinks the sprite until update raises
 * ObjectManager.removeFlag. setup must run before any other method.
 */
package com.taltavik.gameplay;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.engine.AnimationController;
import com.taltavik.engine.GameObject;
import com.taltavik.engine.ObjectManager;
import com.taltavik.engine.Vector3;
import com.taltavik.graphics.Image;

public class CannonEnemy extends GameObject {
    /**
     * Anchor in level coordinates, fixed once setup ends; position is this minus the scroll,
     * recomputed every update so the enemy stays put in the level while the camera moves.
     */
    Vector3 worldPosition;
    /**
     * Shift added to y when drawing, a quarter of a tile; a 64-pixel tile gives 16.
     */
    float drawOffsetY;
    /**
     * Set by a triggering hit and never cleared here; it drives both the removal countdown in
     * update and the blinking in paint.
     */
    boolean triggered;
    /**
     * Hitbox edges in screen coordinates, rebuilt by layoutHitbox each update and copied into
     * bounds by pushHitboxToCollider.
     */
    float hitLeft;
    float hitRight;
    float hitTop;
    float hitBottom;
    /**
     * Frame size cached at the end of setup and read only by layoutHitbox.
     */
    private int frameWidth;
    private int frameHeight;
    /**
     * Updates counted since triggering; removal is requested once it passes 75.
     */
    private int triggerTimer;
    /**
     * Paint calls counted since the last skipped frame while triggered; each triggering hit resets
     * it.
     */
    int blinkTimer = 0;

    public CannonEnemy() {
        // Gives the object a position before setup runs; setup replaces it with a fresh vector.
        position = new Vector3();
    }

    /**
     * Must run before update, paint or collidedWith, which dereference worldPosition, map and bounds
     * created here.
     */
    public void setup(int type, float x, float y) {
        // update and collidedWith read the stored type, so it is kept on the object as well as
        // passed to the helpers.
        this.type = type;
        position = new Vector3();
        worldPosition = new Vector3(x, y);
        // The controller must exist before queueAnimation adds frames to it and before the y
        // offset below reads its height.
        map = new AnimationController(this);
        queueAnimation(type);
        // Centers the anchor horizontally in the tile and sets the frame's center half a frame
        // inside the tile's far y edge; a 64-pixel tile and an 80-pixel frame add 64 - 40 = 24 to
        // y.
        worldPosition.x += TileMapRenderer.tileSize / 2;
        worldPosition.y += TileMapRenderer.tileSize - map.getHeight() / 2;
        // The screen position must be set before layoutHitbox, which builds every edge from it.
        position.x = worldPosition.x - GameplayScreen.levelMap.scrollX;
        position.y = worldPosition.y - GameplayScreen.levelMap.scrollY;
        layoutHitbox(type);
        // Its edges are overwritten by pushHitboxToCollider on every update.
        bounds = new com.taltavik.engine.Hitbox(this, direction, state);
        drawOffsetY = TileMapRenderer.tileSize * 25 / 100;
        frameWidth = map.getWidth();
        frameHeight = map.getHeight();
        // A repeated setup clears triggered but leaves triggerTimer and blinkTimer as they were.
        triggered = false;
    }

    /**
     * Each case sets the box around position from percentages of the frame size, using integer
     * arithmetic. For example, type 2 with a 64 by 80 frame at position (100, 200) gives left 84,
     * right 116, top 200 - 28 = 172 and bottom 200 + 56 = 256. Every listed type reaches further
     * toward hitBottom than toward hitTop.
     */
    private void layoutHitbox(int type) {
        switch (type) {
            case 2:
                hitLeft = position.x - frameWidth / 4;
                hitRight = position.x + frameWidth / 4;
                hitTop = position.y - frameHeight * 35 / 100;
                hitBottom = position.y + frameHeight * 70 / 100;
                break;
            case 4:
                hitLeft = position.x - frameWidth * 35 / 100;
                hitRight = position.x + frameWidth * 35 / 100;
                hitTop = position.y - frameHeight * 50 / 100;
                hitBottom = position.y + frameHeight * 70 / 100;
                break;
            case 5:
                hitLeft = position.x - frameWidth * 35 / 100;
                hitRight = position.x + frameWidth * 35 / 100;
                hitTop = position.y - frameHeight * 30 / 100;
                hitBottom = position.y + frameHeight * 60 / 100;
                break;
            // Types 7, 8, 75 and 76 share this short box, which starts just 2% of the frame height
            // above position; queueAnimation also gives them frames in pairs, 7 with 75 and 8 with
            // 76.
            case 7:
                hitLeft = position.x - frameWidth / 4;
                hitRight = position.x + frameWidth / 4;
                hitTop = position.y - frameHeight * 2 / 100;
                hitBottom = position.y + frameHeight / 2;
                break;
            case 8:
                hitLeft = position.x - frameWidth / 4;
                hitRight = position.x + frameWidth / 4;
                hitTop = position.y - frameHeight * 2 / 100;
                hitBottom = position.y + frameHeight / 2;
                break;
            case 9:
                hitLeft = position.x - frameWidth / 4;
                hitRight = position.x + frameWidth / 4;
                hitTop = position.y - frameHeight * 2 / 100;
                hitBottom = position.y + frameHeight * 60 / 100;
                break;
            case 11:
                hitLeft = position.x - frameWidth * 50 / 100;
                hitRight = position.x + frameWidth * 50 / 100;
                hitTop = position.y - frameHeight * 2 / 100;
                hitBottom = position.y + frameHeight * 70 / 100;
                break;
            case 13:
                hitLeft = position.x - frameWidth * 45 / 100;
                hitRight = position.x + frameWidth * 45 / 100;
                hitTop = position.y - frameHeight * 30 / 100;
                hitBottom = position.y + frameHeight * 65 / 100;
                break;
            // Every type from 455 to 599 uses the same box: 45% of the width on each side, 33% of
            // the height above and 70% below.
            case 455:
                hitLeft = position.x - frameWidth * 45 / 100;
                hitRight = position.x + frameWidth * 45 / 100;
                hitTop = position.y - frameHeight * 33 / 100;
                hitBottom = position.y + frameHeight * 70 / 100;
                break;
            case 456:
                hitLeft = position.x - frameWidth * 45 / 100;
                hitRight = position.x + frameWidth * 45 / 100;
                hitTop = position.y - frameHeight * 33 / 100;
                hitBottom = position.y + frameHeight * 70 / 100;
                break;
            case 470:
                hitLeft = position.x - frameWidth * 45 / 100;
                hitRight = position.x + frameWidth * 45 / 100;
                hitTop = position.y - frameHeight * 33 / 100;
                hitBottom = position.y + frameHeight * 70 / 100;
                break;
            case 472:
                hitLeft = position.x - frameWidth * 45 / 100;
                hitRight = position.x + frameWidth * 45 / 100;
                hitTop = position.y - frameHeight * 33 / 100;
                hitBottom = position.y + frameHeight * 70 / 100;
                break;
            case 480:
                hitLeft = position.x - frameWidth * 45 / 100;
                hitRight = position.x + frameWidth * 45 / 100;
                hitTop = position.y - frameHeight * 33 / 100;
                hitBottom = position.y + frameHeight * 70 / 100;
                break;
            case 486:
                hitLeft = position.x - frameWidth * 45 / 100;
                hitRight = position.x + frameWidth * 45 / 100;
                hitTop = position.y - frameHeight * 33 / 100;
                hitBottom = position.y + frameHeight * 70 / 100;
                break;
            case 487:
                hitLeft = position.x - frameWidth * 45 / 100;
                hitRight = position.x + frameWidth * 45 / 100;
                hitTop = position.y - frameHeight * 33 / 100;
                hitBottom = position.y + frameHeight * 70 / 100;
                break;
            case 488:
                hitLeft = position.x - frameWidth * 45 / 100;
                hitRight = position.x + frameWidth * 45 / 100;
                hitTop = position.y - frameHeight * 33 / 100;
                hitBottom = position.y + frameHeight * 70 / 100;
                break;
            case 503:
                hitLeft = position.x - frameWidth * 45 / 100;
                hitRight = position.x + frameWidth * 45 / 100;
                hitTop = position.y - frameHeight * 33 / 100;
                hitBottom = position.y + frameHeight * 70 / 100;
                break;
            case 504:
                hitLeft = position.x - frameWidth * 45 / 100;
                hitRight = position.x + frameWidth * 45 / 100;
                hitTop = position.y - frameHeight * 33 / 100;
                hitBottom = position.y + frameHeight * 70 / 100;
                break;
            case 558:
                hitLeft = position.x - frameWidth * 45 / 100;
                hitRight = position.x + frameWidth * 45 / 100;
                hitTop = position.y - frameHeight * 33 / 100;
                hitBottom = position.y + frameHeight * 70 / 100;
                break;
            case 559:
                hitLeft = position.x - frameWidth * 45 / 100;
                hitRight = position.x + frameWidth * 45 / 100;
                hitTop = position.y - frameHeight * 33 / 100;
                hitBottom = position.y + frameHeight * 70 / 100;
                break;
            case 567:
                hitLeft = position.x - frameWidth * 45 / 100;
                hitRight = position.x + frameWidth * 45 / 100;
                hitTop = position.y - frameHeight * 33 / 100;
                hitBottom = position.y + frameHeight * 70 / 100;
                break;
            case 584:
                hitLeft = position.x - frameWidth * 45 / 100;
                hitRight = position.x + frameWidth * 45 / 100;
                hitTop = position.y - frameHeight * 33 / 100;
                hitBottom = position.y + frameHeight * 70 / 100;
                break;
            case 598:
                hitLeft = position.x - frameWidth * 45 / 100;
                hitRight = position.x + frameWidth * 45 / 100;
                hitTop = position.y - frameHeight * 33 / 100;
                hitBottom = position.y + frameHeight * 70 / 100;
                break;
            case 599:
                hitLeft = position.x - frameWidth * 45 / 100;
                hitRight = position.x + frameWidth * 45 / 100;
                hitTop = position.y - frameHeight * 33 / 100;
                hitBottom = position.y + frameHeight * 70 / 100;
                break;
            case 69:
                hitLeft = position.x - frameWidth * 45 / 100;
                hitRight = position.x + frameWidth * 45 / 100;
                hitTop = position.y - frameHeight * 30 / 100;
                hitBottom = position.y + frameHeight * 65 / 100;
                break;
            // Types 47 and 70 here, and 52 below, are the only boxes wider on one side of position
            // than the other; here they reach 42% of the frame width to the left and 46% to the
            // right.
            case 47:
                hitLeft = position.x - frameWidth * 42 / 100;
                hitRight = position.x + frameWidth * 46 / 100;
                hitTop = position.y - frameHeight * 44 / 100;
                hitBottom = position.y + frameHeight * 55 / 100;
                break;
            case 70:
                hitLeft = position.x - frameWidth * 42 / 100;
                hitRight = position.x + frameWidth * 46 / 100;
                hitTop = position.y - frameHeight * 44 / 100;
                hitBottom = position.y + frameHeight * 55 / 100;
                break;
            case 72:
                hitLeft = position.x - frameWidth / 4;
                hitRight = position.x + frameWidth / 4;
                hitTop = position.y - frameHeight * 2 / 100;
                hitBottom = position.y + frameHeight * 60 / 100;
                break;
            case 75:
                hitLeft = position.x - frameWidth / 4;
                hitRight = position.x + frameWidth / 4;
                hitTop = position.y - frameHeight * 2 / 100;
                hitBottom = position.y + frameHeight / 2;
                break;
            case 76:
                hitLeft = position.x - frameWidth / 4;
                hitRight = position.x + frameWidth / 4;
                hitTop = position.y - frameHeight * 2 / 100;
                hitBottom = position.y + frameHeight / 2;
                break;
            case 51:
                hitLeft = position.x - frameWidth * 40 / 100;
                hitRight = position.x + frameWidth * 40 / 100;
                hitTop = position.y - frameHeight * 19 / 100;
                hitBottom = position.y + frameHeight * 65 / 100;
                break;
            case 52:
                hitLeft = position.x - frameWidth * 37 / 100;
                hitRight = position.x + frameWidth * 40 / 100;
                hitTop = position.y - frameHeight * 19 / 100;
                hitBottom = position.y + frameHeight * 65 / 100;
                break;
            case 53:
                hitLeft = position.x - frameWidth * 40 / 100;
                hitRight = position.x + frameWidth * 40 / 100;
                hitTop = position.y - frameHeight * 15 / 100;
                hitBottom = position.y + frameHeight * 65 / 100;
                break;
            case 58:
                hitLeft = position.x - frameWidth * 45 / 100;
                hitRight = position.x + frameWidth * 45 / 100;
                hitTop = position.y - frameHeight * 33 / 100;
                hitBottom = position.y + frameHeight * 65 / 100;
                break;
            case 59:
                hitLeft = position.x - frameWidth * 45 / 100;
                hitRight = position.x + frameWidth * 45 / 100;
                hitTop = position.y - frameHeight * 33 / 100;
                hitBottom = position.y + frameHeight * 65 / 100;
                break;
            case 63:
                hitLeft = position.x - frameWidth * 45 / 100;
                hitRight = position.x + frameWidth * 45 / 100;
                hitTop = position.y - frameHeight * 28 / 100;
                hitBottom = position.y + frameHeight * 65 / 100;
                break;
            // Type 65 draws type 4's frames but uses its own box, with the top edge at 40% of the
            // frame height instead of 50%.
            case 65:
                hitLeft = position.x - frameWidth * 35 / 100;
                hitRight = position.x + frameWidth * 35 / 100;
                hitTop = position.y - frameHeight * 40 / 100;
                hitBottom = position.y + frameHeight * 70 / 100;
                break;
            // An unlisted type leaves all four edges at their previous values.
            default:
                break;
        }
    }

    /**
     * Adds one animation for each listed type; the second argument is 500 for types 7, 8, 75 and
     * 76 and 1000 for all the others. Several types reuse another's frames: 75 with 7, 76 with 8,
     * 72 with 9, 69 with 13, 70 with 47 and 65 with 4. An unlisted type adds nothing.
     */
    private void queueAnimation(int type) {
        switch (type) {
            case 2:
                map.addAnimation(AssetLoader.enemy2Frames, 1000);
                break;
            case 4:
                map.addAnimation(AssetLoader.enemy4Frames, 1000);
                break;
            case 5:
                map.addAnimation(AssetLoader.enemy5Frames, 1000);
                break;
            case 7:
            case 75:
                map.addAnimation(AssetLoader.enemy7Frames, 500);
                break;
            case 8:
            case 76:
                map.addAnimation(AssetLoader.enemy8Frames, 500);
                break;
            case 9:
            case 72:
                map.addAnimation(AssetLoader.enemy9Frames, 1000);
                break;
            case 11:
                map.addAnimation(AssetLoader.enemy11Frames, 1000);
                break;
            case 13:
            case 69:
                map.addAnimation(AssetLoader.enemy13Frames, 1000);
                break;
            case 47:
            case 70:
                map.addAnimation(AssetLoader.enemy47Frames, 1000);
                break;
            case 51:
                map.addAnimation(AssetLoader.enemy51Frames, 1000);
                break;
            case 52:
                map.addAnimation(AssetLoader.enemy52Frames, 1000);
                break;
            case 53:
                map.addAnimation(AssetLoader.enemy53Frames, 1000);
                break;
            case 58:
                map.addAnimation(AssetLoader.enemy58Frames, 1000);
                break;
            case 59:
                map.addAnimation(AssetLoader.enemy59Frames, 1000);
                break;
            case 63:
                map.addAnimation(AssetLoader.enemy63Frames, 1000);
                break;
            case 65:
                map.addAnimation(AssetLoader.enemy4Frames, 1000);
                break;
            case 455:
                map.addAnimation(AssetLoader.enemy455Frames, 1000);
                break;
            case 456:
                map.addAnimation(AssetLoader.enemy456Frames, 1000);
                break;
            case 470:
                map.addAnimation(AssetLoader.enemy470Frames, 1000);
                break;
            case 472:
                map.addAnimation(AssetLoader.enemy472Frames, 1000);
                break;
            case 480:
                map.addAnimation(AssetLoader.enemy480Frames, 1000);
                break;
            case 486:
                map.addAnimation(AssetLoader.enemy486Frames, 1000);
                break;
            case 487:
                map.addAnimation(AssetLoader.enemy487Frames, 1000);
                break;
            case 488:
                map.addAnimation(AssetLoader.enemy488Frames, 1000);
                break;
            case 503:
                map.addAnimation(AssetLoader.enemy503Frames, 1000);
                break;
            case 504:
                map.addAnimation(AssetLoader.enemy504Frames, 1000);
                break;
            case 558:
                map.addAnimation(AssetLoader.enemy558Frames, 1000);
                break;
            case 559:
                map.addAnimation(AssetLoader.enemy559Frames, 1000);
                break;
            case 567:
                map.addAnimation(AssetLoader.enemy567Frames, 1000);
                break;
            case 584:
                map.addAnimation(AssetLoader.enemy584Frames, 1000);
                break;
            case 598:
                map.addAnimation(AssetLoader.enemy598Frames, 1000);
                break;
            case 599:
                map.addAnimation(AssetLoader.enemy599Frames, 1000);
                break;
        }
    }

    @Override
    public void update() {
        // Recomputed from the fixed anchor every update, so scrolling moves the sprite on screen.
        position.x = worldPosition.x - GameplayScreen.levelMap.scrollX;
        position.y = worldPosition.y - GameplayScreen.levelMap.scrollY;
        map.update();
        // Rebuilding the box after the position change keeps it aligned with where paint draws the
        // sprite.
        layoutHitbox(type);
        pushHitboxToCollider();
        if (triggered) {
            triggerTimer++;
            // triggerTimer starts at 0, so the 76th update after triggering is the first to set
            // the flag, and every later update sets it again.
            if (triggerTimer > 75) {
                ObjectManager.removeFlag = true;
            }
        }
    }

    /**
     * Copies the edges field by field into the Hitbox made in setup; bounds itself is never
     * replaced.
     */
    private void pushHitboxToCollider() {
        bounds.left = hitLeft;
        bounds.right = hitRight;
        bounds.top = hitTop;
        bounds.bottom = hitBottom;
    }

    @Override
    public void paint(PolygonSpriteBatch spriteBatch) {
        // While triggered, one paint in seven is skipped: blinkTimer counts 1 to 6 with drawing,
        // and on reaching 7 it resets and returns before drawing the frame or bounds, which makes
        // the sprite blink.
        if (triggered) {
            blinkTimer++;
            if (blinkTimer > 6) {
                blinkTimer = 0;
                return;
            }
        }
        // Draws the current frame centered on position and shifted by drawOffsetY; x is cast to
        // int before the half width is subtracted, while y is cast only after the offset is added.
        Image.draw(spriteBatch, map.frames[map.currentAnim][map.currentFrame], (int) position.x - map.getWidth() / 2, (int) (position.y - map.getHeight() / 2 + drawOffsetY));
        bounds.draw(spriteBatch, this);
    }

    /**
     * Always returns false. Player contact matters only for types 7, 8, 75 and 76. A qualifying
     * 2001 hit plays the hit sound for every type but triggers only the types in isTriggerType.
     * Repeat hits reset blinkTimer but never triggerTimer.
     */
    @Override
    public boolean collidedWith(GameObject other) {
        // type 0 is the player
        if (other.type == 0) {
            if (type == 8 || type == 7 || type == 76 || type == 75) {
                pushTarget(other);
            }
        } else if (other.type == 2001 && other.map.currentAnim == 0) {
            SoundManager.play(GameConfig.hitSound);
            if (isTriggerType()) {
                triggered = true;
                // Resetting blinkTimer restarts the cycle, so the first skipped frame comes after
                // six more draws.
                blinkTimer = 0;
            }
        }
        return false;
    }

    /**
     * Types missing from this list, such as 4, 7, 8, 11, 63, 65 and every type from 455 up, can be
     * hit repeatedly without ever being removed.
     */
    private boolean isTriggerType() {
        return type == 2 || type == 3 || type == 5 || type == 13 || type == 51 || type == 52 || type == 53 || type == 58 || type == 59 || type == 69;
    }

    /**
     * Acts only while the static PlayerCharacter.onGround is true. The target is cast to
     * PlayerCharacter, so any object of type 0 reaching here must be one. Crouching, idle, landing
     * or jumping poses bounce the player off; any other pose takes damage.
     */
    private void pushTarget(GameObject target) {
        if (PlayerCharacter.onGround) {
            PlayerCharacter player = (PlayerCharacter) target;
            if (player.isRunningOrSliding() || player.isIdle() || player.isFalling() || player.isJumping()) {
                player.bounceOff();
            } else {
                // dir is -1 when the enemy has the larger x and 1 otherwise, including equal x; an
                // enemy at 300 and a player at 250 give -1.
                float dir = position.x > player.position.x ? -1.0f : 1.0f;
                player.takeDamage(false, 1, dir, 2);
            }
        }
    }

    /**
     * Key input and animation events are ignored; both overrides are empty.
     */
    @Override
    public void onKey(int keyCode) {
    }

    @Override
    public void onEvent(int eventType, float time, String name) {
    }
}
