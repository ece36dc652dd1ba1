package pl.normevia.kokslib.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Clock;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.function.Consumer;
import java.util.function.Supplier;

/**
 * Stand-in for the shared library's JSON config file: one object of type T in one file, bound with
 * Gson after a raw-JSON step (migrations), then normalized.
 */
public final class JsonConfigStore<T> {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
    private static final DateTimeFormatter BACKUP_TIME =
            DateTimeFormatter.ofPattern("yyyyMMdd-HHmmss-SSS").withZone(ZoneOffset.UTC);

    private final Path path;
    private final Class<T> type;
    private final Supplier<T> defaults;
    private final Consumer<T> normalizer;
    private final Consumer<JsonObject> rawJsonStep;
    private final Clock clock;

    public JsonConfigStore(Path path, Class<T> type, Supplier<T> defaults, Consumer<T> normalizer,
            Consumer<JsonObject> rawJsonStep, Clock clock) {
        this.path = path;
        this.type = type;
        this.defaults = defaults;
        this.normalizer = normalizer;
        this.rawJsonStep = rawJsonStep;
        this.clock = clock;
    }

    /**
     * A missing file gives normalized defaults, which are also written to create the file (a write
     * failure is left for the next save). A file that cannot be read, parsed or bound is moved to
     * "&lt;name&gt;.broken-&lt;UTC time of the clock&gt;" and defaults are used; the result then names the
     * backup (null when the move failed) and the failure.
     */
    public LoadResult<T> load() {
        if (!Files.exists(path)) {
            T value = defaultValue();
            try {
                save(value);
            } catch (IOException ignored) {
                // The defaults are still in use; the next save tries again.
            }
            return new LoadResult<>(value, null, null);
        }
        try {
            JsonObject root = JsonParser.parseString(Files.readString(path, StandardCharsets.UTF_8)).getAsJsonObject();
            rawJsonStep.accept(root);
            T value = GSON.fromJson(root, type);
            if (value == null) {
                value = defaults.get();
            }
            normalizer.accept(value);
            return new LoadResult<>(value, null, null);
        } catch (IOException | RuntimeException failure) {
            Path backup = path.resolveSibling(path.getFileName() + ".broken-" + BACKUP_TIME.format(clock.instant()));
            try {
                Files.move(path, backup);
            } catch (IOException moveFailure) {
                failure.addSuppressed(moveFailure);
                backup = null;
            }
            return new LoadResult<>(defaultValue(), backup, failure);
        }
    }

    /** Writes the value as it is (not normalized) to "&lt;name&gt;.tmp", then moves it over the file. */
    public void save(T value) throws IOException {
        Path parent = path.toAbsolutePath().getParent();
        if (parent != null) {
            Files.createDirectories(parent);
        }
        Path temporary = path.resolveSibling(path.getFileName() + ".tmp");
        Files.writeString(temporary, GSON.toJson(value, type), StandardCharsets.UTF_8);
        try {
            Files.move(temporary, path, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (AtomicMoveNotSupportedException unsupported) {
            Files.move(temporary, path, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    public Path path() {
        return path;
    }

    private T defaultValue() {
        T value = defaults.get();
        normalizer.accept(value);
        return value;
    }

    /** The loaded (or default) value; brokenBackup and failure are set only when a broken file was met. */
    public record LoadResult<T>(T value, Path brokenBackup, Exception failure) {
    }
}
