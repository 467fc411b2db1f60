/*
 * Mutable two-float vector with length and component-wise subtraction. The Vector3 overload keeps
 * only x and y.
 */
package com.taltavik.gameplay;

import com.taltavik.engine.Vector3;

public class Vector2 {
    public float x;
    public float y;

    @Override
    public String toString() {
        return "x: " + x + " y: " + y;
    }

    public Vector2(float s1, float s2) {
        x = s1;
        y = s2;
    }

    /**
     * The no-argument constructor starts at (1, 1), not (0, 0).
     */
    public Vector2() {
        x = 1;
        y = 1;
    }

    /**
     * Example: (3, 4) gives 5.
     */
    public float length() {
        return (float) Math.sqrt(x * x + y * y);
    }

    public static Vector2 subtract(Vector2 v1, Vector2 v2) {
        return new Vector2(v1.x - v2.x, v1.y - v2.y);
    }

    public static Vector2 subtract(Vector3 v1, Vector3 v2) {
        return new Vector2(v1.x - v2.x, v1.y - v2.y);
    }
}
