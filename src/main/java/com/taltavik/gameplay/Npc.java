/*
 * An NPC driven by a Spine skeleton that starts in an enter animation and flies away when the
 * player touches it. For type 61, collidedWith switches to the escape animation and faceTarget
 * picks a direction, starting velocity and stopping point away from the player. update integrates
 * that motion only while a flying-type animation plays. onKey, on the escape animation's value,
 * either raises exitRequested and ObjectManager.removeFlag or, offline, switches to a wait-for-ad
 * animation that a later touch turns into a rewarded-video request.
 */
package com.taltavik.gameplay;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.engine.AnimationController2;
import com.taltavik.engine.GameObject;
import com.taltavik.engine.Hitbox;
import com.taltavik.engine.ObjectManager;
import com.taltavik.engine.Vector3;
import com.taltavik.bridge.ConfigBridge;
import com.taltavik.graphics.EventParams;
import com.taltavik.graphics.SpineSkeleton;

public class Npc extends GameObject {
    public static int count = 0;
    public static boolean exitRequested = false;
    public static boolean adWatched = false;
    public final int maxHits = 10;
    Vector3 worldPos;
    Vector3 speed;
    Vector3 limit;
    Bone bone;
    public boolean flipped;

    /**
     * Clears the static flags shared by every Npc; setup itself resets only exitRequested.
     */
    public static void resetStatics() {
        count = 0;
        exitRequested = false;
        adWatched = false;
    }

    public void setup(int objectType, float x, float y) {
        type = objectType;
        position = new Vector3();
        worldPos = new Vector3(x, y);
        createSkeleton();
        direction = 0;
        state = 0;
        bounds = new Hitbox(this, direction, state);
        // Centred on the tile horizontally and seated so that centre plus half the hitbox height
        // lands on y + tileSize; with tileSize 64 and a hitbox 100 high, y moves by 64 - 50 = 14.
        // The hitbox must exist first because its height is used here.
        worldPos.x += TileMapRenderer.tileSize / 2;
        worldPos.y = worldPos.y + TileMapRenderer.tileSize - bounds.getHeight() / 2.0f;
        velocity = new Vector3();
        speed = new Vector3(0.1f, 0.3f);
        limit = new Vector3();
        // Looked up after createSkeleton has built the skeleton; update reads the flip state
        // through this bone.
        bone = map.spine.skeleton.findBone("root");
        exitRequested = false;
        map.update();
        map.update();
        map.update();
    }

    private void createSkeleton() {
        SpineSkeleton skeleton = new SpineSkeleton(this, AssetLoader.npcAtlas, AssetLoader.npcData);
        map = new AnimationController2(this, skeleton);
        map.play(GameConfig.ENTER_ANIM, false, -1);
        map.update();
        map.update();
        map.update();
    }

    @Override
    public void update() {
        // Motion runs only during these four animations; in any other animation worldPos stays
        // fixed while the screen position still follows the scroll.
        if (map.currentAnim == GameConfig.FLY_ANIM || map.currentAnim == GameConfig.GLIDE_ANIM || map.currentAnim == GameConfig.HOVER_ANIM || map.currentAnim == GameConfig.ESCAPE_ANIM) {
            // speed acts as a constant acceleration. Horizontally it adds 0.1 toward +x, which
            // slows a leftward escape and speeds up a rightward one. Vertically it adds 0.3, which
            // turns the initial -3 around after ten frames, 13.5 units from the start, and then
            // carries the NPC back to limit.y.
            velocity.x += speed.x;
            velocity.y += speed.y;
            // faceTarget sets the skeleton's flipX together with a leftward velocity, so this branch clamps from
            // below and the other from above.
            if (bone.getSkeleton().getFlipX()) {
                worldPos.x += velocity.x;
                if (worldPos.x < limit.x) {
                    worldPos.x = limit.x;
                    speed.x = 0;
                    velocity.x = 0;
                }
            } else {
                worldPos.x += velocity.x;
                if (worldPos.x > limit.x) {
                    worldPos.x = limit.x;
                    speed.x = 0;
                    velocity.x = 0;
                }
            }

            // Reaching limit.y zeroes both speed and velocity on that axis, so vertical motion
            // stops for good; the horizontal clamps above do the same for x.
            worldPos.y += velocity.y;
            if (worldPos.y > limit.y) {
                worldPos.y = limit.y;
                speed.y = 0;
                velocity.y = 0;
            }
        }

        position.x = worldPos.x - GameplayScreen.levelMap.scrollX;
        position.y = worldPos.y - GameplayScreen.levelMap.scrollY;

        map.update();
        bounds.update(this, direction, state);
    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch) {
        bounds.draw(polygonSpriteBatch, this);
        SpineSkeleton.draw(polygonSpriteBatch, map.spine.skeleton);
    }

    @Override
    public boolean collidedWith(GameObject gameObject) {
        // Only the type 61 wait-for-ad path returns true; every other path returns false.
        boolean collided = true;
        // type 0 is the player
        if (gameObject.type == 0) {
            PlayerCharacter player = (PlayerCharacter) gameObject;
            // The player is ignored while dying, running, launched or jumping.
            if (player.isDying() || player.isRunning() || player.isLaunched() || player.isJumping()) {
                return false;
            }
            switch (type) {
                case 61:
                    // The ad flags are set before the rewarded video is requested with a null
                    // callback, and ConfigBridge.launchScene receives world and level as
                    // "world_level" plus the unlocked level count.
                    if (map.currentAnim == GameConfig.WAIT_AD_ANIM) {
                        adWatched = true;
                        GameplayScreen.instance.adWatchPending = true;
                        GameProgress.showRewardedVideo((AdCallback) null);
                        EventParams eventParams = new EventParams<>();
                        eventParams.put("world_level", GameplayScreen.worldNumber + "_" + GameplayScreen.levelNumber);
                        eventParams.put("unlockedLevels", GameProgress.unlockedLevels);
                        ConfigBridge.launchScene("watched in game Ad", eventParams, false);
                        return collided;
                    }
                    // Only a touch during the enter animation starts the escape; once ESCAPE_ANIM
                    // plays, later touches fall through to false.
                    if (map.currentAnim == GameConfig.ENTER_ANIM) {
                        map.play(GameConfig.ESCAPE_ANIM, true, 1);
                        faceTarget();
                    }
                    break;
                default:
                    break;
            }
        }
        return false;
    }

    /**
     * An NPC right of the player moves in +x at 9 toward a stop three hitbox widths to the right;
     * otherwise it moves in -x at 9 toward three widths to the left. Both start at -3 on y and
     * stop back at the current height. For example, worldPos.x 500 with width 40, left of the
     * player, gives limit.x 380.
     */
    private void faceTarget() {
        if (position.x > GameplayScreen.player.position.x) {
            velocity.x = 9;
            velocity.y = -3;
            limit.x = worldPos.x + bounds.getWidth() * 3;
            limit.y = worldPos.y;
            bone.getSkeleton().setFlipX(false);
        } else {
            velocity.x = -9;
            velocity.y = -3;
            limit.x = worldPos.x - bounds.getWidth() * 3;
            limit.y = worldPos.y;
            bone.getSkeleton().setFlipX(true);
        }
    }


    @Override
    public void onKey(int i) {
        // Without an internet connection the NPC waits for an ad instead of leaving; the next
        // player touch then takes the WAIT_AD_ANIM branch in collidedWith.
        if (i == GameConfig.ESCAPE_ANIM) {
            if (GameProgress.internetConnected) {
                exitRequested = true;
                ObjectManager.removeFlag = true;
            } else {
                map.play(GameConfig.WAIT_AD_ANIM, false, -1);
            }
        }
    }

    @Override
    public void onEvent(int i, float f, String s) {
        // Event 1 plays the hit sound.
        if (i == 1) {
            SoundManager.play(GameConfig.HIT_SOUND);
        }
    }
}
