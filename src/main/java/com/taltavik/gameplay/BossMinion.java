/*
 * Runs a small walking enemy that patrols back and forth, drops onto the ground under it and
 * reverses at hazards. Its world position is kept in spawnPoint, moved by velocity each frame and
 * turned into screen position by subtracting the map scroll. It hurts the player on contact and
 * loses one of its three health segments to each matching strike, stopping at zero. initialize
 * registers the minion with the gameplay screen itself.
 */
package com.taltavik.gameplay;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.engine.AnimationController2;
import com.taltavik.engine.GameObject;
import com.taltavik.engine.Hitbox;
import com.taltavik.engine.Vector3;
import com.taltavik.graphics.SpineSkeleton;

class BossMinion extends GameObject {
    /**
     * Despite the name, this is the live world position, updated every frame.
     */
    Vector3 spawnPoint;
    Vector3 scratchPoint;
    /**
     * Reused probe location for both tile lookups, so no vector is created per frame.
     */
    Vector3 probePoint;
    Bone rootBone;

    public BossMinion() {
    }

    public void initialize(int type, float x, float y) {
        this.type = type;
        this.position = new Vector3();

        SpineSkeleton spine = new SpineSkeleton(this,
                AssetLoader.MINION_ATLAS_FILE,
                AssetLoader.MINION_SKELETON_FILE);
        map = new AnimationController2(this, spine);
        this.map.play(GameConfig.MINION_IDLE, false, -1);
        map.update();
        map.update();
        map.update();

        this.bounds = new Hitbox(this, direction, state);
        this.spawnPoint = new Vector3();
        this.spawnPoint.x = TileMap.tileSize / 2 + x;
        // Same placement as the boss: centred on the tile horizontally, with the box bottom on the
        // tile's lower edge.
        this.spawnPoint.y = TileMap.tileSize + y - bounds.getHeight() / 2.0f;

        this.position.x = this.spawnPoint.x - GameplayScreen.levelMap.scrollX;
        this.position.y = this.spawnPoint.y - GameplayScreen.levelMap.scrollY;

        this.scratchPoint = new Vector3();
        // Moves 3.5 right and 5 down per frame; snapToGround undoes the downward step whenever
        // there is ground under the feet.
        this.velocity = new Vector3(3.5f, 5.0f);
        this.probePoint = new Vector3();

        this.rootBone = spine.skeleton.findBone("root");
        // flipX true goes with rightward motion, the same pairing that reverseOnWall keeps.
        this.rootBone.getSkeleton().setFlipX(true);
        this.healthBar = new HealthBar(this, 3);
        GameplayScreen.instance.addObject(this);
    }

    @Override
    public void update() {
        healthBar.update();
        // The wall check runs before the move, so the step this frame uses the already reversed
        // velocity; the ground snap runs after it, so the fall is cancelled before drawing.
        reverseOnWall();

        spawnPoint.x += velocity.x;
        spawnPoint.y += velocity.y;
        snapToGround();

        position.x = spawnPoint.x - GameplayScreen.levelMap.scrollX;
        position.y = spawnPoint.y - GameplayScreen.levelMap.scrollY;

        map.update();
        bounds.update(this, direction, state);
    }

    private void snapToGround() {
        probePoint.x = spawnPoint.x;
        probePoint.y = spawnPoint.y + bounds.getHeight() / 2.0f;

        // A hit puts the feet on the collision point, adding scrollY to bring its y back to world
        // space; with no hit the 5 px fall stays.
        CollisionResult collision = GameplayScreen.levelMap.findCollision(probePoint, true);

        if (collision != null) {
            spawnPoint.y = collision.point.y
                    + GameplayScreen.levelMap.scrollY
                    - bounds.getHeight() / 2.0f;
        }
    }

    /**
     * Probes half the box width ahead at mid-body height; a hazard there flips velocity.x and the
     * skeleton together.
     */
    private void reverseOnWall() {
        if (velocity.x > 0.0f) {
            probePoint.x = spawnPoint.x + bounds.getWidth() / 2.0f;
            probePoint.y = spawnPoint.y;
        } else {
            probePoint.x = spawnPoint.x - bounds.getWidth() / 2.0f;
            probePoint.y = spawnPoint.y;
        }

        if (GameplayScreen.levelMap.findHazard(probePoint, true) != null) {
            if (velocity.x > 0.0f) {
                velocity.x = -Math.abs(velocity.x);
                rootBone.getSkeleton().setFlipX(false);
            } else {
                velocity.x = Math.abs(velocity.x);
                rootBone.getSkeleton().setFlipX(true);
            }
        }
    }

    @Override
    public void paint(PolygonSpriteBatch batch) {
        bounds.draw(batch, this);
        SpineSkeleton.draw(batch, map.spine.skeleton);
    }

    @Override
    public boolean collidedWith(GameObject other) {
        if (other.type == 0) {
            ((PlayerCharacter) other).onEnemyHit(this);
        } else if (other.type == 2001) {
            // Hits count only from a type 2001 object whose animation id is 0, and only while
            // segments remain; the count is clamped at 0.
            if (other.map.currentAnim == 0 && healthBar.segmentCount > 0) {
                SoundManager.play(GameConfig.HIT_SOUND);
                --healthBar.segmentCount;

                if (healthBar.segmentCount <= 0) {
                    healthBar.segmentCount = 0;
                }
            }
        }

        return false;
    }

    @Override
    public void onKey(int key) {
    }

    @Override
    public void onEvent(int eventId, float value, String name) {
    }
}
