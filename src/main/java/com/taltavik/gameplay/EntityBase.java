package com.taltavik.gameplay;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.engine.AnimFrame;
import com.taltavik.graphics.SpriteSheet;

/**
 * Holds the draw layer, the music and the background layers. Subclasses supply the per-frame
 * update, placement and drawing.
 */
public abstract class EntityBase {

    public int layer;
    public  SpriteSheet music;
    public AnimFrame[] frames;

    abstract public void update();
    abstract public void setPosition(float x, float y);
    abstract public void render(PolygonSpriteBatch g);
}
