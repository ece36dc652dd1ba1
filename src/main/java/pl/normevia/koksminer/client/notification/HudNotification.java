/*
 * Immutable notification stamped with a monotonic creation time, which its methods compare against
 * durationMs.
 */
package pl.normevia.koksminer.client.notification;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;

@Environment(EnvType.CLIENT)
public record HudNotification(
        NotificationType type,
        class_2561 title,
        class_2561 message,
        long createdAtMs,
        long durationMs
) {
    /**
     * Share of life used, clamped to 0..1; created at 1000 with a duration of 4000, time 3000
     * gives 0.5.
     */
    public double lifeProgress(long nowMs) {
        return Math.clamp((double) (nowMs - createdAtMs) / durationMs, 0.0, 1.0);
    }

    public boolean isExpired(long nowMs) {
        return nowMs - createdAtMs >= durationMs;
    }
}
