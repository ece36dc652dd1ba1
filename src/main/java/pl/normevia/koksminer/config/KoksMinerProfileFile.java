/*
 * Exports and imports a single profile as a JSON file wrapped in an envelope that carries a format
 * name and version. save writes version 3 from a normalized copy of the profile. load accepts
 * versions 1 to 3 and converts the version 1 movement shape on the raw JSON with
 * KoksMinerConfigFile.migrateMovementObject before Gson binding. It then normalizes the result.
 */
package pl.normevia.koksminer.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

public final class KoksMinerProfileFile {

    /**
     * 1,048,576 bytes; load refuses larger files before reading them.
     */
    public static final long MAX_FILE_SIZE = 1024L * 1024L;
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();

    private KoksMinerProfileFile() {}

    public static void save(Path file, KoksMinerProfile source) throws IOException {
        // Normalizing a copy leaves the caller's profile unchanged.
        KoksMinerProfile profile = source.copy();
        profile.normalize();
        Files.createDirectories(file.toAbsolutePath().getParent());
        // Writes to a sibling .tmp file first and then moves it over the target, so a failed write
        // leaves any existing target file in place.
        Path temporary = file.resolveSibling(file.getFileName() + ".tmp");
        Files.writeString(temporary, GSON.toJson(new Envelope("koksminer-profile", 3, profile)),
                StandardCharsets.UTF_8);
        Files.move(temporary, file, StandardCopyOption.REPLACE_EXISTING);
    }

    public static KoksMinerProfile load(Path file) throws IOException {
        if (!Files.isRegularFile(file) || Files.size(file) > MAX_FILE_SIZE) {
            throw new IOException("Invalid or oversized profile file");
        }
        try {
            JsonObject root = JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8)).getAsJsonObject();
            // A missing formatVersion skips the migration; the envelope check below then rejects
            // the file, because its version is not 1, 2 or 3.
            int formatVersion = root.has("formatVersion") ? root.get("formatVersion").getAsInt() : -1;
            if (formatVersion == 1) {
                JsonObject profile = root.get("profile").getAsJsonObject();
                KoksMinerConfigFile.migrateMovementObject(profile.get("movement"));
            }
            Envelope envelope = GSON.fromJson(root, Envelope.class);
            if (envelope == null || !"koksminer-profile".equals(envelope.format)
                    || (envelope.formatVersion != 1 && envelope.formatVersion != 2
                    && envelope.formatVersion != 3) || envelope.profile == null) {
                throw new IOException("Unsupported KoksMiner profile export");
            }
            envelope.profile.normalize();
            return envelope.profile;
        } catch (RuntimeException exception) {
            throw new IOException("Malformed KoksMiner profile export", exception);
        }
    }

    private record Envelope(String format, int formatVersion, KoksMinerProfile profile) {}
}
