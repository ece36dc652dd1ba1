package net.minecraft;

/** Stand-in for Minecraft's ScreenHandler (class_1703): its sync id and the stack held on the cursor. */
public class class_1703 {
    public final int field_7763;
    private class_1799 cursorStack = class_1799.field_8037;

    public class_1703(int syncId) {
        this.field_7763 = syncId;
    }

    /** getCursorStack. */
    public class_1799 method_34255() {
        return cursorStack;
    }

    /** setCursorStack. */
    public void method_34254(class_1799 stack) {
        cursorStack = stack;
    }
}
