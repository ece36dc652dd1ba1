package pl.normevia.koksminer.network;

/**
 * Paces the hello attempts after a join: the first is due 20 ticks after begin(), each further one
 * 100 ticks later, and at most 5 are due before the schedule ends by itself.
 */
public final class HandshakeRetrySchedule {
    public static final int FIRST_DELAY_TICKS = 20;
    public static final int RETRY_INTERVAL_TICKS = 100;
    public static final int MAX_ATTEMPTS = 5;

    private boolean active;
    private int ticksUntilAttempt;
    private int attemptsLeft;

    public void begin() {
        active = true;
        ticksUntilAttempt = FIRST_DELAY_TICKS;
        attemptsLeft = MAX_ATTEMPTS;
    }

    /** Counts one tick; true when an attempt is due on this tick. */
    public boolean advanceTick() {
        if (!active || --ticksUntilAttempt > 0) return false;
        attemptsLeft--;
        active = attemptsLeft > 0;
        ticksUntilAttempt = RETRY_INTERVAL_TICKS;
        return true;
    }

    public void cancel() {
        active = false;
    }
}
