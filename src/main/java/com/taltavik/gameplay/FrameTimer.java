/*
 * Counts update frames toward a duration given in seconds and converted at 60 frames per second;
 * the timer is idle until start, and tick reports true once per period, restarting the count each
 * time.
 */
package com.taltavik.gameplay;

public class FrameTimer
{
    private int frameCount;
    private float duration;
    private boolean running;

    public FrameTimer(float durationInSeconds)
    {
        setDurationSeconds(durationInSeconds);
    }

    private void setDurationSeconds(float durationInSeconds)
    {
        // Duration in frames, at 60 frames per second
        this.duration = 60.0f * durationInSeconds;
        reset();
    }

    public boolean tick()
    {
        if (running)
        {
            frameCount++;
            // Strict comparison: 0.5 seconds gives duration 30, so tick first returns true on the
            // 31st call after start.
            if (frameCount > duration)
            {
                reset();
                return true;
            }
        }

        return false;
    }

    public void start()
    {
        this.running = true;
        reset();
    }

    public void stop()
    {
        this.running = false;
        reset();
    }

    private void reset()
    {
        this.frameCount = 0;
    }

    public int getFrameCount()
    {
        return frameCount;
    }

    public boolean isRunning()
    {
        return running;
    }

    public float getDuration()
    {
        return duration;
    }
}
