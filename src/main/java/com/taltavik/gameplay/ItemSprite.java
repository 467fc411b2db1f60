/*
 * Shows a static image chosen by item id, anchored to a world point and converted to screen
 * coordinates from the level scroll. setup picks the image and aligns it to its tile. For a few
 * ids it pins the world y to a share of screen height so vertical scrolling is ignored, and
 * update() applies the same split every frame. Each update first tests the previous screen
 * position against a window around the screen and raises the removal flag once the image's centre
 * leaves it.
 */
package com.taltavik.gameplay;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.engine.AnimationController;
import com.taltavik.engine.GameManager;
import com.taltavik.engine.GameObject;
import com.taltavik.engine.ObjectManager;
import com.taltavik.engine.Vector3;
import com.taltavik.graphics.Image;
import com.taltavik.graphics.Log;

public class ItemSprite extends GameObject
{
    private int spriteHeight, spriteWidth;
    Vector3 worldPosition;
    Image sprite;

    public ItemSprite()
    {
        position = new Vector3();
    }

    public void setup(int itemId, float x, float y)
    {
        this.type = itemId;
        position = new Vector3();

        worldPosition = new Vector3(x,y);
        map = new AnimationController(this);
        // This must run before the alignment below, which reads the chosen image's size; ids with
        // no case leave sprite as it was.
        setSpriteForId(type);
        // The image is centred horizontally on the tile and its bottom rests on the tile's bottom
        // edge. Example with tileSize 64 and a 32 by 32 image at (0, 0): x = 0 + 32 - 16 = 16 and
        // y = 0 + 64 - 16 - 16 = 32, so the image spans y 32 to 64.
        worldPosition.x += TileMap.tileSize/2;
        worldPosition.y += TileMap.tileSize - sprite.getHeight()/2;
        worldPosition.x -= sprite.getWidth()/2;
        worldPosition.y -= sprite.getHeight()/2;

        position.x=worldPosition.x-GameplayScreen.levelMap.scrollX;
        position.y=worldPosition.y-GameplayScreen.levelMap.scrollY;

        spriteWidth = sprite.getWidth();
        spriteHeight = sprite.getHeight();
        // These ids get a fixed world y at 80% of screen height, and their screen y ignores
        // vertical scroll. update() keeps the same rule.
        if(type == 446 || type == 454 || type == 447 || type == 448)
        {
            worldPosition.y = GameManager.screenHeight * 0.8f;
            position.y=worldPosition.y;
        }
        else if(type == 343 || type == 375 || type == 376)
        {
            // Ids 343, 375 and 376, and 582 below, sit at half screen height, also free of
            // vertical scroll.
            worldPosition.y = GameManager.screenHeight * 0.5f;
            position.x=worldPosition.x-GameplayScreen.levelMap.scrollX;
            position.y=worldPosition.y;
            Log.write("position x"+position.x);
            Log.write("position y"+position.y);
        }
        else if(type == 582)
        {
            worldPosition.y = GameManager.screenHeight * 0.5f;
            position.x=worldPosition.x-GameplayScreen.levelMap.scrollX;
            position.y=worldPosition.y;
        }
        if(type == 383)
        {
            // Id 383 is not pinned, so it keeps scrolling vertically; its world y drops six tiles,
            // less half the image height, below the aligned point.
            worldPosition.y += (TileMap.tileSize * 6.0f) - sprite.getHeight()/2;
            position.y=worldPosition.y-GameplayScreen.levelMap.scrollY;

        }
    }

    private void setSpriteForId(int itemId)
    {
        // Maps each supported id to its preloaded image; id 542 uses itemImage542000.
        switch(itemId)
        {
            case 334:
                sprite = AssetLoader.itemImage334;
                break;
            case 342:
                sprite = AssetLoader.itemImage342;
                break;
            case 343:
                sprite = AssetLoader.itemImage343;
                break;
            case 344:
                sprite = AssetLoader.itemImage344;
                break;
            case 350:
                sprite = AssetLoader.itemImage350;
                break;
            case 352:
                sprite = AssetLoader.itemImage352;
                break;
            case 358:
                sprite = AssetLoader.itemImage358;
                break;
            case 359:
                sprite = AssetLoader.itemImage359;
                break;
            case 360:
                sprite = AssetLoader.itemImage360;
                break;
            case 366:
                sprite = AssetLoader.itemImage366;
                break;
            case 367:
                sprite = AssetLoader.itemImage367;
                break;
            case 368:
                sprite = AssetLoader.itemImage368;
                break;
            case 374:
                sprite = AssetLoader.itemImage374;
                break;
            case 375:
                sprite = AssetLoader.itemImage375;
                break;
            case 376:
                sprite = AssetLoader.itemImage376;
                break;
            case 382:
                sprite = AssetLoader.itemImage382;
                break;
            case 383:
                sprite = AssetLoader.itemImage383;
                break;
            case 384:
                sprite = AssetLoader.itemImage384;
                break;
            case 414:
                sprite = AssetLoader.itemImage414;
                break;
            case 415:
                sprite = AssetLoader.itemImage415;
                break;
            case 422:
                sprite = AssetLoader.itemImage422;
                break;
            case 423:
                sprite = AssetLoader.itemImage423;
                break;
            case 424:
                sprite = AssetLoader.itemImage424;
                break;
            case 446:
                sprite = AssetLoader.itemImage446;
                break;
            case 447:
                sprite = AssetLoader.itemImage447;
                break;
            case 448:
                sprite = AssetLoader.itemImage448;
                break;
            case 454:
                sprite = AssetLoader.itemImage454;
                break;
            case 478:
                sprite = AssetLoader.itemImage478;
                break;
            case 479:
                sprite = AssetLoader.itemImage479;
                break;
            case 511:
                sprite = AssetLoader.itemImage511;
                break;
            case 534:
                sprite = AssetLoader.itemImage534;
                break;
            case 574:
                sprite = AssetLoader.itemImage574;
                break;
            case 575:
                sprite = AssetLoader.itemImage575;
                break;
            case 576:
                sprite = AssetLoader.itemImage576;
                break;
            case 582:
                sprite = AssetLoader.itemImage582;
                break;
            case 542:
                sprite = AssetLoader.itemImage542000;
                break;
            default:
                break;
        }
    }

    @Override
    public void update()
    {
    	// This runs before the position refresh, so the bounds test sees last frame's screen
    	// position.
    	checkRemoval();
        // These are the same pinned ids as in setup: only horizontal scroll applies, and the fixed
        // world y is copied straight to the screen.
        if(type == 446 || type == 454 || type == 447 || type == 448 || type == 343 || type == 375 || type == 376 || type == 582)
        {
            position.x=worldPosition.x-GameplayScreen.levelMap.scrollX;
            position.y=worldPosition.y;
        }
        else
        {
            position.y = worldPosition.y-GameplayScreen.levelMap.scrollY;
            position.x = worldPosition.x-GameplayScreen.levelMap.scrollX;
        }
    }

    @Override
    public boolean collidedWith(GameObject e)
    {
        return false;
    }

    @Override
    public void paint(PolygonSpriteBatch g)
    {
        if(type == 383)
        {
            // Id 383 goes through the longer Image.draw overload with the extra arguments shown;
            // every other id uses the plain draw at the top-left position.
            Image.draw(g,sprite,position.x,position.y, -1.0f, -1.0f, 0.0f, 0.6f,0.6f);
        }
        else
        {
            Image.draw(g,sprite,position.x,position.y);
        }
    }

    @Override
    public void onKey(int keyState)
    {
   	 
    }

    @Override
    public void onEvent(int msgId, float param, String metaData)
    {
    	
    }
    private void checkRemoval()
	{
		float x = position.x;
		float y = position.y;
		// Type 50, or a missing image, tests the top-left corner instead of the centre.
		if (type != 50 && sprite != null)
		{
			// measure from the sprite centre
			x += sprite.getWidth()/2;
			y += sprite.getHeight()/2;
		}
		if (isOutOfBounds(x, y))
		{
            Log.write("remove: id: "+type);
			// Removal is only requested, through the shared ObjectManager flag.
			ObjectManager.removeFlag = true;
		}
	}

	private boolean isOutOfBounds(float x, float y)
	{
		boolean state = false;
		
		if(type == 446 || type == 454 || type == 447 || type == 448 || type == 343 || type == 375 || type == 376)
		{
			// Pinned ids are tested only horizontally, against a window from -1.5 to 2.5 screen
			// widths; with width 800 the image goes once its centre is below -1200 or above 2000.
			if (x<-GameManager.screenWidth * 1.5f || x >GameManager.screenWidth*2.5f)
				state = true;
		}
		else
		{
			// Other ids, including 582, also go once the centre leaves -0.4 to 1.4 screen heights;
			// with height 480 that means below -192 or above 672.
			if (x<-GameManager.screenWidth * 1.5f || x >GameManager.screenWidth*2.5f || y<-GameManager.screenHeight * 0.4f || y>GameManager.screenHeight*1.4f)
				state = true;
		}
		return state;
	}
}
