/*
 * initialize is an empty static method, so calling it any number of times changes nothing.
 */
package com.taltavik.graphics;

/**
 * Storage.init calls initialize once the preferences are open. The code gives it no work: the
 * device services are reached through PlatformService and ExtensionManager, both set up before.
 */
public class Platform {
    public static void initialize() {
    }
}
