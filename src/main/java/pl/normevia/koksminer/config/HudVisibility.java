/*
 * Three HUD modes; next cycles ON, AUTO, OFF.
 */
package pl.normevia.koksminer.config;

public enum HudVisibility {
    ON,
    AUTO,
    OFF;

    public HudVisibility next() {
        HudVisibility[] values = values();
        // The modulo wraps OFF back to ON.
        return values[(ordinal() + 1) % values.length];
    }
}
