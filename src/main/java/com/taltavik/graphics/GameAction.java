/*
 * An enum with the single constant NO_ACTION and no behaviour.
 */
package com.taltavik.graphics;

/**
 * An action the launcher may have pending; none is ever set.
 */
public enum GameAction {
    NO_ACTION
}
