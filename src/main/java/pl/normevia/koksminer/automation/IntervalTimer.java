/*
 * Keeps a repeating deadline in caller-supplied milliseconds and can pause and resume it without
 * losing the time left. It never reads a clock, so each call needs the current nowMs.
 */
package pl.normevia.koksminer.automation;

public final class IntervalTimer {
    private long intervalMs;
    private long nextDueMs;
    private long pausedRemainingMs;
    private boolean paused;

    public IntervalTimer(long intervalMs, long nowMs) {
        setInterval(intervalMs);
        reset(nowMs);
    }

    public void setInterval(long intervalMs) {
        // Zero or negative intervals are rejected, so a deadline always lies strictly after the
        // time it was reset.
        if (intervalMs < 1) throw new IllegalArgumentException("interval must be positive");
        this.intervalMs = intervalMs;
    }

    public void reset(long nowMs) {
        // The saturating add caps the deadline at Long.MAX_VALUE. Otherwise a huge interval would
        // wrap negative and be due at once.
        nextDueMs = saturatingAdd(nowMs, intervalMs);
        pausedRemainingMs = 0;
        paused = false;
    }

    public boolean isDue(long nowMs) {
        return !paused && nowMs >= nextDueMs;
    }

    /**
     * The next run is timed from when this one ran, not from the missed deadline, so a late run
     * never causes catch-up runs.
     */
    public void markExecuted(long nowMs) {
        reset(nowMs);
    }

    public long remainingMs(long nowMs) {
        return paused ? pausedRemainingMs : Math.max(0, nextDueMs - nowMs);
    }

    public void pause(long nowMs) {
        if (paused) return;
        // Freezes the time left. For example, 3000 ms left at pause with a resume at 10000 makes
        // the timer due at 13000.
        pausedRemainingMs = Math.max(0, nextDueMs - nowMs);
        paused = true;
    }

    public void resume(long nowMs) {
        if (!paused) return;
        nextDueMs = saturatingAdd(nowMs, pausedRemainingMs);
        pausedRemainingMs = 0;
        paused = false;
    }

    public boolean isPaused() {
        return paused;
    }

    private static long saturatingAdd(long left, long right) {
        // Only a positive right operand can overflow upward, and pausedRemainingMs is never
        // negative.
        if (right > 0 && left > Long.MAX_VALUE - right) return Long.MAX_VALUE;
        return left + right;
    }
}
