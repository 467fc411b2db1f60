/*
 * An ArrayList whose removeAt(int) always removes by position, never by an equal element.
 */
package com.taltavik.graphics;

import java.util.ArrayList;

public class ObjectList<T> extends ArrayList<T> {
    public T removeAt(int index) {
        return remove(index);
    }
}
