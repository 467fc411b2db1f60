/*
 * A flying enemy drawn with a Spine skeleton and driven by a small state machine that is stepped
 * once per update. Ordinary bosses wait in the rise state. chooseSwoopTargets then plans four
 * waypoints from home and the player's level y; flyToTarget visits the first two and returnHome
 * the last two, which leads back to rise. Type 207 instead drifts sideways at a constant speed in
 * the retreat state. Once knockDown runs, applyKnockback replaces the AI until the boss falls off
 * screen and sets ObjectManager.removeFlag.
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

class SpineBoss extends GameObject {
	/**
	 * aiState values; paint and player contact act only in dive, swoop and retreat, so a rising
	 * boss is neither drawn nor harmful.
	 */
	final int stateRise = 101;
	final int stateDive = 102;
	final int stateSwoop = 103;
	final int stateRetreat = 104;

	/**
	 * Level coordinates; position is derived from it minus the scroll on each update.
	 */
	Vector3 worldPosition;

	Bone rootBone;

	int aiState;
	/**
	 * Counts updates spent in the rise state; the dive starts on the 63rd.
	 */
	int stateTimer;
	float topY;

	/**
	 * Planned by chooseSwoopTargets: waypointLeft and then waypointLeftLow during the dive,
	 * waypointRight and then waypointRetreat during the swoop.
	 */
	Vector3 waypointLeft;
	Vector3 waypointLeftLow;
	Vector3 waypointRetreat;
	Vector3 waypointRight;
	Vector3 homePosition;

	/**
	 * Marks which half of a state is running; set when the dive reaches waypointLeft and cleared
	 * when the swoop reaches waypointRight.
	 */
	boolean turnedAround;

	/**
	 * Added to velocity on each update of the knock-down fall.
	 */
	private Vector3 knockback;
	private Vector3 wobble;
	Vector3 smoothing = new Vector3(0.05f, 0.25f);
	/**
	 * Horizontal step per update in the retreat state; set only for type 207.
	 */
	private float moveSpeed;

	public SpineBoss() {
	}

	public void setup(int type, float startX, float startY) {
		this.type = type;
		position = new Vector3();
		velocity = new Vector3();
		// Must come first: choosing the start state and computeFacingSpeed both need map and
		// rootBone from here, and the choice reads the type stored just above.
		initSkeleton();
		// The collider is built before setInitialPosition because that method reads its height.
		initCollider();
		setInitialPosition(startX, startY);
		if (this.type == 207) {
			moveSpeed = computeFacingSpeed(startX);
		}
		healthBar = new HealthBar(this, 1);
		knockback = new Vector3();
		wobble = new Vector3();
		waypointLeft = new Vector3();
		waypointLeftLow = new Vector3();
		waypointRetreat = new Vector3();
		waypointRight = new Vector3();
		homePosition = new Vector3(startX, startY);
		GameplayScreen.instance.addObject(this);
	}

	private void initSkeleton() {
		SpineSkeleton s = new SpineSkeleton(this, AssetLoader.swoopEnemySpineAtlas, AssetLoader.swoopEnemySpineData);
		map = new AnimationController2(this, s);
		rootBone = s.skeleton.findBone("root");

		if (type == 207) {
			enterRetreatState();
		} else {
			enterRiseState();
		}
	}

	private void initCollider() {
		state = 0;
		bounds = new Hitbox(this, direction, state);
	}

	private void setInitialPosition(float startX, float startY) {
		worldPosition = new Vector3();
		worldPosition.x = TileMapRenderer.tileSize / 2 + startX;
		// Raises the start by 60% of the collider height; a height of 100 and startY 300 give 360.
		worldPosition.y = bounds.getHeight() * 60f / 100 + startY;
		position.x = worldPosition.x - GameplayScreen.levelMap.scrollX;
		position.y = worldPosition.y - GameplayScreen.levelMap.scrollY;
		topY = worldPosition.y + bounds.getHeight() / 2.0f;
	}

	@Override
	public void update() {
		healthBar.update();

		// While the knock-down animation is current, the AI states are skipped and applyKnockback
		// moves the boss and sets position itself.
		if (map.currentAnim == GameConfig.knockDownAnim) {
			applyKnockback();
			map.update();
			bounds.update(this, direction, state);
		} else {
			if (aiState == stateRise) {
				stateTimer++;
				if (stateTimer > 62) {
					chooseSwoopTargets();
				}
				// Pins the boss at 110% of the screen height in screen terms, so it follows the
				// camera until the dive begins.
				worldPosition.y = (GameManager.screenHeight * 110 / 100) + GameplayScreen.levelMap.scrollY;
			} else if (aiState == stateDive) {
				flyToTarget();
			} else if (aiState == stateSwoop) {
				returnHome();
			} else if (aiState == stateRetreat) {
				worldPosition.x += moveSpeed;
			}
			position.x = worldPosition.x - GameplayScreen.levelMap.scrollX;
			position.y = worldPosition.y - GameplayScreen.levelMap.scrollY;
			map.update();
			bounds.update(this, direction, state);
		}
	}

	private void flyToTarget() {
		if (!turnedAround) {
			Vector2 diff = Vector2.subtract(waypointLeft, worldPosition);
			float length = diff.length();
			// Normalizing makes each update move exactly 7 units; the zero check avoids dividing
			// by zero when the boss is already on the target.
			if (length != 0) {
				diff.x /= length;
				diff.y /= length;
			}
			worldPosition.x += diff.x * 7;
			worldPosition.y += diff.y * 7;
			// The 10-unit arrival radius is larger than the 7-unit step, so a straight approach
			// always lands inside it.
			if (length < 10) {
				turnedAround = true;
			}
			rotation = MathUtils.lerp(rotation, 10, 0.05f);
		} else {
			Vector2 diff = Vector2.subtract(waypointLeftLow, worldPosition);
			float length = diff.length();
			if (length != 0) {
				diff.x /= length;
				diff.y /= length;
			}
			worldPosition.x += diff.x * 5;
			worldPosition.y += diff.y * 5;
			if (length < 10) {
				aiState = stateSwoop;
			}
			rotation = MathUtils.lerp(rotation, 10, 0.05f);
		}
	}

	private float computeFacingSpeed(float startX) {
		int dir;
		// Compares the player's level x with the spawn x; a player at level x 100 with startX 400
		// gives -2.5 and a flipped skeleton, moving the boss toward the player.
		if (GameplayScreen.player.position.x + GameplayScreen.levelMap.scrollX < startX) {
			dir = -1;
			rootBone.getSkeleton().setFlipX(true);
		} else {
			rootBone.getSkeleton().setFlipX(false);
			dir = 1;
		}
		return dir * 2.5f;
	}

	private void returnHome() {
		if (turnedAround) {
			Vector2 diff = Vector2.subtract(waypointRight, worldPosition);
			float length = diff.length();

			if (length != 0) {
				diff.x /= length;
				diff.y /= length;
			}
			worldPosition.x += diff.x * 6;
			worldPosition.y += diff.y * 6;

			if (length < 10) {
				turnedAround = false;
			}
			rotation = MathUtils.lerp(rotation, -36, 0.07f);
		} else {
			// The retreat target's y is reset every update to 115% of the screen height, so it
			// follows the camera. The state ends at 105%, before that target is reached, and
			// clears stateTimer to rerun the 63-update wait.
			waypointRetreat.y = (GameManager.screenHeight * 115 / 100) + GameplayScreen.levelMap.scrollY;
			Vector2 diff = Vector2.subtract(waypointRetreat, worldPosition);
			float length = diff.length();
			if (length != 0) {
				diff.x /= length;
				diff.y /= length;
			}
			worldPosition.x += diff.x * 8;
			worldPosition.y += diff.y * 8;
			if (worldPosition.y - GameplayScreen.levelMap.scrollY > GameManager.screenHeight * 105 / 100) {
				aiState = stateRise;
				stateTimer = 0;
			}
			rotation = MathUtils.lerp(rotation, -36, 0.07f);
		}
	}

	private void applyKnockback() {
		// knockback.x is ±0.5 from knockDown, and velocity.x starts where the last dive left it
		// (±6, or 0 if the boss never dived). For example, 6 with -0.5 falls by 0.5 per update
		// down to the -4 clamp, while 6 with 0.5 is clamped to 4 at once.
		if (knockback.x > 0) {
			velocity.x += knockback.x;
			if (velocity.x > 4) {
				velocity.x = 4f;
			}
		} else {
			velocity.x += knockback.x;
			if (velocity.x < -4) {
				velocity.x = -4f;
			}
		}
		// velocity.y starts at -8 from knockDown and grows by 0.5 per update; it reaches 0 after
		// 16 updates and the cap of 15 after 46.
		velocity.y += knockback.y;
		if (velocity.y > 15) {
			velocity.y = 15;
		}
		worldPosition.x += velocity.x;
		worldPosition.y += velocity.y;
		position.x = worldPosition.x - GameplayScreen.levelMap.scrollX;
		position.y = worldPosition.y - GameplayScreen.levelMap.scrollY;
		// Removal waits until the boss is a full collider height past the screen-height edge.
		if (map.currentAnim == GameConfig.knockDownAnim && position.y - bounds.getHeight() > GameManager.screenHeight) {
			ObjectManager.removeFlag = true;
		}
	}

	/**
	 * Toggling the skeleton's flipX alternates between two waypoint sets, both left of home. One goes out to
	 * 5, 7.5 and 10 tiles and retreats at 14; the other goes 10, 7.5, 5 and retreats home.
	 * Waypoint y values follow the player's level y at dive start.
	 */
	private void chooseSwoopTargets() {
		aiState = stateDive;
		map.play(GameConfig.diveAnim, false, -1);
		rootBone.getSkeleton().setFlipX(!rootBone.getSkeleton().getFlipX());
		if (rootBone.getSkeleton().getFlipX()) {
			waypointLeft.x = homePosition.x - TileMapRenderer.tileSize * 5;
			waypointLeft.y = GameplayScreen.player.position.y + GameplayScreen.levelMap.scrollY;
			waypointLeftLow.x = homePosition.x - TileMapRenderer.tileSize * 7.5f;
			waypointLeftLow.y = GameplayScreen.player.position.y + GameplayScreen.levelMap.scrollY - TileMapRenderer.tileSize;
			waypointRight.x = homePosition.x - TileMapRenderer.tileSize * 10;
			waypointRight.y = GameplayScreen.player.position.y + GameplayScreen.levelMap.scrollY;
			waypointRetreat.x = homePosition.x - TileMapRenderer.tileSize * 14;
			waypointRetreat.y = (GameplayScreen.levelMap.scrollY + GameManager.screenHeight * 120 / 100);
			rotation = 75;
			// velocity is read only by applyKnockback, so this gives a later knock-down its
			// starting horizontal speed.
			velocity.x = -6;
			velocity.y = -10;
			wobble.x = 0.1f;
			wobble.y = 0.4f;
		} else {
			waypointLeft.x = homePosition.x - TileMapRenderer.tileSize * 10;
			waypointLeft.y = GameplayScreen.player.position.y + GameplayScreen.levelMap.scrollY;
			waypointLeftLow.x = homePosition.x - TileMapRenderer.tileSize * 7.5f;
			waypointLeftLow.y = GameplayScreen.player.position.y + GameplayScreen.levelMap.scrollY - TileMapRenderer.tileSize;
			waypointRight.x = homePosition.x - TileMapRenderer.tileSize * 5;
			waypointRight.y = GameplayScreen.player.position.y + GameplayScreen.levelMap.scrollY;
			waypointRetreat.x = homePosition.x;
			waypointRetreat.y = GameplayScreen.levelMap.scrollY + GameManager.screenHeight * 120 / 100;
			rotation = 75;
			velocity.x = 6;
			velocity.y = -10;
			wobble.x = -0.1f;
			wobble.y = 0.4f;
		}
	}

	@Override
	public void paint(PolygonSpriteBatch spriteBatch) {
		if (aiState == stateDive || aiState == stateSwoop || aiState == stateRetreat) {
			bounds.draw(spriteBatch, this);
			SpineSkeleton.draw(spriteBatch, map.spine.skeleton);
		}
	}

	@Override
	public boolean collidedWith(GameObject other) {
		// type 0 is the player
		if (other.type == 0 && (aiState == stateDive || aiState == stateSwoop || aiState == stateRetreat) && !(map.currentAnim == GameConfig.knockDownAnim)) {
			final PlayerCharacter player = (PlayerCharacter) other;
			if (player.hasGenie) {
				knockDown();
			} else {
				player.onEnemyHit(this);
			}
		} else if (other.type == 2001 && other.map.currentAnim == 0) {
			countHits(GameConfig.hitSound);
		}
		return false;
	}

	public void countHits(Object sound) {
		// Each hit removes one segment; the last one knocks the boss down instead of playing the
		// hit sound, and once the count is at zero further hits do nothing.
		if (healthBar.segmentCount > 0) {
			healthBar.segmentCount--;
			if (healthBar.segmentCount <= 0) {
				knockDown();
			} else {
				SoundManager.play(sound);
			}
		}
	}

	private void knockDown() {
		// Zeroing the segments also stops countHits from acting again after a knock-down caused by
		// the player.
		healthBar.segmentCount = 0;
		// The knockback pushes away from the player; a player left of the boss gives +0.5.
		if (GameplayScreen.player.position.x < position.x) {
			knockback.x = 0.5f;
		} else {
			knockback.x = -0.5f;
		}
		knockback.y = 0.5f;
		velocity.y = -8;
		rootBone.getSkeleton().setFlipY(false);
		GameplayScreen.alerted = true;
		map.play(GameConfig.knockDownAnim, false, -1);
		SoundManager.play(GameConfig.knockDownSound);
	}

	@Override
	public void onKey(int keyCode) {
	}

	private void enterRiseState() {
		aiState = stateRise;
		map.play(GameConfig.riseAnim, false, -1);
		// Three immediate updates advance the new animation before the first paint;
		// enterRetreatState does the same.
		map.update();
		map.update();
		map.update();
		stateTimer = 0;
	}

	private void enterRetreatState() {
		aiState = stateRetreat;
		map.play(GameConfig.retreatAnim, false, -1);
		map.update();
		map.update();
		map.update();
	}

	@Override
	public void onEvent(int animationId, float time, String eventName) {
	}
}
