/*
 * Static HUD controller. init resolves the skin's combo offset, builds the container list and the
 * gauge, and creates the fruit and weapon panels, so it must run before update or render. Each
 * frame, update eases the health gauge angle, wakes the fade timer on large changes, ticks every
 * container and drops hidden ones. render then draws the containers, the fixed HUD and any boss
 * overlay. Containers join the list only through addContainer and leave when updateContainers
 * finds them hidden or when reset replaces the list.
 */
package com.taltavik.gameplay;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.graphics.Image;
import com.taltavik.graphics.Log;
import com.taltavik.graphics.ObjectList;

public class HUDManager {
    public static Image hudIcon, hudBackground;
    /**
     * Pixel offset for hudIcon, chosen per player skin in init.
     */
    static int comboX, comboY;
    public static BossHealthBar overlay;
    public static Image overlayImage;

    private static Image gaugeImage, gaugeFrame;
    private static SpriteMesh gauge;
    private static float gaugeAngle, gaugeX, gaugeY, lastAngle;
    private static int tintR, tintG, tintB, lastAlpha;

    /**
     * The panels currently on screen, kept in the order they were added. Each holds a slot index
     * from nextFreeIndex.
     */
    private static ObjectList<HUDContainer> containers;

    private static int fadeTimer, alpha;

    public static void init() {
        hudIcon = AssetLoader.hudIconImage;
        hudBackground = AssetLoader.hudBackgroundImage;
        // Any skin without its own case falls through the default label to the zero offset of
        // CLASSIC.
        switch (PlayerInventory.getSkin()) {
            case BLADE:
                comboX = 10;
                comboY = 10;
                break;
            case GIRL:
                comboX = 6;
                comboY = 7;
                break;
            case ROBO:
                comboX = 10;
                comboY = 10;
                break;
            case SANTA:
                comboX = 7;
                comboY = 7;
                break;
            case CLASSIC:
            default:
                comboX = 0;
                comboY = 0;
                break;
        }

        containers = new ObjectList<>();
        gaugeX = 7;
        gaugeY = 5;
        // The gauge mesh is built from hudIcon, so hudIcon has to be assigned above first.
        gauge = new SpriteMesh(hudIcon);

        alpha = 255;
        fadeTimer = 3000;

        // Creates both panels but leaves them hidden; they join containers only once they are
        // shown.
        createHudItems();
    }

    public static void update(){
        // Counts down by 16 per call, only while alpha is full, and stops at 0; starting from
        // 3000, that takes 188 calls. update itself never lowers alpha.
        if(alpha == 255)
            fadeTimer -= 16;
        fadeTimer = fadeTimer < 0 ? 0 : fadeTimer;

        // The target is 359.9999 times segmentCount over currentSegments, so 3 of 4 segments aims
        // at about 270. The result is then clamped to the range 0 to 359.999.
        gaugeAngle = MathUtils.lerp(gaugeAngle, 359.9999f * ((float)GameplayScreen.player.healthBar.segmentCount
                / (float)GameplayScreen.player.healthBar.currentSegments), 0.1f);
        gaugeAngle = gaugeAngle < 0 ? 0 : gaugeAngle;
        gaugeAngle = gaugeAngle > 359.999f ? 359.999f : gaugeAngle;

        // Compares against last frame's angle, because lastAngle is stored only after the
        // containers update. A move of more than one degree restores full alpha and refills the
        // fade timer.
        if (Math.abs(gaugeAngle - lastAngle) > 1.0f) {
            alpha = 255;
            fadeTimer = 3000;
        }

        updateContainers();
        lastAngle = gaugeAngle;

        // overlay is optional, and a null overlay is skipped here and in render.
        if(overlay != null)
            overlay.updateDisplayed();

    }

    public static void render(PolygonSpriteBatch g) {
        // Containers are drawn first, so the fixed HUD is painted over them.
        drawContainers(g);
        drawHud(g);

        if (overlay != null)
            overlay.draw(g);
    }

    public static void reset(){
        // Returns every static to its zero state and makes a fresh empty list. init must run again
        // before update or render, since hudBackground and the gauge stay null until then.
        hudIcon = null;
        hudBackground = null;
        gaugeImage = null;
        gaugeFrame = null;
        gauge = null;
        gaugeAngle = 0;
        gaugeX = 0;
        gaugeY = 0;
        lastAngle = 0.0f;
        tintR = 0;
        tintG = 0;
        tintB = 0;
        lastAlpha = 0;
        containers = new ObjectList<>();
        fadeTimer = 0;
        alpha = 0;
        overlay = null;
        overlayImage = null;
    }

    public static void drawHud(PolygonSpriteBatch g) {
        // Each later draw lands over the earlier ones: first the lives text, then the background,
        // the gauge tint step and the icon.
        drawText(g);
        Image.draw(g,hudBackground,0,0,255,255,255,alpha);
        drawGauge(g,gaugeAngle);
        Image.draw(g,hudIcon,comboX+12,comboY+7,255,255,255,alpha);

    }

    public static void drawContainers(PolygonSpriteBatch g) {
        // Walks from the end of the list, so the first-added panel is painted last and ends up on
        // top.
        for(int i=containers.size()-1; i >= 0; i--) {
            containers.get(i).draw(g);
        }
    }

    public static void drawGauge(PolygonSpriteBatch g, float angle) {
        // Only updates the tint and lastAlpha; nothing is drawn here. The 255 that computeTint
        // writes to lastAlpha is replaced by alpha.
        computeTint(angle);
        lastAlpha = alpha;

    }

    // COMMON CONTAINER API ---------------------------------------------------------------------------------------------------------------

    public static void addContainer(HUDContainer container) {
        // The active check stops a panel from being listed twice. For example, slot 1 with a
        // 40-pixel icon and a 100-pixel background gives y = 140.
        if(!container.active) {
            container.slotIndex = nextFreeIndex();
            container.y = container.slotIndex *container.icon.getHeight()+hudBackground.getHeight();
            containers.add(container);
            container.active = true;
        }
    }

    // INTERNAL METHODS -----------------------------------------------------------------------------------------------------------------------

    public static void computeTint(final float angle) {
        // The split at 180 degrees gives each half of the gauge its own set of mapRange calls for
        // red, green and blue.
        if (angle >= 180) {
            tintR = (int) MathUtils.mapRange(360, 0,   angle, 180, 255);
            tintG = (int) MathUtils.mapRange(360, 255, angle, 180, 255);
            tintB = (int) MathUtils.mapRange(360, 0,   angle, 180, 0);
        }else {
            tintR = (int)MathUtils.mapRange(180, 255, angle, 0, 255);
            tintG = (int)MathUtils.mapRange(180, 255, angle, 0, 0);
            tintB = (int)MathUtils.mapRange(180, 0,   angle, 0, 0);
        }
        lastAlpha = 255;
    }

    public static void updateContainers() {
        // Each panel is ticked before the hidden check, so one that finishes retracting this frame
        // is removed in the same pass. The i-- keeps the element that slides into slot i from
        // being skipped.
        for(int i=0; i < containers.size(); i++) {
            HUDContainer	container = containers.get(i);
            container.tick();
            if (container.isHidden()) {
                Log.log("Removing "+container);
                containers.remove(i);
                i--;
                // Clearing active lets addContainer take the panel back later.
                container.active = false;
            }
        }
    }

    private static void drawText(PolygonSpriteBatch g){
        // In god mode a fixed label replaces the lives count.
        if (PlayerCharacter.godMode)
            GameProgress.gameplayFont.draw("x`", g, 75, 55, 255, 255, 255, alpha);
        else
            GameProgress.gameplayFont.draw("x"+GameplayScreen.instance.lives, g, 75, 55, 255, 255, 255, alpha);
    }

    public static void createHudItems() {
        // Each create call replaces that panel's singleton, and neither panel joins containers
        // until it is shown.
        FruitHUD.create();
        WeaponHUD.create();
    }
    private static int nextFreeIndex(){
        // Returns the lowest slot from 0 to 4 that no listed panel holds. With all five taken it
        // returns 5, which every further panel then shares.
        for(int i=0; i < 5; ++i) {
            boolean	isFree = true;
            for(int j=0; j < containers.size(); ++j)
            {
                if (containers.get(j).slotIndex == i) {
                    isFree = false;
                    break;
                }
            }
            if (isFree) return i;
        }
        return 5;
    }

}
