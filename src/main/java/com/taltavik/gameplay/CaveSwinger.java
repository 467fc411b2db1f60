/*
 * Places an animated piece on a tile, draws a chain image beside it, and moves both with map
 * scrolling; it has no collision response. setup picks caveExitAnimB when the screen is flipped
 * and caveExitAnimA otherwise. It also sets the two horizontal offsets that paint applies, one to
 * the frame and one to the chain.
 */
package com.taltavik.gameplay;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.engine.AnimationController;
import com.taltavik.engine.GameObject;
import com.taltavik.engine.Hitbox;
import com.taltavik.engine.Vector3;
import com.taltavik.graphics.Image;

class CaveSwinger extends GameObject {

    Vector3 anchor;
    float offsetX;
    private float leftOffset;
    private float rightOffset;

    public CaveSwinger() {
    }

    public void setup(int type, float x, float y) {
        this.type = type;
        position = new Vector3();
        anchor = new Vector3();
        anchor.x = TileMapRenderer.tileSize / 2 + x;
        anchor.y = TileMapRenderer.tileSize / 2 + y;
        map = new AnimationController(this);
        if (GameplayScreen.instance.flipped) {
            map.addAnimation(AssetLoader.caveExitAnimB, 100);
        } else {
            map.addAnimation(AssetLoader.caveExitAnimA, 100);
        }
        anchor.x = TileMapRenderer.tileSize / 2 + x;
        // The anchoring matches the cave exit: the frame centre sits 45% of its height in from the
        // tile's far edge (y + tileSize).
        anchor.y = TileMapRenderer.tileSize + y - (map.getHeight() * 45) / 100;
        position.x = anchor.x - GameplayScreen.levelMap.scrollX;
        position.y = anchor.y - GameplayScreen.levelMap.scrollY;
        bounds = new Hitbox(this, direction, state);
        if (GameplayScreen.instance.flipped) {
            // The frame and the chain are pushed two tiles in opposite directions. With tileSize
            // 64 they end up 256 pixels apart, and flipping swaps their sides.
            leftOffset = TileMapRenderer.tileSize * 2;
            rightOffset = -TileMapRenderer.tileSize * 2;
        } else {
            leftOffset = -TileMapRenderer.tileSize * 2;
            rightOffset = TileMapRenderer.tileSize * 2;
        }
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

        Image.draw(g, map.frames[map.currentAnim][map.currentFrame], position.x - map.getWidth() / 2 + offsetX + leftOffset, position.y - map.getHeight() / 2);

        // The chain is centred on position.x plus rightOffset, and its lower edge is aligned with
        // the frame's lower edge.
        Image.draw(g, AssetLoader.caveSwingerChain, position.x - AssetLoader.caveSwingerChain.getWidth() / 2 + rightOffset, position.y + map.getHeight() / 2 - AssetLoader.caveSwingerChain.getHeight());
    }

    @Override
    public boolean collidedWith(GameObject other) {
        // Returns false for every object, so touching the swinger has no effect.
        return false;
    }

    @Override
    public void onKey(int key) {
    }

    @Override
    public void onEvent(int id, float value, String str) {
    }
}
