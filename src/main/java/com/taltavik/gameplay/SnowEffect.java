/*
 * Animates 50 snowflakes in screen space. The constructor seeds each flake at a random x above the
 * top edge with a random speed, which update also uses as its fall factor and render passes in its
 * last two arguments. When not calm, flakes are shifted each tick by the map's scroll; calm mode
 * uses a fixed 1 px drift instead. A flake that leaves one edge is put back at the opposite edge.
 * update and render both read the arrays and sprite, so neither may run after dispose.
 */
package com.taltavik.gameplay;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.engine.GameManager;
import com.taltavik.engine.Vector3;
import com.taltavik.graphics.Image;
import com.taltavik.graphics.Dialog2;

public class SnowEffect {
    private Vector3[] particles;
    /**
     * Per-flake value from the range (1,10)/10; a flake falls 3 × this many px per tick, e.g. 1.5
     * px at 0.5.
     */
    private float[] particleSpeeds;
    boolean isCalm;
    private Image snowflakeSprite;

    public SnowEffect(boolean calm) {
        initParticles();
        isCalm = calm;
        snowflakeSprite = new Image("/images/gameworld/snowflake.png");
    }

    public void update() {
        for (int i = 0; i < particles.length; i++) {

            // Not calm: each flake is offset by this tick's map scroll on both axes, and every
            // flake then also moves 1 px left and falls by its own step.
            if (!isCalm) {
                // (SCROLL) move particles according to scroll speed
                particles[i].x -= TileMapRenderer.scrollStepX;

                particles[i].y -= GameplayScreen.levelMap.scrollSpeedY;
            } else {
                // Calm mode moves each flake by a fixed 1 px on each axis instead of the scroll.
                particles[i].x -= 1;

                particles[i].y -= 1;
            }

            // (MOVEMENT) move particles with constant speed
            particles[i].x += -1;

            // (FLAKE FALL) affects (x,y) depends flake drop speed
            particles[i].y += (3 * particleSpeeds[i]);

            // wrap around vertically
            if (particles[i].y > GameManager.screenHeight * 1.5f) {

                // Past 1.5 screen heights a flake restarts just above the top edge, with a new x
                // and a new speed.
                particles[i].x = randomX();
                particles[i].y = -(snowflakeSprite.getHeight());
                particleSpeeds[i] = randomSpeed();

            } else if (particles[i].y < -(snowflakeSprite.getHeight()) && 3 * particleSpeeds[i] < (isCalm ? 1 : GameplayScreen.levelMap.scrollSpeedY)) {

                // Flakes that move up past the top respawn at the bottom edge; falling ones above
                // the top (as they all start) enter from above.
                particles[i].x = randomX();
                particleSpeeds[i] = randomSpeed();
                particles[i].y = GameManager.screenHeight;
            }

            // Horizontal wrap: a flake fully past the left edge reappears at the right edge, and
            // one past the right edge restarts just off the left edge.
            if (particles[i].x + snowflakeSprite.getWidth() < 0) {
                particles[i].x = GameManager.screenWidth;
            } else if (particles[i].x > GameManager.screenWidth) {
                particles[i].x = -(snowflakeSprite.getWidth());
            }
        }
    }

    public void render(PolygonSpriteBatch g) {
        for (int i = 0; i < particles.length; i++) {
            // isOffscreen tests the top, left and right edges only.
            if (!isOffscreen(i)) {
                Image.draw(g, snowflakeSprite,
                    (int) particles[i].x,
                    (int) particles[i].y,
                    0f, 0f, 0f,
                    particleSpeeds[i],
                    particleSpeeds[i]);
            }
        }
    }

    public void dispose() {
        particles = null;
        particleSpeeds = null;
        snowflakeSprite = null;
    }

    private boolean isOffscreen(int i) {
        return ((particles[i].y + snowflakeSprite.getHeight()) < 0 || particles[i].x + snowflakeSprite.getWidth() < 0
            || particles[i].x > GameManager.screenWidth);
    }

    private void initParticles() {
        particles = new Vector3[50];
        particleSpeeds = new float[50];

        // Starting y is up to one screen height above the top edge, so flakes enter at different
        // times rather than all at once.
        for (int i = 0; i < particles.length; i++) {
            particles[i] = new Vector3();
            particles[i].x = randomX();
            particles[i].y = randomStartY();

            particleSpeeds[i] = randomSpeed();
        }
    }

    // return a random number between (1,10) / 10 for scaling
    private float randomSpeed() {
        return (Dialog2.randomBetween(1, 10) / 10.0f);
    }

    private float randomStartY() {
        return -Dialog2.randomBetween(0, GameManager.screenHeight);
    }

    private float randomX() {
        return Dialog2.randomBetween(0, GameManager.screenWidth);
    }
}
