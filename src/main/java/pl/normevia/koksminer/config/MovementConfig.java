/*
 * Holds the movement pattern settings and their allowed ranges; normalize clamps each number into
 * its MIN and MAX pair and replaces a null pattern with SERPENTINE, while copy duplicates every
 * field.
 */
package pl.normevia.koksminer.config;

public final class MovementConfig {

    public static final int MIN_ROWS = 1;
    public static final int MAX_ROWS = 32;
    public static final int MIN_LENGTH = 1;
    public static final int MAX_LENGTH = 256;
    public static final int MIN_CELL_DURATION_MS = 50;
    public static final int MAX_CELL_DURATION_MS = 10_000;

    public MovementPatternType pattern = MovementPatternType.SERPENTINE;
    public int rows = 2;
    public int length = 6;
    public int cellDurationMs = 200;
    public boolean rustRockPlacementEnabled = false;

    public MovementConfig copy() {
        MovementConfig copy = new MovementConfig();
        copy.pattern = pattern;
        copy.rows = rows;
        copy.length = length;
        copy.cellDurationMs = cellDurationMs;
        copy.rustRockPlacementEnabled = rustRockPlacementEnabled;
        return copy;
    }

    /**
     * Example: rows 0 becomes 1, length 300 becomes 256 and cellDurationMs 20 becomes 50;
     * rustRockPlacementEnabled is left as it is.
     */
    public void normalize() {
        if (pattern == null) pattern = MovementPatternType.SERPENTINE;
        rows = Math.clamp(rows, MIN_ROWS, MAX_ROWS);
        length = Math.clamp(length, MIN_LENGTH, MAX_LENGTH);
        cellDurationMs = Math.clamp(cellDurationMs, MIN_CELL_DURATION_MS, MAX_CELL_DURATION_MS);
    }
}
