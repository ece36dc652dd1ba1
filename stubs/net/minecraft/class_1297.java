package net.minecraft;

/** Stand-in for Minecraft's Entity (class_1297): a position and a rotation the host sets. */
public class class_1297 {
    private double x;
    private double y;
    private double z;
    private float yaw;
    private float pitch;

    /** setPosition. */
    public void method_5814(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double method_23317() {
        return x;
    }

    public double method_23318() {
        return y;
    }

    public double method_23321() {
        return z;
    }

    public float method_36454() {
        return yaw;
    }

    public float method_36455() {
        return pitch;
    }

    public void method_36456(float yaw) {
        this.yaw = yaw;
    }

    /** setPitch, clamped to [-90, 90] as the game does. */
    public void method_36457(float pitch) {
        this.pitch = Math.clamp(pitch % 360.0F, -90.0F, 90.0F);
    }
}
