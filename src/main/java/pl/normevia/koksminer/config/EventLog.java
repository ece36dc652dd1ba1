/*
 * Bounded list of event log entries that keeps only the newest 500. add appends a normalized entry
 * and trims the oldest ones from the front. normalize applies the same trimming to loaded data
 * after dropping null and blank entries. copy deep-copies each entry.
 */
package pl.normevia.koksminer.config;

import java.util.ArrayList;
import java.util.List;

/** Limitowany dziennik zdarzeń. */
public final class EventLog {
    public static final int MAX_ENTRIES = 500;

    /**
     * Public and possibly null after loading, which is why every method here checks for null
     * before using it.
     */
    public List<EventLogEntry> entries = new ArrayList<>();

    public EventLog copy() {
        EventLog copy = new EventLog();
        copy.entries = new ArrayList<>();
        if (entries != null) {
            for (EventLogEntry entry : entries) {
                if (entry != null) copy.entries.add(entry.copy());
            }
        }
        return copy;
    }

    public void normalize() {
        List<EventLogEntry> normalized = new ArrayList<>();
        if (entries != null) {
            for (EventLogEntry entry : entries) {
                if (entry == null) continue;
                entry.normalize();
                if (entry.isValid()) normalized.add(entry);
            }
        }

        // Keeps the tail, e.g. 520 valid entries give an excess of 20, so entries 20 to 519
        // remain.
        int excess = Math.max(0, normalized.size() - MAX_ENTRIES);
        entries = new ArrayList<>(normalized.subList(excess, normalized.size()));
    }

    public void add(long timestampEpochMs, EventLogLevel level, String message) {
        if (entries == null) entries = new ArrayList<>();

        EventLogEntry entry = new EventLogEntry(timestampEpochMs, level, message);
        // An entry whose message is blank after normalization is dropped without any signal to the
        // caller.
        if (!entry.isValid()) return;

        entries.add(entry);
        if (entries.size() > MAX_ENTRIES) {
            entries.subList(0, entries.size() - MAX_ENTRIES).clear();
        }
    }

    public void clear() {
        if (entries == null) entries = new ArrayList<>();
        else entries.clear();
    }
}
