package net.minecraft;

/** Stand-in for Minecraft's TextRenderer (class_327): a fixed 6 px per character, 9 px lines. */
public class class_327 {
    public static final int CHAR_WIDTH = 6;

    /** fontHeight. */
    public final int field_2000 = 9;

    /** getWidth of a string. */
    public int method_1727(String text) {
        return text.codePointCount(0, text.length()) * CHAR_WIDTH;
    }

    /** trimToWidth: the longest start of the string that fits in the width. */
    public String method_27523(String text, int maxWidth) {
        int fitting = Math.max(0, maxWidth / CHAR_WIDTH);
        int length = text.codePointCount(0, text.length());
        return length <= fitting ? text : text.substring(0, text.offsetByCodePoints(0, fitting));
    }
}
