/*
 * Severity levels attached to event log entries, with INFO as an entry's default.
 */
package pl.normevia.koksminer.config;

public enum EventLogLevel {
    INFO,
    SUCCESS,
    WARNING,
    ERROR
}
