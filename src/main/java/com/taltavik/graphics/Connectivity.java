/*
 * Reads network state through the platform held by CacheManager.instance. Also runs a purchase
 * through IapManager and passes a completed result on to StoreManager.
 */
package com.taltavik.graphics;

import com.taltavik.gameplay.StoreManager;
import com.taltavik.riextensions.iap.IapManager;
import com.taltavik.riextensions.iap.Purchase;

/**
 * Network state and the in-app purchase launcher.
 */
public class Connectivity {
    public static boolean isConnected() {
        return CacheManager.instance.platform.isNetworkConnected();
    }

    /**
     * Buys productId through the store; a completed purchase is handed to
     * StoreManager.onPurchaseSuccess, a failed one changes nothing.
     */
    public static void startPurchase(String productId, String payload) {
        // The result is used right away: a non-null Purchase counts as completed, and null is only
        // logged.
        Purchase purchase = IapManager.purchase(productId, payload);
        if (purchase != null) {
            StoreManager.onPurchaseSuccess(productId, purchase);
        } else {
            Log.print("Purchase not completed: " + productId);
        }
    }
}
