/*
 * Covers the config file and profiles through four tests that run in @Order and share one client.
 * start() runs the entrypoint only once per JVM, so only the first test sees a start with no
 * config file. Each later test works on the file and the manager state that the earlier ones left
 * behind. The tests cover defaults and a save read back by a new manager, export file naming,
 * import limits and moves, and a server-assigned profile with a write that fails.
 */
package pl.normevia.koksminer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import pl.normevia.koksminer.client.KoksMinerClient;
import pl.normevia.koksminer.client.config.ConfigManager;
import pl.normevia.koksminer.config.KoksMinerConfig;
import pl.normevia.koksminer.config.KoksMinerProfile;
import pl.normevia.koksminer.config.KoksMinerProfileFile;
import pl.normevia.koksminer.config.MovementPatternType;

/** The config file and the profiles, from a first start with no config file. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ConfigJobsTest {

    /**
     * Also used by StatisticsJobsTest. Gson throws if the file is not valid JSON or its top level
     * is not an object.
     */
    static JsonObject read(Path file) throws IOException {
        return JsonParser.parseString(Files.readString(file)).getAsJsonObject();
    }

    /**
     * start() is idempotent, so every test gets the same manager.
     */
    private static ConfigManager manager() {
        TestGame.start();
        return KoksMinerClient.getConfigManager();
    }

    @Test
    @Order(1)
    void firstStartWritesDefaultsAndASavedEditIsReadOnTheNextStart() throws IOException {
        ConfigManager manager = manager();
        JsonObject written = read(TestGame.configFile());
        assertEquals(60_000L, written.get("dropIntervalMs").getAsLong());
        assertEquals("SERPENTINE", written.getAsJsonObject("movement").get("pattern").getAsString());
        assertEquals(KoksMinerConfig.DEFAULT_PROFILE_ID, written.get("activeProfileId").getAsString());

        // The count is recorded on the live config before the snapshot is taken. The edit then
        // sets 999, which lets the check at the end tell live statistics from edited ones.
        manager.get().statistics.recordBlocksMined(3L);
        KoksMinerConfig edit = manager.snapshot();
        edit.dropIntervalMs = 123_000L;
        edit.movement.pattern = MovementPatternType.STATIC;
        edit.statistics.blocksMined = 999L;
        manager.save(edit);

        // The next start loads the file the same way.
        KoksMinerConfig next = new ConfigManager(KoksMinerClient.LOGGER).get();
        // A second manager reads the file fresh. Its default profile also carries STATIC, so the
        // saved settings reach the active profile entry as well.
        assertEquals(123_000L, next.dropIntervalMs);
        assertEquals(MovementPatternType.STATIC, next.movement.pattern);
        assertEquals(MovementPatternType.STATIC, next.profiles.get(KoksMinerConfig.DEFAULT_PROFILE_ID).movement.pattern);
        assertEquals(3L, next.statistics.blocksMined, "an edited copy does not overwrite the statistics");
    }

    @Test
    @Order(2)
    void exportNamesFilesBySlugWithNumberedRepeats() throws IOException {
        ConfigManager manager = manager();
        // The name "My Profile #1" becomes the slug "my-profile-1": lower case, with the space and
        // " #" each turned into a single hyphen.
        KoksMinerProfile profile = KoksMinerProfile.fromConfig(manager.get(), "My Profile #1");
        Path first = manager.exportProfile(profile);
        assertEquals(manager.getProfileDirectory().resolve("export/my-profile-1.json"), first);
        // Each repeat export of the same name adds "-2", then "-3", before ".json" instead of
        // overwriting the earlier file.
        assertEquals("my-profile-1-2.json", manager.exportProfile(profile).getFileName().toString());
        assertEquals("my-profile-1-3.json", manager.exportProfile(profile).getFileName().toString());
        // A name with no usable characters falls back to "profile.json".
        assertEquals("profile.json", manager.exportProfile(KoksMinerProfile.fromConfig(manager.get(), "!!!"))
                .getFileName().toString());
        // The file keeps the display name, not the slug.
        assertEquals("My Profile #1", KoksMinerProfileFile.load(first).name);
    }

    @Test
    @Order(3)
    void importReadsAtMost64FilesMovesThemToProcessedAndLeavesBrokenOnes() throws IOException {
        ConfigManager manager = manager();
        Path importDir = Files.createDirectories(manager.getProfileDirectory().resolve("import"));
        Path processed = Files.createDirectories(manager.getProfileDirectory().resolve("processed"));
        // Because processed already holds a p01.json, moving the imported p01 must pick the free
        // name p01-2.json (checked below).
        Files.writeString(processed.resolve("p01.json"), "{}");
        // p01 uses formatVersion 1 with movement disabled and a fixed id. The asserts show it is
        // imported with a new id, a " (import)" suffix and the STATIC pattern.
        Files.writeString(importDir.resolve("p01.json"), "{\"format\":\"koksminer-profile\",\"formatVersion\":1,"
                + "\"profile\":{\"id\":\"11111111-1111-1111-1111-111111111111\",\"name\":\"Old\",\"movement\":{\"enabled\":false}}}");
        // Together with p01 this gives 70 valid files, p01 to p70, named so that name order is
        // number order.
        for (int i = 2; i <= 70; i++) {
            Files.writeString(importDir.resolve(String.format("p%02d.json", i)),
                    "{\"format\":\"koksminer-profile\",\"formatVersion\":3,\"profile\":{\"name\":\"P" + i + "\"}}");
        }
        Files.writeString(importDir.resolve("broken.json"), "{\"format\":\"koksminer-profile\",");
        Files.writeString(importDir.resolve("foreign.json"), "{\"format\":\"other\",\"formatVersion\":3,\"profile\":{}}");
        // Padded to MAX_FILE_SIZE spaces plus "{}", this file exceeds the limit by two bytes
        // although it is valid JSON.
        Files.writeString(importDir.resolve("huge.json"), " ".repeat((int) KoksMinerProfileFile.MAX_FILE_SIZE) + "{}");

        // Files are taken in name order: p01 is first and p64 is last at index 63. The rejected
        // files and p65 to p70 stay in import.
        List<KoksMinerProfile> imported = manager.readImportProfiles(KoksMinerConfig.MAX_PROFILES);
        assertEquals(64, imported.size());
        assertEquals("Old (import)", imported.get(0).name);
        assertNotEquals("11111111-1111-1111-1111-111111111111", imported.get(0).id);
        assertEquals(MovementPatternType.STATIC, imported.get(0).movement.pattern);
        assertEquals("P64 (import)", imported.get(63).name);
        assertTrue(Files.exists(processed.resolve("p01-2.json")));
        assertTrue(Files.exists(processed.resolve("p64.json")));
        // Names are sorted because Files.list gives no defined order.
        assertEquals(List.of("broken.json", "foreign.json", "huge.json", "p65.json", "p66.json", "p67.json",
                "p68.json", "p69.json", "p70.json"), names(importDir));

        // A smaller limit, the room left for profiles, moves no file past it.
        assertEquals(2, manager.readImportProfiles(2).size());
        // The limit of 2 takes only p65 and p66 and moves only those two.
        assertEquals(List.of("broken.json", "foreign.json", "huge.json", "p67.json", "p68.json", "p69.json",
                "p70.json"), names(importDir));
        // The four valid files left (p67 to p70) come in. The broken, foreign and oversized files
        // stay in place after every call.
        assertEquals(4, manager.readImportProfiles(KoksMinerConfig.MAX_PROFILES).size());
        assertEquals(List.of("broken.json", "foreign.json", "huge.json"), names(importDir));
    }

    @Test
    @Order(4)
    void serverProfileIsActivatedOnJoinAndKeptAndAFailedWriteRollsBack() throws IOException {
        ConfigManager manager = manager();
        KoksMinerConfig edit = manager.snapshot();
        // The profile is copied from the edit and given a 7000 ms interval, so its activation can
        // be seen.
        KoksMinerProfile server = KoksMinerProfile.fromConfig(edit, "Server");
        server.dropIntervalMs = 7_000L;
        edit.profiles.put(server.id, server);
        // The assignment key is lower case, while the join below passes spaces and mixed case.
        // Activation therefore means the address is trimmed and lower-cased before lookup.
        edit.serverProfileAssignments.put("play.example.test", server.id);
        manager.save(edit);

        TestGame.join(" Play.Example.TEST ");
        assertEquals(server.id, manager.get().activeProfileId);
        assertEquals(7_000L, manager.get().dropIntervalMs);
        // The activation is written to the file, not only held in memory.
        JsonObject written = read(TestGame.configFile());
        assertEquals(server.id, written.get("activeProfileId").getAsString());
        assertEquals(7_000L, written.get("dropIntervalMs").getAsLong());

        // A directory where the temporary file goes makes the write fail.
        Path blocker = Files.createDirectories(TestGame.configFile().resolveSibling("koksminer.json.tmp"));
        try {
            // After this join fails to write, the active profile, the interval and the file must
            // all equal what they were before it.
            TestGame.join("other.example.test");
        } finally {
            // Deleted in finally so later writes are not blocked. Files.delete works here only
            // because the directory is empty.
            Files.delete(blocker);
        }
        assertEquals(server.id, manager.get().activeProfileId);
        assertEquals(7_000L, manager.get().dropIntervalMs);
        // JsonObject equality compares content, so the file on disk is unchanged.
        assertEquals(written, read(TestGame.configFile()));
    }

    private static List<String> names(Path directory) throws IOException {
        try (var files = Files.list(directory)) {
            return files.map(file -> file.getFileName().toString()).sorted().toList();
        }
    }
}
