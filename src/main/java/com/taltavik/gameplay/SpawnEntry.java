/*
 * Holds a spawn index, a position and the FruitPickup it refers to, all set once in the
 * constructor and kept in public fields.
 */
package com.taltavik.gameplay;

import com.taltavik.engine.Vector3;

class SpawnEntry {
    public int index;
    public Vector3 position;
    public FruitPickup target;

    public SpawnEntry(int index, Vector3 position, FruitPickup target) {
        this.index = index;
        this.position = position;
        this.target = target;
    }
}
