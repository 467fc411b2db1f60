/*
 * Builds enemies with the init or setup call the level's spawner uses and drives them through
 * update and collidedWith in a booted level. stone() makes a projectile at the player's position,
 * and that projectile is what damages enemies in these tests. Positions are given in whole tiles
 * of 48 px.
 */
package com.taltavik.gameplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.taltavik.GameplayTest;

/**
 * Enemies and bosses, built as the level's spawner builds them, in level 1-1 of episode 1 (ground on
 * row 3, the player at column 2), and driven through their own update and contact code.
 */
@RunWith(RobolectricTestRunner.class)
public class EnemyTest {
	private static final int TILE = 48;

	/** A stone as the player throws it. */
	private static Projectile stone() {
		Projectile stone = new Projectile();
		stone.initProjectile(GameplayScreen.player.position.x, GameplayScreen.player.position.y, true);
		return stone;
	}

	@Test
	public void aDefeatedBirdAndAReleasedHookIgnoreFurtherContact() {
		GameplayTest.bootToLevel();
		PlayerCharacter player = GameplayScreen.player;
		int health = player.healthBar.segmentCount;

		// two stones defeat the large bird; the player then runs into it as it falls away
		Bird bird = new Bird();
		bird.init(208, 6 * TILE, 2 * TILE);
		bird.collidedWith(stone());
		bird.collidedWith(stone());
		// Two stones are enough to switch the bird to its defeat animation. The player's contact
		// after that must leave the health segment count unchanged.
		assertEquals(GameConfig.ANIM_DEFEAT, bird.map.currentAnim);
		bird.collidedWith(player);
		assertEquals(health, player.healthBar.segmentCount);

		// a stone frees the boss's hook, which flies up; a second stone on its way neither relaunches it
		// nor sends the boss (gone on to rest) back to it
		BossEnemy boss = new BossEnemy();
		boss.init(8 * TILE, 0);
		boss.hook.collidedWith(stone());
		for (int i = 0; i < 10; i++)
			boss.hook.update();
		// The hook's vertical speed after ten updates of flight. The second stone must leave it
		// exactly as it is.
		float rise = boss.hook.velocity.y;
		// State 104 is set before the second stone lands, and aiState must still read 104
		// afterwards.
		boss.setState(104);
		boss.hook.collidedWith(stone());
		assertEquals(rise, boss.hook.velocity.y, 0f);
		assertEquals(104, boss.aiState);
	}

	@Test
	public void theChargingBossIsNotInterruptedByAJump() {
		GameplayTest.bootToLevel();
		PlayerCharacter player = GameplayScreen.player;
		// bossState is static, so this choice holds for every Boss built after it.
		Boss.bossState = 106; // world 6's fighting style
		Boss boss = new Boss();
		boss.initialize(150, 6 * TILE, 2 * TILE);

		// the player level with the boss and near: the charge winds up
		boss.update();
		// After one update with the player elsewhere, the player is placed half a tile to the left
		// at the boss's height.
		player.position.x = boss.position.x - TILE / 2;
		player.position.y = boss.position.y;
		boss.update();
		assertEquals(GameConfig.CHARGE_WINDUP, boss.map.currentAnim);
		// the player jumps above it, still within its sight: the charge goes on
		player.position.y = boss.bounds.top - TILE;
		boss.update();
		assertEquals(GameConfig.CHARGE_WINDUP, boss.map.currentAnim);
	}

	@Test
	public void patrolEnemiesPaceAndALeapSlowsDown() {
		GameplayTest.bootToLevel();
		PatrolEnemy patrol = new PatrolEnemy();
		patrol.init(152, 8 * TILE, 2 * TILE);
		float spawnX = patrol.worldPosition.x;
		for (int i = 0; i < 30; i++)
			patrol.update();
		// Thirty updates must move the patrol enemy more than 1 px from its spawn point, in either
		// direction.
		assertNotEquals(spawnX, patrol.worldPosition.x, 1f);

		// the leaping enemy jumps off at 2 px a frame sideways, and that speed only falls, to 0
		PatrolEnemy2 leaper = new PatrolEnemy2();
		leaper.setup(159, 8 * TILE, 2 * TILE);
		boolean leapt = false;
		for (int i = 0; i < 200; i++) {
			leaper.update();
			// Checked on every one of the 200 updates: the horizontal speed never exceeds 2 in
			// magnitude.
			assertTrue(Math.abs(leaper.velocity.x) <= 2f);
			// leapt turns true once the leaper is in its leap state with releaseEvent at 1 or
			// more, and it stays true after that.
			leapt |= leaper.aiState == leaper.STATE_LEAP && leaper.releaseEvent >= 1;
		}
		assertTrue(leapt);
	}
}
