/*
 * Draws a small diagram of a movement pattern inside a panel: a label strip on top and, below it,
 * a checkered block grid with the route drawn over it. The lanes, columns, segments, origin and
 * end point come from the shared route geometry in chart-local coordinates, and each draw step
 * adds the chart offset and rounds to whole pixels. Layers are painted in a fixed order, grid,
 * then route, then origin marker, so later layers cover earlier ones.
 */
package pl.normevia.koksminer.client.gui;

import java.util.Locale;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_332;

import pl.normevia.koksminer.automation.MovementDirection;
import pl.normevia.koksminer.automation.MovementRouteGeometry;
import pl.normevia.koksminer.client.i18n.KoksMinerTexts;
import pl.normevia.koksminer.config.MovementPatternType;

@Environment(EnvType.CLIENT)
public final class MovementRoutePreview {
    private static final int INNER_INSET = 10;
    /**
     * Height of the label strip above the chart.
     */
    private static final int META_HEIGHT = 16;
    /**
     * Below either minimum the whole preview is skipped, panel included.
     */
    private static final int MIN_WIDTH = 48;
    private static final int MIN_HEIGHT = 42;

    /**
     * Alternating tile fills for the checkerboard; the top edge color is a highlight line drawn
     * only on larger tiles.
     */
    private static final int BLOCK_DARK = 0xFF0D0D0D;
    private static final int BLOCK_LIGHT = 0xFF131313;
    private static final int BLOCK_TOP_EDGE = 0xFF303741;

    private MovementRoutePreview() {
    }

    public static void render(class_332 context, class_327 textRenderer, int x, int y,
            int width, int height, MovementPatternType pattern, int rows, int length) {
        if (width < MIN_WIDTH || height < MIN_HEIGHT) {
            return;
        }
        UiTheme.panel(context, x, y, width, height);

        // The chart sits under the label strip, inset by one pixel left, right and bottom; a 120
        // by 80 panel gives a 118 by 63 chart starting 16 pixels down.
        int chartX = x + 1;
        int chartY = y + META_HEIGHT;
        int chartWidth = width - 2;
        int chartHeight = height - META_HEIGHT - 1;
        MovementRouteGeometry.RouteLayout layout = MovementRouteGeometry.layout(
                pattern, rows, length, chartWidth, chartHeight, INNER_INSET, 6.0D);

        drawDimensions(context, textRenderer, x, y, layout);
        drawBlockGrid(context, chartX, chartY, layout);
        drawRoute(context, chartX, chartY, layout);
        drawOriginMarker(context, chartX, chartY, layout);
    }

    private static void drawBlockGrid(class_332 context, int x, int y, MovementRouteGeometry.RouteLayout layout) {
        if (layout.gridColumns() == 0 || layout.gridRows() == 0) {
            return;
        }
        // Tiles are two pixels smaller than a cell, leaving a gap; a cell size of 9.7 gives a
        // 7-pixel tile, enough for the outline but not the top highlight, which needs 8.
        int tileSize = Math.max(1, (int) Math.floor(layout.cellSize()) - 2);
        for (int row = 0; row < layout.laneYPositions().size(); row++) {
            int centerY = y + round(layout.laneYPositions().get(row));
            for (int column = 0; column < layout.columnXPositions().size(); column++) {
                int centerX = x + round(layout.columnXPositions().get(column));
                int left = centerX - tileSize / 2;
                int top = centerY - tileSize / 2;
                // Parity of row plus column alternates the two shades like a checkerboard.
                int color = (row + column) % 2 == 0 ? BLOCK_LIGHT : BLOCK_DARK;
                context.method_25294(left, top, left + tileSize, top + tileSize, color);
                if (tileSize >= 4) {
                    UiTheme.outline(context, left, top, tileSize, tileSize, UiTheme.BORDER_SOFT);
                }
                if (tileSize >= 8) {
                    context.method_25294(left + 2, top + 2, left + tileSize - 2, top + 3, BLOCK_TOP_EDGE);
                }
            }
        }
    }

    private static void drawRoute(class_332 context, int x, int y, MovementRouteGeometry.RouteLayout layout) {
        // The pen starts at the origin, so the first connector joins the origin to the first
        // segment's start.
        int previousX = x + round(layout.origin().x());
        int previousY = y + round(layout.origin().y());
        for (MovementRouteGeometry.RouteSegment segment : layout.segments()) {
            int color = segment.reset() ? UiTheme.TEXT_MUTED : UiTheme.ACCENT;
            // Reset segments are always muted and one pixel wide; other segments are two pixels
            // thick unless cells are smaller than 5.
            int thickness = segment.reset() || layout.cellSize() < 5.0D ? 1 : 2;
            int startX = x + round(segment.start().x());
            int startY = y + round(segment.start().y());
            int endX = x + round(segment.end().x());
            int endY = y + round(segment.end().y());
            // Any gap between the previous end and this segment's start is bridged by a thin
            // connector in the segment's color.
            drawConnector(context, previousX, previousY, startX, startY, color);
            drawAxisAlignedLine(context, startX, startY, endX, endY, thickness, color);
            drawArrowHead(context, (startX + endX) / 2, (startY + endY) / 2, segment.direction(), color);
            drawTurnNode(context, endX, endY, color);
            previousX = endX;
            previousY = endY;
        }
        // The final muted connector joins the last segment's end, or the origin when there are no
        // segments, to the layout's end point.
        drawConnector(context, previousX, previousY, x + round(layout.end().x()), y + round(layout.end().y()), UiTheme.TEXT_MUTED);
    }

    /**
     * Draws an L-shaped link: horizontal along the start row to the end column, then vertical to
     * the end row; coincident points draw nothing.
     */
    private static void drawConnector(class_332 context, int startX, int startY, int endX, int endY, int color) {
        if (startX == endX && startY == endY) {
            return;
        }
        drawAxisAlignedLine(context, startX, startY, endX, startY, 1, color);
        drawAxisAlignedLine(context, endX, startY, endX, endY, 1, color);
    }

    private static void drawAxisAlignedLine(class_332 context, int startX, int startY, int endX, int endY,
            int thickness, int color) {
        // The rectangle fill excludes its right and bottom edges, hence the +1 that keeps both
        // endpoints; with half = thickness / 2, a 2-pixel line at row 10 covers rows 9 and 10. Any
        // pair with differing Y is drawn as a vertical line at startX.
        int half = thickness / 2;
        if (startY == endY) {
            int left = Math.min(startX, endX);
            int right = Math.max(startX, endX);
            context.method_25294(left, startY - half, right + 1, startY - half + thickness, color);
        } else {
            int top = Math.min(startY, endY);
            int bottom = Math.max(startY, endY);
            context.method_25294(startX - half, top, startX - half + thickness, bottom + 1, color);
        }
    }

    private static void drawArrowHead(class_332 context, int x, int y, MovementDirection direction, int color) {
        // Each arrow is three stacked fills, 5, 3 and 1 pixels across, narrowing to a one-pixel
        // tip; FORWARD points up the screen and BACKWARD down, and any other direction draws
        // nothing.
        switch (direction) {
            case RIGHT -> {
                context.method_25294(x - 2, y - 2, x - 1, y + 3, color);
                context.method_25294(x - 1, y - 1, x, y + 2, color);
                context.method_25294(x, y, x + 1, y + 1, color);
            }
            case LEFT -> {
                context.method_25294(x + 1, y - 2, x + 2, y + 3, color);
                context.method_25294(x, y - 1, x + 1, y + 2, color);
                context.method_25294(x - 1, y, x, y + 1, color);
            }
            case BACKWARD -> {
                context.method_25294(x - 2, y - 2, x + 3, y - 1, color);
                context.method_25294(x - 1, y - 1, x + 2, y, color);
                context.method_25294(x, y, x + 1, y + 1, color);
            }
            case FORWARD -> {
                context.method_25294(x - 2, y + 1, x + 3, y + 2, color);
                context.method_25294(x - 1, y, x + 2, y + 1, color);
                context.method_25294(x, y - 1, x + 1, y, color);
            }
            default -> {
            }
        }
    }

    private static void drawTurnNode(class_332 context, int x, int y, int color) {
        // A 3 by 3 square centered on the segment's end point.
        context.method_25294(x - 1, y - 1, x + 2, y + 2, color);
    }

    private static void drawOriginMarker(class_332 context, int x, int y, MovementRouteGeometry.RouteLayout layout) {
        int originX = x + round(layout.origin().x());
        int originY = y + round(layout.origin().y());
        // Drawn after the route so the 7 by 7 outline and the light 3 by 3 center stay visible
        // above the line start.
        UiTheme.outline(context, originX - 3, originY - 3, 7, 7, UiTheme.ACCENT);
        context.method_25294(originX - 1, originY - 1, originX + 2, originY + 2, 0xFFF4F4F2);
    }

    private static void drawDimensions(class_332 context, class_327 textRenderer, int x, int y,
            MovementRouteGeometry.RouteLayout layout) {
        // The pattern's name, lower-cased, selects a translation key, and the dimensions read
        // rows×length, for example 3×20.
        class_2561 pattern = KoksMinerTexts.text("screen.koksminer.movement.pattern."
                + layout.pattern().name().toLowerCase(Locale.ROOT));
        class_2561 label = KoksMinerTexts.text("screen.koksminer.movement.route_meta",
                pattern, layout.rows() + "×" + layout.length());
        // The label is trimmed to the layout width less 14 pixels, never below 1, and drawn 7
        // pixels in from the panel's left edge.
        String trimmedLabel = textRenderer.method_27523(label.getString(), Math.max(1, layout.width() - 14));
        context.method_25303(textRenderer, trimmedLabel, x + 7, y + 4, UiTheme.TEXT_MUTED);
    }

    /**
     * Math.round rounds halves up, so 2.5 maps to 3 and -2.5 to -2.
     */
    private static int round(double value) {
        return (int) Math.round(value);
    }
}
