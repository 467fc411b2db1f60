/*
 * A platform that oscillates inside a box around its spawn point. setup turns the tile position
 * into a centred world position, derives the travel bounds from the screen size and places the
 * object on screen. update then moves it along one axis chosen by type, bounces it at the bounds,
 * re-derives the screen position from the level scroll and advances the animation and hitbox.
 * setup must run before update or paint, since it creates the vectors, the animation and the
 * hitbox they use.
 */
package com.taltavik.gameplay;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.engine.AnimationController;
import com.taltavik.engine.GameObject;
import com.taltavik.engine.GameManager;
import com.taltavik.engine.Hitbox;
import com.taltavik.engine.Vector3;
import com.taltavik.graphics.Image;

/**
 * Platform that swings back and forth around its spawn point. worldPosition holds world coordinates
 * and position holds screen coordinates (world minus the level scroll).
 */
class MovingPlatform extends GameObject{

    Vector3 worldPosition;
    public Vector3 swingVelocity;
    float minX,maxX,minY,maxY;

    public MovingPlatform(){

    }

    public void setup(int type,float x,float y){
        this.type=type;

        position=new Vector3();
        worldPosition =new Vector3();
        worldPosition.x=x;
        worldPosition.y=y;
        map=new AnimationController(this);
        map.addAnimation(AssetLoader.PLATFORM_ANIM,100);
        // Shifted to the tile's horizontal centre and by half the animation height, because paint
        // draws the frame centred on position.
        worldPosition.x+=TileMapRenderer.tileSize/2;
        worldPosition.y+=map.getHeight()/2;
        bounds=new Hitbox(this,direction,state);

        swingVelocity=new Vector3(3,3);
        // Travel reaches 20% of the screen width and 30% of the screen height on each side of the
        // start; a 1280-wide screen, for example, gives 256 either way.
        minX=worldPosition.x-GameManager.screenWidth*20/100;
        maxX=worldPosition.x+GameManager.screenWidth*20/100;
        minY=worldPosition.y-GameManager.screenHeight*30/100;
        maxY=worldPosition.y+GameManager.screenHeight*30/100;
        position.x=worldPosition.x-GameplayScreen.levelMap.scrollX;
        position.y=worldPosition.y-GameplayScreen.levelMap.scrollY;

    }

    @Override
    public void update() {
        // 174: horizontally moving platform, 182: vertically moving platform
        if(type==174){
            //Horizontal movement pattern
            worldPosition.x+=swingVelocity.x;
            // On overshoot the platform is snapped back to the bound and the sign is set with
            // Math.abs rather than toggled, so a platform already heading back is not reversed
            // again.
            if(worldPosition.x>maxX){
                swingVelocity.x=-Math.abs(swingVelocity.x);
                worldPosition.x=maxX;
            }else if(worldPosition.x<minX){
                swingVelocity.x=Math.abs(swingVelocity.x);
                worldPosition.x=minX;
            }
        }else if(type==182){
            //vertical movement pattern
            worldPosition.y+=swingVelocity.y;

            if(worldPosition.y>maxY){
                worldPosition.y=maxY;
                swingVelocity.y=-Math.abs(swingVelocity.y);
            }else if(worldPosition.y<minY){
                worldPosition.y=minY;
                swingVelocity.y=Math.abs(swingVelocity.y);
            }
        }

        position.x=worldPosition.x-GameplayScreen.levelMap.scrollX;
        position.y=worldPosition.y-GameplayScreen.levelMap.scrollY;

        map.update();
        bounds.update(this,state,state);
    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch) {
        Image.draw(polygonSpriteBatch, map.frames[map.currentAnim][map.currentFrame],position.x-map.getWidth()/2,position.y-map.getHeight()/2);
    }

    @Override
    public boolean collidedWith(GameObject other) {
        return false;
    }

    @Override
    public void onKey(int i) {

    }

    @Override
    public void onEvent(int i, float value, String name) {

    }
}
