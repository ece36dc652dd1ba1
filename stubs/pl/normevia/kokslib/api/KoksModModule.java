package pl.normevia.kokslib.api;

import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import net.minecraft.class_2960;
import net.minecraft.class_437;

/**
 * Stand-in for the shared library's module entry: one mod's card in the module list, with its
 * description key, icon, running flag, settings screen factory, pages and actions.
 */
public record KoksModModule(
        String id,
        String name,
        String version,
        String descriptionKey,
        class_2960 icon,
        BooleanSupplier active,
        Supplier<? extends class_437> screenFactory,
        List<KoksModulePage> pages,
        List<KoksModuleAction> actions) {
}
