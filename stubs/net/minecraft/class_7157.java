package net.minecraft;

/** Stand-in for Minecraft's CommandRegistryAccess (class_7157): passed to command registration, unused. */
public interface class_7157 {
}
