/*
 * Contract for a screen that GameManager drives through currentCanvas: update, world and GUI
 * painting, key, pointer, swipe, back-key, selection and text input, plus pause, resume and
 * unload; the ad callbacks default to doing nothing.
 */
package com.taltavik.engine;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

public abstract class GameScreen 
{
	public int screenId;

	public int getTypeId() 
	{
		// Screens that do not override this report -1.
		return -1;
	}
	
	public abstract void update();

	public abstract void onUserSelection(int id, int key);
	
	/**
	 * pointer is the touch's pointer id, or the key when GameManager turns a key into a press.
	 */
	public abstract void onPointerPressed(int pointer, int x, int y);

	public abstract void paintGUI(PolygonSpriteBatch g);

	public abstract void paint(PolygonSpriteBatch g, float deltaTime);
	
	public abstract void onTextInput(String s);

	public abstract void onKey(int keyCode);

	public abstract void onBackKey();

	public abstract void onKeyReleased(int keyCode);

	public abstract void onSwipe(int direction, int pointer);

	public abstract void onPointerReleased(int pointer, int x, int y);

	public abstract void onTextEvent(String eventText);

	public abstract void pause();

	public abstract void onPointerDragged(int pointer, int x, int y);

	public abstract void resume();

	public abstract void unload();

	public void onAdDownloaded(String adId)
	{
	}

	public void onAdDownloadFailed(String adId)
	{
	}
}
