package net.minecraft;

/** Stand-in for Minecraft's SlotActionType (class_1713): the click kinds the code sends. */
public enum class_1713 {
    /** PICKUP: pick up, place, swap; outside the window (-999) drops the cursor stack. */
    field_7790,
    /** THROW: drops from the slot, one item (button 0) or the whole stack (button 1). */
    field_7795
}
