/*
 * Runs the world selection screen. It loads four images, lays out the back button, two world
 * buttons and a promo panel, and reports a launch-count event. A Spine character over the promo
 * steps through animationSequence, playing a sound on some steps. A tap is routed by hit-testing
 * the buttons in a fixed order. The animation position and repeat count are static, so a reopened
 * screen continues the sequence where the last one stopped.
 */
package com.taltavik.gameplay;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.bridge.ConfigBridge;
import com.taltavik.engine.Font;
import com.taltavik.engine.GameManager;
import com.taltavik.engine.GameScreen;
import com.taltavik.engine.Vector3;
import com.taltavik.graphics.EventParams;
import com.taltavik.graphics.Image;
import com.taltavik.graphics.Log;
import com.taltavik.graphics.SoundEffect;
import com.taltavik.graphics.SpineSkeleton;
import com.taltavik.graphics.Storage;
import com.taltavik.store.StoreScreen;

import java.io.IOException;

public class WorldSelectScreen extends GameScreen
{
    /**
     * Indexed by sequenceIndex, so it must match animationSequence's length of 8. Slots 1, 3 and 7
     * sound when the steps "1", "2" and "4" begin.
     */
    public static SoundEffect[] sounds;

    /**
     * "5" alternates with "1" to "4", giving a return to the same pose between each of the others.
     */
    public static final String[] animationSequence = new String[]{"5","1","5","2","5","3","5","4"};
    public static int sequenceIndex = 0;
    static int repeatCount = 0;
    private SpineSkeleton skeleton;
    Font font;
    private Image backgroundImage;
    private Image backImage;
    private Image newWorldImage;
    private Image unusedImage;
    private Vector3 backgroundPosition;
    private Vector3 backPosition;
    private Vector3 rightWorldPosition;
    private Vector3 leftWorldPosition;
    private Vector3 promoPosition;
    private Image promoImage;

    /**
     * The constructor builds a new array, so a screen created after this call has its sounds
     * again.
     */
    public static void releaseSounds() {
        sounds = null;
    }

    public WorldSelectScreen()
    {
        super();
        screenId = 608;
        loadImages();
        initPositions();
        // Any exception from reading storage or sending the event is logged, and the screen still
        // builds.
        try {
            EventParams eventParams = new EventParams();
            eventParams.put("launchCount", Storage.readString("launchCount"));
            ConfigBridge.launchScene("ViewWorldSelectOldOrNew", eventParams, false);
        }
        catch(Exception exp)
        {
            Log.print("Error logging event");
        }
        // The steps of the last run carry over, because sequenceIndex is static and not reset
        // here.
        skeleton = new SpineSkeleton("skeletons/adduSkeleton", "adduSkeleton", 0.08f, null);
        skeleton.setAnimation(animationSequence[sequenceIndex],false);
        // Centres the skeleton horizontally on the promo image and offsets it by 30% of the image
        // height. With a 200-wide image at x 270, that gives x 370.
        skeleton.skeleton.setPosition(promoPosition.x + promoImage.getWidth() / 2, promoPosition.y + promoImage.getHeight()*0.3f);
        // Near-zero mix times make each change between steps almost instant.
        skeleton.setMix("1","5",0.001f);
        skeleton.setMix("2","5",0.001f);
        skeleton.setMix("3","5",0.001f);
        skeleton.setMix("4","5",0.001f);
        skeleton.setMix("5","1",0.001f);
        skeleton.setMix("5","1",0.001f);
        skeleton.setMix("5","2",0.001f);
        skeleton.setMix("5","3",0.001f);
        skeleton.setMix("5","4",0.001f);
        sounds = new SoundEffect[]{null, new SoundEffect(100,"sounds/bossDefeatCheer.ogg",1),
                null,new SoundEffect(100 ,"sounds/healthTaken.ogg",1), null, null,
                null,new SoundEffect(100,"sounds/yawn.ogg",1)};
    }


    private void loadImages(){
        backImage = new Image("/images/levelSelect/back.png");
        backgroundImage = new Image("/images/levelSelect/background.png");
        newWorldImage = new Image("/images/levelSelect/newWorld.png");
        promoImage = new Image("/images/levelSelect/JA2_promo.png");
    }

    private void initPositions(){
        backgroundPosition = new Vector3(0f,0f);
        // Offsets y by the image height, so the button's far edge lines up with the screen height.
        backPosition = new Vector3(0f, GameManager.screenHeight - backImage.getHeight());
		leftWorldPosition = new Vector3(52f, 30f);
		rightWorldPosition = new Vector3(452f, 30f);
        promoPosition = new Vector3(270f, 220f);
        // The two height terms cancel, so the right button's y always equals the left's, 30.
        rightWorldPosition.y = leftWorldPosition.y + newWorldImage.getHeight() - newWorldImage.getHeight();
        loadFont();
    }
	
	private void loadFont(){
		 try {
			 // On IOException the font stays null.
			 font = new Font("images/gui/gameOver/fonts");
		 } catch (IOException e) {
			 e.printStackTrace();
		 }
	}

    @Override
    public void update() {
        // Work happens only on frames where skeleton.update returns true.
        if(skeleton.update())
        {
            if(animationSequence[sequenceIndex].equals("1"))
            {
                // The first time through, "1" plays four times: the count reaches 1, 2 and 3 with
                // a replay each, then 4 advances. Leaving the count at 9 without a reset means
                // later passes advance after one play.
                repeatCount ++;
                if(repeatCount <= 3)
                {
                    skeleton.setAnimation(animationSequence[sequenceIndex],false);
                    return;
                }
                repeatCount = 9;
            }
            sequenceIndex++;
            // Wraps from 8 back to 0, so the sequence loops.
            sequenceIndex = sequenceIndex >= animationSequence.length ? 0 : sequenceIndex;
            skeleton.setAnimation(animationSequence[sequenceIndex],false);
            // The sound belongs to the step just started, and it stays silent when sound is off.
            if(sounds[sequenceIndex] != null && GameProgress.soundEnabled)
                sounds[sequenceIndex].play();
        }


    }


    @Override
    public void onPointerPressed(int pointer, int x, int y) {
        // Checks run in order and the first hit wins; margin 0 tests the exact image box.
        if (isInside(backImage, backPosition, x, y, 0)) {
            GameProgress.transitionToView(601);
        } else if (isInside(newWorldImage, leftWorldPosition, x, y, 0)) {
            GameProgress.transitionToView(606);
        }else if (isInside(newWorldImage, rightWorldPosition, x, y, 0)) {
            GameProgress.transitionToView(609);
        }

        else if (isInside(promoImage, promoPosition, x, y,0)) {
            MainMenu.startMenuMusic();
        }
    }

    @Override
    public void onKey(int code) {
    }

    @Override
    public void onKeyReleased(int code) {
    }

    @Override
    public void paint(PolygonSpriteBatch g, float alpha) {
        Image.draw(g, backgroundImage, (int) backgroundPosition.x, (int) backgroundPosition.y);
        Image.draw(g, backImage, (int) backPosition.x, (int) backPosition.y);
		Image.draw(g, newWorldImage, (int) rightWorldPosition.x, (int) rightWorldPosition.y);
        Image.draw(g, newWorldImage, (int) leftWorldPosition.x, (int) leftWorldPosition.y);
        Image.draw(g, promoImage, (int) promoPosition.x, (int) promoPosition.y);
        SpineSkeleton.draw(g, skeleton.skeleton);
		// Labels sit just past the button image on the y axis, by 0.1 of a line height, and are
		// inset by 25% or 13% of the image width.
		font.draw("NEW WORLDS", g, rightWorldPosition.x + newWorldImage.getWidth()*0.25f, rightWorldPosition.y + newWorldImage.getHeight() + font.getLineHeight() *0.1f, 255, 255, 255, 255, 0.2f);
        font.draw("ORIGINAL WORLDS", g, leftWorldPosition.x + newWorldImage.getWidth()*0.13f, leftWorldPosition.y + newWorldImage.getHeight() + font.getLineHeight() * 0.1f, 255, 255, 255, 255, 0.2f);
        // The fruit counter is placed at 76% of the screen width and 10% of its height.
        Shop.renderFruitCounterAt(g, StoreScreen.font, StoreScreen.bananaImage, 0.76f * GameManager.screenWidth, 0.1f * GameManager.screenHeight, 0.8f, 1.3f);

    }

    @Override
    public void paintGUI(PolygonSpriteBatch g) {
    }

    // The image bounds are grown on every side by the given fraction of the image size
    public static boolean isInside(Image image, Vector3 position, int x, int y, float margin) {
        // With margin 0.1, a 100-wide image at x 50 accepts x from 40 to 160. Edges are
        // inclusive, and 0 gives the exact image box.
        float top = position.y - image.getHeight() * margin;
        float left = position.x - image.getWidth() * margin;
        float bottom = position.y + image.getHeight() + image.getHeight() * margin;
        float right = position.x + image.getWidth() + image.getWidth() * margin;

        return (x >= left && x <= right) && (y >= top && y <= bottom);
    }


    @Override
    public void unload() {
        // Only promoImage gets an explicit dispose; the other images and the skeleton are just
        // dropped.
        backImage = null;
        backgroundImage = null;
        newWorldImage = null;
        unusedImage = null;
        skeleton = null;
        if (promoImage != null)
            promoImage.dispose();
        promoImage = null;
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void onBackKey() {

    }


    @Override
    public void onPointerDragged(int pointer, int x, int y) {
    }

    @Override
    public void onTextEvent(String text) {

    }


    @Override
    public void onPointerReleased(int pointer, int x, int y) {
    }

    @Override
    public void onSwipe(int direction, int pointer) {
    }

    @Override
    public void onUserSelection(int option, int dialogId) {
    }

    @Override
    public void onTextInput(String text) {

    }

}
