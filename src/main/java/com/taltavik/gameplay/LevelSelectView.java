/*
 * Provides the shared base for a screen that lays out world options one screen width apart. It
 * holds static price tables read by every instance, many image, position and scroll fields for
 * subclasses to fill, and small holder classes for options and their levels. The price tables can
 * be divided by five and later put back by replacing the arrays. centreWorld realigns a list of
 * Option entries after a scroll, and each Option marks itself as coming soon when its id passes
 * lastAvailableWorld.
 */
package com.taltavik.gameplay;

import com.taltavik.engine.Font;
import com.taltavik.engine.GameScreen;
import com.taltavik.engine.Vector3;
import com.taltavik.graphics.Image;
import com.taltavik.graphics.Log;
import com.taltavik.graphics.ObjectList;
import com.taltavik.graphics.SoundEffect;

import java.io.IOException;

public abstract class LevelSelectView extends GameScreen {

    /**
     * Static, so one pair of tables is shared by every instance: eleven unlock prices and five
     * upgrade prices. The scaling methods below change them for all screens at once.
     */
    public static int[] unlockPrices = {50, 100, 200, 350, 500, 650, 800, 1000, 1250, 1500, 2500};
    public static int[] upgradePrices = {50, 100, 200, 400, 650};

    Image level4Icon;
    Image level5Icon;
    Image forwardArrowImage;
    Image backArrowImage;
    Image worldLockIcon;
    Image levelLockIcon;
    Image markerForeground;
    Image markerBackground;

    Vector3 worldTitlePosition;
    Vector3 levelTitlePosition;
    Vector3 backArrowPosition;
    Vector3 forwardArrowPosition;
    Vector3 exitArrowPosition;

    Image unlockBadge;
    ObjectList worldNodes;
    ObjectList levelLists;
    ObjectList pageMarkers;
    ObjectList currentLevels;

    Vector3 priceText;
    Vector3 ownedText;
    Vector3 touchBegan;
    Vector3 touchEnded;

    SoundEffect lockedLevelSound;

    boolean unlocked;
    int autoScrollStep;
    Option autoScrollTarget;

    int purchaseStep;

    boolean scrolling;
    SoundEffect lockedSound;
    Vector3 touchCurrent;
    Image unlockImage, lockWorldImage, lockLevelImage;
    Image worldImage1, worldImage2, worldImage3, worldImage4, worldImage5, worldImage6, worldImage7, worldImage8,
            worldImage9, worldImage10, worldImage11;
    Image level1Image, level1AltImage, level2Image, level2AltImage, level3Image, level4Image, level5Image;

    int autoScrollFrames;
    boolean animating;
    Option pendingOption;

    float labelLineHeight;

    Font gameOverFont;

    protected int levelCount;
    protected int unlockPrice;
    protected int lastAvailableWorld;
    protected boolean unlockPromptPending;
    float scrollSpeed;
    protected int targetViewId;

    Image world4Icon;
    Image panel;
    Image selectWorldTitle;
    Image background;
    Image world1Icon;
    Image world2Icon;
    Image world3Icon;
    Image world5Icon;
    Image world6Icon;
    Image world7Icon;
    Image world8Icon;
    Image worlds9To11Icon;
    Image checkmark;
    Image lockIcon;
    Image comingSoonImage;
    Image level1Icon;
    Image level1AltIcon;
    Image level2Icon;
    Image level2AltIcon;
    Image level3Icon;

    int tier = 1;
    int pageState = 2001;
    int elapsed = 0;

    /**
     * Assigns new arrays rather than writing into the old ones, so code that kept a reference to
     * the previous arrays still sees the old values.
     */
    public static void resetPrices() {
        unlockPrices = new int[]{50, 100, 200, 350, 500, 650, 800, 1000, 1250, 1500, 2500};
        upgradePrices = new int[]{50, 100, 200, 400, 650};
    }

    /**
     * Divides in place with integer division: 50 becomes 10, 650 becomes 130 and 2500 becomes 500.
     * A second call divides the already scaled values again (10 becomes 2) until resetPrices or
     * restorePrices replaces the arrays.
     */
    public static void scalePricesDown() {
        for (int i = 0; i < unlockPrices.length; i++) {
            unlockPrices[i] = unlockPrices[i] / 5;
        }
        for (int i = 0; i < upgradePrices.length; i++) {
            upgradePrices[i] = upgradePrices[i] / 5;
        }
    }

    public static void restorePrices() {
        unlockPrices = new int[]{50, 100, 200, 350, 500, 650, 800, 1000, 1250, 1500, 2500};
        upgradePrices = new int[]{50, 100, 200, 400, 650};
    }

    /**
     * A failed load is only printed, so gameOverFont keeps its previous value, which is null if it
     * was never loaded.
     */
    protected void loadFont() {
        try {
            gameOverFont = new Font("images/gui/gameOver/fonts");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Text input has no effect on this screen; both text handlers are empty.
     */
    @Override
    public void onTextInput(String s) {

    }

    @Override
    public void onTextEvent(String text) {

    }

    class Item {
        public int id;
        public Vector3 position;

        public Item(int id, Vector3 position) {
            this.id = id;
            this.position = position;
        }
    }

    class Bonus {
        public int worldId;
        public ObjectList levels;

        public Bonus(int worldId, ObjectList levels) {
            this.worldId = worldId;
            this.levels = levels;
        }
    }

    class Upgrade {
        public boolean locked;
        public int levelNumber;
        public Vector3 position;
        public boolean unlocked;
        public int worldId;
        public boolean completed;

        /**
         * locked and completed are not set here and start as false.
         */
        public Upgrade(int level, int worldId, Vector3 position, boolean unlocked) {
            this.levelNumber = level;
            this.position = position;
            this.unlocked = unlocked;
            this.worldId = worldId;
        }
    }

    /**
     * Snaps the option at index onto the screen centre and moves every other option by the same
     * amount; the options after index also take this frame's move, which the scroll loop has not
     * given them yet. The options so stay one screen width apart.
     */
    static void centreWorld(ObjectList options, int index, float move) {
        Option centred = (Option) options.get(index);
        // Worked example: with a screen width of 800, an image width of 200 and x at 250, snap is
        // 400 - 100 - 250 = 50, so the option's left edge moves to 300.
        float snap = com.taltavik.engine.GameManager.screenWidth / 2 - centred.image.getWidth() / 2 - centred.position.x;
        // Options before index and the one at index move by snap only, while later options move by
        // snap plus move.
        for (int i = 0; i < options.size(); i++) {
            ((Option) options.get(i)).position.x += i > index ? snap + move : snap;
        }
    }

    class Option {
        public Vector3 position;
        public int worldId;
        public Image image;
        public boolean unlocked;
        public boolean comingSoon;
        public float scaleX, scaleY;
        public float alpha;

        /**
         * Reads lastAvailableWorld and comingSoonImage from the enclosing screen when it is
         * constructed, so both must be set before options are built. An id equal to
         * lastAvailableWorld keeps its own image, and the image passed in is replaced for any
         * higher id.
         */
        public Option(Vector3 position, int id, Image image, boolean unlocked) {
            this.position = position;
            this.worldId = id;
            this.image = image;
            this.unlocked = unlocked;

            Log.print("type: " + id + ", unlock: " + unlocked, (short) 1);

            // Entries past the last available world get the placeholder image
            if (id > lastAvailableWorld) {
                this.image = comingSoonImage;
                comingSoon = true;
            }

            // Every option starts at full size and fully opaque, whether or not it is a coming
            // soon entry.
            this.scaleX = this.scaleY = 1;
            this.alpha = 1;
        }
    }

}
