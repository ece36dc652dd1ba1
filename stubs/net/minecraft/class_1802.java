/*
 * Only these ten items exist here, unlike the game's Items, which holds every vanilla item.
 */
package net.minecraft;

/** Stand-in for Minecraft's Items (class_1802): air and the items the code names. */
public final class class_1802 {
    public static final class_1792 field_8162 = new class_1792("minecraft:air");
    public static final class_1792 field_8367 = new class_1792("minecraft:enchanted_golden_apple");
    public static final class_1792 field_8463 = new class_1792("minecraft:golden_apple");
    public static final class_1792 field_8233 = new class_1792("minecraft:chorus_fruit");
    public static final class_1792 field_8635 = new class_1792("minecraft:poisonous_potato");
    public static final class_1792 field_8323 = new class_1792("minecraft:pufferfish");
    public static final class_1792 field_8726 = new class_1792("minecraft:chicken");
    public static final class_1792 field_8511 = new class_1792("minecraft:rotten_flesh");
    public static final class_1792 field_8680 = new class_1792("minecraft:spider_eye");
    public static final class_1792 field_8766 = new class_1792("minecraft:suspicious_stew");

    private class_1802() {
    }
}
