/*
 * Gives screens one static entry point to the platform. Dialogs set CacheManager.dialogActive and
 * may store per-button actions, which CacheManager.onDialogButtonClicked later runs through
 * runAction on the render thread. The rest wraps the JDK, libGDX and the platform service: time,
 * one shared Random, string hashes used as ids, storage and network checks, vibration, URLs, exit
 * and HTTP. The init, dispose and refresh hooks have empty bodies.
 */
package com.taltavik.graphics;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.net.HttpRequestBuilder;

import java.util.Random;

/**
 * Static facade over the platform: dialogs, time, random numbers, string ids, the network and the
 * app itself.
 */
public class Dialog2 {
    /**
     * Dialog id of showMessage: a message with a single "OK" that answers nothing.
     */
    public static final int MESSAGE_ID = -1;

    /**
     * A single default-seeded generator shared by all the random helpers, so sequences differ from
     * run to run.
     */
    private static final Random random = new Random();

    /**
     * Button actions of the last showDialog that had them, and its dialog id.
     */
    private static Runnable[] dialogActions;
    /**
     * Only one set of actions is held. A later showDialog with actions replaces it, and the
     * four-argument showDialog leaves it as it is.
     */
    private static int dialogActionsId;

    // ------------------------------------ Dialogs ------------------------------------

    public static void showMessage(String title, String message) {
        showDialog(MESSAGE_ID, title, message, new String[]{"OK"});
    }

    /**
     * Shows a platform dialog; the chosen button index reaches the current screen's
     * onUserSelection(button, id).
     */
    public static void showDialog(int id, String title, String message, String[] labels) {
        // Set before the platform is asked, and cleared by CacheManager.onDialogButtonClicked when
        // a button is chosen.
        CacheManager.dialogActive = true;
        CacheManager.instance.platform.showMessageDialog(id, title, message, labels);
    }

    /**
     * As showDialog; in addition, choosing button i runs actions[i] (null entries run nothing).
     */
    public static void showDialog(int id, String title, String message, String[] labels, Runnable[] actions) {
        dialogActions = actions;
        dialogActionsId = id;
        showDialog(id, title, message, labels);
    }

    /**
     * Runs the action of the chosen button if dialog id was shown with actions.
     */
    static void runAction(int id, int button) {
        // The id check keeps an answer to another dialog from firing these actions. If actions
        // were stored for id 3 and MESSAGE_ID answers, nothing runs and the actions stay.
        if (dialogActions != null && dialogActionsId == id) {
            // A button index past the end of the array runs nothing.
            Runnable action = button < dialogActions.length ? dialogActions[button] : null;
            // Cleared before running, so an action that opens a new dialog with actions keeps that
            // new set.
            dialogActions = null;
            if (action != null) {
                action.run();
            }
        }
    }

    // ------------------------------------ Time and ids ------------------------------------

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    public static void sleep(int ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Restores the interrupt flag that Thread.sleep cleared, so callers can still see the
            // interruption.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Id of an animation or event name; gameplay.MathUtils.registerString gives the same id.
     */
    public static int idOf(String name) {
        return hash(name);
    }

    public static int hash(String s) {
        // String.hashCode, so equal names always give equal ids, though different names can share
        // one.
        return s.hashCode();
    }

    /**
     * 0 to n - 1.
     */
    public static int randomInt(int n) {
        // Random.nextInt throws IllegalArgumentException unless n is positive.
        return random.nextInt(n);
    }

    /**
     * from to to - 1.
     */
    public static int randomRange(int from, int to) {
        // For example, from 3 and to 7 give 3 to 6; to must be greater than from.
        return from + random.nextInt(to - from);
    }

    /**
     * from to to, both included.
     */
    public static int randomBetween(int from, int to) {
        // For example, randomBetween(1, 6) calls randomRange(1, 7) and yields 1 to 6.
        return randomRange(from, to + 1);
    }

    // ------------------------------------ Device ------------------------------------

    public static boolean isStorageAvailable() {
        // Storage counts as available once Storage.preferences has been set.
        return Storage.preferences != null;
    }

    public static boolean isNetworkAvailable() {
        return Connectivity.isConnected();
    }

    public static void logError(String message, Exception e) {
        Log.print(message, (short) 2);
        e.printStackTrace();
    }

    public static void vibrate(int ms) {
        Gdx.input.vibrate(ms);
    }

    public static void openUrl(String url) {
        CacheManager.instance.platform.openUrl(url);
    }

    /**
     * Opens a mail to the support address the credits show.
     */
    public static void sendFeedback() {
        openUrl("mailto:support@acmegames.example");
    }

    public static void exitApp() {
        Gdx.app.exit();
    }

    /**
     * HTTP GET of url; body, when not null, is sent as the request content. The listener gets the
     * response text, or null when the request fails.
     */
    public static void request(String url, String body, final ResponseListener listener) {
        // The request is always built as GET, whether or not a body is attached below.
        Net.HttpRequest request = new HttpRequestBuilder().newRequest().method(Net.HttpMethods.GET).url(url).build();
        if (body != null) {
            request.setContent(body);
        }
        Gdx.net.sendHttpRequest(request, new Net.HttpResponseListener() {
            @Override
            public void handleHttpResponse(Net.HttpResponse response) {
                // libGDX may call this off the render thread, so the listener must not assume it
                // runs on the render thread.
                listener.onResponse(response.getResultAsString());
            }

            @Override
            public void failed(Throwable t) {
                Log.print("Request failed: " + url + " " + t);
                // Failure and cancellation both hand the listener null, so it cannot tell them
                // apart.
                listener.onResponse(null);
            }

            @Override
            public void cancelled() {
                listener.onResponse(null);
            }
        });
    }

    // ------------------------------------ Screen hooks ------------------------------------

    /**
     * Called by the level-select and help screens when they are built. Nothing in the code gives
     * the platform anything to do for them.
     */
    public static void init() {
    }

    /**
     * Counterpart of init, called when those screens unload.
     */
    public static void dispose() {
    }

    /**
     * Called after a view change when GameProgress.pendingRefresh is set (nothing sets it); no
     * work is given to it.
     */
    public static void refresh() {
    }
}
