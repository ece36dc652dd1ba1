/*
 * Turns a player inventory index 0..35 into the player screen handler's slot number. Hotbar slots
 * 0..8 become 36..44, and main slots 9..35 keep their number; e.g. 3 becomes 39 and 20 stays 20.
 */
package pl.normevia.koksminer.automation;

public final class InventorySlotMapper {
    public static final int INVENTORY_SLOT_COUNT = 36;

    private InventorySlotMapper() {}

    public static int toPlayerScreenHandlerSlot(int inventorySlot) {
        if (inventorySlot < 0 || inventorySlot >= INVENTORY_SLOT_COUNT) {
            throw new IllegalArgumentException("inventory slot must be in range 0..35");
        }
        return inventorySlot < 9 ? 36 + inventorySlot : inventorySlot;
    }
}
