package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

/** Stand-in for Minecraft's ItemStack (class_1799): an item, a count, damage and data components. */
public final class class_1799 {
    public static final class_1799 field_8037 = new class_1799(class_1802.field_8162, 0);

    private final class_1792 item;
    private int count;
    private int damage;
    private final Map<class_9331<?>, Object> components = new LinkedHashMap<>();

    public class_1799(class_1792 item, int count) {
        this.item = item;
        this.count = count;
    }

    public boolean method_7960() {
        return this == field_8037 || item == class_1802.field_8162 || count <= 0;
    }

    public class_1792 method_7909() {
        return method_7960() ? class_1802.field_8162 : item;
    }

    public int method_7947() {
        return method_7960() ? 0 : count;
    }

    public void method_7939(int count) {
        this.count = count;
    }

    /** getMaxCount. */
    public int method_7914() {
        return item.maxCount;
    }

    /** isDamageable. */
    public boolean method_7963() {
        return !method_7960() && item.maxDamage > 0;
    }

    public int method_7936() {
        return item.maxDamage;
    }

    public int method_7919() {
        return Math.clamp(damage, 0, item.maxDamage);
    }

    public void method_7974(int damage) {
        this.damage = damage;
    }

    /** getName: the item's display name. */
    public class_2561 method_7964() {
        return method_7909().name;
    }

    /** get: the component value, or null when the stack has none. */
    @SuppressWarnings("unchecked")
    public <T> T method_58694(class_9331<? extends T> type) {
        return (T) components.get(type);
    }

    /** set: stores (or with null removes) a component value. */
    public <T> void method_57379(class_9331<T> type, T value) {
        if (value == null) components.remove(type);
        else components.put(type, value);
    }

    public class_1799 method_7972() {
        if (method_7960()) return field_8037;
        class_1799 copy = new class_1799(item, count);
        copy.damage = damage;
        copy.components.putAll(components);
        return copy;
    }

    /** split: takes up to the amount off this stack into a new one. */
    public class_1799 method_7971(int amount) {
        int taken = Math.min(amount, method_7947());
        class_1799 part = method_7972();
        if (taken <= 0) return field_8037;
        part.count = taken;
        count -= taken;
        return part;
    }

    /** areItemsAndComponentsEqual (damage included, as it is a component in the game). */
    public static boolean method_31577(class_1799 first, class_1799 second) {
        if (first.method_7909() != second.method_7909()) return false;
        if (first.method_7960() && second.method_7960()) return true;
        return first.method_7919() == second.method_7919() && Objects.equals(first.components, second.components);
    }

    @Override
    public String toString() {
        return method_7947() + " " + method_7909();
    }
}
