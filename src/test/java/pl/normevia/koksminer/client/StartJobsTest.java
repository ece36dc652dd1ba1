/*
 * Integration tests that run the client entrypoint inside the TestGame fake client, joined to a
 * test server address. Before each test the controller is stopped and the screen cleared, so every
 * test starts from STOPPED with no screen open. The tests then check what starting registers
 * (config file, HUD element and editor, handshake codec, toggle key, KoksMods module), the
 * /koksminer replies and state changes, the deferred opening of the screen, the END key toggle,
 * and the module's start and stop actions.
 */
package pl.normevia.koksminer.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;

import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import pl.normevia.kokslib.api.KoksModModule;
import pl.normevia.kokslib.api.KoksModsRegistry;
import pl.normevia.kokslib.client.KoksLibClient;
import pl.normevia.koksminer.TestGame;
import pl.normevia.koksminer.client.automation.AutomationState;
import pl.normevia.koksminer.client.gui.KoksMinerScreen;
import pl.normevia.koksminer.client.network.HandshakePayload;

/** The start, the commands, the END key and the KoksMods module, as the entrypoint joins them. */
class StartJobsTest {
    private class_310 client;

    @BeforeEach
    void startStopped() {
        client = TestGame.start();
        TestGame.join("play.example.test");
        // Stopping here puts every test in STOPPED, which the stop and start replies below depend
        // on.
        KoksMinerClient.getController().stop(client, null, false);
        client.method_1507(null);
    }

    @Test
    void startRegistersEverythingAndWritesTheConfig() {
        // Starting the game must already have written the config file and registered each part the
        // mod hooks into.
        assertTrue(Files.isRegularFile(TestGame.configFile()));
        assertTrue(KoksLibClient.hudManager().elements().stream().anyMatch(e -> e.id().equals("koksminer:status")));
        assertTrue(KoksLibClient.hudManager().editors().containsKey("koksminer"));
        assertNotNull(PayloadTypeRegistry.playC2S().codec(HandshakePayload.ID));
        assertTrue(KeyBindingHelper.registered().stream().anyMatch(key -> key.method_1431().equals("key.koksminer.toggle")));
        assertTrue(KoksModsRegistry.modules().stream().anyMatch(module -> module.id().equals("koksminer")));
    }

    @Test
    void commandsAnswerAndStartStop() {
        // A bare command prints usage; stop while stopped and start while running answer without
        // changing the state.
        assertEquals("Usage: /koksminer <gui|start|stop>", feedback(TestGame.command("koksminer")));
        assertEquals("KoksMiner is already stopped", feedback(TestGame.command("koksminer stop")));
        assertEquals("KoksMiner started", feedback(TestGame.command("koksminer start")));
        assertEquals(AutomationState.RUNNING, KoksMinerClient.getController().getState());
        assertEquals("KoksMiner is already running", feedback(TestGame.command("koksminer start")));
        assertEquals("KoksMiner stopped", feedback(TestGame.command("koksminer stop")));
        assertEquals(AutomationState.STOPPED, KoksMinerClient.getController().getState());

        // With field_1724 cleared, start fails with result 0 and a join-a-world error instead of a
        // feedback line.
        client.field_1724 = null;
        ClientCommandManager.Outcome failed = TestGame.command("koksminer start");
        assertEquals(0, failed.result());
        assertEquals("KoksMiner could not start: join a world first", failed.errors().get(0).getString());
    }

    @Test
    void guiOpensTheScreenAtTheNextEndOfTick() {
        // The screen is not set by the command itself but at the end of the next tick; once
        // closed, further ticks do not reopen it.
        TestGame.command("koksminer gui");
        assertNull(client.field_1755);
        TestGame.tick(1, false);
        assertInstanceOf(KoksMinerScreen.class, client.field_1755);
        TestGame.tick(1, false);
        client.method_1507(null);
        TestGame.tick(1, false);
        assertNull(client.field_1755);
    }

    @Test
    void endKeyTogglesTheAutomation() {
        // Each press is picked up on the following tick, so one press starts the automation and a
        // second stops it.
        class_3675.class_306 end = class_3675.class_307.field_1668.method_1447(GLFW.GLFW_KEY_END);
        class_304.method_1420(end);
        TestGame.tick(1, false);
        assertEquals(AutomationState.RUNNING, KoksMinerClient.getController().getState());
        class_304.method_1420(end);
        TestGame.tick(1, false);
        assertEquals(AutomationState.STOPPED, KoksMinerClient.getController().getState());
    }

    @Test
    void moduleOffersPagesScreenAndStartStopActions() {
        // The module is expected as the first registered one, with its nine pages in this order
        // and its start and stop actions at index 0 and 1.
        KoksModModule module = KoksModsRegistry.modules().get(0);
        assertEquals("1.0.0", module.version());
        assertEquals(List.of("dashboard", "profiles", "movement", "tool_protection", "commands", "drops", "food",
                "statistics", "logs"), module.pages().stream().map(page -> page.id()).toList());
        assertInstanceOf(KoksMinerScreen.class, module.screenFactory().get());
        var start = module.actions().get(0);
        var stop = module.actions().get(1);
        // While stopped the module is inactive and stop is unavailable; after start, start becomes
        // unavailable, so each action is offered only in the state where it applies.
        assertFalse(module.active().getAsBoolean());
        assertFalse(stop.available().getAsBoolean());
        start.run().run();
        assertTrue(module.active().getAsBoolean());
        assertFalse(start.available().getAsBoolean());
        stop.run().run();
        assertEquals(AutomationState.STOPPED, KoksMinerClient.getController().getState());
    }

    private static String feedback(ClientCommandManager.Outcome outcome) {
        // Reads only the first feedback line of a command outcome.
        return outcome.feedback().get(0).getString();
    }
}
