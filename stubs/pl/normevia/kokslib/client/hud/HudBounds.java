package pl.normevia.kokslib.client.hud;

/** Stand-in for the shared library's HUD rectangle, in screen pixels. */
public record HudBounds(int x, int y, int width, int height) {
}
