package net.minecraft;

import java.util.IdentityHashMap;
import java.util.Map;

/** Stand-in for Minecraft's Registry (class_2378): entries and their ids, filled as entries are made. */
public final class class_2378<T> {
    private final Map<T, class_2960> ids = new IdentityHashMap<>();

    /** Host side: records the id of an entry (items and blocks do this when made). */
    public <V extends T> V register(class_2960 id, V value) {
        ids.put(value, id);
        return value;
    }

    /** The id of an entry, or null for one never registered. */
    public class_2960 method_10221(T value) {
        return ids.get(value);
    }
}
