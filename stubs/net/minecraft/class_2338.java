/*
 * Unlike the game's BlockPos, this one extends no Vec3i and offers only coordinates and upward
 * offsets.
 */
package net.minecraft;

/** Stand-in for Minecraft's BlockPos (class_2338): an integer position. */
public final class class_2338 {
    private final int x;
    private final int y;
    private final int z;

    public class_2338(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int method_10263() {
        return x;
    }

    public int method_10264() {
        return y;
    }

    public int method_10260() {
        return z;
    }

    /** up(). */
    public class_2338 method_10084() {
        return method_10086(1);
    }

    /** up(distance). */
    public class_2338 method_10086(int distance) {
        return new class_2338(x, y + distance, z);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof class_2338 pos && pos.x == x && pos.y == y && pos.z == z;
    }

    @Override
    public int hashCode() {
        return (y + z * 31) * 31 + x;
    }

    @Override
    public String toString() {
        return "BlockPos{x=" + x + ", y=" + y + ", z=" + z + "}";
    }
}
