package net.fabricmc.fabric.api.client.networking.v1;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_8710;

/**
 * Stand-in for Fabric API's ClientPlayNetworking: the channels the connected server declared (set
 * by the host) and the payloads the client sent (read by the host).
 */
public final class ClientPlayNetworking {
    private static final Set<class_2960> SERVER_CHANNELS = new HashSet<>();
    private static final List<class_8710> SENT = new ArrayList<>();

    private ClientPlayNetworking() {
    }

    /** True while in game (the client has a network handler) on a server that declared the channel. */
    public static boolean canSend(class_8710.class_9154<?> id) {
        return inGame() && SERVER_CHANNELS.contains(id.comp_2242());
    }

    /** Sends a payload of a registered client-to-server type; only possible while in game. */
    public static void send(class_8710 payload) {
        if (!inGame()) {
            throw new IllegalStateException("Cannot send packets when not in game!");
        }
        if (PayloadTypeRegistry.playC2S().codec(payload.method_56479()) == null) {
            throw new IllegalArgumentException("Payload type " + payload.method_56479().comp_2242() + " is not registered");
        }
        SENT.add(payload);
    }

    /** Host: the live set of channel ids the server takes; add to it before firing JOIN. */
    public static Set<class_2960> serverChannels() {
        return SERVER_CHANNELS;
    }

    /** Host: the payloads sent so far, oldest first. */
    public static List<class_8710> sentPayloads() {
        return List.copyOf(SENT);
    }

    private static boolean inGame() {
        class_310 client = class_310.method_1551();
        return client != null && client.method_1562() != null;
    }
}
