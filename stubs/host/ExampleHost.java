package host;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.event.client.player.ClientPlayerBlockBreakEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_315;
import net.minecraft.class_332;
import net.minecraft.class_634;
import net.minecraft.class_636;
import net.minecraft.class_638;
import net.minecraft.class_642;
import net.minecraft.class_746;

import pl.normevia.kokslib.client.KoksLibClient;

/**
 * Stand-in for the game itself: the example host. It builds the stand-in client, world and player,
 * runs the client entrypoint that fabric.mod.json names, joins a server, types commands, ticks the
 * client (breaking a stone block now and then) and saves the HUD and the settings screen as PNGs
 * under run/.
 */
public final class ExampleHost {
    private ExampleHost() {
    }

    public static void main(String[] args) throws Exception {
        Path run = Path.of(args.length > 0 ? args[0] : "run");
        FabricLoader.getInstance().setGameDir(run);
        class_310 client = new class_310();
        class_638 world = new class_638();
        class_746 player = new class_746(new class_634());
        class_1792 pickaxe = new class_1792("minecraft:diamond_pickaxe");
        pickaxe.maxCount = 1;
        pickaxe.maxDamage = 1561;
        pickaxe.name = class_2561.method_43470("Diamond Pickaxe");
        class_1799 tool = new class_1799(pickaxe, 1);
        tool.method_7974(200);
        player.method_31548().method_5447(0, tool);
        client.field_1687 = world;
        client.field_1724 = player;
        client.field_1761 = new class_636();
        client.currentServerEntry = new class_642("Example server", "play.example.test");

        JsonObject mod;
        try (var reader = new InputStreamReader(
                ExampleHost.class.getClassLoader().getResourceAsStream("fabric.mod.json"), StandardCharsets.UTF_8)) {
            mod = JsonParser.parseReader(reader).getAsJsonObject();
        }
        String entrypoint = mod.getAsJsonObject("entrypoints").getAsJsonArray("client").get(0).getAsString();
        ((ClientModInitializer) Class.forName(entrypoint).getDeclaredConstructor().newInstance()).onInitializeClient();
        Path config = FabricLoader.getInstance().getConfigDir().resolve("koksminer.json");
        System.out.println("[host] config file " + config + " exists: " + Files.exists(config));

        // The game learns the server's channels from the server; here they are added by hand
        // before JOIN fires.
        ClientPlayNetworking.serverChannels().add(net.minecraft.class_2960.method_60655("koksminer", "handshake"));
        // JOIN gets a null sender here, whereas Fabric API passes a packet sender, so a listener
        // must not use it.
        ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(player.field_3944, null, client);
        command("koksminer start");
        class_315 options = client.field_1690;
        class_2248 stone = new class_2248("minecraft:stone");
        String lastKeys = "";
        // The game ticks 20 times a second until it closes; this loop stops after 40 ticks, about
        // two seconds with the 50 ms sleeps.
        for (int tick = 1; tick <= 40; tick++) {
            if (tick % 5 == 0) {
                class_2338 pos = new class_2338(tick, 64, 0);
                world.method_8501(pos, stone.method_9564());
                ClientPlayerBlockBreakEvents.AFTER.invoker().afterBlockBreak(world, player, pos, stone.method_9564());
            }
            ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
            String keys = (options.field_1886.method_1434() ? "attack " : "")
                    + (options.field_1894.method_1434() ? "W" : "") + (options.field_1913.method_1434() ? "A" : "")
                    + (options.field_1881.method_1434() ? "S" : "") + (options.field_1849.method_1434() ? "D" : "");
            if (!keys.equals(lastKeys)) {
                System.out.println("[host] tick " + tick + ": held " + keys);
                lastKeys = keys;
            }
            Thread.sleep(50L);
        }
        System.out.println("[host] handshake payloads sent: " + ClientPlayNetworking.sentPayloads().size());
        int width = client.method_22683().method_4486();
        int height = client.method_22683().method_4502();
        BufferedImage hud = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        KoksLibClient.hudManager().renderAll(new class_332(hud), width, height);
        save(hud, run.resolve("hud.png"));

        command("koksminer gui");
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
        System.out.println("[host] open screen: " + client.field_1755.getClass().getSimpleName());
        BufferedImage screen = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        client.field_1755.method_25394(new class_332(screen), 0, 0, 0.0F);
        save(screen, run.resolve("screen.png"));
        client.method_1507(null);

        command("koksminer stop");
        ClientLifecycleEvents.CLIENT_STOPPING.invoker().onClientStopping(client);
        JsonObject saved = JsonParser.parseString(Files.readString(config)).getAsJsonObject();
        System.out.println("[host] flushed statistics: " + saved.get("statistics"));
    }

    private static void command(String line) {
        ClientCommandManager.Outcome outcome = ClientCommandManager.execute(line);
        outcome.feedback().forEach(text -> System.out.println("[host] /" + line + " -> " + text.getString()));
        outcome.errors().forEach(text -> System.out.println("[host] /" + line + " -> error: " + text.getString()));
    }

    private static void save(BufferedImage image, Path file) throws Exception {
        ImageIO.write(image, "png", new File(file.toString()));
        System.out.println("[host] saved " + file);
    }
}
