/*
 * Holds an integer block coordinate; offset returns a new position shifted by the deltas and
 * leaves this one as it is.
 */
package pl.normevia.koksminer.automation;

public record RustBlockPosition(int x, int y, int z) {
    public RustBlockPosition offset(int dx, int dy, int dz) {
        return new RustBlockPosition(x + dx, y + dy, z + dz);
    }
}
