/*
 * Routes lifecycle, frame and input callbacks to the screen held in the static currentCanvas, and
 * logs each call that arrives while none is set. With no screen, paint shows "Please wait" and
 * paintGUI shows an animated loading screen. The constructor publishes the object as instance and
 * sets the shared statics for screen size, storage, store and click sound. Key presses and
 * unconsumed pointer presses also feed uuidInput until it is long enough to be hashed into a
 * stored identifier.
 */
package com.taltavik.engine;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gameplay.GameProgress;
import com.taltavik.graphics.CacheManager;
import com.taltavik.graphics.Dialog2;
import com.taltavik.graphics.Image;
import com.taltavik.graphics.Log;
import com.taltavik.graphics.SoundEffect;
import com.taltavik.graphics.Storage;

import java.io.IOException;

public class GameManager
{
	public static GameManager instance;

	public static int screenWidth, screenHeight;

	public static GameScreen currentCanvas;

	public static int pendingScreen;

	public static boolean keyboardAttached;

	public static boolean forceLoading;

	public static int clickSoundId;

	public static boolean hasStorage;

	// --------------------------- Loading screen shown while no screen is set -------------------------

	long lastPaintTime = Long.MAX_VALUE;

	int loadingFrame;

	Image loadingImage;

	Font loadingFont;

	// ------------------------------------------------------------------------------------

	public static Store store;

	public static boolean uuidReady;

	public static String uuidInput;

	public static String uuid;

	// ------------------------------------------------------------------------------------

	public static void reset()
	{
		// Puts the shared statics back to defaults without building a manager; screen size is
		// reread from CacheManager and the identifier must be collected again.
		instance = null;
		screenWidth = CacheManager.instance.getWidth();
		screenHeight = CacheManager.instance.getHeight();
		hasStorage = false;
		clickSoundId = 1;
		store = null;
		currentCanvas = null;

		uuidReady = false;
		uuidInput = "";
		uuid = "";
	}

	public GameManager()
	{
		GameManager.instance = this;

		GameManager.screenWidth = CacheManager.instance.getWidth();
		GameManager.screenHeight = CacheManager.instance.getHeight();
		clickSoundId = SoundEffect.getDefaultDuration("/audio/click.wav");
		hasStorage = Dialog2.isStorageAvailable();
		uuid = Storage.readString("UUID", "");
		// Identifier input is collected only while no UUID has been read back from storage.
		uuidReady = Storage.readString("UUID") != null;

		store = new Store(CacheManager.instance.camera);

		// ----------------------------Setup loading screen --------------------------------

		{
			loadingFrame = 0;
			try
			{
				loadingImage = new Image("/images/storeScreen/background.png");
				loadingFont = new Font("/fonts/gameplay/fonts");
				// Set only once both loading assets have loaded; an IOException is printed and
				// leaves pendingScreen unchanged.
				pendingScreen = -1;
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}

	public void update()
	{
		if (currentCanvas != null)
		{
			currentCanvas.update();
		}
		else
		{
			Log.log("Game.update:->currentCanvas null", (short) 1);
		}
	}

	public void paint(PolygonSpriteBatch g, float deltaTime)
	{
		if (currentCanvas != null)
		{
			currentCanvas.paint(g, deltaTime);
		}
		else
		{
			Log.log("Game.paint:->currentCanvas null", (short) 1);
			Image.setColor(Input.clearColor);
			Image.resetColor();
			String msg = "Please wait";
			Image.drawText(g, msg, GameManager.screenWidth / 2 - Image.measureText(msg) / 2, GameManager.screenHeight / 2, 255, 255, 255, 255);
		}
	}

	public void paintGUI(PolygonSpriteBatch g)
	{
		if (currentCanvas != null)
		{
			// Records the last frame a screen drew; the no-screen branch below times its 30-second
			// limit from this.
			lastPaintTime = Dialog2.currentTimeMillis();
			currentCanvas.paintGUI(g);
			try
			{
				// ScreenStack is skipped on first launch, and its exceptions are printed and
				// swallowed so the input overlay below still draws.
				if (GameProgress.isFirstLaunch == false)
				{
					ScreenStack.paintAll(g);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			if (Input2.enabled)
			{
				if (CacheManager.instance.input.isTouched() || CacheManager.instance.input.isDragged())
				{
					Input2.paint(g);
				}
			}
		}
		else
		{
			// lastPaintTime starts at Long.MAX_VALUE, so the difference stays negative and view
			// 601 is not requested until a screen has painted once; after that, each frame more
			// than 30 s with no screen requests it again.
			if (Dialog2.currentTimeMillis() - lastPaintTime > 30000)
			{
				GameProgress.changeView(601);
			}
			Log.log("Game.paintGUI:->currentCanvas null", (short) 1);
			Image.draw(g, loadingImage, 0, 0);
			loadingFrame = loadingFrame + 1;
			// One dot per 30 frames, 0 to 3 dots: frame 95 gives 95/30 = 3 dots, and frame 120
			// gives 4, so the counter restarts at 0.
			if (loadingFrame / 30 > 3)
			{
				loadingFrame = 0;
			}
			String text = "";
			for (int i = 0; i < loadingFrame / 30; i++)
				text += ".";
			// Centred on the width of "Loading" alone, so the dots grow to the right without
			// shifting the word.
			loadingFont.draw("Loading" + text, g, GameManager.screenWidth / 2 - loadingFont.getStringWidth("Loading") / 2, GameManager.screenHeight / 2, 255, 255,
					255, 255);
		}
	}

	public void pause()
	{
		if (currentCanvas != null)
		{
			currentCanvas.pause();
		}
		else
		{
			Log.log("Game.pause:->currentCanvas null", (short) 1);
		}
	}

	public void resume()
	{
		if (currentCanvas != null)
		{
			currentCanvas.resume();
		}
		else
		{
			Log.log("Game.resume:->currentCanvas null", (short) 1);
		}
	}

	public void userSelectionReceived(int id, int key)
	{
		try
		{
			if (currentCanvas != null)
			{
				currentCanvas.onUserSelection(id, key);
			}
			else
			{
				Log.log("Game.onBackKey:->currentCanvas null");
			}
		}
		catch (Exception e)
		{
			// Exceptions from the screen are logged and reported through Dialog2.logError rather
			// than propagated; the key handlers do the same, the pointer handlers do not.
			Log.log("GameManager->userSelectionReceived", e);
			Dialog2.logError("GameManager->userSelectionReceived", e);
		}
	}

	public void keyPressed(int key)
	{
		try
		{
			if (currentCanvas != null)
			{
				if (Input2.enabled)
				{
					Input2.onKey(key);
					// With Input2 enabled, DPAD_CENTER, 156 and 150 become a pointer press at
					// Input2's touch point with the key code as pointer id, so ScreenStack can
					// still consume them.
					if (key == Keys.DPAD_CENTER || key == 156)
						pointerPressed(key, (int) Input2.touchPoint.x, (int) Input2.touchPoint.y);
					else if (key == 150) pointerPressed(key, (int) Input2.touchPoint.x, (int) Input2.touchPoint.y);
				}
				else
				{
					currentCanvas.onKey(key);
				}
				// Key 157 also reaches onBackKey, whichever branch handled it above.
				if (key == 157)
				{
					onBackKey();
				}
			}
			else
			{
				Log.log("Game.keyPressed:->currentCanvas null", (short) 1);
			}
			// Runs even with no screen set, appending the key code twice.
			appendUuidInput(key, key);
		}
		catch (Exception e)
		{
			Log.log("GameManager->keyPressed", e);
			Dialog2.logError("GameManager->keyPressed", e);
		}
	}

	public void keyReleased(int key)
	{
		try
		{
			if (currentCanvas != null)
			{
				if (Input2.enabled)
				{
					Input2.onKeyReleased(key);
					if (key == Keys.DPAD_CENTER || key == 156) pointerReleased(key, (int) Input2.touchPoint.x, (int) Input2.touchPoint.y);
					else if (key == 150) pointerReleased(key, (int) Input2.touchPoint.x, (int) Input2.touchPoint.y);
				}
				else
				{
					currentCanvas.onKeyReleased(key);
				}
			}
			else
			{
				Log.log("Game.keyReleased:->currentCanvas null", (short) 1);
			}
		}
		catch (Exception e)
		{
			Log.log("GameManager->keyReleased", e);
			Dialog2.logError("GameManager->keyReleased", e);
		}
	}

	public void pointerDragged(int pointer, int x, int y)
	{
		if (currentCanvas != null)
		{
			currentCanvas.onPointerDragged(pointer, x, y);
		}
		else
		{
			Log.log("Game.pointerDragged:->currentCanvas null", (short) 1);
		}
	}

	public void pointerPressed(int pointer, int x, int y)
	{
		// A point consumed by ScreenStack reaches neither the screen nor the identifier input;
		// pointerReleased makes no such check.
		if (!ScreenStack.isPointerConsumed(x, y))
		{
			if (currentCanvas != null)
			{
				currentCanvas.onPointerPressed(pointer, x, y);
			}
			else
			{
				Log.log("Game.pointerPressed:->currentCanvas null", (short) 1);
			}
			appendUuidInput(x, y);
		}
	}

	public void pointerReleased(int pointer, int x, int y)
	{
		if (currentCanvas != null)
		{
			currentCanvas.onPointerReleased(pointer, x, y);
		}
		else
		{
			Log.log("Game.pointerReleased:->currentCanvas null", (short) 1);
		}
	}

	public void handleSwipe(int direction, int pointer)
	{
		if (currentCanvas != null)
			currentCanvas.onSwipe(direction, pointer);
		else Log.log("Game.handleSwipe:->currentCanvas null", (short) 1);
	}

	public void onBackKey()
	{
		if (currentCanvas != null)
		{
			currentCanvas.onBackKey();
		}
		else
		{
			Log.log("Game.onBackKey:->currentCanvas null", (short) 1);
		}
	}

	public void appendUuidInput(int x, int y)
	{
		// Method to append user's info while playing to later convert to UUID
		if (!uuidReady) uuidInput = uuidInput + x + y;
		// Inputs are concatenated as decimal text: a press at (120, 45) appends "12045", so a
		// third such press makes 15 characters, over 13, and the identifier is saved.
		if (!uuidReady && uuidInput.length() > 13)
		{
			saveUuid();
		}
	}

	public static void saveUuid()
	{
		// Stores the hash of the collected input as decimal text and ends collection.
		uuid = "" + Dialog2.hash(uuidInput);
		uuidReady = true;
		Storage.saveString("UUID", uuid);
	}

	public void onLaunch()
	{
		if (GameProgress.isFirstLaunch == false)
		{
			ScreenStack.current = null;
			ScreenStack.reset();
		}
		// Seeds launchCount with "0" only when nothing is stored yet, before startGame runs.
		if (Storage.readString("launchCount", null) == null)
		{
			Storage.saveString("launchCount", "0");
		}
		GameProgress.startGame();
	}

}
