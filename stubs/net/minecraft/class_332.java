package net.minecraft;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import org.joml.Matrix3x2fStack;

/**
 * Stand-in for Minecraft's DrawContext (class_332): paints fills and text onto a BufferedImage in
 * GUI units, through the matrix stack's translation and scale.
 */
public class class_332 {
    private final BufferedImage image;
    private final Graphics2D graphics;
    private final Matrix3x2fStack matrices = new Matrix3x2fStack(16);

    /** Host side: a context painting onto the image (one pixel per GUI unit). */
    public class_332(BufferedImage image) {
        this.image = image;
        this.graphics = image.createGraphics();
        this.graphics.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 9));
    }

    /** getScaledWindowWidth: the width of the image. */
    public int method_51421() {
        return image.getWidth();
    }

    /** getScaledWindowHeight: the height of the image. */
    public int method_51443() {
        return image.getHeight();
    }

    /** getMatrices. */
    public Matrix3x2fStack method_51448() {
        return matrices;
    }

    /** fill: the rectangle between the corners, in ARGB (alpha blended). */
    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        if ((color >>> 24) == 0) return;
        prepare(color);
        graphics.fill(new Rectangle2D.Float(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1)));
    }

    /** drawTextWithShadow of a string. */
    public void method_25303(class_327 textRenderer, String text, int x, int y, int color) {
        drawText(text, x, y, color, true);
    }

    /** drawTextWithShadow of a text. */
    public void method_27535(class_327 textRenderer, class_2561 text, int x, int y, int color) {
        drawText(text.getString(), x, y, color, true);
    }

    /** drawCenteredTextWithShadow of a text. */
    public void method_27534(class_327 textRenderer, class_2561 text, int centerX, int y, int color) {
        method_25300(textRenderer, text.getString(), centerX, y, color);
    }

    /** drawCenteredTextWithShadow of a string. */
    public void method_25300(class_327 textRenderer, String text, int centerX, int y, int color) {
        drawText(text, centerX - textRenderer.method_1727(text) / 2, y, color, true);
    }

    /** Draws text with or without its shadow; used by the widgets. */
    void drawText(String text, int x, int y, int color, boolean shadow) {
        if ((color >>> 24) == 0) return;
        if (shadow) {
            int dark = color & 0xFF000000 | (int) ((color >> 16 & 0xFF) * 0.25F) << 16
                    | (int) ((color >> 8 & 0xFF) * 0.25F) << 8 | (int) ((color & 0xFF) * 0.25F);
            glyphs(text, x + 1, y + 1, dark);
        }
        glyphs(text, x, y, color);
    }

    private void glyphs(String text, int x, int y, int color) {
        prepare(color);
        int column = 0;
        for (int i = 0; i < text.length(); i = text.offsetByCodePoints(i, 1)) {
            graphics.drawString(new String(Character.toChars(text.codePointAt(i))), (float) x + column * class_327.CHAR_WIDTH, y + 7.0F);
            column++;
        }
    }

    private void prepare(int argb) {
        graphics.setTransform(new AffineTransform(matrices.m00(), matrices.m01(), matrices.m10(), matrices.m11(), matrices.m20(), matrices.m21()));
        graphics.setColor(new Color(argb, true));
    }
}
