/*
 * Holds a fixed set of namespaced block ids that contains checks by exact string match. A lookup
 * must use the full id with its namespace and matching case.
 */
package pl.normevia.koksminer.automation;

import java.util.Set;

public final class RustRockBlockIds {
    /**
     * Set.of gives an immutable set and throws at class load if an id is listed twice, so each
     * entry must be unique.
     */
    private static final Set<String> IDS = Set.of(
            "minecraft:andesite",
            "minecraft:andesite_slab",
            "minecraft:black_terracotta",
            "minecraft:blackstone",
            "minecraft:brown_terracotta",
            "minecraft:bush",
            "minecraft:cobbled_deepslate_slab",
            "minecraft:cornflower",
            "minecraft:dark_oak_fence",
            "minecraft:dark_oak_fence_gate",
            "minecraft:diorite",
            "minecraft:diorite_slab",
            "minecraft:dirt",
            "minecraft:dripstone_block",
            "minecraft:firefly_bush",
            "minecraft:gilded_blackstone",
            "minecraft:granite",
            "minecraft:granite_slab",
            "minecraft:granite_wall",
            "minecraft:grass_block",
            "minecraft:jungle_leaves",
            "minecraft:mangrove_roots",
            "minecraft:mangrove_wood",
            "minecraft:moss_block",
            "minecraft:mossy_cobblestone",
            "minecraft:mud",
            "minecraft:mud_bricks",
            "minecraft:oak_fence",
            "minecraft:oak_leaves",
            "minecraft:orange_tulip",
            "minecraft:orange_wool",
            "minecraft:pointed_dripstone",
            "minecraft:polished_andesite",
            "minecraft:polished_blackstone",
            "minecraft:polished_granite",
            "minecraft:polished_tuff",
            "minecraft:red_wool",
            "minecraft:rooted_dirt",
            "minecraft:short_grass",
            "minecraft:stone",
            "minecraft:stone_slab",
            "minecraft:tuff",
            "minecraft:tuff_slab",
            "minecraft:wildflowers",
            "minecraft:yellow_wool"
    );

    private RustRockBlockIds() {}

    public static boolean contains(String blockId) {
        // The null check comes first because a Set.of set throws on contains(null); here a null id
        // simply returns false.
        return blockId != null && IDS.contains(blockId);
    }
}
