package net.minecraft;

/** Stand-in for Minecraft's MathHelper (class_3532): the helpers the code calls. */
public final class class_3532 {
    private class_3532() {
    }

    /** wrapDegrees: the angle in [-180, 180). */
    public static float method_15393(float degrees) {
        float wrapped = degrees % 360.0F;
        if (wrapped >= 180.0F) wrapped -= 360.0F;
        if (wrapped < -180.0F) wrapped += 360.0F;
        return wrapped;
    }
}
