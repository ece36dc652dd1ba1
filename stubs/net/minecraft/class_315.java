package net.minecraft;

/** Stand-in for Minecraft's GameOptions (class_315): the key bindings the code reads, with default keys. */
public class class_315 {
    private static final class_304.class_11900 GAMEPLAY = new class_304.class_11900(class_2960.method_60655("minecraft", "gameplay"));
    private static final class_304.class_11900 MOVEMENT = new class_304.class_11900(class_2960.method_60655("minecraft", "movement"));

    /** attack: left mouse button. */
    public final class_304 field_1886 = new class_304("key.attack", class_3675.class_307.field_1672, 0, GAMEPLAY);
    /** use: right mouse button. */
    public final class_304 field_1904 = new class_304("key.use", class_3675.class_307.field_1672, 1, GAMEPLAY);
    /** forward: W. */
    public final class_304 field_1894 = new class_304("key.forward", class_3675.class_307.field_1668, 87, MOVEMENT);
    /** left: A. */
    public final class_304 field_1913 = new class_304("key.left", class_3675.class_307.field_1668, 65, MOVEMENT);
    /** back: S. */
    public final class_304 field_1881 = new class_304("key.back", class_3675.class_307.field_1668, 83, MOVEMENT);
    /** right: D. */
    public final class_304 field_1849 = new class_304("key.right", class_3675.class_307.field_1668, 68, MOVEMENT);
}
