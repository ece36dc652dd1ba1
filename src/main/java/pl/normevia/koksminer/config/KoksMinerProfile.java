/*
 * Holds a named, identified snapshot of the mining, movement, command, drop, auto-eat and
 * tool-protection settings, which can be taken from a KoksMinerConfig and written back to one.
 * capture and applyTo move every setting in both directions through each nested object's copy()
 * and fresh list and map instances, so profile and config never share those containers. normalize
 * repairs every field and runs at the end of capture, at the start of applyTo, and in both factory
 * methods.
 */
package pl.normevia.koksminer.config;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

public final class KoksMinerProfile {

    public static final String DEFAULT_NAME = "Default";
    public static final int MAX_NAME_LENGTH = 48;

    /**
     * Each new profile gets a random UUID; copy keeps it, while copyWithNewIdentity replaces it.
     */
    public String id = UUID.randomUUID().toString();
    public String name = DEFAULT_NAME;

    public boolean miningEnabled = true;
    public MovementConfig movement = new MovementConfig();
    public boolean commandsEnabled = false;
    public List<ScheduledCommand> commands = new ArrayList<>();
    public boolean dropsEnabled = false;
    public long dropIntervalMs = 60_000L;
    /**
     * Keys are slot indices; normalize keeps only slots 0 to 35 and preserves insertion order.
     */
    public Map<Integer, DropRule> dropRules = new LinkedHashMap<>();
    public AutoEatConfig autoEat = new AutoEatConfig();
    public ToolProtectionConfig toolProtection = new ToolProtectionConfig();

    /**
     * The name is set before capture, so its normalize call already turns a null or blank name
     * into Default.
     */
    public static KoksMinerProfile fromConfig(KoksMinerConfig config, String name) {
        KoksMinerProfile profile = new KoksMinerProfile();
        profile.name = name;
        profile.capture(config);
        profile.normalize();
        return profile;
    }

    public void capture(KoksMinerConfig config) {
        this.miningEnabled = config.miningEnabled;
        this.movement = config.movement.copy();
        this.commandsEnabled = config.commandsEnabled;
        this.commands = config.commands.stream()
                .map(ScheduledCommand::copy)
                .collect(Collectors.toCollection(ArrayList::new));
        this.dropsEnabled = config.dropsEnabled;
        this.dropIntervalMs = config.dropIntervalMs;
        this.dropRules = new LinkedHashMap<>();
        config.dropRules.forEach((slot, rule) -> this.dropRules.put(slot, rule.copy()));
        this.autoEat = config.autoEat.copy();
        this.toolProtection = config.toolProtection.copy();
        normalize();
    }

    /**
     * Normalizes this profile first, so the config receives in-range values; config fields not
     * assigned here keep their values.
     */
    public void applyTo(KoksMinerConfig config) {
        normalize();
        config.miningEnabled = miningEnabled;
        config.movement = movement.copy();
        config.commandsEnabled = commandsEnabled;
        config.commands = commands.stream()
                .map(ScheduledCommand::copy)
                .collect(Collectors.toCollection(ArrayList::new));
        config.dropsEnabled = dropsEnabled;
        config.dropIntervalMs = dropIntervalMs;
        config.dropRules = new LinkedHashMap<>();
        dropRules.forEach((slot, rule) -> config.dropRules.put(slot, rule.copy()));
        config.autoEat = autoEat.copy();
        config.toolProtection = toolProtection.copy();
    }

    /**
     * Keeps both id and name; nested objects come from their own copy methods, and the lists and
     * maps are new instances.
     */
    public KoksMinerProfile copy() {
        KoksMinerProfile copy = new KoksMinerProfile();
        copy.id = id;
        copy.name = name;
        copy.miningEnabled = miningEnabled;
        copy.movement = movement.copy();
        copy.commandsEnabled = commandsEnabled;
        copy.commands = commands.stream().map(ScheduledCommand::copy).collect(Collectors.toCollection(ArrayList::new));
        copy.dropsEnabled = dropsEnabled;
        copy.dropIntervalMs = dropIntervalMs;
        copy.dropRules = new LinkedHashMap<>();
        dropRules.forEach((slot, rule) -> copy.dropRules.put(slot, rule.copy()));
        copy.autoEat = autoEat.copy();
        copy.toolProtection = toolProtection.copy();
        return copy;
    }

    public KoksMinerProfile copyWithNewIdentity(String replacementName) {
        KoksMinerProfile copy = copy();
        copy.id = UUID.randomUUID().toString();
        copy.name = replacementName;
        copy.normalize();
        return copy;
    }

    /**
     * Replaces any null nested object or collection with a default, removes null commands and
     * normalizes each child. dropIntervalMs is clamped to 1,000 through 2,592,000,000 ms, so 500
     * becomes 1,000.
     */
    public void normalize() {
        id = normalizedId(id);
        name = normalizedName(name);
        if (movement == null) movement = new MovementConfig();
        movement.normalize();
        if (commands == null) commands = new ArrayList<>();
        commands.removeIf(command -> command == null);
        commands.forEach(ScheduledCommand::normalize);
        dropIntervalMs = Math.clamp(dropIntervalMs, 1_000L, 2_592_000_000L);
        if (dropRules == null) dropRules = new LinkedHashMap<>();
        // Builds a new map rather than removing entries in place; an entry with a null or
        // out-of-range slot, such as 36 or -1, or with a null rule is dropped.
        Map<Integer, DropRule> normalized = new LinkedHashMap<>();
        dropRules.forEach((slot, rule) -> {
            if (slot == null || slot < 0 || slot >= 36 || rule == null) return;
            rule.normalize();
            normalized.put(slot, rule);
        });
        dropRules = normalized;
        if (autoEat == null) autoEat = new AutoEatConfig();
        autoEat.normalize();
        if (toolProtection == null) toolProtection = new ToolProtectionConfig();
        toolProtection.normalize();
    }

    /**
     * A null, blank or non-UUID id is replaced by a fresh random one. A valid id is re-rendered by
     * UUID.toString, which writes lowercase hex, so an uppercase id comes back in lowercase.
     */
    private static String normalizedId(String id) {
        try {
            return UUID.fromString(id == null ? "" : id.strip()).toString();
        } catch (IllegalArgumentException ignored) {
            return UUID.randomUUID().toString();
        }
    }

    /**
     * Line breaks become spaces and the result is stripped; a blank result gives Default. Names
     * over 48 characters are cut to 48 with trailing spaces removed, so 47 letters, a space and
     * two more letters become just the 47 letters.
     */
    private static String normalizedName(String name) {
        String normalized = name == null ? "" : name.replace('\r', ' ').replace('\n', ' ').strip();
        if (normalized.isBlank()) normalized = DEFAULT_NAME;
        if (normalized.length() > MAX_NAME_LENGTH) {
            normalized = normalized.substring(0, MAX_NAME_LENGTH).stripTrailing();
        }
        return normalized.isBlank() ? DEFAULT_NAME : normalized;
    }
}
