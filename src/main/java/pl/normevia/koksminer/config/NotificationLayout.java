/*
 * Defaults to visibility ON at 0.72, 0.08 with scale 1.0 and adds an enabled flag that copy
 * carries over; normalize only applies the parent's rules.
 */
package pl.normevia.koksminer.config;

import pl.normevia.kokslib.config.KoksHudPlacement;

@Deprecated
public final class NotificationLayout extends KoksHudPlacement {
    public boolean enabled = true;

    public NotificationLayout() {
        super(HudVisibility.ON, 0.72F, 0.08F, 1.0F);
    }

    @Override
    public NotificationLayout copy() {
        NotificationLayout copy = new NotificationLayout();
        copy.enabled = enabled;
        copy.x = x;
        copy.y = y;
        copy.scale = scale;
        return copy;
    }

    @Override
    public void normalize() {
        super.normalize();
    }
}
