/*
 * Starts the game in a fresh GameHost for each test and drives it with frames, keys and dialog
 * presses. The tests check that the splash screen gives way to the main menu and that Back offers
 * to quit. They check that pause and resume reach the game's music and that a UUID saved by one
 * host is loaded by the next.
 */
package com.taltavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.taltavik.engine.GameManager;
import com.taltavik.gameplay.MainMenu;
import com.taltavik.gameplay.SplashScreen;
import com.taltavik.support.GameHost;

/**
 * The game starts from AndroidLauncher, reaches its main menu, and Android's lifecycle reaches it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void bootsToTheMenuAndBackAsksToQuit() {
		GameHost host = new GameHost();
		assertTrue(host.currentScreen() instanceof SplashScreen);
		// Three hundred frames are enough for the splash screen to give way to the menu.
		host.frames(300);
		assertTrue(host.currentScreen() instanceof MainMenu);

		host.key(KeyEvent.KEYCODE_BACK).frames(60);
		assertEquals("Exit / Do you want to quit? [Yes, No]", host.dialogText());
		// Buttons count from 0 in the order shown, so 1 is "No": the dialog closes and the menu
		// stays.
		host.pressDialogButton(1).frames(30);
		assertNull(host.dialogText());
		assertTrue(host.currentScreen() instanceof MainMenu);
		assertEquals(0, host.currentScreen().getTypeId());
		assertEquals("0", host.saved().get("launchCount"));
	}

	@Test
	public void withNoScreenItDrawsTheLoadingScreen() {
		GameHost host = new GameHost();
		// Clearing the screen forces the loading path; takeLog is called first so that only lines
		// from the next two frames are checked.
		GameManager.currentCanvas = null;
		host.takeLog();
		host.frames(2);
		assertNull(host.currentScreen());
		assertTrue(host.takeLog().contains("Game.paintGUI:->currentCanvas null"));
	}

	@Test
	public void lifecycleReachesTheGame() throws Exception {
		GameHost host = new GameHost();
		host.frames(300);
		assertTrue(MenuNavigationTest.musicPlaying());

		// Pausing through the Robolectric controller must stop the music within two frames, and
		// resuming must start it again.
		host.controller.pause();
		host.frames(2);
		assertFalse(MenuNavigationTest.musicPlaying());
		host.controller.windowFocusChanged(false).windowFocusChanged(true);
		host.controller.resume();
		host.frames(2);
		assertTrue(MenuNavigationTest.musicPlaying());
		assertTrue(host.takeLog().containsAll(java.util.List.of("background", "foreground")));

		// Back pressed on the activity itself gives the same quit dialog as the BACK key.
		host.controller.get().onBackPressed();
		host.frames(60);
		assertEquals("Exit / Do you want to quit? [Yes, No]", host.dialogText());
	}

	@Test
	public void aUuidSavedInAnEarlierRunIsTheNextRunsUuid() {
		GameHost first = new GameHost();
		// After these taps the game has saved a UUID, and it must match the one held in
		// GameManager.
		first.frames(2).tap(120, 300).tap(400, 240).tap(700, 100);
		Object saved = first.saved().get("UUID");
		assertTrue(saved != null && saved.equals(GameManager.uuid));

		// A second host in the same test sees the first host's saved data, so it must load that
		// UUID rather than make a new one.
		new GameHost().frames(2);
		assertTrue(GameManager.uuidReady);
		assertEquals(saved, GameManager.uuid);
	}
}
