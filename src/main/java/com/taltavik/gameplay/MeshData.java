/*
 * Pairs a vertex float array with a triangle index array; the constructor stores both uncopied.
 */
package com.taltavik.gameplay;

public class MeshData {
    public float[] vertices;
    public short[] indices;

    public MeshData(float[] vertexArray, short[] indexArray) {
        vertices = vertexArray;
        indices = indexArray;
    }
}
