/*
 * Holds one collision lookup result: a hit point, a tile id and the probe flags.
 */
package com.taltavik.gameplay;

import com.taltavik.engine.Vector3;

public class CollisionResult {
    public Vector3 point = new Vector3();
    public int tileId;
    public ItemFlags flags = new ItemFlags();
}
