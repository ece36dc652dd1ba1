/*
 * Sends the handshake payload at most once per connection, driven by a tick-based retry schedule.
 * onJoin clears the sent flag and starts the schedule. tick asks the schedule whether this tick is
 * an attempt and sends only when ClientPlayNetworking reports the server accepts that payload id.
 * onDisconnect stops the schedule. The payload is built once in the constructor from the installed
 * mod and game versions.
 */
package pl.normevia.koksminer.client.network;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.loader.api.FabricLoader;

import org.slf4j.Logger;

import pl.normevia.koksminer.network.HandshakeRetrySchedule;

/**
 * Wysyła opcjonalne zgłoszenie klienta do serwera z ograniczonym ponawianiem.
 */
@Environment(EnvType.CLIENT)
public final class ServerHandshakeManager {
    private final Logger logger;
    private final HandshakeRetrySchedule retrySchedule = new HandshakeRetrySchedule();
    private final HandshakePayload payload;
    private boolean sent;

    public ServerHandshakeManager(Logger logger) {
        this.logger = logger;
        String modVersion = installedVersion("koksminer");
        String minecraftVersion = installedVersion("minecraft");
        payload = HandshakePayload.hello(modVersion, minecraftVersion);
    }

    /**
     * Fabric only sends payload types that are registered, so this play-phase client-to-server
     * registration must happen before any tick tries to send.
     */
    public static void registerPayloadType() {
        PayloadTypeRegistry.playC2S().register(HandshakePayload.ID, HandshakePayload.CODEC);
    }

    public void onJoin() {
        sent = false;
        retrySchedule.begin();
    }

    public void onDisconnect() {
        sent = false;
        retrySchedule.cancel();
    }

    public void tick() {
        // Once sent is true, every later tick returns here until onJoin clears it for the next
        // connection.
        if (sent || !retrySchedule.advanceTick()) return;
        // A false canSend ends this attempt without cancelling the schedule, so later scheduled
        // ticks try again; success or a thrown exception cancels it for the rest of the
        // connection.
        try {
            if (!ClientPlayNetworking.canSend(HandshakePayload.ID)) return;
            ClientPlayNetworking.send(payload);
            sent = true;
            retrySchedule.cancel();
            logger.debug("Sent KoksMiner handshake to a compatible server");
        } catch (RuntimeException exception) {
            // A failed optional handshake must not prevent multiplayer from working.
            retrySchedule.cancel();
            logger.debug("Could not send the optional KoksMiner handshake", exception);
        }
    }

    /**
     * A mod id with no container yields the string "unknown" instead of failing, so the
     * constructor can still build the hello.
     */
    private static String installedVersion(String modId) {
        return FabricLoader.getInstance().getModContainer(modId)
                .map(container -> container.getMetadata().getVersion().getFriendlyString())
                .orElse("unknown");
    }
}
