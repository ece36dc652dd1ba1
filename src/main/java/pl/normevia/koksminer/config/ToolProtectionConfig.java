package pl.normevia.koksminer.config;

/** Stops the automation when the held tool reaches the remaining durability limit. */
public final class ToolProtectionConfig {
    public boolean enabled = true;
    public int remainingDurability = 10;

    public ToolProtectionConfig copy() {
        ToolProtectionConfig copy = new ToolProtectionConfig();
        copy.enabled = enabled;
        copy.remainingDurability = remainingDurability;
        return copy;
    }

    /** The limit is at least 1, so a protected tool never breaks. */
    public void normalize() {
        remainingDurability = Math.max(1, remainingDurability);
    }
}
