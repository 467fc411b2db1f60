/*
 * Shows a credits roll that keeps scrolling: the constructor builds one tree of text nodes, loads
 * the images and reports the view, then each update moves the whole tree by scrollOffset. paint
 * draws the background, the tree and a back arrow. Two inputs are summed into the offset every
 * frame: the constant scrollMultiplier, which held keys change, and scrollDelta, the last drag
 * step of the tracked pointer. When the tree has passed fully beyond either edge, the offset is
 * reset to the screen height. Leaving happens directly from a key or a pointer release, or on the
 * next update after onBackKey sets exiting.
 */
package com.taltavik.gameplay;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.bridge.ConfigBridge;
import com.taltavik.engine.Button2;
import com.taltavik.engine.Font;
import com.taltavik.engine.GameManager;
import com.taltavik.engine.GameScreen;
import com.taltavik.engine.Vector3;
import com.taltavik.graphics.EventParams;
import com.taltavik.graphics.Image;
import com.taltavik.graphics.Log;
import com.taltavik.graphics.Storage;

import java.io.IOException;

public class AboutScreen extends GameScreen {
    Image backArrowImage;
    Image creditsBackground;
    /**
     * Set in loadImages to x 0 and y screenHeight minus the arrow height, so the arrow sits flush
     * against the screenHeight edge; the hit test in onPointerReleased assumes this corner.
     */
    Vector3 backArrowPosition;
    /**
     * Pixels the tracked pointer moved in its latest drag event. It is added to scrollOffset on
     * every update, so a finger held still keeps applying its last step until it moves again or is
     * released.
     */
    private float scrollDelta;
    private float lastTouchY;
    /**
     * Id of the pointer whose drags scroll the list; it is replaced on every press, so the most
     * recent press wins.
     */
    private int touchPointerId;
    private LayoutNode creditsList;
    /**
     * infoSection replaces this empty array with a one-element array holding the opt-out/opt-in
     * button.
     */
    public Button2[] optButtons=new Button2[0];
    private NodeGroup optButtonRow;
    /**
     * startY is static, so it is already computed when this instance initializer runs; the offset
     * starts at 0.7 of the screen height and, with no input, drops by 1 per update.
     */
    private float scrollMultiplier=1, scrollOffset=startY;
    private boolean exiting;


    /**
     * Computed once when the class is initialized, from the screen height at that moment; for
     * example, a 1000-pixel-high screen gives 700.
     */
    public static final float startY= GameManager.screenHeight *0.7f;


    public AboutScreen() {
        loadFonts();
        buildCredits();
        loadImages();
        MainMenu.resumeMenuMusic();
        exiting = false;

        // Reporting the view is best-effort. Any exception from reading the stored launch count or
        // launching the scene is caught and logged, so the screen still opens.
        try {
            EventParams param = new EventParams();
            param.put("launchCount", Storage.readString("launchCount"));
            ConfigBridge.launchScene("ViewAbout", param, false);
        } catch (Exception e) {
            Log.print("Error logging event");
        }
    }

    private void loadFonts() {
        try {
            // The fonts are set on the TextGroup and TextLabel classes, not on instances. They
            // therefore apply to every node built afterwards, which is why this runs before
            // buildCredits, and unload resets them. An IOException is only printed.
            TextGroup.setFont(new Font("fonts/about/fonts"), 10);
            TextLabel.setFont(GameProgress.gameplayFont, 5);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the single tree that paint draws: title, legal text, disclaimer, credits, social link
     * and a closing line. Empty TextGroups are inserted between them as blank rows.
     */
    private void buildCredits() {
        LayoutNode gameTitleGroup = new TextGroup("Jungle Adventures");
        gameTitleGroup.addChild(new TextLabel(""));
        gameTitleGroup.addChild(new TextLabel("Version 7.9"));

        LayoutNode copyRightSection = infoSection();
        LayoutNode credits = creditsSection();
        LayoutNode facebookLinkGroup = new TextGroup("LIKE US ON FACEBOOK");
        facebookLinkGroup.addChild(new TextLabel("facebook.com/AcmeGames"));

        creditsList = new TextGroup("");
        creditsList.addChild(gameTitleGroup);
        creditsList.addChild(new TextGroup(""));
        creditsList.addChild(copyRightSection);
        creditsList.addChild(disclaimerSection());
        creditsList.addChild(new TextGroup(""));
        creditsList.addChild(credits);
        creditsList.addChild(new TextGroup(""));
        creditsList.addChild(facebookLinkGroup);
        creditsList.addChild(new TextGroup(""));
        creditsList.addChild(new TextGroup("THANKS FOR PLAYING!!"));


        // Initial layout, so start and end positions exist before the first update. The int cast
        // drops the fraction, so 700.8 becomes 700.
        creditsList.layout((float) (int) scrollOffset);
    }

    @Override
    public void update() {
        // onBackKey only raises the flag, and the transition happens here on the following update.
        if (exiting) {
            goToMainMenu();
        } else {
            // Per-frame move: the offset falls by scrollMultiplier and rises by the last drag
            // step. With multiplier 1 and a drag step of +5, the net change is +4 every frame
            // until the pointer moves or lifts.
            scrollOffset -= scrollMultiplier;
            scrollOffset += scrollDelta * 1.0f;

            creditsList.layout(scrollOffset);

            // The new layout is applied before these checks, so a reset offset is laid out on the
            // next update, one frame later.
            if (creditsList.endPosition < 0)
                scrollOffset = GameManager.screenHeight;
            if (creditsList.startPosition > GameManager.screenHeight)
                scrollOffset = GameManager.screenHeight;
        }
    }

    @Override
    public void paint(PolygonSpriteBatch g, float gameTime) {
        // Centres the background by subtracting half its size from half the screen size. It is
        // drawn first so the text and the arrow paint over it.
        Image.draw(g, creditsBackground, (GameManager.screenWidth / 2 - creditsBackground.getWidth() / 2)
                , (GameManager.screenHeight / 2 - creditsBackground.getHeight() / 2));
        creditsList.draw(g);
        Image.draw(g, backArrowImage, (int)backArrowPosition.x, (int) backArrowPosition.y);
    }

    @Override
    public void onKey(int keyPressed) {
        // 'r' speeds up, 's' reverses, 'e' leaves the screen
        if (keyPressed == 114) {
            scrollMultiplier *= 2;
        } else if (keyPressed == 115) {
            scrollMultiplier = -scrollMultiplier * 2;
        } else if(keyPressed==101){
            goToMainMenu();
        }
    }

    @Override
    public void onKeyReleased(int keyReleased) {
        if (keyReleased == 114 || keyReleased == 115) {
            scrollMultiplier = 1;
        }
    }

    @Override
    public void onPointerPressed(int touchId, int touchX, int touchY) {
        touchPointerId = touchId;
        lastTouchY = touchY;
        scrollDelta = 0.0f;
    }

    @Override
    public void onPointerReleased(int touchId, int touchX, int touchY) {
        // The hit box is 1.5 times the arrow size, anchored at x 0 and the screenHeight edge. A
        // 64x64 arrow accepts x from 1 to 95 and y strictly between screenHeight-96 and
        // screenHeight.
        if (touchX > 0 && touchX < backArrowImage.getWidth() + (backArrowImage.getWidth() * 50) / 100 && touchY > GameManager.screenHeight - (backArrowImage.getHeight() + ((backArrowImage.getHeight() * 50) / 100)) && touchY < GameManager.screenHeight) {
            GameProgress.playClickSound();
            goToMainMenu();
        }
        // Every release stops drag scrolling and clears tracking, whatever pointer id it carries.
        scrollDelta = 0.0f;
        // -99 marks no tracked pointer
        touchPointerId = -99;
    }

    @Override
    public void onPointerDragged(int id, int x, int y) {
        // Only the tracked pointer scrolls. The step is the distance since its previous event, so
        // moving from y 300 to 310 gives +10.
        if (touchPointerId == id) {
            scrollDelta = y - lastTouchY;
            lastTouchY = y;

            // A drag into the outer 5% border is treated as a release. It can trigger the back
            // arrow, clears scrollDelta and stops tracking, so further drags are ignored until the
            // next press.
            if (isInEdgeZone(x, y)) {
                onPointerReleased(id, x, y);
            }
        }
    }

    @Override
    public void onBackKey() {
        exiting = true;
    }

    @Override
    public void onUserSelection(int selection, int dialogId) {

    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void unload() {
        // Restores the class-wide fonts set in loadFonts and frees both images. paint and the
        // pointer hit test read these images, so neither can run after the fields are nulled.
        TextGroup.resetFont();
        TextLabel.resetFont();
        ResourceDisposer.disposeFrame(backArrowImage);
        ResourceDisposer.disposeFrame(creditsBackground);
        backArrowImage = null;
        creditsBackground = null;
    }

    @Override
    public void onTextInput(String message) {

    }

    @Override
    public void onTextEvent(String selectedState) {

    }

    @Override
    public void onSwipe(int direction, int pointer) {
    }

    @Override
    public void paintGUI(PolygonSpriteBatch g) {}

    private boolean isInEdgeZone(int x, int y) {

        // True within 5% of any edge; on a 1000-pixel-wide screen, x below 50 or above 950
        // qualifies.
        if (y < GameManager.screenHeight * .05f || y > GameManager.screenHeight * .95f
                || x < GameManager.screenWidth * .05f || x > GameManager.screenWidth * .95f) {
            return true;
        }

        return false;
    }

    private LayoutNode privacyPolicySection() {
        LayoutNode textGroup = new TextGroup("Privacy Policy");
        textGroup.addChild(new TextLabel("www.acmegames.example/privacy"));
        return textGroup;
    }

    private LayoutNode disclaimerSection() {
        LayoutNode textGroup = new TextGroup("Disclaimer");
        textGroup.addChild(new TextLabel("This software is provided without"));
        textGroup.addChild(new TextLabel("warranty of any kind. Developer"));
        textGroup.addChild(new TextLabel("will not be liable to any damages"));
        textGroup.addChild(new TextLabel("or loss relating to your use"));
        textGroup.addChild(new TextLabel("of this software"));
        textGroup.addChild(new TextLabel("Visit www.acmegames.example"));
        textGroup.addChild(new TextLabel("for more details"));

        return textGroup;
    }

    private LayoutNode creditsSection() {

        LayoutNode projectLead = new TextGroup("Project Lead");
        projectLead.addChild(new TextLabel("Alex Morgan"));
        projectLead.addChild(new TextLabel("Jordan Lee"));
        projectLead.addChild(new TextLabel(""));

        LayoutNode programmers = new TextGroup("Programmers");
        programmers.addChild(new TextLabel("Chris Taylor"));
        programmers.addChild(new TextLabel("Sam Carter"));
        programmers.addChild(new TextLabel("Pat Quinn"));
        programmers.addChild(new TextLabel("Robin Hayes"));
        programmers.addChild(new TextLabel(""));

        LayoutNode iosPorting =new TextGroup("Ported on iOS");

        iosPorting.addChild(new TextLabel("Casey Brooks"));
        iosPorting.addChild(new TextLabel(""));

        LayoutNode artists = new TextGroup("Artists");
        artists.addChild(new TextLabel(" Drew Parker"));
        artists.addChild(new TextLabel("Jamie Ellis"));
        artists.addChild(new TextLabel("Taylor Reed"));
        artists.addChild(new TextLabel("Morgan Blake"));
        artists.addChild(new TextLabel("Jordan Lee"));
        artists.addChild(new TextLabel("Riley Stone"));
        artists.addChild(new TextLabel(""));

        LayoutNode story = new TextGroup("Story");
        story.addChild(new TextLabel("Jordan Lee"));
        story.addChild(new TextLabel("Taylor Reed"));
        story.addChild(new TextLabel(""));

        LayoutNode animation = new TextGroup("Animation");
        animation.addChild(new TextLabel(" Drew Parker"));
        animation.addChild(new TextLabel("Jordan Lee"));
        animation.addChild(new TextLabel(""));

        TextGroup levelDesign=new TextGroup("Level Design");
        levelDesign.addChild(new TextLabel("Avery Cole"));
        levelDesign.addChild(new TextLabel(""));

        TextGroup storeProgramming=new TextGroup("Store Programming");
        storeProgramming.addChild(new TextLabel("Chris Taylor"));
        storeProgramming.addChild(new TextLabel(""));

        TextGroup qualityAssurance=new TextGroup("Quality Assurance");
        qualityAssurance.addChild(new TextLabel("Alex Morgan"));
        qualityAssurance.addChild(new TextLabel("Jordan Lee"));
        qualityAssurance.addChild(new TextLabel(""));

        LayoutNode creditsGroup = new TextGroup("CREDITS");
        creditsGroup.addChild(new TextGroup(""));
        creditsGroup.addChild(projectLead);
        creditsGroup.addChild(programmers);
        creditsGroup.addChild(iosPorting);
        creditsGroup.addChild(artists);
        creditsGroup.addChild(story);
        creditsGroup.addChild(animation);
        creditsGroup.addChild(levelDesign);
        creditsGroup.addChild(storeProgramming);
        creditsGroup.addChild(qualityAssurance);

        return creditsGroup;
    }

    private LayoutNode infoSection() {
        TextGroup copyrightGroup = new TextGroup("©Acme Games Inc.");

        TextLabel copyrightRule = new TextLabel("Jungle adventures, Game Characters,");
        TextLabel adjustedCopyright = new TextLabel("Acme Games and logo are trademarks ");
        TextLabel trademarkRule = new TextLabel("of Acme Games Inc. and are");
        TextLabel reservedRights = new TextLabel("  protected by copyright.");

        TextGroup allRights = new TextGroup("All rights reserved.");

        LayoutNode infoAndSupport = new TextGroup("Info and Support");
        infoAndSupport.addChild(new TextLabel("www.acmegames.example"));
        infoAndSupport.addChild(new TextLabel("support@acmegames.example"));
        LayoutNode privacyPolicy = privacyPolicySection();

        Image optOutImg = new Image("images/opt_out.png");
        Image optInImg = new Image("images/opt_in.png");

        // Opt Out _ IN BUTTONS
        optButtons = new Button2[1];
        optButtons[0] = Button2.create(0, 400, 0, new Image[]{optOutImg, optInImg});

        if (optButtons != null)
            optButtonRow = new NodeGroup(optButtons);


        LayoutNode gameInfo = new TextGroup("");
        gameInfo.addChild(copyrightGroup);
        gameInfo.addChild(new TextGroup(""));

        gameInfo.addChild(copyrightRule);
        gameInfo.addChild(adjustedCopyright);
        gameInfo.addChild(trademarkRule);
        gameInfo.addChild(reservedRights);
        gameInfo.addChild(new TextGroup(""));
        gameInfo.addChild(allRights);
        gameInfo.addChild(new TextGroup(""));
        gameInfo.addChild(new TextGroup(""));
        gameInfo.addChild(infoAndSupport);
        gameInfo.addChild(new TextGroup(""));
        gameInfo.addChild(privacyPolicy);
        gameInfo.addChild(new TextGroup(""));
        return gameInfo;
    }

    /**
     * Must run before paint or any pointer release, because both read backArrowImage's size;
     * backArrowPosition is derived from it here.
     */
    private void loadImages() {
        backArrowImage = new Image("images/back.png");
        creditsBackground = new Image("/images/gameworld/backgrounds/jungle2.png");
        backArrowPosition = new Vector3(0, GameManager.screenHeight - backArrowImage.getHeight());

    }

    /**
     * Reached from the 'e' key, the back-arrow release and the exiting flag in update.
     */
    private void goToMainMenu() {
        // main menu view
        GameProgress.transitionToView(601);
    }

}
