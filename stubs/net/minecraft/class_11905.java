package net.minecraft;

/** Stand-in for Minecraft's CharInput (class_11905): a typed code point and modifier bits. */
public record class_11905(int comp_4793, int comp_4794) {
}
