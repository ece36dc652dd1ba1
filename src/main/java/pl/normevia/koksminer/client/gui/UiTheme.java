/*
 * Holds static ARGB colour constants shared by the client screens and widgets, plus drawing
 * helpers that all reduce to filled rectangles drawn through the same context call. The class
 * cannot be instantiated.
 */
package pl.normevia.koksminer.client.gui;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_332;

/**
 * Shared ARGB colour constants and drawing helpers for the KoksMiner client
 * screens.
 */
@Environment(EnvType.CLIENT)
public final class UiTheme {
    /**
     * Every colour is ARGB, with alpha in the top byte.
     */
    public static final int BACKDROP = 0xc8141414;
    public static final int PANEL = 0xfa0f0f0f;
    public static final int PANEL_ALT = 0xff242424;
    /**
     * This has the same value as PANEL_ALT.
     */
    public static final int PANEL_HOVER = 0xff242424;
    public static final int INPUT = 0xff0d0d0d;
    public static final int BORDER = 0xff2e2e2e;
    public static final int BORDER_SOFT = 0xff1f1f1f;
    public static final int ACCENT = 0xfffed107;
    public static final int ACCENT_DARK = 0xffb99a05;
    /** Translucent amber used by selected controls. */
    public static final int ACCENT_SOFT = 0x35fed107;
    public static final int TEXT = 0xfff4f4f2;
    public static final int TEXT_MUTED = 0xffa8abb3;
    public static final int DANGER = 0xffff637d;
    public static final int WARNING = 0xffffa928;

    private UiTheme() { }

    /** Draws a flat rectangle; the radius is ignored. */
    public static void fillRoundedRect(class_332 context, int x, int y, int width, int height, int radius, int color) {
        context.method_25294(x, y, x + width, y + height, color);
    }

    /**
     * Paints the whole rectangle in the border colour, then the interior inset by 1 pixel, leaving
     * a 1-pixel border.
     */
    public static void panel(class_332 context, int x, int y, int width, int height) {
        fillRoundedRect(context, x, y, width, height, 0, BORDER);
        fillRoundedRect(context, x + 1, y + 1, width - 2, height - 2, 0, PANEL_ALT);
    }

    /**
     * Draws four 1-pixel strips just inside the given rectangle, unlike
     * HudEditorScreen.drawOutline, which draws outside its bounds; the corners overlap.
     */
    public static void outline(class_332 context, int x, int y, int width, int height, int color) {
        context.method_25294(x, y, x + width, y + 1, color);
        context.method_25294(x, y + height - 1, x + width, y + height, color);
        context.method_25294(x, y, x + 1, y + height, color);
        context.method_25294(x + width - 1, y, x + width, y + height, color);
    }

    /**
     * A 1-pixel horizontal line in the soft border colour.
     */
    public static void sectionRule(class_332 context, int x, int y, int width) {
        context.method_25294(x, y, x + width, y + 1, BORDER_SOFT);
    }

    /** Multiplies an ARGB colour's alpha by the given factor, clamping the result to 0–255. */
    public static int withAlpha(int argb, float alpha) {
        // The unsigned shift keeps the source alpha in 0–255. Example: ACCENT_SOFT has alpha 0x35
        // (53), and a factor of 0.5 gives 26.5, which rounds to 27; factors above 1 saturate at
        // 255.
        int sourceAlpha = argb >>> 24;
        int adjusted = Math.clamp(Math.round(sourceAlpha * alpha), 0, 255);
        return (argb & 0x00ffffff) | (adjusted << 24);
    }
}
