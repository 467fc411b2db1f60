package com.taltavik.gameplay;

import com.taltavik.engine.GameObject;
import com.taltavik.engine.Vector3;

//tile class for the tile in tile map
public class TileInfo {
    public int tileId;
    public GameObject occupant;
    /**
     * Each TileInfo starts with its own position and flags objects.
     */
    public Vector3 position = new Vector3(0, 0);
    public TileFlags flags = new TileFlags();

    //flags used to store additional information: which of the head, waist and feet probes hit
    public class TileFlags {
        public boolean top;
        public boolean middle;
        public boolean bottom;

    }

    @Override
    public String toString() {
        return ("TileID :" + tileId + ", Position:" + position.x + "," + position.y);
    }
}
