package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.LiteralCommandNode;

/**
 * Stand-in for Brigadier's CommandDispatcher: a tree of literal nodes. {@link #execute} walks a
 * typed line word by word through the literal children and runs the last node's command.
 */
public final class CommandDispatcher<S> {
    private final LiteralCommandNode<S> root = new LiteralCommandNode<>("", null);

    /** Adds the built literal under the root; a literal of the same name is merged into the old one. */
    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return root.getChild(node.getName());
    }

    /**
     * Runs a command line without its leading '/', e.g. "mod start". A first word no root
     * literal matches, or a line ending on a node without a command, is an unknown command; a later
     * word no child matches is an incorrect argument.
     */
    public int execute(String input, S source) throws CommandSyntaxException {
        LiteralCommandNode<S> node = root;
        for (String word : input.split(" ", -1)) {
            LiteralCommandNode<S> child = node.getChild(word);
            if (child == null) {
                throw new CommandSyntaxException(node == root ? "Unknown command" : "Incorrect argument for command");
            }
            node = child;
        }
        if (node.getCommand() == null) {
            throw new CommandSyntaxException("Unknown command");
        }
        return node.getCommand().run(new CommandContext<>(source));
    }
}
