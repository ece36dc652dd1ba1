package net.minecraft;

/** Stand-in for Minecraft's Item (class_1792): an id, registered when made, with stack and damage limits. */
public class class_1792 {
    /** Most items one stack holds (64, 16, 1). */
    public int maxCount = 64;
    /** Durability of a tool; 0 when the item takes no damage. */
    public int maxDamage;
    /** The display name; the item's translation key unless the host sets another text. */
    public class_2561 name;

    /** Host side: makes and registers the item with this id ("minecraft:bread"). */
    public class_1792(String id) {
        class_2960 identifier = class_2960.method_60654(id);
        name = class_2561.method_43471("item." + identifier.method_12836() + "." + identifier.method_12832().replace('/', '.'));
        class_7923.field_41178.register(identifier, this);
    }

    @Override
    public String toString() {
        return String.valueOf(class_7923.field_41178.method_10221(this));
    }
}
