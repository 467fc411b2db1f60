package com.taltavik.gameplay;

/**
 * Per-side flags attached to each CollisionResult.
 */
public class ItemFlags {
    public boolean hitBottom;

    public boolean hitTop;

    public boolean hitSide;
}
