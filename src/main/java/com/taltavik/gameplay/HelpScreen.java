/*
 * Shows a fixed number of help pages as full-screen images that slide sideways, one page at a
 * time. A tap or one swipe direction moves forward, and the back key or the other swipe moves
 * back. Page images load only when their page is reached, and each finished slide disposes every
 * page but the current one. slideForward and slideBack only set a sliding flag; update() then
 * moves the pages one step per tick until the slide ends. Moving before the first page or past the
 * last sets pendingExit, which update() turns into a view transition on its next tick.
 */
package com.taltavik.gameplay;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.bridge.ConfigBridge;
import com.taltavik.engine.GameScreen;
import com.taltavik.engine.Vector3;
import com.taltavik.graphics.Dialog2;
import com.taltavik.graphics.EventParams;
import com.taltavik.graphics.Image;
import com.taltavik.graphics.Log;
import com.taltavik.graphics.Storage;

public class HelpScreen extends GameScreen {


    /**
     * Counts update() ticks since construction; taps only register once more than 93 ticks have
     * run.
     */
    int idleTimer;
    private Image[] pageSprites;
    /**
     * Where each page is drawn this tick, indexed like pageSprites; page i starts at i screen
     * widths to the right.
     */
    private Vector3[] pagePositions;
    /**
     * Resting positions taken at the start of a slide; the slide aims each page one screen width
     * away from these.
     */
    private Vector3[] targetPositions;

    private Image backImage;

    private Vector3 backPosition;
    private Vector3 nextPosition;
    private Image nextImage;

    private boolean slidingForward;
    private boolean slidingBack;
    private boolean pendingExit;

    private final int slideSpeed = 32;
    private final int pageCount = 3;
    /**
     * One-based page number; the matching pageSprites index is currentPage - 1.
     */
    int currentPage = 1;

    public HelpScreen() {
        try {
            EventParams params = new EventParams();
            params.put("launchCount",Storage.readString("launchCount"));
            ConfigBridge.launchScene("ViewHelp",params, false);
        }catch (Exception e){
            Log.log("Error logging event");
        }
        screenId = 604;
        // initPages must come first: initPositions sizes its arrays from pageSprites.length and
        // reads backImage's dimensions.
        initPages();
        initPositions();
        Dialog2.init();
    }

    @Override
    public void update() {
        idleTimer++;
        // A pending exit is handled before any slide, and the flag is cleared first so the
        // transition is requested only once.
        if (pendingExit) {
            pendingExit = false;
            GameProgress.transitionToView(601);
        } else if (slidingForward) {
            // Forward moves every page one screen width to the left (dir -1); back moves them
            // right.
            slidePages(-1);
        } else if (slidingBack) {
            slidePages(1);
        }
    }

    @Override
    public void paint(PolygonSpriteBatch g, float deltaTime) {
    }

    @Override
    public void paintGUI(PolygonSpriteBatch g) {
        for (int i = 0; i < pageSprites.length; i++) {
            // Entries are null for pages not yet loaded or already discarded, so only live pages
            // are drawn.
            if (pageSprites[i] != null)
                Image.draw(g, pageSprites[i], pagePositions[i].x, pagePositions[i].y);
        }

        // Dark box with alpha 200 behind the page counter, padded 10 px above and to the left of
        // the text origin and one line height plus 20 tall.
        Image.fillRect(g, (int) (percentOfScreenWidth(90) - 10), (int) (percentOfScreenHeight(5) - 10), 50, GameProgress.gameplayFont.getLineHeight() + 20, 0, 0, 0, 200);
        // Counter reads current page over total, e.g. "2/3".
        GameProgress.gameplayFont.draw(currentPage + "/" + pageSprites.length, g, (int) (percentOfScreenWidth(90)), (int) (percentOfScreenHeight(5)));
    }

    private float percentOfScreenHeight(int i) {
        // Returns i percent of the screen height, e.g. 5 on a 1000 px screen gives 50.
        return (com.taltavik.engine.GameManager.screenHeight * i) / 100;
    }

    private float percentOfScreenWidth(int i) {
        return (com.taltavik.engine.GameManager.screenWidth * i) / 100;
    }

    @Override
    public void onKey(int key) {
    }

    @Override
    public void onKeyReleased(int key) {
    }

    @Override
    public void onPointerPressed(int pointerID, int x, int y) {
        // A tap anywhere on the screen advances; there is no hit test on the page.
        if (idleTimer > 93)
            slideForward();

    }

    @Override
    public void onPointerReleased(int pointerID, int x, int y) {
    }

    @Override
    public void onPointerDragged(int pointerID, int x, int y) {
    }

    @Override
    public void onBackKey() {
        slideBack();
    }

    @Override
    public void onUserSelection(int selection, int selectedID) {
    }

    @Override
    public void pause() {
        MainMenu.pauseMenuMusic();
    }

    @Override
    public void resume() {
        MainMenu.resumeMenuMusic();
    }

    private void initPages() {
        pageSprites = new Image[pageCount];
        loadPage(currentPage);

        backImage = new Image("images/back.png");
    }

    private void initPositions() {
        pagePositions = new Vector3[pageSprites.length];
        targetPositions = new Vector3[pageSprites.length];
        for (int i = 0; i < pagePositions.length; i++) {
            // Pages sit side by side one screen apart: at width 800 they start at x 0, 800 and
            // 1600, so only page 1 is on screen.
            pagePositions[i] = new Vector3(i * com.taltavik.engine.GameManager.screenWidth, 0);
            targetPositions[i] = new Vector3(i * com.taltavik.engine.GameManager.screenWidth, 0);
        }
        // Both corner anchors use backImage's size: backPosition at bottom left, nextPosition at
        // bottom right.
        backPosition = new Vector3(0, com.taltavik.engine.GameManager.screenHeight - backImage.getHeight());
        nextPosition = new Vector3(com.taltavik.engine.GameManager.screenWidth - backImage.getWidth(), com.taltavik.engine.GameManager.screenHeight - backImage.getHeight());
    }

    /**
     * Copies the current x of every page into targetPositions so the next slide moves exactly one
     * width from where the pages now rest.
     */
    private void syncTargets() {
        for (int i = 0; i < targetPositions.length; i++) {
            targetPositions[i].x = pagePositions[i].x;
        }
    }

    private void slideBack() {
        // Input that arrives during a slide is ignored.
        if (!slidingForward && !slidingBack) {
            GameProgress.playClickSound();
            currentPage--;
            loadPage(currentPage);
            // From page 1 the page number drops to 0; loadPage(0) skips the negative index, and
            // the screen exits instead of sliding.
            if (currentPage < 1) {
                pendingExit = true;
            } else {
                syncTargets();
                slidingBack = true;
            }
        }
    }

    private void slideForward() {
        if (!slidingForward && !slidingBack) {

            // On the last page a forward input exits rather than sliding.
            if (currentPage < pageSprites.length) {
                currentPage++;
                loadPage(currentPage);
                GameProgress.playClickSound();
                syncTargets();
                slidingForward = true;
            } else {
                pendingExit = true;
            }
        }
    }

    private void loadPage(int i) {
        // Turns the one-based number into an array index, e.g. page 2 loads "images/help/2.png"
        // into index 1.
        i--;
        if (i >= 0)
            pageSprites[i] = new Image("images/help/" + (i + 1) + ".png");
    }

    private void slidePages(int dir) {
        for (int i = 0; i < pagePositions.length; i++) {
            // Each page steps toward its baseline shifted by dir screen widths, with slideSpeed
            // (32) as the step argument.
            pagePositions[i].x = MathUtils.moveTowards(pagePositions[i].x, targetPositions[i].x + (dir * com.taltavik.engine.GameManager.screenWidth), slideSpeed);
            // Only the last page is tested, and it moves on the final pass of the loop. Once it
            // arrives, both flags clear, the other pages are released and the baseline is reset
            // for the next slide.
            if (pagePositions[pagePositions.length - 1].x == targetPositions[pagePositions.length - 1].x + (dir * com.taltavik.engine.GameManager.screenWidth)) {
                slidingForward = false;
                slidingBack = false;
                discardOtherPages();
                syncTargets();
            }
        }
    }

    private void discardOtherPages() {
        // Only the current page's image is kept, so a page left behind is reloaded from disk if it
        // is revisited.
        int iKeep = currentPage - 1;
        for (int i = 0; i < pageSprites.length; i++) {
            if (i != iKeep) {
                ResourceDisposer.disposeFrame(pageSprites[i]);
                pageSprites[i] = null;
            }
        }
    }

    @Override
    public void unload() {
        Dialog2.dispose();
        ResourceDisposer.disposeAllFrames(pageSprites);
        ResourceDisposer.disposeFrame(backImage);
        pageSprites = null;
        pagePositions = null;
        targetPositions = null;
        backImage = null;
        backPosition = null;
        nextImage = null;
        nextPosition = null;
    }

    @Override
    public void onTextInput(String text) {
    }

    @Override
    public void onTextEvent(String text) {
    }

    @Override
    public void onSwipe(int direction, int pointer) {
        // Swipe code 118 advances and 119 goes back; any other code is ignored.
        if (direction == 118)
            slideForward();
        else if (direction == 119)
            slideBack();
    }


}
