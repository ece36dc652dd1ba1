/*
 * Keeps no selection, ignores modifier keys and checks no text predicate, unlike Minecraft's text
 * field, which supports selection, Ctrl word deletion and clipboard shortcuts and filters the text
 * it is given.
 */
package net.minecraft;

import java.util.function.Consumer;

import org.lwjgl.glfw.GLFW;

/**
 * Stand-in for Minecraft's TextFieldWidget (class_342): one line of text with a cursor; while it is
 * focused, typed characters are inserted and Backspace, Delete, arrows, Home and End edit it.
 */
public class class_342 extends class_339 {
    private final class_327 textRenderer;
    private String text = "";
    private int cursor;
    private int maxLength = 32;
    private boolean drawsBackground = true;
    private boolean textShadow = true;
    private boolean editable = true;
    private int editableColor = 0xFFE0E0E0;
    private int uneditableColor = 0xFF707070;
    private Consumer<String> changedListener;

    public class_342(class_327 textRenderer, int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
        this.textRenderer = textRenderer;
    }

    /** setText: cut to the maximum length, cursor at the end; the listener hears it. */
    public void method_1852(String text) {
        this.text = text.length() > maxLength ? text.substring(0, maxLength) : text;
        cursor = this.text.length();
        changed();
    }

    public String method_1882() {
        return text;
    }

    /** setChangedListener. */
    public void method_1863(Consumer<String> listener) {
        changedListener = listener;
    }

    /** setMaxLength: a longer text is cut. */
    public void method_1880(int maxLength) {
        this.maxLength = maxLength;
        if (text.length() > maxLength) {
            text = text.substring(0, maxLength);
            cursor = Math.min(cursor, maxLength);
            changed();
        }
    }

    public void method_1858(boolean drawsBackground) {
        this.drawsBackground = drawsBackground;
    }

    /** Whether the text is drawn with its shadow. */
    public void method_71503(boolean textShadow) {
        this.textShadow = textShadow;
    }

    public void method_1888(boolean editable) {
        this.editable = editable;
    }

    public void method_1868(int color) {
        editableColor = color;
    }

    public void method_1860(int color) {
        uneditableColor = color;
    }

    @Override
    public void method_25348(class_11909 click, boolean doubled) {
        int textX = method_46426() + (drawsBackground ? 4 : 0);
        // Assumes every character is CHAR_WIDTH wide, where Minecraft measures the real glyph
        // widths to place the cursor.
        cursor = Math.clamp(Math.round((click.comp_4798() - textX) / class_327.CHAR_WIDTH), 0, text.length());
    }

    @Override
    public boolean method_25400(class_11905 input) {
        int codePoint = input.comp_4793();
        if (!isActive() || codePoint < 32 || codePoint == 127 || codePoint == 167) return false;
        String typed = new String(Character.toChars(codePoint));
        if (text.length() + typed.length() > maxLength) return true;
        text = text.substring(0, cursor) + typed + text.substring(cursor);
        cursor += typed.length();
        changed();
        return true;
    }

    @Override
    public boolean method_25404(class_11908 input) {
        if (!isActive()) return false;
        switch (input.comp_4795()) {
            case GLFW.GLFW_KEY_BACKSPACE -> {
                if (cursor > 0) {
                    text = text.substring(0, cursor - 1) + text.substring(cursor);
                    cursor--;
                    changed();
                }
            }
            case GLFW.GLFW_KEY_DELETE -> {
                if (cursor < text.length()) {
                    text = text.substring(0, cursor) + text.substring(cursor + 1);
                    changed();
                }
            }
            case GLFW.GLFW_KEY_LEFT -> cursor = Math.max(0, cursor - 1);
            case GLFW.GLFW_KEY_RIGHT -> cursor = Math.min(text.length(), cursor + 1);
            case GLFW.GLFW_KEY_HOME -> cursor = 0;
            case GLFW.GLFW_KEY_END -> cursor = text.length();
            default -> {
                return false;
            }
        }
        return true;
    }

    /** Draws the box (when it has a background), the visible text and, when focused, the cursor. */
    @Override
    public void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        int x = method_46426();
        int y = method_46427();
        if (drawsBackground) {
            // Flat filled rectangles stand in for the text field sprites Minecraft draws, and the
            // cursor drawn here never blinks.
            context.method_25294(x, y, x + method_25368(), y + method_25364(), method_25370() ? 0xFFFFFFFF : 0xFFA0A0A0);
            context.method_25294(x + 1, y + 1, x + method_25368() - 1, y + method_25364() - 1, 0xFF000000);
            x += 4;
            y += (method_25364() - 8) / 2;
        }
        int innerWidth = drawsBackground ? method_25368() - 8 : method_25368();
        int fitting = Math.max(1, innerWidth / class_327.CHAR_WIDTH);
        int first = Math.max(0, cursor - fitting);
        String visible = textRenderer.method_27523(text.substring(first), innerWidth);
        int color = editable ? editableColor : uneditableColor;
        context.drawText(visible, x, y, color, textShadow);
        if (method_25370() && editable) {
            int cursorX = x + (cursor - first) * class_327.CHAR_WIDTH;
            if (cursor == text.length()) context.drawText("_", cursorX, y, color, textShadow);
            else context.method_25294(cursorX, y - 1, cursorX + 1, y + 10, color);
        }
    }

    private boolean isActive() {
        return field_22763 && field_22764 && method_25370() && editable;
    }

    private void changed() {
        if (changedListener != null) changedListener.accept(text);
    }
}
