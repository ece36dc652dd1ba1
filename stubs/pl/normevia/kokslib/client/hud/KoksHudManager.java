package pl.normevia.kokslib.client.hud;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.class_332;

/**
 * Stand-in for the shared library's HUD manager: keeps the registered HUD elements, drawn in
 * registration order when the host renders a frame, and each mod's HUD editor model supplier.
 */
public final class KoksHudManager {
    private final List<KoksHudElement> elements = new ArrayList<>();
    private final Map<String, Supplier<? extends KoksHudEditorModel>> editors = new LinkedHashMap<>();

    /** An element registered again under the same id replaces the earlier one. */
    public void register(KoksHudElement element) {
        elements.removeIf(existing -> existing.id().equals(element.id()));
        elements.add(element);
    }

    public void registerEditor(String ownerId, Supplier<? extends KoksHudEditorModel> editor) {
        editors.put(ownerId, editor);
    }

    /** Host: draws every element onto the context for a screen of this size. */
    public void renderAll(class_332 context, int screenWidth, int screenHeight) {
        for (KoksHudElement element : elements) {
            element.render(context, screenWidth, screenHeight);
        }
    }

    public List<KoksHudElement> elements() {
        return List.copyOf(elements);
    }

    /** The editor suppliers by owner id; each call of a supplier gives a fresh model. */
    public Map<String, Supplier<? extends KoksHudEditorModel>> editors() {
        return Collections.unmodifiableMap(editors);
    }
}
