/*
 * Turns successive inventory snapshots, maps of item id to count, into per-item increases since
 * the previous snapshot. The first observe after construction or reset only stores a baseline and
 * returns an empty map. Each later call compares against the stored copy and then replaces it,
 * even when recordGains is false. This lets counting be skipped without the next call reporting
 * the skipped change as a gain.
 */
package pl.normevia.koksminer.automation;

import java.util.LinkedHashMap;
import java.util.Map;

public final class InventoryGainTracker {
    private Map<String, Long> previousCounts;

    public Map<String, Long> observe(Map<String, Long> snapshot, boolean recordGains) {
        Map<String, Long> current = normalizedCopy(snapshot);
        if (previousCounts == null) {
            previousCounts = current;
            return Map.of();
        }
        Map<String, Long> gains = new LinkedHashMap<>();
        if (recordGains) {
            for (Map.Entry<String, Long> entry : current.entrySet()) {
                long previous = previousCounts.getOrDefault(entry.getKey(), 0L);
                // Only increases are reported; e.g. 3 then 7 gives 4, while a drop to 1 or a
                // missing item gives nothing.
                if (entry.getValue() > previous) {
                    gains.put(entry.getKey(), entry.getValue() - previous);
                }
            }
        }
        previousCounts = current;
        return gains;
    }

    public void reset() {
        previousCounts = null;
    }

    private static Map<String, Long> normalizedCopy(Map<String, Long> source) {
        Map<String, Long> copy = new LinkedHashMap<>();
        if (source == null) {
            return copy;
        }
        for (Map.Entry<String, Long> entry : source.entrySet()) {
            // Null or blank ids and null, zero or negative counts are left out, and a null
            // snapshot becomes an empty map.
            if (entry.getKey() == null || entry.getKey().isBlank() || entry.getValue() == null || entry.getValue() <= 0L) {
                continue;
            }
            copy.merge(entry.getKey(), entry.getValue(), InventoryGainTracker::saturatingAdd);
        }
        return copy;
    }

    private static long saturatingAdd(long left, long right) {
        // Both operands here are positive counts, so only overflow past Long.MAX_VALUE needs
        // capping.
        return right > Long.MAX_VALUE - left ? Long.MAX_VALUE : left + right;
    }
}
