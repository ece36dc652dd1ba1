package net.minecraft;

/** Stand-in for Minecraft's DisplayEntity (class_8113); its block display kind shows a block state. */
public abstract class class_8113 extends class_1297 {
    /** Stand-in for BlockDisplayEntity: an entity drawing one block state. */
    public static class class_8115 extends class_8113 {
        private final class_2680 blockState;

        /** Host side: a block display of this state; place it with method_5814. */
        public class_8115(class_2680 blockState) {
            this.blockState = blockState;
        }

        /** getBlockState. */
        public class_2680 method_48884() {
            return blockState;
        }
    }
}
