package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Minecraft's KeyBinding (class_304): a bound key, a held state and the presses queued
 * since they were last taken. Every binding made is kept, so a key press reaches all bound to it.
 */
public class class_304 {
    private static final List<class_304> ALL = new ArrayList<>();

    private final String translationKey;
    /** boundKey (Fabric's KeyBindingHelper reads it). */
    public class_3675.class_306 field_1655;
    private boolean pressed;
    private int timesPressed;

    public class_304(String translationKey, class_3675.class_307 type, int code, class_11900 category) {
        this.translationKey = translationKey;
        this.field_1655 = type.method_1447(code);
        ALL.add(this);
    }

    /** onKeyPressed: queues one press on every binding bound to the key. */
    public static void method_1420(class_3675.class_306 key) {
        for (class_304 binding : ALL) {
            if (binding.field_1655.equals(key)) binding.timesPressed++;
        }
    }

    /** unpressAll: releases every binding and drops its queued presses. */
    public static void method_1424() {
        for (class_304 binding : ALL) {
            binding.pressed = false;
            binding.timesPressed = 0;
        }
    }

    /** wasPressed: takes one queued press, if any. */
    public boolean method_1436() {
        if (timesPressed == 0) return false;
        timesPressed--;
        return true;
    }

    /** isPressed. */
    public boolean method_1434() {
        return pressed;
    }

    /** setPressed. */
    public void method_23481(boolean pressed) {
        this.pressed = pressed;
    }

    public String method_1431() {
        return translationKey;
    }

    /** Stand-in for KeyBinding.Category: the controls group of a binding. */
    public record class_11900(class_2960 id) {
        /** create: a category with this id. */
        public static class_11900 method_74698(class_2960 id) {
            return new class_11900(id);
        }
    }
}
