/*
 * Feeds Android touches, keys, dialog clicks and a video request through GameHost and checks what
 * the current screen receives. Screen records each callback as a string. setUp installs it as
 * GameManager.currentCanvas after two frames, with Input2.enabled off. Input reaches the screen on
 * the game's frames, so each test runs frames after its input before checking. tearDown resets
 * ScreenStack because one test sets a static overlay.
 */
package com.taltavik.graphics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import android.hardware.input.InputManager;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.bridge.VideoManager;
import com.taltavik.engine.GameManager;
import com.taltavik.engine.GameScreen;
import com.taltavik.engine.Input2;
import com.taltavik.engine.ScreenStack;
import com.taltavik.gameplay.GameProgress;
import com.taltavik.jungleadventures_prem.R;
import com.taltavik.support.GameHost;

/**
 * Android input, platform dialogs and ad outcomes reaching the current screen through CacheManager and
 * GameManager.
 */
@RunWith(RobolectricTestRunner.class)
public class AppInputTest {
	/** The current screen, noting the calls it receives. */
	static class Screen extends GameScreen {
		/**
		 * One entry per callback, in arrival order. Pointer calls carry the pointer index and
		 * coordinates, so the expected lists spell out exact sequences.
		 */
		final List<String> calls = new ArrayList<>();

		@Override public void onPointerPressed(int a, int b, int c) { calls.add("pressed " + a + " " + b + " " + c); }
		@Override public void onPointerReleased(int a, int b, int c) { calls.add("released " + a + " " + b + " " + c); }
		@Override public void onPointerDragged(int a, int b, int c) { calls.add("dragged"); }
		@Override public void onSwipe(int direction, int pointer) { calls.add("swipe " + direction); }
		@Override public void onKey(int keyCode) { calls.add("key " + keyCode); }
		@Override public void onKeyReleased(int keyCode) { calls.add("released key " + keyCode); }
		@Override public void onBackKey() { calls.add("back"); }
		@Override public void onUserSelection(int button, int dialogId) { calls.add("dialog " + dialogId + " button " + button); }
		@Override public void onAdDownloaded(String adId) { calls.add("ad ready " + adId); }
		@Override public void onAdDownloadFailed(String adId) { calls.add("ad failed " + adId); }
		@Override public void update() {}
		@Override public void paint(PolygonSpriteBatch g, float r) {}
		@Override public void paintGUI(PolygonSpriteBatch g) {}
		@Override public void onTextInput(String s) {}
		@Override public void onTextEvent(String eventText) {}
		@Override public void pause() {}
		@Override public void resume() {}
		@Override public void unload() {}
	}

	private GameHost host;
	private final Screen screen = new Screen();

	@Before
	public void setUp() {
		host = new GameHost().frames(2);
		Input2.enabled = false;
		// Installed after the host's first frames, so the screen the game started with is replaced
		// before any input is sent.
		GameManager.currentCanvas = screen;
	}

	@After
	public void tearDown() {
		// ScreenStack.current is static, and resetting it keeps one test's overlay out of the next
		// test.
		ScreenStack.reset();
	}

	@Test
	public void touchesKeysAndBackReachTheCurrentScreen() {
		host.tap(120, 300);
		host.drag(600, 240, 300, 250);
		host.key(KeyEvent.KEYCODE_DPAD_LEFT);
		host.key(KeyEvent.KEYCODE_ENTER);
		host.key(KeyEvent.KEYCODE_R);
		host.key(KeyEvent.KEYCODE_BACK);
		host.frames(1);

		// The intermediate drag calls are dropped, leaving only the calls whose order is fixed.
		screen.calls.removeIf(call -> call.equals("dragged"));
		// The drag from x 600 to 300 ends as a swipe. DPAD_LEFT arrives as 21, while ENTER and R
		// arrive as 156 and 114. BACK goes to onBackKey rather than onKey.
		assertEquals(Arrays.asList("pressed 0 120 300", "released 0 120 300", "pressed 0 600 240", "released 0 300 250",
				"swipe 118", "key 21", "released key 21", "key 156", "released key 156", "key 114", "released key 114", "back"),
				screen.calls);
	}

	@Test
	public void aDialogButtonReachesTheScreenWithItsDialogId() {
		// Dialog id 107 comes back with the button index, so pressing the second label (index 1)
		// gives "dialog 107 button 1".
		Dialog2.showDialog(107, "Exit", "Do you want to quit?", new String[] {"Yes", "No"});
		host.frames(1);
		assertNotNull(host.dialog());
		// dialogActive is true while the platform dialog is up and becomes false once a button has
		// answered.
		assertTrue(CacheManager.dialogActive);

		host.pressDialogButton(1).frames(1);
		assertEquals(Arrays.asList("dialog 107 button 1"), screen.calls);
		assertFalse(CacheManager.dialogActive);
	}

	@Test
	public void anOverlayTakesThePressesItConsumes() {
		List<String> overlayPresses = new ArrayList<>();
		// The overlay sees every press and consumes those left of x 400. A consumed press never
		// reaches the screen, but its release still does.
		ScreenStack.current = new ScreenStack.Overlay() {
			@Override public void paint(PolygonSpriteBatch g) {}
			@Override public void dismiss() {}
			@Override
			public boolean onPointerPressed(int x, int y) {
				overlayPresses.add(x + " " + y);
				return x < 400;
			}
		};
		host.tap(100, 100);
		host.tap(500, 100);

		assertEquals(Arrays.asList("100 100", "500 100"), overlayPresses);
		assertEquals(Arrays.asList("released 0 100 100", "pressed 0 500 100", "released 0 500 100"), screen.calls);
		ScreenStack.current = null;
		host.tap(100, 100);
		// With no overlay, the press at (100, 100) reaches the screen as its fourth call.
		assertEquals("pressed 0 100 100", screen.calls.get(3));
	}

	@Test
	public void aDialogButtonTappedTwiceAnswersOnce() {
		Dialog2.showDialog(107, "Exit", "Do you want to quit?", new String[] {"Yes", "No"});
		host.frames(1);
		LinearLayout buttons = host.dialog().findViewById(R.id.buttonPanel);
		// Two clicks on the same button before the game runs a frame. Fifteen frames then give any
		// second answer time to arrive.
		buttons.getChildAt(1).performClick();
		buttons.getChildAt(1).performClick();
		host.frames(15);

		assertEquals(Arrays.asList("dialog 107 button 1"), screen.calls);
	}

	@Test
	public void aRemoteListedBeforeOtherDevicesGivesTheDialogItsButtons() {
		InputManager inputManager = host.activity.getSystemService(InputManager.class);
		// Listed first is a D-pad keyboard without letters, then a touchscreen.
		shadowOf(inputManager).addInputDevice(new InputDevice.Builder().setId(1).setName("remote")
				.setSources(InputDevice.SOURCE_DPAD | InputDevice.SOURCE_KEYBOARD)
				.setKeyboardType(InputDevice.KEYBOARD_TYPE_NON_ALPHABETIC).build());
		shadowOf(inputManager).addInputDevice(new InputDevice.Builder().setId(2).setName("touchscreen")
				.setSources(InputDevice.SOURCE_TOUCHSCREEN).build());

		Dialog2.showDialog(107, "Exit", "Do you want to quit?", new String[] {"Yes", "No"});
		host.frames(1);
		LinearLayout buttons = host.dialog().findViewById(R.id.buttonPanel);
		// With this device list, the first button's text colour must be dialog_text.
		assertEquals(host.activity.getColor(R.color.dialog_text), ((TextView)buttons.getChildAt(0)).getCurrentTextColor());
	}

	@Test
	public void aRewardedVideoNamedAtRunTimeIsAskedForAndItsOutcomeReported() throws Exception {
		// Both static flags are saved and then restored in finally. The request runs with ads
		// allowed and a connection, and later tests see the old values.
		boolean adsDisabled = GameProgress.adsDisabled, internetConnected = GameProgress.internetConnected;
		GameProgress.adsDisabled = false;
		GameProgress.internetConnected = true;
		try {
			VideoManager.requestVideo(new StringBuilder("video").append(1).toString());
			// The outcome arrives on its own schedule, so the test polls up to 50 × 20 ms and
			// stops at the first recorded call.
			for (int i = 0; i < 50 && screen.calls.isEmpty(); i++)
				Thread.sleep(20);
		} finally {
			GameProgress.adsDisabled = adsDisabled;
			GameProgress.internetConnected = internetConnected;
		}
		// The request fails, and the screen hears onAdDownloadFailed with the same id, "video1".
		assertEquals("the stand-in never has a video", Arrays.asList("ad failed video1"), screen.calls);
	}
}
