package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

/** Stand-in for Minecraft's NbtCompound (class_2487): named strings and nested compounds. */
public final class class_2487 {
    private final Map<String, Object> entries = new LinkedHashMap<>();

    /** putString. */
    public void method_10582(String key, String value) {
        entries.put(key, value);
    }

    /** put of a nested compound. */
    public void method_10566(String key, class_2487 value) {
        entries.put(key, value);
    }

    /** getCompound: the nested compound under the key, if that is what it holds. */
    public Optional<class_2487> method_10562(String key) {
        return entries.get(key) instanceof class_2487 compound ? Optional.of(compound) : Optional.empty();
    }

    /** getString: the string under the key, if that is what it holds. */
    public Optional<String> method_10558(String key) {
        return entries.get(key) instanceof String value ? Optional.of(value) : Optional.empty();
    }

    /** copy (deep). */
    public class_2487 method_10553() {
        class_2487 copy = new class_2487();
        entries.forEach((key, value) -> copy.entries.put(key, value instanceof class_2487 nested ? nested.method_10553() : value));
        return copy;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof class_2487 compound && compound.entries.equals(entries);
    }

    @Override
    public int hashCode() {
        return entries.hashCode();
    }

    @Override
    public String toString() {
        return entries.toString();
    }
}
