/*
 * Draws a boss health gauge as three layered images (back, fill, frame) and, in updateDisplayed,
 * blends the fill's displayed amount toward maxFill times fillTarget, divided by the fill image
 * height, through MathUtils.lerp at a factor of 0.1 per call.
 */
package com.taltavik.gameplay;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.engine.Vector3;
import com.taltavik.graphics.Image;

public class BossHealthBar {
    Vector3 origin;
    Vector3 fillOffset;
    private Image backImage;
    private Image fillImage;
    private Image frameImage;
    private float displayedFill;
    private float maxFill;
    private float fillTarget;

    public void updateDisplayed() {
        float target = maxFill * fillTarget;
        displayedFill = MathUtils.lerp(displayedFill, target / fillImage.getHeight(), 0.1f);
    }

    public void draw(PolygonSpriteBatch g) {
        Image.draw(g, backImage, origin.x, origin.y);
        Image.draw(g, fillImage, (int) fillOffset.x, (int) fillOffset.y,
                fillImage.getWidth() / 2, 1, 0, 1, displayedFill);
        Image.draw(g, frameImage, origin.x, origin.y);
    }
}
