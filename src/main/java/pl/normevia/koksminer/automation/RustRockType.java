/*
 * Defines two rock sizes with a fixed horizontal radius and height each: SMALL has 2 and 3, LARGE
 * has 4 and 5.
 */
package pl.normevia.koksminer.automation;

public enum RustRockType {
    SMALL(2, 3),
    LARGE(4, 5);

    private final int horizontalRadius;
    private final int height;

    RustRockType(int horizontalRadius, int height) {
        this.horizontalRadius = horizontalRadius;
        this.height = height;
    }

    public int horizontalRadius() {
        return horizontalRadius;
    }

    public int height() {
        return height;
    }
}
