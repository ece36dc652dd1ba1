/*
 * Lists the movement patterns; next wraps around, so with two values it toggles between them.
 */
package pl.normevia.koksminer.config;

public enum MovementPatternType {
    SERPENTINE,
    STATIC;

    public MovementPatternType next() {
        MovementPatternType[] values = values();
        return values[(ordinal() + 1) % values.length];
    }
}
