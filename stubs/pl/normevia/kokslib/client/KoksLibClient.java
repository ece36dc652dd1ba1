package pl.normevia.kokslib.client;

import pl.normevia.kokslib.client.hud.KoksHudManager;
import pl.normevia.koksminer.client.notification.NotificationCenter;

/**
 * Stand-in for the shared library's client entry: one texts service, one preferences holder, one
 * notification center and one HUD manager for every mod in the client.
 */
public final class KoksLibClient {
    private static final KoksPreferences PREFERENCES = new KoksPreferences();
    private static final KoksTexts TEXTS = new KoksTexts(PREFERENCES);
    private static final NotificationCenter NOTIFICATIONS = new NotificationCenter();
    private static final KoksHudManager HUD_MANAGER = new KoksHudManager();

    private KoksLibClient() {
    }

    public static KoksTexts texts() {
        return TEXTS;
    }

    public static KoksPreferences preferences() {
        return PREFERENCES;
    }

    public static NotificationCenter notifications() {
        return NOTIFICATIONS;
    }

    public static KoksHudManager hudManager() {
        return HUD_MANAGER;
    }
}
