/*
 * Shows a help image centred on screen and returns to view 601 in one of two ways. The first is
 * automatically, four seconds after construction, when SplashScreen.autoShowHelp is set. The
 * second is when the back button or back key asks for it. Input callbacks only set a flag, and
 * update performs the view transition on its next pass. The back button is drawn and clickable
 * only while auto-show is off.
 */
package com.taltavik.store;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.engine.Button2;
import com.taltavik.engine.GameManager;
import com.taltavik.engine.GameScreen;
import com.taltavik.gameplay.SplashScreen;
import com.taltavik.graphics.Dialog2;
import com.taltavik.graphics.Image;

public class HelpScreen extends GameScreen{

    private Image helpImage;
    /**
     * Taken once in the constructor, so the four-second timeout counts from when the screen object
     * is built, not from its first paint.
     */
    private long startTime;
    /**
     * Set by the input callbacks and cleared in update before the transition runs, so one request
     * causes one transition.
     */
    private boolean backRequested;
    Button2 backButton;
    public HelpScreen()
    {
        this.screenId = 616;
        helpImage = new Image("images/help/remote4.png");
        startTime = Dialog2.currentTimeMillis();
        // The button sits at 5% of the width and 7% of the height; on a 1280x720 screen that is
        // (64, 50), since 720 * 0.07 = 50.4 is truncated by the cast.
        backButton =  Button2.create(101, (int)(GameManager.screenWidth*0.05f), (int)(GameManager.screenHeight*0.07f), new Image("images/back.png"));
    }

    @Override
    public void update() {
        // when shown automatically, leave after four seconds
        if(Dialog2.currentTimeMillis() - startTime > 4000 && SplashScreen.autoShowHelp)
        {
            // Clearing the flag first makes the timeout fire only once, and from then on paintGUI
            // and onPointerPressed treat the back button as active.
            SplashScreen.autoShowHelp = false;
            com.taltavik.gameplay.GameProgress.transitionToView(601);
        }

        if(backRequested)
        {
            backRequested = false;
            com.taltavik.gameplay.GameProgress.transitionToView(601);
        }
    }


    @Override
    public void paint(PolygonSpriteBatch spriteBatch, float a) {

    }

    @Override
    public void unload() {

    }

    @Override
    public void paintGUI(PolygonSpriteBatch spriteBatch) {
        // Centring subtracts half the image size from half the screen size; for example, a
        // 400-wide image on a 1280-wide screen starts at x = 640 - 200 = 440.
        Image.draw(spriteBatch, helpImage, GameManager.screenWidth / 2 - helpImage.getWidth()/2, GameManager.screenHeight / 2 - helpImage.getHeight()/2);
        if(!SplashScreen.autoShowHelp)
            backButton.paint(spriteBatch);
    }

    @Override
    public void onKey(int keyCode) {

    }

    @Override
    public void onKeyReleased(int keyCode) {

    }

    @Override
    public void onPointerPressed(int pointerId, int x, int y) {
        // The visibility test matches paintGUI, so a press on the hidden button during auto-show
        // does nothing.
        if(backButton.contains(x, y) && !SplashScreen.autoShowHelp)
        {
            backRequested = true;
        }
    }

    @Override
    public void onPointerReleased(int pointerId, int x, int y) {

    }

    @Override
    public void onPointerDragged(int pointerId, int x, int y) {

    }

    @Override
    public void onBackKey() {
        // Unlike the button, the back key sets the flag even during auto-show, so it can leave
        // before the timeout.
        backRequested = true;
    }

    @Override
    public void onUserSelection(int button, int pointerId) {

    }

    @Override
    public void onSwipe(int direction, int pointer) {

    }

    @Override
    public void onTextInput(String text) {

    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void onTextEvent(String s) {

    }
}
