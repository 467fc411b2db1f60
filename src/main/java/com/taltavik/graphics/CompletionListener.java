/*
 * One-method callback that SoundEffect invokes when a timed playback ends.
 */
package com.taltavik.graphics;

public interface CompletionListener {
    void onComplete();
}
