package com.taltavik.graphics;

/**
 * Answer of Dialog2.request.
 */
public interface ResponseListener {
    /**
     * The response body, or null when the request failed.
     */
    void onResponse(String response);
}
