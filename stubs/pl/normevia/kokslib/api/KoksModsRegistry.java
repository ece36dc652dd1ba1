package pl.normevia.kokslib.api;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Stand-in for the shared library's module registry: keeps the registered modules for the host to read. */
public final class KoksModsRegistry {
    private static final Map<String, KoksModModule> MODULES = new LinkedHashMap<>();

    private KoksModsRegistry() {
    }

    /** A module registered again under the same id replaces the earlier one. */
    public static void register(KoksModModule module) {
        MODULES.put(module.id(), module);
    }

    public static List<KoksModModule> modules() {
        return List.copyOf(MODULES.values());
    }
}
