package pl.normevia.kokslib.client.hud;

import pl.normevia.kokslib.config.KoksHudPlacement;

/** Stand-in for the shared library's placement math, the same as the mod's own HUD editor uses. */
public final class HudPlacementMath {
    /** One wheel notch; it matches the 1/20 grid scales are snapped to. */
    private static final float SCALE_STEP = 0.05F;

    private HudPlacementMath() {
    }

    /**
     * Stores the requested top-left corner as fractions of the free space (screen minus element
     * size), clamped to 0..1; with no free space the fraction is 0.
     */
    public static void move(KoksHudPlacement placement, HudBounds bounds, double requestedX, double requestedY,
            int screenWidth, int screenHeight) {
        int maxX = Math.max(0, screenWidth - bounds.width());
        int maxY = Math.max(0, screenHeight - bounds.height());
        placement.x = maxX == 0 ? 0.0F : (float) (Math.clamp(requestedX, 0.0D, maxX) / maxX);
        placement.y = maxY == 0 ? 0.0F : (float) (Math.clamp(requestedY, 0.0D, maxY) / maxY);
    }

    /**
     * Only the sign of the wheel amount counts: one step up or down, clamped to 0.5-2.0, snapped to
     * 1/20, then normalized. A zero amount changes nothing.
     */
    public static void scale(KoksHudPlacement placement, double wheelAmount) {
        if (wheelAmount == 0.0D) {
            return;
        }
        float delta = wheelAmount > 0 ? SCALE_STEP : -SCALE_STEP;
        placement.scale = Math.round(Math.clamp(placement.scale + delta, 0.5F, 2.0F) * 20.0F) / 20.0F;
        placement.normalize();
    }
}
