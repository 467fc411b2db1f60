/*
 * Spawns a Spine-animated enemy that paces between bounds set 20% of the screen width either side
 * of its spawn, and dies after three hits. createSkeleton picks one of two animations at random,
 * and the alternative one also changes the type to 15222. Each update applies knockback, paces in
 * world coordinates, converts to screen position, animates, and then turns the skeleton to face
 * the player if he is farther away than edgeMargin. Defeat, caused by hits, a genie-holding player
 * or Boss.isFinished, launches the enemy upward, and it is flagged for removal once it has fallen
 * below the screen.
 */
package com.taltavik.gameplay;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.engine.AnimationController2;
import com.taltavik.engine.GameManager;
import com.taltavik.engine.GameObject;
import com.taltavik.engine.Hitbox;
import com.taltavik.engine.ObjectManager;
import com.taltavik.engine.Vector3;
import com.taltavik.graphics.Dialog2;
import com.taltavik.graphics.SpineSkeleton;

/**
 * Enemy that paces within ±20% of the screen width around its spawn and dies after three hits.
 * worldPosition holds world coordinates.
 */
class PatrolEnemy extends GameObject {

    Vector3 worldPosition;
    Bone bone;
    float leftBound;
    float rightBound;

    float velocityX = 2.0f;
    float yOffset;
    private Vector3 knockback;

    /**
     * 10% of the screen width, for example 80 on an 800-wide screen.
     */
    private float edgeMargin = GameManager.screenWidth * 10 / 100;

    public PatrolEnemy() {
    }

    public void init(int type, float x, float y) {
        this.type = type;
        position = new Vector3();
        velocity = new Vector3();

        createSkeleton();
        createCollider();
        setSpawnPosition(x, y);

        // With three segments, the first two hits only play a sound.
        this.healthBar = new HealthBar(this, 3);

        knockback = new Vector3();

        GameplayScreen.instance.addObject(this);
    }


    private void createSkeleton() {
        SpineSkeleton s = new SpineSkeleton(this, AssetLoader.patrolEnemyAtlas, AssetLoader.patrolEnemyData);
        map = new AnimationController2(this, s);

        // Half of all spawns use the alternative animation. init sets the type before
        // createSkeleton runs, so 15222 replaces the type passed to init.
        if(Dialog2.randomInt(2) == 0)
        {
            map.play(GameConfig.PATROL_ENEMY_ALT_ANIM, false, -1);
            this.type = 15222;
        }else
        {
            map.play(GameConfig.PATROL_ENEMY_ANIM, false, -1);
        }

        map.update();
        map.update();
        map.update();

        bone = s.skeleton.findBone("root");
    }

    private void createCollider() {
        state = 0;
        bounds = new Hitbox(this, direction, this.state);

        yOffset = bounds.getHeight() * 13f / 100f;
    }

    private void setSpawnPosition(float x, float y) {
        worldPosition = new Vector3();
        worldPosition.x = TileMapRenderer.tileSize / 2 + x;
        // x lands on the tile centre, and the hitbox bottom rests on the spawn tile's bottom edge.
        worldPosition.y = TileMapRenderer.tileSize  + y - bounds.getHeight() / 2.0f;

        position.x = worldPosition.x - GameplayScreen.levelMap.scrollX;
        position.y = worldPosition.y - GameplayScreen.levelMap.scrollY;

        leftBound = worldPosition.x - GameManager.screenWidth * 20 / 100;
        rightBound = worldPosition.x + GameManager.screenWidth * 20 / 100;
    }

    @Override
    public void update() {

        healthBar.update();

        applyKnockback();

        worldPosition.x += velocity.x;
        worldPosition.y += velocity.y;

        // Turn around at the patrol bounds
        if(velocityX > 0) {
            worldPosition.x += velocityX;
            // On an 800-wide screen the bounds let it pace 160 units either side of the spawn.
            if (worldPosition.x > rightBound) {
                velocityX = -velocityX;
                bone.getSkeleton().setFlipX(true);
            }
        } else {
            worldPosition.x += velocityX;
            if (worldPosition.x < leftBound) {
                velocityX = Math.abs(velocityX);
                bone.getSkeleton().setFlipX(false);
            }
        }

        position.x = worldPosition.x - GameplayScreen.levelMap.scrollX;
        position.y = worldPosition.y - GameplayScreen.levelMap.scrollY;

        if(map.currentAnim == GameConfig.ENEMY_DIE_ANIM && position.y - bounds.getHeight() > GameManager.screenHeight) {
            ObjectManager.removeFlag = true;
        }

        if(Boss.isFinished && map.currentAnim != GameConfig.ENEMY_DIE_ANIM) {
            triggerDefeat();
        }


        position.y += yOffset;
        map.update();
        position.y -= yOffset;

        // This runs after the pacing flip, so while the player is farther away than edgeMargin,
        // the facing chosen here overrides the walking direction in the drawing.
        turnAtEdges();


        bounds.update(this, direction, this.state);
    }

    private void applyKnockback() {
        if(knockback.x > 0) {
            velocity.x += knockback.x;
            if (velocity.x > 4) {
                velocity.x = 4;
            }
        } else {
            velocity.x += knockback.x;
            if (velocity.x < -4) {
                velocity.x = -4;
            }
        }

        velocity.y += knockback.y;
        if (velocity.y > 15) {
            velocity.y = 15;
        }
    }

    // Face the player once he is farther away than the margin
    private void turnAtEdges()
    {
        // Example: an enemy at screen x 400 with a margin of 80 faces left for a player left of
        // 320 and right for one right of 480. In between, the facing is kept.
        if(position.x - edgeMargin > GameplayScreen.player.position.x)
        {
            bone.getSkeleton().setFlipX(true);
        }else if(position.x + edgeMargin < GameplayScreen.player.position.x)
        {
            bone.getSkeleton().setFlipX(false);
        }
    }

    @Override
    public void paint(PolygonSpriteBatch g) {
        bounds.draw(g, this);
        SpineSkeleton.draw(g, map.spine.skeleton);
    }

    @Override
    public void onKey(int t) {
        // An ENEMY_HIT key counts as one hit with the normal hit sound.
        if (t == GameConfig.ENEMY_HIT) takeHit(GameConfig.SOUND_HIT);
    }

    @Override
    public void onEvent(int number, float time, String event) {
    }

    @Override
    public boolean collidedWith(GameObject other) {
        // A dying enemy ignores the player, and touching a genie-holding player kills it at once.
        if(other.type == 0 && map.currentAnim != GameConfig.ENEMY_DIE_ANIM) {
            if(((PlayerCharacter)other).hasGenie) {
                triggerDefeat();
            } else {
                ((PlayerCharacter) other).onEnemyHit(this);
            }
        } else if(other.type == 2001 && other.map.currentAnim == 0) {
            takeHit(GameConfig.SOUND_HIT);
        }

        return false;
    }

    public void takeHit(Object sound) {
        // The sound plays only for hits that leave segments. The killing hit plays the defeat
        // sound in triggerDefeat instead, and an emptied bar makes further hits do nothing.
        if(healthBar.segmentCount > 0) {
            healthBar.segmentCount--;
            if (healthBar.segmentCount <= 0) {
                triggerDefeat();
            } else {
                SoundManager.play(sound);
            }
        }
    }

    private void triggerDefeat() {
        healthBar.segmentCount = 0;

        // Knockback pushes away from the player, and the pacing stops.
        if (GameplayScreen.player.position.x < position.x) {
            knockback.x = 0.5f;
        } else {
            knockback.x = -0.5f;
        }

        knockback.y = 0.5f;

        // The enemy is launched upward at 8 per update. knockback.y brings it back down, and
        // velocityX 0 stops the pacing.
        velocity.y = -8;
        bone.getSkeleton().setFlipY(false);
        velocityX = 0;
        GameplayScreen.enemyDefeated = true;

        map.play(GameConfig.ENEMY_DIE_ANIM, false, -1);
        SoundManager.play(GameConfig.SOUND_DEFEAT);
    }
}
