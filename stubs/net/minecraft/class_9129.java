package net.minecraft;

import java.io.ByteArrayOutputStream;

/** Stand-in for Minecraft's RegistryByteBuf (class_9129): a byte buffer written at its end, read from the front. */
public class class_9129 {
    private final ByteArrayOutputStream written = new ByteArrayOutputStream();
    private int readerIndex;

    public class_9129() {
    }

    /** Host side: a buffer holding these bytes, ready to read. */
    public class_9129(byte[] bytes) {
        written.writeBytes(bytes);
    }

    public int readableBytes() {
        return written.size() - readerIndex;
    }

    /** readBytes: fills the array from the buffer. */
    public class_9129 method_52979(byte[] destination) {
        if (destination.length > readableBytes()) {
            throw new IndexOutOfBoundsException("readerIndex(" + readerIndex + ") + length(" + destination.length
                    + ") exceeds writerIndex(" + written.size() + ")");
        }
        byte[] all = written.toByteArray();
        System.arraycopy(all, readerIndex, destination, 0, destination.length);
        readerIndex += destination.length;
        return this;
    }

    /** writeBytes. */
    public class_9129 method_52983(byte[] source) {
        written.writeBytes(source);
        return this;
    }
}
