package net.minecraft;

/** Stand-in for Minecraft's PacketCodec (class_9139): reads and writes a value on a buffer. */
public interface class_9139<B, V> extends class_9141<B, V> {
    void encode(B buf, V value);
}
