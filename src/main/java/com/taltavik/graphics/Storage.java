/*
 * Wraps one libGDX Preferences store named after the app and gates writes to it. init must run
 * before any read or save, because preferences stays null until then.
 */
package com.taltavik.graphics;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.taltavik.gameplay.GameProgress;
import com.taltavik.riextensions.ExtensionManager;

public class Storage
{
    public static Preferences preferences;

    public static void init()
    {
        // Spaces in the app name become underscores, so "Demo App" gives
        // "com.taltavik.Demo_App".
        String id = CacheManager.instance.platform.getAppName().replace(" ", "_");
        preferences = Gdx.app.getPreferences("com.taltavik." + id);
        Platform.initialize();
    }

    public static String readString(String key)
    {
        Log.print("STORAGE READING key: " + key);
        // Returns null for a missing key.
        return preferences.getString(key, null);
    }

    public static String readString(String key, String defaultVal)
    {
        Log.print("STORAGE READING key: " + key);
        String value = preferences.getString(key, null);
        return (value != null) ? value : defaultVal;
    }

    public static void saveString(String key, String val)
    {
        // Writes are dropped silently unless saving isn't blocked, it is the first launch, or
        // extensions enable saving. Each write is flushed at once.
        boolean allowed = (!Utility.isSaveBlocked() || GameProgress.isFirstLaunch || ExtensionManager.saveEnabled);
        if (allowed)
        {
            Log.print("STORAGE SAVING key: " + key + " value: " + val);
            preferences.putString(key, val);
            preferences.flush();
        }
    }
}
