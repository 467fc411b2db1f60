package com.taltavik.gameplay;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.engine.AnimationController;
import com.taltavik.engine.GameObject;
import com.taltavik.engine.GameManager;
import com.taltavik.engine.Hitbox;
import com.taltavik.engine.Vector3;
import com.taltavik.graphics.Image;

/**
 * Platform that swings back and forth around its spawn point. position7 holds world coordinates
 * and position holds screen coordinates (world minus the level scroll).
 */
class MovingPlatform extends GameObject{

    Vector3 position7;
    public Vector3 velocity4;
    float minX,maxX,minY,maxY;

    public MovingPlatform(){

    }

    public void setup(int type,float x,float y){
        this.type=type;

        position=new Vector3();
        position7 =new Vector3();
        position7.x=x;
        position7.y=y;
        map=new AnimationController(this);
        map.addAnimation(AssetLoader.PLATFORM_ANIM,100);
        // Moves the anchor half a tile along x and half the animation height along y before the
        // travel range is measured from it.
        position7.x+=TileMapRenderer.tileSize/2;
        position7.y+=map.getHeight()/2;
        bounds=new Hitbox(this,direction,state);

        velocity4=new Vector3(3,3);
        // The range is 20% of the screen width on each side. On an 800-wide screen the platform
        // travels 160 either way.
        minX=position7.x-GameManager.screenWidth*20/100;
        maxX=position7.x+GameManager.screenWidth*20/100;
        minY=position7.y-GameManager.screenHeight*30/100;
        maxY=position7.y+GameManager.screenHeight*30/100;
        position.x=position7.x-GameplayScreen.levelMap.scrollX;
        position.y=position7.y-GameplayScreen.levelMap.scrollY;

    }

    @Override
    public void update() {
        // 174: horizontally moving platform, 182: vertically moving platform
        if(type==174){
            //Horizontal movement pattern
            position7.x+=velocity4.x;
            // Clamps to the bound and sets the sign with Math.abs, not by negating. The direction
            // stays right even if the platform starts or overshoots outside the range.
            if(position7.x>maxX){
                velocity4.x=-Math.abs(velocity4.x);
                position7.x=maxX;
            }else if(position7.x<minX){
                velocity4.x=Math.abs(velocity4.x);
                position7.x=minX;
            }
        }else if(type==182){
            //vertical movement pattern
            position7.y+=velocity4.y;

            if(position7.y>maxY){
                position7.y=maxY;
                velocity4.y=-Math.abs(velocity4.y);
            }else if(position7.y<minY){
                position7.y=minY;
                velocity4.y=Math.abs(velocity4.y);
            }
        }

        // Recomputed every frame because the scroll can change while the platform is still.
        position.x=position7.x-GameplayScreen.levelMap.scrollX;
        position.y=position7.y-GameplayScreen.levelMap.scrollY;

        map.update();
        bounds.update(this,state,state);
    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch) {
        // Draws the frame centred on the screen position.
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
