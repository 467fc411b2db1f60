/*
 * Shows four episode buttons in a row that scrolls sideways, either by dragging or, when
 * Input2.enabled, by holding on-screen arrows that feed synthetic drags through applyHeldDrag.
 * While no touch is tracked, each update coasts the row and springs it back when it passes 30
 * pixels inside either screen edge. Releasing over an unlocked episode starts timed loading of its
 * view. Releasing over a locked episode 2 or 3 offers a fruit unlock in a dialog, and
 * onUserSelection applies the answer. Unlock flags persist in Storage per episode, while the arrow
 * buttons, their pressed flags and the held-scroll position are static fields of StoreScreen.
 */
package com.taltavik.gameplay;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.bridge.VideoManager;
import com.taltavik.engine.Button2;
import com.taltavik.engine.Font;
import com.taltavik.engine.GameManager;
import com.taltavik.engine.GameScreen;
import com.taltavik.engine.Input2;
import com.taltavik.graphics.Dialog2;
import com.taltavik.graphics.Image;
import com.taltavik.graphics.ObjectList;
import com.taltavik.graphics.SoundEffect;
import com.taltavik.graphics.Storage;
import com.taltavik.store.StoreScreen;
import com.taltavik.d.storepopup.StorePopup;

import java.io.IOException;

/**
 * Horizontally scrolling row of episode buttons. Tapping an unlocked episode shows "Please Wait"
 * until loadingTimer fires, then opens that episode's view.
 */
public class EpisodeSelectScreen extends GameScreen {

    int pendingViewId;
    boolean loading;
    Button2 currentButton;
    ObjectList<Button2> episodeButtons;
    Image episode1Image, episode2Image, episode3Image, episode4Image, lockImage;
    Image bananaImage;
    private Image backgroundImage;
    Font storeFont;
    FrameTimer loadingTimer;
    Button2 backButton;

    /**
     * lastTouchX is the x of the previous drag event. dragDistance sums the absolute scroll steps
     * since the press and is compared with 10 on release to tell a drag from a tap.
     */
    private int activeTouchId, lastTouchX, dragDistance;
    /**
     * Pixels added to every button's x per step. Drags set it, and updateScroll eases it or
     * springs it back.
     */
    private float scrollVelocity;
    private Episode[] episodes;

    /**
     * Every cost here is 0, so the Episode constructor marks all four unlocked without reading
     * Storage.
     */
    public final static int[] episodeCosts = {0, 0, 0, 0};
    public final static String[] episodeTitles = {"Story", "Mystery", "Lost Jungle", "Coming Soon"};
    public static Image sharedImage;
    /**
     * 1-based episode number, set just before loading starts; it is static, so it outlives this
     * screen.
     */
    public static int selectedEpisode = 1;

    private int dialogState;
    /**
     * -1 while no unlock prompt is pending; otherwise the episodes[] index to which a Yes answer
     * in onUserSelection applies.
     */
    private int pendingUnlockIndex = -1;
    /**
     * Prevents a second unlock prompt while one is open. It is cleared when a prompt is shown and
     * set again on the answer, or at once if the player cannot afford the cost.
     */
    boolean canUnlock = true;

    public static void resetSharedImage() {
        sharedImage = null;
    }

    public EpisodeSelectScreen() {
        // episode select view
        screenId = 613;
        // Stored on StoreScreen and played here after a successful unlock.
        StoreScreen.oneUpSound = new SoundEffect(100, "/audio/1up.ogg", 1);
        episodeButtons = new ObjectList<>();
        episode1Image = new Image("images/episodeSelect/e1.png");
        episode2Image = new Image("images/episodeSelect/e2.png");
        episode3Image = new Image("images/episodeSelect/e3.png");
        episode4Image = new Image("images/episodeSelect/e4.png");
        lockImage = new Image("images/episodeSelect/lockImage.png");
        backgroundImage = new Image("images/episodeSelect/BG.png");

        try {
            storeFont = new Font("images/storeScreen/font/storeFont1");
            bananaImage = new Image("images/powerups/fruit/banana.png");
        } catch (IOException e) {
            e.printStackTrace();
        }

        Image backImage = new Image("images/back.png");
        backButton = Button2.create(0, backImage.getWidth() / 2, backImage.getHeight() / 2, backImage, 2 * backImage.getWidth(), 2 * backImage.getHeight());

        // The row spans 0.2 to 1.1 of the screen width, so the fourth button starts beyond the
        // right edge and is reached by scrolling.
        episodeButtons.add(Button2.create(1, GameManager.screenWidth * 0.2f, GameManager.screenHeight * 0.56f, episode1Image));
        episodeButtons.add(Button2.create(2, GameManager.screenWidth * 0.5f, GameManager.screenHeight * 0.56f, episode2Image));
        episodeButtons.add(Button2.create(3, GameManager.screenWidth * 0.8f, GameManager.screenHeight * 0.56f, episode3Image));
        episodeButtons.add(Button2.create(4, GameManager.screenWidth * 1.1f, GameManager.screenHeight * 0.56f, episode4Image));

        // Episode i takes episodeCosts[i] and episodeTitles[i]. Both arrays, this loop and the
        // button list must keep four entries in the same order.
        episodes = new Episode[4];
        for (int i = 0; i < 4; i++) {
            episodes[i] = new Episode(i, episodeCosts[i], episodeTitles[i]);
        }
        loadingTimer = new FrameTimer(1.0f);
        // Requests the start video only when it is neither ready nor already loading, so reopening
        // this screen does not request it again.
        if (!VideoManager.isReady("start") && !VideoManager.isLoading("start"))
            VideoManager.requestVideo("start");

        // Both arrows sit at 0.9 of the screen height, one near each side, and use the same image
        // for both frames.
        StoreScreen.leftArrowButton = Button2.create(0, (int) (GameManager.screenWidth * 0.12f / 2.0f), (int) (GameManager.screenHeight * 0.9f),
                new Image[]{new Image("images/levelSelect/back.png"), new Image("images/levelSelect/back.png")});
        StoreScreen.rightArrowButton = Button2.create(0, (int) (GameManager.screenWidth * 0.93f), (int) (GameManager.screenHeight * 0.9f),
                new Image[]{new Image("images/levelSelect/forward.png"), new Image("images/levelSelect/forward.png")});

        // -999 marks no active touch
        activeTouchId = -999;
    }

    @Override
    public void update() {
        // Held arrows are turned into drag steps first, before loading and scrolling are handled.
        if (Input2.enabled)
            applyHeldDrag();
        // Loading waits for loadingTimer so "Please Wait" is shown before the view switches.
        if (loading && loadingTimer.tick()) {
            GameProgress.transitionToView(pendingViewId);
        }

        for (int i = 0; i < episodeButtons.size(); i++) {
            currentButton = episodeButtons.get(i);
            currentButton.setPosition(currentButton.getX(), currentButton.getY());
        }
        // Coasting and the edge spring run only while no touch is tracked, so they never act
        // against a drag in progress.
        if (activeTouchId == -999) {
            updateScroll(episodeButtons, 0.1f);
        }
    }

    @Override
    public void paint(PolygonSpriteBatch g, float deltaTime) {
    }

    @Override
    public void paintGUI(PolygonSpriteBatch g) {
        // All drawing happens here, and paint is empty. While loading, only the background and the
        // centred "Please Wait" text appear.
        Image.draw(g, backgroundImage, 0, 0);
        if (loading) {
            storeFont.draw("Please Wait", g,
                    GameManager.screenWidth / 2 - storeFont.getStringWidth("Please Wait") / 2,
                    GameManager.screenHeight / 2 - storeFont.getLineHeight() / 2);
        } else {
            for (int i = 0; i < episodeButtons.size(); i++) {
                currentButton = episodeButtons.get(i);
                episodeButtons.get(i).paint(g);
                // A locked episode gets a lock image centred on its button and a fruit price drawn
                // 40 pixels left of the button centre.
                if (i < episodes.length && !episodes[i].unlocked) {
                    Image.draw(g, lockImage, currentButton.getX() - lockImage.getWidth() / 2, currentButton.getY() - lockImage.getHeight() / 2, lockImage.getWidth() / 2, lockImage.getHeight() / 2, 0, 0.5f, 0.5f);
                    episodes[i].drawEntry(g, bananaImage, storeFont, currentButton.getX() - (40), currentButton.getY());
                }
            }
            backButton.paint(g);
            PlayerInventory.renderPanel(g);
            Shop.renderFruitCounter(g, storeFont, bananaImage, 0.8f);
            if(Input2.enabled) {
                StoreScreen.leftArrowButton.paint(g);
                StoreScreen.rightArrowButton.paint(g);
            }
        }
    }

    @Override
    public void onKey(int keyPressed) {
    }

    @Override
    public void onKeyReleased(int keyReleased) {
    }

    @Override
    public void onPointerPressed(int touchId, int touchX, int touchY) {
        // Only the first press is tracked, and later pointers are ignored until it is released.
        // lastTouchX is seeded only when Input2 is off; otherwise it keeps the last x set by
        // applyHeldDrag's synthetic drags.
        if (activeTouchId == -999) {
            activeTouchId = touchId;
            if(!Input2.enabled) {
                lastTouchX = touchX;
            }
            dragDistance = 0;
        }
        // An arrow press, honoured only when Input2.enabled, raises the StoreScreen flag that
        // applyHeldDrag polls on each update.
        if (StoreScreen.leftArrowButton.contains(touchX, touchY) && Input2.enabled) {
            StoreScreen.leftPressed = true;
            StoreScreen.leftArrowButton.state = 1;
        } else if (StoreScreen.rightArrowButton.contains(touchX, touchY) && Input2.enabled) {
            StoreScreen.rightPressed = true;
            StoreScreen.rightArrowButton.state = 1;
        }
    }

    @Override
    public void onPointerReleased(int touchId, int touchX, int touchY) {
        // With Input2 off, releasing the tracked pointer after more than 10 pixels of accumulated
        // scrolling counts as a drag and ends here without tapping anything.
        if (activeTouchId == touchId && !Input2.enabled) {
            activeTouchId = -999;
            if (dragDistance > 10) {

                return;
            }
        }
        // An arrow's held flag is cleared only when the release lands on that same arrow.
        if (StoreScreen.leftArrowButton.contains(touchX, touchY) && Input2.enabled) {
            StoreScreen.leftPressed = false;
            StoreScreen.leftArrowButton.state = 0;
        } else if (StoreScreen.rightArrowButton.contains(touchX, touchY) && Input2.enabled) {
            StoreScreen.rightPressed = false;
            StoreScreen.rightArrowButton.state = 0;
        }


        for (int i = 0; i < episodeButtons.size(); i++) {

            if (episodeButtons.get(i).contains(touchX, touchY)) {

                // The button id picks the case, while episodes[i] uses the list position, so the
                // list must keep ids 1..4 in order. Id 4 does nothing.
                switch (episodeButtons.get(i).getId()) {
                    case 1:
                        if (episodes[i].unlocked) {
                            selectedEpisode = 1;
                            // pendingViewId is the view handed to transitionToView when
                            // loadingTimer fires.
                            pendingViewId = 606;
                            loading = true;
                            loadingTimer.start();
                        }
                        break;

                    case 2:
                        if (episodes[i].unlocked) {
                            selectedEpisode = 2;
                            pendingViewId = 609;
                            loading = true;
                            loadingTimer.start();

                        } else {
                            // canUnlock is cleared before the prompt is shown and restored at once
                            // when the player cannot afford the cost, so a refusal does not block
                            // later taps.
                            if(canUnlock) {
                                canUnlock = false;
                                if (PlayerInventory.canAfford(episodes[i].fruitCost)) {
                                    pendingUnlockIndex = i;
                                    Dialog2.showDialog(116, "unlock Episode ", " Unlock Episode " + episodes[i].title + " for " + episodes[i].fruitCost + " Fruits", new String[]{"Yes", "No"});
                                } else {
                                    Dialog2.showMessage("Sorry", "You Don't Have Enough Fruits");
                                    canUnlock = true;
                                }
                            }
                        }
                        break;
                    case 3:
                        if (episodes[i].unlocked) {
                            selectedEpisode = 3;
                            pendingViewId = 614;
                            loading = true;
                            loadingTimer.start();
                        } else {
                            if(canUnlock) {
                                canUnlock = false;
                                if (PlayerInventory.canAfford(episodes[i].fruitCost)) {
                                    pendingUnlockIndex = i;
                                    Dialog2.showDialog(116, "unlock Episode ", " Unlock Episode " + episodes[i].title + " for " + episodes[i].fruitCost + " Fruits", new String[]{"Yes", "No"});
                                } else {
                                    Dialog2.showMessage("Sorry", "You Don't Have Enough Fruits");
                                    canUnlock = true;
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        // This second check covers the Input2.enabled case. Because the episode loop above has
        // already run, the drag test here guards only the back button.
        if (activeTouchId == touchId) {
            activeTouchId = -999;
            if (dragDistance > 10) {

                return;
            }
        }
        if (backButton.contains(touchX, touchY)) {
            // main menu view
            GameProgress.transitionToView(601);
        }
    }

    @Override
    public void onPointerDragged(int touchID, int touchX, int touchY) {
        // applyHeldDrag passes activeTouchId itself, so its synthetic drags always match the
        // tracked pointer.
        if(activeTouchId == touchID && (StoreScreen.leftPressed || StoreScreen.rightPressed ) && Input2.enabled) {
            dragEpisodes(touchX, touchY, episodeButtons);
        } else if (activeTouchId == touchID) {
            dragEpisodes(touchX, touchY, episodeButtons);
        }
    }

    @Override
    public void onBackKey() {
        GameProgress.transitionToView(601);
    }

    @Override
    public void onUserSelection(int subItemIndex, int dialogId) {
        // Acts only while an unlock is pending. When dialogState is 4, a Yes starts a native
        // purchase instead. Otherwise answer 0 pays the cost, saves the unlock and plays the
        // sound, while any other answer leaves the index set and only re-enables canUnlock.
        if (pendingUnlockIndex != -1) {
            if (dialogState == 4) {
                dialogState = -999;
                if (subItemIndex == 0) {
                    StoreManager.startNativePurchase(40, StorePopup.create(40, null));
                }
            } else {
                if (subItemIndex == 0) {
                    PlayerInventory.payFruits(episodes[pendingUnlockIndex].fruitCost);
                    episodes[pendingUnlockIndex].unlock();
                    // The message reads the title through pendingUnlockIndex, so the index must be
                    // reset only after this line.
                    Dialog2.showMessage("Jungle Adventures 2", episodes[pendingUnlockIndex].title + " Unlocked");
                    pendingUnlockIndex = -1;
                    StoreScreen.oneUpSound.play();
                }
                canUnlock = true;
            }
        }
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
    }

    @Override
    public void onTextInput(String message) {
    }

    @Override
    public void onTextEvent(String selectedState) {
    }

    /**
     * If the next step would bring the first button's left edge more than 30 pixels in, velocity
     * is recomputed from the gap back to 30, weighted by slowness; a left edge at 80 gives a gap
     * of -50. The mirror case pulls the last button's right edge back to screenWidth-30. Otherwise
     * velocity is eased toward 0 with weight 0.01.
     */
    public void updateScroll(ObjectList<Button2> buttons, float slowness) {
        if (buttons.get(0).getLeft() + scrollVelocity > 30) {
            scrollVelocity = (int) (MathUtils.lerp(0, -buttons.get(0).getLeft() + 30, slowness));
        } else if (buttons.get(buttons.size() - 1).getRight() + scrollVelocity < GameManager.screenWidth - 30) {
            scrollVelocity = (int) (MathUtils.lerp(0, GameManager.screenWidth - buttons.get(buttons.size() - 1).getRight() - 30, slowness));
        } else {
            scrollVelocity = MathUtils.lerp(scrollVelocity, 0, 0.01f);
        }

        for (int i = 0; i < buttons.size(); i++) {
            Button2 button = buttons.get(i);
            button.setPosition((int) (button.getX() + scrollVelocity), button.getY() + 0.0f);
        }
    }

    public void dragEpisodes(int touchX, int touchY, ObjectList<Button2> buttons) {
        // The raw step is the distance since the last drag: moving from 200 to 230 gives 30, which
        // is blended into scrollVelocity with weight 0.5. lastTouchX is updated even when the step
        // is then rejected.
        scrollVelocity = MathUtils.lerp(scrollVelocity, touchX - lastTouchX, 0.5f);
        lastTouchX = touchX;
        // A blended step larger than 100 pixels is dropped, so it neither moves the row nor counts
        // toward dragDistance.
        if (Math.abs(scrollVelocity) > 100) {
            return;
        }
        dragDistance += (int) Math.abs(scrollVelocity);
        for (int i = 0; i < buttons.size(); i++) {
            Button2 button = buttons.get(i);
            button.setPosition(button.getX() + scrollVelocity, button.getY() + 0.0f);
        }
    }

    /**
     * Simulates a drag. Each update shifts StoreScreen.scrollOffset by 10 and passes it as the x
     * of a drag for the tracked pointer, so dragEpisodes sees a steady 10-pixel step. Holding left
     * moves the row right.
     */
    public void applyHeldDrag() {
        if (StoreScreen.leftPressed) {
            StoreScreen.scrollOffset = StoreScreen.scrollOffset +  10;
            onPointerDragged(activeTouchId, StoreScreen.scrollOffset, 0);

        } else if (StoreScreen.rightPressed) {
            StoreScreen.scrollOffset = StoreScreen.scrollOffset -  10;
            onPointerDragged(activeTouchId, StoreScreen.scrollOffset , 0);
        }
    }

    /**
     * The unlock flag persists under the key "Episode_" plus the 1-based number. A cost of 0
     * counts as unlocked without reading Storage.
     */
    public class Episode {
        int episodeNumber;
        int fruitCost;
        String title;
        public boolean unlocked;


        public Episode(int episodeIndex, int fruitCost, String title) {
            episodeNumber = episodeIndex + 1;
            this.fruitCost = fruitCost;
            this.title = title;
            if (fruitCost == 0) {
                this.unlocked = true;
            } else this.unlocked = Boolean.parseBoolean(Storage.readString("Episode_" + episodeNumber, "false"));
        }

        /**
         * Saves first and then sets the flag, so the stored value and the in-memory state agree
         * from this point on.
         */
        public void unlock() {
            Storage.saveString("Episode_" + episodeNumber, "true");
            unlocked = true;
        }

        /**
         * Draws the price row: the fruit image ends at x and the amount text starts at x. Both are
         * offset by 0.16 of the screen height from y and centred on that line.
         */
        public void drawEntry(PolygonSpriteBatch g, Image image, Font font, float x, float y) {
            Image.draw(g, image, x - image.getWidth(), y + (GameManager.screenHeight * .16f) - image.getHeight() / 2);
            font.draw(" " + fruitCost, g, x, y + (GameManager.screenHeight * .16f) - font.getLineHeight() / 2);
        }
    }
}
