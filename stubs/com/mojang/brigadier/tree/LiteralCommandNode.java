package com.mojang.brigadier.tree;

import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.brigadier.Command;

/** Stand-in for Brigadier's LiteralCommandNode (also the dispatcher's root): a word, its command and its children. */
public final class LiteralCommandNode<S> {
    private final String name;
    private final Map<String, LiteralCommandNode<S>> children = new LinkedHashMap<>();
    private Command<S> command;

    public LiteralCommandNode(String name, Command<S> command) {
        this.name = name;
        this.command = command;
    }

    /** A child of a name already present is merged: its command (if any) and children go to the old node. */
    public void addChild(LiteralCommandNode<S> node) {
        LiteralCommandNode<S> existing = children.get(node.name);
        if (existing == null) {
            children.put(node.name, node);
            return;
        }
        if (node.command != null) {
            existing.command = node.command;
        }
        node.children.values().forEach(existing::addChild);
    }

    public LiteralCommandNode<S> getChild(String name) {
        return children.get(name);
    }

    public String getName() {
        return name;
    }

    public Command<S> getCommand() {
        return command;
    }
}
