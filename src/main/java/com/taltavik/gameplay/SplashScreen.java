/*
 * Shows a splash frame: a white screen with the company logo centred on it. After about four
 * seconds it moves on to view 601. The constructor reports a "viewSplash" launch event through
 * ConfigBridge with the stored launchCount and records the start time. update compares the current
 * time against that start time on each call. unload disposes the logo.
 */
package com.taltavik.gameplay;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.bridge.ConfigBridge;
import com.taltavik.engine.GameScreen;
import com.taltavik.graphics.Dialog2;
import com.taltavik.graphics.EventParams;
import com.taltavik.graphics.Image;
import com.taltavik.graphics.Log;
import com.taltavik.graphics.Storage;

public class SplashScreen extends GameScreen{

    Image logoImage;
    long startTimeMillis;
    public static boolean launchLogged;
    public static boolean autoShowHelp;

    public SplashScreen () {
        // A failure while reading storage or sending the event is only logged, so the splash still
        // loads its logo and runs.
        try {

            EventParams params = new EventParams();
                params.put("launchCount", Storage.readString("launchCount"));
                ConfigBridge.launchScene("viewSplash", params, false);
        } catch (Exception e) {
            Log.log("Error logging event");
        }


        logoImage = new Image("/images/company_logo.png");
        // Taken from the same clock that update reads, so the elapsed time is measured
        // consistently.
        startTimeMillis = Dialog2.currentTimeMillis();

    }

    @Override
    public void paintGUI(PolygonSpriteBatch batch) {
        // Clears the whole screen to opaque white before the logo is drawn.
        Image.fillRect(batch, 0, 0, com.taltavik.engine.GameManager.screenWidth, com.taltavik.engine.GameManager.screenHeight, 255, 255, 255, 255);
        Image.draw(batch,logoImage, com.taltavik.engine.GameManager.screenWidth/2 - logoImage.getWidth()/2, com.taltavik.engine.GameManager.screenHeight/2 - logoImage.getHeight()/2);
    }

    @Override
    public void update() {
        // Once more than 4000ms have passed, the transition is requested on every call until the
        // view changes.
        if (Dialog2.currentTimeMillis() - startTimeMillis > 4000) {
            GameProgress.transitionToView(601);
        }
    }

    @Override
    public void paint(PolygonSpriteBatch batch,float gameTime) {

    }

    @Override
    public void onKey(int keyCode) {

    }

    @Override
    public void onKeyReleased(int keyCode) {

    }

    @Override
    public void onPointerPressed(int index, int x, int y) {

    }

    @Override
    public void onPointerReleased(int index, int x, int y) {

    }

    @Override
    public void onPointerDragged(int index, int x, int y) {

    }

    @Override
    public void onBackKey() {

    }

    @Override
    public void onUserSelection(int selection, int scenarioId) {

    }

    @Override
    public void onSwipe(int direction, int pointer) {

    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void unload() {
        // Disposes the logo frame before dropping the reference, so the screen should not be
        // painted after unload.
        ResourceDisposer.disposeFrame(logoImage);
        logoImage = null;
    }

    @Override
    public void onTextInput(String text) {

    }

    @Override
    public void onTextEvent(String text) {

    }

}
