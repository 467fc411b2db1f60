/*
 * Holds, and later drops, the point the boss is dragged towards. Every update adds acceleration to
 * velocity, moves the boss's bossPos by that velocity and puts the hook on it in screen
 * coordinates. Until release the hook hangs on a chain drawn up past the top of the screen.
 * release, triggered by a genie-holding player or a type 2001 hit, throws the hook away from the
 * player, marks the enemy defeated and sends the boss to state 103.
 */
package com.taltavik.gameplay;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.engine.AnimationController;
import com.taltavik.engine.GameManager;
import com.taltavik.engine.GameObject;
import com.taltavik.engine.Hitbox;
import com.taltavik.engine.ObjectManager;
import com.taltavik.engine.Vector3;
import com.taltavik.graphics.Image;

class BossHook extends GameObject
{
    BossEnemy boss;
    Vector3 acceleration;
    public boolean released;
    public BossHook()
    {
    }

    public void init(int id, BossEnemy boss)
    {
        // The id given by the boss becomes this object's type.
        type = id;
        position = new Vector3();
        acceleration = new Vector3();
        velocity = new Vector3();

        this.boss = boss;

        map = new AnimationController(this);
        map.addAnimation(AssetLoader.hookFrames, 100);

        position.x = boss.bossPos.x - GameplayScreen.levelMap.scrollX;
        position.y = boss.bossPos.y - GameplayScreen.levelMap.scrollY;
        bounds = new Hitbox(this, direction, state);

        released = false;
    }

    @Override
    public void update()
    {
        // acceleration is added every frame. x is clamped to ±3 in the direction of the push, and
        // falling speed is capped at 7.
        velocity.x += acceleration.x;

        // Only the side that matches the push is clamped. After release the speed grows by 0.5 per
        // update and reaches 3 after six updates.
        if(acceleration.x < 0)
        {
            if (velocity.x < -3)
            {
                velocity.x = -3;
            }
        } else if (velocity.x > 3)
        {
            velocity.x = 3;
        }

        velocity.y += acceleration.y;
        // After release the upward -8 shrinks by 0.5 per update, turns into a fall after 16
        // updates and reaches the cap of 7 after 30.
        if(velocity.y > 7)
        {
            velocity.y = 7;
        }

        // The hook moves bossPos itself, so the boss, which reads bossPos, follows the hook's
        // path.
        boss.bossPos.x += velocity.x;
        boss.bossPos.y += velocity.y;

        position.x = boss.bossPos.x - GameplayScreen.levelMap.scrollX;
        position.y = boss.bossPos.y - GameplayScreen.levelMap.scrollY;

        if (released && position.y - bounds.getHeight() > GameManager.screenHeight)
        {
            ObjectManager.removeFlag = true;
        }


        map.update();
        bounds.update(this, direction, state);
    }

    @Override
    public void paint(PolygonSpriteBatch g)
    {
        bounds.draw(g, this);
        if (!released)
        {
            // Draw the chain links from the hook up to the top of the screen
            float hookLeft = (boss.bossPos.x - GameplayScreen.levelMap.scrollX) - (AssetLoader.hookFrames[0].getWidth()/2);
            // Links are counted by stepping up one chain height at a time from the hook's top edge
            // until the point is a hook height above the screen top. Example: hook centred at y
            // 300, hook 40 high, links 20 high: counting starts at 280 and stops after 17 steps.
            float chainTop = (boss.bossPos.y - GameplayScreen.levelMap.scrollY) - (AssetLoader.hookFrames[0].getHeight()/2);
            int linkCount = 0;
            while (chainTop >= -AssetLoader.hookFrames[0].getHeight())
            {
                chainTop = chainTop - AssetLoader.hookChain.getHeight();
                linkCount++;
            }
            for (int i = 1; i <= linkCount; i++)
            {
                // Each link is centred on the hook's x, and its y rises one chain height per
                // index. The hook is drawn afterwards, on top of the chain.
                Image.draw(g, AssetLoader.hookChain, (boss.bossPos.x - GameplayScreen.levelMap.scrollX) - (AssetLoader.hookChain.getWidth()/2), (boss.bossPos.y - GameplayScreen.levelMap.scrollY) - (AssetLoader.hookChain.getHeight()* i));
            }
        }
        Image.draw(g, map.frames[map.currentAnim][map.currentFrame], (position.x - map.getWidth()/2), (position.y - map.getHeight()/2));
    }

    @Override
    public void onKey(int t)
    {
    }

    @Override
    public void onEvent(int number, float time, String event)
    {
    }

    @Override
    public boolean collidedWith(GameObject other)
    {
        // The player frees the hook only while holding a sub object. A type 2001 hit frees it at
        // any time until it is released.
        if(other.type == 0 && !released)
        {
            // The cast relies on type 0 objects being PlayerCharacter. The !released checks keep
            // release from running a second time.
            if(((PlayerCharacter)other).hasGenie)
                release();
        } else if(other.type == 2001 && other.map.currentAnim == 0 && !released)
        {
            release();
            SoundManager.play(GameConfig.SOUND_HIT);
        }
        return false;
    }

    public void release()
    {
        // The push is away from the player: a player to the left of the hook gives +0.5.
        if(GameplayScreen.player.position.x < position.x)
        {
            acceleration.x = 0.5f;
        } else
        {
            acceleration.x = -0.5f;
        }

        acceleration.y = 0.5f;
        velocity.y = -8;
        released = true;
        GameplayScreen.enemyDefeated = true;
        boss.setState(103);
        SoundManager.play(GameConfig.SOUND_DEFEAT);
    }
}
