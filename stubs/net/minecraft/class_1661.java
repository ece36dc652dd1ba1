package net.minecraft;

import java.util.Arrays;

/**
 * Stand-in for Minecraft's PlayerInventory (class_1661): slots 0-8 hotbar, 9-35 main, 36-39 armour,
 * 40 off hand, and the selected hotbar slot.
 */
public final class class_1661 {
    public static final int OFF_HAND_SLOT = 40;

    private final class_1799[] stacks = new class_1799[41];
    private int selectedSlot;

    public class_1661() {
        Arrays.fill(stacks, class_1799.field_8037);
    }

    /** getStack. */
    public class_1799 method_5438(int slot) {
        return slot >= 0 && slot < stacks.length ? stacks[slot] : class_1799.field_8037;
    }

    /** setStack. */
    public void method_5447(int slot, class_1799 stack) {
        stacks[slot] = stack;
    }

    /** getSelectedSlot. */
    public int method_67532() {
        return selectedSlot;
    }

    /** setSelectedSlot: only a hotbar slot. */
    public void method_61496(int slot) {
        if (slot < 0 || slot >= 9) throw new IllegalArgumentException("Invalid selected slot");
        selectedSlot = slot;
    }
}
