/*
 * Keeps notifications newest first. push adds each one to the front stamped with monotonicMs and
 * trims the oldest beyond 24. visible drops expired entries and returns at most the five newest as
 * an unmodifiable list. nowMs should come from monotonicMs so it matches the creation stamps.
 */
package pl.normevia.koksminer.client.notification;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;

@Environment(EnvType.CLIENT)
public final class NotificationCenter {
    public static final int MAX_VISIBLE = 5;
    private static final int MAX_QUEUED = 24;

    private final Deque<HudNotification> notifications = new ArrayDeque<>();

    public void push(NotificationType type, class_2561 title, class_2561 message) {
        push(type, title, message, type.durationMs());
    }

    public void push(NotificationType type, class_2561 title, class_2561 message, long durationMs) {
        notifications.addFirst(new HudNotification(type, title, message, monotonicMs(), durationMs));
        // Removing from the tail discards the oldest, keeping the newest 24.
        while (notifications.size() > MAX_QUEUED) {
            notifications.removeLast();
        }
    }

    public List<HudNotification> visible(long nowMs) {
        // Expired entries leave only here or on overflow.
        notifications.removeIf(notification -> notification.isExpired(nowMs));
        List<HudNotification> visible = new ArrayList<>(MAX_VISIBLE);
        int count = 0;
        for (HudNotification notification : notifications) {
            // count++ is checked before add, so the loop stops after MAX_VISIBLE entries.
            if (count++ >= MAX_VISIBLE) {
                break;
            }
            visible.add(notification);
        }
        return List.copyOf(visible);
    }

    public void clear() {
        notifications.clear();
    }

    /**
     * Based on nanoTime, so it ignores wall-clock changes but means something only as a
     * difference.
     */
    public static long monotonicMs() {
        return System.nanoTime() / 1_000_000L;
    }
}
