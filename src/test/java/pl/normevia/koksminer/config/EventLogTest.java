/*
 * Checks that normalize on a loaded list of 600 entries plus a null keeps the newest 500 valid
 * ones, flattens line breaks and fills in a level, and that add cuts a long message.
 */
package pl.normevia.koksminer.config;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class EventLogTest {

    @Test
    void aLoadedLogKeepsItsNewest500ValidEntriesWithOneLineMessages() {
        EventLog log = new EventLog();
        for (int i = 0; i < 600; i++) {
            EventLogEntry entry = new EventLogEntry();
            entry.timestampEpochMs = i;
            // Messages 99, 199 up to 599 are blank, leaving 594 valid entries; keeping the newest
            // 500 drops the 94 oldest, so timestamp 94 comes first.
            entry.message = i % 100 == 99 ? " \n " : "line " + i + "\r\nnext";
            log.entries.add(entry);
        }
        log.entries.add(null);
        log.normalize();
        assertEquals(EventLog.MAX_ENTRIES, log.entries.size());
        assertEquals(94L, log.entries.get(0).timestampEpochMs);
        // The carriage return and the line feed each become a space, and a missing level becomes
        // INFO.
        assertEquals("line 598  next", log.entries.get(499).message);
        assertEquals(EventLogLevel.INFO, log.entries.get(499).level);
        log.add(1L, EventLogLevel.ERROR, "x".repeat(600));
        // A 600-character message is cut to 512.
        assertEquals(512, log.entries.get(499).message.length());
    }
}
