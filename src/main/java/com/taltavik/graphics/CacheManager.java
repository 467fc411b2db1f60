/*
 * Ties the libGDX lifecycle to the engine. create builds the y-down camera, the batch, storage and
 * a fresh GameManager, and only then routes input to it. Each render call updates the game and the
 * store, clears the screen and paints the world, then the GUI, in one batch pass. Pause, resume
 * and dispose go to GameManager and the platform service in turn. InputHandler keeps the shared
 * TouchState and turns keys and swipes into game codes, and dialog answers coming from the
 * platform are posted back to the render thread. The static instance is how other classes reach
 * the platform.
 */
package com.taltavik.graphics;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.engine.GameManager;
import com.taltavik.engine.Input;
import com.taltavik.engine.Input2;

/**
 * The libGDX application: owns the camera, the batch and the engine's GameManager, runs a frame
 * (update, paint, paintGUI) and turns libGDX input into GameManager calls.
 *
 * The camera is y-down with one unit per pixel (setToOrtho(true, width, height)), so touch
 * coordinates are drawing coordinates.
 */
public class CacheManager implements ApplicationListener {
    /**
     * Set by the constructor, so the most recently built CacheManager wins. Connectivity and
     * Dialog2 reach the platform through it and need it set before they are called.
     */
    public static CacheManager instance;

    /**
     * True while a platform dialog is open; cleared when one of its buttons is clicked.
     */
    public static boolean dialogActive;

    public final PlatformService platform;

    public GameManager gameManager;

    public OrthographicCamera camera;

    /**
     * One object for the whole app; InputHandler writes it and GameManager.paintGUI reads it.
     */
    public final TouchState input = new TouchState();

    private PolygonSpriteBatch batch;

    public CacheManager(PlatformService platform) {
        this.platform = platform;
        instance = this;
    }

    public int getWidth() {
        return Gdx.graphics.getWidth();
    }

    public int getHeight() {
        return Gdx.graphics.getHeight();
    }

    @Override
    public void create() {
        camera = new OrthographicCamera();
        // The first argument flips y to point down, and the width and height give one world unit
        // per screen pixel.
        camera.setToOrtho(true, getWidth(), getHeight());
        batch = new PolygonSpriteBatch();
        Storage.init();
        GameManager.reset();
        gameManager = new GameManager();
        // The handler calls gameManager on every event, so it is registered only after gameManager
        // exists, and before onLaunch runs.
        Gdx.input.setInputProcessor(new InputHandler());
        gameManager.onLaunch();
    }

    @Override
    public void resize(int width, int height) {
        // Rebuilding the projection at the new size keeps one unit per pixel after a rotation or
        // window resize.
        camera.setToOrtho(true, width, height);
    }

    @Override
    public void render() {
        // Game and store state are advanced before anything is drawn, so the frame shows this
        // frame's state.
        gameManager.update();
        GameManager.store.update();
        // The clear colour is read from Input.clearColor every frame, so changing that field takes
        // effect on the next frame.
        Gdx.gl.glClearColor(Input.clearColor.r, Input.clearColor.g, Input.clearColor.b, Input.clearColor.a);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        batch.setProjectionMatrix(camera.combined);
        batch.begin();
        gameManager.paint(batch, Gdx.graphics.getDeltaTime());
        // The GUI is drawn after the world in the same batch, so it lands on top.
        gameManager.paintGUI(batch);
        batch.end();
    }

    @Override
    public void pause() {
        gameManager.pause();
        platform.onPause();
    }

    @Override
    public void resume() {
        gameManager.resume();
        platform.onResume();
    }

    @Override
    public void dispose() {
        batch.dispose();
        platform.onDestroy();
    }

    /**
     * Called by the platform dialog (on the UI thread) with the index of the clicked button. The
     * choice reaches the current screen's onUserSelection(button, dialogId) on the render thread.
     */
    public void onDialogButtonClicked(final int button, final int dialogId) {
        // The flag is cleared at once on the calling thread, before the posted work runs on the
        // render thread.
        dialogActive = false;
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                // Any stored button action runs before the screen is told of the choice.
                Dialog2.runAction(dialogId, button);
                gameManager.userSelectionReceived(button, dialogId);
            }
        });
    }

    /**
     * Game key code of a libGDX key, or -1 for keys the game has no use for. GameManager presses
     * at the cursor on 23 (d-pad centre) and 156 (enter); letters arrive as their lower-case
     * characters (AboutScreen: 'r' 114, 's' 115, 'e' 101), the d-pad arrows (19-22) as they are.
     * Back (157 to GameManager) is not mapped: Android hands it to AndroidLauncher.onBackPressed,
     * as it does the fallback back of Escape and of a gamepad's B; a gamepad's A falls back to the
     * d-pad centre.
     */
    static int toGameKey(int keycode) {
        // libGDX letter codes are consecutive. For example, Keys.R is 46, and 97 + 46 - 29 gives
        // 114, which is 'r'.
        if (keycode >= Keys.A && keycode <= Keys.Z) {
            return 'a' + keycode - Keys.A;
        }
        switch (keycode) {
            case Keys.DPAD_UP:
            case Keys.DPAD_DOWN:
            case Keys.DPAD_LEFT:
            case Keys.DPAD_RIGHT:
            case Keys.DPAD_CENTER:
                return keycode;
            case Keys.ENTER:
            case Keys.NUMPAD_ENTER:
                // Both enter keys map to the same code, so GameManager cannot tell them apart.
                return 156;
            default:
                return -1;
        }
    }

    /**
     * Pointer state read by GameManager.paintGUI to show the virtual cursor: touched while a
     * pointer is down, dragged once a pointer or the cursor keys moved since the last press.
     */
    public static class TouchState {
        int pointersDown;
        boolean dragged;

        public boolean isTouched() {
            return pointersDown > 0;
        }

        public boolean isDragged() {
            return dragged;
        }
    }

    /**
     * Pointer ids are libGDX's (0 for the first finger). A release that moved more than an eighth
     * of the screen width, mostly sideways, is also a swipe: 118 (to the left, next) or 119 (to
     * the right, previous).
     */
    private class InputHandler extends InputAdapter {
        /**
         * Press position per pointer index, kept so touchUp can measure how far that pointer
         * moved.
         */
        private final int[] downX = new int[20];
        private final int[] downY = new int[20];

        @Override
        public boolean touchDown(int x, int y, int pointer, int button) {
            input.pointersDown++;
            // Each new press clears dragged, so the cursor only shows as dragged after movement
            // since the latest press.
            input.dragged = false;
            downX[pointer] = x;
            downY[pointer] = y;
            gameManager.pointerPressed(pointer, x, y);
            return true;
        }

        @Override
        public boolean touchDragged(int x, int y, int pointer) {
            input.dragged = true;
            gameManager.pointerDragged(pointer, x, y);
            return true;
        }

        @Override
        public boolean touchUp(int x, int y, int pointer, int button) {
            // Clamped at 0 so a release with no matching press cannot drive the count negative.
            input.pointersDown = Math.max(0, input.pointersDown - 1);
            gameManager.pointerReleased(pointer, x, y);
            int dx = x - downX[pointer];
            int dy = y - downY[pointer];
            // Integer threshold. With a width of 800 it is 100, so dx = -150 and dy = 40 give a
            // swipe with code 118, while dx = -90 gives none.
            if (Math.abs(dx) > getWidth() / 8 && Math.abs(dx) > Math.abs(dy)) {
                // Reported after pointerReleased, so the release itself has already been handled.
                gameManager.handleSwipe(dx < 0 ? 118 : 119, pointer);
            }
            return true;
        }

        @Override
        public boolean keyDown(int keycode) {
            int key = toGameKey(keycode);
            if (key == -1) {
                // Returning false tells libGDX the key went unhandled.
                return false;
            }
            // Letters map to 97 and up, so only the four d-pad arrows (19 to 22) fall in this
            // range. Even they count as movement only while Input2.enabled is set.
            if (Input2.enabled && key >= Keys.DPAD_UP && key <= Keys.DPAD_RIGHT) {
                input.dragged = true;
            }
            gameManager.keyPressed(key);
            return true;
        }

        @Override
        public boolean keyUp(int keycode) {
            int key = toGameKey(keycode);
            if (key == -1) {
                return false;
            }
            gameManager.keyReleased(key);
            return true;
        }
    }
}
