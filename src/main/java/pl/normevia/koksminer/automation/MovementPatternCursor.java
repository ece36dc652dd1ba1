/*
 * Walks a route's segments one game tick at a time and loops to the first segment after the last.
 * configure copies the list and starts at segment 0. Each segment's tick length comes from
 * MovementPatternPlanner.ticksForSegment, and advanceTick must be called once per tick to count it
 * down.
 */
package pl.normevia.koksminer.automation;

import java.util.List;

public final class MovementPatternCursor {
    private List<PatternSegment> segments;
    private int cellDurationMs;
    private int segmentIndex;
    private int ticksRemaining;
    private int segmentTicks;

    public MovementPatternCursor(List<PatternSegment> segments, int cellDurationMs) {
        configure(segments, cellDurationMs);
    }

    public void configure(List<PatternSegment> segments, int cellDurationMs) {
        // An empty list is rejected, including the empty plan that the STATIC pattern produces.
        if (segments == null || segments.isEmpty()) {
            throw new IllegalArgumentException("segments must not be empty");
        }
        // The copy keeps later changes to the caller's list out of the running route.
        this.segments = List.copyOf(segments);
        this.cellDurationMs = cellDurationMs;
        reset();
    }

    public void reset() {
        segmentIndex = 0;
        loadCurrentSegment();
    }

    public MovementDirection currentDirection() {
        return segments.get(segmentIndex).direction();
    }

    public PatternSegment currentSegment() {
        return segments.get(segmentIndex);
    }

    public int segmentIndex() {
        return segmentIndex;
    }

    public int segmentCount() {
        return segments.size();
    }

    public int ticksRemaining() {
        return ticksRemaining;
    }

    public int segmentTicks() {
        return segmentTicks;
    }

    public double progress() {
        // Goes from 0 at a segment's start toward 1; e.g. 10 segment ticks with 4 remaining gives
        // 0.6.
        return segmentTicks == 0 ? 1 : 1 - ((double) ticksRemaining / segmentTicks);
    }

    public void advanceTick() {
        ticksRemaining--;
        if (ticksRemaining <= 0) {
            // The index wraps, so with 3 segments index 2 goes back to 0 and the pattern repeats
            // forever.
            segmentIndex = (segmentIndex + 1) % segments.size();
            loadCurrentSegment();
        }
    }

    private void loadCurrentSegment() {
        segmentTicks = MovementPatternPlanner.ticksForSegment(segments.get(segmentIndex), cellDurationMs);
        ticksRemaining = segmentTicks;
    }
}
