package net.minecraft;

/** Stand-in for Minecraft's BlockState (class_2680): the state of a block. */
public final class class_2680 {
    private final class_2248 block;

    class_2680(class_2248 block) {
        this.block = block;
    }

    public class_2248 method_26204() {
        return block;
    }

    /** isAir. */
    public boolean method_26215() {
        return block.air;
    }

    /** isReplaceable. */
    public boolean method_45474() {
        return block.replaceable;
    }

    @Override
    public String toString() {
        return "State{" + class_7923.field_41175.method_10221(block) + "}";
    }
}
