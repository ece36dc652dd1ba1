/*
 * Builds the list of movement segments for a route and converts segment lengths into game ticks.
 * The serpentine route sweeps back and forth across rows and then closes the loop to its start.
 * resetStartIndex marks where that return leg begins, and ticksForSegment times each segment for
 * the cursor.
 */
package pl.normevia.koksminer.automation;

import java.util.ArrayList;
import java.util.List;

import pl.normevia.koksminer.config.MovementConfig;
import pl.normevia.koksminer.config.MovementPatternType;

public final class MovementPatternPlanner {
    public static final int TICK_DURATION_MS = 50;
    /**
     * Each vertical cell gets one extra tick's worth of time.
     */
    private static final int VERTICAL_CELL_DURATION_BONUS_MS = TICK_DURATION_MS;

    private MovementPatternPlanner() {}

    public static List<PatternSegment> plan(int rows, int length) {
        return plan(MovementPatternType.SERPENTINE, rows, length);
    }

    public static List<PatternSegment> plan(MovementPatternType pattern, int rows, int length) {
        // Out-of-range rows and lengths are clamped to the config limits rather than rejected.
        int normalizedRows = Math.clamp(rows, MovementConfig.MIN_ROWS, MovementConfig.MAX_ROWS);
        int normalizedLength = Math.clamp(length, MovementConfig.MIN_LENGTH, MovementConfig.MAX_LENGTH);
        MovementPatternType normalizedPattern = pattern == null ? MovementPatternType.SERPENTINE : pattern;
        return switch (normalizedPattern) {
            case SERPENTINE -> serpentine(normalizedRows, normalizedLength);
            // STATIC means no movement, so there are no segments.
            case STATIC -> List.of();
        };
    }

    public static int resetStartIndex(MovementPatternType pattern, int rows, int length) {
        MovementPatternType normalizedPattern = pattern == null ? MovementPatternType.SERPENTINE : pattern;
        List<PatternSegment> segments = plan(normalizedPattern, rows, length);
        // Number of trailing segments that bring the route back to its start.
        int resetSegments = switch (normalizedPattern) {
            // The return leg is the trailing LEFT plus FORWARD for odd rows above 1, otherwise one
            // segment. With 3 rows the plan is R,B,L,B,R,L,F, so the reset starts at 5; with 2
            // rows it is R,B,L,F, so it starts at 3; with 1 row it is R,L, so it starts at 1.
            case SERPENTINE -> Math.clamp(rows, MovementConfig.MIN_ROWS, MovementConfig.MAX_ROWS) % 2 == 1
                    && Math.clamp(rows, MovementConfig.MIN_ROWS, MovementConfig.MAX_ROWS) > 1 ? 2 : 1;
            case STATIC -> 0;
        };
        return Math.max(0, segments.size() - resetSegments);
    }

    private static List<PatternSegment> serpentine(int rows, int length) {
        List<PatternSegment> segments = new ArrayList<>();
        segments.add(new PatternSegment(MovementDirection.RIGHT, length));
        for (int row = 1; row < rows; row++) {
            segments.add(new PatternSegment(MovementDirection.BACKWARD, 1));
            MovementDirection horizontal = row % 2 == 1 ? MovementDirection.LEFT : MovementDirection.RIGHT;
            segments.add(new PatternSegment(horizontal, length));
        }
        // An odd row count ends on the far side, so an extra LEFT sweep returns to column 0. With
        // even rows the last sweep already ends there.
        if (rows % 2 == 1) {
            segments.add(new PatternSegment(MovementDirection.LEFT, length));
        }
        if (rows > 1) {
            // The FORWARD run climbs back over every BACKWARD step, returning to row 0.
            segments.add(new PatternSegment(MovementDirection.FORWARD, rows - 1));
        }
        return List.copyOf(segments);
    }

    public static int ticksForSegment(PatternSegment segment, int cellDurationMs) {
        int normalizedDuration = Math.clamp(cellDurationMs, MovementConfig.MIN_CELL_DURATION_MS, MovementConfig.MAX_CELL_DURATION_MS);
        int directionBonus = switch (segment.direction()) {
            case FORWARD, BACKWARD -> VERTICAL_CELL_DURATION_BONUS_MS;
            case LEFT, RIGHT -> 0;
        };
        // Rounds up to whole ticks, so 120 ms horizontal gives 3 ticks per cell and 170 ms
        // vertical gives 4, with at least 1. multiplyExact throws on overflow instead of wrapping.
        int ticksPerCell = Math.max(1, Math.ceilDiv(normalizedDuration + directionBonus, TICK_DURATION_MS));
        return Math.multiplyExact(segment.cells(), ticksPerCell);
    }
}
