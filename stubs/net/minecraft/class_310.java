package net.minecraft;

/**
 * Stand-in for Minecraft's MinecraftClient (class_310): plain state the host sets; not the game.
 * The newest one made is the instance method_1551 hands out.
 */
public class class_310 {
    private static class_310 instance;

    public class_638 field_1687;
    public class_746 field_1724;
    public class_636 field_1761;
    /** currentScreen: set through method_1507. */
    public class_437 field_1755;
    public final class_315 field_1690 = new class_315();
    public final class_312 field_1729 = new class_312(this);
    public final class_327 field_1772 = new class_327();
    private final class_1041 window = new class_1041();
    /** Host side: the server entry of the current connection, or null. */
    public class_642 currentServerEntry;
    /** Host side: whether the game window has focus. */
    public boolean windowFocused = true;

    /** Host side: makes a client and makes it the instance. */
    public class_310() {
        instance = this;
    }

    /** getInstance: the current client (made on first use). */
    public static class_310 method_1551() {
        if (instance == null) new class_310();
        return instance;
    }

    /** getNetworkHandler: the player's connection, or null while not in game. */
    public class_634 method_1562() {
        return field_1724 == null ? null : field_1724.field_3944;
    }

    /** getCurrentServerEntry. */
    public class_642 method_1558() {
        return currentServerEntry;
    }

    /** isWindowFocused. */
    public boolean method_1569() {
        return windowFocused;
    }

    public class_1041 method_22683() {
        return window;
    }

    /**
     * setScreen: the old screen is told it is removed; a new one frees the cursor, releases all
     * keys and is initialised at the window's scaled size; none locks the cursor again.
     */
    public void method_1507(class_437 screen) {
        if (field_1755 != null) field_1755.method_25432();
        field_1755 = screen;
        if (screen != null) {
            field_1729.method_1610();
            class_304.method_1424();
            screen.method_25423(window.method_4486(), window.method_4502());
        } else {
            field_1729.method_1612();
        }
    }
}
