/*
 * Loads small JSON snippets written to a temporary folder and checks how old fields are carried
 * into the current ones: a missing dropIntervalMs is taken from the first per-rule intervalMs that
 * reads as a valid value, even from a disabled rule, but a present dropIntervalMs is kept. HUD
 * visibility given as auto or as something unreadable, or an unreadable enabled flag, loads as ON.
 * A movement enabled flag that cannot be read counts as true.
 */
package pl.normevia.koksminer.config;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The legacy steps the old-layout start (LegacyConfigAndTextsJobTest) does not reach. */
class KoksMinerConfigFileTest {
    @TempDir
    Path folder;

    private KoksMinerConfig load(String json) throws IOException {
        Path file = folder.resolve("koksminer.json");
        Files.writeString(file, json);
        KoksMinerConfigFile.LoadResult loaded = new KoksMinerConfigFile(file).load();
        // Every snippet must load with no failure reported, so each value checked is what the
        // loader read from it.
        assertEquals(null, loaded.failure());
        return loaded.config();
    }

    @Test
    void dropIntervalFallsBackToADisabledRuleAndNeverOverwritesTheNewField() throws IOException {
        // Both rules are disabled, yet the first one's 5 000 ms is taken.
        assertEquals(5_000L, load("{\"dropRules\":{\"1\":{\"enabled\":false,\"intervalMs\":5000},"
                + "\"2\":{\"enabled\":false,\"intervalMs\":8000}}}").dropIntervalMs);
        // -1 and a string are skipped, so the third rule's 8 000 ms is used.
        assertEquals(8_000L, load("{\"dropRules\":{\"1\":{\"intervalMs\":-1},\"2\":{\"intervalMs\":\"x\"},"
                + "\"3\":{\"intervalMs\":8000}}}").dropIntervalMs);
        // An existing dropIntervalMs of 2 000 ms wins over the rule's 5 000 ms.
        assertEquals(2_000L, load("{\"dropIntervalMs\":2000,\"dropRules\":{\"1\":{\"intervalMs\":5000}}}").dropIntervalMs);
    }

    @Test
    void hudAutoOrUnreadableVisibilityBecomesOnAndUnreadableMovementEnabledCountsAsTrue() throws IOException {
        // An enabled flag of false alongside visibility auto still gives ON.
        assertEquals(HudVisibility.ON, load("{\"hud\":{\"enabled\":false,\"visibility\":\"auto\"}}").hud.visibility);
        assertEquals(HudVisibility.ON, load("{\"hud\":{\"visibility\":{}}}").hud.visibility);
        assertEquals(HudVisibility.ON, load("{\"hud\":{\"enabled\":[]}}").hud.visibility);
        assertEquals(MovementPatternType.SERPENTINE, load("{\"movement\":{\"enabled\":{},\"pattern\":\"SERPENTINE\"}}").movement.pattern);
        // With enabled true, a pattern written as lower-case static still loads as SERPENTINE.
        assertEquals(MovementPatternType.SERPENTINE, load("{\"movement\":{\"enabled\":true,\"pattern\":\"static\"}}").movement.pattern);
    }
}
