/*
 * Writes a schemaVersion 3 config in @BeforeAll, before the only start in this JVM, so both tests
 * share one start on the old file. The first test checks the migrated values and the language and
 * notification placement that moved into KoksLib preferences. The second checks command feedback,
 * the preview language switch, fallback to en_us, and that module and event log texts are resolved
 * rather than raw keys.
 */
package pl.normevia.koksminer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2561;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import pl.normevia.kokslib.api.KoksModModule;
import pl.normevia.kokslib.api.KoksModsRegistry;
import pl.normevia.kokslib.client.KoksLibClient;
import pl.normevia.kokslib.config.KoksHudPlacement;
import pl.normevia.kokslib.config.KoksLanguage;
import pl.normevia.koksminer.client.KoksMinerClient;
import pl.normevia.koksminer.client.i18n.KoksMinerTexts;
import pl.normevia.koksminer.config.EventLogEntry;
import pl.normevia.koksminer.config.HudVisibility;
import pl.normevia.koksminer.config.KoksMinerConfig;
import pl.normevia.koksminer.config.KoksMinerLanguage;
import pl.normevia.koksminer.config.MovementPatternType;

/**
 * An old-layout koksminer.json present before the start: its migrations, and the texts with the
 * legacy language (pl_pl, a one-key test table) and notification layout adopted by KoksLib.
 */
class LegacyConfigAndTextsJobTest {
    /**
     * Traced by the asserts: drop rule "9" gives the 9000 ms interval, while the disabled rule "4"
     * does not. The disabled hud becomes visibility OFF. Disabled movement becomes STATIC, and
     * profile b's ZIGZAG becomes SERPENTINE.
     */
    private static final String OLD = """
            { "schemaVersion": 3, "language": "PL_PL",
              "movement": { "enabled": false, "pattern": "SERPENTINE" },
              "dropRules": { "4": { "enabled": false, "intervalMs": 5000 }, "9": { "mode": "ONE", "intervalMs": 9000 } },
              "hud": { "enabled": false, "x": 0.5 },
              "notifications": { "enabled": false, "x": 0.3, "y": 0.9, "scale": 1.25 },
              "profiles": {
                "a": { "id": "11111111-1111-1111-1111-111111111111", "name": "Old static", "movement": { "enabled": false } },
                "b": { "id": "22222222-2222-2222-2222-222222222222", "name": "Old walking",
                       "movement": { "enabled": true, "pattern": "ZIGZAG" } } } }
            """;

    @BeforeAll
    static void startOnTheOldFile() throws IOException {
        // This must come before start(), because the entrypoint loads the file only once per JVM.
        Files.writeString(TestGame.configFile(), OLD);
        TestGame.start();
    }

    @Test
    void oldLayoutLoadsMigratedAndItsLanguageAndNotificationsAreAdopted() {
        KoksMinerConfig config = KoksMinerClient.getConfigManager().get();
        assertEquals(9_000L, config.dropIntervalMs);
        assertEquals(HudVisibility.OFF, config.hud.visibility);
        assertEquals(MovementPatternType.STATIC, config.movement.pattern);
        assertEquals(MovementPatternType.STATIC, config.profiles.get("11111111-1111-1111-1111-111111111111").movement.pattern);
        assertEquals(MovementPatternType.SERPENTINE, config.profiles.get("22222222-2222-2222-2222-222222222222").movement.pattern);

        // The old language and notifications blocks are now kept in KoksLib's preferences, not in
        // KoksMinerConfig.
        assertEquals(KoksLanguage.PL_PL, KoksLibClient.preferences().language());
        KoksHudPlacement notifications = KoksLibClient.preferences().notificationPlacement();
        assertEquals(HudVisibility.OFF, notifications.visibility);
        // Comparing as one list reports all three coordinates in a single failure.
        assertEquals(List.of(0.3F, 0.9F, 1.25F), List.of(notifications.x, notifications.y, notifications.scale));
    }

    @Test
    void textsResolveInTheChosenLanguageThenEnUsWithArgumentsAndPreviewSwitchesBack() {
        TestGame.join(null);
        // The same Text object changes its string when the preview changes. The language is
        // therefore looked up each time getString runs, not when the message is made.
        class_2561 started = TestGame.command("koksminer start").feedback().get(0);
        assertEquals("KoksMiner uruchomiony", started.getString());
        KoksMinerTexts.preview(KoksMinerLanguage.EN_US);
        assertEquals("KoksMiner started", started.getString());
        KoksMinerTexts.clearPreview();
        assertEquals("KoksMiner uruchomiony", started.getString());

        // The pl_pl table lacks this key, so the text falls back to en_us.
        assertEquals("KoksMiner stopped", TestGame.command("koksminer stop").feedback().get(0).getString());
        List<EventLogEntry> log = KoksMinerClient.getConfigManager().get().eventLog.entries;
        // The event log stores the resolved English message together with the stop reason.
        assertEquals("Stopped: Stopped by the player", log.get(log.size() - 1).message);

        KoksModModule module = KoksModsRegistry.modules().get(0);
        List<String> keys = new ArrayList<>(List.of(module.descriptionKey()));
        module.pages().forEach(page -> keys.add(page.titleKey()));
        module.actions().forEach(action -> keys.add(action.labelKey()));
        // Every description, page title and action label key of the first registered module must
        // resolve to something other than the key itself.
        for (String key : keys) {
            assertNotEquals(key, KoksMinerTexts.text(key).getString());
        }
        // No log message may hold an unresolved "koksminer." key.
        log.forEach(entry -> assertFalse(entry.message.contains("koksminer."), entry.message));
    }
}
