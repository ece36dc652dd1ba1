/*
 * Plays no sound when a click is taken, unlike Minecraft's widget, which plays the button-click
 * sound before calling onClick.
 */
package net.minecraft;

/**
 * Stand-in for Minecraft's ClickableWidget (class_339): bounds, message, active/visible/focused
 * state; it takes left clicks inside its bounds while active and visible.
 */
public abstract class class_339 {
    private final int x;
    private final int y;
    private final int width;
    private final int height;
    private final class_2561 message;
    public boolean field_22763 = true;
    public boolean field_22764 = true;
    private boolean hovered;
    private boolean focused;

    protected class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    /** render: notes whether the mouse is over it, then draws it. */
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        if (!field_22764) return;
        hovered = mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
        method_48579(context, mouseX, mouseY, delta);
    }

    /** renderWidget. */
    protected abstract void method_48579(class_332 context, int mouseX, int mouseY, float delta);

    /** mouseClicked: a left click inside while active and visible is taken. */
    public boolean method_25402(class_11909 click, boolean doubled) {
        if (!field_22763 || !field_22764 || click.method_74245() != 0 || !method_25405(click.comp_4798(), click.comp_4799())) {
            return false;
        }
        method_25348(click, doubled);
        return true;
    }

    /** onClick. */
    public void method_25348(class_11909 click, boolean doubled) {
    }

    /** mouseReleased. */
    public boolean method_25406(class_11909 click) {
        return click.method_74245() == 0;
    }

    /** mouseDragged. */
    public boolean method_25403(class_11909 click, double deltaX, double deltaY) {
        return click.method_74245() == 0;
    }

    /** mouseScrolled. */
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        return false;
    }

    /** keyPressed. */
    public boolean method_25404(class_11908 input) {
        return false;
    }

    /** charTyped. */
    public boolean method_25400(class_11905 input) {
        return false;
    }

    /** isMouseOver. */
    public boolean method_25405(double mouseX, double mouseY) {
        return field_22763 && field_22764 && mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    public int method_46426() {
        return x;
    }

    public int method_46427() {
        return y;
    }

    public int method_25368() {
        return width;
    }

    public int method_25364() {
        return height;
    }

    public class_2561 method_25369() {
        return message;
    }

    /** isHovered (as of the last render). */
    public boolean method_49606() {
        return hovered;
    }

    public boolean method_25370() {
        return focused;
    }

    public void method_25365(boolean focused) {
        this.focused = focused;
    }
}
