package net.minecraft;

import java.util.Set;

/** Stand-in for Minecraft's Block (class_2248): an id, registered when made, and its one state. */
public class class_2248 {
    private static final Set<String> AIR = Set.of("minecraft:air", "minecraft:cave_air", "minecraft:void_air");

    final boolean air;
    /** Whether placing a block may replace this one (air, water, grass...); the host sets it. */
    public boolean replaceable;
    private final class_2680 defaultState = new class_2680(this);

    /** Host side: makes and registers the block with this id ("minecraft:stone"). */
    public class_2248(String id) {
        class_2960 identifier = class_2960.method_60654(id);
        air = AIR.contains(identifier.toString());
        replaceable = air;
        class_7923.field_41175.register(identifier, this);
    }

    public class_2680 method_9564() {
        return defaultState;
    }

    @Override
    public String toString() {
        return "Block{" + class_7923.field_41175.method_10221(this) + "}";
    }
}
