/*
 * Deprecated list of four condition kinds that carries constants only, with no behaviour.
 */
package pl.normevia.koksminer.config;

@Deprecated
public enum CommandConditionType {
    ALWAYS,
    INVENTORY_FULL,
    BLOCKS_MINED,
    DURABILITY_AT_MOST
}
