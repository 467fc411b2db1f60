/*
 * A mutable pair of two public int fields, x and y.
 */
package com.taltavik.gameplay;

class IntPair
{
    public int x;
    public int y;

    public IntPair()
    {
    }
}
