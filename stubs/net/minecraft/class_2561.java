package net.minecraft;

import pl.normevia.kokslib.client.KoksLibClient;

/**
 * Stand-in for Minecraft's Text (class_2561): a literal string, or a translation key with arguments
 * resolved through the library's texts each time the string is read.
 */
public class class_2561 {
    private final String literal;
    private final String key;
    private final Object[] arguments;

    private class_2561(String literal, String key, Object[] arguments) {
        this.literal = literal;
        this.key = key;
        this.arguments = arguments;
    }

    /** empty. */
    public static class_2561 method_43473() {
        return method_43470("");
    }

    /** literal. */
    public static class_2561 method_43470(String text) {
        return new class_2561(text, null, null);
    }

    /** translatable. */
    public static class_2561 method_43471(String key) {
        return method_43469(key);
    }

    /** translatable with arguments. */
    public static class_2561 method_43469(String key, Object... arguments) {
        return new class_2561(null, key, arguments == null ? new Object[0] : arguments.clone());
    }

    public String getString() {
        return key == null ? literal : KoksLibClient.texts().resolve(key, arguments);
    }

    /** copy. */
    public class_2561 method_27661() {
        return new class_2561(literal, key, arguments);
    }

    @Override
    public String toString() {
        return getString();
    }
}
