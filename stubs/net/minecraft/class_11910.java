package net.minecraft;

/** Stand-in for Minecraft's MouseInput (class_11910): the button (0 left, 1 right) and modifier bits. */
public record class_11910(int comp_4801, int comp_4802) {
}
