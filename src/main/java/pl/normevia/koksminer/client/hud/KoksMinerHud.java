package pl.normevia.koksminer.client.hud;

import java.util.List;
import java.util.Locale;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;

import pl.normevia.kokslib.client.hud.KoksHudElement;
import pl.normevia.kokslib.config.KoksHudPlacement;
import pl.normevia.koksminer.client.automation.AutomationController;
import pl.normevia.koksminer.client.automation.AutomationState;
import pl.normevia.koksminer.client.config.ConfigManager;
import pl.normevia.koksminer.client.gui.UiTheme;
import pl.normevia.koksminer.client.i18n.KoksMinerTexts;
import pl.normevia.koksminer.client.notification.NotificationCenter;
import pl.normevia.koksminer.client.stats.RuntimeDataTracker;
import pl.normevia.koksminer.config.KoksMinerConfig;
import pl.normevia.koksminer.config.NotificationLayout;

/**
 * The status panel: automation state, movement, session time, blocks and items with their hourly
 * rates, the next command and drop countdowns and the held tool's durability. The panel has a fixed
 * unscaled size and sits at {@code config.hud}: x and y are fractions of the free space, so the
 * left edge is {@code round(x * (screenWidth - width))}, and it is drawn scaled by
 * {@code hud.scale}. OFF hides it; AUTO is drawn like ON, since HudLayout.normalize and the config
 * migration turn AUTO into ON and no other meaning exists for the status panel.
 */
@Environment(EnvType.CLIENT)
public final class KoksMinerHud implements KoksHudElement {
    private static final int WIDTH = 200;
    private static final int PADDING = 6;
    private static final int LINE_HEIGHT = 11;
    private static final int ROWS = 8;
    private static final int HEIGHT = PADDING * 2 + ROWS * LINE_HEIGHT - 2;
    /** The editor's box for one notification card (title and message rows); a full stack is MAX_VISIBLE cards. */
    private static final int NOTIFICATION_WIDTH = 180;
    private static final int NOTIFICATION_HEIGHT = 30;
    private static final int NOTIFICATION_GAP = 4;

    private final ConfigManager configManager;
    private final AutomationController controller;
    private final RuntimeDataTracker runtimeData;

    public KoksMinerHud(ConfigManager configManager, AutomationController controller, RuntimeDataTracker runtimeData) {
        this.configManager = configManager;
        this.controller = controller;
        this.runtimeData = runtimeData;
    }

    /** A screen rectangle; the right and bottom edges are outside it. */
    @Environment(EnvType.CLIENT)
    public record Bounds(int x, int y, int width, int height) {
        public boolean contains(double pointX, double pointY) {
            return pointX >= x && pointX < x + width && pointY >= y && pointY < y + height;
        }
    }

    @Override
    public String id() {
        return "koksminer:status";
    }

    /** Draws the live panel from the stored config; nothing when its visibility is OFF. */
    @Override
    public void render(class_332 context, int screenWidth, int screenHeight) {
        KoksMinerConfig config = configManager.get();
        Bounds bounds = statusBounds(screenWidth, screenHeight, config, false);
        if (bounds.width() > 0) {
            draw(context, bounds, config.hud.scale);
        }
    }

    /** Draws the panel for an editor from its working config, over the whole drawing area. */
    public void renderPreview(class_332 context, KoksMinerConfig config) {
        Bounds bounds = statusBounds(context.method_51421(), context.method_51443(), config, true);
        if (bounds.width() > 0) {
            draw(context, bounds, config.hud.scale);
        }
    }

    /**
     * The panel's box on screen, scaled. Outside a preview a hidden panel (OFF) gets an empty box at
     * its place; a preview always gets the full box, so a hidden panel can still be placed.
     */
    public Bounds statusBounds(int screenWidth, int screenHeight, KoksMinerConfig config, boolean preview) {
        if (!preview && !config.hud.enabled()) {
            Bounds full = place(screenWidth, screenHeight, config.hud, WIDTH, HEIGHT);
            return new Bounds(full.x(), full.y(), 0, 0);
        }
        return place(screenWidth, screenHeight, config.hud, WIDTH, HEIGHT);
    }

    /** The box of a full notification stack (MAX_VISIBLE cards) where the layout places it. */
    public Bounds notificationBounds(int screenWidth, int screenHeight, NotificationLayout layout) {
        int height = NotificationCenter.MAX_VISIBLE * (NOTIFICATION_HEIGHT + NOTIFICATION_GAP) - NOTIFICATION_GAP;
        return place(screenWidth, screenHeight, layout, NOTIFICATION_WIDTH, height);
    }

    /** Scales the unscaled size and puts its corner at the placement's fraction of the free space. */
    private static Bounds place(int screenWidth, int screenHeight, KoksHudPlacement placement, int width, int height) {
        int scaledWidth = Math.round(width * placement.scale);
        int scaledHeight = Math.round(height * placement.scale);
        int left = Math.round(placement.x * Math.max(0, screenWidth - scaledWidth));
        int top = Math.round(placement.y * Math.max(0, screenHeight - scaledHeight));
        return new Bounds(left, top, scaledWidth, scaledHeight);
    }

    private void draw(class_332 context, Bounds bounds, float scale) {
        class_327 textRenderer = class_310.method_1551().field_1772;
        AutomationState state = controller.getState();
        context.method_51448().pushMatrix();
        context.method_51448().translate(bounds.x(), bounds.y());
        context.method_51448().scale(scale, scale);
        context.method_25294(0, 0, WIDTH, HEIGHT, UiTheme.PANEL);
        UiTheme.outline(context, 0, 0, WIDTH, HEIGHT, UiTheme.BORDER);
        context.method_25294(0, 0, WIDTH, 1, UiTheme.ACCENT);

        int y = PADDING;
        context.method_25303(textRenderer, KoksMinerTexts.text("hud.koksminer.title").getString(), PADDING, y, UiTheme.ACCENT);
        String stateText = KoksMinerTexts.text("hud.koksminer.state." + state.name().toLowerCase(Locale.ROOT)).getString();
        context.method_25303(textRenderer, stateText, WIDTH - PADDING - textRenderer.method_1727(stateText), y, stateColor(state));
        for (class_2561 line : lines()) {
            y += LINE_HEIGHT;
            context.method_25303(textRenderer, textRenderer.method_27523(line.getString(), WIDTH - PADDING * 2), PADDING, y, UiTheme.TEXT);
        }
        context.method_51448().popMatrix();
    }

    /** The rows under the title, from the controller's and the tracker's current values. */
    private List<class_2561> lines() {
        int segments = controller.getSegmentCount();
        String direction = segments == 0 ? none() : controller.getCurrentDirection().keyLabel();
        String segment = segments == 0 ? none() : (controller.getCurrentSegmentIndex() + 1) + "/" + segments;
        AutomationController.ToolDurabilitySnapshot tool = controller.getToolDurabilitySnapshot();
        return List.of(
                KoksMinerTexts.text("hud.koksminer.movement", direction, segment),
                KoksMinerTexts.text("hud.koksminer.time", duration(runtimeData.getSessionActiveTimeMs())),
                KoksMinerTexts.text("hud.koksminer.blocks", runtimeData.getSessionBlocksMined(), runtimeData.getBlocksPerHour()),
                KoksMinerTexts.text("hud.koksminer.items", runtimeData.getSessionItemsPickedUp(), runtimeData.getItemsPerHour()),
                KoksMinerTexts.text("hud.koksminer.next_command", duration(controller.getNextCommandRemainingMs())),
                KoksMinerTexts.text("hud.koksminer.next_drop", duration(controller.getNextDropRemainingMs())),
                tool.available()
                        ? KoksMinerTexts.text("hud.koksminer.tool", tool.remaining(), tool.maximum(), duration(tool.breakEtaMs()))
                        : KoksMinerTexts.text("hud.koksminer.tool.none"));
    }

    private static int stateColor(AutomationState state) {
        return switch (state) {
            case RUNNING -> UiTheme.ACCENT;
            case PAUSED_SCREEN -> UiTheme.WARNING;
            case STOPPED -> UiTheme.TEXT_MUTED;
        };
    }

    /** Whole seconds as m:ss or h:mm:ss, e.g. 3 723 000 ms gives 1:02:03; a negative time is none. */
    private static String duration(long ms) {
        if (ms < 0L) {
            return none();
        }
        long seconds = ms / 1000L;
        long hours = seconds / 3600L;
        return hours > 0L
                ? String.format(Locale.ROOT, "%d:%02d:%02d", hours, seconds / 60L % 60L, seconds % 60L)
                : String.format(Locale.ROOT, "%d:%02d", seconds / 60L, seconds % 60L);
    }

    private static String none() {
        return KoksMinerTexts.text("hud.koksminer.none").getString();
    }
}
