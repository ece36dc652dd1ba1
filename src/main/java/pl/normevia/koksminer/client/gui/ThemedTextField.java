/*
 * Text field that hands the inherited widget an area inset 4 pixels on each side but paints its
 * own frame across the full requested width, with the text translated down to sit vertically
 * centred.
 */
package pl.normevia.koksminer.client.gui;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_342;

/** Flat text field whose bordered frame exactly matches the requested bounds. */
@Environment(EnvType.CLIENT)
public final class ThemedTextField extends class_342 {
    /**
     * These keep the outer frame bounds, because the superclass was given the inset x and width.
     */
    private final int frameX;
    private final int frameWidth;

    public ThemedTextField(class_327 font, int x, int y, int width, int height, class_2561 message) {
        // Example: a requested width of 100 gives the inner field width 92, starting at x + 4;
        // max(1) keeps very narrow fields positive.
        super(font, x + 4, y, Math.max(1, width - 8), height, message);
        this.frameX = x;
        this.frameWidth = width;
        this.method_1858(false);
        this.method_71503(true);
        this.method_1868(UiTheme.TEXT);
        this.method_1860(UiTheme.TEXT_MUTED);
    }

    @Override public void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        // The border is accent when focused, muted text colour when hovered, and the plain border
        // colour otherwise.
        int border = method_25370() ? UiTheme.ACCENT
                : (method_49606() ? UiTheme.TEXT_MUTED : UiTheme.BORDER);
        context.method_25294(frameX, method_46427(), frameX + frameWidth, method_46427() + method_25364(), border);
        context.method_25294(frameX + 1, method_46427() + 1, frameX + frameWidth - 1, method_46427() + method_25364() - 1, UiTheme.INPUT);
        // Shift the text down so it sits vertically centred inside the frame.
        context.method_51448().pushMatrix();
        // Example: a height of 20 shifts the text down 6 pixels; fields shorter than 8 pixels are
        // not shifted upward.
        context.method_51448().translate(0.0F, Math.max(0.0F, (method_25364() - 8) / 2.0F));
        super.method_48579(context, mouseX, mouseY, delta);
        context.method_51448().popMatrix();
    }
}
