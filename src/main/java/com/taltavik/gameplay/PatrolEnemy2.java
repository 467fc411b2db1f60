/*
 * Drives a Spine-animated ground enemy through three states: patrol, leap and dead. A leap turns
 * toward the player but only moves after the turn animation sends an event through onEvent. It
 * ends when a ground probe lands the enemy, which returns it to patrol, and wall probes ahead stop
 * sideways motion mid-leap. Hits drain the health bar. Death launches the enemy in an arc away
 * from the player until it falls below the screen and raises the removal flag.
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
import com.taltavik.graphics.SpineSkeleton;

class PatrolEnemy2 extends GameObject
{
    
    final int STATE_PATROL = 101;
    final int STATE_LEAP = 102;
    final int STATE_DEAD = 103;
    
    int aiState;
    float leftLimit, rightLimit, bodyOffsetY;
    int stateTimer;
    int releaseEvent;
    /**
     * This is the width of the dead zone in faceTarget: 10% of screen width, read when the object
     * is built.
     */
    float turnMargin = GameManager.screenWidth * 10/100;
    Vector3 gravity;
    Bone rootBone;
    Vector3 worldPosition;
    Vector3[] probePoints;
    /**
     * x is the horizontal acceleration during the leap, with its sign set in startLeap. y is
     * per-frame gravity during the leap.
     */
    Vector3 leapAcceleration = new Vector3(0.15f, 0.75f);

    public PatrolEnemy2()
    {
    }

    public void setup(int type, float x, float y)
    {
    	this.type = type;
        position = new Vector3();
        velocity = new Vector3();

        // Order matters: setPosition needs the hitbox from initBox, and faceTarget needs both
        // rootBone and a screen position.
        initSkeleton();
        initBox();
        setPosition(x, y);
        // Type 160 has one health segment and keeps the walk animation from enterPatrol; other
        // types get two segments and play the run animation.
        if(type == 160)
        {
            healthBar = new HealthBar(this, 1);
        }
        else
        {
            healthBar = new HealthBar(this, 2);
            map.play(GameConfig.ANIM_RUN, false, -1);
        }
        releaseEvent = 0;
        gravity = new Vector3();
        faceTarget();
        probePoints = new Vector3[3];
        probePoints[0] = new Vector3();
        probePoints[1] = new Vector3();
        probePoints[2] = new Vector3();
        GameplayScreen.instance.addObject(this); 
    }

    private void initSkeleton()
    {
        SpineSkeleton spine = new SpineSkeleton(this, AssetLoader.patrolAtlas, AssetLoader.patrolData);
        map = new AnimationController2(this, spine);
        // Type is already set, so enterPatrol picks run or walk; it also zeroes stateTimer and
        // releaseEvent.
        enterPatrol();
        
        // advance the animation by three frames
        map.update();
        map.update();
        map.update();

        // The root bone's skeleton holds the horizontal flip used as facing: flipX true means
        // facing left.
        rootBone = spine.skeleton.findBone("root");
    }

    private void initBox()
    {
        state = 0;
        bounds = new Hitbox(this, direction, state);
        bodyOffsetY = (bounds.getHeight() * 18.0f) / 100.0f;
    }

    private void setPosition(float x, float y)
    {
    	worldPosition = new Vector3();
    	
        worldPosition.x = TileMap.tileSize / 2 + x;
        // The body is centred on the tile horizontally, with the hitbox bottom on the tile's
        // bottom edge.
        worldPosition.y = TileMap.tileSize + y - bounds.getHeight() / 2.0f;

        position.x = worldPosition.x - GameplayScreen.levelMap.scrollX;
        position.y = worldPosition.y - GameplayScreen.levelMap.scrollY;

        leftLimit = worldPosition.x - GameManager.screenWidth * 20 / 100;
        rightLimit = worldPosition.x + GameManager.screenWidth * 20 / 100;

    }

    @Override
    public void update()
    {
        healthBar.update();
        // Only type 159 counts patrol frames. The leap starts when stateTimer reaches 126.
        if (aiState == STATE_PATROL && type == 159)
        {
            stateTimer++;
            if (stateTimer > 125)
            {
                startLeap();
            }
        }
        else if (aiState == STATE_LEAP)
        {
            // Movement waits until onEvent sets releaseEvent during the turn animation. Until then
            // the enemy holds still.
            if (releaseEvent >= 1)
            {
                // apply leap movement
                if (rootBone.getSkeleton().getFlipX())
                {
                    velocity.x += leapAcceleration.x;
                    if (velocity.x >= 0)
                    {
                        velocity.x = 0;
                    }
                    worldPosition.x += velocity.x;
                }
                else
                {
                    velocity.x += leapAcceleration.x;
                    if (velocity.x <= 0)
                    {
                        velocity.x = 0;
                    }
                    worldPosition.x += velocity.x;
                }
                // Vertical speed starts at -18 and gains 0.75 a frame, so it turns downward after
                // about 24 frames; the fall is capped at 15.
                velocity.y += leapAcceleration.y;
                if (velocity.y >= 15.0f)
                    velocity.y = 15.0f;
                worldPosition.y += velocity.y;
                // falling enemy will land on ground
                landOnGround();
                // probe ahead in case the enemy runs into a wall
                updateProbes();
            }
        }
        else if (aiState == STATE_DEAD)
        {
            applyGravity();
            worldPosition.x += velocity.x;
            worldPosition.y += velocity.y;
        }
        position.x = worldPosition.x - GameplayScreen.levelMap.scrollX;
        position.y = worldPosition.y - GameplayScreen.levelMap.scrollY;

        // Type 160 re-faces the player every frame; the other types only turn at setup, when
        // leaping and when landing.
        if(type == 160)
        {
            faceTarget();
        }

        // The enemy is removed once it is dying and its screen y minus the hitbox height lies past
        // the screen's bottom edge.
        if(map.currentAnim == GameConfig.ANIM_DEATH && position.y - bounds.getHeight() > GameManager.screenHeight)
        {
            ObjectManager.removeFlag = true;

        }
        // When the boss is finished, any enemy not already dying dies; the animation check keeps
        // die() from repeating.
        if(Boss.isFinished && map.currentAnim != GameConfig.ANIM_DEATH)
        {
            die();
        }

        // The animation update sees position lowered by bodyOffsetY; the position is restored
        // before the hitbox update, so bounds use the unshifted position.
        position.y += bodyOffsetY;
        map.update();
        position.y -= bodyOffsetY;
        bounds.update(this, direction, state);
    }

    private void updateProbes()
    {
        if (rootBone.getSkeleton().getFlipX())
        {
            // The probes sit one hitbox width ahead of the centre, at the top, middle and bottom
            // of the hitbox, with coordinates cast to int.
            probePoints[0].x = (int) worldPosition.x - bounds.getWidth();
            probePoints[0].y = (int) worldPosition.y - bounds.getHeight() / 2.0f;
            probePoints[1].x = (int) worldPosition.x - bounds.getWidth();
            probePoints[1].y = (int) worldPosition.y;
            probePoints[2].x = (int) worldPosition.x - bounds.getWidth();
            probePoints[2].y = (int) worldPosition.y + bounds.getHeight() / 2.0f;
        }
        else
        {
            probePoints[0].x = (int) worldPosition.x + bounds.getWidth();
            probePoints[0].y = (int) worldPosition.y - bounds.getHeight() / 2.0f;
            probePoints[1].x = (int) worldPosition.x + bounds.getWidth();
            probePoints[1].y = (int) worldPosition.y; 
            probePoints[2].x = (int) worldPosition.x + bounds.getWidth();
            probePoints[2].y = (int) worldPosition.y + bounds.getHeight() / 2.0f;
        }
        CollisionResult hit = GameplayScreen.levelMap.findCollision(probePoints, true);
        if (hit != null)
        {
            velocity.x = 0;
            velocity.y = 5;
            if (rootBone.getSkeleton().getFlipX())
                worldPosition.x = hit.point.x + GameplayScreen.levelMap.scrollX + TileMap.tileSize + bounds.getWidth() / 2.0f;
            else
                worldPosition.x = hit.point.x + GameplayScreen.levelMap.scrollX - bounds.getWidth() / 2.0f;
        }
    }

    private void landOnGround()
    {
        CollisionResult pt = GameplayScreen.levelMap.findCollisionAt((int)worldPosition.x, (int)(worldPosition.y + bounds.getHeight() / 2.0f), true);
        if (pt != null)
        {
            velocity.x = 0;
            velocity.y = 0;
            // x snaps to the tile centre and the hitbox bottom rests on the hit point; re-entering
            // patrol restarts the 126-frame leap timer.
            worldPosition.x = pt.point.x + GameplayScreen.levelMap.scrollX + TileMap.tileSize/2;
            worldPosition.y = pt.point.y + GameplayScreen.levelMap.scrollY - bounds.getHeight() / 2.0f;
            enterPatrol();
            faceTarget();
        }
    }

    private void applyGravity()
    {
        // This is used only while dead. The sign of gravity.x picks which clamp applies, keeping
        // sideways speed within 4 either way; falling speed caps at 15.
        if (gravity.x > 0)
        {
            velocity.x += gravity.x;
            if (velocity.x > 4.0f)
            {
                velocity.x = 4.0f;
            }
        }
        else
        {
            velocity.x += gravity.x;
            if (velocity.x < -4.0f)
            {
                velocity.x = -4.0f;
            }
        }

        velocity.y += gravity.y;
        if (velocity.y > 15.0f)
        {
            velocity.y = 15.0f;
        }
    }

    private void faceTarget() // turn towards the player once it is beyond the margin
    {
        // Within turnMargin of the player on either side, facing is left unchanged; with width 800
        // the dead zone spans 80 pixels each side.
        if (position.x - turnMargin > GameplayScreen.player.position.x)
        {
            rootBone.getSkeleton().setFlipX(true);
        }
        else if (position.x + turnMargin < GameplayScreen.player.position.x)
        {
            rootBone.getSkeleton().setFlipX(false);
        }
    }

    /**
     * Faces the player and launches 18 up and 2 sideways in the facing direction. releaseEvent is
     * reset so movement waits for the turn event.
     */
    private void startLeap()
    {
        aiState = STATE_LEAP;
        map.play(GameConfig.ANIM_TURN, false, 1);
        faceTarget();
        if (rootBone.getSkeleton().getFlipX())
        {
            velocity.x = -2.0f;
            leapAcceleration.x = Math.abs(leapAcceleration.x);
        }
        else
        {
            velocity.x = 2.0f;
            leapAcceleration.x = - Math.abs(leapAcceleration.x);
        }
        velocity.y = -18.0f;
        releaseEvent = 0;
    }

    @Override
    public void paint(PolygonSpriteBatch g)
    {
        bounds.draw(g, this);
        SpineSkeleton.draw(g, map.spine.skeleton);
    }

    @Override
    public boolean collidedWith(GameObject e)
    {
        // Type 0 is cast to PlayerCharacter. With hasGenie the contact kills this enemy; otherwise
        // the player takes the hit. A dying enemy ignores the player.
        if (e.type == 0 && map.currentAnim != GameConfig.ANIM_DEATH)
        {
            if (((PlayerCharacter) e).hasGenie)
            {
                die();
            }
            else
            {
            	((PlayerCharacter) e).onEnemyHit(this);
            }
        }
        else if(e.type == 2001 && e.map.currentAnim == 0)
        {
            // Type 2001 only counts while its animation index is 0.
            takeHit(GameConfig.EVENT_HIT);
        }
        return false;
    }

    @Override
    public void onKey(int keyState)
    {
        if (keyState == GameConfig.ANIM_TURN)
        {
        }
        if (keyState == GameConfig.ENEMY_HIT) takeHit(GameConfig.EVENT_HIT);
    }

    public void takeHit(Object sound)
    {
        // At zero segments, further hits do nothing; the last segment calls die() instead of
        // playing the hit sound.
        if(healthBar.segmentCount > 0)
        {
            healthBar.segmentCount--;
            if(healthBar.segmentCount <= 0)
            {
                die();
            }
            else
            {
                SoundManager.play(sound);
            }
        }
    }

    private void die()
    {
        velocity.x = 0;
        healthBar.segmentCount = 0;
        // Sideways gravity pushes away from the player: a player to the left gives +0.5. The -8
        // kick with 0.5 a frame downward makes a hop of 16 frames before the fall.
        if(GameplayScreen.player.position.x < position.x)
        {
            gravity.x = 0.5f;
        }
        else
        {
            gravity.x = -0.5f;
        }
        gravity.y = 0.5f;
        velocity.y = -8.0f;
        rootBone.getSkeleton().setFlipY(false);
        GameplayScreen.playerHit = true;
        map.play(GameConfig.ANIM_DEATH, false, -1);
        aiState = STATE_DEAD;
        SoundManager.play(GameConfig.SOUND_DEFEAT);

    }

    /**
     * Resets the leap timer and the leap gate. Type 159 runs and the others walk.
     */
    private void enterPatrol()
    {
        aiState = STATE_PATROL;
        if (type == 159)
        {
            map.play(GameConfig.ANIM_RUN, false, -1);
        }
        else
        {
            map.play(GameConfig.ANIM_WALK, false, -1);
        }
        releaseEvent = 0;
        stateTimer = 0;
    }

    @Override
    public void onEvent(int msgId, float param, String metaData)
    {
        // Messages count only during ANIM_TURN. msgId 1 releases leap movement.
        if (map.currentAnim == GameConfig.ANIM_TURN)
        {
            // Any msgId of 1 or more opens the gate checked in update(); only 1 plays the turn
            // sound.
            releaseEvent = msgId;
            if (releaseEvent == 1)
            {
                SoundManager.play(GameConfig.SOUND_TURN);
            }
        }
    }
}
