/*
 * Estimates how long mining can continue before a tool reaches a given durability, from samples of
 * mining time and the tool's damage value. sample receives the mining time since the previous call
 * and the current damage. The first call, or a damage value lower than the last one, restarts
 * observation. Once at least 3 damage has been seen over 5 s, the average milliseconds per damage
 * point seeds the rate. Each later damage step pulls the rate toward its own rate by exponential
 * smoothing. The estimate methods multiply the remaining durability by that rate.
 */
package pl.normevia.koksminer.automation;

public final class ToolDurabilityEstimator {
    public static final long UNKNOWN_ETA_MS = -1L;

    private static final long MIN_OBSERVATION_TIME_MS = 5_000L;
    private static final long MIN_OBSERVED_DAMAGE = 3L;
    private static final double RATE_SMOOTHING = 0.15D;
    /**
     * Each step's rate is clamped to half or double the current rate before smoothing, so a single
     * step can raise the rate by at most 15% and lower it by at most 7.5%.
     */
    private static final double MIN_SAMPLE_RATE_FACTOR = 0.50D;
    private static final double MAX_SAMPLE_RATE_FACTOR = 2.00D;

    private boolean initialized;
    private boolean estimateReady;
    private int lastDamage;
    private long observedDamage;
    private long observedMiningTimeMs;
    /**
     * Time gathered since the last damage increase, used as one step's sample; it is cleared only
     * when damage rises.
     */
    private long timeSinceLastDamageMs;
    private double smoothedMsPerDamage;

    public void reset(int currentDamage) {
        requireNonNegative(currentDamage, "currentDamage");
        initialized = true;
        lastDamage = currentDamage;
        observedDamage = 0L;
        observedMiningTimeMs = 0L;
        timeSinceLastDamageMs = 0L;
        // NaN marks that no rate exists yet, which hasEstimate rejects.
        smoothedMsPerDamage = Double.NaN;
        estimateReady = false;
    }

    public void clear() {
        initialized = false;
        lastDamage = 0;
        observedDamage = 0L;
        observedMiningTimeMs = 0L;
        timeSinceLastDamageMs = 0L;
        smoothedMsPerDamage = Double.NaN;
        estimateReady = false;
    }

    public void sample(long miningDurationMs, int currentDamage) {
        requireNonNegative(miningDurationMs, "miningDurationMs");
        requireNonNegative(currentDamage, "currentDamage");
        if (!initialized) {
            reset(currentDamage);
            return;
        }
        // A lower damage value restarts observation at that value instead of producing a negative
        // delta.
        if (currentDamage < lastDamage) {
            reset(currentDamage);
            return;
        }

        // Both operands are non-negative, so saturatingAdd only has to stop totals at
        // Long.MAX_VALUE.
        observedMiningTimeMs = saturatingAdd(observedMiningTimeMs, miningDurationMs);
        timeSinceLastDamageMs = saturatingAdd(timeSinceLastDamageMs, miningDurationMs);
        long damageDelta = (long) currentDamage - lastDamage;
        if (damageDelta > 0L) {
            observedDamage = saturatingAdd(observedDamage, damageDelta);
            // For example, 3 damage over 6,000 ms seeds 2,000 ms per point; the seeding step is
            // not smoothed again.
            if (!estimateReady
                    && observedDamage >= MIN_OBSERVED_DAMAGE
                    && observedMiningTimeMs >= MIN_OBSERVATION_TIME_MS) {
                smoothedMsPerDamage = (double) observedMiningTimeMs / observedDamage;
                estimateReady = true;
            } else if (estimateReady && timeSinceLastDamageMs > 0L) {
                double sampleRate = (double) timeSinceLastDamageMs / damageDelta;
                double boundedRate = Math.clamp(
                        sampleRate,
                        smoothedMsPerDamage * MIN_SAMPLE_RATE_FACTOR,
                        smoothedMsPerDamage * MAX_SAMPLE_RATE_FACTOR
                );
                smoothedMsPerDamage += (boundedRate - smoothedMsPerDamage) * RATE_SMOOTHING;
            }
            timeSinceLastDamageMs = 0L;
        }
        lastDamage = currentDamage;
    }

    public boolean hasEstimate() {
        return estimateReady && Double.isFinite(smoothedMsPerDamage) && smoothedMsPerDamage > 0D;
    }

    public long estimateRemainingMs(int remainingDurability) {
        requireNonNegative(remainingDurability, "remainingDurability");
        // Zero remaining durability gives 0 even before any estimate exists.
        if (remainingDurability == 0) {
            return 0L;
        }
        if (!hasEstimate()) {
            return UNKNOWN_ETA_MS;
        }
        // Rounding up avoids understating the time; 10 remaining at 2,300 ms each gives 23,000.
        double estimate = Math.ceil(remainingDurability * smoothedMsPerDamage);
        if (!Double.isFinite(estimate) || estimate >= Long.MAX_VALUE) {
            return Long.MAX_VALUE;
        }
        return Math.max(0L, (long) estimate);
    }

    public long estimateUntilRemainingMs(int currentRemainingDurability, int targetRemainingDurability) {
        requireNonNegative(currentRemainingDurability, "currentRemainingDurability");
        requireNonNegative(targetRemainingDurability, "targetRemainingDurability");
        // When the current value is already at or below the target, the result is 0.
        if (currentRemainingDurability <= targetRemainingDurability) {
            return 0L;
        }
        return estimateRemainingMs(currentRemainingDurability - targetRemainingDurability);
    }

    public long observedDamage() {
        return observedDamage;
    }

    public long observedMiningTimeMs() {
        return observedMiningTimeMs;
    }

    private static void requireNonNegative(long value, String name) {
        if (value < 0L) {
            throw new IllegalArgumentException(name + " must not be negative");
        }
    }

    private static long saturatingAdd(long left, long right) {
        if (right > Long.MAX_VALUE - left) {
            return Long.MAX_VALUE;
        }
        return left + right;
    }
}
