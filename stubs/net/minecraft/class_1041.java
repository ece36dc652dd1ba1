package net.minecraft;

import java.util.HashSet;
import java.util.Set;

/** Stand-in for Minecraft's Window (class_1041): the scaled GUI size, the GUI scale and the keys held. */
public class class_1041 {
    /** Host side: the window size in GUI units and the GUI scale. */
    public int scaledWidth = 480;
    public int scaledHeight = 270;
    public int scaleFactor = 2;
    /** Host side: GLFW codes of the keyboard keys physically held now. */
    public final Set<Integer> heldKeys = new HashSet<>();

    public int method_4486() {
        return scaledWidth;
    }

    public int method_4502() {
        return scaledHeight;
    }

    /** getScaleFactor. */
    public int method_4495() {
        return scaleFactor;
    }

    /** getHandle: no native window here. */
    public long method_4490() {
        return 0L;
    }
}
