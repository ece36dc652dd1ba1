package net.minecraft;

/** Stand-in for Minecraft's FoodComponent (class_4174): nutrition, saturation, canAlwaysEat. */
public record class_4174(int comp_2491, float comp_2492, boolean comp_2493) {
}
