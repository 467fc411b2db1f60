/*
 * Drives one boss through the four states kept in aiState. The boss idles at its spawn until the
 * player has been close long enough, homes in on the player, rests after landing a hit, and walks
 * back towards the point its BossHook holds. All movement changes anchorPos in world coordinates,
 * and each update rebuilds position from it minus the level scroll, so drawing and the hitbox
 * follow the anchor. init must run before update because it builds the anchor, animation, hitbox
 * and hook, and adds the hook to the active objects. BossHook moves bossPos and calls setState
 * when it is released.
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

/**
 * Boss that sleeps until the player comes near, then chases. anchorPos is the moving world
 * position and bossPos is the point the hook drags. aiState holds the behaviour state; state is
 * only for the hitbox.
 */
class BossEnemy extends GameObject
{
    /**
     * Length of one stepToward move in world units per update, set by updateAttack or updateChase
     * in the same frame before the step uses it.
     */
    float moveSpeed;
    float rHookRange;
    Vector3 bossPos;
    Vector3 anchorPos;

    BossHook hook;
    /**
     * Gap between stepStart and stepTarget, measured by the last stepToward before the anchor
     * moved.
     */
    float distance;

    /**
     * Counts updates spent near the player while waiting. It is not reset when the player walks
     * away, so separate visits add up.
     */
    private int wakeTimer;

    // States: 102 moves towards the player, 103 moves towards bossPos, 104 rests, 105 waits for the player
    int aiState;
    /**
     * Raised by any contact while the boss is in state 105.
     */
    public boolean waitForHit;
    float scale = 1.0f;

    public BossEnemy()
    {
        type = 45;
        position = new Vector3();
        velocity = new Vector3();
        stepTarget = new Vector2();
        stepStart = new Vector2();
    }

    public void init(float x, float y)
    {
        anchorPos = new Vector3();
        // Spawn coordinates are shifted by half a tile so the anchor sits on the tile's centre.
        anchorPos.x = TileMapRenderer.tileSize/2 + x;
        anchorPos.y = TileMapRenderer.tileSize/2 + y;

        // bossPos must exist before hook.init below, which places the hook on it; starting on the
        // anchor puts the hook at the spawn point.
        bossPos = new Vector3(anchorPos.x, anchorPos.y);

        position.x = anchorPos.x - GameplayScreen.levelMap.scrollX;
        position.y = anchorPos.y - GameplayScreen.levelMap.scrollY;

        map = new AnimationController(this);
        map.addAnimation(AssetLoader.bossFrames, 100);
        direction = 70;
        state = 70;
        bounds = new Hitbox(this, direction, state);

        aiState = 105;
        waitForHit = false;
        rHookRange = 5 * GameManager.screenWidth / 100;

        hook = new BossHook();
        // The 4500 passed here becomes the hook's type.
        hook.init(4500, this);
        ObjectManager.activeObjects.add(hook);
    }

    @Override
    public void update()
    {
        if(aiState == 105)
        {
            position.x = anchorPos.x - GameplayScreen.levelMap.scrollX;
            position.y = anchorPos.y - GameplayScreen.levelMap.scrollY;

            // Manhattan distance in screen coordinates, so on an 800-wide screen the threshold is
            // 320. Because the test is strictly greater than 125, the boss wakes on the 126th
            // counted update.
            if (MathUtils.manhattanDistance(position, GameplayScreen.player.position) < 40 * GameManager.screenWidth / 100)
            {
                wakeTimer++;
                if (wakeTimer > 125)
                {
                    map.play(0, false, -1);
                    this.setState(102);
                    wakeTimer = 0;
                }
            }

        } else
        {
            // Transitions run first so that the new state's action sets moveSpeed before stepToward
            // uses it this frame.
            updateTransitions();
            runStateAction();

            if (aiState == 104)
            {
                position.x = anchorPos.x - GameplayScreen.levelMap.scrollX;
                position.y = anchorPos.y - GameplayScreen.levelMap.scrollY;
            }

            if (aiState == 103)
            {
                // The anchor walks towards bossPos. When the gap measured before this step is
                // under 5 units, the boss goes back to waiting.
                stepTarget.x = bossPos.x;
                stepTarget.y = bossPos.y;
                stepStart.x = anchorPos.x;
                stepStart.y = anchorPos.y;
                stepToward();
                position.x = anchorPos.x - GameplayScreen.levelMap.scrollX;
                position.y = anchorPos.y - GameplayScreen.levelMap.scrollY;

                if (distance < 5.0f)
                {
                    this.setState(105);
                }
            } else if (aiState == 102)
            {
                // The target is the top of the player's hitbox above his x, turned into world
                // coordinates by adding the scroll. stepStart is the boss's screen position turned
                // back the same way.
                stepTarget.x = GameplayScreen.player.position.x + GameplayScreen.levelMap.scrollX;
                stepTarget.y = GameplayScreen.player.bounds.top + GameplayScreen.levelMap.scrollY;
                stepStart.x = position.x + GameplayScreen.levelMap.scrollX;
                stepStart.y = position.y + GameplayScreen.levelMap.scrollY;
                stepToward();
                position.x = anchorPos.x - GameplayScreen.levelMap.scrollX;
                position.y = anchorPos.y - GameplayScreen.levelMap.scrollY;
            } else
            {
                position.x = anchorPos.x - GameplayScreen.levelMap.scrollX;
                position.y = anchorPos.y - GameplayScreen.levelMap.scrollY;
            }
        }

        // Once the hook is released and the boss has dropped a full hitbox height below the
        // screen, the shared removal flag is raised and the hook reference is dropped.
        if (hook.released && position.y - bounds.getHeight() > GameManager.screenHeight)
        {
            ObjectManager.removeFlag = true;
            hook = null;
        }

        map.update();
        bounds.update(this, direction, state);
    }

    // Moves the anchor along the direction from stepStart to stepTarget
    private void stepToward()
    {
        // The heading is normalised so each step is moveSpeed long whatever the gap. A zero gap
        // skips the division and the anchor stays put. Example: from (0,0) to (30,40) the gap is
        // 50 and the heading is (0.6,0.8), so a speed of 2 moves the anchor by (1.2,1.6).
        Vector2 heading = Vector2.subtract(stepTarget, stepStart);
        distance = heading.length();
        if (distance != 0)
        {
            heading.x /= distance;
            heading.y /= distance;
        }
        anchorPos.x += heading.x * moveSpeed;
        anchorPos.y += heading.y * moveSpeed;
    }

    @Override
    public void paint(PolygonSpriteBatch g)
    {
        bounds.draw(g, this);
        Image.draw(g, map.frames[map.currentAnim][map.currentFrame], position.x - map.getWidth()/2, position.y - map.getHeight()/2);
    }

    @Override
    public boolean collidedWith(GameObject other)
    {
         // In state 105 contact only raises waitForHit, and the later branches are skipped, so
         // touching a sleeping boss has no other effect.
         if(aiState == 105)
         {
            waitForHit = true;
         }else if(other.type == 0 && aiState == 102)
        {
			// Touching the player counts only while he is in a hit reaction, running or sliding,
			// or standing. A player holding the genie sends the boss off towards bossPos instead
			// of taking damage.
			if(GameplayScreen.player.isInHitReaction() || GameplayScreen.player.isRunningOrSliding() || GameplayScreen.player.isStanding())
			{
				if(((PlayerCharacter)other).hasGenie)
				{
					setState(103);
				} else
				{
					// Damage the player
					setState(104);
					// This local shadows the field direction, so the hitbox's direction is
					// untouched. It becomes -1 when the boss is to the right of the player.
					int direction = 1;
		            if(position.x > GameplayScreen.player.position.x)
		                direction = -1;

		            GameplayScreen.player.takeDamage(false, 1, direction, 1);
				}
                
			} 
         
		} else if(other.type == 2001 && other.map.currentAnim == 0)
		{
		    // Reached in states 102, 103 and 104 when the other object is type 2001 playing
		    // animation 0; the boss then heads back towards bossPos.
		    setState(103);
		    SoundManager.play(GameConfig.SOUND_HIT);
		}
		return false;
    }

    @Override
    public void onKey(int t)
    {
    }

    @Override
    public void onEvent(int number, float time, String event)
    {
    }

    final int initialState = 102;

    int chargeTimer = 0;
    int attackTimer = 0;
    int waitTimer = 0;

    private boolean isPlayerActive()
    {
        // True while the player is running or sliding, standing, or sliding. It both holds the
        // boss in 102 and picks the chase speed.
        return GameplayScreen.player.isRunningOrSliding() || GameplayScreen.player.isStanding() || GameplayScreen.player.isSliding();
    }

    private boolean isAttackReady()
    {
        return attackTimer > 218;
    }

    private boolean isWaitOver()
    {
        return waitTimer > 62;
    }

    private void updateTransitions()
    {
        if(aiState == 102)
        {
            // Timers advance in runStateAction after this check, so the check sees last frame's
            // count. The boss therefore leaves 102 on its 220th update at the earliest, and only
            // if the player is not active. gameState 206 forces the switch at once.
            if ((!isPlayerActive() && isAttackReady()) || GameplayScreen.gameState == 206) {
                this.setState(103);
            }
        } else if(aiState == 103)
        {
            if(isPlayerActive())
            {
            }
        } else if(aiState == 104)
        {
            if(isWaitOver())
            {
                // Because of the same one-frame lag, a rest lasts 63 updates and the switch to 103
                // comes on the 64th.
                this.setState(103);
            }
        }
    }

    public void setState(int state)
    {
        // Entering a state resets that state's timer, and 105 resets all three. Unknown values
        // leave aiState unchanged.
        switch (state)
        {
            case 102:
                attackTimer = 0;
                this.aiState = state;
                break;
            case 103:
                this.aiState = state;
                break;
            case 104:
                waitTimer = 0;
                this.aiState = state;
                break;
            case 105:
                this.aiState = 105;
                chargeTimer = 0;
                attackTimer = 0;
                waitTimer = 0;
                break;
            default:
                break;
        }
    }

    private void runStateAction()
    {
        switch (aiState)
        {
            case 102:
                updateAttack();
                break;
            case 103:
                updateChase();
                break;
            case 104:
                updateWait();
                break;
            default:
        }
    }

    private void updateAttack()
    {
        attackTimer++;
        // Speed is 4 while cameraY is below 20% of CAMERA_RANGE and 2 otherwise.
        if(GameplayScreen.instance.cameraY < 20.0f * GameConfig.CAMERA_RANGE / 100.0f)
            moveSpeed = 4.0f;
        else moveSpeed = 2.0f;
    }

    private void updateChase()
    {
        if(isPlayerActive())
        {
            moveSpeed = 3.0f;
        } else moveSpeed = 2.0f;

        if(bounds.left < 0)
        {

        }
    }

    Vector2 stepTarget;
    Vector2 stepStart;

    private void updateWait()
    {
        waitTimer++;
    }
}
