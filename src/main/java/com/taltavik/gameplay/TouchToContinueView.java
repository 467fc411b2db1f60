/*
 * Shows a full-screen background with the words Touch To Continue centred, and moves to view 601
 * after the screen is touched. The pointer handler only plays a click and sets continueRequested,
 * and update consumes the flag on the next frame.
 */
package com.taltavik.gameplay;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.engine.GameScreen;
import com.taltavik.graphics.Image;

import java.io.IOException;

public class TouchToContinueView extends GameScreen
{

	private boolean continueRequested;
	
	Image backgroundImage;

	public TouchToContinueView() throws IOException
	{
		com.taltavik.riextensions.utilities.DebugLog.log("htmlSupportView const. ");
		screenId = 617;

		backgroundImage  = new Image("/images/storeScreen/background.png");
	}

	@Override
	public void update()
	{
		if (continueRequested)
		{
			continueRequested = false;
			// The flag is cleared before the transition, so one press requests it only once.
			GameProgress.transitionToView(601);
		}
	}

	@Override
	public void paint(PolygonSpriteBatch polygonSpriteBatch,float slideY)
	{

	}

	@Override
	public void paintGUI(PolygonSpriteBatch batch)
	{
		Image.draw(batch,backgroundImage,0,0);
		// The text is centred by subtracting half its width and half a line height from the screen
		// centre.
		GameProgress.gameplayFont.draw("Touch To Continue",batch, (com.taltavik.engine.GameManager.screenWidth / 2) - GameProgress.gameplayFont.getStringWidth("Touch To Continue")/2,(com.taltavik.engine.GameManager.screenHeight / 2) - GameProgress.gameplayFont.getLineHeight() / 2);
	}

	@Override
	public void onKey(int keyCode)
	{

	}

	@Override
	public void onKeyReleased(int keyCode)
	{

	}

	@Override
	public void onPointerPressed(int pointerId, int x, int y)
	{
		GameProgress.playClickSound();
		continueRequested = true;
	}

	@Override
	public void onPointerReleased(int pointerId, int x, int y)
	{

	}

	@Override
	public void onPointerDragged(int pointerId, int x, int y)
	{

	}

	@Override
	public void onBackKey()
	{
	}

	@Override
	public void onUserSelection(int selectionIndex, int responseIndex)
	{

	}

	@Override
	public void onSwipe(int swipeDirection, int pointerId)
	{

	}

	@Override
	public void pause()
	{

	}

	@Override
	public void resume()
	{

	}

	@Override
	public void unload()
	{
		// The background's resources are released, and the field is cleared so the screen holds no
		// reference to the image.
		backgroundImage.dispose();
		backgroundImage = null;
	}

	@Override
	public void onTextInput(String text)
	{

	}

	@Override
	public void onTextEvent(String type)
	{

	}
}
