package net.minecraft;

/** Stand-in for Minecraft's Click (class_11909): where the mouse was clicked, in GUI units, and how. */
public record class_11909(double comp_4798, double comp_4799, class_11910 comp_4800) implements class_11907 {
    /** button. */
    public int method_74245() {
        return comp_4800.comp_4801();
    }
}
