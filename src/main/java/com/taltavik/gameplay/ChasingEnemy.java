/*
 * Runs a chasing enemy that keeps its world position in target and derives its screen position
 * each frame by subtracting the level map's scroll. init builds the two animation controllers, the
 * hitbox and the spawn point in that order, since the spawn needs the left-facing controller's
 * height. Each update applies knockback to velocity, moves target, turns toward the player and
 * advances only the controller for the current facing, which paint then draws. Contact with the
 * player or a type-2001 object, the ENEMY_HIT key or Boss.isFinished lead through takeHit or
 * onDefeated to a death hop, and the enemy is flagged for removal once it falls below the screen.
 */
package com.taltavik.gameplay;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.engine.GameManager;
import com.taltavik.engine.GameObject;
import com.taltavik.engine.Hitbox;
import com.taltavik.engine.ObjectManager;

class ChasingEnemy extends GameObject
{
    // Movement
    com.taltavik.engine.Vector3 target;

    // Movement
    boolean facingRight;
    com.taltavik.engine.Vector3 moveVelocity;

    // Health
    public boolean isDead;

    com.taltavik.engine.TileMap rightAnim;
    private com.taltavik.engine.Vector3 knockback;
    private int hitTimer;
    /**
     * Horizontal dead zone of 10% of the screen width, fixed when the object is constructed; a
     * 1280-pixel screen gives 128.
     */
    float edgeMargin = GameManager.screenWidth * 10 / 100;
    public ChasingEnemy()
    {
    }

    public void init(int type, float positionX, float positionY)
    {
        this.type = type;

        this.position = new com.taltavik.engine.Vector3();
        this.velocity = new com.taltavik.engine.Vector3();

        // Must run before placeAtSpawn, which reads map.getHeight() for the spawn y.
        loadAnimations();
        setupCollider();
        placeAtSpawn(positionX, positionY);

        this.healthBar = new HealthBar(this, 2);

        // Movement
        moveVelocity = new com.taltavik.engine.Vector3();
        // Type 54 gets a horizontal speed of 1.5 toward the player from computeFacing; every other
        // type gets a vertical speed of 1.5.
        if (this.type == 54)
        {
            moveVelocity.x = computeFacing(positionX);
        }
        else
        {
            moveVelocity.y = 1.5f;
        }
        knockback = new com.taltavik.engine.Vector3();

        isDead = false;
    }

    private void setupCollider()
    {
        direction = 75;
        state = 75;
        bounds = new Hitbox(this, direction, state);
    }

    private float computeFacing(float positionX)
    {
        int directionMultiplier = 1;
        // Compares in world space, the player's screen x plus scrollX against the spawn x, so a
        // player left of the spawn gives -1.5 and facing left.
        if (GameplayScreen.player.position.x + GameplayScreen.levelMap.scrollX < positionX)
        {
            directionMultiplier = -1;
            facingRight = false;
        }
        else
        {
            facingRight = true;
        }
        return directionMultiplier * 1.5f;
    }

    private void placeAtSpawn(float positionX, float positionY)
    {
        target = new com.taltavik.engine.Vector3();
        // Centres the enemy half a tile into its spawn tile and lifts y by 33% of the animation
        // height; tileSize 32, spawn y 320 and height 100 give 32 + 320 - 33 = 319.
        target.x = TileMapRenderer.tileSize / 2 + positionX;
        target.y = TileMapRenderer.tileSize + positionY - map.getHeight() * 33 / 100;

        position.x = target.x - GameplayScreen.levelMap.scrollX;
        position.y = target.y - GameplayScreen.levelMap.scrollY;
    }

    private void loadAnimations()
    {
        map = new com.taltavik.engine.AnimationController(this);
        map.addAnimation(AssetLoader.chaserFrames, 125);
        map.addAnimation(AssetLoader.chaserHitFrames, 125);

        rightAnim = new com.taltavik.engine.AnimationController(this);
        rightAnim.addAnimation(AssetLoader.chaserFrames, 125);
        rightAnim.addAnimation(AssetLoader.chaserHitFrames, 125);
    }

    @Override
    public void update()
    {
        {
            healthBar.update();
        }

        // apply knockbacks
        applyKnockback();

        // Moves in world space first and recomputes the screen position afterwards, so scrolling
        // alone shifts where the enemy is drawn.
        target.x += velocity.x;
        target.y += velocity.y;
        // Reads position from before this frame's move, since position is refreshed only after
        // this call.
        turnAtEdge();

        position.x = target.x - GameplayScreen.levelMap.scrollX;
        position.y = target.y - GameplayScreen.levelMap.scrollY;

        if (!isDead)
        {
            // Return to the first animation some time after a hit
            if (map.currentAnim == 1 || rightAnim.currentAnim == 1)
            {
                // hitTimer is reset only by startHitAnimation, so the revert fires once more than
                // 187 frames have passed since the last hit.
                hitTimer++;
                if (hitTimer > 187)
                {
                    map.play(0, false, 1);
                    rightAnim.play(0, false, 1);
                }
            }
            // The other controller keeps its frame until the enemy turns.
            if (facingRight)
            {
                rightAnim.update();
            }
            else
            {
                map.update();
            }

            if(Boss.isFinished)
            {
                onDefeated();
            }
        }
        else
        {
            // Flags removal once position.y is more than the hitbox height below the bottom of the
            // screen.
            if (position.y - bounds.getHeight() > GameManager.screenHeight)
            {
                ObjectManager.removeFlag = true;
            }
        }
        bounds.update(this, direction, state);
    }

    /**
     * Faces the player only when the player is more than edgeMargin away horizontally; inside that
     * band the facing is kept, so the enemy does not flip back and forth while overlapping the
     * player.
     */
    private void turnAtEdge()
    {
        if (position.x - edgeMargin > GameplayScreen.player.position.x)
        {
            facingRight = false;
        }
        else if (position.x + edgeMargin < GameplayScreen.player.position.x)
        {
            facingRight = true;
        }
    }

    /**
     * Adds knockback to velocity every frame as a constant acceleration, capping horizontal speed
     * at 4 in its direction and vertical speed at 15. With knockback.y 0.5 after defeat,
     * velocity.y climbs from -8 to 0 in 16 frames and reaches 15 after 30 more.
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

        if (facingRight)
        {
            // Offsets by half the controller's width and height so the frame is centred on
            // position.
            com.taltavik.graphics.Image.draw(g, rightAnim.frames[rightAnim.currentAnim][rightAnim.currentFrame], position.x - (rightAnim.getWidth() / 2), position.y - (rightAnim.getHeight() / 2));
        }
        else
        {
            com.taltavik.graphics.Image.draw(g, map.frames[map.currentAnim][map.currentFrame], position.x - (map.getWidth() / 2), position.y - (map.getHeight() / 2));
        }
    }

    @Override
    public boolean collidedWith(GameObject other)
    {
        // Type 0 objects are cast to PlayerCharacter; a dead enemy ignores them.
        if (other.type == 0 && !isDead)
        {
            // A player with hasGenie defeats the enemy on contact. Otherwise the player takes
            // the hit and the enemy plays its hit animation.
            if (((PlayerCharacter) other).hasGenie)
            {
                onDefeated();
            }
            else
            {
                ((PlayerCharacter) other).onEnemyHit(this);
                startHitAnimation();
            }
        }
        else if (other.type == 2001 && other.map.currentAnim == 0)
        {
            // A type-2001 object deals a hit only while its own animation 0 is playing.
            takeHit(GameConfig.SOUND_HIT);
        }

        return false;
    }

    /**
     * Removes one segment per call and does nothing once segments reach 0. With the two segments
     * from init, the first hit plays the given sound and the second calls onDefeated, which plays
     * the death sound instead.
     */
    public void takeHit(Object sound)
    {
        if (healthBar.segmentCount > 0)
        {
            healthBar.segmentCount--;
            if (healthBar.segmentCount <= 0)
            {
                onDefeated();
            }
            else
            {
                SoundManager.play(sound);
            }
        }
    }

    @Override
    public void onKey(int key)
    {
        if (key == GameConfig.ENEMY_HIT) takeHit(GameConfig.SOUND_HIT);
    }

    /**
     * Both controllers switch so whichever one is drawn shows the hit frames, and the revert
     * countdown in update restarts.
     */
    private void startHitAnimation()
    {
        rightAnim.play(1, false, 1);
        map.play(1, false, 1);
        hitTimer = 0;
    }

    @Override
    public void onEvent(int messageId, float value, String additionalInfo)
    {

    }

    /**
     * Pushes away from the player and hops up. isDead keeps update from reverting the hit
     * animation that startHitAnimation sets.
     */
    private void onDefeated()
    {
        // Zeroing the segments turns later takeHit calls into no-ops; knockback.x then points away
        // from the player, +0.5 when the player is to the left.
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
        moveVelocity.x = 0;
        moveVelocity.y = 0;

        isDead = true;
        startHitAnimation();
        SoundManager.play(GameConfig.SOUND_DEATH);
    }
}
