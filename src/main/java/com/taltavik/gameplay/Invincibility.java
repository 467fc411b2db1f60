/*
 * A single static flag, false until something sets it, shared by every caller in the process.
 */
package com.taltavik.gameplay;

/**
 * The player's invincibility: while active, PlayerCharacter takes no damage and blinks.
 * PlayerCharacter clears it when it respawns.
 */
public class Invincibility {
    public static boolean active;
}
