/*
 * Single log line. normalize clamps a negative timestamp to zero, turns a null level into INFO,
 * replaces line breaks with spaces, strips the ends and cuts the message to 512 characters. The
 * full constructor normalizes immediately.
 */
package pl.normevia.koksminer.config;

/** Pojedyncza linia dziennika zdarzeń. */
public final class EventLogEntry {
    public static final int MAX_MESSAGE_LENGTH = 512;

    public long timestampEpochMs;
    public EventLogLevel level = EventLogLevel.INFO;
    public String message = "";

    public EventLogEntry() {}

    public EventLogEntry(long timestampEpochMs, EventLogLevel level, String message) {
        this.timestampEpochMs = timestampEpochMs;
        this.level = level;
        this.message = message;
        normalize();
    }

    /**
     * copy does not re-run normalize, so it mirrors the source exactly as it is.
     */
    public EventLogEntry copy() {
        EventLogEntry copy = new EventLogEntry();
        copy.timestampEpochMs = timestampEpochMs;
        copy.level = level;
        copy.message = message;
        return copy;
    }

    public void normalize() {
        timestampEpochMs = Math.max(0L, timestampEpochMs);
        if (level == null) level = EventLogLevel.INFO;
        if (message == null) message = "";
        message = message.replace('\r', ' ').replace('\n', ' ').strip();
        if (message.length() > MAX_MESSAGE_LENGTH) message = message.substring(0, MAX_MESSAGE_LENGTH);
    }

    /**
     * Only the message is checked, and it must be non-null, which normalize guarantees.
     */
    public boolean isValid() {
        return !message.isBlank();
    }
}
