/*
 * Spawns a Spine-animated walker that moves 2 units per update towards the side the player was on
 * at spawn. It reverses when the ground ends ahead or when a hazard or special tile is in front,
 * and it dies after two hits. init must build the skeleton first, because the collider and
 * direction need it, and then the collider, whose height the spawn position uses. Each update
 * applies knockback, walks, converts worldPosition to screen position, and raises the removal flag
 * once a dying enemy has fallen below the screen. Defeat launches the enemy upward, and knockback
 * then pulls it down each update.
 */
package com.taltavik.gameplay;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.engine.AnimationController2;
import com.taltavik.engine.GameManager;
import com.taltavik.engine.GameObject;
import com.taltavik.engine.Hitbox;
import com.taltavik.engine.ObjectManager;
import com.taltavik.engine.Vector3;
import com.taltavik.graphics.SpineSkeleton;

/**
 * Walking enemy that turns at ledges and hazards and dies after two hits. worldPosition holds world
 * coordinates; position is the same point minus the level scroll.
 */
class BounceEnemy extends GameObject {

    Vector3 worldPosition;
    Bone bone;
    float leftBound;
    float rightBound;

    float velocityX;
    float yOffset;
    Vector3 targetPoint;

    private Vector3 knockback;

    public BounceEnemy() {
    }

    public void init(int type, float x, float y) {
        this.type = type;
        position = new Vector3();
        velocity = new Vector3();

        createSkeleton();
        createCollider();
        setSpawnPosition(x, y);

        this.healthBar = new HealthBar(this, 2);
        this.targetPoint = new Vector3();
        // chooseDirection flips the skeleton, so it needs bone from createSkeleton.
        this.velocityX = chooseDirection(x);

        knockback = new Vector3();

        GameplayScreen.instance.addObject(this);
    }

    private float chooseDirection(float x) {
        int dir = 1;
        // The player's world x is compared with the raw spawn x. Example: a player at screen x 100
        // with scroll 500 is at 600, so a spawn at 800 gives -1, a speed of -2 and a left-facing
        // flip.
        if(GameplayScreen.player.position.x + GameplayScreen.levelMap.scrollX < x) {
            dir = -1;
            bone.getSkeleton().setFlipX(true);
        } else {
            bone.getSkeleton().setFlipX(false);
        }

        return dir * 2.0f;
    }


    private void createSkeleton() {
        SpineSkeleton s = new SpineSkeleton(this, AssetLoader.bounceEnemyAtlas, AssetLoader.bounceEnemyData);
        map = new AnimationController2(this, s);

        // Three updates advance the new animation before the root bone is looked up and the enemy
        // is first drawn.
        map.play(GameConfig.BOUNCE_ENEMY_ANIM, false, -1);
        map.update();
        map.update();
        map.update();

        bone = s.skeleton.findBone("root");
    }

    private void createCollider() {
        state = 0;
        bounds = new Hitbox(this, direction, this.state);

        // 15% of the hitbox height. update uses it to lower the skeleton against the hitbox.
        yOffset = bounds.getHeight() * 15f / 100f;
    }

    private void setSpawnPosition(float x, float y) {
        worldPosition = new Vector3();
        worldPosition.x = TileMap.tileSize / 2 + x;
        // x lands on the tile centre. y places the hitbox bottom on the spawn tile's bottom edge:
        // one tile down, minus half the hitbox height.
        worldPosition.y = TileMap.tileSize + y - bounds.getHeight() / 2.0f;

        position.x = worldPosition.x - GameplayScreen.levelMap.scrollX;
        position.y = worldPosition.y - GameplayScreen.levelMap.scrollY;

        leftBound = worldPosition.x - GameManager.screenWidth * 20 / 100;
        rightBound = worldPosition.x + GameManager.screenWidth * 20 / 100;
    }

    @Override
    public void update() {

        healthBar.update();

        applyKnockback();

        // velocity carries only the knockback-driven motion; walking uses velocityX, and both add
        // up here.
        worldPosition.x += velocity.x;
        worldPosition.y += velocity.y;

        // Turn around at a ledge or when something blocks the way
        if(velocityX > 0) {
            worldPosition.x += velocityX;

            // The probe sits at the front edge, half a tile below the hitbox bottom. No solid tile
            // there means a ledge, so the walker turns. A hazard or special tile at the front
            // edge, at centre height, also turns it.
            if(GameplayScreen.levelMap.findCollisionAt(worldPosition.x + bounds.getWidth() / 2, worldPosition.y + bounds.getHeight() / 2 + TileMap.tileSize / 2, true) == null) {
                velocityX = -velocityX;
                bone.getSkeleton().setFlipX(true);
            } else if(GameplayScreen.levelMap.findHazardOrSpecial(worldPosition.x + bounds.getWidth() / 2, worldPosition.y, true) != null) {
                velocityX = -velocityX;
                bone.getSkeleton().setFlipX(true);
            }
        } else if (velocityX < 0) {
            worldPosition.x += velocityX;

            if(GameplayScreen.levelMap.findCollisionAt(worldPosition.x - bounds.getWidth() / 2, worldPosition.y + bounds.getHeight() / 2 + TileMapRenderer.tileSize / 2, true) == null) {
                velocityX = Math.abs(velocityX);
                bone.getSkeleton().setFlipX(false);
            } else if(GameplayScreen.levelMap.findHazardOrSpecial(worldPosition.x - bounds.getWidth() / 2, worldPosition.y, true) != null) {
                velocityX = Math.abs(velocityX);
                bone.getSkeleton().setFlipX(false);
            }
        }

        position.x = worldPosition.x - GameplayScreen.levelMap.scrollX;
        position.y = worldPosition.y - GameplayScreen.levelMap.scrollY;

        // A dying enemy is flagged for removal once it has fallen a hitbox height below the
        // screen.
        if(map.currentAnim == GameConfig.ENEMY_DIE_ANIM && position.y - bounds.getHeight() > GameManager.screenHeight) {
            ObjectManager.removeFlag = true;
        }

        // Once Boss.isFinished is set, every enemy that is not already dying is defeated on its
        // next update.
        if(Boss.isFinished && map.currentAnim != GameConfig.ENEMY_DIE_ANIM) {
            triggerDefeat();
        }


        // Only map.update sees y lowered by yOffset. Restoring it before bounds.update keeps the
        // hitbox on the unshifted point.
        position.y += yOffset;
        map.update();
        position.y -= yOffset;
        bounds.update(this, direction, this.state);
    }

    private void applyKnockback() {
        // knockback stays zero until triggerDefeat, so this changes nothing before death.
        // Afterwards x speed grows by 0.5 per update up to 4, and y speed up to 15.
        if(knockback.x > 0) {
            velocity.x += knockback.x;
            if (velocity.x > 4) {
                velocity.x = 4;
            }
        } else {
            velocity.x += knockback.x;
            if (velocity.x < -4) {
                velocity.x = -4;
            }
        }

        velocity.y += knockback.y;
        if (velocity.y > 15) {
            velocity.y = 15;
        }
    }

    @Override
    public void paint(PolygonSpriteBatch g) {
        bounds.draw(g, this);
        SpineSkeleton.draw(g, map.spine.skeleton);
    }

    @Override
    public void onKey(int t) {
    }

    @Override
    public void onEvent(int number, float time, String event) {
    }

    @Override
    public boolean collidedWith(GameObject other) {
        if(other.type == 0 && map.currentAnim != GameConfig.ENEMY_DIE_ANIM) {
            // Touching a genie-holding player kills the enemy at once; otherwise the player
            // handles the hit. A dying enemy ignores the player.
            if(((PlayerCharacter)other).hasGenie) {
                triggerDefeat();
            } else {
                ((PlayerCharacter) other).onEnemyHit(this);
            }
        } else if(other.type == 2001 && other.map.currentAnim == 0) {
            // A dying enemy can still reach this branch, but takeHit does nothing once
            // triggerDefeat has emptied the health bar.
            takeHit();
        }

        return false;
    }

    public void takeHit() {
        // With two segments, the first hit only plays a sound and the second one defeats.
        if(healthBar.segmentCount > 0) {
            healthBar.segmentCount--;
            if (healthBar.segmentCount <= 0) {
                triggerDefeat();
            } else {
                SoundManager.play(GameConfig.SOUND_HIT);
            }
        }
    }

    private void triggerDefeat() {
        healthBar.segmentCount = 0;

        if (GameplayScreen.player.position.x < position.x) {
            knockback.x = 0.5f;
        } else {
            knockback.x = -0.5f;
        }

        knockback.y = 0.5f;

        // The enemy is launched upward at 8 per update. knockback.y takes 0.5 off each update, so
        // it peaks after 16 updates, and velocityX 0 stops the walking.
        velocity.y = -8;
        bone.getSkeleton().setFlipY(false);
        velocityX = 0;
        GameplayScreen.enemyDefeated = true;

        map.play(GameConfig.ENEMY_DIE_ANIM, false, -1);
        SoundManager.play(GameConfig.SOUND_DEFEAT);
    }
}
