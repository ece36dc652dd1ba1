package pl.normevia.koksminer.network;

import java.nio.charset.StandardCharsets;

/**
 * The hello message a client sends to a server that takes it: "KM", the protocol version, the
 * capability bits, then the mod and game versions as length-prefixed UTF-8, 64 bytes at most.
 */
public final class HandshakeProtocol {
    public static final int MAX_BYTES = 64;
    public static final int VERSION = 1;
    private static final int HEADER_BYTES = 4;
    private static final int MAX_TEXT_BYTES = (MAX_BYTES - HEADER_BYTES - 2) / 2;

    private HandshakeProtocol() {}

    /** Versions longer than 29 UTF-8 bytes are cut at a character boundary; null is empty. */
    public static byte[] encodeHello(String modVersion, String minecraftVersion, int capabilities) {
        byte[] mod = truncated(modVersion);
        byte[] game = truncated(minecraftVersion);
        byte[] data = new byte[HEADER_BYTES + 2 + mod.length + game.length];
        data[0] = 'K';
        data[1] = 'M';
        data[2] = VERSION;
        data[3] = (byte) capabilities;
        data[4] = (byte) mod.length;
        System.arraycopy(mod, 0, data, 5, mod.length);
        data[5 + mod.length] = (byte) game.length;
        System.arraycopy(game, 0, data, 6 + mod.length, game.length);
        return data;
    }

    /**
     * Reads a hello back. Anything else (null, over 64 bytes, another magic or version, lengths
     * that do not match the data) throws IllegalArgumentException.
     */
    public static Hello decodeHello(byte[] data) {
        if (data == null || data.length < HEADER_BYTES + 2 || data.length > MAX_BYTES
                || data[0] != 'K' || data[1] != 'M' || data[2] != VERSION) {
            throw new IllegalArgumentException("Not a KoksMiner hello");
        }
        int modLength = data[4] & 0xff;
        if (5 + modLength >= data.length) throw new IllegalArgumentException("Truncated KoksMiner hello");
        int gameLength = data[5 + modLength] & 0xff;
        if (6 + modLength + gameLength != data.length) throw new IllegalArgumentException("Malformed KoksMiner hello");
        return new Hello(new String(data, 5, modLength, StandardCharsets.UTF_8),
                new String(data, 6 + modLength, gameLength, StandardCharsets.UTF_8), data[3] & 0xff);
    }

    private static byte[] truncated(String text) {
        String value = text == null ? "" : text;
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        while (bytes.length > MAX_TEXT_BYTES) {
            value = value.substring(0, value.offsetByCodePoints(value.length(), -1));
            bytes = value.getBytes(StandardCharsets.UTF_8);
        }
        return bytes;
    }

    public record Hello(String modVersion, String minecraftVersion, int capabilities) {}
}
