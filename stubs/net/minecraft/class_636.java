package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Minecraft's ClientPlayerInteractionManager (class_636): records each call and does
 * its plain effect on the player: slot clicks move stacks between the inventory and the cursor (and
 * drop them), using an item marks the hand in use.
 */
public class class_636 {
    /** Host side: each call made, e.g. "clickSlot 36 1 field_7795", oldest first. */
    public final List<String> calls = new ArrayList<>();
    /** Host side: the stacks thrown out of the inventory, oldest first. */
    public final List<class_1799> dropped = new ArrayList<>();

    /** cancelBlockBreaking. */
    public void method_2925() {
        calls.add("cancelBlockBreaking");
    }

    /** interactItem: starts using the item in the hand when it can be consumed. */
    public void method_2919(class_746 player, class_1268 hand) {
        calls.add("interactItem " + hand);
        class_1799 stack = hand == class_1268.field_5810 ? player.method_6079() : player.method_6047();
        if (stack.method_58694(class_9334.field_53964) != null) player.method_6019(hand);
    }

    /** stopUsingItem. */
    public void method_2897(class_746 player) {
        calls.add("stopUsingItem");
        player.method_6021();
    }

    /**
     * clickSlot on the player's screen handler: slots 9-35 are main inventory slots 9-35, 36-44 the
     * hotbar 0-8, 45 the off hand, -999 outside the window. A click with another sync id is ignored.
     */
    public void method_2906(int syncId, int slot, int button, class_1713 action, class_746 player) {
        calls.add("clickSlot " + slot + " " + button + " " + action);
        if (syncId != player.field_7512.field_7763) return;
        class_1703 handler = player.field_7512;
        class_1799 cursor = handler.method_34255();
        if (slot == -999) {
            if (action == class_1713.field_7790 && !cursor.method_7960()) {
                dropped.add(button == 0 ? cursor : cursor.method_7971(1));
                if (button == 0 || cursor.method_7960()) handler.method_34254(class_1799.field_8037);
            }
            return;
        }
        int index = slot >= 36 && slot <= 44 ? slot - 36 : slot >= 9 && slot <= 35 ? slot : slot == 45 ? class_1661.OFF_HAND_SLOT : -1;
        if (index < 0) return;
        class_1661 inventory = player.method_31548();
        class_1799 stack = inventory.method_5438(index);
        if (action == class_1713.field_7795) {
            if (cursor.method_7960() && !stack.method_7960()) {
                dropped.add(stack.method_7971(button == 0 ? 1 : stack.method_7947()));
                if (stack.method_7960()) inventory.method_5447(index, class_1799.field_8037);
            }
            return;
        }
        if (stack.method_7960()) {
            if (cursor.method_7960()) return;
            inventory.method_5447(index, cursor.method_7971(button == 0 ? cursor.method_7947() : 1));
        } else if (cursor.method_7960()) {
            handler.method_34254(stack.method_7971(button == 0 ? stack.method_7947() : (stack.method_7947() + 1) / 2));
            if (stack.method_7960()) inventory.method_5447(index, class_1799.field_8037);
        } else if (class_1799.method_31577(stack, cursor)) {
            int moved = Math.min(button == 0 ? cursor.method_7947() : 1, stack.method_7914() - stack.method_7947());
            stack.method_7939(stack.method_7947() + cursor.method_7971(Math.max(0, moved)).method_7947());
        } else if (cursor.method_7947() <= stack.method_7914()) {
            inventory.method_5447(index, cursor);
            handler.method_34254(stack);
            return;
        }
        if (handler.method_34255().method_7960()) handler.method_34254(class_1799.field_8037);
    }
}
