/*
 * Wraps an image as a single textured quad mesh with scale 1, no rotation and opaque white colour.
 */
package com.taltavik.gameplay;

import com.badlogic.gdx.graphics.Color;
import com.taltavik.graphics.Image;

public class SpriteMesh {
    public Image region;
    public MeshData[] meshes;
    private float scaleX;
    private float scaleY;
    private float rotation;
    public int colorR, colorG, colorB, colorA;

    public SpriteMesh(Image image) {
        region = image;
        meshes = new MeshData[1];
        // Each vertex is five floats: x, y, the colour packed by Color.toFloatBits, u and v. The
        // corners run (0,0), (0,h), (w,h), (w,0) with UVs of 0 or 1 to match, and indices 0-1-2
        // and 0-2-3 split the quad into two triangles.
        meshes[0] = new MeshData(
                new float[]{
                        0.0f,
                        0.0f,
                        Color.toFloatBits(255, 255, 255, 255),
                        0.0f,
                        0.0f,
                        0.0f,
                        image.getHeight(),
                        Color.toFloatBits(255, 255, 255, 255),
                        0.0f,
                        1.0f,
                        image.getWidth(),
                        image.getHeight(),
                        Color.toFloatBits(255, 255, 255, 255),
                        1.0f,
                        1.0f,
                        image.getWidth(),
                        0.0f,
                        Color.toFloatBits(255, 255, 255, 255),
                        1.0f,
                        0.0f
                },
                new short[]{0, 1, 2, 0, 2, 3});
        scaleX = 1.0f;
        scaleY = 1.0f;
        rotation = 0.0f;
        colorR = 255;
        colorG = 255;
        colorB = 255;
        colorA = 255;
    }
}
