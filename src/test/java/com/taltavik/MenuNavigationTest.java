/*
 * Boots the game through GameHost and moves between views either with
 * GameProgress.transitionToView or with taps and keys. It then checks the current screen, the
 * saved storage, the dialog text, the log and the intents the activity started. Where a screen
 * exposes no state, reflection reads its private fields.
 */
package com.taltavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import android.content.Intent;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.engine.Font;
import com.taltavik.engine.GameScreen;
import com.taltavik.engine.Input2;
import com.taltavik.engine.Vector3;
import com.taltavik.gameplay.AboutScreen;
import com.taltavik.gameplay.EpisodeSelectScreen;
import com.taltavik.gameplay.GameProgress;
import com.taltavik.gameplay.GameplayScreen;
import com.taltavik.gameplay.HighScoreScreen;
import com.taltavik.gameplay.LevelSelectPageClassic;
import com.taltavik.gameplay.LevelSelectScreen;
import com.taltavik.gameplay.LevelSelectScreen2;
import com.taltavik.gameplay.LevelSelectView;
import com.taltavik.gameplay.MainMenu;
import com.taltavik.gameplay.PlayerInventory;
import com.taltavik.gameplay.SplashScreen;
import com.taltavik.graphics.SpriteSheet;
import com.taltavik.graphics.Storage;
import com.taltavik.riextensions.playservices.PlayGamesManager;
import com.taltavik.store.StoreScreen;
import com.taltavik.support.GameHost;

/**
 * The menus, help, credits, episode and level selects, run from AndroidLauncher. Taps are at the screens'
 * own touch areas on the 800x480 screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuNavigationTest {
	/**
	 * The form dialogText returns: the title, " / ", the message, then the button labels in
	 * brackets; button 0 is the first label.
	 */
	static final String UNLOCK = "Jungle Adventures  / Would you like to unlock this level? [Yes, No]";

	/** True while the menu music plays. */
	static boolean musicPlaying() throws Exception {
		if (MainMenu.menuMusic == null)
			return false;
		// SpriteSheet keeps its Music private, so reflection reads it in order to ask isPlaying.
		Field music = SpriteSheet.class.getDeclaredField("music");
		music.setAccessible(true);
		return ((Music)music.get(MainMenu.menuMusic)).isPlaying();
	}

	/** The game started and on its main menu (the splash skipped as its update does). */
	private static GameHost menu() {
		// Puts LevelSelectView's unlock prices back before the host starts, so tests that read
		// unlockPrices see the starting table.
		LevelSelectView.resetPrices();
		GameHost host = new GameHost();
		GameProgress.transitionToView(601);
		// Two frames let the jump to view 601 take effect, instead of the 300 the splash would
		// take.
		return host.frames(2);
	}

	private static GameHost open(GameHost host, int viewId) {
		GameProgress.transitionToView(viewId);
		return host.frames(50);
	}

	private static void setFruits(int fruits) {
		PlayerInventory.setFruitCount(fruits);
		// Saving as well as setting makes storage, which host.saved() reads, agree with the count
		// in memory.
		PlayerInventory.saveFruits();
	}

	private static String waitForDialog(GameHost host) {
		// Waits up to 60 frames for a dialog; if none comes, the null return fails the caller's
		// assertEquals.
		for (int i = 0; i < 60 && host.dialogText() == null; i++)
			host.frames(1);
		return host.dialogText();
	}

	// ---- boot

	@Test
	public void bootShowsSplashThenMenuWhoseIntroWaitsForATap() throws Exception {
		GameHost host = new GameHost();
		assertTrue(host.currentScreen() instanceof SplashScreen);
		host.frames(300);
		assertTrue(host.currentScreen() instanceof MainMenu);
		assertTrue(musicPlaying());

		// After prepareReturnFromGame the re-entered menu shows its intro, type id -1 below, until
		// a tap turns it to 0.
		MainMenu.prepareReturnFromGame();
		GameProgress.transitionToView(601);
		// The back key during the intro neither leaves the intro nor opens the exit dialog.
		host.frames(120).key(KeyEvent.KEYCODE_BACK).frames(60);
		assertEquals(-1, host.currentScreen().getTypeId());
		assertNull(host.dialogText());
		host.tap(400, 240).frames(60);
		assertEquals(0, host.currentScreen().getTypeId());
		assertTrue(musicPlaying());
	}

	// ---- main menu buttons

	@Test
	public void playOpensCharacterSelectionThenEpisodeSelect() {
		GameHost host = menu();
		// (120, 190) is the Play button; the character selection it shows is a StoreScreen run in
		// tutorial mode.
		host.tap(120, 190).frames(60);
		assertTrue(host.currentScreen() instanceof StoreScreen);
		assertTrue(GameProgress.inTutorial);
		// Picks the character at (100, 240), then waits up to 400 frames for the episode select to
		// come in.
		host.tap(100, 240);
		for (int i = 0; i < 400 && !(host.currentScreen() instanceof EpisodeSelectScreen); i++)
			host.frames(1);
		assertTrue(host.currentScreen() instanceof EpisodeSelectScreen);
		assertEquals("CLASSIC", host.saved().get("PLAYER_SKIN_STORAGE"));
	}

	@Test
	public void helpPagesForwardAndBackThenOut() {
		GameHost host = menu();
		host.tap(112, 269).frames(60);
		assertTrue(host.currentScreen() instanceof com.taltavik.gameplay.HelpScreen);
		// The tap and the right-to-left drag each turn a page forward, so two back presses return
		// to the first page and only the third leaves help.
		host.frames(100).tap(400, 240).frames(40).drag(600, 240, 200, 240).frames(40);
		host.key(KeyEvent.KEYCODE_BACK).frames(40).key(KeyEvent.KEYCODE_BACK).frames(40);
		assertTrue(host.currentScreen() instanceof com.taltavik.gameplay.HelpScreen);
		host.key(KeyEvent.KEYCODE_BACK).frames(5);
		assertTrue(host.currentScreen() instanceof MainMenu);
	}

	@Test
	public void helpOnATvDeviceIsTheRemotePage() {
		// Set before the host is made, so the platform reads this model from the start; with it,
		// the help button opens the one-page help.
		ShadowBuild.setModel("AFTMM");
		GameHost host = menu();
		host.tap(112, 269).frames(60);
		assertTrue(host.currentScreen() instanceof com.taltavik.store.HelpScreen);
		host.key(KeyEvent.KEYCODE_BACK).frames(5);
		assertTrue(host.currentScreen() instanceof MainMenu);
		host.tap(112, 269).frames(60).tap(40, 34).frames(5);
		assertTrue(host.currentScreen() instanceof MainMenu);
	}

	@Test
	public void creditsScrollAndGoBack() {
		GameHost host = menu();
		host.tap(116, 334).frames(60);
		assertTrue(host.currentScreen() instanceof AboutScreen);
		// Dragging up scrolls the credits; the back key then leaves them.
		host.drag(400, 300, 400, 200).frames(30).key(KeyEvent.KEYCODE_BACK).frames(5);
		assertTrue(host.currentScreen() instanceof MainMenu);
		host.tap(116, 334).frames(60).tap(40, 440).frames(5);
		assertTrue(host.currentScreen() instanceof MainMenu);
	}

	@Test
	public void exitYesFinishesTheActivity() {
		GameHost host = menu();
		host.tap(120, 398).frames(60);
		assertEquals("Exit / Do you want to quit? [Yes, No]", host.dialogText());
		host.pressDialogButton(0).frames(5);
		assertTrue(host.activity.isFinishing());
	}

	@Test
	public void soundToggleInTheMorePanelPausesAndResumesTheMusic() throws Exception {
		GameHost host = menu();
		assertTrue(musicPlaying());
		// (720, 65) opens the More panel, 30 frames let it open, and (723, 305) is its sound
		// toggle.
		host.tap(720, 65).frames(30).tap(723, 305).frames(5);
		assertFalse(GameProgress.soundEnabled);
		assertFalse(musicPlaying());
		host.tap(723, 305).frames(5);
		assertTrue(GameProgress.soundEnabled);
		assertTrue(musicPlaying());
	}

	@Test
	public void moreGamesAndFeedbackOpenAnAndroidIntent() {
		GameHost host = menu();
		host.tap(720, 65).frames(30).tap(720, 154).frames(40);
		// getNextStartedActivity removes and returns the oldest intent Robolectric recorded, so
		// each check sees the intent of the tap just made.
		Intent intent = shadowOf(host.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://www.game-studio.example/moreapps.php", intent.getDataString());
		host.tap(722, 228).frames(40);
		intent = shadowOf(host.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("mailto:support@acmegames.example", intent.getDataString());
	}

	@Test
	public void signedOutServicesGrantNothing() {
		GameHost host = menu();
		int fruits = PlayerInventory.getFruitCount();
		// isFirstLaunch is false only while the taps run, and is set back to true even if they
		// throw.
		GameProgress.isFirstLaunch = false;
		try {
			// Taps the menu's service buttons one after another with no frames in between, then
			// runs 40 frames.
			host.tap(200, 30).tap(620, 43).tap(600, 105).tap(400, 422).tap(464, 422).tap(728, 413).frames(40);
		} finally {
			GameProgress.isFirstLaunch = true;
		}
		assertTrue(host.currentScreen() instanceof MainMenu);
		assertFalse(PlayGamesManager.isSignedIn());
		assertEquals("true", host.saved().get("shouldConnectGPGS"));
		// Signed out, none of the buttons gives fruit or opens another activity, and the connect
		// flag stays "true".
		assertEquals(fruits, PlayerInventory.getFruitCount());
		assertNull(shadowOf(host.activity).getNextStartedActivity());
	}

	@Test
	public void videoButtonWithoutAVideoSaysSo() {
		GameHost host = menu();
		// Ads are switched on just for this tap and switched back off in finally.
		GameProgress.adsDisabled = false;
		try {
			host.tap(272, 418);
			assertEquals("No Video / Sorry No Video Available try after sometime [OK]", waitForDialog(host));
		} finally {
			GameProgress.adsDisabled = true;
		}
	}

	// ---- episode select

	@Test
	public void episodesOpenTheirLevelSelectsAndBackGoesToTheMenu() {
		GameHost host = menu();
		// The three episode buttons sit at x 150, 390 and 630 on y 269, and each opens its own
		// kind of select.
		open(host, 613).tap(150, 269).frames(90);
		assertTrue(host.currentScreen() instanceof LevelSelectPageClassic);
		assertEquals(1, EpisodeSelectScreen.selectedEpisode);
		open(host, 613).tap(390, 269).frames(90);
		assertTrue(host.currentScreen() instanceof LevelSelectScreen);
		assertEquals(2, EpisodeSelectScreen.selectedEpisode);
		open(host, 613).tap(630, 269).frames(90);
		assertTrue(host.currentScreen() instanceof LevelSelectScreen2);
		assertEquals(3, EpisodeSelectScreen.selectedEpisode);
		open(host, 613).key(KeyEvent.KEYCODE_BACK).frames(5);
		assertTrue(host.currentScreen() instanceof MainMenu);
	}

	// ---- world and level selects

	@Test
	public void classicSelectChangesWorldsOpensLevelsAndGoesBack() {
		GameHost host = menu();
		Storage.saveString("unLockedLevels", "1");
		// takeLog empties the log, so the later contains checks see only what the next taps
		// logged.
		open(host, 606).takeLog();
		// (770, 440) steps to the next world; with only one level unlocked, tapping that world
		// plays the locked sound.
		host.tap(770, 440).frames(50).tap(400, 166);
		assertTrue(host.takeLog().contains("play: audio/lockedLevel.ogg"));
		// Dragging right returns to world 1, whose level 3 at (512, 152) is locked as well.
		host.drag(200, 166, 600, 166).frames(50).tap(400, 166).tap(512, 152);
		assertTrue(host.takeLog().contains("play: audio/lockedLevel.ogg"));
		GameScreen levels = host.currentScreen();
		// (30, 440) goes back to the world list, which is a new screen object and not the earlier
		// one.
		host.tap(30, 440).frames(5);
		assertTrue(host.currentScreen() instanceof LevelSelectPageClassic);
		assertNotSame(levels, host.currentScreen());
		host.key(KeyEvent.KEYCODE_BACK).frames(5);
		assertTrue(host.currentScreen() instanceof MainMenu);
	}

	@Test
	public void tappingAnUnlockedLevelStartsIt() {
		GameHost host = menu();
		Storage.saveString("unLockedLevels", "1");
		open(host, 606).tap(400, 166).tap(128, 152).frames(3);
		assertTrue(host.currentScreen() instanceof GameplayScreen);
		assertEquals(1, GameplayScreen.worldNumber);
		assertEquals(1, GameplayScreen.levelNumber);
	}

	@Test
	public void backKeyLeavesTheLevelListThenTheWorldList() {
		GameHost host = menu();
		// the new worlds (609) and the Lost Jungle worlds (614)
		for (int view : new int[] {609, 614}) {
			Class<?> worlds = open(host, view).currentScreen().getClass();
			// Tapping (400, 166) replaces the world list with a level list; the back key then
			// builds a new world list of the same class.
			GameScreen levels = host.tap(400, 166).currentScreen();
			host.key(KeyEvent.KEYCODE_BACK).frames(5);
			assertSame(worlds, host.currentScreen().getClass());
			assertNotSame(levels, host.currentScreen());
			host.key(KeyEvent.KEYCODE_BACK).frames(5);
			assertTrue(host.currentScreen() instanceof MainMenu);
		}
	}

	@Test
	public void comingSoonWorldOffersTheOriginalWorlds() {
		GameHost host = menu();
		// With 30 new-world levels unlocked, tapping the world shown brings up the coming-soon
		// dialog, and yes leads to the classic worlds.
		Storage.saveString("unLockedLevels_New", "30");
		open(host, 609).tap(400, 166);
		assertEquals("Coming Soon! / New worlds would be added soon, would you like to play old worlds? [yes, no]", waitForDialog(host));
		host.pressDialogButton(0).frames(5);
		assertTrue(host.currentScreen() instanceof LevelSelectPageClassic);
	}

	// ---- unlocking a level with fruit

	@Test
	public void unlockWithEnoughFruitNoKeepsYesPaysAndSaves() {
		GameHost host = menu();
		int price = LevelSelectView.unlockPrices[0];
		setFruits(price + 5);
		Storage.saveString("unLockedLevels", "1");
		open(host, 606).tap(400, 166).tap(320, 147);
		assertEquals(UNLOCK, waitForDialog(host));
		// No closes the dialog without paying, so tapping the same level asks again.
		host.pressDialogButton(1).frames(30);
		assertEquals("1", host.saved().get("unLockedLevels"));
		assertEquals("" + (price + 5), host.saved().get("STORE_FRUIT_COUNT"));

		host.tap(320, 147);
		assertEquals(UNLOCK, waitForDialog(host));
		// Yes pays the price, leaving price + 5 - price = 5, and raises the unlocked count from 1
		// to 2.
		host.pressDialogButton(0).frames(30);
		assertEquals("2", host.saved().get("unLockedLevels"));
		assertEquals("5", host.saved().get("STORE_FRUIT_COUNT"));
	}

	@Test
	public void unlockWithTooLittleFruitSaysSoAndChangesNothing() {
		GameHost host = menu();
		int price = LevelSelectView.unlockPrices[0];
		setFruits(price - 1);
		Storage.saveString("unLockedLevels", "1");
		open(host, 606).tap(400, 166).takeLog();
		host.tap(320, 147);
		// Short by one: price - (price - 1) = 1, hence "need more 1".
		assertEquals("Sorry / Sorry you don't have sufficient Fruits need more 1 [OK]", waitForDialog(host));
		assertTrue(host.takeLog().contains("play: audio/insufficient.ogg"));
		host.pressDialogButton(0).frames(30);
		assertEquals("1", host.saved().get("unLockedLevels"));
		assertEquals("" + (price - 1), host.saved().get("STORE_FRUIT_COUNT"));
	}

	@Test
	public void unlockInTheChristmasWorldRaisesItsOwnCount() {
		GameHost host = menu();
		// Exactly the price at index 7, so the unlock leaves 0 fruit.
		setFruits(LevelSelectView.unlockPrices[7]);
		// 35 classic levels unlocked and none in the Christmas world; only the Christmas count may
		// rise.
		Storage.saveString("unLockedLevels", "35");
		Storage.saveString("unLockedLevels_XMAS", "0");
		open(host, 606).tap(400, 166).tap(128, 152);
		assertEquals(UNLOCK, waitForDialog(host));
		host.pressDialogButton(0).frames(30);
		assertEquals("1", host.saved().get("unLockedLevels_XMAS"));
		assertEquals("35", host.saved().get("unLockedLevels"));
		assertEquals("0", host.saved().get("STORE_FRUIT_COUNT"));
	}

	@Test
	public void unlockInTheNewWorldsAndLostJungleSavesTheirCounts() {
		GameHost host = menu();
		int price = LevelSelectView.unlockPrices[0];
		// Enough for two unlocks at the first price, one in each world list, which leaves 0.
		setFruits(2 * price);
		Storage.saveString("unLockedLevels_New", "1");
		Storage.saveString("unLockedLevels_U3", "1");
		open(host, 609).tap(400, 166).tap(320, 147);
		assertEquals(UNLOCK, waitForDialog(host));
		host.pressDialogButton(0).frames(30);
		assertEquals("2", host.saved().get("unLockedLevels_New"));
		open(host, 614).tap(400, 166).tap(320, 147);
		assertEquals(UNLOCK, waitForDialog(host));
		host.pressDialogButton(0).frames(30);
		assertEquals("2", host.saved().get("unLockedLevels_U3"));
		assertEquals("0", host.saved().get("STORE_FRUIT_COUNT"));
	}

	// ---- gamepad / keyboard cursor

	@Test
	public void dpadMovesTheCursorAndCentrePressesWhatIsUnderIt() {
		GameHost host = menu();
		// The key cursor is on only for these keys and is switched off again in finally.
		Input2.enabled = true;
		try {
			// Seven lefts and then one down bring the cursor onto the help button, which the
			// centre key presses.
			for (int i = 0; i < 7; i++)
				host.key(KeyEvent.KEYCODE_DPAD_LEFT);
			host.key(KeyEvent.KEYCODE_DPAD_DOWN).key(KeyEvent.KEYCODE_DPAD_CENTER).frames(60);
		} finally {
			Input2.enabled = false;
		}
		assertTrue(host.currentScreen() instanceof com.taltavik.gameplay.HelpScreen);
	}

	// ---- high scores and the Lost Jungle worlds

	@Test
	public void highScoresOpenAndDrawTheFetchedTable() throws Exception {
		StringBuilder table = new StringBuilder();
		for (int i = 1; i <= 30; i++)
			table.append("player").append(i).append('|').append(1000 - i).append('|');
		// Builds "player1|999|player2|998|...|player30|970|7|": 30 name and score pairs, then the
		// player's rank.
		String scores = table.append("7|").toString();
		GameHost host = menu();
		// the score server answers with 30 name/score pairs and the player's rank
		Gdx.net = (Net)Proxy.newProxyInstance(Net.class.getClassLoader(), new Class<?>[] {Net.class}, (net, method, args) -> {
			if (method.getName().equals("sendHttpRequest"))
				((Net.HttpResponseListener)args[1]).handleHttpResponse((Net.HttpResponse)Proxy.newProxyInstance(Net.class.getClassLoader(),
						new Class<?>[] {Net.HttpResponse.class}, (response, m, a) -> m.getName().equals("getResultAsString") ? scores : null));
			return null;
		});
		List<String> drawn = new ArrayList<>();
		Font font = GameProgress.gameplayFont;
		// Records each string the gameplay font draws, and still draws it.
		GameProgress.gameplayFont = new Font("fonts/gameplay/fonts") {
			@Override
			public void draw(String text, PolygonSpriteBatch g, float x, float y) {
				drawn.add(text);
				super.draw(text, g, x, y);
			}
		};
		try {
			// The screen opens and draws within these 50 frames, so the font can be restored right
			// after.
			open(host, 603);
		} finally {
			GameProgress.gameplayFont = font;
		}
		assertTrue(host.currentScreen() instanceof HighScoreScreen);
		assertTrue(drawn.contains("Your rank: 7"));
		assertTrue(drawn.contains("player1"));
		assertTrue(drawn.contains("999"));
		host.tap(30, 450).frames(5);
		assertTrue(host.currentScreen() instanceof MainMenu);
	}

	@Test
	public void lostJungleWorldStepsKeepTheWorldsOneScreenApart() throws Exception {
		GameHost host = menu();
		GameScreen worlds = open(host, 614).currentScreen();
		Field options = LevelSelectScreen2.class.getDeclaredField("worldOptions");
		options.setAccessible(true);
		List<?> nodes = (List<?>)options.get(worlds);
		Field position = nodes.get(0).getClass().getDeclaredField("position");
		position.setAccessible(true);
		float centred = ((Vector3)position.get(nodes.get(0))).x;
		// forward to worlds 2, 3 and 4, forward once more on the last world, then back to world 3
		for (int i = 0; i < 4; i++)
			host.tap(770, 440).frames(60);
		host.tap(30, 440).frames(60);
		// World 3, at index 2, is centred and the worlds sit one screen width apart: with an
		// 800-wide screen, world 1 is at centred - 1600.
		for (int i = 0; i < nodes.size(); i++)
			assertEquals(centred + (i - 2) * GameHost.WIDTH, ((Vector3)position.get(nodes.get(i))).x, 0);
	}

	// ---- main menu

	/** The animation the menu's rewarded-video button shows. */
	static String videoButtonAnimation(MainMenu menu) throws Exception {
		// Reads the button and its SpineSkeleton by reflection; currentAnimation is the name last
		// passed to setAnimation.
		Field button = MainMenu.class.getDeclaredField("videoButton");
		button.setAccessible(true);
		Object videoButton = button.get(menu);
		Field skeleton = videoButton.getClass().getDeclaredField("skeleton");
		skeleton.setAccessible(true);
		return ((com.taltavik.graphics.SpineSkeleton)skeleton.get(videoButton)).currentAnimation;
	}

	@Test
	public void aTextEventWithNeitherVideoAvailableMarksTheVideoButtonUnavailable() throws Exception {
		MainMenu menu = (MainMenu)menu().currentScreen();
		// The same text goes through both input callbacks; with neither video available, the
		// button switches to the unavailable animation.
		menu.onTextInput("video1");
		menu.onTextEvent("video1");
		assertEquals(com.taltavik.gameplay.GameConfig.videoUnavailableAnimation, videoButtonAnimation(menu));
	}

	@Test
	public void viewTransitionMenuDrawsItsButtonsAndItsSoundButtonToggles() throws Exception {
		GameHost host = menu();
		// With viewTransition on, the menu draws its transition layout, in which (216, 32) is the
		// sound button; finally clears the flag.
		GameProgress.viewTransition = true;
		try {
			host.frames(2).tap(216, 32).frames(2);
		} finally {
			GameProgress.viewTransition = false;
		}
		assertFalse(GameProgress.soundEnabled);
		assertFalse(musicPlaying());
	}
}
