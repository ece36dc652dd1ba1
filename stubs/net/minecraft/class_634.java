package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Minecraft's ClientPlayNetworkHandler (class_634): keeps the commands the client sends. */
public class class_634 {
    private final List<String> sentCommands = new ArrayList<>();

    /** sendChatCommand: the command text without its leading '/'. */
    public void method_45730(String command) {
        sentCommands.add(command);
    }

    /** Host side: the commands sent so far, oldest first. */
    public List<String> sentCommands() {
        return List.copyOf(sentCommands);
    }
}
