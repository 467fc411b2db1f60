/*
 * Respawns fruit pickups at four fixed points around a centre. tick counts its calls and on every
 * 376th call runs spawnFruit, which fills the first point whose earlier fruit is absent or
 * collected. If all four still hold uncollected fruit, nothing spawns.
 */
package com.taltavik.gameplay;

import com.taltavik.engine.ObjectManager;
import com.taltavik.engine.Vector3;
import com.taltavik.graphics.ObjectList;

class SpawnController {
    final long cooldownMs = 6000L;
    int frameCounter = 0;
    ObjectList spawnPoints = new ObjectList();

    public SpawnController(float x, float y) {
        addSpawnPoints(x, y);
    }

    private void addSpawnPoints(float x, float y) {
        spawnPoints.add(new SpawnEntry(1, new Vector3(x, y), null));
        // Offsets are in tiles from (x, y): 3 left and 1 toward -y, 4 left and 3 toward -y, and 2
        // right and 2 toward -y.
        spawnPoints.add(new SpawnEntry(2, new Vector3(x - TileMapRenderer.tileSize * 3, y - TileMapRenderer.tileSize), null));
        spawnPoints.add(new SpawnEntry(3, new Vector3(x - TileMapRenderer.tileSize * 4, y - TileMapRenderer.tileSize * 3), null));
        spawnPoints.add(new SpawnEntry(4, new Vector3(x + TileMapRenderer.tileSize * 2, y - TileMapRenderer.tileSize * 2), null));
    }

    public void tick() {
        frameCounter++;
        if (frameCounter > 375) {
            spawnFruit();
            frameCounter = 0;
        }
    }

    void spawnFruit() {
        SpawnEntry entry = findFreeSlot();
        if (entry != null) {
            FruitPickup fruit = new FruitPickup();
            // Type 3000 goes to the pickup's setup; the entry keeps a reference to the fruit so
            // findFreeSlot can tell when it has been collected.
            fruit.setup(3000, entry.position.x, entry.position.y);
            ObjectManager.activeObjects.add(fruit);
            entry.target = fruit;
        }
    }

    private SpawnEntry findFreeSlot() {
        SpawnEntry entry;
        for (int i = 0; i < spawnPoints.size(); i++) {
            entry = (SpawnEntry) spawnPoints.get(i);
            if (entry.target == null) {
                return entry;
            }
            if (entry.target.collected) {
                return entry;
            }
        }
        return null;
    }
}
