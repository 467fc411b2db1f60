/*
 * Saves and reads progress through GameProgress and PlayerInventory against Storage. A fresh
 * GameHost runs two frames before each test so that libGDX Preferences exist, and host.saved()
 * shows what reached them.
 */
package com.taltavik.gameplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.taltavik.graphics.Storage;
import com.taltavik.support.GameHost;

/** Level progress, unlocked levels and the fruit balance kept in Storage, as the game saves and reads them. */
@RunWith(RobolectricTestRunner.class)
public class GameDataTest {
	private GameHost host;

	@Before
	public void setUp() {
		host = new GameHost().frames(2);
	}

	@Test
	public void completedLevelsAreSavedAndReadBackPerEpisode() {
		// A slot holds the first argument at index (first − 1) × 5 + (second − 1) of its episode's
		// array. For example, (3, 2, 1) puts 3 in classic slot 11, and (11, 5, 1) puts 11 in slot
		// 54.
		GameProgress.saveLevelComplete(3, 2, 1);
		// worlds 10 and 11 keep their own slots and the slots after them
		GameProgress.saveLevelComplete(10, 1, 1);
		GameProgress.saveLevelComplete(11, 5, 1);
		GameProgress.saveLevelComplete(1, 5, 2);
		GameProgress.saveLevelComplete(4, 5, 3);

		// The arrays are compared after initProgressArrays, so the saved values must survive it.
		GameProgress.initProgressArrays();
		// Lengths 55, 25 and 20 give five slots for each of 11, 5 and 4 values of the first
		// argument.
		int[] classic = new int[55];
		classic[11] = 3;
		classic[45] = 10;
		classic[54] = 11;
		int[] second = new int[25];
		second[4] = 1;
		int[] third = new int[20];
		third[19] = 4;
		assertEquals(Arrays.toString(classic), Arrays.toString(GameProgress.levelProgressSet1));
		assertEquals(Arrays.toString(second), Arrays.toString(GameProgress.levelProgressSet2));
		assertEquals(Arrays.toString(third), Arrays.toString(GameProgress.levelProgressSet3));
	}

	@Test
	public void eachLevelSelectReadsItsOwnUnlockedCount() {
		GameProgress.unlockedLevels = 12;
		GameProgress.saveUnlockedLevels();
		GameProgress.unlockedLevels = 7;
		// Two counts are kept apart: the classic one is saved through saveUnlockedLevels and the
		// other through saveUnlockedLevelsNew.
		GameProgress.saveUnlockedLevelsNew();

		GameProgress.transitionToView(606);
		assertEquals(12, GameProgress.unlockedLevels);
		GameProgress.transitionToView(609);
		assertEquals(7, GameProgress.unlockedLevels);
		GameProgress.transitionToView(614);
		assertEquals("nothing saved yet: the first level", 1, GameProgress.unlockedLevels);
		// Reading a count that was never saved yields 1 and also stores "1" under its key.
		assertEquals("1", host.saved().get("unLockedLevels_U3"));

		Storage.saveString("unLockedLevels", "60");
		GameProgress.transitionToView(606);
		// A stored 60 is read back as 50.
		assertEquals("the classic count is capped", 50, GameProgress.unlockedLevels);
	}

	@Test
	public void aPurchasePaysFromTheSavedFruitCount() {
		Storage.saveString("STORE_FRUIT_COUNT", "500");
		PlayerInventory.loadFruits();
		// canAfford is inclusive: exactly the balance is affordable, and one more is not.
		assertTrue(PlayerInventory.canAfford(500));
		assertFalse(PlayerInventory.canAfford(501));

		PlayerInventory.payFruits(300);
		// payFruits saves at once, so 500 − 300 leaves "200" in Preferences.
		assertEquals("200", host.saved().get("STORE_FRUIT_COUNT"));
		assertFalse(PlayerInventory.canAfford(300));
		PlayerInventory.loadFruits();
		assertEquals(200, PlayerInventory.getFruitCount());
	}
}
