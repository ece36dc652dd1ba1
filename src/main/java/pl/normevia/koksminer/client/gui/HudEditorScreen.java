/*
 * Lets the player drag the status and notification HUD elements around the screen and resize them
 * with the scroll wheel, writing each change straight into the shared workingConfig as a position
 * fraction and a scale. The header text and the two buttons are drawn in a scaled "chrome" space,
 * so mouse coordinates are divided by chromeScale before they reach the inherited widget handlers.
 * HUD hit tests, outlines and dragging stay in raw screen coordinates. The dragTarget and drag
 * offset fields carry state from press through drag to release. method_25426 must run before
 * rendering, because it computes the chrome scale and size.
 */
package pl.normevia.koksminer.client.gui;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;

import pl.normevia.koksminer.client.hud.KoksMinerHud;
import pl.normevia.koksminer.config.HudLayout;
import pl.normevia.koksminer.config.HudVisibility;
import pl.normevia.koksminer.config.KoksMinerConfig;
import pl.normevia.koksminer.config.NotificationLayout;

/** Full-screen editor for positioning and scaling the status and notification HUDs. */
@Environment(EnvType.CLIENT)
public final class HudEditorScreen extends class_437 {
    /**
     * Step for one wheel notch, chosen to match the 1/20 grid that snapScale rounds to.
     */
    private static final float SCALE_STEP = 0.05F;
    private static final int TOOLBAR_MARGIN = 10;
    /**
     * Also used as the GUI scale when no client instance is present, which gives a chromeScale of
     * 1.
     */
    private static final double REFERENCE_GUI_SCALE = 2.0D;

    /**
     * Which element the mouse is holding; NONE means drag and release events go to the widgets
     * instead.
     */
    private enum DragTarget { NONE, STATUS, NOTIFICATIONS }

    private final class_437 parent;
    /**
     * Edited in place: drags, scrolls and resets all write directly to this object.
     */
    private final KoksMinerConfig workingConfig;
    private final KoksMinerHud hud;

    private DragTarget dragTarget = DragTarget.NONE;
    /**
     * Distance from the element's top-left corner to the cursor at press time, kept so the element
     * does not jump to the cursor.
     */
    private double dragOffsetX;
    private double dragOffsetY;
    private float chromeScale = 1.0F;
    /**
     * Screen size expressed in chrome units, that is, the screen size divided by chromeScale.
     */
    private int chromeWidth;
    private int chromeHeight;

    public HudEditorScreen(class_437 parent, KoksMinerConfig workingConfig, KoksMinerHud hud) {
        super(class_2561.method_43471("screen.koksminer.hud_editor.title"));
        this.parent = parent;
        this.workingConfig = workingConfig;
        this.hud = hud;
    }

    @Override
    protected void method_25426() {
        // Both layouts are normalized before any bounds are measured from them.
        workingConfig.hud.normalize();
        workingConfig.notifications.normalize();
        double minecraftGuiScale = this.field_22787 == null ? REFERENCE_GUI_SCALE
                : this.field_22787.method_22683().method_4495();
        // Example: a GUI scale of 4 gives 2/4 = 0.5, so the chrome is drawn at half size; scales
        // of 2 or less give 1.0, so the chrome is never enlarged, and max(1.0) keeps the divisor
        // at least 1.
        this.chromeScale = (float) Math.min(1.0D, REFERENCE_GUI_SCALE / Math.max(1.0D, minecraftGuiScale));
        // Example: a screen width of 480 at chromeScale 0.5 gives 960 chrome units; max(1) keeps
        // the result positive.
        this.chromeWidth = Math.max(1, (int) Math.floor(this.field_22789 / this.chromeScale));
        this.chromeHeight = Math.max(1, (int) Math.floor(this.field_22790 / this.chromeScale));
        // The buttons sit 38 units above the bottom edge. Reset ends 98 units from the right edge,
        // leaving an 8-unit gap before Done, which ends exactly TOOLBAR_MARGIN from the edge.
        int buttonY = chromeHeight - TOOLBAR_MARGIN - 28;
        this.method_37063(ThemedButton.normal(chromeWidth - 202, buttonY, 104, 20,
                class_2561.method_43471("screen.koksminer.hud_editor.reset"), b -> resetLayouts()));
        this.method_37063(ThemedButton.accent(chromeWidth - 90, buttonY, 80, 20,
                class_2561.method_43471("gui.done"), b -> method_25419()));
    }

    /**
     * The backdrop is drawn unscaled, the header in chrome space, the preview and outlines in
     * screen space, and the widgets last in chrome space, so the widgets paint over the HUD
     * preview.
     */
    @Override public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_25294(0, 0, this.field_22789, this.field_22790, UiTheme.BACKDROP);
        pushChromeTransform(context);
        // The header bar is 42 chrome units tall, with a one-unit line in its last row.
        context.method_25294(0, 0, this.chromeWidth, 42, 0xf00b0b0b);
        context.method_25294(0, 41, this.chromeWidth, 42, UiTheme.BORDER_SOFT);
        context.method_27535(this.field_22793, this.field_22785, 14, 11, UiTheme.TEXT);
        context.method_27535(this.field_22793, class_2561.method_43471("screen.koksminer.hud_editor.hint"), 14, 25, UiTheme.TEXT_MUTED);
        popChromeTransform(context);

        renderPreview(context);
        renderElementOutlines(context, mouseX, mouseY);
        pushChromeTransform(context);
        // The mouse position is converted because the widgets were laid out in chrome units, so
        // their hover tests must compare like with like.
        super.method_25394(context, toChrome(mouseX), toChrome(mouseY), delta);
        popChromeTransform(context);
    }

    /** Scales the toolbar and widgets so they appear at the reference 2x GUI scale. */
    private void pushChromeTransform(class_332 context) {
        // Every push must be matched by popChromeTransform, or later drawing stays scaled.
        context.method_51448().pushMatrix();
        context.method_51448().scale(this.chromeScale, this.chromeScale);
    }

    private void popChromeTransform(class_332 context) {
        context.method_51448().popMatrix();
    }

    /**
     * Example: at chromeScale 0.5, mouse x 101 maps to chrome x 202; the int form floors, the
     * double form does not.
     */
    private int toChrome(int coordinate) { return (int) Math.floor(coordinate / this.chromeScale); }
    private double toChrome(double coordinate) { return coordinate / this.chromeScale; }

    /**
     * Saves the visibility and enabled values, forces both elements on for drawing, then writes
     * the saved values back so the preview does not change what is stored.
     */
    private void renderPreview(class_332 context) {
        var visibility = workingConfig.hud.visibility;
        boolean notificationsEnabled = workingConfig.notifications.enabled;
        // Preview always both HUDs so every element can be positioned independently.
        workingConfig.hud.visibility = HudVisibility.ON;
        workingConfig.notifications.enabled = true;
        hud.renderPreview(context, workingConfig);
        workingConfig.hud.visibility = visibility;
        workingConfig.notifications.enabled = notificationsEnabled;
    }

    private void renderElementOutlines(class_332 context, int mouseX, int mouseY) {
        KoksMinerHud.Bounds status = statusBounds();
        KoksMinerHud.Bounds notifications = notificationBounds();
        // The idle colour is the muted text colour at 45% of its alpha. The active colour is used
        // while an element is dragged or hovered: accent for status, and the same amber as
        // UiTheme.WARNING for notifications.
        int idle = UiTheme.withAlpha(UiTheme.TEXT_MUTED, 0.45F);
        drawOutline(context, status,
                dragTarget == DragTarget.STATUS || status.contains(mouseX, mouseY) ? UiTheme.ACCENT : idle);
        drawOutline(context, notifications,
                dragTarget == DragTarget.NOTIFICATIONS || notifications.contains(mouseX, mouseY) ? 0xffffa928 : idle);
    }

    @Override public boolean method_25402(class_11909 click, boolean doubled) {
        // The click is offered to the widgets first, in chrome coordinates; a drag starts only if
        // no widget handled it, so a button covering a HUD element wins.
        class_11909 chromeClick = new class_11909(toChrome(click.comp_4798()), toChrome(click.comp_4799()), click.comp_4800());
        if (super.method_25402(chromeClick, doubled)) return true;
        return beginDragAt(click.comp_4798(), click.comp_4799(), click.method_74245());
    }

    @Override public boolean method_25403(class_11909 click, double deltaX, double deltaY) {
        if (dragTarget == DragTarget.NONE) {
            return super.method_25403(new class_11909(toChrome(click.comp_4798()), toChrome(click.comp_4799()), click.comp_4800()),
                    toChrome(deltaX), toChrome(deltaY));
        }
        // During a drag the element follows the cursor minus the press offset; the deltaX and
        // deltaY arguments are not used on this path.
        moveDraggedElement(click.comp_4798() - dragOffsetX, click.comp_4799() - dragOffsetY);
        return true;
    }

    @Override public boolean method_25406(class_11909 click) {
        // A release that ends a drag is consumed; otherwise it is forwarded in chrome coordinates.
        if (finishDrag()) return true;
        return super.method_25406(new class_11909(toChrome(click.comp_4798()), toChrome(click.comp_4799()), click.comp_4800()));
    }

    @Override public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        // Only vertical scrolling resizes an element. Notifications are tested before status,
        // matching beginDragAt, so notifications win where the two overlap.
        if (verticalAmount == 0.0D) return super.method_25401(toChrome(mouseX), toChrome(mouseY), horizontalAmount, verticalAmount);
        if (notificationBounds().contains(mouseX, mouseY)) {
            adjustScale(DragTarget.NOTIFICATIONS, verticalAmount);
            return true;
        }
        if (statusBounds().contains(mouseX, mouseY)) {
            adjustScale(DragTarget.STATUS, verticalAmount);
            return true;
        }
        return super.method_25401(toChrome(mouseX), toChrome(mouseY), horizontalAmount, verticalAmount);
    }

    @Override public void method_16014(double mouseX, double mouseY) {
        // Mouse movement is forwarded in chrome coordinates so the widgets see positions
        // consistent with their layout.
        super.method_16014(toChrome(mouseX), toChrome(mouseY));
    }

    @Override public void method_25419() {
        // Returns to the parent screen; nothing is saved here, and the edits are already in
        // workingConfig.
        if (this.field_22787 != null) this.field_22787.method_1507(parent);
    }

    @Override public boolean method_25421() { return false; }

    private void beginDrag(DragTarget target, KoksMinerHud.Bounds bounds, double mouseX, double mouseY) {
        this.dragTarget = target;
        this.dragOffsetX = mouseX - bounds.x();
        this.dragOffsetY = mouseY - bounds.y();
    }

    private boolean beginDragAt(double mouseX, double mouseY, int button) {
        // Only button 0 starts a drag; any other button falls through as unhandled.
        if (button != 0) return false;
        KoksMinerHud.Bounds notificationBounds = notificationBounds();
        if (notificationBounds.contains(mouseX, mouseY)) {
            beginDrag(DragTarget.NOTIFICATIONS, notificationBounds, mouseX, mouseY);
            return true;
        }
        KoksMinerHud.Bounds statusBounds = statusBounds();
        if (statusBounds.contains(mouseX, mouseY)) {
            beginDrag(DragTarget.STATUS, statusBounds, mouseX, mouseY);
            return true;
        }
        return false;
    }

    private boolean finishDrag() {
        // Reports whether a drag was active, so a release is consumed only when it ended one.
        if (this.dragTarget == DragTarget.NONE) return false;
        this.dragTarget = DragTarget.NONE;
        return true;
    }

    /**
     * Turns a requested top-left pixel position into a fraction of the free space on the full
     * screen, not the chrome space.
     */
    private void moveDraggedElement(double requestedX, double requestedY) {
        int elementWidth;
        int elementHeight;
        if (dragTarget == DragTarget.STATUS) {
            KoksMinerHud.Bounds bounds = statusBounds();
            elementWidth = bounds.width();
            elementHeight = bounds.height();
        } else if (dragTarget == DragTarget.NOTIFICATIONS) {
            KoksMinerHud.Bounds bounds = notificationBounds();
            elementWidth = bounds.width();
            elementHeight = bounds.height();
        } else {
            // No element is held, so nothing is changed.
            return;
        }

        // Example: a 400-wide screen and a 100-wide element give maxX 300; a requested x of 150
        // stores 0.5, and -20 clamps to 0.
        int maxX = Math.max(0, this.field_22789 - elementWidth);
        int maxY = Math.max(0, this.field_22790 - elementHeight);
        // When the element is at least as wide (or tall) as the screen, maxX or maxY is 0 and the
        // fraction is pinned to 0, which avoids dividing by zero.
        float normalisedX = maxX == 0 ? 0.0F : (float) (Math.clamp(requestedX, 0.0D, maxX) / maxX);
        float normalisedY = maxY == 0 ? 0.0F : (float) (Math.clamp(requestedY, 0.0D, maxY) / maxY);
        if (dragTarget == DragTarget.STATUS) {
            workingConfig.hud.x = normalisedX;
            workingConfig.hud.y = normalisedY;
        } else {
            workingConfig.notifications.x = normalisedX;
            workingConfig.notifications.y = normalisedY;
        }
    }

    private void adjustScale(DragTarget target, double wheelAmount) {
        // Only the sign of the wheel amount counts, so a large flick still moves one step.
        float delta = wheelAmount > 0 ? SCALE_STEP : -SCALE_STEP;
        if (target == DragTarget.STATUS) {
            HudLayout hud = workingConfig.hud;
            // Clamped to 0.5–2.0, then snapped to the 0.05 grid. Example: 1.0 scrolled up becomes
            // 1.05; 2.0 scrolled up becomes 2.05 and clamps back to 2.0.
            hud.scale = snapScale(Math.clamp(hud.scale + delta, 0.5F, 2.0F));
            hud.normalize();
        } else if (target == DragTarget.NOTIFICATIONS) {
            NotificationLayout notifications = workingConfig.notifications;
            notifications.scale = snapScale(Math.clamp(notifications.scale + delta, 0.5F, 2.0F));
            notifications.normalize();
        }
    }

    /**
     * Restores fixed default positions and scale 1 for both elements in workingConfig, and cancels
     * any drag in progress.
     */
    private void resetLayouts() {
        workingConfig.hud.x = 0.02F;
        workingConfig.hud.y = 0.06F;
        workingConfig.hud.scale = 1.0F;
        workingConfig.notifications.x = 0.72F;
        workingConfig.notifications.y = 0.08F;
        workingConfig.notifications.scale = 1.0F;
        dragTarget = DragTarget.NONE;
    }

    /**
     * Recomputed on every call from the current config and the full screen size, so hit tests
     * always reflect the latest edits.
     */
    private KoksMinerHud.Bounds statusBounds() {
        return hud.statusBounds(this.field_22789, this.field_22790, workingConfig, true);
    }

    private KoksMinerHud.Bounds notificationBounds() {
        return hud.notificationBounds(this.field_22789, this.field_22790, workingConfig.notifications);
    }

    /**
     * Draws a 1-pixel frame 2 pixels outside the bounds. Example: x 10 and width 50 give a left
     * edge at 8 and a right edge at 62.
     */
    private static void drawOutline(class_332 context, KoksMinerHud.Bounds bounds, int color) {
        int left = bounds.x() - 2;
        int top = bounds.y() - 2;
        int right = bounds.x() + bounds.width() + 2;
        int bottom = bounds.y() + bounds.height() + 2;
        context.method_25294(left, top, right, top + 1, color);
        context.method_25294(left, bottom - 1, right, bottom, color);
        context.method_25294(left, top, left + 1, bottom, color);
        context.method_25294(right - 1, top, right, bottom, color);
    }

    /**
     * Rounds to the nearest 0.05. Example: 1.23 × 20 = 24.6, which rounds to 25 and gives 1.25.
     */
    private static float snapScale(float value) { return Math.round(value * 20.0F) / 20.0F; }
}
