/*
 * Checks when the client sends its hello payload after JOIN and how often it retries. Sending
 * depends on whether the handshake channel id is in ClientPlayNetworking's server channel set, and
 * every sent payload is recorded in sentPayloads, which the test counts. A disconnect must cancel
 * any pending attempt.
 */
package pl.normevia.koksminer;

import static org.junit.jupiter.api.Assertions.assertEquals;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_310;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

import org.junit.jupiter.api.Test;

import pl.normevia.koksminer.client.network.HandshakePayload;
import pl.normevia.koksminer.network.HandshakeProtocol;

/** The hello payload after JOIN, as the stand-in server channels allow it. */
class HandshakeJobTest {

    @Test
    @SuppressWarnings("unchecked")
    void helloIsSentOnceOnScheduleWithBoundedRetriesAndNoneAfterDisconnect() {
        class_310 client = TestGame.start();
        // The channel is advertised before joining, so the first attempt is allowed.
        ClientPlayNetworking.serverChannels().add(HandshakePayload.ID.comp_2242());
        TestGame.join(null);
        // Nothing goes out in the first 19 ticks. The 20th tick sends, and 1000 more ticks add no
        // resend once it has been taken.
        TestGame.tick(19, false);
        assertEquals(0, sent());
        TestGame.tick(1, false);
        assertEquals(1, sent());
        TestGame.tick(1000, false);
        assertEquals(1, sent());
        class_8710 hello = ClientPlayNetworking.sentPayloads().get(0);
        // The sent payload is encoded with the registered C2S codec and read back into bytes, so
        // decodeHello checks the real wire format.
        class_9129 buffer = new class_9129();
        ((class_9139<class_9129, class_8710>) PayloadTypeRegistry.playC2S().codec(HandshakePayload.ID)).encode(buffer, hello);
        byte[] bytes = new byte[buffer.readableBytes()];
        buffer.method_52979(bytes);
        assertEquals(new HandshakeProtocol.Hello("1.0.0", "1.21.11", 0xff), HandshakeProtocol.decodeHello(bytes));

        // While the server does not take it, attempts fall on ticks 20, 120, 220, 320 and 420.
        assertEquals(1, sentAfterRefusing(client, 419), "taken in time for the fifth attempt");
        assertEquals(0, sentAfterRefusing(client, 420), "no attempt after the fifth");

        int before = sent();
        TestGame.join(null);
        // Ten ticks stay short of the first attempt at tick 20, so the disconnect falls while an
        // attempt is still pending.
        TestGame.tick(10, false);
        ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(null, client);
        TestGame.tick(1000, false);
        assertEquals(before, sent(), "none after a disconnect");
    }

    /** Joins a server that takes the payload only after the given ticks; the payloads sent by then. */
    private static int sentAfterRefusing(class_310 client, int refusedTicks) {
        // The disconnect ends the previous connection's schedule, and clearing the channels makes
        // the new server refuse until refusedTicks have passed.
        int before = sent();
        ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(null, client);
        ClientPlayNetworking.serverChannels().clear();
        TestGame.join(null);
        TestGame.tick(refusedTicks, false);
        ClientPlayNetworking.serverChannels().add(HandshakePayload.ID.comp_2242());
        TestGame.tick(1000, false);
        return sent() - before;
    }

    private static int sent() {
        return ClientPlayNetworking.sentPayloads().size();
    }
}
