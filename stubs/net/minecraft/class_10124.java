package net.minecraft;

import java.util.List;

/** Stand-in for Minecraft's ConsumableComponent (class_10124): only the effects applied on consuming. */
public record class_10124(List<Object> comp_3089) {
}
