/*
 * Trigger kinds whose next() steps through them in declaration order and wraps from INVENTORY_FULL
 * back to INTERVAL.
 */
package pl.normevia.koksminer.config;

public enum CommandTriggerType {
    INTERVAL,
    DURABILITY_USED,
    BLOCKS_MINED,
    INVENTORY_FULL;

    public CommandTriggerType next() {
        CommandTriggerType[] values = values();
        return values[(ordinal() + 1) % values.length];
    }
}
