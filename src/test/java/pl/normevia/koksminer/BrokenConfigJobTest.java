/*
 * Checks that a config file holding broken JSON at start is moved to a backup and defaults are
 * used instead. System.err is redirected around start() so the logged error can be checked. The
 * config directory is then searched for the backup by name, and the test asserts its name, its
 * unchanged content, the default values and the log line.
 */
package pl.normevia.koksminer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

import pl.normevia.koksminer.client.KoksMinerClient;

/** A koksminer.json with broken JSON present before the start. */
class BrokenConfigJobTest {

    @Test
    void brokenFileIsMovedToATimedBackupAndDefaultsAreUsed() throws IOException {
        // The text is cut off before its objects close, so parsing fails. Its values (5000 and 4
        // rows) differ from the defaults, so the later asserts show that nothing of the broken
        // file was used.
        String broken = "{ \"dropIntervalMs\": 5000, \"movement\": { \"rows\": 4,\n";
        Files.writeString(TestGame.configFile(), broken);
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        PrintStream err = System.err;
        // Autoflush makes the error line reach the buffer at once. The finally block puts the real
        // stream back even if start() throws.
        System.setErr(new PrintStream(log, true));
        try {
            TestGame.start();
        } finally {
            System.setErr(err);
        }

        List<Path> backups;
        try (var files = Files.list(TestGame.configFile().getParent())) {
            backups = files.filter(file -> file.getFileName().toString().startsWith("koksminer.json.broken-")).toList();
        }
        assertEquals(1, backups.size());
        Path backup = backups.get(0);
        assertTrue(backup.getFileName().toString().matches("koksminer\\.json\\.broken-\\d{8}-\\d{6}-\\d{3}"));
        // The backup must hold the broken text byte for byte, so the file is moved and not
        // rewritten.
        assertEquals(broken, Files.readString(backup));
        assertEquals(60_000L, KoksMinerClient.getConfigManager().get().dropIntervalMs);
        assertEquals(2, KoksMinerClient.getConfigManager().get().movement.rows);
        // The captured log is given as the failure message, so a mismatch shows what was actually
        // logged.
        assertTrue(log.toString().contains("ERROR koksminer - Broken KoksMiner configuration moved to " + backup), log.toString());
    }
}
