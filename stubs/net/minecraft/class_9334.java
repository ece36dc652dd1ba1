package net.minecraft;

/** Stand-in for Minecraft's DataComponentTypes (class_9334): the component types the code reads. */
public final class class_9334 {
    public static final class_9331<class_9279> field_49628 = new class_9331<>("minecraft:custom_data");
    public static final class_9331<class_4174> field_50075 = new class_9331<>("minecraft:food");
    public static final class_9331<class_10124> field_53964 = new class_9331<>("minecraft:consumable");
    /** use_remainder: the stack left after use (any value here). */
    public static final class_9331<Object> field_53965 = new class_9331<>("minecraft:use_remainder");
    /** use_cooldown (any value here). */
    public static final class_9331<Object> field_53966 = new class_9331<>("minecraft:use_cooldown");

    private class_9334() {
    }
}
