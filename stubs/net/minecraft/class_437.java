package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import org.lwjgl.glfw.GLFW;

/**
 * Stand-in for Minecraft's Screen (class_437): its widgets, focus and input routing. A click goes to
 * the first widget that takes it, which becomes focused; keys and typed characters go to the
 * focused widget; Escape closes the screen.
 */
public class class_437 {
    protected final class_2561 field_22785;
    protected final class_310 field_22787;
    protected final class_327 field_22793;
    public int field_22789;
    public int field_22790;
    private final List<class_339> children = new ArrayList<>();
    private class_339 focused;
    private boolean dragging;
    private boolean initialized;

    protected class_437(class_2561 title) {
        this.field_22785 = title;
        this.field_22787 = class_310.method_1551();
        this.field_22793 = field_22787.field_1772;
    }

    /** init(width, height): the first time builds the widgets, later rebuilds them. */
    public final void method_25423(int width, int height) {
        field_22789 = width;
        field_22790 = height;
        if (initialized) {
            method_41843();
        } else {
            method_25426();
        }
        initialized = true;
    }

    /** init: adds the widgets. */
    protected void method_25426() {
    }

    /** clearAndInit. */
    protected void method_41843() {
        method_37067();
        method_25426();
    }

    /** addDrawableChild. */
    protected <T extends class_339> T method_37063(T child) {
        children.add(child);
        return child;
    }

    /** clearChildren. */
    protected void method_37067() {
        children.clear();
        method_25395(null);
    }

    /** children. */
    public List<class_339> method_25396() {
        return children;
    }

    /** setFocused: the old focused widget loses focus, the new one gains it. */
    public void method_25395(class_339 child) {
        if (focused == child) return;
        if (focused != null) focused.method_25365(false);
        if (child != null) child.method_25365(true);
        focused = child;
    }

    /** render: draws the widgets. */
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        for (class_339 child : List.copyOf(children)) {
            child.method_25394(context, mouseX, mouseY, delta);
        }
    }

    public boolean method_25402(class_11909 click, boolean doubled) {
        for (class_339 child : List.copyOf(children)) {
            if (child.method_25402(click, doubled)) {
                method_25395(child);
                if (click.method_74245() == 0) dragging = true;
                return true;
            }
        }
        return false;
    }

    public boolean method_25406(class_11909 click) {
        if (click.method_74245() == 0 && dragging) {
            dragging = false;
            if (focused != null) return focused.method_25406(click);
        }
        return false;
    }

    public boolean method_25403(class_11909 click, double deltaX, double deltaY) {
        return focused != null && dragging && click.method_74245() == 0 && focused.method_25403(click, deltaX, deltaY);
    }

    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        for (class_339 child : List.copyOf(children)) {
            if (child.method_25405(mouseX, mouseY) && child.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount)) {
                return true;
            }
        }
        return false;
    }

    /** mouseMoved. */
    public void method_16014(double mouseX, double mouseY) {
    }

    /** keyPressed: Escape closes (when allowed), anything else goes to the focused widget. */
    public boolean method_25404(class_11908 input) {
        if (input.comp_4795() == GLFW.GLFW_KEY_ESCAPE && method_25422()) {
            method_25419();
            return true;
        }
        return focused != null && focused.method_25404(input);
    }

    /** charTyped. */
    public boolean method_25400(class_11905 input) {
        return focused != null && focused.method_25400(input);
    }

    /** shouldCloseOnEsc. */
    public boolean method_25422() {
        return true;
    }

    /** close: back to no screen. */
    public void method_25419() {
        field_22787.method_1507(null);
    }

    /** removed: called when another screen (or none) replaces this one. */
    public void method_25432() {
    }

    /** shouldPause. */
    public boolean method_25421() {
        return true;
    }
}
