/*
 * Runs a Spine-animated walker that paces at 2.5 per frame, starting toward the player. It
 * reverses when no ground lies just below its leading edge or a hazard or special tile is ahead.
 * Losing its last health segment, touching a player with the genie, or the boss finishing makes it
 * flee. Walking then stops and gravity arcs the walker away from the player until it drops below
 * the screen and raises the removal flag.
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

class WalkingEnemy extends GameObject
{
    private Vector3 gravity;
    /**
     * This is the signed walking speed: positive moves right, negative moves left, and it is zero
     * after flee().
     */
    float patrolSpeed;
    float bobOffset;
    Vector3 targetPosition;
    Bone rootBone;
    Vector3 worldPosition;

    public WalkingEnemy()
    {
    }

    public void setup(int type, float x, float y)
    {
    	this.type = type;
        position = new Vector3();
        velocity = new Vector3();

        // initSkeleton comes first because faceTarget flips the root bone's skeleton, and initBox
        // comes before setPosition, which reads the hitbox height.
        initSkeleton();
        initBox();
        setPosition(x, y);
        healthBar = new HealthBar(this,2);
        targetPosition = new Vector3();

        patrolSpeed = faceTarget(x);
        gravity = new Vector3();
        GameplayScreen.instance.addObject(this);
    }

    private void initBox()
    {
        state = 13;
        bounds = new Hitbox(this, direction, state);
        bobOffset = (bounds.getHeight() * 12.0f) / 100.0f;
    }

    private float faceTarget(float x)
    {
        int dir = 1;
        // This compares the player's world x (screen x plus scroll) with the raw spawn x, before
        // the tile centring in setPosition.
        if (GameplayScreen.player.position.x + GameplayScreen.levelMap.scrollX < x)
        {
            dir = -1;
            rootBone.getSkeleton().setFlipX(true);
        }
        else
        {
            rootBone.getSkeleton().setFlipX(false);
            dir = 1;
        }
        return dir * 2.5f;
    }

    private void setPosition(float x, float y)
    {
        worldPosition = new Vector3();
        worldPosition.x = TileMap.tileSize / 2 + x;
        // The walker is centred on the tile horizontally, with the hitbox bottom on the tile's
        // bottom edge.
        worldPosition.y = TileMap.tileSize + y - bounds.getHeight() / 2.0f;

        this.position.x = worldPosition.x - GameplayScreen.levelMap.scrollX;
        this.position.y = worldPosition.y - GameplayScreen.levelMap.scrollY;

    }

    private void initSkeleton()
    {
        SpineSkeleton spine = new SpineSkeleton(this, AssetLoader.walkerAtlas, AssetLoader.walkerData);
        map = new AnimationController2(this, spine);
        rootBone = spine.skeleton.findBone("root");
        map.play(MathUtils.registerString("walk"), false, -1);
        
        // advance the animation by three frames
        map.update();
        map.update();
        map.update();
    }

    @Override
    public void update()
    {
        healthBar.update();

        // Gravity stays zero until flee(), so velocity stays zero and only patrolSpeed moves the
        // walker before then.
        updateVelocity();
        worldPosition.x += velocity.x;
        worldPosition.y += velocity.y;

        if (patrolSpeed > 0)
        {
            worldPosition.x += patrolSpeed;
            // The ledge test probes the point at the leading edge, half a tile below the hitbox
            // bottom; no ground there turns the walker around.
            if (GameplayScreen.levelMap.findCollisionAt(worldPosition.x + bounds.getWidth() / 2.0f, worldPosition.y + bounds.getHeight() / 2.0f + TileMap.tileSize / 2, true) == null)
            {
                patrolSpeed = -patrolSpeed;
                rootBone.getSkeleton().setFlipX(true);
            }
            else if (GameplayScreen.levelMap.findHazardOrSpecial(worldPosition.x + bounds.getWidth() / 2.0f, worldPosition.y, true) != null)
            {
                // The hazard or special probe sits at the leading edge at body-centre height.
                patrolSpeed = -patrolSpeed;
                rootBone.getSkeleton().setFlipX(true);
            }
        }
        else if (patrolSpeed < 0)
        {
            worldPosition.x += patrolSpeed;
            if (GameplayScreen.levelMap.findCollisionAt(worldPosition.x - bounds.getWidth() / 2.0f, worldPosition.y + bounds.getHeight() / 2.0f + TileMapRenderer.tileSize / 2, true) == null)
            {
                patrolSpeed = Math.abs(patrolSpeed);
                rootBone.getSkeleton().setFlipX(false);
            }
            else if (GameplayScreen.levelMap.findHazardOrSpecial(worldPosition.x - bounds.getWidth() / 2.0f, worldPosition.y, true) != null)
            {
                patrolSpeed = Math.abs(patrolSpeed);
                rootBone.getSkeleton().setFlipX(false);
            }
        }

        position.x = worldPosition.x - GameplayScreen.levelMap.scrollX;
        position.y = worldPosition.y - GameplayScreen.levelMap.scrollY;

        // The walker is removed once it is dying and its screen y minus the hitbox height lies
        // past the screen's bottom edge.
        if (map.currentAnim == GameConfig.ANIM_DEATH && position.y - bounds.getHeight() > GameManager.screenHeight)
        {
            ObjectManager.removeFlag = true;
        }
        if (Boss.isFinished && map.currentAnim != GameConfig.ANIM_DEATH)
        {
            flee();
        }

        // The animation update sees position lowered by 12% of hitbox height; the position is
        // restored before the hitbox update.
        position.y += bobOffset;
        map.update();
        position.y -= bobOffset;
        bounds.update(this, direction, state);
    }

    private void updateVelocity()
    {
        // The sign of gravity.x picks the clamp, so sideways speed stays within 4 either way;
        // falling speed caps at 15.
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

    @Override
    public void paint(PolygonSpriteBatch g)
    {
        bounds.draw(g, this);
        SpineSkeleton.draw(g, map.spine.skeleton);
    }

    @Override
    public boolean collidedWith(GameObject e)
    {
        // Type 0 is cast to PlayerCharacter. With hasGenie the contact makes this walker flee;
        // otherwise the player takes the hit. A fleeing walker ignores the player.
        if (e.type == 0 && map.currentAnim != GameConfig.ANIM_DEATH)
        {
            if (((PlayerCharacter) e).hasGenie)
            {
                flee();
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

    }

    public void takeHit(Object sound)
    {
        // setup gives two segments: the first hit plays the sound and the second calls flee()
        // instead; at zero, further hits do nothing.
        if(healthBar.segmentCount > 0)
        {
            healthBar.segmentCount--;
            if(healthBar.segmentCount <= 0)
            {
                flee();
            }
            else
            {
                SoundManager.play(sound);
            }
        }
    }

    private void flee()
    {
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
        // Zeroing patrolSpeed stops the walk and the ledge checks, leaving only the gravity arc.
        patrolSpeed = 0;
        GameplayScreen.playerHit = true;
        map.play(GameConfig.ANIM_DEATH, false, 1);
        SoundManager.play(GameConfig.SOUND_DEFEAT);
    }

    @Override
    public void onEvent(int msgId, float param, String metaData)
    {

    }
}
