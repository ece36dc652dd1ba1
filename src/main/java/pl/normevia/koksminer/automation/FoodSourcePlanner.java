/*
 * Chooses a food source in a fixed priority: safe off-hand food first, then a hotbar slot in 0..8.
 * Otherwise it returns NONE; a slot of -1 or 9 falls through to NONE with slot -1.
 */
package pl.normevia.koksminer.automation;

public final class FoodSourcePlanner {
    private FoodSourcePlanner() {}

    public static Choice choose(boolean safeOffHandFood, int bestHotbarSlot) {
        if (safeOffHandFood) return new Choice(Source.OFF_HAND, -1);
        if (bestHotbarSlot >= 0 && bestHotbarSlot < 9) return new Choice(Source.HOTBAR, bestHotbarSlot);
        return new Choice(Source.NONE, -1);
    }

    public enum Source { OFF_HAND, HOTBAR, NONE }

    public record Choice(Source source, int hotbarSlot) {
        public boolean available() { return source != Source.NONE; }
    }
}
