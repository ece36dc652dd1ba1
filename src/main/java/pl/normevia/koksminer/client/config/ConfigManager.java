/*
 * Keeps the client's single live KoksMiner configuration, loaded from koksminer.json in the Fabric
 * config directory, and writes it back to that file. Editors read a copy through snapshot and hand
 * it back to save, which keeps the live statistics and event log and swaps the live object in only
 * after the write succeeds. Server joins switch the active profile and roll back the in-memory
 * change if it cannot be persisted. A profiles folder beside it holds an export directory for
 * written profiles and an import directory whose JSON files are read, renamed as imports and moved
 * to a processed directory.
 */
package pl.normevia.koksminer.client.config;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.stream.Stream;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;

import org.slf4j.Logger;

import pl.normevia.koksminer.config.KoksMinerConfig;
import pl.normevia.koksminer.config.KoksMinerConfigFile;
import pl.normevia.koksminer.config.KoksMinerProfile;
import pl.normevia.koksminer.config.KoksMinerProfileFile;

@Environment(EnvType.CLIENT)
public final class ConfigManager {
    private final Logger logger;
    private final KoksMinerConfigFile file;
    private final Path profileDirectory;
    /**
     * The live configuration: save replaces it wholesale, activateForServer changes it in place,
     * and get hands it out directly.
     */
    private KoksMinerConfig config;

    public ConfigManager(Logger logger) {
        this.logger = logger;
        this.file = new KoksMinerConfigFile(FabricLoader.getInstance()
                .getConfigDir()
                .resolve("koksminer.json"));
        // Profile exchange lives under config/koksminer/profiles; its subdirectories are created
        // only when the export and import methods run.
        this.profileDirectory = FabricLoader.getInstance().getConfigDir().resolve("koksminer").resolve("profiles");
        KoksMinerConfigFile.LoadResult loaded = file.load();
        config = loaded.config();
        // A load that failed still yields a usable configuration; only the log records whether the
        // broken file was kept as a backup.
        if (loaded.recoveredFromFailure()) {
            if (loaded.brokenBackup() != null) {
                logger.error("Broken KoksMiner configuration moved to {}", loaded.brokenBackup(), loaded.failure());
            } else {
                logger.error("Broken KoksMiner configuration at {} could not be backed up", file.path(), loaded.failure());
            }
        }
    }

    /**
     * Returns the live object itself, so changes made through it are shared and reach disk only
     * via persistCurrent or a later save.
     */
    public KoksMinerConfig get() {
        return config;
    }

    public KoksMinerConfig snapshot() {
        return config.copy();
    }

    public void save(KoksMinerConfig replacement) {
        // A null replacement resets to defaults. Runtime statistics and the event log always come
        // from the live configuration, so an editor's older copy cannot overwrite data gathered
        // since it was taken.
        KoksMinerConfig normalized = replacement == null ? new KoksMinerConfig() : replacement.copy();
        normalized.statistics = config.statistics.copy();
        normalized.eventLog = config.eventLog.copy();
        normalized.captureActiveProfile();
        normalized.normalize();
        // The live reference changes only after a successful write; on failure the previous
        // configuration stays in place and the caller gets an unchecked exception.
        try {
            file.save(normalized);
            config = normalized;
        } catch (IOException exception) {
            logger.error("Could not save KoksMiner configuration to {}", file.path(), exception);
            throw new IllegalStateException("Could not save KoksMiner configuration", exception);
        }
    }

    /**
     * Writes the live object as it is, without normalizing; failures are logged and reported as
     * false rather than thrown.
     */
    public boolean persistCurrent() {
        try {
            file.save(config);
            return true;
        } catch (IOException exception) {
            logger.error("Could not persist KoksMiner runtime data to {}", file.path(), exception);
            return false;
        }
    }

    public Path getConfigPath() {
        return file.path();
    }

    public boolean activateForServer(String serverAddress) {
        String serverKey = KoksMinerConfig.normalizeServerKey(serverAddress);
        if (serverKey == null) {
            return false;
        }
        // A full copy is kept before any change so a failed write can restore the exact earlier
        // state, including the profile captured below.
        KoksMinerConfig previous = config.copy();
        config.captureActiveProfile();
        // Lookup order: an explicit assignment for this server key, else the default profile when
        // present, else whichever profile the map iterates first.
        String profileId = config.serverProfileAssignments.getOrDefault(serverKey,
                config.profiles.containsKey(KoksMinerConfig.DEFAULT_PROFILE_ID)
                        ? KoksMinerConfig.DEFAULT_PROFILE_ID : config.profiles.keySet().iterator().next());
        boolean changed = config.activateProfile(profileId);
        // Nothing is written when the profile was already active; when a write is attempted and
        // fails, the switch is undone and reported as no change.
        if (changed && !persistCurrent()) {
            config = previous;
            return false;
        }
        return changed;
    }

    public Path exportProfile(KoksMinerProfile profile) throws IOException {
        // Builds a filename from the profile name: lower-cased, each run of other characters
        // becomes one hyphen, edge hyphens dropped; "My Profile!" becomes "my-profile-" and then
        // "my-profile".
        String slug = profile.name.toLowerCase(Locale.ROOT)
                .replaceAll("[^a-z0-9._-]+", "-")
                .replaceAll("(^-+|-+$)", "");
        if (slug.isBlank()) {
            slug = "profile";
        }
        Path exportDirectory = profileDirectory.resolve("export");
        Files.createDirectories(exportDirectory);
        // Existing exports are never overwritten; a clash yields my-profile-2.json, then
        // my-profile-3.json, and so on.
        Path target = uniquePath(exportDirectory, slug, ".json");
        KoksMinerProfileFile.save(target, profile);
        return target;
    }

    /**
     * Files are taken in path order; a limit of zero or less returns an empty list without
     * touching any file.
     */
    public List<KoksMinerProfile> readImportProfiles(int limit) throws IOException {
        Path importDirectory = profileDirectory.resolve("import");
        Path processedDirectory = profileDirectory.resolve("processed");
        Files.createDirectories(importDirectory);
        Files.createDirectories(processedDirectory);
        List<KoksMinerProfile> profiles = new ArrayList<>();
        try (Stream<Path> files = Files.list(importDirectory)) {
            for (Path importFile : files.filter(candidate -> candidate.getFileName().toString().endsWith(".json"))
                    .sorted(Comparator.comparing(Path::toString))
                    .toList()) {
                // Stops at the caller's limit, or after MAX_PROFILES profiles, before another file is moved;
                // the remaining files stay for the next call.
                if (profiles.size() >= Math.min(limit, KoksMinerConfig.MAX_PROFILES)) {
                    break;
                }
                try {
                    KoksMinerProfile imported = KoksMinerProfileFile.load(importFile);
                    // The loaded profile is replaced by a copy with a new identity whose name
                    // gains an import suffix.
                    profiles.add(imported.copyWithNewIdentity(imported.name + " (import)"));
                    Path processed = uniquePath(processedDirectory, baseName(importFile.getFileName().toString()), ".json");
                    // Moving the file out of the import directory keeps it from being read again
                    // on the next call.
                    Files.move(importFile, processed, StandardCopyOption.REPLACE_EXISTING);
                } catch (IOException exception) {
                    logger.warn("Could not import KoksMiner profile from {}", importFile, exception);
                }
            }
        }
        return profiles;
    }

    public Path getProfileDirectory() {
        return profileDirectory;
    }

    /**
     * Tries base plus extension, then base-2, base-3 and so on until a name is free; the existence
     * check and the later write are separate steps.
     */
    private static Path uniquePath(Path directory, String baseName, String extension) {
        Path candidate = directory.resolve(baseName + extension);
        int suffix = 2;
        while (Files.exists(candidate)) {
            candidate = directory.resolve(baseName + "-" + suffix++ + extension);
        }
        return candidate;
    }

    /**
     * Strips only the last extension, so "a.b.json" gives "a.b"; a name whose only dot is first,
     * like ".json", is kept whole, and a blank base falls back to profile.
     */
    private static String baseName(String fileName) {
        int dot = fileName.lastIndexOf('.');
        String base = dot > 0 ? fileName.substring(0, dot) : fileName;
        return base.isBlank() ? "profile" : base;
    }
}
