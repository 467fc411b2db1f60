/*
 * Drives the real game through a GameHost, frame by frame, with taps, drags and Android key
 * events, then checks the game's static state: the current screen, the game state, the player's
 * position and health, spawned objects and saved values. Positions are in map pixels, one cell
 * being TILE wide. Some tests write unlock counts or store upgrades to Storage before entering a
 * level, so that the level starts with them.
 */
package com.taltavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.taltavik.engine.FloatingMessage;
import com.taltavik.engine.GameManager;
import com.taltavik.engine.GameObject;
import com.taltavik.engine.ObjectManager;
import com.taltavik.gameplay.EpisodeSelectScreen;
import com.taltavik.gameplay.GameConfig;
import com.taltavik.gameplay.GameProgress;
import com.taltavik.gameplay.GameplayScreen;
import com.taltavik.gameplay.LevelSelectPageClassic;
import com.taltavik.gameplay.PlayerCharacter;
import com.taltavik.gameplay.Shop;
import com.taltavik.gameplay.TileMap;
import com.taltavik.gameplay.TileMapRenderer;
import com.taltavik.graphics.Storage;
import com.taltavik.support.GameHost;

/**
 * Playing a level (view 602), entered from the classic level select (606) by tapping world 1, then
 * level 1. Map 1-1 of episode 1: ground on row 3; on row 2 fruit at columns 6-8, a Walker (167,
 * hurts on contact) at 16, the checkpoint door at 12, an obstacle at 22, fruit at 24-25 and the
 * cave exit at 44. The player starts at column 2.
 */
@RunWith(RobolectricTestRunner.class)
public class GameplayTest {
	/**
	 * Pixels per map cell: cell (column, row) begins at (column * 48, row * 48), so start column 2
	 * is centred at 2 * 48 + 24 = 120.
	 */
	private static final int TILE = 48;

	/** Boots to the menu, then taps world 1 and level 1 in the classic level select. */
	public static GameHost bootToLevel() {
		GameHost host = new GameHost();
		// 300 frames carry the splash through to the main menu.
		host.frames(300);
		return enterLevel(host);
	}

	/** The episode select's "Story", then world 1 and level 1 tapped in the classic level select. */
	private static GameHost enterLevel(GameHost host) {
		return enterLevel(host, 128, 152);
	}

	/** As above, tapping the level shown at (x, y): level 2 at (320, 147), level 3 at (512, 152). */
	private static GameHost enterLevel(GameHost host, int x, int y) {
		// Set directly, as the episode select's first button would set it, so view 606 opens for
		// episode 1.
		EpisodeSelectScreen.selectedEpisode = 1;
		GameProgress.transitionToView(606);
		host.frames(2);
		// (400, 166) opens the world shown, the second tap picks a level, and 45 frames let that
		// level load.
		host.tap(400, 166).tap(x, y).frames(45);
		return host;
	}

	/** Holds a key down for n frames, then lets it go, as the Activity delivers keys. */
	private static void hold(GameHost host, int keyCode, int frames) {
		// Both events share the down time, as Android keeps it for the whole press; the extra
		// frame lets the release be seen.
		long down = SystemClock.uptimeMillis();
		host.activity.dispatchKeyEvent(new KeyEvent(down, down, KeyEvent.ACTION_DOWN, keyCode, 0));
		host.frames(frames);
		host.activity.dispatchKeyEvent(new KeyEvent(down, SystemClock.uptimeMillis(), KeyEvent.ACTION_UP, keyCode, 0));
		host.frames(1);
	}

	private static float playerWorldX() {
		// Adding the scroll turns the screen x into the map x that cell edges such as 12 * TILE
		// are compared with.
		return GameplayScreen.player.position.x + GameplayScreen.levelMap.scrollX;
	}

	private static boolean spawned(int type) {
		for (int i = 0; i < ObjectManager.activeObjects.size(); i++)
			if (((GameObject) ObjectManager.activeObjects.get(i)).type == type)
				return true;
		return false;
	}

	private static int savedFruit(GameHost host) {
		// Reads storage, not the in-memory count, so fruit shows up here only once the game has
		// saved it.
		return Integer.parseInt((String) host.saved().get("STORE_FRUIT_COUNT"));
	}

	@Test
	public void enteringALevelBuildsTheMapThePlayerAndTheObjectsInView() {
		GameHost host = bootToLevel();

		assertTrue(host.currentScreen() instanceof GameplayScreen);
		// 203 is the state play runs in; later tests see 206 at the cave exit and 220 under a
		// level-end banner.
		assertEquals(203, GameplayScreen.gameState);
		assertEquals(50, TileMap.widthInTiles);
		// the player stands on the ground row, on its start column
		assertTrue(PlayerCharacter.onGround);
		// bounds.bottom is a screen y, so the ground row's top at 3 * 48 = 144 is shifted by
		// scrollY; 1 px of slack absorbs rounding.
		assertEquals(3 * TILE - GameplayScreen.levelMap.scrollY, GameplayScreen.player.bounds.bottom, 1f);
		assertEquals(2 * TILE + TILE / 2, playerWorldX(), 1f);
		// cells near the view have spawned (fruit, the walker, the door); the cave exit far right not yet
		assertTrue(spawned(26) && spawned(167) && spawned(268));
		assertFalse(spawned(49));
	}

	@Test
	public void touchMovesThePlayerAndTheCameraFollowsAndTheJumpKeyJumps() {
		GameHost host = bootToLevel();
		float startX = playerWorldX();

		// the second quarter of the screen moves right, held for 11 frames
		host.drag(300, 300, 300, 300);
		assertTrue(playerWorldX() > startX);
		// dpad right held: the player walks on and the camera catches up
		hold(host, KeyEvent.KEYCODE_DPAD_RIGHT, 60);
		host.frames(60);
		assertTrue(GameplayScreen.levelMap.scrollX > 0);

		float groundY = GameplayScreen.player.position.y;
		// key() presses and releases at once, so a single tap of the jump key is enough to leave
		// the ground.
		host.key(KeyEvent.KEYCODE_DPAD_UP);
		host.frames(8);
		assertFalse(PlayerCharacter.onGround);
		// Screen y grows downward, so a rising player has a smaller y: 8 frames in, it is more
		// than 30 px above the ground.
		assertTrue(GameplayScreen.player.position.y < groundY - 30);
		host.frames(60);
		assertTrue(PlayerCharacter.onGround);
		assertEquals(groundY, GameplayScreen.player.position.y, 1f);
	}

	@Test
	public void collectedFruitIsSavedAndCountsDoubleWithThePerk() {
		GameHost host = new GameHost();
		host.frames(300);
		// Written before the level is entered, so every fruit is worth 2 there; finally restores 1
		// even when an assertion fails.
		Storage.saveString(GameConfig.FRUIT_VALUE_KEY, "2");
		try {
			enterLevel(host);
			int before = savedFruit(host);

			// a short run, then the player slides to a halt over the first fruit
			hold(host, KeyEvent.KEYCODE_DPAD_RIGHT, 30);
			host.frames(90);
			int collected = GameplayScreen.instance.fruitsCollected;
			assertTrue(collected > 0);
			// pausing (the back key) saves the fruit
			host.key(KeyEvent.KEYCODE_BACK);
			host.frames(2);
			// Each collected fruit adds 2 to the saved count: 3 fruit collected means before + 6.
			assertEquals(before + 2 * collected, savedFruit(host));
		} finally {
			Storage.saveString(GameConfig.FRUIT_VALUE_KEY, "1");
		}
	}

	@Test
	public void anEnemyHitCostsHealthAndAtZeroHealthALifeThenThePlayerRespawnsAtTheCheckpoint() {
		GameHost host = bootToLevel();
		int health = GameplayScreen.player.healthBar.segmentCount;
		int lives = GameplayScreen.instance.lives;

		// through the checkpoint door (column 12), into the walker at column 16
		hold(host, KeyEvent.KEYCODE_DPAD_RIGHT, 150);
		assertEquals(health - 1, GameplayScreen.player.healthBar.segmentCount);
		assertEquals(lives, GameplayScreen.instance.lives);

		// on the last segment, once the blinking is over, the next hit kills
		host.frames(240);
		GameplayScreen.player.healthBar.segmentCount = 1;
		hold(host, KeyEvent.KEYCODE_DPAD_RIGHT, 90);
		assertEquals(lives - 1, GameplayScreen.instance.lives);
		assertTrue(GameplayScreen.playerDied);
		// after the death animation: back at the door with full health
		host.frames(200);
		assertTrue(host.currentScreen() instanceof GameplayScreen);
		assertEquals(health, GameplayScreen.player.healthBar.segmentCount);
		assertEquals(12 * TILE, playerWorldX(), 1f); // the door stands on its cell's left edge
	}

	/** Enters level 1 with or without the killer boots and, from a run, jumps onto the walker given three segments. */
	private static GameObject stompTheWalker(GameHost host, boolean killerBoots) {
		// "" + killerBoots stores "true" or "false"; since it is stored before enterLevel, the
		// level starts with the upgrade set as asked.
		Storage.saveString(GameConfig.POWER_UP_KEY, "" + killerBoots); // the store's "kill with single jump"
		enterLevel(host);
		GameObject walker = null;
		for (int i = 0; i < ObjectManager.activeObjects.size(); i++)
			if (((GameObject) ObjectManager.activeObjects.get(i)).type == 167)
				walker = (GameObject) ObjectManager.activeObjects.get(i);
		// Three segments tell the two cases apart: a plain stomp leaves 2, the boots' stomp leaves
		// 0.
		walker.healthBar.segmentCount = 3;
		// running right, the jump at column 11 comes down on the walker at column 16
		long down = SystemClock.uptimeMillis();
		host.activity.dispatchKeyEvent(new KeyEvent(down, down, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT, 0));
		// Right stays held through the jump: 87 frames of running, the jump, then 12 frames in the
		// air before the release and 40 frames for landing.
		host.frames(87).key(KeyEvent.KEYCODE_DPAD_UP).frames(12);
		host.activity.dispatchKeyEvent(new KeyEvent(down, SystemClock.uptimeMillis(), KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT, 0));
		host.frames(40);
		return walker;
	}

	@Test
	public void stompingAnEnemyHurtsItAndKillerBootsDefeatItAtOnce() {
		GameHost host = new GameHost();
		host.frames(300);
		try {
			// the stomp bounces the player off unhurt and costs the walker one segment
			GameObject walker = stompTheWalker(host, false);
			assertEquals(2, walker.healthBar.segmentCount);
			assertEquals(GameplayScreen.player.healthBar.currentSegments, GameplayScreen.player.healthBar.segmentCount);
			// with the killer boots the same stomp defeats it
			walker = stompTheWalker(host, true);
			assertEquals(0, walker.healthBar.segmentCount);
			assertEquals(GameConfig.ANIM_DEFEAT, walker.map.currentAnim);
		} finally {
			Shop.setFlagOne(false);
		}
	}

	@Test
	public void theCaveExitSavesTheLevelAndTheLevelSelectShowsItsTick() {
		GameHost host = bootToLevel();
		// as if the player had got past the enemies: the cave exit (column 44) comes into the spawn
		// margin right of the screen
		GameplayScreen.levelMap.scrollX = 44 * TILE - 900;
		host.frames(2);
		assertTrue(spawned(49));

		hold(host, KeyEvent.KEYCODE_DPAD_RIGHT, 200);
		assertEquals(206, GameplayScreen.gameState);
		host.frames(150);

		assertTrue(host.currentScreen() instanceof LevelSelectPageClassic);
		// The saved progress for the episode begins with "1" once level 1 is done, and the
		// in-memory table agrees.
		assertEquals("1", ((String) host.saved().get(GameConfig.levelProgressKey1)).substring(0, 1));
		assertEquals(1, GameProgress.levelProgressSet1[0]);
	}

	@Test
	public void theGeniePickupBringsTheGenieWithItsSoundForTheStoresGenieTime() {
		GameHost host = new GameHost();
		host.frames(300);
		Storage.saveString("unLockedLevels", "2");
		Storage.saveString(GameConfig.GENIE_TIME_KEY, "3"); // the store's genie upgrade, in seconds
		enterLevel(host, 320, 147);
		assertEquals(2, GameplayScreen.levelNumber);

		// short runs, sliding to a halt (no pickup while running): the genie (column 4) hops away
		// at the first touch and is taken at the second
		for (int i = 0; i < 8; i++) {
			hold(host, KeyEvent.KEYCODE_DPAD_RIGHT, 6);
			host.frames(4);
		}
		assertTrue(GameplayScreen.player.hasGenie);
		// The 3-second upgrade becomes 3 * 60 = 180 frames on the genie timer.
		assertEquals(3 * 60, GameplayScreen.player.genieTimer.getDuration(), 0f);
		host.frames(5);
		assertTrue(com.taltavik.gameplay.SoundManager.isSoundPlaying(GameConfig.SOUND_GENIE));
	}

	@Test
	public void aLevelEndBannerStopsPlayUntilATapAfterItHasOpened() {
		GameHost host = new GameHost();
		host.frames(300);
		Storage.saveString("unLockedLevels", "3");
		enterLevel(host, 512, 152);

		// the banner at column 10 opens when the player walks into it
		hold(host, KeyEvent.KEYCODE_DPAD_RIGHT, 80);
		assertEquals(220, GameplayScreen.gameState);
		host.tap(400, 240); // too early: it is still opening
		assertEquals(220, GameplayScreen.gameState);
		// After 150 frames the banner has opened, so the same tap now counts; 60 more frames let
		// play resume.
		host.frames(150).tap(400, 240).frames(60);
		assertEquals(203, GameplayScreen.gameState);
		assertFalse(spawned(270));
	}

	@Test
	public void theInLevelShopSellsALifeForFruitOrSaysHowManyAreNeeded() {
		GameHost host = bootToLevel();
		int fruit = savedFruit(host);
		int lives = GameplayScreen.instance.lives;
		// The screen's middle plus one line of the gameplay font: on a 480-high screen with a 30
		// px line, that is y 270.
		int priceRow = GameManager.screenHeight / 2 + GameProgress.gameplayFont.getLineHeight();

		// back opens the pause overlay; its second quarter of the price row buys a life
		host.key(KeyEvent.KEYCODE_BACK);
		host.tap(300, priceRow);
		assertEquals(lives + 1, GameplayScreen.instance.lives);
		assertEquals(fruit - GameConfig.lifePrice, savedFruit(host));

		// too little fruit: nothing is paid or given, and the game says how many are needed
		Storage.saveString("STORE_FRUIT_COUNT", "10");
		// Reloads the 10 just stored into PlayerInventory, so the shop judges by that count and
		// not the one in memory.
		com.taltavik.gameplay.PlayerInventory.loadFruits();
		host.tap(300, priceRow);
		assertEquals(lives + 1, GameplayScreen.instance.lives);
		assertEquals(10, savedFruit(host));
		boolean told = false;
		// Looks for the shortage text among the floating messages, e.g. "Need 100 Fruits to Buy"
		// when lifePrice is 100.
		for (int i = 0; i < ObjectManager.messageQueue.messages.size(); i++)
			told |= ((FloatingMessage) ObjectManager.messageQueue.messages.get(i)).text.equals("Need " + GameConfig.lifePrice + " Fruits to Buy");
		assertTrue(told);
	}

	@Test
	public void theMapReaderReadsSizesAndEveryCellOfACrlfTextMap() {
		new GameHost();
		// Clears TileMap's static sizes first, so values left over from another level cannot
		// satisfy the checks below.
		TileMap.resetState();
		TileMapRenderer map = new TileMapRenderer(50, 4);
		map.parseTextMap("/maps/1/1-1.txt");

		assertEquals(50, TileMap.widthInTiles);
		assertEquals(4, TileMap.heightInTiles);
		assertEquals(50 * TILE, TileMap.pixelWidth);
		// With 50 columns the farthest scroll equals the full width, 50 * 48 = 2400.
		assertEquals(50 * TILE, map.maxScrollXPx);
		// ids of the active layer (1): a fruit mid-row, the cave exit, the walker
		assertNotNull(map.findTile(6 * TILE, 2 * TILE, TILE, TILE, 26));
		assertNotNull(map.findTile(44 * TILE, 2 * TILE, TILE, TILE, 49));
		assertNotNull(map.findTile(16 * TILE, 2 * TILE, TILE, TILE, 167));
		// ground: the first cell and the layer's very last one (no comma after it)
		assertNotNull(map.findCollisionAt(1, 3 * TILE + 1, true));
		assertNotNull(map.findCollisionAt(49 * TILE + 1, 3 * TILE + 1, true));
		assertEquals(null, map.findCollisionAt(49 * TILE + 1, 2 * TILE + 1, true));
	}

	@Test
	public void aMagnetPlacedWhileAnotherIsActiveLeavesThatOneFollowingThePlayer() {
		GameHost host = bootToLevel();
		// a magnet on the player's cell: the touch starts it, and it follows the player
		com.taltavik.gameplay.Magnet first = new com.taltavik.gameplay.Magnet();
		// setup gets the pixel position (96, 96) and setPosition the cell (2, 2), the player's
		// start cell on row 2, so the player touches it at once.
		first.setup(35, 2 * TILE, 2 * TILE);
		first.setPosition(2, 2);
		ObjectManager.activeObjects.add(first);
		host.frames(2);
		assertTrue(com.taltavik.gameplay.Magnet.isActive);

		// a second magnet comes into play far to the right and waits there
		com.taltavik.gameplay.Magnet second = new com.taltavik.gameplay.Magnet();
		second.setup(35, 20 * TILE, 1 * TILE);
		second.setPosition(20, 1);
		ObjectManager.activeObjects.add(second);
		// The map x before the run; comparing map x, not screen x, keeps scrolling alone from
		// looking like movement.
		float secondWorldX = second.position.x + GameplayScreen.levelMap.scrollX;
		hold(host, KeyEvent.KEYCODE_DPAD_RIGHT, 40);
		host.frames(30);

		// the first still pulls fruit and keeps up with the player; the second has not moved
		assertTrue(com.taltavik.gameplay.Magnet.isActive);
		assertTrue(ObjectManager.activeObjects.contains(first));
		assertEquals(GameplayScreen.player.position.x, first.position.x, 2 * TILE);
		assertEquals(secondWorldX, second.position.x + GameplayScreen.levelMap.scrollX, 1f);
	}

	@Test
	public void aMapWhoseRowsEndWithoutACommaLoadsWithItsItemsInPlace() {
		GameHost host = new GameHost();
		host.frames(300);
		Storage.saveString("unLockedLevels", "4");
		enterLevel(host, 216, 310);

		// map 1-4 is map 1-1 with no comma at the row ends, and two items on row 1: 542 at column
		// 3, 446 at column 5
		assertTrue(host.currentScreen() instanceof GameplayScreen);
		assertEquals(4, GameplayScreen.levelNumber);
		assertNotNull(GameplayScreen.levelMap.findCollisionAt(1, 3 * TILE + 1, true));
		assertNotNull(GameplayScreen.levelMap.findCollisionAt(49 * TILE + 1, 3 * TILE + 1, true));
		GameObject item542 = null, item446 = null;
		for (int i = 0; i < ObjectManager.pickups.size(); i++) {
			GameObject item = (GameObject) ObjectManager.pickups.get(i);
			if (item.type == 542)
				item542 = item;
			if (item.type == 446)
				item446 = item;
		}
		assertNotNull(item542);
		// the 446 item stays at 80% of the screen height, frame after frame
		assertEquals(GameManager.screenHeight * 0.8f, item446.position.y, 0.5f);
	}
}
