/*
 * A pickup anchored at a tile centre that follows map scrolling and plays a single animation. When
 * a type 0 object touches it, it adds a life, flags its own tile in the active layer, and records
 * that it was triggered.
 */
package com.taltavik.gameplay;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.engine.AnimationController;
import com.taltavik.engine.GameObject;
import com.taltavik.engine.Hitbox;
import com.taltavik.engine.Vector3;
import com.taltavik.graphics.Image;

class CaveTrigger extends GameObject {

    Vector3 anchor;
    public boolean triggered;

    public CaveTrigger() {
    }

    public void setup(int type, float x, float y) {
        this.type = type;
        position = new Vector3();
        anchor = new Vector3();
        // The anchor is the tile centre in world coordinates, and update recomputes the screen
        // position from it every frame.
        anchor.x = TileMapRenderer.tileSize / 2 + x;
        anchor.y = TileMapRenderer.tileSize / 2 + y;
        map = new AnimationController(this);
        map.addAnimation(AssetLoader.caveTriggerFrames, 100);
        position.x = anchor.x - GameplayScreen.levelMap.scrollX;
        position.y = anchor.y - GameplayScreen.levelMap.scrollY;
        bounds = new Hitbox(this, direction, state);
    }

    @Override
    public void update() {
        position.x = anchor.x - GameplayScreen.levelMap.scrollX;
        position.y = anchor.y - GameplayScreen.levelMap.scrollY;
        map.update();
        bounds.update(this, direction, state);
    }

    @Override
    public void paint(PolygonSpriteBatch g) {
        bounds.draw(g, this);
        Image.draw (g,map.frames[map.currentAnim][map.currentFrame], position.x - map.getWidth() / 2, position.y - map.getHeight() / 2);
    }

    @Override
    public boolean collidedWith(GameObject other) {
        boolean collisionHandled = true;

        if (other.type == 0) {
            GameplayScreen.instance.addLife();
            // The inherited y and x fields index the active layer's flag grid, with y first.
            TileMapRenderer.tileFlags[GameplayScreen.levelMap.activeLayer][y][x] = true;
            triggered = true;
        } else {
            collisionHandled = false;
        }

        // Returns true only for type 0 objects, telling the caller that the collision was handled
        // here.
        return collisionHandled;
    }

    @Override
    public void onKey(int key) {
    }

    @Override
    public void onEvent(int id, float value, String str) {
    }
}
