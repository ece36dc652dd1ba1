/*
 * Loads and saves the main configuration through a shared JSON store, and supplies that store with
 * a hook that rewrites legacy keys in the raw JSON object. The constructor hands the store the
 * config type, a default factory, KoksMinerConfig::normalize and prepareRawJson. prepareRawJson
 * runs three migrations in a fixed order: a drop interval taken from per-slot rules, the HUD
 * enabled flag turned into a visibility name, and the movement enabled flag turned into a pattern
 * name. load repackages the store's result, and save passes the store a separate object rather
 * than the caller's.
 */
package pl.normevia.koksminer.config;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.file.Path;
import java.time.Clock;
import java.util.Map;

import pl.normevia.kokslib.config.JsonConfigStore;

public final class KoksMinerConfigFile {

    private final JsonConfigStore<KoksMinerConfig> store;

    public KoksMinerConfigFile(Path path) {
        // The public constructor fixes the clock to the system UTC clock; the package-private one
        // lets any Clock reach the store.
        this(path, Clock.systemUTC());
    }

    KoksMinerConfigFile(Path path, Clock clock) {
        // Each hook is passed as a method reference; prepareRawJson edits the JsonObject it is
        // given in place and returns nothing.
        this.store = new JsonConfigStore<>(
                path,
                KoksMinerConfig.class,
                KoksMinerConfig::new,
                KoksMinerConfig::normalize,
                KoksMinerConfigFile::prepareRawJson,
                clock);
    }

    public LoadResult load() {
        JsonConfigStore.LoadResult<KoksMinerConfig> loaded = store.load();
        // Copies the three parts of the store's result into this class's record, so callers need
        // no store types.
        return new LoadResult(loaded.value(), loaded.brokenBackup(), loaded.failure());
    }

    public void save(KoksMinerConfig config) throws IOException {
        // A null argument saves a default config; otherwise the store receives config.copy()
        // rather than the caller's object.
        KoksMinerConfig safeConfig = config == null ? new KoksMinerConfig() : config.copy();
        store.save(safeConfig);
    }

    public Path path() {
        return store.path();
    }

    /**
     * brokenBackup and failure come straight from the store's load result; recoveredFromFailure
     * looks only at failure, not at brokenBackup.
     */
    public record LoadResult(KoksMinerConfig config, Path brokenBackup, Exception failure) {
        public boolean recoveredFromFailure() {
            return failure != null;
        }
    }

    /**
     * Each migration returns early when its key is missing or is not an object. A current file
     * therefore changes at most by having AUTO mapped to ON and leftover enabled keys removed.
     */
    private static void prepareRawJson(JsonObject root) {
        migrateLegacyDropInterval(root);
        migrateLegacyHudVisibility(root);
        migrateLegacyMovement(root);
    }

    /**
     * Fills in a top-level dropIntervalMs from the per-slot dropRules only when that key is
     * absent. The first enabled rule with a positive intervalMs wins, and a missing enabled counts
     * as enabled; failing that, the first positive interval seen is used. Example: rule 0
     * {intervalMs 5000, enabled false} and rule 3 {intervalMs 20000} give 20000; if rule 3 were
     * also disabled, the result would be 5000.
     */
    private static void migrateLegacyDropInterval(JsonObject root) {
        if (root == null || root.has("dropIntervalMs")) return;
        JsonElement rulesElement = root.get("dropRules");
        if (rulesElement == null || !rulesElement.isJsonObject()) return;
        Long migratedInterval = null;
        for (Map.Entry<String, JsonElement> entry : rulesElement.getAsJsonObject().entrySet()) {
            // Non-object rules and rules without a positive interval are skipped and never become
            // the fallback.
            if (!entry.getValue().isJsonObject()) continue;
            JsonObject rule = entry.getValue().getAsJsonObject();
            Long intervalMs = positiveLong(rule.get("intervalMs"));
            if (intervalMs == null) continue;
            if (migratedInterval == null) migratedInterval = intervalMs;
            boolean enabled = !rule.has("enabled") || rule.get("enabled").getAsBoolean();
            if (enabled) {
                root.addProperty("dropIntervalMs", intervalMs);
                return;
            }
        }
        if (migratedInterval != null) root.addProperty("dropIntervalMs", migratedInterval);
    }

    /**
     * Turns a legacy boolean hud.enabled into a visibility name when visibility is missing, then
     * maps AUTO in any case to ON. An unreadable enabled counts as true, and an unreadable
     * visibility becomes ON. The enabled key is removed whenever hud is an object, even if
     * visibility was already present.
     */
    private static void migrateLegacyHudVisibility(JsonObject root) {
        if (root == null) return;
        JsonElement hudElement = root.get("hud");
        if (hudElement == null || !hudElement.isJsonObject()) return;
        JsonObject hud = hudElement.getAsJsonObject();
        if (!hud.has("visibility") && hud.has("enabled")) {
            boolean enabled;
            try {
                enabled = hud.get("enabled").getAsBoolean();
            } catch (RuntimeException ignored) {
                enabled = true;
            }
            hud.addProperty("visibility",
                    (enabled ? HudVisibility.ON : HudVisibility.OFF).name());
        }
        if (hud.has("visibility")) {
            try {
                if (HudVisibility.AUTO.name().equalsIgnoreCase(
                        hud.get("visibility").getAsString())) {
                    hud.addProperty("visibility", HudVisibility.ON.name());
                }
            } catch (RuntimeException ignored) {
                hud.addProperty("visibility", HudVisibility.ON.name());
            }
        }
        hud.remove("enabled");
    }

    /**
     * Migrates the top-level movement object and the movement of every profile entry that is
     * itself an object; other entries are left as they are.
     */
    private static void migrateLegacyMovement(JsonObject root) {
        if (root == null) return;
        migrateMovementObject(root.get("movement"));
        JsonElement profilesElement = root.get("profiles");
        if (profilesElement == null || !profilesElement.isJsonObject()) return;
        for (Map.Entry<String, JsonElement> profileEntry : profilesElement.getAsJsonObject().entrySet()) {
            JsonElement profileElement = profileEntry.getValue();
            if (profileElement == null || !profileElement.isJsonObject()) continue;
            migrateMovementObject(profileElement.getAsJsonObject().get("movement"));
        }
    }

    /**
     * KoksMinerProfileFile.load also calls this for version 1 profiles. A false enabled forces
     * STATIC. Otherwise any pattern that is not exactly SERPENTINE or STATIC becomes SERPENTINE;
     * the match is case-sensitive, and a missing or unreadable pattern counts as neither. Example:
     * {enabled false, pattern SERPENTINE} becomes {pattern STATIC}, and {pattern serpentine}
     * becomes {pattern SERPENTINE}.
     */
    static void migrateMovementObject(JsonElement movementElement) {
        if (movementElement == null || !movementElement.isJsonObject()) return;
        JsonObject movement = movementElement.getAsJsonObject();
        boolean enabled = true;
        if (movement.has("enabled")) {
            try {
                enabled = movement.get("enabled").getAsBoolean();
            } catch (RuntimeException ignored) {
            }
        }
        String pattern = null;
        if (movement.has("pattern")) {
            try {
                pattern = movement.get("pattern").getAsString();
            } catch (RuntimeException ignored) {
            }
        }
        if (!enabled) {
            movement.addProperty("pattern", MovementPatternType.STATIC.name());
        } else if (!MovementPatternType.SERPENTINE.name().equals(pattern)
                && !MovementPatternType.STATIC.name().equals(pattern)) {
            movement.addProperty("pattern", MovementPatternType.SERPENTINE.name());
        }
        // After this removal, pattern is the only place that records whether movement is on or
        // off.
        movement.remove("enabled");
    }

    /**
     * Returns null for a missing element, a value of zero or less, or anything getAsLong cannot
     * read. A null element maps to -1, so it takes the same path as a non-positive number.
     */
    private static Long positiveLong(JsonElement element) {
        try {
            long value = element == null ? -1L : element.getAsLong();
            return value > 0L ? value : null;
        } catch (RuntimeException ignored) {
            return null;
        }
    }
}
