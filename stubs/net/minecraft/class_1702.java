package net.minecraft;

/** Stand-in for Minecraft's HungerManager (class_1702): the food level (0-20). */
public final class class_1702 {
    private int foodLevel = 20;

    public int method_7586() {
        return foodLevel;
    }

    public void method_7580(int foodLevel) {
        this.foodLevel = foodLevel;
    }
}
