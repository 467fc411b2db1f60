/*
 * Defines one node of a vertical menu layout. layout(start) records where the node begins and
 * computes where it ends, so the next node can begin at that end. addChild and getChild do nothing
 * unless a subclass overrides them.
 */
package com.taltavik.gameplay;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

public abstract class LayoutNode {

	    void addChild(LayoutNode child) { /* only implemented in groups */ }

	    LayoutNode getChild(int index) { return null; /* only implemented in groups */ }
	    protected float startPosition, endPosition;

	    public float getStart() { return startPosition; }
	    public float getEnd() { return endPosition; }

	    abstract void layout(float startPosition);
	    abstract void draw(PolygonSpriteBatch polySpriteBatch);
}
