/*
 * Forwards a scene launch to SceneLauncher. It copies the player's EventParams entries into a new
 * ExtensionParams, or passes null params when no player params are given.
 */
package com.taltavik.bridge;

import com.taltavik.graphics.EventParams;
import com.taltavik.riextensions.scene.SceneLauncher;
import com.taltavik.riextensions.utilities.ExtensionParams;

public class ConfigBridge {
    public static void launchScene(String name, EventParams playerParams, boolean launchFreeplayOnBack) {

        ExtensionParams gameSceneParams = new ExtensionParams();
        // Null player params launch with null, not with the empty ExtensionParams built above.
        if (playerParams != null) {

            gameSceneParams.entries = playerParams.getEntries();
            SceneLauncher.launch(name, gameSceneParams, launchFreeplayOnBack);
        } else {

            SceneLauncher.launch(name, null, launchFreeplayOnBack);
        }
    }
}
