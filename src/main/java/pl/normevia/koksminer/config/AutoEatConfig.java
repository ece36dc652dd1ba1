/*
 * Auto-eat settings with a field-by-field copy; normalize clamps the hunger threshold into 1 to
 * 19, so 0 becomes 1 and 25 becomes 19.
 */
package pl.normevia.koksminer.config;

/** Ustawienia automatycznego jedzenia. */
public final class AutoEatConfig {
    public boolean enabled;
    public int hungerThreshold = 5;

    public AutoEatConfig copy() {
        AutoEatConfig copy = new AutoEatConfig();
        copy.enabled = enabled;
        copy.hungerThreshold = hungerThreshold;
        return copy;
    }

    public void normalize() {
        hungerThreshold = Math.clamp(hungerThreshold, 1, 19);
    }
}
