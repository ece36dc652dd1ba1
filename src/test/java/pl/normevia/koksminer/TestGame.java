package pl.normevia.koksminer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_634;
import net.minecraft.class_636;
import net.minecraft.class_638;
import net.minecraft.class_642;
import net.minecraft.class_746;

import pl.normevia.koksminer.client.KoksMinerClient;

/**
 * The stand-in game for the tests, started as the example host starts it: a run folder of its own,
 * the client entrypoint run once per test JVM (each test class gets a fresh JVM), then a world and
 * player joined on demand.
 */
public final class TestGame {
    public static final Path RUN;
    public static final class_1792 PICKAXE = new class_1792("minecraft:diamond_pickaxe");
    public static final class_1792 STONE_ITEM = new class_1792("minecraft:cobblestone");
    private static class_310 client;

    static {
        try {
            RUN = Files.createTempDirectory("koksminer-test");
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
        FabricLoader.getInstance().setGameDir(RUN);
        PICKAXE.maxCount = 1;
        PICKAXE.maxDamage = 1561;
        PICKAXE.name = class_2561.method_43470("Diamond Pickaxe");
    }

    private TestGame() {
    }

    /** The config file the program reads; write it before start() to test loading. */
    public static Path configFile() {
        return FabricLoader.getInstance().getConfigDir().resolve("koksminer.json");
    }

    /** Runs the entrypoint once and returns the client. */
    public static class_310 start() {
        if (client == null) {
            client = new class_310();
            new KoksMinerClient().onInitializeClient();
        }
        return client;
    }

    /** A fresh world and player holding a pickaxe (damage 0) in hotbar slot 0, then JOIN. */
    public static class_746 join(String serverAddress) {
        start();
        class_746 player = new class_746(new class_634());
        player.method_31548().method_5447(0, new class_1799(PICKAXE, 1));
        client.field_1687 = new class_638();
        client.field_1724 = player;
        client.field_1761 = new class_636();
        client.currentServerEntry = serverAddress == null ? null : new class_642("Test server", serverAddress);
        ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(player.field_3944, null, client);
        return player;
    }

    /** Ends the given number of client ticks, 50 ms of real time apart when paced. */
    public static void tick(int ticks, boolean paced) {
        for (int i = 0; i < ticks; i++) {
            ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
            if (paced) {
                sleep(50L);
            }
        }
    }

    public static ClientCommandManager.Outcome command(String line) {
        return ClientCommandManager.execute(line);
    }

    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException exception) {
            Thread.currentThread().interrupt();
        }
    }
}
