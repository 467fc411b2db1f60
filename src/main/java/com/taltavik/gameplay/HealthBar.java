package com.taltavik.gameplay;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.engine.GameObject;
import com.taltavik.engine.Vector3;
import com.taltavik.graphics.Image;

/**
 * Draws a frame image and stretches a fill image inside it to a length taken from segmentCount.
 * The displayed length eases towards the full length, so a lost segment shrinks the fill over
 * several frames.
 */
public class HealthBar {

    /**
     * Class to draw a configurable bar
     * It works in vertical or horizontal mode
     * There are a frame image and a fill image, the class scales the second
     * The class calculates the total wanted length of the bar and each of the scales
     */

    // Position of the bar
    private Vector3 pos;

    // Width of the bar
    private float frameWidth;

    // Height of the bar
    private float frameHeight;

    // A bar consist of segments, this value contains the wanted length in segments, the life points for example
    public int segmentCount;

    // Full length of the bar
    private float totalLength;

    // Length of one of the segments of which the bar consists
    private float segmentSize;


    // Number of segments the bar was created with
    public int currentSegments;

    // True when the bar was created for an owner
    boolean ready;

    // Image of the frame
    Image frameImage;

    // Image of the filler
    Image fillImage;

    // Selects along which axis the fill image is scaled
    boolean vertical;

    // Displayed length of the bar, eased towards the full length
    float currentLength;

    // Owner of the bar
    private GameObject owner;

    /**
     * Constructor to a bar with a adjustable length
     * @param owner Contains the owner of the bar to calculate the position
     * @param segments The number of segments of which the bar consists, usually the life points amount
     */
    public HealthBar(GameObject owner, int segments)
    {
        // The owner's position and bounds are read below, so they must be set before this
        // constructor runs.
        this.owner = owner;

        // Hardcode the size length, this size is fixed since all the segments are the same
        this.frameWidth = 12;
        this.segmentSize = 10;

        // Create the position of the bar taken from the owner
        this.pos = new Vector3();

        pos.x = owner.position.x + owner.bounds.getWidth()/2 + frameWidth / 2;
        pos.y = owner.position.y  - owner.bounds.getHeight()/2 - segmentSize;

        // Store the actual value of segments in the bar
        this.segmentCount = segments;

        // Calculate the total size of a bar that is built by segments
        this.totalLength = segmentSize * segments;

        currentSegments = segments;
        ready = true;

        frameImage = AssetLoader.healthBarFrame;
        fillImage = AssetLoader.healthBarFill;
        // True means the fill is scaled along the height (see draw).
        vertical = true;

        // Starts full, so a new bar does not grow in from zero.
        currentLength = totalLength;
    }

    /**
     * Constructor to a bar with a fixed length
     * @param fixedX Position of the bar in the horizontal coordinate
     * @param fixedY Position of the bar in the horizontal coordinate
     * @param frameWidth Width of the bar
     * @param frameHeight Height of the bar
     * @param segmentCount How many segments the bar has
     * @param frameImage Image of the frame
     * @param fillImage Image of the fill
     * @param vertical True if the fill is scaled along the height, false if along the width
     */
    public HealthBar(float fixedX, float fixedY, float frameWidth, float frameHeight, int segmentCount, Image frameImage, Image fillImage, boolean vertical)
    {
        pos = new Vector3();

        pos.x = fixedX;
        pos.y = fixedY;

        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        this.segmentCount = segmentCount;

        // segmentCount must be positive. With 0, segmentSize becomes infinite and update() turns
        // the length into NaN.
        if(vertical)
        {
            totalLength = frameHeight;
            // For example, a frameHeight of 120 and 4 segments gives 30 per segment.
            segmentSize = frameHeight / segmentCount;
        } else
        {
            totalLength = frameWidth;
            segmentSize = frameWidth / segmentCount;
        }
        currentSegments = segmentCount;
        // Fixed bars have no owner, so the bar keeps the position passed in.
        ready = false;

        this.frameImage = frameImage;
        this.fillImage = fillImage;
        this.vertical = vertical;

        currentLength = totalLength;
    }

    // Recompute the full length and ease the displayed length towards it
    public void update()
    {
        // Recomputed every frame because owners change segmentCount directly. With a 120 long bar
        // of 4 segments, one hit gives 90.
        totalLength = segmentSize * segmentCount;
        currentLength = MathUtils.lerp(currentLength, totalLength, 0.05f);
    }

    /**
     * Draw method, there are two possible ways to draw the bar
     * The way is taken from the vertical flag
     * The bar draws the frame image first and then draws the fill image scaled along one of the sides
     * @param g batch to draw with
     */
    public void paint(PolygonSpriteBatch g)
    {
        if(vertical)
        {

            // The fill is scaled to the bar width and, along the height, to the displayed length
            float scaleW = frameWidth / fillImage.getWidth();
            // The fill is anchored at 96% of the frame height and reaches up by currentLength, so
            // it empties from the top down.
            float scaleH = currentLength / fillImage.getHeight();

            // Here is drawn the frame
            Image.draw(g, frameImage, pos.x, pos.y);
            // Here is drawn the filler with the calculated scales
            // The magic numbers are proportions of the image size
            Image.draw(g, fillImage, pos.x + (frameImage.getWidth() * 50 / 100) - (fillImage.getWidth() * scaleW * 50 / 100), pos.y + (frameImage.getHeight() * 96 / 100) - currentLength , 0, 0, 0, scaleW, scaleH);

        } else
        {
            // Here the fill grows along the width, the scales are swapped
            // and the filler is placed with another relative adjustment

            float scaleW = currentLength / fillImage.getWidth();

            // Here the fill starts 7% into the frame, grows to the right, and is centred
            // vertically.
            float scaleH = frameHeight / fillImage.getHeight();

            Image.draw(g, frameImage, pos.x, pos.y);

            Image.draw(g, fillImage, pos.x + (frameImage.getWidth() * 7 / 100) , pos.y + (frameImage.getHeight() * 50 / 100) - (fillImage.getHeight() * scaleH * 50 / 100), 0, 0, 0, scaleW, scaleH);

        }
    }
}
