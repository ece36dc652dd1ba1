/*
 * The narration argument of the constructor is dropped, while Minecraft's button keeps it to build
 * its narration text.
 */
package net.minecraft;

import java.util.function.Supplier;

import org.lwjgl.glfw.GLFW;

/** Stand-in for Minecraft's ButtonWidget (class_4185): a click, Enter or Space runs its press action. */
public class class_4185 extends class_339 {
    /** The default narration: the message itself. */
    public static final class_7841 field_40754 = Supplier::get;

    private final class_4241 onPress;

    protected class_4185(int x, int y, int width, int height, class_2561 message, class_4241 onPress, class_7841 narration) {
        super(x, y, width, height, message);
        this.onPress = onPress;
    }

    /** onPress. */
    public void method_25306(class_11907 input) {
        onPress.onPress(this);
    }

    @Override
    public void method_25348(class_11909 click, boolean doubled) {
        method_25306(click);
    }

    @Override
    public boolean method_25404(class_11908 input) {
        if (!field_22763 || !field_22764) return false;
        int key = input.comp_4795();
        if (key != GLFW.GLFW_KEY_ENTER && key != GLFW.GLFW_KEY_SPACE && key != GLFW.GLFW_KEY_KP_ENTER) return false;
        // No click sound is played here, unlike Minecraft's button, which plays one before
        // pressing.
        method_25306(input);
        return true;
    }

    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        method_75752(context, mouseX, mouseY, delta);
    }

    /** Draws the button: a framed box with its message centred. */
    protected void method_75752(class_332 context, int mouseX, int mouseY, float delta) {
        int x = method_46426();
        int y = method_46427();
        context.method_25294(x, y, x + method_25368(), y + method_25364(), method_49606() && field_22763 ? 0xFFFFFFFF : 0xFF000000);
        context.method_25294(x + 1, y + 1, x + method_25368() - 1, y + method_25364() - 1, field_22763 ? 0xFF6F6F6F : 0xFF2F2F2F);
        context.method_27534(class_310.method_1551().field_1772, method_25369(), x + method_25368() / 2,
                y + (method_25364() - 8) / 2, field_22763 ? 0xFFFFFFFF : 0xFFA0A0A0);
    }

    /** Stand-in for ButtonWidget.PressAction. */
    @FunctionalInterface
    public interface class_4241 {
        void onPress(class_4185 button);
    }

    /** Stand-in for ButtonWidget.NarrationSupplier. */
    @FunctionalInterface
    public interface class_7841 {
        class_2561 createNarrationMessage(Supplier<class_2561> textSupplier);
    }
}
