/*
 * Records mining activity in two places: the persistent statistics and event log inside the
 * current config, and in-memory session counters used for hourly rates. Every change marks the
 * config dirty. markDirty either flushes at once or defers to tick, which saves at most once per
 * five seconds of monotonic time. Pickups are inferred by passing main-inventory snapshots to
 * InventoryGainTracker. dirty is cleared only when persistCurrent reports success.
 */
package pl.normevia.koksminer.client.stats;

import java.util.LinkedHashMap;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_746;
import net.minecraft.class_7923;

import pl.normevia.koksminer.client.notification.NotificationCenter;
import pl.normevia.koksminer.automation.InventoryGainTracker;
import pl.normevia.koksminer.automation.MovementPatternPlanner;
import pl.normevia.koksminer.automation.SessionRateCalculator;
import pl.normevia.koksminer.client.config.ConfigManager;
import pl.normevia.koksminer.client.i18n.KoksMinerTexts;
import pl.normevia.koksminer.config.EventLogLevel;

/**
 * Aktualizuje bieżącą sesję natychmiast i zapisuje dane trwałe z limitem częstotliwości.
 */
@Environment(EnvType.CLIENT)
public final class RuntimeDataTracker {
    /**
     * Minimum gap between deferred saves; immediate flushes ignore it but still restart the window
     * through lastFlushMs.
     */
    private static final long FLUSH_INTERVAL_MS = 5_000L;
    /**
     * Snapshots cover slots 0 through 35 only, the same slot range KoksMinerConfig allows for drop
     * rules.
     */
    private static final int MAIN_INVENTORY_SIZE = 36;

    private final ConfigManager configManager;
    private final InventoryGainTracker inventoryGainTracker = new InventoryGainTracker();
    /**
     * Set at construction, so the first deferred save waits a full interval after the tracker is
     * created.
     */
    private long lastFlushMs = NotificationCenter.monotonicMs();
    private long sessionActiveTimeMs;
    private long sessionBlocksMined;
    private long sessionItemsPickedUp;
    private boolean dirty;

    public RuntimeDataTracker(ConfigManager configManager) {
        this.configManager = configManager;
    }

    /**
     * Each call adds one tick's worth of milliseconds, so it must be called exactly once per
     * active tick for both the session and the persistent time to be correct.
     */
    public void recordActiveTick() {
        configManager.get().statistics.addActiveTime(MovementPatternPlanner.TICK_DURATION_MS);
        sessionActiveTimeMs = saturatingAdd(sessionActiveTimeMs, MovementPatternPlanner.TICK_DURATION_MS);
        markDirty(false);
    }

    /**
     * Session counters return to zero while the persistent totals keep accumulating; only a
     * session-start count is added to them.
     */
    public void recordSessionStarted() {
        sessionActiveTimeMs = 0L;
        sessionBlocksMined = 0L;
        sessionItemsPickedUp = 0L;
        inventoryGainTracker.reset();
        configManager.get().statistics.recordSessionStarted();
        markDirty(false);
    }

    public void recordCommandSent(String commandName) {
        configManager.get().statistics.recordCommandSent();
        // Command, drop and food events are logged with deferred saving, unlike the two-argument
        // log overload, which flushes immediately.
        log(EventLogLevel.SUCCESS, KoksMinerTexts.text("log.koksminer.command", commandName), false);
    }

    public void recordDropped(class_1799 stack, int amount) {
        // Empty stacks and non-positive amounts are ignored entirely, so nothing is counted or
        // logged for them.
        if (stack.method_7960() || amount <= 0) return;
        // Items are keyed by their registry identifier string, the same key form that
        // observeInventory uses for snapshots.
        String itemId = class_7923.field_41178.method_10221(stack.method_7909()).toString();
        configManager.get().statistics.recordDropped(itemId, amount);
        log(EventLogLevel.INFO, KoksMinerTexts.text("log.koksminer.drop", amount, stack.method_7964()), false);
    }

    public void recordFoodEaten(class_1799 stack, int amount) {
        if (stack.method_7960() || amount <= 0) return;
        String itemId = class_7923.field_41178.method_10221(stack.method_7909()).toString();
        configManager.get().statistics.recordFoodEaten(itemId, amount);
        log(EventLogLevel.SUCCESS, KoksMinerTexts.text("log.koksminer.food", amount, stack.method_7964()), false);
    }

    public void recordBlockMined() {
        configManager.get().statistics.recordBlocksMined(1L);
        sessionBlocksMined = saturatingAdd(sessionBlocksMined, 1L);
        markDirty(false);
    }

    public long getSessionActiveTimeMs() { return sessionActiveTimeMs; }
    public long getSessionBlocksMined() { return sessionBlocksMined; }
    public long getSessionItemsPickedUp() { return sessionItemsPickedUp; }

    /**
     * Rates use only the session counts and the session active time, so they restart whenever
     * recordSessionStarted or resetStatistics zeroes the session.
     */
    public long getBlocksPerHour() { return hourlyRate(sessionBlocksMined, sessionActiveTimeMs); }
    public long getItemsPerHour() { return hourlyRate(sessionItemsPickedUp, sessionActiveTimeMs); }

    public void observeInventory(class_746 player, boolean recordGains) {
        // With no player, the gain tracker is reset and nothing is counted.
        if (player == null) {
            inventoryGainTracker.reset();
            return;
        }

        Map<String, Long> snapshot = new LinkedHashMap<>();
        for (int slot = 0; slot < MAIN_INVENTORY_SIZE; slot++) {
            class_1799 stack = player.method_31548().method_5438(slot);
            if (stack.method_7960()) continue;
            String itemId = class_7923.field_41178.method_10221(stack.method_7909()).toString();
            // Stacks of one item in several slots are summed, e.g. 64 + 64 + 10 of the same item
            // give a single entry of 138.
            snapshot.merge(itemId, (long) stack.method_7947(), RuntimeDataTracker::saturatingAdd);
        }

        // recordGains is forwarded unchanged; only the gains the tracker returns are credited to
        // the statistics and the session count.
        Map<String, Long> gains = inventoryGainTracker.observe(snapshot, recordGains);
        if (gains.isEmpty()) return;

        for (Map.Entry<String, Long> entry : gains.entrySet()) {
            configManager.get().statistics.recordPickedUp(entry.getKey(), entry.getValue().longValue());
            sessionItemsPickedUp = saturatingAdd(sessionItemsPickedUp, entry.getValue().longValue());
        }
        // A single markDirty covers every gain from this snapshot.
        markDirty(false);
    }

    public void resetStatistics() {
        // The statistics reset is stamped with wall-clock time, while save timing uses monotonic
        // time.
        configManager.get().statistics.reset(System.currentTimeMillis());
        sessionActiveTimeMs = 0L;
        sessionBlocksMined = 0L;
        sessionItemsPickedUp = 0L;
        inventoryGainTracker.reset();
        log(EventLogLevel.INFO, KoksMinerTexts.text("log.koksminer.statistics_reset"));
    }

    public void clearEventLog() {
        configManager.get().eventLog.clear();
        log(EventLogLevel.INFO, KoksMinerTexts.text("log.koksminer.logs_cleared"));
    }

    public void log(EventLogLevel level, class_2561 message) {
        log(level, message, true);
    }

    public void log(EventLogLevel level, class_2561 message, boolean flushImmediately) {
        configManager.get().eventLog.add(System.currentTimeMillis(), level, message.getString());
        markDirty(flushImmediately);
    }

    public void tick() {
        // Example: with lastFlushMs at 10,000 and the clock at 14,999, nothing happens; at 15,000
        // a save is attempted.
        if (dirty && NotificationCenter.monotonicMs() - lastFlushMs >= FLUSH_INTERVAL_MS) flush();
    }

    public void flush() {
        if (!dirty) return;
        // dirty and lastFlushMs change only on success, so after a failed save the interval has
        // already passed and the next tick tries again.
        if (configManager.persistCurrent()) {
            dirty = false;
            lastFlushMs = NotificationCenter.monotonicMs();
        }
    }

    /**
     * Without an immediate flush this runs tick, so a change that arrives after the interval has
     * elapsed is saved in the same call.
     */
    private void markDirty(boolean flushImmediately) {
        dirty = true;
        if (flushImmediately) flush();
        else tick();
    }

    private static long hourlyRate(long count, long durationMs) {
        return SessionRateCalculator.roundedPerHour(count, durationMs);
    }

    /**
     * Clamps instead of wrapping and treats a negative right operand as zero: (Long.MAX_VALUE - 1)
     * + 5 gives Long.MAX_VALUE, and 10 + (-3) gives 10.
     */
    private static long saturatingAdd(long left, long right) {
        if (right > 0L && left > Long.MAX_VALUE - right) return Long.MAX_VALUE;
        return left + Math.max(0L, right);
    }
}
