/*
 * Holds one straight run of a route as a non-null direction and a cell count of at least 1, so
 * every planned segment takes at least one tick.
 */
package pl.normevia.koksminer.automation;

import java.util.Objects;

public record PatternSegment(MovementDirection direction, int cells) {
    public PatternSegment {
        Objects.requireNonNull(direction, "direction");
        if (cells < 1) throw new IllegalArgumentException("cells must be positive");
    }
}
