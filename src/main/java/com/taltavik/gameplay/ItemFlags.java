package com.taltavik.gameplay;

/**
 * Which probes (top, middle, bottom of a side) hit, attached to each CollisionResult.
 */
public class ItemFlags {
    public boolean top;

    public boolean middle;

    public boolean bottom;
}
