package pl.normevia.kokslib.client;

import pl.normevia.kokslib.config.KoksHudPlacement;
import pl.normevia.kokslib.config.KoksLanguage;
import pl.normevia.koksminer.config.HudVisibility;

/**
 * Stand-in for the shared library's preferences: the language and the notification placement,
 * held in memory. A mod's older own setting is adopted only while no value is held yet.
 */
public final class KoksPreferences {
    private KoksLanguage language;
    private KoksHudPlacement notifications;

    public void adoptLegacyLanguage(KoksLanguage legacy) {
        if (language == null) {
            language = legacy == null ? KoksLanguage.AUTO : legacy;
        }
    }

    /** Adopts a legacy notification layout: shown (ON) or OFF, position and scale, normalized. */
    public void adoptLegacyNotifications(boolean enabled, float x, float y, float scale) {
        if (notifications == null) {
            notifications = new KoksHudPlacement(enabled ? HudVisibility.ON : HudVisibility.OFF, x, y, scale);
            notifications.normalize();
        }
    }

    /** The chosen language; AUTO while none is held. */
    public KoksLanguage language() {
        return language == null ? KoksLanguage.AUTO : language;
    }

    /** Host: sets the language, as the library's own settings screen would. */
    public void setLanguage(KoksLanguage language) {
        this.language = language;
    }

    /** The notification placement, or null while none is held. */
    public KoksHudPlacement notificationPlacement() {
        return notifications;
    }
}
