/*
 * Maps an item stack to a rock type. It reads a custom item id from the stack's custom data and
 * looks that id up in RustRockItemIds.
 */
package pl.normevia.koksminer.client.automation;

import java.util.Optional;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1799;
import net.minecraft.class_2487;
import net.minecraft.class_9279;
import net.minecraft.class_9334;

import pl.normevia.koksminer.automation.RustRockItemIds;
import pl.normevia.koksminer.automation.RustRockType;

/**
 * Rust rock item detection based on custom item identifiers.
 */
@Environment(EnvType.CLIENT)
public final class RustRockItemMatcher {
    private static final String BUKKIT_VALUES = "PublicBukkitValues";
    private static final String ITEM_ID = "rust:item_id";

    private RustRockItemMatcher() {
    }

    public static Optional<RustRockType> rockType(class_1799 stack) {
        // Stacks without an id pass null to typeOf.
        return RustRockItemIds.typeOf(customItemId(stack));
    }

    static String customItemId(class_1799 stack) {
        // A null or empty stack yields no id.
        if (stack == null || stack.method_7960()) return null;
        class_9279 customData = stack.method_58694(class_9334.field_49628);
        if (customData == null) return null;
        class_2487 root = customData.method_57461();
        // Looks up the nested "PublicBukkitValues" compound and then its "rust:item_id" string; if
        // either is missing, the result is null.
        return root.method_10562(BUKKIT_VALUES)
                .flatMap(values -> values.method_10558(ITEM_ID))
                .orElse(null);
    }
}
