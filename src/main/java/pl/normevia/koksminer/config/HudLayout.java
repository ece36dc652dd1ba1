/*
 * HUD placement that defaults to visible at position (0.02, 0.06) with scale 1.0. copy clones all
 * four fields, and normalize turns a null or AUTO visibility into ON before the base-class
 * normalize runs.
 */
package pl.normevia.koksminer.config;

import pl.normevia.kokslib.config.KoksHudPlacement;

public final class HudLayout extends KoksHudPlacement {
    public HudLayout() { super(HudVisibility.ON, 0.02f, 0.06f, 1.0f); }
    @Override public HudLayout copy() {
        HudLayout copy = new HudLayout();
        copy.visibility = visibility;
        copy.x = x;
        copy.y = y;
        copy.scale = scale;
        return copy;
    }
    @Override public void normalize() { if (visibility == null || visibility == HudVisibility.AUTO) visibility = HudVisibility.ON; super.normalize(); }
}
