package pl.normevia.kokslib.config;

import pl.normevia.koksminer.config.HudVisibility;

/**
 * Stand-in for the shared library's HUD placement: visibility, position as fractions (0..1) of the
 * free screen space, and scale. Gson binds the public fields of subclasses.
 */
public class KoksHudPlacement {
    public HudVisibility visibility;
    public float x;
    public float y;
    public float scale;

    public KoksHudPlacement(HudVisibility visibility, float x, float y, float scale) {
        this.visibility = visibility;
        this.x = x;
        this.y = y;
        this.scale = scale;
    }

    public KoksHudPlacement copy() {
        return new KoksHudPlacement(visibility, x, y, scale);
    }

    /** Null visibility becomes ON; x and y are clamped to 0..1 (0 when not finite), scale to 0.5..2.0 (1 when not finite). */
    public void normalize() {
        if (visibility == null) {
            visibility = HudVisibility.ON;
        }
        x = Float.isFinite(x) ? Math.clamp(x, 0.0F, 1.0F) : 0.0F;
        y = Float.isFinite(y) ? Math.clamp(y, 0.0F, 1.0F) : 0.0F;
        scale = Float.isFinite(scale) ? Math.clamp(scale, 0.5F, 2.0F) : 1.0F;
    }

    /** Shown unless the visibility is OFF. */
    public boolean enabled() {
        return visibility != HudVisibility.OFF;
    }

    public void setEnabled(boolean enabled) {
        visibility = enabled ? HudVisibility.ON : HudVisibility.OFF;
    }
}
