/*
 * Notification kinds, each carrying an ARGB accent color and the default lifetime in milliseconds
 * that NotificationCenter.push uses when no duration is given.
 */
package pl.normevia.koksminer.client.notification;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public enum NotificationType {
    INFO(0xFF9BA9BC, 4000L),
    SUCCESS(0xFFFED107, 4000L),
    /**
     * Warnings and errors stay longer, 7 and 9 seconds against 4.
     */
    WARNING(0xFFFFA928, 7000L),
    ERROR(0xFFFF637D, 9000L);

    private final int color;
    private final long durationMs;

    NotificationType(int color, long durationMs) {
        this.color = color;
        this.durationMs = durationMs;
    }

    public int color() {
        return color;
    }

    public long durationMs() {
        return durationMs;
    }
}
