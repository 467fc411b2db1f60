/*
 * Builds AndroidLauncher under Robolectric with landscape 800 × 480 qualifiers and steps the game
 * by hand. GLThreadDriver renders one frame at a time, and the main looper is then idled so that
 * work posted to the UI thread runs. The input helpers dispatch MotionEvents to libGDX's view or
 * KeyEvents to the activity and run a frame after each part, so the game reads each part on its
 * own frame. The dialog helpers find the latest shown dialog and its buttonPanel, while saved and
 * takeLog read Preferences and the Android log.
 */
package com.taltavik.support;

import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.taltavik.device.GLThreadDriver;
import com.taltavik.engine.GameManager;
import com.taltavik.engine.GameScreen;
import com.taltavik.graphics.Storage;
import com.taltavik.jungleadventures_prem.R;
import com.taltavik.newgameproject.android.AndroidLauncher;

/**
 * Starts the game as Android does (AndroidLauncher under Robolectric, landscape at a phone's size), brings
 * libGDX's surface up through the GL-thread stand-in and drives it: frames, touches, keys, the buttons of the
 * platform dialog. Use from a test that runs with RobolectricTestRunner.
 */
public class GameHost {
	/** Screen size in pixels (mdpi, so dp = px). */
	public static final int WIDTH = 800, HEIGHT = 480;
	/** The tag under which com.taltavik.graphics.Log writes to the Android log. */
	public static final String LOG_TAG = "Taltavik";
	/** Wall time a frame takes at least (the game times things by the clock). */
	private static final long FRAME_MS = 16;

	public final ActivityController<AndroidLauncher> controller;
	public final AndroidLauncher activity;
	public final View view;
	private final GLThreadDriver driver;
	/**
	 * Count of game log items already returned. The constructor sets it to the current size, so
	 * lines logged before the host existed are skipped.
	 */
	private int logRead;

	public GameHost() {
		// The qualifiers are set before the activity is built, so it starts with this size and
		// orientation.
		RuntimeEnvironment.setQualifiers("w" + WIDTH + "dp-h" + HEIGHT + "dp-land");
		// Robolectric's MediaPlayer plays a source only once told its length: every track lasts an hour
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
		// setup() takes the activity through create, start and resume.
		controller = Robolectric.buildActivity(AndroidLauncher.class).setup();
		activity = controller.get();
		view = ((AndroidGraphics)activity.getGraphics()).getView();
		// Gives the GL view focus so that key events dispatched through the activity reach it.
		view.requestFocus();
		logRead = gameLog().size();
		// The driver is created only once the view exists. Idling the looper with 0 then runs
		// whatever the launch posted.
		driver = new GLThreadDriver(activity, WIDTH, HEIGHT);
		idleUi(0);
	}

	/** Draws n frames, letting the UI thread run what was posted to it in between. */
	public GameHost frames(int n) {
		for (int i = 0; i < n; i++) {
			// Each frame renders, advances the UI looper's clock by 16 ms, then sleeps for
			// whatever remains of 16 ms of wall time. A frame that took 20 ms sleeps not at all.
			long start = System.currentTimeMillis();
			driver.frame();
			idleUi(FRAME_MS);
			long left = FRAME_MS - (System.currentTimeMillis() - start);
			if (left > 0)
				sleep(left);
		}
		return this;
	}

	/** A finger down and up at (x, y) in screen pixels, one frame apart. */
	public GameHost tap(int x, int y) {
		// Down and up share one down time, the way Android pairs the events of a single gesture.
		long down = SystemClock.uptimeMillis();
		touch(down, MotionEvent.ACTION_DOWN, x, y);
		frames(1);
		touch(down, MotionEvent.ACTION_UP, x, y);
		return frames(1);
	}

	/** A finger down at (x1, y1), moved to (x2, y2) over ten frames, and up. */
	public GameHost drag(int x1, int y1, int x2, int y2) {
		long down = SystemClock.uptimeMillis();
		touch(down, MotionEvent.ACTION_DOWN, x1, y1);
		frames(1);
		int steps = 10;
		for (int i = 1; i <= steps; i++) {
			// Integer steps: from 600 to 300 the moves go 570, 540, … 300, and the last one lands
			// exactly on the end point.
			touch(down, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / steps, y1 + (y2 - y1) * i / steps);
			frames(1);
		}
		touch(down, MotionEvent.ACTION_UP, x2, y2);
		return frames(1);
	}

	/** A key pressed and released (android.view.KeyEvent.KEYCODE_…), through the Activity as Android delivers it. */
	public GameHost key(int keyCode) {
		long down = SystemClock.uptimeMillis();
		activity.dispatchKeyEvent(new KeyEvent(down, down, KeyEvent.ACTION_DOWN, keyCode, 0));
		frames(1);
		// The up event keeps the down time and takes the current time as its event time, one frame
		// after the down event.
		activity.dispatchKeyEvent(new KeyEvent(down, SystemClock.uptimeMillis(), KeyEvent.ACTION_UP, keyCode, 0));
		return frames(1);
	}

	/** The platform dialog (MessageDialog) showing now, or null. */
	public Dialog dialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// getLatestDialog can return a dismissed dialog, so a dialog counts only while it is
		// showing.
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	/** Title, message and button labels of the platform dialog showing now, or null. */
	public String dialogText() {
		Dialog dialog = dialog();
		if (dialog == null)
			return null;
		StringBuilder text = new StringBuilder();
		// Yields text such as "Exit / Do you want to quit? [Yes, No]".
		text.append(((TextView)dialog.findViewById(R.id.title)).getText()).append(" / ");
		text.append(((TextView)dialog.findViewById(R.id.message)).getText()).append(" [");
		LinearLayout buttons = dialog.findViewById(R.id.buttonPanel);
		for (int i = 0; i < buttons.getChildCount(); i++)
			text.append(i > 0 ? ", " : "").append(((TextView)buttons.getChildAt(i)).getText());
		return text.append("]").toString();
	}

	/** Presses button i (0 = first label) of the platform dialog showing now. */
	public GameHost pressDialogButton(int i) {
		Dialog dialog = dialog();
		if (dialog == null)
			throw new IllegalStateException("no platform dialog is showing");
		LinearLayout buttons = dialog.findViewById(R.id.buttonPanel);
		// A button index outside the panel fails with the panel's button count instead of clicking
		// nothing.
		if (i < 0 || i >= buttons.getChildCount())
			throw new IllegalArgumentException("the dialog has " + buttons.getChildCount() + " buttons, not " + (i + 1));
		buttons.getChildAt(i).performClick();
		return frames(1);
	}

	/** The game's current screen (engine.GameManager.currentCanvas). */
	public GameScreen currentScreen() {
		return GameManager.currentCanvas;
	}

	/** What the game saved: its libGDX Preferences, sorted by key. */
	public Map<String, Object> saved() {
		Map<String, Object> saved = new TreeMap<>();
		// Before Storage.preferences is set, the result is an empty map rather than a failure.
		if (Storage.preferences != null)
			saved.putAll(Storage.preferences.get());
		return saved;
	}

	/** The game's own log lines (graphics.Log, once libGDX is up) since the last call. */
	public List<String> takeLog() {
		List<ShadowLog.LogItem> log = gameLog();
		List<String> lines = new ArrayList<>();
		// Returns only the lines after logRead, then moves logRead to the end so that each line is
		// returned once.
		for (int i = logRead; i < log.size(); i++)
			lines.add(log.get(i).msg);
		logRead = log.size();
		return lines;
	}

	private static List<ShadowLog.LogItem> gameLog() {
		return ShadowLog.getLogsForTag(LOG_TAG);
	}

	private void touch(long downTime, int action, int x, int y) {
		// The event time is now and the down time is the gesture's. The event is recycled after
		// dispatch because obtain takes it from a pool.
		MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	private static void idleUi(long ms) {
		// Advances the main looper's clock by ms and runs what falls due, so 0 runs only what is
		// due now.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			// Restores the interrupt flag that catching the exception cleared. The frame then goes
			// on without the rest of its sleep.
			Thread.currentThread().interrupt();
		}
	}
}
