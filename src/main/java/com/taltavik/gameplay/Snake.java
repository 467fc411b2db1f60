package com.taltavik.gameplay;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.engine.GameManager;
import com.esotericsoftware.spine.Bone;
import com.taltavik.engine.AnimationController2;
import com.taltavik.engine.GameObject;
import com.taltavik.engine.Hitbox;
import com.taltavik.engine.ObjectManager;
import com.taltavik.engine.Vector3;
import com.taltavik.graphics.SpineSkeleton;

/**
 * Stationary enemy that faces the player every tick, even while defeated. Its only movement comes
 * from the impulse applied after flee.
 */
class Snake extends GameObject {
    Vector3 basePos;

    Bone rootBone;

    float leftLimit;
    float rightLimit;

    // --- Idle Animation: ---
    float hoverOffset;

    // --- Fly: ---
    private Vector3 impulse;

    float horizontalSpeed = 0;

    private float turnMargin = GameManager.screenWidth * 10 / 100;

    public Snake() {
    }

    public void init(int type, float x, float y) {
        this.type = type;

        position = new Vector3();
        velocity = new Vector3();

        initSkeleton(); // anim init
        createHitbox(); // animation data & depends on AnimationController:
        setPosition(x, y); // depends on animation

        healthBar = new HealthBar(this, 1);

        // Fly:
        impulse = new Vector3();

        GameplayScreen.instance.addObject(this);
    }

    private void initSkeleton() {
        // Spine setup: skeleton + controller
        SpineSkeleton skeleton = new SpineSkeleton(this,
                AssetLoader.SNAKE_ATLAS,
                AssetLoader.SNAKE_SKELETON);
        map = new AnimationController2(this, skeleton);

        map.play(MathUtils.registerString("hiss"), false, -1);

        // The skeleton is advanced three times before the root bone lookup and before
        // createHitbox reads the hitbox height.
        map.update();
        map.update();
        map.update();

        rootBone = skeleton.skeleton.findBone("root");
    }

    private void createHitbox() {
        state = 0;
        bounds = new Hitbox(this, direction, state);
        // For example, a 50 px tall hitbox gives a 9 px offset.
        hoverOffset = (bounds.getHeight() * 18) / 100;
    }

    private void setPosition(float x, float y) {
        basePos = new Vector3();
        basePos.x = TileMapRenderer.tileSize / 2 + x;
        basePos.y = TileMapRenderer.tileSize + y - bounds.getHeight() / 2.0f;
        position.x = basePos.x - GameplayScreen.levelMap.scrollX;
        position.y = basePos.y - GameplayScreen.levelMap.scrollY;

        leftLimit = basePos.x - GameManager.screenWidth * 20 / 100;
        rightLimit = basePos.x + GameManager.screenWidth * 20 / 100;
    }

    @Override
    public void update() {
        healthBar.update();

        // Fly:
        applyImpulse();

        // Integrate using basePos, then convert to screen for velocity/position
        basePos.x += velocity.x;
        basePos.y += velocity.y;

        position.x = basePos.x - GameplayScreen.levelMap.scrollX;
        position.y = basePos.y - GameplayScreen.levelMap.scrollY;

        // Remove if defeated and off-screen
        if (map.currentAnim == GameConfig.ANIM_DEFEAT && position.y - bounds.getHeight() > GameManager.screenHeight) {
            ObjectManager.removeFlag = true;
        }

        // Flee when boss over
        if (Boss.isFinished && map.currentAnim != GameConfig.ANIM_DEFEAT) {
            flee();
        }

        // active:
        turnAtEdge();

        // idle hover offset while the animation updates
        position.y += hoverOffset;
        map.update();
        position.y -= hoverOffset;

        bounds.update(this, direction, state);
    }

    @Override
    public void paint(PolygonSpriteBatch g) {
        SpineSkeleton.draw(g, map.spine.skeleton);
    }

    // reduce health and flee on zero
    public void tickDown(Object sound) {
        // At 0 segments shots do nothing, so a fled snake is not hit again.
        if (healthBar.segmentCount > 0) {
            healthBar.segmentCount--;

            if (healthBar.segmentCount <= 0) {
                flee();
            } else {
                SoundManager.play(sound);
            }
        }
    }

    // impulse application
    private void applyImpulse() {
        // direction control
        if (impulse.x > 0) {
            velocity.x += impulse.x; // continue rightwards
            if (velocity.x > 4) {
                velocity.x = 4;
            }
        } else {
            velocity.x += impulse.x; // continue leftwards
            if (velocity.x < -4) {
                velocity.x = -4;
            }
        }

        // apply
        velocity.y += impulse.y;
        if (velocity.y > 15) {
            velocity.y = 15; // cap the fall speed
        }
    }

    private void turnAtEdge() {
        if (position.x - turnMargin > GameplayScreen.player.position.x) {
            rootBone.getSkeleton().setFlipX(true); // right of target → face left (flip)
        } else if (position.x + turnMargin < GameplayScreen.player.position.x) {
            rootBone.getSkeleton().setFlipX(false); // left of target → face right (default)
        }
    }

    @Override
    public boolean collidedWith(GameObject other) {
        // hasGenie defeats the snake instead of hurting the player.
        if (other.type == 0 && map.currentAnim != GameConfig.ANIM_DEFEAT) {

            if (((PlayerCharacter) other).hasGenie) {
                flee();
            } else {
                ((PlayerCharacter) other).onEnemyHit(this);
            }
        } else if (other.type == 2001 && other.map.currentAnim == 0) {
            tickDown(GameConfig.SOUND_UNBREAKABLE);
        }
        return false;
    }

    /**
     * There is no DEFEAT guard here. Callers in update and collidedWith check the animation first.
     */
    private void flee() {
        // --- Go to defeat which has impulse ---
        // Kick off defeat motion
        healthBar.segmentCount = 0;

        // The side of the push comes from the skeleton's flipX, not from where the player is.
        if (rootBone.getSkeleton().getFlipX()) { // facing left
            impulse.x = 0.5f;
        } else {
            impulse.x = -0.5f;
        }

        impulse.y = 0.5f;
        velocity.y = -8.0f; // quick initial pop
        rootBone.getSkeleton().setFlipY(false);
        horizontalSpeed = 0;
        GameplayScreen.enemyDefeated = true;

        // Play defeat animation; removed once off-screen
        map.play(GameConfig.ANIM_DEFEAT, false, -1);
        SoundManager.play(GameConfig.SOUND_ANIMAL_DIE);
    }

    @Override
    public void onKey(int i) {
        if (i == GameConfig.ENEMY_HIT) tickDown(GameConfig.SOUND_UNBREAKABLE);
    }

    @Override
    public void onEvent(int id, float value, String name) {

    }
}
