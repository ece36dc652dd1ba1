package net.fabricmc.fabric.api.client.command.v2;

import java.util.ArrayList;
import java.util.List;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.class_2561;
import net.minecraft.class_310;

/**
 * Stand-in for Fabric API's ClientCommandManager: builds literals, holds the client dispatcher and
 * lets the host run a typed command line the way the chat screen would.
 */
public final class ClientCommandManager {
    private static CommandDispatcher<FabricClientCommandSource> activeDispatcher;

    private ClientCommandManager() {
    }

    public static LiteralArgumentBuilder<FabricClientCommandSource> literal(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    /** Host: a fresh dispatcher filled by the registration callback, as when the client joins a world. */
    public static CommandDispatcher<FabricClientCommandSource> refreshCommands() {
        activeDispatcher = new CommandDispatcher<>();
        ClientCommandRegistrationCallback.EVENT.invoker().register(activeDispatcher, null);
        return activeDispatcher;
    }

    /**
     * Host: runs a typed line (a leading '/' is dropped) against the active dispatcher, building it
     * first if needed, with a source whose client is {@code class_310.method_1551()}. A line the tree
     * cannot run, or a command that throws, ends as one error message and result 0.
     */
    public static Outcome execute(String line) {
        if (activeDispatcher == null) {
            refreshCommands();
        }
        Source source = new Source(class_310.method_1551(), new ArrayList<>(), new ArrayList<>());
        String command = line.startsWith("/") ? line.substring(1) : line;
        int result;
        try {
            result = activeDispatcher.execute(command, source);
        } catch (CommandSyntaxException | RuntimeException exception) {
            source.sendError(class_2561.method_43470(exception.getMessage() != null
                    ? exception.getMessage() : exception.toString()));
            result = 0;
        }
        return new Outcome(result, List.copyOf(source.feedback), List.copyOf(source.errors));
    }

    /** What one typed line gave: the command's result and the messages it sent, in order. */
    public record Outcome(int result, List<class_2561> feedback, List<class_2561> errors) {
    }

    private record Source(class_310 client, List<class_2561> feedback, List<class_2561> errors)
            implements FabricClientCommandSource {
        @Override
        public void sendFeedback(class_2561 message) {
            feedback.add(message);
        }

        @Override
        public void sendError(class_2561 message) {
            errors.add(message);
        }

        @Override
        public class_310 getClient() {
            return client;
        }
    }
}
