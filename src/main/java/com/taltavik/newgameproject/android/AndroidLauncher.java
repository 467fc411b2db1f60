/*
 * Android entry activity that builds the view tree, starts the libGDX game and forwards lifecycle
 * events. onCreate initializes ExtensionManager with an empty ExtensionParams and a
 * RelativeLayout. It then creates a CacheManager backed by an AndroidPlatform for this activity
 * and places the libGDX view inside that layout. Start, resume, pause, stop, destroy and activity
 * results go to super first and then to ExtensionManager, while the back key also reaches the
 * current game screen.
 */
package com.taltavik.newgameproject.android;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.google.android.gms.plus.PlusOneButton;
import com.taltavik.gameplay.GameProgress;
import com.taltavik.engine.Input2;
import com.taltavik.graphics.CacheManager;
import com.taltavik.graphics.GameAction;
import com.taltavik.graphics.Log;
import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.utilities.ExtensionParams;

/**
 * Launches the Android application.
 */
public class AndroidLauncher extends AndroidApplication {
    RelativeLayout layout;
    CacheManager game;
    public static PlusOneButton plusOneButton;
    private GameAction pendingAction = GameAction.NO_ACTION;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ExtensionParams params = new ExtensionParams();
        layout = new RelativeLayout(this);

        // ExtensionManager is initialized with the same layout that the game view is later added
        // to.
        ExtensionManager.initialize(this, params, layout);
        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        config.useAccelerometer = true;
        config.useCompass = false;
        config.useImmersiveMode = true;
        game = new CacheManager(new AndroidPlatform(this));
        View v = initializeForView(game, config);
        // The platform keeps this view so that requestRedraw can invalidate it; without this call
        // the platform's view stays null.
        game.platform.setView(v);
        layout.addView(v);
        setContentView(layout);

        // Input2.enabled is decided here only when GameProgress.viewTransition is set, and it is
        // true exactly when the model check in isAmazonDevice matches.
        if(GameProgress.viewTransition) {
            if (AndroidLauncher.isAmazonDevice())
                Input2.enabled = true;
            else
                Input2.enabled = false;
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes to the current screen, if there is one, on the render thread (its next frame),
        // and always to the extensions.
        if(game.gameManager!=null)
            Gdx.app.postRunnable(game.gameManager::onBackKey);
        ExtensionManager.onBackKey(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Exceptions from initializing plusOneButton are printed and ignored, so the log line and
        // ExtensionManager.onResume still run.
        try {
            String storeUrl = "https://market.android.com/details?id=" + this.getApplicationContext().getPackageName();
            plusOneButton.initialize(storeUrl, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.print("foreground");
        ExtensionManager.onResume(null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.print("background");
        ExtensionManager.onPause(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ExtensionManager.onDestroy(null);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // An exception thrown by the framework's focus handling is printed instead of ending the
        // activity.
        try {
            super.onWindowFocusChanged(hasFocus);
        }catch(Exception e ) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int responseCode, Intent data) {
        super.onActivityResult(requestCode, responseCode, data);
        ExtensionManager.onActivityResult(requestCode, responseCode, data);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ExtensionManager.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
        ExtensionManager.onStart();
    }

    /**
     * True when Build.MODEL contains "AFT" anywhere, case-sensitive; e.g. a model "XAFT1" matches
     * and "aft" does not.
     */
    public static boolean isAmazonDevice() {
        return Build.MODEL.contains("AFT");
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
}
