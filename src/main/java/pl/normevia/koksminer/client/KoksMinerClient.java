/*
 * Wires KoksMiner into the client at startup. It builds one config manager, runtime tracker,
 * automation controller and HUD, keeps them in static fields, and registers them with the shared
 * library's HUD manager and mod registry. The build order matters: the controller needs the
 * config, notifications and tracker, and the HUD, editor and screens need the controller. After
 * setup, connection, block-break, shutdown and end-of-tick events drive the controller, tracker
 * and handshake. Commands reach the same objects through the static getters, or set a flag that
 * the next tick consumes to open the screen.
 */
package pl.normevia.koksminer.client;

import java.util.List;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.event.client.player.ClientPlayerBlockBreakEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;

import org.lwjgl.glfw.GLFW;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.normevia.kokslib.api.KoksModModule;
import pl.normevia.kokslib.api.KoksModsRegistry;
import pl.normevia.kokslib.api.KoksModuleAction;
import pl.normevia.kokslib.api.KoksModulePage;
import pl.normevia.kokslib.client.KoksLibClient;
import pl.normevia.koksminer.client.notification.NotificationCenter;
import pl.normevia.kokslib.config.KoksLanguage;
import pl.normevia.koksminer.client.automation.AutomationController;
import pl.normevia.koksminer.client.automation.AutomationState;
import pl.normevia.koksminer.client.config.ConfigManager;
import pl.normevia.koksminer.client.gui.KoksMinerHudEditorModel;
import pl.normevia.koksminer.client.gui.KoksMinerScreen;
import pl.normevia.koksminer.client.hud.KoksMinerHud;
import pl.normevia.koksminer.client.i18n.KoksMinerTexts;
import pl.normevia.koksminer.client.network.ServerHandshakeManager;
import pl.normevia.koksminer.client.stats.RuntimeDataTracker;

/**
 * Client-side entrypoint for KoksMiner.
 */
@Environment(EnvType.CLIENT)
public final class KoksMinerClient implements ClientModInitializer {
    /**
     * The same id serves as text namespace, logger name, identifier namespace, HUD editor key and
     * mod container lookup key.
     */
    public static final String MOD_ID = "koksminer";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /**
     * These statics are assigned once in onInitializeClient, and the getters below return null
     * until it has run.
     */
    private static ConfigManager configManager;
    private static NotificationCenter notifications;
    private static AutomationController controller;
    private static RuntimeDataTracker runtimeData;
    private static KoksMinerHud hud;
    private static ServerHandshakeManager serverHandshake;

    private static class_304 toggleAutomationKey;
    /**
     * Set by the gui command and cleared by the next end-of-tick handler, so the screen is opened
     * from the tick loop rather than inside command execution.
     */
    private static boolean openScreenRequested;

    @Override
    public void onInitializeClient() {
        // The namespace is registered before any KoksMinerTexts lookup, including the labels used
        // by the module registration below.
        KoksLibClient.texts().registerNamespace(MOD_ID);

        configManager = new ConfigManager(LOGGER);
        // Carries the mod's own language setting into the library preferences; a null language
        // passes a null name to fromName.
        KoksLibClient.preferences().adoptLegacyLanguage(KoksLanguage.fromName(
                configManager.get().language == null ? null : configManager.get().language.name()));
        // The notification toggle, position and scale are handed from the mod config into the
        // library preferences in the same way.
        KoksLibClient.preferences().adoptLegacyNotifications(
                configManager.get().notifications.enabled,
                configManager.get().notifications.x,
                configManager.get().notifications.y,
                configManager.get().notifications.scale);

        notifications = KoksLibClient.notifications();
        runtimeData = new RuntimeDataTracker(configManager);
        // The controller gets the config as loaded now; a later server join may replace it through
        // applyConfig.
        controller = new AutomationController(configManager.get(), notifications, runtimeData);
        hud = new KoksMinerHud(configManager, controller, runtimeData);
        KoksLibClient.hudManager().register(hud);
        KoksLibClient.hudManager().registerEditor(MOD_ID,
                () -> new KoksMinerHudEditorModel(configManager, controller, hud));
        // The version string falls back to "unknown" when no container is found for MOD_ID.
        String modVersion = FabricLoader.getInstance().getModContainer(MOD_ID)
                .map(container -> container.getMetadata().getVersion().getFriendlyString())
                .orElse("unknown");
        // The module counts as active whenever the state is not STOPPED, so PAUSED_SCREEN also
        // shows as active. The start and stop actions use opposite conditions, so exactly one of
        // them is available at any time. The stop action passes the manual-stop text and true,
        // matching the stop command.
        KoksModsRegistry.register(new KoksModModule(
                MOD_ID,
                "KoksMiner",
                modVersion,
                "screen.koksminer.module.auto_miner",
                class_2960.method_60655(MOD_ID, "icon.png"),
                () -> controller.getState() != AutomationState.STOPPED,
                () -> new KoksMinerScreen(configManager, controller, runtimeData),
                List.of(
                        new KoksModulePage("dashboard", "screen.koksminer.tab.dashboard"),
                        new KoksModulePage("profiles", "screen.koksminer.tab.profiles"),
                        new KoksModulePage("movement", "screen.koksminer.tab.movement"),
                        new KoksModulePage("tool_protection", "screen.koksminer.tab.tool_protection"),
                        new KoksModulePage("commands", "screen.koksminer.tab.commands"),
                        new KoksModulePage("drops", "screen.koksminer.tab.drops"),
                        new KoksModulePage("food", "screen.koksminer.tab.food"),
                        new KoksModulePage("statistics", "screen.koksminer.tab.statistics"),
                        new KoksModulePage("logs", "screen.koksminer.tab.logs")),
                List.of(
                        new KoksModuleAction("start", "screen.koksminer.start",
                                () -> controller.getState() == AutomationState.STOPPED,
                                () -> controller.start(class_310.method_1551())),
                        new KoksModuleAction("stop", "screen.koksminer.stop",
                                () -> controller.getState() != AutomationState.STOPPED,
                                () -> controller.stop(class_310.method_1551(),
                                        KoksMinerTexts.text("notification.koksminer.stopped.manual"), true)))));
        // The payload type is registered before the manager that handles it is created.
        ServerHandshakeManager.registerPayloadType();
        serverHandshake = new ServerHandshakeManager(LOGGER);

        KoksMinerCommands.register();

        // The toggle key sits in a "koksminer:controls" category and defaults to the End key.
        class_304.class_11900 category = class_304.class_11900.method_74698(class_2960.method_60655(MOD_ID, "controls"));
        toggleAutomationKey = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.koksminer.toggle",
                class_3675.class_307.field_1668,
                GLFW.GLFW_KEY_END,
                category));

        // On disconnect the handshake is reset before the controller is told.
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
            serverHandshake.onDisconnect();
            controller.onDisconnected(client);
        });
        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> {
            serverHandshake.onJoin();
            // The config is reapplied to the controller only when a server entry exists and
            // activateForServer reports a change for its field_3761 value; without a server entry
            // nothing is reapplied.
            if (client.method_1558() != null && configManager.activateForServer(client.method_1558().field_3761)) {
                controller.applyConfig(configManager.get());
            }
        });
        ClientPlayerBlockBreakEvents.AFTER.register((world, player, pos, state) -> {
            class_310 client = class_310.method_1551();
            // This is a reference comparison, so only blocks broken by the client's own player
            // reach the controller.
            if (player == client.field_1724) {
                controller.onBlockBroken(world, player, pos, state);
            }
        });
        // Pending runtime data is flushed when the client shuts down.
        ClientLifecycleEvents.CLIENT_STOPPING.register(client -> runtimeData.flush());
        ClientTickEvents.END_CLIENT_TICK.register(this::onEndClientTick);

        LOGGER.info("KoksMiner 1.0 initialized (client only)");
    }

    private void onEndClientTick(class_310 client) {
        // A pending screen request is handled before key presses and the controller tick.
        if (openScreenRequested) {
            openScreenRequested = false;
            client.method_1507(new KoksMinerScreen(configManager, controller, runtimeData));
        }
        // Each queued press toggles once, so two presses in one tick start and then stop again.
        while (toggleAutomationKey.method_1436()) {
            controller.toggle(client);
        }
        controller.tick(client);
        // Inventory is observed on every tick, but the flag is true only while RUNNING and no drop
        // cycle is active; for example, PAUSED_SCREEN passes false.
        runtimeData.observeInventory(client.field_1724,
                controller.getState() == AutomationState.RUNNING && !controller.isDropCycleActive());
        // The handshake and tracker tick after the controller, so they see this tick's controller
        // changes.
        serverHandshake.tick();
        runtimeData.tick();
    }

    public static ConfigManager getConfigManager() {
        return configManager;
    }

    public static AutomationController getController() {
        return controller;
    }

    public static NotificationCenter getNotifications() {
        return notifications;
    }

    public static RuntimeDataTracker getRuntimeData() {
        return runtimeData;
    }

    /**
     * Package-private so that KoksMinerCommands can request the screen.
     */
    static void requestOpenScreen() {
        openScreenRequested = true;
    }
}
