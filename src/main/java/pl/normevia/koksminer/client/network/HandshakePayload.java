/*
 * Client-to-server custom payload that carries the handshake hello bytes built by the shared
 * HandshakeProtocol. hello() encodes the bytes once. The constructor runs decodeHello on them,
 * whether they were built locally or read from a buffer. The codec writes them out unchanged.
 */
package pl.normevia.koksminer.client.network;

import java.util.Arrays;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

import pl.normevia.koksminer.network.HandshakeProtocol;

/**
 * Opcjonalny handshake wysyłany do serwera.
 */
@Environment(EnvType.CLIENT)
public final class HandshakePayload implements class_8710 {
    public static final class_8710.class_9154<HandshakePayload> ID = new class_8710.class_9154<>(class_2960.method_60655("koksminer", "handshake"));
    /**
     * The codec writes the raw bytes with no length prefix, and read consumes every readable byte,
     * so the payload body is exactly the encoded hello.
     */
    public static final class_9139<class_9129, HandshakePayload> CODEC = class_8710.method_56484(
            HandshakePayload::write,
            buffer -> read(buffer)
    );

    private final byte[] data;

    private HandshakePayload(byte[] data) {
        // Validate the bytes with the shared protocol decoder and keep a defensive copy.
        HandshakeProtocol.decodeHello(data);
        this.data = Arrays.copyOf(data, data.length);
    }

    public static HandshakePayload hello(String modVersion, String minecraftVersion) {
        return new HandshakePayload(HandshakeProtocol.encodeHello(modVersion, minecraftVersion, 0xff));
    }

    private static HandshakePayload read(class_9129 buffer) {
        int length = buffer.readableBytes();
        // The size check comes before the array is allocated, so a large incoming buffer never
        // causes an allocation above HandshakeProtocol.MAX_BYTES.
        if (length > HandshakeProtocol.MAX_BYTES) throw new IllegalArgumentException("KoksMiner handshake payload is too large");
        byte[] data = new byte[length];
        buffer.method_52979(data);
        return new HandshakePayload(data);
    }

    private void write(class_9129 buffer) {
        buffer.method_52983(data);
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
