/*
 * Runs a Spine-skeleton enemy that walks back and forth along a floor and registers itself with
 * GameplayScreen.instance at the end of init. init builds the skeleton and its root bone first,
 * because computeFacing flips the skeleton through that bone, then the hitbox, which placeAtSpawn
 * and groundOffset both read. Each update applies knockback, steps by moveSpeed, reverses at a
 * missing floor tile ahead or a hazard or special tile at the leading edge, then poses the
 * skeleton and refreshes the hitbox. Contact with the player, hits from a type-2001 object or
 * Boss.isFinished lead to die, and the death animation also gates removal once the walker falls
 * below the screen.
 */
package com.taltavik.gameplay;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.engine.GameManager;
import com.taltavik.engine.GameObject;
import com.taltavik.engine.Hitbox;
import com.taltavik.engine.ObjectManager;
import com.taltavik.graphics.SpineSkeleton;

/**
 * Patrolling Spine-driven enemy. worldPosition is its world position; position is derived from it
 * each frame.
 */
class SpineWalker extends GameObject
{
    // Movement
    com.taltavik.engine.Vector3 worldPosition;
    Bone rootBone;
    /**
     * Spawn x plus and minus 20% of the screen width, 256 pixels either side on a 1280-pixel
     * screen.
     */
    float leftBound, rightBound;

    // Movement
    float moveSpeed;
    /**
     * 7% of the hitbox height, 7 pixels for a 100-pixel hitbox, applied only while the skeleton is
     * posed in update.
     */
    float groundOffset;
    /**
     * Reused scratch point for the floor check ahead of the leading edge.
     */
    com.taltavik.engine.Vector3 probe;

    private com.taltavik.engine.Vector3 knockback;

    public SpineWalker()
    {
    }

    public void init(int type, float positionX, float positionY)
    {
        // Miscellaneous
        this.type = type;
        this.position = new com.taltavik.engine.Vector3();
        this.velocity = new com.taltavik.engine.Vector3();

        setupSkeleton(positionX);
        setupCollider();
        placeAtSpawn(positionX, positionY);

        this.healthBar = new HealthBar(this, 3);

        // Movement
        probe = new com.taltavik.engine.Vector3();
        knockback = new com.taltavik.engine.Vector3();

        // Comes last in init, once every field that update reads has been set.
        GameplayScreen.instance.addObject(this);
    }

    private void setupSkeleton(float positionX)
    {
        SpineSkeleton skeleton = new SpineSkeleton(this, AssetLoader.walkerAtlas, AssetLoader.walkerData);
        this.map = new com.taltavik.engine.AnimationController2(this, skeleton);
        rootBone = skeleton.skeleton.findBone("root");
        map.play(MathUtils.registerString("walk"), false, -1);

        map.update();
        map.update();
        map.update();

        // Runs after rootBone is found, because computeFacing flips the skeleton through it.
        moveSpeed = computeFacing(positionX);
    }

    private float computeFacing(float positionX)
    {
        int directionMultiplier;
        // Starts walking toward the player: a player left of the spawn in world space gives -1
        // with flipX false, otherwise 1 with flipX true.
        if (GameplayScreen.player.position.x + GameplayScreen.levelMap.scrollX < positionX)
        {
            directionMultiplier = -1;
            rootBone.getSkeleton().setFlipX(false);
        }
        else
        {
            directionMultiplier = 1;
            rootBone.getSkeleton().setFlipX(true);
        }
        return directionMultiplier * 1f;
    }

    private void setupCollider()
    {
        this.state = 0;
        this.bounds = new Hitbox(this, direction, state);
        groundOffset = bounds.getHeight() * 7.0f / 100.0f;
    }

    private void placeAtSpawn(float positionX, float positionY)
    {
        worldPosition = new com.taltavik.engine.Vector3();
        worldPosition.x = TileMapRenderer.tileSize / 2 + positionX;
        // Needs bounds, so setupCollider must run first; tileSize 32, spawn y 320 and hitbox
        // height 100 give 32 + 320 - 50 = 302.
        worldPosition.y = TileMapRenderer.tileSize + positionY - bounds.getHeight() / 2.0f;

        position.x = worldPosition.x - GameplayScreen.levelMap.scrollX;
        position.y = worldPosition.y - GameplayScreen.levelMap.scrollY;

        leftBound = worldPosition.x - GameManager.screenWidth * 20 / 100;
        rightBound = worldPosition.x + GameManager.screenWidth * 20 / 100;
    }

    @Override
    public void update()
    {
        {
            healthBar.update();
        }

        // apply knockbacks
        applyKnockback();

        worldPosition.x += velocity.x;
        worldPosition.y += velocity.y;

        // Turn around at a ledge or in front of a blocking tile
        if (moveSpeed > 0)
        {
            worldPosition.x += moveSpeed;
            // Probes at the leading edge, half the hitbox height plus half a tile below
            // worldPosition; localCoords true means map coordinates, so no scroll is added.
            probe.x = worldPosition.x + bounds.getWidth() / 2.0f;
            probe.y = worldPosition.y + bounds.getHeight() / 2.0f + TileMapRenderer.tileSize / 2;
            // No platform or hazard tile under the probe means a ledge, so the walker turns back
            // and unflips the skeleton.
            if (GameplayScreen.levelMap.findCollision(probe, true) == null)
            {
                moveSpeed = -moveSpeed;
                rootBone.getSkeleton().setFlipX(false);
            }
            else if (GameplayScreen.levelMap.findHazardOrSpecial(worldPosition.x + bounds.getWidth() / 2.0f, worldPosition.y, true) != null)
            {
                moveSpeed = -moveSpeed;
                rootBone.getSkeleton().setFlipX(false);
            }
        }
        else
        {
            // Also taken when moveSpeed is 0 after die; Math.abs keeps it 0, so a turn here only
            // changes the flip.
            worldPosition.x += moveSpeed;
            probe.x = worldPosition.x - bounds.getWidth() / 2.0f;
            probe.y = worldPosition.y + bounds.getHeight() / 2.0f + TileMapRenderer.tileSize / 2;
            if (GameplayScreen.levelMap.findCollision(probe, true) == null)
            {
                moveSpeed = Math.abs(moveSpeed);
                rootBone.getSkeleton().setFlipX(true);
            }
            else if (GameplayScreen.levelMap.findHazardOrSpecial(worldPosition.x - bounds.getWidth() / 2.0f, worldPosition.y, true) != null)
            {
                moveSpeed = Math.abs(moveSpeed);
                rootBone.getSkeleton().setFlipX(true);
            }
        }

        position.x = worldPosition.x - GameplayScreen.levelMap.scrollX;
        position.y = worldPosition.y - GameplayScreen.levelMap.scrollY;

        // The death animation stands in for a dead flag; removal is flagged once position.y is
        // more than a hitbox height below the screen.
        if (map.currentAnim == GameConfig.ANIM_DIE)
        {
            if (position.y - bounds.getHeight() > GameManager.screenHeight)
            {
                ObjectManager.removeFlag = true;
            }
        }
        // The ANIM_DIE check makes a finished boss trigger die only once per walker.
        if(Boss.isFinished&&map.currentAnim!=GameConfig.ANIM_DIE)
        {
            die();
        }
        // Shifts y down only around the pose update, so the skeleton sees the lowered value while
        // position is restored for the hitbox.
        position.y += groundOffset;
        map.update();
        position.y -= groundOffset;

        bounds.update(this, direction, state);
    }

    /**
     * x speed is capped at 4 in the knockback's direction and y at 15; with knockback.y 0.5 after
     * die, velocity.y goes from -8 to 0 in 16 frames.
     */
    private void applyKnockback()
    {
        if (knockback.x > 0)
        {
            velocity.x += knockback.x;
            if (velocity.x > 4)
            {
                velocity.x = 4;
            }
        }
        else
        {
            velocity.x += knockback.x;
            if (velocity.x < -4)
            {
                velocity.x = -4;
            }
        }

        velocity.y += knockback.y;
        if (velocity.y > 15)
        {
            velocity.y = 15;
        }
    }

    @Override
    public void paint(PolygonSpriteBatch g)
    {
        bounds.draw(g, this);
        SpineSkeleton.draw(g, map.spine.skeleton);
    }

    @Override
    public boolean collidedWith(GameObject other)
    {
        // Type 0 objects are cast to PlayerCharacter; a dying walker ignores them.
        if (other.type == 0 && map.currentAnim != GameConfig.ANIM_DIE)
        {
            if (((PlayerCharacter) other).hasGenie && map.currentAnim != GameConfig.ANIM_DIE)
            {
                die();
            }
            else
            {
                ((PlayerCharacter) other).onEnemyHit(this);
            }
        }
        else if (other.type == 2001 && other.map.currentAnim == 0)
        {
            // Three segments from init: the first two hits play SOUND_HIT, the third calls die,
            // and at 0 further hits do nothing.
            if (healthBar.segmentCount > 0)
            {
                healthBar.segmentCount--;
                if (healthBar.segmentCount <= 0)
                {
                    die();
                }
                else
                {
                    SoundManager.play(GameConfig.SOUND_HIT);
                }
            }
        }

        return false;
    }

    @Override
    public void onKey(int key)
    {

    }

    @Override
    public void onEvent(int messageId, float value, String additionalInfo)
    {

    }

    /**
     * Hops up (velocity.y -8) with knockback away from the player. Stops patrolling and sets
     * enemyDefeated.
     */
    private void die()
    {
        // Zeroing the segments stops any further damage handling.
        healthBar.segmentCount = 0;
        if (GameplayScreen.player.position.x < position.x)
        {
            knockback.x = 0.5f;
        }
        else
        {
            knockback.x = -0.5f;
        }
        knockback.y = 0.5f;

        velocity.y = -8;
        rootBone.getSkeleton().setFlipY(false);
        // Stops the patrol step in update while knockback still moves the body.
        moveSpeed = 0;
        GameplayScreen.enemyDefeated = true;
        map.play(GameConfig.ANIM_DIE, false, -1);
        SoundManager.play(GameConfig.SOUND_DEATH);
    }
}
