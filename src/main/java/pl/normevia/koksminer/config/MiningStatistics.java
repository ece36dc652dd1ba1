/*
 * Accumulates mining counters and per-item tallies keyed by namespaced item ids, keeping every
 * number non-negative and saturating at Long.MAX_VALUE instead of wrapping. The record methods
 * raise a total and, when the item id is valid, the matching map. normalize repairs values read
 * from elsewhere and raises each total to at least the sum of its map. Every addition goes through
 * saturatingAdd, and each map is capped at MAX_TRACKED_ITEM_TYPES distinct ids.
 */
package pl.normevia.koksminer.config;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

public final class MiningStatistics {

    /**
     * Once a map holds this many ids, new ids are skipped, but existing ones keep counting.
     */
    public static final int MAX_TRACKED_ITEM_TYPES = 4096;
    /**
     * Accepts lowercase namespace:path ids; the path part may also contain slashes.
     */
    private static final Pattern NAMESPACED_ID =
            Pattern.compile("[a-z0-9_.-]+:[a-z0-9/._-]+");

    public long totalActiveTimeMs;
    public long blocksMined;
    public long itemsPickedUp;
    public Map<String, Long> pickedUpItems = new LinkedHashMap<>();
    public long itemsDropped;
    public Map<String, Long> droppedItems = new LinkedHashMap<>();
    public long foodItemsEaten;
    public Map<String, Long> eatenItems = new LinkedHashMap<>();
    public long commandsSent;
    public long sessionsStarted;
    /**
     * Zero until reset sets it; reset clamps a negative argument to zero.
     */
    public long lastResetEpochMs;

    public MiningStatistics copy() {
        MiningStatistics copy = new MiningStatistics();
        copy.totalActiveTimeMs = totalActiveTimeMs;
        copy.blocksMined = blocksMined;
        copy.itemsPickedUp = itemsPickedUp;
        // A null map becomes an empty one; Long values are immutable, so a new LinkedHashMap fully
        // separates the copy.
        copy.pickedUpItems = pickedUpItems == null ? new LinkedHashMap<>() : new LinkedHashMap<>(pickedUpItems);
        copy.itemsDropped = itemsDropped;
        copy.droppedItems = droppedItems == null ? new LinkedHashMap<>() : new LinkedHashMap<>(droppedItems);
        copy.foodItemsEaten = foodItemsEaten;
        copy.eatenItems = eatenItems == null ? new LinkedHashMap<>() : new LinkedHashMap<>(eatenItems);
        copy.commandsSent = commandsSent;
        copy.sessionsStarted = sessionsStarted;
        copy.lastResetEpochMs = lastResetEpochMs;
        return copy;
    }

    /**
     * Example: itemsPickedUp 5 with counters {mod:ore 3, mod:gem 4} ends as 7. A total of 9 stays
     * 9, because the total may include items whose id was not tracked.
     */
    public void normalize() {
        totalActiveTimeMs = nonNegative(totalActiveTimeMs);
        blocksMined = nonNegative(blocksMined);
        itemsPickedUp = nonNegative(itemsPickedUp);
        itemsDropped = nonNegative(itemsDropped);
        foodItemsEaten = nonNegative(foodItemsEaten);
        commandsSent = nonNegative(commandsSent);
        sessionsStarted = nonNegative(sessionsStarted);
        lastResetEpochMs = nonNegative(lastResetEpochMs);
        pickedUpItems = normalizeCounters(pickedUpItems);
        droppedItems = normalizeCounters(droppedItems);
        eatenItems = normalizeCounters(eatenItems);
        itemsPickedUp = Math.max(itemsPickedUp, sumCounters(pickedUpItems));
        itemsDropped = Math.max(itemsDropped, sumCounters(droppedItems));
        foodItemsEaten = Math.max(foodItemsEaten, sumCounters(eatenItems));
    }

    public void addActiveTime(long milliseconds) {
        totalActiveTimeMs = addPositive(totalActiveTimeMs, milliseconds);
    }

    public void recordBlocksMined(long blocks) {
        blocksMined = addPositive(blocksMined, blocks);
    }

    /**
     * The total grows even when the id is invalid or the map is full, so the total can exceed the
     * sum of its map; a count of zero or less changes nothing.
     */
    public void recordPickedUp(String itemId, long count) {
        if (count <= 0L) return;
        itemsPickedUp = saturatingAdd(nonNegative(itemsPickedUp), count);
        pickedUpItems = ensureMap(pickedUpItems);
        incrementItemCounter(pickedUpItems, itemId, count);
    }

    public void recordDropped(String itemId, long count) {
        if (count <= 0L) return;
        itemsDropped = saturatingAdd(nonNegative(itemsDropped), count);
        droppedItems = ensureMap(droppedItems);
        incrementItemCounter(droppedItems, itemId, count);
    }

    public void recordFoodEaten(String itemId, long count) {
        if (count <= 0L) return;
        foodItemsEaten = saturatingAdd(nonNegative(foodItemsEaten), count);
        eatenItems = ensureMap(eatenItems);
        incrementItemCounter(eatenItems, itemId, count);
    }

    public void recordCommandSent() {
        commandsSent = saturatingAdd(nonNegative(commandsSent), 1L);
    }

    public void recordSessionStarted() {
        sessionsStarted = saturatingAdd(nonNegative(sessionsStarted), 1L);
    }

    public void reset(long resetEpochMs) {
        totalActiveTimeMs = 0L;
        blocksMined = 0L;
        itemsPickedUp = 0L;
        pickedUpItems = new LinkedHashMap<>();
        itemsDropped = 0L;
        droppedItems = new LinkedHashMap<>();
        foodItemsEaten = 0L;
        eatenItems = new LinkedHashMap<>();
        commandsSent = 0L;
        sessionsStarted = 0L;
        lastResetEpochMs = nonNegative(resetEpochMs);
    }

    public static boolean isNamespacedItemId(String itemId) {
        return normalizeItemId(itemId) != null;
    }

    private static Map<String, Long> normalizeCounters(Map<String, Long> source) {
        Map<String, Long> normalized = new LinkedHashMap<>();
        if (source == null) return normalized;
        // Ids that match after stripping, such as mod:ore and " mod:ore", are merged by saturating
        // addition; null counts, counts of zero or less, and invalid ids are dropped.
        for (Map.Entry<String, Long> entry : source.entrySet()) {
            String itemId = normalizeItemId(entry.getKey());
            Long count = entry.getValue();
            if (itemId == null || count == null || count <= 0L) continue;
            // The cap is checked only for new ids, so distinct ids beyond the 4096th are dropped
            // in iteration order.
            if (!normalized.containsKey(itemId) && normalized.size() >= MAX_TRACKED_ITEM_TYPES) continue;
            normalized.merge(itemId, count, MiningStatistics::saturatingAdd);
        }
        return normalized;
    }

    private static void incrementItemCounter(Map<String, Long> counters, String itemId, long count) {
        String normalizedId = normalizeItemId(itemId);
        if (normalizedId == null) return;
        if (!counters.containsKey(normalizedId) && counters.size() >= MAX_TRACKED_ITEM_TYPES) return;
        Long existing = counters.get(normalizedId);
        // A negative stored value is treated as zero before adding.
        long current = existing == null ? 0L : nonNegative(existing);
        counters.put(normalizedId, saturatingAdd(current, count));
    }

    /**
     * Surrounding whitespace is stripped first, so " mod:ore " becomes mod:ore, while Mod:Ore, or
     * ore without a colon, gives null.
     */
    private static String normalizeItemId(String itemId) {
        if (itemId == null) return null;
        String normalized = itemId.strip();
        return NAMESPACED_ID.matcher(normalized).matches() ? normalized : null;
    }

    private static Map<String, Long> ensureMap(Map<String, Long> counters) {
        return counters == null ? new LinkedHashMap<>() : counters;
    }

    private static long sumCounters(Map<String, Long> counters) {
        long total = 0L;
        for (long count : counters.values()) total = saturatingAdd(total, count);
        return total;
    }

    /**
     * A zero or negative amount leaves the value unchanged apart from clamping it to zero.
     */
    private static long addPositive(long current, long amount) {
        if (amount <= 0L) return nonNegative(current);
        return saturatingAdd(nonNegative(current), amount);
    }

    private static long nonNegative(long value) {
        return Math.max(0L, value);
    }

    /**
     * Callers here pass a non-negative left and a positive right, so the test right > MAX - left
     * detects overflow without computing the sum; for example, MAX - 1 plus 5 yields
     * Long.MAX_VALUE.
     */
    private static long saturatingAdd(long left, long right) {
        if (right > Long.MAX_VALUE - left) return Long.MAX_VALUE;
        return left + right;
    }
}
