/*
 * Round-trips hellos through encodeHello and decodeHello, checking which inputs are rejected and
 * how long version strings are cut.
 */
package pl.normevia.koksminer.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

class HandshakeProtocolTest {

    @Test
    void decodeRejectsForeignMalformedAndOversizedBytes() {
        byte[] hello = HandshakeProtocol.encodeHello("1.0.0", "1.21.11", 3);
        byte[] otherVersion = hello.clone();
        otherVersion[2] = 2;
        // 65 bytes with byte 10 set to 54, so that 6 + 5 + 54 adds up to 65: consistent, but one
        // byte over the 64-byte limit.
        byte[] oversized = Arrays.copyOf(hello, 65);
        oversized[5 + 5] = (byte) (65 - 6 - 5);
        for (byte[] bytes : new byte[][] {null, "HELLO, SERVER".getBytes(StandardCharsets.UTF_8), otherVersion,
                Arrays.copyOf(hello, hello.length - 1), Arrays.copyOf(hello, hello.length + 1), oversized}) {
            assertThrows(IllegalArgumentException.class, () -> HandshakeProtocol.decodeHello(bytes));
        }
    }

    @Test
    void longVersionsAreCutAtACharacterSoTheHelloFits64Bytes() {
        // Of the 48 one-byte characters, 29 are kept; the twenty two-byte ż (40 bytes) keep 14 (28
        // bytes) rather than split one, giving 63 bytes in all.
        byte[] hello = HandshakeProtocol.encodeHello("1.0.0-build.".repeat(4), "ż".repeat(20), 0xff);
        assertEquals(6 + 29 + 28, hello.length);
        HandshakeProtocol.Hello read = HandshakeProtocol.decodeHello(hello);
        assertEquals("1.0.0-build.".repeat(4).substring(0, 29), read.modVersion());
        assertEquals("ż".repeat(14), read.minecraftVersion());
        assertEquals(0xff, read.capabilities());
        // A null mod version encodes and decodes as an empty string.
        assertTrue(HandshakeProtocol.decodeHello(HandshakeProtocol.encodeHello(null, "", 0)).modVersion().isEmpty());
    }
}
