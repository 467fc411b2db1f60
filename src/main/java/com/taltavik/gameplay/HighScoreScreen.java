/*
 * Logs a view event, then sends the stored top score, name and UUID over HTTP on a background
 * thread and shows the table that comes back. The reply is parsed into names, scores and the
 * player's rank. The isLoading, loadFailed and hasResults flags decide what paint() draws: a
 * loading label, an error image with a retry button, or the rows and rank. The back image at
 * bottom left always leaves the screen, and a touch at bottom right retries only after a failed
 * load. The number of rows drawn is fixed once in the constructor from the screen height and the
 * font's line height.
 */
package com.taltavik.gameplay;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.bridge.ConfigBridge;
import com.taltavik.engine.Font;
import com.taltavik.engine.GameScreen;
import com.taltavik.engine.Vector3;
import com.taltavik.graphics.Dialog2;
import com.taltavik.graphics.EventParams;
import com.taltavik.graphics.Image;
import com.taltavik.graphics.Log;
import com.taltavik.graphics.ResponseListener;
import com.taltavik.graphics.Storage;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class HighScoreScreen extends GameScreen implements Runnable {


    private final String titleText = "GLOBAL HIGH SCORES";
    /**
     * Rows are laid out between 15% and 80% of the screen height.
     */
    int firstRowY, lastRowY;
    /**
     * Column x positions for rank, name and score at 20%, 28% and 70% of the screen width.
     */
    int rankX, nameX, scoreX;
    private boolean loadFailed;
    private boolean isLoading;
    private boolean hasResults;
    private Vector3 backPosition;
    private Vector3 retryPosition;
    private Vector3 titlePosition;
    private Image backImage;
    private Image retryImage;
    private Image errorImage;
    private Image backgroundImage;
    /**
     * Both arrays are sized 50 by resetState, and parseScores fills the first 30 entries.
     */
    private String[] names;
    private String[] scores;
    private String myRank;
    private Font font;
    int lineHeight;
    int lineSpacing;
    /**
     * How many rows fit between firstRowY and lastRowY at a step of lineHeight + lineSpacing;
     * paint() draws exactly this many.
     */
    int rowCount;

    public HighScoreScreen() {
        try {
            EventParams params = new EventParams();
            params.put("launchCount",Storage.readString("launchCount"));
            ConfigBridge.launchScene("ViewScore",params, false);
        }catch (Exception e){
            Log.log("Error logging event");
        }
        font = GameProgress.gameplayFont;
        // The line height is read before layout because both the row step and the rank line depend
        // on it.
        lineHeight = font.getLineHeight();
        // The result arrays must exist before the request thread starts, since the response writes
        // into them.
        resetState();
        // Images load before initPositions, which reads their sizes.
        loadImages();
        initPositions();
        // Blocks the constructor until the engine's UUID is ready; loading starts only after that.
        waitForUuid();
        startLoading();
        lineSpacing = lineHeight;
        // Counts row starts below lastRowY. With height 1000 and lineHeight 40, rows start at 150,
        // 230 and on up to 790 in steps of 80, giving 9 rows.
        for(int y = firstRowY;y<lastRowY;y+=(lineHeight+lineSpacing)){
            rowCount++;
        }
    }

    private void initPositions() {
        firstRowY = com.taltavik.engine.GameManager.screenHeight * 15 / 100;
        lastRowY = com.taltavik.engine.GameManager.screenHeight * 80 / 100;
        rankX = com.taltavik.engine.GameManager.screenWidth * 20 / 100;
        nameX = com.taltavik.engine.GameManager.screenWidth * 28 / 100;
        scoreX = com.taltavik.engine.GameManager.screenWidth * 70 / 100;
        backPosition = new Vector3(0, com.taltavik.engine.GameManager.screenHeight - backImage.getHeight());
        retryPosition = new Vector3(com.taltavik.engine.GameManager.screenWidth - retryImage.getWidth(), com.taltavik.engine.GameManager.screenHeight - retryImage.getHeight());
        // Each coordinate subtracts half of a value from the same half, so titlePosition is always
        // (0, 0).
        titlePosition = new Vector3(com.taltavik.engine.GameManager.screenWidth / 2 - com.taltavik.engine.GameManager.screenWidth / 2, com.taltavik.engine.GameManager.screenHeight / 2 - com.taltavik.engine.GameManager.screenHeight / 2);
    }

    @Override
    public void update() {
    }

    @Override
    public void paint(PolygonSpriteBatch g, float deltaTime) {
        // Background is centred on the screen, then dimmed by a black overlay at alpha 127.
        Image.draw(g, backgroundImage,
                com.taltavik.engine.GameManager.screenWidth / 2 - backgroundImage.getWidth() / 2,
                com.taltavik.engine.GameManager.screenHeight / 2 - backgroundImage.getHeight() / 2);
        Image.fillRect(g, 0.0f, 0.0f, com.taltavik.engine.GameManager.screenWidth, com.taltavik.engine.GameManager.screenHeight, 0, 0, 0, 127);
        font.draw(titleText, g, com.taltavik.engine.GameManager.screenWidth / 2 - font.getStringWidth(titleText) / 2, com.taltavik.engine.GameManager.screenHeight * 5 / 100);
        // Loading takes precedence over failure, and failure over results; with none of the three
        // flags set only the title is drawn.
        if (isLoading) {
            font.draw("Loading", g, com.taltavik.engine.GameManager.screenWidth / 2 - font.getStringWidth("Loading") / 2, com.taltavik.engine.GameManager.screenHeight / 2 - font.getLineHeight() / 2);
            Image.draw(g, backImage, 0, com.taltavik.engine.GameManager.screenHeight - backImage.getHeight());
        } else if (loadFailed) {
            Image.draw(g, errorImage, 0, com.taltavik.engine.GameManager.screenHeight - errorImage.getHeight());
            Image.draw(g, retryImage, com.taltavik.engine.GameManager.screenWidth - retryImage.getWidth(), com.taltavik.engine.GameManager.screenHeight - retryImage.getHeight());
        }else if(hasResults) {
            Image.draw(g, backImage, 0, com.taltavik.engine.GameManager.screenHeight - backImage.getHeight());
            for (int i = 0; i < rowCount; i++) {
                // Row i is drawn at firstRowY + i * (lineHeight + lineSpacing) and numbered from
                // 1.
                font.draw((i + 1) + ". ", g, rankX, firstRowY + (lineHeight + lineSpacing) * i);
                font.draw(names[i], g, nameX, firstRowY + (lineHeight + lineSpacing) * i);
                font.draw(scores[i], g, scoreX, firstRowY + (lineHeight + lineSpacing) * i);
            }
            // The rank line is centred and placed one line height below lastRowY.
            font.draw("Your rank: " + myRank, g, com.taltavik.engine.GameManager.screenWidth / 2 - font.getStringWidth("Your rank: " + myRank) / 2, lastRowY + lineHeight);
        }

    }

    @Override
    public void paintGUI(PolygonSpriteBatch g) {

    }

    @Override
    public void onKey(int key) {
    }

    @Override
    public void onKeyReleased(int key) {
    }

    @Override
    public void onPointerPressed(int pointerID, int x, int y) {

        // The back hit area is the bottom-left rectangle of backImage's size, with strict bounds.
        // It is tested first, so back works in every state.
        if (x > 0 && x < backImage.getWidth() && y > com.taltavik.engine.GameManager.screenHeight - backImage.getHeight() && y < com.taltavik.engine.GameManager.screenHeight) {
            GameProgress.playClickSound();
            goBack();
        } else if (loadFailed) {
            // The retry hit area is the bottom-right rectangle, sized from backImage's width and
            // height.
            if (x > com.taltavik.engine.GameManager.screenWidth - backImage.getWidth() && x < com.taltavik.engine.GameManager.screenWidth
                    && y > com.taltavik.engine.GameManager.screenHeight - backImage.getHeight() && y < com.taltavik.engine.GameManager.screenHeight) {
                GameProgress.playClickSound();
                retry();
            }
        }

    }

    private void retry() {
        startLoading();
        isLoading = true;
        loadFailed = false;
    }

    private void goBack() {
        GameProgress.transitionToView(601);
    }

    @Override
    public void onPointerDragged(int pointerID, int x, int y) {
    }

    @Override
    public void onPointerReleased(int pointerID, int x, int y) {
    }

    @Override
    public void onBackKey() {
        goBack();
    }

    @Override
    public void onUserSelection(int selection, int selectedID) {
    }

    @Override
    public void onSwipe(int direction, int pointer) {
    }

    @Override
    public void pause() {
        MainMenu.pauseMenuMusic();
    }

    @Override
    public void resume() {
        MainMenu.resumeMenuMusic();
    }

    @Override
    public void unload() {
        backPosition = null;
        retryPosition = null;
        titlePosition = null;
        backImage.dispose();
        retryImage.dispose();
        errorImage.dispose();
        backgroundImage.dispose();
        backImage = null;
        retryImage = null;
        errorImage = null;
        backgroundImage = null;
        names = null;
        scores = null;
        myRank = null;
    }

    private void loadImages() {
        backgroundImage = new Image("/images/gameworld/backgrounds/jungle.png");
        backImage = new Image("/images/back.png");
        retryImage = new Image("/images/retry.png");
        errorImage = new Image("/images/error.png");
    }

    private void resetState() {
        loadFailed = false;
        // Loading starts as true, so "Loading" shows until the response callback changes the
        // flags.
        isLoading = true;
        hasResults = false;
        names = new String[50];
        scores = new String[50];
        // "NA" is shown as the rank until a reply is parsed.
        myRank = "NA";
    }

    // Feeds random screen coordinates to the engine until its UUID is ready.
    private void waitForUuid() {
        // The loop has no pause or exit other than the uuidReady flag, so the calling thread spins
        // here until the engine sets it.
        while (!com.taltavik.engine.GameManager.uuidReady) {
            com.taltavik.engine.GameManager.instance.appendUuidInput(Dialog2.randomInt(com.taltavik.engine.GameManager.screenWidth), Dialog2.randomInt(com.taltavik.engine.GameManager.screenHeight));
        }
    }

    private void startLoading() {
        loadFailed = false;
        hasResults = false;
        isLoading = true;
        // Each call starts a new thread, so every retry issues its own request; run() only calls
        // submitScore.
        new Thread(this).start();
    }

    @Override
    public void run() {
        submitScore();
    }

    private void submitScore() {
        Log.log(" ======  Submitting Score: " + Storage.readString("topScore") + " with Username: " + GameProgress.topName);
        // Each value is URL-encoded before it joins the query, e.g. the name "Ann Lee" becomes
        // "Ann+Lee".
        String scoresQuery = "UUID=" + encodeParam(Storage.readString("UUID")) + "&fname=" + encodeParam(Storage.readString("topName")) + "&score=" + encodeParam(Storage.readString("topScore"));
        Dialog2.request("http://scores.example/scores/JungleRun.php?" + scoresQuery, null, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                Log.log(response);
                try {
                    // A null reply counts as a failure; a reply that parseScores cannot read
                    // throws, and the catch below sets the same failure state.
                    if (response != null) {
                        parseScores(response);
                        loadFailed = false;
                        hasResults = true;
                        isLoading = false;
                    } else {
                        loadFailed = true;
                        isLoading = false;
                        hasResults = false;
                    }
                } catch (Exception e) {
                    loadFailed = true;
                    isLoading = false;
                    hasResults = false;
                }

            }
        });

    }

    /**
     * String.valueOf turns null into "null". UTF-8 is always supported, so the fallback that
     * returns the raw text is not expected to run.
     */
    private static String encodeParam(Object value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(value);
        }
    }

    // Response is a "|"-separated list of name/score pairs followed by the player's rank.
    private void parseScores(String rawData) {
        int start = 0;
        for(int i = 0;i<30;i++){
            names[i] = rawData.substring(start,rawData.indexOf("|",start));
            start = rawData.indexOf("|",start)+1;
            scores[i] = rawData.substring(start,rawData.indexOf("|",start));
            start = rawData.indexOf("|",start)+1;
        }
        myRank = rawData.substring(start,rawData.indexOf("|",start));
    }

    @Override
    public void onTextInput(String input) {
    }

    @Override
    public void onTextEvent(String text) {
    }

}
