/*
 * Lays out a route inside a width by height area as points for each segment, column and lane guide
 * positions, and origin and end markers. It replays the planner's segments on an integer grid and
 * finds the grid's bounds. It then fits square cells into the area minus the inset, centers the
 * grid, and maps grid points to cell centers. Segments that exactly retrace another are shifted
 * apart sideways, and segments from resetStartIndex onward are flagged as the return leg.
 */
package pl.normevia.koksminer.automation;

import java.util.ArrayList;
import java.util.List;

import pl.normevia.koksminer.config.MovementConfig;
import pl.normevia.koksminer.config.MovementPatternType;

public final class MovementRouteGeometry {
    private MovementRouteGeometry() {}

    public static RouteLayout layout(int rows, int length, int width, int height, int inset, double overlapSpacing) {
        return layout(MovementPatternType.SERPENTINE, rows, length, width, height, inset, overlapSpacing);
    }

    public static RouteLayout layout(
            MovementPatternType pattern,
            int rows,
            int length,
            int width,
            int height,
            int inset,
            double overlapSpacing
    ) {
        MovementPatternType normalizedPattern = pattern == null ? MovementPatternType.SERPENTINE : pattern;
        int normalizedRows = Math.clamp(rows, MovementConfig.MIN_ROWS, MovementConfig.MAX_ROWS);
        int normalizedLength = Math.clamp(length, MovementConfig.MIN_LENGTH, MovementConfig.MAX_LENGTH);
        int normalizedWidth = Math.max(0, width);
        int normalizedHeight = Math.max(0, height);
        // The inset is capped at half the smaller side so usable space is never negative; e.g. 100
        // by 40 with inset 30 uses 20.
        int normalizedInset = Math.clamp(inset, 0, Math.min(normalizedWidth, normalizedHeight) / 2);
        double normalizedOverlapSpacing = Math.max(0.0D, overlapSpacing);
        // A zero-size area gets a layout with no positions or segments.
        if (normalizedWidth == 0 || normalizedHeight == 0) {
            return emptyLayout(normalizedPattern, normalizedRows, normalizedLength, normalizedWidth, normalizedHeight);
        }
        // A static route is one centered cell whose origin and end are the same point, with no
        // segments.
        if (normalizedPattern == MovementPatternType.STATIC) {
            double centerX = normalizedWidth / 2.0D;
            double centerY = normalizedHeight / 2.0D;
            double cellSize = Math.max(0.0D, Math.min(normalizedWidth - normalizedInset * 2.0D, normalizedHeight - normalizedInset * 2.0D));
            RoutePoint center = new RoutePoint(centerX, centerY);
            return new RouteLayout(
                    normalizedWidth,
                    normalizedHeight,
                    normalizedPattern,
                    1,
                    1,
                    1,
                    1,
                    cellSize,
                    center,
                    center,
                    List.of(centerX),
                    List.of(centerY),
                    List.of()
            );
        }
        List<RawSegment> rawSegments = rawSegments(normalizedPattern, normalizedRows, normalizedLength);
        RawBounds rawBounds = rawBounds(rawSegments);
        // The column count equals the x span, not span plus one, because mapCenter squeezes x
        // coordinates into that many columns. For example, length 4 gives x 0..4 drawn across 4
        // columns.
        int gridColumns = Math.max(1, rawBounds.maxX - rawBounds.minX);
        // Each y value is its own lane, so 3 rows span y 0..2 and give 3 lanes.
        int gridRows = rawBounds.maxY - rawBounds.minY + 1;
        double usableWidth = Math.max(0.0D, normalizedWidth - normalizedInset * 2.0D);
        double usableHeight = Math.max(0.0D, normalizedHeight - normalizedInset * 2.0D);
        // Cells stay square, so whichever axis is tighter sets the size and the other axis has
        // leftover space.
        double cellSize = Math.max(0.0D, Math.min(usableWidth / gridColumns, usableHeight / gridRows));
        // The leftover space is split evenly on both sides, which centers the grid.
        double gridStartX = (normalizedWidth - cellSize * gridColumns) / 2.0D;
        double gridStartY = (normalizedHeight - cellSize * gridRows) / 2.0D;
        List<Double> columnXPositions = new ArrayList<>(gridColumns);
        for (int column = 0; column < gridColumns; column++) {
            columnXPositions.add(gridStartX + (column + 0.5D) * cellSize);
        }
        List<Double> laneYPositions = new ArrayList<>(gridRows);
        for (int row = 0; row < gridRows; row++) {
            laneYPositions.add(gridStartY + (row + 0.5D) * cellSize);
        }
        // The spacing is capped at 28% of a cell, so each half-offset stays inside its cell.
        double routeSpacing = Math.min(normalizedOverlapSpacing, cellSize * 0.28D);
        int resetStart = MovementPatternPlanner.resetStartIndex(normalizedPattern, normalizedRows, normalizedLength);
        List<RouteSegment> segments = new ArrayList<>(rawSegments.size());
        for (int index = 0; index < rawSegments.size(); index++) {
            RawSegment raw = rawSegments.get(index);
            int reverseIndex = findExactReverse(rawSegments, index);
            // Of a retracing pair, the segment with the lower index shifts by minus half the
            // spacing and the other by plus half. For example, spacing 6 gives -3 and +3, so the
            // two lines do not draw on top of each other.
            double offset = reverseIndex < 0 ? 0.0D : (index < reverseIndex ? -routeSpacing / 2.0D : routeSpacing / 2.0D);
            RoutePoint start = map(raw.start, rawBounds, gridStartX, gridStartY, cellSize, raw.direction, offset, normalizedWidth, normalizedHeight);
            RoutePoint end = map(raw.end, rawBounds, gridStartX, gridStartY, cellSize, raw.direction, offset, normalizedWidth, normalizedHeight);
            // Segments at or after the planner's reset index are marked as the return leg.
            segments.add(new RouteSegment(index, raw.direction, start, end, index >= resetStart, reverseIndex >= 0));
        }
        // The route always starts at raw point 0,0, because rawSegments begins its cursor there.
        RoutePoint origin = mapCenter(new RawPoint(0, 0), rawBounds, gridStartX, gridStartY, cellSize);
        // A serpentine plan always has at least two segments, so rawSegments is never empty here.
        RoutePoint end = mapCenter(rawSegments.getLast().end, rawBounds, gridStartX, gridStartY, cellSize);
        return new RouteLayout(
                normalizedWidth,
                normalizedHeight,
                normalizedPattern,
                normalizedRows,
                normalizedLength,
                gridColumns,
                gridRows,
                cellSize,
                origin,
                end,
                List.copyOf(columnXPositions),
                List.copyOf(laneYPositions),
                List.copyOf(segments)
        );
    }

    private static RouteLayout emptyLayout(MovementPatternType pattern, int rows, int length, int width, int height) {
        return new RouteLayout(
                width,
                height,
                pattern,
                rows,
                length,
                0,
                0,
                0.0D,
                new RoutePoint(0.0D, 0.0D),
                new RoutePoint(0.0D, 0.0D),
                List.of(),
                List.of(),
                List.of()
        );
    }

    /**
     * Replays the planned segments as grid coordinates, where BACKWARD raises y and FORWARD lowers
     * it. Each segment starts where the previous one ended.
     */
    private static List<RawSegment> rawSegments(MovementPatternType pattern, int rows, int length) {
        List<RawSegment> result = new ArrayList<>();
        RawPoint cursor = new RawPoint(0, 0);
        for (PatternSegment segment : MovementPatternPlanner.plan(pattern, rows, length)) {
            RawPoint next = switch (segment.direction()) {
                case RIGHT -> new RawPoint(cursor.x + segment.cells(), cursor.y);
                case LEFT -> new RawPoint(cursor.x - segment.cells(), cursor.y);
                case BACKWARD -> new RawPoint(cursor.x, cursor.y + segment.cells());
                case FORWARD -> new RawPoint(cursor.x, cursor.y - segment.cells());
            };
            result.add(new RawSegment(segment.direction(), cursor, next));
            cursor = next;
        }
        return result;
    }

    private static RawBounds rawBounds(List<RawSegment> segments) {
        // The bounds start at 0, so the origin is always inside them even if every point lay on
        // one side.
        int minX = 0;
        int maxX = 0;
        int minY = 0;
        int maxY = 0;
        for (RawSegment segment : segments) {
            minX = Math.min(minX, Math.min(segment.start.x, segment.end.x));
            maxX = Math.max(maxX, Math.max(segment.start.x, segment.end.x));
            minY = Math.min(minY, Math.min(segment.start.y, segment.end.y));
            maxY = Math.max(maxY, Math.max(segment.start.y, segment.end.y));
        }
        return new RawBounds(minX, maxX, minY, maxY);
    }

    private static RoutePoint map(
            RawPoint point,
            RawBounds bounds,
            double gridStartX,
            double gridStartY,
            double cellSize,
            MovementDirection direction,
            double offset,
            int width,
            int height
    ) {
        RoutePoint center = mapCenter(point, bounds, gridStartX, gridStartY, cellSize);
        double x = center.x;
        double y = center.y;
        // The offset is perpendicular to travel: horizontal segments move in y and vertical ones
        // in x.
        if (direction == MovementDirection.LEFT || direction == MovementDirection.RIGHT) {
            y += offset;
        } else {
            x += offset;
        }
        // Clamping keeps a shifted point from leaving the area.
        return new RoutePoint(
                Math.clamp(x, 0.0D, width),
                Math.clamp(y, 0.0D, height)
        );
    }

    private static RoutePoint mapCenter(RawPoint point, RawBounds bounds, double gridStartX, double gridStartY, double cellSize) {
        int rawColumnSpan = bounds.maxX - bounds.minX;
        int gridColumns = Math.max(1, rawColumnSpan);
        // A raw x maps linearly onto columns 0 to gridColumns-1; with span 4, x 0 goes to 0, x 2
        // to 1.5 and x 4 to 3. A zero span puts every point in column 0 instead of dividing by
        // zero.
        double column = rawColumnSpan == 0
                ? 0.0D
                : (point.x - bounds.minX) * (gridColumns - 1.0D) / rawColumnSpan;
        return new RoutePoint(
                gridStartX + (column + 0.5D) * cellSize,
                gridStartY + (point.y - bounds.minY + 0.5D) * cellSize
        );
    }

    /**
     * Returns the index of the first other segment that runs between the same two points in the
     * opposite direction, or -1. It is called once per segment, so the total work grows with the
     * square of the segment count.
     */
    private static int findExactReverse(List<RawSegment> segments, int subjectIndex) {
        RawSegment subject = segments.get(subjectIndex);
        for (int index = 0; index < segments.size(); index++) {
            if (index == subjectIndex) {
                continue;
            }
            RawSegment candidate = segments.get(index);
            if (subject.start.equals(candidate.end) && subject.end.equals(candidate.start)) {
                return index;
            }
        }
        return -1;
    }

    public record RoutePoint(double x, double y) {}
    /**
     * The reset flag marks the return leg, and overlapsReverse tells whether the segment was
     * shifted to sit beside its exact reverse.
     */
    public record RouteSegment(
            int sequence,
            MovementDirection direction,
            RoutePoint start,
            RoutePoint end,
            boolean reset,
            boolean overlapsReverse
    ) {}
    /**
     * columnXPositions and laneYPositions hold cell-center coordinates for drawing guides, and are
     * empty when the area has zero size.
     */
    public record RouteLayout(
            int width,
            int height,
            MovementPatternType pattern,
            int rows,
            int length,
            int gridColumns,
            int gridRows,
            double cellSize,
            RoutePoint origin,
            RoutePoint end,
            List<Double> columnXPositions,
            List<Double> laneYPositions,
            List<RouteSegment> segments
    ) {}
    private record RawPoint(int x, int y) {}
    private record RawSegment(MovementDirection direction, RawPoint start, RawPoint end) {}
    private record RawBounds(int minX, int maxX, int minY, int maxY) {}
}
