/*
 * Reads a script file named by the `script` system property, boots the game in a GameHost and runs
 * each step by handing its words to one host call. While the host is built and while each step
 * runs, System.out points at an in-memory buffer so the game's printed lines can be collected. The
 * console stream comes back in a finally block, so report always writes to the real console even
 * when a step throws. Each report prints the step, the current screen's class, any open dialog and
 * the buffered lines, then clears the buffer. The saved map is printed last.
 */
package com.taltavik;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.taltavik.support.GameHost;

/**
 * The start: runs the game from AndroidLauncher under Robolectric and follows a script of steps, one a line:
 * {@code wait N} (frames), {@code tap X Y}, {@code drag X1 Y1 X2 Y2}, {@code key BACK|ENTER|DPAD_UP|DPAD_DOWN|
 * DPAD_LEFT|DPAD_RIGHT|DPAD_CENTER}, {@code dialog N} (button N of the platform dialog, from 0). Blank lines and
 * lines starting with # are skipped. After each step it prints the current screen's class and the game's log lines;
 * at the end, what the game saved. Not a test (surefire's default includes don't match it); run it with
 * {@code mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false -Dscript=path/to/script.txt}.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	/**
	 * Captured when the object is built, before any redirect here, so it is the console that every
	 * setOut call restores.
	 */
	private final PrintStream out = System.out;
	/**
	 * Holds what the game prints between two reports; report empties it, so each report shows only
	 * the lines from its own step.
	 */
	private final ByteArrayOutputStream gameOut = new ByteArrayOutputStream();

	@Test
	public void start() throws Exception {
		// Without the property the run stops here, before the game is booted.
		String script = System.getProperty("script");
		if (script == null)
			throw new IllegalArgumentException("name the script with -Dscript=path/to/script.txt");
		List<String> steps = Files.readAllLines(Paths.get(script));

		// Boot output is captured too and is printed under the "start" report.
		System.setOut(new PrintStream(gameOut, true, "UTF-8"));
		GameHost host;
		try {
			host = new GameHost();
		} finally {
			System.setOut(out);
		}
		report("start", host);
		for (String line : steps) {
			String step = line.trim();
			// The line is trimmed first, so indented blank and # lines are skipped as well.
			if (step.isEmpty() || step.startsWith("#"))
				continue;
			System.setOut(new PrintStream(gameOut, true, "UTF-8"));
			try {
				// Splitting on runs of whitespace turns "tap  120 300" into ["tap", "120", "300"];
				// too few numbers or a non-number throws out of the loop and ends the run.
				run(host, step.split("\\s+"));
			} finally {
				System.setOut(out);
			}
			report(step, host);
		}
		out.println("== saved");
		for (Map.Entry<String, Object> entry : host.saved().entrySet())
			out.println(entry.getKey() + " = " + entry.getValue());
	}

	/**
	 * Each case reads only the words it needs, so extra words after a step are ignored; an unknown
	 * first word throws.
	 */
	private static void run(GameHost host, String[] step) {
		switch (step[0]) {
		case "wait":
			host.frames(Integer.parseInt(step[1]));
			break;
		case "tap":
			host.tap(Integer.parseInt(step[1]), Integer.parseInt(step[2]));
			break;
		case "drag":
			host.drag(Integer.parseInt(step[1]), Integer.parseInt(step[2]), Integer.parseInt(step[3]), Integer.parseInt(step[4]));
			break;
		case "key":
			// "key BACK" becomes "KEYCODE_BACK", which maps to KeyEvent.KEYCODE_BACK; a name
			// Android does not know gives KEYCODE_UNKNOWN.
			int keyCode = KeyEvent.keyCodeFromString("KEYCODE_" + step[1]);
			if (keyCode == KeyEvent.KEYCODE_UNKNOWN)
				throw new IllegalArgumentException("unknown key: " + step[1]);
			host.key(keyCode);
			break;
		case "dialog":
			host.pressDialogButton(Integer.parseInt(step[1]));
			break;
		default:
			throw new IllegalArgumentException("unknown step: " + String.join(" ", step));
		}
	}

	private void report(String step, GameHost host) {
		Object screen = host.currentScreen();
		out.println("== " + step + " -> " + (screen == null ? "no screen" : screen.getClass().getName()));
		String dialog = host.dialogText();
		if (dialog != null)
			out.println("   dialog: " + dialog);
		// Splitting on "\n" leaves empty strings for blank lines and for an empty buffer; these
		// are skipped, so a quiet step prints only its header line.
		for (String line : new String(gameOut.toByteArray(), StandardCharsets.UTF_8).split("\n"))
			if (!line.isEmpty())
				out.println("   " + line);
		// Without the reset, the next report would print these lines a second time.
		gameOut.reset();
	}
}
