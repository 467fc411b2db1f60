/*
 * Gathers the device services the game needs behind one interface whose arguments and results are
 * plain Java types; even setView takes an Object. A dialog's answer does not come back from
 * showMessageDialog but arrives later through a separate callback, so the caller must match it by
 * its dialogId.
 */
package com.taltavik.graphics;

/**
 * What the game asks of the device. AndroidPlatform implements it; the game reaches it as
 * CacheManager.instance.platform.
 */
public interface PlatformService {
    String getAppName();

    String getVersionCode();

    /**
     * Shows a dialog with one button per label. The chosen button comes back through
     * CacheManager.onDialogButtonClicked(button, dialogId).
     */
    void showMessageDialog(int dialogId, String title, String message, String[] labels);

    void onBackKey();

    boolean hasGamepad();

    boolean isKeyboardAttached();

    /**
     * Blocks the calling thread until the text is entered.
     */
    String promptForInput(String message);

    String getDeviceModel();

    boolean isNetworkConnected();

    /**
     * Lifecycle events are forwarded one per method, with no arguments and no result.
     */
    void onResume();

    void onPause();

    void onDestroy();

    void requestRedraw();

    void setView(Object view);

    /**
     * True when help should be the one-page remote-control help (view 616) rather than the
     * paged touch help (view 604).
     */
    boolean useAlternateHelp();

    void onMenuUnloaded();

    /**
     * Opens the address in the app the device picks (browser, mail, store).
     */
    void openUrl(String url);
}
