/*
 * Button subclass that replaces the inherited drawing with flat themed rendering in one of five
 * styles. The style is fixed at construction by the static factories or the public flag
 * constructor. The render override dispatches on the style: tabs and toggles get their own
 * layouts, and the other styles share one bordered-box path. Tabs and toggles also carry a
 * selected flag that never changes after construction.
 */
package pl.normevia.koksminer.client.gui;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4185;

/** Flat mining-instrument button with restrained accent states. */
@Environment(EnvType.CLIENT)
public final class ThemedButton extends class_4185 {
    /**
     * TAB and TOGGLE can only be reached through the tab and toggle factories; the public
     * constructor maps only to the first three styles.
     */
    private enum Style { NORMAL, PRIMARY, DANGER, TAB, TOGGLE }

    private final Style style;
    /**
     * Read only by the tab and toggle drawing; to show a different state, a new button must be
     * built.
     */
    private final boolean selected;

    public ThemedButton(int x, int y, int width, int height, class_2561 message,
                        class_4185.class_4241 onPress, boolean accent, boolean danger) {
        // If both flags are true, danger takes precedence; buttons made this way are never
        // selected.
        this(x, y, width, height, message, onPress,
                danger ? Style.DANGER : (accent ? Style.PRIMARY : Style.NORMAL), false);
    }

    private ThemedButton(int x, int y, int width, int height, class_2561 message,
                         class_4185.class_4241 onPress, Style style, boolean selected) {
        super(x, y, width, height, message, onPress, field_40754);
        this.style = style;
        this.selected = selected;
    }

    public static ThemedButton normal(int x, int y, int width, int height,
                                      class_2561 message, class_4185.class_4241 action) {
        return new ThemedButton(x, y, width, height, message, action, false, false);
    }

    public static ThemedButton accent(int x, int y, int width, int height,
                                      class_2561 message, class_4185.class_4241 action) {
        return new ThemedButton(x, y, width, height, message, action, true, false);
    }

    public static ThemedButton danger(int x, int y, int width, int height,
                                      class_2561 message, class_4185.class_4241 action) {
        return new ThemedButton(x, y, width, height, message, action, false, true);
    }

    public static ThemedButton tab(int x, int y, int width, int height,
                                   class_2561 message, boolean selected, class_4185.class_4241 action) {
        return new ThemedButton(x, y, width, height, message, action, Style.TAB, selected);
    }

    public static ThemedButton toggle(int x, int y, int width, int height,
                                      class_2561 message, boolean selected, class_4185.class_4241 action) {
        return new ThemedButton(x, y, width, height, message, action, Style.TOGGLE, selected);
    }

    /**
     * The mouse position and delta go unused; hover state is read through method_49606 instead.
     */
    @Override protected void method_75752(class_332 context, int mouseX, int mouseY, float delta) {
        renderThemedButton(context);
    }

    private void renderThemedButton(class_332 context) {
        if (style == Style.TAB) {
            drawTab(context);
            return;
        }
        if (style == Style.TOGGLE) {
            drawToggle(context);
            return;
        }

        // These are the NORMAL defaults, overridden below by state and style.
        int fill = UiTheme.PANEL_ALT;
        int border = method_49606() ? UiTheme.ACCENT : UiTheme.BORDER;
        int text = UiTheme.TEXT;
        // When field_22763 is false, every style is drawn in the same muted colours, so the danger
        // and primary looks apply only when it is true.
        if (!this.field_22763) {
            fill = UiTheme.INPUT;
            border = UiTheme.BORDER_SOFT;
            text = 0xff686c74;
        } else if (style == Style.DANGER) {
            fill = method_49606() ? 0xff4a252d : UiTheme.PANEL_ALT;
            border = UiTheme.DANGER;
        } else if (style == Style.PRIMARY) {
            // The primary style brightens both fill and border on hover instead of only switching
            // the border.
            fill = method_49606() ? 0xffffdb32 : UiTheme.ACCENT;
            border = method_49606() ? 0xffffe367 : UiTheme.ACCENT_DARK;
            text = UiTheme.TEXT;
        }

        // A full rectangle in the border colour with the fill inset by 1 pixel leaves a 1-pixel
        // border.
        context.method_25294(this.method_46426(), this.method_46427(), this.method_46426() + method_25368(), this.method_46427() + method_25364(), border);
        context.method_25294(this.method_46426() + 1, this.method_46427() + 1,
                this.method_46426() + method_25368() - 1, this.method_46427() + method_25364() - 1, fill);
        // The text is centred horizontally; (height - 8) / 2 centres an 8-pixel line vertically.
        // Example: a height of 20 puts the text 6 pixels down.
        context.method_27534(class_310.method_1551().field_1772, method_25369(),
                this.method_46426() + method_25368() / 2, this.method_46427() + (method_25364() - 8) / 2, text);
    }

    private void drawTab(class_332 context) {
        // A selected tab gets a translucent amber background, a 3-pixel accent bar on the left and
        // a dark-accent outline. A hovered unselected tab gets a lighter panel and a plain border
        // outline. The label is left-aligned 10 pixels in.
        int background = selected ? UiTheme.ACCENT_SOFT
                : (method_49606() ? UiTheme.PANEL_ALT : UiTheme.PANEL);
        context.method_25294(method_46426(), method_46427(), method_46426() + method_25368(), method_46427() + method_25364(), background);
        if (selected) context.method_25294(method_46426(), method_46427(), method_46426() + 3, method_46427() + method_25364(), UiTheme.ACCENT);
        if (method_49606() || selected) {
            UiTheme.outline(context, method_46426(), method_46427(), method_25368(), method_25364(),
                    selected ? UiTheme.ACCENT_DARK : UiTheme.BORDER);
        }
        context.method_27535(class_310.method_1551().field_1772, method_25369(),
                method_46426() + 10, method_46427() + (method_25364() - 8) / 2, selected ? UiTheme.ACCENT : UiTheme.TEXT_MUTED);
    }

    private void drawToggle(class_332 context) {
        int border = method_49606() ? UiTheme.ACCENT : UiTheme.BORDER;
        context.method_25294(method_46426(), method_46427(), method_46426() + method_25368(), method_46427() + method_25364(), border);
        context.method_25294(method_46426() + 1, method_46427() + 1, method_46426() + method_25368() - 1, method_46427() + method_25364() - 1, UiTheme.PANEL_ALT);
        context.method_27535(class_310.method_1551().field_1772, method_25369(),
                method_46426() + 9, method_46427() + (method_25364() - 8) / 2, UiTheme.TEXT);

        // The box is at most 14 pixels, or the height minus 6 on shorter buttons, and is
        // right-aligned 5 pixels from the edge. Example: height 20 and width 100 at x 0 give a
        // 14-pixel box at x 81.
        int boxSize = Math.min(14, method_25364() - 6);
        int boxX = method_46426() + method_25368() - boxSize - 5;
        int boxY = method_46427() + (method_25364() - boxSize) / 2;
        context.method_25294(boxX, boxY, boxX + boxSize, boxY + boxSize, selected ? UiTheme.ACCENT : UiTheme.BORDER);
        // The inner square is inset by 2 pixels; when selected, both layers use the accent colour,
        // so the box reads as solid with a white check mark centred on it.
        context.method_25294(boxX + 2, boxY + 2, boxX + boxSize - 2, boxY + boxSize - 2,
                selected ? UiTheme.ACCENT : UiTheme.INPUT);
        if (selected) context.method_25300(class_310.method_1551().field_1772, "✔", boxX + boxSize / 2, boxY + 3, 0xffffffff);
    }
}
