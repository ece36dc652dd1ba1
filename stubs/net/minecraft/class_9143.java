package net.minecraft;

/** Stand-in for Minecraft's ValueFirstEncoder (class_9143): writes a value, taken first, to a buffer. */
@FunctionalInterface
public interface class_9143<O, T> {
    void encode(T value, O buf);
}
