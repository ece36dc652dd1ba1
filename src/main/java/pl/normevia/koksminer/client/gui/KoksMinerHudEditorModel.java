/*
 * Backs the shared HUD editor for KoksMiner's single status panel, applying drags, wheel scaling,
 * visibility toggles and resets to a private snapshot of the configuration. Nothing reaches the
 * live configuration until save, which stores the edited copy through the config manager and then
 * pushes the stored result to the automation controller.
 */
package pl.normevia.koksminer.client.gui;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_332;

import pl.normevia.kokslib.client.hud.HudBounds;
import pl.normevia.kokslib.client.hud.HudPlacementMath;
import pl.normevia.kokslib.client.hud.KoksHudEditorModel;
import pl.normevia.koksminer.config.HudVisibility;
import pl.normevia.koksminer.client.automation.AutomationController;
import pl.normevia.koksminer.client.config.ConfigManager;
import pl.normevia.koksminer.client.hud.KoksMinerHud;
import pl.normevia.koksminer.config.KoksMinerConfig;

@Environment(EnvType.CLIENT)
public final class KoksMinerHudEditorModel implements KoksHudEditorModel {
    private static final String STATUS = "koksminer:status";
    private static final float SCALE_STEP = 0.05F;

    /**
     * A copy from snapshot; edits here stay invisible to the running HUD until save.
     */
    private final KoksMinerConfig working;
    private final KoksMinerHud hud;
    private final ConfigManager configManager;
    private final AutomationController controller;

    public KoksMinerHudEditorModel(ConfigManager configManager, AutomationController controller, KoksMinerHud hud) {
        this.configManager = configManager;
        this.controller = controller;
        this.working = configManager.snapshot();
        this.hud = hud;
        // The HUD section is normalized once up front, before any editing.
        working.hud.normalize();
    }

    @Override
    public String ownerId() {
        return "koksminer";
    }

    @Override
    public List<Element> elements(int screenWidth, int screenHeight) {
        // Bounds are measured against the working copy, so they follow the unsaved position and
        // scale.
        KoksMinerHud.Bounds status = hud.statusBounds(screenWidth, screenHeight, working, true);
        return List.of(new Element(STATUS, toBounds(status), UiTheme.ACCENT, working.hud.enabled()));
    }

    @Override
    public void renderPreview(class_332 context) {
        HudVisibility visibility = working.hud.visibility;
        // Visibility is forced on for the draw and then restored, so the preview shows even when
        // the edited setting hides the HUD.
        working.hud.visibility = HudVisibility.ON;
        hud.renderPreview(context, working);
        working.hud.visibility = visibility;
    }

    @Override
    public void move(String id, double requestedX, double requestedY, int screenWidth, int screenHeight) {
        // Bounds come from the current layout of the working copy; an id not in that list is
        // ignored.
        Element element = elements(screenWidth, screenHeight).stream()
                .filter(candidate -> candidate.id().equals(id))
                .findFirst()
                .orElse(null);
        if (element == null) {
            return;
        }
        if (STATUS.equals(id)) {
            HudPlacementMath.move(working.hud, element.bounds(), requestedX, requestedY, screenWidth, screenHeight);
        }
    }

    @Override
    public void scale(String id, double wheelAmount) {
        if (STATUS.equals(id)) {
            HudPlacementMath.scale(working.hud, wheelAmount);
        }
    }

    @Override
    public void toggleVisibility(String id) {
        if (STATUS.equals(id)) {
            working.hud.setEnabled(!working.hud.enabled());
        }
    }

    @Override
    public void reset() {
        // Restores position and scale only; the enabled state is left as edited.
        working.hud.x = 0.02F;
        working.hud.y = 0.06F;
        working.hud.scale = 1.0F;
    }

    @Override
    public void save() {
        // The manager keeps its own statistics and event log over the ones in the copy, and the
        // controller receives the normalized stored config, not the working copy. If the write
        // fails the exception propagates and the controller is not updated.
        configManager.save(working);
        controller.applyConfig(configManager.get());
    }

    private static HudBounds toBounds(KoksMinerHud.Bounds bounds) {
        return new HudBounds(bounds.x(), bounds.y(), bounds.width(), bounds.height());
    }
}
