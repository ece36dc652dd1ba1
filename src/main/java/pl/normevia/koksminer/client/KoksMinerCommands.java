/*
 * Registers the client-side /koksminer command tree. On its own the command prints usage text, and
 * its gui, start and stop subcommands act through KoksMinerClient's static accessors. Each handler
 * returns 1 when it completes, including when there is nothing to do, and 0 only when start fails.
 */
package pl.normevia.koksminer.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.minecraft.class_310;

import pl.normevia.koksminer.client.automation.AutomationController;
import pl.normevia.koksminer.client.automation.AutomationState;
import pl.normevia.koksminer.client.i18n.KoksMinerTexts;

@Environment(EnvType.CLIENT)
final class KoksMinerCommands {
    /**
     * Never instantiated; only the static register method is used.
     */
    private KoksMinerCommands() {
    }

    static void register() {
        // The callback runs whenever the client builds its command dispatcher, so register only
        // has to be called once, from onInitializeClient.
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) ->
                dispatcher.register(ClientCommandManager.literal("koksminer")
                        .executes(ctx -> {
                            ctx.getSource().sendFeedback(KoksMinerTexts.text("command.koksminer.usage"));
                            return 1;
                        })
                        .then(ClientCommandManager.literal("gui")
                                .executes(ctx -> {
                                    // This only sets the flag, so the feedback is sent now and the
                                    // screen opens on the next client tick.
                                    KoksMinerClient.requestOpenScreen();
                                    ctx.getSource().sendFeedback(KoksMinerTexts.text("command.koksminer.gui"));
                                    return 1;
                                }))
                        .then(ClientCommandManager.literal("start")
                                .executes(ctx -> {
                                    class_310 client = ctx.getSource().getClient();
                                    AutomationController controller = KoksMinerClient.getController();
                                    // Any state other than STOPPED, PAUSED_SCREEN included, counts
                                    // as already running, and the handler reports success without
                                    // starting.
                                    if (controller.getState() != AutomationState.STOPPED) {
                                        ctx.getSource().sendFeedback(KoksMinerTexts.text("command.koksminer.already_running"));
                                        return 1;
                                    }
                                    // When start returns false, the handler reports an error and
                                    // returns 0.
                                    if (!controller.start(client)) {
                                        ctx.getSource().sendError(KoksMinerTexts.text("command.koksminer.start_failed"));
                                        return 0;
                                    }
                                    ctx.getSource().sendFeedback(KoksMinerTexts.text("command.koksminer.started"));
                                    return 1;
                                }))
                        .then(ClientCommandManager.literal("stop")
                                .executes(ctx -> {
                                    class_310 client = ctx.getSource().getClient();
                                    AutomationController controller = KoksMinerClient.getController();
                                    // Stopping an already stopped controller is reported but still
                                    // treated as success.
                                    if (controller.getState() == AutomationState.STOPPED) {
                                        ctx.getSource().sendFeedback(KoksMinerTexts.text("command.koksminer.already_stopped"));
                                        return 1;
                                    }
                                    // Uses the same manual-stop notification and true flag as the
                                    // module's stop action.
                                    controller.stop(client, KoksMinerTexts.text("notification.koksminer.stopped.manual"), true);
                                    ctx.getSource().sendFeedback(KoksMinerTexts.text("command.koksminer.stopped"));
                                    return 1;
                                }))));
    }
}
