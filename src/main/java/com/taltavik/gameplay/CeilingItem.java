/*
 * Draws a static decoration chosen by type and keeps it in screen coordinates derived from a world
 * position and the map scroll. The constructor picks the sprite and placement flags, centres the
 * sprite on its tile, and may pin it to the screen edge or to the vertical middle. It then applies
 * a per-type vertical offset. update repeats the pinning, recomputes the screen position, and
 * raises ObjectManager.removeFlag once the item leaves a margin around the screen. The item takes
 * no part in collisions.
 */
package com.taltavik.gameplay;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.engine.GameManager;
import com.taltavik.engine.GameObject;
import com.taltavik.engine.ObjectManager;
import com.taltavik.engine.Vector3;
import com.taltavik.graphics.Image;
import com.taltavik.graphics.Log;

public class CeilingItem extends GameObject {
    private boolean initialized = false;
    private Image sprite;
    private boolean fixedToCeiling;    
    public boolean centred;    
    public boolean visible;
    float offsetY = 0.0f;
    float spawnX;

    private Vector3 worldPos;

    public CeilingItem(int type, float position_x, float position_y) {
        this.type = type;
        spawnX = position_x;
        position = new Vector3();
        // This call must come first, because the size adjustments and flag checks below read the
        // sprite and the fixedToCeiling and centred flags it sets. A type with no case leaves
        // sprite null, so the getWidth call below throws.
        assignSprite(type);
        worldPos = new Vector3(position_x, position_y);

        if (type == 619) {
            Log.print("position     world" + worldPos);

        }

        worldPos.x += (TileMap.tileSize / 2);
        worldPos.y += (TileMap.tileSize / 2);
        // worldPos becomes the sprite's top-left corner with the sprite centred on the tile. For
        // example, x 320, tileSize 64 and width 100 give 320 + 32 - 50 = 302.
        worldPos.x -= sprite.getWidth() / 2;
        worldPos.y -= sprite.getHeight() / 2;

        // Pinning happens only while the sprite's far edge falls short of the screen height, so an
        // item that already reaches it keeps its place.
        if (fixedToCeiling && fitsUnderCeiling()) {
            snapToCeiling();
        }
        if(centred){
            snapToCenter();
        }

        // Per-type vertical draw offset
        switch (type) {
            // The offset is subtracted from the screen y. A 100-high sprite of type 609 has its y
            // reduced by 40, while type 620 moves 5 pixels the other way. Unlisted types keep 0.
            case 510:
                offsetY = sprite.getHeight() * 0.16f;
                break;
            case 609:
                offsetY = sprite.getHeight() * 0.4f;
                break;
            case 610:
                offsetY = sprite.getHeight() * 0.4f;
                break;
            case 611:
                offsetY = sprite.getHeight() * 0.4f;
                break;
            case 612:
                offsetY = sprite.getHeight() * 0.4f;
                break;
            case 613:
                offsetY = sprite.getHeight() * 0.4f;
                break;
            case 620:
                offsetY = -sprite.getHeight() * 0.05f;
                break;
        }

        position.x = worldPos.x - GameplayScreen.levelMap.scrollX;
        position.y = worldPos.y - GameplayScreen.levelMap.scrollY - offsetY;

        if (type == 619) {
            Log.print("position     in screen" + position);

        }

    }

    private void snapToCeiling() {
        // Sets the sprite's screen y to screenHeight minus its height, for example 720 - 120 =
        // 600, so its far edge meets the screen edge. scrollY is added here because the position
        // calculation subtracts it again.
        worldPos.y = GameManager.screenHeight - sprite.getHeight() + GameplayScreen.levelMap.scrollY;
    }
    private void snapToCenter() {
        // Centres the sprite vertically on the screen; only type 625 sets centred.
        worldPos.y = (GameManager.screenHeight/2) -(sprite.getHeight()/2) + GameplayScreen.levelMap.scrollY;
    }

    @Override
    public void update() {
        // Pinning is re-checked every frame because worldPos holds the scroll value from the last
        // snap.
        if (fixedToCeiling && fitsUnderCeiling()) {
            snapToCeiling();
        }
        if(centred){
            snapToCenter();
        }

        position.x = worldPos.x - GameplayScreen.levelMap.scrollX;
        position.y = worldPos.y - GameplayScreen.levelMap.scrollY - offsetY;
        if (map != null) {
            map.update();
        }
        flagIfOffScreen();
    }

    private void flagIfOffScreen() {
        // Tests the sprite centre, except for type 50, which tests the top-left corner. Type 49 is
        // never flagged for removal.
        float x = position.x;
        float y = position.y;  
        if (type != 50 && sprite != null) {
            x += sprite.getWidth() / 2;
            y += sprite.getHeight() / 2;
        }
        if (isOffScreen(x, y)) {
            if (type != 49) {
                ObjectManager.removeFlag = true;
            }
        }
    }

    private boolean isOffScreen(float x, float y) {
        // Allows a full screen width of margin to the left, a full width beyond the right edge,
        // and 40% of the height on each vertical side. On a 1280x720 screen an item is off screen
        // when x < -1280, x > 2560, y < -288 or y > 1008.
        return x < -GameManager.screenWidth * 1.0f
                || x > GameManager.screenWidth * 2.0f
                || y < -GameManager.screenHeight * 0.4f
                || y > GameManager.screenHeight * 1.4f;
    }

    private boolean fitsUnderCeiling() {
        // Right after a snap the sum equals screenHeight exactly, so this returns false until
        // scrolling reduces the sprite's screen y.
        return ((worldPos.y - GameplayScreen.levelMap.scrollY) + sprite.getHeight() < GameManager.screenHeight);
    }

    @Override
    public void paint(PolygonSpriteBatch g) {
        // Coordinates are truncated to whole pixels before drawing.
        Image.draw (g,sprite, (int) (position.x), (int) (position.y), -1, -1, -1, -1, 255, 255, 255, 255, 0f, 0f, 0f, 1f, 1f);
    }

    @Override
    public boolean collidedWith(GameObject other) {
        return false;
    }

    @Override
    public void onKey(int key) {
    }

    @Override
    public void onEvent(int id, float value, String str) {
    }

    private void assignSprite(int type) {
        // Types 608, 614 to 623 and 626 to 632 are pinned to the screen edge, and type 625 is
        // centred. Types 510, 609 to 613 and 624 keep their tile placement.
        switch (type) {
            case 510:
                sprite = AssetLoader.ceilingItem510;
                break;

            case 609:
                sprite = AssetLoader.ceilingItem609;
                break;
            case 610:
                sprite = AssetLoader.ceilingItem610;
                break;
            case 611:
                sprite = AssetLoader.ceilingItem611;
                break;
            case 612:
                sprite = AssetLoader.ceilingItem612;
                break;
            case 613:
                sprite = AssetLoader.ceilingItem613;
                break;

            case 608:
                sprite = AssetLoader.ceilingItem608;
                fixedToCeiling = true;
                break;
            case 614:
                sprite = AssetLoader.ceilingItem614;
                fixedToCeiling = true;
                break;
            case 615:
                sprite = AssetLoader.ceilingItem615;
                fixedToCeiling = true;
                break;
            case 616:
                sprite = AssetLoader.ceilingItem616;
                fixedToCeiling = true;
                break;
            case 617:
                sprite = AssetLoader.ceilingItem617;
                fixedToCeiling = true;
                break;
            case 618:
                sprite = AssetLoader.ceilingItem618;
                fixedToCeiling = true;
                break;
            case 619:
                sprite = AssetLoader.ceilingItem619;
                fixedToCeiling = true;
                break;
            case 620:
                sprite = AssetLoader.ceilingItem620;
                fixedToCeiling = true;
                break;
            case 621:
                sprite = AssetLoader.ceilingItem621;
                fixedToCeiling = true;
                break;
            case 622:
                sprite = AssetLoader.ceilingItem622;
                fixedToCeiling = true;
                break;
            case 623:
                sprite = AssetLoader.ceilingItem623;
                fixedToCeiling = true;
                break;
            case 624:
                sprite = AssetLoader.ceilingItem624;
                break;
            case 625:
                sprite = AssetLoader.ceilingItem625;
                centred = true;
                break;
            case 626:
                sprite = AssetLoader.ceilingItem626;
                fixedToCeiling = true;
                break;
            case 627:
                sprite = AssetLoader.ceilingItem627;
                fixedToCeiling = true;
                break;
            case 628:
                sprite = AssetLoader.ceilingItem628;
                fixedToCeiling = true;
                break;
            case 629:
                sprite = AssetLoader.ceilingItem629;
                fixedToCeiling = true;
                break;
            case 630:
                sprite = AssetLoader.ceilingItem630;
                fixedToCeiling = true;
                break;
            case 631:
                sprite = AssetLoader.ceilingItem631;
                fixedToCeiling = true;
                break;
            case 632:
                sprite = AssetLoader.ceilingItem632;
                fixedToCeiling = true;
                break;
        }
    }
}
