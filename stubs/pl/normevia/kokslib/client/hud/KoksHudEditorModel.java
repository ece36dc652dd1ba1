package pl.normevia.kokslib.client.hud;

import java.util.List;

import net.minecraft.class_332;

/**
 * Stand-in for the shared library's HUD editor model: what one mod lets the shared HUD editor show,
 * drag, scale, toggle, reset and save.
 */
public interface KoksHudEditorModel {
    String ownerId();

    List<Element> elements(int screenWidth, int screenHeight);

    void renderPreview(class_332 context);

    void move(String id, double requestedX, double requestedY, int screenWidth, int screenHeight);

    void scale(String id, double wheelAmount);

    void toggleVisibility(String id);

    void reset();

    void save();

    /** One editable element: its id, where it is drawn, its outline colour and whether it is shown. */
    record Element(String id, HudBounds bounds, int color, boolean visible) {
    }
}
