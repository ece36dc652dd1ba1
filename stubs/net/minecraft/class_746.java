package net.minecraft;

/**
 * Stand-in for Minecraft's ClientPlayerEntity (class_746): inventory, screen handlers (the cursor
 * stack), hunger, health, creative flag, the hand in use, plus the entity position and rotation.
 */
public class class_746 extends class_1297 {
    public final class_634 field_3944;
    /** playerScreenHandler (sync id 0). */
    public final class_1703 field_7498 = new class_1703(0);
    /** currentScreenHandler: the player's own unless a container is open. */
    public class_1703 field_7512 = field_7498;
    private final class_1661 inventory = new class_1661();
    private final class_1702 hunger = new class_1702();
    private float health = 20.0F;
    /** Host side: whether the player is in creative mode. */
    public boolean creative;
    private class_1268 activeHand;

    public class_746(class_634 networkHandler) {
        this.field_3944 = networkHandler;
    }

    public class_1661 method_31548() {
        return inventory;
    }

    public class_1702 method_7344() {
        return hunger;
    }

    /** getMainHandStack: the selected hotbar stack. */
    public class_1799 method_6047() {
        return inventory.method_5438(inventory.method_67532());
    }

    /** getOffHandStack. */
    public class_1799 method_6079() {
        return inventory.method_5438(class_1661.OFF_HAND_SLOT);
    }

    public float method_6032() {
        return health;
    }

    public void method_6033(float health) {
        this.health = health;
    }

    /** isAlive. */
    public boolean method_5805() {
        return health > 0.0F;
    }

    /** isInCreativeMode. */
    public boolean method_56992() {
        return creative;
    }

    /** isUsingItem. */
    public boolean method_6115() {
        return activeHand != null;
    }

    /** getActiveHand: the hand in use, or null. */
    public class_1268 method_6058() {
        return activeHand;
    }

    /** setCurrentHand: starts using the item in this hand. */
    public void method_6019(class_1268 hand) {
        activeHand = hand;
    }

    /** clearActiveItem: stops using an item. */
    public void method_6021() {
        activeHand = null;
    }

    /** getEyePos (standing eye height 1.62). */
    public class_243 method_33571() {
        return new class_243(method_23317(), method_23318() + 1.62D, method_23321());
    }

    /** getHeight (standing, 1.8). */
    public float method_17682() {
        return 1.8F;
    }
}
