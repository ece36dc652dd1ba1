package net.minecraft;

import java.util.Objects;

/** Stand-in for Minecraft's InputUtil (class_3675): keys, key types and the physical key state. */
public final class class_3675 {
    private class_3675() {
    }

    /** isKeyPressed: whether the key is physically held in the window (the host holds keys there). */
    public static boolean method_15987(class_1041 window, int code) {
        return window.heldKeys.contains(code);
    }

    /** Stand-in for InputUtil.Type: keyboard keys, scancodes, mouse buttons. */
    public enum class_307 {
        field_1668,
        field_1671,
        field_1672;

        /** createFromCode. */
        public class_306 method_1447(int code) {
            return new class_306(this, code);
        }
    }

    /** Stand-in for InputUtil.Key: a key of a type with a code; equal when both match. */
    public static final class class_306 {
        private final class_307 type;
        private final int code;

        private class_306(class_307 type, int code) {
            this.type = type;
            this.code = code;
        }

        /** getCategory. */
        public class_307 method_1442() {
            return type;
        }

        /** getCode. */
        public int method_1444() {
            return code;
        }

        @Override
        public boolean equals(Object other) {
            return other instanceof class_306 key && key.type == type && key.code == code;
        }

        @Override
        public int hashCode() {
            return Objects.hash(type, code);
        }

        @Override
        public String toString() {
            return type.name() + ":" + code;
        }
    }
}
