package net.minecraft;

import pl.normevia.koksminer.client.mixin.MouseAccessor;

/**
 * Stand-in for Minecraft's Mouse (class_312): whether the cursor is locked to the game; implements
 * the mod's accessor as its mixin would.
 */
public class class_312 implements MouseAccessor {
    private final class_310 client;
    private boolean field_1783;

    public class_312(class_310 client) {
        this.client = client;
    }

    /** lockCursor: only while the window has focus. */
    public void method_1612() {
        if (client.method_1569() && !field_1783) field_1783 = true;
    }

    /** unlockCursor. */
    public void method_1610() {
        field_1783 = false;
    }

    @Override
    public void koksminer$setCursorLocked(boolean cursorLocked) {
        field_1783 = cursorLocked;
    }
}
