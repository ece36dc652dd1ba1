package pl.normevia.kokslib.client.hud;

import net.minecraft.class_332;

/** Stand-in for the shared library's HUD element: one drawable part of the in-game HUD. */
public interface KoksHudElement {
    String id();

    void render(class_332 context, int screenWidth, int screenHeight);
}
