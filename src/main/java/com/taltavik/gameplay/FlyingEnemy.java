/*
 * A ground-patrolling enemy that walks back and forth, reverses at ledges and hazards, loses
 * health segments when hit, and on death is flung in an arc until it falls below the screen and is
 * flagged for removal. init must run setupAnimation, createHitbox and updatePosition in that
 * order: computeDirection needs rootBone, and updatePosition reads the hitbox height. Each update
 * moves the enemy in world coordinates, then derives screen coordinates by subtracting the level
 * scroll. The static hazardCount is shared by all instances and gates the shared enemy loop sound.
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
import com.taltavik.graphics.Log;
import com.taltavik.graphics.SpineSkeleton;

public class FlyingEnemy extends GameObject {

    Bone rootBone;
    /**
     * Raised when a non-192 enemy is set up or a 192 starts walking, and lowered only when a dying
     * 191 or 198 leaves the bottom of the screen; resetHazardCount zeroes it.
     */
    public static int hazardCount;
    Vector3 worldPosition;
	/**
	 * velocityX is the patrol speed, kept apart from velocity, which only carries the death arc;
	 * the bounds sit 30% of screen width either side of the spawn x, e.g. 240 for an 800-wide
	 * screen.
	 */
	float leftBound, rightBound, velocityX;
	Vector3 secondaryVelocity;
	private Vector3 acceleration;
    /**
     * Dead zone for faceTarget: 10% of screen width, e.g. 80 on an 800-wide screen.
     */
    private float edgeMargin = GameManager.screenWidth * 10 / 100;

    public static void resetHazardCount() {
        hazardCount = 0;
    }

    public void init(int type, float positionX, float positionY) {
        this.type = type;
        position = new Vector3();
        velocity = new Vector3();
		setupAnimation(positionX);
        createHitbox();
        updatePosition(positionX, positionY);
		
        // Type 192 gets five hits, 198 two, every other type four; takeHit counts these down.
        if (this.type == 192) {
            healthBar = new HealthBar(this, 5);
        } else if (this.type == 198) {
            healthBar = new HealthBar(this, 2);
			// Type 198 is moved down by 30% of its animation height in world space, so its screen
			// y must be recomputed from the new world y.
			worldPosition.y += map.getHeight() * 0.3f;
			position.y = worldPosition.y - GameplayScreen.levelMap.scrollY;
        } else {
            healthBar = new HealthBar(this, 4);
        }
		
		Log.print("position       bore   "+position);

        secondaryVelocity = new Vector3();
        // Acceleration stays zero until die sets it, so velocity does not move a living enemy.
        acceleration = new Vector3();
        GameplayScreen.instance.addObject(this);
    }

    private void createHitbox() {
        state = 0;
        bounds = new Hitbox(this, direction, state);
    }

    private void updatePosition(float positionX, float positionY) {
        worldPosition = new Vector3();
        // Centres the enemy in its tile horizontally and offsets it vertically by one tile minus
        // half the hitbox height.
        worldPosition.x = TileMap.tileSize / 2 + positionX;
        worldPosition.y = TileMap.tileSize + positionY - bounds.getHeight() / 2.0f;
        position.x = worldPosition.x - GameplayScreen.levelMap.scrollX;
        position.y = worldPosition.y - GameplayScreen.levelMap.scrollY;
        leftBound = worldPosition.x - GameManager.screenWidth * 30 / 100;
        rightBound = worldPosition.x + GameManager.screenWidth * 30 / 100;
    }

    private void setupAnimation(float positionX) {
        SpineSkeleton skeleton = new SpineSkeleton(this, AssetLoader.flyingEnemyAtlas, AssetLoader.flyingEnemyData);
        map = new AnimationController2(this, skeleton);

        rootBone = skeleton.skeleton.findBone("root");

        if (type == 192) {
            // Type 192 stands idle with no patrol speed until a hit turns it into a walker.
            map.play(GameConfig.ANIM_IDLE, false, -1);
			velocityX = 0;
        } else if (type == 198) {
            hazardCount += 1;
            map.play(GameConfig.ANIM_WALK, false, -1);
			// Moves at 0.7 of the base speed, 3.5 per frame, with the animation running 1.7 times
			// faster.
			velocityX = computeDirection(positionX) * 0.7f;
			skeleton.timeScale = 1.7f;
        } else {
            hazardCount += 1;
            map.play(GameConfig.ANIM_WALK, false, -1);
			velocityX = computeDirection(positionX);
        }
        map.update();
        map.update();
    }

    private float computeDirection(float positionX) {
        int dir = 1;
        // Compares the player's world x (screen x plus scrollX) with the spawn x. For example,
        // player at screen 100 with scroll 400 is at world 500; a spawn at 600 gives -5 and flipX
        // false.
        if (GameplayScreen.player.position.x + GameplayScreen.levelMap.scrollX < positionX) {
            dir = -1;
            rootBone.getSkeleton().setFlipX(false);
        } else {
            rootBone.getSkeleton().setFlipX(true);
        }
        return dir * 5;
    }

    @Override
    public void update() {
        healthBar.update();
		updateVelocity();
        // Nonzero only after die; the patrol step below uses velocityX instead.
        worldPosition.x += velocity.x;
        worldPosition.y += velocity.y;

		// turn around at the end of the ground or in front of an obstacle
		if(velocityX > 0) {
			worldPosition.x += velocityX;
			// Probes just below the leading edge, half a tile under the hitbox bottom: no ground
			// tile there means a ledge, so the enemy turns. Otherwise a hazard or special tile
			// level with the body also turns it.
			if(GameplayScreen.levelMap.findCollisionAt(worldPosition.x + bounds.getWidth()/2.0f, worldPosition.y+bounds.getHeight()/2.0f + TileMap.tileSize/2, true) == null) {
					velocityX = -velocityX;
					rootBone.getSkeleton().setFlipX(false);
				} else if(GameplayScreen.levelMap.findHazardOrSpecial(worldPosition.x + bounds.getWidth()/2.0f, worldPosition.y, true) != null) {
					velocityX = -velocityX;
					rootBone.getSkeleton().setFlipX(false);

				}
		} else if(velocityX < 0) {
			worldPosition.x += velocityX;
			if(GameplayScreen.levelMap.findCollisionAt(worldPosition.x - bounds.getWidth()/2.0f, worldPosition.y+bounds.getHeight()/2.0f + TileMap.tileSize/2, true) == null) {
				// Math.abs makes the speed positive again while keeping its magnitude.
				velocityX = Math.abs(velocityX);
				rootBone.getSkeleton().setFlipX(true);
			} else if(GameplayScreen.levelMap.findHazardOrSpecial(worldPosition.x - bounds.getWidth()/2.0f, worldPosition.y, true) != null) {
				velocityX = Math.abs(velocityX);
				rootBone.getSkeleton().setFlipX(true);
			}
		}

        position.x = worldPosition.x - GameplayScreen.levelMap.scrollX;
        position.y = worldPosition.y - GameplayScreen.levelMap.scrollY;
		// Type 191 starts the loop when it is on screen, alive and the game state is 203; type 198
		// also needs to be the only counted walker.
		if (!SoundManager.isSoundPlaying(GameConfig.SOUND_ENEMY_LOOP) && type == 191 && map.currentAnim != GameConfig.ANIM_DIE && GameplayScreen.gameState == 203 && position.x > 0 && position.x < GameManager.screenWidth) {
            SoundManager.play(GameConfig.SOUND_ENEMY_LOOP);
        }
        if (!SoundManager.isSoundPlaying(GameConfig.SOUND_ENEMY_LOOP) && type == 198 && map.currentAnim != GameConfig.ANIM_DIE && GameplayScreen.gameState == 203 && hazardCount == 1 && position.x > 0 && position.x < GameManager.screenWidth) {
            SoundManager.play(GameConfig.SOUND_ENEMY_LOOP);
        }
        if (position.x <= 0 || position.x >= GameManager.screenWidth) {
            SoundManager.stop(GameConfig.SOUND_ENEMY_LOOP);
        }
        // A dying enemy is removed once it has fallen more than its own height past the bottom
        // edge of the screen.
        if (map.currentAnim == GameConfig.ANIM_DIE && (position.y - bounds.getHeight() > GameManager.screenHeight)) {
            if (type == 198 || type == 191) {
                hazardCount -= 1;
            }
            ObjectManager.removeFlag = true;
        }

        if (type == 192) {
            faceTarget();
        }

        // When the boss is finished, every remaining live enemy is killed.
        if (Boss.isFinished && map.currentAnim != GameConfig.ANIM_DIE) {
            die();
        }
                if(type == 198) {
                    rootBone.setScale(0.5f);
                }
		map.update();
        bounds.update(this, direction, state);
    }
	
	private void updateVelocity() {
        // Horizontal speed is clamped to ±4 and downward speed capped at 15. After die, a push of
        // 0.5 per frame reaches 4 in 8 frames; vertical speed climbs from -8 to 0 in 16 frames and
        // reaches the cap after 46.
        if (acceleration.x > 0) {
            velocity.x += acceleration.x;
            if (velocity.x > 4) {
                velocity.x = 4;
            }
        } else {
            velocity.x += acceleration.x;
            if (velocity.x < -4) {
                velocity.x = -4;
            }
        }

        velocity.y += acceleration.y;

        if (velocity.y > 15) {
            velocity.y = 15;
        }
    }

    private void faceTarget() {
        // Flips to face the player only when the player is outside the edgeMargin dead zone, so a
        // player standing close does not make it flicker back and forth.
        if (position.x - edgeMargin > GameplayScreen.player.position.x) {
            rootBone.getSkeleton().setFlipX(false);
        } else if (position.x + edgeMargin < GameplayScreen.player.position.x) {
            rootBone.getSkeleton().setFlipX(true);
        }
    }

    @Override
    public void paint(PolygonSpriteBatch batch) {
		bounds.draw(batch, this);
        SpineSkeleton.draw(batch, map.spine.skeleton);
    }

    @Override
    public boolean collidedWith(GameObject other) {

        // Hits from this object are ignored once the enemy is playing its death animation.
        if (other.type == 0 && map.currentAnim != GameConfig.ANIM_DIE) {
            // Type 0 is cast to PlayerCharacter; with hasGenie the enemy dies, otherwise the
            // player takes the hit.
            if (((PlayerCharacter) other).hasGenie) {
                die();
            } else {
                ((PlayerCharacter) other).onEnemyHit(this);
            }
        }
		else if(other.type == 2001) {
			// An object of type 2001 counts as a hit only while its current animation is 0.
			if(other.map.currentAnim == 0)
				onKey(GameConfig.KEY_HIT);
		}
		
        // Always returns false, whichever branch ran.
        return false;
    }

    @Override
    public void onKey(int keyType) {
        if (keyType == GameConfig.ENEMY_HIT || keyType == GameConfig.KEY_HIT) takeHit(GameConfig.SOUND_HIT);
    }

    @Override
    public void onEvent(int messageID, float x, String y) {

    }

    /**
     * Type 192 dies under a power-up and otherwise becomes a type 191 walker. Other types lose one
     * segment per hit. A count already at zero returns early, so an enemy that has already died
     * is not killed again.
     */
    public void takeHit(Object sound) {
        if (type == 192) {
            if (PlayerCharacter.powerUpActive) {
                die();
            } else {
                startWalking();
            }
        } else {
            if (healthBar.segmentCount > 0) {
                healthBar.segmentCount--;
            } else {
                return;
            }
            if (healthBar.segmentCount <= 0) {
                die();
            } else {
                SoundManager.play(sound);
            }
        }
    }

    /**
     * Turning into type 191 makes this enemy count toward hazardCount, use the walker loop-sound
     * rule and be decremented when it is removed.
     */
    private void startWalking() {
        map.play(GameConfig.ANIM_WALK, false, -1);
		velocityX = computeDirection(worldPosition.x);
		type = 191;
		hazardCount += 1;
        if (!SoundManager.isSoundPlaying(GameConfig.SOUND_ENEMY_LOOP)) {
            SoundManager.play(GameConfig.SOUND_ENEMY_LOOP);
        }
    }

    private void die() {
        SoundManager.stop(GameConfig.SOUND_ENEMY_LOOP);
        // Zeroing the count makes later takeHit calls return early.
        healthBar.segmentCount = 0;
        // The push points away from the player: a player to the left gives +0.5, which drives the
        // enemy to the right.
        if (GameplayScreen.player.position.x < position.x) {
            acceleration.x = 0.5f;
        } else {
            acceleration.x = -0.5f;
        }

        acceleration.y = 0.5f;
        // Launches the enemy upward; acceleration.y then pulls it back down at 0.5 per frame.
        velocity.y = -8.0f;
        rootBone.getSkeleton().setFlipY(false);
		velocityX = 0;
		GameplayScreen.enemyDefeated = true;
        map.play(GameConfig.ANIM_DIE, false, -1);
        SoundManager.play(GameConfig.SOUND_ENEMY_DIE);
    }
}
