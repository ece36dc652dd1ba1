package net.fabricmc.loader.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Optional;

import net.fabricmc.loader.api.metadata.ModMetadata;

/**
 * Stand-in for Fabric Loader's FabricLoader: the game folder the host chooses (default "run") and
 * the mods whose fabric.mod.json lies on the classpath.
 */
public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    /** The game version this stand-in plays, offered as the built-in "minecraft" mod as the loader does. */
    public static final String MINECRAFT_VERSION = "1.21.11";

    private Path gameDir = Path.of("run");

    private FabricLoader() {
    }

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    /** Host: sets the run folder; the config directory is its "config" subfolder. */
    public void setGameDir(Path gameDir) {
        this.gameDir = gameDir;
    }

    public Path getGameDir() {
        return gameDir.toAbsolutePath().normalize();
    }

    /** The "config" folder under the game folder, created when missing, as the loader does. */
    public Path getConfigDir() {
        Path configDir = getGameDir().resolve("config");
        try {
            Files.createDirectories(configDir);
        } catch (IOException exception) {
            throw new UncheckedIOException("Could not create the config directory " + configDir, exception);
        }
        return configDir;
    }

    /** The built-in game, or the mod whose classpath fabric.mod.json has this "id"; its version is that file's "version". */
    public Optional<ModContainer> getModContainer(String id) {
        if ("minecraft".equals(id)) {
            return Optional.of(new ModContainer(new ModMetadata(id, new Version(MINECRAFT_VERSION))));
        }
        try {
            for (URL url : Collections.list(FabricLoader.class.getClassLoader().getResources("fabric.mod.json"))) {
                try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                    JsonElement modId = json.get("id");
                    if (modId != null && id.equals(modId.getAsString())) {
                        JsonElement version = json.get("version");
                        return Optional.of(new ModContainer(new ModMetadata(id,
                                new Version(version == null ? "" : version.getAsString()))));
                    }
                }
            }
        } catch (IOException exception) {
            throw new UncheckedIOException("Could not read fabric.mod.json", exception);
        }
        return Optional.empty();
    }
}
