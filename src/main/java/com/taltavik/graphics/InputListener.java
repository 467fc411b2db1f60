/*
 * Declares two callbacks, each given the Button2 involved and returning a boolean; implementers
 * act in onKey, since none of them handles onMenuAction.
 */
package com.taltavik.graphics;

import com.taltavik.engine.Button2;

/**
 * Told by a store item (engine.StoreItem.listener) when it is done: StoreScreen opens the
 * category of a clicked category slot, a store page leaves when its slots have played their exit.
 */
public interface InputListener {
    boolean onKey(Button2 button);

    /**
     * A held button; every implementer leaves it unhandled.
     */
    boolean onMenuAction(Button2 button);
}
