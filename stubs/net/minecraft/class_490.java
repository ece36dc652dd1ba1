package net.minecraft;

/** Stand-in for Minecraft's InventoryScreen (class_490): the player's inventory screen. */
public class class_490 extends class_437 {
    private final class_746 player;

    public class_490(class_746 player) {
        super(class_2561.method_43471("container.crafting"));
        this.player = player;
    }

    /** close: the player's own handler becomes current again, then no screen. */
    @Override
    public void method_25419() {
        player.field_7512 = player.field_7498;
        super.method_25419();
    }
}
