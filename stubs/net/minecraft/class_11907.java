package net.minecraft;

/** Stand-in for Minecraft's InputWithModifiers (class_11907): a key or mouse input. */
public interface class_11907 {
}
