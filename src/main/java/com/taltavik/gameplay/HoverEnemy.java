/*
 * A hovering enemy that keeps its map coordinates in pos and rebuilds its screen position from
 * them every frame by subtracting the map scroll. initialize builds the sprite, the hitbox and the
 * movement limits in order, then registers the object with the gameplay screen. Each update moves
 * type 199 along the ground, snapping it to the floor and turning at blocking tiles, and moves
 * every other type up and down between minY and maxY. It then adds a small velocity offset and a
 * spin, and refreshes the animation and hitbox. Touching the player deals damage that pushes away
 * from the enemy.
 */
package com.taltavik.gameplay;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.engine.AnimationController;
import com.taltavik.engine.GameManager;
import com.taltavik.engine.GameObject;
import com.taltavik.engine.Hitbox;
import com.taltavik.engine.Vector3;
import com.taltavik.graphics.Image;

class HoverEnemy extends GameObject {

    public static final float sizeMargin = TileMap.tileSize * 3;

    /**
     * Map coordinates. Movement code changes pos, and position is derived from it each frame.
     */
    Vector3 pos;
    float minX;
    float maxX;
    float speed;

    Vector3 lastPos;
    private int directionSign;
    private float minY;
    private float maxY;

    public HoverEnemy() {
    }

    public void initialize(int type, float x, float y) {
        this.type = type;

        position = new Vector3();
        velocity = new Vector3(0, 5);

        // createHitbox builds the hitbox that setupBounds measures, so it must run before
        // setupBounds; setupSprite reads the player position, so the player must already exist.
        setupSprite(x);
        createHitbox();

        setupBounds(x, y);

        lastPos = new Vector3();
        GameplayScreen.instance.addObject(this);
    }

    private void createHitbox() {
        // Replaces the 40 or 55 that setupSprite put in state, so the hitbox is built with that
        // direction and state 0.
        state = 0;
        bounds = new Hitbox(this, direction, state);
    }

    private void setupBounds(float x, float y) {
        pos = new Vector3();
        // Centres x in the spawn tile. The centre y sits 0.4 of the hitbox height above y plus one
        // tile.
        pos.x = (TileMap.tileSize / 2) + x;
        pos.y = TileMap.tileSize + y - (bounds.getHeight() * 0.4f);
        position.x = pos.x - GameplayScreen.levelMap.scrollX;
        position.y = pos.y - GameplayScreen.levelMap.scrollY;
        // With a screen width of 800, each limit lies 240 from pos.x.
        minX = pos.x - GameManager.screenWidth * 30 / 100;
        maxX = pos.x + GameManager.screenWidth * 30 / 100;
        // The vertical limits are taken from the raw spawn y, not from pos.y: four tiles on one
        // side and three on the other.
        minY = y - (TileMapRenderer.tileSize * 4);
        maxY = (TileMapRenderer.tileSize * 3) + y;
    }

    private void setupSprite(float x) {
        direction = 40;
        state = 40;

        if (type == 22) {
            direction = 55;
            state = 55;
        }
        map = new AnimationController(this);
        map.addAnimation(new Image[]{AssetLoader.hoverImage}, 500);
        speed = chooseDirection(x);
        map.update();
        map.update();
    }

    private void bounceVertical() {
        // The step that crosses a limit is kept, so pos.y can pass maxY or minY by up to one step
        // of 5 before it turns back.
        if (speed > 0) {
            pos.y += speed;
            if (pos.y > maxY)
                speed = -speed;
        } else {
            pos.y += speed;
            if (pos.y < minY)
                speed = Math.abs(speed);
        }
    }

    private float chooseDirection(float x) {
        // Compares the player's map x (screen x plus scrollX) with the spawn x. A player to the
        // left gives sign -1 and speed -5; otherwise the sign is 1 and the speed 5. bounceVertical
        // uses the same speed, so the first vertical move also follows this choice.
        if (GameplayScreen.player.position.x + GameplayScreen.levelMap.scrollX < x) {
            directionSign = -1;
        } else {
            directionSign = 1;
        }
        return 5 * directionSign;
    }

    private void snapToGround() {
        Vector3 v = new Vector3();
        v.x = pos.x;
        // Probes at the bottom of the hitbox. The hit y is shifted by scrollY into map space, and
        // the centre is set 0.39 of the height above it. With no hit, pos.y keeps its value.
        v.y = pos.y + bounds.getHeight() / 2.0f;
        CollisionResult result = GameplayScreen.levelMap.findCollision(v, true);
        if (result != null) {
            pos.y = (result.point.y + GameplayScreen.levelMap.scrollY) - bounds.getHeight() * 0.39f;
        }
    }

    @Override
    public void update() {
        if (type == 199) {
            snapToGround();
            bounceHorizontal();
        } else {
            bounceVertical();
        }

        // Recomputed from pos every frame, so the velocity offset added below never builds up in
        // position.
        position.x = pos.x - GameplayScreen.levelMap.scrollX;
        position.y = pos.y - GameplayScreen.levelMap.scrollY;

        float oldX = position.x;
        if (type == 22) {
            velocity.x = MathUtils.lerp(velocity.x, 4, 0.06f);
        } else {
            velocity.x = MathUtils.lerp(velocity.x, 4, 0.06f);
            // For type 199 only, velocity.y is added to the map y every frame, so this drift
            // does accumulate.
            if (type == 199) pos.y += velocity.y;
        }

        // position.x - oldX equals velocity.x * directionSign, so rotation changes by three times
        // that each frame. At velocity.x 4 moving left, it drops by 12 per frame.
        position.x += velocity.x * directionSign;
        if (type == 22) {
            rotation += (position.x - oldX) * 3;
        } else {
            rotation += (position.x - oldX) * 3;
        }

        map.update();
        bounds.update(this, direction, state);
    }

    private void bounceHorizontal() {
        if (speed > 0) {
            pos.x += speed;
            // Turns only when both probes at the leading edge hit: a solid tile half a tile below
            // the hitbox bottom, and a hazard or special tile at centre height.
            if (GameplayScreen.levelMap.findCollisionAt(pos.x + bounds.getWidth() / 2.0f, pos.y + bounds.getHeight() / 2.0f + TileMap.tileSize / 2, true) != null) {
                if (GameplayScreen.levelMap.findHazardOrSpecial(pos.x + bounds.getWidth() / 2.0f, pos.y, true) != null) {
                    speed = -speed;
                    directionSign = -1;
                }
            }
        } else if (speed < 0) {
            pos.x += speed;
            if (GameplayScreen.levelMap.findCollisionAt(pos.x - bounds.getWidth() / 2.0f, pos.y + bounds.getHeight() / 2.0f + TileMap.tileSize / 2, true) != null) {
                if (GameplayScreen.levelMap.findHazardOrSpecial(pos.x - bounds.getWidth() / 2.0f, pos.y, true) != null) {
                    speed = Math.abs(speed);
                    directionSign = 1;
                }
            }
        }
    }

    @Override
    public void paint(PolygonSpriteBatch g) {
        bounds.draw(g, this);

        // Draw the sprite
        // Rotation is negated before drawing, about the frame's centre.
        Image.draw(g, map.frames[map.currentAnim][map.currentFrame], (int) (position.x - map.getWidth() / 2), (int) (position.y - map.getHeight() / 2), map.getWidth() / 2, map.getHeight() / 2, -rotation, 1, 1);

    }

    @Override
    public boolean collidedWith(GameObject col) {
        if (col.type == 0) {
            // dir is -1 when this enemy is right of the player and 1 otherwise, so the push points
            // away from the enemy.
            float dir = this.position.x > ((PlayerCharacter) col).position.x ? -1 : 1;
            ((PlayerCharacter) col).takeDamage(false, 1, dir, 1);
        } else if (col.type == 2001 && col.map.currentAnim == 0) {
            SoundManager.play(GameConfig.hitSound);
        }
        return false;
    }

    @Override
    public void onEvent(int message, float data1, String data2) {

    }

    @Override
    public void onKey(int key) {

    }


}
