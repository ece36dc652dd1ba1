/*
 * Converts a count over an active duration in milliseconds into an hourly rate, with a rounded
 * variant that saturates at Long.MAX_VALUE.
 */
package pl.normevia.koksminer.automation;

public final class SessionRateCalculator {
    public static final long MILLIS_PER_HOUR = 3_600_000L;

    private SessionRateCalculator() {
    }

    public static double perHour(long count, long activeDurationMs) {
        // A zero or negative count or duration gives 0; otherwise 50 over 1,800,000 ms gives 100
        // per hour.
        if (count <= 0L || activeDurationMs <= 0L) {
            return 0D;
        }
        return (double) count * MILLIS_PER_HOUR / activeDurationMs;
    }

    public static long roundedPerHour(long count, long activeDurationMs) {
        double rate = perHour(count, activeDurationMs);
        // Rates too large for a long are capped instead of overflowing.
        if (!Double.isFinite(rate) || rate >= Long.MAX_VALUE) {
            return Long.MAX_VALUE;
        }
        return Math.max(0L, Math.round(rate));
    }
}
