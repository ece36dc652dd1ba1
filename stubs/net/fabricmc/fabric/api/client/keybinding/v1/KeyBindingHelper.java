package net.fabricmc.fabric.api.client.keybinding.v1;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_304;
import net.minecraft.class_3675;

/** Stand-in for Fabric API's KeyBindingHelper: keeps the mods' key bindings for the host to press. */
public final class KeyBindingHelper {
    private static final List<class_304> REGISTERED = new ArrayList<>();

    private KeyBindingHelper() {
    }

    public static class_304 registerKeyBinding(class_304 binding) {
        REGISTERED.add(binding);
        return binding;
    }

    /** The key the binding is bound to now (not its default). */
    public static class_3675.class_306 getBoundKeyOf(class_304 binding) {
        return binding.field_1655;
    }

    /** Host: the bindings registered so far, in order. */
    public static List<class_304> registered() {
        return List.copyOf(REGISTERED);
    }
}
